/*
 * Collects the header of a local purchase invoice in a dialog (dates, purchase type, supplier,
 * reference number and purchase price list) and then opens the billing screen to enter the items.
 * When the view is created, the fields are looked up, the spinners and the price-list strip are
 * filled from local tables, and the click and selection handlers are attached. On Process, the
 * inputs are validated and copied into the shared cart from ObjectHolder and into Intent extras
 * for BillingActivity. A "ClearData" event on the default EventBus resets the form, so the
 * fragment registers in onCreate and unregisters in onDestroy.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.OrderTypeItem;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseInvoiceEntry extends DialogFragment {

    private EffiaEditText edtPurchaseInvoiceDate;
    private EffiaEditText edtReceivingDate;
    private EffiaEditText edtRefNo;
    private EffiaEditText edt_ref_date;
    private Button btnNext;
    private EffiaCustomSpinner spnPurchaseType, spnSupplier;
    private RelativeLayout llRoot;
    /**
     * Row holding the supplier spinner; it is shown only to users with the purchase-invoices menu
     * right, and validateView checks the supplier only while the row is visible.
     */
    LinearLayout llSPnSupplier;
    /**
     * Invoice date sent to billing; processPurchaseInvoice reads it from the date field only while
     * it is still empty, so once set it keeps its value across later Process clicks.
     */
    private String fromPurchaseInvoiceDate;
    RecyclerView rvPriceCatalog;
    LinearLayout llPriceCatalog;
    /**
     * ID of the selected purchase price list; it is set to the first list when the strip is bound
     * and updated by the adapter callback, and stays 0 if no price list exists.
     */
    private int globalPriceListId;
    /**
     * True when the chosen supplier has a GST or VAT number, which makes the reference number
     * required in validateView.
     */
    private boolean isRefMandatory = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is handled here rather than by the default dialog: when the host activity was
        // opened with from=dash on a phone, it is replaced by AppHome; when it was not opened from
        // dash, only the dialog closes.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if ((PurchaseInvoiceEntry.this.requireActivity().getIntent().hasExtra("from"))
                        && (PurchaseInvoiceEntry.this.getActivity().getIntent().getStringExtra("from").equalsIgnoreCase("dash"))) {
                    if (!UiHelper.isTablet(PurchaseInvoiceEntry.this.getActivity())) {
                        UiHelper.startActivityWithFinish(PurchaseInvoiceEntry.this.getActivity(), new Intent(PurchaseInvoiceEntry.this.getActivity(), AppHome.class));
                    }
                } else {
                    dismiss();
                }
            }
        };
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to the full screen width with a transparent background so the
        // layout's own background shows.
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        requireDialog().getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // for dialog on pax device only
        if (UiHelper.isOrientationPortrait(requireContext())
                && JustBillingApplication.getJbContext().isPaxDevice()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireDialog().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            requireDialog().getWindow().setDimAmount(0f);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.activity_puchase_invoice_entry,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(PurchaseInvoiceEntry.this)) {
            EventBus.getDefault().register(PurchaseInvoiceEntry.this);
        }
        // The style must be set here, before onCreateDialog builds the dialog with getTheme(), or
        // the MinWidth theme would not apply.
        if(UiHelper.isOrientationPortrait(requireContext()) && JustBillingApplication.getJbContext().isPaxDevice()) {
            setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first because bindSpinners, setViewEvents and infoClickListeners all use
        // the fields it assigns.
        UiHelper.setActivityProperties(requireActivity());
        initViews(view);
        bindSpinners();
        setViewEvents(view);
        infoClickListeners();
    }

    private void infoClickListeners() {
        // Tapping the info icon of the reference field shows the explanatory text as the field's
        // error message.
        edtRefNo.setIconClickListener(() -> edtRefNo.setError(getResources().getString(R.string.ref_info_no)));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a result that carries a GRN or requisition number up to the host activity, so
        // whoever started that activity receives it.
        if ((data != null)&&(data.hasExtra("GRNOrRequisitionNumber"))) {
            requireActivity().setResult(resultCode,data);
        }
    }

    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {
        // Only "ClearData" is handled; a non-empty payload other than "-1" means an upload
        // succeeded, so the list screen is asked to rebind through a sticky event and a success
        // message is shown.
        if ("ClearData".equals(event.getEventCode())) {
            clearData();
            if ((!ValidationHelper.isNullOrEmpty(event.getEventData()) && !event.getEventData().equals("-1"))) {
                EventBus.getDefault().postSticky(new JBEvent<>("RebindListFragment", null));
                UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_local_purchase_upload_success), Snackbar.LENGTH_LONG, Enumerators.MessageType.Success);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so that the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(requireActivity(), Enumerators.AnalyticsScreenName.PurchaseInvoiceEntryActivity.getValue());
    }

    private void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar_local_purchase);
        view.findViewById(R.id.ll_root).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        toolbar.setTitle(getResources().getString(R.string.title_local_pur));
        toolbar.setNavigationIcon(R.drawable.ic_v_back);
        // Same dash rule as the back key, except that on a tablet the dialog is dismissed.
        toolbar.setNavigationOnClickListener(v -> {
            if ((requireActivity().getIntent().hasExtra("from"))
                    && (getActivity().getIntent().getStringExtra("from").equalsIgnoreCase("dash"))) {
                if (!UiHelper.isTablet(getActivity())) {
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(getActivity(), AppHome.class));
                } else {
                    dismiss();
                }
            } else dismiss();
        });
        TextView txtPurchaseType = view.findViewById(R.id.txt_purchase_type);
        TextView txtSupplier = view.findViewById(R.id.txt_supplier);
        edtPurchaseInvoiceDate = view.findViewById(R.id.edt_purchase_invoice_date);
        llSPnSupplier = view.findViewById(R.id.llSPnSupplier);
        rvPriceCatalog = view.findViewById(R.id.rvPriceCatalog);
        edtPurchaseInvoiceDate.setCurrentDate();
        // 3,600,000 ms is one hour, so the invoice and receiving dates can be picked up to an hour
        // ahead of the device clock, while the reference date is capped at the current time.
        edtPurchaseInvoiceDate.setMaxDate(System.currentTimeMillis() + 3600000L);
        spnPurchaseType = view.findViewById(R.id.spn_purchase_type);
        edtReceivingDate = view.findViewById(R.id.edt_receiving_date);
        edt_ref_date = view.findViewById(R.id.edt_ref_date);
        llRoot = view.findViewById(R.id.ll_root);
        btnNext = view.findViewById(R.id.imageBtnNext);
        spnSupplier = view.findViewById(R.id.spn_supplier);
        llPriceCatalog = view.findViewById(R.id.llPriceCatalog);
        edtRefNo = view.findViewById(R.id.edt_ref_no);
        EffiaCustomSpinner spnPriceList = view.findViewById(R.id.spn_price_list);
        edtReceivingDate.setMaxDate(System.currentTimeMillis() + 3600000L);
        edt_ref_date.setMaxDate(System.currentTimeMillis());
        // Marks the two date fields and the purchase-type and supplier labels as mandatory; the
        // reference field is marked later, per supplier, by checkSupplierHasGSTOrVAT.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtPurchaseInvoiceDate, edtReceivingDate});
        ViewHelper.setMandatoryColor(requireContext(),new TextView[]{txtPurchaseType, txtSupplier});
        // Distribution setups hide both the price-list spinner and the price-catalog strip.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            spnPriceList.setVisibility(View.GONE);
            llPriceCatalog.setVisibility(View.GONE);
        }
        if(BL_UMX_Management.isUserAccessMenu(requireContext(), Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name())){
            llSPnSupplier.setVisibility(View.VISIBLE);
        }else{
            llSPnSupplier.setVisibility(View.GONE);
        }
    }

    private void setViewEvents(View view) {
        FloatingActionButton btnProcess = view.findViewById(R.id.btn_process);
        FloatingActionButton btnCancel = view.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(v -> {
            // Cancel sets the cart to purchase-invoice mode and opens AppHome while keeping the
            // current activity on the back stack.
            Intent returnIntent = new Intent(requireContext(), AppHome.class);
            ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
            UiHelper.startActivityWithoutFinish(requireActivity(), returnIntent);
        });
        btnProcess.setOnClickListener(v -> {
            // In online billing mode, the server is checked asynchronously and processing
            // continues only inside the callback when connected; offline billing processes
            // straight away.
            if (BL_APP_Management.isBillingOnline(requireContext(), null)){
                NetworkHelper.checkServerConnectivity(requireContext(),requireActivity(),
                        false,
                        connected -> {
                            if(Boolean.TRUE.equals(connected))
                                processPurchaseInvoice();
                            else
                                UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_no_internet_while_billing), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                        });
            }else{ processPurchaseInvoice();}

            // The analytics event is sent right after the click, before the asynchronous
            // connectivity check returns, and it uses the Next button's text as its label.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnNext.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.PurchaseInvoiceActivity.getValue());
        });
        spnSupplier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears a stale reference-number error because the new supplier may change
                // whether the reference is required.
                edtRefNo.setError("");
                SpinnerData selectedSupplier = (SpinnerData) spnSupplier.getSelectedItem();

                // "-1" is the value of the placeholder entry, so choosing it shows the
                // select-supplier message instead of checking tax numbers.
                if  ((selectedSupplier != null) && (!selectedSupplier.getValue().equals("-1"))) {
                    checkSupplierHasGSTOrVAT(selectedSupplier);
                } else {
                    UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_select_supplier), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no supplier selected, the reference number goes back to optional.
                ViewHelper.setDefaultColor(new EffiaEditText[]{edtRefNo});
                isRefMandatory = false;
            }
        });
    }

    private void processPurchaseInvoice() {
        String supplierId = null;
        // Nothing is written to the cart or started unless every check in validateView passes.
        if (validateView()) {
            SpinnerData selectedSupplier = (SpinnerData) spnSupplier.getSelectedItem();
            if (selectedSupplier != null) {
                supplierId = selectedSupplier.getValue();
            }
            // Copies the field so that the same price-list ID goes into both the Intent and the
            // cart.
            int PriceListID = globalPriceListId;
            if (ValidationHelper.isNullOrEmpty(fromPurchaseInvoiceDate)) {
                fromPurchaseInvoiceDate = edtPurchaseInvoiceDate.getText().toString().trim();
            }
            Intent intent = new Intent(requireContext(), BillingActivity.class);
            // The cart is shared with the billing screen; the header values set below are the ones
            // BillingActivity works from, alongside the extras.
            ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
            intent.putExtra("IsLocalPurchase", true);
            intent.putExtra("ReferenceNo",edtRefNo.getText().toString());
            intent.putExtra("SupplierID", supplierId);
            intent.putExtra("PriceListID", PriceListID);
            SpinnerData selectedType = (SpinnerData) spnPurchaseType.getSelectedItem();
            intent.putExtra("PurchaseInvoiceDate", fromPurchaseInvoiceDate);
            intent.putExtra("PurchaseType", selectedType.getValue());
            intent.putExtra("ReceivingDate", edtReceivingDate.getText().toString());
            intent.putExtra("ReferenceDate", edt_ref_date.getText().toString());
            // A real purchase type is stored as the PO type code and turns refill-items mode off;
            // the "-1" placeholder falls back to the default purchase order type.
            if (!selectedType.getValue().equals("-1")) {
                ObjectHolder.getCart(requireContext()).setPOTypeCode(selectedType.getValue());
                ObjectHolder.getCart(requireContext()).setIsRefillItemsMode(false);
            } else {
                PUR_PurchaseOrderType defaultPOType = BL_PUR_Management.getDefaultPurchaseOrderType(requireContext(), null);
                ObjectHolder.getCart(requireContext()).setPOTypeCode(defaultPOType.getPOTypeCode());
            }
            ObjectHolder.getCart(requireContext()).setPurchaseInvoiceDate(ValueFormatter.formatDateTimeObject(fromPurchaseInvoiceDate));
            ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
            ObjectHolder.getCart(requireContext()).setAccountType(Enumerators.AccountType.Supplier);
            ObjectHolder.getCart(requireContext()).setSupplierID(supplierId);
            ObjectHolder.getCart(requireContext()).setPurchasePriceListID(PriceListID);
            ObjectHolder.getCart(requireContext()).setSupplierReferenceNo(edtRefNo.getText().toString());
            ObjectHolder.getCart(requireContext()).setReceivingDate(ValueFormatter.formatDateTimeObject(edtReceivingDate.getText().toString()));
            // An empty reference date is stored as null rather than parsed.
            if (edt_ref_date != null && edt_ref_date.getText() != null && !edt_ref_date.getText().toString().isEmpty()) {
                ObjectHolder.getCart(requireContext()).setReferenceDate(ValueFormatter.formatDateTimeObject(edt_ref_date.getText().toString()));
            } else {
                ObjectHolder.getCart(requireContext()).setReferenceDate(null);
            }

            UiHelper.startActivityWithoutFinish(requireActivity(), intent);
        }
    }

    private boolean validateView() {
        boolean isValid = true;
        // The receiving-date error is cleared first so that an error from an earlier attempt does
        // not stay after it is corrected.
        edtReceivingDate.setError("");

        // Each later check runs only while isValid is still true, so at most one of these messages
        // is raised per attempt, in this order: purchase type, supplier, reference number, invoice
        // date, receiving date.
        SpinnerData selectedPT = (SpinnerData) spnPurchaseType.getSelectedItem();
        if ((selectedPT == null) || (selectedPT.getValue().equals("-1"))) {
            isValid = false;
        }
        if (!isValid) {
            UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_select_purchase_type), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }
        SpinnerData selectedSupplier = (SpinnerData) spnSupplier.getSelectedItem();
        if (isValid && llSPnSupplier.getVisibility()==View.VISIBLE) {
            if ((selectedSupplier == null) || (selectedSupplier.getValue().equals("-1"))) {
                isValid = false;
            }
            if (!isValid) {
                UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_add_supplier), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
            } else {
                // Re-reads the supplier's tax numbers right before the reference check below so
                // that isRefMandatory matches the current selection.
                checkSupplierHasGSTOrVAT(selectedSupplier);
            }
        }
        if (isValid && (isRefMandatory) && ValidationHelper.isNullOrEmpty(edtRefNo.getText().toString())) {
            edtRefNo.setError(getString(R.string.supplier_entry_ref_number));
            edtRefNo.requestFocus();
            isValid = false;
        }

        if (isValid && ValidationHelper.isNullOrEmpty(edtPurchaseInvoiceDate.getText().toString().trim())) {
            edtPurchaseInvoiceDate.setError(getString(R.string.purchase_invoice_date_required));
            isValid = false;
        }
        if (isValid && ValidationHelper.isNullOrEmpty(edtReceivingDate.getText().toString().trim())) {
            edtReceivingDate.setError(getString(R.string.purchase_receiving_date_required));
            isValid = false;
        } else if ((ValueFormatter.formatDateObject(edtReceivingDate.getText().toString())).getTime() < (ValueFormatter.formatDateObject(edtPurchaseInvoiceDate.getText().toString())).getTime()) {
            edtReceivingDate.setError(getString(R.string.receive_date_greater_from_date));
            edtReceivingDate.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    private void checkSupplierHasGSTOrVAT(SpinnerData selectedSupplier) {
        // Only the first matching supplier record is used; when no record is found, isRefMandatory
        // and the field colour keep their previous state.
        ArrayList<PUR_Supplier> arrPurSuppliers = BL_PUR_Management.getSuppliersAgainstSupplierID(requireContext(), selectedSupplier.getValue());
        if (arrPurSuppliers != null && !arrPurSuppliers.isEmpty()) {
            // The reference is optional only when both the GST and VAT numbers are empty; having
            // either one makes it mandatory.
            if (ValidationHelper.isNullOrEmpty(arrPurSuppliers.get(0).getGSTNo()) && (ValidationHelper.isNullOrEmpty(arrPurSuppliers.get(0).getVATNo()))) {
                ViewHelper.setDefaultColor(new EffiaEditText[]{edtRefNo});
                isRefMandatory = false;
            } else {
                isRefMandatory = true;
                ViewHelper.setMandatoryColor(new EffiaEditText[]{edtRefNo});
            }
        }
    }

    private void bindSpinners() {
        // Lists active suppliers whose short name differs from the upper-cased branch code; for a
        // branch code "abc", the condition becomes IFNULL((ShortName),'')<>'ABC'AND Active ='Y'.
        // The last argument is the placeholder label.
        spnSupplier.bindSpinner(requireContext(), spnSupplier, "PUR_Suppliers", "Organization", "SupplierID", "IFNULL((ShortName),'')<>'" + JustBillingApplication.getJbContext().getBranchCode().toUpperCase() + "'AND Active ='Y'", PUR_Supplier.class, false, getString(R.string.choose_supplier_label));
        SpinnerData selectedSupplier = (SpinnerData) spnSupplier.getSelectedItem();
        // Applies the reference rule to whatever supplier the binding left selected, since no
        // selection event may have run yet.
        if  ((selectedSupplier != null) && (!selectedSupplier.getValue().equals("-1"))) {
            checkSupplierHasGSTOrVAT(selectedSupplier);
        }

        ArrayList pricelist = BL_APP_Management.GetSpinnerData(requireContext(), "INV_ProductPriceLists", BL_INV_Management.getPurchasePriceListCondition(requireContext()), "PriceListName", INV_ProductPriceList.class);
        ArrayList<OrderTypeItem> orderTypeItems = new ArrayList<>();
        if (pricelist != null && !pricelist.isEmpty()) {
            // Builds one strip item per purchase price list; the ID is kept as a string code, and
            // the first entry is pre-selected and becomes globalPriceListId.
            for (int i = 0; i < pricelist.size(); i++) {
                OrderTypeItem item = new OrderTypeItem();
                item.setName(((INV_ProductPriceList) pricelist.get(i)).getPriceListName());
                item.setCode(String.valueOf(((INV_ProductPriceList) pricelist.get(i)).getPriceListID()));
                if(i == 0){
                    item.setSelected(true);
                    globalPriceListId = ((INV_ProductPriceList) pricelist.get(i)).getPriceListID();
                }
                orderTypeItems.add(item);
            }
            // The adapter reports the selected code as a string; if it does not parse as an
            // integer, only a log entry is written and the previous price-list ID is kept.
            PurchasePriceCatalogListAdapter orderTypeListAdapter = new PurchasePriceCatalogListAdapter(orderTypeItems,priceListID->{
                try {
                    globalPriceListId = Integer.parseInt(priceListID);
                } catch (NumberFormatException er){
                    Log.e("exp", ">>>" + er.getLocalizedMessage());
                }
            });
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            rvPriceCatalog.setLayoutManager(layoutManager);
            rvPriceCatalog.setAdapter(orderTypeListAdapter);
            orderTypeListAdapter.notifyDataSetChanged();
        }
        // preselect the branch's primary supplier, if one is configured
        SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(requireContext(), "ParameterCode='BRN_PrimarySupplierID'", null);
        if (preference != null && !ValidationHelper.isNullOrEmpty(preference.getParameterValue())) {
            String parameterValue = preference.getParameterValue();
            // The preference holds a web supplier ID, which is mapped to the local SupplierID
            // before the spinner is set.
            ArrayList<PUR_Supplier> supplierList = BL_PUR_Management.getSupplierDetails(requireContext(),"WebSupplierID = '" + parameterValue + "'",null,null);
            if(supplierList != null && !supplierList.isEmpty()){
                spnSupplier.setSpinnerValue(requireContext(), spnSupplier, supplierList.get(0).getSupplierID());
            }
        }
        PUR_PurchaseOrderType defaultPOType = BL_PUR_Management.getDefaultPurchaseOrderType(requireContext(), null);
        spnPurchaseType.bindSpinner(requireContext(), spnPurchaseType, "PUR_PurchaseOrderTypes", "PurchaseOrderType", "POTypeCode", null, PUR_PurchaseOrderType.class, false);
        // When a default purchase order type exists, the spinner is fixed to it and disabled;
        // otherwise the user must pick a type, since validateView rejects the placeholder.
        if (defaultPOType != null) {
            spnPurchaseType.setSpinnerValue(requireContext(), spnPurchaseType, defaultPOType.getPOTypeCode());
            spnPurchaseType.setEnabled(false);
        }
        // Both dates start at today, and because clearData calls this method, a reset also brings
        // them back to today.
        edtReceivingDate.setText(ValueFormatter.formatDt(Calendar.getInstance().getTime()));
        edt_ref_date.setText(ValueFormatter.formatDt(Calendar.getInstance().getTime()));

    }

    private void clearData() {
        // Only the reference number is cleared here; bindSpinners rebinds the spinners and the
        // price lists, re-applies the preselections and resets the dates.
        edtRefNo.setText("");
        bindSpinners();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Adds nothing to the default dismiss handling.
        super.onDismiss(dialog);
    }
}
