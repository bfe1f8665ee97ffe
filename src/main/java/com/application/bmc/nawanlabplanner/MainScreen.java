/*
 * Runs a month-by-month planning calendar for the employee whose "empid" is in shared preferences.
 * It reads plan, status, doctor and brick rows from the local database and starts background
 * loaders and a sync task for the shown month. The field calenderInstance holds the shown month
 * and every handler shares it; SetHeaderStatus and pieChartData both move it to day 1 at midnight,
 * and the submit, load and dialog code reads it after that. SetHeaderStatus inserts a Draft month
 * row when none exists, so it must run before pieChartData, which takes row 0 of the same status
 * query. A tap on a day passes the day to DayView through the "date" preference, and a long press
 * lists that day's events grouped by activity.
 */
package com.application.bmc.nawanlabplanner;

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
import java.util.List;

/**
 * The activity is its own day-click and long-click listener; each calendar view built in onCreate
 * and in the month buttons registers this instance for both.
 */
public class MainScreen extends AppCompatActivity implements OnDayClickListener ,OnLongDayClickListener{

    /**
     * Written by loadBricks as the first day of the shown month in MM-dd-yyyy form; it keeps the
     * last key used for the brick query.
     */
    String dateStringFilter = "";
    /**
     * loadBricks replaces both lists with new objects on each call, so code must read them through
     * the fields after that call and not keep earlier references.
     */
    ArrayList<String> brickid = new ArrayList<>();
    ArrayList<String> bricks = new ArrayList<>();

    /**
     * The constant names are spelled exactly like the status text in column 6 of a plan status
     * row. Command.valueOf throws IllegalArgumentException for any other text, including the same
     * word in a different letter case.
     */
    public enum Command {
        Draft, Rejected, Resubmitted, Submitted, Approved
    }

    public LinearLayout calendar;
    TextView monthYear,previous,next;
    /**
     * Every month change resets the day of month to this value, and the next button also uses it
     * as its step in months, so changing it changes both.
     */
    int current = 1;
    /**
     * The month on screen. The startup load block creates it, and onCreate replaces it further
     * down before any listener can read it.
     */
    Calendar calenderInstance;
    private FloatingActionButton submit,submitasDraft,callDetails;
    private FloatingActionButton fabLoadData,fabStatus,fabDrFreq;
    SharedPreferences sharedPreferences;
    TextView planStatus;
    LinearLayout headerLinear;
    String dateString,lvlid;
    Toolbar toolbar;
    RelativeLayout statusLayout;
    CustomDayAdapter adapter;
    PieChart pieChart;
    LinearLayout pieChartView;
    /**
     * act and activityIds are parallel: an id and the activity text at the same position belong
     * together, so id 7 is at index 3 and maps to "Leave". These ids also match the strings that
     * pieChartData counts. An id that is not in the list gives indexOf -1, and get(-1) then
     * throws.
     */
    String []act ={"Select Activity","Call","Marketing Activity","Leave","Manager Meeting","Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer[] activityIds ={-1,5,6,7,8,12};
    List<Integer> actIds = Arrays.asList(activityIds);
    /**
     * Set by pieChartData to true when the shown month has at least one counted plan; the portrait
     * chart toggle reads it to choose between showing the chart and showing a toast.
     */
    boolean pieChartData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);
        sharedPreferences = getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        // lvlid is read only once here, so setContentOnDialog does not see a change to that
        // preference while this activity is alive.
        lvlid = sharedPreferences.getString("lvlid", "");
        previous = (TextView)findViewById(R.id.previous);
        monthYear = (TextView)findViewById(R.id.monthYear);
        next = (TextView)findViewById(R.id.next);
        planStatus = (TextView)findViewById(R.id.planStatus);
        submit = (FloatingActionButton)findViewById(R.id.submit);
        submitasDraft = (FloatingActionButton)findViewById(R.id.submitasDraft);
        callDetails = (FloatingActionButton) findViewById(R.id.callDetails);
        calendar = (LinearLayout)findViewById(R.id.calendar);
        headerLinear = (LinearLayout)findViewById(R.id.header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        statusLayout = (RelativeLayout) findViewById(R.id.statuslayout);


        //PieChart
        pieChart = (PieChart) findViewById(R.id.piechart);
        // Slice values are raw plan counts, not percentages, and the chart's description label is
        // turned off.
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);

        // The first appearance animates along Y over 1400 ms; later data from pieChartData only
        // calls invalidate.
        pieChart.animateY(1400, Easing.EasingOption.EaseInBounce);
        pieChart.setEntryLabelColor(getResources().getColor(R.color.ColorAccent));
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("Monthly Plans");

        //FAB Button
        fabLoadData = (FloatingActionButton)findViewById(R.id.fabload_data);
        fabStatus = (FloatingActionButton)findViewById(R.id.fab_status);
        fabDrFreq = (FloatingActionButton)findViewById(R.id.doctor_freq);

        TextView username = (TextView)findViewById(R.id.username);

        // pieChartView is assigned only when this resource flag is true, so otherwise it stays
        // null; onBackPressed checks for that case.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            pieChartView = (LinearLayout)findViewById(R.id.pieChartView);

