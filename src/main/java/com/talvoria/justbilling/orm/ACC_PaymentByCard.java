/*
 * Holds one card payment: the card id, number, type and expiry, the transaction number, the amount
 * and audit fields, plus local ID, OrgID, ReferenceNo and TransactionReferenceID. Accessors only
 * read or overwrite single fields. With an @Expose-only Gson, the card and amount fields go both
 * ways, the four audit fields are read from JSON but not written, and the local fields stay out
 * entirely.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentByCard implements Serializable {

    @Expose
    private int CardID;
    /**
     * Held as an int, unlike the BigDecimal card number in ACC_PaymentByGateway, so Gson cannot
     * read a JSON number outside the int range into it.
     */
    @Expose
    private int CardNo;
    @Expose
    private int CardTypeID;

    @Expose
    private Date CardExpiryDate;
    @Expose
    private String CardTransactionNo;
    @Expose
    private BigDecimal Amount;

    /**
     * With serialize = false, incoming JSON can fill these audit values, but they are left out
     * when this object is written.
     */
    @Expose(serialize = false)
    private String CreatedBy;
    @Expose(serialize = false)
    private Date CreatedDate;
    @Expose(serialize = false)
    private String ModifiedBy;
    @Expose(serialize = false)
    private Date ModifiedDate;

    private String ReferenceNo;


    private int OrgID;
    private String TransactionReferenceID;
    /**
     * The field declarations are interleaved with methods, and their position makes no difference
     * to Java or to Gson.
     */
    public int getCardID() {
        return CardID;
    }
    public void setCardID(int CardID) {
        this.CardID = CardID;
    }



    private int ID;
    public int getID() {
        return ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }


    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }
    public void setTransactionReferenceID(String TransactionReferenceID){
        this.TransactionReferenceID = TransactionReferenceID;
    }



    public int getCardNo() {
        return CardNo;
    }
    public void setCardNo(int CardNo) {
        this.CardNo = CardNo;
    }

    public Date getCardExpiryDate() {
        return CardExpiryDate;
    }
    public void setCardExpiryDate(Date CardExpiryDate) {
        this.CardExpiryDate = CardExpiryDate;
    }

    public String getCardTransactionNo() {
        return CardTransactionNo;
    }
    public void setCardTransactionNo(String CardTransactionNo){this.CardTransactionNo = CardTransactionNo; }

    public BigDecimal getAmount() {
        return Amount;
    }
    public void setAmount(BigDecimal Amount){this.Amount = Amount; }



    public String getCreatedBy() {
        return CreatedBy;
    }
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }
    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }
    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }
    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }
    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }
    public void setReferenceNo(String ReferenceNo) {
        this.ReferenceNo = ReferenceNo;
    }


    /**
     * Stores the type id as given; nothing here checks it against the card number.
     */
    public int getCardTypeID() {
        return CardTypeID;
    }
    public void setCardTypeID(int CardTypeID) {
        this.CardTypeID = CardTypeID;
    }



}
