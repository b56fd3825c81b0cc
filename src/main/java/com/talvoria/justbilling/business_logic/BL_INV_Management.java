package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.SyncType;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.VU_INV_Adjustment;
import com.talvoria.justbilling.orm.VU_INV_MeasurementUnit;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads locally changed inventory rows to the web service and marks each one ModifiedFrom = 'C'
 * once the server accepts it. Rows still marked 'A' are picked up again on the next run. Each
 * method catches and logs its own exceptions, so one table's failure never stops the caller from
 * syncing the others.
 */
public class BL_INV_Management {

    public static void uploadMeasurementUnits(Context context) {
        SyncType syncType = SyncType.UPLOAD;
        int counter = 0;
        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(syncType, "INV_MeasurementUnits", false);
        Calendar call = Calendar.getInstance();

        try {
            call.setTime(lastUploadSyncTime);
            String table = "INV_MeasurementUnits";
            String columns = "UnitCode,Unit,BaseUnitCode,Factor,AllowFractionalQuantity,Active,ModifiedBy";

            String where = " (ModifiedFrom = 'A') ";

            // A last sync year of 1970 or of 1900 or earlier counts as never synced, so every 'A'
            // row is sent. Only a real earlier sync time widens the filter, adding rows modified
            // at or after that time even if they are already 'C'.
            if (call.get(Calendar.YEAR) > 1900 && call.get(Calendar.YEAR) != 1970)
                where = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(lastUploadSyncTime) + "' OR " + where + ")";
            ArrayList<VU_INV_MeasurementUnit> inv_measurementUnits = DBOperations.getData(context, table, columns, where, null, null, VU_INV_MeasurementUnit.class, null);

            if (inv_measurementUnits == null || inv_measurementUnits.isEmpty())
                return;

            // The start time is recorded only when there is something to send, and it is taken
            // before any upload. Rows changed during the loop therefore still fall at or after the
            // stored time on the next run.
            String currentUploadSyncTime = BL_APP_Management.updateSyncStartTime("INV_MeasurementUnits", SyncType.UPLOAD, 0L);
            for (VU_INV_MeasurementUnit inv_measurementUnit : inv_measurementUnits) {
                inv_measurementUnit.setWebActive(inv_measurementUnit.isActive() ? "Y" : "N");
                inv_measurementUnit.setWebAllowFractionalQuantity(inv_measurementUnit.isAllowFractionalQuantity() ? "Y" : "N");
                if (INVService.isUploadMeasurementUnit(context, inv_measurementUnit)) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("ModifiedFrom", "C");

                    String where1 = "UnitCode = " + sqlLiteral(inv_measurementUnit.getUnitCode());
                    if (DBOperations.updateDataForSync(context, "INV_MeasurementUnits", hashMap, where1, null))
                        counter++;
                }
            }

            // The completion time moves forward only when every unit was both accepted and marked.
            // After any failure the next run reuses the older time and resends.
            if (counter == inv_measurementUnits.size())
                BL_APP_Management.updateSyncCompleteTime(context, "INV_MeasurementUnits", SyncType.UPLOAD, currentUploadSyncTime);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }
    public static void uploadProductBatchNos(final Context context) {
        SyncType syncType = SyncType.UPLOAD;
        int counter = 0;
        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(syncType, "INV_ProductBatchNos", false);
        Calendar call = Calendar.getInstance();
        try {
            call.setTime(lastUploadSyncTime);
            String table = "INV_ProductBatchNos";
            String columns = "BatchID,ProductCode,VariantCode,BatchNo,LotSize,AdmissionDate,ManufacturingDate,ExpirationDate,Quantity,ModifiedBy,OrgID";
            String where = "ModifiedFrom='A' OR WebBatchID=0";
            // Batches are sent oldest first.
            String orderBy = "CreatedDate ASC";

            // Rows with WebBatchID = 0 have never received a server ID. They are sent whatever
            // their ModifiedDate is.
            if (call.get(Calendar.YEAR) > 1900 && call.get(Calendar.YEAR) != 1970)
                where = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebBatchID=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastUploadSyncTime));

            ArrayList<UploadProductBatchNo> inv_productBatchNos = DBOperations.getData(context, table, columns, where, orderBy, null, UploadProductBatchNo.class, null);

            if (inv_productBatchNos == null || inv_productBatchNos.isEmpty())
                return;

