/*
 * Runs the summary step of production entry. It shows four editable extra costs (labor, loading,
 * overhead, wastage) and a read-only material cost and unit price, which the host
 * ProductionActivity recomputes on every edit. Back returns the activity to Lines mode. Finish
 * first has the activity save the header summary, then checks that no cost field is blank, then
 * offers a dialog to save as a BOM or as a production. A production save first runs a stock check
 * over the cart from ObjectHolder. A successful save opens PreviewActivity with the returned key
 * and finishes the host activity, which this fragment casts to and shares all state through.
 */
package com.talvoria.justbilling.transaction.production;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionSummaryFragment extends Fragment {

	/**
	 * Only the four cost fields are typed by the user; material cost and unit price are filled
	 * from the activity's calculated values.
	 */
	private EffiaEditText edtLaborCost;
	private EffiaEditText edtLoadingCost;
	private EffiaEditText edtOverheadCost;
	private EffiaEditText edtWastageCost;
	private EffiaEditText edtMaterialCost;
	private EffiaEditText edtUnitPrice;

	private LinearLayout btnBack;
	private LinearLayout btnFinish;
	/**
	 * Set by casting getActivity() in initializeView, so hosting this fragment in any other
	 * activity throws ClassCastException.
	 */
	private ProductionActivity productionActivity;
	/**
	 * Guards the watcher setup in setViewEvents, which runs on every onStart; without it each
	 * restart would add another watcher, and every keystroke would recalculate once per copy. It
	 * is reset to false in initializeView because each onCreateView builds new edit fields.
	 */
	private boolean textWatchersAdded;

	public ProductionSummaryFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_production_summary, container, false);
		initializeView(view);
		return view;
	}

	private void initializeView(View view) {
		edtLaborCost = view.findViewById(R.id.edt_labor_cost);
		edtLoadingCost = view.findViewById(R.id.edt_loading_cost);
		edtOverheadCost = view.findViewById(R.id.edt_over_head_cost);
		edtWastageCost = view.findViewById(R.id.edt_wastage_cost);
		edtMaterialCost = view.findViewById(R.id.edt_material_cost);
		edtUnitPrice = view.findViewById(R.id.edt_unit_price);

		btnBack = view.findViewById(R.id.btn_back);
		btnFinish = view.findViewById(R.id.btn_finish);

		productionActivity = (ProductionActivity) getActivity();
		textWatchersAdded = false;

		// These setText calls run before onStart attaches the watchers, so they do not trigger
		// calculateCost.
		clearEditText();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * When called after onStart, the watchers are attached, so each of the four setText calls
	 * triggers a recalculation. Material cost and unit price are not reset here.
	 */
	public void clearEditText() {

		edtLaborCost.setText("0.00");
		edtLoadingCost.setText("0.00");
		edtOverheadCost.setText("0.00");
		edtWastageCost.setText("0.00");

	}

	@Override
	public void onStart() {
		super.onStart();
		// The click listeners are simply replaced on each start; only the text watchers need the
		// added-once guard.
		setViewEvents();
	}
	private void setViewEvents(){
		btnBack.setOnClickListener(v -> {
			UiHelper.hideSoftKeyboard(getActivity());
			// replaceFragment swaps in the fragment for the mode just set, so the mode must be set
			// first.
			productionActivity.setMode(Enumerators.ProductionMode.Lines);
			productionActivity.replaceFragment();
		});

		btnFinish.setOnClickListener(v -> {
			UiHelper.hideSoftKeyboard(getActivity());
			// This runs before validateView, so it happens even when a blank field stops the
			// dialog from showing.
			productionActivity.saveProductionHeaderSummary();

			if (validateView()) {
				// The three button labels, handlers and icons are positional: save as BOM, save as
				// production, then cancel.
				EffiaCustomAlertDialog.createDialog(getActivity(), null, getString(R.string.do_you_want_to_save), false,
						0,
						getResources().getString(R.string.txt_save_as_bom),
						(view, dialog) -> {
							// The result map carries "isSuccess" and, on success, "key", which is
							// passed to the preview as INVOICENO.
							HashMap<String, String> hashMap = BL_INV_Management.saveBOM(getActivity(), productionActivity.getBOMHeader(), productionActivity.getBOMInputs(), null);
							if (hashMap.get("isSuccess").equalsIgnoreCase("true")) {

								Intent previewIntent = new Intent(getActivity(), PreviewActivity.class);
								previewIntent.putExtra("INVOICENO", hashMap.get("key"));
								previewIntent.putExtra("RECALLFROM", "");
								previewIntent.putExtra("screenMode", Enumerators.TransactionType.BOM.getValue());
								getActivity().startActivity(previewIntent);
								// Finishing removes the production screen from the back stack, so
								// going back from the preview does not return to the entry form.
								getActivity().finish();
							}
							else
								UiHelper.showSnackBarMessage(btnFinish, getString(R.string.msg_save_failed), -1,Enumerators.MessageType.Error);
							// The analytics event is sent whether the BOM save succeeded or
							// failed.
							GoogleAnalyticsHelper.sendEventToFA(
									Enumerators.EventName.Buttons.getValue(),
									getResources().getString(R.string.txt_save_as_bom),
									Enumerators.EventAction.ButtonsClick.getValue(),Enumerators.AnalyticsScreenName.ProductionActivity.getValue());

						},
						getResources().getString(R.string.txt_save_as_production),
						(view, dialog) -> {
							Cart cart=ObjectHolder.getCart(getActivity());
							List<String> outOFStockItemName = new  ArrayList<String>();
							for(CartItem item:cart.getAllCartItems()){
								// Cart items whose variant is "Header" are never stock-checked;
								// only the other lines are.
								boolean isHeader=(item.getVariant()!=null && item.getVariant().equals("Header"))?true:false;
								if(!isHeader) {
									// The product is looked up by its escaped product code, and
									// the first match is used.
									INV_Product product = BL_INV_Management.getProducts(getActivity(),"ProductCode = " + DatabaseUtils.sqlEscapeString(item.getProductCode()), null).get(0);
									// check allowNegative Stock
									if (product != null ) {
										// Products that allow negative stock skip the whole check
										// and are never flagged.
										if(product.isAllowNegativeStock())
											continue;
										// The bin-wise stock list is fetched for every checked
										// item, but it is only read in the branch where the item
										// has no bin.
										ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHandList = BL_INV_Management.getProductStockInHandBinwse("ProductCode = " + DatabaseUtils.sqlEscapeString(item.getProductCode()), null);
										String stockInHand;
										// When a bin is set, the quantity is checked against that
										// bin's stock only. A null bin stock is not flagged.
										// For example, stock "5" with quantity 7 is flagged, and
										// so is stock "0".
										if (item.getBinLocationID() != null) {
											stockInHand = BL_INV_Management.getStockInHand(requireContext(),item.getProductCode(),item.getBinLocationID(),null,null);
											if(stockInHand != null) {
												if (item.getQuantity()>Double.parseDouble(stockInHand)) {
													outOFStockItemName.add(item.getProduct());
												}
											}
										} else {
											// With no bin, an item with no stock rows at all is
											// flagged. Otherwise its quantity is compared with the
											// first row's stock, and only a strictly greater
											// quantity is flagged. For example, quantity 3 against
											// stock 2 is flagged, while quantity 2 is not.
											if (productStockInHandList == null || productStockInHandList.isEmpty()) {
												if(!product.isAllowNegativeStock()){
													outOFStockItemName.add(item.getProduct());
												}
											} else if(!product.isAllowNegativeStock()&& item.getQuantity() > productStockInHandList.get(0).getStockInHand()) {
												outOFStockItemName.add(item.getProduct());
											}
										}
									}
								}
							}
							// Any flagged item blocks the save. The snackbar lists the item names
							// joined by ", " inside parentheses, such as "(Flour, Sugar)".
							if (!outOFStockItemName.isEmpty()) {
								UiHelper.showSnackBarMessage(btnFinish, getString(R.string.txt_pls_add_stock)+"\n("
										+ TextUtils.join(", ", outOFStockItemName) +")", -1,Enumerators.MessageType.Error);
							} else {
							// Unlike the BOM save, this one passes the saved header, the lines and
							// the cart. It uses the same "isSuccess" and "key" result map.
							HashMap<String, String> hashMap = BL_INV_Management.saveProduction(getActivity(), productionActivity.getSavedHeader(), productionActivity.getLines(), ObjectHolder.getCart(getActivity()), null);
							if (hashMap.get("isSuccess").equalsIgnoreCase("true")) {
								Intent previewIntent = new Intent(getActivity(), PreviewActivity.class);
								previewIntent.putExtra("INVOICENO", hashMap.get("key"));
								previewIntent.putExtra("RECALLFROM", "");
								previewIntent.putExtra("screenMode", Enumerators.TransactionType.PRODUCTION.getValue());
								getActivity().startActivity(previewIntent);
								getActivity().finish();
							}
							else
								UiHelper.showSnackBarMessage(btnFinish, getString(R.string.msg_save_failed), -1,Enumerators.MessageType.Error);
							// The production analytics event is only sent once the stock check has
							// passed, on both save success and failure.
							GoogleAnalyticsHelper.sendEventToFA(
									Enumerators.EventName.Buttons.getValue(),
									getResources().getString(R.string.txt_save_as_production),
									Enumerators.EventAction.ButtonsClick.getValue(),Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
							}
						},
						getString(R.string.cancel),
						(view, dialog) -> dialog.dismiss(),
						R.drawable.ic_save_as_bom,0,R.drawable.ic_save_as_production,null);
			}
		});

		// The same watcher instance serves all four cost fields, since it recalculates everything
		// regardless of which field changed.
		if (!textWatchersAdded) {
			textWatchersAdded = true;
			edtLaborCost.addTextWatcher(textWatcher);
			edtLoadingCost.addTextWatcher(textWatcher);
			edtOverheadCost.addTextWatcher(textWatcher);
			edtWastageCost.addTextWatcher(textWatcher);
		}
	}

	/**
	 * Recalculates the cost and refreshes material cost and unit price when a cost field changes.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

			// calculateCost must run before the getters below so that they return the updated
			// material cost and unit price. It fires on every character typed, and also on any
			// setText into the four cost fields once the watchers are attached.
			productionActivity.calculateCost();

			// Both values are shown as currency with a symbol. getFormValues strips the symbol
			// again with convertCurrencyFontsWithoutSymbol.
			edtMaterialCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(getActivity(), ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getMaterialCost())))));
			edtUnitPrice.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(getActivity(), ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getUnitPrice())))));
		}
	};

	/**
	 * Loads the fields from the activity's header and calculated values. The four cost fields are
	 * formatted without a currency symbol because getFormValues reads them back as raw text. If
	 * this is called after onStart, each cost setText fires the watcher, which recalculates and
	 * rewrites material cost and unit price.
	 */
	public void setSummaryValues(){

		edtMaterialCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(getActivity(), ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getMaterialCost())))));
		edtUnitPrice.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(getActivity(),ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getUnitPrice())))));
		edtLaborCost.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(),ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getHeader().getLaborCost()))));
		edtLoadingCost.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(),ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getHeader().getLoadingCost()))));
		edtOverheadCost.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getHeader().getOverheadCost()))));
		edtWastageCost.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(),ValueFormatter.convertToBigDecimal(String.valueOf(productionActivity.getHeader().getWastageCost()))));

	}

	/**
	 * The map is keyed by header field names. The four typed costs are returned as trimmed text.
	 * Material cost and unit price are converted back from their displayed currency form to plain
	 * text without the symbol.
	 */
	public Map<String, String> getFormValues() {

		Map<String, String> inputs = new HashMap<String, String>();
		inputs.put("LaborCost", edtLaborCost.getText().toString().trim());
		inputs.put("LoadingCost", edtLoadingCost.getText().toString().trim());
		inputs.put("OverheadCost", edtOverheadCost.getText().toString().trim());
		inputs.put("WastageCost", edtWastageCost.getText().toString().trim());
		inputs.put("MaterialCost", ValueFormatter.convertCurrencyFontsWithoutSymbol(edtMaterialCost.getText().toString().trim()).toString());
		inputs.put("UnitPrice", ValueFormatter.convertCurrencyFontsWithoutSymbol(edtUnitPrice.getText().toString().trim()).toString());


		return inputs;
	}

	/**
	 * The checks run in order: labor, loading, overhead, then wastage. The isValid test stops at
	 * the first empty field, so only that field gets focus and an error. Only emptiness is
	 * checked, so a field holding "0.00" passes.
	 */
	public boolean validateView() {

		boolean isValid = true;

		if (ValidationHelper.isNullOrEmpty(edtLaborCost.getText().toString())) {
			edtLaborCost.requestFocus();
			edtLaborCost.setError(getResources().getString(
					R.string.pls_enter_some_value));
			isValid = false;
		}

		if (isValid && ValidationHelper.isNullOrEmpty(edtLoadingCost.getText().toString())) {
			edtLoadingCost.requestFocus();
			edtLoadingCost.setError(getResources().getString(
					R.string.pls_enter_some_value));
			isValid = false;
		}

		if (isValid && ValidationHelper.isNullOrEmpty(edtOverheadCost.getText().toString())) {
			edtOverheadCost.requestFocus();
			edtOverheadCost.setError(getResources().getString(
					R.string.pls_enter_some_value));
			isValid = false;
		}

		if (isValid && ValidationHelper.isNullOrEmpty(edtWastageCost.getText().toString())) {
			edtWastageCost.requestFocus();
			edtWastageCost.setError(getResources().getString(
					R.string.pls_enter_some_value));
			isValid = false;
		}

		return isValid;
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}
}
