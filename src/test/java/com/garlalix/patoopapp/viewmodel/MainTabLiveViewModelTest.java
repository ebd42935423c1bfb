package com.garlalix.patoopapp.viewmodel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlalix.patoopapp.StubbedTest;
import com.garlalix.patoopapp.model.FlagsObject;
import com.garlalix.patoopapp.model.LiveRespons;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The type-2 join of the live-score API: its leagues' match ids against its matches, on the stand-in's day files. */
@RunWith(RobolectricTestRunner.class)
public class MainTabLiveViewModelTest extends StubbedTest {

    private static String json(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/data/local/jsons", name)), UTF_8);
    }

    @Test
    public void leaguesAreJoinedToTheirFootballMatchesById() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("", 0).edit().putString("leaguesImagesObject", json("leaguesImage.json")).commit();
        FlagsObject flags = new Gson().fromJson(json("flags.json"), FlagsObject.class);

        List<LiveRespons> rows = new MainTabLiveViewModel().getLiveGamesType2(1, flags, "https://www.varzesh3.com/livescore", context);

        // the volleyball league is skipped, and so is the volleyball match listed under a football league;
        // an id that differs only in case still finds its match
        String[] shape = {"0 لیگ برتر خلیج فارس", "1 استقلال", "1 سپاهان", "0 لالیگا", "1 رئال مادرید"};
        assertEquals(shape.length, rows.size());
        for (int i = 0; i < shape.length; i++) {
            LiveRespons row = rows.get(i);
            assertEquals(shape[i], row.cellType + " " + (row.cellType == 0 ? row.leagueName : row.homeTeam));
        }
        // header: the date and the league id found through the stored leagues images
        assertEquals("جمعه ۱۰ آذر", rows.get(0).date);
        assertEquals(1, rows.get(0).leagueId);
        assertEquals(11, rows.get(3).leagueId);

        LiveRespons played = rows.get(1);
        assertEquals("پرسپولیس", played.awayTeam);
        assertEquals("2 - 1", played.result);
        assertEquals("نتیجه نهایی", played.status);
        assertEquals("18:00", played.time);
        assertEquals("https://www.varzesh3.com/football/match/2001", played.href);
        assertEquals("https://www.varzesh3.com/livescore-events/2001", played.eventsApi);
        assertEquals("http://127.0.0.1:18080/images/flags/esteghlal.png", played.homeImage);
        assertTrue(played.gameArray.isEmpty());

        // no goals yet: "?"; status 2 shows the live minute
        assertEquals("?", rows.get(2).result);
        assertNull(rows.get(2).eventsApi);
        assertEquals("67", rows.get(4).status);

        // the day without games gives no rows
        assertTrue(new MainTabLiveViewModel().getLiveGamesType2(2, flags, "https://www.varzesh3.com/livescore", context).isEmpty());
    }

    @Test
    public void aSetScoreMatchNotYetStartedGetsBlankScoresAndTheNextRowsStay() {
        List<LiveRespons> rows = new MainTabLiveViewModel().getLiveGamesType1(1, null, "https://www.varzesh3.com/livescore-not-started");

        assertEquals(3, rows.size());
        assertEquals("لیگ برتر والیبال", rows.get(0).leagueName);
        assertEquals("سایپا", rows.get(1).awayTeam);
        assertEquals("", rows.get(1).result1 + rows.get(1).result2 + rows.get(1).t11 + rows.get(1).t21);
        assertEquals("3 - 1", rows.get(2).result1 + " - " + rows.get(2).result2);
    }
}
