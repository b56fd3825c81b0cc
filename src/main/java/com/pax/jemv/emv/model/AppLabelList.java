/*
 * Holds one application entry in fixed-size byte buffers: three of 17 bytes and one of 244. It has
 * a separate ucAidLen field for how much of the AID buffer is in use.
 */
package com.pax.jemv.emv.model;

public class AppLabelList {
    public byte ucAidLen;
    public byte[] aucAID = new byte[17];
    public byte[] aucAppLabel = new byte[17];
    public byte[] aucAppPreName = new byte[17];
    public byte[] aucIssDiscrData = new byte[244];

    public AppLabelList() {
    }

    /**
     * Each non-null array is copied from index 0. A shorter source leaves trailing zeros, a null
     * source leaves the buffer all zero, and a source longer than its buffer (for example an
     * 18-byte AID) makes System.arraycopy throw an IndexOutOfBoundsException.
     */
    public AppLabelList(byte[] aucAppPreName, byte[] aucAppLabel, byte[] aucIssDiscrData, byte[] aucAID, byte ucAidLen) {
        if (aucAppPreName != null)
            System.arraycopy(aucAppPreName, 0, this.aucAppPreName, 0, aucAppPreName.length);
        if (aucAppLabel != null)
            System.arraycopy(aucAppLabel, 0, this.aucAppLabel, 0, aucAppLabel.length);
        if (aucIssDiscrData != null)
            System.arraycopy(aucIssDiscrData, 0, this.aucIssDiscrData, 0, aucIssDiscrData.length);
        if (aucAID != null)
            System.arraycopy(aucAID, 0, this.aucAID, 0, aucAID.length);
        // ucAidLen is taken as given and is not checked against aucAID.length.
        this.ucAidLen = ucAidLen;
    }

}
