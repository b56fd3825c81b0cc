/*
 * Shows one on/off switch per wallet payment mode and stores each switch's state as an application
 * preference. onCreateView inflates the layout. initializeView then builds the rows through
 * DynamicControlHelper, records each row's ACC_PaymentMode in _walletpaymentmodes, and gives each
 * switch a listener that saves "Y" or "N". After that, bindExistingData reads the saved
 * preferences and sets the matching switches. Switches are found by a view tag equal to the
 * payment mode code, so the codes in the listener, in bindExistingData and on the generated rows
 * must stay in step. checkWalletModeSelected needs initializeView to have run first.
 */
package com.talvoria.justbilling.settings.walletpayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class WalletListFragment extends Fragment {
    /**
     * Container the generated rows are added to; setUI and checkWalletModeSelected search it by
     * tag to find switches.
     */
    LinearLayout ll_wallet_items;
    /**
     * Payment modes in row order, one per generated row, refilled on each initializeView so it
     * matches the rows of the current view.
     */
    final ArrayList<ACC_PaymentMode> _walletpaymentmodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_list, container, false);
        initializeView(view);
        // Runs after initializeView so the rows and _walletpaymentmodes exist; saved values then
        // override the default checked state set from sequence numbers.
        bindExistingData();
        return view;
    }

    private void initializeView(View view) {
        ll_wallet_items = view.findViewById(R.id.ll_wallet_items);

        // onCreateView can run again on the same fragment instance; without clearing, entries from
        // the earlier view would stay and be duplicated.
        if(!this._walletpaymentmodes.isEmpty())
            _walletpaymentmodes.clear();

        ArrayList<LinearLayout> layoutList = DynamicControlHelper.generateWalletPaymentItems(getActivity());

        // With no rows, the list stays empty and no rows are added; bindExistingData then finds no
        // switch to set.
        if(layoutList == null || layoutList.isEmpty()) return;

        for (LinearLayout layout : layoutList) {
            // Each generated row carries its ACC_PaymentMode as its tag, and the cast relies on
            // that.
            final ACC_PaymentMode tag = (ACC_PaymentMode) layout.getTag();
            _walletpaymentmodes.add(tag);

            // The switch inside the row is tagged with the mode code, so a row for "GPAY" holds a
            // switch tagged "GPAY".
            final SwitchCompat my_switch = layout.findViewWithTag(tag.getPaymentModeCode());
            // Default state before saved preferences are applied: checked when the sequence number
            // is below 34, so 12 gives on and 34 gives off.
            my_switch.setChecked(tag.getSeqNo() < 34);
            // The listener is attached after the default setChecked, so the default is never
            // saved; later setChecked calls that change the state, including those from setUI, do
            // fire it.
            my_switch.setOnCheckedChangeListener((switch_btn,isChecked)->{
                String prefKey = "";
                // Maps a mode code to its preference key; this must match the IN list and cases in
                // bindExistingData. A code not listed here leaves prefKey empty.
                switch (tag.getPaymentModeCode()){
                    case "MOBIKWIK":
                        prefKey = "PAY_MOBIKWIK_ACTIVE";
                        break;
                    case "PAYTM":
                        prefKey = "PAY_PAYTM_ACTIVE";
                        break;
                    case "OLAMONEY":
                        prefKey = "PAY_OLAMONEY_ACTIVE";
                        break;
                    case "AIRTELMONEY":
                        prefKey = "PAY_AIRTELMONEY_ACTIVE";
                        break;
                    case "FREECHARGE":
                        prefKey = "PAY_FREECHARGE_ACTIVE";
                        break;
                    case "BHIM":
                        prefKey = "PAY_BHIM_ACTIVE_ACTIVE";
                        break;
                    case "GPAY":
                        prefKey = "PAY_GPAY_ACTIVE";
                        break;
                    case "AADHAARPAYMENT":
                        prefKey = "PAY_AADHAARPAYMENT_ACTIVE";
                        break;
                    case "THAWANI_WALLET":
                        prefKey = "PAY_THAWANI_WALLET_ACTIVE";
                        break;
                    case "QRCODE":
                        prefKey = "PAY_QRCODE_ACTIVE";
                        break;
                    case "MTNMOBILEMONEY":
                        prefKey = "PAY_MTNMOBILEMONEY_ACTIVE";
                        break;
                    case "AIRTELTIGOMONEY":
                        prefKey = "PAY_AIRTELTIGOMONEY_ACTIVE";
                        break;
                    case "VODACASH":
                        prefKey = "PAY_VODACASH_ACTIVE";
                        break;
                    case "G-MONEY":
                        prefKey = "PAY_G_MONEY_ACTIVE";
                        break;
                    case "ZEEPAY":
                        prefKey = "PAY_ZEEPAY_ACTIVE";
                        break;
                    case "VODAFONE":
                        prefKey = "PAY_VODAFONE_ACTIVE";
                        break;
                    case "GHQR":
                        prefKey = "PAY_GHQR_ACTIVE";
                        break;
                    case "E-ZWICH":
                        prefKey = "PAY_EZWICH_ACTIVE";
                        break;
                }

                // An unmapped code writes nothing, so toggling its switch changes only the screen.
                if(!ValidationHelper.isNullOrEmpty(prefKey))
                    saveToPrefs(prefKey, isChecked);
            });
            ll_wallet_items.addView(layout);
        }
    }

    /**
     * Reads the stored flags for all known keys in one query and applies each one to its switch; a
     * key with no stored row leaves its switch at the default.
     */
    private void bindExistingData() {
        // IFNULL turns a null stored value into an empty string, which setUI treats as unchecked.
        ArrayList<SYS_ApplicationPreference> list = BL_APP_Management.getSYSAppPreferences(getActivity(),
                "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode",
                "ParameterCode IN('PAY_PAYTM_ACTIVE','PAY_MOBIKWIK_ACTIVE','PAY_FREECHARGE_ACTIVE','PAY_AIRTELMONEY_ACTIVE','PAY_OLAMONEY_ACTIVE','PAY_BHIM_ACTIVE_ACTIVE','PAY_AADHAARPAYMENT_ACTIVE','PAY_THAWANI_WALLET_ACTIVE','PAY_GPAY_ACTIVE','PAY_QRCODE_ACTIVE','PAY_MTNMOBILEMONEY_ACTIVE','PAY_AIRTELTIGOMONEY_ACTIVE','PAY_VODACASH_ACTIVE','PAY_G_MONEY_ACTIVE','PAY_ZEEPAY_ACTIVE','PAY_VODAFONE_ACTIVE','PAY_GHQR_ACTIVE','PAY_EZWICH_ACTIVE')", null);

        if(list == null || list.isEmpty()) return;

        for (SYS_ApplicationPreference item :
                list) {
            // Reverse of the listener's mapping; for example "PAY_G_MONEY_ACTIVE" goes back to
            // code "G-MONEY".
            switch (item.getParameterCode()) {
                case "PAY_PAYTM_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "PAYTM", item.getParameterValue());
                    break;
                case "PAY_MOBIKWIK_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "MOBIKWIK", item.getParameterValue());
                    break;
                case "PAY_FREECHARGE_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "FREECHARGE", item.getParameterValue());
                    break;
                case "PAY_AIRTELMONEY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "AIRTELMONEY", item.getParameterValue());
                    break;
                case "PAY_OLAMONEY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "OLAMONEY", item.getParameterValue());
                    break;
                case "PAY_BHIM_ACTIVE_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "BHIM", item.getParameterValue());
                    break;
                case "PAY_AADHAARPAYMENT_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "AADHAARPAYMENT", item.getParameterValue());
                    break;
                case "PAY_THAWANI_WALLET_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "THAWANI_WALLET", item.getParameterValue());
                    break;
                case "PAY_GPAY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "GPAY", item.getParameterValue());
                    break;
                case "PAY_QRCODE_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "QRCODE", item.getParameterValue());
                    break;
                case "PAY_MTNMOBILEMONEY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "MTNMOBILEMONEY", item.getParameterValue());
                    break;
                case "PAY_AIRTELTIGOMONEY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "AIRTELTIGOMONEY", item.getParameterValue());
                    break;
                case "PAY_VODACASH_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "VODACASH", item.getParameterValue());
                    break;
                case "PAY_G_MONEY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "G-MONEY", item.getParameterValue());
                    break;
                case "PAY_ZEEPAY_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "ZEEPAY", item.getParameterValue());
                    break;
                case "PAY_VODAFONE_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "VODAFONE", item.getParameterValue());
                    break;
                case "PAY_GHQR_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "GHQR", item.getParameterValue());
                    break;
                case "PAY_EZWICH_ACTIVE":
                    setUI(this._walletpaymentmodes, ll_wallet_items, "E-ZWICH", item.getParameterValue());
                    break;
            }
        }
    }

    /**
     * Searches paymentModes linearly for the code and sets only the first match whose switch is
     * found; a code with no row changes nothing.
     */
    private void setUI(ArrayList<ACC_PaymentMode> paymentModes, LinearLayout layout, String code, String parameterValue) {
        for (int i = 0; i < paymentModes.size(); i++) {
            if (paymentModes.get(i).getPaymentModeCode().equals(code)) {
                SwitchCompat switchCompat = layout.findViewWithTag(paymentModes.get(i).getPaymentModeCode());
                if(switchCompat != null) {
                    // Only an exact "Y" checks the switch; "N", "" or "y" uncheck it. If this
                    // changes the state, the attached listener saves the same value back.
                    switchCompat.setChecked(!ValidationHelper.isNullOrEmpty(parameterValue) && parameterValue.equals("Y"));
                    break;
                }
            }
        }
    }

    /**
     * Wraps one key and its "Y"/"N" value in a single-item list for saveAppSetting.
     */
    private void saveToPrefs(String preferenceKey, boolean value) {

        ArrayList<SYS_ApplicationPreference> list = new ArrayList<>();

        SYS_ApplicationPreference item = new SYS_ApplicationPreference();
        item.setParameterCode(preferenceKey);
        item.setParameterValue(value ? "Y" : "N");
        list.add(item);

        // Any exception is logged and swallowed, so the switch keeps its new state even when the
        // write fails.
        try {
            BL_APP_Management.saveAppSetting(getActivity(),list,null);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
    }

    /**
     * Counts the checked switches for the recorded modes; three modes with one on gives checkCount
     * 1 and true, and no recorded modes gives false.
     */
    public boolean checkWalletModeSelected() {
        int checkCount = 0;
        boolean anySelected = false;
        for (int j = 0; j < this._walletpaymentmodes.size(); j++) {
            final SwitchCompat my_switch =  ll_wallet_items.findViewWithTag(this._walletpaymentmodes.get(j).getPaymentModeCode());
            if(my_switch.isChecked()) checkCount++;
        }

        if(checkCount>0) anySelected = true;
        return anySelected;
    }
}
