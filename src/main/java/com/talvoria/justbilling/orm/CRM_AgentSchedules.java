/*
 * Bean for one agent schedule entry: which customer and partner it concerns, a from/to date range,
 * remarks, a completed flag and audit fields. Unlike the other beans nearby, it does not implement
 * Serializable. Gson set to need @Expose carries only Remarks, ScheduleID, CustomerID, the two
 * dates and WebScheduleID. So Completed, PartnerID and the audit fields stay local to the object.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class CRM_AgentSchedules {
	
	private int ID;
	@Expose
	private String Remarks;
	private String ModifiedFrom;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private int OrgID;
	private String ReferenceNo;
	private boolean Completed;
	private String PartnerID;
	@Expose
	private String ScheduleID;
	@Expose
	private String CustomerID;
	/**
	 * The two dates go through Gson's date handling, so their JSON text follows that Gson
	 * instance's date format. Nothing here checks that ScheduleFromDate is not after
	 * ScheduleToDate.
	 */
	@Expose
	private Date ScheduleFromDate;
	@Expose
	private Date ScheduleToDate;
	@Expose
	private int WebScheduleID;
	
	
	public String getPartnerID() {
		return PartnerID;
	}
	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}
	public int getID() {
		return ID;
	}
	/**
	 * The parameter has the same name as the field, so this.ID is needed. A plain ID = ID would
	 * only reassign the parameter.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getWebScheduleID() {
		return WebScheduleID;
	}
	public void setWebScheduleID(int webScheduleID) {
		WebScheduleID = webScheduleID;
	}
	public String getScheduleID() {
		return ScheduleID;
	}
	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public Date getScheduleFromDate() {
		return ScheduleFromDate;
	}
	public void setScheduleFromDate(Date scheduleFromDate) {
		ScheduleFromDate = scheduleFromDate;
	}
	public Date getScheduleToDate() {
		return ScheduleToDate;
	}
	public void setScheduleToDate(Date scheduletoDate) {
		ScheduleToDate = scheduletoDate;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getModifiedFrom() {
		return ModifiedFrom;
	}
	public void setModifiedFrom(String modifiedFrom) {
		ModifiedFrom = modifiedFrom;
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
	public boolean isCompleted() {
		return Completed;
	}
	public void setCompleted(boolean completed) {
		Completed = completed;
	}
}
