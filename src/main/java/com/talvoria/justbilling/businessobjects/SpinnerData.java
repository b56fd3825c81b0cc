/*
 * Pairs a display string with a value string and keeps the backing object as a plain Object, so
 * callers must cast SourceObject back to the type they stored.
 */
package com.talvoria.justbilling.businessobjects;

public class SpinnerData {

    private String Display;
    private String Value;
    private Object SourceObject;

    public SpinnerData() {
    }

    public String getDisplay() {
        return Display;
    }

    public void setDisplay(String display) {
        Display = display;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public Object getSourceObject() {
        return SourceObject;
    }

    public void setSourceObject(Object sourceObject) {
        SourceObject = sourceObject;
    }
}
