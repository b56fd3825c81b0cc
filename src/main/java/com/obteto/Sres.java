package com.obteto;

import java.util.ArrayList;

/**
 * The EMI response body: the banks offering instalments, each with its tenures.
 */
public class Sres {
    private ArrayList<Bank> bank;

    public ArrayList<Bank> getBank() {
        return bank;
    }

    public void setBank(ArrayList<Bank> bank) {
        this.bank = bank;
    }

    @Override
    public String toString() {
        return "ClassPojo [bank = " + bank + "]";
    }
}
