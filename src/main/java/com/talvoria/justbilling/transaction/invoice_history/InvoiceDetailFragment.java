/*
 * Shows one sales invoice from history inside InvoiceActivity by embedding an
 * InvoicePreviewFragment, and offers edit, hold-resume and payment actions chosen by the invoice's
 * status, order type, dispatch number, login mode and user rights. Each action reloads the invoice
 * into the shared ObjectHolder cart and opens BillingActivity to edit or PaymentActivity to pay.
 * When TCS applies and isNovaStoreBuild() is false, the action first asks CRMService for the
 * customer's transaction total and keeps it in customerAmount. recallInvoice then feeds that value
 * into the TCS calculation and the cart's opening amount. Edit actions also require the invoice to
 * be the customer's last one; payment first runs discountRuleValidation on the cart ObjectHolder
 * holds.
 */
package com.talvoria.justbilling.transaction.invoice_history;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host must both implement OnFragmentInteractionListener (checked in onAttach) and be an
 * InvoiceActivity (cast in initializeView), or a ClassCastException is thrown.
 */
public class InvoiceDetailFragment extends Fragment {

    /**
     * The frm layouts are the tap targets; each click handler acts only when the matching inner
     * layout (btnEdit, btnPaymeent, btnThree) is VISIBLE, so those layouts' visibility is the real
     * on/off switch for each action.
     */
    FrameLayout frmOne, frmTwo, frmThree;
    TextView tvOne, tvTwo, tvThree;
    private LollipopFixedWebView wbvInvoiceDetail;
    private FrameLayout container_masters;
    private LinearLayout llNoInvoiceCreated, btnEdit, llBottomBar, btnPaymeent, btnThree;
    private RelativeLayout rlRoot;
    private InvoiceActivity invoiceActivity;
    OnFragmentInteractionListener listener;
    /**
     * Customer transaction total from the last CRMService lookup; recallInvoice passes it to
     * calculateTcsTax and setOpeningAmount, and it may be null. Because the instance is retained,
     * it can outlive a configuration change.
     */
    private BigDecimal customerAmount;

