/*
 * Drives the monthly planning screen. It picks a month, shows that month's plan status and a pie
 * chart of its activities, and lets the user open a day, preview a day's events, or send the
 * month's plan through SyncData as a draft or for approval. The shared calenderInstance is the
 * month cursor: the previous and next buttons, SetHeaderStatus, pieChartData and the button
 * handlers all read it, and SetHeaderStatus and pieChartData reset it to day 1 at midnight. Plan
 * data comes from the local database class, keyed by the empid preference and a month string
 * formatted from the cursor; LoadPlanData and LoadOverAllData fetch fresh data when a connection
 * exists. onDayClick stores the tapped day under the "date" preference, and onCreate restores the
 * month from that key once and then removes it.
 */
package com.application.bmc.nawanlabplanner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.vdesmet.lib.calendar.CalendarView;
import com.vdesmet.lib.calendar.OnDayClickListener;
import com.vdesmet.lib.calendar.OnLongDayClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the day-click and long-day-click listener for every CalendarView it inflates. Each month
 * change builds a new CalendarView, so this instance must be registered on each new view again.
 */
public class MainScreenManager extends AppCompatActivity implements OnDayClickListener, OnLongDayClickListener {
    /**
     * Month cursor shared by every handler. onCreate replaces it with a fresh instance before the
     * calendar is built and then sets it from preferences. SetHeaderStatus and pieChartData move
     * it to day 1 at 00:00:00.000, so the month keys built from it match the stored month rows.
     */
    Calendar calenderInstance;
    TextView previous, monthYear, next, planStatus;
    public LinearLayout calendar;
    /**
     * Always 1. It is the day of month the cursor is pinned to, and also the number of months the
     * next button adds, so next and previous each move by exactly one month.
     */
    int current=1;
    private FloatingActionButton fabLoadData, fabStatus, fabDrFreq, callDetails, submit, submitasDraft;
    SharedPreferences sharedPreferences;
    RelativeLayout statusLayout;

