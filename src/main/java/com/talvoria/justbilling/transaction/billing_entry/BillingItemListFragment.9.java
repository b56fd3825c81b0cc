package com.talvoria.justbilling.transaction.billing_entry;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.GenericSearchActivity;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.util.ArrayList;
import java.util.function.UnaryOperator;

/**
 * Billing item list screen that also receives barcode results from the scanner
 * (ZXingScannerView.ResultHandler). A scanned or spoken code is resolved to a product and added to
 * the cart.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {
    public boolean isVoiceModeSelected;
	public int posion;

	private int offset;
	private int limit;
	private Cart cart;

	private String priceListCode;
	private boolean isFromClick;

	private TextView tv_demox;
	private TextView last_added_item,last_added_item_qty,scanned_prod_text;
    private boolean showQuantityEdit;
	public FloatingActionButton btnProceedToCart;

	public DecoratedBarcodeView mZingScannerView;

	public boolean allowScan;

	private boolean showVariantList;

	private BillingActivity retailQSRBillingActivity;

	/**
	 * Resolves text from a camera scan, OTG scanner, voice input or the variant popup into one
	 * product, using the lookup that fits the cart's mode, then adds it or increments its existing
	 * cart line. Null or empty text does nothing. When no product is found, the search screen
	 * opens instead.
	 */
	private void onBarCodeRead(final String barcodeText, boolean isFromCameraScan, boolean isFromVoiceScan,
			boolean isFromVariantPopup) {
		if (!ValidationHelper.isNullOrEmpty(barcodeText)) {
			// Doubles single quotes so values can be placed inside SQL string literals
			UnaryOperator<String> sqlValue = value -> value == null ? null : value.replace("'", "''");
			String productCode = barcodeText;
			String variantCode = null;

			// Text containing "GO\n" once splits into product code and variant code, e.g.
			// "P100GO\nV2" gives ["P100", "V2"]. String.split drops trailing empty strings, so
			// "P100GO\n" gives one part. More than one separator gives three or more parts, and
			// productCode becomes null.
			String[] barcode = barcodeText.split("GO\n");
            /*Allow Voice scan to support product name and code*/
			if (barcode.length == 2) {
				productCode = barcode[0];
				variantCode = barcode[1];
				// Voice input holds the product name, not the code, so the name is mapped to its
				// ProductCode.
				if (isFromVoiceScan) {
					productCode = BL_APP_Management.getValue(
							"SELECT ProductCode FROM VU_INV_Products WHERE Product ='" + sqlValue.apply(productCode) + "'", null);
				}
			} else {
				if (barcode.length == 1) {

					// Camera and OTG scans are first tried as a variant barcode. A hit replaces
					// barcode with a two-element array, so every mode branch below treats it as
					// product plus variant.
					if (isFromCameraScan || JustBillingApplication.getJbContext().getBarcodeScannerType()
						.equals("BARCODE_SCANNER_TYPE_OTG")) {
						
					ArrayList<INV_ProductVariant> varients = BL_INV_Management
							.getVariant(getActivity(), barcodeText, null);
					if (varients != null && !varients.isEmpty()) {
						productCode = varients.get(0).getProductCode();
						variantCode = varients.get(0).getVariantCode();
						barcode = new String[] { productCode, variantCode };
					} else {
						if (BL_INV_Management.isMatrixProduct(getActivity(), barcodeText, null)) {
							ArrayList<VU_INV_ProductForBilling> alProducts = BL_INV_Management
									.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(barcodeText) + "'"
										,
										null, 1, 0, null, null);
								if (alProducts != null && !alProducts.isEmpty()) {
									// Scanning is held off while the variant popup waits for a
									// choice.
									allowScan = false;
									showVarientPopup(barcodeText, alProducts.get(0).getProduct(), null,
											Enumerators.showVariantPopupSource.Add);

								}

							}
						}

					} else if (isFromCameraScan || isFromVoiceScan|| isFromVariantPopup) {
						productCode = barcode[0];
						if (isFromVoiceScan) {
							productCode = BL_APP_Management.getValue(
									"SELECT ProductCode FROM VU_INV_Products WHERE Product ='" + sqlValue.apply(productCode) + "'",
									null);
						}
					} else {
						// If not from camera and voice scan we need to check is into matrix product.
						if (BL_INV_Management.isMatrixProduct(getActivity(), barcodeText, null)) {
							ArrayList<VU_INV_ProductForBilling> alProducts = BL_INV_Management
									.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(barcodeText) + "'",
										null, 1, 0, null, null);
									if (showVariantList)
										showVarientPopup(barcodeText, alProducts.get(0).getProduct(),
												null, Enumerators.showVariantPopupSource.Add);
									else {
										showVariantSelectionPopup(barcodeText, null,
												Enumerators.showVariantPopupSource.Add);
									}
								}
						// Cleared after the popup call. Mode branches below that match on
						// productCode then find nothing, while those that match on barcodeText
						// still run.
						productCode = null;
					}
				} else {
					productCode = null;
				}
			}

			if (BL_INV_Management.isMatrixProduct(getActivity(), productCode, null)) {
				ValidationHelper.isNullOrEmpty(variantCode);
			}

			VU_INV_ProductForBilling selectedProduct = null;

			// Scanning stays off from here on. This method itself never turns it back on.
			allowScan = false;

			if (cart.isRequisitionOrderMode()) {
				String conditionString = "(ProductCode = '" + sqlValue.apply(productCode) + "' OR IFNULL(UPC,'')='"
						+ sqlValue.apply(barcodeText) + "')";
				if (barcode.length == 2) {
					conditionString = "((ProductCode = '" + sqlValue.apply(productCode) + "' AND VariantCode = '"
							+ sqlValue.apply(variantCode)
							+ "') OR IFNULL(UPC,'')='" + sqlValue.apply(productCode) + "')";
				}
				ArrayList<VU_INV_ProductForBilling> purchaseProducts = BL_PUR_Management
						.getProductsForRequisitionOrder(getActivity(), conditionString, null);
				// Only a single matching row is accepted. Zero or several rows leave
				// selectedProduct null, which leads to the search screen.
				if (purchaseProducts != null && purchaseProducts.size() == 1) {
					// For pur we are not enabling variant popup.
					selectedProduct = purchaseProducts.get(0);
				}
			} else if (cart.isPurchaseInvoiceMode()) {
				String supplierId = ObjectHolder.getCart(getActivity()).getSupplierID();
				int purchasePriceListID = ObjectHolder.getCart(getActivity()).getPurchasePriceListID();
				// A price list ID of zero or less means none is set. The standard purchase price
				// list is looked up once and stored on the cart, so later scans reuse it.
				if (purchasePriceListID <= 0) {
					purchasePriceListID = BL_INV_Management.getStandardPurchasePriceListID(getActivity(), null);
					ObjectHolder.getCart(getActivity()).setPurchasePriceListID(purchasePriceListID);
				}
				ArrayList<VU_INV_ProductForBilling> purchaseProducts = BL_PUR_Management.getPurchaseProducts(null,
						getActivity(), purchasePriceListID, supplierId, barcode[0], variantCode, null, 0, 0, null);
				ArrayList<VU_INV_ProductForBilling> scannedProducts = new ArrayList<VU_INV_ProductForBilling>();
				// With a variant, the first row whose variant code equals barcode[1] is taken.
				// Otherwise it is the first row whose product code equals barcode[0].
				if (barcode.length == 2) {
					for (VU_INV_ProductForBilling purchaseProduct : purchaseProducts) {
						if (purchaseProduct.getVariantCode() != null
								&& purchaseProduct.getVariantCode().equals(barcode[1])) {
							scannedProducts.add(purchaseProduct);
							break;
						}
					}
				} else {
					if (purchaseProducts != null && !purchaseProducts.isEmpty()) {
						for (VU_INV_ProductForBilling purchaseProduct : purchaseProducts) {
							if (purchaseProduct.getProductCode().equals(barcode[0])) {
								scannedProducts.add(purchaseProduct);
								break;
							}
						}
					}

				}
				// For pur we are not enabling variant popup.
				if (scannedProducts.size() == 1) {
					selectedProduct = scannedProducts.get(0);
				}
				// Falls back to the product barcode table. The first match's product code
				// overwrites barcode[0] and the purchase lookup is repeated with it.
				if (selectedProduct == null) {
					// If not working it means need to check with UPC
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						barcode[0] = alProductBarcodeList.get(0).getProductCode();
						ArrayList<VU_INV_ProductForBilling> purchaseProductsI = BL_PUR_Management
								.getPurchaseProducts(null, getActivity(), purchasePriceListID, supplierId,
										barcode[0], variantCode,
										null, 0, 0, null);
						ArrayList<VU_INV_ProductForBilling> scannedProductsI = new ArrayList<VU_INV_ProductForBilling>();
						if (barcode.length == 2) {
							for (VU_INV_ProductForBilling purchaseProduct : purchaseProductsI) {
								if (purchaseProduct.getVariantCode() != null
										&& purchaseProduct.getVariantCode().equals(barcode[1])) {
									scannedProductsI.add(purchaseProduct);
									break;
								}
							}
						} else {
							if (purchaseProductsI != null && !purchaseProductsI.isEmpty()) {
								for (VU_INV_ProductForBilling purchaseProduct : purchaseProductsI) {
									if (purchaseProduct.getProductCode().equals(barcode[0])) {
										scannedProductsI.add(purchaseProduct);
										break;
									}
								}
							}

						}
						// For pur we are not enabling variant popup.
						if (scannedProductsI.size() == 1) {
							selectedProduct = scannedProductsI.get(0);
						}

					}
				}
			} else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
				String returnInvoiceNo = ObjectHolder.getCart(getActivity()).getReturnInvoiceNo();
				ArrayList<VU_INV_ProductForBilling> returnlAllProductData = BL_SAL_Management.getReturnInvoiceProducts(
						getActivity(), returnInvoiceNo, null, null, null, null);
				// In a sales return only products on the invoice being returned can be picked.
				// Single-part text must equal a product code exactly.
				if (barcode.length == 1) {
					if (returnlAllProductData != null && !returnlAllProductData.isEmpty()) {
						for (int i = 0; i < returnlAllProductData.size(); i++) {
							if (returnlAllProductData.get(i).getProductCode().equals(barcodeText)) {
								selectedProduct = returnlAllProductData.get(i);
								break;
							}
						}
					}
				} else if (barcode.length == 2) {
					if (returnlAllProductData != null && !returnlAllProductData.isEmpty()) {
						for (int i = 0; i < returnlAllProductData.size(); i++) {
							if (Cart.isProductCheckValid(returnlAllProductData.get(i), productCode, variantCode)) {
								selectedProduct = returnlAllProductData.get(i);
								break;
							}
						}
					}
				}
			} else if (cart.isInventoryAdjustmentMode()) {
				String conditionString = "(S.ProductCode='" + sqlValue.apply(barcodeText) + "' OR IFNULL(UPC,'')='"
						+ sqlValue.apply(barcodeText) + "')";
				if (barcode.length == 2) {
					conditionString = "(S.ProductCode='" + sqlValue.apply(barcode[0]) + "' AND S.VariantCode='"
							+ sqlValue.apply(barcode[1])
							+ "' OR IFNULL(UPC,'')='" + sqlValue.apply(barcode[0]) + "')";
				}
				ArrayList<VU_INV_ProductForBilling> allProductDataFiltered = BL_INV_Management
						.getProductsForInventory(getActivity(), conditionString, null, limit, offset, "0", null);
				if (allProductDataFiltered != null && allProductDataFiltered.size() == 1) {
					selectedProduct = allProductDataFiltered.get(0);
				}
				if (selectedProduct == null) {
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						productCode = alProductBarcodeList.get(0).getProductCode();
						ArrayList<VU_INV_ProductForBilling> allProductDataIU = BL_INV_Management
								.getProductsForInventory(getActivity(), " S.ProductCode='" + sqlValue.apply(productCode) + "'", null,
										limit, offset, "0", null);
						if (allProductDataIU != null && allProductDataIU.size() == 1) {
							selectedProduct = allProductDataIU.get(0);
						}
					}
				}

				// Inventory adjustment is treated as coming from the variant popup, so a product
				// with a variant is still added (see the check below).
				isFromVariantPopup = true;
			} else {
				// This local priceListCode hides the field. When neither the context nor the
				// applied default gives one, no PriceListCode filter is added.
				String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
				if (ValidationHelper.isNullOrEmpty(priceListCode)) {
					priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(getActivity(), null);
				}
				String conditionString1;
				if (isFromVoiceScan) {
					conditionString1 = "(UPPER(Product) = UPPER('" + sqlValue.apply(barcodeText) + "') OR UPPER(ProductCode) = UPPER('"
							+ sqlValue.apply(barcodeText) +
							"') OR IFNULL(UPC,'')='%" + sqlValue.apply(barcodeText) + "')";

				} else {
					conditionString1 = "(ProductCode ='" + sqlValue.apply(barcodeText) + "' OR IFNULL(UPC,'')='"
							+ sqlValue.apply(barcodeText) + "')";

				}
				if (barcode.length == 2) {
					if (isFromVoiceScan) {
						conditionString1 = "(Product LIKE '%" + sqlValue.apply(barcode[0]) + "%' " + "OR ProductCode LIKE '%"
								+ sqlValue.apply(barcode[0]) + "%' OR IFNULL(UPC,'')='%" + sqlValue.apply(barcode[0])
								+ "' AND VariantCode='" + sqlValue.apply(barcode[1]) + "')";
					} else {
						conditionString1 = "(ProductCode ='" + sqlValue.apply(barcode[0]) + "' AND VariantCode='"
								+ sqlValue.apply(barcode[1]) + "' OR IFNULL(UPC,'')='" + sqlValue.apply(barcode[0]) + " ')";
					}
				}
				if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
					conditionString1 += " AND PriceListCode ='" + sqlValue.apply(priceListCode) + "'";
				}
				ArrayList<VU_INV_ProductForBilling> allProductDataDFiltered = BL_SAL_Management
						.getProductsForBilling(getActivity(), conditionString1, null, 1, 0, null);
				// The query limit is 1, so any match at all yields exactly one row.
				if (allProductDataDFiltered != null && allProductDataDFiltered.size() == 1) {
					selectedProduct = allProductDataDFiltered.get(0);
				}
				if (selectedProduct == null) {
					ArrayList<INV_ProductBarcode> alProductBarcodeList = BL_INV_Management
							.getProductBarCodes(getActivity(), barcodeText);
					if (alProductBarcodeList != null && !alProductBarcodeList.isEmpty()) {
						productCode = alProductBarcodeList.get(0).getProductCode();
						conditionString1 = "ProductCode='" + sqlValue.apply(productCode) + "'";
						if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
							conditionString1 += " AND PriceListCode ='" + sqlValue.apply(priceListCode) + "'";
							ArrayList<VU_INV_ProductForBilling> allProductData1BI = BL_SAL_Management
									.getProductsForBilling(getActivity(), conditionString1, null, 1, 0, null);
							if (allProductData1BI != null && allProductData1BI.size() == 1) {
								selectedProduct = allProductData1BI.get(0);
							}
						}
					}
				}
			}
			if (selectedProduct != null) {
				// A product with a variant is added only when the variant is known: it came from
				// the popup, a two-part code was given, or the row has no variant. Otherwise
				// nothing further happens, and the search screen does not open.
				if (isFromVariantPopup || selectedProduct.getVariant() == null || barcode.length == 2) {
					double qty = 1;
					String serialNumber = null;
					String instruction = null;
					CartItem cartItem = null;

					// An existing line for the same product and variant is reused. Its quantity
					// goes up by one, and its serial numbers and instruction are kept.
					if (cart.getAllCartItems() != null && !cart.getAllCartItems().isEmpty()) {
						for (int i = 0; i < cart.getAllCartItems().size(); i++) {
							if (Cart.isProductCheckValid(cart.getAllCartItems().get(i), selectedProduct.getProductCode(),
									selectedProduct.getVariantCode())) {
								cartItem = cart.getAllCartItems().get(i);
								serialNumber = cartItem.getItemsSerialNos();
								instruction = cartItem.getInstruction();
								qty = cartItem.getQuantity() + 1;
								break;
							}
						}

					}

					ObjectHolder.setSelectedItem(selectedProduct);
					if (cartItem == null) {
						cartItem = ObjectHolder.getCart(getActivity()).createCartItemFromProduct(getActivity(),
								selectedProduct, qty, instruction, serialNumber);
						ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHand = null;
						Boolean binLocationStockAvailbale = false;
						// Stock is read only when retailQSRBillingActivity is set. Otherwise
						// productStockInHand stays null, and the stock check below rejects the
						// item.
						if (retailQSRBillingActivity != null) {
							String filterExpression;
							if (ValidationHelper.isNullOrEmpty(cartItem.getBinLocationID())) {
								filterExpression = "ProductCode = '" + sqlValue.apply(cartItem.getProductCode())
										+ "'";
							} else {
								filterExpression = "ProductCode = '" + sqlValue.apply(cartItem.getProductCode())
										+ "' AND BinLocationID= '" + sqlValue.apply(cartItem.getBinLocationID())
										+ "'";
							}
							if (!ValidationHelper.isNullOrEmpty(variantCode)) {
								filterExpression = filterExpression + " AND VariantCode = '" + sqlValue.apply(variantCode) + "'";
							}
							productStockInHand = BL_INV_Management.getProductStockInHandBinwse(filterExpression, null);

							binLocationStockAvailbale = checkForStockInBinLocation(productStockInHand,
									cartItem.getProductCode());
						}
						// For a sales invoice where negative stock is not allowed: with no stock
						// rows the item is not added. If the first row is zero or less than the
						// quantity, the bin dialog opens when another bin has stock; otherwise a
						// warning is shown. Either way the item is not added here.
						if (Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.getBillingScreenMode())) {
							if (!cartItem.isAllowNegativeStock()) {
								if (productStockInHand == null || productStockInHand.isEmpty()) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									return;
								}
								if (productStockInHand.get(0).getStockInHand() == 0
										|| cartItem.getQuantity() > ValueFormatter.convertToDouble(
												String.valueOf(productStockInHand.get(0).getStockInHand()))) {
									if (Boolean.TRUE.equals(binLocationStockAvailbale)) {
										dialogueSelectBinLocation(cartItem.getProductCode(), null,
												cartItem.getVariantCode(), cartItem, isFromVoiceScan);
										return;
									} else {
										UiHelper.showSnackBarMessage(btnProceedToCart,
												getString(R.string.txt_pls_add_stock),
												0, Enumerators.MessageType.Warning);
										cartItem.setQuantity(cartItem.getQuantity() - 1);
										return;
									}
								}
							}
						}
						ObjectHolder.getCart(getActivity()).addItemToCart(cartItem);
						isItemContainsModifiers(cartItem.getProductCode(), null);
					} else {
						ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHand = null;
						if (!cart.isReturnMode()) {
							// qty is the existing quantity plus one. It is set before the stock
							// check, and the check reverts it by one when stock is short.
							cartItem.setQuantity(qty);
							if (retailQSRBillingActivity != null) {
								if (cartItem.getBinLocationID() != null) {
									productStockInHand = BL_INV_Management.getProductStockInHandBinwse(
											"ProductCode = '" + sqlValue.apply(cartItem.getProductCode()) + "'"
													+ " AND " + "BinLocationID='" + sqlValue.apply(cartItem.getBinLocationID()) + "' ",
											null);
								} else {
									productStockInHand = BL_INV_Management.getProductStockInHandBinwse(
											"ProductCode = '" + sqlValue.apply(cartItem.getProductCode()) + "'",
											null);
								}
							}
							if (!cartItem.isAllowNegativeStock() && Enumerators.BillingScreenMode.SALESINVOICE
									.equals(cart.getBillingScreenMode())) {
								if (productStockInHand == null || productStockInHand.isEmpty()) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									return;
								}
								if (productStockInHand.get(posion).getStockInHand() == 0 ||
										cartItem.getQuantity() > ValueFormatter.convertToDouble(String.valueOf(
												productStockInHand.get(posion).getStockInHand()))) {
									UiHelper.showSnackBarMessage(btnProceedToCart,
											getString(R.string.txt_pls_add_stock),
											0, Enumerators.MessageType.Warning);
									cartItem.setQuantity(cartItem.getQuantity() - 1);
									return;
								}
							}
						} else {
							// In return mode the quantity may not go above the product's return
							// quantity. Above it, a warning shows and the line keeps its old
							// quantity.
							if (qty <= selectedProduct.getReturnQuantity()) {
								cartItem.setQuantity(qty);
							} else {
								EffiaCustomAlertDialog.showCustomPositiveDialog(getActivity(),
										getString(R.string.warning_title),
										getString(R.string.return_qty_greater_than_ordered),
										0, getString(R.string.close),
										(view, dialog) -> dialog.dismiss());
							}
						}
						isItemContainsModifiers(cartItem.getProductCode(), null);
					}

					continueAddindToCart(cartItem, isFromCameraScan);
					if(cartItem!=null){
						if(isFromCameraScan)
						{
							UiHelper.playSound(requireContext(), R.raw.barcode_scan);
						}
						cart.getAllCartItems().size();
						last_added_item.setText(getResources().getString(R.string.last_added_item));
						scanned_prod_text.setText(cartItem.getProduct());
						last_added_item_qty.setText(UiHelper
								.convertDoubleToDisplayString(cartItem.getQuantity(),cartItem.isAllowFractionalQuantity()));
						tv_demox.setVisibility(View.VISIBLE);
					}
					else{
						last_added_item.setText("");
						scanned_prod_text.setText("");
						last_added_item_qty.setText("");
						tv_demox.setVisibility(View.GONE);
					}
					// The cart is recalculated before the grid and totals are rebound, so they
					// show the new line.
					ObjectHolder.getCart(getActivity()).recalculateCart(getActivity(), null, true);
					isFromClick = false;
					bindBillingGridAdapter(null);
					bindTotal();
					retailQSRBillingActivity.bindCart();
					bindTotal();
					// Restores the entry mode that was active: 1 for barcode, 2 for voice.
					if (getIsBarCodeSelected()) {
						toggleEntryMode(1);
					} else if (isVoiceModeSelected) {
						toggleEntryMode(2);
					}

					String mode = BL_APP_Management.getValue(
							"SELECT ProductManageByCode FROM VU_INV_Products WHERE ProductCode = '"
									+ sqlValue.apply(selectedProduct.getProductCode()) + "'",
							null);
					// Products managed by code "S" or "B", or the showQuantityEdit setting, open
					// the edit screen with the current quantity. In inventory adjustment the edit
					// screen always opens.
					if ("S".equals(mode) || "B".equals(mode) || showQuantityEdit) {
						Intent intentP = new Intent(getActivity(), BillingProductEditActivity.class);
						intentP.putExtra("Mode", mode);
						intentP.putExtra("ProductCode", selectedProduct.getProductCode());
						intentP.putExtra("FROM", "BARCODEORVOICESHOWQUNT");
						if (!ValidationHelper.isNullOrEmpty(selectedProduct.getVariantCode())) {
							intentP.putExtra("VariantCode", selectedProduct.getVariantCode());
						}
						intentP.putExtra("Quantity", cartItem.getQuantity());
						startActivity(intentP);
					} else {
						if (cart.isInventoryAdjustmentMode()) {
							Intent intentP = new Intent(getActivity(), BillingProductEditActivity.class);
							intentP.putExtra("ProductCode", selectedProduct.getProductCode());
							intentP.putExtra("FROM", "BARCODEORVOICESHOWQUNT");
							intentP.putExtra("Quantity", cartItem.getQuantity());
							startActivity(intentP);
						}

					}
					releaseZXingCamera();
				}
			} else {
				// No product matched, so the search screen opens with the scanned text. The
				// search-open flag is set and the scanner is paused.
				Intent intent = new Intent(getActivity(), GenericSearchActivity.class);
				intent.putExtra("SearchScreen", "RetailQSRBilling");
				intent.putExtra("SearchData", barcodeText);
				JustBillingApplication.getJbContext().setSearchOpen(true);
				UiHelper.startActivityWithoutFinish(getActivity(), intent);
				mZingScannerView.pause();
			}
		}
	}
}
