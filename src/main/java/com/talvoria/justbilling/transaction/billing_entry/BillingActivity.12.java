package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SaveInventoryTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.ClearableAutoCompleteTextView;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.transaction.InventoryPreviewFragment;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import java.util.ArrayList;

/**
 * Screen that hosts the billing item list, product detail and product edit fragments. It also runs
 * the popup that sets up an inventory adjustment or a stock allocation between bin locations.
 */
public class BillingActivity extends AppCompatActivity implements BillingItemListFragment.OnFragmentInteractionListener, BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {
    /**
     * When true, stock moves from one bin location to another with no adjustment type required.
     * When false, an adjustment type must be chosen. The popup's title and rows are decided from
     * this value, and it is also what gets saved.
     */
    public boolean isIventoryStockAllocation = false;
    private boolean isAllowBinLocation = false;
    /**
     * Read once when the activity is created. When set, it limits the bin locations offered to
     * this branch.
     */
    private String userOrgId = JustBillingApplication.getJbContext().getUserOrgBranchID();
    /**
     * The source bin stored by the popup's OK button. It is passed to the inventory preview after
     * a save.
     */
    public String binId;
    public BillingItemListFragment frgGridBill;

    /**
     * Turns every cart item into an InventoryAdjustment, copying only the serial and batch numbers
     * marked as selected. The adjustment type and bin IDs are read from the cart as they stand
     * now, so the popup must have stored them before this runs. An empty cart still reaches the
     * task, with an empty list.
     */
    public void saveInventoryOrStockTransfer()
    {

        Cart cart = ObjectHolder.getCart(this);
        int adjustmentTypeId=  cart.getAdjustmentTypeID();
        String fromBinLocationID =  cart.getFromBinLocationID();
        String toBinLocationID =  cart.getToBinLocationID();
        // Snapshot of the mode at call time, so a later change to the field does not alter what
        // this save sends.
        boolean isIventoryStockAllocation = this.isIventoryStockAllocation;


        ArrayList<InventoryAdjustment> items = new ArrayList<>();
        for(CartItem item :cart.getAllCartItems()){
            InventoryAdjustment inv=new InventoryAdjustment();
            inv.setProductCode(item.getProductCode());
            inv.setQuantity(item.getQuantity());
            inv.setRemarks(item.getInstruction());
            inv.setVariantCode(item.getVariantCode());

            for(VU_INV_ProductSerialNo serial:item.getSerialNos()){

                if(serial.isSelected()){
                    INV_ProductSerialNo sn=new INV_ProductSerialNo();
                    sn.setSerialNo(serial.getSerialNo());
                    // Serials without an ID are sent with only their number and dates, and the ID
                    // is left unset.
                    if(!ValidationHelper.isNullOrEmpty(serial.getSerialID())) {sn.setSerialID(serial.getSerialID());}
                    sn.setProductCode(item.getProductCode());
                    // The variant code comes from the serial record itself.
                    sn.setVariantCode(serial.getVariantCode());
                    sn.setExpirationDate(serial.getExpirationDate());
                    sn.setManufacturingDate(serial.getManufacturingDate());
                    sn.setAdmissionDate(serial.getAdmissionDate());
                    sn.setWarrantyStartDate(serial.getWarrantyStartDate());
                    sn.setWarrantyEndDate(serial.getWarrantyEndDate());
                    inv.getSerialNos().add(sn);
                }
            }
            for(VU_INV_ProductBatchNo batch:item.getBatchNos()){

                if(batch.isSelected()){
                    INV_ProductBatchNo bt=new INV_ProductBatchNo();
                    bt.setBatchNo(batch.getBatchNo());
                    bt.setProductCode(item.getProductCode());
                    bt.setVariantCode(item.getVariantCode());
                    if(!ValidationHelper.isNullOrEmpty(batch.getBatchID())) {bt.setBatchID(batch.getBatchID());}
                    // A selected quantity of 0 means none was entered, so the whole lot goes. Lot
                    // size 50 with nothing selected sends 50; a selected quantity of 12 sends 12.
                    if(batch.getSelectedQuantity()==0)
                        bt.setLotSize(batch.getLotSize());
                    else
                        bt.setLotSize(batch.getSelectedQuantity());
                    bt.setManufacturingDate(batch.getManufacturingDate());
                    bt.setExpirationDate(batch.getExpirationDate());
                    bt.setAdmissionDate(batch.getAdmissionDate());
                    inv.getBatchNos().add(bt);
                }
            }

            items.add(inv);
        }



        SaveInventoryTask task = new SaveInventoryTask(BillingActivity.this, items,isIventoryStockAllocation, adjustmentTypeId, fromBinLocationID, toBinLocationID);
        task.execute();
    }

