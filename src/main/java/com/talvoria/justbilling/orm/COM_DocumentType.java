/*
 * Pairs an int document type ID with its String label through plain accessors; the ID reads 0 and
 * the label null until set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_DocumentType implements Serializable {

    private int DocumentTypeID;
    private String DocumentType;

    public COM_DocumentType() {
    }

    public int getDocumentTypeID() {
        return DocumentTypeID;
    }

    public void setDocumentTypeID(int documentTypeID) {
        DocumentTypeID = documentTypeID;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }
}
