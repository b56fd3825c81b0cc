/*
 * Extends the bin location record with two web-side text flags, both marked @Expose so a Gson
 * instance that excludes unannotated fields still reads and writes them under their own names.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_INV_BinLocation extends INV_BinLocation implements Serializable {

    @Expose
    private String WebActive;
    @Expose
    private String WebDefault;

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }

    public String getWebDefault() {
        return WebDefault;
    }

    public void setWebDefault(String webDefault) {
        WebDefault = webDefault;
    }

}
