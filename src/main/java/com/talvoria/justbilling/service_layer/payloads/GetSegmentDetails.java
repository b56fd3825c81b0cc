/*
 * Payload for segment details, holding a domain, a segment ID, a segment name and a token under
 * "domain", "segid", "seg" and "token".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSegmentDetails {

    @Expose
    @SerializedName("domain")
    private String Domain;

    /**
     * The numeric ID and the String at "seg" are separate fields. An unset ID is sent as 0, while
     * an unset segment stays null, which Gson leaves out of its output by default.
     */
    @Expose
    @SerializedName("segid")
    private int SegmentID;

    @Expose
    @SerializedName("seg")
    private String Segment;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        Segment = segment;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        SegmentID = segmentID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
