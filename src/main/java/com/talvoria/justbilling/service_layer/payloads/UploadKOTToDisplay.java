/*
 * Gson request body that carries a list of KOTDisplay entries with the caller's SecurityContext;
 * Gson writes the list as a JSON array.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.businessobjects.KOTDisplay;
import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Pushes the pending KOTs of one order or invoice to the kitchen display, sent under "listkot".
 */
public class UploadKOTToDisplay {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "listkot"; the same list reference is stored and returned, so changing
     * the list after setListKOT changes the payload, and a null list is omitted under default Gson
     * settings.
     */
    @Expose
    @SerializedName("listkot")
    private ArrayList<KOTDisplay> ListKOT;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public ArrayList<KOTDisplay> getListKOT() {
        return ListKOT;
    }

    public void setListKOT(ArrayList<KOTDisplay> listKOT) {
        this.ListKOT = listKOT;
    }
}
