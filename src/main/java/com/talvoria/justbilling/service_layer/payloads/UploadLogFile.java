/*
 * Carries a log file's name and its whole contents as one string, under "filename" and "lfstr",
 * together with the security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadLogFile {

    @SerializedName("filename")
    @Expose
    private String FileName;
    /**
     * The entire log content travels inside this single String. It stays null when "lfstr" is
     * absent.
     */
    @SerializedName("lfstr")
    @Expose
    private String LogFileString;
    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getLogFileString() {
        return LogFileString;
    }

    public void setLogFileString(String logFileString) {
        LogFileString = logFileString;
    }
}
