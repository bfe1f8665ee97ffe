/*
 * Robolectric tests for the rep's day screen. Each test signs in at level rl6 and uses openDay to
 * let the month screen finish its first download, step months and tap a day. It then drives the
 * WeekView listeners, the spinners of the add and edit dialog, and the copy dialog. Results are
 * checked three ways: the toasts, the events that onMonthChange returns, and plan rows read back
 * through the database with the rep's empid. Every date is built from the shown day saved in the
 * preferences, so the tests do not depend on the month they run in.
 */
package com.application.bmc.nawanlabplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.application.bmc.nawanlabplanner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rep's day screen (DayView) opened from the month screen after its first automatic download
 * from the replacement service: rep 1001's previous month holds plans on days 3 and 10.
 */
@RunWith(RobolectricTestRunner.class)
public class DayViewTest {
    /**
     * The pattern of stored plan times and of the saved day, so formatting a Calendar with it
     * yields the exact strings the asserts compare.
     */
    private final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private DayView dv;

    @Before
    public void setUp() throws Exception {
        restartService();
        grantStorage();
        // Rep 1001's downloaded data is what most tests read; one test signs in again as 1002.
        signedIn("1001", "rl6", "Imran Shah");
    }

    // tap a day, its plans as coloured events from 08:00 on a phone (a public holiday, id 12, among the
    // month's plans), swipes stay in the month, back
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void tapDayShowsItsPlansAndStaysInMonth() throws Exception {
        // A step of -1 opens the previous month, the one that holds the seeded plans.
        openDay(null, -1, 3);
        Calendar day3 = shownDay();
        assertEquals(3, day3.get(Calendar.DAY_OF_MONTH));
        WeekView wv = weekView();
        // The days are compared as formatted strings rather than as Calendar objects.
        assertEquals(stamp.format(day3.getTime()), stamp.format(wv.getFirstVisibleDay().getTime()));
        assertEquals(8.0, wv.getFirstVisibleHour(), 0.01);
        // events() spans the whole shown month, so the three events checked here need not all fall
        // on the 3rd.
        assertEquals(0xFF33B5E5, event("Call Dr Ahmed Raza 09:00:00 - 09:30:00").getColor());
        assertEquals(0xFF33B5E5, event("Call Dr Hina Aslam 10:00:00 - 10:30:00").getColor());
        // Marketing Activity events use a different colour from Call.
        assertEquals(0xFF3F5668, event("Marketing Activity Dr Omar Farooq 11:00:00 - 13:00:00").getColor());
        database db = openDb(dv);
        List<String> m = db.getPlanStatusByDate(stamp.format(at(1, 0, 0)), "1001").get(0);
        // Writes a holiday (activity 12) on the 5th directly to the database. The next lookup
        // finds it, so the event list is rebuilt from the stored plans on each call.
        db.insertCallPlannerMioLevel(m.get(0), "0", m.get(1), stamp.format(at(5, 8, 0)), stamp.format(at(5, 23, 59)), "0", "12", "0", "Eid",
                m.get(6), m.get(7), m.get(8), stamp.format(at(1, 8, 0)), stamp.format(at(1, 8, 0)), "1001", "-1,-1,-1,-1", "-1");
        db.close();
        assertEquals(0xFFFF6600, event("Public Holiday  08:00:00 - 23:59:00").getColor());

        Calendar day2 = (Calendar) day3.clone();
        day2.add(Calendar.DATE, -1);
        // A swipe within the month saves the new day as "date".
        swipeTo(day2);
        assertEquals(stamp.format(day2.getTime()), prefs().getString("date", null));
        Calendar before = (Calendar) day2.clone();
        before.add(Calendar.DATE, -2);
        // Two days before the 2nd lies in the previous month. The screen stays on the 2nd, keeps
        // the saved date, and returns no events for that earlier month.
        swipeTo(before);
        draw();
        assertEquals(stamp.format(day2.getTime()), stamp.format(wv.getFirstVisibleDay().getTime()));
        assertEquals(stamp.format(day2.getTime()), prefs().getString("date", null));
        assertTrue(wv.getMonthChangeListener().onMonthChange(before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1).isEmpty());

        dv.onBackPressed();
        // Back goes to the rep's MainScreen, while the manager's screen goes to MainScreenManager.
        assertEquals(MainScreen.class.getName(), shadowOf(dv).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dv.isFinishing());
    }

