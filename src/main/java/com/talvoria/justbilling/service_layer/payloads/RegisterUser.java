/*
 * Holds the fields of a user registration request for Gson, and each @SerializedName gives the
 * short lowercase key the field is written and read under, so Java names and wire keys differ
 * (OrganizationTINNumber travels as "tin", ReferralCodel as "refcode"). Callers fill the object
 * through its setters. Many fields have only a setter, so their values can be written but not read
 * back from Java. String fields left null are dropped under Gson's default null handling. The int
 * and boolean fields always serialize, as 0 or false when never set.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterUser{
    /**
     * The getter and setter are named after the JSON key "wapppermsin" rather than after the
     * field, so accessor-derived property names and the wire key match.
     */
    @Expose
    @SerializedName("wapppermsin")
    private String wappPermsIn;

    public String getWapppermsin() {
        return wappPermsIn;
    }

    public void setWapppermsin(String wapppermsin) {
        this.wappPermsIn = wapppermsin;
    }

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    /**
     * Writes the field declared further down under "orgname". Java field access does not depend on
     * declaration order, so this setter works even though it comes first.
     */
    public void setOrganizationName(String organizationName){
        this.OrganizationName = organizationName;
    }
    @Expose
    @SerializedName("subscriptioncode")
    private String SubscriptionCode;

    public String getSubscriptionCode() {
        return SubscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        SubscriptionCode = subscriptionCode;
    }

    /**
     * Here "jbversion" is a String, whereas UpdateAppVersion sends the same key as an int. These
     * two payloads therefore write it as a JSON string and a JSON number respectively.
     */
    @Expose
    @SerializedName("osversion")
    private String OSVersion;
    @Expose
    @SerializedName("jbversion")
    private String JBVersion;

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setJBVersion(String JBVersion) {
        this.JBVersion = JBVersion;
    }


    /**
     * The personal "email" and the organization "orgemail" are separate keys. Setting one never
     * fills the other.
     */
    @Expose
    @SerializedName("email")
    private String Email;
    @Expose
    @SerializedName("orgemail")
    private String OrganizationEmail;
    @Expose
    @SerializedName("orgaddrs")
    private String OrganizationAddress;
    @Expose
    @SerializedName("orgphone")
    private String OrganizationPhone;
    @Expose
    @SerializedName("orgname")
    private String OrganizationName;
    @Expose
    @SerializedName("website")
    private String OrganizationWebsite;
    @Expose
    @SerializedName("tin")
    private String OrganizationTINNumber;

    public void setOrganizationEmail(String organizationEmail) {
        this.OrganizationEmail = organizationEmail;
    }

    public void setOrganizationAddress(String organizationAddress) {
        this.OrganizationAddress = organizationAddress;
    }

    public void setOrganizationPhone(String organizationPhone) {
        this.OrganizationPhone = organizationPhone;
    }

    public void setOrganizationWebsite(String organizationWebsite) {
        this.OrganizationWebsite = organizationWebsite;
    }

    public void setOrganizationTINNumber(String organizationTINNumber) {
        this.OrganizationTINNumber = organizationTINNumber;
    }
    /**
     * Sent under "pass" with no transformation in this class, so whatever string the caller sets
     * is exactly what appears in the JSON.
     */
    @Expose
    @SerializedName("pass")
    private String Password;
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        this.UserID = userID;
    }
    /**
     * Declared after its accessors. The "userid" key comes from the annotation here, not from the
     * getUserID/setUserID names.
     */
    @Expose
    @SerializedName("userid")
    private String UserID;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
    @Expose
    @SerializedName("langcode")
    private String LanguageCode;
    /**
     * Only the "name" key carries this value. It is distinct from "orgname", which holds the
     * organization's name.
     */
    @Expose
    @SerializedName("name")
    private String Name;
    public void setLanguageCode(String languageCode){
        this.LanguageCode = languageCode;
    }

    public String getName() {
        return Name;
    }



    public void setName(String name) {
        this.Name = name;
    }

    
    public String getEmail() {
        return Email;
    }

    
    public void setEmail(String email) {
        this.Email = email;
    }

    
    @Expose
    @SerializedName("mobile")
    private String Mobile;

    
    public String getMobile() {
        return Mobile;
    }

    
    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }
    @Expose
    @SerializedName("orgcode")
    private String OrgCode;
    public void setOrgCode(String orgCode){
        this.OrgCode = orgCode;
    }
    /**
     * Primitive ints default to 0, so a request built without setCustomerID still carries
     * "custid": 0 instead of omitting the key. The same holds for "userorgbranchid" and "segid".
     */
    @Expose
    @SerializedName("custid")
    private int CustomerID;
    @Expose
    @SerializedName("userorgbranchid")
    private int UserOrgBranchID;
    @Expose
    @SerializedName("deviceid")
    private String DeviceID;
    @Expose
    @SerializedName("devicetype")
    private String DeviceType;
    
    public int getCustomerID() {
        return CustomerID;
    }

    
    public void setCustomerID(int customerID) {
        this.CustomerID = customerID;
    }

    
    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    
    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }

    
    public String getDeviceID() {
        return DeviceID;
    }

    
    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setDeviceType(String deviceType){
        this.DeviceType = deviceType;
    }
    /**
     * Set-only, like "devicetype", "dbname", "appbuild" and "accesslevelcode". Null values for
     * these are left out of the JSON entirely.
     */
    @Expose
    @SerializedName("finperiod")
    private String FinancialPeriod;

    public void setFinancialPeriod(String financialPeriod){
        this.FinancialPeriod = financialPeriod;
    }

    @Expose
    @SerializedName("token")
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    @Expose
    @SerializedName("dbname")
    private String DBName;

    public void setDBName(String DBName) {
        this.DBName = DBName;
    }
    @Expose
    @SerializedName("currcode")
    private String CurrencyCode;

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.CurrencyCode = currencyCode;
    }
    @Expose
    @SerializedName("appbuild")
    private String AppBuild;

    public void setAppBuild(String appBuild){
        this.AppBuild = appBuild;
    }
    /**
     * The trailing "l" in the field and setter names never reaches the wire, because the key is
     * "refcode". Renaming the Java member leaves the JSON unchanged, while editing the annotation
     * changes it.
     */
    @Expose
    @SerializedName("refcode")
    private String ReferralCodel;

    public void setReferralCodel(String referralCodel){
        this.ReferralCodel = referralCodel;
    }
    @Expose
    @SerializedName("countrycode")
    private String CountryCode;

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.CountryCode = countryCode;
    }
    @Expose
    @SerializedName("state")
    private String State;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }
    @Expose
    @SerializedName("city")
    private String City;

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }
    @Expose
    @SerializedName("accesslevelcode")
    private String AccessLevelCode;

    public void setAccessLevelCode(String accessLevelCode) {
        this.AccessLevelCode = accessLevelCode;
    }
    @Expose
    @SerializedName("gstno")
    private String GSTNo;

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }

    /**
     * setRenew and setUpgrade drop the Is prefix, but the JSON keys stay "isrenew" and
     * "isupgrade". Both flags serialize as false unless they are set.
     */
    @Expose
    @SerializedName("isrenew")
    private boolean IsRenew;

    public void setRenew(boolean renew) {
        this.IsRenew = renew;
    }

    @Expose
    @SerializedName("isupgrade")
    private boolean IsUpgrade;

    public void setUpgrade(boolean upgrade) {
        this.IsUpgrade = upgrade;
    }

    /**
     * "seg" holds the segment as text and "segid" holds it as an int. The two are set
     * independently, so nothing here keeps them consistent.
     */
    @Expose
    @SerializedName("seg")
    private String Segment;

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        this.Segment = segment;
    }

    @Expose
    @SerializedName("segid")
    private int SegmentID;

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        this.SegmentID = segmentID;
    }
}
