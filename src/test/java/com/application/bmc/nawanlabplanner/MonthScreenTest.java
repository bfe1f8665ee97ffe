/*
 * Robolectric tests that drive the rep and manager month screens through their menu items,
 * floating buttons and dialogs, then check the preferences, the local database and the calendar
 * views. The service is restarted and storage granted before each test. Each test signs in through
 * `user`, which picks the level from the employee id. `open` builds the activity and polls until
 * no progress dialog is showing, so loads started on creation have finished before any assertion.
 * Later loads are followed with `awaitLoad`, and dialog buttons are pressed through `click`, which
 * idles the main looper so the button's listener has run before the next check.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.bmc.nawanlabplanner.GetterSetter.Products;
import com.application.bmc.nawanlabplanner.Models.SpoDetailData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.application.bmc.nawanlabplanner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rep and manager month screens and the loaders' service formats. */
@RunWith(RobolectricTestRunner.class)
public class MonthScreenTest {
    /**
     * Marker colours for the three activity kinds; `markers` returns a day's markers as these
     * ints, read from each marker view's ColorDrawable background.
     */
    static final int CALL = Color.parseColor("#33B5E5"), MARKETING = Color.parseColor("#3F5668"), MEETING = Color.parseColor("#AA66CC");
    /**
     * Message of the offer to load a month, shown when the screen moves to a past month and when
     * the status button is pressed.
     */
    static final String ASK_LOAD = "Would you like to load planned data of selected month?";
    ConnectivityManager cm;
    /**
     * Active network captured in setUp so a test can set it to null and later put the same network
     * back.
     */
    NetworkInfo network;
    /**
     * Captured when the test instance is built, so tearDown can undo the Locale.setDefault calls
     * made by the Chinese-locale test.
     */
    Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        restartService();
        grantStorage();
        cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    // logout asks, then clears the preferences and opens login (both month screens)
    @Test
    public void logoutAsksThenClearsPreferencesAndOpensLogin() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(MainScreen.class, MainScreenManager.class)) {
            // Ids below "2000" sign in at level rl6 and others at rl5, so the rep screen runs as a
            // rep and the manager screen as a manager.
            user(screen == MainScreen.class ? "1001" : "2001");
            Activity a = open(screen);
            shadowOf(a).clickMenuItem(R.id.logout);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to Logout?", content(ask));
            click(ask, DialogInterface.BUTTON_POSITIVE);
            // The whole preference file must be empty after logout, not just the sign-in keys.
            assertTrue(prefs().getAll().isEmpty());
            assertEquals(login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // The month screen must end itself as well as start login.
            assertTrue(a.isFinishing());
        }
    }

    // about shows the app version and the website link opens the vendor's site (both month screens)
    @Test
    public void aboutShowsVersionAndOpensWebsite() throws Exception {
        // The manager screen is opened here under a rep id as well; the about dialog needs no
        // manager data.
        user("1001");
        for (Class<? extends Activity> screen : Arrays.asList(MainScreen.class, MainScreenManager.class)) {
            Activity a = open(screen);
            shadowOf(a).clickMenuItem(R.id.about);
            Dialog about = ShadowDialog.getLatestDialog();
            assertEquals("App Version: 1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());
            about.findViewById(R.id.websitelink).performClick();
            Intent site = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            // Each screen links to its own site address.
            assertEquals(screen == MainScreen.class ? "http://www.vendor.example/" : "http://www.planner-vendor.example/", site.getDataString());
        }
    }

    // header, status colour, today, weekend headers; previous month offers a load that brings its status and one marker per activity kind
    @Test
    public void monthCalendarShowsHeaderTodayWeekendsAndLoadsAPastMonthOnOffer() throws Exception {
        user("1001");
        // Opening offline stops the fetch on creation, so the header still shows the stored
        // "Draft" status. The network is restored right after, so the later previous-month load
        // can reach the service.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainScreen a = open(MainScreen.class);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(monthName(0), text(a, R.id.monthYear));
        assertEquals("Draft", text(a, R.id.planStatus));
        // "#cc0000" is the Draft header colour; the status test below expects "#008000" for
        // Approved.
        assertEquals(Color.parseColor("#cc0000"), ((ColorDrawable) a.findViewById(R.id.header).getBackground()).getColor());
        int today = LocalDate.now().getDayOfMonth();
        assertEquals(Color.WHITE, ((TextView) day(a, today).getChildAt(0)).getCurrentTextColor());
        // A second day is checked so the test cannot pass with every cell white: day 2 when today
        // is the 1st, otherwise day 1.
        assertNotEquals(Color.WHITE, ((TextView) day(a, today == 1 ? 2 : 1).getChildAt(0)).getCurrentTextColor());
        String[] names = new DateFormatSymbols().getShortWeekdays();
        ViewGroup header = (ViewGroup) ((ViewGroup) a.findViewById(R.id.single_calendar)).getChildAt(0);
        for (int i = 0; i < 7; i++) {
            TextView h = (TextView) header.getChildAt(i);
            // Header cells are classed by their text, not by position, so the check holds
            // whichever weekday the calendar puts first.
            boolean weekend = h.getText().equals(names[Calendar.SATURDAY]) || h.getText().equals(names[Calendar.SUNDAY]);
            assertEquals(h.getText().toString(), weekend ? Color.RED : Color.BLUE, h.getCurrentTextColor());
        }

        a.findViewById(R.id.previous).performClick();
        assertEquals(monthName(-1), text(a, R.id.monthYear));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(ASK_LOAD, content(offer));
        click(offer, DialogInterface.BUTTON_POSITIVE);
        // The load finishes off the click, so the test polls until the status text turns to the
        // "Rejected" the service returns for last month.
        waitFor(() -> "Rejected".equals(text(a, R.id.planStatus)));
        assertEquals(Collections.singletonList(CALL), markers(a, 3));
        assertEquals(Collections.singletonList(MARKETING), markers(a, 10));
        // Day 4 has no plans, so an empty list also shows that markers are not drawn on every day.
        assertEquals(Collections.emptyList(), markers(a, 4));

        // Going forward to the current month must not show a new offer; the latest dialog has to
        // stay the same object.
        Dialog last = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.next).performClick();
        assertEquals(monthName(0), text(a, R.id.monthYear));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    // the first open fetches both months' master data (progress, then snackbar); the load button fetches the shown month
    @Test
    public void masterDataIsFetchedOnFirstOpenAndByTheLoadButton() throws Exception {
        user("1001");
        MainScreen a = open(MainScreen.class);
        // Both last month and this month hold three doctors straight after opening, with no button
        // pressed.
        assertEquals(3, doctors(a, month(-1), "1001").size());
        assertEquals(3, doctors(a, month(0), "1001").size());
        // The snackbar text is found by a depth-first search of the window's views.
        assertNotNull(find(a.getWindow().getDecorView(), "Data Fetching Completed !!!"));

        // Next month is not fetched on opening, so the load button is what fills month(1).
        a.findViewById(R.id.next).performClick();
        a.findViewById(R.id.fabload_data).performClick();
        awaitLoad();
        database db = openDb(a);
        assertEquals(3, db.getDoctors(month(1), "1001").size());
        assertEquals(3, db.getDoctorClasses(month(1), "1001").size());
        assertEquals(4, db.getProducts(month(1), "1001").size());
        db.close();
    }

    // on a phone set to Chinese, whose AM/PM markers are not "AM"/"PM": "Plan Status" on the current month updates the header but keeps unsaved local plans; "Refresh" replaces them with the server's
    // (the stored current date may carry quotes)
    @Test
    public void planStatusKeepsLocalPlansAndRefreshLoadsTheServerPlans() throws Exception {
        Locale.setDefault(Locale.CHINA);
        user("1002");
        prefs().edit().putString("currentDate", "\"" + LocalDate.now() + "\"").commit();
        MainScreen a = open(MainScreen.class);
        String master = localPlan(a, "1002", 5, "5");

        // First press: the positive answer to the offer loads the status but keeps local plans.
        a.findViewById(R.id.fab_status).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ASK_LOAD, content(ask));
        click(ask, DialogInterface.BUTTON_POSITIVE);
        awaitLoad();
        assertEquals("Approved", text(a, R.id.planStatus));
        assertEquals(Color.parseColor("#008000"), ((ColorDrawable) a.findViewById(R.id.header).getBackground()).getColor());
        // An Approved plan turns the submit button off.
        assertFalse(a.findViewById(R.id.submit).isEnabled());
        database db = openDb(a);
        // The unsaved local row is still there after the status load.
        assertEquals(1, db.getPlanByMasterId(master, "1002").size());
        assertEquals(Collections.singletonList(CALL), markers(a, 5));

        a.findViewById(R.id.fab_status).performClick();
        // The negative answer leads to a second, warning dialog; its positive answer replaces
        // local plans with the server's.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Your current plan might be lost if it hasn't been saved, would you still like to load data?", content(confirm));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        awaitLoad();
        // The local day-5 plan is gone, and the server's plans now mark days 2 and 16.
        assertEquals(Collections.emptyList(), markers(a, 5));
        assertEquals(Collections.singletonList(CALL), markers(a, 2));
        assertEquals(Collections.singletonList(MEETING), markers(a, 16));
        // 12-hour server times ("02:00:00 PM") are stored on the 24-hour clock
        ArrayList<ArrayList<String>> meeting = db.getPlanByStartandEndTime(date(16, "00:00:00.000"), date(16, "23:59:59.000"), "1002");
        // Column 3 of a plan row is its start time.
        assertEquals(date(16, "14:00:00.000"), meeting.get(0).get(3));
        // Days 1 to 28 exist in every month; the four rows here are all the server's, since the
        // local one was removed.
        assertEquals(4, db.getPlanByStartandEndTime(date(1, "00:00:00.000"), date(28, "23:59:59.000"), "1002").size());
        db.close();
    }

    // an unparsable answer (empty sections as empty elements) is logged to the day's log; each report's "Send" mails it through Gmail
    @Test
    public void unexpectedErrorIsLoggedAndSendMailsTheLog() throws Exception {
        user("1001");
        // A package with this name is installed so the report's send intent can target it.
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(app().getPackageManager()).installPackage(gmail);
        // Port 0 takes any free port; every path gets a 200 carrying the empty-element answer.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", x -> {
            byte[] body = "<Data><PlanStatus/><DoctorsData/></Data>".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        broken.start();
        // The service address is restored in the finally block, so a failed open still leaves the
        // normal address for the next tests.
        String url = ExtraClass.url;
        ExtraClass.url = "http://127.0.0.1:" + broken.getAddress().getPort() + "/MobileService/";
        List<android.app.AlertDialog> reports = new ArrayList<>();
        MainScreen a;
        try {
            a = open(MainScreen.class);
            // Error reports are picked from all shown dialogs by framework AlertDialog type and
            // the title "Error".
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.AlertDialog && "Error".equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
                    reports.add((android.app.AlertDialog) d);
                }
            }
        } finally {
            ExtraClass.url = url;
            broken.stop(0);
        }
        // Three error reports come out of the loads started on opening.
        assertEquals(3, reports.size());
        // The log is named by today's date in ddMMyyyy form under external storage.
        File log = new File(Environment.getExternalStorageDirectory(), "HudsonPlannerLogs/Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        String logged = new String(Files.readAllBytes(log.toPath()));
        assertTrue(logged.contains("Screen : LoadPlanData"));
        assertTrue(logged.contains("Screen : LoadOverAllData"));
        // the downloaded answer is kept in no shared folder, and removed though its parse failed
        assertFalse(new File(Environment.getExternalStorageDirectory(), "test.txt").exists());
        assertFalse(new File(a.getCacheDir(), "test.txt").exists());
        // Every report's positive button starts a chooser that wraps a send-multiple intent to the
        // support address, with the day's log as its only attachment.
        for (android.app.AlertDialog report : reports) {
            assertEquals("An unwanted exception has occurred use send button to report the issue", shadowOf(report).getMessage().toString());
            click(report, DialogInterface.BUTTON_POSITIVE);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            assertEquals("com.google.android.gm", mail.getPackage());
            assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(Collections.singletonList(Uri.fromFile(log)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    // service formats, manager: getPlanDataManager's sections are stored, the SPO list included; "[]" plan sections keep local rows
    // (Refresh with a quoted stored current date)
    @Test
    public void managerLoadStoresEverySectionAndEmptyPlanSectionsKeepLocalRows() throws Exception {
        // Id "2001" signs in at level rl5, the manager level.
        user("2001");
        MainScreenManager a = open(MainScreenManager.class);
        database db = openDb(a);
        assertEquals(3, db.getDoctors(month(-1), "2001").size());
        // Columns 1 and 2 of the first class row hold its id and name.
        assertEquals(Arrays.asList("1", "A+"), db.getDoctorClasses(month(0), "2001").get(0).subList(1, 3));
        assertEquals("Gulberg", db.getDoctorBricks(month(0), "2001").get(0).get(2));
        Products product = db.getProducts(month(0), "2001").get(0);
        assertEquals(Arrays.asList("1", "Amoxicillin 500"), Arrays.asList(product.getProductId(), product.getProductName()));
        List<String> spos = new ArrayList<>();
        // SPO rows are read by employee only, with no month.
        for (SpoDetailData spo : db.getSpoDetails("2001")) {
            spos.add(spo.getEmployeeId() + " " + spo.getName());
        }
        assertEquals(Arrays.asList("1001 Imran Shah", "1002 Sana Malik"), spos);

        String master = localPlan(a, "2001", 5, "8");
        ArrayList<String> row = db.getPlanStatusByDate(monthKey(), "2001").get(0);
        prefs().edit().putString("currentDate", "\"" + LocalDate.now() + "\"").commit();
        a.findViewById(R.id.fab_status).performClick();
        // Negative and then positive takes the same refresh path as the rep test: offer declined,
        // warning accepted.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitLoad();
        assertEquals(Collections.singletonList(row), db.getPlanStatusByDate(monthKey(), "2001"));
        assertEquals(1, db.getPlanByMasterId(master, "2001").size());
        assertEquals(Collections.singletonList(MEETING), markers(a, 5));
        db.close();
    }

    // offline: both month screens ask for a connection on opening and on the load and status buttons, and load nothing
    @Test
    public void offlineMonthScreensAskForAConnectionAndLoadNothing() throws Exception {
        user("1001");
        // Going offline before the loop keeps both screens offline, from creation through each
        // button.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : Arrays.asList(MainScreen.class, MainScreenManager.class)) {
            // Captured before opening, so assertNotSame shows this screen raised its own dialog
            // and not one left from the previous screen.
            Dialog before = ShadowDialog.getLatestDialog();
            Activity a = open(screen);
            // 0 means no click: the first pass checks the dialog raised on opening.
            for (int button : new int[]{0, R.id.fabload_data, R.id.fab_status}) {
                if (button != 0) {
                    before = ShadowDialog.getLatestDialog();
                    a.findViewById(button).performClick();
                }
                assertNotSame(before, ShadowDialog.getLatestDialog());
                assertEquals("Internet Connection Required", content(ShadowDialog.getLatestDialog()));
            }
            // After pending work settles, nothing has been stored for the current month.
            settle();
            assertEquals(0, doctors(a, month(0), "1001").size());
        }
    }

    /** Signs in a user of data.json (rl6 below 2000) with the current date the splash would have stored. */
    private static void user(String empid) {
        // String comparison works here because all ids have four digits: "1001" is below "2000"
        // and gets rl6, and "2001" gets rl5.
        signedIn(empid, empid.compareTo("2000") < 0 ? "rl6" : "rl5", "User " + empid);
        // Today is stored unquoted; two tests then overwrite it with a quoted value.
        prefs().edit().putString("currentDate", LocalDate.now().toString()).commit();
    }

    /** Opens a month screen and waits for the loads it starts. */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // setup() runs the activity through create, start and resume, which starts its loads.
        T a = Robolectric.buildActivity(screen).setup().get();
        // The screen counts as loaded only when no ProgressDialog among all shown dialogs is still
        // showing.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return a;
    }

    /** Waits until the progress dialog of the load just started is dismissed. */
    private static void awaitLoad() throws Exception {
        // Must be called straight after the action that starts a load. If the latest dialog is not
        // that load's progress dialog, the cast or the message check fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Fetching Data...", shadowOf((ProgressDialog) progress).getMessage().toString());
        waitFor(() -> !progress.isShowing());
    }

    /** Stores an unsaved plan on a day of the current month as the day screens do; returns its month row id. */
    private static String localPlan(Activity a, String empid, int day, String activity) {
        database db = openDb(a);
        // Column 0 of the month's status row is its id; the month row must already exist, or
        // get(0) throws.
        String master = db.getPlanStatusByDate(monthKey(), empid).get(0).get(0);
        // The plan runs 09:00 to 09:30 on the given day as a Draft, with its created and updated
        // stamps set to the 1st at 08:00.
        db.insertCallPlannerMioLevel(master, "0", "0", date(day, "09:00:00.000"), date(day, "09:30:00.000"), "1", activity, "0",
                "local", "Draft", "", "0", date(1, "08:00:00.000"), date(1, "08:00:00.000"), empid, "-1,-1,-1,-1", "-1");
        db.close();
        return master;
    }

    /**
     * Opens and closes its own database handle for each read.
     */
    private static ArrayList<ArrayList<String>> doctors(Activity a, String month, String empid) {
        database db = openDb(a);
        ArrayList<ArrayList<String>> doctors = db.getDoctors(month, empid);
        db.close();
        return doctors;
    }

    private static String content(Dialog d) {
        // Only showing dialogs pass. The text is read from R.id.content, so this works only for
        // the app's custom-layout dialogs.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    /** Clicks a dialog button; its listener runs on the main looper. */
    private static void click(Dialog d, int button) {
        // Support and framework AlertDialogs are pressed the same way; any other Dialog type fails
        // the cast.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shifted(int months, String pattern) {
        Calendar c = Calendar.getInstance();
        // Counting from the 1st of the current month keeps the day fixed. On any day of January,
        // month(-1) gives "12-01-" with the previous year, because add rolls the year.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        // The pattern is formatted with the default locale.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static String month(int months) {
        // Master-data month key, e.g. "03-01-yyyy" for any day in March.
        return shifted(months, "MM-01-yyyy");
    }

    private static String monthName(int months) {
        return shifted(months, "MMMM - yyyy");
    }

    private static String monthKey() {
        // Plan-status month key, the 1st at midnight with milliseconds.
        return shifted(0, "yyyy-MM-01 00:00:00.000");
    }

    private static String date(int day, String time) {
        // The day is zero-padded: date(5, "09:00:00.000") gives "yyyy-MM-05 09:00:00.000" for the
        // current month.
        return shifted(0, "yyyy-MM-") + String.format("%02d ", day) + time;
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null if none
     * does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Integer> markers(Activity a, int dayOfMonth) {
        // The second child of a day cell holds its markers, one view for each plan. Each marker's
        // background must be a ColorDrawable, or the cast below fails.
        ViewGroup markers = (ViewGroup) day(a, dayOfMonth).getChildAt(1);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < markers.getChildCount(); i++) {
            colors.add(((ColorDrawable) markers.getChildAt(i).getBackground()).getColor());
        }
        return colors;
    }
}
