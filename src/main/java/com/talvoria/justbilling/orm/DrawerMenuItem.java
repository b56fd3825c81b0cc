/*
 * Groups three public int fields; the constructor takes them in order itemId, titleRes, icon.
 */
package com.talvoria.justbilling.orm;

public class DrawerMenuItem {
    public int icon;
    public int titleRes;
    public int itemId;
    public DrawerMenuItem(int itemId, int titleRes,int icon) {
        this.itemId = itemId;
        this.titleRes = titleRes;
        this.icon = icon;
    }
}
