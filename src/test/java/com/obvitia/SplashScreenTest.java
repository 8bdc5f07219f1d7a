/*
 * Robolectric tests of the SplashScreen launcher activity, checking which activity it starts next
 * and what it stores on the way. Each test builds the activity through its full lifecycle, then
 * next() lets the main looper run for three seconds and takes the activity it started, if any. A
 * signed-out start must store country data and a donation URL, then open the dashboard. A
 * signed-in start opens home, asking for the profile while the address is missing, and an offline
 * start shows a toast and opens nothing.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvitia.activity.DashBord_Activity;
import com.obvitia.common.Shaved_shared_preferences;
import com.obvitia.database.DateSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * JUnit makes a new test instance for each test method, so these fields are created afresh
     * every time.
     */
    Application app = RuntimeEnvironment.getApplication();
    Shaved_shared_preferences preferences = new Shaved_shared_preferences(app);

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each call sees only launches that came after the previous call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storesCountriesAndOpensDashboardWhenSignedOut() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        DateSet dateSet = new DateSet(app);
        Backend.waitFor(() -> dateSet.STATE().size() == 8);
        assertEquals("United States", dateSet.getCountryName("1"));
        assertEquals("https://portal.example/donate", app.getSharedPreferences("Shaved_shared_preferences", 0).getString("user_donationURL", ""));
        assertEquals(DashBord_Activity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensHomeWhenSignedInAskingForAMissingAddress() {
        // The login flag stays set for the second build below, so filling in the address is the
        // only change, and that alone must drop the openProfile1 extra.
        preferences.set_user_login(1);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("openProfile", home.getStringExtra("openProfile1"));

        preferences.set_AddressLine1("1 Main St");
        preferences.set_CityName("Hackensack");
        preferences.set_Zipcode("07601");
        Robolectric.buildActivity(SplashScreen.class).setup();
        home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("openProfile1"));
    }

    @Test
    public void staysWithANoticeWhenOffline() {
        Backend.goOffline();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
