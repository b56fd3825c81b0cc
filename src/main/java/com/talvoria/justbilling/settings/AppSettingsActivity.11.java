package com.talvoria.justbilling.settings;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PrintUtilHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen that checks e-mail, SMS and printer configuration before a delivery switch may
 * stay on. It also syncs payment mode switches and stores picked banner images.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private ConstraintLayout ll_root_app_settings;
    private SwitchCompat switch_email, switch_sms, switch_print;

    /**
     * Output file names for banners 1 to 3. onImageIntent passes them to setImage.
     */
    private final String uploadedBanner1ImageFilePath,
            uploadedBanner2ImageFilePath,
            uploadedBanner3ImageFilePath;

    private int INTENT_CAMERA;
    private String uploadImageDirPath;

    ImageView img_banner1, img_banner2, img_banner3;
    ImageView imgDelete_banner1, imgDelete_banner2, imgDelete_banner3;

    /**
     * With no e-mail preferences, or any preference with an empty value, e-mail counts as
     * unconfigured and the switch is forced off. Otherwise it is forced on.
     */
    private boolean showMessageWhenNoMailConfig(boolean isChecked, boolean isShowMessage) {
        boolean isConfigured = true;
        if (isChecked) {
            ArrayList<SYS_ApplicationPreference> listEMailPreferences = BL_APP_Management.getEMailPreferences(this);
            if (listEMailPreferences == null || listEMailPreferences.isEmpty()) {
                isConfigured = false;
            } else {
                for (SYS_ApplicationPreference applicationPreference : listEMailPreferences) {
                    if (ValidationHelper.isNullOrEmpty(applicationPreference.getParameterValue())) {
                        isConfigured = false;
                        break;
                    }
                }
            }

            if (!isConfigured) {
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.no_email_config),
                            0,
                            Enumerators.MessageType.Error);
                switch_email.setChecked(false);
            } else
                switch_email.setChecked(true);
        }
        // When isChecked is false, nothing is read and true is returned.
        return isConfigured;
    }

    private boolean showMessageWhenNoSMSConfig(boolean isChecked, boolean isShowMessage) {
        if (isChecked) {
            // Whether SMS is configured is decided by BL_APP_Management. This method only syncs
            // the switch and the message to that result.
            boolean isConfigured = BL_APP_Management.isTransactionalSMSConfigured(this, null);
            if (isConfigured)
                switch_sms.setChecked(true);
            else {
                switch_sms.setChecked(false);
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.no_sms_config),
                            0,
                            Enumerators.MessageType.Error);
            }
            return isConfigured;
        }

        // Unlike the e-mail and printer checks, an unchecked switch returns false here.
        return false;
    }

    /**
     * Any promotional SMS preference with an empty value marks SMS as unconfigured. This check
     * shows a message only. It changes no switch and returns nothing.
     */
    private void showMessageWhenNoPromoSMSConfig(boolean isChecked, boolean isShowMessage) {
        if (isChecked) {
            boolean isConfigured = true;
            ArrayList<SYS_ApplicationPreference> listSMSPreferences = BL_APP_Management.getPromotionalSMSPreferences(this);
            if (listSMSPreferences == null || listSMSPreferences.isEmpty())
                isConfigured = false;
            else {
                for (SYS_ApplicationPreference appPref : listSMSPreferences) {
                    if (ValidationHelper.isNullOrEmpty(appPref.getParameterValue())) {
                        isConfigured = false;
                        break;
                    } else if (appPref.getParameterCode().equals("PromotionSMSGatewayURL") &&
                            ValidationHelper.isNullOrEmpty(appPref.getParameterValue())) {
                        isConfigured = false;
                        break;
                    }
                }
            }

            if (!isConfigured && isShowMessage)
                UiHelper.showSnackBarMessage(ll_root_app_settings,
                        getString(R.string.no_sms_config),
                        0,
                        Enumerators.MessageType.Error);
        }
    }

    private boolean showMessageWhenNoPrinterConfig(boolean isChecked, boolean isShowMessage) {
        boolean isConfigured = true;
        if (isChecked) {
            SYS_ApplicationPreference printer_type = BL_APP_Management.getSYSAppPreference(this, "ParameterCode='PRINTERTYPE'", null);
            if (printer_type == null || ValidationHelper.isNullOrEmpty(printer_type.getParameterValue())) {
                isConfigured = false;
            } else {
                String printerTypeSettingValue = PrintUtilHelper.getPrinterNameByPrinterType(printer_type.getParameterValue());
                if (!ValidationHelper.isNullOrEmpty(printerTypeSettingValue)) {
                    // The query reads the TemplateSize row plus the row whose code is the printer
                    // name mapped from the printer type.
                    String whereCondition = "ParameterCode IN ('TemplateSize','" + printerTypeSettingValue + "')";
                    ArrayList<SYS_ApplicationPreference> printerTypeSettings = BL_APP_Management.getPrinterSettingPreferences(this, whereCondition);
                    isConfigured = isValidPrinterTypeSettings(printerTypeSettings);
                } else
                    isConfigured = printer_type.getParameterValue().equals(Enumerators.PrinterType.Wifi.getValue());
            }

            if (!isConfigured) {
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.check_printer_settings),
                            0,
                            Enumerators.MessageType.Error);
                // A failed check forces the switch off even when the message is suppressed. A
                // passing check forces it on.
                switch_print.setChecked(false);
            } else
                switch_print.setChecked(true);
        }
        // An unchecked switch returns true and leaves the switch untouched.
        return isConfigured;
    }

    /**
     * Applies the stored active state of a payment mode to its switch.
     */
    public void setPaymentMode(ArrayList<ACC_PaymentMode> paymentModes, LinearLayout ll_payment_items, String payment_code, String active_status) {
        for (int i = 0; i < paymentModes.size(); i++) {
            if (paymentModes.get(i).getPaymentModeCode().equals(payment_code)) {
                if (payment_code.equals("GATEWAY")) {
                    // The gateway row's view is tagged with the payment mode name twice over. It
                    // is clickable only while the mode is active.
                    View expandableTextView = ll_payment_items.findViewWithTag(paymentModes.get(i).getPaymentMode() + paymentModes.get(i).getPaymentMode());
                    expandableTextView.setClickable(!ValidationHelper.isNullOrEmpty(active_status) && active_status.equals("Y"));
                }
                // The switch is tagged with the payment mode code. It also gets the list index as
                // its id.
                SwitchCompat switch_active = ll_payment_items.findViewWithTag(paymentModes.get(i).getPaymentModeCode());
                if (switch_active != null) {
                    switch_active.setId(i);
                    Log.e("modes", switch_active.getId() + "");
                    // Only an exact, case-sensitive "Y" turns the switch on.
                    switch_active.setChecked(!ValidationHelper.isNullOrEmpty(active_status) && active_status.equals("Y"));
                    if (payment_code.equals("CASH")) {
                        // Cash can never be switched off from this screen.
                        switch_active.setEnabled(false);
                    }
                    // Stops at the first matching mode that has a switch. A match without a switch
                    // keeps searching.
                    return;
                }
            }

        }
    }

    /**
     * A null or empty list counts as valid. A USB_PRINTER_NAME with a value makes the whole list
     * valid at once, whatever the other entries hold.
     */
    private boolean isValidPrinterTypeSettings(ArrayList<SYS_ApplicationPreference> printerTypeSettings) {
        if (printerTypeSettings == null || printerTypeSettings.isEmpty())
            return true;

        boolean isValid = true;
        for (SYS_ApplicationPreference appPref : printerTypeSettings) {
            if (!ValidationHelper.isNullOrEmpty(appPref.getParameterCode())) {
                // a configured USB printer name is enough
                if (appPref.getParameterCode().equals("USB_PRINTER_NAME")
                        && !ValidationHelper.isNullOrEmpty(appPref.getParameterValue()))
                    return true;
            } else {
                if (ValidationHelper.isNullOrEmpty(appPref.getParameterValue()))
                    return false;
                // The template size must be one of the two-inch, three-inch or
                // three-and-a-half-inch page sizes.
                if (appPref.getParameterCode().equals("TemplateSize")) {
                    if (!appPref.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())
                            && !appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue())
                            && !appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()))
                        isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * simply to change the font style for each option to show the user which is the selected one
     */
    public void changeFontStyle(TextView billing_txt, TextView menu_txt, TextView order_txt, TextView kot_txt, TextView inv_txt, TextView none_txt, int post) {
        Typeface txtBold = ResourcesCompat.getFont(AppSettingsActivity.this, R.font.open_sans);
        Typeface txtNormal = ResourcesCompat.getFont(AppSettingsActivity.this, R.font.open_sans_bold);
        if (post == 1)
            billing_txt.setTypeface(txtNormal);
        else
            billing_txt.setTypeface(txtBold);
        if (post == 2)
            menu_txt.setTypeface(txtNormal);
        else
            menu_txt.setTypeface(txtBold);
        if (post == 3)
            order_txt.setTypeface(txtNormal);
        else
            order_txt.setTypeface(txtBold);
        if (post == 4)
            kot_txt.setTypeface(txtNormal);
        else
            kot_txt.setTypeface(txtBold);
        if (post == 5)
            inv_txt.setTypeface(txtNormal);
        else
            inv_txt.setTypeface(txtBold);
        if (post == 6)
            none_txt.setTypeface(txtNormal);
        else
            none_txt.setTypeface(txtBold);
    }

    private int getpaymentModesCount() {
        int count = 0;
        String whereClause = "ParameterCode IN('KOT_DEPT','GENERATE_ORDER','GENERATE_INVOICE'," +
                "'INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE','INVENTORY_FROM_KOT','CurrencyCode'," +
                "'BILL_ONLINE','SHOW_FEEDBACK_AFTER_BILL','UPDATE_PRICE_WHILE_RECALL','AllowDepartmentWiseKOT', " +
                "'CHECK_INVENTORY_ONLINE','SHOW_CUSTOMER_ENTRY','ADD_NEW_CUSTOMER','SHOW_QUANTITY_EDIT'," +
                "'PAXA920','EZSWYPE','QRCODE','MSwipe','CIMB','BT_Novapay','DEFAULT_KOT_DISPLAY'," +
                "'PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE','PAY_VOUCHER_ACTIVE','PAY_BANK_TRANSFER','PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE','BP50','BP5000'," +
                "'PAY_ADVANCE_RECEIVED','PAY_ADVANCE_PAID','BARCODE_SCANNER_TYPE','BILL_DELIVERY_NONE'," +
                "'BILL_DELIVERY_SMS','BILL_DELIVERY_EMAIL','BILL_DELIVERY_PRINT','SYS_DATA_PURGE_FREQ','DEFAULT_BILLING_MODE'," +
                "'LOCALECODE','CASHIER_LEVEL_DELETE','CASHIER_LEVEL_EDIT')";
        // IFNULL turns a missing ParameterValue into an empty string. This lets the
        // equalsIgnoreCase calls below run without a null check.
        List<SYS_ApplicationPreference> list = BL_APP_Management.getSYSAppPreferences(AppSettingsActivity.this, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", whereClause, null);

        // only the listed payment options that are active are counted
        for(SYS_ApplicationPreference temp :list) {
            if("PAY_CHEQUE_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_VOUCHER_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_DEBIT_NOTE_ACTIVE".equals(temp.getParameterCode())) {
                continue;
            }
            else if("PAY_CREDIT_NOTE_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_ADVANCE_RECEIVED".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_ADVANCE_PAID".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAXA920".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("CIMB".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("BT_Novapay".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("NORRORA".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("BP50".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("BP5000".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("QRCODE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else
                continue;
            count++;
        }

        return count;
    }



    public void setWalletPrefs() {

        ArrayList<ACC_PaymentMode> walletModes = BL_SAL_Management.getGatewayWalletPaymentModes(AppSettingsActivity.this, null,false,null);
        if (walletModes != null && !walletModes.isEmpty()) {
            for (ACC_PaymentMode paymentModes : walletModes) {
                String paymode = paymentModes.getPaymentModeCode();

                String prepreff = "";
                switch (paymode) {
                    case "PAYTM":
                        prepreff = "PAY_PAYTM_ACTIVE";
                        break;
                    case "ZEEPAY":
                        prepreff = "PAY_ZEEPAY_ACTIVE";
                        break;
                    case "E-ZWICH":
                        prepreff = "PAY_EZWICH_ACTIVE";
                        break;
                    case "G-MONEY":
                        prepreff = "PAY_G_MONEY_ACTIVE";
                        break;
                    case "VODAFONE":
                        prepreff = "PAY_VODAFONE_ACTIVE";
                        break;
                    case "VODACASH":
                        prepreff = "PAY_VODACASH_ACTIVE";
                        break;
                    case "MTNMOBILEMONEY":
                        prepreff = "PAY_MTNMOBILEMONEY_ACTIVE";
                        break;
                    case "AADHAARPAYMENT":
                        prepreff = "PAY_AADHAARPAYMENT_ACTIVE";
                        break;
                    case "THAWANI_WALLET":
                        prepreff = "PAY_THAWANI_WALLET_ACTIVE";
                        break;
                    case "OLAMONEY":
                        prepreff = "PAY_OLAMONEY_ACTIVE";
                        break;
                    case "MOBIKWIK":
                        prepreff = "PAY_MOBIKWIK_ACTIVE";
                        break;
                    case "FREECHARGE":
                        prepreff = "PAY_FREECHARGE_ACTIVE";
                        break;
                    case "AIRTELMONEY":
                        prepreff = "PAY_AIRTELMONEY_ACTIVE";
                        break;
                    case "AIRTELTIGOMONEY":
                        prepreff = "PAY_AIRTELTIGOMONEY_ACTIVE";
                        break;
                    case "GPAY":
                        prepreff = "PAY_GPAY_ACTIVE";
                        break;
                    case "GHQR":
                        prepreff = "PAY_GHQR_ACTIVE";
                        break;
                    case "QRCODE":
                        prepreff = "PAY_QRCODE_ACTIVE";
                        break;
                    case "BHIM":
                        prepreff = "PAY_BHIM_ACTIVE_ACTIVE";
                        break;
                }
                // Wallet codes with no case above keep an empty key and are skipped, so nothing is
                // saved for them.
                if (!ValidationHelper.isNullOrEmpty(prepreff)) {
                    // A wallet mode is saved as active ("Y") only when its SeqNo is below 34. For
                    // example, SeqNo 33 saves "Y" and SeqNo 34 saves "N".
                    saveToPrefs(prepreff, paymentModes.getSeqNo() >= 34 ? false : true);
                }

            }
        }
    }

    /**
     * One preference is written per call. A save failure is logged and swallowed, so the caller
     * cannot tell it happened.
     */
    private void saveToPrefs(String prepreff, boolean isValueFlag) {
        ArrayList<SYS_ApplicationPreference> listSettings = new ArrayList<>();
        SYS_ApplicationPreference settigs = new SYS_ApplicationPreference();
        settigs.setParameterCode(prepreff);
        settigs.setParameterValue(isValueFlag ? "Y" : "N");
        listSettings.add(settigs);
        try {
            BL_APP_Management.saveAppSetting(AppSettingsActivity.this, listSettings, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public void redirect() {
        // The picked image comes back with INTENT_CAMERA as its request code.
        Intent intent = ImageHelper.getPickImageIntent(AppSettingsActivity.this);
        startActivityForResult(intent, INTENT_CAMERA);
    }


    public void onImageIntent(Bitmap bitmapFromResult, int requestCode) {
        // Request codes 111, 222 and 333 select banners 1 to 3. Each banner's field is used as its
        // output file name. Any other code is ignored.
        switch (requestCode) {

            case 111:

                setImage(requestCode, bitmapFromResult, uploadedBanner1ImageFilePath, false, img_banner1, imgDelete_banner1);
                break;

            case 222:
                setImage(requestCode, bitmapFromResult, uploadedBanner2ImageFilePath, false, img_banner2, imgDelete_banner2);
                break;

            case 333:
                setImage(requestCode, bitmapFromResult, uploadedBanner3ImageFilePath, false, img_banner3, imgDelete_banner3);
                break;

        }

    }

    private void getImageData(Intent intent, int req) {
        try {
            Bitmap bitmapFromResult = null;
            int currentapiVersion = Build.VERSION.SDK_INT;

            // This branch runs on API levels above Q. A data URI, or an intent with no extras, is
            // decoded through ImageDecoder. Otherwise the bitmap is read from the "data" extra.
            if (currentapiVersion > Build.VERSION_CODES.Q) {

                if (intent != null && (intent.getExtras() == null || intent.getData() != null)) {


                    Uri selectedImage = intent.getData();
                    try {

                        ContentResolver contentResolver = getContentResolver();
                        ImageDecoder.Source source = null;
                        source = ImageDecoder.createSource(contentResolver, selectedImage);
                        bitmapFromResult = ImageDecoder.decodeBitmap(source);

                    } catch (IOException e) {
                        // A decode failure is only logged. The bitmap stays null, so the user sees
                        // the generic error toast below.
                        Log.e("exp", ">>>" + e.getLocalizedMessage());
                    }
                } else if (intent != null) {
                    Bundle extras = intent.getExtras();
                    bitmapFromResult = (Bitmap) extras.get("data");
                }
            } else {
                // On Q and below, decoding is left to ImageHelper, which is given the request
                // code.
                bitmapFromResult = ImageHelper.getImageFromResult(AppSettingsActivity.this, req, intent);
            }

            if (bitmapFromResult != null) {
                onImageIntent(bitmapFromResult, req);
            } else {
                // A null bitmap, whether from failed decoding or an empty result, ends in a
                // generic error toast.
                UiHelper.showMessage(AppSettingsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, "onActResult ExpenseAct");
        }

    }




    private void setImage(int requestCode, Bitmap bitmapFromResult, String imageViewName, boolean isThemeImageSetting, ImageView img, ImageView im) {
        if (bitmapFromResult != null) {

            try {
                boolean isNoMediaFileExist = true;
                File file = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                if (!file.isDirectory() && !file.exists())
                    isNoMediaFileExist = file.mkdirs();

                // If the temp directory cannot be created, the method returns without a message
                // and the preview is left unchanged.
                if (!isNoMediaFileExist)
                    return;
                File tempImage = new File(file + "/" + ".nomedia");
                if (!tempImage.exists()) //to prevent show in gallery
                    tempImage.createNewFile();

                // An empty banner path falls back to the name temp.png.
                String imageName = ValidationHelper.isNullOrEmpty(imageViewName) ? "temp.png" :
                        imageViewName;
                // The name is appended with no separator, so APP_COMPRESSOR_TEMP_FILE_PATH must
                // end with one.
                String filePath = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + imageName;

                try (FileOutputStream fos = new FileOutputStream(filePath);
                     BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmapFromResult.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    fos.close();

                    // The upload directory falls back to APP_TEMP_FILE_PATH. The field keeps that
                    // value for later calls.
                    if (ValidationHelper.isNullOrEmpty(uploadImageDirPath))
                        uploadImageDirPath = Constants.APP_TEMP_FILE_PATH;

                    file = new File(uploadImageDirPath);
                    boolean isDirectoryExists = true;
                    if (!file.isDirectory() && !file.exists())
                        isDirectoryExists = file.mkdirs();

                    if (!isDirectoryExists)
                        return;
                    ImageHelper.compressImage(AppSettingsActivity.this, filePath, uploadImageDirPath);

                    // The preview and delete icon change only after compression returns. If any
                    // earlier step throws, the old image stays on screen.
                    img.setImageBitmap(bitmapFromResult);
                    im.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
    }
}
