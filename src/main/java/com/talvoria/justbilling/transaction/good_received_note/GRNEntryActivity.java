/*
 * Drives the goods-received-note (GRN) entry screen, where the user receives stock sent to their
 * branch by a pending stock-transfer order. Picking a transfer order loads its header and one
 * editable row per pending line into llGrnEntry, and the order of those rows matches the lines
 * list. Saving runs validateGRN, which writes each row's entered quantity back into its line, and
 * then the at-least-one-quantity check. It then either collects the required signatures in a
 * dialog or calls createGRN directly, and opens the preview. The shared cart carries batch and
 * serial selections, and binLocationID is one field that every row's bin spinner writes.
 */
package com.talvoria.justbilling.transaction.good_received_note;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.COM_DocumentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Activity that owns the GRN entry screen for a single transfer order at a time.
 */
public class GRNEntryActivity extends AppCompatActivity {

    private ScrollView scrlEntry;
    private LinearLayout llGrnEntry;
    private LayoutInflater layouinflater;
    private Cart cart;
    private EffiaCustomSpinner spnStockTransferNo;
    /**
     * Pending lines of the selected transfer order, rebuilt on each bindProductsForGRN. Entry i
     * matches child i of llGrnEntry, which validateGRN relies on.
     */
    private ArrayList<VU_PUR_PendingTransferOutLines> lines;
    private MenuItem menuSave;
    private LinearLayout reqWrapper;
    TextView tvReqName, tvReqNo, tvTransName, tvBranchName, tvItems;
    private TextView txt_empty_message;
    private View ll_bottom_bar;

    /**
     * Reloaded from toggleViewVisibility with no transfer-order filter.
     */
    ArrayList<VU_PUR_PendingTransferOutLines> transferOutList;
    /**
     * Signature bitmaps collected in the signature dialog; a GRN is created once its size reaches
     * noOfDocuments.
     */
    final ArrayList<BitMapItem> bitMapItems = new ArrayList<>();
    LinearLayout ll_history;
    /**
     * Number of documents required for a GRN, read once in initializeViews.
     */
    private int noOfDocuments;
    /**
     * Guards against creating the GRN twice from repeated taps; reset whenever validation fails or
     * the signature dialog is cleared, cancelled or finishes.
     */
    boolean isSaveClicked = false;
    /**
     * Last item chosen in the transfer-order spinner; stays null until its selection listener
     * first fires.
     */
    @Nullable
    private SpinnerData selectedStockSpinner = null;

    /**
     * Bin location chosen in any row's bin spinner, so the most recent selection in any row wins.
     * Null when the placeholder is chosen.
     */
    private String binLocationID;

    /**
     * Order matters: the cart is fetched before any row can reference it, and setViewEvents
     * registers the selection listener before getSpinnerData binds the spinner and selects its
     * first item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        layouinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cart = ObjectHolder.getCart(this);
        setContentView(R.layout.activity_grnentry);
        initializeViews();
        setViewEvents();
        getSpinnerData();
        toggleViewVisibility();
    }

    // Create menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grn, menu);
        // The save menu item is hidden; saving normally goes through the rl_save bar.
        menuSave = menu.findItem(R.id.action_grn_save);
        menuSave.setVisible(false);
        return true;
    }

    /**
     * Runs whenever the menu is invalidated. Each time it hides the save item again and re-applies
     * the empty-state and bottom-bar visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuSave = menu.findItem(R.id.action_grn_save);
        menuSave.setVisible(false);
        toggleViewVisibility();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Passing true hides the whole bottom bar, which holds the rl_save button.
     */
    public void hideSaveButton(boolean val) {
        if (val)
            ll_bottom_bar.setVisibility(View.GONE);
        else
            ll_bottom_bar.setVisibility(View.VISIBLE);
    }

