/*
 * Opens league sheets and checks their standings as the visible text of each laid-out row, joined
 * in tree order. The check helper works from a table of cases, each holding a league, whether the
 * column header shows, and the expected rows, and it closes the sheet after each case. The cases
 * cover football tables, single or grouped, the medal table and volleyball tables. One test
 * catches each table task's thread, waits for it to end, then dismisses the sheet before its
 * update runs. The last tests add and remove table tabs that have no container. They also lay out
 * each table adapter twice in a bare ListView and expect 20 rows.
 */
package com.garlalix.patoopapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlalix.patoopapp.R;
import com.garlalix.patoopapp.adapter.LeagueOlympicTableAdapter;
import com.garlalix.patoopapp.adapter.LeagueTableAdapter;
import com.garlalix.patoopapp.adapter.LeagueVolleyballTableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LeagueTableFragmentsTest extends LeagueScreens {

    /**
     * Appends each visible TextView's text depth-first, separated by one space, and skips whole
     * hidden subtrees. An empty text still adds a separator when the builder is not empty, so two
     * spaces can appear.
     */
    private static void words(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(out.length() > 0 ? " " : "").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Each shown row of the sheet's table as its shown texts. */
    private List<String> rows() {
        ListView list = (ListView) screen().findViewById(R.id.pull_refresh_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            words(list.getChildAt(i), row);
            // Rows whose visible texts add up to nothing are left out, so the expected lists hold
            // only rows with content.
            if (row.length() > 0) out.add(row.toString());
        }
        return out;
    }

    private void open(String league) throws InterruptedException {
        // These three leagues are opened from tiles in strip 1 at positions 2, 1 and 3; every
        // other league is opened by tapping the row that shows its name.
        if (league.equals("جام جهانی ۲۰۲۲")) tap(tile(1, 2));
        else if (league.equals("لیگ قهرمانان اروپا")) tap(tile(1, 1));
        else if (league.equals("لالیگا")) tap(tile(1, 3));
        else tap(league);
        // Tables load in the background, so the check waits for the sheet's name, an enabled list
        // and at least one row with text.
        waitFor(() -> sheetName() != null
                && ((ListView) screen().findViewById(R.id.pull_refresh_list)).isEnabled() && !rows().isEmpty());
    }

    /**
     * Begins with a space so it can follow a group name directly, giving a grouped table's header
     * row such as "گروه الف # تیم ... امتیاز".
     */
    private static final String COLUMNS = " # تیم بازی برد مساوی باخت زده خورده تفاضل امتیاز";

    /** Opens each league of the table cases, checks its table and whether its column header shows. */
    private void check(Object[][] cases) throws InterruptedException {
        for (Object[] c : cases) {
            open((String) c[0]);
            // c[1] is true for the single-table cases; for the grouped cases it is false and each
            // group's row carries the column names instead.
            assertEquals((String) c[0], c[1], screen().findViewById(R.id.table_header).getVisibility() == View.VISIBLE);
            assertEquals((String) c[0], c[2], rows());
            // Closing the sheet returns screen() to the activity window, which the next case needs
            // in order to tap its league.
            close();
        }
    }

    @Test
    public void tableTabShowsEachParsersStandings() throws Exception {
        // Each football row reads rank, team, played, won, drawn, lost, scored, conceded,
        // difference, points. For example, 7 wins and 2 draws give 7*3+2 = 23 points, and 20-8 =
        // 12 is the difference.
        check(new Object[][]{
                {"لیگ برتر خلیج فارس", true, Arrays.asList("1 استقلال 10 7 2 1 20 8 12 23", "2 پرسپولیس 10 6 3 1 17 7 10 21",
                        "3 سپاهان 10 5 3 2 14 9 5 18")},
                {"لیگ دسته اول", false, Arrays.asList("گروه الف" + COLUMNS, "1 فولاد 3 2 1 0 5 1 4 7", "2 ملوان 3 1 1 1 3 3 0 4",
                        "گروه ب" + COLUMNS, "1 گل گهر 3 3 0 0 6 2 4 9", "2 ذوب آهن 3 0 1 2 2 5 -3 1")},
                {"لیگ قهرمانان آسیا", false, Arrays.asList("گروه C" + COLUMNS, "1 الهلال 6 4 1 1 12 5 7 13",
                        "2 پرسپولیس 6 3 2 1 9 6 3 11", "گروه D" + COLUMNS, "1 استقلال 6 3 3 0 10 4 6 12", "2 النصر 6 2 2 2 8 8 0 8")},
                {"لالیگا", true, Arrays.asList("1 رئال مادرید 8 6 1 1 15 6 9 19", "2 بارسلونا 8 5 2 1 13 7 6 17")},
                {"جام جهانی ۲۰۲۲", false, Arrays.asList("گروه B" + COLUMNS, "1 انگلیس 3 2 1 0 9 2 7 7", "2 ایران 3 1 0 2 4 7 -3 3")},
                {"جام جهانی فوتسال", false, Arrays.asList("گروه A" + COLUMNS, "1 ایران 3 2 1 0 9 3 6 7", "2 ژاپن 3 1 1 1 5 5 0 4",
                        "گروه B" + COLUMNS, "1 آمریکا 3 2 0 1 7 4 3 6", "2 انگلیس 3 0 0 3 2 8 -6 0")},
                {"لیگ برتر بانوان", true, Arrays.asList("1 سپاهان 8 7 1 0 21 3 18 22", "2 پیکان 8 5 1 2 14 9 5 16")},
                {"لیگ قهرمانان اروپا", false, Arrays.asList("گروه A" + COLUMNS, "1 رئال مادرید 3 3 0 0 8 2 6 9",
                        "2 منچستر سیتی 3 1 1 1 4 4 0 4")},
                {"جام ملت های آسیا", false, Arrays.asList("گروه C" + COLUMNS, "1 ایران 3 3 0 0 8 2 6 9", "2 امارات 3 1 1 1 3 3 0 4",
                        "گروه D" + COLUMNS, "1 ژاپن 3 2 0 1 8 5 3 6")},
        });
        // team logos come from the stored flags by team name
        waitFor(() -> stub.requests.contains("GET http://127.0.0.1/images/flags/esteghlal.png -> 200")
                && stub.requests.contains("GET http://127.0.0.1/images/flags/iran.png -> 200"));
    }

    @Test
    public void olympicTabShowsTheMedalTable() throws Exception {
        // A medal row reads rank, country, three medal counts and their total; for example
        // 40+44+42 = 126.
        check(new Object[][]{{"المپیک پاریس", true, Arrays.asList("1 آمریکا 40 44 42 126", "2 ژاپن 20 12 13 45", "3 ایران 3 6 3 12")}});
    }

    @Test
    public void volleyballTabShowsEachParsersStandings() throws Exception {
        // Volleyball rows have more columns than football rows, and the last one is the points.
        check(new Object[][]{
                {"لیگ برتر والیبال", true, Arrays.asList("1 پیکان 3 3 0 2 1 0 0 0 0 9", "2 شهداب یزد 3 2 1 1 0 1 0 1 0 6",
                        "3 فولاد 3 1 2 0 0 1 1 0 1 2")},
                {"لیگ ملت های والیبال", true, Arrays.asList("1 ژاپن 12 10 2 5 3 2 1 1 0 30", "2 ایران 12 8 4 4 2 2 1 2 1 24")},
        });
    }

    @Test
    public void closingTheSheetJustAsATableArrivesClosesItQuietly() throws Exception {
        // Each league here uses a different table fragment, so each kind is checked for closing
        // while its update is still pending.
        for (String league : new String[]{"لیگ برتر خلیج فارس", "المپیک پاریس", "لیگ برتر والیبال"}) {
            Thread task;
            synchronized (stub.requests) { // the stand-in answers nothing until the sheet is open
                tap(league);
                // "$LeagueTableTask" is found while the lock still holds back the response, so the
                // thread is caught before it can finish.
                task = worker("$LeagueTableTask");
            }
            // Joining makes sure the task has handed its update to the main thread before the
            // sheet is dismissed.
            task.join();
            // the table's update is handed to the main thread; the sheet closes before the list runs it
            BottomSheetDialogFragmentLeague.getInstance().dismissNow();
            idle();
            // The league name is the assertion message, so a failure shows which table kind did
            // not close.
            assertNull(league, sheetName());
        }
    }

    @Test
    public void tableTabsWithoutAContainerAreRemovedQuietly() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each tab is added with only a tag, so it has no container view; the test passes as long
        // as adding and removing it throws nothing.
        for (Fragment tab : new Fragment[]{new LeagueTableFragment(), new LeagueOlympicTableFragment()}) {
            fm.beginTransaction().add(tab, "tab").commitNow();
            fm.beginTransaction().remove(tab).commitNow();
        }
    }

    @Test
    public void loadingRowsGoBackToTheirListsRecycler() {
        // Each of the three adapters is built with the flag true, so each must give rows without
        // any data set.
        ArrayAdapter<?>[] loading = {new LeagueTableAdapter(activity, true), new LeagueOlympicTableAdapter(activity, true),
                new LeagueVolleyballTableAdapter(activity, true)};
        for (ArrayAdapter<?> adapter : loading) {
            ListView list = new ListView(activity);
            list.setAdapter(adapter);
            for (int pass = 0; pass < 2; pass++) {
                // the second layout after a change scraps every shown row by its view type
                adapter.notifyDataSetChanged();
                // An exact 720 by 4000 pixel size is large enough for every row to be laid out, so
                // the child count equals the adapter's row count.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 4000);
            }
            // After the second pass every adapter must still lay out exactly 20 rows.
            assertEquals(20, list.getChildCount());
        }
    }
}
