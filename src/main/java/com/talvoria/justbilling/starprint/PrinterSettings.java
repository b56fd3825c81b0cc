/*
 * Immutable record of one printer. JsonUtils writes each getter under its own key and rebuilds the
 * record through this constructor, so a new field needs a key, a put and a constructor argument
 * there.
 */
package com.talvoria.justbilling.starprint;

/**
 * One saved Star printer: model, port and paper width (dots).
 */
public class PrinterSettings {
    /**
     * ModelCapability.getEmulation turns this into a command emulation: 1 gives StarPRNT, 2 gives
     * EscPos, and any other value gives Star Line.
     */
    private final int mModelIndex;
    private final String mPortName;
    private final String mPortSettings;
    private final String mMacAddress;
    private final String mModelName;
    private final boolean mCashDrawerOpenActiveHigh;
    /**
     * Read back as 0 when the saved JSON lacks it.
     */
    private final int mPaperSize;

    public PrinterSettings(int modelIndex, String portName, String portSettings, String macAddress, String modelName,
                           boolean cashDrawerOpenActiveHigh, int paperSize) {
        mModelIndex = modelIndex;
        mPortName = portName;
        mPortSettings = portSettings;
        mMacAddress = macAddress;
        mModelName = modelName;
        mCashDrawerOpenActiveHigh = cashDrawerOpenActiveHigh;
        mPaperSize = paperSize;
    }

    public int getModelIndex() {
        return mModelIndex;
    }

    public String getPortName() {
        return mPortName;
    }

    public String getPortSettings() {
        return mPortSettings;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getModelName() {
        return mModelName;
    }

    public boolean getCashDrawerOpenActiveHigh() {
        return mCashDrawerOpenActiveHigh;
    }

    public int getPaperSize() {
        return mPaperSize;
    }
}
