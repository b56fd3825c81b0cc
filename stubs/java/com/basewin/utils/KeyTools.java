/*
 * Stand-in for the BaseWin POS SDK factory key store (device SDK, not served). A real terminal holds
 * keys written at the factory; this stand-in holds only the keys put into it with store(), and has
 * none otherwise (GetKeyString then throws, as a terminal without that key fails).
 */
package com.basewin.utils;

import java.util.HashMap;
import java.util.Map;

public class KeyTools {
    private static final Map<String, String> KEYS = new HashMap<>();

    public static void store(int index, int type, String hexKey) {
        KEYS.put(index + "/" + type, hexKey);
    }

    public static String GetKeyString(int index, int type) throws Exception {
        String key = KEYS.get(index + "/" + type);
        if (key == null) throw new Exception("no key " + index + " of type " + type);
        return key;
    }
}
