/*
 * Renders ACC_PaymentMode entries as tappable cards for PaymentActivity, in a grid or a list form
 * fixed at construction. Each bind looks up the mode's icon name as a field of R.drawable, shows a
 * display name, and tints the card with one of three accent shades chosen by position. In list
 * form the adapter tracks one selected position and paints it blue; on tablets with the quick
 * payment preference on, it restores the row's usual look after a delay. Taps go to
 * PaymentActivity.processPaymentTypeClick, except grid taps outside purchase invoice mode while
 * the activity is blurred.
 */
package com.talvoria.justbilling.transaction.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

class PaymentModesRecyclerAdapter extends RecyclerView.Adapter<PaymentModesRecyclerAdapter.PaymentModesViewHolder> {

    private ArrayList<ACC_PaymentMode> paymentModeArrayList;
    /**
     * NO_POSITION (-1) means nothing is selected, so no row matches until a list-form tap sets it;
     * grid form never changes this value.
     */
    int selectedPos = RecyclerView.NO_POSITION;
    private PaymentActivity paymentActivity;
    /**
     * Decides both which row layout is inflated and whether selection is tracked.
     */
    private boolean isGrid;

    public PaymentModesRecyclerAdapter(final ArrayList<ACC_PaymentMode> paymentModeArrayList, final PaymentActivity paymentActivity, boolean isGrid) {
        this.paymentModeArrayList = paymentModeArrayList;
        this.paymentActivity = paymentActivity;
        this.isGrid = isGrid;
    }

    @NonNull
    @Override
    public PaymentModesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (isGrid) {
            // In grid form the alternate layout is used only when both the build check and the
            // tablet check hold; otherwise the standard grid layout is used.
            View view = CustomizationHelper.isSathapanaBuild() ? (UiHelper.isTablet(paymentActivity) ? LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_payment_mode_grid_s, viewGroup, false) : LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_payment_mode_grid, viewGroup, false)) : LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_payment_mode_grid, viewGroup, false);
            return new PaymentModesViewHolder(view);
        } else {
            View view = CustomizationHelper.isSathapanaBuild() ? LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_payment_mode_s, viewGroup, false) : LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_payment_mode, viewGroup, false);
            return new PaymentModesViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull PaymentModesViewHolder paymentModesViewHolder, final int position) {

        final ACC_PaymentMode accPaymentMode = paymentModeArrayList.get(position);

        try {
            // Reflection turns the icon name into a drawable id. A null or unknown name throws,
            // and the exception is logged, leaving whatever image the recycled holder showed
            // before.
            int id = R.drawable.class.getField(accPaymentMode.getIconName()).getInt(null);
            paymentModesViewHolder.imageView.setImageResource(id);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        // A null mode name would throw here. The "Advance Received" mode is shown through a string
        // resource instead of its stored text.
        if (accPaymentMode.getPaymentMode().equalsIgnoreCase("Advance Received")) {
            paymentModesViewHolder.tvName.setText(R.string.nav_menu_advance_received);
        } else {
            paymentModesViewHolder.tvName.setText(accPaymentMode.getPaymentMode());
        }

        // The shade cycles every three rows: position 0 gets shade 2, 1 gets shade 1, 2 gets shade
        // 3, and 3 starts again with shade 2.
        int rem = position % 3;

        switch (rem) {
            case 0:
                paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_2));
                break;
            case 2:
                paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_3));
                break;
            case 1:
            default:
                paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_1));
                break;
        }

        if (!isGrid) {
            // Blue replaces the shade just set, and only for the selected row.
            if (selectedPos == position) {
                paymentModesViewHolder.payCardView.setCardBackgroundColor(paymentActivity.getResources().getColor(R.color.blue));
                paymentModesViewHolder.tvName.setTextColor(paymentActivity.getResources().getColor(R.color.white));
                // The QUICK_PAYMENT flag in MySharedPref, false by default, turns on the timed
                // revert below.
                SharedPreferences settings = paymentActivity.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
                boolean isPaymentQuickSelectMode = settings.getBoolean("QUICK_PAYMENT", false);
                if (isPaymentQuickSelectMode) {
                    if (UiHelper.isTablet(paymentActivity)) {
                        // After 2500 ms the selected row gets back its positional shade and dark
                        // text. selectedPos is not reset, so a later rebind paints the row blue
                        // again.
                        new Handler().postDelayed(() -> {
                            // Skips the revert if the holder has been rebound to another position
                            // in the meantime, so that another row's look is not changed.
                            if (paymentModesViewHolder.getAdapterPosition() != position) {
                                return;
                            }
                            paymentModesViewHolder.tvName.setTextColor(paymentActivity.getResources().getColor(R.color.dark));
                            int rem1 = position % 3;

                            switch (rem1) {
                                case 0:
                                    paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_2));
                                    break;
                                case 2:
                                    paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_3));
                                    break;
                                case 1:
                                default:
                                    paymentModesViewHolder.payCardView.setCardBackgroundColor(ContextCompat.getColor(paymentActivity, R.color.accent_shade_1));
                                    break;
                            }
                        }, 2500);
                    }
                }
            } else {
                // Unselected rows get dark text to undo the white left from a previously selected
                // row; in grid form the text colour is never touched.
                paymentModesViewHolder.tvName.setTextColor(paymentActivity.getResources().getColor(R.color.dark));
            }
        }

        paymentModesViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isGrid) {
                    // Taps on purchase invoice carts are always forwarded; in other modes they are
                    // dropped while the activity's isBlurred flag is set.
                    if (Enumerators.BillingScreenMode.PURCHASEINVOICE.equals(((ObjectHolder.getCart(paymentActivity)).getBillingScreenMode())))
                        paymentActivity.processPaymentTypeClick(v, accPaymentMode);
                    else {
                        if (paymentActivity.isBlurred) {
                            // Do Nothing
                        } else
                            paymentActivity.processPaymentTypeClick(v, accPaymentMode);
                    }
                } else {
                    // The selection is stored before notifying, so the rebind paints the new row
                    // blue and returns the old one to its shade before the activity handles the
                    // chosen mode.
                    selectedPos = position;
                    notifyDataSetChanged();
                    paymentActivity.processPaymentTypeClick(v, accPaymentMode);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return paymentModeArrayList.size();
    }

    /**
     * Returns -1 (NO_POSITION) until a list-form tap selects a row.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Caches the icon, name and card views of a row once per inflated view.
     */
    static class PaymentModesViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        private final TextView tvName;
        final CardView payCardView;

        PaymentModesViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imageView = itemView.findViewById(R.id.imgView);
            payCardView = itemView.findViewById(R.id.payCardView);
        }
    }
}
