/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

/** Outcome of waiting for a card: which reader saw it, or how the wait ended. */
public class PollingResult {
    public enum EOperationType { OK, CANCEL, TIMEOUT, PAUSE }

    private EOperationType operationType;
    private EReaderType readerType;
    private String track1, track2, track3;

    public EOperationType getOperationType() { return operationType; }
    public void setOperationType(EOperationType operationType) { this.operationType = operationType; }
    public EReaderType getReaderType() { return readerType; }
    public void setReaderType(EReaderType readerType) { this.readerType = readerType; }
    public String getTrack1() { return track1; }
    public void setTrack1(String track1) { this.track1 = track1; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public String getTrack3() { return track3; }
    public void setTrack3(String track3) { this.track3 = track3; }
}
