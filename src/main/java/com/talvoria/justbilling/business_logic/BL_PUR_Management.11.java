/*
 * Deletes purchasing records from the local SQLite database: suppliers, purchase invoices with
 * their lines and payments, supplier-product mappings, requisition orders and goods-received
 * notes. Every method uses the same transaction pattern. With no database passed, it opens the
 * writable database, begins a transaction, marks it successful only after all steps ran, and ends
 * it in finally. With a database passed, it works inside the caller's transaction and never
 * commits. Child rows go before their headers, and text keys are put into WHERE clauses with
 * single quotes doubled.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class BL_PUR_Management {
	
	 // Runs inside the caller's transaction when one is given; otherwise opens and ends its own.
	 // Errors inside the caller's transaction are rethrown so that the caller can roll back.
	 public static boolean deleteSupplier(Context cntx, String where, SQLiteDatabase db){
		 
		// Captured once before any delete and stored as the document date of the supplier's delete
		// remark.
		Date currentDate = ValueFormatter.getCurrentDate();
		SQLiteDatabase database = null;
		
		try {
			if (db == null) {
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				// Foreign key enforcement is switched on only for a connection this method opened
				// itself; a caller's connection keeps whatever setting it already has.
				database.setForeignKeyConstraintsEnabled(true);
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			// The supplier is read before the delete so its IDs are still available for the
			// remark; with no match, supplierID stays null and webSupplierID stays 0, and the
			// delete and remark still run.
			String supplierID = null;
			int webSupplierID = 0;
			ArrayList<PUR_Supplier> suppliers = (ArrayList<PUR_Supplier>) DBOperations.getData(cntx, "PUR_Suppliers", null, where, null, null, PUR_Supplier.class, database);
			if (suppliers != null && !suppliers.isEmpty()) {
				// Only the first matching supplier feeds the remark, although the delete below
				// removes every row the where clause matches.
				PUR_Supplier supplier = suppliers.get(0);
				supplierID = supplier.getSupplierID();
				webSupplierID = supplier.getWebSupplierID();
			}
			
			DBOperations.deleteData(cntx, "PUR_Suppliers", where, database);			
			
			// The remark is written only outside cloud mode, with a zero amount and the web
			// supplier ID as text in both the web-number and the reason position.
			if(!JustBillingApplication.getJbContext().isCloud()){
				BL_SAL_Management.storeDeleteRemarks(cntx, "SupplierID", "PUR_Suppliers", supplierID, String.valueOf(webSupplierID), currentDate, BigDecimal.ZERO, String.valueOf(webSupplierID), database);
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			return true;
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
			// False is returned only when this method owns the transaction; with a caller's
			// database the failure propagates instead.
			return false;
		}finally{
			// The null check covers getWritableDatabase throwing before database was assigned,
			// when there is no transaction to end.
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}		
	 }
	 
	 /**
	  * Returns the outcome of the last header delete, or true when no invoice matches. When
	  * isCancel is true, stock and batch/serial quantities are left untouched and only the rows
	  * are removed. Unlike the other methods, it declares Exception and rethrows the original
	  * exception to a caller that passed its own database.
	  */
	 public static boolean deletePurchaseInvoice(Context cntx, String purchaseInvoiceNo, boolean isCancel, String reason, SQLiteDatabase db) throws Exception {
			
		// Starts as true, so a number that matches no invoice reports success.
		boolean deleted = true;
		SQLiteDatabase database = null;
		
		try {
			if (db == null) {
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLines;
			ArrayList<ACC_PaymentLine> paymentLines;
			// Quotes are doubled, so the number AB'1 becomes the literal 'AB''1'; a null number
			// becomes the text null through String.valueOf.
			ArrayList<PUR_PurchaseInvoice> purchaseInvoices = (ArrayList<PUR_PurchaseInvoice>) DBOperations.getData(cntx, "PUR_PurchaseInvoices", null, "PurchaseInvoiceNo = '" + String.valueOf(purchaseInvoiceNo).replace("'", "''") + "'", null, null,
					PUR_PurchaseInvoice.class, database);
			if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
				for (PUR_PurchaseInvoice purchaseInvoice : purchaseInvoices) {
					String invoiceNoValue = String.valueOf(purchaseInvoice.getPurchaseInvoiceNo()).replace("'", "''");
					purchaseInvoiceLines = (ArrayList<PUR_PurchaseInvoiceLine>) DBOperations.getData(cntx, "PUR_PurchaseInvoiceLines", null,
							"PurchaseInvoiceNo = '" + invoiceNoValue + "'", null, null, PUR_PurchaseInvoiceLine.class, database);
					if (purchaseInvoiceLines != null && !purchaseInvoiceLines.isEmpty()) {
						for (int i = 0; i < purchaseInvoiceLines.size(); i++) {
							// Unless cancelling, each line's quantity is booked out as CountOUT
							// against a stock record built from the line's keys and the current
							// date, before the line row is deleted.
							if(!isCancel){
								BL_INV_Management.updateProductDeleteStock(cntx, Enumerators.InventoryStockFlow.CountOUT.getValue(), purchaseInvoiceLines.get(i).getQuantity(),
										BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PURCHASE_INVOICE.getValue(), purchaseInvoiceLines.get(i).getPurchaseInvoiceNo(), purchaseInvoiceLines.get(i).getPurchaseInvoiceLineID(), ValueFormatter.getCurrentDate(), purchaseInvoiceLines.get(i).getProductCode(), ValueFormatter.getCurrentDate(), purchaseInvoiceLines.get(i).getVariantCode(), purchaseInvoiceLines.get(i).getBinLocationID()),
										database);
							}
							
							// Lines are removed one at a time by their own ID, after any stock
							// reversal for that line.
							DBOperations.deleteData(cntx, "PUR_PurchaseInvoiceLines",
									"PurchaseInvoiceLineID = '" + purchaseInvoiceLines.get(i).getPurchaseInvoiceLineID() + "'", database);
						}
					}

					// Payment lines are matched on both the invoice number and the
					// purchase-invoice transaction type, so payments of other document types with
					// the same voucher number stay.
					paymentLines = (ArrayList<ACC_PaymentLine>) DBOperations.getData(cntx, "ACC_PaymentLines", null, "VoucherNo = '" + invoiceNoValue + "' AND TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'", null, null,
							ACC_PaymentLine.class, database);
					if (paymentLines != null && !paymentLines.isEmpty()) {
						for (int i = 0; i < paymentLines.size(); i++) {
							ACC_PaymentLine paymentLine = paymentLines.get(i);
							DBOperations.deleteData(cntx, "ACC_PaymentLines", "TransactionLineID = '" + paymentLine.getTransactionLineID() + "'", database);
							// Only the first positive ID in the order card, cheque, gift voucher,
							// bank transfer, gateway has its detail row deleted; a line with
							// CardID 5 and ChequeID 3 removes just the card row.
							if(paymentLine.getCardID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByCards", "CardID = '" + paymentLine.getCardID() + "'", database);
							} else if(paymentLine.getChequeID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByCheques", "ChequeID = '" + paymentLine.getChequeID() + "'", database);
							} else if(paymentLine.getGiftVoucherID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByVoucher", "GiftVoucherID = '" + paymentLine.getGiftVoucherID() + "'", database);
							} else if(paymentLine.getBankTransferID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByBankTransfer", "BankTransferID = '" + paymentLine.getBankTransferID() + "'", database);
							} else if(paymentLine.getGatewayTransactionID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByGateway", "TransactionID = '" + paymentLine.getGatewayTransactionID() + "'", database);
							}
						}
					}
					
					// Overwritten for each invoice, so the returned value reflects the last one
					// processed.
					deleted = DBOperations.deleteData(cntx, "PUR_PurchaseInvoices", "PurchaseInvoiceNo = '" + invoiceNoValue + "'", database);
					if(deleted && !ValidationHelper.isNullOrEmpty(reason)) {
						// The remark uses the purchaseInvoiceNo argument as given, along with the
						// invoice date and net payable of the row just deleted.
						BL_SAL_Management.storeDeleteRemarks(cntx, "PurchaseInvoiceNo", "PUR_PurchaseInvoices", purchaseInvoiceNo, String.valueOf(purchaseInvoice.getWebPurchaseInvoiceNo()), purchaseInvoice.getInvoiceDate(), purchaseInvoice.getNetPayable(), reason, database);
					}
					
					// Batch and serial quantities are reversed only in cloud mode and only when
					// not cancelling. This loop works from the line list read before those rows
					// were deleted.
					if(!isCancel && JustBillingApplication.getJbContext().isCloud()){
						for(PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLines){
							ArrayList<VU_INV_ProductBatchNo> productBatches = BL_INV_Management.getBatchSerialData(cntx, VU_INV_ProductBatchNo.class, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), true, database);
							ArrayList<VU_INV_ProductSerialNo> productSerials = BL_INV_Management.getBatchSerialData(cntx, VU_INV_ProductSerialNo.class, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), true, database);
							
							if(!isCancel && !productSerials.isEmpty()){
								for(VU_INV_ProductSerialNo productSerial : productSerials){
									BL_INV_Management.updateProductStockDetails(cntx, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out, productSerial, null, database);
								}
							}
							if(!isCancel && !productBatches.isEmpty()){
								for(VU_INV_ProductBatchNo productBatch : productBatches){									
									// Setting the lot size to the batch quantity makes the Out
									// movement remove the batch's full quantity.
									productBatch.setLotSize(productBatch.getQuantity());
									BL_INV_Management.updateProductStockDetails(cntx, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out, null,  productBatch, database);
								}
							}
						}
					}

				}
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			
		} catch (Exception ex) {
			// When this method owns the transaction, the exception is logged and swallowed. The
			// transaction ends without being marked successful, and deleted keeps whatever value
			// it held.
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw ex;
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}	

		return deleted;
	}
	 
	/**
	 * Resolves the local SupplierID for a web supplier through the VU_INV_ProductPurchasing view,
	 * then deletes the matching INV_ProductPurchasing row for the product code.
	 */
	public static boolean deleteWebSupplierProductMapping(Context cntx, int webSupplierID, String productCode, SQLiteDatabase db) {
		
		boolean deleted = false;
		SQLiteDatabase database = null;
		
		try {
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			String productCodeValue = String.valueOf(productCode).replace("'", "''");
			String supplierID = null;
			String where = "[WebSupplierID] = '" + webSupplierID + "' AND [ProductCode] = '" + productCodeValue + "'";
			ArrayList<VU_INV_ProductPurchasing> dataArray = (ArrayList<VU_INV_ProductPurchasing>) DBOperations.getData(cntx, "VU_INV_ProductPurchasing", null, where, null, null, VU_INV_ProductPurchasing.class, database);
			if (dataArray != null && !dataArray.isEmpty()) {
				// Only the first view row is used; with none, supplierID stays null and the delete
				// below compares SupplierID with the text null.
				supplierID = dataArray.get(0).getSupplierID();
			}
			
			DBOperations.deleteData(cntx, "INV_ProductPurchasing", "[SupplierID] = '" + String.valueOf(supplierID).replace("'", "''") + "' AND [ProductCode] = '" + productCodeValue + "'", database);
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			// Set after the delete call regardless of how many rows it removed, because the result
			// of deleteData is not checked.
			deleted = true;
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return deleted;
	}
	
	/**
	 * Deletes each requisition order's lines, then its header, and stores a delete remark when a
	 * reason is given. The result is true when no order matches, otherwise the outcome of the last
	 * header delete.
	 */
	public static boolean deleteRequisitionOrder(Context cntx, String requisitionOrderNo, String reason, SQLiteDatabase db) {
		
		boolean check = true;
		SQLiteDatabase database = null;
		
		try {
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			ArrayList<PUR_RequisitionOrder> requisitionOrders = (ArrayList<PUR_RequisitionOrder>) DBOperations.getData(cntx, "PUR_RequisitionOrders", null, "RequisitionOrderNo = '" + String.valueOf(requisitionOrderNo).replace("'", "''") + "'", null, null, PUR_RequisitionOrder.class, database);
			if (requisitionOrders != null && !requisitionOrders.isEmpty()) {
				for (PUR_RequisitionOrder requisitionOrder : requisitionOrders) {
					// The number is re-read from the fetched row and escaped again before it is
					// used in the line and header deletes.
					String orderNoValue = String.valueOf(requisitionOrder.getRequisitionOrderNo()).replace("'", "''");
					ArrayList<PUR_RequisitionOrderLine> requisitionOrderLines = (ArrayList<PUR_RequisitionOrderLine>) DBOperations.getData(cntx, "PUR_RequisitionOrderLines", null, "RequisitionOrderNo = '" + orderNoValue + "'", null, null, PUR_RequisitionOrderLine.class, database);
					if (requisitionOrderLines != null && !requisitionOrderLines.isEmpty()) {
						for (int i = 0; i < requisitionOrderLines.size(); i++) {
							
							DBOperations.deleteData(cntx, "PUR_RequisitionOrderLines",
									"RequisitionOrderLineID = '" + requisitionOrderLines.get(i).getRequisitionOrderLineID() + "'", database);
						}
					}
					
					check = DBOperations.deleteData(cntx, "PUR_RequisitionOrders", "RequisitionOrderNo = '" + orderNoValue + "'", database);
					
					if(check && !ValidationHelper.isNullOrEmpty(reason)) {
						// The remark carries the order date and net payable read before the
						// delete, under the requisitionOrderNo argument.
						BL_SAL_Management.storeDeleteRemarks(cntx, "RequisitionOrderNo", "PUR_RequisitionOrders", requisitionOrderNo, String.valueOf(requisitionOrder.getWebRequisitionOrderNo()), requisitionOrder.getRequisitionOrderDate(), requisitionOrder.getNetPayable(), reason, database);
					}
				}
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return check;
	}
	
	/**
	 * Returns true only when both the line delete and the header delete report success; otherwise
	 * false, and the transaction is still committed when this method owns it.
	 */
	public static boolean deleteGRNData(Context cntx, String GRN, SQLiteDatabase db) {
		boolean check = false;
		SQLiteDatabase database = null;
		
		try{
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			String grnValue = String.valueOf(GRN).replace("'", "''");
			// The header is only removed once its lines were deleted
			if(DBOperations.deleteData(cntx, "PUR_PurchaseGoodsReceivedLines", "GRN = '" + grnValue + "'", database))
				check = DBOperations.deleteData(cntx, "PUR_PurchaseGoodsReceived", "GRN = '" + grnValue + "'", database);
			// The commit happens even if the line delete reported false and the header was
			// skipped, since that is not an exception.
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
		}catch(Exception ex){
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return check;
	}
	
}
