/*
 * Holds formatting fields shared by print entries, all stored as strings; Gson writes content_type
 * under the JSON name "content-type".
 */
package com.talvoria.justbilling.businessobjects;

import com.google.gson.annotations.SerializedName;

public class NorroRaPrintObjectBase {
    @SerializedName("content-type")
    protected String content_type;
    protected String size;
    protected String italic;
    protected String bold;
    protected String position;
    protected String height;
    protected String offset;
}
