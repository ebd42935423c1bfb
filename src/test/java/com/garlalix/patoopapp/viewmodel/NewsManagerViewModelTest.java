/*
 * Checks NewsManagerViewModel.manageData, which takes a list of ads, a list of news and a flag,
 * and returns one merged list. News are sorted newest first by their RFC 822 dates, and entries
 * with unparsed dates go first. Neighbouring duplicates are dropped, and ads fill every tenth
 * place in turn. With the flag false, the TAB ad is left out.
 */
package com.garlalix.patoopapp.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlalix.patoopapp.model.NewsRespons;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NewsManagerViewModelTest {

    /**
     * actionParam holds the link, and type news marks an ordinary row.
     */
    private static NewsRespons item(String title, String link, String source, String date) {
        NewsRespons n = new NewsRespons();
        n.title = title;
        n.actionParam = link;
        n.source = source;
        n.date = date;
        n.type = "news";
        return n;
    }

    /**
     * Kind TAB also gets type TAB; every other kind gets type ads.
     */
    private static NewsRespons ad(String kind) {
        NewsRespons n = new NewsRespons();
        n.type = kind.equals("TAB") ? "TAB" : "ads";
        n.kind = kind;
        return n;
    }

    /**
     * Gives a GMT date on day d of the month, with the weekday picked as d mod 7. A larger d is
     * therefore always a later instant.
     */
    private static String day(int d) {
        return String.format("%s, %02d Jan 2024 10:00:00 GMT", new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}[d % 7], d);
    }

    @Test
    public void sortsNewestFirstAcrossZonesAndDropsNeighbouringDuplicates() {
        List<NewsRespons> in = new ArrayList<>();
        in.add(item("a", "http://x/a", "s1", "Mon, 01 Jan 2024 10:00:00 GMT"));
        in.add(item("c", "http://x/c", "s2", "Wed, 03 Jan 2024 10:00:00 +0330")); // 06:30 GMT
        in.add(item("b", "http://x/b", "s1", "Wed, 03 Jan 2024 08:00:00 GMT"));
        in.add(item("C", "HTTP://X/C", "S2", "Wed, 03 Jan 2024 10:00:00 +0330")); // same story, other case
        in.add(item("c", "http://x/c", "s3", "Wed, 03 Jan 2024 10:00:00 +0330")); // same story, other source: kept

        // Sorted by instant, 08:00 GMT comes after 06:30 GMT, which is 10:00 +0330, so b leads.
        // The case-only copy of c is dropped, but the copy from another source stays.
        List<NewsRespons> out = new NewsManagerViewModel().manageData(new ArrayList<>(), in, true);

        StringBuilder order = new StringBuilder();
        for (NewsRespons n : out) order.append(n.title).append(n.source).append(' ');
        assertEquals("bs1 cs2 cs3 as1 ", order.toString());
    }

    @Test
    public void putsUnparsedDatesFirstInTextOrderAndTheRestNewestFirst() {
        List<NewsRespons> in = new ArrayList<>();
        in.add(item("a", "http://x/a", "s", "Mon, 01 Jan 2024 10:00:00 GMT"));
        in.add(item("x", "http://x/x", "s", "Tue, 02 Jan 2024 10:00")); // no seconds nor zone: not parsed
        in.add(item("b", "http://x/b", "s", "Wed, 03 Jan 2024 10:00:00 GMT"));
        // An empty date also counts as unparsed.
        in.add(item("e", "http://x/e", "s", ""));

        StringBuilder order = new StringBuilder();
        for (NewsRespons n : new NewsManagerViewModel().manageData(new ArrayList<>(), in, true)) order.append(n.title);
        // The unparsed e and x come first in text order of their dates, with the empty one before
        // any text. Then b and a follow, newest first.
        assertEquals("exba", order.toString());
    }

    @Test
    public void putsAdsAtEveryTenthPlaceInTurnAndOnlyWebOrInstagramWithoutTabs() {
        ArrayList<NewsRespons> ads = new ArrayList<>();
        ads.add(ad("TAB"));
        ads.add(ad("WEB"));
        ads.add(ad("LIVE"));
        List<NewsRespons> items = new ArrayList<>();
        for (int d = 1; d <= 25; d++) items.add(item("t" + d, "http://x/" + d, "s", day(d)));

        // 25 news plus ads at 0, 10 and 20 gives 28 rows. The news fill the other places newest
        // first, t25 at 1 and t1 last.
        List<NewsRespons> out = new NewsManagerViewModel().manageData(ads, new ArrayList<>(items), true);
        assertEquals(28, out.size());
        assertSame(ads.get(0), out.get(0));
        // Ads are taken in list order, one per tenth place, so TAB, WEB and LIVE land at 0, 10 and
        // 20.
        assertSame(ads.get(1), out.get(10));
        assertSame(ads.get(2), out.get(20));
        assertEquals("t25", out.get(1).title);
        assertEquals("t1", out.get(27).title);

        ads.remove(2); // two ads: the first comes round again at 20
        out = new NewsManagerViewModel().manageData(ads, new ArrayList<>(items), true);
        // With two ads the third slot comes back round to the first one, the TAB ad.
        assertSame(ads.get(0), out.get(20));

        // With the flag false the TAB ad is skipped and WEB takes every ad place, so the size
        // stays 28.
        out = new NewsManagerViewModel().manageData(ads, new ArrayList<>(items), false);
        assertEquals(28, out.size());
        for (int i : new int[]{0, 10, 20}) assertEquals("WEB", out.get(i).kind);

        // No news gives no rows at all, ads included.
        assertTrue(new NewsManagerViewModel().manageData(ads, new ArrayList<>(), true).isEmpty());
        // A null ad list is accepted and yields just the 25 sorted news.
        assertEquals(25, new NewsManagerViewModel().manageData(null, new ArrayList<>(items), true).size());
    }
}
