/*
 * Serializable bean for a booking. It holds the guest's name, party size, phone, email, booking
 * date, status code and remarks, next to a text BookingMasterID, an int WebBookingMasterID and
 * audit fields. Gson set to need @Expose carries only the booking details and the two ids. ID,
 * OrgID, ReferenceNo and the audit fields are skipped.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class CRM_BookingMaster implements Serializable{

	private int ID;
	private String ModifiedFrom;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private int OrgID;
	private String ReferenceNo;
	@Expose
	private String BookingMasterID;
	@Expose
	private String Remarks;
	@Expose
	private int WebBookingMasterID;
	@Expose
	private String Name;
	/**
	 * NumberOfPax is a primitive int, so a booking whose JSON has no value for it reads as 0. No
	 * lower or upper bound is checked.
	 */
	@Expose
	private int NumberOfPax;
	/**
	 * Phone and Email are stored as free text, with no format checks in this class.
	 */
	@Expose
	private String Phone;
	@Expose
	private String Email;
	@Expose
	private Date BookingDate;
	/**
	 * StatusCode is plain text. Which codes are valid is not decided here.
	 */
	@Expose
	private String StatusCode;
	
	
	public String getBookingMasterID() {
		return BookingMasterID;
	}
	public void setBookingMasterID(String bookingMasterID) {
		BookingMasterID = bookingMasterID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getWebBookingMasterID() {
		return WebBookingMasterID;
	}
	public void setWebBookingMasterID(int webBookingMasterID) {
		WebBookingMasterID = webBookingMasterID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getNumberOfPax() {
		return NumberOfPax;
	}
	public void setNumberOfPax(int numberOfPax) {
		NumberOfPax = numberOfPax;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public Date getBookingDate() {
		return BookingDate;
	}
	public void setBookingDate(Date bookingDate) {
		BookingDate = bookingDate;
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
