/*
 * Holds one table record as a mutable bean: a text key, a local integer ID, a web-side integer ID,
 * branch, number, capacity, type link, description and audit columns, all set and read without
 * checks. With a Gson that skips fields lacking @Expose, only TableID, WebTableID,
 * UserOrgBranchID, TableNo, MaximumCapacity, Description, ReferenceNo and SequenceNo appear in
 * JSON, each under its own field name. Java serialization through Serializable ignores @Expose and
 * writes every non-transient field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SR_Table implements Serializable{

	@Expose
	private String TableID;
	/**
	 * Unmarked, so JSON from a Gson that skips unmarked fields carries WebTableID and TableID but
	 * never this local ID.
	 */
	private int ID;
	@Expose
	private int WebTableID;
	@Expose
	private int UserOrgBranchID;
	@Expose
	private String TableNo;
	/**
	 * An int with no bound. It is 0 until set, and while exposed it is sent as 0.
	 */
	@Expose
	private int MaximumCapacity;
	private String TableTypeID;
	@Expose
	private String Description;
	/**
	 * Not Exposed to web sql. 
	 */
	private String ModifiedFrom;
	
	private String CreatedBy;
	
	private Date CreatedDate;
	
	
	private String ModifiedBy;
	
	private Date ModifiedDate;
	
	/**
	 * OrgID and the unmarked audit columns around it are not in the JSON, so an object built from
	 * JSON leaves them at null or 0.
	 */
	private int OrgID;
	
	@Expose
	private String ReferenceNo;
	@Expose
	private int SequenceNo; 
	
	public String getTableID() {
		return TableID;
	}
	public void setTableID(String tableID) {
		TableID = tableID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getWebTableID() {
		return WebTableID;
	}
	public void setWebTableID(int webTableID) {
		WebTableID = webTableID;
	}
	public int getUserOrgBranchID() {
		return UserOrgBranchID;
	}
	public void setUserOrgBranchID(int userOrgBranchID) {
		UserOrgBranchID = userOrgBranchID;
	}
	public String getTableNo() {
		return TableNo;
	}
	public void setTableNo(String tableNo) {
		TableNo = tableNo;
	}
	public int getMaximumCapacity() {
		return MaximumCapacity;
	}
	public void setMaximumCapacity(int maximumCapacity) {
		MaximumCapacity = maximumCapacity;
	}
	public String getTableTypeID() {
		return TableTypeID;
	}
	public void setTableTypeID(String tableTypeID) {
		TableTypeID = tableTypeID;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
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
	public int getSequenceNo() {
		return SequenceNo;
	}
	public void setSequenceNo(int sequenceNo) {
		SequenceNo = sequenceNo;
	}
	
	
	
	
}
