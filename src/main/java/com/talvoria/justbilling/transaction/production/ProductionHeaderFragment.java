/*
 * Collects the header of a production entry (finished product, optional BOM, quantity, unit, date
 * and bin location) and hands it to the host activity. onCreateView wires the views, attaches
 * listeners and fills the finished-goods spinner. Picking a product resets the dependent fields,
 * rebinds the bin locations and BOMs, sets the unit and the quantity input type, and decides
 * whether batch/serial entry is needed. The selection listener stores productCode,
 * productManageByCode and finishedGoodsSpinner. buildCart reads them to keep one header CartItem
 * in the shared cart. Proceed validates and then calls the listener's save, mode and line-binding
 * methods in that order.
 */
package com.talvoria.justbilling.transaction.production;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBOM;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.transaction.batch_serial_stock_in.BatchSerialStockInActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

/**
 * The host must implement OnFragmentInteractionListener and must also be a ProductionActivity,
 * because initializeView casts it to that type.
 */
public class ProductionHeaderFragment extends Fragment {

    // interface data members
    // interface reference variable
    private OnFragmentInteractionListener listener;

    // data members
    // Regular
    private CartItem cartItem;
    /**
     * Used for preference and bin location lookups and for the batch/serial check in validateView.
     */
    private ProductionActivity productionActivity;
    /**
     * Value of the current finished-goods row, stored even when it is the "-1" placeholder. It
     * feeds the bin location filter, the batch/serial intent and buildCart.
     */
    private String productCode;
    private Cart cart;
    /**
     * "S" or "B" marks a serial- or batch-managed product and turns on the batch/serial button.
     */
    private String productManageByCode;
    // end regular

    // Spinner Data
    private SpinnerData finishedGoodsSpinner;
    // end spinner data

    // UI data members
    // view objects
    private LinearLayout llBOMSpinnerLayout;
    private LinearLayout btnProceed;
    private LinearLayout btnCancel;
    private EffiaCustomSpinner spnFinishedGoods;
    private TextView edtProductionUnit;
    private EffiaEditText edtProductionQuantity;
    private ImageButton btnAddBatchSerial;
    private EffiaCustomSpinner spn_BinLocation;
    private LinearLayout llBinLocation;
    private EffiaEditText edtProductionDate;
    private EffiaCustomSpinner spnBOMS;
    // end of view objects
    // end UI data members

    public interface OnFragmentInteractionListener {
        /**
         * Receives the header built by getProductionHeader after validation passes.
         */
        void saveProductionHeader(VU_INV_ProductionHeaders header);
        void setMode(Enumerators.ProductionMode mode);
        void bindProductionLinesFirstTime();
    } // end of interface

