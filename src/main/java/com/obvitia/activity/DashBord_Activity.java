/*
 * Entry screen with three choices: continue as a guest, sign up or log in. The guest path posts a
 * signup request with every profile field empty, IsSkip set to "true" and this device's ID, push
 * token and type. When the server answers ReturnCode "1", it blanks the stored profile in
 * Shaved_shared_preferences, keeps the session token, follower id, notification flags, skip flag
 * and email-verified flag from the reply, and then opens SkipUserHome. Sign-up and login replace
 * this screen with their own activities. onCreate fills DeviceId and DeviceToken before any tap
 * can happen, and getParams reads them when Volley builds the request body.
 */
package com.obvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.R;
import com.obvitia.SkipUserHome;
import com.obvitia.base.BaseActivity;
import com.obvitia.common.Shaved_shared_preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBord_Activity extends BaseActivity {


    TextView skip, text, btn_sign_up, btn_login;

    String TAG = DashBord_Activity.class.getSimpleName();


    Shaved_shared_preferences shaved_shared_preferences;

    String ISDCode = "+1";

    /**
     * Sent as the IsSkip form value by getParams. The onResponse callback declares a local of the
     * same name, so the value parsed from the reply never changes this field.
     */
    String IsSkip = "true";


    /**
     * Stays empty if reading the push token throws. If the call returns null instead, the "" +
     * DeviceToken in getParams sends the text "null".
     */
    String DeviceToken = "";
    /**
     * Fixed platform label, sent as the DeviceType form value.
     */
    String DeviceType = "Android";
    String DeviceId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dash_bord_);

        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        // ANDROID_ID from the secure settings, sent later as the DeviceId form value.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A failure here is logged and swallowed, so the screen still opens with an empty token.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("SETDeviceId", "--" + DeviceId);
        Log.e("SETDeviceToken", "--" + DeviceToken);

        intialize();
    }

    /**
     * Binds the four views and makes this activity the click listener for the three buttons, so
     * every tap arrives in onClick below.
     */
    private void intialize() {
        skip = (TextView) findViewById(R.id.skip);
        text = (TextView) findViewById(R.id.text);
        btn_sign_up = (TextView) findViewById(R.id.btn_sign_up);
        btn_login = (TextView) findViewById(R.id.btn_login);
        // The label text is fixed in code, not taken from resources.
        text.setText("\"Bergendemocrats\"");
        skip.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    /**
     * Guest and sign-up taps check connectivity first and show a toast when offline; the login tap
     * navigates without that check.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.skip:
                if (AppController.getInstance().isOnline()) {
                    // No navigation happens here; the screen changes only after the server reply
                    // is handled.
                    SEND_SERVER_REGISTER();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_sign_up:
                if (AppController.getInstance().isOnline()) {
                    intent = new Intent(getApplicationContext(), SignUp_Activity.class);
                    startActivity(intent);
                    // finish() drops this screen from the back stack, so Back from the next screen
                    // doesn't return here; the transition override follows so the new screen
                    // slides in with the given animations.
                    finish();
                    overridePendingTransition(R.anim.up, R.anim.up_);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_login:
                intent = new Intent(getApplicationContext(), Login_Activity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.up, R.anim.up_);
                break;

        }
    }

    /**
     * Registers the device as a guest. A progress dialog opens before the request is queued, and
     * each outcome closes it: success, server refusal, a reply that isn't the expected JSON, and a
     * network error.
     */
    private void SEND_SERVER_REGISTER() {
        startProgressDialog();
        // POST to the signup endpoint; getParams below builds the body and the listener that
        // follows handles the reply.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.signup-service.example/apis/1/user/signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response carries the session token, so only its size is logged
                        Log.e("asm_DashResponse-", "length " + response.toString().length());
                        try {
                            // A reply that isn't a JSON object throws here and lands in the catch,
                            // so the dialog closes at the end and nothing is stored.
                            JSONObject user_data = new JSONObject(response);
                            // Each value starts as "" so a missing key reads as empty instead of
                            // null when it is compared or stored below.
                            String ReturnCode = "";
                            String ReturnMessage = "";
                            String FirstName = "";
                            String MI = "";
                            String LastName = "";
                            String MobileNumber = "";
                            String CountryId = "";
                            String StateId = "";
                            String CityName = "";
                            String AddressLine1 = "";
                            String AddressLine2 = "";
                            String Zipcode = "";
                            String EncryptedSessionToken = "";
                            String EncryptedFollowerId = "";
                            String IsHeadlineNotify = "";
                            String IsNewsNotify = "";
                            String IsEventNotify = "";
                            String IsSkip = "";
                            String IsEmailVerified = "";
                            String BirthMonth = "";
                            String BirthDayName = "";
                            String Accupation = "";
                            String ISDCode = "";
                            String Employer = "";
                            String AddressId = "";
                            String Latitude = "";
                            String Longitude = "";
                            String ProfilePic = "";
                            // Without a ReturnCode key the code stays "" and the reply is treated
                            // as a refusal.
                            if (user_data.has("ReturnCode")) {
                                ReturnCode = user_data.getString("ReturnCode");
                            }
                            if (user_data.has("ReturnMessage")) {
                                ReturnMessage = user_data.getString("ReturnMessage");
                            }
                            // Only the text "1" counts as success (case is ignored); for example
                            // "0" or an absent code goes to the else branch and shows
                            // ReturnMessage.
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // getJSONObject throws if UserDetail is missing or not an object;
                                // the catch below logs it, nothing is stored and the screen stays
                                // put.
                                JSONObject jsonObject = user_data.getJSONObject("UserDetail");
                                if (jsonObject.has("FirstName")) {
                                    FirstName = jsonObject.getString("FirstName");
                                }
                                if (jsonObject.has("MI")) {
                                    MI = jsonObject.getString("MI");
                                }
                                if (jsonObject.has("LastName")) {
                                    LastName = jsonObject.getString("LastName");
                                }
                                if (jsonObject.has("MobileNumber")) {
                                    MobileNumber = jsonObject.getString("MobileNumber");
                                }
                                if (jsonObject.has("CountryId")) {
                                    CountryId = jsonObject.getString("CountryId");
                                }
                                if (jsonObject.has("StateId")) {
                                    StateId = jsonObject.getString("StateId");
                                }
                                if (jsonObject.has("CityName")) {
                                    CityName = jsonObject.getString("CityName");
                                }
                                if (jsonObject.has("AddressLine1")) {
                                    AddressLine1 = jsonObject.getString("AddressLine1");
                                }
                                if (jsonObject.has("AddressLine2")) {
                                    AddressLine2 = jsonObject.getString("AddressLine2");
                                }
                                if (jsonObject.has("Zipcode")) {
                                    Zipcode = jsonObject.getString("Zipcode");
                                }
                                if (jsonObject.has("EncryptedSessionToken")) {
                                    EncryptedSessionToken = jsonObject.getString("EncryptedSessionToken");
                                }
                                if (jsonObject.has("EncryptedFollowerId")) {
                                    EncryptedFollowerId = jsonObject.getString("EncryptedFollowerId");
                                }
                                if (jsonObject.has("IsHeadlineNotify")) {
                                    IsHeadlineNotify = jsonObject.getString("IsHeadlineNotify");
                                }
                                if (jsonObject.has("IsNewsNotify")) {
                                    IsNewsNotify = jsonObject.getString("IsNewsNotify");
                                }
                                if (jsonObject.has("IsEventNotify")) {
                                    IsEventNotify = jsonObject.getString("IsEventNotify");
                                }
                                if (jsonObject.has("IsSkip")) {
                                    IsSkip = jsonObject.getString("IsSkip");
                                }
                                if (jsonObject.has("ISDCode")) {
                                    ISDCode = jsonObject.getString("ISDCode");
                                }
                                if (jsonObject.has("IsEmailVerified")) {
                                    IsEmailVerified = jsonObject.getString("IsEmailVerified");
                                }
                                if (jsonObject.has("BirthMonth")) {
                                    BirthMonth = jsonObject.getString("BirthMonth");
                                }
                                if (jsonObject.has("BirthDayName")) {
                                    BirthDayName = jsonObject.getString("BirthDayName");
                                }
                                if (jsonObject.has("Accupation")) {
                                    Accupation = jsonObject.getString("Accupation");
                                }
                                if (jsonObject.has("Employer")) {
                                    Employer = jsonObject.getString("Employer");
                                }
                                if (jsonObject.has("AddressId")) {
                                    AddressId = jsonObject.getString("AddressId");
                                }
                                if (jsonObject.has("Latitude")) {
                                    Latitude = jsonObject.getString("Latitude");
                                }
                                if (jsonObject.has("Longitude")) {
                                    Longitude = jsonObject.getString("Longitude");
                                }
                                if (jsonObject.has("ProfilePic")) {
                                    ProfilePic = jsonObject.getString("ProfilePic");
                                }
                                // The stored profile is reset to a logged-out guest: login flag 0,
                                // skip flag "true" and every personal field blank. Writing blanks
                                // replaces whatever an earlier login left in these keys.
                                shaved_shared_preferences.set_user_login(0);
                                shaved_shared_preferences.set_Skip("true");
                                shaved_shared_preferences.set_Profile("");
                                shaved_shared_preferences.set_Email("");
                                shaved_shared_preferences.set_Password("");
                                shaved_shared_preferences.set_FirstName("");
                                shaved_shared_preferences.set_MName("");
                                shaved_shared_preferences.set_LastName("");
                                shaved_shared_preferences.set_MobileNumber("");
                                shaved_shared_preferences.set_CountryId("");
                                shaved_shared_preferences.set_StateId("");
                                shaved_shared_preferences.set_CityName("");
                                shaved_shared_preferences.set_AddressLine1("");
                                shaved_shared_preferences.set_AddressLine2("");
                                shaved_shared_preferences.set_Zipcode("");
                                // These values come from UserDetail; a key the server left out is
                                // stored as "".
                                shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
                                shaved_shared_preferences.set_EncryptedFollowerId(EncryptedFollowerId);
                                shaved_shared_preferences.set_IsHeadlineNotify(IsHeadlineNotify);
                                shaved_shared_preferences.set_IsNewsNotify(IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                                shaved_shared_preferences.set_IsSkip(IsSkip);
                                shaved_shared_preferences.set_ISDCode("");
                                shaved_shared_preferences.set_IsEmailVerified(IsEmailVerified);
                                shaved_shared_preferences.set_BirthMonth("");
                                shaved_shared_preferences.set_BirthDayName("");
                                shaved_shared_preferences.set_Accupation("");
                                shaved_shared_preferences.set_Employer("");
                                shaved_shared_preferences.set_AddressId("");
                                shaved_shared_preferences.set_Latitude("");
                                shaved_shared_preferences.set_Longitude("");
                                shaved_shared_preferences.set_Remember("");

                                // Latitude and longitude were just stored as ""; they change only
                                // when the reply holds the literal text "null", which becomes
                                // "0.00". Any other value, a real coordinate included, leaves the
                                // empty string in place.
                                if (Latitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Latitude("0.00");
                                }
                                if (Longitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Longitude("0.00");
                                }

                                // Volley delivers responses on the main thread, so this Handler
                                // posts there; SkipUserHome opens 500 ms later, and this screen
                                // finishes so Back doesn't return to it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), SkipUserHome.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                    }

                                }, 500);

                            } else {
                                // The server's own message is shown unchanged; with no
                                // ReturnMessage key the toast is empty.
                                stopProgressDialog();
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after either branch and after a JSON failure; on the parse-failure
                        // path it is the only call that closes the dialog.
                        stopProgressDialog();

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures close the dialog and say so. Nothing is stored.
                stopProgressDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley encodes this map as the form body of the POST. Profile fields are sent empty;
            // only the skip flag and the three device values carry data.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FirstName", "");
                params.put("MI", "");
                params.put("LastName", "");
                params.put("Email", "");
                params.put("Password", "");
                // Reads the activity field, which stays "true" here, not the local IsSkip inside
                // onResponse.
                params.put("IsSkip", "" + IsSkip);
                params.put("MobileNumber", "");
                params.put("ISDCode", "");

                // The "" + prefix turns a null token into the text "null" rather than a null map
                // value.
                params.put("DeviceToken", "" + DeviceToken);
                params.put("DeviceType", "" + DeviceType);
                params.put("DeviceId", "" + DeviceId);

                return params;
            }

        };
        // Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // AppController's shared queue runs the request off the main thread; the listeners above
        // run once it finishes or fails.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
