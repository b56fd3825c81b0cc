/*
 * Reads purchase-side records from the app's SQLite database: it rebuilds a billing cart from a
 * saved requisition order, and it looks up a supplier by its web ID, the default purchase order
 * type and the lines of a requisition order. The methods that take an SQLiteDatabase all follow
 * one pattern. Given null, they open the writable database, wrap their reads in a transaction of
 * their own, and commit and end it themselves. Given a database, they run inside the caller's
 * transaction and rethrow any failure. The requisition recall reads the header, lines, products,
 * price list, tax groups, discount rule and customer, then pushes all of it into the Payment's
 * cart in recall mode.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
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
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Stateless holder of static methods; every call gets what it needs from its arguments and the
 * database.
 */
public class BL_PUR_Management {

    /**
     * Fills the cart of p_objPayment from requisition order p_requisitionOrderNo and returns that
     * same Payment object. Stored totals, taxes and discounts are copied as saved instead of being
     * recomputed, and tax overrides are set on the header and on each line so the saved rates stay
     * in force. Pass an open database to join an outer transaction, or null to let the method run
     * its own.
     */
    public static Payment getRequisitionOrderDetails(final Context p_context, String p_requisitionOrderNo, Payment p_objPayment, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;

            try {
                // Whoever opens the database owns the transaction. Only the null case begins one
                // here, and only that case commits or ends it below.
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                // The escaped, quoted order number is concatenated into the three WHERE clauses
                // below. String.valueOf turns a null order number into the text null, so the query
                // still runs.
                String m_EscapedRequisitionOrderNo = DatabaseUtils.sqlEscapeString(String.valueOf(p_requisitionOrderNo));

                ArrayList<PUR_RequisitionOrder> m_RequisitionOrdersTable = DBOperations.getData(p_context, "PUR_RequisitionOrders", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo, null, null, PUR_RequisitionOrder.class, m_WriteDatabase);

                // Rows are ordered newest first, and only the first one is used as the header.
                ArrayList<VU_PUR_RequisitionOrder> p_otherArguments = DBOperations.getData(p_context, "VU_PUR_RequisitionOrders", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo, "RequisitionOrderDate desc", null, VU_PUR_RequisitionOrder.class, m_WriteDatabase);

                // Cancelled lines are left out, so they never reach the cart.
                ArrayList<VU_PUR_RequisitionOrderLine> p_requisitionOrderLinesLiveResult = DBOperations.getData(p_context, "VU_PUR_RequisitionOrderLines", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo
                                + " AND StatusCode <> '" + StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue() + "'"
                        , null, null, VU_PUR_RequisitionOrderLine.class, m_WriteDatabase);

                // Collects escaped product codes for the IN clause of the product query. A product
                // that appears on several lines is listed more than once, which does not change
                // the result of IN.
                ArrayList<String> m_ObjProductID = new ArrayList<>();
                for (VU_PUR_RequisitionOrderLine m_line : p_requisitionOrderLinesLiveResult) {
                    m_ObjProductID.add(DatabaseUtils.sqlEscapeString(String.valueOf(m_line.getProductCode())));
                }

                INV_ProductPriceList m_DefaultPriceListInstance;

                // The cart takes this price list rather than one stored with the order. Each
                // line's unit price is read against it below.
                m_DefaultPriceListInstance = BL_INV_Management.getBranchOrStandardPriceList(p_context, null);

                // If no header row matches, get(0) throws IndexOutOfBoundsException. With a
                // database of its own, the method logs this, skips the whole cart fill and still
                // returns the Payment.
                VU_PUR_RequisitionOrder m_reqOrderHeaderInstance = p_otherArguments.get(0);

                TaxGroupInfo m_taxGroupInfo;
                StateOfSupply m_objStateOfSupplyInstance = null;
                m_objStateOfSupplyInstance = BL_SAL_Management.getStateOfSupply(p_context, null, Enumerators.AccountType.Customer, m_WriteDatabase);
                // The tax group is loaded for its structure, then its IDs, rates and names are
                // overwritten with the values saved on the header. A recalled order therefore
                // keeps the tax it was saved with.
                m_taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(p_context, m_reqOrderHeaderInstance.getHeaderTaxGroupID(), m_objStateOfSupplyInstance.getStateOfSupplyID(), m_objStateOfSupplyInstance.isOutSideState(), false, m_WriteDatabase);
                m_taxGroupInfo.setTax1ID(m_reqOrderHeaderInstance.getTaxID1());
                m_taxGroupInfo.setTax2ID(m_reqOrderHeaderInstance.getTaxID2());
                m_taxGroupInfo.setTax3ID(m_reqOrderHeaderInstance.getTaxID3());
                m_taxGroupInfo.setTax1Rate(m_reqOrderHeaderInstance.getTaxRate1());
                m_taxGroupInfo.setTax2Rate(m_reqOrderHeaderInstance.getTaxRate2());
                m_taxGroupInfo.setTax3Rate(m_reqOrderHeaderInstance.getTaxRate3());
                m_taxGroupInfo.setTax1Name(m_reqOrderHeaderInstance.getTaxName1());
                m_taxGroupInfo.setTax2Name(m_reqOrderHeaderInstance.getTaxName2());
                m_taxGroupInfo.setTax3Name(m_reqOrderHeaderInstance.getTaxName3());

                ArrayList<VU_INV_Product> m_products = BL_INV_Management.getProducts(p_context, "ProductCode IN (" + TextUtils.join(",", m_ObjProductID) + ")", null, m_WriteDatabase);

                p_objPayment.setTransactionType(Enumerators.TransactionType.REQUISITION_ORDER);
                p_objPayment.getCart().setHeaderID(m_reqOrderHeaderInstance.getID());
                p_objPayment.getCart().setCreatedByDeviceID(m_reqOrderHeaderInstance.getCreatedByDeviceID());
                p_objPayment.getCart().setRequisitionOrderNo(p_requisitionOrderNo);
                p_objPayment.getCart().setInvoiceDate(m_reqOrderHeaderInstance.getRequisitionOrderDate());
                p_objPayment.getCart().setStatusCode(m_reqOrderHeaderInstance.getStatusCode());
                p_objPayment.getCart().setSubTotal(m_reqOrderHeaderInstance.getSubTotal());                               //already loaded from database.
                p_objPayment.getCart().setItemTax(m_reqOrderHeaderInstance.getItemTax());
                p_objPayment.getCart().setItemDiscount(m_reqOrderHeaderInstance.getItemDiscount());
                p_objPayment.getCart().setDiscountOnTotal(m_reqOrderHeaderInstance.getDiscountOnTotal());
                p_objPayment.getCart().setDiscountRuleID(m_reqOrderHeaderInstance.getDiscountRuleID());
                p_objPayment.getCart().setTax1(m_reqOrderHeaderInstance.getTax1());
                p_objPayment.getCart().setTax2(m_reqOrderHeaderInstance.getTax2());
                p_objPayment.getCart().setTax3(m_reqOrderHeaderInstance.getTax3());
                p_objPayment.getCart().setTaxRate1(m_reqOrderHeaderInstance.getTaxRate1());
                p_objPayment.getCart().setTaxRate2(m_reqOrderHeaderInstance.getTaxRate2());
                p_objPayment.getCart().setTaxRate3(m_reqOrderHeaderInstance.getTaxRate3());
                p_objPayment.getCart().setRemarks(m_reqOrderHeaderInstance.getRemarks());
                p_objPayment.getCart().setDueDate(m_reqOrderHeaderInstance.getDueDate());
                p_objPayment.getCart().setPriceListID(m_DefaultPriceListInstance.getPriceListID());
                p_objPayment.getCart().setObjHeaderStateOfSupply(m_objStateOfSupplyInstance);
                p_objPayment.getCart().setObjHeaderTaxGroupInfo(m_taxGroupInfo);
                p_objPayment.getCart().setOverrideInvoiceTax1();
                p_objPayment.getCart().setOverrideInvoiceTax2();
                p_objPayment.getCart().setOverrideInvoiceTax3();
                p_objPayment.getCart().setTaxID1(m_reqOrderHeaderInstance.getTaxID1());
                p_objPayment.getCart().setTaxID2(m_reqOrderHeaderInstance.getTaxID2());
                p_objPayment.getCart().setTaxID3(m_reqOrderHeaderInstance.getTaxID3());

                p_objPayment.getCart().setTotalTaxable(m_reqOrderHeaderInstance.getTotalTaxable());
                // The header's NetPayable goes into the cart's NetReceivable field.
                p_objPayment.getCart().setNetReceivable(m_reqOrderHeaderInstance.getNetPayable());

                p_objPayment.getCart().setRounding(m_reqOrderHeaderInstance.getRounding());

                p_objPayment.getCart().setRecallMode();

                boolean m_WasAPromoCodeApplied = false;
                SAL_DiscountRule m_objDiscount;
                // An empty rule ID and the text 0 both mean that no discount rule was saved.
                if (!ValidationHelper.isNullOrEmpty(m_reqOrderHeaderInstance.getDiscountRuleID()) && !m_reqOrderHeaderInstance.getDiscountRuleID().equals("0")) {
                    m_objDiscount = BL_SAL_Management.getDiscountRule(p_context, m_reqOrderHeaderInstance.getDiscountRuleID(), m_WriteDatabase);
                    // Both branches reapply the rule's promo code with the flag true; one passes
                    // ZERODISCOUNT as a literal and the other passes the code it read. A rule that
                    // is missing or has no promo code falls through to restoring the saved
                    // discount below.
                    if (m_objDiscount != null && !ValidationHelper.isNullOrEmpty(m_objDiscount.getPromoCode()) && m_objDiscount.getPromoCode().equals("ZERODISCOUNT")) {
                        p_objPayment.getCart().applyPromoCode("ZERODISCOUNT", true);
                        m_WasAPromoCodeApplied = true;
                    } else if (m_objDiscount != null && !ValidationHelper.isNullOrEmpty(m_objDiscount.getPromoCode()) && !m_objDiscount.getPromoCode().equals("ZERODISCOUNT")) {
                        p_objPayment.getCart().applyPromoCode(m_objDiscount.getPromoCode(), true);
                        m_WasAPromoCodeApplied = true;
                    }
                }

                //No promo code applied: restore the saved discount rate and discount amount.
                if (!m_WasAPromoCodeApplied) {
                    // The saved rate is always restored when no promo code was applied. Examples:
                    // rate 10 turns the override on and the rate applies. Rate 0 with
                    // DiscountOnTotal 50.00 turns the override on with a fixed amount of 50.00.
                    // Rate 0 with total 0 leaves the override flag untouched.
                    p_objPayment.getCart().setOverrideDiscountRate(m_reqOrderHeaderInstance.getDiscountRate());
                    if (m_reqOrderHeaderInstance.getDiscountRate() > 0.00) {
                        p_objPayment.getCart().setOverrideInvoiceDiscount(true);
                    } else if (m_reqOrderHeaderInstance.getDiscountRate() <= 0.00 && m_reqOrderHeaderInstance.getDiscountOnTotal().compareTo(BigDecimal.ZERO) > 0) {
                        p_objPayment.getCart().setOverrideInvoiceDiscount(true);
                        p_objPayment.getCart().setOverrideDiscountAmount(m_reqOrderHeaderInstance.getDiscountOnTotal());
                    }
                }

                for (VU_PUR_RequisitionOrderLine m_objRequisitionOrderOrder_Line : p_requisitionOrderLinesLiveResult) {

                    // Builds one CartItem per line that is not cancelled, using the header's state
                    // of supply and the cart's price list.
                    CartItem En1 = new CartItem(m_objStateOfSupplyInstance, p_objPayment.getCart().getPriceListID(), m_objRequisitionOrderOrder_Line.getProductCode(), m_objRequisitionOrderOrder_Line.getVariantCode(), false);

                    // Same pattern as the header: the line's tax group is overwritten with the tax
                    // IDs, rates and names saved on the line.
                    TaxGroupInfo m_objLineTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(p_context, m_objRequisitionOrderOrder_Line.getLineTaxGroupID(), m_objStateOfSupplyInstance.getStateOfSupplyID(), m_objStateOfSupplyInstance.isOutSideState(), false, m_WriteDatabase);
                    m_objLineTaxGroupInfo.setTax1ID(m_objRequisitionOrderOrder_Line.getTax1ID());
                    m_objLineTaxGroupInfo.setTax2ID(m_objRequisitionOrderOrder_Line.getTax2ID());
                    m_objLineTaxGroupInfo.setTax3ID(m_objRequisitionOrderOrder_Line.getTax3ID());
                    m_objLineTaxGroupInfo.setTax1Rate(m_objRequisitionOrderOrder_Line.getTax1Rate());
                    m_objLineTaxGroupInfo.setTax2Rate(m_objRequisitionOrderOrder_Line.getTax2Rate());
                    m_objLineTaxGroupInfo.setTax3Rate(m_objRequisitionOrderOrder_Line.getTax3Rate());
                    m_objLineTaxGroupInfo.setTax1Name(m_objRequisitionOrderOrder_Line.getTax1Name());
                    m_objLineTaxGroupInfo.setTax2Name(m_objRequisitionOrderOrder_Line.getTax2Name());
                    m_objLineTaxGroupInfo.setTax3Name(m_objRequisitionOrderOrder_Line.getTax3Name());
                    En1.setLineTaxGroupInfo(m_objLineTaxGroupInfo);

                    // The override flags keep the cart from replacing the restored line taxes with
                    // current tax master values.
                    En1.setOverrideLineTax1(true);
                    En1.setOverrideLineTax2(true);
                    En1.setOverrideLineTax3(true);

                    En1.setTaxInclusive(m_objRequisitionOrderOrder_Line.isTaxInclusive());

                    En1.setID(m_objRequisitionOrderOrder_Line.getID());

                    En1.setUnitCode(m_objRequisitionOrderOrder_Line.getUnitCode());
                    // The sales order line ID and the requisition line ID both receive the
                    // requisition line ID.
                    En1.setSalesOrderLineID(m_objRequisitionOrderOrder_Line.getRequisitionOrderLineID());
                    En1.setRequisitionOrderLineID(m_objRequisitionOrderOrder_Line.getRequisitionOrderLineID());
                    En1.setRequisitionOrderNo(m_objRequisitionOrderOrder_Line.getRequisitionOrderNo());

                    En1.setProductCode(m_objRequisitionOrderOrder_Line.getProductCode());
                    En1.setProduct(m_objRequisitionOrderOrder_Line.getProduct());
                    // A null line description falls back to the product name.
                    En1.setDescription(m_objRequisitionOrderOrder_Line.getDescription() != null ? m_objRequisitionOrderOrder_Line.getDescription() : m_objRequisitionOrderOrder_Line.getProduct());
                    En1.setQuantity(m_objRequisitionOrderOrder_Line.getQuantity());
                    En1.setUnitCode(m_objRequisitionOrderOrder_Line.getUnitCode());
                    En1.setLinePrice(m_objRequisitionOrderOrder_Line.getLinePrice());
                    En1.setBinLocationID(m_objRequisitionOrderOrder_Line.getBinLocationID());

                    En1.setLineDiscount(m_objRequisitionOrderOrder_Line.getLineDiscount());
                    En1.setDiscountRate(m_objRequisitionOrderOrder_Line.getDiscountRate());

                    // Reads the product against the cart's price list, one query per line. If the
                    // product has no row in that list, get(0) throws and the whole recall stops.
                    final ArrayList<VU_INV_ProductForBilling> p_preReadProduct = BL_SAL_Management.getProductsForBilling(p_context
                            , "ProductCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_objRequisitionOrderOrder_Line.getProductCode())) +
                                    " AND PriceListID = " + DatabaseUtils.sqlEscapeString(String.valueOf(p_objPayment.getCart().getPriceListID()))
                            , null, 0, 0, null);

                    En1.setUnitPrice(p_preReadProduct.get(0).getUnitPrice());
                    En1.setExtendedPrice(p_preReadProduct.get(0).getExtendedPrice());
                    // The unit code is written three times, and this last write wins. The unit
                    // from the price-list row replaces the one saved on the line.
                    En1.setUnitCode(p_preReadProduct.get(0).getUnitCode());

                    // A line with no tax and no discount takes the current list unit price as its
                    // final unit price. Any tax or discount makes the price come from the stored
                    // extended price instead.
                    if (m_objRequisitionOrderOrder_Line.getLineTax1().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineTax2().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineTax3().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineDiscount().compareTo(BigDecimal.ZERO) <= 0) {
                        En1.setFinalUnitPrice(En1.getUnitPrice());
                    } else {
                        // Example: extended price 250.00 and quantity 3 give 83.3333333333 (10
                        // places, HALF_EVEN), which is then truncated to the currency's decimals,
                        // e.g. 83.33 for two. A quantity of zero makes divide throw
                        // ArithmeticException.
                        En1.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(p_context, m_objRequisitionOrderOrder_Line.getExtendedPrice().divide(BigDecimal.valueOf(En1.getQuantity()), 10, RoundingMode.HALF_EVEN)));
                    }

                    // Linear search for the line's product to copy its stock and unit flags. If no
                    // product matches, these fields keep their CartItem defaults.
                    for (int i = 0; i < m_products.size(); i++) {
                        VU_INV_Product m_returnedProduct = m_products.get(i);
                        if (m_returnedProduct.getProductCode().equals(m_objRequisitionOrderOrder_Line.getProductCode())) {
                            En1.setAllowNegativeStock(m_returnedProduct.isAllowNegativeStock());
                            En1.setAllowFractionalQuantity(m_returnedProduct.isAllowFractionalQuantity());
                            En1.setUnit(m_returnedProduct.getUnit());
                            En1.setContraProductCode(m_returnedProduct.getContraProductCode());
                            break;
                        }
                    }

                    p_objPayment.getCart().getAllCartItems().add(En1);
                }

                // The customer is found by the ShortName that equals the decrypted branch code of
                // the order's ship-to branch. That branch ID comes from the raw
                // PUR_RequisitionOrders row, not from the view.
                ArrayList<CRM_Customer> m_CrmCustomersTable = DBOperations.getData(p_context, "CRM_Customers", null
                        , "ShortName = " + DatabaseUtils.sqlEscapeString(String.valueOf(EncryptionHelper.doDecrypt(BL_UMX_Management.getBranchDetailsFromUserOrgID(p_context, m_RequisitionOrdersTable.get(0).getShipOrgBranchID(), null).getBranchCode()))), null, null, CRM_Customer.class, m_WriteDatabase);
                // Only the first match is used. A B2C customer whose mobile is empty, 0000000000
                // or 1111111111 is not recalled. Every other customer is.
                if (m_CrmCustomersTable != null && !m_CrmCustomersTable.isEmpty()) {
                    CRM_Customer m_Customer = m_CrmCustomersTable.get(0);
                    //customer table entry found
                    if (m_Customer.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())
                            && (ValidationHelper.isNullOrEmpty(m_Customer.getMobile())
                            || m_Customer.getMobile().equals("0000000000") || m_Customer.getMobile().equals("1111111111"))) {
                        //no need to preload this B2C customer entry because no valid Mobile # is yet assigned.
                    } else if (m_Customer.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())) {
                        // A B2C customer with a real mobile and any non-B2C customer get the same
                        // recall call.
                        p_objPayment.getCart().recallCustomer(m_Customer, null, false);
                    } else {
                        p_objPayment.getCart().recallCustomer(m_Customer, null, false);
                    }
                }

                // Commits only a transaction this method began. A caller's transaction is left for
                // the caller to finish.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Inside a caller's transaction the error is rethrown so the caller can abort.
                // With its own database the error is swallowed: the transaction is never marked
                // successful, and the method goes on to return a partly filled Payment.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                // Runs on success and on failure. The null check covers getWritableDatabase
                // throwing before any transaction began.
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            // The screen mode is set even after a swallowed failure, so the caller always gets a
            // Payment in SALESORDER mode.
            p_objPayment.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
            return p_objPayment;
        } catch (Throwable throwable) {
            // Any Throwable, including the rethrown database error, is passed to rethrow$, and
            // what it returns is thrown.
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns the first local supplier whose WebSupplierID matches. It returns null when the ID is
     * zero or negative, when no row matches, or when the read fails on a database of its own. It
     * uses the same transaction ownership pattern as the requisition recall.
     */
    public static PUR_Supplier getSupplierFromWebID(Context p_context, int p_webSupplierID, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;
            PUR_Supplier m_objSupplier = null;
            try {
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                //load the supplier details from this phone
                if (p_webSupplierID > 0) {
                    // The int ID is concatenated inside quotes, e.g. 42 gives WebSupplierID='42'.
                    // No escaping is needed because an int carries no quote characters.
                    ArrayList<PUR_Supplier> m_SuppliersLiveResult = DBOperations.getData(p_context, "PUR_Suppliers", null
                            , "WebSupplierID='" + p_webSupplierID + "'", null, null, PUR_Supplier.class, m_WriteDatabase);
                    if (m_SuppliersLiveResult != null && !m_SuppliersLiveResult.isEmpty()) {
                        //supplier table entry found
                        m_objSupplier = m_SuppliersLiveResult.get(0);
                    }
                }

                // Commits only when this method opened the database.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Errors are rethrown only inside a caller's transaction. Otherwise the method
                // logs them and returns the supplier found so far, or null.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            return m_objSupplier;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns the purchase order type flagged as default, or null when none is flagged or the read
     * fails on a database of its own. If several rows are flagged, the first one returned by the
     * unordered query wins.
     */
    public static PUR_PurchaseOrderType getDefaultPurchaseOrderType(Context p_context, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;
            PUR_PurchaseOrderType m_objPurchaseOrderType = null;
            try {
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                // The brackets quote the column name Default, which is an SQL keyword and could
                // not be used bare.
                ArrayList<PUR_PurchaseOrderType> m_PurchaseOrderTypeLiveResult = DBOperations.getData(p_context, "PUR_PurchaseOrderTypes", null
                        , "[Default] = 'Y'", null, null, PUR_PurchaseOrderType.class, m_WriteDatabase);
                if (m_PurchaseOrderTypeLiveResult != null && !m_PurchaseOrderTypeLiveResult.isEmpty()) {
                    m_objPurchaseOrderType = m_PurchaseOrderTypeLiveResult.get(0);
                }

                // Same ownership rule: commit only a transaction begun here.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Inside a caller's transaction the error is rethrown. Otherwise it is logged and
                // null is returned.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            return m_objPurchaseOrderType;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns every line of the given requisition order, cancelled ones included, which the cart
     * recall leaves out. It opens no transaction and passes null as the database to getData. A
     * failed read is logged and yields null.
     */
    public static ArrayList<VU_PUR_RequisitionOrderLine> getRequisitionOrderLines(Context p_context, String p_RequisitionOrderNo) {
        ArrayList<VU_PUR_RequisitionOrderLine> m_PurchaseOrderLinesLiveResult = null;

        try {
            // The order number is escaped and quoted, like in the recall. A null number becomes
            // the text null.
            m_PurchaseOrderLinesLiveResult = DBOperations.getData(p_context, "VU_PUR_RequisitionOrderLines", null
                    , "RequisitionOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(p_RequisitionOrderNo)), null, null, VU_PUR_RequisitionOrderLine.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return m_PurchaseOrderLinesLiveResult;
    }
}
