/*
 * Packs the filter and paging values for a branch sales download into one Gson request body, each
 * field under the short key its @SerializedName gives. A caller fills the fields and serialises
 * the object. Nothing here checks the values against each other.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Asks for one page of the branch sales report between two dates. "countreq" asks for the row
 * count instead of the rows.
 */
public class DownloadBranchSales {

    @Expose
    private SecurityContext securityContext;

    /**
     * The branch ID goes out as "usrorgbrid" and reads 0 if never set.
     */
    @Expose
    @SerializedName("usrorgbrid")
    private int UserOrgBranchID;

    @Expose
    @SerializedName("countreq")
    private boolean CountRequired;

    /**
     * Dates are stored by reference. Their JSON form depends on the date format the Gson instance
     * uses.
     */
    @Expose
    @SerializedName("fromdt")
    private Date FromDate;

    @Expose
    @SerializedName("todt")
    private Date ToDate;

    /**
     * Offset and PageSize are ints with no range check here, so a negative or zero value is sent
     * as is.
     */
    @Expose
    @SerializedName("offset")
    private int Offset;

    @Expose
    @SerializedName("psize")
    private int PageSize;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }

    /**
     * The getter uses the is prefix. This has no effect on the JSON, since Gson reads fields
     * directly.
     */
    public boolean isCountRequired() {
        return CountRequired;
    }

    public void setCountRequired(boolean countRequired) {
        this.CountRequired = countRequired;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        this.FromDate = fromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        this.ToDate = toDate;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        this.Offset = offset;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }
}
