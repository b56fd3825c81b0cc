/*
 * Mutable result that SaleCashTransactionRequest fills from a server reply and passes to its
 * callback; every field is null or false until its setter runs, and setters store values without
 * checks. Most strings come from numbered positions of the pipe-separated reply, while masked_pan,
 * track2, cardHolderName and cardIssuence are copied from the request values.
 */
package briritec.asynctask;

public class SaleResponseData {
    /**
     * On a non-approved reply only responseCode, responsestring and request_response are set, and
     * on the no-response path only request_response is; any reply field whose index was missing is
     * null.
     */
    private String responseCode, date, time, rrn, track2, auth_code, batch_no, stan, Internalnal_Card, SE_Number, issuerScript, request_response, responsestring;
    /**
     * True only when the reply's response text is the approval wording; the callback's separate
     * flag says only that a reply was received.
     */
    private boolean isProperTxnResult;
    private String cardHolderName;
    private String cardIssuence;
    private String masked_pan;

    public String getMasked_pan() {
        return masked_pan;
    }

    public void setMasked_pan(String masked_pan) {
        this.masked_pan = masked_pan;
    }

    public boolean isProperTxnResult() {
        return isProperTxnResult;
    }

    public void setProperTxnResult(boolean properTxnResult) {
        isProperTxnResult = properTxnResult;
    }

    public String getRequest_response() {
        return request_response;
    }

    public void setRequest_response(String request_response) {
        this.request_response = request_response;
    }

    public String getResponsestring() {
        return responsestring;
    }

    public void setResponsestring(String responsestring) {
        this.responsestring = responsestring;
    }

    /**
     * Empty rather than null when an approved reply had no index 5; null on every other path.
     */
    public String getIssuerScript() {
        return issuerScript;
    }

    public void setIssuerScript(String issuerScript) {
        this.issuerScript = issuerScript;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getInternalnal_Card() {
        return Internalnal_Card;
    }

    public void setInternalnal_Card(String internalnal_Card) {
        Internalnal_Card = internalnal_Card;
    }

    public String getSE_Number() {
        return SE_Number;
    }

    public void setSE_Number(String SE_Number) {
        this.SE_Number = SE_Number;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * The parameter name differs from the field, but the value is stored as cardHolderName; the
     * request task passes the holder name it was given.
     */
    public void setCardHolderName(String nameFromTrack) {
        this.cardHolderName = nameFromTrack;
    }

    public String getCardIssuence() {
        return cardIssuence;
    }

    public void setCardIssuence(String cardIssuence) {
        this.cardIssuence = cardIssuence;
    }
}
