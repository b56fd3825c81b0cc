/*
 * Shows a list of PaymentBrkups as selectable amounts in item_money_breakup rows, with at most one
 * highlighted. Each row parses the item's name as a decimal and formats it without a currency
 * symbol; the holder sets the symbol once when it is created. Binding resets colour and typeface
 * to the plain style, then applies blue bold when the item's selected flag is true. Tapping a row
 * sets selected on that item, clears it on every other item and redraws the whole list, so exactly
 * one item is selected after any tap.
 */
package com.talvoria.justbilling.transaction.payment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentBreakupRecyclerAdapter extends RecyclerView.Adapter<PaymentBreakupRecyclerAdapter.ProductCategoryViewHolder> {
    /**
     * Shared with the caller by reference; the click handler changes the selected flags on these
     * objects directly.
     */
    private final List<PaymentBrkups> data;
    private final Context context;

    PaymentBreakupRecyclerAdapter(Context ctx, ArrayList<PaymentBrkups> brkups) {
        data = brkups;
        context = ctx;

    }

    @NonNull
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_money_breakup, viewGroup, false);
        return new ProductCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCategoryViewHolder holder, int position) {
        final PaymentBrkups brkups = data.get(position);
        // getName must hold a decimal string such as "500" or "12.50"; any other text makes the
        // BigDecimal constructor throw NumberFormatException, and null throws
        // NullPointerException.
        holder.tvName.setText(ValueFormatter.convertToCurrencywithoutSymbol(context, new BigDecimal(brkups.getName())));
        // The plain style is reapplied on every bind because a recycled holder may still carry the
        // bold blue style of a previously selected row.
        holder.tvName.setTextColor(context.getResources().getColor(R.color.dark_70));
        holder.tvName.setTypeface(Typeface.DEFAULT);
        holder.tvCurrencySymbol.setTextColor(context.getResources().getColor(R.color.dark_70));
        holder.tvCurrencySymbol.setTypeface(Typeface.DEFAULT);

        // Boolean.TRUE.equals treats a null flag as not selected.
        if (Boolean.TRUE.equals(brkups.getSelected())) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.blue));
            // Bold is derived from the current typeface, which was just reset to DEFAULT, so the
            // result is always DEFAULT bold.
            holder.tvName.setTypeface(holder.tvName.getTypeface(), Typeface.BOLD);
            holder.tvCurrencySymbol.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvCurrencySymbol.setTypeface(holder.tvCurrencySymbol.getTypeface(), Typeface.BOLD);

        }

        isTablet(context);

        // The position captured here is the one from bind time; because the click calls
        // notifyDataSetChanged, every row is rebound with its current position.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Masks the screen size bits out of screenLayout and returns true only for large or xlarge
     * layouts; small and normal screens give false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout llMoneyBreakup,llPaymentBreakup;
        TextView tvCurrencySymbol;

        /**
         * The currency symbol is set once per holder because it does not vary from item to item.
         */
        ProductCategoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            llMoneyBreakup = itemView.findViewById(R.id.llMoneyBreakup);
            llPaymentBreakup = itemView.findViewById(R.id.llPaymentBreakup);
            tvCurrencySymbol = itemView.findViewById(R.id.tvCurrencySymbol);
            tvCurrencySymbol.setText(ValueFormatter.getCurrencySymbol());
        }
    }
}
