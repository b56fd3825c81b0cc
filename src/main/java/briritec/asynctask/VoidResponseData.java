/*
 * Result holder that GetVoidDetails fills with the raw reply, its leading code and a proper-result
 * flag; fields are null or false until set.
 */
package briritec.asynctask;

public class VoidResponseData {

    /**
     * responseCode is set only when the reply's first '='-segment is "1"; otherwise it stays null.
     */
    private String responseCode, req_response;

    private boolean isProperTxnResult;

    public boolean isProperTxnResult() {
        return isProperTxnResult;
    }

    public void setProperTxnResult(boolean properTxnResult) {
        isProperTxnResult = properTxnResult;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getReq_response() {
        return req_response;
    }

    public void setReq_response(String req_response) {
        this.req_response = req_response;
    }

    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
