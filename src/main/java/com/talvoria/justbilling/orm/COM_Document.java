/*
 * Records a stored file: three int identifiers, the file name, extension and path as separate
 * strings, and audit and organisation fields. The class never combines FilePath, FileName and
 * FileExt; each is stored and returned exactly as given. No field is marked @Expose, so a Gson
 * instance that excludes unannotated fields writes nothing for this type.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class COM_Document implements Serializable {

    /**
     * The three int keys ID, DocumentID and WebDocumentID all default to 0, and the class keeps no
     * relation between them.
     */
    private int ID;
    private int DocumentID;
    private int WebDocumentID;
    private String FileName;
    /**
     * Kept apart from FileName; the class does not fix whether it carries a leading dot.
     */
    private String FileExt;
    private String FilePath;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The getter hands back the stored Date instance, so mutating it changes this record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Defaults to 0 when never set.
     */
    private int OrgID;

    public COM_Document() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(int documentID) {
        DocumentID = documentID;
    }

    public int getWebDocumentID() {
        return WebDocumentID;
    }

    public void setWebDocumentID(int webDocumentID) {
        WebDocumentID = webDocumentID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileExt() {
        return FileExt;
    }

    public void setFileExt(String fileExt) {
        FileExt = fileExt;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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
}
