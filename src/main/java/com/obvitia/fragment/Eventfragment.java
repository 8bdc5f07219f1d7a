/*
 * Lists events fetched from the server and lets the user narrow them with a search box.
 * onCreateView reads the stored credentials and location and stamps the request date, then
 * intilize binds the views, sends GET_EVENT when online, and hooks up the search box and a
 * one-time fade-in. A reply whose ReturnMessage contains success is parsed into Events objects in
 * arrayList, which is reversed and handed to a new Event_Adapter; an empty list shows the
 * no-events panel instead. Typing in the search box filters through that adapter once it exists.
 */
package com.obvitia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.R;
import com.obvitia.Setter_Getter.Events;
import com.obvitia.adapter.Event_Adapter;
import com.obvitia.base.BaseFragment;
import com.obvitia.common.Shaved_shared_preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eventfragment extends BaseFragment {

    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Null until a reply with at least one event arrives; the search watcher checks for this
     * before filtering.
     */
    Event_Adapter event_adapter;
    LinearLayoutManager layoutManager;

    EditText search;
    RecyclerView rec_event;
    LinearLayout event_linear,no_events;

    /**
     * Set once per view in onCreateView and sent as RequestDate.
     */
    String CURRENT_DATE = "";
    String EncryptedSessionToken = "";
    String EncryptedFollowerId = "";
    String Latitude = "";
    String Longitude = "";

    /**
     * Filled by the response handler and then given to the adapter, which receives this same list.
     */
    ArrayList<Events> arrayList;

    public Eventfragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event, container, false);
        shaved_shared_preferences = new Shaved_shared_preferences(getActivity());

        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedFollowerId = shaved_shared_preferences.get_EncryptedFollowerId();
        Latitude = shaved_shared_preferences.get_Latitude();
        Longitude = shaved_shared_preferences.get_Longitude();

        Log.e("events_get_lat","-"+Latitude);
        Log.e("events_get_lng","-"+Longitude);

        // A new list per view, so each rebuilt view starts empty before GET_EVENT appends to it.
        arrayList = new ArrayList<Events>();
        arrayList.clear();

        // Captured once when the view is built, so RequestDate is that moment, not the send time.
        // The format is MM-dd-yyyy on a 12-hour clock with an AM/PM marker, in English digits and
        // marker whatever the phone's language.
        CURRENT_DATE = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(new Date());
        // Runs after the credentials, location and date are set, because it may start the request
        // whose parameters read them.
        intilize(v);
        return v;
    }

    private void intilize(View v) {
        search = (EditText)v.findViewById(R.id.search);

        rec_event = (RecyclerView)v.findViewById(R.id.rec_event);
        event_linear = (LinearLayout)v.findViewById(R.id.event_linear);
        no_events = (LinearLayout)v.findViewById(R.id.no_events);

        // Checked once; when offline the panels keep their layout visibility and nothing retries
        // the request.
        if (AppController.getInstance().isOnline()) {
            GET_EVENT();
        } else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done key is consumed, after hiding the keyboard; other actions return
                // false so their default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased with the device locale before being passed on, so the adapter always
                // gets the query in lower case.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter exists only once events have arrived.
                if (event_adapter != null) {
                    event_adapter.filter(text);
                }
                // Hides the keyboard once the box is cleared, for example after the last character
                // is deleted.
                if (text.length() == 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fade in the list items one after another
        ViewTreeObserver observer = rec_event.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself at the first pre-draw, so the fade runs once and only for the
                // rows present at that draw; rows the adapter adds later appear without it. The
                // third row, i = 2, waits 100 ms and is fully shown at 600 ms.
                rec_event.getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < rec_event.getChildCount(); i++) {
                    View v = rec_event.getChildAt(i);
                    v.setAlpha(0.0f);
                    v.animate().alpha(1.0f)
                            .setDuration(500)
                            .setStartDelay(i * 50)
                            .start();
                }
                // Returning true lets this frame go on to draw.
                return true;
            }
        });

    }

    private void GET_EVENT() {

        baseActivity.startProgressDialog();

        String REQUEST_URL = "https://portal.example/apis/1/user/getevents";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("events_get_", response.toString());
                try {
                    JSONObject user_data = new JSONObject(response);
                    String ReturnCode = "";
                    String ReturnMessage = "";

                    if (user_data.has("ReturnCode")) {
                        ReturnCode = user_data.getString("ReturnCode");
                    }
                    if (user_data.has("ReturnMessage")) {
                        ReturnMessage = user_data.getString("ReturnMessage");
                    }
                    // Success is decided by the message alone, through a case-sensitive substring
                    // test: a message such as fetched successfully passes, while one reading only
                    // Success does not.
                    if (ReturnMessage.contains("success")) {
                        if (user_data.has("eventApiModel")) {
                            JSONArray event_list = user_data.getJSONArray("eventApiModel");
                            if (event_list != null) {
                                for (int i = 0; i < event_list.length(); i++) {
                                    JSONObject jsonObject = event_list.getJSONObject(i);
                                    // getString throws JSONException when an event lacks any of
                                    // these keys; the loop stops there and the adapter setup
                                    // further down is skipped, so no list appears and the catch
                                    // only prints the trace, while events parsed before it remain
                                    // in arrayList.
                                    String EventId = jsonObject.getString("EventId");
                                    String Title = jsonObject.getString("Title");
                                    String Content = jsonObject.getString("Content");
                                    String Location = jsonObject.getString("Location");
                                    String EventDate = jsonObject.getString("EventDate");
                                    String EventTime = jsonObject.getString("EventTime");
                                    String InvitationType = jsonObject.getString("InvitationType");
                                    String EventDayLeft = jsonObject.getString("EventDayLeft");


                                    Events events = new Events();
                                    events.setEventId(EventId);
                                    events.setTitle(Title);
                                    events.setContent(Content);
                                    events.setLocation(Location);
                                    events.setEventDate(EventDate);
                                    events.setEventTime(EventTime);
                                    events.setInvitationType(InvitationType);
                                    events.setEventDayLeft(EventDayLeft);

                                    arrayList.add(events);
                                }
                            }

                            // Reverses in place, so the last event the server sent shows first:
                            // server order A, B, C becomes C, B, A.
                            Collections.reverse(arrayList);
                            // The layout manager is set only on this path, which is also the only
                            // path that adds events to arrayList.
                            layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rec_event.setLayoutManager(layoutManager);
                            baseActivity.stopProgressDialog();
                        }
                    }
                    // Runs whatever the message said, so a failed reply with no events shows the
                    // no-events panel without showing ReturnMessage.
                    if (arrayList.size() > 0) {
                        no_events.setVisibility(View.GONE);
                        event_linear.setVisibility(View.VISIBLE);
                        // The adapter is created only here, so when the reply has no events,
                        // event_adapter stays null and typing in the search box filters nothing.
                        event_adapter = new Event_Adapter(arrayList, getActivity());
                        rec_event.setAdapter(event_adapter);
                    } else {
                        no_events.setVisibility(View.VISIBLE);
                        event_linear.setVisibility(View.GONE);
                    }
                    baseActivity.stopProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the catch as well, so the dialog is always told to stop.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows the no-events panel; event_linear keeps whatever
                // visibility it had.
                no_events.setVisibility(View.VISIBLE);
                baseActivity.stopProgressDialog();
                Toast.makeText(baseActivity, baseActivity.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> prms = new HashMap<String, String>();

                prms.put("FollowerId", "" + EncryptedFollowerId);
                prms.put("SessionToken", "" + EncryptedSessionToken);
                prms.put("RequestDate", "" + CURRENT_DATE);
                prms.put("Latitude", "" + Latitude);
                prms.put("Longitude", "" + Longitude);
                Log.e("evebtssss", "--" + prms.keySet());
                return prms;
            }
        };

        // Arguments are the timeout in ms, the maximum retries and the backoff multiplier. The one
        // retry may repeat the POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Stores text under the key text in the arguments, which the framework keeps when it recreates
     * the fragment through the empty constructor.
     */
    public static Eventfragment newInstance(String text) {
        Eventfragment f = new Eventfragment();
        Bundle b = new Bundle();
        b.putString("text", text);
        f.setArguments(b);
        return f;
    }

}
