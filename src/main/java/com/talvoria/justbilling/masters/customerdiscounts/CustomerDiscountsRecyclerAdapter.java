/*
 * Binds each customer discount to the shared item_master_list row. The discount rule name goes in
 * the header, the scheme rule in the sub header and the product in the item line, and the
 * customer-name slot is always hidden. Names are looked up through the business-logic classes
 * every time a row is bound. The row whose index equals discountId, which the fragment sets, gets
 * the selected colour.
 */
package com.talvoria.justbilling.masters.customerdiscounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class CustomerDiscountsRecyclerAdapter extends RecyclerView.Adapter<CustomerDiscountsRecyclerAdapter.CustomerDiscountsViewHolder> {

	/**
	 * Held by reference, so positions here match the fragment's list.
	 */
	private final ArrayList<SAL_CustomerDiscounts> customerDiscountsArrayList;
	private final Context context;
	/**
	 * Holds a row index, not a record ID. It defaults to 0, so a new adapter highlights the first
	 * row.
	 */
	private int discountId;

	CustomerDiscountsRecyclerAdapter(String customerName, ArrayList<SAL_CustomerDiscounts> customerDiscountsArrayList, Context context) {
		this.customerDiscountsArrayList = customerDiscountsArrayList;
		this.context = context;
	}

	@NonNull
	@Override
	public CustomerDiscountsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_list, parent, false);
		return new CustomerDiscountsViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull CustomerDiscountsViewHolder customerDiscountsViewHolder, int position) {
		SAL_CustomerDiscounts customerDiscounts = customerDiscountsArrayList.get(position);
		customerDiscountsViewHolder.tvCustomerName.setVisibility(View.GONE);
		// The product line and the discount name both depend on DiscountRuleID being present; the
		// product line also needs a product code.
		if (!ValidationHelper.isNullOrEmpty(customerDiscounts.getDiscountRuleID())
				&& !ValidationHelper.isNullOrEmpty(customerDiscounts.getProductCode())) {
			// The product name is read from the "Product" cell of the row whose ProductCode
			// matches.
			String productName = BL_INV_Management.getProductCellValue("Product", "ProductCode", customerDiscounts.getProductCode(), null);
			customerDiscountsViewHolder.tvProdcutName.setText( "Product : "+ productName);
			customerDiscountsViewHolder.tvProdcutName.setVisibility(View.VISIBLE);
		} else {
			customerDiscountsViewHolder.tvProdcutName.setVisibility(View.GONE);
		}

		if (!ValidationHelper.isNullOrEmpty(customerDiscounts.getDiscountRuleID())) {
			// The rule is looked up by ID on every bind, and its name is shown as the header.
			customerDiscountsViewHolder.tvDiscountName.setText(BL_SAL_Management.getDiscountRule(context, customerDiscounts.getDiscountRuleID(), null).getDiscountName());
			customerDiscountsViewHolder.tvDiscountName.setVisibility(View.VISIBLE);
		} else {
			customerDiscountsViewHolder.tvDiscountName.setVisibility(View.GONE);
		}

		// The entry form stores "-1" when no scheme rule is picked; it names no stored rule.
		SAL_DiscountRule schemeRule = BL_SAL_Management.getDiscountRule(context, customerDiscounts.getSchemeDiscountRuleID(), null);
		// A scheme ID that finds no rule, such as "-1", hides this line.
		if (schemeRule != null) {
			customerDiscountsViewHolder.tvSchemaDiscount.setText("Scheme : " + schemeRule.getDiscountName());
			customerDiscountsViewHolder.tvSchemaDiscount.setVisibility(View.VISIBLE);
		} else {
			customerDiscountsViewHolder.tvSchemaDiscount.setVisibility(View.GONE);
		}


		// check for which item is selected or focused
		if (discountId == position) {
			customerDiscountsViewHolder.itemView.setSelected(true);
			customerDiscountsViewHolder.itemView.setBackgroundResource(R.color.selectedColorLight);
		} else {
			customerDiscountsViewHolder.itemView.setSelected(false);
			customerDiscountsViewHolder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);
		}
	}

	@Override
	public int getItemCount() {
		return customerDiscountsArrayList.size();
	}

	/**
	 * Only stores the index; callers follow it with notifyDataSetChanged so the rows are redrawn.
	 */
	public void setCustomerDiscountId(int customerDiscountId){
		this.discountId = customerDiscountId;
	}

	static class CustomerDiscountsViewHolder extends RecyclerView.ViewHolder {

		private final TextView tvDiscountName;
		private final TextView tvSchemaDiscount;
		private final TextView tvProdcutName;
		private final TextView tvCustomerName;

		/**
		 * Layout IDs map to fields as follows: header to discount, sub header to scheme, item to
		 * product, and sub item to customer name.
		 */
		CustomerDiscountsViewHolder(View itemView) {
			super(itemView);
			tvDiscountName = itemView.findViewById(R.id.txt_header);
			tvSchemaDiscount = itemView.findViewById(R.id.txt_sub_header);
			tvProdcutName = itemView.findViewById(R.id.txt_item);
			tvCustomerName = itemView.findViewById(R.id.txt_sub_item);
		}
	}
}
