/*
 * Holds one list entry: the text to show, a separate value and tag, an optional sub-option string,
 * an underline flag and an Android Drawable icon. Each is set and read through plain accessors
 * with no checks.
 */
package com.talvoria.justbilling.businessobjects;

import android.graphics.drawable.Drawable;

public class ListItemData {
    /**
     * Display and Value are independent, and nothing keeps them in step. Each is null until set.
     */
    private String Display, Value, Tag;
    /**
     * Defaults to false, so an entry is not underlined unless setUnderlined(true) is called.
     */
    private boolean IsUnderlined;

    private String subOption;

    private Drawable imgIcon;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getSubOption() {
        return subOption;
    }

    public void setSubOption(String subOption) {
        this.subOption = subOption;
    }

    public boolean isUnderlined() {
        return IsUnderlined;
    }

    public void setUnderlined(boolean underlined) {
        IsUnderlined = underlined;
    }

    public String getDisplay() {
        return Display;
    }

    public void setDisplay(String display) {
        Display = display;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public Drawable getImgIcon() {
        return imgIcon;
    }

    public void setImgIcon(Drawable imgIcon) {
        this.imgIcon = imgIcon;
    }
}
