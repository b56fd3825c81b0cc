package com.talvoria.justbilling.businessobjects;

/**
 * Outcome of a local save or service call: success flag, message, the key of the stored row and
 * its auto-increment ID.
 */
public class MethodReturn {

    private boolean IsSuccess;
    private String Message;
    private Object PrimaryKey;
    private int ID;

    public MethodReturn() {
    }

    public boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public Object getPrimaryKey() {
        return PrimaryKey;
    }

    public void setPrimaryKey(Object primaryKey) {
        PrimaryKey = primaryKey;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
