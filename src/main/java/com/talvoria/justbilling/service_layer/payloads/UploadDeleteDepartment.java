/*
 * Identifies one department by numeric id, under the key deptid, together with the security
 * context for a delete request.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDeleteDepartment {

    /**
     * A primitive int, so an unset id is written as 0 rather than omitted.
     */
    @Expose
    @SerializedName("deptid")
    private int DepartmentID;

    @Expose
    private SecurityContext securityContext;

    public int getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(int departmentID) {
        DepartmentID = departmentID;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
