/*
 * Rebuilds a saved purchase invoice from the local SQLite database as an editable cart inside a
 * Payment object. The method reads the invoice header and its lines, resolves the state of supply
 * and the header and line tax groups through BL_SAL_Management, and adds product flags, serial
 * numbers and batch numbers through BL_INV_Management. It then rebuilds the payment breakup from
 * the invoice's payment lines and the per-mode payment tables. A caller may pass an open database,
 * in which case the method shares the caller's transaction and rethrows errors. With a null
 * database, the method opens, commits and ends its own transaction.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.StateOfSupply;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseOrderType;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Raw types are suppressed because several query results below are held in untyped ArrayList and
 * cast element by element.
 */
@SuppressWarnings({"rawtypes", "RedundantSuppression"})
public class BL_PUR_Management
{
	// Fills and returns the same paymentInfo instance it receives, so paymentInfo must be non-null
	// and the caller's object is changed in place. Cart items are added to the existing item list,
	// which is never cleared here. A Payment that already holds items therefore ends up with both
	// sets. db may be null.
	public static Payment getPurchaseInvoiceDetails(final Context pContext, final String purchaseInvoiceNo, Payment paymentInfo, SQLiteDatabase db)
	{
		try
		{
			// myDb is either the caller's connection or one opened below. The parameter db stays
			// untouched, so later checks on db == null tell whether this method owns the
			// transaction.
			SQLiteDatabase myDb = db;
			try
			{
				// Without a caller connection, the method takes the shared helper's writable
				// database and begins a transaction that it must commit and end itself.
				if(myDb==null)
				{
					DBManagement objDBHelperProvider = DBManagement.getInstance(pContext);
					myDb = objDBHelperProvider.getWritableDatabase();
					DBOperations.beginTransaction(myDb);
				}

				// Quotes are doubled so the invoice number cannot break out of the SQL literal.
				String safeInvoiceNo = String.valueOf(purchaseInvoiceNo).replace("'", "''");
				// The same escaped filter selects the header row here and, rebuilt inline, the
				// line rows on the next line.
				String query = "PurchaseInvoiceNo='"+safeInvoiceNo+"'";
				ArrayList<VU_PUR_PurchaseInvoice> alPurInvoices = DBOperations.getData(pContext, "VU_PUR_PurchaseInvoices", null, query, null, null, VU_PUR_PurchaseInvoice.class, myDb);
				ArrayList<VU_PUR_PurchaseInvoiceLine> alPurInvoiceLines = DBOperations.getData(pContext, "VU_PUR_PurchaseInvoiceLines", null, "PurchaseInvoiceNo='"+safeInvoiceNo+"'", null, null, VU_PUR_PurchaseInvoiceLine.class, myDb);

				// Product codes are gathered so that every product on the invoice is fetched with
				// one IN query instead of one query per line.
				String strProductCodes = "";
				ArrayList<String> productCodes = new ArrayList<>();

				for (Object alPurInvoiceLine : alPurInvoiceLines)
				{
					// Each code is wrapped in single quotes so the joined string fits an SQL IN
					// list. For example, codes A1 and B2 become 'A1','B2'. A product that appears
					// on two lines is listed twice, which IN tolerates.
					productCodes.add("'" + ((VU_PUR_PurchaseInvoiceLine) alPurInvoiceLine).getProductCode() + "'");
				}
				strProductCodes = TextUtils.join(",",productCodes);

				// The header view should return exactly one row. If the invoice number matches
				// none, get(0) throws and control passes to the catch block below.
				VU_PUR_PurchaseInvoice purchaseInvoice = alPurInvoices.get(0);

				// The state of supply is looked up for the Supplier account type, with a null
				// second argument. Its ID and outside-state flag drive every tax group lookup in
				// this method.
				StateOfSupply stateOfSupply = BL_SAL_Management.getStateOfSupply(pContext,null, Enumerators.AccountType.Supplier, myDb);

				// The header tax group is resolved from the invoice's group ID. Its tax IDs, rates
				// and names, including the TCS ones, are then overwritten with the values stored
				// on the invoice. The recalled cart therefore carries the taxes exactly as saved.
				TaxGroupInfo headerTaxGroupObj = BL_SAL_Management.getTaxGroupInfo(pContext, purchaseInvoice.getHeaderTaxGroupID(), stateOfSupply.getStateOfSupplyID(),stateOfSupply.isOutSideState(),true,myDb);
				headerTaxGroupObj.setTax1ID(purchaseInvoice.getTaxID1());
				headerTaxGroupObj.setTax2ID(purchaseInvoice.getTaxID2());
				headerTaxGroupObj.setTax3ID(purchaseInvoice.getTaxID3());
				headerTaxGroupObj.setTcsTaxID(purchaseInvoice.getTCSTaxID());
				headerTaxGroupObj.setTax1Rate(purchaseInvoice.getTaxRate1());
				headerTaxGroupObj.setTax2Rate(purchaseInvoice.getTaxRate2());
				headerTaxGroupObj.setTax3Rate(purchaseInvoice.getTaxRate3());
				headerTaxGroupObj.setTcsTaxRate(purchaseInvoice.getTCSTaxRate());
				headerTaxGroupObj.setTax1Name(purchaseInvoice.getTaxName1());
				headerTaxGroupObj.setTax2Name(purchaseInvoice.getTaxName2());
				headerTaxGroupObj.setTax3Name(purchaseInvoice.getTaxName3());
				headerTaxGroupObj.setTcsTaxName(purchaseInvoice.getTcsTaxName());

				// The product list is fetched once here and scanned for each invoice line further
				// down.
				ArrayList<VU_INV_Product> products = BL_INV_Management.getProducts(pContext, "ProductCode IN ("+strProductCodes+")", null, myDb);

				paymentInfo.setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);
				paymentInfo.getCart().setObjHeaderStateOfSupply(stateOfSupply);
				paymentInfo.getCart().setObjHeaderTaxGroupInfo(headerTaxGroupObj);
				paymentInfo.getCart().setHeaderID(purchaseInvoice.getID());
				paymentInfo.getCart().setSupplierID(purchaseInvoice.getSupplierID());
				paymentInfo.getCart().setCreatedByDeviceID(purchaseInvoice.getCreatedByDeviceID());
				paymentInfo.getCart().setPurchaseInvoiceNo(purchaseInvoiceNo);
				paymentInfo.getCart().setPurchaseInvoiceDate(purchaseInvoice.getInvoiceDate());
				paymentInfo.getCart().setPOTypeCode(purchaseInvoice.getPOTypeCode());
				paymentInfo.getCart().setSupplierReferenceNo(purchaseInvoice.getSupplierReferenceNo());
				paymentInfo.getCart().setRoundingMethodID(purchaseInvoice.getRoundingMethodID());

				// An invoice on HOLD comes back into the cart with NEW status. Every other status
				// code is carried over unchanged.
				if(purchaseInvoice.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
				{

					paymentInfo.getCart().setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue());
				}
				else
				{
					paymentInfo.getCart().setStatusCode(purchaseInvoice.getStatusCode());
				}

				paymentInfo.getCart().setSubTotal(purchaseInvoice.getSubTotal());
				paymentInfo.getCart().setItemTax(purchaseInvoice.getItemTax());
				paymentInfo.getCart().setItemDiscount(purchaseInvoice.getItemDiscount());
				paymentInfo.getCart().setDiscountOnTotal(purchaseInvoice.getDiscountOnTotal());
				paymentInfo.getCart().setTax1(purchaseInvoice.getTax1());
				paymentInfo.getCart().setTax2(purchaseInvoice.getTax2());
				paymentInfo.getCart().setTax3(purchaseInvoice.getTax3());
				paymentInfo.getCart().setTcsTax(purchaseInvoice.getTCSAmount());
				paymentInfo.getCart().setTaxRate1(purchaseInvoice.getTaxRate1());
				paymentInfo.getCart().setTaxRate2(purchaseInvoice.getTaxRate2());
				paymentInfo.getCart().setTaxRate3(purchaseInvoice.getTaxRate3());
				paymentInfo.getCart().setTcstaxRate(purchaseInvoice.getTCSTaxRate());
				paymentInfo.getCart().setTcsTaxableAmount(purchaseInvoice.getTCSApplicableAmount());
				// The TCS taxable amount and the optional TCS taxable amount both take the same
				// TCSApplicableAmount value.
				paymentInfo.getCart().setTcsTaxableOptionalAmount(purchaseInvoice.getTCSApplicableAmount());
				// The outside-state flag on the cart's state of supply is replaced by the
				// invoice's stored flag. This happens after the header tax group was already
				// resolved with the looked-up flag.
				paymentInfo.getCart().getObjHeaderStateOfSupply().setOutSideState(purchaseInvoice.isOutSideState());
				paymentInfo.getCart().setPurchasePriceListID(purchaseInvoice.getPriceListID());
				// For every recalled invoice, the three invoice-level taxes and the TCS tax are
				// marked as overridden through these no-argument setters.
				paymentInfo.getCart().setOverrideInvoiceTax1();
				paymentInfo.getCart().setOverrideInvoiceTax2();
				paymentInfo.getCart().setOverrideInvoiceTax3();
				paymentInfo.getCart().setOverrideInvoiceTcsTax();
				paymentInfo.getCart().setReceivingDate(purchaseInvoice.getReceivingDate());
				paymentInfo.getCart().setReferenceDate(purchaseInvoice.getReferenceDate());

				// The purchase order type definition for the invoice's PO type code is fetched to
				// compare its configured tax IDs with the IDs saved on the invoice.
				ArrayList purchaseOrderTypes = BL_PUR_Management.getPurchaseDefinition(pContext,null,"POTypeCode = '"+purchaseInvoice.getPOTypeCode()+"'", myDb);

				if(purchaseOrderTypes != null && !purchaseOrderTypes.isEmpty())
				{
					VU_PUR_PurchaseOrderType objPO = (VU_PUR_PurchaseOrderType)purchaseOrderTypes.get(0);

					if(objPO != null)
					{
						// For each tax slot, a PO type that defines a tax ID which differs from
						// the invoice's ID calls that slot's override setter. Slots left empty in
						// the PO type are skipped.
						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID1()))
						{
							if(!objPO.getTaxID1().equals(purchaseInvoice.getTaxID1()))
								paymentInfo.getCart().setOverrideInvoiceTax1();
						}

						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID2()))
						{
							if(!objPO.getTaxID2().equals(purchaseInvoice.getTaxID2()))
								paymentInfo.getCart().setOverrideInvoiceTax2();
						}

						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID3()))
						{
							if(!objPO.getTaxID3().equals(purchaseInvoice.getTaxID3()))
								paymentInfo.getCart().setOverrideInvoiceTax3();
						}
					}
				}

				// The stored tax IDs and totals are copied last. The invoice's net payable goes
				// into the cart's net receivable field.
				paymentInfo.getCart().setTaxID1(purchaseInvoice.getTaxID1());
				paymentInfo.getCart().setTaxID2(purchaseInvoice.getTaxID2());
				paymentInfo.getCart().setTaxID3(purchaseInvoice.getTaxID3());
				paymentInfo.getCart().setTcstaxID(purchaseInvoice.getTCSTaxID());
				paymentInfo.getCart().setTotalTaxable(purchaseInvoice.getTotalTaxable());
				paymentInfo.getCart().setNetReceivable(purchaseInvoice.getNetPayable());
				paymentInfo.getCart().setRounding(purchaseInvoice.getRounding());

				// Recall mode is switched on after the header values are loaded and before any
				// line is added.
				paymentInfo.getCart().setRecallMode();

				// The stored discount rate is always passed on as the override rate. The branches
				// below only decide whether the override flag and amount are set.
				paymentInfo.getCart().setOverrideDiscountRate(purchaseInvoice.getDiscountRate());

				// A rate of zero or less, together with a positive discount on total, marks a
				// fixed-amount override. For example, rate 0 with a discount of 50.00 carries
				// 50.00 as the override amount. Rate 0 with no discount leaves the flag unset. Any
				// positive rate marks the override, and the rate set above applies.
				if(!(purchaseInvoice.getDiscountRate()>0))
				{
					if(purchaseInvoice.getDiscountRate()<=0 && purchaseInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO)>0)
					{
						paymentInfo.getCart().setOverrideInvoiceDiscount(true);
						paymentInfo.getCart().setOverrideDiscountAmount(purchaseInvoice.getDiscountOnTotal());
					}
				}
				else
				{
					paymentInfo.getCart().setOverrideInvoiceDiscount(true);
				}

				for (Object alPurInvoiceLine : alPurInvoiceLines)
				{
					VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine = (VU_PUR_PurchaseInvoiceLine) alPurInvoiceLine;

					// Each line becomes a CartItem built with the header state of supply, the
					// line's product code and its variant code.
					CartItem objCartItem = new CartItem(stateOfSupply,paymentInfo.getCart().getPriceListID(), purchaseInvoiceLine.getProductCode(),purchaseInvoiceLine.getVariantCode(),true);

					// The line tax group follows the header pattern. It is resolved by the line's
					// group ID, then overwritten with the line's stored tax IDs, rates and names.
					// Lines carry no TCS values.
					TaxGroupInfo lineObjTaxGroup = BL_SAL_Management.getTaxGroupInfo(pContext, purchaseInvoiceLine.getLineTaxGroupID(),stateOfSupply.getStateOfSupplyID(),stateOfSupply.isOutSideState(),true,myDb);
					lineObjTaxGroup.setTax1ID(purchaseInvoiceLine.getTax1ID());
					lineObjTaxGroup.setTax2ID(purchaseInvoiceLine.getTax2ID());
					lineObjTaxGroup.setTax3ID(purchaseInvoiceLine.getTax3ID());

					lineObjTaxGroup.setTax1Rate(purchaseInvoiceLine.getTax1Rate());
					lineObjTaxGroup.setTax2Rate(purchaseInvoiceLine.getTax2Rate());
					lineObjTaxGroup.setTax3Rate(purchaseInvoiceLine.getTax3Rate());

					lineObjTaxGroup.setTax1Name(purchaseInvoiceLine.getTax1Name());
					lineObjTaxGroup.setTax2Name(purchaseInvoiceLine.getTax2Name());
					lineObjTaxGroup.setTax3Name(purchaseInvoiceLine.getTax3Name());

					objCartItem.setLineTaxGroupInfo(lineObjTaxGroup);

					objCartItem.setID(purchaseInvoiceLine.getID());


					// The purchase invoice line ID and invoice number are stored in CartItem's
					// sales order line ID and sales invoice number fields.
					objCartItem.setSalesOrderLineID(purchaseInvoiceLine.getPurchaseInvoiceLineID());
					objCartItem.setSalesInvoiceNo(purchaseInvoiceLine.getPurchaseInvoiceNo());
					objCartItem.setProductCode(purchaseInvoiceLine.getProductCode());
					objCartItem.setVariantCode(purchaseInvoiceLine.getVariantCode());
					objCartItem.setVariant(purchaseInvoiceLine.getVariant());
					objCartItem.setProduct(purchaseInvoiceLine.getProduct());

					// The product name stands in for the description only when the description is
					// null. An empty description is kept as it is.
					String desc = purchaseInvoiceLine.getDescription()!=null?purchaseInvoiceLine.getDescription():purchaseInvoiceLine.getProduct();

					objCartItem.setDescription(desc);
					objCartItem.setQuantity(purchaseInvoiceLine.getQuantity());
					objCartItem.setTaxInclusive(purchaseInvoiceLine.isTaxInclusive());
					objCartItem.setBinLocationID(purchaseInvoiceLine.getBinLocationID());
					objCartItem.setUnitCode(purchaseInvoiceLine.getUnitCode());
					objCartItem.setUnitPrice(purchaseInvoiceLine.getUnitPrice());

					objCartItem.setLinePrice(purchaseInvoiceLine.getLinePrice());
					objCartItem.setLineDiscount(purchaseInvoiceLine.getLineDiscount());
					// The line discount amount is stored twice: once as the line discount and once
					// as the fixed amount discount.
					objCartItem.setFixedAmountDiscount(purchaseInvoiceLine.getLineDiscount());
					objCartItem.setExtendedPrice(purchaseInvoiceLine.getExtendedPrice());
					objCartItem.setDiscountRate(purchaseInvoiceLine.getDiscountRate());
					objCartItem.setCategoryCode(purchaseInvoiceLine.getCategoryCode());

					// The photo path is looked up by the purchase invoice line ID. The lookup is
					// given only the context, not myDb.
					objCartItem.setPhotoPath(getPurLinePhotoPath(pContext, purchaseInvoiceLine.getPurchaseInvoiceLineID()));

					// When all three line taxes and the line discount are zero or less, the final
					// unit price equals the unit price. Otherwise it is derived as extended price
					// divided by quantity, at ten decimals with HALF_EVEN rounding, then passed to
					// truncateAmountToCurrencyDecimal. For example, 100.00 over quantity 3 gives
					// 33.3333333333 before that call. A zero quantity makes divide throw
					// ArithmeticException, which lands in the catch block.
					if (purchaseInvoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineDiscount().compareTo(BigDecimal.ZERO) <= 0) {
						objCartItem.setFinalUnitPrice(objCartItem.getUnitPrice());
					} else {
						objCartItem.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(pContext,
								purchaseInvoiceLine.getExtendedPrice()
										.divide(BigDecimal.valueOf(objCartItem.getQuantity()), 10, RoundingMode.HALF_EVEN)));
					}


					// A linear scan finds the product with the line's code. The first match
					// supplies the negative-stock and fractional-quantity flags, unit, contra
					// product code and manage-by code. With no match, these stay at CartItem's
					// defaults.
					for (int intProductItem=0; intProductItem<products.size(); intProductItem++)
					{
						VU_INV_Product product = products.get(intProductItem);

						if(product.getProductCode().equals(purchaseInvoiceLine.getProductCode()))
						{
							objCartItem.setAllowNegativeStock(product.isAllowNegativeStock());
							objCartItem.setAllowFractionalQuantity(product.isAllowFractionalQuantity());
							objCartItem.setUnit(product.getUnit());
							objCartItem.setContraProductCode(product.getContraProductCode());
							objCartItem.setProductManageByCode(product.getProductManageByCode());
							break;
						}
					}


					// Serial numbers recorded against this invoice line are loaded within the same
					// connection. Each one is marked selected before the whole list is added to
					// the item.
					ArrayList alPISerialNumbers = BL_INV_Management.getBatchSerialData(pContext,VU_INV_ProductSerialNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,purchaseInvoiceLine.getPurchaseInvoiceNo(),purchaseInvoiceLine.getPurchaseInvoiceLineID(),false, myDb);

					if(!alPISerialNumbers.isEmpty())
					{
						Object objSerialNumber;

						for (Object alPISerialNumber : alPISerialNumbers)
						{
							objSerialNumber = alPISerialNumber;
							((VU_INV_ProductSerialNo) objSerialNumber).setSelected(true);
						}

						objCartItem.getSerialNos().addAll(alPISerialNumbers);
					}

					// Batch numbers for the line are loaded the same way. Each batch's lot size is
					// set to its recorded quantity, and the batch is marked selected.
					ArrayList alPOBatchNumbers = BL_INV_Management.getBatchSerialData(pContext,VU_INV_ProductBatchNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,purchaseInvoiceLine.getPurchaseInvoiceNo(),purchaseInvoiceLine.getPurchaseInvoiceLineID(),false, myDb);

					if(!alPOBatchNumbers.isEmpty())
					{
						Object objBatchNumber;

						for (Object alPOBatchNumber : alPOBatchNumbers)
						{
							objBatchNumber = alPOBatchNumber;
							((VU_INV_ProductBatchNo) objBatchNumber).setLotSize(((VU_INV_ProductBatchNo) objBatchNumber).getQuantity());
							((VU_INV_ProductBatchNo) objBatchNumber).setSelected(true);
						}

						objCartItem.getBatchNos().addAll(alPOBatchNumbers);
					}

					// The finished item is appended, so cart order follows the order of rows
					// returned from the lines view.
					paymentInfo.getCart().getAllCartItems().add(objCartItem);
				}

				// IDs are collected per payment mode so that each mode's own table is queried only
				// once, with an IN list, after the loop.
				ArrayList<String> cardID= new ArrayList<>();
				ArrayList<String> chequeID= new ArrayList<>();
				ArrayList<String> bankTransferID= new ArrayList<>();
				ArrayList<String> giftVoucherID= new ArrayList<>();
				ArrayList<String> gatewayTransactionID= new ArrayList<>();

				StringBuilder selectionArgs = new StringBuilder();

				{
					selectionArgs.delete(0, selectionArgs.length());
					// The filter matches payment lines whose voucher number is this invoice's
					// number and whose transaction type is purchase invoice.
					selectionArgs.append("VoucherNo = '");
					selectionArgs.append(purchaseInvoice.getPurchaseInvoiceNo());
					selectionArgs.append("' AND TransactionTypeCode = '");
					selectionArgs.append(Enumerators.TransactionType.PURCHASE_INVOICE.getValue());
					selectionArgs.append("'");
				}

				ArrayList alPaymentLines= DBOperations.getData(pContext, "VU_ACC_PaymentLines", "AdvancePaidID,WebAdvancePaidID,WebAdvanceReceivedID,WebCreditNoteNo,WebDebitNoteNo,TransactionLineID,TransactionTypeCode,TransactionDate,VoucherNo,TransactionAmount,PaymentModeCode,DebitNoteNo,CreditNoteNo,ChequeID,CardID,GiftVoucherID,BankTransferID,GatewayTransactionID,AdvanceReceivedID,TransactionReferenceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CurrencyCode,ConversionRate,TenderedAmount", selectionArgs.toString(), null, null, VU_ACC_PaymentLine.class, myDb);

				if(alPaymentLines!=null && !alPaymentLines.isEmpty())
				{
					for (int i=0; i<alPaymentLines.size();i++)
					{
						ACC_PaymentLine paymentLine = (ACC_PaymentLine) alPaymentLines.get(i);

						// Each payment line is dispatched on its mode code. Card, cheque, bank,
						// voucher and gateway modes only collect IDs, because their breakup lines
						// are built from the mode tables afterwards. Cash and the two direct modes
						// add a breakup line immediately with the line's amount. Notes and
						// advances use their own setters. A mode code matching no branch is
						// ignored.
						if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.getValue()))
						{
							cardID.add(String.valueOf(paymentLine.getCardID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.getValue()))
						{
							chequeID.add(String.valueOf(paymentLine.getChequeID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.getValue())||"BANK".equals(paymentLine.getPaymentModeCode()))
						{
							bankTransferID.add(String.valueOf(paymentLine.getBankTransferID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.getValue()))
						{
							giftVoucherID.add(String.valueOf(paymentLine.getGiftVoucherID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue()))
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.CASH,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOMPOS.getValue()) )
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOMPOS,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOWALLET.getValue()) )
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOWALLET,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CREDITNOTE.toString()) )
						{
							// Credit notes go through the same debit note setter as debit notes,
							// but with the credit note number. Note and advance codes are compared
							// with toString(), unlike the getValue() comparisons above.
							paymentInfo.setPaymentBreakupDebitNote(pContext,
																	paymentInfo.getPaymentBreakupLineID(),
																	paymentLine.getTransactionAmount(),
																	true,
																	paymentLine.getCreditNoteNo()
																);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.DEBITNOTE.toString()) )
						{
							paymentInfo.setPaymentBreakupDebitNote(pContext,
																	paymentInfo.getPaymentBreakupLineID(),
																	paymentLine.getTransactionAmount(),
																	true,
																	paymentLine.getDebitNoteNo()
																);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ADVANCE_PAID.toString()) )
						{
							// Advance payments pass the advance paid ID, and the final argument is
							// true.
							paymentInfo.setPaymentBreakupAdvancePaid(pContext,
																		paymentInfo.getPaymentBreakupLineID(),
																		paymentLine.getTransactionAmount(),
																		true,
																		paymentLine.getAdvancePaidID(),
																		true
																	);
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.name())
								|| paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_","-")) ||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_","-"))||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name()))
						{
							// Gateway modes are compared with the enum's name(). For G_MONEY and
							// E_ZWICH, underscores are replaced with hyphens first, so a stored
							// code such as G-MONEY matches.
							gatewayTransactionID.add(String.valueOf(paymentLine.getGatewayTransactionID()));
						}
					}

					if(!cardID.isEmpty())
					{
						// Card IDs are joined without quotes into the IN list. For example, IDs 5
						// and 9 give CardID IN (5,9). Each card row adds one breakup line with the
						// card number and amount.
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByCards",null, "CardID IN ("+ TextUtils.join(",",cardID)+")", null, null, ACC_PaymentByCard.class, myDb);

						if(alPayment!=null && !alPayment.isEmpty())
						{
							for (int i=0; i<alPayment.size(); i++)
							{
								ACC_PaymentByCard paymentByCard = (ACC_PaymentByCard) alPayment.get(i);

								paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),String.valueOf(paymentByCard.getCardNo()),paymentByCard.getAmount(), Enumerators.PaymentMode.CARD,true, null, null);
							}
						}
					} // Card transactions done.

					if(!gatewayTransactionID.isEmpty())
					{
						// Each gateway row becomes a breakup line keyed by its transaction ID.
						ArrayList alPayment = DBOperations.getData(pContext, "ACC_PaymentByGateway",null, "TransactionID IN ("+ TextUtils.join(",",gatewayTransactionID)+")", null, null, ACC_PaymentByGateway.class, myDb);
						for (int i = 0; i < alPayment.size(); i++)
						{
							ACC_PaymentByGateway paymentGateway = (ACC_PaymentByGateway) alPayment.get(i);
							String paymentGatewayMode=paymentGateway.getPaymentGatewayMode();
							// Hyphenated gateway modes are turned back into the underscore enum
							// form before findByValue. For example, E-ZWICH becomes E_ZWICH,
							// reversing the comparison made in the dispatch loop.
							if((paymentGatewayMode).equals("G-MONEY")){
								paymentGatewayMode="G_MONEY";
							}
							if((paymentGatewayMode).equals("E-ZWICH")){
								paymentGatewayMode="E_ZWICH";
							}
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),String.valueOf(paymentGateway.getTransactionID()),paymentGateway.getAmount(), Enumerators.PaymentMode.findByValue(paymentGatewayMode),true, null, null);
						}
					} // Gateway transactions done.
					if(!chequeID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByCheques",null, "ChequeID IN ("+ TextUtils.join(",",chequeID)+")", null, null, ACC_PaymentByCheque.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByCheque paymentByChaque = (ACC_PaymentByCheque) alPayment.get(i);

							// Cheque breakup lines carry no reference number, only the amount plus
							// the bank name and account number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentByChaque.getAmount(), Enumerators.PaymentMode.CHEQUE,true, paymentByChaque.getBankName(), paymentByChaque.getOrgBankAccountNo());
						}
					} // Cheque transactions done.

					if(!bankTransferID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByBankTransfer",null, "BankTransferID IN ("+ TextUtils.join(",",bankTransferID)+")", null, null, ACC_PaymentByBankTransfer.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByBankTransfer paymentByBankTransfer = (ACC_PaymentByBankTransfer) alPayment.get(i);

							// Bank transfer breakup lines carry the payment reference number, the
							// bank name and the account number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),paymentByBankTransfer.getPaymentReferenceNo(),paymentByBankTransfer.getAmount(), Enumerators.PaymentMode.BANK,true, paymentByBankTransfer.getBankName(), paymentByBankTransfer.getOrgBankAccountNo());

						}
					} // Bank transfer transactions done.

					if(!giftVoucherID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByVoucher",null, "GiftVoucherID IN ("+ TextUtils.join(",",giftVoucherID)+")", null, null, ACC_PaymentByVoucher.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByVoucher paymentByGiftVoucher = (ACC_PaymentByVoucher) alPayment.get(i);
							// Each voucher adds a breakup line keyed by the gift voucher number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),paymentByGiftVoucher.getGiftVoucherNo(),paymentByGiftVoucher.getAmount(), Enumerators.PaymentMode.VOUCHER,true, null, null);

							// The voucher type is set on index getPaymentBreakupLineID() minus
							// one. That index is the line just added when setPaymentBreakup
							// advances the ID by one. Voucher type codes other than Own and
							// ThirdParty leave the type unset.
							if(paymentByGiftVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.Own.getValue()))
							{
								paymentInfo.setVoucherType(paymentInfo.getPaymentBreakupLineID()-1, Enumerators.GiftVoucherType.Own);
							}
							else if(paymentByGiftVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.ThirdParty.getValue()))
							{
								paymentInfo.setVoucherType(paymentInfo.getPaymentBreakupLineID()-1, Enumerators.GiftVoucherType.ThirdParty);
							}
						}
					}  // Gift Voucher transactions done.

				}

				// The commit is marked only when this method opened the transaction. A
				// caller-owned transaction is left for the caller to finish.
				if(db==null)
				{
					DBOperations.setTransactionSuccessful(myDb);
				}
			}
			catch (Exception e)
			{
				// Every error is logged. With a caller connection it is rethrown to that caller,
				// which owns the transaction. With an owned connection it is not rethrown, so the
				// method goes on to return paymentInfo holding whatever was filled before the
				// failure.
				LogHelper.writeLog(e,null);
				if(db!=null)
				{
					throw e;
				}
			}
			finally
			{
				// The transaction is ended only when this method began it. The myDb null check
				// covers a failure while opening the database.
				if(db==null && myDb!=null)
				{
					DBOperations.endTransaction(myDb);
				}
			}

			// The billing screen mode is set after the finally block, so it is applied even when
			// an error was logged and swallowed above.
			paymentInfo.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);

			// The return value is the same paymentInfo object passed in, now filled with the
			// recalled invoice.
			return paymentInfo;
		}
		catch (Throwable thrown)
		{
			// Passes checked exceptions on without declaring them.
			throw rethrow$(thrown);
		}
	}

}
