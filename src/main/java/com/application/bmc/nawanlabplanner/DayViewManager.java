/*
 * Shows one day of an employee's monthly visit plan in a WeekView and lets the user create, edit,
 * delete and copy planned activities stored through the database class. The day in view is kept in
 * the preference "date" and in the field calender. The scroll listener keeps the user inside one
 * month, and onMonthChange returns events only when the requested month matches calender;
 * getNewEvents builds those events from plan rows. Taps open ShowDialog, which wires the spinners
 * for times, activity, SPO list and doctors through FillStEt, FillPlanData, FillDoctors and
 * fillDoctors, then checks for clashes before inserting or updating a row and mirroring it in
 * mNewEvents. The copy menu opens a date picker, lists that day's rows with checkboxes and passes
 * the checked ones to copydata, which re-creates them on the day in view.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.bmc.nawanlabplanner.Models.SpoDetailData;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own WeekView data source and click handler: onMonthChange supplies events,
 * onEmptyViewClicked opens the create dialog, onEventClick opens the update dialog and
 * onEventLongPress opens the delete prompt.
 */
public class DayViewManager extends AppCompatActivity implements MonthLoader.MonthChangeListener,
        WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {
    /**
     * Day the dialog works on. The save handler and loadPlan reassign it from the stored "date"
     * preference on each press, and fillDoctors(String, String) clones it, so loadPlan must set it
     * before that method runs.
     */
    Calendar currentDate;
    SharedPreferences sharedPreferences;
    EditText description;
    /**
     * Views of the dialog most recently opened by ShowDialog. Each call rebinds them, and the
     * spinner listeners and helpers read them through these fields rather than through parameters,
     * so they always act on the newest dialog.
     */
    Spinner eTime, sTime, activity, doctorbricks, spodoctor, doctor;
    /**
     * Read-only detail lines in the dialog. The doctor spinner listeners set them to the selected
     * doctor's brick, last comment and remarks, or to "-" for the placeholder and on lookup
     * errors.
     */
    TextView txtBricks, visitComment, visitRemarks;
    ImageView loadPlan;
    /**
     * Trimmed text of the description box, read when save is pressed and stored as the plan's
     * notes.
     */
    String userEvent;
    /**
     * Created in onCreate with today's date and then moved to the last day of the current month.
     * Elsewhere it only seeds a local clone that is replaced by a fresh Calendar right after, so
     * its value does not reach those results.
     */
    Calendar calendar;
    private WeekView mWeekView;
    /**
     * Today's date, captured in onCreate; onCreateDialog uses it as the copy date picker's initial
     * day.
     */
    private int year, month, day;
    /**
     * Events handed to the WeekView for the month in view. getNewEvents refills it, and the
     * dialogs add, replace or remove entries so the list stays in step with the database rows.
     */
    private ArrayList<WeekViewEvent> mNewEvents;
    private database db;
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    /**
     * Hour, minute and second parsed from the last time string read; the save handlers and
     * fillDoctors(String, String) overwrite them right before reading them.
     */
    int startHourint, startMinutesint, startsecInt, endHourint, endMinutesint, endsecInt;
    LinearLayout parentLayout;
    /**
     * Doctor lists built in parallel, each with a placeholder at index 0, so one doctor spinner
     * position indexes all of them.
     */
    List<String> doccode = new ArrayList<String>();
    List<String> docname = new ArrayList<String>();
    List<String> docadd = new ArrayList<String>();
    List<String> docId = new ArrayList<String>();
    List<String> docBrick = new ArrayList<String>();
    /**
     * Event colours per activity. The values feed activityColors, so a change here recolours the
     * events from getNewEvents and from the save handler.
     */
    int CallsColor = Color.parseColor("#33B5E5");
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int LeaveColor = Color.parseColor("#99CC00");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");
    /**
     * act, activityIds and activityColors are parallel by index: index 3 is "Leave" with call type
     * 7 and LeaveColor, and index 0 is the placeholder with -1. Code maps a stored call type to a
     * name with actIds.indexOf and a name to an id or colour with activityList.indexOf, so all
     * three arrays must keep the same order and length.
     */
    String act[] = {"Select Activity", "Call", "Marketing Activity", "Leave", "Manager Meeting", "Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);
    Integer[] activityColors = {-1, CallsColor, MarketingActivityColor, LeaveColor, MeetingColor, PublicHolidayColor};
    /**
     * Cleared before the scroll listener calls goToDate, so the callback that this jump triggers
     * only sets it back to true instead of running the month check again.
     */
    boolean flag = true;
    /**
     * starttime and endtime hold spinner positions. When startime or endime is false, the next
     * start or end time listener callback skips its adjustment, so a setSelection made by code is
     * not treated as a user choice.
     */
    int starttime = 0, endtime = 0;
    boolean startime = true, endime = true;
    /**
     * stet and stet1 hold the start and end time items; brickid and bricks are the parallel brick
     * id and name lists from FillPlanData; ComplainName and lastcomment hold each doctor's remarks
     * and last comment by spinner position.
     */
    ArrayList<String> stet = new ArrayList<>(), stet1 = new ArrayList<>(), brickid = new ArrayList<>(), bricks = new ArrayList<>(), doctclass = new ArrayList<>(), doctclassid = new ArrayList<>(), doctorid = new ArrayList<>(), doctors = new ArrayList<>(), spodoctors = new ArrayList<>(), doctorbricksid = new ArrayList<>(), productId = new ArrayList<>(), productName = new ArrayList<>(), ComplainName = new ArrayList<>(), lastcomment = new ArrayList<>();
    /**
     * Shared timestamp format that matches the stored "date" preference and the plan times; many
     * methods assign a fresh instance to it before parsing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * First day visible in the WeekView, set from the stored "date" in onCreate or by the scroll
     * listener; onMonthChange, getNewEvents, FillPlanData and the dialogs read it.
     */
    Calendar calender;
    long lastDateofMonth;
    /**
     * First day of the viewed month as MM-dd-yyyy. FillPlanData sets it, and FillDoctors and
     * FillDoctorsWithSelection use it as the month key when they query doctors.
     */
    String dateStringFilter = "";
    /**
     * When doctorFlag is false, the SPO spinner's next callback skips rebuilding the doctor list
     * and sets the flag back to true. ShowDialog clears it before preselecting an existing plan's
     * doctor.
     */
    boolean bricksFlag = false, classFlag = false, doctorFlag = true;

    /**
     * Sets up the one-day WeekView, its listeners and sizes, then jumps to the day saved under
     * "date", so reopening the screen returns to the last viewed day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayview_manager_layout);
        // The preferences hold the viewed day under "date" and the employee id under "empid", and
        // the employee id scopes every plan and doctor query in this class.
        sharedPreferences = getSharedPreferences("NawanPlanner", MODE_PRIVATE);
        mWeekView = (WeekView) findViewById(R.id.weekView);
        // Helper kept for the short open, query and close calls in the fill helpers; most other
        // methods create their own database instance for each query.
        db = new database(this);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Moves calendar to the last day of the current month, for example the 30th in a 30-day
        // month. The time of day is unchanged, and lastDateofMonth keeps that instant in
        // milliseconds.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastDateofMonth = calendar.getTimeInMillis();
        mWeekView.setMonthChangeListener(this);
        // Set an action when any event is clicked.
        mWeekView.setOnEventClickListener(this);

        // Set long press listener for events.
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        // Keeps the user within one month. A change of first visible day inside the same month is
        // saved to "date"; a change into another month is undone by jumping back to the previous
        // day.
        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                // The first callback has no previous day and is skipped, so nothing is stored
                // until a real change happens.
                if (oldFirstVisibleDay != null) {
                    if (flag) {
                        // The two comparisons together accept only an equal month field. Moving
                        // from the last day of month field 4 to day 1 of month field 5 takes the
                        // else branch. Only the month field is compared.
                        if (newFirstVisibleDay.get(Calendar.MONTH) >= oldFirstVisibleDay.get(Calendar.MONTH) && newFirstVisibleDay.get(Calendar.MONTH) <= oldFirstVisibleDay.get(Calendar.MONTH)) {
                            calender = (Calendar) newFirstVisibleDay.clone();
                            String date = sdf.format(newFirstVisibleDay.getTime());
                            // commit() writes the preference synchronously before returning, so
                            // the dialogs that read "date" afterwards see this day.
                            sharedPreferences.edit().putString("date", date).commit();
                        } else {
                            // scrolling into another month is not allowed; go back to the previous day
                            flag = false;
                            // Keeps the old day as current, so the stored date stays in the month
                            // that was in view.
                            calender = (Calendar) oldFirstVisibleDay.clone();
                            // goToDate fires this listener again; with flag now false, that repeat
                            // call only resets flag.
                            mWeekView.goToDate(oldFirstVisibleDay);
                            String date = sdf.format(oldFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date", date).commit();
                        }
                    } else {
                        // Consumes the repeat callback caused by the goToDate above, so the next
                        // real scroll is checked again.
                        flag = true;
                    }
                }
            }
        });
        mNewEvents = new ArrayList<WeekViewEvent>();

        // With one visible day, the first visible day is the day being planned, and that is the
        // day the scroll listener stores.
        mWeekView.setNumberOfVisibleDays(1);

        // Lets change some dimensions to best fit the view.
        mWeekView.goToHour(8);
        // Sizes are given in dp and sp and converted to pixels for this screen's density; 8 dp
        // becomes 16 px at a density of 2.0.
        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        // Restores the day last shown. calender is assigned here or in the scroll listener, and
        // onMonthChange and the dialogs read it.
        if (sharedPreferences.contains("date")) {
            try {
                calender = Calendar.getInstance();

                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                // The stored text must match yyyy-MM-dd HH:mm:ss.SSS. On a parse error calender
                // keeps the current time from getInstance, and the view opens on today.
                calender.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                mWeekView.goToDate(calender);
            } catch (ParseException e) {
                e.printStackTrace();
                mWeekView.goToDate(calender);
            }
        }
    }

    /**
     * WeekView asks for events month by month with a 1-based month, while Calendar months start at
     * 0, hence the +1: a calender in month field 4 matches newMonth 5. Every other month gets an
     * empty list, so only the viewed month shows events.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        if (newYear == calender.get(Calendar.YEAR) && newMonth == calender.get(Calendar.MONTH) + 1) {
            // Cleared first because getNewEvents appends the month's events to mNewEvents again;
            // without this, each reload would add duplicates.
            mNewEvents.clear();
            // A separate list is returned, so later edits to mNewEvents do not change the list
            // already handed to the view.
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
            events.addAll(getNewEvents(newYear, newMonth));
            return events;
        } else {
            return new ArrayList<WeekViewEvent>();
        }

    }

    /**
     * Builds one WeekViewEvent for each plan row between 00:00:00.000 on day 1 and 23:59:59 on the
     * last day of the given 1-based month. Each title holds the activity name, doctor name and
     * time range, and the events are also appended to mNewEvents.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int year, int month) {

        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, year);
        startTime.set(Calendar.MONTH, month - 1);
        startTime.set(Calendar.DAY_OF_MONTH, 1);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        Calendar endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.DAY_OF_MONTH, endTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);

        ArrayList<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        // Rows are lists of strings: column 0 is the plan id, columns 3 and 4 are the start and
        // end timestamps, column 6 is the call type and column 7 is the doctor id.
        ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(startTime, endTime);
        for (int i = 0; i < eventPlannerData.size(); i++) {

            ArrayList<String> callData = eventPlannerData.get(i);
            // Maps the stored call type to a name and colour through the parallel arrays: type 7
            // sits at index 3 of actIds, giving "Leave" and LeaveColor. A type missing from
            // activityIds gives index -1, and the list lookup throws.
            int calltype = Integer.valueOf(callData.get(6));
            String calltypeName = activityList.get(actIds.indexOf(calltype));
            int activitycolor = activityColors[activityList.indexOf(calltypeName)];

            Calendar startTimenew = Calendar.getInstance();
            Calendar endTimenew = Calendar.getInstance();
            // This calendar represents the start time of the event.
            try {
                // If parsing fails, the calendars keep the current time from getInstance, and the
                // event is placed at the present moment.
                startTimenew.setTime(sdf.parse(callData.get(3)));
                // This calendar represents the end time of the event.
                endTimenew.setTime(sdf.parse(callData.get(4)));
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Moves the shared calender field to day 1 of its month to build the doctor-list key,
            // so calender holds the month start after this runs.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            // The doctor list is keyed by the first of the month in MM-dd-yyyy form, the same key
            // the dialogs use.
            String dateString = new SimpleDateFormat("MM-dd-yyyy").format(calender.getTime());
            database db = new database(this);
            db.open();
            ArrayList<ArrayList<String>> doctorDetailsData = db.getDoctorByDateAndID(dateString, callData.get(7),sharedPreferences.getString("empid",null));
            String docNameData = "";
            // When several rows match, the last one's name wins; when none match, the title
            // carries an empty name.
            for (int j = 0; j < doctorDetailsData.size(); j++) {
                docNameData = doctorDetailsData.get(j).get(2);

            }
            db.close();

            // A call of type 5 with no doctor match at 09:00 to 09:15 gets the title "Call
            // 09:00:00 - 09:15:00", with two spaces where the name would be.
            WeekViewEvent event = new WeekViewEvent(Integer.valueOf(callData.get(0)), calltypeName + " " + docNameData + " " + getEventTitle(startTimenew, endTimenew), startTimenew, endTimenew);
                event.setColor(activitycolor);
                events.add(event);
        }


        mNewEvents.addAll(events);
        return events;
    }

    /**
     * Called when an empty view is clicked.
     */
    @Override
    public void onEmptyViewClicked(Calendar time) {

        // The tapped time is not used; the dialog works on the day stored under "date". Creation
        // is allowed only when the employee has doctors for that month, and the doctors are looked
        // up by the first of the month.
        Calendar currentDate = (Calendar) calendar.clone();
        try {

            currentDate = Calendar.getInstance();

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        database databaseObj = new database(this);
        databaseObj.open();

        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String dateString = "";

        // The lookup key is the stored day moved to day 1 and formatted MM-dd-yyyy, so every day
        // of a month gives the same key.
        Calendar currentDat = (Calendar) calendar.clone();
        try {
            currentDat = Calendar.getInstance();

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDat.setTime(sdf.parse(sharedPreferences.getString("date", null)));
            currentDat.set(Calendar.DAY_OF_MONTH, 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateString = df.format(currentDat.getTime());
        // Doctors are scoped to the employee id kept under "empid"; an empty result blocks the
        // dialog with a toast.
        ArrayList<ArrayList<String>> doctorItemsName = databaseObj.getDoctors(dateString, sharedPreferences.getString("empid", null));
        databaseObj.close();

        if (doctorItemsName.size() != 0) {
            ShowDialog("Event Create", null, "Save");
        } else {
            Toast.makeText(this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The inflated menu supplies action_event, which creates a plan, and action_copy, which copies
     * a day's plan; onOptionsItemSelected handles both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_event repeats the empty-view check and opens the create dialog. action_copy
        // checks the month's doctors and plan status, then opens the date picker.
        switch (item.getItemId()) {
            case R.id.action_event:

                Calendar currentDate = (Calendar) calendar.clone();
                try {

                    currentDate = Calendar.getInstance();

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                database databaseObj = new database(this);
                databaseObj.open();

                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                String dateString = "";

                Calendar currentDat = (Calendar) calendar.clone();
                try {
                    currentDat = Calendar.getInstance();

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDat.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    currentDat.set(Calendar.DAY_OF_MONTH, 1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dateString = df.format(currentDat.getTime());
                ArrayList<ArrayList<String>> doctorItemsName = databaseObj.getDoctors(dateString, sharedPreferences.getString("empid", null));
                databaseObj.close();

                if (doctorItemsName.size() != 0) {
                    ShowDialog("Event Create", null, "Save");
                } else {
                    Toast.makeText(this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_copy:

                Calendar currentDat1 = (Calendar) calendar.clone();
                try {
                    currentDat1 = Calendar.getInstance();

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDat1.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                database databaseObj1 = new database(this);
                databaseObj1.open();

                SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
                String dateString1 = "";

                Calendar currentDat2 = (Calendar) calendar.clone();
                try {
                    currentDat2 = Calendar.getInstance();

                    currentDat2.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    currentDat2.set(Calendar.DAY_OF_MONTH, 1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dateString1 = df1.format(currentDat2.getTime());
                ArrayList<ArrayList<String>> doctorItemsName1 = databaseObj1.getDoctors(dateString1, sharedPreferences.getString("empid", null));
                databaseObj1.close();


                if (doctorItemsName1.size() != 0) {


                    // currentDat1 holds the stored day. getCallPlannerMonthDetails moves it to the
                    // first of its month while querying, which does not matter here because it is
                    // local.
                    ArrayList<ArrayList<String>> eventPlannerData = getCallPlannerMonthDetails(currentDat1);

                    if (eventPlannerData.size() != 0) {

                        // Column 4 of the month status row is a flag. The value 0 blocks copying
                        // and shows the status text from column 6; any other value opens the date
                        // picker. With no status row, the picker opens too.
                        if (Integer.valueOf(eventPlannerData.get(0).get(4)) == 0) {

                            Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), "Plan Status is " + eventPlannerData.get(0).get(6), Snackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.ColorAccent));
                            snackbar.show();

                        } else {
                            // showDialog(999) goes through onCreateDialog, which builds the date
                            // picker wired to myDateListener.
                            showDialog(999);
                        }


                    } else {
                        showDialog(999);
                    }
                } else {
                    Toast.makeText(this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the same dialog in update mode; ShowDialog loads the plan by event id and fills the
     * fields from it.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

        ShowDialog("Event Update", event, "Update");

    }

    /**
     * Formats both times as zero-padded HH:mm:ss joined by " - ", so 9:05:00 and 13:30:00 give
     * "09:05:00 - 13:30:00".
     */
    private String getEventTitle(Calendar startTime, Calendar endTime) {
        return String.format("%02d:%02d:%02d - %02d:%02d:%02d",
                startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND),
                endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
    }

    /**
     * Deletes only plans whose column 5 is non-zero, after a Yes/No confirmation. On Yes, the row
     * is removed from the database and the event from mNewEvents, then the view refreshes.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

        Calendar currentDate = (Calendar) calendar.clone();
        try {

            currentDate = Calendar.getInstance();

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        db.open();
        // The row is read by position, and column 5 is parsed as an integer, so a row must exist
        // for this event id and employee.
        ArrayList<String> planData = db.getPlanByID(event.getId(), sharedPreferences.getString("empid",null));
        db.close();

        if ((Integer.valueOf(planData.get(5)) != 0)) {

            View promptView = LayoutInflater.from(this).inflate(R.layout.dialog, null);

            AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(this);
            alertDialog3.setTitle("Alert");
            alertDialog3.setView(promptView);

            TextView tableData = (TextView) promptView.findViewById(R.id.content);

            tableData.setText("Are you sure you want to delete this event?");

            alertDialog3.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    database db = new database(DayViewManager.this);
                    db.open();
                    // Passes the event id as text together with the employee id to identify the
                    // row.
                    db.deletePlan(String.valueOf(event.getId()), sharedPreferences.getString("empid",null));
                    db.close();

                    // Keeps mNewEvents in step with the deleted row before notifyDatasetChanged
                    // redraws the view.
                    mNewEvents.remove(event);
                    mWeekView.notifyDatasetChanged();

                    Toast.makeText(DayViewManager.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
                }
            });

            alertDialog3.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog dialog3 = alertDialog3.create();

            // The dialog closes only through its buttons, not by a tap outside it.
            dialog3.setCanceledOnTouchOutside(false);
            dialog3.show();
        } else {
            Toast.makeText(this, "Can not delete this event", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Back starts MainScreenManager as a new activity and finishes this one, instead of returning
     * through the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainScreenManager.class));
        finish();
    }

    /**
     * Fills the doctor spinner from all SPO plan rows: column 15 gives the shown name and column 7
     * the doctor id, with "Select Doctor" shown first.
     */
    private void fillDoctors() {
        docname = new ArrayList<>();
        doctorid = new ArrayList<>();

        docname.add("Select Doctor");

        db.open();
        ArrayList<ArrayList<String>> users = db.getAllPlansOfSPO();
        db.close();

        for (int i = 0; i < users.size(); i++) {
            doctorid.add(users.get(i).get(7));
            docname.add(users.get(i).get(15));
        }
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, docname);
        doctor.setAdapter(adap);

    }

    /**
     * Parallel to docname as filled by fillDoctors(String, String). Index 0 holds a placeholder
     * and each later index one SPO plan row, so the doctor spinner position picks that plan's
     * times, activity, brick and visit notes.
     */
    ArrayList<String> startTimeSpoPlan = new ArrayList<>(), endTimeSpoPlan = new ArrayList<>(), activitySpoId=new ArrayList<>(),DoctorBrickSpo=new ArrayList<>(),LastVisitRemarksSpo=new ArrayList<>(),LastVisitCommentsSpo=new ArrayList<>();
    /**
     * Loads the selected SPO's plans for one day and one time window and turns them into the
     * doctor list. The window comes from the start and end spinners, which must not be on their
     * placeholders, because "Select Start Time" cannot be split into three numbers; loadPlan
     * checks this before calling.
     */
    private void fillDoctors(String datestring,String Id) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // datestring is in MM-dd-yyyy form and gives the day on which the window is placed.
            date = sdf.parse(datestring);
            df1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Items look like "09:15:00", so the split gives hour 9, minute 15 and second 0.
        String stTimeArr[] = sTime.getSelectedItem().toString().split(":");
        startHourint = Integer.parseInt(stTimeArr[0]);
        startMinutesint = Integer.parseInt(stTimeArr[1]);
        startsecInt = Integer.parseInt(stTimeArr[2]);

        String endTimeArr[] = eTime.getSelectedItem().toString().split(":");
        endHourint = Integer.parseInt(endTimeArr[0]);
        endMinutesint = Integer.parseInt(endTimeArr[1]);
        endsecInt = Integer.parseInt(endTimeArr[2]);

        // The clone is moved to the parsed day by setTime and then given the spinner time.
        // Milliseconds stay as parsed from a date with no time part, so they are 0.
        Calendar strTime = (Calendar) currentDate.clone();
        strTime.setTime(date);
        strTime.set(Calendar.HOUR_OF_DAY, startHourint);
        strTime.set(Calendar.MINUTE, startMinutesint);
        strTime.set(Calendar.SECOND, startsecInt);

        Calendar endTime = (Calendar) currentDate.clone();
        endTime.setTime(date);
        endTime.set(Calendar.HOUR_OF_DAY, endHourint);
        endTime.set(Calendar.MINUTE, endMinutesint);
        endTime.set(Calendar.SECOND, endsecInt);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        docname = new ArrayList<>();
        doctorid = new ArrayList<>();
        startTimeSpoPlan = new ArrayList<>();
        endTimeSpoPlan = new ArrayList<>();
        activitySpoId=new ArrayList<>();
        DoctorBrickSpo=new ArrayList<>();
        LastVisitRemarksSpo=new ArrayList<>();
        LastVisitCommentsSpo=new ArrayList<>();

        // Every list gets an entry at index 0 so it lines up with the "Select Doctor" spinner
        // item.
        docname.add("Select Doctor");
        doctorid.add("Select Doctor");
        startTimeSpoPlan.add("Select Doctor");
        endTimeSpoPlan.add("Select Doctor");
        activitySpoId.add("Select Activity");
        DoctorBrickSpo.add("-");
        LastVisitRemarksSpo.add("-");
        LastVisitCommentsSpo.add("-");

        db.open();
        // Plan rows: columns 3 and 4 are the start and end timestamps, 6 the call type, 7 the
        // doctor id, 15 the name, 16 the brick, 17 the remarks and 18 the last comment.
        ArrayList<ArrayList<String>> users = db.getAllPlansOfSPO(datestring,Id,df.format(strTime.getTime()),df.format(endTime.getTime()));
        db.close();

        for (int i = 0; i < users.size(); i++) {
            doctorid.add(users.get(i).get(7));
            docname.add(users.get(i).get(15));
            startTimeSpoPlan.add(users.get(i).get(3));
            endTimeSpoPlan.add(users.get(i).get(4));
            activitySpoId.add(users.get(i).get(6));
            DoctorBrickSpo.add(users.get(i).get(16));
            LastVisitRemarksSpo.add(users.get(i).get(17));
            LastVisitCommentsSpo.add(users.get(i).get(18));
        }
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, docname);
        doctor.setAdapter(adap);

        // Replaces any earlier doctor listener, so choosing a doctor now shows that plan's details
        // and sets the activity to its call type.
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                visitComment.setText(LastVisitCommentsSpo.get(position));
                visitRemarks.setText(LastVisitRemarksSpo.get(position));
                txtBricks.setText(DoctorBrickSpo.get(position));

                // The placeholder row holds "Select Activity", which is not a number, so only real
                // rows set the activity. Type "6" selects index 2, "Marketing Activity".
                if(position!=0)
                {
                    activity.setSelection(actIds.indexOf(Integer.valueOf(activitySpoId.get(position))));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills both time spinners with a placeholder plus 65 times: 08:00:00 to 23:45:00 in 15-minute
     * steps and a final 23:59:00. It then links the two spinners so the end time stays after the
     * start time.
     */
    private void FillStEt(final Spinner sTime, final Spinner eTime) {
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
        // stet1 repeats the items of stet after index 0, so a position means the same time in both
        // spinners; ShowDialog relies on this when it looks up the end time in stet.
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

        ArrayAdapter adp1 = new ArrayAdapter(this, R.layout.spinner_item, stet);
        ArrayAdapter adp2 = new ArrayAdapter(this, R.layout.spinner_item, stet1);
        // Reset on each fill so listener state from an earlier dialog does not carry into this
        // one.
        starttime = 0;
        endtime = 0;
        startime = true;
        endime = true;
        sTime.setAdapter(adp1);
        eTime.setAdapter(adp2);

        // keep the end time after the start time; startime/endime suppress the echo of programmatic selections
        sTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // A starttime of 0 is the placeholder, and it moves the end back to its
                // placeholder as well.
                if (startime) {
                    starttime = position;
                    if (starttime != 0) {
                        // Muted before eTime.setSelection so the end listener does not react to
                        // this change made by code.
                        endime = false;
                        // stet has 66 items, so this branch handles the last one, 23:59:00 at
                        // index 65: the start moves back to 23:45:00 at index 64 and the end takes
                        // 23:59:00. Otherwise the end goes one slot later, so a start of 08:30:00
                        // at index 3 gives an end of 08:45:00 at index 4.
                        if (stet.size() == starttime + 1) {
                            sTime.setSelection(64);
                            endtime = starttime;
                        } else {
                            endtime = starttime + 1;
                        }

                        eTime.setSelection(endtime);
                    } else {
                        endime = false;
                        endtime = 0;
                        eTime.setSelection(endtime);
                    }
                }
                // Re-armed after every callback, so a false value mutes exactly one callback.
                startime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        eTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // An end at or before the start is corrected. An end placeholder resets the start
                // to its placeholder; otherwise the end snaps one slot after the start. A start of
                // 10:15:00 at index 10 and an end of 09:15:00 at index 6 give an end of 10:30:00
                // at index 11.
                if (endime) {
                    starttime = sTime.getSelectedItemPosition();
                    endtime = position;
                    if (endtime <= starttime) {
                        if (endtime == 0) {
                            // Muted so the start listener does not move the end again in reply.
                            startime = false;
                            starttime = 0;
                            sTime.setSelection(starttime);
                        } else {
                            endime = false;

                            if (stet.size() == starttime + 1) {
                                endtime = starttime;
                            } else {
                                endtime = starttime + 1;
                            }

                            eTime.setSelection(endtime);
                        }
                    }
                }
                endime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * Prepares the brick list and the SPO list for the dialog and sets how the SPO choice drives
     * the doctor spinner. It reads the stored day for the month key, so it must run before
     * FillDoctors, which uses dateStringFilter and the brick lists.
     */
    private void FillPlanData(Spinner odoctorbricks, Spinner ospodoctor, final Spinner odoctor) {

        Calendar currentDate = (Calendar) calender.clone();
        try {

            currentDate = Calendar.getInstance();

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Any day of the month gives the same first-of-month key.
        currentDate.set(Calendar.DAY_OF_MONTH, 1);

        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        dateStringFilter = df.format(currentDate.getTime());

        brickid = new ArrayList<>();
        bricks = new ArrayList<>();
        brickid.add(0, "Select Bricks");
        bricks.add(0, "Select Bricks");

        db.open();
        // Brick rows: column 1 is the brick id and column 2 its name. The listener in FillDoctors
        // maps a doctor's brick id to its name through these two lists.
        ArrayList<ArrayList<String>> users = db.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid",null));
        db.close();

        for (int i = 0; i < users.size(); i++) {
            ArrayList<String> doctorBricksData;
            doctorBricksData = users.get(i);
            brickid.add(doctorBricksData.get(1));
            bricks.add(doctorBricksData.get(2));

        }
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, bricks);
        odoctorbricks.setAdapter(adap);
        odoctorbricks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // getSpoDetails is called with an empty filter, and each SpoDetailData supplies its
        // employee id and name.
        DocListdata = new ArrayList<>();
        DocListIdData = new ArrayList<>();
        DocListNameData = new ArrayList<>();

        db.open();
        DocListdata = db.getSpoDetails("");
        db.close();

        for (int i = 0; i < DocListdata.size(); i++) {
            DocListIdData.add(DocListdata.get(i).getEmployeeId());
            DocListNameData.add(DocListdata.get(i).getName());
        }
        // After these inserts, index 0 is the placeholder "-1", index 1 is the user's own list
        // keyed by "empid", and indexes from 2 are the SPOs in query order. The dialog code treats
        // position 1 as the user's own list and positions 2 and above as SPOs.
        DocListIdData.add(0, "-1");
        DocListNameData.add(0, "Select SPO");
        DocListIdData.add(1, sharedPreferences.getString("empid",null));
        DocListNameData.add(1, "My DR List");


        ArrayAdapter<String> ospodoctor_list = new ArrayAdapter<String>(this, R.layout.spinner_item, DocListNameData);
        ospodoctor_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ospodoctor.setPrompt("Select SPO");
        ospodoctor.setAdapter(ospodoctor_list);

        ospodoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Clear the doctor data whenever the SPO selection changes, as the doctor list depends on it.
                if (position != 0) {
                    // Own list: loads the user's doctors, unless the update dialog cleared
                    // doctorFlag; in that case this callback only re-arms the flag.
                    if (position == 1) {
                        if (doctorFlag) {
                            FillDoctors(DocListIdData.get(position), "");
                        } else {
                            doctorFlag = true;
                        }
                    } else {
                        // Another SPO: the doctor spinner is reset to a lone placeholder, and
                        // loadPlan fills it later from that SPO's plans.
                        if (doctorFlag) {
                            docname = new ArrayList<String>();
                            doccode = new ArrayList<String>();
                            docadd = new ArrayList<String>();
                            docId = new ArrayList<String>();
                            docBrick = new ArrayList<String>();

                            docname.add(0, "Select Doctor");
                            doccode.add(0, "Select Doctor");
                            docadd.add(0, "Select Doctor");
                            docId.add(0, "Select Doctor");
                            docBrick.add(0, "Select Doctor");

                            ArrayAdapter<String> adap = new ArrayAdapter<String>(DayViewManager.this, R.layout.spinner_item, docname);
                            adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            odoctor.setPrompt("Select Doctor");
                            odoctor.setAdapter(adap);
                            visitComment.setText("-");
                            visitRemarks.setText("-");
                            txtBricks.setText("-");
                        } else doctorFlag = true;

                    }

                } else {

                    // Placeholder SPO: the same reset as for another SPO, but it runs regardless
                    // of doctorFlag.
                    docname = new ArrayList<String>();
                    doccode = new ArrayList<String>();
                    docadd = new ArrayList<String>();
                    docId = new ArrayList<String>();
                    docBrick = new ArrayList<String>();

                    docname.add(0, "Select Doctor");
                    doccode.add(0, "Select Doctor");
                    docadd.add(0, "Select Doctor");
                    docId.add(0, "Select Doctor");
                    docBrick.add(0, "Select Doctor");

                    ArrayAdapter<String> adap = new ArrayAdapter<String>(DayViewManager.this, R.layout.spinner_item, docname);
                    adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    odoctor.setPrompt("Select Doctor");
                    odoctor.setAdapter(adap);

                    visitComment.setText("-");
                    visitRemarks.setText("-");
                    txtBricks.setText("-");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * SPO entries from the database, plus the id and name lists built from them; both lists are
     * index-aligned with the SPO spinner.
     */
    ArrayList<SpoDetailData> DocListdata;
    ArrayList<String> DocListIdData, DocListNameData;
    /**
     * Fills seven parallel lists with a placeholder at index 0, so a spinner position indexes all
     * of them. Row columns are 0 row id, 1 doctor id, 2 name, 3 code, 4 brick id, 5 remarks and 6
     * last comment.
     */
    private void FillDoctors(String spoId, String Falgstring) {
        // Fresh lists on each call, because the adapter is built over docname and the listener
        // indexes the others by position.
        docname = new ArrayList<String>();
        doccode = new ArrayList<String>();
        docadd = new ArrayList<String>();
        doctorid = new ArrayList<String>();
        docBrick = new ArrayList<String>();
        ComplainName = new ArrayList<String>();
        lastcomment = new ArrayList<String>();

        ComplainName.add(0, "-");
        lastcomment.add(0, "-");
        docname.add(0, "Select Doctor");
        doccode.add(0, "Select Doctor");
        docadd.add(0, "Select Doctor");
        doctorid.add(0, "Select Doctor");
        docBrick.add(0, "Select Doctor");

        db.open();
        // Doctors for the viewed month key dateStringFilter and the given employee or SPO id.
        ArrayList<ArrayList<String>> users = db.getDoctors(dateStringFilter, spoId);
        db.close();

        for (int i = 0; i < users.size(); i++) {
            List<String> p = users.get(i);
            // The spinner text is column 3, a hyphen, then column 2; docadd keeps column 3 on its
            // own.
            docname.add(p.get(3).toString() + "-" + p.get(2).toString());
            doccode.add(p.get(0).toString());
            docadd.add(p.get(3).toString());
            doctorid.add(p.get(1).toString());
            docBrick.add(p.get(4).toString());
            ComplainName.add(p.get(5).toString());
            lastcomment.add(p.get(6).toString());
        }
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, docname);
        adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        doctor.setPrompt("Select Doctor");
        doctor.setAdapter(adap);

        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> spinner, View v,
                                       int position, long id) {
                try {
                    if (position != 0) {
                        // The doctor's brick id is found in brickid, and the name is read from
                        // bricks at the same index. An id missing from brickid gives index -1, the
                        // get throws, and the catch shows "-" in all three fields.
                        txtBricks.setText(bricks.get(brickid.indexOf(docBrick.get(position))));
                        visitComment.setText(lastcomment.get(position));
                        visitRemarks.setText(ComplainName.get(position));
                    } else {

                        // Position 0 shows the "-" placeholders stored at index 0.
                        visitComment.setText(lastcomment.get(position));
                        visitRemarks.setText(ComplainName.get(position));

                        txtBricks.setText("-");
                    }

                } catch (Exception e) {
                    visitComment.setText("-");
                    visitRemarks.setText("-");

                    txtBricks.setText("-");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Same as FillDoctors, then selects the entry whose doctorid equals doctorId. The update dialog
     * passes the plan's doctor id from column 7 here.
     */
    private void FillDoctorsWithSelection(String spoId,String doctorId) {
        docname = new ArrayList<>();
        doccode = new ArrayList<>();
        docadd = new ArrayList<>();
        doctorid = new ArrayList<>();
        docBrick = new ArrayList<>();
        ComplainName = new ArrayList<>();
        lastcomment = new ArrayList<>();

        ComplainName.add(0, "-");
        lastcomment.add(0, "-");
        docname.add(0, "Select Doctor");
        doccode.add(0, "Select Doctor");
        docadd.add(0, "Select Doctor");
        doctorid.add(0, "Select Doctor");
        docBrick.add(0, "Select Doctor");

        db.open();
        ArrayList<ArrayList<String>> users = db.getDoctors(dateStringFilter, spoId);
        db.close();

        for (int i = 0; i < users.size(); i++) {
            List<String> p = users.get(i);
            docname.add(p.get(3).toString() + "-" + p.get(2).toString());
            doccode.add(p.get(0).toString());
            docadd.add(p.get(3).toString());
            doctorid.add(p.get(1).toString());
            docBrick.add(p.get(4).toString());
            ComplainName.add(p.get(5).toString());
            lastcomment.add(p.get(6).toString());
        }
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, docname);
        adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        doctor.setPrompt("Select Doctor");
        doctor.setAdapter(adap);

        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> spinner, View v,
                                       int position, long id) {
                try {
                    if (position != 0) {
                        txtBricks.setText(bricks.get(brickid.indexOf(docBrick.get(position))));
                        visitComment.setText(lastcomment.get(position));
                        visitRemarks.setText(ComplainName.get(position));
                    } else {

                        visitComment.setText(lastcomment.get(position));
                        visitRemarks.setText(ComplainName.get(position));

                        txtBricks.setText("-");
                    }

                } catch (Exception e) {
                    visitComment.setText("-");
                    visitRemarks.setText("-");

                    txtBricks.setText("-");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The selection is set after the adapter, so the index refers to the freshly built
        // doctorid list.
        doctor.setSelection(doctorid.indexOf(doctorId));
    }

    /**
     * Builds the create or update dialog. The save handler chooses between the two by comparing
     * the button text with "Save". For an existing event, label is written to the button, as
     * "Update" from onEventClick, and the fields are filled from the stored plan.
     */
    private void ShowDialog(final String title, final WeekViewEvent evt, final String label) {

        View promptView = LayoutInflater.from(this).inflate(R.layout.addevent_manager_layout, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(promptView);
        alertDialog.setTitle(title);

        // Focus goes to the scroll view rather than the description box.
        ScrollView scrollView = (ScrollView) promptView.findViewById(R.id.scrollLayout);
        scrollView.requestFocus();

        description = (EditText) promptView.findViewById(R.id.description);
        // filter drops any typed or pasted character from blockCharacterSet, so those characters
        // never reach the description.
        description.setFilters(new InputFilter[]{filter});

        // Rebinding these fields makes every helper below act on this dialog's views.
        doctorbricks = (Spinner) promptView.findViewById(R.id.bricks);
        spodoctor = (Spinner) promptView.findViewById(R.id.spodoc);
        doctor = (Spinner) promptView.findViewById(R.id.doc);
        activity = (Spinner) promptView.findViewById(R.id.activity);

        sTime = (Spinner) promptView.findViewById(R.id.st);
        eTime = (Spinner) promptView.findViewById(R.id.et);

        loadPlan=(ImageView) promptView.findViewById(R.id.loadPlan);
        txtBricks = (TextView) promptView.findViewById(R.id.txtBricks);
        visitComment = (TextView) promptView.findViewById(R.id.visitComment);
        visitRemarks = (TextView) promptView.findViewById(R.id.visitRemarks);
        // Loads the doctors planned by the chosen SPO in the chosen time window of the stored day.
        // It needs both times set and an SPO other than the placeholder "-1" and the user's own
        // id; otherwise a toast says what is missing.
        loadPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean starttimenotselected = sTime.getSelectedItemPosition() == 0;
                boolean endtimenotselected = eTime.getSelectedItemPosition() == 0;

                // The toast appears when either time is unset; the load needs both.
                if (starttimenotselected || endtimenotselected) {
                    // Either placeholder time blocks the load, because fillDoctors(String, String)
                    // parses both spinner items as numbers.
                    Toast.makeText(DayViewManager.this, "Please select start time and end time", Toast.LENGTH_SHORT).show();
                } else
                    if(!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1")&&!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid",""))){
                    // currentDate is reset to now; fillDoctors(String, String) later moves its
                    // clone to the chosen day.
                    currentDate = (Calendar) calender.clone();
                    String datestring;
                    try {

                        currentDate = Calendar.getInstance();

                        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        SimpleDateFormat sdffilltr =new SimpleDateFormat("MM-dd-yyyy");
                        // The stored full timestamp is reformatted to the MM-dd-yyyy day key; on
                        // failure an empty key is sent.
                        datestring = sdffilltr.format(sdfDate.parse(sharedPreferences.getString("date", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        datestring = "";
                    }

                    // LoadOverAllDataSpo runs with execute(). Its callback with a date refills the
                    // doctor spinner only when the result is true, and it reads the SPO position
                    // at that moment.
                    new LoadOverAllDataSpo(currentDate, DayViewManager.this, datestring, true, getWindow().getDecorView(),true,false,DocListIdData.get(spodoctor.getSelectedItemPosition()),new ResultHandler<Boolean>() {
                        @Override
                        public void onSuccess(Boolean res, String date) {
                            if(res)
                            {
                                fillDoctors(date,DocListIdData.get(spodoctor.getSelectedItemPosition()));
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                        @Override
                        public void onSuccess(Boolean res) {
                        }
                    }).execute();

                }else Toast.makeText(DayViewManager.this, "Please Select the Spo/Doctor List", Toast.LENGTH_SHORT).show();
            }
        });


        // Order matters: FillStEt sets up the time lists, FillPlanData builds the SPO ids and
        // dateStringFilter, and the update branch at the end relies on both.
        FillStEt(sTime, eTime);
        FillPlanData(doctorbricks, spodoctor, doctor);
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, activityList);
        activity.setAdapter(adap);
        // The dialog opens on "Call" rather than on the placeholder.
        activity.setSelection(1);
        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Leave and Public Holiday fix the time to 08:00:00 through 23:59:00 and lock both
                // spinners. The listeners are muted first so this fixed pair is not adjusted.
                if (position != 0) {
                    String activitytext = activity.getSelectedItem().toString();
                    if (activitytext.equals("Leave") || activitytext.equals("Public Holiday")) {
                        // whole-day activities: fix the time to the full day

                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);

                        sTime.setEnabled(false);
                        eTime.setEnabled(false);

                    } else {
                        // Times are unlocked and reset to their placeholders only when both were
                        // locked, so switching between ordinary activities keeps the chosen times.
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);
                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }
                    }

                    // Leave, Manager Meeting and Public Holiday take no doctor, so the doctor
                    // spinner is disabled; the save handler asks for a doctor only for call types
                    // 5 and 6.
                    if (activitytext.equals("Leave") || activitytext.equals("Manager Meeting") || activitytext.equals("Public Holiday")) {
                        doctor.setEnabled(false);
                    } else {
                        if (!doctorbricks.isEnabled() || !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctor.setEnabled(true);
                        }
                    }
                } else {
                    if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }
                    if (!doctorbricks.isEnabled() || !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctor.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The dialog is created before the save handler is attached so the handler can dismiss it.
        final AlertDialog dialog = alertDialog.create();
        final Button save = (Button) promptView.findViewById(R.id.save);

        // When the month's status row has 0 in column 4, the save button is hidden and the dialog
        // can only be cancelled.
        checkPlanMonthStatus(calender, save);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The day to plan is re-read from "date" on each press; on a parse error it stays
                // at the present moment.
                currentDate = (Calendar) calender.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The button text chooses the mode: "Save" creates a plan, and any other text
                // updates evt.
                if (((Button) v).getText().equals("Save")) {
                    currentDate.get(Calendar.DAY_OF_WEEK);

                    int spinnerstarttime = sTime.getSelectedItemPosition();
                    int spinnerEndtime = eTime.getSelectedItemPosition();
                    int spinneractivity = activity.getSelectedItemPosition();

                    // The checks run in this order and stop at the first unset field, with one
                    // toast.
                    if (spinnerstarttime == 0) {
                        Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                    } else if (spinnerEndtime == 0) {
                        Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                    } else if (spinneractivity == 0) {
                        Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                    } else {
                        userEvent = description.getText().toString().trim();

                        Calendar strTime=null, endTime=null;
                        // Positions 2 and above are SPOs. Their times come from the SPO plan
                        // chosen in the doctor spinner; the time spinners are used when
                        // fillDoctors has not filled the plan lists.
                        if (spodoctor.getSelectedItemPosition() != 1 && spodoctor.getSelectedItemPosition() != 0) {
                            //update time for only spo doctors list for spo plan selected
                            try {
                                // Stored times look like "yyyy-MM-dd 09:30:00.000", so splitting
                                // on the space and then on ":" gives hour 9 and minute 30. The
                                // placeholder "Select Doctor" splits into "Select" and "Doctor".
                                // Parsing "Doctor" as a number throws, so the catch shows the
                                // error toast and the save stops.
                                if (startTimeSpoPlan.size() != 0) {

                                    // take the start and end time from the plan of the selected doctor
                                    String stTimeArr[] = startTimeSpoPlan.get(doctor.getSelectedItemPosition()).split(" ")[1].split(":");
                                    startHourint = Integer.parseInt(stTimeArr[0]);
                                    startMinutesint = Integer.parseInt(stTimeArr[1]);

                                    String endTimeArr[] = endTimeSpoPlan.get(doctor.getSelectedItemPosition()).split(" ")[1].split(":");
                                    endHourint = Integer.parseInt(endTimeArr[0]);
                                    endMinutesint = Integer.parseInt(endTimeArr[1]);

                                    // Only hour and minute are set; seconds and milliseconds stay
                                    // as parsed from the stored day.
                                    strTime = (Calendar) currentDate.clone();
                                    strTime.set(Calendar.HOUR_OF_DAY, startHourint);
                                    strTime.set(Calendar.MINUTE, startMinutesint);

                                    endTime = (Calendar) currentDate.clone();
                                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                                    endTime.set(Calendar.MINUTE, endMinutesint);

                                } else {
                                    String stTimeArr[] = sTime.getSelectedItem().toString().split(":");
                                    startHourint = Integer.parseInt(stTimeArr[0]);
                                    startMinutesint = Integer.parseInt(stTimeArr[1]);

                                    String endTimeArr[] = eTime.getSelectedItem().toString().split(":");
                                    endHourint = Integer.parseInt(endTimeArr[0]);
                                    endMinutesint = Integer.parseInt(endTimeArr[1]);

                                    strTime = (Calendar) currentDate.clone();
                                    strTime.set(Calendar.HOUR_OF_DAY, startHourint);
                                    strTime.set(Calendar.MINUTE, startMinutesint);

                                    endTime = (Calendar) currentDate.clone();
                                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                                    endTime.set(Calendar.MINUTE, endMinutesint);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(v.getContext(), "Error while selecting doctors data", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            String stTimeArr[] = sTime.getSelectedItem().toString().split(":");
                            startHourint = Integer.parseInt(stTimeArr[0]);
                            startMinutesint = Integer.parseInt(stTimeArr[1]);

                            String endTimeArr[] = eTime.getSelectedItem().toString().split(":");
                            endHourint = Integer.parseInt(endTimeArr[0]);
                            endMinutesint = Integer.parseInt(endTimeArr[1]);

                            strTime = (Calendar) currentDate.clone();
                            strTime.set(Calendar.HOUR_OF_DAY, startHourint);
                            strTime.set(Calendar.MINUTE, startMinutesint);

                            endTime = (Calendar) currentDate.clone();
                            endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                            endTime.set(Calendar.MINUTE, endMinutesint);
                        }

                        String selectedActivity = activity.getSelectedItem().toString();
                        // The name maps to a call type through the parallel arrays; "Leave" at
                        // index 3 gives 7.
                        int calltype = activityIds[activityList.indexOf(selectedActivity)];


                        int activityColor = activityColors[activityList.indexOf(selectedActivity)];

                        // A non-empty result for this start-to-end range blocks saving with a
                        // toast.
                        ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(strTime, endTime);

                        if (eventPlannerData.size() != 0) {
                            Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            String selectedDoctor = "0";
                            // Types 5 and 6, Call and Marketing Activity, need a doctor. The
                            // doctor check is by date only, so a second plan with the same doctor
                            // on that day is refused.
                            if (calltype == 5 || calltype == 6) {
                                int docpos = doctor.getSelectedItemPosition();
                                if (docpos == 0) {
                                    Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // doctorid is index-aligned with the doctor spinner, so the
                                    // position gives the id.
                                    selectedDoctor = doctorid.get(doctor.getSelectedItemPosition());

                                    ArrayList<ArrayList<String>> eventPlannerDataWithDoctor = getCallDetailsByStartandDoctorId(strTime, selectedDoctor);

                                    if (eventPlannerDataWithDoctor.size() != 0) {
                                        Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                }


                            }


                            long planID = 0;
                            // getCallPlannerMonthDetails moves currentDate to the first of its
                            // month at midnight; strTime and endTime were cloned earlier, so they
                            // keep the chosen day. Row 0 of the result is read here, so a status
                            // row for the month must exist.
                            ArrayList<ArrayList<String>> eventPlannerDetails = getCallPlannerMonthDetails(currentDate);
                            Calendar currentDateNew = Calendar.getInstance();
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                            database databaseObj = new database(DayViewManager.this);
                            databaseObj.open();
                            // Columns 0, 1, 4, 6, 7 and 8 of the month status row are copied into
                            // the plan. The creation and update stamps are both now, and the last
                            // argument is the SPO id at the SPO spinner position, which is "-1"
                            // for the placeholder.
                            planID = databaseObj.insertCallPlannerMioLevel(eventPlannerDetails.get(0).get(0), "0", eventPlannerDetails.get(0).get(1), sdf.format(strTime.getTime()), sdf.format(endTime.getTime()), eventPlannerDetails.get(0).get(4), String.valueOf(calltype), selectedDoctor, userEvent, eventPlannerDetails.get(0).get(6), eventPlannerDetails.get(0).get(7), eventPlannerDetails.get(0).get(8), sdf.format(currentDateNew.getTime()), sdf.format(currentDateNew.getTime()),sharedPreferences.getString("empid",null),"",DocListIdData.get(spodoctor.getSelectedItemPosition()));
                            databaseObj.close();

                            WeekViewEvent event = new WeekViewEvent(planID, activity.getSelectedItem() + "hello " + getEventTitle(strTime, endTime) + " " + doctor.getSelectedItem(), strTime, endTime);
                            event.setColor(activityColor);
                            // The new row's id becomes the event id, so later clicks and long
                            // presses find the same row.
                            mNewEvents.add(event);
                            mWeekView.notifyDatasetChanged();
                            dialog.dismiss();

                        }

                        Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // update the selected event

                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                    } else if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                    } else if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                    } else {
                        userEvent = description.getText().toString().trim();

                        // Updates always take their times from the spinners, whatever SPO is
                        // selected.
                        String stTimeArr[] = sTime.getSelectedItem().toString().split(":");
                        startHourint = Integer.parseInt(stTimeArr[0]);
                        startMinutesint = Integer.parseInt(stTimeArr[1]);

                        String endTimeArr[] = eTime.getSelectedItem().toString().split(":");
                        endHourint = Integer.parseInt(endTimeArr[0]);
                        endMinutesint = Integer.parseInt(endTimeArr[1]);

                        Calendar strTime = (Calendar) currentDate.clone();
                        strTime.set(Calendar.HOUR_OF_DAY, startHourint);
                        strTime.set(Calendar.MINUTE, startMinutesint);

                        Calendar endTime = (Calendar) currentDate.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                        endTime.set(Calendar.MINUTE, endMinutesint);

                        ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(strTime, endTime);

                        // A clash is ignored only if every row found is the event being edited.
                        // Rows with ids 12 and 15 while editing 12 still block; a single row 12
                        // does not.
                        if (eventPlannerData.size() != 0) {
                            boolean isSameEventID = true;
                            String sharedeventID = String.valueOf(evt.getId());

                            for (int i = 0; i < eventPlannerData.size(); i++) {
                                String eventdbID = eventPlannerData.get(i).get(0);
                                if (!(eventdbID.equals(sharedeventID))) {
                                    isSameEventID = false;
                                    break;
                                }
                            }

                            if (!isSameEventID) {
                                Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        String selectedActivity = activity.getSelectedItem().toString();
                        int calltype = activityIds[activityList.indexOf(selectedActivity)];
                        //validate the doctor is selected or not.
                        String selectedDoctor = "0";
                        if (calltype == 5 || calltype == 6) {
                            int docpos = doctor.getSelectedItemPosition();
                            if (docpos == 0) {
                                Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                doctor.getSelectedItem().toString();
                                selectedDoctor = doctorid.get(doctor.getSelectedItemPosition()).toString();

                                // The same rule applies to the doctor's day: any other plan with
                                // this doctor on that day blocks the update.
                                ArrayList<ArrayList<String>> eventPlannerDataWithDoctor = getCallDetailsByStartandDoctorId(strTime, selectedDoctor);

                                if (eventPlannerDataWithDoctor.size() != 0) {
                                    boolean isSameEventID = true;
                                    String sharedeventID = String.valueOf(evt.getId());

                                    for (int i = 0; i < eventPlannerDataWithDoctor.size(); i++) {
                                        String eventdbID = eventPlannerDataWithDoctor.get(i).get(0);
                                        if (!(eventdbID.equals(sharedeventID))) {
                                            isSameEventID = false;
                                            break;
                                        }
                                    }
                                    if (!isSameEventID) {
                                        Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }

                        int activityColor = activityColors[activityList.indexOf(selectedActivity)];

                        ArrayList<ArrayList<String>> eventPlannerDetails = getCallPlannerMonthDetails(currentDate);
                        Calendar currentDateNew = Calendar.getInstance();
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        //update data
                        database databaseObj = new database(DayViewManager.this);
                        databaseObj.open();
                        // The returned value is used as the id of the replacement event.
                        long planID = databaseObj.updateCallPlannerMioLevel(evt.getId(), eventPlannerDetails.get(0).get(0), "0", eventPlannerDetails.get(0).get(1), sdf.format(strTime.getTime()), sdf.format(endTime.getTime()), eventPlannerDetails.get(0).get(4), String.valueOf(calltype), selectedDoctor, userEvent, eventPlannerDetails.get(0).get(6), eventPlannerDetails.get(0).get(7), eventPlannerDetails.get(0).get(8), sdf.format(currentDateNew.getTime()), sdf.format(currentDateNew.getTime()),sharedPreferences.getString("empid",null),"",DocListIdData.get(spodoctor.getSelectedItemPosition()));
                        databaseObj.close();

                        WeekViewEvent event1 = new WeekViewEvent(planID, activity.getSelectedItem() + " " + getEventTitle(strTime, endTime) + " " + doctor.getSelectedItem(), strTime, endTime);
                        event1.setColor(activityColor);

                        // The new event takes the old one's place in mNewEvents, which requires
                        // evt to still be in that list.
                        int indexOfeventinList = mNewEvents.indexOf(evt);
                        mNewEvents.set(indexOfeventinList, event1);
                        mWeekView.notifyDatasetChanged();
                        dialog.dismiss();

                        Toast.makeText(v.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });

        Button cancel = (Button) promptView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Update mode fills the fields from the stored plan. Row columns used: 3 and 4 for the
        // times, 5 for the editable flag, 6 for the call type, 7 for the doctor id, 8 for the
        // notes and 15 for the SPO id.
        if (evt != null) {
            database databaseObj = new database(this);
            databaseObj.open();
            ArrayList<String> planData = databaseObj.getPlanByID(evt.getId(), sharedPreferences.getString("empid",null));
            databaseObj.close();

            if (planData.size() != 0) {
                save.setText(label);

                // This selection also fires the activity listener, so a Leave or Public Holiday
                // plan gets its times fixed and locked.
                activity.setSelection(actIds.indexOf(Integer.valueOf(planData.get(6))));
                description.setText(planData.get(8));
                // Both time listeners are muted so restoring the stored times does not trigger the
                // end-after-start correction.
                startime = false;
                endime = false;

                // stored times look like yyyy-MM-dd HH:mm:ss.SSS; keep the HH:mm:ss part
                String endHour = planData.get(4).split(" ")[1].split("\\.")[0];
                String startHour = planData.get(3).split(" ")[1].split("\\.")[0];

                // Both indexes come from stet. stet1 holds the same items after index 0, so the
                // end index also fits eTime; "09:15:00" is index 6 in both.
                int selectedstTimeIndex = stet.indexOf(startHour);
                int selectedetTimeIndex = stet.indexOf(endHour);

                sTime.setSelection(selectedstTimeIndex);
                eTime.setSelection(selectedetTimeIndex);

                classFlag = false;
                bricksFlag = false;

                // select the SPO the plan belongs to; 0 means the user's own list
                String selectedDocid = "0";

                // Mapped to "empid" so it matches the own-list entry at index 1 of DocListIdData.
                if (planData.get(15).equals("0"))
                    planData.set(15, sharedPreferences.getString("empid", null));

                selectedDocid = planData.get(15);
                int selectedDocIndex = DocListIdData.indexOf(selectedDocid);
                spodoctor.setSelection(selectedDocIndex);

                if (DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid", null))) {
                    // With doctorFlag false, the SPO listener's callback from the selection above
                    // keeps this list instead of rebuilding or clearing it.
                    doctorFlag = false;
                    FillDoctorsWithSelection(DocListIdData.get(spodoctor.getSelectedItemPosition()), planData.get(7));
                } else {
                    doctorFlag = false;

                    FillDoctorsWithSelection(DocListIdData.get(spodoctor.getSelectedItemPosition()),planData.get(7));
                }

                // The doctor is selected again against the rebuilt doctorid list.
                int selectedDocIndexinDoctorList = doctorid.indexOf(planData.get(7));
                doctor.setSelection(selectedDocIndexinDoctorList);

                // A column 5 value of 0 makes the plan read-only by hiding save; the long-press
                // delete checks the same flag.
                if (Integer.valueOf(planData.get(5)) == 0) {
                    save.setVisibility(View.INVISIBLE);
                }

            }
        }

        dialog.show();

    }

    /**
     * Installed on the description field in ShowDialog.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Drops each character of blockCharacterSet from the insert: typing "#" or pasting "{}"
            // inserts nothing, and pasting "a#" inserts "a".
            StringBuilder kept = new StringBuilder();
            for (int i = start; source != null && i < end; i++) {
                if (blockCharacterSet.indexOf(source.charAt(i)) < 0) {
                    kept.append(source.charAt(i));
                }
            }
            // Android takes null as accepting the insert unchanged and a returned sequence as its
            // replacement, so only inserts that lost a character are replaced.
            if (kept.length() < end - start) {
                return kept;
            }
            return null;
        }
    };
    /**
     * Read by filter at call time, so its place after the filter field does not matter.
     */
    private String blockCharacterSet = "#$&{}[]'\",|/";

    /**
     * Looks up the status row for the month of the stored day. calendarEvent only seeds a clone
     * that is replaced, and on a parse error the current month is used. With no status row, the
     * button stays visible.
     */
    private void checkPlanMonthStatus(final Calendar calendarEvent, final Button savebtn) {
        Calendar currentDateNew = (Calendar) calendarEvent.clone();
        try {
            currentDateNew = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDateNew.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> eventPlannerDetails = getCallPlannerMonthDetails(currentDateNew);

        if (eventPlannerDetails.size() != 0) {

            if (Integer.valueOf(eventPlannerDetails.get(0).get(4)) == 0) {
                // hide the save button when the month's plan flag is 0
                savebtn.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Formats both ends as full timestamps and asks for this employee's plans between them;
     * callers treat a non-empty result as a clash.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar strtTime, Calendar endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database databaseObj = new database(this);
        databaseObj.open();
        ArrayList<ArrayList<String>> eventPlannerData = databaseObj.getPlanByStartandEndTime(sdf.format(strtTime.getTime()), sdf.format(endTime.getTime()),sharedPreferences.getString("empid",null));
        databaseObj.close();

        return eventPlannerData;
    }

    /**
     * Only the day part, in yyyy-MM-dd form, is passed, so the hour and minute of strtTime play no
     * part in this lookup.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar strtTime, String selectedDocID) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        database databaseObj = new database(this);
        databaseObj.open();
        ArrayList<ArrayList<String>> eventPlannerDataWithDoctor = databaseObj.getPlanByStartandDoctorId(sdf.format(strtTime.getTime()), selectedDocID,sharedPreferences.getString("empid",null));
        databaseObj.close();

        return eventPlannerDataWithDoctor;
    }

    /**
     * Changes the caller's calendar in place to the first of the month at 00:00:00.000, then looks
     * up that month's status row for the employee. Callers that still need the day must clone
     * before calling.
     */
    private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar calendarEvent) {

        Calendar currentDateNew = calendarEvent;
        currentDateNew.set(Calendar.DAY_OF_MONTH, 1);
        currentDateNew.set(Calendar.HOUR_OF_DAY, 0);
        currentDateNew.set(Calendar.MINUTE, 0);
        currentDateNew.set(Calendar.SECOND, 0);
        currentDateNew.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        database databaseObj = new database(this);
        databaseObj.open();
        ArrayList<ArrayList<String>> planStatusData = databaseObj.getPlanStatusByDate(sdf.format(currentDateNew.getTime()),sharedPreferences.getString("empid",null));
        databaseObj.close();

        return planStatusData;

    }

    /**
     * Only id 999, the copy date picker, is handled; it opens on the date captured in onCreate.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {
            return new DatePickerDialog(this, R.style.DialogTheme, myDateListener, year, month, day);
        }
        return null;

    }

    /**
     * Copy flow: the picked day's plans are listed with checkboxes, each check is validated
     * against the day in view, and OK passes the checked rows to copydata.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int year, int month, int day) {
                        final Calendar c_start = Calendar.getInstance();
                        // The picker's month is 0-based like Calendar.MONTH, so it is set
                        // directly.
                        c_start.set(Calendar.MONTH, month);
                        c_start.set(Calendar.YEAR, year);
                        c_start.set(Calendar.DAY_OF_MONTH, day);

                        // The query window is the whole picked day, from 00:00:00.000 to 23:59:59.
                        final Calendar strtTime = (Calendar) c_start.clone();
                        strtTime.set(Calendar.HOUR_OF_DAY, 0);
                        strtTime.set(Calendar.MINUTE, 0);
                        strtTime.set(Calendar.SECOND, 0);
                        strtTime.set(Calendar.MILLISECOND, 0);

                        Calendar endTime = (Calendar) c_start.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                        endTime.set(Calendar.SECOND, 59);

                        ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(strtTime, endTime);

                        if (eventPlannerData.size() == 0) {
                            Toast.makeText(DayViewManager.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
                        } else {

                            AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(DayViewManager.this);
                            View promptView = LayoutInflater.from(DayViewManager.this).inflate(R.layout.custom_copy_dialog, null);
                            promptView.setPadding(20, 20, 20, 20);

                            Rect displayRectangle = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                            // The minimum size is half the visible window in each direction, so a
                            // 1080 by 1920 frame gives 540 by 960.
                            promptView.setMinimumWidth((int) (displayRectangle.width() * 0.5f));
                            promptView.setMinimumHeight((int) (displayRectangle.height() * 0.5f));

                            alertDialog3.setView(promptView);
                            alertDialog3.setTitle("Copy Plan");

                            parentLayout = (LinearLayout) promptView.findViewById(R.id.linearcopylayout);
                            // Cleared so every child is a row built below; the OK handler relies
                            // on this when it reads child 0 of each row as a CheckBox.
                            parentLayout.removeAllViews();

                            for (int i = 0; i < eventPlannerData.size(); i++) {
                                final ArrayList<String> eventData = eventPlannerData.get(i);
                                String calltype = eventData.get(6);
                                String drId = eventData.get(7);

                                String strthr = eventData.get(3);
                                // Hour and minute are taken by position from "yyyy-MM-dd
                                // HH:mm:ss.SSS": characters 11 and 12 are the hour and 14 and 15
                                // the minute, so "…-dd 09:45:00.000" gives "09" and "45".
                                final String finalStrthr = Character.toString(strthr.charAt(11)) + Character.toString(strthr.charAt(12));
                                final String finalStrmin = Character.toString(strthr.charAt(14)) + Character.toString(strthr.charAt(15));

                                String enthr = eventData.get(4);
                                final String finalEnthr = Character.toString(enthr.charAt(11)) + Character.toString(enthr.charAt(12));
                                final String finalEnmin = Character.toString(enthr.charAt(14)) + Character.toString(enthr.charAt(15));

                                String doctorname = "-";
                                strtTime.set(Calendar.HOUR_OF_DAY, 0);
                                strtTime.set(Calendar.MINUTE, 0);
                                strtTime.set(Calendar.SECOND, 0);
                                strtTime.set(Calendar.MILLISECOND, 0);
                                final Calendar doctorDate = (Calendar)c_start.clone();
                                // Doctors are listed by month, so the first of the picked day's
                                // month is the key.
                                doctorDate.set(Calendar.DAY_OF_MONTH,1);

                                database databaseObj = new database(DayViewManager.this);
                                databaseObj.open();
                                ArrayList<ArrayList<String>> doctorItemsName = databaseObj.getDoctors(new SimpleDateFormat("MM-dd-yyyy").format(doctorDate.getTime()), sharedPreferences.getString("empid",null));
                                if (doctorItemsName.size() != 0) {
                                    for (int j = 0; j < doctorItemsName.size(); j++) {
                                        ArrayList<String> doctorData = doctorItemsName.get(j);
                                        // Shows column 2 of the doctor row whose column 1 equals
                                        // drId. Rows without a match show "-".
                                        if (doctorData.get(1).equals(drId)) {
                                            doctorname = doctorData.get(2);
                                        }
                                    }
                                }
                                databaseObj.close();

                                String strActName = "Call";
                                // Any type other than 5 to 8 is shown as "Public Holiday"; type 12
                                // is one such case.
                                if (calltype.equals("5")) {
                                    strActName = "Call";
                                } else if (calltype.equals("6")) {
                                    strActName = "Marketing";
                                } else if (calltype.equals("7")) {
                                    strActName = "Leave";
                                } else if (calltype.equals("8")) {
                                    strActName = "Meeting";
                                } else strActName = "Public Holiday";


                                LinearLayout linear = new LinearLayout(DayViewManager.this);
                                linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                linear.setOrientation(LinearLayout.HORIZONTAL);
                                // The weights 2.3, 1.9, 1.6, 2.1 and 2.1 add up to the weight sum
                                // of 10, so the five cells fill the row.
                                linear.setWeightSum(10);

                                final CheckBox check = new CheckBox(DayViewManager.this);
                                check.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.3f));
                                // The whole plan row travels on the checkbox tag, so OK can copy
                                // it without another query.
                                check.setTag(eventData);

                                TextView topics = new TextView(DayViewManager.this);
                                topics.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.9f));
                                topics.setText(strActName);

                                TextView topics1 = new TextView(DayViewManager.this);
                                topics1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.6f));
                                topics1.setText(doctorname);

                                TextView topics2 = new TextView(DayViewManager.this);
                                topics2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.1f));
                                topics2.setText(finalStrthr + ":" + finalStrmin);

                                TextView topics3 = new TextView(DayViewManager.this);
                                topics3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.1f));
                                topics3.setText(finalEnthr + ":" + finalEnmin);


                                linear.addView(check);
                                linear.addView(topics);
                                linear.addView(topics1);
                                linear.addView(topics2);
                                linear.addView(topics3);


                                parentLayout.addView(linear);


                                    Calendar currentDate = (Calendar) c_start.clone();
                                    try {

                                        currentDate = Calendar.getInstance();

                                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        // The target day is the stored "date", the day in view,
                                        // not the picked day.
                                        currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    final Calendar finalCurrentDats = currentDate;
                                    // an event can only be picked if it does not clash with the day shown in the calendar
                                    check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                            // The check runs on every change, unchecking included.
                                            // A clash unchecks the box, and that unchecking runs
                                            // the check again with the same result.
                                            Calendar timeStrt = (Calendar) finalCurrentDats.clone();
                                            timeStrt.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                                            timeStrt.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));

                                            Calendar timeEnd = (Calendar) finalCurrentDats.clone();
                                            timeEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                                            timeEnd.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));

                                            ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(timeStrt, timeEnd);
                                            if (eventPlannerData.size() != 0) {
                                                check.setChecked(false);
                                                Toast.makeText(DayViewManager.this, "Activity Already Exists in " + finalStrthr + ":" + finalStrmin + " To " + finalEnthr + ":" + finalEnmin + " time range", Toast.LENGTH_SHORT).show();
                                            } else {

                                                // For calls and marketing, the doctor must also be
                                                // free on the target day.
                                                if (calltype.equals("5") || calltype.equals("6")) {

                                                    ArrayList<ArrayList<String>> eventPlannerDataWithDoctor = getCallDetailsByStartandDoctorId(timeStrt, drId);

                                                    if (eventPlannerDataWithDoctor.size() != 0) {
                                                        check.setChecked(false);
                                                        Toast.makeText(DayViewManager.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        database databaseObj1 = new database(DayViewManager.this);
                                                        databaseObj1.open();
                                                        ArrayList<ArrayList<String>> doctorPlanFreq = databaseObj1.getDocPlanPerMonthAndFreqByDoctorId(new SimpleDateFormat("yyyy-MM").format(finalCurrentDats.getTime()), sharedPreferences.getString("empid", null), drId);
                                                        databaseObj1.close();

                                                        if (doctorPlanFreq.size() != 0) {
                                                            Integer.valueOf(doctorPlanFreq.get(0).get(1));
                                                            Integer.valueOf(doctorPlanFreq.get(0).get(2));
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    });

                            }


                            final ArrayList<ArrayList<String>> datanodeArray = new ArrayList<ArrayList<String>>();

                            alertDialog3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Child 0 of each row is its CheckBox, as added above, and
                                    // checked rows are collected in display order.
                                    for (int i = 0; i < parentLayout.getChildCount(); i++) {
                                        LinearLayout topicsLayout1 = (LinearLayout) parentLayout.getChildAt(i);
                                        CheckBox check = (CheckBox) topicsLayout1.getChildAt(0);

                                        if (check.isChecked() == true) {
                                            datanodeArray.add((ArrayList) check.getTag());
                                        }
                                    }

                                    if (datanodeArray.size() != 0) {
                                        // strtTime is the picked day at midnight; copydata uses it
                                        // only to choose the month of the doctor list.
                                        copydata(datanodeArray, strtTime);

                                    }

                                }
                            });

                            final AlertDialog dialog3 = alertDialog3.create();
                            dialog3.setCanceledOnTouchOutside(false);
                            dialog3.show();
                        }

                    }
            };

    /**
     * Re-creates each selected row on the day in view at the same hour and minute. A row whose
     * time range is already taken is skipped. Activities without a doctor are inserted directly;
     * calls and marketing are inserted only when the doctor is free that day and appears in the
     * doctor list for c_start's month.
     */
    public void copydata(ArrayList<ArrayList<String>> datanodeArray, Calendar c_start) {

        if (datanodeArray.size() != 0) {

            for (int i = 0; i < datanodeArray.size(); i++) {
                final ArrayList<String> eventData = datanodeArray.get(i);

                String strthr = eventData.get(3);
                final String finalStrthr = Character.toString(strthr.charAt(11)) + Character.toString(strthr.charAt(12));
                final String finalStrmin = Character.toString(strthr.charAt(14)) + Character.toString(strthr.charAt(15));

                String enthr = eventData.get(4);
                final String finalEnthr = Character.toString(enthr.charAt(11)) + Character.toString(enthr.charAt(12));
                final String finalEnmin = Character.toString(enthr.charAt(14)) + Character.toString(enthr.charAt(15));

                // the events are copied to the day shown in the calendar
                Calendar currentDate = (Calendar) calendar.clone();
                try {

                    currentDate = Calendar.getInstance();

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    // Re-read for each row, so every copy lands on the current stored day.
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar strTime = (Calendar) currentDate.clone();
                strTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                strTime.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));

                Calendar endTime = (Calendar) currentDate.clone();
                endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                endTime.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));

                ArrayList<ArrayList<String>> eventPlannerData = getCallDetailsByStartandEndTime(strTime, endTime);

                // A row whose range is occupied is skipped without a message.
                if (eventPlannerData.size() == 0) {

                    int calltype = Integer.valueOf(eventData.get(6));
                    String notes = eventData.get(8);

                    // Types other than 5 and 6 carry no doctor, so only the time clash above
                    // applies to them.
                    if (calltype != 5 && calltype != 6) {
                        // activities without a doctor are inserted straight away

                        ArrayList<ArrayList<String>> eventPlannerDetails = getCallPlannerMonthDetails(currentDate);
                        // The month status row was read just before. getCallPlannerMonthDetails
                        // moved currentDate to the month start, but strTime and endTime had
                        // already been cloned.
                        database db = new database(DayViewManager.this);
                        Calendar currentDateNew = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        db.open();
                        // Inserted with doctor id "0", the source row's notes, and its columns 14
                        // and 15 in the last two places.
                        long planID = db.insertCallPlannerMioLevel(eventPlannerDetails.get(0).get(0), "0", eventPlannerDetails.get(0).get(1), sdf.format(strTime.getTime()), sdf.format(endTime.getTime()), eventPlannerDetails.get(0).get(4), String.valueOf(calltype), "0", notes, eventPlannerDetails.get(0).get(6), eventPlannerDetails.get(0).get(7), eventPlannerDetails.get(0).get(8), sdf.format(currentDateNew.getTime()), sdf.format(currentDateNew.getTime()),sharedPreferences.getString("empid",null),eventData.get(14),eventData.get(15));
                        db.close();

                        // Any type other than 8 gets the title "Holiday", and no colour is set on
                        // copied events.
                        String actvityName = "Holiday";
                        if (calltype == 8) {
                            actvityName = "Meeting";
                        }

                        WeekViewEvent event = new WeekViewEvent(planID, actvityName + " " + getEventTitle(strTime, endTime), strTime, endTime);
                        mNewEvents.add(event);
                        mWeekView.notifyDatasetChanged();

                    } else {
                        String selectedDoctor = eventData.get(7);

                        ArrayList<ArrayList<String>> eventPlannerDataWithDoctor = getCallDetailsByStartandDoctorId(strTime, selectedDoctor);

                        if (eventPlannerDataWithDoctor.size() == 0) {

                            // The doctor list key is the first of c_start's month, which is the
                            // picked source day.
                            Calendar currentDateNew = (Calendar) c_start.clone();
                            currentDateNew.set(Calendar.DAY_OF_MONTH, 1);

                            database db = new database(DayViewManager.this);
                            db.open();
                            ArrayList<ArrayList<String>> doctors = db.getDoctors(new SimpleDateFormat("MM-dd-yyyy").format(currentDateNew.getTime()),sharedPreferences.getString("empid",null));

                            if (doctors.size() != 0) {
                                for (int i2 = 0; i2 < doctors.size(); i2++) {
                                    ArrayList<String> docData = doctors.get(i2);
                                    // Only a doctor present in that list is copied, and the inner
                                    // break stops at the first match.
                                    if (docData.get(1).equals(selectedDoctor)) {

                                        ArrayList<ArrayList<String>> eventPlannerDetails = getCallPlannerMonthDetails(currentDate);
                                        database db1 = new database(DayViewManager.this);
                                        Calendar currentDateNew1 = Calendar.getInstance();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                                        db1.open();
                                        long planID = db1.insertCallPlannerMioLevel(eventPlannerDetails.get(0).get(0), "0", eventPlannerDetails.get(0).get(1), sdf.format(strTime.getTime()), sdf.format(endTime.getTime()), eventPlannerDetails.get(0).get(4), String.valueOf(calltype), docData.get(1), notes, eventPlannerDetails.get(0).get(6), eventPlannerDetails.get(0).get(7), eventPlannerDetails.get(0).get(8), sdf.format(currentDateNew1.getTime()), sdf.format(currentDateNew1.getTime()),sharedPreferences.getString("empid",null),eventData.get(14),eventData.get(15));
                                        db1.close();

                                        String actvityName = "Calls";
                                        if (calltype == 6) {
                                            actvityName = "Marketing";
                                        }

                                        WeekViewEvent event = new WeekViewEvent(planID, actvityName + " " + getEventTitle(strTime, endTime), strTime, endTime);
                                        mNewEvents.add(event);
                                        mWeekView.notifyDatasetChanged();
                                        break;
                                    }
                                }
                            } else {
                                // An empty doctor list closes the database and breaks out of the
                                // outer loop, so rows after this one are not copied.
                                db.close();
                                break;
                            }
                            db.close();

                        }
                    }
                }
            }

            // The plural follows the number of selected rows: one row gives "Event Copied
            // Successfully !!!", and two give "Events Copied Successfully !!!".
            Toast.makeText(DayViewManager.this, "Event" + ((datanodeArray.size() == 1) ? "" : "s") + " Copied Successfully !!!", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(DayViewManager.this,"No data found on selected day",Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the first position whose text equals myString ignoring case, or 0 when none does;
     * setting i to the count ends the loop after a match. For "call" on the activity list it
     * returns 1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                i = spinner.getCount();
            }
        }
        return index;
    }

    /**
     * Puts the activity list on the activity spinner with "Call" preselected and the same listener
     * rules as ShowDialog. activity, sTime, eTime, doctor and doctorbricks must already be bound.
     */
    public void fillActivities() {
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, activityList);
        activity.setAdapter(adap);
        activity.setSelection(1);
        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    String activitytext = activity.getSelectedItem().toString();
                    // Same full-day rule as in ShowDialog: index 1 is 08:00:00, and stet.size() -
                    // 1, which is 65, is 23:59:00.
                    if (activitytext.equals("Leave") || activitytext.equals("Public Holiday")) {
                        // whole-day activities: fix the time to the full day

                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);

                        sTime.setEnabled(false);
                        eTime.setEnabled(false);

                    } else {
                        // Times are re-enabled and reset only when both were locked, so moving
                        // between ordinary activities keeps the chosen times.
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);
                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }
                    }

                    if (activitytext.equals("Leave") || activitytext.equals("Manager Meeting") || activitytext.equals("Public Holiday")) {
                        doctor.setEnabled(false);
                    } else {
                        if (!doctorbricks.isEnabled() || !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctor.setEnabled(true);
                        }
                    }
                } else {
                    // The placeholder activity unlocks the time and doctor fields if they are
                    // locked.
                    if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }
                    if (!doctorbricks.isEnabled() || !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctor.setEnabled(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


}
