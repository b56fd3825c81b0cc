/*
 * Shows the cart's line items in a RecyclerView and changes line quantities through increaseCount
 * and decreaseCount. Each row shows the name with its variant, the extended price, and an optional
 * struck-through figure computed by calculateItemPrice, plus the quantity. Tapping a row looks up
 * the product's billing record, stores it in ObjectHolder, and passes an edit Intent to the
 * fragment after a short delay. Quantity changes edit the adapter's own list, write the item back
 * to ObjectHolder's cart, recalculate that cart, then refresh the host screen. The host Activity's
 * class decides the price list, the delay and which views refresh.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CustomerProductDiscount;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class BillingCartListAdapter extends RecyclerView.Adapter<BillingCartListAdapter.CartViewHolder> {


    /**
     * Prefix of the WHERE filter given to getProductsForBilling. The closing quote is appended
     * after the escaped product code.
     */
    private final String nProductCode = "ProductCode='";
    /**
     * Host screen. onBindViewHolder compares its exact class with equals, while the quantity
     * methods use instanceof.
     */
    private final Activity context;
    /**
     * Copy of the cart's item list taken in the constructor. It holds the same CartItem
     * references, so quantity edits on an item are seen by both, but removals here must be
     * mirrored in the cart separately.
     */
    private final ArrayList<CartItem> data;
    /**
     * Receives row transitions, edit Intents and stock lookups, and reports orientation.
     */
    private final BillingProductDetailFragment fragment;
    /**
     * Cart passed in. Mode flags are read from it, while updates and recalculation go through
     * ObjectHolder.getCart(context).
     */
    private final Cart cart;

    public BillingCartListAdapter(Cart cart, Activity context, BillingProductDetailFragment fragment) {

        this.context = context;
        this.cart = cart;
        this.data = new ArrayList<>(cart.getAllCartItems());
        this.fragment = fragment;

    }


    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.billing_cart_list_item_new, parent, false);
        return new CartViewHolder(v);

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull final CartViewHolder holder, int position) {

        CartItem object = data.get(position);

        // Every row gets layout params set here. Only the last row gets 100 px of bottom margin,
        // except when hosted by PaymentActivity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!data.isEmpty() && position == data.size() - 1) {
            if (!context.getClass().equals(PaymentActivity.class)) {
                // setMargins takes raw pixels, so the gap is 100 px at any screen density.
                params.setMargins(0, 0, 0, 100); //substitute parameters for left, top, right, bottom
            }
        }
        // New params are set on every bind so a recycled row that was once last loses its margin.
        holder.itemView.setLayoutParams(params);


        // The variant name is appended only when a variant code exists, e.g. "Tea (Large)".
        if (ValidationHelper.isNullOrEmpty(object.getVariantCode())) {
            holder.txtItemName.setText(String.valueOf(object.getProduct()));
        } else {
            holder.txtItemName.setText(object.getProduct() + " (" + object.getVariant() + ")");
        }

        BigDecimal amountDecimalExtended, amountDecimal = new BigDecimal(0);
        // compareTo != -1 means zero or more, so a null or negative extended price is shown as 0.
        if (object.getExtendedPrice() != null && object.getExtendedPrice().compareTo(new BigDecimal(0)) != -1)
            amountDecimalExtended = object.getExtendedPrice();
        else amountDecimalExtended = new BigDecimal(0);


        String amountStringExtended = ValueFormatter.convertToCurrencyString(context, amountDecimalExtended);


        CharSequence spannableString = ValueFormatter.convertCurrencyFonts(amountStringExtended);
        holder.txtItemPrice.setText(spannableString);


        // Neither price view is reset to visible anywhere in this method. In INVENTORY mode the
        // price stays hidden. The strike flag is cleared so a recycled row does not keep the
        // struck style.
        if (object.getFinalUnitPrice() != null && object.getFinalUnitPrice().compareTo(object.getUnitPrice()) == 0) {
            holder.txtDiscAmount.setVisibility(View.GONE);
            if (ObjectHolder.getCart(context).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY))
                holder.txtItemPrice.setVisibility(View.GONE);
            holder.txtDiscAmount.setPaintFlags(holder.txtItemPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            // When the price differs from the unit price, txtDiscAmount shows a figure built from
            // UnitPrice rather than FinalUnitPrice, drawn struck through next to the extended
            // price.
            holder.txtDiscAmount.setPaintFlags(holder.txtItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Requisition orders and INVENTORY mode hide both price views, so no price shows on
            // the row.
            if (!cart.isRequisitionOrderMode()) {
                if (!ObjectHolder.getCart(context).getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY)) {
                    calculateItemPrice(holder.txtDiscAmount, object);
                    holder.txtDiscAmount.setVisibility(View.VISIBLE);

                } else {
                    holder.txtDiscAmount.setVisibility(View.GONE);
                    holder.txtItemPrice.setVisibility(View.GONE);
                }

            } else {
                holder.txtDiscAmount.setVisibility(View.GONE);
                holder.txtItemPrice.setVisibility(View.GONE);
            }

        }

        // The quantity is formatted according to the fractional flag, then the unit is appended
        // after a space.
        String quantityString = UiHelper.convertDoubleToDisplayString(object.getQuantity(), object.isAllowFractionalQuantity()) + " " + object.getUnit();
        holder.txtItemQuantity.setText(quantityString);

        // One Intent is built per bind and filled on each tap. Extras set on an earlier tap of the
        // same row, such as VariantCode, stay on it.
        Intent i = new Intent(context, BillingProductEditActivity.class);

        // A tap anywhere on the row is forwarded to the inner layout, so both share one handler.
        holder.itemView.setOnClickListener(v -> holder.llCartListItem.performClick());


        holder.llCartListItem.setOnClickListener(v -> {

            // IsPurchase is true if either the purchase-invoice flag or the PURCHASEINVOICE screen
            // mode holds.
            i.putExtra("IsPurchase", cart.isPurchaseInvoiceMode() || cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE));
            i.putExtra("IsRequisition", cart.isRequisitionOrderMode() || cart.isInventoryAdjustmentMode()); //FOR REQUISITION ORDER AND ADJUSTMENT
            i.putExtra("ProductCode", String.valueOf(object.getProductCode()));
            if (!ValidationHelper.isNullOrEmpty(object.getVariantCode())) {
                i.putExtra("VariantCode", object.getVariantCode());
            }

            VU_INV_ProductForBilling selectedProduct = null;
            ArrayList<VU_INV_ProductForBilling> productForBillingArrayList;
            // In sales return, candidates come from the cart's return invoice. That query receives
            // no product code, so the first entry of the invoice's list is the one selected below.
            if (ObjectHolder.getCart(context).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
                String returnInvoiceNo = ObjectHolder.getCart(context).getReturnInvoiceNo();

                productForBillingArrayList = BL_SAL_Management.getReturnInvoiceProducts(context,returnInvoiceNo,  null, null, null, null);
            } else {
                // On BillingActivity and BillingCartDetailActivity the lookup also filters by the
                // host's price list code, and other hosts filter by product code only. Both values
                // go through escapeSql, e.g. ProductCode='A''B' AND PriceListCode='...'.
                if (context.getClass().equals(BillingActivity.class)) {
                    productForBillingArrayList = BL_SAL_Management.getProductsForBilling(
                            context, nProductCode + escapeSql(object.getProductCode()) + "' AND PriceListCode = '" + escapeSql(((BillingActivity) context).getProductPriceListCode()) + "'",
                            null, 96, 0, null);
                } else if (context.getClass().equals(BillingCartDetailActivity.class)) {
                    productForBillingArrayList = BL_SAL_Management.getProductsForBilling(
                            context, nProductCode + escapeSql(object.getProductCode()) + "' AND PriceListCode = '" + escapeSql(((BillingCartDetailActivity) context).getProductPriceListCode()) + "'",
                            null, 96, 0, null);
                } else {
                    productForBillingArrayList = BL_SAL_Management.getProductsForBilling(
                            context, nProductCode + escapeSql(object.getProductCode()) + "'",
                            null, 96, 0, null);
                }
            }
            // The first match becomes ObjectHolder's selected item for the edit screen. With no
            // match the selected item is not touched here.
            if (productForBillingArrayList != null && !productForBillingArrayList.isEmpty()) {
                selectedProduct = productForBillingArrayList.get(0);
                ObjectHolder.setSelectedItem(selectedProduct);

            }
            // PriceListCode is only added for the two known host classes.
            i.putExtra("Quantity", object.getQuantity());
            if (context.getClass().equals(BillingActivity.class)) {
                i.putExtra("PriceListCode", ((BillingActivity) context).getProductPriceListCode());
            } else if (context.getClass().equals(BillingCartDetailActivity.class)) {
                i.putExtra("PriceListCode", ((BillingCartDetailActivity) context).getProductPriceListCode());
            }

            VU_INV_ProductForBilling finalSelectedProduct = selectedProduct;
            // When FCC is configured and the product's web category equals the FCC category ID,
            // the tap does nothing after setting the extras above.
            if (finalSelectedProduct != null && JustBillingApplication.getJbContext().isFCCConfigured() && JustBillingApplication.getJbContext().getFCCCategoryID().equals(finalSelectedProduct.getWebCategoryID())) {
                return;
            }

            // The row transition runs first, then the edit opens after 500 ms on the detail screen
            // or 1000 ms on the billing screen. Any other host, such as PaymentActivity, never
            // opens the edit.
            if (context.getClass().equals(BillingCartDetailActivity.class)) {
                fragment.onClickRecyclerTransition(holder.itemView);
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> fragment.processProductEdit(i), 500);
            } else if (context.getClass().equals(BillingActivity.class)) {
                fragment.onClickRecyclerTransition(holder.itemView);
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> fragment.processProductEdit(i), 1000);
            }

        });

        // The whole file is decoded on each bind. A missing path or file falls back to the default
        // icon, which also replaces a recycled row's old picture.
        if (!ValidationHelper.isNullOrEmpty(object.getPhotoPath())) {
            File imgFile = new File(object.getPhotoPath());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                holder.imgProductImage.setImageBitmap(myBitmap);

            } else {
                holder.imgProductImage.setImageResource(R.drawable.ic_product_default);
            }
        } else {
            holder.imgProductImage.setImageResource(R.drawable.ic_product_default);
        }

    }

    /**
     * Escapes single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(Object value) {
        // String.valueOf turns null into "null". Each quote is doubled, e.g. O'Neil becomes
        // O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Computes the line's gross from UnitPrice × quantity plus up to three taxes, and writes it to
     * textView. Example, not tax inclusive: unit 100, qty 2, tax1 5% → taxable 200, tax1 10, gross
     * 210.
     */
    private void calculateItemPrice(TextView textView, CartItem cartItem) {
        String unitPrice = cartItem.getUnitPrice().toPlainString();
        BigDecimal itemPrice = new BigDecimal(unitPrice);
        // Quantity is a double and is converted with BigDecimal.valueOf. The product is truncated
        // to the currency's decimal places.
        BigDecimal taxableTotalBillPrice = ValueFormatter.truncateAmountToCurrencyDecimal(context, itemPrice.multiply(BigDecimal.valueOf(cartItem.getQuantity())));


        TaxGroupInfo taxGroupInfo = cartItem.getLineTaxGroupInfo();
        BigDecimal taxableInclusiveTaxableAmount = taxableTotalBillPrice;
        if (cartItem.isTaxInclusive()) {
            // For tax-inclusive lines the tax base is the amount with tax backed out: amount × 100
            // / (100 + sum of rates), kept to 5 places HALF_EVEN, then truncated. Example: 236 at
            // 9% + 9% → 236 × 100 / 118 = 200. The taxes below use this base.
            taxableInclusiveTaxableAmount = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableTotalBillPrice.multiply(BigDecimal.valueOf(100))
                    .divide(BigDecimal.valueOf(100 + taxGroupInfo.getTax1Rate() + taxGroupInfo.getTax2Rate() + taxGroupInfo.getTax3Rate()), 5, RoundingMode.HALF_EVEN));
        }

        BigDecimal tax1Amount, tax2Amount, tax3Amount;
        // Taxes are rounded only when IncludeTaxRounding is "Y" and the line is tax inclusive;
        // every other case truncates. divide(100) without a scale cannot throw here, because
        // division by 100 always terminates.
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getIncludeTaxRounding()) && JustBillingApplication.getJbContext().getIncludeTaxRounding().equals("Y") && cartItem.isTaxInclusive()) {
            tax1Amount = ValueFormatter.roundingAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
            tax2Amount = ValueFormatter.roundingAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
            tax3Amount = ValueFormatter.roundingAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
        } else {
            tax1Amount = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
            tax2Amount = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
            tax3Amount = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableInclusiveTaxableAmount.multiply(BigDecimal.valueOf(taxGroupInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
        }


        // Each tax is added onto taxableTotalBillPrice, the undivided amount, not onto the
        // backed-out base.
        BigDecimal grossTotalBillPrice = taxableTotalBillPrice.add(tax1Amount).add(tax2Amount).add(tax3Amount);
        BigDecimal finalTotalBillPrice;
        // For a tax-inclusive line with a positive expected extended price, that amount is shown
        // instead of the computed gross.
        if (cartItem.getExpectedExtendedPrice() != null && cartItem.getExpectedExtendedPrice().compareTo(BigDecimal.ZERO) > 0 && cartItem.isTaxInclusive())
            finalTotalBillPrice = cartItem.getExpectedExtendedPrice(); // The Entered amount should be considered ExpectedGrossTotal.
        else
            finalTotalBillPrice = grossTotalBillPrice;

        String finalTotalBillPriceString = ValueFormatter.convertToCurrencyString(context, finalTotalBillPrice);

        CharSequence finalTotalBillPriceSpannable = ValueFormatter.convertCurrencyFonts(finalTotalBillPriceString);

        textView.setText(finalTotalBillPriceSpannable);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void increaseCount(int position, RecyclerView.ViewHolder viewHolder, BillingCartListAdapter reviewOrderProductListAdapter) {


        CartItem object = data.get(position);

        // The discount rate is reloaded from the customer-product discount before every increment,
        // when a customer and product code exist.
        if(cart.getObjCustomer() !=null  && object.getProductCode() !=null ){

            CustomerProductDiscount discount = BL_SAL_Management.getCustomerProductDiscounts(cart.getObjCustomer().getWebCustomerID(),
                    cart.getObjCustomer().getCustomerID(), object.getProductCode(), null);
            if (discount != null) {
                object.setDiscountRate(discount.getDiscountRulePercentage().doubleValue());
            }
        }

        if (cart.isReturnMode()) {
            CartItem hasItem = cart.getCartItem(data.get(position).getProductCode(), data.get(position).getVariantCode());
            // Returns cap cart quantity + 1 at the return quantity. E.g. return qty 3 and cart qty
            // 3 gives 4 > 3, so a warning shows and nothing changes.
            if (hasItem != null && hasItem.getQuantity() + 1 > data.get(position).getReturnQuantity()) {
                notifyItemChanged(position);
                Activity activity = context;
                EffiaCustomAlertDialog.showCustomPositiveDialog(activity, context.getString(R.string.warning_title),
                        context.getString(R.string.return_qty_greater_than_ordered), 0, activity.getString(R.string.close),
                        (view, dialog) -> {
                            dialog.dismiss();
                        });

                return;
            }

        }

        // && binds tighter than ||, so the stock check runs for any sales invoice, or for a sales
        // order of TABLESERVICE type.
        if (Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode()) ||
                Enumerators.BillingScreenMode.SALESORDER.equals(cart.getBillingScreenMode()) && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {

            ArrayList<VU_INV_ProductStockInHandBinwse> pro = fragment.checkStock(data.get(position).getProductCode(),
                    data.get(position).getVariantCode(), data.get(position).getBinLocationID());


            // Blocks when negative stock is not allowed and the first stock row shows zero, or a
            // quantity already at or above stock. E.g. stock 5, qty 5 → blocked. A null or empty
            // stock result lets the increment through.
            if (!object.isAllowNegativeStock() && pro != null && !pro.isEmpty() && (pro.get(0).getStockInHand() == 0 || object.getQuantity() >= ValueFormatter.convertToDouble(String.valueOf(pro.get(0).getStockInHand())))) {
                reviewOrderProductListAdapter.notifyItemChanged(position);
                UiHelper.showSnackBarMessage(viewHolder.itemView, context.getString(R.string.txt_pls_add_stock),
                        0, Enumerators.MessageType.Warning);
                return;
            }
        }


        // Fractional items step by 0.1, others by 1.
        if (data.get(position) != null && data.get(position).isAllowFractionalQuantity()) {
            object.setQuantity(object.getQuantity() + .1);
        } else {
            object.setQuantity(object.getQuantity() + 1);
        }

        // Puts the same object back at its slot, leaving list order unchanged.
        data.remove(position);
        data.add(position, object);


        ObjectHolder.getCart(context).updateItem(object);

        notifyDataSetChanged();


        // Recalculation runs after updateItem so the summaries refreshed below read the new
        // totals.
        ObjectHolder.getCart(context).recalculateCart(context, null, true);

        // The detail screen is refreshed by calling its onResume directly. The billing screen
        // rebinds its summary and refreshes the grid with a null product code.
        if (context instanceof BillingCartDetailActivity) {

            ((BillingCartDetailActivity) context).onResume();
        } else if (context instanceof BillingActivity) {
            ((BillingActivity) context).frgCartSummary.bindSummary();
            ((BillingActivity) context).frgGridBill.updateSingleItemFromCartSwipe(null);
        }

    }



    /**
     * Decrease item quantity in the cart
     * If quantity is decreased beyond min limit, then cart item will be removed from the cart
     *
     * @param position:  item position
     * @param viewHolder
     */
    @SuppressLint("NotifyDataSetChanged")
    public void decreaseCount(int position, RecyclerView.ViewHolder viewHolder) {
        // Stays null except in the final branch, which passes it to the grid refresh.
        String productCodeToUpdate = null;
        CartItem object = data.get(position);
        // Any positive fractional quantity takes this branch, even one below 0.1.
        if (object.getQuantity() > 0 && data.get(position) != null && data.get(position).isAllowFractionalQuantity()) {
            double qtynew = object.getQuantity() - .1;
            BigDecimal unitPriceAmount = object.getUnitPrice().multiply(BigDecimal.valueOf(qtynew));
            // Refuses a decrease that would leave the line worth less than its fixed discount.
            // E.g. unit 10, new qty 0.4 → 4, and a discount of 5 blocks it.
            if (object.getFixedAmountDiscount().compareTo(unitPriceAmount) > 0) {
                UiHelper.showSnackBarMessage(viewHolder.itemView, context.getString(R.string.txt_discount_validation_price), 0, Enumerators.MessageType.Warning);
                return;
            }
            object.setQuantity(qtynew);

            // Less than one 0.1 step left (with room for rounding error) removes the line.
            if (object.getQuantity() < .099) {

                ObjectHolder.getCart(context).removeItem(object.getProductCode(), object.getVariantCode());
                data.remove(position);
                // When the last cart item goes, the cart is cleared. Otherwise, in landscape, the
                // grid is refreshed through the host cast to BillingActivity.
                if (ObjectHolder.getCart(context).getAllCartItems().isEmpty()) {
                    ObjectHolder.clearCart(context);
                } else {
                    if (fragment.isLandscape()) {
                        ((BillingActivity) context).frgGridBill.updateSingleItemFromCartSwipe(object.getProductCode());
                    }
                }
            } else {
                data.remove(position);
                data.add(position, object);
                ObjectHolder.getCart(context).updateItem(object);
            }

        } else if ((object.getQuantity() > 1 && data.get(position) != null && !data.get(position).isAllowFractionalQuantity())) {
            double qty_new = object.getQuantity() - 1;
            BigDecimal unitPriceAmount = object.getUnitPrice().multiply(BigDecimal.valueOf(qty_new));
            if (object.getFixedAmountDiscount().compareTo(unitPriceAmount) > 0) {
                UiHelper.showSnackBarMessage(viewHolder.itemView, context.getString(R.string.txt_discount_validation_price), 0, Enumerators.MessageType.Warning);
                return;
            }
            object.setQuantity(object.getQuantity() - 1);
            data.remove(position);
            data.add(position, object);
            ObjectHolder.getCart(context).updateItem(object);
        } else {
            // Reached for whole-unit quantities of 1 or less, and for fractional quantities of 0
            // or less. One step is subtracted; the cart line is removed only when the result is
            // exactly 0, but the row always leaves this list.
            productCodeToUpdate = object.getProductCode();
            if (data.get(position) != null && data.get(position).isAllowFractionalQuantity()) {
                object.setQuantity(object.getQuantity() - .1);
            } else object.setQuantity(object.getQuantity() - 1);

            if (object.getQuantity() == 0) {
                ObjectHolder.getCart(context).removeItem(object.getProductCode(), object.getVariantCode());
            }
            // If this was the only row, the cart is cleared, but a table-service order type and
            // its table carry over into the new cart.
            if (data.size() == 1) {

                String soTypeCode = ObjectHolder.getCart(context).getSOTypeCode();
                VU_SR_TableCurrentStatus table = ObjectHolder.getCart(context).getTable();

                ObjectHolder.clearCart(context);
                if (soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                    ObjectHolder.getCart(context).setSOTypeCode(Enumerators.SalesOrderType.TABLESERVICE.toString());
                    ObjectHolder.getCart(context).setTable(table);
                }
            }
            data.remove(position);


        }

        // Runs after every completed decrease. Blocked decreases return before reaching it.
        cart.clearPackingAndDeliveryCharge();

        notifyDataSetChanged();

        // The invoice discount rule is applied again so it reflects the new lines before
        // recalculation.
        if (!ValidationHelper.isNullOrEmpty(cart.getDiscountRuleID()))
            cart.applyInvoiceDiscount(cart.getDiscountRuleID(), true);


        ObjectHolder.getCart(context).recalculateCart(context, null,true);
        if (context instanceof BillingCartDetailActivity) {
            ((BillingCartDetailActivity) context).onResume();
        } else if (context instanceof BillingActivity) {
            ((BillingActivity) context).frgCartSummary.bindSummary();
            ((BillingActivity) context).frgGridBill.updateSingleItemFromCartSwipe(productCodeToUpdate);
        }


    }




    /**
     * Caches the row's views so each bind avoids findViewById.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtItemName;
        private final TextView txtItemPrice;
        private final TextView txtDiscAmount;
        private final TextView txtItemQuantity;

        private final ImageView imgProductImage;
        private final LinearLayout llCartListItem;


        CartViewHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txt_item_name);
            txtItemPrice = itemView.findViewById(R.id.txt_item_price);
            // The struck-through gross is shown in the view with id txt_tax_amount.
            txtDiscAmount = itemView.findViewById(R.id.txt_tax_amount);
            txtItemQuantity = itemView.findViewById(R.id.txt_item_quantity);
            imgProductImage= itemView.findViewById(R.id.img_product);
            llCartListItem =itemView.findViewById(R.id.ll_cart_list_item);




        }
    }
}
