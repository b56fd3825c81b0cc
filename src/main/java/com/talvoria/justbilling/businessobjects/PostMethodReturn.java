/*
 * Envelope for a JSON response whose payload arrives as one string in ReturnValue, alongside a
 * success flag, message, return type, token and a UTC date kept as text.
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

public class PostMethodReturn {

    @SerializedName("msg")
    private String Message;

    /**
     * Only stored and returned here; this class never reads from or closes the reader.
     */
    private JsonReader JsonReader;
    private boolean IsSuccess;
    private String ReturnValue;


    private String ReturnType;

    @SerializedName("token")
    private String Token;

    /**
     * Kept as a raw string; no date parsing happens here.
     */
    @SerializedName("UTCDate")
    private String UTCDate;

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

    public String getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(String returnValue) {
        ReturnValue = returnValue;
    }

    public String getReturnType() {
        return ReturnType;
    }

    public void setReturnType(String returnType) {
        ReturnType = returnType;
    }

    public JsonReader getJsonReader() {
        return JsonReader;
    }

    public void setJsonReader(JsonReader jsonReader) {
        JsonReader = jsonReader;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUTCDate() {
        return UTCDate;
    }

    public void setUTCDate(String UTCDate) {
        this.UTCDate = UTCDate;
    }
}
