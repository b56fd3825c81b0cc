/*
 * Robolectric test that a payment QR image must be picked and named before it is stored in the
 * QR_Codes table. A save with nothing picked shows an upload error toast. Tapping the first slot
 * starts an activity for result, which is answered with a small bitmap in the data extra. The
 * naming dialog refuses an empty name and accepts a typed one, and the menu save then writes a
 * single row with that name.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.QR_Code;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A static payment QR image is named and stored. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeConfigurationTest {
    @Test
    public void aQrImageIsNamedAndStored() {
        Context app = SettingsSeed.install();
        // Camera and storage access are granted before the screen is built, so the slot tap starts
        // the picker rather than a permission request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        QRCodeConfigurationActivity screen = Robolectric.buildActivity(QRCodeConfigurationActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_qr_code_save);
        assertEquals(screen.getString(R.string.qr_code_upload_error), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.qr1Txt).performClick();
        // Takes the intent the slot tap started for a result, so receiveResult below can answer
        // that same request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An 8x8 bitmap is enough. It comes back to the screen in the result's data extra.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", image));
        Dialog naming = ShadowDialog.getLatestDialog();
        naming.findViewById(R.id.btnSave).performClick();
        // Saving the dialog with an empty name must show the name error toast.
        assertEquals(screen.getString(R.string.image_name_error_label), ShadowToast.getTextOfLatestToast());
        ((EffiaEditText) naming.findViewById(R.id.image_name_edt)).setText("Shop UPI");
        naming.findViewById(R.id.btnSave).performClick();

        shadowOf(screen).clickMenuItem(R.id.action_qr_code_save);
        // A null selection reads every QR_Codes row, so a count of exactly one also proves the
        // first, refused save stored nothing.
        List<QR_Code> stored = DBOperations.getData(app, "QR_Codes", null, null, null, null, QR_Code.class, null);
        assertEquals(1, stored.size());
        assertEquals("Shop UPI", stored.get(0).getQRImageName());
    }
}
