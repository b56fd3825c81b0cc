/*
 * Carries one kitchen order ticket entry for display: nine header strings, a numeric department
 * number and a list of product lines. Every field is marked with Gson's @Expose, so a Gson
 * instance set to skip unannotated fields still reads and writes all of them. The getters and
 * setters only store and return values.
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

@SuppressWarnings("NullableProblems")
public class KOTDisplay {

    @Expose
    private String customer, department, kotTime, mobile, tableNo, displayNo, kotRefNo, soTypeCode, soType ;

    @Expose
    private int deptNo ;

    /**
     * This field is public as well as reachable through the accessors. getProducts and setProducts
     * pass the same list reference in and out, so edits to a caller's list show up here.
     */
    @Expose
    public ArrayList<KOTDisplayProduct> products ;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public int getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(int deptNo) {
        this.deptNo = deptNo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDisplayNo() {
        return displayNo;
    }

    public void setDisplayNo(String displayNo) {
        this.displayNo = displayNo;
    }

    public String getKotRefNo() {
        return kotRefNo;
    }

    public void setKotRefNo(String kotRefNo) {
        this.kotRefNo = kotRefNo;
    }

    public String getSoTypeCode() {
        return soTypeCode;
    }

    public void setSoTypeCode(String soTypeCode) {
        this.soTypeCode = soTypeCode;
    }

    public String getSoType() {
        return soType;
    }

    public void setSoType(String soType) {
        this.soType = soType;
    }

    public String getKotTime() {
        return kotTime;
    }

    public void setKotTime(String kotTime) {
        this.kotTime = kotTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public ArrayList<KOTDisplayProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<KOTDisplayProduct> products) {
        this.products = products;
    }
}
