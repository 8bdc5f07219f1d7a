/*
 * Drives the sign-up screen against the test backend. It covers field checks and live formatting
 * of the names and mobile, the password visibility toggle, and the terms tick. It also covers the
 * country codes loaded into the picker and a full signup that stores the profile and opens
 * HomeActivity. A failed request and a taken email must each show a toast and open nothing.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.obvitia.activity.SignUp_Activity;
import com.obvitia.common.MaterialSpinner1;
import com.obvitia.common.Shaved_shared_preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The Robolectric application, used to read started activities and the stored preferences.
     */
    Application app = RuntimeEnvironment.getApplication();
    SignUp_Activity signUp;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test gets a new SignUp_Activity, built after the backend is started.
        signUp = Robolectric.buildActivity(SignUp_Activity.class).setup().get();
    }

    EditText field(int id) {
        return (EditText) signUp.findViewById(id);
    }

    /**
     * Fills every field with valid values except the email and mobile, which the caller passes in.
     * The terms box is left unticked.
     */
    void fill(String email, String mobile) {
        field(R.id.fname).setText("Ann");
        field(R.id.lname).setText("Lee");
        field(R.id.email).setText(email);
        field(R.id.mobile).setText(mobile);
        field(R.id.pass).setText("secret123");
        field(R.id.cpass).setText("secret123");
    }

    void create() {
        signUp.findViewById(R.id.btn_create).performClick();
    }

    @Test
    public void checksEachField() {
        // On an empty form, the first name, email, password and confirm fields get "required"
        // errors. Mobile gets no error, so it is optional.
        create();
        assertEquals(signUp.getString(R.string.first), field(R.id.fname).getError().toString());
        assertEquals(signUp.getString(R.string.email), field(R.id.email).getError().toString());
        assertEquals(signUp.getString(R.string.pass), field(R.id.pass).getError().toString());
        assertEquals(signUp.getString(R.string.cpass), field(R.id.cpass).getError().toString());
        assertNull(field(R.id.mobile).getError());

        // "20155" is rejected as a mobile, and "other" differs from "short", giving the no-match
        // error on the confirm field.
        field(R.id.fname).setText("Ann");
        field(R.id.email).setText("ann@example");
        field(R.id.mobile).setText("20155");
        field(R.id.pass).setText("short");
        field(R.id.cpass).setText("other");
        create();
        assertEquals(signUp.getString(R.string.invalid_email), field(R.id.email).getError().toString());
        assertEquals(signUp.getString(R.string.invalid_mobile), field(R.id.mobile).getError().toString());
        assertEquals(signUp.getString(R.string.invalid_pass), field(R.id.pass).getError().toString());
        assertEquals(signUp.getString(R.string.match_pass), field(R.id.cpass).getError().toString());
    }

    @Test
    public void formatsNamesMobileAndPassword() {
        // Names drop spaces and digits as they are typed: "An n" becomes "Ann" and "Lee7" becomes
        // "Lee". A ten-digit mobile is shown as "(201) 555-0123".
        field(R.id.fname).setText("An n");
        assertEquals("Ann", field(R.id.fname).getText().toString());
        field(R.id.lname).setText("Lee7");
        assertEquals("Lee", field(R.id.lname).getText().toString());
        field(R.id.mobile).setText("2015550123");
        assertEquals("(201) 555-0123", field(R.id.mobile).getText().toString());

        // The eye icon toggles: the first click shows the password, the second hides it again.
        signUp.findViewById(R.id.img_show_psw).performClick();
        assertTrue(field(R.id.pass).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        signUp.findViewById(R.id.img_show_psw).performClick();
        assertTrue(field(R.id.pass).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void needsTheTermsTicked() {
        // With the terms unticked, create only shows a toast and starts no screen.
        fill("terms@example.com", "");
        create();
        assertEquals("Please Agree to Terms and Condition.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signsUpWithThePickedCountryCodeAndOpensHome() throws Exception {
        MaterialSpinner1 picker = (MaterialSpinner1) signUp.findViewById(R.id.spinner_code);
        // The codes arrive from the backend, so the test waits for the adapter. It expects 4
        // entries, row 1 "+1 Canada" and a default of "+1"; clicking row 2 sets "+44".
        Backend.waitFor(() -> picker.getAdapter() != null);
        SpinnerAdapter codes = picker.getAdapter();
        assertEquals(4, codes.getCount());
        assertEquals("+1 Canada", ((android.widget.TextView) codes.getView(1, null, picker).findViewById(R.id.tv_id)).getText().toString());
        assertEquals("+1", field(R.id.code).getText().toString());
        codes.getView(2, null, picker).performClick();
        assertEquals("+44", field(R.id.code).getText().toString());

        String email = "ann" + System.nanoTime() + "@example.com";
        fill(email, "2015550123");
        signUp.findViewById(R.id.img_check_tc).performClick();
        create();
        Intent[] home = new Intent[1];
        // Each poll takes one recorded start. Starts of other screens are dropped until
        // HomeActivity's appears.
        Backend.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                home[0] = next;
            }
            return home[0] != null;
        });
        assertEquals("openProfile", home[0].getStringExtra("openProfile1"));
        Shaved_shared_preferences stored = new Shaved_shared_preferences(app);
        assertFalse(stored.get_EncryptedSessionToken().isEmpty());
        assertEquals("0.00", stored.get_Latitude());
        android.content.SharedPreferences raw = app.getSharedPreferences("Shaved_shared_preferences", 0);
        assertEquals(email, raw.getString("Email", ""));
        assertEquals("Ann", raw.getString("FirstName", ""));
        // The stored mobile is the bare digits, not the formatted text in the field. The stored
        // ISD code is the picked "+44".
        assertEquals("2015550123", raw.getString("MobileNumber", ""));
        assertEquals("+44", raw.getString("ISDCode", ""));
        assertEquals("A verification mail has been sent to " + email + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysSoWhenTheRequestFails() throws Exception {
        MaterialSpinner1 picker = (MaterialSpinner1) signUp.findViewById(R.id.spinner_code);
        Backend.waitFor(() -> picker.getAdapter() != null);
        // Failure is switched on only after the picker has its adapter, so the signup request is
        // the one that fails, not the code load.
        StubBackend.failing = true;
        fill("fails@example.com", "");
        signUp.findViewById(R.id.img_check_tc).performClick();
        create();
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(signUp.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheRefusalOfATakenEmail() throws Exception {
        String email = "taken" + System.nanoTime() + "@example.com";
        // The email is registered straight on the backend, so the screen's signup gets the
        // "already registered" refusal and opens nothing.
        Backend.post("signup", "Email", email, "Password", "secret123", "IsSkip", "false");
        fill(email, "");
        signUp.findViewById(R.id.img_check_tc).performClick();
        create();
        Backend.waitFor(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
