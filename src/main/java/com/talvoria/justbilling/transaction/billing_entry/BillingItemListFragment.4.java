package com.talvoria.justbilling.transaction.billing_entry;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.masters.product.ModifierAddOnDialogFragment;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;

public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {

    private BillingActivity retailQSRBillingActivity;

    private ImageView ivListGrid;
    private ImageView imgBarOrVoiceClick;
    private TextView tv_demox;
    public CardView barcode_clicked_layout;
    private TextView scanned_prod_text;
    private TextView last_added_item;
    private TextView last_added_item_qty;
    private ArrayList<VU_INV_ProductForBilling> products;
    private Cart cart;

    public CardView crd_touch_layout;
    public CardView crdTopBar;

    /**
     * Runs only when showModifier is set and the app is in QSR mode. A null product is fetched
     * from VU_INV_ProductDisplay by code. If that also finds nothing, no dialog is shown.
     */
    public void isItemContainsModifiers(String productCode,VU_INV_ProductForBilling productForBilling) {
       if (showModifier) {
           if (JustBillingApplication.getJbContext().isQSR()) {
               if (productForBilling == null) {
                   productForBilling = BL_Common.getData(String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = '%s'", "ProductCode", escapeSqlLiteral(productCode)), VU_INV_ProductForBilling.class, null);
               }

               if (productForBilling != null) {
                   ArrayList<INV_ProductModifiers_Master> modifierList = getModifiersList(productCode);
                   // The modifier dialog is suppressed in purchase invoice, inventory adjustment,
                   // requisition order and allocation modes.
                   if (modifierList != null && !modifierList.isEmpty() && !ObjectHolder.getCart(getContext()).isPurchaseInvoiceMode() && !ObjectHolder.getCart(getContext()).isInventoryAdjustmentMode() && !ObjectHolder.getCart(getContext()).isRequisitionOrderMode() && !ObjectHolder.getCart(getContext()).isAllocationMode()) {
                       showModifiersFrag(modifierList, productForBilling);
                   }
               }
           }
       }
    }

    /**
     * Both arguments are put in the bundle as Serializable. The fragment must be attached, since
     * getActivity() supplies the fragment manager.
     */
    private void showModifiersFrag(ArrayList<INV_ProductModifiers_Master> selectedList, VU_INV_ProductForBilling productForBilling) {
        if (selectedList != null) {
            DialogFragment modifierAddOnDialogFragment = new ModifierAddOnDialogFragment(BillingItemListFragment.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Selected_List", selectedList);
            bundle.putSerializable("productForBilling", productForBilling);
            modifierAddOnDialogFragment.setArguments(bundle);
            modifierAddOnDialogFragment.show((getActivity()).getSupportFragmentManager(), "ModifierAddOnDialogFragment");
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal. For example,
     * Kid's Meal becomes Kid''s Meal. Null stays null, and String.format then writes it as the
     * text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds modifier entries for a product. Each link in INV_ProductModifiers is matched against
     * the modifier items of the current price list (sales items in category MODIFIER). Links with
     * no price-list entry are dropped. A code that appears twice on either side produces duplicate
     * entries. Returns null rather than an empty list.
     */
    private ArrayList<INV_ProductModifiers_Master> getModifiersList(String productCode) {
        ArrayList<INV_ProductModifiers_Master> inv_productModifiers_masterStringArrayList = (ArrayList<INV_ProductModifiers_Master>) BL_Common.getList("select * from VU_INV_ProductPriceListItems where SalesItem ='Y' and CategoryCode='MODIFIER' and PriceListCode = '"+ escapeSqlLiteral(BL_INV_Management.getProductPriceList(null).getPriceListCode())+"'", INV_ProductModifiers_Master.class, null);
        ArrayList<INV_ProductModifiers> inv_productModifiersArrayList = (ArrayList<INV_ProductModifiers>) (BL_Common.getList("select * from INV_ProductModifiers where  ProductCode = '" + escapeSqlLiteral(productCode) + "'", INV_ProductModifiers.class, null));
        ArrayList<INV_ProductModifiers_Master> modifiers_masterArrayList = new ArrayList<>();
        for (INV_ProductModifiers modifiers : inv_productModifiersArrayList) {
            for (INV_ProductModifiers_Master modifierMaster : inv_productModifiers_masterStringArrayList) {
                 if (modifiers.getModifierProductCode().equals(modifierMaster.getProductCode())) {
                    // A new object is built for each match, with selection cleared, so the dialog
                    // starts with nothing ticked.
                    INV_ProductModifiers_Master modifiers_master = new INV_ProductModifiers_Master();
                    modifiers_master.setSelected(false);
                    modifiers_master.setProductCode(modifierMaster.getProductCode());
                    modifiers_master.setUnitPrice(modifierMaster.getUnitPrice());
                    modifiers_master.setPhotoPath(modifierMaster.getPhotoPath());
                    modifiers_master.setProduct(modifierMaster.getProduct());
                    modifiers_master.setOrgID(modifiers.getOrgID());
                    modifiers_masterArrayList.add(modifiers_master);
                }
            }
        }

        if (modifiers_masterArrayList.size() > 0) return modifiers_masterArrayList;
        else  return null;
    }

    private Boolean isModifiersContains(ArrayList<VU_INV_ProductForBilling> productForBillingArrayList, int pos) {
        ArrayList<INV_ProductModifiers_Master> inv_productModifiers_masterStringArrayList = (ArrayList<INV_ProductModifiers_Master>) BL_Common.getList("select * from VU_INV_ProductPriceListItems where SalesItem ='Y' and CategoryCode='MODIFIER' and PriceListCode = '"+ escapeSqlLiteral(BL_INV_Management.getProductPriceList(null).getPriceListCode())+"'", INV_ProductModifiers_Master.class, null);
        ArrayList<INV_ProductModifiers> inv_productModifiersArrayList = (ArrayList<INV_ProductModifiers>) (BL_Common.getList("select * from INV_ProductModifiers where  ProductCode = '" + escapeSqlLiteral(productForBillingArrayList.get(pos).getProductCode()) + "'", INV_ProductModifiers.class, null));
        ArrayList<INV_ProductModifiers_Master> modifiers_masterArrayList = new ArrayList<>();
        for (INV_ProductModifiers modifiers : inv_productModifiersArrayList) {
            for (INV_ProductModifiers_Master modifierMaster : inv_productModifiers_masterStringArrayList) {
                if (modifiers.getModifierProductCode().equals(modifierMaster.getProductCode())) {
                        INV_ProductModifiers_Master modifiers_master = new INV_ProductModifiers_Master();
                        modifiers_master.setSelected(false);
                        // Here the entry takes the parent product's code from the link row, not
                        // the modifier's own code as in getModifiersList.
                        modifiers_master.setProductCode(modifiers.getProductCode());
                        modifiers_master.setUnitPrice(modifierMaster.getUnitPrice());
                        modifiers_master.setPhotoPath(modifierMaster.getPhotoPath());
                        modifiers_master.setProduct(modifierMaster.getProduct());
                        modifiers_master.setOrgID(modifiers.getOrgID());
                        modifiers_masterArrayList.add(modifiers_master);

                }
            }
        }

        if (modifiers_masterArrayList.size()>0) {
            DialogFragment modifierAddOnDialogFragment = new ModifierAddOnDialogFragment(BillingItemListFragment.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Selected_List", modifiers_masterArrayList);
            modifierAddOnDialogFragment.setArguments(bundle);
            modifierAddOnDialogFragment.show((getActivity()).getSupportFragmentManager(), "ModifierAddOnDialogFragment");
        }
        // Always returns false. Its only effect is to open the modifier dialog when matches exist.
        return false;
    }
    private boolean showModifier;

    private void dialogueSelectBinLocation(String productCode, View itemView, String variantCode, CartItem cartItem, boolean isFromCamera) {

        EffiaCustomAlertDialog.showCustomAlertDialog(getContext(), R.layout.set_product_bin_location_for_stock, true, (view, dialog) -> {

            TextView errorTxtView = view.findViewById(R.id.errorTxtView);
            EffiaCustomSpinner spn_binLocation = view.findViewById(R.id.spn_from_bin_location);
            LinearLayout ll_negative = view.findViewById(R.id.ll_negative);
            ll_negative.setVisibility(View.VISIBLE);
            LinearLayout ll_ok = view.findViewById(R.id.ll_ok);
            ll_ok.setVisibility(View.VISIBLE);
            errorTxtView.setVisibility(View.VISIBLE);
            errorTxtView.setText("Stock not available please select a Bin Location.");

            // Lists only the bins that hold this product at the user's branch. The product code is
            // quote-escaped; the branch ID is inserted unescaped.
            spn_binLocation.bindSpinner(requireContext(), spn_binLocation, "VU_INV_ProductBinLocations", "BinLocation", "BinLocationID", "ProductCode='" + escapeSqlLiteral(productCode) + "' AND UserOrgBranchID='" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "'", VU_INV_ProductBinLocation.class, false);
            spn_binLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    SpinnerData selectedBin = spn_binLocation.getSelectedValue();
                    String binLocationStock = BL_INV_Management.getStockInHand(requireContext(), productCode, selectedBin == null ? "" : selectedBin.getValue(), null, null);
                    if (Double.parseDouble(binLocationStock) > 0 && binLocationStock != null)
                        errorTxtView.setText(" ");
                    else {
                        errorTxtView.setText("No stock available!");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    errorTxtView.setText("Please select a Bin Location");

                }
            });

            ll_ok.setOnClickListener(v -> {
                SpinnerData selectedBin = spn_binLocation.getSelectedValue();
                // A spinner value of "-1" counts as no bin chosen. The dialog then stays open and
                // shows the prompt again.
                if (selectedBin.getValue().equals("-1") || selectedBin.getValue() == null) {
                    errorTxtView.setText("Please select a Bin Location");
                } else {
                    // Stock is read again when OK is pressed instead of reusing the result from
                    // the selection listener, so the add is based on the current figure.
                    String binLocStock = BL_INV_Management.getStockInHand(requireContext(), productCode, selectedBin == null ? "" : selectedBin.getValue(), null, null);
                    if (Double.parseDouble(binLocStock) > 0 && binLocStock != null) {
                        // With an existing cart item, only its bin is set before it is re-added
                        // and the add flow continues. Without one, the product is added fresh,
                        // using the bin's stock string and bin ID.
                        if (cartItem != null) {
                            cartItem.setBinLocationID(selectedBin.getValue());
                            ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
                            continueAddindToCart(cartItem, false);

                        } else {
                            addProductToCart(itemView, variantCode, binLocStock, selectedBin.getValue(), productCode);
                        }

                        // Passing null makes isItemContainsModifiers look the product up again by
                        // code before it offers modifiers.
                        isItemContainsModifiers(productCode, null);
                        // The dialog closes only after a successful add. On zero or negative stock
                        // it stays open with a message.
                        dialog.dismiss();
                    } else {
                        errorTxtView.setText("No stock available!");
                    }
                }
            });

            ll_negative.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });
    }

    private Boolean checkForStockInBinLocation(ArrayList<VU_INV_ProductStockInHandBinwse> productTemp, String productCode) {
        String binLocationStock = BL_INV_Management.getBinLocationStock(requireContext(), productCode);
        Boolean isShow = false;
        if (productTemp != null && !productTemp.isEmpty()) {
            // True only when the first row has no stock in hand (zero or below) but bin locations
            // together hold some. Only the first row is examined. A null or empty list gives
            // false.
            if (productTemp.get(0).getStockInHand() <= 0 && binLocationStock != null && (Double.parseDouble(binLocationStock) > 0)) {
                isShow = true;
            }
        }
        return isShow;
    }

    private boolean isNotAllowNegativeStock() {
        ArrayList<VU_INV_ProductStockInHandBinwse> invProductStockInHandBinwses = null;
        ArrayList<CartItem> items = null;
        boolean notEnoughStock = false;
        // Only cloud mode checks stock. Elsewhere this always returns false.
        if (JustBillingApplication.getJbContext().isCloud()) {
            items = cart.getAllCartItems();
            for (CartItem item : items) {
                if (!item.isAllowNegativeStock()) {
                    if (retailQSRBillingActivity != null) {
                        invProductStockInHandBinwses = BL_INV_Management.getProductStockInHandBinwse("ProductCode = '" + escapeSqlLiteral(item.getProductCode()) + "'", null);
                    }
                    // A missing row, zero stock, or a quantity above the first row's stock all
                    // count as not enough. Example: quantity 3 against stock 2 fails. If
                    // retailQSRBillingActivity is null the lookup is skipped, so the previous
                    // item's rows (null for the first item) are checked.
                    if (invProductStockInHandBinwses == null || invProductStockInHandBinwses.isEmpty() || invProductStockInHandBinwses.get(0).getStockInHand() == 0 || item.getQuantity() > ValueFormatter.convertToDouble(String.valueOf(invProductStockInHandBinwses.get(0).getStockInHand()))) {
                        notEnoughStock = true;
                        UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.txt_pls_add_stock), 0, Enumerators.MessageType.Warning);
                        // Stops at the first failing item, so only one snackbar is shown.
                        break;
                    }
                }
            }
        }
        return notEnoughStock;
    }

    public RecyclerView rcvBillingGrid;

    /**
     * Hides the touch, top-bar and barcode panels and switches to entry mode 0. barcodeClick uses
     * mode 1 and voiceModeClick uses mode 2.
     */
    public void viewButtonTouchForLandPage() {

        crd_touch_layout.setVisibility(View.GONE);
        crdTopBar.setVisibility(View.GONE);
        barcode_clicked_layout.setVisibility(View.GONE);
        toggleEntryMode(0);
    }

    /**
     * When isClick is false, the normal display is applied and the icon follows isGrid. When it is
     * true, the reverse display is applied and the icon is left unchanged.
     */
    public void gridToggleClick(boolean isClickFromActivity, boolean isGrid, boolean isClick) {
        if (!isClick) {
            setDisplay();
            if (isGrid) {
                ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_grid_white));
            } else {
                ivListGrid.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icons_list_white));
            }
        } else {
            setReverseDisplay();
        }
        ((BillingActivity) getContext()).onCancelOrEmptyCart(false, false);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_view_toggle), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        if (((BillingActivity) getActivity()).isCategoriesLoaded)
            hideHeader();
        // Calls from the activity end with all three panels hidden, whatever the branches above
        // set.
        if (isClickFromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }


    public void voiceModeClick(boolean fromActivity) {
        // Table service with no table chosen leaves the screen before the mode changes. A waiter
        // who came from the dashboard goes home; everyone else goes to table selection.
        if (ObjectHolder.getCart(getActivity()).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) && ObjectHolder.getCart(getActivity()).getTable() == null) {
            Intent intent = null;
            Enumerators.JBRoles role = (new SecurityContext(getActivity())).getLoggedUserAppRole();
            if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter))
                intent = new Intent(getActivity(), AppHome.class);
            else
                intent = new Intent(getActivity(), TableSelectionActivity.class);
            UiHelper.startActivityWithoutFinish(getActivity(), intent);
            return;
        }

        ((BillingActivity) getActivity()).viewBilling.setVisibility(View.GONE);
        toggleEntryMode(2);
        showVoiceModePopup();
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getContext().getResources().getString(R.string.voice_mode), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        imgBarOrVoiceClick.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_voice_white));
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            hideHeader();
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);
        } else {
            // Before categories load, the touch panel slides out over 500 ms while the barcode
            // panel is shown.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            anim.setDuration(500);
            crd_touch_layout.startAnimation(anim);
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        }
        // Shows the most recently added cart item, meaning the last element of the list, with its
        // quantity formatted according to whether fractions are allowed.
        if (!cart.getAllCartItems().isEmpty()) {
            int lastPos = cart.getAllCartItems().size() - 1;
            last_added_item.setText(R.string.txt_last_item);
            scanned_prod_text.setText(cart.getAllCartItems().get(lastPos).getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(cart.getAllCartItems().get(lastPos).getQuantity(), cart.getAllCartItems().get(lastPos).isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }

        // When called from the activity, the panels shown above are hidden again, so the final
        // state is all hidden.
        if (fromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    public void barcodeClick(boolean fromActivity) {
        ((BillingActivity) getActivity()).viewBilling.setVisibility(View.GONE);
        toggleEntryMode(1);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getContext().getResources().getString(R.string.bar_code_mode), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        imgBarOrVoiceClick.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.barcode));
        if (((BillingActivity) getActivity()).isCategoriesLoaded) {
            hideHeader();
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            anim.setDuration(500);
            crd_touch_layout.startAnimation(anim);
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.VISIBLE);

        }
        // Applied after either branch, so the top bar is hidden and the barcode panel is visible
        // in both cases.
        crdTopBar.setVisibility(View.GONE);
        barcode_clicked_layout.setVisibility(View.VISIBLE);
        if (!cart.getAllCartItems().isEmpty()) {
            int lastPos = cart.getAllCartItems().size() - 1;
            last_added_item.setText(getResources().getString(R.string.last_added_item));
            scanned_prod_text.setText(cart.getAllCartItems().get(lastPos).getProduct());
            last_added_item_qty.setText(UiHelper.convertDoubleToDisplayString(cart.getAllCartItems().get(lastPos).getQuantity(), cart.getAllCartItems().get(lastPos).isAllowFractionalQuantity()));
            tv_demox.setVisibility(View.VISIBLE);
        } else {
            last_added_item.setText("");
            scanned_prod_text.setText("");
            last_added_item_qty.setText("");
            tv_demox.setVisibility(View.GONE);
        }
        // Calls from the activity override the visibility set above and hide all three panels.
        if (fromActivity) {
            crd_touch_layout.setVisibility(View.GONE);
            crdTopBar.setVisibility(View.GONE);
            barcode_clicked_layout.setVisibility(View.GONE);
        }
    }

    public FloatingActionButton btnProceedToCart;

    // x and y are relative to the grid; they are shifted to screen coordinates before the check
    private boolean isPointInsideView(float x, float y, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // getLocationOnScreen fills the array as {x, y}. The array is reused for the grid's
        // position.
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        rcvBillingGrid.getLocationOnScreen(location);
        // Example: with the grid at screen (0, 200), a touch at (50, 30) becomes (50, 230).
        // Fractions are truncated by the int cast.
        int pointX = location[0] + (int) x;
        int pointY = location[1] + (int) y;

        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return (pointX > viewX && pointX < (viewX + view.getWidth()) &&
                pointY > viewY && pointY < (viewY + view.getHeight()));
    }
}
