/*
 * Downloads the overall plan data for one employee and date from the mobile service, rebuilds the
 * locally stored plans from it, and reports back through a ResultHandler. As an AsyncTask it shows
 * a blocking progress dialog in onPreExecute, runs LoadData on a background thread, then dismisses
 * the dialog and calls the handler's two-argument onSuccess with the requested date. LoadData
 * saves the response to a cache file, parses it as XML, reads a JSON array out of one element and
 * inserts the approved rows. Failures are written to the app log and offered to the user for
 * sending by AlertForReport, on the UI thread.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs once per instance through execute(). The constructor only stores its arguments; the
 * database and the dialog are created in onPreExecute on the UI thread.
 */
public class LoadOverAllDataSpo extends AsyncTask<Void, Void, Void> {
    Activity activity;
    Context context;
    String date = "";
    /**
     * Target format for every stored timestamp. One instance is shared by all rows parsed in
     * LoadData, which runs on the single background thread.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Sent as the first argument of every plan insert. Nothing in this class assigns it after
     * construction.
     */
    long DeletedMasterId = 0;
    long InsertedMasterId = 0;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    /**
     * When false, LoadData still clears the stored plans for a non-empty response but inserts
     * none, because every insert is guarded by this flag.
     */
    boolean isOverAll = true;
    View view;
    String lvlid;
    database db;
    boolean isFirstTimeLoad = true;
    boolean isCurrentMonth = true;
    Calendar calendar;
    String employeeId;

