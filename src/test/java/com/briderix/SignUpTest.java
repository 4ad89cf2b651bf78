/*
 * Drives SignUpActivity under Robolectric. Text fields are filled with type, the country and
 * currency are chosen in dialog pickers found by fragment tag, and the result is checked as the
 * user record in the StandInServer's Store or as the field error the form shows. One test then
 * signs the new account in and reaches HomeActivity. Another opens the form a second time and
 * counts the picker rows. A third walks the validation order one field at a time before a
 * submission that the server refuses.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.SignInActivity;
import com.briderix.activity.SignUpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.Store;

/** Sign up with the country and currency pickers (J3), then sign in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** Opens the picker of this field and taps the row that shows the name. */
    private static void pick(SignUpActivity signUp, int field, String tag, String name) {
        // The click opens the dialog, and the fragment is then looked up by tag. The tag must
        // match the one the screen uses, or picker is null and getDialog throws.
        click(signUp, field);
        DialogFragment picker = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = picker.getDialog().findViewById(R.id.listView);
        // Rows are matched by the adapter item's toString, so name must equal exactly what the
        // item prints. performItemClick gets a fresh row view from getView(i, null, list) and uses
        // the position as the id.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idles the main looper so the selection handler, and whatever closes the dialog,
                // run before the caller checks the field.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row matches, so a missing option fails with its name instead of
        // leaving the field quietly empty.
        throw new AssertionError(name + " is not offered");
    }

    /**
     * Number, coupon, country and currency are left unset, so each test fills those itself.
     */
    private static SignUpActivity fill(String first, String last, String email, String password) {
        SignUpActivity signUp = launch(SignUpActivity.class);
        type(signUp, R.id.firstNameText, first);
        type(signUp, R.id.lastNameText, last);
        type(signUp, R.id.emailText, email);
        type(signUp, R.id.passwordText, password);
        return signUp;
    }

    /** Taps Sign up and checks the one field error the form then shows. */
    private static void refused(SignUpActivity signUp, int layout, int message) {
        click(signUp, R.id.sign_up_button_view);
        // String.valueOf turns a missing error into "null", so a field without an error fails with
        // a readable comparison instead of a NullPointerException.
        assertEquals(signUp.getString(message), String.valueOf(((TextInputLayout) signUp.findViewById(layout)).getError()));
    }

    @Test
    public void signUpCreatesTheUserWhoThenSignsIn() {
        StandInServer server = server();
        SignUpActivity signUp = fill("Mira", "Patel", "mira@example.com", "mira-pass1");
        type(signUp, R.id.numberText, "9800012345");
        type(signUp, R.id.couponCodeText, "WELCOME10");
        pick(signUp, R.id.countryText, "countries", "India");
        pick(signUp, R.id.currencyText, "currencies", "Indian Rupee");
        assertEquals("Indian Rupee", text(signUp, R.id.currencyText));
        click(signUp, R.id.sign_up_button_view);
        toast("Thank You! Please check your email for a verification link and verify your account details.");
        Store.User mira = server.store().userByEmail("mira@example.com");
        assertEquals("India INR 9800012345 WELCOME10", mira.country + " " + mira.currency + " " + mira.mobile + " " + mira.coupon);

        // After the thank-you toast the form starts SignInActivity, and the new credentials reach
        // Home showing the first and last name.
        SignInActivity signIn = next(signUp, SignInActivity.class);
        type(signIn, R.id.emailView, "mira@example.com");
        type(signIn, R.id.passwordView, "mira-pass1");
        click(signIn, R.id.sign_in_button_view);
        HomeActivity home = next(signIn, HomeActivity.class);
        waitUntil(() -> text(home, R.id.userNameView).equals("Mira Patel"));
    }

    @Test
    public void signUpOpenedAgainOffersEachCountryAndCurrencyOnce() {
        // The first screen is discarded and only the second is checked, so lists filled by the
        // earlier launch must not be added to again. Each picker must hold exactly 11 rows, and
        // the tag is used as the failure message.
        launch(SignUpActivity.class);
        SignUpActivity signUp = launch(SignUpActivity.class);
        // Both pickers are opened before either one is looked up by tag on the same fragment
        // manager.
        click(signUp, R.id.countryText);
        click(signUp, R.id.currencyText);
        for (String tag : new String[] {"countries", "currencies"}) {
            DialogFragment picker = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag(tag);
            assertEquals(tag, 11, ((ListView) picker.getDialog().findViewById(R.id.listView)).getCount());
        }
    }

    @Test
    public void theFormChecksEachFieldInTurnAndAUsedAddressShowsTheServerMessage() {
        StandInServer server = server();
        // Starts with all four text fields empty and fills them one at a time, so each refused
        // call checks that the first field still invalid, in form order, carries the error.
        SignUpActivity signUp = fill("", "", "", "");
        refused(signUp, R.id.firstNameLayout, R.string.error_field);
        type(signUp, R.id.firstNameText, "Asha");
        refused(signUp, R.id.lastNameLayout, R.string.error_field);
        type(signUp, R.id.lastNameText, "Rao");
        refused(signUp, R.id.emailLayout, R.string.error_input_email);
        type(signUp, R.id.emailText, "asha@example");
        refused(signUp, R.id.emailLayout, R.string.error_valid_email);
        type(signUp, R.id.emailText, "asha@example.com");
        refused(signUp, R.id.passwordLayout, R.string.error_input_password);
        type(signUp, R.id.passwordText, "asha-pass2");
        refused(signUp, R.id.countryLayout, R.string.error_select_country);
        pick(signUp, R.id.countryText, "countries", "Singapore");
        refused(signUp, R.id.currencyLayout, R.string.error_select_currency);
        // None of the seven refused submissions reached /mobile/signUp.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/mobile/signUp")));

        pick(signUp, R.id.currencyText, "currencies", "Singapore Dollar");
        click(signUp, R.id.sign_up_button_view);
        // The address already belongs to a user, so the server refuses it; the screen still moves
        // on to SignInActivity, and the Store keeps its 4 users with none added.
        toast("Email already registered");
        next(signUp, SignInActivity.class);
        assertEquals(4, server.store().users.size());
    }
}
