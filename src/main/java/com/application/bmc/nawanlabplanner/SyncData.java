/*
 * Builds the request body from two local tables: the month row found by date and employee, then
 * every plan row stored under that month's local key. The level id saved at sign-in chooses
 * between the rep (rl6) and manager key names and service methods. onPreExecute must run first
 * because it creates the database object that doInBackground opens. onPostExecute then reads
 * responseCode and monthDate, both written by the background step.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Window;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Background task that sends one month's plan (the month row with the given status and all its
 * plans) to the service, for approval or as a draft. On success the month is loaded back from the
 * service, which redraws the calendar, header and pie chart; on failure the local plan stays.
 */
public class SyncData extends AsyncTask<Void, Void, Void> {
    Activity activity;
    String date = "";
    Calendar calendar;
    String status;
    boolean save;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    String lvlid;
    database db;
    /**
     * Stays 0 unless the POST returns a status; any exception also resets it to 0, so
     * onPostExecute treats both cases as a failure.
     */
    int responseCode = 0;
    /**
     * Filled in doInBackground with the month date as MM-dd-yyyy. It stays empty if parsing fails,
     * and on success it is the key the month is reloaded with.
     */
    String monthDate = "";

    public SyncData(String date, Activity activity, Calendar calendar, String status, boolean save) {
        this.activity = activity;
        this.date = date;
        this.calendar = calendar;
        this.status = status;
        this.save = save;
        sharedPreferences = activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once in the constructor. With the empty default, lvlid is not rl6, so the manager
        // keys and the manager method are used.
        lvlid = sharedPreferences.getString("lvlid", "");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created here on the UI thread but opened only in doInBackground, so the task must run
        // through execute for db to exist.
        db = new database(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user cannot leave the screen while the send is running; only
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(save ? "Saving Plan..." : "Submitting Plan...");
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String empid = sharedPreferences.getString("empid", "");
        boolean rl6 = lvlid.equals("rl6");
        try {
            db.open();
            // Takes the first month row for the date and employee. An empty result throws here,
            // and the catch turns that into a failed send. Column 0 is used only to find the
            // plans; the other columns map onto service fields, except that the status sent is the
            // one passed in, not a stored column.
            ArrayList<String> month = db.getPlanStatusByDate(date, empid).get(0);
            JSONObject planStatus = new JSONObject();
            planStatus.put("pk_CPM_CallPlannerMonthLevelID", month.get(1));
            planStatus.put("CPM_PlanMonth", month.get(2));
            planStatus.put("CPM_Description", month.get(3));
            planStatus.put("CPM_IsEditable", month.get(4));
            planStatus.put("CPM_PlanStatus", status);
            planStatus.put("CPM_PlanStatusReason", month.get(7));
            planStatus.put("fk_CPM_EMP_AuthorityEmployeeID", month.get(8));
            planStatus.put("CPM_CreateDateTime", month.get(9));
            planStatus.put("CPM_UpdateDateTime", month.get(10));
            JSONArray activities = new JSONArray();
            for (ArrayList<String> plan : db.getPlanByMasterId(month.get(0), empid)) {
                JSONObject activity = new JSONObject();
                // Rep (rl6) and manager plans use different key names for the plan id and the
                // doctor id. Column 1 supplies the plan id in both cases.
                activity.put(rl6 ? "pk_CPI_CallPlannerMIOLevelID" : "pk_CPI_CallPlannerZSMLevelID", plan.get(1));
                activity.put("fk_CPI_CPM_CallPlannerMonthLevelID", plan.get(2));
                activity.put("CPI_PlanDateTimeFrom", plan.get(3));
                activity.put("CPI_PlanDateTimeTo", plan.get(4));
                activity.put("CPI_IsEditable", plan.get(5));
                activity.put("fk_CPI_CPA_CallPlannerActivityID", plan.get(6));
                activity.put(rl6 ? "fk_CPI_DOC_DoctorID" : "fk_CPI_MIO_DoctorId", plan.get(7));
                activity.put("CPI_Description", plan.get(8));
                activity.put("CPI_PlanStatus", plan.get(9));
                activity.put("CPI_PlanStatusReason", plan.get(10));
                activity.put("fk_CPI_EMP_AuthorityEmployeeID", plan.get(11));
                activity.put("CPI_CreateDateTime", plan.get(12));
                activity.put("CPI_UpdateDateTime", plan.get(13));
                // Column 14 holds the plan's product ids joined by commas, for example "4,1,3,2"
                // for four products, or "1,2,-1,-1" when only two were chosen.
                activity.put("ProducIds", plan.get(14));
                if (!rl6) {
                    // Only manager plans send column 15, the SPO column; rep plans have no such
                    // key.
                    activity.put("fk_CPI_MIO_EmployeeID", plan.get(15));
                }
                activities.put(activity);
            }
            db.close();
            JSONObject body = new JSONObject();
            // True for a save and false for a submit, the same flag that chose the dialog text.
            body.put("IsDraft", save);
            // The single month row is sent inside a one-element array.
            body.put("PlanStatus", new JSONArray().put(planStatus));
            body.put("PlanActivities", activities);

            // Rewrites the stored yyyy-MM-dd HH:mm:ss.SSS date as MM-dd-yyyy for the URL path. A
            // date that does not parse throws, so nothing is posted and the send counts as failed.
            monthDate = new SimpleDateFormat("MM-dd-yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(date));
            // Reps and managers post to different service methods. Both take the employee id and
            // the month date as path segments after the method name.
            String str_url = ExtraClass.url + "MobileService.svc/" + (rl6 ? "savePlanOverallData/" : "savePlanOverallDataManager/") + empid + "/" + monthDate;
            HttpURLConnection request = (HttpURLConnection) ExtraClass.Request("POST", str_url, null, "application/json", body.toString());
            // Only the status code is read and the response body is ignored, so any status other
            // than 200 shows the error dialog.
            responseCode = request.getResponseCode();
            request.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
            responseCode = 0;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Reloads the month from the service with the MM-dd-yyyy key and draws into this
            // activity's window.
            new LoadOverAllData(calendar, activity, monthDate, true, activity.getWindow().getDecorView(), true, false).execute();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage(save ? "Plan could not be saved, please try again" : "Plan could not be submitted, please try again")
                    .setPositiveButton("Ok", null)
                    .show();
        }
    }
}
