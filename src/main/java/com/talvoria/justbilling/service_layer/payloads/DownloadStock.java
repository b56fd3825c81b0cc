/*
 * Carries the caller's SecurityContext, two time strings under "reqtime" and "uptotime", two ints
 * under "pindex" and "psize", and a list of strings under "ProductList". Callers set each one
 * through its setter before serializing.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadStock {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("reqtime")
    private String RequestTime;

    @Expose
    @SerializedName("uptotime")
    private String UptoTime;

    /**
     * pindex and psize have setters only; if they are left unset, both are sent as 0.
     */
    @Expose
    @SerializedName("pindex")
    private int pindex;

    @Expose
    @SerializedName("psize")
    private int psize;

    /**
     * This key is capitalized, unlike the others, so the JSON must use that exact case. The list
     * starts null, and Gson omits it by default until setProductList is called. getProductList
     * returns that same list, so changes made to it are sent.
     */
    @Expose
    @SerializedName("ProductList")
    private ArrayList<String> ProductList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    public String getUptoTime() {
        return UptoTime;
    }

    public void setUptoTime(String uptoTime) {
        UptoTime = uptoTime;
    }

    public void setPindex(int pindex) {
        this.pindex = pindex;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public ArrayList<String> getProductList() {
        return ProductList;
    }

    public void setProductList(ArrayList<String> productList) {
        ProductList = productList;
    }
}
