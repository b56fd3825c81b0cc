/*
 * Holds one table type record as a mutable bean: a text key, local and web integer IDs, price list
 * and tax group links, name, description, branch and audit columns, each with a plain getter and
 * setter. Two exposed fields carry JSON names that differ from their Java names, so code that
 * builds or parses the JSON must use those keys. The price list, tax group and audit fields stay
 * out of JSON when Gson skips unmarked fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SR_TableType implements Serializable{
	/**
	 * Read and written under the JSON key refno, so an incoming refno value lands here and not in
	 * the unmarked ReferenceNo field below.
	 */
	@Expose
	@SerializedName("refno")
	private String TableTypeID;
	private int ID;
	/**
	 * Uses the JSON key tabltypid, so a payload keyed WebTableTypeID leaves this at 0.
	 */
	@Expose
	@SerializedName("tabltypid")
	private int WebTableTypeID;
	private int PriceListID;
	private String TaxGroupID;
	@Expose	
	private String TableType;
	@Expose	
	private String Description;
	@Expose
	private int UserOrgBranchID;
	/**
	 * Not Exposed to web sql. 
	 */
	private String ModifiedFrom;
	/**
	 * Not Exposed to web sql. 
	 */
	private String CreatedBy;
	/**
	 * Not Exposed to web sql. 
	 */
	private Date CreatedDate;
	/**
	 * Not Exposed to web sql. 
	 */
	
	private String ModifiedBy;
	
	/**
	 * Unmarked, so it is left out of JSON when Gson skips unmarked fields. The same holds for
	 * OrgID and ReferenceNo below.
	 */
	private Date ModifiedDate;
	
	private int OrgID;
	
	private String ReferenceNo; 
	
	public String getTableTypeID() {
		return TableTypeID;
	}
	public void setTableTypeID(String tableTypeID) {
		TableTypeID = tableTypeID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getWebTableTypeID() {
		return WebTableTypeID;
	}
	public void setWebTableTypeID(int webTableTypeID) {
		WebTableTypeID = webTableTypeID;
	}
	public int getPriceListID() {
		return PriceListID;
	}
	public void setPriceListID(int priceListID) {
		PriceListID = priceListID;
	}
	public String getTaxGroupID() {
		return TaxGroupID;
	}
	public void setTaxGroupID(String taxGroupID) {
		TaxGroupID = taxGroupID;
	}
	public String getTableType() {
		return TableType;
	}
	public void setTableType(String tableType) {
		TableType = tableType;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getUserOrgBranchID() {
		return UserOrgBranchID;
	}
	public void setUserOrgBranchID(int userOrgBranchID) {
		UserOrgBranchID = userOrgBranchID;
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
	
	
	
	
}
