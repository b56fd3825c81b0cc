/*
 * Implements an event-flag group on one monitor. Set_Events ORs bits into a mask and wakes all
 * waiters, the clear methods remove bits, and Retrieve_Events waits until any requested bit is
 * set, the time runs out or the thread is interrupted. Retrieving does not clear bits, so a caller
 * must clear an event after handling it, or the next retrieve returns at once.
 */
package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.util.LogHelper;

public class NorroRaPrinterEvent {
    private final String TAG = "NorroRaPrinterEvent";
    public static final int INFINITE = -1;
    public static final int WAIT_TIMEOUT = -100;
    public static final int EVENT__RETRIEVED_NOTHING = Integer.MIN_VALUE;
    public static final int EVENT__ALL = ~0;  // All bits set

    String name = "";
    Object object = new Object();
    int eventID = 0;

    public NorroRaPrinterEvent(String name) {
        this.name = name;
    }

    public int Clear_Events() {
        synchronized (object) {
            eventID = 0;
            return 0;
        }
    }

    public int Clear_Event(int evt) {
        synchronized (object) {
            eventID = eventID & (~evt);
        }
        return 0;
    }

    public int Set_Events(int eventID) {
        synchronized (object) {
            this.eventID = this.eventID | eventID;
            object.notifyAll();
            return 0;
        }
    }

    public int Retrieve_Events(int wait_for_events, int[] ret_events) {
        return Retrieve_Events(wait_for_events, ret_events, -1);
    }

    /**
     * A time_ms of -1 waits without limit, 0 polls once, and a positive value bounds the total
     * wait. The result is 0 with ret_events[0] holding the whole current mask, not only the
     * requested bits, or -1 for an empty poll or an interrupt, or WAIT_TIMEOUT. The loop rechecks
     * after every wakeup, so a spurious wakeup just leads to another wait.
     */
    public int Retrieve_Events(int wait_for_events, int[] ret_events, int time_ms) {
        boolean hasTimeout = (time_ms != -1);
        long startTime = System.currentTimeMillis();
        int waitTimeout = time_ms;
        while (true) {
            synchronized (object) {
                try {
                    if (time_ms == 0) {
                        // non-blocking poll
                        int events = eventID;
                        if ((wait_for_events & events) == 0) {
                            return -1;
                        }
                        ret_events[0] = events;
                        return 0;
                    }
                    int events = eventID;
                    if ((events & wait_for_events) != 0) {
                        ret_events[0] = events;
                        return 0;
                    }
                    if (time_ms == -1) {
                        object.wait();
                    } else {
                        object.wait(waitTimeout);
                    }
                } catch (InterruptedException e) {
                    LogHelper.writeLog(e, null);
                    // Restores the interrupt flag that wait cleared, so callers can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            int events = eventID;
            if ((events & wait_for_events) != 0) {
                ret_events[0] = events;
                return 0;
            }
            if (hasTimeout) {
                // remaining time after a wakeup
                waitTimeout = time_ms - (int) (System.currentTimeMillis() - startTime);
                if (waitTimeout <= 0) {
                    return WAIT_TIMEOUT;
                }
            }
        }
    }
}
