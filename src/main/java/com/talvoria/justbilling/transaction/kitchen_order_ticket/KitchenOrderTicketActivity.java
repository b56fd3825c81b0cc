/*
 * Shows a kitchen order ticket page inside a web view and surrounds it with the app's drawer menu
 * for chef users. onCreate inflates the layout and calls initializeView. initializeView wires the
 * toolbar buttons and chooses between chef mode (drawer header, drawer events and expandable menu
 * enabled, back button hidden) and other roles (back button shown, drawer locked closed). It then
 * builds the page URL from the current domain, branch, admin role, admin user and organization ID,
 * plus a host suffix from getKOTURL, and loads it with an encrypted header when online. For chefs,
 * back and logout both go through a confirmation that records the logout time and returns to the
 * login screen.
 */
package com.talvoria.justbilling.transaction.kitchen_order_ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.home.adapter.ExpandableListAdapter;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.reports.rpt_batch_expiry_report.BatchExpiryReportActivity;
import com.talvoria.justbilling.reports.rpt_product_stock_report.ProductStockReportActivity;
import com.talvoria.justbilling.reports.rpt_serial_expiry_report.SerialExpiryReportActivity;
import com.talvoria.justbilling.support.FAQMasterActivity;
import com.talvoria.justbilling.support.InviteFriendActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.support.ServiceRequestActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.production.ProductionActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * View fields are looked up in initializeView. headerList and childList are filled by
 * UiHelper.setNavigation, then read by the adapter and by the child click handler, which indexes
 * headerList by group position and uses each header as the key into childList.
 */
public class KitchenOrderTicketActivity extends AppCompatActivity {
    TextView tvTitle;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    ImageView imgLeftMenu,imgBack;
    private ImageView imgBusinessLogo;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    final List<DrawerMenuModel> headerList = new ArrayList<>();
    final HashMap<DrawerMenuModel, List<DrawerMenuModel>> childList = new HashMap<>();

    private TextView txtBusinessName;
    private TextView txtPhoneNum;
    private TextView txtEmail;

