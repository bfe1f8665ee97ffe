// Stand-in for the holo-calendar library's long-press listener (com.vdesmet.lib.calendar).
package com.vdesmet.lib.calendar;

import android.view.View;

public interface OnLongDayClickListener {
    /** dayInMillis is the pressed day at local midnight, view is that day's cell. */
    boolean onLongDayClick(long dayInMillis, View view);
}