    /**
     * Asks for the adjustment type and, when bin locations are allowed, the source bin or the
     * source and destination bins. OK stores the choices in the cart and rebinds the grid. Cancel
     * leaves this screen.
     */
    private void showAdjustmentTypePopup() {
        ArrayList<SpinnerData> adjustmentTypeLst=BL_INV_Management.getAdjustmentTypes(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.cart_adjustment_type_item, null, false);

        // Only the exact value "Y" enables bin locations. A missing preference or value keeps
        // whatever the field already held, which starts as false.
        SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getOrganizationDetails(BillingActivity.this, "AllowBinLocation");
        if (sysAppPreference != null) {
          if(sysAppPreference.getParameterValue() != null){
              isAllowBinLocation = sysAppPreference.getParameterValue().equals("Y") ? true : false;
          }
        }

        final EffiaCustomSpinner spnAdjustmentType= dialogView.findViewById(R.id.spn_adjustment_type);
        final RadioGroup rgAdjustmentTypes = dialogView.findViewById(R.id.rg_adjustment_type);
        final TextView txtAdjustmentType = dialogView.findViewById(R.id.txt_adjustment_type);
        final TextView txtFromBinLocation = dialogView.findViewById(R.id.txt_from_bin_location);
        final TextView txtToBinLocation = dialogView.findViewById(R.id.txt_to_bin_location);
        final LinearLayout llAdjustmentType =  dialogView.findViewById(R.id.ll_adjustment_type);
        final LinearLayout llFromBinLocation = dialogView.findViewById(R.id.ll_from_bin_location);
        final LinearLayout llToBinLocation = dialogView.findViewById(R.id.ll_to_bin_location);
        final EffiaCustomSpinner spnFromBinLocation = dialogView.findViewById(R.id.spn_from_bin_location);
        final EffiaCustomSpinner spnToBinLocation = dialogView.findViewById(R.id.spn_to_bin_location);
        final LinearLayout llCustomerSearch = dialogView.findViewById(R.id.ll_customer_search);
        final TextView txt_customer_name = dialogView.findViewById(R.id.txt_customer_name);
        final ClearableAutoCompleteTextView edt_customer_search = dialogView.findViewById(R.id.edt_customer_search);
        final TextView errorTxtView = dialogView.findViewById(R.id.errorTxtView);

        edt_customer_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //check to show/hide the delete/clear button when text changes
                edt_customer_search.handleClearButton();
                edt_customer_search.setError(null);
                txt_customer_name.setText("");
                txt_customer_name.setVisibility(View.GONE);
            }

