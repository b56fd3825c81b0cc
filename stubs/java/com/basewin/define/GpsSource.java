/*
 * Stand-in for the BaseWin POS SDK GPS fix (device SDK, not served).
 */
package com.basewin.define;

public class GpsSource {
    private final String latitude;
    private final String longitude;

    public GpsSource(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLontitude() {
        return longitude;
    }
}
