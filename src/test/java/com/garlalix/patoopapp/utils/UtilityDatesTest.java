/*
 * Checks Utility's date handling under a fixed GMT+03:30 default zone. checkDateFormat normalises
 * the date strings that different sources supply into an RFC 822 style string. stringDateFormater
 * turns a relative phrase into a date, and timeDifferentiation turns a date string back into a
 * relative phrase. The zone is swapped before each test and restored after it, because the
 * converted output depends on the JVM default zone.
 */
package com.garlalix.patoopapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date rules the news and video rows rest on, in the forms their sources give. */
@RunWith(RobolectricTestRunner.class)
public class UtilityDatesTest {
    private TimeZone zone;

    @Before
    public void tehran() {
        zone = TimeZone.getDefault();
        // A fixed offset rather than a region zone keeps daylight rules out, and it is the zone
        // named by the expected GMT+03:30 suffixes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void checkDateFormatKeepsRfc822AndConvertsTheOtherSourceFormats() {
        // RSS pubDate: kept as it is
        assertEquals("Mon, 01 Jan 2024 10:00:00 GMT", Utility.checkDateFormat("Mon, 01 Jan 2024 10:00:00 GMT"));
        assertEquals("Tue, 02 Jan 2024 10:00:00 +0330", Utility.checkDateFormat("Tue, 02 Jan 2024 10:00:00 +0330"));
        // other forms come out in the device's zone
        assertEquals("Mon, 01 Jan 2024 13:30:00 GMT+03:30", Utility.checkDateFormat("1 Jan 2024 10:00:00 GMT"));
        // The slash form is read month first, so 01/02 is the second day of January, and its time
        // is taken as local.
        assertEquals("Tue, 02 Jan 2024 10:30:00 GMT+03:30", Utility.checkDateFormat("01/02/2024 - 10:30"));
        // 08:30 UTC plus the 3:30 offset gives 12:00 local.
        assertEquals("Wed, 03 Jan 2024 12:00:00 GMT+03:30", Utility.checkDateFormat("2024-01-03T08:30:00 UTC"));
        // Aparat create_date, tarafdari timeago
        assertEquals("Mon, 01 Jan 2024 10:00:00 GMT+03:30", Utility.checkDateFormat("2024-01-01 10:00:00"));
        assertEquals("Mon, 01 Jan 2024 10:00:00 GMT+03:30", Utility.checkDateFormat("2024-01-01 10:00"));
        // A string in none of the known forms comes back empty instead of raising.
        assertEquals("", Utility.checkDateFormat("دیروز ساعت ۱۰"));
    }

    @Test
    public void timeDifferentiationGivesBackTheVarzesh3PhrasesAndReadsFeedDates() {
        // varzesh3 pages: phrase -> stringDateFormater -> checkDateFormat -> timeDifferentiation
        String[][] phrases = {{"5 دقیقه پیش", "5 دقیقه پیش "}, {"۲ ساعت پیش", "2 ساعت پیش "},
                {"دیروز", "دیروز"}, {"3 روز پیش", "3 روز پیش "}};
        for (String[] p : phrases) {
            // Each phrase goes to a date and back again. Persian digits come out as Latin digits,
            // and counted phrases gain a trailing space, while the one-word phrase stays bare.
            // p[0] doubles as the assertion message.
            String stored = Utility.checkDateFormat(Utility.stringDateFormater(p[0]));
            assertEquals(p[0], p[1], Utility.timeDifferentiation(stored));
        }
        // Only the suffix is checked for seconds, because the count can move while the test runs.
        // This phrase skips checkDateFormat.
        assertTrue(Utility.timeDifferentiation(Utility.stringDateFormater("40 ثانیه پیش")).endsWith(" ثانیه پیش "));

        // These dates are formatted in GMT in the same form checkDateFormat keeps, and they are
        // derived from the real clock.
        SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        rfc.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // The extra minute keeps each value off the hour or day boundary. For example, 7 hours and
        // 1 minute back gives 7 hours, and 30 hours back falls on the previous day.
        assertEquals("7 ساعت پیش ", Utility.timeDifferentiation(rfc.format(new Date(now - 7 * 3600_000L - 60_000))));
        assertEquals("دیروز", Utility.timeDifferentiation(rfc.format(new Date(now - 30 * 3600_000L))));
        assertEquals("10 روز پیش ", Utility.timeDifferentiation(rfc.format(new Date(now - 10 * 86400_000L - 60_000))));
    }
}
