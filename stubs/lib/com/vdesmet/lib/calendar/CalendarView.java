// Stand-in for the holo-calendar library's CalendarView (com.vdesmet.lib.calendar): a LinearLayout that shows
// the month of the first valid day as weekday headers over a grid of days, each with one marker per adapter colour.
package com.vdesmet.lib.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private Calendar firstValidDay;
    private DayAdapter dayAdapter;
    private OnDayClickListener onDayClickListener;
    private OnLongDayClickListener onLongDayClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the month of the given day; days before it are disabled. */
    public void setFirstValidDay(Calendar day) {
        firstValidDay = (Calendar) day.clone();
        firstValidDay.set(Calendar.HOUR_OF_DAY, 0);
        firstValidDay.set(Calendar.MINUTE, 0);
        firstValidDay.set(Calendar.SECOND, 0);
        firstValidDay.set(Calendar.MILLISECOND, 0);
        build();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setLongOnDayClickListener(OnLongDayClickListener listener) {
        onLongDayClickListener = listener;
    }

    public void setDayAdapter(DayAdapter adapter) {
        dayAdapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        if (firstValidDay == null) {
            return;
        }
        Context context = getContext();
        Calendar day = (Calendar) firstValidDay.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = day.getFirstDayOfWeek();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();

        LinearLayout header = newRow();
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            TextView text = newText(weekdays[dayOfWeek]);
            if (dayAdapter != null) {
                dayAdapter.updateHeaderTextView(text, dayOfWeek);
            }
            header.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int markerSize = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int cell = 0; cell < (offset + daysInMonth + 6) / 7 * 7; cell++) {
            if (cell % 7 == 0) {
                row = newRow();
            }
            int dayOfMonth = cell - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                row.addView(new View(context), new LayoutParams(0, 1, 1));
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            final long millis = day.getTimeInMillis();
            boolean enabled = !day.before(firstValidDay) && (dayAdapter == null || dayAdapter.isDayEnabled(millis));

            LinearLayout dayView = new LinearLayout(context);
            dayView.setOrientation(VERTICAL);
            dayView.setGravity(Gravity.CENTER_HORIZONTAL);
            dayView.setPadding(0, markerSize / 2, 0, markerSize / 2);
            TextView text = newText(String.valueOf(dayOfMonth));
            text.setMinimumWidth(markerSize * 5);
            text.setMinimumHeight(markerSize * 5);
            if (!enabled) {
                text.setTextColor(Color.LTGRAY);
            }
            if (dayAdapter != null) {
                dayAdapter.updateTextView(text, millis);
            }
            dayView.addView(text);

            LinearLayout markers = new LinearLayout(context);
            markers.setGravity(Gravity.CENTER);
            markers.setMinimumHeight(markerSize + 2);
            if (enabled && dayAdapter != null) {
                ReturnType type = dayAdapter.getCategoryColors(millis);
                int[] colors = type == null ? null : type.getColors();
                for (int i = 0; colors != null && i < colors.length; i++) {
                    View marker = new View(context);
                    marker.setBackgroundColor(colors[i]);
                    LayoutParams params = new LayoutParams(markerSize, markerSize);
                    params.setMargins(1, 1, 1, 1);
                    markers.addView(marker, params);
                }
            }
            dayView.addView(markers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            if (enabled) {
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDayClickListener != null) {
                            onDayClickListener.onDayClick(millis);
                        }
                    }
                });
                dayView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onLongDayClickListener != null && onLongDayClickListener.onLongDayClick(millis, v);
                    }
                });
            }
            row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(4, 4, 4, 4);
        return view;
    }
}
