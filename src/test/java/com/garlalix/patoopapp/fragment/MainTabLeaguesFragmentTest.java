/*
 * Checks the leagues tab set up by LeagueScreens: its section titles, its favourite and popular
 * strips, the sheets its rows and tiles open, how it behaves without stored leagues, and the
 * favourites picker. The store override adds a favourites list only for tests whose names start
 * with leaguesTab, so the other tests begin with no favourites.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.utils.Utility;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

public class MainTabLeaguesFragmentTest extends LeagueScreens {
    /**
     * Gives store the name of the running test method, so the stored data can differ per test.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected void store(SharedPreferences.Editor prefs) {
        // 99 is no tile's league: it is left out of the strip
        if (test.getMethodName().startsWith("leaguesTab")) prefs.putString("leagueFavList", "[20,99]");
    }

    @Test
    public void leaguesTabShowsFavouritesAndStoredLeaguesAndOpensTheirSheets() throws Exception {
        View tab = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("لیگهای مورد علاقه", "لیگ های محبوب", "لیگ های ایران", "لیگ برتر خلیج فارس", "لیگ دسته اول",
                "لیگ برتر بانوان", "لیگ برتر والیبال", "مسابقات ملی و آسیایی", "لیگ قهرمانان آسیا", "جام ملت های آسیا",
                "جام جهانی فوتسال", "المپیک پاریس", "لیگ ملت های والیبال", "جام باشگاه های جهان"), texts(tab, R.id.title));
        // With [20,99] stored, the favourites strip has league 20's tile plus the one tile the
        // strip keeps with no favourites (count 1 in the other tests); 99 adds nothing.
        assertEquals(2, strip(0).getAdapter().getItemCount());
        assertEquals(4, strip(1).getAdapter().getItemCount());
        waitFor(() -> stub.requests.contains("GET http://127.0.0.1/images/Leagues/persiangulf.png -> 200")
                && stub.requests.contains("GET http://127.0.0.1/images/Ads/tile-world-cup.png -> 200"));

        openLeague("لیگ دسته اول");
        close();
        tap(tile(0, 0));
        waitFor(() -> "جام جهانی ۲۰۲۲".equals(sheetName()));
        close();
        tap(tile(1, 1));
        waitFor(() -> "لیگ قهرمانان اروپا".equals(sheetName()));
        close();

        // a table type this version doesn't know opens no sheet
        tap("جام باشگاه های جهان");
        assertNotNull(find(tab, "برای دسترسی به این بخش، می بایست آخرین نسخه پاتوپ را دریافت کنید"));
        assertEquals(null, sheetName());
    }

    @Test
    public void leaguesTabWithoutStoredLeaguesKeepsItsFavouritesRowAndDropsAListReadyAfterItCloses() throws Exception {
        MainTabLeaguesFragment leagues = (MainTabLeaguesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Removes the stored league list and reloads, so only data that does not depend on it
        // remains.
        activity.getSharedPreferences("", 0).edit().remove("leagueObject").commit();
        leagues.initData();
        waitFor(() -> find(activity.getWindow().getDecorView(), "لیگ دسته اول") == null);
        // Every stored section disappears; only the favourites title is left.
        assertEquals(Arrays.asList("لیگهای مورد علاقه"), texts(activity.getWindow().getDecorView(), R.id.title));
        assertEquals(1, strip(0).getAdapter().getItemCount());

        // the tab is closed after its list is handed to the main thread but before the list takes it
        leagues.initData();
        // Polls up to 200 times at 20 ms until the second load has queued work on the main looper,
        // so the removal below is posted while that load's result is still pending.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        // commitNow removes the tab synchronously inside the posted task.
        new Handler(Looper.getMainLooper()).post(() -> activity.getSupportFragmentManager().beginTransaction().remove(leagues).commitNow());
        idle();
        // Reaching this point without an exception, with the frame empty, shows that the pending
        // result was dropped after removal.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    @Test
    public void pickerStoresChosenLeaguesAndTheStripShowsThemAtOnce() throws Exception {
        assertEquals(1, strip(0).getAdapter().getItemCount());
        tap(tile(0, 0));
        waitFor(() -> find(screen(), "انتخاب لیگ مورد علاقه") != null);
        tap("لیگ برتر انگلیس");
        tap("لیگ قهرمانان اروپا");
        tap("جام جهانی ۲۰۲۲");
        tap("لیگ قهرمانان اروپا");
        // A second tap on the same league removes it again, so only the two leagues tapped once
        // are stored.
        assertEquals(Arrays.asList(10, 20), Utility.getLeagueFavArrayList("leagueFavList", activity));

        tap(screen().findViewById(R.id.btn_close));
        // The strip updates after the picker closes without the tab being reopened: two favourites
        // plus the remaining tile.
        waitFor(() -> strip(0).getAdapter().getItemCount() == 3);
        tap(tile(0, 0));
        // The first tile is now the first stored favourite rather than the picker.
        waitFor(() -> "لیگ برتر انگلیس".equals(sheetName()));
    }
}
