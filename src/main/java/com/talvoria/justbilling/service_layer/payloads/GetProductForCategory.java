/*
 * Payload for a category's products, with a token, a numeric category ID under "catid" and an
 * enterprise flag under "isentrp".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProductForCategory {

    @Expose
    @SerializedName("token")
    private String Token;

    @Expose
    @SerializedName("catid")
    private int CategoryID;

    @Expose
    @SerializedName("isentrp")
    private boolean IsEnterprise;

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    /**
     * The flag has only this setter. It defaults to false and is read back only when Gson
     * serializes the object.
     */
    public void setEnterprise(boolean enterprise) {
        IsEnterprise = enterprise;
    }
}
