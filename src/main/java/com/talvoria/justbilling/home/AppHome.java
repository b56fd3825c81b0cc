/*
 * Runs the home dashboard screen and its navigation drawer. On creation it resets the shared cart,
 * fills the drawer header from organisation preferences and branch details, and builds a
 * role-dependent expandable menu whose child clicks clear or prepare the cart and open the
 * matching screen. Two dashboard fragments, one for icons and one for the graph, are found in the
 * layout; the refresh icon and the date dialog drive them. When the app context has no customer
 * segment yet, a chain of asynchronous service calls runs: vertical code, then segment, then a
 * business-type picker dialog, then saving the choice. Results from request code 101 recall a
 * dine-in order into a table selection fragment.
 */
package com.talvoria.justbilling.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.barcode.zxing.core.DisplayUtils;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.home.adapter.ExpandableListAdapter;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.masters.agent.AgentMasterActivity;
import com.talvoria.justbilling.masters.agent_schedule.AgentScheduleActivity;
import com.talvoria.justbilling.masters.binlocation.BinLocationMasterActivity;
import com.talvoria.justbilling.masters.booking.BookingMasterActivity;
import com.talvoria.justbilling.masters.brand.ProductBrandMasterActivity;
import com.talvoria.justbilling.masters.category.ProductCategoryMasterActivity;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customer_segment.CustomerSegmentMasterActivity;
import com.talvoria.justbilling.masters.department.DepartmentActivity;
import com.talvoria.justbilling.masters.discount.DiscountMasterActivity;
import com.talvoria.justbilling.masters.price_catalog.ProductPriceListItemActivity;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.masters.supplier.SupplierMasterActivity;
import com.talvoria.justbilling.masters.supplier_product.SupplierProductMappingActivity;
import com.talvoria.justbilling.masters.table.TableMasterActivity;
import com.talvoria.justbilling.masters.table_type.TableTypeMasterActivity;
import com.talvoria.justbilling.masters.tax_group.TaxGroupAndRulesActivity;
import com.talvoria.justbilling.masters.tax_rate.TaxMasterActivity;
import com.talvoria.justbilling.masters.unit.UnitActivity;
import com.talvoria.justbilling.masters.zone.ZoneMasterActivity;
import com.talvoria.justbilling.orm.APP_BusinessTemplate;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.reports.rpt_batch_expiry_report.BatchExpiryReportActivity;
import com.talvoria.justbilling.reports.rpt_cancelled_order_analysis.CancelledOrderAnalysisActivity;
import com.talvoria.justbilling.reports.rpt_complimentory_sales_report.ComplimentarySalesReportActivity;
import com.talvoria.justbilling.reports.rpt_customer_ledger_report.CustomerLedgerActivity;
import com.talvoria.justbilling.reports.rpt_daily_sales_report.DailySalesReportActivity;
import com.talvoria.justbilling.reports.rpt_detailed_purchase_invoice.DetailedPurchaseInvoiceActivity;
import com.talvoria.justbilling.reports.rpt_detailed_return_order.DetailedReturnOrderActivity;
import com.talvoria.justbilling.reports.rpt_detailed_sales_invoice_report.DetailedSalesInvoiceActivity;
import com.talvoria.justbilling.reports.rpt_detailed_sales_order.DetailedSalesOrderActivity;
import com.talvoria.justbilling.reports.rpt_end_of_day_report.EndOfDayReportActivity;
import com.talvoria.justbilling.reports.rpt_gst_dashboard_report.GSTDashboardActivity;
import com.talvoria.justbilling.reports.rpt_product_sold_by_agent_report.ProductSoldByAgentReportActivity;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.reports.rpt_product_summary_by_agent_report.ProductSummaryByAgentReportActivity;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.talvoria.justbilling.reports.rpt_sales_summary_by_agent_report.SalesPersonSummaryActivity;
import com.talvoria.justbilling.reports.rpt_serial_expiry_report.SerialExpiryReportActivity;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.settings.AppSettingsActivity;
import com.talvoria.justbilling.settings.diagnoise.DiagnosticsActivity;
import com.talvoria.justbilling.settings.organisationsettings.OrganisationSettingsActivity;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;
import com.talvoria.justbilling.subscription.SubscriptionProductsRecyclerAdapter;
import com.talvoria.justbilling.support.AboutActivity;
import com.talvoria.justbilling.support.FAQMasterActivity;
import com.talvoria.justbilling.support.InviteFriendActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.support.ServiceRequestActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionFragment;
import com.talvoria.justbilling.transaction.collect_dispatch_payment.CollectPaymentForDispatchActivity;
import com.talvoria.justbilling.transaction.customer_feedback.CustomerFeedbackActivity;
import com.talvoria.justbilling.transaction.customer_order_queue.OrderQueueActivity;
import com.talvoria.justbilling.transaction.customer_promotion.CustomerPromotionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.transaction.good_received_note.GRNEntryActivity;
import com.talvoria.justbilling.transaction.home_delivery_order.HomeDeliveryOrderActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.production.ProductionActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.transaction.stock_transfer_out.StockTransferActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Besides the dashboard fragment callbacks it implements Google API connection, location and table
 * selection listener interfaces, but the bodies of those callbacks at the end of the class are
 * empty, so the class relies only on the interface types being present.
 */
