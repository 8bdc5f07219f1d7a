/*
 * Drives the login screen against the test backend. A good login must store the profile and
 * session in shared preferences and open HomeActivity asking for the profile. Bad input must put
 * errors on the fields. A refused login must leave the user logged out, offline login must only
 * show a toast, and the back button must open the dashboard.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.obvitia.activity.DashBord_Activity;
import com.obvitia.activity.Login_Activity;
import com.obvitia.common.Shaved_shared_preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    Application app = RuntimeEnvironment.getApplication();
    Login_Activity login;
    /**
     * A nanoTime suffix gives each test instance a new address, so the backend does not refuse the
     * signup as an email already registered.
     */
    String email = "lee" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test gets a new Login_Activity, built after the backend is started.
        login = Robolectric.buildActivity(Login_Activity.class).setup().get();
    }

    EditText field(int id) {
        return (EditText) login.findViewById(id);
    }

    /**
     * Field errors are set as soon as the button is clicked. The backend's answer comes later,
     * which is why callers poll for its result.
     */
    void logIn(String email, String password) {
        field(R.id.email).setText(email);
        field(R.id.pass).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void storesTheProfileAndOpensHome() throws Exception {
        // The account is created straight on the backend, so only the login path is under test.
        // The response also gives the EncryptedFollowerId that login should store.
        JSONObject signedUp = Backend.post("signup", "FirstName", "Lee", "Email", email, "Password", "secret123", "IsSkip", "false");
        logIn(email, "secret123");
        Intent[] home = new Intent[1];
        // A lambda cannot assign a local variable, so the one-slot array keeps the intent taken
        // inside the poll.
        Backend.waitFor(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals("openProfile", home[0].getStringExtra("openProfile1"));
        Shaved_shared_preferences stored = new Shaved_shared_preferences(app);
        // A user_login of 1 marks a logged-in user. The longitude falls back to "0.00", and the
        // raw preferences hold the name, email and password as entered.
        assertEquals(1, stored.get_user_login());
        assertEquals(signedUp.getJSONObject("UserDetail").getString("EncryptedFollowerId"), stored.get_EncryptedFollowerId());
        assertEquals("0.00", stored.get_Longitude());
        android.content.SharedPreferences raw = app.getSharedPreferences("Shaved_shared_preferences", 0);
        assertEquals("Lee", raw.getString("FirstName", ""));
        assertEquals(email, raw.getString("Email", ""));
        assertEquals("secret123", raw.getString("Password", ""));
    }

    @Test
    public void showsFieldErrorsARefusalAndOffline() throws Exception {
        // Empty fields get the "required" messages. Then "lee@example" and the five-letter "short"
        // are rejected as invalid.
        logIn("", "");
        assertEquals(login.getString(R.string.email), field(R.id.email).getError().toString());
        assertEquals(login.getString(R.string.pass), field(R.id.pass).getError().toString());
        logIn("lee@example", "short");
        assertEquals(login.getString(R.string.invalid_email), field(R.id.email).getError().toString());
        assertEquals(login.getString(R.string.invalid_pass), field(R.id.pass).getError().toString());

        // This test never signed the email up, so the backend's refusal is shown as a toast and
        // user_login stays 0.
        logIn(email, "wrongpass1");
        Backend.waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new Shaved_shared_preferences(app).get_user_login());

        // Offline, the toast appears right after the click, without waiting for any answer.
        Backend.goOffline();
        logIn(email, "secret123");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        // No earlier call in this test took a started intent. The null after the dashboard
        // therefore shows that no other screen, such as home after the refused login, was started.
        login.findViewById(R.id.menu_back).performClick();
        assertEquals(DashBord_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
