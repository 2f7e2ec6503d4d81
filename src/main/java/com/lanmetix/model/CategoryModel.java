/*
 * One menu category; it is Serializable so it can travel in a fragment's arguments, and toString
 * gives the title shown in lists.
 */
package com.lanmetix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryModel implements Serializable {

    @SerializedName("title") private String mTitle;
    @SerializedName("xml") private String mXml;
    private PageType mType;

    public CategoryModel(String title, PageType type) {
        mTitle = title;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getXml() {
        return mXml;
    }

    public PageType getType() {
        // mType is set only by the constructor; null falls back to CATEGORY.
        return mType == null ? PageType.CATEGORY : mType;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
