/*
 * Tests the about tab of HomeActivity under Robolectric against StubBackend, which setUp starts
 * before each test with its failure flags cleared. openAbout builds the home screen, taps the
 * about tab, and runs the main looper so the fragment is attached. The tests cover a signed-in
 * load that shows the text and image and opens the image large, a failing backend that leads to
 * the request_failed toast, and an offline start.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
public class AboutTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Backend.start sets failing and silent back to false, so a flag set by one test does not
        // carry over to the next.
        Backend.start();
    }

    Activity openAbout() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_about).performClick();
        // Idling the looper runs the posted fragment commit, so the about views exist before the
        // tests look them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void showsTheTextAndImageAndOpensItLarge() throws Exception {
        // Signing in first puts a session token and a follower id into the preferences before the
        // fragment sends its request.
        Backend.signIn();
        Activity home = openAbout();
        TextView text = (TextView) home.findViewById(R.id.about_us);
        ImageView image = (ImageView) home.findViewById(R.id.about_image);
        // Network replies arrive on other threads, so waitFor keeps idling the looper until the
        // text and the progress layout have changed.
        Backend.waitFor(() -> text.getText().toString().startsWith("The county committee shares"));
        Backend.waitFor(() -> home.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.getVisibility());

        image.performClick();
        // The tap on the image should show a dialog, and the latest dialog is taken to be that
        // one.
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        ((android.view.ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(large.isShowing());
    }

    @Test
    public void saysSoWhenTheRequestFails() throws Exception {
        // This is set after setUp has cleared it, so only this test gets failing replies.
        StubBackend.failing = true;
        openAbout();
        // The toast is checked only after the latest dialog has closed.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysWhenThereIsNoImage() {
        // With no active network, isOnline is false from the moment the tab opens.
        Backend.goOffline();
        Activity home = openAbout();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.about_image).performClick();
        assertEquals("Image Not Available", ShadowToast.getTextOfLatestToast());
    }
}
