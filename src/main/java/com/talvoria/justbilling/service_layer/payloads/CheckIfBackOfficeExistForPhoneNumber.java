package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service whether a back office already uses this phone number. Sent under
 * "phone", "company" and "token"; it carries no security context.
 */
public class CheckIfBackOfficeExistForPhoneNumber {

    @Expose
    @SerializedName("phone")
    private String Phone;

    @Expose
    @SerializedName("company")
    private String Company;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        this.Company = company;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
