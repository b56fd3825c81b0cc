package com.jemv.clssentrypoint.model;

/**
 * CVM types the kernels report: {@link #NO_CVM}, {@link #ONLINE_PIN}, {@link #SIGNATURE}.
 */
public class CvmType {
    public static final int NO_CVM = 0;
    public static final int ONLINE_PIN = 17;
    public static final int SIGNATURE = 33;

    /** From the CVM Results (tag 9F34) of the card; null or empty gives NO_CVM. */
    public static int fromCvmResults(byte[] cvmResults, int length) {
        if (cvmResults == null || length < 1) {
            return NO_CVM;
        }
        switch (cvmResults[0] & 0x3F) {
            case 0x02:
                return ONLINE_PIN;
            case 0x1E:
                return SIGNATURE;
            default:
                return NO_CVM;
        }
    }
}
