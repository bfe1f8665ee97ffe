/*
 * Shows a splash screen with the app version and makes sure storage permissions are held. It then
 * runs a worker thread that may first refresh the current call-plan month from the web service,
 * depending on the stored login flags, and afterwards steps a progress bar once a second until it
 * reaches 100. LoadData decides whether a refresh is due and LoadDate performs it, writing the
 * month into the local database and stamping SharedPreferences. At 100 the UI-thread handler picks
 * the next screen from the stored flags and lvlid, and onPause ends the splash unless the
 * permission dialog is up.
 */
package com.application.bmc.nawanlabplanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class splash extends Activity {
    ProgressBar myProgressBar;
    /**
     * Progress percent, raised only by the handler on the UI thread and polled by the worker loop
     * to know when to stop sending steps.
     */
    int myProgress = 0;
    DateFormat sdf;
    Calendar c;
    database db;
    SharedPreferences settings;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    TextView version;
    /**
     * Level id read once in onCreate; "rl6" selects MainScreen and the getCurrentDate endpoint,
     * while any other value, including the empty default, selects the manager screen and endpoint.
     */
    String lvlid;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    // True while the permission dialog is up; that dialog pauses the splash.
    boolean asking = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Disables HTTP keep-alive for this process, so each HttpURLConnection that LoadDate opens
        // uses its own socket instead of a pooled one.
        System.setProperty("http.keepAlive", "false");
        c = Calendar.getInstance();
        db = new database(this);
        settings = getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        lvlid = settings.getString("lvlid", "");
        version = (TextView) findViewById(R.id.version);
        Context context = this.getApplicationContext();
        PackageManager manager = context.getPackageManager();
        String versionname = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionname = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package entry still leaves a readable version label.
            versionname = "not available";
        }
        version.setText("Version " + versionname);


        // A permission request happens only when both storage permissions are missing. The
        // progress thread starts now when at least one storage permission is already held, else
        // once the request is granted (onRequestPermissionsResult).
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            asking = true;
            // Location is requested along with the storage permissions, but only the storage
            // results decide whether the splash goes on.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {

            // The bar must be looked up before the thread starts, because the handler dereferences
            // it on the first step.
            myProgressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            new Thread(myThread).start();
        }
    }

    //   Thread that will update the progress of the progress bar
    private Runnable myThread = new Runnable() {
        public void run() {
            boolean _active=true;
            try {
                // LoadData runs only when the isLoginChecked key exists and either isft or
                // isLoginChecked is true; it runs to completion before the first progress step, so
                // a slow network delays the bar.
                if(settings.contains("isLoginChecked")) {
                    if (settings.contains("isft")) {
                        if (settings.getBoolean("isft", false)) {
                            LoadData();
                        } else {
                            if (settings.getBoolean("isLoginChecked", false)) {
                                LoadData();
                            }
                        }
                    } else {
                        if (settings.getBoolean("isLoginChecked", false)) {
                            LoadData();
                        }
                    }
                }
            } catch (Exception e) {
                // a failed refresh must not stop the splash progress
            }
            // Sends one step per second; with steps of 25 this takes four messages (25, 50, 75,
            // 100), after which the loop sees 100 and the thread ends.
            while (_active) {
                if (myProgress < 100) {
                    try {
                        myHandle.sendMessage(myHandle.obtainMessage());
                        Thread.sleep(1000);
                    } catch (Throwable e) {
                        // keep stepping the progress bar
                    }
                } else {
                    break;
                }
            }
        }
        // Built when the activity object is constructed, on the main thread, so handleMessage runs
        // on the UI thread even though the messages come from the worker thread.
        private Handler myHandle=new Handler(){
            public void handleMessage(Message message){
                myProgress += 25;
                myProgressBar.setProgress(myProgress);
                // Navigation happens only at exactly 100, and not once the splash was left. Step
                // sizes must keep dividing 100 or this check never matches.
                if(myProgress==100 && !isFinishing()){
                    // With no isLoginChecked key the user goes to login; isft true goes to a main
                    // screen whatever isLoginChecked holds; otherwise isLoginChecked true goes to
                    // a main screen and false to login. The main screen is MainScreen when lvlid
                    // is rl6 and MainScreenManager otherwise.
                    if(settings.contains("isLoginChecked")){
                        if(settings.contains("isft")){
                            if(settings.getBoolean("isft", false)){
                                // isft is removed on use, so it forces the main screen for this
                                // launch only; later launches fall back to isLoginChecked.
                                settings.edit().remove("isft").commit();
                                if(!lvlid.equals("rl6")){
                                    Intent intent = new Intent(splash.this,
                                            com.application.bmc.nawanlabplanner.MainScreenManager.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Intent intent = new Intent(splash.this,
                                            com.application.bmc.nawanlabplanner.MainScreen.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                if(settings.getBoolean("isLoginChecked", false)){
                                    if(!lvlid.equals("rl6")){
                                        Intent intent = new Intent(splash.this,
                                                com.application.bmc.nawanlabplanner.MainScreenManager.class);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Intent intent = new Intent(splash.this,
                                                com.application.bmc.nawanlabplanner.MainScreen.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else{
                                    Intent intent = new Intent(splash.this,
                                            com.application.bmc.nawanlabplanner.login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }else{
                            if(settings.getBoolean("isLoginChecked", false)){
                                if(!lvlid.equals("rl6")){
                                    Intent intent = new Intent(splash.this,
                                            com.application.bmc.nawanlabplanner.MainScreenManager.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Intent intent = new Intent(splash.this,
                                            com.application.bmc.nawanlabplanner.MainScreen.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                Intent intent = new Intent(splash.this,
                                        com.application.bmc.nawanlabplanner.login.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }else{
                        Intent intent = new Intent(splash.this,
                                com.application.bmc.nawanlabplanner.login.class);
                        startActivity(intent);
                        finish();
                    }
                }
                // progress bar will complete 1 step every time your thread sends a message to this handler from another thread.
            }
        };
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash ends it, so returning to the app starts the splash over instead of
        // resuming a half-finished countdown. The permission dialog does not end it.
        if (!asking)
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the permissions instead of reading grantResults, as the month screens do.
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Cleared first so that a later onPause finishes the splash as usual.
                asking = false;
                // Here both storage permissions must be held; if either is missing the alert is
                // shown and the progress thread is not started from this path.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ExtraClass.AlertBox(this);
                } else {
                    myProgressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
                    new Thread(myThread).start();
                }
            }
        }
    }

    /**
     * Refreshes only with a connection, and only when historyOfUpdate is absent, empty or at least
     * 24 hours old.
     */
    public void LoadData(){
        cd = new ConnectionDetector(splash.this);
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent){
            if(settings.contains("historyOfUpdate")){
                String previousDateTime = settings.getString("historyOfUpdate", null);
                if(!previousDateTime.equals("")){
                    // Parses the stamp LoadDate writes in MM/dd/yyyy HH:mm:ss form; a value Date
                    // cannot parse throws, which ends LoadData and is absorbed by the worker's
                    // catch.
                    Date previousDate = new Date(previousDateTime);
                    Date currentDate = new Date();
                    long diff = currentDate.getTime() - previousDate.getTime();
                    // Whole hours, truncated: a gap of 90,000,000 ms gives 25 and refreshes, while
                    // 86,399,999 ms gives 23 and does not.
                    long hours = diff / (60 * 60 * 1000);
                    if(hours>=24)
                        LoadDate();
                }else{
                    LoadDate();
                }
            }else{
                LoadDate();
            }
        }
    }
    /**
     * Fetches the current plan month for the stored employee, inserts or updates it in the local
     * plan table, then records currentDate and a fresh historyOfUpdate stamp; exceptions once the
     * request starts are printed and not rethrown.
     */
    public void LoadDate(){
        SimpleDateFormat currentdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar cal = Calendar.getInstance();
        // getString returns null when MobileNumber was never stored, so trim throws here and the
        // refresh ends through the worker's catch.
        String mMobileNumber = settings.getString("MobileNumber", null).trim();
        String empId = settings.getString("empid", null);
        HttpURLConnection con = null;
        String url = "";
        // Managers and rl6 users call different endpoints; empid is appended as the last path
        // segment.
        if(!lvlid.equals("rl6")){
            url = ExtraClass.url + "MobileService.svc/getCurrentDateManager/" + empId;
        }else {
            url = ExtraClass.url + "MobileService.svc/getCurrentDate/" + empId;
        }

        try {
            con = (HttpURLConnection) ExtraClass.Request("GET", url, null,
                    "application/json", null);

            InputStream is = null;
            // Statuses below 400 are read from the input stream and others from the error stream,
            // but only 200 is parsed below; any other status just disconnects.
            if (con.getResponseCode() < 400)
            {
                is = con.getInputStream();
            } else {
                is = con.getErrorStream();
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try {
                    BufferedReader streamReader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder responseStrBuilder = new StringBuilder();
                    String inputStr;
                    // readLine drops line breaks, so a body spread over several lines is joined
                    // into one string.
                    while ((inputStr = streamReader.readLine()) != null)
                        responseStrBuilder.append(inputStr);

                    // The body is a quoted JSON string: the outer quotes are cut off, escaped
                    // quotes become single quotes, and the rest is URL-decoded as UTF-8 before
                    // parsing, so "[{\"a\":1}]" becomes [{'a':1}], which org.json accepts; the
                    // decoding also turns any + into a space.
                    JSONArray jarry = new JSONArray(URLDecoder.decode(
                            responseStrBuilder.substring(1, responseStrBuilder.length() - 1)
                                    .replace("\\\"", "'"),"UTF-8"));

                    // An empty array leaves the database and both preference values untouched, so
                    // the next eligible launch tries again.
                    if(jarry.length()!=0){
                        JSONObject json = jarry.getJSONObject(0);

                        // Server times use a US-locale 12-hour clock with AM/PM and are rewritten
                        // in the 24-hour yyyy-MM-dd HH:mm:ss.SSS form used for the database, so
                        // 02:00:00 PM becomes 14:00:00.000; a value in another shape throws
                        // ParseException, caught below.
                        DateFormat formatterd  = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                        Date date = formatterd.parse(json.getString("CPM_PlanMonth"));
                        DateFormat formatterc  = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                        Date cdate = formatterc.parse(json.getString("CPM_CreateDateTime"));
                        DateFormat formatteru  = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                        Date udate = formatteru.parse(json.getString("CPM_UpdateDateTime"));

                        String planMonth = currentdateFormat.format(date);
                        String createDate = currentdateFormat.format(cdate);
                        String updateDate = currentdateFormat.format(udate);

                        db.open();
                        // Looks for a stored row with the same month and employee; the first
                        // column of its first row is the id that the update targets.
                        ArrayList<ArrayList<String>> PlanStatus = db.getPlanStatusByDate(planMonth, settings.getString("empid", null));
                        db.close();
                        // Manager rows get an empty description and the server's ZSM employee id,
                        // while rl6 rows get CPM_Description and the local empid; IsEditable is
                        // stored as 1 only for the exact text True.
                        if(!lvlid.equals("rl6")){
                            if(PlanStatus.size()==0){
                                db.open();
                                db.insertCallPlannerMonthLevel(json.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth, "", json.getString("CPM_IsEditable").equals("True")?"1":"0",
                                        json.getString("fk_CPM_EMP_EmployeeID_ZSM"), json.getString("CPM_PlanStatus"), json.getString("CPM_PlanStatusReason"),
                                        json.getString("fk_CPM_EMP_AuthorityEmployeeID"), createDate, updateDate,json.getString("fk_CPM_EMP_EmployeeID_ZSM"));
                                db.close();
                            }else{
                                db.open();
                                db.updateCallPlannerMonthLevel(Long.valueOf(PlanStatus.get(0).get(0)), json.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth, "", json.getString("CPM_IsEditable").equals("True")?"1":"0",
                                        json.getString("fk_CPM_EMP_EmployeeID_ZSM"), json.getString("CPM_PlanStatus"), json.getString("CPM_PlanStatusReason"),
                                        json.getString("fk_CPM_EMP_AuthorityEmployeeID"), createDate, updateDate,json.getString("fk_CPM_EMP_EmployeeID_ZSM"));
                                db.close();
                            }
                        }else{
                            if(PlanStatus.size()==0){
                                db.open();
                                db.insertCallPlannerMonthLevel(json.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth, json.getString("CPM_Description"), json.getString("CPM_IsEditable").equals("True")?"1":"0",
                                        settings.getString("empid",""),
                                        json.getString("CPM_PlanStatus"), json.getString("CPM_PlanStatusReason"),
                                        json.getString("fk_CPM_EMP_AuthorityEmployeeID"), createDate, updateDate,settings.getString("empid", null));
                                db.close();
                            }else{
                                db.open();
                                db.updateCallPlannerMonthLevel(Long.valueOf(PlanStatus.get(0).get(0)), json.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth, json.getString("CPM_Description"), json.getString("CPM_IsEditable").equals("True")?"1":"0",
                                        settings.getString("empid",""), json.getString("CPM_PlanStatus"),
                                        json.getString("CPM_PlanStatusReason"),
                                        json.getString("fk_CPM_EMP_AuthorityEmployeeID"), createDate, updateDate,settings.getString("empid", null));
                                db.close();
                            }
                        }
                        // currentDate is saved before the stamp, so if the key is missing
                        // getString throws and historyOfUpdate keeps its old value.
                        settings.edit().putString("currentDate", json.getString("currentDate")).commit();

                        // The stamp uses device time in the pattern LoadData parses back, and is
                        // written only after the database write has gone through.
                        SimpleDateFormat temp = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Calendar calendar = Calendar.getInstance();
                        String updateTime = temp.format(calendar.getTime());
                        settings.edit().putString("historyOfUpdate", updateTime).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after any status, including when parsing failed in the inner catch; an
            // exception while opening the connection skips it.
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
