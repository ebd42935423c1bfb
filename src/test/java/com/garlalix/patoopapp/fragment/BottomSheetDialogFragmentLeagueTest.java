/*
 * Drives the league sheet through the LeagueScreens helpers. The first test opens a league with
 * table, games and news and checks each tab's label and source line. It checks that going back to
 * the table tab does not fetch the table again and that closing dismisses the dialog. It then
 * opens a league with only games and news, where games move to the first tab, news to the second
 * and the third tab is hidden. The second test opens the sheet for an empty LeagueObject and
 * checks that only its name is needed to show it.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.utils.TransferClass;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BottomSheetDialogFragmentLeagueTest extends LeagueScreens {

    /**
     * Reads the source label of whatever screen() returns, so it fails with a NullPointerException
     * if no view with that id is there.
     */
    private String source() {
        return ((TextView) screen().findViewById(R.id.source)).getText().toString();
    }

    /**
     * Both GONE and INVISIBLE count as not shown; only VISIBLE gives true.
     */
    private boolean shown(int id) {
        return screen().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsFollowTheLeaguesSectionsSwitchAndClose() throws Exception {
        openLeague("لیگ برتر خلیج فارس");
        // The sheet fills its table in the background, so the tab labels are read only after a
        // table row has appeared.
        waitFor(() -> texts(screen(), R.id.team).contains("استقلال"));
        assertEquals(Arrays.asList("جدول", "بازی‌ها", "اخبار"), Arrays.asList(texts(screen(), R.id.text_tab1).get(0),
                texts(screen(), R.id.text_tab2).get(0), texts(screen(), R.id.text_tab3).get(0)));
        assertEquals("منبع: ورزش‌سه", source());

        tap(screen().findViewById(R.id.btn_tab2));
        waitFor(() -> texts(screen(), R.id.hometitle).contains("پرسپولیس"));
        assertEquals("منبع: سایت قطره", source());
        tap(screen().findViewById(R.id.btn_tab3));
        waitFor(() -> texts(screen(), R.id.title).contains("پرسپولیس مقابل تراکتور"));
        assertEquals("منبع: خبرورزشی", source());
        tap(screen().findViewById(R.id.btn_tab1));
        waitFor(() -> texts(screen(), R.id.team).contains("استقلال"));
        // the table read once is shown again without another fetch
        assertEquals(1, Collections.frequency(stub.requests, "GET http://tables.example/pro-league.html -> 200"));

        // close() taps the back button, so the dialog must report itself as not showing right
        // after that tap and the idle that follows.
        close();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // games and news only: games take the first tab, news the second
        tap(tile(1, 0));
        waitFor(() -> texts(screen(), R.id.hometitle).contains("چلسی"));
        assertEquals("اخبار", texts(screen(), R.id.text_tab2).get(0));
        assertFalse(shown(R.id.layout_tab3));
        assertEquals("منبع: Fixture Download", source());
        tap(screen().findViewById(R.id.btn_tab2));
        waitFor(() -> texts(screen(), R.id.title).contains("تساوی چلسی و لیورپول"));
    }

    @Test
    public void aLeagueWithNoSectionsOpensWithoutATab() throws Exception {
        LeagueObject league = new LeagueObject(); // no table, games or news
        league.leagueName = "لیگ آزمایشی";
        TransferClass.openLeagueBottomSheet(league, activity.getSupportFragmentManager(), activity, null);
        // The sheet is built through the main looper, so idle() must run before sheetName() can
        // find the name view.
        idle();
        assertEquals("لیگ آزمایشی", sheetName());
    }
}