public class AppHome extends AppCompatActivity
        implements DashboardIconFragment.OnFragmentInteractionListener,
        DashboardIconGraphFragment.OnFragmentInteractionListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, TableSelectionFragment.OnFragmentInteractionListener {

    /**
     * Static, so it is shared by every caller of checkForAgentGPSAccess; each call builds a new
     * sign-in client with the default options and an email request and replaces the previous one.
     */
    static GoogleSignInClient mSignInClient;
    /**
     * Static result of the location settings check; it is written only inside the completion
     * listener registered in checkForAgentGPSAccess and returned from that method.
     */
    static boolean GPS_State;
    /**
     * Bundle key used both when saving instance state and when reading or writing the table ID in
     * the bundle kept from onCreate.
     */
    private static final String TABLE_ID = "TABLE_ID";
    private ImageView img_business_logo;
    private DrawerLayout drawerLayout;
    /**
     * Holds the bundle passed to onCreate, or null on a fresh start; while it is non-null,
     * getTableID and setTableID read and write the table ID through it instead of only using the
     * field.
     */
    private Bundle savedInstanceState;
    private String tableID;
    private Menu _menu;
    /**
     * Stays false until an item in the business-type grid is tapped; the dialog button in
     * customDialog shows a "select business" toast while it is still false and a non-"Others"
     * entry is at selectedPos.
     */
    private boolean clickItemRestriction = false;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Dashboard date bounds in yyyy-MM-dd form. They are set by showDateRangeSelection and pushed
     * to the app context on every resume.
     */
    private String fromDate;
    /**
     * Templates shown in the business-type grid, with an "Others" entry appended as the last
     * element by loadSubCates; onItemClickBlock and the dialog button index it with selectedPos.
     */
    private ArrayList<APP_BusinessTemplate> BizTemplatesList;
    /**
     * Index of the tapped template in BizTemplatesList; it defaults to 0, so the dialog button
     * reads the first entry when nothing has been tapped yet.
     */
    private int selectedPos;
    private String toDate;
    private LinearLayout ll_container;
    private TextView txt_business_name, txt_phone_no, txt_email;
    private TextView txtBranchRating, txtBranchRatingInvCount;

    /**
     * Drawer group headers and their children, keyed by the header model. UiHelper.setNavigation
     * fills both before the adapter is built, and the child click handler reads them by group and
     * child position.
     */
    List<DrawerMenuModel> headerList = new ArrayList<>();
    HashMap<DrawerMenuModel, List<DrawerMenuModel>> childList = new HashMap<>();
    /**
     * Public overlay view shown behind the bottom sheet of the icon fragment; tapping it closes
     * the sheet.
     */
    public View shadowTotal;
    ImageView imgSettings, refresh_icon, imgLeftMenu;
    RatingBar ratingBar;
    TextView tvTitle;
    /**
     * The synthetic "Others" template appended to the loaded list so the user can type a custom
     * business name.
     */
    private APP_BusinessTemplate app_businessTemplate;
    /**
     * One loading dialog reference shared by every asynchronous call in the class; each call
     * overwrites it before starting, and its own callback hides whatever the field holds at that
     * time.
     */
    private ProgressDialog dialog;
    /**
     * Business name field from the business-type dialog layout. customDialog assigns it before the
     * grid loads, which is what lets onItemClickBlock toggle its visibility.
     */
    private EffiaEditText editText;

    /**
     * the navigationView holding the drawer menu
     */
    private NavigationView navigationView;
    /**
     * the dashboardIconFragment to refresh the icon dashboard
     */
    private DashboardIconFragment dashboardIconFragment;

    /**
     * the dashboardIconGraphFragment to refresh the graph
     */
    private DashboardIconGraphFragment dashboardIconGraphFragment;

    /**
     * Target screen for the drawer click being handled. Each child click resets it to null first,
     * and the final block launches it only when a branch left it non-null.
     */
    private Intent intent = null;

    private boolean isQuotation = false;
    public boolean isDineInFromMenu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        if (savedInstanceState != null) {
            // At this point this.savedInstanceState is still null because it is assigned two lines
            // later, so setTableID only stores the restored ID in the field.
            setTableID(savedInstanceState.getString(TABLE_ID));
        }
        // From here on getTableID prefers this bundle over the field, for the whole lifetime of a
        // recreated activity.
        this.savedInstanceState = savedInstanceState;
        // The layout must be inflated before initializeViews looks up the drawer, header,
        // fragments and list views.
        setContentView(R.layout.activity_app_home);
        Log.e("verticalID++", "" + JustBillingApplication.getJbContext().getSubscriptionCode());
        // First-launch setup: the flag is cleared first, so this block runs only once per install
        // even if saving the preference fails. Return validity is set to 7 days, and the
        // SHOW_FEEDBACK_AFTER_BILL preference is saved as "Y".
        if (JustBillingApplication.getJbContext().getFirstTimeInstalled()) {
            JustBillingApplication.getJbContext().setFirstTimeInstalled(false);
            JustBillingApplication.getJbContext().setReturnValidDays(7);
            ArrayList<SYS_ApplicationPreference> alAppPreferenceData = new ArrayList<>();
            SYS_ApplicationPreference bo = new SYS_ApplicationPreference();
            bo.setParameterCode("SHOW_FEEDBACK_AFTER_BILL");
            bo.setParameterValue("Y");
            alAppPreferenceData.add(bo);
            try {
                // A failed save is only logged; onCreate carries on, and because the flag is
                // already cleared the preference is not retried on a later launch.
                BL_APP_Management.saveAppSetting(AppHome.this, alAppPreferenceData, null);
            } catch (Exception e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
        }

        DisplayUtils.changeStatusBarTextBlackColors(this);
        // Order matters: initializeViews looks up every view and fragment that bindMenuHeader,
        // setViewEvents and setMenuForRole use, so it must run first.
        initializeViews();
        bindMenuHeader();
        setViewEvents();
        setMenuForRole();
        // Starts the getVerticalcode, getCustomerSegment, customDialog and updateCustomerSegment
        // chain only while the app context says no segment is known; a successful save sets that
        // flag, so later launches skip the chain.
        if (!JustBillingApplication.getJbContext().getisSegmentAValiable()) {
            getVerticalcode();
        }
        // Any cart left from an earlier screen is reset every time the home screen is created.
        clearCartTableCall();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores getTableID, which on a recreated activity comes from the retained bundle rather
        // than the field, so the value survives repeated recreation.
        savedInstanceState.putString(TABLE_ID, getTableID());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returns the bundle value whenever the activity was recreated, even if the field differs; on
     * a fresh start it returns the field.
     */
    public String getTableID() {
        if (savedInstanceState != null) {
            return savedInstanceState.getString(TABLE_ID);
        }
        return tableID;
    }

    /**
     * Always updates the field, and also the retained bundle when one exists, so both sources that
     * getTableID may read stay in sync.
     */
    public void setTableID(String tableID) {
        this.tableID = tableID;
        if (savedInstanceState != null) {
            savedInstanceState.putString(TABLE_ID, tableID);
        }
    }

    public void startRecall(Intent intent) {
        // Request code 101 is the one onActivityResult checks before trying to recall a dine-in
        // order.
        startActivityForResult(intent, 101);
    }

    public boolean isQuotation() {
        return isQuotation;
    }

    public void showMessage() {
        // Shows the occupied-table warning in the main container; the numeric argument is passed
        // through to UiHelper unchanged.
        UiHelper.showSnackBarMessage(
                (LinearLayout) this.findViewById(R.id.ll_container),
                getResources().getString(R.string.msg_occupied_table),
                0, Enumerators.MessageType.Warning);
    }

    private void clearCartTableCall() {
        // The table and items are removed from the current cart before the holder clears it, so
        // code still holding the old cart object sees an empty, table-less cart.
        ObjectHolder.getCart(this).setTable(null);
        ObjectHolder.getCart(this).clearAllCartItems();
        ObjectHolder.clearCart(this);
    }

    @Override
    public void onBackPressed() {
        // In portrait, the first back press closes an open bottom sheet on the icon fragment.
        // Otherwise, and always in landscape, it asks for logout confirmation instead of leaving
        // the screen.
        if (UiHelper.isOrientationPortrait(this)) {
            if (dashboardIconFragment.isBottomSheetVisible()) {
                dashboardIconFragment.closeSheet();
            } else {
                onPrepareOptionsMenu(_menu);
                showLogoutPopup();
            }
        } else {
            onPrepareOptionsMenu(_menu);
            showLogoutPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the activity's last chosen range back to the shared context, so
        // showDateRangeSelection and other screens read the same bounds after returning here.
        JustBillingApplication.getJbContext().setDashboardFromDate(fromDate);
        JustBillingApplication.getJbContext().setDashboardToDate(toDate);
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.Home.getValue());

        // The title is reset on each resume because other code may have changed it while this
        // screen was in the background.
        tvTitle.setText(R.string.dashboard);
        // Runs on every resume, so a change to the branch price list made on another screen is
        // picked up when the user returns.
        checkForBoProductCatalogue();
    }

    /**
     * Checks for bo product catalogue. If found, override product pricing rule.
     */
    private void checkForBoProductCatalogue() {
        // When the branch has a price list with a non-empty code, that code is saved as the
        // PRICING_RULES preference in the PRICE group. For example, a branch list with code
        // "RETAIL" stores PRICING_RULES=RETAIL.
        INV_ProductPriceList priceList = BL_INV_Management.getBranchPriceList(this, null);
        if (priceList != null && !ValidationHelper.isNullOrEmpty(priceList.getPriceListCode())) {
            String priceListCode = priceList.getPriceListCode();
            SYS_ApplicationPreference bo = new SYS_ApplicationPreference();
            bo.setParameterCode("PRICING_RULES");
            bo.setParameterValue(priceListCode);
            bo.setPreferenceGroup("PRICE");
            MethodReturn mr = BL_SAL_Management.savePricingRuleSettings(this, bo, null);
            // The context price list code changes only after the preference save reports success,
            // so a failed save leaves the cached code untouched.
            if (mr != null && mr.getIsSuccess()) {
                JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
            }
        }
    }


    private void bindMenuHeader() {
        String organizationName, branchName, phoneNumber, emailID, userEmail, userPhone, userOtherPhone;

        // All values start as null, so a missing preference falls through to the empty-string
        // defaults set further down.
        organizationName = branchName = phoneNumber = emailID = userEmail = userPhone = userOtherPhone = null;

        // Reads code/value pairs for the organisation contact preferences, ordered by parameter
        // code.
        ArrayList<SYS_ApplicationPreference> alGetAppSettingDetails = BL_APP_Management.getSYSAppPreferences(this,
                "ParameterCode,ParameterValue",
                "ParameterCode IN('Organization','ORG_Email','ORG_Phone','ORG_SecondaryPhone','ORG_FIRSTNAME','ORG_LASTNAME')",
                "ParameterCode", null);

        UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getMyBranchDetails(this, null);

        // Branch details take priority: empty branch values are turned into null so that the
        // organisation preferences in the loop below can fill them.
        if (userOrgBranch != null) {
            userEmail = !ValidationHelper.isNullOrEmpty(userOrgBranch.getEmail()) ? userOrgBranch.getEmail() : null;
            userPhone = !ValidationHelper.isNullOrEmpty(userOrgBranch.getPhone()) ? userOrgBranch.getPhone() : null;
            userOtherPhone = !ValidationHelper.isNullOrEmpty(userOrgBranch.getOtherPhone()) ? userOrgBranch.getOtherPhone() : null;
        }

        for (SYS_ApplicationPreference selItem : alGetAppSettingDetails) {
            String key = selItem.getParameterCode();
            String value = selItem.getParameterValue();

            // Empty or null preference values are skipped, so they never overwrite a value that is
            // already set.
            if (value != null && value.length() > 0) {
                switch (key) {
                    case "Organization":
                        organizationName = value;
                        break;
                    case "BranchName":
                        branchName = value;
                        break;

                    case "ORG_Phone":
                        // The organisation phone is used only when the branch had none. For
                        // example, a branch phone of "" and an ORG_Phone of "5550100" shows
                        // 5550100, while a branch phone of "5550199" keeps 5550199.
                        if (ValidationHelper.isNullOrEmpty(userPhone))
                            userPhone = value;
                        break;
                    case "ORG_SecondaryPhone":
                        if (ValidationHelper.isNullOrEmpty(userOtherPhone))
                            userOtherPhone = value;
                        break;
                    case "ORG_Email":
                        if (ValidationHelper.isNullOrEmpty(userEmail))
                            userEmail = value;
                        break;

                }
            }
        }

        // Null or empty values become "", so the header text views are cleared rather than left
        // with layout text.
        phoneNumber = ValidationHelper.isNullOrEmpty(userPhone) ? "" : userPhone;
        emailID = ValidationHelper.isNullOrEmpty(userEmail) ? "" : userEmail;

        // Name rules: organisation only shows the organisation; branch only shows the branch; both
        // show "Org (Branch)"; neither leaves the view unchanged.
        if (ValidationHelper.isNullOrEmpty(organizationName)) {
            if (!ValidationHelper.isNullOrEmpty(branchName))
                txt_business_name.setText(branchName);
        } else {
            if (ValidationHelper.isNullOrEmpty(branchName)) {
                txt_business_name.setText(organizationName);
            } else {
                String showOrgData = organizationName + " (" + branchName + ")";
                txt_business_name.setText(showOrgData);
            }
        }

        // The feedback invoice count is shown in parentheses, for example "12" becomes "(12)", and
        // "(0)" is shown when the count is empty.
        if (!ValidationHelper.isNullOrEmpty(BL_UMX_Management.getBranchFeedbackInvoiceCount(this))) {
            String invCount = "(" + BL_UMX_Management.getBranchFeedbackInvoiceCount(this) + ")";
            txtBranchRatingInvCount.setText(invCount);
        } else {
            txtBranchRatingInvCount.setText("(0)");
        }

        // The rating is shown only when a feedback count exists. Float.parseFloat throws
        // NumberFormatException, so getBranchRating must return a numeric string on this path.
        if (!ValidationHelper.isNullOrEmpty(BL_UMX_Management.getBranchFeedbackInvoiceCount(this))) {
            txtBranchRating.setText("" + BL_UMX_Management.getBranchRating(this));
            ratingBar.setRating(Float.parseFloat(BL_UMX_Management.getBranchRating(this)));
        } else {
            txtBranchRating.setVisibility(View.GONE);
        }

        txt_phone_no.setText(phoneNumber);
        txt_email.setText(emailID);

        // The logo file is optional; when it exists it is decoded and replaces the drawable that
        // initializeViews set through CustomizationHelper.
        File imgFile = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            img_business_logo.setImageBitmap(myBitmap);
        }

        // Users who are neither admin nor agent lose the settings icon; the parent view is hidden
        // as well so no empty slot stays in the toolbar.
        if (!JustBillingApplication.getJbContext().isAdminLogin() && !JustBillingApplication.getJbContext().isAgentLogin()) {
            imgSettings.setVisibility(View.GONE);
            ((View) imgSettings.getParent()).setVisibility(View.GONE);
        }

        // The listener is attached even when the icon is hidden. Tapping it logs an analytics
        // event and opens app settings without finishing the home screen.
        imgSettings.setOnClickListener((v) -> {

            final Intent intent = new Intent(this, AppSettingsActivity.class);

            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.MenuItem.getValue(),
                    Enumerators.EventLabel.AppSettings.getValue(),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.SlideMenu.getValue()
            );

            UiHelper.startActivityWithoutFinish(this, intent);
        });

        // Chef logins lose the refresh icon and its container; for everyone else a tap runs
        // refreshData.
        if (JustBillingApplication.getJbContext().isChefLogin()) {
            this.refresh_icon.setVisibility(View.GONE);
            ((View) refresh_icon.getParent()).setVisibility(View.GONE);
        }

        this.refresh_icon.setOnClickListener(v -> refreshData());

        imgLeftMenu.setOnClickListener(view -> {
            // Toggles the drawer on the start edge: opens it when closed and closes it when open.
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /*
     * User LoggedOut from the  Application
     * */
    private void logOut() {

        final Intent intent = new Intent(this, LoginActivity.class);

        // The login-page flag is cleared before the logout time is recorded and the login screen
        // is started.
        JustBillingApplication.setIsOnLoginPage(false);
        BL_UMX_Management.updateLogoutTime(this, null);

        // Starting login with finish removes the home screen, so back from the login screen does
        // not return here.
        UiHelper.startActivityWithFinish(this, intent);
    }

    /**
     * Loads the needed menu items for the role the user has logged in it...
     */
    private void setMenuForRole() {
        // setNavigation must fill headerList and childList before populateExpandableList builds
        // the adapter from them.
        UiHelper.setNavigation(this, navigationView, headerList, childList);
        populateExpandableList();
    }

    /**
     * shows the logout popup so the user can cancel it if clicked by mistake
     */
    private void showLogoutPopup() {
        // "Yes" dismisses the dialog and then logs out; "No" only dismisses it, leaving the user
        // on the dashboard.
        EffiaCustomAlertDialog.showYesNoDialog(
                this,
                R.string.confirm,
                R.string.log_out_confirm_message, 0,
                (v, dialog) -> {
                    dialog.dismiss();
                    logOut();
                },
                (v, dialog) -> {
                    dialog.dismiss();
                }
        );
    }

    private void populateExpandableList() {

        // The adapter receives the same list and map instances that the click handler below reads,
        // so positions line up as long as neither is changed afterwards.
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        // Returning false lets the list perform its default expand and collapse when a header is
        // tapped.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            boolean isGroup = headerList.get(groupPosition).isGroup;
            return false;
        });

        // Child click routing: the menu id of the tapped child picks a branch. Most branches send
        // an analytics event and build an intent; some first reset the cart and set a billing
        // screen mode; those that need internet leave the intent null and show a snackbar instead.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            intent = null;

            // Only headers with an entry in childList have children to route; any other header
            // falls straight to the return.
            if (childList.get(headerList.get(groupPosition)) != null) {
                List<DrawerMenuModel> model = childList.get(headerList.get(groupPosition));
                Objects.requireNonNull(model);
                DrawerMenuModel menuModel = model.get(childPosition);
                // Returns start from an empty cart, and the SalesReturnMenu extra "T" tells
                // ReturnInwardActivity it was opened from this menu.
                if (menuModel.menuItem == R.id.drawer_returns) {
                    ObjectHolder.clearCart(this);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_return),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReturnInwardActivity.class);
                    intent.putExtra("SalesReturnMenu", "T");
                } else if (menuModel.menuItem == R.id.drawer_dinein) {
                    // The cart is cleared before the mode is set, so the SALESORDER mode applies
                    // to the cart obtained after clearing; DineInMenu "T" marks the menu entry
                    // point for table selection.
                    ObjectHolder.clearCart(this);

                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_activity_dinein_display),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );

                    intent = new Intent(this, TableSelectionActivity.class);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    intent.putExtra("DineInMenu", "T");
                } else if (menuModel.menuItem == R.id.drawer_order_Confirmation) {
                    ObjectHolder.clearCart(this);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.order_confirmation),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );

                    intent = new Intent(this, OrderConfirmationActivity.class);

                } else if (menuModel.menuItem == R.id.drawer_pending_orders) {
                    // Pending orders clear the dispatch item holder rather than the cart, so an
                    // open cart is kept.
                    ObjectHolder.clearDispatchItems();
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.pending_orders),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, HomeDeliveryOrderActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_dispatch_invoices) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.collect_payment),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CollectPaymentForDispatchActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_bin_locations) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.bin_location),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, BinLocationMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_customer_segements) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_customer_segments),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CustomerSegmentMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_agents) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.label_agent),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, AgentMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_suppliers) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.supplier),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, SupplierMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_supplier_product_mapping) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.action_supplier_products),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, SupplierProductMappingActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_req_order) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_req_order),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Requisition and GRN clear the cart and set their own billing modes; the
                    // IsRequisitionType extra is true here and false for GRN, which lets the
                    // target screens tell the two apart.
                    ObjectHolder.clearCart(this);
                    intent = new Intent(this, RequisitionOrderActivity.class);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
                    intent.putExtra("IsRequisitionType", true);
                } else if (menuModel.menuItem == R.id.drawer_grn) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_grn),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.GRN);
                    intent = new Intent(this, GRNEntryActivity.class);
                    intent.putExtra("IsRequisitionType", false);
                } else if (menuModel.menuItem == R.id.drawer_kot) {
                    // Kitchen orders need a connection; offline, the intent stays null, so nothing
                    // is launched and the drawer stays open with a warning.
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        intent = new Intent(this, KitchenOrderTicketActivity.class);
                        GoogleAnalyticsHelper.sendEventToFA(
                                Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.nav_menu_kitchen_orders),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                        );
                    } else {
                        intent = null;
                        UiHelper.showSnackBarMessage(ll_container, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                    }
                } else if (menuModel.menuItem == R.id.drawer_faqs) {
                    // FAQs also need a connection; offline, the warning snackbar is shown with a
                    // different numeric argument than the other offline warnings.
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        intent = new Intent(this, FAQMasterActivity.class);
                        GoogleAnalyticsHelper.sendEventToFA(
                                Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.txt_support_faqs),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                        );
                    } else {
                        intent = null;
                        UiHelper.showSnackBarMessage(ll_container, getString(R.string.msg_no_internet), 1, Enumerators.MessageType.Warning);
                    }
                } else if (menuModel.menuItem == R.id.drawer_order_queue) {
                    // The order queue needs a connection only for cloud setups; local setups open
                    // it without any network check.
                    if (JustBillingApplication.getJbContext().isCloud()) {
                        if (NetworkHelper.isConnectedToInternet(this)) {
                            intent = new Intent(this, OrderQueueActivity.class);
                            GoogleAnalyticsHelper.sendEventToFA(
                                    Enumerators.EventName.MenuItem.getValue(),
                                    getResources().getString(R.string.nav_menu_order_queue),
                                    Enumerators.EventAction.MenuClick.getValue(),
                                    Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                            );
                        } else {
                            intent = null;
                            UiHelper.showSnackBarMessage(ll_container, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                        }
                    } else {
                        intent = new Intent(this, OrderQueueActivity.class);
                        GoogleAnalyticsHelper.sendEventToFA(
                                Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.nav_menu_order_queue),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                        );
                    }
                } else if (menuModel.menuItem == R.id.drawer_customer_feedback) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_customer_feedback),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CustomerFeedbackActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_stock_transfer) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_stock_transfer),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.STOCKTRANSFEROUT);
                    intent = new Intent(this, StockTransferActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_service_request) {
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        intent = new Intent(this, ServiceRequestActivity.class);
                        GoogleAnalyticsHelper.sendEventToFA(
                                Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.txt_service_requests),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                        );
                    } else {
                        intent = null;
                        UiHelper.showSnackBarMessage(ll_container, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                    }
                } else if (menuModel.menuItem == R.id.drawer_inventory) {
                    // Inventory and stock allocation both open BillingActivity in INVENTORY mode
                    // with IsInventoryUpdate true. Only the IsStockAllocation extra differs
                    // between them.
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_inventory),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, BillingActivity.class);
                    intent.putExtra("IsInventoryUpdate", true);
                    intent.putExtra("IsStockAllocation", false);
                } else if (menuModel.menuItem == R.id.drawer_stock_allolocations) {
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_stockallocation),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, BillingActivity.class);
                    intent.putExtra("IsInventoryUpdate", true);
                    intent.putExtra("IsStockAllocation", true);
                } else if (menuModel.menuItem == R.id.drawer_local_pur) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_local_pur),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    ObjectHolder.clearCart(this);
                    // Local purchases reuse the purchase invoice screen in PURCHASEINVOICE mode,
                    // with IsLocalPurchase true.
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);
                    intent = new Intent(this, PurchaseInvoiceActivity.class);
                    intent.putExtra("IsLocalPurchase", true);
                } else if (menuModel.menuItem == R.id.drawer_invoices) {
                    // The invoice, order and quotation history screens each start from a cleared
                    // cart set to their own mode: SALESINVOICE, SALESORDER or SALESQUOTATION.
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_invoices),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, InvoiceActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_orders) {
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_order),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, OrderActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_all_quotation) {
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_order_queue),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, QuotationActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_expenses) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_expenses),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ExpensesActivity.class);
                } else if (menuModel.menuItem == R.id.Menu_CustomerConsumer) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_customer_b2c),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Consumer and generic customer entries both open the customer screen with the
                    // B2C type; only the corporate entry passes B2B.
                    intent = new Intent(this, CustomerActivity.class);
                    intent.putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue());
                } else if (menuModel.menuItem == R.id.Menu_CustomerCorporate) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_customers_b2b),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CustomerActivity.class);
                    intent.putExtra("CustomerType", Enumerators.BusinessType.B2B.getValue());
                } else if (menuModel.menuItem == R.id.Menu_Customers) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_customers),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CustomerActivity.class);
                    intent.putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue());
                } else if (menuModel.menuItem == R.id.drawer_promotion) {
                    // The promotion screen is launched directly with MODE "Email". The shared
                    // intent field stays null, so the final launch block does not start a second
                    // screen.
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        Intent promotionIntent = new Intent(this, CustomerPromotionActivity.class);
                        promotionIntent.putExtra("MODE", "Email");
                        GoogleAnalyticsHelper.sendEventToFA(
                                Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.customer_promotion),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                        );
                        UiHelper.startActivityWithoutFinish(this, promotionIntent);
                        // The drawer closes after a 1000 ms delay, once the new screen has been
                        // asked to start.
                        new Handler().postDelayed(() -> drawerLayout.closeDrawers(), 1000);
                    } else {
                        UiHelper.showSnackBarMessage(ll_container, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                    }
                } else if (menuModel.menuItem == R.id.drawer_product_categories) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_product_categories),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductCategoryMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_product_brands) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_product_brands),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductBrandMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_tax) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_tax),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, TaxMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_tax_group) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_tax_group),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, TaxGroupAndRulesActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_unit) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_unit),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, UnitActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_discount) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.discount),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DiscountMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_products) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.product),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_product_price_lists) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.price_list),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductPriceListItemActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_table_master) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_tables),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, TableMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_department_master) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_product_department),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DepartmentActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_tax_summary) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_tax_summary),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Generic reports share ReportActivity. The ReportCode extra picks the report
                    // and ReportTitle supplies the heading, for example RPT_SAL_TaxSummary with
                    // the tax summary title.
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_SAL_TaxSummary");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_tax_summary));
                } else if (menuModel.menuItem == R.id.drawer_rpt_hourly_sales) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_hourly_sales),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_SAL_HourlySales");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_hourly_sales));
                } else if (menuModel.menuItem == R.id.drawer_rpt_payment_summary) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_payment_summary),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_SAL_PaymentSummary");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_payment_summary));
                } else if (menuModel.menuItem == R.id.drawer_rpt_top_products) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_top_products),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_SAL_TopProduct");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_top_products));
                } else if (menuModel.menuItem == R.id.drawer_rpt_top_expenses) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_top_expenses),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_ACC_TopExpense");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_top_expenses));
                } else if (menuModel.menuItem == R.id.drawer_rpt_sales_trend) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_sales_trend),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "RPT_SAL_SalesTrend");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_sales_trend));
                } else if (menuModel.menuItem == R.id.drawer_rpt_customer_ledger) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_customer_ledger),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CustomerLedgerActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_product_stock) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_product_stock),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductStockReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_end_of_day) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_end_of_day),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, EndOfDayReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_daily_sales) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_daily_sales),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DailySalesReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_products_sold_by_sales_person) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_sales_person_by_product),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductSoldByAgentReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_sales_summary_by_sales_person) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_sales_summary_by_sales_person),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, SalesPersonSummaryActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_gst_dashboard) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.gst_dashboard_title),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, GSTDashboardActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_business_details) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_business_details),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, OrganisationSettingsActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_app_settings) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_app_settings),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, AppSettingsActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_user_management) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_user_management),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );

                    intent = new Intent(this, UserManagementActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_help) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_help),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Standard builds open the FAQ screen for Help; other builds open service
                    // requests instead.
                    if (CustomizationHelper.isJBStandardBuild())
                        intent = new Intent(this, FAQMasterActivity.class);
                    else
                        intent = new Intent(this, ServiceRequestActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_my_subscription) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            Enumerators.AnalyticsScreenName.MySubscriptionActivity.getValue(),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // The subscription screen is opened with isRenew set to true.
                    intent = new Intent(this, MySubscriptionActivity.class);
                    intent.putExtra("isRenew", true);
                } else if (menuModel.menuItem == R.id.drawer_invite_friend) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_invite_friends),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, InviteFriendActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_about) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_about),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, AboutActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_logout) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_logout),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Logout launches nothing from here; the intent is kept null and the
                    // confirmation popup handles the rest.
                    intent = null;
                    showLogoutPopup();
                } else if (menuModel.menuItem == R.id.drawer_diagnostics) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_activity_diagnostics),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DiagnosticsActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_table_types) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_activity_table_types),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, TableTypeMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_zone_master) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_zone_master),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ZoneMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_agent_schedule) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_agent_schedule),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, AgentScheduleActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_product_summary_by_agent) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_product_summary_by_agent),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ProductSummaryByAgentReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_rpt_available_wallet_amount_by_customer) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_available_wallet_amount_by_customer),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // The wallet amount report also goes through ReportActivity, with its own
                    // report code and title resource.
                    intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("ReportCode", "CRM_LoyaltyPointsBalanceNew");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_product_amt_by_cus));
                } else if (menuModel.menuItem == R.id.drawer_production) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_production),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    // Production starts from a cleared cart set to PRODUCTION mode.
                    ObjectHolder.clearCart(this);
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.PRODUCTION);
                    intent = new Intent(this, ProductionActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_booking_master) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.title_activity_booking),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, BookingMasterActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_detailed_sales_invoice_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_detailed_sales),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DetailedSalesInvoiceActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_detailed_sales_order_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_detailed_sales_order),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DetailedSalesOrderActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_detailed_purchase_invoice_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_detailed_purchase_invoice),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DetailedPurchaseInvoiceActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_detailed_return_order_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_detailed_return_order),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, DetailedReturnOrderActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_complementory_sales_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_complementory_sales),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, ComplimentarySalesReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_batch_expiry_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_batch_expiry),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, BatchExpiryReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_serial_expiry_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_serial_expiry),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, SerialExpiryReportActivity.class);
                } else if (menuModel.menuItem == R.id.drawer_cancel_order_analysis_report) {
                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_cancel_order_analysis),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue()
                    );
                    intent = new Intent(this, CancelledOrderAnalysisActivity.class);
                }

                // A single launch point for every branch that built an intent. The drawer closes
                // after a one-second delay, so it stays visible until the new screen has been
                // started.
                if (intent != null) {
                    UiHelper.startActivityWithoutFinish(this, intent);
                    new Handler().postDelayed(() -> drawerLayout.closeDrawers(), 1000);
                }
            }
            // Returning true consumes every child click, including those for which no branch
            // matched.
            return true;
        });

        // Every group is expanded when the list is built, so all child entries are visible as soon
        // as the drawer opens.
        for (int groupPosition = 0; groupPosition < expandableListAdapter.getGroupCount(); groupPosition++) {
            expandableListView.expandGroup(groupPosition);
        }
    }

    /**
     * sets the click events for the business logo (data sync), the navigation menu and the bottom sheet shadow.
     */
    private void setViewEvents() {
        // Tapping the logo syncs data only on cloud setups. While a sync service is already
        // running, a short message is shown instead of starting a second DataSyncTask.
        if (JustBillingApplication.getJbContext().isCloud()) {
            this.img_business_logo.setOnClickListener(v -> {
                if (!JustBillingApplication.getJbContext().isServiceRunning()) {
                    new DataSyncTask(AppHome.this, AppHome.this, false, false).execute();
                } else {
                    UiHelper.showMessage(AppHome.this, getString(R.string.msg_sync_progress), Toast.LENGTH_SHORT);
                }
            });
        }

        // Items of the navigation view itself only close the drawer; real routing happens in the
        // expandable list child handler.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            intent = null;
            drawerLayout.closeDrawers();
            return true;
        });

        // Tapping the shadow closes the icon fragment's bottom sheet, the same way a back press
        // does in portrait.
        shadowTotal.setOnClickListener(v -> dashboardIconFragment.closeSheet());
    }


    /**
     * initializes the views for the activity
     */
    private void initializeViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayMenu);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        this.shadowTotal = findViewById(R.id.shadowTotal);
        this.imgLeftMenu = (ImageView) findViewById(R.id.imgLeftMenu);
        this.imgSettings = (ImageView) findViewById(R.id.imgSettings);
        this.refresh_icon = (ImageView) findViewById(R.id.refresh_icon);
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        LinearLayout ll_icon_dashboard = (LinearLayout) findViewById(R.id.ll_icon_dashboard);
        navigationView = findViewById(R.id.navViewGasStationBilling);
        // Header views come from the navigation view's first header; the logo, name, rating and
        // contact views are looked up inside it rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        img_business_logo = (ImageView) headerView.findViewById(R.id.imgViewCompanyLogo);
        txt_business_name = (TextView) headerView.findViewById(R.id.txtViewCompanyName);
        txtBranchRating = headerView.findViewById(R.id.txtBranchRating);
        txtBranchRatingInvCount = headerView.findViewById(R.id.txtBranchRatingInvCount);
        ratingBar = headerView.findViewById(R.id.ratingBar);
        txt_phone_no = (TextView) headerView.findViewById(R.id.txtViewCompanyPhoneNo);
        txt_email = (TextView) headerView.findViewById(R.id.txtViewCompanyEmail);
        LinearLayout ll_graph = (LinearLayout) findViewById(R.id.ll_graph);

        LinearLayout dashboardLayout = (LinearLayout) headerView.findViewById(R.id.dashboardLayout);
        // The dashboard entry in the header only closes the drawer, because this activity already
        // shows the dashboard.
        dashboardLayout.setOnClickListener((v) -> {
            drawerLayout.closeDrawers();
        });


        //to refresh the bottomSheet and graph upon clicking refreshIcon
        this.dashboardIconFragment = (DashboardIconFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_icon_dashboard);
        // Both fragments are looked up by id in the activity layout; later calls such as
        // refreshData and closeSheet need them to be present.
        this.dashboardIconGraphFragment = (DashboardIconGraphFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_graph_dashboard);
        // Sets the default drawer logo; bindMenuHeader later replaces it when a business logo file
        // exists.
        CustomizationHelper.setDrawerLogo(this, img_business_logo);

        final SecurityContext securityContext = new SecurityContext(this);
        final Enumerators.JBRoles role = securityContext.getLoggedUserAppRole();
        // Cashier and chef roles, and any role not listed here including a null role, hide the
        // graph panel. Only waiters keep it.
        if (role != null && (role.equals(Enumerators.JBRoles.Role_RetailCashier)
                || role.equals(Enumerators.JBRoles.Role_QSRCashier)
                || role.equals(Enumerators.JBRoles.Role_QSRChef)
                || role.equals(Enumerators.JBRoles.Role_GasStationCashier)
                || role.equals(Enumerators.JBRoles.Role_DistributionCashier)
                || role.equals(Enumerators.JBRoles.Role_ProfessionServiceCashier))) {
            ll_graph.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
        } else if (role != null && role.equals(Enumerators.JBRoles.Role_Waiter)) {
            // For waiters the icon and graph panels share space by weight: 1.8 against 1.2 gives
            // the icons 1.8 / 3.0 = 60% and the graph 40%.
            LinearLayout.LayoutParams LParam = (LinearLayout.LayoutParams) ll_icon_dashboard.getLayoutParams();
            LinearLayout.LayoutParams graphParam = (LinearLayout.LayoutParams) ll_graph.getLayoutParams();
            LParam.weight = 1.8f;
            graphParam.weight = 1.2f;
        } else {
            ll_graph.setVisibility(View.GONE);
        }

        expandableListView = findViewById(R.id.expandableListView);
        int headerHeight = 0;
        // The header is measured with unspecified bounds to get its natural height, which becomes
        // the list's top margin so the menu starts below the header. For example, a header
        // measured at 420 px gives a 420 px top margin.
        headerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = headerView.getMeasuredHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) expandableListView.getLayoutParams();
        params.setMargins(params.leftMargin, headerHeight, params.rightMargin, params.bottomMargin);
        expandableListView.setLayoutParams(params);

        // The footer logout text sends the same analytics event as the menu logout entry and shows
        // the same confirmation popup.
        findViewById(R.id.tvLogout).setOnClickListener((v) -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.MenuItem.getValue(),
                    getResources().getString(R.string.nav_menu_logout),
                    Enumerators.EventAction.MenuClick.getValue(),
                    Enumerators.AnalyticsScreenName.SlideMenu.getValue()
            );
            intent = null;
            showLogoutPopup();
        });
    }

    static public boolean checkForAgentGPSAccess(final Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Every call creates a new sign-in client with default options and an email request, and
        // stores it in the static field.
        mSignInClient = GoogleSignIn.getClient(context, gso);
        // A high-accuracy request with 1 ms intervals is only used to describe the required
        // location settings to the settings client; no updates are requested here.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(1);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks for the settings dialog to be shown whenever a resolution is needed.
        builder.setAlwaysShow(true);

        // The settings check completes asynchronously; only the completion listener writes
        // GPS_State.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        task.addOnCompleteListener(task1 -> {
            try {
                @SuppressWarnings("unused")
                LocationSettingsResponse response = task1.getResult(ApiException.class);
                // All location settings are satisfied.
                GPS_State = true;
            } catch (ApiException exception) {
                // Status handling: SUCCESS sets the flag to true; RESOLUTION_REQUIRED shows the
                // system dialog and leaves the flag unchanged; SETTINGS_CHANGE_UNAVAILABLE sets it
                // to false; any other code leaves it unchanged.
                switch (exception.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        GPS_State = true;
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult((Activity) context, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            LogHelper.writeLog(e, null);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        GPS_State = false;
                        break;

                }
            }
        });


        return GPS_State;
    }

    /**
     * Returns the default date range: from seven days ago to today,
     * under the keys "from_date" and "to_date".
     */
    public static Map<String, String> getFromAndToDate() {
        // Both bounds use the device's default locale and the yyyy-MM-dd format, matching the
        // format the date dialog parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the 3rd of a month the start
        // date falls in the last days of the previous month.
        fromCal.add(Calendar.DATE, -7);

        String fromDate = simpleDateFormat.format(fromCal.getTime());
        String toDate = simpleDateFormat.format(toCal.getTime());

        Map<String, String> fromAndToDateMap = new HashMap<>();
        fromAndToDateMap.put("from_date", fromDate);
        fromAndToDateMap.put("to_date", toDate);
        return fromAndToDateMap;
    }

    /**
     * Refreshes the actual data on the "Dashboard"
     * <p/>
     * In case of Week selected the graph covers the last days of the week,
     * otherwise the last 180 days.
     */
    private void refreshData() {
        try {
            // The icon dashboard is refreshed first. The graph then uses null bounds and a day
            // offset of -6 when week is selected, or -180 otherwise; any exception is logged under
            // "RefreshData" instead of reaching the click handler.
            dashboardIconFragment.refreshDashBoard();
            if (dashboardIconFragment.isWeekSelected()) {
                dashboardIconFragment.generateGraph(null, null, -6);
            } else {
                dashboardIconFragment.generateGraph(null, null, -180);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, "RefreshData");
        }
    }

    /**
     * Shows a popup dialog to select the range of dates on which we want to refresh and show the graph
     */
    private void showDateRangeSelection() {
        View view = LayoutInflater.from(this).inflate(R.layout.app_home_date_range, null);
        final EffiaEditText edit_text_from_date = (EffiaEditText) view.findViewById(R.id.edit_text_from_date);
        final EffiaEditText edit_text_to_date = (EffiaEditText) view.findViewById(R.id.edit_text_to_date);
        // The stored dashboard range is used unless both stored bounds are empty; only then are
        // the default last-seven-days values put into the fields.
        if (JustBillingApplication.getJbContext().getDashboardFromDate().isEmpty() && JustBillingApplication.getJbContext().getDashboardToDate().isEmpty()) {
            Map<String, String> fromAndToDate = getFromAndToDate();
            fromDate = fromAndToDate.get("from_date");
            toDate = fromAndToDate.get("to_date");
        } else {
            fromDate = JustBillingApplication.getJbContext().getDashboardFromDate();
            toDate = JustBillingApplication.getJbContext().getDashboardToDate();
        }
        edit_text_from_date.setText(fromDate);
        edit_text_to_date.setText(toDate);
        try {
            // The to-date picker cannot go earlier than the from date. If parsing returns null,
            // the minimum falls back to 0.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fromDate);
            edit_text_to_date.setMinDate(date != null ? date.getTime() : 0);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        EffiaCustomAlertDialog.showOkCancelDialog(
                AppHome.this, getResources().getString(R.string.title_select_date),
                null, 0,
                (v, d) -> {
                    // Both bounds are written to the context before validation, so the entered
                    // values are kept even if the dialog stays open with an error.
                    fromDate = edit_text_from_date.getText().toString();
                    toDate = edit_text_to_date.getText().toString();
                    JustBillingApplication.getJbContext().setDashboardFromDate(fromDate);
                    JustBillingApplication.getJbContext().setDashboardToDate(toDate);
                    final boolean IsDataValid;
                    // The from date is checked first; an empty from date stops validation there,
                    // so only one error is shown at a time.
                    if (ValidationHelper.isNullOrEmpty(fromDate)) {
                        edit_text_from_date.setError(this.getString(R.string.msg_from_date));
                        edit_text_from_date.requestFocus();
                        IsDataValid = false;
                    } else if (ValidationHelper.isNullOrEmpty(toDate)) {
                        edit_text_to_date.setError(this.getString(R.string.msg_to_date));
                        edit_text_to_date.requestFocus();
                        IsDataValid = false;
                    } else {
                        IsDataValid = true;
                    }

                    // With both dates present, the graph is refreshed with offset -7, the icon
                    // data is reloaded for the entered range, and the dialog is dismissed;
                    // otherwise it stays open.
                    if (IsDataValid) {
                        dashboardIconGraphFragment.refreshGraph(-7);
                        dashboardIconFragment.refreshData(fromDate, toDate);
                        d.dismiss();
                    }
                },
                (v, d) -> {
                    d.dismiss();
                },
                view
        );

        // Changing the from date moves the minimum of the to-date picker, which keeps the range
        // from ending before it starts.
        edit_text_from_date.setOnDateSelectedListener((view1, date) -> {
            String fDate = edit_text_from_date.getText().toString();
            try {
                Date dDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fDate);
                if (dDate != null) {
                    edit_text_to_date.setMinDate(dDate.getTime());
                }
            } catch (ParseException e) {
                LogHelper.writeLog(e, null);
            }
        });
    }

    public void loadSubCates(RecyclerView rvSubCates, String verticalBiz, APP_SubscriptionCategory subscriptionCategory) {
        // The grid stays hidden until templates arrive; the loading dialog is hidden in the
        // callback whether or not any templates came back.
        rvSubCates.setVisibility(View.GONE);
        dialog = UiHelper.showLoading(this, getResources().getString(R.string.category_loading_text), null);
        SubscriptionService.getBizVerticalTemplates(this, verticalBiz, bizTemplates -> {
            // A null or empty result leaves the grid hidden and attaches no click listener.
            if (bizTemplates != null && !bizTemplates.isEmpty()) {
                rvSubCates.setVisibility(View.VISIBLE);
                final SubscriptionProductsRecyclerAdapter subscriptionProductsRecyclerAdapter = new SubscriptionProductsRecyclerAdapter(bizTemplates, this, subscriptionCategory);
                // The "Others" entry is added after the adapter is built and before
                // notifyDataSetChanged is called, so it becomes the last grid item and the last
                // index of BizTemplatesList.
                app_businessTemplate = new APP_BusinessTemplate();
                app_businessTemplate.setBIZTEMPLATE("Others");
                bizTemplates.add(app_businessTemplate);
                BizTemplatesList = bizTemplates;
                // Tablets get a 7-column grid and phones a 3-column grid.
                final GridLayoutManager linearLayoutManager = UiHelper.isTablet(this) ? new GridLayoutManager(this, 7) : new GridLayoutManager(this, 3);
                rvSubCates.setLayoutManager(linearLayoutManager);
                rvSubCates.setAdapter(subscriptionProductsRecyclerAdapter);
                subscriptionProductsRecyclerAdapter.notifyDataSetChanged();
                rvSubCates.addOnItemTouchListener(
                        new RecyclerItemClickListener(this, rvSubCates, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, float x, float y) {
                                // Each tap is routed by adapter position to onItemClickBlock,
                                // which updates the selection state.
                                onItemClickBlock(position, subscriptionProductsRecyclerAdapter, view);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }

                            @Override
                            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

                            }
                        })
                );
            }
            UiHelper.hideLoading(this, dialog);
        });
    }

    /**
     * Marks the clicked business template as selected and shows the business name field
     * only when the last entry ("Others") is chosen.
     */
    private void onItemClickBlock(int position, SubscriptionProductsRecyclerAdapter subscriptionProductsRecyclerAdapter, View view) {
        // Setting the flag lets the dialog button accept a non-"Others" choice; selectedPos
        // records which entry the button will read.
        clickItemRestriction = true;
        selectedPos = position;
        // Only one template stays selected: the tapped index is marked and every other entry is
        // unmarked before the adapter redraws.
        for (int i = 0; i < BizTemplatesList.size(); i++) {
            if (i == position) {
                BizTemplatesList.get(i).setSelected(true);
            } else {
                BizTemplatesList.get(i).setSelected(false);
            }
        }
        subscriptionProductsRecyclerAdapter.notifyDataSetChanged();
        view.setAlpha(1.0f);

        // The name field appears only for the last entry, the appended "Others". For example, with
        // five loaded templates the list size is 6, so tapping position 5 shows it.
        if (BizTemplatesList.size() - 1 == position) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog to choose the business type of the given vertical.
     */
    public void customDialog(String bizVertical) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialogBuilder.setView(dialogView);
        final RecyclerView rvSubCates = dialogView.findViewById(R.id.rvSubCates);
        // editText must be assigned here, before loadSubCates runs, because the grid tap handler
        // and the button both use it.
        editText = dialogView.findViewById(R.id.edt_business_name);
        final LinearLayout view = dialogView.findViewById(R.id.btn);
        final TextView textView = dialogView.findViewById(R.id.tvName);
        final AlertDialog alertDialog = dialogBuilder.create();
        view.setOnClickListener(view1 -> {
            // "Others" is checked before the tap flag. Choosing it requires a typed business name,
            // which is sent together with that entry's segment ID.
            if (BizTemplatesList.get(selectedPos).getBIZTEMPLATE().equalsIgnoreCase("others")) {
                if (ValidationHelper.isNullOrEmpty(editText.getmEditText().getText().toString())) {
                    editText.setError(getResources().getString(R.string.msg_manadatory_business));
                    editText.requestFocus();
                } else
                    updateCustomerSegment(editText.getmEditText().getText().toString(), BizTemplatesList.get(selectedPos).getSegmentID(), alertDialog);
            } else if (!clickItemRestriction) {
                Toast.makeText(this, getResources().getString(R.string.msg_manadatory_select_business), Toast.LENGTH_SHORT).show();
            } else {
                updateCustomerSegment(BizTemplatesList.get(selectedPos).getBIZTEMPLATE(), BizTemplatesList.get(selectedPos).getSegmentID(), alertDialog);
            }
        });

        editText.getmEditText().setHint(getResources().getString(R.string.msg_manadatory_business));
        textView.setText("Choose your Business Type");
        // The grid loads asynchronously into the dialog; the dialog is shown right away with the
        // grid still hidden.
        loadSubCates(rvSubCates, bizVertical, new APP_SubscriptionCategory());
        alertDialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        // The window is resized after show() to 90% of screen width and 60% of height. For
        // example, a 1080 x 1920 screen gives a 972 x 1152 dialog.
        params.width = (int) (metrics.widthPixels * 0.90F);
        params.height = (int) (metrics.heightPixels * 0.60F);
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Fetches the customer segment of the domain and asks for the business type when none is set.
     */
    private void getCustomerSegment(String bizVertical) {
        dialog = UiHelper.showLoading(this, getResources().getString(R.string.category_loading_text), null);
        SubscriptionService.getCustomerSegement(AppHome.this, JustBillingApplication.getJbContext().getDomain(), segment -> {
            // A null segment does nothing further. An empty segment opens the business-type picker
            // for the vertical. A non-empty segment is cached and marked available, so onCreate
            // skips the lookup next time.
            UiHelper.hideLoading(AppHome.this, dialog);
            if (segment != null) {
                if (segment.isEmpty()) {
                    customDialog(bizVertical);
                } else {
                    JustBillingApplication.getJbContext().setSegmentName(segment);
                    JustBillingApplication.getJbContext().setisSegmentAValiable(true);
                }
            }
        });
    }

    /**
     * Fetches the vertical code of the subscription product, then the customer segment.
     */
    private void getVerticalcode() {
        dialog = UiHelper.showLoading(this, getResources().getString(R.string.category_loading_text), null);
        SubscriptionService.getVerticalcode(AppHome.this, JustBillingApplication.getJbContext().getSubscriptionProductCode(), verticalCode -> {
            UiHelper.hideLoading(AppHome.this, dialog);
            // The segment lookup runs only on standard builds and only when a vertical code came
            // back; otherwise the chain ends here.
            if (verticalCode != null && CustomizationHelper.isJBStandardBuild())
                getCustomerSegment(verticalCode);
        });
    }

    /**
     * Saves the chosen customer segment and closes the dialog.
     */
    private void updateCustomerSegment(String segmentName, int segmentID, android.app.AlertDialog alertDialog) {
        dialog = UiHelper.showLoading(this, getResources().getString(R.string.category_loading_text), null);
        SubscriptionService.updateCustomerSegement(AppHome.this, JustBillingApplication.getJbContext().getDomain(),
                segmentName, segmentID, output -> {
                    // The picker is dismissed whatever the service returns. Only an output of
                    // "true", ignoring case, marks the segment as available; any other reply
                    // leaves the flag false, so the next onCreate starts the chain again.
                    alertDialog.dismiss();
                    if (output != null) {
                        if (output.equalsIgnoreCase("true")) {
                            JustBillingApplication.getJbContext().setisSegmentAValiable(true);
                        }
                    }
                    UiHelper.hideLoading(AppHome.this, dialog);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the recall request 101 with RESULT_OK are handled; all other results go
        // only to the superclass.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                String orderId = data.getStringExtra("OrderId");
                String tableId = data.getStringExtra("tableId");
                if (orderId != null && !orderId.isEmpty()) {
                    // quotes are doubled so the values stay inside the SQL literals
                    String voucherFiler = " AND SalesOrderNo='" + orderId.replace("'", "''") + "'";
                    String filter = "TableID='" + String.valueOf(tableId).replace("'", "''") + "'";
                    ArrayList<VU_SR_TableCurrentStatus> tableCurrentStatuses = BL_SAL_Management.getRestaurantTableCurrentStatus(this, filter, "SequenceNo ASC", null);
                    ArrayList<VU_SAL_SalesOrder> VU_SAL_SalesOrders = BL_SAL_Management.getOrdersToRecallDineIn(this, null
                            , voucherFiler);
                    // The recall runs only when both the order and the table status queries return
                    // rows and the last fragment is a TableSelectionFragment; it uses the first
                    // row of each.
                    if (VU_SAL_SalesOrders != null && !VU_SAL_SalesOrders.isEmpty() && tableCurrentStatuses != null && !tableCurrentStatuses.isEmpty()) {
                        if (getVisibleFragment() != null && getVisibleFragment() instanceof TableSelectionFragment) {
                            ((TableSelectionFragment) getVisibleFragment()).recallOrder(tableCurrentStatuses.get(0), VU_SAL_SalesOrders.get(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last fragment in the support fragment manager's list, whether or not it is
     * actually visible, or null when the list is empty.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            return fragments.get(fragments.size() - 1);
        }
        return null;
    }

    /**
     * These connection, location and fragment callbacks are required by the implemented interfaces
     * and do nothing here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onPause() {
        // Only delegates to the superclass; pausing needs no extra cleanup.
        super.onPause();
    }

}
