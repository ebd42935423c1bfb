/*
 * Drives the main screen's live tab under Robolectric for each stored live-score type and checks
 * the games, days, sheets and requests each type produces. Each test starts with open, which
 * writes the preference entries the main screen reads, builds a fresh MainActivity and taps the
 * live tab. Later checks read the visible texts through shown and wait for background loads with
 * waitFor. Request counts come from served, which counts the successful entries in the shared
 * stub's request log, so the tests compare counts taken before and after an action rather than
 * absolute totals. Game and league sheets are looked up among the live tab's child fragments with
 * find.
 */
package com.garlalix.patoopapp.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.CoreObject;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.utils.StoreClass;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live tab of the main screen, its game sheet and the live-score web sheet, with the backend
 * files the splash screen stores and the stand-in's live-score page (type 1) and API (type 2).
 * The stored stringsObject.liveScoreType chooses the flavour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring: where the score's digits are drawn
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
public class LiveScoresTest extends StubbedTest {
    /**
     * Set by open; each call to open replaces it with a newly built activity, so the helpers
     * always read the most recent screen.
     */
    private MainActivity activity;

    @Test
    public void typeOneListsTheDaysGamesFromThePage() throws Exception {
        open(1);
        // The games load off the main thread and their result is posted to the main looper, so the
        // check waits for a team name instead of reading the screen at once.
        waitFor(() -> screen().contains("استقلال"));
        assertTrue(screen().containsAll(List.of("لیگ برتر خلیج فارس", "جمعه ۱۰ آذر", "استقلال", "پرسپولیس",
                "نتیجه نهایی", "1 - 2", "ذوب آهن", "67'", "لالیگا", "رئال مادرید", "22:30",
                "لیگ برتر والیبال", "پیکان", "شهداب یزد", "پایان", "ایران", "ژاپن", "درحال برگزاری")));
        // A loaded type-1 page also makes the last-update view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_update).getVisibility());
        // text finds the team name's own text view; clickable climbs from it to the enclosing row,
        // the first ancestor with a click listener, whose children hold the title and result views
        // used below.
        View derby = clickable(text(activity.getWindow().getDecorView(), "استقلال"));
        assertHostGoalsBesideHost(derby.findViewById(R.id.hometitle), derby.findViewById(R.id.awaytitle), derby.findViewById(R.id.result));

        // Switching to yesterday first shows placeholder rows while that day's page loads.
        activity.findViewById(R.id.btn_yesterday).performClick();
        // the placeholder rows shown while the day loads scroll and recycle in the list
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        // Measuring and laying out at the list's current size makes it create row views, so the
        // scroll below recycles placeholder rows through the adapter; without a layout pass the
        // list would have no children to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Scrolls by one full list height, which pushes the first rows off screen and into
        // recycling.
        list.scrollListBy(list.getHeight());
        waitFor(() -> screen().contains("ملوان"));
        assertTrue(screen().containsAll(List.of("لیگ دسته اول", "فولاد", "1 - 0")));
        // The day switch replaces the list rather than appending to it, so today's game must be
        // gone.
        assertFalse(screen().contains("استقلال"));

        activity.findViewById(R.id.btn_tomorrow).performClick();
        // The page holds no games for tomorrow, so the empty text is shown instead of rows.
        waitFor(() -> screen().contains("بازی ای برای نمایش وجود ندارد"));
        assertFalse(screen().contains("ملوان"));
        // Baseline of successful fetches of the page so far. The trailing space in the pattern
        // matches only this exact address followed by the log's separator, not longer addresses
        // that begin the same way.
        int fetches = served("https://www.varzesh3.com/livescore ");
        activity.findViewById(R.id.btn_referesh).performClick();
        // Refresh fetches the page again even when the day shown has no games.
        waitFor(() -> served("https://www.varzesh3.com/livescore ") > fetches);
        // The refresh button is disabled during a load, so waiting for it to be enabled again
        // means the refreshed result has been applied before the next check.
        waitFor(() -> activity.findViewById(R.id.btn_referesh).isEnabled());
        assertTrue(screen().contains("بازی ای برای نمایش وجود ندارد"));
    }

