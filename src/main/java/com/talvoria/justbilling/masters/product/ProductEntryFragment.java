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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * DataTransferInterface brings onSetValues, through which a modifier selection replaces
 * allModifiersList; the modifier button handler passes this fragment to
 * ModifierAddOnDialogFragment.
 */
public class ProductEntryFragment extends Fragment implements DataTransferInterface {

    ImageView btnClearImage ;
    FrameLayout frmBtnClearImage ;
    FrameLayout frmImgFrequent ;
    FrameLayout frmImage ;
    ImageView imgRedLine;
    /**
     * Every custom spinner holds SpinnerData items, and validation and getFormValues treat the
     * value "-1" as nothing chosen.
     */
    EffiaCustomSpinner spnCategory ;
    EffiaCustomSpinner spnProdDiscount ;
    EffiaCustomSpinner spnUnit ;
    EffiaCustomSpinner spnBrand ;
    EffiaCustomSpinner spnProductType ;
    EffiaCustomSpinner spnProcurementMethod ;
    EffiaCustomSpinner spnManageBy ;
    EffiaCustomSpinner spnParentProductCode ;
    EffiaCustomSpinner spnDepartment ;

    ImageView imgProduct ;
    ScrollView scrollView ;
    /**
     * These checkboxes are public; getFormValues copies their checked state into the matching
     * INV_Product fields.
     */
    public CheckBox chkReturnAllowed ;
    public CheckBox chkAllowNegative ;
    public  CheckBox chkProductActive ;
    public  CheckBox chkSalesItem ;
    public CheckBox chkApplAllBranch ;
    public CheckBox chkPurchaseItem ;

    /**
     * rlBarcodeScanner and crdProductEdit are shown one at a time by setScannerVisibility, so the
     * camera view replaces the form while scanning; isScanMode reports which one is showing.
     */
    RelativeLayout rlBarcodeScanner ;
    FrameLayout crdProductEdit ;
    QRCodeReaderView qrCodeReaderView ;
    /**
     * Assigned in setViewEvents; it stops the camera and passes the read text to setBarCode.
     */
    QRCodeReaderView.OnBARCodeReadListener onBARCodeReadListener ;

    EffiaEditText edtProductName ;
    EffiaEditText edtProductCode ;
    EffiaEditText edtHSNCode ;
    EffiaEditText edtUnitPrice ;
    EffiaEditText edtDescription ;

    TextView txtCategory ;
    TextView txtUnit ;
    TextView txtProductType ;
    TextView txtSoldInDays ;
    TextView txtStockInHand ;


    LinearLayout llDepartment ;
    LinearLayout llAllowNegative ;
    LinearLayout llReturnAllowed ;
    LinearLayout llApplAllBranch ;
    LinearLayout llManageBy ;


    /**
     * Set in onAttach and again in inflateViews from getActivity. The add/edit mode, the current
     * product code, the product list, the toolbar and the menu all come from it.
     */
    ProductMasterActivity activity ;
    private TextView prodTabTitle ;

    AppCompatImageButton btnScanProduct ;

    private LinearLayout llHeader;
    /**
     * ll_General_info, ll_Attributes_info and ll_Pricing_info are the clickable tab headers;
     * llTabGeneral, llTabAttributes and llTabPricing are the panes they switch between.
     */
    LinearLayout ll_General_info,ll_Attributes_info,ll_Pricing_info, llDiscountId,llTaxGroup,llVariant,llTabGeneral,llTabAttributes,llTabPricing,llProcurementMethod,llpurchaseallowed;
    TextView txt_price_list ;
    EffiaCustomSpinner spnPriceList;
    EffiaEditText et_product_price;
    EffiaEditText et_max_retail_price;
    EffiaEditText et_min_selling_price;
    CheckBox chkTaxInclusive;
    CheckBox chkFixedPrice;
    TextView tv_General_Info,tv_Attributes_Info,tv_Pricing_Info;
    /**
     * Table and column names passed to bindSpinner each time the price list spinner is rebound
     * with a new condition.
     */
    static final String INV_ProductPriceLists ="INV_ProductPriceLists";
    static final String PriceListName ="PriceListName";
    static final String PriceListID ="PriceListID";
    EffiaCustomSpinner spnTaxGroup;
    /**
     * Underline bars under the tab headers; the selected tab's bar and title turn blue and the
     * others turn neutral.
     */
    View view_General_Info,view_Attributes_Info,view_Pricing_Info;
    EffiaCustomSpinner spnVariantsList;
    TextView txt_product_variant;
    /**
     * Header for the stock figures; it is hidden together with the negative-stock and return rows
     * for service item products.
     */
    private LinearLayout stockHeader;
    /**
     * Owns the pricing tab. It is created in inflateViews and reached through getPricingInfo,
     * which returns null until onCreateView has run.
     */
    private PricingInfo pricingInfo;
    /**
     * Modifier products offered in the QSR modifier dialog. getAllModifiersList and onSetValues
     * replace it, getListWithSelectedTag flags its entries in place, and showModifierButton reads
     * it, hiding the button while it is empty.
     */
    ArrayList<INV_ProductModifiers_Master> allModifiersList = new ArrayList<>();
    Button btn_modifiers;


    /**
     * Both casts sit in one try block, so a host that is not a ProductMasterActivity and a context
     * that lacks OnFragmentInteractionListener both end in the same ClassCastException, whose
     * message names the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (ProductMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (Exception ex) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters because inflateViews fills every field the later steps
        // dereference. Spinners are not bound here; bindSpinners is called from resetEntryForm.
        View root = inflater.inflate(R.layout.fragment_product_entry_new, container, false);

        inflateViews(root);
        setViewEvents();
        setViewsVisibilityFirstTime();
        setConstraints();
        setMandatoryFields();

        return root;
    }

    @Override
    public void onDetach() {
        // The listener reference is dropped so the fragment keeps nothing of the detached host.
        super.onDetach();
        listener = null;
    }

    /**
     * Besides looking up every view, this installs the purchase and sales checkbox listeners and
     * builds the PricingInfo helper, so it has to run before any other setup step.
     */
    private void inflateViews(View root) {
        llDepartment = root.findViewById(R.id.ll_product_department);
        llApplAllBranch = root.findViewById(R.id.ll_appl_all_branch);
        llProcurementMethod = root.findViewById(R.id.ll_procurement_method);
        llManageBy = root.findViewById(R.id.ll_manage_by);
        spnCategory = root.findViewById(R.id.spn_category);
        spnProdDiscount = root.findViewById(R.id.spn_discount);
        spnUnit = root.findViewById(R.id.spn_unit);
        spnBrand = root.findViewById(R.id.spn_brand);
        spnDepartment = root.findViewById(R.id.spn_department);
        spnParentProductCode = root.findViewById(R.id.spn_parent_product_code);
        spnProductType = root.findViewById(R.id.spn_product_type);
        spnProcurementMethod = root.findViewById(R.id.spn_procurement_method);
        spnManageBy = root.findViewById(R.id.spn_manage_by);
        edtProductName = root.findViewById(R.id.edt_product_name);
        edtProductCode = root.findViewById(R.id.edt_product_code);
        edtHSNCode = root.findViewById(R.id.edt_hsn_code);
        edtUnitPrice = root.findViewById(R.id.edt_unit_price);
        edtDescription = root.findViewById(R.id.edt_description);

        chkAllowNegative = root.findViewById(R.id.chk_allow_negative);
        chkProductActive = root.findViewById(R.id.chk_product_active);
        chkReturnAllowed = root.findViewById(R.id.chk_return_allowed);
        chkApplAllBranch = root.findViewById(R.id.chk_appl_all_branch);
        chkSalesItem = root.findViewById(R.id.chk_sales_item);
        btnClearImage = root.findViewById(R.id.btn_clear_image) ;
        frmBtnClearImage = root.findViewById(R.id.frm_btn_clear_image) ;
        frmImgFrequent = root.findViewById(R.id.frm_img_frequent) ;
        frmImage = root.findViewById(R.id.frm_image) ;
        imgProduct = root.findViewById(R.id.img_product);

        btnScanProduct = root.findViewById(R.id.btn_scan_product);
        chkPurchaseItem = root.findViewById(R.id.chk_purchase_allowed);

        rlBarcodeScanner = root.findViewById(R.id.rl_barcode_scan_wrapper);
        crdProductEdit = root.findViewById(R.id.crd_productEdit);
        qrCodeReaderView  = root.findViewById(R.id.qr_code_reader_view);

        activity = (ProductMasterActivity) getActivity();
        imgRedLine = root.findViewById(R.id.img_qr_red_line);

        llAllowNegative = root.findViewById(R.id.ll_allow_negative);
        llReturnAllowed = root.findViewById(R.id.ll_return_allowed);
        txtCategory = root.findViewById(R.id.txt_category);
        txtUnit = root.findViewById(R.id.txt_unit);
        txtProductType = root.findViewById(R.id.txt_product_type);
        txtStockInHand = root.findViewById(R.id.txt_stock_in_hand);
        txtSoldInDays = root.findViewById(R.id.txt_sold_in_30_days);

        tv_General_Info=root.findViewById(R.id.tv_General_Info);
        tv_Attributes_Info=root.findViewById(R.id.tv_Attributes_Info);
        tv_Pricing_Info=root.findViewById(R.id.tv_Pricing_Info);
        view_General_Info=root.findViewById(R.id.view_General_Info);
        view_Attributes_Info=root.findViewById(R.id.view_Attributes_Info);
        view_Pricing_Info=root.findViewById(R.id.view_Pricing_Info);


        ll_General_info=root.findViewById(R.id.ll_General_info);
        llTabGeneral=root.findViewById(R.id.llTabGeneral);

        ll_Attributes_info=root.findViewById(R.id.ll_Attributes_info);
        llTabAttributes=root.findViewById(R.id.llTabAttributes);

        ll_Pricing_info=root.findViewById(R.id.ll_Pricing_info);
        llTabPricing=root.findViewById(R.id.llTabPricing);

        llpurchaseallowed=root.findViewById(R.id.ll_purchase_allowed);
        // Must come after activity is assigned above, because the activity is handed to
        // PricingInfo along with llTabPricing as the pane it works in.
        pricingInfo=new PricingInfo( activity,null,llTabPricing,"no",false);
        spnPriceList = root.findViewById(R.id.spn_price_list);
        et_product_price = root.findViewById(R.id.et_product_price);
        et_max_retail_price = root.findViewById(R.id.et_max_retail_price);
        et_min_selling_price = root.findViewById(R.id.et_min_selling_price);
        btn_modifiers = root.findViewById(R.id.btn_modifiers);
        spnTaxGroup = root.findViewById(R.id.spn_tax_group);
        chkTaxInclusive = root.findViewById(R.id.chk_tax_inclusive);
        chkFixedPrice=root.findViewById(R.id.chk_fixed_price);
        llTaxGroup=root.findViewById(R.id.ll_tax_group);
        llDiscountId=root.findViewById(R.id.ll_discount_id);
        spnVariantsList=root.findViewById(R.id.spn_variants_list);
        llVariant=root.findViewById(R.id.ll_varient);

        txt_price_list=root.findViewById(R.id.txt_price_list);
        txt_product_variant=root.findViewById(R.id.txt_product_varient);

        prodTabTitle=root.findViewById(R.id.prodTitle);
        scrollView = root.findViewById(R.id.scroll_view) ;
        stockHeader=root.findViewById(R.id.stockHeader);

       llHeader=root.findViewById(R.id.llHeader);




        // Starts the form scrolled to the top; the same pair of calls is repeated in
        // resetEntryForm, setViewsEnabled and scrollViewUp.
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);

