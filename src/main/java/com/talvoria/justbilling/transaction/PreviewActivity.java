/*
 * Shows a completed transaction's preview and turns orders and estimations into sales invoices.
 * processIntentAndGetBundle copies the intent extras, and the "screenMode" extra picks the title,
 * icons and preview fragment. Menus, back and share then route by that mode or by the fragment in
 * the container. Conversion runs convertToInvoice, convertToInvoiceData with an optional
 * customer-total fetch for TCS, the batch/serial checks, saveOrderAsInvoice or
 * saveQuotationAsInvoice, and finally PaymentActivity. Table-service estimations detour through
 * table selection and resume in onMessageEvent, so quotationNumber, isFromOrder and customerAmount
 * carry state between calls, and the EventBus registration made in onCreate lasts until onDestroy.
 */
package com.talvoria.justbilling.transaction;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationPreviewFragment;
import com.talvoria.justbilling.transaction.expenses.ExpensePreviewFragment;
import com.talvoria.justbilling.transaction.good_received_note.GoodsReceivedPreviewFragment;
import com.talvoria.justbilling.transaction.invoice_history.InvoicePreviewFragment;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.order_history.OrderPreviewFragment;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.production.BOMPreviewFragment;
import com.talvoria.justbilling.transaction.production.ProductionPreviewFragment;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoicePreviewFragment;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderPreviewFragment;
import com.talvoria.justbilling.transaction.return_history.ReturnsPreviewFragment;
import com.talvoria.justbilling.transaction.stock_transfer_out.STOPreviewFragment;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Snackbar anchor for the table, quota and save messages shown by onMessageEvent.
     */
    private LinearLayout rootLayout;
    /**
     * Estimation number remembered across asynchronous steps. convertToInvoice sets it for label
     * "Quote", and saveQuotationAsInvoice sets it for table-service carts. onMessageEvent links it
     * to the cart, and calculateProductStock passes it to proceedtoQuotePayment.
     */
    private String quotationNumber;
    /**
     * Order number stored by convertToInvoice for label "Order". Only calculateProductStock reads
     * it, and only when the screen mode is SALESORDER.
     */
    private String orderNumber;
    /**
     * Picks the branch in onMessageEvent. True stores a new sales order for the chosen table;
     * false continues to payment as an invoice. saveQuotationAsInvoice sets it to false before
     * opening table selection.
     */
    private boolean isFromOrder;
    /**
     * Customer transaction total from CRMService, assigned only in the TCS callback of
     * convertToInvoiceData. Otherwise it stays null, and it is passed as is to calculateTcsTax and
     * to every setOpeningAmount call in this class.
     */
    private BigDecimal customerAmount;
    Context context;
    ImageView item_options;
    ImageView item_share;
    /**
     * The "screenMode" intent extra. Every mode test compares it with equalsIgnoreCase, so it must
     * be non-null or the first comparison throws NullPointerException.
     */
    String screenMode;
    /**
     * Id of the fragment host. findFragmentById(container) returns whichever preview fragment
     * onCreate attached or the FragmentManager restored, and the menu and back handlers dispatch
     * on its type.
     */
    int container;
    /**
     * Document number used by every export in share(). It is taken from the INVOICENO extra and
     * stays null when processIntentAndGetBundle did not put that key.
     */
    String itemNo;

    /**
     * Each branch sets the title and makes share or options visible for some modes. It attaches
     * its fragment only when savedInstanceState is null, because on recreation the FragmentManager
     * restores the attached fragment itself and adding it again would stack a second copy. A mode
     * matching no branch leaves the container empty and both icons in their layout state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_preview);
        context = PreviewActivity.this;
        // Must run before the branches: it assigns screenMode and itemNo and returns the arguments
        // each fragment receives.
        Bundle params = processIntentAndGetBundle();
        container = R.id.container;
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        item_share = (ImageView) findViewById(R.id.item_share);
        item_options = (ImageView) findViewById(R.id.item_options);
        TextView tvTitle = (TextView) (findViewById(R.id.tvTitle));


        if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESINVOICE.getValue())) {
            tvTitle.setText(R.string.invoice_completed);
            item_share.setVisibility(View.VISIBLE);


            if (savedInstanceState == null) {
                InvoicePreviewFragment invoicePreviewFragment = new InvoicePreviewFragment();
                invoicePreviewFragment.setArguments(params);
                // The fragment's simple class name serves as both tag and back-stack name. The
                // back key never pops this entry, because onBackPressed is overridden and never
                // calls super.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, invoicePreviewFragment, invoicePreviewFragment.getClass().getSimpleName())
                        .addToBackStack(invoicePreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue())) {
            tvTitle.setText(getResources().getString(R.string.order_summary));
            item_options.setVisibility(View.VISIBLE);

            if (savedInstanceState == null) {
                OrderPreviewFragment orderPreviewFragment = new OrderPreviewFragment();
                orderPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, orderPreviewFragment, orderPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(orderPreviewFragment.getClass().getSimpleName())
                        .commit();
            }

        } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue())) {
            tvTitle.setText(getResources().getString(R.string.estimate_completed));
            item_options.setVisibility(View.VISIBLE);

            if (savedInstanceState == null) {
                QuotationPreviewFragment quotationPreviewFragment = new QuotationPreviewFragment();
                quotationPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, quotationPreviewFragment, quotationPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(quotationPreviewFragment.getClass().getSimpleName())
                        .commit();
            }

        } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.PURCHASEINVOICE.getValue())) {
            tvTitle.setText(getResources().getString(R.string.purchase_completed));
            item_share.setVisibility(View.VISIBLE);
            if (savedInstanceState == null) {
                PurchaseInvoicePreviewFragment purchaseInvoicePreviewFragment = new PurchaseInvoicePreviewFragment();
                purchaseInvoicePreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, purchaseInvoicePreviewFragment, purchaseInvoicePreviewFragment.getClass().getSimpleName())
                        .addToBackStack(purchaseInvoicePreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.OPR_EXPENSE.getValue())) {
            tvTitle.setText(getResources().getString(R.string.expense_completed));
            item_share.setVisibility(View.VISIBLE);
            if (savedInstanceState == null) {
                ExpensePreviewFragment expensePreviewFragment = new ExpensePreviewFragment();
                expensePreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, expensePreviewFragment, expensePreviewFragment.getClass().getSimpleName())
                        .addToBackStack(expensePreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.REQUISITION_ORDER.getValue())) {
            tvTitle.setText(getResources().getString(R.string.requisition_completed));
            if (savedInstanceState == null) {
                RequisitionOrderPreviewFragment requisitionOrderPreviewFragment = new RequisitionOrderPreviewFragment();
                try {
                    // Passes the caller's BACK_TO_PRODUCTSTOCKREPORT flag on to the requisition
                    // fragment, or false when the flag is absent. If reading the extras throws,
                    // the exception is logged and the key is left out of params.
                    if (getIntent().getExtras().containsKey("BACK_TO_PRODUCTSTOCKREPORT") && getIntent().getExtras().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                        params.putBoolean("BACK_TO_PRODUCTSTOCKREPORT", true);
                    } else {
                        params.putBoolean("BACK_TO_PRODUCTSTOCKREPORT", false);
                    }
                } catch (Exception ex){
                    Log.e("Exception", ex.getMessage());
                }
                requisitionOrderPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, requisitionOrderPreviewFragment, requisitionOrderPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(requisitionOrderPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESRETURN.getValue())) {
            tvTitle.setText(getResources().getString(R.string.return_completed));
            item_options.setVisibility(View.VISIBLE);
            if (savedInstanceState == null) {
                ReturnsPreviewFragment returnsPreviewFragment = new ReturnsPreviewFragment();
                returnsPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, returnsPreviewFragment, returnsPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(returnsPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.TRANSFER_OUT.getValue())) {
            tvTitle.setText(getResources().getString(R.string.stock_transfer_completed));
            if (savedInstanceState == null) {
                STOPreviewFragment stoPreviewFragment = new STOPreviewFragment();
                stoPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, stoPreviewFragment, stoPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(stoPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.GRN.getValue())) {
            tvTitle.setText(getResources().getString(R.string.grn_completed));
            if (savedInstanceState == null) {
                GoodsReceivedPreviewFragment grnPreviewFragment = new GoodsReceivedPreviewFragment();
                grnPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, grnPreviewFragment, grnPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(grnPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.BOM.getValue())) {
            tvTitle.setText(getResources().getString(R.string.bom_complted));
            if (savedInstanceState == null) {
                BOMPreviewFragment bomPreviewFragment = new BOMPreviewFragment();
                bomPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, bomPreviewFragment, bomPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(bomPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.PRODUCTION.getValue())) {
            tvTitle.setText(getResources().getString(R.string.production_complted));
            if (savedInstanceState == null) {
                ProductionPreviewFragment productionPreviewFragment = new ProductionPreviewFragment();
                productionPreviewFragment.setArguments(params);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, productionPreviewFragment, productionPreviewFragment.getClass().getSimpleName())
                        .addToBackStack(productionPreviewFragment.getClass().getSimpleName())
                        .commit();
            }
        }

        // share and options come and go with the word beside them
        ((View) item_share.getParent()).setVisibility(item_share.getVisibility());
        ((View) item_options.getParent()).setVisibility(item_options.getVisibility());
        // The on-screen back arrow and the system back key both end in onBackPressed, so they
        // behave the same.
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> onBackPressed());
        item_share.setOnClickListener(v -> share());

        // Opens the menu that matches the mode. The icon is made visible only for order,
        // estimation and return modes, which are exactly the three handled here.
        item_options.setOnClickListener(v -> {
            if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue())) {
                showOrderMenuPopu(item_options);
            } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue())) {
                showQuoteMenuPopu(item_options);
            } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESRETURN.getValue())) {
                showReturnMenuPopu(item_options);
            }
        });
        // Needed for onMessageEvent to receive the table chosen after showTables; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Cancels through BL_SAL_Management with the given remarks and returns its result. Any
     * exception is logged and reported as false. The analytics event is sent whether or not the
     * cancel worked.
     */
    public boolean cancelOrder(String remarks, String orderNo) {
        boolean flag = false;
        try {
            flag = BL_SAL_Management.cancelOrder(this, orderNo, remarks, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }


        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources
                        ().getString(R.string.cancel_order),
                Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.OrderActivity.getValue());
        return flag;
    }

    /**
     * Asks for cancellation remarks in an OK/Cancel dialog. OK with blank remarks sets an error on
     * the field and leaves the dialog open. With remarks it attempts the cancel, and the dialog is
     * dismissed after every such attempt, including when orderId is empty and nothing is
     * cancelled.
     */
    public void showRemarks(final String orderId, final ImageView item_options) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.invoice_delete_remarks, null);
        final EffiaEditText remarks = (EffiaEditText) view.findViewById(R.id.edt_remarks);


        EffiaCustomAlertDialog.showOkCancelDialog(context, getResources().getString(R.string.cancel_remarks), null, 0,
                (view15, dialog) -> {
                    Boolean valid;
                    if (ValidationHelper.isNullOrEmpty(remarks.getText().toString())) {
                        remarks.setError(getString(R.string.pls_enter_remarks));
                        remarks.requestFocus();
                        // Asks the parent to bring the field into view so the error is visible.
                        remarks.getParent().requestChildFocus(remarks, remarks);
                        valid = false;
                    } else {
                        valid = true;
                    }

                    if (valid) {
                        if (!ValidationHelper.isNullOrEmpty(orderId) && JustBillingApplication.getJbContext().isQSR()) {
                            // A QSR order whose KOT is already cleared cannot be cancelled
                            if (BL_SAL_Management.isKOTClearedForOrder(PreviewActivity.this, orderId, null)) {
                                UiHelper.showSnackBarMessage(item_options,
                                        context.getString(R.string.msg_cannot_delete_kot_cleared),
                                        -1, Enumerators.MessageType.Error);
                            } else {
                                boolean isOrderCancelled = cancelOrder(remarks.getText().toString(),
                                        orderId);
                                if (isOrderCancelled) {
                                    showSnackBar(getString(R.string.msg_order_cancelled_success),
                                            Enumerators.MessageType.Success, item_options);
                                    // The KOT is marked completed only after a successful cancel,
                                    // so a failed cancel leaves the KOT state unchanged.
                                    BL_SAL_Management.updateKOTCompleted(context, orderId, true, null);
                                    UiHelper.hideKeyboardEffia(PreviewActivity.this, remarks);
                                    onBackPressed();
                                } else {
                                    showSnackBar(getString(R.string.msg_order_cancelled_failed), Enumerators.MessageType.Error, item_options);
                                }
                            }

                        } else if (!ValidationHelper.isNullOrEmpty(orderId)) {
                            // Unlike the QSR branch, this branch navigates back before showing the
                            // success message and never touches the KOT state.
                            boolean isOrderCancelled = cancelOrder(remarks.getText().toString(),
                                    orderId);
                            if (isOrderCancelled) {
                                UiHelper.hideKeyboardEffia(PreviewActivity.this, remarks);
                                onBackPressed();
                                showSnackBar(getString(R.string.msg_order_cancelled_success),
                                        Enumerators.MessageType.Success, item_options);
                            } else {
                                showSnackBar(getString(R.string.msg_order_cancelled_failed), Enumerators.MessageType.Error, item_options);
                            }
                        }
                        dialog.dismiss();
                    }
                }, (view14, dialog) -> dialog.dismiss(), view);


    }

    /**
     * Order menu: cancel asks for remarks via showRemarks, print is delegated to the fragment, and
     * PDF runs share(). Cancel and print act only when the container currently holds an
     * OrderPreviewFragment; otherwise the click is consumed and nothing happens.
     */
    private void showOrderMenuPopu(final ImageView item_options) {
        PopupMenu popup = new PopupMenu(PreviewActivity.this, item_options);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_action_order_preview, popup.getMenu());
        popup.getMenu().findItem(R.id.item_print_order);

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_cancel_order) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.cancel_order),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.OrderActivity.getValue());
                Fragment orderPreviewFragment = getFragmentManager().findFragmentById(container);
                if (orderPreviewFragment instanceof OrderPreviewFragment) {
                    showRemarks(((OrderPreviewFragment) orderPreviewFragment).orderId, item_options);
                }
            } else if (item.getItemId() == R.id.item_print_order) {
                Fragment orderPreviewFragment = getFragmentManager().findFragmentById(container);
                if (orderPreviewFragment instanceof OrderPreviewFragment) {
                    ((OrderPreviewFragment) orderPreviewFragment).printOrder();
                }
            } else if (item.getItemId() == R.id.item_pdf_order) {
                share();
            }
            // Returning true marks each click as handled.
            return true;
        });
        popup.show();//showing popup menu

    }

    /**
     * Reuses the order menu resource with its cancel item hidden. That leaves print, which is
     * delegated to ReturnsPreviewFragment, and the PDF share.
     */
    private void showReturnMenuPopu(final ImageView item_options) {
        PopupMenu popup = new PopupMenu(PreviewActivity.this, item_options);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_action_order_preview, popup.getMenu());
        MenuItem item_cancel_order = popup.getMenu().findItem(R.id.item_cancel_order);
        item_cancel_order.setVisible(false);

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_print_order) {
                Fragment returnsPreviewFragment = getFragmentManager().findFragmentById(container);
                if (returnsPreviewFragment instanceof ReturnsPreviewFragment) {
                    ((ReturnsPreviewFragment) returnsPreviewFragment).printReturn();
                }
            } else if (item.getItemId() == R.id.item_pdf_order) {
                share();

            }
            return true;
        });
        popup.show();//showing popup menu
    }

    /**
     * Estimation menu with edit (recall), print and PDF. Edit is shown only when the user holds
     * the Edit right on APP_Estimations, and it is hidden again for retail and QSR cashiers unless
     * cashier edit is enabled. The permission check runs first, and the role check can only hide
     * the item.
     */
    private void showQuoteMenuPopu(final ImageView item_options) {
        PopupMenu popup = new PopupMenu(PreviewActivity.this, item_options);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_action_quotation_preview, popup.getMenu());
        SecurityContext securityContext = new SecurityContext(this);
        MenuItem item_recall = popup.getMenu().findItem(R.id.action_recall);
        popup.getMenu().findItem(R.id.item_print_order);

        item_recall.setVisible(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Edit.getValue()));

        // Cashiers may only edit estimations when cashier edit is enabled
        if ((securityContext.getLoggedUserAppRole() != null)
                && (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_RetailCashier)
                || securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_QSRCashier))
                && !BL_APP_Management.isCashierEditEnabled(this, null)) {
            item_recall.setVisible(false);
        }


        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_recall) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_edit),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerPromotion.getValue());
                Fragment quotationPreviewFragment = getFragmentManager().findFragmentById(container);
                if (quotationPreviewFragment instanceof QuotationPreviewFragment) {
                    // The number used for recall is the fragment's salesInvoiceNo field.
                    recallQuote(((QuotationPreviewFragment) quotationPreviewFragment).salesInvoiceNo, item_options);
                }
            } else if (item.getItemId() == R.id.item_print_order) {
                Fragment quotationPreviewFragment = getFragmentManager().findFragmentById(container);
                if (quotationPreviewFragment instanceof QuotationPreviewFragment) {
                    ((QuotationPreviewFragment) quotationPreviewFragment).printQuote();
                }
            } else if (item.getItemId() == R.id.item_pdf_order) {
                share();
            }

            return true;
        });
        popup.show();//showing popup menu
    }

    /**
     * "-1" means no estimation is selected, so the lookup is skipped and false is returned. The
     * argument must be non-null because equals is called on it.
     */
    public Boolean doesOrderExists(String quotationNo) {
        Boolean result = false;
        if (!quotationNo.equals("-1"))
        {
            result = BL_SAL_Management.isOrderExistForEstimation(this,quotationNo);
        }
        return result;
    }

    /**
     * Same contract as doesOrderExists, but it asks whether an invoice, not an order, was made
     * from the estimation.
     */
    public Boolean doesInvoiceExists(String quotationNo) {
        Boolean result = false;
        if (!quotationNo.equals("-1"))
        {
            result = BL_SAL_Management.isInvoiceExistForEstimation(this,quotationNo);
        }
        return result;
    }

    /**
     * An estimation already turned into an invoice or an order cannot be edited. The invoice check
     * runs first, so when both exist only the invoice warning shows. Otherwise BillingActivity is
     * started through startActivityWithFinish with RECALLQUOTATION and QUOTATIONNO. With quoteNo
     * "-1" both checks return false and the final guard does nothing, so the tap has no effect.
     */
    public void recallQuote(String quoteNo, ImageView item_options) {
        if (Boolean.TRUE.equals(doesInvoiceExists(quoteNo))) {
            UiHelper.showSnackBarMessage(item_options, getString(R.string.invoice_exist_for_quote),
                    0,
                    Enumerators.MessageType.Warning);

        } else if (Boolean.TRUE.equals(doesOrderExists(quoteNo))) {
            UiHelper.showSnackBarMessage(item_options, getString(R.string.order_exist_for_quote),
                    0,
                    Enumerators.MessageType.Warning);
        } else {
            if (!quoteNo.equals("-1")) {
                Intent quoteActivity = new Intent(PreviewActivity.this, BillingActivity.class);
                quoteActivity.putExtra("RECALLQUOTATION", true);
                quoteActivity.putExtra("QUOTATIONNO", quoteNo);
                UiHelper.startActivityWithFinish(this, quoteActivity);
            }
        }
    }


    /**
     * When the intent carries the BACK_TO_PRODUCTSTOCKREPORT key at all, BillingActivity is
     * restarted through startActivityWithAllClear with RESET and the same flag value. Otherwise
     * the press goes to whichever preview fragment is in the container. STOPreviewFragment is the
     * only one called with an argument (true). With no matching fragment nothing happens, since
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
            try {
                if (getIntent().getExtras().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                    UiHelper.startActivityWithAllClear(PreviewActivity.this,
                            new Intent(context, BillingActivity.class).putExtra("RESET", true)
                                    .putExtra("BACK_TO_PRODUCTSTOCKREPORT", true));
                } else {
                    UiHelper.startActivityWithAllClear(PreviewActivity.this,
                            new Intent(context, BillingActivity.class).putExtra("RESET", true)
                                    .putExtra("BACK_TO_PRODUCTSTOCKREPORT", false));
                }
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        } else {
            Fragment invoicePreviewFragment = getFragmentManager().findFragmentById(container);
            if (invoicePreviewFragment instanceof InvoicePreviewFragment) {
                ((InvoicePreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof OrderPreviewFragment) {
                ((OrderPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof QuotationPreviewFragment) {
                ((QuotationPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof PurchaseInvoicePreviewFragment) {
                ((PurchaseInvoicePreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof ExpensePreviewFragment) {
                ((ExpensePreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof RequisitionOrderPreviewFragment) {
                ((RequisitionOrderPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof ReturnsPreviewFragment) {
                ((ReturnsPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof STOPreviewFragment) {
                ((STOPreviewFragment) invoicePreviewFragment).onBackButtonPressed(true);
            } else if (invoicePreviewFragment instanceof GoodsReceivedPreviewFragment) {
                ((GoodsReceivedPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof BOMPreviewFragment) {
                ((BOMPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            } else if (invoicePreviewFragment instanceof ProductionPreviewFragment) {
                ((ProductionPreviewFragment) invoicePreviewFragment).onBackButtonPressed();
            }
        }
    }

    /**
     * Copies intent extras into the fragment arguments. The ten other modes listed all get
     * INVOICENO, RECALLFROM and isOnAccount (false if absent). SALESORDER always gets INVOICENO
     * and INVOICENOCreated, and gets RECALLFROM, dontShowInvoice and conversionFrom only when the
     * intent has them, so keys absent from the intent stay absent from the arguments. Any other
     * mode gets an empty Bundle.
     */
    private Bundle processIntentAndGetBundle() {
        Bundle params = new Bundle();
        screenMode = getIntent().getStringExtra("screenMode");

        if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESINVOICE.getValue()) || screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.PURCHASEINVOICE.getValue()) ||
                screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue()) || screenMode.equalsIgnoreCase(Enumerators.TransactionType.OPR_EXPENSE.getValue()) ||
                screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESRETURN.getValue()) || screenMode.equalsIgnoreCase(Enumerators.TransactionType.REQUISITION_ORDER.getValue()) ||
                screenMode.equalsIgnoreCase(Enumerators.TransactionType.TRANSFER_OUT.getValue()) || screenMode.equalsIgnoreCase(Enumerators.TransactionType.BOM.getValue()) ||
                screenMode.equalsIgnoreCase(Enumerators.TransactionType.PRODUCTION.getValue()) || screenMode.equalsIgnoreCase(Enumerators.TransactionType.GRN.getValue())) {
            params.putString("INVOICENO", getIntent().getStringExtra("INVOICENO"));
            params.putString("RECALLFROM", getIntent().getStringExtra("RECALLFROM"));
            params.putBoolean("isOnAccount", getIntent().getBooleanExtra("isOnAccount", false));

        } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue())) {
            params.putString("INVOICENO", getIntent().getStringExtra("INVOICENO"));
            params.putString("INVOICENOCreated", getIntent().getStringExtra("INVOICENOCreated"));

            if (getIntent().hasExtra("RECALLFROM"))
                params.putString("RECALLFROM", getIntent().getStringExtra("RECALLFROM"));

            if (getIntent().hasExtra("dontShowInvoice"))
                params.putBoolean("dontShowInvoice", getIntent().getBooleanExtra("dontShowInvoice", true));

            if (getIntent().hasExtra("conversionFrom"))
                params.putString("conversionFrom", getIntent().getStringExtra("conversionFrom"));

        }
        // itemNo follows INVOICENO whenever that key was copied, which covers every mode above.
        // For any other mode it stays null.
        if (params.containsKey("INVOICENO")) {
            itemNo = params.getString("INVOICENO");
        }
        return params;
    }

    /**
     * Exports the current document to PDF in a ShareReportTask whose shareReport override picks
     * the export by screenMode. Invoice, order, estimation and return have dedicated ReceiptHelper
     * exports. Purchase and expense go through exportToPdf with a template name read from the
     * stored setting and mapped by HtmlTemplateUtils. Requisition, transfer, GRN, BOM and
     * production modes export nothing here.
     */
    public void share() {
        new ShareReportTask(this) {
            @Override
            public void shareReport() {

                if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESINVOICE.getValue())) {
                    ReceiptHelper.exportInvoiceToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.Invoice);
                } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue())) {
                    ReceiptHelper.exportOrderToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.Order);
                } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue())) {
                    ReceiptHelper.exportQuotationToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.Quotation);
                } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.PURCHASEINVOICE.getValue())) {

                    String templateName = HtmlTemplateUtils.getPrintTemplateSizeFromDB(PreviewActivity.this.context, "PurchaseTemplateName");
                    templateName = HtmlTemplateUtils.getPurchaseTemplateName(templateName);

                    ReceiptHelper.exportToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.LocalPurchase, true, templateName);
                } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESRETURN.getValue())) {
                    ReceiptHelper.exportReturnToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.Return, true);
                } else if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.OPR_EXPENSE.getValue())) {
                    String templateName = HtmlTemplateUtils.getPrintTemplateSizeFromDB(PreviewActivity.this.context, "ExpenseTemplateName");
                    templateName = HtmlTemplateUtils.getExpenseTemplateName(templateName);
                    ReceiptHelper.exportToPdf(PreviewActivity.this, itemNo, Enumerators.DocumentType.Expense, true, templateName);
                }
            }
        }.execute();

    }

    /**
     * Stock gate for conversion, applied only on cloud. It returns true, meaning the caller must
     * stop, after warning on the first item that fails, and false when all items pass or when not
     * on cloud. Only items whose isAllowNegativeStock is false are checked, against the first
     * bin-wise stock row. Example: a row with stock 5 passes quantity 3 or 5 but fails quantity 6;
     * stock 0, or no rows at all, fails any quantity.
     */
    private boolean isNotAllowNegativeStock(ArrayList<CartItem> allCartItems, View imgInvoice) {
        if (JustBillingApplication.getJbContext().isCloud()) {
            for (CartItem cartItem : allCartItems) {
                if (cartItem.getCategoryCode() != null) {
                    cartItem.getCategoryCode();
                }

                if (!cartItem.isAllowNegativeStock()) {
                    ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandBinwses;
                    // Filters by bin only when a bin ID other than "-1" is set. Product code and
                    // bin ID are quoted with DatabaseUtils.sqlEscapeString before going into the
                    // where clause.
                    if (!ValidationHelper.isNullOrEmpty(cartItem.getBinLocationID()) && !cartItem.getBinLocationID().equals("-1"))
                        productStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse
                                ("ProductCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(cartItem.getProductCode()))
                                        + " AND BinLocationID=" + DatabaseUtils.sqlEscapeString(String.valueOf(cartItem.getBinLocationID())), null);
                    else
                        productStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(cartItem.getProductCode())), null);
                    if ((productStockInHandBinwses == null || productStockInHandBinwses.size() == 0)) {
                        UiHelper.showSnackBarMessage(imgInvoice, getString(R.string.txt_pls_add_stock),
                                0,
                                Enumerators.MessageType.Warning);
                        return true;
                    } else if (productStockInHandBinwses.get(0).getStockInHand() != 0 && !(cartItem.getQuantity() >
                            ValueFormatter.convertToDouble(String.valueOf(productStockInHandBinwses.get(0).getStockInHand())))) {
                        continue;
                    } else {
                        UiHelper.showSnackBarMessage(imgInvoice, getString(R.string.txt_pls_add_stock),
                                0,
                                Enumerators.MessageType.Warning);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Shows the message on the given view through UiHelper.showSnackBarMessage, passing 0 as its
     * third argument.
     */
    public void showSnackBar(String message, Enumerators.MessageType messageType, View imgInvoice) {
        UiHelper.showSnackBarMessage(imgInvoice, message, 0, messageType);

    }


    /**
     * Resets the cart and payment held in ObjectHolder, then decides whether a customer total is
     * needed for TCS. A fetch happens when TCS applies, isNovaStoreBuild is false, and the
     * customer has a mobile or phone number. A non-cancelable progress dialog covers the
     * CRMService call, and conversion continues only once a non-null total arrives; a null result
     * shows the TCS message and stops. In every other case conversion continues at once with
     * customerAmount unchanged.
     */
    private void convertToInvoiceData(CRM_Customer objCustomer, String quotationNo, View imgInvoice, String label) {
        ObjectHolder.setCart(null);
        ObjectHolder.setPaymentDetails(null);
        if (BL_UMX_Management.isTcsApplicable(this) && !CustomizationHelper.isNovaStoreBuild()) {
            if (objCustomer.getMobile() == null && objCustomer.getPhone() == null) {
                convertToInvoiceData(quotationNo, imgInvoice, label);
            } else {
                final ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("Please Wait..");
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }

                // Fetch the customer's transaction total before the TCS tax is calculated
                CRMService.getCustomerAllTransactionData(this, objCustomer.getWebCustomerID(), 0, result -> {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                    if (result != null) {
                        customerAmount = result;
                        convertToInvoiceData(quotationNo, imgInvoice, label);

                    } else {
                        EffiaCustomAlertDialog.showOKDialog(PreviewActivity.this, 0, R.string.msg_customer_tcs_tax, false, 0, null);
                    }
                });

            }
        } else {
            convertToInvoiceData(quotationNo, imgInvoice, label);
        }
    }


    /**
     * Collects items whose ProductManageByCode is "S" or "B", the two codes isBatchSerialDataValid
     * checks. It returns null rather than an empty list when the held cart is missing, has no
     * items, or has no such item, so callers test only for null.
     */
    public ArrayList<CartItem> getBatchSerialProducts() {
        ArrayList<CartItem> batchSerialCartItems = null;
        if ((ObjectHolder.getCart(this) != null) && (ObjectHolder.getCart(getApplicationContext()).getAllCartItems() != null)
                && !ObjectHolder.getCart(getApplicationContext()).getAllCartItems().isEmpty()) {

            batchSerialCartItems = new ArrayList<>();
            for (CartItem cartItem : ObjectHolder.getCart(getApplicationContext()).getAllCartItems()) {
                if ("S".equals(cartItem.getProductManageByCode()) || "B".equals(cartItem.getProductManageByCode())) {
                    batchSerialCartItems.add(cartItem);
                }
            }

            if (batchSerialCartItems.size() <= 0) {
                batchSerialCartItems = null;
            }
        }
        return batchSerialCartItems;
    }

    /**
     * A number of "-1" shows an error. Otherwise the held cart's items are cleared and order or
     * estimation details, chosen by label, are loaded into the held payment. TCS values are copied
     * to the cart only when calculateTcsTax returns a tcstaxID. Incomplete batch/serial data stops
     * here with the selection dialog, but only when getInventoryHitFrom returns INVOICE; otherwise
     * the data is saved as an invoice.
     */
    public void convertToInvoiceData(String quotationNo, View imgInvoice, String label) {
        if (!quotationNo.equals("-1")) {

            ObjectHolder.getCart(getApplicationContext()).clearAllCartItems();
            Payment payment = ObjectHolder.getPaymentDetails(this);

            if (label.equalsIgnoreCase("Order")) {
                payment = BL_SAL_Management.getOrderDetails(this, quotationNo, payment, null);
            } else if (label.equalsIgnoreCase("Quote")) {
                payment = BL_SAL_Management.getQuotationDetails(this, quotationNo, payment, null);
            }
            Map<String, Object> returnValues = BL_SAL_Management.calculateTcsTax(this, payment.getCart().getObjCustomer(), customerAmount, payment.getCart());
            if (returnValues.get("tcstaxID") != null) {
                payment.getCart().setTcsTaxableAmount((BigDecimal) returnValues.get("tcsTaxableAmount"));
                payment.getCart().setTcsTax((BigDecimal) returnValues.get("tcsTax"));
                payment.getCart().setTcstaxID((String) returnValues.get("tcstaxID"));
                payment.getCart().setTcstaxRate((Double) returnValues.get("tcstaxRate"));
            }
            payment.getCart().setOpeningAmount(customerAmount);
            // Recalculates after the TCS fields and opening amount are set, so the recalculation
            // sees them.
            payment.getCart().recalculateCart(PreviewActivity.this, null, true);
            ArrayList<CartItem> batchSerialProducts = getBatchSerialProducts();

            if (batchSerialProducts != null) {
                Enumerators.InventoryHit inventoryHit = BL_INV_Management.getInventoryHitFrom(this, null);
                // With invalid batch/serial data and any inventory-hit setting other than INVOICE,
                // conversion goes on without the dialog.
                if (!isBatchSerialDataValid(batchSerialProducts)) {
                    if (Enumerators.InventoryHit.INVOICE.equals(inventoryHit)) {
                        showBatchSerialAlert(batchSerialProducts, label, payment, quotationNo);
                        return;
                    }
                }
            }

            if (label.equalsIgnoreCase("Order")) {
                saveOrderAsInvoice(payment, quotationNo, imgInvoice);
            } else if (label.equalsIgnoreCase("Quote")) {
                saveQuotationAsInvoice(payment, quotationNo, imgInvoice);
            }
        } else {
            showSnackBar(getString(R.string.select_order_to_convert),
                    Enumerators.MessageType.Error, imgInvoice);
        }
    }

    /**
     * Opens table choice for a table-service estimation, with isEstimation set to true. A waiter,
     * when Constants.IS_CLICK_FROM_DASHBOARD is set, goes to AppHome instead of
     * TableSelectionActivity. The chosen table is handled by onMessageEvent, which stays
     * registered while this activity exists.
     */
    private void showTables() {
        SecurityContext securityContext = new SecurityContext(this);
        Intent tableIntent;
        if ((Constants.IS_CLICK_FROM_DASHBOARD) && securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
            tableIntent = new Intent(PreviewActivity.this, AppHome.class);

        } else {
            tableIntent = new Intent(PreviewActivity.this, TableSelectionActivity.class);

        }
        tableIntent.putExtra("isEstimation", true);
        UiHelper.startActivityWithoutFinish(PreviewActivity.this, tableIntent);

    }


    /**
     * Table-service carts (SOTypeCode TABLESERVICE) need a table first. The number is remembered,
     * isFromOrder is cleared, table selection opens, and the cart is marked DUE with recall source
     * INVOICEFROMQUOTE, which onMessageEvent later checks. Other carts are prepared here as a new
     * DUE invoice linked to the estimation and go to proceedtoQuotePayment.
     */
    public void saveQuotationAsInvoice(Payment payment, String quotationNo, View imgInvoice) {
        if (payment.getCart().getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            quotationNumber = quotationNo;
            isFromOrder = false;
            showTables();
            payment.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
            payment.getCart().setRecallFrom(Enumerators.RecallFrom.INVOICEFROMQUOTE);
        } else {
            payment.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
            payment.getCart().setQuotationNo(quotationNo);
            payment.getCart().recalculateCart(PreviewActivity.this, null, true);
            // After this, the cart carries no invoice number or invoice line IDs from the loaded
            // estimation.
            payment.getCart().setSalesInvoiceNo(null);
            ArrayList<CartItem> cartItems = payment.getCart().getAllCartItems();
            for (CartItem cartItem : cartItems) {
                cartItem.setSalesInvoiceLineID(null);
            }

            // The stock check runs only on cloud and only when checkInventoryBeforeBilling is on.
            // It starts a CheckProductStockTask, and this method does not wait for it before the
            // quota check below.
            if (JustBillingApplication.getJbContext().isCloud()) {
                if (BL_APP_Management.checkInventoryBeforeBilling(PreviewActivity.this, null)) {
                    checkQuoteNegativeItems(payment);
                }
            }

            // The invoice number was just set to null, so isNullOrEmpty is true and
            // isExistingInvoice is false. The quota is therefore checked as for a new invoice.
            boolean isExistingInvoice = ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) || payment.getCart().getSalesInvoiceNo().equals("-1") ? false : true;
            if (FreeModelHelper.isInvoiceQuotaConsumed(PreviewActivity.this, ValueFormatter.getCurrentDate(), isExistingInvoice)) {
                UiHelper.showSnackBarMessage(imgInvoice, this.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            } else {
                proceedtoQuotePayment(null);
            }
        }

    }


    /**
     * Picks the items whose isAllowNegativeStock is false and starts a stock task for them,
     * passing PreviewActivity.class and isFromOrder false. Nothing starts when every item allows
     * negative stock, and unlike checkNegativeItems the network is not tested first.
     */
    private void checkQuoteNegativeItems(Payment payment) {
        ArrayList<CartItem> negativeItemList = new ArrayList<>();
        ArrayList<CartItem> ItemList = payment.getCart().getAllCartItems();
        for (int i = 0; i < ItemList.size(); i++) {
            CartItem item = ItemList.get(i);
            if (!item.isAllowNegativeStock()) {
                negativeItemList.add(item);
            }
        }
        if (!negativeItemList.isEmpty()) {
            checkQuoteProductStock(negativeItemList, payment, false);
        }
    }

    /**
     * Order counterpart of checkQuoteNegativeItems with the same selection. Here the stock task
     * runs only with an internet connection; without one, a warning is shown and no check is made.
     */
    private void checkNegativeItems(Payment payment, View imgInvoice) {
        ArrayList<CartItem> negativeItemList = new ArrayList<>();
        ArrayList<CartItem> ItemList = payment.getCart().getAllCartItems();
        for (int i = 0; i < ItemList.size(); i++) {
            CartItem item = ItemList.get(i);
            if (!item.isAllowNegativeStock()) {
                negativeItemList.add(item);
            }
        }
        if (!negativeItemList.isEmpty()) {

            if (NetworkHelper.isConnectedToInternet(this)) {
                checkProductStock(negativeItemList, payment);
            } else {
                UiHelper.showSnackBarMessage(imgInvoice, getString(R.string.msg_no_internet),
                        -1, Enumerators.MessageType.Warning);
            }
        }
    }

    /**
     * The task receives PreviewActivity.class here, while checkProductStock passes
     * OrderActivity.class instead.
     */
    private void checkQuoteProductStock(ArrayList<CartItem> negativeItemList, Payment payment, boolean isFromOrder) {
        new CheckProductStockTask(PreviewActivity.this, negativeItemList, PreviewActivity.class, payment, isFromOrder).execute();
    }

    private void checkProductStock(ArrayList<CartItem> negativeItemList, Payment payment) {
        new CheckProductStockTask(PreviewActivity.this, negativeItemList, OrderActivity.class, payment, false).execute();
    }

    /**
     * Handles stock rows fetched for the checked items. Cart.checkProductStock compares them, with
     * false as its third argument. Any violation shows a dialog with the stock message followed by
     * each output line on its own line. Without violations and with quota left, payment opens for
     * the remembered orderNumber or quotationNumber, chosen by screenMode; other modes do nothing
     * more.
     */
    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> productStock, ArrayList<CartItem> list, Payment payment) {
        ProductStockResult productStockResult = Cart.checkProductStock(list, productStock, false);
        if (productStockResult.isStockViolationExists()) {
            EffiaCustomAlertDialog.showCustomPositiveDialog(PreviewActivity.this, this.getString(R.string.product_stock_title), this.getString(R.string.product_stock_not_sufficient_to_convert)
                    + "\n\n" + TextUtils.join("\n", productStockResult.getOutput()), 0, this.getString(R.string.close), (view, dialog) -> dialog.dismiss());
        } else {
            // Same isExistingInvoice rule as elsewhere, written with the opposite test: it is true
            // only for a non-empty number other than "-1".
            boolean isExistingInvoice = (!ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1")) ? true : false;
            if (FreeModelHelper.isInvoiceQuotaConsumed(PreviewActivity.this, ValueFormatter.getCurrentDate(), isExistingInvoice)) {
                // The quota message is anchored on item_share because no other view is passed in.
                UiHelper.showSnackBarMessage(item_share, this.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            } else {
                if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESORDER.getValue())) {
                    proceedtoPayment(orderNumber);
                } else if (screenMode.equalsIgnoreCase(Enumerators.BillingScreenMode.SALESQUOTATION.getValue())) {
                    proceedtoQuotePayment(quotationNumber);
                }
            }


        }
    }


    /**
     * Prepares the loaded order as a new DUE invoice dated today and linked by sales order number,
     * with its invoice number and line IDs cleared. It then runs the optional cloud stock check
     * and the invoice quota check before proceedtoPayment. The analytics event is sent first, on
     * every call.
     */
    public void saveOrderAsInvoice(Payment payment, String orderNo, View imgInvoice) {

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());

        payment.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
        payment.getCart().setSalesOrderNo(orderNo);
        payment.getCart().recalculateCart(PreviewActivity.this, null, true);
        payment.getCart().setSalesInvoiceNo(null);
        payment.getCart().setInvoiceDate(ValueFormatter.getCurrentDate());
        ArrayList<CartItem> cartItems = payment.getCart().getAllCartItems();
        for (CartItem cartItem : cartItems) {
            cartItem.setSalesInvoiceLineID(null);
        }
        if (JustBillingApplication.getJbContext().isCloud()) {
            if (BL_APP_Management.checkInventoryBeforeBilling(PreviewActivity.this, null)) {
                checkNegativeItems(payment, imgInvoice);
            }
        }
        // As in saveQuotationAsInvoice, the invoice number is null at this point, so
        // isExistingInvoice is false.
        boolean isExistingInvoice = ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) || payment.getCart().getSalesInvoiceNo().equals("-1") ? false : true;
        if (FreeModelHelper.isInvoiceQuotaConsumed(PreviewActivity.this, ValueFormatter.getCurrentDate(), isExistingInvoice)) {
            UiHelper.showSnackBarMessage(imgInvoice, this.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
        } else {
            proceedtoPayment(orderNo);
        }

    }

    /**
     * Sets the held payment to SALES_INVOICE and the held cart to SALESINVOICE mode, then loads
     * invoice details for the given number through getInvoiceDetails. The customer, opening amount
     * (customerAmount) and e-way flag are copied onto the held cart before PaymentActivity starts
     * with RECALLINVOICE, ISFROMPREVIEW and SALESINVOICENO. Callers in this class pass null,
     * except calculateProductStock, which passes quotationNumber.
     */
    private void proceedtoQuotePayment(String quotationNo) {
        Intent intent = new Intent(PreviewActivity.this, PaymentActivity.class);
        Payment prevpayment = ObjectHolder.getPaymentDetails(this);
        prevpayment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
        Payment payment = BL_SAL_Management.getInvoiceDetails(this, quotationNo, prevpayment, null);
        ObjectHolder.getCart(this).setCustomer(payment.getCart().getObjCustomer(), null, false);
        ObjectHolder.getCart(this).setOpeningAmount(customerAmount);
        ObjectHolder.getCart(this).setEwayBillAvailable(true);
        intent.putExtra("RECALLINVOICE", true);
        intent.putExtra("ISFROMPREVIEW", true);
        intent.putExtra("SALESINVOICENO", quotationNo);
        UiHelper.startActivityWithoutFinish(PreviewActivity.this, intent);
    }

    /**
     * Order counterpart of proceedtoQuotePayment with the same holder updates. The intent also
     * carries INVOICEFROMPREVIEW, from "Order", fromOrder and salesOrderNo, it is started with
     * startActivity directly, and an analytics event follows. orderNo is null when onMessageEvent
     * calls this.
     */
    private void proceedtoPayment(String orderNo) {
        Payment payment = ObjectHolder.getPaymentDetails(this);
        payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);

        payment = BL_SAL_Management.getInvoiceDetails(this, orderNo, payment, null);
        ObjectHolder.getCart(this).setCustomer(payment.getCart().getObjCustomer(), null, false);
        ObjectHolder.getCart(this).setOpeningAmount(customerAmount);
        ObjectHolder.getCart(this).setEwayBillAvailable(true);
        Intent intent = new Intent(PreviewActivity.this, PaymentActivity.class);
        intent.putExtra("RECALLINVOICE", true);
        intent.putExtra("SALESINVOICENO", orderNo);
        intent.putExtra("INVOICEFROMPREVIEW", true);
        intent.putExtra("from", "Order");
        intent.putExtra("fromOrder", true);
        intent.putExtra("salesOrderNo", orderNo);

        startActivity(intent);

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.collect_payment), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());

    }


    /**
     * Lists the batch or serial items in a RecyclerView inside a Save/Cancel dialog. Save re-runs
     * isBatchSerialDataValid on the same list. When valid, it saves using the clicked view as
     * message anchor; when not, a toast appears and the dialog stays open because the listener
     * returns before dismissing. Here label must equal "Quote" exactly; any other value, such as
     * "quote", is saved as an order.
     */
    public void showBatchSerialAlert(final ArrayList<CartItem> batchSerialCartItems, final String label, final Payment payment, final String orderNo) {
        BatchSerialQuotationViewAdapter batchSerialViewAdapter = new BatchSerialQuotationViewAdapter(batchSerialCartItems);

        View batchSerialAlertView = getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView rcvBatchSerialQuotationView = (RecyclerView) batchSerialAlertView.findViewById(R.id.rcv_batch_serial_quotation_view);
        rcvBatchSerialQuotationView.setLayoutManager(new LinearLayoutManager(context));
        rcvBatchSerialQuotationView.setAdapter(batchSerialViewAdapter);
        batchSerialViewAdapter.notifyDataSetChanged();

        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(context, null, getString(R.string.msg_please_provide_batch_serial_data),
                0, getString(R.string.text_save), (view, dialog) -> {
                    if (isBatchSerialDataValid(batchSerialCartItems)) {
                        if ("Quote".equals(label)) {
                            saveQuotationAsInvoice(payment, orderNo, view);
                        } else {
                            saveOrderAsInvoice(payment, orderNo, view);
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                }, getString(R.string.Cancel), (view, dialog) -> dialog.dismiss(), 0, 0, batchSerialAlertView);
    }

    /**
     * Serial items ("S") need exactly as many selected serial numbers as their quantity. Batch
     * items ("B") need selected batch quantities that sum to their quantity, compared with
     * BigDecimal.compareTo so scale does not matter. Example: batches of 1.5 and 0.5 sum to 2.0
     * and match quantity 2, while two serials for quantity 3 fail. Other codes are not checked,
     * and an empty list is valid.
     */
    public boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {
        BigDecimal totalBatchQuantity;
        for (final CartItem item : batchSerialCartItems) {
            if ("S".equals(item.getProductManageByCode())) {
                if (item.getSelectedSerialNos().size() != item.getQuantity()) {
                    return false;
                }
            } else if ("B".equals(item.getProductManageByCode())) {
                totalBatchQuantity = BigDecimal.ZERO;
                ArrayList<VU_INV_ProductBatchNo> selectedBatchItems = item.getSelectedBatchNos();
                for (VU_INV_ProductBatchNo batch : selectedBatchItems) {
                    totalBatchQuantity = totalBatchQuantity.add(BigDecimal.valueOf(batch.getSelectedQuantity()));
                }
                if (totalBatchQuantity.compareTo(BigDecimal.valueOf(item.getQuantity())) != 0) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * orderNo "-1" shows an error, and an existing invoice shows a warning. Otherwise the number
     * is remembered by label, details are loaded into the held payment, the stock gate may stop
     * the flow, and convertToInvoiceData continues with the cart's customer. Only "Order" and
     * "Quote" are handled, in any case; any other label leaves payment null and requireNonNull
     * throws NullPointerException.
     */
    public void convertToInvoice(String orderNo, boolean isInvoiceExists, View imgInvoice, String label) {

        if (!orderNo.equals("-1")) {
            if (!isInvoiceExists) {

                Payment payment = null;
                if (label.equalsIgnoreCase("Order")) {
                    orderNumber = orderNo;
                    payment = BL_SAL_Management.getOrderDetails(this, orderNo, ObjectHolder.getPaymentDetails(this), null);
                } else if (label.equalsIgnoreCase("Quote")) {
                    quotationNumber = orderNo;
                    payment = BL_SAL_Management.getQuotationDetails(this, orderNo, ObjectHolder.getPaymentDetails(this), null);
                }
                Objects.requireNonNull(payment);

                if (isNotAllowNegativeStock(payment.getCart().getAllCartItems(), imgInvoice)) {
                    return;
                }


                convertToInvoiceData(payment.getCart().getObjCustomer(), orderNo, imgInvoice, label);

            } else {
                showSnackBar(getString(R.string.invoice_already_created_for_order),
                        Enumerators.MessageType.Warning, imgInvoice);

            }
        } else {
            showSnackBar(getString(R.string.select_order_to_convert),
                    Enumerators.MessageType.Error, imgInvoice);
        }
    }

    /**
     * Pairs with the registration in onCreate, so EventBus stops delivering events to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the table chosen after showTables; with EventBus's default thread mode it runs on
     * the posting thread. An occupied table only shows a warning. Otherwise the held cart gets the
     * table, quotationNumber and a status, and is recalculated. It then either becomes a stored
     * sales order (isFromOrder) or goes to payment as a DUE invoice, each behind its own quota
     * check.
     */
    @Subscribe
    public void onMessageEvent(VU_SR_TableCurrentStatus tableCurrentStatus) {
        if (tableCurrentStatus.getStatusCode().equals(StatusProvider.TableStatusCode.Occupied.getValue())) {
            UiHelper.showSnackBarMessage(rootLayout, getResources().getString(R.string.msg_occupied_table), 0, Enumerators.MessageType.Warning);
        } else {

            if (isFromOrder) {
                Payment payment = ObjectHolder.getPaymentDetails(this);
                payment.getCart().setTable(tableCurrentStatus);
                payment.getCart().setStatusCode(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue());
                payment.getCart().setQuotationNo(quotationNumber);
                payment.getCart().recalculateCart(PreviewActivity.this, null, true);
                String orderNoCreated = "-1";
                // The order quota check reads the held cart's order number; no number, or "-1",
                // counts as a new order.
                boolean isExistingOrder = ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesOrderNo()) || ObjectHolder.getCart(this).getSalesOrderNo().equals("-1") ? false : true;
                if (FreeModelHelper.isOrderQuotaConsumed(PreviewActivity.this, ValueFormatter.getCurrentDate(), isExistingOrder)) {
                    UiHelper.showSnackBarMessage(rootLayout, this.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
                    return;
                } else {
                    try {
                        // A thrown exception is logged and leaves orderNoCreated at its "-1"
                        // default.
                        orderNoCreated = BL_SAL_Management.storeSalesOrder(PreviewActivity.this, payment.getCart(), false, null);
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }

                    // Success needs a result longer than two characters, so the "-1" default (two
                    // characters) and empty results both count as failure.
                    if (!ValidationHelper.isNullOrEmpty(orderNoCreated) && orderNoCreated.length() > 2) {
                        // The held cart is cleared before the new preview opens.
                        ObjectHolder.clearCart(this);
                        showAlertAfterOrder(orderNoCreated);
                    } else {
                        UiHelper.showSnackBarMessage(rootLayout, this.getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                    }

                }

            } else {

                Payment payment = ObjectHolder.getPaymentDetails(this);
                payment.getCart().setTable(tableCurrentStatus);
                payment.getCart().setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
                payment.getCart().setQuotationNo(quotationNumber);
                payment.getCart().recalculateCart(PreviewActivity.this, null, true);
                boolean isExistingInvoice = ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) || payment.getCart().getSalesInvoiceNo().equals("-1") ? false : true;
                if (FreeModelHelper.isInvoiceQuotaConsumed(PreviewActivity.this, ValueFormatter.getCurrentDate(), isExistingInvoice)) {
                    UiHelper.showSnackBarMessage(rootLayout, this.getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
                } else {
                    // The recall source set in saveQuotationAsInvoice decides the route.
                    // INVOICEFROMQUOTE goes to proceedtoQuotePayment and anything else goes to
                    // proceedtoPayment, both with a null number.
                    if (ObjectHolder.getCart(this).getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMQUOTE.getValue())) {
                        proceedtoQuotePayment(null);
                    } else {
                        proceedtoPayment(null);
                    }
                }

            }
        }
    }

    /**
     * Reopens this activity in SALESORDER mode for the stored order. INVOICENO is the new number,
     * INVOICENOCreated is empty, dontShowInvoice is false and conversionFrom is "Quote";
     * processIntentAndGetBundle copies all of these into the order fragment's arguments. The held
     * cart's recall source is set to ORDERFROMQUOTE and sent as RECALLFROM, and the intent is
     * started through startActivityWithFinish.
     */
    private void showAlertAfterOrder(final String billNo) {

        Intent previewActivity = new Intent(PreviewActivity.this, PreviewActivity.class);
        previewActivity.putExtra("INVOICENO", billNo);
        previewActivity.putExtra("INVOICENOCreated", "");
        previewActivity.putExtra("dontShowInvoice", false);
        previewActivity.putExtra("conversionFrom", "Quote");
        previewActivity.putExtra("screenMode", Enumerators.BillingScreenMode.SALESORDER.getValue());
        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.ORDERFROMQUOTE);
        previewActivity.putExtra("RECALLFROM", ObjectHolder.getCart(this).getRecallFrom().getValue());

        UiHelper.startActivityWithFinish(PreviewActivity.this, previewActivity);
    }

}
