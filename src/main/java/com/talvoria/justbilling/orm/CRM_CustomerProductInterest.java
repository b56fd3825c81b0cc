/*
 * Holds one customer's interest in a product as a mutable bean whose private fields each have a
 * plain getter and setter, with no validation or derived values. It carries no Gson annotations,
 * so an Expose-filtering Gson instance would skip every field, while a default one and Java
 * serialization carry them all. Unset numbers read as 0 or false, and unset objects read as null.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CRM_CustomerProductInterest implements Serializable{
	
	/**
	 * Three identifiers sit side by side: the int WebCustomerProductInterestID and ID, and the
	 * String CustomerProductInterestID. No method keeps them in step.
	 */
	private int WebCustomerProductInterestID;
	private int ID;
	private String CustomerProductInterestID;
	/**
	 * A String key, not a reference to a customer object, so nothing here loads or checks the
	 * customer it names.
	 */
	private String CustomerID;
	private String ProductCode;
	private BigDecimal DepositAmount;
	private BigDecimal DiscountAmount;
	private String Remarks;
	/**
	 * Starts false. Setting it does not fill SVNumber, which is set separately and may stay null
	 * while the flag is true.
	 */
	private boolean GenerateSV;
	private String SVNumber;
	private String Make;
	private String SerialNo;
	/**
	 * Both quantities are doubles declared together, unlike the BigDecimal amounts, so fractional
	 * sums are binary approximations; for example, 0.1 + 0.2 gives 0.30000000000000004. Nothing
	 * keeps OutStandingQuantity within Quantity.
	 */
	private double Quantity,OutStandingQuantity;
	/**
	 * No method compares RefundableAmount with RefundedAmount. A remaining refund such as 100
	 * minus 40 is left to callers, who must handle either value being null.
	 */
	private BigDecimal RefundableAmount;
	private BigDecimal RefundedAmount;
	private String StatusCode;
	private String ModifiedFrom;
	private String CreatedBy;
	private String ModifiedBy;
	private Date CreatedDate;
	private Date ModifiedDate;
	/**
	 * A plain int that reads 0 until set, with no link to ReferenceNo or the other audit-style
	 * fields beside it.
	 */
	private int OrgID;
	private String ReferenceNo;

	public String getCustomerProductInterestID() {
		return CustomerProductInterestID;
	}

	public void setCustomerProductInterestID(String customerProductInterestID) {
		CustomerProductInterestID = customerProductInterestID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getWebCustomerProductInterestID() {
		return WebCustomerProductInterestID;
	}

	public void setWebCustomerProductInterestID(int webCustomerProductInterestID) {
		WebCustomerProductInterestID = webCustomerProductInterestID;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}

	public BigDecimal getDepositAmount() {
		return DepositAmount;
	}

	public void setDepositAmount(BigDecimal depositAmount) {
		DepositAmount = depositAmount;
	}

	public BigDecimal getDiscountAmount() {
		return DiscountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		DiscountAmount = discountAmount;
	}

	public String getSVNumber() {
		return SVNumber;
	}

	public void setSVNumber(String sVNumber) {
		SVNumber = sVNumber;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public boolean isGenerateSV() {
		return GenerateSV;
	}

	public void setGenerateSV(boolean generateSV) {
		GenerateSV = generateSV;
	}

	public String getMake() {
		return Make;
	}

	public void setMake(String make) {
		Make = make;
	}

	public String getSerialNo() {
		return SerialNo;
	}

	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}

	public double getQuantity() {
		return Quantity;
	}

	public void setQuantity(double quantity) {
		Quantity = quantity;
	}

	public double getOutStandingQuantity() {
		return OutStandingQuantity;
	}

	public void setOutStandingQuantity(double outStandingQuantity) {
		OutStandingQuantity = outStandingQuantity;
	}

	public BigDecimal getRefundableAmount() {
		return RefundableAmount;
	}

	public void setRefundableAmount(BigDecimal refundableAmount) {
		RefundableAmount = refundableAmount;
	}

	public BigDecimal getRefundedAmount() {
		return RefundedAmount;
	}

	public void setRefundedAmount(BigDecimal refundedAmount) {
		RefundedAmount = refundedAmount;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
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
