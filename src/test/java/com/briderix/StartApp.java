/*
 * Runs as a program: main hands the class to JUnitCore, so its single test runs inside
 * Robolectric. main then prints each failure's trace to stderr and exits with 0 on success or 1
 * otherwise. The test starts the StandInServer, builds whichever activity the launch intent names,
 * lets looper time pass, follows the intent that screen started and prints the visible text of the
 * screen it reaches.
 */
package com.briderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/**
 * The start command (mvn -q test-compile exec:exec@start): starts the backend stand-in, launches the
 * manifest's launcher activity under Robolectric, lets the splash delay pass and prints the screen the app
 * shows. Not a test (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved through the package manager rather than named here, so
        // the run follows the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // idleFor advances the paused main looper's clock by 2500 ms and runs whatever falls due,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = AppDriver.startedBy(activity);
        activity = AppDriver.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("The app shows " + activity.getClass().getSimpleName() + ":");
        dump(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A depth-first walk that prints each visible TextView with non-empty text; buttons and edit
     * texts are included as TextView subclasses. A hidden view is skipped along with its whole
     * subtree, and the indent is passed down unchanged, so every line has the same indent.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent);
        }
    }
}
