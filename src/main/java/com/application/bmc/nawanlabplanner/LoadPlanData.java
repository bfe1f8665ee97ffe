/*
 * Downloads the plan reference data for the signed-in employee and a date, and replaces the
 * matching local tables. The employee id and level are read from shared preferences, and the level
 * picks the service endpoint. As an AsyncTask it shows a blocking progress dialog, runs LoadData
 * in the background and dismisses the dialog when done, without returning a result to the caller.
 * LoadData stores the response in a cache file, parses it as XML, and for each recognised child of
 * the Data element turns its text into a JSON array and passes it to the database's bulk delete
 * and insert methods. Errors are logged and, for most sections, offered for reporting through
 * AlertForReport.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoadPlanData extends AsyncTask<Void, Void, Void> {
    Activity activity;
    /**
     * When true, the completion snackbar is not shown. This is a boxed Boolean and is unboxed
     * inside the UI runnable.
     */
    Boolean isLoadFromPreviousMonth;
    String date = "";
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    View view;
    String lvlid;
    database db;


    public LoadPlanData(Activity activity, String date, View backView,Boolean isLoadFromPreviousMonth) {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("NawanPlanner", Context.MODE_PRIVATE);
        this.date = date;
        view = backView;
        this.isLoadFromPreviousMonth = isLoadFromPreviousMonth;
        // The employee level is read once, here. The value rl6 selects the getPlanData endpoint,
        // and any other value, including the empty default, selects the manager endpoint.
        lvlid = sharedPreferences.getString("lvlid", "");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The database helper is created on the UI thread and used later from the background
        // thread.
        db = new database(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data...");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Only the dialog is dismissed and the caller gets no callback, so completion shows only
        // as the snackbar or an error dialog from LoadData.
        progressDialog.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // empid defaults to an empty string when it is missing, and that empty string then goes
        // into the URL as an empty path segment.
        LoadData(sharedPreferences.getString("empid", ""), date, activity);
        return null;
    }

    public void LoadData(String empid, String date, Activity obj_activity) {
        String str_url;

        // For example, an rl6 user with id 5 requests getPlanData/5/ followed by the date.
        if (lvlid.equals("rl6")) {
            str_url = ExtraClass.url + "MobileService.svc/getPlanData/" + empid + "/" + date;
        } else {
            str_url = ExtraClass.url + "MobileService.svc/getPlanDataManager/" + empid + "/" + date;
        }

        try {
            HttpURLConnection request = (HttpURLConnection) ExtraClass.Request("GET", str_url, null, "application/octet-stream", null);
            InputStream response = null;

            // A status below 400 reads the body stream and 400 and up reads the error stream. Only
            // exactly 200 is parsed; any other code only disconnects.
            if (request.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                response = request.getInputStream();
            } else {
                response = request.getErrorStream();
            }

            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The body is spooled to a fixed cache file that is recreated on each run and then
                // parsed from there. The copy loop reads 32 KB at a time until the end of the
                // stream.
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
                    // The cache copy is removed even when parsing throws.
                    xmlFile.delete();
                }
                doc.getDocumentElement().normalize();
                String strname;
                // Only children of the first Data element are considered. Unknown names are
                // ignored, and sections are handled in document order.
                NodeList mainNodes = doc.getElementsByTagName("Data");

                for (int j = 0; j < mainNodes.item(0).getChildNodes().getLength(); j++) {
                    Node node = mainNodes.item(0).getChildNodes().item(j);
                    // For the four date-scoped sections (classes, bricks, doctors and products),
                    // an empty array keeps the existing rows. Otherwise the rows for this date and
                    // employee are deleted and the array is bulk-inserted, so a section is
                    // replaced only when the server sends data for it.
                    if (node.getNodeName().equals("DoctorClasses")) {
                        // An element with no text child throws here. That exception is caught by
                        // the outermost catch and stops processing of any later sections.
                        strname = node.getChildNodes().item(0).getNodeValue();
                        if (strname.equals("[]")) {
                        } else {
                            try {
                                /*Doctor Classes*/
                                JSONArray jsonArray = new JSONArray(strname);
                                db.open();
                                // The database calls read empid with a null default, unlike the
                                // URL, which used an empty string.
                                db.deleteDoctorClasses(date, sharedPreferences.getString("empid", null));
                                db.InsertDoctorClassesBulk(jsonArray, date, sharedPreferences.getString("empid", null));
                                db.close();

                            } catch (Exception err) {
                                // A failure in one section is logged and reported, but the loop
                                // still goes on to the next section.
                                err.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                                        ", Screen : LoadPlanData" + "\n" +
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
                    } else if (node.getNodeName().equals("DoctorBricks")) {
                        strname = node.getChildNodes().item(0).getNodeValue();
                        if (strname.equals("[]")) {

                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(strname);
                                db.open();
                                db.deleteDoctorBricks(date, sharedPreferences.getString("empid", null));
                                db.InsertDoctorBricksBulk(jsonArray, date, sharedPreferences.getString("empid", null));
                                db.close();

                            } catch (Exception err) {
                                err.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                                        ", Screen : LoadPlanData" + "\n" +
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

                    } else if (node.getNodeName().equals("DoctorsData")) {
                        strname = node.getChildNodes().item(0).getNodeValue();
                        if (strname.equals("[]")) {

                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(strname);
                                db.open();
                                db.deleteDoctors(date, sharedPreferences.getString("empid", null));
                                db.InsertDoctorsBulk(jsonArray, date, sharedPreferences.getString("empid", null));
                                db.close();

                            } catch (Exception err) {
                                err.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                                        ", Screen : LoadPlanData" + "\n" +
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

                    } else if (node.getNodeName().equals("GetSPODetails")) {
                        try {
                            // The text is read inside the try, so an empty element here is only
                            // printed and later sections still run.
                            strname = node.getChildNodes().item(0).getNodeValue();
                            if (!strname.equals("null") && !strname.equals("Null")) {

                                try {
                                    JSONArray jsonArray = new JSONArray(strname);
                                    db.open();
                                    db.dumpSpoDetails();
                                    db.insertSpoDetailsBulk(jsonArray);
                                    db.close();
                                } catch (Exception e) {
                                    // Failures in this section are only printed as a stack trace,
                                    // with no log entry and no dialog.
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (node.getNodeName().equals("GetAllDoctorsZSM")) {
                        try {
                            strname = node.getChildNodes().item(0).getNodeValue();
                            if (!strname.equals("null") && !strname.equals("Null")) {

                                try {
                                    JSONArray jsonArray = new JSONArray(strname);
                                    db.open();
                                    // Clears every stored doctor-of-employee row before inserting,
                                    // regardless of date.
                                    db.dumpDoctorsOfEmployee();
                                    db.insertDoctorsOfEmployeeBulk(jsonArray);
                                    db.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (node.getNodeName().equals("GetAllProducts")) {
                        // Follows the same pattern as doctor classes: skipped on an empty array,
                        // otherwise replaced for this date and employee.
                        strname = node.getChildNodes().item(0).getNodeValue();
                        if (strname.equals("[]")) {

                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(strname);
                                db.open();
                                db.deleteProducts(date, sharedPreferences.getString("empid", null));
                                db.InsertProductsBulk(jsonArray, date, sharedPreferences.getString("empid", null));
                                db.close();

                            } catch (Exception err) {
                                err.printStackTrace();
                                ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                                        ", Screen : LoadPlanData" + "\n" +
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


                // Posted once after all sections, even if some section failed. The snackbar is
                // shown only when the load is not flagged as coming from the previous month.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isLoadFromPreviousMonth) {
                            Snackbar snackbar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextSize(15);
                            snackbar.show();
                        }
                    }
                });

            } else {
                // Codes other than 200 end quietly, with no log entry, alert or snackbar.
                request.disconnect();
            }

        } catch (Exception ex) {
            // Network, XML and empty-element failures land here. The log entry and the dialog are
            // both produced inside the UI-thread runnable.
            ex.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExtraClass.Log(" <<<DateTime : " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(Calendar.getInstance().getTime()) + "\n" +
                            ", Screen : LoadPlanData" + "\n" +
                            ", Error : " + ex.getMessage() + "\n" +
                            ", Line:" + ex.getStackTrace()[2].getLineNumber() + "\n" +
                            ", StackTrace : " + Log.getStackTraceString(ex) + "\n\n" + ">>> ");
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });
        }
    }

    /**
     * The same report dialog as in LoadOverAllDataSpo. It must run on the UI thread, and Send
     * attaches today's day-named log file from external storage through ExtraClass.sendReport.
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
                            // The directory is created on demand, so the attachment path below
                            // lies in an existing folder.
                            File logDir = new File(Environment.getExternalStorageDirectory() + "/HudsonPlannerLogs");
                            if (!logDir.exists()) {
                                logDir.mkdirs();
                            }
                            // The file name carries today's date as day, month and four-digit
                            // year, so errors logged on other days are not attached.
                            String sendingDate = new SimpleDateFormat("ddMMyyyy").format(new Date());
                            String fileName = "Logs_" + sendingDate + ".log";

                            File logFile = new File(logDir.getPath() + File.separator + fileName);
                            // If today's file is missing, an empty entry is logged first.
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
                            // Any exception from building or sending the report becomes a toast.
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
}
