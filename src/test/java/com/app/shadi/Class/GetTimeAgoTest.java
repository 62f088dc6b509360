/*
 * Checks the wording GetTimeAgo.getTimeAgo gives for a past moment, from just now through minutes,
 * hours and yesterday to days, and that it gives null for a future or zero time.
 */
package com.app.shadi.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GetTimeAgoTest {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;

    private static String ago(long millis) {
        // Subtracts from the current clock so each case falls just inside its range.
        return GetTimeAgo.getTimeAgo(System.currentTimeMillis() - millis, null);
    }

    @Test
    public void wordsForEachRange() {
        assertEquals("just now", ago(30 * 1000));
        assertEquals("a minute ago", ago(MINUTE + 1000));
        assertEquals("2 minutes ago", ago(2 * MINUTE + 1000));
        assertEquals("49 minutes ago", ago(49 * MINUTE + 1000));
        assertEquals("an hour ago", ago(50 * MINUTE + 1000));
        assertEquals("an hour ago", ago(89 * MINUTE));
        // From 90 minutes whole hours are counted, so 90 minutes and 1 second gives 1, with the
        // plural wording even for one.
        assertEquals("1 hours ago", ago(90 * MINUTE + 1000));
        assertEquals("23 hours ago", ago(24 * HOUR - MINUTE));
        assertEquals("yesterday", ago(24 * HOUR + 1000));
        assertEquals("yesterday", ago(48 * HOUR - MINUTE));
        assertEquals("2 days ago", ago(48 * HOUR + 1000));
        // This time is in seconds rather than milliseconds, and it still reads as 3 minutes ago.
        assertEquals("3 minutes ago", GetTimeAgo.getTimeAgo(System.currentTimeMillis() / 1000 - 3 * 60 - 1, null));
    }

    @Test
    public void noWordsForAFutureOrUnsetTime() {
        assertNull(ago(-MINUTE));
        assertNull(GetTimeAgo.getTimeAgo(0, null));
    }
}
