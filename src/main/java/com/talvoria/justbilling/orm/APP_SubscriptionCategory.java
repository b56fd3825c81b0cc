/*
 * Describes one subscription category (ID, name, description and business vertical) plus a
 * Selected flag, all reached through getters and setters that store and return values without
 * checks.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class APP_SubscriptionCategory implements Serializable {

    private int CategoryID;
    private String Category;
    private String Description;
    private String BizVertical;
    /**
     * Primitive boolean, so a new instance starts unselected (false); its accessor follows the isX
     * bean pattern, which JavaBeans introspection maps to a property named selected.
     */
    private boolean Selected;

    public APP_SubscriptionCategory() {
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getBizVertical() {
        return BizVertical;
    }

    public void setBizVertical(String bizVertical) {
        BizVertical = bizVertical;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
