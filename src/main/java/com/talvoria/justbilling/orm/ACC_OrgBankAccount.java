package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class ACC_OrgBankAccount implements Serializable {

    private String OrgBankAccountNo;
    private boolean Active;

    public ACC_OrgBankAccount() {
    }

    public String getOrgBankAccountNo() {
        return OrgBankAccountNo;
    }

    public void setOrgBankAccountNo(String orgBankAccountNo) {
        OrgBankAccountNo = orgBankAccountNo;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
