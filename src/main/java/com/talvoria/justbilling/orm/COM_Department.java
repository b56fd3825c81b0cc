/*
 * Holds one department record: a string DepartmentID, a numeric WebDepartmentID, name,
 * description, discount rule key, printer name and IP address, plus audit and organisation fields.
 * The seven fields marked @Expose form the Gson payload when unannotated fields are excluded;
 * ModifiedFrom, the four audit fields and OrgID are then left out. The accessors assign and return
 * values unchanged and validate none of the text fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_Department implements Serializable {

    /**
     * Identifier kept as a String, separate from the int WebDepartmentID below; this class does
     * not keep the two in step.
     */
    @Expose
    private String DepartmentID;
    /**
     * Primitive int, so it reads 0 until assigned.
     */
    @Expose
    private int WebDepartmentID;
    @Expose
    private String Department;
    @Expose
    private String Description;
    /**
     * Held as a String key; nothing here checks that it refers to an existing rule.
     */
    @Expose
    private String DiscountRuleID;
    @Expose
    private String PrinterName;
    /**
     * Stored as free text; no address parsing or format check happens here.
     */
    @Expose
    private String IPAddress;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The audit Date fields are returned by reference from their getters, so mutating a returned
     * Date changes this record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Plain int that defaults to 0 when never set.
     */
    private int OrgID;

    public COM_Department() {
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public int getWebDepartmentID() {
        return WebDepartmentID;
    }

    public void setWebDepartmentID(int webDepartmentID) {
        WebDepartmentID = webDepartmentID;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getPrinterName() {
        return PrinterName;
    }

    public void setPrinterName(String printerName) {
        PrinterName = printerName;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String iPAddress) {
        IPAddress = iPAddress;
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
}
