/*
 * Holds one comment on a service request, with its request number, author, creation date and
 * modifier name. Only Comments and ExternalUpdate carry @Expose, so an expose-only Gson writes
 * just those two. ExternalUpdate starts as "Y" and has no accessor, so it keeps that value unless
 * deserialization replaces it.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class CRM_ServiceRequestUpdate {
    private int ServiceRequestNo;
    @Expose
    private String Comments;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedByName;
    @Expose
    private String ExternalUpdate="Y";

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public int getServiceRequestNo() {
        return ServiceRequestNo;
    }

    public void setServiceRequestNo(int serviceRequestNo) {
        ServiceRequestNo = serviceRequestNo;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedByName() {
        return ModifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        ModifiedByName = modifiedByName;
    }
}
