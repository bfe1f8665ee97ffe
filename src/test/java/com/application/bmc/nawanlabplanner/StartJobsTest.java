/*
 * Robolectric tests for launch, sign-in and the storage-permission gate. Each test starts from a
 * restarted service and then builds the launch, login or month screens directly. `next` polls
 * until an activity has started another one and then takes that intent. `monthRow` reads the
 * single current-month status row the launch fetch stores. The tests check what ends up in the
 * preferences and that database row. One test sets the default locale to Chinese, and tearDown
 * restores the locale captured when the test instance was built.
 */
package com.application.bmc.nawanlabplanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static com.application.bmc.nawanlabplanner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch, sign-in and the storage permission gate. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        restartService();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    // version and progress shown, the current month's header fetched (JSON-string wrapping, 12-hour dates), rep month screen opened
    @Test
    public void launchFetchesMonthHeaderAndOpensRepMonthScreen() throws Exception {
        // Storage is granted first so the launch screen gets past the permission gate.
        grantStorage();
        signedIn("1001", "rl6", "Imran Shah");
        splash s = launch();
        assertEquals("Version 1.0", ((TextView) s.findViewById(R.id.version)).getText().toString());
        assertEquals(MainScreen.class.getName(), next(s));
        // The bar reaches 100 once the launch work is done, against 0 when permission is missing
        // in the last test.
        assertEquals(100, ((ProgressBar) s.findViewById(R.id.progressbar_Horizontal)).getProgress());
        assertEquals(LocalDate.now().toString(), prefs().getString("currentDate", null));
        assertTrue(prefs().contains("historyOfUpdate"));
        ArrayList<String> row = monthRow(s, "1001");
        // Column 1 of the month row must have been filled with a value other than "0".
        assertNotEquals("0", row.get(1));
        assertEquals(Arrays.asList("1", "1001", "Draft", "", "2001"), row.subList(4, 9));
        // Column 9 is parsed on the 24-hour clock and must be within ten minutes of now. An
        // afternoon time stored on the 12-hour clock would be twelve hours off and fail.
        long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(row.get(9)).getTime();
        assertTrue(row.get(9), Math.abs(System.currentTimeMillis() - created) < 600_000);
    }

    // manager launch on a phone set to Chinese, whose AM/PM markers are not "AM"/"PM": getCurrentDateManager stores status and employee in their own columns, manager month screen opened
    @Test
    public void launchAsManagerStoresHeaderAndOpensManagerMonthScreen() throws Exception {
        Locale.setDefault(Locale.CHINA);
        grantStorage();
        signedIn("2001", "rl5", "Tariq Butt");
        splash s = launch();
        assertEquals(MainScreenManager.class.getName(), next(s));
        ArrayList<String> row = monthRow(s, "2001");
        // Employee and status sit in columns 5 and 6, as in the rep row checked above.
        assertEquals("2001", row.get(5));
        assertEquals("Draft", row.get(6));
    }

    // launch rule: the header is fetched at most once a day and never offline; the splash moves on regardless
    @Test
    public void launchRefreshesOnlyWhenOnlineAndADayHasPassed() throws Exception {
        grantStorage();
        signedIn("1001", "rl6", "Imran Shah");
        // Same pattern used for the stored time of the last header fetch.
        SimpleDateFormat stamp = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // A fetch one hour ago is recent, so no fetch is made and currentDate stays unset.
        prefs().edit().putString("historyOfUpdate", stamp.format(new Date(System.currentTimeMillis() - 3_600_000L))).commit();
        assertEquals(MainScreen.class.getName(), next(launch()));
        assertFalse(prefs().contains("currentDate"));

        // With no stored fetch time but no network, still no fetch is made.
        prefs().edit().remove("historyOfUpdate").commit();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(MainScreen.class.getName(), next(launch()));
        assertFalse(prefs().contains("currentDate"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Online and 25 hours since the last fetch, so the header is fetched and today's date
        // stored.
        prefs().edit().putString("historyOfUpdate", stamp.format(new Date(System.currentTimeMillis() - 25 * 3_600_000L))).commit();
        assertEquals(MainScreen.class.getName(), next(launch()));
        assertEquals(LocalDate.now().toString(), prefs().getString("currentDate", null));
    }

    // wrong password refused; sign-in saves the profile; without "keep me signed in" only the first launch skips login
    @Test
    public void loginRefusesWrongPasswordAndKeepsAnUnrememberedUserForOneLaunch() throws Exception {
        grantStorage();
        login l = Robolectric.buildActivity(login.class).setup().get();
        signIn(l, "rep1", "wrong");
        // The refusal is shown as a toast after the request completes, so the test polls for it.
        waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().contains("empid"));
        assertNull(shadowOf(l).getNextStartedActivity());

        signIn(l, "rep1", "rep1pass");
        assertEquals(splash.class.getName(), next(l));
        assertEquals("1001", prefs().getString("empid", null));
        assertEquals("rl6", prefs().getString("lvlid", null));
        assertEquals("Imran Shah", prefs().getString("username", null));
        assertEquals("Lahore North", prefs().getString("hrchy", null));
        assertEquals("03001110001", prefs().getString("MobileNumber", null));
        // The unchecked "remember" box is stored as false.
        assertFalse(prefs().getBoolean("isLoginChecked", true));

        // The first launch after sign-in goes to the month screen; the next one falls back to
        // login.
        assertEquals(MainScreen.class.getName(), next(launch()));
        assertEquals(login.class.getName(), next(launch()));
    }

    // without storage permission splash and both month screens ask; a refusal shows the alert whose "ok" opens app settings;
    // a grant goes on: the splash (not ended by the dialog's pause) to the next screen, a month screen built with calendar and buttons
    @Test
    public void withoutStoragePermissionScreensAskAndRefusalOpensAppSettings() throws Exception {
        // Storage is not granted here, so every screen built below asks for it.
        signedIn("1001", "rl6", "Imran Shah");
        splash s = launch();
        settle();
        assertTrue(Arrays.asList(shadowOf(s).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The bar stays at 0 while the launch waits for permission.
        assertEquals(0, ((ProgressBar) s.findViewById(R.id.progressbar_Horizontal)).getProgress());

        for (Class<? extends Activity> screen : Arrays.asList(splash.class, MainScreen.class, MainScreenManager.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
            assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            // Denial is reported for each requested permission, matching the request's length.
            int[] denied = new int[ask.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals("Permission Should be Granted", shadowOf(alert).getTitle().toString());
            // Earlier starts are cleared, so the next started-for-result intent can only come from
            // the alert's button.
            shadowOf(a).clearNextStartedActivities();
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + a.getPackageName(), settings.getDataString());
        }
        // without the phone-state permission the device id is not read: the same alert, and the fallback
        assertEquals("no imei", ExtraClass.getImeiOfPhone(s));

        for (Class<? extends Activity> screen : Arrays.asList(splash.class, MainScreen.class, MainScreenManager.class)) {
            // Storage is denied again before each screen, since the previous pass granted it.
            shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup().pause();
            Activity a = controller.get();
            assertFalse(a.isFinishing());
            ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
            grantStorage();
            shadowOf(a).clearNextStartedActivities();
            // A fresh int array is all zeros, which equals PERMISSION_GRANTED.
            a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
            controller.resume();
            if (screen == splash.class) {
                assertEquals(MainScreen.class.getName(), next(a));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(controller.get().findViewById(R.id.single_calendar));
                assertTrue(controller.get().findViewById(R.id.fab_status).hasOnClickListeners());
                // The month screen's loads must finish before the next pass builds another screen.
                waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            }
        }
    }

    private static splash launch() {
        return Robolectric.buildActivity(splash.class).setup().get();
    }

    /** Waits for the activity to start another one and returns that one's class name. */
    private static String next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a second call sees the next start, if
        // any.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static ArrayList<String> monthRow(Activity a, String empid) {
        database db = openDb(a);
        // Key of the current month's status row, the 1st at midnight; exactly one row must exist
        // for the employee.
        ArrayList<ArrayList<String>> rows = db.getPlanStatusByDate(new SimpleDateFormat("yyyy-MM-01 00:00:00.000").format(new Date()), empid);
        db.close();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static void signIn(login l, String user, String password) {
        ((EditText) l.findViewById(R.id.username)).setText(user);
        ((EditText) l.findViewById(R.id.password)).setText(password);
        ((CheckBox) l.findViewById(R.id.remember)).setChecked(false);
        // The remember box is always unchecked, so each sign-in here is not kept past the first
        // launch.
        l.findViewById(R.id.signin).performClick();
    }
}
