/*
 * Feeds hand-built live-score event rows through Utility.getGame. It checks the numeric code,
 * title, second line and minute that each row yields, and the image name getGameStatusImage picks
 * for a code. getGame gets the list of earlier results from the same page, and that list lets a
 * goal and its assist on the same side and minute end up as one entry. Rows therefore go in page
 * order, one at a time.
 */
package com.garlalix.patoopapp.utils;

import static org.junit.Assert.assertEquals;

import com.garlalix.patoopapp.model.GameArray;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

/** The event rows of a live-score page (type 1) as getSport0and1 reads them through Utility.getGame. */
public class UtilityGetGameTest {

    /** Each row as the view model adds it: the returned game is appended to the list passed in. */
    private static List<GameArray> events(String rows) {
        ArrayList<GameArray> list = new ArrayList<>();
        // Rows are matched by a class containing the event prefix, so every event number and both
        // side markers are picked up.
        for (Element row : Jsoup.parse(rows).body().getElementsByAttributeValueContaining("class", "row half event-")) {
            list.add(Utility.getGame(row, list));
        }
        return list;
    }

    /**
     * The class carries the event number and the side. The title sits in the first span and the
     * minute in the occure-time span.
     */
    private static String row(String event, String side, String title, String time) {
        return "<div class=\"row half event-" + event + " " + side + "\"><span>" + title + "</span><span class=\"occure-time\">" + time + "</span></div>";
    }

    @Test
    public void theCodeNamesTheEventAndTheSide() {
        StringBuilder rows = new StringBuilder();
        for (String event : new String[]{"2", "3", "4", "5", "6", "7", "8", "13"}) {
            rows.append(row(event, "left", "L" + event, "10")).append(row(event, "right", "R" + event, "11"));
        }
        // A substitution row takes its title from the incoming player span and its second line
        // from the outgoing one.
        rows.append("<div class=\"row half event-9-10 right\"><span class=\"sub-in-player\">in</span><span class=\"sub-out-player\">out</span><span class=\"occure-time\">60</span></div>");
        // Event 12 has no known meaning here, so this row checks the fallback.
        rows.append(row("12", "left", "unknown", "70"));
        List<GameArray> games = events(rows.toString());

        // Left rows give 100 plus the event number and right rows 200 plus it, so event 2 gives
        // 102 and 202. Event 13 is reversed: left gives 213 and right gives 113. The substitution
        // row on the right gives 209, and the unknown event 12 gives 0.
        int[] codes = {102, 202, 103, 203, 104, 204, 105, 205, 106, 206, 107, 207, 108, 208, 213, 113, 209, 0};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("row " + i, codes[i], games.get(i).code);
        }
        assertEquals("L2", games.get(0).title);
        assertEquals("10", games.get(0).time);
        assertEquals("R13", games.get(15).title);
        GameArray sub = games.get(16);
        assertEquals("in", sub.title);
        assertEquals("out", sub.second);
        assertEquals("60", sub.time);
        // An unrecognised event yields a game whose title is null, not empty.
        assertEquals(null, games.get(17).title);

        // Codes of both sides map to images, for example 202, 113 and 109. A code with no mapping,
        // such as 300, gives an empty string.
        assertEquals("yellow.png", Utility.getGameStatusImage(202));
        assertEquals("givepentaly.png", Utility.getGameStatusImage(113));
        assertEquals("sub.png", Utility.getGameStatusImage(109));
        assertEquals("", Utility.getGameStatusImage(300));
    }

    @Test
    public void aGoalAndItsAssistBecomeOneEvent() {
        // goal then assist on the left, assist then goal at the same minute on the right
        List<GameArray> games = events(row("1", "left", "scorer", "12") + row("11", "left", "passer", "12")
                + row("11", "right", "passer2", "30") + row("1", "right", "scorer2", "30"));
        // Four rows give two games. On each side, the goal and the assist at the same minute
        // combine into a code-1 game, titled by the scorer with the passer as the second line,
        // whichever of the two came first.
        assertEquals(2, games.size());
        assertEquals(101, games.get(0).code);
        assertEquals("scorer", games.get(0).title);
        assertEquals("passer", games.get(0).second);
        assertEquals("12", games.get(0).time);
        assertEquals(201, games.get(1).code);
        assertEquals("scorer2", games.get(1).title);
        assertEquals("passer2", games.get(1).second);

        // an assist at another minute stays apart, and a goal alone has no second line
        games = events(row("11", "right", "passer", "40") + row("1", "right", "scorer", "41"));
        // The assist at minute 40 has no goal at its minute, so it stands alone as code 211. The
        // goal at 41 gets an empty second line rather than null.
        assertEquals(211, games.get(0).code);
        assertEquals(201, games.get(1).code);
        assertEquals("", games.get(1).second);
    }
}
