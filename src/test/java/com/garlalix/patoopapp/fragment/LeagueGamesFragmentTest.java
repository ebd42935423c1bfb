/*
 * Opens each league's games tab on a phone-sized screen and reads the rows the list has laid out.
 * Each row is turned into a line: a game row gives "time: home result away" with penalties when
 * shown, and a header row gives "date | title". For each league it checks that the list starts at
 * the expected adapter position, which is the current round. It also checks the exact shown rows
 * and that the league's header image was requested from the app host.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlalix.patoopapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A phone-sized screen, so the games list can scroll. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeagueGamesFragmentTest extends LeagueScreens {

    /**
     * Gives null for a missing view and for one that is not visible, which lets rows() tell game
     * rows from header rows by which ids show.
     */
    private static String text(View row, int id) {
        View v = row.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The shown rows of the games list: "date | round" headers and "time: home result away" games. */
    static List<String> rows(ListView list) {
        // Only children laid out in the list are read, so the result is what fits on the 640dp
        // screen, not the whole adapter.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A shown home title marks a game row; otherwise a shown date marks a header, and rows
            // with neither are skipped. For example, a penalty game reads "16:30: استقلال 1  - 1
            // (3)-(4) النصر", where "(3)-(4)" comes from resultP.
            if (text(row, R.id.hometitle) != null) {
                String penalties = text(row, R.id.resultP);
                out.add(text(row, R.id.status) + ": " + text(row, R.id.hometitle) + " " + text(row, R.id.result)
                        + (penalties != null ? " " + penalties : "") + " " + text(row, R.id.awaytitle));
            } else if (text(row, R.id.date) != null) {
                out.add(text(row, R.id.date) + " | " + text(row, R.id.league_title));
            }
        }
        return out;
    }

    @Test
    public void gamesTabListsEachSourcesGamesUnderDateHeadersScrolledToTheCurrentRound() throws Exception {
        Object[][] cases = {
                // league, its games tab, first shown row, shown rows, header image on app-host.example
                {"لیگ برتر خلیج فارس", R.id.btn_tab2, 1, Arrays.asList("16:00: ذوب آهن - فولاد",
                        "پنجشنبه 29 آبان | لیگ برتر خلیج فارس", "18:00: پرسپولیس 1 - 2 تراکتور", "19:30: سپاهان 1 - 1 استقلال",
                        "پنجشنبه 22 آبان | لیگ برتر خلیج فارس", "17:00: استقلال 0 - 2 فولاد", "18:30: ملوان 1 - 1 گل گهر"),
                        "persiangulf.png"},
                {"لیگ قهرمانان آسیا", R.id.btn_tab2, 0, Arrays.asList("1403/6/26 | لیگ قهرمانان آسیا",
                        "19:30: الهلال 1 - 2 پرسپولیس", "1403/6/27 | لیگ قهرمانان آسیا", "16:30: استقلال 1  - 1 (3)-(4) النصر",
                        "1403/7/10 | لیگ قهرمانان آسیا", "-: - - الهلال"), "acl.png"},
                {"جام جهانی ۲۰۲۲", R.id.btn_tab2, 4, Arrays.asList("13:30: ولز 2 - 0 ایران",
                        "1401/9/13 | یک هشتم نهایی", "22:30: انگلیس 0 - 3 سنگال", "1401/9/26 | رده بندی", "18:30: کرواسی - مراکش",
                        "1401/9/27 | نهایی", "18:30: آرژانتین - فرانسه"), "worldcup.png"},
                {"لیگ برتر انگلیس", R.id.btn_tab1, 0, Arrays.asList("1402/5/20 | هفته 1",
                        "22:30: Burnley 3 - 0 منچستر سیتی", "1402/5/22 | هفته 1", "19:00: چلسی 1 - 1 لیورپول", "1402/5/28 | هفته 2",
                        "17:30: لیورپول - Bournemouth", "22:30: منچستر سیتی - Newcastle"), "premier.png"},
        };
        for (Object[] c : cases) {
            String league = (String) c[0];
            // These two leagues are opened from strip 1 of the leagues tab, at tile positions 2
            // and 0, instead of by tapping a row's text.
            if (league.equals("جام جهانی ۲۰۲۲")) tap(tile(1, 2));
            else if (league.equals("لیگ برتر انگلیس")) tap(tile(1, 0));
            else tap(league);
            waitFor(() -> screen().findViewById(R.id.name_textview) != null);
            // c[1] is the games tab of that league; the last case uses the first tab because that
            // league's sheet has no table.
            tap(screen().findViewById((Integer) c[1]));
            ListView list = (ListView) screen().findViewById(R.id.pull_refresh_list);
            // The list is read only once it is enabled and has rows, and a further idle() lets the
            // scroll to the current round finish before the first visible position is checked.
            waitFor(() -> list.isEnabled() && !rows(list).isEmpty());
            idle();
            // The league name is the assertion message, so a failure shows which case broke.
            assertEquals(league, c[2], list.getFirstVisiblePosition());
            assertEquals(league, c[3], rows(list));
            // The header image is fetched on its own, so the test waits for the request path built
            // from c[4] instead of checking at once.
            waitFor(() -> stub.requests.contains("GET http://app-host.example/app/images/Leagues/" + c[4] + " -> 200"));
            // Closing before the next case makes screen() return the activity window again, where
            // the next league is tapped.
            close();
        }
    }
}
