/*
 * Robolectric tests that drive the manager's day screen end to end. setUp restarts the test
 * service, signs in at level rl5, starts the month screen, and waits until its background download
 * has stored the doctors and SPOs. Each test then taps a day and works the add, edit, delete or
 * copy dialogs through their spinners and buttons. It checks toasts, WeekView events and plan rows
 * read back from the local database. seedPlan writes plans straight into the current month's row,
 * and idle runs the main looper after each step so that posted callbacks happen before the
 * asserts.
 */
package com.application.bmc.nawanlabplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.application.bmc.nawanlabplanner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The manager's day screen (DayViewManager) as zsm1 (empid 2001) reaches it from MainScreenManager. */
@RunWith(RobolectricTestRunner.class)
public class DayViewManagerTest {
    private static final String EMP = "2001";
    private final Calendar month = Calendar.getInstance();
    /**
     * Holds the yyyy-MM- prefix of the current month. Day numbers and times are appended to it to
     * build stored timestamps, so day + "02 09:00:00.000" is 09:00 on the 2nd.
     */
    private final String day = new SimpleDateFormat("yyyy-MM-").format(month.getTime());
    private MainScreenManager main;
    private DayViewManager dvm;

    @Before
    public void setUp() throws Exception {
        // spinners report a selection after layout, as on a device, not at once inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        restartService();
        grantStorage();
        signedIn(EMP, "rl5", "Tariq Butt");
        // month is pinned to the 1st so that monthKey names the month's first day, the key
        // getDoctors is queried with below.
        month.set(Calendar.DAY_OF_MONTH, 1);
        String monthKey = new SimpleDateFormat("MM-dd-yyyy").format(month.getTime());
        // the month screen makes the Draft month row and downloads the master data itself (LoadPlanData)
        main = Robolectric.buildActivity(MainScreenManager.class).setup().get();
        // Polls until the download has stored 3 doctors for the month and 2 SPOs, the counts the
        // rest of the tests rely on.
        waitFor(() -> {
            database db = openDb(main);
            boolean done = db.getDoctors(monthKey, EMP).size() == 3 && db.getSpoDetails("").size() == 2;
            db.close();
            return done;
        });
        settle();
    }

    @After
    public void tearDown() {
        // Clears the property so other test classes run with Robolectric's default spinner
        // selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // tapping a day on the month screen opens that day at 08:00 on a phone, a public holiday (id 12) among
    // the month's plans; back returns to the month screen
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void tapDayOpensItsPlansAndBackReturns() throws Exception {
        // seedPlan uses activity 5 by default. "1" makes the plan editable, and an SPO column
        // equal to EMP marks a plan made from the manager's own doctor list.
        long id = seedPlan("02 09:00", "02 09:30", "3103", "1", EMP);
        // Activity 12, with doctor 0 and editable 0, fills 08:00 to 23:59 on the 5th.
        long holiday = seedPlan("05 08:00", "05 23:59", "12", "0", "0", EMP);
        openDay(2);
        // Opening a day saves its midnight timestamp under "date" in the preferences.
        assertEquals(day + "02 00:00:00.000", prefs().getString("date", null));
        WeekView week = dvm.findViewById(R.id.weekView);
        // Draws one frame so that WeekView applies its pending scroll before the first visible day
        // and hour are read.
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, week.getFirstVisibleDay().get(Calendar.DAY_OF_MONTH));
        assertEquals(8.0, week.getFirstVisibleHour(), 0.01);
        WeekViewEvent event = event(id);
        // The event name joins the activity, the doctor's name and the start and end times. The
        // stored doctor id 3103 shows in the spinner as code 7103.
        assertEquals("Call Dr Omar Farooq 09:00:00 - 09:30:00", event.getName());
        assertEquals(Color.parseColor("#33B5E5"), event.getColor());
        // The holiday has no doctor, which leaves two spaces between the activity name and the
        // times.
        assertEquals("Public Holiday  08:00:00 - 23:59:00", event(holiday).getName());
        assertEquals(Color.parseColor("#ff6600"), event(holiday).getColor());

        // Back starts the month screen and finishes this one, rather than relying on the back
        // stack.
        dvm.onBackPressed();
        assertEquals(MainScreenManager.class.getName(), shadowOf(dvm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dvm.isFinishing());
    }

    // add a call with a doctor from the manager's own list ("My DR List")
    @Test
    public void addPlanFromOwnDoctorList() throws Exception {
        openDay(2);
        View form = addDialog();
        // "My DR List" fills the doctor spinner from the manager's own doctors instead of from an
        // SPO's plans.
        select(form, R.id.spodoc, "My DR List");
        select(form, R.id.st, "09:00:00");
        select(form, R.id.doc, "7103-Dr Omar Farooq");
        assertEquals("Gulberg", text(form, R.id.txtBricks));
        ((EditText) form.findViewById(R.id.description)).setText("Samples");
        form.findViewById(R.id.save).performClick();
        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());

        List<String> row = planOn(2);
        // Columns checked: 3 from, 4 to, 6 activity, 7 doctor id, 8 description, 9 status, 14
        // products, 15 SPO. With only a start chosen, the end defaults to 15 minutes later (09:00
        // to 09:15). The manager form stores no products, and the status is Draft.
        assertEquals(Arrays.asList(day + "02 09:00:00.000", day + "02 09:15:00.000", "5", "3103", "Samples", "Draft", "", EMP),
                Arrays.asList(row.get(3), row.get(4), row.get(6), row.get(7), row.get(8), row.get(9), row.get(14), row.get(15)));
        assertEquals("Call Dr Omar Farooq 09:00:00 - 09:15:00", events().get(0).getName());
    }

