package com.talvoria.justbilling.transaction.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CustomerPaymentTask;
import com.talvoria.justbilling.async_tasks.StoreExpenseAsync;
import com.talvoria.justbilling.async_tasks.SupplierPaymentTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.redeem_otp_popup.RedeemOTPActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.interfaces.OnPaxPOSTransactionListerner;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The payment screen. It lists the active payment modes and the payment breakups already entered
 * in the Payment held by ObjectHolder. A tap on a mode opens PaymentModeEditPortrait, whose
 * PaymentModeEditCommonLogic writes the line and reopens this screen with the flow's extras. Once
 * nothing is pending, Pay stores the document (sales or purchase invoice, expense, or a customer or
 * supplier due payment) and goes on to the preview.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentModeEditListener, OnPaxPOSTransactionListerner {

    /** Last amount typed in the edit sheet, kept by PaymentModeEditCommonLogic. */
    public boolean isAlreadyAmountbinded = false;
    public String previousEdittextamount = "";
    /** Last card number typed in the edit sheet, kept by PaymentModeEditCommonLogic. */
    public boolean isAlreadyCardNumBinded = false;
    public String previousCardNumberEntered = "";
    /** While true, grid taps on payment modes are ignored. */
    public boolean isBlurred = false;
    /** Landscape balance label read by PaymentModeEditCommonLogic; hidden on this layout. */
    public TextView tvBalanceDueForLand;
    public PaymentModesRecyclerAdapter paymentModesRecyclerAdapter;

    private TextView tvBalanceDue;
    private RecyclerView rvPaymentBreakups;
    private Button btnPay;
    private PaymentModeEditPortrait paymentModeEditPortrait;

    private String customerID;
    private String supplierID;
    private BigDecimal totalDueAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        tvBalanceDue = findViewById(R.id.tvBalanceDue);
        tvBalanceDueForLand = findViewById(R.id.tvBalanceDueForLand);
        rvPaymentBreakups = findViewById(R.id.rvPaymentBreakups);
        btnPay = findViewById(R.id.btnPay);
        RecyclerView rvPaymentModes = findViewById(R.id.rvPaymentModes);

        processIntent(getIntent());

        ArrayList<ACC_PaymentMode> paymentModes = DynamicControlHelper.generatePaymentModes(this);
        if (paymentModes == null) {
            paymentModes = new ArrayList<>();
            UiHelper.showMessage(this, getString(R.string.no_payment_mode_active), 1);
        }
        // On a tablet the modes are list rows: a tapped row is the selected one that the edit sheet's OK asks for.
        paymentModesRecyclerAdapter = new PaymentModesRecyclerAdapter(paymentModes, this, !UiHelper.isTablet(this));
        rvPaymentModes.setLayoutManager(new GridLayoutManager(this, 3));
        rvPaymentModes.setAdapter(paymentModesRecyclerAdapter);
        rvPaymentBreakups.setLayoutManager(new LinearLayoutManager(this));

        btnPay.setOnClickListener(v -> processPayment());
        refreshPayment();
    }

    /**
     * CLEAR starts a new cart and payment for a customer or supplier due payment. The whole due
     * comes from the customer or supplier the same way their masters test it; the TotalDueAmount
     * the edit sheet hands back is already less its own line, so it is not the whole due.
     */
    private void processIntent(Intent intent) {
        customerID = intent.getStringExtra("CUSTOMERID");
        supplierID = intent.getStringExtra("SUPPLIERID");
        if (intent.getBooleanExtra("CLEAR", false)) {
            ObjectHolder.clearCart(this);
        }
        if (!ValidationHelper.isNullOrEmpty(customerID)) {
            VU_CRM_Customer customer = BL_CRM_Management.getCustomerDetails(this, customerID);
            VU_CRM_CustomerPaymentHistory history = BL_CRM_Management.getVUCustomerPaymentHistory("CustomerID", customerID, null);
            if (JustBillingApplication.getJbContext().isCloud() && customer != null) {
                totalDueAmount = customer.getCurrentDue();
            } else if (history != null) {
                totalDueAmount = history.getTotalDueAmount();
            }
        } else if (!ValidationHelper.isNullOrEmpty(supplierID)) {
            PUR_Supplier supplier = BL_PUR_Management.getSupplier("SupplierID", supplierID, null);
            if (supplier != null) {
                totalDueAmount = supplier.getCurrentDue();
            }
        }
    }

    private boolean isCustomerPayment() {
        return !ValidationHelper.isNullOrEmpty(customerID);
    }

    private boolean isSupplierPayment() {
        return !ValidationHelper.isNullOrEmpty(supplierID);
    }

    /** What is left to pay; on-account lines count as paid for a sale. */
    private BigDecimal getPendingAmount() {
        Payment payment = ObjectHolder.getPaymentDetails(this);
        return (isCustomerPayment() || isSupplierPayment()) && totalDueAmount != null
                ? payment.getPendingAmount(totalDueAmount) : payment.getPendingAmountWithCredit();
    }

    /** Redraws the balance and the breakup list from the held payment. */
    private void refreshPayment() {
        String balance = getString(R.string.balance_due) + " " + ValueFormatter.convertToCurrencyString(this, getPendingAmount());
        tvBalanceDue.setText(balance);
        tvBalanceDueForLand.setText(balance);
        rvPaymentBreakups.setAdapter(new PaymentBreakupAdapter(ObjectHolder.getPaymentDetails(this).getPaymentBreakup(), this, null));
    }

    /**
     * Opens the edit sheet for the tapped mode. The flow's extras travel as its arguments under
     * the names PaymentModeEditCommonLogic reads. On account takes the whole pending amount as one
     * unpaid line.
     */
    public void processPaymentTypeClick(View view, ACC_PaymentMode paymentMode) {
        String code = paymentMode.getPaymentModeCode();
        if (Enumerators.PaymentMode.ONACCOUNT.getValue().equals(code)) {
            Payment payment = ObjectHolder.getPaymentDetails(this);
            BigDecimal pending = getPendingAmount();
            if (pending.compareTo(BigDecimal.ZERO) > 0) {
                payment.setPaymentBreakup(payment.getPaymentBreakupLineID(), null, pending, Enumerators.PaymentMode.ONACCOUNT, true, null, null);
                refreshPayment();
            }
            return;
        }
        if ("GATEWAY".equals(code)) {
            code = Enumerators.PaymentMode.WALLET.getValue();
        } else if ("BANK".equals(code)) {
            code = Enumerators.PaymentMode.BANK.getValue();
        }
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString("MODE", code);
        args.putString("from", intent.getStringExtra("from"));
        args.putString("salesOrderNo", intent.getStringExtra("salesOrderNo"));
        args.putBoolean("fromOrder", intent.getBooleanExtra("fromOrder", false));
        args.putBoolean("isPaymentTypeClicked", true);
        args.putBoolean("IsCustomerPaymentMode", isCustomerPayment());
        args.putBoolean("IsSupplierPaymentMode", isSupplierPayment());
        // A sale's due is what is left of the cart, which the change dialog books at most.
        args.putString("TotalDueAmount", (totalDueAmount != null ? totalDueAmount
                : ObjectHolder.getPaymentDetails(this).getPendingAmount()).toPlainString());
        args.putString("CUSTOMERID", customerID);
        args.putString("SUPPLIERID", supplierID);
        args.putString("JBGAmount", intent.getStringExtra("Amount"));
        args.putString("JBGDiscountAmount", intent.getStringExtra("DiscountAmount"));
        args.putBoolean("IsGiftRedeem", intent.getBooleanExtra("IsGiftRedeem", false));
        args.putBoolean("IsJoiningDiscountApplied", intent.getBooleanExtra("IsJoiningDiscountApplied", false));
        args.putBoolean("IsNewCustomer", intent.getBooleanExtra("IsNewCustomer", false));
        args.putBoolean("IsMPOSShown", intent.getBooleanExtra("IsMPOSShown", false));
        args.putString("CustomerMObile", intent.getStringExtra("CustomerMobile"));

        paymentModeEditPortrait = PaymentModeEditPortrait.newInstance();
        paymentModeEditPortrait.setArguments(args);
        paymentModeEditPortrait.show(getSupportFragmentManager(), "PaymentModeEdit");
    }

    /** Deletes a breakup line from the excess-amount dialog of the edit sheet. */
    public void processDeletePaymentBreakup(int position, AlertDialog alertDialog) {
        ObjectHolder.getPaymentDetails(this).removePaymentBreakup(this, position);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        refreshPayment();
    }

    /** Stores the document once nothing is pending. */
    private void processPayment() {
        Payment payment = ObjectHolder.getPaymentDetails(this);
        if (getPendingAmount().compareTo(BigDecimal.ZERO) > 0 && !isCustomerPayment() && !isSupplierPayment()) {
            UiHelper.showMessage(this, getString(R.string.payment_pending), 1);
            return;
        }
        if (payment.getPaymentBreakup().isEmpty()) {
            UiHelper.showMessage(this, getString(R.string.msg_no_payment_selected), 1);
            return;
        }
        btnPay.setEnabled(false);
        if (isCustomerPayment() && !JustBillingApplication.getJbContext().isCloud()) {
            afterPaymentPaid(null, BL_SAL_Management.storeCustomerDuePayment(this, customerID, payment));
        } else if (isCustomerPayment()) {
            new CustomerPaymentTask(this, BL_CRM_Management.getCustomerDetails(this, customerID).getWebCustomerID(), payment).execute();
        } else if (isSupplierPayment()) {
            new SupplierPaymentTask(this, BL_PUR_Management.getSupplier("SupplierID", supplierID, null).getWebSupplierID(), payment).execute();
        } else if (Enumerators.TransactionType.OPR_EXPENSE.getValue().equals(payment.getTransactionType())) {
            new StoreExpenseAsync(payment, this, this).execute();
        } else if (Enumerators.BillingScreenMode.PURCHASEINVOICE.equals(payment.getCart().getBillingScreenMode())) {
            showPreview(payment.processPurchaseInvoice(this, payment), Enumerators.BillingScreenMode.PURCHASEINVOICE.getValue());
        } else {
            // The change sheet books the due on its cash line and hands the change on as a negative
            // TotalDueAmount: the line goes to the store with what was tendered (the store books the due).
            BigDecimal change = (BigDecimal) getIntent().getSerializableExtra("TotalDueAmount");
            if (getIntent().getBooleanExtra("ExcessAmountContinue", false) && change != null && change.signum() < 0) {
                PaymentBreakup cash = payment.getPaymentBreakup().get(payment.getPaymentBreakup().size() - 1);
                if (cash.getPaymentMode() == Enumerators.PaymentMode.CASH) cash.setAmount(cash.getAmount().subtract(change));
                getIntent().removeExtra("ExcessAmountContinue");
            }
            showPreview(payment.processInvoice(this), Enumerators.BillingScreenMode.SALESINVOICE.getValue());
        }
    }

    private void showPreview(String documentNo, String screenMode) {
        if (ValidationHelper.isNullOrEmpty(documentNo)) {
            btnPay.setEnabled(true);
            UiHelper.showMessage(this, getString(R.string.payment_not_processed), 1);
            return;
        }
        if (!Enumerators.TransactionType.OPR_EXPENSE.getValue().equals(screenMode)) {
            // The stored sale or purchase is delivered (print, e-mail, SMS by the delivery settings) before its
            // preview opens, as the other saves do; the expense preview delivers the expense itself.
            ObjectHolder.getBillHelper(this).deliverBill(ObjectHolder.getPaymentDetails(this),
                    getIntent().getBooleanExtra("IsGiftRedeem", false), this, true);
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("screenMode", screenMode);
        intent.putExtra("INVOICENO", documentNo);
        intent.putExtra("RECALLFROM", "");
        intent.putExtra("INVOICENOCreated", "");
        UiHelper.startActivityWithFinish(this, intent);
    }

    /**
     * With redeem OTP on, the loyalty sheet hands over here: the customer confirms the redeem
     * with the code sent to their mobile, and RedeemOTPActivity books the line and returns.
     */
    public void onProcessPaymentClickAfterOTP() {
        CRM_Customer customer = ObjectHolder.getCart(this).getObjCustomer();
        Intent intent = new Intent(this, RedeemOTPActivity.class);
        if (customer != null) {
            intent.putExtra("MOBILE_NUMBER", customer.getMobile());
            intent.putExtra("CUSTOMER_NAME", customer.getFirstName());
        }
        UiHelper.startActivityWithFinish(this, intent);
    }

    /** Called by StoreExpenseAsync with the stored expense's key, or null. */
    public void showExpensePreview(String invoiceID) {
        showPreview(invoiceID, Enumerators.TransactionType.OPR_EXPENSE.getValue());
    }

    /**
     * Called by CustomerPaymentTask with the back office's answer, by DataSyncTask with null and
     * isSynced once a sync from this screen has finished, and with whether a due payment was
     * booked on an install that is not cloud.
     */
    public void afterPaymentPaid(MethodReturn result, boolean isSynced) {
        if (isSynced || (result != null && result.getIsSuccess())) {
            UiHelper.showMessage(this, getString(R.string.msg_pay_success), 1);
            setResult(RESULT_OK);
            finish();
        } else {
            btnPay.setEnabled(true);
            UiHelper.showMessage(this, result != null && !ValidationHelper.isNullOrEmpty(result.getMessage())
                    ? result.getMessage() : getString(R.string.payment_not_processed), 1);
        }
    }

    /** Called by SupplierPaymentTask with the back office's answer. */
    public void afterSupplierPaymentPaid(MethodReturn result, boolean isSynced) {
        afterPaymentPaid(result, isSynced);
    }

    /**
     * On a tablet with the landscape balance showing, the edit logic hands its result here
     * instead of reopening the screen.
     */
    @Override
    public void onEnterClick(Intent resultIntent) {
        if (paymentModeEditPortrait != null && paymentModeEditPortrait.isAdded()) {
            paymentModeEditPortrait.dismissAllowingStateLoss();
        }
        refreshPayment();
    }

    /** PAX replies arrive through ClsMiddleWare at this activity and go to the edit logic. */
    @Override
    public void OnSuccess(String result) {
        if (paymentModeEditPortrait != null) {
            paymentModeEditPortrait.OnSuccess(result);
        }
    }

    @Override
    public void OnError(String response) {
        if (paymentModeEditPortrait != null) {
            paymentModeEditPortrait.OnError(response);
        }
    }

    /**
     * The edit logic starts the card terminals (103 BP50, 104 NorroRa, 106 MSwipe) from this
     * activity, so their results come here and are handed to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (paymentModeEditPortrait != null && paymentModeEditPortrait.paymentModeEditCommonLogic != null) {
            paymentModeEditPortrait.paymentModeEditCommonLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (paymentModeEditPortrait != null) {
            paymentModeEditPortrait.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
