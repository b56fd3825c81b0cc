/*
 * Response holder carrying two return values, each paired with a return type by its numeric
 * suffix, plus a success flag, message, token and a reader the caller may attach.
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.stream.JsonReader;

public class PostMethodReturn2 {

    /**
     * IsSuccess reads false until set.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnValue1;
    private String ReturnValue2;
    private String ReturnType1;
    private String ReturnType2;
    /**
     * Stored and returned as given; this class does not read from or close the reader.
     */
    private JsonReader JsonReader;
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

    public String getReturnValue1() {
        return ReturnValue1;
    }

    public void setReturnValue1(String returnValue1) {
        ReturnValue1 = returnValue1;
    }

    public String getReturnValue2() {
        return ReturnValue2;
    }

    public void setReturnValue2(String returnValue2) {
        ReturnValue2 = returnValue2;
    }

    public String getReturnType1() {
        return ReturnType1;
    }

    public void setReturnType1(String returnType1) {
        ReturnType1 = returnType1;
    }

    public String getReturnType2() {
        return ReturnType2;
    }

    public void setReturnType2(String returnType2) {
        ReturnType2 = returnType2;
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
}
