/*
 * Polls the terminal's swipe, chip and contactless readers through the device layer until one
 * reports a card, using one shared instance so that stopPolling or setIsPause from another thread
 * can end a poll already running. polling opens the readers it needs and checks them in turn every
 * 100 ms. It returns a PollingResult marked OK with the reader type (and the tracks for a swipe),
 * TIMEOUT or CANCEL. isCardAvailable checks the chip slot on its own.
 */
package com.telrero.device;

import android.os.SystemClock;

import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.PollingResult;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.telrero.view.DeviceImplNeptune;

/**
 * Waits for a card on the readers a search mode names: swipe, chip or (when NFC is on) tap.
 */
public class myCardReaderHelper {
    private static final byte SLOT = 0;
    private static myCardReaderHelper instance;
    /**
     * Both flags are volatile, so a change made on another thread is seen by the polling loop on
     * its next pass.
     */
    private volatile boolean isPause;
    private volatile boolean stop;

    public static synchronized myCardReaderHelper getInstance() {
        if (instance == null) {
            instance = new myCardReaderHelper();
        }
        return instance;
    }

    /** True while a card sits in the chip slot. */
    public boolean isCardAvailable(IDAL dal) {
        try {
            // A device exception counts as no card, so callers get false instead of an error.
            return dal.getIcc().detect(SLOT);
        } catch (IccDevException e) {
            return false;
        }
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void stopPolling() {
        stop = true;
    }

    /**
     * Polls the readers in type's mask (MAG 1, ICC 2, PICC 4) until a card is seen, the timeout (ms)
     * runs out or polling is stopped. The contactless reader is polled only when nfcStatus is set.
     */
    public PollingResult polling(EReaderType type, int timeout, String nfcStatus) throws PiccDevException, IccDevException, MagDevException {
        IDAL dal = DeviceImplNeptune.getInstance().getDal();
        byte mask = type.getEReaderType();
        // Each flag tests one bit of the mask; for example, a mask of 6 enables chip and tap but
        // not swipe, and tap only when nfcStatus is non-empty.
        boolean useMag = (mask & EReaderType.MAG.getEReaderType()) != 0;
        boolean useIcc = (mask & EReaderType.ICC.getEReaderType()) != 0;
        boolean usePicc = (mask & EReaderType.PICC.getEReaderType()) != 0 && nfcStatus != null && !nfcStatus.isEmpty();
        IMag mag = dal.getMag();
        IIcc icc = dal.getIcc();
        IPicc picc = dal.getPicc(EPiccType.INTERNAL);
        // Both flags are reset at the start, so a stop or pause left over from an earlier poll
        // does not cancel this one; a stop requested before this line is lost.
        stop = false;
        isPause = false;
        PollingResult result = new PollingResult();
        if (useMag) {
            mag.open();
        }
        if (usePicc) {
            picc.open();
        }
        // The deadline is on the uptime clock; a timeout of 0 or less gives TIMEOUT on the first
        // pass, before any reader is checked.
        long end = SystemClock.uptimeMillis() + timeout;
        try {
            while (true) {
                // Cancellation is checked first on each pass, so it wins over a timeout or a card
                // that arrived during the same pause.
                if (stop || isPause) {
                    result.setOperationType(PollingResult.EOperationType.CANCEL);
                    return result;
                }
                if (SystemClock.uptimeMillis() >= end) {
                    result.setOperationType(PollingResult.EOperationType.TIMEOUT);
                    return result;
                }
                // Readers are checked in the order swipe, chip, tap, so if two see a card in the
                // same pass, the earlier one is returned.
                if (useMag && mag.isSwiped()) {
                    TrackData tracks = mag.read();
                    result.setOperationType(PollingResult.EOperationType.OK);
                    result.setReaderType(EReaderType.MAG);
                    result.setTrack1(tracks.getTrack1());
                    result.setTrack2(tracks.getTrack2());
                    result.setTrack3(tracks.getTrack3());
                    return result;
                }
                // For chip and tap only the reader type is set; reading the card is left to the
                // caller.
                if (useIcc && icc.detect(SLOT)) {
                    result.setOperationType(PollingResult.EOperationType.OK);
                    result.setReaderType(EReaderType.ICC);
                    return result;
                }
                if (usePicc && picc.detect()) {
                    result.setOperationType(PollingResult.EOperationType.OK);
                    result.setReaderType(EReaderType.PICC);
                    return result;
                }
                // This 100 ms pause bounds how soon a stop, pause, timeout or card is noticed.
                SystemClock.sleep(100);
            }
        } finally {
            // The swipe reader is closed on every exit from the loop, including a device exception
            // thrown while polling.
            if (useMag) {
                mag.close();
            }
        }
    }
}
