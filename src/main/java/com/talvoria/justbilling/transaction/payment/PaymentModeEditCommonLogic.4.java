package com.talvoria.justbilling.transaction.payment;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.orm.ACC_OrgBankAccount;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.util.UiHelper;
import java.util.ArrayList;

public class PaymentModeEditCommonLogic {
	private Context context;
	private EffiaCustomSpinner spinnerPaymentModes;
	private EffiaCustomSpinner spnBankAccount;
	private PaymentMode paymentMode;
	private LinearLayout layout_cimb;
	private LinearLayout llcardReader;
	private ChatController chatController;

	private void bindSpinner() {
		// paymentMode must be non-null, since equals is called on it. Card modes fill the
		// payment-mode spinner and bank transfers fill the bank-account spinner.
		if (paymentMode.equals(PaymentMode.CARD)) {
			// Each clause starts with " AND " so the whole string can be appended to the base
			// filter. An empty string means no device mode is excluded.
			String criteria = "";
			SYS_ApplicationPreference sysPref = BL_APP_Management.getSYSAppPreference(context,
					"ParameterCode = 'BP50'", null);
			// A missing row, a null value or "N" all hide BP50, so any other value keeps it.
			if (sysPref == null
					|| sysPref.getParameterValue() == null || sysPref
							.getParameterValue().equals("N")) {
				criteria = " AND PaymentModeCode<>'BP50'";
			}

			sysPref = BL_APP_Management.getSYSAppPreference(context,
					"ParameterCode = 'BP5000'", null);
			// Same rule as BP50: a device mode stays listed only when its preference exists and is
			// set to something other than "N".
			if (sysPref != null) {
				if (sysPref.getParameterValue() == null
						|| sysPref.getParameterValue().equals("N")) {
					criteria = criteria + " AND PaymentModeCode<>'BP5000'";
				}
			} else {
				criteria = criteria + " AND PaymentModeCode<>'BP5000'";
			}

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'PAXA920'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'PAXA920'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'PAXA920'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'CIMB'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'CIMB'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'CIMB'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'BT_Novapay'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'BT_Novapay'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'BT_Novapay'";
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'NORRORA'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'" + sysPref.getParameterCode() + "'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'NORRORA'" ;
            }

            sysPref = BL_APP_Management.getSYSAppPreference(context,
                    "ParameterCode = 'MSWIPE'", null);
            if (sysPref != null) {
                if (sysPref.getParameterValue() == null
                        || sysPref.getParameterValue().equals("N")) {
                    criteria = criteria + " AND PaymentModeCode<>'" + sysPref.getParameterCode() + "'";
                }
            } else {
                criteria = criteria + " AND PaymentModeCode<>'MSWIPE'" ;
            }

			// The free edition drops these device modes whatever the preferences say. CIMB and
			// BT_Novapay are not in this list.
			if (JustBillingApplication.getJbContext().isFree()) {
				criteria += " AND PaymentModeCode NOT IN('BP5000','BP50' ,'PAXA920', 'NORRORA','MSWIPE')";
			}

            // Hidden before every bind so the panel shows again only when BT_Novapay is
            // preselected.
            layout_cimb.setVisibility(View.GONE);
			ArrayList<ACC_PaymentMode> payMode = spinnerPaymentModes
					.bindSpinner(context, spinnerPaymentModes, "ACC_PaymentModes",
							"PaymentMode", "PaymentModeCode",
							"PaymentModeTypeCode = 'CARD' AND Active = 'Y'"
									+ criteria, ACC_PaymentMode.class, true);

			// Preselection runs only when two or more modes come back. The first PAXA920, CIMB or
			// BT_Novapay entry in list order wins.
			if (payMode != null && payMode.size() >= 2) {
				for (ACC_PaymentMode mode : payMode) {
				    if (mode.getPaymentModeCode().equals(PaymentMode.PAXA920.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.PAXA920.getValue());
                        break;
                    } else if (mode.getPaymentModeCode().equals(PaymentMode.CIMB.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.CIMB.getValue());
                        break;
                    } else if (mode.getPaymentModeCode().equals(PaymentMode.BT_Novapay.name())){
                        spinnerPaymentModes.setSpinnerDisplay(context,spinnerPaymentModes,PaymentMode.BT_Novapay.getValue());
                            //check if a PAX A920 CIMB card reader is configured
                        if (UiHelper.isPAXA920CIMBConfigured()) {
                            // No reconnect is attempted without a controller or when it already
                            // reports state 3.
                            if (chatController != null && chatController.getState() != 3){
                                connectToDevice(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress());
                            }
                        }
                        layout_cimb.setVisibility(View.VISIBLE);
                        break;
                    }
                }
			} else {
				// With zero or one card mode, the reader panel is hidden and the spinner shows the
				// plain card entry.
				llcardReader.setVisibility(View.GONE);
				spinnerPaymentModes.setSpinnerDisplay(context,
						spinnerPaymentModes, paymentMode.getValue());
			}
		} else {
			spnBankAccount.bindSpinner(context, spnBankAccount,
					"ACC_OrgBankAccounts", "OrgBankAccountNo",
					"OrgBankAccountNo", "[Active]='Y'",
					ACC_OrgBankAccount.class, false);
		}

	}

}
