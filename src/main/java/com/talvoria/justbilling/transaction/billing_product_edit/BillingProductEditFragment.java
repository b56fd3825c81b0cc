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

/**
 * Screen for editing one product line before it is billed. Apply and cancel are reported to the
 * host through OnBillingProductEditListener.
 */
public class BillingProductEditFragment extends Fragment {

    public static final int REQUEST_CODE = 100;
    private SAL_DiscountRule _complimentaryRule;
    private OnBillingProductEditListener billingProductEditListener;
    private EffiaEditText edt_unit_price;
    private EffiaCustomSpinner spn_varient;
    private EditText  edtQty;
    private EffiaEditText edt_instructions;
    private EffiaEditText edt_amt, edt_promo_code, edt_discount_amount, edt_discount_rate;
    private EffiaEditText edt_quantity;
    private EffiaEditText edt_sl_no;
    private FloatingActionButton btn_cancel, btn_update;
    private EffiaCustomSpinner spn_bin_location, spn_tax_group;
    EffiaCustomSpinner spn_tax1, spn_tax2, spn_tax3;
    private TextView txt_select_instruction, txt_bin_location, txt_tax_group, txt_tax1, txt_tax2, txt_tax3, txt_discount_rule, txt_discount_rule2, txt_discount_rule3;
    private TextView txt_stock_in_hand;

    private EffiaCustomSpinner spn_select_instruction;

    EffiaCustomSpinner spn_discount;
    EffiaCustomSpinner spn_discount2;
    EffiaCustomSpinner spn_discount3;
    private EffiaCustomSpinner spn_partner;
    private TextView txt_final_price;

    private Cart _cart = null;
  private boolean _addToCart = false;
  private CartItem _cartItem = null;
  private VU_INV_ProductForBilling product;

    TextView txt_item_name ,txt_maxcount;

    LinearLayout taxGroupWrapper;
    private LinearLayout ll_varient;


    private String variantCode = null;
    private String priceListCode;

    private boolean _isCameraOpen = false;

  private boolean isMspValid = true;
  private LinearLayout ll_complimentary;
  private CheckBox chk_complimentary;
  private String productInstruction;
  private String productCode;
  private Cart _bindCartOld = null ;
  private CartItem _bindCartItemOld = null;
  TextView txt_item_price, txt_line_price;
  private TextView txt_total_tax;
  double maxCount = 0.0;
  ConstraintLayout cvPlsMns;
  private EffiaCustomSpinner spn_discount_type;
    TextView tv_discount_view,tv_taxes_view;
  /**
   * Starts as "Percentage" and is replaced with the value of the item chosen in the discount type
   * spinner.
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

  private boolean isPromoCodeValid;

  boolean clickedUpdateSalesAmt;
  boolean clickedUpdateQty;
  private TextView txt_net_receivable;

  ImageView imgAdvance;
  ImageView img_product;
  public boolean isExpanded;
  LinearLayout ll_rule1;
  LinearLayout ll_rule2;
  LinearLayout ll_rule3;
  private LinearLayout rl_edt_unit_price;
  private RelativeLayout rl_update_product;
  TextView tvAdvOptions;
  View view_discount;
  View view_taxes;
  boolean firstTime = true;
  private final ArrayList<ProductInstructions> instructionsList = new ArrayList<>();
  private String replace_tv_unit_text_onBackPress = "";
  private Cart _cartReplaceBackPress = null;
  CartItem _cartItemReplaceBackPress = null;
  private Cart kOriginalCart = null;
  private CartItem kOriginalCartItem = null;
  public boolean isTapSave = false;

    public interface OnBillingProductEditListener {
        void onApplyClick();
        void onCancelClick();
    }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The host activity must implement OnBillingProductEditListener. Otherwise attaching fails
      // with a ClassCastException.
      billingProductEditListener = (OnBillingProductEditListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped on detach so the fragment keeps no reference to an activity it has left.
    billingProductEditListener = null;
  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_billing_product_edit, container, false);

        /* 1: Activity properties */
        UiHelper.setActivityProperties(requireActivity());		/* 2. Read Intend Data */
        // Runs before initView, which reads product to choose the quantity input type. If product
        // is still null there, whole-number input is used.
        processIntent();

        /* 3. Initialize View */
        initView(v);

        /* 4. Set Controls Visibility Properties */
        setControlVisibility();

        /* 5. Bind Spinner to its adapters */

        bindSpinner();

        /* 6. Bind Data to the View */
        bindData(false , null, null);

