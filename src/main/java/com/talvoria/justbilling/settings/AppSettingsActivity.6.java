package com.talvoria.justbilling.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView btn_order_type, btn_discount1, txt_discount, btn_discount2, txt_discount2, btn_discount3, txt_discount3;
    private EffiaCustomSpinner spn_default_billing;
    private EffiaCustomSpinner spn_barcode;
    private TextView btn_business_period_start;
    private TextView btn_business_period_end;
    private boolean isCloud;


    /**
     * Fills up to three discount slots from the three discount IDs on the sales order type. Every
     * label first gets the configure text, and rows that are found then overwrite it.
     */
    public void setDiscountRules(SAL_SalesOrderType salesOrderType) {
        ArrayList<VU_SAL_DiscountRule> discountDetails = BL_SAL_Management.getDiscountDetails(this, "DiscountRuleID IN ('" + salesOrderType.getDiscount1() + "','" + salesOrderType.getDiscount2() + "','" + salesOrderType.getDiscount3() + "')", null);

        // With no matching rows, all three labels show the configure text and visibility is left
        // as it was.
        if (discountDetails != null && !discountDetails.isEmpty()) {
            // In cloud mode the labels point to the back office instead of local configuration.
            if (isCloud) {
                btn_discount1.setText(getString(R.string.configure_back_office));
                btn_discount2.setText(getString(R.string.configure_back_office));
                btn_discount3.setText(getString(R.string.configure_back_office));
            } else {
                btn_discount1.setText(getString(R.string.configure));
                btn_discount2.setText(getString(R.string.configure));
                btn_discount3.setText(getString(R.string.configure));
            }
            btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
            btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
            btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());

            // i counts only non-null rows, so slots follow the order the query returns rows, not
            // necessarily discount1, discount2, discount3. Rows after the third are ignored.
            int i = 0;
            for (VU_SAL_DiscountRule vsdr : discountDetails
            ) {
                if (vsdr != null) {


                    // In cloud mode each filled slot hides the other two. With two rules, slot 1
                    // is shown and then hidden again when slot 2 is filled, so only the last
                    // filled slot stays visible. Otherwise all three buttons are shown once any
                    // rule exists, and labels for unfilled slots keep their earlier visibility.
                    if (i == 0) {
                        btn_discount1.setText(vsdr.getDiscountName());
                        btn_discount1.setVisibility(View.VISIBLE);
                        txt_discount.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount2.setVisibility(View.GONE);
                            btn_discount3.setVisibility(View.GONE);
                            txt_discount2.setVisibility(View.GONE);
                            txt_discount3.setVisibility(View.GONE);
                        } else {
                            btn_discount2.setVisibility(View.VISIBLE);
                            btn_discount3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (i == 1) {
                        btn_discount2.setText(vsdr.getDiscountName());
                        btn_discount2.setVisibility(View.VISIBLE);
                        txt_discount2.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount1.setVisibility(View.GONE);
                            btn_discount3.setVisibility(View.GONE);
                            txt_discount.setVisibility(View.GONE);
                            txt_discount3.setVisibility(View.GONE);
                        } else {
                            btn_discount1.setVisibility(View.VISIBLE);
                            btn_discount3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (i == 2) {
                        btn_discount3.setText(vsdr.getDiscountName());
                        btn_discount3.setVisibility(View.VISIBLE);
                        txt_discount3.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount1.setVisibility(View.GONE);
                            btn_discount2.setVisibility(View.GONE);
                            txt_discount.setVisibility(View.GONE);
                            txt_discount2.setVisibility(View.GONE);
                        } else {
                            btn_discount1.setVisibility(View.VISIBLE);
                            btn_discount2.setVisibility(View.VISIBLE);
                        }
                    }

                    btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
                    btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
                    btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
                    btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());
                    btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());

                    i++;
                }
            }
        } else {
            if (isCloud) {
                btn_discount1.setText(getString(R.string.configure_back_office));
                btn_discount2.setText(getString(R.string.configure_back_office));
                btn_discount3.setText(getString(R.string.configure_back_office));
            } else {
                btn_discount1.setText(getString(R.string.configure));
                btn_discount2.setText(getString(R.string.configure));
                btn_discount3.setText(getString(R.string.configure));
            }
            btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
            btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
            btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());
        }
    }


    /**
     * Camera and barcode gun are always offered. The PT7003 option is added only when running on
     * that device, so its position is always third.
     */
    private void setBarCodeSpinner() {
        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();
        SpinnerData camera = new SpinnerData();
        camera.setDisplay(getResources().getString(R.string.type_camera));
        // These value strings are what gets stored for the selection, so renaming them changes
        // what is saved.
        camera.setValue("BARCODE_SCANNER_TYPE_CAMERA");

        SpinnerData otg = new SpinnerData();
        otg.setDisplay(getResources().getString(R.string.type_barcode_gun));
        otg.setValue("BARCODE_SCANNER_TYPE_OTG");

        SpinnerData pt7003 = new SpinnerData();
        pt7003.setDisplay(getResources().getString(R.string.type_pt7003_scanner));
        pt7003.setValue("BARCODE_SCANNER_TYPE_PT7003");

        spinnerDataArrayList.add(camera);
        spinnerDataArrayList.add(otg);
        if (UiHelper.isPT7003Device()) {
            spinnerDataArrayList.add(pt7003);
        }
        spn_barcode.bindSpinner(this, spn_barcode, spinnerDataArrayList, true, true);


    }

    /**
     * Offers the three billing modes in a fixed order: touch, barcode, voice.
     */
    private void setDefaultSpinner() {
        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();
        SpinnerData touch = new SpinnerData();
        touch.setDisplay(getResources().getString(R.string.billing_mode_touch));
        touch.setValue("BILLING_MODES_TOUCH");

        SpinnerData barcode = new SpinnerData();
        barcode.setDisplay(getResources().getString(R.string.billing_mode_barcode));
        barcode.setValue("BILLING_MODES_BARCODE");

        SpinnerData voice = new SpinnerData();
        voice.setDisplay(getResources().getString(R.string.billing_mode_voice));
        voice.setValue("BILLING_MODES_VOICE");

        spinnerDataArrayList.add(touch);
        spinnerDataArrayList.add(barcode);
        spinnerDataArrayList.add(voice);
        spn_default_billing.bindSpinner(this, spn_default_billing, spinnerDataArrayList, true, true);
    }


    /**
     * Shows the branch business hours for the current user org branch. If no branch row or no
     * value is found, the buttons keep their existing text.
     */
    private void bindBusinessPeriod() {

        UMX_UserOrgBranch branchDetailsFromUserOrgID = BL_UMX_Management.getBranchDetailsFromUserOrgID(this, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);

        if (branchDetailsFromUserOrgID != null) {

            if (!ValidationHelper.isNullOrEmpty(branchDetailsFromUserOrgID.getBusinessHrsStart())) {
                // Keeps the first five characters, so "09:30:00" shows as "09:30". A non-empty
                // value shorter than five characters throws StringIndexOutOfBoundsException.
                btn_business_period_start.setText(branchDetailsFromUserOrgID.getBusinessHrsStart().substring(0, 5));
            }
            if (!ValidationHelper.isNullOrEmpty(branchDetailsFromUserOrgID.getBusinessHrsEnd())) {
                btn_business_period_end.setText(branchDetailsFromUserOrgID.getBusinessHrsEnd().substring(0, 5));
            }


        }
        // Copies the order type button's paint flags so both period buttons match its style. This
        // runs even when no branch row is found.
        btn_business_period_end.setPaintFlags(btn_order_type.getPaintFlags());
        btn_business_period_start.setPaintFlags(btn_order_type.getPaintFlags());

    }



    /**
     * Leaves the screen only if saveData() returns true. On a failed save the user stays here.
     */
    private void onBackButtonPressed() {
        if (saveData()) {

            // Navigate to the gas station billing screen or the home screen
            if (JustBillingApplication.getJbContext().isGasStation()) {
                Intent intent = new Intent(this, GasStationBillingActivity.class);
                UiHelper.startActivityWithAllClear(AppSettingsActivity.this, intent);
            } else {
                Intent intent = new Intent(this, AppHome.class);
                UiHelper.startActivityWithAllClear(AppSettingsActivity.this, intent);
            }
        }
    }
}
