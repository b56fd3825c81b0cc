/*
 * Holds one queued SMS as a mutable bean: message text, recipients as one string, status, error
 * text, type, sending device, a reference number, a send counter and the common audit columns.
 * With a Gson that skips unmarked fields, only the eight @Expose fields travel in JSON, while both
 * integer IDs and the audit columns stay local. Two accessor pairs share the queue ID field, and
 * the reference ID is boxed at its accessors.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SYS_SMSQueue implements Serializable {

	public SYS_SMSQueue() {
		super();
	}
 
	private int ID;
	private int SMSQueueID;
	@Expose
	private String Message;
	@Expose
	private String Recipients;
	@Expose
	private String Status;
	@Expose
	private String Error;
	@Expose
	private String SMSType;
	@Expose
	private String CreatedByDeviceID;
	@Expose
	private int ReferenceID;
	/**
	 * Has no bound and no increment method; callers set the count directly, and it starts at 0.
	 */
	@Expose
	private int  SmsCounter ;
	/**
	 * Not Exposed to web sql. 
	 */
	private String ModifiedFrom;
	// Common Columns to all Tables/

	private String CreatedBy;

	private String ModifiedBy;

	private Date CreatedDate;

	private Date ModifiedDate;

	private int OrgID;

	private String ReferenceNo;

	public int getSmsCounter() {
		return SmsCounter;
	}

	public void setSmsCounter(int smsCounter) {
		SmsCounter = smsCounter;
	}

	public String getSMSType() {
		return SMSType;
	}

	/**
	 * Returns the int field boxed as an Integer, so the result is never null and an unset value
	 * comes back as 0.
	 */
	public Integer getReferenceID() {
		return ReferenceID;
	}

	/**
	 * Unboxes its argument into the int field, so passing null throws a NullPointerException.
	 */
	public void setReferenceID(Integer referenceID) {
		ReferenceID = referenceID;
	}

	public String getCreatedByDeviceID() {
		return CreatedByDeviceID;
	}

	public void setCreatedByDeviceID(String createdByDeviceID) {
		CreatedByDeviceID = createdByDeviceID;
	}

	public void setSMSType(String SMSType) {
		this.SMSType = SMSType;
	}

	public int getSMSQueueID() {
		return SMSQueueID;
	}

	public void setSMSQueueID(int sMSQueueID) {
		SMSQueueID = sMSQueueID;
	}

	public String getModifiedFrom() {
		return ModifiedFrom;
	}

	public void setModifiedFrom(String modifiedFrom) {
		ModifiedFrom = modifiedFrom;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Reads SMSQueueID, the same field as getSMSQueueID, so both getters always return the same
	 * value.
	 */
	public int getNotificationQueueID() {
		return SMSQueueID;
	}

	/**
	 * Also writes SMSQueueID, so a call here overwrites whatever setSMSQueueID stored, and the
	 * reverse.
	 */
	public void setNotificationQueueID(int notificationQueueID) {
		SMSQueueID = notificationQueueID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getRecipients() {
		return Recipients;
	}

	public void setRecipients(String recipients) {
		Recipients = recipients;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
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
