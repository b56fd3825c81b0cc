/*
 * Lets the user pick a NEW requisition order for their branch, lists the order's pending lines
 * with editable send quantities, checks them and creates a stock transfer-out document from them.
 * onCreateView finds the views, and onActivityCreated then attaches the order spinner listener and
 * fills that spinner. Choosing an order makes bindProductsForStockTransfer load the `lines` list
 * and inflate one row per line into llStockTransfers, in the same order. Saving reads row i back
 * against lines.get(i), writes the entered quantities into the lines, and then either gathers
 * signatures in a dialog or creates the transfer directly. It then opens the preview screen and
 * finishes the host activity. The fields lines, binLocationID, cart and bitMapItems carry state
 * between these steps.
 */
package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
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
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_DocumentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * The host activity must implement the nested Communicator interface, and onAttach enforces this.
 */
public class StockTransferEntryFragment extends Fragment {

    /**
     * Captured once, when the fragment is built, so the default transfer date is the day the
     * fragment was created and not the moment an order is chosen.
     */
    private final Calendar calendar = Calendar.getInstance();
    LayoutInflater layouinflater;
    /**
     * Pending lines of the chosen order. Index i matches child i of llStockTransfers,
     * validateStockTransfer stores each row's send quantity into its line, and the whole list is
     * handed to the business layer on create.
     */
    private ArrayList<VU_PUR_PendingRequisitionOrderLine> lines;
    ArrayList<VU_PUR_TransferOutLine> transferOutLinesArrayList;
    private LinearLayout reqFromWrapper;
    private LinearLayout transferItemsWrapper;
    private View ll_bottom_bar;
    private TextView txtEmptyMessage;
    /**
     * Number of signatures the dialog must collect before the transfer is created, read once when
     * the view is set up.
     */
    private int noOfDocuments;
    /**
     * Signatures collected by repeated OK presses in the signature dialog; the whole list is
     * passed to createStockTransfer.
     */
    private final ArrayList<BitMapItem> bitMapItems = new ArrayList<>();
    // UI elements
    private EffiaCustomSpinner spnReqOrderNo;
    private LinearLayout llStockTransfers;
    private TextView txtBranchName;
    private EffiaEditText edtTransferDate;
    /**
     * Last order picked in the spinner, recorded by the selection listener and read by bindData.
     */
    private SpinnerData selectedReqNoSpinnerData = null;
    private Cart cart;
    /**
     * One value shared by every row: whichever bin-location spinner changed last sets it. It
     * filters the pending lines on load and is passed to the business layer on create.
     */
    private String binLocationID;


