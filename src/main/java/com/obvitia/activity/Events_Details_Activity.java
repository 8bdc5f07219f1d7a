/*
 * Shows one event passed in as intent extras: title, agenda text, date, time, days left,
 * invitation type and location. onCreate copies the extras into fields and initial() writes them
 * into the views, so the extras must be read before initial() runs. Two actions reuse those
 * fields: copying the location to the clipboard, and opening the calendar app's event editor with
 * the capitalized title and a start time parsed from the date and time strings.
 */
package com.obvitia.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitia.R;
import com.obvitia.Setter_Getter.Events;
import com.obvitia.base.BaseActivity;
import com.obvitia.common.Shaved_shared_preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Events_Details_Activity extends BaseActivity {

    TextView textViewName, agenda, date, time, invite, location, day_left, dayleft;

    ImageView menu_back, copy;

    Shaved_shared_preferences shaved_shared_preferences;

    String EncryptedSessionToken = "";
    String EncryptedFollowerId = "";

    String ID = "";

    int position = 0;

    String TITLE = "";


    ArrayList<Events> arrayList;

    String Title = "";
    String Content = "";
    String EventDate = "";
    String Day_Left = "";
    String EventTime = "";
    String InvitationType = "";
    String Location = "";


    LinearLayout add_calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events__details_);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedFollowerId();
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key. initial() calls methods on Title and
        // Day_Left, so those two extras must be present, while a missing text extra only shows up
        // as "null" after concatenation.
        ID = intent.getStringExtra("ID");

        Title = intent.getStringExtra("TITLE");
        Content = intent.getStringExtra("Content");
        EventDate = intent.getStringExtra("EventDate");
        EventTime = intent.getStringExtra("EventTime");
        Day_Left = intent.getStringExtra("Day_Left");
        InvitationType = intent.getStringExtra("InvitationType");
        Location = intent.getStringExtra("Location");

        initial();

    }

    private void initial() {
        textViewName = (TextView) findViewById(R.id.tv_event_title);
        agenda = (TextView) findViewById(R.id.agenda);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        invite = (TextView) findViewById(R.id.invite);
        location = (TextView) findViewById(R.id.event_location);
        day_left = (TextView) findViewById(R.id.day_left);
        dayleft = (TextView) findViewById(R.id.dayleft);
        menu_back = (ImageView) findViewById(R.id.menu_back);

        menu_back.setOnClickListener(this);

        add_calendar = (LinearLayout) findViewById(R.id.add_calendar);
        copy = (ImageView) findViewById(R.id.copy);

        add_calendar.setOnClickListener(this);
        copy.setOnClickListener(this);
        // The first letter is upper-cased and the rest kept, so "town hall" becomes "Town hall". A
        // one-letter title is used unchanged. An empty one leaves TITLE as "" and the view
        // untouched, and the calendar title is then empty too.
        if (!Title.equalsIgnoreCase("")) {
            if (Title.length() > 1) {
                TITLE = Title.substring(0, 1).toUpperCase() + Title.substring(1);
                textViewName.setText(TITLE);
            } else {
                TITLE = Title;
                textViewName.setText(TITLE);
            }
        }
        agenda.setText(" " + Content);
        date.setText(" " + EventDate);
        time.setText(" " + EventTime);
        invite.setText(" " + InvitationType);
        location.setText("Location: " + Location);
        // A count of "0" replaces the number with the word "Today"; any other text, for example
        // "3", is shown beside the "Days Left" label.
        if (Day_Left.equalsIgnoreCase("0")) {
            dayleft.setText("Today");
            day_left.setVisibility(View.GONE);
            dayleft.setVisibility(View.VISIBLE);
        } else {
            dayleft.setText("Days Left");
            day_left.setText(Day_Left);
            dayleft.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.add_calendar:
                // Date and time are joined with one space before parsing. The date must hold the
                // month abbreviation, day and year, and the time must hold hours, minutes and
                // AM/PM, as the pattern below expects.
                String date_time = EventDate + " " + EventTime;
                Log.e("date_time", "--" + date_time);
                long startMillis = 0;
                long endMillis = 0;
                // EventDate and EventTime must match this pattern once joined with a space, in
                // English whatever the phone's language. If parsing fails, the calendar isn't opened.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
                try {
                    Date date = sdf.parse(date_time);
                    startMillis = date.getTime();
                    // The same string is parsed twice, so start and end are equal before the
                    // minute is added below.
                    Date enddate = sdf.parse(date_time);
                    endMillis = enddate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Event Time Not Available", Toast.LENGTH_LONG).show();
                    break;
                }

                // ACTION_EDIT with the calendar event type opens the calendar app's editor, so the
                // user still saves the event there. beginTime and endTime are the extra keys the
                // calendar reads for the times in milliseconds.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", startMillis);
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                // The end is set one minute after the parsed time.
                intent.putExtra("endTime", endMillis + DateUtils.MINUTE_IN_MILLIS);
                intent.putExtra("title", "" + TITLE
                );
                startActivity(intent);

                break;

            case R.id.copy:

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the bare location goes to the clipboard, without the "Location: " prefix
                // shown on screen; the clip label is empty.
                ClipData clip = ClipData.newPlainText("", Location);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Address Copied", Toast.LENGTH_LONG).show();

                break;

        }
    }

    /**
     * Back behaves as usual; the toolbar arrow reaches it through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
