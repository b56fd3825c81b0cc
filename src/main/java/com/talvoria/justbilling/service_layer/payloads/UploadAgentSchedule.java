/*
 * Request body wrapping one CRM_AgentSchedules object and the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads or deletes one agent schedule, sent under "agentschedule".
 */
public class UploadAgentSchedule {

    @Expose
    private SecurityContext securityContext;

    /**
     * The singular key maps to a field of the plural-named type; only one object is held here, not
     * a list.
     */
    @Expose
    @SerializedName("agentschedule")
    private CRM_AgentSchedules AgentSchedules;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public CRM_AgentSchedules getAgentSchedules() {
        return AgentSchedules;
    }

    public void setAgentSchedules(CRM_AgentSchedules agentSchedules) {
        this.AgentSchedules = agentSchedules;
    }
}
