/*
 * Edits one line of the shared billing cart in a Fragment whose host activity implements
 * OnBillingProductEditListener. processIntent reads the arguments and takes the cart from
 * ObjectHolder. It finds the line by product and variant code or builds a new one from the
 * selected product, and keeps clones of the cart for Cancel. onCreateView then binds views,
 * mode-dependent visibility, spinners and the line's values in that order, and attaches listeners
 * only after that. While the user types, the listeners keep quantity, amount, stock label and
 * totals in step. Update checks stock, minimum selling price, discounts and quantity, writes the
 * inputs into the line, recalculates the cart and hands control back to the host, to a new billing
 * screen or to a batch/serial screen; Cancel puts the cloned cart back.
 */
package com.talvoria.justbilling.transaction.billing_product_edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.Iterator;
import android.util.Log;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.Objects;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators.BillingScreenMode;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_SAL_ProductInstruction;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.Arrays;
import java.util.List;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import androidx.core.content.res.ResourcesCompat;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import java.math.BigDecimal;
import org.greenrobot.eventbus.EventBus;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CustomerProductDiscount;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.effia_custom_controls.DecimalInputFilter;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import java.io.File;
import android.content.Intent;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import android.app.Activity;
import android.content.ComponentName;
import android.widget.Toast;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.batch_serial_stock_in.BatchSerialStockInActivity;
import com.talvoria.justbilling.transaction.batch_serial_stock_out.BatchSerialStockOutActivity;
import java.math.RoundingMode;
import com.talvoria.justbilling.business_logic.BL_Common_Management;
import com.talvoria.justbilling.util.LogHelper;

/**
 * Screen for editing one product line before it is billed. Apply and cancel are reported to the
 * host through OnBillingProductEditListener.
 *
 * Edit screen for one cart line, either an existing item or one built from the selected product.
 * The fields set in processIntent decide which.
 *
 * Fragment for editing a product line of the billing cart.
 *
 * Edits one cart line: its quantity, amount, unit price, discounts, taxes, promo code,
 * complimentary flag and bin location.
 *
 * Edits one cart line (quantity, price, taxes, discounts, bin location, partner, instructions) and
 * writes it back into the shared cart from ObjectHolder.
 *
 * Edit screen for one cart line, covering quantity, price, bin location, taxes, up to three
 * discounts, instructions and serial numbers.
 */
public class BillingProductEditFragment extends Fragment {

    /**
     * Equals the literal 100 that navigateToBatchSerialInOrOutScreen passes to
     * startActivityForResult and that onActivityResult compares against, so the batch/serial
     * result is only recognised while all three agree.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * Complimentary is a discount rule which is added in cart as selected by client
     */
    private SAL_DiscountRule _complimentaryRule;
    /**
     * Set from the host in onAttach and cleared in onDetach; apply paths call onApplyClick, while
     * cancel and line-removal paths call onCancelClick, which leaves closing or refreshing the
     * screen to the host.
     */
    private OnBillingProductEditListener billingProductEditListener;
    /**
     * Unit price as typed, possibly with currency grouping; every total, MSP and discount check
     * re-parses this text rather than a stored number, and its tag keeps the unformatted price
     * that bindData last loaded.
     */
    private EffiaEditText edt_unit_price;
    private EffiaCustomSpinner spn_varient;
    /**
     * Quantity read by Update, onUpdateProduct, the stock check and the promo quantity rule;
     * edt_quantity holds a copy kept equal by the watchers in setViewEvents, and
     * validateDiscountForMSP, calculateItemCart and the promo amount read that copy instead.
     */
    private EditText  edtQty;
    private EffiaEditText edt_instructions;
    /**
     * edt_amt is the line amount, price times quantity; in sales invoice, order and quotation
     * modes typing here recomputes the quantity, and quantity changes rewrite it, with
     * clickedUpdateSalesAmt and clickedUpdateQty stopping the two from looping.
     */
    private EffiaEditText edt_amt, edt_promo_code, edt_discount_amount, edt_discount_rate;
    private EffiaEditText edt_quantity;
    private EffiaEditText edt_sl_no;
    private FloatingActionButton btn_cancel, btn_update;
    private EffiaCustomSpinner spn_bin_location, spn_tax_group;
    /**
     * The three tax slots; on save each selected TaxID is looked up in COM_TaxRateMaster, and a
     * selection that differs from the line's tax group info sets that slot's override flag on the
     * cart line.
     */
    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    private TextView txt_select_instruction, txt_bin_location, txt_tax_group, txt_tax1, txt_tax2, txt_tax3, txt_discount_rule, txt_discount_rule2, txt_discount_rule3;
    private TextView txt_stock_in_hand;

    /**
     * Bound and shown only for QSR, listing the product's instructions from
     * VU_SAL_ProductInstructions.
     */
    private EffiaCustomSpinner spn_select_instruction;

    /**
     * Up to three volume discount rules per line; the first slot also receives the complimentary
     * rule and any rule matched by a promo code, and slots 2 and 3 are hidden when isFree() is
     * true.
     */
    EffiaCustomSpinner spn_discount;
    EffiaCustomSpinner spn_discount2;
    EffiaCustomSpinner spn_discount3;
    /**
     * Agent for the line, bound from active VU_CRM_Agents; its value is written to the line as
     * PartnerID only in the sales modes.
     */
    private EffiaCustomSpinner spn_partner;
    private TextView txt_final_price;

    /**
     * Shared cart from ObjectHolder that this screen edits in place; performCancel swaps in a
     * clone and registers it again with ObjectHolder and with the payment details.
     */
    private Cart _cart = null;
    /**
     * True when processIntent built the line because the product was not yet in the cart;
     * onUpdateProduct then inserts it with updateItem or, if that finds no match, addItemToCart.
     */
    private boolean _addToCart = false;
    /**
     * Line being edited. For an existing line it is the object returned by the cart, so setters on
     * it change the cart before Update; a new line exists only here until it is saved.
     */
    private CartItem _cartItem = null;
    //region Variable Declaration
    private VU_INV_ProductForBilling product;

    TextView txt_item_name ,txt_maxcount;

    /**
     * Row of the tax group spinner; bindSpinner shows it only when tax groups exist, and bindData
     * then shows or hides it again from the line's TaxGroupID.
     */
    LinearLayout taxGroupWrapper;
    private LinearLayout ll_varient;


    /**
     * Variant of the line; together with productCode it is the key passed to getCartItem,
     * removeItem and isProductCheckValid, and a non-empty value shows the locked variant spinner.
     */
    private String variantCode = null;
    /**
     * Price list from the arguments; used only when the complimentary box is unticked, to fetch
     * the product's default discount from that price list.
     */
    private String priceListCode;
    /**
     * When true, a successful Update closes this activity and starts a fresh BillingActivity
     * instead of returning to the caller.
     */
    private boolean _isCameraOpen = false;

  /**
   * Result of the last validateMsp run inside calculateItemCart; performSave stops when it is
   * false, and it starts true, so a calculation that throws before validateMsp keeps the earlier
   * outcome.
   */
  private boolean isMspValid = true;
  private LinearLayout ll_complimentary;
  private CheckBox chk_complimentary;
    /**
     * == Variables declaration == *
     */
    private String productInstruction;
  /**
   * Product code from the arguments; used in the stock, bin, instruction, variant, price list and
   * customer discount queries.
   */
  private String productCode;
  /**
   * Portrait-only clones of the cart and of the line, taken in processIntent when the line already
   * exists; performCancel restores both so edits already written into the shared objects are
   * dropped.
   */
  private Cart _bindCartOld = null ;
    private CartItem _bindCartItemOld = null;
  TextView txt_item_price, txt_line_price;
  private TextView txt_total_tax;
  /**
   * Stock in hand of the selected product when the screen opened, copied from the product in
   * processIntent.
   */
  double maxCount = 0.0;
  ConstraintLayout cvPlsMns;
  private EffiaCustomSpinner spn_discount_type;
    TextView tv_discount_view,tv_taxes_view;
  /**
   * Label of the active discount input; compared case-insensitively with Percentage, Fixed Amount,
   * Promo Code and Rules, and viewBasedOnDiscountRuleSelection treats any other value as Rules.
   */
  private String discountType = "Percentage";

  private LinearLayout ll_tax_inclusive;
  private LinearLayout ll_partner;
  private CheckBox chk_tax_inclusive;
  private LinearLayout ll_show_adavance_options;
  private LinearLayout ll_tab_select;
  private LinearLayout ll_discounts;
  private LinearLayout ll_taxes;
  private FrameLayout ll_plus, ll_minus;
  private LinearLayout ll_discount_view, ll_taxes_view, ll_specification_list_item;
  private RecyclerView rcv_specification_list;
  SpecificationRecyclerAdapter adapter;

  /**
   * Set to true by getPromoDiscount when a typed code matches a usable rule; performSave requires
   * it before saving a line with a promo code, and isValidDiscountAndPrice skips its
   * rule-plus-manual-value check while it is true.
   */
  private boolean isPromoCodeValid;

  /**
   * One-shot guards that stop the quantity and amount watchers from driving each other: a watcher
   * sets the other's flag before writing that field, and the other watcher then clears the flag
   * and skips its recalculation. Example: typing 3 in edtQty sets clickedUpdateSalesAmt, writes
   * price times 3 into edt_amt, and the amount watcher only resets the flag.
   */
  boolean clickedUpdateSalesAmt;
    boolean clickedUpdateQty;
  private TextView txt_net_receivable;

  ImageView imgAdvance;
  ImageView img_product;
    /**
     * Whether the advanced discount and tax section is open; toggled by ll_show_adavance_options.
     */
    public boolean isExpanded;
  LinearLayout ll_rule1;
  LinearLayout ll_rule2;
  LinearLayout ll_rule3;
  private LinearLayout rl_edt_unit_price;
  private RelativeLayout rl_update_product;
  TextView tvAdvOptions;
  View view_discount;
  View view_taxes;
  /**
   * True until bindData has chosen a discount type from the line's saved discount; later refreshes
   * then keep the type the user picked. If the line has no discount it stays true and
   * initializeListeners shows the percentage input.
   */
  boolean firstTime = true;
  /**
   * Rows of the QSR instruction grid, filled once in bindSpinner with a selected flag for each
   * instruction already on the line.
   */
  private final ArrayList<ProductInstructions> instructionsList = new ArrayList<>();
  /**
   * Quantity text that replaceTvUnitPriceOnBackPress writes into the line; empty means nothing to
   * restore, and performSave empties it.
   */
  private String replace_tv_unit_text_onBackPress = "";
  /**
   * Cart that replaceTvUnitPriceOnBackPress registers back into ObjectHolder, holding what
   * ObjectHolder.getCart returned in processIntent; performSave sets it to null, which disables
   * that restore.
   */
  private Cart _cartReplaceBackPress = null;
    CartItem _cartItemReplaceBackPress = null;
    /**
     * Landscape-only clones of the cart and of the line taken before any edit; performCancel puts
     * them back, and bindData and IsQuantityLimitIncreased read the line clone on tablets.
     */
    private Cart kOriginalCart = null;
  private CartItem kOriginalCartItem = null;
    /**
     * Set by Update; performCancel returns at once while it is true. The Cancel button resets it
     * to false before calling performCancel, so the guard only affects other callers of
     * performCancel.
     */
    public boolean isTapSave = false;

    /**
     * Host contract: onApplyClick after a line has been saved or the batch/serial screen returned
     * OK, onCancelClick after a cancel or after the line was removed.
     */
    public interface OnBillingProductEditListener {
        void onApplyClick();
        void onCancelClick();
    }

  /**
   * Requires the host activity to implement OnBillingProductEditListener; any other host fails
   * here with a ClassCastException rather than later, at apply or cancel.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      billingProductEditListener = (OnBillingProductEditListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    billingProductEditListener = null;
  }

    /**
     * Runs setup in a fixed order: processIntent must fill product, _cart and _cartItem before
     * initView reads the product's fractional flag and bindSpinner reads _cart. Spinners must be
     * bound before bindData selects values in them. Listeners are attached only after bindData, so
     * loading the line's values does not trigger recalculation, stock checks or tax override
     * flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_billing_product_edit, container, false);

        /* 1: Activity properties */
        UiHelper.setActivityProperties(requireActivity());		/* 2. Read Intend Data */
        processIntent();

        /* 3. Initialize View */
        initView(v);

        /* 4. Set Controls Visibility Properties */
        setControlVisibility();

        /* 5. Bind Spinner to its adapters */

        bindSpinner();

        /* 6. Bind Data to the View */
        bindData(false , null, null);

        setViewEvents();

        infoClickListeners();

        initializeListeners();

