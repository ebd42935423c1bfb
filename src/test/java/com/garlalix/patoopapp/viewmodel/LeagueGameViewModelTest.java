/*
 * Checks how LeagueGameViewModel builds the league games list from footballbox page markup parsed
 * with Jsoup and from fixture JSON read with Gson. Both methods rebuild the static
 * BottomSheetDialogFragmentLeague.gamesList, which the tests read back after each call, and return
 * an index into it. Kickoff times are shown in the device zone as Iranian calendar dates, so the
 * default zone is fixed to Asia/Tehran around each test. Header rows (cellType 0) carry a day and
 * a caption, and game rows carry the time, the teams and the result, written away score first.
 */
package com.garlalix.patoopapp.viewmodel;

import static org.junit.Assert.assertEquals;

import com.garlalix.patoopapp.fragment.BottomSheetDialogFragmentLeague;
import com.garlalix.patoopapp.model.GameListRespon;
import com.garlalix.patoopapp.model.GameRespons;
import com.garlalix.patoopapp.model.LeagueObject;
import com.garlalix.patoopapp.model.TeamsNameObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeagueGameViewModelTest {
    /**
     * Holds the JVM default zone so restoreZone can put it back. At these dates Tehran time is
     * UTC+3:30, as 10:00Z showing as 13:30 below confirms.
     */
    private TimeZone zone;
    /**
     * Shared by all tests. The league name becomes the caption of every header built from markup,
     * and only the name Iran has a stored translation.
     */
    private final LeagueObject league = new LeagueObject();
    private final TeamsNameObject teams = new TeamsNameObject();

    @Before
    public void deviceInTehran() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        league.leagueName = "لیگ";
        teams.teams = Collections.singletonMap("Iran", "ایران");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The games list as "date | week" headers and "date time home result away" games. */
    private static List<String> games() {
        // Reads the static list the view model fills, so each test reads it straight after the
        // call whose rows it checks.
        List<String> out = new ArrayList<>();
        for (GameRespons g : BottomSheetDialogFragmentLeague.gamesList) {
            out.add(g.cellType == 0 ? g.date + " | " + g.week : g.date + " " + g.time + " " + g.homeTeam + " " + g.result + " " + g.awayTeam);
        }
        return out;
    }

    /**
     * The time markup is passed whole, so a box can lack the ftime element or leave it empty. The
     * date sits in a bday span, and the away side is always Iran.
     */
    private static String box(String time, String date, String home, String score) {
        return "<div class=\"footballbox\">" + time + "<span class=\"bday dtstart published updated\">" + date + "</span><div class=\"fhome\">"
                + home + "</div><div class=\"fscore\">" + score + "</div><div class=\"faway\">Iran</div></div>";
    }

    @Test
    public void wikiTimesAreReadInTheirZonesAndShownInTheDevicesWithDateHeaders() {
        // Box A at 19:00 with no zone is taken as GMT+3, which is 16:00 UTC and 19:30 in Tehran.
        // Box B at 18:00 UTC+5:30 is 12:30 UTC and 16:00 in Tehran, so it is listed before A. Box
        // C at 20:45 CET is taken as GMT+2, which gives 22:15. A score of 2–1 shows as 1 - 2.
        // Anything that is not a score, a placeholder home team and a missing time each show as a
        // dash.
        String page = box("<div class=\"ftime\">19:00</div>", "2022-11-21", "A", "2–1")
                + box("<div class=\"ftime\">18:00 UTC+5:30</div>", "2022-11-21", "B", "0–0")
                + box("<div class=\"ftime\">20:45 CET</div>", "2022-11-22", "C", "Match 3")
                + box("", "2022-11-23", "Winner Group A", "v")
                + box("<div class=\"ftime\"></div>", "2022-11-24", "D", "v");
        int index = new LeagueGameViewModel().getMatchweekDataWiki(Jsoup.parse(page), teams, 3, null, league);

        // no zone: GMT+3; a UTC offset is taken off; a zone name: GMT+2; no time: the date only
        assertEquals(Arrays.asList("1401/8/30 | لیگ", "1401/8/30 16:00 B 0 - 0 ایران", "1401/8/30 19:30 A 1 - 2 ایران",
                "1401/9/1 | لیگ", "1401/9/1 22:15 C - ایران", "1401/9/2 | لیگ", "1401/9/2 - - - ایران",
                "1401/9/3 | لیگ", "1401/9/3 - D - ایران"), games());
        // The index is three rows past the last game that has a score: A sits at 2, so the result
        // is 5.
        assertEquals(5, index);

        // gameType 4 reads a bare time as GMT+2
        new LeagueGameViewModel().getMatchweekDataWiki(Jsoup.parse(page), teams, 4, null, league);
        // With gameType 4, A's bare 19:00 is 17:00 UTC and 20:30 in Tehran. It still follows B at
        // 16:00, so it stays at index 2.
        assertEquals("1401/8/30 20:30 A 1 - 2 ایران", games().get(2));
    }

    @Test
    public void wikiTimesInAMinusZoneOrPastMidnightKeepTheirDeviceDay() {
        // 16:00 UTC−3 is 19:00 UTC, 22:30 in Tehran, and still the same day. 23:00 CET is 21:00
        // UTC and 00:30 the next day in Tehran, so B moves under a new header.
        String page = box("<div class=\"ftime\">16:00 UTC−3</div>", "2022-11-21", "A", "v")
                + box("<div class=\"ftime\">23:00 CET</div>", "2022-11-21", "B", "v");
        new LeagueGameViewModel().getMatchweekDataWiki(Jsoup.parse(page), teams, 3, null, league);

        // a typographic minus offset is added; 23:00 GMT+2 is the next day in Tehran
        assertEquals(Arrays.asList("1401/8/30 | لیگ", "1401/8/30 22:30 A - ایران", "1401/9/1 | لیگ", "1401/9/1 00:30 B - ایران"), games());
    }

    @Test
    public void fixturesGetAHeaderPerDeviceDayTitledByItsRound() {
        // In Tehran, 10:00Z becomes 13:30 and 20:00Z becomes 23:30 on the first day, while 20:30Z
        // becomes 00:00 on the next day. The null scores mark games not yet played, and those show
        // a dash as their result.
        String json = "[{\"RoundNumber\":1,\"DateUtc\":\"2024-01-01 10:00:00Z\",\"HomeTeam\":\"Iran\",\"AwayTeam\":\"X\",\"HomeTeamScore\":1,\"AwayTeamScore\":0},"
                + "{\"RoundNumber\":1,\"DateUtc\":\"2024-01-01 20:00:00Z\",\"HomeTeam\":\"Y\",\"AwayTeam\":\"Z\",\"HomeTeamScore\":2,\"AwayTeamScore\":2},"
                + "{\"RoundNumber\":2,\"DateUtc\":\"2024-01-01 20:30:00Z\",\"HomeTeam\":\"X\",\"AwayTeam\":\"Y\",\"HomeTeamScore\":0,\"AwayTeamScore\":3},"
                + "{\"RoundNumber\":2,\"DateUtc\":\"2024-01-05 15:00:00Z\",\"HomeTeam\":\"Z\",\"AwayTeam\":\"Iran\",\"HomeTeamScore\":null,\"AwayTeamScore\":null},"
                + "{\"RoundNumber\":3,\"DateUtc\":\"2024-01-05 17:00:00Z\",\"HomeTeam\":\"Iran\",\"AwayTeam\":\"Y\",\"HomeTeamScore\":null,\"AwayTeamScore\":null},"
                + "{\"RoundNumber\":3,\"DateUtc\":\"2024-01-06 17:00:00Z\",\"HomeTeam\":\"X\",\"AwayTeam\":\"Z\",\"HomeTeamScore\":null,\"AwayTeamScore\":null}]";
        // The TypeToken carries the generic List type that Gson needs to build GameListRespon
        // elements.
        List<GameListRespon> fixtures = new Gson().fromJson(json, new TypeToken<List<GameListRespon>>() {}.getType());
        // Type 6 titles each header with the week word and the round number.
        league.gameType = 6;
        // The last played game, X against Y, is at index 4, and three rows past it gives 7.
        int index = new LeagueGameViewModel().getMatchweekDataFixtureDownload(fixtures, teams, null, league);

        // 20:30 UTC is past midnight in Tehran; a header comes only with a new day, titled by that day's last round
        assertEquals(Arrays.asList("1402/10/11 | هفته 1", "1402/10/11 13:30 ایران 0 - 1 X", "1402/10/11 23:30 Y 2 - 2 Z",
                "1402/10/12 | هفته 2", "1402/10/12 00:00 X 3 - 0 Y", "1402/10/15 | هفته 3", "1402/10/15 18:30 Z - ایران",
                "1402/10/15 20:30 ایران - Y", "1402/10/16 | هفته 3", "1402/10/16 20:30 X - Z"), games());
        // three rows past the last played game, unless that passes the list's end
        assertEquals(7, index);
        // The first four fixtures make seven rows, with the last played game at 4. 4 plus three
        // would be 7, past the last index 6, so 4 itself comes back.
        assertEquals(4, new LeagueGameViewModel().getMatchweekDataFixtureDownload(fixtures.subList(0, 4), teams, null, league));
    }

    @Test
    public void typeSevenFixturesTakeTheirOwnStageNamesAndAFixtureWithoutRoundItsWeek() {
        // No scores are given, so each result shows as a dash. Each fixture falls on its own day
        // and gets its own header.
        String json = "[{\"RoundNumber\":4,\"DateUtc\":\"2024-01-01 10:00:00Z\",\"HomeTeam\":\"Iran\",\"AwayTeam\":\"X\",\"Group\":\"A\"},"
                + "{\"RoundNumber\":null,\"DateUtc\":\"2024-01-02 10:00:00Z\",\"HomeTeam\":\"Y\",\"AwayTeam\":\"Z\"},"
                + "{\"RoundNumber\":11,\"DateUtc\":\"2024-01-03 10:00:00Z\",\"HomeTeam\":\"X\",\"AwayTeam\":\"Y\"}]";
        // The type is read from the league object rather than passed in, so it must be set before
        // the call.
        league.gameType = 7;
        new LeagueGameViewModel().getMatchweekDataFixtureDownload(new Gson().fromJson(json, new TypeToken<List<GameListRespon>>() {}.getType()), teams, null, league);

        // round 4 is a group week of type 7; no round and no group: the knockout stage; the last round 11: the final
        assertEquals(Arrays.asList("1402/10/11 | هفته 4", "1402/10/11 13:30 ایران - X", "1402/10/12 | مرحله حذفی", "1402/10/12 13:30 Y - Z",
                "1402/10/13 | نهایی", "1402/10/13 13:30 X - Y"), games());
    }
}