        // Event wiring follows bindData, so handlers are attached only after the first values are
        // in place.
        setViewEvents();

        infoClickListeners();

        initializeListeners();

        // In landscape the soft keyboard is kept hidden when the screen opens.
        if (UiHelper.isOrientationLandscape(requireActivity()))
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return v;
    }


  private void initializeListeners() {
    // Shows the percentage input to match discountType's initial value of "Percentage".
    if(firstTime) {
      viewBasedOnDiscountRuleSelection("Percentage");
    }
    spn_discount_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The discount type adapter must hold SpinnerData items, or this cast throws.
        SpinnerData selectedSpinnerData = (SpinnerData) spn_discount_type.getSelectedItem();
        discountType = selectedSpinnerData.getValue();
        viewBasedOnDiscountRuleSelection(discountType);
        // Rebinds using the quantity and unit price as currently typed, so switching the discount
        // type keeps those edits.
        bindData(true, edtQty.getText().toString(), edt_unit_price.getText().toString());

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Clears every discount input and resets all three rule spinners to their first entry, so a
   * value from the previous type never carries over. It then shows only the input for the chosen
   * type, matched case-insensitively. Any unrecognised type shows the three discount rule rows.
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
   * Tapping a field's info icon shows its guidance as the field's error text.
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


    // Quantity input is capped at 9 characters.
    edt_quantity.setMaxLength(9);

    UiHelper.setCurrencyEditTextInputType(requireContext(), edt_unit_price);
    UiHelper.setCurrencyEditTextInputType(requireContext(), edt_discount_amount);

    ViewHelper.setControlMandatoryColor(txt_product_varient);
    ViewHelper.setMandatoryColor(edt_unit_price);
    ViewHelper.setMandatoryColor(edt_unit_price);
    ViewHelper.setMandatoryColor(edt_quantity);
    ViewHelper.setControlMandatoryColor(txt_bin_location);

    // Instructions are limited to the length of the Remarks column of SAL_SalesOrders.
    ViewHelper.setMaxLength(requireContext(), edt_instructions, "SAL_SalesOrders", "Remarks");

    // The tax group picker is hidden and disabled from the start.
    taxGroupWrapper.setVisibility(View.GONE);
    spn_tax_group.setEnabled(false);


    // Fractional quantities allow decimal entry and show the amount field. Otherwise only whole
    // numbers can be typed.
    if (product!=null && product.isAllowFractionalQuantity()) {
      edt_amt.setVisibility(View.VISIBLE);
      edt_quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    } else {
      edt_amt.setVisibility(View.GONE);
      edt_quantity.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    // Bin location starts hidden. isAllowBinlocation decides whether it is shown.
    txt_bin_location.setVisibility(View.GONE);
    spn_bin_location.setVisibility(View.GONE);

    // The free edition offers only the first discount rule, so the second and third spinners and
    // their labels are hidden.
    if(JustBillingApplication.getJbContext().isFree()){
      spn_discount2.setVisibility(View.GONE);
      spn_discount3.setVisibility(View.GONE);
      txt_discount_rule2.setVisibility(View.GONE);
      txt_discount_rule3.setVisibility(View.GONE);
    }

    // txt_net_receivable is looked up only in landscape, so in portrait it stays null and any use
    // of it must allow for that.
    if (UiHelper.isOrientationLandscape(requireContext())) {
      txt_net_receivable = v.findViewById(R.id.txt_net_receivable);

      // The "NetReceivable" argument is optional. Without it the net receivable text is left as
      // the layout sets it.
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
   * Shows and fills the bin location picker for productCode when the organization preference
   * allows it, otherwise hides it.
   */
  private void isAllowBinlocation() {
    SYS_ApplicationPreference binparam = BL_APP_Management.getOrganizationDetails(requireContext(), "AllowBinLocation");
    // Only the exact value "Y" enables bin locations. A missing preference or a null value counts
    // as not allowed.
    boolean isBinAllowed = (binparam != null && binparam.getParameterValue() != null) ? binparam.getParameterValue().equals("Y") : false;
    if (isBinAllowed){

      // In inventory mode the bin location stays hidden even when the preference allows it, but
      // the spinner is still bound and its default is still preselected below.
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

      // Lists bin locations only for this product within the user's current branch.
      spn_bin_location.bindSpinner(requireContext(), spn_bin_location, "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID",
          "ProductCode='"+ escapedProductCode +"' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class, false);

      // `Default` is backquoted because DEFAULT is an SQL keyword. The query already keeps only
      // default rows, yet the loop still checks isDefault() and takes the first match.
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


}
