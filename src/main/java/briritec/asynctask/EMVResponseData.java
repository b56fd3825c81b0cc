/*
 * Mutable holder for card-read results: EMV tag values, card, track, PIN block and ksn strings,
 * plus three flags, each with a plain getter and setter. Nothing is filled in on construction, and
 * the setters store what they are given without checks, so readers must expect unset fields.
 */
package briritec.asynctask;

public class EMVResponseData {

    /**
     * All thirteen strings start as null and stay null until their setter runs; no setter rejects
     * null or empty values.
     */
    private String emv_tags, emv_AID, emv_TVR, emv_CVMR, emv_TSI, emvTc, emv_APPLName, ksn, track_data, masked_pan, pin_block, cardHolderName, emvResponseCode;
    /**
     * The three flags default to false, so an object whose setters were never called reports no
     * fallback, no PIN entry and no issuer-script write.
     */
    private boolean fallback, isPinEntered, isIssuerScriptWrite;
    /**
     * Declared apart from the other strings but handled the same way: null until setCardType is
     * called.
     */
    private String cardType;

    /**
     * This accessor pair follows the JavaBean boolean pattern, so the setter name drops the
     * field's leading "is"; isPinEntered below works the same way.
     */
    public boolean isIssuerScriptWrite() {
        return isIssuerScriptWrite;
    }

    public void setIssuerScriptWrite(boolean issuerScriptWrite) {
        isIssuerScriptWrite = issuerScriptWrite;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getTrack_data() {
        return track_data;
    }

    public void setTrack_data(String track_data) {
        this.track_data = track_data;
    }

    public String getMasked_pan() {
        return masked_pan;
    }

    public void setMasked_pan(String masked_pan) {
        this.masked_pan = masked_pan;
    }

    public String getPin_block() {
        return pin_block;
    }

    public void setPin_block(String pin_block) {
        this.pin_block = pin_block;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getEmv_tags() {
        return emv_tags;
    }

    public void setEmv_tags(String emv_tags) {
        this.emv_tags = emv_tags;
    }

    public String getEmv_AID() {
        return emv_AID;
    }

    public void setEmv_AID(String emv_AID) {
        this.emv_AID = emv_AID;
    }

    public String getEmv_TVR() {
        return emv_TVR;
    }

    public void setEmv_TVR(String emv_TVR) {
        this.emv_TVR = emv_TVR;
    }

    public String getEmv_CVMR() {
        return emv_CVMR;
    }

    public void setEmv_CVMR(String emv_CVMR) {
        this.emv_CVMR = emv_CVMR;
    }

    public String getEmv_TSI() {
        return emv_TSI;
    }

    public void setEmv_TSI(String emv_TSI) {
        this.emv_TSI = emv_TSI;
    }

    public String getEmvTc() {
        return emvTc;
    }

    public void setEmvTc(String emvTc) {
        this.emvTc = emvTc;
    }

    public String getEmv_APPLName() {
        return emv_APPLName;
    }

    public void setEmv_APPLName(String emv_APPLName) {
        this.emv_APPLName = emv_APPLName;
    }

    public boolean isPinEntered() {
        return isPinEntered;
    }

    public void setPinEntered(boolean pinEntered) {
        isPinEntered = pinEntered;
    }

    public String getEmvResponseCode() {
        return emvResponseCode;
    }

    public void setEmvResponseCode(String emvResponseCode) {
        this.emvResponseCode = emvResponseCode;
    }
}
