/*
 * Binds each FuelPumpResponse to a row that shows the pump number, active nozzle, price as
 * currency and a coloured status label. Which row is highlighted is decided by asking the hosting
 * FuelPumpActivity for its selected pump number, so the context passed in must be that activity.
 * The list is kept by reference, so its positions match those the activity uses for taps.
 */
package com.talvoria.justbilling.transaction.fcc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.FCC;
import com.talvoria.justbilling.service_layer.responses.FuelPumpResponse;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FuelPumpAdapter extends RecyclerView.Adapter<FuelPumpAdapter.FuelPumpViewHolder> {

    private final Context context;
    /**
     * The same list instance the activity holds.
     */
    private final ArrayList<FuelPumpResponse> fuelPumps;

    FuelPumpAdapter(Context context, ArrayList<FuelPumpResponse> fuelPumps) {
        this.context = context;
        this.fuelPumps = fuelPumps;
    }

    @Override
    public FuelPumpAdapter.FuelPumpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_fuel_pump, parent, false);
        return new FuelPumpAdapter.FuelPumpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FuelPumpAdapter.FuelPumpViewHolder holder, int position) {
        FuelPumpResponse response = fuelPumps.get(position);

        String pumpNo = response.getPumpNumber();
        // The pump number text is set only when the number is non-empty.
        if (!ValidationHelper.isNullOrEmpty(pumpNo))
            holder.txtPumpNumber.setText(context.getString(R.string.fcc_pump_number, pumpNo));

        holder.txtNozzle.setText(context.getString(R.string.fcc_active_nozzle, response.getActiveNozzle()));
        // The price is wrapped in a BigDecimal for the currency formatter.
        BigDecimal value = new BigDecimal(response.getPrice());
        holder.txtPrice.setText(context.getString(R.string.fcc_price, ValueFormatter.convertToCurrencyString(context, value)));

        FCC.PumpState pumpState = response.getState();
        // These five states get the inactive colour and background, and every other state gets the
        // active ones. In both cases the label shows the state's toString.
        if (FCC.PumpState.OFFLINE.equals(pumpState) || FCC.PumpState.ERROR.equals(pumpState)
                || FCC.PumpState.UNINITIALIZED.equals(pumpState) || FCC.PumpState.SUSPEND_STATUS.equals(pumpState)
                || FCC.PumpState.SUSPEND.equals(pumpState)) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            holder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.status_in_active));
            holder.txtStatus.setText(response.getState().toString());
        } else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorStatusActive));
            holder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.status_active));
            holder.txtStatus.setText(response.getState().toString());
        }

        // This cast requires the context to be a FuelPumpActivity; any other context throws
        // ClassCastException.
        String fuelPumpNo = ((FuelPumpActivity) this.context).getFuelPumpNo();
        // The background is reset to white first because a recycled holder may still carry the
        // highlight from another position.
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
        if (pumpNo != null && pumpNo.equals(fuelPumpNo)) {
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return fuelPumps.size();
    }

    /**
     * Holds the four text views, which are looked up once when each row is inflated.
     */
    static class FuelPumpViewHolder extends RecyclerView.ViewHolder {

        final TextView txtPumpNumber;
        final TextView txtStatus;
        final TextView txtNozzle;
        final TextView txtPrice;

        FuelPumpViewHolder(View view) {

            super(view);
            txtPumpNumber = view.findViewById(R.id.txt_pump_number);
            txtStatus = view.findViewById(R.id.txt_status);
            txtNozzle = view.findViewById(R.id.txt_nozzle_number);
            txtPrice = view.findViewById(R.id.txt_price);
        }
    }

}