    // Options Menu Item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_grn_save) {
            // The && order matters: validateGRN copies entered quantities into the lines before
            // the second check reads them, and it returns false when lines is null, so the loop
            // never sees null.
            if (validateGRN() && isAtLeastOneLineQtyGreaterThanZero()) {
                if (!isSaveClicked) {
                    // To avoid multiple clicks
                    isSaveClicked = true;
                    // When the GRN type requires uploaded documents, the GRN is created only from
                    // the signature dialog, once enough signatures are collected.
                    if (BL_SAL_Management.IsDocumentUpload(this, Enumerators.TransactionType.GRN, null)) {
                        showSignaturePopup();
                    } else {
                        String grnNo = createGRN(cart, null);
                        showPreview(grnNo);
                    }
                }
            } else {
                // Clears the double-click guard so the user can retry after correcting the input.
                isSaveClicked = false;
                UiHelper.showSnackBarMessage(llGrnEntry, getResources().getString(R.string.msg_save_failed), -1, Enumerators.MessageType.Error);
            }
        } else if (id == android.R.id.home) {
            onBackButtonPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    /**
     * Binds the toolbar, the header text views and the entry container. It also wires the save bar
     * and the history link.
     */
    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_grn));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        txt_empty_message = findViewById(R.id.txt_empty_message);
        scrlEntry = findViewById(R.id.scroll_view);
        TextView txtStockTransfer = findViewById(R.id.txt_stock_transfer);
        llGrnEntry = findViewById(R.id.ll_grn_entry);
        ll_bottom_bar = findViewById(R.id.bottom_bar);
        spnStockTransferNo = findViewById(R.id.spn_stock_transfer_no);
        spnStockTransferNo.setVisibility(View.VISIBLE);
        txtStockTransfer.setVisibility(View.VISIBLE);
        LinearLayout llCancel = findViewById(R.id.ll_cancel);
        ll_history = findViewById(R.id.ll_history);
        reqWrapper = findViewById(R.id.reqWrapper);
        tvReqName = findViewById(R.id.tvReqName);
        tvReqNo = findViewById(R.id.tvReqNo);
        tvTransName = findViewById(R.id.tvTransName);
        tvBranchName = findViewById(R.id.tvBranchName);
        tvItems = findViewById(R.id.tvItems);


        RelativeLayout rlSave = findViewById(R.id.rl_save);
        // Same save flow as the menu item, but a failed validation shows no snackbar here;
        // validateGRN sets its own field errors.
        rlSave.setOnClickListener(view -> {
            if (validateGRN() && isAtLeastOneLineQtyGreaterThanZero()) {
                if (!isSaveClicked) {
                    // To avoid multiple clicks
                    isSaveClicked = true;
                    if (BL_SAL_Management.IsDocumentUpload(this, Enumerators.TransactionType.GRN, null)) {
                        showSignaturePopup();
                    } else {
                        String grnNo = createGRN(cart, null);
                        showPreview(grnNo);
                    }
                }
            } else {
                isSaveClicked = false;
            }
        });

        llCancel.setVisibility(View.GONE);
        // Count of required documents, compared later against bitMapItems.size() in the signature
        // dialog.
        noOfDocuments = BL_SAL_Management.getNumberOfDocumentsByInt(this, Enumerators.TransactionType.GRN.getValue(), null);
        // The history link is shown only on phones in portrait.
        if (!(UiHelper.isTablet(this)) && !(UiHelper.isLandscape(this))) {
            ll_history.setVisibility(View.VISIBLE);
        }
        // Resets the shared cart to GRN mode before opening the GRN list, so no items from this
        // entry leak into it. This screen stays on the back stack.
        ll_history.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(), getResources().getString(R.string.title_grn), Enumerators.EventAction.MenuClick.getValue(), Enumerators.AnalyticsScreenName.SlideMenu.getValue());
            ObjectHolder.clearCart(GRNEntryActivity.this);
            ObjectHolder.getCart(GRNEntryActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.GRN);
            Intent intent = new Intent(GRNEntryActivity.this, GoodsReceivedActivity.class);
            intent.putExtra("IsRequisitionType", false);
            UiHelper.startActivityWithoutFinish(this, intent);

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.GRNActivity.getValue());
    }

    /**
     * Binds the transfer-order spinner with orders that still have pending lines and ship to the
     * current user's branch. Display text and value are both TransferOrderNo.
     */
    private void getSpinnerData() {

        transferOutList =new ArrayList<>();

        String filter =  "TransferOrderNo IN  (SELECT DISTINCT TransferOrderNo FROM VU_PUR_PendingTransferOutLines) AND " +
                "ShipOrgBranchID = '"+ JustBillingApplication.getJbContext().getUserOrgBranchID() + "'";
        spnStockTransferNo.bindSpinner(this, spnStockTransferNo, "PUR_TransferOuts", "TransferOrderNo", "TransferOrderNo", filter, PUR_TransferOut.class,false);
        spnStockTransferNo.setSelection(0);
    }

    /**
     * Returns to the home screen and clears the back stack, used for both the toolbar Up button
     * and the system back button.
     */
    private void onBackButtonPressed() {
        Intent intent = new Intent(this, AppHome.class);
        UiHelper.startActivityWithAllClear(this, intent);
    }

    /**
     * Shows the empty-state message and hides the save bar until a real transfer order is chosen.
     * The code treats the value "-1" as no transfer chosen.
     */
    private void toggleViewVisibility() {

        // Uses the current binLocationID with no transfer-order filter.
        transferOutList = BL_PUR_Management.getPendingTransferOutLines(this, null,binLocationID);
        if (selectedStockSpinner != null && !"-1".equals(selectedStockSpinner.getValue())) {
            scrlEntry.setVisibility(View.VISIBLE);
            txt_empty_message.setVisibility(View.GONE);
            hideSaveButton(false);
        } else {
            scrlEntry.setVisibility(View.VISIBLE);
            txt_empty_message.setVisibility(View.VISIBLE);
            hideSaveButton(true);
        }
    }

    /**
     * Choosing a transfer order rebuilds all rows. Choosing the "-1" entry hides the header and
     * rows.
     */
    private void setViewEvents() {
        spnStockTransferNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStockSpinner = (SpinnerData) spnStockTransferNo.getSelectedItem();
                // Clears old rows first so a new order never shows rows left over from the
                // previous one.
                llGrnEntry.removeAllViews();

                SpinnerData spinnerData = (SpinnerData) spnStockTransferNo.getSelectedItem();
                if (spinnerData != null && !spinnerData.getValue().equals("-1")) {
                    hideSaveButton(false);
                    bindProductsForGRN(spinnerData.getValue());
                    txt_empty_message.setVisibility(View.GONE);
                } else {
                    txt_empty_message.setVisibility(View.VISIBLE);
                    hideSaveButton(true);
                    setViewsGone();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    /**
     * Hides the transfer header texts and the row container, used when no transfer order is
     * selected.
     */
    private void setViewsGone() {
        tvReqName.setVisibility(View.GONE);
        tvReqNo.setVisibility(View.GONE);
        tvTransName.setVisibility(View.GONE);
        tvBranchName.setVisibility(View.GONE);
        tvItems.setVisibility(View.GONE);
        llGrnEntry.setVisibility(View.GONE);
    }

    /**
     * Seeds the cart item with the serial or batch numbers available on this transfer-out line,
     * before the selection screen opens.
     */
    private void setSerialBatchDataToCartItemFromTransferOutLine(CartItem cartItem, VU_PUR_PendingTransferOutLines line) {
        if ("S".equals(line.getProductManageByCode())) {
            // Serial numbers are loaded only when the item has none yet, so a repeat tap keeps the
            // list already there.
            if (cartItem.getSerialNos() == null || cartItem.getSerialNos().isEmpty())
                cartItem.setSerialNos(BL_INV_Management.getBatchSerialData(this, VU_INV_ProductSerialNo.class, Enumerators.TransactionType.GRN, line.getTransferOrderNo(), line.getTransferOutLineID(), false, null));
        } else if ("B".equals(line.getProductManageByCode()) && cartItem.getBatchNos() == null || cartItem.getBatchNos().isEmpty())
            cartItem.setBatchNos(BL_INV_Management.getBatchSerialData(this, VU_INV_ProductBatchNo.class, Enumerators.TransactionType.GRN, line.getTransferOrderNo(), line.getTransferOutLineID(), false, null));
    }

    /**
     * Rejects empty text and negative values, setting an error on the field and focusing it. Zero
     * passes here; isAtLeastOneLineQtyGreaterThanZero handles the all-zero case.
     */
    private boolean isValidQuantity(EffiaEditText edtReceivedQty) {
        double receivedQty = ValueFormatter.convertToDouble(edtReceivedQty.getText().toString().trim());
        if (ValidationHelper.isNullOrEmpty(edtReceivedQty.getText().toString())) {
            edtReceivedQty.setError(getString(R.string.msg_enter_buy_qty));
            edtReceivedQty.requestFocus();
            return false;
        } else if (receivedQty < 0) {
            edtReceivedQty.setError(getString(R.string.msg_enter_buy_qty_zero));
            edtReceivedQty.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks that a transfer order is chosen and that each row has a valid quantity. For batch- or
     * serial-managed products it also checks that the selections in the cart cover the entered
     * quantity. It stops at the first failing row.
     */
    private boolean validateGRN() {
        boolean isValid = true;
        SpinnerData sp = (SpinnerData) spnStockTransferNo.getSelectedItem();
        if (sp == null) {
            isValid = false;
        }
        else if (sp.getValue().equals("-1")) {
            // set error to the selected spinner item
            TextView errorText = (TextView) spnStockTransferNo.getSelectedView().findViewById(R.id.tvTitle);
            errorText.setError(getResources().getString(R.string.mandatory_stock_transfer_no));
            // jump to the error view
            spnStockTransferNo.requestFocus();
            //scroll to the error view
            spnStockTransferNo.getParent().requestChildFocus(spnStockTransferNo, spnStockTransferNo);
            isValid = false;
        } else if (lines == null || lines.isEmpty()) {
            isValid = false;

        } else {
            // Row views are read by index, so this depends on bindProductsForGRN adding exactly
            // one row per line in list order.
            for (int i = 0; i < lines.size(); i++) {
                VU_PUR_PendingTransferOutLines line = lines.get(i);
                View item = llGrnEntry.getChildAt(i);
                EffiaEditText edtSendQty = item.findViewById(R.id.edtSendQty);
                // A row without the quantity field fails the whole validation at once.
                if (edtSendQty == null) return false;
                double quantity = ValueFormatter.convertToDouble(edtSendQty.getText().toString());
                if (!isValidQuantity(edtSendQty)) {
                    isValid = false;
                    break;
                } else {
                    // Overwrites the line's quantity with the entered received quantity; createGRN
                    // and the greater-than-zero check use this value.
                    line.setQuantity(quantity);
                    if (!ValidationHelper.isNullOrEmpty(line.getProductManageByCode())) {
                        CartItem cartItem = cart.getCartItem(line.getProductCode(), line.getVariantCode());
                        boolean isBatchSerialCompleted = true;
                        BigDecimal totalSelectedQty = BigDecimal.ZERO;
                        // Only non-zero quantities need selections. A serial line counts as
                        // complete when the cart item's selected serial count equals the entered
                        // quantity, for example 3 serials for a quantity of 3. Any other managed
                        // code goes on to the batch check below.
                        if (quantity != 0.0 &&
                                (!"S".equals(line.getProductManageByCode()) || (cartItem == null || cartItem.getSelectedSerialNos().size() != Double.parseDouble(edtSendQty.getText().toString().trim())))) {
                            // For batches, the selected batch quantities must sum to the entered
                            // quantity. For example 1.5 + 0.5 gives 2.0, and compareTo matches it
                            // against 2 regardless of scale. A missing cart item or any other
                            // managed code marks the line incomplete.
                            if ("B".equals(line.getProductManageByCode()) && cartItem != null) {
                                for (VU_INV_ProductBatchNo selectedBatchNo : cartItem.getSelectedBatchNos())
                                    totalSelectedQty = totalSelectedQty.add(BigDecimal.valueOf(selectedBatchNo.getSelectedQuantity()));
                                if (totalSelectedQty.compareTo(BigDecimal.valueOf(Double.parseDouble(edtSendQty.getText().toString().trim()))) != 0)
                                    isBatchSerialCompleted = false;
                            } else
                                isBatchSerialCompleted = false;
                        }
                        if (!isBatchSerialCompleted) {
                            isValid = false;
                            break;
                        }
                    }
                }
            }
        }
        return isValid;
    }


    /**
     * Creates the GRN in the business layer from the selected transfer order, binLocationID, the
     * validated lines, the signatures and the cart. It returns the new primary key as text, or an
     * empty string when creation fails. The analytics event is sent in both cases.
     */
    private String createGRN(Cart cart, ArrayList<BitMapItem> bitMapItems) {
        MethodReturn tempMR = BL_PUR_Management.createGRN(GRNEntryActivity.this, ((SpinnerData) spnStockTransferNo.getSelectedItem()).getValue(), binLocationID, lines, bitMapItems, cart);
        String grnNo = tempMR.getIsSuccess() ? tempMR.getPrimaryKey().toString() : "";
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.GRNActivity.getValue());
        return grnNo;
    }

    /**
     * Shows the transfer header, reloads the pending lines and builds one row per line. Each row
     * holds a batch/serial icon, an optional bin spinner, the product name, quantities, an
     * editable received quantity and an image.
     */
    private void bindProductsForGRN(String transferOderNo) {

        View item;
        EffiaEditText edtSendQty;
        llGrnEntry.setVisibility(View.VISIBLE);
        llGrnEntry.removeAllViews();


        getSingleTransferOutandsetValues(transferOderNo);
        // Uses binLocationID as it stands when the order is chosen.
        lines = BL_PUR_Management.getPendingTransferOutLines(this, transferOderNo,binLocationID);

        for (int i = 0; i < lines.size(); i++) {
            item = layouinflater.inflate(R.layout.item_grn_entry, llGrnEntry, false);
            VU_PUR_PendingTransferOutLines line = lines.get(i);

            // The product lookup decides the batch/serial icon, the variant name and the bin
            // spinner filter.
            ArrayList<INV_Product> products = BL_INV_Management.getProducts(this, "ProductCode='" + line.getProductCode() + "'", null);

            ImageView imgProduct = item.findViewById(R.id.img_product);
            ImageView imgBatchSerial = item.findViewById(R.id.imgBatchSerial);
            TextView txtProductName = item.findViewById(R.id.txt_product_name);
            TextView txtProductCode = item.findViewById(R.id.txt_product_code);
            TextView tvAvailableQty = item.findViewById(R.id.tvAvailableQty);
            TextView tvRequestedQty = item.findViewById(R.id.tvRequestedQty);
            edtSendQty = item.findViewById(R.id.edtSendQty);
            final EffiaCustomSpinner spn_BinLocation = item.findViewById(R.id.spn_bin_location);
            LinearLayout llBinLocation = item.findViewById(R.id.ll_bin_location);

            if (products != null && !products.isEmpty()) {

                // The icon shows only for products with a manage-by code; its parent container
                // follows the same visibility.
                if (!ValidationHelper.isNullOrEmpty(products.get(0).getProductManageByCode()))
                    imgBatchSerial.setVisibility(View.VISIBLE);
                else
                    imgBatchSerial.setVisibility(View.GONE);
            } else imgBatchSerial.setVisibility(View.GONE);
            ((View) imgBatchSerial.getParent()).setVisibility(imgBatchSerial.getVisibility());


            // Bin locations are shown only when the organization preference AllowBinLocation
            // equals "Y".
            SYS_ApplicationPreference sysappPreference_BinLoc = BL_APP_Management.getOrganizationDetails(this, "AllowBinLocation");
            boolean allowBinLoc = false;
            if (sysappPreference_BinLoc != null && sysappPreference_BinLoc.getParameterValue() != null) {
                allowBinLoc = sysappPreference_BinLoc.getParameterValue().equals("Y");
                if (allowBinLoc) {
                    llBinLocation.setVisibility(View.VISIBLE);
                    spn_BinLocation.bindSpinner(this, spn_BinLocation, "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID", "ProductCode='" + products.get(0).getProductCode() + "' AND " +
                            "UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class, false);

                    // Preselects the product's default bin, taking the first entry flagged as
                    // default.
                    ArrayList<VU_INV_ProductBinLocation> productBinLocations = BL_INV_Management.getProductBinLocations(this, "`Default` ='Y' AND ProductCode='"+products.get(0).getProductCode()+"'",null,null);
                    if(productBinLocations!= null && !productBinLocations.isEmpty()) {
                        for (INV_BinLocation binLocation : productBinLocations) {
                            if(binLocation.isDefault())
                            {
                                EffiaSpinner.setSpinnerValue(this, spn_BinLocation, binLocation.getBinLocationID());
                                break;
                            }
                        }
                    }
                }
                else
                    llBinLocation.setVisibility(View.GONE);
            } else {
                llBinLocation.setVisibility(View.GONE);
            }

            // Every row's bin spinner writes the same binLocationID field.
            spn_BinLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpinnerData spinnerData = (SpinnerData) spn_BinLocation.getSelectedItem();
                    if (spinnerData != null && !spinnerData.getValue().equals("-1")) {
                        binLocationID = spinnerData.getValue();
                        SpinnerData sp = (SpinnerData) spnStockTransferNo.getSelectedItem();
                        // Hides the header views when no transfer order is selected.
                        if (sp == null || sp.getValue().equals("-1")) {
                            setViewsGone();
                        }
                    } else {
                        binLocationID = null;
                        SpinnerData sp = (SpinnerData) spnStockTransferNo.getSelectedItem();
                        if (sp == null || sp.getValue().equals("-1")) {
                            setViewsGone();
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });

            // Non-variant lines show the description, or the product code when it is empty.
            // Variant lines show "Product (Variant)", for example "Shirt (Red)", but only when the
            // product was found.
            String productName = !ValidationHelper.isNullOrEmpty(line.getDescription()) ? line.getDescription() : line.getProductCode();
            if (!ValidationHelper.isNullOrEmpty(line.getVariantCode())) {
                if (products != null && !products.isEmpty()){
                    String variantDesc = line.getVariant();
                    productName = String.format("%s (%s)", products.get(0).getProduct(), variantDesc);
                    txtProductName.setText(productName);
                }
            } else {

                txtProductName.setText(productName);
            }

            // Both texts are the quantity followed by the line's unit.
            String requestedQty = line.getQuantity() + " " + line.getUnit();
            String transferredQty = line.getTransferedQuantity() + " " + line.getUnit();
            tvRequestedQty.setText(requestedQty);
            // This first shows the transferred quantity. It is replaced below by the stock in hand
            // when a bin-wise stock row exists.
            tvAvailableQty.setText(transferredQty);

            String pendingQty = String.valueOf(line.getPendingQuantity());
            // Prefilled with the line's pending quantity, so a full receipt needs no typing.
            edtSendQty.setText(pendingQty);
            // Restrict data type
            if (BL_INV_Management.getUnit("Unit", line.getUnit(), null).isAllowFractionalQuantity()) {
                // Decimal entry is allowed only when the line's unit allows fractional quantities.
                edtSendQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                edtSendQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Final copies let the click lambda capture this row's field and line inside the loop.
            final EffiaEditText finalEdtSendQty = edtSendQty;
            final VU_PUR_PendingTransferOutLines finalLine = line;
            imgBatchSerial.setOnClickListener(view -> batchSerialClick(finalEdtSendQty, finalLine));

            txtProductCode.setText(line.getProductCode());
            ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandBinwse = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + line.getProductCode() + "'", null);
            if (productStockInHandBinwse != null && !productStockInHandBinwse.isEmpty()) {
                tvAvailableQty.setText(String.format("%s %s", productStockInHandBinwse.get(0).getStockInHand(), line.getUnit()));
            }

            String filter = " Active='Y' AND ProductCode='" + line.getProductCode() + "'";
            // Fetches at most one active product row to load its image in the background.
            final ArrayList<VU_INV_ProductForBilling> tempArrayList = BL_INV_Management.getProductsForSoldOut(this, filter, null, 1, 0, null, null);
            if (tempArrayList != null && !tempArrayList.isEmpty()) {
                BillingGridImageLoaderTask imageTask = new BillingGridImageLoaderTask(this, imgProduct, null, tempArrayList.get(0));
                imageTask.execute();
            }
            llGrnEntry.addView(item);
        }
    }

    /**
     * Opens the batch/serial selection screen for one row. Before launching, it makes sure a cart
     * item exists with the entered quantity and seeds its available serials or batches.
     * validateGRN later reads the selections from that cart item.
     */
    private void batchSerialClick(EffiaEditText edtSendQty, VU_PUR_PendingTransferOutLines pendingTransferOutLine) {
        // -1 marks an invalid quantity, so nothing opens until the field holds a valid number.
        double salesQty = -1;
        if (isValidQuantity(edtSendQty)) {
            salesQty = Double.parseDouble(edtSendQty.getText().toString().trim());
        }
        String productCode = pendingTransferOutLine.getProductCode();
        String variantCode = pendingTransferOutLine.getVariantCode();
        String productManageBy = pendingTransferOutLine.getProductManageByCode();
        String transferOderNo = pendingTransferOutLine.getTransferOrderNo();
        if (salesQty != -1 && !ValidationHelper.isNullOrEmpty(productCode) && !ValidationHelper.isNullOrEmpty(productManageBy)) {
            Intent intent = new Intent(GRNEntryActivity.this, BatchSerialStockOutActivity.class);
            intent.putExtra("ProductCode", productCode);
            intent.putExtra("VariantCode", variantCode);
            intent.putExtra("Mode", productManageBy);
            intent.putExtra("transferOrderNo", transferOderNo);

            CartItem item = cart.getCartItem(productCode, variantCode);

            if (item == null) {
                item = new CartItem(productCode, variantCode, salesQty);
                cart.addItemToCart(item);
            }
            // Updates the quantity even on an existing item, so it always matches the current
            // field value.
            cart.getCartItem(productCode, variantCode).setQuantity(salesQty);

            setSerialBatchDataToCartItemFromTransferOutLine(item, pendingTransferOutLine);
            startActivity(intent);
        }
    }

    /**
     * Fills the transfer header for the given order number. The requisition number row shows only
     * when the transfer has one, and the branch text is the branch name with its address on a
     * second line when present.
     */
    private void getSingleTransferOutandsetValues(String position) {
        UMX_UserOrgBranch userOrgBranch = null;
        String filter = "TransferOrderNo = '" + position + "'";
        ArrayList<VU_PUR_TransferOut> SingletransferOutList = BL_PUR_Management.getTransferOutList(this, filter, null);
        if (SingletransferOutList != null && !SingletransferOutList.isEmpty()) {
            tvReqName.setVisibility(View.VISIBLE);
            tvReqNo.setVisibility(View.VISIBLE);
            tvTransName.setVisibility(View.VISIBLE);
            tvBranchName.setVisibility(View.VISIBLE);
            tvItems.setVisibility(View.VISIBLE);
            VU_PUR_TransferOut data = SingletransferOutList.get(0);
            if (!TextUtils.isEmpty(data.getRequisitionOrderNo())) {
                reqWrapper.setVisibility(View.VISIBLE);
                tvReqNo.setText(data.getRequisitionOrderNo());
            } else {
                reqWrapper.setVisibility(View.GONE);
            }
            if (data.getUserOrgBranchID() > 0) {
                userOrgBranch = BL_UMX_Management.getBranchDetailsFromUserOrgID(this, data.getUserOrgBranchID(), null);
            }
            // The header must carry a positive branch ID that resolves to branch details;
            // otherwise requireNonNull throws here.
            Objects.requireNonNull(userOrgBranch);
            String branchName = userOrgBranch.getBranchName();
            branchName = !ValidationHelper.isNullOrEmpty(userOrgBranch.getAddress()) ? branchName + "\n" + userOrgBranch.getAddress() : branchName;
            tvBranchName.setText(branchName);
        }
    }

    /**
     * Collects noOfDocuments signatures, each tagged with a document type. The GRN is created once
     * the last one is taken. The dialog cannot be dismissed by touching outside it.
     */
    private void showSignaturePopup() {
        final Dialog dialog = new Dialog(GRNEntryActivity.this);
        dialog.setContentView(R.layout.custom_dialog_transaction_signature);
        SignaturePad signaturePad = dialog.findViewById(R.id.signature_pad);
        dialog.setCancelable(false);
        Button btnClear = dialog.findViewById(R.id.btn_clear);
        final Button btn_ok = dialog.findViewById(R.id.btn_ok);
        ImageView img_cancel = dialog.findViewById(R.id.img_cancel);
        EffiaCustomSpinner spn_document_type = dialog.findViewById(R.id.spn_document_type);
        // Unlike the transfer spinner, this binding passes true as its final argument.
        spn_document_type.bindSpinner(GRNEntryActivity.this, spn_document_type, "COM_DocumentTypes", "DocumentType", "DocumentTypeID", null, COM_DocumentType.class, true);

        // Clearing the pad also releases the double-click guard.
        btnClear.setOnClickListener(view -> {
            isSaveClicked = false;
            signaturePad.clear();
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            ProgressDialog pDialog = null;

            @Override
            public void onClick(View view) {

                // Captures the signature as a transparent bitmap; a null result means nothing was
                // drawn.
                Bitmap signatureBitmap = signaturePad.getTransparentSignatureBitmap(true);
                pDialog = UiHelper.showLoading(GRNEntryActivity.this, getString(R.string.saving_signature), null);
                if (signatureBitmap != null) {
                    pDialog.dismiss();
                    BitMapItem item = new BitMapItem();
                    item.setBitmap(signatureBitmap);
                    SpinnerData sp = (SpinnerData) spn_document_type.getSelectedItem();
                    // The document type is the spinner value parsed as an int, or 0 when nothing
                    // usable is selected.
                    item.setDocumentType(sp != null && !ValidationHelper.isNullOrEmpty(sp.getValue()) ? Integer.parseInt(sp.getValue()) : 0);
                    bitMapItems.add(item);
                    // For example, with two required documents the first OK stores one bitmap and
                    // clears the pad for the next. The second OK reaches 2 and creates the GRN.
                    boolean isBitmapSaved = noOfDocuments == bitMapItems.size();
                    // After the first signature is stored the cancel icon is hidden, so the dialog
                    // cannot be closed halfway through.
                    if (!bitMapItems.isEmpty()) {
                        img_cancel.setVisibility(View.GONE);
                        ((View) img_cancel.getParent()).setVisibility(View.GONE);
                    }
                    if (!isBitmapSaved)
                        signaturePad.clear();
                    if (isBitmapSaved) {
                        String grnNo = createGRN(cart, bitMapItems);
                        if(!ValidationHelper.isNullOrEmpty(grnNo)) {
                            dialog.cancel();
                            isSaveClicked = false;
                            showPreview(grnNo);
                        }
                        else {
                            isSaveClicked = false;
                            UiHelper.showSnackBarMessage(llGrnEntry, getString(R.string.grn_saved_failed), 0, Enumerators.MessageType.Error);
                        }
                        // After either outcome the dialog is cancelled and this activity finished.
                        dialog.cancel();
                        finish();
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_ok.getText().toString(), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.GRNActivity.getValue());
                    }

                } else {
                    // No signature: the guard is released and the loading dialog is replaced by a
                    // prompt to sign.
                    isSaveClicked = false;
                    UiHelper.hideProgressWithMsg(pDialog, getString(R.string.msg_provide_signature), GRNEntryActivity.this, llGrnEntry);
                }

            }
        });
        img_cancel.setOnClickListener(view -> {
            isSaveClicked = false;
            dialog.cancel();
        });
        dialog.show();
    }

    /**
     * Opens the preview for the new GRN number in GRN screen mode and finishes this activity.
     */
    private void showPreview(String grnNo) {
        Intent intent = new Intent(GRNEntryActivity.this, PreviewActivity.class);
        intent.putExtra("INVOICENO", grnNo);
        intent.putExtra("INVOICENOCreated", "");
        intent.putExtra("screenMode", Enumerators.BillingScreenMode.GRN.getValue());
        intent.putExtra("RECALLFROM", "");
        UiHelper.startActivityWithFinish(this, intent);
    }

    /**
     * Requires at least one line with a positive quantity, using the quantities validateGRN copied
     * from the rows. It shows a snackbar when every line is zero.
     */
    private boolean isAtLeastOneLineQtyGreaterThanZero() {
        boolean isValid = false;
        for (VU_PUR_PendingTransferOutLines line: lines) {
            if (line.getQuantity() > 0) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            UiHelper.showSnackBarMessage(llGrnEntry, getResources().getString(R.string.atleast_one_greater), -1, Enumerators.MessageType.Error);
        }
        return isValid;
    }
}
