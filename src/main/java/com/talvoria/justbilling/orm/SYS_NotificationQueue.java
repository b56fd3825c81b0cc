/*
 * Holds five String values (Type, Recipients, SMS, SMSType, Status), each read and written through
 * a plain getter and setter pair with no checks, so any value never set stays null.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class SYS_NotificationQueue implements Serializable {

    private String Type;
    private String Recipients;
    private String SMS;
    private String SMSType;
    private String Status;

    /**
     * The no-argument constructor leaves every field null; the setters are the only way this class
     * fills them.
     */
    public SYS_NotificationQueue() {
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRecipients() {
        return Recipients;
    }

    public void setRecipients(String recipients) {
        Recipients = recipients;
    }

    public String getSMS() {
        return SMS;
    }

    public void setSMS(String sMS) {
        SMS = sMS;
    }

    public String getSMSType() {
        return SMSType;
    }

    public void setSMSType(String sMSType) {
        SMSType = sMSType;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
