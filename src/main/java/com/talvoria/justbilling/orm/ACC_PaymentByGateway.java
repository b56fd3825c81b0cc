/*
 * Holds one payment made through a gateway: the card id, number and expiry, the amount, the
 * gateway mode, the transaction identifiers and audit fields, plus a local ID, OrgID and
 * ReferenceNo. Accessors only read or overwrite fields. With an @Expose-only Gson, everything
 * except ReferenceNo, ID and OrgID is exchanged both ways, and PaymentGatewayMode appears in JSON
 * under the key given by its @SerializedName.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentByGateway implements Serializable {

    @Expose
    private int CardID;

    /**
     * A BigDecimal here, so a long run of digits fits without the int range limit of the card
     * number in ACC_PaymentByCard.
     */
    @Expose
    private BigDecimal CardNo;
    @Expose
    private Date CardExpiryDate;
    @Expose
    private BigDecimal Amount;

    /**
     * JSON uses the key "wlltcode" rather than the field name, so the field can be renamed freely,
     * but changing this annotation stops matching JSON that uses the current key.
     */
    @SerializedName("wlltcode")
    @Expose
    private String PaymentGatewayMode;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;

    /**
     * Not exposed, whereas TransactionReferenceID and TransactionID below are exchanged with JSON.
     */
    private String ReferenceNo;
    @Expose
    private String TransactionReferenceID;
    /**
     * An int id that defaults to 0 when absent from the JSON.
     */
    @Expose
    private int TransactionID;


    private int ID;
    private int OrgID;

    public int getTransactionID() {
        return TransactionID;
    }
    public void setTransactionID(int TransactionID) {
        this.TransactionID = TransactionID;
    }

    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }
    public void setTransactionReferenceID(String TransactionReferenceID){
        this.TransactionReferenceID = TransactionReferenceID;
    }

    public int getCardID() {
        return CardID;
    }
    public void setCardID(int CardID) {
        this.CardID = CardID;
    }



    public int getID() {
        return ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }


    public BigDecimal getCardNo() {
        return CardNo;
    }
    public void setCardNo(BigDecimal CardNo) {
        this.CardNo = CardNo;
    }

    public Date getCardExpiryDate() {
        return CardExpiryDate;
    }
    public void setCardExpiryDate(Date CardExpiryDate) {
        this.CardExpiryDate = CardExpiryDate;
    }

    public BigDecimal getAmount() {
        return Amount;
    }
    public void setAmount(BigDecimal Amount){this.Amount = Amount; }

    /**
     * Returns the value that was stored under the "wlltcode" key when parsing.
     */
    public String getPaymentGatewayMode() {
        return PaymentGatewayMode;
    }
    public void setPaymentGatewayMode(String PaymentGatewayMode){this.PaymentGatewayMode = PaymentGatewayMode; }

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




}
