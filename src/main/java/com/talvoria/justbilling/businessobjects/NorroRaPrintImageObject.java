package com.talvoria.justbilling.businessobjects;

/**
 * The image item of a NorroRa print job; the bitmap itself is handed to the printer beside the
 * JSON.
 */
public class NorroRaPrintImageObject extends NorroRaPrintObjectBase {

    public NorroRaPrintImageObject() {
        this.content_type = "jpg";
        this.position = "center";
    }
}
