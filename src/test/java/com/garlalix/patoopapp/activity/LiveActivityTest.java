package com.garlalix.patoopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.adapter.BottomSheetTVAdapter;
import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentWebViewLivePrograms;
import com.garlalix.patoopapp.model.CoreObject;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h300dp") // about one section a screen, so rows are reused on the way down
public class LiveActivityTest extends StubbedTest {

    static String standIn(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/data/local/jsons", path)), "UTF-8");
    }

    /** Stores the live sources as SplashActivity does, builds the screen and waits for its sources task. */
    private LiveActivity open(String liveStreamSources) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("liveStreamSources", liveStreamSources)
                .putString("sourcesInfoObject", standIn("sourcesInfoAndroid1.0.json")).commit();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).create();
        ListView list = controller.get().findViewById(R.id.listView);
        ListAdapter loading = wrapped(list); // the placeholders, until the task's result replaces them
        LiveActivity activity = controller.start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 200 && loading != null && wrapped(list) == loading; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static ListAdapter wrapped(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @After
    public void noCountry() {
        MainActivity.countryCode = null;
    }

    @Test
    public void showsAparatTheEnabledChannelsAndOneSectionPerAntenDayAndATileOpensItsPage() throws Exception {
        MainActivity.countryCode = "IR"; // MainActivity.initData sets it from the stored country before this screen opens
        String config = standIn("androidConfig4.0.json");
        LiveActivity activity = open(new Gson().toJson(new Gson().fromJson(config, CoreObject.class).liveStreamSources));
        ListView list = activity.findViewById(R.id.listView);

        // aparat has isWebView: its tile opens the live-programs sheet on the stream's page
        RecyclerView aparat = list.getChildAt(0).findViewById(R.id.horizontal_grid_view);
        aparat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet instanceof BottomSheetDialogFragmentWebViewLivePrograms);
        WebView page = sheet.getView().findViewById(R.id.webview);
        assertEquals("https://www.aparat.com/varzesh3/live", shadowOf(page).getLastLoadedUrl());

        // telewebion has no isWebView: its tile goes to the browser
        RecyclerView channels = list.getChildAt(1).findViewById(R.id.horizontal_grid_view);
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.telewebion.com/live/varzesh", browser.getDataString());

        // Each section, its number of tiles and its height, row by row down the list (rows are
        // reused on the way): aparat keeps its "live" entries, iosport is disabled, an anten item
        // without a programme is left out of its day, so the last day shows its empty label, and a
        // programme without a start time has an empty time; only the channels' row is the small one.
        List<String> sections = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        int large = 0;
        for (int i = 0; i < wrapped(list).getCount(); i++) {
            // ListView keeps reusable rows per view type: every type must be below the type count
            assertTrue(wrapped(list).getItemViewType(i) < wrapped(list).getViewTypeCount());
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            RecyclerView tiles = row.findViewById(R.id.horizontal_grid_view);
            large = Math.max(large, tiles.getHeight());
            sections.add(((TextView) row.findViewById(R.id.title)).getText() + ":" + (tiles.getAdapter() == null ? 0 : tiles.getAdapter().getItemCount())
                    + (tiles.getHeight() < large ? ":small" : ""));
            texts(row, shown);
        }
        assertEquals(List.of("همین حالا در آپارات:2", "پخش زنده:2:small", "امروز در سایت آنتن:1", "فردا در سایت آنتن:2",
                "پس‌فردا در سایت آنتن:0"), sections);
        assertTrue(shown.toString(), shown.containsAll(List.of("تمرین امروز پرسپولیس", "از صفحه آپارات varzesh3",
                "پخش زنده شبکه ورزش", "تلوبیون", "والیبال ایران - ژاپن", "ساعت  در آنتن", "برنامه‌ای در حال پخش نیست")));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("ساعت \\d\\d:\\d\\d در آنتن")));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheErrorTextWhenNoSourceIsStoredOrNoneIsEnabled() throws Exception {
        for (String sources : new String[] {"", "{\"aparat\":{\"isEnable\":false},\"telewebion\":{\"isEnable\":false}}"}) {
            LiveActivity activity = open(sources);
            assertEquals(sources, View.VISIBLE, activity.findViewById(R.id.error_text).getVisibility());
            assertEquals(sources, View.GONE, activity.findViewById(R.id.listView).getVisibility());
        }
    }

    @Test
    public void tvProgramsLoadingRowsFitTheListsScrapHeap() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context); // measured to its content, so its rows go to the scrap heap
        list.setAdapter(new BottomSheetTVAdapter(context, true, null, null, null));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        assertTrue(list.getMeasuredHeight() > 0);
    }
}
