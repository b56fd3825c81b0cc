/*
 * Holds two flag bytes and a two-byte aucTermAIP buffer, nested inside EmvMCKParam.
 */
package com.pax.jemv.emv.model;

public class EmvEXTMParam {
    public byte ucUseTermAIPFlg;
    public byte[] aucTermAIP = new byte[2];
    public byte ucBypassAllFlg;

    public EmvEXTMParam() {
    }

    public EmvEXTMParam(byte ucUseTermAIPFlg, byte[] aucTermAIP, byte ucBypassAllFlg) {
        this.ucUseTermAIPFlg = ucUseTermAIPFlg;
        // Null leaves aucTermAIP zeroed; a source longer than 2 bytes makes System.arraycopy throw
        // an IndexOutOfBoundsException.
        if (aucTermAIP != null)
            System.arraycopy(aucTermAIP, 0, this.aucTermAIP, 0, aucTermAIP.length);
        this.ucBypassAllFlg = ucBypassAllFlg;
    }
}
