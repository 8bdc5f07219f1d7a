/*
 * Shows the BODY text extra of the Intent that started this screen in a single padded TextView
 * built in code, with no layout file.
 */
package com.obvitia.notification;

import android.os.Bundle;
import android.widget.TextView;

import com.obvitia.base.BaseActivity;

/**
 * Opened from a push notification: shows the message's BODY extra.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView body = new TextView(this);
        // The padding is 48 pixels on every side; setPadding takes pixels, not dp.
        body.setPadding(48, 48, 48, 48);
        body.setText(getIntent().getStringExtra("BODY"));
        setContentView(body);
    }
}