    @Test
    public void typeTwoListsTheFootballGamesOfTheApi() throws Exception {
        // Both baselines are taken before open, so the exact deltas checked below show one fetch
        // per day and no extra requests.
        int today = served("https://www.varzesh3.com/livescoretoday "), yesterday = served("https://www.varzesh3.com/livescore-1 ");
        open(2);
        waitFor(() -> screen().contains("استقلال"));
        assertTrue(screen().containsAll(List.of("لیگ برتر خلیج فارس", "استقلال", "پرسپولیس", "1 - 2",
                "سپاهان", "تراکتور", "شروع نشده", "20:30", "لالیگا", "رئال مادرید", "بارسلونا", "67'")));
        // A team listed on the type-1 page must not appear in the type-2 list.
        assertFalse(screen().contains("پیکان"));
        // Opening the tab fetches today's address exactly once.
        assertEquals(today + 1, served("https://www.varzesh3.com/livescoretoday "));

        activity.findViewById(R.id.btn_yesterday).performClick();
        waitFor(() -> screen().contains("ملوان"));
        // The yesterday view also shows its own date heading.
        assertTrue(screen().containsAll(List.of("لیگ دسته اول", "فولاد", "پنجشنبه ۹ آذر")));
        // Yesterday uses its own address, fetched exactly once.
        assertEquals(yesterday + 1, served("https://www.varzesh3.com/livescore-1 "));

        // back on the tab, its new view starts on today and shows today's games again
        activity.findViewById(R.id.btn_leagues).performClick();
        // Runs the fragment transaction that swaps the live tab out before tapping back to it.
        idle();
        activity.findViewById(R.id.btn_live).performClick();
        waitFor(() -> screen().contains("استقلال"));
        assertFalse(screen().contains("ملوان"));
        // A second fetch of today's address shows that the tab's new view loads again rather than
        // reusing the earlier list.
        assertEquals(today + 2, served("https://www.varzesh3.com/livescoretoday "));
    }

