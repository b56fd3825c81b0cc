/*
 * Turns a stored requisition order into a transfer out inside one database transaction. It finds
 * the requisition header by number and writes a transfer-out header copied from it. It then writes
 * one transfer-out line for each caller-supplied pending line with a nonzero quantity, taking
 * every other value from the matching stored requisition line. Each stored line lowers product
 * stock and records any batch or serial selections held in the cart. Attachments are then linked
 * to the new header, and the transaction is marked successful and the cart cleared only when no
 * exception escapes.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of purchase operations: the method takes everything it needs as parameters and
 * keeps no fields.
 */
public class BL_PUR_Management {

	/*
	 * Creates a transfer out (header and lines) from a requisition order,
	 * updates the stock, stores document references and commits the
	 * transaction. On any exception the error is logged and the transaction
	 * is ended without being marked successful.
	 */
	public static MethodReturn createStockTransfer(Context context,
												   String RequisitionOrderNo,
												   String binlocationID,
												   ArrayList<VU_PUR_PendingRequisitionOrderLine> VU_PUR_PendingRequisitionOdrLine,
												   Date TransferOutDate,
												   ArrayList<BitMapItem> bimapitem,
												   Cart cart) {
		// Returned in every path; its success flag and primary key are set only from the header
		// insert, so later line failures or exceptions leave them as they were.
		MethodReturn methodReturn = new MethodReturn();
		SQLiteDatabase sqLitedatabase = null;
		try {
			// This one handle is passed to every read and write below, including the inventory and
			// document-reference calls, so all of them fall inside the transaction begun on the
			// next line.
			sqLitedatabase = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqLitedatabase);
			// quotes are doubled so the order number cannot break out of the SQL literal
			String escapedReqOdrNo = String.valueOf(RequisitionOrderNo).replace("'", "''");
			ArrayList<PUR_RequisitionOrder> listPursReqorder;
			listPursReqorder = DBOperations.getData(context, "PUR_RequisitionOrders", null, "RequisitionOrderNo = '" + escapedReqOdrNo + "'", null, null, PUR_RequisitionOrder.class, sqLitedatabase);
			if (listPursReqorder != null && !listPursReqorder.isEmpty()) {
				// Only the first matching header is used if the lookup returns several.
				PUR_RequisitionOrder Purs = listPursReqorder.get(0);
				String TransferOutReqOdrNo = Purs.getRequisitionOrderNo();

				// Header totals, taxes, discounts and rounding are copied from the requisition as
				// they are; they are not recomputed from the quantities chosen for the lines.
				PUR_TransferOut putOut = new PUR_TransferOut();
				putOut.setRequisitionOrderNo(TransferOutReqOdrNo);
				putOut.setTransferOrderDate(TransferOutDate);
				putOut.setPOTypeCode(Purs.getPOTypeCode());
				putOut.setUserOrgBranchID(Purs.getUserOrgBranchID());
				putOut.setShipOrgBranchID((Purs.getShipOrgBranchID()));
				putOut.setBillOrgBranchID(Purs.getBillOrgBranchID());
				putOut.setHeaderTaxGroupID(Purs.getHeaderTaxGroupID());
				putOut.setDepartmentID(Purs.getDepartmentID());

				putOut.setSubTotal(Purs.getSubTotal());
				putOut.setItemTax(Purs.getItemTax());
				putOut.setItemDiscount(Purs.getItemDiscount());
				putOut.setDiscountRuleID(Purs.getDiscountRuleID());

				putOut.setDiscountOnTotal(Purs.getDiscountOnTotal());

				putOut.setTaxID1(Purs.getTaxID1());
				putOut.setTaxRate1(Purs.getTaxRate1());
				putOut.setTax1(Purs.getTax1());
				putOut.setTaxID2(Purs.getTaxID2());
				putOut.setTaxRate2(Purs.getTaxRate2());
				putOut.setTax2(Purs.getTax2());
				putOut.setTaxID3(Purs.getTaxID3());
				putOut.setTaxRate3(Purs.getTaxRate3());
				putOut.setTax3(Purs.getTax3());
				putOut.setTotalTaxable(Purs.getTotalTaxable());
				putOut.setAdjustment(Purs.getAdjustment());
				putOut.setRounding(Purs.getRounding());
				putOut.setNetPayable(Purs.getNetPayable());
				putOut.setParticulars(Purs.getParticulars());
				putOut.setHeaderStateIDOfSupply(Purs.getHeaderStateIDOfSupply());
				putOut.setSupplierID(Purs.getSupplierID());
				putOut.setDiscountRate(Purs.getDiscountRate());
				putOut.setRoundingMethodID(Purs.getRoundingMethodID());
				putOut.setModifiedFrom("A");
				putOut.setPriceListID(Purs.getPriceListID());
				// The same device ID fills both the created-by and modified-by fields, since this
				// is a fresh record.
				putOut.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
				putOut.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
				putOut.setCurrencyCode(Purs.getCurrencyCode());

				JSONObject purTransferOutJSon = null;
				// The result is expected to carry IsSuccess and PrimaryKey keys; a null result
				// makes the next block throw, which the outer catch handles.
				purTransferOutJSon = DBOperations.storeData(context, "PUR_TransferOuts", ValueFormatter.convertObjectToMap(putOut), sqLitedatabase);

				// A missing key here only marks the return as failed and goes on; the checks
				// further down read the same keys without this local guard, so a missing key there
				// ends in the outer catch.
				try {
					methodReturn.setIsSuccess(purTransferOutJSon.getBoolean("IsSuccess"));
					methodReturn.setPrimaryKey(purTransferOutJSon.getString("PrimaryKey"));
				} catch (JSONException e) {
					methodReturn.setIsSuccess(false);
					methodReturn.setMessage(e.getMessage());
					LogHelper.writeLog(e, null);
				}
				// Filled with the new header's primary key, which every transfer-out line and
				// stock record uses to point back to the header.
				String transferOrderNo = null;

				String SelectReqOdrLineQuery = "RequisitionOrderNo = '" + escapedReqOdrNo + "'";
				ArrayList<PUR_RequisitionOrderLine> listReqOdrLine = DBOperations.getData(context, "PUR_RequisitionOrderLines", null, SelectReqOdrLineQuery, null, null, PUR_RequisitionOrderLine.class, sqLitedatabase);

				// Lines are built only when the requisition has lines and the header insert
				// reported success with a non-empty key.
				if (listReqOdrLine != null) {
					if ((!listReqOdrLine.isEmpty()) && purTransferOutJSon != null) {

						if (purTransferOutJSon.getBoolean("IsSuccess")) {

							try {
								transferOrderNo = purTransferOutJSon.getString("PrimaryKey");
							} catch (JSONException e) {
								LogHelper.writeLog(e, null);
							}

							if (ValidationHelper.isNullOrEmpty(transferOrderNo) == false) {

								// The pending list decides which lines are transferred and in what
								// quantity; entries with quantity 0.0 are skipped, while any other
								// value, negative included, goes through.
								for (int i = 0; i < VU_PUR_PendingRequisitionOdrLine.size(); i++) {
									if (VU_PUR_PendingRequisitionOdrLine.get(i).getQuantity() != 0.0) {
										PUR_RequisitionOrderLine VU_Temp_PU_Reqline = null;

										// There is no break, so if several stored lines share the
										// ID the last one wins; a pending line with no match is
										// skipped.
										for (PUR_RequisitionOrderLine Reqline : listReqOdrLine) {
											if ((VU_PUR_PendingRequisitionOdrLine.get(i).getRequisitionOrderLineID()).equals(Reqline.getRequisitionOrderLineID())) {
												VU_Temp_PU_Reqline = Reqline;
											}
										}

										if (VU_Temp_PU_Reqline != null) {

											PUR_TransferOutLine gdWnOutLineTrans = new PUR_TransferOutLine();
											gdWnOutLineTrans.setTransferOrderNo(transferOrderNo);
											gdWnOutLineTrans.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.NOTRECEIVED.getValue());
											// The quantity comes from the caller, not the
											// requisition: a requisition line of 10 with a pending
											// quantity of 4 gives a transfer line of 4 and a stock
											// reduction of 4.
											gdWnOutLineTrans.setQuantity(VU_PUR_PendingRequisitionOdrLine.get(i).getQuantity());
											gdWnOutLineTrans.setProductCode((VU_Temp_PU_Reqline.getProductCode()));
											gdWnOutLineTrans.setDescription((VU_Temp_PU_Reqline.getDescription()));
											gdWnOutLineTrans.setLineStateIDOfSupply(VU_Temp_PU_Reqline.getLineStateIDOfSupply());
											gdWnOutLineTrans.setOrgID(VU_Temp_PU_Reqline.getOrgID());
											gdWnOutLineTrans.setBinLocationID(VU_Temp_PU_Reqline.getBinLocationID());
											gdWnOutLineTrans.setTax1ID(VU_Temp_PU_Reqline.getTax1ID());
											gdWnOutLineTrans.setTax2ID(VU_Temp_PU_Reqline.getTax2ID());
											gdWnOutLineTrans.setTax3ID((VU_Temp_PU_Reqline.getTax3ID()));
											gdWnOutLineTrans.setUnitCode((VU_Temp_PU_Reqline.getUnitCode()));
											gdWnOutLineTrans.setListPrice(VU_Temp_PU_Reqline.getListPrice());
											gdWnOutLineTrans.setRemarks(VU_Temp_PU_Reqline.getRemarks());
											gdWnOutLineTrans.setDiscountRate(VU_Temp_PU_Reqline.getDiscountRate());
											gdWnOutLineTrans.setTax1Rate(VU_Temp_PU_Reqline.getTax1Rate());
											gdWnOutLineTrans.setTax2Rate(VU_Temp_PU_Reqline.getTax2Rate());
											gdWnOutLineTrans.setTax3Rate(VU_Temp_PU_Reqline.getTax3Rate());
											gdWnOutLineTrans.setLinePrice(VU_Temp_PU_Reqline.getLinePrice());
											gdWnOutLineTrans.setUnitPrice(VU_Temp_PU_Reqline.getUnitPrice());
											gdWnOutLineTrans.setLineDiscount(VU_Temp_PU_Reqline.getLineDiscount());
											gdWnOutLineTrans.setFixedPrice(VU_Temp_PU_Reqline.getFixedPrice());
											gdWnOutLineTrans.setCashDiscount(VU_Temp_PU_Reqline.getCashDiscount());
											gdWnOutLineTrans.setLineTax1(VU_Temp_PU_Reqline.getLineTax1());
											gdWnOutLineTrans.setLineTax2(VU_Temp_PU_Reqline.getLineTax2());
											gdWnOutLineTrans.setLineTax3(VU_Temp_PU_Reqline.getLineTax3());
											gdWnOutLineTrans.setExtendedPrice(VU_Temp_PU_Reqline.getExtendedPrice());
											gdWnOutLineTrans.setVariantCode((VU_Temp_PU_Reqline.getVariantCode()));
											gdWnOutLineTrans.setLineTaxGroupID(VU_Temp_PU_Reqline.getLineTaxGroupID());
											gdWnOutLineTrans.setTaxInclusive((VU_Temp_PU_Reqline.isTaxInclusive()));
											// A caller-supplied bin replaces the bin copied from
											// the requisition line, so stock is taken from that
											// bin for every line.
											if (binlocationID != null) {
												gdWnOutLineTrans.setBinLocationID(binlocationID);
											}
											Map<String, String> usableData2 = ValueFormatter.convertObjectToMap(gdWnOutLineTrans);
											// Any PurchaseHeaderLineID entry produced by the map
											// conversion is dropped so no value for that column is
											// sent with the insert.
											if (usableData2.containsKey("PurchaseHeaderLineID")) {
												usableData2.remove("PurchaseHeaderLineID");
											}

											JSONObject purTransferOutLinesJson = DBOperations.storeData(context, "PUR_TransferOutLines", usableData2, sqLitedatabase);

											// Stock and batch or serial updates happen only for a
											// line whose insert succeeded with a key; a failed
											// line is skipped and the loop goes on with the next
											// one.
											if (purTransferOutLinesJson.getBoolean("IsSuccess")) {
												if (!ValidationHelper.isNullOrEmpty(purTransferOutLinesJson.getString("PrimaryKey"))) {
													String primaryKey = purTransferOutLinesJson.getString("PrimaryKey");

													// Counts the line quantity out of stock for the
													// product, variant and bin, recording the transfer
													// number and line key as the source of the movement.
													BL_INV_Management.updateProductStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), gdWnOutLineTrans
															.getQuantity(), BL_INV_Management.createInventoryStock(Enumerators.TransactionType.TRANSFER_OUT.getValue(), transferOrderNo, primaryKey, ValueFormatter.getCurrentDate(), gdWnOutLineTrans.getProductCode(), ValueFormatter.getCurrentDate(), gdWnOutLineTrans.getVariantCode(), gdWnOutLineTrans.getBinLocationID()), sqLitedatabase);

													CartItem cartItem;
													if (cart != null) {
														cartItem = cart.getCartItem(gdWnOutLineTrans.getProductCode(), gdWnOutLineTrans.getVariantCode());
														if (cartItem != null) {
															ArrayList<VU_INV_ProductBatchNo> batchNolist = cartItem.getSelectedBatchNos();
															if (batchNolist != null && !batchNolist.isEmpty()) {
																for (VU_INV_ProductBatchNo batchArr : batchNolist) {
																	// The lot size is overwritten with the quantity
																	// picked in the cart, so a batch of 10 with 3
																	// selected is booked out as 3.
																	batchArr.setLotSize(batchArr.getSelectedQuantity());
																	BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.TRANSFER_OUT, transferOrderNo, primaryKey, Enumerators.StockInOut.Out, null, batchArr, sqLitedatabase);
																}
															}
														}
													}

													// The cart is looked up again by product and
													// variant, and each selected serial number is booked
													// out with a null batch argument.
													if (cart != null) {
														cartItem = cart.getCartItem(gdWnOutLineTrans.getProductCode(), gdWnOutLineTrans.getVariantCode());
														if (cartItem != null) {
															ArrayList<VU_INV_ProductSerialNo> serialNoList = cartItem.getSelectedSerialNos();
															if (serialNoList != null && !serialNoList.isEmpty()) {
																for (VU_INV_ProductSerialNo batchArr : serialNoList) {
																	BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.TRANSFER_OUT, transferOrderNo, primaryKey, Enumerators.StockInOut.Out, batchArr, null, sqLitedatabase);
																}
															}
														}
													}
												}
											}
										}
									}
								}
								// Attachments are linked to the header key under the TOUT code
								// only after all lines are handled, and only if the header and its
								// key were valid.
								if (bimapitem != null) {
									BL_APP_Management.saveDocumentReferences(context, BL_APP_Management.convertToDocumentReferences(context, bimapitem, "PUR_TransferOuts", purTransferOutJSon.getString("PrimaryKey"), "TOUT", Enumerators.TransactionType.TRANSFER_OUT), sqLitedatabase);
								}
							}
						}
					}
				}
			}
			// the transaction is only committed when no exception occurred
			if (sqLitedatabase != null) {
				// Clearing the cart after marking success means a failed run leaves the user's
				// selections in place for another try.
				DBOperations.setTransactionSuccessful(sqLitedatabase);
				if (cart != null) {
					cart.clearAllCartItems();
				}
			}
		} catch (Exception exception) {
			// The exception is only logged; the caller gets the MethodReturn as it stood, with no
			// message set from this exception.
			LogHelper.writeLog(exception, null);
		} finally {
			if (sqLitedatabase != null) {
				// Runs on every path so the transaction begun at the start is always ended; it
				// counts as successful only if setTransactionSuccessful was reached first.
				DBOperations.endTransaction(sqLitedatabase);
			}
		}
		return methodReturn;
	}

}
