/*
 * Shows a read-only profile of one customer, found by the mobile number passed in the
 * "CustomerMobile" intent extra. onCreate reads the extra first and then binds the views, filling
 * them from the local CRM search result. The loyalty balance arrives later through a CRMService
 * callback and is written only when it is above zero. The back key and the next button both close
 * the screen through UiHelper.finishActivity.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.Calendar;

public class GasStationCustomerDetails extends AppCompatActivity {
    /**
     * Set only by processIntent; if the extra is absent it stays null, and that null is what the
     * customer search then receives.
     */
    private String customerMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_gas_station_customer_details);
        // processIntent has to run before initAndBindViews, because the lookup there reads
        // customerMobile.
        processIntent();
        initAndBindViews();
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    private void processIntent() {
        if (getIntent() != null && getIntent().hasExtra("CustomerMobile")) {
            customerMobile = getIntent().getStringExtra("CustomerMobile");
        }
    }

    private void initAndBindViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar_gas_station_customer_details);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.Customer));
            // No up arrow is shown, so the screen is left through the back key or the next button.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        LinearLayout imgBtnRegister = findViewById(R.id.imageBtnNext);
        imgBtnRegister.setOnClickListener(v -> {
            UiHelper.finishActivity(this);
        });
        TextView txtCustomerName=findViewById(R.id.txt_customer_name);
        TextView txtCustomerLoyalty=findViewById(R.id.txt_customer_loyalty_amount);
        TextView txtCustomerMobile=findViewById(R.id.txt_customer_mobile);
        TextView txtCustomerLoyaltyType=findViewById(R.id.txt_customer_loyalty);
        TextView txtCustomerArea=findViewById(R.id.txt_customer_area);
        TextView txtCustomerVehicleNo=findViewById(R.id.txt_customer_vehicle_no);
        TextView txtCustomerDOB=findViewById(R.id.txt_customer_dob);
        TextView txtCustomerStatus=findViewById(R.id.txt_customer_status);
        TextView txtCustomerVehicleType=findViewById(R.id.txt_customer_vehicle_type);
        TextView txtCustomerIdentification=findViewById(R.id.txt_customer_identification);

        // Searched by mobile with a null third argument; every field below is filled from this one
        // record.
        VU_CRM_Customer customer = BL_CRM_Management.getCustomerFromSearchJBG(this, customerMobile, null);
        txtCustomerMobile.setText(customer.getMobile());
        txtCustomerName.setText(customer.getCustomerName());
        // Any status code other than the Active value is shown as Inactive.
        if (customer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Active.getValue()))
        {
            txtCustomerStatus.setText(StatusProvider.CustomerB2CStatusCode.Active.toString());
        }
        else
        {
            txtCustomerStatus.setText(StatusProvider.CustomerB2CStatusCode.Inactive.toString());
        }
        txtCustomerArea.setText(customer.getArea());
        txtCustomerLoyaltyType.setText(customer.getLoyaltyType());
        if (customer.getDateOfBirth()!=null)
        {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(customer.getDateOfBirth());
            // A year of 1900 or earlier is treated like a missing date. For example, a stored
            // 1900-01-01 gives year 1900, fails the > 1900 test, and shows the no-birthday text.
            if (cal.get(Calendar.YEAR)>1900) {
                txtCustomerDOB.setText(ValueFormatter.formatPrintDate(customer.getDateOfBirth()));
            }
            else
            {
                txtCustomerDOB.setText(getString(R.string.no_bth_day));
            }
        }
        else
        {
            txtCustomerDOB.setText(getString(R.string.no_bth_day));
        }

        // Only a code equal to the ThreeWheeler name selects it. A null, empty or any other code
        // shows FourWheeler. The code is matched on toString(), but the text displayed comes from
        // getValue().
        if (!ValidationHelper.isNullOrEmpty(customer.getVehicleTypeCode() )&& customer.getVehicleTypeCode().equals(Enumerators.VehicleType.ThreeWheeler.toString())) {
            txtCustomerVehicleType.setText(Enumerators.VehicleType.ThreeWheeler.getValue());
        }
        else
        {
            txtCustomerVehicleType.setText(Enumerators.VehicleType.FourWheeler.getValue());
        }
        txtCustomerVehicleNo.setText(customer.getVehicleNumber());
        txtCustomerIdentification.setText(customer.getGroupIdentificationNo());

        // The balance is fetched by web customer ID through a callback. A null, zero or negative
        // balance leaves the field with whatever text the layout gave it.
        CRMService.getCustomerLoyaltyBalance(this, customer.getWebCustomerID(), balance -> {
            if (balance != null && balance.compareTo(BigDecimal.ZERO) > 0) {
                txtCustomerLoyalty.setText(ValueFormatter.convertToCurrencyString(this,balance));
            }
        });
    }
}
