/*
 * Records one audit entry: the table and key column, the key value, a description, an operation
 * type, and who created it and when, through plain getters and setters. PKValue is a String
 * whatever the key column's type, so a numeric key such as 42 is stored as "42". Nothing here
 * fills CreatedDate, so it stays null until set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class SYS_AuditTrail implements Serializable {

    private String TableName;
    /**
     * PKColumn names the key column and PKValue holds its value. The two are set separately, and
     * nothing checks that they belong together.
     */
    private String PKColumn;
    private String PKValue;
    private String Description;
    private String OperationType;
    private String CreatedBy;
    private Date CreatedDate;

    public SYS_AuditTrail() {
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getPKColumn() {
        return PKColumn;
    }

    public void setPKColumn(String pKColumn) {
        PKColumn = pKColumn;
    }

    public String getPKValue() {
        return PKValue;
    }

    public void setPKValue(String pKValue) {
        PKValue = pKValue;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getOperationType() {
        return OperationType;
    }

    public void setOperationType(String operationType) {
        OperationType = operationType;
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
}
