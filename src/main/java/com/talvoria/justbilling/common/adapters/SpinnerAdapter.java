package com.talvoria.justbilling.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;

import java.util.ArrayList;

/**
 * Spinner adapter over SpinnerData rows: each row shows its display text in the spinner_item
 * layout, in the closed spinner and in the drop-down alike. getItem gives the SpinnerData, so the
 * spinner's selected item carries its value and source object.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerData> {

    private final ArrayList<SpinnerData> values;

    /**
     * textViewResourceId is kept for the callers' form; the rows use R.layout.spinner_item.
     */
    public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<SpinnerData> values) {
        super(context, textViewResourceId, values);
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public SpinnerData getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        }
        TextView tvTitle = row.findViewById(R.id.tvTitle);
        tvTitle.setText(values.get(position).getDisplay());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
