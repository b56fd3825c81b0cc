/*
 * Holds one queued email, with its recipients, copies, subject, body, attachments, status and
 * error text, plus audit and linking fields, through plain getters and setters with no logic.
 * Nothing here sends mail or changes Status; both are left to callers. The message fields, Status,
 * Error, ModifiedBy, ReferenceID and CreatedByDeviceID carry @Expose. EmailQueueID, ID,
 * ModifiedFrom, CreatedBy, CreatedDate, ModifiedDate and OrgID do not, so a Gson instance that
 * requires the annotation leaves those seven out of JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SYS_EmailQueue implements Serializable {

    /**
     * Two identifiers sit side by side, the String EmailQueueID and the int ID. Neither is
     * exposed, so JSON under that Gson setup carries neither, and a new object holds null and 0.
     */
    private String EmailQueueID;
    private int ID;
    /**
     * Recipients, CC, BCC and Attachments are each a single String, so any list format inside them
     * is up to the code that fills and reads them.
     */
    @Expose
    private String Recipients;
    @Expose
    private String CC;
    @Expose
    private String BCC;
    @Expose
    private String Subject;
    @Expose
    private String Body;
    @Expose
    private String Attachments;
    /**
     * Status and Error are plain text set by callers, and nothing here keeps them consistent, for
     * instance by clearing Error when Status changes.
     */
    @Expose
    private String Status;
    @Expose
    private String Error;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    @Expose
    private String ReferenceID;
    @Expose
    private String CreatedByDeviceID;

    public SYS_EmailQueue() {
    }

    public String getEmailQueueID() {
        return EmailQueueID;
    }

    public void setEmailQueueID(String emailQueueID) {
        EmailQueueID = emailQueueID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getRecipients() {
        return Recipients;
    }

    public void setRecipients(String recipients) {
        Recipients = recipients;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String cC) {
        CC = cC;
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String bCC) {
        BCC = bCC;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getAttachments() {
        return Attachments;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }
}
