/*
 * Drives the main screen's More tab and the sheets and screens its rows open under Robolectric.
 * open writes the preference entries the main screen reads with a chosen country code, builds a
 * MainActivity, waits for its first load to finish and taps the More tab. The list helpers build
 * fresh row views from the adapter, so the checks do not depend on which rows the list has laid
 * out. Sheets are found among a fragment's child fragments after idling the main looper, and
 * started screens are read from Robolectric's record of started intents. Several tests check that
 * reused row views or late network results leave no stale state behind.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.activity.FootballinoActivity;
import com.garlalix.patoopapp.activity.LiveActivity;
import com.garlalix.patoopapp.activity.MainActivity;
import com.garlalix.patoopapp.adapter.BottomSheetOfficialAdapter;
import com.garlalix.patoopapp.adapter.TransferListAdapter;
import com.garlalix.patoopapp.model.CoreObject;
import com.garlalix.patoopapp.model.NewsRespons;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.model.OfficialObject;
import com.garlalix.patoopapp.utils.StoreClass;
import com.garlalix.patoopapp.utils.Utility;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/**
 * The More tab and the sheets its rows open, with the data the splash screen stores (the stand-in's
 * backend files) and the outside feeds answered by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTabTest extends StubbedTest {
    private MainActivity activity;
    /**
     * The More tab fragment, set by open and replaced on every call.
     */
    private MainTabMoreFragment more;

    /**
     * Reads a backend file as UTF-8 from stubs/data/local/jsons under the basedir property, or
     * under the working directory when that property is unset.
     */
    private static String backend(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "stubs/data/local/jsons", file)), StandardCharsets.UTF_8);
    }

    /** Stores what the splash screen stores, opens the main screen and taps its More tab. */
    private void open(String country) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NewsVideosSourceObject quiet = new NewsVideosSourceObject(); // the news tab underneath fetches nothing
        quiet.isActive = false;
        // Stored as the only selected source.
        Utility.setArrayList(new ArrayList<>(Arrays.asList(quiet)), "selectedNewsSources", context);
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("settingObject", backend("androidSettings1.1.json"))
                .putString("flagsObject", backend("flags.json"))
                .putString("adsArrayObject", backend("adsAndroid1.2.json"))
                .putString("sourcesInfoObject", backend("sourcesInfoAndroid1.0.json"))
                .putString("configObject", new Gson().toJson(new Gson().fromJson(backend("androidConfig4.0.json"), CoreObject.class).config))
                .putString("countryObject", "{\"countryCode\":\"" + country + "\"}")
                .commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refresh button is enabled again once the first load ends, so the tab switch below
        // does not race it.
        waitFor(() -> activity.findViewById(R.id.btn_referesh).isEnabled());
        activity.findViewById(R.id.btn_about).performClick();
        idle();
        // After the tap, the main frame holds the More tab fragment.
        more = (MainTabMoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, about 15 seconds. idleFor also advances the looper clock by 50
        // ms, so delayed posts run as well, not only tasks already due.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static ListAdapter adapter(AdapterView<?> list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        // Unwraps a list that has header or footer views, so positions count only the data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row with no view to reuse, so performClick on it reaches the row's own
        // listeners rather than the list's item click.
        return adapter(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        // Builds every row of the adapter, shown on screen or not, and reads one text view from
        // each.
        for (int i = 0; i < adapter(list).getCount(); i++) out.add(text(row(list, i), id));
        return out;
    }

    private AdapterView<?> moreList() {
        return more.requireView().findViewById(R.id.listview);
    }

    /** Taps the More row showing name. */
    private void tapMore(String name) {
        List<String> names = texts(moreList(), R.id.title);
        // The assertion message is the missing name, so a failure shows which row was not found.
        assertTrue(name, names.contains(name));
        row(moreList(), names.indexOf(name)).performClick();
        idle();
    }

    private static <T extends Fragment> T sheet(FragmentManager fm, Class<T> type) {
        // Idles first so that pending fragment transactions have been committed before the search.
        idle();
        // Unlike a dialog lookup, this returns the first fragment of the class whether or not it
        // is showing.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String loaded(Fragment webSheet) {
        // The address most recently loaded into the sheet's web view, as recorded by Robolectric.
        return shadowOf((WebView) webSheet.requireView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private String snackbar() {
        idle();
        TextView t = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Returns null when no snackbar is on screen.
        return t == null ? null : t.getText().toString();
    }

    private static int resId(android.graphics.drawable.Drawable d) {
        // Robolectric returns -1 for a drawable not created from a resource, such as a downloaded
        // picture.
        return shadowOf(d).getCreatedFromResId();
    }

    private static Intent nextStarted() {
        // Each call consumes one recorded intent and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void moreTabShowsTheStoredRowsWithTheirIcons() throws Exception {
        open("IR");
        AdapterView<?> list = moreList();
        assertEquals(Arrays.asList("بخش ها", "نشان شده ها", "پخش زنده", "نقل و انتقالات", "لژیونرها", "روزنامه های ورزشی",
                "فوتبالینو", "پیش بینی مسابقات", "پاتوپ", "سایت های رسمی", "منابع خبری", "درباره ما"), texts(list, R.id.title));
        // Rows without an imageName get the built-in icon of their type; the others load it from the server.
        assertEquals(R.drawable.img_bookmark, resId(row(list, 1).findViewById(R.id.image).getBackground()));
        assertEquals(R.drawable.img_badge, resId(row(list, 9).findViewById(R.id.image).getBackground()));
        assertEquals(R.drawable.ic_source, resId(row(list, 10).findViewById(R.id.image).getBackground()));
        assertEquals(R.drawable.img_about, resId(row(list, 11).findViewById(R.id.image).getBackground()));
        // At least one row's icon must be fetched from the server.
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.contains("/images/setting/newspaper.png -> 200")));
        // The divider is hidden before a title row and on the last row.
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.line).getVisibility());
        // Row 7 comes before a title row, so its divider is hidden.
        assertEquals(View.GONE, row(list, 7).findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, row(list, 11).findViewById(R.id.line).getVisibility());

        // A row that showed a loaded image, reused for a row with a built-in icon, shows the icon alone.
        View shown = row(list, 2);
        ImageView image = loadedImage(shown);
        // Passing row 2's view as the view to reuse for position 1 exercises recycling.
        adapter(list).getView(1, shown, list);
        idle();
        // The downloaded picture is cleared rather than left over the built-in icon.
        assertNull(image.getDrawable());
        assertEquals(R.drawable.img_bookmark, resId(image.getBackground()));
    }

    /** The row's image, once the loader has put the picture from the server in place of its placeholder. */
    private static ImageView loadedImage(View row) throws InterruptedException {
        ImageView image = row.findViewById(R.id.image);
        // Waits until the image holds a drawable that did not come from a resource, that is, the
        // downloaded picture rather than the placeholder.
        waitFor(() -> image.getDrawable() != null && resId(image.getDrawable()) == -1);
        return image;
    }

    @Test
    public void moreTabOpensAnItemOnlyWhenUniversalOrInIranAndOnANewEnoughVersion() throws Exception {
        // Outside Iran, the live item is not universal, so tapping it shows a snackbar and starts
        // nothing.
        open("TR");
        tapMore("پخش زنده");
        assertEquals("این بخش برای شما در دسترس نیست", snackbar());
        assertNull(nextStarted());
        tapMore("پیش بینی مسابقات");
        // The forecast item needs a newer version, so only the version message is shown.
        assertEquals("برای ورود به پیش بینی مسابقات می بایست حداقل نسخه 4.2 پاتوپ را نصب کنید ", snackbar());
        tapMore("درباره ما"); // minVersion 4.0 equals the installed version
        assertNotNull(sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentAbout.class));

        open("IR");
        tapMore("پخش زنده");
        // In Iran the same row starts the live screen.
        assertEquals(LiveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bookmarksListTheSavedItemsOpenThemAndRemoveThem() throws Exception {
        open("IR");
        tapMore("نشان شده ها");
        // With nothing bookmarked, the sheet shows its empty text.
        BottomSheetDialogFragmentListViewBookmark empty = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentListViewBookmark.class);
        assertEquals(View.VISIBLE, empty.requireView().findViewById(R.id.empty_text).getVisibility());
        empty.dismiss();

        for (String n : new String[] {"1", "2"}) {
            NewsRespons item = new NewsRespons();
            item.title = "خبر " + n;
            item.source = "ورزش سه";
            item.actionParam = "https://www.varzesh3.com/news/" + n;
            // manageBookmark adds an item that is not yet stored.
            StoreClass.manageBookmark(item, activity);
        }
        tapMore("نشان شده ها");
        BottomSheetDialogFragmentListViewBookmark bookmarks = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentListViewBookmark.class);
        AdapterView<?> list = bookmarks.requireView().findViewById(R.id.listview);
        // The list shows the latest bookmark first.
        assertEquals(Arrays.asList("خبر 2", "خبر 1"), texts(list, R.id.title));

        // Row 1 is the first item saved; a tap opens its address in a web sheet.
        row(list, 1).performClick();
        assertEquals("https://www.varzesh3.com/news/1", loaded(sheet(bookmarks.getChildFragmentManager(), BottomSheetDialogFragmentWebViewGeneral.class)));

        // Tapping the bookmark button of a saved item removes it both from the list and from the
        // store.
        row(list, 0).findViewById(R.id.bookmark_button).performClick();
        assertEquals(Arrays.asList("خبر 1"), texts(list, R.id.title));
        assertEquals(1, StoreClass.getStoreData(activity).size());
    }

    @Test
    public void legionnairesShowTheirFeedUnderAnAdAndBookmarkAndOpenItems() throws Exception {
        open("IR");
        tapMore("لژیونرها");
        BottomSheetDialogFragmentListViewLegionnaires legion = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentListViewLegionnaires.class);
        AdapterView<?> list = legion.requireView().findViewById(R.id.pull_refresh_list);
        // The list is enabled again when its feed has loaded.
        waitFor(list::isEnabled);

        // The feed repeats its first item, which is dropped; the first WEB/INSTAGRAM ad leads.
        assertEquals(3, adapter(list).getCount());
        // The badge marks the ad row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.badge).getVisibility());
        assertEquals("گل طارمی در لیگ قهرمانان", text(row(list, 1), R.id.title));
        assertEquals("جهانبخش کاپیتان فاینورد شد", text(row(list, 2), R.id.title));
        assertTrue(text(row(list, 2), R.id.source).startsWith("خبر ورزشی - "));

        row(list, 2).findViewById(R.id.bookmark_button).performClick();
        // The bookmark keeps the item's address as actionParam.
        assertEquals("https://www.khabarvarzeshi.com/news/2002/jahanbakhsh", StoreClass.getStoreData(activity).get(0).actionParam);
        row(list, 1).performClick();
        assertEquals("https://www.khabarvarzeshi.com/news/2001/taremi", loaded(sheet(legion.getChildFragmentManager(), BottomSheetDialogFragmentWebViewGeneral.class)));
    }

    @Test
    public void newspapersShowTheFrontPagesAndOpenOne() throws Exception {
        open("IR");
        tapMore("روزنامه های ورزشی");
        BottomSheetDialogFragmentGridViewNewspaper papers = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentGridViewNewspaper.class);
        AdapterView<?> grid = papers.requireView().findViewById(R.id.pull_refresh_list);
        // The grid is enabled once the front pages are loaded.
        waitFor(grid::isEnabled);

        assertEquals(Arrays.asList("روزنامه ایران ورزشی", "روزنامه خبر ورزشی", "روزنامه پیروزی"), texts(grid, R.id.title));
        row(grid, 2).performClick();
        assertEquals("https://www.khabarvarzeshi.com/news/3003/pirouzi", loaded(sheet(papers.getChildFragmentManager(), BottomSheetDialogFragmentWebViewGeneral.class)));
    }

    @Test
    public void newspapersCloseQuietlyWhenClosedAsTheirPagesArrive() throws Exception {
        open("IR");
        BottomSheetDialogFragmentGridViewNewspaper papers;
        // Holding the log's lock keeps the stub from answering until the sheet has been found.
        synchronized (stub.requests) { // the stand-in answers once the sheet shows
            tapMore("روزنامه های ورزشی");
            papers = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentGridViewNewspaper.class);
        }
        // Polls up to 300 times at 50 ms until the fetched pages have queued work on the main
        // looper.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        // Runs exactly one task, so the sheet is dismissed between this step and whatever it posts
        // next.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the fetched pages are handed to the grid
        papers.dismissNow();
        idle();
        // The sheet is gone and nothing threw while its late results were handled.
        assertNull(sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentGridViewNewspaper.class));
    }

    @Test
    public void officialsListTheConfigAndOpenAnOfficialPage() throws Exception {
        open("IR");
        tapMore("سایت های رسمی");
        BottomSheetDialogFragmentListViewOfficials officials = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentListViewOfficials.class);
        AdapterView<?> list = officials.requireView().findViewById(R.id.listview);
        // The officials come from the stored config, with title rows included in the count of 5.
        waitFor(() -> adapter(list).getCount() == 5);

        assertEquals(Arrays.asList("باشگاه ها", "استقلال", "پرسپولیس", "فدراسیون ها", "فدراسیون فوتبال"), texts(list, R.id.title));
        // Title rows use a layout without an image view.
        assertNull(row(list, 0).findViewById(R.id.image)); // a title row
        // A row reused for an official without an image drops the last official's picture.
        ArrayList<OfficialObject> two = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"officialName\":\"استقلال\",\"officialType\":\"CLUB\",\"officialImage\":\"esteghlal.png\"}", OfficialObject.class),
                new Gson().fromJson("{\"officialName\":\"سازمان لیگ\",\"officialType\":\"CLUB\"}", OfficialObject.class)));
        // An adapter built directly over two officials, the second with no image, to test view
        // reuse.
        BottomSheetOfficialAdapter reused = new BottomSheetOfficialAdapter(activity, false, two, null, null);
        View shown = reused.getView(0, null, list);
        ImageView image = loadedImage(shown);
        // Reusing the view of the official with an image for the one without.
        reused.getView(1, shown, list);
        idle();
        // The earlier picture is cleared instead of being kept on the reused view.
        assertNull(image.getDrawable());
        // Row 2 is the second club after the title row.
        row(list, 2).performClick();
        BottomSheetDialogFragmentWebViewOfficial page = sheet(officials.getChildFragmentManager(), BottomSheetDialogFragmentWebViewOfficial.class);
        assertEquals("https://www.perspolis.example/", loaded(page));
        // The web sheet's title shows the official's name.
        assertEquals("پرسپولیس", text(page.requireView(), R.id.title));
    }

    @Test
    public void sourcesListTheirButtonsAndOpenEachLink() throws Exception {
        open("IR");
        tapMore("منابع خبری");
        BottomSheetDialogFragmentListViewSources sources = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentListViewSources.class);
        AdapterView<?> list = sources.requireView().findViewById(R.id.listview);
        waitFor(() -> adapter(list).getCount() == 3);
        // the header and footer spacers, both laid out, are two views
        assertEquals(5, list.getChildCount());
        // Header and footer must be separate view objects, not one view added twice.
        assertNotSame(list.getChildAt(0), list.getChildAt(4));

        assertEquals(Arrays.asList("ورزش سه", "خبر ورزشی", "خبرگزاری ایرنا"), texts(list, R.id.title));
        View irna = row(list, 2); // no contact or policy link: those buttons are hidden
        assertEquals(View.VISIBLE, irna.findViewById(R.id.website).getVisibility());
        assertEquals(View.GONE, irna.findViewById(R.id.contact).getVisibility());
        assertEquals(View.GONE, irna.findViewById(R.id.policy).getVisibility());

        View varzesh3 = row(list, 0);
        String[] links = {"https://www.varzesh3.com", "https://www.varzesh3.com/contact", "https://www.varzesh3.com/policy"};
        int[] buttons = {R.id.website, R.id.contact, R.id.policy};
        // Each button opens a web sheet; the last child fragment is the sheet just opened.
        for (int i = 0; i < 3; i++) {
            varzesh3.findViewById(buttons[i]).performClick();
            idle();
            List<Fragment> open = sources.getChildFragmentManager().getFragments();
            assertEquals(links[i], loaded(open.get(open.size() - 1)));
        }
    }

    private BottomSheetDialogFragmentTransfer openTransfers() {
        tapMore("نقل و انتقالات");
        return sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentTransfer.class);
    }

    private AdapterView<?> transferList(BottomSheetDialogFragmentTransfer transfers) throws InterruptedException {
        TransferListFragment tab = sheet(transfers.getChildFragmentManager(), TransferListFragment.class);
        AdapterView<?> list = tab.requireView().findViewById(R.id.pull_refresh_list);
        // Waits until the transfer list is enabled again, which ends its load.
        waitFor(list::isEnabled);
        return list;
    }

    @Test
    public void transferListShowsClubLogosSearchesAndSortsFromItsSheet() throws Exception {
        open("IR");
        BottomSheetDialogFragmentTransfer transfers = openTransfers();
        AdapterView<?> list = transferList(transfers);

        assertEquals(Arrays.asList("مهدی طارمی", "علی قلی زاده", "سردار آزمون", "کریم انصاری فرد", "لوسیانو پریرا"), texts(list, R.id.playerName));
        // Per the sort test, a fee of 0 is shown as free and -1 as loan; other fees are shown as
        // numbers.
        assertEquals(Arrays.asList("12.5", "بازیکن آزاد", "25.0", "انتقال قرضی", "نامشخص"), texts(list, R.id.playerFee));
        // Logos come from the stored flags; a club missing from them gets the default logo.
        assertEquals(R.drawable.ic_club, resId(((ImageView) row(list, 3).findViewById(R.id.playerPreClubImageView)).getDrawable()));
        // Other club logos are fetched from the server by flag name.
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.contains("/images/flags/tractor.png -> 200")));

        EditText search = transfers.requireView().findViewById(R.id.edit_search);
        // Typing filters the list on the next idle without any button press.
        search.setText("تراکتور");
        idle();
        assertEquals(Arrays.asList("کریم انصاری فرد"), texts(list, R.id.playerName));
        // one result: the list lays out its header, the row and its footer together, each its own view
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Three children: the header, the one matching row and the footer.
        assertEquals(3, list.getChildCount());
        assertNotSame(list.getChildAt(0), list.getChildAt(2));
        search.setText("آزمون");
        idle();
        assertEquals(Arrays.asList("سردار آزمون"), texts(list, R.id.playerName));

        TransferListFragment tab = sheet(transfers.getChildFragmentManager(), TransferListFragment.class);
        // The filter button opens the sort sheet as a child of the transfer list tab.
        tab.requireView().findViewById(R.id.btn_filter).performClick();
        BottomSheetDialogFragmentTransferSort sort = sheet(tab.getChildFragmentManager(), BottomSheetDialogFragmentTransferSort.class);
        AdapterView<?> orders = sort.requireView().findViewById(R.id.pull_refresh_list);
        assertEquals("گران قیمت ترین انتقالات", text(row(orders, 2), R.id.title));
        // Choosing the dearest order clears the search text and shows only transfers with a price,
        // dearest first.
        row(orders, 2).performClick();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("سردار آزمون", "مهدی طارمی"), texts(list, R.id.playerName));
    }

    @Test
    public void transferSortOrdersAndFeeFilters() throws Exception {
        open("IR");
        AdapterView<?> list = transferList(openTransfers());
        String[][] expected = {
                {"مهدی طارمی", "علی قلی زاده", "سردار آزمون", "کریم انصاری فرد", "لوسیانو پریرا"}, // as listed
                {"کریم انصاری فرد", "لوسیانو پریرا", "مهدی طارمی", "سردار آزمون", "علی قلی زاده"}, // newest "dd/MM/yy" first
                {"سردار آزمون", "مهدی طارمی"}, // dearest first; free, loan and unknown fees left out
                {"علی قلی زاده"}, // free (fee 0)
                {"کریم انصاری فرد"}, // loan (fee -1)
        };
        // Runs orders from 4 down to 0, so the last check restores the listing order. Each order
        // is applied to the same list through the tab's static instance.
        for (int type = 4; type >= 0; type--) {
            TransferListFragment.getInstance().sortList(type);
            assertEquals("order " + type, Arrays.asList(expected[type]), texts(list, R.id.playerName));
        }
    }

    @Test
    public void transferLoadingRowsFitTheListsScrapHeap() throws Exception {
        open("IR");
        // A new list with an adapter in its loading state and no data. Measuring with AT_MOST
        // makes the list measure and recycle its rows itself.
        ListView list = new ListView(activity); // measured to its content, so its rows go to the scrap heap
        list.setAdapter(new TransferListAdapter(activity, true, null));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // A positive height shows the loading rows were measured and recycled without an error.
        assertTrue(list.getMeasuredHeight() > 0);
    }

    @Test
    public void transfersAreKeptUntilTheConfigVersionChanges() throws Exception {
        open("IR");
        // A stored copy whose version, 1.0, matches the config's transfers version, so it is used
        // without a download.
        String stored = "{\"version\":\"1.0\",\"transfersArray\":[{\"playerName\":\"بازیکن ذخیره\",\"playerNewClub\":\"ملوان\","
                + "\"playerPreClub\":\"پیکان\",\"playerNationality\":\"ایران\",\"playerFee\":1.5,\"transferDate\":\"01/01/21\"}]}";
        activity.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("transfersObject", stored).commit();
        BottomSheetDialogFragmentTransfer transfers = openTransfers();
        assertEquals(Arrays.asList("بازیکن ذخیره"), texts(transferList(transfers), R.id.playerName));
        transfers.dismiss();

        // The config's transfers version (1.0) no longer matches the stored copy: it is downloaded again.
        activity.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("transfersObject", stored.replace("\"1.0\"", "\"0.9\"")).commit();
        // The five transfers come from the server, and the new copy replaces the stored one.
        assertEquals(5, adapter(transferList(openTransfers())).getCount());
        assertTrue(activity.getSharedPreferences("", Context.MODE_PRIVATE).getString("transfersObject", "").contains("مهدی طارمی"));
    }

    @Test
    public void transfersAnsweredWithAnErrorPageFailLikeAnUnansweredRequest() throws Exception {
        open("IR");
        // A temporary data tree in which the transfers file holds an HTML error page instead of
        // JSON.
        Path data = Files.createTempDirectory("transfers");
        Files.createDirectories(data.resolve("local/jsons"));
        Files.write(data.resolve("local/jsons/transfers1.0.json"), "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        // A second stub server on a free port serves that tree, and the app's traffic is routed
        // through it.
        StubServer errorPages = StubServer.start(0, data);
        errorPages.useAsProxy();
        List<Throwable> crashes;
        try {
            crashes = crashesDuring(() -> {
                openTransfers();
                // Waits until the error server has been asked, then gives its reply 500 ms and
                // idles so the response is handled.
                waitFor(() -> !errorPages.requests.isEmpty());
                Thread.sleep(500);
                idle();
            });
        } finally {
            // The shared stub is restored as the proxy even when the block throws, so later tests
            // are not affected.
            stub.useAsProxy();
            errorPages.close();
        }
        // No throwable may be recorded while the error page is handled.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void transferNewsMergesItsThreeFeedsNewestFirst() throws Exception {
        // A country outside Iran, so the video item of the second feed is excluded.
        open("TR");
        BottomSheetDialogFragmentTransfer transfers = openTransfers();
        transfers.requireView().findViewById(R.id.btn_tab2).performClick();
        TransferNewsFragment tab = sheet(transfers.getChildFragmentManager(), TransferNewsFragment.class);
        AdapterView<?> list = tab.requireView().findViewById(R.id.pull_refresh_list);
        waitFor(list::isEnabled);

        // An ad first; outside Iran the video item of the second feed is left out.
        assertEquals(4, adapter(list).getCount());
        assertEquals(Arrays.asList("استقلال مهاجم جدید گرفت", "پرسپولیس با هافبک خود تمدید کرد", "سپاهان دروازه بان ملی پوش را جذب کرد"),
                Arrays.asList(text(row(list, 1), R.id.title), text(row(list, 2), R.id.title), text(row(list, 3), R.id.title)));
        // The source text begins with the feed's name, followed by the item's time.
        assertTrue(text(row(list, 3), R.id.source).startsWith("خبرگزاری مهر - "));
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonsStartTheirIntents() throws Exception {
        open("IR");
        // Registers an activity that answers the mail intent, so the email button has something to
        // start.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@app.example")), mail);

        tapMore("درباره ما");
        BottomSheetDialogFragmentAbout about = sheet(more.getChildFragmentManager(), BottomSheetDialogFragmentAbout.class);
        View view = about.requireView();
        // The installed version, 4.0, is shown in the about sheet.
        assertEquals("نسخه 4.0", text(view, R.id.version_textview));

        int[] buttons = {R.id.btn_insta, R.id.btn_email, R.id.btn_icons, R.id.btn_varzesh};
        String[] uris = {"http://instagram.com/example.account", "mailto:info@app.example", "https://icons8.com", "https://www.varzesh3.com/policy"};
        // Each button starts an intent whose data is its own address, read back in the same order.
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            assertEquals(uris[i], nextStarted().getData().toString());
        }
        // The sources button opens the sources sheet as a child of the about sheet.
        view.findViewById(R.id.btn_sources).performClick();
        assertNotNull(sheet(about.getChildFragmentManager(), BottomSheetDialogFragmentListViewSources.class));
    }

    @Test
    public void footballinoOpensItsScreenOnItsPage() throws Exception {
        open("TR");
        tapMore("فوتبالینو");
        Intent intent = nextStarted();
        assertEquals(FootballinoActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the started screen from the captured intent, so it starts as the tap left it.
        FootballinoActivity footballino = Robolectric.buildActivity(FootballinoActivity.class, intent).setup().get();
        // Its web view loads the address kept in the footballino_url string resource.
        assertEquals(footballino.getString(R.string.footballino_url),
                shadowOf((WebView) footballino.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
