/*
 * Generic row of five strings with no fixed meaning per field; each starts null, so readers must
 * allow for unset columns.
 */
package com.talvoria.justbilling.businessobjects;

public class ReportData {

    private String Field1;
    private String Field2;
    private String Field3;
    private String Field4;
    private String Field5;

    public ReportData() {
    }

    public String getField1() {
        return Field1;
    }

    /**
     * Field1 is the field and field1 the parameter, so the case difference alone lets this
     * assignment work without this.
     */
    public void setField1(String field1) {
        Field1 = field1;
    }

    public String getField2() {
        return Field2;
    }

    public void setField2(String field2) {
        Field2 = field2;
    }

    public String getField3() {
        return Field3;
    }

    public void setField3(String field3) {
        Field3 = field3;
    }

    public String getField4() {
        return Field4;
    }

    public void setField4(String field4) {
        Field4 = field4;
    }

    public String getField5() {
        return Field5;
    }

    public void setField5(String field5) {
        Field5 = field5;
    }
}
