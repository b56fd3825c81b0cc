/*
 * Pairs a raw string with a DataModel; both public fields start null.
 */
package com.talvoria.justbilling.util;

public class Data {
    public String data;
    public DataModel dataModel;
}
