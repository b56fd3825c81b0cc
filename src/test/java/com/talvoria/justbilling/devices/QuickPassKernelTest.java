/*
 * Checks that configuring the quick-pass kernel hands the kernel two things: the final-select data
 * held in the entry point's output, and the very AID parameter object it was given. A Robolectric
 * shadow replaces both kernel setters and records what they receive in static fields. The test
 * then compares those fields with its own inputs.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.jemv.clssquickpass.trans.ClssQuickPass;
import com.pax.jemv.qpboc.api.ClssPbocApi;
import com.pax.jemv.qpboc.model.Clss_PbocAidParam;
import com.telrero.utils.FileParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** The qPBOC kernel is configured with what entry point selected for a UnionPay card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickPassKernelTest.PbocKernel.class, instrumentedPackages = "com.pax.jemv.qpboc.api")
public class QuickPassKernelTest {
    /**
     * Static because the shadow's methods are static and have no instance in which to keep what
     * they receive.
     */
    static byte[] finalSelectData;
    static Clss_PbocAidParam aidParam;

    @Implements(ClssPbocApi.class)
    public static class PbocKernel {
        @Implementation
        protected static int Clss_SetFinalSelectData_Pboc(byte[] data, int length) {
            // Copies only the first length bytes, so the comparison covers exactly what the kernel
            // was told to read, not any larger buffer behind it.
            finalSelectData = Arrays.copyOf(data, length);
            return 0;
        }

        @Implementation
        protected static int Clss_SetPbocAidParam_Pboc(Clss_PbocAidParam param) {
            // Keeps the reference itself rather than a copy, which is what lets the test use
            // assertSame for identity instead of comparing fields.
            aidParam = param;
            return 0;
        }
    }

    @Test
    public void theSelectedApplicationAndItsAidParametersReachTheKernel() {
        byte[] fci = {0x6F, 0x0A, (byte) 0x84, 0x08, (byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01};
        ClssEntryPoint.getInstance().getOutParam().finalSelectData = fci;
        Clss_PbocAidParam param = FileParse.getPbocAidParams()[7];

        // Zero matches what both shadows return, so the whole configuration call is expected to
        // report success; the same index 7 selects the entry from both parsed tables.
        assertEquals(0, ClssQuickPass.getInstance().setConfigParam(param, FileParse.getPreProcInfos()[7]));
        assertArrayEquals(fci, finalSelectData);
        assertSame(param, aidParam);
    }
}
