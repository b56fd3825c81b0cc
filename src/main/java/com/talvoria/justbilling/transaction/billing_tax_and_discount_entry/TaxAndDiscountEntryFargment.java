/*
 * Presents a dialog for editing either the invoice discount or the header taxes of the billing
 * cart, choosing the panel from the "MODE" argument ("DISCOUNT" or "TAX"). onCreateView clones the
 * cart held by ObjectHolder, finds the views, and fills the discount-type, discount-rule,
 * payment-term, tax-group and four tax spinners. It then restores the cart's current choices and
 * attaches listeners, in that order, because each step reads fields the step before it set.
 * Selections are kept in fields such as taxRate1..4, taxID1..4 and taxGroupInfoTemp until
 * performSave validates them, writes them into the cloned cart, hands that cart to ObjectHolder,
 * recalculates it and closes the dialog. In landscape, most listeners also redraw the net
 * receivable, tax and discount summary after each change.
 */
package com.talvoria.justbilling.transaction.billing_tax_and_discount_entry;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.OrderType;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.custom_keyboard.KeyboardIdentity;
import com.talvoria.justbilling.custom_keyboard.KeyboardUtils;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_COM_PaymentTerms;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaxAndDiscountEntryFargment extends DialogFragment {
    /**
     * Mode value and analytics label for the discount panel. MODE starts with this value, so the
     * dialog opens on the discount panel when the fragment has no arguments.
     */
    private final String DISCOUNT = "DISCOUNT";
    public EditText edtPromoCode;
    /**
     * Cart returned by clone() on the ObjectHolder cart in processIntent. The binders read it and
     * performSave writes into it. It is given back to ObjectHolder only at the end of a save that
     * passes validation and has no rejected promo code.
     */
    public Cart cart;
    EditText edt_disc_value;
    private LinearLayout llkeyboard;
    public TextView txt_net_receivable;
    /**
     * Optional "net_receivable" argument. When it is non-empty, initializeView shows the total
     * wrapper with this text; otherwise it hides that wrapper.
     */
    private String netReceivable;
    private EffiaCustomSpinner spnTaxId1;
    private EffiaCustomSpinner spnTaxId2;
    private EffiaCustomSpinner spnTaxId3;
    private EffiaCustomSpinner spnTaxId4;
    /**
     * Rate and ID pairs for tax slots 1 to 3 and the TCS slot 4. bindTaxData seeds them from the
     * cart, onTaxSelection replaces them from each spinner, and performSave applies them. A rate
     * stays 0 when its ID is empty, "0", or not found in the matching master list.
     */
    private double taxRate1 = 0;
    private double taxRate2 = 0;
    private double taxRate3 = 0;
    private double taxRate4 = 0;
    private String taxID1;
    private String taxID2;
    private String taxID3;
    private String taxID4;
    private TextView tvTaxRate1;
    private TextView tvTaxRate2;
    private TextView tvTaxRate3;
    private TextView tvTaxRate4;
    private TextView txt_invoice_discount;
    private TextView txt_invoice_tax;
    LinearLayout taxGroupWrapper;
    private LinearLayout ll_bottom_bar;
    private LinearLayout ll_tax_entry;
    private LinearLayout ll_discount_entry;
    private TextView title_txt;
    /**
     * Value of the selected discount type. It is compared case-insensitively with "Percentage",
     * "Fixed Amount", "Promo Code" and "Rules" to choose which inputs show, how validation runs
     * and which cart call performSave makes.
     */
    private String discountType = "Percentage";
    LinearLayout llytPromocode;
    public EffiaEditText edtTcsOptionalAmount;
    LinearLayout llPaymentTerm;
    private EffiaCustomSpinner spnCartInvoiceDiscount;
    private EffiaCustomSpinner spn_discount_type;
    /**
     * Panel selector, replaced by the "MODE" argument in processIntent. Window sizing, panel
     * visibility, keyboard binding, header dimming and TCS validation all branch on it.
     */
    private String MODE = DISCOUNT;
    /**
     * Preformatted amounts from the "tax" and "discount" arguments. initializeView only displays
     * them in the summary header; they are not used in any calculation.
     */
    private String taxAmt = "";
    private String discountAmt = "";
    private EffiaCustomSpinner spnTaxGroup;
    /**
     * Header tax group taken from the cart. When the cart has no group ID, bindTaxData builds one
     * from the order type's default group. performSave stores it back on the cart and first clears
     * its group ID if a tax spinner was changed by the user.
     */
    private TaxGroupInfo taxGroupInfo;
    LinearLayout llDiscountWrapper;
    LinearLayout llDiscountRule;
    LinearLayout llTaxWrapper;
    LinearLayout llValue;
    private EffiaCustomSpinner spnPaymentTerms;
    /**
     * Set by bindData when the cart already carried a payment term on opening. performSave reads
     * it when the user leaves no term selected, loading tempPaymentID's term to take that term's
     * percentage back off the cart items.
     */
    private boolean isPaymentTermAvailable;
    private String tempPaymentID;
    /**
     * Lets bindData move the discount-type spinner to match the cart only on its first run. Later
     * runs come from the discount-type listener and must keep the type the user just picked.
     */
    boolean firstTime = true;
    /**
     * Becomes true when tax spinner 1, 2 or 3 reports a selection after its first callback.
     * performSave then sets the tax group ID to null before storing taxGroupInfo on the cart.
     */
    boolean isTaxDataChanged = false;
    /**
     * Scratch TaxGroupInfo that onTaxSelection fills with each spinner's current tax ID. The
     * keyboard OK handler is the only path that copies these IDs into taxGroupInfo before saving.
     */
    private TaxGroupInfo taxGroupInfoTemp;
    /**
     * Tax rows behind spinners 1 to 3 (filtered by active flag, TCS applicability and GST
     * compliance) and behind spinner 4 (active TCS rows). onTaxSelection looks up rates in these
     * lists by tax ID.
     */
    private ArrayList<COM_TaxRateMaster> taxMasters;
    private ArrayList<COM_TaxRateMaster> tcsTaxMasters;
    /**
     * Spinner entries built from the tax lists. Adapters 1 to 3 share the same SpinnerData
     * objects, and bindData searches each adapter for the cart's saved tax ID before selecting it.
     */
    private ArrayList<SpinnerData> taxMasterAdapter1;
    private ArrayList<SpinnerData> taxMasterAdapter2;
    private ArrayList<SpinnerData> taxMasterAdapter3;
    private ArrayList<SpinnerData> taxMasterAdapter4;
    /**
     * Flags for tax spinners 1 to 3 that absorb the first onItemSelected each spinner fires after
     * binding, so only later selections count as tax edits. onCreateView and onViewCreated reset
     * them to false.
     */
    boolean isFirstTimeTax1 = false;
    boolean isFirstTimeTax2 = false;
    boolean isFirstTimeTax3 = false;
    boolean isFirstTimeTax4 = false;
    /**
     * True only when the "Rate" argument is present and true. Under the Indonesian language
     * setting, onDiscountTypeSelection passes it as the input-type flag for the percentage field.
     */
    private boolean isRate;
    LinearLayout btn_invoice_discount_save;
    private FrameLayout fr_checkout;
    public EditText edtCartInvoiceDiscount;
    private FrameLayout fbCancel;

    /**
     * Returns a fragment with no arguments. Unless the caller adds them, processIntent keeps MODE
     * at DISCOUNT and leaves the tax and discount header texts empty.
     */
    public static TaxAndDiscountEntryFargment newInstance() {
        return new TaxAndDiscountEntryFargment();
    }

    /**
     * Resizes the dialog window in portrait only. Posting to the view defers the work until after
     * layout, so getMeasuredHeight returns the real height of the tax panel rather than 0.
     * Discount mode wraps its content. Tax mode uses the measured height, adds 100 px when the
     * application context reports isPaxDevice, and pins the bottom bar to the parent's bottom edge
     * with fixed margins of 40, 20, 40 and 10 px.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setClickable(true);
        getView().setFocusable(true);
        if (UiHelper.isOrientationPortrait(requireContext())) {
            // All window calls inside this runnable use requireDialog(), so they run only while a
            // dialog is attached.
            view.post(() -> {
                requireDialog().getWindow().setGravity(Gravity.BOTTOM);
                requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (MODE.equals(DISCOUNT)) {
                    requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (MODE.equals("TAX")) {
                    // Example: a tax panel measured at 900 px gets a 900 px window, or 1000 px on
                    // the device type reported by isPaxDevice.
                    int height = view.getMeasuredHeight();
                    if (JustBillingApplication.getJbContext().isPaxDevice()) {
                        height += 100;
                    }
                    requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    // pin the tax bottom bar to the bottom of the layout
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.setMargins(40, 20, 40, 10);
                    ll_bottom_bar.setLayoutParams(params);
                }
            });
        }
        // The guard flags are reset again after view creation so that the first selection
        // callbacks, which spinners deliver after layout, are still treated as initial rather than
        // as user edits.
        isTaxDataChanged = false;
        isFirstTimeTax1 = false;
        isFirstTimeTax2 = false;
        isFirstTimeTax3 = false;
    }

    /**
     * Builds the dialog in a fixed order. processIntent runs first because every later step reads
     * cart and MODE. initializeView finds the views the binders fill. bindTaxData must precede
     * bindData because bindData searches the tax adapters it creates. Listeners are attached last,
     * so text set during binding does not reach the TextWatchers. The keyboard handlers and header
     * taps then route to performSave or cancelButtonFlow.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax_and_discount_entry, container, false);
        setCancelable(true);
        UiHelper.setActivityProperties(requireActivity());
        isTaxDataChanged = false;
        isFirstTimeTax1 = false;
        isFirstTimeTax2 = false;
        isFirstTimeTax3 = false;
        processIntent();
        initializeView(view);
        // bindDiscountData fills the type and rule spinners before bindData selects entries in
        // them by position or value.
        bindDiscountData();
        bindTaxData();
        bindData();
        setVisibility();
        initializeListener();
        // In discount mode the value field is tied to the in-app keyboard, whose OK and cancel
        // keys are wired below. In portrait that keyboard replaces the bottom bar; on landscape
        // tablets the separate save button is hidden instead.
        KeyboardIdentity kbIdentity = new KeyboardIdentity(view, getActivity(), true);
        if (MODE.equals(DISCOUNT)) {
            KeyboardUtils.bindEditTextEvent(kbIdentity, edt_disc_value);
            if (UiHelper.isOrientationPortrait(getActivity())) {
                ll_bottom_bar.setVisibility(View.GONE);
            } else if (this.isLandscape() && UiHelper.isTablet(getActivity())) {
                btn_invoice_discount_save.setVisibility(View.GONE);
            }
            edt_disc_value.requestFocus();
            KeyboardUtils.showKeyBoardOnScreenLaunch(kbIdentity, edt_disc_value);
        }
        // In portrait discount mode, focusing the promo code hides the in-app keyboard and shows
        // the bottom bar, and losing focus swaps them back. The window is re-wrapped both times so
        // its height follows whichever panel is now visible.
        edtPromoCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (MODE.equals(DISCOUNT)) {
                if (UiHelper.isOrientationPortrait(requireContext())) {
                    if (hasFocus) {
                        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        llkeyboard.setVisibility(View.GONE);
                        ll_bottom_bar.setVisibility(View.VISIBLE);

                    } else {
                        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        llkeyboard.setVisibility(View.VISIBLE);
                        ll_bottom_bar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Copies the tax IDs from taxGroupInfoTemp into taxGroupInfo before saving, so spinner
        // edits reach the group object stored on the cart. If this copy throws, the exception is
        // logged and the save still runs.
        kbIdentity.setOnOkClick(() -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), DISCOUNT, Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.TaxAndDiscountEntryActivity.getValue());
            try {
                if (taxGroupInfo != null) {
                    taxGroupInfo.setTax1ID(taxGroupInfoTemp.getTax1ID());
                    taxGroupInfo.setTax2ID(taxGroupInfoTemp.getTax2ID());
                    taxGroupInfo.setTax3ID(taxGroupInfoTemp.getTax3ID());
                    taxGroupInfo.setTcsTaxID(taxGroupInfoTemp.getTcsTaxID());
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
            performSave();
        });
        kbIdentity.setOnCancelClick(this::cancelButtonFlow);

        // Tapping the ll_tax_entry area in tax mode, or the ll_discount_entry area in discount
        // mode, closes the dialog through the cancel path without saving.
        ll_tax_entry.setOnClickListener(v -> {
            if (MODE.equals("TAX")) {
                cancelButtonFlow();
            }
        });

        ll_discount_entry.setOnClickListener(v -> {
            if (MODE.equals(DISCOUNT)) {
                cancelButtonFlow();
            }
        });

        return view;
    }

    /**
     * For portrait discount mode, applies bottom gravity, full width, wrap-content height and a
     * transparent background each time the dialog starts. The runnable posted in onViewCreated
     * applies the same settings again after layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (DISCOUNT.equals(MODE)) {
            if (UiHelper.isOrientationPortrait(requireContext())) {
                requireDialog().getWindow().setGravity(Gravity.BOTTOM);
                requireDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    /**
     * Closes without saving, so ObjectHolder keeps its cart. On a landscape tablet the host
     * activity is cast to BillingActivity and closed through onBack; in every other case the
     * dialog is dismissed. An analytics event is sent first in both cases.
     */
    public void cancelButtonFlow() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.cancel), Enumerators.EventAction.ButtonsClick.getValue(),
                Enumerators.AnalyticsScreenName.TaxAndDiscountEntryActivity.getValue());
        if (UiHelper.isTablet(requireActivity()) && isLandscape()) {
            ((BillingActivity) requireActivity()).onBack();
        } else {
            requireDialog().dismiss();
        }
    }

    /**
     * Shows only the panel matching MODE, and in tax mode also hides the payment term row. Any
     * other MODE value, including null from a missing argument, leaves both panels visible as
     * initializeView set them.
     */
    private void setVisibility() {
        if (MODE.equals(DISCOUNT)) {
            llDiscountWrapper.setVisibility(View.VISIBLE);
            llTaxWrapper.setVisibility(View.GONE);
        }
        if (MODE.equals("TAX")) {
            llDiscountWrapper.setVisibility(View.GONE);
            llTaxWrapper.setVisibility(View.VISIBLE);
            llPaymentTerm.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the save and cancel buttons, the selection listeners for the discount and tax
     * spinners, and the text watchers. Apart from the save and cancel buttons, every listener ends
     * by redrawing the summary when the screen is in landscape.
     */
    private void initializeListener() {
        fr_checkout.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), DISCOUNT, Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.TaxAndDiscountEntryActivity.getValue());
            performSave();
        });
        fbCancel.setOnClickListener(v -> cancelButtonFlow());
        // Picking a discount rule updates the value field and its input type through
        // onDiscountTypeSelection.
        spnCartInvoiceDiscount.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TaxAndDiscountEntryFargment.this.onDiscountTypeSelection();
                if (isLandscape()) {
                    refreshView();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Switching the discount type clears the value, the promo code and the rule selection,
        // then shows the inputs for the new type. Percentage and Fixed Amount differ only in the
        // title text. Promo Code shows the code field. Any other value, "Rules" included, shows
        // the rule row. bindData then refills whatever the cart holds for the new type.
        spn_discount_type.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (UiHelper.isOrientationPortrait(requireContext())) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPromoCode.getWindowToken(), 0);
                }
                SpinnerData item = (SpinnerData) spn_discount_type.getSelectedItem();
                discountType = item.getValue();
                edt_disc_value.setText("");
                edtPromoCode.setText("");
                // Position 0 of the rule spinner is selected, which makes its listener run
                // onDiscountTypeSelection again for the new type.
                spnCartInvoiceDiscount.setSelection(0);
                if (discountType.equalsIgnoreCase("percentage")) {
                    llValue.setVisibility(View.VISIBLE);
                    title_txt.setText(getString(R.string.discount_rate));
                    edt_disc_value.setHint("");
                    llDiscountRule.setVisibility(View.GONE);
                    llytPromocode.setVisibility(View.GONE);
                } else if (discountType.equalsIgnoreCase("Fixed Amount")) {
                    llValue.setVisibility(View.VISIBLE);
                    title_txt.setText(getString(R.string.discount_amount));
                    edt_disc_value.setHint("");
                    llDiscountRule.setVisibility(View.GONE);
                    llytPromocode.setVisibility(View.GONE);
                } else if (discountType.equalsIgnoreCase("Promo Code")) {
                    llValue.setVisibility(View.GONE);
                    llytPromocode.setVisibility(View.VISIBLE);
                    edtPromoCode.setHint("");
                    llDiscountRule.setVisibility(View.GONE);
                    // In portrait, the promo code takes focus with the in-app keyboard hidden, and
                    // the system keyboard is toggled for text entry.
                    if (UiHelper.isOrientationPortrait(requireContext())) {
                        edtPromoCode.requestFocus();
                        llkeyboard.setVisibility(View.GONE);
                        InputMethodManager imv = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imv.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                } else {
                    llValue.setVisibility(View.GONE);
                    llDiscountRule.setVisibility(View.VISIBLE);
                    llytPromocode.setVisibility(View.GONE);
                }
                bindData();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first callback after binding only sets isFirstTimeTax1. Each later one marks the
        // taxes as changed and hides the tax group row. onTaxSelection runs in both cases, so the
        // rate label and taxRate1 always follow the displayed entry.
        spnTaxId1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tax rate 1
                if (isFirstTimeTax1) {     // to prevent initial call
                    isTaxDataChanged = true;
                    removeViewOfTaxId();
                } else {
                    isFirstTimeTax1 = true;
                }
                onTaxSelection(1);
                if (isLandscape()) {
                    refreshView();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnTaxId2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTimeTax2) {     // to prevent initial call
                    isTaxDataChanged = true;
                    removeViewOfTaxId();
                } else {
                    isFirstTimeTax2 = true;
                }
                // Tax rate 2
                TaxAndDiscountEntryFargment.this.onTaxSelection(2);
                if (isLandscape()) {
                    refreshView();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnTaxId3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTimeTax3) {     // to prevent initial call
                    isTaxDataChanged = true;
                    removeViewOfTaxId();
                } else {
                    isFirstTimeTax3 = true;
                }
                // Tax rate 3
                TaxAndDiscountEntryFargment.this.onTaxSelection(3);
                if (isLandscape()) {
                    refreshView();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The TCS spinner has no first-call guard, so its changes never set isTaxDataChanged and
        // never hide the tax group row.
        spnTaxId4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TaxAndDiscountEntryFargment.this.onTaxSelection(4);
                if (isLandscape()) {
                    refreshView();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The payment term choice is read only in performSave; here it just triggers a redraw in
        // landscape.
        spnPaymentTerms.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // payment term
                if (isLandscape()) {
                    refreshView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The tax group spinner is disabled in initializeView, so this listener normally fires
        // only for its programmatic selection.
        spnTaxGroup.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // tax group
                if (isLandscape()) {
                    refreshView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each edit of the promo code looks up a matching invoice rule through getPromoDiscount,
        // which may select that rule in the rule spinner. Whether the code is actually accepted is
        // decided at save time.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String enteredckupon = s.toString();
                getPromoDiscount(enteredckupon);
                if (isLandscape()) {
                    refreshView();
                }
            }
        };
        edtPromoCode.addTextChangedListener(watcher);
        edt_disc_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isLandscape()) {
                    refreshView();
                }
            }
        });
        // edtTcsOptionalAmount is a custom control, so its watcher is attached through
        // addTextWatcher rather than addTextChangedListener.
        edtTcsOptionalAmount.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isLandscape()) {
                    refreshView();
                }
            }
        });
    }

    /**
     * Hides the tax group row once a tax spinner is edited by the user.
     */
    private void removeViewOfTaxId() {
        taxGroupWrapper.setVisibility(View.GONE);
    }

    private void refreshView() {
        bindTaxDiscountSummary();
    }

    /**
     * Saves in stages. Validation runs first, and the method returns with the dialog still open on
     * any failure. Next the typed promo code is tried; if it did not apply, the discount for the
     * selected type is used. The payment term discount is then set on or removed from each cart
     * item, and the header taxes and TCS amount are written. Last, unless a typed code was
     * rejected, the cart is published to ObjectHolder, recalculated and the billing screen
     * refreshed.
     */
    private void performSave() {
        if (UiHelper.isOrientationPortrait(requireContext())) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtPromoCode.getWindowToken(), 0);
        }
        if (!isValidDiscountAndPrice()) {
            return;
        }
        // Both validators must pass before anything is written to the cart.
        if (!discountRuleValidation()) { // discount rule validations is for maximum and minimum amounts
            return;
        }
        // applyPromoCode is called with whatever the field holds, even empty text. Whether it
        // applied decides if the type-based discount below is used at all.
        cart.applyPromoCode(edtPromoCode.getText().toString(), true);
        if (!cart.isPromoCodeApplied()) {
            SpinnerData sp = (SpinnerData) spnCartInvoiceDiscount.getSelectedItem();
            // A rule value of "-1" is recorded on the cart as the rule ID before the type branches
            // run.
            if (sp != null && sp.getValue().equalsIgnoreCase("-1")) {
                cart.setDiscountRuleID("-1");
            }
            // A rule is applied only when the type is "Rules" and a value other than "-1" is
            // selected. A rule left selected under another type falls through to that type's
            // branch.
            if (sp != null && !sp.getValue().equalsIgnoreCase("-1") && discountType.equalsIgnoreCase("Rules")) {
                cart.applyInvoiceDiscount(sp.getValue(), true);
            } else if (discountType.equalsIgnoreCase("percentage")) {
                cart.setDiscountRuleID(null);
                // An empty field is passed as a rate of 0, so saving with a blank percentage still
                // applies a percentage discount call.
                double disc = ValidationHelper.isNullOrEmpty(edt_disc_value.getText().toString()) ? 0.0 : ValueFormatter.convertToDouble(edt_disc_value.getText().toString());
                cart.applyInvoiceDiscount(disc, BigDecimal.ZERO, true, false, true);
            } else if (discountType.equalsIgnoreCase("Fixed Amount")) {
                cart.setDiscountRuleID(null);
                BigDecimal disc;
                BigDecimal BigDecimalRateZero = BigDecimal.ZERO;
                disc = ValidationHelper.isNullOrEmpty(edt_disc_value.getText().toString()) ? BigDecimalRateZero : ValueFormatter.convertToBigDecimal(edt_disc_value.getText().toString());
                // For a fixed amount the rate argument is 0 and the amount goes in the BigDecimal
                // argument, with the first flag false where the percentage call passes true.
                cart.applyInvoiceDiscount(0, disc, false, false, true);
            } else {
                // Reached for "Promo Code" without an applied code and for "Rules" with "-1"
                // selected; both clear the invoice discount.
                cart.clearInvoiceDiscount();
            }
        }
        // A selected term (value not "-1") is stored on the cart, and its percentage and discount
        // rule ID are copied into every item's third discount slot.
        SpinnerData sp = (SpinnerData) spnPaymentTerms.getSelectedItem();
        if (sp != null && !sp.getValue().equalsIgnoreCase("-1")) {
            cart.setPaymentTermID(sp.getValue());
            //Applying percentage against PT
            if (!ValidationHelper.isNullOrEmpty(sp.getValue())) {
                VU_COM_PaymentTerms paymentTerm = BL_SAL_Management.getVU_PaymentTerms(sp.getValue(), null);
                if (paymentTerm != null) {
                    ArrayList<CartItem> cartItems = cart.getAllCartItems();
                    if (cartItems.size() > 0) {
                        for (CartItem item : cartItems) {
                            item.setDiscountRate3(paymentTerm.getPercentage().doubleValue());
                            item.setDiscountRuleID3(paymentTerm.getPTermDiscountRuleID());
                        }
                    }
                }
            }
        } else {
            // With no term selected, the cart's term is cleared only if it had one on opening.
            // Each item's third discount is then reset, and items with a positive fixed-amount
            // discount lose the term's share. Example: unit price 50, quantity 7, sales quantity 2
            // gives billable quantity 7 - (7 % 2) = 6 and a price of 300; a 5% term subtracts 300
            // × 0.05 = 15.
            if (isPaymentTermAvailable) {
                cart.setPaymentTermID("");
                //Revert percentage
                VU_COM_PaymentTerms paymentTerm = BL_SAL_Management.getVU_PaymentTerms(tempPaymentID, null);
                if (paymentTerm != null) {
                    ArrayList<CartItem> cartItems = cart.getAllCartItems();
                    if (cartItems.size() > 0) {
                        for (CartItem item : cartItems) {
                            item.setDiscountRate3(0);
                            item.setDiscountRuleID3(null);
                            // A sales quantity of 0 or less falls back to the full quantity,
                            // making the remainder 0 and the billable quantity equal to the
                            // quantity.
                            double unitQuantity = item.getSalesQuantity() <= 0 ? item.getQuantity() : item.getSalesQuantity();
                            double billableQuantity = item.getQuantity() - (item.getQuantity() % unitQuantity);
                            BigDecimal discountedPrice = item.getUnitPrice().multiply(BigDecimal.valueOf(billableQuantity));
                            // Dividing the percentage by 100 always gives a terminating decimal,
                            // so BigDecimal.divide without a scale cannot throw here.
                            BigDecimal discOnPrice = discountedPrice.multiply(paymentTerm.getPercentage().divide(BigDecimal.valueOf(100)));
                            BigDecimal discOnItem = item.getFixedAmountDiscount();
                            if (discOnItem.doubleValue() > 0) {
                                item.setFixedAmountDiscount(discOnItem.subtract(discOnPrice));
                            }
                        }
                    }
                }
            }
        }
        // Tax applying
        if (isTaxDataChanged && taxGroupInfo != null) {
            // After a user edit to tax spinners 1 to 3, the group keeps its tax IDs but loses its
            // group ID. The applied rates and IDs come from the taxRate and taxID fields, not from
            // the group.
            taxGroupInfo.setTaxGroupID(null);
        }
        cart.setObjHeaderTaxGroupInfo(taxGroupInfo);
        cart.applyInvoiceTax1(taxRate1, taxID1, true);
        cart.applyInvoiceTax2(taxRate2, taxID2, true);
        cart.applyInvoiceTax3(taxRate3, taxID3, true);
        cart.applyInvoiceTaxTcs(taxRate4, taxID4, true);
        // A blank or whitespace-only field sets the TCS taxable amount on the cart to null.
        if (edtTcsOptionalAmount.getText().toString().trim().length() > 0) {
            cart.setTcsTaxableOptionalAmount(ValueFormatter.convertToBigDecimal(edtTcsOptionalAmount.getText().toString().trim()));
        } else {
            cart.setTcsTaxableOptionalAmount(null);
        }
        // An entered promo code that could not be applied is invalid, so do not proceed
        if (!edtPromoCode.getText().toString().isEmpty() && !cart.isPromoCodeApplied()) {
            UiHelper.showSnackBarMessage(llDiscountWrapper, getString(R.string.msg_invalid_promo_code), 0, Enumerators.MessageType.Warning);
        } else {
            Payment objPayment = ObjectHolder.getPaymentDetails(requireContext());
            objPayment.setCart(cart);
            ObjectHolder.setPaymentDetails(objPayment);
            ObjectHolder.setCart(cart);
            cart.recalculateCart(requireContext(), null, true);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "TAX", Enumerators.EventAction.Save.getValue(),
                    Enumerators.AnalyticsScreenName.TaxAndDiscountEntryActivity.getValue());
            // On landscape tablets the host must be a BillingActivity, and otherwise a
            // BillingCartDetailActivity, because each branch casts to that type to refresh its
            // cart.
            if (UiHelper.isTablet(requireActivity()) && isLandscape()) {
                ((BillingActivity) requireActivity()).onBack();
                ((BillingActivity) requireActivity()).onRefreshCart();
            } else {
                requireDialog().dismiss();
                ((BillingCartDetailActivity) requireActivity()).onRefreshCart();
            }
        }
    }

    /**
     * Treats every orientation other than portrait, including an undefined one, as landscape.
     */
    public boolean isLandscape() {
        int rotation = getResources().getConfiguration().orientation;
        return rotation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Finds the views and sets the TCS row visibility by build customization and billing mode. It
     * dims the summary header of the panel not being edited, and reads the cart's tax group into
     * taxGroupInfo. It runs before the binders, which rely on the fields it assigns.
     */
    private void initializeView(View view) {
        llValue = view.findViewById(R.id.llValue);
        llytPromocode = view.findViewById(R.id.llytPromocode);
        llPaymentTerm = view.findViewById(R.id.ll_payment_term);
        llDiscountRule = view.findViewById(R.id.llDiscountRule);
        llTaxWrapper = view.findViewById(R.id.ll_tax_wrapper);
        edt_disc_value = view.findViewById(R.id.edt_disc_value);
        llkeyboard = view.findViewById(R.id.ll_keyboard);
        llDiscountWrapper = view.findViewById(R.id.ll_discount_wrapper);
        LinearLayout llPaymentTerm = view.findViewById(R.id.ll_payment_term);
        taxGroupWrapper = view.findViewById(R.id.taxGroupWrapper);
        spnTaxGroup = view.findViewById(R.id.spn_tax_group);
        spnTaxId1 = view.findViewById(R.id.spn_tax_id1);
        spnTaxId2 = view.findViewById(R.id.spn_tax_id2);
        spnTaxId3 = view.findViewById(R.id.spn_tax_id3);
        spnTaxId4 = view.findViewById(R.id.spn_tax_id4);
        fbCancel = view.findViewById(R.id.fbCancel);
        fr_checkout = view.findViewById(R.id.fr_checkout);
        tvTaxRate1 = view.findViewById(R.id.tv_tax_rate1);
        tvTaxRate2 = view.findViewById(R.id.tv_tax_rate2);
        tvTaxRate3 = view.findViewById(R.id.tv_tax_rate3);
        tvTaxRate4 = view.findViewById(R.id.tv_tax_rate4);
        edtPromoCode = view.findViewById(R.id.edt_promo_code);
        edtTcsOptionalAmount = view.findViewById(R.id.edt_tcs_optional_amount);
        spnPaymentTerms = view.findViewById(R.id.spn_payment_terms);
        title_txt = view.findViewById(R.id.title_txt);
        LinearLayout tax4Layout = view.findViewById(R.id.tax4_layout);
        this.txt_invoice_tax = view.findViewById(R.id.txt_invoice_tax);
        this.txt_invoice_discount = view.findViewById(R.id.txt_invoice_discount);
        ImageView discount_drop_img = view.findViewById(R.id.discount_drop_img);
        ImageView tax_drop_img = view.findViewById(R.id.tax_drop_img);
        TextView taxes_title = view.findViewById(R.id.taxes_title);
        TextView discount_title = view.findViewById(R.id.discount_title);
        txt_net_receivable = view.findViewById(R.id.txt_net_receivable);
        this.txt_net_receivable = view.findViewById(R.id.txt_net_receivable);
        this.ll_tax_entry = view.findViewById(R.id.ll_tax_entry);
        this.ll_discount_entry = view.findViewById(R.id.ll_discount_entry);
        this.ll_bottom_bar = view.findViewById(R.id.ll_bottom_bar);
        btn_invoice_discount_save = view.findViewById(R.id.btn_invoice_discount_save);
        // The net receivable row appears only when the argument carried text. The wrapper lookup
        // is null-checked because the layout may lack that view.
        if (!TextUtils.isEmpty(netReceivable)) {
            if (view.findViewById(R.id.totalWrapper) != null) {
                view.findViewById(R.id.totalWrapper).setVisibility(View.VISIBLE);
            }
            txt_net_receivable.setText(netReceivable);
        } else {
            if (view.findViewById(R.id.totalWrapper) != null) {
                view.findViewById(R.id.totalWrapper).setVisibility(View.GONE);
            }
        }
        TextView txt_or_3 = view.findViewById(R.id.txt_or_3);
        spnCartInvoiceDiscount = view.findViewById(R.id.spn_discount);
        spn_discount_type = view.findViewById(R.id.spn_discount_type);
        edtCartInvoiceDiscount = view.findViewById(R.id.edt_cart_invoice_discount);
        // The TCS row and amount field start hidden. Under the build customization they stay
        // hidden. With TCS applicable in sales invoice mode they end hidden and disabled. Only
        // purchase invoice mode with TCS applicable shows both.
        tax4Layout.setVisibility(View.GONE);
        edtTcsOptionalAmount.setVisibility(View.GONE);

        if (CustomizationHelper.isNovaStoreBuild()) {
            tax4Layout.setVisibility(View.GONE);
            edtTcsOptionalAmount.setVisibility(View.GONE);
            tax4Layout.setVisibility(View.GONE);
        } else {
            if (BL_UMX_Management.isTcsApplicable(requireContext()) && cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                tax4Layout.setVisibility(View.VISIBLE);
                tax4Layout.setClickable(false);
                tax4Layout.setEnabled(false);
                edtTcsOptionalAmount.setEnabled(false);
                edtTcsOptionalAmount.setClickable(false);
                edtTcsOptionalAmount.setVisibility(View.GONE);
                tax4Layout.setVisibility(View.GONE);
            }
            if (BL_UMX_Management.isTcsApplicable(requireContext()) && cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                edtTcsOptionalAmount.setVisibility(View.VISIBLE);
                tax4Layout.setVisibility(View.VISIBLE);
            }
        }

        this.txt_invoice_tax.setText(ValueFormatter.convertCurrencyFonts(taxAmt));
        this.txt_invoice_discount.setText(ValueFormatter.convertCurrencyFonts(discountAmt));
        // In discount mode the tax summary is greyed to half alpha with a faded arrow; in any
        // other mode the discount summary is greyed instead.
        if (MODE.equalsIgnoreCase(DISCOUNT)) {
            this.txt_invoice_tax.setTextColor(getResources().getColor(R.color.item_text_color));
            taxes_title.setTextColor(getResources().getColor(R.color.blue_30));
            this.txt_invoice_tax.setAlpha((float) 0.5);
            tax_drop_img.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icons_drop_down_dark_opac_30));
        } else {
            this.txt_invoice_discount.setTextColor(getResources().getColor(R.color.item_text_color));
            discount_title.setTextColor(getResources().getColor(R.color.blue_30));
            this.txt_invoice_discount.setAlpha((float) 0.5);
            discount_drop_img.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_icons_drop_down_dark_opac_30));
        }

        // Both panels start visible; setVisibility later hides the one not matching MODE. The tax
        // group spinner is disabled, so it only displays the group.
        llDiscountWrapper.setVisibility(View.VISIBLE);
        llTaxWrapper.setVisibility(View.VISIBLE);
        taxGroupWrapper.setVisibility(View.VISIBLE);
        spnTaxGroup.setEnabled(false);
        this.taxGroupInfoTemp = new TaxGroupInfo();
        this.taxGroupInfo = cart.getObjHeaderTaxGroupInfo();
        // Return and purchase invoice carts hide the promo code field and its separator;
        // bindDiscountData also removes the promo and rule types for them.
        if (cart.isReturnMode()) {
            edtPromoCode.setVisibility(View.GONE);
            txt_or_3.setVisibility(View.GONE);
        }
        if (cart.isPurchaseInvoiceMode()) {
            edtPromoCode.setVisibility(View.GONE);
            txt_or_3.setVisibility(View.GONE);
        }
        // This row's visibility is set again by bindDiscountData, which runs afterwards and shows
        // the row whenever any payment term exists.
        if (JustBillingApplication.getJbContext().isFree()) {
            llPaymentTerm.setVisibility(View.GONE);
        }
        if (cart.getTcsTaxableOptionalAmount() != null) {
            edtTcsOptionalAmount.setText(ValueFormatter.convertTo2DecimalString(requireContext(), cart.getTcsTaxableOptionalAmount()));
        }
    }

    /**
     * Builds the type spinner from the discount_types array and binds the rule spinner and the
     * payment term spinner. The payment term row is shown only when at least one term row exists.
     * bindData selects types by position (0 Percentage, 1 Fixed Amount, 2 Rules, 3 Promo Code), so
     * those positions follow the array order, which is shortened for return and purchase carts.
     */
    private void bindDiscountData() {
        ArrayList<SpinnerData> adapter = new ArrayList<>();
        String[] arrReason = requireContext().getResources().getStringArray(R.array.discount_types);
        for (int i = 0; i < arrReason.length; i++) {
            if ((cart.isReturnMode() || cart.isPurchaseInvoiceMode()) && (arrReason[i].equalsIgnoreCase("Promo Code") || arrReason[i].equalsIgnoreCase("Rules"))) {
                continue; // promo codes and rules are not offered for returns or purchases
            }
            SpinnerData data = new SpinnerData();
            data.setDisplay(arrReason[i]);
            data.setValue(arrReason[i]);
            adapter.add(data);
        }
        spn_discount_type.bindSpinner(requireContext(), spn_discount_type, adapter, true, true);
        // The rule spinner lists SAL_DiscountRules rows with RuleTypeCode INVOICE and ACTIVE Y,
        // shows DiscountName and uses DiscountRuleID as the value.
        spnCartInvoiceDiscount.bindSpinner(requireContext(), spnCartInvoiceDiscount, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode='INVOICE' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
        spnPaymentTerms.bindSpinner(requireContext(), spnPaymentTerms, "COM_PaymentTerms", "PaymentTerms", "PaymentTermsID", null, VU_COM_PaymentTerms.class, false);
        // The static binder also returns the term rows, and their count decides whether the
        // payment term row is visible.
        ArrayList<VU_COM_PaymentTerms> paymentterm = EffiaSpinner.bindSpinner(requireContext(), spnPaymentTerms, "COM_PaymentTerms", "PaymentTerms", "PaymentTermsID", null, VU_COM_PaymentTerms.class, false);
        if (paymentterm.size() > 0) {
            llPaymentTerm.setVisibility(View.VISIBLE);
            spnPaymentTerms.bindSpinner(requireContext(), spnPaymentTerms, "COM_PaymentTerms", "PaymentTerms", "PaymentTermsID", null, VU_COM_PaymentTerms.class, false);
        } else {
            llPaymentTerm.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves the header tax group, builds the spinner lists from the tax masters, and selects
     * the group's or cart's tax IDs. It then copies the cart's current rates and IDs into the
     * fields that performSave applies.
     */
    private void bindTaxData() {
        this.taxGroupInfo = cart.getObjHeaderTaxGroupInfo();
        // When the cart has no group ID, the order type's default group is loaded for the cart's
        // state of supply, in purchase or sales form, and stored on the cart. Without a default
        // group, the group row is hidden.
        if (taxGroupInfo == null || ValidationHelper.isNullOrEmpty(taxGroupInfo.getTaxGroupID())) {
            OrderType objOrderType = cart.getOrderTypeDefinition(null);
            if (objOrderType != null) {
                String taxGroupID = objOrderType.getTaxGroupID();
                if (!ValidationHelper.isNullOrEmpty(taxGroupID)) {
                    spnTaxGroup.bindSpinner(requireContext(), spnTaxGroup, "COM_TaxGroups",
                            "TaxGroupName", "TaxGroupID", null, COM_TaxGroup.class, false);

                    if (!ValidationHelper.isNullOrEmpty(taxGroupID)) {
                        spnTaxGroup.setSpinnerValue(requireContext(), spnTaxGroup, taxGroupID);
                        if (cart.isPurchaseInvoiceMode()) {
                            this.taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(requireContext(), taxGroupID, cart.getObjHeaderStateOfSupply().getStateOfSupplyID(), cart.getObjHeaderStateOfSupply().isOutSideState(), true, null);
                        } else {
                            this.taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(requireContext(), taxGroupID, cart.getObjHeaderStateOfSupply().getStateOfSupplyID(), cart.getObjHeaderStateOfSupply().isOutSideState(), false, null);
                        }
                        cart.setObjHeaderTaxGroupInfo(taxGroupInfo);
                    }
                } else {
                    taxGroupWrapper.setVisibility(View.GONE);
                }
            }
        } else {
            taxGroupWrapper.setVisibility(View.VISIBLE);
            spnTaxGroup.bindSpinner(requireContext(), spnTaxGroup, "COM_TaxGroups",
                    "TaxGroupName", "TaxGroupID", null, COM_TaxGroup.class, false);

            spnTaxGroup.setSpinnerValue(requireContext(), spnTaxGroup, taxGroupInfo.getTaxGroupID());
        }

        // Tax master

        this.taxMasterAdapter1 = new ArrayList<>();
        this.taxMasterAdapter2 = new ArrayList<>();
        this.taxMasterAdapter3 = new ArrayList<>();
        this.taxMasterAdapter4 = new ArrayList<>();
        boolean isGSTCompliant = BL_SAL_Management.isGSTCompliant(requireContext(), null);
        boolean isNovaStoreMode = CustomizationHelper.isNovaStoreBuild();
        // The base filter excludes TCS rows unless TCS applies outside the build customization,
        // then adds a GST or non-GST restriction by compliance. Example: a GST-compliant setup
        // with TCS applicable queries "[ACTIVE] ='Y' AND TaxType = 'GST'".
        String filter = "[ACTIVE] ='Y' AND TaxType NOT LIKE 'TCS'";

        if (!isNovaStoreMode && BL_UMX_Management.isTcsApplicable(getContext())) {
            filter = "[ACTIVE] ='Y'";
        }

        if (isGSTCompliant) {
            filter = filter + " AND TaxType = 'GST'";
        } else {
            filter = filter + " AND TaxType <> 'GST'";
        }

        this.taxMasters = BL_SAL_Management.getTaxDetails(requireContext(), filter, null);
        // TCS rows are read into their own list for slot 4 regardless of the filter above.
        this.tcsTaxMasters = BL_SAL_Management.getTaxDetails(requireContext(), "[ACTIVE] ='Y' AND TaxType='TCS'", null);
        for (COM_TaxRateMaster taxMaster : taxMasters) {
            SpinnerData data = new SpinnerData();
            data.setDisplay(taxMaster.getTaxName());
            data.setValue(String.valueOf(taxMaster.getTaxID()));
            this.taxMasterAdapter1.add(data);
            this.taxMasterAdapter2.add(data);
            this.taxMasterAdapter3.add(data);
        }

        for (COM_TaxRateMaster taxMaster : tcsTaxMasters) {
            SpinnerData data = new SpinnerData();
            data.setDisplay(taxMaster.getTaxName());
            data.setValue(String.valueOf(taxMaster.getTaxID()));
            this.taxMasterAdapter4.add(data);
        }
        spnTaxId1.bindSpinner(requireContext(), spnTaxId1, taxMasterAdapter1, false);
        spnTaxId2.bindSpinner(requireContext(), spnTaxId2, taxMasterAdapter2, false);
        spnTaxId3.bindSpinner(requireContext(), spnTaxId3, taxMasterAdapter3, false);
        spnTaxId4.bindSpinner(requireContext(), spnTaxId4, taxMasterAdapter4, false);
        if (taxGroupInfo != null && !ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax1ID())) {
            spnTaxId1.setSpinnerValue(requireContext(), spnTaxId1, taxGroupInfo.getTax1ID());
        }
        if (taxGroupInfo != null && !ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax2ID())) {
            spnTaxId2.setSpinnerValue(requireContext(), spnTaxId2, taxGroupInfo.getTax2ID());
        }
        if (taxGroupInfo != null && !ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax3ID())) {
            spnTaxId3.setSpinnerValue(requireContext(), spnTaxId3, taxGroupInfo.getTax3ID());
        }
        // The TCS spinner is set from the cart's TCS tax ID, not from the group.
        if (cart.getTcstaxID() != null) {
            spnTaxId4.setSpinnerValue(requireContext(), spnTaxId4, cart.getTcstaxID());
        }

        // In sales invoice mode the TCS tax cannot be changed here.
        if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            spnTaxId4.setEnabled(false);
        }

        if (cart.getTcsTaxableOptionalAmount() != null) {
            edtTcsOptionalAmount.setText(ValueFormatter.convertTo2DecimalString(requireContext(), cart.getTcsTaxableOptionalAmount()));
        }

        // These cart values hold until the spinners' first selection callbacks run onTaxSelection,
        // which replaces them with the selections the spinners display.
        this.taxRate1 = cart.getTaxRate1();
        this.taxRate2 = cart.getTaxRate2();
        this.taxRate3 = cart.getTaxRate3();
        this.taxRate4 = cart.getTcstaxRate();
        this.taxID1 = cart.getTaxID1();
        this.taxID2 = cart.getTaxID2();
        this.taxID3 = cart.getTaxID3();
        this.taxID4 = cart.getTcstaxID();
    }

    /**
     * Edits go to a cloned cart, and ObjectHolder receives it only on a successful save. If
     * cloning throws CloneNotSupportedException, the error is logged and cart stays null.
     */
    private void processIntent() {

        try {
            this.cart = (Cart) ObjectHolder.getCart(requireContext()).clone();
        } catch (CloneNotSupportedException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("Rate") && extras.getBoolean("Rate", false)) {
                this.isRate = true;
            }
            // MODE takes the "MODE" argument as given; an absent key sets it to null.
            this.MODE = extras.getString("MODE");
            this.taxAmt = extras.getString("tax");
            this.discountAmt = extras.getString("discount");
            this.netReceivable = extras.containsKey("net_receivable") ? extras.getString("net_receivable") : null;
        }
    }

    /**
     * Restores the cart's existing choices. The discount is checked in priority order: applied
     * promo code, then a rule ID other than "-1", then a positive override percentage, then a
     * positive discount on total. The payment term and the selected tax for each of the four slots
     * are restored as well. The discount listener calls it again, and on those runs the type is
     * not changed.
     */
    private void bindData() {
        BigDecimal cartDiscountAmt = this.cart.getDiscountOnTotal();
        String discountRuleID = this.cart.getDiscountRuleID();
        // A promo code of "ZERODISCOUNT" is handled as no promo code and falls through to the rule
        // and amount checks.
        if (this.cart.isPromoCodeApplied() && !cart.getPromoCode().equals("ZERODISCOUNT")) {
            if (firstTime) {
                firstTime = false;
                // discountType is set together with the spinner because the spinner's selection
                // callback arrives later, and the lines below already depend on the type.
                spn_discount_type.setSelection(3);
                discountType = "Promo Code";
            }
            edtPromoCode.setText(cart.getPromoCode());
            this.getPromoDiscount(cart.getPromoCode());
        } else {
            if (!ValidationHelper.isNullOrEmpty(discountRuleID) && !discountRuleID.equals("-1")) {
                if (firstTime) {
                    firstTime = false;
                    spn_discount_type.setSelection(2);
                    discountType = "Rules";
                }
                spnCartInvoiceDiscount.setSpinnerValue(requireContext(), spnCartInvoiceDiscount, this.cart.getDiscountRuleID());
            } else {
                if (this.cart.getOverrideDiscountRate() > 0) {
                    if (firstTime) {
                        firstTime = false;
                        spn_discount_type.setSelection(0);
                        discountType = "Percentage";
                    }
                    if (discountType.equalsIgnoreCase("Percentage")) {
                        this.edt_disc_value.setText(UiHelper.convertDoubleToDisplayString(this.cart.getOverrideDiscountRate(), true));
                    }
                } else if (cartDiscountAmt.doubleValue() > 0) {
                    if (firstTime) {
                        firstTime = false;
                        spn_discount_type.setSelection(1);
                        discountType = "Fixed Amount";
                    }
                    if (discountType.equalsIgnoreCase("Fixed Amount")) {
                        this.edt_disc_value.setText(UiHelper.convertDoubleToDisplayString(this.cart.getDiscountOnTotal().doubleValue(), true));
                    }
                    // The cursor is placed after the restored amount, and the field takes focus.
                    this.edt_disc_value.setSelection(this.edt_disc_value.getText().toString().length());
                    this.edt_disc_value.requestFocus();
                }
            }
        }
        // Remembering the opening term lets performSave reverse its item discounts if the user
        // clears it.
        if (!ValidationHelper.isNullOrEmpty(this.cart.getPaymentTermID())) {
            spnPaymentTerms.setSpinnerValue(requireContext(), spnPaymentTerms, cart.getPaymentTermID());
            tempPaymentID=cart.getPaymentTermID();
            isPaymentTermAvailable = true;
        }

        // For each slot, the cart's own tax ID wins when it is non-empty and not "0". Otherwise,
        // if the cart still carries a nonzero tax amount for that slot, the group's ID is used. An
        // ID is selected only if the matching adapter contains it.
        TaxGroupInfo taxGroup = this.cart.getObjHeaderTaxGroupInfo();
        if (!ValidationHelper.isNullOrEmpty(this.cart.getTaxID1()) && !this.cart.getTaxID1().equals("0")) {
            for (SpinnerData data : this.taxMasterAdapter1) {
                if (data.getValue().equals(this.cart.getTaxID1())) {
                    this.spnTaxId1.setSpinnerValue(requireContext(), this.spnTaxId1, data.getValue());
                    break;
                }
            }
        } else if (this.cart.getTax1().compareTo(BigDecimal.ZERO) != 0) {
            if (!ValidationHelper.isNullOrEmpty(taxGroup.getTax1ID()) && !taxGroup.getTax1ID().equals("0")) {
                for (SpinnerData data : this.taxMasterAdapter1) {
                    if (data.getValue().equals(taxGroup.getTax1ID())) {
                        this.spnTaxId1.setSpinnerValue(requireContext(), this.spnTaxId1, data.getValue());
                        break;
                    }
                }
            }
        }

        if (!ValidationHelper.isNullOrEmpty(this.cart.getTaxID2()) && !this.cart.getTaxID2().equals("0")) {
            for (SpinnerData data : this.taxMasterAdapter2) {
                if (data.getValue().equals(this.cart.getTaxID2())) {
                    this.spnTaxId2.setSpinnerValue(requireContext(), this.spnTaxId2, data.getValue());
                    break;
                }
            }
        } else if (this.cart.getTax2().compareTo(BigDecimal.ZERO) != 0) {
            if (!ValidationHelper.isNullOrEmpty(taxGroup.getTax2ID()) && !taxGroup.getTax2ID().equals("0")) {
                for (SpinnerData data : this.taxMasterAdapter2) {
                    if (data.getValue().equals(taxGroup.getTax2ID())) {
                        this.spnTaxId2.setSpinnerValue(requireContext(), this.spnTaxId2, data.getValue());
                        break;
                    }
                }
            }
        }

        if (!ValidationHelper.isNullOrEmpty(this.cart.getTaxID3()) && !this.cart.getTaxID3().equals("0")) {
            for (SpinnerData data : this.taxMasterAdapter3) {
                if (data.getValue().equals(this.cart.getTaxID3())) {
                    this.spnTaxId3.setSpinnerValue(requireContext(), this.spnTaxId3, data.getValue());
                    break;
                }
            }
        } else if (this.cart.getTax3().compareTo(BigDecimal.ZERO) != 0) {
            if (!ValidationHelper.isNullOrEmpty(taxGroup.getTax3ID()) && !taxGroup.getTax3ID().equals("0")) {
                for (SpinnerData data : this.taxMasterAdapter3) {
                    if (data.getValue().equals(taxGroup.getTax3ID())) {
                        this.spnTaxId3.setSpinnerValue(requireContext(), this.spnTaxId3, data.getValue());
                        break;
                    }
                }
            }
        }

        if (!ValidationHelper.isNullOrEmpty(this.cart.getTcstaxID()) && !this.cart.getTcstaxID().equals("0")) {
            for (SpinnerData data : this.taxMasterAdapter4) {
                if (data.getValue().equals(this.cart.getTcstaxID())) {
                    this.spnTaxId4.setSpinnerValue(requireContext(), this.spnTaxId4, data.getValue());
                    break;
                }
            }
        } else if (this.cart.getTcsTax().compareTo(BigDecimal.ZERO) != 0) {
            if (!ValidationHelper.isNullOrEmpty(taxGroup.getTcsTaxID()) && !taxGroup.getTcsTaxID().equals("0")) {
                for (SpinnerData data : this.taxMasterAdapter4) {
                    if (data.getValue().equals(taxGroup.getTcsTaxID())) {
                        this.spnTaxId4.setSpinnerValue(requireContext(), this.spnTaxId4, data.getValue());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Looks up the invoice rule for the typed code. When its limits admit the cart's net
     * receivable and it has no discount product code, the rule is selected in the rule spinner,
     * provided it has a positive percentage or a positive fixed amount. If the code matches no
     * rule, nothing is changed.
     */
    private void getPromoDiscount(String enteredckupon) {
        boolean bApplyDiscount = false;
        SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountForPromoCode(requireContext(), enteredckupon, Enumerators.DiscountRuleType.Invoice, null);
        if (discountRule != null) {
            // Since && binds tighter than ||, the rule is rejected when the minimum is non-null
            // and the net is outside the limits. Examples: minimum 500 with maximum 0 rejects a
            // net of 400 and accepts 600; minimum 0 with maximum 1000 rejects a net of 1200. A
            // null minimum always accepts.
            if (discountRule.getMinimumInvoiceAmount() != null
                    && (discountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0
                    || discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0
                    && discountRule.getMaximumInvoiceAmount().compareTo(this.cart.getNetReceivable()) < 0)
                    && (this.cart.getNetReceivable().compareTo(discountRule.getMinimumInvoiceAmount()) < 0
                    || discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0
                    && discountRule.getMaximumInvoiceAmount().compareTo(this.cart.getNetReceivable()) < 0)) {
                bApplyDiscount = false;
            } else {
                bApplyDiscount = true;
            }
            if (bApplyDiscount && ValidationHelper.isNullOrEmpty(discountRule.getDiscountProductCode())) {
                if (discountRule.getPercentage() > 0) {
                    this.spnCartInvoiceDiscount.setSpinnerValue(requireContext(), spnCartInvoiceDiscount, discountRule.getDiscountRuleID());
                } else if (discountRule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    this.spnCartInvoiceDiscount.setSpinnerValue(requireContext(), spnCartInvoiceDiscount, discountRule.getDiscountRuleID());
                }
            }
        }
    }

    /**
     * Runs when a rule is selected. In Fixed Amount mode it copies the rule's fixed amount into
     * the value field, or clears the field when the item has no rule object or the rule's amount
     * is not positive. In Percentage mode it clears the field error and sets the input type.
     */
    private void onDiscountTypeSelection() {

        SpinnerData item = (SpinnerData) spnCartInvoiceDiscount.getSelectedItem();
        if (discountType.equalsIgnoreCase("Percentage")) {
            edt_disc_value.setError(null);
        }
        SAL_DiscountRule selectedDiscRule = (SAL_DiscountRule) item.getSourceObject();
        if (selectedDiscRule != null) {

            if (selectedDiscRule.getFixedAmount().doubleValue() > 0) {
                if (discountType.equalsIgnoreCase("Fixed Amount")) {
                    edt_disc_value.setText(String.valueOf(selectedDiscRule.getFixedAmount().doubleValue()));
                }

            } else if (discountType.equalsIgnoreCase("Fixed Amount")) {
                edt_disc_value.setText("");
            }

        } else {
            if (discountType.equalsIgnoreCase("Fixed Amount")) {
                edt_disc_value.setText("");
            }
        }
        // Under the Indonesian language setting the percentage field's input type follows isRate;
        // in every other language it is set with true.
        if (BL_APP_Management.getCurrentLanguage(requireContext(), null) == Enumerators.Language.Indonesian) {
            if (discountType.equalsIgnoreCase("Percentage")) {
                UiHelper.setEditTextInputType(requireContext(), edt_disc_value, isRate);
            }
        } else {
            if (discountType.equalsIgnoreCase("Percentage")) {
                UiHelper.setEditTextInputType(requireContext(), edt_disc_value, true);
            }
        }
    }

    /**
     * Checks the selected rule against the cart's net receivable, stopping at the first failure
     * and showing a toast. A nonzero maximum at or below the net fails: maximum 1000 with a net of
     * 1000 fails because the test is <= 0. A nonzero minimum above the net fails, and so does a
     * net below the rule's fixed amount. "-1" skips all checks, and any exception counts as a
     * failure.
     */
    public boolean discountRuleValidation() {

        boolean bResult = true;
        try {
            BigDecimal netReceivable = cart.getNetReceivable();
            SpinnerData item = (SpinnerData) spnCartInvoiceDiscount.getSelectedItem();
            if (discountType.equalsIgnoreCase("percentage")) {
                edt_disc_value.setError(null);
            }
            SAL_DiscountRule selectedDiscRule = (SAL_DiscountRule) item.getSourceObject();
            if (!item.getValue().equalsIgnoreCase("-1")) {
                if (selectedDiscRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0
                        && selectedDiscRule.getMaximumInvoiceAmount().compareTo(netReceivable) <= 0) {
                    bResult = false;
                    UiHelper.showMessage(requireContext(), getString(R.string.discount_rule_maximum_amount) + " " + selectedDiscRule.getMaximumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                } else if (selectedDiscRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) != 0
                        && selectedDiscRule.getMinimumInvoiceAmount().compareTo(netReceivable) > 0) {
                    bResult = false;
                    UiHelper.showMessage(requireContext(), getString(R.string.discount_rule_minimum_amount) + " " + selectedDiscRule.getMinimumInvoiceAmount().toString() + "/-", Toast.LENGTH_LONG);
                } else if (cart.getNetReceivable().compareTo(selectedDiscRule.getFixedAmount()) == -1) {
                    bResult = false;
                    UiHelper.showMessage(requireContext(), getString(R.string.msg_disc_not_applied), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            Log.e("exp in disc validation", ">>>>>>>>" + e.getLocalizedMessage());
            bResult = false;
        }
        return bResult;
    }

    /**
     * Reads the chosen spinner's value as the tax ID and resets the rate to 0. It then looks the
     * rate up in taxMasters for slots 1 to 3 or in tcsTaxMasters for slot 4, records the ID in
     * taxGroupInfoTemp and shows the formatted rate followed by " %". The label is hidden when the
     * value is "-1".
     */
    private void onTaxSelection(int selectedTaxNo) {
        if (selectedTaxNo == 1) {
            SpinnerData item = (SpinnerData) spnTaxId1.getSelectedItem();
            this.taxRate1 = 0;
            this.taxID1 = item.getValue();
            if ("-1".equals(taxID1)) {
                tvTaxRate1.setVisibility(View.GONE);
            } else {
                tvTaxRate1.setVisibility(View.VISIBLE);
            }
            if (!ValidationHelper.isNullOrEmpty(this.taxID1) && !this.taxID1.equals("0")) {
                for (COM_TaxRateMaster tax : this.taxMasters) {
                    if (tax.getTaxID().equals(this.taxID1)) {
                        this.taxRate1 = tax.getTaxRate();
                        break;
                    }
                }
            }

            taxGroupInfoTemp.setTax1ID(this.taxID1);
            String str = UiHelper.convertDoubleToDisplayString(this.taxRate1, true) + " %";
            this.tvTaxRate1.setText(str);

        } else if (selectedTaxNo == 2) {
            SpinnerData item = (SpinnerData) spnTaxId2.getSelectedItem();
            this.taxRate2 = 0;
            this.taxID2 = item.getValue();
            if ("-1".equals(taxID2)) {
                tvTaxRate2.setVisibility(View.GONE);
            } else {
                tvTaxRate2.setVisibility(View.VISIBLE);
            }
            if (!ValidationHelper.isNullOrEmpty(this.taxID2) && !this.taxID2.equals("0")) {
                for (COM_TaxRateMaster tax : this.taxMasters) {
                    if (tax.getTaxID().equals(this.taxID2)) {
                        this.taxRate2 = tax.getTaxRate();
                        break;
                    }
                }
            }

            taxGroupInfoTemp.setTax2ID(this.taxID2);
            String str = UiHelper.convertDoubleToDisplayString(this.taxRate2, true) + " %";
            this.tvTaxRate2.setText(str);

        } else if (selectedTaxNo == 3) {
            SpinnerData item = (SpinnerData) spnTaxId3.getSelectedItem();
            this.taxRate3 = 0;
            this.taxID3 = item.getValue();
            if ("-1".equals(taxID3)) {
                tvTaxRate3.setVisibility(View.GONE);
            } else {
                tvTaxRate3.setVisibility(View.VISIBLE);
            }
            if (!ValidationHelper.isNullOrEmpty(this.taxID3) && !this.taxID3.equals("0")) {

                for (COM_TaxRateMaster tax : this.taxMasters) {
                    if (tax.getTaxID().equals(this.taxID3)) {
                        this.taxRate3 = tax.getTaxRate();
                        break;
                    }
                }
            }
            taxGroupInfoTemp.setTax3ID(this.taxID3);
            String str = UiHelper.convertDoubleToDisplayString(this.taxRate3, true) + " %";
            this.tvTaxRate3.setText(str);
        } else if (selectedTaxNo == 4) {
            SpinnerData item = (SpinnerData) spnTaxId4.getSelectedItem();
            this.taxRate4 = 0;
            this.taxID4 = item.getValue();
            if ("-1".equals(taxID4)) {
                tvTaxRate4.setVisibility(View.GONE);
            } else {
                tvTaxRate4.setVisibility(View.VISIBLE);
            }
            if (!ValidationHelper.isNullOrEmpty(this.taxID4) && !this.taxID4.equals("0")) {

                for (COM_TaxRateMaster tax : this.tcsTaxMasters) {
                    if (tax.getTaxID().equals(this.taxID4)) {
                        this.taxRate4 = tax.getTaxRate();
                        break;
                    }
                }
            }
            taxGroupInfoTemp.setTcsTaxID(this.taxID4);
            String str = UiHelper.convertDoubleToDisplayString(this.taxRate4, true) + " %";
            this.tvTaxRate4.setText(str);
        }
    }

    /**
     * Runs discount checks in priority order, so only the first that applies is made: a typed
     * promo code, then a selected rule other than "-1" or "Complimentary", then a percentage above
     * 100, then a fixed amount above the net receivable for discount. In TAX mode the TCS inputs
     * are then checked as well. Failures set a field error or show a snackbar.
     */
    private boolean isValidDiscountAndPrice() {
        boolean bValid = true;
        SpinnerData item = (SpinnerData) spnCartInvoiceDiscount.getSelectedItem();
        BigDecimal discountAmount;
        BigDecimal netReceivableforDiscount = cart.getNetReceivableForDiscount();
        BigDecimal BigDecimalRateZero = BigDecimal.ZERO;
        if (!ValidationHelper.isNullOrEmpty(edt_disc_value.getText().toString()) && discountType.equalsIgnoreCase("Fixed Amount")) {
            // Under the build customization the amount is converted from the English currency
            // form; otherwise it is parsed from the localized currency string.
            discountAmount = CustomizationHelper.isNovaStoreBuild() ? ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(requireContext(),
                    edt_disc_value.getText().toString())) : ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_disc_value.getText().toString());
        } else {
            discountAmount = BigDecimalRateZero;
        }
        if (!ValidationHelper.isNullOrEmpty(edtPromoCode.getText().toString())) {
            SAL_DiscountRule promoDiscount = BL_SAL_Management.getDiscountForPromoCode(requireContext(), edtPromoCode.getText().toString(), Enumerators.DiscountRuleType.Invoice, null);
            if (promoDiscount != null) {
                // A code with a fixed amount and no percentage fails when the net receivable for
                // discount is not above that amount: a fixed 200 fails on a net of 150 and passes
                // on 250. Percentage codes always pass this check.
                if ((promoDiscount.getFixedAmount().doubleValue() > 0 || promoDiscount.getPercentage() > 0)
                        && !(netReceivableforDiscount.doubleValue() > promoDiscount.getFixedAmount().doubleValue())
                        && !(promoDiscount.getPercentage() > 0)) {
                    bValid = false;
                    UiHelper.showSnackBarMessage(llDiscountWrapper, getString(R.string.msg_invalid_promo_code), 0, Enumerators.MessageType.Warning);
                }
            } else {
                bValid = false;
                UiHelper.showSnackBarMessage(llDiscountWrapper, getString(R.string.msg_invalid_promo_code), 0, Enumerators.MessageType.Warning);
            }
        } else if (item != null && !item.getValue().equals("-1") && !item.getDisplay().equals("Complimentary")) {
            SAL_DiscountRule selectedDiscRule = (SAL_DiscountRule) item.getSourceObject();
            // A selected rule whose spinner entry carries no rule object is reported as a missing
            // rule.
            if (selectedDiscRule == null) {
                bValid = false;
                UiHelper.showSnackBarMessage(llDiscountWrapper, getString(R.string.msg_discount_rule_mandatory), 0, Enumerators.MessageType.Warning);
            }
        } else if (discountType.equalsIgnoreCase("percentage") && !ValidationHelper.isNullOrEmpty(edt_disc_value.getText().toString())) {
            // 100 passes and 100.5 fails; the error stays on the field until a later validation
            // clears it.
            if (ValueFormatter.convertToDouble(edt_disc_value.getText().toString()) > 100) {
                bValid = false;
                edt_disc_value.requestFocus();
                edt_disc_value.setError(getResources().getString(R.string.txt_discount_validation_percentage));
            } else {
                edt_disc_value.setError(null);
            }
        } else if (discountAmount.compareTo(netReceivableforDiscount) > 0) {
            bValid = false;
            if (discountType.equalsIgnoreCase("Fixed Amount")) {
                edt_disc_value.setError(getString(R.string.txt_discount_validation_price));
                edt_disc_value.requestFocus();
            }
        }
        if (MODE.equalsIgnoreCase("TAX")) {
            // In sales invoice mode with TCS applicable, this runs only when the amount field is
            // enabled; initializeView disables it under the same condition outside the build
            // customization. Entering an amount or selecting a TCS tax makes both required. The
            // amount must be present and not above the net receivable, and the tax must not be
            // "-1".
            if (BL_UMX_Management.isTcsApplicable(requireContext()) && cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) && edtTcsOptionalAmount.isEnabled()) {
                String tcsAmount = edtTcsOptionalAmount.getText().toString();
                SpinnerData itemTcsTaxId = (SpinnerData) spnTaxId4.getSelectedItem();

                if (!ValidationHelper.isNullOrEmpty(tcsAmount) || itemTcsTaxId == null || !itemTcsTaxId.getValue().equals("-1")) {
                    if (ValidationHelper.isNullOrEmpty(tcsAmount)) {
                        bValid = false;
                        edtTcsOptionalAmount.setError(getString(R.string.txt_tcs_amout));
                        edtTcsOptionalAmount.requestFocus();
                    } else if (!ValidationHelper.isNullOrEmpty(tcsAmount) && ValueFormatter.convertToBigDecimal(edtTcsOptionalAmount.getText().toString().trim()).compareTo(cart.getNetReceivable()) > 0) {
                        bValid = false;
                        edtTcsOptionalAmount.setError(getString(R.string.msg_valid_tcs_amt));
                        edtTcsOptionalAmount.requestFocus();
                    }

                    if (itemTcsTaxId != null && itemTcsTaxId.getValue().equals("-1")) {
                        bValid = false;
                        UiHelper.showSnackBarMessage(llDiscountWrapper, getString(R.string.msg_tcs_rate), 0, Enumerators.MessageType.Warning);
                    }
                }
            }
            // The purchase check uses isTcsApplicablePUR, validates only the amount, and does not
            // require a TCS tax to be selected.
            if (BL_UMX_Management.isTcsApplicablePUR(requireContext()) && cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                String tcsAmount = edtTcsOptionalAmount.getText().toString();
                SpinnerData itemTcsTaxId = (SpinnerData) spnTaxId4.getSelectedItem();

                if (!ValidationHelper.isNullOrEmpty(tcsAmount) || itemTcsTaxId == null || !itemTcsTaxId.getValue().equals("-1")) {
                    if (ValidationHelper.isNullOrEmpty(tcsAmount)) {
                        bValid = false;
                        edtTcsOptionalAmount.setError(getString(R.string.txt_tcs_amout));
                        edtTcsOptionalAmount.requestFocus();
                    } else if (!ValidationHelper.isNullOrEmpty(tcsAmount) && ValueFormatter.convertToBigDecimal(edtTcsOptionalAmount.getText().toString().trim()).compareTo(cart.getNetReceivable()) > 0) {
                        bValid = false;
                        edtTcsOptionalAmount.setError(getString(R.string.msg_valid_tcs_amt));
                        edtTcsOptionalAmount.requestFocus();
                    }
                }
            }
        }
        return bValid;
    }

    /**
     * Recomputes the displayed net receivable, tax and discount from this.cart through the shared
     * business helper. Only refreshView calls it.
     */
    private void bindTaxDiscountSummary() {
        BL_Common_Management.bindCalculationViews(requireContext(), this.cart, this.txt_net_receivable, this.txt_invoice_tax, this.txt_invoice_discount);
    }

}
