/*
 * Holds one currency conversion rate: the base and target currency codes, the rate as a double,
 * the date it takes effect, and audit and organisation fields. Its only constructor throws
 * UnsupportedOperationException, so new COM_CurrencyConversionRates() always fails. The getters
 * and setters therefore act only on an instance that came into being without that constructor
 * completing.
 */
package com.talvoria.justbilling.orm;

import java.util.Date;

public class COM_CurrencyConversionRates {

	private int ConversionRateID;
	private int ID;
	private Date EffectiveDate;
	private String BaseCurrencyCode;
	private String ToCurrencyCode;
	/**
	 * ConversionRate is a double with no range check, so 0 or a negative rate is kept as given,
	 * and an amount multiplied by it carries double rounding.
	 */
	private double ConversionRate;
	private String CreatedBy;
	/**
	 * CreatedDate and ModifiedDate spell out java.util.Date, while EffectiveDate uses the imported
	 * Date; both refer to the same class.
	 */
	private java.util.Date CreatedDate;
	private String ModifiedBy;
	private java.util.Date ModifiedDate;
	private int OrgID;

	/**
	 * A subclass constructor would run this one too and throw the same way.
	 */
	public COM_CurrencyConversionRates(){
		throw new UnsupportedOperationException();
	}

	public int getConversionRateID() {
		return ConversionRateID;
	}

	public void setConversionRateID(int conversionRateID) {
		ConversionRateID = conversionRateID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public Date getEffectiveDate() {
		return EffectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		EffectiveDate = effectiveDate;
	}

	public String getBaseCurrencyCode() {
		return BaseCurrencyCode;
	}

	public void setBaseCurrencyCode(String baseCurrencyCode) {
		BaseCurrencyCode = baseCurrencyCode;
	}

	public String getToCurrencyCode() {
		return ToCurrencyCode;
	}

	public void setToCurrencyCode(String toCurrencyCode) {
		ToCurrencyCode = toCurrencyCode;
	}

	public double getConversionRate() {
		return ConversionRate;
	}

	public void setConversionRate(double conversionRate) {
		ConversionRate = conversionRate;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public java.util.Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		CreatedDate = createdDate;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public java.util.Date getModifiedDate() {
		return ModifiedDate;
	}

	public void setModifiedDate(java.util.Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
}
