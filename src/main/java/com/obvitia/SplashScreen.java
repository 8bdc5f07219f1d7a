/*
 * Shows a styled welcome text for three seconds, then moves on to the next screen while refreshing
 * shared reference data in parallel. onCreate resets two stored preferences, builds the spanned
 * text and calls OPEN_APP. When the device is online, OPEN_APP schedules the navigation on handler
 * and starts FETCH_COMMON_DATA, whose response stores a donation URL and rebuilds the country and
 * state table in DateSet. Navigation does not wait for that fetch. When offline, a toast is shown
 * and nothing is scheduled, so the splash stays up.
 */
package com.obvitia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.activity.DashBord_Activity;
import com.obvitia.base.BaseActivity;
import com.obvitia.common.Shaved_shared_preferences;
import com.obvitia.database.DateSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity {
    String TAG = SplashScreen.class.getName();
    int SPLASH_TIME = 3000;
    /**
     * Read once in onCreate; only the value 1 leads to HomeActivity, any other value leads to
     * DashBord_Activity.
     */
    int login = 0;
    TextView text_splash;
    /**
     * Created on the main thread, so the delayed Runnable runs there and may start activities;
     * onDestroy clears it.
     */
    Handler handler = new Handler();
    Shaved_shared_preferences shaved_shared_preferences;
    DateSet dataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        login = shaved_shared_preferences.get_user_login();
        // Both values are reset on every launch; the donation URL is filled again only if the
        // common-data response carries donationURL, so after a failed fetch it stays empty.
        shaved_shared_preferences.set_Skip("false");
        shaved_shared_preferences.set_user_donationURL("");
        text_splash = findViewById(R.id.text_splash);
        dataset = new DateSet(getApplicationContext());
        int color = getResources().getColor(R.color.black);

        int color_ = getResources().getColor(R.color.colorPrimary);

        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color);
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(color_);
        String stringOne = "Welcome to the official\napp of Democratic Committee\nof Bergen County for\nsharing updates.";
        SpannableStringBuilder longDescription = new SpannableStringBuilder();
        longDescription.append(stringOne);
        // Offsets index into stringOne, whose lines start at 0, 24, 52 and 73: offset 31 is the D
        // opening the second line's third word and 67 is the last letter of the third line's third
        // word, so fcs2 and bold stop after that word. Editing the text means recomputing every
        // offset.
        longDescription.setSpan(fcs1, 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(fcs2, 30, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(new StyleSpan(Typeface.BOLD),
                30, 68,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts at 66, inside the coloured range, so "ty" carries two colour spans. A span of its
        // own, as setting fcs1 again would move it off 0–29.
        longDescription.setSpan(new ForegroundColorSpan(color), 66, longDescription.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_splash.setText(longDescription);
        text_splash.setMovementMethod(LinkMovementMethod.getInstance());
        OPEN_APP();
    }

    private void OPEN_APP() {
        // isOnline is checked once and this class has no retry, so coming online later does not
        // move past the splash.
        if (AppController.getInstance().isOnline()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (login == 1) {
                        String CityName = shaved_shared_preferences.get_CityName();
                        String AddressLine1 = shaved_shared_preferences.get_AddressLine1();
                        String Zipcode = shaved_shared_preferences.get_Zipcode();
                        // Comparing with "" is an emptiness test; any one blank address field adds
                        // the openProfile1 extra to the HomeActivity intent.
                        if (AddressLine1.equalsIgnoreCase("") || CityName.equalsIgnoreCase("") || Zipcode.equalsIgnoreCase("")) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            intent.putExtra("openProfile1", "openProfile");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                        }


                    } else {
                        Intent intent = new Intent(getApplicationContext(), DashBord_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                        finish();
                    }
                }
            }, SPLASH_TIME);
            // Queued right after scheduling, so the request runs during the three-second delay;
            // nothing here cancels it, so its callbacks can run after the splash has finished.
            FETCH_COMMON_DATA();
        } else {
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void FETCH_COMMON_DATA() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/apis/1/user/getcommondata", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("asm_common" + TAG + "-Response", response.toString());
                try {
                    JSONObject user_data = new JSONObject(response);
                    String ReturnCode = "", ReturnMessage = "";
                    // A missing ReturnCode stays empty, which takes the else branch and shows
                    // ReturnMessage, or an empty toast when that is missing too.
                    if (user_data.has("ReturnCode")) {
                        ReturnCode = user_data.getString("ReturnCode");
                    }
                    if (user_data.has("ReturnMessage")) {
                        ReturnMessage = user_data.getString("ReturnMessage");
                    }
                    // Saved before ReturnCode is checked, so a response with a failing code that
                    // still carries donationURL updates the preference.
                    if (user_data.has("donationURL")) {
                        shaved_shared_preferences.set_user_donationURL(user_data.getString("donationURL"));
                    }
                    if (ReturnCode.equalsIgnoreCase("1")) {
                        if (user_data.has("Countries")) {
                            // The table is cleared only when a Countries array is present and
                            // before any parsing; if a later getString or getJSONArray throws on a
                            // missing key, the catch keeps the rows inserted so far and the rest
                            // are lost.
                            dataset.delall();
                            JSONArray Countries = user_data.getJSONArray("Countries");
                            if (Countries != null) {
                                for (int i = 0; i < Countries.length(); i++) {
                                    JSONObject jsonObject = Countries.getJSONObject(i);
                                    String CountryName = jsonObject.getString("CountryName");
                                    String ISDCode = jsonObject.getString("ISDCode");
                                    String CountryId_ = jsonObject.getString("CountryId");
                                    JSONArray States = jsonObject.getJSONArray("States");
                                    if (States != null) {
                                        for (int j = 0; j < States.length(); j++) {
                                            JSONObject jsonObject1 = States.getJSONObject(j);
                                            String StateName = jsonObject1.getString("StateName");
                                            String StateId = jsonObject1.getString("StateId");
                                            Log.e("asm" + TAG, "CountryName " + CountryName + "--StateName " + StateName);
                                            // One row per state, repeating its country's id, name
                                            // and ISD code; a country with an empty States array
                                            // adds no row. Example: two countries with 3 and 0
                                            // states give 3 rows.
                                            dataset.insertRecord(CountryId_,CountryName,StateId,StateName,ISDCode);
                                        }
                                    }


                                }

                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "" + ReturnMessage,
                                Toast.LENGTH_LONG).show();
                    }
                    stopProgressDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                stopProgressDialog();
            }

        }, new

                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs once the retry policy gives up; the table is left as it was, while
                        // the donation URL stays blank from onCreate.
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Leaving the splash early, with back for instance, cancels the start of the next screen.
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
