package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Context;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Billing screen that shows the product grid and takes input by touch, hardware scanner, camera
 * scanner or voice. The selected input mode decides which panels and icons are visible.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {
    TextView clearCart;
    TextView checkout;

    /**
     * Latitude and Longitude are filled only for distribution agents whose device passes the GPS
     * check.
     */
    private String Latitude;
    private String Longitude;
    private OnFragmentInteractionListener listener;
    public FloatingActionButton ft_clear;
    public FloatingActionButton btn_add_product;
    public FloatingActionButton btnProceedToCart;
    //Lay outs
    public View llBarcodeWrapper;
    public View llVoiceWrapper;
    private LinearLayout llNoProductsToDisplay;
    private LinearLayout ll_bottom_bar;
    public CardView crdOTGBarcode;
    public CardView crdTopBar;
    public CardView crd_touch_layout;
    public CardView barcode_clicked_layout;
    public LinearLayout layout_barcode_exit_click;
    private FloatingActionButton fabAddFuel;
    public ImageView btn_toggle_screen_mode;

    //Hardware scanner input
    private EditText edtBarCode;
    //Camera Scanner
    public DecoratedBarcodeView mZingScannerView;
    //Voice
    private ImageView voiceSearchIv;
    private ImageView imgBarOrVoiceClick;
    private ImageView layout_view_button_disable_touch;
    private ImageView btnBarCodeMode;
    private ImageView btnVoiceMode;
    //Text Views
    private TextView txtExchangeLimit;
    private TextView txtTotalAmount;
    private TextView txtTax;
    private TextView txtTotal;
    private TextView txtExchange;
    private TextView txtDiscount;
    private ImageView ivListGrid;
    public Enumerators.BillGridDisplayMode displayMode;
    private Cart cart;
    //Classes
    private BillingActivity retailQSRBillingActivity;
    public BillingProductListAdapter productsGridAdapter;
    //Recycler view
    public RecyclerView rcvBillingGrid;
    //Roles
    private Enumerators.JBRoles loggedUserRole;
    public boolean isBarCodeSelected;
    public boolean isVoiceModeSelected;
    public boolean isTopProductsShouldComeTop;
    TextView tvNoData;
    private TextView last_added_item;
    private TextView last_added_item_qty;
    private TextView tv_demox;
    private TextView scanned_prod_text;
    private boolean showQuantityEdit;

    /**
     * Binds the views and reads the display mode, scanner type, quantity-edit setting, agent
     * location and exchange limit. The display mode must be read before the grid layout manager is
     * set.
     */
    private void initializeView(final View view) {

        //Hide the soft keyboard before setting up the views
        UiHelper.hideSoftKeyboard(getActivity());

        final SecurityContext securityContext = new SecurityContext(getActivity());
        cart = ObjectHolder.getCart(getActivity());
        loggedUserRole = securityContext.getLoggedUserAppRole();

        //Text Watcher for hardware scanner input
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //No Action
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //No Action
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hardware scanner types into this field like a keyboard. Input is acted on
                // only once the trailing line break arrives, so a code typed in pieces is never
                // looked up half-finished.
                String scanResult = s.toString();

                if (!ValidationHelper.isNullOrEmpty(scanResult)) {
                    //Scanner automatically send line break by it self for every scan, depending on that line break only add the product
                    boolean isLineBreak = scanResult.endsWith("\n");

                    if (isLineBreak) {
                        //Remove the line break
                        scanResult = scanResult.replace("\n", "");

                        //Add the product into the cart
                        onBarCodeRead(scanResult, false, false, false);

                        //clear the field
                        edtBarCode.setText("");
                    }
                }
            }
        };

        //Widgets used for datascanner
        edtBarCode = (EditText) view.findViewById(R.id.edt_bar_code);
        //No data
        tvNoData = view.findViewById(R.id.tvNoData);

        edtBarCode.addTextChangedListener(textWatcher);
        edtBarCode.setFocusableInTouchMode(true);
        edtBarCode.setFocusable(true);

        ivListGrid = (ImageView) view.findViewById(R.id.ivListGrid);
        // An unset display mode falls back to GRID without changing the icon. A stored value other
        // than "GRID" or "LIST" leaves displayMode as it was.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDisplayMode())) {
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        } else {
            switch (JustBillingApplication.getJbContext().getDisplayMode()) {
                case "GRID":
                    displayMode = Enumerators.BillGridDisplayMode.GRID;
                    ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
                    break;
                case "LIST":
                    displayMode = Enumerators.BillGridDisplayMode.LIST;
                    ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
                    break;
                default:
                    break;
            }
        }
        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        clearCart = (TextView) view.findViewById(R.id.clearCart);
        checkout = (TextView) view.findViewById(R.id.checkout);

        // The cast requires the hosting activity to be a BillingActivity.
        retailQSRBillingActivity = (BillingActivity) getActivity();

        rcvBillingGrid = (RecyclerView) view.findViewById(R.id.rcv_billing_grid);
        rcvBillingGrid.setHasFixedSize(true);
        crdOTGBarcode = (CardView) view.findViewById(R.id.crd_otg_barcode);
        crdTopBar = (CardView) view.findViewById(R.id.crd_top_bar);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.card_layout);
        llBarcodeWrapper = view.findViewById(R.id.ll_barcode_wrapper);
        mZingScannerView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        mZingScannerView.getViewFinder();
        mZingScannerView.setVisibility(View.VISIBLE);
        btn_add_product = (FloatingActionButton) view.findViewById(R.id.btn_add_product);
        llVoiceWrapper = view.findViewById(R.id.ll_voice_wrapper);
        voiceSearchIv = (ImageView) view.findViewById(R.id.voice_search_iv);
        txtTotalAmount = (TextView) view.findViewById(R.id.txt_total_amount);
        txtTotal = (TextView) view.findViewById(R.id.txt_total);
        llNoProductsToDisplay = (LinearLayout) view.findViewById(R.id.ll_no_products_to_display);
        txtTax = (TextView) view.findViewById(R.id.txt_tax);
        txtExchange = (TextView) view.findViewById(R.id.txt_exchange);
        txtDiscount = (TextView) view.findViewById(R.id.txt_discount);
        txtExchangeLimit = (TextView) view.findViewById(R.id.txt_exchange_limit);
        btnProceedToCart = (FloatingActionButton) view.findViewById(R.id.btn_proceed_to_cart);
        ft_clear = (FloatingActionButton) view.findViewById(R.id.ft_clear);

        btnBarCodeMode = (ImageView) view.findViewById(R.id.btn_bar_code_mode);
        btnVoiceMode = (ImageView) view.findViewById(R.id.btn_voice_mode);
        // The voice button stays disabled until the category toggle below enables it.
        btnVoiceMode.setEnabled(false);
        btn_toggle_screen_mode = (ImageView) view.findViewById(R.id.btn_toggle_screen_mode);
        imgBarOrVoiceClick = (ImageView) view.findViewById(R.id.imgBarOrVoiceClick);

        fabAddFuel = (FloatingActionButton) view.findViewById(R.id.fab_add_fuel);
        LinearLayout layout_view_button_disable_category = (LinearLayout) view.findViewById(R.id.layout_view_button_disable_category);
        layout_view_button_disable_touch = (ImageView) view.findViewById(R.id.layout_view_button_disable_touch);
        LinearLayout layout_view_record_grid = (LinearLayout) view.findViewById(R.id.layout_view_record_grid);
        RecyclerView rcv_bills_category = (RecyclerView) view.findViewById(R.id.rcv_bills_category);
        crd_touch_layout = (CardView) view.findViewById(R.id.crd_touch_layout);
        barcode_clicked_layout = (CardView) view.findViewById(R.id.barcode_clicked_layout);
        layout_barcode_exit_click = (LinearLayout) view.findViewById(R.id.layout_barcode_exit_click);
        last_added_item = (TextView) view.findViewById(R.id.last_added_item);
        last_added_item_qty = (TextView) view.findViewById(R.id.last_added_item_qty);
        tv_demox = (TextView) view.findViewById(R.id.tv_demox);
        scanned_prod_text = (TextView) view.findViewById(R.id.scanned_prod_text);
        // Landscape hides the top bar, the category card and the bottom bar. The portrait branch
        // does not make the category card visible again.
        if (UiHelper.isOrientationLandscape(getContext())) {
            crdTopBar.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            ll_bottom_bar.setVisibility(View.GONE);
        } else {
            crdTopBar.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.VISIBLE);
        }

        layout_barcode_exit_click.setOnClickListener(v -> {


            crd_touch_layout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);

            // This fixed 500 ms duration replaces whatever duration the animation resource
            // defines.
            animation.setDuration(500);
            crd_touch_layout.startAnimation(animation);
        });

        // This only acts while the top bar is showing. It swaps the top bar for the touch layout,
        // then highlights the icon of the current display mode in white and greys the others.
        layout_view_button_disable_category.setOnClickListener(v -> {


            btnVoiceMode.setEnabled(true);
            if (crdTopBar.getVisibility() == View.VISIBLE) {
                crdTopBar.setVisibility(View.GONE);
                crd_touch_layout.setVisibility(View.VISIBLE);
                barcode_clicked_layout.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);

                animation.setDuration(500);
                crd_touch_layout.startAnimation(animation);

                if (displayMode == Enumerators.BillGridDisplayMode.GRID) {
                    btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
                    btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
                    btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
                    layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
                } else {
                    btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
                    btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
                    btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
                    layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
                }

            }

        });

        // Choosing touch mode turns off barcode and voice input, hides their panels and forces
        // GRID display before the grid is rebuilt.
        layout_view_button_disable_touch.setOnClickListener(v -> {

            retailQSRBillingActivity.setOnClear(false);
            isTopProductsShouldComeTop = true;
            isBarCodeSelected = false;
            isVoiceModeSelected = false;
            llBarcodeWrapper.setVisibility(View.GONE);
            llVoiceWrapper.setVisibility(View.GONE);
            crdOTGBarcode.setVisibility(View.GONE);
            displayMode = Enumerators.BillGridDisplayMode.GRID;
            gridToggleClick(false, false, false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));

        });

        // The fuel button is offered only when FCC is configured and the cart is a sales invoice.
        if (JustBillingApplication.getJbContext().isFCCConfigured() && Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getCart().getBillingScreenMode())) {
            fabAddFuel.show();
        }

        if (UiHelper.isOrientationLandscape(getActivity())) {
            btnProceedToCart.hide();
        }

        // This must run after displayMode is set above, because setGridLayoutManager reads it to
        // choose the layout manager.
        setGridLayoutManager(0);

        // Both the adapter and the cart's grid product list start empty, so no products are shown
        // until they are loaded.
        productsGridAdapter = new BillingProductListAdapter(retailQSRBillingActivity, new ArrayList<>(), displayMode);
        cart.setBillingGridProducts(new ArrayList<>());
        if(UiHelper.isOrientationLandscape(getActivity())){ ll_bottom_bar.setVisibility(View.GONE);}


        //Set Bar code types
        String BARCODE_SCANNER_TYPE = JustBillingApplication.getJbContext().getBarcodeScannerType();

        // An empty scanner type hides the barcode button. Every non-empty type shows it.
        if (!ValidationHelper.isNullOrEmpty(BARCODE_SCANNER_TYPE)) {
            switch (BARCODE_SCANNER_TYPE) {

                case "BARCODE_SCANNER_TYPE_None":
                    //No scanner chosen yet: fall back to the camera scanner and save that choice
                    SYS_ApplicationPreference barcodeScannerType = new SYS_ApplicationPreference();
                    barcodeScannerType.setParameterCode("BARCODE_SCANNER_TYPE");
                    barcodeScannerType.setParameterValue("BARCODE_SCANNER_TYPE_CAMERA");
                    // requireContext throws if the fragment is no longer attached.
                    BL_SAL_Management.savePricingRuleSettings(requireContext(), barcodeScannerType, null);
                    JustBillingApplication.getJbContext().setBarcodeScannerType("BARCODE_SCANNER_TYPE_CAMERA");
                    btnBarCodeMode.setVisibility(View.VISIBLE);
                    break;
                case "BARCODE_SCANNER_TYPE_PT7003":
                    btnBarCodeMode.setVisibility(View.VISIBLE);

                    break;
                default:
                    btnBarCodeMode.setVisibility(View.VISIBLE);

                    break;
            }
        } else {
            btnBarCodeMode.setVisibility(View.GONE);
        }


        //checking the parametercode showQuantityEdit exist in SYS_ApplicationPreference table setting show_quantity_edit Y/N
        ArrayList<SYS_ApplicationPreference> applicationPreferences = BL_APP_Management.getSYSAppPreferences(getActivity(), null, "ParameterCode ='SHOW_QUANTITY_EDIT'", null);

        // Only the first matching row counts. The quantity editor is enabled only by the exact
        // value "Y"; "y" or anything else leaves it off.
        if (applicationPreferences != null && !applicationPreferences.isEmpty() && !ValidationHelper.isNullOrEmpty(applicationPreferences.get((0)).getParameterValue())) {
            if (applicationPreferences.get(0).getParameterValue().equals("Y")) {
                showQuantityEdit = true;
            }
        }

        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // For distribution agents, the GPS access check runs only when the GPS provider is off and
        // the device reports no GPS provider at all. A device that has GPS but has it switched off
        // takes the stored coordinates instead.
        if (securityContext.getLoggedUserAppRole() != null && securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            if ((!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !hasGPSDevice(getActivity()))) {
                AppHome.checkForAgentGPSAccess(getActivity());
            } else {
                Latitude = JustBillingApplication.getJbContext().getLatitude();
                Longitude = JustBillingApplication.getJbContext().getLongitude();

            }
        }
        // The exchange limit is shown only when it is above zero and the cart is not a sales
        // return. A positive limit in a sales return leaves the view as the layout set it.
        if (cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
            if (!cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                txtExchangeLimit.setVisibility(View.VISIBLE);
            }
        } else {
            txtExchangeLimit.setVisibility(View.GONE);
        }

        // Inventory mode relabels the clear and checkout buttons.
        if (ObjectHolder.getCart(requireActivity()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)) {
            clearCart.setText(requireActivity().getResources().getString(R.string.clear));
            checkout.setText(requireActivity().getResources().getString(R.string.proceed));
        }

    }

    /**
     * This reverses the category toggle: it slides the touch layout out and restores the top bar.
     * It does nothing before categories are loaded or when the touch layout is already hidden.
     */
    public void hideHeader() {
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            if (crd_touch_layout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                animation.setDuration(500);
                crd_touch_layout.startAnimation(animation);
                crd_touch_layout.setVisibility(View.GONE);
                crdTopBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This returns false when there is no location service or no provider list. A GPS provider
     * that exists but is disabled still counts as present.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Only "BILLING_MODES_BARCODE" and "BILLING_MODES_VOICE" switch the mode and highlight the
     * matching icon. Any other or empty value leaves the current mode untouched.
     */
    private void applyDefaultBillingMode() {
        String defaultBillingMode = BL_APP_Management.getDefaultBillingMode(getActivity(), null);
        if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_BARCODE")) {
            barcodeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_grey));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_white));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
        } else if (!ValidationHelper.isNullOrEmpty(defaultBillingMode) && defaultBillingMode.equals("BILLING_MODES_VOICE")) {
            voiceModeClick(false);
            btnVoiceMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
            btnBarCodeMode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icons_barcode_grey));
            btn_toggle_screen_mode.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_grey));
            layout_view_button_disable_touch.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_grey));
        }
    }

    /**
     * This does nothing while the fragment is detached. GRID uses 4 columns in landscape and 2 in
     * portrait; LIST uses a single-column linear layout.
     */
    private void setGridLayoutManager(int count) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDisplayMode())) {
                UiHelper.isOrientationPortrait(getActivity());
            }
            if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID)) {
                if (UiHelper.isOrientationLandscape(activity)) {
                    rcvBillingGrid.setLayoutManager(new GridLayoutManager(activity, 4));
                } else {
                    rcvBillingGrid.setLayoutManager(new GridLayoutManager(activity, 2));
                }
            } else {
                rcvBillingGrid.setLayoutManager(new LinearLayoutManager(activity));
            }
        }

    }

    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    /**
     * decodeContinuous keeps delivering results, so the same code held in front of the camera can
     * be read more than once.
     */
    private void startBarcodeIntent() {
        mZingScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                // A null result is ignored so onBarCodeRead never receives a missing scan.
                if (result != null) {
                    onBarCodeRead(result.getText(), true, false, false);
                }

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        // resume starts the camera preview; without it no frames are decoded.
        mZingScannerView.resume();
    }


    /**
     * The hosting component implements this interface to be told when onButtonPressed runs. The
     * call is skipped when no listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
