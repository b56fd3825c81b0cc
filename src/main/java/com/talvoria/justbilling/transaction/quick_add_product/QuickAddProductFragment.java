/*
 * Drives the product entry form of the quick add screen: it finds its views in one layout, fills
 * lookup spinners from database tables and, in edit mode, loads a stored product into the form
 * through bindProduct. Spinner and checkbox listeners keep dependent rows and flags consistent,
 * and most of them also pass the purchase and sales flags to a shared PricingInfo that owns the
 * pricing tab. validateForm checks the same widgets that getFormValues and getPricingFormValues
 * later turn into INV_Product and INV_ProductPriceListItem objects, and those readers dereference
 * the category, unit, type, department and discount selections without null checks. Modifier
 * lists, a scanned barcode and a picked image are held in fields shared between the listeners and
 * the public callbacks.
 */
package com.talvoria.justbilling.transaction.quick_add_product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.GetProductListTask;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.masters.product.ModifierAddOnDialogFragment;
import com.talvoria.justbilling.masters.product.PricingInfo;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductManageBy;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Quick Add Product fragment
 */
public class QuickAddProductFragment extends Fragment implements DataTransferInterface {
    //region View Variables

    Button btn_modifiers;
    /**
     * Text inputs; the last three belong to the pricing tab and are read by validateForm's length
     * checks and by getPricingFormValues.
     */
    EffiaEditText edtProductName, edtProductCode, edtHSNCode, edtUnitPrice,
            edtDescription, et_product_price, et_max_retail_price, et_min_selling_price;
    /**
     * Lookup spinners filled by bindSpinners or GetProductListTask; each selected item is a
     * SpinnerData, and a value of -1 is treated as no choice by validateForm and getFormValues.
     */
    EffiaCustomSpinner spnCategory, spnUnit, spnBrand, spnProductType,
            spnProcurementMethod, spnDepartment, spnManageBy, spnParentProductCode;

    /**
     * Public flags that setAttributes may lock for the billing mode; any change to the purchase or
     * sales box sends both states to PricingInfo.setPriceList.
     */
    public CheckBox chkPurchaseItem, chkAllowNegative, chkProductActive,
            chkReturnAllowed, chkSalesItem, chkApplAllBranch;

    /**
     * Row containers whose visibility follows the cloud, business type and product type rules; the
     * ll_*_info views act as tab headers and the llTab* views as the tab bodies.
     */
    LinearLayout llProcurementMethod, llApplAllBranch, llDepartment, llManageBy, llVariant,
            ll_General_info, llTabGeneral, ll_Attributes_info, llTabAttributes, ll_Pricing_info, llTabPricing, llAllowNegative, llReturnAllowed;
    ScrollView scrollView;
    ImageView btnClearImage, imgRedLine;
    /**
     * frmBtnClearImage wraps the clear-image button and forwards its clicks; frmImgFrequent is the
     * badge bindProduct shows for a product found among the top products.
     */
    FrameLayout frmImgFrequent, frmImage, frmBtnClearImage, crdProductEdit;
    /**
     * setScannerVisibility shows exactly one of this wrapper and crdProductEdit.
     */
    RelativeLayout rlBarcodeScanner;

    ImageView imgProduct;
    AppCompatImageButton btnScanProduct;

    QRCodeReaderView qrCodeReaderView;
    EffiaCustomSpinner spnProdDiscount;
    TextView txtCategory, txtSoldInDays, txtProductType, txtUnit, txtStockInHand;

    TextView tv_General_Info, tv_Attributes_Info, tv_Pricing_Info;
    private TextView prodTabTitle;
    View view_General_Info, view_Attributes_Info, view_Pricing_Info;

    /**
     * Owns the pricing tab inside llTabPricing; it is created in inflateViews and called from the
     * checkbox and spinner listeners, resetEntryForm and bindProduct.
     */
    private PricingInfo pricingInfo;
    EffiaCustomSpinner spnPriceList, spnVariantsList, spnTaxGroup;

    CheckBox chkTaxInclusive;
    CheckBox chkFixedPrice;
    LinearLayout llTaxGroup, llDiscountId;
    /**
     * Modifier rows shown in ModifierAddOnDialogFragment; the modifier button loads them when
     * empty, onSetValues replaces them when the dialog returns, and getListWithSelectedTag flags
     * them in place.
     */
    ArrayList<INV_ProductModifiers_Master> allModifiersList = new ArrayList<>();
    //endregion

    TextView txt_price_list, txt_product_variant;
    LinearLayout llpurchaseallowed;
    private LinearLayout llHeader, stockHeader;
    //region Non View Private Variables

    static final String PriceListID = "PriceListID";
    static final String PriceListName = "PriceListName";
    static final String INV_ProductPriceLists = "INV_ProductPriceLists";

    /**
     * Cache of the top sale or purchase products, refilled by getTopSaleProducts on every
     * bindProduct.
     */
    ArrayList<INV_Top_Sale_Product> topSaleProducts = new ArrayList<>();

    /**
     * Host activity as callback target; onAttach sets it and onDetach clears it, so it is null
     * while the fragment is detached.
     */
    OnFragmentInteractionListener listener;

    /**
     * Assigned both in onAttach and in inflateViews; almost every listener reads its add or edit
     * mode and its product code.
     */
    QuickAddProductActivity activity;

    /**
     * This value is true when an image is delected.
     */
    boolean isImageDeleted = false;

    /**
     * Stops the camera before the text goes to setBarCode, so no further codes are read once one
     * arrives.
     */
    QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener;

    /**
     * Only a file name; it is appended to APP_TEMP_FILE_PATH or APP_COMPRESSOR_TEMP_FILE_PATH, and
     * resetEntryForm sets it to temp.png.
     */
    String uploadedImageFilePath;

    /**
     * Stored photo id taken from bindProduct. A value above zero makes the clear button offer
     * deletion even when there is no temp file, and it keeps the temp file on disk when the user
     * deletes.
     */
    int photoId;
    //endregion

    public QuickAddProductFragment() {
    }

