/*
 * Holds one entry of a customer order queue: the number to display, the sales order type and the
 * table number, all kept as Strings exactly as set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_SR_CustomerOrderQueue implements Serializable {

    private String DisplayNo;
    private String SalesOrderType;
    private String TableNo;

    public VU_SR_CustomerOrderQueue() {
    }

    public String getDisplayNo() {
        return DisplayNo;
    }

    public void setDisplayNo(String displayNo) {
        DisplayNo = displayNo;
    }

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        TableNo = tableNo;
    }
}
