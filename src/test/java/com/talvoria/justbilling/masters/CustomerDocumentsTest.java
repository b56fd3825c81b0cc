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
import com.talvoria.justbilling.common.GenericAddDocumentActivity;
import com.talvoria.justbilling.common.GenericImagePreviewActivity;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.testsupport.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E18: a photo attached to a new customer through the add-document screen is stored with the customer and previewed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDocumentsTest {
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id-proof.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View documentTile(Activity customers) {
        RecyclerView strip = customers.findViewById(R.id.rcv_documents);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 400);
        return strip.getChildAt(0).findViewById(R.id.document_img);
    }

    @Test
    public void anAttachedPhotoIsStoredWithTheCustomerAndPreviewed() throws Exception {
        System.setProperty("justbilling.backend.url", Backend.server().baseUrl());
        Masters.freshInstall();
        JustBillingApplication.getJbContext().setCloud(true);
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.type(customers, R.id.edt_customer_phone, "9811122233");

        Masters.click(customers, R.id.btn_add_document);
        Intent addIntent = shadowOf(customers).getNextStartedActivity();
        GenericAddDocumentActivity add = Masters.start(GenericAddDocumentActivity.class, addIntent);
        Masters.click(add, R.id.btn_open_document);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Masters.type(add, R.id.edt_document_title, "ID proof");
        Masters.click(add, R.id.btn_two);
        assertTrue(add.isFinishing());
        shadowOf(customers).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Masters.idle();

        Masters.menu(customers, R.id.action_customer_save_icon);
        String customerId = Masters.value("SELECT CustomerID FROM CRM_Customers WHERE FirstName = 'Asha'");
        assertEquals("ID proof", Masters.value("SELECT FileTitle FROM COM_DocumentReferences WHERE TableName = 'CRM_Customers' AND PrimaryKeyValue = '" + customerId + "'"));

        documentTile(customers).performClick();
        Intent preview = shadowOf(customers).getNextStartedActivity();
        assertEquals(GenericImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        GenericImagePreviewActivity shown = Masters.start(GenericImagePreviewActivity.class, preview);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.img_image_preview).getVisibility());
        assertTrue(new File(preview.getStringExtra("FILETODELETE")).exists());
    }
}
