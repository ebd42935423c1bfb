package com.garlalix.patoopapp.utils;

import java.util.Locale;

/**
 * Converts dates between the Gregorian and the Iranian (Solar Hijri) calendars. Set a date in
 * one calendar, then read it in the other. Both go through the Julian day number; the Iranian
 * leap years follow the astronomical calendar by its known break years (valid for the years
 * -61 to 3177 of the Iranian calendar).
 */
public class CalendarTool {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private int gregorianYear, gregorianMonth, gregorianDay;
    private int iranianYear, iranianMonth, iranianDay;

    public void setGregorianDate(int year, int month, int day) {
        toIranian(gregorianToJdn(year, month, day));
    }

    public void setIranianDate(int year, int month, int day) {
        iranianYear = year;
        iranianMonth = month;
        iranianDay = day;
        int[] first = iranianYearStart(year);
        int jdn = gregorianToJdn(first[0], 3, first[1]) + (month - 1) * 31 - (month / 7) * (month - 7) + day - 1;
        toGregorianFields(jdn);
    }

    /**
     * "year/month/day" without leading zeros, e.g. "1401/8/29".
     */
    public String getIranianDate() {
        return iranianYear + "/" + iranianMonth + "/" + iranianDay;
    }

    /**
     * "yyyy-MM-dd 00:00", one of the forms Utility.checkDateFormat reads; the calendars give no
     * time of day.
     */
    public String getGregorianDate() {
        return String.format(Locale.US, "%04d-%02d-%02d 00:00", gregorianYear, gregorianMonth, gregorianDay);
    }

    /**
     * Returns {Gregorian year in which the Iranian year starts, day of March of its 1 Farvardin,
     * years since the last leap year (0: this year is leap)}.
     */
    private static int[] iranianYearStart(int iranianYear) {
        int gregorianYear = iranianYear + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (iranianYear < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = iranianYear - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        int leapG = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{gregorianYear, march, leap};
    }

    private void toIranian(int jdn) {
        toGregorianFields(jdn);
        int year = gregorianYear - 621;
        int[] start = iranianYearStart(year);
        int k = jdn - gregorianToJdn(gregorianYear, 3, start[1]);
        if (k >= 0) {
            if (k <= 185) {
                iranianYear = year;
                iranianMonth = 1 + k / 31;
                iranianDay = k % 31 + 1;
                return;
            }
            k -= 186;
        } else {
            // the last days of the year before, which has 30 days in Esfand when it is leap
            year--;
            k += 179;
            if (start[2] == 1) {
                k++;
            }
        }
        iranianYear = year;
        iranianMonth = 7 + k / 30;
        iranianDay = k % 30 + 1;
    }

    private static int gregorianToJdn(int year, int month, int day) {
        int d = (year + (month - 8) / 6 + 100100) * 1461 / 4
                + (153 * ((month + 9) % 12) + 2) / 5
                + day - 34840408;
        return d - (year + 100100 + (month - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private void toGregorianFields(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        gregorianDay = i % 153 / 5 + 1;
        gregorianMonth = i / 153 % 12 + 1;
        gregorianYear = j / 1461 - 100100 + (8 - gregorianMonth) / 6;
    }
}
