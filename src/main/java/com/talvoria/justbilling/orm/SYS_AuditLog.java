/*
 * Holds one audit log entry as a mutable bean: the organisation and user that acted, a task code,
 * the operation type, and the affected row. The row is named by a base table plus the name and
 * text value of a single key column, alongside the common audit columns. No field carries Gson
 * annotations, and no setter checks its input.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class SYS_AuditLog implements Serializable {
	
	/**
	 * Gives a public no-argument constructor that leaves every field at null or 0 until its setter
	 * runs.
	 */
	public SYS_AuditLog(){
		
	}

	
	private int AuditLogID;
	
	private int OrgID;
	
	private String TaskCode;
	
	private String BaseTableName;
	
	private String PKColumn;
	
	/**
	 * Stored as text whatever the key column's type, so a numeric key of 42 must be passed as
	 * "42".
	 */
	private String PKValue;
	
	private String UserID;
	
	private String OperationType;

	
	// Common Columns to all Tables
	
	private String CreatedBy;
	
	
	private String ModifiedBy;

	
	private Date CreatedDate;
	
	
	private Date ModifiedDate;
	

	public int getAuditLogID() {
		return AuditLogID;
	}

	public void setAuditLogID(int auditLogID) {
		AuditLogID = auditLogID;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getTaskCode() {
		return TaskCode;
	}

	public void setTaskCode(String taskCode) {
		TaskCode = taskCode;
	}

	public String getBaseTableName() {
		return BaseTableName;
	}

	public void setBaseTableName(String baseTableName) {
		BaseTableName = baseTableName;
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

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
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

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public Date getModifiedDate() {
		return ModifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	
	
	
}
