/*
 * Shifts every stored download start and end sync time by the gap between the server's clock and
 * the device's clock, then records whether the pass finished. doInBackground asks the server for
 * its time; onPostExecute, on the UI thread, turns that time into a millisecond difference and
 * hands it to SetLockTimeForTables. That method builds the table list from the current app mode,
 * rewrites each table's two sync-preference values, and counts the tables it handled. Only when
 * every table is counted does it store the matching SYS_IS_LOCK_..._UTC_UPDATED flag as YES in
 * SYS_ApplicationPreferences, so the start and end flags are set independently.
 */
package com.talvoria.justbilling.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockTime_UTC_SyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Held weakly so the pending task does not keep the context alive; get() may return null, and
     * that null is passed on to the server check and to DBOperations.storeData.
     */
    private final WeakReference<Context> _context;

    public LockTime_UTC_SyncTask(WeakReference<Context> context) {
        this._context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The returned string is the server's time, and onPostExecute parses it as a UTC date;
        // null means no time was obtained.
        return BL_APP_Management.checkIfServerAccessibleWithTime(this._context.get());
    }

    @Override
    protected void onPostExecute(String serverBillingDate) {
        super.onPostExecute(serverBillingDate);
        try {
            // With no server time nothing is shifted and the completion flags stay unset, so the
            // pass can run again later.
            if(serverBillingDate != null) {
                Date serverDate = ValueFormatter.parseUTCDate(serverBillingDate);
                Date clientDate = Calendar.getInstance().getTime();
                // The difference is added as-is to every stored time below, so its sign comes from
                // ValueFormatter.getDifferenceBetweenDate.
                long diffInMills = ValueFormatter.getDifferenceBetweenDate(serverDate, clientDate);
                SetLockTimeForTables(diffInMills);
            } else {
                LogHelper.writeLog(new Exception(), "Server time unavailable; lock times not shifted.");
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    // Shifts the stored download start/end sync times of each table by the server/client clock difference
    private void SetLockTimeForTables(long subTracedCount) {

        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        boolean isFirstLogin = JustBillingApplication.getJbContext().isFirstLogin();

        List<String> tableNamesList = new ArrayList<>();

        // Audit log and deleted-transaction times are shifted only after the first login.
        if (!isFirstLogin) {
            tableNamesList.add("SYS_AuditLog");
            tableNamesList.add("COM_TransactionDeleted");
        }

        tableNamesList.add("COM_CountryMaster");
        tableNamesList.add("COM_StateMaster");
        tableNamesList.add("COM_CityMaster");

        tableNamesList.add("UMX_UserOrganizations");
        tableNamesList.add("UMX_UserOrgBranches");
        tableNamesList.add("UMX_Roles");
        tableNamesList.add("UMX_Users");
        tableNamesList.add("SYS_AppTasks");
        tableNamesList.add("UMX_RoleAppTasks");
        tableNamesList.add("UMX_AppUserPermisions");

        tableNamesList.add("IsTCSInclude");

        if (JustBillingApplication.getJbContext().isGasStation()) {
            tableNamesList.add("ADM_VehicleTypes");
        }

        tableNamesList.add("COM_TransactionTypes");
        tableNamesList.add("ACC_CreditCardTypes");
        tableNamesList.add("ACC_ChartOfAccounts");
        tableNamesList.add("ACC_OrgBankAccounts");
        tableNamesList.add("INV_AdjustmentTypes");
        tableNamesList.add("COM_Currencies");
        tableNamesList.add("COM_StatusCodes");

        tableNamesList.add("CRM_CustomerSegments");
        tableNamesList.add("SAL_CustomerDiscounts");

        tableNamesList.add("SYS_ApplicationPreferences");
        if (JustBillingApplication.getJbContext().isDistribution() && isCloud) {
            tableNamesList.add("COM_ZoneMaster");
        }

        if (!JustBillingApplication.getJbContext().isDistribution()) {
            tableNamesList.add("CRM_BookingMaster");
        }

        if (!JustBillingApplication.getJbContext().isGasStation()) {
            tableNamesList.add("INV_BinLocations");
        }

        tableNamesList.add("COM_TaxRateMaster");
        tableNamesList.add("COM_TaxGroups");
        tableNamesList.add("COM_TaxRules");
        tableNamesList.add("COM_SMSTemplates");

        tableNamesList.add("SAL_DiscountRules");
        tableNamesList.add("SAL_OrderSource");
        tableNamesList.add("COM_PaymentTerms");
        tableNamesList.add("COM_PaymentTermsRules");
        tableNamesList.add("COM_Departments");
        tableNamesList.add("PUR_Suppliers");

        tableNamesList.add("INV_ProductTypes");
        tableNamesList.add("INV_ProductCategories");
        tableNamesList.add("INV_MeasurementUnits");

        tableNamesList.add("INV_ProductBrands");
        tableNamesList.add("INV_Products");
        tableNamesList.add("INV_ProductVariants");
        tableNamesList.add("INV_ProductVariantOptions");

        tableNamesList.add("SAL_SalesOrderTypes");
        if (!JustBillingApplication.getJbContext().isGasStation()) {
            tableNamesList.add("PUR_PurchaseOrderTypes");
        }

        tableNamesList.add("INV_ProductPriceLists");
        tableNamesList.add("INV_ProductPriceListItems");
        tableNamesList.add("INV_ProductPriceListSelection");

        tableNamesList.add("INV_ProductPurchasing");
        tableNamesList.add("INV_ProductBOM");
        tableNamesList.add("INV_ProductBOMInputs");
        tableNamesList.add("INV_ProductBarcodes");

        if (JustBillingApplication.getJbContext().isQSR()) {
            tableNamesList.add("SAL_SalesInstructions");
            tableNamesList.add("SAL_ProductInstructions");
            tableNamesList.add("SR_TableTypes");
            tableNamesList.add("SR_Tables");
        }

        tableNamesList.add("CRM_Customers");
        tableNamesList.add("CRM_Partners");

        tableNamesList.add("COM_DocumentTypes");
        tableNamesList.add("CRM_CustomerDocumentReferences");
        tableNamesList.add("CRM_LoyaltyRules");
        if (JustBillingApplication.getJbContext().isDistribution()) {
            tableNamesList.add("CRM_AgentSchedules");
        }
        tableNamesList.add("CRM_LoyaltyPoints");
        tableNamesList.add("SAL_GiftVouchers");

        tableNamesList.add("ACC_CreditNotes");
        tableNamesList.add("ACC_DebitNotes");
        tableNamesList.add("ACC_ExpenseCategories");
        if (!JustBillingApplication.getJbContext().isGasStation()) {
            tableNamesList.add("INV_ProductBinLocations");
        }

        // startTime and endTime count tables whose value was shifted or that had no value to
        // shift; a table that fails is simply not counted.
        int startTime = 0;
        int endTime = 0;
        for (String tableName : tableNamesList) {

            // The preference key is the start-time prefix, then the download prefix, then an
            // underscore and the table name, so each table has its own start and end keys.
            String downloadStartTime = Enumerators.SyncTimeType.StartTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
            String downloadStartTimeValue = JustBillingApplication.getJbContext().getSyncPreferenceString(downloadStartTime);
            if (downloadStartTimeValue != null) {
                // A value that does not parse is left untouched and is not counted, so the start
                // flag will not be set on this run.
                Date dateTemp = ValueFormatter.convertToDateTimeMillisecond(downloadStartTimeValue);
                if (dateTemp != null) {
                    // Worked example: with an offset of 5000 ms, a stored value of 10:00:00.000 is
                    // written back as 10:00:05.000.
                    downloadStartTimeValue = ValueFormatter.formatDateTimeInMillisecond(dateTemp.getTime() + subTracedCount);
                    try {
                        JustBillingApplication.getJbContext().setSyncPreferenceString(downloadStartTime, downloadStartTimeValue);
                        startTime++;
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }
            } else {
                startTime++;
            }

            String downloadEndTime = Enumerators.SyncTimeType.EndTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
            String downloadEndTimeValue = JustBillingApplication.getJbContext().getSyncPreferenceString(downloadEndTime);
            if (downloadEndTimeValue != null) {

                Date dateTemp = ValueFormatter.convertToDateTimeMillisecond(downloadEndTimeValue);
                // Unlike the start time, an unparsable end time is logged, and continue skips the
                // endTime count for this table.
                if(dateTemp == null){
                    LogHelper.writeLog(new Exception(), downloadEndTimeValue + " date conversion null.");
                    continue;
                }

                downloadEndTimeValue = ValueFormatter.formatDateTimeInMillisecond(dateTemp.getTime() + subTracedCount);
                try {
                    JustBillingApplication.getJbContext().setSyncPreferenceString(downloadEndTime, downloadEndTimeValue);
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                    // A failed write also skips the count, so the end flag stays unset and a later
                    // run can try again.
                    continue;
                }
            }
            endTime++;
        }

        // Every table must be counted, for example 60 of 60; one unparsable or unwritable start
        // value leaves 59 and the flag is not stored.
        if (startTime == tableNamesList.size()) {
            Map<String, String> lockTimeInfo = new HashMap<>();
            lockTimeInfo.put("ParameterValue", "YES");
            lockTimeInfo.put("ParameterCode", "SYS_IS_LOCK_START_TIME_UTC_UPDATED");
            lockTimeInfo.put("PreferenceGroup", "APP");
            DBOperations.storeData(_context.get(), "SYS_ApplicationPreferences", lockTimeInfo, null);
        }

        if (endTime == tableNamesList.size()) {
            Map<String, String> lockTimeInfo = new HashMap<>();
            lockTimeInfo.put("ParameterValue", "YES");
            lockTimeInfo.put("ParameterCode", "SYS_IS_LOCK_END_TIME_UTC_UPDATED");
            lockTimeInfo.put("PreferenceGroup", "APP");
            DBOperations.storeData(_context.get(), "SYS_ApplicationPreferences", lockTimeInfo, null);
        }
    }
}
