/*
 * Stand-in for the SUNMI dual-screen (customer display) SDK receiver (device SDK, not served).
 * Keeps the broadcasts handed to it and the last connection state reported.
 */
package sunmi.ds;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DSReceiver {
    private static DSReceiver instance;
    public final List<Intent> received = Collections.synchronizedList(new ArrayList<>());
    private Intent lastState;

    private DSReceiver(Context context) {
    }

    public static synchronized DSReceiver getInstance(Context context) {
        if (instance == null) instance = new DSReceiver(context);
        return instance;
    }

    public void onReceive(Intent intent) { received.add(intent); }

    public void onConnectStateChange(Intent intent) { lastState = intent; }

    public Intent getLastState() { return lastState; }
}
