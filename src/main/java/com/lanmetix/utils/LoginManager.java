/*
 * Session store over one private SharedPreferences file. createLoginSession writes the login
 * answer and credentials, the getters read them back with defaults when absent, and logoutUser
 * wipes the file. It can be built from any context but keeps only the application context.
 */
package com.lanmetix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.lanmetix.model.Exp;
import com.lanmetix.model.UserModel;

/**
 * Keeps the session of the logged in user.
 */
public class LoginManager {
    private static final String PREF_NAME = "LoginManager";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EXP_USER_ID = "exp_user_id";
    private static final String KEY_EXP_DATE = "exp_date";
    private static final String KEY_EXP_DIFF = "exp_diff";
    private static final String KEY_IP_ADDRESS = "ip_address";
    private static final String KEY_TV_THAILAND = "tv_thailand";
    private static final String KEY_TV_THAILAND_APK = "tv_thailand_apk";

    private final Context mContext;
    private final SharedPreferences mPref;

    public LoginManager(Context context) {
        // The application context, so a manager built by an Activity doesn't keep that Activity
        // alive.
        mContext = context.getApplicationContext();
        mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String userName, String password, UserModel user) {
        // apply updates the in-memory values at once and writes the file in the background, so
        // isLoggedIn is true right after this call.
        mPref.edit()
            .putString(KEY_USER_NAME, userName)
            .putString(KEY_PASSWORD, password)
            .putBoolean(KEY_TV_THAILAND, user.isShowTVThailand())
            .putString(KEY_TV_THAILAND_APK, user.getTVThailandAPK())
            .apply();
        setExp(user.getExp());
    }

    public boolean isLoggedIn() {
        // Only the user name decides; the stored password is never checked here.
        return getUserName() != null;
    }

    public String getUserName() {
        return mPref.getString(KEY_USER_NAME, null);
    }

    public String getPassword() {
        return mPref.getString(KEY_PASSWORD, null);
    }

    public Exp getExp() {
        // Missing keys read as empty strings rather than null, so an Exp is returned even before
        // any login.
        return new Exp(mPref.getString(KEY_EXP_USER_ID, ""), mPref.getString(KEY_EXP_DATE, ""),
            mPref.getString(KEY_EXP_DIFF, ""));
    }

    public void setExp(Exp exp) {
        mPref.edit()
            .putString(KEY_EXP_USER_ID, exp.getUserId())
            .putString(KEY_EXP_DATE, exp.getDateExp())
            .putString(KEY_EXP_DIFF, exp.getDateDiff())
            .apply();
    }

    public String getMacAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Read from the Wi-Fi service on every call rather than stored.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String getIPAddress() {
        return mPref.getString(KEY_IP_ADDRESS, null);
    }

    public void setIPAddress(String ipAddress) {
        mPref.edit().putString(KEY_IP_ADDRESS, ipAddress).apply();
    }

    public boolean isEnableTVThailand() {
        // False until a login answer has stored the flag.
        return mPref.getBoolean(KEY_TV_THAILAND, false);
    }

    public String getTVThailandAPK() {
        return mPref.getString(KEY_TV_THAILAND_APK, null);
    }

    public void logoutUser() {
        // clear drops every key, the IP address too, so isLoggedIn turns false.
        mPref.edit().clear().apply();
    }
}
