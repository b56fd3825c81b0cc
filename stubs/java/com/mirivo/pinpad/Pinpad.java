/*
 * Stand-in for the Bluetooth pinpad SDK (BP50-type pinpad; device SDK, not served). Each command is
 * written to the pinpad link as one text line ("NAME arg ..."), so what the code sends can be read
 * from the other end of the link; the display text is kept in getScreen(). There is no card slot: a
 * card is in the slot only while a run or a test says so with setCardInserted(true); otherwise
 * scCheckCard fails with error 8 (no card), as the pinpad does. Commands after release() fail with
 * IOException.
 */
package com.mirivo.pinpad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Pinpad {
    public interface PinpadListener {
        void onPinpadRelease();
    }

    private static boolean debug;
    private static volatile boolean cardInserted;

    private final InputStream in;
    private final OutputStream out;
    private PinpadListener listener;
    private boolean released;
    private final StringBuilder screen = new StringBuilder();

    public Pinpad(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setCardInserted(boolean inserted) {
        cardInserted = inserted;
    }

    public void setPinpadListener(PinpadListener listener) {
        this.listener = listener;
    }

    public String getScreen() {
        return screen.toString();
    }

    private void send(String command) throws IOException {
        if (released) throw new IOException("pinpad released");
        if (out == null) throw new IOException("no pinpad link");
        out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        if (debug) System.out.println("pinpad> " + command);
    }

    public void release() {
        if (released) return;
        released = true;
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) listener.onPinpadRelease();
    }

    public void sysBeep(int frequency, int duration, int volume) throws IOException {
        send("BEEP " + frequency + " " + duration + " " + volume);
    }

    public void sysStatusLine(boolean show) throws PinpadException, IOException {
        send("STATUSLINE " + show);
    }

    public void uiDrawString(String text) throws PinpadException, IOException {
        send("DRAW " + text.replace("\n", "\\n"));
        screen.append(text);
    }

    public void uiStopAnimation(int id) throws PinpadException, IOException {
        send("STOPANIM " + id);
    }

    public void uiFillScreen(int color) throws PinpadException, IOException {
        send("FILL " + color);
        screen.setLength(0);
    }

    public void uiInitScreen() throws PinpadException, IOException {
        send("INITSCREEN");
        screen.setLength(0);
    }

    public void uiKeyboardControl(boolean enabled) throws PinpadException, IOException {
        send("KEYBOARD " + enabled);
    }

    /** The stand-in pinpad has a 128 x 64 display. */
    public int getDisplayHeight() throws PinpadException, IOException {
        send("DISPLAYHEIGHT");
        return 64;
    }

    public void uiOpenTextWindow(int x, int y, int columns, int rows, int font, int codepage) throws PinpadException, IOException {
        send("TEXTWINDOW " + x + " " + y + " " + columns + " " + rows + " " + font + " " + codepage);
    }

    public void scInit(int slot, int voltage, int protocol) throws PinpadException, IOException {
        send("SCINIT " + slot + " " + voltage + " " + protocol);
    }

    public void scCheckCard(int slot) throws PinpadException, IOException {
        send("SCCHECK " + slot);
        if (!cardInserted) throw new PinpadException(PinpadException.NO_CARD, "no card");
    }
}
