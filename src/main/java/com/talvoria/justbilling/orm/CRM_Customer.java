/*
 * Holds one customer record as a mutable bean: each field is private with a plain getter and
 * setter, and no method validates, derives or links values, so what a caller sets is exactly what
 * is read back. The @Expose marks split the fields in two. A Gson instance built with
 * excludeFieldsWithoutExposeAnnotation reads and writes only the marked ones, while a default Gson
 * instance and Java serialization carry every non-transient field. Unset int and boolean fields
 * read as 0 and false, and unset String, BigDecimal and Date fields read as null.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No constructor is declared, so the implicit no-argument one builds every instance, and Gson can
 * use it when filling an object from JSON. With no serialVersionUID declared, Java derives one
 * from the class shape, so adding, removing or retyping a field makes earlier serialized forms
 * fail to read back.
 */
public class CRM_Customer implements Serializable{

	/**
	 * Gson writes and reads this field under the key acctid, not under its own name. Renaming the
	 * field leaves the JSON unchanged, but editing the annotation changes it, and a payload
	 * without acctid leaves the field at 0.
	 */
	@Expose
	@SerializedName("acctid")
	private int WebCustomerID;
	private int ID;
	/**
	 * A String key held apart from the int ID and WebCustomerID; no method here keeps the three in
	 * step, so each must be set on its own.
	 */
	@Expose
	private String CustomerID;
	@Expose
	private String AltPhone;
	@Expose
    private String StatusCode;
	/**
	 * Held as a String, not a boolean, so no set of allowed values is enforced here; any text,
	 * including null, is stored as given.
	 */
	@Expose
    private String ZeroRated;
	private int OrgID;
	/**
	 * Sent and read under the key ReferralReferenceNo, so code that matches JSON keys must use
	 * that name rather than the field name.
	 */
	@Expose
	@SerializedName("ReferralReferenceNo")
	private String ReferrerCustomerID;
	/**
	 * Null until set, unlike the int CreditDays, which starts at 0. Code comparing an amount
	 * against it has to handle null itself, since BigDecimal.compareTo with a null argument throws
	 * NullPointerException.
	 */
	@Expose
	private BigDecimal CreditLimit;
	@Expose
	private String ConcessionPWDID;
	@Expose
	private String ConcessionTINNo;
	@Expose
	private String ConcessionIDNo;
	@Expose
	private String Organization;
	@Expose
	private String BillingAddress;
	/**
	 * Not exposed, while BillingAddress is; setting one never copies into the other, so filtered
	 * JSON carries only the billing address.
	 */
	private String DeliveryAddress;
	@Expose
	private String ContactPerson;
	@Expose
	private String Designation;
	@Expose
	private String SalesPerson;
	@Expose
	private String Phone;
	@Expose
	private String FirstName;
	@Expose
	private String LastName;
	@Expose
	private String Mobile;
	@Expose
	private String StreetName;
	@Expose
	private String DoorNo;
	/**
	 * CityID and StateID sit beside the City and State text fields, and each setter updates only
	 * its own field, so changing an ID leaves the matching name as it was.
	 */
	@Expose
	private int CityID;
	@Expose
	private int StateID;
	@Expose
	private String City;
	@Expose
	private String State;
	@Expose
	private String ZipCode;
	@Expose
	private String Area;
	private String Company;
	@Expose
	private String ShortName;
	@Expose
	private String Email;
	@Expose
	private String VehicleTypeCode;
	@Expose
	private String VehicleNumber;
	@Expose
	private String TINNo;
	@Expose
	private String GSTNo;
	/**
	 * TotalPaidAmount, TotalInvoiceAmount and CurrentDue are unexposed and independent, and no
	 * method computes CurrentDue from the other two. Setting 500 paid against 800 invoiced leaves
	 * CurrentDue at whatever was last set, or null if it was never set.
	 */
	private BigDecimal TotalPaidAmount;
	private BigDecimal TotalInvoiceAmount;
	@Expose
	private BigDecimal InitialOutstanding;
	private BigDecimal CurrentDue;
	@Expose
	private String RegistrationNo;
	
