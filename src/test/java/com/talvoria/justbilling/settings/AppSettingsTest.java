/*
 * Drives the app settings screen tab by tab, toggles switches and dialogs, and checks both the
 * stored SYS_ApplicationPreferences value and the business-logic reader that other screens call.
 * open runs async tasks inline before building the activity, so loading and saving finish during
 * the taps. Opening the screen again shows whether the stored value is read back into its switch.
 * Some tests turn on the cloud flag in the shared app context before open, because those options
 * appear only on a cloud subscription.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.COM_TransactionTypes;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The settings tabs store what each switch says, and the screens that read them follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSettingsTest {
    /**
     * Looks up one preference row by code and returns its value, or null when no row exists. The
     * code is placed into the where clause as a quoted literal, so this works for codes that
     * contain no quote character.
     */
    static String stored(Context context, String code) {
        SYS_ApplicationPreference p = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='" + code + "'", null);
        return p == null ? null : p.getParameterValue();
    }

    private AppSettingsActivity open() {
        // The executor override runs queued AsyncTask work on the calling thread, so the screen's
        // background loading is done by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
    }

    @Test
    public void billDeliveryOnScreenIsStoredAndOfferedToBilling() {
        Context app = SettingsSeed.install();
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvInvoices));
        CompoundButton onScreen = settings.findViewById(R.id.swtch_show_on_screen);
        OnScreen.tap(onScreen);
        // The switch's starting state is not assumed; whatever state the tap leaves is what the
        // stored Y or N and the NONE delivery option must match.
        boolean now = onScreen.isChecked();
        assertEquals(now ? "Y" : "N", stored(app, "BILL_DELIVERY_NONE"));
        assertEquals(now, BL_APP_Management.getInvoiceDeliveryMethods(app, null).contains(Enumerators.InvoiceDeliveryOption.NONE));
        // the screen shows the stored value when opened again
        assertEquals(now, ((CompoundButton) open().findViewById(R.id.swtch_show_on_screen)).isChecked());
    }

    @Test
    public void emailDeliveryIsRefusedWithoutAMailGateway() {
        Context app = SettingsSeed.install();
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvInvoices));
        CompoundButton email = settings.findViewById(R.id.swtch_email);
        assertFalse(email.isChecked());
        OnScreen.tap(email);
        // The tap must leave the switch off and BILL_DELIVERY_EMAIL not set to Y; this is how the
        // refusal shows when the seeded data has no mail gateway.
        assertFalse(email.isChecked());
        assertFalse("Y".equals(stored(app, "BILL_DELIVERY_EMAIL")));
    }

    @Test
    public void billOnlineForcesInventoryOnlineAndIsStored() {
        Context app = SettingsSeed.install();
        // offered on a cloud subscription only
        JustBillingApplication.getJbContext().setCloud(true);
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvSales));
        CompoundButton billOnline = settings.findViewById(R.id.chk_bill_online);
        CompoundButton invOnline = settings.findViewById(R.id.chk_inv_online);
        assertFalse(billOnline.isChecked());
        OnScreen.tap(billOnline);
        // Turning on online billing must also check the inventory online box and disable it, so
        // inventory cannot stay offline while bills go online.
        assertTrue(invOnline.isChecked());
        assertFalse(invOnline.isEnabled());
        assertEquals("Y", stored(app, "BILL_ONLINE"));
        assertTrue(BL_APP_Management.isBillingOnline(app, null));
    }

    /** Ticking "Redeem with OTP" alone stores it, and the screen shows it when opened again. */
    @Test
    public void redeemWithCodeIsStoredByItsSwitch() {
        SettingsSeed.install();
        // offered on a cloud subscription only
        JustBillingApplication.getJbContext().setCloud(true);
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvCrm));
        CompoundButton redeem = settings.findViewById(R.id.swtch_redeem_otp);
        assertFalse(redeem.isChecked());
        OnScreen.tap(redeem);
        assertTrue(JustBillingApplication.getJbContext().isRedeemOTPStatus());
        assertTrue(((CompoundButton) open().findViewById(R.id.swtch_redeem_otp)).isChecked());
    }

    /** A transaction type requires uploaded documents, and their count must be positive. */
    @Test
    public void documentUploadIsRequiredPerTransactionType() {
        Context app = SettingsSeed.install();
        AppSettingsActivity settings = open();
        COM_TransactionTypes type = BL_SAL_Management.getTransactionTypesForDocumentUpload(app, null).get(0);
        OnScreen.tap(settings.findViewById(R.id.tvInvoices));
        LinearLayout rows = settings.findViewById(R.id.ll_doc_upload);
        // Each document upload switch is tagged with its transaction type code; the count row
        // tapped below is found by the getTransactionType tag instead.
        CompoundButton required = rows.findViewWithTag(type.getTransactionTypeCode());
        assertFalse(required.isChecked());
        OnScreen.tap(required);
        // IsDocumentUpload takes the enum, so the loop finds the constant whose value equals the
        // type's code before checking it.
        for (Enumerators.TransactionType t : Enumerators.TransactionType.values()) {
            if (t.getValue().equals(type.getTransactionTypeCode())) assertTrue(BL_SAL_Management.IsDocumentUpload(app, t, null));
        }
        assertTrue(BL_SAL_Management.getTransactionTypesForDocumentUpload(app, null).get(0).isDocumentUploadEnabled());

        OnScreen.tap(rows.findViewWithTag(type.getTransactionType()));
        Dialog count = ShadowDialog.getLatestDialog();
        EditText documents = count.findViewById(R.id.edt_num_doc);
        // A count of 0 must leave an error on the field; 2 is then accepted and read back as an
        // int.
        documents.setText("0");
        count.findViewById(R.id.btn_ok).performClick();
        assertNotNull(documents.getError());
        documents.setText("2");
        count.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, BL_SAL_Management.getNumberOfDocumentsByInt(app, type.getTransactionTypeCode(), null));
    }

    /** A gas station's App settings open with its cash and card rows (no gateway row), and the card switch is stored. */
    @Test
    public void aGasStationsSettingsOpenAndStoreItsCardSwitch() {
        // Seeds a registered install instead of SettingsSeed, giving the gas station setup whose
        // card payment row starts checked.
        Context app = com.talvoria.justbilling.testsupport.RegisteredInstall.seed("JBG-ADMIN");
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvSales));
        // The row tagged CARD in the payment list is the switch tapped below; it must start
        // checked so that the tap stores N.
        CompoundButton card = OnScreen.check(((LinearLayout) settings.findViewById(R.id.ll_payment_items)).findViewWithTag("CARD"));
        assertTrue(card.isChecked());
        OnScreen.tap(card);
        assertEquals("N", stored(app, "PAY_CARD_ACTIVE"));
    }

    /** The Sales tab, opened by a touch, shows no blank price catalog list; its Configure stays on screen. */
    @Test
    public void theSalesTabShowsNoBlankPriceCatalogList() {
        SettingsSeed.install();
        AppSettingsActivity settings = open();
        OnScreen.touch(settings.findViewById(R.id.tvSales));
        OnScreen.check(settings.findViewById(R.id.btn_price_catalog));
        // isShown is false when the view or any of its parents is hidden, so this checks that no
        // catalog spinner is visible while Configure is.
        assertFalse(settings.findViewById(R.id.spn_price_catalog).isShown());
    }

    /** A tap on "Default billing mode" opens its list (Touch, Barcode, Voice) and the row tapped is stored. */
    @Test
    public void aTapOpensTheBillingModesAndVoiceIsStored() {
        Context app = SettingsSeed.install();
        AppSettingsActivity settings = open();
        OnScreen.tap(settings.findViewById(R.id.tvGeneral));
        OnScreen.touch(settings.findViewById(R.id.spn_default_billing));
        // The billing mode spinner opens its choices as an AlertDialog list; child 2 is the third
        // entry, Voice, in the order Touch, Barcode, Voice.
        android.widget.ListView modes = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        OnScreen.touch(modes.getChildAt(2));
        assertEquals("BILLING_MODES_VOICE", stored(app, "DEFAULT_BILLING_MODE"));
    }
}
