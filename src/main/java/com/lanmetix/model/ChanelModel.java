/*
 * Gson model of one channel: toString gives the listed title, and the icon type, steamId and steam
 * go back to the server to fetch the channel's playable URL.
 */
package com.lanmetix.model;

import com.google.gson.annotations.SerializedName;

public class ChanelModel {

    @SerializedName("title") private String mTitle;
    @SerializedName("iconType") private int mIconType;
    @SerializedName("steamId") private String mSteamId;
    @SerializedName("steam") private String mSteam;

    public int getIconType() {
        return mIconType;
    }

    public String getSteamId() {
        return mSteamId;
    }

    public String getSteam() {
        return mSteam;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