            callDetails = (FloatingActionButton)findViewById(R.id.callDetails);
            callDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The callDetails button toggles the chart between visible and gone once
                        // pieChartData has found at least one plan for the month; otherwise it
                        // only shows a toast.
                        if (pieChartData) {
                            if (pieChartView.getVisibility() == View.GONE) {
                                pieChartView.setVisibility(View.VISIBLE);
                            } else {
                                pieChartView.setVisibility(View.GONE);
                            }
                        }else{
                            Toast.makeText(MainScreen.this,"No Event Scheduled",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(MainScreen.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        username.setText(sharedPreferences.getString("username",""));

        setSupportActionBar(toolbar);

        // Permissions are requested only when both storage permissions are missing. The early
        // return skips everything below it, including the button listeners and the calendar view,
        // for this creation of the activity; a grant creates it again.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The requested array asks for fine location as well as the two storage permissions;
            // the answer arrives in onRequestPermissionsResult with this request code.
            final String[] PERMISSIONS_STORAGE = {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_PERMISSIONS);
            return;
        } else{
            ConnectionDetector conn = new ConnectionDetector(this);
            // With a connection, the code checks the previous and current months for local doctor
            // rows and fetches a month when it has none. For a day in March, the calendar is set
            // to March 1, stepped back to February 1 and formatted as 02-01-yyyy; if that month
            // has no doctors, both loaders run for it. Then March 1 is formatted, and if it is
            // empty only the plan loader runs.
            if (conn.isConnectingToInternet()) {
                calenderInstance = Calendar.getInstance();
                // Setting day 1 before the month step makes both formatted strings the first of
                // their month, so every query and loader gets the same kind of month key.
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                calenderInstance.add(Calendar.MONTH, -1);
                database db = new database(this);
                String selectDate = format.format(calenderInstance.getTime());
                db.open();
                ArrayList<ArrayList<String>> doctors = db.getDoctors(selectDate,sharedPreferences.getString("empid", null));
                db.close();
                // An empty doctor list is treated as a month not loaded yet; when doctors are
                // present nothing is fetched.
                if (doctors.size() == 0) {
                    LoadOverAllData loadOverAllData = new LoadOverAllData(calenderInstance, this, selectDate,true,getWindow().getDecorView(),false,false);
                    loadOverAllData.execute();
                    LoadPlanData loadPlanData = new LoadPlanData(this, selectDate,getWindow().getDecorView(),false);
                    loadPlanData.execute();
                }
                calenderInstance.add(Calendar.MONTH, 1);
                selectDate = format.format(calenderInstance.getTime());
                db.open();
                doctors = db.getDoctors(selectDate,sharedPreferences.getString("empid", null));
                db.close();
                if (doctors.size() == 0) {
                    LoadPlanData loadPlanData = new LoadPlanData(this, selectDate,getWindow().getDecorView(),false);
                    loadPlanData.execute();
                }
            } else {
                // Without a connection only the alert appears; the code below still builds the
                // calendar from whatever the database already holds.
                showDialog("Internet Connection Required");
            }

        }

        // Loads plan data for the shown month. By the time of a click, SetHeaderStatus has moved
        // calenderInstance to day 1, so the string is the first of that month in MM-dd-yyyy form.
        fabLoadData.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                ConnectionDetector conn = new ConnectionDetector(MainScreen.this);
                if (conn.isConnectingToInternet()) {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                    String monthYear = format.format(calenderInstance.getTime());
                    LoadPlanData loadPlanData = new LoadPlanData(MainScreen.this,monthYear,v,false);
                    loadPlanData.execute();
                }else{
                    showDialog("Internet Connection Required");
                }
            }

        });

        // Offers two server loads of the shown month. "Plan Status" loads at once, while "Refresh"
        // first asks for confirmation because an unsaved plan may be lost. The two paths differ
        // only in the fourth LoadOverAllData argument, false or true.
        fabStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ConnectionDetector conn = new ConnectionDetector(MainScreen.this);
                if (conn.isConnectingToInternet()) {
                    LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                    final View inflator = linf.inflate(R.layout.dialog, null);
                    final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                    alertbox.setTitle("Alert");
                    alertbox.setView(inflator);
                    TextView content = (TextView) inflator.findViewById(R.id.content);
                    content.setText("Would you like to load planned data of selected month?");
                    alertbox.setPositiveButton("Plan Status", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                                String monthYear = format.format(calenderInstance.getTime());
                                // The stored value can have quote characters around the yyyy-MM-dd
                                // text, so they are removed before parsing. An empty or malformed
                                // value makes parse throw, and the empty catch below then skips
                                // the load without any message.
                                String curDate = sharedPreferences.getString("currentDate", "").replace("\"", "");
                                SimpleDateFormat changeDate = new SimpleDateFormat("yyyy-MM-dd");
                                Date dateChanged = calenderInstance.getTime();
                                Date fromString = changeDate.parse(curDate);
                                LoadOverAllData loadOverAllData;
                                // Date.getMonth counts from zero and getYear counts from 1900, but
                                // both sides use the same methods, so this is a plain
                                // same-month-and-year test. A match passes true as the last
                                // argument; otherwise false is passed.
                                if(dateChanged.getMonth() == fromString.getMonth() && dateChanged.getYear() == fromString.getYear()){
                                     loadOverAllData = new LoadOverAllData(calenderInstance, MainScreen.this, monthYear,false,v,true,true);
                                    loadOverAllData.execute();
                                }else{
                                    loadOverAllData = new LoadOverAllData(calenderInstance, MainScreen.this, monthYear,false,v,true,false);
                                    loadOverAllData.execute();
                                }
                            }catch (Exception e){

                            }

                        }
                    });

                    // Refresh opens a second, separate confirmation dialog; its Yes repeats the
                    // same month test with the fourth argument set to true and then dismisses
                    // itself.
                    alertbox.setNegativeButton("Refresh", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                            final View inflator = linf.inflate(R.layout.dialog, null);
                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                            alertbox.setTitle("Alert");
                            alertbox.setView(inflator);
                            TextView content = (TextView) inflator.findViewById(R.id.content);
                            content.setText("Your current plan might be lost if it hasn't been saved, would you still like to load data?");
                            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                                        String monthYear = format.format(calenderInstance.getTime());
                                        String curDate = sharedPreferences.getString("currentDate", "").replace("\"", "");
                                        SimpleDateFormat changeDate = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dateChanged = calenderInstance.getTime();
                                        Date fromString = changeDate.parse(curDate);
                                        LoadOverAllData loadOverAllData;
                                        if(dateChanged.getMonth() == fromString.getMonth() && dateChanged.getYear() == fromString.getYear()){
                                            loadOverAllData = new LoadOverAllData(calenderInstance, MainScreen.this, monthYear,true,v,true,true);
                                            loadOverAllData.execute();
                                        }else{
                                            loadOverAllData = new LoadOverAllData(calenderInstance, MainScreen.this, monthYear,true,v,true,false);
                                            loadOverAllData.execute();
                                        }
                                    }catch (Exception e){

                                    }
                                    dialog.dismiss();
                                }
                            });

                            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog ad = alertbox.create();
                            // Touching outside is turned off, so the dialog closes only through
                            // its buttons.
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();
                        }
                    });

                    AlertDialog ad = alertbox.create();
                    ad.setCanceledOnTouchOutside(false);
                    ad.show();
                }else{
                    showDialog("Internet Connection Required");
                }
            }
        });

        fabDrFreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomDrFrqDialog();
            }
        });

        // A fresh instance replaces the one set in the startup block; the code below picks its
        // month from the stored preferences.
        calenderInstance = Calendar.getInstance();
        adapter = new CustomDayAdapter(this);
        // Each click rebuilds the calendar from a newly inflated layout instead of reusing the old
        // view, so the listeners and the day adapter must be attached again. RetrieveMonthData
        // sets the adapter, and pieChartData refreshes the chart and the month title.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(MainScreen.this);
                final View calenderView = inflater.inflate(R.layout.other, null);
                calendar.addView(calenderView);
                CalendarView calendarView = (CalendarView) calenderView.findViewById(R.id.single_calendar);
                // The month moves back first and then the day resets to 1, so the calendar's first
                // valid day is the first of the new month.
                calenderInstance.add(Calendar.MONTH,-1);
                calenderInstance.set(Calendar.DAY_OF_MONTH,current);
                calendarView.setFirstValidDay(calenderInstance);
                calendarView.setOnDayClickListener(MainScreen.this);
                calendarView.setLongOnDayClickListener(MainScreen.this);
                RetrieveMonthData(calenderInstance,calendarView);
                pieChartData(calenderInstance);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(MainScreen.this);
                final View calenderView = inflater.inflate(R.layout.other, null);
                calendar.addView(calenderView);
                CalendarView calendarView = (CalendarView) calenderView.findViewById(R.id.single_calendar);
                // Moves forward by current, which is 1, the mirror of the -1 in the previous
                // button.
                calenderInstance.add(Calendar.MONTH,current);
                calenderInstance.set(Calendar.DAY_OF_MONTH,current);
                calendarView.setFirstValidDay(calenderInstance);
                calendarView.setOnDayClickListener(MainScreen.this);
                calendarView.setLongOnDayClickListener(MainScreen.this);
                RetrieveMonthData(calenderInstance,calendarView);
                pieChartData(calenderInstance);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        final View calenderView = inflater.inflate(R.layout.other, null);
        calendar.addView(calenderView);
        CalendarView calendarView = (CalendarView) calenderView.findViewById(R.id.single_calendar);
        try {
            // The starting month is picked in this order: the "date" value left by onDayClick,
            // then the "currentDate" value, then today; each branch ends on day 1. A
            // ParseException skips the rest of its branch and leaves the calendar at the present
            // time, but SetHeaderStatus below still moves it to day 1.
            if (sharedPreferences.contains("date")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date selectedDate = format.parse(sharedPreferences.getString("date", ""));
                calenderInstance.setTime(selectedDate);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                // Removing the key makes the tapped date a one-time hand-off, so a later creation
                // without a day tap falls back to "currentDate". commit writes the change
                // synchronously.
                sharedPreferences.edit().remove("date").commit();
            }else{
                if (sharedPreferences.contains("currentDate")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date selectedDate = format.parse(sharedPreferences.getString("currentDate", "").replace("\"", ""));
                    calenderInstance.setTime(selectedDate);
                    calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                }else{
                    calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setFirstValidDay(calenderInstance);
        calendarView.setOnDayClickListener(MainScreen.this);
        calendarView.setLongOnDayClickListener(MainScreen.this);
        // Only this first view uses the adapter made in onCreate; the month buttons get a new
        // adapter from RetrieveMonthData.
        calendarView.setDayAdapter(adapter);
        // Order matters here: SetHeaderStatus inserts a Draft month row when none exists, and
        // pieChartData then reads row 0 of that same status query.
        SetHeaderStatus(calenderInstance);
        pieChartData(calenderInstance);
        // Submits the month for approval. Only a status row in Draft or Rejected goes on: Draft
        // becomes Submitted and Rejected becomes Resubmitted. After the user confirms and a
        // connection exists, SyncData starts with that new status and false as its last argument.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Works on a clone so the shown month stays unchanged. The key is day 1 at
                // midnight in yyyy-MM-dd HH:mm:ss.SSS form, the same key SetHeaderStatus uses.
                Calendar calInstance = (Calendar) calenderInstance.clone();
                calInstance.set(Calendar.DAY_OF_MONTH, 1);
                calInstance.set(Calendar.HOUR_OF_DAY, 0);
                calInstance.set(Calendar.MINUTE,0);
                calInstance.set(Calendar.SECOND,0);
                calInstance.set(Calendar.MILLISECOND,0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String callDetailsDate = format.format(calInstance.getTime());
                database db = new database(MainScreen.this);
                db.open();
                ArrayList<ArrayList<String>> planStatus = db.getPlanStatusByDate(callDetailsDate,sharedPreferences.getString("empid", null));
                db.close();
                // When the month has no status row, the click does nothing.
                if(planStatus.size() != 0){
                    boolean isSubmit = false;
                    String status = planStatus.get(0).get(6);
                    Command command = Command.valueOf(planStatus.get(0).get(6));
                    // There is no default branch, so Submitted, Resubmitted and Approved leave
                    // isSubmit false and the button does nothing for those months.
                    switch (command){
                        case Draft:
                            isSubmit = true;
                            break;
                        case Rejected:
                            isSubmit= true;
                            break;
                    }
                    if(isSubmit){
                        if(status.equals("Draft")){
                            status = "Submitted";
                        }
                        else{
                            status = "Resubmitted";
                        }
                        final String approvalStatus = status;
                        db.open();
                        // Column 0 of the status row is the master id that links the month to its
                        // plans; an empty result shows the "No events" alert instead of the
                        // confirmation.
                        ArrayList<ArrayList<String>> getPlans = db.getPlanByMasterId(planStatus.get(0).get(0),sharedPreferences.getString("empid", null));
                        db.close();
                        if(getPlans.size() == 0) {
                            LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                            final View inflator = linf.inflate(R.layout.dialog, null);
                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                            alertbox.setTitle("Alert");
                            alertbox.setView(inflator);
                            TextView content = (TextView) inflator.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");
                            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog ad = alertbox.create();
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();
                        }
                        else{

                            LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                            final View inflator = linf.inflate(R.layout.dialog, null);
                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                            alertbox.setTitle("Alert");
                            alertbox.setView(inflator);
                            TextView content = (TextView) inflator.findViewById(R.id.content);
                            content.setText("Would you like to submit your plan for approval?");
                            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnectionDetector conn = new ConnectionDetector(MainScreen.this);
                                    if(conn.isConnectingToInternet()){
                                        // callDetailsDate can be read inside this listener because
                                        // it is never reassigned, which makes it effectively final
                                        // in Java.
                                        SyncData syncData = new SyncData(callDetailsDate,MainScreen.this,calenderInstance,approvalStatus,false);
                                        syncData.execute();
                                    }else {
                                        showDialog("Internet Connection Required");
                                    }
                                }
                            });

                            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            AlertDialog ad = alertbox.create();
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();

                        }
                    }


                }
            }
        });

        // Saves the month as a draft through SyncData. It passes the current status unchanged
        // (Draft or Rejected) and true as the last argument; apart from that it follows the same
        // checks and dialogs as the submit button.
        submitasDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calInstance = (Calendar) calenderInstance.clone();
                calInstance.set(Calendar.DAY_OF_MONTH, 1);
                calInstance.set(Calendar.HOUR_OF_DAY, 0);
                calInstance.set(Calendar.MINUTE,0);
                calInstance.set(Calendar.SECOND,0);
                calInstance.set(Calendar.MILLISECOND,0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String callDetailsDate = format.format(calInstance.getTime());
                database db = new database(MainScreen.this);
                db.open();
                ArrayList<ArrayList<String>> planStatus = db.getPlanStatusByDate(callDetailsDate,sharedPreferences.getString("empid", null));
                db.close();
                if(planStatus.size() != 0){
                    boolean isSubmit = false;
                    String status = planStatus.get(0).get(6);
                    Command command = Command.valueOf(planStatus.get(0).get(6));
                    switch (command){
                        case Draft:
                            isSubmit = true;
                            break;
                        case Rejected:
                            isSubmit= true;
                            break;
                    }
                    if(isSubmit){
                        final String approvalStatus = status;
                        db.open();
                        ArrayList<ArrayList<String>> getPlans = db.getPlanByMasterId(planStatus.get(0).get(0),sharedPreferences.getString("empid", null));
                        db.close();
                        if(getPlans.size() == 0) {
                            LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                            final View inflator = linf.inflate(R.layout.dialog, null);
                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                            alertbox.setTitle("Alert");
                            alertbox.setView(inflator);
                            TextView content = (TextView) inflator.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");
                            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog ad = alertbox.create();
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();
                        }else{
                            LayoutInflater linf = LayoutInflater.from(MainScreen.this);
                            final View inflator = linf.inflate(R.layout.dialog, null);
                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
                            alertbox.setTitle("Alert");
                            alertbox.setView(inflator);
                            TextView content = (TextView) inflator.findViewById(R.id.content);
                            content.setText("Would you like to save your current plan?");
                            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnectionDetector conn = new ConnectionDetector(MainScreen.this);
                                    if(conn.isConnectingToInternet()){
                                        SyncData syncData = new SyncData(callDetailsDate,MainScreen.this,calenderInstance,approvalStatus,true);
                                        syncData.execute();
                                    }else {
                                        showDialog("Internet Connection Required");
                                    }
                                }
                            });

                            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            AlertDialog ad = alertbox.create();
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();

                        }
                    }

                }
            }
        });
    }

    /**
     * Stores the tapped day as yyyy-MM-dd HH:mm:ss.SSS under "date", then opens DayView and
     * finishes this activity; onCreate reads that key back to reopen the same month.
     */
    @Override
    public void onDayClick(long dateInMilliseconds){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String date = format.format(new Date(dateInMilliseconds));
        sharedPreferences.edit().putString("date",date).commit();
        Intent openDayView = new Intent(MainScreen.this,DayView.class);
        startActivity(openDayView);
        finish();
    }

    @Override
    public boolean onLongDayClick(final long millisecond, final View view) {
        try {
            final SimpleDateFormat format1 = new SimpleDateFormat("MM-dd-yyyy");
            // The doctor and brick lookups in the dialog use the first day of the shown month as
            // their key, not the pressed day.
            final String monthDate1 = format1.format(calenderInstance.getTime());
            final ArrayList<ArrayList<String>> Callplans = new ArrayList<ArrayList<String>>();
            final ArrayList<ArrayList<String>> Marketingplans = new ArrayList<ArrayList<String>>();
            final ArrayList<ArrayList<String>> Leaveplans = new ArrayList<ArrayList<String>>();
            final ArrayList<ArrayList<String>> Meetingplans = new ArrayList<ArrayList<String>>();
            final ArrayList<ArrayList<String>> HoliDayplans = new ArrayList<ArrayList<String>>();
            Calendar dayCalendarInstance = Calendar.getInstance();
            dayCalendarInstance.setTimeInMillis(millisecond);
            Calendar starTime = (Calendar) dayCalendarInstance.clone();
            // The day's window runs from 00:00:00.000 to 23:59:59. The end's milliseconds are not
            // reset, so they keep the value from the pressed time.
            starTime.set(Calendar.HOUR_OF_DAY, 0);
            starTime.set(Calendar.MINUTE, 0);
            starTime.set(Calendar.SECOND, 0);
            starTime.set(Calendar.MILLISECOND, 0);
            Calendar endTime = (Calendar) dayCalendarInstance.clone();
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            final String date;

            final ArrayList<ArrayList<String>> getPlans = getCallDetailsByStartandEndTime(starTime, endTime);
            for (int i = 0; i < getPlans.size(); i++) {
                final ArrayList<String> plans = getPlans.get(i);
                // Column 6 holds the activity id, which the parallel lists turn into its text;
                // each plan goes into exactly one bucket.
                int activityID = Integer.valueOf(plans.get(6));
                String act = activityList.get(actIds.indexOf(activityID));
                if(act.equals("Call")){
                    Callplans.add(plans);
                }
                if(act.equals("Marketing Activity")){
                    Marketingplans.add(plans);
                }
                if(act.equals("Leave")){
                    Leaveplans.add(plans);
                }
                if(act.equals("Manager Meeting")){
                    Meetingplans.add(plans);
                }
                if(act.equals("Public Holiday")){
                    HoliDayplans.add(plans);
                }
            }
            SimpleDateFormat format = new SimpleDateFormat("dd - MMMM - yyyy");
            date = format.format(new Date(millisecond));
            if (getPlans.size() != 0) {
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                final View dialog = inflater.inflate(R.layout.events_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Events Of " + date);
                builder.setView(dialog);
                LinearLayout OuterContainer = (LinearLayout) dialog.findViewById(R.id.container);
                OuterContainer.removeAllViews();
                // Sections are added in a fixed order: calls, marketing, meetings, leave,
                // holidays. An empty bucket adds nothing, so only the activities present on that
                // day appear.
                setContentOnDialog(OuterContainer, Callplans, "Calls Activity", "#ffffff", R.drawable.callsbkground,monthDate1);
                setContentOnDialog(OuterContainer, Marketingplans, "Marketing Activity", "#7E7E7E", R.drawable.marktactbkground,monthDate1);
                setContentOnDialog(OuterContainer, Meetingplans, "Meetings Activity", "#ffffff", R.drawable.meetingbkground,monthDate1);
                setContentOnDialog(OuterContainer, Leaveplans, "Leave", "#7E7E7E", R.drawable.leavebkground,monthDate1);
                setContentOnDialog(OuterContainer, HoliDayplans, "Public Holiday", "#ffffff", R.drawable.publicbkground,monthDate1);


                // Converts dp to pixels with rounding: at density 2.0, 10 dp gives (int)(20 + 0.5)
                // = 20 px, and at density 1.5, 5 dp gives (int)(7.5 + 0.5) = 8 px.
                final float scale = getResources().getDisplayMetrics().density;

                // Walks the three nested LinearLayout levels built by setContentOnDialog: section
                // containers get 10 dp of padding, plan blocks 5 dp and label/value rows 2 dp.
                // TextViews fail the instanceof checks and are skipped.
                for(int i=0;i<OuterContainer.getChildCount();i++){
                    View view1 = OuterContainer.getChildAt(i);
                    if (view1 instanceof LinearLayout) {

                        LinearLayout inner_container2 = (LinearLayout)view1;

                        int pixel = (int) (10 * scale + 0.5f);

                        inner_container2.setPadding(pixel, pixel, pixel, pixel);

                        for(int a=0;a<inner_container2.getChildCount();a++){

                            View view2 = inner_container2.getChildAt(a);
                            if (view2 instanceof LinearLayout) {

                                LinearLayout inner_container3 = (LinearLayout)view2;

                                int pixel1 = (int) (5 * scale + 0.5f);

                                inner_container3.setPadding(pixel1, pixel1, pixel1, pixel1);


                                for(int b=0;b<inner_container3.getChildCount();b++){

                                    View view3 = inner_container3.getChildAt(b);
                                    if (view3 instanceof LinearLayout) {

                                        LinearLayout inner_container4 = (LinearLayout)view3;

                                        int pixel2 = (int) (2 * scale + 0.5f);

                                        inner_container4.setPadding(pixel2, pixel2, pixel2, pixel2);


                                    }
                                }
                            }
                        }
                    }
                }

                // With a null listener the button still appears, and pressing it just closes the
                // dialog.
                builder.setPositiveButton("OK", null);
                builder.create().show();
            } else {
                Toast.makeText(MainScreen.this, "No Events Of " + date, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onBackPressed(){
        if(pieChartView != null) {
            if (pieChartView.getVisibility() == View.VISIBLE) {
                pieChartView.setVisibility(View.GONE);
            } else {
                finish();
            }
        }else{
            finish();
        }
    }
    /**
     * Sets the month title, then changes the given calendar to day 1 at midnight; callers pass
     * calenderInstance, so this changes the shown month. The formatted timestamp is the key for
     * the month status row, whose column 6 sets the status text and all three background colors.
     */
    public void SetHeaderStatus(Calendar selectedMonth){
        SimpleDateFormat format = new SimpleDateFormat("MMMM - yyyy");
        dateString = format.format(selectedMonth.getTime());
        monthYear.setText(dateString);
        selectedMonth.set(Calendar.DAY_OF_MONTH, 1);
        selectedMonth.set(Calendar.HOUR_OF_DAY, 0);
        selectedMonth.set(Calendar.MINUTE,0);
        selectedMonth.set(Calendar.SECOND,0);
        selectedMonth.set(Calendar.MILLISECOND,0);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = format.format(selectedMonth.getTime());
        database db = new database(MainScreen.this);
        db.open();
        final ArrayList<ArrayList<String>> statusData = db.getPlanStatusByDate(dateString,sharedPreferences.getString("empid", null));
        db.close();
        if(statusData.size() != 0) {
            planStatus.setText(statusData.get(0).get(6));
            planStatus.setBackgroundColor(getColorByStatus(statusData.get(0).get(6)));
            headerLinear.setBackgroundColor(getColorByStatus(statusData.get(0).get(6)));
            statusLayout.setBackgroundColor(getColorByStatus(statusData.get(0).get(6)));
            // Column 4 equal to "0" disables both submit buttons; any other value enables them.
            if(statusData.get(0).get(4).toString().equals("0")){
                submit.setEnabled(false);
                submitasDraft.setEnabled(false);
            }else{
                submit.setEnabled(true);
                submitasDraft.setEnabled(true);
            }
            // A long press on the toolbar shows the column 7 comment only when the status is none
            // of Draft, Submitted, Resubmitted or Approved; of the known statuses, that leaves
            // only Rejected. The listener captures the row list at the time this method runs.
            toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                    alertDialogBuilder.setTitle("Plan Status Comment");
                    alertDialogBuilder.setMessage(statusData.get(0).get(7));
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    String planstatus = planStatus.getText().toString();
                    if(!planstatus.equals("Draft") && !planstatus.equals("Submitted") && !planstatus.equals("Resubmitted") && !planstatus.equals("Approved")){
                        alertDialogBuilder.show();
                    }
                    return true;
                }
            });
        }else{
            // With no row yet, the header shows Draft and a Draft row is inserted under dateString
            // as its key, so later calls, including pieChartData, find a row.
            planStatus.setText("Draft");
            planStatus.setBackgroundColor(getColorByStatus("Draft"));
            headerLinear.setBackgroundColor(getColorByStatus("Draft"));
            statusLayout.setBackgroundColor(getColorByStatus("Draft"));
            Calendar now = Calendar.getInstance();
            // Both timestamps hold the present time in the same full format.
            String currentDate = format.format(now.getTime());
            String date = format.format(now.getTime());
            db.open();
            db.insertCallPlannerMonthLevel("0",dateString,
                    "","1",sharedPreferences.getString("empid", ""),"Draft","","0",currentDate,date,sharedPreferences.getString("empid", null));
            db.close();
            submit.setEnabled(true);
            submitasDraft.setEnabled(true);
        }
    }

    /**
     * Draft and Rejected map to #cc0000, and Submitted and Resubmitted map to #ffcc00. Approved
     * has no case, so it keeps the starting #008000. Text that is not a constant name throws in
     * valueOf before any color is chosen.
     */
    public int getColorByStatus(String status){
        int color = Color.parseColor("#008000");
        Command command = Command.valueOf(status);
        switch (command){
            case Draft:
                color = Color.parseColor("#cc0000");
                break;
            case Rejected:
                color = Color.parseColor("#cc0000");
                break;
            case Submitted:
                color = Color.parseColor("#ffcc00");
                break;
            case Resubmitted:
                color = Color.parseColor("#ffcc00");
                break;
        }
        return color;
    }

    /**
     * Formats both bounds as yyyy-MM-dd HH:mm:ss.SSS for the range query on the logged-in
     * employee's plans.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime,Calendar endTime){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database db = new database(MainScreen.this);
        db.open();
        ArrayList<ArrayList<String>> callDetails = db.getPlanByStartandEndTime(format.format(startTime.getTime()),format.format(endTime.getTime()),sharedPreferences.getString("empid", null));
        db.close();
        return callDetails;
    }

    /**
     * For a non-empty list, adds one section to outerContainer: a heading, then one block per
     * plan with up to three label/value rows. An empty list adds nothing.
     */
    private void setContentOnDialog(LinearLayout outerContainer,ArrayList<ArrayList<String>> arrayLists,String eventHeading,String color,int bkgroundResourceId,String monthDate) {
        // One helper serves every row and is opened and closed around each lookup.
        database db = new database(this);
        if (arrayLists.size() != 0) {

            // This loop runs once, so each call adds at most one section.
            for (int b = 0; b < 1; b++) {
                LinearLayout.LayoutParams containerparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerparams.setMargins(0, 0, 0, 5);
                LinearLayout container = new LinearLayout(this);
                container.setLayoutParams(containerparams);
                container.setBackgroundDrawable(getResources().getDrawable(bkgroundResourceId));
                container.setGravity(Gravity.CENTER);
                container.setOrientation(LinearLayout.VERTICAL);
                TextView text = new TextView(this);
                ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(params1);
                text.setText(eventHeading);
                text.setTextColor(Color.parseColor(color));
                text.setTypeface(null, Typeface.BOLD);
                container.addView(text);
                for (int i = 0; i < arrayLists.size(); i++) {
                    final ArrayList<String> plans = arrayLists.get(i);
                    LinearLayout.LayoutParams containerparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    containerparams2.setMargins(0, 0, 0, 3);
                    LinearLayout plandetails = new LinearLayout(this);
                    plandetails.setLayoutParams(containerparams2);
                    plandetails.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bkground));
                    plandetails.setOrientation(LinearLayout.VERTICAL);

                    // The three passes give Doctor Name, Territory and Brick rows; for meetings,
                    // leave and holidays the first pass is skipped, which leaves two rows.
                    for (int j = 0; j < 3; j++) {
                        // Meetings, leaves and holidays have no doctor row
                        if (eventHeading.equals("Meetings Activity") || eventHeading.equals("Leave") || eventHeading.equals("Public Holiday")) {
                            if (j == 0) {
                                continue;
                            }
                        }
                        String name = "";
                        String names = "";
                        db.open();
                        // The doctor lookup runs on every pass, including Territory. Column 7 of
                        // the plan is the id passed in, and the key is the first day of the shown
                        // month.
                        ArrayList<ArrayList<String>> doctors = db.getDoctorByDateAndID(monthDate,plans.get(7),sharedPreferences.getString("empid", null));
                        db.close();
                        switch (j) {
                            case 0:
                                name = "Doctor Name";
                                if(doctors.size() != 0) {
                                    // Column 2 of the doctor row is shown as the name; with no
                                    // match the literal text "Null" is shown.
                                    names = doctors.get(0).get(2);
                                }else{
                                    names = "Null";
                                }
                                break;
                            case 1:
                                name = "Territory";
                                names = "-";
                                // Territory shows the stored "hrchy" value only for level id
                                // "rl6"; every other level sees "-".
                                if (lvlid.equals("rl6")) {
                                    names = sharedPreferences.getString("hrchy", "-");
                                }
                                break;
                            case 2:
                                name = "Brick";
                                // loadBricks rebuilds both lists on every brick row. A size of 1
                                // means only the "Select Brick" placeholder is present; a plan with
                                // no doctor (leave, meeting, holiday) has no brick either.
                                loadBricks();
                                if(brickid.size() == 1 || doctors.size() == 0){
                                    names = "-";
                                }
                                else{
                                    // Column 3 of the doctor row is a brick id, and its position
                                    // in brickid gives the name to take from bricks. An id missing
                                    // from the list gives indexOf -1, get then throws, and
                                    // onLongDayClick's catch ends the whole dialog.
                                    names = bricks.get(brickid.indexOf(doctors.get(0).get(3)));
                                }
                                break;
                        }

                        final LinearLayout singlerow = new LinearLayout(this);
                        ViewGroup.LayoutParams rowparams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        singlerow.setLayoutParams(rowparams);

                        TextView textView1 = new TextView(this);
                        // With MATCH_PARENT widths, a LinearLayout shares out the overflow by
                        // weight, so the larger weight gets the smaller width. In a 300 px row
                        // each view asks for 300 px, and the 300 px overflow is taken 210 from the
                        // label and 90 from the value, leaving the label 90 px and the value 210
                        // px.
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 70);
                        textView1.setLayoutParams(params2);
                        textView1.setText(name);
                        textView1.setTextColor(Color.parseColor("#7E7E7E"));
                        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        TextView textView2 = new TextView(this);
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 30);
                        textView2.setLayoutParams(params3);
                        textView2.setText(names);
                        textView2.setTextColor(Color.parseColor("#7E7E7E"));
                        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView2.setTypeface(null, Typeface.BOLD);

                        singlerow.addView(textView1);
                        singlerow.addView(textView2);
                        plandetails.addView(singlerow);
                    }
                    container.addView(plandetails);
                }
                outerContainer.addView(container);
            }
        }
    }

    /**
     * Rebuilds brickid and bricks as index-aligned lists for the shown month. Each starts with
     * the "Select Brick" placeholder at index 0, so positions match between the two.
     */
    public void loadBricks()
    {
        // Clones the shown month so that setting day 1 here does not change it.
        Calendar calendar = (Calendar) calenderInstance.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        dateStringFilter = format.format(calendar.getTime());
        brickid = new ArrayList<String>();
        bricks = new ArrayList<String>();
        brickid.add(0, "Select Brick");
        bricks.add(0, "Select Brick");
        database db = new database(this);
        db.open();
        // Each returned row gives column 1 as the brick id and column 2 as its name. Both are
        // appended after the placeholder, so index i in one list matches index i in the other.
        ArrayList<ArrayList<String>> doctorBricks = db.getDoctorBricks(dateStringFilter,sharedPreferences.getString("empid", null));
        db.close();
        for(int i=0;i<doctorBricks.size();i++){
            ArrayList<String> temp = doctorBricks.get(i);
            brickid.add(temp.get(1));
            bricks.add(temp.get(2));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Logout asks first. Yes clears every stored preference, including empid and the stored
        // dates, opens the login screen and finishes this activity with no transition animation.
        if(id == R.id.logout){
            LayoutInflater linf = LayoutInflater.from(this);
            final View inflator = linf.inflate(R.layout.dialog,null);
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("Alert");
            alertbox.setView(inflator);
            TextView content = (TextView)inflator.findViewById(R.id.content);
            content.setText("Are you sure you want to Logout?");
            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    sharedPreferences.edit().clear().commit();
                    Intent logout = new Intent(MainScreen.this,login.class);
                    startActivity(logout);
                    MainScreen.this.finish();
                    overridePendingTransition(0, 0);
                }
            });

            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            AlertDialog ad = alertbox.create();
            ad.setCanceledOnTouchOutside(false);
            ad.show();
            return true;

        }

        else if (id == R.id.about){
            // Reads the installed versionName to show in the About dialog.
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = info.versionName;
            LayoutInflater linf = LayoutInflater.from(this);
            final View inflator = linf.inflate(R.layout.about_dialog,null);
            AlertDialog.Builder alertbox = new AlertDialog.Builder(MainScreen.this);
            alertbox.setTitle("About");
            alertbox.setView(inflator);
            TextView websitelink = (TextView)inflator.findViewById(R.id.websitelink);
            // The underline flag is added to the existing paint flags, so the other flags stay
            // set.
            websitelink.setPaintFlags(websitelink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            websitelink.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Passes the link to whatever app handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.vendor.example/"));
                    startActivity(i);
                }
            });
            TextView app_version = (TextView)inflator.findViewById(R.id.appversion);
            app_version.setText("App Version: "+version);
            alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog rc = alertbox.create();
            rc.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A shared one-button alert used for the connection messages. Unlike most dialogs here, it
     * does not turn off cancelling by a touch outside.
     */
    void showDialog(String content) {
        LayoutInflater linf = LayoutInflater.from(this);
        final View inflator = linf.inflate(R.layout.dialog,null);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("Alert");
        alertbox.setView(inflator);
        TextView contents = (TextView)inflator.findViewById(R.id.content);
        contents.setText(content);
        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog rc = alertbox.create();
        rc.show();
    }
    /**
     * For months earlier than the "currentDate" month, offers a server load; in every case it
     * installs a new day adapter and refreshes the header. The dialog does not block: show returns
     * at once, so the adapter and header are set before the user answers. The parameter hides the
     * field, so the load code names MainScreen.this.calenderInstance.
     */
    public void RetrieveMonthData(Calendar calenderInstance,CalendarView calendarView){
        Calendar currentCalendar = Calendar.getInstance();
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            currentCalendar.setTime(format.parse(sharedPreferences.getString("currentDate", "").replace("\"","")));
            currentCalendar.set(Calendar.DAY_OF_MONTH, current);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The shown month is at day 1 midnight, and for the same month the parsed date at day 1
        // midnight is equal to it; before() is strict, so the current month gets no prompt. If
        // parsing fails, this calendar stays at the present moment, so the current month, which
        // starts earlier, is prompted too.
        if(calenderInstance.before(currentCalendar)){
            LayoutInflater linf = LayoutInflater.from(this);
            final View inflator = linf.inflate(R.layout.dialog, null);
            final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("Alert");
            alertbox.setView(inflator);
            TextView content = (TextView) inflator.findViewById(R.id.content);
            content.setText("Would you like to load planned data of selected month?");
            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConnectionDetector conn = new ConnectionDetector(MainScreen.this);
                    if (conn.isConnectingToInternet()) {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                        final String monthYear = format.format(MainScreen.this.calenderInstance.getTime());
                        // Both loaders get the decor view and run for the same MM-dd-yyyy month
                        // string.
                        LoadPlanData loadPlanData = new LoadPlanData(MainScreen.this, monthYear,getWindow().getDecorView(),true);
                        loadPlanData.execute();
                        LoadOverAllData loadOverAllData = new LoadOverAllData(MainScreen.this.calenderInstance, MainScreen.this, monthYear,true, getWindow().getDecorView(),true,false);
                        loadOverAllData.execute();
                    }else{
                        showDialog("Internet Connection Required");
                    }
                }
            });
            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            AlertDialog ad = alertbox.create();
            ad.setCanceledOnTouchOutside(false);
            ad.show();
            adapter = new CustomDayAdapter(MainScreen.this);
            calendarView.setDayAdapter(adapter);
            SetHeaderStatus(MainScreen.this.calenderInstance);
        }
        else{
            adapter = new CustomDayAdapter(MainScreen.this);
            calendarView.setDayAdapter(adapter);
            SetHeaderStatus(MainScreen.this.calenderInstance);
        }
    }

    /**
     * For the shown month, shows each doctor's visits against the doctor's frequency in three
     * lists, for greater, lesser and equal, inside expandable sections.
     */
    public void CustomDrFrqDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen.this);
        LayoutInflater linf = LayoutInflater.from(MainScreen.this);
        final View dialog = linf.inflate(R.layout.custom_drfreq_dialog, null);
        dialog.setPadding(20,20,20,20);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sets the minimum size: a visible frame of 1080 by 1920 px gives a dialog of at least 540
        // by 960 px.
        dialog.setMinimumWidth((int)(displayRectangle.width() * 0.5f));
        dialog.setMinimumHeight((int)(displayRectangle.height() * 0.5f));
        builder.setView(dialog);
        builder.setTitle("Doctors Frequency");
        ListView listViewGrtr = (ListView) dialog.findViewById(R.id.greaterListView);
        ListView listViewLsr = (ListView) dialog.findViewById(R.id.lesserListView);
        ListView listViewEqls = (ListView) dialog.findViewById(R.id.equalsListView);
        listViewGrtr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking the gesture so the list scrolls on its own inside
                // the dialog; returning false lets the list handle the touch as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listViewLsr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listViewEqls.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        TextView expandButton1 = (TextView)dialog.findViewById(R.id.expand1);
        TextView expandButton2 = (TextView)dialog.findViewById(R.id.expand2);
        TextView expandButton3 = (TextView)dialog.findViewById(R.id.expand3);
        final ExpandableRelativeLayout mExpandLayout1 = (ExpandableRelativeLayout)dialog.findViewById(R.id.expandableLayout);
        final ExpandableRelativeLayout mExpandLayout2 = (ExpandableRelativeLayout)dialog.findViewById(R.id.expandableLayout2);
        final ExpandableRelativeLayout mExpandLayout3 = (ExpandableRelativeLayout)dialog.findViewById(R.id.expandableLayout3);

        expandButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening one section first collapses the other two, so at most one is expanded;
                // toggle lets a tap close the section that is open.
                if(mExpandLayout2.isExpanded()){
                    mExpandLayout2.collapse();
                }
                if(mExpandLayout3.isExpanded()){
                    mExpandLayout3.collapse();
                }
                mExpandLayout1.toggle();
            }
        });
        expandButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExpandLayout1.isExpanded()){
                    mExpandLayout1.collapse();
                }
                if(mExpandLayout3.isExpanded()){
                    mExpandLayout3.collapse();
                }
                mExpandLayout2.toggle();
            }
        });
        expandButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExpandLayout1.isExpanded()){
                    mExpandLayout1.collapse();
                }
                if(mExpandLayout2.isExpanded()){
                    mExpandLayout2.collapse();
                }
                mExpandLayout3.toggle();
            }
        });

        Calendar calendar = (Calendar)calenderInstance.clone();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        // This query keys the month as yyyy-MM, unlike the MM-dd-yyyy and full timestamp keys used
        // elsewhere.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String dateFilter = format.format(calendar.getTime());
        database db = new database(this);
        db.open();
        ArrayList<ArrayList<String>> drFreq = db.getDocPlanPerMonthAndFreq(dateFilter,sharedPreferences.getString("empid", null));
        ArrayList<DrFreqModel> grtrFreq = new ArrayList<DrFreqModel>();
        ArrayList<DrFreqModel> lsrFreq = new ArrayList<DrFreqModel>();
        ArrayList<DrFreqModel> equalFreq = new ArrayList<DrFreqModel>();
        for(int i=0;i<drFreq.size();i++){
            ArrayList<String> temp = drFreq.get(i);
            String dr_name = temp.get(0);
            // Column 1 is frequency and column 2 is visits, and parseInt throws NumberFormatException
            // on non-numeric text. When visits is above frequency the row goes to the greater list,
            // below goes to the lesser list, and equal goes to the equals list.
            int frequency = Integer.parseInt(temp.get(1));
            int visits = Integer.parseInt(temp.get(2));
            if(visits > frequency){
                final DrFreqModel drFreqModelGrtr = new DrFreqModel();
                drFreqModelGrtr.setDrName(dr_name);
                drFreqModelGrtr.setDrFreq(frequency);
                drFreqModelGrtr.setDrVisit(visits);
                grtrFreq.add(drFreqModelGrtr);
            }else if (visits < frequency){
                final DrFreqModel drFreqModelLsr = new DrFreqModel();
                drFreqModelLsr.setDrName(dr_name);
                drFreqModelLsr.setDrFreq(frequency);
                drFreqModelLsr.setDrVisit(visits);
                lsrFreq.add(drFreqModelLsr);
            }else{
                final DrFreqModel drFreqModelEql = new DrFreqModel();
                drFreqModelEql.setDrName(dr_name);
                drFreqModelEql.setDrFreq(frequency);
                drFreqModelEql.setDrVisit(visits);
                equalFreq.add(drFreqModelEql);
            }
        }
        db.close();
        DrFreqAdapter adapterGrtr = new DrFreqAdapter(MainScreen.this,grtrFreq);
        DrFreqAdapter adapterLsr = new DrFreqAdapter(MainScreen.this,lsrFreq);
        DrFreqAdapter adapterEql = new DrFreqAdapter(MainScreen.this,equalFreq);
        listViewGrtr.setAdapter(adapterGrtr);
        listViewLsr.setAdapter(adapterLsr);
        listViewEqls.setAdapter(adapterEql);
        // Fixing each height after its adapter is set makes every list show all of its rows
        // without scrolling of its own.
        setListViewHeightBasedOnChildren(listViewGrtr);
        setListViewHeightBasedOnChildren(listViewLsr);
        setListViewHeightBasedOnChildren(listViewEqls);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog d = builder.create();
        d.show();

    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them: three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124 px. Each row comes from
     * the adapter, reusing the previous view as convertView, and is measured with an unspecified
     * height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The same code serves the permission request and the settings screen that AlertBox starts.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the permissions instead of reading grantResults. If either storage permission
        // is still missing, the settings prompt is shown; else the screen is built again, since
        // onCreate stopped before the calendar and the buttons.
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                if (ActivityCompat.checkSelfPermission(MainScreen.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MainScreen.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    AlertBox();
                } else {
                    recreate();
                }
            }
        }
    }
    /**
     * Shows a dialog that cannot be cancelled; its only button opens this app's page in system
     * settings, where the permissions can be granted.
     */
    public void AlertBox() {

        new android.app.AlertDialog.Builder(this)
                .setTitle("Permission Should be Granted")
                .setCancelable(false)
                .setMessage("Please allow permissions to continue")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, REQUEST_PERMISSIONS);
                    }
                }).show();

    }

    /**
     * Counts the month's plans per activity id and fills the pie chart with one slice for each
     * activity whose count is not zero. Like SetHeaderStatus, it also sets the month title and
     * moves the given calendar to day 1 midnight. It reads row 0 of the status query directly, so
     * SetHeaderStatus must already have inserted a row for this month.
     */
    public void pieChartData(Calendar calenderInstance) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM - yyyy");
        dateString = format.format(calenderInstance.getTime());
        monthYear.setText(dateString);
        calenderInstance.set(Calendar.DAY_OF_MONTH, 1);
        calenderInstance.set(Calendar.HOUR_OF_DAY, 0);
        calenderInstance.set(Calendar.MINUTE, 0);
        calenderInstance.set(Calendar.SECOND, 0);
        calenderInstance.set(Calendar.MILLISECOND, 0);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = format.format(calenderInstance.getTime());
        database db = new database(MainScreen.this);
        db.open();
        ArrayList<ArrayList<String>> planStatusData = db.getPlanStatusByDate(dateString,sharedPreferences.getString("empid", null));
        ArrayList<ArrayList<String>> planDetails = db.getPlanByMasterId(planStatusData.get(0).get(0),sharedPreferences.getString("empid", null));
        db.close();
        String calls = "Call";
        String meeting = "Manager Meeting";
        String activity = "Marketing";
        // These chart labels differ from the activityList texts, for example "Leaves" and
        // "Holiday".
        String leave = "Leaves";
        String publicholiday = "Holiday";
        int max = planDetails.size();
        float count_call = 0.0F;
        float count_meeting = 0.0F;
        float count_activity = 0.0F;
        float count_leave = 0.0F;
        float count_holiday = 0.0F;
        for(int i=0;i<max;i++){
            // Column 6 of each plan holds the activity id as text; ids other than 5, 6, 7, 8 and
            // 12 are not counted.
            String activity_id = planDetails.get(i).get(6);
            if(activity_id.equals("5")){
                count_call++;
            }else if(activity_id.equals("6")){
                count_activity++;
            }else if(activity_id.equals("7")){
                count_leave++;
            }else if(activity_id.equals("8")){
                count_meeting++;
            }else if(activity_id.equals("12")){
                count_holiday++;
            }
        }

        List<PieEntry> entries = new ArrayList<PieEntry>();
        PieDataSet set;

        set = new PieDataSet(entries, "");

        // A zero count blanks its label, and a blank label keeps that slice out below.
        if(count_call == 0.0F){
            calls = "";
        }if(count_meeting == 0.0F){
            meeting = "";
        }if(count_activity == 0.0F){
            activity = "";
        }if(count_leave == 0.0F){
            leave = "";
        }if(count_holiday == 0.0F){
            publicholiday = "";
        }
        // When nothing is counted, a single zero-valued entry carries the "No Event Scheduled"
        // label and the flag turns false, so the chart toggle shows a toast instead.
        if(count_call == 0.0F && count_meeting == 0.0F && count_activity == 0.0F && count_leave == 0.0F && count_holiday == 0.0F) {
            entries.add(new PieEntry(0.0F, "No Event Scheduled"));
            set.setColors(new int[]{R.color.ColorPrimary}, this);
            pieChartData = false;
        }else{
            pieChartData = true;
            // Slices are added in a fixed order: calls, meetings, marketing, leave, holidays. For
            // 4 calls and 2 leaves, the chart gets Call = 4 and Leaves = 2, with CallsColor and
            // LeaveColor in that order.
            List<PieEntry> slices = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<Integer>();
            if (calls != "") {
                slices.add(new PieEntry(count_call, calls));
                colors.add(R.color.CallsColor);
            }
            if (meeting != "") {
                slices.add(new PieEntry(count_meeting, meeting));
                colors.add(R.color.MeetingColor);
            }
            if (activity != "") {
                slices.add(new PieEntry(count_activity, activity));
                colors.add(R.color.MarketingActivityColor);
            }
            if (leave != "") {
                slices.add(new PieEntry(count_leave, leave));
                colors.add(R.color.LeaveColor);
            }
            if (publicholiday != "") {
                slices.add(new PieEntry(count_holiday, publicholiday));
                colors.add(R.color.PublicHolidayColor);
            }
            for (int i = 0; i < slices.size(); i++) {
                entries.add(slices.get(i));
            }
            // colors is filled in step with slices, so the Nth color belongs to the Nth slice. This
            // overload takes color resource ids and resolves them through the context.
            set.setColors(toIntArray(colors), this);
        }
        // Setting new data and calling invalidate redraws the chart without running the opening
        // animation again.
        PieData data = new PieData(set);
        pieChart.setData(data);
        pieChart.invalidate();
    }

    /**
     * Unboxes each element into a new int array of the same length and order.
     */
    int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        int i = 0;
        for(Integer e : list)
            ret[i++] = e;
        return ret;
    }

}