	/**
	 * The JSON text form of this and the other Date fields follows the date format set on the Gson
	 * instance in use, so sender and receiver must share that setting.
	 */
	@Expose
	private Date OpeningTransactionDate;
	@Expose
	private BigDecimal OpeningTransactionAmount;
	@Expose
	private String VATNo;
	/**
	 * An int, so it carries a number rather than image data, and it reads 0 when absent from the
	 * JSON.
	 */
	@Expose
	private int Photo;
	@Expose
	private Date Anniversary;
	@Expose
	private int LoyaltyTypeID;
	/**
	 * DateIssued and DateExpiry are unexposed, and nothing checks that one precedes the other or
	 * that either is set.
	 */
	private Date DateIssued;
	private Date DateExpiry;
	private String JobTitle;
	@Expose
	private String CountryCode;
	@Expose
	private Date DateOfBirth;
	/**
	 * IDProof and AddressProof are unexposed ints that read 0 until set.
	 */
	private int IDProof;
	private int AddressProof;
	@Expose
	private String PAN;
	/**
	 * AmountEarned and AmountRedeemed are unexposed and unrelated in code; any balance between
	 * them is left to callers, who must allow for null.
	 */
	private BigDecimal AmountEarned;
	private BigDecimal AmountRedeemed;
	@Expose
	private String GroupIdentificationNo;
	@Expose
	private String CustomerSource;
	private String Remarks;
	/**
	 * The setters never move the old owner into this field. To keep it, a caller must copy
	 * getOwnerOrgBranchID() here before calling setOwnerOrgBranchID with the new branch, because
	 * the reverse order loses the old value.
	 */
	private int PreviousOwnerOrgBranchID;
	@Expose
	private int OwnerOrgBranchID;
	private String ZoneID;
	private String ModifiedFrom;
	/**
	 * ConcessionApplicable and Active are unexposed and start false. The exposed Concession text
	 * fields can be filled while ConcessionApplicable stays false, since nothing ties them
	 * together.
	 */
	private boolean ConcessionApplicable;
	private boolean Active;
	@Expose
	private String AadhaarNumber;
	@Expose
	private int CreditDays;
	/**
	 * The setter overwrites rather than counts, so an increment has to be written as
	 * setActivationTryCount(getActivationTryCount() + 1); an int read from JSON replaces the
	 * stored count outright.
	 */
	@Expose
	private int ActivationTryCount;
	private String ReferenceNo;
	private String CreatedBy;
	private String ModifiedBy;
	private Date CreatedDate;
	private Date ModifiedDate;
    /**
     * SegmentID and BusinessType are unexposed, like ReferenceNo through ModifiedDate above them.
     */
    private String SegmentID;
    private String BusinessType;

	public String getAadhaarNumber() {
		return AadhaarNumber;
	}

	public void setAadhaarNumber(String aadhaarNumber) {
		AadhaarNumber = aadhaarNumber;
	}

	public Date getOpeningTransactionDate() {
		return OpeningTransactionDate;
	}

	public void setOpeningTransactionDate(Date openingTransactionDate) {
		OpeningTransactionDate = openingTransactionDate;
	}

	public BigDecimal getOpeningTransactionAmount() {
		return OpeningTransactionAmount;
	}

	public void setOpeningTransactionAmount(BigDecimal openingTransactionAmount) {
		OpeningTransactionAmount = openingTransactionAmount;
	}

	public String getTINNo() {
		return TINNo;
	}

	public void setTINNo(String tINNo) {
		TINNo = tINNo;
	}

	public String getRegistrationNo() {
		return RegistrationNo;
	}

	public void setRegistrationNo(String registrationNo) {
		RegistrationNo = registrationNo;
	}

	/**
	 * The accessor names spell PwdId while the field is ConcessionPWDID. Gson uses the field name,
	 * whereas bean-property tools see a property named concessionPwdId, so the two see different
	 * names for one value.
	 */
	public String getConcessionPwdId() {
		return ConcessionPWDID;
	}

	public void setConcessionPwdId(String concessionPwdId) {
		this.ConcessionPWDID = concessionPwdId;
	}

	public String getConcessionTINNo() {
		return ConcessionTINNo;
	}

