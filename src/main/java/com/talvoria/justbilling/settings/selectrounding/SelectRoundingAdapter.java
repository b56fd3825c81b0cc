/*
 * Fills a list with one row per rounding method, showing its name and place next to a checkbox,
 * and allows at most one checked row. Checked method IDs are kept as strings in selectedValues,
 * which the fragment reads through getRoundingMethods when saving. Until the first checkbox change
 * creates that list, a row is checked by comparing it with the order type's stored rounding method
 * ID. After that, the list alone decides.
 */
package com.talvoria.justbilling.settings.selectrounding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

class SelectRoundingAdapter extends BaseAdapter {
    private final ArrayList<COM_RoundingMethod> roundingMasters;
    private final Context context;
    private final SAL_SalesOrderType orderType;
    /**
     * Null until the first checked-change callback runs; null and empty lead to different checks
     * when a row is bound.
     */
    private List<String> selectedValues;
    private final LayoutInflater inflater;

    SelectRoundingAdapter(ArrayList<COM_RoundingMethod> roundingMaster, SAL_SalesOrderType orderType, Context context) {
        this.roundingMasters = roundingMaster;
        this.context = context;
        this.orderType = orderType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The adapter is created with a null list when there are no rounding methods
        return roundingMasters == null ? 0 : roundingMasters.size();
    }

    @Override
    public Object getItem(int position) {
        return roundingMasters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are only positions, not rounding method IDs.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder kept in its tag instead of looking up its views again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.select_rounding, null);

            viewHolder.roundingMethodName = view.findViewById(R.id.rounding_method_name);
            viewHolder.roundingMethodPlace = view.findViewById(R.id.rounding_method_place);
            viewHolder.selectRounding = view.findViewById(R.id.select_rounding);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is set on every bind, so a recycled checkbox reports changes for its
        // current position and not for the row it showed before.
        viewHolder.selectRounding.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            // Created lazily on the first change, whether that change is a tap or a check made
            // while binding.
            if (selectedValues == null) {
                selectedValues = new ArrayList<>();
            }

            if (isChecked) {
                // Another row is already selected, so this check is reverted. The re-entrant
                // unchecked call removes this row's ID, which was never added, so the list stays
                // unchanged. Re-binding the row that holds the selection is not another row.
                if (!selectedValues.isEmpty() && !selectedValues.contains(String.valueOf(roundingMasters.get(position).getRoundingMethodID()))) {
                    finalViewHolder.selectRounding.setChecked(false);
                    UiHelper.showMessage(context,context.getString(R.string.maximum_no_of_rounding_selection),1);
                } else {
                    // The contains test keeps the list free of duplicates when the selected row is
                    // bound again; for example, with ["2"], checking ID 2 again leaves ["2"].
                    if (!ValidationHelper.isNullOrEmpty(String.valueOf(roundingMasters.get(position).getRoundingMethodID())) &&
                            !selectedValues.contains(String.valueOf(roundingMasters.get(position).getRoundingMethodID()))) {
                        selectedValues.add(String.valueOf(roundingMasters.get(position).getRoundingMethodID()));
                    }
                }
            } else {
                // Removes by value, so unchecking a row drops only that row's ID.
                selectedValues.remove(String.valueOf(roundingMasters.get(position).getRoundingMethodID()));
            }
        });

        // Tapping anywhere on the row toggles the checkbox, which runs the same listener and its
        // single-selection rule.
        view.setOnClickListener(view1 -> finalViewHolder.selectRounding.setChecked(!finalViewHolder.selectRounding.isChecked()));
            COM_RoundingMethod roundingMaster = roundingMasters.get(position);

            viewHolder.roundingMethodName.setText(String.valueOf(roundingMaster.getRoundingMethod()));
            viewHolder.roundingMethodPlace.setText(String.valueOf(roundingMaster.getRoundingPlace()));
            // Runs after the listener is attached, so the stored method's row adds its ID when
            // checked here. Saving without any change then keeps that method. Once the selection
            // list exists, the row reflects the current selection instead.
            viewHolder.selectRounding.setChecked(selectedValues == null
                    ? orderType.getRoundingMethodID() == roundingMaster.getRoundingMethodID()
                    : selectedValues.contains(String.valueOf(roundingMaster.getRoundingMethodID())));

        return view;
    }

    /**
     * Returns the live selection list, or null when no checkbox has changed state yet.
     */
    List<String> getRoundingMethods() {
        return selectedValues;
    }

    /**
     * Holds a row's views so that getView can rebind them without repeated lookups.
     */
    static class ViewHolder {
        TextView roundingMethodName;
        TextView roundingMethodPlace;
        CheckBox selectRounding;
    }
}
