/*
 * Mirrors a device record as JSON through Gson. Each JSON key equals its field name, except the
 * longitude, whose key is "long". The coordinates are typed Object, so on reading, Gson stores
 * whatever JSON value arrives in its default Java form, such as a Double for a number or a String
 * for text.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Device{

    @Expose
    private String dvccode;
    /**
     * A primitive double, so a version that was never set goes out as 0.0.
     */
    @Expose
    private double ver;
    @Expose
    private String dvcid;
    /**
     * A java.util.Date, so Gson formats and parses it with its configured date handling; sender
     * and receiver must agree on that format.
     */
    @Expose
    private Date lastpngtime;
    @Expose
    private String fCMDeviceToken;
    @Expose
    private String dvctyp;
    @Expose
    private String dvcname;
    @Expose
    private Object lat;
    @Expose
    @SerializedName("long")
    private Object longitute;
    /**
     * A primitive int, written as 0 when never set.
     */
    @Expose
    private int usrorgbrid;

    public Object getLongitute() {
        return longitute;
    }

    public void setLongitute(Object longitute) {
        this.longitute = longitute;
    }

    public void setUsrorgbrid(int usrorgbrid) {
        this.usrorgbrid = usrorgbrid;
    }

    public int getUsrorgbrid() {
        return usrorgbrid;
    }

    public void setDvccode(String dvccode) {
         this.dvccode = dvccode;
     }
     public String getDvccode() {
         return dvccode;
     }

    public void setVer(double ver) {
         this.ver = ver;
     }
     public double getVer() {
         return ver;
     }

    public void setDvcid(String dvcid) {
         this.dvcid = dvcid;
     }
     public Object getDvcid() {
         return dvcid;
     }

    public void setLastpngtime(Date lastpngtime) {
         this.lastpngtime = lastpngtime;
     }
     public Date getLastpngtime() {
         return lastpngtime;
     }

    public void setFCMDeviceToken(String fCMDeviceToken) {
         this.fCMDeviceToken = fCMDeviceToken;
     }
     public Object getFCMDeviceToken() {
         return fCMDeviceToken;
     }

    public void setDvctyp(String dvctyp) {
         this.dvctyp = dvctyp;
     }
     public String getDvctyp() {
         return dvctyp;
     }

    public void setDvcname(String dvcname) {
         this.dvcname = dvcname;
     }
     public Object getDvcname() {
         return dvcname;
     }

    public void setLat(Object lat) {
         this.lat = lat;
     }
     public Object getLat() {
         return lat;
     }

}