	public void setConcessionTINNo(String concessionTINNo) {
		this.ConcessionTINNo = concessionTINNo;
	}

	public String getConcessionIDNo() {
		return ConcessionIDNo;
	}

	public void setConcessionIDNo(String concessionIDNo) {
		this.ConcessionIDNo = concessionIDNo;
	}

	public boolean isConcessionApplicable() {
		return ConcessionApplicable;
	}

	public void setConcessionApplicable(boolean concessionApplicable) {
		ConcessionApplicable = concessionApplicable;
	}
	
	
	
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getWebCustomerID() {
		return WebCustomerID;
	}
	public void setWebCustomerID(int webCustomerID) {
		WebCustomerID = webCustomerID;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getOrganization() {
		return Organization;
	}
	public void setOrganization(String organization) {
		Organization = organization;
	}
	public String getBusinessType() {
		return BusinessType;
	}
	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}
	public int getLoyaltyTypeID() {
		return LoyaltyTypeID;
	}
	public void setLoyaltyTypeID(int loyaltyTypeID) {
		this.LoyaltyTypeID = loyaltyTypeID;
	}
	public String getSegmentID() {
		return SegmentID;
	}
	public void setSegmentID(String segmentID) {
		this.SegmentID = segmentID;
	}
	public Date getDateIssued() {
		return DateIssued;
	}
	public void setDateIssued(Date dateIssued) {
		this.DateIssued = dateIssued;
	}
	public Date getDateExpiry() {
		return DateExpiry;
	}
	public void setDateExpiry(Date dateExpiry) {
		this.DateExpiry = dateExpiry;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getJobTitle() {
		return JobTitle;
	}
	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}
	public String getBillingAddress() {
		return BillingAddress;
	}
	public void setBillingAddress(String billingAddress) {
		BillingAddress = billingAddress;
	}
	public String getDeliveryAddress() {
		return DeliveryAddress;
	}
	public void setDeliveryAddress(String deliveryAddress) {
		DeliveryAddress = deliveryAddress;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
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
	public String getVehicleTypeCode() {
		return VehicleTypeCode;
	}
	public void setVehicleTypeCode(String vehicleTypeCode) {
		VehicleTypeCode = vehicleTypeCode;
	}
	public String getVehicleNumber() {
		return VehicleNumber;
	}
	public void setVehicleNumber(String vehicleNumber) {
		VehicleNumber = vehicleNumber;
	}
	public String getGroupIdentificationNo() {
		return GroupIdentificationNo;
	}
	public void setGroupIdentificationNo(String groupIdentificationNo) {
		GroupIdentificationNo = groupIdentificationNo;
	}
	public Date getDateOfBirth() {
		return DateOfBirth;
	}
	public void setDateOfBirth(Date dateOfBirth) {
		DateOfBirth = dateOfBirth;
	}
	public Date getAnniversary() {
		return Anniversary;
	}
	public void setAnniversary(Date anniversary) {
		Anniversary = anniversary;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public boolean isActive() {
		return Active;
	}
	public void setActive(boolean active) {
		Active = active;
	}
	public String getZeroRated() {
		return ZeroRated;
	}
	public void setZeroRated(String zeroRated) {
		ZeroRated = zeroRated;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

	public int getActivationTryCount() {
		return ActivationTryCount;
	}

	public void setActivationTryCount(int activationTryCount) {
		ActivationTryCount = activationTryCount;
	}

	public BigDecimal getInitialOutstanding() {
		return InitialOutstanding;
	}

	public void setInitialOutstanding(BigDecimal initialOutstanding) {
		InitialOutstanding = initialOutstanding;
	}

	public BigDecimal getAmountRedeemed() {
		return AmountRedeemed;
	}
	public void setAmountRedeemed(BigDecimal amountRedeemed) {
		AmountRedeemed = amountRedeemed;
	}
	public BigDecimal getAmountEarned() {
		return AmountEarned;
	}
	public void setAmountEarned(BigDecimal amountEarned) {
		AmountEarned = amountEarned;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public int getPhoto() {
		return Photo;
	}
	public void setPhoto(int photo) {
		Photo = photo;
	}
	public String getModifiedFrom() {
		return ModifiedFrom;
	}
	public void setModifiedFrom(String modifiedFrom) {
		ModifiedFrom = modifiedFrom;
	}
	public String getReferrerCustomerID() {
		return ReferrerCustomerID;
	}
	public void setReferrerCustomerID(String referrerCustomerID) {
		ReferrerCustomerID = referrerCustomerID;
	}
	public BigDecimal getCreditLimit() {
		return CreditLimit;
	}
	public void setCreditLimit(BigDecimal creditLimit) {
		CreditLimit = creditLimit;
	}
	public BigDecimal getCurrentDue() {
		return CurrentDue;
	}
	public void setCurrentDue(BigDecimal currentDue) {
		CurrentDue = currentDue;
	}
	public String getVATNo() {
		return VATNo;
	}
	public void setVATNo(String vATNo) {
		VATNo = vATNo;
	}
	public String getGSTNo() {
		return GSTNo;
	}
	public void setGSTNo(String gSTNo) {
		GSTNo = gSTNo;
	}
	public int getCreditDays() {
		return CreditDays;
	}
	public void setCreditDays(int creditDays) {
		CreditDays = creditDays;
	}
	public String getDoorNo() {
		return DoorNo;
	}
	public void setDoorNo(String doorNo) {
		DoorNo = doorNo;
	}
	public String getStreetName() {
		return StreetName;
	}
	public void setStreetName(String streetName) {
		StreetName = streetName;
	}
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public int getCityID() {
		return CityID;
	}
	public void setCityID(int cityID) {
		CityID = cityID;
	}
	public int getStateID() {
		return StateID;
	}
	public void setStateID(int stateID) {
		StateID = stateID;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public int getIDProof() {
		return IDProof;
	}
	public void setIDProof(int iDProof) {
		IDProof = iDProof;
	}
	public int getAddressProof() {
		return AddressProof;
	}
	public void setAddressProof(int addressProof) {
		AddressProof = addressProof;
	}
	public BigDecimal getTotalPaidAmount() {
		return TotalPaidAmount;
	}
	public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
		TotalPaidAmount = totalPaidAmount;
	}
	public BigDecimal getTotalInvoiceAmount() {
		return TotalInvoiceAmount;
	}
	public void setTotalInvoiceAmount(BigDecimal totalInvoiceAmount) {
		TotalInvoiceAmount = totalInvoiceAmount;
	}
	public String getCustomerSource() {
		return CustomerSource;
	}
	public void setCustomerSource(String customerSource) {
		CustomerSource = customerSource;
	}
	public int getOwnerOrgBranchID() {
		return OwnerOrgBranchID;
	}
	public void setOwnerOrgBranchID(int ownerOrgBranchID) {
		OwnerOrgBranchID = ownerOrgBranchID;
	}
	public int getPreviousOwnerOrgBranchID() {
		return PreviousOwnerOrgBranchID;
	}
	public void setPreviousOwnerOrgBranchID(int previousOwnerOrgBranchID) {
		PreviousOwnerOrgBranchID = previousOwnerOrgBranchID;
	}
	
	
	public String getAltPhone() {
		return AltPhone;
	}

	public void setAltPhone(String altPhone) {
		AltPhone = altPhone;
	}

	public String getOtherPhone() {
		return OtherPhone;
	}

	public void setOtherPhone(String otherPhone) {
		OtherPhone = otherPhone;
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
	public String getContactPerson() {
		return ContactPerson;
	}
	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}
	public String getDesignation() {
		return Designation;
	}
	public void setDesignation(String designation) {
		Designation = designation;
	}
	public String getSalesPerson() {
		return SalesPerson;
	}
	public void setSalesPerson(String salesPerson) {
		SalesPerson = salesPerson;
	}
	
	private String OtherPhone;
	private String Address;
    /**
     * The setter writes this.PAN because its parameter has the same name and shadows the field; a
     * bare PAN = PAN would assign the parameter to itself and leave the field unchanged.
     */
    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getZoneID() {
		return ZoneID;
	}

	public void setZoneID(String zoneID) {
		ZoneID = zoneID;
	}
}
