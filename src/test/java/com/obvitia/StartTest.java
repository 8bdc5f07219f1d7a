package com.obvitia;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvitia.activity.DashBord_Activity;
import com.obvitia.activity.Events_Details_Activity;
import com.obvitia.activity.Login_Activity;
import com.obvitia.activity.SignUp_Activity;
import com.obvitia.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens with its layout, views and resources. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void everyScreenOpens() {
        for (Class<? extends Activity> screen : new Class[]{SplashScreen.class, DashBord_Activity.class,
                SignUp_Activity.class, Login_Activity.class, HomeActivity.class, SkipUserHome.class, NotificationActivity.class}) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Events_Details_Activity.class)
                .putExtra("TITLE", "rally").putExtra("Day_Left", "0");
        Activity details = Robolectric.buildActivity(Events_Details_Activity.class, intent).setup().get();
        assertNotNull(((TextView) details.findViewById(R.id.tv_event_title)).getText());
    }
}
