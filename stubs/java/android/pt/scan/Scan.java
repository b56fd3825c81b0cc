/*
 * Stand-in for the PT7003 handheld's built-in barcode scanner (android.pt.scan, device firmware
 * SDK, not served). A trigger pull is modelled by TRIGGERED: scan(timeout) returns the next code
 * put there within the timeout, or null when nothing was scanned, as the device does.
 */
package android.pt.scan;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Scan {
    public static final LinkedBlockingQueue<String> TRIGGERED = new LinkedBlockingQueue<>();
    private boolean open;

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    public String scan(int timeoutMillis) {
        if (!open) return null;
        try {
            return TRIGGERED.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
