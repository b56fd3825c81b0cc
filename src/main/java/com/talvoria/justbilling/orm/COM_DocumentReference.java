/*
 * Holds one document-reference record as a plain mutable bean. Each accessor reads or assigns its
 * field directly with no checks, so an unset int reads 0, the boolean reads false, and Strings and
 * Dates read null. A Gson built with excludeFieldsWithoutExposeAnnotation reads and writes only
 * the seven @Expose fields. Java serialization through Serializable ignores @Expose and takes
 * every non-transient field. Gson uses the field names as written, capital first letter included,
 * as JSON keys unless a naming policy is set, so renaming a field changes its key.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_DocumentReference implements Serializable{

    private int DocumentReferenceID;
    private int ID;
    private int WebDocumentReferenceID;
    @Expose
    private int DocumentTypeID;
    @Expose
    private String TableName;
    /**
     * Kept as a String while the other ids here are int, so comparing it with an int id needs an
     * explicit conversion.
     */
    @Expose
    private String PrimaryKeyValue;
    @Expose
    private String FileTitle;
    @Expose
    private String Remarks;
    private int DocumentID;
    @Expose
    private String DocumentNo;
    /**
     * Not exposed, so a true set here is lost in an expose-only Gson round trip and comes back
     * false.
     */
    private boolean Verified;
    @Expose
    private String DocumentProofType;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The Date getters return the very object that was set, not a copy. Changing the returned Date
     * therefore changes this record too.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getDocumentReferenceID() {
        return DocumentReferenceID;
    }

    public void setDocumentReferenceID(int documentReferenceID) {
        this.DocumentReferenceID = documentReferenceID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what reaches the field.
     * Without it, the parameter would be assigned to itself and ID would stay 0.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebDocumentReferenceID() {
        return WebDocumentReferenceID;
    }

    public void setWebDocumentReferenceID(int webDocumentReferenceID) {
        this.WebDocumentReferenceID = webDocumentReferenceID;
    }

    public int getDocumentTypeID() {
        return DocumentTypeID;
    }

    public void setDocumentTypeID(int documentTypeID) {
        this.DocumentTypeID = documentTypeID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getPrimaryKeyValue() {
        return PrimaryKeyValue;
    }

    public void setPrimaryKeyValue(String primaryKeyValue) {
        this.PrimaryKeyValue = primaryKeyValue;
    }

    public String getFileTitle() {
        return FileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.FileTitle = fileTitle;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public int getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(int documentID) {
        this.DocumentID = documentID;
    }

    public String getDocumentNo() {
        return DocumentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.DocumentNo = documentNo;
    }

    public boolean isVerified() {
        return Verified;
    }

    public void setVerified(boolean verified) {
        this.Verified = verified;
    }

    public String getDocumentProofType() {
        return DocumentProofType;
    }

    public void setDocumentProofType(String documentProofType) {
        this.DocumentProofType = documentProofType;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        this.ModifiedFrom = modifiedFrom;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        this.OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }
}
