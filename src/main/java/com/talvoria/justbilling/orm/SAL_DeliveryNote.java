/*
 * Mutable data holder whose private fields are reached only through paired getters and setters,
 * with no logic or checks between them. Fields marked @Expose are the ones Gson reads and writes
 * when its builder keeps only exposed fields. PartnerID, OrgID, ModifiedFrom, ReferenceNo and ID
 * lack the annotation and then stay local to the object. Under Gson's default naming each JSON key
 * equals the field name exactly, capital first letter included, so renaming a field changes the
 * JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SAL_DeliveryNote implements Serializable
{
    /**
     * The audit fields are plain stored values: nothing in this class stamps them, so whoever
     * creates or edits an instance must set them.
     */
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private Date ModifiedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedByDeviceID;

    /**
     * These five fields are not exposed. An Expose-only Gson instance skips them when writing and
     * when reading, so a parsed instance has 0 for OrgID and ID and null for the Strings.
     */
    private String PartnerID;
    private int OrgID;
    private String ModifiedFrom;
    private String ReferenceNo;
    /**
     * ID is kept apart from WebDispatchNo. An unset ID reads as 0, so this class alone cannot tell
     * "not assigned" from a real 0.
     */
    private int ID;

    @Expose
    private String EWayBillNo;

    /**
     * These accessors sit above the field they use; Java resolves DispatchNo whatever the
     * declaration order.
     */
    public String getDispatchNo() {
        return DispatchNo;
    }

    public void setDispatchNo(String dispatchNo) {
        DispatchNo = dispatchNo;
    }

    @Expose
    private String DispatchNo;
    /**
     * Dates are held as java.util.Date and written in whatever date format the Gson instance uses.
     * A missing date stays null, and Gson leaves nulls out of its output unless serializeNulls is
     * set.
     */
    @Expose
    private Date DispatchDate;
    @Expose
    private Date EstimatedDeliveryDate;

    /**
     * DueAmount is a BigDecimal, so its decimal digits stay exact. It is null until set or parsed,
     * so arithmetic on it needs a null check first.
     */
    @Expose
    private BigDecimal DueAmount;
    @Expose
    private String Remarks;
    @Expose
    private String VehicleNo;
    @Expose
    private String StatusCode;
    /**
     * WebDispatchNo is a primitive int, so a JSON object without this key leaves it at 0 rather
     * than null.
     */
    @Expose
    private int WebDispatchNo;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getDispatchDate() {
        return DispatchDate;
    }

    public void setDispatchDate(Date dispatchDate) {
        DispatchDate = dispatchDate;
    }

    public int getWebDispatchNo() {
        return WebDispatchNo;
    }

    public void setWebDispatchNo(int webDispatchNo) {
        WebDispatchNo = webDispatchNo;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }


    public Date getEstimatedDeliveryDate() {
        return EstimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(Date estimatedDeliveryDate) {
        EstimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public BigDecimal getDueAmount() {
        return DueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        DueAmount = dueAmount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String modifiedByDeviceID) {
        ModifiedByDeviceID = modifiedByDeviceID;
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

    public String getEWayBillNo() {
        return EWayBillNo;
    }

    /**
     * The parameter shadows the field, hence this.EWayBillNo. Without the qualifier the parameter
     * would be assigned to itself and the field would not change.
     */
    public void setEWayBillNo(String EWayBillNo) {
        this.EWayBillNo = EWayBillNo;
    }

}
