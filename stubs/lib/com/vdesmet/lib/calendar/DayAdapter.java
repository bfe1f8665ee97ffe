// Stand-in for the holo-calendar library's DayAdapter (com.vdesmet.lib.calendar), written from the app's callers.
package com.vdesmet.lib.calendar;

import android.widget.TextView;

public interface DayAdapter {
    /** Marker colours of the day at local midnight dayInMillis. */
    ReturnType getCategoryColors(long dayInMillis);

    boolean isDayEnabled(long dayInMillis);

    /** Styles the day's number. */
    void updateTextView(TextView textView, long dayInMillis);

    /** Styles a weekday header; dayOfWeek is Calendar.SUNDAY..SATURDAY. */
    void updateHeaderTextView(TextView textView, int dayOfWeek);
}