    public ProductionHeaderFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast with a ClassCastException naming the activity when the host does not implement
     * the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not hold the activity after detaching.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_production_header, container, false);
        // initializeView must run first, because setViewEvents and bindSpinners use the fields it
        // assigns.
        initializeView(v);
        setViewEvents();
        bindSpinners();
        return v;
    }

    public void initializeView(View view) {

        productionActivity = (ProductionActivity)getActivity();
        llBOMSpinnerLayout = (LinearLayout) view.findViewById(R.id.ll_bom_spinner);
        btnProceed = (LinearLayout) view.findViewById(R.id.btn_production_proceed);
        btnCancel = (LinearLayout) view.findViewById(R.id.btn_production_cancel);
        spnFinishedGoods = (EffiaCustomSpinner) view.findViewById(R.id.spn_finished_goods);
        edtProductionUnit = (TextView) view.findViewById(R.id.edt_production_unit);
        edtProductionQuantity = (EffiaEditText) view.findViewById(R.id.edt_production_quantity);
        edtProductionDate = (EffiaEditText) view.findViewById(R.id.edt_production_date);
        btnAddBatchSerial = (ImageButton) view.findViewById(R.id.btn_add_batch_serial);
        spn_BinLocation = (EffiaCustomSpinner) view.findViewById(R.id.spn_bin_location);
        llBinLocation = (LinearLayout) view.findViewById(R.id.ll_bin_location);
        // The date defaults to today, and the max date blocks picking a future production date.
        edtProductionDate.setCurrentDate();
        edtProductionDate.setMaxDate(System.currentTimeMillis());
        spnBOMS = (EffiaCustomSpinner) view.findViewById(R.id.spn_boms);
        // Shared cart where buildCart places the header item.
        cart = ObjectHolder.getCart(getActivity());
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtProductionQuantity});
        // Runs after the bin location views are found, since it toggles their visibility.
        isAllowBinlocation();
    }

    void isAllowBinlocation()
    {
        SYS_ApplicationPreference applicationPreference = BL_APP_Management.getOrganizationDetails(productionActivity, "AllowBinLocation");
        // Only an exact "Y" enables bin locations; a missing preference or a null value hides the
        // row.
        boolean isAllowBinLocation = applicationPreference != null && applicationPreference.getParameterValue() != null && applicationPreference.getParameterValue().equals("Y");
        if(isAllowBinLocation)
        {
            llBinLocation.setVisibility(View.VISIBLE);
            // First fills the spinner with every active bin location. Selecting a product later
            // replaces this list with a product- and branch-specific one.
            spn_BinLocation.bindSpinner(productionActivity, spn_BinLocation, "INV_BinLocations",
                    "BinLocation", "BinLocationID", "Active ='Y'", VU_INV_BinLocation.class, false);
            ArrayList<INV_BinLocation> lst = BL_INV_Management.getBinLocations(productionActivity, " Active ='Y'", null, null);
            if(lst != null && !lst.isEmpty())
            {
                for(INV_BinLocation obj : lst)
                {
                    if(obj.isDefault())
                    {
                        // Preselects the first location flagged as default and stops, so later
                        // defaults are ignored.
                        EffiaSpinner.setSpinnerValue(productionActivity, spn_BinLocation , obj.getBinLocationID());
                        break;
                    }
                }
            }
        }
        else
        {
            llBinLocation.setVisibility(View.GONE);
        }
    }


    /**
     * Checks run in order: product, quantity present, quantity positive, then batch/serial data.
     * Each later check is guarded by isValid, so only the first failure is reported.
     */
    public boolean validateView(){

        // declare method data members
        boolean isValid = true;
        // declare method data members

        SpinnerData spinnerData = (SpinnerData)spnFinishedGoods.getSelectedItem();

        // "-1" is the value of the spinner's no-selection row, treated the same as no item.
        if(spinnerData == null || spinnerData.getValue().equals("-1"))
        {
            UiHelper.showSnackBarMessage(spnFinishedGoods, getString(R.string.please_select_the_product), -1, Enumerators.MessageType.Warning);
            isValid = false;
        }
        else
        {
            // Clears any error left on the title view of the selected row.
            TextView btnFinishedGoods = (TextView) spnFinishedGoods.getSelectedView().findViewById(R.id.tvTitle);
            btnFinishedGoods.setError(null);
        }

        // Validates quantity
        if (isValid) {
            if (ValidationHelper.isNullOrEmpty(edtProductionQuantity.getText().toString())) {
                edtProductionQuantity.requestFocus();
                edtProductionQuantity.setError(getResources().getString(R.string.please_enter_quantity));
                isValid = false;
            }
        }

        // Example: "0" or "-2" fails with the not-above-zero message, while "0.5" passes.
        if (isValid && (!ValidationHelper.isNullOrEmpty(edtProductionQuantity.getText().toString())
                && ValueFormatter.convertToDouble(edtProductionQuantity.getText().toString()) <= 0)) {
            edtProductionQuantity.requestFocus();
            edtProductionQuantity.setError(getResources().getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero));
            isValid = false;
        }

        if(isValid) {
            // Relies on buildCart having set cartItem first, as the proceed handler does. Any
            // manage code other than "B" gets the serial-only message.
            if (!productionActivity.isBatchSerialDataValid(cartItem)) {
                isValid = false;
                if ("B".equals(cartItem.getProductManageByCode()))
                    UiHelper.showSnackBarMessage(btnProceed, getResources().getString(R.string.txt_pls_add_batch_serial_data), -1, Enumerators.MessageType.Error);
                else
                    UiHelper.showSnackBarMessage(btnProceed, getResources().getString(R.string.txt_pls_add_serial_data), -1, Enumerators.MessageType.Error);
            }
        }
        // return statement
        return isValid;
    }


    private void bindSpinners(){
        // Lists only active products made in-house (procurement MAKE) with product type P or R.
        spnFinishedGoods.bindSpinner(getActivity(), spnFinishedGoods, "VU_INV_Products",
                "Product", "ProductCode", "ProcurementMethodCode = 'MAKE' AND ProductTypeCode IN ('P','R') AND ACTIVE = 'Y'",
                VU_INV_Product.class, false);
    }

    private void setViewEvents(){

        // buildCart runs before validateView because the batch/serial check reads cartItem. The
        // analytics event is sent whether or not validation passes.
        btnProceed.setOnClickListener(v -> {
            UiHelper.hideSoftKeyboard(getActivity());
            buildCart(); //Bind the cart header data
            if (validateView()) {
                listener.saveProductionHeader(getProductionHeader());
                listener.setMode(Enumerators.ProductionMode.Lines);
                listener.bindProductionLinesFirstTime();
            }

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());

        });

        btnCancel.setOnClickListener(v -> {

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.cancel),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
            // Cancel closes the whole host activity, not just this fragment.
            getActivity().finish();
        });

        spnFinishedGoods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including the placeholder, clears quantity, unit, BOMs and the
                // batch/serial button, so nothing from the previous product stays behind.
                edtProductionQuantity.setError(null);
                edtProductionQuantity.setText("");
                edtProductionUnit.setText("");
                spnBOMS.clearSpinner();
                llBOMSpinnerLayout.setVisibility(View.GONE);
                btnAddBatchSerial.setVisibility(View.GONE);
                ((View) btnAddBatchSerial.getParent()).setVisibility(View.GONE);
                finishedGoodsSpinner = (SpinnerData)spnFinishedGoods.getSelectedItem();
                productCode = finishedGoodsSpinner.getValue();

                // Binding Bin Location With Selected Product
                spn_BinLocation.bindSpinner(getActivity(), spn_BinLocation, "VU_INV_ProductBinLocations",
                        "BinLocation", "BinLocationID", "ProductCode='"+productCode+"' AND UserOrgBranchID='"+ JustBillingApplication.getJbContext().getUserOrgBranchID() +"'",
                        VU_INV_ProductBinLocation.class, false);

                // The unit, BOM and manage-code setup below runs only for a real product.
                if(finishedGoodsSpinner != null && !"-1".equals(finishedGoodsSpinner.getValue())){
                    llBOMSpinnerLayout.setVisibility(View.VISIBLE);
                    // Only the first matching product row is used.
                    ArrayList<VU_INV_Product> lst = BL_INV_Management.getProducts(getActivity(), "ProductCode = '" + finishedGoodsSpinner.getValue() + "'", null, null);
                    if(lst != null && !lst.isEmpty()) {
                        edtProductionUnit.setText(lst.get(0).getUnit());
                        edtProductionUnit.setTag(lst.get(0).getUnitCode());
                        // The decimal flag is added only when fractional quantities are allowed;
                        // otherwise the keyboard accepts whole numbers.
                        if(lst.get(0).isAllowFractionalQuantity()){
                            edtProductionQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        else{
                            edtProductionQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        spnBOMS.bindSpinner(getActivity(), spnBOMS, "VU_INV_ProductBOM",
                                "ProductBOMName", "ProductBOMNo", "ProductCode = '" + finishedGoodsSpinner.getValue() + "'",
                                VU_INV_ProductBOM.class, false);
                        // An adapter count of 1 hides the BOM row, and a count of 2 or more shows
                        // it.
                        if (spnBOMS.getAdapter().getCount() > 1)
                            llBOMSpinnerLayout.setVisibility(View.VISIBLE);
                        else
                            llBOMSpinnerLayout.setVisibility(View.GONE);

                        productManageByCode = lst.get(0).getProductManageByCode();

                        // serial ("S") or batch ("B") managed products need batch/serial entry
                        if("S".equals(productManageByCode) || "B".equals(productManageByCode)) {
                            btnAddBatchSerial.setVisibility(View.VISIBLE);
                        }else{
                            btnAddBatchSerial.setVisibility(View.GONE);
                        }
                        ((View) btnAddBatchSerial.getParent()).setVisibility(btnAddBatchSerial.getVisibility());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // do nothing
            }
        });

        // Picking a BOM fills the quantity with that BOM's BatchSize. An empty BatchSize leaves
        // the typed quantity unchanged, and picking the placeholder clears it.
        spnBOMS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Intent resultIntent = new Intent();
                SpinnerData spinnerData = (SpinnerData)spnBOMS.getSelectedItem();
                if(spinnerData != null && !"-1".equals(spinnerData.getValue())){
                    resultIntent.putExtra("BOMProduct", spinnerData.getValue());
                    // The lookup uses the selected ProductBOMNo as the key.
                    String batchSize = BL_APP_Management.getValue("SELECT BatchSize FROM INV_ProductBOM WHERE ProductBOMNo = '"  + spinnerData.getValue() +"'", null);
                    if(!ValidationHelper.isNullOrEmpty(batchSize)) {
                        edtProductionQuantity.setText(batchSize);
                    }
                }else{
                    edtProductionQuantity.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens batch/serial entry only for a quantity above zero; otherwise it shows the
        // enter-quantity error on the field.
        btnAddBatchSerial.setOnClickListener(view -> {

            double txtQty = ValueFormatter.convertToDouble(edtProductionQuantity.getText().toString());

            if(txtQty <= 0){
                edtProductionQuantity.requestFocus();
                edtProductionQuantity.setError(getResources().getString(R.string.please_enter_quantity));
            }else {
                // Refreshes the header cart item with the current quantity and manage code before
                // the batch/serial screen opens.
                buildCart();
                Intent i = new Intent(getActivity(), BatchSerialStockInActivity.class);
                i.putExtra("ProductCode", productCode);
                // The manage code ("S" or "B") tells the batch/serial screen which kind of entry
                // to collect, and Quantity is the parsed double.
                i.putExtra("Mode", productManageByCode);
                i.putExtra("Quantity", txtQty);
                startActivity(i);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
            }
        });

    }

    /**
     * Resets only unit and quantity; the spinners and the date keep their values.
     */
    public void clearEntryForm(){
        edtProductionUnit.setText("");
        edtProductionQuantity.setText("");
    }

    /**
     * Assumes a finished product is selected, which validateView checks before the proceed handler
     * calls this.
     */
    private VU_INV_ProductionHeaders getProductionHeader(){

        // declare method data members
        SpinnerData finishedGoods = (SpinnerData)spnFinishedGoods.getSelectedItem();
        SpinnerData boms = (SpinnerData)spnBOMS.getSelectedItem();
        SpinnerData binLocation = (SpinnerData) spn_BinLocation.getSelectedItem();
        VU_INV_ProductionHeaders productionHeader = new VU_INV_ProductionHeaders();
        // end of method data members

        // headerData retrieval
        productionHeader.setUnitCode((String)edtProductionUnit.getTag());
        productionHeader.setQuantity(ValueFormatter.convertToDouble(edtProductionQuantity.getText().toString().trim()));
        // The trimmed date text is parsed through ValueFormatter into a date object.
        productionHeader.setProductionDate(ValueFormatter.formatDateObject(edtProductionDate.getText().toString().trim()));
        // end header data retrieval

        // Spinner data retrieval
        // yes we are retrieving the display value and other values
        productionHeader.setProduct(finishedGoods.getDisplay());
        productionHeader.setProductCode(finishedGoods.getValue());
        // BOM and bin location are set only for a real selection; the placeholder or no selection
        // leaves them unset on the header.
        if(boms != null && !"-1".equals(boms.getValue())){
            productionHeader.setProductBOMNo(boms.getValue());
        }
        if(binLocation != null && !"-1".equals(binLocation.getValue())){
            productionHeader.setBinLocationID(binLocation.getValue());
        }
       // end of spinner data retrieval

        // return statement
        return productionHeader;
    }

    /**
     * Keeps a single header item per fragment. The first call creates it and adds it to the cart,
     * and later calls update the same object.
     */
    private void buildCart() {

        // build Business Object Collection
        if (cartItem == null) {
            // The quantity passed to the constructor is the parsed value of the quantity field at
            // the time of the first call.
            cartItem = new CartItem(productCode, null, ValueFormatter.convertToDouble(edtProductionQuantity.getText().toString()));
            cart.addItemToCart(cartItem);
            cartItem.setProductCode(productCode);
            cartItem.setProduct(finishedGoodsSpinner.getDisplay());
            // The "Header" variant is set only on creation; the update branch leaves it as is.
            cartItem.setVariant("Header");
            cartItem.setVariantCode(null);
            cartItem.setProductManageByCode(productManageByCode);
        } else {
            cartItem.setProductCode(productCode);
            cartItem.setProduct(finishedGoodsSpinner.getDisplay());
            cartItem.setVariantCode(null);
            cartItem.setProductManageByCode(productManageByCode);
            // Only the update branch sets the quantity again, so each call reflects the current
            // field value.
            cartItem.setQuantity(ValueFormatter.convertToDouble(edtProductionQuantity.getText().toString()));
        }
    }
}
