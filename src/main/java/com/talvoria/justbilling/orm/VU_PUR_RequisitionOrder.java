/*
 * Extends the requisition order with status, tax names, supplier contact and address details,
 * totals and a branch name, plus tax web ids and two flag strings marked for Gson. Every method is
 * a bare getter or setter. When Gson filters on @Expose, the three tax web ids, WebInternal and
 * IsFromDevice are written; WebSupplierID and the descriptive fields are not. Both flag strings
 * start as "Y", so a newly built order carries that value unless it is changed.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implementing Serializable includes these fields in Java serialization; the parent's fields are
 * included only if PUR_RequisitionOrder is Serializable too.
 */
public class VU_PUR_RequisitionOrder extends PUR_RequisitionOrder implements Serializable{
    private String Status;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String Phone;
    private String Organization;
    private String Businesstype;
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
     * The totals are BigDecimal and start as null, so a caller must set them before doing
     * arithmetic on them.
     */
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    private String BranchName;

    /**
     * The tax web ids are exposed ints that default to 0 when unset or absent from JSON.
     */
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    /**
     * WebInternal starts as "Y", so a freshly built order is written with "Y" unless
     * setWebInternal changes it.
     */
    @Expose
    private String WebInternal = "Y";
    /**
     * IsFromDevice starts as "Y" and has no accessor in this class, so Java code here never
     * changes it and Gson writes it as "Y" unless a read from JSON replaced it.
     */
    @Expose
    private String IsFromDevice = "Y";
    private int WebSupplierID;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public BigDecimal getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.TotalDiscount = totalDiscount;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.TotalTax = totalTax;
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
        this.Tax1WebID = tax1WebID;
    }

    public int getTax2WebID() {
        return Tax2WebID;
    }

    public void setTax2WebID(int tax2WebID) {
        this.Tax2WebID = tax2WebID;
    }

    public int getTax3WebID() {
        return Tax3WebID;
    }

    public void setTax3WebID(int tax3WebID) {
        this.Tax3WebID = tax3WebID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        this.Organization = organization;
    }

    public String getBusinesstype() {
        return Businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.Businesstype = businesstype;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.DeliveryAddress = deliveryAddress;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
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
        this.DoorNo = doorNo;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        this.StreetName = streetName;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        this.ZipCode = zipCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        this.WebSupplierID = webSupplierID;
    }

    /**
     * Returns "Y" until changed, because of the field initializer.
     */
    public String getWebInternal() {return WebInternal;}

    public void setWebInternal(String webInternal) {WebInternal = webInternal;}

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }
}
