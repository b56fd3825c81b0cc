/*
 * Extends a goods-received header with supplier, transfer, tax and department web IDs, totals, and
 * contact and address details of the party. When Gson is built to require @Expose, it exchanges
 * only the supplier, transfer order, department and three tax IDs plus the two flag strings, each
 * under its field name. The remaining fields, from tax names to branch names, are filled and read
 * only through the accessors. Each method reads or replaces one field; nothing is validated or
 * computed here.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_PUR_PurchaseGoodsReceived extends PUR_PurchaseGoodsReceived implements Serializable {
    /**
     * Primitive int IDs default to 0, and Gson writes that 0 when an ID was never set.
     */
    @Expose
    private int WebSupplierID;
    /**
     * Held as an int, unlike RequisitionOrderNo below, which is text.
     */
    @Expose
    private int WebTransferOrderNo;
    /**
     * Starts as "Y" on every new object, so it is sent as "Y" unless setWebInternal changes it.
     */
    @Expose
    private String WebInternal="Y";
    /**
     * Same pattern as WebInternal: it defaults to "Y" and is exposed to Gson, so a header reports
     * "Y" unless it is overwritten.
     */
    @Expose
    private String IsFromDevice ="Y";

    /**
     * Neither total is exposed or computed here; both stay null until set, so they must be checked
     * before use.
     */
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    /**
     * Each TaxNWebID pairs with the TaxNameN of the same number below; only the IDs go out through
     * Gson, and the names are kept as text.
     */
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    @Expose
    private int WebDepartmentID;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String Status;
    private String Phone;
    private String Organization;
    private String Businesstype;
    /**
     * The address is kept both as one DeliveryAddress string and as separate parts (door, street,
     * zip, city, state); no code here keeps the two forms in step.
     */
    private String DeliveryAddress;
    private String Mobile;
    private String Email;
    private String Area;
    private String VATNo;
    private String GSTNo;
    private String DoorNo;
    private String StreetName;
    private String ZipCode;
    private String City;
    private String State;
    /**
     * Plain text with no link to WebTransferOrderNo; the two branch names after it are also text
     * only and are not exposed.
     */
    private String RequisitionOrderNo;
    private String RequestToBranchName;
    private String TransferedFromBranchName;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }



    public BigDecimal getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        TotalDiscount = totalDiscount;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        TotalTax = totalTax;
    }

    public String getTaxName1() {
        return TaxName1;
    }

    public void setTaxName1(String taxName1) {
        TaxName1 = taxName1;
    }

    public String getTaxName2() {
        return TaxName2;
    }

    public void setTaxName2(String taxName2) {
        TaxName2 = taxName2;
    }

    public String getTaxName3() {
        return TaxName3;
    }

    public void setTaxName3(String taxName3) {
        TaxName3 = taxName3;
    }

    public int getTax1WebID() {
        return Tax1WebID;
    }

    public void setTax1WebID(int tax1WebID) {
        Tax1WebID = tax1WebID;
    }

    public int getTax2WebID() {
        return Tax2WebID;
    }

    public void setTax2WebID(int tax2WebID) {
        Tax2WebID = tax2WebID;
    }

    public int getTax3WebID() {
        return Tax3WebID;
    }

    public void setTax3WebID(int tax3WebID) {
        Tax3WebID = tax3WebID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getBusinesstype() {
        return Businesstype;
    }

    public void setBusinesstype(String businesstype) {
        Businesstype = businesstype;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String VATNo) {
        this.VATNo = VATNo;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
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

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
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

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        WebSupplierID = webSupplierID;
    }

    public int getWebTransferOrderNo() {
        return WebTransferOrderNo;
    }

    public void setWebTransferOrderNo(int webTransferOrderNo) {
        WebTransferOrderNo = webTransferOrderNo;
    }
    public String getWebInternal() {
        return WebInternal;
    }

    public void setWebInternal(String webInternal) {
        WebInternal = webInternal;
    }

    public String getIsFromDevice() {
        return IsFromDevice;
    }

    public void setIsFromDevice(String isFromDevice) {
        IsFromDevice = isFromDevice;
    }

    public String getRequestToBranchName() {
        return RequestToBranchName;
    }

    public void setRequestToBranchName(String requestToBranchName) {
        RequestToBranchName = requestToBranchName;
    }

    /**
     * These accessors use the shorter name WebDeptID but read and write WebDepartmentID, which is
     * the field Gson exchanges under its full name.
     */
    public int getWebDeptID() {
        return WebDepartmentID;
    }

    public void setWebDeptID(int webDeptID) {
        WebDepartmentID = webDeptID;
    }

    public String getTransferedFromBranchName() {
        return TransferedFromBranchName;
    }

    public void setTransferedFromBranchName(String transferedFromBranchName) {
        TransferedFromBranchName = transferedFromBranchName;
    }

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        RequisitionOrderNo = requisitionOrderNo;
    }

}
