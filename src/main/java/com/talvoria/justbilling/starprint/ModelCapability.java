package com.talvoria.justbilling.starprint;

import com.starmicronics.starioextension.StarIoExt;

/**
 * Printer model index (as stored in PrinterSettings) to the command emulation the model speaks.
 * The settings screens store 0 (Star Line mode, mPOP) and 1 (StarPRNT); other indices fall back to
 * Star Line mode.
 */
public class ModelCapability {
    public static final int MPOP = 0;
    public static final int STAR_PRNT = 1;
    public static final int ESC_POS = 2;

    public static StarIoExt.Emulation getEmulation(int modelIndex) {
        switch (modelIndex) {
            case STAR_PRNT:
                return StarIoExt.Emulation.StarPRNT;
            case ESC_POS:
                return StarIoExt.Emulation.EscPos;
            case MPOP:
            default:
                return StarIoExt.Emulation.StarLine;
        }
    }
}
