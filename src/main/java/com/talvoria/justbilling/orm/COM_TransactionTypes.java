/*
 * Holds one transaction type's settings as a serializable bean: its code, name and description,
 * the names of its base and line tables and voucher fields, a payable/receivable marker, four
 * permission flags each with a separate default flag, audit fields, an organisation id and
 * document-upload settings. Nothing in it checks values or keeps fields in step, except that two
 * accessor pairs share one field and the document count getter replaces null.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class COM_TransactionTypes implements Serializable{

	private String TransactionTypeCode;
	private String TransactionType;
	private String Description;
	/**
	 * BaseTable, LineTable, VoucherNoName and VoucherDateName are stored as given, with no check
	 * here that they name anything that exists.
	 */
	private String BaseTable;
	private String LineTable;
	private String VoucherNoName;
	private String VoucherDateName;
	private String PayableReceivable;
	/**
	 * Each permission flag below is a separate field from its matching Default flag, so setting
	 * one never changes the other. Both start false on a new object.
	 */
	private boolean AllowCreditTransaction;
	private boolean AllowExcessTransaction;
	private boolean AllowModifyCompleteTxn;
	private boolean AllowBackDatedTxn;
	private boolean AllowCreditTransactionDefault;
	private boolean AllowExcessTransactionDefault;
	private boolean AllowModifyCompletedTxnDefault;
	private boolean AllowBackDatedTxnDefault;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	/**
	 * OrgID is a primitive int, so an object never given one reports 0, not null.
	 */
	private int OrgID;
	private boolean AllowUploadDocument;
	/**
	 * This field is read and written by two accessor pairs,
	 * isDocumetUploadEnabled/setDocumetUploadEnabled and
	 * isDocumentUploadEnabled/setDocumentUploadEnabled.
	 */
	private boolean DocumentUploadEnabled;
	/**
	 * The count is kept as text, so a value such as "3" is never parsed or range-checked in this
	 * class.
	 */
	private String NoOfDocuments;

	public String getTransactionTypeCode() {
		return TransactionTypeCode;
	}
	public void setTransactionTypeCode(String transactionTypeCode) {
		TransactionTypeCode = transactionTypeCode;
	}
	public String getTransactionType() {
		return TransactionType;
	}
	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getBaseTable() {
		return BaseTable;
	}
	public void setBaseTable(String baseTable) {
		BaseTable = baseTable;
	}
	public String getLineTable() {
		return LineTable;
	}
	public void setLineTable(String lineTable) {
		LineTable = lineTable;
	}
	public String getVoucherNoName() {
		return VoucherNoName;
	}
	public void setVoucherNoName(String voucherNoName) {
		VoucherNoName = voucherNoName;
	}
	public String getVoucherDateName() {
		return VoucherDateName;
	}
	public void setVoucherDateName(String voucherDateName) {
		VoucherDateName = voucherDateName;
	}
	
	public String getPayableReceivable() {
		return PayableReceivable;
	}
	public void setPayableReceivable(String payableReceivable) {
		PayableReceivable = payableReceivable;
	}
	public boolean isAllowCreditTransaction() {
		return AllowCreditTransaction;
	}
	public void setAllowCreditTransaction(boolean allowCreditTransaction) {
		AllowCreditTransaction = allowCreditTransaction;
	}
	public boolean isAllowExcessTransaction() {
		return AllowExcessTransaction;
	}
	public void setAllowExcessTransaction(boolean allowExcessTransaction) {
		AllowExcessTransaction = allowExcessTransaction;
	}
	public boolean isAllowModifyCompleteTxn() {
		return AllowModifyCompleteTxn;
	}
	public void setAllowModifyCompleteTxn(boolean allowModifyCompleteTxn) {
		AllowModifyCompleteTxn = allowModifyCompleteTxn;
	}
	public boolean isAllowBackDatedTxn() {
		return AllowBackDatedTxn;
	}
	public void setAllowBackDatedTxn(boolean allowBackDatedTxn) {
		AllowBackDatedTxn = allowBackDatedTxn;
	}
	public boolean isAllowCreditTransactionDefault() {
		return AllowCreditTransactionDefault;
	}
	public void setAllowCreditTransactionDefault(
			boolean allowCreditTransactionDefault) {
		AllowCreditTransactionDefault = allowCreditTransactionDefault;
	}
	public boolean isAllowExcessTransactionDefault() {
		return AllowExcessTransactionDefault;
	}
	public void setAllowExcessTransactionDefault(
			boolean allowExcessTransactionDefault) {
		AllowExcessTransactionDefault = allowExcessTransactionDefault;
	}
	public boolean isAllowModifyCompletedTxnDefault() {
		return AllowModifyCompletedTxnDefault;
	}
	public void setAllowModifyCompletedTxnDefault(
			boolean allowModifyCompletedTxnDefault) {
		AllowModifyCompletedTxnDefault = allowModifyCompletedTxnDefault;
	}
	public boolean isAllowBackDatedTxnDefault() {
		return AllowBackDatedTxnDefault;
	}
	public void setAllowBackDatedTxnDefault(boolean allowBackDatedTxnDefault) {
		AllowBackDatedTxnDefault = allowBackDatedTxnDefault;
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
	public boolean isAllowUploadDocument() {
		return AllowUploadDocument;
	}
	public void setAllowUploadDocument(boolean allowUploadDocument) {
		AllowUploadDocument = allowUploadDocument;
	}
	/**
	 * Reads the same field as isDocumentUploadEnabled. A call to setDocumentUploadEnabled(true)
	 * makes this return true as well.
	 */
	public boolean isDocumetUploadEnabled() {
		return DocumentUploadEnabled;
	}
	public void setDocumetUploadEnabled(boolean documetUploadEnabled) {
		DocumentUploadEnabled = documetUploadEnabled;
	}
	
	public boolean isDocumentUploadEnabled() {
		return DocumentUploadEnabled;
	}
	public void setDocumentUploadEnabled(boolean documentUploadEnabled) {
		DocumentUploadEnabled = documentUploadEnabled;
	}
	public String getNoOfDocuments() {
		// When no count has been set, or null was set, this returns "0" in place of null, so
		// callers can parse the result without a null check. Any non-null text is returned
		// unchanged, whether or not it is a number.
		return NoOfDocuments == null ? "0" : NoOfDocuments;
	}
	public void setNoOfDocuments(String noOfDocuments) {
		// Null is stored as it is. Only the getter turns it into "0".
		NoOfDocuments = noOfDocuments;
	}

	
}
