/*
 * Resolves Android data binding objects for this app's layouts: given an inflated view and its
 * layout resource id, it picks and builds the matching binding class. A static table first turns
 * each R.layout id into a small local number from 1 to 48. A switch on that number then reads the
 * view's tag string, and the exact tag picks the class: one per layout, or one per variant for
 * layouts that also exist in landscape or screen-width folders. A second table maps tag strings
 * back to R.layout ids, and a third maps binding variable ids to names. Layouts not listed here
 * yield null, and collectDependencies names one further mapper that can handle other layouts.
 */
package com.talvoria.justbilling;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.databinding.ActivityBatchExpiryReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityCancelledOrderAnalysisReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityCardreadrCimbBindingImpl;
import com.talvoria.justbilling.databinding.ActivityComplementorySalesReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityDetailedPurchaseInvoiceReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityDetailedReturnOrderReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityDetailedSalesInvoiceReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityDetailedSalesOrderReportBindingImpl;
import com.talvoria.justbilling.databinding.ActivityForgotPasswordBindingImpl;
import com.talvoria.justbilling.databinding.ActivityOrganisationDetailsBindingImpl;
import com.talvoria.justbilling.databinding.ActivityOrganisationDetailsBindingLandImpl;
import com.talvoria.justbilling.databinding.ActivityQrcodeConfigurationBindingImpl;
import com.talvoria.justbilling.databinding.ActivitySerialExpiryReportBindingImpl;
import com.talvoria.justbilling.databinding.AlertDialogImageNameBindingImpl;
import com.talvoria.justbilling.databinding.BillingCartListItemNewBindingImpl;
import com.talvoria.justbilling.databinding.BinLocationPopupBindingImpl;
import com.talvoria.justbilling.databinding.BranchSalesSelectDateRangeBindingImpl;
import com.talvoria.justbilling.databinding.CustomToolbarNewBindingImpl;
import com.talvoria.justbilling.databinding.DocumentSelectDateRangeBindingImpl;
import com.talvoria.justbilling.databinding.EffiaSearchViewBindingImpl;
import com.talvoria.justbilling.databinding.ExpenseFilterLayoutBindingImpl;
import com.talvoria.justbilling.databinding.FragmentBusinessDetailsBindingImpl;
import com.talvoria.justbilling.databinding.FragmentBusinessDetailsBindingLandImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingLandImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw320dpImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw320dpLandImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw480dpImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw480dpLandImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw600dpImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw600dpLandImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw720dpImpl;
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBindingSw720dpLandImpl;
import com.talvoria.justbilling.databinding.FragmentPreviewInventoryBindingImpl;
import com.talvoria.justbilling.databinding.ItemBatchReportListBindingImpl;
import com.talvoria.justbilling.databinding.ItemCancelledOrderAnalysisListBindingImpl;
import com.talvoria.justbilling.databinding.ItemComplimentorySalesListBindingImpl;
import com.talvoria.justbilling.databinding.ItemDetailedPurchaseInvoiceListBindingImpl;
import com.talvoria.justbilling.databinding.ItemDetailedReturnOrderListBindingImpl;
import com.talvoria.justbilling.databinding.ItemDetailedSalesInvoiceListBindingImpl;
import com.talvoria.justbilling.databinding.ItemDetailedSalesOrderListBindingImpl;
import com.talvoria.justbilling.databinding.ItemInventoryBindingImpl;
import com.talvoria.justbilling.databinding.ItemSerialReportListBindingImpl;
import com.talvoria.justbilling.databinding.LayoutBranchDetailsBindingImpl;
import com.talvoria.justbilling.databinding.LayoutBranchSettingsBindingImpl;
import com.talvoria.justbilling.databinding.LayoutCustomFilterDialogBindingImpl;
import com.talvoria.justbilling.databinding.LayoutCustomerPromoFilterBindingImpl;
import com.talvoria.justbilling.databinding.LayoutLedgerSortBindingImpl;
import com.talvoria.justbilling.databinding.LayoutMenuBillingBindingImpl;
import com.talvoria.justbilling.databinding.LayoutOrderSortBindingImpl;
import com.talvoria.justbilling.databinding.LayoutOrgDetailsBindingImpl;
import com.talvoria.justbilling.databinding.LayoutOrgSettingsBindingImpl;
import com.talvoria.justbilling.databinding.LayoutSalesPersonSummaryFilterBindingImpl;
import com.talvoria.justbilling.databinding.LayoutUserManagementSortBindingImpl;
import com.talvoria.justbilling.databinding.PurchaseContainerViewBindingImpl;
import com.talvoria.justbilling.databinding.RoTransFilterBindingImpl;
import com.talvoria.justbilling.databinding.SummaryDialogBindingImpl;
import com.talvoria.justbilling.databinding.ToolbarNewBindingImpl;
import com.talvoria.justbilling.databinding.ToolbarWithDatabindingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; all lookups go through static tables filled once at class
 * initialisation, so an instance can be shared and called repeatedly without setup. Adding a
 * layout here takes four coordinated edits: a new local constant, an entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and one InnerLayoutIdLookup
 * entry per tag variant. If any one of these is missing, that layout's binding is either never
 * built or rejected with an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local layout numbers run densely from 1 to 48 and none is 0. That matters because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as "not a layout of
   * this mapper". A new constant must therefore be positive and distinct from every other one, or
   * two layouts would share a switch case and could not both be handled.
   */
  private static final int LAYOUT_ACTIVITYBATCHEXPIRYREPORT = 1;

  private static final int LAYOUT_ACTIVITYCANCELLEDORDERANALYSISREPORT = 2;

  private static final int LAYOUT_ACTIVITYCARDREADRCIMB = 3;

  private static final int LAYOUT_ACTIVITYCOMPLEMENTORYSALESREPORT = 4;

  private static final int LAYOUT_ACTIVITYDETAILEDPURCHASEINVOICEREPORT = 5;

  private static final int LAYOUT_ACTIVITYDETAILEDRETURNORDERREPORT = 6;

  private static final int LAYOUT_ACTIVITYDETAILEDSALESINVOICEREPORT = 7;

  private static final int LAYOUT_ACTIVITYDETAILEDSALESORDERREPORT = 8;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 9;

  private static final int LAYOUT_ACTIVITYORGANISATIONDETAILS = 10;

  private static final int LAYOUT_ACTIVITYQRCODECONFIGURATION = 11;

  private static final int LAYOUT_ACTIVITYSERIALEXPIRYREPORT = 12;

  private static final int LAYOUT_ALERTDIALOGIMAGENAME = 13;

  private static final int LAYOUT_BILLINGCARTLISTITEMNEW = 14;

  private static final int LAYOUT_BINLOCATIONPOPUP = 15;

  private static final int LAYOUT_BRANCHSALESSELECTDATERANGE = 16;

  private static final int LAYOUT_CUSTOMTOOLBARNEW = 17;

  private static final int LAYOUT_DOCUMENTSELECTDATERANGE = 18;

  private static final int LAYOUT_EFFIASEARCHVIEW = 19;

  private static final int LAYOUT_EXPENSEFILTERLAYOUT = 20;

  private static final int LAYOUT_FRAGMENTBUSINESSDETAILS = 21;

  /**
   * One local number covers every variant of the dashboard layout: ten tagged folders all share
   * this value. The choice between them is made only by the tag string inside getDataBinder, not
   * here.
   */
  private static final int LAYOUT_FRAGMENTDASHBOARDGENERIC = 22;

  private static final int LAYOUT_FRAGMENTPREVIEWINVENTORY = 23;

  private static final int LAYOUT_ITEMBATCHREPORTLIST = 24;

  private static final int LAYOUT_ITEMCANCELLEDORDERANALYSISLIST = 25;

  private static final int LAYOUT_ITEMCOMPLIMENTORYSALESLIST = 26;

  private static final int LAYOUT_ITEMDETAILEDPURCHASEINVOICELIST = 27;

  private static final int LAYOUT_ITEMDETAILEDRETURNORDERLIST = 28;

  private static final int LAYOUT_ITEMDETAILEDSALESINVOICELIST = 29;

  private static final int LAYOUT_ITEMDETAILEDSALESORDERLIST = 30;

  private static final int LAYOUT_ITEMINVENTORY = 31;

  private static final int LAYOUT_ITEMSERIALREPORTLIST = 32;

  private static final int LAYOUT_LAYOUTBRANCHDETAILS = 33;

  private static final int LAYOUT_LAYOUTBRANCHSETTINGS = 34;

  private static final int LAYOUT_LAYOUTCUSTOMFILTERDIALOG = 35;

  private static final int LAYOUT_LAYOUTCUSTOMERPROMOFILTER = 36;

  private static final int LAYOUT_LAYOUTLEDGERSORT = 37;

  private static final int LAYOUT_LAYOUTMENUBILLING = 38;

  private static final int LAYOUT_LAYOUTORDERSORT = 39;

  private static final int LAYOUT_LAYOUTORGDETAILS = 40;

  private static final int LAYOUT_LAYOUTORGSETTINGS = 41;

  private static final int LAYOUT_LAYOUTSALESPERSONSUMMARYFILTER = 42;

  private static final int LAYOUT_LAYOUTUSERMANAGEMENTSORT = 43;

  private static final int LAYOUT_PURCHASECONTAINERVIEW = 44;

  private static final int LAYOUT_ROTRANSFILTER = 45;

  private static final int LAYOUT_SUMMARYDIALOG = 46;

  private static final int LAYOUT_TOOLBARNEW = 47;

  private static final int LAYOUT_TOOLBARWITHDATABINDING = 48;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The 48 passed in is
   * only an initial capacity matching the present count, so adding layouts still works without
   * changing it. Only getDataBinder reads this table, and only after this static block has filled
   * it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // Each put links one R.layout id to one local constant. A layout with several resource-folder
    // variants still has a single R.layout id, so it gets one entry here rather than one per
    // variant. If a layout id were put twice, the later value would overwrite the earlier one,
    // because SparseIntArray keeps one value per key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_batch_expiry_report, LAYOUT_ACTIVITYBATCHEXPIRYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_cancelled_order_analysis_report, LAYOUT_ACTIVITYCANCELLEDORDERANALYSISREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_cardreadr_cimb, LAYOUT_ACTIVITYCARDREADRCIMB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_complementory_sales_report, LAYOUT_ACTIVITYCOMPLEMENTORYSALESREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_detailed_purchase_invoice_report, LAYOUT_ACTIVITYDETAILEDPURCHASEINVOICEREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_detailed_return_order_report, LAYOUT_ACTIVITYDETAILEDRETURNORDERREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_detailed_sales_invoice_report, LAYOUT_ACTIVITYDETAILEDSALESINVOICEREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_detailed_sales_order_report, LAYOUT_ACTIVITYDETAILEDSALESORDERREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_organisation_details, LAYOUT_ACTIVITYORGANISATIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_qrcode_configuration, LAYOUT_ACTIVITYQRCODECONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.activity_serial_expiry_report, LAYOUT_ACTIVITYSERIALEXPIRYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.alert_dialog_image_name, LAYOUT_ALERTDIALOGIMAGENAME);
    // Worked example: R.layout.billing_cart_list_item_new maps to 14. When getDataBinder receives
    // that resource id, it jumps straight to case LAYOUT_BILLINGCARTLISTITEMNEW and then only has
    // to check the tag string.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.billing_cart_list_item_new, LAYOUT_BILLINGCARTLISTITEMNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.bin_location_popup, LAYOUT_BINLOCATIONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.branch_sales_select_date_range, LAYOUT_BRANCHSALESSELECTDATERANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.custom_toolbar_new, LAYOUT_CUSTOMTOOLBARNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.document_select_date_range, LAYOUT_DOCUMENTSELECTDATERANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.effia_search_view, LAYOUT_EFFIASEARCHVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.expense_filter_layout, LAYOUT_EXPENSEFILTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.fragment_business_details, LAYOUT_FRAGMENTBUSINESSDETAILS);
    // The dashboard layout appears once here even though InnerLayoutIdLookup lists ten tags for
    // it. Every tagged variant resolves to the same resource id, and so to local number 22.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.fragment_dashboard_generic, LAYOUT_FRAGMENTDASHBOARDGENERIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.fragment_preview_inventory, LAYOUT_FRAGMENTPREVIEWINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_batch_report_list, LAYOUT_ITEMBATCHREPORTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_cancelled_order_analysis_list, LAYOUT_ITEMCANCELLEDORDERANALYSISLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_complimentory_sales_list, LAYOUT_ITEMCOMPLIMENTORYSALESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_detailed_purchase_invoice_list, LAYOUT_ITEMDETAILEDPURCHASEINVOICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_detailed_return_order_list, LAYOUT_ITEMDETAILEDRETURNORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_detailed_sales_invoice_list, LAYOUT_ITEMDETAILEDSALESINVOICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_detailed_sales_order_list, LAYOUT_ITEMDETAILEDSALESORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_inventory, LAYOUT_ITEMINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.item_serial_report_list, LAYOUT_ITEMSERIALREPORTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_branch_details, LAYOUT_LAYOUTBRANCHDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_branch_settings, LAYOUT_LAYOUTBRANCHSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_custom_filter_dialog, LAYOUT_LAYOUTCUSTOMFILTERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_customer_promo_filter, LAYOUT_LAYOUTCUSTOMERPROMOFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_ledger_sort, LAYOUT_LAYOUTLEDGERSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_menu_billing, LAYOUT_LAYOUTMENUBILLING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_order_sort, LAYOUT_LAYOUTORDERSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_org_details, LAYOUT_LAYOUTORGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_org_settings, LAYOUT_LAYOUTORGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_sales_person_summary_filter, LAYOUT_LAYOUTSALESPERSONSUMMARYFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.layout_user_management_sort, LAYOUT_LAYOUTUSERMANAGEMENTSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.purchase_container_view, LAYOUT_PURCHASECONTAINERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.ro_trans_filter, LAYOUT_ROTRANSFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.summary_dialog, LAYOUT_SUMMARYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.toolbar_new, LAYOUT_TOOLBARNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.talvoria.justbilling.R.layout.toolbar_with_databinding, LAYOUT_TOOLBARWITHDATABINDING);
  }

  /**
   * Builds the binding for a single root view. There are three outcomes: a binding object when
   * both the layout id and the tag are recognised, null when the layout id is not one of the 48
   * handled here, or an exception when the layout is known but the view's tag is null or not among
   * the accepted strings for that layout. The component argument is passed through unchanged to
   * the chosen binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId makes SparseIntArray.get return its default of 0. That skips the whole
    // block below and falls through to the final null, so an unrelated layout never reaches the
    // tag check and never throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag has to be read and checked before the switch, because every case decides by
      // comparing it. A null tag would make every equals call false, so it is rejected here with
      // its own message instead of ending up as a per-layout "invalid tag" error.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only exact tag strings made of the resource folder, a slash, the layout
      // name and "_0". The constant string sits on the left of equals, so a non-String tag simply
      // fails to match instead of throwing a ClassCastException. Unmatched tags end in that case's
      // IllegalArgumentException, which includes the received tag to help diagnose a mismatch
      // between the inflated view and the layout id.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBATCHEXPIRYREPORT: {
          // Worked example: layoutId = R.layout.activity_batch_expiry_report gives local 1. A tag
          // of "layout/activity_batch_expiry_report_0" then builds
          // ActivityBatchExpiryReportBindingImpl. A tag of
          // "layout-land/activity_batch_expiry_report_0" would instead throw on the next line,
          // since this layout accepts only the plain folder.
          if ("layout/activity_batch_expiry_report_0".equals(tag)) {
            return new ActivityBatchExpiryReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_batch_expiry_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCANCELLEDORDERANALYSISREPORT: {
          if ("layout/activity_cancelled_order_analysis_report_0".equals(tag)) {
            return new ActivityCancelledOrderAnalysisReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cancelled_order_analysis_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARDREADRCIMB: {
          if ("layout/activity_cardreadr_cimb_0".equals(tag)) {
            return new ActivityCardreadrCimbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cardreadr_cimb is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPLEMENTORYSALESREPORT: {
          if ("layout/activity_complementory_sales_report_0".equals(tag)) {
            return new ActivityComplementorySalesReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_complementory_sales_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILEDPURCHASEINVOICEREPORT: {
          if ("layout/activity_detailed_purchase_invoice_report_0".equals(tag)) {
            return new ActivityDetailedPurchaseInvoiceReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detailed_purchase_invoice_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILEDRETURNORDERREPORT: {
          if ("layout/activity_detailed_return_order_report_0".equals(tag)) {
            return new ActivityDetailedReturnOrderReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detailed_return_order_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILEDSALESINVOICEREPORT: {
          if ("layout/activity_detailed_sales_invoice_report_0".equals(tag)) {
            return new ActivityDetailedSalesInvoiceReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detailed_sales_invoice_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILEDSALESORDERREPORT: {
          if ("layout/activity_detailed_sales_order_report_0".equals(tag)) {
            return new ActivityDetailedSalesOrderReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detailed_sales_order_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        // This layout has two accepted tags: the plain folder builds the default class and the
        // landscape folder builds the Land class. Both tags reach this same case because they
        // share one R.layout id. Each string is compared for exact equality, so the order of the
        // two checks does not change which class is returned.
        case  LAYOUT_ACTIVITYORGANISATIONDETAILS: {
          if ("layout/activity_organisation_details_0".equals(tag)) {
            return new ActivityOrganisationDetailsBindingImpl(component, view);
          }
          // Only reached when the plain-folder tag did not match. A tag from any other folder,
          // such as a screen-width variant, still falls through to the exception below.
          if ("layout-land/activity_organisation_details_0".equals(tag)) {
            return new ActivityOrganisationDetailsBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_organisation_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRCODECONFIGURATION: {
          if ("layout/activity_qrcode_configuration_0".equals(tag)) {
            return new ActivityQrcodeConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qrcode_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERIALEXPIRYREPORT: {
          if ("layout/activity_serial_expiry_report_0".equals(tag)) {
            return new ActivitySerialExpiryReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_serial_expiry_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGIMAGENAME: {
          if ("layout/alert_dialog_image_name_0".equals(tag)) {
            return new AlertDialogImageNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_image_name is invalid. Received: " + tag);
        }
        case  LAYOUT_BILLINGCARTLISTITEMNEW: {
          if ("layout/billing_cart_list_item_new_0".equals(tag)) {
            return new BillingCartListItemNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for billing_cart_list_item_new is invalid. Received: " + tag);
        }
        case  LAYOUT_BINLOCATIONPOPUP: {
          if ("layout/bin_location_popup_0".equals(tag)) {
            return new BinLocationPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bin_location_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_BRANCHSALESSELECTDATERANGE: {
          if ("layout/branch_sales_select_date_range_0".equals(tag)) {
            return new BranchSalesSelectDateRangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for branch_sales_select_date_range is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTOOLBARNEW: {
          if ("layout/custom_toolbar_new_0".equals(tag)) {
            return new CustomToolbarNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_toolbar_new is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTSELECTDATERANGE: {
          if ("layout/document_select_date_range_0".equals(tag)) {
            return new DocumentSelectDateRangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for document_select_date_range is invalid. Received: " + tag);
        }
        case  LAYOUT_EFFIASEARCHVIEW: {
          if ("layout/effia_search_view_0".equals(tag)) {
            return new EffiaSearchViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for effia_search_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPENSEFILTERLAYOUT: {
          if ("layout/expense_filter_layout_0".equals(tag)) {
            return new ExpenseFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expense_filter_layout is invalid. Received: " + tag);
        }
        // Here the landscape tag is tested before the plain one, the reverse of the organisation
        // details case. Since the matches are exact and the two strings differ, either order
        // yields the same class for a given tag.
        case  LAYOUT_FRAGMENTBUSINESSDETAILS: {
          if ("layout-land/fragment_business_details_0".equals(tag)) {
            return new FragmentBusinessDetailsBindingLandImpl(component, view);
          }
          if ("layout/fragment_business_details_0".equals(tag)) {
            return new FragmentBusinessDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_business_details is invalid. Received: " + tag);
        }
        // Ten accepted tags, one for each folder this layout exists in, and each returns its own
        // implementation class. The comparisons are exact string equality and no two tags are
        // equal, so their order only affects how many comparisons run, not which class is chosen.
        // Adding a new folder variant for this layout needs a new check here and a matching
        // InnerLayoutIdLookup entry.
        case  LAYOUT_FRAGMENTDASHBOARDGENERIC: {
          // Worked example: a view inflated from the sw720dp landscape folder carries
          // "layout-sw720dp-land/fragment_dashboard_generic_0", matches on the first check and
          // gets FragmentDashboardGenericBindingSw720dpLandImpl. A tag of
          // "layout-sw600dp-land/fragment_dashboard_generic_0" fails the first eight checks and
          // matches the ninth.
          if ("layout-sw720dp-land/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw720dpLandImpl(component, view);
          }
          if ("layout-sw480dp-land/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw480dpLandImpl(component, view);
          }
          if ("layout-sw600dp/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw600dpImpl(component, view);
          }
          if ("layout-land/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingLandImpl(component, view);
          }
          if ("layout-sw320dp/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw320dpImpl(component, view);
          }
          if ("layout-sw320dp-land/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw320dpLandImpl(component, view);
          }
          if ("layout-sw720dp/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw720dpImpl(component, view);
          }
          if ("layout/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingImpl(component, view);
          }
          if ("layout-sw600dp-land/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw600dpLandImpl(component, view);
          }
          if ("layout-sw480dp/fragment_dashboard_generic_0".equals(tag)) {
            return new FragmentDashboardGenericBindingSw480dpImpl(component, view);
          }
          // Reached when the tag is not null but names none of the ten folders. For example, a tag
          // for a folder variant of this layout that has no branch above ends up here.
          throw new IllegalArgumentException("The tag for fragment_dashboard_generic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREVIEWINVENTORY: {
          if ("layout/fragment_preview_inventory_0".equals(tag)) {
            return new FragmentPreviewInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBATCHREPORTLIST: {
          if ("layout/item_batch_report_list_0".equals(tag)) {
            return new ItemBatchReportListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_batch_report_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCANCELLEDORDERANALYSISLIST: {
          if ("layout/item_cancelled_order_analysis_list_0".equals(tag)) {
            return new ItemCancelledOrderAnalysisListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_cancelled_order_analysis_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPLIMENTORYSALESLIST: {
          if ("layout/item_complimentory_sales_list_0".equals(tag)) {
            return new ItemComplimentorySalesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_complimentory_sales_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDETAILEDPURCHASEINVOICELIST: {
          if ("layout/item_detailed_purchase_invoice_list_0".equals(tag)) {
            return new ItemDetailedPurchaseInvoiceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_detailed_purchase_invoice_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDETAILEDRETURNORDERLIST: {
          if ("layout/item_detailed_return_order_list_0".equals(tag)) {
            return new ItemDetailedReturnOrderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_detailed_return_order_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDETAILEDSALESINVOICELIST: {
          if ("layout/item_detailed_sales_invoice_list_0".equals(tag)) {
            return new ItemDetailedSalesInvoiceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_detailed_sales_invoice_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDETAILEDSALESORDERLIST: {
          if ("layout/item_detailed_sales_order_list_0".equals(tag)) {
            return new ItemDetailedSalesOrderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_detailed_sales_order_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINVENTORY: {
          if ("layout/item_inventory_0".equals(tag)) {
            return new ItemInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERIALREPORTLIST: {
          if ("layout/item_serial_report_list_0".equals(tag)) {
            return new ItemSerialReportListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_serial_report_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBRANCHDETAILS: {
          if ("layout/layout_branch_details_0".equals(tag)) {
            return new LayoutBranchDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_branch_details is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBRANCHSETTINGS: {
          if ("layout/layout_branch_settings_0".equals(tag)) {
            return new LayoutBranchSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_branch_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMFILTERDIALOG: {
          if ("layout/layout_custom_filter_dialog_0".equals(tag)) {
            return new LayoutCustomFilterDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_filter_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMERPROMOFILTER: {
          if ("layout/layout_customer_promo_filter_0".equals(tag)) {
            return new LayoutCustomerPromoFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_customer_promo_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLEDGERSORT: {
          if ("layout/layout_ledger_sort_0".equals(tag)) {
            return new LayoutLedgerSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ledger_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMENUBILLING: {
          if ("layout/layout_menu_billing_0".equals(tag)) {
            return new LayoutMenuBillingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_menu_billing is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORDERSORT: {
          if ("layout/layout_order_sort_0".equals(tag)) {
            return new LayoutOrderSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_order_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORGDETAILS: {
          if ("layout/layout_org_details_0".equals(tag)) {
            return new LayoutOrgDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_org_details is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTORGSETTINGS: {
          if ("layout/layout_org_settings_0".equals(tag)) {
            return new LayoutOrgSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_org_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSALESPERSONSUMMARYFILTER: {
          if ("layout/layout_sales_person_summary_filter_0".equals(tag)) {
            return new LayoutSalesPersonSummaryFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sales_person_summary_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERMANAGEMENTSORT: {
          if ("layout/layout_user_management_sort_0".equals(tag)) {
            return new LayoutUserManagementSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_management_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_PURCHASECONTAINERVIEW: {
          if ("layout/purchase_container_view_0".equals(tag)) {
            return new PurchaseContainerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for purchase_container_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROTRANSFILTER: {
          if ("layout/ro_trans_filter_0".equals(tag)) {
            return new RoTransFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ro_trans_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_SUMMARYDIALOG: {
          if ("layout/summary_dialog_0".equals(tag)) {
            return new SummaryDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for summary_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARNEW: {
          if ("layout/toolbar_new_0".equals(tag)) {
            return new ToolbarNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_new is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARWITHDATABINDING: {
          if ("layout/toolbar_with_databinding_0".equals(tag)) {
            return new ToolbarWithDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_with_databinding is invalid. Received: " + tag);
        }
      }
    }
    // Also reached when localizedLayoutId is positive but no case matches. With the present
    // constants this cannot happen, because every value from 1 to 48 has a case and each case
    // either returns or throws.
    return null;
  }

  /**
   * Handles a layout inflated into several root views, using only the first view's tag. For every
   * input it returns null or throws. The result is null for a null or empty array, for a layout id
   * not in the table, and for a known layout whose first view has a tag, because no case here maps
   * a tag to a binding. It throws only when the layout is known and the first view's tag is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check must come before views[0] is read below. Without it an empty array would raise
    // ArrayIndexOutOfBoundsException instead of returning null.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-means-absent rule as the single-view overload. Unknown layouts therefore
    // return null without any tag being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The reverse direction: turns a tag string back into its R.layout id through
   * InnerLayoutIdLookup. Null and unknown tags both give 0, so callers get one "not found" value
   * in both cases. Worked example: "layout-land/fragment_dashboard_generic_0" and
   * "layout/fragment_dashboard_generic_0" both return R.layout.fragment_dashboard_generic, because
   * every folder variant maps to the same resource id.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key lookup, but returning early keeps the result 0 without
    // touching InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup triggers its class initialisation, which fills the
    // 59-entry map. A mapper that is only used through getDataBinder never pays that cost.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test has to come before unboxing: returning tmpVal directly for a missing tag would
    // throw a NullPointerException when the Integer is converted to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. Only ids 0 and 1 are present;
   * any other id, including negatives, returns null because SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding a fresh instance of the androidx base
   * adapters mapper. Layout ids that getDataBinder here answers with null can then be offered to
   * that mapper by whatever code walks this dependency list. The list is built anew each time, so
   * callers may change it without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder so that the variable-name table is built only when convertBrIdToString first
   * runs. Java initialises a nested static class on first use of its members, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is "_all" and id 1 is "model", and these are the only entries. A variable id used
      // elsewhere in bindings must appear here for convertBrIdToString to return a name for it.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  /**
   * Keys are the exact tag strings that getDataBinder accepts and values are R.layout ids. There
   * are 59 entries: 48 layouts, plus one extra for organisation details, one extra for business
   * details and nine extra for the ten-variant dashboard. Like InnerBrLookup, it is filled on
   * first access.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(59);

    static {
      // Each key here must match, character for character, a tag string tested in the
      // getDataBinder switch. A key missing here makes getLayoutId return 0 for that tag, even
      // though getDataBinder would still build its binding.
      sKeys.put("layout/activity_batch_expiry_report_0", com.talvoria.justbilling.R.layout.activity_batch_expiry_report);
      sKeys.put("layout/activity_cancelled_order_analysis_report_0", com.talvoria.justbilling.R.layout.activity_cancelled_order_analysis_report);
      sKeys.put("layout/activity_cardreadr_cimb_0", com.talvoria.justbilling.R.layout.activity_cardreadr_cimb);
      sKeys.put("layout/activity_complementory_sales_report_0", com.talvoria.justbilling.R.layout.activity_complementory_sales_report);
      sKeys.put("layout/activity_detailed_purchase_invoice_report_0", com.talvoria.justbilling.R.layout.activity_detailed_purchase_invoice_report);
      sKeys.put("layout/activity_detailed_return_order_report_0", com.talvoria.justbilling.R.layout.activity_detailed_return_order_report);
      sKeys.put("layout/activity_detailed_sales_invoice_report_0", com.talvoria.justbilling.R.layout.activity_detailed_sales_invoice_report);
      sKeys.put("layout/activity_detailed_sales_order_report_0", com.talvoria.justbilling.R.layout.activity_detailed_sales_order_report);
      sKeys.put("layout/activity_forgot_password_0", com.talvoria.justbilling.R.layout.activity_forgot_password);
      // Two keys, plain and landscape, map to the same resource id. getLayoutId therefore cannot
      // tell the variants apart; only getDataBinder, which builds different classes for them, uses
      // the difference.
      sKeys.put("layout/activity_organisation_details_0", com.talvoria.justbilling.R.layout.activity_organisation_details);
      sKeys.put("layout-land/activity_organisation_details_0", com.talvoria.justbilling.R.layout.activity_organisation_details);
      sKeys.put("layout/activity_qrcode_configuration_0", com.talvoria.justbilling.R.layout.activity_qrcode_configuration);
      sKeys.put("layout/activity_serial_expiry_report_0", com.talvoria.justbilling.R.layout.activity_serial_expiry_report);
      sKeys.put("layout/alert_dialog_image_name_0", com.talvoria.justbilling.R.layout.alert_dialog_image_name);
      sKeys.put("layout/billing_cart_list_item_new_0", com.talvoria.justbilling.R.layout.billing_cart_list_item_new);
      sKeys.put("layout/bin_location_popup_0", com.talvoria.justbilling.R.layout.bin_location_popup);
      sKeys.put("layout/branch_sales_select_date_range_0", com.talvoria.justbilling.R.layout.branch_sales_select_date_range);
      sKeys.put("layout/custom_toolbar_new_0", com.talvoria.justbilling.R.layout.custom_toolbar_new);
      sKeys.put("layout/document_select_date_range_0", com.talvoria.justbilling.R.layout.document_select_date_range);
      sKeys.put("layout/effia_search_view_0", com.talvoria.justbilling.R.layout.effia_search_view);
      sKeys.put("layout/expense_filter_layout_0", com.talvoria.justbilling.R.layout.expense_filter_layout);
      // Same pattern as organisation details: both folder variants resolve to
      // R.layout.fragment_business_details.
      sKeys.put("layout-land/fragment_business_details_0", com.talvoria.justbilling.R.layout.fragment_business_details);
      sKeys.put("layout/fragment_business_details_0", com.talvoria.justbilling.R.layout.fragment_business_details);
      // Ten consecutive keys, one per dashboard folder variant, all with the same value. Adding a
      // folder variant for this layout means adding a key here and a matching branch in the
      // dashboard case of getDataBinder.
      sKeys.put("layout-sw720dp-land/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw480dp-land/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw600dp/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-land/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw320dp/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw320dp-land/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw720dp/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw600dp-land/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout-sw480dp/fragment_dashboard_generic_0", com.talvoria.justbilling.R.layout.fragment_dashboard_generic);
      sKeys.put("layout/fragment_preview_inventory_0", com.talvoria.justbilling.R.layout.fragment_preview_inventory);
      sKeys.put("layout/item_batch_report_list_0", com.talvoria.justbilling.R.layout.item_batch_report_list);
      sKeys.put("layout/item_cancelled_order_analysis_list_0", com.talvoria.justbilling.R.layout.item_cancelled_order_analysis_list);
      sKeys.put("layout/item_complimentory_sales_list_0", com.talvoria.justbilling.R.layout.item_complimentory_sales_list);
      sKeys.put("layout/item_detailed_purchase_invoice_list_0", com.talvoria.justbilling.R.layout.item_detailed_purchase_invoice_list);
      sKeys.put("layout/item_detailed_return_order_list_0", com.talvoria.justbilling.R.layout.item_detailed_return_order_list);
      sKeys.put("layout/item_detailed_sales_invoice_list_0", com.talvoria.justbilling.R.layout.item_detailed_sales_invoice_list);
      sKeys.put("layout/item_detailed_sales_order_list_0", com.talvoria.justbilling.R.layout.item_detailed_sales_order_list);
      sKeys.put("layout/item_inventory_0", com.talvoria.justbilling.R.layout.item_inventory);
      sKeys.put("layout/item_serial_report_list_0", com.talvoria.justbilling.R.layout.item_serial_report_list);
      sKeys.put("layout/layout_branch_details_0", com.talvoria.justbilling.R.layout.layout_branch_details);
      sKeys.put("layout/layout_branch_settings_0", com.talvoria.justbilling.R.layout.layout_branch_settings);
      sKeys.put("layout/layout_custom_filter_dialog_0", com.talvoria.justbilling.R.layout.layout_custom_filter_dialog);
      sKeys.put("layout/layout_customer_promo_filter_0", com.talvoria.justbilling.R.layout.layout_customer_promo_filter);
      sKeys.put("layout/layout_ledger_sort_0", com.talvoria.justbilling.R.layout.layout_ledger_sort);
      sKeys.put("layout/layout_menu_billing_0", com.talvoria.justbilling.R.layout.layout_menu_billing);
      sKeys.put("layout/layout_order_sort_0", com.talvoria.justbilling.R.layout.layout_order_sort);
      sKeys.put("layout/layout_org_details_0", com.talvoria.justbilling.R.layout.layout_org_details);
      sKeys.put("layout/layout_org_settings_0", com.talvoria.justbilling.R.layout.layout_org_settings);
      sKeys.put("layout/layout_sales_person_summary_filter_0", com.talvoria.justbilling.R.layout.layout_sales_person_summary_filter);
      sKeys.put("layout/layout_user_management_sort_0", com.talvoria.justbilling.R.layout.layout_user_management_sort);
      sKeys.put("layout/purchase_container_view_0", com.talvoria.justbilling.R.layout.purchase_container_view);
      sKeys.put("layout/ro_trans_filter_0", com.talvoria.justbilling.R.layout.ro_trans_filter);
      sKeys.put("layout/summary_dialog_0", com.talvoria.justbilling.R.layout.summary_dialog);
      sKeys.put("layout/toolbar_new_0", com.talvoria.justbilling.R.layout.toolbar_new);
      // The last of the 59 entries. The map is filled once here and only read afterwards by
      // getLayoutId, so later calls see a fixed set of tags.
      sKeys.put("layout/toolbar_with_databinding_0", com.talvoria.justbilling.R.layout.toolbar_with_databinding);
    }
  }
}
