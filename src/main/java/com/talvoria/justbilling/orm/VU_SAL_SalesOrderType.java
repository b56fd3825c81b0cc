/*
 * Extends SAL_SalesOrderType with a tax group name, three tax ids, three named discount slots with
 * rates, and a rounding place, all as plain properties. Nothing is computed or checked. No field
 * carries Gson annotations.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_SAL_SalesOrderType extends SAL_SalesOrderType implements
		Serializable {
	private String TaxGroupName;
	/**
	 * The tax ids are held as strings, unlike the int web ids in the order and quotation classes,
	 * so comparisons must be made as text.
	 */
	private String TaxID1;
	private String TaxID2;
	private String TaxID3;

	private String DiscountName1;
	private String DiscountName2;
	private String DiscountName3;
	/**
	 * The rates are doubles that stay 0.0 until set, so an unset rate and a zero rate look the
	 * same.
	 */
	private double DiscountRate1;
	private double DiscountRate2;
	private double DiscountRate3;

	/**
	 * Defaults to 0 if never set.
	 */
	private int RoundingPlace;

	public String getDiscountName1() {
		return DiscountName1;
	}

	public void setDiscountName1(String discountName1) {
		DiscountName1 = discountName1;
	}

	public String getDiscountName2() {
		return DiscountName2;
	}

	public void setDiscountName2(String discountName2) {
		DiscountName2 = discountName2;
	}

	public String getDiscountName3() {
		return DiscountName3;
	}

	public void setDiscountName3(String discountName3) {
		DiscountName3 = discountName3;
	}

	public double getDiscountRate1() {
		return DiscountRate1;
	}

	public void setDiscountRate1(double discountRate1) {
		DiscountRate1 = discountRate1;
	}

	public double getDiscountRate2() {
		return DiscountRate2;
	}

	public void setDiscountRate2(double discountRate2) {
		DiscountRate2 = discountRate2;
	}

	public double getDiscountRate3() {
		return DiscountRate3;
	}

	public void setDiscountRate3(double discountRate3) {
		DiscountRate3 = discountRate3;
	}

	public int getRoundingPlace() {
		return RoundingPlace;
	}

	public void setRoundingPlace(int roundingPlace) {
		RoundingPlace = roundingPlace;
	}

	public String getTaxGroupName() {
		return TaxGroupName;
	}

	public void setTaxGroupName(String taxGroupName) {
		TaxGroupName = taxGroupName;
	}

	public String getTaxID1() {
		return TaxID1;
	}

	public void setTaxID1(String taxID1) {
		TaxID1 = taxID1;
	}

	public String getTaxID2() {
		return TaxID2;
	}

	public void setTaxID2(String taxID2) {
		TaxID2 = taxID2;
	}

	public String getTaxID3() {
		return TaxID3;
	}

	public void setTaxID3(String taxID3) {
		TaxID3 = taxID3;
	}
}
