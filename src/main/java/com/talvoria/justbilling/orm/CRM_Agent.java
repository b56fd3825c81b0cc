/*
 * Holds one agent record: string and numeric partner IDs, names, contact details, area and zone,
 * birth and anniversary dates, commission rate, active flag, status code, login ID and password,
 * owning branch, audit fields and organisation keys. Every accessor assigns or returns its field
 * directly with no validation or copying. All fields except ModifiedFrom, OrgID and ReferenceNo
 * carry @Expose, so only those three are dropped when Gson excludes unannotated fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class CRM_Agent implements Serializable {

    /**
     * String identifier, distinct from the int WebPartnerID below; the class keeps no link between
     * the two.
     */
    @Expose
    private String PartnerID;
    @Expose
    private int WebPartnerID;
    @Expose
    private String FirstName;
    @Expose
    private String LastName;
    /**
     * Phone numbers are Strings, so leading zeros and a plus sign survive; no format check is
     * made.
     */
    @Expose
    private String Mobile;
    @Expose
    private String Phone;
    @Expose
    private String Email;
    @Expose
    private String Address;
    @Expose
    private String Area;
    /**
     * String key with no lookup against any zone data; null until set.
     */
    @Expose
    private String ZoneID;
    /**
     * The Date fields here are mutable and returned by reference, so a caller editing a returned
     * Date changes this agent.
     */
    @Expose
    private Date DateOfBirth;
    @Expose
    private Date Anniversary;
    /**
     * Binary double, so a rate such as 2.5 is exact but 0.1 is stored only approximately; no range
     * is enforced and an unset rate reads 0.0.
     */
    @Expose
    private double CommissionRate;
    /**
     * Primitive boolean, so a new agent reads as inactive (false) until setActive(true) is called.
     */
    @Expose
    private boolean Active;
    /**
     * Separate from Active; nothing in the class keeps the two consistent.
     */
    @Expose
    private String StatusCode;
    @Expose
    private String AgentUserID;
    /**
     * Stored and returned as the exact String given; no hashing or masking happens in this class.
     */
    @Expose
    private String Password;
    /**
     * Int branch key of the same type as UserOrgBranchID in APP_CloudBranch; it reads 0 when
     * unset.
     */
    @Expose
    private int OwnerOrgBranchID;
    /**
     * Unexposed, so it is dropped from exposure-filtered JSON while the audit fields after it are
     * kept.
     */
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * Organisation key, unexposed like ReferenceNo below; it reads 0 until assigned.
     */
    private int OrgID;
    private String ReferenceNo;

    public CRM_Agent() {
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public int getWebPartnerID() {
        return WebPartnerID;
    }

    public void setWebPartnerID(int webPartnerID) {
        WebPartnerID = webPartnerID;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public void setZoneID(String zoneID) {
        ZoneID = zoneID;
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

    public double getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(double commissionRate) {
        CommissionRate = commissionRate;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getAgentUserID() {
        return AgentUserID;
    }

    public void setAgentUserID(String agentUserID) {
        AgentUserID = agentUserID;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getOwnerOrgBranchID() {
        return OwnerOrgBranchID;
    }

    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        OwnerOrgBranchID = ownerOrgBranchID;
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
