/*
 * Single-field bean whose @SerializedName pins the JSON key to PrimaryKey even if the field is
 * renamed; a missing key leaves 0.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SAL_EntityDownload implements Serializable {

    @SerializedName("PrimaryKey")
    private int PrimaryKey;

    public int getPrimaryKey() {
        return PrimaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        PrimaryKey = primaryKey;
    }
}
