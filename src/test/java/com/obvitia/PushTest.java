/*
 * Delivers push data by starting MyFirebaseMessagingService with an intent whose extras are the
 * message fields. The service must post notification 1 with the title and body. A tap on it opens
 * NotificationActivity carrying the type, body and id, and that screen shows the body as text.
 */
package com.obvitia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obvitia.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postsTheMessageAndItsTapOpensIt() throws Exception {
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("title", "Rally tonight").putExtra("Body", "Meet at 7 PM.")
                .putExtra("Type", "event");
        // The 0 and 1 are the start flags and the start id passed to the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Rally tonight", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meet at 7 PM.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Sending the content PendingIntent does what a tap does; Robolectric records the activity
        // it starts.
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("event", tapped.getStringExtra("TYPE"));
        android.app.Activity opened = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        // The body is read from the first child of the activity's content view, which is expected
        // to be a TextView.
        TextView shown = (TextView) ((android.view.ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Meet at 7 PM.", shown.getText().toString());
    }

    @Test
    public void aSecondMessageOpensItself() throws Exception {
        // Each message gets its own ID and google.message_id. Notification 1 must then carry the
        // later one: its body and ID "41", which is "4" + 1.
        String[] bodies = {"Meet at 7 PM.", "Polls open at 6 AM."};
        for (int i = 0; i < bodies.length; i++) {
            Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("Body", bodies[i])
                    .putExtra("ID", "4" + i).putExtra("google.message_id", "0:1700000000%" + i);
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(1).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals("Polls open at 6 AM.", tapped.getStringExtra("BODY"));
        assertEquals("41", tapped.getStringExtra("ID"));
    }
}