    /**
     * Parallel with activityIds: the name at index i belongs to the id at index i. For example, id
     * 7 sits at index 3, which gives "Leave". onLongDayClick relies on this pairing to sort a
     * day's plans into groups.
     */
    String[] act = {"Select Activity", "Call", "Marketing Activity", "Leave", "Manager Meeting", "Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);
    CustomDayAdapter adapter;
    LinearLayout pieChartView;
    PieChart pieChart;
    /**
     * True only after the latest pieChartData call found at least one event in the shown month.
     * The portrait-only callDetails button reads it to choose between toggling the chart and
     * showing a toast.
     */
    boolean pieChartData = false;
    LinearLayout headerLinear;
    static private final int REQUEST_PERMISSIONS = 20;
    /**
     * Scratch string. SetHeaderStatus and pieChartData each overwrite it, first with the month
     * title and then with the first-of-month key.
     */
    String dateString;
    /**
     * Parallel lists that loadBricks rebuilds. brickid holds brick ids and bricks holds the names
     * at the same index, with a placeholder at index 0 in both.
     */
    ArrayList<String> brickid = new ArrayList<String>();
    ArrayList<String> bricks = new ArrayList<String>();
    String dateStringFilter = "";
    Toolbar toolbar;
    /**
     * Level id read from preferences. submitasDraft compares it with "rl6" to decide whether a
     * Submitted, Resubmitted or Approved month can still be saved.
     */
    String lvlid;

    /**
     * Status names as stored in month status rows. Command.valueOf needs an exact, case-sensitive
     * match, so any other stored string makes the switches below throw IllegalArgumentException.
     */
    public enum Command
    {
        Draft,Rejected,Resubmitted,Submitted,Approved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen_manager);
        // Every later read of empid, username, lvlid, hrchy, currentDate and date goes through
        // this one private preferences file.
        sharedPreferences = getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        lvlid = sharedPreferences.getString("lvlid", "");

        previous = (TextView) findViewById(R.id.previous);
        monthYear = (TextView) findViewById(R.id.monthYear);
        next = (TextView) findViewById(R.id.next);
        planStatus = (TextView) findViewById(R.id.planStatus);
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submitasDraft = (FloatingActionButton) findViewById(R.id.submitasDraft);
        callDetails = (FloatingActionButton) findViewById(R.id.callDetails);
        calendar = (LinearLayout) findViewById(R.id.calendar);
        headerLinear = (LinearLayout) findViewById(R.id.header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        statusLayout = (RelativeLayout) findViewById(R.id.statuslayout);

        pieChart = (PieChart)findViewById(R.id.piechart);
        // The chart shows raw counts, not percentages. The description label is turned off in
        // favour of a centre caption, and the slices bounce in along the Y axis over 1400 ms.
        pieChart.setUsePercentValues(false);
        Description desc = pieChart.getDescription();
        desc.setEnabled(false);
        pieChart.animateY(1400, Easing.EasingOption.EaseInBounce);
        pieChart.setEntryLabelColor(getResources().getColor(R.color.ColorAccent));
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("Monthly Plans");

        fabLoadData = (FloatingActionButton) findViewById(R.id.fabload_data);
        fabStatus = (FloatingActionButton) findViewById(R.id.fab_status);
        fabDrFreq = (FloatingActionButton)findViewById(R.id.doctor_freq);

        TextView username = (TextView) findViewById(R.id.username);

        // Only layouts flagged portrait_only get the toggleable pie chart panel. Elsewhere
        // pieChartView stays null, which is why onBackPressed checks it before use.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // Portrait only code here
            pieChartView = (LinearLayout) findViewById(R.id.pieChartView);
            callDetails = (FloatingActionButton) findViewById(R.id.callDetails);
            callDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The flag reflects the last pieChartData call. With no events the panel
                        // is never shown and a toast appears instead.
                        if (pieChartData) {
                            if (pieChartView.getVisibility() == View.GONE){
                                pieChartView.setVisibility(View.VISIBLE);

                            }else{
                                pieChartView.setVisibility(View.GONE);
                            }
                        }else{
                            Toast.makeText(MainScreenManager.this, "No Event Scheduled", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(MainScreenManager.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Shows the stored user name, or an empty string when none is saved.
        username.setText(sharedPreferences.getString("username", ""));

        setSupportActionBar(toolbar);

        // Without storage permission, onCreate returns here. No button listeners are attached and
        // no calendar is inflated until the activity is created again, which a grant does.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
            // Location is requested as well, but only the two storage permissions are checked here
            // and in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
            return;
        }else {
            // When online, the previous month and the current month are each fetched only if the
            // local database holds no doctors for that month, so reopening the screen does not
            // download them again.
            ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
            Boolean isInternetConnection = cd.isConnectingToInternet();
            if (isInternetConnection) {
                // Worked steps: on the 15th of a month the cursor moves to day 1, then back one
                // month, so dateString becomes the first of last month as MM-dd-yyyy. Adding one
                // month back later gives the first of this month.
                calenderInstance = Calendar.getInstance();
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);

                SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
                calenderInstance.add(Calendar.MONTH, -1);
                String dateString = sdf3.format(calenderInstance.getTime());
                database d = new database(this);
                d.open();
                ArrayList<ArrayList<String>> dr1 = d.getDoctors(dateString, sharedPreferences.getString("empid", null));
                d.close();
                if (dr1.size() == 0) {
                    // The previous month gets both the overall data and the plan data; the current
                    // month below gets only LoadPlanData.
                    LoadOverAllData obj = new LoadOverAllData(calenderInstance, MainScreenManager.this, dateString, true, getWindow().getDecorView(), false, false);
                    obj.execute();

                    LoadPlanData obj1 = new LoadPlanData(MainScreenManager.this, dateString, getWindow().getDecorView(), false);
                    obj1.execute();
                }
                // Reverses the -1 above, so the second lookup uses the current month.
                calenderInstance.add(Calendar.MONTH, 1);
                dateString = sdf3.format(calenderInstance.getTime());
                d.open();
                dr1 = d.getDoctors(dateString, sharedPreferences.getString("empid", null));
                d.close();
                if (dr1.size() == 0) {
                    LoadPlanData obj2 = new LoadPlanData(MainScreenManager.this, dateString, getWindow().getDecorView(), false);
                    obj2.execute();
                }
            } else {
                // When offline nothing is downloaded, but setup continues and the calendar still
                // draws from local data.
                showDialog("Internet Connection Required");
            }
        }

        // Reloads the plan data for the month the cursor is on. The tapped view is passed to the
        // loader.
        fabLoadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
                Boolean isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection) {
                    // The cursor sits on day 1 at this point, so the string is the first of the
                    // shown month as MM-dd-yyyy.
                    SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
                    String dateString = sdf3.format(calenderInstance.getTime());
                    LoadPlanData obj1 = new LoadPlanData(MainScreenManager.this, dateString, view, false);
                    obj1.execute();
                } else {
                    showDialog("Internet Connection Required");
                }
            }
        });

        // Two-step confirmation. The first dialog has only a Refresh button, and that button opens
        // a second warning that unsaved plan changes may be lost before any reload starts.
        fabStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view1) {
                ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
                Boolean isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection) {
                    final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                    builder.setTitle("Alert");
                    builder.setView(dialogView);
                    TextView content = (TextView) dialogView.findViewById(R.id.content);
                    content.setText("Would you like to load planned data of selected month?");

                    builder.setNegativeButton("Refresh", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                            builder.setTitle("Alert");
                            builder.setView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("Your current plan might be lost if it hasn't been saved, would you still like to load data?");

                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
                                    String dateString = sdf3.format(calenderInstance.getTime());
                                    // currentDate is stored wrapped in double quotes, so the
                                    // quotes are stripped before it is parsed as yyyy-MM-dd.
                                    String date = sharedPreferences.getString("currentDate", "").replace("\"", "");
                                    LoadOverAllData obj;
                                    try {
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date selectedDate = calenderInstance.getTime();
                                        Date currentDate = sdf2.parse(date);
                                        // The last argument is true only when the shown month and
                                        // year both match currentDate; showing any other month
                                        // passes false. Comparing the year as well stops the same
                                        // month of another year from matching.
                                        if (selectedDate.getMonth() == currentDate.getMonth() && selectedDate.getYear() == currentDate.getYear()){
                                            obj = new LoadOverAllData(calenderInstance,MainScreenManager.this,dateString,true,view1,true,true);
                                        }else{
                                            obj = new LoadOverAllData(calenderInstance,MainScreenManager.this,dateString,true,view1,true,false);
                                        }
                                        obj.execute();
                                    } catch (Exception ex) {
                                        ex.getLocalizedMessage();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // Both confirmation dialogs ignore outside touches, so only an
                            // explicit button closes them.
                            AlertDialog dialog1 = builder.create();
                            dialog1.setCanceledOnTouchOutside(false);
                            dialog1.show();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    showDialog("Internet Connection Required");
                }
            }
        });

        // Opens the doctor visit frequency dialog for the month on the cursor.
        fabDrFreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDrFrqDialog();
            }
        });

        // Fresh cursor. The instance used in the connectivity block above is dropped, and this one
        // is set from preferences further down.
        calenderInstance = Calendar.getInstance();
        adapter = new CustomDayAdapter(this);

        // Each month change inflates a new CalendarView, so both listeners must be attached again.
        // RetrieveMonthData then installs the day adapter and refreshes the header, and
        // pieChartData refreshes the chart.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(MainScreenManager.this);
                View calenderView = inflater.inflate(R.layout.other, null);
                calendar.addView(calenderView);
                CalendarView calendarView = (CalendarView) calenderView
                        .findViewById(R.id.single_calendar);
                // Steps back one month, then pins day 1 so months of different lengths cannot
                // skip; for example, day 1 of March lands on day 1 of February.
                calenderInstance.add(Calendar.MONTH, -1);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                calendarView.setFirstValidDay(calenderInstance);
                calendarView.setOnDayClickListener(MainScreenManager.this);
                calendarView.setLongOnDayClickListener(MainScreenManager.this);
                RetrieveMonthData(calenderInstance, calendarView);
                pieChartData(calenderInstance);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(MainScreenManager.this);

                View calenderView = inflater.inflate(R.layout.other, null);
                calendar.addView(calenderView);

                CalendarView calendarView = (CalendarView) calenderView
                        .findViewById(R.id.single_calendar);
                // Adds current months, which is one month because current is always 1.
                calenderInstance.add(Calendar.MONTH, current);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                calendarView.setFirstValidDay(calenderInstance);
                calendarView.setOnDayClickListener(MainScreenManager.this);
                calendarView.setLongOnDayClickListener(MainScreenManager.this);
                RetrieveMonthData(calenderInstance, calendarView);
                pieChartData(calenderInstance);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        View calenderView = inflater.inflate(R.layout.other, null);
        calendar.addView(calenderView);

        CalendarView calendarView = (CalendarView) calenderView
                .findViewById(R.id.single_calendar);
        // The date key written by onDayClick wins and is removed after a successful parse, so it
        // restores the month only once. Otherwise currentDate, with quotes stripped, is used, and
        // failing that today's month. Each branch that succeeds pins the day to 1.
        if (sharedPreferences.contains("date")) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date date = formatter.parse(sharedPreferences.getString("date", ""));
                calenderInstance.setTime(date);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                sharedPreferences.edit().remove("date").commit();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (sharedPreferences.contains("currentDate")) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = formatter.parse(sharedPreferences.getString("currentDate", "").replace("\"", ""));
                    calenderInstance.setTime(date);
                    calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
            }
        }
        // The first valid day bounds which days the calendar offers, starting from the restored
        // month.
        calendarView.setFirstValidDay(calenderInstance);

        calendarView.setOnDayClickListener(this);
        calendarView.setLongOnDayClickListener(this);
        // The adapter built above is attached only to this first calendar. Month changes create
        // new adapters in RetrieveMonthData.
        calendarView.setDayAdapter(adapter);
        // SetHeaderStatus must run before pieChartData. It inserts a Draft month row when none
        // exists, and pieChartData reads that row's master id.
        SetHeaderStatus(calenderInstance);
        pieChartData(calenderInstance);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A clone is normalised so the shared cursor stays unchanged. The result, day 01
                // at 00:00:00.000 formatted as yyyy-MM-dd HH:mm:ss.SSS, is the key of the
                // month-level status row.
                Calendar calTmp = (Calendar) calenderInstance.clone();
                calTmp.set(Calendar.DAY_OF_MONTH, 1);
                calTmp.set(Calendar.HOUR_OF_DAY, 0);
                calTmp.set(Calendar.MINUTE, 0);
                calTmp.set(Calendar.SECOND, 0);
                calTmp.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                final String dateString = sdf.format(calTmp.getTime());
                database db = new database(MainScreenManager.this);
                db.open();
                ArrayList<ArrayList<String>> datalist = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid", null));
                db.close();
                // Without a status row, tapping does nothing. Column 6 of the row holds the status
                // and column 0 holds the master id used to find the month's plans.
                if (datalist.size() != 0) {
                    String stats = datalist.get(0).get(6);
                    boolean isSubmittable = false;
                    // Only Draft and Rejected months can be submitted; any other status ends the
                    // handler silently.
                    switch(Command.valueOf(datalist.get(0).get(6)))
                    {
                        case Draft:
                            isSubmittable = true;
                            break;
                        case Rejected:
                            isSubmittable = true;
                            break;
                        default:
                            isSubmittable = false;
                            break;
                    }
                    if (isSubmittable) {
                        // Draft moves to "Submitted". Rejected moves to "Resubmitted",
                        // which is what is passed on to SyncData.
                        if (stats.equals("Draft")){
                            stats = "Submitted";
                        }else{
                            stats = "Resubmitted";
                        }
                        db.open();
                        // Fetches every plan row that belongs to this month's master id.
                        ArrayList<ArrayList<String>> approvalData = db.getPlanByMasterId(datalist.get(0).get(0), sharedPreferences.getString("empid", null));
                        db.close();
                        // A month that has a status row but no plan rows is not sent; the user
                        // sees an alert instead.
                        if (approvalData.size() == 0) {
                            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                            builder.setTitle("Alert");
                            builder.setView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                            builder.setTitle("Alert");
                            builder.setView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("Would you like to submit your plan for approval?");
                            // Copied into a final local because the anonymous listener below must
                            // capture it, and stats was reassigned above.
                            final String finalStats = stats;
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
                                    Boolean isInternetConnection = cd.isConnectingToInternet();
                                    if (isInternetConnection) {
                                        // Passing false marks this as a submission, in contrast
                                        // with the true that submitasDraft passes.
                                        SyncData obj = new SyncData(dateString, MainScreenManager.this, calenderInstance, finalStats, false);
                                        obj.execute();
                                    } else {
                                        showDialog("Internet Connection Required");
                                    }
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }
        });

        // Saves the month's plan without changing its status: the stored status goes to SyncData
        // unchanged, with true as the last argument.
        submitasDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Calendar calTmp = (Calendar) calenderInstance.clone();
                calTmp.set(Calendar.DAY_OF_MONTH, 1);
                calTmp.set(Calendar.HOUR_OF_DAY, 0);
                calTmp.set(Calendar.MINUTE, 0);
                calTmp.set(Calendar.SECOND, 0);
                calTmp.set(Calendar.MILLISECOND, 0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                final String dateString = sdf.format(calTmp.getTime());
                database db = new database(MainScreenManager.this);
                db.open();
                ArrayList<ArrayList<String>> datalist = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid", null));
                db.close();
                if (datalist.size() != 0) {
                    final String stats = datalist.get(0).get(6);
                    boolean isSavable = false;
                    // Draft and Rejected are always savable. Approved, Submitted and Resubmitted
                    // are savable unless lvlid equals "rl6". All five Command values are listed,
                    // so the result depends only on the status and lvlid.
                    switch(Command.valueOf(datalist.get(0).get(6)))
                    {
                        case Draft:
                            isSavable = true;
                            break;
                        case Rejected:
                            isSavable = true;
                            break;
                        case Approved:
                            if(!lvlid.equals("rl6"))
                                isSavable = true;
                            break;
                        case Submitted:
                            if(!lvlid.equals("rl6"))
                                isSavable = true;
                            break;
                        case Resubmitted:
                            if(!lvlid.equals("rl6"))
                                isSavable = true;
                            break;
                    }
                    if (isSavable) {
                        db.open();
                        // Same master-id lookup as in submit. An empty result shows the same alert
                        // and sends nothing.
                        ArrayList<ArrayList<String>> approvalData = db.getPlanByMasterId(datalist.get(0).get(0), sharedPreferences.getString("empid", null));
                        db.close();
                        if (approvalData.size() == 0) {
                            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                            builder.setTitle("Alert");
                            builder.setView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
                            builder.setTitle("Alert");
                            builder.setView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("Would you like to save your current plan?");

                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
                                    Boolean isInternetConnection = cd.isConnectingToInternet();
                                    if (isInternetConnection) {
                                        // stats is already final here because it is never
                                        // reassigned, so the listener captures it directly.
                                        SyncData obj = new SyncData(dateString, MainScreenManager.this, calenderInstance, stats, true);
                                        obj.execute();
                                    } else {
                                        showDialog("Internet Connection Required");
                                    }
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }
        });


    }

    /**
     * Stores the tapped day under date in the yyyy-MM-dd HH:mm:ss.SSS pattern, the same pattern
     * onCreate parses, then opens DayViewManager and finishes this screen.
     */
    @Override
    public void onDayClick(long dateMilliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String formattedTime = sdf.format(new Date(dateMilliseconds));
        sharedPreferences.edit().putString("date", formattedTime).commit();
        Intent intent = new Intent(this, DayViewManager.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the tapped day's events grouped by activity in a dialog, or a toast when there are
     * none. Always returns true, so the long press is consumed even when an exception is caught.
     */
    @Override
    public boolean onLongDayClick(long dateMilliseconds, View view) {
        try {
            SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
            // This is the cursor's day as MM-dd-yyyy, not the tapped day. It is only passed
            // through to setContentOnDialog for its doctor lookups.
            String dateString = sdf3.format(calenderInstance.getTime());
            ArrayList<ArrayList<String>> callPlans = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> marketingAct = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> leaves = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> managerHeadMeet = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> publicHoli = new ArrayList<ArrayList<String>>();

            // The day runs from 00:00:00.000 to 23:59:59 of the tapped date. The end bound keeps
            // the millisecond of the tap time because its millisecond is not reset.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMilliseconds);
            Calendar start = (Calendar) c.clone();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) c.clone();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            ArrayList<ArrayList<String>> docplans = getCallDetailsByStartandEndTime(start, end);

            for (int i = 0; i < docplans.size(); i++) {
                ArrayList<String> doc = docplans.get(i);
                // Column 6 is the activity id, mapped to a name through the act and activityIds
                // arrays; for example, 8 sits at index 4, "Manager Meeting". An id outside
                // activityIds makes indexOf return -1, get throws, and the catch below ends the
                // method with no dialog.
                int actId = Integer.valueOf(doc.get(6));
                String activity = activityList.get(actIds.indexOf(actId));
                if (activity.equals("Call")) {
                    callPlans.add(doc);
                }
                if (activity.equals("Marketing Activity")) {
                    marketingAct.add(doc);
                }
                if (activity.equals("Leave")) {
                    leaves.add(doc);
                }
                if (activity.equals("Manager Meeting")) {
                    managerHeadMeet.add(doc);
                }
                if (activity.equals("Public Holiday")) {
                    publicHoli.add(doc);
                }
            }

            // The title uses the tapped date, for example "05 - June - yyyy" style, and also feeds
            // the empty-day toast.
            String title = new SimpleDateFormat("dd - MMMM - yyyy").format(new Date(dateMilliseconds));
            if (docplans.size() != 0) {
                final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.events_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Events Of " + title);
                builder.setView(dialogView);
                LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.container);
                container.removeAllViews();

                // Sections are added in this fixed order, and an empty group adds nothing. The
                // colour string sets the heading text colour.
                setContentOnDialog(container, callPlans, "Calls Activity", "#ffffff", R.drawable.callsbkground, dateString);
                setContentOnDialog(container, marketingAct, "Marketing Activity", "#7E7E7E", R.drawable.marktactbkground, dateString);
                setContentOnDialog(container, managerHeadMeet, "Meetings Activity", "#ffffff", R.drawable.meetingbkground, dateString);
                setContentOnDialog(container, leaves, "Leave", "#7E7E7E", R.drawable.leavebkground, dateString);
                setContentOnDialog(container, publicHoli, "Public Holiday", "#ffffff", R.drawable.publicbkground, dateString);

                // Converts dp to pixels with rounding: on a density of 2.0, 10 dp gives (int)(20 +
                // 0.5) = 20 px. Section blocks get 10 dp of padding, plan blocks 5 dp and label
                // rows 2 dp, matching the three nested LinearLayout levels that setContentOnDialog
                // builds.
                final float scale = this.getResources().getDisplayMetrics().density;
                for (int k = 0; k < container.getChildCount(); k++) {
                    View view_parent = container.getChildAt(k);
                    if (view_parent instanceof LinearLayout) {
                        LinearLayout parent_linear_layout = (LinearLayout) view_parent;
                        int parentPaddingPixel = (int) (10 * scale + 0.5f);
                        parent_linear_layout.setPadding(parentPaddingPixel, parentPaddingPixel, parentPaddingPixel, parentPaddingPixel);
                        for (int j = 0; j < parent_linear_layout.getChildCount(); j++) {
                            View childView_child = parent_linear_layout.getChildAt(j);
                            if (childView_child instanceof LinearLayout) {
                                LinearLayout child_linear_layout = (LinearLayout) childView_child;
                                int parentPaddingPixel1 = (int) (5 * scale + 0.5f);
                                child_linear_layout.setPadding(parentPaddingPixel1, parentPaddingPixel1, parentPaddingPixel1, parentPaddingPixel1);
                                for (int i = 0; i < child_linear_layout.getChildCount(); i++) {
                                    View view3 = child_linear_layout.getChildAt(i);
                                    if (view3 instanceof LinearLayout) {
                                        LinearLayout l3 = (LinearLayout) view3;
                                        int parentPaddingPixel2 = (int) (2 * scale + 0.5f);
                                        l3.setPadding(parentPaddingPixel2, parentPaddingPixel2, parentPaddingPixel2, parentPaddingPixel2);
                                    }
                                }
                            }
                        }
                    }
                }
                // A null listener is enough, because the OK button dismisses the dialog on its
                // own.
                builder.setPositiveButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Toast.makeText(MainScreenManager.this, "No Events Of " + title, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * A back press first hides an open pie chart panel. Otherwise, and always on layouts without
     * the panel, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (pieChartView != null) {
            if (pieChartView.getVisibility() == View.VISIBLE) {
                pieChartView.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows the month title and the month's status, and enables or disables both send buttons. It
     * moves the passed calendar, which is the shared cursor in every call here, to day 1 at
     * midnight so the key matches the month row. When no row exists it inserts a Draft row.
     */
    public void SetHeaderStatus(Calendar calenderInstance) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM - yyyy");
        dateString = sdf2.format(calenderInstance.getTime());
        monthYear.setText(dateString);
        calenderInstance.set(Calendar.DAY_OF_MONTH, 1);
        calenderInstance.set(Calendar.HOUR_OF_DAY, 0);
        calenderInstance.set(Calendar.MINUTE, 0);
        calenderInstance.set(Calendar.SECOND, 0);
        calenderInstance.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = sdf.format(calenderInstance.getTime());
        database db = new database(MainScreenManager.this);
        db.open();
        final ArrayList<ArrayList<String>> data = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid", null));
        db.close();

        if (data.size() != 0) {
            planStatus.setText(data.get(0).get(6));
            // Column 4 equal to "0" disables both send buttons; any other value enables them.
            if (data.get(0).get(4).toString().equals("0")) {
                submit.setEnabled(false);
                submitasDraft.setEnabled(false);
            } else {
                submit.setEnabled(true);
                submitasDraft.setEnabled(true);
            }
            // Captures this month's row. The comment in column 7 appears only for a status outside
            // Draft, Submitted, Resubmitted and Approved, for example Rejected.
            toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MainScreenManager.this);
                    dialog.setTitle("Plan Status Comment");
                    dialog.setMessage(data.get(0).get(7));
                    dialog.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    if (!planStatus.getText().toString().equals("Draft") &&
                            !planStatus.getText().toString().equals("Submitted") &&
                            !planStatus.getText().toString().equals("Resubmitted") &&
                            !planStatus.getText().toString().equals("Approved"))
                        dialog.show();
                    return true;
                }
            });

        } else {
            // New month: a Draft month-level row is inserted under the first-of-month key, with
            // the created and current timestamps both set to now in the same pattern.
            planStatus.setText("Draft");
            Calendar calendar = Calendar.getInstance();
            String createdDate = sdf.format(calendar.getTime());
            String currentDate = sdf.format(calendar.getTime());

            db.open();
            db.insertCallPlannerMonthLevel("0", dateString, "", "1", sharedPreferences.getString("empid", ""), "Draft", "", "0", createdDate, currentDate, sharedPreferences.getString("empid", null));
            db.close();
            submit.setEnabled(true);
            submitasDraft.setEnabled(true);
        }
    }

    /**
     * Draft and Rejected share one colour, Submitted and Resubmitted share another, and Approved
     * falls through to the default. A status that is not a Command name throws from valueOf.
     */
    public int getColorByStatus(String planStatus) {
        switch (Command.valueOf(planStatus))
        {
            case Draft:
                return Color.parseColor("#cc0000");
            case Rejected:
                return Color.parseColor("#cc0000");
            case Resubmitted:
                return Color.parseColor("#ffcc00");
            case Submitted:
                return Color.parseColor("#ffcc00");
            default:
                return Color.parseColor("#008000");
        }

    }

    /**
     * Formats both bounds in the same pattern as stored plan times, so the database can compare
     * them. Rows are limited to the logged-in empid.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar start, Calendar end) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String startDate = df.format(start.getTime());
        String endDate = df.format(end.getTime());
        database db = new database(MainScreenManager.this);
        db.open();
        ArrayList<ArrayList<String>> docPlans = db.getPlanByStartandEndTime(startDate, endDate, sharedPreferences.getString("empid", null));
        db.close();
        return docPlans;
    }


    /**
     * Appends one section for a non-empty activity group: a heading, then for each plan a block of
     * label and value rows for SPO Name, Territory and Brick. An empty list adds nothing.
     * Meetings, leaves and holidays skip the SPO Name row, so each of their plans gets two rows.
     */
    private void setContentOnDialog(LinearLayout container, ArrayList<ArrayList<String>> planData, String title, String headerFontColor, int backGroundResource, String datestring) {
        database db = new database(MainScreenManager.this);
        if (planData.size() != 0) {
            // Runs exactly once; it only scopes the section build.
            for (int i = 0; i < 1; i++) {
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                p2.setMargins(0, 0, 0, 5);
                LinearLayout linearLayout = new LinearLayout(MainScreenManager.this);
                linearLayout.setLayoutParams(p2);
                // The section background comes from the drawable the caller chose for this
                // activity group.
                linearLayout.setBackgroundDrawable(getResources().getDrawable(backGroundResource));
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView heading = new TextView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                heading.setLayoutParams(params);
                heading.setText(title);
                heading.setTextColor(Color.parseColor(headerFontColor));
                heading.setTypeface(null, Typeface.BOLD);
                linearLayout.addView(heading);
                // Column 7 of each plan row is the id passed to getDoctorByDateAndID. The doctor
                // row gives the name in column 2 and the brick id in column 3.
                for (int j = 0; j < planData.size(); j++) {
                    ArrayList<String> planList = planData.get(j);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    p.setMargins(0, 0, 0, 3);
                    LinearLayout l2 = new LinearLayout(MainScreenManager.this);
                    l2.setLayoutParams(p);
                    l2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bkground));
                    l2.setOrientation(LinearLayout.VERTICAL);
                    String textDr, textData;
                    for (int i2 = 0; i2 < 3; i2++) {
                        // Meetings, leaves and holidays have no SPO name row
                        if (title.equals("Meetings Activity") || title.equals("Leave") || title.equals("Public Holiday")){
                            if (i2 == 0){
                                continue;
                            }
                        }
                        textDr = "";
                        textData = "";
                        // The doctor lookup runs inside the row loop, so each plan queries it two
                        // or three times, and the Brick row also reloads the brick lists.
                        db.open();
                        ArrayList<ArrayList<String>> drName = db.getDoctorByDateAndID(datestring, planList.get(7), sharedPreferences.getString("empid", null));
                        db.close();
                        switch (i2) {
                            case 0:
                                textDr = "SPO Name";
                                // Shows the text "Null" when no doctor row matches; otherwise
                                // shows the doctor's name.
                                textData = "Null";
                                if (drName.size() != 0) {
                                    textData = drName.get(0).get(2);
                                }
                                break;
                            case 1:
                                textDr = "Territory";
                                // Territory comes from the hrchy preference, so it is the same for
                                // every plan. A blank value shows "-".
                                textData = sharedPreferences.getString("hrchy", "-");
                                if (textData.equals("")) {
                                    textData = "-";
                                }
                                break;
                            case 2:
                                textDr = "Brick";
                                loadBricks();
                                // brickid always starts with the "Select Brick" placeholder, so a
                                // size of 1 means no bricks were loaded; a plan with no doctor
                                // (leave, meeting, holiday) has no brick either.
                                if (brickid.size() == 1 || drName.size() == 0) {
                                    textData = "-";
                                }else{
                                    // Finds the doctor's brick id in brickid and shows the name at
                                    // the same index in bricks.
                                    textData = bricks.get(brickid.indexOf(drName.get(0).get(3)));
                                }
                                break;
                        }
                        LinearLayout l = new LinearLayout(MainScreenManager.this);
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        l.setLayoutParams(params2);

                        TextView drNametextView = new TextView(this);
                        LinearLayout.LayoutParams txt = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 70);
                        drNametextView.setLayoutParams(txt);

                        drNametextView.setText(textDr);
                        drNametextView.setTextColor(Color.parseColor("#7E7E7E"));
                        drNametextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                        TextView dataTextView = new TextView(this);
                        LinearLayout.LayoutParams txt2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 30);
                        dataTextView.setLayoutParams(txt2);

                        dataTextView.setText(textData);
                        dataTextView.setTextColor(Color.parseColor("#7E7E7E"));
                        dataTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        dataTextView.setTypeface(null, Typeface.BOLD);
                        l.addView(drNametextView);
                        l.addView(dataTextView);
                        l2.addView(l);
                    }
                    linearLayout.addView(l2);
                }
                container.addView(linearLayout);
            }
        }
    }

    /**
     * Rebuilds the parallel brickid and bricks lists with a placeholder at index 0; index i of one
     * matches index i of the other. The month is the shown month.
     */
    public void loadBricks() {
        Calendar calendar = (Calendar) calenderInstance.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The filter key is the first of the shown month as MM-dd-yyyy, whatever day the cursor is
        // on.
        dateStringFilter = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
        brickid = new ArrayList<String>();
        bricks = new ArrayList<String>();
        brickid.add(0, "Select Brick");
        bricks.add(0, "Select Brick");

        database d1 = new database(MainScreenManager.this);
        d1.open();
        ArrayList<ArrayList<String>> docList = d1.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid", null));
        d1.close();
        // Each doctor row gives the brick id in column 1 and its name in column 2. Duplicates are
        // kept, and indexOf in setContentOnDialog returns the first match.
        for (int i = 0; i < docList.size(); i++) {
            ArrayList<String> doc = docList.get(i);
            brickid.add(doc.get(1));
            bricks.add(doc.get(2));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    /**
     * Handles the logout and about items; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.logout) {
            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.dialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
            builder.setTitle("Alert");
            builder.setView(dialogView);
            TextView content = (TextView) dialogView.findViewById(R.id.content);
            content.setText("Are you sure you want to Logout?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout clears every preference, including empid, date and currentDate, then
                    // opens login with no transition animation.
                    sharedPreferences.edit().clear().commit();
                    Intent i = new Intent(MainScreenManager.this, login.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        // The About dialog shows the package's versionName and an underlined link that opens in a
        // browser.
        if (id == R.id.about) {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            final String version = info.versionName;

            final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.about_dialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
            builder.setTitle("About");
            builder.setView(dialogView);
            TextView link = (TextView) dialogView.findViewById(R.id.websitelink);
            link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.planner-vendor.example/"));
                    startActivity(browserIntent);
                }
            });
            TextView appversion = (TextView) dialogView.findViewById(R.id.appversion);
            appversion.setText("App Version: " + version);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One-button alert used for connectivity and other messages. Unlike the confirmation dialogs,
     * it closes on an outside touch.
     */
    void showDialog(String s) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setView(dialogView);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setText(s);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Compares the shown month with currentDate. For an earlier month it asks whether to download
     * that month's plan and overall data. In either case it installs a new CustomDayAdapter and
     * refreshes the header at once, without waiting for the dialog or any download.
     */
    public void RetrieveMonthData(final Calendar calenderInstance, final CalendarView calendarView) {
        Calendar calenderInstance1 = Calendar.getInstance();
        try {
            calenderInstance1 = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // currentDate parses to midnight, and setting day 1 gives the first of its month. The
            // cursor is also at midnight on day 1, so the same month is not before it, and only
            // earlier months prompt. If parsing fails, the reference stays at today's time on day
            // 1.
            Date date = formatter.parse(sharedPreferences.getString("currentDate", "").replace("\"", ""));
            calenderInstance1.setTime(date);
            calenderInstance1.set(Calendar.DAY_OF_MONTH, current);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (calenderInstance.before(calenderInstance1)) {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setView(dialogView);
            TextView content = (TextView) dialogView.findViewById(R.id.content);
            content.setText("Would you like to load planned data of selected month?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConnectionDetector cd = new ConnectionDetector(MainScreenManager.this);
                    Boolean isInternetConnection = cd.isConnectingToInternet();
                    if (isInternetConnection) {
                        SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd-yyyy");
                        String dateString = sdf3.format(calenderInstance.getTime());
                        // Both loaders run here. The last argument to LoadOverAllData is false,
                        // unlike the Refresh path for the current month.
                        LoadPlanData obj1 = new LoadPlanData(MainScreenManager.this, dateString, getWindow().getDecorView(), true);
                        obj1.execute();

                        LoadOverAllData obj = new LoadOverAllData(calenderInstance, MainScreenManager.this, dateString, true, getWindow().getDecorView(), true, false);
                        obj.execute();
                    } else {
                        showDialog("Internet Connection Required");
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Both branches end with the same three steps. The calendar's days come from a new
            // adapter rather than the one built in onCreate.
            adapter = new CustomDayAdapter(this);
            calendarView.setDayAdapter(adapter);
            SetHeaderStatus(calenderInstance);
        } else {
            adapter = new CustomDayAdapter(this);
            calendarView.setDayAdapter(adapter);
            SetHeaderStatus(calenderInstance);
        }
    }

    /**
     * Builds the doctor frequency dialog for the shown month. Rows from getDocPlanPerMonthAndFreq
     * are split into three lists by planned visits against required frequency, each in a
     * collapsible section.
     */
    public void CustomDrFrqDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenManager.this);
        final View dialogView = LayoutInflater.from(MainScreenManager.this).inflate(R.layout.custom_drfreq_dialog, null);
        dialogView.setPadding(20,20,20,20);

        Rect displayRectangle = new Rect();
        Window window = MainScreenManager.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The minimum size is half the visible window frame in each dimension; for example, a 1080
        // by 1920 px frame gives at least 540 by 960 px.
        dialogView.setMinimumWidth((int)(displayRectangle.width() * 0.5f));
        dialogView.setMinimumHeight((int)(displayRectangle.height() * 0.5f));

        builder.setView(dialogView);
        builder.setTitle("Doctors Frequency");

        ListView list = (ListView)dialogView.findViewById(R.id.greaterListView);
        ListView list1 = (ListView)dialogView.findViewById(R.id.lesserListView);
        ListView list2 = (ListView)dialogView.findViewById(R.id.equalsListView);


        // Stops the dialog's scrolling parent from taking the touch, so each list can scroll.
        // Returning false lets the list handle the event as usual.
        list.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        list1.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        list2.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        final TextView mButton1 = (TextView) dialogView.findViewById(R.id.expand1);
        final TextView mButton2 = (TextView) dialogView.findViewById(R.id.expand2);
        final TextView mButton3 = (TextView) dialogView.findViewById(R.id.expand3);
        final ExpandableRelativeLayout mExpandLayout1 = (ExpandableRelativeLayout)dialogView.findViewById(R.id.expandableLayout);
        final ExpandableRelativeLayout mExpandLayout2 = (ExpandableRelativeLayout)dialogView.findViewById(R.id.expandableLayout2);
        final ExpandableRelativeLayout mExpandLayout3 = (ExpandableRelativeLayout)dialogView.findViewById(R.id.expandableLayout3);

        // Accordion behaviour: tapping a header collapses the other two sections before toggling
        // its own, so opening one closes the rest.
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandLayout2.isExpanded()) {
                    mExpandLayout2.collapse();
                }
                if (mExpandLayout3.isExpanded()) {
                    mExpandLayout3.collapse();
                }
                mExpandLayout1.toggle();
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandLayout1.isExpanded()) {
                    mExpandLayout1.collapse();
                }
                if (mExpandLayout3.isExpanded()) {
                    mExpandLayout3.collapse();
                }
                mExpandLayout2.toggle();
            }
        });

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandLayout1.isExpanded()) {
                    mExpandLayout1.collapse();
                }
                if (mExpandLayout2.isExpanded()) {
                    mExpandLayout2.collapse();
                }
                mExpandLayout3.toggle();
            }
        });

        // The cursor is cloned and normalised, leaving the shared month cursor untouched.
        Calendar calTmp = (Calendar) calenderInstance.clone();
        calTmp.set(Calendar.DAY_OF_MONTH, 1);
        calTmp.set(Calendar.HOUR_OF_DAY, 0);
        calTmp.set(Calendar.MINUTE, 0);
        calTmp.set(Calendar.SECOND, 0);
        calTmp.set(Calendar.MILLISECOND, 0);
        // The month key here is yyyy-MM, a different format from the status-row key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String dateString = sdf.format(calTmp.getTime());
        database db = new database(MainScreenManager.this);
        db.open();
        ArrayList<ArrayList<String>> docFreqList = db.getDocPlanPerMonthAndFreq(dateString, sharedPreferences.getString("empid", null));
        ArrayList<DrFreqModel> drFreqGreater = new ArrayList<DrFreqModel>();
        ArrayList<DrFreqModel> drFreqLesser = new ArrayList<DrFreqModel>();
        ArrayList<DrFreqModel> drFreqEquals = new ArrayList<DrFreqModel>();
        // Column 0 is the doctor name, column 1 the frequency and column 2 the visit count; a
        // non-numeric value throws NumberFormatException. Example: with frequency 4, 5 visits goes
        // to the greater list, 3 visits to lesser and 4 visits to equals.
        for (int i = 0; i < docFreqList.size(); i++) {
            ArrayList<String> drFreqData = docFreqList.get(i);
            String drName = drFreqData.get(0);
            int drFreq = Integer.parseInt(drFreqData.get(1));
            int drVisit = Integer.parseInt(drFreqData.get(2));
            if (drVisit > drFreq) {
                DrFreqModel obj = new DrFreqModel();
                obj.setDrName(drName);
                obj.setDrFreq(drFreq);
                obj.setDrVisit(drVisit);
                drFreqGreater.add(obj);
            } else {
                if (drVisit < drFreq) {
                    DrFreqModel obj = new DrFreqModel();
                    obj.setDrName(drName);
                    obj.setDrFreq(drFreq);
                    obj.setDrVisit(drVisit);
                    drFreqLesser.add(obj);
                } else {
                    DrFreqModel obj = new DrFreqModel();
                    obj.setDrName(drName);
                    obj.setDrFreq(drFreq);
                    obj.setDrVisit(drVisit);
                    drFreqEquals.add(obj);
                }
            }
        }
        db.close();

        DrFreqAdapter adapter1 = new DrFreqAdapter(MainScreenManager.this,drFreqGreater);
        list.setAdapter(adapter1);

        DrFreqAdapter adapter2 = new DrFreqAdapter(MainScreenManager.this,drFreqLesser);
        list1.setAdapter(adapter2);

        DrFreqAdapter adapter3 = new DrFreqAdapter(MainScreenManager.this,drFreqEquals);
        list2.setAdapter(adapter3);
        // Heights are set after the adapters are attached, so each list shows all its rows inside
        // its section.
        setListViewHeightBasedOnChildren(list);
        setListViewHeightBasedOnChildren(list1);
        setListViewHeightBasedOnChildren(list2);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sizes a ListView to the total height of its rows so it does not scroll on its own. For
     * example, three rows of 48 px with 1 px dividers give 144 + 2 = 146 px. Without an adapter
     * the view is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The view from the previous step is passed back as convertView, so the adapter may
            // reuse it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new
                        ViewGroup.LayoutParams(desiredWidth,ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The current grant state is checked directly rather than grantResults. If either storage
        // permission is still missing, the user is sent to settings; else the screen is created
        // again, since onCreate returned before the calendar and the listeners.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    AlertBox();
                } else {
                    recreate();
                }
                break;
        }
    }

    /**
     * Non-cancelable prompt. Its only button opens this app's system settings page, where the
     * storage permissions can be granted, started with the REQUEST_PERMISSIONS code.
     */
    public void AlertBox() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("Permission Should be Granted")
                .setCancelable(false)
                .setMessage("Please allow permissions to continue")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSIONS);
                    }
                })
                .show();
    }

    /**
     * Counts the shown month's plans by activity id and fills the pie chart, also updating the
     * month title. Like SetHeaderStatus, it normalises the passed calendar to day 1 at midnight.
     * It expects a month status row to exist and reads the row's master id from column 0.
     */
    public void pieChartData(final Calendar calenderInstance) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM - yyyy");
        dateString = sdf.format(calenderInstance.getTime());
        monthYear.setText(dateString);
        calenderInstance.set(Calendar.DAY_OF_MONTH, 1);
        calenderInstance.set(Calendar.HOUR_OF_DAY, 0);
        calenderInstance.set(Calendar.MINUTE, 0);
        calenderInstance.set(Calendar.SECOND, 0);
        calenderInstance.set(Calendar.MILLISECOND, 0);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = sdf.format(calenderInstance.getTime());
        database db = new database(MainScreenManager.this);
        db.open();
        ArrayList<ArrayList<String>> data = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid", null));
        // The second query replaces the status rows with every plan row under the month's master
        // id.
        data = db.getPlanByMasterId(data.get(0).get(0), sharedPreferences.getString("empid", null));
        db.close();
        String call = "Call";
        String meeting = "Manager Meeting";
        String marketing = "Marketing";
        String leave = "Leaves";
        String holiday = "Holiday";
        int calls = 0;
        int meetingHead = 0;
        int marketingAct = 0;
        int leaves = 0;
        int holidays = 0;
        // Ids 5, 6, 7, 8 and 12 are the activityIds entries for Call, Marketing Activity, Leave,
        // Manager Meeting and Public Holiday. Any other id is not counted.
        for (int i = 0; i < data.size(); i++) {
            String activityId = data.get(i).get(6);
            if (activityId.equals("5")){
                calls++;
            }else if (activityId.equals("6")){
                marketingAct++;
            }else if (activityId.equals("7")){
                leaves++;
            }else if (activityId.equals("8")){
                meetingHead++;
            }else if (activityId.equals("12")){
                holidays++;
            }
        }

        List<PieEntry> entries = new ArrayList<PieEntry>();
        PieDataSet set = new PieDataSet(entries, "");

        // A zero count blanks its label, and the blank label keeps that slice out below.
        if (calls == 0) {
            call = "";
        } if (meetingHead == 0) {
            meeting = "";
        } if (marketingAct == 0) {
            marketing = "";
        } if (leaves == 0) {
            leave = "";
        } if (holidays == 0){
            holiday = "";
        }
        // With no events, one zero-valued slice labelled "No Event Scheduled" is drawn and the
        // flag is cleared, so the callDetails toggle shows a toast instead.
        if (calls == 0 && meetingHead == 0 && marketingAct == 0 && leaves == 0 && holidays == 0) {
            entries.add(new PieEntry(0.0f, "No Event Scheduled"));
            set.setColors(new int[]{R.color.ColorPrimary}, this);
            pieChartData = false;
        } else {
            pieChartData = true;
            List<PieEntry> entries2 = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<Integer>();
            // != compares references. It works because each label is either its own literal or the
            // literal "", and equal string literals are one interned object. Example: 3 calls, 2
            // leaves and no others give two slices, Call 3 and Leaves 2, with CallsColor and
            // LeaveColor in that order.
            if (call != ""){
                entries2.add(new PieEntry(calls, call));
                colors.add(R.color.CallsColor);
            }
            if (meeting != ""){
                entries2.add(new PieEntry(meetingHead, meeting));
                colors.add(R.color.MeetingColor);
            }
            if (marketing != ""){
                entries2.add(new PieEntry(marketingAct, marketing));
                colors.add(R.color.MarketingActivityColor);
            }
            if (leave != ""){
                entries2.add(new PieEntry(leaves, leave));
                colors.add(R.color.LeaveColor);
            }
            if (holiday != ""){
                entries2.add(new PieEntry(holidays, holiday));
                colors.add(R.color.PublicHolidayColor);
            }
            for (int i = 0; i < entries2.size(); i ++) entries.add(entries2.get(i));
            // colors holds resource ids in slice order; this setColors overload takes a Context
            // and resolves them to colour values.
            set.setColors(toIntArray(colors),this);
        }
        PieData data1 = new PieData(set);
        pieChart.setData(data1);
        pieChart.invalidate(); // refresh
    }

    /**
     * Unboxes the list into an int array of the same size and order. A null element would throw
     * when unboxed.
     */
    int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        Iterator<Integer> iterator = list.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }
}
