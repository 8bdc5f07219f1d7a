/*
 * Checks SkipUserHome's tabs. It opens with Eventfragment in the container and the events tab
 * selected. Tapping the about tab swaps in Aboutfragment and deselects the events tab.
 */
package com.obvitia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvitia.fragment.Aboutfragment;
import com.obvitia.fragment.Eventfragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void skippedUsersHomeHostsEventsAndAbout() {
        Activity home = Robolectric.buildActivity(SkipUserHome.class).setup().get();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof Eventfragment);
        assertTrue(home.findViewById(R.id.tab_events).isSelected());
        home.findViewById(R.id.tab_about).performClick();
        // The fragment change is posted to the main looper, so idling it runs the change before
        // the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof Aboutfragment);
        assertFalse(home.findViewById(R.id.tab_events).isSelected());
    }
}