        // Both checkboxes are read instead of the callback's isChecked, so PricingInfo always gets
        // the current purchase and sales pair. Programmatic setChecked calls also land here when
        // they change the state, as in the procurement listener and resetEntryForm.
        chkPurchaseItem.setOnCheckedChangeListener((buttonView, isChecked) -> {

            getPricingInfo().setPriceList(chkPurchaseItem.isChecked(),chkSalesItem.isChecked());
        });

        // Besides rebinding price lists, a sales toggle re-evaluates the modifier button and the
        // stock rows for the product type that is currently selected.
        chkSalesItem.setOnCheckedChangeListener((buttonView, isChecked) -> {

            showModifierButton();
            getPricingInfo().setPriceList(chkPurchaseItem.isChecked(),chkSalesItem.isChecked());

            SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();
            // For a service item the price list spinner is rebound with the condition built from
            // the flags (true, false), the return, purchase, negative-stock rows and stock header
            // are hidden, and both flags are unticked. The other branch re-shows the return and
            // negative-stock rows and the header, and leaves the purchase-allowed row as it is.
            if(selectedProductType !=null && selectedProductType.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){

                String purchaseListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true,false);
                spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, purchaseListCondition, INV_ProductPriceList.class, true);
                llReturnAllowed.setVisibility(View.GONE);
                llpurchaseallowed.setVisibility(View.GONE);
                llAllowNegative.setVisibility(View.GONE);
                chkAllowNegative.setVisibility(View.GONE);
                stockHeader.setVisibility(View.GONE);
                chkAllowNegative.setChecked(false);
                chkReturnAllowed.setChecked(false);
            }
            else{
                llReturnAllowed.setVisibility(View.VISIBLE);
                llAllowNegative.setVisibility(View.VISIBLE);
                chkAllowNegative.setVisibility(View.VISIBLE);
                stockHeader.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * A null or blank title is ignored, so the previous title stays on screen; a null prodTabTitle
     * is skipped as well.
     */
    public void setProductTile(String productTile){
        if(prodTabTitle != null && productTile != null && !productTile.trim().isEmpty()){
            prodTabTitle.setText(productTile);
        }
    }

    /**
     * Each field's maximum length is set through ViewHelper from the INV_Products column named
     * beside it.
     */
    private void setConstraints() {
        ViewHelper.setMaxLength(getActivity(), edtProductCode, "INV_Products", "ProductCode");
        ViewHelper.setMaxLength(getActivity(), edtProductName, "INV_Products", "Product");
        ViewHelper.setMaxLength(getActivity(), edtDescription, "INV_Products", "Description");
        ViewHelper.setMaxLength(getActivity(), edtUnitPrice, "INV_Products", "DefaultPrice");
    }

    /**
     * Name and code are marked mandatory, as are the labels of the category, unit and product type
     * spinners, matching the checks in validateForm; HSN code and description keep the default
     * colour.
     */
    private void setMandatoryFields() {
        EffiaEditText[] mandatoryFields = {edtProductName, edtProductCode};
        ViewHelper.setMandatoryColor(mandatoryFields);

        TextView[] mandatorySpinnerFields = {txtCategory, txtUnit, txtProductType};
        ViewHelper.setMandatoryColor(activity,mandatorySpinnerFields);

        EffiaEditText[] defaultFields = {edtHSNCode, edtDescription};
        ViewHelper.setDefaultColor(defaultFields);
    }

    /**
     * Resets which optional rows show. Apply-to-all-branches is hidden and unticked in every case.
     * Outside cloud mode the procurement and manage-by rows are hidden; in cloud mode the purchase
     * checkbox is disabled, which leaves the procurement method listener to tick or untick it.
     */
    private void setViewsVisibilityFirstTime() {
        llApplAllBranch.setVisibility(View.GONE);
        chkApplAllBranch.setChecked(false);

        llProcurementMethod.setVisibility(View.VISIBLE);
        if (!JustBillingApplication.getJbContext().isCloud()) {
            llProcurementMethod.setVisibility(View.GONE);
            llManageBy.setVisibility(View.GONE);
        } else {
            chkPurchaseItem.setEnabled(false);
            llApplAllBranch.setVisibility(View.GONE);
        }
        // Department is hidden unless the context is QSR, retail or distribution; otherwise its
        // visibility is left as the layout has it.
        if (!JustBillingApplication.getJbContext().isQSR() && !JustBillingApplication.getJbContext().isRetail() && !JustBillingApplication.getJbContext().isDistribution()) {
            llDepartment.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds every lookup spinner of the general tab from the database. isBarcode ends true only
     * when the activity's current product code is found in its product list with the
     * MetricProducts type code, and then 'M' joins the allowed product type codes. Example:
     * editing a product listed with that type shows six types, while a blank product code skips
     * the loop and shows five.
     */
    private void bindSpinners() {
        boolean isBarcode=false;

        // The parent product spinner is filled by an asynchronous task with no extra condition
        // here; bindProduct runs the task again with a condition that excludes the product itself
        // and its children.
        new GetProductListTask(activity, null, activity.getProductCode(), spnParentProductCode, null,false)
                .execute();

        // The MODIFIER category is left out of the category list in every mode except QSR, where
        // the null condition lists all categories.
        String conditionCategory = " IFNULL(CategoryCode,'') <> 'MODIFIER'";
        if(JustBillingApplication.getJbContext().isQSR()){
            conditionCategory=null;
        }

        spnCategory.bindSpinner(activity, spnCategory, "INV_ProductCategories", "Category", "CategoryID", conditionCategory, INV_ProductCategory.class, true);
        spnUnit.bindSpinner(activity, spnUnit, "INV_MeasurementUnits", "Unit", "UnitCode", "Active = 'Y'", INV_MeasurementUnit.class, true);
        spnBrand.bindSpinner(activity, spnBrand, "INV_ProductBrands", "Brand", "BrandID", null, INV_ProductBrand.class, false);
        if(activity.getProductCode() != null && activity.getProductCode().length() >0) {
            for (VU_INV_Product vu_inv_product : activity.getProductList()) {
                if (vu_inv_product.getProductCode().equals(activity.getProductCode())) {
                    if (vu_inv_product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())) {
                        isBarcode=true;
                        break;
                    }
                }
            }
        }
        if(isBarcode)
            spnProductType.bindSpinner(getActivity(), spnProductType, "INV_ProductTypes", "ProductType", "ProductTypeCode", "ProductTypeCode IN ('M','R','F','C','S','P')", INV_ProductType.class, true);
        else
            spnProductType.bindSpinner(activity, spnProductType, "INV_ProductTypes", "ProductType", "ProductTypeCode", "ProductTypeCode IN ('R','F','C','S','P')", INV_ProductType.class, true);

        // Procurement method and manage-by are bound only in cloud mode, matching the rows that
        // setViewsVisibilityFirstTime hides elsewhere. Each method uses its enum name as both
        // display and value, which is why the listeners compare against the literal "MAKE".
        if (JustBillingApplication.getJbContext().isCloud()) {
            ArrayList<SpinnerData> procurementMethods = new ArrayList<>();

            SpinnerData buyMethodSpinnerData = new SpinnerData();
            buyMethodSpinnerData.setDisplay(Enumerators.ProcurementMethod.BUY.name());
            buyMethodSpinnerData.setValue(Enumerators.ProcurementMethod.BUY.name());
            procurementMethods.add(buyMethodSpinnerData);

            SpinnerData makeMethodSpinnerData = new SpinnerData();
            makeMethodSpinnerData.setDisplay(Enumerators.ProcurementMethod.MAKE.name());
            makeMethodSpinnerData.setValue(Enumerators.ProcurementMethod.MAKE.name());
            procurementMethods.add(makeMethodSpinnerData);

            spnProcurementMethod.bindSpinner(activity, spnProcurementMethod, procurementMethods, true, true);

            spnManageBy.bindSpinner(activity, spnManageBy, "INV_ProductManageBy", "ProductManageBy",
                    "ProductManageByCode", null, INV_ProductManageBy.class, false);
        }
        // Only active VOLUME discount rules are offered. The chosen rule becomes both the
        // product's default discount in getFormValues and the price list item's discount in
        // getPricingFormValues.
        spnProdDiscount.bindSpinner(activity, spnProdDiscount, "SAL_DiscountRules", "DiscountName", "DiscountRuleID",
                "RuleTypeCode = 'VOLUME' AND Active='Y'", SAL_DiscountRule.class, false);

        spnDepartment.bindSpinner(activity, spnDepartment, "COM_Departments", "Department", "DepartmentID", null, COM_Department.class, false);
    }

    /**
     * The selected list replaces allModifiersList as given; the product argument is not used here.
     */
    @Override
    public void onSetValues(ArrayList<INV_ProductModifiers_Master> selectedModifierList, VU_INV_ProductForBilling product) {
        allModifiersList=selectedModifierList;


    }

    private ArrayList<INV_ProductModifiers_Master> selected_ModifierList = new ArrayList<>();
    private ArrayList<INV_ProductModifiers_Master> temp_selected_ModifierList = new ArrayList<>();

    /**
     * Loads this product's rows from INV_ProductModifiers into selectedModifierTableList, with
     * ProductCode quoted straight into the query text. getModifiersList walks the result as
     * INV_ProductModifiers, so INV_ProductModifiers_Master has to be a subtype of it for the class
     * to compile.
     */
    public void getSelectedModifierList(String ProductCode){
        selectedModifierTableList  = BL_Common.getList("select * from INV_ProductModifiers where  ProductCode = '"+ProductCode+"'", INV_ProductModifiers_Master.class, null);
    }

    private ArrayList<INV_ProductModifiers_Master> selectedModifierTableList = new ArrayList<>();
    /**
     * Returns the live list, so changes made through the result show up in allModifiersList.
     */
    public ArrayList<INV_ProductModifiers_Master> getModifierModifiedList(){

        return allModifiersList;
    }


    /**
     * Replaces allModifiersList with every sales item in the MODIFIER category priced in the price
     * list that getProductPriceList(null) returns. Any selection flags on the earlier list are
     * lost with it.
     */
    public void getAllModifiersList(){
        allModifiersList = BL_Common.getList("select * from VU_INV_ProductPriceListItems where SalesItem ='Y' and CategoryCode='MODIFIER' and PriceListCode = '"+ BL_INV_Management.getProductPriceList(null).getPriceListCode() +"'", INV_ProductModifiers_Master.class, null);
    }


    /**
     * Builds one new, unselected entry for each pair of stored link and modifier product with
     * matching codes. Name, price and photo come from the modifier product; ProductCode, OrgID and
     * ModifierProductCode come from the link row. Example: two links whose modifier codes both
     * appear in allModifiersList give two entries, and no match at all gives null rather than an
     * empty list.
     */
    private ArrayList<INV_ProductModifiers_Master> getModifiersList(){
        ArrayList<INV_ProductModifiers_Master> arrayList = new ArrayList<>();
        for(INV_ProductModifiers inv_productModifiers :selectedModifierTableList){
            for(INV_ProductModifiers_Master inv_productModifiers_master :allModifiersList){
                if(inv_productModifiers.getModifierProductCode().equals(inv_productModifiers_master.getProductCode())){
                    INV_ProductModifiers_Master inv_productModifiers_master1 = new INV_ProductModifiers_Master();
                    inv_productModifiers_master1.setSelected(false);
                    inv_productModifiers_master1.setProductCode(inv_productModifiers.getProductCode());
                    inv_productModifiers_master1.setUnitPrice(inv_productModifiers_master.getUnitPrice());
                    inv_productModifiers_master1.setPhotoPath(inv_productModifiers_master.getPhotoPath());
                    inv_productModifiers_master1.setProduct(inv_productModifiers_master.getProduct());
                    inv_productModifiers_master1.setOrgID(inv_productModifiers.getOrgID());
                    inv_productModifiers_master1.setModifierProductCode(inv_productModifiers.getModifierProductCode());
                    arrayList.add(inv_productModifiers_master1);
                }
            }

        }

        return arrayList.size()>0 ? arrayList :null;
    }

    /**
     * Sets the selected flag on each entry of allModifiersList whose code matches a stored link's
     * ModifierProductCode, changing those objects in place, and never clears a flag that is
     * already true. With no stored links the list comes back untouched; with links,
     * allModifiersList must not be null.
     */
    public ArrayList<INV_ProductModifiers_Master> getListWithSelectedTag(){
        if(selectedModifierTableList != null && !selectedModifierTableList.isEmpty()){
            for(INV_ProductModifiers_Master inv_productModifiers_master :allModifiersList){
                for(INV_ProductModifiers inv_productModifiers :selectedModifierTableList){
                    if(inv_productModifiers_master.getProductCode().equals(inv_productModifiers.getModifierProductCode())){
                        inv_productModifiers_master.setSelected(true);
                    }
                }
            }
        }
        return allModifiersList;
    }


    private void setViewEvents() {
        chkProductActive.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
        });

        // In QSR the modifier list is loaded on the first click while it is empty. In edit mode
        // the stored links are also read and matched, so existing choices come up ticked. If the
        // list is still empty afterwards the click does nothing.
        btn_modifiers.setOnClickListener(v -> {

            if(JustBillingApplication.getJbContext().isQSR()) {
                if (allModifiersList ==null || allModifiersList.isEmpty()) {
                    getAllModifiersList();
                    if(activity.isEditMode()) {
                        getSelectedModifierList(activity.getProductCode());
                        getListWithSelectedTag();
                    }
                }
            }

            if(allModifiersList != null && !allModifiersList.isEmpty()) {

                // A new ArrayList copies only the references, so the dialog receives the same
                // modifier objects that allModifiersList holds.
                ArrayList<INV_ProductModifiers_Master> finalList = new ArrayList<>(allModifiersList);

                 ModifierAddOnDialogFragment modifierAddOnDialogFragment = new ModifierAddOnDialogFragment(this, this);
                 Bundle bundle = new Bundle();
                 bundle.putSerializable("Selected_List", finalList);

                 // The mode string is ADD in add mode and EDIT in every other mode.
                 if(activity.isAddMode()){
                     bundle.putString("mode", "ADD");
                 }else {
                     bundle.putString("mode", "EDIT");
                 }

                 modifierAddOnDialogFragment.setArguments(bundle);
                 modifierAddOnDialogFragment.show(getActivity().getSupportFragmentManager(), "ModifierAddOnDialogFragment");

             }
        });

        btnClearImage.setOnClickListener(v -> processDeleteProductImage());

        // Tapping the frame around the clear button behaves like tapping the button itself.
        frmBtnClearImage.setOnClickListener(v -> btnClearImage.callOnClick());

        // The product image and the scan button go through the same camera permission check;
        // openScanner is false here and true for the scan button.
        imgProduct.setOnClickListener(v -> {
            boolean openScanner;
            openScanner = false;
            PermissionHelper.checkForCameraPermissions(getActivity(), openScanner);
        });

        btnScanProduct.setOnClickListener(v -> {
            boolean openScanner;
            openScanner = true;
            PermissionHelper.checkForCameraPermissions(getActivity(), openScanner);
        });

        // Product type "F" hides the negative-stock and return rows. In add mode it unticks return
        // only, and any other type shows both rows and ticks return. In edit mode "F" also hides
        // the negative-stock checkbox and the stock header and unticks both flags, while other
        // types re-show the rows without touching the flags.
        spnProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();

                // The spinner is also set from code, by the category listener, bindProduct and
                // resetEntryForm, and this listener can follow those changes too.
                if(activity.isAddMode()){
                    if (selectedProductType != null && selectedProductType.getValue().equals("F")) {
                        llAllowNegative.setVisibility(View.GONE);
                        llReturnAllowed.setVisibility(View.GONE);
                        chkReturnAllowed.setChecked(false);
                    }
                    else{
                        llAllowNegative.setVisibility(View.VISIBLE);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        chkReturnAllowed.setChecked(true);
                    }
                }
                else if (activity.isEditMode()) {
                    if (selectedProductType != null && selectedProductType.getValue().equals("F")) {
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // MAKE unticks the purchase checkbox, and anything else, including no selection, ticks it.
        // disable() then re-locks the edit-mode spinners where needed, and PricingInfo rebinds the
        // price lists for the new purchase and sales pair.
        spnProcurementMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedProcurementMethod = (SpinnerData) spnProcurementMethod.getSelectedItem();
                if (selectedProcurementMethod != null && selectedProcurementMethod.getValue().equals("MAKE")) {
                    chkPurchaseItem.setChecked(false);
                } else {
                    chkPurchaseItem.setChecked(true);
                }
                disable();
                getPricingInfo().setPriceList(chkPurchaseItem.isChecked(),chkSalesItem.isChecked());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnManageBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedManageByMethod = (SpinnerData) spnManageBy.getSelectedItem();
                // The selected item is used without a null check, so a selection is assumed.
                // Manage-by "B" or "S" forces negative stock off and locks both it and the parent
                // product spinner.
                if ("B".equals(selectedManageByMethod.getValue()) || "S".equals(selectedManageByMethod.getValue())) {
                    chkAllowNegative.setChecked(false);
                    chkAllowNegative.setEnabled(false);
                    spnParentProductCode.setEnabled(false);

                } else {
                    chkAllowNegative.setEnabled(true);
                    chkAllowNegative.setChecked(true);

                    // For other values negative stock is first unlocked and ticked, then
                    // overridden from the current product in the activity's list. In edit mode its
                    // lock comes from the stored row: locked when the product applies to all
                    // branches or was created by SYSTEM. Example: editing an all-branch product
                    // whose AllowNegativeStock is true locks the box at that step, then the final
                    // check ticks and unlocks it again.
                    VU_INV_Product vu_inv_product = null;

                    for (VU_INV_Product v : activity.getProductList()) {
                        if (v.getProductCode().equals(activity.getProductCode())) {
                            vu_inv_product = v;
                            break;
                        }
                    }

                    if (vu_inv_product != null) {
                        chkAllowNegative.setChecked(vu_inv_product.isAllowNegativeStock());

                        if (!activity.isEditMode()) {
                            chkAllowNegative.setEnabled(true);
                        } else {

                            // A missing stored row leaves the negative-stock checkbox enabled.
                            VU_INV_Product orgObject = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
                            if(orgObject != null) {
                                chkAllowNegative.setEnabled(!orgObject.getApplicableForAllBranch().equalsIgnoreCase("Y") && !orgObject.getCreatedBy().equals("SYSTEM"));
                            }
                            else{
                                chkAllowNegative.setEnabled(true);
                            }
                        }

                    }
                    if (vu_inv_product != null && vu_inv_product.isAllowNegativeStock()) {
                        chkAllowNegative.setChecked(true);
                        chkAllowNegative.setEnabled(true);
                    }

                    // The parent spinner is unlocked here, and disable() locks it again for
                    // all-branch or SYSTEM products in edit mode.
                    spnParentProductCode.setEnabled(true);
                    disable();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedCategory = (SpinnerData) spnCategory.getSelectedItem();
                showModifierButton();
                // The selected row's source object is cast to INV_ProductCategory, so both the
                // selected item and that object are assumed non-null.
                INV_ProductCategory inv_productCategory = (INV_ProductCategory) selectedCategory.getSourceObject();

                // Delivery and packing charge categories lock Manage By and Procurement Method
                if(inv_productCategory.getCategoryCode() != null &&
                (inv_productCategory.getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue())||
                        inv_productCategory.getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue())))
                {
                    spnManageBy.setEnabled(false);
                    spnProcurementMethod.setEnabled(false);
                }
                else
                {
                    spnManageBy.setEnabled(true);
                    spnProcurementMethod.setEnabled(true);
                }
                // A null category type code skips the service logic and only decides whether the
                // product type can be changed.
                if (inv_productCategory.getCategoryTypeCode() != null) {
                    if(inv_productCategory.getCategoryTypeCode().equalsIgnoreCase("SERVICE") ){

                        // A SERVICE category forces product type "F" and locks the type spinner.
                        // The rows are then chosen from what actually got selected, compared
                        // against the ServiceItem code rather than "F".
                        EffiaSpinner.setSpinnerValue(activity, spnProductType, "F");
                        SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();

                        spnProductType.setEnabled(false);
                        if(selectedProductType !=null && selectedProductType.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){

                            String purchaseListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true,false);
                            spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, purchaseListCondition, INV_ProductPriceList.class, true);
                            llReturnAllowed.setVisibility(View.GONE);
                            llpurchaseallowed.setVisibility(View.GONE);
                            llAllowNegative.setVisibility(View.GONE);
                            chkAllowNegative.setVisibility(View.GONE);
                            stockHeader.setVisibility(View.GONE);
                            chkAllowNegative.setChecked(false);
                            chkReturnAllowed.setChecked(false);
                        }
                        else{
                            llReturnAllowed.setVisibility(View.VISIBLE);
                            llAllowNegative.setVisibility(View.VISIBLE);
                            chkAllowNegative.setVisibility(View.VISIBLE);
                            stockHeader.setVisibility(View.VISIBLE);

                        }


                    }else{
                        // This row is null when the view has no product with the activity's code,
                        // and the flags then fall back to ticked.
                        VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);


                        // Non-service categories rebind the price lists with the (true, true)
                        // condition and re-show every stock-related row before the stored flags
                        // are applied.
                        String priceListCondition = BL_INV_Management.getPurchaseOrSalesPriceListCondition(true,true);
                        spnPriceList.bindSpinner(activity, spnPriceList, INV_ProductPriceLists, PriceListName, PriceListID, priceListCondition, INV_ProductPriceList.class, true);
                        llReturnAllowed.setVisibility(View.VISIBLE);
                        llpurchaseallowed.setVisibility(View.VISIBLE);
                        llAllowNegative.setVisibility(View.VISIBLE);
                        chkAllowNegative.setVisibility(View.VISIBLE);
                        stockHeader.setVisibility(View.VISIBLE);

                        if(activity.isEditMode() && vu_inv_product !=null) {
                            chkAllowNegative.setChecked(vu_inv_product.isAllowNegativeStock());
                            chkReturnAllowed.setChecked(vu_inv_product.isReturnAllowed());
                        }else{
                            chkAllowNegative.setChecked(true);
                            chkReturnAllowed.setChecked(true);
                        }
                        // Product type stays editable while adding. In edit mode it is locked for
                        // all-branch or SYSTEM products, and with no stored row its enabled state
                        // is left as it was.
                        if(!activity.isEditMode()){
                            spnProductType.setEnabled(true);
                        }else if(vu_inv_product!=null){
                            spnProductType.setEnabled(!vu_inv_product.getApplicableForAllBranch().equalsIgnoreCase("Y") && !vu_inv_product.getCreatedBy().equals("SYSTEM"));
                        }
                        // A stored ServiceItem type wins over the visibility set above, so the
                        // rows hide again and both flags end unticked even after being copied from
                        // the stored row. Example: editing a service item after picking a
                        // non-service category leaves return and negative stock unticked.
                        if(vu_inv_product!=null &&vu_inv_product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){
                            llReturnAllowed.setVisibility(View.GONE);
                            llAllowNegative.setVisibility(View.GONE);
                            chkAllowNegative.setVisibility(View.GONE);
                            stockHeader.setVisibility(View.GONE);
                            chkAllowNegative.setChecked(false);
                            chkReturnAllowed.setChecked(false);

                        }

                    }

                }
                else {
                    // Same type-spinner lock as in the non-service branch, applied when the
                    // category has no type code.
                    if(!activity.isEditMode()){
                        spnProductType.setEnabled(true);
                    }else {
                        VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
                        if(vu_inv_product != null) {
                            spnProductType.setEnabled(!vu_inv_product.getApplicableForAllBranch().equalsIgnoreCase("Y") && !vu_inv_product.getCreatedBy().equals("SYSTEM"));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnParentProductCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedspnParentProductCode = (SpinnerData) spnParentProductCode.getSelectedItem();

                // Manage By is editable only when no parent is chosen, that is when the value is
                // null or "-1"; getFormValues likewise drops the manage-by code when a parent is
                // set. The selected item is used without a null check. Example: picking any real
                // parent code disables spnManageBy.
                spnManageBy.setEnabled((selectedspnParentProductCode.getValue() == null || "-1".equals(selectedspnParentProductCode.getValue())));
                disable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The camera is stopped before the code is written, so a read leads to a single setBarCode
        // call, which also hides the scanner.
        onBARCodeReadListener = s -> {
            qrCodeReaderView.stopCamera();
            setBarCode(s);
        };
        qrCodeReaderView.setOnBARCodeReadListener(onBARCodeReadListener);






        // Each tab header shows its own pane and hides the other two, colours its title and
        // underline blue and sets the others to dark and neutral. bindProduct clicks the general
        // header so a bound product opens on the first tab.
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
    /**
     * Hides llHeader and locks spinners but never unlocks anything, so callers enable what they
     * need before calling it. In edit mode a product that applies to all branches or was created
     * by SYSTEM gets manage-by, procurement method and parent product locked.
     */
    private void disable(){
        if(activity.isAddMode()){
            llHeader.setVisibility(View.GONE);
        }
        if(activity.isEditMode()){
            VU_INV_Product vu_inv_product = BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
            llHeader.setVisibility(View.GONE);
            if(vu_inv_product!=null && (vu_inv_product.getApplicableForAllBranch().equalsIgnoreCase("Y")||vu_inv_product.getCreatedBy().equals("SYSTEM"))){
                spnManageBy.setEnabled(false);
                spnProcurementMethod.setEnabled(false);
                spnParentProductCode.setEnabled(false);
            }

        }
    }
    /**
     * The temporary image path is APP_TEMP_FILE_PATH plus uploadedImageFilePath. With no temp file
     * and no stored photo (photoId zero or less) the button opens the image picker with request
     * code 1; otherwise it asks before removing the image.
     */
    private void processDeleteProductImage() {
        File expenseImage = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);

        if (!expenseImage.exists() && photoId <= 0) {
            Intent getImageIntent = ImageHelper.getPickImageIntent(getActivity());
            startActivityForResult(getImageIntent, 1);
        } else {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.delete_expenses_image_confirm_message,
                    0, (buttonView1, dialog) -> {
                        // On confirm the camera placeholder returns and isImageDeleted is set, but
                        // the temp file is deleted only when photoId is exactly 0. Example: with
                        // photoId 5 and a temp file, the view and the flag are cleared while the
                        // file stays.
                        imgProduct.setImageResource(R.drawable.camera);
                        isImageDeleted = true;
                        dialog.dismiss();
                        if (expenseImage.exists() && photoId == 0)
                            expenseImage.delete();
                        frmBtnClearImage.setVisibility(View.GONE);
                    }, (buttonView2, dialog) -> dialog.dismiss());
        }
    }


    /**
     * Clears the form for a new product. Spinner selections go to 0 before bindSpinners refills
     * the spinners. The apply-all-branches box ticked here is unticked and hidden again by
     * setViewsVisibilityFirstTime at the end, so a reset leaves it off. PricingInfo is reset last.
     */
    public void resetEntryForm() {
        FileHelper.clearTempImage();
        // onImageIntent writes the picked image under this name, and getImagePath, validateForm
        // and processDeleteProductImage look for it in the temp folder.
        uploadedImageFilePath = "temp.png";
        imgProduct.setImageResource(R.drawable.camera);
        isImageDeleted = false;

        edtProductName.setText("");
        edtProductCode.setText("");
        edtHSNCode.setText("");
        spnCategory.setSelection(0);
        spnUnit.setSelection(0);
        spnBrand.setSelection(0);
        spnProductType.setSelection(0);
        spnProcurementMethod.setSelection(0);
        spnDepartment.setSelection(0);
        spnManageBy.setSelection(0);
        edtDescription.setText("");
        // The stock, active, return, purchase and sales flags start ticked; the purchase and sales
        // listeners rebind the price lists when this changes their state.
        chkAllowNegative.setChecked(true);
        chkProductActive.setChecked(true);
        chkReturnAllowed.setChecked(true);
        chkPurchaseItem.setChecked(true);
        chkSalesItem.setChecked(true);
        chkApplAllBranch.setChecked(true);
        edtProductName.setError(null);
        edtProductCode.setError(null);
        txtStockInHand.setText("n/a");
        txtSoldInDays.setText("n/a");

        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);

        frmBtnClearImage.setVisibility(View.GONE);
        frmImgFrequent.setVisibility(View.GONE);
        // Rebinding follows the selections above, so each spinner is refilled from the database.
        // setViewsEnabled(true) then undoes any lock left by an earlier bindProduct, before
        // setViewsVisibilityFirstTime applies the mode-specific rows.
        bindSpinners();
        setViewsEnabled(true);
        setViewsVisibilityFirstTime();
        getPricingInfo().resetEntryForm();
    }
    /**
     * Photo id of the last bound product; processDeleteProductImage treats zero or less as no
     * stored photo. resetEntryForm does not change it.
     */
    int photoId;
    /**
     * Fills the form from the stored view row for the activity's current product code, and returns
     * at once, leaving the form as it was, when there is no such row.
     */
    public void bindProduct() {
        VU_INV_Product vu_Inv_Product =BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
        if(vu_Inv_Product==null){
            return;
        }
        photoId = vu_Inv_Product.getPhoto();
        edtProductName.setText(vu_Inv_Product.getProduct());
        if (!ValidationHelper.isNullOrEmpty(vu_Inv_Product.getProductCode())) {
            // A stored product code can't be edited or rescanned.
            edtProductCode.setEnabled(false);
            btnScanProduct.setEnabled(false);
        }
        UiHelper.setFreqProductImage(frmImgFrequent, vu_Inv_Product.getProductCode());
        edtProductCode.setText(vu_Inv_Product.getProductCode());
        if (!ValidationHelper.isNullOrEmpty(vu_Inv_Product.getHSNCode())) {
            edtHSNCode.setText(vu_Inv_Product.getHSNCode());
        }

        // Parent candidates are active products other than this one and other than this product's
        // own children.
        String productCondition = " Active='Y' AND ProductCode <> '" + activity.getProductCode()+ "'"
                + "AND IFNULL(ParentProductCode, '') <> '" + activity.getProductCode() + "'";
        new GetProductListTask(activity, null, activity.getProductCode(), spnParentProductCode, productCondition,false)
                .execute();

        if (vu_Inv_Product.getCategoryID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnCategory, vu_Inv_Product.getCategoryID());
        }
        if (vu_Inv_Product.getDepartmentID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnDepartment, vu_Inv_Product.getDepartmentID());
        }
        if (vu_Inv_Product.getUnitCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnUnit, vu_Inv_Product.getUnitCode());
        }
        if (vu_Inv_Product.getBrandID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnBrand, vu_Inv_Product.getBrandID());
        }
        // Applying a stored type locks the type spinner, and a ServiceItem type hides the
        // stock-related rows.
        if (vu_Inv_Product.getProductTypeCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, vu_Inv_Product.getProductTypeCode());
            SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();
            spnProductType.setEnabled(false);
            if(selectedProductType!=null && selectedProductType.getValue().equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){
                llReturnAllowed.setVisibility(View.GONE);
                llAllowNegative.setVisibility(View.GONE);
                chkAllowNegative.setVisibility(View.GONE);
                stockHeader.setVisibility(View.GONE);
            }
            else{
                llReturnAllowed.setVisibility(View.VISIBLE);
                llAllowNegative.setVisibility(View.VISIBLE);
                chkAllowNegative.setVisibility(View.VISIBLE);
                stockHeader.setVisibility(View.VISIBLE);
            }
        }
        if (vu_Inv_Product.getDefaultDiscountRuleID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProdDiscount, vu_Inv_Product.getDefaultDiscountRuleID());
        }


        // A MetricProducts type is set again and kept locked; bindSpinners adds 'M' to the type
        // list for such products.
        if (vu_Inv_Product.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())) {
            EffiaSpinner.setSpinnerValue(activity, spnProductType, Enumerators.ProductTypeCode.MetricProducts.getValue());
            spnProductType.setEnabled(false);
        }

        // The purchase flag follows the procurement method as in its listener: MAKE unticks it and
        // anything else ticks it. With no stored method the procurement row is hidden whenever the
        // type spinner is locked, which the type step above does for any stored type code.
        if (vu_Inv_Product.getProcurementMethodCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnProcurementMethod, vu_Inv_Product.getProcurementMethodCode());
            SpinnerData selectedProcurementMethod = (SpinnerData) spnProcurementMethod.getSelectedItem();

            if (selectedProcurementMethod != null && selectedProcurementMethod.getValue().equals("MAKE")) {
                chkPurchaseItem.setChecked(false);
            } else {
                chkPurchaseItem.setChecked(true);
            }
        } else {
            if (!spnProductType.isEnabled())
                llProcurementMethod.setVisibility(View.GONE);
        }

        // The enabling branch needs the value "-1", which already rules out "B" and "S", so any
        // other selected value unticks and locks negative stock. Example: "-1" leaves it ticked
        // and editable, while "B" leaves it unticked and locked.
        if (vu_Inv_Product.getProductManageByCode() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnManageBy, vu_Inv_Product.getProductManageByCode());
            SpinnerData selectedManageBy = (SpinnerData) spnManageBy.getSelectedItem();
            if (selectedManageBy != null && !"B".equals(selectedManageBy.getValue()) && !"S".equals(selectedManageBy.getValue()) && "-1".equals(selectedManageBy.getValue())) {
                chkAllowNegative.setChecked(true);
                chkAllowNegative.setEnabled(true);
            } else if (selectedManageBy != null) {
                chkAllowNegative.setChecked(false);
                chkAllowNegative.setEnabled(false);
            }
        }

        edtDescription.setText(vu_Inv_Product.getDescription());
        // The stored flags overwrite every checked state set above, so the manage-by and
        // procurement steps leave only their enabled states behind.
        chkAllowNegative.setChecked(vu_Inv_Product.isAllowNegativeStock());
        chkProductActive.setChecked(vu_Inv_Product.isActive());
        chkReturnAllowed.setChecked(vu_Inv_Product.isReturnAllowed());
        chkPurchaseItem.setChecked(vu_Inv_Product.isPurchaseItem());
        chkSalesItem.setChecked(vu_Inv_Product.isSalesItem());
        chkApplAllBranch.setChecked(vu_Inv_Product.getApplicableForAllBranch().equalsIgnoreCase("Y"));
        imgProduct.setImageResource(R.drawable.camera);
        isImageDeleted = false;

        // The stored image is shown only when a photo id is set, a path is stored and the file
        // exists on the device, and the camera overlay frame is then hidden.
        if (vu_Inv_Product.getPhoto() > 0 && !ValidationHelper.isNullOrEmpty(vu_Inv_Product.getPhotoPath())) {
            File imageFile = new File(vu_Inv_Product.getPhotoPath());
            if(imageFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                imgProduct.setImageBitmap(myBitmap);
                frmImage.setVisibility(View.GONE);
            }
        }

        // When getLast30DaysCount returns null the field shows "n/a", the same text resetEntryForm
        // puts there.
        String stockInHand =BL_INV_Management.getStockInHand(activity,vu_Inv_Product.getProductCode(), null, null,null);
        txtStockInHand.setText(stockInHand);

        String soldin30days = BL_INV_Management.getLast30DaysCount(activity,vu_Inv_Product.getProductCode());

        if (soldin30days == null) {
            txtSoldInDays.setText("n/a");
        } else {
            txtSoldInDays.setText(soldin30days);
        }

        // The clear-image button is shown for each product that reaches this point, whether it has
        // an image or not.
        frmBtnClearImage.setVisibility(View.VISIBLE);

        // PricingInfo is reset, pointed at this product, rebound and filled, in that order, so the
        // pricing tab reflects this product's price lists.
        getPricingInfo().resetEntryForm();
        getPricingInfo().setPriceList(vu_Inv_Product);
        getPricingInfo().bindSpinners();
        getPricingInfo().getValuesndKeepInHashmapForEdit();
        getPricingInfo().bindProductPriceList();

        // In portrait the toolbar shows the product name; otherwise the toolbar shows the list
        // title and the name goes to the fragment's own title.
        if(UiHelper.isOrientationPortrait(requireContext()))
            activity.toolbar.setTitle(vu_Inv_Product.getProduct());
        else
        {
            activity.toolbar.setTitle(R.string.prod_list);
            setProductTile(vu_Inv_Product.getProduct());
        }


        // All-branch and SYSTEM products are shown read-only by disabling every control that
        // setViewsEnabled covers.
        if(vu_Inv_Product.getApplicableForAllBranch().equalsIgnoreCase("Y")||vu_Inv_Product.getCreatedBy().equals("SYSTEM")) {
            setViewsEnabled(false);
        }
        ll_General_info.performClick();

        // The frequent marker is shown when the product is among the top products and made
        // invisible otherwise. Each non-matching entry sets it invisible until a match sets it
        // visible and ends the loop. Example: a list of A then B with product B goes invisible,
        // then visible; a null or empty list leaves the marker as UiHelper set it.
        topSaleProducts=getTopSaleProducts();

        if(topSaleProducts!=null && topSaleProducts.size()>0) {
            for (int i = 0; i < topSaleProducts.size(); i++) {
                if (topSaleProducts.get(i).getProductCode().equals(vu_Inv_Product.getProductCode())) {
                    frmImgFrequent.setVisibility(View.VISIBLE);
                    break;
                }
                else
                {
                    frmImgFrequent.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Covers the general and attributes controls but not the pricing tab fields or the discount
     * spinner, which keep their state.
     */
    public void setViewsEnabled(boolean isEnabled) {
        imgProduct.setEnabled(isEnabled);
        edtProductName.setEnabled(isEnabled);
        edtProductCode.setEnabled(isEnabled);
        btnScanProduct.setEnabled(isEnabled);
        edtHSNCode.setEnabled(isEnabled);
        spnCategory.setEnabled(isEnabled);
        spnParentProductCode.setEnabled(isEnabled);
        spnDepartment.setEnabled(isEnabled);
        spnUnit.setEnabled(isEnabled);
        spnBrand.setEnabled(isEnabled);
        spnProductType.setEnabled(isEnabled);
        spnProcurementMethod.setEnabled(isEnabled);
        spnManageBy.setEnabled(isEnabled);
        chkAllowNegative.setEnabled(isEnabled);
        chkProductActive.setEnabled(isEnabled);
        chkReturnAllowed.setEnabled(isEnabled);
        chkPurchaseItem.setEnabled(isEnabled);
        chkSalesItem.setEnabled(isEnabled);
        chkApplAllBranch.setEnabled(isEnabled);
        edtDescription.setEnabled(isEnabled);
        btnClearImage.setEnabled(isEnabled);
        frmBtnClearImage.setEnabled(isEnabled);

        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    /**
     * isShown is true only while the scanner wrapper and all of its ancestors are visible.
     */
    public boolean isScanMode() {
        return rlBarcodeScanner.isShown();
    }

    /**
     * The save menu item is hidden while scanning and returns with the form; activity.menu must
     * already exist.
     */
    public void setScannerVisibility(boolean visibility) {
        activity.menu.findItem(R.id.action_save_icon).setVisible(!visibility);

        rlBarcodeScanner.setVisibility(visibility ? View.VISIBLE : View.GONE);
        crdProductEdit.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    /**
     * A null or empty scan clears the code field, and in both cases the form comes back.
     */
    public void setBarCode(String barCode) {
        if(!ValidationHelper.isNullOrEmpty(barCode)) {
            edtProductCode.setText(barCode);
        } else {
            edtProductCode.setText("");
        }

        setScannerVisibility(false);
    }

    /**
     * Shows the scanner, calls surfaceChanged on the reader and starts the red line sweep.
     */
    public void redirect() {
        setScannerVisibility(true);
        qrCodeReaderView.surfaceChanged(null, 1, 0, 0);

        // The line moves vertically from the top to half the parent's height, 1000 ms each way,
        // reversing without end at constant speed.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        imgRedLine.setAnimation(animation);
    }

    /**
     * File name used in both the compressor temp folder and the temp folder; it stays null until
     * resetEntryForm sets it to "temp.png".
     */
    String uploadedImageFilePath;
    /**
     * Set when the user confirms removing the image, and cleared by a new image, a reset or a
     * bind.
     */
    boolean isImageDeleted = false;
    /**
     * Saves a picked image. The bitmap is written as PNG at quality 100 into the compressor temp
     * folder under uploadedImageFilePath, then ImageHelper.compressImage works on that file. The
     * preview and the clear button update only when both folders exist. A null bitmap only unlocks
     * the screen orientation.
     */
    public void onImageIntent(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File gallery = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                boolean isDirectoryCreated = true;
                // isDirectoryCreated stays true for an existing folder and takes the mkdirs result
                // otherwise; the temp-folder mkdirs below overwrites it.
                if (!gallery.isDirectory() && !gallery.exists()) {
                    isDirectoryCreated = gallery.mkdirs();
                }
                if (isDirectoryCreated) {
                    // The .nomedia marker is created in the folder only when it is not there yet.
                    File noMedia = new File(gallery + "/.nomedia");
                    if (!noMedia.exists()) {
                        noMedia.createNewFile();
                    }

                    String fileName = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
                    FileOutputStream fileOutputStream = new FileOutputStream(fileName);

                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    bos.flush();
                    bos.close();

                    File tempFileDirectory = new File(Constants.APP_TEMP_FILE_PATH);
                    if (!tempFileDirectory.isDirectory() && !tempFileDirectory.exists()) {
                        isDirectoryCreated = tempFileDirectory.mkdirs();
                    }

                    if (isDirectoryCreated) {
                        ImageHelper.compressImage(getActivity(), fileName, false);
                        imgProduct.setImageBitmap(bitmap);
                        isImageDeleted = false;
                        frmImage.setVisibility(View.GONE);
                        frmBtnClearImage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (IOException ex) {
                // An IOException is logged and swallowed, and the orientation is still unlocked
                // after the try; any other Throwable unlocks the orientation first and is
                // rethrown.
                LogHelper.writeLog(ex, null);
            } catch (Throwable ex) {
                UiHelper.unlockScreenOrientation(getActivity());
                throw ex;
            }
        }
        UiHelper.unlockScreenOrientation(getActivity());
    }

    /**
     * Same path that validateForm size-checks and processDeleteProductImage looks for.
     */
    public String getImagePath() {
        return Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath;
    }

    /**
     * Checks run in a fixed order, and each one after the image check runs only while status is
     * still true. At most one problem is reported, the first that fails, and the result is false
     * on any failure.
     */
    public boolean validateForm() {
        boolean status = true;

        // Allowed code characters are letters, digits, underscore, hyphen, slash and backslash,
        // and matches() applies the class to the whole text. Example: "AB-12/3" passes and "AB 12"
        // fails on the space.
        String specialCharacters = "[\\\\/0-9A-Za-z_-]*$";
        Pattern pattern = Pattern.compile(specialCharacters);

        //Image file must be smaller than 1 MB.
        if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
            File document = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
            // The limit is 1048576 bytes and the test is >=, so a file of exactly 1048576 bytes is
            // refused.
            if (document.exists() && document.length() >= 1048576L) {
                status = false;
                UiHelper.showSnackBarMessage(imgProduct, getString(R.string.document_size_limitation), -1, Enumerators.MessageType.Warning);
            }
        }


        if (status && ValidationHelper.isNullOrEmpty(edtProductName.getText().toString())) {
            edtProductName.setError(getString(R.string.mandatory_product_name));
            edtProductName.requestFocus();
            status = false;
        }

        if (status && ValidationHelper.isNullOrEmpty(edtProductCode.getText().toString())) {
            edtProductCode.setError(getString(R.string.mandatory_product_code));
            edtProductCode.requestFocus();
            status = false;
        }

        if (status && !pattern.matcher(edtProductCode.getText().toString()).matches()) {
            edtProductCode.setError(getString(R.string.invalid_product_code));
            edtProductCode.requestFocus();
            status = false;
        }

        //Product Code Duplication Validation
        if (status && activity.isAddMode()) {
            // In distribution mode with a branch code, a code that doesn't already contain the
            // branch code is looked up with the branch prefix, the way getFormValues stores it.
            // Example: branch "B01" and code "X1" look up 'B01_X1', while "B01X1" is looked up as
            // typed. In other modes the code is looked up as typed.
            ArrayList<INV_Product> validateProducts = null ;
            String productCode = "";
            if(JustBillingApplication.getJbContext().isDistribution()){
                if(!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCode()) && !edtProductCode.getText().toString().trim().contains(JustBillingApplication.getJbContext().getBranchCode())){
                    productCode = "ProductCode = '" +JustBillingApplication.getJbContext().getBranchCode()+"_" + edtProductCode.getText().toString().trim() + "'";
                }else{
                    productCode = "ProductCode = '" + edtProductCode.getText().toString().trim() + "'";
                }

            }else {
                productCode = "ProductCode = '" + edtProductCode.getText().toString().trim() + "'";
            }


            validateProducts = BL_INV_Management.getProducts(productCode, null);

            ArrayList<INV_ProductBarcode> validateBarCodes = null;

            // Barcodes are checked with the code as typed, without any branch prefix, and a hit in
            // either products or barcodes blocks the save.
            validateBarCodes = BL_INV_Management.getProductBarCodes(requireContext(), edtProductCode.getText().toString().trim());

            if ((validateProducts != null && validateProducts.size() > 0) || (validateBarCodes != null && validateBarCodes.size() > 0)) {
                edtProductCode.setError(getResources().getString(R.string.msg_product_exists));
                edtProductCode.requestFocus();
                status = false;
            }
        }

        // Type, category and unit each need a selection whose value isn't "-1", and the error is
        // shown on the selected row's text view.
        SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();
        if (status && (selectedProductType == null || selectedProductType.getValue().equals("-1"))) {
            ((TextView) spnProductType.getSelectedView()).setError(getResources().getString(R.string.mandatory_product_type));
            spnProductType.requestFocus();
            status = false;
        }
        SpinnerData selectedCategory = (SpinnerData) spnCategory.getSelectedItem();
        if (status && (selectedCategory == null || selectedCategory.getValue().equals("-1"))) {
            ((TextView) spnCategory.getSelectedView().findViewById(R.id.tvTitle)).setError(getString(R.string.mandatory_product_category));
            spnCategory.requestFocus();
            status = false;
        }
        // Prices are limited by text length, not by value, so 14 characters or more fail. Example:
        // "1234567890.123" has 14 characters and fails, while "123456789.123" passes.
        if (status && et_product_price.getText().toString().length() >= 14) {
            et_product_price.setError(getString(R.string.msg_more_amount_entered));
            et_product_price.requestFocus();
            status = false;
        }
        if (status && et_max_retail_price.getText().toString().length() >= 14) {
            et_max_retail_price.setError(getString(R.string.msg_more_amount_entered));
            et_max_retail_price.requestFocus();
            status = false;
        }
        if (status && et_min_selling_price.getText().toString().length() >= 14) {
            et_min_selling_price.setError(getString(R.string.msg_more_amount_entered));
            et_min_selling_price.requestFocus();
            status = false;
        }

        SpinnerData selectedUnit = (SpinnerData) spnUnit.getSelectedItem();
        if (status && (selectedUnit == null || selectedUnit.getValue().equals("-1"))) {
            // With no unit stored yet the spinner has no row to carry the error, so it is shown
            // as a message instead.
            if (spnUnit.getSelectedView() != null)
                ((TextView) spnUnit.getSelectedView().findViewById(R.id.tvTitle)).setError(getString(R.string.mandatory_product_unit));
            else
                UiHelper.showMessage(activity, getString(R.string.mandatory_product_unit), 1);
            spnUnit.requestFocus();
            status = false;
        }

        return status;
    }

    /**
     * Builds the INV_Product to save. The category, unit, type, department and discount selections
     * are used without null checks, so those spinners must have selections; validateForm checks
     * category, unit and type.
     */
    public INV_Product getFormValues() {
        String productName, productCode, hsnCode;
        String description, departmentID;
        boolean allowNegativeStock, isActive, isReturnAllowed, isPurchaseItem, isSalesItem, applAllBranch;

        productName = edtProductName.getText().toString().trim();
        productCode = edtProductCode.getText().toString().trim();
        hsnCode = edtHSNCode.getText().toString().trim();
        SpinnerData selectedCategory = (SpinnerData) spnCategory.getSelectedItem();
        SpinnerData  selectedProdDiscount = (SpinnerData) spnProdDiscount.getSelectedItem();

        SpinnerData selectedUnit = (SpinnerData) spnUnit.getSelectedItem();
        SpinnerData selectedBrand = (SpinnerData) spnBrand.getSelectedItem();
        SpinnerData selectedProductType = (SpinnerData) spnProductType.getSelectedItem();
        SpinnerData selectedProcurementMethod = (SpinnerData) spnProcurementMethod.getSelectedItem();
        SpinnerData selectedManageByMethod = (SpinnerData) spnManageBy.getSelectedItem();
        SpinnerData selectedspnParentProductCode = (SpinnerData) spnParentProductCode.getSelectedItem();
        allowNegativeStock = chkAllowNegative.isChecked();
        isActive = chkProductActive.isChecked();
        isReturnAllowed = chkReturnAllowed.isChecked();
        isPurchaseItem = chkPurchaseItem.isChecked();
        isSalesItem = chkSalesItem.isChecked();
        applAllBranch = chkApplAllBranch.isChecked();

        description = edtDescription.getText().toString();
        departmentID = ((SpinnerData) spnDepartment.getSelectedItem()).getValue();

        // In edit mode the stored product is loaded so that columns the form does not show keep
        // their values. A new product starts with valuation method "STD" and an empty contra
        // product code.
        INV_Product inv_Product = null;
        if (activity.isEditMode()) {
            inv_Product = BL_INV_Management.getProduct("ProductCode", activity.getProductCode(), null);
            inv_Product.setValuationMethodCode(inv_Product.getValuationMethodCode());
            inv_Product.setContraProductCode(inv_Product.getContraProductCode());
        }
        if (inv_Product == null) {
            inv_Product = new INV_Product();
            inv_Product.setValuationMethodCode("STD");
            inv_Product.setContraProductCode("");
        }



        inv_Product.setProduct(productName);
        // Distribution products get the branch prefix only when added, matching validateForm; in
        // distribution edit mode the stored code is kept rather than read from the field. Other
        // modes take the code from the field.
        if(JustBillingApplication.getJbContext().isDistribution()) {
            if (!activity.isEditMode()) {
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCode()) && !productCode.contains(JustBillingApplication.getJbContext().getBranchCode())) {
                    inv_Product.setProductCode(JustBillingApplication.getJbContext().getBranchCode() + "_" + productCode);
                } else {
                    inv_Product.setProductCode(productCode);
                }

            }
        } else
            inv_Product.setProductCode(productCode);
        inv_Product.setHSNCode(hsnCode);
        inv_Product.setCategoryID(selectedCategory.getValue());
        inv_Product.setUnitCode(selectedUnit.getValue());

        if (selectedBrand != null) {
            inv_Product.setBrandID(selectedBrand.getValue());
        } else {
            inv_Product.setBrandID(null);
        }
        inv_Product.setProductTypeCode(selectedProductType.getValue());
        if (selectedProcurementMethod != null) {
            inv_Product.setProcurementMethodCode(selectedProcurementMethod.getValue());
        }
        inv_Product.setAllowNegativeStock(allowNegativeStock);
        inv_Product.setActive(isActive);
        inv_Product.setReturnAllowed(isReturnAllowed);
        inv_Product.setPurchaseItem(isPurchaseItem);
        inv_Product.setSalesItem(isSalesItem);

        // Apply-all-branches is stored as "Y" or "N".
        if (applAllBranch) {
            inv_Product.setApplicableForAllBranch("Y");
        } else {
            inv_Product.setApplicableForAllBranch("N");
        }
        inv_Product.setDescription(description);

        // A null or empty department value is stored as null.
        if (!ValidationHelper.isNullOrEmpty(departmentID)) {
            inv_Product.setDepartmentID(departmentID);
        } else {
            inv_Product.setDepartmentID(null);
        }

        // An empty value or "-1" stores a null discount rule; selectedProdDiscount itself must be
        // non-null.
        if(!ValidationHelper.isNullOrEmpty(selectedProdDiscount.getValue()) && !"-1".equals(selectedProdDiscount.getValue())){
            inv_Product.setDefaultDiscountRuleID(selectedProdDiscount.getValue());
        }
        else {
            inv_Product.setDefaultDiscountRuleID(null);
        }

        // A manage-by value of "-1", or no selection, stores null.
        if (selectedManageByMethod != null && !"-1".equals(selectedManageByMethod.getValue())) {
            inv_Product.setProductManageByCode(selectedManageByMethod.getValue());
        } else {
            inv_Product.setProductManageByCode(null);
        }
        // A chosen parent product clears the manage-by code set just above, matching how the
        // parent listener locks Manage By.
        inv_Product.setParentProductCode(null);
        if (selectedspnParentProductCode != null && !"-1".equals(selectedspnParentProductCode.getValue())) {
            //update parent product id
            inv_Product.setParentProductCode(selectedspnParentProductCode.getValue());
            inv_Product.setProductManageByCode(null);
        }
        else {
            inv_Product.setParentProductCode(null);
        }
        // Every INV_Product built here is marked as this branch's product with ModifiedFrom "A".
        inv_Product.setMyBranchProduct(true);
        inv_Product.setModifiedFrom("A");
        return inv_Product;
    }

    /**
     * Builds a default price list item from a product. The default price fills both unit price and
     * max retail price, the tax group and discount rule come from the product, and tax-inclusive
     * and fixed-price are both false. No price list ID or variant is set.
     */
    public INV_ProductPriceListItem getFormValues(INV_Product inv_Product) {

        INV_ProductPriceListItem inv_productPriceListItem =new  INV_ProductPriceListItem();

        inv_productPriceListItem.setProductCode(inv_Product.getProductCode());
        inv_productPriceListItem.setUnitPrice(inv_Product.getDefaultPrice());
        inv_productPriceListItem.setMaxRetailPrice(inv_Product.getDefaultPrice());
        inv_productPriceListItem.setTaxGroupID(inv_Product.getTaxGroupID());
        inv_productPriceListItem.setDiscountRuleID(inv_Product.getDefaultDiscountRuleID());
        inv_productPriceListItem.setTaxInclusive(false);
        inv_productPriceListItem.setFixedPrice(false);

        return inv_productPriceListItem;
    }

    public boolean isActiveProduct() {
        return chkProductActive.isChecked();
    }

    /**
     * Re-selects the stored parent product in the parent spinner; nothing changes when there is no
     * stored row or no parent code.
     */
    public void updateDataToParentProduct() {
        VU_INV_Product vu_Inv_Product =BL_INV_Management.getVUProduct("ProductCode", activity.getProductCode(), null);
        if(vu_Inv_Product!=null)
        {
            if (vu_Inv_Product.getParentProductCode() != null) {
                EffiaSpinner.setSpinnerValue(activity, spnParentProductCode, vu_Inv_Product.getParentProductCode());
            }
        }

    }

    public PricingInfo getPricingInfo() {
        return pricingInfo;
    }


    /**
     * Builds the price list item from the pricing tab. In edit mode the existing row for this
     * product, price list and variant is loaded so its other columns carry over; otherwise, or
     * when none is found, a new item is filled.
     */
    public INV_ProductPriceListItem getPricingFormValues() {
        String variantCode,productCode;
        int priceListID;
        BigDecimal unitPrice;
        BigDecimal maxRetailPrice;
        String taxGroupID;
        String discountRuleID;
        boolean isTaxInclusive, isFixedPrice;

        INV_ProductPriceListItem productPriceListItem=null;
        if(activity.isEditMode()) {

            String priceListId_n_productCode = "";
            SpinnerData selectedpriceList = (SpinnerData) spnPriceList.getSelectedItem();
            if (selectedpriceList != null) {
                // The condition starts with the product code and price list ID, and a selected
                // variant adds a VariantCode clause.
                priceListId_n_productCode = "ProductCode='" + activity.getProductCode() + "'" + " AND PriceListID =" + selectedpriceList.getValue();
            }

            SpinnerData selectedVariant = (SpinnerData) spnVariantsList.getSelectedItem();
            if (selectedVariant != null) {
                priceListId_n_productCode = priceListId_n_productCode + " AND VariantCode='" + selectedVariant.getValue() + "'";
            }
            productPriceListItem = BL_INV_Management.getProductPriceListItem(priceListId_n_productCode, null);

        }

        if (productPriceListItem == null) {
            productPriceListItem = new INV_ProductPriceListItem();
        }
        String productPriceSt = et_product_price.getText().toString().trim();
        // Prices may be typed in locale digits and are converted to English-form text before
        // BigDecimal parsing; max retail price goes through the same two steps.
        String validEnglishCurrencyProductPrice = ValueFormatter.convertToEnglishCurrencyValue(getActivity(), productPriceSt);

        String maxRetailPriceSt = et_max_retail_price.getText().toString().trim();
        SpinnerData selectedpriceList = (SpinnerData) spnPriceList.getSelectedItem();
        if (selectedpriceList != null) {
            priceListID =ValueFormatter.convertToInt(selectedpriceList.getValue());
            productPriceListItem.setPriceListID(priceListID);
        }
        unitPrice =ValueFormatter.convertToBigDecimal(validEnglishCurrencyProductPrice);
        productPriceListItem.setUnitPrice(unitPrice);
        maxRetailPrice =ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(getActivity(), maxRetailPriceSt));
        productPriceListItem.setMaxRetailPrice(maxRetailPrice);
        SpinnerData selectedTaxGroup = (SpinnerData) spnTaxGroup.getSelectedItem();
        if (selectedTaxGroup != null) {
            taxGroupID = selectedTaxGroup.getValue();
            productPriceListItem.setTaxGroupID(taxGroupID);
        }
        // The discount comes from spnProdDiscount, the same spinner that sets the product's
        // default discount in getFormValues.
        SpinnerData selectedDiscount = (SpinnerData) spnProdDiscount.getSelectedItem();
        if (selectedDiscount != null) {
            discountRuleID = selectedDiscount.getValue();
            productPriceListItem.setDiscountRuleID(discountRuleID);
        }
        isTaxInclusive = chkTaxInclusive.isChecked();
        productPriceListItem.setTaxInclusive(isTaxInclusive);
        isFixedPrice=chkFixedPrice.isChecked();
        productPriceListItem.setFixedPrice(isFixedPrice);
        SpinnerData selectedVariant = (SpinnerData) spnVariantsList.getSelectedItem();
        if (selectedVariant != null) {
            variantCode = selectedVariant.getValue();
            productPriceListItem.setVariantCode(variantCode);
        }
        // The product code is the activity's current code, not the text in the code field.
        productCode = activity.getProductCode();
        productPriceListItem.setProductCode(productCode);

        productPriceListItem.setModifiedFrom("A");

        return productPriceListItem;
    }



    /**
     * Runs in portrait only. The scroll view is allowed to take focus before its descendants, so
     * requestFocus lands on it, and it then scrolls to the top.
     */
    public void scrollViewUp(){
        if(UiHelper.isOrientationPortrait(requireContext())) {
            scrollView.setFocusableInTouchMode(true);
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            scrollView.requestFocus(View.FOCUS_UP);
            scrollView.scrollTo(0, 0);
            imgProduct.setFocusable(true);
        }

    }


    ArrayList<INV_Top_Sale_Product> topSaleProducts = new ArrayList<>();

    /**
     * Picks the top product list by billing screen mode and device. Purchase invoice mode uses top
     * purchased products and any other mode uses top sold ones; tablets get the four-item query
     * and other devices the two-item one. The result replaces topSaleProducts.
     */
    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts(){

        if(ObjectHolder.getCart(activity).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)){
            if (UiHelper.isTablet(activity.getApplicationContext()))
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitFour();
            else
                topSaleProducts = BL_INV_Management.getTopPurchaseVUProductsMasterDataWithLimitTwo();
        } else {
            if (UiHelper.isTablet(activity.getApplicationContext()))
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitFour();
            else
                topSaleProducts = BL_INV_Management.getTopSaleVUProductsMasterDataWithLimitTwo();
        }

        return topSaleProducts;

    }


    /**
     * Shows or hides the whole scrolling form.
     */
    public void isShowDetail(boolean isShow)
    {
        scrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    /**
     * The button shows only in QSR, for a sales item, with a category whose value is non-empty and
     * whose display text isn't "Modifier", and then only if allModifiersList holds entries.
     * spnCategory must have a selected value and allModifiersList must be non-null.
     */
    public void showModifierButton(){
        if(JustBillingApplication.getJbContext().isQSR() && chkSalesItem.isChecked() && !spnCategory.getSelectedValue().getValue().isEmpty() && !spnCategory.getSelectedValue().getDisplay().trim().equals("Modifier"))
        {
            if (allModifiersList.isEmpty()) {
                btn_modifiers.setVisibility(View.GONE);
            } else {
                btn_modifiers.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            btn_modifiers.setVisibility(View.GONE);
        }
    }



    /**
     * Host callbacks that onAttach requires the context to implement; hideMenu has an empty
     * default, so a host need not override it.
     */
    interface OnFragmentInteractionListener {
        void onProductActiveCheck(boolean isChecked);

        default void hideMenu(boolean isChecked) {
        }

    }
    /**
     * Set in onAttach and cleared in onDetach.
     */
    OnFragmentInteractionListener listener;

}
