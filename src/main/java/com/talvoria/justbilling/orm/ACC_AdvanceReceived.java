/*
 * Holds one advance-received record as a plain mutable bean: private fields with paired getters
 * and setters and no logic of its own. With a Gson instance built using
 * excludeFieldsWithoutExposeAnnotation, only the @Expose fields are written and read. ID,
 * AccountID, ReferenceNo, ModifiedFrom, Remarks and OrgID have no @Expose and are left out. Its
 * shape matches the advance-paid bean except for NetReceivable and the exposed ReferenceDate, so
 * code that copies between the two must map those fields by hand.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;
import java.util.Date;

public class ACC_AdvanceReceived
{
	/**
	 * Not exposed, so it stays 0 after filtered deserialisation unless setID is called.
	 */
	private int ID;
	@Expose
	private String AdvanceReceivedID;
	@Expose
	private Date AdvanceDate;
	private String AccountID;
	/**
	 * Exposed here, unlike the matching field in the advance-paid bean, so the reference date
	 * travels in filtered JSON while ReferenceNo below does not.
	 */
	@Expose
	private Date ReferenceDate;
	private String ReferenceNo;
	@Expose
	private BigDecimal CurrentDue;
	/**
	 * Null until set, like every BigDecimal here. Arithmetic on an unfilled object fails rather
	 * than treating the amount as zero.
	 */
	@Expose
	private BigDecimal NetReceivable;
	@Expose
	private BigDecimal BalanceAmount;
	private String ModifiedFrom;	
	/**
	 * A free-form String, not a boolean, so the setter accepts null and any spelling of a flag.
	 */
	@Expose
	private String IsMassPayment;
	
	public String getIsMassPayment() {
		return IsMassPayment;
	}
	public void setIsMassPayment(String isMassPayment) {
		IsMassPayment = isMassPayment;
	}
	public String getAdvanceReceivedID() {
		return AdvanceReceivedID;
	}
	public void setAdvanceReceivedID(String advanceReceivedID) {
		AdvanceReceivedID = advanceReceivedID;
	}
	public Date getAdvanceDate() {
		return AdvanceDate;
	}
	public void setAdvanceDate(Date advanceDate) {
		AdvanceDate = advanceDate;
	}
		/**
		 * Java allows this declaration between accessors without any effect on order of
		 * initialisation. It defaults to 0, and filtered JSON emits that 0 when nothing was set.
		 */
		@Expose
		private int WebAdvanceReceivedID;
		
		public int getWebAdvanceReceivedID() {
			return WebAdvanceReceivedID;
		}
		public void setWebAdvanceReceivedID(int webAdvanceReceivedID) {
			WebAdvanceReceivedID = webAdvanceReceivedID;
		}
	public BigDecimal getNetReceivable() {
		return NetReceivable;
	}
	public void setNetReceivable(BigDecimal netReceivable) {
		NetReceivable = netReceivable;
	}
	public Date getReferenceDate() {
		return ReferenceDate;
	}
	public void setReferenceDate(Date referenceDate) {
		ReferenceDate = referenceDate;
	}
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
	public BigDecimal getBalanceAmount() {
		return BalanceAmount;
	}
	public void setBalanceAmount(BigDecimal balanceAmount) {
		BalanceAmount = balanceAmount;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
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
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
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
	
	/**
	 * The audit fields are declared after their accessors, which Java allows. All six are exposed,
	 * so creator and modifier details are carried in filtered JSON.
	 */
	@Expose
	private String CreatedBy;
	@Expose
	private String CreatedByDeviceID;
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private String ModifiedByDeviceID;
	@Expose
	private Date ModifiedDate;
	
	@Expose
	private int UserOrgBranchID;
	/**
	 * Remarks and OrgID are not exposed, so they survive only in objects that are filled in
	 * through the setters.
	 */
	private String Remarks;
	private int OrgID;
	
	
}
