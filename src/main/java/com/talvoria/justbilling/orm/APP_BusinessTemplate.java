/*
 * Holds one business template entry: a vertical with its icon, a segment code and ID, a database
 * name, a template name, a default marker and a selection flag. Its accessors only store and
 * return values.
 */
package com.talvoria.justbilling.orm;

public class APP_BusinessTemplate
{
    private String VERTICAL;
    private String icon;
    private String SegmentCode;
    private String DBNAME;
    private String BIZTEMPLATE;
    /**
     * ISDEFAULT is kept as a String, not a boolean, so callers must compare its text themselves;
     * no accessor here interprets it.
     */
    private String ISDEFAULT;

    /**
     * isSelected starts true, so every newly built template counts as selected until
     * setSelected(false) is called.
     */
    private boolean isSelected=true;

    public String getSegmentCode() {
        return SegmentCode;
    }

    public void setSegmentCode(String segmentCode) {
        SegmentCode = segmentCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVERTICAL() {
        return VERTICAL;
    }

    public void setVERTICAL(String VERTICAL) {
        this.VERTICAL = VERTICAL;
    }

    public String getDBNAME() {
        return DBNAME;
    }

    public void setDBNAME(String DBNAME) {
        this.DBNAME = DBNAME;
    }

    public String getBIZTEMPLATE() {
        return BIZTEMPLATE;
    }

    public void setBIZTEMPLATE(String BIZTEMPLATE) {
        this.BIZTEMPLATE = BIZTEMPLATE;
    }

    public String getISDEFAULT() {
        return ISDEFAULT;
    }

    public void setISDEFAULT(String ISDEFAULT) {
        this.ISDEFAULT = ISDEFAULT;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    /**
     * SegmentID is declared after its accessors, which Java allows; it reads 0 until set.
     */
    private int SegmentID;
}
