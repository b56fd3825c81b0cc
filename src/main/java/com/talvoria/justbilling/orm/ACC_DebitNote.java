/*
 * Holds one debit-note record as a plain mutable bean with getters and setters only. It imports no
 * Gson annotations and marks no field with @Expose. A Gson instance built with
 * excludeFieldsWithoutExposeAnnotation therefore writes it as an empty object and reads nothing
 * into it, while a default Gson instance handles every field. Fields are grouped at the top, and
 * the accessors simply return or replace them without checks.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;
import java.util.Date;

public class ACC_DebitNote
{
	/**
	 * Primitive, so it reads 0 until setID is called, which looks the same as an explicit 0.
	 */
	private int ID;
	private Date DebitNoteDate;
	private String SupplierID;
	private String DebitNoteNo;
	/**
	 * A number kept alongside the String DebitNoteNo. The two are independent, and nothing here
	 * keeps them consistent.
	 */
	private int WebDebitNoteNo;
	/**
	 * Null until set, like NetReceivable, so sums over notes must handle missing amounts.
	 */
	private BigDecimal CurrentDue;
	private BigDecimal NetReceivable;
	private Date ReferenceDate;
	private String ReferenceNo;
	/**
	 * Present only in this bean among the note and advance types shown. It defaults to 0 when
	 * unset.
	 */
	private int DocumentID;
	private String Remarks;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private int UserOrgBranchID;
	private int OrgID;
	/**
	 * Each accessor stores or returns the reference as given, so a caller that changes a Date it
	 * passed in, or one it got back, changes the date held by this note too.
	 */
	public BigDecimal getCurrentDue()
	{
		return CurrentDue;
	}
	public void setCurrentDue(BigDecimal currentDue)
	{
		CurrentDue = currentDue;
	}
	public String getDebitNoteNo()
	{
		return DebitNoteNo;
	}
	public void setDebitNoteNo(String debitNoteNo)
	{
		DebitNoteNo = debitNoteNo;
	}
	public int getID()
	{
		return ID;
	}
	public void setID(int iD)
	{
		ID = iD;
	}
	public Date getDebitNoteDate()
	{
		return DebitNoteDate;
	}
	public void setDebitNoteDate(Date debitNoteDate)
	{
		DebitNoteDate = debitNoteDate;
	}
	public String getSupplierID()
	{
		return SupplierID;
	}
	public void setSupplierID(String supplierID)
	{
		SupplierID = supplierID;
	}
	public int getWebDebitNoteNo()
	{
		return WebDebitNoteNo;
	}
	public void setWebDebitNoteNo(int webDebitNoteNo)
	{
		WebDebitNoteNo = webDebitNoteNo;
	}
	public Date getReferenceDate()
	{
		return ReferenceDate;
	}
	public void setReferenceDate(Date referenceDate)
	{
		ReferenceDate = referenceDate;
	}
	public BigDecimal getNetReceivable()
	{
		return NetReceivable;
	}
	public void setNetReceivable(BigDecimal netReceivable)
	{
		NetReceivable = netReceivable;
	}
	public int getDocumentID()
	{
		return DocumentID;
	}
	public void setDocumentID(int documentID)
	{
		DocumentID = documentID;
	}	
	public String getRemarks()
	{
		return Remarks;
	}
	public void setRemarks(String remarks)
	{
		Remarks = remarks;
	}
	public String getCreatedBy()
	{
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy)
	{
		CreatedBy = createdBy;
	}
	public Date getCreatedDate()
	{
		return CreatedDate;
	}
	public void setCreatedDate(Date createdDate)
	{
		CreatedDate = createdDate;
	}
	public String getModifiedBy()
	{
		return ModifiedBy;
	}
	public void setModifiedBy(String modifiedBy)
	{
		ModifiedBy = modifiedBy;
	}
	public Date getModifiedDate()
	{
		return ModifiedDate;
	}
	public void setModifiedDate(Date modifiedDate)
	{
		ModifiedDate = modifiedDate;
	}
	public int getOrgID()
	{
		return OrgID;
	}
	public void setOrgID(int orgID)
	{
		OrgID = orgID;
	}
	public String getReferenceNo()
	{
		return ReferenceNo;
	}
	public void setReferenceNo(String referenceNo)
	{
		ReferenceNo = referenceNo;
	}
	public int getUserOrgBranchID()
	{
		return UserOrgBranchID;
	}
	public void setUserOrgBranchID(int userOrgBranchID)
	{
		UserOrgBranchID = userOrgBranchID;
	}	
}
