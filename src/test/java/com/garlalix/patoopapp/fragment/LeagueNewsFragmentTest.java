/*
 * Tests the news tab of a league sheet. The first test checks the shown titles and that the one ad
 * comes with its badge, waiting until the ad and news images are requested. It then bookmarks an
 * item, checks the stored entry, and checks that tapping a title opens a reader with a web view.
 * The second test holds the response lock so that it can catch the fetch thread. It waits for that
 * thread and dismisses the sheet before the main thread handles the feed. It then runs the threads
 * this starts and expects no crash.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.utils.StoreClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class LeagueNewsFragmentTest extends LeagueScreens {

    @Test
    public void newsTabShowsTheFeedWithAdsBookmarksAndOpensTheReader() throws Exception {
        openLeague("لیگ برتر خلیج فارس");
        tap(screen().findViewById(R.id.btn_tab3));
        waitFor(() -> !texts(screen(), R.id.title).isEmpty());
        View sheet = screen();
        // outside Iran the feed's video item is left out
        assertEquals(Arrays.asList("پیروزی استقلال در هفته دهم", "پرسپولیس مقابل تراکتور"), texts(sheet, R.id.title));
        // the web ad goes first, with its badge
        List<View> badges = new ArrayList<>();
        // byId collects views by id whatever their visibility, so the size check counts badge
        // views among the laid-out rows, and the next line checks that the one found is visible.
        byId(sheet, R.id.badge, badges);
        assertEquals(1, badges.size());
        assertEquals(View.VISIBLE, badges.get(0).getVisibility());
        waitFor(() -> stub.requests.contains("GET http://127.0.0.1/images/Ads/ad-shop.png -> 200")
                && stub.requests.contains("GET http://leaguenews.example/img/n1.png -> 200"));

        List<View> bookmarks = new ArrayList<>();
        byId(sheet, R.id.bookmark_button, bookmarks);
        // Taps the second bookmark button in tree order; the first stored entry must then hold
        // that item's link.
        tap(bookmarks.get(1));
        assertTrue(StoreClass.getStoreData(activity).get(0).actionParam.equals("https://leaguenews.example/news/102"));

        // Tapping a feed title opens the reader, whose first title text is the fixed heading
        // checked below.
        tap("پیروزی استقلال در هفته دهم");
        assertNotNull(screen().findViewById(R.id.webview));
        assertEquals("خبر ورزشی", texts(screen(), R.id.title).get(0));
    }

    @Test
    public void closingTheSheetJustAsTheFeedArrivesClosesItQuietly() throws Exception {
        openLeague("لیگ برتر خلیج فارس");
        // Declared outside the synchronized block and assigned once, so the lambda below can use
        // it.
        final Thread task;
        synchronized (stub.requests) { // the stand-in answers nothing until the news tab is open
            tap(screen().findViewById(R.id.btn_tab3));
            // worker() scans every thread's stack for a frame whose class name ends with this
            // text. Because this runs while the lock still holds back the response, the fetch
            // thread cannot finish before it is found.
            task = worker("LeagueNewsFragment$fetchingData");
        }
        List<Throwable> crashes = crashesDuring(() -> {
            // The fetch must be finished before dismissNow(), so that its result is waiting on the
            // main looper when the sheet goes away.
            task.join();
            // the feed is handed to the main thread; the sheet closes before the list starts the merge
            // thread, which then runs with the tab detached
            BottomSheetDialogFragmentLeague.getInstance().dismissNow();
            // Threads are snapshotted so that only those started during idle() with a default
            // "Thread-" name are joined, each for at most five seconds.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
            }
        });
        // A null sheet name means screen() is back on the activity window, so the sheet did close.
        assertNull(sheetName());
        // crashesDuring returns the throwables raised while the block ran, so an empty list means
        // nothing failed.
        assertEquals(Collections.emptyList(), crashes);
    }
}