            String currentUploadSyncTime = BL_APP_Management.updateSyncStartTime("INV_ProductBatchNos", SyncType.UPLOAD, 0L);
            for (UploadProductBatchNo inv_productBatchNo : inv_productBatchNos) {
                try {
                    String returnValue = INVService.uploadBatchNosNew(context, inv_productBatchNo);
                    // An empty response neither counts nor marks the row, so the batch stays
                    // eligible for the next run.
                    if (TextUtils.isEmpty(returnValue))
                        continue;
                    int webBatchID = ValueFormatter.convertToInt(returnValue);
                    // Only a positive server ID counts as success. That ID is stored so the row
                    // leaves the WebBatchID = 0 branch of the filter.
                    if (webBatchID > 0) {
                        counter++;
                        Map<String, String> fieldValueToUpdate = new HashMap<>();
                        fieldValueToUpdate.put("WebBatchID", String.valueOf(webBatchID));
                        fieldValueToUpdate.put("ModifiedFrom", "C");
                        String whereClause = "BatchID = " + sqlLiteral(inv_productBatchNo.getBatchID());
                        DBOperations.updateDataForSync(context, "INV_ProductBatchNos", fieldValueToUpdate, whereClause, null);
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            if (counter == inv_productBatchNos.size())
                BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBatchNos", SyncType.UPLOAD, currentUploadSyncTime);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public static void uploadModifiersProducts(final Context context) {
        SyncType syncType = SyncType.UPLOAD;
        int counter = 0;
        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(syncType, "INV_ProductModifiers", false);
        Calendar call = Calendar.getInstance();
        try {
            call.setTime(lastUploadSyncTime);
            String where = " ModifiedFrom='A'";

            if (call.get(Calendar.YEAR) > 1900 && call.get(Calendar.YEAR) != 1970)
                where = String.format(" ((ModifiedFrom='A' and ModifiedDate>='%s' ) ) ", ValueFormatter.formatDateTimeInMillisecond(lastUploadSyncTime));

            // The query is built by plain concatenation, so the filter must keep its leading
            // space. GROUP BY gives one row per product, and the counter and the final check count
            // products, not modifier rows.
            String modifiersProducts = "Select * from INV_ProductModifiers where" + where + "Group by ProductCode";
            ArrayList<INV_ProductModifiers> inv_productModifierslist = BL_Common.getList(modifiersProducts, INV_ProductModifiers.class, null);

            if (inv_productModifierslist == null)
                return;

            String currentUploadSyncTime = BL_APP_Management.updateSyncStartTime("INV_ProductModifiers", SyncType.UPLOAD, 0L);

            for (int pos = 0; inv_productModifierslist.size() > pos; pos++) {
                // All 'A' rows of this product are fetched under the same filter, so the whole
                // modifier set for one product goes up in a single call.
                ArrayList<INV_ProductModifiers> inv_productModifiers = BL_Common.getList("Select * from INV_ProductModifiers where " + where + " and ProductCode = " + sqlLiteral(inv_productModifierslist.get(pos).getProductCode()), INV_ProductModifiers.class, null);
                if (inv_productModifiers == null)
                    continue;
                try {
                    // all rows of this list belong to the same product
                    String returnValue = INVService.uploadProductModifiers(context, inv_productModifiers.get(0).getProductCode(), inv_productModifiers);
                    if (TextUtils.isEmpty(returnValue))
                        continue;
                    // Boolean.valueOf is true only for "true", ignoring case. Any other text
                    // counts as not created.
                    boolean isCreated = Boolean.valueOf(returnValue);
                    if (isCreated) {
                        counter++;
                        Map<String, String> fieldValueToUpdate = new HashMap<>();
                        fieldValueToUpdate.put("ModifiedFrom", "C");
                        // Marking is by product, so every modifier row of the product becomes 'C',
                        // including any that fell outside the date filter.
                        String whereClause = "ProductCode = " + sqlLiteral(inv_productModifiers.get(0).getProductCode());
                        DBOperations.updateDataForSync(context, "INV_ProductModifiers", fieldValueToUpdate, whereClause, null);
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            if (counter == inv_productModifierslist.size())
                BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBatchNos", SyncType.UPLOAD, currentUploadSyncTime);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public static void uploadProductSerialNos(final Context context) {
        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "INV_ProductSerialNos", false);
        Calendar call = Calendar.getInstance();
        try {
            call.setTime(lastUploadSyncTime);
            String where = "(ModifiedFrom='A') OR (WebSerialID=0)";

            if (call.get(Calendar.YEAR) > 1900 && call.get(Calendar.YEAR) != 1970)
                where = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebSerialID=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastUploadSyncTime));

            // The filter matches the one in uploadProductBatchNos: 'A' rows in the date window,
            // plus rows with WebSerialID = 0, which have never received a server ID.
            int[] counter = {0};
            ArrayList<UploadProductSerialNo> inv_productSerialNos
                    = DBOperations.getData(context,
                    "INV_ProductSerialNos",
                    "SerialID,WebSerialId,ProductCode,VariantCode,SerialNo,LotNo,AdmissionDate,ManufacturingDate,ExpirationDate," +
                            "WarrantyStartDate,WarrantyEndDate,CAST(IFNULL(Quantity,0) AS REAL) AS Quantity,ModifiedBy,OrgId",
                    where, "CreatedDate ASC",
                    null,
                    UploadProductSerialNo.class, null);

            if (inv_productSerialNos == null || inv_productSerialNos.isEmpty())
                return;
            String currentUploadSyncTime = BL_APP_Management.updateSyncStartTime("INV_ProductSerialNos", SyncType.UPLOAD, 0L);

            for (UploadProductSerialNo inv_productSerialNo : inv_productSerialNos) {
                try {
                    String returnValue = INVService.uploadSerialNosNew(context, inv_productSerialNo);
                    if (TextUtils.isEmpty(returnValue))
                        continue;
                    int webSerialID = ValueFormatter.convertToInt(returnValue);
                    if (webSerialID > 0) {
                        counter[0]++;
                        Map<String, String> fieldValueToUpdate = new HashMap<>();
                        fieldValueToUpdate.put("WebSerialID", String.valueOf(webSerialID));
                        fieldValueToUpdate.put("ModifiedFrom", "C");
                        String whereClause = "SerialID = " + sqlLiteral(inv_productSerialNo.getSerialID());
                        DBOperations.updateDataForSync(context, "INV_ProductSerialNos", fieldValueToUpdate, whereClause, null);
                    }

                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
                // This check runs after each serial, so the completion time is written once the
                // count of accepted serials reaches the list size.
                if (counter[0] == inv_productSerialNos.size())
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductSerialNos", SyncType.UPLOAD, currentUploadSyncTime);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadAdjustment(Context context) {

        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "INV_Adjustments", false);
        Calendar call = Calendar.getInstance();
        try {
            call.setTime(lastUploadSyncTime);
            // Rows are read from the view, but marking is done on the INV_Adjustments table.
            String table = "VU_INV_Adjustments";
            String columns = null;

            String where = " ModifiedFrom = 'A'";
            if (call.get(Calendar.YEAR) > 1900 && call.get(Calendar.YEAR) != 1970)
                where = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(lastUploadSyncTime) + "' OR " + where + ")";
            ArrayList<VU_INV_Adjustment> inv_adjustments = DBOperations.getData(context, table, columns, where, null, null, VU_INV_Adjustment.class, null);

            // Adjustment types are loaded once and used both to set the quantity sign and as part
            // of the upload payload.
            ArrayList<INV_AdjustmentType> inv_adjustmentTypes = DBOperations.getData(context, "INV_AdjustmentTypes", null, null, null, null, INV_AdjustmentType.class, null);

            if (inv_adjustments == null || inv_adjustments.isEmpty())
                return;

            int counter = 0;
            String currentUploadSyncTime = BL_APP_Management.updateSyncStartTime("INV_Adjustments", SyncType.UPLOAD, 0L);
            for (VU_INV_Adjustment inv_adjustment : inv_adjustments) {
                ArrayList<UploadProductBatchNo> inv_productBatchNos
                        = DBOperations.executeSQL(context,
                        "SELECT B.BatchID,WebBatchID,B.ID,ProductCode,VariantCode,BatchNo, " +
                                "CASE WHEN QuantityIN>0 Then QuantityIn WHEN QuantityOut>0 then QuantityOUT END AS LotSize, " +
                                "AdmissionDate, ManufacturingDate,ExpirationDate " +
                                "FROM INV_ProductBatchNos B " +
                                "INNER JOIN INV_InventoryStockDetails D " +
                                "ON B.BatchID=D.BatchID AND D.SerialID IS NULL AND D.ModifiedFrom='A' " +
                                "WHERE D.TransactionTypeCode='" + Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue() + "' AND VoucherNo = " + sqlLiteral(inv_adjustment.getAdjustmentID())
                        , UploadProductBatchNo.class,
                        null);

                for (UploadProductBatchNo UploadProductBatchNo : inv_productBatchNos) {
                    // VoucherLineID carries the adjustment ID so each batch line is tied to its
                    // adjustment.
                    UploadProductBatchNo.setVoucherLineID(inv_adjustment.getAdjustmentID());

                }

                ArrayList<UploadProductSerialNo> inv_productSerialNos
                        = DBOperations.getData(context,
                        "INV_ProductSerialNos",
                        null,
                        "SerialID IN(select SerialID from INV_InventoryStockDetails where TransactionTypeCode='" + Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue() + "' and VoucherNo=" + sqlLiteral(inv_adjustment.getAdjustmentID()) + " AND ModifiedFrom='A')",
                        null,
                        null,
                        UploadProductSerialNo.class,
                        null);

                for (UploadProductSerialNo UploadProductSerialNo : inv_productSerialNos) {
                    UploadProductSerialNo.setVoucherLineID(inv_adjustment.getAdjustmentID());

                }

                // The service takes a list, so each adjustment goes up on its own as a one-element
                // list. The list holds the same object, so the sign change below also alters
                // inv_adjustment.
                ArrayList<VU_INV_Adjustment> inv_adjustments1 = new ArrayList<VU_INV_Adjustment>();
                inv_adjustments1.add(inv_adjustment);
                for (VU_INV_Adjustment inv_adjustment1 : inv_adjustments1) {
                    inv_adjustment1.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());

                    for (int i = 0; i < inv_adjustmentTypes.size(); i++) {
                        if (inv_adjustment1.getAdjustmentTypeID() == inv_adjustmentTypes.get(i).getAdjustmentTypeID()) {
                            // Outgoing types are sent as negative quantities, for example 4.0
                            // becomes -4.0. The first type with a matching ID decides the sign.
                            if (inv_adjustmentTypes.get(i).getStockInOut().equals(Enumerators.StockInOut.Out.getValue()))
                                inv_adjustment1.setQuantity((inv_adjustment1.getQuantity() * -1.0));
                            break;
                        }
                    }
                }

                if (INVService.isUploadAdjustments(context, inv_adjustments1, inv_adjustmentTypes, inv_productBatchNos, inv_productSerialNos)) {

                    counter = inv_adjustments.size();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("ModifiedFrom", "C");

                    // The adjustment is marked first, then its stock detail lines, matched through
                    // VoucherNo = AdjustmentID, and then its batches and serials.
                    String where1 = "AdjustmentID =" + sqlLiteral(inv_adjustment.getAdjustmentID());
                    DBOperations.updateDataForSync(context, "INV_Adjustments", hashMap, where1, null);

                    String where2 = "VoucherNo =" + sqlLiteral(inv_adjustment.getAdjustmentID()) + " AND TransactionTypeCode = '" + Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue() + "'";
                    DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", hashMap, where2, null);

                    // need to change only when they are sync
                    changeModifiedFrom(context, inv_productBatchNos, inv_productSerialNos);
                }
            }

            if (counter == inv_adjustments.size())
                BL_APP_Management.updateSyncCompleteTime(context, "INV_Adjustments", SyncType.UPLOAD, currentUploadSyncTime);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void changeModifiedFrom(Context context, ArrayList<UploadProductBatchNo> inv_productBatchNos, ArrayList<UploadProductSerialNo> inv_productSerialNos) {

        for (UploadProductBatchNo inv_productBatchNo : inv_productBatchNos) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("ModifiedFrom", "C");
            String where1 = "BatchID =" + sqlLiteral(inv_productBatchNo.getBatchID());
            DBOperations.updateDataForSync(context, "INV_ProductBatchNos", hashMap, where1, null);
        }
        for (UploadProductSerialNo inv_productSerialNo : inv_productSerialNos) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("ModifiedFrom", "C");
            String where1 = "SerialID =" + sqlLiteral(inv_productSerialNo.getSerialID());
            DBOperations.updateDataForSync(context, "INV_ProductSerialNos", hashMap, where1, null);
        }
    }

    public static void uploadInvoiceInventoryStock(Context context) {
        Date lastUploadSyncTime = BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "INV_InventoryStock", false);
        Calendar call = Calendar.getInstance();
        try {
            call.setTime(lastUploadSyncTime);
            String table = "INV_InventoryStock";
            String columns = "OrgID,VariantCode,VoucherLineID,VoucherNo,InventoryID,InventoryDate,TransactionTypeCode,VoucherDate,ProductCode,BinLocationID,QuantityIn,QuantityOut,ModifiedBy";
            // There is no date window here: every 'A' row except TRANSFEROUT is sent. The ordering
            // keeps the lines of one voucher together.
            String where = "ModifiedFrom = 'A'  AND TransactionTypeCode != 'TRANSFEROUT'";
            String orderBy = "VoucherNo,TransactionTypeCode,ModifiedDate,VoucherLineID";

            ArrayList<INV_InventoryStock> inv_inventoryStocks = DBOperations.getData(context, table, columns, where, orderBy, null, INV_InventoryStock.class, null);
            if (inv_inventoryStocks == null || inv_inventoryStocks.isEmpty())
                return;

            ArrayList<VU_InventoryStockDetails> vu_inventoryStockDetails = new ArrayList<>();
            for (INV_InventoryStock inv_inventoryStock : inv_inventoryStocks) {

                // Rows without a positive InventoryID are skipped and stay 'A'.
                boolean isValidInventory = inv_inventoryStock.getInventoryID() > 0;

                if (isValidInventory) {
                    String binLocationValueInInt;
                    // Both a Java null and the text "null" mean that no bin location is set, and
                    // both are sent as "0".
                    if (inv_inventoryStock.getBinLocationID() != null && !inv_inventoryStock.getBinLocationID().equalsIgnoreCase("null")) {
                        String internalBinLocationID = inv_inventoryStock.getBinLocationID();
                        // The local bin ID is replaced on the object being sent with the server's
                        // ID. A bin without a web ID becomes 0 through IFNULL.
                        String selectWebID = String.format("SELECT  IFNULL(WebBinLocationID, 0) AS WebBinLocationID FROM INV_BinLocations WHERE %s = %s", "BinLocationID", sqlLiteral(internalBinLocationID));
                        String binLocationWebID = BL_Common.getValue(selectWebID, null);
                        binLocationValueInInt = binLocationWebID;
                    } else {
                        binLocationValueInInt = "0";
                    }
                    inv_inventoryStock.setBinLocationID(binLocationValueInInt);

                    String vouchersNo = ValidationHelper.isNullOrEmpty(inv_inventoryStock.getVoucherNo()) ? "" : inv_inventoryStock.getVoucherNo();
                    String vouchersTranType = ValidationHelper.isNullOrEmpty(inv_inventoryStock.getTransactionTypeCode()) ? "" : inv_inventoryStock.getTransactionTypeCode();
                    String voucherLineID = ValidationHelper.isNullOrEmpty(inv_inventoryStock.getVoucherLineID()) ? "" : inv_inventoryStock.getVoucherLineID();
                    String vouchersInventory = String.valueOf(inv_inventoryStock.getInventoryID());

                    // IFNULL on VoucherLineID lets an empty line ID match rows whose VoucherLineID
                    // is NULL as well as rows where it is ''.
                    String sqlInventoryStockDetails = " VoucherNo =" + sqlLiteral(vouchersNo) + " AND TransactionTypeCode = " + sqlLiteral(vouchersTranType) + " AND InventoryID = " + sqlLiteral(vouchersInventory) + " AND IFNULL(VoucherLineID,'')=" + sqlLiteral(voucherLineID);
                    vu_inventoryStockDetails = DBOperations.getData(context,
                            "VU_InventoryStockDetails",
                            null,
                            sqlInventoryStockDetails,
                            null,
                            null,
                            VU_InventoryStockDetails.class,
                            null);

                    if (INVService.isUploadInvoiceInventoryStock(context, inv_inventoryStock, vu_inventoryStockDetails)) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("ModifiedFrom", "C");
                        // Marking ignores VoucherLineID, so every line of this voucher, inventory
                        // and transaction type becomes 'C' in both tables.
                        String where1 = "VoucherNo =" + sqlLiteral(inv_inventoryStock.getVoucherNo()) + " AND InventoryID = " + sqlLiteral(vouchersInventory) + " AND TransactionTypeCode = " + sqlLiteral(inv_inventoryStock.getTransactionTypeCode());
                        DBOperations.updateDataForSync(context, "INV_InventoryStock", hashMap, where1, null);
                        DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", hashMap, where1, null);
                        // Each accepted voucher sets the completion time to the current time. No
                        // start time is recorded for this table.
                        String currentUploadSyncTime = ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis());
                        BL_APP_Management.updateSyncCompleteTime(context, "INV_InventoryStock", SyncType.UPLOAD, currentUploadSyncTime);
                    }
                }

            }


        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it.
     * String.valueOf turns a null into the text 'null', not SQL NULL.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


}
