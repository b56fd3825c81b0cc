/*
 * Holds one preference as a code and value pair within a named group, all three as Strings with
 * plain getters and setters. The value is text, so a number or flag stored here must be parsed by
 * the caller, and nothing here checks the code or the value.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class SYS_ApplicationPreference implements Serializable {

    private String ParameterCode;
    private String ParameterValue;
    private String PreferenceGroup;

    public SYS_ApplicationPreference() {
    }

    public String getParameterCode() {
        return ParameterCode;
    }

    public void setParameterCode(String parameterCode) {
        ParameterCode = parameterCode;
    }

    public String getParameterValue() {
        return ParameterValue;
    }

    public void setParameterValue(String parameterValue) {
        ParameterValue = parameterValue;
    }

    public String getPreferenceGroup() {
        return PreferenceGroup;
    }

    public void setPreferenceGroup(String preferenceGroup) {
        PreferenceGroup = preferenceGroup;
    }
}
