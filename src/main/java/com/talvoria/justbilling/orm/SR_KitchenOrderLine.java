/*
 * Holds one kitchen order line as a mutable bean: two integer keys, links to a sales invoice line
 * and a sales order line held as text, quantities in and out, and audit columns, each with a plain
 * getter and setter and no checks. Gson annotations shape the JSON: when Gson is built to skip
 * fields that lack @Expose, only the marked fields are written or read, and the rest stay local.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SR_KitchenOrderLine implements Serializable{

	private int ID;
	@Expose
	private int  KitchenOrderLineID ;
	private String SalesInvoiceLineID;
	private String SalesOrderLineID;
	/**
	 * The JSON key is KOTReferenceID, not KOT, so a payload keyed KOT leaves this field null.
	 */
	@Expose
	@SerializedName("KOTReferenceID")
	private String KOT;
	/**
	 * Both quantities are doubles with no range check, and nothing here ties QuantityOut to
	 * QuantityIn, so a negative or larger value is stored as given.
	 */
	@Expose
	private double  QuantityIn ;
	@Expose
	private double  QuantityOut ;
	@Expose
	private String CreatedBy;
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private Date ModifiedDate;
	private int OrgID;
	private String ReferenceNo;
	public int getKitchenOrderLineID() {
		return KitchenOrderLineID;
	}
	public void setKitchenOrderLineID(int kitchenOrderLineID) {
		KitchenOrderLineID = kitchenOrderLineID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getSalesInvoiceLineID() {
		return SalesInvoiceLineID;
	}
	public void setSalesInvoiceLineID(String salesInvoiceLineID) {
		SalesInvoiceLineID = salesInvoiceLineID;
	}
	public String getSalesOrderLineID() {
		return SalesOrderLineID;
	}
	public void setSalesOrderLineID(String salesOrderLineID) {
		SalesOrderLineID = salesOrderLineID;
	}
	public String getKOT() {
		return KOT;
	}
	public void setKOT(String kOT) {
		KOT = kOT;
	}
	public double getQuantityIn() {
		return QuantityIn;
	}
	public void setQuantityIn(double quantityIn) {
		QuantityIn = quantityIn;
	}
	public double getQuantityOut() {
		return QuantityOut;
	}
	public void setQuantityOut(double quantityOut) {
		QuantityOut = quantityOut;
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
