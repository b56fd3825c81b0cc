/*
 * Extends COM_DocumentReference with six String fields for a file name, extension, path, file
 * data, an account type code and a web verification value. All six are marked @Expose, so
 * expose-only Gson includes them along with whatever the superclass exposes.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_COM_DocumentReference extends COM_DocumentReference {

    @Expose
    private String FileName;
    @Expose
    private String FileExt;
    @Expose
    private String FilePath;
    /**
     * Holds file content only as a String, and this class does no encoding or decoding of it.
     */
    @Expose
    private String FileData;
    @Expose
    private String AccountTypeCode;
    /**
     * WebVerified is text, not a boolean, and the class does not limit which values it takes.
     */
    @Expose
    private String WebVerified;

    public VU_COM_DocumentReference() {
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

    public String getFileData() {
        return FileData;
    }

    public void setFileData(String fileData) {
        FileData = fileData;
    }

    public String getAccountTypeCode() {
        return AccountTypeCode;
    }

    public void setAccountTypeCode(String accountTypeCode) {
        AccountTypeCode = accountTypeCode;
    }

    public String getWebVerified() {
        return WebVerified;
    }

    public void setWebVerified(String webVerified) {
        WebVerified = webVerified;
    }
}
