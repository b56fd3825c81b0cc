/*
 * Renders each ListItemData as a row of display text, an optional value and an optional update
 * button. Rows are identified by comparing their display text, ignoring case, with AboutItems
 * values. The installed-version row shows the fixed number 5.3, while the current-version row
 * shows the stored back-office version and, depending on checkBackOfficeVersion, the button. Row
 * taps reach the shared ItemClickListener through AboutViewHolder with the layout position and
 * isClick true; button taps pass position -1 and isClick false.
 */
package com.talvoria.justbilling.support;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ListItemData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;

import java.util.ArrayList;

class AboutRecyclerAdapter extends RecyclerView.Adapter<AboutRecyclerAdapter.AboutViewHolder> {
    private final ArrayList<ListItemData> _data;
    private final Context _context;
    private final AboutRecyclerAdapter.ItemClickListener itemClickListener;

    AboutRecyclerAdapter(ArrayList<ListItemData> data, Context context, AboutRecyclerAdapter.ItemClickListener itemClickListener) {
        _data = data;
        _context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_about, parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutViewHolder holder, int position) {
        ListItemData itemData = _data.get(position);
        holder.txt_display.setText(itemData.getDisplay());

        holder.txt_display.setTag(itemData);
        // The holder is created without a listener, so each bind supplies it before any tap can
        // reach onClick.
        holder.setClickListener(itemClickListener);

        // Both branches are needed because a recycled holder may still carry the underline from an
        // earlier row.
        if (itemData.isUnderlined()) holder.txt_display.setPaintFlags(holder.txt_display.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else holder.txt_display.setPaintFlags(holder.txt_display.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        if (itemData.getDisplay().equalsIgnoreCase(Enumerators.AboutItems.INSTALLED_VERSION.getValue())) {
            holder.btn_update.setVisibility(View.GONE);
            holder.txt_value.setText(String.valueOf(5.3));
        } else if (itemData.getDisplay().equalsIgnoreCase(Enumerators.AboutItems.CURRENT_VERSION.getValue())){
            SecurityContext sc = new SecurityContext(_context);
            // A version of 0.0 or less counts as unknown: the button is hidden and the value text
            // cleared.
            if (sc.getBackOfficeVersion() > 0.0d) {
                holder.txt_value.setVisibility(View.VISIBLE);
                holder.txt_value.setText(String.valueOf(sc.getBackOfficeVersion()));

                // A false result means a standard or store build whose stored version is above
                // 5.3, e.g. 5.4 shows the button while 5.3 hides it.
                if (!checkBackOfficeVersion()) {
                    holder.btn_update.setVisibility(View.VISIBLE);
                    holder.btn_update.setText(_context.getString(R.string.upload));
                    holder.btn_update.setTag(_context.getString(R.string.upload));

                    // Position -1 with isClick false tells AboutFragment's callback that the
                    // button, not the row, was pressed.
                    holder.btn_update.setOnClickListener(view -> itemClickListener.onClick(view,-1,false));
                } else {
                    holder.btn_update.setVisibility(View.GONE);
                }
            } else {
                holder.btn_update.setVisibility(View.GONE);
                holder.txt_value.setText("");
            }
        } else {
            // Every branch sets the button's visibility, so a reused holder never keeps a button
            // shown for a version row.
            holder.btn_update.setVisibility(View.GONE);
            holder.txt_value.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    static class AboutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txt_display;
        private final TextView txt_value;
        private final Button btn_update;
        private AboutRecyclerAdapter.ItemClickListener clickListener;

        AboutViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            btn_update = itemView.findViewById(R.id.btn_clear_log);
            txt_value = itemView.findViewById(R.id.txt_value);
            txt_display = itemView.findViewById(R.id.txt_display);
        }

        void setClickListener(AboutRecyclerAdapter.ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's place in the layout at the moment of the tap.
            clickListener.onClick(view, getLayoutPosition(),true);
        }
    }

    /**
     * Returns true, meaning no update button, for other builds and for an unknown version of 0.0
     * or less; otherwise it is true only while 5.3 is at least the stored version.
     */
    private boolean checkBackOfficeVersion() {
        if(Constants.BuildType == Enumerators.WhiteLabelBuild.JustBillingStandard || CustomizationHelper.isNovaStoreBuild()){
            SecurityContext sc = new SecurityContext(_context);
            if(sc.getBackOfficeVersion() > 0.0d) {
                return 5.3 >= sc.getBackOfficeVersion();
            }else{
                return true;
            }
        } else {
            return true;
        }
    }

    interface ItemClickListener {
        void onClick(View view, int position, boolean isClick);
    }
}
