/*
 * Carries one service request: number, date, title, description, status code, status, creator and
 * product code. Severity and category start at fixed preset strings. Getters and setters copy
 * values directly. Under an expose-only Gson every field except Status is written and read.
 * getStatusInfo turns Status into a display label.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class CRM_ServiceRequest implements Serializable {

    @Expose
    private int ServiceRequestNo;
    @Expose
    private Date ServiceRequestDate;
    @Expose
    private String Title;
    @Expose
    private String IssueDescription;
    @Expose
    private String StatusCode;
    private String Status;
    @Expose
    private String CreatedBy;

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    @Expose
    private String ProductCode;

    /**
     * No method of this class reads or writes Severity or Category, so a new object carries these
     * values. Gson fills an instance made with the implicit no-argument constructor, so JSON
     * without these keys keeps the defaults.
     */
    @Expose
    private String Severity="S2-Major";
    @Expose
    private String Category="Defect";


    public int getServiceRequestNo() {
        return ServiceRequestNo;
    }

    public void setServiceRequestNo(int serviceRequestNo) {
        ServiceRequestNo = serviceRequestNo;
    }

    public Date getServiceRequestDate() {
        return ServiceRequestDate;
    }

    public void setServiceRequestDate(Date serviceRequestDate) {
        ServiceRequestDate = serviceRequestDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIssueDescription() {
        return IssueDescription;
    }

    public void setIssueDescription(String issueDescription) {
        IssueDescription = issueDescription;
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

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    // Only New, Closed and Work in progress are shown as-is; every other status reads as work in progress
    public String getStatusInfo(){
        String sd="Work in progress";
        // A String switch calls hashCode on Status, so a null Status throws NullPointerException
        // before any case runs. Matching is exact and case-sensitive: "Hold" returns "Work in
        // progress", "Closed" returns "Closed", but "closed" falls to the default.
        switch (Status){
            case "New":
                return Status;
            case "Open":
                return sd;
            case "Hold":
                return sd;
            case "Closed":
                return Status;
            case "Work in progress":
                return Status;
            case "Reopen":
                return sd;
            case "QA Review":
                return sd;
            case "Waiting for response":
                return sd;
            default:
                return sd;
        }
    }
}
