/*
 * Shows one day of an employee's monthly call plan on a WeekView calendar and reads and writes the
 * plan rows through the `database` helper. The shown day is kept in SharedPreferences under "date"
 * as a "yyyy-MM-dd HH:mm:ss.SSS" string. Many handlers re-parse that string rather than rely on
 * the calender field, and month-scoped queries use the first of that month formatted "MM-dd-yyyy".
 * WeekView pulls events through onMonthChange, which getNewEvents builds from plan rows. Taps open
 * ShowDialog to create or update a plan, and long presses delete one. The copy menu opens a date
 * picker whose listener lists that day's plans, and copydata inserts the checked ones onto the
 * shown day. mNewEvents mirrors what WeekView was given and is edited after each insert, update or
 * delete, before notifyDatasetChanged.
 */
package com.application.bmc.nawanlabplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.bmc.nawanlabplanner.GetterSetter.Products;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own month loader and its own handler for empty-area taps, event taps and
 * event long presses, so every WeekView callback lands in a method of this class.
 */
public class DayView extends AppCompatActivity
        implements MonthLoader.MonthChangeListener, WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {
    private WeekView mWeekView;
    /**
     * Set in onCreate to the last day of the month current at launch, and later cloned as a
     * fallback value in several handlers before they re-parse the "date" preference.
     */
    Calendar calendar;
    private int year;
    private int month;
    private int day;
    Calendar currentDate;
    long lastDateofMonth;
    /**
     * Holds the day WeekView currently shows; the scroll listener and onCreate assign it,
     * onMonthChange compares against its year and month, and getNewEvents moves it to the first of
     * its month.
     */
    Calendar calender;

    EditText description;
    SharedPreferences sharedPreferences;
    LinearLayout parentLayout;
    /**
     * Mirror of the events handed to WeekView for the shown month; onMonthChange clears it,
     * getNewEvents refills it, and the save, update, delete and copy paths add, replace or remove
     * single entries.
     */
    private ArrayList<WeekViewEvent> mNewEvents;
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    int CallsColor = Color.parseColor("#33B5E5");
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int LeaveColor = Color.parseColor("#99CC00");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");

    /**
     * act, activityIds and activityColors are parallel arrays. Index 0 is the "Select Activity"
     * prompt with id -1 and color -1. Indexes 1 to 5 map Call to 5, Marketing Activity to 6, Leave
     * to 7, Manager Meeting to 8 and Public Holiday to 12.
     */
    String[] act = {"Select Activity", "Call", "Marketing Activity", "Leave", "Manager Meeting", "Public Holiday"};
    /**
     * Lookups go both ways: by name to find an index into activityIds and activityColors, and by
     * index from actIds to recover the name of a stored activity id.
     */
    List<String> activityList = Arrays.asList(act);

    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);
    /**
     * Instance fields are initialized in textual order, so the five color fields declared above
     * already hold their parsed values when this array is built; moving this line above them would
     * fill it with zeros.
     */
    Integer[] activityColors = {-1, CallsColor, MarketingActivityColor, LeaveColor, MeetingColor, PublicHolidayColor};
    /**
     * Set to false just before the scroll listener calls goToDate itself, so that the
     * first-visible-day change caused by that jump is swallowed once instead of being treated as a
     * new user scroll.
     */
    boolean flag = true;
    /**
     * starttime and endtime are positions in the start and end spinners; startime and endime are
     * one-shot guards that, when false, make the matching spinner listener skip its adjustment
     * once because the selection was set by code.
     */
    int starttime = 0, endtime = 0;
    boolean startime = true, endime = true;

    /**
     * stet and stet1 are rebuilt by FillStEt with a prompt at index 0 followed by the same 65 time
     * labels, so a given index means the same clock time in both lists.
     */
    ArrayList<String> stet = new ArrayList<>();
    ArrayList<String> stet1 = new ArrayList<>();

    /**
     * Parallel lists for the bricks spinner: index 0 is the "Select Bricks" prompt in both, and
     * brickid.get(i) is the id of the label bricks.get(i).
     */
    ArrayList<String> brickid = new ArrayList<>();
    ArrayList<String> bricks = new ArrayList<>();

    /**
     * Parallel lists rebuilt whenever the doctor spinner is refilled; index 0 of each is a
     * placeholder ("Select Doctor" or "-"), and position i of the doctor spinner reads doctorid,
     * doctorbricksid, ComplainName and lastcomment at the same i.
     */
    ArrayList<String> doctclass = new ArrayList<>();
    ArrayList<String> doctclassid = new ArrayList<>();
    ArrayList<String> doctorid = new ArrayList<>();
    ArrayList<String> doctors = new ArrayList<>();
    ArrayList<String> doctorbricksid = new ArrayList<>();
    ArrayList<String> ComplainName = new ArrayList<>();
    ArrayList<String> lastcomment = new ArrayList<>();

    /**
     * Parallel product lists shared by all four product spinners; index 0 is "Select Product" with
     * id "-1", the same marker written into the saved product-id string for an empty slot.
     */
    ArrayList<String> productId = new ArrayList<>();
    ArrayList<String> productName = new ArrayList<>();
    Spinner sTime, eTime, activity, doctorbricks, doctorclass, doctor, product_one, product_two, product_three, product_four;
    TextView txtBricks, visitComment, visitRemarks;
    int startHourint, startMinutesint, endHourint, endMinutesint;
    String userEvent;
    /**
     * This field is reassigned to a new formatter with the same pattern in many handlers, and
     * getNewEvents parses stored start and end times with whichever instance it holds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * First day of the shown month as "MM-dd-yyyy", set by FillPlanData and reused by the brick
     * and class listeners so their doctor queries stay in the same month.
     */
    String dateStringFilter = "";

    /**
     * Each flag lets the first position-0 callback of its spinner only arm the flag instead of
     * reloading the full doctor list, which keeps a doctor list and selection that were just set
     * up.
     */
    boolean bricksFlag = false, classFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayview_layout);
        // Preference file "NawanPlanner" in private mode. "empid" is the employee id passed to
        // every query, and "date" is the shown day.
        sharedPreferences = getSharedPreferences("NawanPlanner", MODE_PRIVATE);
        mWeekView = (WeekView) findViewById(R.id.weekView);

        // A fresh instance is needed because the date fields are read from it first and it is then
        // moved to the month end on the following lines.
        calendar = Calendar.getInstance();
        // Get current year, month and day.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // After this line calendar points at the last day of the current month. year, month and day
        // were read first, so the copy-plan date picker still opens on today.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Millisecond value of the last day of the current month at the current time of day.
        lastDateofMonth = calendar.getTimeInMillis();
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        // Keeps scrolling inside one month: a change of month snaps the view back, while any other
        // change stores the new day as the shown date.
        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                // On the first callback there is no previous day, so nothing is stored until the
                // user or code moves the view.
                if (oldFirstVisibleDay != null) {
                    // A false flag means this change came from the goToDate call below; the else
                    // branch consumes it and re-arms the flag for the next real scroll.
                    if (flag) {
                        if (newFirstVisibleDay.get(Calendar.MONTH) < oldFirstVisibleDay.get(Calendar.MONTH) || newFirstVisibleDay.get(Calendar.MONTH) > oldFirstVisibleDay.get(Calendar.MONTH)) {
                            // Scrolling into another month is not allowed; go back to the previous day
                            flag = false;
                            // Cloned so that later edits to calender, such as getNewEvents setting
                            // the day to 1, do not alter the calendar object WeekView passed in.
                            calender = (Calendar) oldFirstVisibleDay.clone();
                            mWeekView.goToDate(oldFirstVisibleDay);
                            String date = sdf.format(oldFirstVisibleDay.getTime());

                            // commit writes synchronously, so the very next read of "date" by a
                            // dialog or menu handler already sees this day.
                            sharedPreferences.edit().putString("date", date).commit();
                        } else {
                            calender = (Calendar) newFirstVisibleDay.clone();
                            String date = sdf.format(newFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date", date).commit();

                        }

                    } else {
                        flag = true;
                    }
                }

            }
        });
        mNewEvents = new ArrayList<>();
        // One visible day, scrolled to 08:00, which is also the first slot offered by the time
        // spinners.
        mWeekView.setNumberOfVisibleDays(1);
        mWeekView.goToHour(8);
        // Gap and text sizes are given in dp and sp and converted to pixels for the current screen
        // density, since WeekView takes raw pixel values.
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        // Reopens the last shown day. If the stored string fails to parse, calender keeps the
        // current moment from getInstance and the view goes to today.
        if (sharedPreferences.contains("date")) {
            try {
                calender = Calendar.getInstance();
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                calender.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                mWeekView.goToDate(calender);
            } catch (ParseException e) {
                e.printStackTrace();
                mWeekView.goToDate(calender);
            }

        }
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        if ((newYear == calender.get(Calendar.YEAR)) && (newMonth == calender.get(Calendar.MONTH) + 1)) {
            // Cleared before reloading so that mNewEvents holds only the rows just read, not
            // leftovers from an earlier load.
            mNewEvents.clear();
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
            events.addAll(getNewEvents(newYear, newMonth));
            return events;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Queries every plan row from the first of the month at 00:00:00.000 to the last day at
     * 23:59:59 and turns each into a colored WeekViewEvent. Columns used: 0 event id, 3 and 4
     * start and end timestamps, 6 activity id, 7 doctor id.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int year, int month) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so the 1-based month from WeekView is lowered by one here.
        startTime.set(Calendar.MONTH, month - 1);
        startTime.set(Calendar.DAY_OF_MONTH, 1);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        Calendar endTime = (Calendar) startTime.clone();
        // getActualMaximum yields 28 to 31 for the month being loaded, so the range ends on that
        // month's real last day.
        endTime.set(Calendar.DAY_OF_MONTH, endTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);
        // Select the particular month's data
        ArrayList<WeekViewEvent> events = new ArrayList<>();
        ArrayList<ArrayList<String>> callDetails = getCallDetailsByStartandEndTime(startTime, endTime);
        for (int i = 0; i < callDetails.size(); i++) {
            ArrayList<String> callDetailsProperty = callDetails.get(i);
            int activityid = Integer.valueOf(callDetailsProperty.get(6));
            // Activity id to name to color in two lookups. Example: stored id 7 is at index 3 of
            // actIds, which is "Leave", and index 3 of activityColors is LeaveColor.
            String activityName = activityList.get(actIds.indexOf(activityid));
            int eventColor = activityColors[activityList.indexOf(activityName)];
            //Fetch Start Date and end Date time
            Calendar startTime1 = Calendar.getInstance();
            Calendar endTime1 = Calendar.getInstance();
            try {
                // Start and end strings are parsed with the "yyyy-MM-dd HH:mm:ss.SSS" pattern;
                // when parsing throws, the exception is swallowed and the calendar keeps the
                // current time.
                startTime1.setTime(sdf.parse(callDetailsProperty.get(3)));
                endTime1.setTime(sdf.parse(callDetailsProperty.get(4)));
            } catch (Exception e) {
                e.getStackTrace();
            }

            // Moves the shared calender to the first of its month so the formatted "MM-dd-yyyy"
            // string is the month key the doctor lookup expects.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            String date = new SimpleDateFormat("MM-dd-yyyy").format(calender.getTime());
            database Database = new database(this);
            Database.open();
            // Looks up the row's doctor id (column 7) for this month and employee; a database
            // connection is opened and closed for every plan row.
            ArrayList<ArrayList<String>> doctorlst = Database.getDoctorByDateAndID(date, callDetailsProperty.get(7), sharedPreferences.getString("empid", null));
            String doctorname = "";
            // When several rows come back, the last one's column 2 wins; with none, the title
            // keeps an empty doctor name.
            for (int j = 0; j < doctorlst.size(); j++) {
                doctorname = doctorlst.get(j).get(2);
            }
            Database.close();
            // Title order is activity name, doctor name, then the time range from getEventTitle;
            // column 0 becomes the event id that click, long press and update use to address the
            // row.
            WeekViewEvent event = new WeekViewEvent(Integer.valueOf(callDetailsProperty.get(0)), activityName + " " + doctorname + " " + getEventTitle(startTime1, endTime1), startTime1, endTime1);
            event.setColor(eventColor);
            events.add(event);
        }
        // Appended after the clear in onMonthChange, so mNewEvents matches the returned list for
        // the month.
        mNewEvents.addAll(events);
        return events;
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        Calendar currentDates = (Calendar) calendar.clone();
        try {
            Calendar calendar1 = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            calendar1.setTime((sdf.parse(sharedPreferences.getString("date", ""))));

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        database Database = new database(this);
        Database.open();
        SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("MM-dd-yyyy");
        // calnder ends at the first of the shown month, and its "MM-dd-yyyy" form is the month key
        // for getDoctors.
        Calendar calnder = (Calendar) calendar.clone();
        try {
            calnder = Calendar.getInstance();
            calnder.setTime(sdf.parse(sharedPreferences.getString("date", null)));
            calnder.set(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String realDateStringData = simpleDateFormatNew.format(calnder.getTime());
        ArrayList<ArrayList<String>> doctors = Database.getDoctors(realDateStringData, sharedPreferences.getString("empid", null));
        Database.close();
        // A non-empty doctor list is the only gate here; the month's plan status is checked later
        // by ShowDialog, which may hide Save.
        if (doctors.size() != 0) {
            ShowDialog("Event Create", null, "Save");
        } else {
            Toast.makeText(DayView.this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // action_event repeats the empty-tap flow; action_copy checks doctors and the month status
        // before opening the copy date picker.
        switch (id) {
            case R.id.action_event: {
                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    Calendar calendar1 = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    calendar1.setTime((sdf.parse(sharedPreferences.getString("date", ""))));

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                database Database = new database(this);
                Database.open();
                SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("MM-dd-yyyy");
                Calendar calnder = (Calendar) calendar.clone();
                try {
                    calnder = Calendar.getInstance();
                    calnder.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    calnder.set(Calendar.DAY_OF_MONTH, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String realDateStringData = simpleDateFormatNew.format(calnder.getTime());
                // Same month-key query as in onEmptyViewClicked, so both entry points allow or
                // refuse plan creation alike.
                ArrayList<ArrayList<String>> doctors = Database.getDoctors(realDateStringData, sharedPreferences.getString("empid", null));
                Database.close();
                if (doctors.size() != 0) {
                    ShowDialog("Event Create", null, "Save");
                } else {
                    Toast.makeText(DayView.this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case R.id.action_copy: {
                Calendar currentdate = (Calendar) calendar.clone();
                try {
                    currentdate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentdate.setTime((sdf.parse(sharedPreferences.getString("date", ""))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                database Database = new database(this);
                Database.open();
                SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("MM-dd-yyyy");
                Calendar calnder = (Calendar) calendar.clone();
                try {
                    calnder = Calendar.getInstance();
                    calnder.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    calnder.set(Calendar.DAY_OF_MONTH, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String realDateStringData = simpleDateFormatNew.format(calnder.getTime());

                ArrayList<ArrayList<String>> doctors = Database.getDoctors(realDateStringData, sharedPreferences.getString("empid", null));
                Database.close();
                if (doctors.size() != 0) {
                    // getCallPlannerMonthDetails moves currentdate to the first of the month at
                    // midnight; that is harmless here because currentdate is not used again.
                    ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(currentdate);
                    if (planstatus.size() != 0) {
                        // Column 4 of the status row equal to 0 blocks copying and shows column 6
                        // as the status text; any other value, or no status row at all, opens the
                        // date picker.
                        if (Integer.valueOf(planstatus.get(0).get(4)) == 0) {
                            View view = getWindow().getDecorView();
                            Snackbar mySnackbar = Snackbar.make(view, "Plan Status is " + planstatus.get(0).get(6), Snackbar.LENGTH_SHORT);
                            View sbView = mySnackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.ColorAccent));//change Snackbar's background color;
                            mySnackbar.show();
                        } else {
                            // Uses the Activity-managed dialog mechanism: onCreateDialog builds
                            // the picker for id 999 on first use and later calls show the same
                            // instance again.
                            showDialog(999);
                        }
                    } else {
                        showDialog(999);

                    }
                } else {
                    Toast.makeText(DayView.this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                }

                return true;
            }
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        ShowDialog("Event Update", event, "Update");
    }


    /**
     * Formats both times as zero-padded 24-hour clock values. Example: 09:15 to 10:00 gives
     * "09:15:00 - 10:00:00".
     */
    private String getEventTitle(Calendar startTime, Calendar endTime) {
        return String.format("%02d:%02d:%02d - %02d:%02d:%02d", startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
    }

    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {

        Calendar currentDate = (Calendar) calendar.clone();
        try {
            currentDate = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime((sdf.parse(sharedPreferences.getString("date", ""))));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Passed a calendar parsed from "date", which this call then moves to the first of its
        // month.
        ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(currentDate);
        if (planstatus.size() != 0) {
            if (Integer.valueOf(planstatus.get(0).get(4)) != 0) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
// set title
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setView(view);
                TextView txtContent = (TextView) view.findViewById(R.id.content);
                txtContent.setText("Are you sure you want to delete this event?");
// set positive button: Yes message
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                database Database = new database(DayView.this);
                                Database.open();
                                // Removes the stored plan by event id and employee before the
                                // in-memory event is dropped, so a reload cannot bring it back.
                                Database.deletePlan(String.valueOf(event.getId()), sharedPreferences.getString("empid", null));
                                Database.close();
                                // Updates the cached list and asks WeekView to redraw; WeekView
                                // then calls onMonthChange again, which rebuilds the events from
                                // the database.
                                mNewEvents.remove(event);
                                mWeekView.notifyDatasetChanged();
                                Toast.makeText(DayView.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
                            }
                        });

// set negative button: No message
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Only the Yes and No buttons close the confirmation; a tap outside is ignored.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(DayView.this, MainScreen.class);
        startActivity(in);
        finish();
    }

    /**
     * Fills both time spinners with 15-minute slots from 08:00 to 23:45 plus a final 23:59, and
     * couples them so the end stays after the start. The lists are rebuilt on every call because
     * ShowDialog inflates new spinners each time.
     */
    private void FillStEt(final Spinner st, final Spinner et) {
        stet = new ArrayList<>();
        stet.add(0, "Select Start Time");
        stet.add("08:00:00");
        stet.add("08:15:00");
        stet.add("08:30:00");
        stet.add("08:45:00");
        stet.add("09:00:00");
        stet.add("09:15:00");
        stet.add("09:30:00");
        stet.add("09:45:00");
        stet.add("10:00:00");
        stet.add("10:15:00");
        stet.add("10:30:00");
        stet.add("10:45:00");
        stet.add("11:00:00");
        stet.add("11:15:00");
        stet.add("11:30:00");
        stet.add("11:45:00");
        stet.add("12:00:00");
        stet.add("12:15:00");
        stet.add("12:30:00");
        stet.add("12:45:00");
        stet.add("13:00:00");
        stet.add("13:15:00");
        stet.add("13:30:00");
        stet.add("13:45:00");
        stet.add("14:00:00");
        stet.add("14:15:00");
        stet.add("14:30:00");
        stet.add("14:45:00");
        stet.add("15:00:00");
        stet.add("15:15:00");
        stet.add("15:30:00");
        stet.add("15:45:00");
        stet.add("16:00:00");
        stet.add("16:15:00");
        stet.add("16:30:00");
        stet.add("16:45:00");
        stet.add("17:00:00");
        stet.add("17:15:00");
        stet.add("17:30:00");
        stet.add("17:45:00");
        stet.add("18:00:00");
        stet.add("18:15:00");
        stet.add("18:30:00");
        stet.add("18:45:00");
        stet.add("19:00:00");
        stet.add("19:15:00");
        stet.add("19:30:00");
        stet.add("19:45:00");
        stet.add("20:00:00");
        stet.add("20:15:00");
        stet.add("20:30:00");
        stet.add("20:45:00");
        stet.add("21:00:00");
        stet.add("21:15:00");
        stet.add("21:30:00");
        stet.add("21:45:00");
        stet.add("22:00:00");
        stet.add("22:15:00");
        stet.add("22:30:00");
        stet.add("22:45:00");
        stet.add("23:00:00");
        stet.add("23:15:00");
        stet.add("23:30:00");
        stet.add("23:45:00");
        stet.add("23:59:00");

        stet1 = new ArrayList<>();
        stet1.add(0, "Select End Time");
        stet1.add("08:00:00");
        stet1.add("08:15:00");
        stet1.add("08:30:00");
        stet1.add("08:45:00");
        stet1.add("09:00:00");
        stet1.add("09:15:00");
        stet1.add("09:30:00");
        stet1.add("09:45:00");
        stet1.add("10:00:00");
        stet1.add("10:15:00");
        stet1.add("10:30:00");
        stet1.add("10:45:00");
        stet1.add("11:00:00");
        stet1.add("11:15:00");
        stet1.add("11:30:00");
        stet1.add("11:45:00");
        stet1.add("12:00:00");
        stet1.add("12:15:00");
        stet1.add("12:30:00");
        stet1.add("12:45:00");
        stet1.add("13:00:00");
        stet1.add("13:15:00");
        stet1.add("13:30:00");
        stet1.add("13:45:00");
        stet1.add("14:00:00");
        stet1.add("14:15:00");
        stet1.add("14:30:00");
        stet1.add("14:45:00");
        stet1.add("15:00:00");
        stet1.add("15:15:00");
        stet1.add("15:30:00");
        stet1.add("15:45:00");
        stet1.add("16:00:00");
        stet1.add("16:15:00");
        stet1.add("16:30:00");
        stet1.add("16:45:00");
        stet1.add("17:00:00");
        stet1.add("17:15:00");
        stet1.add("17:30:00");
        stet1.add("17:45:00");
        stet1.add("18:00:00");
        stet1.add("18:15:00");
        stet1.add("18:30:00");
        stet1.add("18:45:00");
        stet1.add("19:00:00");
        stet1.add("19:15:00");
        stet1.add("19:30:00");
        stet1.add("19:45:00");
        stet1.add("20:00:00");
        stet1.add("20:15:00");
        stet1.add("20:30:00");
        stet1.add("20:45:00");
        stet1.add("21:00:00");
        stet1.add("21:15:00");
        stet1.add("21:30:00");
        stet1.add("21:45:00");
        stet1.add("22:00:00");
        stet1.add("22:15:00");
        stet1.add("22:30:00");
        stet1.add("22:45:00");
        stet1.add("23:00:00");
        stet1.add("23:15:00");
        stet1.add("23:30:00");
        stet1.add("23:45:00");
        stet1.add("23:59:00");

        ArrayAdapter<String> startTimeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stet);
        ArrayAdapter<String> endTimeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stet1);

        // Resets positions and re-arms both guards for the new dialog, since the fields may still
        // hold values left from a previous dialog.
        starttime = 0;
        endtime = 0;
        startime = true;
        endime = true;

        st.setAdapter(startTimeAdapter);
        et.setAdapter(endTimeAdapter);

        st.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A false guard means code set this start selection (the Leave branch or the
                // update prefill), so the end spinner is left alone and the guard is re-armed at
                // the end.
                if (startime) {
                    starttime = position;
                    if (starttime != 0) {
                        // The end listener is muted before et.setSelection so the end change made
                        // here does not bounce back into the start spinner.
                        endime = false;
                        // 23:59 is the last slot (index 65), so no later end exists; start moves
                        // back to 23:45 at index 64 and end takes 23:59. Otherwise the end goes
                        // one slot later: start 09:00 at index 5 gives end 09:15 at index 6.
                        if (stet.size() == (starttime + 1)) {
                            st.setSelection(64);
                            endtime = starttime;
                        } else {
                            endtime = starttime + 1;
                        }
                        et.setSelection(endtime);
                    } else {
                        // Choosing the start prompt puts the end back to its prompt as well.
                        endime = false;
                        endtime = 0;
                        et.setSelection(endtime);
                    }
                }
                startime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        et.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the chosen end is not after the start, an end prompt clears the start, and
                // a real time is pushed one slot after the start. Example: start 10:00 at index 9
                // and a picked end of 09:30 at index 7 snap the end to 10:15 at index 10.
                if (endime) {
                    starttime = st.getSelectedItemPosition();
                    endtime = position;
                    if (endtime <= starttime) {
                        if (endtime == 0) {
                            // The start listener is muted so clearing the start here does not
                            // re-run its adjustment of the end spinner.
                            startime = false;
                            starttime = 0;
                            st.setSelection(starttime);
                        } else {
                            endime = false;
                            if (stet.size() == (starttime + 1)) {
                                endtime = starttime;
                            } else {
                                endtime = starttime + 1;
                            }
                            et.setSelection(endtime);
                        }
                    }
                }
                endime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Loads products, bricks, doctor classes and doctors of the shown month for the employee and
     * wires the spinners of the dialog. Choosing a brick or a class filters the doctor list and
     * resets the other filter; choosing a doctor fills the bricks, comment and remarks labels. The
     * four product spinners reject a product already picked in another one.
     */
    private void FillPlanData(final Spinner doctorbricks, final Spinner doctorclass, final Spinner doctor) {
        Calendar selectedmonth = (Calendar) calender.clone();
        try {
            selectedmonth = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            selectedmonth.setTime((sdf.parse(sharedPreferences.getString("date", ""))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Every query below is scoped to the first of the shown month, stored in dateStringFilter
        // for the listeners to reuse.
        selectedmonth.set(Calendar.DAY_OF_MONTH, 1);
        dateStringFilter = new SimpleDateFormat("MM-dd-yyyy").format(selectedmonth.getTime());
        database Database = new database(this);
        productId = new ArrayList<>();
        productName = new ArrayList<>();
        productName.add(0, "Select Product");
        productId.add(0, "-1");
        Database.open();
        List<Products> product = Database.getProducts(dateStringFilter, sharedPreferences.getString("empid", null));
        Database.close();
        for (int i = 0; i < product.size(); i++) {
            Products products1 = product.get(i);
            productId.add(products1.getProductId());
            productName.add(products1.getProductName());
        }

        // One adapter backs all four product spinners, so a given position names the same product
        // in each; the duplicate checks below compare positions on that basis.
        ArrayAdapter<String> productNameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productName);

        product_one.setAdapter(productNameAdapter);
        product_one.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For each of the other three spinners, getIndex finds the position of its current
                // label; a match with the picked position, other than the placeholder 0, resets
                // this spinner. Example: product_two on position 3 and product_one picked at 3
                // sends product_one back to 0 with a toast.
                String one = product_two.getSelectedItem().toString();
                String two = product_three.getSelectedItem().toString();
                String three = product_four.getSelectedItem().toString();
                List<Integer> num = new ArrayList<>();
                num.add(getIndex(product_two, one));
                num.add(getIndex(product_three, two));
                num.add(getIndex(product_four, three));
                for (int i = 0; i < num.size(); i++) {
                    if (num.get(i) != 0) {
                        if (num.get(i) == position) {
                            product_one.setSelection(0);
                            Toast.makeText(DayView.this, "This Cannot be selected", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        product_two.setAdapter(productNameAdapter);
        product_two.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String one = product_one.getSelectedItem().toString();
                String two = product_three.getSelectedItem().toString();
                String three = product_four.getSelectedItem().toString();
                List<Integer> num = new ArrayList<>();
                num.add(getIndex(product_one, one));
                num.add(getIndex(product_three, two));
                num.add(getIndex(product_four, three));
                for (int i = 0; i < num.size(); i++) {
                    if (num.get(i) != 0) {
                        if (num.get(i) == position) {
                            product_two.setSelection(0);
                            Toast.makeText(DayView.this, "This Cannot be selected", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        product_three.setAdapter(productNameAdapter);
        product_three.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String one = product_one.getSelectedItem().toString();
                String two = product_two.getSelectedItem().toString();
                String three = product_four.getSelectedItem().toString();
                List<Integer> num = new ArrayList<>();
                num.add(getIndex(product_one, one));
                num.add(getIndex(product_two, two));
                num.add(getIndex(product_four, three));
                for (int i = 0; i < num.size(); i++) {
                    if (num.get(i) != 0) {
                        if (num.get(i) == position) {
                            product_three.setSelection(0);
                            Toast.makeText(DayView.this, "This Cannot be selected", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        product_four.setAdapter(productNameAdapter);
        product_four.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String one = product_one.getSelectedItem().toString();
                String two = product_two.getSelectedItem().toString();
                String three = product_three.getSelectedItem().toString();
                List<Integer> num = new ArrayList<>();
                num.add(getIndex(product_one, one));
                num.add(getIndex(product_two, two));
                num.add(getIndex(product_three, three));
                for (int i = 0; i < num.size(); i++) {
                    if (num.get(i) != 0) {
                        if (num.get(i) == position) {
                            product_four.setSelection(0);
                            Toast.makeText(DayView.this, "This Cannot be selected", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        brickid = new ArrayList<>();
        bricks = new ArrayList<>();
        brickid.add(0, "Select Bricks");
        bricks.add(0, "Select Bricks");
        Database.open();
        // Brick rows supply the id in column 1 and the display name in column 2.
        ArrayList<ArrayList<String>> brick = Database.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid", null));
        Database.close();
        for (int i = 0; i < brick.size(); i++) {
            ArrayList<String> bricksproperty = brick.get(i);

            brickid.add(bricksproperty.get(1));
            bricks.add(bricksproperty.get(2));
        }
        ArrayAdapter<String> arr = new ArrayAdapter<>(this, R.layout.spinner_item, bricks);
        doctorbricks.setAdapter(arr);

        doctclassid = new ArrayList<>();
        doctclass = new ArrayList<>();
        doctclassid.add(0, "Select Doctor Class");
        doctclass.add(0, "Select Doctor Class");
        Database.open();
        // Doctor class rows use the same layout: id in column 1, name in column 2.
        ArrayList<ArrayList<String>> doctorClasses = Database.getDoctorClasses(dateStringFilter, sharedPreferences.getString("empid", null));
        Database.close();
        for (int j = 0; j < doctorClasses.size(); j++) {
            ArrayList<String> classproperty = doctorClasses.get(j);

            doctclassid.add(classproperty.get(1));
            doctclass.add(classproperty.get(2));
        }
        ArrayAdapter<String> arr1 = new ArrayAdapter<>(this, R.layout.spinner_item, doctclass);
        doctorclass.setAdapter(arr1);
        doctorbricks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real brick clears the class filter and reloads doctors for the brick id at the
                // same position in brickid; the class listener then sees position 0 with a brick
                // chosen and only sets classFlag.
                if (position != 0) {
                    doctorclass.setSelection(0);
                    doctorid = new ArrayList<>();
                    doctors = new ArrayList<>();
                    doctorbricksid = new ArrayList<>();
                    ComplainName = new ArrayList<>();
                    lastcomment = new ArrayList<>();
                    ComplainName.add(0, "-");
                    lastcomment.add(0, "-");
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorbricksid.add(0, "Select Doctor");
                    database Database = new database(DayView.this);
                    Database.open();
                    ArrayList<ArrayList<String>> Doctorlist = Database.getDoctorsByBrickId(dateStringFilter, brickid.get(position), sharedPreferences.getString("empid", null));
                    Database.close();
                    for (int j = 0; j < Doctorlist.size(); j++) {
                        ArrayList<String> doctorsproperty = Doctorlist.get(j);

                        doctorid.add(doctorsproperty.get(1));
                        // Doctor label is column 3, four spaces, then column 2; column 4 supplies
                        // the doctor's brick id and columns 5 and 6 the remarks and last comment.
                        doctors.add(doctorsproperty.get(3) + "    " + doctorsproperty.get(2));
                        doctorbricksid.add(doctorsproperty.get(4));
                        ComplainName.add(doctorsproperty.get(5));
                        lastcomment.add(doctorsproperty.get(6));
                    }
                    ArrayAdapter<String> arr1 = new ArrayAdapter<>(DayView.this, R.layout.spinner_item, doctors);
                    doctor.setAdapter(arr1);
                } else {
                    // Brick reset to the prompt with no class chosen reloads all doctors of the
                    // month, but only once bricksFlag is armed; the first such callback just arms
                    // it.
                    if (doctorclass.getSelectedItemPosition() == 0 && bricksFlag) {
                        doctorid = new ArrayList<>();
                        doctors = new ArrayList<>();
                        doctorbricksid = new ArrayList<>();
                        ComplainName = new ArrayList<>();
                        lastcomment = new ArrayList<>();
                        ComplainName.add(0, "-");
                        lastcomment.add(0, "-");
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");
                        doctorbricksid.add(0, "Select Doctor");
                        database Database = new database(DayView.this);
                        Database.open();
                        ArrayList<ArrayList<String>> Doctorlist = Database.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        Database.close();
                        for (int j = 0; j < Doctorlist.size(); j++) {
                            ArrayList<String> doctorsproperty = Doctorlist.get(j);

                            doctorid.add(doctorsproperty.get(1));
                            doctors.add(doctorsproperty.get(3) + "    " + doctorsproperty.get(2));
                            doctorbricksid.add(doctorsproperty.get(4));
                            ComplainName.add(doctorsproperty.get(5));
                            lastcomment.add(doctorsproperty.get(6));
                        }
                        ArrayAdapter<String> arr1 = new ArrayAdapter<>(DayView.this, R.layout.spinner_item, doctors);
                        doctor.setAdapter(arr1);
                    } else {
                        bricksFlag = true;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        doctorclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    doctorbricks.setSelection(0);
                    doctorid = new ArrayList<>();
                    doctors = new ArrayList<>();
                    doctorbricksid = new ArrayList<>();
                    ComplainName = new ArrayList<>();
                    lastcomment = new ArrayList<>();
                    ComplainName.add(0, "-");
                    lastcomment.add(0, "-");
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorbricksid.add(0, "Select Doctor");
                    database Database = new database(DayView.this);
                    Database.open();
                    // Rows from the class query put the brick id in column 6, remarks in column 4
                    // and the last comment in column 5, a different order from the brick and
                    // all-doctor queries, so the indexes here must not be copied from those loops.
                    ArrayList<ArrayList<String>> Doctorlist = Database.getDoctorsByClassId(dateStringFilter, doctclassid.get(position), sharedPreferences.getString("empid", null));
                    Database.close();
                    for (int j = 0; j < Doctorlist.size(); j++) {
                        ArrayList<String> doctorsproperty = Doctorlist.get(j);

                        doctorid.add(doctorsproperty.get(1));
                        doctors.add(doctorsproperty.get(3) + "    " + doctorsproperty.get(2));
                        doctorbricksid.add(doctorsproperty.get(6));
                        ComplainName.add(doctorsproperty.get(4));
                        lastcomment.add(doctorsproperty.get(5));
                    }
                    ArrayAdapter<String> arr1 = new ArrayAdapter<>(DayView.this, R.layout.spinner_item, doctors);
                    doctor.setAdapter(arr1);
                } else {
                    // Mirror of the brick branch: class back at the prompt with no brick chosen
                    // restores the full doctor list once classFlag is armed.
                    if (doctorbricks.getSelectedItemPosition() == 0 && classFlag) {
                        doctorid = new ArrayList<>();
                        doctors = new ArrayList<>();
                        doctorbricksid = new ArrayList<>();
                        ComplainName = new ArrayList<>();
                        lastcomment = new ArrayList<>();
                        ComplainName.add(0, "-");
                        lastcomment.add(0, "-");
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");
                        doctorbricksid.add(0, "Select Doctor");
                        database Database = new database(DayView.this);
                        Database.open();
                        ArrayList<ArrayList<String>> Doctorlist = Database.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        Database.close();
                        for (int j = 0; j < Doctorlist.size(); j++) {
                            ArrayList<String> doctorsproperty = Doctorlist.get(j);

                            doctorid.add(doctorsproperty.get(1));
                            doctors.add(doctorsproperty.get(3) + "    " + doctorsproperty.get(2));
                            doctorbricksid.add(doctorsproperty.get(4));
                            ComplainName.add(doctorsproperty.get(5));
                            lastcomment.add(doctorsproperty.get(6));
                        }
                        ArrayAdapter<String> arr1 = new ArrayAdapter<>(DayView.this, R.layout.spinner_item, doctors);
                        doctor.setAdapter(arr1);
                    } else {
                        classFlag = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial doctor list before any filter is all doctors of the month, in the column layout
        // of getDoctors.
        doctorid = new ArrayList<>();
        doctors = new ArrayList<>();
        doctorbricksid = new ArrayList<>();
        ComplainName = new ArrayList<>();
        lastcomment = new ArrayList<>();
        ComplainName.add(0, "-");
        lastcomment.add(0, "-");
        doctorid.add(0, "Select Doctor");
        doctors.add(0, "Select Doctor");
        doctorbricksid.add(0, "Select Doctor");
        Database.open();

        ArrayList<ArrayList<String>> Doctorlist = Database.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
        Database.close();
        for (int j = 0; j < Doctorlist.size(); j++) {
            ArrayList<String> doctorsproperty = Doctorlist.get(j);

            doctorid.add(doctorsproperty.get(1));
            doctors.add(doctorsproperty.get(3) + "    " + doctorsproperty.get(2));
            doctorbricksid.add(doctorsproperty.get(4));
            ComplainName.add(doctorsproperty.get(5));
            lastcomment.add(doctorsproperty.get(6));
        }

        ArrayAdapter<String> arr2 = new ArrayAdapter<>(this, R.layout.spinner_item, doctors);
        doctor.setAdapter(arr2);
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real doctor maps its brick id through brickid to a brick name. Example:
                // doctorbricksid.get(2) equal to brickid.get(4) shows bricks.get(4). A brick id
                // not in the list makes the lookup throw, and the catch then shows "-" in all
                // three labels.
                if (position != 0) {
                    try {
                        txtBricks.setText(bricks.get(brickid.indexOf(doctorbricksid.get(position))));
                        visitComment.setText(lastcomment.get(position));
                        visitRemarks.setText(ComplainName.get(position));
                    } catch (Exception e) {
                        visitComment.setText("-");
                        visitRemarks.setText("-");
                        txtBricks.setText("-");
                        e.getLocalizedMessage();
                    }
                } else {

                    // The placeholder row shows "-" everywhere, because index 0 of lastcomment and
                    // ComplainName holds "-".
                    txtBricks.setText("-");
                    visitComment.setText(lastcomment.get(position));
                    visitRemarks.setText(ComplainName.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the plan dialog for both creating (event null) and updating (event given). The Save
     * button's own text chooses the path: "Save" inserts a new row, any other text updates the row
     * of event; the text becomes myBtn only when the stored plan is found.
     */
    private void ShowDialog(String dialogTitle, final WeekViewEvent event, final String myBtn) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.addevent_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(dialogTitle);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollLayout);
        scrollView.requestFocus();

        description = (EditText) view.findViewById(R.id.description);
        // The description input drops the characters listed in blockCharacterSet, as done by the
        // filter defined further down.
        description.setFilters(new InputFilter[]{filter});
        doctorbricks = (Spinner) view.findViewById(R.id.bricks);

        doctorclass = (Spinner) view.findViewById(R.id.doctclass);

        doctor = (Spinner) view.findViewById(R.id.doc);
        activity = (Spinner) view.findViewById(R.id.activity);
        sTime = (Spinner) view.findViewById(R.id.st);
        eTime = (Spinner) view.findViewById(R.id.et);
        txtBricks = (TextView) view.findViewById(R.id.txtBricks);
        visitComment = (TextView) view.findViewById(R.id.visitComment);
        visitRemarks = (TextView) view.findViewById(R.id.visitRemarks);
        product_one = (Spinner) view.findViewById(R.id.product_one);
        product_two = (Spinner) view.findViewById(R.id.product_two);
        product_three = (Spinner) view.findViewById(R.id.product_three);
        product_four = (Spinner) view.findViewById(R.id.product_four);
        // Must run before the prefill block at the end of this method, which looks up positions in
        // stet, doctorid and productId that these two calls build.
        FillStEt(sTime, eTime);
        FillPlanData(doctorbricks, doctorclass, doctor);


        ArrayAdapter<String> arr3 = new ArrayAdapter<>(this, R.layout.spinner_item, activityList);
        activity.setAdapter(arr3);

        // The dialog opens with "Call" chosen; the spinner reports this choice through its
        // listener after layout.
        activity.setSelection(1);
        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (position != 0) {
                    String activityName = activity.getSelectedItem().toString();
                    // Leave and Public Holiday take the whole offered day: start 08:00 (index 1)
                    // and end 23:59 (last index). Both guards are cleared first so the coupling
                    // listeners do not shift these picks, then the time spinners are locked.
                    if (activityName.equals("Leave") || activityName.equals("Public Holiday")) {
                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);

                        sTime.setEnabled(false);
                        eTime.setEnabled(false);

                    } else {
                        // Times are unlocked and reset to the prompts only when both were locked,
                        // so switching between two other activities keeps the chosen times.
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);
                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }
                    }
                    // Leave, Manager Meeting and Public Holiday need no doctor or products, so
                    // those spinners are disabled; save then stores doctor "0" for them because
                    // their ids are not 5 or 6.
                    if (activityName.equals("Leave") || activityName.equals("Manager Meeting") || activityName.equals("Public Holiday")) {
                        doctorbricks.setEnabled(false);
                        doctorclass.setEnabled(false);
                        doctor.setEnabled(false);
                        product_one.setEnabled(false);
                        product_two.setEnabled(false);
                        product_three.setEnabled(false);
                        product_four.setEnabled(false);
                    } else {
                        if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctorclass.setEnabled(true);
                            doctor.setEnabled(true);
                            product_one.setEnabled(true);
                            product_two.setEnabled(true);
                            product_three.setEnabled(true);
                            product_four.setEnabled(true);
                        }
                    }
                } else {
                    // The activity prompt unlocks everything that a previous choice had locked,
                    // with the same both-locked test.
                    if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }
                    if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctorclass.setEnabled(true);
                        doctor.setEnabled(true);
                        product_one.setEnabled(true);
                        product_two.setEnabled(true);
                        product_three.setEnabled(true);
                        product_four.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Created before the button handlers so they can capture it and dismiss it after a
        // successful save.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        Button btn_save = (Button) view.findViewById(R.id.save);
        // Hides Save for a month whose plan status column 4 is 0; the update prefill below can
        // also hide it from the plan's own column 5.
        checkPlanMonthStatus(calender, btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan day is re-read from "date" at click time; a parse failure leaves the
                // current moment.
                currentDate = (Calendar) calender.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime((sdf.parse(sharedPreferences.getString("date", ""))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Button button = ((Button) view);
                if (button.getText().equals("Save")) {
                    int dayofdate = currentDate.get(Calendar.DAY_OF_WEEK);

                    // Start, end and activity must each be off their prompt before anything is
                    // read from them.
                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    userEvent = description.getText().toString().trim();
                    // Labels are "HH:mm:ss"; only hour and minute are applied, onto a clone of the
                    // plan day.
                    String[] st = sTime.getSelectedItem().toString().split(":");
                    startHourint = Integer.parseInt(st[0]);
                    startMinutesint = Integer.parseInt(st[1]);

                    String[] et = eTime.getSelectedItem().toString().split(":");
                    endHourint = Integer.parseInt(et[0]);
                    endMinutesint = Integer.parseInt(et[1]);

                    Calendar startTime = (Calendar) currentDate.clone();
                    startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                    startTime.set(Calendar.MINUTE, startMinutesint);

                    Calendar endTime = (Calendar) currentDate.clone();
                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                    endTime.set(Calendar.MINUTE, endMinutesint);

                    //Validation 1.Check at that time same event exist or not
                    String activityName = activity.getSelectedItem().toString();
                    int actid = activityIds[activityList.indexOf(activityName)];
                    int eventColor = activityColors[activityList.indexOf(activityName)];

                    // Any row the range query returns for this employee blocks a new plan.
                    ArrayList<ArrayList<String>> callDetails = getCallDetailsByStartandEndTime(startTime, endTime);

                    if (callDetails.size() != 0) {
                        Toast.makeText(view.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String doctorid1 = "0";
                    // Only Call (5) and Marketing Activity (6) need a doctor, and a doctor may be
                    // planned at most once per day because the doctor query matches on the date
                    // part only.
                    if (actid == 5 || actid == 6) {
                        if (doctor.getSelectedItemPosition() == 0) {
                            Toast.makeText(view.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        doctorid1 = doctorid.get(doctor.getSelectedItemPosition());

                        ArrayList<ArrayList<String>> callDetailsbydoctorid = getCallDetailsByStartandDoctorId(startTime, doctorid1);
                        if (callDetailsbydoctorid.size() != 0) {
                            Toast.makeText(view.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String productIds;

                    // Builds four comma-separated ids, "-1" for an empty slot. Example: first
                    // product id 12 and the rest empty gives "12,-1,-1,-1"; the update prefill
                    // splits this string back into four parts.
                    productIds = productName.get(product_one.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_one.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_two.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_two.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_three.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_three.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_four.getSelectedItemPosition()).toString().equals("Select Product") ? "-1" : productId.get(product_four.getSelectedItemPosition()).toString();


                    // Expects at least one status row for the month; columns 0, 1, 4, 6, 7 and 8
                    // of its first row are copied into the new plan. Called after startTime and
                    // endTime were cloned, so moving currentDate to the first of the month does
                    // not affect them.
                    ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(currentDate);
                    Calendar calendardata = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    database dbHelper = new database(DayView.this);
                    dbHelper.open();
                    // The id returned by the insert becomes the event id, so later clicks, long
                    // presses and updates address this row.
                    long businessEventId = dbHelper.insertCallPlannerMioLevel(planstatus.get(0).get(0), "0", planstatus.get(0).get(1), sdf.format(startTime.getTime()),
                            sdf.format(endTime.getTime()), planstatus.get(0).get(4), String.valueOf(actid), doctorid1, userEvent,
                            planstatus.get(0).get(6), planstatus.get(0).get(7), planstatus.get(0).get(8), sdf.format(calendardata.getTime()), sdf.format(calendardata.getTime()), sharedPreferences.getString("empid", null),
                            productIds, "-1");
                    dbHelper.close();
                    // Title here is activity, time range, then doctor label; the next reload
                    // through getNewEvents rebuilds it as activity, doctor name, time range.
                    WeekViewEvent event1 = new WeekViewEvent(businessEventId, activity.getSelectedItem() + " " + getEventTitle(startTime, endTime) + " " + doctor.getSelectedItem(), startTime, endTime);
                    event1.setColor(eventColor);
                    mNewEvents.add(event1);
                    mWeekView.notifyDatasetChanged();
                    alertDialog.dismiss();
                    Toast.makeText(view.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();
                } else {
                    //Update EVent
                    int doctorposition = 0;

                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(view.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userEvent = description.getText().toString().trim();
                    String[] st = sTime.getSelectedItem().toString().split(":");
                    startHourint = Integer.parseInt(st[0]);
                    startMinutesint = Integer.parseInt(st[1]);

                    String[] et = eTime.getSelectedItem().toString().split(":");
                    endHourint = Integer.parseInt(et[0]);
                    endMinutesint = Integer.parseInt(et[1]);

                    Calendar startTime = (Calendar) currentDate.clone();
                    startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                    startTime.set(Calendar.MINUTE, startMinutesint);

                    Calendar endTime = (Calendar) currentDate.clone();
                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                    endTime.set(Calendar.MINUTE, endMinutesint);

                    //Validation 1.Check at that time same event exist or not
                    ArrayList<ArrayList<String>> callDetails = getCallDetailsByStartandEndTime(startTime, endTime);

                    // A time overlap is allowed only when every overlapping row is the event being
                    // edited; the first row with another id stops the update.
                    if (callDetails.size() != 0) {
                        int len = callDetails.size();
                        for (int i = 0; i < len; i++) {
                            if (!callDetails.get(i).get(0).equals(String.valueOf(event.getId()))) {
                                Toast.makeText(view.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    String activityName = activity.getSelectedItem().toString();
                    int actid = activityIds[activityList.indexOf(activityName)];
                    String doctorid1 = "0";
                    if (actid == 5 || actid == 6) {
                        doctorposition = doctor.getSelectedItemPosition();
                        if (doctorposition == 0) {
                            Toast.makeText(view.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String doctorname = doctor.getSelectedItem().toString();
                        doctorid1 = doctorid.get(doctor.getSelectedItemPosition());

                        ArrayList<ArrayList<String>> callDetailsbydoctorid = getCallDetailsByStartandDoctorId(startTime, doctorid1);

                        if (callDetailsbydoctorid.size() != 0) {
                            int len = callDetailsbydoctorid.size();
                            for (int i = 0; i < len; i++) {
                                // Same rule for the doctor check: only the edited event itself may
                                // already hold this doctor on that day.
                                if (!callDetailsbydoctorid.get(i).get(0).equals(String.valueOf(event.getId()))) {
                                    Toast.makeText(view.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    String productIds;
                    int eventColor = activityColors[activityList.indexOf(activityName)];
                    productIds = productName.get(product_one.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_one.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_two.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_two.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_three.getSelectedItemPosition()).toString().equals("Select Product") ? "-1," : productId.get(product_three.getSelectedItemPosition()).toString() + ",";
                    productIds += productName.get(product_four.getSelectedItemPosition()).toString().equals("Select Product") ? "-1" : productId.get(product_four.getSelectedItemPosition()).toString();


                    ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(currentDate);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    database dbHelper = new database(DayView.this);
                    dbHelper.open();
                    // The update takes the existing event id and the same status columns as the
                    // insert; its return value is used as the id of the replacement event.
                    long id = dbHelper.updateCallPlannerMioLevel(event.getId(), planstatus.get(0).get(0), "0", planstatus.get(0).get(1), sdf.format(startTime.getTime()),
                            sdf.format(endTime.getTime()), planstatus.get(0).get(4), String.valueOf(actid), doctorid1, userEvent,
                            planstatus.get(0).get(6), planstatus.get(0).get(7), planstatus.get(0).get(8), sdf.format(c.getTime()), sdf.format(c.getTime()), sharedPreferences.getString("empid", null), productIds, "-1");
                    dbHelper.close();

                    WeekViewEvent event1 = new WeekViewEvent(id, activity.getSelectedItem() + " " + getEventTitle(startTime, endTime) + " " + doctor.getSelectedItem(), startTime, endTime);
                    event1.setColor(eventColor);

                    // Replaces the old event in place so the cached list keeps one entry per plan.
                    mNewEvents.set(mNewEvents.indexOf(event), event1);
                    mWeekView.notifyDatasetChanged();
                    alertDialog.dismiss();
                    Toast.makeText(view.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Prefill uses plan columns 6 (activity id), 8 (description), 3 and 4 (start and end), 7
        // (doctor id), 14 (product ids) and 5 (status).
        if (event != null) {
            database Database = new database(DayView.this);
            Database.open();
            ArrayList<String> plan = Database.getPlanByID(event.getId(), sharedPreferences.getString("empid", null));
            Database.close();
            if (plan.size() != 0) {
                btn_save.setText(myBtn);
                activity.setSelection(actIds.indexOf(Integer.valueOf(plan.get(6))));
                description.setText(plan.get(8));
                // Both guards are cleared so setting the stored start and end does not make the
                // coupling listeners move them.
                startime = false;
                endime = false;
                // Reduces a stored timestamp to its label. Example: "2024-03-05 09:15:00.000"
                // splits on the space to "09:15:00.000", then on the dot to "09:15:00", found at
                // index 6. The end uses stet too, which works because both lists match index by
                // index.
                sTime.setSelection(stet.indexOf(plan.get(3).split(" ")[1].split("\\.")[0]));
                eTime.setSelection(stet.indexOf(plan.get(4).split(" ")[1].split("\\.")[0]));
                // Cleared so the brick and class callbacks that arrive after layout only arm their
                // flags and leave the doctor list and the selection made on the next line in
                // place.
                classFlag = false;
                bricksFlag = false;
                doctor.setSelection(doctorid.indexOf(plan.get(7)));
                // Expects exactly four parts, as written by the save path; "-1" maps to the
                // placeholder and any other id to its position in productId.
                String[] productsIdNew = plan.get(14).split(",");
                product_one.setSelection(productsIdNew[0].equals("-1") ? 0 : productId.indexOf(productsIdNew[0]));
                product_two.setSelection(productsIdNew[1].equals("-1") ? 0 : productId.indexOf(productsIdNew[1]));
                product_three.setSelection(productsIdNew[2].equals("-1") ? 0 : productId.indexOf(productsIdNew[2]));
                product_four.setSelection(productsIdNew[3].equals("-1") ? 0 : productId.indexOf(productsIdNew[3]));

                // Status column 5 equal to 0 hides Save, leaving the dialog for viewing only.
                if (Integer.valueOf(plan.get(5)) == 0) {
                    btn_save.setVisibility(View.INVISIBLE);
                }
            }
        }

        alertDialog.show();


    }

    /**
     * The currentDate argument is only the starting clone; the month checked is the one in the
     * "date" preference. With no status row the button stays visible.
     */
    private void checkPlanMonthStatus(Calendar currentDate, Button btn_save) {
        Calendar selectedmonth = (Calendar) currentDate.clone();
        try {
            selectedmonth = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            selectedmonth.setTime((sdf.parse(sharedPreferences.getString("date", ""))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(selectedmonth);
        if (planstatus.size() != 0) {
            if (Integer.valueOf(planstatus.get(0).get(4)) == 0) {
                btn_save.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Characters that may not be typed into the description
    private String blockCharacterSet = "#$&{}[]'\",|/";

    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Each character of blockCharacterSet is removed from the insertion, so a typed '#', a
            // run such as "{}" and the '#' of a pasted "a#" are all dropped. Returning null keeps
            // an insertion without them unchanged.
            StringBuilder kept = new StringBuilder();
            for (int i = start; source != null && i < end; i++) {
                if (blockCharacterSet.indexOf(source.charAt(i)) < 0) {
                    kept.append(source.charAt(i));
                }
            }
            if (kept.length() < end - start) {
                return kept;
            }
            return null;
        }
    };

    /**
     * Both bounds use the full millisecond pattern, and the query is scoped to the employee in
     * "empid".
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime, Calendar endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        database dbHelper = new database(DayView.this);

        dbHelper.open();

        ArrayList<ArrayList<String>> callAllDetails = dbHelper.getPlanByStartandEndTime(sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), sharedPreferences.getString("empid", null));

        dbHelper.close();
        return callAllDetails;
    }

    /**
     * Only the "yyyy-MM-dd" date part is passed, so the time of day plays no part. Example:
     * 2024-03-05 14:00 is queried as "2024-03-05".
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar startTime, String doctorid) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        database dbHelper = new database(DayView.this);
        dbHelper.open();
        ArrayList<ArrayList<String>> callAllDetails = dbHelper.getPlanByStartandDoctorId(sdf.format(startTime.getTime()), doctorid, sharedPreferences.getString("empid", null));
        dbHelper.close();
        return callAllDetails;
    }

    /**
     * Moves the passed calendar to the first of its month at midnight before querying, so callers
     * must clone any time they still need before calling.
     */
    private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar startTime) {
        startTime.set(Calendar.DAY_OF_MONTH, 1);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database dbHelper = new database(DayView.this);
        dbHelper.open();
        ArrayList<ArrayList<String>> callAllDetails = dbHelper.getPlanStatusByDate(sdf.format(startTime.getTime()), sharedPreferences.getString("empid", null));
        dbHelper.close();
        return callAllDetails;
    }

    // Date picker for choosing the day whose plan is copied
    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the id used by the copy menu; the picker opens on the year, month and day read in
        // onCreate, and any other id gets no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, R.style.DialogTheme, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            Calendar cd = Calendar.getInstance();
            // cd starts at the current moment and takes the picked date; the two clones below then
            // reset the time to the start and end of that day.
            cd.set(Calendar.MONTH, selectedMonth);
            cd.set(Calendar.YEAR, selectedYear);
            cd.set(Calendar.DATE, selectedDay);
            Calendar startTime = (Calendar) cd.clone();
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);

            Calendar endTime = (Calendar) cd.clone();
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            ArrayList<ArrayList<String>> callAllDetails = getCallDetailsByStartandEndTime(startTime, endTime);

            if (callAllDetails.size() != 0) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DayView.this);
                View view = LayoutInflater.from(DayView.this).inflate(R.layout.custom_copy_dialog, null);
                view.setPadding(20, 20, 20, 20);
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                view.setMinimumWidth((int) (rect.width() * 0.50f));
                view.setMinimumHeight((int) (rect.height() * 0.50f));
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setTitle("Copy Plan");

                parentLayout = (LinearLayout) view.findViewById(R.id.linearcopylayout);
                parentLayout.removeAllViews();
                for (int i = 0; i < callAllDetails.size(); i++) {
                    final ArrayList<String> plan = callAllDetails.get(i);
                    final String ActivityId = plan.get(6);
                    final String drId = plan.get(7);
                    final String startTimeText = plan.get(3);
                    // Characters 11 to 12 and 14 to 15 of a "yyyy-MM-dd HH:mm:ss.SSS" string are
                    // hour and minute. Example: "2024-03-05 09:15:00.000" gives "09" and "15".
                    final String strthr = Character.toString(startTimeText.charAt(11)) + Character.toString(startTimeText.charAt(12));
                    final String strmin = Character.toString(startTimeText.charAt(14)) + Character.toString(startTimeText.charAt(15));

                    final String endTimeText = plan.get(4);
                    final String enthr = Character.toString(endTimeText.charAt(11)) + Character.toString(endTimeText.charAt(12));
                    final String enmin = Character.toString(endTimeText.charAt(14)) + Character.toString(endTimeText.charAt(15));
                    String doctorname = "-";
                    startTime.set(Calendar.HOUR_OF_DAY, 0);
                    startTime.set(Calendar.MINUTE, 0);
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MILLISECOND, 0);
                    // Look up the doctor's name in the picked date's month
                    Calendar calendarDate = (Calendar) cd.clone();
                    calendarDate.set(Calendar.DATE, 1);
                    database Database = new database(DayView.this);
                    Database.open();
                    SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("MM-dd-yyyy");
                    // A doctor name is found by comparing column 1 of each of the month's doctors
                    // with the plan's doctor id and taking column 2; it stays "-" when there is
                    // none.
                    ArrayList<ArrayList<String>> doctors = Database.getDoctors(simpleDateFormatNew.format(calendarDate.getTime()), sharedPreferences.getString("empid", null));
                    if (doctors.size() != 0) {
                        for (int j = 0; j < doctors.size(); j++) {
                            ArrayList<String> doctorlist = doctors.get(j);
                            if (doctorlist.get(1).equals(drId)) {
                                doctorname = doctorlist.get(2);
                            }
                        }
                    }
                    Database.close();
                    String activityName = "";
                    // Fixed labels for the copy list; any id other than 5, 6, 7 and 8 is labelled
                    // Public Holiday.
                    if (ActivityId.equals("5")) {
                        activityName = "Call";
                    } else if (ActivityId.equals("6")) {
                        activityName = "Marketing";
                    } else if (ActivityId.equals("7")) {
                        activityName = "Leave";
                    } else if (ActivityId.equals("8")) {
                        activityName = "Manager Meeting";
                    } else {
                        activityName = "Public Holiday";
                    }
                    // create a horizontal LinearLayout and add all child views to it horizontally
                    LinearLayout ll = new LinearLayout(DayView.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(layoutParams);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    // The five children's weights add up to this sum: 2.3 + 1.9 + 1.6 + 2.1 + 2.1
                    // = 10.0.
                    ll.setWeightSum(10);

                    final CheckBox cb = new CheckBox(DayView.this);
                    LinearLayout.LayoutParams checkboxparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.3f);
                    cb.setLayoutParams(checkboxparam);
                    // The whole plan row rides on the checkbox, so the Ok handler can read it back
                    // without a parallel list.
                    cb.setTag(plan);

                    final TextView actName = new TextView(DayView.this);
                    LinearLayout.LayoutParams acttxtViewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.9f);
                    actName.setLayoutParams(acttxtViewparam);
                    actName.setText(activityName);

                    TextView drName = new TextView(DayView.this);
                    LinearLayout.LayoutParams drNametxtViewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
                    drName.setLayoutParams(drNametxtViewparam);
                    drName.setText(doctorname);

                    TextView startHr = new TextView(DayView.this);
                    LinearLayout.LayoutParams strHrtxtViewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.1f);
                    startHr.setLayoutParams(strHrtxtViewparam);
                    startHr.setText(strthr + ":" + strmin);


                    TextView endHr = new TextView(DayView.this);
                    LinearLayout.LayoutParams enHrtxtViewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.1f);
                    endHr.setLayoutParams(enHrtxtViewparam);
                    endHr.setText(enthr + ":" + enmin);

                    ll.addView(cb);
                    ll.addView(actName);
                    ll.addView(drName);
                    ll.addView(startHr);
                    ll.addView(endHr);

                    // add this horizontal LinearLayout as a new row to the vertical LinearLayout
                    parentLayout.addView(ll);

                    // The plan is copied onto the currently shown day
                    Calendar currentDats = (Calendar) cd.clone();
                    try {
                        currentDats = Calendar.getInstance();
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        currentDats.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    final Calendar finalCurrentDats = currentDats;
                    // Runs on every change, including unchecking, and tests the copied slot on the
                    // shown day: a time overlap, or for Call and Marketing the same doctor already
                    // on that day, unchecks the box with a toast.
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            Calendar start = (Calendar) finalCurrentDats.clone();
                            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strthr));
                            start.set(Calendar.MINUTE, Integer.parseInt(strmin));
                            Calendar end = (Calendar) finalCurrentDats.clone();
                            end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(enthr));
                            end.set(Calendar.MINUTE, Integer.parseInt(enmin));
                            //Validation 1.Check at that time same event exist or not

                            ArrayList<ArrayList<String>> callDetails = getCallDetailsByStartandEndTime(start, end);

                            if (callDetails.size() != 0) {
                                cb.setChecked(false);
                                Toast.makeText(DayView.this, "Activity Already Exists in " + strthr + ":" + strmin + " To " + enthr + ":" + enmin + " time range", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (ActivityId.equals("5") || ActivityId.equals("6")) {
                                ArrayList<ArrayList<String>> callDetailsbydoctorid = getCallDetailsByStartandDoctorId(start, drId);
                                if (callDetailsbydoctorid.size() != 0) {
                                    cb.setChecked(false);
                                    Toast.makeText(DayView.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Plan count and frequency for this doctor in the month

                                    database dbHelper = new database(DayView.this);
                                    dbHelper.open();
                                    ArrayList<ArrayList<String>> docPlanData = dbHelper.getDocPlanPerMonthAndFreqByDoctorId(new SimpleDateFormat("yyyy-MM").format(finalCurrentDats.getTime()), sharedPreferences.getString("empid", null), drId);
                                    dbHelper.close();
                                    if (docPlanData.size() != 0) {
                                        int numberOfDocPlan = Integer.valueOf(docPlanData.get(0).get(1));
                                        int frequency = Integer.valueOf(docPlanData.get(0).get(2));
                                    }
                                }
                            }
                        }
                    });
                }

                // Filled once per dialog by Ok; start is the picked day at midnight and becomes
                // copydata's selectedNewDate.
                final ArrayList<ArrayList<String>> datanodeArray = new ArrayList<>();
                final Calendar start = (Calendar) startTime.clone();
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (int index = 0; index < parentLayout.getChildCount(); index++) {
                            LinearLayout nextChild = (LinearLayout) parentLayout.getChildAt(index);
                            // Child 0 is the checkbox because it was the first view added to each
                            // row.
                            CheckBox cb = (CheckBox) nextChild.getChildAt(0);
                            if (cb.isChecked()) {
                                ArrayList<String> data = (ArrayList<String>) cb.getTag();
                                datanodeArray.add(data);
                            }
                        }
                        if (datanodeArray.size() != 0) {
                            //Insert plan on selected date
                            copydata(datanodeArray, start);
                        }
                    }
                });

                final AlertDialog dialog = alertDialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(DayView.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies each checked row onto the day in "date", keeping its hours, minutes, activity,
     * doctor, remarks (column 8) and products (column 14). Rows whose slot is taken are skipped.
     * Call and Marketing rows also need the doctor to be free that day and listed among the
     * doctors of the selectedNewDate month.
     */
    public void copydata(ArrayList<ArrayList<String>> datanode, Calendar selectedNewDate) {
        if (datanode.size() != 0) {
            for (int i = 0; i < datanode.size(); i++) {
                ArrayList<String> callDetailsProperty = datanode.get(i);
                String startTime = callDetailsProperty.get(3);
                String strthr = Character.toString(startTime.charAt(11)) + Character.toString(startTime.charAt(12));
                String strmin = Character.toString(startTime.charAt(14)) + Character.toString(startTime.charAt(15));
                String endTime = callDetailsProperty.get(4);
                String enthr = Character.toString(endTime.charAt(11)) + Character.toString(endTime.charAt(12));
                String enmin = Character.toString(endTime.charAt(14)) + Character.toString(endTime.charAt(15));

                // Target day comes from the "date" preference, not from selectedNewDate, so plans
                // land on the shown day.
                Calendar calendar1 = (Calendar) calendar.clone();
                try {
                    calendar1 = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    calendar1.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //Copy current date
                Calendar copyDate = (Calendar) calendar1.clone();


                // Both times are cloned from copyDate before getCallPlannerMonthDetails moves
                // copyDate to the first of the month.
                Calendar startTime1 = (Calendar) copyDate.clone();
                startTime1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strthr));
                startTime1.set(Calendar.MINUTE, Integer.parseInt(strmin));

                Calendar endTime1 = (Calendar) copyDate.clone();
                endTime1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(enthr));
                endTime1.set(Calendar.MINUTE, Integer.parseInt(enmin));


                //Validation 1.Check at that time same event exist or not

                ArrayList<ArrayList<String>> callDetails = getCallDetailsByStartandEndTime(startTime1, endTime1);

                // A taken slot skips this row without any message.
                if (callDetails.size() == 0) {
                    int actid = Integer.valueOf(callDetailsProperty.get(6));
                    String remarks = callDetailsProperty.get(8);
                    if (actid == 5 || actid == 6) {
                        String doctorid2 = callDetailsProperty.get(7);
                        ArrayList<ArrayList<String>> callDetailsbydoctorid = getCallDetailsByStartandDoctorId(startTime1, doctorid2);
                        if (callDetailsbydoctorid.size() == 0) {
                            int len1;
                            Calendar selectedmonth = (Calendar) selectedNewDate.clone();
                            // Doctor membership is checked in the month of selectedNewDate, the
                            // picked source day.
                            selectedmonth.set(Calendar.DAY_OF_MONTH, 1);
                            database Database = new database(DayView.this);
                            Database.open();
                            SimpleDateFormat simpleDateFormatNew = new SimpleDateFormat("MM-dd-yyyy");
                            ArrayList<ArrayList<String>> doctors;
                            doctors = Database.getDoctors(simpleDateFormatNew.format(selectedmonth.getTime()), sharedPreferences.getString("empid", null));
                            if (doctors.size() != 0) {

                                len1 = doctors.size();
                                for (int j = 0; j < len1; j++) {
                                    String doctorlistObj = doctors.get(j).get(1);
                                    if (doctorlistObj.equals(doctorid2)) {
                                        // Expects a status row for the target month, as the
                                        // single-save path does; its columns fill the new plan the
                                        // same way.
                                        ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(copyDate);
                                        database dbHelper = new database(DayView.this);
                                        Calendar calendardata = Calendar.getInstance();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        dbHelper.open();
                                        long businessEventId = dbHelper.insertCallPlannerMioLevel(planstatus.get(0).get(0), "0", planstatus.get(0).get(1), sdf.format(startTime1.getTime()),
                                                sdf.format(endTime1.getTime()), planstatus.get(0).get(4), String.valueOf(actid), doctorid2, remarks,
                                                planstatus.get(0).get(6), planstatus.get(0).get(7), planstatus.get(0).get(8), sdf.format(calendardata.getTime()), sdf.format(calendardata.getTime()), sharedPreferences.getString("empid", null), callDetailsProperty.get(14), "-1");
                                        dbHelper.close();
                                        String text = "Calls";
                                        if (actid != 5) {
                                            text = "Marketing";
                                        }
                                        WeekViewEvent event1 = new WeekViewEvent(businessEventId, text + " " + getEventTitle(startTime1, endTime1), startTime1, endTime1);
                                        mNewEvents.add(event1);
                                        mWeekView.notifyDatasetChanged();
                                        // Stops at the first doctor with a matching id, so a
                                        // doctor listed twice is copied only once.
                                        break;
                                    }
                                }
                                Database.close();
                            } else {
                                // No doctors in that month: stop copying the remaining events
                                Database.close();
                                break;
                            }
                        }
                    } else {
                        ArrayList<ArrayList<String>> planstatus = getCallPlannerMonthDetails(copyDate);
                        database dbHelper = new database(DayView.this);
                        Calendar calendardata = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        dbHelper.open();
                        // Activities other than 5 and 6 are stored with doctor "0", as in the save
                        // path.
                        long businessEventId = dbHelper.insertCallPlannerMioLevel(planstatus.get(0).get(0), "0", planstatus.get(0).get(1), sdf.format(startTime1.getTime()),
                                sdf.format(endTime1.getTime()), planstatus.get(0).get(4), String.valueOf(actid), "0", remarks, planstatus.get(0).get(6),
                                planstatus.get(0).get(7), planstatus.get(0).get(8), sdf.format(calendardata.getTime()), sdf.format(calendardata.getTime()), sharedPreferences.getString("empid", null), callDetailsProperty.get(14), "-1");
                        dbHelper.close();
                        String text = "Manager Meeting";
                        // Manager Meeting (8) gets its own title; every other activity id reaching
                        // this branch is titled "Holiday".
                        if (actid != 8) {
                            text = "Holiday";
                        }
                        WeekViewEvent event1 = new WeekViewEvent(businessEventId, text + " " + getEventTitle(startTime1, endTime1), startTime1, endTime1);
                        mNewEvents.add(event1);
                        mWeekView.notifyDatasetChanged();

                    }

                }

            }
            // The count in the message is datanode.size(), the number of checked rows, whether or
            // not each one was inserted.
            Toast.makeText(this, "Event" + (datanode.size() == 1 ? "" : "s") + " Copied Successfully !!!", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "No data found on selected day", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the first position whose label equals myString ignoring case, or 0 when none does; 0
     * is also the placeholder position, so a missing label reads the same as "nothing chosen".
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
