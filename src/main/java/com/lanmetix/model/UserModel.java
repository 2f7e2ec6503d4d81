/*
 * Gson model of the login answer: status tells whether the login was accepted and message explains
 * a refusal. LoginManager.createLoginSession saves the Exp and the two remaining fields.
 */
package com.lanmetix.model;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("status") private boolean mStatus;
    @SerializedName("message") private String mMessage;
    @SerializedName("exp") private Exp mExp;
    @SerializedName("showtvthailand") private boolean mShowTVThailand;
    @SerializedName("tvthailandapk") private String mTVThailandAPK;

    public boolean isStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public Exp getExp() {
        return mExp;
    }

    public boolean isShowTVThailand() {
        return mShowTVThailand;
    }

    public String getTVThailandAPK() {
        return mTVThailandAPK;
    }
}
