/*
 * Builds the signed-in home screen with two tabs, the events list and the about page, and shows
 * one tab's fragment at a time in the container view. onCreate wires both tabs to onClick and then
 * calls onClick itself with the events tab, so the events list is the first screen shown. Each
 * click marks only the tapped tab as selected and replaces whatever fragment the container held.
 */
package com.obvitia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvitia.base.BaseActivity;
import com.obvitia.fragment.Aboutfragment;
import com.obvitia.fragment.Eventfragment;

/**
 * Home of a signed-in user: two tabs, the events list and the about page.
 */
public class HomeActivity extends BaseActivity {

    TextView tab_events, tab_about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tab_events = (TextView) findViewById(R.id.tab_events);
        tab_about = (TextView) findViewById(R.id.tab_about);
        tab_events.setOnClickListener(this);
        tab_about.setOnClickListener(this);
        // Calling onClick directly picks the events tab and loads its fragment before the user
        // taps anything.
        onClick(tab_events);
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.tab_about:
                fragment = Aboutfragment.newInstance("About");
                break;
            // Any id other than the about tab, the events tab included, falls through to the
            // events fragment.
            default:
                fragment = Eventfragment.newInstance("Events");
                break;
        }
        tab_events.setSelected(v == tab_events);
        tab_about.setSelected(v == tab_about);
        // replace removes the fragment currently in the container, so the two tab fragments never
        // stack on top of each other.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