    // edit a plan: the form opens filled from the stored plan; the SPO's plan is then chosen instead
    @Test
    public void editPlanSwitchesToSpoPlan() throws Exception {
        long id = seedPlan("02 09:00", "02 09:30", "3103", "1", EMP);
        openDay(2);
        WeekView week = dvm.findViewById(R.id.weekView);
        // Calls the listener directly instead of tapping, so the event object returned by
        // onMonthChange must carry the stored plan id.
        week.getEventClickListener().onEventClick(event(id), new RectF());
        idle();
        View form = form();
        assertEquals("Update", text(form, R.id.save));
        // Every field is reloaded from the stored row; the doctor-list spinner follows the SPO
        // column, which equals EMP here.
        assertEquals(Arrays.asList("Call", "09:00:00", "09:30:00", "My DR List", "7103-Dr Omar Farooq", "Detail"),
                Arrays.asList(selected(form, R.id.activity), selected(form, R.id.st), selected(form, R.id.et),
                        selected(form, R.id.spodoc), selected(form, R.id.doc), text(form, R.id.description)));

        select(form, R.id.spodoc, "Sana Malik");
        // Loads the SPO's plans inside the form's 09:00 to 09:30 window; the prompt plus one plan
        // makes 2 items.
        loadSpoPlans(form, 2);
        select(form, R.id.doc, "Dr Ayesha Khan");
        form.findViewById(R.id.save).performClick();
        assertEquals("Event Updated Successfully !!!", ShadowToast.getTextOfLatestToast());
        List<String> row = plan(id);
        // The start stays at 09:00, while the doctor and SPO columns take the SPO plan's values,
        // 3201 and 1002.
        assertEquals(Arrays.asList(day + "02 09:00:00.000", "3201", "1002"), Arrays.asList(row.get(3), row.get(7), row.get(15)));
    }

    // delete a plan after confirming; a plan that is not editable is refused
    @Test
    public void deletePlanAfterConfirm() throws Exception {
        // Editable "0" locks this plan, so a long press must refuse to delete it.
        long locked = seedPlan("02 11:00", "02 11:30", "3201", "0", EMP);
        long id = seedPlan("02 09:00", "02 09:30", "3103", "1", EMP);
        openDay(2);
        WeekView week = dvm.findViewById(R.id.weekView);
        // Keeps the latest dialog so the test can show that the refused long press opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        week.getEventLongPressListener().onEventLongPress(event(locked), new RectF());
        assertEquals("Can not delete this event", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        week.getEventLongPressListener().onEventLongPress(event(id), new RectF());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this event?", text(confirm.findViewById(R.id.content)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Event Removed !!!", ShadowToast.getTextOfLatestToast());
        // Only the confirmed plan is removed; the locked one stays and is the month's single
        // remaining event.
        assertTrue(plan(id).isEmpty());
        assertFalse(plan(locked).isEmpty());
        assertEquals(1, events().size());
    }

