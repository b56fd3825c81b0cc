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

// Report lookup methods that read sales, purchase, inventory and customer data through the
// database layer, with transaction handling around each read.
public class BL_RPT_Management {

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. O'Brien becomes
     * O''Brien; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Errors are logged and a null list is returned rather than thrown.
     */
    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesInvoicesForCustomerIDAndInvoiceNo(Context pContext, String customeriD, String searchString, String OrderBy, int rowCount, int offset){
        ArrayList<VU_SAL_SalesInvoice> salesInvoiceList = null;
        try {
            String UpdateTable = "VU_SAL_SalesInvoices";
            String UpdateValue = null;
            String StringUpdate = "";

            if (ValidationHelper.isNullOrEmpty(searchString)) {
                StringUpdate = "[CustomerID] = '" + escapeLiteral(customeriD) + "'";
            } else {
                // The search text is matched anywhere in the invoice number; "%" or "_" typed by
                // the user act as wildcards because only quotes are escaped.
                StringUpdate = "[CustomerID] = '" + escapeLiteral(customeriD) + "' AND SalesInvoiceNo LIKE '%" + escapeLiteral(searchString) + "%'";
            }

            salesInvoiceList = (ArrayList<VU_SAL_SalesInvoice>) DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_SAL_SalesInvoice.class, null);
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }

