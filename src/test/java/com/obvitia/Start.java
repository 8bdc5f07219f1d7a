package com.obvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obvitia.database.DateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as its host would: the stub backend, then the launcher activity SplashScreen.
 * Run with {@code mvn test -Dtest=Start}; its name keeps it out of {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("SplashScreen started " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        DateSet dateSet = new DateSet(app);
        List<String> countries = dateSet.COUNTRY(), states = dateSet.STATE(), codes = dateSet.CODE();
        for (int i = 0; i < states.size(); i++) {
            System.out.println(countries.get(i) + " / " + states.get(i) + " / " + codes.get(i));
        }
    }
}
