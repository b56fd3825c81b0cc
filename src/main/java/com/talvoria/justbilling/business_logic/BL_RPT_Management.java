/*
 * Runs report and end-of-day queries over the billing database. Each method turns its arguments
 * into a WHERE clause or a full SELECT, runs it through DBOperations (getData, executeSQL or
 * getExecuteScalar) or BL_Common.getList, and returns the rows mapped onto ORM or view classes.
 * Most methods take an optional SQLiteDatabase: when it is null they open the writable database
 * from the DBManagement singleton, begin a transaction, mark it successful after the read and end
 * it in finally; when it is supplied they leave the commit to the caller, and some rethrow through
 * rethrow$. Text values are quoted either by doubling single quotes (escapeLiteral, escapeSqlText
 * or inline code) or by DatabaseUtils.sqlEscapeString. The end-of-day methods take their context
 * from JustBillingApplication and accept a bare CreatedBy predicate such as the one
 * getCreatedByForEOD builds. Caught failures are written to LogHelper, and the method then returns
 * null, an empty default or zero.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_RPT_SAL_ProductsSoldBySalesPerson;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary_New;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.ProductSummaryReportData;
import com.talvoria.justbilling.orm.SAL_ReturnInward;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsCustomer;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_RPT_ACC_TopExpenses;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SAL_HourlySales;
import com.talvoria.justbilling.orm.VU_RPT_SAL_PaymentSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TaxSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopCustomers;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import java.math.BigDecimal;
import java.util.Date;
import lombok.SneakyThrows;

// Report lookup methods that read sales, purchase, inventory and customer data through the
// database layer, with transaction handling around each read.
public class BL_RPT_Management {

    /**
     * Doubles every single quote so the value can sit between the quotes that callers wrap around
     * it, e.g. a'b becomes a''b and the literal still ends at the intended quote. Null is returned
     * as null, and Java string concatenation then writes the four letters null into the SQL text.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Lists one customer's invoices from VU_SAL_SalesInvoices, optionally narrowed by a search on
     * the invoice number. Ordering and paging come from the caller.
     */
    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesInvoicesForCustomerIDAndInvoiceNo(Context pContext, String customeriD, String searchString, String OrderBy, int rowCount, int offset){
        ArrayList<VU_SAL_SalesInvoice> salesInvoiceList = null;
        try {
            String UpdateTable = "VU_SAL_SalesInvoices";
            String UpdateValue = null;
            String StringUpdate = "";

            // With a null or empty search only the customer filter applies. Otherwise the term is
            // wrapped in % on both sides, so a search of 12 matches any invoice number that
            // contains 12 anywhere, not only at the start.
            if (ValidationHelper.isNullOrEmpty(searchString)) {
                StringUpdate = "[CustomerID] = '" + escapeLiteral(customeriD) + "'";
            } else {
                StringUpdate = "[CustomerID] = '" + escapeLiteral(customeriD) + "' AND SalesInvoiceNo LIKE '%" + escapeLiteral(searchString) + "%'";
            }

            // rowCount and offset go to the paged getData overload together with the caller's
            // ordering. No database is passed, so no transaction is opened here and connection
            // handling is left to DBOperations.
            salesInvoiceList = DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_SAL_SalesInvoice.class, null);
        }catch (Exception e){
            // A failure is only logged, and the method then returns null rather than an empty
            // list, so callers have to test for null.
            LogHelper.writeLog(e,null);
        }

        return salesInvoiceList;
    }

    /**
     * Fetches preference rows whose ParameterCode starts with the screen's code and, when a prefix
     * is given, contains that prefix further on. ParameterValue is selected through IFNULL, so a
     * stored NULL reaches the mapped object as an empty string.
     */
    public static ArrayList<SYS_ApplicationPreference> getRptScreenCustomPrefList(Enumerators.ScreenCustomization screenCustomNo, String prefferedPrefix, final Context context, SQLiteDatabase mDBInstance) {
        ArrayList<SYS_ApplicationPreference> processInfoList = null;
        // A transaction is only opened here when the caller passed no database; otherwise
        // errors are handed back to the caller's transaction.
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                // The transaction begins only after the handle has been stored in mDBInstance, so
                // the finally block can still end it if any later step throws.
                DBOperations.beginTransaction(mDBInstance);
            }
            String strScreenCustNo = "";
            if (screenCustomNo != null) strScreenCustNo = screenCustomNo.getValue();
            String strParameterCode = "";
            // Example: a screen value S1 with prefix P gives the pattern S1%P, and the trailing %
            // added below makes it S1%P%, matching any code that starts with S1 and contains P
            // after it. With a null screen and an empty prefix the pattern is just %, which
            // matches every non-null code.
            if (!ValidationHelper.isNullOrEmpty(prefferedPrefix))
                strParameterCode = strScreenCustNo + "%" + prefferedPrefix;
            else strParameterCode = strScreenCustNo;
            String whereClause = "ParameterCode like '" + escapeLiteral(strParameterCode) + "%'";

            // The column list and the same database handle are passed to BL_APP_Management, so the
            // read runs inside whichever transaction is active on that handle.
            processInfoList = BL_APP_Management.getSYSAppPreferences(context, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", whereClause, mDBInstance);
            if (createdNewTransaction) {
                // Only a transaction opened in this call is marked successful. A caller's
                // transaction is committed or abandoned by that caller.
                DBOperations.setTransactionSuccessful(mDBInstance);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if (!createdNewTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            // Ending the transaction in finally closes it on every path. When the query threw, the
            // successful mark was never set, so nothing is committed, and since this method only
            // reads, no data changes either way.
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return processInfoList;
    }

    /**
     * Returns preference rows for a where clause that the caller supplies whole. The clause is
     * used exactly as given, so quoting any values inside it is the caller's job. Inside a
     * caller's transaction a failure is rethrown; with a local transaction it is logged and null
     * is returned.
     */
    public static ArrayList<SYS_ApplicationPreference> getTemplateName(Context context, String whereClause, SQLiteDatabase mDBInstance) {
        ArrayList<SYS_ApplicationPreference> TemplateNameList = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            // No ordering or grouping is requested, so rows come back in whatever order the
            // database produces.
            TemplateNameList = DBOperations.getData(context, "SYS_ApplicationPreferences", null, whereClause, null,  null, SYS_ApplicationPreference.class, mDBInstance);
            if (createdNewTransaction) {
                DBOperations.setTransactionSuccessful(mDBInstance);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if (!createdNewTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return TemplateNameList;
    }

    /**
     * Picks the sales order type flagged as the default. When several rows carry the flag, the
     * first row of the result wins; when none does, or a local read fails, null is returned.
     */
    public static SAL_SalesOrderType getRptDefaultSalesOrderType(final Context context, SQLiteDatabase mDBInstance){
        SAL_SalesOrderType salesOrderType = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            // The flag is matched as the text 'Y'. The column name is bracketed because DEFAULT is
            // an SQL keyword and would not parse as a bare identifier.
            ArrayList<SAL_SalesOrderType> salOrderTypeList = DBOperations.getData(context,"SAL_SalesOrderTypes",null,"[Default] = 'Y'",null,null,SAL_SalesOrderType.class,mDBInstance);
            if(salOrderTypeList !=null && salOrderTypeList.isEmpty()==false)salesOrderType =salOrderTypeList.get(0);
            if (createdNewTransaction) {
                DBOperations.setTransactionSuccessful(mDBInstance);
            }
        }catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if (!createdNewTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return salesOrderType;
    }

    /**
     * Runs a raw SELECT on the per-agent sold-products view, either for one day or for a range.
     * There is no try block, so an exception from executeSQL reaches the caller.
     */
    public static ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> getRptProductsSoldBySalesPerson(final Context context, final String AgentID, final String strStartDate, final String strEndDate) {
        ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> productsSoldBySalesPerson = null;
        String sqlIfNoOfProductsSoldByAgent = null;
        // Start and end strings that are equal (ignoring case) select the single-day form, where
        // the start is stripped of its time part before it is compared with Date(InvoiceDate). A
        // null start always falls through to the range form.
        if (strStartDate != null && strStartDate.equalsIgnoreCase(strEndDate)) {
            sqlIfNoOfProductsSoldByAgent ="SELECT SalesInvoiceNo,InvoiceDate,NOofInvoice AS NoofInvoice,Salesperson,ProductCode,Product,TotalQuantity,TotalAmount " +
                    "FROM VU_RPT_NoOfProductsSoldBySalesPerson " +
                    "WHERE VU_RPT_NoOfProductsSoldBySalesPerson.PartnerID='"+ escapeLiteral(AgentID) +"'" +
                    " AND Date(InvoiceDate) = '" + escapeLiteral(ValueFormatter.getDateWithoutTime(strStartDate))+ "'";
        } else {
            // In the range form the bounds are used as given and are compared as text with
            // Date(InvoiceDate), which yields only the date part of each invoice timestamp.
            sqlIfNoOfProductsSoldByAgent = "SELECT SalesInvoiceNo,InvoiceDate,NOofInvoice AS NoofInvoice,Salesperson,ProductCode,Product,TotalQuantity,TotalAmount " +
                    "FROM VU_RPT_NoOfProductsSoldBySalesPerson " +
                    "WHERE VU_RPT_NoOfProductsSoldBySalesPerson.PartnerID='"+escapeLiteral(AgentID) +"'" +
                    " AND Date(InvoiceDate) BETWEEN '"+escapeLiteral(strStartDate)+"' and '"+escapeLiteral(strEndDate)+"'";
        }
        // No database is passed, so this read runs on its own and is not part of any caller's
        // transaction.
        productsSoldBySalesPerson = DBOperations.executeSQL(context, sqlIfNoOfProductsSoldByAgent, VU_RPT_SAL_ProductsSoldBySalesPerson.class, null);
        return productsSoldBySalesPerson;
    }

    /**
     * Reads batch-number rows for a where clause built by the caller. Unlike the preference
     * lookups above, an exception is logged and swallowed even when the caller supplied the
     * database, so the caller's transaction carries on and receives null.
     */
    public static ArrayList<VU_INV_ProductBatchNo> getRptVuInvProductBatchNos(final Context context, String whereClause, SQLiteDatabase mDBInstance) {
        ArrayList<VU_INV_ProductBatchNo> VuInvProductBatchNos = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            // The where clause is passed through unchanged, and no ordering or grouping is
            // requested.
            VuInvProductBatchNos = DBOperations.getData(context, "VU_INV_ProductBatchNos", null, whereClause, null, null, VU_INV_ProductBatchNo.class, mDBInstance);
            if (createdNewTransaction) {
                DBOperations.setTransactionSuccessful(mDBInstance);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                   DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return VuInvProductBatchNos;
    }

    /**
     * Resolves the printer type from the PRINTERTYPE preference. Wifi is returned when the context
     * is null, when the row is missing or when its value is empty.
     */
    public static Enumerators.PrinterType getRptConfiguredType(Context context){
        Enumerators.PrinterType printerType =  Enumerators.PrinterType.Wifi;

        if(context!=null) {
            String paramCode ="ParameterCode='PRINTERTYPE'";
            // No database is passed on, so this lookup runs outside any caller's transaction.
            SYS_ApplicationPreference sysAppPreference =  BL_APP_Management.getSYSAppPreference(context,paramCode,null);
            if (sysAppPreference != null) {
                if (!ValidationHelper.isNullOrEmpty(sysAppPreference.getParameterValue())) {
                    // The stored upper-case values BLUETOOTH and WIFI are rewritten to the
                    // spelling of the enum constants before valueOf, which is case-sensitive. Only
                    // the in-memory object changes; nothing here writes the value back. Any other
                    // stored value that is not a constant name makes valueOf throw
                    // IllegalArgumentException, which is not caught in this method.
                    if(sysAppPreference.getParameterValue().equals("BLUETOOTH"))sysAppPreference.setParameterValue("Bluetooth");
                    if(sysAppPreference.getParameterValue().equals("WIFI"))sysAppPreference.setParameterValue("Wifi");
                    printerType = Enumerators.PrinterType.valueOf(sysAppPreference.getParameterValue());
                }
            }
        }

        return printerType;
    }

    /**
     * Serial-number counterpart of getRptVuInvProductBatchNos, with the same handling: failures
     * are logged and never rethrown, and null comes back on error.
     */
    public static ArrayList<VU_INV_ProductSerialNo> getRptVuInvProductSerialNos(final Context context, String whereClause, SQLiteDatabase mDBInstance) {
        ArrayList<VU_INV_ProductSerialNo> VuInvProductSerialNos = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            VuInvProductSerialNos = DBOperations.getData(context, "VU_INV_ProductSerialNos", null, whereClause, null, null, VU_INV_ProductSerialNo.class, mDBInstance);
            if (createdNewTransaction) {
                DBOperations.setTransactionSuccessful(mDBInstance);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return VuInvProductSerialNos;
    }

    /**
     * Same shape as getRptProductsSoldBySalesPerson, but reads invoice headers from
     * VU_SAL_SalesInvoices and returns NetReceivable under the column name TotalAmount. The same
     * rule applies for choosing between a single day and a range.
     */
    public static ArrayList<VU_RPT_SAL_SalesSummary_New> getRptSalesSummeryBySalesPerson(final Context context, final String AgentID, final String strStartDate, final String strEndDate) {
        ArrayList<VU_RPT_SAL_SalesSummary_New> salesSummaries = null;
        String sqlIfNoOfSalesSummaryByAgent = null;
        if (strStartDate != null && strStartDate.equalsIgnoreCase(strEndDate)) {
            sqlIfNoOfSalesSummaryByAgent = "SELECT SalesInvoiceNo,InvoiceDate,AgentName,CustomerName,SubTotal,TotalDiscount,TotalTax,NetReceivable as [TotalAmount],CurrentDue " +
                                           "FROM VU_SAL_SalesInvoices " +
                                           "WHERE NOT PartnerID IS NULL AND VU_SAL_SalesInvoices.PartnerID='" + escapeLiteral(AgentID) + "'" +
                                           " AND Date(InvoiceDate) = '" + escapeLiteral(ValueFormatter.getDateWithoutTime(strStartDate))+ "'";
        } else {
            sqlIfNoOfSalesSummaryByAgent = "SELECT SalesInvoiceNo,InvoiceDate,AgentName,CustomerName,SubTotal,TotalDiscount,TotalTax,NetReceivable as [TotalAmount],CurrentDue " +
                                           "FROM VU_SAL_SalesInvoices " +
                                           "WHERE NOT PartnerID IS NULL AND VU_SAL_SalesInvoices.PartnerID='"+escapeLiteral(AgentID) +"'" +
                                           " AND Date(InvoiceDate) BETWEEN '"+escapeLiteral(strStartDate)+"' and '"+escapeLiteral(strEndDate)+"'";
        }

        // As in the other raw agent query, there is no try block, so exceptions reach the caller.
        salesSummaries = DBOperations.executeSQL(context, sqlIfNoOfSalesSummaryByAgent, VU_RPT_SAL_SalesSummary_New.class, null);
        return salesSummaries;
    }

    /**
     * Paged list of return inwards. The where clause built by the caller is passed through
     * unchanged, and null is returned after a logged failure.
     */
    public static ArrayList<VU_SAL_ReturnInward> getRptSalesReturnList(Context pContext, String StringUpdate, String OrderBy, int rowCount, int offset){
        ArrayList<VU_SAL_ReturnInward> vuSalesReturnInwardsList = null;
        try {
            String UpdateTable = "VU_SAL_ReturnInwards";
            String UpdateValue = null;
            vuSalesReturnInwardsList = DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_SAL_ReturnInward.class, null);
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }
        return vuSalesReturnInwardsList;
    }

    /**
     * Paged list of purchase invoices with the same pass-through where clause, paging and
     * null-on-failure behaviour as getRptSalesReturnList.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getRptPurchaseInvoiceList(Context pContext, String StringUpdate, String OrderBy, int rowCount, int offset){

        ArrayList<VU_PUR_PurchaseInvoice> vuPurPurchaseInvoiceList = null;
        try {
            String UpdateTable = "VU_PUR_PurchaseInvoices";
            String UpdateValue = null;
            vuPurPurchaseInvoiceList = DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_PUR_PurchaseInvoice.class, null);
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }

        return vuPurPurchaseInvoiceList;
    }

    /**
     * Returns the first payment-history row that matches the caller's where clause, or null when
     * nothing matches. Inside a caller's transaction a failure is rethrown; with a local
     * transaction it is logged and null is returned.
     */
    public static VU_CRM_CustomerPaymentHistory getRptCustomerPaymentDetails(Context context, String whereClause, SQLiteDatabase mDBInstance) {
        VU_CRM_CustomerPaymentHistory customerPaymentDetails = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            ArrayList<VU_CRM_CustomerPaymentHistory> customerPayments = DBOperations.getData(context, "VU_CRM_CustomerPaymentHistory", null, whereClause, null,null,VU_CRM_CustomerPaymentHistory.class,mDBInstance );
            if (customerPayments != null && !customerPayments.isEmpty()) {
                customerPaymentDetails = customerPayments.get(0);
            }
            if (createdNewTransaction) {
                DBOperations.setTransactionSuccessful(mDBInstance);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if (!createdNewTransaction) {
                throw rethrow$(ex);
            }
        }finally {
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return customerPaymentDetails;
    }

    /**
     * Always opens and ends its own transaction; there is no database parameter. Paging and
     * ordering are passed to the paged getData overload.
     */
    public static ArrayList<VU_CRM_Customer> getRptCustomerDetailsForMasterScreen(Context context, String whereClause, String orderBy, int rowCount, int offSet) {
        SQLiteDatabase mDBInstance = null;
        ArrayList<VU_CRM_Customer> vuCRMCustomersList = null;
        try {
            DBManagement mDB = DBManagement.getInstance(context);
            mDBInstance = mDB.getWritableDatabase();
            DBOperations.beginTransaction(mDBInstance);
            // The mobile filter is added in both branches: on its own when no clause is given,
            // otherwise joined with AND, so City = 'X' becomes City = 'X' AND IFNULL([Mobile], '')
            // <> '0000000000'. IFNULL turns a missing mobile into an empty string, which keeps
            // those customers instead of losing them to a comparison with NULL.
            if (ValidationHelper.isNullOrEmpty(whereClause)) {
                whereClause = "IFNULL([Mobile], '') <> '0000000000'";
            } else {
                whereClause += " AND IFNULL([Mobile], '') <> '0000000000'";
            }
            vuCRMCustomersList = DBOperations.getData(context, "VU_CRM_Customers", null, whereClause, orderBy, null, rowCount, offSet, VU_CRM_Customer.class, mDBInstance);
            DBOperations.setTransactionSuccessful(mDBInstance);
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        }finally{
            if(mDBInstance!=null) {
                DBOperations.endTransaction(mDBInstance);
            }
        }

        return vuCRMCustomersList;
    }


    /**
     * Reads invoices from VU_SAL_SalesInvoices for the caller's where clause. The database
     * argument is null, which leaves connection handling to DBOperations, and null is returned on
     * failure.
     */
    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesInvoices(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesInvoice> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesInvoices",
                    null, whereClause, null, null, VU_SAL_SalesInvoice.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Reads the same view as getRptSalesInvoices and differs only in mapping the rows onto the
     * receipt class.
     */
    public static ArrayList<VU_SAL_SalesInvoiceReceipt> getRptSalesInvoicesReceipt(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesInvoiceReceipt> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesInvoices",
                    null, whereClause, null, null, VU_SAL_SalesInvoiceReceipt.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Reads VU_SAL_SalesOrders for the caller's clause and maps the rows onto the order receipt
     * class; null is returned on failure.
     */
    public static ArrayList<VU_SAL_SalesOrderReceipts> getRptSalesOrders(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesOrderReceipts> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesOrders",
                    null, whereClause, null, null, VU_SAL_SalesOrderReceipts.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Looks up one branch row by its numeric ID. db holds whichever connection is in use, while
     * the untouched sqLiteDatabase argument decides whether this call owns the transaction.
     */
    public static UMX_UserOrgBranch getRptBranchDetailsFromUserOrgID(Context context, int userOrgBranchID, SQLiteDatabase sqLiteDatabase) {
        ArrayList<UMX_UserOrgBranch> result = null;
        UMX_UserOrgBranch userOrgBranch = null;
        SQLiteDatabase db = sqLiteDatabase;
        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The int is quoted and compared as text. Formatting an int yields only digits and a
            // minus sign, so no quote escaping is needed.
            result = DBOperations.getData(context,
                    "UMX_UserOrgBranches",
                    null, "UserOrgBranchID='" + userOrgBranchID + "'", null, null, UMX_UserOrgBranch.class, db);

            if (result != null && !result.isEmpty()) {
                userOrgBranch = result.get(0);
            }

            // Ownership is judged from the original argument, because by this point db has been
            // filled in whenever the lookup opened its own connection.
            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // The caller owns the supplied database's transaction, so the failure is passed on
            if (sqLiteDatabase != null) {
                throw rethrow$(e);
            }
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return userOrgBranch;
    }


    /**
     * Returns the lines of one purchase invoice, doubling quotes in the number first. No
     * transaction is opened, and null is returned on failure.
     */
    public static ArrayList<VU_PUR_PurchaseInvoiceLine> getPurchaseInvoiceLines(Context context, String purchaseInvoiceNo) {
        ArrayList<VU_PUR_PurchaseInvoiceLine> result = null;
        String escapedInvoiceNo = purchaseInvoiceNo == null ? null : purchaseInvoiceNo.replace("'", "''");

        try {
            result = DBOperations.getData(context,
                    "VU_PUR_PurchaseInvoiceLineS",
                    null, "PurchaseInvoiceNo = '" + escapedInvoiceNo + "' ", null, null, VU_PUR_PurchaseInvoiceLine.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Sums the cash payment lines of invoice type between two timestamps and returns the scalar as
     * text, without parsing it.
     */
    public static String getRptEODCashCollected(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        String eodCashCollected = null;
        SQLiteDatabase db = sqLiteDatabase;

        // The context comes from the application singleton, which is why this method needs no
        // context argument.
        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The optional condition is a bare predicate appended after AND, e.g.
            // getCreatedByForEOD's CreatedBy = '42' becomes AND CreatedBy = '42' and limits the
            // total to one user's collections. SQLite's SUM yields NULL when no line matches, and
            // the method returns whatever getExecuteScalar makes of that.
            String sql = "SELECT SUM(TransactionAmount) AS CashInHand FROM ACC_PaymentLines" +
                    " WHERE TransactionTypeCode='INVOICE' AND " +
                    "PaymentModeCode='CASH' " +
                    "AND TransactionDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "'" +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND " + condition);

            eodCashCollected = DBOperations.getExecuteScalar(context, sql, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            // Errors are logged and never rethrown, even when the caller supplied the database;
            // the method then returns null.
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return eodCashCollected;
    }


    /**
     * Builds one row of totals over DUE and COMPLETED invoices in the range. It starts from an
     * empty object, so a failure still returns a non-null value whose fields keep their defaults.
     */
    public static VU_SAL_SalesInvoice getEODSalesInvoice(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        VU_SAL_SalesInvoice eodSalesInvoice = new VU_SAL_SalesInvoice();
        SQLiteDatabase db = sqLiteDatabase;
        ArrayList<VU_SAL_SalesInvoice> result = null;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }


            // Payments are summed per VoucherNo in a subquery before the join, so an invoice paid
            // in two parts still joins only once; joining payment lines directly would repeat the
            // invoice row and double its totals. Example: NetReceivable 500 with payments of 200
            // and 100 gives PaymentAmount 300 and CurrentDue 200, while an unpaid invoice gets 0
            // from COALESCE and its full 500 as due. DiscountOnTotal adds the redeemed value, and
            // Adjustment and Rounding are negated, so a summed rounding of 2.5 is reported as
            // -2.5.
            String sql = "SELECT IFNULL(SUM(I.SubTotal),0) AS SubTotal, IFNULL(SUM((I.NetReceivable - COALESCE(PaymentSummary.PaymentAmount, 0))),0) AS CurrentDue, " +
                    "\nIFNULL(SUM(I.DiscountOnTotal),0) + IFNULL(SUM(I.RedeemAmountValue),0) AS DiscountOnTotal, IFNULL(SUM(I.ItemTax), 0) AS TotalTax , " +
                    "\nIFNULL(SUM(I.NetReceivable),0) AS NetReceivable , IFNULL(SUM(I.Adjustment),0)*(-1) AS Adjustment , IFNULL(SUM(I.Rounding), 0)*(-1) AS Rounding " +
                    "\nFROM SAL_SalesInvoices AS I LEFT OUTER JOIN " +
                    "(    SELECT VoucherNo, SUM(IFNULL(TransactionAmount,0)) AS PaymentAmount" +
                    "\n    FROM ACC_PaymentLines" +
                    "    WHERE TransactionTypeCode = 'INVOICE'" +
                    "    GROUP BY VoucherNo) AS PaymentSummary ON I.SalesInvoiceNo = PaymentSummary.VoucherNo " +
                    "WHERE  I.StatusCode IN " +
                    "('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "')" +
                    " AND I.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND " + condition);

            result = DBOperations.executeSQL(context,
                    sql, VU_SAL_SalesInvoice.class, db);

            // An aggregate without GROUP BY always returns exactly one row, and the IFNULL
            // wrappers turn its sums into 0 when no invoice matches, so get(0) finds a row. A null
            // result list makes this line throw; the exception is caught and logged, and the empty
            // object is returned.
            eodSalesInvoice = result.get(0);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return eodSalesInvoice;
    }


    /**
     * Returns the lines of one return inward, with quotes in its number doubled. There is no
     * transaction, and null is returned on failure.
     */
    public static ArrayList<VU_SAL_ReturnInwardLine> getSalesReturnLines(Context context, String returnInwardNo) {
        ArrayList<VU_SAL_ReturnInwardLine> result = null;
        String escapedReturnInwardNo = returnInwardNo == null ? null : returnInwardNo.replace("'", "''");

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_ReturnInwardLines",
                    null, "ReturnInwardNo='" + escapedReturnInwardNo + "'", null, null, VU_SAL_ReturnInwardLine.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Totals tax per tax name for DUE and COMPLETED invoices in the range. Header taxes are
     * gathered from three slots and line taxes from three more, and each TaxID is then named from
     * COM_TaxRateMaster.
     */
    public static ArrayList<TaxSummary> getEODSalesTaxSummary(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        // The list starts empty, so a failure before executeSQL returns leaves an empty list
        // rather than null.
        ArrayList<TaxSummary> taxSummary = new ArrayList<TaxSummary>();
        SQLiteDatabase db = sqLiteDatabase;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The same predicate is used in two forms: unqualified in the header-only branches,
            // and prefixed with H. in the branches that join invoice lines, where a column name
            // could belong to either table. Example: CreatedBy = '42' becomes AND CreatedBy = '42'
            // and AND H.CreatedBy = '42'.
            String headerCondition = !ValidationHelper.isNullOrEmpty(condition) ? " AND H." + condition : "";
            String invoiceCondition = !ValidationHelper.isNullOrEmpty(condition) ? " AND " + condition : condition;

            // UNION ALL keeps duplicate rows. Plain UNION would merge two identical (Tax, TaxID)
            // pairs, such as two invoices that each carry 18 under the same tax, and the total
            // would come out too low. The inner join to COM_TaxRateMaster drops any TaxID that has
            // no master row, and the line branches skip cancelled lines.
            String sql = "SELECT COM_TaxRateMaster.TaxName, InvoiceTaxes.Tax FROM( \n" +
                    "SELECT T.TaxID,IFNULL(SUM(T.Tax),0) AS Tax FROM\n" +
                    "(SELECT IFNULL(Tax1,0) AS Tax, TaxID1 AS TaxID \n" +
                    "FROM SAL_SalesInvoices" +
                    " WHERE TaxID1 IS NOT NULL " +
                    " AND StatusCode IN " +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    "UNION ALL\n" +

                    "SELECT IFNULL(Tax2,0) AS Tax, TaxID2 AS TaxID \n" +
                    "FROM SAL_SalesInvoices WHERE TaxID2 IS NOT NULL " +
                    " AND StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    " UNION ALL\n" +

                    "SELECT IFNULL(Tax3,0) AS Tax, TaxID3 AS TaxID \n" +
                    "FROM SAL_SalesInvoices WHERE TaxID3 IS NOT NULL " +
                    " AND StatusCode IN " +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax1 AS Tax, L.Tax1ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax1ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax2 AS Tax, L.Tax2ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax2ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax3 AS Tax, L.Tax3ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax3ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN" +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN " +
                    "    '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +
                    ") AS T GROUP BY T.TaxID\n" +
                    ") AS InvoiceTaxes \n" +
                    "INNER JOIN COM_TaxRateMaster ON COM_TaxRateMaster.TaxID=InvoiceTaxes.TaxID";

            taxSummary = DBOperations.executeSQL(context, sql, TaxSummary.class, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return taxSummary;
    }

    /**
     * Sums TCSAmount per tax name for invoices whose TCSTaxID names a master tax, limited to the
     * two listed invoice status codes. The optional condition is qualified with L., which is the
     * alias of SAL_SalesInvoices in this query.
     */
    public static ArrayList<TaxSummary> getEODSalesTCSSummary(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        ArrayList<TaxSummary> taxSummary = new ArrayList<TaxSummary>();
        SQLiteDatabase db = sqLiteDatabase;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String sql = "SELECT TaxName, SUM(TCSAmount) AS Tax\n" +
                    "FROM COM_TaxRateMaster\n" +
                    "INNER JOIN SAL_SalesInvoices AS L ON COM_TaxRateMaster.TaxID = L.TCSTaxID\n" +
                    "WHERE StatusCode IN " +
                    "('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted')\n" +
                    "AND InvoiceDate BETWEEN'" + DateFrom + "' AND '" + DateTo + "'" +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND L." + condition) +
                    "GROUP BY TaxName";

            taxSummary = DBOperations.executeSQL(context, sql, TaxSummary.class, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return taxSummary;
    }


	/**
	 * Reads the non-cancelled lines of one sales order with columns shaped for a receipt. Text and
	 * tax fields are wrapped in IFNULL, so the mapped objects get empty strings or zero instead of
	 * NULL.
	 */
	public static ArrayList<VU_SAL_SalesOrderLineReceipts> getSalesReportOrderLines(Context context, String salesOrderNo) {
		ArrayList<VU_SAL_SalesOrderLineReceipts> data = null;
		try {
			// Product carries the variant after a dash when there is one: Product Shirt with
			// Variant Red becomes Shirt-Red, while an empty or NULL variant leaves just Shirt.
			String column = "ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product," +
					"IFNULL(VariantCode,'') AS VariantCode,IFNULL(Variant,'') AS Variant,IFNULL(HSNCode,'') AS HSNCode,OrderDate,Unit,Quantity,MaxRetailPrice,UnitPrice,LinePrice," +
                    "ExtendedPrice,DiscountName,DiscountName2,DiscountName3,Percentage,Percentage2,Percentage3, IFNULL(LineTax1,0) AS LineTax1, IFNULL(LineTax2,0) AS LineTax2, IFNULL(LineTax3,0) AS LineTax3, IFNULL(LineDiscount,0) as LineDiscount, " +
                    "IFNULL(DepartmentID,'') AS DepartmentID, IFNULL(Department,'') AS Department,IFNULL(Tax1ID,'') AS Tax1ID,IFNULL(Tax1Name,'') AS Tax1Name," +
                    "IFNULL(Tax1Rate,0) AS Tax1Rate,IFNULL(Tax2ID,'') AS Tax2ID,IFNULL(Tax2Name,'') AS Tax2Name,IFNULL(Tax2Rate,0) AS Tax2Rate," +
                    "IFNULL(Tax3ID,'') AS Tax3ID,IFNULL(Tax3Name,'') AS Tax3Name,IFNULL(Tax3Rate,0) AS Tax3Rate,LineStateIDOfSupply,LineTaxGroupID ,Remarks," +
					"Tax1GLCode,Tax2GLCode,Tax3GLCode,ProductPartnerID,Category AS CateGory";
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeSalesOrderNo = salesOrderNo == null ? null : salesOrderNo.replace("'", "''");
			// Cancelled lines are excluded by comparing with the status value taken from
			// StatusProvider rather than with a fixed literal.
			String where = "SalesOrderNo='"+safeSalesOrderNo+"' AND StatusCode <> '"+StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()+"'";

			data = DBOperations.getData(context, "VU_SAL_SalesOrderLineReceipts", column, where, null, null, VU_SAL_SalesOrderLineReceipts.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	/**
	 * Totals INVOICE-type payment lines in the range per payment mode. Example: cash lines of 100
	 * and 50 plus one line of 70 in another mode give two rows, 150 and 70. A non-empty
	 * createdUser predicate is appended after AND.
	 */
	public static ArrayList<ACC_PaymentLine> getEODSalesInvoicePaymentLines(String fromDate, String toDate, String createdUser,SQLiteDatabase database ) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<ACC_PaymentLine> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			// localdatabase is the connection actually used, while the database argument stays as
			// passed, so the later checks can tell whether this call owns the transaction.
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}

			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			// This query reads VU_ACC_PaymentLinesForInvoice, not the ACC_PaymentLines table that
			// getRptEODCashCollected sums.
			String sql = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount " +
					"FROM VU_ACC_PaymentLinesForInvoice WHERE TransactionDate BETWEEN   '" + fromDate + "' AND '" + toDate + "' AND TransactionTypeCode='INVOICE' "
					+ ((!ValidationHelper.isNullOrEmpty(createdUser))  ? (" AND " + createdUser) : createdUser)
					+ " GROUP BY PaymentModeCode";
			data = DBOperations.executeSQL(context, sql, ACC_PaymentLine.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}

	/**
	 * Collapses the non-cancelled lines of one invoice that share product, variant, unit price,
	 * the three taxes and the discount rule into a single row with summed Quantity, LinePrice and
	 * ExtendedPrice. Example: two lines of one product at unit price 10 with quantities 1 and 2
	 * become one line of 3, while a third line at price 12 stays separate.
	 */
	public static ArrayList<VU_SAL_SalesInvoiceLinesReceipt> getRptSalesReceiptInvoiceLines(Context context, String salesInvoiceNo) {
		ArrayList<VU_SAL_SalesInvoiceLinesReceipt> data = null;
		try {
			// The * columns of each group are bare columns taken from one of its rows, which
			// SQLite allows. The summed aliases appear after * in the select list.
			String column = "*, SUM(Quantity) AS Quantity, SUM(LinePrice) AS LinePrice, SUM(ExtendedPrice) AS ExtendedPrice,Category As CateGory";
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeSalesInvoiceNo = salesInvoiceNo == null ? null : salesInvoiceNo.replace("'", "''");
			String where = "SalesInvoiceNo = '" + safeSalesInvoiceNo + "' AND StatusCode <> '" + StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()+"'";
			String groupBy = "ProductCode,VariantCode, UnitPrice, Tax1ID, Tax2ID, Tax3ID, DiscountRuleID";
			data = DBOperations.getData(context, "VU_SAL_SalesInvoiceLineReceipt", column, where, null, groupBy, VU_SAL_SalesInvoiceLinesReceipt.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	/**
	 * Counts the invoices in the range, leaving out those on Hold. COUNT always yields a number,
	 * so parseInt normally succeeds; any failure is logged and 0 is returned, so 0 can mean either
	 * no invoices or an error.
	 */
	public static int getEODNumberOfSalesInvoices(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		int count = 0;
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			String sql = "SELECT COUNT(SalesInvoiceNo) FROM SAL_SalesInvoices WHERE InvoiceDate BETWEEN '" + fromDate + "' AND '" + toDate + "' AND StatusCode <> 'SAL_SalesInvoices.Hold'"
					+ ((!ValidationHelper.isNullOrEmpty(createdUser))  ? (" AND " + createdUser) : createdUser);
			count = Integer.parseInt(DBOperations.getExecuteScalar(context, sql,localdatabase ));
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return count;
	}
	
	/**
	 * Loads twelve named preference keys, passing ParameterCode in the slot that the paged calls
	 * above use for ordering. A key missing from the table produces no row, so callers cannot rely
	 * on positions in the list.
	 */
	public static ArrayList<SYS_ApplicationPreference> getSystemApplicationPreferences(Context context) {
		ArrayList<SYS_ApplicationPreference> data = null;
		try {
			String where = "ParameterCode IN ('Organization','BranchName', 'ORG_TINNo','ORG_VAT','ORG_ServiceTaxNo','ORG_GSTNo','Website','ORG_CompleteAddress','ORG_Email','ORG_Phone','ORG_SecondaryPhone','UpcomingOffer')";
			data = DBOperations.getData(context, "SYS_ApplicationPreferences", null, where, "ParameterCode", null, SYS_ApplicationPreference.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	/**
	 * Aggregates sold quantity, discount, tax and pre-tax price per product over non-cancelled
	 * lines of DUE and COMPLETED invoices in the range.
	 */
	public static ArrayList<VU_SAL_SalesInvoiceLine> getEODSalesInvoiceLines(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<VU_SAL_SalesInvoiceLine> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			// The user predicate is qualified with L., the line alias, because both joined tables
			// could carry a column of the same name.
			String where = (ValidationHelper.isNullOrEmpty(createdUser)) ? createdUser : (" AND L."+createdUser);
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			
			// For tax-inclusive lines, LinePrice removes the three line taxes from unit price
			// times quantity: unit price 110, quantity 2 and taxes of 10, 5 and 5 give 220 - 20 =
			// 200, while any other line reports the plain 220. The inner query makes one row per
			// line, and the outer query sums those rows per product.
			String sql = "SELECT ProductCode, Product, SUM(TotalQuantity) AS Quantity, SUM(LineDiscount) AS LineDiscount, SUM(LineTax) AS LineTax, SUM(LinePrice) AS LinePrice \n" + 
					"FROM ( \n" + 
					"SELECT L.ProductCode ,P.Product, CAST(L.Quantity AS DECIMAL(20, 3)) AS [TotalQuantity], CAST(L.LineDiscount AS DECIMAL(20, 2)) AS [LineDiscount], \n" + 
					"CAST(L.LineTax1 AS DECIMAL(20, 2)) +CAST(L.LineTax2 AS DECIMAL(20, 2)) + CAST(L.LineTax3 AS DECIMAL(20, 2)) AS [LineTax], \n" + 
					"CASE WHEN TaxInclusive='Y' THEN (IFNULL(UnitPrice,0)*IFNULL(Quantity,0)) -(CAST(LineTax1 AS DECIMAL(20, 2)))-(CAST(LineTax2 AS DECIMAL(20, 2)))-(CAST(LineTax3 AS DECIMAL(20, 2))) \n" + 
					"ELSE (IFNULL(UnitPrice,0)*IFNULL(Quantity,0)) END AS LinePrice \n" + 
					"FROM SAL_SalesInvoiceLines AS L\n" + 
					"INNER JOIN SAL_SalesInvoices AS H ON L.SalesInvoiceNo = H.SalesInvoiceNo\n" + 
					"INNER JOIN INV_Products AS P ON L.ProductCode = P.ProductCode\n" +
					"WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' \n" +
					"AND H.StatusCode IN   ('"+StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue()+"','"+
					StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue()+"') " + 
					" AND H.InvoiceDate BETWEEN '"+fromDate+"' AND '"+toDate+"' " + where + ") AS InvoiceLines GROUP BY ProductCode,Product";
			
			data = DBOperations.executeSQL(context, sql, VU_SAL_SalesInvoiceLine.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}

	/**
	 * Returns every payment line of one voucher, with quotes in the voucher number doubled. No
	 * transaction is opened, and null is returned on failure.
	 */
	public static ArrayList<ACC_PaymentLine> getPaymentLinesByVoucherNo(Context context, String voucherNo) {
		ArrayList<ACC_PaymentLine> data = null;
		try {
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeVoucherNo = voucherNo == null ? null : voucherNo.replace("'", "''");
			String where = "VoucherNo = '"+safeVoucherNo+"'";
			data = DBOperations.getData(context, "ACC_PaymentLines", null, where, null, null, ACC_PaymentLine.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	/**
	 * Return counterpart of getEODSalesTaxSummary. Refunds are taken from the three header slots
	 * of SAL_ReturnInwards and the three line tax slots of SAL_ReturnInwardLines, summed per TaxID
	 * through UNION ALL and named through COM_TaxRateMaster. No status filter applies, and the
	 * line branches take their date from the joined return header.
	 */
	public static ArrayList<TaxSummary> getEODReturnsTaxSummary(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<TaxSummary> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			// Unlike the sales version, the predicate is not qualified here, so the same AND
			// clause is appended to the header-only branches and the joined branches alike.
			String where = (ValidationHelper.isNullOrEmpty(createdUser)) ? createdUser : (" AND "+createdUser);
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			
			String sql ="SELECT COM_TaxRateMaster.TaxName, TaxRates.Tax FROM(\n" + 
					"SELECT T.TaxID,IFNULL(SUM(T.Tax),0) AS Tax FROM\n" + 
					"(SELECT IFNULL(TaxRefund1,0) AS Tax, TaxID1 AS TaxID \n FROM SAL_ReturnInwards " +
					" WHERE TaxID1 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					"UNION ALL\n" +
					"SELECT IFNULL(TaxRefund2,0) AS Tax, TaxID2 AS TaxID \n" + 
					"FROM SAL_ReturnInwards " +
					" WHERE TaxID2 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT IFNULL(TaxRefund3,0) AS Tax, TaxID3 AS TaxID \n" + 
					"FROM SAL_ReturnInwards " +
					" WHERE TaxID3 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where +
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax1,0) AS Tax,SAL_ReturnInwardLines.Tax1ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax1ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax2,0) AS Tax,SAL_ReturnInwardLines.Tax2ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax2ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax3,0) AS Tax,SAL_ReturnInwardLines.Tax3ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax3ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					") AS T GROUP BY T.TaxID\n" + 
					")AS TaxRates INNER JOIN COM_TaxRateMaster ON COM_TaxRateMaster.TaxID=TaxRates.TaxID";
			
			data = DBOperations.executeSQL(context, sql, TaxSummary.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}


	/**
	 * MIN without GROUP BY yields one row. When there are no invoices its InvoiceDate is NULL, so
	 * the list holds one object without a date rather than being empty.
	 */
	public static ArrayList<SAL_SalesInvoice> getMinInvoiceDate(Context context){

		ArrayList<SAL_SalesInvoice> listMinInvDate = null;

		try {
			String sql ="select MIN(InvoiceDate) AS InvoiceDate from SAL_SalesInvoices";
			listMinInvDate = DBOperations.executeSQL(context, sql, SAL_SalesInvoice.class,null);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return listMinInvDate;
	}

    /*
     * The same database connection is passed all the way down the call stack (nested method calls).
     * The method will not commit or rollback the transaction if the database connection was provided by the caller and not by itself (if database == null).
     * In other words, commit, rollback or any other termination action on the transaction is done only in the method that created the database connection.
     * The basic principle to follow is: 
     * 			- the same method that begins the transaction should end it.
     */
	public static SAL_ReturnInward getEODSalesReturns(String startDate, String endDate,
			String createdUser, SQLiteDatabase database) {
		// Starts from an empty SAL_ReturnInward, so a failure still returns an object whose fields
		// keep their defaults.
		Context context = JustBillingApplication.instance().getApplicationContext();
		SQLiteDatabase db = database;
		SAL_ReturnInward data = new SAL_ReturnInward();
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String sql = "";
			// Totals the returns in the range into a single row: ItemTaxRefund adds the three
			// header refund slots, and Rounding is negated. sqlEscapeString wraps each bound in
			// quotes and doubles any quotes inside it, which is why the SQL adds no quote marks of
			// its own. SUM over no rows is NULL, so with no returns the fields come back null
			// rather than zero.
			sql = "SELECT SUM(IFNULL(SAL_ReturnInwards.SubTotal,0)) AS SubTotal, SUM(IFNULL(SAL_ReturnInwards.DiscountOnTotalRecovered, 0)) AS DiscountOnTotalRecovered, SUM(IFNULL(SAL_ReturnInwards.TaxRefund1, 0)) + " +
					"SUM(IFNULL(SAL_ReturnInwards.TaxRefund2, 0))+  SUM(IFNULL(SAL_ReturnInwards.TaxRefund3, 0)) AS ItemTaxRefund, SUM(IFNULL( SAL_ReturnInwards.NetPayable,0)) AS NetPayable, "
				  + " SUM(Depreciation) AS Depreciation,  SUM( IFNULL(SAL_ReturnInwards.Rounding, 0)) * (-1) Rounding,SUM(IFNULL(SAL_ReturnInwards.OnAccountAmount, 0)) AS OnAccountAmount  FROM SAL_ReturnInwards "
				  + " WHERE  SAL_ReturnInwards.ReturnInwardDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate) + " AND  " + DatabaseUtils.sqlEscapeString(endDate) + " ";
	        // A non-empty user predicate is appended after AND, in the same bare form as in the
	        // other end-of-day queries.
	        sql += !ValidationHelper.isNullOrEmpty(createdUser) ? " AND " + createdUser : createdUser;
		    // get(0) relies on the aggregate without GROUP BY always producing exactly one row.
		    data = DBOperations.executeSQL(context, sql, SAL_ReturnInward.class, db).get(0);

		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		return data;
	}
	
	/**
	 * Aggregates returned quantity, recovered discount, refunded tax and return value per product
	 * for returns dated in the range.
	 */
	public static ArrayList<VU_SAL_ReturnInwardLine> getEODSalesReturnLines(String startDate, String endDate,
			String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		SQLiteDatabase db = database;
		ArrayList<VU_SAL_ReturnInwardLine> data = new ArrayList<VU_SAL_ReturnInwardLine>();
		
	try {
		if (database == null) {
			db = DBManagement.getInstance(context).getWritableDatabase();
		    DBOperations.beginTransaction(db);
		}
		  // The left join finds the original invoice line with the same product and variant, where
		  // IFNULL lets two missing variants match, in order to read TaxInclusive. When no line
		  // matches, I.TaxInclusive is NULL and the ELSE branch uses the full unit price times
		  // quantity. The sum of all three line taxes is returned under the name LineTax1, so
		  // LineTax1 on the mapped object holds the whole refunded tax, and the inner RetunPrice
		  // is summed into ReturnAmount.
		  String sql = "SELECT ProductCode,Product, SUM(TotalQuantity) AS Quantity, SUM(DiscountRecovered) AS DiscountRecovered,"
		 			+ " SUM(TaxRefund) AS LineTax1, SUM(RetunPrice) AS ReturnAmount \n"
		 			+ "FROM(\n"
		 			+ "SELECT L.ProductCode, P.Product, (CAST(L.Quantity AS DECIMAL(20, 3))) AS [TotalQuantity],"
		 			+ " (CAST(L.DiscountRecovered AS DECIMAL(20, 2))) AS [DiscountRecovered],"
		 			+ " (CAST(L.LineTax1 AS DECIMAL(20, 2))) + (CAST(L.LineTax2 AS DECIMAL(20, 2)))+ (CAST(L.LineTax3 AS DECIMAL(20, 2))) AS [TaxRefund],"
		 			+ " CASE WHEN I.TaxInclusive='Y' THEN (IFNULL(L.UnitPrice,0)* IFNULL(L.Quantity,0)) -(CAST(L.LineTax1 AS DECIMAL(20, 2)))-(CAST(L.LineTax2 AS DECIMAL(20, 2)))-(CAST(L.LineTax3 AS DECIMAL(20, 2)))"
		 			+ " ELSE  (IFNULL(L.UnitPrice,0)* IFNULL(L.Quantity,0)) END AS RetunPrice \n"
		 			+ "FROM SAL_ReturnInwardLines AS L\n"
					+ "INNER JOIN SAL_ReturnInwards AS H ON L.ReturnInwardNo = H.ReturnInwardNo\n"
					+ "INNER JOIN INV_Products AS P ON L.ProductCode = P.ProductCode\n"
					+ "LEFT OUTER JOIN SAL_SalesInvoiceLines AS I ON H.SalesInvoiceNo = I.SalesInvoiceNo AND L.ProductCode=I.ProductCode AND IFNULL(L.VariantCode,'') = IFNULL(I.VariantCode,'')\n"
					+ "WHERE  H.ReturnInwardDate BETWEEN" 
					+ " " + DatabaseUtils.sqlEscapeString(startDate) + " AND  " + DatabaseUtils.sqlEscapeString(endDate) + " ";
		       // The predicate is qualified with L. so that it applies to the return line's
		       // column.
		       sql +=  !ValidationHelper.isNullOrEmpty(createdUser) ? " AND L." + createdUser : createdUser;
		       sql +=  ")  AS ReturnInwardLines" 
		           + " GROUP BY ProductCode,Product";
		       data = DBOperations.executeSQL(context, sql, VU_SAL_ReturnInwardLine.class, db);
	    if (database == null) {
		    DBOperations.setTransactionSuccessful(db);
	    }
	} catch (Exception ex) {
        LogHelper.writeLog(ex, null);
	} finally {
		if (database == null && db != null) {
		    DBOperations.endTransaction(db);
		}
	}
	return data;
	}

	/**
	 * Returns raw invoice rows whose CreatedDate falls between the start of startDate and the last
	 * second of endDate. Inside a caller's transaction a failure is rethrown; with a local
	 * transaction it is logged and null is returned.
	 */
	public static ArrayList<SAL_SalesInvoice> getRptSalesInvoiceData4Report(Context context, String startDate, String endDate, SQLiteDatabase database){
		ArrayList<SAL_SalesInvoice> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			// Example: startDate D and endDate E become 'D 00:00:00' and 'E 23:59:59', so both end
			// days are included whole. The dates are therefore expected without a time part.
			String whereClause = "CreatedDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") + " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59");
			data = DBOperations.getData(context, "SAL_SalesInvoices", null, whereClause, null, null , SAL_SalesInvoice.class, db);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}
	/**
	 * Same as getRptSalesInvoiceData4Report, but for SAL_ReturnInwards, with the same whole-day
	 * bounds and the same rules for rethrowing.
	 */
	public static ArrayList<SAL_ReturnInward> getRptSalesReturnData4Report(Context context, String startDate, String endDate, SQLiteDatabase database){
		ArrayList<SAL_ReturnInward> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String whereClause = "CreatedDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") + " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59");
			data = DBOperations.getData(context, "SAL_ReturnInwards", null, whereClause, null, null , SAL_ReturnInward.class, db);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}

	/**
	 * Summarises one agent's sold products per day, with invoice counts, quantity, discount, the
	 * three taxes and value. The Date arguments are formatted into text through ValueFormatter.
	 */
	public static ArrayList<ProductSummaryReportData> getRptProductSummaryReportByAgentData(Context context, String AgentID,Date startDate,Date endDate) {
		String startDate2 = ValueFormatter.formatDateTime(startDate);
		String endDate2 = ValueFormatter.formatDateTime(endDate);
		// Writes the formatted range through Log.e, with the bounds embedded in both the tag and
		// the message.
		Log.e("from"+startDate2,"to"+endDate2);
		
		// The inner query makes one row per day, invoice, product and variant for the agent. It
		// drops cancelled lines and any invoice found in VU_SAL_SalesInvoices with a status
		// outside the three listed. Groups whose quantity sums to 0 are removed, and the outer
		// query regroups per day and product, so COUNT(SalesInvoiceNo) counts invoices: a product
		// on three invoices of one day reports NoOfInvoices 3.
		String sql = "SELECT InvoiceDate,ProductCode,Product,COUNT(SalesInvoiceNo) AS NoOfInvoices,SUM(Quantity) AS Quantity,SUM(IFNULL(LineDiscount,0)) AS TotalDiscount, SUM(IFNULL(LineTax1,0)) AS Tax1, SUM(IFNULL(LineTax2,0)) AS Tax2, SUM(IFNULL(LineTax3,0)) AS Tax3,SUM(ExtendedPrice) AS TotalAmount "
					+ "FROM (SELECT InvoiceDate AS InvoiceDate,SalesInvoiceNo,ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product,"
					+ "SUM(CAST(Quantity AS DECIMAL(20,3))) AS Quantity,SUM(CAST(LineDiscount AS DECIMAL(20,2))) AS [LineDiscount],SUM(CAST(LineTax1 AS DECIMAL(20,2))) as [LineTax1],sum(CAST(LineTax2 AS DECIMAL(20,2))) AS [LineTax2],SUM(CAST(LineTax3 AS DECIMAL(20,2)))"
					+ " AS [LineTax3], SUM(CAST(ExtendedPrice AS DECIMAL(20,3))) AS ExtendedPrice FROM VU_RPT_PaymentSummaryByAgent WHERE NOT PartnerID IS NULL AND StatusCode <> 'SAL_SalesHeaderLines.Cancelled'"
					+ " AND VU_RPT_PaymentSummaryByAgent.SalesInvoiceNo NOT IN (SELECT VU_SAL_SalesInvoices.SalesInvoiceNo FROM VU_SAL_SalesInvoices \n"
					+ " WHERE VU_SAL_SalesInvoices.StatusCode NOT IN ('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted','SAL_SalesInvoices.Completed')"
					+ " AND VU_RPT_PaymentSummaryByAgent.SalesInvoiceNo = VU_SAL_SalesInvoices.SalesInvoiceNo)"
					+ " AND VU_RPT_PaymentSummaryByAgent.PartnerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AgentID)) + " "
					+ "AND Date(InvoiceDate) BETWEEN Date(" + DatabaseUtils.sqlEscapeString(String.valueOf(startDate2)) + ") and Date(" + DatabaseUtils.sqlEscapeString(String.valueOf(endDate2)) + ") GROUP BY DATE(InvoiceDate),SalesInvoiceNo,ProductCode,Product,IFNULL(Variant,'')) SalesByCategory" 
					+ " WHERE SalesByCategory.Quantity<>0"
					+ " GROUP BY DATE(InvoiceDate),ProductCode,Product";
			
			// There is no try block, so an exception from executeSQL reaches the caller.
			return DBOperations.executeSQL(context, sql, ProductSummaryReportData.class, null);
	}

	/**
	 * Returns the ten expense ledgers in the range with the largest summed NetPayable, each with
	 * its voucher count. Whole days are covered through the same 00:00:00 and 23:59:59 suffixes
	 * that the report readers use.
	 */
	public static ArrayList<VU_RPT_ACC_TopExpenses> getRptTopExpenseData4Graph(Context context, 
			String startDate, String endDate, SQLiteDatabase database) {
		ArrayList<VU_RPT_ACC_TopExpenses> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			// COUNT(1) counts expense rows per ledger, and LIMIT 10 after the descending sort
			// keeps the ten largest ledgers.
			String sql = "SELECT Ledger, SUM(NetPayable) As ExpenseAmount, COUNT(1) AS [Count]" +
						 "\nFROM VU_ACC_OperatingExpenses" + 
						 "\nWHERE ExpenseDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") +
						 " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59") + 
						 "\nGROUP BY Ledger" + 
						 "\nORDER BY SUM(NetPayable) DESC" + 
						 "\nLIMIT 10";

			data = DBOperations.executeSQL(context, sql, VU_RPT_ACC_TopExpenses.class, null);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}


    private static String escapeSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Totals invoice and return-inward payment lines per payment mode, with return lines negated:
     * 300 paid on invoices and 50 refunded on returns in the same mode give 250. COUNT(1) counts
     * payment lines, not distinct invoices, and only lines whose VoucherNo matches an invoice
     * number survive the join.
     */
    public static ArrayList<VU_RPT_SAL_PaymentSummary> getRptDailySalesByPaymentMode(Context context, String fromDate, String toDate, SQLiteDatabase db) {
        ArrayList<VU_RPT_SAL_PaymentSummary> result = null;
        // hasLocalTransaction records ownership before db is reassigned, so the later checks can
        // still tell a caller's database from one opened here.
        boolean hasLocalTransaction = false;
        try {
            if (db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String sql = "SELECT ACC_PaymentModes.PaymentMode, COUNT(1) AS NoOfInvoices, SUM(CASE VU_ACC_PaymentLinesForInvoice.TransactionTypeCode WHEN 'RETURNIN' THEN VU_ACC_PaymentLinesForInvoice.TransactionAmount * -1 ELSE VU_ACC_PaymentLinesForInvoice.TransactionAmount END) AS Amount\n" +
                    "FROM VU_ACC_PaymentLinesForInvoice\n" +
                    "INNER JOIN ACC_PaymentModes ON VU_ACC_PaymentLinesForInvoice.PaymentModeCode = ACC_PaymentModes.PaymentModeCode\n" +
                    "INNER JOIN SAL_SalesInvoices ON VU_ACC_PaymentLinesForInvoice.VoucherNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "WHERE VU_ACC_PaymentLinesForInvoice.TransactionTypeCode IN ('" + Enumerators.TransactionType.RETURN_INWARD.getValue() + "','" + Enumerators.TransactionType.SALES_INVOICE.getValue() + "') AND VU_ACC_PaymentLinesForInvoice.TransactionDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY ACC_PaymentModes.PaymentMode";
            // String.replace is literal, not a regular expression, and replaces every occurrence.
            // The placeholders already sit inside quoted literals with the time added, so the
            // dates are expected without a time part.
            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_PaymentSummary.class, db);

            if (hasLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (!hasLocalTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            if (hasLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return result;
    }

    /**
     * Returns the first category row with code PKGCHRG when IsTypePackaging is true, otherwise
     * with code DLVCHRG, or null when none matches.
     */
    public static VU_INV_ProductCategory getRptPackagingandDeliveryCategory(Context context, boolean IsTypePackaging, SQLiteDatabase db) {
        VU_INV_ProductCategory result = null;
        ArrayList<VU_INV_ProductCategory> categoryCharge = null;
        boolean hasLocalTransaction = false;
        try {
            if (db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Both category codes are fixed literals; the boolean only chooses which one is used.
            String WhereClause = (IsTypePackaging ? "CategoryCode ='PKGCHRG'" : "CategoryCode ='DLVCHRG'");
            String WhereArgus = null;
            String GroupBy = null;
            categoryCharge = DBOperations.getData(context, "VU_INV_ProductCategories", null, WhereClause, WhereArgus, GroupBy, VU_INV_ProductCategory.class, db);
            if (hasLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrows whenever a database was available, including one opened here
            if (db != null) {
                throw rethrow$(ex);
            }
        } finally {
            if (hasLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        // The first row is taken after the finally block, so this runs once the local transaction
        // has ended, and also after a swallowed failure, when the list is still null.
        if (categoryCharge != null && !categoryCharge.isEmpty()) {
            result = categoryCharge.get(0);
        }
        return result;
    }

    /**
     * Returns the ten products with the largest summed line value on COMPLETED invoices in the
     * range, leaving out products in the two category IDs passed in.
     */
    public static ArrayList<VU_RPT_SAL_TopProducts> getRptTopProductData4Graph(Context context, String fromDate, String toDate, String packagingCatID, String deliveryCatID, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_TopProducts> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // IFNULL maps a missing CategoryID to an empty string, so uncategorised products stay
            // in unless one of the passed IDs is itself empty. Rows are grouped by product name
            // and unit, so two products that share both are reported as one.
            String sql = "SELECT INV_MeasurementUnits.Unit, INV_Products.Product, SUM(SAL_SalesInvoiceLines.Quantity) AS NoOfSold, SUM(SAL_SalesInvoiceLines.ExtendedPrice) AS TotalAmount\n" +
                    "FROM SAL_SalesInvoiceLines\n" +
                    "INNER JOIN SAL_SalesInvoices ON SAL_SalesInvoiceLines.SalesInvoiceNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "INNER JOIN INV_Products ON SAL_SalesInvoiceLines.ProductCode = INV_Products.ProductCode\n" +
                    "INNER JOIN INV_MeasurementUnits ON INV_Products.UnitCode = INV_MeasurementUnits.UnitCode\n" +
                    "WHERE SAL_SalesInvoiceLines.ProductCode IS NOT NULL AND SAL_SalesInvoices.StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND SAL_SalesInvoices.InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "AND IFNULL(CategoryID,'') NOT IN ('" + escapeSqlText(packagingCatID) + "' , '" + escapeSqlText(deliveryCatID) + "') GROUP BY INV_Products.Product, INV_MeasurementUnits.Unit\n" +
                    "ORDER BY SUM(SAL_SalesInvoiceLines.ExtendedPrice) DESC\n" +
                    "LIMIT 10";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_TopProducts.class, null);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Returns the ten customers with the largest summed NetReceivable on COMPLETED invoices in the
     * range, skipping rows without a CustomerID or with CustomerMobile '0000000000'. Rows are
     * grouped by CustomerName, so two customers with the same name are merged.
     */
    public static ArrayList<VU_RPT_SAL_TopCustomers> getRptTopCustomerData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_TopCustomers> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String sql = "SELECT CustomerName, COUNT(1) AS NoOfInvoice, SUM(NetReceivable) AS TotalAmount\n" +
                    "FROM VU_SAL_SalesInvoices\n" +
                    "WHERE CustomerID IS NOT NULL AND [CustomerMobile] <> '0000000000' AND StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY CustomerName\n" +
                    "ORDER BY SUM(NetReceivable) DESC\n" +
                    "LIMIT 10";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_TopCustomers.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Counts and totals NEW, DUE and COMPLETED invoices per calendar month, newest first.
     */
    public static ArrayList<VU_RPT_SAL_SalesTrend> getRptSalesTrendData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_SalesTrend> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // STRFTIME returns zero-padded text such as 03, and the CAST turns it into the integer
            // 3 for the Month field; the year is converted the same way.
            String sql =  "SELECT CAST(STRFTIME('%m', InvoiceDate) AS INT) AS [Month], CAST(STRFTIME('%Y', InvoiceDate) AS INT) AS [Year],\n" +
                    "COUNT(SalesInvoiceNo) as [NoOfInvoice],\n" +
                    "SUM(NetReceivable) as [TotalAmount]\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE StatusCode in ('" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "') AND InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY STRFTIME('%Y', InvoiceDate), STRFTIME('%m', InvoiceDate)" +
                    "ORDER BY CAST(STRFTIME('%Y', InvoiceDate) AS INT) DESC, CAST(STRFTIME('%m', InvoiceDate) AS INT) DESC";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_SalesTrend.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Returns one row of invoice statistics for the range. Paid means COMPLETED, due means DUE or
     * NEW, and invoices in any other status count only in the totals and averages.
     */
    public static ArrayList<VU_RPT_SAL_SalesSummary> getRptSalesSummaryData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_SalesSummary> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // AvgNoOfInvoicePerMonth divides the invoice count by 1 plus the span rounded to
            // 30-day blocks. Example: 90 invoices whose first and last are 59 days apart give
            // 59/30 = 1.97, rounded to 2, and 90 / 3 = 30, while invoices all on one day divide by
            // 1. ROUND yields a real, so the division is not truncated; with no invoices the span
            // is NULL and so is the average.
            String sql = "SELECT COUNT(1) AS TotalNoOfInvoice,\n" +
                    "SUM(NetReceivable) AS TotalSalesAmount,\n" +
                    "AVG(NetReceivable) AS AvgSalesAmount,\n" +
                    "COUNT(1) / (1 + ROUND((JULIANDAY(MAX(InvoiceDate)) - JULIANDAY(MIN(InvoiceDate))) / 30)) AS AvgNoOfInvoicePerMonth,\n" +
                    "SUM(CASE WHEN StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' THEN 1 ELSE 0 END) AS PaidInvoice,\n" +
                    "SUM(CASE WHEN StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' THEN NetReceivable ELSE 0 END) AS PaidAmount,\n" +
                    "SUM(CASE WHEN StatusCode IN ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "') THEN 1 ELSE 0 END) AS DueInvoice,\n" +
                    "SUM(CASE WHEN StatusCode IN ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "') THEN NetReceivable ELSE 0 END) AS DueAmount\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_SalesSummary.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesSummaryData4Report(Context context,
                                                                                String fromDate, String toDate, SQLiteDatabase db) {

        ArrayList<VU_SAL_SalesInvoice> arrSalesSummary = null;

        boolean isLocalDatabase = db == null;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String strSQL = "SELECT * FROM VU_SAL_SalesInvoices " +
                    "WHERE InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'";

            strSQL = strSQL.replace("@FromDate@", fromDate);
            strSQL = strSQL.replace("@ToDate@", toDate);

            arrSalesSummary =
                    DBOperations.executeSQL(context, strSQL, VU_SAL_SalesInvoice.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrSalesSummary;
    }

    /**
     * Groups invoice totals and counts into one-hour slots labelled in 12-hour form.
     */
    public static ArrayList<VU_RPT_SAL_HourlySales> getRptHourlySalesData4Graph(Context context,
                                                                                String fromDate, String toDate, SQLiteDatabase db) {

        ArrayList<VU_RPT_SAL_HourlySales> arrHourlySales = null;

        boolean isLocalDatabase = db == null;

        try {
            // The innermost query takes the hour, 0 to 23, of each invoice. The middle one
            // computes a 12-hour start and end: hour 0 starts at 12, hour 12 ends at 1, and hours
            // above 12 subtract 12 for the start and 11 for the end. The outer one adds AM or PM,
            // using hour plus 1 for the end, with 24 mapped to AM. Traces: 0 gives 12.00 AM - 1.00
            // AM, 11 gives 11.00 AM - 12.00 PM, 12 gives 12.00 PM - 1.00 PM, and 23 gives 11.00 PM
            // - 12.00 AM.
            String strSQL = "SELECT SalesInterval AS Interval, SUM(NetReceivable) AS Amount, COUNT(1) AS [Count]\n" +
                    "FROM (\n" +
                    "SELECT NetReceivable, CASE WHEN SalesHour >= 12 THEN StartTime || '.00 PM' ELSE StartTime || '.00 AM' END || ' - ' || CASE WHEN SalesHour+1 = 24 THEN EndTime || '.00 AM' \nELSE CASE WHEN SalesHour+1 >= 12 THEN EndTime || '.00 PM' \nELSE EndTime || '.00 AM' END END AS SalesInterval, SalesHour\n" +
                    "FROM (\n" +
                    "SELECT NetReceivable, SalesHour,\n" +
                    "CASE WHEN SalesHour > 12 THEN SalesHour - 12 ELSE CASE SalesHour WHEN 0 THEN 12 ELSE SalesHour END END AS StartTime,\n" +
                    "CASE WHEN SalesHour > 12 THEN SalesHour - 11 ELSE CASE SalesHour WHEN 12 THEN 1 ELSE SalesHour + 1 END END AS EndTime\n" +
                    "FROM (\n" +
                    "SELECT SAL_SalesInvoices.NetReceivable, CAST(STRFTIME('%H', SAL_SalesInvoices.InvoiceDate) AS INTEGER) AS SalesHour\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE SAL_SalesInvoices.InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    ") AS Source) AS Format ORDER BY SalesHour) AS Result\n" +
                    "GROUP BY SalesInterval ORDER BY SalesHour";

            strSQL = strSQL.replace("@FromDate@", fromDate);
            strSQL = strSQL.replace("@ToDate@", toDate);

            // The SQL is built before any database is opened, so a null date, which String.replace
            // rejects, fails before any transaction starts.
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            arrHourlySales =
                    DBOperations.executeSQL(context, strSQL, VU_RPT_SAL_HourlySales.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrHourlySales;
    }

    /**
     * Nets the tax per tax name for the given invoices minus the given returns.
     */
    public static ArrayList<VU_RPT_SAL_TaxSummary> getRptTaxSummaryData4Report(Context context,
                                                                               ArrayList<String> arrSalesInvoiceNo, ArrayList<String> arrSalesReturnNo, SQLiteDatabase db) {

        ArrayList<VU_RPT_SAL_TaxSummary> arrTaxSummary = null;

        boolean isLocalDatabase = db == null;

        try {
            // TextUtils.join writes the items separated by commas without adding quotes, so each
            // item must already be a valid SQL term, e.g. 'I1' and 'I2' including their quotes
            // give IN ('I1','I2'). Each of the twelve branches takes only positive amounts; sales
            // taxes enter as they are, while return refunds are multiplied by -1, so a tax with
            // 100 on invoices and 20 refunded nets to 80. Tax IDs without a master entry are
            // grouped under a NULL name.
            String strSQL = "SELECT TaxName, SUM(Tax) AS Amount FROM (\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID1) AS TaxName, Tax1 AS Tax FROM SAL_SalesInvoices WHERE IFNULL(Tax1, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID2) AS TaxName, Tax2 FROM SAL_SalesInvoices WHERE IFNULL(Tax2, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID3) AS TaxName, Tax3 FROM SAL_SalesInvoices WHERE IFNULL(Tax3, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax1ID) AS TaxName, LineTax1 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax1, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax2ID) AS TaxName, LineTax2 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax2, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax3ID) AS TaxName, LineTax3 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax3, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID1) AS TaxName, TaxRefund1 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund1, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID2) AS TaxName, TaxRefund2 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund2, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID3) AS TaxName, TaxRefund3 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund3, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax1ID) AS TaxName, LineTax1 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax1, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax2ID) AS TaxName, LineTax2 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax2, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax3ID) AS TaxName, LineTax3 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax3, 0) > 0\n" +
                    ") AS TaxSummary\n" +
                    "GROUP BY TaxName\n" +
                    "ORDER BY SUM(Tax) DESC";

            // Here too the database is opened only after the SQL text has been built.
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            arrTaxSummary =
                    DBOperations.executeSQL(context, strSQL, VU_RPT_SAL_TaxSummary.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrTaxSummary;
    }

    // Get End of Day Operating Expenses by user
    public static ArrayList<VU_ACC_OperatingExpense> getEODOperatingExpenses(String fromDate, String toDate, String expensesCreatedUser, SQLiteDatabase db) {
        // Sums expense amount, net payable, due, rounding and the three tax slots per ledger for
        // expenses dated in the range. The dates go into the SQL exactly as given, between quotes.
        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<VU_ACC_OperatingExpense> operatingExpenses = new ArrayList<>();
        boolean isLocalDatabase = db == null;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);
            }

            String query;

            // The two queries differ only in the appended user predicate, e.g. AND CreatedBy =
            // '42'.
            if(!ValidationHelper.isNullOrEmpty(expensesCreatedUser)) {
                query = "SELECT Ledger, SUM(ExpenseAmount) AS ExpenseAmount, SUM(NetPayable) AS NetPayable, " +
                        "SUM(CurrentDue) AS CurrentDue, SUM(Rounding) AS Rounding, " +
                        "SUM(IFNULL(Tax1,0)) + SUM(IFNULL(Tax2,0)) + SUM(IFNULL(Tax3,0)) AS Tax FROM VU_ACC_OperatingExpenses " +
                        "WHERE ExpenseDate Between '"+ fromDate + "' AND '"+ toDate + "' AND " + expensesCreatedUser + " " +
                        "GROUP BY Ledger";
            } else {
                query = "SELECT Ledger, SUM(ExpenseAmount) AS ExpenseAmount, SUM(NetPayable) AS NetPayable, " +
                        "SUM(CurrentDue) AS CurrentDue, SUM(Rounding) AS Rounding, " +
                        "SUM(IFNULL(Tax1,0)) + SUM(IFNULL(Tax2,0)) + SUM(IFNULL(Tax3,0)) AS Tax FROM VU_ACC_OperatingExpenses " +
                        "WHERE ExpenseDate Between '"+ fromDate + "' AND '"+ toDate + "'  " +
                        "GROUP BY Ledger";
            }

            operatingExpenses =
                    DBOperations.executeSQL(context, query, VU_ACC_OperatingExpense.class, db);

            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return operatingExpenses;
    }

    // Get End of Day Number of Operating Expense by user
    public static int getEODNumberOfExpenses(String fromDate, String toDate, String expensesCreatedUser, SQLiteDatabase db) {
        // Counts expense vouchers in the range by summing the per-ledger counts. This equals the
        // plain count, since a NULL ledger forms a group of its own.
        Context context = JustBillingApplication.instance().getApplicationContext();
        boolean isLocalDatabase = db == null;
        int numberOfExpenses = 0;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);
            }

            String condition = "";

            if(!ValidationHelper.isNullOrEmpty(expensesCreatedUser))
                condition += " AND " + expensesCreatedUser;

            String query = "SELECT SUM(count) FROM(" +
                            "SELECT COUNT(ExpenseVoucherNo) as count, Ledger FROM VU_ACC_OperatingExpenses " +
                            "WHERE ExpenseDate BETWEEN '"+ fromDate + "' AND '"+ toDate + "'" + condition +
                            " GROUP BY LEDGER" +
                        ")";

            // With no vouchers, SUM over no groups is NULL. Unless getExecuteScalar turns that
            // into digits, parseInt throws, and the method logs the exception and returns 0.
            String strNumber = DBOperations.getExecuteScalar(context, query, db);
            numberOfExpenses = Integer.parseInt(strNumber);

            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return numberOfExpenses;
    }

    /**
     * Lists customers with a positive loyalty balance, showing earned, redeemed and available
     * amounts together with each customer's loyalty type.
     */
    public static ArrayList<VU_CRM_LoyaltyPointsCustomer> getRptAvailableLoyaltyPoints(Context context) {
        ArrayList<VU_CRM_LoyaltyPointsCustomer> arrLoyaltyPointsCustomers = null;

        try {
            // The alias l and the AvailableAmount filter travel inside the source string, which is
            // why the where argument is null. The correlated subqueries in the column list refer
            // to that alias.
            String strSource = "VU_CRM_LoyaltyPointsBalanceNew l WHERE AvailableAmount > 0";
            // The last column has no alias. It is 1 for a B2B customer whose Phone is not
            // '0000000000' or a B2C customer whose Mobile is not that value, and 0 otherwise.
            String strSelectColumns = "CustomerName,(SELECT LoyaltyType FROM VU_CRM_Customers WHERE CustomerID=l.CustomerID) AS LoyaltyType,AmountEarned,AmountRedeemed,AvailableAmount,l.CustomerID IN (SELECT CustomerID FROM VU_CRM_Customers WHERE ((BusinessType= 'B2B' AND Phone <> '0000000000') OR (BusinessType= 'B2C' AND Mobile <> '0000000000')))";

            arrLoyaltyPointsCustomers =
                    DBOperations.getData(context, strSource, strSelectColumns, null, null, null,
                            VU_CRM_LoyaltyPointsCustomer.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return arrLoyaltyPointsCustomers;
    }


    public static BigDecimal getCustomerWalletAmount(Context context, String customerId) {
        BigDecimal loyaltyWalletAmount = BigDecimal.ZERO;
        // Opens its own transaction on every call, since there is no database parameter.
        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
        try {
            String strSQL = "";
            String[] selectionArgs = null;
            // The ID is bound through selectionArgs rather than pasted into the SQL, so quotes in
            // it need no escaping. When customerId is empty, strSQL stays an empty string.
            if (!ValidationHelper.isNullOrEmpty(customerId)) {
                strSQL = "SELECT AvailableAmount FROM VU_CRM_LoyaltyPointsBalanceNew WHERE CustomerID=?";
                selectionArgs = new String[]{customerId};
            }
            DBOperations.beginTransaction(database);
            Cursor cursor = database.rawQuery(strSQL, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every row overwrites the amount, so with several rows for the customer the
                    // last one read wins, and with no rows the result stays ZERO.
                    do {
                        {
                            String columnName = "AvailableAmount";
                            int columnIndex = cursor.getColumnIndex(columnName);
                            if (columnIndex >= 0) {
                                double dbValue = cursor.getDouble(columnIndex);
                                // BigDecimal.valueOf goes through the double's shortest decimal
                                // text, so 12.5 stays 12.5 and 0.1 stays 0.1, whereas new
                                // BigDecimal(0.1) would keep the full binary expansion.
                                BigDecimal value = BigDecimal.valueOf(dbValue);
                                loyaltyWalletAmount = value;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            DBOperations.setTransactionSuccessful(database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(database);
        }
        return loyaltyWalletAmount;
    }

    /**
     * Builds the user filter shared by the end-of-day queries. For the seven listed roles it
     * returns, for logged user ID 42, CreatedBy = '42', quoted by sqlEscapeString; any other role
     * gets an empty string, and callers then add no user filter. getLoggedUserAppRole must not
     * return null, because equals is called on the role it returns.
     */
    public static String getCreatedByForEOD(){
        String createdUser="";
        Context context = JustBillingApplication.instance().getApplicationContext();
        SecurityContext secCon = new SecurityContext(context);
        Enumerators.JBRoles role =  secCon.getLoggedUserAppRole();
        if (role.equals( Enumerators.JBRoles.Role_RetailCashier)
                || role.equals( Enumerators.JBRoles.Role_QSRCashier)
                || role.equals( Enumerators.JBRoles.Role_QSRChef)
                || role.equals(Enumerators.JBRoles.Role_GasStationCashier)
                || role.equals(Enumerators.JBRoles.Role_DistributionCashier)
                || role.equals(Enumerators.JBRoles.Role_DistributionAgent)
                || role.equals(Enumerators.JBRoles.Role_GasStationAdmin)) {
            // String.valueOf turns the user ID into text before sqlEscapeString adds the quotes.
            createdUser = "CreatedBy = " + DatabaseUtils.sqlEscapeString(String.valueOf(secCon.getLoggedUserID()));
        }
        return createdUser;
    }

    /**
     * Totals operating-expense tax per tax ID across the three tax slots for expense vouchers
     * dated in the range.
     */
    public static ArrayList<TaxSummary> getEODOperatingExpensesTax(String fromDate,
                                                                          String toDate,
                                                                          String createdUser,
                                                                          SQLiteDatabase database) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<TaxSummary> taxSummary = new ArrayList<>();
        boolean databaseProvided = database != null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // createdUser gets its leading AND here, once, and is then inserted unchanged into all
            // three branches.
            if(!ValidationHelper.isNullOrEmpty(createdUser)) {
                createdUser = " AND " + createdUser;
            }
            // sqlEscapeString adds the surrounding quotes itself, so the SQL below places
            // fromValue and toValue without quote marks of its own.
            String fromValue = DatabaseUtils.sqlEscapeString(fromDate);
            String toValue = DatabaseUtils.sqlEscapeString(toDate);
            // Each branch groups one tax slot by its TaxID and uses MAX to pick a single name per
            // ID. The outer query regroups by TaxID, whose column name comes from the first
            // branch, so a tax found with 10 in slot 1 of one voucher and with 5 in slot 2 of
            // another reports 15.
            taxSummary = DBOperations.executeSQL(context,
                    "SELECT MAX(TaxName) AS TaxName, SUM(Tax) AS Tax FROM (  " +
                            "SELECT MAX(TaxName1) AS TaxName, SUM(IFNULL(Tax1,0)) AS Tax, TaxID1 AS TaxID FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID1 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID1  " +
                            "UNION ALL  SELECT MAX(TaxName2) AS TaxName, SUM(IFNULL(Tax2,0)) AS Tax, TaxID2 FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID2 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID2  " +
                            "UNION ALL  SELECT MAX(TaxName3) TaxName , SUM(IFNULL(Tax3,0)) Tax, TaxID3 FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID3 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID3  )AS TaxRates " +
                            "GROUP BY TaxID", TaxSummary.class, database);

            if(!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if(!databaseProvided && database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return taxSummary;
    }

    /**
     * Totals OPR_EXPENSE and RETURNIN payment lines per payment mode in the range. The optional
     * user predicate is placed before the type filter.
     */
    public static ArrayList<ACC_PaymentLine> getEODPaymentDisbursement(String fromDate,
                                                                       String toDate,
                                                                       String createdUser,
                                                                       SQLiteDatabase database) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<ACC_PaymentLine> paymentLines = new ArrayList<>();
        boolean databaseProvided = database != null;
        String strSQL = null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            if (ValidationHelper.isNullOrEmpty(createdUser)) {
                strSQL = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount FROM ACC_PaymentLines " +
                        " WHERE TransactionDate Between " + DatabaseUtils.sqlEscapeString(fromDate) + " AND " + DatabaseUtils.sqlEscapeString(toDate) +
                        " AND  TransactionTypeCode IN('OPR_EXPENSE','RETURNIN') " +
                        " GROUP BY PaymentModeCode";
            } else {
                strSQL = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount FROM ACC_PaymentLines " +
                        " WHERE TransactionDate Between " + DatabaseUtils.sqlEscapeString(fromDate) + " AND " + DatabaseUtils.sqlEscapeString(toDate) + " AND " + createdUser +
                        " AND TransactionTypeCode IN('OPR_EXPENSE','RETURNIN') " +
                        " GROUP BY PaymentModeCode";

            }
            paymentLines = DBOperations.executeSQL(context, strSQL, ACC_PaymentLine.class, database);


            if (!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (!databaseProvided && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return paymentLines;
    }
    /**
     * Lists active products, excluding type F, with stock on hand, ordered with the lowest
     * quantity first.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getRptProductStockReport(Context context, SQLiteDatabase database,String binLocationID) {
        ArrayList<VU_RPT_INV_ProductStock> productsList = null;
        boolean databaseProvided = database != null;
        String strSQL = null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // Cloud mode sums stock per product from the adjustment views and adds flags for
            // matrix products (type M) and for batch or serial tracking. Other modes read stock
            // from VU_INV_ProductStockInHandBinwseFree and report 0 for both flags.
            if (JustBillingApplication.getJbContext().isCloud()) {
                // binLocationID must not be null in cloud mode, because isEmpty is called on it.
                // sqlEscapeString quotes the whole value as one literal, so the IN list holds a
                // single bin ID.
                if (!binLocationID.isEmpty()) {
                    strSQL = "SELECT S.Product AS Product,S.ProductCode AS ProductCode, Cast(IFNULL(SUM(S.StockinHand), 0) \n" +
                            "as REAL) AS Quantity,S.ProductManageByCode AS ProductManageByCode,\n" +
                            "(SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = P.UnitCode) as AllowFractionalQuantity, \n" +
                            "(CASE WHEN P.ProductTypeCode = 'M' THEN '1' ELSE '0' END) AS isMatrixProduct,(CASE WHEN P.ProductManageByCode <> '' THEN 1 ELSE 0 END) \n" +
                            "AS isBatchSerialProduct " +
                            "FROM VU_INV_Products4AdjustmentBinWise\n" +
                            " AS S INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode" +
                            " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo" +
                            " INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN (" + DatabaseUtils.sqlEscapeString(binLocationID) + ") AND\n" +
                            "S.Active='Y' AND P.ProductTypeCode NOT IN('F')" +
                            " GROUP BY P.ProductCode, P.Product,P.ProductTypeCode,P.ProductManageByCode Order By Quantity ASC";
                } else {
                    strSQL = "SELECT S.Product AS Product,S.ProductCode AS ProductCode, Cast(IFNULL(SUM(S.StockinHand), 0) \n" +
                            "as REAL) AS Quantity,S.ProductManageByCode AS ProductManageByCode,\n" +
                            "(SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = P.UnitCode) as AllowFractionalQuantity, \n" +
                            "(CASE WHEN P.ProductTypeCode = 'M' THEN '1' ELSE '0' END) AS isMatrixProduct,(CASE WHEN P.ProductManageByCode <> '' THEN 1 ELSE 0 END) \n" +
                            "AS isBatchSerialProduct\n" +
                            "FROM VU_INV_Products4Adjustment \n" +
                            "AS S INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode" +
                            " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE \nS.Active='Y' AND P.ProductTypeCode NOT IN('F')" +
                            " GROUP BY P.ProductCode, P.Product,P.ProductTypeCode,P.ProductManageByCode Order By Quantity ASC";
                }
            }
            else
            {
                // Here the product list drives the query through a left join, so products without
                // a stock row are still listed with a NULL Quantity, and because SQLite sorts NULL
                // first in ascending order, they lead the list.
                strSQL= "SELECT INV_Products.ProductCode, INV_Products.ProductManageByCode ,INV_Products.Product, VU_INV_ProductStockInHandBinwseFree.StockInHand AS Quantity,\n" +
                        "                        (SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = INV_Products.UnitCode) as AllowFractionalQuantity\n" +
                        "                        , 0 AS isMatrixProduct,0 AS isBatchSerialProduct FROM INV_Products\n " +
                        "                        LEFT OUTER JOIN VU_INV_ProductStockInHandBinwseFree ON INV_Products.ProductCode = VU_INV_ProductStockInHandBinwseFree.ProductCode " +
                        " \n" +
                        "                        Where INV_Products.Active = 'Y' AND INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "                        GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC";
        }
            productsList = DBOperations.executeSQL(context, strSQL, VU_RPT_INV_ProductStock.class, null);
            if (!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // The caller owns the transaction, so it has to see the failure
            if (databaseProvided) {
                throw rethrow$(ex);
            }
        } finally {
            if (!databaseProvided && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productsList;
    }
    /**
     * Returns the API_REQUEST_TOKEN preference, or the fixed literal in the else branch when the
     * row is missing or its value is empty. Null comes back only after a failure that was logged
     * with a local transaction.
     */
    public static String getRptStaticToken(Context context, SQLiteDatabase database){
        String token = null;
        boolean databaseProvided = database != null;
        try {
            if(database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            ArrayList<SYS_ApplicationPreference> preferences = DBOperations.getData(context,
                    "SYS_ApplicationPreferences",
                    null,
                    "ParameterCode = 'API_REQUEST_TOKEN'",
                    null,
                    null,
                    SYS_ApplicationPreference.class,
                    database);
            if(preferences != null
                    && !preferences.isEmpty()
                    && !ValidationHelper.isNullOrEmpty(preferences.get(0).getParameterValue())) {
                token = preferences.get(0).getParameterValue();
            }
            else {
                token = "YOUR_API_REQUEST_TOKEN";
            }
            if(!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        }
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // The caller owns the transaction, so it has to see the failure
            if (databaseProvided) {
                throw rethrow$(ex);
            }
        } finally {
            if(!databaseProvided && database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return token;
    }
    /**
     * Finds the first SMS template with the given code. A fresh writable database is assigned to
     * database at the start, and the transaction begun here is marked successful and then ended on
     * every path.
     */
    public static COM_SMSTemplate getRptSMSTemplate(Context context,String smsTemplateCode, SQLiteDatabase database){
        COM_SMSTemplate smsTemplate = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);
            ArrayList<COM_SMSTemplate> templates = DBOperations.getData(context,
                    "COM_SMSTemplates",
                    null,
                    "SMSTemplateCode = " + DatabaseUtils.sqlEscapeString(smsTemplateCode),
                    null,
                    null,
                    COM_SMSTemplate.class,
                    database);
            if(templates != null
                    && !templates.isEmpty()) {
                smsTemplate = templates.get(0);
            }
            DBOperations.setTransactionSuccessful(database);
        }
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if(database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return smsTemplate;
    }


    //#region GET RPT Data

    // Errors are logged; they are rethrown only when the caller owns the transaction
    @SneakyThrows
    public static ArrayList<SYS_ApplicationPreference> getRptSMSConfigData(Context context, SQLiteDatabase sqLiteDb) {
        // Loads seven fixed preference keys. externalTran starts true and turns false only when
        // this call opens the database, so its meaning is the reverse of the ownership flags used
        // above.
        ArrayList<SYS_ApplicationPreference> result = null;
        boolean externalTran=true;
        try {
            if(sqLiteDb==null)
            {
                externalTran=false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // The codes are fixed literals written directly into the IN list.
            String paramCodes = "'SMSGatewayURL','SMS_REQUEST_METHOD','SMSGatewayUser','SMSGatewayPassword','SMS_SENDER_ID','Organization','APIKey'";
            String where = "ParameterCode IN (" + paramCodes + ")";
            result = DBOperations.getData(context,
                    "SYS_ApplicationPreferences",
                    null,
                    where, null, null,
                    SYS_ApplicationPreference.class,sqLiteDb);
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // @SneakyThrows lets this plain throw pass on a checked exception without a throws
            // clause.
            if (externalTran)
                throw ex;
        }
        finally {
            if(!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }
        return result;
    }
    //#endregion GET RPT Data

    // for print variant report
    @SneakyThrows
    public static ArrayList<VU_RPT_INV_ProductStock> getRptProductStockVariantReport(Context context, String mProductCode, String binId, SQLiteDatabase sqLiteDb) {
        // Lists each variant of one product with its stock, either for a single bin or for stock
        // held outside any bin.
        ArrayList<VU_RPT_INV_ProductStock> result = null;
        boolean externalTran=true;
        try {
            if(sqLiteDb==null)
            {
                externalTran=false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // quotes are doubled so the values stay inside their SQL literals
            String productCodeValue = mProductCode == null ? null : mProductCode.replace("'", "''");
            String binIdValue = binId == null ? null : binId.replace("'", "''");
            String query = "";
            // A binId of -1, or an empty one, selects the query for stock outside any bin. With a
            // bin, the bin ID is tested in WHERE, so variants without a stock row in that bin are
            // not listed; the other query keeps its bin test inside the join (BinLocationID IS
            // NULL), so every active variant is listed, and one without stock shows 0 through
            // IFNULL.
            if (!ValidationHelper.isNullOrEmpty(binId) && !binId.equals("-1")) {
                query = "SELECT INV_ProductVariants.Variant,INV_ProductVariants.ProductCode,INV_ProductVariants.VariantCode, IFNULL(SUM(VU_INV_ProductStockInHandBinwsePro.StockInHand),0) as Quantity ,\n" +
                        "                    (SELECT INV_MeasurementUnits.AllowFractionalQuantity FROM INV_MeasurementUnits, INV_Products WHERE  INV_MeasurementUnits.UnitCode = INV_Products.UnitCode AND INV_Products.ProductCode = INV_ProductVariants.ProductCode) as AllowFractionalQuantity,\n" +
                        "                     (SELECT Product FROM INV_Products where ProductCode = INV_ProductVariants.ProductCode) as Product\n" +
                        "                    FROM INV_ProductVariants\n" +
                        "                    LEFT OUTER JOIN VU_INV_ProductStockInHandBinwsePro ON VU_INV_ProductStockInHandBinwsePro.ProductCode = INV_ProductVariants.ProductCode\n" +
                        "                    AND VU_INV_ProductStockInHandBinwsePro.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "                    Where INV_ProductVariants.ProductCode =  '" + productCodeValue + "' AND VU_INV_ProductStockInHandBinwsePro.BinLocationID = '" + binIdValue + "' GROUP BY INV_ProductVariants.VariantCode Order By INV_ProductVariants.VariantCode ASC";
            } else {
                query = "SELECT INV_ProductVariants.Variant,INV_ProductVariants.ProductCode,INV_ProductVariants.VariantCode, IFNULL(SUM(VU_INV_ProductStockInHand.StockInHand),0) as Quantity ,\n" +
                        "                    (SELECT INV_MeasurementUnits.AllowFractionalQuantity FROM INV_MeasurementUnits, INV_Products WHERE  INV_MeasurementUnits.UnitCode = INV_Products.UnitCode AND INV_Products.ProductCode = INV_ProductVariants.ProductCode) as AllowFractionalQuantity,\n" +
                        "                     (SELECT Product FROM INV_Products where ProductCode = INV_ProductVariants.ProductCode) as Product\n" +
                        "                    FROM INV_ProductVariants\n" +
                        "                    LEFT OUTER JOIN VU_INV_ProductStockInHand ON VU_INV_ProductStockInHand.ProductCode = INV_ProductVariants.ProductCode AND VU_INV_ProductStockInHand.BinLocationID IS NULL\n" +
                        "                    AND VU_INV_ProductStockInHand.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "                    Where INV_ProductVariants.ProductCode =  '" + productCodeValue + "' AND INV_ProductVariants.Active = 'Y' GROUP BY INV_ProductVariants.VariantCode Order By INV_ProductVariants.VariantCode ASC";
            }
            result = DBOperations.executeSQL(context,
                    query,
                    VU_RPT_INV_ProductStock.class, null);
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (externalTran)
                throw e;
        } finally {
            if (!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }

        return result;
    }

    //ComplementorySales
    public static ArrayList<VU_RPT_ComplementarySales> getRptComplementorySalesReport(Context context,String FromDate, String ToDate) {
        // Lists products sold at a line price of zero in the date range. Grouping includes
        // LinePrice and HAVING keeps only the zero groups, so free and paid units of one product
        // are counted separately. DATE(InvoiceDate) is compared on both ends, so both end days are
        // included in full, and the invoice exclusion is the same one used in
        // getRptProductSummaryReportByAgentData.
        ArrayList<VU_RPT_ComplementarySales> result = null;
        try {

            String query = "SELECT ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product,Sum(Quantity) as Quantity FROM VU_SAL_SalesInvoiceLines WHERE StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND VU_SAL_SalesInvoiceLines.SalesInvoiceNo NOT IN (SELECT VU_SAL_SalesInvoices.SalesInvoiceNo FROM VU_SAL_SalesInvoices WHERE VU_SAL_SalesInvoices.StatusCode NOT IN ('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted','SAL_SalesInvoices.Completed') AND VU_SAL_SalesInvoiceLines.SalesInvoiceNo = VU_SAL_SalesInvoices.SalesInvoiceNo) AND DATE(InvoiceDate) >= '" + (FromDate == null ? null : FromDate.replace("'", "''")) + "' and DATE(InvoiceDate) <='" + (ToDate == null ? null : ToDate.replace("'", "''"))+"'"+" GROUP BY ProductCode,Product,LinePrice Having LinePrice=0 ORDER BY ProductCode asc";
            result = DBOperations.executeSQL(context,
                    query,
                    VU_RPT_ComplementarySales.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }
    //BatchExpiry
    public static ArrayList<VU_RPT_BatchExpiry> getBatchExpiryReport(SQLiteDatabase sqLiteDb, int pricelistitemid) {
        // Builds the batch expiry report from available batches joined to product, variant,
        // purchase source and selling prices from the given price list, and runs it through
        // BL_Common.getList on sqLiteDb. There is no try block here.
        ArrayList<VU_RPT_BatchExpiry> result = null;
        StringBuilder query = new StringBuilder();
        // ExpiryDays rounds the days left to a whole number: 10.4 days gives 10, while 0.3 days
        // rounds to 0 and shows Expired, as any past date does; a batch without an expiration date
        // shows NA. Each stock value multiplies a price by the batch's current quantity.
        query.append("SELECT P.Category AS Category,ProductPurchase.Organization AS SupplierName, B.ProductCode AS ProductCode,P.Product AS Product,IFNULL(V.Variant,'') AS Variant" +
                "\n,ProductPurchase.UnitPrice AS PurchasePrice,ProductSales.UnitPrice AS SellingPrice,ProductSales.MaxRetailPrice AS MRP,B.BatchNo AS BatchNo" +
                "\n,IFNULL(STRFTIME('%d-%m-%Y',B.ManufacturingDate), 'NA') As ManufacturingDate, IFNULL(STRFTIME('%d-%m-%Y',B.ExpirationDate), 'NA') AS ExpirationDate, B.LotSize AS StockIn, B.Quantity AS CurrentStock" +
                "\n,(CASE WHEN B.ExpirationDate IS NULL THEN 'NA' ELSE(CASE WHEN CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) > 0 THEN CAST(CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) AS TEXT) ELSE 'Expired' END) END) AS ExpiryDays" +
                "\n,ProductPurchase.UnitPrice * B.Quantity AS STKValueOnPurchasePrice, ProductSales.UnitPrice * B.Quantity AS STKValueOnSellingPrice, ProductSales.MaxRetailPrice* B.Quantity AS STKValueOnMRP" +
                "\n,IFNULL(ProductPurchase.SupplierReferenceNo, 'NA') AS SupplierReferenceNo, STRFTIME('%d-%m-%Y',ProductPurchase.InvoiceDate) AS InvoiceDate");
        query.append("\nFROM VU_INV_ProductBatchNoAvailableDetails B");
        query.append("\nINNER JOIN VU_INV_Products P ON P.ProductCode = B.ProductCode");
        query.append("\nLEFT OUTER JOIN INV_ProductVariants V ON IFNUll(V.VariantCode, '') = IFNUll(B.VariantCode, '')");
        query.append("\nLEFT OUTER JOIN (SELECT S.BatchID, H.Organization, L.ProductCode, L.UnitPrice, H.InvoiceDate, H.SupplierReferenceNo, IFNULL(L.VariantCode, '') AS VariantCode");
        query.append("\nFROM INV_InventoryStockDetails S");
        query.append("\nINNER JOIN PUR_PurchaseInvoiceLines L ON S.VoucherNo = L.PurchaseInvoiceNo AND S.VoucherLineID = L.PurchaseInvoiceLineID");
        query.append("\nINNER JOIN VU_PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo = L.PurchaseInvoiceNo");
        // Purchase rows come from stock entries of type PURCHASEINVOICE that have no serial,
        // linked to the purchase invoice line that created the batch.
        query.append("\nWHERE S.TransactionTypeCode = 'PURCHASEINVOICE' AND S.SerialID IS NULL) AS ProductPurchase ON ProductPurchase.BatchID = B.BatchID AND IFNULL(ProductPurchase.VariantCode, '') = IFNULL(B.VariantCode, '')");
        // The int is written directly into the IN list, so the list holds a single numeric price
        // list ID.
        query.append("\nLEFT OUTER JOIN (SELECT ProductCode, MaxRetailPrice, UnitPrice, IFNULL(VariantCode,'') AS VariantCode FROM INV_ProductPriceListItems WHERE PriceListID IN (\n" + pricelistitemid + ")) AS ProductSales ON ProductSales.ProductCode = B.ProductCode AND IFNULL(ProductSales.VariantCode, '') = IFNULL(B.VariantCode, '')");


        result = BL_Common.getList(
                query.toString(),
                VU_RPT_BatchExpiry.class, sqLiteDb);
        return result;
    }

    //PriceList
    @SneakyThrows
    public static INV_ProductPriceList getPriceListId(Context context, SQLiteDatabase sqLiteDb, String priceListCode) {
        // Returns the first price list with the given code, or null. Inside a caller's transaction
        // a failure is rethrown by the plain throw that @SneakyThrows permits.
        ArrayList<INV_ProductPriceList> result = null;
        INV_ProductPriceList priceList = null;
        boolean externalTran = true;
        try {
            if (sqLiteDb == null) {
                externalTran = false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // Quotes in the code are doubled inline, by the same rule that escapeLiteral applies.
            String where = "PriceListCode='" + (priceListCode == null ? null : priceListCode.replace("'", "''")) + "'";
            result = DBOperations.getData(context, "INV_ProductPriceLists", null, where, null, null, INV_ProductPriceList.class, sqLiteDb);
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (externalTran)
                throw e;
        } finally {
            if (!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }
        // The first row is taken after the finally block, once any local transaction has ended.
        if(result != null && !result.isEmpty()){
            priceList = result.get(0);
        }
        return priceList;
    }

    //SerialExpiry
    public static ArrayList<VU_RPT_SerialExpiry> getSerialExpiryReport(SQLiteDatabase sqLiteDb, int pricelistitemid) {
        // Serial counterpart of getBatchExpiryReport. Each row is one serial unit, so stock values
        // multiply by 1, and WarrantyDays gives the rounded days between warranty start and end,
        // or 0 when either date is missing. Purchase rows are stock entries that have no batch.
        ArrayList<VU_RPT_SerialExpiry> result = null;
        StringBuilder query = new StringBuilder();
        query.append("SELECT P.Category AS Category,ProductPurchase.Organization AS SupplierName, B.ProductCode AS ProductCode,P.Product AS Product,IFNULL(V.Variant,'') AS Variant " +
                "\n,ProductPurchase.UnitPrice AS PurchasePrice,ProductSales.UnitPrice AS SellingPrice,ProductSales.MaxRetailPrice AS MRP,B.SerialNo AS SerialNo " +
                "\n,IFNULL(STRFTIME('%d-%m-%Y',B.ManufacturingDate), 'NA') As ManufacturingDate, IFNULL(STRFTIME('%d-%m-%Y',B.ExpirationDate), 'NA') AS ExpirationDate, B.Quantity AS CurrentStock " +
                "\n,(CASE WHEN B.ExpirationDate IS NULL THEN 'NA' ELSE(CASE WHEN CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) > 0 THEN CAST(CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) AS TEXT) ELSE 'Expired' END) END) AS ExpiryDays " +
                "\n,(CASE WHEN NOT B.WarrantyEndDate IS NULL AND NOT B.WarrantyStartDate IS NULL THEN CAST(Round(julianday(B.WarrantyEndDate) - julianday(B.WarrantyStartDate)) AS INTEGER) ELSE 0 END) AS WarrantyDays" +
                "\n,ProductPurchase.UnitPrice* 1 AS STKValueOnPurchasePrice, ProductSales.UnitPrice* 1 AS STKValueOnSellingPrice, ProductSales.MaxRetailPrice* 1 AS STKValueOnMRP " +
                "\n,IFNULL(ProductPurchase.SupplierReferenceNo, 'NA') AS SupplierReferenceNo, STRFTIME('%d-%m-%Y',ProductPurchase.InvoiceDate) AS InvoiceDate ");
        query.append("\nFROM VU_INV_ProductSerialNoAvailableDetails B ");
        query.append("\nINNER JOIN VU_INV_Products P ON P.ProductCode = B.ProductCode ");
        query.append("\nLEFT OUTER JOIN INV_ProductVariants V ON IFNUll(V.VariantCode, '') = IFNUll(B.VariantCode, '') ");
        query.append("\nLEFT OUTER JOIN (SELECT S.SerialID, H.Organization, L.ProductCode, L.UnitPrice, H.InvoiceDate, H.SupplierReferenceNo, IFNULL(L.VariantCode, '') AS VariantCode ");
        query.append("\nFROM INV_InventoryStockDetails S ");
        query.append("\nINNER JOIN PUR_PurchaseInvoiceLines L ON S.VoucherNo = L.PurchaseInvoiceNo AND S.VoucherLineID = L.PurchaseInvoiceLineID ");
        query.append("\nINNER JOIN VU_PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo = L.PurchaseInvoiceNo ");
        query.append("\nWHERE S.TransactionTypeCode = 'PURCHASEINVOICE' AND S.BatchID IS NULL) AS ProductPurchase ON ProductPurchase.SerialID = B.SerialID AND IFNULL(ProductPurchase.VariantCode, '') = IFNULL(B.VariantCode, '') ");
        query.append("\nLEFT OUTER JOIN (SELECT ProductCode, MaxRetailPrice, UnitPrice, IFNULL(VariantCode,'') AS VariantCode FROM INV_ProductPriceListItems WHERE PriceListID IN ( \n" + pricelistitemid + ")) AS ProductSales ON ProductSales.ProductCode = B.ProductCode AND IFNULL(ProductSales.VariantCode, '') = IFNULL(B.VariantCode, '')");


        result = BL_Common.getList(
                query.toString(),
                VU_RPT_SerialExpiry.class, sqLiteDb);

        return result;
    }

    //CancelledOrderAnalysis
    public static ArrayList<VU_RPT_CancelledOrderAnalysis> getRptCancelOrderAnalysisData(Context context, String filter, String orderBy) {
        // Passes the caller's filter and ordering to getData on VU_RPT_CancelledOrderAnalysis
        // unchanged, and returns null after a logged failure.
        ArrayList<VU_RPT_CancelledOrderAnalysis> result = null;
        try {

            result = DBOperations.getData(context, "VU_RPT_CancelledOrderAnalysis",
                    null,
                    filter, orderBy, null, VU_RPT_CancelledOrderAnalysis.class,null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * Throws the caught exception unchanged, checked or not, so that a caller who owns the
     * transaction sees the original failure. The return type only lets callers write
     * "throw rethrow$(ex);".
     */
    private static RuntimeException rethrow$(Throwable throwable) {
        return BL_RPT_Management.<RuntimeException>sneakyThrow(throwable);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast is unchecked and erased, and
     * any Throwable, checked or not, is thrown without a throws clause. The declared return value
     * is never produced.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
