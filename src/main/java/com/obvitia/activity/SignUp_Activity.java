/*
 * Runs a sign-up screen that collects a new user's names, email, optional mobile number and
 * password, checks them on the device, and posts them with device identifiers to a signup
 * endpoint. onCreate looks up the views through intilize, then set_data fills the country-code
 * spinner from dateSet; when dateSet yields empty lists it calls FETCH_COMMON_DATA, which stores
 * countries and states and calls set_data again. The create button runs REGISTER_SERVER, which
 * validates every field and calls SEND_SERVER_REGISTER only when the terms box is ticked and the
 * device is online. A successful signup stores the returned profile in Shaved_shared_preferences,
 * starts SEND_SERVER_VERIFICATION and opens HomeActivity 500 ms later. The upper-case String
 * fields are shared state: REGISTER_SERVER writes them and the request's getParams reads them.
 */
package com.obvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.obvitia.common.MaterialSpinner1;
import com.obvitia.common.Shaved_shared_preferences;
import com.obvitia.database.DateSet;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for startProgressDialog and stopProgressDialog, and for being a
 * View.OnClickListener, since btn_create and menu_back register this activity and reach the
 * onClick override below.
 */
public class SignUp_Activity extends BaseActivity {
    /**
     * Log calls prefix this class name with "asm".
     */
    String TAG = SignUp_Activity.class.getName();
    MaterialSpinner1 spinner_code;
    TextView btn_create;
    ImageView menu_back, img_show_psw, img_show_cpsw, img_check_tc;
    EditText fname, mname, lname, email, mobile, password, cpassword, code;
    /**
     * REGISTER_SERVER copies the form into these fields, and getParams reads them later. IsSkip is
     * sent as "false". COUNTRY_CODE starts as "+1", a spinner row replaces it, and it is cleared
     * when no mobile number is given.
     */
    String FNAME = "", MNAME = "", LNAME = "", EMAIL = "", MOBILE = "", PASSWORD = "", CPASSWORD = "", ISDCode = "+1", IsSkip = "false", COUNTRY_CODE = "+1";
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * All three start true in intilize, and each toggle listener flips one of them. bultc true
     * means the terms box is unticked, so REGISTER_SERVER goes on only when it is false. bulpsw
     * and bulpsww true mean their password field is masked.
     */
    Boolean bultc, bulpsw, bulpsww;
    TextView tv_tc;
    DateSet dateSet;
    /**
     * Parallel lists for the spinner: index i of arraylist is the ISD code and index i of
     * counry_list is the country name of the same row, so they must grow together.
     */
    ArrayList<String> arraylist, counry_list;
    /**
     * With TAP_DELAY, this makes the code field ignore a tap that comes 1000 ms or less after the
     * last accepted one.
     */
    private long lastTappedTimeInMillis = 0;
    long TAP_DELAY = 1000;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-zA-Z0-9._-]+";
    /**
     * DeviceToken comes from FirebaseInstanceId in onCreate and DeviceId from ANDROID_ID. Both go
     * out with the signup request.
     */
    String DeviceToken = "", DeviceType = "Android", DeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_);

        // Any exception from getToken is printed and the screen carries on with DeviceToken
        // unchanged. If getToken returns null, getParams sends the text "null" because it appends
        // "" to the field.
        try {
            DeviceToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both helpers take the application context, so they do not hold a reference to this
        // activity.
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
        dateSet = new DateSet(getApplicationContext());
        // This runs on every creation, before set_data first reads COUNTRYID() and CODE().
        dateSet.delall();
        DeviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("DeviceId", "--" + DeviceId);

        // The lists must exist before set_data appends to them and hands them to the spinner
        // adapter.
        arraylist = new ArrayList<String>();
        counry_list = new ArrayList<String>();
        arraylist.clear();
        counry_list.clear();
        // intilize must come first, because set_data writes into code and spinner_code, which
        // intilize looks up.
        intilize();
        set_data();
    }

    private void intilize() {
        bultc = true;
        bulpsw = true;
        bulpsww = true;
        spinner_code = (MaterialSpinner1) findViewById(R.id.spinner_code);
        code = (EditText) findViewById(R.id.code);
        img_show_psw = (ImageView) findViewById(R.id.img_show_psw);
        img_show_cpsw = (ImageView) findViewById(R.id.img_show_cpsw);
        btn_create = (TextView) findViewById(R.id.btn_create);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        fname = (EditText) findViewById(R.id.fname);
        mname = (EditText) findViewById(R.id.mname);
        lname = (EditText) findViewById(R.id.lname);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.pass);
        cpassword = (EditText) findViewById(R.id.cpass);
        // This must come after fname, mname and lname are found, because validation attaches
        // watchers to them.
        validation();
        btn_create.setOnClickListener(this);
        menu_back.setOnClickListener(this);
        tv_tc = (TextView) findViewById(R.id.tv_tc);
        img_check_tc = (ImageView) findViewById(R.id.img_check_tc);
        // Runs after mobile is found, because the formatter attaches to it.
        set_mobile_format();

        // Each tap flips bultc and swaps the image, so the box is ticked exactly when bultc is
        // false.
        img_check_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bultc) {
                    img_check_tc.setImageResource(R.drawable.checkbox_selected);
                    bultc = false;
                } else {
                    img_check_tc.setImageResource(R.drawable.uncheck);
                    bultc = true;
                }
            }
        });
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it. The setSelection call puts the cursor back at the end after the transformation
        // changes.
        img_show_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bulpsw) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                    img_show_psw.setImageResource(R.drawable.eye);
                    bulpsw = false;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                    img_show_psw.setImageResource(R.drawable.hide_view);
                    bulpsw = true;
                }
            }
        });

        // Same show/hide toggle as above, for the confirm field, driven by bulpsww.
        img_show_cpsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bulpsww) {
                    cpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cpassword.setSelection(cpassword.getText().length());
                    img_show_cpsw.setImageResource(R.drawable.eye);
                    bulpsww = false;
                } else {
                    cpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cpassword.setSelection(cpassword.getText().length());
                    img_show_cpsw.setImageResource(R.drawable.hide_view);
                    bulpsww = true;
                }
            }
        });
        // dark_blue colours the two link phrases and black colours the "and" between them.
        int color = getResources().getColor(R.color.dark_blue);
        int color_ = getResources().getColor(R.color.black);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color);
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(color);
        ForegroundColorSpan fcs3 = new ForegroundColorSpan(color_);

        SpannableStringBuilder longDescription = new SpannableStringBuilder();
        longDescription.append("I agree to app's Terms & Conditions and Privacy Policy.");
        // Opens the terms page through an ACTION_VIEW intent, which is handled by whatever app
        // claims that link.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/about/termsandcondition"));
                startActivity(browserIntent);
            }
        };
        // Opens the privacy page the same way as span1.
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/about/privacypolicy"));
                startActivity(browserIntent);
            }
        };
        // 17..35 is "Terms & Conditions", 36..39 is "and", 40..end-1 is "Privacy Policy"
        longDescription.setSpan(span1, 17, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // length() - 1 is 54 for this 55-character sentence, so the span stops before the final
        // period. Editing the sentence means moving every hard-coded offset in this block.
        longDescription.setSpan(span2, 40, longDescription.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(fcs1, 17, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(new UnderlineSpan(), 17, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(new StyleSpan(Typeface.BOLD), 17, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(fcs3, 36, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(fcs2, 40, longDescription.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(new UnderlineSpan(), 40, longDescription.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        longDescription.setSpan(new StyleSpan(Typeface.BOLD), 40, longDescription.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tc.setText(longDescription);
        // ClickableSpan.onClick only receives taps when the TextView has LinkMovementMethod.
        // Without it, the text would show its styling but the links would do nothing.
        tv_tc.setMovementMethod(LinkMovementMethod.getInstance());
        // A tap on the code field opens the spinner's list instead of editing the field.
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap always passes, since lastTappedTimeInMillis starts at 0. After an
                // accepted tap at time T, a tap at T+600 ms is ignored and one at T+1200 ms is
                // accepted.
                if (System.currentTimeMillis() - lastTappedTimeInMillis > TAP_DELAY) {
                    lastTappedTimeInMillis = System.currentTimeMillis();
                    // The Handler posts to the main looper, so performClick runs 5 ms later, after
                    // the current click has been handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinner_code.performClick();

                        }
                    }, 5);
                }
            }
        });
    }

    /**
     * Formats the mobile field as "(555) 123-4567" while the user types. The watcher extends
     * PhoneNumberFormattingTextWatcher but overrides all three callbacks without calling super, so
     * only the formatting below is applied.
     */
    private void set_mobile_format() {
        mobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            // cursorComplement is the cursor's distance from the end of the text. backspacingFlag
            // records whether the last edit removed characters. editedFlag marks the nested
            // callback that mobile.setText triggers.
            private int cursorComplement;
            private boolean backspacingFlag = false;

            private boolean editedFlag = false;



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // For example, with "(555) 12" and the cursor at the end, this is 0, so the cursor
                // lands at the end again after reformatting.
                cursorComplement = s.length() - mobile.getSelectionStart();


                // When more characters are replaced than inserted, the edit is a deletion. No
                // reformatting happens then, so the user can delete the punctuation.
                if (count > after) {
                    backspacingFlag = true;
                } else {
                    backspacingFlag = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps digits only, so "(555) 1234" becomes "5551234".
                String  phone = s.toString().replaceAll("[^\\d]", "");

                if (!editedFlag) {



                    // Checks from most digits to fewest. For 6 or more digits, "555123" becomes
                    // "(555) 123-" and "5551234" becomes "(555) 123-4". For 3 to 5 digits, the
                    // next branch turns "555" into "(555) " and "5551" into "(555) 1". With fewer
                    // than 3 digits the text is left alone.
                    if (phone.length() >= 6 && !backspacingFlag) {

                        editedFlag = true;


                        String ans = "(" + phone.substring(0, 3) + ") " +

                                phone.substring(3, 6) + "-" +
                                phone.substring(6);


                        // setText calls this watcher again from inside this method. The editedFlag
                        // set just above sends that nested call to the else branch, so the text is
                        // not formatted twice.
                        mobile.setText(ans);

                        // Puts the cursor back at the same distance from the end that it had
                        // before the edit.
                        mobile.setSelection(mobile.getText().length() - cursorComplement);


                    } else if (phone.length() >= 3 && !backspacingFlag) {

                        editedFlag = true;

                        String ans = "(" + phone.substring(0, 3) + ") " +

                                phone.substring(3);

                        mobile.setText(ans);


                        mobile.setSelection(mobile.getText().length() - cursorComplement);


                    }

                } else {

                    // This is the nested call caused by setText. Clearing the flag here lets the
                    // user's next edit be formatted.
                    editedFlag = false;



                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the views registered with setOnClickListener(this) in intilize.
        switch (v.getId()) {

            case R.id.menu_back:
                // Opens DashBord_Activity and finishes this screen. Calling
                // overridePendingTransition after finish sets the animation for this exit.
                Intent intent = new Intent(getApplicationContext(), DashBord_Activity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.down, R.anim.down_);
                break;

            case R.id.btn_create:
                REGISTER_SERVER();
                break;
        }
    }

    /**
     * BOL collects failures so that every invalid field shows its error on the same tap, rather
     * than stopping at the first one. Nothing is sent unless BOL stays false.
     */
    private void REGISTER_SERVER() {
        Boolean BOL = false;
        FNAME = fname.getText().toString();
        MNAME = mname.getText().toString();
        LNAME = lname.getText().toString();
        // Only mobile and email are trimmed. Names and passwords are kept exactly as typed,
        // including any surrounding spaces.
        MOBILE = mobile.getText().toString().trim();
        EMAIL = email.getText().toString().trim();
        PASSWORD = password.getText().toString();
        CPASSWORD = cpassword.getText().toString();
        if (FNAME.equalsIgnoreCase("")) {
            fname.setError(getString(R.string.first));
            BOL = true;
        }
        if (EMAIL.equalsIgnoreCase("")) {
            email.setError(getString(R.string.email));
            BOL = true;
        } else if (!EMAIL.matches(emailPattern)) {
            email.setError(getString(R.string.invalid_email));
            BOL = true;
        }
        // The mobile number is optional, so an empty field passes. Otherwise it needs at least 14
        // characters, which is the length of a full formatted number such as "(555) 123-4567".
        if (!MOBILE.equalsIgnoreCase("") && MOBILE.length() < 14) {
            mobile.setError(getString(R.string.invalid_mobile));
            BOL = true;
        }
        // An empty password gets the "pass" error, and a password of 1 to 7 characters gets
        // "invalid_pass".
        if (PASSWORD.equalsIgnoreCase("")) {
            password.setError(getString(R.string.pass));
            BOL = true;
        } else if (PASSWORD.length() < 8) {
            password.setError(getString(R.string.invalid_pass));
            BOL = true;
        }
        // Only the first failing branch of this chain reports. With an empty first name, the
        // mismatch check does not run on this tap.
        if (CPASSWORD.equalsIgnoreCase("")) {
            cpassword.setError(getString(R.string.cpass));
            BOL = true;
        } else if (fname.getText().toString().length() <= 0) {
            fname.setError(getString(R.string.first_name_error));
            BOL = true;
        } else if (!CPASSWORD.equals(PASSWORD)) {
            cpassword.setError(getString(R.string.match_pass));
            BOL = true;
        }


        if (!BOL) {

            // Only a value of exactly 14 characters is stripped. For example, "(555) 123-4567"
            // becomes "5551234567" before it is sent as MobileNumber.
            if (!MOBILE.equalsIgnoreCase("") && MOBILE.length() == 14) {
                MOBILE = MOBILE.replace("(", "");
                MOBILE = MOBILE.replace(")", "");
                MOBILE = MOBILE.replace("-", "");
                MOBILE = MOBILE.replace(" ", "");
            }
            Log.e("asm" + TAG, "---" + FNAME);
            Log.e("asm" + TAG, "---" + MNAME);
            Log.e("asm" + TAG, "---" + LNAME);
            Log.e("asm" + TAG, "---" + EMAIL);
            Log.e("asm" + TAG, "---" + MOBILE);
            // Without a mobile number, ISDCode is sent empty. The field keeps that empty value on
            // later taps until a spinner row sets it again.
            if (MOBILE.equalsIgnoreCase("")) {
                COUNTRY_CODE = "";
            }


            // Sign-up requires the box to be ticked (bultc false) and AppController to report the
            // device online. Each failed condition shows its own toast.
            if (!bultc) {
                if (AppController.getInstance().isOnline()) {

                    SEND_SERVER_REGISTER();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Agree to Terms and Condition.", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Sends a form-encoded POST whose body comes from getParams, which reads the shared fields
     * when Volley builds the request. The progress dialog is started here and stopped on every
     * response and error path.
     */
    private void SEND_SERVER_REGISTER() {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/signup",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "-Response-", response.toString());
                        try {
                            JSONObject user_data = new JSONObject(response);
                            // These locals include IsSkip and ISDCode, which shadow the fields of
                            // the same names, so the values stored below come from the response
                            // and not from the form.
                            String ReturnCode = "", ReturnMessage = "", FirstName = "", MI = "", LastName = "", MobileNumber = "", CountryId = "", StateId = "", CityName = "", AddressLine1 = "", AddressLine2 = "", Zipcode = "", EncryptedSessionToken = "", EncryptedFollowerId = "", IsHeadlineNotify = "", IsNewsNotify = "", IsEventNotify = "", IsSkip = "", ISDCode = "", IsEmailVerified = "", BirthMonth = "", BirthDayName = "", Accupation = "", Employer = "", AddressId = "", Latitude = "", Longitude = "", ProfilePic = "";
                            // Success requires ReturnCode "1". If the key is missing, ReturnCode
                            // stays "" and the else branch shows ReturnMessage, which may also be
                            // "".
                            if (user_data.has("ReturnCode"))
                                ReturnCode = user_data.getString("ReturnCode");
                            if (user_data.has("ReturnMessage"))
                                ReturnMessage = user_data.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1")) {
                                stopProgressDialog();
                                // getJSONObject throws if UserDetail is absent or is not an
                                // object, which sends control to the catch and its request_failed
                                // toast. Each key below is read only when present, so a missing
                                // key stores "".
                                JSONObject jsonObject = user_data.getJSONObject("UserDetail");
                                if (jsonObject.has("FirstName"))
                                    FirstName = jsonObject.getString("FirstName");
                                if (jsonObject.has("MI"))
                                    MI = jsonObject.getString("MI");
                                if (jsonObject.has("LastName"))
                                    LastName = jsonObject.getString("LastName");
                                if (jsonObject.has("MobileNumber"))
                                    MobileNumber = jsonObject.getString("MobileNumber");
                                if (jsonObject.has("CountryId"))
                                    CountryId = jsonObject.getString("CountryId");
                                if (jsonObject.has("StateId"))
                                    StateId = jsonObject.getString("StateId");
                                if (jsonObject.has("CityName"))
                                    CityName = jsonObject.getString("CityName");
                                if (jsonObject.has("AddressLine1"))
                                    AddressLine1 = jsonObject.getString("AddressLine1");
                                if (jsonObject.has("AddressLine2"))
                                    AddressLine2 = jsonObject.getString("AddressLine2");
                                if (jsonObject.has("Zipcode"))
                                    Zipcode = jsonObject.getString("Zipcode");
                                if (jsonObject.has("EncryptedSessionToken"))
                                    EncryptedSessionToken = jsonObject.getString("EncryptedSessionToken");
                                if (jsonObject.has("EncryptedFollowerId"))
                                    EncryptedFollowerId = jsonObject.getString("EncryptedFollowerId");
                                if (jsonObject.has("IsHeadlineNotify"))
                                    IsHeadlineNotify = jsonObject.getString("IsHeadlineNotify");
                                if (jsonObject.has("IsNewsNotify"))
                                    IsNewsNotify = jsonObject.getString("IsNewsNotify");
                                if (jsonObject.has("IsEventNotify"))
                                    IsEventNotify = jsonObject.getString("IsEventNotify");
                                if (jsonObject.has("IsSkip"))
                                    IsSkip = jsonObject.getString("IsSkip");
                                if (jsonObject.has("ISDCode"))
                                    ISDCode = jsonObject.getString("ISDCode");
                                if (jsonObject.has("IsEmailVerified"))
                                    IsEmailVerified = jsonObject.getString("IsEmailVerified");
                                if (jsonObject.has("BirthMonth"))
                                    BirthMonth = jsonObject.getString("BirthMonth");
                                if (jsonObject.has("BirthDayName"))
                                    BirthDayName = jsonObject.getString("BirthDayName");
                                if (jsonObject.has("Accupation"))
                                    Accupation = jsonObject.getString("Accupation");
                                if (jsonObject.has("Employer"))
                                    Employer = jsonObject.getString("Employer");
                                if (jsonObject.has("AddressId"))
                                    AddressId = jsonObject.getString("AddressId");
                                if (jsonObject.has("Latitude"))
                                    Latitude = jsonObject.getString("Latitude");
                                if (jsonObject.has("Longitude"))
                                    Longitude = jsonObject.getString("Longitude");
                                if (jsonObject.has("ProfilePic"))
                                    ProfilePic = jsonObject.getString("ProfilePic");
                                shaved_shared_preferences.set_Profile(ProfilePic + "");

                                // Email and password are stored from the form fields; every other
                                // profile value comes from the response.
                                shaved_shared_preferences.set_Email(EMAIL);
                                shaved_shared_preferences.set_Password(PASSWORD);
                                shaved_shared_preferences.set_FirstName(FirstName);
                                shaved_shared_preferences.set_MName(MI);
                                shaved_shared_preferences.set_LastName(LastName);
                                shaved_shared_preferences.set_MobileNumber(MobileNumber);
                                shaved_shared_preferences.set_CountryId(CountryId);
                                shaved_shared_preferences.set_StateId(StateId);
                                shaved_shared_preferences.set_CityName(CityName);
                                shaved_shared_preferences.set_AddressLine1(AddressLine1);
                                shaved_shared_preferences.set_AddressLine2(AddressLine2);
                                shaved_shared_preferences.set_Zipcode(Zipcode);
                                shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
                                shaved_shared_preferences.set_EncryptedFollowerId(EncryptedFollowerId);
                                shaved_shared_preferences.set_IsHeadlineNotify(IsHeadlineNotify);
                                shaved_shared_preferences.set_IsNewsNotify(IsNewsNotify);
                                shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
                                shaved_shared_preferences.set_IsSkip(IsSkip);
                                shaved_shared_preferences.set_ISDCode(ISDCode);
                                shaved_shared_preferences.set_IsEmailVerified(IsEmailVerified);
                                shaved_shared_preferences.set_BirthMonth(BirthMonth);
                                shaved_shared_preferences.set_BirthDayName(BirthDayName);
                                shaved_shared_preferences.set_Accupation(Accupation);
                                shaved_shared_preferences.set_Employer(Employer);
                                shaved_shared_preferences.set_AddressId(AddressId);
                                shaved_shared_preferences.set_Latitude(Latitude);
                                shaved_shared_preferences.set_Longitude(Longitude);
                                shaved_shared_preferences.set_Remember("");


                                // org.json's getString returns the text "null" for a JSON null.
                                // These checks run after set_Latitude and set_Longitude above, so
                                // "0.00" overwrites "null".
                                if (Latitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Latitude("0.00");
                                }
                                if (Longitude.equalsIgnoreCase("null")) {
                                    shaved_shared_preferences.set_Longitude("0.00");
                                }
                                shaved_shared_preferences.set_user_login(0);

                                // The verification request is queued before the delayed start of
                                // HomeActivity. Its response can arrive after this activity has
                                // finished.
                                SEND_SERVER_VERIFICATION(EncryptedSessionToken, EncryptedFollowerId);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The extra "openProfile1" with value "openProfile" is
                                        // passed to HomeActivity.
                                        Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
                                        intent1.putExtra("openProfile1", "openProfile");
                                        startActivity(intent1);
                                        finish();
                                        overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                                    }
                                }, 500);

                            } else {
                                stopProgressDialog();
                                // Shows the server's message. Nothing is stored and the user stays
                                // on this screen.
                                Toast.makeText(getApplicationContext(), ReturnMessage + "", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or UserDetail is missing. Profile
                            // values stored before the exception stay stored.
                            Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                        }
                        // Runs after every path through the try, including the catch, so the
                        // dialog is dismissed whatever the body contained.
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on a network failure, a timeout once retries run out,
                        // or an error status. Nothing is stored.
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the POST form body. Appending "" turns a null value into
                // the text "null". The form fields cannot be null, since they come from
                // getText().toString().
                Map<String, String> params = new HashMap<>();
                params.put("FirstName", FNAME + "");
                params.put("MI", MNAME + "");
                params.put("LastName", LNAME + "");
                params.put("Email", EMAIL + "");
                params.put("Password", PASSWORD + "");
                params.put("IsSkip", IsSkip + "");
                params.put("MobileNumber", MOBILE + "");
                params.put("ISDCode", COUNTRY_CODE + "");
                params.put("DeviceToken", DeviceToken + "");
                params.put("DeviceType", DeviceType + "");
                params.put("DeviceId", DeviceId + "");

                return params;
            }

        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Posts the tokens returned by signup as SessionToken and FollowerId. The toasts use the
     * application context, so they still show after this activity has finished.
     */
    private void SEND_SERVER_VERIFICATION(String EncryptedSessionToken, String EncryptedFollowerId) {
        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/apis/1/user/validateemail",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("asm" + TAG + "-Response-", response.toString());
                        try {
                            JSONObject user_data = new JSONObject(response);

                            // The dialog is stopped as soon as the body parses, and stopped again
                            // after the branches.
                            stopProgressDialog();
                            String ReturnCode = "", ReturnMessage = "";
                            if (user_data.has("ReturnCode"))
                                ReturnCode = user_data.getString("ReturnCode");
                            if (user_data.has("ReturnMessage"))
                                ReturnMessage = user_data.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                                // Once the delayed start of HomeActivity has finished this screen,
                                // going back to the dashboard would cover the home screen.
                                if (!isFinishing()) {
                                    onBackPressed();
                                }
                            } else {
                                // A failed verification only shows the server's message. The
                                // profile already stored by SEND_SERVER_REGISTER stays in place.
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                            stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("SessionToken", EncryptedSessionToken + "");
                params.put("FollowerId", EncryptedFollowerId + "");

                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads countries and their states with a GET request and stores one dateSet record per state.
     * On success it calls set_data to rebuild the spinner.
     */
    private void FETCH_COMMON_DATA() {

        startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://portal.example/apis/1/user/getcommondata",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("asm_common" + TAG + "-Response", response.toString());
                        try {
                            JSONObject user_data = new JSONObject(response);

                            String ReturnCode = "", ReturnMessage = "";
                            if (user_data.has("ReturnCode"))
                                ReturnCode = user_data.getString("ReturnCode");
                            if (user_data.has("ReturnMessage"))
                                ReturnMessage = user_data.getString("ReturnMessage");

                            if (ReturnCode.equalsIgnoreCase("1")) {
                                // Each record carries the country id, country name, state id,
                                // state name and ISD code, so a country with no states adds
                                // nothing. A missing key or missing States array throws, and the
                                // records inserted before it stay.
                                if (user_data.has("Countries")) {
                                    JSONArray Countries = user_data.getJSONArray("Countries");
                                    if (Countries != null) {
                                        dateSet.delall();
                                        for (int i = 0; i < Countries.length(); i++) {
                                            JSONObject jsonObject = Countries.getJSONObject(i);
                                            String CountryName_ = jsonObject.getString("CountryName");
                                            String ISDCode = jsonObject.getString("ISDCode");
                                            String CountryId_ = jsonObject.getString("CountryId");
                                            JSONArray States = jsonObject.getJSONArray("States");
                                            if (States != null) {
                                                for (int j = 0; j < States.length(); j++) {
                                                    JSONObject jsonObject1 = States.getJSONObject(j);
                                                    String StateName_ = jsonObject1.getString("StateName");
                                                    String StateId_ = jsonObject1.getString("StateId");
                                                    dateSet.insertRecord(CountryId_, CountryName_, StateId_, StateName_, ISDCode);
                                                    Log.e("asm" + TAG, "CountryName " + CountryName_ + "--StateName " + StateName_);
                                                }
                                            }
                                        }
                                    }
                                }

                                // set_data runs only when ReturnCode is "1", even when Countries
                                // was absent.
                                set_data();
                            } else {
                                Toast.makeText(getApplicationContext(), "" + ReturnMessage, Toast.LENGTH_LONG).show();
                            }
                            stopProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                        }
                        stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // Volley uses getParams only for POST and PUT bodies, so this empty map has no
                // effect on the GET.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Sets the name fields to capitalise words and attaches watchers that reject spaces and any
     * character other than a letter. Each watcher's setText calls it again from within
     * onTextChanged, so it runs repeatedly until the text is accepted.
     */
    private void validation() {
        fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        fname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String str = s.toString();
                // Removes every space, so "Ann Marie" becomes "AnnMarie". The setText call runs
                // this watcher again with the cleaned text.
                if (str.length() > 0 && str.contains(" ")) {
                    fname.setError("Space not allowed");
                    fname.setText(str.replace(" ", ""));
                    fname.setSelection(fname.getText().length());
                } else if (str.length() > 0) {
                    fname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    // The pattern allows letters and spaces, and spaces are already removed above,
                    // so only letters remain. A bad character is handled by dropping the last one.
                    // For a pasted "A1nn", the nested calls go "A1n", then "A1", then "A", which
                    // is finally accepted.
                    Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher ms = ps.matcher(str);
                    boolean bs = ms.matches();
                    if (!bs) {
                        fname.setError("Invalid Character");
                        fname.setText(str.substring(0, str.length() - 1));
                        fname.setSelection(fname.getText().length());
                    }
                }
                // Every change posts its own clear. An error therefore disappears 5 seconds after
                // the change that set it, or sooner if a runnable posted by an earlier change
                // fires first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fname.setError(null);
                    }
                }, 5000);

            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rules as fname, except the input type is not set again on each change.
        mname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String str = s.toString();
                if (str.length() > 0 && str.contains(" ")) {
                    mname.setError("Space not allowed");
                    mname.setText(str.replace(" ", ""));
                    mname.setSelection(mname.getText().length());
                } else if (str.length() > 0) {
                    Pattern ps = Pattern.compile("^[a-zA-Z ]+$");

                    Matcher ms = ps.matcher(str);
                    boolean bs = ms.matches();
                    if (!bs) {
                        mname.setError("Invalid Character");
                        mname.setText(str.substring(0, str.length() - 1));
                        mname.setSelection(mname.getText().length());
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mname.setError(null);
                    }
                }, 5000);
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rules as mname, applied to the last name.
        lname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String str = s.toString();
                if (str.length() > 0 && str.contains(" ")) {
                    lname.setError("Space not allowed");
                    lname.setText(str.replace(" ", ""));
                    lname.setSelection(lname.getText().length());
                } else if (str.length() > 0) {
                    Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                    Matcher ms = ps.matcher(str);
                    boolean bs = ms.matches();
                    if (!bs) {
                        lname.setError("Invalid Character");
                        lname.setText(str.substring(0, str.length() - 1));
                        lname.setSelection(lname.getText().length());
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lname.setError(null);
                    }
                }, 5000);
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the country-code spinner from dateSet. When COUNTRYID() or CODE() is empty, it
     * fetches the data when online, or shows a toast when offline.
     */
    private void set_data() {
        if (dateSet.COUNTRYID().size() == 0 || dateSet.CODE().size() == 0) {
            if (AppController.getInstance().isOnline()) {
                dateSet.delall();
                FETCH_COMMON_DATA();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        } else {
            ArrayList<String> arrayList_countryCode = dateSet.CODE();
            ArrayList<String> arrayList_countryId = dateSet.COUNTRYID();
            ArrayList<String> arrayList_country = dateSet.COUNTRY();
            // Checks COUNTRY() too before building, and also clears and fetches when any of the
            // three lists is empty.
            if (arrayList_countryCode.size() <= 0 || arrayList_countryId.size() <= 0 || arrayList_country.size() <= 0) {
                dateSet.delall();
                if (AppController.getInstance().isOnline()) {
                    FETCH_COMMON_DATA();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                // One entry per country, its code at the same index, so a code that several
                // countries share stays beside each of them.
                for (int i = 0; i < arrayList_country.size(); i++) {
                    // A country name already in counry_list is skipped, keeping the code from its
                    // first index. The three dateSet lists must line up index by index. The lists
                    // are not cleared here, so a repeat call adds only names not yet present.
                    if (!counry_list.contains(arrayList_country.get(i))) {
                        arraylist.add(arrayList_countryCode.get(i));
                        counry_list.add(arrayList_country.get(i));
                    }
                }
                if (arraylist.size() > 0) {
                    // An adapter id of 1 selects the click branch in getCustomView that writes the
                    // chosen code.
                    spinner_code.setAdapter(new CustomSpinnerAdapter1(getApplicationContext(), 1, R.layout.list_item_textview, arraylist, counry_list));
                }
                // On first display this shows the default "+1", or the last code picked from the
                // spinner.
                code.setText(COUNTRY_CODE);
            }
        }
    }

    /**
     * Draws each spinner row as "code name", for example "+1 Canada", and handles a row tap
     * itself. position indexes both lists, so they must have the same length.
     */
    public class CustomSpinnerAdapter1 extends ArrayAdapter<String> {
        Context _context;
        ArrayList<String> _objects, objects1;
        int _id;

        public CustomSpinnerAdapter1(Context context, int id, int textViewResourceId, ArrayList<String> objects, ArrayList<String> objects1) {
            // Only the code list goes to ArrayAdapter, so the row count equals the number of
            // codes.
            super(context, textViewResourceId, objects);
            _context = context;
            _objects = objects;
            this.objects1 = objects1;
            _id = id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View mContentView = LayoutInflater.from(_context).inflate(R.layout.list_item_textview, parent, false);
            TextView tvLabel = (TextView) mContentView.findViewById(R.id.tv_id);
            tvLabel.setText("" + _objects.get(position) + " " + objects1.get(position));
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only adapter id 1 does anything; with any other id, a tap on a row has no
                    // effect.
                    switch (_id) {
                        case 1:
                            code.setText(_objects.get(position));
                            // COUNTRY_CODE is what getParams sends as ISDCode, so a row pick
                            // changes the request as well as the field.
                            COUNTRY_CODE = _objects.get(position);
                            try {
                                Log.e("COUNTRY_CODE", "--" + COUNTRY_CODE);
                                // Closes the open dropdown through Spinner's non-public onDetachedFromWindow
                                java.lang.reflect.Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                                // setAccessible is needed because the method is protected.
                                // getDeclaredMethod finds it only when Spinner itself declares it;
                                // otherwise the exception is printed and the code set above stays.
                                method.setAccessible(true);
                                method.invoke(spinner_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });

            return mContentView;
        }
    }

    /**
     * Also reached from SEND_SERVER_VERIFICATION. It opens DashBord_Activity, finishes this screen
     * and sets the exit animation.
     */
    @Override
    public void onBackPressed() {
            Intent intent = new Intent(getApplicationContext(), DashBord_Activity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.outside, R.anim.outside_);

    }
}
