/*
 * Extends the purchase invoice record with display and lookup data (status, tax names, supplier
 * contact and address details, totals) plus integer and string ids marked for Gson. Every method
 * is a bare getter or setter, so nothing is computed, checked or defaulted beyond Java's own zero
 * and null values. When Gson is built to write only @Expose fields, the tax, branch, supplier and
 * header tax group web ids and WebOutSideState reach JSON, with TcsTaxWebID under the key
 * TCSTaxID. The remaining fields stay out of that JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implementing Serializable brings this class's fields into Java serialization; fields inherited
 * from PUR_PurchaseInvoice are included only if that class is itself Serializable.
 */
public class VU_PUR_PurchaseInvoice extends PUR_PurchaseInvoice implements Serializable{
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
    private String TcsTaxName;
    /**
     * The BigDecimal totals start as null rather than zero, so a caller that adds to them before a
     * setter runs gets a NullPointerException.
     */
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    private BigDecimal CurrentDue;
    private String PurchaseHeaderLine;

    @SerializedName("TCSTaxID")
    @Expose
    private int TcsTaxWebID;
    /**
     * The three tax web ids are ints, so an id that was never set, or that was absent from the
     * JSON being read, shows up as 0.
     */
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    /**
     * The billing, shipping and user branch ids are exposed to Gson under their own field names
     * and default to 0 like the other int ids.
     */
    @Expose
    private int BillOrgBranchID;
    @Expose
    private int ShipOrgBranchID;
    @Expose
    private int UserOrgBranchID;

    @Expose
    private int WebSupplierID;
    @Expose
    private int WebHeaderTaxGroupID;
    /**
     * WebOutSideState is a String rather than a boolean, so callers must agree on its text values;
     * when unset it is null, and Gson omits null fields by default.
     */
    @Expose
    private String WebOutSideState;


    /**
     * Branch id accessors only store and return the int; no lookup or range check happens here.
     */
    public int getBillOrgBranchID() {
        return BillOrgBranchID;
    }
    public void setBillOrgBranchID(int billOrgBranchID) {
        this.BillOrgBranchID = billOrgBranchID;
    }
    public int getShipOrgBranchID() {
        return ShipOrgBranchID;
    }
    public void setShipOrgBranchID(int shipOrgBranchID) {
        this.ShipOrgBranchID = shipOrgBranchID;
    }
    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }
    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }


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

    public int getWebHeaderTaxGroupID() {
        return WebHeaderTaxGroupID;
    }

    public void setWebHeaderTaxGroupID(int webHeaderTaxGroupID) {
        this.WebHeaderTaxGroupID = webHeaderTaxGroupID;
    }

    public BigDecimal getCurrentDue() {return CurrentDue;}

    public void setCurrentDue(BigDecimal currentDue) {CurrentDue = currentDue;}

    public String getWebOutSideState() {
        return WebOutSideState;
    }

    public void setWebOutSideState(String webOutSideState) {
        this.WebOutSideState = webOutSideState;
    }


    public String getTcsTaxName() {
        return TcsTaxName;
    }

    public void setTcsTaxName(String tcsTaxName) {
        this.TcsTaxName = tcsTaxName;
    }

    /**
     * Returns the value Gson reads from or writes to the TCSTaxID key.
     */
    public int getTcsTaxWebID() {
        return TcsTaxWebID;
    }

    public void setTcsTaxWebID(int tcsTaxWebID) {
        this.TcsTaxWebID = tcsTaxWebID;
    }
}