        // On landscape layouts the soft keyboard starts hidden.
        if (UiHelper.isOrientationLandscape(requireActivity()))
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return v;
    }


  /**
   * Runs last in onCreateView: if bindData chose no discount type, the percentage input is shown;
   * a later change of discount type clears the discount inputs and reloads the line.
   */
  private void initializeListeners() {
    if(firstTime) {
      viewBasedOnDiscountRuleSelection("Percentage");
    }
    spn_discount_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SpinnerData selectedSpinnerData = (SpinnerData) spn_discount_type.getSelectedItem();
        discountType = selectedSpinnerData.getValue();
        viewBasedOnDiscountRuleSelection(discountType);
        // Passing true with the current quantity and price texts reloads the line without
        // resetting what the user typed; bindData then refills a saved discount only if it matches
        // the newly chosen type.
        bindData(true, edtQty.getText().toString(), edt_unit_price.getText().toString());

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Clears every discount input and resets the three rule spinners to their first item before
   * showing the input for the new type, so no value from the previous type stays behind in a
   * hidden field. Percentage, Fixed Amount and Promo Code each show one field; any other label
   * shows the three rule rows.
   */
  public void viewBasedOnDiscountRuleSelection(String discountType){

    edt_discount_rate.setText("");
    edt_promo_code.setText("");
    edt_discount_amount.setText("");
    spn_discount.setSelection(0);
    spn_discount2.setSelection(0);
    spn_discount3.setSelection(0);

    if (discountType.equalsIgnoreCase("percentage")) {
      edt_discount_rate.setVisibility(View.VISIBLE);
      edt_promo_code.setVisibility(View.GONE);
      edt_discount_amount.setVisibility(View.GONE);
      ll_rule1.setVisibility(View.GONE);
      ll_rule2.setVisibility(View.GONE);
      ll_rule3.setVisibility(View.GONE);
    } else if (discountType.equalsIgnoreCase("Fixed Amount")) {
      edt_discount_amount.setVisibility(View.VISIBLE);
      edt_promo_code.setVisibility(View.GONE);
      edt_discount_rate.setVisibility(View.GONE);
      ll_rule1.setVisibility(View.GONE);
      ll_rule2.setVisibility(View.GONE);
      ll_rule3.setVisibility(View.GONE);
    } else if (discountType.equalsIgnoreCase("Promo Code")) {
      edt_promo_code.setVisibility(View.VISIBLE);
      edt_discount_amount.setVisibility(View.GONE);
      edt_discount_rate.setVisibility(View.GONE);
      ll_rule1.setVisibility(View.GONE);
      ll_rule2.setVisibility(View.GONE);
      ll_rule3.setVisibility(View.GONE);
    } else {
      ll_rule1.setVisibility(View.VISIBLE);
      ll_rule2.setVisibility(View.VISIBLE);
      ll_rule3.setVisibility(View.VISIBLE);
      edt_promo_code.setVisibility(View.GONE);
      edt_discount_amount.setVisibility(View.GONE);
      edt_discount_rate.setVisibility(View.GONE);
    }
  }


  /**
   * Each info icon shows that field's rule as the field's error text.
   */
  private void infoClickListeners() {
    edt_instructions.setIconClickListener(()->{
      edt_instructions.setError(getResources().getString(R.string.msg_manadatory_instruction));
    });

    edt_promo_code.setIconClickListener(()->{
      edt_promo_code.setError(getResources().getString(R.string.mandatory_promo_code));
    });

    edt_discount_rate.setIconClickListener(()->{
      edt_discount_rate.setError(getResources().getString(R.string.msg_manadatory_discount_rate));
    });

    edt_discount_amount.setIconClickListener(()->{
      edt_discount_amount.setError(getResources().getString(R.string.msg_manadatory_fixed_discount_amount));
    });
  }

  /**
   * Looks up every view and sets defaults that later steps may change: bin location starts hidden
   * until isAllowBinlocation decides, the tax group row stays hidden until bindSpinner finds
   * groups, and the quantity input type follows the product's fractional-quantity flag set by
   * processIntent.
   */
  private void initView(View v) {
    chk_complimentary = v.findViewById(R.id.chk_complimentary);
    tvAdvOptions = v.findViewById(R.id.tvAdvOptions);

    ll_complimentary = v.findViewById(R.id.ll_complimentary);


    ll_varient = v.findViewById(R.id.ll_varient);


    edt_quantity =  v.findViewById(R.id.edtTxtQuantity);
    rl_edt_unit_price = v.findViewById(R.id.rl_edt_unit_price);
    cvPlsMns = v.findViewById(R.id.cvPlsMns);
    edt_unit_price = v.findViewById(R.id.edt_unit_price);
    edt_instructions = v.findViewById(R.id.edt_instructions);
    edt_amt = v.findViewById(R.id.edt_amt);
    edt_discount_amount = v.findViewById(R.id.edt_discount_amount);
    edt_discount_rate = v.findViewById(R.id.edt_discount_rate);
    edt_sl_no = v.findViewById(R.id.edt_sl_no);
    txt_select_instruction = v.findViewById(R.id.txt_select_instruction);
    txt_bin_location = v.findViewById(R.id.txt_select_bin_location);
    taxGroupWrapper = v.findViewById(R.id.taxGroupWrapper);
    txt_tax_group = v.findViewById(R.id.txt_tax_group);
    txt_tax1 = v.findViewById(R.id.txt_tax1);
    txt_tax2 = v.findViewById(R.id.txt_tax2);
    txt_tax3 = v.findViewById(R.id.txt_tax3);
    txt_stock_in_hand = v.findViewById(R.id.txt_stock_in_hand);
    txt_discount_rule = v.findViewById(R.id.txt_discount_rule);
    txt_discount_rule2 = v.findViewById(R.id.txt_discount_rule2);
    txt_discount_rule3 = v.findViewById(R.id.txt_discount_rule3);
    TextView txt_product_varient= v.findViewById(R.id.txt_product_varient);
    chk_tax_inclusive = v.findViewById(R.id.chk_tax_inclusive);

    spn_bin_location = v.findViewById(R.id.spn_select_bin_location);
    spn_tax_group = v.findViewById(R.id.spn_tax_group);
    spn_tax1 = v.findViewById(R.id.spn_tax1);
    spn_tax2 = v.findViewById(R.id.spn_tax2);
    spn_tax3 = v.findViewById(R.id.spn_tax3);
    spn_varient = v.findViewById(R.id.spn_varient);

    spn_select_instruction = v.findViewById(R.id.spn_select_instruction);
    spn_discount_type=v.findViewById(R.id.spn_discount_type);
    ll_rule1=v.findViewById(R.id.ll_rule1);
    ll_rule2=v.findViewById(R.id.ll_rule2);
    ll_rule3=v.findViewById(R.id.ll_rule3);

    spn_discount = v.findViewById(R.id.spn_discount);
    spn_discount2 = v.findViewById(R.id.spn_discount2);
    spn_discount3 = v.findViewById(R.id.spn_discount3);
    btn_cancel = v.findViewById(R.id.btn_cancel);
    btn_update = v.findViewById(R.id.btn_update);
    rl_update_product = v.findViewById(R.id.rl_update_product);

    txt_total_tax = v.findViewById(R.id.txt_total_tax);

    ll_tax_inclusive = v.findViewById(R.id.ll_tax_inclusive);
    ll_partner = v.findViewById(R.id.ll_partner);
    ll_show_adavance_options = v.findViewById(R.id.ll_show_adavance_options);

    ll_tab_select = v.findViewById(R.id.ll_tab_select);
    ll_discounts = v.findViewById(R.id.ll_discounts);
    ll_taxes = v.findViewById(R.id.ll_taxes);

    ll_plus = v.findViewById(R.id.ll_plus);
    ll_minus = v.findViewById(R.id.ll_minus);

    ll_discount_view = v.findViewById(R.id.ll_discount_view);
    ll_taxes_view = v.findViewById(R.id.ll_taxes_view);

    ll_specification_list_item = v.findViewById(R.id.ll_specification_list_item);
    spn_partner= v.findViewById(R.id.spn_partner);
    edt_promo_code= v.findViewById(R.id.edt_promo_code);

    txt_final_price = v.findViewById(R.id.txt_final_price);

    txt_item_name = v.findViewById(R.id.txt_item_name);
    txt_maxcount= v.findViewById(R.id.txt_maxcount);
    txt_item_price = v.findViewById(R.id.txt_item_price);
    txt_line_price = v.findViewById(R.id.txt_line_price);

    tv_discount_view = v.findViewById(R.id.tv_discount_view);
    tv_taxes_view = v.findViewById(R.id.tv_taxes_view);
    edtQty = v.findViewById(R.id.edtQty);

    view_discount = v.findViewById(R.id.view_discount);
    view_taxes = v.findViewById(R.id.view_taxes);
    img_product = v.findViewById(R.id.img_product);
    imgAdvance = v.findViewById(R.id.imgAdvance);
    rcv_specification_list = v.findViewById(R.id.rcv_specification_list);


    // Caps edt_quantity at 9 characters; edtQty gets its own length filter in bindData.
    edt_quantity.setMaxLength(9);

    // Both money inputs use the currency input type configured by UiHelper.
    UiHelper.setCurrencyEditTextInputType(requireContext(), edt_unit_price);
    UiHelper.setCurrencyEditTextInputType(requireContext(), edt_discount_amount);

    ViewHelper.setControlMandatoryColor(txt_product_varient);
    ViewHelper.setMandatoryColor(edt_unit_price);
    ViewHelper.setMandatoryColor(edt_unit_price);
    ViewHelper.setMandatoryColor(edt_quantity);
    ViewHelper.setControlMandatoryColor(txt_bin_location);

    ViewHelper.setMaxLength(requireContext(), edt_instructions, "SAL_SalesOrders", "Remarks");

    taxGroupWrapper.setVisibility(View.GONE);
    spn_tax_group.setEnabled(false);


    // Products that allow fractional quantities show the amount field and accept decimal
    // quantities; others hide it and accept whole numbers. A null product takes the whole-number
    // branch.
    if (product!=null && product.isAllowFractionalQuantity()) {
      edt_amt.setVisibility(View.VISIBLE);
      edt_quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    } else {
      edt_amt.setVisibility(View.GONE);
      edt_quantity.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    txt_bin_location.setVisibility(View.GONE);
    spn_bin_location.setVisibility(View.GONE);

    // When isFree() is true only the first discount rule slot is offered.
    if(JustBillingApplication.getJbContext().isFree()){
      spn_discount2.setVisibility(View.GONE);
      spn_discount3.setVisibility(View.GONE);
      txt_discount_rule2.setVisibility(View.GONE);
      txt_discount_rule3.setVisibility(View.GONE);
    }

    // Only the landscape layout has a net receivable view; its text comes from the NetReceivable
    // argument, and setNetReceivable does nothing when the view is absent.
    if (UiHelper.isOrientationLandscape(requireContext())) {
      txt_net_receivable = v.findViewById(R.id.txt_net_receivable);

      if(getArguments()!=null && getArguments().containsKey("NetReceivable"))
      setNetReceivable(getArguments().getString("NetReceivable"));
    }

    edt_instructions.addTextWatcher(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

  }

  /**
   * Shows and fills the bin location picker only when the organisation preference AllowBinLocation
   * is exactly Y; a missing preference or value counts as not allowed. In INVENTORY mode the list
   * is still bound but the picker stays hidden. The product's bins in the user's branch replace
   * what bindSpinner bound earlier, and the bin flagged Default is preselected.
   */
  private void isAllowBinlocation() {
    SYS_ApplicationPreference binparam = BL_APP_Management.getOrganizationDetails(requireContext(), "AllowBinLocation");
    boolean isBinAllowed = (binparam != null && binparam.getParameterValue() != null) ? binparam.getParameterValue().equals("Y") : false;
    if (isBinAllowed){

      if(ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)){
        txt_bin_location.setVisibility(View.GONE);
        spn_bin_location.setVisibility(View.GONE);
      }
      else {
        txt_bin_location.setVisibility(View.VISIBLE);
        spn_bin_location.setVisibility(View.VISIBLE);
      }

      // Quotes are doubled so the product code stays a single SQL string literal
      String escapedProductCode = productCode != null ? productCode.replace("'", "''") : null;

      spn_bin_location.bindSpinner(requireContext(), spn_bin_location, "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID",
          "ProductCode='"+ escapedProductCode +"' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class, false);

      // The query already asks for default bins; the loop still checks isDefault and selects the
      // first match, and with no match the spinner keeps its first item.
      ArrayList<VU_INV_ProductBinLocation> listm = BL_INV_Management.getProductBinLocations(requireContext(), "`Default` ='Y' AND ProductCode='"+ escapedProductCode +"'", null, null);
      if (listm != null && listm.size() > 0) {
        for (INV_BinLocation projects : listm) {
          if (projects.isDefault()) {
            EffiaSpinner.setSpinnerValue(requireContext(), spn_bin_location,projects.getBinLocationID());
            break;
          }
        }
      }
    }
    else {

      txt_bin_location.setVisibility(View.GONE);
      spn_bin_location.setVisibility(View.GONE);
    }
  }

    /**
     * Reads ProductCode, PriceListCode, Quantity (0 when absent), VariantCode and IsCameraOpen,
     * then resolves the line in the shared cart by product and variant code. Landscape always
     * clones the cart, and the line when present, for Cancel; portrait clones both only when the
     * line already exists.
     */
    public void processIntent() {
        if (getArguments() != null) {

            productCode = getArguments().getString("ProductCode");
            priceListCode = getArguments().getString("PriceListCode");
            double defaultQuantity = getArguments().getDouble("Quantity", 0);
            variantCode = getArguments().getString("VariantCode");
            _isCameraOpen = getArguments().getBoolean("IsCameraOpen" , false);

            product = ObjectHolder.getSelectedItem();
            if (product != null)
                maxCount = product.getStockInHand();

            boolean isTabletScreen = UiHelper.isOrientationLandscape(requireContext());
            if (isTabletScreen) {
                try {
                    // The clone is taken before _cart is assigned, so kOriginalCart is the cart as
                    // it stood when the screen opened; an exception here is logged and leaves
                    // _cart unset.
                    kOriginalCart = ((Cart) ObjectHolder.getCart(requireContext()).clone());
                    CartItem tempCartItem = kOriginalCart.getCartItem(productCode, variantCode);
                    if (tempCartItem != null)
                        kOriginalCartItem = (CartItem) tempCartItem.clone();
                    _cart  = ObjectHolder.getCart(requireContext());
                    setCartReplaceBackPress(ObjectHolder.getCart(requireContext())); //use in back  press
                    _cartItem = _cart.getCartItem(productCode, variantCode);
                } catch (Exception  exp) {
                    Log.e("exp", ">>>" + exp.getLocalizedMessage());
                }
            } else {
                // In the cart detail activity the title shows the checkout text while the line is
                // edited; the advanced-options toggle switches it to the modify title and back.
                if (requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.checkout));
                }
                _cart  = ObjectHolder.getCart(requireContext());
                setCartReplaceBackPress(ObjectHolder.getCart(requireContext())); //use in back  press
                _cartItem = _cart.getCartItem(productCode, variantCode);

                try {
                    if (_cart != null && _cartItem != null) {
                        _bindCartItemOld = (CartItem) _cartItem.clone();
                        _bindCartOld = (Cart) ObjectHolder.getCart(requireContext()).clone();
                    }
                } catch (Exception e) {
                    Log.e("exp in bindcar val", ">>>>>>>>" + e.getLocalizedMessage());
                }
            }
            //use in back  press
            if (_cartItem != null) {
                _cartItemReplaceBackPress = _cartItem;
            }

            // Throws NullPointerException when no cart was obtained, including when the landscape
            // try block failed before _cart was assigned.
            Objects.requireNonNull(_cart);
            // In return mode a missing or zero Quantity argument falls back to the product's
            // returnable quantity, e.g. Quantity absent and getReturnQuantity() of 3 gives a new
            // line of 3.
            if (_cart.isReturnMode() && defaultQuantity <= 0 && product != null) {
                defaultQuantity = product.getReturnQuantity();
            }

            if (product != null && _cartItem == null) {
                _addToCart = true;
                boolean isVariantApplied = false;
                // A passed variant is put on the shared selected product only when it has none, so
                // that createCartItemFromProduct builds the line for that variant; the variant
                // name comes from the first matching INV_ProductVariant row. Both fields are
                // cleared again after the line is built, leaving the product in ObjectHolder as it
                // was.
                if (this.variantCode != null && !ValidationHelper.isNullOrEmpty(this.variantCode) && product.getVariantCode() == null) {
                    product.setVariantCode(this.variantCode);
                    ArrayList<INV_ProductVariant> variants = BL_INV_Management.getVariant(requireContext(), productCode, this.variantCode, null);
                    if (variants.size() > 0) {
                        if (product.getVariant() == null) {
                            product.setVariant(variants.get(0).getVariant());
                        }
                    }
                    isVariantApplied = true;
                }

                // The new item starts at the caller's default quantity, with empty values for
                // the two string arguments.
                _cartItem = (ObjectHolder.getCart(requireContext())).createCartItemFromProduct(requireContext(), product, defaultQuantity, "", "");

                // A new line gets the cart's next ID unless it already has one or the cart is in
                // return mode; the line is not inserted into the cart until onUpdateProduct.
                if (_cartItem.getID() == 0 && !_cart.isReturnMode()) {
                    _cartItem.setID(Cart.getNextId(_cart));
                }

                if (isVariantApplied) {
                    product.setVariant(null);
                    product.setVariantCode(null);
                }

            }
        }
    }

    /**
     * Shows or hides inputs by the cart's billing screen mode. Purchase invoice keeps only the
     * manual discount rate and amount. Sales modes show the partner row when
     * ProductWiseAgentAssignments is Y and, outside gas stations, the instruction grid only for
     * QSR; sales return also locks the taxes and hides every discount input. Inventory modes and
     * purchase requisition hide pricing, taxes and discounts. bindSpinner, bindData,
     * isAllowBinlocation and the advanced toggle can change some of these again.
     */
    private void setControlVisibility() {
        if (product != null) {
            // A fixed-price product cannot take a promo code; bindData additionally locks price,
            // discounts and taxes for such lines.
            if (product.isFixedPrice()) {
                edt_promo_code.setEnabled(false);
            }
        }
            if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                spn_select_instruction.setVisibility(View.GONE);
                txt_select_instruction.setVisibility(View.GONE);
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_amt.setHint(getResources().getString(R.string.purchase_amount));
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.VISIBLE);
                edt_discount_rate.setVisibility(View.VISIBLE);
                edt_amt.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);

                txt_total_tax.setVisibility(View.GONE);
            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                    || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) ||
                    ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                    ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                // The partner row is shown only when ProductWiseAgentAssignments is exactly Y; a
                // missing preference hides it.
                SYS_ApplicationPreference appPreference = BL_APP_Management.getSYSAppPreference(requireContext(), "ParameterCode = 'ProductWiseAgentAssignments'", null);
                if (appPreference != null && appPreference.getParameterValue() != null && appPreference.getParameterValue().equals("Y")) {
                    ll_partner.setVisibility(View.VISIBLE);
                } else {
                    ll_partner.setVisibility(View.GONE);
                }
                if (JustBillingApplication.getJbContext().isGasStation()) {
                    txt_bin_location.setVisibility(View.GONE);
                    spn_bin_location.setVisibility(View.GONE);
                } else {
                    edt_sl_no.setVisibility(View.GONE);
                    txt_total_tax.setVisibility(View.GONE);
                    edt_instructions.setHint(JustBillingApplication.getJbContext().isRetail() ? getResources().getString(R.string.txt_specification) : getResources().getString(R.string.jdb_remarks));
                    // For QSR the stepper and unit price row stay hidden here and appear only
                    // while the advanced options are expanded.
                    if (JustBillingApplication.getJbContext().isQSR()) {
                        spn_select_instruction.setVisibility(View.VISIBLE);
                        txt_select_instruction.setVisibility(View.VISIBLE);
                        rcv_specification_list.setVisibility(View.VISIBLE);
                        ll_specification_list_item.setVisibility(View.VISIBLE);
                        edt_instructions.setVisibility(View.VISIBLE);
                        cvPlsMns.setVisibility(View.GONE);
                        rl_edt_unit_price.setVisibility(View.GONE);
                        edt_instructions.setHint(getResources().getString(R.string.instructions));

                    } else {
                        spn_select_instruction.setVisibility(View.GONE);
                        txt_select_instruction.setVisibility(View.GONE);
                        rcv_specification_list.setVisibility(View.GONE);
                        ll_specification_list_item.setVisibility(View.GONE);
                    }

                    txt_bin_location.setVisibility(View.GONE);
                    spn_bin_location.setVisibility(View.GONE);
                    txt_stock_in_hand.setVisibility(View.GONE);


                    // Quotation and return modes hide bin, stock and serial inputs again on top of
                    // the general sales settings above.
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                        txt_bin_location.setVisibility(View.GONE);
                        spn_bin_location.setVisibility(View.GONE);
                        txt_stock_in_hand.setVisibility(View.GONE);
                        edt_sl_no.setVisibility(View.GONE);
                    }
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                        txt_bin_location.setVisibility(View.GONE);
                        spn_bin_location.setVisibility(View.GONE);
                        txt_stock_in_hand.setVisibility(View.GONE);
                        edt_sl_no.setVisibility(View.GONE);

                        txt_discount_rule.setVisibility(View.GONE);
                        txt_discount_rule2.setVisibility(View.GONE);
                        txt_discount_rule3.setVisibility(View.GONE);
                        spn_discount.setVisibility(View.GONE);
                        spn_discount2.setVisibility(View.GONE);
                        spn_discount3.setVisibility(View.GONE);
                        edt_promo_code.setVisibility(View.GONE);
                        spn_tax1.setEnabled(false);
                        spn_tax2.setEnabled(false);
                        spn_tax3.setEnabled(false);
                        // In sales return the line keeps its taxes and tax-inclusive flag as they
                        // were; only quantity and the non-discount fields stay editable.
                        chk_tax_inclusive.setEnabled(false);
                        edt_discount_amount.setVisibility(View.GONE);
                        edt_discount_rate.setVisibility(View.GONE);
                        edt_amt.setVisibility(View.GONE);
                    }
                }

            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)
                    || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER)) {
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_amt.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                ll_partner.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.GONE);
                edt_discount_rate.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax1.setVisibility(View.GONE);
                txt_tax2.setVisibility(View.GONE);
                txt_tax3.setVisibility(View.GONE);
                spn_tax1.setVisibility(View.GONE);
                spn_tax2.setVisibility(View.GONE);
                spn_tax3.setVisibility(View.GONE);
                spn_tax_group.setVisibility(View.GONE);
                edt_instructions.setHint(getResources().getString(R.string.remarks));
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax_group.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                txt_total_tax.setVisibility(View.GONE);
                ll_tax_inclusive.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);
                ll_show_adavance_options.setVisibility(View.GONE);
                txt_item_price.setVisibility(View.GONE);
                txt_line_price.setVisibility(View.GONE);
            } else if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)) {
                rcv_specification_list.setVisibility(View.GONE);
                ll_specification_list_item.setVisibility(View.GONE);
                edt_amt.setVisibility(View.GONE);
                ll_complimentary.setVisibility(View.GONE);
                edt_sl_no.setVisibility(View.GONE);
                edt_amt.setHint(getResources().getString(R.string.purchase_amount));
                txt_discount_rule.setVisibility(View.GONE);
                txt_discount_rule2.setVisibility(View.GONE);
                txt_discount_rule3.setVisibility(View.GONE);
                spn_discount.setVisibility(View.GONE);
                spn_discount2.setVisibility(View.GONE);
                spn_discount3.setVisibility(View.GONE);
                edt_discount_amount.setVisibility(View.GONE);
                edt_discount_rate.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax1.setVisibility(View.GONE);
                txt_tax2.setVisibility(View.GONE);
                txt_tax3.setVisibility(View.GONE);
                spn_tax1.setVisibility(View.GONE);
                spn_tax2.setVisibility(View.GONE);
                spn_tax3.setVisibility(View.GONE);
                spn_tax_group.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                edt_instructions.setVisibility(View.GONE);
                rl_edt_unit_price.setVisibility(View.GONE);
                txt_tax_group.setVisibility(View.GONE);
                txt_bin_location.setVisibility(View.GONE);
                spn_bin_location.setVisibility(View.GONE);
                txt_stock_in_hand.setVisibility(View.GONE);
                txt_total_tax.setVisibility(View.GONE);
                edt_promo_code.setVisibility(View.GONE);
                ll_tax_inclusive.setVisibility(View.GONE);
                // A requisition order also hides the advanced options toggle, so discount and tax
                // tabs cannot be opened.
                if (ObjectHolder.getCart(requireContext()).isRequisitionOrderMode()) {
                    ll_show_adavance_options.setVisibility(View.GONE);
                }
            }

        // The variant row appears only when a variant code was passed in; bindSpinner then fills
        // and locks its spinner.
        if (!ValidationHelper.isNullOrEmpty(variantCode)) {
            ll_varient.setVisibility(View.VISIBLE);
        } else {
            ll_varient.setVisibility(View.GONE);

        }

    }
    //endregion


    /**
     * Bind the Spinner list
     */
    private void bindSpinner() {
        // productInstruction starts empty and is rebuilt only in the QSR branch below; in other
        // modes onUpdateProduct therefore saves the free-text instructions alone.
        this.productInstruction = "";
        //region Discount Type
        ArrayList<SpinnerData> discountTypeList = new ArrayList<>();
        String[] arrayDDL = requireContext().getResources().getStringArray(R.array.discount_types);
        for (String item : arrayDDL) {
            if(_cart.isPurchaseInvoiceMode()){//block rule and promo code for purchase.
                if(item.equalsIgnoreCase("Rules") || item.equalsIgnoreCase("Promo Code"))
                    continue;
            }
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setDisplay(item);
            spinnerData.setValue(item);
            discountTypeList.add(spinnerData);
        }
        spn_discount_type.bindSpinner(requireContext(), spn_discount_type, discountTypeList, true, true);
        //endregion

        // If the cart is in Sales Invoice, Sales Order, Sales Quotation, Sales Return or Purchase Invoice mode then populate the tax and agent spinners.
        if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESINVOICE) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESORDER) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESQUOTATION) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESRETURN) ||
                ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.PURCHASEINVOICE)) {

            // Only active agents are offered; the placeholder entry means no partner.
            spn_partner.bindSpinner(requireContext(), spn_partner, "VU_CRM_Agents",
                    "Name", "PartnerID", "Active = 'Y'", VU_CRM_Agent.class, false);


            // Every tax group is listed; the wrapper row is shown only when at least one exists.
            spn_tax_group.bindSpinner(requireContext(), spn_tax_group, "COM_TaxGroups",
                    "TaxGroupName", "TaxGroupID",
                    null, COM_TaxGroup.class, false);
            if (spn_tax_group.getAdapter() != null && spn_tax_group.getAdapter().getCount() > 0) {
                taxGroupWrapper.setVisibility(View.VISIBLE);

            } else {

                taxGroupWrapper.setVisibility(View.GONE);
            }


            if (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.PURCHASEINVOICE)) {

                // All three rule slots list the same active VOLUME rules; purchase invoices bind
                // none here, matching the hidden rule inputs in that mode.
                spn_discount.bindSpinner(requireContext(), spn_discount, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
                spn_discount2.bindSpinner(requireContext(), spn_discount2, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
                spn_discount3.bindSpinner(requireContext(), spn_discount3, "SAL_DiscountRules",
                        "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME' AND [ACTIVE] ='Y'", SAL_DiscountRule.class, false);
            }

            //region Tax
            /*
             =====================================================================================================================
                Tax rules are filtered by GST compliance; TCS tax rules are excluded unless TCS applies
             =====================================================================================================================
             */
            boolean isgstCompliant = BL_SAL_Management.isGSTCompliant(requireContext(),null);
            // Example filters: with TCS applicable outside isNovaStoreBuild() and GST compliance
            // on, the clause is "[ACTIVE] ='Y' AND TaxType = 'GST'"; with neither, it is "[ACTIVE]
            // ='Y' AND TaxType NOT LIKE 'TCS' AND TaxType <> 'GST'".
            boolean isNovaBuild = CustomizationHelper.isNovaStoreBuild();
            String taxRuleListWhereClause = "[ACTIVE] ='Y' AND TaxType NOT LIKE 'TCS'";

            /*
            =============================================================================
                If not a Nova Store build and TCS is applicable then show ALL active TaxRules
            =============================================================================
             */
            if(!isNovaBuild && BL_UMX_Management.isTcsApplicable(getContext()))
                taxRuleListWhereClause = "[ACTIVE] ='Y'";
            // GST compliance narrows the list to GST taxes only; otherwise GST taxes are removed.
            if(isgstCompliant){
                //Only GST-Based TaxRule
                taxRuleListWhereClause = taxRuleListWhereClause + " AND TaxType = 'GST'";
            }else {
                //Exclude GST-Based TaxRule
                taxRuleListWhereClause =  taxRuleListWhereClause + " AND TaxType <> 'GST'";
            }
            // All three tax slots offer the same filtered list, so the same tax can be chosen in
            // more than one slot.
            spn_tax1.bindSpinner(requireContext(), spn_tax1, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            spn_tax2.bindSpinner(requireContext(), spn_tax2, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            spn_tax3.bindSpinner(requireContext(), spn_tax3, "COM_TaxRateMaster",
                    "TaxName", "TaxID", taxRuleListWhereClause, COM_TaxRateMaster.class, false);
            //endregion
            if (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(BillingScreenMode.SALESQUOTATION))
                spn_bin_location.bindSpinner(requireContext(), spn_bin_location, "VU_INV_ProductBinLocations",
                        "BinLocation", "BinLocationID", "IFNULL(BinType,'') <> 'INTRANSIT'", INV_BinLocation.class, true);

            // Splits the line's saved instruction text into ticked grid entries and free text.
            // Example: saved "No onion, extra napkin" with product instruction "No onion" gives a
            // ticked "No onion" row, productInstruction "No onion" and free text "extra napkin".
            if (JustBillingApplication.getJbContext().isQSR()) {
                spn_select_instruction.bindSpinner(requireContext(), spn_select_instruction, "VU_SAL_ProductInstructions",
                        "Description", "InstructionCode", "ProductCode = " + DatabaseUtils.sqlEscapeString(this.productCode), VU_SAL_ProductInstruction.class, false);


                ArrayList<Object> list = BL_APP_Management.GetSpinnerData(requireContext(), "VU_SAL_ProductInstructions", "ProductCode = " + DatabaseUtils.sqlEscapeString(this.productCode),
                        "Description", VU_SAL_ProductInstruction.class);


                List<String> selectedItems = new ArrayList<>();
                List<String> nonSelectedItems = new ArrayList<>();

                if (_cartItem != null) {
                    String itemInstructions = _cartItem.getInstruction();
                    if (itemInstructions != null) {
                        // Spaces around commas are removed first so each piece can match an
                        // instruction description exactly.
                        itemInstructions = itemInstructions.replace(", ", ",");
                        itemInstructions = itemInstructions.replace(" ,", ",");
                        selectedItems = new ArrayList<>(Arrays.asList(itemInstructions.split(",")));
                        nonSelectedItems.addAll(selectedItems);
                    }
                }

                try {
                    for (int i = 0; i < list.size(); i++) {
                        ProductInstructions model = new ProductInstructions();
                        if (!selectedItems.isEmpty()) {
                            if (selectedItems.contains(((VU_SAL_ProductInstruction) list.get(i)).getDescription())) {
                                model.setSelected(true);
                                nonSelectedItems.remove(((VU_SAL_ProductInstruction) list.get(i)).getDescription());
                            }
                        }
                        model.setName(((VU_SAL_ProductInstruction) list.get(i)).getDescription());
                        instructionsList.add(model);
                    }
                    // removeAll keeps in selectedItems only the pieces that matched an
                    // instruction; what remains in nonSelectedItems is the free text.
                    if (!selectedItems.isEmpty()) {
                        selectedItems.removeAll(nonSelectedItems);
                    }
                } catch (Exception e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }


                // productInstruction is later placed before the free text, joined by a comma, by
                // onUpdateProduct and calculateItemFinalPrice.
                this.productInstruction = TextUtils.join(",", selectedItems);
                edt_instructions.setText(TextUtils.join(",", nonSelectedItems));
                // Products without instructions hide the grid but keep the free-text field.
                if (list.size() == 0)
                    ll_specification_list_item.setVisibility(View.GONE);
                adapter = new SpecificationRecyclerAdapter(requireContext(), instructionsList);
                // Instructions are laid out four per row.
                LinearLayoutManager linearLayoutManager = new GridLayoutManager(requireContext(), 4);
                rcv_specification_list.setLayoutManager(linearLayoutManager);
                rcv_specification_list.setAdapter(adapter);
            }
        }


        // Runs after the mode-specific binding so that, when bins are allowed, its
        // product-specific list and default bin replace the earlier list.
        isAllowBinlocation();
        // A passed variant is shown but locked; the line's variant cannot be changed on this
        // screen.
        if (!ValidationHelper.isNullOrEmpty(this.productCode)) {
            if (!ValidationHelper.isNullOrEmpty(this.variantCode)) {

                ll_varient.setVisibility(View.VISIBLE);
                String sqlVarient = "ProductCode=" + DatabaseUtils.sqlEscapeString(this.productCode);
                spn_varient.bindSpinner(requireContext(), spn_varient, "INV_ProductVariants",
                        "Variant", "VariantCode", sqlVarient, INV_ProductVariant.class, true);
                EffiaSpinner.setSpinnerValue(requireContext(), spn_varient, variantCode);
                spn_varient.setEnabled(false);

            }
        }

        // In inventory adjustment mode the cart's from-bin is preselected; getFromBinLocationID()
        // must be non-null here because isEmpty is called on it.
        if (ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() && !ObjectHolder.getCart(getContext()).getFromBinLocationID().isEmpty()) {
            String locationID = ObjectHolder.getCart(getContext()).getFromBinLocationID();
            spn_bin_location.setSpinnerValue(requireContext(), spn_bin_location, locationID);
        }
    }

    /**
     * Bind stock of product
     */
    private void bindStock() {
        // Recomputes stock for the selected bin, colours the quantity when it exceeds stock and
        // refreshes totals; it runs on bin change, on each quantity change and from bindData, so
        // product must be set and INV_Products must return a row for its code.
        String productTypeCode;

        ArrayList<VU_INV_Product> arrProductType = DBOperations.getData(getActivity(), "INV_Products",
                "ProductTypeCode", "ProductCode=" + DatabaseUtils.sqlEscapeString(product.getProductCode()), null, null, VU_INV_Product.class, null);
        VU_INV_Product vuInvProduct = arrProductType.get(0);
        productTypeCode = vuInvProduct.getProductTypeCode();

        String currentStock = "0";
        double requestedQty = 0;

        // An unselected bin or the placeholder -1 becomes an empty bin ID for getStockInHand.
        SpinnerData spinnerData = (SpinnerData) spn_bin_location.getSelectedItem();
        if (_cartItem != null) {
            String selectedBinLocationID = "-1";

            if (spinnerData != null) {
                selectedBinLocationID = spinnerData.getValue();
            }

            if ((ValidationHelper.isNullOrEmpty(selectedBinLocationID)
                    || selectedBinLocationID.equals("-1"))) {
                selectedBinLocationID = "";
            }

            //region Calculation for current stock.
            /*
            ===========================================================
                Adds the stock of the current billing lines to the current stock,
                so the same product in other rows of this bill is taken into account.
            ============================================================
            */
            currentStock = BL_INV_Management.getStockInHand(requireContext(), this.productCode, selectedBinLocationID, null,this.variantCode);

            // getLinesStock adds the quantity this product has on the recalled invoice's saved
            // lines (0 otherwise), e.g. 4 in stock plus 3 on the saved line gives 7.
            currentStock = String.valueOf(Double.parseDouble(currentStock) + getLinesStock(this.productCode));

            // The requested quantity comes from edtQty; without a line both values stay 0, so no
            // shortage is flagged.
            requestedQty = ValueFormatter.convertToDouble(edtQty.getText().toString());
        }
        if (currentStock != null) {

            /* ============================================
                Stock checks apply only to non-service products.
             ============================================
             */
            if(!ValidationHelper.isNullOrEmpty(productTypeCode) && !productTypeCode.equalsIgnoreCase(Enumerators.ProductTypeCode.ServiceItem.getValue())){


                // Negative stock hides the stock labels in every mode except INVENTORY.
                if (Double.parseDouble(currentStock) < 0) {

                    if (_cart.getBillingScreenMode() != null && !_cart.getBillingScreenMode().equals(BillingScreenMode.INVENTORY)) {
                        txt_stock_in_hand.setVisibility(View.GONE);
                        txt_maxcount.setVisibility(View.INVISIBLE);
                    }
                }
                // Shortage colouring is skipped in inventory adjustment, requisition order and
                // purchase invoice modes.
                if (!ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() &&
                        !ObjectHolder.getCart(getContext()).isRequisitionOrderMode() && !ObjectHolder.getCart(getContext()).isPurchaseInvoiceMode()) {
                    // Example: 7 available and 8 requested colours the quantity with the
                    // mandatory-field colour, provided the count label was visible; otherwise it
                    // stays dark.
                    if ((Double.parseDouble(currentStock) < requestedQty)) {

                        if (txt_maxcount.getVisibility() == View.VISIBLE) {
                            edtQty.setTextColor(getResources().getColor(R.color.mandatoryFields));
                        } else {
                            edtQty.setTextColor(getResources().getColor(R.color.dark));
                        }

                    } else {
                        edtQty.setTextColor(getResources().getColor(R.color.dark));
                    }
                }
            }else{
                //Service product or unknown product type: hide the available count.
                txt_maxcount.setVisibility(View.INVISIBLE);
            }

            // Display current stock and total stock available

            if (_cartItem != null && !_cartItem.isAllowFractionalQuantity())
                currentStock = UiHelper.convertDoubleToDisplayString(Double.parseDouble(currentStock), _cartItem.isAllowFractionalQuantity());

            // The count label is made visible here after the checks above, so the visibility test
            // used for the quantity colour reads what the previous run or the negative-stock
            // branch left.
            txt_maxcount.setVisibility(View.VISIBLE);
            txt_stock_in_hand.setText(getResources().getString(R.string.current_stock) + " :" + currentStock);
            txt_maxcount.setText(getResources().getString(R.string.msg_of) + " " + currentStock + " " + getResources().getString(R.string.available));
            txt_stock_in_hand.setVisibility(View.GONE);

        } else {
            //No stock value, so hide the stock labels
            txt_stock_in_hand.setVisibility(View.GONE);
            txt_maxcount.setVisibility(View.INVISIBLE);
        }
        //Recalculate totals with the new stock
        updateTotal();
    }

    /**
     * Attaches every listener once. appliedTaxGroupInfo is captured when this runs, so override
     * checks compare against the line's tax info as it stands then; a change in one tax slot marks
     * only that slot as overridden and refreshes totals.
     */
    private void setViewEvents() {
        // Get the applied TaxGroupInfo from the appropriate CartItem linked to this UI
        final TaxGroupInfo appliedTaxGroupInfo = _cartItem != null ? _cartItem.getLineTaxGroupInfo() : null;

        spn_tax1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                // Example: the line's tax group gives tax ID 5 for slot 1 and the user picks 7, so
                // the line is flagged as overriding tax 1; choosing 5 again does not clear the
                // flag.
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_tax2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_tax3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                SpinnerData tempObj = (SpinnerData) spn_tax3.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);
                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // A bin change recomputes available stock for that bin.
        spn_bin_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
                bindStock();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rcv_specification_list.addOnItemTouchListener(new RecyclerItemClickListener(requireContext(), rcv_specification_list,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position, float x, float y) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

                    }
                }));

        // Ticking applies the complimentary rule's percentage, locks the rate and selects that
        // rule in the first slot; unticking restores the price list's discount percentage and rule
        // for this product, or 0 and no rule when the product has no price list entry.
        chk_complimentary.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (_complimentaryRule != null) {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(_complimentaryRule.getPercentage(), true));
                    edt_discount_rate.setEnabled(false);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, _complimentaryRule.getDiscountRuleID());
                }
            } else {
                VU_INV_ProductPriceListItem prodPriceItem = BL_SAL_Management.getProductPriceForCurrentPriceList(requireContext(), productCode, priceListCode, null);
                if (prodPriceItem != null) {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(prodPriceItem.getDiscountPercentage(), true));
                    edt_discount_rate.setEnabled(true);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, prodPriceItem.getDiscountRuleID());
                } else {
                    edt_discount_rate.setText(UiHelper.convertDoubleToDisplayString(0d, true));
                    edt_discount_rate.setEnabled(true);
                    EffiaSpinner.setSpinnerValue(requireContext(), spn_discount, null);
                }
            }
            updateTotal();
        });

        // The amount-to-quantity watcher is attached only in sales invoice, sales order and sales
        // quotation modes.
        if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)
                || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)
                || ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {

            TextWatcher edt_amt_change = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Unless this change came from a quantity watcher, the quantity is recomputed
                    // from the amount by the cart's calculateQuantityFromAmount, and
                    // clickedUpdateQty stops the quantity watcher from writing the amount back.
                    if (!clickedUpdateSalesAmt) {
                        BigDecimal newPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                        BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(requireContext(), s.toString());
                        clickedUpdateQty = true;

                        // A zero or empty amount keeps the current quantity but rewrites it in
                        // display form; a negative price puts an error on the price field instead.
                        if (newPrice.compareTo(BigDecimal.ZERO) >= 0) {
                            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                                double newQty = ObjectHolder.getCart(requireContext())
                                        .calculateQuantityFromAmount(amount, _cartItem.getProductCode(), _cartItem.getVariantCode(), newPrice);
                                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(newQty, _cartItem.isAllowFractionalQuantity()));
                                edtQty.setText(UiHelper.convertDoubleToDisplayString(newQty, _cartItem.isAllowFractionalQuantity()));
                            } else {
                                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(
                                        Double.parseDouble(edtQty.getText().toString()), _cartItem.isAllowFractionalQuantity()));
                                edtQty.setText(UiHelper.convertDoubleToDisplayString(
                                        Double.parseDouble(edtQty.getText().toString()), _cartItem.isAllowFractionalQuantity()));
                            }
                        } else {
                            edt_unit_price.setError(getResources().getString(R.string.msg_unit_price_greater_than_zero));
                            edt_unit_price.requestFocus();
                        }
                        bindStock();
                    } else {
                        clickedUpdateSalesAmt = false;
                    }

                    // A promo code is re-evaluated after every amount change because its rule
                    // depends on quantity and amount.
                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            };
            edt_amt.addTextWatcher(edt_amt_change);

        }

        // Update button clicked
        btn_update.setOnClickListener(view -> {
            UiHelper.hideKeyboard(requireActivity());
            isTapSave = true;
            // An empty quantity counts as 0; outside return mode a zero quantity removes the line
            // instead of saving it, while in return mode zero goes on to validation.
            if (Double.parseDouble(edtQty.getText().toString().isEmpty() ? "0" : edtQty.getText().toString()) == 0 && !_cart.isReturnMode()) {
                if (ObjectHolder.getCart(getActivity()) != null && ObjectHolder.getCart(getActivity()).getAllCartItems() != null) {
                    if (ObjectHolder.getCart(getActivity()).getAllCartItems().size() > 0) {
                        // The line is removed by product and variant code and the cart is
                        // recalculated before the screen closes.
                        ObjectHolder.getCart(getActivity()).removeItem(_cartItem.getProductCode(), _cartItem.getVariantCode());
                        ObjectHolder.getCart(getActivity()).recalculateCart(requireContext(), null, true);
                        // Landscape tells the host directly; portrait goes through the Cancel
                        // button, which also restores the portrait snapshot.
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            billingProductEditListener.onCancelClick();
                        } else {
                            btn_cancel.performClick();
                        }
                    } else {
                        UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero), 0, Enumerators.MessageType.Warning);
                    }
                } else {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_quantity_cannot_be_less_than_or_equal_to_zero), 0, Enumerators.MessageType.Warning);
                }
            } else if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext())
                    && product.getMinimumSellingPrice() != null && product.getMinimumSellingPrice().compareTo(BigDecimal.ZERO) >= 0) {
                if (validateDiscountForMSP())
                    performSave(true);
            } else {
                if (validateDiscountForMSP())
                    performSave(true);
            }
        });

        // Cancel button clicked
        btn_cancel.setOnClickListener(view -> {
            // On a phone in portrait, a line opened from the barcode quantity edit is removed
            // before cancelling.
            if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingProductEditActivity) {
                if (((BillingProductEditActivity) requireContext()).isFromShowQuantityEditFromBarcode) {
                    ObjectHolder.getCart(getActivity()).removeItem(_cartItem.getProductCode(), _cartItem.getVariantCode());
                }
            }
            // Clears the Update marker so performCancel's guard does not block this cancel.
            isTapSave = false;
            performCancel(true);
            // Tablets additionally go back after the host has been told.
            if (UiHelper.isTablet(getContext()))
                requireActivity().onBackPressed();
        });

        // Both onTextChanged and afterTextChanged evaluate the code, so each edit looks up the
        // promo rule twice.
        TextWatcher promo_code_edt_change = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPromoDiscount(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                getPromoDiscount(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
        edt_promo_code.addTextWatcher(promo_code_edt_change);

        // Choosing a discount rule re-runs the tax override checks against the captured tax info
        // and refreshes totals; the three rule listeners share this body.
        spn_discount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);

                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_discount2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);

                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_discount3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {

                SpinnerData tempObj = (SpinnerData) spn_tax1.getSelectedItem();
                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax1ID())))
                    _cartItem.setOverrideLineTax1(true);

                tempObj = (SpinnerData) spn_tax2.getSelectedItem();
                if (appliedTaxGroupInfo != null && (tempObj.getValue().equals(appliedTaxGroupInfo.getTax2ID())))
                    _cartItem.setOverrideLineTax2(true);

                tempObj = (SpinnerData) spn_tax3.getSelectedItem();

                if (appliedTaxGroupInfo != null && !(tempObj.getValue().equals(appliedTaxGroupInfo.getTax3ID())))
                    _cartItem.setOverrideLineTax3(true);


                updateTotal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Rate and amount edits only refresh totals; their values are validated on Update.
        edt_discount_rate.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });

        edt_discount_amount.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        });

        // Collapsing hides the tab strip and both panels and restores the checkout title; for QSR
        // the stepper and unit price row hide again, and outside QSR and the purchase modes the
        // instructions stay visible.
        ll_show_adavance_options.setOnClickListener(view -> {
            if (isExpanded) {
                if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.checkout));
                }
                tvAdvOptions.setText(getResources().getString(R.string.show_advance_options));
                isExpanded = false;
                ll_tab_select.setVisibility(View.GONE);
                ll_discount_view.setVisibility(View.GONE);
                ll_taxes_view.setVisibility(View.GONE);
                if (JustBillingApplication.getJbContext().isQSR()) {
                    cvPlsMns.setVisibility(View.GONE);
                    rl_edt_unit_price.setVisibility(View.GONE);
                }
                imgAdvance.setBackground(getResources().getDrawable(R.drawable.ic_icons_down_dark));
                if (!JustBillingApplication.getJbContext().isQSR() && (!ObjectHolder.getCart(requireContext()).getBillingScreenMode()
                        .equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) && !ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))) {
                    edt_instructions.setVisibility(View.VISIBLE);
                }
            } else {
                // Expanding puts the product name into the title on a phone in portrait inside the
                // cart detail activity.
                if (!UiHelper.isTablet(requireContext()) && !UiHelper.isLandscape(requireContext()) && requireContext() instanceof BillingCartDetailActivity) {
                    ((BillingCartDetailActivity) requireContext()).manageTitle(getString(R.string.modify) + " - " + _cartItem.getProduct());
                }
                tvAdvOptions.setText(getResources().getString(R.string.hide_advance_options));
                isExpanded = true;
                ll_tab_select.setVisibility(View.VISIBLE);
                // The discount underline's colour records the last chosen tab: the two tab
                // listeners set it blue or gray, so blue reopens the discount panel and anything
                // else reopens the taxes panel.
                ColorDrawable viewColor = (ColorDrawable) view_discount.getBackground();

                if (viewColor.getColor() == getResources().getColor(R.color.blue)) {
                    ll_discount_view.setVisibility(View.VISIBLE);
                    ll_taxes_view.setVisibility(View.GONE);
                } else {
                    ll_taxes_view.setVisibility(View.VISIBLE);
                    ll_discount_view.setVisibility(View.GONE);
                }

                if (JustBillingApplication.getJbContext().isQSR()) {
                    cvPlsMns.setVisibility(View.VISIBLE);

                    rl_edt_unit_price.setVisibility(View.VISIBLE);
                }
                imgAdvance.setBackground(getResources().getDrawable(R.drawable.ic_icons_up_dark));
                if (!JustBillingApplication.getJbContext().isQSR() &&
                        (!ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION)
                                && !ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE))) {
                    edt_instructions.setVisibility(View.VISIBLE);
                }
            }
        });

        Typeface font = ResourcesCompat.getFont(requireContext(), R.font.open_sans);
        Typeface boldFont = ResourcesCompat.getFont(requireContext(), R.font.open_sans_bold);

        // The two tab listeners swap colours, fonts and panels, and the underline colours they set
        // are the tab state the toggle reads.
        ll_discounts.setOnClickListener(view -> {
            tv_discount_view.setTextColor(getResources().getColor(R.color.blue));
            tv_discount_view.setTypeface(boldFont);
            view_discount.setBackgroundColor(getResources().getColor(R.color.blue));
            tv_taxes_view.setTextColor(getResources().getColor(R.color.dark_70));
            tv_taxes_view.setTypeface(font);
            view_taxes.setBackgroundColor(getResources().getColor(R.color.gray));
            ll_discount_view.setVisibility(View.VISIBLE);
            ll_taxes_view.setVisibility(View.GONE);
        });
        ll_taxes.setOnClickListener(view -> {
            tv_discount_view.setTextColor(getResources().getColor(R.color.dark_70));
            tv_discount_view.setTypeface(font);
            view_discount.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_taxes_view.setTextColor(getResources().getColor(R.color.blue));
            tv_taxes_view.setTypeface(boldFont);
            view_taxes.setBackgroundColor(getResources().getColor(R.color.blue));
            ll_discount_view.setVisibility(View.GONE);
            ll_taxes_view.setVisibility(View.VISIBLE);
        });

        // Runs on every edtQty change: copies the quantity into edt_quantity, writes price times
        // quantity into edt_amt, re-checks a promo code, then refreshes the labels and stock; a
        // change caused by the amount watcher is skipped once.
        TextWatcher change_qty_amt = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!clickedUpdateQty) {
                    // _cartItem is held in a local while edt_quantity's watcher runs and assigned
                    // back afterwards; it is the same object before and after.
                    CartItem cartItem = _cartItem;
                    edt_quantity.setText(s);
                    _cartItem = null;
                    _cartItem = cartItem;
                    // Set before edt_amt is written so the amount watcher does not turn the new
                    // amount back into a quantity.
                    clickedUpdateSalesAmt = true;
                    BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                    double qty = ValueFormatter.convertToDouble(s.toString().trim());

                    // Example: price 12.50 and quantity 3 write 37.50, formatted without the
                    // currency symbol.
                    String calculateValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), unitPrice.multiply(BigDecimal.valueOf(qty)));
                    edt_amt.setText(calculateValue);
                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }

                    updatePriceWithQuantity();
                    bindStock();
                } else {
                    clickedUpdateQty = false;
                }

            }
        };
        edtQty.addTextChangedListener(change_qty_amt);
        // A quantity typed in edt_quantity (the field restaurant mode shows while the stepper is
        // hidden) is copied back into edtQty, which Update and the stock check read.
        edt_quantity.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies only when the texts differ, which ends the echo between the two quantity
                // fields after one round.
                if (!s.toString().equals(edtQty.getText().toString()))
                    edtQty.setText(s.toString());
            }
        });

        // Adds one step to the quantity and then updates the amount, promo rule, labels and stock
        // the same way the quantity watcher does.
        ll_plus.setOnClickListener(view -> {
            String qty = edtQty.getText().toString();
            double number = ValueFormatter.convertToDouble(qty);
            // In return mode the quantity cannot pass the returnable quantity, e.g. returnable 2
            // and current 2 shows the dialog and leaves the quantity unchanged.
            if (ObjectHolder.getCart(requireContext()).isReturnMode() && number >= product.getReturnQuantity()) {
                EffiaCustomAlertDialog.showCustomPositiveDialog(requireContext(), getString(R.string.txt_return), getString(R.string.return_qty_greater_than_ordered),
                        0, getString(R.string.close),
                        (view1, dialog) -> dialog.dismiss());
            } else {
                CartItem cartItem = _cartItem;
                // The step is 0.1 for fractional products and 1 otherwise, e.g. 2.3 becomes 2.4
                // and 4 becomes 5.
                number += product != null ? (product.isAllowFractionalQuantity() ? 0.1 : 1) : 1;

                //Restore CartItem object
                _cartItem = null;
                _cartItem = cartItem;
                if (product != null) {
                    edtQty.setText(UiHelper.convertDoubleToDisplayString(number, product.isAllowFractionalQuantity()));
                    edt_quantity.setText(UiHelper.convertDoubleToDisplayString(number, product.isAllowFractionalQuantity()));
                }

                if (!edt_promo_code.getText().toString().isEmpty()) {
                    getPromoDiscount(edt_promo_code.getText().toString());
                }

                // Guards the amount watcher before the amount is written, for the same reason as
                // the quantity watcher.
                clickedUpdateSalesAmt = true;
                BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                BigDecimal calculateValue = unitPrice.multiply(BigDecimal.valueOf(number));

                String stringValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), calculateValue);
                edt_amt.setText(stringValue);
                updatePriceWithQuantity();
                bindStock();
            }
        });

        // Subtracts one step; going below zero cancels, reaching exactly zero removes the line,
        // and a recalled QSR order or invoice refuses the change when its KOT is already cleared
        // for the new quantity.
        ll_minus.setOnClickListener(view -> {

            CartItem cartItem = _cartItem;
            double number = ValueFormatter.convertToDouble(edtQty.getText().toString());
            number -= product != null ? (product.isAllowFractionalQuantity() ? 0.1 : 1) : 1;
            // Example: quantity 0 minus 1 gives -1, which cancels; quantity 1 minus 1 gives 0,
            // which removes the line below.
            if (number < 0) {
                btn_cancel.performClick();
            } else {
                // Applies only to a recalled order or invoice (a sales order or invoice number
                // exists) in QSR.
                if ((!ValidationHelper.isNullOrEmpty(_cart.getSalesOrderNo()) || !ValidationHelper.isNullOrEmpty(_cart.getSalesInvoiceNo()))
                        && JustBillingApplication.getJbContext().isQSR() && BL_SAL_Management.isKOTClearedForCartItem(getActivity(), cartItem, number, null)) {
                    UiHelper.showMessage(requireContext(), requireActivity().getString(R.string.msg_cannot_delete_kot_cleared), 0);
                } else {
                    // Removal needs a non-empty cart; after it, landscape informs the host and
                    // portrait goes through Cancel.
                    if (cartItem != null && number == 0 && ObjectHolder.getCart(getActivity()) != null && ObjectHolder.getCart(getActivity()).getAllCartItems() != null && ObjectHolder.getCart(getActivity()).getAllCartItems().size() > 0) {
                        ObjectHolder.getCart(getActivity()).removeItem(cartItem.getProductCode(), cartItem.getVariantCode());
                        ObjectHolder.getCart(getActivity()).recalculateCart(requireContext(), null, true);
                        if (UiHelper.isOrientationLandscape(requireContext())) {
                            billingProductEditListener.onCancelClick();
                        } else {
                            btn_cancel.performClick();
                        }
                    }

                    if (_cartItem != null) {
                        edtQty.setText(UiHelper.convertDoubleToDisplayString(number, _cartItem.isAllowFractionalQuantity()));
                        edt_quantity.setText(UiHelper.convertDoubleToDisplayString(number, _cartItem.isAllowFractionalQuantity()));
                    }

                    if (!edt_promo_code.getText().toString().isEmpty()) {
                        getPromoDiscount(edt_promo_code.getText().toString());
                    }
                    clickedUpdateSalesAmt = true;
                    BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                    BigDecimal calculateValue = unitPrice.multiply(BigDecimal.valueOf(number));

                    String stringValue = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), calculateValue);
                    edt_amt.setText(stringValue);
                    updatePriceWithQuantity();
                    bindStock();

                    //updating the tab cart on tablets
                    if (UiHelper.isTablet(getContext())) {
                        // Posted sticky, so a subscriber that registers later still receives the
                        // latest event carrying this line.
                        EventBus.getDefault().postSticky(new JBEvent<>("calculateTabCart", cartItem));
                    }
                }
            }
        });

        // Every price edit refreshes totals; MSP and MRP limits are checked only on Update.
        edt_unit_price.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString());

                updateTotal();
            }
        });
    }
    /**
     * Restores the cart as it was before editing and recalculates it. Landscape puts back
     * kOriginalCart and the cloned line; portrait puts back the portrait clones when both exist,
     * otherwise it registers the current cart again. It returns immediately after Update has set
     * isTapSave.
     */
    public void performCancel(boolean isFromButtonClick) {
        if(isTapSave) {
            return;
        }
        UiHelper.hideSoftKeyboard(requireActivity());
        if(UiHelper.isOrientationLandscape(requireContext())){
            // The payment details hold their own cart reference, so they are repointed along with
            // ObjectHolder.
            Payment payment = ObjectHolder.getPaymentDetails(requireContext());
            payment.setCart(kOriginalCart);
            ObjectHolder.setPaymentDetails(payment);
            ObjectHolder.setCart(kOriginalCart);
            kOriginalCart.updateItem(kOriginalCartItem);
        }else {
            // Without portrait clones (a new line) the current _cart and _cartItem are registered
            // as they are.
            try {
                if (_bindCartOld != null && _bindCartItemOld != null) {
                    _cart = _bindCartOld;
                    _cartItem = _bindCartItemOld;
                }
            }catch(Exception exp){
                Log.e("exp bindcartold cancel",">>>>>>>"+exp.getLocalizedMessage());
            }
            Payment payment = ObjectHolder.getPaymentDetails(requireContext());
            payment.setCart(_cart);
            ObjectHolder.setPaymentDetails(payment);
            ObjectHolder.setCart(_cart);
            _cart.updateItem(_cartItem);
        }

        // The cart registered in ObjectHolder is recalculated after the swap.
        ObjectHolder.getCart(requireContext()).
                recalculateCart(requireContext(), null, true);
        // Only button-driven cancels navigate: the cart detail activity and tablets let the host
        // close the screen, other hosts go back.
        if(isFromButtonClick) {
            if (requireContext() instanceof BillingCartDetailActivity) {
                billingProductEditListener.onCancelClick();
            } else if (UiHelper.isTablet(requireActivity())) {
                billingProductEditListener.onCancelClick();
            } else {
                requireActivity().onBackPressed();
            }
        }
    }
    /**
     * Restores the quantity text saved for back press into the line and registers the saved cart
     * again in ObjectHolder; after performSave has cleared both fields it changes nothing.
     */
    public  void replaceTvUnitPriceOnBackPress(){
        if(!replace_tv_unit_text_onBackPress.isEmpty() ) {
            CartItem item = _cartItem;
            item.setQuantity(Double.parseDouble(replace_tv_unit_text_onBackPress));
            _cartItem = null;
            _cartItem = item;
        }
        if(_cartReplaceBackPress!= null) {
            ObjectHolder.setCart(_cartReplaceBackPress);
        }
    }

    /**
     * Checks a promo code against this line's quantity and amount and, when it matches a usable
     * rule, selects that rule in the first discount slot; a non-matching code resets the slot. The
     * amount is unit price times edt_quantity, converted first when isNovaStoreBuild() is true.
     */
    private void getPromoDiscount(String promoCode) {
        String unitPrice = edt_unit_price.getText().toString().trim();
        if (CustomizationHelper.isNovaStoreBuild()) {
            unitPrice = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), unitPrice);
        }
        BigDecimal amount = ValueFormatter.convertToBigDecimal(unitPrice)
                .multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
        // Only VOLUME rules are looked up for the typed code.
        SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountForPromoCode(requireContext(), promoCode, Enumerators.DiscountRuleType.Volume,
                null);
        // Valid when the quantity is reached and the amount fits the rule's invoice range or fixed amount
        boolean isDiscountValid = discountRule != null && (Double.parseDouble(edtQty.getText().toString().trim()) >= discountRule.getSalesQuantity())
                && (discountRule.getMinimumInvoiceAmount() == null
                || (discountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0
                && (discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || discountRule.getMaximumInvoiceAmount().compareTo(amount) >= 0))
                || ((amount.compareTo(discountRule.getMinimumInvoiceAmount()) >= 0) && (discountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || discountRule.getMaximumInvoiceAmount().compareTo(amount) >= 0))
                || (amount.compareTo(discountRule.getFixedAmount()) >= 0));
        // Example: rule with sales quantity 2, minimum 100 and maximum 0; price 40 and quantity 3
        // give amount 120, which is valid, so a rule with a percentage or fixed amount above zero
        // is selected.
        if (isDiscountValid) {
            isPromoCodeValid = true;
            // A rule that names a discount product is accepted but not selected in the first slot.
            if (ValidationHelper.isNullOrEmpty(discountRule.getDiscountProductCode())) {
                if (discountRule.getPercentage() > 0) {
                    spn_discount.setSpinnerValue(requireContext(), spn_discount, discountRule.getDiscountRuleID());
                } else if (discountRule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    spn_discount.setSpinnerValue(requireContext(), spn_discount, discountRule.getDiscountRuleID());
                }
            }
        } else {
            spn_discount.setSelection(0);
        }
        updateTotal();
    }

    /**
     * Checks the line total against the minimum selling price times quantity, before and after the
     * manual discount and the customer's product discount. Example: price 100, quantity 2 and MSP
     * 90 give 200 against 180; a 15% rate leaves 170 and blocks the save, while 5% with a customer
     * discount of 10 leaves exactly 180 and passes.
     */
    private boolean validateDiscountForMSP() {
        boolean isValid = true;
        String qty = "0";
        if (ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim())) {
            qty = "0";
        } else {
            qty = edt_quantity.getText().toString().trim();
        }
        BigDecimal unitPrice = ValueFormatter.convertToBigDecimalScale2(edt_unit_price.getText().toString().trim());
        BigDecimal mspPriceWithUnitPrice;

        // The customer discount is computed from the single unit price before it is turned into a
        // line total.
        BigDecimal cpd = getCustomerDiscountPrice(unitPrice);
        // With quantity above zero the unit price becomes the line total, truncated to the
        // currency's decimals; with zero both values stay per unit.
        if(new BigDecimal(qty).doubleValue() > 0)
            unitPrice = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(),unitPrice.multiply(new BigDecimal(qty) ));
        BigDecimal tempMSP=product.getMinimumSellingPrice();
        if(new BigDecimal(qty).doubleValue() > 0 && tempMSP != null && tempMSP.compareTo(BigDecimal.ZERO)>0)
            tempMSP = tempMSP.multiply(BigDecimal.valueOf(new BigDecimal(qty).doubleValue()));

        // Products without an MSP, or with MSP 0, always pass.
        if(product.getMinimumSellingPrice() != null && product.getMinimumSellingPrice().compareTo(BigDecimal.ZERO) > 0) {

            if (unitPrice == null || tempMSP.compareTo(unitPrice) > 0) {
                UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP", 0, Enumerators.MessageType.Warning);
                isValid = false;
            } else {
                if (spn_discount_type != null && spn_discount_type.getSelectedValue() != null)
                    if (spn_discount_type.getSelectedValue().getValue().equals(Enumerators.DiscountType.Percentage.getValue())) {
                        if (!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                            mspPriceWithUnitPrice = unitPrice.subtract((unitPrice.multiply(BigDecimal.valueOf(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) / 100))));
                            mspPriceWithUnitPrice = mspPriceWithUnitPrice.subtract(cpd);
                            if ( tempMSP.compareTo(mspPriceWithUnitPrice) > 0) {
                                UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP after discount", 0, Enumerators.MessageType.Warning);
                                isValid = false;
                            }
                        }
                    } else if (spn_discount_type.getSelectedValue().getValue().equals(Enumerators.DiscountType.FixedAmount.getValue())) {
                        mspPriceWithUnitPrice = unitPrice.subtract(BigDecimal.valueOf(ValueFormatter.convertToDouble(edt_discount_amount.getText().toString())));
                        mspPriceWithUnitPrice = mspPriceWithUnitPrice.subtract(cpd);
                        if (tempMSP.compareTo(mspPriceWithUnitPrice) > 0) {
                            UiHelper.showSnackBarMessage(btn_update,"Unit Price should greater than or equal to  MSP after discount", 0, Enumerators.MessageType.Warning);
                            isValid = false;
                        }
                    }
            }
        }
        return isValid;
    }

    /**
     * Returns the customer's product discount for this product in money, or 0 without a customer
     * or a matching record. Example: price 100 at 10% gives 10 when the record's sales quantity is
     * below 2, and 30 when it is 3, because the price is first multiplied by that quantity.
     */
    private BigDecimal getCustomerDiscountPrice(BigDecimal unitPrice) {
        BigDecimal discountPrice = BigDecimal.ZERO;
        CRM_Customer customer = ObjectHolder.getCart(getContext()).getObjCustomer();
        CustomerProductDiscount cpd = customer != null
                ? BL_SAL_Management.getCustomerProductDiscounts(customer.getWebCustomerID(), customer.getCustomerID(), productCode, null)
                : null;
        if (customer != null && cpd != null) {
            double salesQty = cpd.getSalesQuantity();
            double per = cpd.getDiscountRulePercentage().doubleValue();
            if (salesQty < 2) {
                discountPrice = unitPrice.multiply(BigDecimal.valueOf(per / 100));
            } else if (salesQty > 1) {
                discountPrice = unitPrice.multiply(BigDecimal.valueOf(salesQty)).multiply(BigDecimal.valueOf(per / 100));
            }
        }
        return discountPrice;
    }

    /**
     * Returns false with a warning when the first slot's rule needs more units than edtQty holds,
     * e.g. a rule for 5 units with quantity 3; no rule or the placeholder returns true.
     */
    boolean checkandreturnifdiscountisnotapplied()
    {

        if(spn_discount != null && spn_discount.getSelectedValue()!= null && !spn_discount.getSelectedValue().getValue().equals("-1")) {
            String discountRuleID = spn_discount.getSelectedValue().getValue();
            String condition = "DiscountRuleID='" + discountRuleID + "'";

            ArrayList<VU_SAL_DiscountRule> discRule = BL_SAL_Management.getDiscountDetails(requireContext(), condition, null);
            if (discRule != null && !discRule.isEmpty()) {
                if (discRule.get(0).getSalesQuantity() > (Double.parseDouble(edtQty.getText().toString()))) {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.msg_disc_not_applied), 0, Enumerators.MessageType.Warning);
                    return false;
                }
            }
        }
            return true;
    }

    /**
     * Save pipeline: stock limit check (button path only), line calculation with the MSP check,
     * then onUpdateProduct. A line carrying a promo code is saved only from a button click and
     * only after the code has been validated.
     */
    private void performSave(boolean isFromButtonClick) {
        if(isFromButtonClick) {
            UiHelper.hideSoftKeyboard(requireActivity());
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), "Apply",
                    Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.BillingProductEditActivity.getValue());

            // Stops when the requested quantity exceeds stock; IsQuantityLimitIncreased has
            // already shown the warning.
            if(IsQuantityLimitIncreased())
                return;
        }
        // calculateItemCart runs validateMsp and sets isMspValid.
        calculateItemCart();
        if(!isMspValid)
            return;

        // A save clears the back-press restore data, so a later back press does not undo it.
        replace_tv_unit_text_onBackPress="";
        _cartReplaceBackPress = null;
        _cartItemReplaceBackPress = null;

        if(edt_promo_code.getText().toString().isEmpty())
            onUpdateProduct(isFromButtonClick);
        else {
            if (isFromButtonClick) {
                // With a valid code the cart is recalculated first; tablets also post a sticky
                // rebind of the billing grid before saving.
                if (isPromoCodeValid) {
                    _cart.recalculateCart(getContext(),null,false);
                            if(!UiHelper.isTablet(requireContext()))
                                onUpdateProduct(true);
                            else {
                                EventBus.getDefault().postSticky(new JBEvent<>("RebindBillingGrid", null));
                                onUpdateProduct(true);
                            }
                } else {
                    UiHelper.showSnackBarMessage(btn_update, getString(R.string.msg_invalid_promo_code), 0, Enumerators.MessageType.Warning);
                }
            }
        }
    }

    /**
     * Loads the line's values into the inputs. With priceQuantityUpdate true the given quantity
     * and price texts replace the line's own, which is how a change of discount type refreshes the
     * screen. It also chooses the discount type from the saved discount once, loads tax, bin,
     * partner and photo, applies fixed-price and recall locks, and sets the quantity input
     * filters.
     */
    private void bindData(boolean priceQuantityUpdate,String kQuantity, String kUnitPrice) {
        CartItem _kCartItem = _cartItem;

        if (UiHelper.isTablet(requireActivity())) {
            // Tablets show the clone taken when the screen opened, when one exists.
            _kCartItem = kOriginalCartItem != null ? kOriginalCartItem : _cartItem;
        }

        // Discount inputs are cleared first so only the discount matching the current type is
        // refilled below.
        edt_discount_rate.setText("");
        edt_promo_code.setText("");
        edt_discount_amount.setText("");

        spn_discount.setSelection(0);
        spn_discount2.setSelection(0);
        spn_discount3.setSelection(0);

        // Looks up the complimentary rule by a fixed promo code on every bind; null when no such
        // rule exists, which turns off every complimentary match below.
        _complimentaryRule = BL_SAL_Management.getDiscountForPromoCode(requireContext(), "DSC100", Enumerators.DiscountRuleType.Volume, null);

        if (_kCartItem != null) {
            boolean isFixedPriceProduct = _kCartItem.isFixedPrice();

            TaxGroupInfo currentTGInfo = _kCartItem.getLineTaxGroupInfo();

            // Price and quantity passed in by the caller
            if (priceQuantityUpdate){
                // Grouping commas are removed so the text parses as a BigDecimal.
                if (kUnitPrice.contains(",")) {
                    kUnitPrice = kUnitPrice.replace(",", "");
                }
                edt_unit_price.setText(ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), new BigDecimal(kUnitPrice)).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
                // The configured currency symbol is stripped from both the shown text and the tag.
                edt_unit_price.setTag(kUnitPrice.replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
            } else {
                edt_unit_price.setText(ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), _kCartItem.getUnitPrice()).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
                edt_unit_price.setTag(String.valueOf(_kCartItem.getUnitPrice()).replace(BL_APP_Management.getCurrencySymbol(requireContext(), JustBillingApplication.getJbContext().getCurrencyCode(), null), ""));
            }

            if (priceQuantityUpdate){
                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(Double.parseDouble(kQuantity), _kCartItem.isAllowFractionalQuantity()));
                edtQty.setText(UiHelper.convertDoubleToDisplayString(Double.parseDouble(kQuantity), _kCartItem.isAllowFractionalQuantity()));
            } else {
                edt_quantity.setText(UiHelper.convertDoubleToDisplayString(_kCartItem.getQuantity(), _kCartItem.isAllowFractionalQuantity()));
                edtQty.setText(UiHelper.convertDoubleToDisplayString(_kCartItem.getQuantity(), _kCartItem.isAllowFractionalQuantity()));
            }
            // Both guards take priceQuantityUpdate only after the quantity fields are written;
            // when true, the next run of each watcher skips its cross-update and clears the guard.
            clickedUpdateQty = priceQuantityUpdate;
            clickedUpdateSalesAmt = priceQuantityUpdate;

                // The amount is recomputed from the shown price and quantity, e.g. 25.00 times 4
                // gives 100.00.
                BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), edt_unit_price.getText().toString());
                double quantity = Double.parseDouble(edtQty.getText().toString());
                String calculatedSalesAmount = ValueFormatter.convertToCurrencywithoutSymbol(getContext(), unitPrice.multiply(BigDecimal.valueOf(quantity)));
                edt_amt.setText(calculatedSalesAmount);




            // Only retail puts the saved instruction text into the field as is; QSR has already
            // split it in bindSpinner.
            if (JustBillingApplication.getJbContext().isRetail()) {
                edt_instructions.setText(_kCartItem.getInstruction());
            }

            // Chooses the discount type from the saved line: no rule IDs and a rate gives
            // Percentage, no rule IDs and a fixed amount gives Fixed Amount, any rule ID gives
            // Rules. The selection indexes 0, 1 and 2 have to match the order of
            // R.array.discount_types.
            if ((ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID()))
                    && (ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID2()))
                    && (ValidationHelper.isNullOrEmptyOrZero(_kCartItem.getDiscountRuleID3()))) {
                if (_kCartItem.getDiscountRate() > 0) {
                    if (firstTime) {
                        firstTime = false;
                        // On a later refresh the user's chosen type stays, and the saved rate is
                        // shown only if that type is Percentage.
                        spn_discount_type.setSelection(0);
                        discountType = "Percentage";
                        viewBasedOnDiscountRuleSelection(discountType);
                    }
                    if (discountType.equalsIgnoreCase("Percentage")) {
                        edt_discount_rate.setText(ValueFormatter.convertTo2DecimalString(requireContext(), _kCartItem.getDiscountRate()));
                    }
                } else {
                    // A positive line discount is copied into the fixed amount discount, e.g. line
                    // discount 12.50 makes the fixed discount 12.50 and selects Fixed Amount.
                    if (_kCartItem.getLineDiscount() != null) {
                        _kCartItem.setFixedAmountDiscount(_kCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0 ? _kCartItem.getLineDiscount() : BigDecimal.ZERO);
                    }
                    if (_kCartItem.getFixedAmountDiscount() != null && _kCartItem.getFixedAmountDiscount().compareTo(BigDecimal.ZERO) > 0) {
                        if (firstTime) {
                            firstTime = false;
                            spn_discount_type.setSelection(1);
                            discountType = "Fixed Amount";
                            viewBasedOnDiscountRuleSelection(discountType);
                        }
                        if (discountType.equalsIgnoreCase("Fixed Amount")) {
                            edt_discount_amount.setText(ValueFormatter.convertTo2DecimalString(requireContext(), _kCartItem.getFixedAmountDiscount()).replace("Rp",""));
                        }
                    }
                }
            } else {
                // Purchase invoices keep their default type because the Rules entry is filtered
                // out of their list.
                if (firstTime) {
                    firstTime = false;
                    if (!_cart.isPurchaseInvoiceMode()) {
                        spn_discount_type.setSelection(2);
                        discountType = "Rules";
                        viewBasedOnDiscountRuleSelection(discountType);
                    }
                }
                if (discountType.equalsIgnoreCase("Rules")) spn_discount.setSpinnerValue(requireContext(), spn_discount, _kCartItem.getDiscountRuleID());
                if (discountType.equalsIgnoreCase("Rules")) spn_discount2.setSpinnerValue(requireContext(), spn_discount2, _kCartItem.getDiscountRuleID2());
                if (discountType.equalsIgnoreCase("Rules")) spn_discount3.setSpinnerValue(requireContext(), spn_discount3, _kCartItem.getDiscountRuleID3());
            }

            // Serial numbers are shown as saved text.
            edt_sl_no.setText(_kCartItem.getItemsSerialNos());




            // tgInfo and currentTGInfo are both read from getLineTaxGroupInfo(); the block resets
            // the three override flags so that only later spinner changes mark a tax as
            // overridden.
            if (currentTGInfo != null) {
                TaxGroupInfo tgInfo = _kCartItem.getLineTaxGroupInfo();
                tgInfo.setTax1ID(currentTGInfo.getTax1ID());
                tgInfo.setTax2ID(currentTGInfo.getTax2ID());
                tgInfo.setTax3ID(currentTGInfo.getTax3ID());

                tgInfo.setTax1Rate(currentTGInfo.getTax1Rate());
                tgInfo.setTax2Rate(currentTGInfo.getTax2Rate());
                tgInfo.setTax3Rate(currentTGInfo.getTax3Rate());

                tgInfo.setTax1Name(currentTGInfo.getTax1Name());
                tgInfo.setTax2Name(currentTGInfo.getTax2Name());
                tgInfo.setTax3Name(currentTGInfo.getTax3Name());

                tgInfo.setTaxGroupID(currentTGInfo.getTaxGroupID());

                _kCartItem.setOverrideLineTax1(false);
                _kCartItem.setOverrideLineTax2(false);
                _kCartItem.setOverrideLineTax3(false);
                _kCartItem.setLineTaxGroupInfo(tgInfo);
            }

            // getLineTaxGroupInfo() must be non-null from here on, since it is read without
            // checks.
            chk_tax_inclusive.setChecked(_kCartItem.isTaxInclusive());

            // The line's own tax group decides the row's visibility, overriding what bindSpinner
            // set.
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTaxGroupID())){
                taxGroupWrapper.setVisibility(View.VISIBLE);
                EffiaSpinner.setSpinnerValue(requireContext(), spn_tax_group, _kCartItem.getLineTaxGroupInfo().getTaxGroupID());
            } else {
                taxGroupWrapper.setVisibility(View.GONE);
            }

            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTaxGroupID()))
                EffiaSpinner.setSpinnerValue(requireContext(), spn_tax_group, _kCartItem.getLineTaxGroupInfo().getTaxGroupID());

            // Empty tax IDs leave the slot on its first entry.
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax1ID()))
                spn_tax1.setSpinnerValue(requireContext(), spn_tax1, _kCartItem.getLineTaxGroupInfo().getTax1ID());
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax2ID()))
                spn_tax2.setSpinnerValue(requireContext(), spn_tax2, _kCartItem.getLineTaxGroupInfo().getTax2ID());
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getLineTaxGroupInfo().getTax3ID()))
                spn_tax3.setSpinnerValue(requireContext(), spn_tax3, _kCartItem.getLineTaxGroupInfo().getTax3ID());

            // Bin location
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getBinLocationID()))
                EffiaSpinner.setSpinnerValue(requireContext(), spn_bin_location, _kCartItem.getBinLocationID());

            // On the first bind no change listener is attached yet, so only the box is ticked; on
            // later binds the listener also reapplies the complimentary rate and rule.
            if (_complimentaryRule != null && !ValidationHelper.isNullOrEmpty(_kCartItem.getDiscountRuleID()) && _kCartItem.getDiscountRuleID().equals(_complimentaryRule.getDiscountRuleID())){
                chk_complimentary.setChecked(true);
            }

            edt_unit_price.setEnabled(true);

            // Fixed-price lines lock price, discount type, discounts, taxes, tax-inclusive and
            // complimentary; the discount type spinner is rebound with no items.
            if (isFixedPriceProduct){
                spn_discount_type.bindSpinner(getContext(), spn_discount_type, null, false);
                spn_discount_type.setEnabled(false);

                edt_unit_price.setEnabled(false);
                edt_discount_rate.setEnabled(false);
                edt_discount_amount.setEnabled(false);
                chk_complimentary.setEnabled(false);
                spn_tax1.setEnabled(false);
                spn_tax2.setEnabled(false);
                spn_tax3.setEnabled(false);
                spn_discount.setEnabled(false);
                spn_discount2.setEnabled(false);
                spn_discount3.setEnabled(false);
                chk_tax_inclusive.setEnabled(false);
            }

            // For a recalled document not on hold (neither the sales nor the purchase hold
            // status), the price stays editable only when UPDATE_PRICE_WHILE_RECALL is Y; a
            // different value or no preference locks it. Held documents, or a null cart status,
            // keep the price editable.
            SYS_ApplicationPreference updatePriceWhileRecallParam = BL_APP_Management.getSYSAppPreference(requireContext(), "ParameterCode = 'UPDATE_PRICE_WHILE_RECALL'", null);

            if (updatePriceWhileRecallParam != null && !ValidationHelper.isNullOrEmpty(updatePriceWhileRecallParam.getParameterValue())) {
                if (_cart.isRecallMode()) {
                    ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoiceArrayList = BL_PUR_Management.getPurchaseInvoices(getContext(), _cart.getPurchaseInvoiceNo());
                    String purchaseInvoiceStatus = (purchaseInvoiceArrayList != null && !purchaseInvoiceArrayList.isEmpty()) ? ((purchaseInvoiceArrayList.get(0).getStatusCode() != null) ? purchaseInvoiceArrayList.get(0).getStatusCode(): "") : "";

                    if (_cart.getStatusCode() != null && !_cart.getStatusCode().equalsIgnoreCase("SAL_SalesInvoices.Hold") && !purchaseInvoiceStatus.equalsIgnoreCase("PUR_PurchaseInvoices.Hold"))
                        edt_unit_price.setEnabled(updatePriceWhileRecallParam.getParameterValue().equals("Y"));
                    else
                        edt_unit_price.setEnabled(true);

                }
            } else {
                if (_cart.isRecallMode()) {
                    ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoiceArrayList = BL_PUR_Management.getPurchaseInvoices(getContext(), _cart.getPurchaseInvoiceNo());
                    String purchaseInvoiceStatus = (purchaseInvoiceArrayList != null && !purchaseInvoiceArrayList.isEmpty()) ? ((purchaseInvoiceArrayList.get(0).getStatusCode() != null) ? purchaseInvoiceArrayList.get(0).getStatusCode(): "") : "";

                    if (_cart.getStatusCode() != null && !_cart.getStatusCode().equalsIgnoreCase("SAL_SalesInvoices.Hold") && !purchaseInvoiceStatus.equalsIgnoreCase("PUR_PurchaseInvoices.Hold"))
                        edt_unit_price.setEnabled(false);
                    else
                        edt_unit_price.setEnabled(true);
                }
            }

            edt_quantity.setSelection();
            // The partner is set only when the spinner was bound, which happens in the sales and
            // purchase invoice modes.
            if (!ValidationHelper.isNullOrEmpty(_kCartItem.getPartnerID()) && spn_partner != null && spn_partner.getAdapter() != null)
                EffiaSpinner.setSpinnerValue(requireContext(), spn_partner, _kCartItem.getPartnerID());

            txt_item_name.setText(_kCartItem.getProduct());

            // Stock and the header labels are refreshed from the values just loaded.
            bindStock();
            updatePriceWithQuantity();

            // Whole-number products accept digits only, up to 8 characters; fractional products
            // also accept a point, up to 12 characters, with DecimalInputFilter given 0 or 3
            // respectively.
            if (product !=null){
                if (!product.isAllowFractionalQuantity()) {
                    edtQty.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    edtQty.setFilters(new InputFilter[]{
                            new DecimalInputFilter(0),
                            new InputFilter.LengthFilter(8)
                    });
                } else {
                    edtQty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    edtQty.setFilters(new InputFilter[]{
                            new DecimalInputFilter(3),
                            new InputFilter.LengthFilter(12)
                    });
                }
            }

            // A saved photo path is decoded only when the file exists; otherwise the default
            // product image is shown.
            if (_kCartItem.getPhotoPath() != null) {
                File imagePath = new File(_kCartItem.getPhotoPath());
                if (imagePath.exists()){
                    Bitmap productImage = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    img_product.setImageBitmap(productImage);
                } else {
                    img_product.setImageResource(R.drawable.ic_product_default);
                }
            } else
                img_product.setImageResource(R.drawable.ic_product_default);

        }
    }


    /**
     * Validation of Discount Amount
     * Check for selected product
     * 1. Update Products
     */
    private void onUpdateProduct(boolean isRootViewClicked) {

        // Each spinner's placeholder entry carries the value -1, and such a selection is treated
        // as no choice (null) below.
        SpinnerData selectedBinLocationObject = (SpinnerData) spn_bin_location.getSelectedItem();
        SpinnerData selectedGroupObject = (SpinnerData) spn_tax_group.getSelectedItem();
        SpinnerData selectedTaxObject1 = (SpinnerData) spn_tax1.getSelectedItem();
        SpinnerData selectedTaxObject2 = (SpinnerData) spn_tax2.getSelectedItem();
        SpinnerData selectedTaxObject3 = (SpinnerData) spn_tax3.getSelectedItem();
        double calculatedQuantity = ValueFormatter.convertToDouble(edtQty.getText().toString());
        // No bin or the placeholder stores a null bin ID on the line.
        String binLocationID = selectedBinLocationObject != null && !selectedBinLocationObject.getValue().equals("-1")
                ? selectedBinLocationObject.getValue() : null;

        String selectedTaxGroupID = null;
        String selectedTaxID1 = null;
        String selectedTaxID2 = null;
        String selectedTaxID3 = null;
        String selectedTaxGroupName = null;

        if (selectedGroupObject != null && !selectedGroupObject.getValue().equals("-1")) {
            selectedTaxGroupID = selectedGroupObject.getValue();
            selectedTaxGroupName = selectedGroupObject.getDisplay();
        }
        if (selectedTaxObject1 != null && !selectedTaxObject1.getValue().equals("-1")) {
            selectedTaxID1 = selectedTaxObject1.getValue();
        }
        if (selectedTaxObject2 != null && !selectedTaxObject2.getValue().equals("-1")) {
            selectedTaxID2 = selectedTaxObject2.getValue();
        }
        if (selectedTaxObject3 != null && !selectedTaxObject3.getValue().equals("-1")) {
            selectedTaxID3 = selectedTaxObject3.getValue();
        }

        // Without a line there is nothing to write; the else branch only recalculates the cart.
        if (_cartItem != null) {
            // Each selected tax is looked up by TaxID and its ID, name and rate are copied into
            // the line's tax info; no match leaves the slot as it was.
            if (selectedTaxID1 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID1 + "'";
                // Tax rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax1ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax1Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax1Rate(lst_tax.get(0).getTaxRate());
                }

            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax1Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax1ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax1Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax1ID(null);
                _cartItem.getLineTaxGroupInfo().setTax1Name(null);
                _cartItem.getLineTaxGroupInfo().setTax1Rate(0);
            }

            if (selectedTaxID2 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID2 + "'";
                //Tax Rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax2ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax2Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax2Rate(lst_tax.get(0).getTaxRate());
                }
            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax2Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax2ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax2Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax2ID(null);
                _cartItem.getLineTaxGroupInfo().setTax2Name(null);
                _cartItem.getLineTaxGroupInfo().setTax2Rate(0);
            }


            if (selectedTaxID3 != null) {
                ArrayList<COM_TaxRateMaster> lst_tax;
                String filterCondition = "TaxID = '" + selectedTaxID3 + "'";
                //Tax rate
                lst_tax = BL_SAL_Management.getTaxDetails(requireContext(), filterCondition, null);
                if (lst_tax != null && !lst_tax.isEmpty()) {
                    _cartItem.getLineTaxGroupInfo().setTax3ID(lst_tax.get(0).getTaxID());
                    _cartItem.getLineTaxGroupInfo().setTax3Name(lst_tax.get(0).getTaxName());
                    _cartItem.getLineTaxGroupInfo().setTax3Rate(lst_tax.get(0).getTaxRate());
                }
            } else if (ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax3Name()) &&
                    ValidationHelper.isNullOrEmpty(_cartItem.getLineTaxGroupInfo().getTax3ID()) &&
                    ValidationHelper.isNullOrEmpty(String.valueOf(_cartItem.getLineTaxGroupInfo().getTax3Rate()))) {

                _cartItem.getLineTaxGroupInfo().setTax3ID(null);
                _cartItem.getLineTaxGroupInfo().setTax3Name(null);
                _cartItem.getLineTaxGroupInfo().setTax3Rate(0);
            }

            // Group ID
            _cartItem.getLineTaxGroupInfo().setTaxGroupID(selectedTaxGroupID);

            // Group Name
            _cartItem.getLineTaxGroupInfo().setTaxGroupName(selectedTaxGroupName);

            // Price and discount rules are validated before quantity; a failure has already shown
            // its own message and nothing is written.
            if (isValidDiscountAndPrice()) {
                boolean validQuantity;

                // The price is converted from locale digits before parsing.
                BigDecimal unitPrice = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(
                        requireContext(), edt_unit_price.getText().toString()));
                BigDecimal amount = BigDecimal.ZERO;

                // When isNovaStoreBuild() is true the discount amount is converted from locale
                // digits; otherwise it is parsed as a currency string.
                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {

                    amount = CustomizationHelper.isNovaStoreBuild() ?
                            ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(
                                    requireContext(), edt_discount_amount.getText().toString())) :
                            ValueFormatter.convertToValueFromCurrencyString(
                                    requireContext(), edt_discount_amount.getText().toString());
                }

                //-1. Qty must be greater than 0
                if (calculatedQuantity <= 0) {
                    edt_quantity.setError(getString(R.string.msg_qty_greater_than_zero));
                    edt_quantity.requestFocus();
                    validQuantity = false;
                }

                //return mode validation
                else if (ObjectHolder.getCart(requireContext()).isReturnMode() && calculatedQuantity > product.getReturnQuantity()) {
                    EffiaCustomAlertDialog.showCustomPositiveDialog(requireContext(), getString(R.string.txt_return), getString(R.string.return_qty_greater_than_ordered), 0,
                            getString(R.string.close), (view, obj) -> obj.dismiss());
                    validQuantity = false;
                } else {
                    // The manual discount may not exceed price times quantity, e.g. price 20 and
                    // quantity 3 allow at most 60, so 70 is rejected.
                    validQuantity = amount.compareTo(unitPrice.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) <= 0;
                    if (!validQuantity) {
                        edt_discount_amount.setError(getString(R.string.txt_discount_validation_price));
                        edt_discount_amount.requestFocus();
                    }
                }
                // Discount Rate Validation
                if (validQuantity && (ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) > 100)) {                //percentage discount should not exceed 100
                    edt_discount_rate.requestFocus();
                    edt_discount_rate.setError(getResources().getString(R.string.txt_discount_validation_percentage));
                    validQuantity = false;
                } else {
                    edt_discount_rate.setError(null);
                }

                // From here the inputs are written into the line; an existing line is the cart's
                // own object, so the cart changes immediately.
                if (validQuantity) {
                    SpinnerData firstDiscount = (SpinnerData) spn_discount.getSelectedItem();
                    SpinnerData secondDiscount = (SpinnerData) spn_discount2.getSelectedItem();
                    SpinnerData thirdDiscount = (SpinnerData) spn_discount3.getSelectedItem();
                    // setProduct, setFixedPrice, setContraProductCode, setApplicableForAllBranch
                    // and setSubscriptionQuantity write back the values just read, leaving them
                    // unchanged.
                    _cartItem.setProduct(_cartItem.getProduct());
                    _cartItem.setProductCode(productCode);
                    // set unitPrice
                    _cartItem.setUnitPrice(unitPrice);

                    _cartItem.setFixedPrice(_cartItem.isFixedPrice());

                    _cartItem.setBinLocationID(binLocationID);

                    _cartItem.setContraProductCode(_cartItem.getContraProductCode());
                    _cartItem.setApplicableForAllBranch(_cartItem.isApplicableForAllBranch());
                    _cartItem.setSubscriptionQuantity(_cartItem.getSubscriptionQuantity());

                    // Manual amount and rate are written first; a selected rule in the first slot
                    // then overwrites them.
                    if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()))
                        _cartItem.setFixedAmountDiscount(ValueFormatter.convertToValueFromCurrencyString(
                                requireContext(), edt_discount_amount.getText().toString()));
                    else
                        _cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                    if(!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()))
                        _cartItem.setDiscountRate(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()));
                    else
                        _cartItem.setDiscountRate(0);

                    _cartItem.setTaxInclusive(chk_tax_inclusive.isChecked());


                    // The complimentary rule is applied from the loaded rule; any other rule is
                    // read from the database and sets rate, fixed amount and sales quantity
                    // together.
                    if ((firstDiscount != null && !firstDiscount.getValue().equals("-1"))) {
                        if(_complimentaryRule != null && firstDiscount.getValue().equalsIgnoreCase(_complimentaryRule.getDiscountRuleID())){
                            _cartItem.setDiscountRate(_complimentaryRule.getPercentage());
                            _cartItem.setDiscountRuleID(_complimentaryRule.getDiscountRuleID());
                        } else {
                            String discountRuleID = firstDiscount.getValue();
                            ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                            String filterCondition = "DiscountRuleID='" + discountRuleID + "'";
                            lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                            if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                                VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                                _cartItem.setDiscountRuleID(discountRuleID);
                                _cartItem.setDiscountRate(rule.getPercentage());
                                _cartItem.setFixedAmountDiscount(rule.getFixedAmount());
                                _cartItem.setSalesQuantity(rule.getSalesQuantity());
                            }
                        }
                    } else if ((firstDiscount == null || !firstDiscount.getValue().equals("-1"))) {
                        ArrayList<CartItem> lst_cartItem = ObjectHolder.getCart(requireContext()).getAllCartItems();
                        // update discount same as other of same product
                        for (int i = 0; i < lst_cartItem.size(); i++) {
                            CartItem item = lst_cartItem.get(i);
                            if (Cart.isProductCheckValid(item, _cartItem.getProductCode(), _cartItem.getVariantCode())) {
                                _cartItem.setDiscountRate(item.getDiscountRate());
                                _cartItem.setDiscountRuleID(item.getDiscountRuleID());
                                break;
                            }
                        }
                    } else {
                        // The placeholder clears the rule and, when the rate field is empty, the
                        // rate as well.
                        _cartItem.setDiscountRuleID(null);
                        if(ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                            _cartItem.setDiscountRate(0);
                        }
                    }

                    // A rule with a positive fixed amount sets the second fixed discount,
                    // otherwise its percentage; either applies only once the quantity reaches the
                    // rule's sales quantity.
                    if ((secondDiscount != null && !secondDiscount.getValue().equals("-1"))) {
                        String discountRuleID2 = secondDiscount.getValue();
                        ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                        String filterCondition = "DiscountRuleID='" + discountRuleID2 + "'";
                        lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                        if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                            VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                            // A fixed amount takes precedence over the percentage
                            if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                _cartItem.setDiscountRuleID2(discountRuleID2);
                                // Example: rule fixed 15 for 2 units with quantity 1 stores the
                                // rule ID but leaves the second discount values as they were.
                                if (Double.parseDouble(edtQty.getText().toString()) >= rule.getSalesQuantity()) {
                                    _cartItem.setFixedAmountDiscount2(rule.getFixedAmount());
                                    _cartItem.setDiscountRate2(0);
                                }
                            } else {
                                _cartItem.setDiscountRuleID2(discountRuleID2);
                                // check quantity
                                if (Double.parseDouble(edtQty.getText().toString()) >= rule.getSalesQuantity()) {
                                    _cartItem.setDiscountRate2(rule.getPercentage());
                                    _cartItem.setFixedAmountDiscount2(BigDecimal.ZERO);
                                }
                            }
                        }
                    } else {
                        _cartItem.setDiscountRuleID2(null);
                        _cartItem.setDiscountRate2(0);
                        _cartItem.setFixedAmountDiscount2(BigDecimal.ZERO);
                    }

                    // The third slot applies its rule without a quantity check.
                    if ((thirdDiscount != null && !thirdDiscount.getValue().equals("-1"))) {
                        String discountRuleID3 = thirdDiscount.getValue();
                        ArrayList<VU_SAL_DiscountRule> lst_discountRules;
                        String filterCondition = "DiscountRuleID='" + discountRuleID3 + "'";
                        lst_discountRules = BL_SAL_Management.getDiscountDetails(requireContext(), filterCondition, null);
                        if (lst_discountRules != null && !lst_discountRules.isEmpty()) {
                            VU_SAL_DiscountRule rule = lst_discountRules.get(0);
                            // A fixed amount takes precedence over the percentage
                            if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                _cartItem.setDiscountRuleID3(discountRuleID3);
                                _cartItem.setFixedAmountDiscount3(rule.getFixedAmount());
                                _cartItem.setDiscountRate3(0);
                            } else {
                                _cartItem.setDiscountRuleID3(discountRuleID3);
                                _cartItem.setDiscountRate3(rule.getPercentage());
                                _cartItem.setFixedAmountDiscount3(BigDecimal.ZERO);
                            }
                        }
                    } else {
                        _cartItem.setDiscountRuleID3(null);
                        _cartItem.setDiscountRate3(0);
                        _cartItem.setFixedAmountDiscount3(BigDecimal.ZERO);
                    }

                    // The quantity comes from edtQty, parsed at the top of the method.
                    _cartItem.setQuantity(calculatedQuantity);
                    // Instruction
                    if (JustBillingApplication.getJbContext().isRetail()) {
                        _cartItem.setInstruction(!edt_instructions.getText().toString().isEmpty() ? edt_instructions.getText().toString() : "");
                    } else {
                        _cartItem.setInstruction((productInstruction == null ? "" : productInstruction) +
                                (edt_instructions.getText().toString().isEmpty() ? "" : (productInstruction != null && !productInstruction.isEmpty() ? "," : "") + edt_instructions.getText().toString()));
                    }
                    _cartItem.setItemsSerialNos(edt_sl_no.getText().toString());

                    // The shared product takes the line's variant code and the cart's current
                    // quantity for that product and variant.
                    product.setVariantCode(_cartItem.getVariantCode());

                    product.setAddedQuantity(ObjectHolder.getCart(requireContext()).getQuantityForCartItem(
                            _cartItem.getProductCode(), _cartItem.getVariantCode()));

                    // Only new lines are inserted; updateItem is tried first and addItemToCart
                    // runs only when no matching line was updated. Existing lines need no insert
                    // because _cartItem is the cart's own object.
                    if (_addToCart) {
                        boolean itemUpdated = ObjectHolder.getCart(requireContext()).updateItem(_cartItem);
                        if (!itemUpdated) {
                            ObjectHolder.getCart(requireContext()).addItemToCart(_cartItem);
                        }

                    }

                    // The partner is saved only in the sales modes; the placeholder clears it.
                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE) ||
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {

                        SpinnerData selectedPartnerObject = (SpinnerData) spn_partner.getSelectedItem();

                        if (_cartItem != null) {
                            if (selectedPartnerObject != null && !ValidationHelper.isNullOrEmpty(selectedPartnerObject.getValue()) && !selectedPartnerObject.getValue().equals("-1")) {
                                _cartItem.setPartnerID(selectedPartnerObject.getValue());
                            } else {
                                _cartItem.setPartnerID(null);
                            }
                        }
                    }


                    if (ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER) &&
                            ObjectHolder.getCart(requireContext()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                        ObjectHolder.getCart(requireContext()).processDeliveryAndPackingCharge();
                    }
                    // The whole cart is recalculated after the line change.
                    Cart cart = ObjectHolder.getCart(requireContext());
                    cart.recalculateCart(requireContext(), null, true);
                    // A non-empty manage-by code marks the product as batch or serial tracked.
                    boolean trackingApplicable = !ValidationHelper.isNullOrEmpty(product.getProductManageByCode());

                    // With the camera open an Update from the button closes this screen and starts
                    // a new billing screen.
                    if (_isCameraOpen) {
                        if (isRootViewClicked) {
                            // close Activity
                            UiHelper.finishActivity(requireActivity());
                            // Open New billing screen
                            UiHelper.startActivityWithFinish(requireActivity(), new Intent(requireContext(), BillingActivity.class));
                        }
                    } else if (!trackingApplicable || _cart.isRequisitionOrderMode() || _cart.isSalesEstimationMode() || !_cart.hitInventory()) {
                        if (isRootViewClicked) {
                            // Rebind Billing grid View
                            EventBus.getDefault().postSticky(
                                    new JBEvent<>("RebindBillingGrid", null));
                            // the billing screen offers the applied item's modifiers
                            EventBus.getDefault().post(new JBEvent<>("onApplyClickFormProductEdit", _cartItem));
                            if (requireContext() instanceof BillingCartDetailActivity) {
                                billingProductEditListener.onApplyClick();
                            } else {
                                if (UiHelper.isOrientationLandscape(requireContext())) {
                                    // Just call back
                                    billingProductEditListener.onApplyClick();
                                    boolean isEditActivity = this.requireContext() instanceof BillingProductEditActivity;
                                } else {
                                    requireActivity().onBackPressed();
                                }
                            }
                        }
                    } else {
                        // In return mode the serial and batch numbers of the returned invoice are
                        // loaded into the line before the batch/serial screen opens.
                        if (ObjectHolder.getCart(requireContext()).isReturnMode()) {
                            _cartItem.setSerialNos(BL_SAL_Management.getReturnBatchSerials(
                                    requireContext(), VU_INV_ProductSerialNo.class, productCode, variantCode,
                                    _cart.getReturnInvoiceNo(), null));
                            _cartItem.setBatchNos(BL_SAL_Management.getReturnBatchSerials(
                                    requireContext(), VU_INV_ProductBatchNo.class, productCode, variantCode,
                                    _cart.getReturnInvoiceNo(), null));
                        }
                        // Tracked products open the stock-in or stock-out screen; onActivityResult
                        // reports the apply when it returns OK.
                        if (isRootViewClicked) {
                            navigateToBatchSerialInOrOutScreen();
                            // Rebind Billing grid View
                            EventBus.getDefault().postSticky(
                                    new JBEvent<>("RebindBillingGrid", null));
                        }
                        // Returns so nothing below runs after handing off to the batch/serial
                        // screen.
                        return;
                    }
                }
            }
        } else {
            // No line was resolved, so only the cart totals are refreshed.
            ObjectHolder.getCart(requireContext()).recalculateCart(requireContext(), null, true);
        }
    }

    /**
     * Returns true, after a warning, when the requested quantity exceeds stock for the chosen bin
     * or the whole product. It applies only to lines that do not allow negative stock, in sales
     * invoices or table-service sales orders, and only the first stock row is used.
     */
    public boolean IsQuantityLimitIncreased() {
        CartItem _dynamicCartItem = _cartItem;
        if (UiHelper.isTablet(requireActivity()) && kOriginalCartItem != null) {
            _dynamicCartItem = kOriginalCartItem;
        }
        // An empty quantity counts as 0.
        double rnQuantity = ValueFormatter.convertToDouble(ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim()) ? "0" : edt_quantity.getText().toString().trim());
        SpinnerData selectedValue = spn_bin_location.getSelectedValue();
        String binLocationId = "-1";
        if (selectedValue != null) {
            binLocationId = selectedValue.getValue();
        }
        ArrayList<VU_INV_ProductStockInHandBinwse> stockInfoList = null;

        if (_dynamicCartItem != null) {
            // No bin or the placeholder queries stock across all the product's bins.
            if (ValidationHelper.isNullOrEmpty(binLocationId) || binLocationId.equals("-1")) {
                stockInfoList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + sqlLiteral(_dynamicCartItem.getProductCode()), null);
            } else {
                stockInfoList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + sqlLiteral(_dynamicCartItem.getProductCode()) + " AND BinLocationID=" + sqlLiteral(binLocationId) + " ", null);
            }

            if (!_dynamicCartItem.isAllowNegativeStock()) {
                if (stockInfoList != null && stockInfoList.size() != 0
                        && (Enumerators.BillingScreenMode.SALESINVOICE.equals(_cart.getBillingScreenMode())
                        || (Enumerators.BillingScreenMode.SALESORDER.equals(_cart.getBillingScreenMode()) && (_cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())))
                )) {
                    // Example: 5 in stock, 0 on saved invoice lines and quantity 6 is blocked;
                    // available stock of exactly 0 blocks every quantity, even 0.
                    double _rnAvailableStock = stockInfoList.get(0).getStockInHand() + getLinesStock(_dynamicCartItem.getProductCode());
                    if (_rnAvailableStock == 0 || rnQuantity > ValueFormatter.convertToDouble(String.valueOf(_rnAvailableStock))) {
                        UiHelper.showSnackBarMessage(btn_update, getString(R.string.txt_pls_add_stock_prod), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the quantity of this product on the saved invoice when the cart was recalled from
     * invoice history and has an invoice number, otherwise 0; the query reads a single
     * SAL_SalesInvoiceLine.
     */
    private double getLinesStock(String prodCode) {
        SAL_SalesInvoiceLine salesInvoiceLine;
        if (_cart.getRecallFrom().getValue().equals(Enumerators.RecallFrom.INVOICEFROMHISTORY.getValue()) && !ValidationHelper.isNullOrEmpty(_cart.getSalesInvoiceNo())) {
            salesInvoiceLine = BL_Common.getData("Select * From SAL_SalesInvoiceLines where SalesInvoiceNo = " + sqlLiteral(_cart.getSalesInvoiceNo()) + " AND ProductCode = " + sqlLiteral(prodCode), SAL_SalesInvoiceLine.class, null);
            if (salesInvoiceLine != null) {
                return salesInvoiceLine.getQuantity();
            }
        }
        return 0.0;
    }

    /**
     * Quotes a value as a SQL string literal, doubling inner quotes, e.g. O'Neil becomes
     * 'O''Neil'; a null value becomes the literal 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Checks price and discounts before saving and shows the first problem found: price above MRP,
     * a rule's fixed amount above price times quantity in any slot, manual rate and amount both
     * set, a rule together with manual values while no promo code is valid, or the value 10021 in
     * one slot together with a rule in another. The value 10021 case always returns false.
     */
    private boolean isValidDiscountAndPrice() {

        SpinnerData selectedValue = (SpinnerData) spn_discount.getSelectedItem();
        SpinnerData selectedValue2 = (SpinnerData) spn_discount2.getSelectedItem();
        SpinnerData selectedValue3 = (SpinnerData) spn_discount3.getSelectedItem();

        BigDecimal rnUnitValue = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToEnglishCurrencyValue(requireContext(), edt_unit_price.getText().toString()));
        boolean isValid = true;
        String disAmt = null;

        //Checking Unit Price is < MRP if MRP is available
        if (_cartItem.getMaxRetailPrice() != null && _cartItem.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0) {
            // Example: MRP 100 and price 105 is rejected, with the formatted MRP inserted into the
            // message in place of @MRP@.
            if (rnUnitValue.compareTo(_cartItem.getMaxRetailPrice()) > 0) {
                String strMsg = getString(R.string.msg_unit_price_more_than_mrp).replace("@MRP@", ValueFormatter.convertToCurrencyString(requireContext(), _cartItem.getMaxRetailPrice()));
                edt_unit_price.setError(strMsg);
                edt_unit_price.requestFocus();
                isValid = false;
            }
        }

        // The first slot's rule is checked only on its fixed amount, e.g. a fixed 50 against price
        // 10 times quantity 3 (30) is rejected.
        if (isValid && selectedValue != null && !selectedValue.getValue().equals("-1")) {
            ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue.getValue()), null);
            if (salesDetails != null && !salesDetails.isEmpty()) {
                if (CustomizationHelper.isNovaStoreBuild()) {
                    disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                } else {
                    disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                }

                if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                        ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                    UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    isValid = false;
                }
            }
        } else if (isValid && selectedValue != null && !selectedValue.getValue().equals("-1") && !selectedValue.getDisplay().equals("Complimentary")) {
            if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                isValid = false;
            }
        } else if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) && !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())
                && !edt_discount_amount.getText().toString().equals("0.00") && !edt_discount_rate.getText().toString().equals("0.00")) {
            // Both manual fields holding values other than empty or 0.00 count as a conflict, e.g.
            // rate 5 with amount 0.00 passes, rate 5 with amount 10 does not.
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
            isValid = false;
        }

        if (isValid) {
            // Second slot: the same fixed amount check as the first.
            if (selectedValue2 != null && !selectedValue2.getValue().equals("-1")) {
                ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue2.getValue()), null);
                if (salesDetails != null && !salesDetails.isEmpty()) {
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                    } else {
                        disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                    }
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                            ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                        UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        isValid = false;
                    }
                }
            }
        }

        if (isValid) {

            // Third slot: the same fixed amount check as the first.
            if (selectedValue3 != null && !selectedValue3.getValue().equals("-1")) {
                ArrayList<VU_SAL_DiscountRule> salesDetails = BL_SAL_Management.getDiscountDetails(requireContext(), "DiscountRuleID=" + sqlLiteral(selectedValue3.getValue()), null);
                if (salesDetails != null && !salesDetails.isEmpty()) {
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        disAmt = ValueFormatter.convertToCurrencywithoutSymbol(requireContext(), salesDetails.get(0).getFixedAmount()).replace("Rp", "");
                    } else {
                        disAmt = String.valueOf(salesDetails.get(0).getFixedAmount());
                    }
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(disAmt) &&
                            ValueFormatter.convertToBigDecimal(disAmt).compareTo(rnUnitValue.multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()))) > 0) {
                        UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.txt_discount_validation_price), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                        isValid = false;
                    }
                }
            }
        }

        if (!isPromoCodeValid) {
            // Without a valid promo code, a selected rule may not be combined with a manual
            // amount, a rate or promo code text.
            if (((selectedValue != null && !selectedValue.getValue().equals("-1")) || (selectedValue2 != null && !selectedValue2.getValue().equals("-1")) || (selectedValue3 != null && !selectedValue3.getValue().equals("-1")))
                    && (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()) || !ValidationHelper.isNullOrEmpty(edt_promo_code.getText().toString()))) {
                UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.msg_pls_sel_either_rate_or_amount), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                isValid = false;
            }
        }

        // A slot holding the value 10021 while another slot has a rule shows the
        // complimentary_selected warning and makes the method return false.
        if (selectedValue != null && selectedValue.getValue().equals("10021") && (selectedValue2 != null && !selectedValue2.getValue().equals("-1") || selectedValue3 != null && !selectedValue3.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else if (selectedValue2 != null && selectedValue2.getValue().equals("10021") && (selectedValue != null && !selectedValue.getValue().equals("-1") || selectedValue3 != null && !selectedValue3.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else if (selectedValue3 != null && selectedValue3.getValue().equals("10021") && (selectedValue2 != null && !selectedValue2.getValue().equals("-1") || selectedValue != null && !selectedValue.getValue().equals("-1"))) {
            UiHelper.showSnackBarMessage(rl_update_product, getString(R.string.complimentary_selected), Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
        } else {
            return isValid;
        }

        return false;
    }

    /**
     * Opens the batch/serial screen for the product and variant, passing the product's manage-by
     * code as Mode; carts that receive stock open the stock-in screen, others the stock-out
     * screen.
     */
    public void navigateToBatchSerialInOrOutScreen() {
        Intent intent = new Intent();
        intent.putExtra("Mode", product.getProductManageByCode());
        intent.putExtra("ProductCode", product.getProductCode());
        intent.putExtra("VariantCode", product.getVariantCode());

        if (_cart.isStockIn()) {
            intent.setComponent(new ComponentName(requireContext(), BatchSerialStockInActivity.class));

        } else {
            intent.setComponent(new ComponentName(requireContext(), BatchSerialStockOutActivity.class));
        }

        // The request code 100 is the one onActivityResult checks.
        startActivityForResult(intent, 100);

        // When hosted in BillingProductEditActivity that activity finishes right after starting
        // the batch/serial screen.
        if (requireActivity() instanceof BillingProductEditActivity) {
            requireActivity().finish();
        }
    }

    /**
     * An OK result for request 100 reports the apply to the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            billingProductEditListener.onApplyClick();
        }
    }

    /**
     * Sums the percentage discounts of the line's three rules whose sales quantity is reached by
     * the line's stored quantity, rounded to 2 decimals. Example: total 200, rule one 10% from 1
     * unit, rule two 5% from 3 units, quantity 2 gives 20.00.
     */
    private BigDecimal isApplyDiscountRule(BigDecimal unitPrice) {
        BigDecimal discount = BigDecimal.ZERO;
        if (_cartItem.getDiscountRuleID() != null) {
            SAL_DiscountRule discountRule = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID(), null);
            if (discountRule.getSalesQuantity() >= 0 || discountRule.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule.getPercentage() / 100)));
                }
            }
        }
        if (_cartItem.getDiscountRuleID2() != null) {
            SAL_DiscountRule discountRule2 = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID2(), null);
            if (discountRule2.getSalesQuantity() >= 0 || discountRule2.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule2.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule2.getPercentage() / 100)));
                }
            }
        }
        if (_cartItem.getDiscountRuleID3() != null) {
            SAL_DiscountRule discountRule3 = BL_SAL_Management.getDiscountRule(getActivity(), _cartItem.getDiscountRuleID3(), null);
            if (discountRule3.getSalesQuantity() >= 0 || discountRule3.getPercentage() > 0) {
                if (_cartItem.getQuantity() >= discountRule3.getSalesQuantity()) {
                    discount = discount.add(unitPrice.multiply(BigDecimal.valueOf(discountRule3.getPercentage() / 100)));
                }
            }
        }
        return ValueFormatter.convertToBigDecimalScale2(discount.toString());
    }

    /**
     * Fails, with a warning, when the line total or the total after discount falls below the
     * minimum selling price times quantity. Example: MSP 45 and quantity 2 give 90; a total of 100
     * less a discount of 15 leaves 85 and fails, a discount of 10 leaves 90 and passes.
     */
    private Boolean validateMsp(BigDecimal cartItemFinalPriceWithQuantity, BigDecimal discountAfterApplyQuantity, String salesqty) {
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal quantity = new BigDecimal(salesqty);
        BigDecimal minimumSellingPrice = product.getMinimumSellingPrice().multiply(quantity);
        // Variant lines use the line's own MSP instead of the product's.
        if (_cartItem.getVariantCode() != null) {
            minimumSellingPrice = _cartItem.getMinimumSellingPrice().multiply(quantity);
        }

        if (minimumSellingPrice == null)
            return false;

        BigDecimal appliedDiscount = discountAfterApplyQuantity;
        // Under the Rules type the discount is recomputed from the rules' percentages instead of
        // the cart's line discount.
        if (spn_discount_type.getSelectedValue().getValue().equals("Rules")) {
            appliedDiscount = isApplyDiscountRule(cartItemFinalPriceWithQuantity);
        }

        // An MSP of 0 or less skips both checks.
        if (minimumSellingPrice != null && minimumSellingPrice.compareTo(BigDecimal.ZERO) > 0) {
            if (cartItemFinalPriceWithQuantity == null || minimumSellingPrice.compareTo(cartItemFinalPriceWithQuantity) > 0) {
                UiHelper.showSnackBarMessage(btn_update, "Unit Price should be greater than or equal to  MSP", Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                return false;

            } else if (discountAfterApplyQuantity != null) {
                BigDecimal unitPriceAfterAppyDiscount = cartItemFinalPriceWithQuantity.subtract(appliedDiscount);
                if (minimumSellingPrice.compareTo(unitPriceAfterAppyDiscount) > 0) {
                    UiHelper.showSnackBarMessage(btn_update, "Unit Price should be  greater than or equal to  MSP", Toast.LENGTH_SHORT, Enumerators.MessageType.Warning);
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * Writes the typed values into the cart's line for this product and variant through
     * calculateItemFinalPrice, runs the MSP check, then sets the line price and extended price
     * from the net amount and the three taxes. Any exception hides the final price label.
     */
    private void calculateItemCart() {
        try {
            String strQuantity = "";
            if (ValidationHelper.isNullOrEmpty(edt_quantity.getText().toString().trim()))
                strQuantity = "0";
            else
                strQuantity = edt_quantity.getText().toString().trim();

            // calculateItemFinalPrice returns the cart's own line, so the prices set below change
            // the live cart line.
            CartItem dummyCartItem = calculateItemFinalPrice();

            // The total uses the price rounded to 2 decimals times the typed quantity.
            BigDecimal cartItemFinalPriceWithQuantity = (ValueFormatter.convertToBigDecimalScale2(edt_unit_price.getText().toString().trim())).multiply(new BigDecimal(strQuantity));
            BigDecimal discountAfterApplyQuantity = Cart.calculateCartItemLineDiscount(dummyCartItem);
            BigDecimal price = cartItemFinalPriceWithQuantity.subtract(discountAfterApplyQuantity);

            // A failed MSP check stops here, before any price is written.
            isMspValid = validateMsp(cartItemFinalPriceWithQuantity, discountAfterApplyQuantity, strQuantity);
            if (!isMspValid) {
                return;
            }

            TaxGroupInfo taxGroupInfo = dummyCartItem.getLineTaxGroupInfo();

            // Concession customers take taxes off the full total; their discount is subtracted
            // further down instead.
            if (_cart.getObjCustomer() != null && _cart.getObjCustomer().isConcessionApplicable()) {
                price = cartItemFinalPriceWithQuantity;
            }

            BigDecimal netAmount = BigDecimal.ZERO;
            // Example: tax-inclusive price 236 with two 9% taxes gives 236 times 100 divided by
            // 118, net 200, each tax 18, line price 200 and extended price 236.
            if (dummyCartItem.isTaxInclusive()) {
                // Calculate net amount from gross price: gross / (1 + total_tax_rate%)
                BigDecimal totalTaxRate = BigDecimal.valueOf(taxGroupInfo.getTax1Rate() + 100
                        + taxGroupInfo.getTax2Rate() + taxGroupInfo.getTax3Rate());
                netAmount = price.multiply(BigDecimal.valueOf(100))
                        .divide(totalTaxRate, 10, RoundingMode.HALF_EVEN);
                netAmount = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), netAmount);
            } else {
                // For non-inclusive tax, use price as net amount
                netAmount = price;
            }

            // Calculate taxes based on net amount
            BigDecimal tax1LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax1Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax1LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax1LineTotal);

            BigDecimal tax2LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax2Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax2LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax2LineTotal);

            BigDecimal tax3LineTotal = netAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax3Rate()))
                    .divide(BigDecimal.valueOf(100));
            tax3LineTotal = ValueFormatter.truncateAmountToCurrencyDecimal(requireContext(), tax3LineTotal);

            BigDecimal extendpriceAfterWithTax;

            // For tax inclusive prices, set line price as net (excluding taxes)
            if (dummyCartItem.isTaxInclusive()) {
                // For tax-inclusive lines the line price is the price minus the three taxes.
                BigDecimal grossPrice = price.subtract(tax1LineTotal.add(tax2LineTotal).add(tax3LineTotal));
                dummyCartItem.setLinePrice(grossPrice);
            } else {
                dummyCartItem.setLinePrice(netAmount);
            }

            // Concession customers get the line discount stored, taxes set to zero and an extended
            // price of line price minus discount, e.g. 100 less 10 gives 90.
            if (_cart.getObjCustomer() != null && _cart.getObjCustomer().isConcessionApplicable()) {
                BigDecimal lineDiscount = Cart.calculateCartItemLineDiscount(dummyCartItem);
                dummyCartItem.setLineDiscount(lineDiscount);

                BigDecimal zeroAmt = BigDecimal.ZERO;
                dummyCartItem.setLineTax1(zeroAmt);
                dummyCartItem.setLineTax2(zeroAmt);
                dummyCartItem.setLineTax3(zeroAmt);

                extendpriceAfterWithTax = dummyCartItem.getLinePrice().subtract(lineDiscount);
            } else {
                extendpriceAfterWithTax = dummyCartItem.getLinePrice().add(tax1LineTotal).add(tax2LineTotal).add(tax3LineTotal);
            }

            // A positive expected extended price on a tax-inclusive line wins: the rounding
            // difference is added to the line price, e.g. expected 236.00 against 235.99 raises
            // the line price by 0.01.
            if (dummyCartItem.getExpectedExtendedPrice() != null && dummyCartItem.getExpectedExtendedPrice().compareTo(BigDecimal.ZERO) > 0 && dummyCartItem.isTaxInclusive()) {
                BigDecimal difference = dummyCartItem.getExpectedExtendedPrice().subtract(extendpriceAfterWithTax);
                dummyCartItem.setLinePrice(dummyCartItem.getLinePrice().add(difference));
                extendpriceAfterWithTax = dummyCartItem.getExpectedExtendedPrice();
            }
            dummyCartItem.setExtendedPrice(extendpriceAfterWithTax);
        } catch (Exception ex) {
            txt_final_price.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the typed values into the cart's own line for this product and variant and returns
     * it. Taxes are always updated; the other fields only when price, discount and quantity pass
     * the same checks as on Update, without showing messages.
     */
    private CartItem calculateItemFinalPrice() {
        // Perform tax calculations

        CartItem item = _cart.getCartItem(productCode, variantCode);

        SpinnerData selTax1, selectedAsBinLocation, selectedTaxGroup;
        selectedAsBinLocation = (SpinnerData) spn_bin_location.getSelectedItem();
        selectedTaxGroup = (SpinnerData) spn_tax_group.getSelectedItem();
        selTax1 = (SpinnerData) spn_tax1.getSelectedItem();
        SpinnerData selTax2 = (SpinnerData) spn_tax2.getSelectedItem();
        SpinnerData selTax3 = (SpinnerData) spn_tax3.getSelectedItem();
        double quantity = ValueFormatter.convertToDouble(edt_quantity.getText().toString());

        String strBinLocationId = null;
        String strTaxGroupId = null;
        String strTaxGroupName = null;
        String strTax1Id = null;
        String strTax2Id = null;
        String strTax3Id = null;

        if (selectedAsBinLocation != null && !selectedAsBinLocation.getValue().equals("-1")) {
            strBinLocationId = selectedAsBinLocation.getValue();
        }

        if (selectedTaxGroup != null && !selectedTaxGroup.getValue().equals("-1")) {

            strTaxGroupId = selectedTaxGroup.getValue();
            strTaxGroupName = selectedTaxGroup.getDisplay();
        }

        if (selTax1 != null && !selTax1.getValue().equals("-1")) {
            strTax1Id = selTax1.getValue();
        }
        if (selTax2 != null && !selTax2.getValue().equals("-1")) {
            strTax2Id = selTax2.getValue();
        }
        if (selTax3 != null && !selTax3.getValue().equals("-1")) {
            strTax3Id = selTax3.getValue();
        }
        String whereClause;
        ArrayList<COM_TaxRateMaster> aryTaxMaster;

        // Unlike onUpdateProduct, an empty tax slot clears that slot's ID, name and rate on the
        // line.
        if (strTax1Id != null) {
            whereClause = "TaxID = '" + strTax1Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax1ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax1Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax1Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax1ID(null);
            item.getLineTaxGroupInfo().setTax1Name(null);
            item.getLineTaxGroupInfo().setTax1Rate(0.0);
        }
        if (strTax2Id != null) {
            whereClause = "TaxID = '" + strTax2Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax2ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax2Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax2Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax2ID(null);
            item.getLineTaxGroupInfo().setTax2Name(null);
            item.getLineTaxGroupInfo().setTax2Rate(0.0);

        }

        if (strTax3Id != null) {
            whereClause = "TaxID = '" + strTax3Id + "'";
            aryTaxMaster = BL_SAL_Management.getTaxDetails(requireContext(), whereClause, null);
            if (aryTaxMaster != null && !aryTaxMaster.isEmpty()) {
                item.getLineTaxGroupInfo().setTax3ID(aryTaxMaster.get(0).getTaxID());
                item.getLineTaxGroupInfo().setTax3Name(aryTaxMaster.get(0).getTaxName());
                item.getLineTaxGroupInfo().setTax3Rate(aryTaxMaster.get(0).getTaxRate());
            }
        } else {
            item.getLineTaxGroupInfo().setTax3ID(null);
            item.getLineTaxGroupInfo().setTax3Name(null);
            item.getLineTaxGroupInfo().setTax3Rate(0.0);
        }

        item.getLineTaxGroupInfo().setTaxGroupID(strTaxGroupId);
        item.getLineTaxGroupInfo().setTaxGroupName(strTaxGroupName);

        // A failed price or discount check returns the line with only its taxes changed.
        if (!isValidDiscountAndPriceValue(item)) {
            return item;
        }

        // When isNovaStoreBuild() is true the amount is parsed, converted from locale digits and
        // parsed again.
        BigDecimal discountAmount = BigDecimal.ZERO;
        if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {
            if (CustomizationHelper.isNovaStoreBuild()) {
                String strDisAmount = ValueFormatter
                        .convertToValueFromCurrencyString(requireContext(),
                                edt_discount_amount.getText().toString())
                        .toString();
                strDisAmount = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), strDisAmount);
                discountAmount = ValueFormatter.convertToBigDecimal(strDisAmount);
            } else {
                discountAmount = ValueFormatter
                        .convertToValueFromCurrencyString(requireContext(),
                                edt_discount_amount.getText().toString());
            }
        }

        boolean isValidQuantity = false;

        // Zero or negative quantity, or more than the returnable quantity in return mode, leaves
        // the line's other fields unchanged.
        if (quantity > 0) {
            isValidQuantity = true;

            if (ObjectHolder.getCart(requireContext()).isReturnMode()) {
                if (quantity > product.getReturnQuantity()) {
                    isValidQuantity = false;
                }
            }
        }


        if (isValidQuantity){
            // A manual discount above price times quantity, or a rate above 100, also leaves them
            // unchanged.
            BigDecimal unitPriceMultiplyQuantity=ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString()).multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
            if (discountAmount.compareTo(unitPriceMultiplyQuantity) > 0) {
                isValidQuantity = false;
            }

        }
        if (isValidQuantity && ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()) > 100) {
            isValidQuantity = false;
        }

        if (isValidQuantity) {
            SpinnerData selDiscount;
            selDiscount = (SpinnerData) spn_discount.getSelectedItem();
            SpinnerData selDiscount2 = (SpinnerData) spn_discount2.getSelectedItem();
            SpinnerData selDiscount3 = (SpinnerData) spn_discount3.getSelectedItem();


            item.setProduct(item.getProduct());
            item.setProductCode(productCode);
            String strUnitPrice = edt_unit_price.getText().toString();
            if (CustomizationHelper.isNovaStoreBuild()) {
                strUnitPrice = ValueFormatter.convertToEnglishCurrencyValue(requireContext(), strUnitPrice);
            }
            BigDecimal unitPrice = ValueFormatter.convertToValueFromCurrencyString(requireContext(), strUnitPrice);
            item.setUnitPrice(unitPrice);
            item.setFixedPrice(item.isFixedPrice());
            item.setBinLocationID(strBinLocationId);
            item.setContraProductCode(item.getContraProductCode());
            item.setApplicableForAllBranch(item.isApplicableForAllBranch());
            item.setSubscriptionQuantity(item.getSubscriptionQuantity());

            // Manual amount and rate are written only when typed; empty fields keep the line's
            // previous values.
            if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())) {
                item.setFixedAmountDiscount(ValueFormatter.convertToValueFromCurrencyString(requireContext(),
                        edt_discount_amount.getText().toString()));
            }

            if (!ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                item.setDiscountRate(ValueFormatter.convertToDouble(edt_discount_rate.getText().toString()));
            }
            item.setTaxInclusive(chk_tax_inclusive.isChecked());

            // The complimentary rule is applied from the loaded rule; any other rule sets its
            // rate, fixed amount and sales quantity from the database.
            if (selDiscount != null && !selDiscount.getValue().equals("-1")) {
                // The complimentary rule is applied directly, without a database lookup
                if (_complimentaryRule != null
                        && selDiscount.getValue()
                        .equalsIgnoreCase(_complimentaryRule.getDiscountRuleID())) {
                    item.setDiscountRate(_complimentaryRule.getPercentage());
                    item.setDiscountRuleID(_complimentaryRule.getDiscountRuleID());
                } else {
                    String discountRuleID = selDiscount.getValue();
                    ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                    if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                        VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                        item.setDiscountRuleID(discountRuleID);
                        item.setDiscountRate(vuDiscountRule.getPercentage());
                        item.setFixedAmountDiscount(vuDiscountRule.getFixedAmount());
                        item.setSalesQuantity(vuDiscountRule.getSalesQuantity());
                    }
                }
            } else {
                // Reached only when the first slot has no selected item; the rate and rule are
                // then copied from the first matching cart line. The placeholder instead clears
                // the rule and, when the rate field is empty, the rate and line discount.
                if(selDiscount == null || !selDiscount.getValue().equals("-1")) {
                ArrayList<CartItem> _CartItems = ObjectHolder.getCart(requireContext()).getAllCartItems();
                for (int i = 0; i < _CartItems.size(); i++) {
                    CartItem cartItem = _CartItems.get(i);
                    if (Cart.isProductCheckValid(cartItem, item.getProductCode(), item.getVariantCode())) {
                        item.setDiscountRate(cartItem.getDiscountRate());
                        item.setDiscountRuleID(cartItem.getDiscountRuleID());
                        break;
                    }
                }
            } else {
                item.setDiscountRuleID(null);
                if (ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                    item.setDiscountRate(0);
                    item.setLineDiscount(BigDecimal.ZERO);
                }
            }}

            // Discount 2
            if (selDiscount2 != null && !selDiscount2.getValue().equals("-1")) {
                // Slots 2 and 3 copy only the rule ID and percentage here, without the fixed
                // amount or quantity check that onUpdateProduct applies.
                String discountRuleID = selDiscount2.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    item.setDiscountRuleID2(discountRuleID);
                    item.setDiscountRate2(vuDiscountRule.getPercentage());
                }
            } else {
                item.setDiscountRuleID2(null);
                item.setDiscountRate2(0.0);
            }

            // Discount 3
            if (selDiscount3 != null && !selDiscount3.getValue().equals("-1")) {
                String discountRuleID = selDiscount3.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    item.setDiscountRuleID3(discountRuleID);
                    item.setDiscountRate3(vuDiscountRule.getPercentage());
                }
            } else {
                item.setDiscountRuleID3(null);
                item.setDiscountRate3(0.0);
            }


            // The quantity here comes from edt_quantity, the copy kept in step with edtQty.
            item.setQuantity(ValueFormatter.convertToDouble(edt_quantity.getText().toString()));

            // Instructions are combined the same way as in onUpdateProduct.
            if (JustBillingApplication.getJbContext().isRetail()) {
                item.setInstruction(!edt_instructions.getText().toString().isEmpty() ? edt_instructions.getText().toString() : "");
            } else {
                item.setInstruction((productInstruction == null ? "" : productInstruction) +
                        (!edt_instructions.getText().toString().isEmpty() ? ((productInstruction != null && !productInstruction.isEmpty()) ? "," : "") + edt_instructions.getText().toString() : ""));

            }

            item.setItemsSerialNos(edt_sl_no.getText().toString());
        }


        return item;
    }

    /**
     * Silent form of the first checks in isValidDiscountAndPrice: price above MRP, the first
     * slot's fixed amount above price times quantity, or manual rate and amount both set to
     * non-zero values, each returning false without a message. The parameter shadows the _cartItem
     * field.
     */
    private boolean isValidDiscountAndPriceValue(CartItem _cartItem) {
        SpinnerData selectedDiscount = (SpinnerData) spn_discount.getSelectedItem();
        //check price should be less the product max Retail price//
        BigDecimal unitPrice = ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString());
        boolean isValidPrice = true;
        if (_cartItem.getMaxRetailPrice() != null && _cartItem.getMaxRetailPrice().compareTo(BigDecimal.ZERO) > 0 &&
                unitPrice.compareTo(_cartItem.getMaxRetailPrice()) > 0) {
            isValidPrice = false;
        }

        if (isValidPrice) {
            //check the rule's fixed discount amount is not more than price multiplied by quantity//
            if (selectedDiscount != null && !selectedDiscount.getValue().equals("-1")) {
                String discountRuleID = selectedDiscount.getValue();
                ArrayList<VU_SAL_DiscountRule> aryVuSalDiscountRule = BL_SAL_Management.getDiscountDetails(this.requireContext(), "DiscountRuleID='" + discountRuleID + "'", null);
                if (aryVuSalDiscountRule != null && !aryVuSalDiscountRule.isEmpty()) {
                    VU_SAL_DiscountRule vuDiscountRule = aryVuSalDiscountRule.get(0);
                    String strFixedAmount;
                    if (CustomizationHelper.isNovaStoreBuild()) {
                        strFixedAmount = ValueFormatter
                                .convertToCurrencywithoutSymbol(requireContext(), vuDiscountRule.getFixedAmount())
                                .replace("Rp", "");

                    } else {
                        strFixedAmount = String.valueOf(vuDiscountRule.getFixedAmount());
                    }
                    if (!ValidationHelper.isNullOrEmpty(edt_unit_price.getText().toString()) && !ValidationHelper.isNullOrEmpty(strFixedAmount)) {
                        BigDecimal dcFixedAmount = ValueFormatter.convertToBigDecimal(strFixedAmount);
                        BigDecimal purchasePrice = ValueFormatter.convertToBigDecimal(edt_unit_price.getText().toString())
                                .multiply(ValueFormatter.convertToBigDecimal(edt_quantity.getText().toString()));
                        if (dcFixedAmount.compareTo(purchasePrice) > 0) {
                            isValidPrice = false;
                        }
                    }
                }
            } else if (selectedDiscount != null && !selectedDiscount.getValue().equals("-1") &&
                    !selectedDiscount.getDisplay().equals("Complimentary")) {
                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString())
                        || !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString())) {
                    isValidPrice = false;
                }
            } else {
                // Discount amount and discount rate may not both be set to non-zero values
                if (!ValidationHelper.isNullOrEmpty(edt_discount_amount.getText().toString()) &&
                        !ValidationHelper.isNullOrEmpty(edt_discount_rate.getText().toString()) &&
                        !edt_discount_amount.getText().toString().equals("0.00")
                        && !edt_discount_rate.getText().toString().equals("0.00")
                ) {
                    isValidPrice = false;
                }

            }

        }

        return isValidPrice;
    }

    /**
     * Replaces the ticked-instruction text that onUpdateProduct and calculateItemFinalPrice put
     * before the free text.
     */
    public void onInstructionViewClick(String _productInstruction) {
        edt_instructions.clearFocus();
        this.productInstruction = _productInstruction;
        Log.d("bindSpinner123", productInstruction + "\n");
    }


    /**
     * Stores the cart that replaceTvUnitPriceOnBackPress registers again on back press.
     */
    public void setCartReplaceBackPress(final Cart cart) {
        _cartReplaceBackPress = cart;
    }


    /**
     * Truncates toward zero through an int, e.g. 12.3456 to 2 places gives 12.34 and -1.239 gives
     * -1.23; values whose scaled size exceeds the int range clamp to Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    static double truncateTo(double unroundedNumber, int decimalPlaces) {
        int truncatedNumberInt = (int) (unroundedNumber * Math.pow(10, decimalPlaces));
        double truncatedNumber = (double) (truncatedNumberInt);
        return truncatedNumber / Math.pow(10, decimalPlaces);
    }

    /**
     * Does nothing when the net receivable view is absent, as in portrait layouts.
     */
    private void setNetReceivable(String strDisplayText) {
        if (txt_net_receivable != null) {
            txt_net_receivable.setText(strDisplayText);
        }
    }

    /**
     * Shows quantity with the line's unit and the line price as unit price times quantity, e.g. 3
     * at 12.50 shows 37.50. A price text that BigDecimal cannot parse, such as one with grouping
     * commas, is logged and the labels keep their previous text.
     */
    public void updatePriceWithQuantity() {
        try {
            double qty = ValueFormatter.convertToDouble(edtQty.getText().toString().trim());
            String text;
            text = UiHelper.convertDoubleToDisplayString(qty, _cartItem.isAllowFractionalQuantity()) + " " + _cartItem.getUnit();
            txt_item_price.setText(text);
            BigDecimal price = new BigDecimal(edt_unit_price.getText().toString().trim()).multiply(BigDecimal.valueOf(qty));
            String currencyText= ValueFormatter.convertToCurrencyString(requireActivity(),price);
            txt_line_price.setText(currencyText);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Totals are shown only in landscape: there each change first runs the stock limit check,
     * which warns and skips the refresh when the quantity exceeds stock, and then the cart's
     * calculation views and net receivable are rebound.
     */
    private void updateTotal() {
        if (UiHelper.isOrientationPortrait(requireContext())) {
            return;
        }
        if (IsQuantityLimitIncreased()) {
            return;
        }
        BL_Common_Management.bindCalculationViews(requireContext(), _cart, txt_net_receivable, null, null);
    }


}
