package com.talvoria.justbilling.businessobjects;

/**
 * One text line of a NorroRa print job.
 */
public class NorroRaPrintTextObject extends NorroRaPrintObjectBase {

    private String content;

    public NorroRaPrintTextObject(String content, String position, String offset) {
        this.content_type = "txt";
        this.content = content;
        this.position = position;
        this.offset = offset;
    }
}
