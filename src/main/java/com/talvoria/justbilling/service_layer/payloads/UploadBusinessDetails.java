/*
 * Carries one user organization record and one organization branch record with the security
 * context as a Gson body. Neither record has @SerializedName, so the field names are their JSON
 * keys.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.google.gson.annotations.Expose;

public class UploadBusinessDetails {

    @Expose
    private SecurityContext securityContext;

    /**
     * Both records have setters but no getters, so once set they are read back only through
     * serialization.
     */
    @Expose
    private UMX_UserOrganization userOrganization;

    @Expose
    private UMX_UserOrgBranch userOrgBranch;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setUserOrganization(UMX_UserOrganization userOrganization) {
        this.userOrganization = userOrganization;
    }

    public void setUserOrgBranch(UMX_UserOrgBranch userOrgBranch) {
        this.userOrgBranch = userOrgBranch;
    }
}
