/*
 * Stand-in for the BaseWin POS SDK PIN pad and key store (device SDK, not served). Keys live in
 * memory for the process: main keys and the transport keys loaded under them per (area, index);
 * DUKPT initial keys go to the POS SDK security manager stand-in. A key load whose check value does
 * not match the key is refused.
 * There are no keys to press: after inputOnlinePinDukpt/inputOfflinePin a run or a test enters the
 * PIN with pressKey/pressEnter/pressCancel. The online PIN block is ISO 9564 format 0 (PIN with the
 * PAN) encrypted under the group's DUKPT key; a PIN whose length is not allowed by pinLimit, or a
 * group with no key, ends in onError.
 */
package com.basewin.services;

import com.basewin.aidl.OnPinInputListener;
import com.basewin.utils.DES;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

import java.util.HashMap;
import java.util.Map;

public class PinpadBinder {
    public static final int ERROR_NO_KEY = 0x6001;
    public static final int ERROR_PIN_LENGTH = 0x6002;
    public static final int ERROR_ENCRYPT = 0x6003;
    private static final byte[] KEY_LAYOUT = "1234567890".getBytes();

    private final Map<String, byte[]> mainKeys = new HashMap<>();
    private final Map<String, byte[]> tdKeys = new HashMap<>();
    private OnPinInputListener listener;
    private int mode;
    private byte[] layout;

    private boolean entering, online;
    private int group;
    private String pan;
    private byte[] pinLimit;
    private final StringBuilder pin = new StringBuilder();

    private static String slot(int area, int index) {
        return area + "/" + index;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    private static String kcv(byte[] key) throws Exception {
        return hex(DES.tripleDes(new byte[8], key, false));
    }

    private static boolean kcvMatches(byte[] key, String expected) throws Exception {
        return expected == null || expected.isEmpty() || kcv(key).startsWith(expected.toUpperCase());
    }

    // ---- key management ----

    public boolean loadMainKeyByArea(int area, int index, String key) {
        if (key == null || (key.length() != 16 && key.length() != 32 && key.length() != 48)) return false;
        mainKeys.put(slot(area, index), hex(key));
        return true;
    }

    public String calcKcvForMainKeyByArea(int area, int index) throws Exception {
        byte[] key = mainKeys.get(slot(area, index));
        if (key == null) throw new Exception("no main key in area " + area + " index " + index);
        return kcv(key);
    }

    /** encryptedKey: the transport key encrypted under the main key of the slot. */
    public boolean loadTDKeyByArea(int area, int index, String encryptedKey, String checkValue) throws Exception {
        byte[] main = mainKeys.get(slot(area, index));
        if (main == null) return false;
        byte[] clear = DES.tripleDes(hex(encryptedKey), main, true);
        if (!kcvMatches(clear, checkValue)) return false;
        tdKeys.put(slot(area, index), clear);
        return true;
    }

    public String decryptDataByArea(int area, int index, int keyType, String data) throws Exception {
        byte[] key = tdKeys.get(slot(area, index));
        if (key == null) throw new Exception("no transport key in area " + area + " index " + index);
        return hex(DES.tripleDes(hex(data), key, true));
    }

    public boolean loadDukptTIK(int group, String tik, String ksn, String checkValue) throws Exception {
        if (tik == null || ksn == null) return false;
        byte[] key = hex(tik);
        if (!kcvMatches(key, checkValue)) return false;
        PosSecurityManager.getDefault().loadDukpt(group, key, hex(ksn));
        return true;
    }

    // ---- PIN entry ----

    public void setOnPinInputListener(OnPinInputListener listener) {
        this.listener = listener;
    }

    public void setPinpadMode(int mode) {
        this.mode = mode;
    }

    public void setPinpadLayout(byte[] layout) {
        this.layout = layout;
    }

    public void inputOnlinePinDukpt(int group, int keyType, int timeout, String pan, byte[] pinLimit) throws Exception {
        if (!PosSecurityManager.getDefault().hasKey(group)) {
            listener.onError(ERROR_NO_KEY);
            return;
        }
        start(true, group, pan, pinLimit);
    }

    public void inputOfflinePin(byte[] pinLimit, int timeout) throws Exception {
        start(false, 0, null, pinLimit);
    }

    private void start(boolean online, int group, String pan, byte[] pinLimit) throws Exception {
        this.online = online;
        this.group = group;
        this.pan = pan;
        this.pinLimit = pinLimit;
        pin.setLength(0);
        entering = true;
        listener.onPinpadShow(KEY_LAYOUT.clone());
    }

    public boolean isEntering() {
        return entering;
    }

    public void pressKey(int digit) throws Exception {
        if (!entering || digit < 0 || digit > 9 || pin.length() >= 12) return;
        pin.append(digit);
        listener.onInput(pin.length(), digit);
    }

    public void pressCancel() throws Exception {
        if (!entering) return;
        entering = false;
        pin.setLength(0);
        listener.onCancel();
    }

    public void pressEnter() throws Exception {
        if (!entering) return;
        boolean allowed = pinLimit == null;
        if (pinLimit != null) for (byte b : pinLimit) if (b == pin.length()) allowed = true;
        if (!allowed) {
            listener.onError(ERROR_PIN_LENGTH);
            pin.setLength(0);
            return;
        }
        entering = false;
        boolean none = pin.length() == 0;
        if (!online || none) {
            pin.setLength(0);
            listener.onConfirm(null, none);
            return;
        }
        String block = String.format("0%X%s", pin.length(), pin);
        while (block.length() < 16) block += "F";
        String panDigits = pan == null ? "" : pan.replaceAll("[^0-9]", "");
        String panPart = panDigits.length() > 1 ? panDigits.substring(0, panDigits.length() - 1) : "0";
        panPart = "0000" + String.format("%12s", panPart.length() > 12 ? panPart.substring(panPart.length() - 12) : panPart).replace(' ', '0');
        byte[] p = hex(block), q = hex(panPart), clear = new byte[8];
        for (int i = 0; i < 8; i++) clear[i] = (byte) (p[i] ^ q[i]);
        pin.setLength(0);
        PosByteArray ksn = new PosByteArray(new byte[10], 10), out = new PosByteArray(new byte[8], 8);
        if (PosSecurityManager.getDefault().PedDukptDes(group, 0, clear, 1, null, ksn, out) != 0) {
            listener.onError(ERROR_ENCRYPT);
            return;
        }
        listener.onConfirm(out.buffer, false);
    }
}
