/*
 * Pins the JVM's default zone to Asia/Shanghai for the whole class. It checks TimeUtil's wording
 * for times today and yesterday, which at() builds from the current local date.
 */
package com.melteno.apps.pighouse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/** The time rules of the app's lists, on a phone set to China's time. */
public class TimeUtilTest {

    private static TimeZone zone;

    @BeforeClass
    public static void chinaTime() {
        zone = TimeZone.getDefault();
        // setDefault changes the zone for the whole JVM, which is why restoreTime puts the saved
        // zone back after the class.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @AfterClass
    public static void restoreTime() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void afternoonTimesOfTodayAndYesterdayShowAsAfternoon() {
        assertEquals("15:30", TimeUtil.getDescriptionTime(at(0, 15, 30)));
        assertEquals("昨天 15:30", TimeUtil.getDescriptionTime(at(-1, 15, 30)));
    }

    @Test
    public void yesterdayIsYesterdayInLocalTime() {
        assertTrue(TimeUtil.isYesToday(at(-1, 9, 0)));
        // Two days back is not yesterday, even late in the evening.
        assertFalse(TimeUtil.isYesToday(at(-2, 20, 0)));
    }

    /** That time of the day so many days from today. */
    private static long at(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // add rolls over month ends, so at(-1, ...) on the first of a month lands on the last day
        // of the month before.
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
