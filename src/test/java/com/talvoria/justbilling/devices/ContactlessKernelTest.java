/*
 * Checks that two contactless kernels answer KERNEL_NOT_LOADED when their native core init cannot
 * link. Two Robolectric shadows replace the static init methods of ClssAmexApi and ClssPbocApi
 * with versions that throw UnsatisfiedLinkError. The two packages are instrumented so that the
 * shadows take effect. Each test calls coreInit on the matching kernel singleton.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;

import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.jemv.clssexpresspay.trans.ClssExpressPay;
import com.jemv.clssquickpass.trans.ClssQuickPass;
import com.pax.jemv.amex.api.ClssAmexApi;
import com.pax.jemv.qpboc.api.ClssPbocApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Contactless kernels on a device whose kernel library is not loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ContactlessKernelTest.AmexNotLoaded.class, ContactlessKernelTest.PbocNotLoaded.class},
        instrumentedPackages = {"com.pax.jemv.amex.api", "com.pax.jemv.qpboc.api"})
public class ContactlessKernelTest {

    // Replaces ClssAmexApi.Clss_CoreInit_AE for every test in this class. It throws the error the
    // JVM raises when a native method's library is not loaded.
    @Implements(ClssAmexApi.class)
    public static class AmexNotLoaded {
        @Implementation
        protected static int Clss_CoreInit_AE() {
            throw new UnsatisfiedLinkError("Clss_CoreInit_AE");
        }
    }

    // Does the same for ClssPbocApi.Clss_CoreInit_Pboc.
    @Implements(ClssPbocApi.class)
    public static class PbocNotLoaded {
        @Implementation
        protected static int Clss_CoreInit_Pboc() {
            throw new UnsatisfiedLinkError("Clss_CoreInit_Pboc");
        }
    }

    @Test
    public void amexKernelNotLoadedAnswersNotLoaded() {
        // ClssExpressPay reaches the shadowed Amex init, and the expected answer is the not-loaded
        // code rather than the error.
        assertEquals(ClssEntryPoint.KERNEL_NOT_LOADED, ClssExpressPay.getInstance().coreInit());
    }

    @Test
    public void qPbocKernelNotLoadedAnswersNotLoaded() {
        assertEquals(ClssEntryPoint.KERNEL_NOT_LOADED, ClssQuickPass.getInstance().coreInit());
    }
}
