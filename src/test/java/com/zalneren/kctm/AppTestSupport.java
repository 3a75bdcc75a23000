package com.zalneren.kctm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.zalneren.kctm.ui.login.LoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs for the class, and helpers run the main looper while the
 * app's requests answer on other threads.
 */
public abstract class AppTestSupport {

    /** Waits stretch by this much, so a loaded or small machine still sees the app answer; a wait that holds ends at once. */
    protected static final int SLOW = 3;

    private static Process server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop(server);
    }

    /** A person allows what the app asks for, as on a phone. */
    @Before
    public void allowPermissions() {
        grantPermissions();
    }

    /** Takes the test's windows down (dialogs through dismiss, which a late answer may call again), so that an answer coming after the test has no screen to lay out in the next test's set-up. */
    @After
    public void closeWindows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
    }

    /** Logs in through the login screen, as a person would, and waits until the user is stored. */
    public static void signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pswd)).setText(password);
        if (!login.findViewById(R.id.iv_check).isSelected()) {
            login.findViewById(R.id.ll_check).performClick();
        }
        login.findViewById(R.id.tv_login).performClick();
        // The login is done when the screen goes on to the next one, after it has stored the user and the session.
        until(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        assertNotNull("signed in", login.getUserData());
        // The login screen goes on to the home screen; the tests wait for what their own screens open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper for the given time. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOW;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs the main looper until the activity starts another one; returns its intent, or null after the timeout. */
    protected static Intent waitForStarted(Activity activity, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOW;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The visible texts of the activity's screen. */
    protected static java.util.List<String> texts(Activity activity) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        StartApp.collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Lets 20 ms pass, on the main looper's clock as on the wall clock, so delayed posts run as they would on a phone. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
