/*
 * Logs the user in from an email and password form. LOGIN_SERVER checks both fields and the
 * network, then SEND_SERVER_LOGIN posts a form through the shared Volley queue. When ReturnCode is
 * "1", the UserDetail object is copied key by key into Shaved_shared_preferences, the login flag
 * is set to 1, and HomeActivity opens. Any other reply shows the server's ReturnMessage. The
 * progress dialog is shown before the request and hidden by both the success and the error
 * listener.
 */
package com.obvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvitia.App.AppController;
import com.obvitia.HomeActivity;
import com.obvitia.R;
import com.obvitia.base.BaseActivity;
import com.obvitia.common.Shaved_shared_preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with email and password. On success the profile is stored as sign-up stores it, and
 * the user is kept signed in.
 */
public class Login_Activity extends BaseActivity {
    String TAG = Login_Activity.class.getName();
    ImageView menu_back;
    TextView btn_login;
    EditText email, password;
    /**
     * These are fields, not locals, because getParams reads them later, when Volley builds the
     * request body. LOGIN_SERVER sets them before the request is queued.
     */
    String EMAIL = "", PASSWORD = "";
    Shaved_shared_preferences shaved_shared_preferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    /**
     * DeviceToken stays "" if the Firebase call in onCreate throws, and DeviceId is filled from
     * ANDROID_ID.
     */
    String DeviceToken = "", DeviceType = "Android", DeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        // Any exception from fetching the push token is caught and printed, so the screen still
        // opens without a token.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        DeviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        menu_back = (ImageView) findViewById(R.id.menu_back);
        btn_login = (TextView) findViewById(R.id.btn_login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.pass);
        menu_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the login button are handled; clicks on any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.btn_login:
                LOGIN_SERVER();
                break;
        }
    }

    private void LOGIN_SERVER() {
        // Every check runs even after one has failed, so the email and password errors can show at
        // the same time. Any single failure sets the flag to true.
        Boolean BOL = false;
        EMAIL = email.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the eight characters. "abc" gets
        // invalid_pass, while "12345678" passes.
        PASSWORD = password.getText().toString();
        if (EMAIL.equalsIgnoreCase("")) {
            email.setError(getString(R.string.email));
            BOL = true;
        } else if (!EMAIL.matches(emailPattern)) {
            email.setError(getString(R.string.invalid_email));
            BOL = true;
        }
        if (PASSWORD.equalsIgnoreCase("")) {
            password.setError(getString(R.string.pass));
            BOL = true;
        } else if (PASSWORD.length() < 8) {
            password.setError(getString(R.string.invalid_pass));
            BOL = true;
        }
        // The request is sent only when no check failed and a network is connected. When offline
        // there is only a toast and nothing is sent.
        if (!BOL) {
            if (AppController.getInstance().isOnline()) {
                SEND_SERVER_LOGIN();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void SEND_SERVER_LOGIN() {
        // The dialog is not cancelable, so it stays on screen until one of the listeners below
        // hides it.
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/login",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "-Response-", "length " + response.length());
                        try {
                            // A body that is not JSON throws here. The catch below prints the
                            // error, shows no toast, and still hides the dialog.
                            JSONObject user_data = new JSONObject(response);
                            // A missing key reads "" and a JSON null reads "null", as has/getString give
                            if (user_data.optString("ReturnCode").equalsIgnoreCase("1")) {
                                // A reply without UserDetail throws here, before any value is
                                // stored, so the stored profile keeps its previous contents.
                                JSONObject jsonObject = user_data.getJSONObject("UserDetail");
                                shaved_shared_preferences.set_Profile(jsonObject.optString("ProfilePic"));
                                // Email and password come from what the user typed, not from the
                                // reply.
                                shaved_shared_preferences.set_Email(EMAIL);
                                shaved_shared_preferences.set_Password(PASSWORD);
                                shaved_shared_preferences.set_FirstName(jsonObject.optString("FirstName"));
                                shaved_shared_preferences.set_MName(jsonObject.optString("MI"));
                                shaved_shared_preferences.set_LastName(jsonObject.optString("LastName"));
                                shaved_shared_preferences.set_MobileNumber(jsonObject.optString("MobileNumber"));
                                shaved_shared_preferences.set_CountryId(jsonObject.optString("CountryId"));
                                shaved_shared_preferences.set_StateId(jsonObject.optString("StateId"));
                                shaved_shared_preferences.set_CityName(jsonObject.optString("CityName"));
                                shaved_shared_preferences.set_AddressLine1(jsonObject.optString("AddressLine1"));
                                shaved_shared_preferences.set_AddressLine2(jsonObject.optString("AddressLine2"));
                                shaved_shared_preferences.set_Zipcode(jsonObject.optString("Zipcode"));
                                shaved_shared_preferences.set_EncryptedSessionToken(jsonObject.optString("EncryptedSessionToken"));
                                shaved_shared_preferences.set_EncryptedFollowerId(jsonObject.optString("EncryptedFollowerId"));
                                shaved_shared_preferences.set_IsHeadlineNotify(jsonObject.optString("IsHeadlineNotify"));
                                shaved_shared_preferences.set_IsNewsNotify(jsonObject.optString("IsNewsNotify"));
                                shaved_shared_preferences.set_IsEventNotify(jsonObject.optString("IsEventNotify"));
                                shaved_shared_preferences.set_IsSkip(jsonObject.optString("IsSkip"));
                                shaved_shared_preferences.set_ISDCode(jsonObject.optString("ISDCode"));
                                shaved_shared_preferences.set_IsEmailVerified(jsonObject.optString("IsEmailVerified"));
                                shaved_shared_preferences.set_BirthMonth(jsonObject.optString("BirthMonth"));
                                shaved_shared_preferences.set_BirthDayName(jsonObject.optString("BirthDayName"));
                                shaved_shared_preferences.set_Accupation(jsonObject.optString("Accupation"));
                                shaved_shared_preferences.set_Employer(jsonObject.optString("Employer"));
                                shaved_shared_preferences.set_AddressId(jsonObject.optString("AddressId"));
                                String Latitude = jsonObject.optString("Latitude");
                                String Longitude = jsonObject.optString("Longitude");
                                // Only the text "null" is replaced with "0.00". A missing
                                // coordinate reads "" and is stored as "".
                                shaved_shared_preferences.set_Latitude(Latitude.equalsIgnoreCase("null") ? "0.00" : Latitude);
                                shaved_shared_preferences.set_Longitude(Longitude.equalsIgnoreCase("null") ? "0.00" : Longitude);
                                shaved_shared_preferences.set_Remember("");
                                // Shaved_shared_preferences reads 0 for this flag until it is set,
                                // so writing 1 marks the user as signed in.
                                shaved_shared_preferences.set_user_login(1);

                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                // The check reads back the values just written. apply updates the
                                // in-memory copy at once, so the new values are already visible.
                                // If the address line, city or zip code is empty, the home screen
                                // gets the openProfile1 extra.
                                if (shaved_shared_preferences.get_AddressLine1().equalsIgnoreCase("") || shaved_shared_preferences.get_CityName().equalsIgnoreCase("") || shaved_shared_preferences.get_Zipcode().equalsIgnoreCase("")) {
                                    intent.putExtra("openProfile1", "openProfile");
                                }
                                startActivity(intent);
                                // Finishing the activity removes the login screen, so Back from
                                // the home screen does not return here.
                                finish();
                                overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                            } else {
                                // Prefixing "" turns a missing message into empty text for the
                                // toast.
                                Toast.makeText(getApplicationContext(), "" + user_data.optString("ReturnMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on a network failure or an error status. The dialog is
                        // hidden before the generic failure toast is shown.
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the POST body and sends the map as form fields.
                // Appending "" turns a null value into the text "null".
                Map<String, String> params = new HashMap<>();
                params.put("Email", EMAIL + "");
                params.put("Password", PASSWORD + "");
                params.put("DeviceToken", DeviceToken + "");
                params.put("DeviceType", DeviceType + "");
                params.put("DeviceId", DeviceId + "");
                return params;
            }

        };
        // The timeout, retry count and backoff multiplier are set explicitly to Volley's default
        // values.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // AppController creates the shared queue the first time a request is added.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always opens DashBord_Activity and finishes this screen, instead of returning to
        // whatever screen was below it.
        Intent intent = new Intent(getApplicationContext(), DashBord_Activity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.down, R.anim.down_);
    }
}
