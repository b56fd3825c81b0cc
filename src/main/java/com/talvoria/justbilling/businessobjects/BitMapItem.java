/*
 * Pairs a bitmap with an integer document type ID, which the accessors expose under the names
 * getDocumentType and setDocumentType.
 */
package com.talvoria.justbilling.businessobjects;

import android.graphics.Bitmap;

public class BitMapItem {
    private Bitmap bitmap;
    private int documentTypeId;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getDocumentType() {
        return documentTypeId;
    }

    public void setDocumentType(int documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

}