            // Rebuilds the customer suggestions from the current text on every change. A customer
            // is attached to the cart only on an exact contact-number match.
            @Override
            public void afterTextChanged(Editable edt) {
                if (edt == null) {
                    return;
                }

                String search = edt_customer_search.getText().toString();
                String criteria = "";
                if (ValidationHelper.isNullOrEmpty(search)) {
                    // Empty search text lists all active customers.
                    criteria = "Active='Y'";
                } else {
                    // quotes are doubled so the search text stays inside the SQL literal
                    String escapedSearch = search.replace("'", "''");
                    criteria = "Active='Y' AND (CustomerName LIKE '%" + escapedSearch + "%' OR Mobile LIKE '%" + escapedSearch + "%' OR Phone LIKE '%" + escapedSearch + "%')";
                }

                ArrayList<VU_CRM_Customer> customers_adapter = BL_CRM_Management.getCustomerDetailsForMasterScreen(BillingActivity.this, criteria, null, 100, 0);
                // The adapter receives its own copy of the result list.
                ArrayList<VU_CRM_Customer> customers = new ArrayList<>(customers_adapter);
                BillingCustomerSearchListAdapter adapter = new BillingCustomerSearchListAdapter(BillingActivity.this, R.id.edtTxtCustomerMobileNo, customers);

                edt_customer_search.setAdapter(adapter);
                // Suggestions appear after a single typed character.
                edt_customer_search.setThreshold(1);



                // The typed text must equal the customer's mobile for B2C customers, or the phone
                // for all others. A partial number or a name never attaches a customer; it only
                // narrows the dropdown.
                if (!ValidationHelper.isNullOrEmpty(edt.toString().trim())) {
                    VU_CRM_Customer cust = BL_CRM_Management.getCustomerFromSearch(BillingActivity.this, edt.toString().trim(), null);
                    String compareTo = null;
                    if (cust != null && !ValidationHelper.isNullOrEmpty(cust.getBusinessType())) {
                        if (cust.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())) {
                            compareTo = cust.getMobile();
                        } else {
                            compareTo = cust.getPhone();
                        }
                    }


                    if (cust != null && !ValidationHelper.isNullOrEmpty(cust.getCustomerID()) && edt_customer_search.getText().toString().equals(compareTo)) {
                        ObjectHolder.getCart(BillingActivity.this).setCustomer(cust, null, true);
                        String customerName = "Customer Name: " + cust.getCustomerName();
                        txt_customer_name.setText(customerName);
                        txt_customer_name.setVisibility(View.VISIBLE);
                        UiHelper.hideSoftKeyboard(BillingActivity.this);
                    } else {
                        txt_customer_name.setText("");
                        txt_customer_name.setVisibility(View.GONE);
                    }

                }
                if (edt.toString().trim().length() > 0)
                    edt_customer_search.showDropDown();
            }
        });

        edt_customer_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_customer_search.showDropDown();
            }
        });

        // Clearing the field also detaches the customer from the cart, not just the text.
        edt_customer_search.setOnClearListener(() -> {
            ObjectHolder.getCart(BillingActivity.this).removeCustomer();
            txt_customer_name.setText("");
            txt_customer_name.setVisibility(View.GONE);
        });


        txtAdjustmentType.setText(getString(R.string.txt_adjustment_type));
        // In adjustment mode the source spinner is labelled as a plain bin location. In allocation
        // mode it keeps the layout's own label.
        if(isIventoryStockAllocation == false) {
            txtFromBinLocation.setText(getString(R.string.bin_location));
        }

        spnAdjustmentType.bindSpinner(this, spnAdjustmentType, adjustmentTypeLst, isIventoryStockAllocation);

        if(isAllowBinLocation) {

            rgAdjustmentTypes.setVisibility(View.VISIBLE);
            llAdjustmentType.setVisibility(View.VISIBLE);
            llFromBinLocation.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.GONE);
            llCustomerSearch.setVisibility(View.GONE);
            // With no branch ID, every active bin location is offered.
            String binLocationCriteria = null;
            if(userOrgId != null && !userOrgId.isEmpty()){
                binLocationCriteria = "Active ='Y'" + " And UserOrgBranchID = '" + userOrgId + "'";
            }else{
                binLocationCriteria = "Active ='Y'";
            }

            // Both spinners get the same bin list. The OK handler rejects picking the same bin for
            // both.
            spnFromBinLocation.bindSpinner(this, spnFromBinLocation, "INV_BinLocations", "BinLocation", "BinLocationID", binLocationCriteria, VU_INV_BinLocation.class,false);
            spnToBinLocation.bindSpinner(this, spnToBinLocation, "INV_BinLocations", "BinLocation", "BinLocationID", binLocationCriteria, VU_INV_BinLocation.class,false);

            // Preselects the first bin marked as default as the source. If none is marked, the
            // spinner keeps its initial selection.
            ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(this, binLocationCriteria, null, null);
            if(binLocations != null && binLocations.size() > 0){
                for(INV_BinLocation bl : binLocations){
                    if(bl.isDefault()){
                        EffiaSpinner.setSpinnerValue(this, spnFromBinLocation, bl.getBinLocationID());
                        break;
                    }
                }
            }

        }else{
            llFromBinLocation.setVisibility(View.GONE);
            llToBinLocation.setVisibility(View.GONE);
            llCustomerSearch.setVisibility(View.GONE);
            llAdjustmentType.setVisibility(View.GONE);
            rgAdjustmentTypes.setVisibility(View.GONE);
            llAdjustmentType.setVisibility(View.VISIBLE);
            spnAdjustmentType.setEnabled(true);
        }

        // The mode chooser is hidden whichever branch ran above, so the mode comes from
        // isIventoryStockAllocation as it was before the popup opened.
        rgAdjustmentTypes.setVisibility(View.GONE);

        // Switching the radio flips the mode field and swaps the rows: an adjustment shows the
        // type and source bin, an allocation shows the source and destination bins.
        rgAdjustmentTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rgb_adjustment){
                    llAdjustmentType.setVisibility(View.VISIBLE);
                    llFromBinLocation.setVisibility(View.VISIBLE);
                    llToBinLocation.setVisibility(View.GONE);
                    isIventoryStockAllocation = false;

                }else {

                    llAdjustmentType.setVisibility(View.GONE);
                    llFromBinLocation.setVisibility(View.VISIBLE);
                    llToBinLocation.setVisibility(View.VISIBLE);
                    isIventoryStockAllocation = true;
                }
            }
        });

        // Final row layout by mode. An allocation hides the type row. An adjustment hides the
        // destination row and leaves the source row as the bin branch above set it.
        if(isIventoryStockAllocation) {
            llAdjustmentType.setVisibility(View.GONE);
            llFromBinLocation.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.VISIBLE);
            rgAdjustmentTypes.setVisibility(View.GONE);
        }else {
            llAdjustmentType.setVisibility(View.VISIBLE);
            llToBinLocation.setVisibility(View.GONE);
            rgAdjustmentTypes.setVisibility(View.GONE);
        }




        txtAdjustmentType.setTextColor(getResources().getColor(R.color.mandatoryFields));
        ViewHelper.setControlMandatoryColor(BillingActivity.this, edt_customer_search);
        UiHelper.hideSoftKeyboard(this);

        spnAdjustmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorTxtView.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The title is picked once, when the dialog is built.
        EffiaCustomAlertDialog.createDialog(this, getString(isIventoryStockAllocation == true ? R.string.nav_menu_stockallocation: R.string.nav_menu_inventory),
                null,
                false,
                0,
                getString(R.string.Ok),
                (view, dialog) -> {
                        // In adjustment mode a type is required. "-1" is the value these spinners
                        // treat as no selection everywhere in this handler. Returning early keeps
                        // the dialog open with the error shown.
                        if (spnAdjustmentType.getVisibility() == View.VISIBLE && isIventoryStockAllocation == false) {
                            if ("-1".equals(spnAdjustmentType.getDirectSelectedValue())){
                                errorTxtView.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Selections that are empty or "-1" are skipped, so the cart keeps any
                        // value it held before.
                        if(isAllowBinLocation) {

                            if (!isIventoryStockAllocation) {
                                SpinnerData ress = (SpinnerData) spnAdjustmentType.getSelectedItem();
                                if (ress != null && !ValidationHelper.isNullOrEmpty(ress.getValue()) && !ress.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(ress.getValue()));
                                }

                                SpinnerData ressL = (SpinnerData) spnFromBinLocation.getSelectedItem();
                                if (ressL != null && !ValidationHelper.isNullOrEmpty(ressL.getValue()) && !ressL.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setFromBinLocationID(ressL.getValue());

                                    // Mirrors the stored source bin so the preview can show it
                                    // after the save.
                                    binId = ObjectHolder.getCart(BillingActivity.this).getFromBinLocationID();
                                }

                            } else {

                                SpinnerData res = (SpinnerData) spnFromBinLocation.getSelectedItem();
                                SpinnerData res2 = (SpinnerData) spnToBinLocation.getSelectedItem();
                                // Source and destination must differ. Equal values keep the dialog
                                // open with the message.
                                if (res.getValue().equals(res2.getValue())) {
                                    errorTxtView.setVisibility(View.VISIBLE);
                                    errorTxtView.setText(getString(R.string.both_bin_location_cannot_be_same));
                                    return;
                                } else {
                                    errorTxtView.setVisibility(View.GONE);
                                }

                                if (res == null || ValidationHelper.isNullOrEmpty(res.getValue()) || res.getValue().equals("-1")) {
                                }
                                if (res2 == null || ValidationHelper.isNullOrEmpty(res2.getValue()) || res2.getValue().equals("-1")) {
                                }

                                SpinnerData res3 = (SpinnerData) spnAdjustmentType.getSelectedItem();
                                if (res3 != null && !ValidationHelper.isNullOrEmpty(res3.getValue()) && !res3.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(res3.getValue()));
                                }


                                if (res != null && !ValidationHelper.isNullOrEmpty(res.getValue()) && !res.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setFromBinLocationID(res.getValue());
                                    binId = ObjectHolder.getCart(BillingActivity.this).getFromBinLocationID();
                                }

                                if (res2 != null && !ValidationHelper.isNullOrEmpty(res2.getValue()) && !res2.getValue().equals("-1")) {
                                    ObjectHolder.getCart(BillingActivity.this).setToBinLocationID(res2.getValue());
                                }

                            }
                        }else{
                            // Without bin locations, only the adjustment type is stored.
                            SpinnerData itm = (SpinnerData) spnAdjustmentType.getSelectedItem();
                            if (itm != null && !ValidationHelper.isNullOrEmpty(itm.getValue()) && !itm.getValue().equals("-1")) {
                                ObjectHolder.getCart(BillingActivity.this).setAdjustmentTypeID(ValueFormatter.convertToInt(itm.getValue()));
                            }
                        }
                        // The grid is rebound before the dialog closes, so it reflects the values
                        // just stored in the cart.
                        reBindBillingGrid();
                        dialog.dismiss();
                },
                getString(R.string.cancel),
                (view, dialog) -> {
                        dialog.dismiss();
                        // Cancel resets the bill display mode to the grid. A chef role just closes
                        // this screen, and every other role is sent to the home screen, which also
                        // closes this one.
                        JustBillingApplication.getJbContext().setDisplayMode(Enumerators.BillGridDisplayMode.GRID.getValue());
                        SecurityContext secContext = new SecurityContext(BillingActivity.this);
                        Enumerators.JBRoles role = secContext.getLoggedUserAppRole();
                        if (role != null && role.equals(Enumerators.JBRoles.Role_QSRChef)) {
                            finish();
                        } else {
                            Intent mainActIntent = new Intent(BillingActivity.this, AppHome.class);
                            UiHelper.startActivityWithFinish(BillingActivity.this, mainActIntent);
                        }
                },
                null,
                null,
                0,
                0,
                0,
                dialogView).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        UiHelper.hideSoftKeyboard(this);

    }

    /**
     * Runs after an inventory save. In adjustment mode with a non-empty result list, it shows the
     * preview with that list and the source bin. Otherwise it reopens the popup for the next
     * entry.
     */
    public void afterInventorySave(ArrayList<String> inventoryList) {
        onCancelOrEmptyCart(false, true);
        returnMenuToggle();

        if(ObjectHolder.getCart(this).isInventoryAdjustmentMode() && inventoryList != null && inventoryList.size() > 0){
            Bundle args = new Bundle();
            args.putSerializable("inventoryList", inventoryList);
            args.putString("binId", binId);
            if(frgGridBill!=null)
            {
                frgGridBill.toggleEntryMode(0);
            }
            InventoryPreviewFragment frag = InventoryPreviewFragment.newInstance();
            frag.setArguments(args);

            // Added over the whole content area and put on the back stack, so Back removes the
            // preview and returns here.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).addToBackStack("InventoryPreviewFragment").commit();

        }else{
            showAdjustmentTypePopup();

        }

    }
}
