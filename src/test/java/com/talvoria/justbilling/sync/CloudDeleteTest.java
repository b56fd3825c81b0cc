/*
 * Checks deletion on a cloud install for two kinds of record. A brand is saved, uploaded, and then
 * deleted from the brand master screen; it must be gone both from the back-end store and from the
 * local brand view. An order placed as if from another device is deleted through
 * BL_SAL_Management.deleteCloudOrder; it must leave the store, and its remark must be logged in
 * COM_TransactionDeleted.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.masters.brand.ProductBrandMasterActivity;
import com.talvoria.justbilling.orm.INV_ProductBrand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import com.talvoria.justbilling.business_logic.BL_SAL_Management;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CloudDeleteTest {

    @Test
    public void deletingAnUploadedBrandRemovesItInTheCloudAndThenHere() {
        BackendServer server = Cloud.cloudInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        INV_ProductBrand brand = new INV_ProductBrand();
        brand.setBrand("Sunrise");
        BL_INV_Management.saveProductBrand(brand, null);
        // Uploads directly rather than through a home-screen sync, and the assertion after it
        // confirms that exactly one brand is in the store before the delete.
        BL_APP_Management.uploadDataToCloud(RuntimeEnvironment.getApplication(), null, null);
        assertEquals(1, server.store().rows("INV_ProductBrands").size());

        ProductBrandMasterActivity screen = Robolectric.buildActivity(ProductBrandMasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the only brand saved in this test.
        screen.onDeleteBrand(0);
        // Lets the delete finish on the main looper before either side is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, server.store().rows("INV_ProductBrands").size());
        // The where clause 1 = 1 selects every brand, so zero means none remains locally.
        assertEquals(0, BL_INV_Management.getVUProductBrands("1 = 1", null).size());
    }

    @Test
    public void deletingAnUploadedOrderInTheCloudRecordsTheDeletion() {
        BackendServer server = Cloud.cloudInstall();
        // The returned web number identifies the order in the cloud, and deleteCloudOrder takes
        // it.
        int webNo = SalesOrderDownloadTest.orderFromAnotherDevice(RuntimeEnvironment.getApplication());

        // what DeleteOrderTask sends for the selected order (the order screen's list is another area's)
        assertTrue(BL_SAL_Management.deleteCloudOrder(RuntimeEnvironment.getApplication(), webNo, new java.util.Date(),
                new java.math.BigDecimal("120.50"), "entered twice").getIsSuccess());

        assertEquals(0, server.store().rows("SAL_SalesOrders").size());
        // The deletion record keeps the reason that was passed with the delete.
        assertEquals("entered twice", server.store().rows("COM_TransactionDeleted").get(0).flat.get("Remarks").getAsString());
    }
}
