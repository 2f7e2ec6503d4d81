/*
 * Setting kinds; MENU is the only constant.
 */
package com.lanmetix.model;

public enum SettingType {
    MENU
}
