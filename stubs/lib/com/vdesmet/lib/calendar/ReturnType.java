// Stand-in for the holo-calendar library's ReturnType (com.vdesmet.lib.calendar): a day's marker colours and plan count.
package com.vdesmet.lib.calendar;

public class ReturnType {
    private final int[] colors;
    private final int count;

    public ReturnType(int[] colors, int count) {
        this.colors = colors;
        this.count = count;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCount() {
        return count;
    }
}
