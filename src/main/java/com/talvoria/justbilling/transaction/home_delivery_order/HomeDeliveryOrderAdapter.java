/*
 * Shows pending home-delivery sales orders as selectable rows and builds a Payment for each order
 * the user selects. A tap on a row that is not selected clears the shared cart, loads that order's
 * details into a new Payment through BL_SAL_Management and records it in selectedPendingOrderMap
 * under the sales order number; a tap on a selected row drops it again. When an order holds batch-
 * or serial-managed products with incomplete data and inventory is hit at invoice, a dialog asks
 * for that data, and Cancel undoes the selection. Taps on any row are debounced by a shared 1500
 * ms window, and callers read the selections through getSelectedPendingdetails.
 */
package com.talvoria.justbilling.transaction.home_delivery_order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeDeliveryOrderAdapter extends RecyclerView.Adapter<HomeDeliveryOrderAdapter.PendingDeliveryOrderViewHolder>{

    private final Context context;
    private final ArrayList<VU_SAL_SalesOrder> data;
    /**
     * Sales order number to the Payment built when that row was selected; membership in this map
     * is the only thing that decides whether a row is drawn as selected.
     */
    final HashMap<String, Payment> selectedPendingOrderMap = new HashMap<>();
    /**
     * Last accepted click time in uptime milliseconds, shared by all rows, so a tap on one row
     * also blocks taps on every other row for the next 1500 ms.
     */
    private long mLastClickTime = 1500;

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller's changes to it
     * show up here after a notify call.
     */
    HomeDeliveryOrderAdapter(Context context, ArrayList<VU_SAL_SalesOrder> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public PendingDeliveryOrderViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int pos) {
        //Inflate the layout, initialize the View Holder
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_home_delivery_order, parent, false);
        return new PendingDeliveryOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final PendingDeliveryOrderViewHolder holder, final int pos) {
        // pos is the position at bind time; the click handler reads getAdapterPosition() instead,
        // because the row may have moved by the time it is tapped.
        VU_SAL_SalesOrder currentBean = data.get(pos);
        holder.txtHeader.setText(currentBean.getSalesOrderNo());
        holder.txtSubHeader.setText(currentBean.getStatus());
        holder.txtItem.setText(currentBean.getCustomerName());

        // Only the standard build touches the domain label, so in other builds its visibility
        // stays as the layout or a recycled row left it.
        if (CustomizationHelper.isJBStandardBuild()) {
            if (currentBean.getOrderSourceCode() != null){
                holder.txtDomainName.setVisibility(View.VISIBLE);
                holder.ll_domian.setVisibility(View.VISIBLE);
                // Codes are matched case-insensitively; any code other than ECOM or MP hides the
                // label and its container, as a null code does.
                if (currentBean.getOrderSourceCode().equalsIgnoreCase("ECOM")){ //ECommerce
                    holder.txtDomainName.setText("ECommerce");
                }else if (currentBean.getOrderSourceCode().equalsIgnoreCase("MP")){ //MarketPlace
                    holder.txtDomainName.setText("Marketplace");
                }else{
                    holder.txtDomainName.setVisibility(View.GONE);
                    holder.ll_domian.setVisibility(View.GONE);
                }
            }else{
                holder.txtDomainName.setVisibility(View.GONE);
                holder.ll_domian.setVisibility(View.GONE);
            }
        }

        // Mobile is preferred; the phone number is shown whenever mobile is null or empty, even if
        // the phone is empty too.
        if (!ValidationHelper.isNullOrEmpty(currentBean.getCustomerMobile())){
            holder.txtSubItem.setText(currentBean.getCustomerMobile());
        }else{
            holder.txtSubItem.setText(currentBean.getCustomerPhone());
        }

        if (ValidationHelper.isNullOrEmpty(currentBean.getCustomerArea())) {
            holder.txtGroupHeader.setVisibility(View.GONE);
            // Text is cleared as well as hidden so a recycled row cannot keep the area of the
            // order it showed before.
            holder.txtGroupHeader.setText("");
        }else{
            holder.txtGroupHeader.setText(currentBean.getCustomerArea());
            holder.txtGroupHeader.setVisibility(View.VISIBLE);
        }

        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, currentBean.getNetReceivable()));
        // Resets selection and background before the map check, because holders are reused for
        // other orders.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        if (selectedPendingOrderMap != null && selectedPendingOrderMap.containsKey(currentBean.getSalesOrderNo())) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
            holder.chkSelOrder.setImageResource(R.drawable.ic_icons_selected_blue);
        } else {
            holder.itemView.setSelected(false);
            holder.chkSelOrder.setImageResource(R.drawable.icons_not_selected_dark);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        }

        // The listener is replaced on every bind, so it always closes over the holder's current
        // data.
        holder.itemView.setOnClickListener(view -> {
            if (isClickAllowed()) {
                final String salesOrderNo = data.get(holder.getAdapterPosition()).getSalesOrderNo();
                if (!selectedPendingOrderMap.containsKey(salesOrderNo)) {
                    // Clears the cart before loading, so the Payment wraps a cart that holds only
                    // this order's items as filled in by getOrderDetails.
                    ObjectHolder.clearCart(context);
                    Payment pymt = BL_SAL_Management.getOrderDetails(context, salesOrderNo, new Payment(ObjectHolder.getCart(context)), null);
                    pymt.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.PENDINGDISPATCHES);
                    // Uses the order's creation date as the payment date rather than the current
                    // date.
                    pymt.setPaymentDate(data.get(holder.getAdapterPosition()).getCreatedDate());
                    // Stored before the batch/serial check so the dialog's Cancel can undo the
                    // selection by removing this key.
                    selectedPendingOrderMap.put(salesOrderNo, pymt);
                    final ArrayList<CartItem> batchSerialCartItems = getBatchSerialProducts(pymt);
                    // Null here means the order has no serial or batch products, so no prompt is
                    // needed.
                    if (batchSerialCartItems != null) {
                        Enumerators.InventoryHit inventoryHit = BL_INV_Management.getInventoryHitFrom(context, null);
                        // The prompt appears only when both hold; if inventory is hit elsewhere,
                        // the order stays selected even with incomplete batch or serial data.
                        if (!isBatchSerialDataValid(batchSerialCartItems) && (Enumerators.InventoryHit.INVOICE.equals(inventoryHit))) {
                            final BatchSerialQuotationViewAdapter adapter = new BatchSerialQuotationViewAdapter(batchSerialCartItems);
                            @SuppressLint("InflateParams") View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_batch_serial_estimation, null);
                            RecyclerView rcv_batch_serial_quotation_view = v.findViewById(R.id.rcv_batch_serial_quotation_view);
                            rcv_batch_serial_quotation_view.setLayoutManager(new LinearLayoutManager(context));
                            rcv_batch_serial_quotation_view.setAdapter(adapter);

                            // Save closes the dialog only once the same item list that the dialog
                            // adapter shows passes validation; otherwise a toast repeats the
                            // message and the dialog stays open.
                            EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(context, null, context.getString(R.string.msg_please_provide_batch_serial_data)
                                    , 0, context.getString(R.string.text_save),
                                    (buttonView, dialog) -> {
                                        if (isBatchSerialDataValid(batchSerialCartItems)) {
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(context, R.string.msg_please_provide_batch_serial_data, Toast.LENGTH_SHORT).show();
                                        }
                                    }, context.getString(R.string.Cancel), (buttonView, dialog) -> {
                                        // Cancel removes the selection and its dispatch entry,
                                        // then redraws the row at the position captured at bind
                                        // time.
                                        selectedPendingOrderMap.remove(salesOrderNo);
                                        ObjectHolder.removeDispatchItem(salesOrderNo);
                                        notifyItemChanged(pos);
                                        dialog.dismiss();
                                    }, 0, 0, v);
                        }
                    }
                } else {
                    // Deselecting removes the dispatch entry for the order as well as its map
                    // entry.
                    if (selectedPendingOrderMap.containsKey(salesOrderNo)) {
                        ObjectHolder.removeDispatchItem(salesOrderNo);
                        selectedPendingOrderMap.remove(salesOrderNo);
                    }
                }
                // Redraws the tapped row at once so the highlight and check icon match the map;
                // while the dialog is open the row already shows as selected.
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live map, so changes made by the caller affect which rows show as selected.
     */
    HashMap<String, Payment> getSelectedPendingdetails() {
        return selectedPendingOrderMap;
    }

    /**
     * Caches row views once per inflated layout so binding does not repeat findViewById.
     */
    static class PendingDeliveryOrderViewHolder extends RecyclerView.ViewHolder{
        final ImageView chkSelOrder;
        final TextView txtHeader;
        final TextView txtSubHeader;
        final TextView txtItem;
        final TextView txtSubItem;
        final TextView txtGroupHeader;
        final TextView txtNetReceivable;
        final TextView txtDomainName;
        final TextView txtstatus;
        final LinearLayout llstatus;
        final LinearLayout ll_domian;

        PendingDeliveryOrderViewHolder(View v){
            super(v);
            chkSelOrder = v.findViewById(R.id.chk_sel_order);
            txtHeader = v.findViewById(R.id.txt_header);
            txtSubHeader = v.findViewById(R.id.txt_sub_header);
            txtItem = v.findViewById(R.id.txt_item);
            txtSubItem = v.findViewById(R.id.txt_sub_item);
            txtGroupHeader = v.findViewById(R.id.txt_group_header);
            txtNetReceivable = v.findViewById(R.id.txt_net_receivable);
            txtDomainName = v.findViewById(R.id.txt_domain_name);

            txtstatus = v.findViewById(R.id.txt_orderType);
            llstatus = v.findViewById(R.id.ll_orderType);
            ll_domian = v.findViewById(R.id.ll_domian);
        }
    }

    /**
     * Collects cart items whose manage-by code is "S" or "B", returning null rather than an empty
     * list when the cart is null, empty or has none; for a cart with codes S, N and B, two items
     * come back.
     */
    private ArrayList<CartItem> getBatchSerialProducts(final Payment payment) {
        if (payment.getCart().getAllCartItems() != null && !payment.getCart().getAllCartItems().isEmpty()) {
            final ArrayList<CartItem> batchSerialCartItems = new ArrayList<>();
            for (final CartItem item : payment.getCart().getAllCartItems()) {
                if ("S".equals(item.getProductManageByCode()) || "B".equals(item.getProductManageByCode())) {
                    batchSerialCartItems.add(item);
                }
            }
            if (!batchSerialCartItems.isEmpty()) {
                return batchSerialCartItems;
            }
        }
        return null;
    }

    /**
     * Serial items need as many selected serial numbers as their quantity; batch items need their
     * selected batch quantities to sum to the item quantity; items with other codes and an empty
     * list pass. Quantity 5 with batches of 2 and 3 passes, 2 and 2 fails.
     */
    private boolean isBatchSerialDataValid(final ArrayList<CartItem> batchSerialCartItems) {
        for (final CartItem cartItem : batchSerialCartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                if (cartItem.getSelectedSerialNos().size() != cartItem.getQuantity()) {
                    return false;
                }
            } else if ("B".equals(cartItem.getProductManageByCode())) {
                final ArrayList<VU_INV_ProductBatchNo> batchNos = cartItem.getSelectedBatchNos();
                BigDecimal qty = BigDecimal.ZERO;
                for (final VU_INV_ProductBatchNo productBatchNo : batchNos) {
                    qty = qty.add(BigDecimal.valueOf(productBatchNo.getSelectedQuantity()));
                }
                // compareTo ignores scale, so a sum of 5.0 matches a quantity of 5, where equals
                // would not.
                if (qty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts a click only when more than 1500 ms have passed since the last accepted one. Last at
     * 10000 and now 11200 gives a gap of 1200, so the click is rejected; now 11600 gives 1600, so
     * it is accepted.
     */
    private boolean isClickAllowed() {
        final long currentClickTime = SystemClock.uptimeMillis();

        if (currentClickTime - mLastClickTime <= 1500) {
            return false;
        }

        // Rejected clicks do not move the timestamp, so repeated fast taps cannot keep extending
        // the block.
        mLastClickTime = currentClickTime;
        return true;
    }
}
