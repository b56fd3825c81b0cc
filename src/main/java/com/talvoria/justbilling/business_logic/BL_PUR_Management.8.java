/*
 * Saves supplier, payment and requisition-order records into the local SQLite database through
 * DBOperations.storeData, turning each business object into a column map with
 * ValueFormatter.convertObjectToMap. Every method keeps the same transaction contract. Given a
 * null database, it opens a writable one, begins its own transaction, marks it successful only
 * after its writes, ends it in finally, and logs and swallows failures. Given an open database, it
 * joins the caller's transaction, never begins or ends it, and rethrows failures so the caller
 * decides the outcome. saveRequisitionOrder stores a header first, then one line per cart item
 * keyed by the header's returned primary key.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_PUR_Management {

    /**
     * Saves a supplier and reports the success flag, primary key, row ID or an error message in a
     * MethodReturn. isSync lets a new supplier take over an existing one with the same
     * organization instead of being refused. isFromDownload marks records that arrive from a
     * download: they keep their own ModifiedFrom value and get their audit fields updated instead.
     */
    public static MethodReturn saveSupplier(Context context, PUR_Supplier objPurSupplier, boolean isSync, SQLiteDatabase db, boolean isFromDownload) throws Exception {
        MethodReturn result = new MethodReturn();
        boolean exec = true;
        // True when the caller supplied the database; it decides who marks success, who ends the
        // transaction and whether errors are rethrown.
        boolean isOpenDB = false;
        PUR_Supplier tmpSupplier = null;
        // Locally entered suppliers are stamped with ModifiedFrom "A"; downloaded ones keep the
        // value they came with.
        if(!isFromDownload){
            objPurSupplier.setModifiedFrom("A");
        }
        try {
            // No database given, so this method owns a new transaction on the writable database.
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);

            }
            else
            {
                isOpenDB = true;
            }

            // Only new suppliers are checked for an existing one with the same organization
            if (ValidationHelper.isNullOrEmpty(objPurSupplier.getSupplierID()) || objPurSupplier.getSupplierID().equals("-1")) {
                String organization = objPurSupplier.getOrganization();
                // Single quotes are doubled for the SQL literal, so organization O'Neil gives
                // Organization='O''Neil'; the fixed IFNULL condition is then appended with AND.
                String whereClause = "Organization='" + (organization == null ? null : organization.replace("'", "''")) + "'";
                if (ValidationHelper.isNullOrEmpty(whereClause)) {
                    whereClause = "IFNULL([Organization], '')";
                } else {
                    whereClause = whereClause + " AND " + "IFNULL([Organization], '')";
                }

                // Only the first matching supplier is used, even if several rows share the
                // organization.
                ArrayList<PUR_Supplier> suppliers = DBOperations.getData(context, "PUR_Suppliers", null, whereClause, null, null, PUR_Supplier.class, db);

                if (suppliers != null && !suppliers.isEmpty()) {
                    tmpSupplier = suppliers.get(0);
                    // Outside sync a duplicate stops the save: exec becomes false, nothing is
                    // stored and only the already-exists message is put in the result.
                    if (!isSync) {
                        exec = false;
                        result.setMessage(context.getResources().getString(R.string.msg_supplier_already_exists));
                    }
                }
            }

            if (exec) {
                JSONObject jsonObject;
                String primaryKey = "";
                // During sync the incoming supplier takes the existing supplier's ID, so the
                // stored record carries that key instead of a new one.
                if (isSync && tmpSupplier != null)
                    objPurSupplier.setSupplierID(tmpSupplier.getSupplierID());
                Map<String, String> values = ValueFormatter.convertObjectToMap(objPurSupplier);
                if (isFromDownload) {
                    // Downloaded records have their audit columns in the map set from the object
                    // before storing.
                    BL_APP_Management.updateAuditFields(values, objPurSupplier);
                }
                jsonObject = DBOperations.storeData(context, "PUR_Suppliers", values, db);

                primaryKey = objPurSupplier.getSupplierID();
                result.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                // A real supplier ID (not empty and not "-1") is reported as the key. For a new
                // supplier the key comes from the storeData reply, so SupplierID "-1" returns the
                // reply's PrimaryKey.
                if (!ValidationHelper.isNullOrEmpty(primaryKey) && !primaryKey.equals("-1")) {
                    result.setPrimaryKey(primaryKey);
                } else {
                    result.setPrimaryKey(jsonObject.get("PrimaryKey"));
                }

                // Same choice for the numeric ID: a positive ID already on the object wins,
                // otherwise it is read from the reply.
                if(objPurSupplier.getID()>0)
                    result.setID(objPurSupplier.getID());
                else
                    result.setID(jsonObject.getInt(" "));

                // Only an owned transaction is marked successful; a joined one is left for the
                // caller to complete.
                if (!isOpenDB)
                    DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            // Failures are logged and their message put in the result. With a caller's database
            // the exception is rethrown so the caller's transaction fails too; otherwise the
            // result is returned carrying the message.
            LogHelper.writeLog(e,null);
            result.setMessage(e.getMessage());
            LogHelper.writeLog(e,null);
            if (isOpenDB) throw e;
        } finally {
            // Ends only a transaction this method began, on the success, duplicate and error paths
            // alike.
            if (!isOpenDB && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Stores one card payment row and returns its primary key as an int. It returns 0 if storeData
     * gave no reply or the owned transaction failed; with a caller's database, errors propagate
     * instead of returning 0.
     */
    public static int storePaymentByCard(Context context, SQLiteDatabase db, ACC_PaymentByCard paymentByCardsLine) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByCards", ValueFormatter.convertObjectToMap(paymentByCardsLine), db);
            if (jsonObject != null) {
                // PrimaryKey is turned into text before conversion, so it is parsed the same way
                // whatever type the reply holds it as.
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrown only into a caller's transaction; an owned one ends without being marked
            // successful and 0 is returned.
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a voucher payment in ACC_PaymentByVoucher; returns
     * the new key or 0.
     */
    public static int storePaymentByCoupon(Context context, SQLiteDatabase db, ACC_PaymentByVoucher paymentByCouponLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByVoucher", ValueFormatter.convertObjectToMap(paymentByCouponLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a cheque payment in ACC_PaymentByCheques; returns the
     * new key or 0.
     */
    public static int storePaymentByCheque(Context context, SQLiteDatabase db, ACC_PaymentByCheque paymentByChequeLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByCheques", ValueFormatter.convertObjectToMap(paymentByChequeLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a gateway payment in ACC_PaymentByGateway; returns
     * the new key or 0.
     */
    public static int storePaymentByGateway(Context context, SQLiteDatabase db, ACC_PaymentByGateway paymentByGatewayLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByGateway", ValueFormatter.convertObjectToMap(paymentByGatewayLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Save the Bank information
     *
     * @param context                Application context
     * @param paymentByBankTransfers Bank Payment information
     * @return primary key of the stored payment, or 0 if it could not be read
     */
    public static int storePaymentByBankTransfer(Context context, ACC_PaymentByBankTransfer paymentByBankTransfers, SQLiteDatabase db) {

        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }

            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByBankTransfer", ValueFormatter.convertObjectToMap(paymentByBankTransfers), db);
            // A reply without a readable PrimaryKey is logged but not treated as a failure: id
            // stays 0 and an owned transaction is still marked successful.
            try {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }
            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrown only into a caller's transaction; an owned one ends without being marked
            // successful.
            if (isOpenDB) throw ex;

        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Create requisition order based on shopping cart.
     *
     * @param context      Application context
     * @param cart         operated cart
     * @param requestTo    requisition order requested to which branch
     * @return returns the requisition order number, or an empty string if none was stored
     */
    public static String saveRequisitionOrder(Context context, Cart cart, int requestTo, SQLiteDatabase sqLiteDatabase) throws Exception {
        PUR_RequisitionOrder requisitionOrder = new PUR_RequisitionOrder();
        ArrayList<PUR_RequisitionOrderLine> requisitionOrderLines = new ArrayList<>();
        SQLiteDatabase db = null;
        // Starts true and is cleared only when this method opens its own database, so a supplied
        // sqLiteDatabase joins the caller's transaction.
        boolean isOpenDB = true;
        String result = "";

        try {
            if (sqLiteDatabase == null) {
                isOpenDB = false;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // The currency code comes from the CurrencyCode application preference; with no such
            // preference the order is stored with a null currency.
            SYS_ApplicationPreference sysApp = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", db);
            String currencyCode = null;
            if(sysApp!=null)
            {
                currencyCode = sysApp.getParameterValue();
            }

            requisitionOrder.setRequisitionOrderDate(ValueFormatter.getCurrentDate());
            requisitionOrder.setStatusCode(StatusProvider.PurchaseRequisitionOrderHeaderStatusCode.NEW.getValue());
            requisitionOrder.setSubTotal(cart.getSubTotal());
            requisitionOrder.setItemTax(cart.getItemTax());
            requisitionOrder.setItemDiscount(cart.getItemDiscount());
            requisitionOrder.setDiscountOnTotal(cart.getDiscountOnTotal());
            requisitionOrder.setTotalTaxable(cart.getTotalTaxable());
            // The order's net payable is taken from the cart's net receivable total.
            requisitionOrder.setNetPayable(cart.getNetReceivable());
            requisitionOrder.setTaxID1(cart.getTaxID1());
            requisitionOrder.setTaxRate1(cart.getTaxRate1());
            requisitionOrder.setTax1(cart.getTax1());
            requisitionOrder.setTaxID2(cart.getTaxID2());
            requisitionOrder.setTaxRate2(cart.getTaxRate2());
            requisitionOrder.setTax2(cart.getTax2());
            requisitionOrder.setTaxID3(cart.getTaxID3());
            requisitionOrder.setTaxRate3(cart.getTaxRate3());
            requisitionOrder.setTax3(cart.getTax3());
            requisitionOrder.setPOTypeCode(Enumerators.POTypeCode.STANDARD.getValue());
            requisitionOrder.setRoundingMethodID(cart.getRoundingMethodID());
            requisitionOrder.setRounding(cart.getRounding());
            // The requested branch is recorded as UserOrgBranchID, while the billing and shipping
            // branches are both the current user's branch.
            requisitionOrder.setUserOrgBranchID(requestTo);
            requisitionOrder.setBillOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            requisitionOrder.setShipOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            requisitionOrder.setCurrencyCode(currencyCode);
            requisitionOrder.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            requisitionOrder.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());

            Map<String,String> poMap =   ValueFormatter.convertObjectToMap(requisitionOrder);
            // WebRequisitionOrderNo is dropped from the map so storeData does not write that
            // column.
            if (poMap.containsKey("WebRequisitionOrderNo")) {
                poMap.remove("WebRequisitionOrderNo");
            }
            JSONObject jsonObject = DBOperations.storeData(context, "PUR_RequisitionOrders", poMap, db);

            if (jsonObject != null) {
                try {
                    // The returned PrimaryKey is the requisition order number; it is also set on
                    // the cart so the caller can read it there.
                    result = jsonObject.getString("PrimaryKey");
                    cart.setRequisitionOrderNo(result);
                } catch (JSONException e) {
                    LogHelper.writeLog(e, null);
                }
                // Lines are written only when an order number was read. Each cart item becomes one
                // line with status NOTRECEIVED; all lines are built first and then stored under
                // the same number.
                if (!ValidationHelper.isNullOrEmpty(result)) {
                    for (int i = 0; i < cart.getAllCartItems().size(); i++) {
                        // Items are cast to CartItem, so getAllCartItems must hold only CartItem
                        // objects or a ClassCastException aborts the save.
                        CartItem cartItem = (CartItem) cart.getAllCartItems().get(i);

                        PUR_RequisitionOrderLine rol = new PUR_RequisitionOrderLine();
                        rol.setRequisitionOrderNo(result);
                        rol.setProductCode(cartItem.getProductCode());
                        rol.setDescription(cartItem.getProduct());
                        rol.setQuantity(cartItem.getQuantity());
                        rol.setLinePrice(cartItem.getLinePrice());
                        rol.setUnitPrice(cartItem.getUnitPrice());
                        rol.setDiscountRate(cartItem.getDiscountRate());
                        rol.setLineDiscount(cartItem.getLineDiscount());
                        rol.setExtendedPrice(cartItem.getExtendedPrice());
                        rol.setVariantCode(cartItem.getVariantCode());
                        rol.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.NOTRECEIVED.getValue());
                        rol.setTaxInclusive(cartItem.isTaxInclusive());
                        requisitionOrderLines.add(rol);
                    }
                    for (PUR_RequisitionOrderLine line : requisitionOrderLines) {
                        // The per-line storeData replies are not checked; a failing line shows up
                        // only as an exception.
                        DBOperations.storeData(context, "PUR_RequisitionOrderLines", ValueFormatter.convertObjectToMap(line), db);
                    }
                }
            }

            // The cart's signature document is saved as a document reference against the order
            // number under "REQ", using the same database so it joins the same transaction.
            BL_APP_Management.saveDocumentReferences(context, BL_APP_Management.convertToDocumentReferences(context, cart.getSignatureDocument(), "PUR_RequisitionOrders"
                , result, "REQ", Enumerators.TransactionType.REQUISITION_ORDER), db);

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex) {
            // An owned transaction is left unmarked and the method returns result as it stood when
            // the error occurred; a caller's transaction gets the exception instead.
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB && db != null)
                DBOperations.endTransaction(db);
        }

        return result;
    }
}
