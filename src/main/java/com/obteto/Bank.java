/*
 * Holds one bank's name, code and list of Tenure entries, with a getter and setter for each;
 * toString prints all three, and the list is rendered by ArrayList's own toString, which calls
 * each Tenure's toString.
 */
package com.obteto;

import java.util.ArrayList;

public class Bank {
    private String name;

    private ArrayList<Tenure> tenure;

    private String bankCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this Bank.
     */
    public ArrayList<Tenure> getTenure() {
        return tenure;
    }

    public void setTenure(ArrayList<Tenure> tenure) {
        this.tenure = tenure;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    @Override
    public String toString() {
        return "ClassPojo [name = " + name + ", tenure = " + tenure + ", bankCode = " + bankCode + "]";
    }
}