    // manager: a copied joint visit keeps the SPO it was planned with
    @Test
    public void copyKeepsSourceSpo() throws Exception {
        // A joint visit on the 2nd whose SPO column is 1002 rather than the manager's id.
        seedPlan("02 10:00", "02 10:30", "3202", "1", "1002");
        openDay(3);
        shadowOf(dvm).clickMenuItem(R.id.action_copy);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Sets the picker to the source day, the 2nd of the current month; the plans are copied
        // onto the 3rd, the day that is open.
        picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog copy = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = copy.findViewById(R.id.linearcopylayout);
        // One row per plan on the source day; only the seeded joint visit is there.
        assertEquals(1, rows.getChildCount());
        ((CheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).performClick();
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Event Copied Successfully !!!", ShadowToast.getTextOfLatestToast());
        List<String> row = planOn(3);
        // The time of day, doctor, description and SPO column all carry over, and only the date
        // moves to the 3rd.
        assertEquals(Arrays.asList(day + "03 10:00:00.000", "3202", "Detail", "1002"),
                Arrays.asList(row.get(3), row.get(7), row.get(8), row.get(15)));
    }

    // joint visit: the SPO's approved plans in the chosen window (LoadOverAllDataSpo) become the manager's plan
    @Test
    public void jointVisitTakesSpoPlan() throws Exception {
        openDay(2);
        View form = addDialog();
        select(form, R.id.spodoc, "Sana Malik");
        select(form, R.id.st, "08:00:00");
        select(form, R.id.et, "12:00:00");
        // Loads the SPO's plans between 08:00 and 12:00; two plans plus the prompt make 3 items.
        loadSpoPlans(form, 3);
        assertEquals(Arrays.asList("Select Doctor", "Dr Ayesha Khan", "Dr Bilal Qureshi"), items(form.findViewById(R.id.doc)));
        select(form, R.id.doc, "Dr Bilal Qureshi");
        // Picking an SPO plan fills the brick, the last visit comment and the activity from that
        // plan.
        assertEquals(Arrays.asList("Johar Town", "Follow up next visit", "Call"),
                Arrays.asList(text(form, R.id.txtBricks), text(form, R.id.visitComment), selected(form, R.id.activity)));
        form.findViewById(R.id.save).performClick();
        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());
        List<String> row = planOn(2);
        // The stored times are the SPO plan's own, 10:00 to 10:30, not the 08:00 to 12:00 window
        // that was picked, and column 15 holds the SPO's id.
        assertEquals(Arrays.asList(day + "02 10:00:00.000", day + "02 10:30:00.000", "5", "3202", "1002"),
                Arrays.asList(row.get(3), row.get(4), row.get(6), row.get(7), row.get(15)));
    }

    // manager add and edit: doctor labels are "code-name"; Manager Meeting and Leave disable the doctor, Call enables it again
    @Test
    public void doctorSpinnerLabelsAndActivityRules() throws Exception {
        openDay(2);
        View form = addDialog();
        select(form, R.id.spodoc, "My DR List");
        // Manager labels join the code and the name with a dash, unlike the space-separated labels
        // on the rep's form.
        assertEquals(Arrays.asList("Select Doctor", "7103-Dr Omar Farooq", "7201-Dr Ayesha Khan", "7202-Dr Bilal Qureshi"),
                items(form.findViewById(R.id.doc)));
        // Each activity is followed by Call, so a disable that is never undone would fail the next
        // assert.
        select(form, R.id.activity, "Manager Meeting");
        assertFalse(form.findViewById(R.id.doc).isEnabled());
        select(form, R.id.activity, "Call");
        assertTrue(form.findViewById(R.id.doc).isEnabled());
        select(form, R.id.activity, "Leave");
        assertFalse(form.findViewById(R.id.doc).isEnabled());
        select(form, R.id.activity, "Call");
        assertTrue(form.findViewById(R.id.doc).isEnabled());
    }

    // joint visit: loadPlan with only one time chosen asks for both and loads nothing
    @Test
    public void loadPlanNeedsBothTimes() throws Exception {
        openDay(2);
        View form = addDialog();
        select(form, R.id.spodoc, "Sana Malik");
        // Only the end is picked, so the start still shows its prompt.
        select(form, R.id.et, "12:00:00");
        assertEquals("Select Start Time", selected(form, R.id.st));
        form.findViewById(R.id.loadPlan).performClick();
        settle();
        assertEquals("Please select start time and end time", ShadowToast.getTextOfLatestToast());
        // Only the prompt is left in the doctor spinner, so no plans were loaded.
        assertEquals(1, ((Spinner) form.findViewById(R.id.doc)).getCount());
    }

