/*
 * Opens the event details screen with the intent extras the event list sends. It checks how the
 * title, agenda, location and days left are shown. It also checks the calendar intent built from
 * the date and time extras, and that the address is copied to the clipboard.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvitia.activity.Events_Details_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the title and the days-left value vary, the two inputs whose display rules these tests
     * cover; the date, time and location stay fixed.
     */
    Activity open(String title, String dayLeft) {
        Intent intent = new Intent(app, Events_Details_Activity.class).putExtra("ID", "3").putExtra("TITLE", title)
                .putExtra("Content", "Reorganisation.").putExtra("EventDate", "Nov 05, 2030").putExtra("EventTime", "06:30 PM")
                .putExtra("Day_Left", dayLeft).putExtra("InvitationType", "Members").putExtra("Location", "25 River Rd, Teaneck");
        return Robolectric.buildActivity(Events_Details_Activity.class, intent).setup().get();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEventAndItsDaysLeft() {
        Activity details = open("county meeting", "12");
        // "county meeting" is shown as "County meeting", with its first letter capitalised. The
        // agenda gets a leading space, and the location gets a "Location: " prefix.
        assertEquals("County meeting", text(details, R.id.tv_event_title));
        assertEquals(" Reorganisation.", text(details, R.id.agenda));
        assertEquals("Location: 25 River Rd, Teaneck", text(details, R.id.event_location));
        assertEquals("12", text(details, R.id.day_left));
        assertEquals("Days Left", text(details, R.id.dayleft));

        // The one-letter title "m" is shown unchanged. A value of "0" days turns the label into
        // "Today" and hides the count view.
        details = open("m", "0");
        assertEquals("m", text(details, R.id.tv_event_title));
        assertEquals("Today", text(details, R.id.dayleft));
        assertEquals(View.GONE, details.findViewById(R.id.day_left).getVisibility());
    }

    @Test
    public void addsToTheCalendarAndCopiesTheAddress() throws Exception {
        Activity details = open("county meeting", "12");
        details.findViewById(R.id.add_calendar).performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("County meeting", calendar.getStringExtra("title"));
        // GregorianCalendar months start at 0, so 10 is November. "Nov 05, 2030" at "06:30 PM"
        // becomes 18:30 in the default zone. The end time is 60000 ms, one minute, after the
        // start, and no rrule extra is set.
        long begin = new GregorianCalendar(2030, 10, 5, 18, 30).getTimeInMillis();
        assertEquals(begin, calendar.getLongExtra("beginTime", 0));
        assertEquals(begin + 60000, calendar.getLongExtra("endTime", 0));
        assertFalse(calendar.hasExtra("rrule"));

        // The clipboard gets the bare location, without the "Location: " prefix shown on screen.
        details.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("25 River Rd, Teaneck", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address Copied", ShadowToast.getTextOfLatestToast());
    }
}
