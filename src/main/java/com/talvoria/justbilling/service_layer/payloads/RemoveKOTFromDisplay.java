/*
 * Request body pairing the security context with a list of KOT references.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Removes the listed KOTs from the kitchen display, sent under "kotreflist".
 */
public class RemoveKOTFromDisplay {

    @Expose
    private SecurityContext securityContext;

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to it show up in
     * the JSON; an empty list is written as [] while null drops the key under a default Gson.
     */
    @Expose
    @SerializedName("kotreflist")
    private ArrayList<String> KotRefList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public ArrayList<String> getKotRefList() {
        return KotRefList;
    }

    public void setKotRefList(ArrayList<String> kotRefList) {
        this.KotRefList = kotRefList;
    }
}
