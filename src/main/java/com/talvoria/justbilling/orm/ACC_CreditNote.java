/*
 * Holds one credit-note record as a plain mutable bean with getters and setters and no logic of
 * its own. Under a Gson instance built with excludeFieldsWithoutExposeAnnotation, only
 * CreditNoteDate, CreditNoteNo, WebCreditNoteNo, NetPayable, UserOrgBranchID and Remarks are
 * written and read. Every other field, including the four audit fields, is left out. A credit note
 * read from such JSON therefore has null CustomerID, CurrentDue and audit values, and 0 for ID and
 * OrgID.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;
import java.util.Date;

public class ACC_CreditNote
{
	private int ID;
	@Expose
	private Date CreditNoteDate;
	private String CustomerID;
	@Expose
	private String CreditNoteNo;
	/**
	 * Not exposed, unlike NetPayable below, so only the net amount crosses filtered JSON. It is
	 * null until set.
	 */
	private BigDecimal CurrentDue;
	/**
	 * An int, while CreditNoteNo above is a String; both are exposed, and this one serialises as 0
	 * when unset.
	 */
	@Expose
	private int WebCreditNoteNo;
	@Expose
	private BigDecimal NetPayable;
	private String ReferenceNo;
	private String ModifiedFrom;
	
	public String getModifiedFrom() {
		return ModifiedFrom;
	}
	public void setModifiedFrom(String modifiedFrom) {
		ModifiedFrom = modifiedFrom;
	}
	public BigDecimal getCurrentDue() {
		return CurrentDue;
	}
	public void setCurrentDue(BigDecimal currentDue) {
		CurrentDue = currentDue;
	}
	public String getCreditNoteNo() {
		return CreditNoteNo;
	}
	public void setCreditNoteNo(String creditNoteNo) {
		CreditNoteNo = creditNoteNo;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public Date getCreditNoteDate() {
		return CreditNoteDate;
	}
	public void setCreditNoteDate(Date creditNoteDate) {
		CreditNoteDate = creditNoteDate;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public int getWebCreditNoteNo() {
		return WebCreditNoteNo;
	}
	public void setWebCreditNoteNo(int webCreditNoteNo) {
		WebCreditNoteNo = webCreditNoteNo;
	}
	public BigDecimal getNetPayable() {
		return NetPayable;
	}
	public void setNetPayable(BigDecimal netPayable) {
		NetPayable = netPayable;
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
	public int getUserOrgBranchID() {
		return UserOrgBranchID;
	}
	public void setUserOrgBranchID(int userOrgBranchID) {
		UserOrgBranchID = userOrgBranchID;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	@Expose
	private int UserOrgBranchID;
	/**
	 * Exposed here, whereas the advance beans keep Remarks out of filtered JSON.
	 */
	@Expose
	private String Remarks;
	private int OrgID;
}
