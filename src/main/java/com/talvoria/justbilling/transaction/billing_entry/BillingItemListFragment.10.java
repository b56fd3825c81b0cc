package com.talvoria.justbilling.transaction.billing_entry;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.COM_DocumentType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.util.ArrayList;

/**
 * Fragment that lists the billing cart, receives barcode scan results, collects signatures before
 * saving a requisition order, and shows the variant picker for adding, removing or long-pressing a
 * product.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler,
        DataTransferInterface {

    private BillingActivity retailQSRBillingActivity;
    private Cart cart;

    private boolean isFromClick = false;

    private String priceListCode;

    /**
     * Number of signature documents that must be collected before the requisition order is saved
     * from the signature popup.
     */
    private int noOfDocuments;
    private TextView last_added_item;
    private TextView scanned_prod_text;
    private TextView last_added_item_qty;
    private TextView tv_demox;
    public boolean isBarCodeSelected;
    public boolean allowScan;

    public void setScanning(boolean scan) {
        this.allowScan = scan;
    }

    public boolean getIsBarCodeSelected() {
        return this.isBarCodeSelected;
    }
    /**
     * Position last selected in the variant spinner, written each time the variant popup is
     * confirmed.
     */
    public int posion;
    private LinearLayout llNoProductsToDisplay;

    /**
     * A null item clears the last-added labels and hides tv_demox; a non-null item shows its
     * product and quantity. The sound plays only for the last item of a batch. In both cases the
     * cart is recalculated and the grid and totals are rebound.
     */
    private void continueAddindToCart(final CartItem item, final boolean isLastCartItem) {
        if (item != null) {
            if (isLastCartItem) {
                UiHelper.playSound(requireContext(), R.raw.barcode_scan);
            }
            cart.getAllCartItems().size();
            last_added_item.setText(getResources().getString(R.string.last_added_item));
            scanned_prod_text.setText(item.getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(item.getQuantity(), item.isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }

        // This local shadows the cart field, so the recalculation acts on the cart returned by
        // ObjectHolder for this activity.
        Cart cart = ObjectHolder.getCart(getActivity());
        cart.recalculateCart(getActivity(), null, true);

        isFromClick = false;
        bindBillingGridAdapter(null);
        // Totals are bound both before and after the activity rebinds its cart, so the shown total
        // matches whatever state bindCart leaves.
        bindTotal();
        retailQSRBillingActivity.bindCart();
        bindTotal();
    }


    /**
     * The dialog is not cancelable, so only img_cancel or a successful save closes it. The order
     * is saved only when the count of stored signature documents reaches noOfDocuments.
     */
    private void showSignaturePopup(SpinnerData documentType) {
        Dialog dialog_signature = new Dialog(getActivity());
        SignaturePad mSignaturePad;
        dialog_signature.setContentView(R.layout.custom_dialog_transaction_signature);
        mSignaturePad = dialog_signature.findViewById(R.id.signature_pad);
        dialog_signature.setCancelable(false);

        Button btn_clear = (Button) dialog_signature.findViewById(R.id.btn_clear);
        Button btn_save = (Button) dialog_signature.findViewById(R.id.btn_ok);
        ImageView img_cancel = dialog_signature.findViewById(R.id.img_cancel);
        EffiaCustomSpinner spn_document_type = (EffiaCustomSpinner) dialog_signature.findViewById(R.id.spn_document_type);
        spn_document_type.bindSpinner(getActivity(), spn_document_type, "COM_DocumentTypes", "DocumentType", "DocumentTypeID",
                null, COM_DocumentType.class, true);

        btn_clear.setOnClickListener(v -> {
            mSignaturePad.clear();
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            ProgressDialog pDialog = null;

            @Override
            public void onClick(View view) {
                Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap(true);
                // When a bitmap exists the progress dialog is dismissed at once. Otherwise
                // hideProgressWithMsg closes it and asks for a signature.
                pDialog = UiHelper.showLoading(getActivity(), getString(R.string.saving_signature), null);
                if (signatureBitmap != null) {
                    pDialog.dismiss();
                    boolean isAllSignaturesCollected = false;
                    Payment tempPaymentDetails = ObjectHolder.getPaymentDetails(getActivity());
                    BitMapItem bitmapItem = new BitMapItem();
                    bitmapItem.setBitmap(signatureBitmap);

                    SpinnerData selectedDocType = (SpinnerData) spn_document_type.getSelectedItem();
                    // Document type stays 0 when nothing is selected, the value is empty, or it is
                    // the "-1" placeholder. A non-numeric value makes Integer.parseInt throw.
                    int docType = 0;
                    if (selectedDocType != null && !ValidationHelper.isNullOrEmpty(selectedDocType.getValue()) && !selectedDocType.getValue().equals("-1")) {
                        docType = Integer.parseInt(selectedDocType.getValue());
                    }

                    bitmapItem.setDocumentType(docType);
                    tempPaymentDetails.getCart().setSignatureDocument(bitmapItem);

                    if (noOfDocuments == tempPaymentDetails.getCart().getSignatureDocument().size()) {
                        isAllSignaturesCollected = true;
                    }
                    // Once any signature is stored, the cancel icon is hidden, so the user cannot
                    // leave the popup without completing the set.
                    if (!tempPaymentDetails.getCart().getSignatureDocument().isEmpty()) {
                        img_cancel.setVisibility(View.GONE);
                    }
                    // The pad is cleared only while more signatures are still needed, ready for
                    // the next document.
                    if (!isAllSignaturesCollected) {
                        mSignaturePad.clear();
                    }
                    if (isAllSignaturesCollected) {
                        try {
                            // A failed save is only logged. The order-number check below then
                            // treats it as a failure.
                            tempPaymentDetails.getCart().setRequisitionOrderNo(BL_PUR_Management.saveRequisitionOrder(getActivity(), tempPaymentDetails.getCart(), ValueFormatter.convertToInt(documentType.getValue()), null));
                        } catch (Exception ex) {
                            Log.e("exp", ">>>" + ex.getLocalizedMessage());
                        }
                        // A null or empty order number, or one of two characters or fewer, counts
                        // as an upload failure. The dialog stays open so the user can retry.
                        if (ValidationHelper.isNullOrEmpty(tempPaymentDetails.getCart().getRequisitionOrderNo()) || tempPaymentDetails.getCart().getRequisitionOrderNo().length() <= 2) {
                            UiHelper.showSnackBarMessage(llNoProductsToDisplay, getString(R.string.msg_req_order_upload_fail), 0, Enumerators.MessageType.Error);
                        } else {
                            generateRequisitionOrder(tempPaymentDetails);
                            dialog_signature.cancel();
                        }
                    }
                } else {
                    UiHelper.hideProgressWithMsg(pDialog, getString(R.string.msg_provide_signature), getActivity(), llNoProductsToDisplay);
                }


            }
        });
        img_cancel.setOnClickListener(v -> {
            dialog_signature.cancel();
        });
        dialog_signature.show();
    }

    /**
     * Stores the payment, delivers the bill, then opens the preview for the new requisition order.
     */
    private void generateRequisitionOrder(Payment tempPaymentDetails) {
        ObjectHolder.setPaymentDetails(tempPaymentDetails);
        ObjectHolder.getBillHelper(getActivity()).deliverBill(tempPaymentDetails, false, getActivity(), true);

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("INVOICENO", tempPaymentDetails.getCart().getRequisitionOrderNo());
        intent.putExtra("screenMode", Enumerators.TransactionType.REQUISITION_ORDER.getValue());
        // RECALLFROM must be read before the cart is cleared at the end of this method.
        intent.putExtra("RECALLFROM", ObjectHolder.getCart(getActivity()).getRecallFrom());
        try {
            // getArguments() may return null; the NullPointerException is caught and logged, and
            // the flag is then left off the intent.
            if (getArguments().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
                if (getArguments().getBoolean("BACK_TO_PRODUCTSTOCKREPORT"))
                    intent.putExtra("BACK_TO_PRODUCTSTOCKREPORT", true);
                else intent.putExtra("BACK_TO_PRODUCTSTOCKREPORT", false);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        UiHelper.startActivityWithFinish(getActivity(), intent);
        // The cart is cleared only after the preview activity is started with values taken from
        // it.
        ObjectHolder.clearCart(getActivity());
    }

    /**
     * Remove lists only the variants of this product already in the cart. Add and LongPress list
     * active variants on the current price list; in return mode they list the lines still
     * returnable on the return invoice. With Remove and no such variants in the cart, the spinner
     * is left unbound.
     */
    private void showVarientPopup(final String productCode, String productDescription,
                                  final View appLayout,
                                  final Enumerators.showVariantPopupSource varientPopupSource) {

        LayoutInflater factory = LayoutInflater.from(requireContext());

        ArrayList<INV_ProductVariant> productVariant = null;
        View view = factory.inflate(R.layout.custom_dialog_show_varients, null);
        LinearLayout layout_varient = (LinearLayout) view.findViewById(R.id.layout_varient);
        EffiaCustomSpinner spn_varient = (EffiaCustomSpinner) view.findViewById(R.id.spn_varient);
        Button btn_varient = (Button) view.findViewById(R.id.btn_show_varients);
        btn_varient.setVisibility(View.GONE);
        TextView lbl_varient = (TextView) view.findViewById(R.id.txt_product_varient);
        TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
        txt_product_name.setText(productDescription);
        EffiaEditText txt_variant_search = (EffiaEditText) view.findViewById(R.id.txt_variant_search);
        ViewHelper.setControlMandatoryColor(lbl_varient);
        RecyclerView rcv_varients = view.findViewById(R.id.rcv_varients);
        txt_variant_search.setHint(getString(R.string.Search_hint));
        rcv_varients.setVisibility(View.GONE);
        layout_varient.setVisibility(View.VISIBLE);
        ArrayList<String> variantList = new ArrayList<>();
        // Escaped once and reused in every filter built below, including those inside the text
        // watcher.
        final String productCodeLiteral = escapeSql(productCode);

        if (productCode != null && Enumerators.showVariantPopupSource.Remove.equals(varientPopupSource)) {
            productVariant = cart.getProductVariantsForProduct(productCode);
            for (INV_ProductVariant inv_productVariant : productVariant) {
                // Each variant code is quoted and escaped so the joined list forms a valid SQL IN
                // list.
                variantList.add("'" + escapeSql(inv_productVariant.getVariantCode()) + "'");
            }
        }

        String priceListFilter = "";
        if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
            if (ObjectHolder.getCart(getActivity()).isReturnMode()) {
                String salesInvoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
                priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                spn_varient.bindSpinner(getActivity(), spn_varient, "VU_SAL_ReturnInwardLinesAvailable4Invoice", "Variant", "VariantCode",
                        "SalesInvoiceNo='" + escapeSql(salesInvoiceNo) + "' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, VU_SAL_ReturnInwardLine.class, true);
            } else {
                priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                        "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, INV_ProductVariant.class, true);
            }
        } else if (productVariant != null && !productVariant.isEmpty()) {
            spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                    "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ")", INV_ProductVariant.class, true);
        }
        // Re-queries the spinner on every keystroke. For Remove, the cart's variant list is
        // rebuilt each time, so it reflects the cart at typing time.
        txt_variant_search.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null text is treated as an empty search.
                String searchString = txt_variant_search.getText() == null ? "" : txt_variant_search.getText().toString();
                // escape quotes so the typed text stays inside the SQL string literal
                searchString = searchString.replace("'", "''");
                ArrayList<INV_ProductVariant> productVariants = null;
                ArrayList<String> variantList = new ArrayList<>();
                if (productCode != null && Enumerators.showVariantPopupSource.Remove.equals(varientPopupSource)) {
                    productVariants = cart.getProductVariantsForProduct(productCode);
                    for (INV_ProductVariant inv_productVariant : productVariants) {
                        variantList.add("'" + escapeSql(inv_productVariant.getVariantCode()) + "'");
                    }
                }
                if (!ValidationHelper.isNullOrEmpty(searchString)) {

                    if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
                        String priceListFilter = "", priceList = priceListCode;
                        priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";

                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter + " AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class, true);
                        // A second query over the same filter decides whether the spinner is
                        // enabled; an empty result disables it.
                        ArrayList<SpinnerData> users = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter + " AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class);
                        if (!users.isEmpty() && users != null) {
                            spn_varient.setClickable(true);
                            spn_varient.setEnabled(true);

                        } else {
                            spn_varient.setClickable(false);
                            spn_varient.setEnabled(false);

                        }

                    } else if (productVariants != null && !productVariants.isEmpty()) {
                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ") AND Variant LIKE '%" + searchString + "%'", INV_ProductVariant.class, true);
                    }
                } else {
                    // An empty search restores the unfiltered list and re-enables the spinner,
                    // undoing any earlier disable.
                    if (productCode != null && (Enumerators.showVariantPopupSource.Add.equals(varientPopupSource) || Enumerators.showVariantPopupSource.LongPress.equals(varientPopupSource))) {
                        String priceListFilter = "", priceList = priceListCode;
                        priceListFilter = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems WHERE ProductCode='" + productCodeLiteral + "' AND PriceListCode='" + escapeSql(JustBillingApplication.getJbContext().getPriceListCode()) + "')";
                        spn_varient.setClickable(true);
                        spn_varient.setEnabled(true);
                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "Active='Y' AND ProductCode='" + productCodeLiteral + "' AND " + priceListFilter, INV_ProductVariant.class, true);

                    } else if (productVariants != null && !productVariants.isEmpty()) {
                        spn_varient.setClickable(true);
                        spn_varient.setEnabled(true);

                        spn_varient.bindSpinner(getActivity(), spn_varient, "INV_ProductVariants", "Variant", "VariantCode",
                                "ProductCode='" + productCodeLiteral + "' AND VariantCode IN(" + TextUtils.join(",", variantList) + ")", INV_ProductVariant.class, true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // On OK, the selected variant is routed by source, then the keyboard is hidden and the
        // camera released. Cancel releases the camera too, so both paths free it before the dialog
        // closes.
        EffiaCustomAlertDialog.showOkCancelDialog(requireContext(), null, null, 0,
                (v, dialog) -> {

                    SpinnerData varientSpnDATA = (SpinnerData)
                            spn_varient.getSelectedItem();
                    posion = spn_varient.getSelectedItemPosition();
                    if (varientSpnDATA != null) {
                        String varientCode = varientSpnDATA.getValue();

                        switch (varientPopupSource) {
                            case Add:
                                // Add reuses onBarCodeRead with product and variant codes combined
                                // into one string. The scan flag passed is false when a layout is
                                // given, otherwise the current isBarCodeSelected.
                                if (appLayout != null) {
                                    onBarCodeRead(productCode + "GO" + "\n" + varientCode, false, false, true);
                                } else {
                                    onBarCodeRead(productCode + "GO" + "\n" + varientCode, isBarCodeSelected, false, true);
                                }
                                break;
                            case Remove:
                                removeItemsFromCart(productCode, varientCode);
                                break;
                            case LongPress:
                                onItemLongClickVariants(appLayout, varientCode);
                                break;
                            default:
                                break;
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txt_variant_search.getWindowToken(), 0);
                    releaseZXingCamera();
                    dialog.dismiss();
                }, (v, dialog) -> {

                    releaseZXingCamera();
                    dialog.dismiss();

                }, view);


    }

    /**
     * Doubles single quotes so a value stays inside a SQL string literal, e.g. O'Neil becomes
     * O''Neil. String.valueOf turns null into the text "null".
     */
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }


}
