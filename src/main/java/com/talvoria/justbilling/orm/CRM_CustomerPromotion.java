/*
 * Holds one promotion sent to a recipient as a mutable bean with plain getters and setters and no
 * logic. The @Expose marks limit an Expose-filtering Gson instance to the recipient, reference,
 * subject, content, date, mode and device fields, while Java serialization carries every field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class CRM_CustomerPromotion implements Serializable{

	private int ID;
	private String PromotionID;
	@Expose
	private String RecipientID;
	@Expose
	private String ReferenceID;
	@Expose
	private String PromotionSubject;
	@Expose
	private String PromotionContent;
	/**
	 * Its JSON text form follows the date format configured on the Gson instance in use.
	 */
	@Expose
	private Date PromotionDate;
	@Expose
	private String Mode;
	/**
	 * Exposed, unlike the fields below it, so filtered JSON carries CreatedByDeviceID but none of
	 * ReferenceNo through ModifiedFrom.
	 */
	@Expose
	private String CreatedByDeviceID;
    private String 	 ReferenceNo;
	private String   CreatedBy;
	private String   ModifiedBy;
	private Date     CreatedDate;
	private Date	 ModifiedDate;
	private int      OrgID;
	private String ModifiedFrom;

	public String getCreatedByDeviceID() {
		return CreatedByDeviceID;
	}
	public void setCreatedByDeviceID(String createdByDeviceID) {
		CreatedByDeviceID = createdByDeviceID;
	}

	public String getReferenceID() {
		return ReferenceID;
	}
	public void setReferenceID(String referenceID) {
		ReferenceID = referenceID;
	}
	public String getPromotionID() {
		return PromotionID;
	}
	public void setPromotionID(String promotionID) {
		PromotionID = promotionID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getRecipientID() {
		return RecipientID;
	}
	public void setRecipientID(String recipientID) {
		RecipientID = recipientID;
	}
	public String getPromotionSubject() {
		return PromotionSubject;
	}
	public void setPromotionSubject(String promotionSubject) {
		PromotionSubject = promotionSubject;
	}
	public String getPromotionContent() {
		return PromotionContent;
	}
	public void setPromotionContent(String promotionContent) {
		PromotionContent = promotionContent;
	}
	public Date getPromotionDate() {
		return PromotionDate;
	}
	public void setPromotionDate(Date promotionDate) {
		PromotionDate = promotionDate;
	}

	public String getMode() {
		return Mode;
	}

	public void setMode(String mode) {
		Mode = mode;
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
	public String getModifiedFrom() {
		return ModifiedFrom;
	}

	public void setModifiedFrom(String modifiedFrom) {
		ModifiedFrom = modifiedFrom;
	}

	/**
	 * setOrgID sits apart from getOrgID, after the ModifiedFrom pair; method order has no effect,
	 * and OrgID reads 0 until set.
	 */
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
