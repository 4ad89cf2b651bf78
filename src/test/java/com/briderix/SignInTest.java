/*
 * Drives SignInActivity and ForgotPasswordActivity under Robolectric against the StandInServer
 * from server(), then checks the screens, the requests the server logged, its Store and the app's
 * StoreUtils preferences. Each test fills a form with type and click and reads the outcome from
 * field errors, toasts, the next started activity or the server's request log. Device-token
 * registration is judged by comparing the token the FirebaseInstanceId task yields with the user's
 * mobileTokens list and by the order of the /tokens/ calls. One test installs SlowTokenRequest so
 * that it decides when, and whether, that token task completes.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import com.briderix.activity.ForgotPasswordActivity;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.SignInActivity;
import com.briderix.utils.StoreUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.InstanceIdResult;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.StandInServer;
import standin.StandInServer.Answer;
import standin.StandInServer.Request;
import standin.Store;

/** Sign in with its device-token registration (J4) and reset password (J5). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * getResult is read without waiting, so only tests that keep the default FirebaseInstanceId
     * use this; under SlowTokenRequest the task may still be pending.
     */
    private static String deviceToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /**
     * Matches by prefix, not equality, so "/tokens/" takes in every user's token calls and
     * "/users/me" also takes in "/users/me/settings"; the order is that of server.requests().
     */
    private static List<Request> requests(StandInServer server, String path) {
        return server.requests().stream().filter(r -> r.path.startsWith(path)).collect(Collectors.toList());
    }

    /** The calls to these paths the stand-in received, as "METHOD /path". */
    private static List<String> calls(StandInServer server, String path) {
        // For example, a GET to /tokens/101 becomes "GET /tokens/101", so a whole sequence of
        // calls can be compared as one list.
        return requests(server, path).stream().map(r -> r.method + " " + r.path).collect(Collectors.toList());
    }

    /**
     * Returns null when the layout shows no error, so assertNull can prove that an error was
     * cleared; otherwise it returns the text as a String that can be compared with getString.
     * layout must be the id of a TextInputLayout, or the cast throws.
     */
    private static String error(Activity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Launches a new SignInActivity for each submission, so every attempt starts from an empty
     * form. It returns right after the click; callers check field errors, toasts or the next
     * screen themselves.
     */
    private static SignInActivity submit(String email, String password) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.emailView, email);
        type(signIn, R.id.passwordView, password);
        click(signIn, R.id.sign_in_button_view);
        return signIn;
    }

    @Test
    public void signInStoresTheSessionRegistersTheDeviceAndOpensHome() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        waitUntil(() -> text(home, R.id.userNameView).equals("Asha Rao"));
        // On a first sign-in the user has no tokens, so the app looks them up with a GET and then
        // adds the device token with a POST; mobileTokens ends holding exactly that token.
        assertEquals(Arrays.asList(deviceToken()), server.store().user(101).mobileTokens);
        assertEquals(Arrays.asList("GET /tokens/101", "POST /tokens/101"), calls(server, "/tokens/"));
        // the session the stand-in sent with the sign-in answer comes back with the next API calls
        String session = server.store().sessions.keySet().iterator().next();
        // Takes the first session key, which relies on this single sign-in having left one
        // session. The sign-in request itself carries no Authorization, while every /tokens/ call
        // and at least one /users/me call carry that session.
        assertEquals(Collections.emptyList(), requests(server, "/authentication/").get(0).authorization);
        requests(server, "/tokens/").forEach(r -> assertEquals(Arrays.asList(session), r.authorization));
        assertTrue(requests(server, "/users/me").stream().anyMatch(r -> r.authorization.equals(Arrays.asList(session))));
        // The defaults passed in (false and "0") differ from the expected values, so a missing
        // preference fails the assertion rather than passing by default.
        assertEquals(true, StoreUtils.INSTANCE.get(home, "isSignIn", false));
        assertEquals("101", StoreUtils.INSTANCE.get(home, "userID", "0"));
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusalsShowItsMessage() {
        StandInServer server = server();
        // An empty email is refused with the input message. Retyping clears it, and a malformed
        // address then gets the validity message instead.
        SignInActivity signIn = submit("", "asha-pass1");
        assertEquals(signIn.getString(R.string.error_input_email), error(signIn, R.id.emailLayout));
        type(signIn, R.id.emailView, "asha@example");
        assertNull(error(signIn, R.id.emailLayout)); // typing clears the error
        click(signIn, R.id.sign_in_button_view);
        assertEquals(signIn.getString(R.string.error_valid_email), error(signIn, R.id.emailLayout));
        signIn = submit("asha@example.com", "");
        assertEquals(signIn.getString(R.string.error_input_password), error(signIn, R.id.passwordLayout));
        // None of the three refused forms reached /authentication/, so these checks run before any
        // request is made.
        assertTrue(calls(server, "/authentication/").isEmpty());

        // The server refuses a wrong password and an unknown address with different toasts. In
        // both cases no screen starts, the form stays open, isSignIn stays false and no session
        // exists.
        signIn = submit("asha@example.com", "wrong-pass");
        toast("Invalid email or password");
        assertEquals("none", StoreUtils.INSTANCE.get(signIn, "userPassword", "none")); // a refused password is not kept
        signIn = submit("nobody@example.com", "asha-pass1");
        toast("User not found");
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
        assertEquals(false, StoreUtils.INSTANCE.get(signIn, "isSignIn", false));
        assertTrue(server.store().sessions.isEmpty());
    }

    @Test
    public void anotherDeviceTokenIsReplacedAndTheSameOneIsNotSentAgain() {
        StandInServer server = server();
        // The user is seeded with a different token, so the lookup finds an entry that does not
        // match; the app replaces it with PUT rather than POST, leaving only the current token.
        Store.User ben = server.store().user(102);
        ben.mobileTokens.add("old-device");
        signIn("ben@example.com", "ben-pass1");
        assertEquals(Arrays.asList(deviceToken()), ben.mobileTokens);
        assertEquals(Arrays.asList("GET /tokens/102", "PUT /tokens/102"), calls(server, "/tokens/"));

        // Signing in again with the same device token adds only a GET to the log, with no write
        // after it.
        signIn("ben@example.com", "ben-pass1");
        assertEquals(Arrays.asList("GET /tokens/102", "PUT /tokens/102", "GET /tokens/102"), calls(server, "/tokens/"));
    }

    /** The device token request, answered when a test says so. */
    @Implements(FirebaseInstanceId.class)
    public static class SlowTokenRequest {
        /**
         * Shared between the test and the shadow. Each part of the test sets a fresh source before
         * submitting, and the task the app receives stays pending until setResult or setException
         * is called on it.
         */
        static TaskCompletionSource<InstanceIdResult> request;

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return request.getTask();
        }
    }

    @Test
    @Config(shadows = SlowTokenRequest.class, instrumentedPackages = "com.google.firebase.iid")
    public void signInOpensHomeWhenTheDeviceTokenIsLateOrMissingOrItsLookupFails() throws Exception {
        // Three sign-ins share one server: a token that arrives late, a token task that fails, and
        // a token lookup that the server answers with 404. Each one must still reach HomeActivity.
        StandInServer server = server();
        // A TaskCompletionSource can be completed only once, so each sign-in gets a new one.
        SlowTokenRequest.request = new TaskCompletionSource<>();
        SignInActivity signIn = submit("asha@example.com", "asha-pass1");
        // Waiting for the session makes the token arrive only after the server has already
        // accepted the sign-in.
        waitUntil(() -> server.store().sessions.size() == 1);
        idleFor(300); // time enough for a lookup that would not wait for the token
        // The result object is built through its declared single-String constructor; setAccessible
        // lets newInstance call it even if it is not public.
        Constructor<InstanceIdResult> result = InstanceIdResult.class.getDeclaredConstructor(String.class);
        result.setAccessible(true);
        SlowTokenRequest.request.setResult(result.newInstance("late-token"));
        next(signIn, HomeActivity.class);
        // The late token is still registered, as the only entry for user 101.
        assertEquals(Arrays.asList("late-token"), server.store().user(101).mobileTokens);

        SlowTokenRequest.request = new TaskCompletionSource<>();
        signIn = submit("ben@example.com", "ben-pass1");
        SlowTokenRequest.request.setException(new IOException("no token"));
        next(signIn, HomeActivity.class);

        // Every /tokens/ request gets a 404 answer; the lambda returns null for all other paths.
        server.override(r -> r.path.startsWith("/tokens/") ? new Answer(404, "{}") : null);
        SlowTokenRequest.request = new TaskCompletionSource<>();
        // This time the result is set before submitting, so the token is already there when the
        // app asks for it.
        SlowTokenRequest.request.setResult(result.newInstance("carl-token"));
        signIn = submit("carl@example.com", "carl-pass1");
        next(signIn, HomeActivity.class);
        // Worked through: user 101 got GET then POST, user 102 only the GET after its token task
        // failed, and user 103 only the GET that was answered with 404. No write follows a failed
        // task or a failed lookup.
        assertEquals(Arrays.asList("GET /tokens/101", "POST /tokens/101", "GET /tokens/102", "GET /tokens/103"),
                calls(server, "/tokens/"));
    }

    @Test
    public void resetPasswordSendsTheRequestForAWellFormedAddress() {
        StandInServer server = server();
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(signIn, ForgotPasswordActivity.class);
        // The address "carl@example" is refused by the screen itself: it shows the validity error
        // and the screen stays open.
        type(forgot, R.id.emailViewForgotPass, "carl@example");
        click(forgot, R.id.email_submit_button);
        assertEquals(forgot.getString(R.string.error_valid_email), error(forgot, R.id.emailLayoutForgotPassword));
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.emailViewForgotPass, "zoe@example.com"); // no such user: the server refuses it
        click(forgot, R.id.email_submit_button);
        toast("Unable to send reset password link to zoe@example.com");
        assertFalse(forgot.isFinishing());

        // Only an address the server accepts produces the success toast and finishes the screen.
        type(forgot, R.id.emailViewForgotPass, "carl@example.com");
        click(forgot, R.id.email_submit_button);
        toast("Reset password link sent to carl@example.com");
        assertTrue(forgot.isFinishing());
        // The address travels URL-encoded in the query, with @ as %40. waitUntil polls, so the
        // check does not depend on when the request reaches the log.
        waitUntil(() -> server.requests().stream().anyMatch(r -> "email=carl%40example.com".equals(r.query)));
    }
}
