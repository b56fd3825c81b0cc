/*
 * Extends SAL_ReturnInward with customer name and contact numbers, a status, three tax names, the
 * total discount recovered and a web sales invoice number. The added accessors store and return
 * values without checks.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class VU_SAL_ReturnInward extends SAL_ReturnInward {

    private String CustomerName;
    private String Mobile;
    private String Phone;
    private String Status;
    /**
     * Three fixed name slots rather than a list, so this class holds at most three tax names.
     * Unused slots stay null.
     */
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    /**
     * An exact BigDecimal that is null until set, so check it before doing arithmetic.
     */
    private BigDecimal TotalDiscountRecovered;
    @Expose
    private int WebSalesInvoiceNo;

    public VU_SAL_ReturnInward() {
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    public BigDecimal getTotalDiscountRecovered() {
        return TotalDiscountRecovered;
    }

    public void setTotalDiscountRecovered(BigDecimal totalDiscountRecovered) {
        TotalDiscountRecovered = totalDiscountRecovered;
    }

    public int getWebSalesInvoiceNo() {
        return WebSalesInvoiceNo;
    }

    public void setWebSalesInvoiceNo(int webSalesInvoiceNo) {
        WebSalesInvoiceNo = webSalesInvoiceNo;
    }
}