    public InvoiceDetailFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as customerAmount across host recreation
        // instead of rebuilding the fragment.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View receivedView = inflater.inflate(R.layout.fragment_invoice_detail, container, false);
        // Order matters: views must be found before setViewControls hides the bottom bar, and
        // bindData runs last so its visibility choices override that hidden default.
        initializeView(receivedView);
        setViewControls();
        attachEvents();
        bindData();
        return receivedView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Keeps the host as the listener until onDetach clears it; a host without the
            // interface fails here with a message naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    private boolean isRecallAvailable() {
        // Recall (edit or payment) is allowed only while BL_SAL_Management reports the invoice as
        // pending; bindData and recallInvoice both ask this again rather than caching it.
        return BL_SAL_Management.isInvoiceStatusPending(getActivity(), invoiceActivity.getInvoiceNumber());
    }

    /**
     * Method to bind detail of invoice into the screen.
     */
    public void bindData() {

        // This is only a starting state: when an invoice is found, the branches below set the
        // bar's visibility again.
        if (JustBillingApplication.getJbContext().isGasStation()) {
            llBottomBar.setVisibility(View.GONE);
        }

        String invoiceNo = invoiceActivity.getInvoiceNumber();
        ArrayList<VU_SAL_SalesInvoice> arrInvoice = BL_SAL_Management.getSalesInvoices(getActivity(), invoiceNo);

        // A null number, the "-1" placeholder or no matching rows all fall to the else branch,
        // which shows the no-invoice layout instead of a preview.
        if (invoiceNo != null && !invoiceNo.equals("-1") && !arrInvoice.isEmpty()) {
            Bundle arg = new Bundle();
            arg.putString("INVOICENO", invoiceNo);
            arg.putString("RECALLFROM", "");
            arg.putString("from", "masters");
            arg.putBoolean("ONLY_MOBILE_PREVIEW", true);
            InvoicePreviewFragment fragment = new InvoicePreviewFragment();
            fragment.setArguments(arg);
            // The preview is added to the child back stack under its simple class name, replacing
            // whatever was in container_masters.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container_masters, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();

            llNoInvoiceCreated.setVisibility(View.GONE);

            // The bar's visibility is decided in layers and later steps win: pending status shows
            // it, a dispatch number hides it, and the status branches below may show or hide it
            // once more.
            if (isRecallAvailable()) {
                llBottomBar.setVisibility(View.VISIBLE);
            } else {
                llBottomBar.setVisibility(View.GONE);
            }

            // Any non-empty dispatch number hides the bar, but the HOLD branch with edit
            // permission sets it visible again.
            if (!arrInvoice.isEmpty() && !ValidationHelper.isNullOrEmpty(arrInvoice.get(0).getDispatchNo())) {
                llBottomBar.setVisibility(View.GONE);
            }

            String status = arrInvoice.get(0).getStatusCode();
            String soType = arrInvoice.get(0).getSOTypeCode();

            if (soType != null && soType.equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                //No edit or payment for home delivery sales orders
                btnEdit.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the buttons' space in the layout, while setting the bar GONE
                // removes the whole bar.
                btnPaymeent.setVisibility(View.INVISIBLE);
                llBottomBar.setVisibility(View.GONE);
            } else if (StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue().equals(status)) {
                // A held invoice cannot be paid or edited directly here; only the third action
                // (btnThree), which also goes through the TCS check to BillingActivity, can be
                // offered.
                btnPaymeent.setVisibility(View.GONE);
                btnEdit.setVisibility(View.INVISIBLE);

                // Because && binds tighter than ||, this reads as cloud, or not a cashier login,
                // or cashier edit enabled; any one of the three lets the permission check below
                // decide.
                if ((JustBillingApplication.getJbContext().isCloud()) || (!JustBillingApplication.getJbContext().isCloud() && !JustBillingApplication.getJbContext().isCashierLogin() ||
                        BL_APP_Management.isCashierEditEnabled(getActivity(), null))) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue())) {
                        btnThree.setVisibility(View.VISIBLE);
                        llBottomBar.setVisibility(View.VISIBLE);

                    } else {
                        btnThree.setVisibility(View.GONE);
                        llBottomBar.setVisibility(View.GONE);
                    }
                } else {
                    // The bottom bar is left as set above, so it may still show with no usable
                    // action.
                    btnThree.setVisibility(View.GONE);
                }
            } else if (StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue().equals(status)) {

                // Same three-way rule as the HOLD case; only the edit button depends on it, while
                // payment is always offered for a due invoice.
                if ((JustBillingApplication.getJbContext().isCloud()) || ((!JustBillingApplication.getJbContext().isCloud() && !JustBillingApplication.getJbContext().isCashierLogin()) ||
                        BL_APP_Management.isCashierEditEnabled(getActivity(), null))) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue())) {
                        btnEdit.setVisibility(View.VISIBLE);

                    } else {
                        btnEdit.setVisibility(View.GONE);
                    }
                } else {
                    btnEdit.setVisibility(View.GONE);
                }
                btnPaymeent.setVisibility(View.VISIBLE);
            } else {
                // Any status other than HOLD or DUE offers no actions.
                llBottomBar.setVisibility(View.GONE);
            }
        } else {
            wbvInvoiceDetail.setVisibility(View.GONE);
            llNoInvoiceCreated.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.GONE);
        }

        // Add a little bottom padding once the bottom bar turned out hidden
        new Handler().postDelayed(() -> {
            // The check runs 500 ms later on a Handler for the thread that called bindData. The
            // 10-pixel bottom padding is only added and never removed if the bar later becomes
            // visible.
            if (llBottomBar.getVisibility() == View.GONE) {
                container_masters.setPadding(0, 0, 0, 10);
            }
        }, 500);
    }

    private void initializeView(View receivedView) {
        // The host is cast to InvoiceActivity; its invoice number and sales invoice drive every
        // lookup in this fragment.
        invoiceActivity = (InvoiceActivity) getActivity();
        wbvInvoiceDetail = (LollipopFixedWebView) receivedView.findViewById(R.id.web_view);
        frmOne = receivedView.findViewById(R.id.frmOne);
        frmTwo = receivedView.findViewById(R.id.frmTwo);
        frmThree = receivedView.findViewById(R.id.frmThree);
        container_masters = receivedView.findViewById(R.id.container_masters);
        llNoInvoiceCreated = (LinearLayout) receivedView.findViewById(R.id.ll_no_invoice_created);
        btnEdit = (LinearLayout) receivedView.findViewById(R.id.btn_one);
        tvOne = receivedView.findViewById(R.id.tvOne);
        tvTwo = receivedView.findViewById(R.id.tvTwo);
        btnPaymeent = (LinearLayout) receivedView.findViewById(R.id.btn_two);
        btnThree = (LinearLayout) receivedView.findViewById(R.id.btn_three);
        rlRoot = (RelativeLayout) receivedView.findViewById(R.id.rl_root);
        llBottomBar = receivedView.findViewById(R.id.ll_bottom_bar);
        // Only the first two labels are set here; tvThree has no text assigned in this class.
        tvOne.setText(getString(R.string.txt_edit));
        tvTwo.setText(getString(R.string.btn_payment));
    }

    private void setViewControls() {
        llBottomBar.setVisibility(View.GONE);
    }

    //Checks for TCS Tax Status
    private void checkTcsApplicableStatus() {
        // With TCS on, edit is allowed only on the customer's latest invoice, so CRMService is
        // asked for that number asynchronously. Without TCS, the edit opens at once and no
        // customer total is fetched.
        if (BL_UMX_Management.isTcsApplicable(getActivity()) && !CustomizationHelper.isNovaStoreBuild()) {
            VU_SAL_SalesInvoice vuSalesInvoice = invoiceActivity.getSalesInvoice();
            CRMService.getIsLastInvioceForCustomer(invoiceActivity, vuSalesInvoice.getWebCustomerID(), lastInvoiceNo -> {
                if(lastInvoiceNo != null){
                    // lastInvoiceNo must be a decimal integer string, since it is parsed with
                    // Integer.parseInt before being compared with this invoice's web number.
                    if(vuSalesInvoice.getWebSalesInvoiceNo() == Integer.parseInt(lastInvoiceNo)){
                        //Edit & recall is allowed for the customer's last transaction only
                        recallInvoiceEdit();
                    } else {
                        EffiaCustomAlertDialog.showOKDialog(invoiceActivity, 0, R.string.msg_invoice_edit_allowed_tcs_enabled, false, 0, null);
                    }
                }
                else{
                    EffiaCustomAlertDialog.showOKDialog(invoiceActivity, 0, R.string.msg_invoice_edit_allowed_tcs_enabled, false, 0, null);
                }
            });
        } else  {
            recallInvoice(true);
            // The event is labeled with the edit caption even when this path is reached from the
            // third button.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvOne.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
        }
    }

    /*
    This method checks the conditions required for TCS validations if required
    For edit validation on basis of last bill required & for payment validation on basis of amount.
    */
    private void recallInvoiceEdit() {
        // The cart loaded here is used only for its customer; ObjectHolder's cart and payment
        // details are then nulled, and recallInvoice loads them again.
        Payment invoiceDetails = BL_SAL_Management.getInvoiceDetails(getActivity(), invoiceActivity.getInvoiceNumber(), ObjectHolder.getPaymentDetails(getActivity()), null);
        final CRM_Customer crmCustomer = invoiceDetails.getCart().getObjCustomer();
        int webSalesInvoiceNo = BL_INV_Management.getWebSalesInvoiceNo(getActivity(), invoiceActivity.getInvoiceNumber());
        ObjectHolder.setCart(null);
        ObjectHolder.setPaymentDetails(null);
        if (BL_UMX_Management.isTcsApplicable(getActivity()) && !CustomizationHelper.isNovaStoreBuild()) {
            // With neither mobile nor phone, the transaction-total lookup is skipped.
            // customerAmount is then cleared, since the retained instance may still hold an
            // earlier customer's amount.
            if (crmCustomer.getMobile() == null && crmCustomer.getPhone() == null) {
                customerAmount = null;
                recallInvoice(true);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvOne.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
            } else {
                // The dialog cannot be cancelled, so the user waits until the CRMService callback
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                CRMService.getCustomerAllTransactionData(getActivity(), crmCustomer.getWebCustomerID(), webSalesInvoiceNo, amount -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null amount means no total came back: the TCS message dialog is shown and
                    // no recall happens, so the user stays on this screen.
                    if (amount != null) {
                        customerAmount = amount;
                        recallInvoice(true);
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvOne.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                    } else {
                        EffiaCustomAlertDialog.showOKDialog(getActivity(), 0, R.string.msg_customer_tcs_tax, false, 0, null);
                    }
                });
            }
        } else {
            recallInvoice(true);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvOne.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
        }
    }

    private void attachEvents() {
        // The flag and the TCS check both run only while edit is visible.
        frmOne.setOnClickListener(v -> {
            // Tapping the frame while the edit button is INVISIBLE or GONE does nothing.
            if (btnEdit.getVisibility() == View.VISIBLE) {
                Constants.IS_CLICK_FROM_INVOICE = true;
                checkTcsApplicableStatus();
            }
        });

        frmThree.setOnClickListener(v -> {
                // btnThree is only made visible for HOLD invoices, so this handler acts only on
                // those.
                if (btnThree.getVisibility() == View.VISIBLE) {
                    checkTcsApplicableStatus();
                }
        });

        frmTwo.setOnClickListener(v -> {
                if (btnPaymeent.getVisibility() == View.VISIBLE) {
                    // The cart is cleared before the invoice is loaded, so discountRuleValidation
                    // reads this invoice's cart from ObjectHolder; it must run before
                    // setCart(null) below.
                    ObjectHolder.clearCart(getActivity());
                    Payment invoiceDetails = BL_SAL_Management.getInvoiceDetails(getActivity(), invoiceActivity.getInvoiceNumber(), ObjectHolder.getPaymentDetails(getActivity()), null);

                    //Validation for minimum selling price and discount rule amounts
                    if (!discountRuleValidation()) {
                        return;
                    }

                    final CRM_Customer crmCustomer = invoiceDetails.getCart().getObjCustomer();
                    int webSalesInvoiceNo = BL_INV_Management.getWebSalesInvoiceNo(getActivity(), invoiceActivity.getInvoiceNumber());
                    ObjectHolder.setCart(null);
                    ObjectHolder.setPaymentDetails(null);
                    if (BL_UMX_Management.isTcsApplicable(getActivity()) && !CustomizationHelper.isNovaStoreBuild()) {
                        // With neither mobile nor phone, payment proceeds without a fresh lookup
                        // and without changing customerAmount.
                        if (crmCustomer.getMobile() == null && crmCustomer.getPhone() == null) {
                            recallInvoice(false);
                            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvTwo.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                        } else {
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage("Please Wait..");
                            progressDialog.setCancelable(false);
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            // Same lookup as the edit path; on success the amount is stored and
                            // PaymentActivity is opened through recallInvoice(false).
                            CRMService.getCustomerAllTransactionData(getActivity(), crmCustomer.getWebCustomerID(), webSalesInvoiceNo, amount -> {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (amount != null) {
                                    customerAmount = amount;
                                    recallInvoice(false);
                                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvTwo.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                                } else {
                                    EffiaCustomAlertDialog.showOKDialog(getActivity(), 0, R.string.msg_customer_tcs_tax, false, 0, null);
                                }
                            });
                        }
                    } else {
                        recallInvoice(false);
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), tvTwo.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                    }
                }
        });
    }

    // Discount rule validation
    private boolean discountRuleValidation() {
        try {

            Cart cart = ObjectHolder.getCart(getActivity());
            ArrayList<CartItem> allCartItems = ObjectHolder.getCart(getActivity()).getAllCartItems();

            //  Collect items whose discounted unit price falls below the minimum selling price
            ArrayList<CartItem> arrInvalidCartItems = new ArrayList<>();
            if (allCartItems != null && !allCartItems.isEmpty()) {

                for (CartItem cartItem : allCartItems) {
                    // Effective unit price = unit price minus line discount divided by quantity;
                    // nulls count as zero. For example, price 100, discount 30, quantity 3 gives
                    // 100 − 10 = 90, so an MSP of 95 fails. A zero quantity makes the divide
                    // throw, which the catch turns into false.
                    if (cartItem != null && cartItem.getMinimumSellingPrice() != null && cartItem.getMinimumSellingPrice()
                            .compareTo((cartItem.getUnitPrice() != null ? cartItem.getUnitPrice() : BigDecimal.ZERO)
                                    .subtract((cartItem.getLineDiscount() != null ? cartItem.getLineDiscount() : BigDecimal.ZERO)
                                            .divide(BigDecimal.valueOf(cartItem.getQuantity()), MathContext.DECIMAL64))) > 0) {
                        arrInvalidCartItems.add(cartItem);
                    }
                }
            }

            //  Show an error message if is any entry is in invalid items list.
            if (!arrInvalidCartItems.isEmpty()) {
                //  In order to get a distinct list of products, remove all duplicate records, if any.
                Set<CartItem> lsUnique = new HashSet<>();
                // Which items count as duplicates depends on CartItem's equals and hashCode. Going
                // through the HashSet also drops the original order of the listed names.
                lsUnique.addAll(arrInvalidCartItems);
                arrInvalidCartItems.clear();
                arrInvalidCartItems.addAll(lsUnique);

                StringBuilder strBuilder = new StringBuilder();
                for (CartItem cartItem : arrInvalidCartItems) {
                    //  Append all invalid product names comma separated.
                    strBuilder.append(cartItem.getProduct());
                    strBuilder.append(",");
                }

                // Dropping the last character removes the trailing comma, so items "Tea" and
                // "Milk" give "Tea,Milk" followed by the MSP message on a new line.
                String strErrorMessage = strBuilder.substring(0, strBuilder.length() - 1)
                        + "\nproducts Unit price should be greater than MSP";

                UiHelper.showSnackBarMessage(frmTwo, strErrorMessage, -1,
                        Enumerators.MessageType.Error);

                return false;
            }

            // "-1" and null both mean no discount rule, so the amount checks are skipped.
            if (cart.getDiscountRuleID() != null && !cart.getDiscountRuleID().equals("-1")) {

                BigDecimal bigSubTotal = cart.getSubTotal();
                SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(JustBillingApplication.instance().getApplicationContext(), cart.getDiscountRuleID(), null);

                // A limit of zero means no limit. The maximum is inclusive on the failing side:
                // with a maximum of 5000, a subtotal of exactly 5000 is rejected.
                if (discountRule != null && discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 && discountRule.getMaximumInvoiceAmount().compareTo(bigSubTotal) <= 0) {
                    UiHelper.showMessage(getActivity(), getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_maximum_amount) + " " + discountRule.getMaximumInvoiceAmount().toString() + "/-", 1);
                    return false;
                }

                // With a minimum of 1000, a subtotal of 999 is rejected and 1000 passes.
                if (discountRule != null && discountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0 && discountRule.getMinimumInvoiceAmount().compareTo(bigSubTotal) > 0) {
                    UiHelper.showMessage(getActivity(), getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_minimum_amount) + " " + discountRule.getMinimumInvoiceAmount().toString() + "/-", 1);
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return false;
        }
    }

    /**
     * Reloads the invoice into a fresh cart, applies TCS and the opening amount, stores the cart
     * in ObjectHolder and opens BillingActivity when isEdit is true or PaymentActivity otherwise.
     * A non-pending invoice only shows a warning snackbar.
     */
    private void recallInvoice(boolean isEdit) {
        if (isRecallAvailable()) {
            ObjectHolder.clearCart(getActivity());
            Payment paymentData = ObjectHolder.getPaymentDetails(getActivity());
            Payment invoiceDetails = BL_SAL_Management.getInvoiceDetails(getActivity(), invoiceActivity.getInvoiceNumber(), paymentData, null);
            Map<String, Object> result = BL_SAL_Management.calculateTcsTax(getActivity(), invoiceDetails.getCart().getObjCustomer(), customerAmount, invoiceDetails.getCart());
            // TCS fields are copied only when the result has a tax ID. The casts expect BigDecimal
            // amounts, a String ID and a Double rate, so other value types would throw here.
            if (result.get("tcstaxID") != null) {
                invoiceDetails.getCart().setTcsTaxableAmount((BigDecimal) result.get("tcsTaxableAmount"));
                invoiceDetails.getCart().setTcsTax((BigDecimal) result.get("tcsTax"));
                invoiceDetails.getCart().setTcstaxID((String) result.get("tcstaxID"));
                invoiceDetails.getCart().setTcstaxRate((Double) result.get("tcstaxRate"));
            }
            invoiceDetails.getCart().setOpeningAmount(customerAmount);
            // Recalculating after the TCS fields and opening amount are set makes the totals
            // include them before the cart is handed on through ObjectHolder.
            invoiceDetails.getCart().recalculateCart(getActivity(), null, true);
            ObjectHolder.setCart(invoiceDetails.getCart());
            Intent intent;
            if(isEdit){
                // The recall source tells the next screen whether the cart came from history for
                // editing or for direct payment.
                invoiceDetails.getCart().setRecallFrom(Enumerators.RecallFrom.INVOICEFROMHISTORY);
                intent = new Intent(getActivity(), BillingActivity.class);
            } else {
                invoiceDetails.getCart().setRecallFrom(Enumerators.RecallFrom.INVOICEFROMHISTORYDIRECT);
                intent = new Intent(getActivity(), PaymentActivity.class);
            }
            startActivity(intent);
        } else {
            UiHelper.showSnackBarMessage(rlRoot, getString(R.string.invoice_payment_done),
                    0, Enumerators.MessageType.Warning);
        }
    }

    public void resetEntryForm() {
        // Blanking the web view and showing the no-invoice layout returns the screen to its empty
        // state; the bottom bar is hidden because no invoice is selected.
        wbvInvoiceDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        llNoInvoiceCreated.setVisibility(View.VISIBLE);
        wbvInvoiceDetail.setVisibility(View.GONE);
        llBottomBar.setVisibility(View.GONE);
    }

    public void isShowDetail(Boolean isShowDetail) {
        // A null flag is treated as false, hiding the whole detail area.
        rlRoot.setVisibility(Boolean.TRUE.equals(isShowDetail) ? View.VISIBLE : View.GONE);
    }

    public void printWithPreview(String invoiceNo, Enumerators.DocumentType documentType) {
        // This overload prints by document type, while the one below passes this fragment's web
        // view to the print helper.
        BillHelper.printBillWithPreview(getActivity(), invoiceNo, documentType);
    }

    public void printWithPreview(String invoiceNo) {
        BillHelper.printBillWithPreview(getActivity(), wbvInvoiceDetail, invoiceNo);
    }

    public interface OnFragmentInteractionListener {
        /**
         * The host must supply this callback; this class itself never calls it.
         */
        void onFragmentInteraction();
    }
}
