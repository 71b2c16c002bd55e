/*
 * Pins the time rules of TimeUtils using fixed local times built by at(). Times from midnight up
 * to but not including 06:00 count as after midnight. isOnNow includes both the start and the end
 * instant and is false without an end. isStartingSoon accepts only future starts inside the given
 * window (300 here admits 3 minutes ahead but not 10) and returns false for text that is not a
 * time.
 */
package com.norrirex.utils;

import static com.norrirex.AppStart.minutesFromNow;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtilsTest {

    private static Date at(String time) throws ParseException {
        // SimpleDateFormat without a set zone parses in the JVM's default zone, so these are local
        // clock times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
    }

    @Test
    public void earlyMorningBelongsToTheNightBefore() throws ParseException {
        assertEquals(true, TimeUtils.isAfterMidnight(at("2026-12-20 00:30")));
        assertEquals(true, TimeUtils.isAfterMidnight(at("2026-12-20 05:59")));
        assertEquals(false, TimeUtils.isAfterMidnight(at("2026-12-20 06:00")));
        // 23:30 the evening before is not after midnight, so the rule goes by clock hour, not by
        // date.
        assertEquals(false, TimeUtils.isAfterMidnight(at("2026-12-19 23:30")));
    }

    @Test
    public void onNowIncludesStartAndEndAndStartingSoonLooksAhead() throws ParseException {
        Date now = at("2026-12-18 19:00");
        assertEquals(true, TimeUtils.isOnNow(now, "2026-12-18 19:00:00", "2026-12-18 20:00:00"));
        assertEquals(true, TimeUtils.isOnNow(now, "2026-12-18 18:00:00", "2026-12-18 19:00:00"));
        assertEquals(false, TimeUtils.isOnNow(now, "2026-12-18 19:01:00", "2026-12-18 20:00:00"));
        // A null end makes isOnNow false even though the start lies in the past.
        assertEquals(false, TimeUtils.isOnNow(now, "2026-12-18 18:00:00", null));

        assertEquals(true, TimeUtils.isStartingSoon(minutesFromNow(3), 300));
        assertEquals(false, TimeUtils.isStartingSoon(minutesFromNow(10), 300));
        // A start two minutes ago is not starting soon.
        assertEquals(false, TimeUtils.isStartingSoon(minutesFromNow(-2), 300));
        assertEquals(false, TimeUtils.isStartingSoon("soon", 300));
    }
}
