package com.talvoria.justbilling.transaction.billing_entry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.INV_ProductVariantOptions;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VariantOptions;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.util.ArrayList;

public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {

    public DecoratedBarcodeView mZingScannerView;
    public CardView barcode_clicked_layout,crd_touch_layout,crdOTGBarcode,crdTopBar;
    public ImageView btn_toggle_screen_mode;
    private ImageView btnVoiceMode, btnBarCodeMode,layout_view_button_disable_touch;
    public boolean allowScan,isBarCodeSelected, isVoiceModeSelected, isTopProductsShouldComeTop;
    private String priceListCode;
    public View llBarcodeWrapper, llVoiceWrapper;
    private Cart cart;
    private int offset, limit;

    private BillingActivity retailQSRBillingActivity;

    /**
     * Opens the product edit screen for one variant of the long-pressed row. It also sets the
     * selected product in ObjectHolder for that screen.
     */
    private void onItemLongClickVariants(View view, String clickedVarientCode) {

        LinearLayout llItemWrapper = (LinearLayout) view;

        Intent intent = new Intent(getActivity(), BillingProductEditActivity.class);

        TextView txtProductColumn = (TextView) llItemWrapper.findViewById(R.ViewIds.txt_product_code);

        intent.putExtra("ProductCode", txtProductColumn.getText().toString());
        intent.putExtra("VariantCode", clickedVarientCode);
        CartItem cartItem = cart.getCartItem(txtProductColumn.getText().toString(),clickedVarientCode);
        // A variant absent from the cart, or one with zero quantity, opens with quantity 1.0.
        if(cartItem != null && cartItem.getQuantity() != 0.0) {
            // Passes through a string so that the value is parsed with the device locale.
            intent.putExtra("Quantity",ValueFormatter.convertToDoubleWithLocale(String.valueOf(cartItem.getQuantity())));
        }
        else{
            intent.putExtra("Quantity",1.0);
        }

        ArrayList<VU_INV_ProductForBilling> products = null;

        String priceListCodeToUse;
        // In sales-return mode the products come from the return invoice, not from the price list.
        if(ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            String invoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
            products = BL_SAL_Management.getReturnInvoiceProducts(getActivity(), invoiceNo, null, null, null, null);
        }
        else {

            int pricelistId = ObjectHolder.getCart(this.getActivity()).getPriceListID();
            if (pricelistId > 0) {
                // A positive price list ID is matched by ID; otherwise the code from the app
                // context is used. If that code is empty, the default price list is used.
                String filter = "ProductCode= " + sqlLiteral(txtProductColumn.getText().toString())+" AND PriceListID = '"+pricelistId+"'";
                products = BL_SAL_Management.getProductsForBilling(getActivity(), filter, null, "ProductCode,PriceListID", limit, offset, null);

            } else {

                // This local shadows the field of the same name.
                String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                if (ValidationHelper.isNullOrEmpty(priceListCode)) {
                    priceListCodeToUse = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
                } else {
                    priceListCodeToUse = priceListCode;
                }

                String filter = "ProductCode= " + sqlLiteral(txtProductColumn.getText().toString())+" AND PriceListCode = "+sqlLiteral(priceListCodeToUse);
                products = BL_SAL_Management.getProductsForBilling(getActivity(), filter, null, "ProductCode,PriceListID", limit, offset, null);

            }
        }

        if (products != null && !products.isEmpty()) {
            // Only the first matching row is kept as the selected item. When nothing matches, the
            // previous selection stays.
            ObjectHolder.setSelectedItem(products.get(0));
        }
        // The edit screen gets the price list code from the billing activity, not
        // priceListCodeToUse.
        intent.putExtra("PriceListCode", retailQSRBillingActivity.getProductPriceListCode());
        UiHelper.startActivityWithoutFinish(getActivity(), intent);
    }

    /**
     * Shows a dialog with one radio row per variant option and resolves the chosen combination to
     * a variant code. What happens next depends on the source: add it to the cart, remove it, or
     * open the edit screen. Nothing is shown when code is null or the product has no option rows.
     */
    private void showVariantSelectionPopup(String code, final View view,
                                           final Enumerators.showVariantPopupSource showVariantPopupSource)
    {
        if(code!=null)
        {
            String whereClause="ProductCode="+sqlLiteral(code);
            ArrayList<INV_ProductVariantOptions> options;
            // The OptionID ordering is required by getVariantOptions, which only merges adjacent
            // rows.
            options=(ArrayList<INV_ProductVariantOptions>)DBOperations.getData(getActivity(), "INV_ProductVariantOptions",null,whereClause,"OptionID ASC",null, INV_ProductVariantOptions.class,null);
            if(options!=null && !options.isEmpty()) {
                // Final copy so that the dialog lambdas can capture it.
                final String service_code = code;
                ArrayList<VariantOptions> variantOptionsList = getVariantOptions(options);
                if(variantOptionsList!=null && !variantOptionsList.isEmpty()){

                    LayoutInflater li = LayoutInflater.from(requireContext());
                    @SuppressLint("InflateParams") final View promptsView = li.inflate(R.layout.custom_dialog_variant_selection, null);
                    LinearLayout linearLayout = (LinearLayout) promptsView.findViewById(R.ViewIds.layout_variant);
                    final TextView txtErrorCode = (TextView) promptsView.findViewById(R.ViewIds.txt_error_code);
                    txtErrorCode.setVisibility(View.INVISIBLE);
                    Button okButton=(Button)promptsView.findViewById(R.ViewIds.btn_ok);

                    // One label and one row of radio buttons per variant option
                    for (int i = 0; i < variantOptionsList.size(); i++) {
                        final VariantOptions variantOptions = variantOptionsList.get(i);
                        final TextView txtOptionName = new TextView(getActivity());

                        txtOptionName.setText(variantOptions.getOptionName());
                        txtOptionName.setPadding(6, 0, 6, 6);
                        txtOptionName.setTextColor(getActivity().getResources().getColor(R.color.textColorHintDark));
                        txtOptionName.setTypeface(Typeface.SANS_SERIF);
                        linearLayout.addView(txtOptionName);

                        HorizontalScrollView hsOptionValue = new HorizontalScrollView(getActivity());
                        RadioGroup rgHorizontalButtons = new RadioGroup(getActivity());
                        rgHorizontalButtons.setOrientation(RadioGroup.HORIZONTAL);
                        rgHorizontalButtons.setBackground(getActivity().getResources().getDrawable(R.drawable.blue_back_only_line_sharpcorner));
                        rgHorizontalButtons.setOnCheckedChangeListener((radioGroup, i1) -> {
                            txtErrorCode.setText("");
                            txtErrorCode.setVisibility(View.INVISIBLE);
                        });

                        int length = variantOptions.getOptionValues().size();
                        RadioButton[] rButton = new RadioButton[length];
                        for (int k = 0; k < length; k++) {
                            rButton[k] = new RadioButton(getActivity());
                            rButton[k].setTag(variantOptions.getOptionValues().get(k));
                            rButton[k].setText((CharSequence) variantOptions.getOptionValues().get(k));
                            rgHorizontalButtons.addView(rButton[k]);
                        }
                        // Preselecting the first value means getCheckedRadioButtonId() is never -1
                        // in the OK handler, so findViewById there finds a button.
                        // getVariantOptions gives every option at least one value, so index 0
                        // exists.
                        rButton[0].setChecked(true);
                        hsOptionValue.addView(rgHorizontalButtons);
                        linearLayout.addView(hsOptionValue);
                        okButton.setOnClickListener(view1 -> {

                        });
                    }

                    EffiaCustomAlertDialog.showOkCancelDialog(requireContext(), null, null, 0, (view12, dialog) -> {

                        int childLayoutCount = linearLayout.getChildCount();
                        StringBuilder resultCodeBuffer = new StringBuilder();
                        StringBuilder resultCodeBufferAsc=new StringBuilder();
                        // Selected values joined in reverse option order
                        for (int i = childLayoutCount; i > 0; i--) {
                            View layouCode = linearLayout.getChildAt(i);
                            if (layouCode instanceof HorizontalScrollView) {

                                RadioGroup radioGroup = (RadioGroup) ((HorizontalScrollView) layouCode).getChildAt(0);
                                resultCodeBuffer
                                        .append(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())
                                                .getTag().toString()).append("-");

                            }
                        }
                        // Selected values joined in option order
                        for (int i=0;i<childLayoutCount;i++){
                            View layoutCode2 = linearLayout.getChildAt(i);
                            if (layoutCode2 instanceof HorizontalScrollView) {
                                RadioGroup radioGroup2 = (RadioGroup) ((HorizontalScrollView) layoutCode2).getChildAt(0);
                                resultCodeBufferAsc.append(radioGroup2.findViewById(radioGroup2.getCheckedRadioButtonId()).getTag().toString());
                                resultCodeBufferAsc.append("-");
                            }
                        }

                        // Drops the trailing "-". The list has at least one option row and every
                        // row has a checked button, so neither buffer is empty here. For product
                        // P1 with Size M and Color Red chosen, copyDecBuffer becomes "P1-Red-M"
                        // and copyAscBuffer becomes "P1-M-Red".
                        StringBuilder copyDecBuffer = new StringBuilder(resultCodeBuffer.substring(0, resultCodeBuffer.length() - 1));
                        StringBuilder copyAscBuffer = new StringBuilder(resultCodeBufferAsc.substring(0 , resultCodeBufferAsc.length() - 1));
                        copyDecBuffer.insert(0, service_code + "-");
                        copyAscBuffer.insert(0, service_code + "-");
                        switch (showVariantPopupSource) {
                            case Add:
                                if (view != null) {
                                    StringBuilder variantCodeFinal = copyDecBuffer;

                                    // Limits matches to variants priced in the current context
                                    // price list. Together with Active='Y', a variant missing from
                                    // that list counts as not active.
                                    String where = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                            " WHERE ProductCode=" + sqlLiteral(service_code) +
                                            " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                            ")";

                                    ArrayList<String> activeVariantCodes;
                                    activeVariantCodes = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + where, INV_ProductVariant.class);
                                    // The descending code is tried first and the ascending one
                                    // second. This means a variant stored under either option
                                    // order is matched.
                                    if(activeVariantCodes.contains(variantCodeFinal.toString()))
                                    {
                                        onBarCodeRead(service_code + "GO\n" + variantCodeFinal.toString(), false, false, true);
                                    }
                                    else {
                                        StringBuilder variantCodeFinalAsc = copyAscBuffer;
                                        if (activeVariantCodes.contains(variantCodeFinalAsc.toString())){
                                            onBarCodeRead(service_code + "GO\n" + variantCodeFinalAsc.toString(), false, false, true);
                                            // Reassigned so that the edit screen below receives
                                            // the code that actually matched.
                                            variantCodeFinal = variantCodeFinalAsc;
                                        } else {

                                            txtErrorCode.setText(R.string.variant_not_active);
                                            txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                            txtErrorCode.setVisibility(View.VISIBLE);
                                            // Returning before dialog.dismiss() keeps the dialog
                                            // open with the error shown. Changing any radio
                                            // selection clears the error again.
                                            return;

                                        }
                                    }

                                    String productManageCode = BL_APP_Management.getValue("SELECT ProductManageByCode FROM VU_INV_Products WHERE ProductCode = " + sqlLiteral(service_code), null);
                                    // Only products managed by "S" or "B" open the edit screen
                                    // after being added. Any other value, or null, stops after
                                    // onBarCodeRead.
                                    if (productManageCode != null && (productManageCode.equals("S") || productManageCode.equals("B"))) {
                                        Intent inputIntent = new Intent(getActivity(), BillingProductEditActivity.class);
                                        inputIntent.putExtra("Mode", productManageCode);
                                        inputIntent.putExtra("ProductCode", service_code);
                                        if (!ValidationHelper.isNullOrEmpty(String.valueOf(variantCodeFinal))) {
                                            inputIntent.putExtra("VariantCode", String.valueOf(variantCodeFinal));
                                        }
                                        inputIntent.putExtra("Quantity", getCart().getQuantityForCartItem(service_code));
                                        // A negative request code means no result is delivered
                                        // back. This behaves like a plain start of the edit
                                        // screen.
                                        getActivity().startActivityForResult(inputIntent, -1);
                                    }
                                } else {
                                    final ArrayList<String> variantCodes = new ArrayList<>();

                                    StringBuilder variantCodeFinal = copyDecBuffer;

                                    String where = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                            " WHERE ProductCode=" + sqlLiteral(service_code) +
                                            " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                            ")";
                                    ArrayList<String> activeVariantCodes = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + where, INV_ProductVariant.class);
                                    if(activeVariantCodes.contains(variantCodeFinal.toString())){
                                        onBarCodeRead(service_code + "GO\n" + variantCodeFinal, false, false, true);
                                    }else {
                                        StringBuilder variantCodeFinalAsc = copyAscBuffer;
                                        if(activeVariantCodes.contains(variantCodeFinalAsc.toString())){
                                            onBarCodeRead(service_code + "GO\n" + variantCodeFinalAsc, false, false, true);
                                        }
                                    }
                                }
                                break;

                            case Remove:
                                ArrayList<String> vcomplex = new ArrayList<>();
                                ArrayList<INV_ProductVariant> productVariants;
                                productVariants = cart.getProductVariantsForProduct(service_code);
                                ArrayList<String> removeVariants = new ArrayList<>();
                                for (INV_ProductVariant variant : productVariants) {
                                    vcomplex.add(sqlLiteral(variant.getVariantCode()));
                                }

                                if (productVariants != null && !productVariants.isEmpty()) {

                                    removeVariants = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "ProductCode=" + sqlLiteral(service_code) + " AND VariantCode IN(" + TextUtils.join(",", vcomplex) + ")", INV_ProductVariant.class);
                                }

                                // When the cart holds no variants of this product, removeVariants
                                // stays empty and the error path below is taken.
                                if(removeVariants.contains(copyDecBuffer.toString())){
                                    removeItemsFromCart(service_code,copyDecBuffer.toString());
                                }
                                else {

                                    if(removeVariants.contains(copyAscBuffer.toString())){
                                        removeItemsFromCart(service_code,copyAscBuffer.toString());
                                    }
                                    else {
                                        txtErrorCode.setText(R.string.variant_not_active);
                                        txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                        txtErrorCode.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                break;

                            case LongPress:
                                String whereClauseForVariantSet = "VariantCode IN( SELECT VariantCode FROM VU_INV_ProductPriceListItems" +
                                        " WHERE ProductCode=" + sqlLiteral(service_code) +
                                        " AND PriceListCode=" + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode()) +
                                        ")";

                                ArrayList<String> activeVariantsCode = ViewHelper.getSpinnerDataAsList(getActivity(), "INV_ProductVariants", "Variant", "VariantCode", "Active='Y' AND ProductCode=" + sqlLiteral(service_code) + " AND " + whereClauseForVariantSet, INV_ProductVariant.class);

                                if(activeVariantsCode.contains(copyDecBuffer.toString())){
                                    onItemLongClickVariants(view, copyDecBuffer.toString());
                                }else if(activeVariantsCode.contains(copyAscBuffer.toString())){
                                    onItemLongClickVariants(view, copyAscBuffer.toString());
                                }else {
                                    txtErrorCode.setText(R.string.variant_not_active);
                                    txtErrorCode.setTextColor(Color.parseColor("#ff0000"));
                                    txtErrorCode.setVisibility(View.VISIBLE);
                                    return;
                                }
                                break;
                        }
                        dialog.dismiss();

                    },(view1,dialog)->{
                        dialog.dismiss();
                    },promptsView);
                }
            }
        }
    }

    /**
     * Groups option rows into one VariantOptions per OptionID. The input must be non-empty because
     * get(0) is read first. Only consecutive rows are merged, so it relies on the "OptionID ASC"
     * ordering. For example, rows (1,S), (1,M), (2,Red) give Size[S,M] and Color[Red]. A repeated
     * OptionID that is not adjacent would form a second group.
     */
    private ArrayList<VariantOptions> getVariantOptions(ArrayList<INV_ProductVariantOptions> optionsData) {

        ArrayList<VariantOptions> variantOptionsArrayList = new ArrayList<>();

        int count = optionsData.size();
        int tempOptionID = optionsData.get(0).getOptionID();
        String optionName = optionsData.get(0).getOptionName();
        VariantOptions variantOptions = new VariantOptions(optionName, tempOptionID);
        // Rows are ordered by OptionID; group consecutive rows into one VariantOptions each
        for( int i = 0 ; i < count ; i++ ) {

            if( optionsData.get(i).getOptionID() == tempOptionID ) {
                variantOptions.addOptionValue(optionsData.get(i).getOptionValue());
            }else {

                variantOptionsArrayList.add(variantOptions);
                tempOptionID = optionsData.get(i).getOptionID();
                optionName = optionsData.get(i).getOptionName();
                variantOptions = new VariantOptions(optionName, tempOptionID);
                variantOptions.addOptionValue(optionsData.get(i).getOptionValue());

            }

            // The last group is never closed by an ID change, so it is added on the final
            // iteration.
            if( i == count - 1 ){
                variantOptionsArrayList.add(variantOptions);
            }

        }
        return variantOptionsArrayList;
    }

    /**
     * Quotes and escapes a value for inline SQL. For example, O'Neil becomes 'O''Neil'. A null
     * value becomes the literal 'null' through String.valueOf, not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void handleResult(Result rawResult) {
        // Only the first result is handled. allowScan stays false until releaseZXingCamera sets it
        // again, so repeated frames of the same barcode are ignored.
        if(allowScan) {
            allowScan=false;
            onBarCodeRead(rawResult.getText(), true, false, false);
            Log.d("BILLINGITEMLISTFRAG_A", "handleResult: "+rawResult.getText());
        }
    }

    private void releaseZXingCamera() {
        if(!allowScan){
            allowScan=true;
        }
        // Pausing and then resuming restarts decoding after a handled scan.
        mZingScannerView.pause();
        mZingScannerView.resume();
    }

    public void setCategoryLayoutVisibleGone(){
        crdTopBar.setVisibility(View.GONE);
        // In landscape the touch layout is hidden together with the top bar. In portrait it stays
        // visible.
        if(UiHelper.isOrientationLandscape(this.getContext())) {
            crd_touch_layout.setVisibility(View.GONE);
        }else {
            crd_touch_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the last-added item panel back to the touch layout, but only when that panel is
     * showing.
     */
    public void hideLastAddedItem(){
        if(barcode_clicked_layout.getVisibility() == View.VISIBLE){
            crd_touch_layout.setVisibility(View.VISIBLE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to the default grid mode. Barcode and voice modes are turned off, their
     * wrappers are hidden, and the mode icons go back to their idle images.
     */
    public void clearCategoryAndLoad(){
        // The clear flag is reset first, before the reload below.
        retailQSRBillingActivity.setOnClear(false);
        isTopProductsShouldComeTop=true;
        isBarCodeSelected=false;
        isVoiceModeSelected=false;
        llBarcodeWrapper.setVisibility(View.GONE);
        llVoiceWrapper.setVisibility(View.GONE);
        crdOTGBarcode.setVisibility(View.GONE);
        gridToggleClick(false, true,true);
        btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
        btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
        btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
        layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
    }
}