    //region Overriding of Fragment class methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented the callback interface. If not, it throws an exception
        try {
            // getActivity is cast inside the same try, so a host that implements the listener but
            // is a different activity type also ends in the rethrown ClassCastException, whose
            // message names the context.
            activity = (QuickAddProductActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup order matters. inflateViews must assign every field before the other steps
        // run. setAttributes runs before setViewEvents, so its checkbox changes reach only the
        // checkbox listeners already attached in inflateViews and not the spinner listeners.
        // Spinners are not bound here; bindSpinners runs from resetEntryForm.
        View view = inflater.inflate(R.layout.fragment_quick_add_product, container, false);
        inflateViews(view);
        setAttributes();
        setViewEvents();
        setViewsVisibilityFirstTime();
        setConstraints();
        setMandatoryFields();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a host it has left.
        listener = null;
    }

    //endregion
    private void inflateViews(View view) {
        // Every view is looked up once. The listeners attached at the end of this method read
        // spnProductType, spnPriceList and the stock rows, so those must already be assigned.
        btn_modifiers = view.findViewById(R.id.btn_modifiers);
        llDepartment = view.findViewById(R.id.ll_product_department);
        llApplAllBranch = view.findViewById(R.id.ll_appl_all_branch);
        llProcurementMethod = view.findViewById(R.id.ll_procurement_method);
        llManageBy = view.findViewById(R.id.ll_manage_by);

        spnCategory = view.findViewById(R.id.spn_category);
        spnProdDiscount = view.findViewById(R.id.spn_discount);
        spnUnit = view.findViewById(R.id.spn_unit);
        spnBrand = view.findViewById(R.id.spn_brand);
        spnDepartment = view.findViewById(R.id.spn_department);
        spnParentProductCode = view.findViewById(R.id.spn_parent_product_code);
        spnProductType = view.findViewById(R.id.spn_product_type);
        spnProcurementMethod = view.findViewById(R.id.spn_procurement_method);
        spnManageBy = view.findViewById(R.id.spn_manage_by);

        edtProductName = view.findViewById(R.id.edt_product_name);
        edtProductCode = view.findViewById(R.id.edt_product_code);
        edtHSNCode = view.findViewById(R.id.edt_hsn_code);
        edtUnitPrice = view.findViewById(R.id.edt_unit_price);
        edtDescription = view.findViewById(R.id.edt_description);

        chkAllowNegative = view.findViewById(R.id.chk_allow_negative);
        chkProductActive = view.findViewById(R.id.chk_product_active);
        chkReturnAllowed = view.findViewById(R.id.chk_return_allowed);
        chkApplAllBranch = view.findViewById(R.id.chk_appl_all_branch);
        chkSalesItem = view.findViewById(R.id.chk_sales_item);

        btnClearImage = view.findViewById(R.id.btn_clear_image);
        frmBtnClearImage = view.findViewById(R.id.frm_btn_clear_image);
        frmImgFrequent = view.findViewById(R.id.frm_img_frequent);
        frmImage = view.findViewById(R.id.frm_image);
        imgProduct = view.findViewById(R.id.img_product);

        btnScanProduct = view.findViewById(R.id.btn_scan_product);
        chkPurchaseItem = view.findViewById(R.id.chk_purchase_allowed);
        rlBarcodeScanner = view.findViewById(R.id.rl_barcode_scan_wrapper);
        crdProductEdit = view.findViewById(R.id.crd_productEdit);

        qrCodeReaderView = view.findViewById(R.id.qr_code_reader_view);
        activity = (QuickAddProductActivity) getActivity();

        imgRedLine = view.findViewById(R.id.img_qr_red_line);

        llAllowNegative = view.findViewById(R.id.ll_allow_negative);
        llReturnAllowed = view.findViewById(R.id.ll_return_allowed);
        txtCategory = view.findViewById(R.id.txt_category);
        txtUnit = view.findViewById(R.id.txt_unit);
        txtProductType = view.findViewById(R.id.txt_product_type);
        txtStockInHand = view.findViewById(R.id.txt_stock_in_hand);
        txtSoldInDays = view.findViewById(R.id.txt_sold_in_30_days);
        tv_General_Info = view.findViewById(R.id.tv_General_Info);
        tv_Attributes_Info = view.findViewById(R.id.tv_Attributes_Info);
        tv_Pricing_Info = view.findViewById(R.id.tv_Pricing_Info);
        view_General_Info = view.findViewById(R.id.view_General_Info);
        view_Attributes_Info = view.findViewById(R.id.view_Attributes_Info);
        view_Pricing_Info = view.findViewById(R.id.view_Pricing_Info);
        ll_General_info = view.findViewById(R.id.ll_General_info);
        llTabGeneral = view.findViewById(R.id.llTabGeneral);
        ll_Attributes_info = view.findViewById(R.id.ll_Attributes_info);
        llTabAttributes = view.findViewById(R.id.llTabAttributes);
        ll_Pricing_info = view.findViewById(R.id.ll_Pricing_info);
        llTabPricing = view.findViewById(R.id.llTabPricing);
        llpurchaseallowed = view.findViewById(R.id.ll_purchase_allowed);

        //initialize PricingInfo in product details
        pricingInfo = new PricingInfo(null, activity, llTabPricing, "no", true);
        spnPriceList = view.findViewById(R.id.spn_price_list);
        et_product_price = view.findViewById(R.id.et_product_price);
        et_max_retail_price = view.findViewById(R.id.et_max_retail_price);
        et_min_selling_price = view.findViewById(R.id.et_min_selling_price);
        spnTaxGroup = view.findViewById(R.id.spn_tax_group);
        chkTaxInclusive = view.findViewById(R.id.chk_tax_inclusive);
        chkFixedPrice = view.findViewById(R.id.chk_fixed_price);
        llTaxGroup = view.findViewById(R.id.ll_tax_group);
        llDiscountId = view.findViewById(R.id.ll_discount_id);
        spnVariantsList = view.findViewById(R.id.spn_variants_list);
        llVariant = view.findViewById(R.id.ll_varient);

        txt_price_list = view.findViewById(R.id.txt_price_list);
        txt_product_variant = view.findViewById(R.id.txt_product_varient);
        prodTabTitle = view.findViewById(R.id.prodTitle);
        scrollView = view.findViewById(R.id.scroll_view);
        stockHeader = view.findViewById(R.id.stockHeader);
        llHeader = view.findViewById(R.id.llHeader);


        // Starts the form at its top.
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);

        // setChecked also fires this listener whenever the state really changes, so changes made
        // in code by setAttributes, bindProduct or the procurement spinner update the price list
        // as well.
        chkPurchaseItem.setOnCheckedChangeListener((buttonView, isChecked) ->
                getPricingInfo().setPriceList(chkPurchaseItem.isChecked(), chkSalesItem.isChecked()));
        // A sales change also re-evaluates the modifier button and, for a service item, resets the
        // price list choices and hides the stock-related rows.
        chkSalesItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showModifierButton();
            getPricingInfo().setPriceList(chkPurchaseItem.isChecked(), chkSalesItem.isChecked());

            SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();
            // Rebinding with the (true, false) condition replaces the price list choices.
            // Allow-negative and return are also cleared so that the hidden rows do not keep a
            // checked state.
            if (spinnerData != null && spinnerData.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())) {
                String priceListConditions = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, false);
                spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, priceListConditions, INV_ProductPriceList.class, true);

                llReturnAllowed.setVisibility(View.GONE);
                llpurchaseallowed.setVisibility(View.GONE);
                llAllowNegative.setVisibility(View.GONE);
                chkAllowNegative.setVisibility(View.GONE);
                stockHeader.setVisibility(View.GONE);

                chkAllowNegative.setChecked(false);
                chkReturnAllowed.setChecked(false);

            } else {
                // The purchase row is not shown again here; the category listener is where it
                // becomes visible again.
                llReturnAllowed.setVisibility(View.VISIBLE);
                llAllowNegative.setVisibility(View.VISIBLE);
                chkAllowNegative.setVisibility(View.VISIBLE);
                stockHeader.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The current title is kept when the name is null, empty or only spaces, so a name of two
     * spaces leaves the old title in place.
     */
    public void setProductTile(String productName) {
        if (prodTabTitle != null) {
            if (productName != null) {
                if (!productName.trim().isEmpty()) {
                    prodTabTitle.setText(productName);
                }
            }

        }
    }

    private void setConstraints() {
        // ViewHelper receives the INV_Products table and the column that each field maps to.
        ViewHelper.setMaxLength(getActivity(), edtProductCode, "INV_Products", "ProductCode");
        ViewHelper.setMaxLength(getActivity(), edtProductName, "INV_Products", "Product");
        ViewHelper.setMaxLength(getActivity(), edtDescription, "INV_Products", "Description");
        ViewHelper.setMaxLength(getActivity(), edtUnitPrice, "INV_Products", "DefaultPrice");
    }

    private void setMandatoryFields() {
        // Name and code get the mandatory colour, as do the category, unit and type labels, which
        // matches the checks in validateForm; HSN and description keep the default colour.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtProductName, edtProductCode});
        ViewHelper.setMandatoryColor(activity, new TextView[]{txtCategory, txtUnit, txtProductType});
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtHSNCode, edtDescription});
    }

    private void setViewsVisibilityFirstTime() {

        // The all-branch row ends hidden and unchecked on every path; only the procurement and
        // manage-by rows depend on the cloud flag.
        llApplAllBranch.setVisibility(View.GONE);
        chkApplAllBranch.setChecked(false);
        llProcurementMethod.setVisibility(View.VISIBLE);

        if (!JustBillingApplication.getJbContext().isCloud()) {
            llProcurementMethod.setVisibility(View.GONE);
            llManageBy.setVisibility(View.GONE);

        } else {
            llApplAllBranch.setVisibility(View.GONE);
        }

        // Departments show only for QSR, retail or distribution, although getFormValues reads the
        // department spinner in every case.
        if (!(JustBillingApplication.getJbContext().isQSR() || JustBillingApplication.getJbContext().isRetail() ||
                JustBillingApplication.getJbContext().isDistribution())) {
            llDepartment.setVisibility(View.GONE);
        }
    }

    /**
     * This method binds spinners.
     */
    private void bindSpinners() {

        // Fills the parent product spinner for the current product code. bindProduct later runs
        // the same task with a condition that leaves out the product and its children.
        new GetProductListTask(null, activity, activity.getProductCode(), spnParentProductCode, null, true).execute();

        String condition = null;
        // Outside QSR, categories whose code is MODIFIER are left out; IFNULL keeps categories
        // that have no code in the list.
        if (!JustBillingApplication.getJbContext().isQSR())
            condition = " IFNULL(CategoryCode,'') <> 'MODIFIER'";

        spnCategory.bindSpinner(activity, spnCategory, "INV_ProductCategories", "Category", "CategoryID", condition, INV_ProductCategory.class, true);
        spnUnit.bindSpinner(activity, spnUnit, "INV_MeasurementUnits", "Unit", "UnitCode", "Active = 'Y'", INV_MeasurementUnit.class, true);
        spnBrand.bindSpinner(activity, spnBrand, "INV_ProductBrands", "Brand", "BrandID", null, INV_ProductBrand.class, false);
        // Only these five product type codes are loaded into the type spinner.
        spnProductType.bindSpinner(activity, spnProductType, "INV_ProductTypes", "ProductType", "ProductTypeCode", "ProductTypeCode IN ('R','F','C','S','P')", INV_ProductType.class, true);

        // Procurement and manage-by are bound only on cloud, matching setViewsVisibilityFirstTime,
        // which hides their rows otherwise.
        if (JustBillingApplication.getJbContext().isCloud()) {
            //Bind Procurement Method Data
            ArrayList<SpinnerData> spnProcurementMethodData = new ArrayList<>();
            // Both entries use the enum name as display and value, so the procurement listener's
            // comparison with MAKE matches the MAKE entry.
            SpinnerData spinnerLocalData = new SpinnerData();
            spinnerLocalData.setDisplay(Enumerators.ProcurementMethod.BUY.name());
            spinnerLocalData.setValue(Enumerators.ProcurementMethod.BUY.name());
            spnProcurementMethodData.add(spinnerLocalData);

            SpinnerData spinnerImportData = new SpinnerData();
            spinnerImportData.setDisplay(Enumerators.ProcurementMethod.MAKE.name());
            spinnerImportData.setValue(Enumerators.ProcurementMethod.MAKE.name());
            spnProcurementMethodData.add(spinnerImportData);

            spnProcurementMethod.bindSpinner(activity, spnProcurementMethod, spnProcurementMethodData, true, true);
            spnManageBy.bindSpinner(activity, spnManageBy, "INV_ProductManageBy", "ProductManageBy", "ProductManageByCode", null, INV_ProductManageBy.class, false);
        }

        // Only active VOLUME discount rules are offered as the product's default discount.
        spnProdDiscount.bindSpinner(activity, spnProdDiscount, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode = 'VOLUME' AND Active='Y'", SAL_DiscountRule.class, false);
        spnDepartment.bindSpinner(activity, spnDepartment, "COM_Departments", "Department", "DepartmentID", null, COM_Department.class, false);

    }


    @Override
    public void onSetValues(ArrayList<INV_ProductModifiers_Master> finaltList, VU_INV_ProductForBilling product) {
        // Called back by the modifier dialog. The returned list replaces the field and the product
        // argument is ignored. In QSR the next button press reuses this list because it is no
        // longer empty.
        allModifiersList = finaltList;
    }

    //region multiple modifiers

    private ArrayList<INV_ProductModifiers_Master> selectedModifierTableList = new ArrayList<>();


    /**
     * This method loads the list of selected modifiers for given product code.
     */
    public void getSelectedModifierList(String productCode) {


        // escapeSqlText doubles quotes, so a code such as it's appears as 'it''s' in the query.
        // The rows are mapped to INV_ProductModifiers_Master, which the loops below read as
        // INV_ProductModifiers, so that class must be a subtype.
        String modifierQuery = "select * from INV_ProductModifiers where  ProductCode = '" + escapeSqlText(productCode) + "'";
        selectedModifierTableList = BL_Common.getList(modifierQuery, INV_ProductModifiers_Master.class, null);
    }

    /**
     * This method returns list of Modifiers
     */
    public ArrayList<INV_ProductModifiers_Master> getModifierModifiedList() {
        return allModifiersList;
    }

    /**
     * This method loads the list of all modifiers for the default price list code
     */
    public void getAllModifiersList() {

        // The default price list comes from getProductPriceList(null). Only sales items of the
        // MODIFIER category priced in that list are loaded, and they replace any earlier list.
        String defaultPriceListCode = BL_INV_Management.getProductPriceList(null).getPriceListCode();
        String mainQuery = "select * " + "from VU_INV_ProductPriceListItems" + " where SalesItem ='Y' and CategoryCode='MODIFIER" +
                "' and PriceListCode = '" + escapeSqlText(defaultPriceListCode) + "'";
        allModifiersList = BL_Common.getList(mainQuery, INV_ProductModifiers_Master.class, null);


    }

    private static String escapeSqlText(String value) {
        // Doubles each single quote so the value fits inside a SQL text literal, turning it's into
        // it''s. null is returned as null, and string concatenation then writes it as the word
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    private ArrayList<INV_ProductModifiers_Master> getModifiersList() {
        // Joins the stored selections with the full modifier list on the modifier product code.
        // Each match becomes a new unselected object that takes the owning product code and org
        // from the selection and the price, photo and name from the master row. A selection that
        // matches several master rows gives several objects, and no match at all returns null
        // instead of an empty list.
        ArrayList<INV_ProductModifiers_Master> addModifierList = new ArrayList<>();
        for (INV_ProductModifiers modifier : selectedModifierTableList) {
            for (INV_ProductModifiers_Master productModifier : allModifiersList) {
                if (modifier.getModifierProductCode().equals(productModifier.getProductCode())) {
                    INV_ProductModifiers_Master obj = new INV_ProductModifiers_Master();
                    obj.setSelected(false);
                    obj.setProductCode(modifier.getProductCode());
                    obj.setUnitPrice(productModifier.getUnitPrice());
                    obj.setPhotoPath(productModifier.getPhotoPath());
                    obj.setProduct(productModifier.getProduct());
                    obj.setOrgID(modifier.getOrgID());
                    obj.setModifierProductCode(modifier.getModifierProductCode());
                    addModifierList.add(obj);
                }
            }
        }
        if (!addModifierList.isEmpty()) {
            return addModifierList;
        }
        return null;
    }

    /**
     * This method marks the modifiers already selected for the product and returns the list of all modifiers.
     */
    public ArrayList<INV_ProductModifiers_Master> getListWithSelectedTag() {
        // Flags are only set to true here and never cleared, and the same list object is returned,
        // so allModifiersList carries the marks. With selections for M1 and M3 out of M1 to M5,
        // those two are marked and the others keep whatever flag they already had.
        if (selectedModifierTableList != null && !selectedModifierTableList.isEmpty()) {
            for (INV_ProductModifiers_Master modifier : allModifiersList) {
                for (INV_ProductModifiers table : selectedModifierTableList) {
                    if (modifier.getProductCode().equals(table.getModifierProductCode())) {
                        modifier.setSelected(true);
                    }
                }
            }
        }
        return allModifiersList;
    }


    private void setViewEvents() {

        chkProductActive.setOnCheckedChangeListener((compoundButton, b) -> {
        });

        //show all modifiers when clicked on button.
        btn_modifiers.setOnClickListener(view -> {
            // In QSR the lists are loaded only when nothing is held yet, and edit mode then marks
            // the stored selections. Outside QSR the button shows only what onSetValues has
            // supplied, and it shows nothing while the list is null.
            if (JustBillingApplication.getJbContext().isQSR()) {
                if (allModifiersList == null || allModifiersList.isEmpty()) {
                    getAllModifiersList();
                    if (activity.isEditMode()) {
                        getSelectedModifierList(activity.getProductCode());
                        getListWithSelectedTag();
                    }
                }
            }
            if (allModifiersList != null) {
                // The arguments get a copy of the list rather than allModifiersList itself.
                ArrayList<INV_ProductModifiers_Master> selectedList = new ArrayList<>(allModifiersList);
                DialogFragment newFragment = new ModifierAddOnDialogFragment(this);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Selected_List", selectedList);
                // Every mode other than add is sent as EDIT.
                if (activity.isAddMode()) {
                    bundle.putString("mode", "ADD");
                } else {
                    bundle.putString("mode", "EDIT");
                }
                newFragment.setArguments(bundle);
                newFragment.show(getActivity().getSupportFragmentManager(), "ModifierAddOnDialogFragment");
            }
        });

        // The same button deletes an existing image or picks a new one; processDeleteProductImage
        // decides which.
        btnClearImage.setOnClickListener(view -> processDeleteProductImage());

        // Tapping the frame acts the same as tapping the button.
        frmBtnClearImage.setOnClickListener(view -> btnClearImage.callOnClick());

        // Both routes go through the camera permission check; the flag is false for the product
        // image and true for the barcode scanner.
        imgProduct.setOnClickListener(v -> PermissionHelper.checkForCameraPermissions(getActivity(), false));

        btnScanProduct.setOnClickListener(v -> PermissionHelper.checkForCameraPermissions(getActivity(), true));


        spnProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only add and edit modes react. Type F hides the negative-stock and return rows.
                // In add mode any other type shows them again and turns returns on, while in edit
                // mode it shows them again without changing the checkboxes or the stock header.
                SpinnerData data = (SpinnerData) spnProductType.getSelectedItem();
                if (activity.isAddMode()) {
                    if (data != null && data.getValue().equals("F")) {

                        llAllowNegative.setVisibility(View.GONE);
                        llReturnAllowed.setVisibility(View.GONE);
                        chkReturnAllowed.setChecked(false);

                    } else {
                        llAllowNegative.setVisibility(View.VISIBLE);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        chkReturnAllowed.setChecked(true);
                    }
                } else if (activity.isEditMode()) {
                    if (data != null && data.getValue().equals("F")) {

                        llReturnAllowed.setVisibility(View.GONE);
                        llAllowNegative.setVisibility(View.GONE);
                        chkAllowNegative.setVisibility(View.GONE);
                        stockHeader.setVisibility(View.GONE);

                        chkAllowNegative.setChecked(false);
                        chkReturnAllowed.setChecked(false);

                    } else {
                        llAllowNegative.setVisibility(View.VISIBLE);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        chkAllowNegative.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnProcurementMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData data = (SpinnerData) spnProcurementMethod.getSelectedItem();

                // A null selection counts as not MAKE, so purchasing stays on: BUY checks the box
                // and MAKE unchecks it.
                chkPurchaseItem.setChecked(data == null || !data.getValue().equals("MAKE"));

                // In purchase invoice mode setAttributes has locked this box, so its enabled state
                // is not changed here.
                if (!ObjectHolder.getCart(getActivity()).isPurchaseInvoiceMode() && data != null && data.getValue() != null) {
                    chkPurchaseItem.setEnabled(!data.getValue().equals("MAKE"));
                }

                disable();
                // setChecked above already fires the purchase listener when the state changes;
                // this call covers the case where the state did not change, so the price list
                // always follows the new selection.
                getPricingInfo().setPriceList(chkPurchaseItem.isChecked(), chkSalesItem.isChecked());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        spnManageBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData data = (SpinnerData) spnManageBy.getSelectedItem();


                // Both branches leave allow-negative disabled. B or S also turns it off and locks
                // the parent spinner; any other value turns it on and unlocks the parent spinner.
                if ("B".equals(data.getValue()) || "S".equals(data.getValue())) {
                    chkAllowNegative.setEnabled(false);
                    chkAllowNegative.setChecked(false);
                    spnParentProductCode.setEnabled(false);
                } else {
                    chkAllowNegative.setChecked(true);
                    chkAllowNegative.setEnabled(false);
                    spnParentProductCode.setEnabled(true);
                    disable();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData data = (SpinnerData) spnCategory.getSelectedItem();
                // The modifier button depends on the category display name, so it is checked again
                // on every category change.
                showModifierButton();
                INV_ProductCategory obj = (INV_ProductCategory) data.getSourceObject();

                // A category whose code equals the DLVCHRG or PKGCHRG header charge value locks
                // manage-by and procurement; any other category unlocks them.
                if (obj.getCategoryCode() != null && (obj.getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue()) || obj.getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))) {
                    spnManageBy.setEnabled(false);
                    spnProcurementMethod.setEnabled(false);
                } else {
                    spnManageBy.setEnabled(true);
                    spnProcurementMethod.setEnabled(true);
                }
                if (obj.getCategoryTypeCode() != null) {
                    // A SERVICE category forces product type F and locks the type spinner. The
                    // follow-up check reads the spinner's actual selection, so the service layout
                    // applies only if that selection equals the ServiceItem code.
                    if (obj.getCategoryTypeCode().equalsIgnoreCase("SERVICE")) {
                        EffiaSpinner.setSpinnerValue(activity, spnProductType, "F");
                        SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();
                        spnProductType.setEnabled(false);
                        if (spinnerData != null && spinnerData.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())) {
                            String priceListConditions = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, false);
                            spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, priceListConditions, INV_ProductPriceList.class, true);

                            llReturnAllowed.setVisibility(View.GONE);
                            llpurchaseallowed.setVisibility(View.GONE);
                            llAllowNegative.setVisibility(View.GONE);
                            chkAllowNegative.setVisibility(View.GONE);
                            stockHeader.setVisibility(View.GONE);

                            chkReturnAllowed.setChecked(false);

                        } else {
                            llReturnAllowed.setVisibility(View.VISIBLE);
                            llAllowNegative.setVisibility(View.VISIBLE);
                            chkAllowNegative.setVisibility(View.VISIBLE);
                            stockHeader.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For other category types the stored product row decides. In edit mode
                        // its negative-stock and return flags are restored, and otherwise both are
                        // turned on. The type spinner stays locked for all-branch or
                        // SYSTEM-created products, and a stored ServiceItem type hides the stock
                        // rows again.
                        VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
                        // Non-service categories rebind the price list with (true, true), where
                        // the service path uses (true, false).
                        String priceListConditions = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true, true);
                        spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, priceListConditions, INV_ProductPriceList.class, true);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        llpurchaseallowed.setVisibility(View.VISIBLE);
                        llAllowNegative.setVisibility(View.VISIBLE);
                        chkAllowNegative.setVisibility(View.VISIBLE);
                        stockHeader.setVisibility(View.VISIBLE);
                        if (activity.isEditMode() && vu_inv_product != null) {

                            chkAllowNegative.setChecked(vu_inv_product.isAllowNegativeStock());
                            chkReturnAllowed.setChecked(vu_inv_product.isReturnAllowed());

                        } else {
                            chkAllowNegative.setChecked(true);
                            chkReturnAllowed.setChecked(true);
                        }
                        if (!activity.isEditMode()) {
                            spnProductType.setEnabled(true);
                        } else {
                            if (vu_inv_product != null) {
                                spnProductType.setEnabled(!(vu_inv_product.getApplicableForAllBranch().equalsIgnoreCase("Y") || vu_inv_product.getCreatedBy().equals("SYSTEM")));
                            }

                        }
                        if (vu_inv_product!=null) {
                            if (vu_inv_product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())) {
                                llReturnAllowed.setVisibility(View.GONE);
                                llAllowNegative.setVisibility(View.GONE);
                                chkAllowNegative.setVisibility(View.GONE);
                                stockHeader.setVisibility(View.GONE);

                                chkReturnAllowed.setChecked(false);
                            }
                        }
                    }
                } else {
                    // With no category type only the product type lock is decided, using the same
                    // all-branch or SYSTEM rule as above.
                    if (!activity.isEditMode()) {
                        spnProductType.setEnabled(true);
                    } else {
                        VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
                        if (vu_inv_product != null) {
                            spnProductType.setEnabled(!(vu_inv_product.getApplicableForAllBranch().equalsIgnoreCase("Y") || vu_inv_product.getCreatedBy().equals("SYSTEM")));

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnParentProductCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData data = (SpinnerData) spnParentProductCode.getSelectedItem();
                // Manage-by can be edited only while no parent is chosen (null or -1);
                // getFormValues likewise drops manage-by when a parent is set.
                spnManageBy.setEnabled(data.getValue() == null || "-1".equals(data.getValue()));
                disable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        onBARCodeReadListener = text -> {
            qrCodeReaderView.stopCamera();
            setBarCode(text);
        };

        qrCodeReaderView.setOnBARCodeReadListener(onBARCodeReadListener);

        // Each header shows its own body, hides the other two, and colours its label and underline
        // blue while greying the rest; bindProduct opens this tab with performClick.
        ll_General_info.setOnClickListener(view -> {
            llTabGeneral.setVisibility(View.VISIBLE);
            llTabAttributes.setVisibility(View.GONE);
            llTabPricing.setVisibility(View.GONE);
            tv_General_Info.setTextColor(getResources().getColor(R.color.blue));
            view_General_Info.setBackgroundColor(getResources().getColor(R.color.blue));
            tv_Attributes_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_Attributes_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));

            tv_Pricing_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_Pricing_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));
        });

        ll_Attributes_info.setOnClickListener(view -> {
            llTabGeneral.setVisibility(View.GONE);
            llTabAttributes.setVisibility(View.VISIBLE);
            llTabPricing.setVisibility(View.GONE);
            tv_General_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_General_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));
            tv_Attributes_Info.setTextColor(getResources().getColor(R.color.blue));
            view_Attributes_Info.setBackgroundColor(getResources().getColor(R.color.blue));

            tv_Pricing_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_Pricing_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));
        });

        ll_Pricing_info.setOnClickListener(view -> {
            llTabGeneral.setVisibility(View.GONE);
            llTabAttributes.setVisibility(View.GONE);
            llTabPricing.setVisibility(View.VISIBLE);
            tv_General_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_General_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));
            tv_Attributes_Info.setTextColor(getResources().getColor(R.color.dark_50));
            view_Attributes_Info.setBackgroundColor(getResources().getColor(R.color.neutral_));
            tv_Pricing_Info.setTextColor(getResources().getColor(R.color.blue));
            view_Pricing_Info.setBackgroundColor(getResources().getColor(R.color.blue));
        });
    }

    private void disable() {
        // Hides the header only in add mode; in edit mode it is left as it is.
        if (activity.isAddMode()) {
            llHeader.setVisibility(View.GONE);
        }
    }


    /**
     * This method deletes product image
     */
    private void processDeleteProductImage() {
        // The temp file path is built from uploadedImageFilePath. When there is neither a temp
        // file nor a stored photo (photoId 0) there is nothing to delete, so the button opens the
        // image picker with request code 1 instead.
        File toptempImageFile = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
        if (toptempImageFile.exists() || photoId > 0) {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.delete_expenses_image_confirm_message, 0, (view, alertDialog) -> {
                imgProduct.setImageResource(R.drawable.camera);
                isImageDeleted = true;
                alertDialog.dismiss();
                // A temp file is removed only when there is no stored photo; when photoId is above
                // zero the file stays on disk.
                if (toptempImageFile.exists() && photoId == 0) toptempImageFile.delete();
                frmBtnClearImage.setVisibility(View.GONE);
            }, (view, alertDialog) -> {
                alertDialog.dismiss();
            });
        } else {
            startActivityForResult(ImageHelper.getPickImageIntent(getActivity()), 1);
        }
    }

    public void resetEntryForm() {

        // Clears the temp image and sets the working file name to temp.png, which onImageIntent,
        // getImagePath, validateForm and the delete flow all append to their folders.
        FileHelper.clearTempImage();
        uploadedImageFilePath = "temp.png";

        // Clear image views
        imgProduct.setImageResource(R.drawable.camera);
        isImageDeleted = false;

        // Clear text fields

        edtProductName.setText("");
        edtProductCode.setText("");
        edtHSNCode.setText("");

        // Reset spinners
        spnCategory.setSelection(0);
        spnUnit.setSelection(0);
        spnBrand.setSelection(0);
        spnProductType.setSelection(0);
        spnProcurementMethod.setSelection(0);
        spnDepartment.setSelection(0);
        spnManageBy.setSelection(0);


        // Clear description
        edtDescription.setText("");

        // Reset checkboxes to default state
        chkAllowNegative.setChecked(true);
        chkProductActive.setChecked(true);
        chkReturnAllowed.setChecked(true);
        chkPurchaseItem.setChecked(true);
        chkSalesItem.setChecked(true);
        // This true does not last: setViewsVisibilityFirstTime below unchecks the box and hides
        // its row, so a reset form ends with all-branch off.
        chkApplAllBranch.setChecked(true);

        //clear SetError
        edtProductName.setError(null);
        edtProductCode.setError(null);

        // Reset stock information
        txtStockInHand.setText("n/a");
        // The text n/a stays until bindProduct fills in the real stock figures.
        txtSoldInDays.setText("n/a");

        // Reset scroll view
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);

        frmBtnClearImage.setVisibility(View.GONE);
        frmImgFrequent.setVisibility(View.GONE);

        // Rebind spinners with default data
        bindSpinners();
        // Reset views visibility
        setViewsEnabled(true);
        // setViewsEnabled(true) undoes the lock that bindProduct applies to all-branch or SYSTEM
        // products, so the next entry starts editable.
        setViewsVisibilityFirstTime();

        // Reset pricing information
        getPricingInfo().resetEntryForm();
    }


    /**
     * The cart's billing screen mode fixes some flags. Sales invoice, quotation or order locks the
     * sales item on, purchase invoice locks the purchase item on, and both lock allow-negative on;
     * any other mode changes nothing.
     */
    public void setAttributes() {
        // Handle sales-related modes
        if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) ||
                ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            chkSalesItem.setChecked(true);
            chkSalesItem.setEnabled(false);
            chkAllowNegative.setChecked(true);
            chkAllowNegative.setEnabled(false);
        }
        // Handle purchase-related modes
        else if (ObjectHolder.getCart(getActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            chkPurchaseItem.setChecked(true);
            chkPurchaseItem.setEnabled(false);
            chkAllowNegative.setChecked(true);
            chkAllowNegative.setEnabled(false);

        }

    }

    /**
     * This method binds the product data
     */
    public void bindProduct() {
        // When no product row exists for the activity's code, nothing is bound and the form stays
        // as it was.
        VU_INV_Product obj = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);

        if (obj == null)
            return;

        // photoId later decides whether the clear button deletes an image or picks one.
        photoId = obj.getPhoto();

        edtProductName.setText(obj.getProduct());

        if (!ValidationHelper.isNullOrEmpty(obj.getProductCode())) {
            // Once a product has a code, it can no longer be changed by typing or by scanning.
            edtProductCode.setEnabled(false);
            btnScanProduct.setEnabled(false);
        }
        UiHelper.setFreqProductImage(frmImgFrequent, obj.getProductCode());
        edtProductCode.setText(obj.getProductCode());
        if (!ValidationHelper.isNullOrEmpty(obj.getHSNCode()))
            edtHSNCode.setText(obj.getHSNCode());

        // The parent list leaves out the product itself and every product whose parent is this
        // product: for P1, both P1 and a child C1 with parent P1 are excluded. Active='Y' keeps it
        // to active products.
        String conditions = " Active='Y' AND ProductCode <> '" + escapeSqlText(activity.getProductCode()) + "'" + "AND IFNULL(ParentProductCode, '') <> '" + escapeSqlText(activity.getProductCode()) + "'";
        new GetProductListTask(null, activity, activity.getProductCode(), spnParentProductCode, conditions, true).execute();

        // Each lookup is set only when the stored field is non-null; otherwise the spinner keeps
        // its current selection.
        if (obj.getCategoryID() != null)
            EffiaSpinner.setSpinnerValue(activity, spnCategory, obj.getCategoryID());
        if (obj.getDepartmentID() != null)
            EffiaSpinner.setSpinnerValue(activity, spnDepartment, obj.getDepartmentID());
        if (obj.getUnitCode() != null)
            EffiaSpinner.setSpinnerValue(activity, spnUnit, obj.getUnitCode());
        if (obj.getBrandID() != null)
            EffiaSpinner.setSpinnerValue(activity, spnBrand, obj.getBrandID());
        if (obj.getProductTypeCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, obj.getProductTypeCode());

            SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();
            // The type spinner is locked whenever the product has a type. As a result, the
            // procurement check below hides the procurement row whenever no method is stored.
            spnProductType.setEnabled(false);
            if (spinnerData != null && spinnerData.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){

                llReturnAllowed.setVisibility(View.GONE);
                llAllowNegative.setVisibility(View.GONE);
                chkAllowNegative.setVisibility(View.GONE);
                stockHeader.setVisibility(View.GONE);

            }else {
                llReturnAllowed.setVisibility(View.VISIBLE);
                llAllowNegative.setVisibility(View.VISIBLE);
                chkAllowNegative.setVisibility(View.VISIBLE);
                stockHeader.setVisibility(View.VISIBLE);
            }


        }
        if (obj.getDefaultDiscountRuleID() != null)
            EffiaSpinner.setSpinnerValue(activity, spnProdDiscount, obj.getDefaultDiscountRuleID());

        // Disabled the Product Type if Product Type already is "Metric Product"
        if (obj.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, Enumerators.ProductTypeCode.MetricProducts.getValue());
            spnProductType.setEnabled(false);
        }

        if (obj.getProcurementMethodCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProcurementMethod, obj.getProcurementMethodCode());
            SpinnerData spinnerData = (SpinnerData) spnProcurementMethod.getSelectedItem();
            // This follows the procurement listener's rule: any value except MAKE, or no
            // selection, checks the purchase item.
            chkPurchaseItem.setChecked(spinnerData == null || !spinnerData.getValue().equals("MAKE"));
        } else if (!spnProductType.isEnabled()) {
            llProcurementMethod.setVisibility(View.GONE);
        }

        if (obj.getProductManageByCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnManageBy, obj.getProductManageByCode());

            SpinnerData spinnerData = (SpinnerData) spnManageBy.getSelectedItem();

            // This test holds only for no selection or the value -1; any other code unchecks and
            // disables allow-negative.
            if (spinnerData == null || (!"B".equals(spinnerData.getValue()) && !"S".equals(spinnerData.getValue()) && "-1".equals(spinnerData.getValue()))) {
                chkAllowNegative.setChecked(true);
                chkAllowNegative.setEnabled(true);
            } else {
                chkAllowNegative.setChecked(false);
                chkAllowNegative.setEnabled(false);
            }
        }

        edtDescription.setText(obj.getDescription());
        // The stored flags override the checked states set above; only the enabled states chosen
        // earlier remain.
        chkAllowNegative.setChecked(obj.isAllowNegativeStock());
        chkProductActive.setChecked(obj.isActive());
        chkReturnAllowed.setChecked(obj.isReturnAllowed());
        chkPurchaseItem.setChecked(obj.isPurchaseItem());
        chkSalesItem.setChecked(obj.isSalesItem());
        chkApplAllBranch.setChecked(obj.getApplicableForAllBranch().equalsIgnoreCase("Y"));

        imgProduct.setImageResource(R.drawable.camera);
        isImageDeleted = false;

        // A stored photo is shown only when its id is positive, a path is set and the file exists
        // on disk; the whole file is decoded at full size.
        if (obj.getPhoto() > 0 && !ValidationHelper.isNullOrEmpty(obj.getPhotoPath())) {
            File imgFile = new File(obj.getPhotoPath());

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgProduct.setImageBitmap(myBitmap);
                frmImage.setVisibility(View.GONE);
            }
        }

        String stockInHand = BL_INV_Management.getStockInHand(activity, obj.getProductCode(), null, null, null);

        txtStockInHand.setText(stockInHand);

        String last30Days = BL_INV_Management.getLast30DaysCount(activity, obj.getProductCode());
        // A null count shows n/a instead of the text null.
        if (last30Days == null) {
            txtSoldInDays.setText("n/a");
        } else {
            txtSoldInDays.setText(last30Days);
        }

        // The clear button is shown even when there is no photo; in that case it opens the picker.
        frmBtnClearImage.setVisibility(View.VISIBLE);
        // Pricing is reset first so that this product's values do not mix with the previous one.
        // The price list, spinners, values kept for edit and product price list are then loaded in
        // that order.
        getPricingInfo().resetEntryForm();

        getPricingInfo().setPriceList(obj);
        getPricingInfo().bindSpinners();
        getPricingInfo().getValuesndKeepInHashmapForEdit();
        getPricingInfo().bindProductPriceList();
        // All-branch or SYSTEM-created products are shown read-only through
        // setViewsEnabled(false).
        if (obj.getApplicableForAllBranch().equalsIgnoreCase("Y") || obj.getCreatedBy().equals("SYSTEM")) {
            setViewsEnabled(false);
        }
        ll_General_info.performClick();
        topSaleProducts = getTopSaleProducts();
        // The frequent badge turns visible once the code is found among the top products, and the
        // loop stops there; every miss before a match sets it invisible. An empty or null list
        // leaves the state that setFreqProductImage set.
        if (topSaleProducts != null && !topSaleProducts.isEmpty()) {
            for (int j = 0; j < topSaleProducts.size(); j++) {
                if (topSaleProducts.get(j).getProductCode().equals(obj.getProductCode())) {
                    frmImgFrequent.setVisibility(View.VISIBLE);
                    break;
                } else {
                    frmImgFrequent.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void setViewsEnabled(boolean enabled) {
        // The allow-negative, purchase and sales boxes are not touched here; their enabled state
        // stays under the mode and manage-by rules.
        imgProduct.setEnabled(enabled);

        edtProductName.setEnabled(enabled);
        edtProductCode.setEnabled(enabled);
        btnScanProduct.setEnabled(enabled);
        edtHSNCode.setEnabled(enabled);
        spnCategory.setEnabled(enabled);
        spnParentProductCode.setEnabled(enabled);
        spnDepartment.setEnabled(enabled);
        spnUnit.setEnabled(enabled);
        spnBrand.setEnabled(enabled);
        spnProductType.setEnabled(enabled);
        spnProcurementMethod.setEnabled(enabled);
        spnManageBy.setEnabled(enabled);
        chkProductActive.setEnabled(enabled);
        chkReturnAllowed.setEnabled(enabled);
        chkApplAllBranch.setEnabled(enabled);
        edtDescription.setEnabled(enabled);
        btnClearImage.setEnabled(enabled);
        frmBtnClearImage.setEnabled(enabled);

        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    public boolean isScanMode() {
        // isShown is true only when the wrapper and all its ancestors are visible, so a hidden
        // fragment never reports scan mode.
        return rlBarcodeScanner.isShown();
    }

    public void setScannerVisibility(boolean visible) {
        // Scanner and edit card swap, so after each call exactly one of them is visible.
        rlBarcodeScanner.setVisibility((visible) ? View.VISIBLE : View.GONE);
        crdProductEdit.setVisibility((visible) ? View.GONE : View.VISIBLE);
    }

    public void setBarCode(String result) {
        // A null or empty result clears the code field, and the scanner closes in either case.
        if (!ValidationHelper.isNullOrEmpty(result))
            edtProductCode.setText(result);
        else
            edtProductCode.setText("");
        setScannerVisibility(false);
    }

    //region Form validation and processing callbacks

    public void redirect() {
        setScannerVisibility(true);
        qrCodeReaderView.surfaceChanged(null, 1, 0, 0);
        // The red line moves from the top to half the parent's height and back, taking one second
        // each way, and repeats without end (-1) at linear speed.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        imgRedLine.setAnimation(mAnimation);
    }

    public void onImageIntent(Bitmap bitmap) {
        // Writes the bitmap as a PNG into the compressor temp folder, then compresses it with
        // ImageHelper once the main temp folder exists, and shows it. The .nomedia file keeps the
        // folder out of the device's media scan, and the quality of 100 has no effect on PNG,
        // which is lossless. Screen orientation is unlocked on every path: through finally after
        // success or an IOException, and directly for a null bitmap.
        if (bitmap != null) {
            try {
                File filesDir = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                // mkdirs is tried only when the path neither is a directory nor exists; if
                // isSuccess is false, saving is skipped without a message.
                boolean isSuccess = (filesDir.isDirectory() || filesDir.exists()) || filesDir.mkdirs();
                if (isSuccess) {
                    File noMediaFile = new File(filesDir + "/.nomedia");
                    if (!noMediaFile.exists())
                        noMediaFile.createNewFile();

                    String tempImagePath = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
                    FileOutputStream fileOutputStream = new FileOutputStream(tempImagePath);
                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();

                    filesDir = new File(Constants.APP_TEMP_FILE_PATH);
                    isSuccess = (filesDir.isDirectory() || filesDir.exists()) || filesDir.mkdirs();

                    if (isSuccess) {
                        // The preview and the clear button are updated only after compression, and
                        // isImageDeleted is reset so the new image replaces an earlier delete.
                        ImageHelper.compressImage(getActivity(), tempImagePath, false);
                        imgProduct.setImageBitmap(bitmap);
                        isImageDeleted = false;
                        frmImage.setVisibility(View.GONE);
                        frmBtnClearImage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (IOException ex) {
                LogHelper.writeLog(ex, null);
            } finally {
                UiHelper.unlockScreenOrientation(getActivity());
            }
        } else {
            //unlock screen orientation
            UiHelper.unlockScreenOrientation(getActivity());
        }
    }

    public String getImagePath() {
        // Same folder and file name that validateForm checks and processDeleteProductImage
        // deletes.
        return Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath;
    }

    public boolean validateForm() {
        boolean isValid = true;
        // The pattern allows letters, digits, underscore, hyphen, slash and backslash, and matches
        // needs the whole code to fit: AB-12/x passes, while AB 12 fails on the space.
        final Pattern pattern = Pattern.compile("[\\\\/0-9A-Za-z_-]*$");
        //VALIDATE IMAGE SIZE

        if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {

            File imageFile = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
            if (imageFile.exists()) {
                // 1048576 bytes is 1024 × 1024, so a file of exactly that size is already rejected
                // and one byte less passes.
                if (imageFile.length() >= 1048576L) {
                    isValid = false;
                    UiHelper.showSnackBarMessage(imgProduct, getString(R.string.document_size_limitation), -1, Enumerators.MessageType.Warning);
                }
            }
        }

        // Every later check also requires isValid, so only the first failing field gets an error
        // and the focus.
        if (isValid && ValidationHelper.isNullOrEmpty(edtProductName.getText().toString())) {
            edtProductName.setError(getString(R.string.mandatory_product_name));
            edtProductName.requestFocus();
            isValid = false;
        }

        if (isValid && ValidationHelper.isNullOrEmpty(edtProductCode.getText().toString())) {
            edtProductCode.setError(getString(R.string.mandatory_product_code));
            edtProductCode.requestFocus();
            isValid = false;
        }

        if (isValid && !(pattern.matcher(edtProductCode.getText().toString()).matches())) {
            edtProductCode.setError(getString(R.string.invalid_product_code));
            edtProductCode.requestFocus();
            isValid = false;
        }
        // Duplicates are checked only when adding, against products with the same code and against
        // barcodes equal to the typed code. For distribution the code gets the branch prefix
        // first, as in getFormValues: branch BR1 and code P100 look up BR1_P100, while a code that
        // already contains BR1 is used as typed.
        if (isValid && activity.isAddMode()) {
            ArrayList<INV_Product> productsList;
            if (JustBillingApplication.getJbContext().isDistribution()) {

                String condition = "";
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCode()) &&
                        !(edtProductCode.getText().toString().trim().contains(JustBillingApplication.getJbContext().getBranchCode())))
                    condition = "ProductCode = '" + escapeSqlText(JustBillingApplication.getJbContext().getBranchCode() + "_" + edtProductCode.getText().toString().trim()) + "'";
                else
                    condition = "ProductCode = '" + escapeSqlText(edtProductCode.getText().toString().trim()) + "'";
                productsList = BL_INV_Management.getProducts(condition, null);
            } else {
                String condition = "ProductCode = '" + escapeSqlText(edtProductCode.getText().toString().trim()) + "'";
                productsList = BL_INV_Management.getProducts(condition, null);
            }
            ArrayList<INV_ProductBarcode> barcodeList = BL_INV_Management.getProductBarCodes(requireContext(), edtProductCode.getText().toString().trim());
            if ((productsList != null && !productsList.isEmpty()) || (barcodeList != null && !barcodeList.isEmpty())) {
                edtProductCode.setError(getResources().getString(R.string.msg_product_exists));
                edtProductCode.requestFocus();
                isValid = false;
            }
        }
        SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();

        if (isValid && (spinnerData == null || spinnerData.getValue().equals("-1"))) {
            // The product type error is set on the selected view itself, while category and unit
            // look up tvTitle inside their selected views.
            TextView errorText = (TextView) spnProductType.getSelectedView();
            errorText.setError(getResources().getString(R.string.mandatory_product_type));
            spnProductType.requestFocus();
            isValid = false;
        }

        SpinnerData category = (SpinnerData) spnCategory.getSelectedItem();
        if (isValid && (category == null || category.getValue().equals("-1"))) {
            TextView tv = (TextView) spnCategory.getSelectedView().findViewById(R.id.tvTitle);
            tv.setError(getString(R.string.mandatory_product_category));
            spnCategory.requestFocus();
            isValid = false;
        }
        // Any price text of 14 or more characters is rejected, for example 1234567890.123, while
        // 13 characters pass.
        if (isValid && et_product_price.getText().toString().length() >= 14) {
            et_product_price.setError(getString(R.string.msg_more_amount_entered));
            et_product_price.requestFocus();
            isValid = false;
        }
        if (isValid && et_max_retail_price.getText().toString().length() >= 14) {
            et_max_retail_price.setError(getString(R.string.msg_more_amount_entered));
            et_max_retail_price.requestFocus();
            isValid = false;
        }
        if (isValid && et_min_selling_price.getText().toString().length() >= 14) {
            et_min_selling_price.setError(getString(R.string.msg_more_amount_entered));
            et_min_selling_price.requestFocus();
            isValid = false;
        }

        SpinnerData unit = (SpinnerData) spnUnit.getSelectedItem();
        if (isValid && (unit == null || unit.getValue().equals("-1"))) {
            TextView tv = (TextView) spnUnit.getSelectedView().findViewById(R.id.tvTitle);
            tv.setError(getString(R.string.mandatory_product_unit));
            spnUnit.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    /**
     * The category, unit, type, department and discount selections are dereferenced without null
     * checks, so each of those spinners must have a selected item.
     */
    public INV_Product getFormValues() {
        String productName = edtProductName.getText().toString().trim();
        String productCode = edtProductCode.getText().toString().trim();
        String HSNCode = edtHSNCode.getText().toString().trim();
        SpinnerData prodCategory = (SpinnerData) spnCategory.getSelectedItem();
        SpinnerData prodDiscountRule = (SpinnerData) spnProdDiscount.getSelectedItem();
        SpinnerData prodUnit = (SpinnerData) spnUnit.getSelectedItem();
        SpinnerData prodBrand = (SpinnerData) spnBrand.getSelectedItem();
        SpinnerData productype = (SpinnerData) spnProductType.getSelectedItem();
        SpinnerData procuretMethod = (SpinnerData) spnProcurementMethod.getSelectedItem();
        SpinnerData manageBy = (SpinnerData) spnManageBy.getSelectedItem();
        SpinnerData parentProductCode = (SpinnerData) spnParentProductCode.getSelectedItem();
        boolean allowNeg = chkAllowNegative.isChecked();
        boolean active = chkProductActive.isChecked();
        boolean isReturnAllowed = chkReturnAllowed.isChecked();
        boolean isPurchaseItem = chkPurchaseItem.isChecked();
        boolean isSalesItem = chkSalesItem.isChecked();
        boolean allBranches = chkApplAllBranch.isChecked();
        String description = edtDescription.getText().toString();
        String prodDepartment = ((SpinnerData) spnDepartment.getSelectedItem()).getValue();

        INV_Product products = null;
        // Edit mode updates the stored INV_Product. Add mode, or a missing row, falls back to a
        // new object with STD valuation and an empty contra code.
        if (activity.isEditMode()) {
            products = BL_INV_Management.getProduct("ProductCode", activity.getProductCode(), null);
            products.setValuationMethodCode(products.getValuationMethodCode());
            products.setContraProductCode(products.getContraProductCode());
        }
        if (products == null) {
            products = new INV_Product();
            products.setValuationMethodCode("STD");
            products.setContraProductCode("");
        }
        products.setProduct(productName);
        if (JustBillingApplication.getJbContext().isDistribution()) {
            // When editing in distribution the product code is not taken from the field, so the
            // stored code stays.
            if (!activity.isEditMode()) {
                //ProductCode is made into branchCode_ProductCode format to maintain the uniqueness throughout the system
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCode()) && !(productCode.contains(JustBillingApplication.getJbContext().getBranchCode()))) {
                    // For example, branch BR1 and code P100 become BR1_P100, the same rule
                    // validateForm uses for its duplicate check.
                    products.setProductCode(JustBillingApplication.getJbContext().getBranchCode() + "_" + productCode);
                } else {
                    products.setProductCode(productCode);
                }
            }
        } else {
            products.setProductCode(productCode);
        }

        products.setHSNCode(HSNCode);
        products.setCategoryID(prodCategory.getValue());
        products.setUnitCode(prodUnit.getValue());

        if (prodBrand != null)
            products.setBrandID(prodBrand.getValue());
        else
            products.setBrandID(null);

        products.setProductTypeCode(productype.getValue());
        // With no procurement selection the method keeps its loaded value, or stays unset for a
        // new product.
        if (procuretMethod != null)
            products.setProcurementMethodCode(procuretMethod.getValue());

        products.setAllowNegativeStock(allowNeg);
        products.setActive(active);
        products.setReturnAllowed(isReturnAllowed);
        products.setPurchaseItem(isPurchaseItem);
        products.setSalesItem(isSalesItem);
        if (allBranches) {
            products.setApplicableForAllBranch("Y");
        } else {
            products.setApplicableForAllBranch("N");
        }

        products.setDescription(description);
        // An empty department value is stored as null.
        if (!ValidationHelper.isNullOrEmpty(prodDepartment)) {
            products.setDepartmentID(prodDepartment);
        } else {
            products.setDepartmentID(null);
        }

        // An empty value or -1 means no default discount.
        if (ValidationHelper.isNullOrEmpty(prodDiscountRule.getValue()) || "-1".equals(prodDiscountRule.getValue()))
            products.setDefaultDiscountRuleID(null);
        else
            products.setDefaultDiscountRuleID(prodDiscountRule.getValue());


        if (manageBy == null || "-1".equals(manageBy.getValue()))
            products.setProductManageByCode(null);
        else
            products.setProductManageByCode(manageBy.getValue());

        products.setParentProductCode(null);
        if (parentProductCode == null || "-1".equals(parentProductCode.getValue()))
            products.setParentProductCode(null);
        else {
            // Choosing a parent product clears manage-by, mirroring the parent spinner listener.
            products.setParentProductCode(parentProductCode.getValue());
            products.setProductManageByCode(null);
        }

        // Every product built here is marked as this branch's product with modified-from A.
        products.setMyBranchProduct(true);
        products.setModifiedFrom("A");
        return products;
    }

    /**
     * Builds a price list item from the product's defaults: the MRP equals the default price, so
     * 50 gives 50 for both, and tax inclusion and fixed price are off.
     */
    public INV_ProductPriceListItem getFormValues(INV_Product product) {
        INV_ProductPriceListItem obj = new INV_ProductPriceListItem();
        obj.setProductCode(product.getProductCode());
        obj.setUnitPrice(product.getDefaultPrice());
        obj.setMaxRetailPrice(product.getDefaultPrice());
        obj.setTaxGroupID(product.getTaxGroupID());
        obj.setDiscountRuleID(product.getDefaultDiscountRuleID());
        obj.setTaxInclusive(false);
        obj.setFixedPrice(false);
        return obj;
    }

    public boolean isActiveProduct() {
        return chkProductActive.isChecked();
    }

    public void updateDataToParentProduct() {

        // Re-reads the stored product and selects its parent again; a missing product or an empty
        // parent leaves the spinner as it is.
        VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
        if (vu_inv_product != null) {
            if (vu_inv_product.getParentProductCode() != null)
                EffiaSpinner.setSpinnerValue(activity, spnParentProductCode, vu_inv_product.getParentProductCode());
        }
    }

    public PricingInfo getPricingInfo() {
        return pricingInfo;
    }

    public INV_ProductPriceListItem getPricingFormValues() {
        INV_ProductPriceListItem obj = null;

        // In edit mode the existing item for this product, price list and variant is updated.
        // Otherwise, or when no item matches, a new item is filled.
        if (activity.isEditMode()) {
            SpinnerData priceListsData = (SpinnerData) spnPriceList.getSelectedItem();
            String conditions = "";
            if (priceListsData != null) {
                // The price list id is converted to a number and written without quotes, while the
                // product and variant codes are quoted and escaped.
                conditions = "ProductCode='" + escapeSqlText(activity.getProductCode()) + "' AND PriceListID =" + ValueFormatter.convertToInt(priceListsData.getValue());
            }
            SpinnerData variantData = (SpinnerData) spnVariantsList.getSelectedItem();
            if (variantData != null) {
                conditions = conditions + " AND VariantCode='" + escapeSqlText(variantData.getValue()) + "'";
            }
            obj = BL_INV_Management.getProductPriceListItem(conditions, null);
        }
        if (obj == null) {
            obj = new INV_ProductPriceListItem();
        }

        String productPrice = et_product_price.getText().toString().trim();
        // Both the unit price text and the MRP text go through convertToEnglishCurrencyValue
        // before parsing.
        productPrice = ValueFormatter.convertToEnglishCurrencyValue(getActivity(), productPrice);
        String maxRetailPrice = et_max_retail_price.getText().toString().trim();
        maxRetailPrice = ValueFormatter.convertToEnglishCurrencyValue(getActivity(), maxRetailPrice);
        SpinnerData priceListsData = (SpinnerData) spnPriceList.getSelectedItem();
        if (priceListsData != null) {
            obj.setPriceListID(ValueFormatter.convertToInt(priceListsData.getValue()));
        }

        // convertToBigDecimal parses the converted text. The item's product code is always taken
        // from the activity, not from the code field.
        obj.setUnitPrice(ValueFormatter.convertToBigDecimal(productPrice));
        obj.setMaxRetailPrice(ValueFormatter.convertToBigDecimal(maxRetailPrice));

        SpinnerData taxGroupsData = (SpinnerData) spnTaxGroup.getSelectedItem();
        if (taxGroupsData != null) {
            obj.setTaxGroupID(taxGroupsData.getValue());
        }
        // The discount is read from the same spinner that gives the product's default discount in
        // getFormValues.
        SpinnerData discountData = (SpinnerData) spnProdDiscount.getSelectedItem();
        if (discountData != null) {
            obj.setDiscountRuleID(discountData.getValue());
        }

        obj.setTaxInclusive(chkTaxInclusive.isChecked());
        obj.setFixedPrice(chkFixedPrice.isChecked());

        SpinnerData variantData = (SpinnerData) spnVariantsList.getSelectedItem();
        if (variantData != null)
            obj.setVariantCode(variantData.getValue());
        obj.setProductCode(activity.getProductCode());
        obj.setModifiedFrom("A");
        return obj;
    }

    public void scrollViewUp() {
        // Runs only in portrait. Letting the scroll view take focus before its descendants stops a
        // child field from taking focus and scrolling away from the top.
        if (UiHelper.isOrientationPortrait(getActivity())) {
            scrollView.setFocusableInTouchMode(true);
            scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
            scrollView.requestFocus(View.FOCUS_UP);
            scrollView.scrollTo(0, 0);
            imgProduct.setFocusable(true);
        }
    }

    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts() {
        // Purchase invoice mode uses the top purchase queries and all other modes the top sale
        // queries, with the LimitFour variant on tablets and LimitTwo elsewhere; the result is
        // also kept in topSaleProducts.
        if (ObjectHolder.getCart(activity).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
            if (UiHelper.isTablet(activity.getApplicationContext())) {
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitFour();
            } else {
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitTwo();
            }
        } else {
            if (UiHelper.isTablet(activity.getApplicationContext())) {
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitFour();
            } else {
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitTwo();
            }
        }
        return topSaleProducts;
    }

    public void isShowDetail(boolean show) {
        // Shows or hides the whole form body at once.
        scrollView.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void showModifierButton() {
        // The button shows only in QSR for a sales item whose category has a value and whose
        // trimmed display name is not exactly Modifier. Beverages shows it, Modifier hides it, and
        // the comparison is case sensitive.
        if (JustBillingApplication.getJbContext().isQSR() && chkSalesItem.isChecked() && !spnCategory.getSelectedValue().getValue().isEmpty() && !spnCategory.getSelectedValue().getDisplay().trim().equals("Modifier"))
            btn_modifiers.setVisibility(View.VISIBLE);
        else
            btn_modifiers.setVisibility(View.GONE);
    }

    //endregion

    //region Interface

    /**
     * This interface must be implemented by the activity that contains this fragment.
     */
    interface OnFragmentInteractionListener {
        /**
         * The empty default means a host need not implement this hook.
         */
        default void hideMenu(boolean hideTab) {

        }

        /**
         * The only method a host has to implement.
         */
        void onProductActiveCheck(boolean isIt);
    }
}
