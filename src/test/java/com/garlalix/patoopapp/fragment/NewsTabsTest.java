/*
 * Robolectric tests that drive the main screen's news and videos tabs, their filter sheets, the
 * reader sheet, bookmarks and ad rows. open seeds the preferences and source lists from JSON
 * files, builds MainActivity and waits until the tab on screen re-enables its refresh button. Each
 * test then builds rows through the ListView's adapter, clicks views, and finds bottom sheets
 * among a fragment manager's fragments after draining the main looper. Results are checked on
 * views, on the static MainActivity.news and MainActivity.videos lists, and on stored selections.
 * Loading runs off the main thread, so waitFor alternates real sleeps with idling the main looper.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.model.AndroidSourceObject;
import com.garlalix.patoopapp.model.AndroidSourcesObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The news and videos tabs, their source filters, the reader sheet, bookmarks and ad rows, with the
 * stored data the splash screen leaves (the stand-in's backend files) and the outside sources
 * answered by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTabsTest extends StubbedTest {
    /**
     * Title of the newest story in the news list, expected at row 1 and used as the bookmarked
     * item.
     */
    private static final String DERBY = "بلیت فروشی دربی از فردا آغاز می شود";
    /**
     * Set by open and read by every view helper, so open must run first; a second open replaces
     * it.
     */
    private MainActivity activity;

    /**
     * Reads the named file as UTF-8 from stubs/data/local/jsons, resolved against the basedir
     * system property or else the working directory; a missing file throws and fails the test.
     */
    private static String backend(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "stubs/data/local/jsons", file)), StandardCharsets.UTF_8);
    }

    /** Stores what the splash screen stores, with the first four news sources chosen, then opens the main screen. */
    private MainActivity open(String country, int... selectedNewsIds) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The parsed object's sources field holds the news, other-news and video source lists that
        // the app later reads back from storage.
        AndroidSourceObject sources = new Gson().fromJson(backend("androidSources.json"), AndroidSourcesObject.class).sources;
        ArrayList<NewsVideosSourceObject> selected = new ArrayList<>();
        // Keeps the news sources whose sourceId is among the given ids, in file order; ids not in
        // the file are ignored, and no ids leaves no news source chosen.
        for (NewsVideosSourceObject s : sources.androidNews) {
            if (Arrays.stream(selectedNewsIds).anyMatch(id -> id == s.sourceId)) selected.add(s);
        }
        // Every video source is also stored as selected, so the videos tab starts with all of
        // them.
        Utility.setArrayList(sources.androidNews, "newsSources", context);
        Utility.setArrayList(sources.androidOtherNews, "otherNewsSources", context);
        Utility.setArrayList(sources.androidVideos, "videosSources", context);
        Utility.setArrayList(selected, "selectedNewsSources", context);
        Utility.setArrayList(sources.androidVideos, "selectedVideosSources", context);
        // commit writes synchronously, so the activity built next reads these values; the country
        // code is what switches the in-Iran and outside-Iran behaviour the tests check.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("adsArrayObject", backend("adsAndroid1.2.json"))
                .putString("sourcesInfoObject", backend("sourcesInfoAndroid1.0.json"))
                .putString("settingObject", backend("androidSettings1.1.json"))
                .putString("countryObject", "{\"countryCode\":\"" + country + "\"}")
                .commit();
        // setup takes the activity through create, start, resume and visible; the tab's fetch
        // continues in the background after it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitLoaded();
        return activity;
    }

    /**
     * At most 300 rounds of 50 ms real sleep plus 50 ms of looper time, about 15 seconds; the
     * sleep lets worker threads finish and the idle runs what they posted. A condition still false
     * at the end fails with "timed out".
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Until the tab on screen has fetched its sources and re-enabled its refresh button. */
    private void waitLoaded() throws InterruptedException {
        // Runs pending main-thread work first so the check sees the button after posted tasks have
        // run rather than before.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.findViewById(R.id.btn_referesh).isEnabled());
    }

    /**
     * The fragment in frameLayout, which changes when a tab button is clicked, so each call reads
     * the current tab.
     */
    private Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private ListView list() {
        return tab().requireView().findViewById(R.id.pull_refresh_list);
    }

    /**
     * Builds a new view with no recycled view, so it shows the adapter's current data but is not
     * attached to the list; clicks reach listeners the adapter set on it.
     */
    private View row(int position) {
        ListAdapter adapter = list().getAdapter();
        return adapter.getView(position, null, list());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling commits a just-requested dialog's show transaction; returns the first fragment of the
     * type, or null when there is none.
     */
    private <T extends Fragment> T sheet(FragmentManager fragmentManager, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fragmentManager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Looks up the snackbar text from the root view; null means no snackbar is showing.
     */
    private static String snackbar(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = root.getRootView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The drawable resource id the bookmark button's image was created from, compared against
     * drawable ids below.
     */
    private static int icon(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.bookmark_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newsTabMergesTheSourceKindsNewestFirstUnderTheAds() throws Exception {
        open("TR", 1, 2, 3, 4);

        List<String> titles = new ArrayList<>();
        // Ad and tab-strip entries carry a kind instead of a title, so the list mixes titles with
        // the kinds TAB and WEB.
        for (NewsRespons n : MainActivity.news) titles.add(n.type.equals("news") ? n.title : n.kind);
        // varzesh3's home page and news page (the story on both shows once), then the RSS feeds by
        // date; ISNA's video item is left out outside Iran; a TAB strip at 0 and the next ad at 10
        assertEquals(Arrays.asList("TAB", DERBY, "مهاجم پرسپولیس قراردادش را تمدید کرد",
                "اعلام فهرست تیم ملی برای اردوی جدید", "تیم ملی فوتسال به فینال رسید",
                "سرمربی سپاهان: برای قهرمانی می جنگیم", "پیروزی والیبال ایران مقابل ژاپن",
                "استقلال در خانه ملوان را شکست داد", "تیم ملی کشتی آزاد راهی مسابقات جهانی شد",
                "برنامه هفته آینده لیگ برتر اعلام شد", "WEB", "رکورد تازه وزنه بردار ایرانی در قهرمانی آسیا"), titles);

        // 12 rows: the ten stories plus the TAB and WEB entries.
        assertEquals(12, list().getAdapter().getCount());
        View first = row(1);
        assertEquals(DERBY, text(first, R.id.title));
        assertEquals("ورزش سه - 5 دقیقه پیش ", text(first, R.id.source));
        assertEquals("ورزش سه - دیروز", text(row(5), R.id.source));
        assertNull(row(5).findViewById(R.id.cardView)); // every fifth row is large
        // Only the 14-character prefix is compared because the rest of the source text is a time
        // text.
        assertEquals("ایسنا ورزشی - ", text(row(8), R.id.source).substring(0, 14));
        // The TAB row's horizontal grid holds four tiles.
        assertEquals(4, ((RecyclerView) row(0).findViewById(R.id.horizontal_grid_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.pB1).getVisibility());
    }

    @Test
    public void searchKeepsMatchingTitlesWhicheverKeyboardAndClearRestores() throws Exception {
        // In Iran the item left out abroad is kept, so the full list here has 13 rows rather than
        // 12.
        open("IR", 1, 2, 3, 4);
        // back from another tab, the kept list shows its search box and no progress bar
        activity.findViewById(R.id.btn_about).performClick();
        activity.findViewById(R.id.btn_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView search = tab().requireView().findViewById(R.id.edit_search);
        assertEquals(View.VISIBLE, tab().requireView().findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, tab().requireView().findViewById(R.id.pB1).getVisibility());

        search.setText("تيم ملي"); // Arabic yeh, as some keyboards type it
        // The filtered list drops the TAB and ad entries, leaving only the three matching stories.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("اعلام فهرست تیم ملی برای اردوی جدید", text(row(0), R.id.title));
        assertEquals("تیم ملی کشتی آزاد راهی مسابقات جهانی شد", text(row(2), R.id.title));
        assertNotNull(row(0).findViewById(R.id.cardView)); // all rows small while searching

        tab().requireView().findViewById(R.id.btn_clear).performClick();
        assertEquals("", search.getText().toString());
        // Clearing brings back all 13 rows, ad entries included.
        assertEquals(13, list().getAdapter().getCount());
    }

    @Test
    public void bookmarkTogglesOnTheRowAndSurvivesAReload() throws Exception {
        open("IR", 1, 2, 3, 4);
        // The black icon set is used on small rows; row 5 is a large row and uses the white set.
        assertEquals(R.drawable.btn_bookmark_black_empty_svg, icon(row(1)));

        row(1).findViewById(R.id.bookmark_button).performClick();
        assertEquals(R.drawable.btn_bookmark_black_fill_svg, icon(row(1)));
        // Bookmarking row 1 leaves other rows' icons as they were.
        assertEquals(R.drawable.btn_bookmark_white_empty_svg, icon(row(5)));
        // The bookmark is stored through StoreClass, here as its only entry.
        assertEquals(DERBY, StoreClass.getStoreData(activity).get(0).title);

        activity.findViewById(R.id.btn_referesh).performClick();
        // Refresh disables the button until the reload ends, which is what waitLoaded waits on.
        assertFalse(activity.findViewById(R.id.btn_referesh).isEnabled());
        waitLoaded();
        assertEquals(DERBY, text(row(1), R.id.title));
        // After the reload the filled icon still shows, so the state comes from the stored
        // bookmarks and not from the old row views.
        assertEquals(R.drawable.btn_bookmark_black_fill_svg, icon(row(1)));

        row(1).findViewById(R.id.bookmark_button).performClick();
        assertEquals(R.drawable.btn_bookmark_black_empty_svg, icon(row(1)));
        // A second click removes the story from storage.
        assertTrue(StoreClass.getStoreData(activity).isEmpty());
    }

    @Test
    public void filterSheetChangesWhichSourcesLoad() throws Exception {
        // With only source 3 chosen, the first story after the TAB entry comes from it.
        open("IR", 3);
        assertEquals("خبر ورزشی", MainActivity.news.get(1).source);

        activity.findViewById(R.id.btn_filter).performClick();
        FilterNewsBottomSheetDialogFragment filter = sheet(tab().getChildFragmentManager(), FilterNewsBottomSheetDialogFragment.class);
        ListView sources = filter.requireView().findViewById(R.id.listview);
        // the two title rows, the news sources, then the other sources
        assertEquals(9, sources.getAdapter().getCount());
        assertEquals("سایر منابع", text(sources.getAdapter().getView(7, null, sources), R.id.title));

        // Unchecking the last chosen source is refused with the error_min snackbar and the choice
        // stays.
        sources.getAdapter().getView(3, null, sources).performClick(); // the only chosen source
        assertEquals(activity.getString(R.string.error_min), snackbar(filter.requireView()));
        // Order matters: choosing row 8 first leaves two sources chosen, so dropping row 3 is then
        // allowed.
        sources.getAdapter().getView(8, null, sources).performClick(); // legionnaires: chosen
        sources.getAdapter().getView(3, null, sources).performClick(); // khabar varzeshi: dropped
        assertEquals(R.drawable.btn_selected_box, shadowOf(((android.widget.ImageView) sources.getAdapter()
                .getView(8, null, sources).findViewById(R.id.select)).getDrawable()).getCreatedFromResId());

        // Closing the sheet saves the choice and starts a reload; the stored selection then holds
        // only sourceId 7, the other source.
        filter.requireView().findViewById(R.id.btn_close).performClick();
        waitLoaded();
        assertEquals(7, Utility.getArrayList("selectedNewsSources", activity).get(0).sourceId);
        assertEquals(1, Utility.getArrayList("selectedNewsSources", activity).size());
        assertEquals(Arrays.asList("TAB", "گل طارمی در لیگ قهرمانان اروپا", "درخشش آزمون در بوندسلیگا"),
                Arrays.asList(MainActivity.news.get(0).kind, MainActivity.news.get(1).title, MainActivity.news.get(2).title));
        // The TAB entry plus the two stories, with no WEB row.
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void videosTabRefusesOutsideIranAndMergesTheVideoSourcesInIran() throws Exception {
        // Outside Iran the videos button is refused: the news tab stays and the out-of-area
        // snackbar shows.
        open("TR", 3);
        activity.findViewById(R.id.btn_videos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab() instanceof MainTabNewsFragment);
        assertEquals(activity.getString(R.string.error_out_of_area), snackbar(activity.findViewById(R.id.frameLayout)));

        // Reopening replaces the activity with Iran as the stored country.
        open("IR", 3);
        activity.findViewById(R.id.btn_videos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab() instanceof MainTabVideosFragment);
        waitLoaded();

        assertEquals("TAB", MainActivity.videos.get(0).type);
        // Nine entries: the TAB strip plus eight videos.
        assertEquals(9, MainActivity.videos.size());
        assertEquals("گل های دربی پایتخت", MainActivity.videos.get(1).title);
        assertEquals("https://video.varzesh3.com/video/301/derby-goals", MainActivity.videos.get(1).actionParam);
        List<String> sources = new ArrayList<>();
        // The US locale lets English day and month names parse; Long.MAX_VALUE lets the first date
        // pass, and each later one must be no newer than the one before, so the merged list runs
        // newest first.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        long previous = Long.MAX_VALUE;
        for (NewsRespons v : MainActivity.videos.subList(1, 9)) {
            if (!sources.contains(v.source)) sources.add(v.source);
            long time = format.parse(v.date).getTime();
            assertTrue(v.title, time <= previous);
            previous = time;
        }
        // Sources are collected in first-appearance order; five distinct ones means every video
        // source contributed.
        assertEquals(5, sources.size());
        assertTrue(sources.contains("صفحه آپارات آپارات ورزش سه"));
        assertTrue(sources.contains("طرفداری"));
        // The adapter position equals the index in MainActivity.videos, so the row is found by the
        // video's actionParam.
        View aparat = row(MainActivity.videos.indexOf(MainActivity.videos.stream()
                .filter(v -> "https://www.aparat.com/v/Ab12C".equals(v.actionParam)).findFirst().get()));
        assertEquals("خلاصه بازی استقلال و ملوان", text(aparat, R.id.title));

        activity.findViewById(R.id.btn_filter).performClick();
        FilterVideosBottomSheetDialogFragment filter = sheet(tab().getChildFragmentManager(), FilterVideosBottomSheetDialogFragment.class);
        ListView rows = filter.requireView().findViewById(R.id.listview);
        assertEquals("ویدیوهای طرفداری", text(rows.getAdapter().getView(2, null, rows), R.id.title));
        // Clicking row 2 unselects that source; after the reload four sources stay selected and
        // its two videos are gone, nine entries down to seven.
        rows.getAdapter().getView(2, null, rows).performClick();
        filter.requireView().findViewById(R.id.btn_close).performClick();
        waitLoaded();
        assertEquals(4, Utility.getArrayList("selectedVideosSources", activity).size());
        assertEquals(7, MainActivity.videos.size());
        assertFalse(MainActivity.videos.stream().anyMatch(v -> "طرفداری".equals(v.source)));
    }

    @Test
    public void readerLoadsTheLinkSharesDownloadsAndTidiesAnArticle() throws Exception {
        open("IR", 1, 2, 3, 4);
        FragmentManager children = tab().getChildFragmentManager();
        // Storage permissions are granted so the download listener can queue a request without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Clicks the row of this story, found by title, to open the reader sheet.
        row(MainActivity.news.indexOf(MainActivity.news.stream()
                .filter(n -> "استقلال در خانه ملوان را شکست داد".equals(n.title)).findFirst().get())).performClick();
        BottomSheetDialogFragmentWebViewGeneral reader = sheet(children, BottomSheetDialogFragmentWebViewGeneral.class);
        View view = reader.requireView();
        WebView web = view.findViewById(R.id.webview);
        assertEquals("خبر ورزشی", text(view, R.id.title));
        assertEquals("https://www.khabarvarzeshi.com/news/5001", shadowOf(web).getLastLoadedUrl());
        // Without tidy rules the reader loads the link itself, as the last loaded URL shows.
        assertEquals(View.GONE, view.findViewById(R.id.bottom_layout).getVisibility()); // no tidy rules for this source

        view.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the title, a newline, the link and a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "استقلال در خانه ملوان را شکست داد\nhttps://www.khabarvarzeshi.com/news/5001\n"));

        // Calls the listener as the WebView would for a video link, with a content length of 100;
        // one request must reach DownloadManager with that URI.
        shadowOf(web).getDownloadListener().onDownloadStart("https://www.khabarvarzeshi.com/files/5001.mp4",
                "", "", "video/mp4", 100);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://www.khabarvarzeshi.com/files/5001.mp4",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Dismissed so the next lookup finds the new reader sheet.
        reader.dismiss();

        row(1).performClick(); // varzesh3 has tidy rules: its article page is fetched and trimmed
        BottomSheetDialogFragmentWebViewGeneral tidy = sheet(children, BottomSheetDialogFragmentWebViewGeneral.class);
        ShadowWebView tidyWeb = shadowOf((WebView) tidy.requireView().findViewById(R.id.webview));
        // The tidied page is fetched and built in the background, so this waits until it is handed
        // to loadDataWithBaseURL.
        waitFor(() -> tidyWeb.getLastLoadDataWithBaseURL() != null);
        String page = tidyWeb.getLastLoadDataWithBaseURL().data;
        // The asset base URL lets the page's fontconfig.css reference resolve to the app's assets.
        assertEquals("file:///android_asset/", tidyWeb.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.contains("فروش بلیت دربی از ساعت ۱۰ فردا آغاز می شود."));
        assertTrue(page.contains("<p>هواداران می توانند بلیت را از سامانه رسمی تهیه کنند.</p>"));
        assertTrue(page.contains("src=\"https://www.varzesh3.com/img/1001.png\""));
        assertTrue(page.contains("fontconfig.css"));
        // The ad text from the fetched page is removed.
        assertFalse(page.contains("تبلیغات"));
        WebView tidyView = tidy.requireView().findViewById(R.id.webview);
        assertFalse(tidyView.getSettings().getAllowFileAccess()); // the fetched page's scripts read no local files
        // false means the WebView follows the link itself instead of handing it elsewhere.
        assertFalse(tidyWeb.getWebViewClient().shouldOverrideUrlLoading(tidyView, "https://www.varzesh3.com/news/1002")); // a link loads

        TextView toggle = tidy.requireView().findViewById(R.id.btn_polisher);
        assertEquals(View.VISIBLE, tidy.requireView().findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("مشاهده اصل خبر", toggle.getText().toString());
        // The toggle switches between the tidied page and the original link, swapping its label
        // each time.
        toggle.performClick();
        assertEquals("http://www.varzesh3.com/news/1001/derby-tickets", tidyWeb.getLastLoadedUrl());
        assertEquals("مرتب سازی خبر", toggle.getText().toString());
    }

    @Test
    public void adRowsAndTilesRouteByTheirKind() throws Exception {
        open("IR", 1, 2, 3, 4);
        // Row 10 is the WEB ad entry; clicking it starts an ACTION_VIEW intent with the ad's
        // address.
        row(10).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/varzeshi", web.getDataString());

        // Advancing the looper lets the list lay out its rows, so getChildAt(0) returns the
        // attached TAB row with its tiles bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView tiles = list().getChildAt(0).findViewById(R.id.horizontal_grid_view);
        // Clicking the first tile starts LiveActivity.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
