/*
 * Holds the settings for one installed table as a mutable bean: its name and title, four
 * permission flags each paired with a separate default flag, descriptive and lookup names, key and
 * numbering details, an audit tracking flag, and the common audit columns. Booleans start false
 * and strings start null until their setters run. No method relates a flag to its default or any
 * field to another, so whatever fills the object must keep them consistent. No field carries Gson
 * annotations.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class SYS_InstalledTable implements Serializable{

	private String TableName;
	private String TableTitle;
	/**
	 * ImportAllowed, ExportAllowed, CustomizationAllowed and BIAllowed each sit beside a matching
	 * Default flag. Setting one leaves its Default partner untouched, so restoring a permission
	 * means copying the Default value across explicitly.
	 */
	private boolean ImportAllowed;
	private boolean ImportAllowedDefault;
	private boolean ExportAllowed;
	private boolean ExportAllowedDefault;
	private boolean CustomizationAllowed;
	private boolean CustomizationAllowedDefault;
	private boolean BIAllowed;
	private boolean BIAllowedDefault;
	private String Description;
	private String TableType;
	private String DisplayColumn;
	private String ViewName;
	/**
	 * PKColumn, PKComputedOn, AutoIncrementField and Separator are free text with no format check
	 * here; an empty or null value is stored as given.
	 */
	private String PKColumn;
	private String PKComputedOn;
	private String AutoIncrementField;
	private String Separator;
	/**
	 * A plain boolean that is false on a new object, so isTrackAudit returns false until
	 * setTrackAudit(true) runs.
	 */
	private boolean TrackAudit;
	
	// Common Columns to all Tables/
	
	private String CreatedBy;
	
	
	private String ModifiedBy;
	
	private Date CreatedDate;
	
	
	private Date ModifiedDate;
	
	/**
	 * An int, so an unset organisation reads as 0 rather than null.
	 */
	private int OrgID;
	
	private String ReferenceNo;
	
	
	/**
	 * Boolean getters use the is prefix, which JavaBeans introspection accepts for primitive
	 * boolean properties.
	 */
	public boolean isTrackAudit() {
		return TrackAudit;
	}

	public void setTrackAudit(boolean trackAudit) {
		TrackAudit = trackAudit;
	}

	
	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getTableTitle() {
		return TableTitle;
	}

	public void setTableTitle(String tableTitle) {
		TableTitle = tableTitle;
	}

	public boolean isImportAllowed() {
		return ImportAllowed;
	}

	public void setImportAllowed(boolean importAllowed) {
		ImportAllowed = importAllowed;
	}

	public boolean isImportAllowedDefault() {
		return ImportAllowedDefault;
	}

	public void setImportAllowedDefault(boolean importAllowedDefault) {
		ImportAllowedDefault = importAllowedDefault;
	}

	public boolean isExportAllowed() {
		return ExportAllowed;
	}

	public void setExportAllowed(boolean exportAllowed) {
		ExportAllowed = exportAllowed;
	}

	public boolean isExportAllowedDefault() {
		return ExportAllowedDefault;
	}

	public void setExportAllowedDefault(boolean exportAllowedDefault) {
		ExportAllowedDefault = exportAllowedDefault;
	}

	public boolean isCustomizationAllowed() {
		return CustomizationAllowed;
	}

	public void setCustomizationAllowed(boolean customizationAllowed) {
		CustomizationAllowed = customizationAllowed;
	}

	public boolean isCustomizationAllowedDefault() {
		return CustomizationAllowedDefault;
	}

	public void setCustomizationAllowedDefault(boolean customizationAllowedDefault) {
		CustomizationAllowedDefault = customizationAllowedDefault;
	}

	public boolean isBIAllowed() {
		return BIAllowed;
	}

	public void setBIAllowed(boolean bIAllowed) {
		BIAllowed = bIAllowed;
	}

	public boolean isBIAllowedDefault() {
		return BIAllowedDefault;
	}

	public void setBIAllowedDefault(boolean bIAllowedDefault) {
		BIAllowedDefault = bIAllowedDefault;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getTableType() {
		return TableType;
	}

	public void setTableType(String tableType) {
		TableType = tableType;
	}

	public String getDisplayColumn() {
		return DisplayColumn;
	}

	public void setDisplayColumn(String displayColumn) {
		DisplayColumn = displayColumn;
	}

	public String getViewName() {
		return ViewName;
	}

	public void setViewName(String viewName) {
		ViewName = viewName;
	}

	public String getPKColumn() {
		return PKColumn;
	}

	public void setPKColumn(String pKColumn) {
		PKColumn = pKColumn;
	}

	public String getPKComputedOn() {
		return PKComputedOn;
	}

	public void setPKComputedOn(String pKComputedOn) {
		PKComputedOn = pKComputedOn;
	}

	public String getAutoIncrementField() {
		return AutoIncrementField;
	}

	public void setAutoIncrementField(String autoIncrementField) {
		AutoIncrementField = autoIncrementField;
	}

	public String getSeparator() {
		return Separator;
	}

	public void setSeparator(String separator) {
		Separator = separator;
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

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getReferenceNo() {
		return ReferenceNo;
	}

	public void setReferenceNo(String referenceNo) {
		ReferenceNo = referenceNo;
	}

	
	
	
	

	
	
}
