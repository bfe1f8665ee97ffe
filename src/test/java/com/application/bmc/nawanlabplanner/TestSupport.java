package com.application.bmc.nawanlabplanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import stubservice.PlannerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: the replacement service at the address the planner.server setting names,
 * signed-in preferences, storage permissions and waiting for the app's background tasks.
 */
public class TestSupport {
    static PlannerService service;

    /** Starts the replacement service afresh (seed data only) at the planner.server address. */
    public static void restartService() throws Exception {
        if (service != null) {
            service.stop();
        }
        service = PlannerService.start(new URL(System.getProperty("planner.server")).getPort(), "stubs/server/data.json");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The preferences login writes for a user of stubs/server/data.json. */
    public static void signedIn(String empid, String lvlid, String username) {
        prefs().edit().putString("empid", empid).putString("lvlid", lvlid).putString("username", username)
                .putString("hrchy", "Lahore").putString("MobileNumber", "03001110001")
                .putBoolean("isLoginChecked", true).commit();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending background tasks finish and their results reach the main thread. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static database openDb(Activity activity) {
        return new database(activity).open();
    }

    /** The cell of a day in a month screen's shown month: its number over its row of markers. */
    public static LinearLayout day(Activity screen, int dayOfMonth) {
        ViewGroup calendar = (ViewGroup) screen.findViewById(R.id.single_calendar);
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                if (cell instanceof LinearLayout && ((TextView) ((LinearLayout) cell).getChildAt(0)).getText().toString().equals("" + dayOfMonth)) {
                    return (LinearLayout) cell;
                }
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }
}