    public StockTransferEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_stock_transfer_entry, container, false);
        // Shared cart for this activity; batch/serial choices for a product are looked up in it
        // during validation.
        this.cart = ObjectHolder.getCart(getActivity());
        layouinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeView(rootView);
        return rootView;
    }

    /**
     * (non-Javadoc)
     *
     * @see Fragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners go on before bindData fills the order spinner. Both steps rely on the
        // views that onCreateView has already found.
        setViewListeners();
        bindData();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast result is not kept; the only effect is to fail at once with a clear message
        // when the host does not implement Communicator.
        try {
            Communicator communicator = (Communicator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement Communicator");
        }
    }

    // Create stock transfer out
    private void saveStockTransfer() {

        // Order matters: validateStockTransfer writes each row's entered quantity into its line,
        // and only then can isAtLeastOneLineQtyGreaterThanZero read those quantities. Because of
        // short-circuiting, the zero check and its snackbar happen only after every line passes
        // validation.
        if (validateStockTransfer() && isAtLeastOneLineQtyGreaterThanZero()) {
            UiHelper.hideSoftKeyboard(getActivity());
            String invoiceNo = "";
            // When documents must be uploaded for transfer-out, creation waits for the signature
            // dialog. Otherwise the transfer is created at once with no attachments, and the
            // preview opens only if a document number came back.
            if (BL_SAL_Management.IsDocumentUpload(getActivity(),
                    Enumerators.TransactionType.TRANSFER_OUT, null)) {
                showSignaturePopup();
            } else {
                invoiceNo = createStockTransfer(null);
                if (!ValidationHelper.isNullOrEmpty(invoiceNo)) {
                    showPreview(invoiceNo);
                }
            }

            // Send an Event to Google Analytics
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.StockTransferActivity.getValue());
        }
    }

    /**
     * Returns the new document's key as text, or "" when the business layer reports failure;
     * callers treat "" as "stay on this screen".
     */
    private String createStockTransfer(ArrayList<BitMapItem> selectedBitMapItems) {

        SpinnerData requisition_spnData = (SpinnerData) spnReqOrderNo.getSelectedItem();

        Calendar c = Calendar.getInstance();
        // The current clock time in HH:mm:ss is appended to the date text (dd-MM-yyyy from
        // getFormattedDate), so the value parsed below has the form "dd-MM-yyyy HH:mm:ss".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedTime = df.format(c.getTime());
        String completeTransferDate = edtTransferDate.getText().toString() + " " + formattedTime;

        // Passes the chosen requisition number, the shared binLocationID, the lines with
        // quantities set by validation, the signatures (or null) and the cart with batch/serial
        // choices.
        MethodReturn mr = BL_PUR_Management.createStockTransfer(getActivity(), requisition_spnData.getValue(), binLocationID, lines,
                ValueFormatter.formatDateObject(completeTransferDate), selectedBitMapItems, cart);

        String invoiceNo = "";
        if (mr.getIsSuccess()) {
            // update status of requisition order
            BL_PUR_Management.updateRequisitionOrderStatus(getActivity(), requisition_spnData.getValue());
            invoiceNo = mr.getPrimaryKey().toString();
        }


        return invoiceNo;

    }

    private void initializeView(View view) {
        spnReqOrderNo = (EffiaCustomSpinner) view.findViewById(R.id.spn_req_order_no);
        llStockTransfers = (LinearLayout) view.findViewById(R.id.ll_stock_transfers);
        ll_bottom_bar = view.findViewById(R.id.bottom_bar);
        txtEmptyMessage = (TextView) view.findViewById(R.id.txt_empty_message);
        txtBranchName = (TextView) view.findViewById(R.id.txt_branch_name);
        edtTransferDate = (EffiaEditText) view.findViewById(R.id.edt_transfer_date);

        this.edtTransferDate = view.findViewById(R.id.edt_transfer_date);

        this.transferItemsWrapper = view.findViewById(R.id.transferItemsWrapper);
        this.reqFromWrapper = view.findViewById(R.id.reqFromWrapper);
        // Read once here, so the required signature count is fixed for the life of this view.
        noOfDocuments = BL_SAL_Management.getNumberOfDocumentsByInt(getActivity(), Enumerators.TransactionType.TRANSFER_OUT.getValue(), null);

        // Create order
        ((RelativeLayout) view.findViewById(R.id.rl_save))
                .setOnClickListener(v -> saveStockTransfer());

        // Hide cancel button
        LinearLayout btnCancel = view.findViewById(R.id.ll_cancel);
        // The shared layout's cancel button is not used on this screen.
        btnCancel.setVisibility(View.GONE);
    }

    private void setViewListeners() {

        // A value of "-1" is the spinner's "nothing chosen" entry. A real order shows the form and
        // rebuilds the rows, and the "-1" entry shows the empty message instead.
        spnReqOrderNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedReqNoSpinnerData = (SpinnerData) spnReqOrderNo.getSelectedItem();

                SpinnerData requisitionSpinnerData = (SpinnerData) spnReqOrderNo.getSelectedItem();
                if (requisitionSpinnerData != null && !requisitionSpinnerData.getValue().equals("-1")) {
                    toggleVisibility(false);
                    bindProductsForStockTransfer(requisitionSpinnerData.getValue());
                } else {
                    // No requisition order selected
                    toggleVisibility(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the pending lines of the given requisition order to the transfer list.
     *
     * @param requisitionNo
     */
    private void bindProductsForStockTransfer(String requisitionNo) {

        // Each time an order is picked, the date field is reset to the fragment's creation day and
        // the rows are rebuilt from scratch.
        ViewHelper.setMandatoryColor(edtTransferDate);
        // Set default Transfer date
        edtTransferDate.setText(getFormattedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        txtBranchName.setText(BL_PUR_Management.getRequestedBranchNameForRequisitionNo(getActivity(), requisitionNo));

        // Clearing old rows keeps row i aligned with lines.get(i) when another order is picked.
        llStockTransfers.removeAllViews();

        // Filtered by the shared binLocationID, which stays null until a bin-location spinner has
        // selected a real bin.
        lines = BL_PUR_Management.getPendingRequisitionOrderLines(getActivity(), requisitionNo, binLocationID);
        for (int i = 0; i < lines.size(); i++) {
            View singleStockTransferLayoutResource = layouinflater.inflate(R.layout.item_stock_transfer_out, llStockTransfers, false);
            final VU_PUR_PendingRequisitionOrderLine pendingRequisitionOrderLine = lines.get(i);
            String parameters = "ProductCode='" + pendingRequisitionOrderLine.getProductCode() + "'";
            // Matches on product code. The first match supplies the bin-location filters, the
            // variant display name and the batch/serial flag.
            ArrayList<INV_Product> products = BL_INV_Management.getProducts(getActivity(), parameters, null);

            //Get UI elements
            ImageView imgProduct = (ImageView) singleStockTransferLayoutResource.findViewById(R.id.img_product);
            ImageView imgBatchSerial = (ImageView) singleStockTransferLayoutResource.findViewById(R.id.imgBatchSerial);
            TextView txtProductName = (TextView) singleStockTransferLayoutResource.findViewById(R.id.txt_product_name);
            TextView txtProductCode = (TextView) singleStockTransferLayoutResource.findViewById(R.id.txt_product_code);
            TextView tvAvailableQty = (TextView) singleStockTransferLayoutResource.findViewById(R.id.tvAvailableQty);
            TextView tvRequestedQty = (TextView) singleStockTransferLayoutResource.findViewById(R.id.tvRequestedQty);
            EffiaEditText edtSendQty = (EffiaEditText) singleStockTransferLayoutResource.findViewById(R.id.edtSendQty);
            EffiaCustomSpinner spn_BinLocation = (EffiaCustomSpinner) singleStockTransferLayoutResource.findViewById(R.id.spn_bin_location);
            LinearLayout ll_binLocation = (LinearLayout) singleStockTransferLayoutResource.findViewById(R.id.ll_bin_location);

            // Set once per line, so the limit that remains is the created date of the last line.
            edtTransferDate.setMinDate(pendingRequisitionOrderLine.getCreatedDate().getTime());

            SYS_ApplicationPreference applicationPreference = BL_APP_Management.getOrganizationDetails(getActivity(), "AllowBinLocation");

            // Bin locations are enabled only when the preference value is exactly "Y"; a missing
            // preference or a null value counts as disabled.
            boolean isAllowBinLocation = applicationPreference != null && applicationPreference.getParameterValue() != null ? applicationPreference.getParameterValue().equals("Y") : false;


            if (isAllowBinLocation) {
                ll_binLocation.setVisibility(View.VISIBLE);
                // Lists this product's bin locations in the user's branch. The product's default
                // bin (Default='Y') is then preselected, and the loop stops at the first entry
                // flagged default.
                spn_BinLocation.bindSpinner(getActivity(), spn_BinLocation,
                        "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID",
                        "ProductCode='" + products.get(0).getProductCode() + "' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class
                        , false);

                ArrayList<VU_INV_ProductBinLocation> productBinLocations = BL_INV_Management.getProductBinLocations(getActivity(), "`Default` ='Y' AND ProductCode='" + products.get(0).getProductCode() + "'", null, null);
                if (productBinLocations != null && !productBinLocations.isEmpty()) {
                    for (INV_BinLocation binLocation : productBinLocations) {
                        if (binLocation.isDefault()) {
                            EffiaSpinner.setSpinnerValue(getActivity(), spn_BinLocation, binLocation.getBinLocationID());
                            break;
                        }
                    }

                }


            } else
                ll_binLocation.setVisibility(View.GONE);

            // Attached even when the bin row is hidden. Picking a real bin stores it in the shared
            // binLocationID and shows this row's stock for that bin. The "-1" entry clears
            // binLocationID and shows stock with no bin filter.
            spn_BinLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    SpinnerData selectedItem = (SpinnerData) spn_BinLocation.getSelectedItem();
                    if (selectedItem != null && !selectedItem.getValue().equals("-1")) {
                        binLocationID = selectedItem.getValue();

                        SpinnerData requisitionSpinnerData = (SpinnerData) spnReqOrderNo.getSelectedItem();
                        if (requisitionSpinnerData != null) {
                            String availableQuantity = " " + BL_INV_Management.getStockInHand(getActivity(), pendingRequisitionOrderLine.getProductCode(), binLocationID, null, pendingRequisitionOrderLine.getVariantCode())
                                    + " " + pendingRequisitionOrderLine.getUnit();
                            tvAvailableQty.setText(availableQuantity);
                        }
                    } else {
                        binLocationID = null;
                        SpinnerData requisitionSpinnerData = (SpinnerData) spnReqOrderNo.getSelectedItem();
                        if (requisitionSpinnerData != null) {
                            String availableQuantity = " " + BL_INV_Management.getStockInHand(getActivity(), pendingRequisitionOrderLine.getProductCode(), binLocationID, null, pendingRequisitionOrderLine.getVariantCode())
                                    + " " + pendingRequisitionOrderLine.getUnit();
                            tvAvailableQty.setText(availableQuantity);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The batch/serial icon and its container show only when the product has a manage-by
            // code; with no product match both are hidden.
            if (products != null && !products.isEmpty()) {
                if (!ValidationHelper.isNullOrEmpty(products.get(0).getProductManageByCode()))
                    imgBatchSerial.setVisibility(View.VISIBLE);
                else
                    imgBatchSerial.setVisibility(View.GONE);
            } else
                imgBatchSerial.setVisibility(View.GONE);
            ((View) imgBatchSerial.getParent()).setVisibility(imgBatchSerial.getVisibility());


            String productName = "";
            // Falls back to the product code when the line has no description.
            if (!ValidationHelper.isNullOrEmpty(pendingRequisitionOrderLine.getDescription())) {
                productName = pendingRequisitionOrderLine.getDescription();
            } else {
                productName = pendingRequisitionOrderLine.getProductCode();
            }

            // Set values from the pending requisition order line to view variables
            if (!ValidationHelper.isNullOrEmpty(pendingRequisitionOrderLine.getVariantCode())) {
                // Variant lines show the product name with the variant in brackets, for example
                // "Shirt (Blue)". If no product matched, the text is left as the layout has it.
                if (products != null && !products.isEmpty()) {
                    txtProductName.setText(products.get(0).getProduct() + " (" + pendingRequisitionOrderLine.getVariant() + ")");
                }
            } else {
                txtProductName.setText(productName);
            }

            txtProductCode.setText(pendingRequisitionOrderLine.getProductCode());
            String requestedQuantity = " "+ pendingRequisitionOrderLine.getPendingQuantity() + " " + pendingRequisitionOrderLine.getUnit();
            // This first stock figure uses the line's own bin location; it is replaced if the
            // row's bin spinner later fires.
            String availableQuantity = " " + BL_INV_Management.getStockInHand(getActivity(), pendingRequisitionOrderLine.getProductCode(), pendingRequisitionOrderLine.getBinLocationID(), null, pendingRequisitionOrderLine.getVariantCode())
                    + " " + pendingRequisitionOrderLine.getUnit();
            tvRequestedQty.setText(requestedQuantity);
            tvAvailableQty.setText(availableQuantity);

            // Looked up by the line's unit name. Whether the unit allows fractions controls both
            // the prefilled text and the keyboard type below.
            INV_MeasurementUnit unit = BL_INV_Management.getUnit("Unit", pendingRequisitionOrderLine.getUnit(), null);
            String qty =  UiHelper.convertDoubleToDisplayString(
                    Double.parseDouble(String.valueOf(pendingRequisitionOrderLine.getPendingQuantity())),
                    unit.isAllowFractionalQuantity());

            // The send quantity starts at the full pending quantity, so an untouched row transfers
            // everything outstanding.
            edtSendQty.setText(qty);

            String productwhereClause = " Active='Y'" + " AND" + " ProductCode=" + "'" + pendingRequisitionOrderLine.getProductCode() + "'";
            // Only the first active product match is used, and its image loads in the background
            // into this row's ImageView.
            ArrayList<VU_INV_ProductForBilling> vuProductsForBilling = BL_INV_Management.getProductsForSoldOut(getActivity(), productwhereClause, null, 1, 0, null, null);
            if (vuProductsForBilling != null && !vuProductsForBilling.isEmpty()) {
                BillingGridImageLoaderTask billingGridImageLoaderTask = new BillingGridImageLoaderTask(getActivity(), imgProduct, null, vuProductsForBilling.get(0));
                billingGridImageLoaderTask.execute();
            }

            // allow decimals or not
            if (unit.isAllowFractionalQuantity()) {
                edtSendQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                edtSendQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            }


            // Batch/Serial item click event handler
            imgBatchSerial.setOnClickListener(v -> batchSerialClick(edtSendQty, pendingRequisitionOrderLine));

            // Rows are added in list order; validateStockTransfer depends on this to pair child i
            // with lines.get(i).
            llStockTransfers.addView(singleStockTransferLayoutResource);
        }

    }

    private void batchSerialClick(EffiaEditText edtReceiveQty, VU_PUR_PendingRequisitionOrderLine pendingRequisitionOrderLine) {
        // -1 means "quantity not valid". isValidTransferQuantity has then already put an error on
        // the field, and the batch/serial screen is not opened.
        double enteredQty = -1;
        if (isValidTransferQuantity(pendingRequisitionOrderLine.getPendingQuantity(), edtReceiveQty, pendingRequisitionOrderLine.getProductCode())) {
            enteredQty = Double.parseDouble(edtReceiveQty.getText().toString().trim());
        }

        String productCode = pendingRequisitionOrderLine.getProductCode();
        String variantCode = pendingRequisitionOrderLine.getVariantCode();
        String productManageByCode = pendingRequisitionOrderLine.getProductManageByCode();

        // The batch/serial screen opens only for a valid quantity on a product that has both a
        // code and a manage-by code, taken here from the requisition line.
        if (enteredQty != -1 && !ValidationHelper.isNullOrEmpty(productCode)
                && !ValidationHelper.isNullOrEmpty(productManageByCode)) {
            Intent intent = new Intent(getActivity(), BatchSerialStockOutActivity.class);//Open the batch/serial stock out screen
            intent.putExtra("ProductCode", productCode);//Indicate the product code with the intent
            intent.putExtra("VariantCode", variantCode);//Indicate the variant code with the intent
            intent.putExtra("Mode", productManageByCode);

            //Adding the cart item to the shopping cart.
            if (cart.getCartItem(productCode, variantCode) == null) {
                CartItem cartItem = new CartItem(productCode, variantCode, enteredQty);
                cart.addItemToCart(cartItem);
            }
            cart.getCartItem(productCode, variantCode).setQuantity(enteredQty);
            startActivity(intent);// Start activity

            // Send an Event to Google Analytics
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    "Batch or Serial Stock", Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.StockTransferActivity.getValue());
        }
    }

    private void bindData() {
        // Only requisition orders of the user's branch that are still in NEW status are offered.
        String whereClause = " UserOrgBranchID = '" + JustBillingApplication.getJbContext().getUserOrgBranchID()
                + "'  AND StatusCode='" + StatusProvider.PurchaseRequisitionOrderHeaderStatusCode.NEW.getValue() + "'";
        spnReqOrderNo.bindSpinner(getActivity(), spnReqOrderNo, "PUR_RequisitionOrders", "RequisitionOrderNo", "RequisitionOrderNo",
                whereClause, PUR_RequisitionOrder.class, false);

        boolean isNoOrderAvailable = (selectedReqNoSpinnerData == null || "-1".equals(selectedReqNoSpinnerData.getValue())) ? false : true;
        toggleVisibility(isNoOrderAvailable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * true hides the bottom bar, the item list, the date field and the requester section and shows
     * the empty message; false does the reverse.
     */
    private void toggleVisibility(boolean isNoOrdersAvailable) {
        if (isNoOrdersAvailable) {
            ll_bottom_bar.setVisibility(View.GONE);
            txtEmptyMessage.setVisibility(View.VISIBLE);
            transferItemsWrapper.setVisibility(View.GONE);
            edtTransferDate.setVisibility(View.GONE);
            reqFromWrapper.setVisibility(View.GONE);
        } else {
            ll_bottom_bar.setVisibility(View.VISIBLE);
            txtEmptyMessage.setVisibility(View.GONE);
            transferItemsWrapper.setVisibility(View.VISIBLE);
            edtTransferDate.setVisibility(View.VISIBLE);
            reqFromWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stock transfer out validation
     */
    private boolean validateStockTransfer() {
        // Fails quietly when the spinner has no item or no lines are loaded.
        SpinnerData selectedReqNoSpinnerData = (SpinnerData) spnReqOrderNo.getSelectedItem();
        if (selectedReqNoSpinnerData == null) {
            return false;
        }

        VU_PUR_PendingRequisitionOrderLine pendingRequisitionOrderLine = null;
        if (lines == null || lines.isEmpty()) {
            return false;
        }
        for (int i = 0; i < lines.size(); i++) {
            pendingRequisitionOrderLine = lines.get(i);
            // Relies on child i of llStockTransfers being the row built for lines.get(i).
            View vw = llStockTransfers.getChildAt(i);
            EffiaEditText edtSendQty = (EffiaEditText) vw.findViewById(R.id.edtSendQty);
            double enteredQty;
            if (edtSendQty != null) {
                //Check the entered quantity
                enteredQty = ValueFormatter.convertToDouble(edtSendQty.getText().toString().trim());
            } else {
                return false;
            }

            // Checked inside the loop, so an empty date fails on the first line before any
            // quantity is checked.
            if (edtTransferDate.getText().toString().trim().isEmpty()) {
                edtTransferDate.requestFocus();
                edtTransferDate.setError(getActivity().getString(R.string.date_validation));
                return false;

            }
            if (!isValidTransferQuantity(pendingRequisitionOrderLine.getPendingQuantity(), edtSendQty, pendingRequisitionOrderLine.getProductCode())) {
                return false;
            }
            // Written before the batch/serial checks, so lines already processed keep their new
            // quantities even if a later line fails.
            pendingRequisitionOrderLine.setQuantity(enteredQty);


            // Applies only to batch/serial products with a non-zero quantity. Serial ("S") passes
            // when the cart item's selected serial count equals the entered quantity. Batch ("B")
            // passes when the selected batch quantities add up to exactly the entered quantity.
            // Any other code, or no cart item, fails.
            if (!ValidationHelper.isNullOrEmpty(pendingRequisitionOrderLine.getProductManageByCode())) {
                CartItem cartItem = cart.getCartItem(pendingRequisitionOrderLine.getProductCode(), pendingRequisitionOrderLine.getVariantCode());
                if (enteredQty != 0.00d) {
                    if (!"S".equals(pendingRequisitionOrderLine.getProductManageByCode())
                            || cartItem == null || cartItem.getSelectedSerialNos().size() != Double.parseDouble(edtSendQty.getText().toString().trim())) {
                        if ("B".equals(pendingRequisitionOrderLine.getProductManageByCode()) && cartItem != null) {
                            // BigDecimal.valueOf keeps the shortest decimal text of each double,
                            // so batches of 0.1 and 0.2 add to exactly 0.3 and match an entry of
                            // 0.3. A double sum would give 0.30000000000000004 and fail.
                            BigDecimal availableQty = BigDecimal.ZERO;
                            for (VU_INV_ProductBatchNo batchNo : cartItem.getSelectedBatchNos()) {
                                availableQty = availableQty.add(BigDecimal.valueOf(batchNo.getSelectedQuantity()));
                            }
                            if (availableQty.compareTo(BigDecimal.valueOf(Double.parseDouble(edtSendQty.getText().toString().trim()))) != 0) {
                                return false;
                            }
                        } else {
                            return false;
                        }

                    }

                }
            }

        }
        return true;
    }

    /**
     * Runs three checks in order: the field must not be empty, the entry must not exceed the
     * requested quantity, and stock must be available. For example, requested 4 and entered 5
     * fails at the second check. Each failure sets an error on the field and focuses it.
     */
    private boolean isValidTransferQuantity(double requestedQuantity, EffiaEditText edtReceivedQty, String productCode) {

        String whereClause = "ProductCode = '" + productCode + "'";
        double receiveQuantity = ValueFormatter.convertToDouble(edtReceivedQty.getText().toString().trim());
        if (ValidationHelper.isNullOrEmpty(edtReceivedQty.getText().toString())) {
            edtReceivedQty.setError(getString(R.string.msg_enter_buy_qty));
            edtReceivedQty.requestFocus();
            return false;
        }

        if (requestedQuantity < receiveQuantity) {
            edtReceivedQty.setError(getString(R.string.msg_sending_qty_not_more_available_qty));
            edtReceivedQty.requestFocus();
            return false;
        }

        // The stock check filters on product code only; it does not take the variant or bin
        // location into account.
        if (!BL_INV_Management.isRequestedQuantityAvailable(getActivity(), whereClause, receiveQuantity, null)) {
            edtReceivedQty.setError(getString(R.string.msg_sending_qty_not_more_available_qty));
            edtReceivedQty.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Gives dd-MM-yyyy with the day and month zero-padded to two digits; the year is appended as
     * it is.
     */
    private String getFormattedDate(int year, int monthOfYear, int day) {
        StringBuilder dateString = new StringBuilder()
                .append((day < 10 ? "0" + day : String.valueOf(day))).append("-")
                .append((monthOfYear < 10 ? "0" + (monthOfYear) : String
                        .valueOf((monthOfYear)))).append("-").append(year);

        return dateString.toString();
    }

    private void showSignaturePopup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_dialog_transaction_signature);
        final SignaturePad signaturePad = (SignaturePad) dialog.findViewById(R.id.signature_pad);
        Button btnClear = (Button) dialog.findViewById(R.id.btn_clear);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);
        // Not cancellable by back or outside touch, so the dialog closes only through the cancel
        // icon or a successful create.
        dialog.setCancelable(false);
        final EffiaCustomSpinner spnDocumentType = (EffiaCustomSpinner) dialog.findViewById(R.id.spn_document_type);
        // Lists the document types the user can attach each signature as.
        spnDocumentType.bindSpinner(getActivity(), spnDocumentType, "COM_DocumentTypes", "DocumentType", "DocumentTypeID", null, COM_DocumentType.class, true);
        btnClear.setOnClickListener(view -> signaturePad.clear());
        btnOk.setOnClickListener(new View.OnClickListener() {
            ProgressDialog pDialog = null;

            @Override
            public void onClick(View v) {
                Bitmap bitMapImage = signaturePad.getTransparentSignatureBitmap(true);
                pDialog = UiHelper.showLoading(getActivity(),
                        getString(R.string.saving_signature), null);
                if (bitMapImage != null) {
                    pDialog.dismiss();
                    BitMapItem bitMapItem = new BitMapItem();
                    bitMapItem.setBitmap(bitMapImage);
                    SpinnerData spinnerData = (SpinnerData) spnDocumentType.getSelectedItem();
                    bitMapItem.setDocumentType((spinnerData != null && !ValidationHelper.isNullOrEmpty(spinnerData.getValue())) ? Integer.parseInt(spinnerData.getValue()) : 0);
                    bitMapItems.add(bitMapItem);
                    boolean isAllSign = noOfDocuments == bitMapItems.size() ? true : false;
                    // The cancel icon and its container are hidden once a signature is stored, so
                    // the dialog cannot be left until creation succeeds.
                    if (!bitMapItems.isEmpty())
                        imgCancel.setVisibility(View.GONE);
                    ((View) imgCancel.getParent()).setVisibility(imgCancel.getVisibility());
                    if (!isAllSign) {
                        signaturePad.clear();
                    }
                    // create Document and its Attachments
                    if (isAllSign) {
                        String invoiceNo = createStockTransfer(bitMapItems);
                        // On a failed create the dialog stays open with the signatures it has
                        // collected.
                        if (!ValidationHelper.isNullOrEmpty(invoiceNo)) {
                            dialog.cancel();
                            showPreview(invoiceNo);
                        }

                    }

                } else {
                    // A null bitmap means the pad is empty, so a message asks for a signature and
                    // nothing is stored.
                    UiHelper.hideProgressWithMsg(pDialog,
                            getString(R.string.msg_provide_signature), getActivity(),
                            llStockTransfers);
                }
            }
        });

        imgCancel.setOnClickListener(view -> dialog.cancel());
        dialog.show();
    }

    /**
     * Opens the preview in transfer-out mode for the new document. The host activity is then
     * finished, so going back does not return to this entry form.
     */
    private void showPreview(String invoiceNo) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("INVOICENO", invoiceNo);
        intent.putExtra("INVOICENOCreated", "");
        intent.putExtra("screenMode", Enumerators.TransactionType.TRANSFER_OUT.getValue());
        intent.putExtra("RECALLFROM", "");
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reports whether the user's branch has any requisition order in NEW status.
     */
    public boolean isRequisitionOrderExists() {
        return BL_PUR_Management.isRequisitionOrderExists(getActivity(),
                StatusProvider.PurchaseRequisitionOrderHeaderStatusCode.NEW, JustBillingApplication.getJbContext().getUserOrgBranchID(), null);
    }

    /**
     * Reads the quantities that validateStockTransfer has just written, so it must run after that
     * method. It returns true as soon as one line is above zero, and shows an error snackbar when
     * all are zero.
     */
    private boolean isAtLeastOneLineQtyGreaterThanZero() {
        boolean anyQtyGreaterThanZero = false;
        Iterator<VU_PUR_PendingRequisitionOrderLine> orderLineIt = lines.iterator();
        while (orderLineIt.hasNext()) {
            VU_PUR_PendingRequisitionOrderLine orderLine = orderLineIt.next();
            if (orderLine.getQuantity() > 0) {
                anyQtyGreaterThanZero = true;
                break;
            }
        }

        if (!anyQtyGreaterThanZero) {

            // -1 is the short snackbar duration
            UiHelper.showSnackBarMessage(llStockTransfers, getResources().getString(R.string.atleast_one_greater),
                    -1, Enumerators.MessageType.Error);
        }
        return anyQtyGreaterThanZero;

    }

    /**
     * Methods a host activity must provide; onAttach rejects hosts that do not implement it.
     */
    public interface Communicator {
        public void showStockTransferList();

        public void refreshStockTransferList();
    }

}
