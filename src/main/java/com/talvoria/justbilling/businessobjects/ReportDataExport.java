/*
 * Describes one export row of up to five columns, each made of a header name, a cell value and a
 * right-alignment flag. The class only stores these values and does no checking, so any consumer
 * decides how unset columns are treated. Names and values start null and the flags start false, so
 * a column nobody configured reads as not right-aligned and has no text.
 */
package com.talvoria.justbilling.businessobjects;

public class ReportDataExport {

    /**
     * Fields come in fixed triples (Name, Value, IsRightAligned) for columns 1 to 5; adding a
     * sixth column means adding all three fields and their six accessors.
     */
    private String Column1Name;
    private String Column1Value;
    private boolean Column1IsRightAligned;
    private String Column2Name;
    private String Column2Value;
    private boolean Column2IsRightAligned;
    private String Column3Name;
    private String Column3Value;
    private boolean Column3IsRightAligned;
    private String Column4Name;
    private String Column4Value;
    private boolean Column4IsRightAligned;
    private String Column5Name;
    private String Column5Value;
    private boolean Column5IsRightAligned;

    public ReportDataExport() {
    }

    public String getColumn1Name() {
        return Column1Name;
    }

    public void setColumn1Name(String column1Name) {
        Column1Name = column1Name;
    }

    public String getColumn1Value() {
        return Column1Value;
    }

    public void setColumn1Value(String column1Value) {
        Column1Value = column1Value;
    }

    /**
     * Because the getter is named isColumn1IsRightAligned, bean-style tools see the property as
     * column1IsRightAligned; the same pattern holds for columns 2 to 5.
     */
    public boolean isColumn1IsRightAligned() {
        return Column1IsRightAligned;
    }

    /**
     * Nothing ties a column's flag to its name or value, so alignment can be set on a column whose
     * name and value are still null.
     */
    public void setColumn1IsRightAligned(boolean column1IsRightAligned) {
        Column1IsRightAligned = column1IsRightAligned;
    }

    public String getColumn2Name() {
        return Column2Name;
    }

    public void setColumn2Name(String column2Name) {
        Column2Name = column2Name;
    }

    public String getColumn2Value() {
        return Column2Value;
    }

    public void setColumn2Value(String column2Value) {
        Column2Value = column2Value;
    }

    public boolean isColumn2IsRightAligned() {
        return Column2IsRightAligned;
    }

    public void setColumn2IsRightAligned(boolean column2IsRightAligned) {
        Column2IsRightAligned = column2IsRightAligned;
    }

    public String getColumn3Name() {
        return Column3Name;
    }

    public void setColumn3Name(String column3Name) {
        Column3Name = column3Name;
    }

    public String getColumn3Value() {
        return Column3Value;
    }

    public void setColumn3Value(String column3Value) {
        Column3Value = column3Value;
    }

    public boolean isColumn3IsRightAligned() {
        return Column3IsRightAligned;
    }

    public void setColumn3IsRightAligned(boolean column3IsRightAligned) {
        Column3IsRightAligned = column3IsRightAligned;
    }

    public String getColumn4Name() {
        return Column4Name;
    }

    public void setColumn4Name(String column4Name) {
        Column4Name = column4Name;
    }

    public String getColumn4Value() {
        return Column4Value;
    }

    public void setColumn4Value(String column4Value) {
        Column4Value = column4Value;
    }

    public boolean isColumn4IsRightAligned() {
        return Column4IsRightAligned;
    }

    public void setColumn4IsRightAligned(boolean column4IsRightAligned) {
        Column4IsRightAligned = column4IsRightAligned;
    }

    /**
     * Column 5 is the last slot, so a row with more columns has no field to hold the extra ones.
     */
    public String getColumn5Name() {
        return Column5Name;
    }

    public void setColumn5Name(String column5Name) {
        Column5Name = column5Name;
    }

    public String getColumn5Value() {
        return Column5Value;
    }

    public void setColumn5Value(String column5Value) {
        Column5Value = column5Value;
    }

    public boolean isColumn5IsRightAligned() {
        return Column5IsRightAligned;
    }

    public void setColumn5IsRightAligned(boolean column5IsRightAligned) {
        Column5IsRightAligned = column5IsRightAligned;
    }
}