    // tap an empty slot, fill the dialog, the plan is stored and shown
    @Test
    public void addPlanThroughDialog() throws Exception {
        // A step of 0 keeps the current month, and the 15th starts with no plans.
        openDay(null, 0, 15);
        // Tapping an empty slot opens the add dialog for the shown day.
        weekView().getEmptyViewClickListener().onEmptyViewClicked(shownDay());
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.activity, "Marketing Activity");
        pick(d, R.id.st, "09:00:00");
        // Picking a start moves the end to 15 minutes later.
        assertEquals("09:15:00", spinner(d, R.id.et).getSelectedItem());
        pick(d, R.id.et, "10:00:00");
        pick(d, R.id.bricks, "Gulberg");
        // The brick narrows the doctor list to the prompt plus two doctors.
        assertEquals(3, spinner(d, R.id.doc).getCount());
        // Rep labels join the code and the name with spaces, unlike the dash on the manager's
        // form.
        pick(d, R.id.doc, "7103    Dr Omar Farooq");
        assertEquals("Gulberg", text(d, R.id.txtBricks));
        pick(d, R.id.product_one, "Omeprazole 20");
        pick(d, R.id.product_two, "Amoxicillin 500");
        pick(d, R.id.product_three, "Ibuprofen 400");
        // Four different products; their ids are stored in spinner order.
        pick(d, R.id.product_four, "Paracetamol 500");
        ((EditText) d.findViewById(R.id.description)).setText("Clinic camp with samples");
        click(d, R.id.save);

        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        ArrayList<String> row = plans(15).get(0);
        assertEquals(stamp.format(at(15, 9, 0)), row.get(3));
        assertEquals(stamp.format(at(15, 10, 0)), row.get(4));
        // Activity 6 is Marketing Activity; Call is 5.
        assertEquals("6", row.get(6));
        assertEquals("3103", row.get(7));
        assertEquals("Clinic camp with samples", row.get(8));
        // The four product ids, in spinner order and joined by commas.
        assertEquals("4,1,3,2", row.get(14));
        assertEquals(0xFF3F5668, event("Marketing Activity Dr Omar Farooq 09:00:00 - 10:00:00").getColor());
    }

    // tap an event, the dialog shows the stored plan, Update stores the change
    @Test
    public void editPlan() throws Exception {
        openDay(null, -1, 3);
        WeekViewEvent e = event("Call Dr Ahmed Raza 09:00:00 - 09:30:00");
        weekView().getEventClickListener().onEventClick(e, new RectF());
        // read before idling: Robolectric's Spinner.setSelection also calls the listener at once, so the
        // layout pass that follows moves the end a second time, which a device does not do
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Update", text(d, R.id.save));
        assertEquals("Call", spinner(d, R.id.activity).getSelectedItem());
        assertEquals("09:00:00", spinner(d, R.id.st).getSelectedItem());
        assertEquals("09:30:00", spinner(d, R.id.et).getSelectedItem());
        assertEquals("7101    Dr Ahmed Raza", spinner(d, R.id.doc).getSelectedItem());
        assertEquals("Amoxicillin 500", spinner(d, R.id.product_one).getSelectedItem());
        assertEquals("Paracetamol 500", spinner(d, R.id.product_two).getSelectedItem());
        assertEquals("Detail Amoxicillin", text(d, R.id.description));
        // Idles only after the reads above, for the reason given in the note on the click.
        idle();
        // Only the end and the description change; the doctor and the products stay as loaded.
        pick(d, R.id.et, "09:45:00");
        ((EditText) d.findViewById(R.id.description)).setText("Longer detailing");
        click(d, R.id.save);

        assertEquals("Event Updated Successfully !!!", ShadowToast.getTextOfLatestToast());
        ArrayList<String> row = plan(e.getId());
        assertEquals(stamp.format(at(3, 9, 45)), row.get(4));
        assertEquals("3101", row.get(7));
        assertEquals("Longer detailing", row.get(8));
        // Product spinners left unset are stored as -1, so two products read "1,2,-1,-1".
        assertEquals("1,2,-1,-1", row.get(14));
        // Update changes the row in place, so the 3rd still has 2 plans.
        assertEquals(2, plans(3).size());
        // Throws if the event under its new name is missing.
        event("Call Dr Ahmed Raza 09:00:00 - 09:45:00");
    }

    // long-press an event, confirm, the plan is gone
    @Test
    public void deletePlan() throws Exception {
        openDay(null, -1, 3);
        WeekViewEvent e = event("Call Dr Hina Aslam 10:00:00 - 10:30:00");
        weekView().getEventLongPressListener().onEventLongPress(e, new RectF());
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this event?", text(d, R.id.content));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Event Removed !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(plan(e.getId()).isEmpty());
        // One of the 3rd's two plans remains.
        assertEquals(1, plans(3).size());
        for (WeekViewEvent left : events()) {
            assertNotEquals(e.getId(), left.getId());
        }
    }

    // menu copy, pick a day, tick its rows, Ok: the plans land on the shown day
    @Test
    public void copyPlansFromAnotherDay() throws Exception {
        openDay(null, -1, 10);
        // The plans are copied from the 3rd onto the 10th, the day that is open.
        LinearLayout rows = copyFrom(3);
        assertEquals(2, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        // The children of a row are 0 checkbox, 1 activity, 2 doctor, 3 start and 4 end.
        assertEquals("Call", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("Dr Ahmed Raza", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("09:00", ((TextView) first.getChildAt(3)).getText().toString());
        assertEquals("09:30", ((TextView) first.getChildAt(4)).getText().toString());
        tick(rows, 0);
        tick(rows, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Events Copied Successfully !!!", ShadowToast.getTextOfLatestToast());
        ArrayList<ArrayList<String>> day10 = plans(10);
        // The 10th already had one plan, and the two copied make three.
        assertEquals(3, day10.size());
        // The rows come back in time order, so the copied 09:00 call is first.
        assertEquals(stamp.format(at(10, 9, 0)), day10.get(0).get(3));
        assertEquals("3101", day10.get(0).get(7));
        assertEquals("Detail Amoxicillin", day10.get(0).get(8));
        assertEquals("1,2,-1,-1", day10.get(0).get(14));
        assertEquals("3102", day10.get(1).get(7));
        // Throws if the second copied plan is not among the events.
        event("Call Dr Hina Aslam 10:00:00 - 10:30:00");
    }

    // copy rules: a ticked row clashing in time or by doctor on the shown day is unticked and not copied
    @Test
    public void copyRefusesOverlapAndDoctorClash() throws Exception {
        openDay(null, -1, 10);
        // Adds a 10:00 plan with doctor 7101 on the 10th. That doctor clashes with the 3rd's first
        // row, and the time clashes with its second row.
        shadowOf(dv).clickMenuItem(R.id.action_event);
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.st, "10:00:00");
        pick(d, R.id.doc, "7101    Dr Ahmed Raza");
        click(d, R.id.save);
        assertEquals(2, plans(10).size());

        LinearLayout rows = copyFrom(3);
        tick(rows, 0);
        // Row 0 clashes by doctor, row 1 by its 10:00 to 10:30 time, and each is unticked when
        // refused.
        assertEquals("Activity with doctor Already Exists", ShadowToast.getTextOfLatestToast());
        tick(rows, 1);
        assertEquals("Activity Already Exists in 10:00 To 10:30 time range", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).isChecked());
        assertFalse(((CheckBox) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Nothing was copied, so the 10th still has two plans.
        assertEquals(2, plans(10).size());
    }

    // add rules: missing start time, activity or doctor is refused; the four products must differ
    @Test
    public void addRefusesMissingFieldsAndRepeatedProduct() throws Exception {
        openDay(null, 0, 15);
        shadowOf(dv).clickMenuItem(R.id.action_event);
        Dialog d = ShadowDialog.getLatestDialog();
        // Errors come in this order: start time, then doctor, then activity. The activity spinner
        // starts on a valid default, so its error appears only after it is set back to the prompt.
        click(d, R.id.save);
        assertEquals("Select Start Time", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.st, "09:00:00");
        click(d, R.id.save);
        assertEquals("Select Doctor", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.activity, "Select Activity");
        click(d, R.id.save);
        assertEquals("Select Activity", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.product_one, "Amoxicillin 500");
        // A product already chosen in another spinner is refused, and the spinner returns to its
        // prompt.
        pick(d, R.id.product_three, "Amoxicillin 500");
        assertEquals("This Cannot be selected", ShadowToast.getTextOfLatestToast());
        assertEquals("Select Product", spinner(d, R.id.product_three).getSelectedItem());
        assertTrue(d.isShowing());
        // Nothing was saved, and the dialog stays open.
        assertTrue(plans(15).isEmpty());
    }

    // add and update rules: overlapping time, and the same doctor twice a day, are refused on add and update
    @Test
    public void refusesOverlapAndSameDoctorTwice() throws Exception {
        openDay(null, -1, 3);
        shadowOf(dv).clickMenuItem(R.id.action_event);
        Dialog d = ShadowDialog.getLatestDialog();
        // 09:15, with its default end of 09:30, overlaps the 3rd's 09:00 to 09:30 plan.
        pick(d, R.id.st, "09:15:00");
        pick(d, R.id.doc, "7103    Dr Omar Farooq");
        click(d, R.id.save);
        assertEquals("Activity Already Exists in selected time range", ShadowToast.getTextOfLatestToast());
        // 11:00 is free, but doctor 7101 already has a plan that day.
        pick(d, R.id.st, "11:00:00");
        pick(d, R.id.doc, "7101    Dr Ahmed Raza");
        click(d, R.id.save);
        assertEquals("Activity with doctor Already Exists", ShadowToast.getTextOfLatestToast());
        click(d, R.id.cancel);

        // The same checks run on update; the plan being edited is left out of them.
        weekView().getEventClickListener().onEventClick(event("Call Dr Hina Aslam 10:00:00 - 10:30:00"), new RectF());
        idle();
        d = ShadowDialog.getLatestDialog();
        pick(d, R.id.st, "09:15:00");
        click(d, R.id.save);
        assertEquals("Activity Already Exists in selected time range", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.st, "11:00:00");
        pick(d, R.id.doc, "7101    Dr Ahmed Raza");
        click(d, R.id.save);
        assertEquals("Activity with doctor Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, plans(3).size());
        // The edited plan still starts at 10:00, so neither refused update was stored.
        assertEquals(stamp.format(at(3, 10, 0)), plans(3).get(1).get(3));
    }

    // add and copy rule: a month without downloaded doctors refuses add (slot and menu) and copy
    @Test
    public void monthWithoutDoctorsRefusesAddAndCopy() throws Exception {
        // A step of 1 opens the next month, for which no doctors were downloaded.
        openDay(null, 1, 15);
        Dialog before = ShadowDialog.getLatestDialog();
        weekView().getEmptyViewClickListener().onEmptyViewClicked(shownDay());
        assertEquals("No Doctor found in selected month you can't Add plan ", ShadowToast.getTextOfLatestToast());
        // Reset so the menu path has to raise its own toast rather than reuse the slot's.
        ShadowToast.reset();
        shadowOf(dv).clickMenuItem(R.id.action_event);
        assertEquals("No Doctor found in selected month you can't Add plan ", ShadowToast.getTextOfLatestToast());
        shadowOf(dv).clickMenuItem(R.id.action_copy);
        assertEquals("No Doctor found in selected month you can't copy plan ", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the three attempts opened a dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    // add and copy rule: a month the service sent as not editable (Approved) hides Save and refuses copy
    @Test
    public void approvedMonthHidesSaveAndRefusesCopy() throws Exception {
        // Rep 1002's month comes from the service as not editable.
        signedIn("1002", "rl6", "Sana Malik");
        final splash launcher = Robolectric.buildActivity(splash.class).setup().get();
        // Waits until splash starts its next screen; that intent then opens the month screen.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        openDay(shadowOf(launcher).getNextStartedActivity(), 0, 2);
        shadowOf(dv).clickMenuItem(R.id.action_event);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // INVISIBLE hides Save but keeps its space in the layout.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.save).getVisibility());
        shadowOf(dv).clickMenuItem(R.id.action_copy);
        idle();
        assertSame(d, ShadowDialog.getLatestDialog());
        // The refusal is a view in the activity's window, not a toast, so the view tree is
        // searched.
        assertTrue(shows(dv.getWindow().getDecorView(), "Plan Status is Approved"));
    }

    // after the doctor-class filter, the picked doctor's own brick, remarks and last comment show
    @Test
    public void classFilterShowsPickedDoctorsDetails() throws Exception {
        openDay(null, 0, 15);
        shadowOf(dv).clickMenuItem(R.id.action_event);
        Dialog d = ShadowDialog.getLatestDialog();
        // Class A leaves the prompt and one doctor in the list.
        pick(d, R.id.doctclass, "A");
        assertEquals(2, spinner(d, R.id.doc).getCount());
        pick(d, R.id.doc, "7102    Dr Hina Aslam");
        assertEquals("Model Town", text(d, R.id.txtBricks));
        assertEquals("Busy on Mondays", text(d, R.id.visitComment));
        // This doctor has no remarks, so that view is blank.
        assertEquals("", text(d, R.id.visitRemarks));
    }

    /** Month screen (started by intent, or directly) after its first download, step months, tap a day. */
    private void openDay(Intent month, int step, int day) throws Exception {
        final MainScreen ms = (month == null ? Robolectric.buildActivity(MainScreen.class)
                : Robolectric.buildActivity(MainScreen.class, month)).setup().get();
        // The key of the current month's first day; products stored under it mark the first
        // download as done.
        final String key = new SimpleDateFormat("MM-01-yyyy").format(Calendar.getInstance().getTime());
        waitFor(() -> {
            database db = openDb(ms);
            boolean loaded = db.getProducts(key, prefs().getString("empid", "")).size() > 0;
            db.close();
            return loaded;
        });
        idle();
        // A negative step presses previous that many times, and a positive one presses next.
        for (int i = step; i < 0; i++) {
            ms.findViewById(R.id.previous).performClick();
        }
        for (int i = 0; i < step; i++) {
            ms.findViewById(R.id.next).performClick();
        }
        day(ms, day).performClick();
        assertTrue(ms.isFinishing());
        Intent next = shadowOf(ms).getNextStartedActivity();
        assertEquals(DayView.class.getName(), next.getComponent().getClassName());
        dv = Robolectric.buildActivity(DayView.class, next).setup().get();
        idle();
        draw();
    }

    private WeekView weekView() {
        return dv.findViewById(R.id.weekView);
    }

    /** A frame of the real WeekView: it moves to pending dates, calls the scroll listener and loads events. */
    private void draw() {
        WeekView wv = weekView();
        wv.draw(new Canvas(Bitmap.createBitmap(wv.getWidth(), wv.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    private void swipeTo(Calendar day) {
        // Hands WeekView a clone, so the caller's Calendar stays separate from the one it keeps.
        weekView().goToDate((Calendar) day.clone());
        draw();
    }

    private List<? extends WeekViewEvent> events() throws Exception {
        Calendar shown = shownDay();
        return weekView().getMonthChangeListener().onMonthChange(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
    }

    private WeekViewEvent event(String name) throws Exception {
        for (WeekViewEvent e : events()) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        // The message includes the number of events, to help explain a failed lookup.
        throw new AssertionError("no event " + name + " in " + events().size());
    }

    /** Menu copy, the date picker set to a day of the shown month, Ok: the rows of the copy dialog. */
    private LinearLayout copyFrom(int day) throws Exception {
        shadowOf(dv).clickMenuItem(R.id.action_copy);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar shown = shownDay();
        // The picker chooses the source day in the shown month and year.
        picker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The copy dialog opened by the picker's Ok is now the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.linearcopylayout);
    }

    private static void tick(LinearLayout rows, int row) {
        ((LinearLayout) rows.getChildAt(row)).getChildAt(0).performClick();
        idle();
    }

    private Calendar shownDay() throws Exception {
        Calendar c = Calendar.getInstance();
        // Reads the saved day on every call, so it follows swipes.
        c.setTime(stamp.parse(prefs().getString("date", "")));
        return c;
    }

    /**
     * Keeps the shown month and year and the seconds of the saved day, so at(15, 9, 0) is 09:00 on
     * the 15th of that month.
     */
    private Date at(int day, int hour, int minute) throws Exception {
        Calendar c = shownDay();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    /** Stored plans of the rep on a day of the shown month. */
    private ArrayList<ArrayList<String>> plans(int day) throws Exception {
        database db = openDb(dv);
        // The window runs from midnight to 23:59 on that day.
        ArrayList<ArrayList<String>> rows = db.getPlanByStartandEndTime(stamp.format(at(day, 0, 0)), stamp.format(at(day, 23, 59)), prefs().getString("empid", ""));
        db.close();
        return rows;
    }

    private ArrayList<String> plan(long id) {
        database db = openDb(dv);
        ArrayList<String> row = db.getPlanByID(id, prefs().getString("empid", ""));
        db.close();
        return row;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly the given string.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Spinner spinner(Dialog d, int id) {
        return d.findViewById(id);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void pick(Dialog d, int id, String item) {
        Spinner s = spinner(d, id);
        for (int i = 0; i < s.getCount(); i++) {
            // Compares each item's toString, and the first match is selected.
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
