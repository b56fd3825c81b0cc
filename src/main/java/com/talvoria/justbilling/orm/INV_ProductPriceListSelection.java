/*
 * Describes when a price list applies by tying a PriceListID to a weekday value, a start and end
 * date, and a start and end date-time, with audit and organisation fields. The class only stores
 * these values; it neither checks that a start precedes its end nor decides whether a moment falls
 * inside the window. The first seven fields carry @Expose, while ModifiedFrom, the audit fields
 * and OrgID do not.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductPriceListSelection implements Serializable {

    /**
     * String identifier, while PriceListID below is an int; the two are independent.
     */
    @Expose
    private String PriceListSelectionID;
    /**
     * Primitive int, so it reads 0 until assigned.
     */
    @Expose
    private int PriceListID;
    /**
     * Free-form String; no day name or number format is enforced and null is allowed.
     */
    @Expose
    private String WeekDay;
    /**
     * StartDate, EndDate, StartDateTime and EndDateTime are four separate java.util.Date values,
     * each holding a full instant, so the class itself draws no line between date-only and
     * date-time fields.
     */
    @Expose
    private Date StartDate;
    @Expose
    private Date EndDate;
    @Expose
    private Date StartDateTime;
    @Expose
    private Date EndDateTime;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The audit Date is returned by reference, so editing the returned object changes this record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Defaults to 0 when never set.
     */
    private int OrgID;

    public INV_ProductPriceListSelection() {
    }

    public String getPriceListSelectionID() {
        return PriceListSelectionID;
    }

    public void setPriceListSelectionID(String priceListSelectionID) {
        PriceListSelectionID = priceListSelectionID;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public String getWeekDay() {
        return WeekDay;
    }

    public void setWeekDay(String weekDay) {
        WeekDay = weekDay;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public Date getStartDateTime() {
        return StartDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        StartDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return EndDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        EndDateTime = endDateTime;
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
