package com.talvoria.justbilling.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.ClearableEditText;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.COM_TransactionTypes;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.settings.cardreader.CardReaderActivity;
import com.talvoria.justbilling.settings.cardreader.CardReaderCimbActivity;
import com.talvoria.justbilling.settings.walletpayment.WalletListActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen for payment modes, document upload per transaction type and the business period.
 * The "…selectedVAlue" fields hold "Y" or "N" per mode, and anything else counts as off.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

	private LinearLayout ll_payment_items;
	private boolean isQuickPaymentChecked;
	/**
	 * Static, so the QRCODE switch state is shared by every instance of this screen.
	 */
	public static String selectedVAlue = "";
	private String cashselectedVAlue;
	private String cardselectedVAlue;
	private String bankselectedVAlue;
	private String gateWayselectedVAlue;
	private RelativeLayout ll_other_payment_modes;
	private final ArrayList<ACC_PaymentMode> _modes = new ArrayList<>();
	private final TimePickerDialog.OnTimeSetListener onTimeSetListener;
	SwitchCompat switchCompat;
	private TextView btn_business_period_end;
	private TextView btn_business_period_start;

	private final Map<String, String> com_transactionTypes = new HashMap<>();
	private LinearLayout ll_doc_upload;
	private EffiaEditText edtThawaniMID;
	private EffiaEditText edtThawaniAPIKey;

	/**
	 * Rebuilds the payment-mode rows from scratch. The quick payment switch picks which generator
	 * supplies the rows and whether the link to other payment modes is shown. It also calls this
	 * method again whenever it is toggled.
	 */
	private void generatePaymentSelection() {
		ArrayList<LinearLayout> paymentItems;
		if (!isQuickPaymentChecked) {
			// Cleared first because this runs again on every quick payment toggle, and rows must
			// not be added twice.
			ll_payment_items.removeAllViews();
			ll_payment_items.setVisibility(View.VISIBLE);
			ll_other_payment_modes.setVisibility(View.VISIBLE);
			paymentItems = DynamicControlHelper.generatePaymentItems(this);
		} else {
			ll_payment_items.removeAllViews();
			ll_other_payment_modes.setVisibility(View.GONE);
			paymentItems = DynamicControlHelper.generatePaymentItems1(this);
		}

		boolean isCloud = JustBillingApplication.getJbContext().isCloud();

		if (paymentItems != null && !paymentItems.isEmpty()) {
			for (int i = 0; i < paymentItems.size(); i++) {
				LinearLayout ll = paymentItems.get(i);
				final ACC_PaymentMode tag = (ACC_PaymentMode) ll.getTag();

				// The stored state is applied before this row's listener is attached below.
				// Restoring it therefore does not log an analytics event or save the setting
				// again.
				if (tag.getPaymentModeCode().equals("QRCODE")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(selectedVAlue) && selectedVAlue.equals("Y"));
						// Each switch id is the row's index in the generated list.
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("CASH")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(cashselectedVAlue) && cashselectedVAlue.equals("Y"));
						// Cash stays on whatever it is, because the user cannot turn it off here.
						sCompat.setEnabled(false);
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("CARD")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(cardselectedVAlue) && cardselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("BANK")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(bankselectedVAlue) && bankselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("GATEWAY")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(gateWayselectedVAlue) && gateWayselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				// Which rows are shown. Gas stations get only CASH and CARD. Cloud gets CASH,
				// CARD, GATEWAY and BANK, plus QRCODE only under quick payment. Everyone else gets
				// CASH, CARD, GATEWAY and VOUCHER, with no link to other modes. Rows left out
				// still get their listeners below.
				if (JustBillingApplication.getJbContext().isGasStation()) {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD")) {
						ll_payment_items.addView(ll);
					}
				} else if (isCloud) {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD") || tag.getPaymentModeCode().equals("GATEWAY") || (isQuickPaymentChecked && tag.getPaymentModeCode().equals("QRCODE")) || tag.getPaymentModeCode().equals("BANK")) {
						ll_payment_items.addView(ll);

					}
				} else {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD") || tag.getPaymentModeCode().equals("GATEWAY") || tag.getPaymentModeCode().equals("VOUCHER")) {
						ll_payment_items.addView(ll);

					}
					ll_other_payment_modes.setVisibility(View.GONE);
				}
				_modes.add(tag);
				// Reassigned on every row, so the last one wins. Toggling rebuilds the rows and
				// keeps the choice as "QUICK_PAYMENT" in "MySharedPref".
				switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
					isQuickPaymentChecked = b;
					generatePaymentSelection();
					SharedPreferences preferences =  getSharedPreferences("MySharedPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("QUICK_PAYMENT", b);
					editor.apply();
				});
				final SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
				// Each mode code maps to its own setting code. Codes not listed here change
				// nothing.
				sCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
					String modeCode = tag.getPaymentModeCode();
					GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), modeCode, Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
					switch (modeCode) {
						case "CASH":
							String settingCodeCash = "PAY_CASH_ACTIVE";
							if (isChecked) {
								cashselectedVAlue = "Y";
							} else {
								cashselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeCash)) {
								saveSettings(settingCodeCash, isChecked);
							}
							break;
						case "CARD":
							String settingCodeCard = "PAY_CARD_ACTIVE";
							if (isChecked) {
								cardselectedVAlue = "Y";
							} else {
								cardselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeCard)) {
								saveSettings(settingCodeCard, isChecked);
							}
							break;
						case "CHEQUE":
							String settingCodeCheque = "PAY_CHEQUE_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeCheque)) {
								saveSettings(settingCodeCheque, isChecked);
							}
							break;
						case "BANK":
							String settingCodeBank = "PAY_BANK_TRANSFER";
							if (isChecked) {
								bankselectedVAlue = "Y";
							} else {
								bankselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBank)) {
								saveSettings(settingCodeBank, isChecked);
							}
							break;
						case "GATEWAY":
							String settingCodeGateway = "PAY_GATEWAY_ACTIVE";
							if (isChecked) {
								gateWayselectedVAlue = "Y";
							} else {
								gateWayselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeGateway)) {
								// The Thawani fields appear only while the gateway is on, and
								// never in the NovaStore or Sathapana builds.
								if (isChecked &&
										!Constants.BuildType.equals(Enumerators.WhiteLabelBuild.NovaStore) &&
										!Constants.BuildType.equals(Enumerators.WhiteLabelBuild.Sathapana)) {
									edtThawaniAPIKey.setVisibility(View.VISIBLE);
									edtThawaniAPIKey.setText(JustBillingApplication.getJbContext().getThawaniAPIKey());
									edtThawaniMID.setVisibility(View.VISIBLE);
									edtThawaniMID.setText(JustBillingApplication.getJbContext().getThawaniMID());
								} else {
									edtThawaniAPIKey.setVisibility(View.GONE);
									edtThawaniMID.setVisibility(View.GONE);
								}
								// The wallet entry of this row, tagged "WalletWallet", can be
								// tapped only while the gateway is on.
								ll.findViewWithTag("WalletWallet").setClickable(isChecked);
								// isPressed() separates a user tap from a programmatic setChecked.
								// Wallet prefs are set only on a real tap that turns the gateway
								// on.
								if (buttonView.isPressed() && isChecked) {
									setWalletPrefs();
								}
								saveSettings(settingCodeGateway, isChecked);
							}
							break;
						case "VOUCHER":
							String settingCodeVoucher = "PAY_VOUCHER_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeVoucher)) {
								saveSettings(settingCodeVoucher, isChecked);
							}
							break;
						case "ADVANCE_PAID":
							String settingCodeAdvancePaid = "PAY_ADVANCE_PAID";
							if (!ValidationHelper.isNullOrEmpty(settingCodeAdvancePaid)) {
								saveSettings(settingCodeAdvancePaid, isChecked);
							}
							break;
						case "ADVANCE_RECEIVED":
							String settingCodeAdvanceReceived = "PAY_ADVANCE_RECEIVED";
							if (!ValidationHelper.isNullOrEmpty(settingCodeAdvanceReceived)) {
								saveSettings(settingCodeAdvanceReceived, isChecked);
							}
							break;
						case "CREDITNOTE":
							String settingCodeCreditNote = "PAY_CREDIT_NOTE_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeCreditNote)) {
								saveSettings(settingCodeCreditNote, isChecked);
							}
							break;
						case "NORRORA":
							String settingCodeNorrora = "NORRORA";
							if (!ValidationHelper.isNullOrEmpty(settingCodeNorrora)) {
								saveSettings(settingCodeNorrora, isChecked);
							}
							break;
						case "MSWIPE":
							String settingCodeMswipe = "MSwipe";
							if (isChecked) {
								// Turning it on requires a configured reader. Otherwise
								// setChecked(false) re-enters this listener with false, which
								// already saves the off state, and the save below stores false
								// again. The same pattern applies to CIMB, QRCODE, BP5000, BP50
								// and BT_Novapay.
								if (!UiHelper.isMSWIPEConfigured()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeMswipe)) {
								saveSettings(settingCodeMswipe, isChecked);
							}
							break;
						case "CIMB":
							String settingCodeCimb = "CIMB";
							if (isChecked) {
								// CIMB can be turned on only on a PAX device.
								if (!JustBillingApplication.getJbContext().isPaxDevice()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_pax_allow).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}

							if (!ValidationHelper.isNullOrEmpty(settingCodeCimb)) {
								saveSettings(settingCodeCimb, isChecked);
							}
							break;
						case "QRCODE":
							String settingCodeQr = "QRCODE";
							// QRCODE can be turned on only after at least one row exists in the
							// QR_Codes table.
							ArrayList<?> qrCodeList = DBOperations.getData(AppSettingsActivity.this, "QR_Codes", null, null, null, null, QR_Code.class, null);
							if (isChecked) {
								if (qrCodeList == null || qrCodeList.isEmpty()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title,
											R.string.qr_code_upload_error).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeQr)) {
								saveSettings(settingCodeQr, isChecked);
							}
							break;

						case "PAXA920":
							String settingCodePaxa = "PAXA920";
							if (!ValidationHelper.isNullOrEmpty(settingCodePaxa)) {
								saveSettings(settingCodePaxa, isChecked);
							}
							break;
						case "BP5000":
							String settingCodeBp5 = "BP5000";
							if (isChecked) {
								if (!UiHelper.isBP5000Configured()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBp5)) {
								saveSettings(settingCodeBp5, isChecked);
							}
							break;
						case "BP50":
							String settingCodeBp5o = "BP50";
							if (isChecked) {
								if (!UiHelper.isBP50Configured()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBp5o)) {
								saveSettings(settingCodeBp5o, isChecked);
							}
							break;
						case "BT_Novapay":
							String settingCodeNova = "BT_Novapay";
							if (isChecked) {
								if (!UiHelper.isPAXA920CIMBConfigured()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeNova)) {
								saveSettings(settingCodeNova, isChecked);
							}
							break;
					}
				});

				// Opens the configuration screen of the payment mode's provider
				TextView btn = (TextView) ll.findViewWithTag(tag.getPaymentMode() + tag.getPaymentMode());
				btn.setOnClickListener(v -> {
					// GATEWAY opens the wallet list with request code 109. All other modes open a
					// configuration screen chosen by provider.
					if (tag.getPaymentModeCode().equals("GATEWAY")) {
						UiHelper.startActivityWithoutFinish(AppSettingsActivity.this,
								new Intent(AppSettingsActivity.this,
										WalletListActivity.class), 109);
					} else {
						String providerString = "";
						// BANK, CHEQUE, NORRORA and unlisted codes keep the empty provider, so
						// they open CardReaderActivity with "" as PROVIDER.
						switch (tag.getPaymentModeCode()) {
							case "BANK":
								break;
							case "BP50":
								providerString = Enumerators.ServiceProvider.BP50.getValue();
								break;
							case "CHEQUE":
								break;
							case "MSWIPE":
								providerString = Enumerators.ServiceProvider.MSWIPE.getValue();
								break;
							case "QRCODE":
								providerString = Enumerators.ServiceProvider.QRCODE.getValue();
								break;
							case "NORRORA":
								break;
							case "PAXA920":
								providerString = Enumerators.ServiceProvider.PAXA920.getValue();
								break;
							case "CIMB":
								providerString = Enumerators.ServiceProvider.CIMB.getValue();
								break;
							case "BT_Novapay":
								providerString = Enumerators.ServiceProvider.BT_Novapay.getValue();
								break;
							case "BP5000":
								providerString = Enumerators.ServiceProvider.BP5000.getValue();
								break;
						}
						// Only BT_Novapay uses the CIMB reader screen. CIMB itself falls through
						// to CardReaderActivity.
						if (providerString.equalsIgnoreCase(Enumerators.ServiceProvider.BT_Novapay.getValue())) {
							Intent intent = new Intent(AppSettingsActivity.this,
									CardReaderCimbActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						} else if (providerString.equalsIgnoreCase(Enumerators.ServiceProvider.QRCODE.getValue())) {
							Intent intent = new Intent(AppSettingsActivity.this,
									QRCodeConfigurationActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						} else {
							Intent intent = new Intent(AppSettingsActivity.this,
									CardReaderActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						}
					}
				});
			}
		}

		ll_other_payment_modes.setOnClickListener(v -> startActivity(new Intent(AppSettingsActivity.this, PaymentModesActivity.class)));
	}


	/**
	 * Shows one row per transaction type that supports document upload. If the generator returns
	 * none, the whole section including its title and divider is hidden.
	 */
	private void generateDoccumentUpload() {
		ArrayList<LinearLayout> paymentItems;
		paymentItems = DynamicControlHelper.generateDoccumentUpload(this);

		TextView txt_doc_upload = findViewById(R.ViewIds.txt_doc_upload);
		View v_doc_upload = findViewById(R.ViewIds.v_doc_upload);
		if (paymentItems != null && !paymentItems.isEmpty()) {
			ll_doc_upload.setVisibility(View.VISIBLE);
			txt_doc_upload.setVisibility(View.VISIBLE);
			v_doc_upload.setVisibility(View.VISIBLE);
			for (int i = 0; i < paymentItems.size(); i++) {
				LinearLayout ll = paymentItems.get(i);
				final COM_TransactionTypes tag = (COM_TransactionTypes) ll.getTag();

				String doc_upload = tag.isDocumentUploadEnabled() ? "Y" : "N";
				// Caches each type's current flag as "Y"/"N", keyed by transaction type code.
				com_transactionTypes.put(tag.getTransactionTypeCode(), doc_upload);

				ll_doc_upload.addView(ll);
				final SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getTransactionTypeCode());
				Button btn = (Button) ll.findViewWithTag(tag.getTransactionType());
				// Updates the row's object and the database on each toggle, so the popup below
				// sees the latest state.
				sCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
						tag.setDocumetUploadEnabled(isChecked);
						String isEnable = isChecked ? "Y" : "N";
						HashMap<String, String> updateDocUploadValue = new HashMap<>();
						updateDocUploadValue.put("TransactionTypeCode", tag.getTransactionTypeCode());
						updateDocUploadValue.put("DocumentUploadEnabled", isEnable);
						BL_SAL_Management.updateUploadDocuments(AppSettingsActivity.this, updateDocUploadValue, null);
				});

				// The flag is read when the button is clicked, not when the row is built.
				btn.setOnClickListener(v -> showDocumentPopup(tag.getTransactionTypeCode(),tag.isDocumentUploadEnabled() ));
			}
		} else {
			ll_doc_upload.setVisibility(View.GONE);
			txt_doc_upload.setVisibility(View.GONE);
			v_doc_upload.setVisibility(View.GONE);
		}
	}

	/**
	 * Edits how many documents a transaction type requires. The enable flag passed in is written
	 * back unchanged together with the count.
	 */
	private void showDocumentPopup(final String transactionTypeCode, final boolean isDoccumentUpload){
		final Dialog dialog = new Dialog(AppSettingsActivity.this);
		dialog.setContentView(R.layout.custom_dialog_doc_upload);
		Button btn_cancel = (Button) dialog.findViewById(R.ViewIds.btn_cancel);
		Button btn_ok = (Button) dialog.findViewById(R.ViewIds.btn_ok);
		final ClearableEditText edt_num_doc = (ClearableEditText) dialog.findViewById(R.ViewIds.edt_num_doc);

		// Prefilled with the count currently stored for this type.
		edt_num_doc.setText(String.valueOf(BL_SAL_Management.getNumberOfDocumentsByInt(AppSettingsActivity.this,transactionTypeCode,null)));
		btn_ok.setOnClickListener(view -> {
				// Only a count above zero is saved. Otherwise the field shows an error and the
				// dialog stays open.
				if(!ValidationHelper.isNullOrEmpty(edt_num_doc.getText().toString().trim()) && Integer.parseInt(edt_num_doc.getText().toString().trim()) > 0){
					int no_doc = Integer.parseInt(edt_num_doc.getText().toString().trim());
					HashMap<String,String> updateDocUploadValue = new HashMap<>();
					String isEnable = isDoccumentUpload? "Y" : "N";
					updateDocUploadValue.put("NoOfDocuments",String.valueOf(no_doc));
					updateDocUploadValue.put("TransactionTypeCode",transactionTypeCode);
					updateDocUploadValue.put("DocumentUploadEnabled",isEnable);
					BL_SAL_Management.updateUploadDocuments(AppSettingsActivity.this,updateDocUploadValue,null);
					dialog.cancel();
				}else{
					edt_num_doc.setError(getResources().getString(R.string.validate_msg_doc));
					edt_num_doc.requestFocus();
					edt_num_doc.getParent().requestChildFocus(edt_num_doc,edt_num_doc);
				}
		});
		btn_cancel.setOnClickListener(view -> {
				dialog.cancel();
		});

		dialog.show();
	}
	private boolean isStart;
	/**
	 * The chosen end is kept in a field because onTimeSetListener is shared by both ends and has
	 * to know which one to update.
	 */
	private void showBusinessPeriod(boolean isStart){
		this.isStart = isStart;
		int hourOfDay = 0;
		int minute = 0;
		if(isStart){
			// The button text must contain a colon, in the form "HH:mm". For example, "09:30"
			// opens the picker at hour 9, minute 30.
			hourOfDay = ValueFormatter.convertToInt(btn_business_period_start.getText().toString().split(":")[0]);
			minute = ValueFormatter.convertToInt(btn_business_period_start.getText().toString().split(":")[1]);
		}else{
			hourOfDay = ValueFormatter.convertToInt(btn_business_period_end.getText().toString().split(":")[0]);
			minute = ValueFormatter.convertToInt(btn_business_period_end.getText().toString().split(":")[1]);
		}
		// The last argument makes the picker use 24-hour format.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				R.style.CustomTimePickerDialogTheme, onTimeSetListener, hourOfDay, minute, true);
		timePickerDialog.show();
	}
}
