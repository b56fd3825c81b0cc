/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served): tracks read off a swipe.
 */
package com.pax.dal.entity;

public class TrackData {
    private final String track1, track2, track3;

    public TrackData(String track1, String track2, String track3) {
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
    }

    public String getTrack1() { return track1; }
    public String getTrack2() { return track2; }
    public String getTrack3() { return track3; }
}