    /**
     * Shows a modal error dialog built on activity, so it must run on the UI thread; both callers
     * in LoadData post it through runOnUiThread. Send attaches today's log file to a report
     * through ExtraClass.sendReport, and Cancel only dismisses the dialog.
     */
    public void AlertForReport(String msg) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int int_value) {

                        try {
                            // The log folder on external storage is created if it is absent, so
                            // the path built below points into an existing directory.
                            File logDir = new File(Environment.getExternalStorageDirectory() + "/HudsonPlannerLogs");
                            if (!logDir.exists()) {
                                logDir.mkdirs();
                            }
                            // Log files are named by day, as Logs_ followed by day, month and
                            // four-digit year, so only today's file is attached.
                            String sendingDate = new SimpleDateFormat("ddMMyyyy").format(new Date());
                            String fileName = "Logs_" + sendingDate + ".log";

                            File logFile = new File(logDir.getPath() + File.separator + fileName);
                            // When today's file does not exist yet, an empty entry is logged
                            // first, and then its path is attached.
                            if (!logFile.exists()) {
                                ExtraClass.Log("");
                            }

                            List<String> filePath = new ArrayList<>();
                            filePath.add(logFile.getAbsolutePath());

                            ExtraClass.sendReport(activity
                                    , "Nawan Planner Android Application Log of " + sendingDate
                                    , "find the attached log file"
                                    , filePath);
                        } catch (Exception ex) {
                            // Any failure while building or sending the report ends in a toast
                            // instead of escaping the dialog callback.
                            Toast.makeText(activity, "Error to show Report Dialog", Toast.LENGTH_LONG).show();
                        }


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int int_value) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    String PlanStatus = "";
    ResultHandler<Boolean> resultHandler;

    /**
     * employId goes into the request URL and is also stored as the owner of each inserted plan.
     * date goes into the URL and is handed back to the handler unchanged. calendar,
     * isFirstTimeLoad and isCurrentMonth are only stored.
     */
    public LoadOverAllDataSpo(Calendar calendar, Activity activity, String date, boolean isOverAll, View backView
            , boolean isFirstTimeLoad, boolean isCurrentMonth, String employId, ResultHandler<Boolean> handler) {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        this.date = date;
        this.calendar = calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad = isFirstTimeLoad;
        this.isCurrentMonth = isCurrentMonth;
        view = backView;
        PlanStatus = "";
        employeeId = employId;
        resultHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The database helper is created here on the UI thread and then used from doInBackground.
        db = new database(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data...");
        progressDialog.show();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();
        // Reached after doInBackground returns whatever happened in LoadData, since LoadData
        // catches its own exceptions. The handler always receives true together with the date this
        // task was built with.
        resultHandler.onSuccess(true, date);
    }

    @Override
    protected Void doInBackground(Void... params) {
        LoadData(employeeId, date, activity);
        return null;
    }

    public void LoadData(String empid, String date, Activity obj_activity) {

        String str_url;
        // The employee id and the date are appended as two path segments, employee id first.
        str_url = ExtraClass.url + "MobileService.svc/getPlanOverallDataWithDoctorName/" + empid + "/" + date;
        try {
            HttpURLConnection request = (HttpURLConnection) ExtraClass.Request("GET", str_url, null, "application/octet-stream", null);
            InputStream response;

            // Codes below 400 read the normal stream and codes of 400 and above read the error
            // stream, but only a 200 response is processed below.
            if (request.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                response = request.getInputStream();
            } else {
                response = request.getErrorStream();
            }

            // Any other success code, such as 204, skips parsing and only disconnects, leaving the
            // stored plans untouched.
            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The body is first copied to a fixed file in the app cache, replacing any
                // previous copy, and the DOM parser then reads that file.
                File xmlFile = new File(activity.getCacheDir(), "test.txt");
                if (!xmlFile.exists()) {
                    xmlFile.createNewFile();
                } else {
                    xmlFile.delete();
                    xmlFile.createNewFile();
                }

                FileOutputStream outputStream = new FileOutputStream(xmlFile);
                byte[] buffer = new byte[1024 * 32];
                int bytesRead;

                try {
                    // Copies in 32 KB chunks until read returns -1 at the end of the stream. The
                    // finally block closes both streams even if a write fails.
                    while ((bytesRead = response.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    outputStream.close();
                    response.close();
                }

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc;
                try {
                    doc = documentBuilder.parse(xmlFile);
                } finally {
                    // The cache copy is deleted whether or not parsing succeeds.
                    xmlFile.delete();
                }
                doc.getDocumentElement().normalize();

                String strname;
                // Only the first Data element is scanned. Its children are matched by name, and
                // the text of a matching child is a JSON array string.
                NodeList nList = doc.getElementsByTagName("Data");
                for (int j = 0; j < nList.item(0).getChildNodes().getLength(); j++) {
                    Node node = nList.item(0).getChildNodes().item(j);
                    if (node.getNodeName().equals("PlanActivitiesWithDoctorName")) {
                        // The first child is the element's text node. An element with no children
                        // makes this throw, which lands in the outer catch and ends the load.
                        strname = node.getChildNodes().item(0).getNodeValue();
                        // An empty array leaves the stored plans as they are instead of clearing
                        // them.
                        if (strname.equals("[]")) {

                        } else {
                            try {
                                db.open();
                                // Stored plans are cleared once, before any row of the new array
                                // is inserted, so afterwards the table holds only rows that pass
                                // the filter below.
                                db.DumpAllPlansOfSPO();
                                db.close();
                                JSONArray jsonArray = new JSONArray(strname);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jSonOb = jsonArray.getJSONObject(i);
                                    String CPI_PlanStatus = jSonOb.getString("CPI_PlanStatus");
                                    // Server timestamps use a 12-hour clock with an AM/PM marker
                                    // in the US locale. The shared formatter rewrites them in
                                    // 24-hour form with milliseconds, so 02:30:00 PM becomes
                                    // 14:30:00.000.
                                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                                    Date CPI_PlanDateTimeFrom = df.parse(jSonOb.getString("CPI_PlanDateTimeFrom"));
                                    Date CPI_PlanDateTimeTo = df.parse(jSonOb.getString("CPI_PlanDateTimeTo"));
                                    Date CPI_CreateDateTime = df.parse(jSonOb.getString("CPI_CreateDateTime"));
                                    Date CPI_UpdateDateTime = df.parse(jSonOb.getString("CPI_UpdateDateTime"));

                                    String dtFrom = formatter.format(CPI_PlanDateTimeFrom);
                                    String dtTo = formatter.format(CPI_PlanDateTimeTo);
                                    String ctReq = formatter.format(CPI_CreateDateTime);
                                    String ltReq = formatter.format(CPI_UpdateDateTime);

                                    // The database is opened and closed around each row, including
                                    // rows the filter skips.
                                    db.open();

                                    // A row is stored only for an overall load, only when its
                                    // status is Approved, and only when its DoctorName is none of
                                    // the three non-visit labels listed.
                                    if (isOverAll && CPI_PlanStatus.equals("Approved") && !jSonOb.getString("DoctorName").equals("Marketing Activity") & !jSonOb.getString("DoctorName").equals("Manager Meeting")
                                            & !jSonOb.getString("DoctorName").equals("Leave")) {
                                        // A CPI_IsEditable value of exactly True maps to 1 and any
                                        // other value maps to 0. The task's employeeId is stored
                                        // as the owner, not a value taken from the JSON.
                                        db.insertCallPlannerMioLevelForManager(String.valueOf(InsertedMasterId), jSonOb.getString("pk_CPI_CallPlannerMIOLevelID"),
                                                jSonOb.getString("fk_CPI_CPM_CallPlannerMonthLevelID"), dtFrom, dtTo, jSonOb.getString("CPI_IsEditable").equals("True") ? "1" : "0",
                                                jSonOb.getString("fk_CPI_CPA_CallPlannerActivityID"), jSonOb.getString("fk_CPI_DOC_DoctorID"), jSonOb.getString("CPI_Description"),
                                                jSonOb.getString("CPI_PlanStatus"), jSonOb.getString("CPI_PlanStatusReason"), jSonOb.getString("fk_CPI_EMP_AuthorityEmployeeID")
                                                , ctReq, ltReq, employeeId, jSonOb.getString("ProducIds"), jSonOb.getString("DoctorName")
                                                , jSonOb.getString("DoctorBrick")
                                                , jSonOb.getString("LastVisitRemarks")
                                                , jSonOb.getString("LastVisitComments")


                                        );
                                    }
                                    db.close();

                                }
                            } catch (Exception err) {
                                // A bad row, a missing key or an unparsable date stops the rest of
                                // this array, while rows already inserted stay. The failure is
                                // logged with its time, screen and stack trace, and the report
                                // dialog is posted to the UI thread.
                                err.printStackTrace();
                                db.close();
                                ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                                        ", Screen : LoadOverAllData" + "\n" +
                                        ", Error : " + err.getMessage() + "\n" +
                                        ", Line:" + err.getStackTrace()[2].getLineNumber() + "\n" +
                                        ", StackTrace : " + Log.getStackTraceString(err) + "\n\n" + ">>> ");

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }

                        }
                    }

                }
                // Posted after the scan whether or not a row failed, so the completion snackbar
                // can appear alongside the error dialog. It is anchored to the view passed to the
                // constructor.
                activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               Snackbar snackbar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                               View snackBarView = snackbar.getView();
                               snackBarView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                               TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                               textView.setTextSize(15);
                               snackbar.show();
                           }
                       }

                );
            } else {
                // Responses other than 200 are dropped without a log entry or an alert.
                request.disconnect();
            }

        } catch (
                Exception ex)

        {
            // Network, parse and XML-structure failures land here. Unlike the inner catch, this
            // one writes its log entry inside the UI-thread runnable.
            ex.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                            ", Screen : LoadOverAllData" + "\n" +
                            ", Error : " + ex.getMessage() + "\n" +
                            ", Line:" + ex.getStackTrace()[2].getLineNumber() + "\n" +
                            ", StackTrace : " + Log.getStackTraceString(ex) + "\n\n" + ">>> ");

                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });
        }

    }
}
