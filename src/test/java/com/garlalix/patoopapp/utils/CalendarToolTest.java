/*
 * Checks that CalendarTool converts a date between the Gregorian and Iranian calendars in both
 * directions. Each helper builds a fresh CalendarTool, sets a date in one calendar and reads the
 * other calendar's formatted string.
 */
package com.garlalix.patoopapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarToolTest {

    private static String iranian(int year, int month, int day) {
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setGregorianDate(year, month, day);
        return calendarTool.getIranianDate();
    }

    private static String gregorian(int year, int month, int day) {
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setIranianDate(year, month, day);
        return calendarTool.getGregorianDate();
    }

    @Test
    public void convertsBothWaysOnKnownDatesAcrossTheNewYear() {
        assertEquals("1401/8/29", iranian(2022, 11, 20));
        assertEquals("2022-11-20 00:00", gregorian(1401, 8, 29));
        // 1401 is not leap: Esfand ends on its 29th, and 1402 starts on 21 March
        assertEquals("1401/12/29", iranian(2023, 3, 20));
        // The day after the last day of 1401 must be the first day of 1402, so this pins the year
        // boundary in both directions.
        assertEquals("1402/1/1", iranian(2023, 3, 21));
        assertEquals("2023-03-21 00:00", gregorian(1402, 1, 1));
    }
}
