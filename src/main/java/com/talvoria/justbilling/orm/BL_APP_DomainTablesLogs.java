/*
 * Pairs a table name with its last modified time, both held as text; the accessors only store and
 * return the strings.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class is for storing the update of Business Logic tables
 */

public class BL_APP_DomainTablesLogs implements Serializable
{
    @Expose
    private String TableName ;
    @SerializedName("LastModifiedTime")
    @Expose
    private String LastModifiedTime;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getLastModifiedTime() {
        return LastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        LastModifiedTime = lastModifiedTime;
    }
}
