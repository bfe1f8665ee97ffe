// Stand-in for the holo-calendar library's OnDayClickListener (com.vdesmet.lib.calendar).
package com.vdesmet.lib.calendar;

public interface OnDayClickListener {
    /** dayInMillis is the tapped day at local midnight. */
    void onDayClick(long dayInMillis);
}
