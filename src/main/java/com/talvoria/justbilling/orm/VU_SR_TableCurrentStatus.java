/*
 * Holds one row describing a table's current state: its identity and type, status code and label,
 * the open header number and amount, the customer and guest count against capacity, reservation
 * details, and the org, price list and tax group that apply to it. Every field has a plain getter
 * and setter with no validation, so callers fill an instance and read it back as is. It implements
 * Serializable so instances can go through Java serialization, for example between Android
 * components.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_SR_TableCurrentStatus  implements Serializable {

    private String TableID;
    private String TableTypeID;
    private String TableNo;
    private String StatusCode;
    private String Status;
    private String TableType;
    private String HeaderNo;
    /**
     * Kept as BigDecimal so money stays exact; it is null until set, so callers doing arithmetic
     * on it must handle null first.
     */
    private BigDecimal Amount;
    private String CustomerID;
    private String CustomerName;
    /**
     * Primitive ints default to 0 when never set, so a count of 0 here cannot be told apart from a
     * value that was never filled in; the same holds for the capacity, org and price list ids.
     */
    private int NoOfGuests;
    private int MaximumCapacity;
    /**
     * The setter stores and the getter returns the same Date reference, so changing a returned
     * Date also changes this object's state.
     */
    private Date ReservationDateTime;
    private String ReservationType;
    private String Description;
    private int OrgID;
    private int PriceListID;
    private String TaxGroupID;
    /**
     * The accessors are named isFromSalesOrder and setFromSalesOrder, so bean-based tools see the
     * property as fromSalesOrder, not as the field name.
     */
    private boolean IsFromSalesOrder;

    public String getTableID() {
        return TableID;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }

    public String getTableTypeID() {
        return TableTypeID;
    }

    public void setTableTypeID(String tableTypeID) {
        TableTypeID = tableTypeID;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        TableNo = tableNo;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTableType() {
        return TableType;
    }

    public void setTableType(String tableType) {
        TableType = tableType;
    }

    public String getHeaderNo() {
        return HeaderNo;
    }

    public void setHeaderNo(String headerNo) {
        HeaderNo = headerNo;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getNoOfGuests() {
        return NoOfGuests;
    }

    public void setNoOfGuests(int noOfGuests) {
        NoOfGuests = noOfGuests;
    }

    public int getMaximumCapacity() {
        return MaximumCapacity;
    }

    public void setMaximumCapacity(int maximumCapacity) {
        MaximumCapacity = maximumCapacity;
    }

    public Date getReservationDateTime() {
        return ReservationDateTime;
    }

    public void setReservationDateTime(Date reservationDateTime) {
        ReservationDateTime = reservationDateTime;
    }

    public String getReservationType() {
        return ReservationType;
    }

    public void setReservationType(String reservationType) {
        ReservationType = reservationType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }


    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public boolean isFromSalesOrder() {
        return IsFromSalesOrder;
    }

    public void setFromSalesOrder(boolean fromSalesOrder) {
        IsFromSalesOrder = fromSalesOrder;
    }
}
