/*
 * Builds a small page of two group tables with Jsoup and checks that DataManager.getEuroStyle
 * turns it into league-table rows. Each group gives one header row (cellType 0) with its caption,
 * then one row (cellType 1) per team. Teams are numbered from 1 within each group, and a team code
 * is replaced by its stored name when a mapping exists. The Robolectric runner lets the
 * Android-dependent code run on the JVM.
 */
package com.garlalix.patoopapp.utils;

import static org.junit.Assert.assertEquals;

import com.garlalix.patoopapp.model.LeagueTableRespons;
import com.garlalix.patoopapp.model.TeamsNameObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /**
     * Flattens each row to cellType, position, team, played and points so a whole table compares
     * as one list of strings. On header rows, pos holds the group caption, team is empty and the
     * last two fields hold column captions.
     */
    private static List<String> rows(List<LeagueTableRespons> table) {
        List<String> out = new ArrayList<>();
        for (LeagueTableRespons r : table) out.add(r.cellType + " " + r.pos + " " + r.team + " " + r.played + " " + r.points);
        return out;
    }

    @Test
    public void euroStyleSkipsEachGroupsHeaderRowAndMapsTeamCodes() {
        // The format slot takes the group name. The first row has only th cells and must not
        // become a team. In the team rows, played is the first number and points the last. The
        // code written as I RN is looked up and shown as IRN, so inner whitespace is removed from
        // codes.
        String group = "<div class=\"group-container d3-plugin\"><h3><span class=\"group-name\">%s</span></h3><table>"
                + "<tr><th>Team</th><th>P</th><th>Pts</th></tr>"
                + "<tr><td><span class=\"team-code\">I RN</span></td><td>3</td><td>2</td><td>1</td><td>0</td><td>5</td><td>1</td><td>4</td><td>7</td></tr>"
                + "<tr><td><span class=\"team-code\">KOR</span></td><td>3</td><td>0</td><td>1</td><td>2</td><td>1</td><td>5</td><td>-4</td><td>1</td></tr>"
                + "</table></div>";
        // Only IRN has a stored name, so KOR must come out unchanged as its code.
        TeamsNameObject names = new TeamsNameObject();
        names.teams = Collections.singletonMap("IRN", "ایران");
        // The same markup is given twice under different names, so the second group must restart
        // its numbering at 1. A group named Qatar gets a different caption than one named by a
        // plain letter.
        List<LeagueTableRespons> table = DataManager.getEuroStyle(
                Jsoup.parse(String.format(group, "Group Qatar") + String.format(group, "Group E")), names, null);

        // a header row per group with the column captions; teams numbered from 1, unmapped codes kept
        assertEquals(Arrays.asList("0 گروه A به همراه قطر  بازی امتیاز", "1 1 ایران 3 7", "1 2 KOR 3 1",
                "0 گروه E  بازی امتیاز", "1 1 ایران 3 7", "1 2 KOR 3 1"), rows(table));
        // without stored team names the codes are shown
        assertEquals("1 1 IRN 3 7", rows(DataManager.getEuroStyle(Jsoup.parse(String.format(group, "Group E")), null, null)).get(1));
    }
}
