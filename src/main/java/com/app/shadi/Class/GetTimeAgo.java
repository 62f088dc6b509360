/*
 * Turns an epoch time given in seconds or milliseconds into a phrase relative to now, choosing the
 * phrase by how far back the time lies. It returns null for a time in the future or at or below
 * zero.
 */
package com.app.shadi.Class;

import android.content.Context;

/**
 * Turns a last-seen time into words such as "5 minutes ago".
 */
public class GetTimeAgo {

    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(long time, Context ctx) {

        // a time under 10^12 is in seconds
        if (time < 1000000000000L) {
            // Scaled to milliseconds so that every band below compares in one unit.
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Whole minutes come from integer division: a difference of 300,500 ms gives 300,500 /
            // 60,000 = 5, so "5 minutes ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
