/*
 * Form for creating or editing one supplier-product mapping: a spinner of products and a default
 * checkbox. The spinner is filled with the activity's products not yet mapped to a supplier. The
 * host calls validateForm before getFormValues, because getFormValues reads the selected spinner
 * item without a null check. bindProduct switches the form to edit mode by narrowing the spinner
 * to the one mapped product and disabling it, and resetEntryForm restores the full list.
 */
package com.talvoria.justbilling.masters.supplier_product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SupplierProductEntryFragment extends Fragment {

    private EffiaCustomSpinner spnProducts;

    private CheckBox chkDefault;

    private TextView txtProducts;
    /**
     * Currently chosen product; it is null until the spinner reports a selection or bindProduct
     * sets it, and resetEntryForm clears it again.
     */
    SpinnerData spnDataProduct;

    private SupplierProductMappingActivity activity;



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is a different activity.
        activity =(SupplierProductMappingActivity)getActivity();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_supplier_product_map_entry, container, false);

        inflateViews(view);

        setMandatoryFields();

        bindSpinners();

        setViewEvents();

        return view;

    }




    private void inflateViews(View view) {

        spnProducts = view.findViewById(R.id.spn_products);

        chkDefault = view.findViewById(R.id.chk_default);

        txtProducts = view.findViewById(R.id.txt_products);

    }


    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(activity, new TextView[]{txtProducts});
    }



    private void bindSpinners() {
        spnProducts.bindSpinner(activity, spnProducts, buildSpinnerData(), true);
    }



    /*
     * SpinnerData - Products , Get List - Products Not Mapped With Suppliers
     * Set - Display ( Product Name ) , Value ( Product Code )
     */
    private ArrayList<SpinnerData> buildSpinnerData() {
        List<SpinnerData> listSpinnerData = new ArrayList<>();
        ArrayList<INV_Product> listProducts = activity.getProductsNotMappedWithSupplier();

        if (listProducts != null && !listProducts.isEmpty()) {

            for (INV_Product p : listProducts) {
                try {

                    // Fields are read by their declared names, so a renamed field throws, and the
                    // exception is logged and that product is left out. A null display name throws
                    // inside requireNonNull and is skipped the same way; a null code skips the
                    // product silently.
                    Field fldDisplay = p.getClass().getDeclaredField("Product");
                    Field fldValue = p.getClass().getDeclaredField("ProductCode");
                    fldDisplay.setAccessible(true);
                    fldValue.setAccessible(true);

                    SpinnerData dto = new SpinnerData();
                    Objects.requireNonNull(fldDisplay.get(p));
                    dto.setDisplay(fldDisplay.get(p).toString());
                    if (fldValue.get(p) != null) {
                        dto.setValue(fldValue.get(p).toString());
                        listSpinnerData.add(dto);
                    }

                } catch (Exception ex) { LogHelper.writeLog(ex, null); }
            }
        }
        // The cast holds because the list was created as an ArrayList.
        return (ArrayList<SpinnerData>) listSpinnerData;
    }



    /*
     * Spinner Product - Selected Item Changed
     */
    private void setViewEvents() {
        spnProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spnProducts != null) {
                    if (spnProducts.getSelectedItem() != null)
                        spnDataProduct = (SpinnerData) spnProducts.getSelectedItem();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    /*
     * [ Insert - null ]
     * [ Update - Get Product Details  ]
     * Set Product Code , Default , Supplier ID , Modified From
     */
    public INV_ProductPurchasing getFormValues() {

        boolean isChecked = chkDefault.isChecked();
        INV_ProductPurchasing product = null;

        // In edit mode the activity's existing object is changed in place rather than copied; a
        // new one is created only when there is none.
        if( activity.isEditMode() ) {
            product = activity.getProduct();
        }

        if ( product == null )
            product = new INV_ProductPurchasing();

        // Throws NullPointerException if no product is selected, hence the validateForm call
        // first.
        product.setProductCode(spnDataProduct.getValue());
        product.setDefault(isChecked);
        product.setSupplierID(activity.getSupplierID());
        product.setModifiedFrom("A");

        return product;
    }



    /*
     * If Product Not Selected Display Snack bar Message
     */
    public boolean validateForm() {
        boolean isValid = true;
        if (spnDataProduct == null) {
            isValid = false;
            UiHelper.showSnackBarMessage(spnProducts, getString(R.string.cpi_select_product), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
        }

        return isValid;


    }



    /*
     * Check Box - Checked Reseted To False, Spinner - Enabled
     */
    public void resetEntryForm() {

        chkDefault.setChecked(false);

        spnProducts.setEnabled(true);

        // Rebinding restores the full list of unmapped products after an edit had narrowed it to
        // one, and clearing the selection makes validateForm fail until the user picks again.
        bindSpinners();

        spnDataProduct = null;
    }


    /*
     * User Selected Map Supplier Product Code
     * Get Supplier Product Details - Set Default, Set Supplier Product Name
     */
    public void bindProduct() {

        VU_INV_ProductPurchasing product = activity.getProduct();

        if( product == null )
            return;

        chkDefault.setChecked(product.isDefault());

        // The spinner is rebuilt with a single entry for the mapped product and disabled, so only
        // the default flag can change while editing; the adapter is set to null first to drop the
        // old one.
        spnDataProduct = new SpinnerData();
        spnDataProduct.setValue(product.getProductCode());
        spnDataProduct.setDisplay(product.getProduct());

        List<SpinnerData> listData = new ArrayList<>();
        listData.add(spnDataProduct);
        spnProducts.setAdapter(null);
        spnProducts.bindSpinner(activity, spnProducts, (ArrayList<SpinnerData>) listData, true);
        spnProducts.setEnabled(false);
    }



}
