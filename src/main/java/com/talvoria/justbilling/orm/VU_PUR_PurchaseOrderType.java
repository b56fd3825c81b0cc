/*
 * Extends the purchase order type with a tax group name, three tax ids, three discount slots and a
 * rounding place. Each discount slot pairs a String name, a String value and a double rate, and
 * the class stores them side by side without linking them. Every method is a bare getter or
 * setter, and no field carries a Gson annotation, so a Gson instance that filters on @Expose
 * writes none of them.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_PUR_PurchaseOrderType extends PUR_PurchaseOrderType implements Serializable{


	/**
	 * The tax ids are held as Strings here, unlike the int tax web ids in the other purchase
	 * views.
	 */
	private String TaxGroupName;
	private String TaxID1;
	private String TaxID2;
	private String TaxID3;
	private String DiscountName1;
	private String DiscountName2;
	private String DiscountName3;

	/**
	 * Discount1 to Discount3 are Strings, separate from the numeric DiscountRate fields; setting
	 * one does not update the other.
	 */
	private String Discount1;
	private String Discount2;
	private String Discount3;
	/**
	 * The discount rates are doubles that default to 0.0 when never set.
	 */
	private double DiscountRate1;
	private double DiscountRate2;
	private double DiscountRate3;
	/**
	 * RoundingPlace is an int that defaults to 0 until set; nothing here limits its range.
	 */
	private int RoundingPlace;
	/**
	 * @return the discount1
	 */
	public String getDiscount1() {
		return Discount1;
	}
	/**
	 * @param discount1 the discount1 to set
	 */
	public void setDiscount1(String discount1) {
		Discount1 = discount1;
	}
	/**
	 * @return the discount2
	 */
	public String getDiscount2() {
		return Discount2;
	}
	/**
	 * @param discount2 the discount2 to set
	 */
	public void setDiscount2(String discount2) {
		Discount2 = discount2;
	}
	/**
	 * @return the discount3
	 */
	public String getDiscount3() {
		return Discount3;
	}
	/**
	 * @param discount3 the discount3 to set
	 */
	public void setDiscount3(String discount3) {
		Discount3 = discount3;
	}
	/**
	 * @return the discountRate1
	 */
	public double getDiscountRate1() {
		return DiscountRate1;
	}
	/**
	 * @param discountRate1 the discountRate1 to set
	 */
	public void setDiscountRate1(double discountRate1) {
		DiscountRate1 = discountRate1;
	}
	/**
	 * @return the discountRate2
	 */
	public double getDiscountRate2() {
		return DiscountRate2;
	}
	/**
	 * @param discountRate2 the discountRate2 to set
	 */
	public void setDiscountRate2(double discountRate2) {
		DiscountRate2 = discountRate2;
	}
	/**
	 * @return the discountRate3
	 */
	public double getDiscountRate3() {
		return DiscountRate3;
	}
	/**
	 * @param discountRate3 the discountRate3 to set
	 */
	public void setDiscountRate3(double discountRate3) {
		DiscountRate3 = discountRate3;
	}
	public int getRoundingPlace() {
		return RoundingPlace;
	}
	public void setRoundingPlace(int roundingPlace) {
		RoundingPlace = roundingPlace;
	}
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
    public String getTaxID1() {return TaxID1;}
    public void setTaxID1(String taxID1) {TaxID1 = taxID1;}
    public String getTaxID2() {return TaxID2;}
    public void setTaxID2(String taxID2) {TaxID2 = taxID2;}
    public String getTaxID3() {return TaxID3;}
    public void setTaxID3(String taxID3) {TaxID3 = taxID3;}
	public String getTaxGroupName() {
		return TaxGroupName;
	}
	public void setTaxGroupName(String taxGroupName) {
		TaxGroupName = taxGroupName;
	}
	
}
