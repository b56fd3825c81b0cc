/*
 * Runs the entry form for adding or editing a product brand: name, manufacturer, description and a
 * volume discount rule. The host ProductBrandMasterActivity, captured in onAttach, supplies the
 * add or edit mode and the brand ID that validation and saving depend on. The host drives the form
 * through validateForm, getFormValues, resetEntryForm, bindBrand and isShowDetail. In distribution
 * mode, bindBrand can lock the fields and resetEntryForm unlocks them again.
 */
package com.talvoria.justbilling.masters.brand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

public class ProductBrandEntryFragment extends Fragment {

    private EffiaEditText edtBrandName;
    EffiaEditText edtManufacturer, edtDescription;
    private EffiaCustomSpinner spnDiscount;
    SpinnerData spnDataDiscount;
    private LinearLayout llDiscount;
    private ProductBrandMasterActivity activity;
    private LinearLayout llRoot;
    private Drawable spnDiscountBackground;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ProductBrandMasterActivity, or it throws
        // ClassCastException. getFormValues, validateForm and bindBrand all read mode and brand ID
        // from this field.
        activity = (ProductBrandMasterActivity) getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_brand_entry, container, false);

        // inflateViews must run first, because every later step uses the view fields it assigns.
        inflateViews(view);
        setMandatoryFields();
        setConstraints();
        bindSpinners();
        setViewEvents();
        return view;
    }

    private void inflateViews(View v) {

        edtBrandName = v.findViewById(R.id.edt_brand_name);
        edtManufacturer = v.findViewById(R.id.edt_manufacturer);
        edtDescription = v.findViewById(R.id.edt_description);
        spnDiscount = v.findViewById(R.id.spn_discount);
        llDiscount = v.findViewById(R.id.ll_discount);
        llRoot = v.findViewById(R.id.llRoot);
        // The spinner's original background is kept here so setViewEnabled can restore it after
        // clearing it.
        spnDiscountBackground = spnDiscount.getBackground();
    }
    // Method to set mandatory fields
    private void setMandatoryFields() {
        ViewHelper.setDefaultColor(edtManufacturer, edtDescription);
        ViewHelper.setMandatoryColor(edtBrandName);
    }
    // Method to set constraints on form elements
    private void setConstraints(){

        // Each field's length limit is taken from the INV_ProductBrands column of the same name,
        // passed to ViewHelper by table and column.
        ViewHelper.setMaxLength(getActivity(),  edtBrandName, "INV_ProductBrands", "Brand");
        ViewHelper.setMaxLength(getActivity(),  edtManufacturer, "INV_ProductBrands", "Manufacturer");
        ViewHelper.setMaxLength(getActivity(),  edtDescription, "INV_ProductBrands", "Description");
    }


    private void setViewEnabled(boolean isEnable){
        edtBrandName.setEnabled(isEnable);
        edtManufacturer.setEnabled(isEnable);
        edtDescription.setEnabled(isEnable);
        spnDiscount.setEnabled(isEnable);

        // A disabled spinner is drawn with no background so it reads as plain text. Enabling it
        // puts the saved drawable back.
        if (!isEnable) {
            spnDiscount.setBackground(null);
        } else {
            spnDiscount.setBackground(spnDiscountBackground);
        }

    }
    private void bindSpinners() {

        // Fills the spinner from SAL_DiscountRules. It shows DiscountName, keeps DiscountRuleID as
        // the value, and lists only active rules whose type is VOLUME.
        spnDiscount.bindSpinner(activity,spnDiscount, "SAL_DiscountRules", "DiscountName",
                "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
    }
    /**
     * This method is used to set selected spinner data.
     */
    private void setViewEvents(){
        spnDiscount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Caches the current choice. getFormValues reads the selection again, so this
                // cache is not what gets saved.
                spnDataDiscount = (SpinnerData) spnDiscount.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * This method is used to fill INV_ProductBrand from the entry form.
     * @return brand instance
     */
    public INV_ProductBrand getFormValues(){


        String brandName = edtBrandName.getText().toString().trim();
        String manufacturer = edtManufacturer.getText().toString().trim();
        String brandDescription = edtDescription.getText().toString().trim();

        // Reads the selection at save time, so the saved value matches what the spinner shows now.
        spnDataDiscount = (SpinnerData) spnDiscount.getSelectedItem();

        INV_ProductBrand pb = null;

        // In edit mode the stored record is loaded, so fields this form does not touch keep their
        // values. If the lookup returns null, a new brand is built instead.
        if (activity.isEditMode()){
            pb = BL_INV_Management.getProductBrand("BrandID", activity.getBrandID(), null);
        }

        if (pb == null) {
            pb = new INV_ProductBrand();
        }

        pb.setBrand(brandName);
        pb.setManufacturer(manufacturer);
        pb.setDescription(brandDescription);
        pb.setModifiedFrom("A");

        // The branch is stamped only on new brands in distribution mode. An edited brand keeps
        // whatever branch it already had.
        if (activity.isAddMode() && JustBillingApplication.getJbContext().isDistribution()){
            pb.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        }


        // With no selected item, the discount rule is left as loaded, or unset on a new brand.
        if (spnDataDiscount != null) {
            pb.setDiscountRuleID(spnDataDiscount.getValue());
        }

        return pb;
    }

    /**
     * This method is used to validate entry form.
     * @return true if the form is valid, false otherwise
     */
    public boolean validateForm(){

        String brandName = edtBrandName.getText().toString().trim();
        String brandID = activity.getBrandID();


        boolean isValid = true;
        // A blank or whitespace-only name fails. The error is shown, focus moves to the field, and
        // the parent is asked to bring it into view.
        if(ValidationHelper.isNullOrEmpty(brandName)){
            edtBrandName.setError(getResources().getString(R.string.msg_brand_name_mandatory));
            edtBrandName.requestFocus();
            edtBrandName.getParent().requestChildFocus(edtBrandName, edtBrandName);
            isValid = false;
        }else {
            edtBrandName.setError(null);
        }

        /**
         * Check Duplicate Brand Entry.
         */
        if (isValid) {
            // The duplicate lookup runs only once the name is known to be present.
            String where = "";
            // Escape single quotes so the brand name stays a literal in the where clause
            String escapedBrandName = brandName.toLowerCase().trim().replace("'", "''");

            // Add mode matches any brand with the same lowercased name. Edit mode leaves out the
            // brand's own ID, so saving it unchanged is not a clash. For example, editing brand 7
            // named O'Neil builds BrandID <> '7' AND lower(Brand) = 'o''neil'.
            if (activity.isAddMode()) {
                where += "lower(Brand) = '"+escapedBrandName+"'";
            }else {
                where += "BrandID <> '"+brandID+"' AND lower(Brand) = '"+escapedBrandName+"'";
            }
            ArrayList<VU_INV_ProductBrand> product_brands = BL_INV_Management.getVUProductBrands(where, null);

            if (product_brands != null && !product_brands.isEmpty()) {
                edtBrandName.setError(getResources().getString(R.string.brand_already_exist));
                edtBrandName.requestFocus();
                edtBrandName.getParent().requestChildFocus(edtBrandName, edtBrandName);
                // Returns at once, so a duplicate name never reaches the final return.
                return false;
            }else {
                edtBrandName.setError(null);
            }
        }

        return isValid;
    }

    /**
     * This method is used to reset entry form.
     */
    public void resetEntryForm(){
        edtBrandName.setText("");
        edtManufacturer.setText("");
        edtDescription.setText("");
        // Moves the spinner back to its first entry.
        spnDiscount.setSelection(0);
        edtBrandName.setError(null);
        edtDescription.setError(null);
        edtDescription.setError(null);

        // Shows the discount row again and unlocks the fields, undoing any lock set by bindBrand.
        llDiscount.setVisibility(View.VISIBLE);
        setViewEnabled(true);
    }

    /**
     * This method is used to fill entry form fields based on the selected brand.
     * @param brand selected brand
     */
    public void bindBrand(VU_INV_ProductBrand brand) {
        if(brand == null){
            return;
        }
        edtBrandName.setText(brand.getBrand());
        edtManufacturer.setText(brand.getManufacturer());
        edtDescription.setText(brand.getDescription());
        String discountRuleID = brand.getDiscountRuleID();
        // Empty, "0" and "-1" all count as no rule, and in those cases the spinner is left where
        // it is. For example, "-1" skips setSpinnerValue, while "12" selects the entry whose value
        // is 12.
        if(!ValidationHelper.isNullOrEmpty(discountRuleID) && !discountRuleID.equals("0") && !discountRuleID.equals("-1")){
            EffiaSpinner.setSpinnerValue(activity, spnDiscount, discountRuleID);
        }
        if(JustBillingApplication.getJbContext().isDistribution()){
            // A branch ID of 0 or less becomes "", which disables the form. For example, ID 3
            // gives "3" and the form stays editable.
            String soldByBranchID = brand.getUserOrgBranchID() > 0 ? String.valueOf(brand.getUserOrgBranchID()): "";
            setViewEnabled(!ValidationHelper.isNullOrEmpty(soldByBranchID));
        }
    }
    public void isShowDetail(boolean isDetail) {
        // True shows the whole form under llRoot. False removes it from the layout.
        llRoot.setVisibility(isDetail ? View.VISIBLE : View.GONE);
    }
}
