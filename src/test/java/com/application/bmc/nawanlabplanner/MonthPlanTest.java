/*
 * Robolectric tests that drive the rep and manager month screens against a local HTTP service
 * whose base address is read from the system property planner.server. A test signs in, builds a
 * screen with rep() or Robolectric directly, and waits on its background work with settleTasks().
 * It then seeds plan rows into the app database through plan(), clicks buttons and confirms
 * prompts with yes(). Results are checked three ways: through screen text, through dialog texts
 * gathered by walking view trees, or through what the service serves back via served(). month()
 * supplies the first-of-month calendars that plan(), served() and the database date keys all
 * share.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.application.bmc.nawanlabplanner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Month screen: submit, save as draft, events of a day, status comment, pie chart, doctor frequency. */
@RunWith(RobolectricTestRunner.class)
public class MonthPlanTest {

    /**
     * Runs before every test, so a test that stops the service, such as
     * failedSubmitKeepsLocalPlan, still leaves the next test starting from the same setup calls.
     */
    @Before
    public void setUp() throws Exception {
        restartService();
        grantStorage();
    }

    // a Draft month with a plan is submitted, and the service serves it back as Submitted after a fresh install
    @Test
    public void submitDraftMonth() throws Exception {
        final MainScreen screen = rep();
        plan(screen, 2, "5", "3101", "-1");
        screen.findViewById(R.id.submit).performClick();
        assertTrue(dialogTexts().contains("Would you like to submit your plan for approval?"));
        yes();
        // The submit completes asynchronously, so the status label is polled rather than read
        // straight after the click.
        waitFor(() -> text(screen, R.id.planStatus).equals("Submitted"));

        // Clearing the preferences and deleting the database leaves no local copy, so the status
        // shown after the relaunch below can only have come from the service.
        prefs().edit().clear().commit();
        app().deleteDatabase(database.db_name);
        signedIn("1001", "rl6", "Imran Shah");
        // fromSplash also asserts that splash routes this employee to MainScreen, and the month
        // screen is built from the intent splash started.
        Activity again = Robolectric.buildActivity(MainScreen.class, fromSplash(MainScreen.class)).setup().get();
        assertEquals("Submitted", text(again, R.id.planStatus));
    }

    // a Rejected month goes back as Resubmitted
    @Test
    public void submitRejectedMonth() throws Exception {
        final MainScreen screen = rep();
        screen.findViewById(R.id.previous).performClick();
        assertEquals("Rejected", text(screen, R.id.planStatus));
        screen.findViewById(R.id.submit).performClick();
        yes();
        waitFor(() -> text(screen, R.id.planStatus).equals("Resubmitted"));
        // Offset -1 asks the service for the previous month, the one shown after the previous
        // click above.
        assertEquals("Resubmitted", served("getPlanMonthData", "1001", -1, "PlanStatus").getJSONObject(0).getString("CPM_PlanStatus"));
    }

    // submit error path: with the service unreachable the submit shows an error and the local plan stays
    @Test
    public void failedSubmitKeepsLocalPlan() throws Exception {
        final MainScreen screen = rep();
        plan(screen, 2, "5", "3101", "-1");
        service.stop();
        try {
            screen.findViewById(R.id.submit).performClick();
            yes();
            waitFor(() -> dialogTexts().contains("Plan could not be submitted, please try again"));
        } finally {
            // The finally restarts the service whether or not the wait succeeded; the checks below
            // only read the screen and the local database.
            restartService();
        }
        assertEquals("Draft", text(screen, R.id.planStatus));
        database db = openDb(screen);
        // The key uses the same pattern that plan() uses for getPlanStatusByDate, so it finds the
        // same month row.
        String key = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(month(0).getTime());
        // get(0).get(0) is the first column of the month row, passed as the master id; exactly one
        // plan, the one seeded above, must still be stored against it.
        assertEquals(1, db.getPlanByMasterId(db.getPlanStatusByDate(key, "1001").get(0).get(0), "1001").size());
        db.close();
    }

