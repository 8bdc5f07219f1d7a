/*
 * Runs HomeActivity against the test backend and checks the events list. When signed in, the list
 * holds the coming events, with the past one dropped and the last one received first. The search
 * box filters the list, and tapping a row opens the details screen with every field as an extra.
 * Without a session the no-events view shows, and a failed request also shows it with the
 * request-failed toast.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitia.activity.Events_Details_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void listsComingEventsNewestFirstSearchesAndOpensOne() throws Exception {
        // Signing in first is the only difference from showsNoEventsWhenTheBackendRefuses, which
        // builds the same screen without it and expects the no-events view.
        Backend.signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rec_event);
        // The adapter is set only once the events arrive, so the test polls for it.
        Backend.waitFor(() -> list.getAdapter() != null);
        // The past event of the data is left out; the last one received comes first
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.event_linear).getVisibility());
        // A view holder exists only after the RecyclerView has laid out, so the test waits for row
        // 0 before reading its title.
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Town hall", ((TextView) row.findViewById(R.id.tv_event_title)).getText().toString());

        EditText search = (EditText) home.findViewById(R.id.search);
        // Text changes filter the list at once and ignore case. "VOTER" leaves 1 of the 3 events,
        // and clearing the text restores all 3.
        search.setText("VOTER");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // The filter changes caused a new layout, so the test waits for row 0 again before
        // clicking it.
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Events_Details_Activity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("ID"));
        assertEquals("Town hall", details.getStringExtra("TITLE"));
        assertEquals("Questions for our candidates.", details.getStringExtra("Content"));
        assertEquals("Jan 20, 2099", details.getStringExtra("EventDate"));
        assertEquals("11:00 AM", details.getStringExtra("EventTime"));
        assertEquals("Public", details.getStringExtra("InvitationType"));
        assertEquals("40 Park Ave, Paramus, NJ 07652", details.getStringExtra("Location"));
        // Day_Left is the count of days from today to 20 Jan 2099. It is computed here so the
        // assertion holds on whatever day the test runs.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 1, 20))),
                details.getStringExtra("Day_Left"));

        // Turning the phone gives the search text back before the events come
        search.setText("VOTER");
        // The test has no assertion after this. It passes as long as recreating the activity with
        // a search text set, before events arrive again, throws nothing.
        controller.recreate();
    }

    @Test
    public void showsNoEventsWhenTheBackendRefuses() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> home.findViewById(R.id.no_events).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.event_linear).getVisibility());
    }

    @Test
    public void saysSoWhenTheRequestFails() throws Exception {
        // With the stub failing, the test waits for the no-events view, then expects the dialog
        // closed and the request-failed toast.
        StubBackend.failing = true;
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> home.findViewById(R.id.no_events).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }
}
