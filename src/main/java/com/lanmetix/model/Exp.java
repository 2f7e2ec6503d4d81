/*
 * Holds a user id, an expiry date and a date-difference value as plain strings. Only the
 * difference getter rewrites its value.
 */
package com.lanmetix.model;

public class Exp {

    private String mUserId;
    private String mDateExp;
    private String mDateDiff;

    public Exp() {
        mUserId = "";
        mDateExp = "";
        mDateDiff = "";
    }

    public Exp(String userId, String dateExpire, String dateDiff) {
        mUserId = userId;
        mDateExp = dateExpire;
        mDateDiff = dateDiff;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDateExp() {
        return mDateExp;
    }

    /**
     * The exact codes -1 and -999 are replaced with fixed Thai labels. Any other value, including
     * null, is returned unchanged.
     */
    public String getDateDiff() {
        return "-1".equalsIgnoreCase(mDateDiff)
                ? "หมดอายุ" : "-999".equalsIgnoreCase(mDateDiff)
                ? "ตลอดชีพ" : mDateDiff;
    }

}
