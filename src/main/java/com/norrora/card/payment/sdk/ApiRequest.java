/*
 * Request body sent to the payment endpoints. Gson serializes each public field under its own
 * name, so renaming a field changes the JSON key the server receives.
 */
package com.norrora.card.payment.sdk;

// Creating Class Object for Server Request...
class ApiRequest {

    public String deviceId;
    public String username;
    public String password;
    public String emailId;
    public String mobileNumber;
    public String sessionId;
    public String ipAddress;
    public String transactionId;
    public String amount;
    public String txnType;
    public String latitude;
    public String longitude;
    public String fallBack;
    public String tid;
    public String emv;
    public String maskPan;
    public String pinEntered;
    public String kin;
    public String stan;
    public String rrNo;
    public String scriptResponse;
    public String addtionalAmount;
    public String localTime;
    public String gmtDateTime;
    public String aid;
    public String uat;
    public String statusCode;
    public String de61;
    public String de44;

    /**
     * Nested as a JSON object under the key isoData. By default Gson leaves null fields out of the
     * body, so callers set only the elements a given request needs.
     */
    public IsoData isoData;

    /**
     * Declared as an inner, non-static class, so instances are created through an enclosing
     * ApiRequest, as in request.new IsoData().
     */
    public class IsoData {

        public String DE02;
        public String DE03;
        public String DE04;
        public String DE07;
        public String DE11;
        public String DE14;
        public String DE22;
        public String DE23;
        public String DE35;
        public String DE38;
        public String DE39;
        public String DE40;
        public String DE41;
        public String DE45;
        public String DE52;
        public String DE54;
        public String DE55;
        public String DE61;
        public String ksn;
        public String DE106;

    }

}
