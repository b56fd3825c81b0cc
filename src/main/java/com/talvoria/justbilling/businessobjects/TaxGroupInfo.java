/*
 * Flat record of a tax group: its ID and name, the same state-of-supply pair that StateOfSupply
 * holds, three numbered tax slots and a separate TCS slot. Each slot is made of an ID, a name and
 * a double rate. It has no logic; callers read the slots they need.
 */
package com.talvoria.justbilling.businessobjects;

public class TaxGroupInfo {

    private String TaxGroupID;
    private String TaxGroupName;
    /**
     * StateOfSupplyID is an int, while the group and tax IDs are strings, so the two kinds of ID
     * cannot be compared directly.
     */
    private int StateOfSupplyID;
    private boolean OutSideState;
    /**
     * An unused slot reads as a null ID and name with rate 0.0, so checking the ID, not the rate,
     * tells an empty slot from one set to a zero rate.
     */
    private String Tax1ID;
    private String Tax1Name;
    private double Tax1Rate;
    private String Tax2ID;
    private String Tax2Name;
    private double Tax2Rate;
    private String Tax3ID;
    private String Tax3Name;
    private double Tax3Rate;
    /**
     * The TCS slot has the same ID, name and rate shape as the numbered slots but in separate
     * fields, so anything that reads only Tax1 to Tax3 skips it.
     */
    private String TcsTaxID;
    private String TcsTaxName;
    private double TcsTaxRate;

    public TaxGroupInfo() {
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public String getTaxGroupName() {
        return TaxGroupName;
    }

    public void setTaxGroupName(String taxGroupName) {
        TaxGroupName = taxGroupName;
    }

    public int getStateOfSupplyID() {
        return StateOfSupplyID;
    }

    public void setStateOfSupplyID(int stateOfSupplyID) {
        StateOfSupplyID = stateOfSupplyID;
    }

    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }

    public String getTax1ID() {
        return Tax1ID;
    }

    public void setTax1ID(String tax1ID) {
        Tax1ID = tax1ID;
    }

    public String getTax1Name() {
        return Tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        Tax1Name = tax1Name;
    }

    public double getTax1Rate() {
        return Tax1Rate;
    }

    /**
     * The rate is stored as given with no range check, so negative or very large values pass
     * through unchanged.
     */
    public void setTax1Rate(double tax1Rate) {
        Tax1Rate = tax1Rate;
    }

    public String getTax2ID() {
        return Tax2ID;
    }

    public void setTax2ID(String tax2ID) {
        Tax2ID = tax2ID;
    }

    public String getTax2Name() {
        return Tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        Tax2Name = tax2Name;
    }

    public double getTax2Rate() {
        return Tax2Rate;
    }

    public void setTax2Rate(double tax2Rate) {
        Tax2Rate = tax2Rate;
    }

    public String getTax3ID() {
        return Tax3ID;
    }

    public void setTax3ID(String tax3ID) {
        Tax3ID = tax3ID;
    }

    public String getTax3Name() {
        return Tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        Tax3Name = tax3Name;
    }

    public double getTax3Rate() {
        return Tax3Rate;
    }

    public void setTax3Rate(double tax3Rate) {
        Tax3Rate = tax3Rate;
    }

    public String getTcsTaxID() {
        return TcsTaxID;
    }

    public void setTcsTaxID(String tcsTaxID) {
        TcsTaxID = tcsTaxID;
    }

    public String getTcsTaxName() {
        return TcsTaxName;
    }

    public void setTcsTaxName(String tcsTaxName) {
        TcsTaxName = tcsTaxName;
    }

    public double getTcsTaxRate() {
        return TcsTaxRate;
    }

    public void setTcsTaxRate(double tcsTaxRate) {
        TcsTaxRate = tcsTaxRate;
    }
}
