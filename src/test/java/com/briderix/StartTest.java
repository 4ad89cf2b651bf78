/*
 * Covers the app from launch to leaving it: the splash screen choosing onboarding or Home from
 * what an earlier sign-in stored, the onboarding pager and its buttons, an expired session sending
 * Home back through the splash screen, log out, and the exit dialog. State carries between steps
 * through the app's stored preferences and the StandInServer's Store and request log. splash() and
 * answer() advance the paused main looper, so delayed work and click handlers run before each
 * check.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.OnBoardActivity;
import com.briderix.activity.SignInActivity;
import com.briderix.activity.SignUpActivity;
import com.briderix.activity.SplashActivity;
import com.briderix.utils.StoreUtils;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.StandInServer;
import standin.StandInServer.Request;

/** Start, onboarding, session refresh, log out and exit (J1, J2, J33, J31, J32). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The splash screen as the launcher (or a session refresh) opens it, after its 2 s delay. */
    private static SplashActivity splash(Intent intent) {
        // idleFor moves the looper clock 2 s forward, so the delayed start of the next screen
        // runs; callers read that screen with next.
        SplashActivity splash = launch(SplashActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /**
     * Needs an exact path and the same method, unlike a prefix match.
     */
    private static List<Request> calls(StandInServer server, String method, String path) {
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path))
                .collect(Collectors.toList());
    }

    /** Taps a button of the dialog the screen shows under this tag. */
    private static void answer(HomeActivity screen, String tag, int button) {
        // Idling after the click lets the button's handler run before the caller checks the
        // result.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshInstallGoesToOnboarding() {
        StandInServer server = server();
        // With nothing stored, the splash screen goes to onboarding without trying a credentials
        // sign-in.
        next(splash(new Intent()), OnBoardActivity.class);
        assertTrue(calls(server, "POST", "/authentication/credentials").isEmpty());
    }

    @Test
    public void storedCredentialsSignInAgainAndOpenHome() {
        StandInServer server = server();
        // signIn stores the credentials, and the splash screen signs in again with them. That
        // leaves two credentials POSTs, the second form-encoded with @ as %40 and an empty
        // redirect field.
        signIn("ben@example.com", "ben-pass1");
        HomeActivity home = next(splash(new Intent()), HomeActivity.class);
        waitUntil(() -> text(home, R.id.userNameView).equals("Ben Ong"));
        List<Request> signIns = calls(server, "POST", "/authentication/credentials");
        assertEquals(2, signIns.size());
        assertEquals("identifier=ben%40example.com&password=ben-pass1&redirect=", signIns.get(1).body);
    }

    @Test
    public void refusedStoredSignInGoesToOnboarding() {
        StandInServer server = server();
        signIn("ben@example.com", "ben-pass1");
        // Changing the password in the Store makes the stored credentials fail, so the splash
        // screen falls back to onboarding.
        server.store().userByEmail("ben@example.com").password = "changed-elsewhere";
        next(splash(new Intent()), OnBoardActivity.class);
    }

    @Test
    public void onboardingShowsItsPagesAndLeadsToSignUpAndSignIn() {
        // java.util.Timer names its threads Timer-N by default, so the threads present after setup
        // but not before are the timers this screen started.
        Set<Thread> before = timerThreads();
        ActivityController<OnBoardActivity> screen = Robolectric.buildActivity(OnBoardActivity.class).setup();
        Set<Thread> started = timerThreads().stream().filter(t -> !before.contains(t)).collect(Collectors.toSet());
        OnBoardActivity onBoard = screen.get();
        ViewPager pager = onBoard.findViewById(R.id.onBoardPager);
        // The pager and the row of dots must both have 4 entries.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) onBoard.findViewById(R.id.viewPagerCountDots)).getChildCount());
        waitUntil(() -> pager.getCurrentItem() == 1); // the timer turns the page after 5 s
        click(onBoard, R.id.startButton);
        // Each button starts its own screen while onboarding stays open.
        assertEquals(SignUpActivity.class.getName(), startedBy(onBoard).getComponent().getClassName());
        click(onBoard, R.id.signInView);
        assertEquals(SignInActivity.class.getName(), startedBy(onBoard).getComponent().getClassName());
        assertFalse(onBoard.isFinishing());
        screen.destroy(); // the page timer ends with the screen
        // Exactly one timer thread was started, and after destroy it must stop; waitUntil polls
        // because the thread ends on its own schedule.
        assertEquals(1, started.size());
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    @Test
    public void anExpiredSessionSignsInAgainThroughTheSplashScreen() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        waitUntil(() -> text(home, R.id.userNameView).equals("Asha Rao"));
        // With the sessions expired, switching tabs makes Home call the server again; Home then
        // starts the splash screen and finishes.
        server.store().expireSessions();
        click(home, R.id.navigation_more);
        click(home, R.id.navigation_home);
        Intent refresh = startedBy(home);
        assertEquals(SplashActivity.class.getName(), refresh.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // the signed-out Home's later calls get 401s too and start more splash screens: pass over those
        SplashActivity splash = splash(refresh);
        // The one-slot array lets the lambda keep the intent it found. getNextStartedActivity
        // removes each intent it returns, so the polling drains the splash screen's starts until
        // one names HomeActivity.
        Intent[] home2 = new Intent[1];
        waitUntil(() -> (home2[0] = shadowOf(splash).getNextStartedActivity()) != null
                && home2[0].getComponent().getClassName().equals(HomeActivity.class.getName()));
        HomeActivity again = launch(HomeActivity.class, home2[0]);
        waitUntil(() -> text(again, R.id.userNameView).equals("Asha Rao"));
        // The last /users/me call carries the new session, and there were only two credentials
        // sign-ins: the first one and the refresh.
        String session = server.store().sessions.keySet().iterator().next();
        List<Request> me = calls(server, "GET", "/users/me");
        assertEquals(Arrays.asList(session), me.get(me.size() - 1).authorization);
        assertEquals(2, calls(server, "POST", "/authentication/credentials").size());
    }

    @Test
    public void logOutFromMoreReturnsToSignInAndTheNextStartToOnboarding() {
        server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        click(home, R.id.navigation_more);
        click(home, R.id.logoutView);
        // The confirmation dialog uses the tag DashboardActivity, and the positive button confirms
        // log out.
        answer(home, "DashboardActivity", AlertDialog.BUTTON_POSITIVE);
        assertEquals(SignInActivity.class.getName(), startedBy(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(false, StoreUtils.INSTANCE.get(home, "isSignIn", false));
        // Because log out set isSignIn to false, the next start goes to onboarding.
        next(splash(new Intent()), OnBoardActivity.class);
    }

    @Test
    public void backOnHomeAsksThenExitsToTheLauncher() {
        server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // Back opens the same tagged dialog. The negative button keeps Home open; the positive one
        // starts the launcher's home intent and finishes Home.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        answer(home, "DashboardActivity", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        answer(home, "DashboardActivity", AlertDialog.BUTTON_POSITIVE);
        assertTrue(startedBy(home).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}
