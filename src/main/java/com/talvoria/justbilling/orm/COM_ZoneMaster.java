/*
 * Serializable bean for a zone record. It pairs a text ZoneID with an int WebZoneID, a zone name
 * and code, and the usual audit fields. Only the four fields marked @Expose are written or read by
 * a Gson instance built to skip fields without that annotation. The ID, audit, OrgID and
 * ReferenceNo fields then never appear in that JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class COM_ZoneMaster implements Serializable {

	private int ID;
	private String ModifiedFrom;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private int OrgID;
	private String ReferenceNo;
	/**
	 * ZoneID is text while WebZoneID is an int. Gson maps each to a JSON string and a JSON number
	 * respectively.
	 */
	@Expose
	private String ZoneID;
	@Expose
	private int WebZoneID;
	/**
	 * In JSON this field appears under the key "zone", not under the Java field name.
	 */
	@Expose
	@SerializedName("zone")
	private String Zone;
	@Expose
	private String ZoneCode;

	
	public String getZoneID() {
		return ZoneID;
	}
	public void setZoneID(String zoneID) {
		ZoneID = zoneID;
	}
	public int getWebZoneID() {
		return WebZoneID;
	}
	public void setWebZoneID(int webZoneID) {
		WebZoneID = webZoneID;
	}
	public String getZone() {
		return Zone;
	}
	public void setZone(String zone) {
		Zone = zone;
	}
	public String getZoneCode() {
		return ZoneCode;
	}
	public void setZoneCode(String zoneCode) {
		ZoneCode = zoneCode;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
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
