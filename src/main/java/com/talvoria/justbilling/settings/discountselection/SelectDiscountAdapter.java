/*
 * Backs the discount ListView with one checkbox row per discount rule and keeps the checked rule
 * IDs in selectedValues, capped at three. A checkbox listener adds or removes IDs as the user
 * toggles rows. The ignoreCheckChange flag silences that listener while getView sets a checkbox
 * state from code. Rows start checked when their rule ID matches one of the order type's saved
 * discounts, and the fragment reads the final list through getDiscounts.
 */
package com.talvoria.justbilling.settings.discountselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.List;

class SelectDiscountAdapter extends BaseAdapter {

	/**
	 * While true, the checkbox listener does nothing, so a state set from code does not change
	 * selectedValues.
	 */
	private boolean ignoreCheckChange = false;
	/**
	 * Holds rule IDs as strings, without duplicates. It is created on the first listener call and
	 * stays null until then.
	 */
	private List<String> selectedValues;
	private final ArrayList<VU_SAL_DiscountRule> discountRules;
	private final Context context;
	private final LayoutInflater inflater;
	private final SAL_SalesOrderType salesOrderType;

	SelectDiscountAdapter(ArrayList<VU_SAL_DiscountRule> discountRules, SAL_SalesOrderType salesOrderType, Context context) {
		super();
		this.discountRules = discountRules;
		this.context = context;
		this.salesOrderType = salesOrderType;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return discountRules.size();
	}

	@Override
	public Object getItem(int position) {
		return discountRules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvDiscountName,
				tvDiscountPercentage;
		CheckBox cbSelectDiscount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout parameters of the row layout are
			// not applied.
			convertView = inflater.inflate(R.layout.select_discount, null);

			holder.tvDiscountName = convertView.findViewById(R.id.tv_discount_name);
			holder.tvDiscountPercentage = convertView.findViewById(R.id.tv_discount_percentage);
			holder.cbSelectDiscount = convertView.findViewById(R.id.cb_select_discount);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on each getView, so it captures this call's position and
		// holder, not those of the row the recycled view showed before.
		holder.cbSelectDiscount.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (selectedValues == null) {
				selectedValues = new ArrayList<>();
			}
			if (!ignoreCheckChange) {
				if (isChecked) {
					// Checking a fourth rule is undone. The setChecked(false) call re-enters this
					// listener with isChecked false and removes an ID that is not in the list, so
					// the list keeps its three entries.
					if (selectedValues.size() >= 3) {
						holder.cbSelectDiscount.setChecked(false);
						UiHelper.showMessage(context, context.getString(R.string.maximum_no_of_discount_selection), 100);
					} else if (!ValidationHelper.isNullOrEmpty(String.valueOf(discountRules.get(position).getDiscountRuleID()))
							&& !selectedValues.contains(String.valueOf(discountRules.get(position).getDiscountRuleID()))) {
						selectedValues.add(String.valueOf(discountRules.get(position).getDiscountRuleID()));
					}
				} else {
					selectedValues.remove(String.valueOf(discountRules.get(position).getDiscountRuleID()));
				}
			}
		});

		// A tap anywhere on the row toggles the checkbox and goes through the same listener and
		// limit.
		convertView.setOnClickListener(view -> {
			// Change the checkbox state
			holder.cbSelectDiscount.setChecked(!holder.cbSelectDiscount.isChecked());
		});

		if (discountRules != null && !discountRules.isEmpty()) {
			VU_SAL_DiscountRule discountRule = discountRules.get(position);

			if (discountRule != null && salesOrderType != null) {

				// The raw percentage value gets a percent sign, for example 10 becomes "10%".
				String percentage = discountRule.getPercentage() + "%";

				holder.tvDiscountName.setText(String.valueOf(discountRule.getDiscountName()));
				holder.tvDiscountPercentage.setText(percentage);

				// The setChecked(true) calls run with ignoreCheckChange false. A saved discount shown
				// checked is therefore also added to selectedValues through the listener.
				if (!ValidationHelper.isNullOrEmpty(salesOrderType.getDiscount1()) && salesOrderType.getDiscount1().equals(discountRule.getDiscountRuleID())) {
					holder.cbSelectDiscount.setChecked(true);
				} else if (!ValidationHelper.isNullOrEmpty(salesOrderType.getDiscount2()) && salesOrderType.getDiscount2().equals(discountRule.getDiscountRuleID())) {
					holder.cbSelectDiscount.setChecked(true);
				} else if (!ValidationHelper.isNullOrEmpty(salesOrderType.getDiscount3()) && salesOrderType.getDiscount3().equals(discountRule.getDiscountRuleID())) {
					holder.cbSelectDiscount.setChecked(true);
				} else {
					// With the flag set, unchecking a recycled view does not remove a rule the
					// user selected. The loop below then restores that rule's check.
					ignoreCheckChange = true;
					holder.cbSelectDiscount.setChecked(false);
					ignoreCheckChange = false;
				}

				// Selections made by the user are re-applied when a row is redrawn or recycled.
				// The flag keeps the listener from acting again.
				if (selectedValues != null && !selectedValues.isEmpty()) {
					for (String id : selectedValues) {
						if (id.equals(discountRule.getDiscountRuleID())) {
							ignoreCheckChange = true;
							holder.cbSelectDiscount.setChecked(true);
							ignoreCheckChange = false;

						}
					}
				}

			}

		}

		return convertView;
	}

	/**
	 * Returns the adapter's own list, not a copy, or null if nothing has been toggled.
	 */
	List<String> getDiscounts() {
		return selectedValues;
	}

}
