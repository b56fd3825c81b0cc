/*
 * Records one deleted row as a mutable Serializable bean: the table it came from, its key column
 * and key value, remarks, a status code, the voucher date and amount, and audit and organisation
 * fields. Accessors only store and return values, with no checks or links between fields.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class COM_DeletedEntity implements Serializable
{
    private int DeleteID;
    private int ID;
    private String TableName;
    /**
     * PKColumn and PKValue are both Strings, so a numeric key must be turned into text before
     * storage and parsed back by whoever reads it; nothing here checks that the column belongs to
     * TableName.
     */
    private String PKColumn;
    private String PKValue;
    /**
     * WebID is a String, while ID and DeleteID are ints; all three are separate values, and
     * setting one leaves the others unchanged.
     */
    private String WebID;
    private String Remarks;
    private String StatusCode;
    private Date VoucherDate;
    /**
     * VoucherAmount is a BigDecimal that stays null until set, unlike the int fields, which read
     * 0, so sums over deleted entries need a null check.
     */
    private BigDecimal VoucherAmount;

    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getDeleteID() {
        return DeleteID;
    }

    public void setDeleteID(int deleteID) {
        DeleteID = deleteID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getPKColumn() {
        return PKColumn;
    }

    public void setPKColumn(String PKColumn) {
        this.PKColumn = PKColumn;
    }

    public String getPKValue() {
        return PKValue;
    }

    public void setPKValue(String PKValue) {
        this.PKValue = PKValue;
    }

    public String getWebID() {
        return WebID;
    }

    public void setWebID(String webID) {
        WebID = webID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public Date getVoucherDate() {
        return VoucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        VoucherDate = voucherDate;
    }

    public BigDecimal getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(BigDecimal voucherAmount) {
        VoucherAmount = voucherAmount;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
