/*
 * Extends CRM_Customer with a zone id exposed to Gson under the JSON key "znid", a referral
 * account id, a count, and its own Address and ZipCode storage. The address and zip accessors are
 * overridden to use these private fields. So even through a CRM_Customer reference, getAddress and
 * getZipCode on this object return the values kept here.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CRM_CloudCustomer extends CRM_Customer implements Serializable {

	@Expose
	@SerializedName("znid")
	private int WebZoneID;
	private int Count;
	/**
	 * These private fields hide any same-named state in CRM_Customer. The overriding accessors
	 * below read and write only these.
	 */
	private String Address;
	private String ZipCode;
	private int ReferralAccountID;
	
	@Override
	public String getZipCode() {
		return ZipCode;
	}
	@Override
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public int getReferralAccountID() {
		return ReferralAccountID;
	}
	public void setReferralAccountID(int referralAccountID) {
		ReferralAccountID = referralAccountID;
	}

	
	@Override
	public String getAddress() {
		return Address;
	}
	@Override
	public void setAddress(String address) {
		Address = address;
	}
	public int getWebZoneID() {
		return WebZoneID;
	}
	public void setWebZoneID(int webZoneID) {
		WebZoneID = webZoneID;
	}
	/**
	 * Count has no setter here. It stays 0 unless something writes the field directly.
	 */
	public int getCount() {
		return Count;
	}
}
