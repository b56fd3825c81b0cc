/*
 * Holds one kitchen order record: a KOT value and its display number, a KOTTime, printed and
 * completed flags, a reference number and audit stamps, and each method reads or writes a single
 * field. ID, DepartmentID, Completed and OrgID are not exposed, so Expose-only Gson JSON leaves
 * them out and deserializing from it keeps 0, null, false and 0.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SR_KitchenOrder implements Serializable{

	private int ID;
	private String DepartmentID;
	@Expose
	private String KOT;
	@Expose
	private String KOTDisplayNo;
	@Expose
	private Date KOTTime;
	/**
	 * Printed is exposed but Completed is not, so only the printed state travels in Expose-only
	 * JSON; both default to false.
	 */
	@Expose
	private boolean Printed;
	private boolean Completed;

	@Expose
	private String ReferenceNo;
	@Expose
	private String CreatedBy;
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private Date ModifiedDate;

	private int OrgID;

	public String getKOT() {
		return KOT;
	}
	public void setKOT(String kOT) {
		KOT = kOT;
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public String getKOTDisplayNo() {
		return KOTDisplayNo;
	}
	public void setKOTDisplayNo(String kOTDisplayNo) {
		KOTDisplayNo = kOTDisplayNo;
	}
	public Date getKOTTime() {
		return KOTTime;
	}
	/**
	 * Stores the caller's Date object itself, so later changes to it show here too.
	 */
	public void setKOTTime(Date kOTTime) {
		KOTTime = kOTTime;
	}
	public boolean isCompleted() {
		return Completed;
	}
	public void setCompleted(boolean completed) {
		Completed = completed;
	}
	public String getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}
	public boolean isPrinted() {
		return Printed;
	}
	public void setPrinted(boolean printed) {
		Printed = printed;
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
