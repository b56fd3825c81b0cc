/*
 * Reply body that Gson fills from the server's JSON by matching keys to the public field names. A
 * key absent from the reply leaves its field null, including the Integer status.
 */
package com.norrora.card.payment.sdk;

// Creating Class Object for Server Response...
class ApiResponse {

    public Integer status;
    public String message;
    public Result result;

    public class Result {

        public String sessionId;
        public String DE37;
        public String DE11;
        public String DE39;
        public String DE02;
        public String DE07;
        public String DE38;
        public String DE12;
        public String TID;
        public String MID;
        public String DE98;
        public String DE55;
        public String DE70;
        public String firstLogin;
        public String transactionId;
        public String responseMessage;

    }

}
