/*
 * Drives the dashboard's skip, sign-up and login buttons under Robolectric against the test
 * backend. Skip must replace any stored profile with an anonymous session that the backend
 * accepts, then open SkipUserHome. When the backend never answers, skip must close its dialog,
 * show the request-failed toast and open nothing. Sign up and login open their own screens, and
 * offline sign up only shows a toast.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obvitia.activity.DashBord_Activity;
import com.obvitia.activity.Login_Activity;
import com.obvitia.activity.SignUp_Activity;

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
public class DashBordTest {

    /**
     * The Robolectric application; its shadow records the intents of started activities, which
     * nextScreen reads.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Returns the class name of the next recorded started activity, or null when there is none.
     * Robolectric removes each intent it returns, so repeated calls walk through the starts one by
     * one.
     */
    String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void skipStoresAnAnonymousSessionAndOpensItsHome() throws Exception {
        // Fills in a name, an email and a logged-in flag first, so the assertions show that skip
        // overwrites them with empty strings and 0.
        android.content.SharedPreferences stored = app.getSharedPreferences("Shaved_shared_preferences", Context.MODE_PRIVATE);
        stored.edit().putString("FirstName", "Ann").putString("Email", "ann@example.com").putInt("user_login", 1).apply();
        DashBord_Activity dashboard = Robolectric.buildActivity(DashBord_Activity.class).setup().get();
        dashboard.findViewById(R.id.skip).performClick();
        // Skip finishes only after the backend answers, so the test polls until SkipUserHome is
        // the next started screen instead of asserting right after the click.
        Backend.waitFor(() -> SkipUserHome.class.getName().equals(nextScreen()));
        assertFalse(stored.getString("EncryptedSessionToken", "").isEmpty());
        assertEquals("true", stored.getString("Skip", ""));
        assertEquals("", stored.getString("FirstName", null));
        assertEquals("", stored.getString("Email", null));
        assertEquals("0.00", stored.getString("Latitude", ""));
        assertEquals(0, stored.getInt("user_login", -1));
        // The stored session is one that the backend knows
        assertEquals("1", Backend.post("validateemail", "SessionToken", stored.getString("EncryptedSessionToken", ""),
                "FollowerId", stored.getString("EncryptedFollowerId", "")).getString("ReturnCode"));
    }

    @Test
    public void skipGivesUpOnABackendThatDoesNotAnswer() throws Exception {
        // With the stub set silent, the test waits until the progress dialog is no longer showing.
        // It then expects the request-failed toast and no started screen.
        StubBackend.silent = true;
        DashBord_Activity dashboard = Robolectric.buildActivity(DashBord_Activity.class).setup().get();
        dashboard.findViewById(R.id.skip).performClick();
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen());
    }

    @Test
    public void signUpAndLogInOpenTheirScreens() {
        DashBord_Activity dashboard = Robolectric.buildActivity(DashBord_Activity.class).setup().get();
        dashboard.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(SignUp_Activity.class.getName(), nextScreen());
        dashboard = Robolectric.buildActivity(DashBord_Activity.class).setup().get();
        dashboard.findViewById(R.id.btn_login).performClick();
        assertEquals(Login_Activity.class.getName(), nextScreen());

        // Offline, skip and sign up only tell so
        Backend.goOffline();
        // Earlier nextScreen calls already took the sign-up and login intents, so null here means
        // the offline click started nothing.
        dashboard = Robolectric.buildActivity(DashBord_Activity.class).setup().get();
        dashboard.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen());
    }
}
