/*
 * Gson model of a server setting, also built directly from a title and url; its type string picks
 * the page kind.
 */
package com.lanmetix.model;

import com.google.gson.annotations.SerializedName;

public class SettingModel {

    @SerializedName("type") private String mType;
    @SerializedName("title") private String mTitle;
    @SerializedName("url") private String mUrl;
    @SerializedName("exp") private Exp mExp;

    public SettingModel(String title, String url) {
        // With no type, getPageType answers CATEGORY.
        this(null, title, url);
    }

    public SettingModel(String type, String title, String url) {
        mType = type;
        mTitle = title;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public Exp getExp() {
        return mExp;
    }

    public PageType getPageType() {
        // The name match ignores case: "search" gives SEARCH, while null or "menu" match nothing
        // and give CATEGORY.
        for (PageType type : PageType.values()) {
            if (type.name().equalsIgnoreCase(mType)) {
                return type;
            }
        }
        return PageType.CATEGORY;
    }
}
