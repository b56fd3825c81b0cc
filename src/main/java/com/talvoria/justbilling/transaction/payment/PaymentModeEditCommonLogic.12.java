package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.service_layer.responses.MSwipeReceiptDataResponse;
import com.talvoria.justbilling.service_layer.responses.PaxLibResponse;
import com.talvoria.justbilling.settings.cardreader.ChatController;
import com.talvoria.justbilling.util.BluetoothHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentModeEditCommonLogic {
	private Context context;
	private EditText edtCardNumber, edtCardAmount;
	private EffiaEditText edtChequeAmount;
	private EffiaEditText edtRedeemedAmount;
	private Button btnUpdate;
	private Enumerators.PaymentMode paymentMode;
	private ACC_PaymentMode gatewayPaymentMode;
	private String customerID;
	private String supplierID;
	private BigDecimal totalDueAmount;
	private boolean isCustomerPaymentMode = false;
	private boolean isSupplierPaymentMode = false;
	private boolean isQuickPayment = false;
	private boolean isJoiningDiscountApplied = false;
	private boolean isNewCustomer = false;
	private boolean isGiftRedeem = false;
	private BigDecimal jbgAmount=BigDecimal.ZERO;
	private BigDecimal jbgDiscountAmount=BigDecimal.ZERO;
	boolean fromOrder;
	private ChatController chatController;
	private boolean isMPOSShown;
	private CountDownTimer thawaniTimer;
	private BigDecimal amountEntered;
	private CountDownTimer countDownTimer;
	
	private void onUpdatePaymentMode(EditText editText) {
		String strAmount = editText.getText().toString();
		strAmount = ValueFormatter.convertToEnglishCurrencyValue(context, strAmount);

		if (!ValidationHelper.isNullOrEmpty(strAmount)) {
			// Nova Store builds parse the amount directly instead of through the currency formatter
			BigDecimal amount;
			if (CustomizationHelper.isNovaStoreBuild()){
				amount = new BigDecimal(strAmount);
			}else {
				amount = ValueFormatter.convertToValueFromCurrencyString(context, strAmount);
			}

			if (amount.compareTo(BigDecimal.ZERO) > 0) {

				Intent intent;
				Payment paymentDetails = ObjectHolder.getPaymentDetails(context);

				// The upper-bound check runs only when a positive pending amount exists. A null or
				// zero pending amount lets any positive amount through.
				if (paymentDetails.getPendingAmountWithCredit() != null && paymentDetails.getPendingAmountWithCredit().compareTo(BigDecimal.ZERO) > 0) {

					if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						// On a tablet quick payment the error goes on the card amount field
						// instead of the field that was passed in. The same rule applies to every
						// rejection below.
						if (isQuickPayment && isTablet(context)) {
							edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
							edtCardAmount.requestFocus();
						} else {
							editText.setError(getString(R.string.msg_entered_amount_greater));
							editText.requestFocus();
						}
						// Every rejection path makes the button clickable again, so the user can
						// correct the amount and retry.
						btnUpdate.setClickable(true);
						return;
					}
				}
				//Gateway Paymode
				int paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
				// The stored codes for these two modes contain hyphens, and the PaymentMode lookup
				// by value is given the underscore form. They are rewritten before findByValue.
				String gatewayPayModeStr = gatewayPaymentMode.getPaymentModeCode();
				if(gatewayPayModeStr.equals("G-MONEY")) {
					gatewayPayModeStr="G_MONEY";
				}
				if(gatewayPayModeStr.equals("E-ZWICH")) {
					gatewayPayModeStr="E_ZWICH";
				}
				// The line added is always flagged true with no card details, at the breakup line
				// ID currently held by the payment details.
				ObjectHolder.getPaymentDetails(context).setPaymentBreakup(paymentBreakupLineID, null, amount, Enumerators.PaymentMode.findByValue(gatewayPayModeStr), true, null,null);
				ObjectHolder.setPaymentDetails(paymentDetails);

				//Navigate Back
				intent = new Intent(context, PaymentActivity.class);
				if (isSupplierPaymentMode) {
					intent.putExtra("SUPPLIERID", supplierID);
					intent.putExtra("CLEAR", false);
				} else {
					intent.putExtra("CUSTOMERID", customerID);
					intent.putExtra("CLEAR", false);
				}
				intent.putExtra("TotalDueAmount", totalDueAmount);
				// Order recall extras are added only when coming from an order and the configured
				// delivery methods do not include NONE.
				if(!BL_APP_Management.getInvoiceDeliveryMethods(context,null).contains(Enumerators.InvoiceDeliveryOption.NONE) && fromOrder){
					intent.putExtra("fromOrder",true);
					intent.putExtra("RECALLINVOICE", true);
					intent.putExtra("INVOICEFROMPREVIEW", true);
				}

				UiHelper.startActivityWithFinish((Activity) context, intent);
			} else {
				if (isQuickPayment && isTablet(context)) {
					edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtCardAmount.requestFocus();
				} else {
					editText.setError(getString(R.string.msg_enter_amount_more_than_zero));
					editText.requestFocus();
				}
				btnUpdate.setClickable(true);
			}
		} else {
			if (isQuickPayment && isTablet(context)) {
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			} else {
				editText.setError(getString(R.string.msg_enter_amount));
				editText.requestFocus();
			}
			btnUpdate.setClickable(true);
		}
	}
	private void onUpdateCancel() {
		Intent intent = new Intent(context, PaymentActivity.class);
		// Cancelling always returns with IsMPOSShown false. Customer and supplier payments also
		// keep their ID, and CLEAR false keeps the payment breakup.
		intent.putExtra("IsMPOSShown", false);
		if (isSupplierPaymentMode) {
			intent.putExtra("SUPPLIERID", supplierID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else if (isCustomerPaymentMode) {
			intent.putExtra("CUSTOMERID", customerID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else {
			UiHelper.startActivityWithFinish((Activity) context, intent);
		}
	}

	/**
	 * Builds cash-tender suggestions. The first entry is the exact remaining amount, followed by
	 * that amount rounded up to each denomination. A remaining amount of 37.00 gives 37.00, 38.00,
	 * 40.00, 50.00, 100.00, 500.00 and 2000.00. The round-ups to 10 and 20 also give 40.00 and are
	 * skipped as duplicates.
	 */
	private List<String> getPaymentSuggestions() {
		String strRemainingAmount;
		BigDecimal remainingAmount;

		// Customer and supplier payments measure what is pending against totalDueAmount rather
		// than the cart.
		if (isCustomerPaymentMode || isSupplierPaymentMode) {
			remainingAmount = ObjectHolder.getPaymentDetails(context).getPendingAmount(totalDueAmount);
		} else {
			remainingAmount = ObjectHolder.getPaymentDetails(context).getPendingAmount();
		}

		List<String> paymentSuggestions = new ArrayList<>();
		try {
			strRemainingAmount = remainingAmount.toString();
			paymentSuggestions.add(0, strRemainingAmount);
			double[] roundUpTo = {2, 5, 10, 20, 50, 100, 500, 2000};

			for (double aRoundUpTo : roundUpTo) {
				BigDecimal remainder = remainingAmount.remainder(BigDecimal.valueOf(aRoundUpTo));
				// An amount that is already a multiple of the denomination gives a zero remainder
				// and adds nothing. A zero or negative remaining amount yields only the exact
				// entry.
				if (remainder.compareTo(BigDecimal.ZERO) > 0) {
					remainder = BigDecimal.valueOf(aRoundUpTo).subtract(remainder);
					remainder = remainder.add(remainingAmount);
					String strNumber = String.valueOf(remainder);
					if (!paymentSuggestions.contains(strNumber)) {
						paymentSuggestions.add(remainder.toString());
					}
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return paymentSuggestions;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Payment paymentDetails;
		int paymentBreakupLineID;

		switch (requestCode) {
			// On success the recorded amount is amountEntered, not a value from the result. The
			// last digits typed into edtCardNumber are stored with a card type ID of 0.
			case 103:
				try {
					if (resultCode == Activity.RESULT_OK) {
						String maskedPan = data.getStringExtra("Masked_Pan");
						String cardHolderName = data.getStringExtra("Card_Holder_Name");
						String cardType = data.getStringExtra("Card_Type");
						String AuthCode = data.getStringExtra("Auth_Code");
						String rrnID = data.getStringExtra("RRN");
						String Stan = data.getStringExtra("Stan");
						String Batch_Number = data.getStringExtra("Batch_Number");
						String result = data.getStringExtra("Result");
						String result1 = data.getStringExtra("IS_SUCCESS");
						boolean IS_PIN_ENTERED = data.getBooleanExtra("IS_PIN_ENTERED", false);


						paymentDetails = ObjectHolder.getPaymentDetails(context);
						paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
						ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, edtCardNumber.getText().toString(), amountEntered, Enumerators.PaymentMode.BP50,true, rrnID,0);
						ObjectHolder.setPaymentDetails(paymentDetails);

						//Navigate Back
						navigateToPaymentScreen();
						UiHelper.showMessage(context, "Transaction Successful", 1);

					} else {
						// A failure with an empty Result text shows a generic message instead of a
						// blank dialog.
						if(data!=null && data.getStringExtra("Result").isEmpty()){
							EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title),"Transaction Unsuccessful").show();
						}else
						if(data !=null) {
							EffiaCustomAlertDialog.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title),data.getStringExtra("Result")).show();
						}
					}


				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
			case 106:
				try {
					if (resultCode == Activity.RESULT_OK) {
						// A missing result returns before the payment breakup is touched.
						if(data == null)
							return;

						Log.d("Transaction Success","");
						boolean status = data.getBooleanExtra("status", false);
						String statusMessage = data.getStringExtra("statusMessage");
						// RESULT_OK alone is not success here; the boolean status extra decides
						// whether the card line is recorded.
						if (status == true) {
							String xml = data.getStringExtra("receiptDetail");
							MSwipeReceiptDataResponse response = ObjectHolder.parseMSwipeXMLData(xml);
							paymentDetails = ObjectHolder.getPaymentDetails(context);
							paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
							// The card number, RRN and card type all come from the parsed receipt.
							ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, response.getCARDNO(), amountEntered, Enumerators.PaymentMode.MSWIPE,true, response.getRRNO(),BL_FRM_Management.getCardTypeID(context,response.getCARDTYPE()));
							ObjectHolder.setPaymentDetails(paymentDetails);

							//Navigate Back
							navigateToPaymentScreen();

							UiHelper.showMessage(context, "Transaction Successful", 1);
						} else {
							UiHelper.showMessage(context, ""+statusMessage, 1);
						}
					} else {

						if (data != null) {
							if (data.getStringExtra("statusMessage") != null) {
								UiHelper.showMessage(context, data.getStringExtra("statusMessage"), 1);
							} else {
								UiHelper.showMessage(context, "Transaction Unsuccessful", 1);
							}

						} else {
							UiHelper.showMessage(context, "Transaction Unsuccessful", 1);
						}
					}
				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
			case 104:
				try {
					// This result uses its own codes: 1 means success, not Activity.RESULT_OK.
					if (resultCode == 1) {
						if (data == null)
							return;

						Log.d("Transaction Success", "");
						String rrn = data.getStringExtra("rrn");
						String transaction_id = data.getStringExtra("transaction_id");
						String transaction_time = data.getStringExtra("transaction_time");
						String cardType = data.getStringExtra("card_type");
						String maskedPan = data.getStringExtra("masked_pan");
						// The amount extra is read but the recorded amount is still amountEntered.
						String amount = data.getStringExtra("amount");

						paymentDetails = ObjectHolder.getPaymentDetails(context);
						paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
						ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, maskedPan, amountEntered, Enumerators.PaymentMode.NORRORA,true, rrn,BL_FRM_Management.getCardTypeID(context,cardType));
						ObjectHolder.setPaymentDetails(paymentDetails);

						//Navigate Back
						navigateToPaymentScreen();

						UiHelper.showMessage(context, "Transaction Successful", 1);
					} else if (resultCode == 2 || resultCode == 3) {
						return;
					} else if (resultCode == 4) {
						UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), "Transaction Cancelled").show();
					} else {
						if (data != null) {
							String result1 = data.getStringExtra("error");
							if (result1 != null) {
								UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), result1).show();


							}
						}
					}
				} catch (Exception e) {
					LogHelper.writeLog(e, null);
					UiHelper.showSnackBarMessage(btnUpdate, e.getMessage(), 0,
							Enumerators.MessageType.Error);
				}
				break;
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Below Lollipop the permission result is ignored entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			boolean answer = true;
			switch (requestCode) {
				case 0:
					// One denied permission in request 0 is enough to ask again for camera
					// permission. Other request codes, or an empty grantResults array, leave
					// answer true and go straight to Redirect.
					for (int grantResult : grantResults) {
						if (grantResult != PackageManager.PERMISSION_GRANTED) {
							answer = false;
							break;
						}
					}
					break;
			}
			if (answer) {
				Redirect();
			} else {
				PermissionHelper.checkForCameraPermissions((Activity) context, true);
			}
		}
	}

	public void OnError(String Result){
		LogHelper.writeSyncLog("-", "NovaPay", "responce", Result);

		UiHelper.createSimpleOkErrorDialog(context, context.getResources().getString(R.string.error_title), Result).show();

	}
	public void OnSuccess(String Result) {
		LogHelper.writeSyncLog("-", "NovaPay CIMB", "OnSuccess", Result);

		// The literal success text is removed so that what remains can be parsed as JSON.
		Result=Result.replace("Payment Successful","");
		PaxLibResponse response = new Gson().fromJson(Result, PaxLibResponse.class);
		// A null parse result, such as for empty text, records nothing and stays on this screen.
		if (response != null){
			Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
			int paymentBreakupLineID = paymentDetails.getPaymentBreakupLineID();
			String signature="";
			// The typed digits are stored only when there are exactly four of them; otherwise the
			// card field is saved empty.
			if (!ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4) {
				signature = edtCardNumber.getText().toString();
			}

			ObjectHolder.getPaymentDetails(context).setPaymentModeBreakupForCard(paymentBreakupLineID, signature, amountEntered, Enumerators.PaymentMode.PAXA920, true, response.getRrn(), BL_FRM_Management.getCardTypeID(context,response.getCardType()));
			ObjectHolder.setPaymentDetails(paymentDetails);

			//Navigate Back
			navigateToPaymentScreen();
			UiHelper.showMessage(context, "Transaction Successful", 1);
		}

	}

	/**
	 * Validates the card amount. Customer and supplier payments are capped by the pending amount
	 * of totalDueAmount; all other payments are capped by the pending amount with credit.
	 */
	public boolean isValidAmount() {
		String strAmount = edtCardAmount.getText().toString();
		if (!ValidationHelper.isNullOrEmpty(strAmount)) {
			BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(context, strAmount);
			if (amount.compareTo(BigDecimal.ZERO) > 0) {
				Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
				if (isCustomerPaymentMode || isSupplierPaymentMode) {
					if (paymentDetails.getPendingAmount(totalDueAmount).compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
						edtCardAmount.requestFocus();
						return false;
					} else if (paymentDetails.getPendingAmount(totalDueAmount).compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
						edtCardAmount.requestFocus();
						return false;
					}
					return true;
				} else {
					if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return false;
					} else if (paymentDetails.getPendingAmountWithCredit().compareTo(amount) < 0) {
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return false;
					}
				}
			} else {
				edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
				edtCardAmount.requestFocus();
				return false;
			}
			return true;
		} else {
			edtCardAmount.setError(getString(R.string.msg_enter_amount));
			edtCardAmount.requestFocus();
			return false;
		}
	}

	public String getString(int stringID) {
		return context.getString(stringID);
	}

	/**
	 * Valid only for exactly four characters. Input longer than four fails without an error being
	 * set on the field.
	 */
	public boolean isValidCardNumber() {
		String strCardNumber = edtCardNumber.getText().toString();

		if (!ValidationHelper.isNullOrEmpty(strCardNumber) && strCardNumber.length() == 4) {
			return true;
		} else {
			if (ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString())) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_number));
				edtCardNumber.requestFocus();
			} else if (edtCardNumber.length() < 4) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_last_digits));
				edtCardNumber.requestFocus();
			}
		}
		return false;
	}

	/**
	 * Customer and supplier payments return with their ID and CLEAR false. Other payments carry
	 * the discount and gift state forward instead, with the amounts as 2-decimal strings.
	 */
	public void navigateToPaymentScreen() {
		if (isSupplierPaymentMode) {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("SUPPLIERID", supplierID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else if (isCustomerPaymentMode) {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("CUSTOMERID", customerID);
			intent.putExtra("CLEAR", false);
			UiHelper.startActivityWithFinish((Activity) context, intent);
		} else {
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("IsJoiningDiscountApplied", isJoiningDiscountApplied);
			intent.putExtra("IsNewCustomer", isNewCustomer);
			intent.putExtra("IsGiftRedeem", isGiftRedeem);
			intent.putExtra("Amount", ValueFormatter.convertTo2DecimalString(context, jbgAmount));
			intent.putExtra("DiscountAmount", ValueFormatter.convertTo2DecimalString(context, jbgDiscountAmount));
			intent.putExtra("IsMPOSShown", isMPOSShown);

			UiHelper.startActivityWithFinish((Activity) context, intent);
		}
	}

	public void onResume() {

		JustBillingApplication application= JustBillingApplication.instance();
		application.showOnlyTotalAmountOnSecondDisplay(ObjectHolder.getCart(context).getPayableAmount());
		GoogleAnalyticsHelper.sendCurrentScreenViewToFA((Activity)context, Enumerators.AnalyticsScreenName.PaymentModeEdit.getValue());
		SYS_ApplicationPreference sysAppPreference  = BL_APP_Management.getSYSAppPreference(context,"ParameterCode = 'BT_Novapay'",null);
		if(sysAppPreference!=null)
		{
			// The chat service starts only when that preference is set to "Y" and the controller
			// reports state 0.
			if(sysAppPreference.getParameterValue() !=null && sysAppPreference.getParameterValue().equals("Y"))
			{
				if(chatController!=null && chatController.getState() == 0) {
					// Start the Bluetooth chat services
					chatController.start();
				}
			}
		}
	}

	public void onDestroy() {
		if(paymentMode!=null) {
			// In card mode the Bluetooth connection is closed and the card timeout stopped so
			// neither outlives the screen.
			if (paymentMode.getValue().equals("CARD")) {
				BluetoothHelper bh = new BluetoothHelper();
				bh.closeConnection();
				stopTimer();
			}
		}

		if(chatController!=null)
			chatController.stop();

		if (thawaniTimer!=null)thawaniTimer.cancel ();

	}

	private void setMandatoryFields() {
		EffiaEditText[] editTexts;

		editTexts = new EffiaEditText[]{edtChequeAmount};
		ViewHelper.setMandatoryColor(editTexts);
		editTexts = new EffiaEditText[]{edtRedeemedAmount};
		ViewHelper.setMandatoryColor(editTexts);
	}

	private void startTimer(final ProgressDialog progressDialog,final BluetoothHelper bluetoothHelper) {
		// Gives a card reader transaction 45 seconds. The one-second ticks do nothing.
		countDownTimer = new CountDownTimer(45000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				Log.d("BP5000","TIME_OUT");
				// On timeout the connection is closed first. The message and dialog dismissal
				// happen only if the dialog is still showing, so a transaction that already
				// finished gets no late timeout message.
				if (bluetoothHelper!=null) {
					bluetoothHelper.closeConnection();
				}
				if (progressDialog!=null && progressDialog.isShowing()) {
					UiHelper.showMessage(context, "TIME OUT", 1);
						UiHelper.hideLoading((Activity) context, progressDialog);
						}
			}
		}.start();
	}

	private void stopTimer() {
		if (countDownTimer !=null) {
			countDownTimer.cancel();
		}
	}
}
