/*
 * Plain data holder for one navigation drawer entry: its label, icon resource, group and child
 * flags and a menu item value, all public fields set by the constructor.
 */
package com.talvoria.justbilling.home.adapter;

/**
 * <h1>DrawerMenuModel</h1>
 * <p>A menu entry of the navigation drawer.</p>
 */
public class DrawerMenuModel {

    public String menuName;
    public int icon;
    public boolean isGroup;
    public boolean hasChildren;
    public int menuItem;





    public DrawerMenuModel(String menuName, boolean isGroup, boolean hasChildren,int icon,int menuItem) {

        this.menuName = menuName;
        this.icon = icon;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.menuItem=menuItem;
    }



}