    private Toolbar toolbar;
    /**
     * Assigned at the start of initializeView and read by isChefLogin, so the role checks only
     * work after initializeView has run.
     */
    private SecurityContext securityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_kotweb);
        // Must follow setContentView, because every findViewById in initializeView needs the
        // inflated activity_kotweb layout.
        initializeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home/up item closes this screen; the item is still passed to super so default
        // handling also runs.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For the chef role, back asks for logout confirmation instead of leaving the screen;
        // every other role simply finishes.
        if (isChefLogin()) {
            showLogoutPopup();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Send the Google Analytics
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.KitchenOrderTicketActivity.getValue());

        // The title is set again on every resume, not only at creation.
        tvTitle.setText(getResources().getString(R.string.title_activity_kitchen_order));
    }

    private void initializeView() {
        // Stays null when there is no internet, so the page-finished callback later receives a
        // null dialog to hide.
        ProgressDialog dialog = null;
        securityContext = new SecurityContext(this);
        imgBack = findViewById(R.id.imgBack);
        imgLeftMenu = findViewById(R.id.imgLeftMenu);
        // Toggles the start drawer open or closed. For non-chef roles this button is hidden and
        // the drawer is locked closed, so the listener has no visible effect there.
        imgLeftMenu.setOnClickListener(view -> {
            if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        // The back image routes through onBackPressed, so it follows the same chef/non-chef rule
        // as the hardware back key.
        imgBack.setOnClickListener(view -> onBackPressed());
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.title_activity_kitchen_order));
        navigationView = findViewById(R.id.navViewGasStationBilling);
        drawerLayout = findViewById(R.id.drawerLayMenu);
        // The drawer header view holds the logo, business name, phone and email views that
        // bindDataToNavigationView fills.
        View headerView = navigationView.getHeaderView(0);

        //logo image
        imgBusinessLogo = headerView.findViewById(R.id.imgViewCompanyLogo);
        txtBusinessName = headerView.findViewById(R.id.txtViewCompanyName);
        txtPhoneNum = headerView.findViewById(R.id.txtViewCompanyPhoneNo);
        txtEmail = headerView.findViewById(R.id.txtViewCompanyEmail);
        LollipopFixedWebView kotWeb = findViewById(R.id.web_kot);

        // Sets a build-specific drawer logo first; in chef mode bindDataToNavigationView may
        // replace it with a locally saved logo file.
        CustomizationHelper.setDrawerLogo(this, imgBusinessLogo);

        expandableListView = findViewById(R.id.expandableListView);
        View tvLogout = findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                    getResources().getString(R.string.nav_menu_logout),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.EventLabel.Logout.getValue());
            showLogoutPopup();
        });

        // Chef mode: the drawer header, drawer events and expandable menu are set up only here.
        // Both the back image and its parent container are hidden, so only the menu button stays
        // in the toolbar.
        if (isChefLogin()) {
            bindDataToNavigationView();
            setViewEvents();
            setMenuForKOT();
            imgBack.setVisibility(View.INVISIBLE);
            ((View) imgBack.getParent()).setVisibility(View.INVISIBLE);
            imgLeftMenu.setVisibility(View.VISIBLE);
        } else {
            // Other roles see only the back button; the menu button and its parent are hidden and
            // the drawer cannot be swiped open.
            imgBack.setVisibility(View.VISIBLE);
            imgLeftMenu.setVisibility(View.INVISIBLE);
            ((View) imgLeftMenu.getParent()).setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Loading process
        String domain = JustBillingApplication.getJbContext().getDomain();
        // These JbContext values and the organization ID become the query parameters of the page
        // URL built below.
        String orgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchID();
        String roleCode = JustBillingApplication.getJbContext().getAdminRoleCode();
        // The filter selects users whose role code equals the admin role code; only the first
        // match supplies the user ID and password.
        String filterString = "RoleCode='" + roleCode + "'";
        ArrayList<UMX_User> userDetails = BL_UMX_Management.getUserDetails(this, filterString, null, null);
        String username = null;
        String passwrd = null;
        // If no matching user is found, username and passwrd stay null.
        if (userDetails != null && !userDetails.isEmpty()) {
            username = userDetails.get(0).getUserID();
            passwrd = userDetails.get(0).getPassword();
        }
        String tenantID = String.valueOf(securityContext.getOrgID());
        String kotURL = String.format("https://%s%sdn=%s&brid=%s&rc=%s&un=%s&od=%s", domain, getKOTURL(), domain, orgBranchID, roleCode, username, tenantID);
        // Throws NullPointerException when no admin user was found, stopping before the token,
        // header and page load.
        Objects.requireNonNull(username);
        String token = BL_APP_Management.getStaticToken(this, null);
        // The user ID is encrypted with the app's static token. The request header "justbilling"
        // then carries "encryptedUserId:password", e.g. "XYZ:secret".
        String encUserID = EncryptionHelper.doEncryptForServiceCall(username, token);
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("justbilling", String.format("%s:%s", encUserID, passwrd));
        // Zoom controls, zoom support and JavaScript are switched on before the page loads.
        WebSettings webSetting = kotWeb.getSettings();
        webSetting.setDisplayZoomControls(true);
        Boolean displayZoomFlag = true;
        webSetting.setSupportZoom(true);
        Boolean enableZoomFlag = true;
        kotWeb.invokeZoomPicker();
        boolean supportJavaScriptFlag = true;
        webSetting.setJavaScriptEnabled(true);

        kotWeb.getSettings().setJavaScriptEnabled(true);
        // The page is requested only when online. Offline, a no-internet message is shown, no
        // loading dialog appears and the web view stays empty.
        if (NetworkHelper.isConnectedToInternet(this)) {
            dialog = UiHelper.showLoading(this, getString(R.string.loading), null);
            kotWeb.loadUrl(kotURL, extraHeaders);
        } else {
            String msg = getResources().getString(R.string.msg_no_internet);
            UiHelper.showMessage(this, msg, 1);
        }

        // Loading complete function
        ProgressDialog finalDialog = dialog;
        // The client is attached after loadUrl has been called; its onPageFinished hides the
        // loading dialog once the page has loaded.
        kotWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                UiHelper.hideLoading(KitchenOrderTicketActivity.this, finalDialog);
            }
        });
    }

    /**
     * Picks the host suffix and page path by build flavor (the first matching build check wins),
     * then by whether Constants.BuildTypeEnvironment is PROD. Returns null when none of the four
     * build checks matches; the caller concatenates the result straight after the domain.
     */
    public String getKOTURL() {
        String domainURL = null;
        if (CustomizationHelper.isBillingPlusBuild()) {
            if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)) {
                domainURL = ".vendor-one.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            } else {
                domainURL = ".vendor-one-test.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            }
        } else if (CustomizationHelper.isJBStandardBuild()) {
            if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)) {
                domainURL = ".vendor-two.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            } else {
                domainURL = ".vendor-two-test.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            }
        } else if (CustomizationHelper.isSathapanaBuild()) {
            if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)) {
                domainURL = ".vendor-three.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            } else {
                domainURL = ".vendor-three.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            }
        } else if (CustomizationHelper.isNovaStoreBuild()) {
            if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.PROD)) {
                domainURL = ".vendor-four.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            } else {
                domainURL = ".vendor-four-test.example/Modules/SCM/SAL/SAL_KOTDisplayNew.aspx?";
            }
        }

        return domainURL;
    }

    /**
     * Fills the drawer header with the business name, phone and email. Values from the user's
     * branch record take priority; organization preferences only fill fields the branch left
     * empty.
     */
    private void bindDataToNavigationView() {
        //run a loop to get values from application preference
        String companyName = null;
        String branchName = null;
        String phoneNum = null;
        String email = null;
        String secondaryPhoneNum = null;

        // Organization-level preferences, read as parameter code/value pairs in the loop below.
        ArrayList<SYS_ApplicationPreference> appPrefBusinessDetail = BL_APP_Management.getOrganizationDetails(this);
        UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(this, null);

        // Empty branch values are turned into null so the preference loop can treat them as
        // missing.
        if (myBranchDetails != null) {
            email = !ValidationHelper.isNullOrEmpty(myBranchDetails.getEmail()) ? myBranchDetails.getEmail() : null;
            phoneNum = !ValidationHelper.isNullOrEmpty(myBranchDetails.getPhone()) ? myBranchDetails.getPhone() : null;
            secondaryPhoneNum = !ValidationHelper.isNullOrEmpty(myBranchDetails.getOtherPhone()) ? myBranchDetails.getOtherPhone() : null;
        }

        // Preferences with a null or empty value are skipped. If the same code appears more than
        // once, Organization and BranchName take the last non-empty value, while the phone and
        // email codes keep the first value once set.
        for (SYS_ApplicationPreference appPref : appPrefBusinessDetail) {
            String appPrefParamCode = appPref.getParameterCode();
            String appPrefValue = appPref.getParameterValue();
            if (appPrefValue != null && appPrefValue.length() > 0) {
                switch (appPrefParamCode) {
                    case "Organization":
                        companyName = appPrefValue;
                        break;
                    case "BranchName":
                        branchName = appPrefValue;
                        break;
                    case "ORG_Phone":
                        // The ORG_Phone preference applies only when the branch supplied no phone,
                        // e.g. branch phone "" and preference "555" gives "555".
                        phoneNum = ValidationHelper.isNullOrEmpty(phoneNum) ? appPrefValue : phoneNum;
                        break;
                    case "ORG_SecondaryPhone":
                        secondaryPhoneNum = ValidationHelper.isNullOrEmpty(secondaryPhoneNum) ? appPrefValue : secondaryPhoneNum;
                        break;
                    case "ORG_Email":
                        email = ValidationHelper.isNullOrEmpty(email) ? appPrefValue : email;
                        break;
                    default:
                        break;
                }
            }
        }
        // Missing phone or email is shown as an empty string rather than the text "null".
        if (ValidationHelper.isNullOrEmpty(phoneNum))
            phoneNum = "";
        if (ValidationHelper.isNullOrEmpty(email))
            email = "";

        //set the company name, followed by the branch name in brackets if there is one
        if (!ValidationHelper.isNullOrEmpty(companyName)) {
            // Example: company "Acme" with branch "Main" gives "Acme (Main)"; company only gives
            // "Acme"; branch only gives "Main". With neither, the name view keeps whatever text it
            // already had.
            if (ValidationHelper.isNullOrEmpty(branchName))
                txtBusinessName.setText(companyName);
            else
                txtBusinessName.setText(String.format("%s (%s)", companyName, branchName));
        } else {
            if (!ValidationHelper.isNullOrEmpty(branchName))
                txtBusinessName.setText(branchName);
        }

        txtPhoneNum.setText(phoneNum);
        txtEmail.setText(email);

        //set the logo image if it exists locally
        File imgFile = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
        // Only an existing BusinessLogo.png under the app image path replaces the logo; otherwise
        // the build-specific logo set earlier stays.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgBusinessLogo.setImageBitmap(myBitmap);
        }
    }

    /**
     * Chef-only drawer behavior: the logo starts a data sync, and the toggle keeps the drawer
     * indicator in step with the drawer state.
     */
    private void setViewEvents() {
        //business logo image click
        imgBusinessLogo.setOnClickListener(v -> {
            // A new DataSyncTask starts only when the application reports no sync service running;
            // otherwise the user is told a sync is already in progress.
            if (!JustBillingApplication.getJbContext().isServiceRunning())
                new DataSyncTask(this, this, false, false).execute();
            else
                UiHelper.showMessage(this, getString(R.string.msg_sync_progress), 0);
        });
        //Like Toggle button on Action Bar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.close) {
        };
        // syncState must follow addDrawerListener so the indicator matches the drawer's current
        // open or closed state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // NavigationView items only close the drawer and report the selection as handled; screen
        // navigation is handled by the expandable list instead.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();//for item selection close drawer
            return true;
        });
    }

    /**
     * Builds the expandable drawer menu from headerList and childList, so both must already be
     * filled by UiHelper.setNavigation.
     */
    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        // Returning false lets the list apply its default expand/collapse on group taps.
        expandableListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            DrawerMenuModel model = headerList.get(i);
            return false;
        });

        // Maps the tapped child's menuItem ID to analytics plus a target activity. Branches that
        // leave intent null, such as logout or an offline check, launch nothing.
        expandableListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, l) -> {
            // Groups without a child list are ignored, but the click is still reported as handled.
            if (childList.get(headerList.get(groupPosition)) != null) {
                DrawerMenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                //set the new activity based on the menu selection
                Intent intent = null;
                if (model.menuItem == R.id.drawer_inventory) {
                    // BillingActivity reads the shared cart, so the INVENTORY mode is set on the
                    // cart before the activity starts. This path does not clear the cart first,
                    // unlike stock allocation and production.
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(), getResources().getString(R.string.nav_menu_inventory), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.RetailQSRBillingActivity.getValue());
                    intent = new Intent(this, BillingActivity.class);
                    intent.putExtra("IsInventoryUpdate", true);
                } else if (model.menuItem == R.id.drawer_rpt_product_stock) {
                    // The product stock report opens only when online; offline, a warning snackbar
                    // is shown on the drawer and intent stays null.
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.rpt_product_stock),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                        intent = new Intent(this, ProductStockReportActivity.class);
                    } else {
                        UiHelper.showSnackBarMessage(drawerLayout, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                    }
                } else if (model.menuItem == R.id.drawer_help) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_help),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.AnalyticsScreenName.HelpActivity.getValue());
                    intent = new Intent(this, FAQMasterActivity.class);
                } else if (model.menuItem == R.id.drawer_my_subscription) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_my_subscription),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.AnalyticsScreenName.MySubscriptionActivity.getValue());
                    intent = new Intent(this, MySubscriptionActivity.class);
                } else if (model.menuItem == R.id.drawer_invite_friend) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_invite_friends),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.AnalyticsScreenName.InviteFriendActivity.getValue());
                    intent = new Intent(this, InviteFriendActivity.class);
                } else if (model.menuItem == R.id.drawer_logout) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_logout),
                            Enumerators.EventAction.ButtonsClick.getValue(),
                            Enumerators.EventLabel.Logout.getValue());
                    // Logout sets no intent; the confirmation dialog decides whether logOut runs.
                    showLogoutPopup();
                } else if (model.menuItem == R.id.drawer_stock_allolocations) {
                    // Clear object holder, to create new cart object
                    ObjectHolder.clearCart(KitchenOrderTicketActivity.this);

                    // Sets INVENTORY mode on the cart created after the clear. Stock allocation
                    // differs from the plain inventory entry only by the cleared cart and the
                    // extra IsStockAllocation flag.
                    ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.nav_menu_stockallocation),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                    intent = new Intent(this, BillingActivity.class);
                    intent.putExtra("IsInventoryUpdate", true);
                    intent.putExtra("IsStockAllocation", true);
                } else if (model.menuItem == R.id.drawer_batch_expiry_report) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_batch_expiry),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                    intent = new Intent(this, BatchExpiryReportActivity.class);
                } else if (model.menuItem == R.id.drawer_serial_expiry_report) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.rpt_serial_expiry),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                    intent = new Intent(this, SerialExpiryReportActivity.class);
                } else if (model.menuItem == R.id.drawer_production) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                            getResources().getString(R.string.txt_production),
                            Enumerators.EventAction.MenuClick.getValue(),
                            Enumerators.AnalyticsScreenName.SlideMenu.getValue());

                    // The cart is cleared before PRODUCTION mode is set, so the production screen
                    // starts from an empty cart.
                    ObjectHolder.clearCart(KitchenOrderTicketActivity.this);

                    ObjectHolder.getCart(KitchenOrderTicketActivity.this).setBillingScreenMode(Enumerators.BillingScreenMode.PRODUCTION);
                    intent = new Intent(this, ProductionActivity.class);
                } else if (model.menuItem == R.id.drawer_service_request) {
                    // The service request and FAQ entries need internet; offline they show a long
                    // toast and launch nothing.
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.txt_service_requests),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                        intent = new Intent(this, ServiceRequestActivity.class);
                    } else {
                        Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                } else if (model.menuItem == R.id.drawer_faqs) {
                    if (NetworkHelper.isConnectedToInternet(this)) {
                        //click event for FAQ section
                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(),
                                getResources().getString(R.string.txt_support_faqs),
                                Enumerators.EventAction.MenuClick.getValue(),
                                Enumerators.AnalyticsScreenName.SlideMenu.getValue());
                        intent = new Intent(this, FAQMasterActivity.class);
                    } else {
                        Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                }
                // This screen stays in the back stack under the new activity. The drawer is closed
                // 1000 ms later instead of at once, so it closes while the new screen is starting.
                if (intent != null) {
                    UiHelper.startActivityWithoutFinish(this, intent);
                    new Handler().postDelayed(() -> drawerLayout.closeDrawers(), 1000);
                }
            }
            return true;
        });
        //open All Header lists
        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
            // Every group is expanded at setup, so all child entries are visible when the drawer
            // opens.
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Yes dismisses the dialog and then logs out; No only dismisses it.
     */
    private void showLogoutPopup() {
        EffiaCustomAlertDialog.showYesNoDialog(this, R.string.confirm, R.string.log_out_confirm_message, 0, (view, dialogInterface) -> {
            dialogInterface.dismiss();
            logOut();
        }, (view, dialogInterface) -> dialogInterface.dismiss());
    }

    /**
     * Records the logout time, then starts LoginActivity with CLEAR_TOP and SINGLE_TOP, so an
     * existing login instance in the task is reused and the activities above it are removed.
     * Finally this screen is finished.
     */
    private void logOut() {
        //update the logout time in database
        BL_UMX_Management.updateLogoutTime(this, null);
        //redirect the user to login screen
        Intent myIntent = new Intent(this, LoginActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
        finish();
    }

    private void setMenuForKOT() {
        try {
            // setNavigation must fill headerList and childList before populateExpandableList
            // builds the adapter. Any exception is only logged, which can leave the drawer menu
            // empty or partly built.
            UiHelper.setNavigation(this, navigationView, headerList, childList);
            populateExpandableList();
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    private boolean isChefLogin() {
        // True only when the logged-in user's app role equals Role_QSRChef; this one check selects
        // chef mode in initializeView and the logout-on-back behavior.
        return securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_QSRChef);
    }
}
