/*
 * Holds one expense category as a plain mutable bean that is also java.io.Serializable. Every
 * field is marked @Expose, so a Gson instance that excludes unexposed fields still writes and
 * reads all of them. All field types are String, Date or int, and these serialise under Java's
 * standard object serialisation. The accessors return or replace fields without checks, so null
 * strings and 0 ids pass through unchanged.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialisation writes every non-transient field here. Adding a field of a type that is not
 * serialisable would make writing an instance throw NotSerializableException.
 */
public class ACC_ExpenseCategory implements Serializable
{
	/**
	 * The category key is a String, while ID below is a separate int. Both are exposed and nothing
	 * here keeps them in step.
	 */
	@Expose
	private String ExpenseCategoryID;
	@Expose
	private int ID;	
	@Expose
	private String ExpenseCategory;
	@Expose
	private String Description;
	/**
	 * A parent link is stored as an int, not in the String form of ExpenseCategoryID. It reads 0
	 * when unset, and the bean never checks it against any other category.
	 */
	@Expose
	private int ParentExpenseCategoryID;
	@Expose
	private String CreatedBy;
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private Date ModifiedDate;
	@Expose
	private int OrgID;
	/**
	 * Exposed like every other field; it serialises as 0 when it was never set.
	 */
	@Expose
	private int GLCode;
	@Expose
	private int UserOrgBranchID;
	
	public String getExpenseCategoryID() {
		return ExpenseCategoryID;
	}

	public void setExpenseCategoryID(String expenseCategoryID) {
		ExpenseCategoryID = expenseCategoryID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getExpenseCategory() {
		return ExpenseCategory;
	}

	public void setExpenseCategory(String expenseCategory) {
		ExpenseCategory = expenseCategory;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getParentExpenseCategoryID() {
		return ParentExpenseCategoryID;
	}

	public void setParentExpenseCategoryID(int parentExpenseCategoryID) {
		ParentExpenseCategoryID = parentExpenseCategoryID;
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

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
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

	public int getGLCode() {
		return GLCode;
	}

	public void setGLCode(int gLCode) {
		GLCode = gLCode;
	}

	public int getUserOrgBranchID() {
		return UserOrgBranchID;
	}

	public void setUserOrgBranchID(int userOrgBranchID) {
		UserOrgBranchID = userOrgBranchID;
	}

}
