/*
 * Describes one data element by tag, attribute, maximum length, two template values and a source
 * byte, as used in EMVAddIccTag's ElementAttr array.
 */
package com.pax.jemv.emv.model;

public class ElementAttr {
    public int maxLen;
    public short tag;
    public short attr;
    public short[] usTemplate = new short[2];
    public byte ucSource;

    public ElementAttr() {

    }

    public ElementAttr(int maxLen, short tag, short attr, short[] usTemplate, byte ucSource) {
        this.maxLen = maxLen;
        this.tag = tag;
        this.attr = attr;
        // Copies only the first two entries. Extra entries are ignored, an array shorter than two
        // throws ArrayIndexOutOfBoundsException, and null leaves both zero.
        if (usTemplate != null) {
            this.usTemplate[0] = usTemplate[0];
            this.usTemplate[1] = usTemplate[1];
        }
        this.ucSource = ucSource;
    }
}
