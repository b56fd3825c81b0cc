/*
 * Holds one foreign-key description as From, Table and To strings with plain getters and setters.
 * It does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.talvoria.justbilling.orm;

public class SYS_FKListItem {

    private String From;
    private String Table;
    private String To;

    public SYS_FKListItem() {
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTable() {
        return Table;
    }

    public void setTable(String table) {
        Table = table;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }
}
