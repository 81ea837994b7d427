package com.torbedor.iReader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Day gaps across a month end, the hour as text Integer.decode reads, and unparsable dates. */
public class DateTest {

    @Test
    public void daysAndHours() {
        assertEquals(2, DATE.compareYMD("2026-03-01", "2026-02-27"));
        assertEquals(-2, DATE.compareYMD("2026-02-27", "2026-03-01"));
        assertEquals(0, DATE.getDateLong("yesterday"));
        int hour = Integer.decode(DATE.getDateH());
        assertTrue(hour >= 0 && hour < 24);
        long noon = DATE.getDateLong("2026-05-04 12:30:00");
        assertEquals(DATE.getDateLong("2026-05-04"), DATE.getDayBegin(noon));
        assertTrue(DATE.isSameDayOfMillis(noon, DATE.getDayBegin(noon)));
    }
}