    /** Taps the day on the month screen and opens the day screen it starts. */
    private void openDay(int dayOfMonth) throws Exception {
        // Tapping a day starts the day screen and finishes the month screen. The intent it started
        // is then used to build DayViewManager, so the new activity receives the same extras.
        day(main, dayOfMonth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DayViewManager.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // visible() attaches the window so that WeekView has a size before it is drawn.
        dvm = Robolectric.buildActivity(DayViewManager.class, next).setup().visible().get();
        idle();
    }

    private View addDialog() throws Exception {
        shadowOf(dvm).clickMenuItem(R.id.action_event);
        idle();
        return form();
    }

    private View form() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.scrollLayout);
    }

    /** Taps loadPlan and waits for LoadOverAllDataSpo to fill the doctor spinner. */
    private void loadSpoPlans(View form, int count) throws Exception {
        form.findViewById(R.id.loadPlan).performClick();
        Spinner doc = form.findViewById(R.id.doc);
        // Polls because LoadOverAllDataSpo runs in the background; the idle afterwards runs the
        // spinner callbacks it posted.
        waitFor(() -> doc.getCount() == count);
        idle();
    }

    private List<WeekViewEvent> events() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so adding 1 gives the 1-based month that onMonthChange
        // takes. It returns the whole month's events, not only the open day's.
        return dvm.onMonthChange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** The day screen's event for a stored plan, as WeekView gets it from onMonthChange. */
    private WeekViewEvent event(long id) {
        for (WeekViewEvent e : events()) {
            if (e.getId() == id) {
                return e;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /** A plan of the manager's Draft month stored the way the day screen stores one. */
    private long seedPlan(String from, String to, String doctor, String editable, String spo) {
        return seedPlan(from, to, "5", doctor, editable, spo);
    }

    private long seedPlan(String from, String to, String activity, String doctor, String editable, String spo) {
        database db = openDb(main);
        // Finds the current month's row by its first-day timestamp. The plan takes its month ids
        // and status fields from columns 0, 1, 6, 7 and 8 of that row.
        List<String> m = db.getPlanStatusByDate(day + "01 00:00:00.000", EMP).get(0);
        long id = db.insertCallPlannerMioLevel(m.get(0), "0", m.get(1), day + from + ":00.000", day + to + ":00.000", editable, activity,
                doctor, "Detail", m.get(6), m.get(7), m.get(8), day + "01 08:00:00.000", day + "01 08:00:00.000", EMP, "", spo);
        db.close();
        return id;
    }

    private List<String> planOn(int dayOfMonth) {
        // Pads the day to two digits, so 2 becomes "02".
        String d = day + String.format("%02d", dayOfMonth);
        database db = openDb(dvm);
        // The window covers the whole day, and the assert below requires exactly one plan in it.
        ArrayList<ArrayList<String>> rows = db.getPlanByStartandEndTime(d + " 00:00:00.000", d + " 23:59:59.000", EMP);
        db.close();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private List<String> plan(long id) {
        database db = openDb(dvm);
        List<String> row = db.getPlanByID(id, EMP);
        db.close();
        return row;
    }

    private static void idle() {
        // Runs everything posted to the main looper, including results of background tasks
        // delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(View form, int id, String item) {
        Spinner s = form.findViewById(id);
        // Fails with the spinner's items listed when the label is missing, instead of selecting
        // position -1.
        int position = items(s).indexOf(item);
        assertTrue(item + " in " + items(s), position >= 0);
        // With real spinner selection turned on, the listener fires only during the idle that
        // follows.
        s.setSelection(position);
        idle();
    }

    private static String selected(View form, int id) {
        // String.valueOf turns an empty selection into "null" instead of throwing.
        return String.valueOf(((Spinner) form.findViewById(id)).getSelectedItem());
    }

    private static String text(View form, int id) {
        return text(form.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            out.add(String.valueOf(s.getItemAtPosition(i)));
        }
        return out;
    }
}
