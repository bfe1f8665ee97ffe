/*
 * Static helpers shared across the app: the two service base addresses and the preferences name,
 * an HTTP request builder, an append-only daily log file, a report mailer that attaches log files,
 * readers for device details and IMEI, and a permission dialog. The static block runs once when
 * the class loads, so planner.server must be set before ExtraClass is first used. getImeiOfPhone
 * shows AlertBox when the phone-state permission is missing.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.application.bmc.nawanlabplanner.Models.MobileDetails;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtraClass {


    public static String URL="http://203.0.113.10/CRM/Webservice/app_login.asmx?Wsdl";

    public static String url="http://203.0.113.10/MobileService/";

    // The system property planner.server (e.g. http://127.0.0.1:18765) points both services at
    // another host; without it the addresses above stay.
    static {
        String server = System.getProperty("planner.server");
        if (server != null) {
            URL = server + "/CRM/Webservice/app_login.asmx?Wsdl";
            url = server + "/MobileService/";
        }
    }


    /**
     * Name of the private preferences file; CustomDayAdapter reads "empid" from it.
     */
    public static final String MyPREFERENCES = "NawanPlanner";

    /**
     * For any method but GET, enables output, sets the method, and writes the body as UTF-8 before
     * returning. GET keeps the connection's default method. Only the connect timeout of 10 s is
     * set, so the read timeout stays at the default of 0, which waits indefinitely. The caller
     * supplies already-encoded Basic credentials, or null to send none, and reads and closes the
     * returned connection.
     */
    public static URLConnection Request(String method,String URL, String encodedIdentity, String encodingType, String body) throws IOException {

        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(URL).openConnection();

        if(!method.equals("GET"))
        {
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            httpURLConnection.setRequestMethod(method);
        }
        httpURLConnection.setConnectTimeout(10000);

        if(encodedIdentity!=null)
        {
            httpURLConnection.setRequestProperty("Authorization", "Basic " + encodedIdentity);
        }

        // Asks the server not to keep the connection open after this exchange.
        httpURLConnection.setRequestProperty("Connection", "close");

        httpURLConnection.setRequestProperty("Content-Type",encodingType);

        if(!method.equals("GET"))
        {
            // Getting the output stream already connects, so the connect call below has no further
            // effect for non-GET requests.
            OutputStream out=new BufferedOutputStream(httpURLConnection.getOutputStream());
            BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(out,"utf-8"));
            writer.write(body);
            writer.flush();
            writer.close();
            out.close();
        }
        httpURLConnection.connect();

     return  httpURLConnection;

    }

    /**
     * Appends text to a file named Logs_ plus a ddMMyyyy date stamp, giving one file per calendar
     * day. Returns the file path on success, null if the directory cannot be created, and "" if
     * the write fails. No newline is added, so callers supply their own separators.
     */
    public static String Log(String logs)
    {
        File dir=new File(Environment.getExternalStorageDirectory()+"/HudsonPlannerLogs");

        if(!dir.exists())
        {
            if(!dir.mkdirs())
            {
                return null;
            }
        }



        String logfilename="Logs_"+new SimpleDateFormat("ddMMyyyy").format(new Date())+".log";
        File logFile=new File(dir.getPath()+File.separator+logfilename);


        try {
            // Append mode keeps the earlier entries of the same day.
            FileWriter os = new FileWriter(logFile, true);

            try {
                os.append(logs);
                os.flush();
            } finally {
                os.close();
            }

            return ""+logFile;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    // sending email

    public static boolean sendReport(Context context, String reportTitle, String emailText, List files) throws ActivityNotFoundException {
        // The recipient list is fixed; callers choose only the subject, body and attachments.
        String[] recpnt={"support@mail.example"};
        try {
            PackageManager packageManager = context.getPackageManager();

            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("message/rfc822");

            // If Gmail is not installed this throws NameNotFoundException and the empty catch
            // skips sending; true is returned whether or not the chooser was shown.
            packageManager.getPackageInfo("com.google.android.gm", PackageManager.GET_META_DATA);

            sendIntent.setPackage("com.google.android.gm");
            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recpnt);
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, reportTitle);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
            if (files!= null) {
                // A null list means no attachments; each entry becomes a path through string
                // concatenation, and files that do not exist are skipped.
                ArrayList<Uri> uris=new ArrayList();
                for (int i=0;i<files.size();++i)
                {
                    File logFile=new File(""+files.get(i));
                    if(logFile.exists())
                        uris.add( Uri.fromFile(logFile));
                }

                sendIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
            }

            context.startActivity(Intent.createChooser(sendIntent, "Send Log File"));

        } catch (PackageManager.NameNotFoundException e) { //  gmail is not found so cant send mail

        }
        return true;
    }


    /**
     * Each Build field is read in its own try block, so a field missing at runtime becomes ""
     * without affecting the others; for example, BASE_OS is absent before API 23.
     */
    public static MobileDetails getMobileDetails(Activity activity)
    {
        MobileDetails details = new MobileDetails();

        try {
            details.setDeviceModel(Build.MODEL);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setDeviceModel("");
        }

        try {
            details.setDeviceManufacturer(Build.MANUFACTURER);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setDeviceManufacturer("");
        }

        try {
            details.setDevice(Build.DEVICE);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setDevice("");
        }


        try {
            details.setBrand(Build.BRAND);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setBrand("");
        }

        try {
            details.setProduct(Build.PRODUCT);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setProduct("");
        }

        try {
            details.setHardware(Build.HARDWARE);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setHardware("");
        }

        try {
            details.setOsVersion(Build.VERSION.BASE_OS);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setOsVersion("");
        }

        try {
            details.setRelease(Build.VERSION.RELEASE);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setRelease("");
        }

        try {
            details.setBuildNumber(Build.VERSION.INCREMENTAL);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setBuildNumber("");
        }

        try {
            details.setHost(Build.HOST);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setHost("");
        }

        try {
            details.setFingerPrint(Build.FINGERPRINT);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setFingerPrint("");
        }

        try {
            details.setBoard(Build.BOARD);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setBoard("");
        }

        try {
            details.setSdkVersion(Build.VERSION.SDK);
        }catch(NoSuchFieldError noSuchFieldError)
        {
            details.setSdkVersion("");
        }





        return details;
    }
    /**
     * Without the phone-state permission, shows the settings dialog and returns "no imei". On API
     * 23 and above it joins the id of every slot with commas, so two slots give "id0,id1"; a slot
     * returning null appears as the text "null". An empty or null result also becomes "no imei".
     */
    public static String getImeiOfPhone(Activity activity)
    {
        // checking for Run time permission


            String imei = "";
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            ExtraClass.AlertBox(activity);
            return "no imei";
        }
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {

            int c = telephonyManager.getPhoneCount();
            for (int i = 0; i < c; i++) {
                if (i == c - 1) {
                    imei += telephonyManager.getDeviceId(i);
                } else {
                    imei += telephonyManager.getDeviceId(i) + ",";
                }

            }
        } else {

            imei = telephonyManager.getDeviceId();

        }

        if (imei == null)
            imei = "no imei";
        else if (imei.equals(""))
            imei = "no imei";

        return imei;
    }


    /**
     * Request code handed to startActivityForResult, so the activity's onActivityResult receives
     * 10 when the user comes back from settings.
     */
    private static final int REQUEST_PERMISSIONS=10;

    /**
     * The dialog cannot be cancelled; its only button opens this app's details page in system
     * settings.
     */
    public static  void AlertBox(final Activity activity) {


        new AlertDialog.Builder(activity)
                .setTitle("Permission Should be Granted")
                .setCancelable(false)
                .setMessage("Please allow permissions to continue")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(i, REQUEST_PERMISSIONS);

                    }
                })
                .show();



    }


}
