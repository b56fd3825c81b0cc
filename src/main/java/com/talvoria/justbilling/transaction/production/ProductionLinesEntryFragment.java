/*
 * Runs the form for one raw-material line of a production: the user picks a product, optionally a
 * bin location, and a quantity, while unit, stock, unit price and cost price are filled from
 * inventory lookups. The product and bin spinner listeners keep shared fields (productCode,
 * binLocationID, unitPrice, costPrice, rawMaterialSpinner) current, and buildCart and
 * getProductionLine read them. Save and next-product first build or update the cart item for the
 * product, then validate, then hand the finished line to the host through
 * OnFragmentInteractionListener. Save switches the host back to Lines mode, while next-product
 * clears the form for another entry. The host activity must be a ProductionActivity that also
 * implements the listener interface.
 */
package com.talvoria.justbilling.transaction.production;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Entry form for a single production line; the list of saved lines is held by the host activity,
 * which is reached through both listener and productionActivity.
 */
public class ProductionLinesEntryFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the save, next and cancel handlers call it.
     */
    private OnFragmentInteractionListener listener;
    private LinearLayout btnSave;
    private RelativeLayout btnNxtProduct;
    public RelativeLayout btnCancel;
    private EffiaCustomSpinner spnRawMaterialProducts,spn_BinLocation;
    /**
     * productCode is the product currently selected in the raw-material spinner, or the previous
     * one until the listener updates it. productManageByCode is "S" or "B" when batch/serial entry
     * is required. binLocationID is null whenever the bin spinner shows its "-1" placeholder.
     */
    private String productCode, productManageByCode,binLocationID;
    private TextView edtUnit, edtCurrentStock,edtUnitPrice,edtCostPrice;
    private EffiaEditText edtQuantity;
    /**
     * Taken from the first price-list row or from a bound line; set to zero when the product has
     * no purchase price.
     */
    private BigDecimal unitPrice = BigDecimal.ZERO;
    /**
     * Kept equal to unitPrice times the entered quantity by setValues, or zero when no price
     * exists; getProductionLine reads this field, not the text view.
     */
    private double costPrice = 0;
    /**
     * Last item chosen in the raw-material spinner; set only by the item-selected listener.
     */
    private SpinnerData rawMaterialSpinner;
    /**
     * Shared cart from ObjectHolder, keyed by product code with a null variant; one item per raw
     * material.
     */
    private Cart cart;
    private ImageButton btnAddBatchSerial;
    private ProductionActivity productionActivity;
    private LinearLayout llBinLocation, llRawMaterialSpinner;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_production_lines_entry, container, false);

        // Views must be found before setViewEvents attaches handlers to them.
        initializeView(rootView);
        setViewEvents();

        // Bound after the item-selected listener is registered, so the product spinner's
        // selections reach it.
        bindSpinner();
        return  rootView;
    }

    private void initializeView(View rootView) {

        llRawMaterialSpinner = rootView.findViewById(R.id.ll_raw_material_spinner);
        TextView txtProduct = (TextView)rootView.findViewById(R.id.txt_product);
        spnRawMaterialProducts = (EffiaCustomSpinner)rootView.findViewById(R.id.spn_raw_material_products);
        edtUnit = (TextView) rootView.findViewById(R.id.edt_production_lines_unit);
        edtCurrentStock = (TextView) rootView.findViewById(R.id.edt_current_stock);
        edtUnitPrice=(TextView) rootView.findViewById(R.id.edt_product_unit_price);
        edtQuantity= (EffiaEditText) rootView.findViewById(R.id.edt_quantity);
        edtCostPrice = (TextView)rootView.findViewById(R.id.edt_cost_price);
        btnSave = (LinearLayout)rootView.findViewById(R.id.btn_proceed_summary);
        btnNxtProduct = (RelativeLayout)rootView.findViewById(R.id.rl_save);
        btnCancel = (RelativeLayout)rootView.findViewById(R.id.rl_cancel);
        btnAddBatchSerial = (ImageButton) rootView.findViewById(R.id.btn_add_batch_serial);
        spn_BinLocation= (EffiaCustomSpinner)rootView.findViewById(R.id.spn_bin_location);
        llBinLocation = (LinearLayout) rootView.findViewById(R.id.ll_bin_location);

        // Same cart instance used by buildCart, validateView and the cancel handler.
        cart =  ObjectHolder.getCart(getActivity());
        // Cast fails unless the fragment is hosted by ProductionActivity.
        productionActivity = ((ProductionActivity) getActivity());

        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtQuantity});
        txtProduct.setTextColor(getResources().getColor(R.color.mandatoryFields));
        // Needs productionActivity, so it runs after the cast above.
        isAllowBinlocation();
    }

    /**
     * Shows and fills the bin spinner only when the organization preference "AllowBinLocation"
     * equals "Y". A missing preference or a null value counts as not allowed.
     */
    void isAllowBinlocation() {

        SYS_ApplicationPreference binlocation = BL_APP_Management.getOrganizationDetails(productionActivity, "AllowBinLocation");
        // A value of "Y" shows the bin row; "N", any other value or null hides it.
        boolean isAllowBinlocation = (binlocation != null && binlocation.getParameterValue() != null) ? binlocation.getParameterValue().equals("Y") : false;
        if (isAllowBinlocation) {
            llBinLocation.setVisibility(View.VISIBLE);
            EffiaCustomSpinner eff = spn_BinLocation;
            // Lists every active bin. The product listener later rebinds this spinner to only the
            // bins for the selected product.
            spn_BinLocation.bindSpinner(productionActivity, eff, "INV_BinLocations", "BinLocation", "BinLocationID", "Active ='Y'", VU_INV_BinLocation.class, false);

            ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(productionActivity, " Active ='Y'", null, null);
            if (binLocations != null && !binLocations.isEmpty()) {
                // Preselects the first bin flagged as default; the break keeps later defaults from
                // overriding it.
                for (INV_BinLocation o : binLocations) {
                    if (o.isDefault()) {
                        EffiaSpinner.setSpinnerValue(productionActivity, spn_BinLocation, o.getBinLocationID());
                        break;
                    }
                }
            }

        } else {
            // When hidden, the spinner is not bound here, so binLocationID stays null unless a bin
            // listener event sets it.
            llBinLocation.setVisibility(View.GONE);
        }

    }

    /**
     * Validations.
     *
     * @return the boolean
     */
    public boolean validateView() {

        // Checks run in a fixed order, and each one after the product check only runs while
        // isValid is still true. So at most one message is shown per attempt.
        boolean isValid = true;
        SpinnerData spinnerData = (SpinnerData) spnRawMaterialProducts.getSelectedItem();

        /*************************Validation for Product  **********************/
        if (spinnerData == null || (spinnerData != null && spinnerData.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(spnRawMaterialProducts, getString(R.string.please_select_the_product), -1, Enumerators.MessageType.Warning);
            isValid = false;
            spnRawMaterialProducts.requestFocus();
            // Asks the parent to bring the spinner into view as well as focusing it.
            spnRawMaterialProducts.getParent().requestChildFocus(spnRawMaterialProducts, spnRawMaterialProducts);
        } else {
            // Clears any earlier error on the title view of the selected item.
            TextView view = (TextView) spnRawMaterialProducts.getSelectedView().findViewById(R.id.tvTitle);
            view.setError(null);
        }


        /*************************Validation for Quantity **********************/
        if (isValid && ValidationHelper.isNullOrEmpty(edtQuantity.getText().toString())) {
            edtQuantity.requestFocus();
            edtQuantity.setError(getResources().getString(R.string.please_enter_quantity));
            isValid = false;
        }


        if (isValid && !ValidationHelper.isNullOrEmpty(edtQuantity.getText().toString())) {
            // For example, "0" fails here with the zero-quantity message, while "2.5" passes.
            double productQuantity =  ValueFormatter.convertToDouble(edtQuantity.getText().toString());
            if (productQuantity <= 0) {
                edtQuantity.requestFocus();
                edtQuantity.setError(getResources().getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero));
                isValid = false;
            }

        }

        // Compares against the stock shown on the form, not a fresh lookup. For example, quantity
        // 5 with displayed stock 3 fails, unless the product allows negative stock.
        if (isValid) {
            INV_Product product = getProduct(spinnerData.getValue());
            if (product != null && !product.isAllowNegativeStock()) {
                double selectedQty =  ValueFormatter.convertToDouble(edtQuantity.getText().toString());
                double availableStock =  ValueFormatter.convertToDouble(edtCurrentStock.getText().toString());

                if (selectedQty > availableStock) {
                    edtQuantity.setError(getResources().getString(R.string.quantity_cannot_be_greater_than_current_stock));
                    edtQuantity.requestFocus();
                    isValid = false;
                }
            }
        }

        // Looked up even after an earlier failure, but batch/serial data is checked only for an
        // existing cart item when all earlier checks passed.
        CartItem cartItem = cart.getCartItem(productCode, null);

        if (cartItem != null && isValid) {
            // The host decides whether the batch/serial entries for this cart item are complete.
            isValid = productionActivity.isBatchSerialDataValid(cartItem);
            if (!isValid) {
                UiHelper.showSnackBarMessage(btnSave, getResources().getString(R.string.txt_pls_add_batch_serial_data) , -1, Enumerators.MessageType.Error);
            }
        }

        return isValid;

    }

    /**
     * Method that is called when the save button is clicked.
     */
    public void  btnSaveClick(){

        // buildCart must run before validateView, because validation checks batch/serial data on
        // the cart item that buildCart creates or updates with the current quantity.
        UiHelper.hideSoftKeyboard(getActivity());

        buildCart();
        if (validateView()) {
            // Adds the line, refreshes the host's line list, then returns to Lines mode.
            listener.addProductionLine(getProductionLine());
            listener.bindProductionLines();
            listener.setMode(Enumerators.ProductionMode.Lines);
        }


    }

    /**
     * Method that is called to set actions for views in this class.
     */
    private void setViewEvents(){
        // Save button
        btnSave.setOnClickListener(v -> btnSaveClick());

        // Does the same as save but stays in entry mode. After a successful add it hides the
        // batch/serial button and its container and resets the form for the next raw material.
        btnNxtProduct.setOnClickListener(v -> {
            UiHelper.hideSoftKeyboard(getActivity());

            buildCart();

            if (validateView()) {
                // save production line
                listener.addProductionLine(getProductionLine());
                listener.bindProductionLines();
                // clear form
                btnAddBatchSerial.setVisibility(View.GONE);
                ((View) btnAddBatchSerial.getParent()).setVisibility(View.GONE);
                clearEntryForm();
            }

        });
        // Recomputes cost price on every quantity change.
        edtQuantity.addTextWatcher(textWatcher);
        // Cancel button
        btnCancel.setOnClickListener(v -> {

            UiHelper.hideSoftKeyboard(getActivity());

            // Drops the cart item only for a product that is not already a saved line, so saved
            // lines keep their cart entries and batch/serial data.
            if (cart != null && rawMaterialSpinner.getValue() != null && !productionActivity.isProductionLineCodeExists(rawMaterialSpinner.getValue())) {
                cart.removeItem(rawMaterialSpinner.getValue(), null);
            }

            listener.setMode(Enumerators.ProductionMode.Lines);

        });
        // item change listeners
        AdapterView.OnItemSelectedListener listener =  new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the values filled by bindProductionLine are kept; otherwise every
                // field from the previous product is cleared.
                if(!productionActivity.isLineEdit()) {
                    edtQuantity.setText("");
                    edtCostPrice.setText("");
                    edtQuantity.setError("");
                    edtUnit.setText("");
                    edtCurrentStock.setText("");
                    edtUnitPrice.setText("");
                }
                // get the list of selected items and iterate.
                // if the current code does not exist in the list
                // remove cart item that is already added for the current code.
                boolean exits = false;
                // productCode still holds the previous selection here. If that product is not
                // among the saved lines, its cart item is dropped so an abandoned choice leaves
                // nothing in the cart.
                for (INV_ProductionLines line : productionActivity.getLines()) {
                    if (line.getProductCode().equals(productCode)) {
                        exits = true;
                        break;
                    }
                }
                if (!exits && productCode != null) {
                    cart.removeItem(productCode, null);
                }

                // Only after the stale cart item is handled does productCode move to the new
                // selection.
                rawMaterialSpinner = (SpinnerData) spnRawMaterialProducts.getSelectedItem();
                productCode = rawMaterialSpinner.getValue();

                // Limits bins to those holding this product in the user's branch.
                spn_BinLocation.bindSpinner(getActivity(), spn_BinLocation,
                        "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID",
                        "ProductCode='" + productCode + "' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'",
                        VU_INV_ProductBinLocation.class,false);

                // With the placeholder selected, quantity entry and batch/serial entry are
                // disabled.
                if (rawMaterialSpinner == null || "-1".equals(rawMaterialSpinner.getValue())) {
                    edtQuantity.setEnabled(false);
                    btnAddBatchSerial.setVisibility(View.GONE);
                    ((View) btnAddBatchSerial.getParent()).setVisibility(View.GONE);
                } else {
                    edtQuantity.setEnabled(true);


                    // A product that already has a saved line is rejected outside edit mode. The
                    // spinner is reset to "-1", which runs this listener again down the
                    // placeholder branch.
                    if(!productionActivity.isLineEdit() && productionActivity.isProductionLineCodeExists(rawMaterialSpinner.getValue())){
                        UiHelper.showSnackBarMessage(llRawMaterialSpinner,getResources().getString(R.string.product_has_already_been_selected),1000,  Enumerators.MessageType.Warning);
                        EffiaSpinner.setSpinnerValue(getActivity(), spnRawMaterialProducts,"-1");
                    }else {
                        // Price comes from the standard purchase price list; only the first row is
                        // used.
                        ArrayList<VU_INV_ProductPriceListItem> productPrices = BL_INV_Management.getProductPrice(getActivity(), "ProductCode = '" + rawMaterialSpinner.getValue() + "' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);
                        // Uses binLocationID as last set by the bin listener; a null value is
                        // passed when no bin is chosen.
                        final String result = BL_INV_Management.getStockInHand(requireContext(),productCode, binLocationID, null,null);
                        if(productPrices != null && productPrices.size() > 0){
                            edtUnit.setText(productPrices.get(0).getUnit());
                            edtUnit.setTag(productPrices.get(0).getUnitCode());
                        }
                        // Decimal input is allowed only when the price row permits fractional
                        // quantities; otherwise, including when no price row exists, whole numbers
                        // only.
                        if(productPrices != null && productPrices.size() > 0 && productPrices.get(0).isAllowFractionalQuantity())
                        {
                            edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }else {
                            edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // A positive stock is shown as returned, for example "12.0"; zero,
                        // negative or null leaves the field blank.
                        if (result != null && Double.parseDouble(result)>0) {
                            edtCurrentStock.setText(""+result);
                        } else {
                            edtCurrentStock.setText("");
                        }
                        // Without a price row, unit details come from the first active billing
                        // product row instead, and both prices become zero.
                        if(productPrices != null && productPrices.size() > 0){
                            unitPrice = productPrices.get(0).getUnitPrice();
                            edtUnitPrice.setText(ValueFormatter.convertToCurrencyString(getActivity(),unitPrice));
                        }else{
                            ArrayList<VU_INV_ProductForBilling> soldOut = BL_INV_Management.getProductsForSoldOut(getContext(),
                                    " Active='Y' AND ProductCode='"+rawMaterialSpinner.getValue()+"'", null, 1, 0, null, null);
                            if(soldOut!= null && soldOut.size() > 0){
                                edtUnit.setText(soldOut.get(0).getUnit());
                                edtUnit.setTag(soldOut.get(0).getUnitCode());
                            }
                            unitPrice = BigDecimal.ZERO;
                            costPrice = 0;
                            edtUnitPrice.setText("0");
                            edtCostPrice.setText("0");
                        }

                    }

                    // Fetch the product details to check the product manage by code to toggle the batch/serial button
                    ArrayList<INV_Product> products = BL_INV_Management.getProducts(getActivity(), "ProductCode = '" + rawMaterialSpinner.getValue() + "'", null);

                    // Batch or serial managed products ("S" or "B") show the add button. The
                    // button's container takes the same visibility, so the whole row appears or
                    // hides together.
                    productManageByCode = products.get(0).getProductManageByCode();
                    if ("S".equals(productManageByCode) || "B".equals(productManageByCode)) {
                        btnAddBatchSerial.setVisibility(View.VISIBLE);
                    } else {
                        btnAddBatchSerial.setVisibility(View.GONE);
                    }
                    ((View) btnAddBatchSerial.getParent()).setVisibility(btnAddBatchSerial.getVisibility());

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        AdapterView.OnItemSelectedListener binLocationListener =  new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a real bin, stock is shown for that bin. On the placeholder, stock for the
                // product without a bin filter is shown and binLocationID becomes null.
                SpinnerData spinnerData = (SpinnerData) spn_BinLocation.getSelectedItem();

                if (spinnerData != null && !spinnerData.getValue().equals("-1")) {
                    binLocationID= spinnerData.getValue();
                    final String result = BL_INV_Management.getStockInHand(requireContext(),productCode, spinnerData.getValue(), null,null);

                    edtCurrentStock.setText(result);
                    // get the list of selected items and iterate.
                    // if the current code does not exist in the list
                    // remove cart item that is already added for the current code.
                    boolean exits = false;
                    // buildCart sets the bin only on a newly created cart item. Removing an
                    // unsaved product's item after a bin change lets the next buildCart recreate
                    // it with the current binLocationID.
                    for (INV_ProductionLines line : productionActivity.getLines()) {
                        if (line.getProductCode().equals(productCode)) {
                            exits = true;
                            break;
                        }
                    }
                    if (!exits && productCode != null) {
                        cart.removeItem(productCode, null);
                    }

                } else {
                    binLocationID = null;
                    final String result = BL_INV_Management.getStockInHand(requireContext(),productCode, null, null,null);
                    if (!ValidationHelper.isNullOrEmpty(result) && Double.parseDouble(result)>0) {
                        edtCurrentStock.setText(result);
                    } else {
                        edtCurrentStock.setText(result);
                    }
                    // With no product selected, any stock text is cleared.
                    if(rawMaterialSpinner == null || "-1".equals(rawMaterialSpinner.getValue())){
                        edtCurrentStock.setText("");
                    }
                    boolean exits = false;
                    for (INV_ProductionLines line : productionActivity.getLines()) {
                        if (line.getProductCode().equals(productCode)) {
                            exits = true;
                            break;
                        }
                    }
                    if (!exits && productCode != null) {
                        cart.removeItem(productCode, null);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Both listeners are registered here, after all the views they touch are initialized.
        spn_BinLocation.setOnItemSelectedListener(binLocationListener);
        spnRawMaterialProducts.setOnItemSelectedListener(listener);

        // Add button click is handled here
        btnAddBatchSerial.setOnClickListener(v -> {
            // Requires a positive quantity, because the batch/serial screen receives it as the
            // amount to allocate.
            double qty = ValueFormatter.convertToDouble(edtQuantity.getText().toString());
            if(qty > 0){

                // Build the cart
                buildCart();

                // Navigate to batch/serial activity
                Intent intent = new Intent(getActivity(), BatchSerialStockOutActivity.class);
                intent.putExtra("ProductCode", productCode);
                // Mode carries productManageByCode ("S" or "B") so the next screen knows which
                // kind of entry to collect.
                intent.putExtra("Mode", productManageByCode);
                intent.putExtra("Quantity", qty);
                startActivity(intent);
            }else{
                edtQuantity.requestFocus();
                edtQuantity.setError(getResources().getString(R.string.please_enter_quantity));
            }
        });
    }

    /**
     * Method that is called to bind the raw material products spinner.
     */
    private void bindSpinner(){
        // Lists active products whose type is not 'M', excluding the product being produced by the
        // header. When getProductManagedBy returns a non-empty value, an extra clause on the same
        // code is appended.
        String hasDatas = BL_INV_Management.getProductManagedBy(productionActivity.getHeader().getProductCode(), null);

        String exclude = "";

        if(!ValidationHelper.isNullOrEmpty(hasDatas)){
            exclude = " AND ProductCode <> '"+productionActivity.getHeader().getProductCode()+"'";
        }

        spnRawMaterialProducts.bindSpinnerTask(getActivity(), spnRawMaterialProducts, "VU_INV_Products", "Product", "ProductCode", "Active = 'Y' AND ProductTypeCode <> 'M' AND ProductCode!='" + productionActivity.getHeader().getProductCode()
                + "'"+exclude,
                VU_INV_Product.class, false,true,true);

    }


    /**
     * Non-empty text recomputes and shows the cost price; clearing the quantity hides the cost
     * field.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!ValidationHelper.isNullOrEmpty(String.valueOf(charSequence))) {
                setValues();
                edtCostPrice.setVisibility(View.VISIBLE);
            }else{
                edtCostPrice.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Method that is called to compute the cost price from the entered quantity and the unit price.
     */
    private void setValues(){

        // Example: unitPrice 12.50 and quantity "4" give costPrice 50.0. That value is converted
        // through its string form to BigDecimal before currency formatting.
        double productQuantity =  ValueFormatter.convertToDouble(edtQuantity.getText().toString().trim());
        costPrice = unitPrice.doubleValue() * productQuantity;
        edtCostPrice.setText(ValueFormatter.convertToCurrencyString(getActivity(), ValueFormatter.convertToBigDecimal(String.valueOf(costPrice))));

    }

    /**
     * Clears the Entry form.
     */
    public void clearEntryForm(){

        // Quantity stays disabled until a product is chosen again, which the product listener
        // enables.
        edtQuantity.setEnabled(false);
        edtUnit.setText("");
        edtQuantity.setText("");
        edtUnitPrice.setText("");
        edtCostPrice.setText("");
        edtCurrentStock.setText("");
        spnRawMaterialProducts.setEnabled(true);
        btnNxtProduct.setVisibility(View.VISIBLE);
        btnAddBatchSerial.setVisibility(View.GONE);
        ((View) btnAddBatchSerial.getParent()).setVisibility(View.GONE);
        // Repopulates the product spinner for the next entry.
        bindSpinner();
    }

    /**
     * Method that is called to bind a production line into the entry form.
     *
     * @param line the production line data.
     */
    public void bindProductionLine(VU_INV_ProductionLines line) {

        // Disable the following when we are editing an existing raw material
        if (productionActivity.isLineEdit()) {
            spnRawMaterialProducts.setEnabled(false);
            btnNxtProduct.setVisibility(View.GONE);
        } else {
            spnRawMaterialProducts.setEnabled(true);
            btnNxtProduct.setVisibility(View.VISIBLE);
        }

        // Current stock is taken from the first bin-wise stock row for the product.
        ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandBinwseList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '"+line.getProductCode()+"'", null);

        EffiaSpinner.setSpinnerValue(getActivity(), spnRawMaterialProducts,  String.valueOf(line.getProductCode()));
        edtUnit.setText(line.getUnit());
        edtUnitPrice.setText(String.valueOf(line.getUnitPrice()));
        // Restored so later quantity edits recompute cost with the line's saved price.
        unitPrice = BigDecimal.valueOf(line.getUnitPrice());
        // Setting the quantity fires the text watcher, which recomputes costPrice from unitPrice.
        // The next line then replaces the shown cost with the saved value.
        edtQuantity.setText(String.valueOf(line.getQuantity()));
        edtCostPrice.setText(String.valueOf(line.getCostPrice()));
        if (line.getBinLocationID() != null) {
            // A line saved without a bin leaves the bin spinner as it is.
            EffiaSpinner.setSpinnerValue(getActivity(), spn_BinLocation, line.getBinLocationID());
        }
        if(productStockInHandBinwseList != null && productStockInHandBinwseList.size() > 0)
        {
            edtCurrentStock.setText(String.valueOf(productStockInHandBinwseList.get(0).getStockInHand()));
        }

    }

    /**
     * @return the production line built from the entry form.
     */
    private VU_INV_ProductionLines getProductionLine(){

        // Builds a new line from the form. The unit code comes from the tag set by the product
        // listener, and the cost comes from the costPrice field rather than the text view.
        SpinnerData spinnerData = (SpinnerData) spnRawMaterialProducts.getSelectedItem();
        SpinnerData binLocation = (SpinnerData) spn_BinLocation.getSelectedItem();

        VU_INV_ProductionLines line = new VU_INV_ProductionLines();
        line.setProduct(spinnerData.getDisplay());
        line.setProductCode(spinnerData.getValue());
        line.setUnit(edtUnit.getText().toString().trim());
        line.setUnitCode((String)edtUnit.getTag());
        line.setQuantity(ValueFormatter.convertToDouble(edtQuantity.getText().toString().trim()));
        line.setUnitPrice(unitPrice.doubleValue());
        line.setCostPrice(costPrice);
        // The placeholder bin "-1" leaves the line's bin unset.
        if (binLocation != null && !"-1".equals(binLocation.getValue())) {
            line.setBinLocationID(binLocation.getValue());
        }
        return line;
    }

    /**
     * Returns the first product matching the code, or null when none is found.
     */
    private INV_Product getProduct(String productCode) {
        ArrayList<INV_Product> products = BL_INV_Management.getProducts(getActivity(),
                                                                        "ProductCode = '" + productCode + "'",
                                                                        null);
        if (products != null && products.size() > 0) {
            return products.get(0);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the interaction interface; otherwise attach fails with a
            // message naming the activity.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the activity.
        listener = null;
    }

    /**
     * Creates or refreshes the cart item for productCode with a null variant, taking the quantity
     * from the form.
     */
    private void buildCart() {
        CartItem cartItem = cart.getCartItem(productCode, null);

        // A new item gets the product name, manage-by code and current binLocationID. An existing
        // item keeps its bin, and its variant is reset to null and its quantity updated.
        if (cartItem == null) {
            cartItem = new CartItem(productCode, null, ValueFormatter.convertToDouble(edtQuantity.getText().toString()));
            cartItem.setProductCode(productCode);
            cartItem.setProduct(rawMaterialSpinner.getDisplay());
            cartItem.setProductManageByCode(productManageByCode);
            cart.addItemToCart(cartItem);

            cartItem.setBinLocationID(binLocationID);
        } else {
            cartItem.setProductCode(productCode);
            cartItem.setProduct(rawMaterialSpinner.getDisplay());
            cartItem.setVariantCode(null);
            cartItem.setProductManageByCode(productManageByCode);
            cartItem.setQuantity(ValueFormatter.convertToDouble(edtQuantity.getText().toString()));
        }
    }

    /**
     * This interface must implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     *
     */
    public interface OnFragmentInteractionListener {
        /**
         * Host callbacks: add the built line, refresh the displayed lines, and switch between
         * production modes.
         */
        void addProductionLine(VU_INV_ProductionLines line);
        void bindProductionLines();
        void setMode(Enumerators.ProductionMode mode);
    }

}
