/*
 * Payload carrying a parent category code and a token under the keys "parentcatcode" and "token".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCategoriesForParent {

    @Expose
    @SerializedName("parentcatcode")
    private String ParentCategoryCode;

    @Expose
    @SerializedName("token")
    private String Token;

    /**
     * The code has no getter, so after this setter runs it is read only when Gson serializes the
     * object.
     */
    public void setParentCategoryCode(String parentCategoryCode) {
        ParentCategoryCode = parentCategoryCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
