/*
 * Runs the app's launcher activity under Robolectric and prints a trace of what each screen shows,
 * with main first starting a local backend server in a separate JVM. main runs the run test
 * through JUnitCore, stops the server in a finally block so it is stopped even when the run
 * throws, and exits with 1 if any test failed. run loops for RUN_MILLIS, printing each new toast
 * and each started intent, and builds any started activity of the app's own package as the new
 * current screen, which show then prints.
 */
package com.zalneren.kctm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher activity under Robolectric (the app's host here), follows the
 * activities it starts and prints what each screen shows. Run it with {@code mvn -q test-compile exec:exec}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Run length in milliseconds; the system property start.millis overrides the 40000 default,
     * e.g. -Dstart.millis=5000 gives a five-second loop.
     */
    static final long RUN_MILLIS = Long.getLong("start.millis", 40000);

    public static void main(String[] args) {
        // null when a server already answers on the port; stop then does nothing, so a server
        // started elsewhere keeps running.
        Process server = BackendServer.start();
        int failures;
        try {
            failures = new JUnitCore().run(StartApp.class).getFailures().size();
        } finally {
            BackendServer.stop(server);
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    /** The launcher activity named in src/main/AndroidManifest.xml. */
    static String launcherActivity() throws Exception {
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        // The pattern only matches when android:name is the activity tag's first attribute and the
        // tag's first child is an intent-filter whose first element is the MAIN action; any other
        // layout finds nothing and the method returns null.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void run() throws Exception {
        String name = launcherActivity();
        Class<? extends Activity> launcher;
        try {
            // A launcher class missing from the classpath ends the test as passed with a message,
            // not as a failure.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity " + name + " is not in the build yet: nothing to start.");
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.grantPermissions();
        Activity current = Robolectric.buildActivity(launcher).setup().get();
        show(current);
        long end = System.currentTimeMillis() + RUN_MILLIS;
        // Count of toasts already printed, so each step prints only those added since the previous
        // one.
        int toasts = 0;
        while (System.currentTimeMillis() < end) {
            AppTestSupport.step();
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            // The application's queue is checked first, then the current activity's, taking at
            // most one intent per step.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null) {
                System.out.println("[started] " + next);
                // Only intents with an explicit component in the app's own package are built;
                // others, such as an ACTION_VIEW, are only printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, next).setup().get();
                    show(current);
                }
            }
        }
        show(current);
    }

    /** Prints the visible texts of the activity's view tree and of a dialog on top of it. */
    static void show(Activity activity) {
        // Runs pending main-looper tasks first so the printed texts include work posted during the
        // lifecycle.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   " + texts);
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   [dialog] " + dialogTexts);
        }
    }

    static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and whitespace-only texts are dropped.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
