/*
 * Adds customer, partner and agent details to an agent schedule. The web partner and customer IDs,
 * customer and agent names, and WebCompleted carry @Expose. CustomerAddress does not, so an
 * expose-only Gson leaves it out.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_CRM_AgentSchedule extends CRM_AgentSchedules {
    @Expose
    private int WebPartnerID;
    @Expose
    private int WebCustomerID;
    @Expose
    private String CustomerName;
    @Expose
    private String AgentName;
    /**
     * CustomerAddress stays null after parsing with an expose-only Gson, so it must be set through
     * setCustomerAddress when needed.
     */
    private String CustomerAddress;
    /**
     * WebCompleted is a string stored as given, with no conversion to a boolean.
     */
    @Expose
    private String WebCompleted;

    public VU_CRM_AgentSchedule() {
    }

    public String getWebCompleted() {
        return WebCompleted;
    }

    public void setWebCompleted(String webCompleted) {
        WebCompleted = webCompleted;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public int getWebPartnerID() {
        return WebPartnerID;
    }

    public void setWebPartnerID(int webPartnerID) {
        WebPartnerID = webPartnerID;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }
}
