/*
 * Drives a customer's add-document flow under Robolectric, handing intents and results between
 * screens by hand. The customer form starts the add-document screen, whose file pick is answered
 * with a small PNG written to the cache directory, and the add screen's result is passed back
 * before the customer is saved. The first test checks the stored document reference and that
 * tapping the document tile starts the image preview. The second test runs the first to build its
 * data, uploads to the local backend, replaces the stored file path with a cloud marker, and
 * checks that tapping the tile brings back identical bytes.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.common.GenericAddDocumentActivity;
import com.talvoria.justbilling.common.GenericImagePreviewActivity;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.testsupport.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import backend.BackendServer;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo attached to a new customer through the add-document screen is stored with the customer and previewed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDocumentsTest {
    /**
     * Writes a 4 by 4 ARGB bitmap as a PNG into the app's cache directory, so the picker can be
     * answered with a real file URI; the name is fixed, so each call overwrites the previous file.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id-proof.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so the strip gets an
     * exact 1000 by 400 size before the first child's image is read; with no documents,
     * getChildAt(0) is null and the lookup throws.
     */
    private static View documentTile(Activity customers) {
        RecyclerView strip = customers.findViewById(R.id.rcv_documents);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 400);
        return strip.getChildAt(0).findViewById(R.id.document_img);
    }

    @Test
    public void anAttachedPhotoIsStoredWithTheCustomerAndPreviewed() throws Exception {
        // The test server's base URL is published as a system property before the install is
        // seeded.
        System.setProperty("justbilling.backend.url", Backend.server().baseUrl());
        Masters.freshInstall();
        // Cloud mode is turned on after seeding and before the screen starts, so the customer
        // screen is created on a cloud install.
        JustBillingApplication.getJbContext().setCloud(true);
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.type(customers, R.id.edt_customer_phone, "9811122233");

        Masters.click(customers, R.id.btn_add_document);
        // Robolectric does not start the requested screen itself. The captured intent is used to
        // start it by hand, and the same intent is used later as the request the result answers.
        Intent addIntent = shadowOf(customers).getNextStartedActivity();
        GenericAddDocumentActivity add = Masters.start(GenericAddDocumentActivity.class, addIntent);
        Masters.click(add, R.id.btn_open_document);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker as if the user chose the PNG; the result intent carries only the file
        // URI as its data.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Masters.type(add, R.id.edt_document_title, "ID proof");
        // Pressing btn_two must finish the add screen, and the add screen's result is read only
        // after that.
        Masters.click(add, R.id.btn_two);
        assertTrue(add.isFinishing());
        // Results are not passed between activities automatically, so the add screen's result code
        // and intent are given to the customer screen against the original request; idle then runs
        // the work this posts.
        shadowOf(customers).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Masters.idle();

        Masters.menu(customers, R.id.action_customer_save_icon);
        // The customer is found by the typed first name, so the check relies on Asha being the
        // only customer of that name after the fresh install.
        String customerId = Masters.value("SELECT CustomerID FROM CRM_Customers WHERE FirstName = 'Asha'");
        // The reference row is keyed by the table name plus the customer's ID held as text in
        // PrimaryKeyValue.
        assertEquals("ID proof", Masters.value("SELECT FileTitle FROM COM_DocumentReferences WHERE TableName = 'CRM_Customers' AND PrimaryKeyValue = '" + customerId + "'"));

        // Tapping the first tile in the documents strip must start the preview screen, which is
        // checked by class name.
        documentTile(customers).performClick();
        Intent preview = shadowOf(customers).getNextStartedActivity();
        assertEquals(GenericImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        GenericImagePreviewActivity shown = Masters.start(GenericImagePreviewActivity.class, preview);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.img_image_preview).getVisibility());
        // The preview intent's FILETODELETE extra must name a file that exists on disk when the
        // preview opens.
        assertTrue(new File(preview.getStringExtra("FILETODELETE")).exists());
    }

    @Test
    public void anUploadedDocumentReachesTheCloudAndIsDownloadedBack() throws Exception {
        // The server is taken before the first test runs, so its store can be searched after the
        // upload.
        BackendServer server = Backend.server();
        // Calling the first test as a helper creates the customer and its document and turns on
        // cloud mode; its assertions run here as well.
        anAttachedPhotoIsStoredWithTheCustomerAndPreviewed();
        // The store lookups below rely on the upload having finished by the time this call
        // returns.
        BL_APP_Management.uploadDataToCloud(RuntimeEnvironment.getApplication(), null, null);
        String customerId = Masters.value("SELECT CustomerID FROM CRM_Customers WHERE FirstName = 'Asha'");
        String documentId = Masters.value("SELECT DocumentID FROM COM_DocumentReferences WHERE PrimaryKeyValue = '" + customerId + "'");
        // WebDocumentID is the server's numeric ID for the document; parseInt throws if the upload
        // left it empty or non-numeric.
        String webId = Masters.value("SELECT WebDocumentID FROM COM_Documents WHERE DocumentID = '" + documentId + "'");
        Store.Row uploaded = server.store().find("CRM_CustomerDocumentReferences", Integer.parseInt(webId));
        assertEquals("ID proof", uploaded.flat.get("FileTitle").getAsString());
        // The server copy must point at the customer's web ID, not at the local CustomerID.
        assertEquals(Masters.value("SELECT WebCustomerID FROM CRM_Customers WHERE CustomerID = '" + customerId + "'"),
                uploaded.flat.get("PrimaryKeyValue").getAsString());
        // Keeps the attached file's bytes so they can be compared with the downloaded copy.
        byte[] attached = Files.readAllBytes(new File(Masters.value("SELECT FilePath FROM COM_Documents WHERE DocumentID = '" + documentId + "'")).toPath());

        // the file held in the cloud only, as a device that synced the customer down has it
        HashMap<String, String> cloudOnly = new HashMap<>();
        cloudOnly.put("FilePath", "@CloudPath@");
        // The marker is written through the sync update path with a where clause on the document
        // ID, so the row looks as it would after a sync from the cloud.
        DBOperations.updateDataForSync(RuntimeEnvironment.getApplication(), "COM_Documents", cloudOnly, "DocumentID = '" + documentId + "'", null);
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        customers.onItemClick(customers.getCustomers("Asha", 10, 0).get(0));      // as a tap on the customer's row
        Masters.idle();
        // With the path now set to the marker, tapping the tile must fetch the file before the
        // preview opens; idle lets that work run.
        documentTile(customers).performClick();
        Masters.idle();

        // After the tap, FilePath must point to a local file whose bytes equal the original PNG.
        String downloaded = Masters.value("SELECT FilePath FROM COM_Documents WHERE DocumentID = '" + documentId + "'");
        assertTrue(Arrays.equals(attached, Files.readAllBytes(new File(downloaded).toPath())));
        // The preview screen must still start after the download.
        assertEquals(GenericImagePreviewActivity.class.getName(), shadowOf(customers).getNextStartedActivity().getComponent().getClassName());
    }
}