        return salesInvoiceList;
    }

    public static ArrayList<SYS_ApplicationPreference> getRptScreenCustomPrefList(Enumerators.ScreenCustomization screenCustomNo, String prefferedPrefix, final Context context, SQLiteDatabase mDBInstance) {
        ArrayList<SYS_ApplicationPreference> processInfoList = null;
        // A transaction is only opened here when the caller passed no database; otherwise
        // errors are handed back to the caller's transaction.
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            String strScreenCustNo = "";
            if (screenCustomNo != null) strScreenCustNo = screenCustomNo.getValue();
            String strParameterCode = "";
            if (!ValidationHelper.isNullOrEmpty(prefferedPrefix))
                strParameterCode = strScreenCustNo + "%" + prefferedPrefix;
            else strParameterCode = strScreenCustNo;
            // Only quotes are escaped, so "%" or "_" inside either part still act as LIKE
            // wildcards.
            String whereClause = "ParameterCode like '" + escapeLiteral(strParameterCode) + "%'";

            processInfoList = BL_APP_Management.getSYSAppPreferences(context, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", whereClause, mDBInstance);
            if (createdNewTransaction) {
                // Marked successful only after the read completes, so an exception skips this and
                // endTransaction rolls back.
                DBOperations.setTransactionSuccessful(mDBInstance);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            // Inside a caller's transaction the exception is passed up so the caller can abandon
            // its own work; with a transaction opened here the method just returns null.
            if (!createdNewTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            // endTransaction without a prior setTransactionSuccessful rolls the transaction back,
            // so a failed read leaves nothing committed.
            if (createdNewTransaction) {
                if (mDBInstance != null) {
                    DBOperations.endTransaction(mDBInstance);
                }
            }
        }
        return processInfoList;
    }

    /**
     * The where clause is passed straight to the query, so any literal values in it must already
     * be quoted and escaped by the caller.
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
            TemplateNameList = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context, "SYS_ApplicationPreferences", null, whereClause, null,  null, SYS_ApplicationPreference.class, mDBInstance);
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
     * Returns null when no order type is flagged default.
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
            ArrayList<SAL_SalesOrderType> salOrderTypeList = (ArrayList<SAL_SalesOrderType>) DBOperations.getData(context,"SAL_SalesOrderTypes",null,"[Default] = 'Y'",null,null,SAL_SalesOrderType.class,mDBInstance);
            // When several order types are flagged default, the first row returned wins; no
            // ordering is requested.
            if(salOrderTypeList !=null && salOrderTypeList.isEmpty()==false)salesOrderType =(SAL_SalesOrderType) salOrderTypeList.get(0);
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

    public static ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> getRptProductsSoldBySalesPerson(final Context context, final String AgentID, final String strStartDate, final String strEndDate) {
        ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> productsSoldBySalesPerson = null;
        String sqlIfNoOfProductsSoldByAgent = null;
        // A single-day range compares the date part only; strEndDate may be null here, which falls
        // through to the BETWEEN branch.
        if (strStartDate != null && strStartDate.equalsIgnoreCase(strEndDate)) {
            sqlIfNoOfProductsSoldByAgent ="SELECT SalesInvoiceNo,InvoiceDate,NOofInvoice AS NoofInvoice,Salesperson,ProductCode,Product,TotalQuantity,TotalAmount " +
                    "FROM VU_RPT_NoOfProductsSoldBySalesPerson " +
                    "WHERE VU_RPT_NoOfProductsSoldBySalesPerson.PartnerID='"+ escapeLiteral(AgentID) +"'" +
                    " AND Date(InvoiceDate) = '" + escapeLiteral(ValueFormatter.getDateWithoutTime(strStartDate))+ "'";
        } else {
            // BETWEEN is inclusive at both ends and Date() strips the time, so the whole end day
            // is included. The dates are compared as text against Date()'s YYYY-MM-DD output, so
            // they must already be in that form.
            sqlIfNoOfProductsSoldByAgent = "SELECT SalesInvoiceNo,InvoiceDate,NOofInvoice AS NoofInvoice,Salesperson,ProductCode,Product,TotalQuantity,TotalAmount " +
                    "FROM VU_RPT_NoOfProductsSoldBySalesPerson " +
                    "WHERE VU_RPT_NoOfProductsSoldBySalesPerson.PartnerID='"+escapeLiteral(AgentID) +"'" +
                    " AND Date(InvoiceDate) BETWEEN '"+escapeLiteral(strStartDate)+"' and '"+escapeLiteral(strEndDate)+"'";
        }
        // No try/catch here: any failure from building or running the query reaches the caller.
        productsSoldBySalesPerson = (ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson>) DBOperations.executeSQL(context, sqlIfNoOfProductsSoldByAgent, VU_RPT_SAL_ProductsSoldBySalesPerson.class, null);
        return productsSoldBySalesPerson;
    }

    /**
     * Unlike the other reads that accept a database, errors here are never rethrown, even inside a
     * caller's transaction; the caller only sees a null result.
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
            VuInvProductBatchNos = (ArrayList<VU_INV_ProductBatchNo>) DBOperations.getData(context, "VU_INV_ProductBatchNos", null, whereClause, null, null, VU_INV_ProductBatchNo.class, mDBInstance);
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
     * Defaults to Wifi when there is no context, no stored preference, or an empty value.
     */
    public static Enumerators.PrinterType getRptConfiguredType(Context context){
        Enumerators.PrinterType printerType =  Enumerators.PrinterType.Wifi;

        if(context!=null) {
            String paramCode ="ParameterCode='PRINTERTYPE'";
            SYS_ApplicationPreference sysAppPreference =  BL_APP_Management.getSYSAppPreference(context,paramCode,null);
            if (sysAppPreference != null) {
                if (!ValidationHelper.isNullOrEmpty(sysAppPreference.getParameterValue())) {
                    // Stored values in upper case are mapped to the enum constant names, since
                    // valueOf is case-sensitive.
                    if(sysAppPreference.getParameterValue().equals("BLUETOOTH"))sysAppPreference.setParameterValue("Bluetooth");
                    if(sysAppPreference.getParameterValue().equals("WIFI"))sysAppPreference.setParameterValue("Wifi");
                    // Any other non-empty value makes valueOf throw IllegalArgumentException,
                    // which is not caught here.
                    printerType = Enumerators.PrinterType.valueOf(sysAppPreference.getParameterValue());
                }
            }
        }

        return printerType;
    }

    /**
     * Errors are logged and swallowed whether or not the caller supplied the database, so a null
     * return is the only failure signal.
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
            VuInvProductSerialNos = (ArrayList<VU_INV_ProductSerialNo>) DBOperations.getData(context, "VU_INV_ProductSerialNos", null, whereClause, null, null, VU_INV_ProductSerialNo.class, mDBInstance);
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

    public static ArrayList<VU_RPT_SAL_SalesSummary_New> getRptSalesSummeryBySalesPerson(final Context context, final String AgentID, final String strStartDate, final String strEndDate) {
        ArrayList<VU_RPT_SAL_SalesSummary_New> salesSummaries = null;
        String sqlIfNoOfSalesSummaryByAgent = null;
        if (strStartDate != null && strStartDate.equalsIgnoreCase(strEndDate)) {
            // NetReceivable is aliased as TotalAmount so it fills the TotalAmount field of the
            // result rows.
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

        // Exceptions propagate to the caller; nothing is caught in this method.
        salesSummaries = (ArrayList<VU_RPT_SAL_SalesSummary_New>) DBOperations.executeSQL(context, sqlIfNoOfSalesSummaryByAgent, VU_RPT_SAL_SalesSummary_New.class, null);
        return salesSummaries;
    }

    /**
     * StringUpdate is the where clause, used as given; rowCount and offset page through the
     * results.
     */
    public static ArrayList<VU_SAL_ReturnInward> getRptSalesReturnList(Context pContext, String StringUpdate, String OrderBy, int rowCount, int offset){
        ArrayList<VU_SAL_ReturnInward> vuSalesReturnInwardsList = null;
        try {
            String UpdateTable = "VU_SAL_ReturnInwards";
            String UpdateValue = null;
            vuSalesReturnInwardsList = (ArrayList<VU_SAL_ReturnInward>) DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_SAL_ReturnInward.class, null);
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }
        return vuSalesReturnInwardsList;
    }

    /**
     * StringUpdate is the where clause, used as given; errors are logged and a null list is
     * returned.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getRptPurchaseInvoiceList(Context pContext, String StringUpdate, String OrderBy, int rowCount, int offset){

        ArrayList<VU_PUR_PurchaseInvoice> vuPurPurchaseInvoiceList = null;
        try {
            String UpdateTable = "VU_PUR_PurchaseInvoices";
            String UpdateValue = null;
            vuPurPurchaseInvoiceList = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(pContext, UpdateTable, UpdateValue, StringUpdate, OrderBy, null, rowCount, offset, VU_PUR_PurchaseInvoice.class, null);
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }

        return vuPurPurchaseInvoiceList;
    }

    public static VU_CRM_CustomerPaymentHistory getRptCustomerPaymentDetails(Context context, String whereClause, SQLiteDatabase mDBInstance) {
        VU_CRM_CustomerPaymentHistory customerPaymentDetails = null;
        boolean createdNewTransaction = mDBInstance == null;
        try {
            if (createdNewTransaction) {
                DBManagement mDB = DBManagement.getInstance(context);
                mDBInstance = mDB.getWritableDatabase();
                DBOperations.beginTransaction(mDBInstance);
            }
            ArrayList<VU_CRM_CustomerPaymentHistory> customerPayments = (ArrayList<VU_CRM_CustomerPaymentHistory>) DBOperations.getData(context, "VU_CRM_CustomerPaymentHistory", null, whereClause, null,null,VU_CRM_CustomerPaymentHistory.class,mDBInstance );
            // Only the first matching payment history row is returned; null if none match.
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
     * Always opens and ends its own transaction and ignores any caller's; on error it logs and
     * returns null.
     */
    public static ArrayList<VU_CRM_Customer> getRptCustomerDetailsForMasterScreen(Context context, String whereClause, String orderBy, int rowCount, int offSet) {
        SQLiteDatabase mDBInstance = null;
        ArrayList<VU_CRM_Customer> vuCRMCustomersList = null;
        try {
            DBManagement mDB = DBManagement.getInstance(context);
            mDBInstance = mDB.getWritableDatabase();
            DBOperations.beginTransaction(mDBInstance);
            if (ValidationHelper.isNullOrEmpty(whereClause)) {
                // IFNULL keeps customers with no Mobile: a bare NULL <> '0000000000' yields NULL,
                // which WHERE treats as false, so those rows would drop out.
                whereClause = "IFNULL([Mobile], '') <> '0000000000'";
            } else {
                // The filter is appended with a bare AND, which binds tighter than OR, so a caller
                // clause like "a OR b" must be parenthesised or the Mobile filter only applies to
                // b.
                whereClause += " AND IFNULL([Mobile], '') <> '0000000000'";
            }
            vuCRMCustomersList = (ArrayList<VU_CRM_Customer>) DBOperations.getData(context, "VU_CRM_Customers", null, whereClause, orderBy, null, rowCount, offSet, VU_CRM_Customer.class, mDBInstance);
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

}
