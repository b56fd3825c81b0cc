/*
 * A dialog that cannot be dismissed by back or outside taps; the user ticks add-on modifiers for a
 * product being billed there. The caller supplies the modifier list and product under
 * "Selected_List" and "productForBilling", plus an optional "mode". onCreateView calls
 * inflateViews before getModifierData, because the latter attaches the adapter to the RecyclerView
 * the former looks up. The adapter's selection map is seeded with the modifiers already selected.
 * Save copies that map back onto each modifier's flag, running a stock check unless the mode is
 * ADD or EDIT, and reports through DataTransferInterface. Cancel reports the list with its flags
 * unchanged.
 */
package com.talvoria.justbilling.masters.product;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ModifierAddOnDialogFragment extends DialogFragment {

    /**
     * Receives the modifier list and product when the dialog closes through either button.
     */
    DataTransferInterface dtInterface;
    ArrayList<INV_ProductModifiers_Master> modifier_List;
    private LinearLayout ll_cancel, ll_save;
    public RecyclerView rcv_modifierList;
    public ModifierItemsAdapter modifierItemsAdapter;
    VU_INV_ProductForBilling vu_INV_ProductForBilling;
    /**
     * A new list holding the same modifier objects as modifier_List in the same order; every
     * callback passes this list, and save writes the selection flags onto its elements.
     */
    ArrayList<INV_ProductModifiers_Master> modifierDummyList;
    ProductEntryFragment productEntryFragment;

    public ModifierAddOnDialogFragment(DataTransferInterface fragment) {
        this.dtInterface = fragment;
    }

    /**
     * Stores the same ProductEntryFragment both as the result callback and in
     * productEntryFragment.
     */
    public ModifierAddOnDialogFragment(ProductEntryFragment fragment, ProductEntryFragment productEntryFragment) {
        this.productEntryFragment = productEntryFragment;
        this.dtInterface = fragment;
    }

    /**
     * From API 30 the system bar insets, measured ignoring visibility, are subtracted from the
     * window bounds. Earlier versions use the default display's widthPixels. For example, bounds
     * 1080 px wide with 24 px insets on each side give 1032.
     */
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            final android.graphics.Insets windowInsets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return metrics.getBounds().width() - windowInsets.left
                    - windowInsets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The hosting context must be an Activity for this cast. The window is then set to 96% of
        // the usable width, so 1080 px gives (int) 1036.8 = 1036, with height wrapping its content
        // and a transparent background.
        Activity applicationContext = (Activity) requireContext();
        int width = getScreenWidth(applicationContext);

        //set dialog width
        //This is the main key to shrink the entire dialog layout

        Objects.requireNonNull(requireDialog().getWindow()).setLayout((int) (width * 0.96), ViewGroup.LayoutParams.WRAP_CONTENT);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_modifier_add_on_dialog, container, false);
        Dialog d = Objects.requireNonNull(getDialog());
        // With cancelling off, only the cancel and save buttons close the dialog.
        d.setCancelable(false);
        inflateViews(rootView);
        getModifierData();
        return rootView;
    }

    private void getModifierData() {
        // Requires arguments to be set, since the bundle is read without a null check.
        Bundle bundle = getArguments();
        modifier_List = (ArrayList<INV_ProductModifiers_Master>) bundle.getSerializable("Selected_List");
        vu_INV_ProductForBilling = (VU_INV_ProductForBilling) bundle.getSerializable("productForBilling");

        if (modifier_List != null) {
            HashMap<String, INV_ProductModifiers_Master> modifierHashMap = new HashMap<>();
            modifierDummyList = new ArrayList<>();
            // Only modifiers flagged selected go into the map, keyed by product code, so two
            // modifiers with the same code leave just the later one. Every modifier is copied into
            // modifierDummyList.
            for (INV_ProductModifiers_Master modifier : modifier_List) {
                if (modifier.isSelected()) {
                    modifierHashMap.put(modifier.getProductCode(), modifier);
                }
                modifierDummyList.add(modifier);
            }
            modifierItemsAdapter = new ModifierItemsAdapter(modifierDummyList, getContext());
            // The adapter takes this map itself, so ticks in the list update it directly.
            modifierItemsAdapter.setHashMapValue(modifierHashMap);
            // The adapter is attached only when a list was supplied. Without one, save does
            // nothing because modifierItemsAdapter is null, and cancel reports a null list.
            rcv_modifierList.setAdapter(modifierItemsAdapter);
            rcv_modifierList.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public void inflateViews(View mainView) {
        rcv_modifierList = mainView.findViewById(R.id.modifiers_list);
        ll_cancel = mainView.findViewById(R.id.ll_negative);
        ll_save = mainView.findViewById(R.id.ll_ok);
        // Cancel reports the list exactly as received, since ticking only changes the adapter's
        // map and not the modifiers' flags.
        ll_cancel.setOnClickListener(view -> {
            dtInterface.onSetValues(modifierDummyList, vu_INV_ProductForBilling);
            requireDialog().cancel();
        });
        ll_save.setOnClickListener(view -> {
            if (modifierItemsAdapter != null) {
                HashMap<String, INV_ProductModifiers_Master> hashMap = modifierItemsAdapter.getSelectedListHash();
                // Each modifier is matched by product code against every entry of the selection
                // map. A match sets its flag, after a stock check where the mode requires one. No
                // match clears the flag.
                if (hashMap != null && hashMap.size() > 0) {
                    for (int i = 0; i < modifierDummyList.size(); i++) {
                        INV_ProductModifiers_Master productModifier = modifierDummyList.get(i);
                        boolean isChecked = false;
                        Set<String> code = hashMap.keySet();
                        for (String checkcode : code) {
                            INV_ProductModifiers_Master checkModifier = hashMap.get(checkcode);
                            if (productModifier.getProductCode().equals(checkModifier.getProductCode())) {
                                // The stock check runs when mode is set to anything other than ADD
                                // or EDIT, compared case-insensitively, or when mode is absent. If
                                // the check names the product, a popup is shown and the handler
                                // returns without calling back or dismissing. Modifiers earlier in
                                // the list keep the flags already written in this pass.
                                if (getArguments() != null && getArguments().getString("mode") != null && !getArguments().getString("mode").equalsIgnoreCase("ADD") && !getArguments().getString("mode").equalsIgnoreCase("EDIT")) {
                                    List<String> list = checkAllNegativeStock(productModifier.getProductCode(), productModifier.getProduct());
                                    if (!list.isEmpty()) {
                                        validatepopupNegativeStock(list);
                                        return;
                                    }
                                } else if (getArguments().getString("mode") == null) {
                                    List<String> list = checkAllNegativeStock(productModifier.getProductCode(), productModifier.getProduct());
                                    if (!list.isEmpty()) {
                                        validatepopupNegativeStock(list);
                                        return;
                                    }
                                }
                                isChecked = true;
                                break;
                            }
                        }
                        modifierDummyList.get(i).setSelected(isChecked);
                    }
                    dtInterface.onSetValues(modifierDummyList, vu_INV_ProductForBilling);
                } else {
                    for (int i = 0; i < modifierDummyList.size(); i++) {
                        modifierDummyList.get(i).setSelected(false);
                    }
                    dtInterface.onSetValues(modifierDummyList, vu_INV_ProductForBilling);
                }

                // Dismissed only after the callback has received the list.
                getDialog().dismiss();
            }

        });

    }

    /**
     * Returns a one-element list with the product name when its stock is too low, otherwise an
     * empty list. No check runs when the cart has no SO type code, when a sales quotation has type
     * TAKEAWAY, or when the product allows negative stock. Only the first bin-wise stock row is
     * read, and any value under 1 fails. For example, 0.5 is flagged, 1.0 passes, and no stock
     * rows also passes.
     */
    private List<String> checkAllNegativeStock(String productCode, String productName) {
        List<String> productStockList = new ArrayList<>();
        Cart objCart = ObjectHolder.getCart(getContext());

        if (objCart.getSOTypeCode() != null && !(Enumerators.BillingScreenMode.SALESQUOTATION.equals(objCart.getBillingScreenMode()) && objCart.getSOTypeCode().equalsIgnoreCase("TAKEAWAY"))) {
            // Products that allow negative stock need no check
            if (!isAllowNegativeStock(productCode)) {

                ArrayList<VU_INV_ProductStockInHandBinwse> ProductStock = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(productCode), null);
                if (ProductStock != null && !ProductStock.isEmpty()) {
                    if (ProductStock.get(0).getStockInHand() == 0.00 || (1.00 > ValueFormatter.convertToDouble( String.valueOf(ProductStock.get(0).getStockInHand())))) {
                        productStockList.add(productName);
                    }
                }
            }
        }
        return productStockList;
    }

    private Boolean validatepopupNegativeStock(List<String> productNameList) {
        String message;
        if (productNameList != null && !productNameList.isEmpty()) {
            // Names are joined with commas and the trailing comma is cut off, so
            // ["Cheese","Olives"] becomes "Cheese,Olives".
            StringBuilder seprateValue = new StringBuilder();

            for (String productname : productNameList) {
                seprateValue.append(productname).append(",");
            }
            String value = seprateValue.substring(0, seprateValue.length() - 1);

            message = value + "\nPlease add stock for this product(s)";
            // The OK button sets a new empty CRM_Customer on the shared cart before closing the
            // popup.
            EffiaCustomAlertDialog.showOKDialog(getContext(), getString(R.string.error_title), message, false, 0, (v, dialog) -> {
                ObjectHolder.getCart(ModifierAddOnDialogFragment.this.getContext()).setCustomer(new CRM_Customer(), null, true);
                dialog.dismiss();
            });
            return false;
        }
        return true;
    }

    /**
     * Reads the product's row from VU_INV_ProductDisplay, mapped to VU_INV_ProductForBilling, and
     * returns its negative-stock flag.
     */
    private boolean isAllowNegativeStock(String productcode) {
        VU_INV_ProductForBilling selectedOrder = BL_Common.getData(String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = %s", "ProductCode", DatabaseUtils.sqlEscapeString(productcode)), VU_INV_ProductForBilling.class, null);
        return selectedOrder.isAllowNegativeStock();
    }


}