    // submit and save are refused on a month without plans
    @Test
    public void emptyMonthIsRefused() throws Exception {
        MainScreen screen = rep();
        screen.findViewById(R.id.submit).performClick();
        assertTrue(dialogTexts().contains("No events found for approval !!!"));
        screen.findViewById(R.id.submitasDraft).performClick();
        assertTrue(dialogTexts().contains("No events found for approval !!!"));
        // An empty array from the service shows that neither refused click sent anything.
        assertEquals(0, served("getPlanOverallData", "1001", 0, "PlanActivities").length());
    }

    // save as draft: the month is stored on the service as a draft, status unchanged
    @Test
    public void saveDraft() throws Exception {
        final MainScreen screen = rep();
        plan(screen, 5, "5", "3102", "-1");
        screen.findViewById(R.id.submitasDraft).performClick();
        assertTrue(dialogTexts().contains("Would you like to save your current plan?"));
        yes();
        // A draft save need not change the status label, so the wait watches the service side for
        // the saved activity; settleTasks then lets the progress dialog close before the screen is
        // read.
        waitFor(() -> served("getPlanOverallData", "1001", 0, "PlanActivities").length() == 1);
        settleTasks();
        assertEquals("Draft", text(screen, R.id.planStatus));
        assertEquals("Draft", served("getPlanOverallData", "1001", 0, "PlanStatus").getJSONObject(0).getString("CPM_PlanStatus"));
        JSONObject saved = served("getPlanOverallData", "1001", 0, "PlanActivities").getJSONObject(0);
        assertEquals("3102", saved.getString("fk_CPI_DOC_DoctorID"));
        // "1,-1,-1,-1" is the product string plan() stores for a rep's own plan, where spo is
        // "-1".
        assertEquals("1,-1,-1,-1", saved.getString("ProducIds"));
    }

    // manager: a fresh install stores the month status, an empty submit is refused, a save keeps each SPO
    @Test
    public void managerMonth() throws Exception {
        signedIn("2001", "rl5", "Tariq Butt");
        final Activity screen = Robolectric.buildActivity(MainScreenManager.class, fromSplash(MainScreenManager.class)).setup().get();
        settleTasks();
        assertEquals("Draft", text(screen, R.id.planStatus));
        screen.findViewById(R.id.submit).performClick();
        assertTrue(dialogTexts().contains("No events found for approval !!!"));

        // The last argument puts each plan under a rep's empid, so these are the manager's plans
        // made for SPOs 1002 and 1001.
        plan(screen, 2, "5", "3201", "1002");
        plan(screen, 3, "5", "3103", "1001");
        screen.findViewById(R.id.submitasDraft).performClick();
        yes();
        waitFor(() -> served("getPlanOverallDataManager", "2001", 0, "PlanActivities").length() == 2);
        JSONArray plans = served("getPlanOverallDataManager", "2001", 0, "PlanActivities");
        List<String> spos = new ArrayList<>();
        for (int i = 0; i < plans.length(); i++) {
            spos.add(plans.getJSONObject(i).getString("fk_CPI_MIO_DoctorId") + " by " + plans.getJSONObject(i).getString("fk_CPI_MIO_EmployeeID"));
        }
        // Order follows insertion: the day 2 plan for 1002 comes before the day 3 plan for 1001.
        assertEquals("[3201 by 1002, 3103 by 1001]", spos.toString());
        assertEquals("Draft", served("getPlanOverallDataManager", "2001", 0, "PlanStatus").getJSONObject(0).getString("CPM_PlanStatus"));
    }

