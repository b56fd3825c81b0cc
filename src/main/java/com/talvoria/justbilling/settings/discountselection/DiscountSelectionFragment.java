/*
 * Lets the user pick up to three invoice discount rules for one sales order type and saves them
 * into that type's three discount slots. The sales order type code comes from the activity intent.
 * The rules and the order type are read through DiscountSelectionActivity and handed to
 * SelectDiscountAdapter, which tracks the checked rule IDs. On save, the fragment reloads the
 * order type, copies the adapter's selected IDs into the slots in order, persists the result and
 * finishes the activity with RESULT_OK.
 */
package com.talvoria.justbilling.settings.discountselection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DiscountSelectionFragment extends Fragment {

	OnFragmentInteractionListener listener;
	/**
	 * Stays empty when the intent carries no usable SOTYPECODE extra. The lookup then queries for
	 * an empty code.
	 */
	private String SOTypeCode = "";
	private ListView lstDiscount;
	private SelectDiscountAdapter adapter;
	private Context context;
	private DiscountSelectionActivity discountSelectionActivity;

	public DiscountSelectionFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//setting true to retain data on rotation .
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_discount_selection, container, false);

		// processIntent must set SOTypeCode, and initializeView must set the activity and list
		// references, before bindDiscounts uses all three.
		processIntent();
		initializeView(view);
		//********** Please Don't change position *************
		bindDiscounts();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Fails fast with a clearer message when the host does not implement the callback
			// interface.
			listener = (OnFragmentInteractionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	private void processIntent() {
		// The extra is taken only when present and non-empty, so the default is kept otherwise.
		if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("SOTYPECODE")
				&& !ValidationHelper.isNullOrEmpty(getActivity().getIntent().getExtras().getString("SOTYPECODE"))) {
			SOTypeCode = getActivity().getIntent().getExtras().getString("SOTYPECODE");
		}
	}

	private void initializeView(View view) {
		this.context = getActivity();
		lstDiscount = view.findViewById(R.id.lst_discount);
		// The host must be DiscountSelectionActivity, because the rules and the order type are
		// loaded through its methods.
		discountSelectionActivity = ((DiscountSelectionActivity) getActivity());
	}

	private void bindDiscounts() {

		SAL_SalesOrderType salesOrderType = discountSelectionActivity.getSalesOrderType(SOTypeCode);

		ArrayList<VU_SAL_DiscountRule> discountRules = discountSelectionActivity.getDiscountRules();
		// The adapter is attached only when there are rules and a matching order type. Otherwise
		// an unattached adapter is still kept, so saveData has an adapter to query.
		if(discountRules != null && !discountRules.isEmpty() && salesOrderType != null){
			adapter = new SelectDiscountAdapter(
					discountRules,
					salesOrderType,
					context);
			lstDiscount.setAdapter(adapter);
		}else{
			adapter = new SelectDiscountAdapter(
					null,
					null,
					context);
		}

		adapter.notifyDataSetChanged();
	}

	public void saveData() {

		// This may be null if no checkbox listener has ever fired.
		List<String> discounts = adapter.getDiscounts();
		// The order type is read again from the database, so the other settings saved with it are
		// current.
		SAL_SalesOrderType salesOrderType = discountSelectionActivity.getSalesOrderType(SOTypeCode);

		// All three slots are cleared first, so a discount that was unchecked does not survive
		// from the previous save.
		salesOrderType.setDiscount1("");
		salesOrderType.setDiscount2("");
		salesOrderType.setDiscount3("");

		if (discounts != null && !discounts.isEmpty()) {

			// The order of the selected IDs maps to the slots. For example, ["7","9"] gives
			// Discount1 "7", Discount2 "9" and an empty Discount3. Entries past the third are
			// ignored.
			for (int i = 0; i < discounts.size(); i++) {
				switch (i) {
					case 0:
						salesOrderType.setDiscount1(discounts.get(i));
						break;
					case 1:
						salesOrderType.setDiscount2(discounts.get(i));
						break;
					case 2:
						salesOrderType.setDiscount3(discounts.get(i));
						break;
				}

			}
		}

		BL_SAL_Management.saveSalesOrderSettings(getActivity(),
				ValueFormatter.convertObjectToMap(salesOrderType), null);

		// RESULT_OK lets the caller know the settings changed before the activity closes.
		getActivity().setResult(Activity.RESULT_OK);
		UiHelper.finishActivity(getActivity());

	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction();
	}
}
