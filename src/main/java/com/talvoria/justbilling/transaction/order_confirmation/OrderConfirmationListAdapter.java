/*
 * Shows sales orders awaiting confirmation as a list and lets the user pick several of them for
 * confirmation. Each bound row copies fields from its VU_SAL_SalesOrder into the holder's views
 * and colours itself from selectedConfirmationOrderMap, the selection state the rest of the screen
 * reads. Tapping a row asks the hosting OrderConfirmationActivity's master fragment to open that
 * position's details. Tapping the check icon either loads the order's full Payment through
 * BL_SAL_Management and adds it to the map, or drops it again, and then redraws the row. The
 * fragment reads the live map through getSelectedPendingdetails.
 */
package com.talvoria.justbilling.transaction.order_confirmation;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderConfirmationListAdapter extends RecyclerView.Adapter<OrderConfirmationListAdapter.PendingDeliveryOrderViewHolder> {

    /**
     * Selected orders keyed by sales order number, each mapped to the Payment loaded for it. The
     * map is created once per adapter, so replacing the adapter starts an empty selection, and two
     * rows with the same order number share one entry.
     */
    final HashMap<String, Payment> selectedConfirmationOrderMap = new HashMap<>();
    private final ArrayList<VU_SAL_SalesOrder> data;
    private final Context context;
    /**
     * Uptime in ms of the last accepted check-icon tap. Because it starts at 1500, isClickAllowed
     * refuses every tap until SystemClock.uptimeMillis() passes 3000.
     */
    private long mLastClickTime = 1500;

    OrderConfirmationListAdapter(Context context, ArrayList<VU_SAL_SalesOrder> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public PendingDeliveryOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_home_delivery_order, parent, false);
        return new PendingDeliveryOrderViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final PendingDeliveryOrderViewHolder holder, final int pos) {

        VU_SAL_SalesOrder orderList = data.get(pos);

        holder.txtHeader.setText(orderList.getSalesOrderNo());
        holder.txtSubHeader.setText(orderList.getStatus());
        holder.txtItem.setText(orderList.getCustomerName());
        // The source badge shows only for the ECOM or MP codes, which are compared trimmed and
        // case-insensitively; any other code, or null, hides the whole badge layout.
        if (orderList.getOrderSourceCode() != null) {
            holder.llstatus.setVisibility(View.VISIBLE);
            if (orderList.getOrderSourceCode().trim().equalsIgnoreCase("ECOM")) {
                holder.txtstatus.setText("ECommerce");
                holder.txtstatus.setVisibility(View.VISIBLE);
            } else if (orderList.getOrderSourceCode().trim().equalsIgnoreCase("MP")) {
                holder.txtstatus.setText("Marketplace");
                holder.txtstatus.setVisibility(View.VISIBLE);
            } else {
                holder.llstatus.setVisibility(View.GONE);
            }

        } else {
            holder.llstatus.setVisibility(View.GONE);
        }
        // The type label appears only for e-commerce orders, and getIsPickup picks the suffix: "N"
        // gives Home Delivery and "Y" gives Pickup. Any other pickup value, another type code or a
        // null code hides both the label and its layout.
        if (orderList.getSOTypeCode() != null) {
            holder.txtDomainName.setVisibility(View.VISIBLE);
            holder.ll_domian.setVisibility(View.VISIBLE);
            if (orderList.getSOTypeCode().equals(Enumerators.SalesOrderType.ECOMMERCE.getValue())
                    && "N".equals(orderList.getIsPickup())) {
                holder.txtDomainName.setText(orderList.getSalesOrderType() + "(Home Delivery)");
                Log.e("ECOMMERCEHome", orderList.getSalesOrderType());
            } else if (orderList.getSOTypeCode().equals(Enumerators.SalesOrderType.ECOMMERCE.getValue())
                    && "Y".equals(orderList.getIsPickup())) {
                holder.txtDomainName.setText(orderList.getSalesOrderType() + "(Pickup)");
                Log.e("ECOMMERCEPickup", orderList.getSalesOrderType());
            } else {
                holder.txtDomainName.setVisibility(View.GONE);
                holder.ll_domian.setVisibility(View.GONE);
            }
        } else {
            holder.txtDomainName.setVisibility(View.GONE);
            holder.ll_domian.setVisibility(View.GONE);
        }


        // The mobile number is preferred; when it is null or empty the phone number is shown
        // instead, even if that is empty as well.
        if (!ValidationHelper.isNullOrEmpty(orderList.getCustomerMobile())) {
            holder.txtSubItem.setText(orderList.getCustomerMobile());
        } else {
            holder.txtSubItem.setText(orderList.getCustomerPhone());
        }

        // When the area is null or empty, the row is hidden and its text cleared, so nothing from
        // an earlier bind stays in the view.
        if (ValidationHelper.isNullOrEmpty(orderList.getCustomerArea())) {
            holder.txtGroupHeader.setVisibility(View.GONE);
            holder.txtGroupHeader.setText("");
        } else {
            holder.txtGroupHeader.setText(orderList.getCustomerArea());
            holder.txtGroupHeader.setVisibility(View.VISIBLE);
        }


        holder.txtNetReceivable.setText(ValueFormatter.convertToCurrencyString(context, orderList.getNetReceivable()));

        // The row is first reset to unselected, and the block below then applies the state held in
        // the map, so a rebind after a toggle shows the current selection.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);


        if (selectedConfirmationOrderMap != null && selectedConfirmationOrderMap.containsKey(orderList.getSalesOrderNo())) {

            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
            holder.chkSelOrder.setImageResource(R.drawable.ic_icons_selected_blue);

        } else {

            holder.itemView.setSelected(false);
            holder.chkSelOrder.setImageResource(R.drawable.icons_not_selected_dark);
            holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        }

        // pos is the position captured at this bind, and the master fragment resolves it against
        // whichever list it last bound. The cast requires the adapter's context to be an
        // OrderConfirmationActivity.
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((OrderConfirmationActivity) context).frgOrderMaster.viewDetailsPage(pos);
            }
        });

        holder.chkSelOrder.setOnClickListener(view -> {

            // Taps within 1500 ms of the last accepted one are ignored, so a quick double tap
            // cannot add an order and then remove it again.
            if (isClickAllowed()) {

                // The order is looked up by the holder's current adapter position rather than by
                // the pos captured at bind time.
                String orderNumber = data.get(holder.getAdapterPosition()).getSalesOrderNo();
                if (!selectedConfirmationOrderMap.containsKey(orderNumber)) {

                     // The shared cart from ObjectHolder is cleared first, and the Payment is then
                     // built around that same cart, so each selection starts from an empty cart.
                     ObjectHolder.clearCart(context);

                    //set order detail to payment object
                    Payment selPayment = BL_SAL_Management.getOrderDetails(context,
                            orderNumber,
                            new Payment(ObjectHolder.getCart(context)), null);

                    // Marks the cart as a pending-dispatch billing cart and dates the payment with
                    // the order's creation date before the payment is stored under the order
                    // number.
                    selPayment.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.PENDINGDISPATCHES);
                    selPayment.setPaymentDate(data.get(holder.getAdapterPosition()).getCreatedDate());

                    selectedConfirmationOrderMap.put(orderNumber, selPayment);

                } else if (selectedConfirmationOrderMap.containsKey(orderNumber)) {
                    // Deselecting removes the order's dispatch item from ObjectHolder as well as
                    // its entry in the map.
                    ObjectHolder.removeDispatchItem(orderNumber);
                    selectedConfirmationOrderMap.remove(orderNumber);
                }
                // Redraws the row so that its icon and background follow the updated map.
                notifyItemChanged(pos);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Returns the live map rather than a copy, so the caller sees the current selection and any
     * change it makes reaches this adapter.
     */
    HashMap<String, Payment> getSelectedPendingdetails() {
        return selectedConfirmationOrderMap;
    }


    /**
     * Collects the cart items whose manage-by code is "S" (serial) or "B" (batch). It returns null
     * both when the cart has no items and when no item matches, and never returns an empty list.
     */
    private ArrayList<CartItem> getBatchSerialProducts(Payment selPaymentObj) {

        if (selPaymentObj.getCart().getAllCartItems() == null ||
                selPaymentObj.getCart().getAllCartItems().isEmpty()) return null;

        ArrayList<CartItem> productWithBatchSerialNos = new ArrayList<>();
        for (CartItem cartItem : selPaymentObj.getCart().getAllCartItems()) {
            if ("S".equals(cartItem.getProductManageByCode()) ||
                    "B".equals(cartItem.getProductManageByCode())) {
                productWithBatchSerialNos.add(cartItem);
            }
        }

        if (!productWithBatchSerialNos.isEmpty())
            return productWithBatchSerialNos;
        else
            return null;
    }

    /**
     * Returns true when each serial item has exactly as many selected serial numbers as its
     * quantity, and the selected batch quantities of each batch item add up to its quantity. For
     * example, quantity 5 passes with batches of 2 and 3 but fails with 2 and 2. Items with other
     * codes are not checked, and an empty list passes.
     */
    private boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {

        for (CartItem cartItem : batchSerialCartItems) {

            if ("S".equals(cartItem.getProductManageByCode())) {
                if (cartItem.getSelectedSerialNos().size() != cartItem.getQuantity())
                    return false;

            } else if ("B".equals(cartItem.getProductManageByCode())) {

                ArrayList<VU_INV_ProductBatchNo> selectedBatchNos = cartItem.getSelectedBatchNos();

                double totalSelectedBatchQty = 0;
                for (VU_INV_ProductBatchNo productBatch : selectedBatchNos) {
                    totalSelectedBatchQty = totalSelectedBatchQty + productBatch.getSelectedQuantity();
                }

                // This is an exact double comparison, so fractional batch quantities must add up
                // to exactly the item quantity.
                if (totalSelectedBatchQty != cartItem.getQuantity())
                    return false;
            }

        }
        return true;
    }

    /**
     * Accepts a tap only when more than 1500 ms of uptime have passed since the last accepted tap.
     * A refused tap does not move the timestamp, so fast repeated taps do not extend the wait. For
     * example, after a tap accepted at 10000, a tap at 11200 is refused and one at 11501 is
     * accepted.
     */
    private boolean isClickAllowed() {

        boolean canClick = true;
        long currentTimeInMillis = SystemClock.uptimeMillis();
        long elapsedTimeInMillis = currentTimeInMillis - mLastClickTime;
        if (elapsedTimeInMillis <= 1500) {
            canClick = false;
        } else
            mLastClickTime = currentTimeInMillis;

        return canClick;
    }


    /**
     * Looks up each row view in pending_home_delivery_order once, so binding only has to set
     * values.
     */
    @SuppressWarnings("unused")
    static class PendingDeliveryOrderViewHolder extends RecyclerView.ViewHolder {
        final ImageView chkSelOrder;
        final TextView txtHeader, txtSubHeader, txtItem, txtSubItem, txtGroupHeader, txtNetReceivable, txtstatus, txtDomainName;
        final LinearLayout llstatus, ll_domian;


        PendingDeliveryOrderViewHolder(View itemView) {
            super(itemView);
            chkSelOrder = (ImageView) itemView.findViewById(R.id.chk_sel_order);
            txtHeader = (TextView) itemView.findViewById(R.id.txt_header);
            txtSubHeader = (TextView) itemView.findViewById(R.id.txt_sub_header);
            txtItem = (TextView) itemView.findViewById(R.id.txt_item);
            txtSubItem = (TextView) itemView.findViewById(R.id.txt_sub_item);
            txtGroupHeader = (TextView) itemView.findViewById(R.id.txt_group_header);
            txtNetReceivable = (TextView) itemView.findViewById(R.id.txt_net_receivable);
            txtstatus = (TextView) itemView.findViewById(R.id.txt_orderType);
            llstatus = (LinearLayout) itemView.findViewById(R.id.ll_orderType);
            ll_domian = (LinearLayout) itemView.findViewById(R.id.ll_domian);
            txtDomainName = (TextView) itemView.findViewById(R.id.txt_domain_name);
        }


    }

}
