/*
 * Keeps the mutable state of one card transaction as public fields that other code reads and
 * writes directly. It has defaults for the sequence number, reversal response code, failure
 * message and supported interfaces, and getResultData turns the fields that are set into a string
 * map.
 */
package com.norrora.card.payment.sdk;

import java.util.HashMap;

/**
 * Stores all important parameters in global level for transaction performing
 */
class TransactionSession {
    public boolean isFallback = false;
    public boolean contactlessEmvMode = false;
    public boolean cdcvmSupported = false;
    public String referenceCode;
    public String transactionId;
    public String transactionTime;
    public String cardNumber;
    public String cardSequenceNumber = "000";  //5F34 tag value

    public String track2;
    public String track1;

    public byte[] track2Data;
    public byte[] pinBlockData;
    public String icData;
    public String aid;
    public String reversalResponseCode = "17";
    public String serviceCodeCondition;

    public String requestStan;
    public String batchNumber;
    public String expDate;
    public boolean isMultiApp = false;

    /**
     * Integer rather than int, so null can mean "not set" and getResultData can leave the amount
     * out.
     */
    public Integer amount;
    public Integer otherAmount;

    public boolean status = false;
    public boolean isPinEntered = false;
    public String responseCode;
    public boolean isApprovedHost = false;
    public String authCode;
    public String failureMessage = "Something went wrong";     //Default message to return

    public int cardInterfaceSupported = 3;

    /**
     * Only non-null fields become entries, so a partly filled session gives a smaller map. The
     * card number is masked, amounts are formatted and the card type is derived from the AID
     * before they are inserted.
     */
    public HashMap<String, String> getResultData() {
        HashMap<String, String> resultData = new HashMap<String, String>();

        if (referenceCode != null)
            resultData.put("rrn", referenceCode); //RRN

        if (transactionId != null)
            resultData.put("transaction_id", transactionId);

        if (transactionTime != null)
            resultData.put("transaction_time", Utils.getTransactionDateTime(transactionTime));

        if (cardNumber != null)
            resultData.put("masked_pan", Utils.getMaskedPan(cardNumber)); //Need masked PAN

        if (amount != null)
            resultData.put("amount", Utils.formatAmount(amount));

        if (otherAmount != null)
            resultData.put("other_amount", Utils.formatAmount(otherAmount));

        if (aid != null)
            resultData.put("card_type", Utils.getCardType(aid));

        return resultData;
    }
}
