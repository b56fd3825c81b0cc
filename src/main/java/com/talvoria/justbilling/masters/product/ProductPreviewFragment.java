/*
 * Shows one product's details and also serves as the entry form for creating and editing products,
 * inside the hosting ProductMasterActivity, whose product code and screen mode drive every load.
 * onCreateView finds the views, wires the listeners, applies the setup-dependent visibility and,
 * in landscape, wires three tabs. resetEntryForm clears the form and rebinds the spinners.
 * bindProduct loads the product for the activity's current code and fills the fields, stock
 * figures, pricing section, supplier count and frequent badge. The activity then reads the form
 * through validateForm and getFormValues, while image picking, image deletion and barcode scanning
 * update the same fields and the temp image file named by uploadedImageFilePath.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.GetProductListTask;
import com.talvoria.justbilling.barcode.qrcodereaderview.QRCodeReaderView;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.BottomSheetItem;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductManageBy;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.transaction.payment.BottomSheetDialog;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ProductPreviewFragment extends Fragment{
    OnFragmentInteractionListener listener;
    ProductMasterActivity activity;
    /**
     * Last product loaded by bindProduct; the product-type listener reads its return and
     * negative-stock flags in view mode, so it stays null until the first successful bind.
     */
    private VU_INV_Product product;
    FrameLayout frmImage;
    FrameLayout frmImgFrequent;
    TextView edtDescription;
    TextView txtCategory, txtUnit, txtProductType, txtStockInHand, txtSoldInDays;
    ImageView btnClearImage, imgProduct, imgRedLine;
    TextView txt_price_list, txt_product_variant;
    TextView tv_General_Info,tv_Attributes_Info,tv_Pricing_Info;
    EffiaCustomSpinner spnCategory, spnDepartment, spnUnit, spnBrand, spnProductType, spnParentProductCode, spnTaxGroup, spnVariantsList;
    TextView edtProductCode, edtHSNCode;
    private TextView prodTabTitle;
    EffiaEditText edtProductName, edtUnitPrice, et_product_price, et_max_retail_price, et_min_selling_price;
    CheckBox chkAllowNegative, chkProductActive, chkReturnAllowed,chkPurchaseItem,chkSalesItem,chkApplAllBranch, chkTaxInclusive, chkFixedPrice;
    CardView crdProductEdit;
    EffiaCustomSpinner spnProdDiscount;
    QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener;
    QRCodeReaderView qrCodeReaderView;
    RelativeLayout rlBarcodeScanner;
    AppCompatImageButton btnScanProduct;
    LinearLayout llAllowNegative, llReturnAllowed, llDiscountId, llTaxGroup, llVariant;
    LinearLayout llDepartment, llBrand,llParentProduct,llProductType,llUnits,llProductCategory,llProductActive,llSalesItem,llPurchaseItem,llProdDesc, llHsnCode, llApplAllBranch;
    /**
     * Stored photo document id of the bound product; a value above zero makes the image button
     * offer deletion instead of opening the picker.
     */
    int photoId;
    /**
     * File name, not a full path, set to "temp.png" by resetEntryForm; onImageIntent,
     * getImagePath, validateForm and processDeleteProductImage all join it to a temp directory
     * constant to reach the picked image.
     */
    String uploadedImageFilePath;
    EffiaCustomSpinner spnPriceList;
    /**
     * Manages the pricing section inside pricingWrapper; created once in inflateViews and reused
     * for every product bound afterwards.
     */
    private PricingInfo pricingInfo;
    LinearLayout pricingWrapper;
    String priceListItemID;
    ScrollView scrollView;
    EffiaCustomSpinner spnProcurementMethod, spnManageBy;
    LinearLayout llProcurementMethod, llManageBy;
    LinearLayout edit_ll;
    private LinearLayout stockHeader;
    /**
     * Cache of the current top sale or top purchase list, refreshed by getTopSaleProducts on each
     * bind and used only to decide whether the frequent badge shows.
     */
    ArrayList<INV_Top_Sale_Product> topSaleProducts = new ArrayList<>();
    private TextView tvSupplierCount;
    private LinearLayout llSupplierView;
    /**
     * Suppliers of the bound product, filled by bindProduct; the supplier row's click handler
     * lists them and does nothing while the list is null or empty.
     */
    private ArrayList<VU_INV_ProductPurchasing> supplierList;

    /**
     * These tab views are looked up only in landscape by setTabListeners, so in portrait they stay
     * null.
     */
    private TextView tvGeneral,tvAttributes,tvPricing;
    private View btmGenView,btmAttrView,btmPriceView;
    private LinearLayout  generalTab,generalWrapper,attributesWrapper;

    public ProductPreviewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts sit in the try, so a host that is not a ProductMasterActivity or does not
            // implement the listener interface ends up in the same ClassCastException below.
            activity = (ProductMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (Exception ex) {
            // Rethrown with a message naming the required interface, whichever of the two casts
            // failed.
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in a fixed order: inflateViews must fill every field before
        // setViewEvents attaches listeners to them and before the visibility helpers touch the
        // rows.
        View view = inflater.inflate(R.layout.fragment_product_preview, container, false);
        inflateViews(view);
        setViewEvents();
        setViewsVisibilityFirstTime();
        setConstraints();
        setMandatoryFields();



        // The tab strip exists only in the landscape layout, so its views are looked up and wired
        // only then.
        if(UiHelper.isOrientationLandscape(requireContext())){
            setTabListeners(view);
        }


        return view;
    }
    /**
     * Each tab calls toggleView with its own text, underline and wrapper first and the other two
     * tabs after, so exactly one wrapper is visible at a time. For example, tapping the pricing
     * tab shows pricingWrapper, paints tvPricing and its underline blue, and hides the general and
     * attributes wrappers.
     */
    private void setTabListeners(View view){
        generalTab = view.findViewById(R.id.generalTab);
        tvGeneral = view.findViewById(R.id.tvGeneral);
        btmGenView = view.findViewById(R.id.btmGenView);
        generalWrapper = view.findViewById(R.id.generalWrapper);
        LinearLayout attributesTab = view.findViewById(R.id.attributesTab);
        tvAttributes = view.findViewById(R.id.tvAttributes);
        btmAttrView = view.findViewById(R.id.btmAttrView);
        attributesWrapper = view.findViewById(R.id.attributesWrapper);
        LinearLayout pricingTab = view.findViewById(R.id.pricingTab);
        tvPricing = view.findViewById(R.id.tvPricing);
        btmPriceView = view.findViewById(R.id.btmPriceView);
        pricingWrapper = view.findViewById(R.id.pricingWrapper);
        generalTab.setOnClickListener((v -> toggleView(tvGeneral,btmGenView,generalWrapper,
                tvAttributes,btmAttrView,attributesWrapper,
                tvPricing,btmPriceView,pricingWrapper)));

        attributesTab.setOnClickListener((v -> toggleView(tvAttributes,btmAttrView,attributesWrapper,
                tvGeneral,btmGenView,generalWrapper,
                tvPricing,btmPriceView,pricingWrapper)));

        pricingTab.setOnClickListener((v -> toggleView(tvPricing,btmPriceView,pricingWrapper,
                tvGeneral,btmGenView,generalWrapper,
                tvAttributes,btmAttrView,attributesWrapper)));
    }
    /**
     * The first triple is the tab to show and the other two triples are hidden; the selected tab
     * gets blue text and a blue underline, the others dark text and a neutral underline.
     */
    private void toggleView(TextView toView,View toBtmView,LinearLayout toWrapper,
                            TextView hidView1,View hidBtmView1,LinearLayout hidWrapper1,
                            TextView hidView2,View hidBtmView2,LinearLayout hidWrapper2){
        toWrapper.setVisibility(View.VISIBLE);

        toView.setTextColor(ContextCompat.getColor(requireContext(),R.color.blue));
        toBtmView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.blue));

        hidView1.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_50));
        hidBtmView1.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.neutral_));

        hidView2.setTextColor(ContextCompat.getColor(requireContext(),R.color.dark_50));
        hidBtmView2.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.neutral_));

        hidWrapper1.setVisibility(View.GONE);
        hidWrapper2.setVisibility(View.GONE);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps the fragment from holding the old host after it is
        // gone.
        listener = null;
    }
    /**
     * Besides finding views, this resets the supplier counter to zero, builds the PricingInfo over
     * pricingWrapper, and sets the edit button's visibility; edit_ll has to be found before
     * setEditButtonVisible runs at the end.
     */
    private void inflateViews(View view){
        llDepartment            = view.findViewById(R.id.ll_product_department);
        frmImgFrequent          = view.findViewById(R.id.frm_img_frequent);
        llBrand                 = view.findViewById(R.id.ll_brand);
        llParentProduct         = view.findViewById(R.id.ll_parent_Product_code);
        llProductType           = view.findViewById(R.id.ll_product_type);
        llUnits                 = view.findViewById(R.id.ll_units);
        llProductCategory       = view.findViewById(R.id.ll_product_category);
        llSalesItem             = view.findViewById(R.id.ll_sales_item);
        llPurchaseItem          = view.findViewById(R.id.ll_purchase_allowed);
        llProductActive         = view.findViewById(R.id.ll_product_active);
        llProdDesc              = view.findViewById(R.id.ll_prod_desc);
        llHsnCode               = view.findViewById(R.id.ll_Hsn_code);
        llApplAllBranch         = view.findViewById(R.id.ll_appl_all_branch);
        llProcurementMethod     = view.findViewById(R.id.ll_procurement_method);
        llManageBy              = view.findViewById(R.id.ll_manage_by);
        spnCategory             = view.findViewById(R.id.spn_category);
        spnProdDiscount         = view.findViewById(R.id.spn_discount);
        spnUnit                 = view.findViewById(R.id.spn_unit);
        spnBrand                = view.findViewById(R.id.spn_brand);
        spnDepartment           = view.findViewById(R.id.spn_department);
        spnParentProductCode    = view.findViewById(R.id.spn_parent_product_code);
        spnProductType          = view.findViewById(R.id.spn_product_type);
        spnProcurementMethod    = view.findViewById(R.id.spn_procurement_method);
        spnManageBy             = view.findViewById(R.id.spn_manage_by);
        edtProductName          = view.findViewById(R.id.edt_product_name);
        edtProductCode          = view.findViewById(R.id.edt_product_code);
        edtHSNCode              = view.findViewById(R.id.edt_hsn_code);
        edtUnitPrice            = view.findViewById(R.id.edt_unit_price);
        edtDescription          = view.findViewById(R.id.edt_description);
        chkAllowNegative        = view.findViewById(R.id.chk_allow_negative);
        chkProductActive        = view.findViewById(R.id.chk_product_active);
        chkReturnAllowed        = view.findViewById(R.id.chk_return_allowed);
        chkApplAllBranch        = view.findViewById(R.id.chk_appl_all_branch);
        chkSalesItem            = view.findViewById(R.id.chk_sales_item);
        btnClearImage           = view.findViewById(R.id.btn_clear_image);
        frmImage                = view.findViewById(R.id.frm_image);
        imgProduct              = view.findViewById(R.id.img_product);
        btnScanProduct          = view.findViewById(R.id.btn_scan_product);
        chkPurchaseItem         = view.findViewById(R.id.chk_purchase_allowed);
        rlBarcodeScanner        = view.findViewById(R.id.rl_barcode_scan_wrapper);
        crdProductEdit          = view.findViewById(R.id.crd_productEdit);
        qrCodeReaderView        = view.findViewById(R.id.qr_code_reader_view);
        activity                = (ProductMasterActivity) getActivity();
        imgRedLine              = view.findViewById(R.id.img_qr_red_line);
        llAllowNegative         = view.findViewById(R.id.ll_allow_negative);
        llReturnAllowed         = view.findViewById(R.id.ll_return_allowed);
        txtCategory             = view.findViewById(R.id.txt_category);
        txtUnit                 = view.findViewById(R.id.txt_unit);
        txtProductType          = view.findViewById(R.id.txt_product_type);
        txtStockInHand          = view.findViewById(R.id.txt_stock_in_hand);
        txtSoldInDays           = view.findViewById(R.id.txt_sold_in_30_days);
        tv_General_Info         = view.findViewById(R.id.tv_General_Info);
        tv_Attributes_Info      = view.findViewById(R.id.tv_Attributes_Info);
        tv_Pricing_Info         = view.findViewById(R.id.tv_Pricing_Info);
        stockHeader             = view.findViewById(R.id.stockHeader);
        tvSupplierCount         = view.findViewById(R.id.tvSupplierCount);
        llSupplierView          = view.findViewById(R.id.llSupplierView);
        // Starts the counter at zero so it reads correctly before any product is bound.
        tvSupplierCount.setText(getString(R.string._suppliers_selected,0));

        pricingWrapper          = view.findViewById(R.id.pricingWrapper);
        // pricingWrapper is also looked up again in setTabListeners in landscape, but that returns
        // the same view, so this PricingInfo keeps working with the wrapper the tabs toggle.
        pricingInfo = new PricingInfo(activity, null, pricingWrapper, "yes", false);
        spnPriceList            = view.findViewById(R.id.spn_price_list);
        et_product_price        = view.findViewById(R.id.et_product_price);
        et_max_retail_price     = view.findViewById(R.id.et_max_retail_price);
        et_min_selling_price    = view.findViewById(R.id.et_min_selling_price);
        spnTaxGroup             = view.findViewById(R.id.spn_tax_group);
        chkTaxInclusive         = view.findViewById(R.id.chk_tax_inclusive);
        chkFixedPrice           = view.findViewById(R.id.chk_fixed_price);
        llTaxGroup              = view.findViewById(R.id.ll_tax_group);
        llDiscountId            = view.findViewById(R.id.ll_discount_id);
        spnVariantsList         = view.findViewById(R.id.spn_variants_list);
        llVariant               = view.findViewById(R.id.ll_varient);
        txt_price_list          = view.findViewById(R.id.txt_price_list);
        txt_product_variant     = view.findViewById(R.id.txt_product_varient);
        prodTabTitle            = view.findViewById(R.id.prodTitle);
        scrollView              = view.findViewById(R.id.scroll_view);
        edit_ll                 = view.findViewById(R.id.edit_ll);
        setEditButtonVisible();

    }

    /**
     * Only acts in landscape, where the edit button lives in this pane: it shows the button when
     * the user has the edit right on the products task and hides it otherwise. In portrait the
     * button keeps the visibility from the layout.
     */
    public void setEditButtonVisible() {
        if(UiHelper.isOrientationLandscape(requireActivity())){
            if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Products.name(), Enumerators.EventAction.Edit.getValue())) {
                edit_ll.setVisibility(View.VISIBLE);
            } else {
                edit_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null or blank names are ignored, so the previous title stays on screen in that case.
     */
    public void setProductTile(String name){
        if(prodTabTitle != null && name != null && !name.trim().isEmpty()){
            prodTabTitle.setText(name);
        }
    }

    /**
     * Applies the visibility rules that depend on the installation type; resetEntryForm calls it
     * again after making every row visible, so these hides always win over the reset. The
     * apply-to-all-branches row is hidden and unchecked in every setup.
     */
    private void setViewsVisibilityFirstTime() {
        llApplAllBranch.setVisibility(View.GONE);
        chkApplAllBranch.setChecked(false);

        if (!JustBillingApplication.getJbContext().isCloud()) {
            // Hide procurement method and manage-by outside the cloud setup.
            llProcurementMethod.setVisibility(View.GONE);
            llManageBy.setVisibility(View.GONE);

        } else {
            // In the cloud setup the purchase item option can't be changed.
            chkPurchaseItem.setEnabled(false);
            llApplAllBranch.setVisibility(View.GONE);
        }
        // The department row stays only for QSR, retail and distribution setups; all other setups
        // hide it.
        if (!(JustBillingApplication.getJbContext().isQSR() || JustBillingApplication.getJbContext().isRetail()
                || JustBillingApplication.getJbContext().isDistribution())) {
            llDepartment.setVisibility(View.GONE);
        }
    }
    /**
     * Fills every lookup spinner from its table with a filter where needed; resetEntryForm calls
     * it, so each reset rebinds the lists. The parent product list is filled by an asynchronous
     * task, so it may still be loading when this method returns.
     */
    private void bindSpinners(){
        new GetProductListTask(activity, null, activity.getProductCode(), spnParentProductCode, null, false).execute();
        // In QSR setups all categories are offered; otherwise categories whose code is 'MODIFIER'
        // are left out, with IFNULL letting categories without a code through.
        String condition = JustBillingApplication.getJbContext().isQSR() ? null : " IFNULL(CategoryCode,'') <> 'MODIFIER'";
        spnCategory.bindSpinner(activity, spnCategory, "INV_ProductCategories", "Category", "CategoryID", condition, INV_ProductCategory.class, true);
        spnUnit.bindSpinner(activity, spnUnit, "INV_MeasurementUnits", "Unit", "UnitCode", "Active = 'Y'", INV_MeasurementUnit.class, true);
        spnBrand.bindSpinner(activity, spnBrand, "INV_ProductBrands", "Brand", "BrandID", null, INV_ProductBrand.class, false);
        // The metric product type 'M' is offered only when the current product in the activity's
        // list already has the metric type, so a new or non-metric product cannot be switched to
        // metric here.
        boolean isFractionProduct = false;
        if (activity.getProductCode() != null && activity.getProductCode().length() > 0) {
            for (VU_INV_Product product : activity.getProductList()) {
                if (product.getProductCode().equals(activity.getProductCode())
                        && product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())) {
                    isFractionProduct = true;
                    break;
                }
            }
        }
        if (isFractionProduct) {
            spnProductType.bindSpinner(getActivity(), spnProductType, "INV_ProductTypes", "ProductType", "ProductTypeCode", "ProductTypeCode IN ('M','R','F','C','S','P')", INV_ProductType.class, true);
        } else {
            spnProductType.bindSpinner(activity, spnProductType, "INV_ProductTypes", "ProductType", "ProductTypeCode", "ProductTypeCode IN ('R','F','C','S','P')", INV_ProductType.class, true);
        }
        // Procurement method and manage-by exist only in the cloud setup; the two procurement
        // choices BUY and MAKE are built in memory from the enum, each using the enum name as both
        // display text and value.
        if (JustBillingApplication.getJbContext().isCloud()) {
            ArrayList<SpinnerData> procurementMethodList = new ArrayList<SpinnerData>();
            SpinnerData spinnerBuy = new SpinnerData();
            spinnerBuy.setDisplay(Enumerators.ProcurementMethod.BUY.name());
            spinnerBuy.setValue(Enumerators.ProcurementMethod.BUY.name());
            procurementMethodList.add(spinnerBuy);
            SpinnerData spinnerMake = new SpinnerData();
            spinnerMake.setDisplay(Enumerators.ProcurementMethod.MAKE.name());
            spinnerMake.setValue(Enumerators.ProcurementMethod.MAKE.name());
            procurementMethodList.add(spinnerMake);
            spnProcurementMethod.bindSpinner(activity, spnProcurementMethod, procurementMethodList, true, true);
            spnManageBy.bindSpinner(activity, spnManageBy, "INV_ProductManageBy", "ProductManageBy", "ProductManageByCode", null, INV_ProductManageBy.class, false);
        }
        spnProdDiscount.bindSpinner(activity, spnProdDiscount, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode = 'VOLUME' AND Active='Y'", SAL_DiscountRule.class, false);
        spnDepartment.bindSpinner(activity, spnDepartment, "COM_Departments", "Department", "DepartmentID", null, COM_Department.class, false);
        // When the business is not GST compliant, only tax groups without a TaxGroupCode are
        // offered; otherwise every tax group is listed.
        String condition1 = BL_SAL_Management.isGSTCompliant(getActivity(), null) ? null : "TaxGroupCode IS NULL";
        spnTaxGroup.bindSpinner(activity, spnTaxGroup, "COM_TaxGroups", "TaxGroupName", "TaxGroupID", condition1, COM_TaxGroup.class, false);

        // The variant row appears only for a matrix product, and its spinner lists just the
        // variants whose ProductCode equals the current code; without a product code the row is
        // hidden.
        boolean isMatrixProduct = (activity.getProductCode() != null) ? BL_INV_Management.isMatrixProduct(getActivity(), activity.getProductCode(), null) : false;
        if (isMatrixProduct) {
            llVariant.setVisibility(View.VISIBLE);
            spnVariantsList.bindSpinner(activity, spnVariantsList, "INV_ProductVariants", "Variant", "VariantCode", "ProductCode='"+ activity.getProductCode() +"'", INV_ProductVariant.class, true);
        } else {
            llVariant.setVisibility(View.GONE);
        }
    }
    /**
     * Wires all listeners once per view creation; several of them only disable controls and
     * nothing here enables them again, so enabling depends on setViewsEnabled or a fresh view.
     */
    private void setViewEvents() {
        chkProductActive.setOnCheckedChangeListener((compoundButton, b) -> { });
        btnClearImage.setOnClickListener(view -> { processDeleteProductImage(); });
        // Both the image and the scan button go through the camera permission check; the boolean
        // tells it whether the request is for barcode scanning (true) or for a product image
        // (false).
        imgProduct.setOnClickListener(view -> { PermissionHelper.checkForCameraPermissions(getActivity(),  false); });
        btnScanProduct.setOnClickListener(view -> { PermissionHelper.checkForCameraPermissions(getActivity(),  true); });
        spnProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();
                // Edit mode is left alone; only add and view modes react to product type changes.
                if ((activity.isAddMode() || activity.isViewMode())) {
                    // Type "F" hides the negative-stock and return rows and clears the return
                    // flag; any other type shows both rows again before the mode-specific handling
                    // below.
                    if(spinnerData != null && spinnerData.getValue().equals("F")) {
                        llAllowNegative.setVisibility(View.GONE);
                        llReturnAllowed.setVisibility(View.GONE);
                        chkReturnAllowed.setChecked(false);
                    } else {
                        llAllowNegative.setVisibility(View.VISIBLE);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        // A new product defaults to returns allowed.
                        if (activity.isAddMode()) {
                            chkReturnAllowed.setChecked(true);
                        } else if (activity.isViewMode()) {

                            // In view mode each row mirrors the loaded product: the flag is copied
                            // and the row is hidden when the flag is false, so a product that
                            // disallows returns shows no return row at all.
                            if (product != null && product.isReturnAllowed()) {
                                chkReturnAllowed.setChecked(true);
                                llReturnAllowed.setVisibility(View.VISIBLE);
                            } else {
                                chkReturnAllowed.setChecked(false);
                                llReturnAllowed.setVisibility(View.GONE);
                            }
                            //set value product negative stock allow
                            if (product != null && product.isAllowNegativeStock()) {
                                chkAllowNegative.setChecked(true);
                                llAllowNegative.setVisibility(View.VISIBLE);
                            } else {
                                chkAllowNegative.setChecked(false);
                                llAllowNegative.setVisibility(View.GONE);
                            }
                        }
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
                SpinnerData spinnerData = (SpinnerData) spnProcurementMethod.getSelectedItem();
                // Only the MAKE choice clears the purchase-item box; BUY, the placeholder entry or
                // no selection all tick it, so a made product is not a purchasable item by
                // default.
                chkPurchaseItem.setChecked(spinnerData == null || !spinnerData.getValue().equals("MAKE"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnManageBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData spinnerData = (SpinnerData) spnManageBy.getSelectedItem();
                // The combined test passes only for the "-1" placeholder entry; in that case the
                // negative-stock box takes the value stored on the current product from the
                // activity's list.
                if (!"B".equals(spinnerData.getValue()) && !"S".equals(spinnerData.getValue())
                        && "-1".equals(spinnerData.getValue())) {
                    VU_INV_Product selectedData = null;
                    for (VU_INV_Product vuProduct : activity.getProductList()) {
                        if (vuProduct.getProductCode().equals(activity.getProductCode())) {
                            selectedData = vuProduct;
                            break;
                        }
                    }
                    if (selectedData != null) {
                        chkAllowNegative.setChecked(selectedData.isAllowNegativeStock());
                    }
                }
                // After any manage-by selection the negative-stock box and the parent product
                // spinner are locked.
                chkAllowNegative.setEnabled(false);
                spnParentProductCode.setEnabled(false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData spinnerData = (SpinnerData) spnCategory.getSelectedItem();
                INV_ProductCategory productCategory = (INV_ProductCategory) spinnerData.getSourceObject();
                // Delivery-charge and packaging-charge categories lock manage-by and procurement
                // method; picking another category afterwards does not unlock them.
                if (productCategory.getCategoryCode() != null && (productCategory.getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue())
                        || productCategory.getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))) {
                    spnManageBy.setEnabled(false);
                    spnProcurementMethod.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnParentProductCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData spinnerData = (SpinnerData) spnParentProductCode.getSelectedItem();
                // Choosing a real parent (anything other than the "-1" placeholder) locks
                // manage-by, matching getFormValues, which clears manage-by whenever a parent is
                // set.
                if (spinnerData.getValue() != null && !"-1".equals(spinnerData.getValue())) {
                    spnManageBy.setEnabled(false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The camera is stopped before the code is copied, so a single read fills the product code
        // and hides the scanner through setBarCode.
        onBARCodeReadListener = barCode -> {
            qrCodeReaderView.stopCamera();
            setBarCode(barCode);
        };
        qrCodeReaderView.setOnBARCodeReadListener(onBARCodeReadListener);

        if (UiHelper.isOrientationLandscape(requireContext())) {
            // The edit button switches the activity into edit mode and then clears, refills and
            // scrolls up the entry fragment in that order, so the form shows the current product's
            // values starting from the top; an analytics event records the tap.
            edit_ll.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ((ProductMasterActivity) requireActivity()).setMode(Enumerators.ScreenMode.Edit);
                    ((ProductMasterActivity) requireActivity()).productEntryFragment.resetEntryForm();
                    ((ProductMasterActivity) requireActivity()).productEntryFragment.bindProduct();
                    ((ProductMasterActivity) requireActivity()).productEntryFragment.scrollViewUp();
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_edit),
                            Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue());
                }
            });
        }
        // Opens a bottom sheet listing each supplier's id and organization; the row is hidden in
        // bindProduct when there are no suppliers, and the check here covers a tap before any
        // bind.
        llSupplierView.setOnClickListener(view -> {
            if (supplierList != null && !supplierList.isEmpty()) {
                ArrayList<BottomSheetItem > items = new ArrayList<>();
                for(VU_INV_ProductPurchasing purchasing : supplierList){
                    items.add(new BottomSheetItem(purchasing.getSupplierID(),purchasing.getOrganization()));
                }
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getString(R.string.nav_menu_suppliers), items, null);
                bottomSheetDialog.show(activity.getSupportFragmentManager(), "BottomSheetDialog");
            }
        });
    }
    /**
     * Acts as delete when a picked temp image exists or the product already has a stored photo,
     * and as add otherwise by opening the image picker with request code 1.
     */
    private void processDeleteProductImage() {
        if (new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath).exists() || photoId > 0) {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.delete_expenses_image_confirm_message, 0,
                    (v, alertDialog) -> {
                        try {
                            // Deletion works on a fresh copy of the product: its photo id is kept
                            // aside, the product is saved with photo 0, and only if the save
                            // returns a product code is the old document deleted and the image
                            // reset to the camera icon. The activity rebinds its fragments whether
                            // or not the save succeeded.
                            INV_Product product = BL_INV_Management.getProduct("ProductCode", activity.getProductCode(), null);
                            int photoId = product.getPhoto();
                            product.setPhoto(0);
                            product.setImageModifiedFrom("A");
                            // The price list item saved with the product is built from the
                            // product's own default price, tax group and discount, not from the
                            // form fields.
                            INV_ProductPriceListItem priceListItem = getFormValues(product);
                            String productCode = BL_INV_Management.saveNewProduct(activity.isAddMode(), product, priceListItem, null, null);
                            if (!ValidationHelper.isNullOrEmpty(productCode)) {
                                BL_COM_Management.deleteDocument("DocumentID", String.valueOf(photoId), null);
                                FileHelper.clearTempImage();
                                imgProduct.setImageResource(R.drawable.camera);
                            }
                            activity.bindFragments();
                        } catch (Exception ex) {
                            // Any failure is only logged; the dialog is still dismissed below.
                            LogHelper.writeLog(ex, null);
                        }
                        alertDialog.dismiss();
                    }, (v, alertDialog) -> alertDialog.dismiss());
        } else {
            Intent selectImageIntent = ImageHelper.getPickImageIntent(getActivity());
            startActivityForResult(selectImageIntent, 1);
        }
    }
    /**
     * Returns the form to a blank new-product state: temp image removed, image name reset to
     * "temp.png", texts cleared, spinners back to their first entry and then rebound, flags
     * ticked, stock fields showing "n/a", and every optional row made visible before
     * setViewsVisibilityFirstTime hides the setup-specific ones again.
     */
    public void resetEntryForm() {
        FileHelper.clearTempImage();
        uploadedImageFilePath = "temp.png";
        imgProduct.setImageResource(R.drawable.camera);
        edtProductName.setText("");
        edtProductCode.setText("");
        edtHSNCode.setText("");

        // Selections go back to position zero before bindSpinners reloads the lists.
        spnCategory.setSelection(0);
        spnUnit.setSelection(0);
        spnBrand.setSelection(0);
        spnProductType.setSelection(0);
        spnProcurementMethod.setSelection(0);
        spnDepartment.setSelection(0);
        spnManageBy.setSelection(0);

        bindSpinners();

        edtDescription.setText("");
        chkAllowNegative.setChecked(true);
        chkProductActive.setChecked(true);
        chkReturnAllowed.setChecked(true);
        chkPurchaseItem.setChecked(true);
        chkSalesItem.setChecked(true);
        // This tick does not last: setViewsVisibilityFirstTime below unchecks
        // apply-to-all-branches and hides its row.
        chkApplAllBranch.setChecked(true);
        edtProductName.setError(null);
        edtProductCode.setError(null);
        txtStockInHand.setText("n/a");
        txtSoldInDays.setText("n/a");
        tvSupplierCount.setText(getString(R.string._suppliers_selected,0));
        edtProductCode.setVisibility(View.VISIBLE);
        llProdDesc.setVisibility(View.VISIBLE);
        llHsnCode.setVisibility(View.VISIBLE);
        et_product_price.setVisibility(View.VISIBLE);
        et_max_retail_price.setVisibility(View.VISIBLE);
        et_min_selling_price.setVisibility(View.VISIBLE);
        llDepartment.setVisibility(View.VISIBLE);
        llProcurementMethod.setVisibility(View.VISIBLE);
        llManageBy.setVisibility(View.VISIBLE);
        llBrand.setVisibility(View.VISIBLE);
        llParentProduct.setVisibility(View.VISIBLE);
        llProductType.setVisibility(View.VISIBLE);
        llUnits.setVisibility(View.VISIBLE);
        llProductCategory.setVisibility(View.VISIBLE);
        llProductActive.setVisibility(View.VISIBLE);
        llSalesItem.setVisibility(View.VISIBLE);
        llPurchaseItem.setVisibility(View.VISIBLE);
        llAllowNegative.setVisibility(View.VISIBLE);
        llReturnAllowed.setVisibility(View.VISIBLE);

        setViewsVisibilityFirstTime();

        // The pricing section is cleared last, after the main form.
        getPricingInfo().resetEntryForm();
    }
    /**
     * Loads the product for the activity's current code and fills every part of the pane. Nothing
     * changes when no product is found, so the previous values stay on screen. Pricing is filled
     * after the main fields, and the supplier list and frequent badge last.
     */
    public void bindProduct(){
        product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
        if (product == null){
            return;
        }
        // Products applicable to all branches, or created by "SYSTEM", are shown read-only by
        // disabling every editable control.
        if (product.getApplicableForAllBranch().equalsIgnoreCase("Y") || product.getCreatedBy().equals("SYSTEM")) {
            setViewsEnabled(false);
        }
        photoId = product.getPhoto();
        edtProductName.setText(product.getProduct());
        // Once a product has a code, the code field and the scan button are locked so the key
        // cannot be changed.
        if(!ValidationHelper.isNullOrEmpty(product.getProductCode())){
            edtProductCode.setEnabled(false);
            btnScanProduct.setEnabled(false);
        }
        // The price list spinner is filtered according to whether the product is a sales item, a
        // purchase item or both, and is rebound on each bind.
        String priceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(product.isSalesItem(), product.isPurchaseItem());
        spnPriceList.bindSpinner(activity, spnPriceList, "INV_ProductPriceLists", "PriceListName", "PriceListID", priceListCondition, INV_ProductPriceList.class, true);
        edtProductCode.setText(product.getProductCode());

        if(!ValidationHelper.isNullOrEmpty(product.getHSNCode())){
            edtHSNCode.setText(product.getHSNCode());
        }
        UiHelper.setFreqProductImage(frmImgFrequent, product.getProductCode());
        // The parent list leaves out active products that are this product itself or whose parent
        // is already this product. For product "P1", both "P1" and any child with
        // ParentProductCode "P1" are excluded. IFNULL keeps products with no parent in the list.
        String condition = " Active='Y' AND ProductCode <> '"+activity.getProductCode()+"'" +
                "AND IFNULL(ParentProductCode, '') <> '"+activity.getProductCode()+"'";
        new GetProductListTask(activity, null, activity.getProductCode(), spnParentProductCode, condition, false).execute();
        if (product.getCategoryID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnCategory, product.getCategoryID());
        }
        if (product.getDepartmentID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnDepartment, product.getDepartmentID());
        }
        if (product.getUnitCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnUnit, product.getUnitCode());
        }
        if (product.getBrandID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnBrand, product.getBrandID());
        } else {
            spnBrand.setSelection(0);
        }
        // Once a product type is set the type spinner is locked; a service item hides the
        // negative-stock box and the stock header, and every other type shows them.
        if (product.getProductTypeCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, product.getProductTypeCode());
            SpinnerData spinnerData = (SpinnerData) spnProductType.getSelectedItem();
            spnProductType.setEnabled(false);
            if (spinnerData != null && spinnerData.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())) {
                chkAllowNegative.setVisibility(View.GONE);
                stockHeader.setVisibility(View.GONE);
            } else {
                chkAllowNegative.setVisibility(View.VISIBLE);
                stockHeader.setVisibility(View.VISIBLE);
            }
        }
        if (product.getDefaultDiscountRuleID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProdDiscount, product.getDefaultDiscountRuleID());
        }
        // Metric products are re-selected and locked explicitly, since the metric entry is present
        // only when bindSpinners saw a metric product.
        if (product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, Enumerators.ProductTypeCode.MetricProducts.getValue());
            spnProductType.setEnabled(false);
        }
        // Mirrors the procurement listener here: MAKE unticks the purchase-item box and anything
        // else ticks it; the box is set again from the stored product below.
        if (product.getProcurementMethodCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProcurementMethod, product.getProcurementMethodCode());
            SpinnerData spinnerData = (SpinnerData) spnProcurementMethod.getSelectedItem();
            chkPurchaseItem.setChecked(spinnerData == null || !spinnerData.getValue().equals("MAKE"));
        }
        // The checked state chosen in this block is overwritten further down from the stored
        // product, so only the enabled or disabled state set here lasts.
        if (product.getProductManageByCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnManageBy, product.getProductManageByCode());
            SpinnerData spinnerData = (SpinnerData) spnManageBy.getSelectedItem();
            if (spinnerData != null && !"B".equals(spinnerData.getValue()) && !"S".equals(spinnerData.getValue())
                    && "-1".equals(spinnerData.getValue())) {
                chkAllowNegative.setChecked(true);
                chkAllowNegative.setEnabled(true);
            } else {
                chkAllowNegative.setChecked(false);
                chkAllowNegative.setEnabled(false);
            }
        }
        // The stored flags are the final values of the check boxes, whatever the spinner-driven
        // steps above set.
        edtDescription.setText(product.getDescription());
        chkAllowNegative.setChecked(product.isAllowNegativeStock());
        chkProductActive.setChecked(product.isActive());
        chkReturnAllowed.setChecked(product.isReturnAllowed());
        chkPurchaseItem.setChecked(product.isPurchaseItem());
        chkSalesItem.setChecked(product.isSalesItem());
        chkApplAllBranch.setChecked(product.getApplicableForAllBranch().equalsIgnoreCase("Y"));
        // In view mode, fields that are empty on the product are hidden, and each flag row is
        // shown only when its box is ticked, so the preview lists only what the product actually
        // has.
        if (activity.isViewMode()) {
            if (ValidationHelper.isNullOrEmpty(product.getDescription())) {
                llProdDesc.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(product.getProductCode())) {
                edtProductCode.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(product.getUnit())) {
                edtUnitPrice.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(product.getProduct())) {
                edtProductName.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(product.getHSNCode())) {
                llHsnCode.setVisibility(View.GONE);
            }
            if (ValidationHelper.isNullOrEmpty(product.getDepartmentID())) {
                llDepartment.setVisibility(View.GONE);
            }
            if (et_product_price == null) {
                et_product_price.setVisibility(View.GONE);
            }
            if (product.getProcurementMethodCode() == null) {
                llProcurementMethod.setVisibility(View.GONE);
            }
            if (product.getProductManageByCode() == null) {
                llManageBy.setVisibility(View.GONE);
            }
            if (product.getBrandID() == null){
                llBrand.setVisibility(View.GONE);
            }
            if (product.getParentProduct() == null){
                llParentProduct.setVisibility(View.GONE);
            }
            if (product.getProductType() == null){
                llProductType.setVisibility(View.GONE);
            }
            if (product.getUnit() == null){
                llUnits.setVisibility(View.GONE);
            }
            if (product.getCategoryID() == null){
                llProductCategory.setVisibility(View.GONE);
            }
            if (!chkSalesItem.isChecked()){
                llSalesItem.setVisibility(View.GONE);
            } else {
                llSalesItem.setVisibility(View.VISIBLE);
            }
            if (!chkPurchaseItem.isChecked()){
                llPurchaseItem.setVisibility(View.GONE);
            } else {
                llPurchaseItem.setVisibility(View.VISIBLE);
            }
            if (!chkReturnAllowed.isChecked()){
                llReturnAllowed.setVisibility(View.GONE);
            } else {
                llReturnAllowed.setVisibility(View.VISIBLE);
            }
            if (!chkAllowNegative.isChecked()){
                llAllowNegative.setVisibility(View.GONE);
            } else {
                llAllowNegative.setVisibility(View.VISIBLE);
            }
            if (!chkProductActive.isChecked()){
                llProductActive.setVisibility(View.GONE);
            } else {
                llProductActive.setVisibility(View.VISIBLE);
            }
        }

        // Starts from the camera icon and swaps in the stored photo only when the photo id is
        // above zero, a path is recorded and the file exists on disk; in that case the image frame
        // is hidden.
        imgProduct.setImageResource(R.drawable.camera);
        if (product.getPhoto() > 0 && !ValidationHelper.isNullOrEmpty(product.getPhotoPath())) {
            File imageFile = new File(product.getPhotoPath());
            if (imageFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                imgProduct.setImageBitmap(bmp);
                frmImage.setVisibility(View.GONE);
            }
        }
        // Stock in hand is the product's general balance plus the sum of its balances in each bin
        // location.
        String stockBalance = BL_INV_Management.getStockInHand(activity, product.getProductCode(), null, null, null);
        ArrayList<INV_ProductBinLocation> binLocations = DBOperations.getData(activity, "INV_ProductBinLocations", null, "ProductCode='" + product.getProductCode() + "'", null, null, INV_ProductBinLocation.class, null);
        BigDecimal binQty = BigDecimal.ZERO;
        if (binLocations != null && !binLocations.isEmpty()) {
            for (int index =0;index<binLocations.size();index++) {
                String bQty2 = BL_INV_Management.getStockInHand(activity, product.getProductCode(), binLocations.get(index).getBinLocationID(), null, null);
                BigDecimal qty = ValueFormatter.convertToBigDecimalScale2(bQty2);
                binQty = binQty.add(qty);
            }
        }
        // A null balance counts as zero.
        if (stockBalance == null) {
            stockBalance = "0";
        }

        // Fractional products keep the decimal sum, for example a balance "10.50" with bins of
        // 2.25 and 1.00 shows 13.75. Other products parse the balance as a whole number with
        // Integer.valueOf and show the integer part, so "12" with bins totalling 3 shows 15.
        if (product.isAllowFractionalQuantity()) {
            BigDecimal stockInHand = new BigDecimal(0);
            stockInHand = stockInHand.add(binQty);
            stockInHand = stockInHand.add(ValueFormatter.convertToBigDecimalScale2(stockBalance));
            txtStockInHand.setText("" + stockInHand);
        } else {
            BigDecimal stockInHand = new BigDecimal(0);
            stockInHand = stockInHand.add(binQty);
            stockInHand = stockInHand.add(new BigDecimal(Integer.valueOf(stockBalance)));
            txtStockInHand.setText("" +  stockInHand.intValue());
        }

        String txtDays = BL_INV_Management.getLast30DaysCount(activity, product.getProductCode());
        // Without a 30-day sales figure the field shows "n/a".
        if(txtDays == null){
            txtSoldInDays.setText("n/a");
        } else {
            txtSoldInDays.setText(txtDays);
        }
        // The pricing section is reset first, then given this product, its spinners bound, the
        // current values stored for later edit comparison, and the product's price lists shown.
        getPricingInfo().resetEntryForm();
        getPricingInfo().setPriceList(product);
        getPricingInfo().bindSpinners();
        getPricingInfo().getValuesndKeepInHashmapForEdit();
        getPricingInfo().bindProductPriceList();

        // In landscape, simulating a tap on the general tab makes every new bind open on the
        // general section.
        if (UiHelper.isOrientationLandscape(requireContext())) {
            if(generalTab != null) {
                generalTab.performClick();
            }
        }
        // Portrait shows the product name in the toolbar; landscape keeps the list title in the
        // toolbar and puts the name on this pane's own title.
        if (UiHelper.isOrientationPortrait(requireContext())) {
            activity.toolbar.setTitle(product.getProduct());
        } else{
            activity.toolbar.setTitle(R.string.prod_list);
            setProductTile(product.getProduct());
        }

        supplierList = BL_INV_Management.getSupplierCountByProduct(requireContext(),product.getProductCode());

        tvSupplierCount.setText(getString(R.string._suppliers_selected,supplierList.size()));
        // The supplier row is shown only when at least one supplier exists.
        llSupplierView.setVisibility(supplierList.isEmpty()?View.GONE:View.VISIBLE);
        this.topSaleProducts = getTopSaleProducts();
        // Each non-matching entry hides the badge until a matching code is found, which shows it
        // and stops the loop; with an empty or null list the badge keeps whatever
        // setFreqProductImage gave it above.
        if (topSaleProducts != null && !topSaleProducts.isEmpty()) {
            for (int index = 0; index < topSaleProducts.size(); index++) {
                if (topSaleProducts.get(index).getProductCode().equals(product.getProductCode())) {
                    frmImgFrequent.setVisibility(View.VISIBLE);
                    break;
                } else {
                    frmImgFrequent.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    public PricingInfo getPricingInfo(){
        return pricingInfo;
    }
    /**
     * Enables or disables all editable controls together; the tax-inclusive and fixed-price boxes
     * are disabled whatever mode is passed.
     */
    public void setViewsEnabled(boolean mode) {
        imgProduct.setEnabled(mode);
        edtProductName.setEnabled(mode);
        edtProductCode.setEnabled(mode);
        btnScanProduct.setEnabled(mode);
        edtHSNCode.setEnabled(mode);
        spnCategory.setEnabled(mode);
        spnParentProductCode.setEnabled(mode);
        spnDepartment.setEnabled(mode);
        spnUnit.setEnabled(mode);
        spnBrand.setEnabled(mode);
        spnProductType.setEnabled(mode);
        spnProcurementMethod.setEnabled(mode);
        spnManageBy.setEnabled(mode);
        chkAllowNegative.setEnabled(mode);
        chkProductActive.setEnabled(mode);
        chkReturnAllowed.setEnabled(mode);
        chkPurchaseItem.setEnabled(mode);
        chkSalesItem.setEnabled(mode);
        chkApplAllBranch.setEnabled(mode);
        edtDescription.setEnabled(mode);
        btnClearImage.setEnabled(mode);
        edtUnitPrice.setEnabled(mode);
        spnVariantsList.setEnabled(mode);
        et_product_price.setEnabled(mode);
        et_max_retail_price.setEnabled(mode);
        et_min_selling_price.setEnabled(mode);
        spnTaxGroup.setEnabled(mode);
        spnProdDiscount.setEnabled(mode);
        chkTaxInclusive.setEnabled(false);
        chkFixedPrice.setEnabled(false);
    }

    /**
     * isShown is true only when the scanner layout and all its ancestors are visible, so a hidden
     * parent also counts as not scanning.
     */
    public boolean isScanMode(){
        return rlBarcodeScanner.isShown();
    }

    /**
     * The scanner and the product edit card take turns: showing one always hides the other.
     */
    public void setScannerVisibility(boolean show){
        rlBarcodeScanner.setVisibility(show?View.VISIBLE:View.GONE);
        crdProductEdit.setVisibility(show?View.GONE:View.VISIBLE);
    }

    /**
     * An empty or null code clears the product code field rather than keeping the old one; the
     * scanner is closed in both cases.
     */
    public void setBarCode(String barCode){
        if(!ValidationHelper.isNullOrEmpty(barCode)) {
            edtProductCode.setText(barCode);
        } else {
            edtProductCode.setText("");
        }
        setScannerVisibility(false);
    }
    /**
     * Shows the scanner, calls surfaceChanged with zero sizes on the reader view, and starts the
     * red scan line moving from the top down to half the parent's height and back, one second per
     * pass, linearly and without end.
     */
    public void redirect() {
        setScannerVisibility(true);
        qrCodeReaderView.surfaceChanged(null, 0, 0, 0);
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE,0.0f, Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        imgRedLine.setAnimation(animation);
    }
    /**
     * Saves the picked bitmap as a full-quality PNG under uploadedImageFilePath in the compressor
     * temp directory, creating the directory and a .nomedia marker first, then compresses it once
     * the temp directory is in place and shows the bitmap. Screen orientation is unlocked in the
     * finally block even when the bitmap is null or writing fails.
     */
    public void onImageIntent(Bitmap bitmap, int resultCode) {
        try {
            if (bitmap != null) {
                try {
                    File file = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                    boolean success = true;
                    if (!file.isDirectory() && !file.exists()) {
                        success = file.mkdirs();
                    }
                    if (success) {
                        // The .nomedia marker keeps the temp folder's images from being indexed as
                        // media.
                        File nomedia = new File(String.valueOf(file + "/.nomedia"));
                        if (!nomedia.exists()) {
                            nomedia.createNewFile();
                        }
                        String tempFile = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
                        FileOutputStream fOut = new FileOutputStream(tempFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fOut);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                        // The temp directory is created if missing, and the image is compressed
                        // and shown only when the directory exists or was created.
                        file = new File(Constants.APP_TEMP_FILE_PATH);
                        if (file.isDirectory() || file.exists()) {
                            success = true;
                        } else {
                            success = file.mkdirs();
                        }
                        if (success) {
                            ImageHelper.compressImage(getActivity(), tempFile, false);
                            imgProduct.setImageBitmap(bitmap);
                            frmImage.setVisibility(View.GONE);
                        }
                    }
                } catch (IOException ex) {
                    LogHelper.writeLog(ex, null);
                }
            }
        } finally {
            UiHelper.unlockScreenOrientation(getActivity());
        }
    }
    /**
     * Full path of the picked image, built from the same name onImageIntent and validateForm use.
     */
    public String getImagePath() {
        return Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath;
    }

    /**
     * Checks run in order and stop at the first failure, so only one field carries an error at a
     * time: image size, name, code, code characters, code uniqueness in add mode, then product
     * type, category and unit.
     */
    public boolean validateForm(){
        boolean result = true;
        // With matches() the whole code must consist of letters, digits, backslash, slash,
        // underscore or hyphen; "AB-12/x" passes while "AB 12" fails because of the space.
        Pattern codePattern = Pattern.compile("[\\\\/0-9A-Za-z_-]*$");
        if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
            File uploadedImageFile = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
            if (uploadedImageFile.exists()) {
                // The limit is 1 * 1024 * 1024 = 1,048,576 bytes and a file of exactly that size
                // already fails; the check is skipped when no picked image file exists.
                if (uploadedImageFile.length() >= (1 * 1024 * 1024)) { // 1 MB size limit
                    UiHelper.showSnackBarMessage(imgProduct, getString(R.string.document_size_limitation), -1, Enumerators.MessageType.Warning);
                    result = false;
                }
            }
        }
        if (result && ValidationHelper.isNullOrEmpty(edtProductName.getText().toString())) {
            edtProductName.setError(getString(R.string.mandatory_product_name));
            edtProductName.requestFocus();
            result = false;
        }
        if (result && ValidationHelper.isNullOrEmpty(edtProductCode.getText().toString())) {
            edtProductCode.setError(getString(R.string.mandatory_product_code));
            edtProductCode.requestFocus();
            result = false;
        }
        if (result && !codePattern.matcher(edtProductCode.getText().toString()).matches()) {
            edtProductCode.setError(getString(R.string.invalid_product_code));
            edtProductCode.requestFocus();
            result = false;
        }
        // Duplicate codes are checked only when adding, using the trimmed code; in edit mode the
        // code field is locked by bindProduct.
        if (result && activity.isAddMode()) {
            ArrayList<INV_Product> products = BL_INV_Management.getProducts("ProductCode = '" + edtProductCode.getText().toString().trim() + "'", null);
            if (products != null && !products.isEmpty()) {
                edtProductCode.setError(getResources().getString(R.string.msg_product_exists));
                edtProductCode.requestFocus();
                result = false;
            }
        }
        result = contiValidForm(result);
        return result;
    }

    /**
     * Continues the chain with the required spinners: no selection or the "-1" placeholder counts
     * as missing, and the error is shown on the spinner's selected text view.
     */
    private boolean contiValidForm(boolean result){
        SpinnerData productType = (SpinnerData) spnProductType.getSelectedItem();
        if (result && (productType == null || productType.getValue().equals("-1"))) {
            ((TextView)spnProductType.getSelectedView()).setError(getResources().getString(R.string.mandatory_product_type));
            spnProductType.requestFocus();
            result = false;
        }
        SpinnerData category =  (SpinnerData) spnCategory.getSelectedItem();
        if (result && (category == null || category.getValue().equals("-1"))) {
            ((TextView)spnCategory.getSelectedView()).setError(getString(R.string.mandatory_product_category));
            spnCategory.requestFocus();
            result = false;
        }
        SpinnerData unit = (SpinnerData) spnUnit.getSelectedItem();
        if (result && (unit == null || unit.getValue().equals("-1"))) {
            ((TextView)spnUnit.getSelectedView()).setError(getString(R.string.mandatory_product_unit));
            spnUnit.requestFocus();
            result = false;
        }
        return result;
    }
    /**
     * Builds the product to save from the form: in edit mode it starts from the stored product so
     * columns the form does not show are kept, otherwise from a new product with valuation "STD"
     * and an empty contra code.
     */
    public INV_Product getFormValues(){
        String productName = edtProductName.getText().toString().trim();
        String productCode = edtProductCode.getText().toString().trim();
        String hsnCode = edtHSNCode.getText().toString().trim();
        SpinnerData selectedData = (SpinnerData) spnCategory.getSelectedItem();
        SpinnerData prodDiscountSpinner = (SpinnerData) spnProdDiscount.getSelectedItem();
        SpinnerData unit = (SpinnerData) spnUnit.getSelectedItem();
        SpinnerData brand = (SpinnerData) spnBrand.getSelectedItem();
        SpinnerData productType = (SpinnerData) spnProductType.getSelectedItem();
        SpinnerData procurementMethod = (SpinnerData) spnProcurementMethod.getSelectedItem();
        SpinnerData manageBy = (SpinnerData) spnManageBy.getSelectedItem();
        SpinnerData parentProduct = (SpinnerData) spnParentProductCode.getSelectedItem();
        boolean allowNegStock  = chkAllowNegative.isChecked();
        boolean prodActive = chkProductActive.isChecked();
        boolean prodReturn = chkReturnAllowed.isChecked();
        boolean prodPurchase = chkPurchaseItem .isChecked();
        boolean chkSales = chkSalesItem.isChecked();
        boolean applAllBranch = chkApplAllBranch.isChecked();
        String description = edtDescription.getText().toString();
        SpinnerData department = (SpinnerData) spnDepartment.getSelectedItem();
        // department is read without a null check, so the department spinner must always have an
        // item selected.
        String departmentID = department.getValue();
        INV_Product product = null;
        if (activity.isEditMode()) {
            product = BL_INV_Management.getProduct("ProductCode", activity.getProductCode(), null);
            product.setValuationMethodCode(product.getValuationMethodCode());
            product.setContraProductCode(product.getContraProductCode());
        }
        if (product == null) {
            product = new INV_Product();
            product.setValuationMethodCode("STD");
            product.setContraProductCode("");
        }
        product.setProduct(productName);
        // In distribution setups a new product's code gets the branch code and an underscore in
        // front unless the code already contains the branch code anywhere: branch "BR1" turns
        // "P100" into "BR1_P100" but leaves "BR1X". When editing in distribution, the stored code
        // is kept and the field is ignored.
        if(JustBillingApplication.getJbContext().isDistribution()) {
            if(!activity.isEditMode()) {
                if(!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCode()) && !productCode.contains(JustBillingApplication.getJbContext().getBranchCode())) {
                    productCode = JustBillingApplication.getJbContext().getBranchCode()+"_"+productCode;
                }
                product.setProductCode(productCode);
            }
        } else {
            product.setProductCode(productCode);
        }
        product.setHSNCode(hsnCode);
        product.setCategoryID(selectedData.getValue());
        product.setUnitCode(unit.getValue());
        if(brand != null){
            product.setBrandID(brand.getValue());
        } else {
            product.setBrandID(null);
        }
        product.setProductTypeCode(productType.getValue());
        if(procurementMethod != null) {
            product.setProcurementMethodCode(procurementMethod.getValue());
        }
        product.setAllowNegativeStock(allowNegStock);
        product.setActive(prodActive);
        product.setReturnAllowed(prodReturn);
        product.setPurchaseItem(prodPurchase);
        product.setSalesItem(chkSales);
        if (applAllBranch) {
            product.setApplicableForAllBranch("Y");
        } else {
            product.setApplicableForAllBranch("N");
        }
        product.setDescription(description);
        if (!ValidationHelper.isNullOrEmpty(departmentID)) {
            product.setDepartmentID(departmentID);
        } else {
            product.setDepartmentID(null);
        }
        // An empty value or the "-1" placeholder in the discount spinner saves no default discount
        // rule.
        if(!ValidationHelper.isNullOrEmpty(prodDiscountSpinner.getValue()) && !"-1".equals(prodDiscountSpinner.getValue())) {
            product.setDefaultDiscountRuleID(prodDiscountSpinner.getValue());
        } else {
            product.setDefaultDiscountRuleID(null);
        }
        if (manageBy != null && !"-1".equals(manageBy.getValue())) {
            product.setProductManageByCode(manageBy.getValue());
        } else {
            product.setProductManageByCode(null);
        }
        // A chosen parent also clears manage-by, so a child product never carries its own
        // manage-by code.
        product.setParentProductCode(null);
        if (parentProduct != null && !"-1".equals(parentProduct.getValue())) {
            product.setParentProductCode(parentProduct.getValue());
            product.setProductManageByCode(null);
        } else {
            product.setParentProductCode(null);
        }
        product.setMyBranchProduct(true);
        product.setModifiedFrom("A");
        return product;
    }

    /**
     * Builds a default price list item from the product itself: its default price serves as both
     * unit price and maximum retail price, it takes the product's tax group and discount rule, and
     * tax-inclusive and fixed-price are off.
     */
    public INV_ProductPriceListItem getFormValues(INV_Product product){
        INV_ProductPriceListItem priceListItem = new INV_ProductPriceListItem();
        priceListItem.setProductCode(product.getProductCode());
        priceListItem.setUnitPrice(product.getDefaultPrice());
        priceListItem.setMaxRetailPrice(product.getDefaultPrice());
        priceListItem.setTaxGroupID(product.getTaxGroupID());
        priceListItem.setDiscountRuleID(product.getDefaultDiscountRuleID());
        priceListItem.setTaxInclusive(false);
        priceListItem.setFixedPrice(false);

        return priceListItem;
    }

    public boolean isActiveProduct(){
        return chkProductActive.isChecked();
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    interface OnFragmentInteractionListener {
        void onProductActiveCheck(boolean isChecked);

        void hideMenu(boolean visibility);
    }

    /**
     * Portrait only: makes the scroll view focusable, takes focus before its children and jumps to
     * the top, so the form opens at its first field.
     */
    public void scrollViewUp() {
        if (UiHelper.isOrientationPortrait(requireContext())) {
            scrollView.setFocusableInTouchMode(true);
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            scrollView.requestFocus(View.FOCUS_UP);
            scrollView.scrollTo(0, 0);
            imgProduct.setFocusable(true);
        }
    }
    /**
     * Purchase-invoice mode uses the top purchase list and every other billing mode the top sale
     * list; the ...LimitFour query runs on tablets and ...LimitTwo otherwise. The result is also
     * kept in the topSaleProducts field.
     */
    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts() {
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
    /**
     * Hides or shows the whole detail scroll area.
     */
    public void isShowDetail(boolean show){
        scrollView.setVisibility(show?View.VISIBLE:View.GONE);
    }
    /**
     * Reloads the current product and selects its parent in the parent spinner; when the product
     * or its parent is missing, the spinner is left as it was.
     */
    public void updateDataToParentProduct(){
        VU_INV_Product product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
        if (product != null) {
            if (product.getParentProductCode() != null) {
                EffiaSpinner.setSpinnerValue(activity, spnParentProductCode, product.getParentProductCode());
            }
        }
    }
    private void setConstraints(){

    }
    private void setMandatoryFields(){

    }


}
