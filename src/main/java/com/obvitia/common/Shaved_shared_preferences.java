/*
 * Stores the user's profile, session and flags in one private SharedPreferences file. Each string
 * setter writes under a key equal to its own suffix through the private set, and each getter reads
 * through get, which gives "" for a missing key. The login state is a separate int key that reads
 * 0 until it is set. Login_Activity writes the whole profile after a login, and the test helper
 * writes the session keys.
 */
package com.obvitia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored user: profile, session and flags, kept in one SharedPreferences file. Strings read
 * "" and the login state 0 until they are set.
 */
public class Shaved_shared_preferences {

    SharedPreferences sharedPreferences;

    public Shaved_shared_preferences(Context context) {
        // Every instance opens the same named file, so values written through one instance are
        // read by all the others in the process.
        sharedPreferences = context.getSharedPreferences("Shaved_shared_preferences", Context.MODE_PRIVATE);
    }

    private void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a getter called
        // right after a setter sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    private String get(String key) {
        // An unset key reads "", and Login_Activity treats "" as a missing address field.
        return sharedPreferences.getString(key, "");
    }

    public void set_user_login(int login) {
        // The login state is stored as an int under its own key. Login_Activity writes 1 after a
        // successful login.
        sharedPreferences.edit().putInt("user_login", login).apply();
    }

    public int get_user_login() {
        return sharedPreferences.getInt("user_login", 0);
    }

    public String get_AddressLine1() {
        return get("AddressLine1");
    }

    public String get_CityName() {
        return get("CityName");
    }

    public String get_EncryptedFollowerId() {
        return get("EncryptedFollowerId");
    }

    public String get_EncryptedSessionToken() {
        return get("EncryptedSessionToken");
    }

    public String get_Latitude() {
        return get("Latitude");
    }

    public String get_Longitude() {
        return get("Longitude");
    }

    public String get_Zipcode() {
        return get("Zipcode");
    }

    public void set_Accupation(String Accupation) {
        set("Accupation", Accupation);
    }

    public void set_AddressId(String AddressId) {
        set("AddressId", AddressId);
    }

    public void set_AddressLine1(String AddressLine1) {
        set("AddressLine1", AddressLine1);
    }

    public void set_AddressLine2(String AddressLine2) {
        set("AddressLine2", AddressLine2);
    }

    public void set_BirthDayName(String BirthDayName) {
        set("BirthDayName", BirthDayName);
    }

    public void set_BirthMonth(String BirthMonth) {
        set("BirthMonth", BirthMonth);
    }

    public void set_CityName(String CityName) {
        set("CityName", CityName);
    }

    public void set_CountryId(String CountryId) {
        set("CountryId", CountryId);
    }

    public void set_Email(String Email) {
        set("Email", Email);
    }

    public void set_Employer(String Employer) {
        set("Employer", Employer);
    }

    public void set_EncryptedFollowerId(String EncryptedFollowerId) {
        set("EncryptedFollowerId", EncryptedFollowerId);
    }

    public void set_EncryptedSessionToken(String EncryptedSessionToken) {
        set("EncryptedSessionToken", EncryptedSessionToken);
    }

    public void set_FirstName(String FirstName) {
        set("FirstName", FirstName);
    }

    public void set_ISDCode(String ISDCode) {
        set("ISDCode", ISDCode);
    }

    public void set_IsEmailVerified(String IsEmailVerified) {
        set("IsEmailVerified", IsEmailVerified);
    }

    public void set_IsEventNotify(String IsEventNotify) {
        set("IsEventNotify", IsEventNotify);
    }

    public void set_IsHeadlineNotify(String IsHeadlineNotify) {
        set("IsHeadlineNotify", IsHeadlineNotify);
    }

    public void set_IsNewsNotify(String IsNewsNotify) {
        set("IsNewsNotify", IsNewsNotify);
    }

    public void set_IsSkip(String IsSkip) {
        set("IsSkip", IsSkip);
    }

    public void set_LastName(String LastName) {
        set("LastName", LastName);
    }

    /**
     * Login_Activity writes "0.00" here when the server sends a null latitude, and does the same
     * for longitude.
     */
    public void set_Latitude(String Latitude) {
        set("Latitude", Latitude);
    }

    public void set_Longitude(String Longitude) {
        set("Longitude", Longitude);
    }

    /**
     * The key is "MName", while Login_Activity fills it from the reply's "MI" value.
     */
    public void set_MName(String MName) {
        set("MName", MName);
    }

    public void set_MobileNumber(String MobileNumber) {
        set("MobileNumber", MobileNumber);
    }

    public void set_Password(String Password) {
        set("Password", Password);
    }

    public void set_Profile(String Profile) {
        set("Profile", Profile);
    }

    public void set_Remember(String Remember) {
        set("Remember", Remember);
    }

    /**
     * The key "Skip" is separate from "IsSkip", so set_Skip and set_IsSkip never overwrite each
     * other.
     */
    public void set_Skip(String Skip) {
        set("Skip", Skip);
    }

    public void set_StateId(String StateId) {
        set("StateId", StateId);
    }

    public void set_Zipcode(String Zipcode) {
        set("Zipcode", Zipcode);
    }

    public void set_user_donationURL(String user_donationURL) {
        set("user_donationURL", user_donationURL);
    }
}
