package com.talvoria.justbilling.transaction.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Shared handling for editing a payment mode. It validates the entered cash or card amount,
 * records it as a payment breakup and moves on to the payment screen with the mode's extras.
 */
public class PaymentModeEditCommonLogic {
	String salesOrderNo;
boolean fromOrder;
String from;

	/**
	 * Screens in the xlarge or large size bucket count as tablets, and small or normal screens do
	 * not. Only the size bits of screenLayout are compared.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	PaymentModeEditListener listener;

	private void onUpdateCashMode(){
		String enteredAmount = edtTenderedAmount.getText().toString();
		String convertedEngVal = ValueFormatter.convertToEnglishCurrencyValue(context, enteredAmount);
		if(!ValidationHelper.isNullOrEmpty(convertedEngVal)){
			BigDecimal enteredTenderedAmt;
			// Nova store builds with Bahasa currency formatting parse the converted text directly.
			// All other builds go through the currency-string parser.
			if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){
				enteredTenderedAmt = new BigDecimal(convertedEngVal);
			}else{
				enteredTenderedAmt = ValueFormatter.convertToValueFromCurrencyString(context,convertedEngVal);
			}
			if(enteredTenderedAmt.compareTo(BigDecimal.ZERO) > 0){
				BigDecimal amount = new BigDecimal(0);
				// Customer and supplier payments are checked against the running due held here.
				// All other payments use the pending amount of the shared payment details.
				if(isCustomerPaymentMode || isSupplierPaymentMode){
					amount = totalDueAmount;
				}else {
					amount = ObjectHolder.getPaymentDetails(context).getPendingAmount();
				}
				// Only an amount strictly above the due opens the change dialog, and no breakup is
				// written on that path until the change is confirmed. compareTo ignores scale, so
				// 10.0 and 10.00 count as equal and skip the dialog.
				if(enteredTenderedAmt.compareTo(amount) == 1){
					showALertofreturn(enteredTenderedAmt,(amount));
				}else{
					// Disabling the button before the breakup is written keeps a second tap from
					// adding another cash line.
					btnUpdate.setEnabled(false);
					Payment payment = ObjectHolder.getPaymentDetails(context);
					int id = payment.getPaymentBreakupLineID();
					ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,enteredTenderedAmt,
							Enumerators.PaymentMode.CASH,true,null,null);
					// The reduced due travels to the next screen as the TotalDueAmount extra, so
					// it must be updated before the intents below are built.
					totalDueAmount = totalDueAmount.subtract(enteredTenderedAmt);
					ObjectHolder.setPaymentDetails(payment);

					if(isSupplierPaymentMode){
						Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
						paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("CLEAR",false);
						paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
						UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
					}else if(isCustomerPaymentMode){
						Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
						paymentScreenIntent.putExtra("CUSTOMERID",customerID);
						paymentScreenIntent.putExtra("CLEAR",false);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
						UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
					}else {
                       Intent paymentScreenIntent;
						// On a tablet with the landscape balance view showing, the intent has no
						// target class. It is handed to the listener, which replaces starting a
						// new activity.
						if(isTablet(context)&& tvBalanceDueForLand.getVisibility() == View.VISIBLE){
							 paymentScreenIntent = new Intent();
						}else{
							paymentScreenIntent = new Intent(context,PaymentActivity.class);
						}
						paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
						paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
						paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
						paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
						paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
						paymentScreenIntent.putExtra("isfrom",true);
						paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
						// The recall flags are added only for order payments and only when the
						// configured delivery methods exclude NONE.
						if(!BL_APP_Management.getInvoiceDeliveryMethods(context, null)
								.contains(Enumerators.InvoiceDeliveryOption.NONE)) {
							if (fromOrder == true) {
								paymentScreenIntent.putExtra("RECALLINVOICE", true);
								paymentScreenIntent.putExtra("INVOICEFROMPREVIEW", true);
							}
						}
						// Needs the same tablet and visibility test as above, because an intent
						// without a target must not reach startActivityWithFinish through this
						// branch.
						if(isTablet(context) && listener!=null && tvBalanceDueForLand.getVisibility() == View.VISIBLE){
                            listener.onEnterClick(paymentScreenIntent);
                        }else {
							UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
						}
					}
				}
			}else {
				// In quick payment on a tablet, the amount errors are shown on the card amount
				// field instead of the tendered field.
				if(isQuickPayment && isTablet(context)) {
					edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtCardAmount.requestFocus();
				}else {
					edtTenderedAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
					edtTenderedAmount.requestFocus();
				}
			}
		}else {
			if(isQuickPayment && isTablet(context)) {
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			}else {
				edtTenderedAmount.setError(getString(R.string.msg_enter_amount));
				edtTenderedAmount.requestFocus();
			}
		}
	}

	private void showALertofreturn(final  BigDecimal enteredTenderedAmt, final BigDecimal dueAmt){
		EffiaCustomAlertDialog.showCustomAlertDialog(context, R.layout.dialog_invoice_cleared,
				true, (dialogView, dialog) -> {
					// Not cancelable, so the only way forward is confirming the change.
					dialog.setCancelable(false);
					Cart cart  = ObjectHolder.getPaymentDetails(context).getCart();
					TextView tvCurrencySymbol = (TextView) dialogView.findViewById(R.id.tvCurrencySymbol);
					TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
					TextView tvItemsCount = (TextView) dialogView.findViewById(R.id.tvItemsCount);
					TextView tvTotalAmount = (TextView) dialogView.findViewById(R.id.tvTotal);
					TextView tvPaidAmt = (TextView) dialogView.findViewById(R.id.tvPaidAmount);
					TextView tvReturnAmt = (TextView) dialogView.findViewById(R.id.tvReturnAmount);
					LinearLayout llPayments = (LinearLayout) dialogView.findViewById(R.id.llPayments);
					LinearLayout llChangeProcessed = (LinearLayout) dialogView.findViewById(R.id.llChangeProcessed);
					RecyclerView rvPayments = (RecyclerView) dialogView.findViewById(R.id.rvPayments);
					RelativeLayout rlPaidLayout = (RelativeLayout) dialogView.findViewById(R.id.rlPaidLayout);
					RelativeLayout rlItems = (RelativeLayout) dialogView.findViewById(R.id.rlItemsView);
					TextView tvReturnLabel = (TextView) dialogView.findViewById(R.id.tvReturnLabel);
					TextView tvChange = (TextView) dialogView.findViewById(R.id.tvChange);
					if(Enumerators.TransactionType.OPR_EXPENSE.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())){
						tvHeader.setText(R.string.expense_cleared);
					}
					if(Enumerators.TransactionType.OPR_EXPENSE.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())) {
						tvReturnLabel.setText(R.string.returned_amt);
						tvChange.setText(R.string.change_collected);
					}else if(ObjectHolder.getCart(context).getBillingScreenMode() ==  Enumerators.BillingScreenMode.PURCHASEINVOICE ||
							Enumerators.TransactionType.ADVANCE_PAID.getValue().equalsIgnoreCase(ObjectHolder.getPaymentDetails(context).getTransactionType())){
						tvReturnLabel.setText(R.string.return_to_supplier);
						tvChange.setText(R.string.change_collected);

					}
					final String FinalCurrencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
					String currencyCode = "";
					// A stored currency code of "-1" is shown with the INR symbol. Any other
					// value, including empty, is passed on unchanged.
					if(!ValidationHelper.isNullOrEmpty(FinalCurrencyCode) && FinalCurrencyCode!= null &&
							FinalCurrencyCode.equals("-1")){
						currencyCode = "INR";
					}else
						currencyCode = FinalCurrencyCode;
					tvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context,currencyCode,null));
					tvTotalAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,dueAmt)));
					int cartItems = cart.getAllCartItems().size();
					// The items row is hidden for an empty cart, but the count is still set, to 0.
					if(cartItems>0){
						rlItems.setVisibility(View.VISIBLE);
					}else{
						rlItems.setVisibility(View.GONE);
					}
					tvItemsCount.setText(cartItems+"");
					ArrayList<PaymentBreakup> paymentBreakupList = ObjectHolder.getPaymentDetails(context).getPaymentBreakup();
					ArrayList<PaymentBreakup> paymentBreakupArrayList = new ArrayList<>();
					if(paymentBreakupList != null && !paymentBreakupList.isEmpty()) {
						for (int i = 0; i < paymentBreakupList.size(); i++) {
							paymentBreakupArrayList.add(paymentBreakupList.get(i));
						}
					}
					// The dialog lists the existing breakups plus one cash line for the whole
					// tendered amount. This line is only for display and is not stored in the
					// payment.
					PaymentBreakup paymentBreakup = new PaymentBreakup(Enumerators.PaymentMode.CASH);

					paymentBreakup.setAmount(enteredTenderedAmt);
					paymentBreakupArrayList.add(paymentBreakup);
					dialog.setOnCancelListener(dialogInterface -> dialogInterface.dismiss());
					if(!paymentBreakupArrayList.isEmpty()){
						PaymentBreakupAdapter adapter = new PaymentBreakupAdapter(paymentBreakupArrayList,context,dialog);
						LinearLayoutManager layoutManager = new LinearLayoutManager(context);
						layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
						rvPayments.setLayoutManager(layoutManager);
						rvPayments.setAdapter(adapter);
						BigDecimal paidAmount  = new BigDecimal(0);
						// Lines with a currency code and a positive rate are converted before
						// summing. For example, 10 at rate 3.5 adds 35. Lines without a code, or
						// with a rate of zero or below, are added as they are.
						for(int i = 0; i < paymentBreakupArrayList.size(); i++){
							PaymentBreakup paymentBreak = paymentBreakupArrayList.get(i);
							if(!ValidationHelper.isNullOrEmpty(paymentBreak.getCurrencyCode())) {
								if(paymentBreak.getCurrencyRate() > 0){
									BigDecimal currencyRatePay = BigDecimal.valueOf(paymentBreak.getCurrencyRate());
									BigDecimal currencyPay = paymentBreak.getAmount().multiply(currencyRatePay);
									paidAmount = paidAmount.add(currencyPay);
								}else {
									paidAmount = paidAmount.add(paymentBreak.getAmount());
								}
							}else
								paidAmount = paidAmount.add(paymentBreak.getAmount());
						}
						tvPaidAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,paidAmount)));
					}else {
						llPayments.setVisibility(View.GONE);
						rlPaidLayout.setVisibility(View.GONE);
					}
					// Change is tendered minus due. For example, tendered 500 against a due of 420
					// shows 80.
					tvReturnAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.
							convertToCurrencyString(context,
									enteredTenderedAmt.subtract(dueAmt))));
					llChangeProcessed.setOnClickListener(v -> {
						btnUpdate.setEnabled(false);
						Payment payment = ObjectHolder.getPaymentDetails(context);
						int id = payment.getPaymentBreakupLineID();
						// Records the smaller of the tendered amount and the outstanding due, so
						// the change is never booked as a payment. A tendered amount equal to or
						// above the due records the due.
						if(enteredTenderedAmt.compareTo(totalDueAmount) == -1){
							ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,enteredTenderedAmt,
									Enumerators.PaymentMode.CASH,true,null,null);
						}else {
							ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,null,totalDueAmount,
									Enumerators.PaymentMode.CASH,true,null,null);
						}
						// Subtracts the full tendered amount, not the recorded one, so the due
						// handed on can go below zero. For example, due 420 and tendered 500 give
						// -80.
						totalDueAmount = totalDueAmount.subtract(enteredTenderedAmt);
						ObjectHolder.setPaymentDetails(payment);
						if(isSupplierPaymentMode){
							Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
							paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
							paymentScreenIntent.putExtra("from",from);
							paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
							paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("CLEAR",false);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
							UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
						}else if(isCustomerPaymentMode){
							Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
							paymentScreenIntent.putExtra("CUSTOMERID",customerID);
							paymentScreenIntent.putExtra("CLEAR",false);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("from",from);
							paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
							paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("TotalDueAmount",totalDueAmount);
							UiHelper.startActivityWithFinish((Activity)context, paymentScreenIntent);
						}else {
							Intent paymentScreenIntent;
							// In the change path every tablet gets an intent without a target. The
							// listener receives it only when one is set.
							if(isTablet(context)){
								paymentScreenIntent = new Intent();
							}else{
								paymentScreenIntent = new Intent(context,PaymentActivity.class);
							}
							paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
							paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
							paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
							paymentScreenIntent.putExtra("ExcessAmountContinue",true);
							paymentScreenIntent.putExtra("from",from);
						paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
						paymentScreenIntent.putExtra("fromOrder",fromOrder);
							paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
							paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
							if(isTablet(context) && listener!=null) {
								listener.onEnterClick(paymentScreenIntent);
							}
							else {
                                UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
							}

						}
						dialog.dismiss();
					});
					// Limit the payments list to a quarter of the screen height
					rvPayments.post(() -> {
						rvPayments.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
						int max = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.25);
						int actual = rvPayments.getMeasuredHeight() < max ? rvPayments.getMeasuredHeight() : max;
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvPayments.getLayoutParams();
						layoutParams.height = actual;
						layoutParams.gravity = Gravity.CENTER;
						rvPayments.setLayoutParams(layoutParams);
					});

					dialog.show();
				});
	}

	private void onUpdateCardMode()
	{
		// Dispatches on the spinner's value. Any value not listed falls back to manual card entry.
		switch (((SpinnerData)spinnerPaymentModes.getSelectedItem()).getValue()) {
			case "NORRORA":
				doPaymentWithNorroRa();
				break;
			case "MSWIPE":
				doPaymentWithMSwipe();
				break;
			case "BP50":
			    doPaymentWithBP50();
				break;
			case "PAXA920":
                doPaymentWithPaxA920(1);
				break;
			case "BP5000":
				// The prepaid radio button decides the BP5000 flow.
				doPaymentWithBP5000(rgbPrepCard.isChecked());
				break;
			case "CIMB":
				doPaymentWithPaxA920(2);
				break;
			case "BT_Novapay":
				doPaymentWithPaxA920CIMB();
				break;
			default:
				doPaymentWithCard();
		}
	}

	private void doPaymentWithCard()
	{
		String enteredAmount = edtCardAmount.getText().toString();
		String convertedEngVal = ValueFormatter.convertToEnglishCurrencyValue(context, enteredAmount);
		// The card number must be exactly four characters with no decimal point. Empty or
		// unparsable amounts fail here as well.
		if(!ValidationHelper.isNullOrEmpty(convertedEngVal) && !ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString()) && edtCardNumber.getText().toString().length() == 4 &&
				!edtCardNumber.getText().toString().contains(".")){

			BigDecimal enteredTenderedAmt;
			if(CustomizationHelper.isNovaStoreBuild() && ValueFormatter.isDeviceCurrencyFormatIsBahasaLang(context)){
				enteredTenderedAmt = new BigDecimal(convertedEngVal);
			}else{
				enteredTenderedAmt = ValueFormatter.convertToValueFromCurrencyString(context,convertedEngVal);
			}
			if(enteredTenderedAmt.compareTo(BigDecimal.ZERO) > 0) {
				Payment payment = ObjectHolder.getPaymentDetails(context);
                // Card payments above the pending amount are rejected outright, unlike cash, where
                // an excess opens the change dialog. Customer and supplier modes measure pending
                // against the running due. The other modes use the pending amount that includes
                // credit.
                if(isCustomerPaymentMode || isSupplierPaymentMode) {
                    if (payment.getPendingAmount(totalDueAmount).compareTo(enteredTenderedAmt) < 0) {
                        edtCardAmount.setError(getString(R.string.msg_entered_due_greater));
                        edtCardAmount.requestFocus();
                        return;
                    }
                }else {
                    if(payment.getPendingAmountWithCredit().compareTo(enteredTenderedAmt) <0){
						edtCardAmount.setError(getString(R.string.msg_entered_amount_greater));
						edtCardAmount.requestFocus();
						return;
					}
                }
				// Stores the four-character card number with the amount on the current breakup
				// line. The payment is then written back to the holder.
				int id = payment.getPaymentBreakupLineID();
				ObjectHolder.getPaymentDetails(context).setPaymentBreakup(id,edtCardNumber.getText().toString(),
						enteredTenderedAmt, Enumerators.PaymentMode.CARD,true,null,null);
				ObjectHolder.setPaymentDetails(payment);
				if(isSupplierPaymentMode) {
					Intent paymentScreenIntent = new Intent(context, PaymentActivity.class);
					paymentScreenIntent.putExtra("SUPPLIERID",supplierID);
					paymentScreenIntent.putExtra("CLEAR",false);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
				}else if(isCustomerPaymentMode){
					Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
					paymentScreenIntent.putExtra("CUSTOMERID",customerID);
					paymentScreenIntent.putExtra("CLEAR",false);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					UiHelper.startActivityWithFinish((Activity) context, paymentScreenIntent);
				}else {
					Intent paymentScreenIntent = new Intent(context,PaymentActivity.class);
					paymentScreenIntent.putExtra("IsJoiningDiscountApplied",isJoiningDiscountApplied);
					paymentScreenIntent.putExtra("IsNewCustomer",isNewCustomer);
					paymentScreenIntent.putExtra("IsGiftRedeem",isGiftRedeem);
					paymentScreenIntent.putExtra("from",from);
					paymentScreenIntent.putExtra("salesOrderNo",salesOrderNo);
					paymentScreenIntent.putExtra("fromOrder",fromOrder);
					paymentScreenIntent.putExtra("Amount",ValueFormatter.convertTo2DecimalString(context,jbgAmount));
					paymentScreenIntent.putExtra("DiscountAmount",ValueFormatter.convertTo2DecimalString(context,jbgDiscountAmount));
					paymentScreenIntent.putExtra("IsMPOSShown",isMPOSShown);
					paymentScreenIntent.putExtra("isfrom",true);
					UiHelper.startActivityWithFinish((Activity)context,paymentScreenIntent);
				}
			}else{
				edtCardAmount.setError(getString(R.string.msg_enter_amount_more_than_zero));
				edtCardAmount.requestFocus();
			}
		}else{
			// Reports only the first failing check, in the same order as the combined condition
			// above.
			if(ValidationHelper.isNullOrEmpty(convertedEngVal)){
				edtCardAmount.setError(getString(R.string.msg_enter_amount));
				edtCardAmount.requestFocus();
			}else if(ValidationHelper.isNullOrEmpty(edtCardNumber.getText().toString())){
				edtCardNumber.setError(getString(R.string.msg_enter_card_number));
				edtCardNumber.requestFocus();
			}else if(edtCardNumber.length() <4) {
				edtCardNumber.setError(getString(R.string.msg_enter_card_last_digits));
				edtCardNumber.requestFocus();
			}else if(edtCardNumber.getText().toString().contains(".")){
				edtCardNumber.setError(getString(R.string.msg_enter_card_valid_digits));
				edtCardNumber.requestFocus();
			}
		}
	}

    private boolean isCustomerPaymentMode = false;
    private boolean isSupplierPaymentMode = false;



	private boolean isJoiningDiscountApplied = false;
	private boolean isNewCustomer = false;
	private boolean isGiftRedeem = false;
	/**
	 * Has no initial value. It is read by the customer and supplier paths and, on confirming
	 * change, by every path.
	 */
	private BigDecimal totalDueAmount;
	private String customerID;


	private String supplierID;
	private boolean isMPOSShown;

    private RadioButton rgbPrepCard;

	/**
	 * Forwarded as two-decimal strings to the next payment screen. Both default to zero.
	 */
	private BigDecimal jbgAmount = BigDecimal.ZERO;
	private BigDecimal jbgDiscountAmount = BigDecimal.ZERO;
	private boolean isQuickPayment = false;
    private Context context;
	private EditText edtTenderedAmount;
    public TextView tvBalanceDueForLand;
    private Button btnUpdate;
    private EffiaCustomSpinner spinnerPaymentModes;
    private EditText edtCardAmount;
    private EditText edtCardNumber;

}
