package com.talvoria.justbilling.transaction.billing_entry;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.ViewIds;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.InventoryResetTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.transaction.InventoryPreviewFragment;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.transaction.billing_tax_and_discount_entry.TaxAndDiscountEntryFargment;
import com.talvoria.justbilling.transaction.collect_dispatch_payment.CollectPaymentForDispatchActivity;
import com.talvoria.justbilling.transaction.home_delivery_order.HomeDeliveryOrderActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This is the billing screen. It handles menu actions on the cart and reacts to events from the
 * item list, product detail and product edit fragments.
 */
public class BillingActivity extends AppCompatActivity implements
		BillingItemListFragment.OnFragmentInteractionListener,
		BillingProductDetailFragment.OnFragmentInteractionListener,
		BillingProductEditFragment.OnBillingProductEditListener {

	private ActionBarDrawerToggle drawerToggle;
	public BillingItemListFragment frgGridBill;
	public String categoryID;
	/**
	 * The IDs of these price lists also serve as menu item ids in the price catalog sub menu.
	 */
	private ArrayList<INV_ProductPriceList> priceLists;
	public String productPriceListCode;
	public boolean isRecall = false;
	private EffiaSearchView efSearchView;
	public boolean isIventoryStockAllocation = false;
	public boolean isTableSelectionClick = false;
	private boolean isFirstTimeLoadingQSRTables = false;

	private Menu menu;
	private LinearLayout llProductsGrid;
	View sortView;
	View transView;
	private boolean isOnClear = false;
	private boolean isBackPress = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;

		// The keyboard is hidden for every item, including ones passed on to the drawer toggle.
		UiHelper.hideSoftKeyboard(BillingActivity.this);

		final int menu_pending_dispatches = ViewIds.menu_pending_dispatches;
		if (item.getItemId() == menu_pending_dispatches) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.lbl_pending_orders),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			UiHelper.startActivityWithoutFinish(BillingActivity.this,
					new Intent(BillingActivity.this,
							HomeDeliveryOrderActivity.class));
		} else if (item.getItemId() == android.R.id.home) {
			openTopSheet();
		} else if (item.getItemId() == ViewIds.menu_collect_payment) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.collect_payment),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			UiHelper.startActivityWithoutFinish(BillingActivity.this,
					new Intent(BillingActivity.this,
							CollectPaymentForDispatchActivity.class));
		} else if (item.getItemId() == ViewIds.menu_clear) {
			// Clear is refused only when there are no items and no table. A table alone still
			// counts as something to clear.
			if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems()
					.isEmpty() && ObjectHolder.getCart(BillingActivity.this).getTable() == null) {
				UiHelper.showSnackBarMessage(llProductsGrid,
						getResources().getString(R.string.msg_empty_cart),
						0, Enumerators.MessageType.Warning);
			} else {
				isOnClear = true;
				isRecall = false;
				onCancelOrEmptyCart(false, true);
				// The table is released after the cart is emptied. The menu is then re-prepared so
				// its items reflect the table being gone.
				ObjectHolder.getCart(BillingActivity.this).setTable(null);
				// The menu is null until the options menu has been created.
				if (this.menu != null) {
					onPrepareOptionsMenu(this.menu);
				}
				GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
						getResources().getString(R.string.clear),
						Enumerators.EventAction.ButtonsClick.getValue(),
						Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			}
		} else if (item.getItemId() == ViewIds.menu_view_toggle) {
			frgGridBill.setDisplay();
			onCancelOrEmptyCart(false, false);
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.txt_view_toggle),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
		} else if (item.getItemId() == ViewIds.menu_reset) {
			// Stock is reset here before the background reset task starts and before the cart is
			// emptied.
			BL_INV_Management.resetProductStock(BillingActivity.this, null);

			new InventoryResetTask(BillingActivity.this).execute();
			onCancelOrEmptyCart(false, true);

			// In either adjustment or allocation mode, the adjustment type must be chosen again
			// after a reset.
			if (ObjectHolder.getCart(BillingActivity.this).isInventoryAdjustmentMode() || isIventoryStockAllocation) {
				showAdjustmentTypePopup();
			}

			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.refresh),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
		} else if (item.getItemId() == ViewIds.menu_hold) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.hold),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());

			Cart cart = ObjectHolder.getCart(BillingActivity.this);
			// A purchase invoice opens PurchaseInvoiceActivity only when holding succeeded.
			if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
				if (holdPurchaseInvoice(cart)) {
					Intent intent = new Intent(BillingActivity.this, PurchaseInvoiceActivity.class);
					startActivity(intent);
				}
			} else {
				// Only a sale with neither a sales order number nor a quotation number can be
				// held. Otherwise a warning is shown.
				if (ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && ValidationHelper.isNullOrEmpty(cart.getQuotationNo())) {
					holdSalesInvoice(cart);
				} else {
					UiHelper.showSnackBarMessage(llProductsGrid,
							getResources().getString(R.string.msg_hold),
							0, Enumerators.MessageType.Warning);
				}
			}

		} else if (item.getItemId() == ViewIds.menu_recall) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.recall),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showRecalOrReturnlList(true);
		} else if (item.getItemId() == ViewIds.menu_sort_az) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.AtoZ),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// The sort order is a SQL ORDER BY fragment kept in the application context, so it
			// outlasts this screen. The grid is rebuilt for the current category.
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_sort_za) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.ZtoA),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_product_code_sort_az) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.product_code_az),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_product_code_sort_za) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.product_code_za),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" Product COLLATE NOCASE DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_tables) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.nav_menu_tables),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// The flag is cleared so tables opened from the menu are not treated as the first
			// automatic load.
			isFirstTimeLoadingQSRTables = false;
			showTables();
		} else if (item.getItemId() == ViewIds.menu_sort_price_high_to_low) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.price_descending),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					" UnitPrice DESC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_sort_price_low_to_high) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.price_ascending),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			JustBillingApplication.getJbContext().setBillingGridSortBy(
					"UnitPrice ASC");
			frgGridBill.bindBillingProductsGrid(categoryID, null);
		} else if (item.getItemId() == ViewIds.menu_return) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.txt_return),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showRecalOrReturnlList(false);
		} else if (item.getItemId() == ViewIds.menu_sales_order_type) {
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.sales_order_type),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			showSOTypePopup();
		} else if (item.getItemId() == ViewIds.menu_search) {
		} else if (item.getItemId() == ViewIds.menu_price_catalog) {
		} else if (item.getItemId() == ViewIds.menu_sort) {
		} else {
			// Any other item id belongs to a price list entry of the price catalog sub menu
			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.default_price_catalog),
					Enumerators.EventAction.ButtonsClick.getValue(),
					Enumerators.AnalyticsScreenName.BillingActivity.getValue());
			// Any other item id is matched against the loaded price list IDs, so those IDs must
			// not clash with the fixed menu ids. The empty branches above for search, price
			// catalog and sort keep those parent items out of this loop. If priceLists is null or
			// empty, only the analytics event is sent.
			if (priceLists != null && priceLists.size() > 0) {
				for (int i = 0, size = priceLists.size(); i < size; i++) {
					INV_ProductPriceList priceList = priceLists.get(i);
					int priceListId = priceList.getPriceListID();
					if (priceListId == item.getItemId()) {
						// An expired list shows a dialog and leaves the cart and the current price
						// list code unchanged. The loop stops at the first matching ID either way.
						if (!BL_INV_Management.checkIfPriceListValid(priceList)) {
							EffiaCustomAlertDialog.showOKDialog(BillingActivity.this,
									R.string.title_pricelist_expired,
									R.string.msg_pricelist_expired,
									false, 0, (view, dialog) -> dialog.dismiss());
							break;
						} else {
							// The cart is cleared before the new code is stored, so no item stays
							// priced from the old list.
							clearCart(priceList.getPriceListCode());
							JustBillingApplication.getJbContext()
									.setPriceListCode(String.valueOf(priceList.getPriceListCode()));
							productPriceListCode = String.valueOf(priceList.getPriceListCode());
							break;
						}
					}
				}
			}
		}

		// Every branch, including the ones already handled above, falls through to here. The
		// result is false only when neither the drawer toggle nor the superclass claims the item.
		if (!drawerToggle.onOptionsItemSelected(item)) {
			if (!super.onOptionsItemSelected(item)) {
				success = false;
			}
		}

		return success;
	}

	/**
	 * The overlay is made visible before the sort sheet slides in from the top.
	 */
	private void openTopSheet() {
		transView.setVisibility(View.VISIBLE);
		UiHelper.animateView(true, sortView, Gravity.TOP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindCart();
		// An empty cart means a fresh bill. The last added item is hidden, top products are
		// promoted, and categories are rebound.
		if (ObjectHolder.getCart(BillingActivity.this).getAllCartItems().size() == 0) {
			if (frgGridBill != null) {
				frgGridBill.hideLastAddedItem();
				frgGridBill.isTopProductsShouldComeTop = true;
			}
			bindCategoryMenu();

			boolean isRecallOrOrderRecieved = false;
			if (getIntent().hasExtra("TableSelectionClick") && getIntent().getStringExtra("TableSelectionClick").equals("T")) {
				isTableSelectionClick = true;
			}
			// Any one of the three recall extras suppresses the default grid binding below, so a
			// recalled order is not overwritten by the full product list.
			if ((getIntent().hasExtra("RECALLORDER") && getIntent().getBooleanExtra("RECALLORDER", false))) {
				isRecallOrOrderRecieved = true;
			}
			if ((getIntent().hasExtra("IsRecall") && getIntent().getStringExtra("IsRecall").equals("T"))) {
				isRecallOrOrderRecieved = true;
			}
			if ((getIntent().hasExtra("isrecallDineIn") && getIntent().getStringExtra("isrecallDineIn").equals("T"))) {
				isRecallOrOrderRecieved = true;
			}

			if (!isRecallOrOrderRecieved) {
				// This path needs frgGridBill to be set; requireNonNull throws a
				// NullPointerException otherwise.
				BillingItemListFragment billingItemListFragment = Objects.requireNonNull(frgGridBill);
				// Category "0" is passed together with the price list code currently stored in the
				// application context.
				billingItemListFragment.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
			}

		} else {
			// With items already in the cart, the barcode panel is shown again if barcode or voice
			// entry was active.
			if (frgGridBill != null && (frgGridBill.isBarCodeSelected || frgGridBill.isVoiceModeSelected)) {
				frgGridBill.barcode_clicked_layout.setVisibility(View.VISIBLE);
			}
		}

		GoogleAnalyticsHelper.sendCurrentScreenViewToFA(BillingActivity.this,
				Enumerators.AnalyticsScreenName.BillingActivity.getValue(),
				ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().getValue());
		checkSuppierSetAddIcon();
	}

	/**
	 * This only applies in purchase invoice mode. If the supplier has products, categories are
	 * narrowed to them and the add product button is hidden. With none, the button is shown so a
	 * product can be added. In other modes the button is left as it is.
	 */
	private void checkSuppierSetAddIcon() {
		if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode() != null) {
			if (ObjectHolder.getCart(BillingActivity.this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
				ArrayList<VU_INV_ProductPurchasing> supplierProducts = BL_INV_Management.getVUProductPurchasings("SupplierID = '" + ObjectHolder.getCart(BillingActivity.this).getSupplierID() + "'", null, null);
				if (supplierProducts != null && supplierProducts.size() > 0) {
					filterCategoriesBasedOnProducts(supplierProducts);
					frgGridBill.btn_add_product.setVisibility(View.GONE);
				} else {
					frgGridBill.btn_add_product.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		if (fragments.size() > 0) {
			// Back from the inventory preview only closes the preview. The return below skips
			// clearing the cart.
			if (fragments.get(fragments.size() - 1) instanceof InventoryPreviewFragment) {
				getSupportFragmentManager().popBackStack();
				if (efSearchView.isVisible()) {
					toggleSearch();
				}
				// In portrait, the barcode exit and screen mode buttons are clicked
				// programmatically to bring the grid layout back before the adjustment type is
				// asked again.
				if (UiHelper.isOrientationPortrait(BillingActivity.this)) {
					if (frgGridBill != null && frgGridBill.layout_barcode_exit_click != null) {
						frgGridBill.layout_barcode_exit_click.performClick();
					}
					if (frgGridBill != null && frgGridBill.btn_toggle_screen_mode != null) {
						frgGridBill.btn_toggle_screen_mode.performClick();
					}
				}
				showAdjustmentTypePopup();
				return;
			}
		}
		// The flag is set before clearCartOnBackPressed runs.
		isBackPress = true;
		clearCartOnBackPressed();
	}

	/**
	 * This has an effect only when the tax and discount fragment is on top. Its net receivable and
	 * cart are refreshed, and it is popped once the cart has no items left.
	 */
	public void updateTaxAndDiscountsFragmentInTabMode() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		if (fragments.size() > 0 && fragments.get(fragments.size() - 1) instanceof TaxAndDiscountEntryFargment) {
			((TaxAndDiscountEntryFargment) fragments.get(fragments.size() - 1)).txt_net_receivable.setText(ValueFormatter.convertToCurrencyString(BillingActivity.this,
					ObjectHolder.getCart(BillingActivity.this).getNetReceivable()));
			((TaxAndDiscountEntryFargment) fragments.get(fragments.size() - 1)).cart = ObjectHolder.getCart(BillingActivity.this);
			if (ObjectHolder.getCart(BillingActivity.this) != null && ObjectHolder.getCart(BillingActivity.this).getAllCartItems().size() == 0) {
				getSupportFragmentManager().popBackStack();
			}
		}

	}
}
