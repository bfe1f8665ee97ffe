// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices and their colours.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    // Kept by reference: callers fill the list after constructing the set.
    private final List<PieEntry> entries;
    private int[] colors = {};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    /** Colour values, used in turn for the slices. */
    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    /** Colour resource ids, resolved through the context. */
    public void setColors(int[] colorResIds, Context context) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = context.getResources().getColor(colorResIds[i]);
        }
        colors = resolved;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.length == 0 ? Color.GRAY : colors[index % colors.length];
    }
}
