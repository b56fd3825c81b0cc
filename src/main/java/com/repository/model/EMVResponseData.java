/*
 * Holds the values read from a card for one transaction as a serializable bean: track and PIN
 * data, the masked card number, cardholder name, card type, EMV tag data with several separate EMV
 * values, a response code, a KSN and the issuer script outcome. Every member is a plain getter or
 * setter with no checks or derived values. Whatever a caller stores comes back unchanged, and
 * fields that were never set read back as null or false.
 */
package com.repository.model;

import java.io.Serializable;

/**
 * In this class we take pojo variable which is used when we want EMV details
 * from Card
 */

public class EMVResponseData implements Serializable {

    /**
     * Raw track data and the PIN block below are kept exactly as given, because the class does no
     * masking of its own. Whoever fills or logs this object therefore decides how those values are
     * exposed.
     */
    private String track_data;
    private String masked_pan;
    private String pin_block;
    private String cardHolderName;
    /**
     * Defaults to false until setFallback is called, and nothing in the class derives it from the
     * other fields.
     */
    private boolean fallback;
    private String cardType;
    /**
     * Holds the EMV tag data as one string, next to the separately stored AID, TVR, CVMR, TSI, TC
     * and application name values that follow.
     */
    private String emv_tags;
    private String emv_AID;
    private String emv_TVR;
    private String emv_CVMR;
    private String emv_TSI;
    private String emvTc;
    private String emv_APPLName;
    /**
     * The boolean fields with an is prefix use accessors without it, setPinEntered and
     * setIssuerScriptWrite, following the bean naming convention.
     */
    private boolean isPinEntered;
    private String emvResponseCode;
    private String ksn;
    private boolean isIssuerScriptWrite;
    private String issuerScriptResult;

    public String getIssuerScriptResult() {
        return issuerScriptResult;
    }

    public void setIssuerScriptResult(String issuerScriptResult) {
        this.issuerScriptResult = issuerScriptResult;
    }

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
