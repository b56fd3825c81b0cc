/*
 * Widens a tax rule with names, rates, GL codes and web IDs for two parallel groups of taxes, one
 * within the state and one outside it. Each group has three numbered slots. Every slot holds a
 * name, a double rate, an int GL code and an int web ID, tied together only by the matching
 * suffix. Only the web tax group ID and the six slot web IDs carry @Expose. An expose-only Gson
 * therefore carries IDs, while names, rates, GL codes and State stay in Java.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_COM_TaxRule extends COM_TaxRule implements Serializable {

    /**
     * TaxGroupName and State are plain strings with no enforced link to WebTaxGroupID; setting one
     * never updates another.
     */
    private String TaxGroupName;
    /**
     * WebTaxGroupID is exposed and reads 0 when unset.
     */
    @Expose
    private int WebTaxGroupID;
    private String State;
    /**
     * Names of the within-state slots; an unused slot keeps null. Example: a rule with two
     * within-state taxes leaves name 3 null, rate 3 at 0.0, GL code 3 at 0 and web ID 3 at 0.
     */
    private String WithinStateTaxName1;
    private String WithinStateTaxName2;
    private String WithinStateTaxName3;
    /**
     * Rates are doubles stored as given. The class neither sums them nor checks their range, so a
     * combined rate must be added up by the caller, e.g. 2.5 + 2.5 + 0.0 = 5.0.
     */
    private double WithinStateTaxRate1;
    private double WithinStateTaxRate2;
    private double WithinStateTaxRate3;
    /**
     * GL codes are ints whose default is also 0, so an unset slot and a slot given code 0 look the
     * same.
     */
    private int WithinStateTaxGLCode1;
    private int WithinStateTaxGLCode2;
    private int WithinStateTaxGLCode3;
    /**
     * The within-state web IDs are the only per-slot values exposed, so of each within-state slot
     * only this ID reaches an expose-only Gson.
     */
    @Expose
    private int WithinStateTaxWebID1;
    @Expose
    private int WithinStateTaxWebID2;
    @Expose
    private int WithinStateTaxWebID3;

    /**
     * The outside-state slots mirror the within-state ones field for field but have separate
     * storage; filling one group never copies into the other.
     */
    private String OutsideStateTaxName1;
    private String OutsideStateTaxName2;
    private String OutsideStateTaxName3;
    private double OutsideStateTaxRate1;
    private double OutsideStateTaxRate2;
    private double OutsideStateTaxRate3;
    private int OutsideStateTaxGLCode1;
    private int OutsideStateTaxGLCode2;
    private int OutsideStateTaxGLCode3;
    /**
     * As on the within-state side, only these three outside-state web IDs are exposed.
     */
    @Expose
    private int OutsideStateTaxWebID1;
    @Expose
    private int OutsideStateTaxWebID2;
    @Expose
    private int OutsideStateTaxWebID3;

    public VU_COM_TaxRule() {
    }

    public String getTaxGroupName() {
        return TaxGroupName;
    }

    public void setTaxGroupName(String taxGroupName) {
        TaxGroupName = taxGroupName;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        WebTaxGroupID = webTaxGroupID;
    }

    public String getWithinStateTaxName1() {
        return WithinStateTaxName1;
    }

    public void setWithinStateTaxName1(String withinStateTaxName1) {
        WithinStateTaxName1 = withinStateTaxName1;
    }

    public String getWithinStateTaxName2() {
        return WithinStateTaxName2;
    }

    public void setWithinStateTaxName2(String withinStateTaxName2) {
        WithinStateTaxName2 = withinStateTaxName2;
    }

    public String getWithinStateTaxName3() {
        return WithinStateTaxName3;
    }

    public void setWithinStateTaxName3(String withinStateTaxName3) {
        WithinStateTaxName3 = withinStateTaxName3;
    }

    /**
     * Getters return the stored value untouched. Slot numbers are fixed in the method names, so
     * code that walks the slots must call each numbered accessor in turn.
     */
    public double getWithinStateTaxRate1() {
        return WithinStateTaxRate1;
    }

    public void setWithinStateTaxRate1(double withinStateTaxRate1) {
        WithinStateTaxRate1 = withinStateTaxRate1;
    }

    public double getWithinStateTaxRate2() {
        return WithinStateTaxRate2;
    }

    public void setWithinStateTaxRate2(double withinStateTaxRate2) {
        WithinStateTaxRate2 = withinStateTaxRate2;
    }

    public double getWithinStateTaxRate3() {
        return WithinStateTaxRate3;
    }

    public void setWithinStateTaxRate3(double withinStateTaxRate3) {
        WithinStateTaxRate3 = withinStateTaxRate3;
    }

    public int getWithinStateTaxGLCode1() {
        return WithinStateTaxGLCode1;
    }

    public void setWithinStateTaxGLCode1(int withinStateTaxGLCode1) {
        WithinStateTaxGLCode1 = withinStateTaxGLCode1;
    }

    public int getWithinStateTaxGLCode2() {
        return WithinStateTaxGLCode2;
    }

    public void setWithinStateTaxGLCode2(int withinStateTaxGLCode2) {
        WithinStateTaxGLCode2 = withinStateTaxGLCode2;
    }

    public int getWithinStateTaxGLCode3() {
        return WithinStateTaxGLCode3;
    }

    public void setWithinStateTaxGLCode3(int withinStateTaxGLCode3) {
        WithinStateTaxGLCode3 = withinStateTaxGLCode3;
    }

    public int getWithinStateTaxWebID1() {
        return WithinStateTaxWebID1;
    }

    public void setWithinStateTaxWebID1(int withinStateTaxWebID1) {
        WithinStateTaxWebID1 = withinStateTaxWebID1;
    }

    public int getWithinStateTaxWebID2() {
        return WithinStateTaxWebID2;
    }

    public void setWithinStateTaxWebID2(int withinStateTaxWebID2) {
        WithinStateTaxWebID2 = withinStateTaxWebID2;
    }

    public int getWithinStateTaxWebID3() {
        return WithinStateTaxWebID3;
    }

    public void setWithinStateTaxWebID3(int withinStateTaxWebID3) {
        WithinStateTaxWebID3 = withinStateTaxWebID3;
    }

    public String getOutsideStateTaxName1() {
        return OutsideStateTaxName1;
    }

    public void setOutsideStateTaxName1(String outsideStateTaxName1) {
        OutsideStateTaxName1 = outsideStateTaxName1;
    }

    public String getOutsideStateTaxName2() {
        return OutsideStateTaxName2;
    }

    public void setOutsideStateTaxName2(String outsideStateTaxName2) {
        OutsideStateTaxName2 = outsideStateTaxName2;
    }

    public String getOutsideStateTaxName3() {
        return OutsideStateTaxName3;
    }

    public void setOutsideStateTaxName3(String outsideStateTaxName3) {
        OutsideStateTaxName3 = outsideStateTaxName3;
    }

    /**
     * Outside-state rate getters return 0.0 for an unfilled slot, the same as an explicit zero
     * rate.
     */
    public double getOutsideStateTaxRate1() {
        return OutsideStateTaxRate1;
    }

    public void setOutsideStateTaxRate1(double outsideStateTaxRate1) {
        OutsideStateTaxRate1 = outsideStateTaxRate1;
    }

    public double getOutsideStateTaxRate2() {
        return OutsideStateTaxRate2;
    }

    public void setOutsideStateTaxRate2(double outsideStateTaxRate2) {
        OutsideStateTaxRate2 = outsideStateTaxRate2;
    }

    public double getOutsideStateTaxRate3() {
        return OutsideStateTaxRate3;
    }

    public void setOutsideStateTaxRate3(double outsideStateTaxRate3) {
        OutsideStateTaxRate3 = outsideStateTaxRate3;
    }

    public int getOutsideStateTaxGLCode1() {
        return OutsideStateTaxGLCode1;
    }

    public void setOutsideStateTaxGLCode1(int outsideStateTaxGLCode1) {
        OutsideStateTaxGLCode1 = outsideStateTaxGLCode1;
    }

    public int getOutsideStateTaxGLCode2() {
        return OutsideStateTaxGLCode2;
    }

    public void setOutsideStateTaxGLCode2(int outsideStateTaxGLCode2) {
        OutsideStateTaxGLCode2 = outsideStateTaxGLCode2;
    }

    public int getOutsideStateTaxGLCode3() {
        return OutsideStateTaxGLCode3;
    }

    public void setOutsideStateTaxGLCode3(int outsideStateTaxGLCode3) {
        OutsideStateTaxGLCode3 = outsideStateTaxGLCode3;
    }

    public int getOutsideStateTaxWebID1() {
        return OutsideStateTaxWebID1;
    }

    public void setOutsideStateTaxWebID1(int outsideStateTaxWebID1) {
        OutsideStateTaxWebID1 = outsideStateTaxWebID1;
    }

    public int getOutsideStateTaxWebID2() {
        return OutsideStateTaxWebID2;
    }

    public void setOutsideStateTaxWebID2(int outsideStateTaxWebID2) {
        OutsideStateTaxWebID2 = outsideStateTaxWebID2;
    }

    public int getOutsideStateTaxWebID3() {
        return OutsideStateTaxWebID3;
    }

    public void setOutsideStateTaxWebID3(int outsideStateTaxWebID3) {
        OutsideStateTaxWebID3 = outsideStateTaxWebID3;
    }
}