    // events of a day of a past month loaded later (doctor, territory and the shown month's brick); none gives a toast;
    // a leave (rep) or manager meeting (manager) beside a call shows its own section with brick "-", as does a public holiday (id 12)
    @Test
    public void eventsOfDay() throws Exception {
        // The active network is cleared while the rep screen is built and restored afterwards; the
        // previous month is then loaded through the confirmation prompt asserted below.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final MainScreen screen = rep();
        shadowOf(cm).setActiveNetworkInfo(network);
        screen.findViewById(R.id.previous).performClick();
        assertTrue(dialogTexts().contains("Would you like to load planned data of selected month?"));
        yes();
        settleTasks();

        Calendar month = month(-1);
        String title = new SimpleDateFormat(" - MMMM - yyyy").format(month.getTime());
        day(screen, 3).performLongClick();
        List<String> texts = dialogTexts();
        assertTrue(texts.contains("Events Of 03" + title));
        assertTrue(texts.contains("Calls Activity"));
        // Day 3 of the past month holds two calls, so the label appears once per doctor section.
        assertEquals(2, count(texts, "Doctor Name"));
        assertTrue(texts.containsAll(Arrays.asList("Dr Ahmed Raza", "Dr Hina Aslam", "Territory", "Lahore", "Brick", "Gulberg", "Model Town")));
        day(screen, 10).performLongClick();
        assertTrue(dialogTexts().containsAll(Arrays.asList("Events Of 10" + title, "Marketing Activity", "Dr Omar Farooq")));
        day(screen, 4).performLongClick();
        assertEquals("No Events Of 04" + title, ShadowToast.getTextOfLatestToast());

        // Going back to the current month and pressing fabload_data reloads it before plans are
        // seeded there.
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.fabload_data).performClick();
        settleTasks();
        // Per this test's own comment, activity "5" is a call, "7" a leave and "12" a public
        // holiday; non-call plans use doctor "0".
        plan(screen, 5, "5", "3101", "-1");
        plan(screen, 5, "7", "0", "-1");
        plan(screen, 5, "12", "0", "-1");
        day(screen, 5).performLongClick();
        texts = dialogTexts();
        assertTrue(texts.containsAll(Arrays.asList("Calls Activity", "Dr Ahmed Raza", "Gulberg", "Leave", "Public Holiday")));
        // The five texts starting at the first "Leave" must be its header, the territory pair, and
        // a brick shown as "-" because no doctor is attached.
        assertEquals(Arrays.asList("Leave", "Territory", "Lahore", "Brick", "-"), texts.subList(texts.indexOf("Leave"), texts.indexOf("Leave") + 5));

