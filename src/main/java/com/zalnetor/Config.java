package com.zalnetor;

/**
 * Static final String values are inlined into the classes that use them, so those callers must be
 * rebuilt after a change.
 */
public class Config {

    // Developer key
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

    // YouTube video id
    public static final String YOUTUBE_VIDEO_CODE = "";
}