    @Test
    public void typeZeroShowsTheStoredErrorAndUnknownTypesAskForANewVersion() throws Exception {
        // The pattern matches every live-score address, so the equality at the end proves that
        // neither type 0 nor type 7 fetched anything.
        int fetches = served("livescore");
        open(0);
        TextView text = activity.findViewById(R.id.no_game_text);
        // Type 0 shows the message stored in the config's strings rather than a list.
        assertEquals("نتایج زنده به زودی در دسترس قرار می گیرد", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // The day buttons stay disabled when there is nothing to load.
        assertFalse(activity.findViewById(R.id.btn_today).isEnabled());

        // Reopens with a type the config has no handling for. The preferences are rewritten and a
        // new activity is built, so the text view is looked up again.
        open(7);
        text = activity.findViewById(R.id.no_game_text);
        assertTrue(text.getText().toString().startsWith("نسخه پاتوپ شما قدیمی است"));
        assertEquals(fetches, served("livescore"));
    }

    @Test
    public void typesThreeAndFourOpenTheLiveScorePageInTheWebSheet() throws Exception {
        // Both types lead to the same web sheet and the same page, checked in one loop.
        for (int type : new int[]{3, 4}) {
            open(type);
            // find only returns a sheet whose dialog exists, so a match means the sheet is
            // actually showing.
            BottomSheetDialogFragmentWebViewLiveScore sheet =
                    find(activity.getSupportFragmentManager(), BottomSheetDialogFragmentWebViewLiveScore.class);
            assertNotNull(sheet);
            assertTrue(shown(sheet.getDialog().getWindow().getDecorView()).contains("نتایج زنده"));
            WebView page = sheet.getDialog().findViewById(R.id.webview);
            assertEquals("https://www.varzesh3.com/livescore", shadowOf(page).getLastLoadedUrl());
            // For these types the main frame holds some fragment other than the live list.
            assertFalse(liveTab() instanceof MainTabLiveFragment);
        }
    }

    @Test
    public void aLeagueHeaderOpensThatLeaguesSheet() throws Exception {
        open(2);
        waitFor(() -> screen().contains("لالیگا"));
        View header = clickable(text(activity.getWindow().getDecorView(), "لالیگا"));
        // League headers that can open a sheet show the more button.
        assertEquals(View.VISIBLE, header.findViewById(R.id.more_button_view).getVisibility());
        header.performClick();
        idle();
        // The league sheet is added to the live tab's child fragment manager, not to the
        // activity's.
        BottomSheetDialogFragmentLeague sheet = find(liveTab().getChildFragmentManager(), BottomSheetDialogFragmentLeague.class);
        assertNotNull(sheet);
        // The header's league is passed to the sheet as a serialised LeagueObject argument; 11 is
        // that league's id in the API data.
        assertEquals(11, ((LeagueObject) sheet.getArguments().getSerializable("leagueObject")).leagueId);
        assertTrue(shown(sheet.getDialog().getWindow().getDecorView()).contains("لالیگا"));
    }

    @Test
    public void typeOneGameSheetShowsTheRowsEventsAndTheMatchPage() throws Exception {
        open(1);
        waitFor(() -> screen().contains("استقلال"));
        BottomSheetDialogFragmentGame sheet = openGame("استقلال");
        Dialog d = sheet.getDialog();
        // The same side-by-side score check as in the list, now on the game sheet's own title and
        // result views.
        assertHostGoalsBesideHost(d.findViewById(R.id.home_title), d.findViewById(R.id.away_title), d.findViewById(R.id.result));
        List<String> events = shown(sheet.getDialog().getWindow().getDecorView());
        assertTrue(events.containsAll(List.of("شروع بازی", "پاس گل توسط رامین رضاییان", "به جای مهدی قائدی", "پایان بازی")));
        // assertInOrder compares the first occurrences of the player names in the sheet's texts,
        // that is, the order in which the events are shown.
        assertInOrder(events, "مهدی قائدی", "حسین کنعانی", "آرمان قاسمی", "عیسی آل کثیر");
        // the icons come from the backend, named by the event codes (the image loader may have them already)
        waitFor(() -> served("/images/icons/goal.png ") > 0 && served("/images/icons/sub.png ") > 0);

        // Each tab button switches what the sheet shows; the videos tab loads its items from the
        // network, hence the wait.
        sheet.getDialog().findViewById(R.id.btn_videos).performClick();
        waitFor(() -> sheetTexts(sheet).contains("خلاصه بازی استقلال و پرسپولیس"));
        assertTrue(sheetTexts(sheet).containsAll(List.of("گل اول استقلال", "ورزش سه - 1 ساعت پیش", "ورزش سه - دیروز")));

        sheet.getDialog().findViewById(R.id.btn_news).performClick();
        waitFor(() -> sheetTexts(sheet).contains("پیش بازی دربی پایتخت"));
        assertTrue(sheetTexts(sheet).contains("واکنش سرمربی پس از دربی"));
        View news = clickable(text(sheet.getDialog().getWindow().getDecorView(), "پیش بازی دربی پایتخت"));
        // The bookmark button stores the news item. The check assumes an empty bookmark store
        // before this test, so this item is entry 0.
        news.findViewById(R.id.bookmark_button).performClick();
        List<NewsRespons> bookmarks = StoreClass.getStoreData(activity);
        assertEquals("http://www.varzesh3.com/news/9001/derby", bookmarks.get(0).actionParam);
        news.performClick();
        idle();
        BottomSheetDialogFragmentWebViewGeneral reader =
                find(sheet.getChildFragmentManager(), BottomSheetDialogFragmentWebViewGeneral.class);
        assertEquals("پیش بازی دربی پایتخت", ((NewsRespons) reader.getArguments().getSerializable("news")).title);

        // The reader is dismissed first so that the close button acts on the game sheet alone.
        reader.dismiss();
        idle();
        sheet.getDialog().findViewById(R.id.btn_close).performClick();
        idle();
        // After closing, no shown game sheet remains under the live tab.
        assertNull(find(liveTab().getChildFragmentManager(), BottomSheetDialogFragmentGame.class));
    }

    @Test
    public void typeTwoGameSheetFetchesTheEventsAndReadsTheNewSitePage() throws Exception {
        open(2);
        waitFor(() -> screen().contains("استقلال"));
        BottomSheetDialogFragmentGame sheet = openGame("استقلال");
        // Type-2 events are fetched separately, so the check waits for an event that only the
        // fetched data contains.
        waitFor(() -> sheetTexts(sheet).contains("گل به خودی"));
        List<String> events = sheetTexts(sheet);
        assertTrue(events.containsAll(List.of("شروع بازی", "پاس گل توسط رامین رضاییان", "گل از روی ضربه پنالتی",
                "به جای مهدی قائدی", "مرتضی پورعلی گنجی", "پایان بازی")));
        assertInOrder(events, "مهدی قائدی", "حسین کنعانی", "عیسی آل کثیر", "آرمان قاسمی", "مرتضی پورعلی گنجی");
        // five events of types 1-4 between the start and end rows; the type-6 event is left out
        ListView list = sheet.getDialog().findViewById(R.id.listview);
        // Seven adapter entries: the start row, the five events and the end row.
        assertEquals(7, list.getAdapter().getCount());

        sheet.getDialog().findViewById(R.id.btn_videos).performClick();
        waitFor(() -> sheetTexts(sheet).contains("خلاصه دیدار استقلال و پرسپولیس"));
        assertTrue(sheetTexts(sheet).containsAll(List.of("گل های دیدار", "ورزش سه - 2 ساعت پیش")));
        sheet.getDialog().findViewById(R.id.btn_news).performClick();
        waitFor(() -> sheetTexts(sheet).contains("گزارش دربی پایتخت"));
        sheet.getDialog().findViewById(R.id.btn_close).performClick();
        idle();

        // a game without an events address shows the empty text on its events tab
        BottomSheetDialogFragmentGame other = openGame("سپاهان");
        // Its events tab shows the error text instead of rows.
        assertEquals(View.VISIBLE, other.getDialog().findViewById(R.id.error_text).getVisibility());
    }

    /** Stores what the splash screen stores, with the given live-score type, and opens the live tab. */
    private void open(int liveScoreType) throws Exception {
        // The same default preferences file the app reads. Every entry below is rewritten on each
        // call, so earlier opens in the same test leave nothing behind.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit();
        // Pairs of a preference key and the backend file whose text is stored under it.
        String[][] files = {{"flagsObject", "flags.json"}, {"leaguesImagesObject", "leaguesImage.json"},
                {"leagueObject", "leaguesconfig3.8.json"}, {"sourcesInfoObject", "sourcesInfoAndroid1.0.json"}};
        for (String[] file : files) {
            prefs.putString(file[0], json(file[1]));
        }
        // The whole config is parsed only to change liveScoreType; just its stringsObject part is
        // stored back.
        CoreObject core = new Gson().fromJson(json("androidConfig4.0.json"), CoreObject.class);
        core.stringsObject.liveScoreType = liveScoreType;
        prefs.putString("stringsObject", new Gson().toJson(core.stringsObject));
        // The country code read by the main screen; IR is used in every test here.
        prefs.putString("countryObject", "{\"countryCode\":\"IR\"}");
        // commit writes synchronously, so the activity built next reads the new values in its
        // creation.
        prefs.commit();
        // setup takes the activity through create, start and resume, so its views exist when the
        // live tab is tapped.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_live).performClick();
        idle();
    }

    /**
     * Taps the row holding the team name, runs the resulting transaction and checks that the
     * opened sheet shows that team.
     */
    private BottomSheetDialogFragmentGame openGame(String team) throws Exception {
        clickable(text(activity.getWindow().getDecorView(), team)).performClick();
        idle();
        BottomSheetDialogFragmentGame sheet = find(liveTab().getChildFragmentManager(), BottomSheetDialogFragmentGame.class);
        assertNotNull(sheet);
        assertTrue(sheetTexts(sheet).contains(team));
        return sheet;
    }

    private static String json(String name) throws Exception {
        // The basedir system property names the project root, with the working directory as the
        // default; the files are read as UTF-8.
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/data/local/jsons", name)), UTF_8);
    }

    /**
     * The fragment in the main frame is whichever tab is currently shown.
     */
    private Fragment liveTab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Returns the first fragment of the given class whose dialog exists, or null when none does,
     * so a created but not yet shown sheet is ignored.
     */
    private static <T extends DialogFragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) return type.cast(f);
        }
        return null;
    }

    private int served(String part) {
        // The request log is filled by the stub's own threads, so reading it under its lock avoids
        // reading while an entry is being added.
        synchronized (stub.requests) {
            // Counts the entries that contain the fragment and end in 200. Failed requests are not
            // counted.
            return (int) stub.requests.stream().filter(r -> r.contains(part) && r.endsWith("200")).count();
        }
    }

    private List<String> screen() {
        return shown(activity.getWindow().getDecorView());
    }

    private static List<String> sheetTexts(DialogFragment sheet) {
        return shown(sheet.getDialog().getWindow().getDecorView());
    }

    /** The trimmed texts of the shown text views, in layout order. */
    private static List<String> shown(View v) {
        // Walks the tree depth first. A view that is not VISIBLE, whether INVISIBLE or GONE, hides
        // its whole subtree.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        // Any TextView subclass counts, buttons included, and an empty text still adds an empty
        // entry.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static View text(View v, String text) {
        // Unlike shown, this also searches hidden views. It returns the first depth-first view
        // whose trimmed text equals the given text, or null when there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** استقلال beat پرسپولیس 2-1 at home: the 2 is drawn on the host's side of the 1, as the names are. */
    private static void assertHostGoalsBesideHost(TextView host, TextView guest, TextView score) {
        // Compares on-screen x positions of the two team names with the drawn x offsets of the
        // digits 2 and 1 in the score's laid-out text. For example, if the host's name is right of
        // the guest's, the 2 must be drawn right of the 1. This relies on real text layout from
        // the native graphics mode.
        int[] hostAt = new int[2], guestAt = new int[2];
        host.getLocationOnScreen(hostAt);
        guest.getLocationOnScreen(guestAt);
        String text = score.getText().toString();
        Layout drawn = score.getLayout();
        assertEquals(hostAt[0] > guestAt[0], drawn.getPrimaryHorizontal(text.indexOf('2')) > drawn.getPrimaryHorizontal(text.indexOf('1')));
    }

    private static void assertInOrder(List<String> texts, String... items) {
        // Checks each neighbouring pair by index of first occurrence in texts.
        for (int i = 1; i < items.length; i++) {
            assertTrue(items[i - 1] + " before " + items[i], texts.indexOf(items[i - 1]) < texts.indexOf(items[i]));
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including transactions and posted
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds. It idles the main looper each round so
     * results posted by background threads are delivered, then fails with "timed out" if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
