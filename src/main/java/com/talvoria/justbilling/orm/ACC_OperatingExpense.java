/*
 * Holds one operating-expense voucher as a plain data record. It carries the voucher number and
 * dates, GL code, category and sub-category, payee, amount, up to three tax slots, state of
 * supply, GST number, rounding and audit fields. It has no logic: each getter returns its field
 * and each setter overwrites it without checks, so null dates or amounts pass straight through.
 * The Gson @Expose marks decide which fields take part in JSON when the Gson instance excludes
 * unannotated fields. ID, OrgID, ReferenceNo, the tax IDs and the two modified-from fields stay
 * local, and DocumentID is read from JSON but never written.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_OperatingExpense implements Serializable {

    /**
     * Text voucher number, kept apart from the int WebExpenseVoucherNo and the local ID, so one
     * record can carry three different identifiers.
     */
    @Expose
    private String ExpenseVoucherNo;
    @Expose
    private Date ExpenseVoucherDate;
    @Expose
    private Date ExpenseDate;
    @Expose
    private int GLCode;
    @Expose
    private int ExpenseCategoryID;
    @Expose
    private int SubExpenseCategoryID;
    @Expose
    private String PaymentTo;
    @Expose
    private String ExpenseDetails;
    /**
     * The amounts are BigDecimal so decimal places stay exact. Nothing in this class derives
     * NetPayable from ExpenseAmount, Tax1-3 and Rounding, so callers must keep those values
     * consistent themselves.
     */
    @Expose
    private BigDecimal ExpenseAmount;

    @Expose
    private String RefDocumentNo;
    @Expose
    private BigDecimal NetPayable;

    @Expose(serialize = false)
    private int DocumentID;


    private String TaxID1;
    /**
     * A primitive double reads 0.0 when never set, whereas the BigDecimal Tax1 stays null until
     * set, so an unset slot shows as rate 0.0 with a null amount.
     */
    @Expose
    private double TaxRate1;
    @Expose
    private BigDecimal Tax1;

    private String TaxID2;
    @Expose
    private double TaxRate2;
    @Expose
    private BigDecimal Tax2;

    private String TaxID3;
    @Expose
    private double TaxRate3;
    @Expose
    private BigDecimal Tax3;

    /**
     * Like the other int ids here, this defaults to 0 when unset, and that 0 looks the same as an
     * explicit zero.
     */
    @Expose
    private int HeaderStateIDOfSupply;
    @Expose
    private String GSTNo;

    /**
     * Stored independently of Rounding below; nothing here checks that the method id and the
     * rounding amount agree.
     */
    @Expose
    private int RoundingMethodID;
    @Expose
    private BigDecimal Rounding;

    private int ID;
    @Expose
    private int WebExpenseVoucherNo;

    private String ReferenceNo;
    private int OrgID;


    /**
     * The modified-from fields are not exposed, while the device IDs below are.
     */
    private String ModifiedFrom;
    private String ImageModifiedFrom;
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedByDeviceID;

    /**
     * Audit fields are exposed both ways, so JSON can overwrite them when parsed.
     */
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;

    /**
     * Its getter follows getRounding, and its setter sits further down after setModifiedDate.
     */
    @Expose
    private Date RefDocumentDate;

    public String getExpenseVoucherNo() {
        return ExpenseVoucherNo;
    }

    /**
     * Stores the reference as given, with no null or format check, as every setter in this class
     * does.
     */
    public void setExpenseVoucherNo(String expenseVoucherNo) {
        ExpenseVoucherNo = expenseVoucherNo;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebExpenseVoucherNo() {
        return WebExpenseVoucherNo;
    }

    public void setWebExpenseVoucherNo(int webExpenseVoucherNo) {
        WebExpenseVoucherNo = webExpenseVoucherNo;
    }

    public Date getExpenseVoucherDate() {
        return ExpenseVoucherDate;
    }

    public void setExpenseVoucherDate(Date expenseVoucherDate) {
        ExpenseVoucherDate = expenseVoucherDate;
    }

    public Date getExpenseDate() {
        return ExpenseDate;
    }

    public void setExpenseDate(Date expenseDate) {
        ExpenseDate = expenseDate;
    }

    public int getGLCode() {
        return GLCode;
    }

    public void setGLCode(int GLCode) {
        this.GLCode = GLCode;
    }

    public int getExpenseCategoryID() {
        return ExpenseCategoryID;
    }

    public void setExpenseCategoryID(int expenseCategoryID) {
        ExpenseCategoryID = expenseCategoryID;
    }

    public int getSubExpenseCategoryID() {
        return SubExpenseCategoryID;
    }

    public void setSubExpenseCategoryID(int subExpenseCategoryID) {
        SubExpenseCategoryID = subExpenseCategoryID;
    }

    public String getPaymentTo() {
        return PaymentTo;
    }

    public void setPaymentTo(String paymentTo) {
        PaymentTo = paymentTo;
    }

    public String getExpenseDetails() {
        return ExpenseDetails;
    }

    public void setExpenseDetails(String expenseDetails) {
        ExpenseDetails = expenseDetails;
    }

    public BigDecimal getExpenseAmount() {
        return ExpenseAmount;
    }

    public void setExpenseAmount(BigDecimal expenseAmount) {
        ExpenseAmount = expenseAmount;
    }

    public String getRefDocumentNo() {
        return RefDocumentNo;
    }

    public void setRefDocumentNo(String refDocumentNo) {
        RefDocumentNo = refDocumentNo;
    }

    public BigDecimal getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(BigDecimal netPayable) {
        NetPayable = netPayable;
    }

    public int getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(int DocumentID) {
        this.DocumentID = DocumentID;
    }

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String TaxID1) {
        this.TaxID1 = TaxID1;
    }

    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double TaxRate1) {
        this.TaxRate1 = TaxRate1;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        Tax1 = tax1;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String TaxID2) {
        this.TaxID2 = TaxID2;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double TaxRate2) {
        this.TaxRate2 = TaxRate2;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        Tax2 = tax2;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String TaxID3) {
        this.TaxID3 = TaxID3;
    }

    public double getTaxRate3() {
        return TaxRate3;
    }

    public void setTaxRate3(double TaxRate3) {
        this.TaxRate3 = TaxRate3;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        Tax3 = tax3;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int HeaderStateIDOfSupply) {
        this.HeaderStateIDOfSupply = HeaderStateIDOfSupply;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int RoundingMethodID) {
        this.RoundingMethodID = RoundingMethodID;
    }

    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    public Date getRefDocumentDate() {
        return RefDocumentDate;
    }




    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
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

    public void setRefDocumentDate(Date refDocumentDate) {
        RefDocumentDate = refDocumentDate;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    /**
     * Returns the stored String. Despite the is prefix, this is the only reader of
     * ImageModifiedFrom and pairs with setImageModifiedFrom.
     */
    public String isImageModifiedFrom() {
        return ImageModifiedFrom;
    }

    public void setImageModifiedFrom(String imageModifiedFrom) {
        ImageModifiedFrom = imageModifiedFrom;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String modifiedByDeviceID) {
        ModifiedByDeviceID = modifiedByDeviceID;
    }

}
