/*
 * Envelope for a JSON response read with Gson, whose @SerializedName keys map ReturnValue, msg,
 * IsSuccess, ReturnType and token onto these fields.
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Because T is erased at runtime, Gson can build typed list elements only when given the full
 * generic type, for example through a TypeToken of PostData of the element class.
 */
public class PostData<T> {

    @SerializedName("ReturnValue")
    private ArrayList<T> ReturnValue;

    @SerializedName("msg")
    private String Message;

    @SerializedName("IsSuccess")
    private boolean IsSuccess;

    @SerializedName("ReturnType")
    private String ReturnType;

    @SerializedName("token")
    private String Token;

    public boolean isSuccess() {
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

    public ArrayList<T> getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(ArrayList<T> returnValue) {
        ReturnValue = returnValue;
    }

    public String getReturnType() {
        return ReturnType;
    }

    public void setReturnType(String returnType) {
        ReturnType = returnType;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
