/*
 * Fetches one employee's call-plan data for a date from the web service, stores it in the local
 * database and then redraws the calendar screen. The constructor reads the level id and stores the
 * flags; onPreExecute creates the database helper and shows a blocking progress dialog;
 * doInBackground runs LoadData; onPostExecute dismisses the dialog and, on a first load, rebuilds
 * the calendar in the host screen. LoadData saves the response to a cache file, parses it as XML
 * and reads the JSON text of the PlanStatus and PlanActivities children of the first Data element.
 * DeletedMasterId and InsertedMasterId carry ids from the PlanStatus step to the PlanActivities
 * step, so the order of those nodes matters.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.vdesmet.lib.calendar.CalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class LoadOverAllData extends AsyncTask<Void,Void,Void> {
    Activity activity;
    Context context;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    /**
     * Both ids stay 0 unless a non-empty PlanStatus node is handled first, and the activity step
     * reads InsertedMasterId as its master id.
     */
    long DeletedMasterId=0, InsertedMasterId=0;
    database db;
    /**
     * Holds the storage format for dates. A server value such as 01:05:00 PM in the 12-hour
     * pattern is stored as 13:05:00.000.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    Calendar calendar;
    String date="";
    /**
     * isCurrentMonth forces the overall endpoint, isOverAll separately chooses between inserting
     * and updating rows, and isFirstTimeLoad alone decides whether onPostExecute rebuilds the
     * calendar.
     */
    boolean isOverAll=true,isFirstTimeLoad=true,isCurrentMonth=true;

    View view;
    String PlanStatus="";
    /**
     * The value "rl6" selects the non-manager endpoints and the MainScreen host; any other value,
     * including an empty one, selects the manager endpoints and MainScreenManager.
     */
    String lvlid;
    /**
     * The Activity must be a MainScreen when lvlid is "rl6" and a MainScreenManager otherwise, or
     * the casts in onPostExecute fail. The level id is read once here, so a later change in
     * preferences does not affect this task.
     */
    public LoadOverAllData(Calendar calendar,Activity context, String date, boolean isOverAll, View view, boolean isFirstTimeLoad, boolean isCurrentMonth){
        activity=context;
        sharedPreferences = activity.getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        this.date=date;
        this.calendar=calendar;
        this.isOverAll=isOverAll;
        this.isFirstTimeLoad=isFirstTimeLoad;
        this.isCurrentMonth=isCurrentMonth;
        this.view=view;
        this.PlanStatus = "";
        lvlid =  sharedPreferences.getString("lvlid","");
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The helper is built here, before doInBackground, so LoadData depends on the task being
        // started through execute.
        db =new database(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by the user, so the screen stays blocked until the
        // database writes end.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data...");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog closes whatever the outcome, because errors are reported through their own
        // alert.
        progressDialog.dismiss();
        // Loads that are not first-time loads only close the dialog and keep the existing calendar
        // view.
        if(isFirstTimeLoad)
        {
            if(!lvlid.equals("rl6")){
                ((MainScreenManager) activity).calendar.removeAllViews();
                View otherLayout = LayoutInflater.from(activity).inflate(R.layout.other,
                        null);
                ((MainScreenManager) activity).calendar.addView(otherLayout);
                final CalendarView calendarView = (CalendarView) otherLayout.findViewById(R.id.single_calendar);
                // This changes the caller's Calendar object, so the first valid day and the header
                // and chart data all start on day 1 of the month.
                calendar.set(Calendar.DAY_OF_MONTH,1);
                calendarView.setFirstValidDay(calendar);
                calendarView.setOnDayClickListener((MainScreenManager)activity);
                calendarView.setLongOnDayClickListener((MainScreenManager)activity);
                calendarView.setDayAdapter(new CustomDayAdapter(activity));
                ((MainScreenManager) activity).SetHeaderStatus(calendar);
                ((MainScreenManager) activity).pieChartData(calendar);
            }
            else {
                ((MainScreen) activity).calendar.removeAllViews();
                View otherLayout = LayoutInflater.from(activity).inflate(R.layout.other,
                        null);
                ((MainScreen) activity).calendar.addView(otherLayout);
                final CalendarView calendarView = (CalendarView) otherLayout.findViewById(R.id.single_calendar);
                // Same rebuild as the manager branch, with MainScreen as the click listener and
                // header owner.
                calendar.set(Calendar.DAY_OF_MONTH,1);
                calendarView.setFirstValidDay(calendar);
                calendarView.setOnDayClickListener((MainScreen)activity);
                calendarView.setLongOnDayClickListener((MainScreen)activity);
                calendarView.setDayAdapter(new CustomDayAdapter(activity));
                ((MainScreen) activity).SetHeaderStatus(calendar);
                ((MainScreen) activity).pieChartData(calendar);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // If no employee id is saved, the empty default leaves an empty path segment in the
        // request URL.
        LoadData(sharedPreferences.getString("empid",""),date,activity);
        return null;
    }

    /**
     * The date and activity parameters shadow the fields of the same names, and doInBackground
     * passes those field values in.
     */
    public void LoadData(final String empId, String date, final Activity activity) {
        String InputUrl="";
        // With isCurrentMonth true the overall endpoint is used whatever isOverAll says. For
        // example, a level that is not "rl6" with both flags false requests
        // getPlanMonthDataManager/empId/date. Even when the overall endpoint is forced, isOverAll
        // still decides below whether rows are inserted or updated.
        if(!lvlid.equals("rl6"))
            InputUrl =isCurrentMonth?ExtraClass.url + "MobileService.svc/getPlanOverallDataManager/" +empId+"/"+date:
                    ExtraClass.url + "MobileService.svc/"+(isOverAll ? "getPlanOverallDataManager":"getPlanMonthDataManager")+
                "/" +empId+"/"+date;
        else
            InputUrl =isCurrentMonth?ExtraClass.url + "MobileService.svc/getPlanOverallData/" +empId+ "/"+date:
                    ExtraClass.url + "MobileService.svc/"+(isOverAll ? "getPlanOverallData":"getPlanMonthData")+
                    "/"+empId+"/"+date;
        try {
            HttpURLConnection connection = (HttpURLConnection) ExtraClass.Request("GET",InputUrl, null,"application/octet-stream",null);
            // Codes below 400 read the normal stream and others read the error stream, but only a
            // 200 response is processed further.
            InputStream io = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection
                    .getInputStream() : connection.getErrorStream();
            // For any other status the connection is closed with no alert and no Snackbar, so the
            // user sees nothing.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // A fixed cache file name is used, and it is recreated on each load so that
                // leftover bytes from an earlier response are never parsed.
                File xmlFile = new File(activity.getCacheDir(),"test.txt");
                if(!xmlFile.exists()){
                    xmlFile.createNewFile();
                }
                else {
                    xmlFile.delete();
                    xmlFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(xmlFile);
                byte buffer[] = new byte[32 * 1024];
                int bytesread;
                try {
                    // read returns -1 at end of stream; the > 0 test also ends the loop, because a
                    // non-empty buffer never reads 0 bytes.
                    while((bytesread=io.read(buffer)) > 0)
                        fos.write(buffer,0,bytesread);
                } finally {
                    // Both streams are closed even when a write fails.
                    fos.close();
                    io.close();
                }
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                // Do not resolve external entities referenced by the server response
                docBuilder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document document;
                try {
                    document = docBuilder.parse(xmlFile);
                } finally {
                    // The cache file is no longer needed once parsed, or once parsing has failed.
                    xmlFile.delete();
                }
                // Normalizing merges adjacent text nodes, so the whole JSON text of an element
                // sits in its first child node.
                document.getDocumentElement().normalize();
                NodeList nList = document.getElementsByTagName("Data");
                // Only the first Data element is read. If there is none, item(0) is null and the
                // outer catch shows the error alert. Children with other names, such as whitespace
                // text, are skipped.
                for (int i = 0; i < nList.item(0).getChildNodes().getLength(); i++) {
                    Node node = nList.item(0).getChildNodes().item(i);

                    if (node.getNodeName().equals("PlanStatus")) {
                        // An empty element has no child, which raises an exception that the outer
                        // catch handles, not this one.
                        String Text = node.getChildNodes().item(0).getNodeValue();
                        // "[]" means no rows, so nothing is deleted and both master ids keep their
                        // earlier values.
                        if (!Text.equals("[]")) {

                            try {

                                db.open();
                                // The month row is deleted before the JSON is parsed, so a later
                                // parse failure leaves the row deleted. The returned id is kept so
                                // activities can be relinked.
                                DeletedMasterId = db.deletePlannerMonthLevel(date,isOverAll,sharedPreferences.getString("empid",null));
                                db.close();
                                JSONArray jsonArray = new JSONArray(Text);
                                for (int cnt = 0; cnt < jsonArray.length(); cnt++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(cnt);
                                    // Locale.US makes the AM/PM marker parse the same way on any
                                    // device language.
                                    Date planMonth = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_PlanMonth"));
                                    Date crtDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_CreateDateTime"));

                                    Date upDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPM_UpdateDateTime"));
                                    String planMonthText = formatter.format(planMonth);
                                    String createText = formatter.format(crtDate);
                                    String updateText = formatter.format(upDate);
                                    // Each row overwrites this field, so it ends up holding the
                                    // status of the last row.
                                    PlanStatus =  jsonObject.getString("CPM_PlanStatus");
                                    db.open();
                                    if (isOverAll) {
                                        // Overall mode inserts a fresh month row. The editable
                                        // flag becomes "1" only for the exact text "True", so
                                        // "true" or an empty value gives "0".
                                        InsertedMasterId = db.insertCallPlannerMonthLevel(
                                                jsonObject.getString("pk_CPM_CallPlannerMonthLevelID"),
                                                planMonthText,
                                                "", jsonObject.getString("CPM_IsEditable").equals("True") ? "1" : "0",sharedPreferences.getString("empid",""), jsonObject.getString("CPM_PlanStatus")
                                                , jsonObject.getString("CPM_PlanStatusReason"), jsonObject.getString("fk_CPM_EMP_AuthorityEmployeeID"), createText, updateText,sharedPreferences.getString("empid",null));

                                        db.open();
                                        // Activities still linked to the deleted month row are
                                        // moved to the id of the newly inserted row.
                                        db.updatePlanByMasterId(String.valueOf(DeletedMasterId), sharedPreferences.getString("empid", null), String.valueOf(InsertedMasterId));
                                        db.close();
                                    }
                                    else {
                                        // In month mode the existing row, found by the deleted id,
                                        // is updated, and that id stays the master id used for the
                                        // activities.
                                        InsertedMasterId = DeletedMasterId;
                                        db.updateCallPlannerMonthLevel(DeletedMasterId,
                                                jsonObject.getString("pk_CPM_CallPlannerMonthLevelID"),
                                                planMonthText,
                                                "", jsonObject.getString("CPM_IsEditable").equals("True") ? "1" : "0",sharedPreferences.getString("empid",""), jsonObject.getString("CPM_PlanStatus")
                                                , jsonObject.getString("CPM_PlanStatusReason"), jsonObject.getString("fk_CPM_EMP_AuthorityEmployeeID"), createText, updateText,sharedPreferences.getString("empid",null));
                                    }
                                    // The database is opened and closed once for each JSON row.
                                    db.close();
                                }
                            } catch (final Exception e) {
                                // A failure here is logged and alerted, but the loop goes on to
                                // the next child node, so PlanActivities can still be processed.
                                e.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : "+new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime())
                                +"\n, Screen : LoadOverAllData"
                                +"\n, Error : "+e.getMessage()
                                        +"\n, Line:"+e.getStackTrace()[2].getLineNumber()
                                +"\n, StackTrace : "+Log.getStackTraceString(e)+"\n\n>>> ");
                                // The alert is posted to the UI thread because a dialog cannot be
                                // shown from this background thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    } else if (node.getNodeName().equals("PlanActivities")) {
                        String Text = node.getChildNodes().item(0).getNodeValue();
                        if (!Text.equals("[]")) {

                            try {
                                // Activities of the current master id are cleared first, so
                                // repeated loads do not duplicate them; only overall mode
                                // re-inserts them.
                                if (isOverAll) {
                                    db.open();
                                    // If PlanStatus was absent, empty or came after this node,
                                    // InsertedMasterId is still 0 and that id is used for both the
                                    // delete and the inserts.
                                    db.deletePlanByMasterId(String.valueOf(InsertedMasterId),sharedPreferences.getString("empid",null));
                                    db.close();
                                }
                                // The activity rows are parsed in both modes, so a bad date still
                                // raises the alert in month mode even though nothing is written.
                                JSONArray jsonArray = new JSONArray(Text);
                                for (int cnt = 0; cnt < jsonArray.length(); cnt++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(cnt);
                                    Date fromDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_PlanDateTimeFrom"));
                                    Date toDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_PlanDateTimeTo"));
                                    Date crtDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_CreateDateTime"));
                                    Date upDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jsonObject.getString("CPI_UpdateDateTime"));
                                    String fromText = formatter.format(fromDate);
                                    String toText = formatter.format(toDate);
                                    String createText = formatter.format(crtDate);
                                    String updateText = formatter.format(upDate);

                                    db.open();
                                    if (isOverAll) {
                                        // The manager branch stores the ZSM-level key and the MIO
                                        // doctor id, with an empty authority and empty product
                                        // ids, and passes the MIO employee id last. The "rl6"
                                        // branch stores the MIO-level key, doctor id, authority
                                        // and product ids, and passes "-1" last.
                                        if(!lvlid.equals("rl6")){
                                            db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId),
                                                    jsonObject.getString("pk_CPI_CallPlannerZSMLevelID"),
                                                    jsonObject.getString("fk_CPI_CPM_CallPlannerMonthLevelID"),
                                                    fromText,
                                                    toText,
                                                    jsonObject.getString("CPI_IsEditable").equals("True") ? "1" : "0",
                                                    jsonObject.getString("fk_CPI_CPA_CallPlannerActivityID"),
                                                    jsonObject.getString("fk_CPI_MIO_DoctorId"),
                                                    jsonObject.getString("CPI_Description"),
                                                    jsonObject.getString("CPI_PlanStatus"),
                                                    jsonObject.getString("CPI_PlanStatusReason"),
                                                    "", createText, updateText, sharedPreferences.getString("empid", null),"",
                                                    jsonObject.getString("fk_CPI_MIO_EmployeeID"));

                                        }
                                        else {
                                            db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId),
                                                    jsonObject.getString("pk_CPI_CallPlannerMIOLevelID"),
                                                    jsonObject.getString("fk_CPI_CPM_CallPlannerMonthLevelID"),
                                                    fromText,
                                                    toText,
                                                    jsonObject.getString("CPI_IsEditable").equals("True") ? "1" : "0",
                                                    jsonObject.getString("fk_CPI_CPA_CallPlannerActivityID"),
                                                    jsonObject.getString("fk_CPI_DOC_DoctorID"),
                                                    jsonObject.getString("CPI_Description"),
                                                    jsonObject.getString("CPI_PlanStatus"),
                                                    jsonObject.getString("CPI_PlanStatusReason"),
                                                    jsonObject.getString("fk_CPI_EMP_AuthorityEmployeeID"), createText, updateText, sharedPreferences.getString("empid", null),jsonObject.getString("ProducIds"),"-1");
                                        }

                                    }

                                    // The database is closed for each row even in month mode,
                                    // where it was opened and not used.
                                    db.close();
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : "+new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime())
                                +"\n, Screen : LoadOverAllData"
                                +"\n, Error : "+e.getMessage()
                                        +"\n, Line:"+e.getStackTrace()[2].getLineNumber()
                                +"\n, StackTrace : "+Log.getStackTraceString(e)+"\n\n>>> ");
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
                // The success Snackbar appears after any 200 response, even when an inner catch
                // has already shown an error alert.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar snackbar =  Snackbar
                                .make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                        // The Snackbar's own text view is looked up so that its size can be set
                        // before it is shown.
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextSize(15);
                        snackbar.show();
                    }
                });
            } else {
                // Only this branch disconnects explicitly; the success path closes the input
                // stream instead.
                connection.disconnect();
            }
        } catch (final Exception e) {
            // This catch covers request, file, XML and missing-node failures. Unlike the inner
            // catches, it writes the log entry on the UI thread.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExtraClass.Log(" <<<DateTime : "+new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime())
                            +"\n, Screen : LoadOverAllData"
                            +"\n, Error : "+e.getMessage()
                            +"\n, Line:"+e.getStackTrace()[2].getLineNumber()
                            +"\n, StackTrace : "+Log.getStackTraceString(e)+"\n\n>>> ");
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });

        }
    }

    /**
     * Must run on the UI thread, since it builds and shows a dialog. Send attaches that day's log
     * file from external storage to a report, and Cancel only closes the dialog.
     */
    public void AlertForReport(String Message){
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setCancelable(false)
                .setMessage(Message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        try {
                            // The log folder is created under external storage when it is missing.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/HudsonPlannerLogs");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The name uses a two-digit day, a two-digit month and a four-digit
                            // year with no separators, so each day has its own file.
                            String date = new SimpleDateFormat("ddMMyyyy").format(new Date());
                            String Filename = "Logs_" + date + ".log";
                            File reportFile = new File(dir.getPath() + File.separator + Filename);
                            // When no file exists for that day yet, ExtraClass.Log is called with
                            // empty text before the path is attached.
                            if (!reportFile.exists()) {
                                ExtraClass.Log("");
                            }
                            List<String> files = new ArrayList<>();
                            files.add(reportFile.getAbsolutePath());
                            // Only one file path is attached, and the subject carries the same
                            // date text as the file name.
                            ExtraClass.sendReport(activity, "Nawan Planner Android Application Log of " + date, "find the attached log file", files);
                        }
                        catch (Exception e)
                        {
                            // Any failure while preparing or sending the report ends in this
                            // toast, and the dialog still closes.
                            Toast.makeText(activity,"Error to show Report Dialog",Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // Cancel closes the dialog without sending anything.
                        dialoginterface.dismiss();
                    }
                }).show();
    }
}
