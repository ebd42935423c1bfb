package com.garlalix.patoopapp.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.activity.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen on its leagues tab, with the backend files the splash screen stores, against the stand-in. The
 * screen is tall enough for every row of the leagues list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public abstract class LeagueScreens extends StubbedTest {
    protected MainActivity activity;
    private TimeZone zone;

    /** Stored preferences beyond the backend files, e.g. the favourite leagues. */
    protected void store(SharedPreferences.Editor prefs) {
    }

    @Before
    public void openLeaguesTab() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit();
        String[][] files = {{"leagueObject", "leaguesconfig3.8.json"}, {"flagsObject", "flags.json"},
                {"teamsNameObject", "teamsName.json"}, {"adsArrayObject", "adsAndroid1.2.json"},
                {"sourcesInfoObject", "sourcesInfoAndroid1.0.json"}};
        for (String[] file : files) {
            prefs.putString(file[0], new String(Files.readAllBytes(
                    Paths.get(System.getProperty("basedir", "."), "stubs/data/local/jsons", file[1])), UTF_8));
        }
        prefs.putString("countryObject", "{\"countryCode\":\"DE\"}");
        store(prefs);
        prefs.commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_leagues).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "لیگ دسته اول") != null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The window of the latest shown sheet, else the activity's. */
    protected View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Texts of the shown views with this id, in screen order. */
    protected static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        collect(v, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Taps the row or button holding this view, as a finger would. */
    protected static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Taps the row showing this text, scrolling the screen's lists down to it when it is not laid out. */
    protected void tap(String text) {
        View v = find(screen(), text);
        List<View> lists = new ArrayList<>();
        byClass(screen(), ListView.class, lists);
        for (int i = 0; v == null && i < 30; i++) {
            for (View list : lists) ((ListView) list).setSelection(i);
            idle();
            v = find(screen(), text);
        }
        assertTrue("nothing shows " + text, v != null);
        tap(v);
    }

    /** The n-th tile strip laid out on the leagues tab (0: favourites). */
    protected RecyclerView strip(int n) {
        List<View> strips = new ArrayList<>();
        byId(activity.getWindow().getDecorView(), R.id.horizontal_grid_view, strips);
        return (RecyclerView) strips.get(n);
    }

    /** The name on the shown league sheet, or null without one. */
    protected String sheetName() {
        View name = screen().findViewById(R.id.name_textview);
        return name == null ? null : ((TextView) name).getText().toString();
    }

    /** The tile at this adapter position of the n-th tile strip of the leagues tab (0: favourites). */
    protected View tile(int strip, int position) {
        ((ListView) activity.findViewById(R.id.listview)).setSelection(0);
        idle();
        RecyclerView recyclerView = strip(strip);
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview);
    }

    protected static void byId(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byId(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    protected static void byClass(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byClass(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The live thread running a task of this class name, e.g. "$LeagueTableTask". */
    protected static Thread worker(String task) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : t.getValue()) if (frame.getClassName().endsWith(task)) return t.getKey();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no thread runs " + task);
    }

    /** Opens a league's sheet from its row on the leagues tab and waits for its first tab's list. */
    protected void openLeague(String name) throws InterruptedException {
        tap(name);
        waitFor(() -> name.equals(sheetName()));
    }

    protected void close() {
        tap(screen().findViewById(R.id.btn_back));
    }
}
