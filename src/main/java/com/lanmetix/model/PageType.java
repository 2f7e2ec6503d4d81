/*
 * Page kinds; SettingModel maps any unknown type name to CATEGORY.
 */
package com.lanmetix.model;

public enum PageType {
    HOME, TVTHAILAND, SEARCH, BACK, CATEGORY
}
