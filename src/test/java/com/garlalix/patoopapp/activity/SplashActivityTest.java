/*
 * Drives SplashActivity's start-up chain against the stub server: an IP lookup at /json, then the
 * config, then each data file the config calls for, all stored in the unnamed preferences, ending
 * at the news-source picker on a first run or at MainActivity later. The tests check which files
 * were asked for, and in what order, by reading a server's request log through steps and served.
 * serveConfig starts a second StubServer on a temporary copy of the data with an edited config and
 * points http.proxyPort at it; backToSharedStandIn points the port back at the shared stub and
 * closes that server after each test. waitFor polls by sleeping and draining the main looper,
 * because the downloads finish on other threads.
 */
package com.garlalix.patoopapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.fragment.FilterNewsStartBottomSheetDialogFragment;
import com.garlalix.patoopapp.model.NewsVideosSourceObject;
import com.garlalix.patoopapp.utils.Utility;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StubbedTest {
    private static final String STEP = "/jsons/";
    /**
     * A new temporary folder is made for each test and deleted after it, so each edited copy of
     * the data lasts only for its own test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by serveConfig and left null by tests that use only the shared stub.
     */
    private StubServer other;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearRequests() {
        // The shared stub lives for the whole class, so its log still holds earlier tests'
        // requests until it is cleared here.
        stub.requests.clear();
    }

    @After
    public void backToSharedStandIn() throws Exception {
        // Tests move the port to their own server or to a closed one, and the next test expects
        // the shared stub again.
        System.setProperty("http.proxyPort", "" + stub.port());
        if (other != null) other.close();
    }

    @Test
    public void firstRunStoresEveryStepThenThePickerOpensMainActivity() throws Exception {
        SplashActivity splash = launch();
        FilterNewsStartBottomSheetDialogFragment sheet = waitForSheet(splash);

        // The IP lookup comes first, then the config, then every data file in turn, because on a
        // first run none of them is stored yet.
        List<String> asked = steps();
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json", "/jsons/androidSettings1.1.json", "/jsons/flags.json",
                "/jsons/leaguesconfig3.8.json", "/jsons/leaguesImage.json", "/jsons/adsAndroid1.2.json", "/jsons/teamsName.json",
                "/jsons/teamsDetail.json", "/jsons/sourcesInfoAndroid1.0.json", "/jsons/androidSources.json"), asked);
        SharedPreferences p = prefs();
        // The country comes from the ip-api.com answer, which the app stores as a whole.
        assertTrue(p.getString("countryObject", "").contains("\"countryCode\":\"IR\""));
        for (String key : new String[] {"settingObject", "flagsObject", "leagueObject", "leaguesImagesObject", "adsArrayObject",
                "teamsNameObject", "teamsDetailObject", "sourcesInfoObject"}) {
            // Each stored data file keeps its version field, which later runs compare with the
            // config.
            assertTrue(key, p.getString(key, "").contains("\"version\""));
        }
        assertEquals("1.0", p.getString("sourcesVersion", null));
        // defaults: active sources the installed 4.0 supports (5 is inactive, 6 needs 4.5)
        assertEquals(List.of(1, 2, 3, 4), ids("selectedNewsSources"));
        assertEquals(List.of(20, 21, 22, 23, 24), ids("selectedVideosSources"));

        ListView list = sheet.requireView().findViewById(R.id.listview);
        tapRow(list, "طرفداری");              // inactive: only a message
        tapRow(list, "ایسنا ورزشی");          // deselect
        tapRow(list, "لژیونرها - خبر ورزشی"); // an "other" source
        // The default [1, 2, 3, 4] loses 4 when it is deselected and gains 7 at the end, while the
        // inactive 5 stays out: [1, 2, 3, 7].
        assertEquals(List.of(1, 2, 3, 7), ids("selectedNewsSources"));

        sheet.requireView().findViewById(R.id.next_btn).performClick();
        idle();
        // The next button starts MainActivity and finishes the splash.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // This counter lives in a separate preferences file named data, not in the unnamed one.
        assertEquals(1, app.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("appStarted", 0));
    }

    @Test
    public void laterRunDownloadsOnlyWhatTheConfigSaysIsNewer() throws Exception {
        // The first launch stores every file; dismissing the picker leaves that data in place for
        // the runs below.
        waitForSheet(launch()).dismiss();
        idle();

        stub.requests.clear();
        waitForMain(launch());
        // Every stored version matches the config, so only the lookup and the config are fetched.
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json"), steps());

        // a stored file without a version, or with one that isn't a number, counts as outdated
        prefs().edit().putString("leagueObject", "{}").putString("adsArrayObject", "{\"version\": \"1.2.1\"}").commit();
        stub.requests.clear();
        waitForMain(launch());
        // Only the two edited entries are fetched again, in the same order the full chain uses.
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json", "/jsons/leaguesconfig3.8.json", "/jsons/adsAndroid1.2.json"), steps());

        // The flags version is raised in the second server's config, so only flags.json counts as
        // newer.
        serveConfig("\"flags\": 1.0", "\"flags\": 1.5");
        waitForMain(launch());
        // This run went through the second server, so its log is the one to read.
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json", "/jsons/flags.json"), served(other));
    }

    @Test
    public void withoutNetworkTryAgainWaitsForItThenResumes() throws Exception {
        // No active network, so the splash shows its error before making any request.
        network(false);
        SplashActivity splash = launch();
        assertEquals("ارتباط با اینترنت وجود ندارد", text(splash, R.id.error_text));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_again).getVisibility());
        splash.findViewById(R.id.btn_again).performClick();
        idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.error_layout).getVisibility());
        // A retry while still offline stays on the error screen and sends nothing.
        assertTrue(stub.requests.isEmpty());

        network(true);
        splash.findViewById(R.id.btn_again).performClick();
        waitForSheet(splash);
        assertEquals(View.GONE, splash.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void configErrorShowsItsMessageAndTryAgain() throws Exception {
        // The config reports an error, so the chain stops right after fetching it.
        serveConfig("\"hasError\": false", "\"hasError\": true");
        SplashActivity splash = launch();
        waitFor(() -> splash.findViewById(R.id.btn_again).getVisibility() == View.VISIBLE);
        assertEquals("سرور پاتوپ در حال بروزرسانی است. لطفا چند دقیقه دیگر دوباره تلاش کنید", text(splash, R.id.error_text));
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json"), served(other));

        System.setProperty("http.proxyPort", "" + stub.port()); // the server is back to normal
        splash.findViewById(R.id.btn_again).performClick();
        waitForSheet(splash);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndLaterContinues() throws Exception {
        // The config now names a version above the installed 4.0, which brings up the update
        // dialog.
        serveConfig("\"versionNumber\": \"4.0\"", "\"versionNumber\": \"4.1\"");
        SplashActivity splash = launch();
        Dialog dialog = waitForDialog();
        assertEquals("4.1", ((TextView) dialog.findViewById(R.id.version_textview)).getText().toString());
        assertEquals("افزودن منابع خبری جدید\nنمایش رویدادهای بازی در نتایج زنده\nرفع اشکالات گزارش شده",
                ((TextView) dialog.findViewById(R.id.detail_textview)).getText().toString());
        // While the dialog is open no data file has been fetched yet.
        assertEquals(List.of("/json", "/jsons/androidConfig4.0.json"), served(other));

        dialog.findViewById(R.id.btn_later).performClick();
        waitForSheet(splash);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void minVersionAboveOrForceUpdateLeavesNoLater() throws Exception {
        // The original values, each of which must occur in the config for serveConfig to replace
        // them.
        String now = "\"versionNumber\": \"4.0\", \"minVersion\": \"3.5\", \"forceUpdate\": false";
        // Two cases: a minimum version above the installed 4.0, or a forced update with the
        // minimum unchanged.
        for (String change : new String[] {"\"versionNumber\": \"4.2\", \"minVersion\": \"4.1\", \"forceUpdate\": false",
                "\"versionNumber\": \"4.2\", \"minVersion\": \"3.5\", \"forceUpdate\": true"}) {
            // Closes the previous round's server before the next is started; the last one is
            // closed after the test.
            if (other != null) other.close();
            serveConfig(now, change);
            launch();
            Dialog dialog = waitForDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_later).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_download).getVisibility());
            // Dismissing matters because waitForDialog checks the latest dialog: a still-showing
            // old one would pass it before the new launch showed its own.
            dialog.dismiss();
        }
    }

    @Test
    public void aFailedStepDownloadShowsTryAgainAndTryAgainResumesThere() throws Exception {
        // the config of an earlier run is kept; now nothing answers, so the config falls back on it
        prefs().edit().putString("coreObject", Files.readString(Paths.get(System.getProperty("basedir", "."),
                "stubs/data/local/jsons/androidConfig4.0.json"))).commit();
        // The socket is bound to a free port and then closed when the try block ends, so
        // connections to that port are refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + gone.getLocalPort());
        }
        SplashActivity splash = launch();
        waitFor(() -> splash.findViewById(R.id.btn_again).getVisibility() == View.VISIBLE);
        assertEquals("پاسخی دریافت نشد! لطفا مجددا تلاش کنید", text(splash, R.id.error_text));
        // The settings file is the first step after the config, and it was not stored.
        assertFalse(prefs().contains("settingObject"));

        System.setProperty("http.proxyPort", "" + stub.port());
        splash.findViewById(R.id.btn_again).performClick();
        waitForSheet(splash);
        // The failed run never reached the shared stub, so its log holds only the retry's
        // requests; the settings file comes third in it, after the lookup and the config.
        assertEquals("/jsons/androidSettings1.1.json", steps().get(2));
    }

    @Test
    public void anErrorPageForTheSourcesShowsTryAgainAndTryAgainResumesThere() throws Exception {
        // With no changes serveConfig copies the data as it is; overwriting the sources file with
        // an HTML page makes the last step fail.
        Files.writeString(serveConfig().resolve("local/jsons/androidSources.json"), "<html><body>502 Bad Gateway</body></html>");
        SplashActivity splash = launch();
        waitFor(() -> splash.findViewById(R.id.btn_again).getVisibility() == View.VISIBLE);
        assertEquals("پاسخی دریافت نشد! لطفا مجددا تلاش کنید", text(splash, R.id.error_text));
        // The sources version is written only once the sources file has been read.
        assertFalse(prefs().contains("sourcesVersion"));

        // The shared stub serves the real sources file, so the retry can complete the chain.
        System.setProperty("http.proxyPort", "" + stub.port());
        splash.findViewById(R.id.btn_again).performClick();
        waitForSheet(splash);
        assertEquals("1.0", prefs().getString("sourcesVersion", null));
    }

    @Test
    public void contactButtonsStartTheirIntents() throws Exception {
        // Offline keeps the splash on its error screen, where the contact buttons are, without any
        // requests.
        network(false);
        SplashActivity splash = launch();
        splash.findViewById(R.id.btn_insta).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(Uri.parse("http://instagram.com/sample.page"), page.getData());
        // With no Instagram app installed the plain page opens with no package set, so any app
        // that handles the link can take it.
        assertNull(page.getPackage());

        // Once an app resolves the app-specific intent, the button targets that package and its _u
        // link instead.
        installActivity("com.instagram.android", new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/sample.page"))
                .setPackage("com.instagram.android"));
        splash.findViewById(R.id.btn_insta).performClick();
        Intent insta = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.instagram.android", insta.getPackage());
        assertEquals(Uri.parse("http://instagram.com/_u/sample.page"), insta.getData());

        splash.findViewById(R.id.btn_email).performClick(); // no e-mail app: nothing
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Registers a handler for mailto intents, so the e-mail button now finds an app to start.
        installActivity("com.mail.app", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@contact.example")));
        splash.findViewById(R.id.btn_email).performClick();
        Intent mail = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@contact.example", mail.getDataString());
        assertEquals("از طرف اپ اندروید", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private SplashActivity launch() {
        // setup() runs the lifecycle up to a visible activity, which starts the download chain.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms sleep, about 15 seconds; sleeping lets the background
        // downloads progress and idle() runs whatever they posted to the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails once the rounds run out without the condition holding.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static FilterNewsStartBottomSheetDialogFragment waitForSheet(SplashActivity splash) throws InterruptedException {
        // The fragment can be in the manager before its view exists, and the callers read rows and
        // buttons from that view.
        waitFor(() -> sheet(splash) != null && sheet(splash).getView() != null);
        return sheet(splash);
    }

    private static FilterNewsStartBottomSheetDialogFragment sheet(SplashActivity splash) {
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilterNewsStartBottomSheetDialogFragment) return (FilterNewsStartBottomSheetDialogFragment) f;
        }
        return null;
    }

    private static void waitForMain(SplashActivity splash) throws InterruptedException {
        // A finishing splash marks the hand-off, after which the started activity is checked.
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // Only a showing dialog counts, so a dialog that was dismissed does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls the list row by row until a shown row has the title, then taps it. */
    private static void tapRow(ListView list, String title) {
        for (int top = 0; top < list.getAdapter().getCount(); top++) {
            // Scrolling one row at a time brings every row on screen at some point, since only the
            // rows on screen exist as child views.
            list.setSelection(top);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                    row.performClick();
                    return;
                }
            }
        }
        // Reached only when no row in the whole list carries the title.
        throw new AssertionError("no row " + title);
    }

    /** Serves the backend and ip-api.com with one change in the config, instead of the shared stand-in; returns its data folder. */
    private Path serveConfig(String... fromTo) throws Exception {
        // Copies into a new temporary folder so the shared data folder is never edited.
        Path data = Paths.get(System.getProperty("basedir", "."), "stubs/data"), dir = tmp.newFolder().toPath();
        for (String d : new String[] {"local/jsons", "ip-api.com"}) {
            Files.createDirectories(dir.resolve(d));
            try (Stream<Path> files = Files.list(data.resolve(d))) {
                // Files.list is not recursive, so only the files directly in each of the two
                // folders are copied.
                for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, dir.resolve(d).resolve(f.getFileName()));
            }
        }
        Path config = dir.resolve("local/jsons/androidConfig4.0.json");
        String json = Files.readString(config);
        // Arguments are from/to pairs, for example ("\"flags\": 1.0", "\"flags\": 1.5"); the
        // assert makes a pattern that is not in the file fail instead of serving an unchanged
        // config.
        for (int i = 0; i < fromTo.length; i += 2) {
            assertTrue(fromTo[i], json.contains(fromTo[i]));
            json = json.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.writeString(config, json);
        // Port 0 lets the system choose a free port, and the proxy property then points at it.
        other = StubServer.start(0, dir);
        System.setProperty("http.proxyPort", "" + other.port());
        return dir;
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as having no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void installActivity(String pkg, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Both the resolve entry and the component are added, so the intent resolves to an
        // activity that exists.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
    }

    private SharedPreferences prefs() {
        // The unnamed preferences file is the one the app stores its data in.
        return app.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private List<Integer> ids(String key) {
        // Reads back the stored source list under the key and keeps only the ids, in stored order.
        ArrayList<NewsVideosSourceObject> list = Utility.getArrayList(key, app);
        return list.stream().map(s -> s.sourceId).collect(Collectors.toList());
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    /** Paths asked of the shared stand-in (the backend and ip-api.com), in order. */
    private static List<String> steps() {
        return served(stub);
    }

    private static List<String> served(StubServer server) {
        List<String> out = new ArrayList<>();
        // Iterates under the list's lock, since the server's own threads add requests to it.
        synchronized (server.requests) {
            for (String r : server.requests) {
                String path = r.split(" ")[1].replaceFirst("^http://[^/]+", "");
                // Keeps only the backend's JSON files and the IP lookup, leaving out other
                // requests such as images.
                if (r.contains("://127.0.0.1/jsons/") || r.contains("://ip-api.com/")) out.add(path);
            }
        }
        return out;
    }
}
