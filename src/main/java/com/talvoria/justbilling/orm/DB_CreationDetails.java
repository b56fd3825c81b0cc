/*
 * Holds just a creator name and a creation Date through plain accessors; unlike the other classes
 * in this package it does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.talvoria.justbilling.orm;

import java.util.Date;

public class DB_CreationDetails {

    private String CreatedBy;
    private Date CreatedDate;

    public DB_CreationDetails() {
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }
}
