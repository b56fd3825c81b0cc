/*
 * Holds one gift-voucher payment: the voucher id and number, expiry date, type code, amount and
 * audit fields, plus a local ID, OrgID and ReferenceNo. Each accessor reads or overwrites one
 * field with no validation. With an @Expose-only Gson, everything except ID, OrgID and ReferenceNo
 * is exchanged with JSON, including TransactionReferenceID, which ACC_PaymentByCard keeps local.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentByVoucher implements Serializable {

    /**
     * The local id is not exposed, so parsing JSON never sets it.
     */
    private int ID;
    /**
     * A numeric voucher id kept alongside the text GiftVoucherNo; both are exposed and stored
     * independently.
     */
    @Expose
    private int GiftVoucherID;
    @Expose
    private String GiftVoucherNo;
    @Expose
    private Date VoucherExpiryDate;

    /**
     * A free string with no check against any known list of codes.
     */
    @Expose
    private String VoucherTypeCode;
    /**
     * Null until set or parsed, as with the other BigDecimal amounts in these records.
     */
    @Expose
    private BigDecimal Amount;

    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;

    /**
     * OrgID and ReferenceNo stay local, while the TransactionReferenceID below is exposed.
     */
    private int OrgID;
    private String ReferenceNo;
    @Expose
    private String TransactionReferenceID;

    public int getGiftVoucherID() {
        return GiftVoucherID;
    }
    /**
     * Overwrites the voucher id with no range check; 0 is accepted like any other value.
     */
    public void setGiftVoucherID(int GiftVoucherID){this.GiftVoucherID = GiftVoucherID;}

    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }
    public void setTransactionReferenceID(String TransactionReferenceID){
        this.TransactionReferenceID = TransactionReferenceID;
    }

    public int getID() {
        return ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }


    public String getGiftVoucherNo() {
        return GiftVoucherNo;
    }
    public void setGiftVoucherNo(String GiftVoucherNo) {
        this.GiftVoucherNo = GiftVoucherNo;
    }

    public Date getVoucherExpiryDate() {
        return VoucherExpiryDate;
    }
    public void setVoucherExpiryDate(Date VoucherExpiryDate) {
        this.VoucherExpiryDate = VoucherExpiryDate;
    }


    public String getVoucherTypeCode() {
        return VoucherTypeCode;
    }
    public void setVoucherTypeCode(String VoucherTypeCode) {
        this.VoucherTypeCode = VoucherTypeCode;
    }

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



}