        signedIn("2001", "rl5", "Tariq Butt");
        // signedIn switched the preferences to the manager, so this screen is built directly
        // without going through splash.
        MainScreenManager manager = Robolectric.buildActivity(MainScreenManager.class).setup().get();
        settleTasks();
        plan(manager, 5, "5", "3103", "1001");
        plan(manager, 5, "8", "0", "-1");
        plan(manager, 5, "12", "0", "-1");
        day(manager, 5).performLongClick();
        texts = dialogTexts();
        assertTrue(texts.containsAll(Arrays.asList("Calls Activity", "Dr Omar Farooq", "Gulberg", "Meetings Activity", "Public Holiday")));
        assertEquals(Arrays.asList("Meetings Activity", "Territory", "Lahore", "Brick", "-"),
                texts.subList(texts.indexOf("Meetings Activity"), texts.indexOf("Meetings Activity") + 5));
    }

    // the comment of a rejected month on a long press of the toolbar; none for a Draft month
    @Test
    public void statusComment() throws Exception {
        MainScreen screen = rep();
        screen.findViewById(R.id.previous).performClick();
        screen.findViewById(R.id.toolbar).performLongClick();
        List<String> texts = dialogTexts();
        assertTrue(texts.contains("Plan Status Comment"));
        assertTrue(texts.contains("Too few calls on class A+ doctors, please add visits"));
        screen.findViewById(R.id.next).performClick();
        assertEquals("Draft", text(screen, R.id.planStatus));
        // Counting shown dialogs before and after the long press proves that a Draft month opens
        // no comment dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.toolbar).performLongClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // the pie chart is toggled by its button, back hides it first, an empty month only says so; colours are values
    @Test
    public void pieChart() throws Exception {
        MainScreen screen = rep();
        View chartView = screen.findViewById(R.id.pieChartView);
        PieChart chart = (PieChart) screen.findViewById(R.id.piechart);
        // The chart's private data field is read by reflection; on an empty month its data set's
        // first colour must be ColorPrimary.
        Field data = PieChart.class.getDeclaredField("data");
        data.setAccessible(true);
        assertEquals(screen.getResources().getColor(R.color.ColorPrimary), ((PieData) data.get(chart)).getDataSet().getColor(0));
        screen.findViewById(R.id.callDetails).performClick();
        assertEquals("No Event Scheduled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chartView.getVisibility());

        screen.findViewById(R.id.previous).performClick();
        screen.findViewById(R.id.callDetails).performClick();
        assertEquals(View.VISIBLE, chartView.getVisibility());
        final List<String> drawn = new ArrayList<>();
        // A layout gives the chart a size to draw in; the Canvas subclass records each slice's
        // colour and each label's text and colour instead of painting pixels.
        chart.layout(0, 0, 400, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                drawn.add("slice " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + Integer.toHexString(paint.getColor()));
            }
        });
        String accent = Integer.toHexString(screen.getResources().getColor(R.color.ColorAccent));
        // drawn.toString() is the failure message, so a mismatch shows everything that was drawn;
        // the labels "Call 2" and "Marketing 1" count the previous month's activities and use the
        // accent colour.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("slice " + Integer.toHexString(screen.getResources().getColor(R.color.CallsColor)),
                "slice " + Integer.toHexString(screen.getResources().getColor(R.color.MarketingActivityColor)), "Call 2 " + accent, "Marketing 1 " + accent)));

        // The first back press only hides the open chart, and the screen finishes only on the
        // second.
        screen.onBackPressed();
        assertEquals(View.GONE, chartView.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // doctors above, below and at their monthly frequency in three expandable lists sized to their rows
    @Test
    public void doctorFrequency() throws Exception {
        MainScreen screen = rep();
        // Doctor 3102 gets two calls and 3103 one, while 3101 gets only activity "6". In the rows
        // below, 3101 (Ahmed Raza) therefore shows 0 against 2, landing in the lesser list.
        plan(screen, 2, "5", "3102", "-1");
        plan(screen, 3, "5", "3102", "-1");
        plan(screen, 4, "5", "3103", "-1");
        plan(screen, 5, "6", "3101", "-1");
        screen.findViewById(R.id.doctor_freq).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Doctors Frequency"));
        assertEquals("[DR HINA ASLAM, 2, 1]", rows(dialog, R.id.greaterListView).toString());
        assertEquals("[DR AHMED RAZA, 0, 2]", rows(dialog, R.id.lesserListView).toString());
        assertEquals("[DR OMAR FAROOQ, 1, 1]", rows(dialog, R.id.equalsListView).toString());
        // 200 dp is converted to pixels; each list must be shorter than that but non-empty, which
        // shows its height was set from its rows.
        int max = (int) (200 * screen.getResources().getDisplayMetrics().density);
        for (int id : new int[]{R.id.greaterListView, R.id.lesserListView, R.id.equalsListView}) {
            int height = dialog.findViewById(id).getLayoutParams().height;
            assertTrue("list height " + height, height > 0 && height < max);
        }
        View first = dialog.findViewById(R.id.expandableLayout), second = dialog.findViewById(R.id.expandableLayout2);
        assertEquals(View.GONE, first.getVisibility());
        dialog.findViewById(R.id.expand1).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        // Opening the second section collapses the first, so at most one of them is expanded at a
        // time.
        dialog.findViewById(R.id.expand2).performClick();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    /** The rep month screen of rep1 (empid 1001) after its automatic first download. */
    private MainScreen rep() throws Exception {
        signedIn("1001", "rl6", "Imran Shah");
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Waits for the automatic first download to finish before the screen is handed to the
        // test.
        settleTasks();
        return screen;
    }

    /** A fresh launch through splash; returns the intent of the month screen it opens. */
    private Intent fromSplash(Class<?> expected) throws Exception {
        final splash launch = Robolectric.buildActivity(splash.class).setup().get();
        // A one-element array lets the polling lambda store the intent it finds, since a lambda
        // can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits until no progress dialog of the app's tasks is showing. */
    private void settleTasks() throws Exception {
        // Polls until no ProgressDialog is showing, with settle() called on both sides of the
        // poll.
        settle();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        settle();
    }

    /** A plan on a day of the current month, stored as the day screens store it. */
    private void plan(Activity screen, int day, String activity, String doctor, String spo) {
        // The plan runs from 09:00 to 09:30 on the given day of the current month.
        Calendar start = month(0);
        start.set(Calendar.DAY_OF_MONTH, day);
        start.set(Calendar.HOUR_OF_DAY, 9);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 30);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String empid = prefs().getString("empid", null), now = format.format(new Date());
        database db = openDb(screen);
        // The current month's status row for the signed-in employee supplies columns 0, 1, 4, 6, 7
        // and 8, which tie the new plan row to that month.
        ArrayList<String> month = db.getPlanStatusByDate(format.format(month(0).getTime()), empid).get(0);
        // With spo "-1" this is the rep's own plan, carrying product string "1,-1,-1,-1";
        // otherwise the product string is empty and spo holds the SPO's empid.
        db.insertCallPlannerMioLevel(month.get(0), "0", month.get(1), format.format(start.getTime()), format.format(end.getTime()), month.get(4),
                activity, doctor, "Visit", month.get(6), month.get(7), month.get(8), now, now, empid, spo.equals("-1") ? "1,-1,-1,-1" : "", spo);
        db.close();
    }

    /** The first of the month, offset from the current one, at midnight. */
    private static Calendar month(int offset) {
        Calendar month = Calendar.getInstance();
        // Setting the day to 1 before adding months keeps the result on the first of the target
        // month, whatever today's day number is.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        return month;
    }

    /** A section of what the replacement service serves for an employee's month. */
    private static JSONArray served(String op, String empid, int offset, String section) throws Exception {
        // The service expects the date in MM-dd-yyyy form, placed after the operation name and
        // empid in the path.
        String date = new SimpleDateFormat("MM-dd-yyyy").format(month(offset).getTime());
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("planner.server")
                + "/MobileService/MobileService.svc/" + op + "/" + empid + "/" + date).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The +2 skips the '<' and '>' around the opening tag; for "PlanStatus" (10 letters)
            // the JSON starts 12 characters after the tag's index. If the section is absent,
            // substring throws.
            xml = xml.substring(xml.indexOf("<" + section + ">") + section.length() + 2, xml.indexOf("</" + section + ">"));
            // The JSON arrives entity-escaped inside XML. "&amp;" is replaced last, so "&amp;lt;"
            // becomes the literal "&lt;" and not "<".
            return new JSONArray(xml.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog for
     * the cast to succeed.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the latest dialog's views. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // The texts are gathered from the decor view, so titles, messages and button labels are
        // all included.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A depth-first, parent-first walk keeps the texts in view order, which the subList checks in
     * eventsOfDay rely on.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Counts exact matches only, so a label that merely contains the text is not counted.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    /** The texts of a dialog list's rows. */
    private static List<String> rows(Dialog dialog, int id) {
        // Each row is built through the adapter with no recycled view, so rows past the visible
        // ones are read as well. Their texts are joined in row order, as in "[DR HINA ASLAM, 2,
        // 1]".
        ListView list = (ListView) dialog.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }
}
