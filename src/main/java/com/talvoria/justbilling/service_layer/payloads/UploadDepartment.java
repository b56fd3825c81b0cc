/*
 * Carries one department record and the caller's security context as a JSON payload, and Gson
 * reads or writes the department under the key "dept".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_Department;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDepartment {

    @SerializedName("dept")
    @Expose
    private COM_Department department;
    @Expose
    private SecurityContext securityContext;


    public COM_Department getDepartment() {
        return department;
    }

    public void setDepartment(COM_Department department) {
        this.department = department;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
