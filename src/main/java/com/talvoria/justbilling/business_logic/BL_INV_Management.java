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
import android.app.Activity;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_Adjustment;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_InventoryStockDetail;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductPriceListSelection;
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.INV_ProductStock;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.INV_ProductVariantOptions;
import com.talvoria.justbilling.orm.INV_ProductionHeaders;
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.INV_StockAllocation;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_COM_Departments;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBOM;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListSelection;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.responses.GradProductResponse;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.PredicateHelper;
import com.talvoria.justbilling.util.UiHelper;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;
import org.json.JSONException;
import org.json.JSONObject;
import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;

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

    // Inventory upload routines (stock transfers, stock allocations, brands, categories, products,
    // bin locations and product images) and the helpers that order category and product lists.

    public static void uploadBrands(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductBrands", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            // A last-sync year of 1900 or earlier, or exactly 1970 (the year of epoch millisecond
            // 0), is treated as no earlier upload. Every row still marked 'A', or still without a
            // web ID, is then sent with no date limit.
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A' OR WebBrandID = 0";
            } else {
                // Only locally modified rows are limited by date. Rows whose WebBrandID is still 0
                // are selected on every run until the server returns an ID for them.
                filterCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebBrandID=0))";
            }
            ArrayList<VU_INV_ProductBrand> unSyncedProductBrands = BL_INV_Management.getProductBrands(context, filterCondition, "BrandID,ID,WebBrandID,Brand,UserOrgBranchID,Manufacturer,DiscountRuleID,Description,ModifiedBy", null);
            if (unSyncedProductBrands != null && !unSyncedProductBrands.isEmpty()) {
                int syncedRecordCount = 0;
                // The value returned here is taken before any row is sent, and it is the one
                // stored as the completion time below.
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductBrands", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_ProductBrand item : unSyncedProductBrands) {
                    String webProductBrandID = INVService.getUploadBrandWebID(context, item);
                    if (!ValidationHelper.isNullOrEmpty(webProductBrandID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebBrandID", webProductBrandID);
                        // Setting ModifiedFrom to 'C' takes the row out of the 'A' part of the
                        // filter. Together with a non-zero WebBrandID, this stops the row being
                        // sent again.
                        updateValues.put("ModifiedFrom", "C");
                        String selectionStatment = "BrandID = '" + item.getBrandID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_ProductBrands", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                // The completion time moves forward only when every selected row got a web ID and
                // was updated locally. One failure keeps the earlier time, so the next run selects
                // the same window again.
                if (syncedRecordCount == unSyncedProductBrands.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBrands", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadCategories(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductCategories", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "CategoryID,ID,WebCategoryID,Category,UserOrgBranchID,CategoryTypeCode,CategoryCode,Photo,Description,ModifiedBy,ParentCategoryID,DiscountRuleID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A' OR WebCategoryID = 0";
            } else {
                filterCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebCategoryID=0))";
            }
            ArrayList<VU_INV_ProductCategory> unSyncedProductCategories = BL_INV_Management.getProductCategories(context, filterCondition, columntsToReturn, false, null);
            if (unSyncedProductCategories != null && !unSyncedProductCategories.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductCategories", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_ProductCategory item : unSyncedProductCategories) {
                    String strImageName = "";
                    String strImageBase64 = "";
                    int returnImageID = 0;
                    // An image is sent only when ImageModifiedFrom is "A". Otherwise the name and
                    // Base64 strings stay empty and the image ID stays 0.
                    if (!ValidationHelper.isNullOrEmpty(item.isImageModifiedFrom()) && item.isImageModifiedFrom().equals("A")) {
                        returnImageID = item.getPhoto();
                        String imageID = String.valueOf(item.getPhoto());
                        // A non-zero Photo with a stored path sends that file. Any other case
                        // encodes the camera drawable, located by its resource name.
                        if (returnImageID != 0 && !ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                            strImageBase64 = ImageHelper.getBase64String(item.getPhotoPath());
                        } else {
                            strImageBase64 = ImageHelper.getBase64String(context.getResources().getResourceName(R.drawable.camera));
                        }
                        // The upload name is the local photo ID plus ".png", for example Photo 42
                        // gives "42.png".
                        strImageName = imageID + ".png";
                    }
                    // The service receives boolean flags as "Y"/"N" strings.
                    item.setWebActive(item.isActive() ? "Y" : "N");
                    String webProductCategoryID = INVService.getUploadCategoryWebID(context, item, strImageName, strImageBase64, returnImageID);
                    if (!ValidationHelper.isNullOrEmpty(webProductCategoryID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebCategoryID", String.valueOf(webProductCategoryID));
                        updateValues.put("ImageModifiedFrom", "C");
                        String selectionStatment = "CategoryID = '" + item.getCategoryID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_ProductCategories", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                if (syncedRecordCount == unSyncedProductCategories.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductCategories", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadProduct(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_Products", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "ProductTypeCode,WebCategoryID,CategoryID,ProductCode,ContraProductCode,Product,UnitCode,TaxGroupID,Description,ParentProductCode,ProductManageByCode,ProcurementMethodCode,ValuationMethodCode,DefaultPrice,DepositAmount,MyBranchProduct,ApplicableForAllBranch,HSNCode,AllowNegativeStock,ReturnAllowed,PurchaseItem,SalesItem,Active,DefaultDiscountRuleID,ModifiedBy,Brand,WebBrandID,WebDepartmentID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A'";
            } else {
                // After the first upload this is an OR. Every row modified since the last sync is
                // sent whatever its ModifiedFrom, together with every row still marked 'A'.
                filterCondition = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' OR  ModifiedFrom = 'A')";
            }
            ArrayList<VU_INV_Product> unSyncedProducts = DBOperations.getData(context, "VU_INV_Products", columntsToReturn, filterCondition, null, null, VU_INV_Product.class, null);
            // Reordered before sending so that each group built by hierarchyOfProduct goes out
            // together and in its returned order.
            unSyncedProducts = BL_INV_Management.reorderVUProductList(unSyncedProducts);
            if (unSyncedProducts != null && !unSyncedProducts.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_Products", Enumerators.SyncType.UPLOAD, 0l);
                int webDefaultDiscountRuleID;
                for (VU_INV_Product item : unSyncedProducts) {
                    // Each product has its own try, so a failure skips only that product. The
                    // skipped product is not counted, which keeps the completion time from moving.
                    try {

                        boolean returnAllowed = item.isReturnAllowed();
                        String webReturnAllowed = (returnAllowed) ? "Y" : "N";
                        item.setWebReturnAllowed(webReturnAllowed);
                        item.setWebAllowNegativeStock((item.isAllowNegativeStock()) ? "Y" : "N");
                        item.setWebActive((item.isActive()) ? "Y" : "N");
                        item.setWebPurchaseItem((item.isPurchaseItem()) ? "Y" : "N");
                        item.setWebSalesItem((item.isSalesItem()) ? "Y" : "N");
                        // A missing discount-rule mapping must not block the product. A null or
                        // non-numeric WebDiscountRuleID makes parseInt throw, and only a positive
                        // ID is attached.
                        try {
                            if (!ValidationHelper.isNullOrEmpty(item.getDefaultDiscountRuleID())) {
                                String strQuery = "select WebDiscountRuleID from SAL_DiscountRules where DiscountRuleID = '" + item.getDefaultDiscountRuleID() + "'";
                                String webDiscountRuleID = DBOperations.getExecuteScalar(context, strQuery, null);
                                webDefaultDiscountRuleID = Integer.parseInt(webDiscountRuleID);
                                if (webDefaultDiscountRuleID > 0) {
                                    item.setWebDefaultDiscountRuleID(webDefaultDiscountRuleID);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exp", ">>>" + e.getLocalizedMessage());
                        }

                        boolean isProductUploaded = INVService.isUploadProduct(context, item);
                        if (isProductUploaded) {
                            HashMap<String, String> updateValues = new HashMap<>();
                            updateValues.put("ModifiedFrom", "C");
                            String statement = "ProductCode = '" + item.getProductCode() + "'";
                            boolean isUpdated = DBOperations.updateDataForSync(context, "INV_Products", updateValues, statement, null);
                            if (isUpdated) {
                                syncedRecordCount += 1;
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (syncedRecordCount == unSyncedProducts.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_Products", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadBinLocation(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_BinLocations", false);
        Calendar calendar = Calendar.getInstance();
        try {
            String strCondition;
            calendar.setTime(syncTime);
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                strCondition = "ModifiedFrom = 'A' OR WebBinLocationID=0";
            } else {
                strCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebBinLocationID=0))";
            }
            // Reads every column straight from the INV_BinLocations table rather than from a view.
            ArrayList<VU_INV_BinLocation> objBinLocations = DBOperations.getData(context, "INV_BinLocations", null, strCondition, null, null, VU_INV_BinLocation.class, null);
            if (objBinLocations != null && !objBinLocations.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_BinLocations", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_BinLocation item : objBinLocations) {
                    // Active and Default go to the service as "Y"/"N".
                    item.setWebActive(item.isActive() ? "Y" : "N");
                    item.setWebDefault(item.isDefault() ? "Y" : "N");
                    String returnWebID = INVService.getUploadBinLocationWebID(context, item);
                    if (!ValidationHelper.isNullOrEmpty(returnWebID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebBinLocationID", String.valueOf(returnWebID));
                        updateValues.put("ModifiedFrom", "C");
                        String selectionStatment = "BinLocationID = '" + item.getBinLocationID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_BinLocations", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                if (syncedRecordCount == objBinLocations.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_BinLocations", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadProductImage(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductImages", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "PhotoPath,ProductCode,ImageModifiedFrom,Photo";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                // Products are selected here only by ImageModifiedFrom, so product data changes
                // alone never trigger an image upload.
                filterCondition = " ImageModifiedFrom = 'A'";
            } else {
                filterCondition = "ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ImageModifiedFrom = 'A'";
            }
            ArrayList<VU_INV_Product> unSyncedProductList = DBOperations.getData(context, "VU_INV_Products", columntsToReturn, filterCondition, null, null, VU_INV_Product.class, null);
            if (unSyncedProductList != null && !unSyncedProductList.isEmpty()) {
                int syncedRecordCount = 0;
                // Only rows with a PhotoPath are counted. Rows without a path neither upload nor
                // stop the completion time from advancing.
                int totalSyncRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductImages", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_Product item : unSyncedProductList) {
                    try {
                        if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                            totalSyncRecordCount += 1;
                            boolean isImageUploaded = INVService.isUploadProductImage(context, item);
                            if (isImageUploaded) {
                                syncedRecordCount += 1;
                                HashMap<String, String> updateValues = new HashMap<>();
                                updateValues.put("ImageModifiedFrom", "C");
                                String statement = "ProductCode = '" + item.getProductCode() + "'";
                                // A row counts as synced once the service accepts the image,
                                // whatever this local update returns.
                                DBOperations.updateDataForSync(context, "INV_Products", updateValues, statement, null);
                            } else {
                                // Thrown so that the per-row catch logs the failure. The row is
                                // not counted, so the completion time stays where it was.
                                throw new Exception("BL_INV_Management(669): Product image uploading unsuccessful");
                            }
                        } else if (item.getPhoto() == 0) {

                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (syncedRecordCount == totalSyncRecordCount) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductImages", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Empties webCategorys as a side effect: every entry is moved into the returned list. Rows
     * matched by ParentCategoryPredicate(true) come first, then their descendants level by level,
     * then any leftovers whose chain never reached one of those rows.
     */
    static ArrayList<INV_ProductCategory> reorderCategoryList(ArrayList<INV_ProductCategory> webCategorys) {
        Collection<INV_ProductCategory> temp = PredicateHelper.filter(webCategorys, PredicateHelper.ParentCategoryPredicate(true));
        ArrayList<INV_ProductCategory> reorderedCategorys = new ArrayList<>(temp);
        webCategorys.removeAll(temp);
        if (!reorderedCategorys.isEmpty()) {
            // size() is read on every pass, so children appended during the loop are visited too
            // and their own children follow them. With root A, B under A and C under B the result
            // is [A, B, C], so every category is placed after its parent.
            for (int i = 0; i < reorderedCategorys.size(); i++) {
                Collection<INV_ProductCategory> tempObj = PredicateHelper.filter(webCategorys, PredicateHelper.ChildCategoryPredicate(reorderedCategorys.get(i).getCategoryID()));
                if (!tempObj.isEmpty()) {
                    reorderedCategorys.addAll(tempObj);
                    webCategorys.removeAll(tempObj);
                    if (webCategorys.isEmpty()) {
                        break;
                    }
                }
            }
        }
        // hierarchyOfCategory always returns at least the category it was given, so each pass
        // removes webCategorys.get(0) and the loop ends.
        if (!webCategorys.isEmpty()) {
            while (!webCategorys.isEmpty()) {
                ArrayList<INV_ProductCategory> hierarchyCategory = hierarchyOfCategory(webCategorys, webCategorys.get(0));
                if (!hierarchyCategory.isEmpty()) {
                    reorderedCategorys.addAll(hierarchyCategory);
                    webCategorys.removeAll(hierarchyCategory);
                    if (webCategorys.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return reorderedCategorys;
    }

    /**
     * Walks up from category through ParentCategoryID, putting each parent found in webCategorys
     * at the front. The result therefore runs from the topmost ancestor found down to category.
     * The walk stops at a null or empty parent ID, at "0" or "-1", or when no parent is found in
     * the list.
     */
    static ArrayList<INV_ProductCategory> hierarchyOfCategory(ArrayList<INV_ProductCategory> webCategorys, INV_ProductCategory category) {
        ArrayList<INV_ProductCategory> reorderedCategorys = new ArrayList<>();
        reorderedCategorys.add(0, category);
        while (!ValidationHelper.isNullOrEmpty(category.getParentCategoryID()) && !category.getParentCategoryID().equals("0") && !category.getParentCategoryID().equals("-1")) {
            Collection<INV_ProductCategory> temp = PredicateHelper.filter(webCategorys, PredicateHelper.FatherOfCategoryredicate(category.getParentCategoryID()));
            ArrayList<INV_ProductCategory> parentCategorys = new ArrayList<>(temp);
            if (parentCategorys.isEmpty()) {
                break;
            }
            category = parentCategorys.get(0);
            // If several rows match, all of them are inserted, but only the first is followed
            // further up.
            reorderedCategorys.addAll(0, parentCategorys);
        }
        return reorderedCategorys;
    }

    /**
     * Empties webProducts as it fills the result and throws if webProducts is null. Each pass
     * removes the group hierarchyOfProduct returns for the first remaining product. If that group
     * were empty, nothing would be removed and the loop would never end.
     */
    static ArrayList<VU_INV_Product> reorderVUProductList(ArrayList<VU_INV_Product> webProducts) {
        ArrayList<VU_INV_Product> reorderedProducts = new ArrayList<>();
        if (!webProducts.isEmpty()) {
            while (!webProducts.isEmpty()) {
                ArrayList<VU_INV_Product> hierarchyProduct = hierarchyOfProduct(webProducts, webProducts.get(0));
                if (!hierarchyProduct.isEmpty()) {
                    reorderedProducts.addAll(hierarchyProduct);
                    webProducts.removeAll(hierarchyProduct);
                    if (webProducts.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return reorderedProducts;
    }

    public static void uploadInvoiceInventoryStockForStockTransfer(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_InventoryStock", false);
        Calendar calendar = Calendar.getInstance();
        try {
            String filterCondition;
            String columnsToReturn;
            calendar.setTime(syncTime);
            columnsToReturn = "OrgID,VariantCode,VoucherLineID,VoucherNo,InventoryID,InventoryDate,TransactionTypeCode,VoucherDate,ProductCode,BinLocationID,QuantityIn,QuantityOut,ModifiedBy";
            // Only outgoing transfers still marked 'A' are sent. The sort keeps every line of a
            // voucher together and in line order.
            filterCondition = "ModifiedFrom = 'A' AND TransactionTypeCode = 'TRANSFEROUT'";
            ArrayList<INV_InventoryStock> inventoryStockList = DBOperations.getData(context, "INV_InventoryStock", columnsToReturn, filterCondition, "VoucherNo,TransactionTypeCode,ModifiedDate,VoucherLineID", null, INV_InventoryStock.class, null);
            if (inventoryStockList != null && !inventoryStockList.isEmpty()) {
                for (INV_InventoryStock invoice : inventoryStockList) {
                    // Rows without a positive InventoryID are never sent.
                    if (invoice.getInventoryID() > 0) {
                        String BinLocationID = "0";
                        // A BinLocationID that is null or the literal string "null" counts as no
                        // bin location. Otherwise the local ID is replaced by the web bin location
                        // ID, with 0 when none has been assigned yet.
                        if (invoice.getBinLocationID() != null && !invoice.getBinLocationID().equalsIgnoreCase("null")) {
                            String fieldArgument1 = String.format("SELECT  IFNULL(WebBinLocationID, 0) AS WebBinLocationID FROM INV_BinLocations WHERE %s = '%s'", "BinLocationID", invoice.getBinLocationID());
                            BinLocationID = BL_Common.getValue(fieldArgument1, null);
                        }
                        invoice.setBinLocationID(BinLocationID);
                        // Null or empty keys become "" so the detail query still compares against
                        // a value. IFNULL(VoucherLineID,'') lets an empty line ID match rows whose
                        // VoucherLineID is null.
                        String voucherNo = ValidationHelper.isNullOrEmpty(invoice.getVoucherNo()) ? "" : invoice.getVoucherNo();
                        String transactionTypeCode = ValidationHelper.isNullOrEmpty(invoice.getTransactionTypeCode()) ? "" : invoice.getTransactionTypeCode();
                        String voucherLineID = ValidationHelper.isNullOrEmpty(invoice.getVoucherLineID()) ? "" : invoice.getVoucherLineID();
                        String inventoryID = invoice.getInventoryID() + "";
                        filterCondition = " VoucherNo ='" + voucherNo + "' " + "AND TransactionTypeCode = '" + transactionTypeCode + "' " + "AND InventoryID = '" + inventoryID + "' " + "AND IFNULL(VoucherLineID,'')='" + voucherLineID + "'";
                        ArrayList<VU_InventoryStockDetails> inventoryStockDetailsArrayList = DBOperations.getData(context, "VU_InventoryStockDetails", null, filterCondition, null, null, VU_InventoryStockDetails.class, null);
                        boolean isInventoryStockAndDetailUploadComplete = INVService.isUploadInvoiceInventoryStock(context, invoice, inventoryStockDetailsArrayList);
                        if (isInventoryStockAndDetailUploadComplete) {
                            HashMap<String, String> updateValues = new HashMap<>();
                            updateValues.put("ModifiedFrom", "C");
                            // Marking leaves out VoucherLineID, so every line of the voucher with
                            // this InventoryID and type is set to 'C' in both tables at once.
                            filterCondition = "VoucherNo ='" + invoice.getVoucherNo() + "' AND InventoryID = '" + inventoryID + "' " + "AND TransactionTypeCode = '" + invoice.getTransactionTypeCode() + "'";
                            DBOperations.updateDataForSync(context, "INV_InventoryStock", updateValues, filterCondition, null);
                            DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", updateValues, filterCondition, null);
                            // The completion time is stamped after each stock record that uploads
                            // successfully, not once for the whole run.
                            String syncStopTime = ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis());
                            BL_APP_Management.updateSyncCompleteTime(context, "INV_InventoryStock", Enumerators.SyncType.UPLOAD, syncStopTime);
                        }
                    }
                }
            }
        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadStockAllocation(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_StockAllocations", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            // The web IDs of both bin locations travel with each allocation, so the service
            // receives server-side bin references.
            String columntsToReturn = "StockAllocationID,AllocationDate,FromBinLocationID,ToBinLocationID,ProductCode,Quantity,Remarks,ModifiedBy"
                    + ",FromBinLocationWebID,ToBinLocationWebID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A'";
            } else {
                // After the first upload, rows modified since the last sync are included whatever
                // their ModifiedFrom, along with every row still marked 'A'.
                filterCondition = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' OR  ModifiedFrom = 'A')";
            }
            ArrayList<VU_INV_StockAllocation> unSyncRecord_VUStockAllocation =
                    DBOperations.getData(context,
                            "VU_INV_StockAllocations", columntsToReturn,
                            filterCondition, null, null, VU_INV_StockAllocation.class, null);


            if (unSyncRecord_VUStockAllocation != null && !unSyncRecord_VUStockAllocation.isEmpty()) {
                int totalSyncRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_StockAllocations", Enumerators.SyncType.UPLOAD, 0l);

                // All selected allocations go to the service in one call. Rows are marked 'C' only
                // if that call succeeds as a whole.
                boolean isStockAllocationUploaded = INVService.isUploadStockAllocations(context, unSyncRecord_VUStockAllocation);
                if (isStockAllocationUploaded) {
                    for (INV_StockAllocation item : unSyncRecord_VUStockAllocation) {
                        totalSyncRecordCount++;
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("ModifiedFrom", "C");
                        String statement = "StockAllocationID = '" + item.getStockAllocationID() + "'";
                        DBOperations.updateDataForSync(context, "INV_StockAllocations", updateValues, statement, null);
                    }
                }
                if (totalSyncRecordCount == unSyncRecord_VUStockAllocation.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_StockAllocations", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    /**
     * Flattens products into parent-before-child chains. Callers lose their list: every product is
     * removed from it as it is placed. For example [C(parent B), A, B(parent A)] comes back as [A,
     * B, C].
     */
    static ArrayList<INV_Product> reorderProductList(ArrayList<INV_Product> products)
    {
        final ArrayList<INV_Product> productHierarchy=new ArrayList<INV_Product>();
        if (!products.isEmpty())
        {
            while(!products.isEmpty())
            {
                // hierarchyOfProduct always returns at least the item itself, so each pass shrinks
                // the list and the loop ends.
                ArrayList<INV_Product> hierarchy = hierarchyOfProduct(products, products.get(0));

                if (!hierarchy.isEmpty())
                {
                    // Products already placed by an earlier chain have been removed, so a later
                    // chain stops at the first ancestor no longer in the list and does not repeat
                    // it.
                    productHierarchy.addAll(hierarchy);

                    //remove products from initial list to prevent duplicates
                    products.removeAll(hierarchy);
                    if (products.isEmpty()){
                        break;
                    }
                }
            }
        }

        return productHierarchy;
    }

    /**
     * Returns the chain from the topmost ancestor found in products down to item, with item last.
     * The walk stops when a product has no parent code or its parent is not in the list.
     */
    static ArrayList<INV_Product> hierarchyOfProduct(ArrayList<INV_Product> products,INV_Product item)
    {
        final ArrayList<INV_Product> productHierarchy=new ArrayList<INV_Product>();

        //add item in the hierarchy
        productHierarchy.add(0,item);

        // If several products match the parent code, all of them are added, and the walk continues
        // from the first.
        while(item.getParentProductCode()!=null)
        {
            //filter the product list to return only the father of the given item
            //add father,grandfather level to the hierarchy list
            Collection<INV_Product> parentFilter = PredicateHelper.filter(products,PredicateHelper.FatherOfProductPredicate(item.getParentProductCode()));
            //Convert Collection to a List before passing it to addAll()
            ArrayList<INV_Product> parents = new ArrayList<>(parentFilter);

            //validate if the father product still exist in the given list
            if (parents.isEmpty())
                break;

            //get the father list item
            item=parents.get(0);

            //add the father to the beginning of hierarchy list
            productHierarchy.addAll(0,parents);
        }

        //return the hierarchy of the given item
        return productHierarchy;
    }


    /**
     * Same walk as the INV_Product overload, for view rows.
     */
    static ArrayList<VU_INV_Product> hierarchyOfProduct(ArrayList<VU_INV_Product> products,VU_INV_Product item)
    {
        final ArrayList<VU_INV_Product> productHierarchy=new ArrayList<VU_INV_Product>();

        //add item in the hierarchy
        productHierarchy.add(0,item);

        //while there is parent
        while(item.getParentProductCode()!=null)
        {
            //filter the product list to return only the father of the given item
            //add father,grandfather level to the hierarchy list
            Collection<VU_INV_Product> parentFilter = PredicateHelper.filter(products,PredicateHelper.FatherOfVUProductPredicate(item.getParentProductCode()));
            //Convert Collection to a List before passing it to addAll()
            ArrayList<VU_INV_Product> parents = new ArrayList<>(parentFilter);

            //validate if the father product still exist in the given list
            if (parents.isEmpty())
                break;

            //get the father list item
            item=parents.get(0);

            //add the father to the beginning of hierarchy list
            productHierarchy.addAll(0,parents);
        }

        //return the hierarchy of the given item
        return productHierarchy;
    }

    /**
     * Returns localFilePath with a trailing "/" once the file has been written or queued, and an
     * empty string on any failure. With DownloadManager, success only means the request was
     * queued.
     */
    public static String downloadFile(Context context, String urlImage, String docId, String localFilePath, String directory) {

        String messageError="";

        String ddrString=urlImage;
        // Removes backslashes and double quotes from the URL before it is parsed.
        ddrString=ddrString.replaceAll("\\\\", "");
        ddrString=ddrString.replaceAll("\"", "");
        String file=docId;
        //the returned path ends with a separator
        localFilePath=localFilePath+ "/";
        int BUFFER = 8192; //8KB

        try
        {
            File direct = new File(localFilePath);
            if (!direct.exists())
            {
                // If the directory cannot be created, nothing is downloaded.
                if (!direct.mkdirs())
                    return messageError;
            }

            //create the .nomedia file in to the directory
            File nomedia = new File(localFilePath + ".nomedia");
            // Deletes any earlier copy of the file first. A failed delete is only logged.
            try {
                File file_ = new File(localFilePath + "/" + docId);
                if (file_.isFile())
                    file_.delete();
            } catch (Exception x) {
                Log.e("exp", ">>>" + x.getLocalizedMessage());
            }

            // The .nomedia file tells the Android media scanner to skip this directory.
            if(!nomedia.exists()){
                nomedia.createNewFile();
            }

            // DownloadManager is used only below Android 10 and only when the downloads provider
            // package is installed. Otherwise the file is copied here over a direct connection.
            if (appInstalledOrNot(context,"com.android.providers.downloads") && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                DownloadManager dmr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(ddrString);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(true)
                        .setTitle("Download")
                        .setDescription("Download")
                        .setDestinationInExternalPublicDir(directory.replaceAll(Environment.getExternalStorageDirectory().toString(), ""), file);
                dmr.enqueue(request);

                messageError = localFilePath;
            } else {
                try {
                    URL serveraddress = new URL(ddrString);
                    File imageFile = new File(direct.getAbsolutePath(), docId);
                    serveraddress.openConnection().connect();
                    try {
                        // The existing file is overwritten (append is false).
                        try(InputStream in = new BufferedInputStream(serveraddress.openStream(), BUFFER);
                            OutputStream out = new FileOutputStream(imageFile, false))
                        {
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = in.read(data)) != -1)
                            {
                                out.write(data, 0, count);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            // Set only after the whole stream has been copied, so a failure
                            // partway through still returns an empty string.
                            messageError = localFilePath;
                        }

                    } catch (Exception x) {

                        LogHelper.writeLog(x, null);
                    }
                } catch (Exception x) {

                    LogHelper.writeLog(x, null);
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return messageError;
    }

    /**
     * Returns true when the package is installed. A missing package is logged and gives false.
     */
    static boolean appInstalledOrNot(Context currentContext,String uri)
    {
        PackageManager pm = currentContext.getPackageManager();
        try
        {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            LogHelper.writeLog(exception, null);
        }
        return false;
    }

    public static String getRelativeDownloadFilePath(Context context, String folderDirectory)
    {
        return INVService.getRelativeDownloadFilePath(context, folderDirectory);
    }

    public static MethodReturn deleteCloudBinLocation(Context context, INV_BinLocation binLocation)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success is the default, so a null reply or an empty return value counts as a successful
        // delete. Only a return value of exactly "true" is accepted; any other value, or an
        // exception, fails and carries the message.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteBinLocation(context, binLocation);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductCategory(Context context, INV_ProductCategory category)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default, as in deleteCloudBinLocation: a null reply or an empty return value
        // counts as deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductCategory(context, category);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductBrand(Context context, INV_ProductBrand brand)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: only a non-empty return value other than "true", or an exception,
        // marks a failure.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductBrand(context, brand);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudUnit(Context context, INV_MeasurementUnit unit)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: a null reply or an empty return value counts as deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteMeasurementUnit(context, unit);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProduct(Context context, INV_Product product)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: only a non-empty return value other than "true", or an exception,
        // marks a failure.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProduct(context, product);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductImage(Context context, INV_Product product)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: a null reply or an empty return value counts as the image having
        // been deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductImage(context, product);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    /**
     * Business logic for inventory. This part downloads server rows for one inventory table into the
     * local SQLite database.
     */
    /**
     * Downloads one table by name, maps the server's web IDs to local IDs, and stores the rows in
     * a single transaction. A table name that is not listed does nothing. The completion time is
     * written only when every row was stored, so a partial download leaves it at its earlier
     * value.
     */
    public static void downloadProductInformation(final Context context, boolean isDemoDataDownload, String tableName, Activity activity, TextView txt_download_item, ProgressBar progressBar, int Progress, long serverDiffTime) {
        try {
            final String tempModuleDisplayName;
            switch (tableName) {
                case "INV_MeasurementUnits": {
                    tempModuleDisplayName = "units";

                    // The sync start time is recorded before the download. The returned value is
                    // what completion records, for this table and the download sync type.
                    String syncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_MeasurementUnit> InventoryUnitList = INVService.DownloadProductInformation(context, tableName,
                            INV_MeasurementUnit.class, isDemoDataDownload);

                    // An empty or null download still writes the completion time.
                    if (InventoryUnitList == null || InventoryUnitList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                        return;
                    }

                    SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(database);
                    int downloadedCount = 0;
                    Map<String, String> unitMap;
                    for (INV_MeasurementUnit unitObj : InventoryUnitList) {
                        // Every downloaded unit is stored with ModifiedFrom "C". CloudOrgID is
                        // taken from the server's OrgID.
                        unitObj.setModifiedFrom("C");
                        unitMap = ValueFormatter.convertObjectToMap(unitObj);
                        try {
                            unitMap.put("CloudOrgID", String.valueOf(unitObj.getOrgID()));
                            BL_APP_Management.updateAuditFields(unitMap, unitObj);
                            JSONObject jsonResult = DBOperations.storeData(context, "INV_MeasurementUnits", unitMap, database);
                            // A null or failed store skips the count, so the completion time is
                            // not written.
                            if (jsonResult == null || !jsonResult.getBoolean("IsSuccess")) {
                                continue;
                            }
                            downloadedCount++;
                            if (progressBar != null && txt_download_item != null) {
                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + downloadedCount + "/" + InventoryUnitList.size(), Progress);
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    // The transaction is committed even when some rows failed. The rows that were
                    // stored are kept.
                    DBOperations.setTransactionSuccessful(database);
                    DBOperations.endTransaction(database);

                    if (downloadedCount == InventoryUnitList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                    }

                    break;
                }

                case "INV_ProductCategories": {
                    tempModuleDisplayName = "product categories";
                    String syncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    // Categories with a photo, linked to their documents after all categories are stored
                    ArrayList<Map<String, String>> productWithDocumentList = new ArrayList<>();
                    ArrayList<INV_ProductCategory> invProductCategories = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductCategory.class, isDemoDataDownload);

                    if (invProductCategories == null || invProductCategories.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                        return;
                    }

                    ArrayList<INV_ProductCategory> productCategoryList = reorderCategoryList(invProductCategories);

                    SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(database);
                    final ArrayList<INV_ProductCategory> finalProductCategoryList = productCategoryList;
                    int productCategoryDownloadedCount = 0;
                    try {
                        int PhotoID;
                        int i = 0;
                        ArrayList<SAL_DiscountRule> allDiscountRules = DBOperations.getData(context, "SAL_DiscountRules",
                                null, "WebDiscountRuleID<>0", null,
                                null, SAL_DiscountRule.class, database);

                        // The parent lookup is built once from categories already stored before
                        // this download. Categories stored by this loop are not added to it, so a
                        // parent ID resolves only against rows present when the loop started.
                        ArrayList<INV_ProductCategory> parentCategoryList = DBOperations.getData(context, "INV_ProductCategories",
                                null, "WebCategoryID<>0", null,
                                null, INV_ProductCategory.class, database);

                        ArrayList<COM_Department> allDepartments = DBOperations.getData(context, "COM_Departments",
                                null, "WebDepartmentID<>0", null,
                                null, COM_Department.class, database);

                        HashMap<String, String> discountRuleMap = new HashMap<>();
                        HashMap<String, String> parentCategoryMap = new HashMap<>();
                        HashMap<String, String> departmentMap = new HashMap<>();
                        Map<String, String> categoryMapValues;

                        // The keys are the web IDs as strings, so a server value such as "42" is
                        // looked up directly as the key "42". The values are the local IDs that
                        // replace it.
                        for (SAL_DiscountRule discountRule : allDiscountRules) {
                            discountRuleMap.put(String.valueOf(discountRule.getWebDiscountRuleID()), discountRule.getDiscountRuleID());
                        }
                        // getData may return null for the parent list, which is checked here. The
                        // discount rule and department lists are iterated without that check.
                        if (parentCategoryList != null && !parentCategoryList.isEmpty()) {
                            for (INV_ProductCategory category : parentCategoryList) {
                                parentCategoryMap.put(String.valueOf(category.getWebCategoryID()), category.getCategoryID());
                            }
                        }
                        for (COM_Department department : allDepartments) {
                            departmentMap.put(String.valueOf(department.getWebDepartmentID()), department.getDepartmentID());
                        }

                        INV_ProductCategory productCategory;
                        JSONObject jsonResult;
                        for (; i < finalProductCategoryList.size(); i++) {
                            productCategory = finalProductCategoryList.get(i);
                            // The server's photo ID is kept aside and the row is stored with Photo
                            // 0. The photo is linked only after a local document exists, in the
                            // pass after this loop.
                            PhotoID = productCategory.getPhoto();
                            productCategory.setPhoto(0);
                            productCategory.setModifiedFrom("C");
                            productCategory.setImageModifiedFrom("C");
                            // The server's CategoryID is kept as WebCategoryID. The local
                            // CategoryID becomes ReferenceNo when the server sends one other than
                            // empty or "0", and otherwise stays the server ID. For example,
                            // CategoryID "15" with ReferenceNo "7" is stored as WebCategoryID 15
                            // and CategoryID "7".
                            productCategory.setWebCategoryID(ValueFormatter.convertToInt(productCategory.getCategoryID()));
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getReferenceNo()) && !productCategory.getReferenceNo().equals("0")) {
                                productCategory.setCategoryID(productCategory.getReferenceNo());
                            } else {
                                productCategory.setCategoryID(productCategory.getCategoryID());
                            }
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getDiscountRuleID()) && !productCategory.getDiscountRuleID().equals("0")) {
                                if (discountRuleMap.containsKey(productCategory.getDiscountRuleID())) {
                                    productCategory.setDiscountRuleID(discountRuleMap.get(productCategory.getDiscountRuleID()));
                                } else {
                                    // This exception is thrown outside the per-category try, so
                                    // the catch around the whole loop takes it. That ends the loop
                                    // for all remaining categories and skips the photo linking as
                                    // well. The categories stored before it are still committed
                                    // below. The same applies to an unresolved parent category or
                                    // department.
                                    throw new Exception("Discount Rule ID not found");
                                }
                            }
                            // When no stored category has a web ID, the map is empty and the
                            // parent ID from the server is stored unchanged, without any lookup.
                            // When the map is not empty, an unknown parent ID ends the loop
                            // through the throw below.
                            if (!parentCategoryMap.isEmpty() && (!ValidationHelper.isNullOrEmpty(productCategory.getParentCategoryID()) && !productCategory.getParentCategoryID().equals("0"))) {
                                if (parentCategoryMap.containsKey(productCategory.getParentCategoryID())) {
                                    productCategory.setParentCategoryID(parentCategoryMap.get(productCategory.getParentCategoryID()));
                                } else {
                                    throw new Exception("Parent Category ID not found");
                                }
                            }
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getDepartmentID()) && !productCategory.getDepartmentID().equals("0")) {
                                if (departmentMap.containsKey(productCategory.getDepartmentID())) {
                                    productCategory.setDepartmentID(departmentMap.get(productCategory.getDepartmentID()));
                                } else {
                                    throw new Exception("Department not found");
                                }
                            }
                            categoryMapValues = ValueFormatter.convertObjectToMap(productCategory);
                            categoryMapValues.put("CloudOrgID", String.valueOf(productCategory.getOrgID()));
                            BL_APP_Management.updateAuditFields(categoryMapValues, productCategory);
                            // Only the store is guarded here. A failed or rejected category is
                            // logged, is not counted, and still queues its photo below.
                            try {
                                jsonResult = DBOperations.storeData(context, "INV_ProductCategories", categoryMapValues, database);
                                if (jsonResult != null) {
                                    if (jsonResult.getBoolean("IsSuccess")) {
                                        productCategoryDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productCategoryDownloadedCount + "/" + finalProductCategoryList.size(), Progress);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }

                            if (PhotoID > 0) {
                                Map<String, String> productWithDocumentMap = new HashMap<>();
                                // The queued key is the local CategoryID after the ReferenceNo
                                // mapping, and it is later matched against the same objects.
                                productWithDocumentMap.put("CategoryID", String.valueOf(productCategory.getCategoryID()));
                                productWithDocumentMap.put("Photo", String.valueOf(PhotoID));
                                productWithDocumentList.add(productWithDocumentMap);
                            }
                        }
                        if (!productWithDocumentList.isEmpty()) {
                            for (Map<String, String> singleProductDocument : productWithDocumentList) {
                                String PhotoWebID = singleProductDocument.get("Photo");
                                if (!ValidationHelper.isNullOrEmpty(PhotoWebID)) {
                                    for (INV_ProductCategory productCategoryObj : finalProductCategoryList) {
                                        if (productCategoryObj.getCategoryID().equals(singleProductDocument.get("CategoryID"))) {
                                            COM_Document doc = null;
                                            // Documents are found by file path, built from the
                                            // category image folder, the web photo ID and ".png".
                                            // For example, photo 31 becomes the folder constant
                                            // followed by "31.png".
                                            String filePath = Constants.CATEGORY_IMAGE_FILE_PATH + PhotoWebID + ".png";
                                            ArrayList<COM_Document> documentObj = null;
                                            try {
                                                documentObj = DBOperations.getData(context, "COM_Documents",
                                                        "DocumentID", "FilePath=" + quoteSql(filePath), null,
                                                        null, COM_Document.class, database);
                                            } catch (Exception exception) {
                                                LogHelper.writeLog(exception, null);
                                            }
                                            // An already stored document is linked instead of downloading the image again
                                            if (documentObj != null && !documentObj.isEmpty() && documentObj.get(0).getDocumentID() > 0) {
                                                // When the stored DocumentID equals the web photo
                                                // ID, doc stays null and no update runs. The
                                                // category keeps the Photo value 0 it was stored
                                                // with, and no download is tried because of the
                                                // break.
                                                if (documentObj.get(0).getDocumentID() != ValueFormatter.convertToInt(PhotoWebID))
                                                    doc = documentObj.get(0);
                                                if (doc != null) {
                                                    try {
                                                        DBOperations.updateDataForSync(context, "INV_ProductCategories", "Photo", String.valueOf(doc.getDocumentID()), "CategoryID=" + quoteSql(singleProductDocument.get("CategoryID")), database);
                                                    } catch (Exception e) {
                                                        LogHelper.writeLog(e, null);
                                                    }
                                                }
                                                // The first matching category ends the search,
                                                // whether or not a link was written.
                                                break;
                                            }
                                            String path = BL_INV_Management.getRelativeDownloadFilePath(context, PhotoWebID);
                                            // An empty relative path means the image cannot be
                                            // fetched, so this photo is skipped and the category
                                            // keeps Photo 0.
                                            if (ValidationHelper.isNullOrEmpty(path)) {
                                                break;
                                            }
                                            // Paths of two characters or fewer are treated as
                                            // unusable, and nothing is downloaded.
                                            if ((path.length() > 2)) {
                                                // The folder argument is CATEGORY_IMAGE_FILE_PATH
                                                // without its last character. The full constant is
                                                // passed as well.
                                                String downloadFile = BL_INV_Management.downloadFile(context, path, PhotoWebID + ".png", Constants.CATEGORY_IMAGE_FILE_PATH.substring(0, Constants.CATEGORY_IMAGE_FILE_PATH.length() - 1), Constants.CATEGORY_IMAGE_FILE_PATH);
                                                if (!ValidationHelper.isNullOrEmpty(downloadFile)) {
                                                    doc = new COM_Document();
                                                    // For categories, FilePath is built from the folder
                                                    // returned by downloadFile. Products build it from
                                                    // the constant.
                                                    doc.setFilePath(downloadFile + PhotoWebID + ".png");
                                                    doc.setFileName(PhotoWebID + ".png");
                                                }
                                                if (doc != null) {
                                                    if (!ValidationHelper.isNullOrEmpty(doc.getFilePath())) {
                                                        try {
                                                            Map<String, String> docMap = ValueFormatter.convertObjectToMap(doc);
                                                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "COM_Documents", docMap, database);
                                                            // A null store result throws here, and the catch
                                                            // below only logs it. That leaves the category
                                                            // without a photo link.
                                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                                long PrimaryKey = STORE_DATA_RESULT.getLong("PrimaryKey");
                                                                // A PrimaryKey of -1 or less is taken as no row
                                                                // stored, so the category is not linked.
                                                                if ((PrimaryKey > -1)) {
                                                                    DBOperations.updateDataForSync(context, "INV_ProductCategories", "Photo", String.valueOf((int) PrimaryKey), "CategoryID=" + quoteSql(singleProductDocument.get("CategoryID")), database);
                                                                }
                                                            }
                                                        } catch (Exception exception) {
                                                            LogHelper.writeLog(exception, null);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                    // The transaction is committed even after the outer catch has taken an
                    // exception, so every category stored before the failure is kept.
                    DBOperations.setTransactionSuccessful(database);
                    DBOperations.endTransaction(database);

                    // The completion time is written only when every downloaded category was
                    // stored. Skipped or failed rows leave it unchanged.
                    if (productCategoryDownloadedCount == finalProductCategoryList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                    }

                    break;
                }

                case "INV_Products": {
                    tempModuleDisplayName = "products";
                    String productTempSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    // Products with a photo, linked to their documents after all products are stored
                    ArrayList<Map<String, String>> forProductDocumentList = new ArrayList<>();
                    ArrayList<INV_Product> downloadedProductList = INVService.DownloadProductInformation(context,
                            tableName, INV_Product.class, isDemoDataDownload);

                    if (downloadedProductList == null || downloadedProductList.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTempSyncTime);
                        return;
                    }

                    ArrayList<INV_Product> allProductList = reorderProductList(downloadedProductList);

                    SQLiteDatabase localDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(localDb);
                    int singleProductDownloadedCount = 0;
                    final ArrayList<INV_Product> finalAllProductList = allProductList;
                    try {
                        ArrayList<VU_INV_ProductCategory> allProductCategory = BL_INV_Management.getAllProductCategories(context, localDb);
                        ArrayList<VU_INV_ProductBrand> brandList = BL_INV_Management.getProductBrands(context, null, null, localDb);
                        ArrayList<VU_COM_Departments> departmentsList = DBOperations.getData(context, "VU_COM_Departments",
                                null, "WebDepartmentID<>0", null,
                                null, VU_COM_Departments.class, localDb);

                        ArrayList<COM_TaxGroup> TaxGroupList = DBOperations.getData(context, "COM_TaxGroups",
                                null, "WebTaxGroupID<>0", null,
                                null, COM_TaxGroup.class, localDb);

                        INV_Product singleProduct;
                        int i = 0;
                        int PhotoID;
                        String categoryIdStr;

                        for (; i < finalAllProductList.size(); i++) {
                            try {
                                singleProduct = finalAllProductList.get(i);
                                PhotoID = singleProduct.getPhoto();
                                singleProduct.setPhoto(0);
                                singleProduct.setModifiedFrom("C");
                                singleProduct.setImageModifiedFrom("C");
                                // The category has no "0" exception, unlike brand and tax group.
                                // Any non-empty category ID, "0" included, must match a local
                                // category's web ID.
                                if (!ValidationHelper.isNullOrEmpty(singleProduct.getCategoryID())) {
                                    categoryIdStr = "";
                                    for (VU_INV_ProductCategory productCategory : allProductCategory) {
                                        if (String.valueOf(productCategory.getWebCategoryID()).equals(singleProduct.getCategoryID())) {
                                            categoryIdStr = String.valueOf(productCategory.getCategoryID());
                                            break;
                                        }
                                    }
                                    // This throw is inside the per-product try, so only this
                                    // product is skipped: it is not stored, not counted and its
                                    // photo is not queued. The loop continues with the next
                                    // product. Brand, department and tax group behave the same
                                    // way.
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Category not found");
                                    }
                                    singleProduct.setCategoryID(categoryIdStr);
                                }
                                // When no brands are stored locally, the server's brand ID is kept
                                // as sent, without any lookup.
                                if (brandList != null && !brandList.isEmpty() && (!ValidationHelper.isNullOrEmpty(singleProduct.getBrandID()) && !singleProduct.getBrandID().equals("0"))) {
                                    // The variable is reused to hold each resolved local ID:
                                    // brand, department and tax group.
                                    categoryIdStr = "";
                                    for (VU_INV_ProductBrand productBrand : brandList) {
                                        if (String.valueOf(productBrand.getWebBrandID()).equals(singleProduct.getBrandID())) {
                                            categoryIdStr = String.valueOf(productBrand.getBrandID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Brand not found");
                                    }
                                    singleProduct.setBrandID(categoryIdStr);
                                }
                                // The department check has no "0" exception, so "0" must match a
                                // department's web ID when departments exist.
                                if (departmentsList != null && !departmentsList.isEmpty() && !ValidationHelper.isNullOrEmpty(singleProduct.getDepartmentID())) {
                                    categoryIdStr = "";
                                    for (VU_COM_Departments department : departmentsList) {
                                        if (String.valueOf(department.getWebDepartmentID()).equals(singleProduct.getDepartmentID())) {
                                            categoryIdStr = String.valueOf(department.getDepartmentID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Department not found");
                                    }
                                    singleProduct.setDepartmentID(categoryIdStr);
                                }
                                if (TaxGroupList != null && !TaxGroupList.isEmpty() && (!ValidationHelper.isNullOrEmpty(singleProduct.getTaxGroupID()) && !singleProduct.getTaxGroupID().equals("0"))) {
                                    categoryIdStr = "";
                                    for (COM_TaxGroup productTaxGroup : TaxGroupList) {
                                        if (String.valueOf(productTaxGroup.getWebTaxGroupID()).equals(singleProduct.getTaxGroupID())) {
                                            categoryIdStr = String.valueOf(productTaxGroup.getTaxGroupID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Tax Group not found");
                                    }
                                    singleProduct.setTaxGroupID(categoryIdStr);
                                }
                                try {
                                    // When the context is not cloud, a product's tax group is
                                    // cleared and ModifiedBy is set to "A" before saving.
                                    if (!JustBillingApplication.getJbContext().isCloud()) {
                                        if (!ValidationHelper.isNullOrEmpty(singleProduct.getTaxGroupID())) {
                                            singleProduct.setTaxGroupID(null);
                                            singleProduct.setModifiedBy("A");
                                        }
                                    }
                                    // The product is saved through saveProductDetails inside this
                                    // download's transaction. Only a non-null successful result
                                    // counts toward completion.
                                    MethodReturn mr = BL_INV_Management.saveProductDetails(context, singleProduct, 0, 0, null, null, null, false, false, localDb, true);
                                    if (mr != null) {
                                        if (mr.getIsSuccess()) {
                                            singleProductDownloadedCount++;
                                            if (progressBar != null && txt_download_item != null) {
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + singleProductDownloadedCount + "/" + finalAllProductList.size(), Progress);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogHelper.writeLog(e, null);
                                }
                                if (PhotoID > 0) {
                                    Map<String, String> productWithDocumentMap = new HashMap<>();
                                    // Products are queued by ProductCode, which the later update
                                    // uses to find the row.
                                    productWithDocumentMap.put("ProductCode", singleProduct.getProductCode());
                                    productWithDocumentMap.put("Photo", String.valueOf(PhotoID));
                                    forProductDocumentList.add(productWithDocumentMap);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        if (!forProductDocumentList.isEmpty()) {
                            Map<String, String> forReferenceRemoveMap;
                            for (Map<String, String> singleProductDocument : forProductDocumentList) {
                                String PhotoWebID = singleProductDocument.get("Photo");
                                if (!ValidationHelper.isNullOrEmpty(PhotoWebID)) {
                                    for (INV_Product productObj : finalAllProductList) {
                                        // The match uses the first product in the list with this
                                        // ProductCode. getProductCode must not be null here.
                                        if (productObj.getProductCode().equals(singleProductDocument.get("ProductCode"))) {
                                            COM_Document doc = null;
                                            String filePath = Constants.PRODUCT_IMAGE_FILE_PATH + PhotoWebID + ".png";
                                            ArrayList<COM_Document> documentObj = null;
                                            try {
                                                documentObj = DBOperations.getData(context, "COM_Documents",
                                                        "DocumentID", "FilePath=" + quoteSql(filePath), null,
                                                        null, COM_Document.class, localDb);
                                            } catch (Exception exception) {
                                                // A failed lookup leaves documentObj null, so the
                                                // image is downloaded and stored as a new document.
                                                LogHelper.writeLog(exception, null);
                                            }
                                            // An already stored document is linked instead of downloading the image again
                                            if (documentObj != null && !documentObj.isEmpty() && documentObj.get(0).getDocumentID() > 0) {
                                                // When the stored DocumentID equals the web photo
                                                // ID, no update runs and the product keeps Photo 0.
                                                if (documentObj.get(0).getDocumentID() != ValueFormatter.convertToInt(PhotoWebID))
                                                    doc = documentObj.get(0);
                                                if (doc != null) {
                                                    try {
                                                        // ModifiedFrom is set to "C" together with Photo, so
                                                        // the linked row keeps the same value every
                                                        // downloaded product is stored with.
                                                        forReferenceRemoveMap = new HashMap<>();
                                                        forReferenceRemoveMap.put("ModifiedFrom", "C");
                                                        forReferenceRemoveMap.put("Photo", String.valueOf(doc.getDocumentID()));
                                                        DBOperations.updateDataForSync(context, "INV_Products", forReferenceRemoveMap, "ProductCode=" + quoteSql(singleProductDocument.get("ProductCode")), localDb);
                                                    } catch (Exception e) {
                                                        LogHelper.writeLog(e, null);
                                                    }
                                                }
                                                break;
                                            }
                                            String path = BL_INV_Management.getRelativeDownloadFilePath(context, PhotoWebID);
                                            if (ValidationHelper.isNullOrEmpty(path)) {
                                                break;
                                            }
                                            if ((path.length() > 2)) {
                                                String downloadFile = BL_INV_Management.downloadFile(context, path, PhotoWebID + ".png",
                                                        Constants.PRODUCT_IMAGE_FILE_PATH.substring(0, Constants.PRODUCT_IMAGE_FILE_PATH.length() - 1),
                                                        Constants.PRODUCT_IMAGE_FILE_PATH);
                                                if (!ValidationHelper.isNullOrEmpty(downloadFile)) {
                                                    // A returned path must be longer than two characters
                                                    // before a document is created.
                                                    if (downloadFile.length() > 2) {
                                                        doc = new COM_Document();
                                                        // FilePath is built from the constant, so it matches
                                                        // the lookup path built above. WebDocumentID keeps
                                                        // the server's photo ID.
                                                        doc.setFilePath(Constants.PRODUCT_IMAGE_FILE_PATH + PhotoWebID + ".png");
                                                        doc.setFileName(PhotoWebID + ".png");
                                                        doc.setWebDocumentID(ValueFormatter.convertToInt(PhotoWebID));
                                                    }
                                                }
                                                if (doc != null) {
                                                    if (!ValidationHelper.isNullOrEmpty(doc.getFilePath())) {
                                                        JSONObject STORE_DATA_RESULT;
                                                        try {
                                                            Map<String, String> docMap = ValueFormatter.convertObjectToMap(doc);
                                                            STORE_DATA_RESULT = DBOperations.storeData(context, "COM_Documents", docMap, localDb);
                                                        } catch (Exception exception) {
                                                            LogHelper.writeLog(exception, null);
                                                            // A null result makes getBoolean below throw a
                                                            // NullPointerException, and the JSONException catch
                                                            // there does not take it. The catch around the whole
                                                            // case does, which ends the photo linking for every
                                                            // remaining product.
                                                            STORE_DATA_RESULT = null;
                                                        }
                                                        try {
                                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                                long PrimaryKey = STORE_DATA_RESULT.getLong("PrimaryKey");
                                                                // A PrimaryKey of -1 or less means no document row
                                                                // was stored, and the product is not linked.
                                                                if ((PrimaryKey > -1)) {
                                                                    forReferenceRemoveMap = new HashMap<>();
                                                                    forReferenceRemoveMap.put("ModifiedFrom", "C");
                                                                    forReferenceRemoveMap.put("Photo", String.valueOf((int) PrimaryKey));
                                                                    try {
                                                                        DBOperations.updateDataForSync(context, "INV_Products", forReferenceRemoveMap, "ProductCode=" + quoteSql(singleProductDocument.get("ProductCode")), localDb);
                                                                    } catch (Exception e) {
                                                                        LogHelper.writeLog(e, null);
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException ex) {
                                                            LogHelper.writeLog(ex, null);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                    // The transaction is committed even after the outer catch has taken an
                    // exception, so products stored before it are kept.
                    if (localDb != null) {
                        DBOperations.setTransactionSuccessful(localDb);
                        DBOperations.endTransaction(localDb);
                    }
                    // The completion time is written only when every downloaded product was saved
                    // successfully.
                    if (singleProductDownloadedCount == finalAllProductList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTempSyncTime);
                    }
                    break;
                }

                case "INV_ProductModifiers": {
                    tempModuleDisplayName = "product modifiers";
                    String productModifierSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductModifiers> productModifiersArrayList = INVService.DownloadProductInformation(context, tableName,
                            INV_ProductModifiers.class, isDemoDataDownload);

                    if (productModifiersArrayList == null || productModifiersArrayList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productModifierSyncTime);
                        return;
                    }

                    SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                    int downloadProductModifierCount = 0;

                    try {
                        for (INV_ProductModifiers productModifiers: productModifiersArrayList) {
                            productModifiers.setModifiedFrom("C");
                            // OrgID is replaced with the signed-in user's organisation before
                            // saving.
                            productModifiers.setOrgID(JustBillingApplication.getJbContext().getUserOrgID());
                            BL_SAL_Management.saveProductModifiersSourceDetails(context, productModifiers, db, true);
                            // Every modifier that returns without an exception counts as
                            // downloaded. The first exception ends the loop, so the count falls
                            // short and completion is not written.
                            downloadProductModifierCount++;
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                    DBOperations.setTransactionSuccessful(db);
                    DBOperations.endTransaction(db);

                    if (downloadProductModifierCount == productModifiersArrayList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, productModifierSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceLists": {
                    tempModuleDisplayName = "product price lists";
                    String priceListSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceList> invProductPriceList = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceList.class, isDemoDataDownload);

                    // A null list does not write the completion time, while an empty list does.
                    // This is the only table here that tells the two apart.
                    if (invProductPriceList == null || invProductPriceList.isEmpty()) {
                        if (invProductPriceList != null) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                    Enumerators.SyncType.DOWNLOAD, priceListSyncTime);
                        }
                        return;
                    }

                    SQLiteDatabase priceListDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(priceListDb);

                    int priceListDownloadedCount = 0;

                    String defaultCurrencyCode;
                    // Price lists sent without a currency take the CurrencyCode application
                    // preference, which is read inside this transaction.
                    SYS_ApplicationPreference currencyCodeFilterData = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", priceListDb);
                    defaultCurrencyCode = null;

                    if (currencyCodeFilterData != null)
                    {
                        defaultCurrencyCode = currencyCodeFilterData.getParameterValue();
                    }

                    INV_ProductPriceList invProductPriceListData;

                    for (int i = 0; i < invProductPriceList.size(); i++)
                    {
                        invProductPriceListData = invProductPriceList.get(i);
                        if (ValidationHelper.isNullOrEmpty(invProductPriceListData.getCurrencyCode()))
                        {
                            invProductPriceListData.setCurrencyCode(defaultCurrencyCode);
                        }

                        // Demo price lists are always stored as applicable.
                        if (isDemoDataDownload)
                        {
                            invProductPriceListData.setApplicable(true);
                        }

                        // A price list still without a currency is skipped. It is not counted, so
                        // completion is not written.
                        if (!ValidationHelper.isNullOrEmpty(invProductPriceListData.getCurrencyCode()))
                        {
                            try {
                                Map<String, String> invProductPriceListMapData = ValueFormatter.convertObjectToMap(invProductPriceListData);
                                BL_APP_Management.updateAuditFields(invProductPriceListMapData, invProductPriceListData);
                                JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceLists", invProductPriceListMapData, priceListDb);
                                if (STORE_DATA_RESULT != null) {
                                    if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                        priceListDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + priceListDownloadedCount + "/" + invProductPriceList.size(), Progress);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                    }
                    DBOperations.setTransactionSuccessful(priceListDb);
                    DBOperations.endTransaction(priceListDb);
                    if (priceListDownloadedCount == invProductPriceList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceListItems": {
                    tempModuleDisplayName = "product price list items";

                    String priceListItemSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceListItem> invProductPriceListItems = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceListItem.class, isDemoDataDownload);

                    if (invProductPriceListItems == null || invProductPriceListItems.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListItemSyncTime);
                        return;
                    }

                    SQLiteDatabase priceListItemsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(priceListItemsDb);

                    int priceListItemDownloadedCount = 0;
                    int totalItem = 0;
                    int i = 0;

                    INV_ProductPriceListItem productPriceListItems;
                    for (; i < invProductPriceListItems.size(); i++) {
                        productPriceListItems = invProductPriceListItems.get(i);
                        try {
                            // The server's PriceListItemID is kept as the web ID before the local
                            // ID is chosen.
                            productPriceListItems.setWebPriceListItemID(ValueFormatter.convertToInt(productPriceListItems.getPriceListItemID()));
                            String productCode = productPriceListItems.getProductCode();
                            String variantCode = productPriceListItems.getVariantCode();
                            // An item already stored for this product, variant and price list
                            // keeps its local ID. Otherwise the server's ID is used.
                            String PriceListItemID = checkPriceListItemId(context, productCode, variantCode, productPriceListItems.getPriceListID(), priceListItemsDb);

                            if (ValidationHelper.isNullOrEmpty(PriceListItemID))
                            {
                                productPriceListItems.setPriceListItemID(productPriceListItems.getPriceListItemID());
                            }
                            else
                            {
                                productPriceListItems.setPriceListItemID(PriceListItemID);
                            }
                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getTaxGroupID()) && !productPriceListItems.getTaxGroupID().equals("0")) {
                                // Tax group and discount rule web IDs are converted to int and
                                // mapped to local IDs. An unknown one skips this item only.
                                String taxGroupID = BL_SAL_Management.getTaxGroupID(context, ValueFormatter.convertToInt(productPriceListItems.getTaxGroupID()), priceListItemsDb);
                                if (ValidationHelper.isNullOrEmpty(taxGroupID))
                                    throw new Exception("Tax Group not found");
                                else
                                    productPriceListItems.setTaxGroupID(taxGroupID);
                            }

                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getDiscountRuleID()) && !productPriceListItems.getDiscountRuleID().equals("0")) {
                                String discountRuleID = BL_SAL_Management.getDiscountRuleID(context, ValueFormatter.convertToInt(productPriceListItems.getDiscountRuleID()), priceListItemsDb);
                                if (ValidationHelper.isNullOrEmpty(discountRuleID))
                                    throw new Exception("Discount Rules not found");
                                else
                                    productPriceListItems.setDiscountRuleID(discountRuleID);
                            }
                            if (productPriceListItems.getMinimumSellingPrice() != null) {
                                productPriceListItems.setMinimumSellingPrice(productPriceListItems.getMinimumSellingPrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getVariantCode())) {
                                // Codes are trimmed for the variant check. A variant code that is
                                // not found skips this item.
                                if (IsVariantCodeExists(context, productPriceListItems.getProductCode().trim(), productPriceListItems.getVariantCode().trim(), null) == false)
                                    throw new Exception("Variant Code not found");
                            }

                            productPriceListItems.setModifiedFrom("C");
                            Map<String, String> productPriceListItemMap = ValueFormatter.convertObjectToMap(productPriceListItems);
                            BL_APP_Management.updateAuditFields(productPriceListItemMap, productPriceListItems);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceListItems", productPriceListItemMap, priceListItemsDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    // totalItem and priceListItemDownloadedCount always move
                                    // together. One drives the text and the other drives
                                    // completion.
                                    totalItem++;
                                    priceListItemDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + totalItem + "/" + invProductPriceListItems.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(priceListItemsDb);
                    DBOperations.endTransaction(priceListItemsDb);

                    if (priceListItemDownloadedCount == invProductPriceListItems.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListItemSyncTime);
                    }
                    break;
                }

                case "INV_ProductTypes": {
                    tempModuleDisplayName = "product types";
                    String productTypesSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductType> invProductTypes = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductType.class, isDemoDataDownload);

                    if (invProductTypes == null || invProductTypes.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTypesSyncTime);
                        return;
                    }

                    SQLiteDatabase productTypeDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productTypeDb);

                    int productTypeDownloadedCount = 0;
                    int j = 0;

                    INV_ProductType productTypes;
                    for (; j < invProductTypes.size(); j++)
                    {
                        productTypes = invProductTypes.get(j);
                        try {
                            // Product types, price list selections, barcodes, variants and variant
                            // options are stored as sent, apart from the audit fields. No
                            // ModifiedFrom value is set on them.
                            Map<String, String> productTypeMap = ValueFormatter.convertObjectToMap(productTypes);
                            BL_APP_Management.updateAuditFields(productTypeMap, productTypes);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductTypes", productTypeMap, productTypeDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productTypeDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productTypeDownloadedCount + "/" + invProductTypes.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(productTypeDb);
                    DBOperations.endTransaction(productTypeDb);

                    if (productTypeDownloadedCount == invProductTypes.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTypesSyncTime);
                    }
                    break;
                }

                case "INV_ProductBOM": {
                    tempModuleDisplayName = "product BOMS";

                    String productBOMSSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    ArrayList<INV_ProductBOM> invProductBOM = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBOM.class, isDemoDataDownload);

                    if (invProductBOM == null || invProductBOM.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSSyncTime);
                        return;
                    }
                    // The existing BOMs are read before the transaction begins and are not
                    // refreshed during the loop.
                    ArrayList<INV_ProductBOM> allBomList = BL_INV_Management.getAllProductBOMS(context, null);

                    SQLiteDatabase productBOMSDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBOMSDb);

                    int productBOMSDownloadedCount = 0;
                    int j1 = 0;
                    INV_ProductBOM ProductBOMs;
                    for (; j1 < invProductBOM.size(); j1++)
                    {
                        ProductBOMs = invProductBOM.get(j1);
                        // ProductBOMNo from the server must parse as an int. This call is outside
                        // the per-row try, so a non-numeric value leaves the method through the
                        // outer catch.
                        ProductBOMs.setWebProductBOMNo(Integer.parseInt(ProductBOMs.getProductBOMNo()));

                        String newProductBOMNo = "";
                        // A BOM already downloaded before is found by its web number and keeps its
                        // local number. Otherwise the server's number is stored as the local one.
                        for (INV_ProductBOM bom : allBomList) {
                            if (ProductBOMs.getProductBOMNo().equals(String.valueOf(bom.getWebProductBOMNo()))) {
                                newProductBOMNo = bom.getProductBOMNo();
                                break;
                            }
                        }
                        if (!ValidationHelper.isNullOrEmpty(newProductBOMNo)) {
                            ProductBOMs.setProductBOMNo(newProductBOMNo);
                        }

                        try {
                            Map<String, String> productBOMSMap = ValueFormatter.convertObjectToMap(ProductBOMs);
                            // ModifiedFrom is put into the map, not onto the object, so it is set
                            // after the object is converted.
                            productBOMSMap.put("ModifiedFrom", "C");
                            BL_APP_Management.updateAuditFields(productBOMSMap, ProductBOMs);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBOM", productBOMSMap, productBOMSDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    // the progress text shows the count before this BOM
                                    String progressText = "Downloading " + tempModuleDisplayName + " " + productBOMSDownloadedCount + "/" + invProductBOM.size();
                                    productBOMSDownloadedCount++;
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, progressText, Progress);
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBOMSDb);
                    DBOperations.endTransaction(productBOMSDb);
                    if (productBOMSDownloadedCount == invProductBOM.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSSyncTime);
                    }
                    break;
                }

                case "INV_ProductBOMInputs": {
                    tempModuleDisplayName = "product BOMInputs";
                    String productBOMSInputSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBOMInputs> invProductBOMInputs = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBOMInputs.class, isDemoDataDownload);

                    if (invProductBOMInputs == null || invProductBOMInputs.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSInputSyncTime);
                        return;
                    }

                    // BOM inputs are linked through local BOMs read here. Inputs whose BOM number
                    // matches no local BOM's web number are skipped and not counted, so BOMs must
                    // be downloaded before their inputs for completion to be written.
                    ArrayList<INV_ProductBOM> allBOMSList = BL_INV_Management.getAllProductBOMS(context, null);
                    // This holds each distinct server BOM number once, in first-seen order, so
                    // each BOM's inputs are replaced in a single pass.
                    ArrayList<String> productBOMNoList = new ArrayList<>();
                    for (final INV_ProductBOMInputs singleBOMInputs : invProductBOMInputs) {
                        if (!productBOMNoList.contains(singleBOMInputs.getProductBOMNo())) {
                            productBOMNoList.add(singleBOMInputs.getProductBOMNo());
                        }
                    }

                    SQLiteDatabase productBOMInputsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBOMInputsDb);
                    int productBOMInputsDownloadedCount = 0;

                    for (String oldProductBOMNo : productBOMNoList) {
                        // Empty BOM numbers are skipped, and their inputs count against
                        // completion.
                        if (!ValidationHelper.isNullOrEmpty(oldProductBOMNo)) {
                            String newProductBOMNo = "";
                            for (INV_ProductBOM bom : allBOMSList) {
                                if (String.valueOf(bom.getWebProductBOMNo()).equals(oldProductBOMNo)) {
                                    newProductBOMNo = bom.getProductBOMNo();
                                    break;
                                }
                            }
                            if (ValidationHelper.isNullOrEmpty(newProductBOMNo))
                                continue;

                            // All local inputs of the BOM are deleted before the downloaded ones
                            // are stored. The server's list replaces the local one instead of
                            // merging with it.
                            DBOperations.deleteData(context, "INV_ProductBOMInputs", "ProductBOMNo='" + newProductBOMNo + "'", productBOMInputsDb);
                            for (INV_ProductBOMInputs singleProductBOMInputs : invProductBOMInputs) {
                                if (singleProductBOMInputs.getProductBOMNo().equals(oldProductBOMNo)) {
                                    // The object itself is changed to the local BOM number, so the
                                    // map built next carries the local number.
                                    singleProductBOMInputs.setProductBOMNo(newProductBOMNo);
                                    try {
                                        Map<String, String> singleProductBOMSInputsMap = ValueFormatter.convertObjectToMap(singleProductBOMInputs);
                                        singleProductBOMSInputsMap.put("ModifiedFrom", "C");
                                        BL_APP_Management.updateAuditFields(singleProductBOMSInputsMap, singleProductBOMInputs);
                                        JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBOMInputs", singleProductBOMSInputsMap, productBOMInputsDb);
                                        if (STORE_DATA_RESULT != null) {
                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                productBOMInputsDownloadedCount++;
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBOMInputsDownloadedCount + "/" + invProductBOMInputs.size(), Progress);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        LogHelper.writeLog(ex, null);
                                    }
                                }
                            }
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBOMInputsDb);
                    DBOperations.endTransaction(productBOMInputsDb);
                    if (productBOMInputsDownloadedCount == invProductBOMInputs.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSInputSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceListSelection": {
                    tempModuleDisplayName = "product price list selections";
                    String productPriceListSelectionSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceListSelection> invProductPriceListSelection = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceListSelection.class, isDemoDataDownload);

                    if (invProductPriceListSelection == null || invProductPriceListSelection.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productPriceListSelectionSyncTime);
                        return;
                    }

                    SQLiteDatabase productPriceListSelectionDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productPriceListSelectionDb);

                    int productPriceListSelectionDownloadedCount = 0;

                    INV_ProductPriceListSelection invProductPriceListSelectionData;

                    for (int j2 = 0; j2 < invProductPriceListSelection.size(); j2++)
                    {
                        invProductPriceListSelectionData = invProductPriceListSelection.get(j2);

                        try {
                            Map<String, String> invProductPriceListSelectionMapData = ValueFormatter.convertObjectToMap(invProductPriceListSelectionData);
                            BL_APP_Management.updateAuditFields(invProductPriceListSelectionMapData, invProductPriceListSelectionData);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceListSelection", invProductPriceListSelectionMapData, productPriceListSelectionDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productPriceListSelectionDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productPriceListSelectionDownloadedCount + "/" + invProductPriceListSelection.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productPriceListSelectionDb);
                    DBOperations.endTransaction(productPriceListSelectionDb);
                    if (productPriceListSelectionDownloadedCount == invProductPriceListSelection.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productPriceListSelectionSyncTime);
                    }
                    break;
                }

                case "INV_ProductBrands": {
                    tempModuleDisplayName = "product brands";
                    String productBrandSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBrand> invProductBrands = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBrand.class, isDemoDataDownload);

                    if (invProductBrands == null || invProductBrands.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBrandSyncTime);
                        return;
                    }

                    SQLiteDatabase productBrandDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBrandDb);

                    ArrayList<SAL_DiscountRule> allDiscountRules = DBOperations.getData(context, "SAL_DiscountRules",
                            null, "WebDiscountRuleID<>0", null,
                            null, SAL_DiscountRule.class, productBrandDb);

                    HashMap<String, String> discountRuleMap = new HashMap<>();

                    for (SAL_DiscountRule discountRule : allDiscountRules) {
                        discountRuleMap.put(String.valueOf(discountRule.getWebDiscountRuleID()), discountRule.getDiscountRuleID());
                    }

                    int productBrandDownloadedCount = 0;
                    int j3 = 0;

                    INV_ProductBrand productBrand;

                    for (; j3 < invProductBrands.size(); j3++)
                    {
                        productBrand = invProductBrands.get(j3);
                        productBrand.setModifiedFrom("C");
                        try {
                            // The server's BrandID is kept as WebBrandID. The local BrandID
                            // becomes ReferenceNo unless that is empty or "0".
                            productBrand.setWebBrandID(ValueFormatter.convertToInt(productBrand.getBrandID()));
                            if (!ValidationHelper.isNullOrEmpty(productBrand.getReferenceNo()) && !productBrand.getReferenceNo().equals("0")) {
                                productBrand.setBrandID(productBrand.getReferenceNo());
                            } else {
                                productBrand.setBrandID(productBrand.getBrandID());
                            }

                            // An unresolved discount rule throws inside the per-row try, so only
                            // this brand is skipped.
                            if (!ValidationHelper.isNullOrEmpty(productBrand.getDiscountRuleID()) && !productBrand.getDiscountRuleID().equals("0")) {
                                if (discountRuleMap.containsKey(productBrand.getDiscountRuleID())) {
                                    productBrand.setDiscountRuleID(discountRuleMap.get(productBrand.getDiscountRuleID()));
                                } else {
                                    throw new Exception("Brand not found");
                                }
                            }
                            Map<String, String> productBrandMap = ValueFormatter.convertObjectToMap(productBrand);
                            BL_APP_Management.updateAuditFields(productBrandMap, productBrand);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBrands", productBrandMap, productBrandDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productBrandDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBrandDownloadedCount + "/" + invProductBrands.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBrandDb);
                    DBOperations.endTransaction(productBrandDb);
                    if (productBrandDownloadedCount == invProductBrands.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBrandSyncTime);
                    }
                    break;
                }

                case "INV_ProductBarcodes": {
                    tempModuleDisplayName = "product bar codes";
                    String productBarcodesSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBarcode> invProductBarcodes = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBarcode.class, isDemoDataDownload);

                    if (invProductBarcodes == null || invProductBarcodes.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBarcodesSyncTime);
                        return;
                    }

                    SQLiteDatabase productBarcodeDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBarcodeDb);

                    int productBarcodeDownloadedCount = 0;
                    int j4 = 0;

                    INV_ProductBarcode productBarcodes;
                    for (; j4 < invProductBarcodes.size(); j4++)
                    {
                        productBarcodes = invProductBarcodes.get(j4);
                        try {
                            Map<String, String> productBarcodeMap = ValueFormatter.convertObjectToMap(productBarcodes);
                            BL_APP_Management.updateAuditFields(productBarcodeMap, productBarcodes);

                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBarcodes", productBarcodeMap, productBarcodeDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productBarcodeDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBarcodeDownloadedCount + "/" + invProductBarcodes.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBarcodeDb);
                    DBOperations.endTransaction(productBarcodeDb);

                    if (productBarcodeDownloadedCount == invProductBarcodes.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBarcodesSyncTime);
                    }
                    break;
                }

                case "INV_ProductVariants": {
                    tempModuleDisplayName = "product variants";
                    String productVariantsSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductVariant> invProductVariant = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductVariant.class, isDemoDataDownload);

                    if (invProductVariant == null || invProductVariant.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantsSyncTime);
                        return;
                    }

                    SQLiteDatabase productVariantsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productVariantsDb);

                    int productVariantsDownloadedCount = 0;
                    int j5 = 0;

                    INV_ProductVariant productVariant;
                    for (; j5 < invProductVariant.size(); j5++)
                    {
                        productVariant = invProductVariant.get(j5);
                        try {
                            Map<String, String> productVariantMap = ValueFormatter.convertObjectToMap(productVariant);
                            BL_APP_Management.updateAuditFields(productVariantMap, productVariant);

                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductVariants", productVariantMap, productVariantsDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productVariantsDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productVariantsDownloadedCount + "/" + invProductVariant.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productVariantsDb);
                    DBOperations.endTransaction(productVariantsDb);

                    if (productVariantsDownloadedCount == invProductVariant.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantsSyncTime);
                    }
                    break;
                }

                case "INV_ProductVariantOptions": {
                    tempModuleDisplayName = "product variants";
                    String productVariantOptionSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductVariantOptions> invProductVariantOptions = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductVariantOptions.class, isDemoDataDownload);

                    if (invProductVariantOptions == null || invProductVariantOptions.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantOptionSyncTime);
                        return;
                    }

                    SQLiteDatabase productVariantOptionDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productVariantOptionDb);

                    int productVariantOptionDownloadedCount = 0;
                    int j6 = 0;
                    INV_ProductVariantOptions invProductVariantOption;

                    for (; j6 < invProductVariantOptions.size(); j6++)
                    {
                        invProductVariantOption = invProductVariantOptions.get(j6);
                        try {
                            Map<String, String> productVariantOptionMap = ValueFormatter.convertObjectToMap(invProductVariantOption);
                            BL_APP_Management.updateAuditFields(productVariantOptionMap, invProductVariantOption);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_productVariantOptions", productVariantOptionMap, productVariantOptionDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productVariantOptionDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productVariantOptionDownloadedCount + "/" + invProductVariantOptions.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(productVariantOptionDb);
                    DBOperations.endTransaction(productVariantOptionDb);

                    if (productVariantOptionDownloadedCount == invProductVariantOptions.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantOptionSyncTime);
                    }
                    break;
                }

                case "INV_InventoryStock": {
                    tempModuleDisplayName = "inventory stock";
                    // While the reset task's stock download is marked as running, another call for
                    // this table does nothing, not even record a sync start time. Only a reset
                    // task sets the running flag and uses pages of 2000. A normal download uses
                    // pages of 1000 and does not set the flag.
                    if (!JustBillingApplication.getJbContext().isResetINV_InventoryStockServiceRunning()) {
                        int batchSize;
                        if (JustBillingApplication.getJbContext().isInventoryResetTask()) {
                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(true);
                            batchSize = 2000;
                        } else {
                            batchSize = 1000;
                        }

                        final String productStockSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                                Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                        // The count is fetched with page 1 and size 1 and the same sync time as
                        // the pages. A count of 0 or less clears both context flags and returns
                        // without writing a completion time.
                        int totalRecord = INVService.DownloadProductStockCount(context, tableName, productStockSyncTime, isDemoDataDownload, 1, 1);
                        if (totalRecord <= 0) {
                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(false);
                            JustBillingApplication.getJbContext().setInventoryResetTask(false);
                            return;
                        }

                        // startRow is a page number that grows by one per request, not a row
                        // offset. downloadedCount grows by batchSize and is only used to decide
                        // when to stop.
                        int startRow = 1;
                        int downloadedCount = 0;
                        // processedCount counts only the stock rows that passed the product,
                        // variant and bin location checks. It must reach totalRecord exactly for
                        // the downloaded quantities to be applied. One skipped row means none are
                        // applied.
                        int processedCount = 0;
                        try {
                            // The stock is downloaded page by page until all records are fetched
                            while (true) {
                                ArrayList<INV_ProductStock> invProductStock = INVService.DownloadProductStock(context, tableName, INV_ProductStock.class, productStockSyncTime, isDemoDataDownload, startRow, batchSize);

                                downloadedCount = downloadedCount + batchSize;
                                startRow = startRow + 1;
                                // Each page is stored in its own transaction. It is marked
                                // successful only when the whole page is stored without an
                                // exception, so a failing page does not affect pages already
                                // committed.
                                SQLiteDatabase productStockDb = DBManagement.getInstance(context).getWritableDatabase();
                                DBOperations.beginTransaction(productStockDb);
                                try {

                                    Map<String, String> productStockMap;
                                    String forCountWhereCondition;
                                    ArrayList<INV_ProductStock> CHK_PRODUCT_STOCK_RESULT;

                                    for (INV_ProductStock productStock : invProductStock) {
                                        // A stock row is stored only when its product exists
                                        // locally, its variant exists for that product when a
                                        // variant is given, and its web bin location maps to a
                                        // local bin with a positive web ID. Any other row is
                                        // skipped by continue and is not counted in
                                        // processedCount.
                                        if (ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_Products WHERE ProductCode=" + quoteSql(productStock.getProductCode()), productStockDb)) > 0) {
                                            forCountWhereCondition = "ProductCode=" + quoteSql(productStock.getProductCode());
                                            if (ValidationHelper.isNullOrEmpty(productStock.getVariantCode()) || ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_ProductVariants WHERE ProductCode=" + quoteSql(productStock.getProductCode()) + " AND VariantCode = " + quoteSql(productStock.getVariantCode()), productStockDb)) > 0) {
                                                if (!ValidationHelper.isNullOrEmpty(productStock.getVariantCode())) {
                                                    forCountWhereCondition += " AND VariantCode=" + quoteSql(productStock.getVariantCode());
                                                }
                                                if (!ValidationHelper.isNullOrEmpty(productStock.getBinLocationID())) {
                                                    if (!productStock.getBinLocationID().equals("0")) {
                                                        ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(context, "WebBinLocationID=" + quoteSql(productStock.getBinLocationID()), null, productStockDb);
                                                        if (binLocations == null) {
                                                            continue;
                                                        } else if (binLocations.isEmpty()) {
                                                            continue;
                                                        } else if (binLocations.get(0).getWebBinLocationID() > 0) {
                                                            productStock.setBinLocationID(binLocations.get(0).getBinLocationID());
                                                            // The match includes the local bin location, so the
                                                            // same product and variant can hold a separate stock
                                                            // row per bin. A bin ID of "0" or empty adds no bin
                                                            // condition.
                                                            forCountWhereCondition += " AND IFNULL(BinLocationID,'')=" + quoteSql(productStock.getBinLocationID());
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }

                                        CHK_PRODUCT_STOCK_RESULT = DBOperations.getData(context, "INV_ProductStock", "Quantity,ProductStockID", forCountWhereCondition, null, null, INV_ProductStock.class, productStockDb);
                                        // The downloaded quantity is parked in
                                        // LastDownloadedQuantity, and Quantity is reset to 0 and
                                        // then replaced by the local row's current Quantity when
                                        // one exists. Storing this row therefore keeps the local
                                        // stock as it was. The downloaded amount is only added
                                        // after the last page, by the bulk update below. For
                                        // example, with local Quantity 5 and a downloaded 3, the
                                        // row is stored as Quantity 5 and LastDownloadedQuantity
                                        // 3, and it becomes 8 and 0 after the final update.
                                        productStock.setLastDownloadedQuantity(productStock.getQuantity());
                                        productStock.setQuantity(0);
                                        if (CHK_PRODUCT_STOCK_RESULT != null) {
                                            if (!CHK_PRODUCT_STOCK_RESULT.isEmpty()) {
                                                productStock.setProductStockID(CHK_PRODUCT_STOCK_RESULT.get(0).getProductStockID());
                                                // The existing row's ProductStockID and ID are
                                                // carried into the map, so the store targets that
                                                // row and does not add a second one for the same
                                                // product, variant and bin.
                                                productStock.setID(CHK_PRODUCT_STOCK_RESULT.get(0).getID());
                                                productStock.setQuantity(CHK_PRODUCT_STOCK_RESULT.get(0).getQuantity());
                                            }
                                        }

                                        if (progressBar != null && txt_download_item != null) {
                                            // The text shows the count before this row is added,
                                            // so the first stored row displays 0.
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + processedCount + "/" + totalRecord, Progress);
                                        }
                                        processedCount++;

                                        productStockMap = ValueFormatter.convertObjectToMap(productStock);
                                        DBOperations.storeData(context, "INV_ProductStock", productStockMap, productStockDb);
                                    }
                                    DBOperations.setTransactionSuccessful(productStockDb);
                                } catch (Exception ex) {
                                    LogHelper.writeLog(ex, null);
                                } finally {
                                    DBOperations.endTransaction(productStockDb);
                                }
                                // The loop ends only once the record slots requested so far exceed
                                // the server count. With totalRecord 2500 and batchSize 1000, it
                                // reads pages 1, 2 and 3 and stops at 3000. With exactly 2000
                                // records it still asks for page 3, because 2000 is not greater
                                // than 2000, and stops after that at 3000.
                                if (downloadedCount > totalRecord) {
                                    if (processedCount != totalRecord) {
                                        // Not every record counted by the server was stored, so
                                        // the parked quantities are thrown away. No stock changes
                                        // and no completion time is written. The next stock
                                        // download starts from a LastDownloadedQuantity of 0 on
                                        // every row.
                                        DBOperations.updateData(context, "Update INV_ProductStock set LastDownloadedQuantity= 0", null);
                                    }
                                    else {
                                        try {
                                            // This runs once over the whole INV_ProductStock table
                                            // and adds every row's parked quantity into Quantity.
                                            // Rows that got nothing in this download add 0,
                                            // because IFNULL treats null as 0. It is issued
                                            // without the page database, so it is not part of any
                                            // page transaction.
                                            DBOperations.updateData(context, "Update INV_ProductStock set Quantity = IFNULL (Quantity,0)+IFNULL (LastDownloadedQuantity,0),LastDownloadedQuantity= 0", null);
                                            BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                                    Enumerators.SyncType.DOWNLOAD, productStockSyncTime);
                                        } catch (Exception e) {
                                            LogHelper.writeLog(e, null);
                                        } finally {
                                            // Clearing both flags here, on the complete path only,
                                            // lets the next stock download or reset task start.
                                            // The other exits that clear them are the empty count
                                            // above.
                                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(false);
                                            JustBillingApplication.getJbContext().setInventoryResetTask(false);
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                        catch (Exception ex){
                            LogHelper.writeLog(ex, null);
                        }
                        // This is reached after the outer catch has logged an exception from the
                        // paging loop. The flags and the completion time are left as they were.
                        break;
                    }
                    // This is reached when the reset stock download is already running. Nothing is
                    // downloaded and no sync time is touched.
                    break;
                }
                case "INV_ProductSerialNos": {
                    String productSerialNosSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductSerialNo> invProductSerialNo = INVService.downloadProductSerialInformation(tableName, isDemoDataDownload);
                    if (invProductSerialNo == null || invProductSerialNo.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productSerialNosSyncTime);
                        return;
                    }
                    SQLiteDatabase productSerialNosDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productSerialNosDb);
                    int productSerialNosDownloadedCount = 0;
                    for (INV_ProductSerialNo productSerialNo : invProductSerialNo) {
                        String productSerialNoID;
                        try {
                            // The local quantity for the same serial, found by SerialID equal to
                            // the server's ReferenceID, is added to the downloaded quantity. For
                            // example, 2 held locally plus 1 downloaded stores 3. Only a positive
                            // local quantity is added.
                            double quantity = DBOperations.getExecuteScalarDouble(context, "SELECT Quantity FROM INV_ProductSerialNos WHERE SerialID = " + quoteSql(productSerialNo.getReferenceID()), productSerialNosDb);
                            if (quantity > 0) {
                                productSerialNo.setQuantity(productSerialNo.getQuantity() + quantity);
                            }
                            productSerialNoID = BL_INV_Management.saveDownloadedProductSerialNo(productSerialNo, productSerialNosDb);

                            // saveDownloadedProductSerialNo returns "-1" when nothing was stored.
                            // The result must not be null.
                            if (!productSerialNoID.equals("-1")) {
                                productSerialNosDownloadedCount++;
                                if (progressBar != null && txt_download_item != null) {
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading Product Serial No's " + String.valueOf(productSerialNosDownloadedCount) + "/" + String.valueOf(invProductSerialNo.size()), Progress);
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productSerialNosDb);
                    DBOperations.endTransaction(productSerialNosDb);
                    if (productSerialNosDownloadedCount == invProductSerialNo.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productSerialNosSyncTime);
                    }
                    break;
                }

                case "INV_ProductBatchNos": {
                    tempModuleDisplayName = "Batch Nos";
                    String productBatchNoSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBatchNo> invProductBatchNo = INVService.downloadProductBatchInformation(tableName, isDemoDataDownload);

                    if (invProductBatchNo == null || invProductBatchNo.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBatchNoSyncTime);
                        return;
                    }

                    SQLiteDatabase productBatchNoDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBatchNoDb);
                    int productBatchNoDownloadedCount = 0;

                    for (INV_ProductBatchNo productBatchNoData : invProductBatchNo)
                    {
                        String productBatchNoID;
                        try {
                            double quantity;
                            String variantCode;
                            if (ValidationHelper.isNullOrEmpty(productBatchNoData.getVariantCode())) {
                                variantCode = "";
                            }
                            else {
                                // Without a variant code, no variant condition is added, so the
                                // lookup matches the batch by WebBatchID and ProductCode across
                                // all variants.
                                variantCode = " AND VariantCode = " + quoteSql(productBatchNoData.getVariantCode());
                            }
                            quantity = DBOperations.getExecuteScalarDouble(context, "SELECT Quantity FROM INV_ProductBatchNos WHERE WebBatchID = " + quoteSql(productBatchNoData.getBatchID()) + " AND ProductCode = " +  quoteSql(productBatchNoData.getProductCode()) + " " + variantCode, productBatchNoDb);
                            // As with serial numbers, a positive stored quantity is added. For
                            // example, 4 stored plus 6 downloaded saves 10.
                            if (quantity > 0) {
                                productBatchNoData.setQuantity(productBatchNoData.getQuantity() + quantity);
                            }
                            productBatchNoID = BL_INV_Management.saveDownloadedProductBatchNo(productBatchNoData, productBatchNoDb);
                            if (!productBatchNoID.equals("-1")) {
                                productBatchNoDownloadedCount++;
                                if (progressBar != null && txt_download_item != null) {
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBatchNoDownloadedCount + "/" + invProductBatchNo.size(), Progress);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBatchNoDb);
                    DBOperations.endTransaction(productBatchNoDb);
                    if (productBatchNoDownloadedCount == invProductBatchNo.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBatchNoSyncTime);
                    }
                    break;
                }

                case "INV_Adjustments": {
                    tempModuleDisplayName = "adjustments";
                    String adjustmentsSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    ArrayList<INV_Adjustment> invAdjustmentForDownload = INVService.DownloadAdjustments(context, tableName, INV_Adjustment.class, isDemoDataDownload);
                    if (invAdjustmentForDownload == null || invAdjustmentForDownload.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, adjustmentsSyncTime);
                        return;
                    }
                    SQLiteDatabase adjustmentsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(adjustmentsDb);
                    int adjustmentsDownloadedCount = 0;
                    JSONObject STORE_DATA_RESULT;
                    for (INV_Adjustment invAdjustment : invAdjustmentForDownload) {
                        try {
                            if (!(ValidationHelper.isNullOrEmpty(invAdjustment.getBinLocationID()))) {
                                if (!(invAdjustment.getBinLocationID().equals("0"))) {
                                    // The web bin location must map to a local bin with a positive
                                    // web ID. Otherwise this adjustment is skipped. An ID of "0"
                                    // is kept as it is.
                                    final ArrayList<INV_BinLocation> binLocations = getBinLocations(context, "WebBinLocationID=" + quoteSql(invAdjustment.getBinLocationID()), null, adjustmentsDb);
                                    if (!(binLocations.isEmpty())) {
                                        if (binLocations.get(0).getWebBinLocationID() > 0) {
                                            invAdjustment.setBinLocationID(binLocations.get(0).getBinLocationID());
                                        } else {
                                            throw new Exception("BinLocation not found");
                                        }
                                    } else {
                                        throw new Exception("BinLocation not found");
                                    }
                                }
                            }

                            // The local AdjustmentID is the server's ReferenceNo, and it is used
                            // for the duplicate check below.
                            invAdjustment.setAdjustmentID(invAdjustment.getReferenceNo());
                            invAdjustment.setModifiedFrom("C");
                            final String forCountWhereCondition = "AdjustmentID = " + quoteSql(invAdjustment.getAdjustmentID());
                            String whereCondition = forCountWhereCondition;
                            if (!(ValidationHelper.isNullOrEmpty(invAdjustment.getBinLocationID()))) {
                                if (invAdjustment.getBinLocationID().equals("0") == false) {
                                    whereCondition += " AND IFNULL(BinLocationID,'')=" + quoteSql(invAdjustment.getBinLocationID());
                                }
                            }
                            final ArrayList<INV_Adjustment> CHK_INV_ADJUSTMENT_RESULT = DBOperations.getData(context, "INV_Adjustments", "AdjustmentID", whereCondition, null, null, INV_Adjustment.class, adjustmentsDb);
                            // An adjustment that is already stored only counts as downloaded
                            if (CHK_INV_ADJUSTMENT_RESULT == null || CHK_INV_ADJUSTMENT_RESULT.isEmpty()) {
                                final Map<String, String> invAdjustmentMap = ValueFormatter.convertObjectToMap(invAdjustment);

                                final ArrayList<INV_AdjustmentType> invAdjustmentTypes = DBOperations.getData(context, "INV_AdjustmentTypes",
                                        null, "AdjustmentTypeID = " + invAdjustment.getAdjustmentTypeID(),
                                        null, null, INV_AdjustmentType.class, adjustmentsDb);

                                final INV_AdjustmentType invAdjustmentType;
                                if (invAdjustmentTypes != null) {
                                    if (!invAdjustmentTypes.isEmpty()) {
                                        invAdjustmentType = invAdjustmentTypes.get(0);
                                    } else {
                                        invAdjustmentType = null;
                                    }
                                } else {
                                    invAdjustmentType = null;
                                }
                                final String inventoryStockFlow;
                                if (invAdjustmentType != null) {
                                    // An adjustment type marked In adds stock. Any other type, or
                                    // a type not stored locally, removes it.
                                    if (invAdjustmentType.getStockInOut().equals(Enumerators.StockInOut.In.getValue())) {
                                        inventoryStockFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                    } else {
                                        inventoryStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                    }
                                } else {
                                    inventoryStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                }
                                // The adjustment is stored first because its PrimaryKey is the
                                // stock movement's reference. A result without PrimaryKey throws,
                                // which skips the stock update and the count for this row.
                                STORE_DATA_RESULT = DBOperations.storeData(context, "INV_Adjustments", invAdjustmentMap, adjustmentsDb);
                                // Stock is updated before IsSuccess is checked. The store must
                                // succeed for the stock change to be counted.
                                BL_INV_Management.updateProductStock(context, inventoryStockFlow, invAdjustment.getQuantity(),
                                        BL_INV_Management.createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(),
                                                STORE_DATA_RESULT.get("PrimaryKey").toString(), ValueFormatter.getCurrentDate(), invAdjustment.getProductCode(), ValueFormatter.getCurrentDate(), invAdjustment.getVariantCode()), adjustmentsDb);
                                if (STORE_DATA_RESULT != null) {
                                    if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                        adjustmentsDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + adjustmentsDownloadedCount + "/" + invAdjustmentForDownload.size(), Progress);
                                        }
                                    }
                                }
                            } else {
                                // An already stored adjustment counts toward completion without
                                // updating the progress text. Its stock is not applied again.
                                adjustmentsDownloadedCount++;
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(adjustmentsDb);
                    DBOperations.endTransaction(adjustmentsDb);
                    if (adjustmentsDownloadedCount == invAdjustmentForDownload.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, adjustmentsSyncTime);
                    }
                    break;
                }

                case "INV_ProductBinLocations": {

                    tempModuleDisplayName = "bin location";
                    String productBinLocationSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBinLocation> productBinLocationList = INVService.DownloadProductInformation(context, tableName,
                            INV_ProductBinLocation.class, isDemoDataDownload);

                    if (productBinLocationList == null || productBinLocationList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBinLocationSyncTime);
                        return;
                    }
                    SQLiteDatabase productBinLocationDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBinLocationDb);
                    // Bin locations are read inside the transaction, and the local ID is matched
                    // by web ID.
                    ArrayList<INV_BinLocation> allBinLocation = BL_INV_Management.getAllBinLocation(context, productBinLocationDb);

                    int productBinLocationDownloadedCount = 0;
                    for (INV_ProductBinLocation productBinLocation : productBinLocationList) {
                        String newBinLocationId = "";
                        if (!ValidationHelper.isNullOrEmpty(productBinLocation.getBinLocationID())) {
                            for (INV_BinLocation binLocation : allBinLocation) {
                                if (String.valueOf(binLocation.getWebBinLocationID()).equals(productBinLocation.getBinLocationID())) {
                                    newBinLocationId = String.valueOf(binLocation.getBinLocationID());
                                    break;
                                }
                            }
                            if (ValidationHelper.isNullOrEmpty(newBinLocationId)) {
                                // This throw is outside the per-row try, so an unmatched bin
                                // location ends the method through the outer catch. The remaining
                                // rows and the completion time are skipped.
                                throw new Exception("BinLocationID not found");
                            } else {
                                productBinLocation.setBinLocationID(newBinLocationId);
                            }
                        }
                        try {
                            // A non-null successful result from saveProductBinLocationDetails
                            // counts toward completion.
                            MethodReturn mr = BL_INV_Management.saveProductBinLocationDetails(context, productBinLocation, productBinLocationDb, true);
                            if (mr != null) {
                                if (mr.getIsSuccess()) {
                                    productBinLocationDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading products " + String.valueOf(productBinLocationDownloadedCount) + "/" + String.valueOf(productBinLocationList.size()), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    if(productBinLocationDb != null) {
                        DBOperations.setTransactionSuccessful(productBinLocationDb);
                        DBOperations.endTransaction(productBinLocationDb);
                    }
                    if (productBinLocationDownloadedCount == productBinLocationList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBinLocationSyncTime);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception that escapes a case ends the whole download for this table, and it is
            // only logged.
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * String.valueOf turns null into "null", and sqlEscapeString wraps the text in single quotes
     * and doubles inner quotes. For example, O'Neil becomes 'O''Neil' and null becomes 'null'.
     */
    private static String quoteSql(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g. A'1
	 * becomes A''1. A null value becomes the text "null".
	 */
	private static String escapeSqlValue(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Reads all bin locations. With a null db it opens its own transaction, commits it and ends
	 * it, and on failure logs and returns null. With a caller's db the caller owns the transaction
	 * and the error is passed back so the caller can abort it.
	 */
	public static ArrayList<INV_BinLocation> getAllBinLocation(Context context, SQLiteDatabase db) {
		ArrayList<INV_BinLocation> binLocations = null;
		boolean isNull = db == null;
		try {
			if (isNull) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}

			binLocations = DBOperations.getData(context, "INV_BinLocations",
					null, null, null, null, INV_BinLocation.class, db);

			if (isNull) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			// Only a caller-supplied connection gets the exception; a self-owned one has already
			// been logged and is ended in finally.
			if (!isNull) {
				throw rethrow$(ex);
			}
		} finally {
			if (isNull && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return binLocations;
	}

	/**
	 * Stores one product bin location row. Transaction ownership works as in getAllBinLocation. On
	 * a failure with its own transaction it returns a MethodReturn that was never filled in.
	 */
	public static MethodReturn saveProductBinLocationDetails(Context context, INV_ProductBinLocation productBOM, SQLiteDatabase db, boolean fromDownload) throws Exception {
		MethodReturn result = new MethodReturn();

		boolean isNull = db == null;
		try{
			if(isNull) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}

			// Must run before the map is built, because the map is taken from the object's current
			// fields.
			if (fromDownload)
				productBOM.setModifiedFrom("C");
			Map<String, String> map = ValueFormatter.convertObjectToMap(productBOM);

			// Audit fields are adjusted only for rows coming from a download; local saves keep the
			// map as converted.
			if (fromDownload)
				BL_APP_Management.updateAuditFields(map, productBOM);

			JSONObject obj = DBOperations.storeData(context, "INV_ProductBinLocations", map, db);
			obj.getBoolean("IsSuccess");
			result.setIsSuccess(obj.getBoolean("IsSuccess"));
			result.setPrimaryKey(obj.get("PrimaryKey"));

			if(isNull) {
				DBOperations.setTransactionSuccessful(db);
			}
		}
		catch(Exception ex){
			LogHelper.writeLog(ex, null);
			if(!isNull) {
				throw ex;
			}
		}
		finally{
			if(isNull && db != null)
				DBOperations.endTransaction(db);
		}
		return result;
	}

	/**
	 * Uploads price list items that changed locally ('A') since the last upload, plus any never
	 * uploaded (WebPriceListItemID = 0). Errors are logged, not thrown.
	 */
	public static void uploadProductPriceListItem(final Context context) {
		Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductPriceListItems", false);
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(lastSyncTime);

			String condition;
			// A year of 1970 or of 1900 and earlier means no usable last sync time, so every 'A'
			// row is taken whatever its date. Rows with WebPriceListItemID = 0 are included either
			// way.
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPriceListItemID = 0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom = 'A' OR WebPriceListItemID = 0";

			ArrayList<VU_INV_ProductPriceListItem> productPriceListItems =
					DBOperations.getData(context,
							"VU_INV_ProductPriceListItems",
							"PriceListID,ProductCode,MaxRetailPrice,MinimumSellingPrice,UnitPrice,DiscountRuleID,TaxInclusive,FixedPrice,PriceListItemID,WebPriceListItemID,VariantCode,PriceListCode,DiscountName,WebDiscountRuleID,ModifiedBy,TaxGroupName,WebTaxGroupID",
							condition, null, null, VU_INV_ProductPriceListItem.class, null);

			if (productPriceListItems != null && !productPriceListItems.isEmpty()) {
				int count = 0;
				for (VU_INV_ProductPriceListItem inv_productPriceListItem : productPriceListItems) {

					// If the stored price list item has no discount rule, upload it without a discount
					INV_ProductPriceListItem actualItem = getProductPriceList("ProductCode ='" + escapeSqlValue(inv_productPriceListItem.getProductCode())
							+ "'AND PriceListID ='" + escapeSqlValue(inv_productPriceListItem.getPriceListID()) + "'", null);

					if (actualItem != null && actualItem.getDiscountRuleID() == null) {
						inv_productPriceListItem.setDiscountRuleID(null);
						inv_productPriceListItem.setDiscountName(null);
						inv_productPriceListItem.setWebDiscountRuleID(0);
					}

					//Setting the last sync start time for the table
					String syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductPriceListItems", Enumerators.SyncType.UPLOAD, 0L);

					// The service takes these flags as "Y"/"N" text, not booleans.
					inv_productPriceListItem.setWebTaxInclusive(inv_productPriceListItem.isTaxInclusive() == true ? "Y":"N");
					inv_productPriceListItem.setWebFixedPrice(inv_productPriceListItem.isFixedPrice() == true ? "Y": "N");

					int webProductPriceListID = INVService.isUploadProductPriceListItems(context, inv_productPriceListItem);

					HashMap<String, String> map = new HashMap<String, String>();
					// Only a positive web ID counts as uploaded. Setting ModifiedFrom to 'C' and
					// storing the web ID takes the row out of both parts of the next upload
					// filter.
					if (webProductPriceListID > 0) {
						map.put("WebPriceListItemID", String.valueOf(webProductPriceListID));
						map.put("ModifiedFrom", "C");
						boolean result = DBOperations.updateDataForSync(context, "INV_ProductPriceListItems", map, "PriceListItemID='" + escapeSqlValue(inv_productPriceListItem.getPriceListItemID()) + "'", null);
						if (result)
							count++;
					}

					// The completion time is written only once the count of updated rows equals
					// the number selected.
					if(count == productPriceListItems.size())
						BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductPriceListItems", Enumerators.SyncType.UPLOAD, syncStartTime);
				}
			}
		} catch (Exception e2) {
			LogHelper.writeLog(e2, null);
		}
	}

	/**
	 * Uploads production headers with their lines and their serial and batch numbers, oldest first
	 * by CreatedDate. With nothing to upload it returns before any sync start time is recorded.
	 */
	public static void uploadProduction(final Context context) {
		Date lastSyncTime = null;
		String syncStartTime = null;
		Calendar calendar = Calendar.getInstance();
		try {
			lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductionHeaders", false);

			calendar.setTime(lastSyncTime);

			String condition = "";
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebProductionNo=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom='A' OR WebProductionNo=0";

			// A one-element array lets the anonymous callbacks increment the counter, since
			// captured locals must be effectively final.
			final int[] count = new int[1];
			count[0] = 0;

			// Making the data list
			ArrayList<VU_INV_ProductionHeaders> invProductionHeaders =
					DBOperations.getData(
							context, "VU_INV_ProductionHeaders",
							"ProductionNo,ID,WebProductionNo,ProductionDate,ProductCode,UnitCode,Quantity,MaterialCost,LaborCost,LoadingCost,WastageCost,OverheadCost,UnitPrice,BinLocationID,ModifiedBy",
							condition, "CreatedDate ASC", null, VU_INV_ProductionHeaders.class, null);
			if (invProductionHeaders == null)
				return;
			if (invProductionHeaders.isEmpty())
				return;


			syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductionHeaders", Enumerators.SyncType.UPLOAD, 0L);

			for (final VU_INV_ProductionHeaders invProductionHeader : invProductionHeaders) {
				// A failure on one header is logged and the loop moves on to the next header.
				try {
					ArrayList<VU_INV_ProductionLines> invProductionLines =
							DBOperations.
									getData(context,
											"VU_INV_ProductionLines",
											"ID,ProductionLineID,ProductionNo,ProductCode,UnitCode,Quantity,CostPrice,UnitPrice,BinLocationID,ModifiedBy",
											"ProductionNo = '" + escapeSqlValue(invProductionHeader.getProductionNo()) + "'",
											null, null, VU_INV_ProductionLines.class, null);

					final ArrayList<UploadProductSerialNo> listOfSerialNo = new ArrayList<>();
					final ArrayList<UploadProductBatchNo> listOfBatchNo = new ArrayList<>();

					// Header-level serial and batch numbers are looked up with the ProductionNo as
					// both the voucher and the line key. Each is then given VoucherLineID "0" to
					// tie it to the header, not to a line.
					ArrayList<UploadProductSerialNo> invProductMasterSerialNos = getBatchSerialData(context, UploadProductSerialNo.class,
							Enumerators.TransactionType.PRODUCTION, invProductionHeader.getProductionNo(), invProductionHeader.getProductionNo(), false, null);
					for (UploadProductSerialNo serialNo : invProductMasterSerialNos) {
						serialNo.setVoucherLineID("0");
					}
					listOfSerialNo.addAll(invProductMasterSerialNos);

					ArrayList<UploadProductBatchNo> invProductMasterBatchNos = getBatchSerialData(context, UploadProductBatchNo.class,
							Enumerators.TransactionType.PRODUCTION, invProductionHeader.getProductionNo(), invProductionHeader.getProductionNo(), false, null);
					for (UploadProductBatchNo batchNo : invProductMasterBatchNos) {
						batchNo.setVoucherLineID("0");
						// Header batches report their full quantity as the lot size.
						batchNo.setLotSize(batchNo.getQuantity());
					}
					listOfBatchNo.addAll(invProductMasterBatchNos);

					for (VU_INV_ProductionLines invProductionLine : invProductionLines) {

						ArrayList<UploadProductSerialNo> invProductSerialNos = getBatchSerialData(context, UploadProductSerialNo.class,
								Enumerators.TransactionType.PRODUCTION_LINE, invProductionHeader.getProductionNo(), invProductionLine.getProductionLineID(), false, null);
						listOfSerialNo.addAll(invProductSerialNos);

						ArrayList<UploadProductBatchNo> invProductBatchNos = getBatchSerialData(context, UploadProductBatchNo.class,
								Enumerators.TransactionType.PRODUCTION_LINE, invProductionHeader.getProductionNo() , invProductionLine.getProductionLineID(), false, null);
						for (UploadProductBatchNo batchNo : invProductBatchNos) {

							// Lot size takes the batch quantity
							batchNo.setLotSize(batchNo.getQuantity());

							batchNo.setQuantity(batchNo.getQuantity());
						}
						listOfBatchNo.addAll(invProductBatchNos);
					}

					INVService.uploadProduction(context, invProductionHeader, invProductionLines, listOfBatchNo, listOfSerialNo, new AsyncTaskCompleteListener<PostMethodReturn>() {

						@Override
						public void onTaskComplete(PostMethodReturn result) {
							// Local rows are changed only when the server returns a positive
							// production number. On failure they stay 'A' and are picked up by the
							// next upload.
							if (result != null && result.isSuccess()) {
								int webMasterDocID = ValueFormatter.convertToInt(result.getReturnValue());

								if (webMasterDocID > 0) {
									count[0] = count[0] + 1;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("WebProductionNo", String.valueOf(webMasterDocID));
									map.put("ModifiedFrom", "C");
									DBOperations.updateDataForSync(context, "INV_ProductionHeaders",
											map, "ProductionNo = '" + escapeSqlValue(invProductionHeader.getProductionNo()) + "'", null);

									map = new HashMap<String, String>();
									map.put("ModifiedFrom", "C");
									// Stock movements posted by this production are marked 'C'
									// together with the header.
									DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", map,
											"VoucherNo ='" + escapeSqlValue(invProductionHeader.getProductionNo()) + "' AND TransactionTypeCode = '" + Enumerators.TransactionType.PRODUCTION.getValue() + "'", null);

									// Change modified from to C
									changeModifiedFrom(context, listOfBatchNo, listOfSerialNo);
								}

							}
						}
					});
				} catch (Exception e2) {
					LogHelper.writeLog(e2, null);
				}
				// Sync completion is recorded only when every selected header has been confirmed
				// with a positive web number.
				if (count[0] == invProductionHeaders.size())
					BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductionHeaders", Enumerators.SyncType.UPLOAD, syncStartTime);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}

	/**
	 * Uploads product BOMs with their inputs, following the same selection, ordering and
	 * completion rules as uploadProduction.
	 */
	public static void uploadProductBOM(final Context context) {
		Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductBOM", false);

		Calendar calendar = Calendar.getInstance();

		try{
			calendar.setTime(lastSyncTime);

			String condition = "";
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebProductBOMNo=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom='A' OR WebProductBOMNo=0";

			final int[] count = new int[1];
			count[0] = 0;

			ArrayList<INV_ProductBOM> invProductBOMs =
					DBOperations.getData(
							context, "INV_ProductBOM", null,
							condition, "CreatedDate ASC", null, INV_ProductBOM.class, null);
			if (invProductBOMs == null)
				return;
			if (invProductBOMs.isEmpty())
				return;

			//Setting the last sync start time for the table
			String syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductBOM", Enumerators.SyncType.UPLOAD, 0L);

			for (final INV_ProductBOM inv_productBOM : invProductBOMs) {
				try{
					ArrayList<INV_ProductBOMInputs> invProductBOMInputs =
							DBOperations.
									getData(context,
											"INV_ProductBOMInputs",
											"ProductBOMNo,ProductCode,Quantity,PriceListID,Mandatory,ModifiedBy",
											"ProductBOMNo = '" + escapeSqlValue(inv_productBOM.getProductBOMNo()) + "'",
											null, null, INV_ProductBOMInputs.class, null);

					INVService.uploadBOM(context, inv_productBOM, invProductBOMInputs, new AsyncTaskCompleteListener<PostMethodReturn>() {
						@Override
						public void onTaskComplete(PostMethodReturn result) {
							if (result != null && result.isSuccess()) {
								int webProductBOMID = ValueFormatter.convertToInt(result.getReturnValue());

								// Only a positive web BOM number marks the BOM as uploaded. Its
								// inputs are not marked here.
								if (webProductBOMID > 0) {
									count[0] = count[0] + 1;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("WebProductBOMNo", String.valueOf(webProductBOMID));
									map.put("ModifiedFrom", "C");
									DBOperations.updateDataForSync(context, "INV_ProductBOM",
											map, "ProductBOMNo = '" + escapeSqlValue(inv_productBOM.getProductBOMNo()) + "'", null);
								}
							}
						}
					});
				} catch (Exception e2) {
					LogHelper.writeLog(e2, null);
				}
				if (count[0] == invProductBOMs.size())
					BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBOM", Enumerators.SyncType.UPLOAD, syncStartTime);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}


    /**
     * Joins the caller's transaction when a database is passed, and rethrows so the caller can
     * roll back. Otherwise it opens its own transaction, commits it only after every step
     * succeeds, and logs and swallows any exception.
     */
    public static MethodReturn saveProductCategories(Context activityContext, INV_ProductCategory productCategory, String imgLocalFile, SQLiteDatabase sqLiteDatabase) {
        MethodReturn mreturn = new MethodReturn();
        String imageFilePath = "";
        boolean formDBConnection = (sqLiteDatabase != null);

        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(activityContext).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            String tempCategoryID = productCategory.getCategoryID();

            if (!ValidationHelper.isNullOrEmpty(imgLocalFile))
            {
                File file = new File(imgLocalFile);

                if (file.exists()) {
                    String srFileName = "";
                    boolean success = true;
                    File folder = new File(Constants.CATEGORY_IMAGE_FILE_PATH);

                    if (!folder.isDirectory() && !folder.exists()) {
                        success = folder.mkdirs();
                    }

                    if (success) {
                        try {
                            // An empty .nomedia file keeps the Android media scanner from listing
                            // these images in galleries.
                            File nomedia = new File(folder + "/.nomedia");
                            if (!nomedia.exists()) nomedia.createNewFile();

                            // Slashes become underscores so the name cannot point into a
                            // subfolder. For example, "Soap/Shampoo" becomes "Soap_Shampoo.png".
                            // Categories whose names differ only in slash or underscore therefore
                            // share one file.
                            srFileName = productCategory.getCategory().replaceAll("/", "_") + ".png";
                            imageFilePath = Constants.CATEGORY_IMAGE_FILE_PATH + srFileName;

                            // A failed write keeps the file name and path
                            try {
                                FileOutputStream fos = new FileOutputStream(imageFilePath);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                bos.flush();
                                bos.close();
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        } catch (IOException e) {
                            srFileName = "";
                            LogHelper.writeLog(e, null);
                        }
                    } else {
                        srFileName = "";
                    }

                    // The document row is written whether or not the image was written, so a
                    // failed folder or write still yields a document.
                    COM_Document comDocument = new COM_Document();
                    comDocument.setFilePath(imageFilePath);
                    comDocument.setFileExt(".png");
                    comDocument.setFileName(srFileName);

                    JSONObject jResult = DBOperations.storeData(activityContext, "COM_Documents", ValueFormatter.convertObjectToMap(comDocument), sqLiteDatabase);
                    try {
                        int documentID = jResult.getInt("PrimaryKey");
                        // The category is marked "A" whenever a key was read, even a non-positive
                        // one.
                        productCategory.setImageModifiedFrom("A");

                        if (documentID > 0) {
                            productCategory.setPhoto(documentID);
                            // The source image is removed only once a document row with a positive
                            // key links it to the category.
                            file.delete();
                        }
                    } catch (JSONException ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }

            JSONObject jResult = DBOperations.storeData(activityContext, "INV_ProductCategories", ValueFormatter.convertObjectToMap(productCategory), sqLiteDatabase);

            try {
                mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                // A new category (empty ID or "-1") takes the key the insert generated. An
                // existing category keeps its own ID.
                if (ValidationHelper.isNullOrEmpty(tempCategoryID) || tempCategoryID.equals("-1"))
                    mreturn.setPrimaryKey(jResult.getString("PrimaryKey"));
                else
                    mreturn.setPrimaryKey(tempCategoryID);

            } catch (JSONException ex) {
                LogHelper.writeLog(ex, null);
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            // Only a transaction this method began is ended here. If it was never marked
            // successful, SQLite rolls it back.
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    public static MethodReturn saveProductDetails(Context context, INV_Product product, double openingStock, double currentStock, String imgLocalFile, String taxGroupID, String discountPolicyID, boolean isTaxInclusive, boolean isAddMode, SQLiteDatabase sqLiteDatabase, boolean isFromDownload) throws Exception {
        MethodReturn mreturn = new MethodReturn();
        String imageFilePath = "";
        boolean formDBConnection = (sqLiteDatabase != null);

        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // Downloaded products are marked "C". A local image stored below switches the mark to
            // "A".
            if (isFromDownload) {
                product.setImageModifiedFrom("C");
            }

            if (!ValidationHelper.isNullOrEmpty(imgLocalFile))
            {
                File file = new File(imgLocalFile);

                if (!ValidationHelper.isNullOrEmpty(imgLocalFile)) {

                    if (file.exists()) {
                        String srFileName = "";
                        boolean success = true;
                        File folder = new File(Constants.PRODUCT_IMAGE_FILE_PATH);

                        if (!folder.isDirectory() && !folder.exists()) {
                            success = folder.mkdirs();
                        }

                        if (success) {
                            try {
                                File nomedia = new File(folder + "/.nomedia");
                                if (!nomedia.exists()) nomedia.createNewFile();

                                // The product code, with slashes replaced, names the file, so a
                                // new image for the same code overwrites the old one.
                                srFileName = product.getProductCode().replaceAll("/", "_") + ".png";
                                imageFilePath = Constants.PRODUCT_IMAGE_FILE_PATH + srFileName;

                                FileOutputStream fos = new FileOutputStream(imageFilePath);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                bos.flush();
                                bos.close();
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        } else {
                            srFileName = "";
                        }

                        COM_Document comDocument = new COM_Document();
                        comDocument.setFilePath(imageFilePath);
                        comDocument.setFileExt(".png");
                        comDocument.setFileName(srFileName);

                        JSONObject jResult = DBOperations.storeData(context, "COM_Documents", ValueFormatter.convertObjectToMap(comDocument), sqLiteDatabase);
                        try {
                            int documentID = jResult.getInt("PrimaryKey");
                            // The photo link and the "A" mark are set only for a positive document
                            // key.
                            if (documentID > 0) {
                                product.setPhoto(documentID);
                                product.setImageModifiedFrom("A");
                            }
                        } catch (JSONException ex) {
                            LogHelper.writeLog(ex, null);
                        }

                    }
                }
            }

            Map<String, String> value = ValueFormatter.convertObjectToMap(product);

            // Audit fields are copied into the map only for downloads, after conversion, so they
            // reach the stored row.
            if (isFromDownload) {
                BL_APP_Management.updateAuditFields(value, product);
            }

            JSONObject jResult = DBOperations.storeData(context, "INV_Products", value, sqLiteDatabase);

            // Price list items and stock are created only after the product row itself was stored.
            if (jResult.getBoolean("IsSuccess")) {

                INV_ProductPriceList branchPriceList = BL_INV_Management.getBranchOrStandardPriceList(context,null);

                // Outside cloud mode, stock is adjusted on both add and edit. In cloud mode, stock
                // is never touched here, and items are created only when adding.
                if (!JustBillingApplication.getJbContext().isCloud())
                {
                    // Standard price list items are created only when a branch or standard price
                    // list exists.
                    if (isAddMode && branchPriceList != null)
                    {
                        if (product.isSalesItem()) {
                            int standardPriceListID = getStandardSalePriceListID(context, sqLiteDatabase);
                            INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                            // Each price list or stock call replaces the previous result, so only
                            // the last one survives until the product fields overwrite it.
                            mreturn = BL_INV_Management.saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                        }

                        if (product.isPurchaseItem()) {
                            int standardPriceListID = getStandardPurchasePriceListID(context, sqLiteDatabase);
                            INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                            mreturn = BL_INV_Management.saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                        }
                    }

                    mreturn = BL_INV_Management.storePhysicalStock(context, openingStock, currentStock, product.getProductCode(), sqLiteDatabase, false);
                }
                else {

                    if (isAddMode)
                    {
                        if (branchPriceList != null)
                        {
                            if (product.isSalesItem()) {
                                int standardPriceListID = getStandardSalePriceListID(context, sqLiteDatabase);
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }

                            if (product.isPurchaseItem()) {
                                int standardPriceListID = getStandardPurchasePriceListID(context, sqLiteDatabase);
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }
                        }

                        // Distribution mode also adds the product to the branch price list with
                        // the same default price.
                        if (JustBillingApplication.getJbContext().isDistribution())
                        {
                            INV_ProductPriceList iPriceListBranch = getBranchPriceList(context, sqLiteDatabase);

                            if (iPriceListBranch != null) {
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), iPriceListBranch.getPriceListID(), product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }
                        }
                    }
                }
            }

            // Clear cache
            CacheHelper.setNoKOTProducts(null);

            // The result returned carries the product row's success and key, not those of the last
            // price list or stock call. The null check guards against those calls returning null.
            if (mreturn != null) {
                mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                mreturn.setPrimaryKey(jResult.get("PrimaryKey"));
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    /**
     * Same transaction rule as the save methods: a caller's transaction is joined and failures are
     * rethrown, while an owned one is committed only on success.
     */
    private static MethodReturn storePhysicalStock(Context context, double openingStock, double currentStock, String productCode, SQLiteDatabase sqLiteDatabase, boolean isFromDownload) throws Exception {

        MethodReturn mreturn = new MethodReturn();
        mreturn.setIsSuccess(true);
        boolean formDBConnection = (sqLiteDatabase != null);
        try {

            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // Equal stocks need no adjustment, and the result stays successful from its default.
            if (currentStock != openingStock) {
                String adjustmentStockFlow = "";
                String adjustmentTypeFnWhereCondition = "";
                double adjustmentDifferentialAmount = 0;
                // The difference is always positive, and the flow carries the direction. For
                // example, opening 10 and current 15 give 5 with CountOUT, while opening 15 and
                // current 10 give 5 with CountIN.
                if (currentStock > openingStock) {
                    adjustmentDifferentialAmount = currentStock - openingStock;
                    adjustmentStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                } else {
                    adjustmentDifferentialAmount = openingStock - currentStock;
                    adjustmentStockFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                }
                adjustmentTypeFnWhereCondition = "AdjustmentType='" + adjustmentStockFlow + "'";

                // The adjustment type row for this flow is read into an INV_Adjustment, and its
                // first row supplies the AdjustmentTypeID.
                INV_Adjustment TmpiAdjustment = DBOperations.getData(context, "INV_AdjustmentTypes", " AdjustmentTypeID", adjustmentTypeFnWhereCondition, null, null, INV_Adjustment.class, sqLiteDatabase).get(0);

                JSONObject jResult = null;
                if (TmpiAdjustment != null && TmpiAdjustment.getAdjustmentTypeID() > 0) {
                    TmpiAdjustment.setAdjustmentDate(ValueFormatter.getCurrentDate());
                    TmpiAdjustment.setProductCode(productCode);
                    TmpiAdjustment.setQuantity(openingStock);

                    if (isFromDownload) {
                        TmpiAdjustment.setModifiedFrom("C");
                    } else {
                        TmpiAdjustment.setModifiedFrom("A");
                    }

                    jResult = DBOperations.storeData(context, "INV_Adjustments", ValueFormatter.convertObjectToMap(TmpiAdjustment), sqLiteDatabase);
                }

                // Stock is updated only when the adjustment row stored and its key is longer than
                // two characters. A key such as "0" or "-1" skips the update.
                if (jResult != null && jResult.getBoolean("IsSuccess") && jResult.get("PrimaryKey").toString().length() > 2) {
                    // The stock row points back to the adjustment through its key and is tagged as
                    // an inventory adjustment.
                    mreturn = updateProductStock(context, adjustmentStockFlow, adjustmentDifferentialAmount, createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(), jResult.get("PrimaryKey").toString(), ValueFormatter.getCurrentDate(), productCode, ValueFormatter.getCurrentDate(), null), sqLiteDatabase);
                }
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            // The failure is recorded in the result before any rethrow, so a caller that owns the
            // transaction still gets the message on the returned object.
            mreturn.setIsSuccess(false);
            mreturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    public static MethodReturn saveAdjustmentType(Context context, INV_AdjustmentType iAdjustmentType, SQLiteDatabase sqLiteDatabase) {
        MethodReturn mreturn = new MethodReturn();
        boolean formDBConnection = (sqLiteDatabase != null);
        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            Map<String, String> valuemap2 = ValueFormatter.convertObjectToMap(iAdjustmentType);
            JSONObject jResult = DBOperations.storeData(context, "INV_AdjustmentTypes", valuemap2, sqLiteDatabase);

            // If storeData returns nothing, the result keeps its defaults. Otherwise the store's
            // message is passed on even on success.
            if (jResult != null) {
                try {
                    mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                    mreturn.setMessage(jResult.getString("Message"));
                } catch (JSONException ex) {
                    LogHelper.writeLog(ex, null);
                }
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            mreturn.setIsSuccess(false);
            mreturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    /**
     * Stock, adjustment, price list and bin location writes. Each save method takes an optional open
     * database: with null it opens its own transaction, otherwise it joins the caller's.
     */
	/**
	 * Records a move of product.getQuantity() from fromBinID to toBinID. Returns the new
	 * allocation key, or null when the store gives no key or a step throws in an owned
	 * transaction.
	 */
	public static String saveStockAllocations(Context context, InventoryAdjustment product, String fromBinID,
			String toBinID, SQLiteDatabase db) throws Exception {
		String allocationID = null;
		// Only the method that began the transaction marks it successful and ends it; a joined
		// transaction is left to the caller.
		boolean createTransaction = (db == null);
		try {
			if (db == null)
			{
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			INV_StockAllocation t = new INV_StockAllocation();
			t.setAllocationDate(ValueFormatter.getCurrentDate());
			t.setProductCode(product.getProductCode());
			t.setFromBinLocationID(fromBinID);
			t.setToBinLocationID(toBinID);
			t.setRemarks(product.getRemarks());
			t.setQuantity(product.getQuantity());
			t.setModifiedFrom("A");
			JSONObject r = DBOperations.storeData(context,
					"INV_StockAllocations", ValueFormatter.convertObjectToMap(t), db);
			if (r != null && r.has("PrimaryKey"))
			{
				allocationID = r.getString("PrimaryKey");
				// move the quantity out of the source bin and into the target bin
				INV_InventoryStock fromStock = createInventoryStock(Enumerators.TransactionType.BIN_ALLOCATION.getValue(),
						r.get("PrimaryKey").toString(), null, ValueFormatter.getCurrentDate(), product.getProductCode(),
						ValueFormatter.getCurrentDate(), product.getVariantCode(), fromBinID);
				// The source bin is debited before the target is credited. Both stock rows use the
				// allocation key as voucher number and the same quantity, so the pair nets to
				// zero.
				updateProductStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(),
						product.getQuantity(), fromStock, db);
				INV_InventoryStock toStock = createInventoryStock(Enumerators.TransactionType.BIN_ALLOCATION.getValue(),
						r.get("PrimaryKey").toString(), null, ValueFormatter.getCurrentDate(), product.getProductCode(),
						ValueFormatter.getCurrentDate(), product.getVariantCode(), toBinID);
				updateProductStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(),
						product.getQuantity(), toStock, db);
			}
			// Reached only when no step above threw.
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			// A caller's transaction gets the exception so the caller can abandon its work; an
			// owned transaction only logs it and returns null.
			if(!createTransaction){
				throw e;
			}
		} finally{
			if(createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return allocationID;
	}

	/**
	 * Writes an adjustment of inventory.getQuantity() at locationOrAllocation and moves stock in
	 * or out according to the adjustment type. Then it records one detail row per serial and per
	 * batch. Returns the new voucher number, or null under the same rules as saveStockAllocations.
	 */
	public static String saveInventory(Context context, InventoryAdjustment inventory,
			int adjustmentTypeID, String locationOrAllocation, String accountID, SQLiteDatabase db)throws Exception {
		String voucherNo = null;
		boolean createTransaction = (db == null);
		try {
			if (db == null)
			{
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			INV_Adjustment t = new INV_Adjustment();
			t.setAdjustmentDate(ValueFormatter.getCurrentDate());
			t.setProductCode(inventory.getProductCode());
			t.setAdjustmentTypeID(adjustmentTypeID);
			t.setBinLocationID(locationOrAllocation);
			t.setRemarks(inventory.getRemarks());
			t.setQuantity(inventory.getQuantity());
			t.setVariantCode(inventory.getVariantCode());
			t.setModifiedFrom("A");
			t.setAccountID(accountID);
			Map<String, String> values = ValueFormatter
					.convertObjectToMap(t);
			JSONObject r = DBOperations.storeData(context,
					"INV_Adjustments", values, db);
			if(r != null && r.has("PrimaryKey"))
				voucherNo = r.getString("PrimaryKey");
			ArrayList<INV_AdjustmentType> adjustmentType = 
					DBOperations.getData(context,
							"INV_AdjustmentTypes", null,
							"AdjustmentTypeID = " + adjustmentTypeID,
							null, null,
							INV_AdjustmentType.class, db);
			INV_AdjustmentType adj = null;
			if(adjustmentType != null && !adjustmentType.isEmpty())
				adj = adjustmentType.get(0);
			// An unknown adjustment type, or one not marked In, counts as stock out.
			MethodReturn r1 = updateProductStock(context, 
							(adj != null && adj.getStockInOut().equals(Enumerators.StockInOut.In.getValue()))?
									Enumerators.InventoryStockFlow.CountIN.getValue()
									:Enumerators.InventoryStockFlow.CountOUT.getValue(),
									inventory.getQuantity(), 
									createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(), r.get("PrimaryKey").toString(), null, 
											ValueFormatter.getCurrentDate(), inventory.getProductCode(), ValueFormatter
																			.getCurrentDate(),inventory.getVariantCode(),locationOrAllocation), db);
			// Each serial number is one unit. Stock in saves a new serial row; stock out refers to
			// the existing SerialID.
			for(INV_ProductSerialNo serialNo : inventory.getSerialNos())
			{
				INV_InventoryStockDetail stockDetail = new INV_InventoryStockDetail();
				// The detail direction comes from isStockIn, queried again for every serial and
				// batch, not from adj above.
				if(isStockIn(context,String.valueOf(adjustmentTypeID), db)){
					stockDetail.setSerialID(saveProductSerialNo(serialNo, db));
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(1);
					stockDetail.setQuantityOut(0);
				}
				else{
					stockDetail.setSerialID(serialNo.getSerialID());
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(0);
					stockDetail.setQuantityOut(1);
					
				}
				// Links the detail to the stock row just written. Its key must parse as an int,
				// otherwise parseInt throws NumberFormatException.
				stockDetail.setInventoryID(Integer.parseInt(String.valueOf(r1.getPrimaryKey())));
				stockDetail.setTransactionTypeCode(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue());
				saveInventoryStockDetail(stockDetail, db);
			}
			for(INV_ProductBatchNo batchNo : inventory.getBatchNos())
			{
				INV_InventoryStockDetail stockDetail = new INV_InventoryStockDetail();
				if(isStockIn(context,String.valueOf(adjustmentTypeID), db)){
					String filter = "";
					// The variant is part of the batch match only when the batch has one. Quotes
					// are doubled to keep values inside the SQL literals.
					if(!ValidationHelper.isNullOrEmpty(batchNo.getVariantCode()))
						filter = " AND " + "VariantCode" + " = '" + batchNo.getVariantCode().replace("'", "''") + "'";
					// reuse an existing batch with the same number, otherwise create it
					String existingBatchNoID = DBOperations.getExecuteScalar(context, "SELECT " + "BatchID" + " FROM " + 
							"INV_ProductBatchNos" + " WHERE " + "BatchNo" + " = '" + 
							String.valueOf(batchNo.getBatchNo()).replace("'", "''") + "' AND " + "ProductCode" + " = '"
							+ String.valueOf(batchNo.getProductCode()).replace("'", "''") + "' " + 
							filter, db);
					if(ValidationHelper.isNullOrEmpty(existingBatchNoID))
					{
						existingBatchNoID =  saveProductBatchNo(batchNo, db);
					}
					stockDetail.setBatchID(existingBatchNoID);
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					// The batch quantity is the lot size: a lot of 12 gives QuantityIn 12, not 1
					// as for serials.
					stockDetail.setQuantityIn(batchNo.getLotSize());
					stockDetail.setQuantityOut(0);
				}
				else{
					stockDetail.setBatchID(batchNo.getBatchID());
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(0);
					stockDetail.setQuantityOut(batchNo.getLotSize());
					
				}
				stockDetail.setInventoryID(Integer.parseInt(String.valueOf(r1.getPrimaryKey())));
				stockDetail.setTransactionTypeCode(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue());
				saveInventoryStockDetail(stockDetail, db);
			}
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if(!createTransaction){
				throw e;
			}
		} finally{
			if(createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return voucherNo;
	}

	/**
	 * Builds a stock row without voucher line or bin location. A null or empty variant code leaves
	 * VariantCode unset.
	 */
	public static INV_InventoryStock createInventoryStock(String transactionTypeCode, String voucherNo, Date voucherDate, String productCode, Date inventoryDate, String variantCode) {
		INV_InventoryStock iInventoryStock = new INV_InventoryStock();
		iInventoryStock.setInventoryDate(inventoryDate);
		iInventoryStock.setTransactionTypeCode(transactionTypeCode);
		iInventoryStock.setVoucherNo(voucherNo);
		iInventoryStock.setVoucherDate(voucherDate);
		iInventoryStock.setProductCode(productCode);
		if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode))
			iInventoryStock.setVariantCode(variantCode);
		return iInventoryStock;
	}

	/**
	 * Same as the overload above, plus the voucher line and the bin location the movement applies
	 * to.
	 */
	public static INV_InventoryStock createInventoryStock(String transactionTypeCode, String voucherNo, String voucherLineID, Date voucherDate, String productCode, Date inventoryDate, String variantCode, String locationID) {
		INV_InventoryStock iInventoryStock = new INV_InventoryStock();
		iInventoryStock.setInventoryDate(inventoryDate);
		iInventoryStock.setTransactionTypeCode(transactionTypeCode);
		iInventoryStock.setVoucherNo(voucherNo);
        iInventoryStock.setVoucherLineID(voucherLineID);
		iInventoryStock.setVoucherDate(voucherDate);
		iInventoryStock.setProductCode(productCode);
		iInventoryStock.setBinLocationID(locationID);
		if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode))
			iInventoryStock.setVariantCode(variantCode);
		return iInventoryStock;
	}

	/**
	 * Stores the price of a product in a price list, matched by product, price list and variant.
	 * Success is assumed up front and cleared only when a step throws.
	 */
	public static MethodReturn saveProductPriceListItems(Context context,INV_ProductPriceListItem iPriceListItem, SQLiteDatabase db){
        MethodReturn mr = new MethodReturn();
        boolean createTransaction = (db == null);
        try
        {
			mr.setIsSuccess(true);
        	if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
        	INV_ProductPriceListItem tobj = new INV_ProductPriceListItem();
            tobj.setPriceListID(iPriceListItem.getPriceListID());
            tobj.setProductCode(iPriceListItem.getProductCode());
            tobj.setTaxGroupID(iPriceListItem.getTaxGroupID());
            tobj.setDiscountRuleID(iPriceListItem.getDiscountRuleID());
            if(iPriceListItem.getUnitPrice() != null)
            	tobj.setUnitPrice(iPriceListItem.getUnitPrice());
            if(iPriceListItem.getMaxRetailPrice() != null)
            	tobj.setMaxRetailPrice(iPriceListItem.getMaxRetailPrice());
            tobj.setTaxInclusive(iPriceListItem.isTaxInclusive());
            tobj.setFixedPrice(iPriceListItem.isFixedPrice());
            if (iPriceListItem.getVariantCode() != null)
                tobj.setVariantCode(iPriceListItem.getVariantCode());
            // 0 means no web ID, so the field keeps its default.
            if(iPriceListItem.getWebPriceListItemID() != 0)
                tobj.setWebPriceListItemID(iPriceListItem.getWebPriceListItemID());
            if (iPriceListItem.getPriceListItemID() != null)
                tobj.setPriceListItemID(iPriceListItem.getPriceListItemID());
            String filter = "ProductCode" + "='"
                    + String.valueOf(tobj.getProductCode()).replace("'", "''") + "' AND " + "PriceListID"
                    + "=" + tobj.getPriceListID();
            // With no variant code the lookup does not filter on VariantCode. The first row of any
            // variant for this product and price list then supplies the ID.
            if (tobj.getVariantCode() != null)
                filter += " AND " + "VariantCode" + "='"
                        + tobj.getVariantCode().replace("'", "''") + "'";
            ArrayList<INV_ProductPriceListItem> lstTobj = DBOperations
                    .getData(context,
                            "INV_ProductPriceListItems", null,
                            filter, null, null, INV_ProductPriceListItem.class, db); 
            // update the existing row for this product, price list and variant
            if (!lstTobj.isEmpty())
                tobj.setPriceListItemID(lstTobj.get(0).getPriceListItemID());
            tobj.setModifiedFrom("A");
            Map<String, String> values = ValueFormatter.convertObjectToMap(tobj);
            // Keeps the key present with a null value so that VariantCode is written as null.
            if (values.get("VariantCode") == null)
                values.put("VariantCode", null);
            if(iPriceListItem.getUnitPrice() == null)
            	values.remove("UnitPrice");
            // Empty or "-1" tax group and discount rule IDs are both stored as null.
            if (ValidationHelper.isNullOrEmpty(iPriceListItem.getTaxGroupID())
                    || iPriceListItem.getTaxGroupID().equals("-1"))
                values.put("TaxGroupID", null);
            if (ValidationHelper.isNullOrEmpty(iPriceListItem.getDiscountRuleID())
                    || iPriceListItem.getDiscountRuleID().equals("-1"))
                values.put("DiscountRuleID", null);
            DBOperations.storeData(context,
                    "INV_ProductPriceListItems", values, db);
            if (createTransaction)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            if(!createTransaction){
            	throw rethrow$(e);
            }
        } finally {
            if (createTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return mr;
    }

	/**
	 * Stores location, and defaultLocation first when given, in one transaction. Only location is
	 * stamped with the user's branch ID. The returned key is the caller's ID when it is set and
	 * not "-1", otherwise the generated one.
	 */
	public static MethodReturn saveBinLocations(Context context, INV_BinLocation location, INV_BinLocation defaultLocation, SQLiteDatabase db) {
		MethodReturn mr = new MethodReturn();
		boolean createTransaction = (db == null);
		try {
			if (db == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			location.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
			if(defaultLocation != null)
				DBOperations.storeData(context, "INV_BinLocations", ValueFormatter.convertObjectToMap(defaultLocation), db);
			JSONObject r = DBOperations.storeData(context, "INV_BinLocations", ValueFormatter
					.convertObjectToMap(location), db);
			// A malformed store result is only logged; mr keeps whatever was set before the
			// failure.
			try {
				String binLocationID = location.getBinLocationID();
				mr.setIsSuccess(r.getBoolean("IsSuccess"));
				if (!ValidationHelper.isNullOrEmpty(binLocationID) && !binLocationID.equals("-1"))
					mr.setPrimaryKey(binLocationID);
				else
					mr.setPrimaryKey(r.getString("PrimaryKey"));
			} catch (JSONException e) {
				LogHelper.writeLog(e, null);
			}
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			// In an owned transaction the error is logged and mr is returned as is, with IsSuccess
			// as last set.
			LogHelper.writeLog(e, null);
			if (!createTransaction) {
				throw rethrow$(e);
			}
		} finally {
			if (createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return mr;
	}


    // Productions Save
    public static HashMap<String, String> saveProduction(Context context, INV_ProductionHeaders production, List<INV_ProductionLines> listProductionLines, Cart cart, SQLiteDatabase sqLiteDatabase) {

        HashMap<String, String> newHashMap = new HashMap<>();
        SQLiteDatabase db = null;
        String productionNo = "";
        boolean isSuccess = false;
        try {
            // A null database means this method owns the transaction: it opens it, commits it and
            // ends it. Otherwise it works inside the caller's transaction and leaves commit and
            // end to the caller.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // Store INV_ProductionHeaders
            productionNo = BL_INV_Management.insertProductionHeader(context, production, cart, db);

            if (!ValidationHelper.isNullOrEmpty(productionNo)) {
                // Store INV_ProductionLines
                isSuccess = BL_INV_Management.insertProductionLine(context, productionNo, listProductionLines, cart, db);
            }

            // This is reached only if no exception escapes. The helpers log their own exceptions,
            // so this catch sees only failures from opening the database or from the transaction
            // calls.
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }

        // "key" holds the production number. It is null when the header insert returned no
        // PrimaryKey, and empty when an exception occurred before a number was obtained.
        newHashMap.put("key", productionNo);
        if (isSuccess)
            newHashMap.put("isSuccess", "true");
        else
            newHashMap.put("isSuccess", "false");

        return newHashMap;
    }

    // Productions Save Data
    private static String insertProductionHeader(Context context, INV_ProductionHeaders iProductionHeaders, Cart cart, SQLiteDatabase sqLiteDatabase) {
        String productionNo = "";
        try {
            Map<String, String> hashMapiProductionHeaders = ValueFormatter.convertObjectToMap(iProductionHeaders);
            JSONObject resultProductions = DBOperations.storeData(context, "INV_ProductionHeaders", hashMapiProductionHeaders, sqLiteDatabase);
            if ((resultProductions != null) && (resultProductions.has("PrimaryKey"))) {
                productionNo = resultProductions.getString("PrimaryKey");
            } else {
                // A null return makes saveProduction skip the lines. The stock entries below are
                // still written, with a null voucher number.
                productionNo = null;
            }

            // If the cart has no item for the product, the exception is logged here and the header
            // number that was already stored is still returned, so saveProduction goes on to store
            // the lines.
            CartItem cartItem = cart.getCartItem(iProductionHeaders.getProductCode(), null);

            // Update InventoryStock
            INV_InventoryStock iIInventoryStock = BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PRODUCTION.getValue(), productionNo, productionNo, ValueFormatter.getCurrentDate(), iProductionHeaders.getProductCode(), ValueFormatter.getCurrentDate(), null, iProductionHeaders.getBinLocationID());
            BL_INV_Management.updateProductionStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), iProductionHeaders.getQuantity(), iIInventoryStock, sqLiteDatabase);

            ArrayList<VU_INV_ProductBatchNo> productBatchnoList = cartItem.getBatchNos();
            ArrayList<VU_INV_ProductSerialNo> productSerialNoList = cartItem.getSerialNos();

            for (VU_INV_ProductBatchNo productBatchNo : productBatchnoList) {
                // VariantCode is cleared before saving, so production batch and serial records are
                // stored without a variant.
                productBatchNo.setVariantCode(null);
                BL_INV_Management.checkAndSaveBatchData(context, productBatchNo, sqLiteDatabase);
                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionNo, Enumerators.StockInOut.In, null, productBatchNo, sqLiteDatabase);
            }

            for (VU_INV_ProductSerialNo productSerialNo : productSerialNoList) {
                productSerialNo.setVariantCode(null);
                BL_INV_Management.checkAndSaveSerialData(context, productSerialNo, sqLiteDatabase);
                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionNo, Enumerators.StockInOut.In, productSerialNo, null, sqLiteDatabase);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return productionNo;
    }

    private static boolean insertProductionLine(Context context, String productionNo, List<INV_ProductionLines> listProductionLines, Cart cart, SQLiteDatabase sqLiteDatabase) {

        boolean isSuccess = false;
        try {
            if (!ValidationHelper.isNullOrEmpty(productionNo)) {
                String productionLineNo = "";
                for (INV_ProductionLines iProductionLines : listProductionLines) {
                    iProductionLines.setProductionNo(productionNo);

                    Map<String, String> hashMapiProductionLines = ValueFormatter.convertObjectToMap(iProductionLines);
                    JSONObject resultProductionsLines = DBOperations.storeData(context, "INV_ProductionLines", hashMapiProductionLines, sqLiteDatabase);
                    if ((resultProductionsLines != null) && (resultProductionsLines.has("PrimaryKey"))) {
                        productionLineNo = resultProductionsLines.getString("PrimaryKey");
                    } else {
                        // When no PrimaryKey comes back, the stock and detail rows for this line
                        // are written with a null line reference.
                        productionLineNo = null;
                    }

                    CartItem cartItem = cart.getCartItem(iProductionLines.getProductCode(), null);

                    // Update InventoryStock
                    INV_InventoryStock iInventoryStock = BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PRODUCTION.getValue(), iProductionLines.getProductionNo(), productionLineNo, ValueFormatter.getCurrentDate(), iProductionLines.getProductCode(), ValueFormatter.getCurrentDate(), null, iProductionLines.getBinLocationID());
                    // Each input line counts its quantity out against its own bin location. This
                    // mirrors the count-in of the finished product in insertProductionHeader.
                    BL_INV_Management.updateProductionStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), iProductionLines.getQuantity(), iInventoryStock, sqLiteDatabase);

                    ArrayList<VU_INV_ProductBatchNo> productBatchnoList = cartItem.getSelectedBatchNos();
                    ArrayList<VU_INV_ProductSerialNo> productSerialNoList = cartItem.getSelectedSerialNos();

                    for (VU_INV_ProductBatchNo productBatchNo : productBatchnoList) {
                        // LotSize is overwritten with the selected quantity, so the Out detail
                        // records only what this line consumes. Selecting 3 from a lot of 10
                        // stores 3.
                        productBatchNo.setLotSize(productBatchNo.getSelectedQuantity());
                        productBatchNo.setVariantCode(null);
                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionLineNo, Enumerators.StockInOut.Out, null, productBatchNo, sqLiteDatabase);
                    }

                    for (VU_INV_ProductSerialNo productSerialNo : productSerialNoList) {
                        productSerialNo.setVariantCode(null);
                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionLineNo, Enumerators.StockInOut.Out, productSerialNo, null, sqLiteDatabase);
                    }
                    // This is set after each line, so an empty list returns false. If a later line
                    // throws, the flag stays true from earlier lines.
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return isSuccess;
    }


    // Bills of Material Store
    public static HashMap<String, String> saveBOM(Context context, INV_ProductBOM productsBOM, ArrayList<INV_ProductBOMInputs> listProductsBOMInputs, SQLiteDatabase sqLiteDatabase) {

        HashMap<String, String> newHashMap = new HashMap<>();
        SQLiteDatabase db = null;
        String productBOMNo = "";
        boolean isSuccess = false;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // Store INV_ProductBOM
            Map<String, String> hashMapiProductsBOM = ValueFormatter.convertObjectToMap(productsBOM);
            JSONObject result = DBOperations.storeData(context, "INV_ProductBOM", hashMapiProductsBOM, db);
            if ((result != null) && (result.has("PrimaryKey"))) {
                productBOMNo = result.getString("PrimaryKey");
            } else {
                productBOMNo = null;
            }

            // Input rows are stored only after the BOM header has produced a key, because each
            // input row carries that key.
            if (!ValidationHelper.isNullOrEmpty(productBOMNo)) {
                // Store INV_ProductBOMInputs
                for (INV_ProductBOMInputs iProductsBOMInputs : listProductsBOMInputs) {
                    iProductsBOMInputs.setProductBOMNo(productBOMNo);
                    Map<String, String> hashMapiProductsBOMInputs = ValueFormatter.convertObjectToMap(iProductsBOMInputs);

                    // The result of each input insert is not checked, so isSuccess is true
                    // whenever the header was stored, even for an empty input list.
                    DBOperations.storeData(context, "INV_ProductBOMInputs", hashMapiProductsBOMInputs, db);
                }
                isSuccess = true;

            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }

        newHashMap.put("key", productBOMNo);
        if (isSuccess)
            newHashMap.put("isSuccess", "true");
        else
            newHashMap.put("isSuccess", "false");

        return newHashMap;
    }

    // Inventory Stock Details Downloaded

    public static boolean deleteAndSaveDownloadedInventoryStockDetail(String voucherNo, ArrayList<INV_InventoryStockDetailForDownload> iInventoryStockDetails, SQLiteDatabase sqLiteDatabase) {
        boolean isSuccess = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        SQLiteDatabase db = null;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // Single quotes are doubled so the values stay inside their SQL literals
            String qry = "DELETE FROM INV_InventoryStockDetails WHERE VoucherNo = '" + String.valueOf(voucherNo).replace("'", "''") + "' AND TransactionTypeCode = '" + String.valueOf(iInventoryStockDetails.get(0).getTransactionTypeCode()).replace("'", "''") + "'";
            DBOperations.executeScalar(context, qry, db);

            Map<String, String> mapStoreInventoryStockHeaders = null;
            for (INV_InventoryStockDetailForDownload iInventoryStockDetail : iInventoryStockDetails) {
                // Reference values, when present, replace the voucher number and line ID stored in
                // the row.
                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceNo())) {
                    iInventoryStockDetail.setVoucherNo(iInventoryStockDetail.getReferenceNo());
                }
                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceLineID())) {
                    iInventoryStockDetail.setVoucherLineID(iInventoryStockDetail.getReferenceLineID());
                }

                iInventoryStockDetail.setCreatedDate(new Date());
                iInventoryStockDetail.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
                iInventoryStockDetail.setModifiedFrom("C");
                mapStoreInventoryStockHeaders = ValueFormatter.convertObjectToMap(iInventoryStockDetail);

                // Both ID keys are removed first and then re-added below from whichever source
                // applies.
                mapStoreInventoryStockHeaders.remove("SerialID");
                mapStoreInventoryStockHeaders.remove("BatchID");

                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID())) {

                    // Only one of SerialID or BatchID is written, and serial wins when both are
                    // positive. When ReferenceID is present it replaces the numeric ID. When
                    // neither ID is positive, both keys stay removed.
                    if (iInventoryStockDetail.getSerialID() > 0) {
                        if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID()))
                            mapStoreInventoryStockHeaders.put("SerialID", iInventoryStockDetail.getReferenceID());
                        else
                            mapStoreInventoryStockHeaders.put("SerialID", String.valueOf(iInventoryStockDetail.getSerialID()));
                    } else if (iInventoryStockDetail.getBatchID() > 0) {
                        if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID()))
                            mapStoreInventoryStockHeaders.put("BatchID", iInventoryStockDetail.getReferenceID());
                        else
                            mapStoreInventoryStockHeaders.put("BatchID", String.valueOf(iInventoryStockDetail.getBatchID()));
                    }
                } else {
                    if (iInventoryStockDetail.getSerialID() > 0) {
                        mapStoreInventoryStockHeaders.put("SerialID", String.valueOf(iInventoryStockDetail.getSerialID()));
                    } else if (iInventoryStockDetail.getBatchID() > 0) {
                        mapStoreInventoryStockHeaders.put("BatchID", String.valueOf(iInventoryStockDetail.getBatchID()));
                    }
                }

                // These fields are kept out of the stored row.
                mapStoreInventoryStockHeaders.remove("ReferenceNo");
                mapStoreInventoryStockHeaders.remove("ReferenceLineID");
                mapStoreInventoryStockHeaders.remove("ReferenceID");
                mapStoreInventoryStockHeaders.remove("InventoryDetailID");

                // Store
                JSONObject result = DBOperations.storeData(context, "INV_InventoryStockDetails", mapStoreInventoryStockHeaders, db);
                // isSuccess is overwritten on each row, so the return value reflects only the last
                // stored row.
                if ((result != null) && (result.has("IsSuccess")) && (ValueFormatter.convertToBoolean(result.get("IsSuccess").toString()))) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return isSuccess;
    }

    public static boolean saveInventoryStockDetail(INV_InventoryStockDetail iInventoryStockDetail, SQLiteDatabase sqLiteDatabase) {
        boolean isSuccess = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        SQLiteDatabase db = null;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // Store
            iInventoryStockDetail.setCreatedDate(new Date());
            iInventoryStockDetail.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            iInventoryStockDetail.setModifiedFrom("A");
            Map<String, String> mapStoreInventoryStockHeaders = ValueFormatter.convertObjectToMap(iInventoryStockDetail);
            // The same fields as in the downloaded path are kept out of the stored row.
            mapStoreInventoryStockHeaders.remove("ReferenceNo");
            mapStoreInventoryStockHeaders.remove("ReferenceLineID");
            mapStoreInventoryStockHeaders.remove("ReferenceID");
            mapStoreInventoryStockHeaders.remove("InventoryDetailID");

            JSONObject result = DBOperations.storeData(context, "INV_InventoryStockDetails", mapStoreInventoryStockHeaders, db);
            // The result is false unless storeData reports IsSuccess as true.
            if ((result != null) && (result.has("IsSuccess")) && (ValueFormatter.convertToBoolean(result.get("IsSuccess").toString()))) {
                isSuccess = true;
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return isSuccess;
    }

    /// <product Serial Nos downloaded>
    public static String saveDownloadedProductSerialNo(INV_ProductSerialNo iProductSerialNo, SQLiteDatabase sqLiteDatabase) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        SQLiteDatabase db = null;
        // Stays "-1" when storeData returns no PrimaryKey or when any step throws.
        String productBatchNo = "-1";
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // WebSerialId keeps the incoming SerialID before that field is replaced by a local
            // lookup or by ReferenceID below.
            iProductSerialNo.setWebSerialId(ValueFormatter.convertToInt(iProductSerialNo.getSerialID()));
            // Single quotes are doubled so the values stay inside their SQL literals
            String variant = " AND VariantCode = '" + String.valueOf(iProductSerialNo.getVariantCode()).replace("'", "''") + "'";
            if (ValidationHelper.isNullOrEmpty(iProductSerialNo.getVariantCode())) {
                variant = "";
            }
            // The lookup matches on SerialNo and ProductCode, and adds VariantCode only when it is
            // non-empty. A variant code such as V'1 becomes AND VariantCode = 'V''1'.
            String query = "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(iProductSerialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '" + String.valueOf(iProductSerialNo.getProductCode()).replace("'", "''") + "' " + variant;
            String tempSerialId = DBOperations.getExecuteScalar(context, query, db);
            // A local match takes precedence over ReferenceID. A ReferenceID of "0" is treated the
            // same as an empty one.
            if (!ValidationHelper.isNullOrEmpty(tempSerialId)) {
                iProductSerialNo.setSerialID(tempSerialId);
            } else if (!ValidationHelper.isNullOrEmpty(iProductSerialNo.getReferenceID()) && !iProductSerialNo.getReferenceID().equals("0")) {
                iProductSerialNo.setSerialID(iProductSerialNo.getReferenceID());
            }

            iProductSerialNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            iProductSerialNo.setCreatedDate(new Date());

            Map<String, String> hashMapInput = ValueFormatter.convertObjectToMap(iProductSerialNo);
            // ModifiedFrom depends on whether a SerialID was found or supplied, so it must be set
            // after the lookup above.
            if (!ValidationHelper.isNullOrEmpty(iProductSerialNo.getSerialID())) {
                hashMapInput.put("ModifiedFrom", "C");
            } else {
                hashMapInput.put("ModifiedFrom", "A");
            }
            hashMapInput.remove("ReferenceID");
            hashMapInput.remove("VoucherLineID");
            BL_APP_Management.updateAuditFields(hashMapInput, iProductSerialNo);
            JSONObject result = DBOperations.storeData(context, "INV_ProductSerialNos", hashMapInput, db);
            if ((result != null) && result.has("PrimaryKey")) {
                productBatchNo = String.valueOf(result.get("PrimaryKey"));
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return productBatchNo;
    }

	/**
	 * Stores a serial number row for the logged-in user and returns its primary key, or "-1" when
	 * nothing was stored or an error was logged. When db is null, the method opens its own
	 * transaction. Otherwise it runs inside the caller's transaction and leaves commit and
	 * rollback to the caller.
	 */
	public static String saveProductSerialNo(INV_ProductSerialNo currentSerialNo, SQLiteDatabase db) {
		// This is true only when this method opened the database itself. Only then does it mark
		// the transaction successful and end it.
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();
		try {
			JSONObject result;
			String variantCodeCondition;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
            if (ValidationHelper.isNullOrEmpty(currentSerialNo.getVariantCode())){
                // An empty variant code adds no variant filter, so a row for any variant of the
                // product can match.
                variantCodeCondition = "";
            } else{
                // Doubling single quotes keeps the value inside the SQL string literal, so O'Neil
                // becomes 'O''Neil'.
                variantCodeCondition = " AND VariantCode = '"+ currentSerialNo.getVariantCode().replace("'", "''") + "'";
            }
			// If a row with the same serial number and product (and variant, when one is set)
			// already exists, its SerialID is reused for the stored row.
			String serialID = DBOperations.getExecuteScalar(context, "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(currentSerialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(currentSerialNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (!ValidationHelper.isNullOrEmpty(serialID)) {
				currentSerialNo.setSerialID(serialID);
			}
			currentSerialNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentSerialNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentSerialNo);
			modifiedModel.put("ModifiedFrom", "A");
			// ReferenceID and VoucherLineID are taken out of the map so they are never written to
			// the table.
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentSerialNo);
			result = DBOperations.storeData(context, "INV_ProductSerialNos", modifiedModel, db);
			if(result != null && result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			// Errors are only logged. The caller sees "-1", and a transaction opened here ends
			// without being marked successful.
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Stores a batch received from elsewhere and tags it with ModifiedFrom "C" instead of "A".
	 * Transaction handling and the "-1" result work as in saveProductSerialNo.
	 */
	public static String saveDownloadedProductBatchNo(INV_ProductBatchNo currentBatchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();

		try {
			JSONObject result;
			String variantCodeCondition;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			// WebBatchID must be copied from the incoming BatchID before BatchID is replaced by
			// the local lookup below. With the order reversed, a local ID would be stored as the
			// web ID.
			currentBatchNo.setWebBatchID(ValueFormatter.convertToInt(currentBatchNo.getBatchID()));
			if (ValidationHelper.isNullOrEmpty(currentBatchNo.getVariantCode())){
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ currentBatchNo.getVariantCode().replace("'", "''") + "'";
			}
			String batchID = DBOperations.getExecuteScalar(context, "SELECT BatchID FROM INV_ProductBatchNos WHERE BatchNo = '" + String.valueOf(currentBatchNo.getBatchNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(currentBatchNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (!ValidationHelper.isNullOrEmpty(batchID)) {
				currentBatchNo.setBatchID(batchID);
			} else {
				// An empty ReferenceID or "0" means there is no reference. Otherwise the
				// ReferenceID becomes the BatchID when no local batch matches.
				if (!ValidationHelper.isNullOrEmpty(currentBatchNo.getReferenceID()) && !currentBatchNo.getReferenceID().equals("0")) {
					currentBatchNo.setBatchID(currentBatchNo.getReferenceID());
                }
			}
			currentBatchNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentBatchNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentBatchNo);
			modifiedModel.put("ModifiedFrom", "C");
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentBatchNo);
			result = DBOperations.storeData(context, "INV_ProductBatchNos", modifiedModel, db);
			if(result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Stores a batch row with no duplicate lookup. The caller is expected to have checked for an
	 * existing batch first.
	 */
	public static String saveProductBatchNo(INV_ProductBatchNo currentBatchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();

		try {
			JSONObject result;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
			currentBatchNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentBatchNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentBatchNo);
			modifiedModel.put("ModifiedFrom", "A");
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentBatchNo);
			result = DBOperations.storeData(context, "INV_ProductBatchNos", modifiedModel, null);
			if(result != null && result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Sets batchNo's BatchID to the existing batch with the same batch number, product and
	 * variant, or creates that batch first. When running inside a caller's transaction, errors are
	 * rethrown so the caller can abandon the whole unit of work.
	 */
	public static void checkAndSaveBatchData(Context context, VU_INV_ProductBatchNo batchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		try {
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			String variantCodeCondition;
			if (ValidationHelper.isNullOrEmpty(batchNo.getVariantCode())) {
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ batchNo.getVariantCode().replace("'", "''") + "'";
			}
			String batchID = DBOperations.getExecuteScalar(context, "SELECT BatchID FROM INV_ProductBatchNos WHERE BatchNo = '" + String.valueOf(batchNo.getBatchNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(batchNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (ValidationHelper.isNullOrEmpty(batchID)) {
				INV_ProductBatchNo productBatchNo = new INV_ProductBatchNo();
				productBatchNo.setBatchNo(batchNo.getBatchNo());
				productBatchNo.setProductCode(batchNo.getProductCode());
				productBatchNo.setVariantCode(batchNo.getVariantCode());
				if (!ValidationHelper.isNullOrEmpty(batchNo.getBatchID())) {
                    productBatchNo.setBatchID(batchNo.getBatchID());
                }

				// A selected quantity of 0 falls back to the view's LotSize.
				if (batchNo.getSelectedQuantity() == 0) {
					productBatchNo.setLotSize(batchNo.getLotSize());
				} else {
					productBatchNo.setLotSize(batchNo.getSelectedQuantity());
				}
				productBatchNo.setManufacturingDate(batchNo.getManufacturingDate());
				productBatchNo.setExpirationDate(batchNo.getExpirationDate());
				productBatchNo.setAdmissionDate(batchNo.getAdmissionDate());
				// This can return "-1" if the insert failed, and that value is then set on
				// batchNo.
				batchID = saveProductBatchNo(productBatchNo, db);
				batchNo.setBatchID(batchID);
			} else {
				batchNo.setBatchID(batchID);
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
	}

	/**
	 * Does the same as checkAndSaveBatchData, but for serial numbers.
	 */
	public static void checkAndSaveSerialData(Context context, VU_INV_ProductSerialNo serialNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			String variantCodeCondition;
			if (ValidationHelper.isNullOrEmpty(serialNo.getVariantCode())) {
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ serialNo.getVariantCode().replace("'", "''") + "'";
			}
			String serialID = DBOperations.getExecuteScalar(context, "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(serialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(serialNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (ValidationHelper.isNullOrEmpty(serialID)) {
				INV_ProductSerialNo productSerialNo = new INV_ProductSerialNo();
				productSerialNo.setSerialNo(serialNo.getSerialNo());
				if (!ValidationHelper.isNullOrEmpty(serialNo.getSerialID())) {
                    productSerialNo.setSerialID(serialNo.getSerialID());
                }
				productSerialNo.setProductCode(serialNo.getProductCode());
				productSerialNo.setVariantCode(serialNo.getVariantCode());
				productSerialNo.setExpirationDate(serialNo.getExpirationDate());
				productSerialNo.setManufacturingDate(serialNo.getManufacturingDate());
				productSerialNo.setAdmissionDate(serialNo.getAdmissionDate());
				productSerialNo.setWarrantyStartDate(serialNo.getWarrantyStartDate());
				productSerialNo.setWarrantyEndDate(serialNo.getWarrantyEndDate());
				serialID = saveProductSerialNo(productSerialNo, db);
				serialNo.setSerialID(serialID);
			} else {
				serialNo.setSerialID(serialID);
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
	}

	/**
	 * Returns true when the product has at least one BOM marked Default = 'Y'. Returns false on
	 * any error.
	 */
	public static boolean checkDefaultBOM(Context context, String ProductCode, SQLiteDatabase db) {
		boolean hasTransaction = false;
		boolean hasDefaultBOM = false;
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			// Default is an SQL keyword, so the column name is bracketed.
			String count = DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_ProductBOM WHERE [Default]='Y' AND ProductCode='" + String.valueOf(ProductCode).replace("'", "''") + "'", db);
			// A null or non-numeric count throws here and ends up as false.
			if (Integer.valueOf(count) > 0) {
				hasDefaultBOM = true;
			} else {
				hasDefaultBOM = false;
			}
			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return hasDefaultBOM;
	}

	/**
	 * Deletes a bin location unless it has a bin type. Returns true only when a row was actually
	 * deleted.
	 */
	public static boolean deleteBinLocations(Context context, String binLocationID, SQLiteDatabase db) {
		boolean hasTransaction = false;
		boolean isOperationSuccessful = false;
		boolean isResultSuccessful = true;
		int webBinLocationID = 0;

		Date currentDate = ValueFormatter.getCurrentDate();
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				// Foreign keys are switched on only for a connection this method opens. A
				// connection passed in by the caller keeps its own setting.
				db.setForeignKeyConstraintsEnabled(true);
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
			String whereClause = "BinLocationID='" + String.valueOf(binLocationID).replace("'", "''") + "'";

			ArrayList<INV_BinLocation> binLocationList = DBOperations.getData(context, "INV_BinLocations", null, whereClause,null, null, INV_BinLocation.class, db);
			if (binLocationList != null && !binLocationList.isEmpty()) {
				webBinLocationID = binLocationList.get(0).getWebBinLocationID();
				// Bin locations that have a bin type are kept
				if (ValidationHelper.isNullOrEmpty(binLocationList.get(0).getBinType())) {
					isOperationSuccessful = DBOperations.deleteData(context, "INV_BinLocations", "BinLocationID='" + String.valueOf(binLocationID).replace("'", "''") + "'", db);
				}
			}

			// Outside cloud mode, a delete remark is recorded even when nothing was deleted. If
			// the bin location was not found, the web ID is recorded as "0".
			if (!JustBillingApplication.getJbContext().isCloud()) {
				BL_SAL_Management.storeDeleteRemarks(context, "BinLocationID", "INV_BinLocations", binLocationID, String.valueOf(webBinLocationID), currentDate, BigDecimal.ZERO, binLocationID, db);
			}

			if (isOperationSuccessful && isResultSuccessful) {
				isResultSuccessful = true;
			} else {
				isResultSuccessful = false;
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);

		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			isResultSuccessful = false;
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return isResultSuccessful;
	}

    /**
     * Deletes inventory records. Each method takes an optional database. With null, it opens the
     * writable database and runs its own transaction. With a caller's database, it joins that
     * transaction and leaves commit and rollback to the caller.
     */

    /**** Delete Methods ****/

    public static boolean deleteProductBinLocations(Context ctx, String id, SQLiteDatabase db) {

        String condition;
        boolean delete = false;
        ArrayList productBinLocations;
        INV_ProductBinLocation productBinLocation;
        Date currentDate = ValueFormatter.getCurrentDate();
        int webID = 0;
        // The transaction is only managed here when the caller did not pass a database
        boolean isLocalTransaction = db == null;

        try {

            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Single quotes are doubled so the ID stays one SQL string literal, e.g. A'1 becomes
            // 'A''1'. String.valueOf turns a null ID into the text "null".
            condition = "ProductBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
            productBinLocations = DBOperations.getData(ctx, "INV_ProductBinLocations",
                    null, condition, null, null, INV_ProductBinLocation.class, db);
            if (productBinLocations != null && !productBinLocations.isEmpty()) {
                productBinLocation = (INV_ProductBinLocation) productBinLocations.get(0);
                // Read before the delete, since the row is gone afterwards and its web ID is
                // needed for the delete remark.
                webID = productBinLocation.getWebProductBinLocationID();
                condition = "ProductBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
                delete = DBOperations.deleteData(ctx, "INV_ProductBinLocations", condition, db);
            }

            // Runs even when no row matched; the remark then carries web ID 0.
            if (!JustBillingApplication.getJbContext().isCloud())
                BL_SAL_Management.storeDeleteRemarks(ctx, "ProductBinLocationID", "INV_ProductBinLocations", id, String.valueOf(webID), currentDate, BigDecimal.ZERO, id, db);

            if (isLocalTransaction) {
                // Reached only when every step above ran without an exception.
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                // With a caller's transaction, the error is thrown back up instead of returning
                // false, so the caller can abandon the whole unit of work.
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            // In the local case db is still null here only if opening the database threw.
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebProduct(Context ctx, String productID, SQLiteDatabase db) {

        boolean delete;
        boolean isNoPhoto = true;
        int photoID = 0;
        String condition;
        ArrayList products;
        INV_Product product;
        boolean isLocalTransaction = db == null;
        // Escaped once and reused by every condition below.
        String safeProductID = String.valueOf(productID).replace("'", "''");

        try {

            delete = true;
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            condition = "ProductCode='" + safeProductID + "'";
            // The photo ID is read here because it cannot be read once the product row is deleted
            // below.
            products = DBOperations.getData(ctx, "INV_Products", null, condition,
                    null, null, INV_Product.class, db);
            if (products != null && !products.isEmpty()) {
                product = (INV_Product) products.get(0);
                if (product.getPhoto() > 0) {
                    isNoPhoto = false;
                    photoID = product.getPhoto();
                }
            }

            // Dependent rows go before the product row itself, which matters with foreign keys
            // enabled.
            condition = "ProductCode= '" + safeProductID + "'";
            DBOperations.deleteData(ctx, "INV_Adjustments", condition, db);
            DBOperations.deleteData(ctx, "INV_InventoryStock", condition, db);
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", condition, db);
            condition = "ProductCode = '" + safeProductID + "'";
            DBOperations.deleteData(ctx, "INV_ProductVariantOptions", condition, db);
            DBOperations.deleteData(ctx, "INV_ProductVariants", condition, db);

            condition = "ProductCode= '" + safeProductID + "'";
            // The result stays true even if no product row was deleted
            if (DBOperations.deleteData(ctx, "INV_Products", condition, db)) {
                // The photo document is removed only when the product delete reports success and a
                // photo ID above 0 was found.
                if (!isNoPhoto && photoID > 0) {
                    condition = "DocumentID='" + photoID + "'";
                    BL_APP_Management.deleteDocument(ctx, condition, db);
                }
            }

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteImageForCategory(Context ctx, String categoryID, SQLiteDatabase db) {

        boolean delete = false;
        INV_ProductCategory categories;
        boolean isLocalTransaction = db == null;

        try {

            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Finds the category's photo document; nothing changes when there is no row or the
            // photo is 0 or less.
            ArrayList productCategories = DBOperations.getData(ctx, "INV_ProductCategories", null,
                    "CategoryID='" + String.valueOf(categoryID).replace("'", "''") + "'", null, null, INV_ProductCategory.class, db);

            if (productCategories != null && !productCategories.isEmpty() && ((INV_ProductCategory) productCategories.get(0)).getPhoto() > 0) {
                categories = (INV_ProductCategory) productCategories.get(0);
                // The category is changed only after its photo document is removed.
                if (BL_APP_Management.deleteDocument(ctx, "DocumentID='" + categories.getPhoto() + "'", db)) {
                    categories.setPhoto(0);
                    categories.setImageModifiedFrom("A");
                    categories.setModifiedFrom("A");

                    // Passing db keeps the save inside this transaction; a null or failed result
                    // gives false.
                    MethodReturn mr = saveProductCategories(ctx, categories, null, db);
                    if (mr == null || !mr.getIsSuccess()) {
                        delete = false;
                    } else
                        delete = true;
                }
            }


            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }

        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deletePriceList(Context ctx, String priceListID, SQLiteDatabase db) {

        // Starts true, so the result reports only whether an exception occurred, not whether any
        // rows existed.
        boolean delete = true;
        boolean isLocalTransaction = db == null;
        String safePriceListID = String.valueOf(priceListID).replace("'", "''");

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Selections and items are removed before the price list they point to.
            DBOperations.deleteData(ctx, "INV_ProductPriceListSelection", "PriceListID = '" + safePriceListID + "'", db);
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", "PriceListID = '" + safePriceListID + "'", db);
            DBOperations.deleteData(ctx, "INV_ProductPriceLists", "PriceListID = '" + safePriceListID + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deletePriceListSelection(Context ctx, String priceListSelectionID, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            DBOperations.deleteData(ctx, "INV_ProductPriceListSelection", "PriceListSelectionID = '" + String.valueOf(priceListSelectionID).replace("'", "''") + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebBinLocations(Context ctx, String id, SQLiteDatabase db) {
        String condition;
        boolean delete = false;
        ArrayList binLocation;
        INV_BinLocation binLoc;
        Date currentDate = ValueFormatter.getCurrentDate();
        int webBinLocationID = 0;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Looked up by web ID, but deleted below by the local BinLocationID of the row found.
            condition = "WebBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
            binLocation = DBOperations.getData(ctx, "INV_BinLocations", null, condition, null, null, INV_BinLocation.class, db);
            if (binLocation != null && !binLocation.isEmpty()) {
                binLoc = (INV_BinLocation) binLocation.get(0);
                webBinLocationID = binLoc.getWebBinLocationID();
                delete = DBOperations.deleteData(ctx, "INV_BinLocations", "BinLocationID='" + binLoc.getBinLocationID() + "'", db);
            }

            // Recorded even when no bin location matched; webBinLocationID then stays 0.
            if (!JustBillingApplication.getJbContext().isCloud())
                BL_SAL_Management.storeDeleteRemarks(ctx, "BinLocationID", "INV_BinLocations", id, String.valueOf(webBinLocationID), currentDate, BigDecimal.ZERO, id, db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteProductPricelistItems(Context ctx, int priceListItemID, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // The ID is an int, so it needs no quote escaping.
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", "PriceListItemID = '" + priceListItemID + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteProductVariants(Context ctx, String variantCode, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            DBOperations.deleteData(ctx, "INV_ProductVariants", "VariantCode = '" + String.valueOf(variantCode).replace("'", "''") + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebProductBrand(Context ctx, String id, SQLiteDatabase db) {
        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            String condition = "WebBrandID= '" + String.valueOf(id).replace("'", "''") + "'";
            DBOperations.deleteData(ctx, "INV_ProductBrands", condition, db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }




    /***************** DELETE RECORDS *************************/
    public static boolean deleteWebMeasurementUnit(Context _activity, String unitCode, SQLiteDatabase db){
        boolean result = true;
        // When db is null this method owns the work: it opens its own writable connection with
        // foreign keys enforced, commits, and always ends the transaction in finally. With a
        // caller's db, commit and end are left to the caller.
        boolean newTransaction = db == null;
        try
        {
            if (db == null) {
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Single quotes are doubled so the code fits inside the SQL literal. A null code
            // becomes the text 'null' through String.valueOf.
            DBOperations.deleteData(_activity, "INV_MeasurementUnits","UnitCode='" + String.valueOf(unitCode).replace("'", "''") +"'",db);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            // With a caller's transaction the exception is rethrown so the caller can roll back,
            // so false is returned only when this method owns the transaction.
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }

        return result;

    }

    public static boolean deleteWebProductCategory(Context _activity, String WebCatID, SQLiteDatabase db){
        boolean result = true;

        boolean newTransaction = db == null;
        try
        {
            if (db == null) {
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // The photo ID is read before the delete because the category row is gone afterwards.
            // Only the first matching category is looked at, and catExists turns false only when
            // that row has a photo above 0.
            boolean catExists = true; int photoID = 0;
            ArrayList<INV_ProductCategory> categories = DBOperations.getData(_activity,"INV_ProductCategories",null,"WebCategoryID='"+String.valueOf(WebCatID).replace("'", "''")+"'",null,null, INV_ProductCategory.class,db);
            if (categories != null && !categories.isEmpty()){
                INV_ProductCategory inv_productCategory = categories.get(0);
                if (inv_productCategory.getPhoto() > 0){
                    catExists = false;
                    photoID = inv_productCategory.getPhoto();
                }
            };

            // The category's photo document is removed only after the category itself was deleted
            if (DBOperations.deleteData(_activity,"INV_ProductCategories","WebCategoryID='"+String.valueOf(WebCatID).replace("'", "''")+"'",db) && !catExists && photoID > 0)
                BL_APP_Management.deleteDocument(_activity, "DocumentID='"+photoID+"'", db);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }

        return result;
    }

    public static boolean deleteProductVariantOptions(Context _activity, String _ProductCode, int ValueID, SQLiteDatabase _database){
        boolean result = true;
        boolean newTransaction = _database == null;
        try
        {
            if (_database == null) {
                _database = DBManagement.getInstance(_activity).getWritableDatabase();
                _database.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(_database);
            }

            DBOperations.deleteData(_activity,"INV_ProductVariantOptions","ProductCode = '"+String.valueOf(_ProductCode).replace("'", "''")+"' AND OptionValueID = '"+ValueID+"'",_database);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(_database);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && _database != null)
                DBOperations.endTransaction(_database);
        }

        return result;
    }
    /**********************************************************/




    public static INV_ProductPriceList getPriceListFromID(Context _activity, int priceListID, SQLiteDatabase db){
        ArrayList<INV_ProductPriceList> priceLists = null;
        INV_ProductPriceList result = null;
        boolean newTransaction = db == null;
        try {
            if (db == null){
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // An ID of 0 or below skips the query, and the method returns null.
            if (priceListID>0) {
                priceLists = DBOperations.getData(_activity, "INV_ProductPriceLists", null, "PriceListID = '"+priceListID+"'", null, null, INV_ProductPriceList.class, db);
            }
            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        } finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        // The first row is taken only after the transaction has ended. A failure in an owned
        // transaction also gives null.
        if (priceLists != null && !priceLists.isEmpty()){
            result = priceLists.get(0);
        }

        return result;
    }

    public static ArrayList<INV_ProductBarcode> getProductBarCodes(Context _activity, String barCode){
        ArrayList<INV_ProductBarcode> result = null;
        try {
            // A null db lets DBOperations pick the connection. On failure the error is logged and
            // null is returned.
            result = DBOperations.getData(_activity, "INV_ProductBarcodes", null, "BarCode='" + String.valueOf(barCode).replace("'", "''") + "'", null, null, INV_ProductBarcode.class, null);
        }
        catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }

        return result;
    }



    /**************PRIVATE  METHODS TO GET INFORMATION***********************************/
    //Function used to get the local ID BinLocations.
    private static String getBinLocID(Context _activity, String binID){
        String id = binID;

        // A null binID is returned unchanged, without a query.
        if (binID != null){

            // The value is matched against both the web ID and the local ID, so either kind of ID
            // resolves to the local BinLocationID.
            id = DBOperations.getExecuteScalar(_activity, "SELECT BinLocationID FROM INV_BinLocations WHERE WebBinLocationID='"+binID.replace("'", "''")+"' OR BinLocationID='"+binID.replace("'", "''")+"'", null);

        }

        return id;
    }
    /****************************************************/

    
    @SneakyThrows
public static ArrayList<VU_INV_ProductForBilling>getProductsForInventory(Context context, String filterCondition, String orderBy, int limit,int offset, String categoryID, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        ArrayList<VU_INV_ProductForBilling> data = null;
        try {
            if(database==null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
                db= database;

            String fromBinLocationID = getBinLocID(context, ObjectHolder.getCart(context).getFromBinLocationID());
            String toBinLocationID = getBinLocID(context, ObjectHolder.getCart(context).getToBinLocationID());
            if(fromBinLocationID!=null)
                fromBinLocationID = fromBinLocationID.replace("'", "''");
            if(toBinLocationID!=null)
                toBinLocationID = toBinLocationID.replace("'", "''");
            Boolean allocationMode=ObjectHolder.getCart(context).isAllocationMode();

            String sql;
            if(Boolean.TRUE.equals(allocationMode))
            {
                if(fromBinLocationID!=null && toBinLocationID!=null)//Source: Only Bin Wise; AND Target: Only for bin wise inventory item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) \n" +
                            "as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",\n(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) \n" +
                            "AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, \n" +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category" +
                            ", \nP.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit \n" +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S \n" +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode \n" +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            "\nLEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo \n" +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode \n" +
                            "WHERE S.BinLocationID IN ('" + fromBinLocationID + "')" +
                            "\nAND S.ProductCode IN " +
                            "(SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + toBinLocationID + "')";
                }
                else if(fromBinLocationID==null && toBinLocationID!=null)//Source: Non Inventory Item; AND Target: Only for bin wise inventory item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0)" +
                            " as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S INNER JOIN VU_INV_Products4AdjustmentBinWise AS BIN" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.ProductCode IN " +
                            "(SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + toBinLocationID + "') AND S.Active='Y'";
                }
                else if(fromBinLocationID!=null && toBinLocationID==null)//Source: Only Bin Wise; And Target: Non Inventory Item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4AdjustmentBinWise AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN ('" + fromBinLocationID + "') AND S.Active='Y'";
                }
                else//Source: Non Inventory Item; And Target: Non Inventory Item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode";
                }
            }
            else
            {
                if(fromBinLocationID!=null)
                      sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4AdjustmentBinWise AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN ('" + fromBinLocationID + "') AND S.Active='Y'";
                  else
                      sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.Active='Y'";
            }
            String whereCondition = filterCondition;
            if(JustBillingApplication.getJbContext().isCloud())//In cloud, leave out products of type 'F'
                             whereCondition = " AND " + filterCondition + " AND S.ProductTypeCode NOT IN('F') ";

           //Leave out products of service categories
            ArrayList<VU_INV_ProductCategory> serviceProductCategories = getProductCategories(context,"CategoryTypeCode ='SERVICE'", null,false,db);
            ArrayList<String> inClause=new ArrayList();
            if(serviceProductCategories!=null && !serviceProductCategories.isEmpty())
            {
                for (int i=0; i<serviceProductCategories.size(); i++) {
                    inClause.add("'" + String.valueOf(serviceProductCategories.get(i).getCategoryID()).replace("'", "''") + "'");
                }

                if(ValidationHelper.isNullOrEmpty(whereCondition))
                    whereCondition = "P.CategoryID NOT IN ("+ TextUtils.join(",",inClause) + ")";
                else
                    whereCondition = whereCondition + " AND P.CategoryID NOT IN ("+ TextUtils.join(",",inClause) + ")";
            }

            //Filter by category; several category IDs are separated by '#'
            if(!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0"))
            {
                if(ValidationHelper.isNullOrEmpty(whereCondition))
                {
                    if(categoryID.contains("#"))
                    {
                        String[] categories = categoryID.split("#");
                        for (int i=0; i<categories.length; i++) {
                            if(i==0)
                              whereCondition = "(P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                            else
                              whereCondition = whereCondition+ " OR P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                        }
                        whereCondition = whereCondition + ")";
                    }
                    else
                        whereCondition = "P.CategoryID = '"+categoryID.replace("'", "''")+"'";
                }
                else {
                    if(categoryID.contains("#"))
                    {
                        String[] categories = categoryID.split("#");
                        for (int i=0; i<categories.length; i++) {
                            if(i==0)
                               whereCondition += " AND (P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                            else
                                whereCondition = whereCondition+ " OR P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                        }
                        whereCondition = whereCondition + ")";
                    }
                    else
                        whereCondition += " AND P.CategoryID = '"+categoryID.replace("'", "''")+"'";
                }
            }

            StringBuilder sb=new StringBuilder();
            sb.append(sql);
            sb.append(whereCondition);
            if(fromBinLocationID == null && toBinLocationID != null) {
                sb.append("GROUP BY S.ProductCode");
            }
            if (!ValidationHelper.isNullOrEmpty(orderBy)) {
                sb.append(orderBy);
            }

            if(limit>0)
            {
                sb.append(" LIMIT ");
                sb.append(limit);
            }
            if(offset>0)
            {
                sb.append(" OFFSET ");
                sb.append(offset);
            }

            data = DBOperations.executeSQL(context, sb.toString(), VU_INV_ProductForBilling.class,null);

            if(database==null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if(database!= null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        return data;
    }

    @SneakyThrows
    public static ArrayList<VU_INV_ProductForBilling> getProductsForSoldOut(Context context, String filterCondition, String orderBy, int limit,int offset, String categoryID, SQLiteDatabase database) {

        SQLiteDatabase db = null;
        ArrayList<VU_INV_ProductForBilling> data = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            data = DBOperations.getData(context, "VU_INV_ProductsForInventory", null, filterCondition, orderBy, null, limit, offset, VU_INV_ProductForBilling.class, db);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        return data;
    }

    @SneakyThrows
    public static INV_ProductPriceList getPriceListFromCode(Context context, String priceListCode, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        ArrayList<INV_ProductPriceList> data = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            if(!ValidationHelper.isNullOrEmpty(priceListCode))
                data = DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode = '"+priceListCode.replace("'", "''")+"'", null, null, INV_ProductPriceList.class, db);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        if(data != null && !data.isEmpty())
             return data.get(0);
        else
            return  null;
    }


    @SneakyThrows
    public static String getAppliedSavedDefaultPriceListCode(Context context, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        String defaultPriceListCode=null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            //Load Pricing Rule
            ArrayList<SYS_ApplicationPreference> sysPreferences = DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode = 'PRICING_RULES'", null, null, SYS_ApplicationPreference.class, db);
            if(sysPreferences!=null && !sysPreferences.isEmpty())
                defaultPriceListCode=sysPreferences.get(0).getParameterValue();

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }
        return defaultPriceListCode;
    }

    /**
     * Every method opens its own writable database and transaction when db is null, commits after the
     * read and ends the transaction in finally. On failure with its own transaction it logs and
     * returns whatever it holds, often null. With a caller's db it logs and rethrows, leaving commit
     * or rollback to the caller.
     */
    public static String getAppliedDefaultPriceListCode(Context context, SQLiteDatabase db) {
        // A transaction is opened here only when the caller passes no database
        boolean localTrans = false;
        String priceListCode = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // This value holds only until a later step replaces it. A stored PRICING_RULES
            // preference overrides it, and so does a branch lookup in distribution or gas station
            // mode.
            priceListCode = BL_SAL_Management.getPriceListCodeFromSelectionRule(context, db);


            if (JustBillingApplication.getJbContext().isDistribution() || JustBillingApplication.getJbContext().isGasStation()) {

                VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
                if (myBranchDetails != null) {
                    // If branch details exist but carry an empty code, priceListCode becomes empty
                    // here, even if the selection rule found one. Only a stored preference below
                    // can restore a value.
                    priceListCode = myBranchDetails.getPriceListCode();
                    if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
                        SYS_ApplicationPreference applicationPreference = new SYS_ApplicationPreference();
                        applicationPreference.setParameterCode("PRICING_RULES");
                        applicationPreference.setParameterValue(priceListCode);
                        applicationPreference.setPreferenceGroup("PRICE");
                        // The branch code is saved as the PRICING_RULES preference so the read
                        // below picks it up. The save gets null rather than db, so it does not run
                        // on this method's handle.
                        BL_SAL_Management.savePricingRuleSettings(context, applicationPreference, null);
                    }
                }
            }

            // The stored preference is the final source. When several rows match, the first one
            // wins.
            ArrayList<SYS_ApplicationPreference> applicationPreferenceArrayList = DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode = 'PRICING_RULES'", null, null, SYS_ApplicationPreference.class, db);
            if (applicationPreferenceArrayList != null && !applicationPreferenceArrayList.isEmpty()) {
                priceListCode = applicationPreferenceArrayList.get(0).getParameterValue();


                // The app context is only updated when a preference row exists. Otherwise it keeps
                // its earlier price list code even though a different value may be returned.
                JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
            }
            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // With a caller's transaction the error must reach the caller so it can roll back.
            // With a local one the method returns the code reached before the failure.
            if (!localTrans) {
                throw e;
            }
        } finally {
            // getWritableDatabase can throw before db is assigned, leaving localTrans true and db
            // null. This check skips endTransaction in that case.
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return priceListCode;
    }



    public static ArrayList<VU_INV_ProductBrand> getProductBrands(Context context, String condition, String orderBy, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductBrand> productBrands = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productBrands = DBOperations.getData(context, "VU_INV_ProductBrands", null, condition, orderBy, null, VU_INV_ProductBrand.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productBrands;
    }

    public static ArrayList<VU_INV_ProductCategory> getProductCategories(Context context, String condition, String orderBy, boolean ignoreEmptyProductCategories, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductCategory> productCategories = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // A caller condition is joined with AND, so a condition containing OR needs its own
            // parentheses. IFNULL keeps rows whose CategoryCode or Category is null from being
            // dropped by the <> tests, since NULL<>'x' is not true. Category<>'None' has no
            // IFNULL, so rows with a null Category are excluded.
            condition = (!ValidationHelper.isNullOrEmpty(condition)) ? condition + " AND Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<> 'Default' " : "Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<>'Default' ";

            // Only in cloud mode, and only when asked, categories with no row in INV_Products are
            // left out. The subquery refers to the view by its full name.
            if (JustBillingApplication.getJbContext().isCloud() && ignoreEmptyProductCategories) {
                condition += " AND EXISTS(SELECT 1 FROM INV_Products WHERE INV_Products.CategoryID = VU_INV_ProductCategories.CategoryID)";
            }
            productCategories = DBOperations.getData(context, "VU_INV_ProductCategories", null, condition, orderBy, null, VU_INV_ProductCategory.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productCategories;
    }

    public static VU_INV_ProductCategory getPackagingandDeliveryCategory(Context context, boolean isPackagingCategory, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductCategory> productCategories = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // true selects the packaging charge category code and false the delivery charge code.
            String condition = (isPackagingCategory) ? "CategoryCode ='PKGCHRG'" : "CategoryCode ='DLVCHRG'";

            productCategories = DBOperations.getData(context, "VU_INV_ProductCategories", null, condition, null, null, VU_INV_ProductCategory.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        // Only the first matching category is returned, or null if none matched or the read
        // failed.
        return (productCategories != null && !productCategories.isEmpty()) ? productCategories.get(0) : null;
    }

    public static ArrayList<VU_INV_Product> getProducts(Context context, String condition, String orderBy, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_Product> products = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            products = DBOperations.getData(context, "VU_INV_Products", null, condition, orderBy, null, VU_INV_Product.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return products;
    }


    public static INV_ProductPriceList getBranchOrStandardPriceList(Context context, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Outside distribution mode this retail list is always used. In distribution mode the
            // branch code replaces it only when non-empty.
            String priceListCode = "RETAIL_PRICE_LIST";

            if (JustBillingApplication.getJbContext().isDistribution()) {
                VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
                priceListCode = (myBranchDetails != null && !ValidationHelper.isNullOrEmpty(myBranchDetails.getPriceListCode())) ? myBranchDetails.getPriceListCode() : priceListCode;
            }

            productPriceLists = DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='" + priceListCode + "'", null, null, INV_ProductPriceList.class, db);
            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }


    /**
     * Unlike getBranchOrStandardPriceList there is no fallback. Without branch details or a
     * matching list this returns null.
     */
    public static INV_ProductPriceList getBranchPriceList(Context context, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
            productPriceLists = (myBranchDetails != null) ? DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='" + myBranchDetails.getPriceListCode() + "'", null, null, INV_ProductPriceList.class, db) : null;

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }

    /**
     * String.valueOf turns a null priceListId into the text null, so the query then looks for that
     * literal id and normally finds nothing.
     */
    public static INV_ProductPriceList getBranchPriceListCodeFromPriceListId(Context context, SQLiteDatabase db, String priceListId) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Quotes are doubled so the id stays inside the SQL string literal
            productPriceLists = DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListID='" + String.valueOf(priceListId).replace("'", "''") + "'", null, null, INV_ProductPriceList.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }

    /**
     * The condition is used as given and no sort order is applied, so callers must not rely on row
     * order.
     */
    public static ArrayList<VU_INV_ProductPriceListItem> getProductPrice(Context context, String condition, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductPriceListItem> productPriceListItems = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productPriceListItems = DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, condition, null, null, VU_INV_ProductPriceListItem.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productPriceListItems;
    }

    /**
     * This reads the same view as getProductPrice but maps rows to VU_INV_ProductForBilling.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProduct(Context context, String condition, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductForBilling> productPriceListItems = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productPriceListItems = DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, condition, null, null, VU_INV_ProductForBilling.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productPriceListItems;
    }


    /**
     * Walks the parent chain recursively until it reaches a product with no ParentProductCode. The
     * chain must end somewhere, because nothing here stops a loop of parent codes. Passing db down
     * keeps every step inside one transaction.
     */
    private static VU_INV_Product getPrimaryProduct(Context context,String ProductCode, double quantity, SQLiteDatabase db) {

        // When db is null this method opens, commits and ends its own transaction. When a db is
        // passed in, the caller owns the transaction, and errors are rethrown instead of
        // swallowed.
        boolean isTransactionLocal = (db == null);
        VU_INV_Product primaryProduct = null;
        ArrayList<VU_INV_Product> Products = null;

        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // A failed lookup is only logged; the product is then treated as not found
            try {
                // Single quotes are doubled so the code stays inside the SQL literal. A null code
                // becomes the text 'null' through string concatenation.
                Products = DBOperations.getData(context, "VU_INV_Products",null,"ProductCode='" + (ProductCode == null ? null : ProductCode.replace("'", "''")) +"'", null,null,VU_INV_Product.class,db);
            } catch (Exception ex) {
                LogHelper.writeLog(ex,null);
            }
            if(Products!=null && ! Products.isEmpty()){
                primaryProduct = Products.get(0);
                if(!ValidationHelper.isNullOrEmpty(primaryProduct.getParentProductCode())){
                    // A positive factor converts the quantity into parent units. For example, 2
                    // units with factor 12 become 24 in the parent. A zero or negative factor
                    // passes the quantity through unchanged.
                    if(primaryProduct.getFactor().compareTo(BigDecimal.ZERO)>0){
                        // Returning from inside try skips setTransactionSuccessful. A transaction
                        // opened here therefore ends unmarked in finally, and only reads have run
                        // in it.
                        return getPrimaryProduct(context, primaryProduct.getParentProductCode(),quantity * primaryProduct.getFactor().doubleValue(),db);
                    }
                    else{
                        return getPrimaryProduct(context, primaryProduct.getParentProductCode(),quantity,db);
                    }
                }
                else{
                    // The root product carries its own code in ParentProductCode, so callers read
                    // the primary code from the same field at every depth.
                    primaryProduct.setParentProductCode(ProductCode);
                    primaryProduct.setFactor(primaryProduct.getFactor());
                    return primaryProduct;
                }
            }


            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            // Errors go back to a caller that owns the transaction
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        } finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return primaryProduct;
    }

    public static Enumerators.InventoryHit getInventoryHitFrom(Context context,SQLiteDatabase db) {
        ArrayList<SYS_ApplicationPreference> inventoryHit = null;
        boolean isTransactionLocal = (db == null);
        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Off-cloud, the setting is whichever of the three flags is 'Y'. Its ParameterCode is
            // matched against the InventoryHit values. On cloud, a single preference holds a
            // transaction type code in ParameterValue.
            if(!JustBillingApplication.getJbContext().isCloud())
                inventoryHit = BL_APP_Management.getSYSAppPreferences(context,"ParameterCode","ParameterCode IN ('INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE','INVENTORY_FROM_KOT') AND ParameterValue='Y'",db);
            else
                inventoryHit = BL_APP_Management.getSYSAppPreferences(context,"ParameterValue","ParameterCode IN ('InventoryOutTransactionTypeCode')",db);
            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        }finally {
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        // Only the first row counts. No rows, an unmatched value, or an error swallowed in a local
        // transaction all fall back to INVOICE.
        if(inventoryHit!=null && !inventoryHit.isEmpty()){
            if(JustBillingApplication.getJbContext().isCloud()){
                if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.SALES_ORDER.getValue()))
                    return Enumerators.InventoryHit.ORDER;
                else if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.SALES_INVOICE.getValue()))
                    return Enumerators.InventoryHit.INVOICE;
                else if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.KOT.getValue()))
                    return Enumerators.InventoryHit.KOT;
                else
                    return Enumerators.InventoryHit.INVOICE;
            }else {
                // The off-cloud branch matches on ParameterCode, not ParameterValue, because the
                // code itself names the hit point.
                if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.ORDER.getValue()))
                    return Enumerators.InventoryHit.ORDER;
                else if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.INVOICE.getValue()))
                    return Enumerators.InventoryHit.INVOICE;
                else if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.KOT.getValue()))
                    return Enumerators.InventoryHit.KOT;
                else
                    return Enumerators.InventoryHit.INVOICE;
            }
        }
        else
            return Enumerators.InventoryHit.INVOICE;
    }

    public static int getStandardPurchasePriceListID(Context context,SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_ProductPriceList> priceList = null;
        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Looks up the price list by its fixed code STD_PUR_PRICE_LIST.
            priceList = DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='STD_PUR_PRICE_LIST'", null, null, INV_ProductPriceList.class, db);
            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        } finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        // Returns 0 when the list is absent or a local lookup failed.
        if (priceList != null && !priceList.isEmpty())
                return priceList.get(0).getPriceListID();
        else
            return 0;
    }

    /**
     * Always uses its own transaction. Errors are only logged, so the list may come back empty.
     */
    public static ArrayList<SpinnerData> getAdjustmentTypes(Context context) {
        SQLiteDatabase db = null;
        ArrayList<SpinnerData> list = new ArrayList<>();
        try {
            db = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(db);
            // Contra count types and INFLIGHT_MISSING are left out of the choices. Rows arrive
            // sorted by name.
            ArrayList<INV_AdjustmentType> adjustmentTypes = DBOperations.getData(context, "INV_AdjustmentTypes", "AdjustmentType,AdjustmentTypeID", "AdjustmentTypeCode NOT IN ('"+Enumerators.ContraAdjustmentTypeCode.ContraCountIN.getValue()+"','"+Enumerators.ContraAdjustmentTypeCode.ContraCountOUT.getValue()+"','INFLIGHT_MISSING' )", "AdjustmentType ASC", null, INV_AdjustmentType.class, db);
            if(adjustmentTypes!=null && !adjustmentTypes.isEmpty()){
                for(int i=0;i<adjustmentTypes.size();i++){
                    INV_AdjustmentType type = adjustmentTypes.get(i);
                    if(type!=null){
                        SpinnerData data = new SpinnerData();
                        data.setDisplay(type.getAdjustmentType());
                        // The spinner value is the ID as text, so readers must parse it back to an
                        // int.
                        data.setValue(String.valueOf(type.getAdjustmentTypeID()));
                        list.add(data);
                    }
                }
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally{
            if(db!=null){
                DBOperations.endTransaction(db);
            }
        }
        return list;
    }

    public static String getPhotoPathForProduct(Context context, String productCode, SQLiteDatabase dbRef) {

        boolean isTransactionLocal = (dbRef == null);
        SQLiteDatabase db = dbRef;
        // An empty string is returned when the product or its photo path is missing.
        String voucherName = "";
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            ArrayList<VU_INV_Product> products = DBOperations.getData(context, "VU_INV_Products", "PhotoPath", "ProductCode='" + (productCode == null ? null : productCode.replace("'", "''")) + "'", null, null, VU_INV_Product.class, db);
            if (products != null && !products.isEmpty() && !ValidationHelper.isNullOrEmpty(products.get(0).getPhotoPath()))
                voucherName = products.get(0).getPhotoPath();

            // With a caller's transaction, marking success is left to the caller.
            if (!isTransactionLocal) {
                return voucherName;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return voucherName;
    }

    /**
     * filterCriteria goes in as a raw WHERE clause, so any quoting is the caller's job. Results
     * are ordered by Product name.
     */
    public static ArrayList<INV_Product> getProducts(Context context, String filterCriteria, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_Product> products = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // A null result is returned as is, so callers must check for null.
            products = DBOperations.getData(context, "INV_Products", null, filterCriteria, "Product ASC", null, INV_Product.class, db);

            if (!isTransactionLocal) {
                return products;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return products;
    }

    /**
     * filterCriteria and orderBy are inserted verbatim into the query.
     */
    public static ArrayList<INV_BinLocation> getBinLocations(Context context, String filterCriteria, String orderBy, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_BinLocation> binLocations = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            binLocations = DBOperations.getData(context, "INV_BinLocations", null, filterCriteria, orderBy, null, INV_BinLocation.class, db);

            if (!isTransactionLocal) {
                return binLocations;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return binLocations;
    }

    /**
     * Same contract as getBinLocations, but reads the product/bin view.
     */
    public static ArrayList<VU_INV_ProductBinLocation> getProductBinLocations(Context context, String filterCriteria, String orderBy, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<VU_INV_ProductBinLocation> productBinLocations = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productBinLocations = DBOperations.getData(context, "VU_INV_ProductBinLocations", null, filterCriteria, orderBy, null, VU_INV_ProductBinLocation.class, db);

            if (!isTransactionLocal) {
                return productBinLocations;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return productBinLocations;
    }

    /**
     * Returns null when no bin is flagged default or the read fails. Only the first flagged row is
     * used.
     */
    public static INV_BinLocation getDefaultBinLocation(Context context) {
        INV_BinLocation defaultBinLocation = null;
        SQLiteDatabase db = null;
        try {
            db = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(db);
            // Default is a SQL keyword, so the column name is bracket-quoted.
            ArrayList<INV_BinLocation> binLocations = DBOperations.getData(context, "INV_BinLocations", null, "[Default]='Y'", null, null, INV_BinLocation.class, db);

            if (binLocations != null && !binLocations.isEmpty()) {
                defaultBinLocation = binLocations.get(0);
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally{
            if(db!=null){
                DBOperations.endTransaction(db);
            }
        }
        return defaultBinLocation;
    }


    /**
     * Returns false for a null list. With both dates set, the list is valid only when ValidFrom <=
     * today <= ValidTo, and both ends are inclusive. Otherwise, including when ValidFrom is in the
     * future but ValidTo is missing, it returns true.
     */
    public static boolean checkIfPriceListValid(INV_ProductPriceList ePriceList) {

        boolean bParam = true;

        Date dateTime = ValueFormatter.getCurrentDateOnly();

        if (ePriceList != null) {

            if ((ePriceList.getValidFrom() != null) && (ePriceList.getValidTo() != null)) {
                return ePriceList.getValidFrom().compareTo(dateTime) <= 0
                        && ePriceList.getValidTo().compareTo(dateTime) >= 0;
            } else if (ePriceList.getValidFrom() != null) {
                // The result is not used: a price list without both dates counts as valid
                ePriceList.getValidFrom().compareTo(dateTime);
            }

        } else {
            return false;
        }


        return bParam;
    }

    /**
     * Ownership rule shared by the methods that take writableDatabase. A non-null database belongs
     * to the caller: no transaction is started or ended here, and exceptions are rethrown so the
     * caller can abandon its transaction. With null, this method opens its own transaction, logs
     * and swallows any exception, and returns the default value. A null or empty code returns
     * false.
     */
    public static boolean checkIfPriceListValid(Context currentContext, String priceListCode, final SQLiteDatabase writableDatabase) {

        boolean bParam = false;

        SQLiteDatabase _writableDatabase = null;

        try {

            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            // Get the price list details from price list code
            if (!ValidationHelper.isNullOrEmpty(priceListCode)) {

                ArrayList<INV_ProductPriceList> aPriceList = DBOperations.getData(currentContext,
                        "INV_ProductPriceLists",
                        null,
                        "PriceListCode = " + sqlLiteral(priceListCode),
                        null,
                        null,
                        INV_ProductPriceList.class,
                        _writableDatabase);

                if ((aPriceList != null) &&
                        (!aPriceList.isEmpty())) {

                    // Only the first matching row is checked. Any other rows with the same
                    // PriceListCode are ignored.
                    bParam = BL_INV_Management.checkIfPriceListValid(aPriceList.get(0));

                }

                // Marked successful only when this method began the transaction. A null or empty
                // code skips this, so that transaction ends unmarked.
                if (writableDatabase == null) {
                    DBOperations.setTransactionSuccessful(_writableDatabase);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                // This rethrow compiles without a throws clause only because the try block throws
                // no checked exceptions. Adding a call that does would require declaring it.
                throw ex;
            }
        } finally {
            // _writableDatabase is still null if getWritableDatabase threw, so there is then no
            // transaction to end.
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return bParam;
    }

    /**
     * Returns 0 when the bin has no stock row or the read fails on the method's own database. A
     * null binLocationID is compared against the text 'null'.
     */
    public static double getStockForBin(Context currentContext, String binLocationID, final SQLiteDatabase writableDatabase) {

        double stock = 0;

        SQLiteDatabase _writableDatabase = null;
        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            ArrayList<INV_ProductStock> tmpStockList = DBOperations.getData(currentContext, "INV_ProductStock",
                    "Quantity", "BinLocationID=" + sqlLiteral(binLocationID), null, null,
                    INV_ProductStock.class, _writableDatabase);

            if ((tmpStockList != null) && (!tmpStockList.isEmpty())) {

                // Only the first row's Quantity is used. Further stock rows for the same bin are
                // not added.
                stock = tmpStockList.get(0).getQuantity();
            }


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);

            if (writableDatabase != null) {
                throw ex;
            }
        } finally {

            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return stock;
    }

    /**
     * Uses no caller transaction. Any failure is logged and null is returned.
     */
    public static ArrayList<INV_BinLocation> getWebBinLocationIDAgainstBinLocationID(Context currentContext,
                                                                                     String BinLocationID) {

        ArrayList<INV_BinLocation> tempBinLocation = null;

        try {

            tempBinLocation = DBOperations
                    .getData(currentContext, "INV_BinLocations", "WebBinLocationID",
                            "BinLocationID=" + sqlLiteral(BinLocationID), null, null,
                            INV_BinLocation.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return tempBinLocation;
    }

    /**
     * Same lookup as above but returns every column of the matching bin rows.
     */
    public static ArrayList<INV_BinLocation> getBinLocationIDAgainstBinLocationID(Context currentContext,
                                                                                  String BinLocationID) {

        ArrayList<INV_BinLocation> tempBinLocation = null;

        try {

            tempBinLocation = DBOperations
                    .getData(currentContext, "INV_BinLocations", null,
                            "BinLocationID=" + sqlLiteral(BinLocationID), null, null,
                            INV_BinLocation.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return tempBinLocation;
    }

    /**
     * Counts only products whose Active flag is exactly 'Y'. Returns 0 if the query fails.
     */
    public static int getTotalActiveProducts(Context currentContext) {

        int totalProducts = 0;

        SQLiteDatabase writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

        try {
            //Starts a transaction.
            DBOperations.beginTransaction(writableDatabase);

            String scriptToExecute = "SELECT COUNT(1) AS TotalProducts FROM INV_Products WHERE [Active] ='Y'";

            Cursor cursorProducts = writableDatabase.rawQuery(scriptToExecute, null);

            if (cursorProducts != null) {
                if (cursorProducts.moveToFirst()) {
                    // COUNT always yields exactly one row, so this loop runs once.
                    do {

                        int columnIndex = cursorProducts.getColumnIndex("TotalProducts");
                        if (columnIndex >= 0) {
                            totalProducts = cursorProducts.getInt(columnIndex);
                        }
                    } while (cursorProducts.moveToNext());
                }

                //Closes the Cursor, releasing all of its resources and making it completely invalid
                cursorProducts.close();
            }

            DBOperations.setTransactionSuccessful(writableDatabase);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            //Ends a transaction.
            DBOperations.endTransaction(writableDatabase);
        }

        return totalProducts;
    }

    /**
     * Lists every product outside the PKGCHRG category, lowest quantity first. Products with no
     * stock rows show 0 through IFNULL. Returns null on failure.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getProductStocks(Context currentContext, boolean isStandalone) {
        SQLiteDatabase writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

        ArrayList<VU_RPT_INV_ProductStock> transactionList = null;
        try {
            //Starts a transaction.
            DBOperations.beginTransaction(writableDatabase);

            // Standalone mode derives stock from movements, so QuantityIn 10 and QuantityOut 3
            // give 7. Otherwise the stored INV_ProductStock.Quantity is read.
            transactionList = DBOperations.executeSQL(currentContext,
                    isStandalone ?
                            "SELECT INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant, IFNULL(SUM(INV_InventoryStock.QuantityIn) - SUM(INV_InventoryStock.QuantityOut),0) AS Quantity\n" +
                                    "FROM INV_Products\n" +
                                    "LEFT OUTER JOIN INV_InventoryStock ON INV_Products.ProductCode = INV_InventoryStock.ProductCode\n" +
                                    "LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                                    " WHERE INV_Products.CategoryID Not In (select CategoryID from INV_ProductCategories WHERE CategoryCode In ('PKGCHRG'))" +
                                    "GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC" :
                            "SELECT INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant, IFNULL(INV_ProductStock.Quantity,0) AS Quantity\n" +
                                    "FROM INV_Products\n" +
                                    "LEFT OUTER JOIN INV_ProductStock ON INV_Products.ProductCode = INV_ProductStock.ProductCode\n" +
                                    "LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                                    " WHERE INV_Products.CategoryID Not In (select CategoryID from INV_ProductCategories WHERE CategoryCode In ('PKGCHRG'))" +
                                    "GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC",
                    VU_RPT_INV_ProductStock.class, null);

            DBOperations.setTransactionSuccessful(writableDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            //Ends a transaction.
            DBOperations.endTransaction(writableDatabase);
        }

        return transactionList;
    }

    /**
     * Top 10 products by summed ExtendedPrice, taken from completed invoices only. Errors follow
     * the ownership rule of checkIfPriceListValid.
     */
    public static ArrayList<VU_RPT_SAL_TopProducts> getTopProductData4Graph(Context currentContext,
                                                                            String FromDate,
                                                                            String ToDate,
                                                                            String PackingCategoryID,
                                                                            String DeliveryCategoryID,
                                                                            final SQLiteDatabase writableDatabase) {
        SQLiteDatabase _writableDatabase = null;

        ArrayList<VU_RPT_SAL_TopProducts> transactionList = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            // FromDate and ToDate must be date-only strings in the stored InvoiceDate text format,
            // because the times are appended here and BETWEEN compares text. A range from D1 to D2
            // becomes 'D1 00:00:00' to 'D2 23:59:59', so the whole last day is included. Lines
            // without a product code are dropped. Products with a NULL CategoryID are kept unless
            // one of the excluded IDs matches the IFNULL default.
            String sqlQuery = "SELECT INV_MeasurementUnits.Unit, INV_Products.Product, SUM(SAL_SalesInvoiceLines.Quantity) AS NoOfSold, SUM(SAL_SalesInvoiceLines.ExtendedPrice) AS TotalAmount\n" +
                    "FROM SAL_SalesInvoiceLines\n" +
                    "INNER JOIN SAL_SalesInvoices ON SAL_SalesInvoiceLines.SalesInvoiceNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "INNER JOIN INV_Products ON SAL_SalesInvoiceLines.ProductCode = INV_Products.ProductCode\n" +
                    "INNER JOIN INV_MeasurementUnits ON INV_Products.UnitCode = INV_MeasurementUnits.UnitCode\n" +
                    "WHERE SAL_SalesInvoiceLines.ProductCode IS NOT NULL AND SAL_SalesInvoices.StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND SAL_SalesInvoices.InvoiceDate BETWEEN " + sqlLiteral(FromDate + " 00:00:00") + " AND " + sqlLiteral(ToDate + " 23:59:59") + "\n" +
                    "AND IFNULL(CategoryID,'') NOT IN (" + sqlLiteral(PackingCategoryID) + " , " + sqlLiteral(DeliveryCategoryID) + ") GROUP BY INV_Products.Product, INV_MeasurementUnits.Unit\n" +
                    "ORDER BY SUM(SAL_SalesInvoiceLines.ExtendedPrice) DESC\n" +
                    "LIMIT 10";

            transactionList = DBOperations.executeSQL(currentContext,
                    sqlQuery,
                    VU_RPT_SAL_TopProducts.class, null);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                throw ex;
            }
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {

                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return transactionList;
    }

    /**
     * Returns null for a null or empty code or on failure. Otherwise it returns whatever rows
     * match the code.
     */
    public static ArrayList<INV_ProductPriceList> getPriceListFromCode(Context currentContext, String priceListCode) {

        ArrayList<INV_ProductPriceList> aPriceList = null;

        try {

            if (!ValidationHelper.isNullOrEmpty(priceListCode)) {

                aPriceList = DBOperations.getData(currentContext,
                        "INV_ProductPriceLists",
                        null,
                        "PriceListCode = " + sqlLiteral(priceListCode),
                        null,
                        null,
                        INV_ProductPriceList.class, null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return aPriceList;
    }

    /**
     * With no variantCode the query does not filter on VariantCode, so a row for any variant of
     * the product may supply the tax group. priceListID is written as quoted text.
     */
    public static String getTaxGroupIDForProductCodeFromPriceList(Context currentContext, String productCode, String variantCode, int priceListID) {

        String taxGroupID = "";

        try {

            if (ValidationHelper.isNullOrEmpty(variantCode)) {
                taxGroupID = DBOperations.getExecuteScalar(currentContext,
                        "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_ProductPriceListItems WHERE ProductCode=" + sqlLiteral(productCode) + " AND PriceListID='" + priceListID + "'",
                        null);

            } else {
                taxGroupID = DBOperations.getExecuteScalar(currentContext,
                        "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_ProductPriceListItems WHERE ProductCode=" + sqlLiteral(productCode) + " AND PriceListID='" + priceListID + "' AND VariantCode=" + sqlLiteral(variantCode),
                        null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        // Remains the initial empty string if the query throws.
        return taxGroupID;
    }

    /**
     * Reads the tax group set on the product itself, ignoring price lists. The result stays the
     * initial empty string if the query throws.
     */
    public static String getTaxGroupIDForProductCode(Context currentContext, String productCode) {

        String taxGroupID = "";

        try {

            taxGroupID = DBOperations.getExecuteScalar(currentContext,
                    "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_Products WHERE ProductCode=" + sqlLiteral(productCode),
                    null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return taxGroupID;
    }

    /**
     * Returns every row of the VU_INV_ProductCategories view. Errors follow the ownership rule of
     * checkIfPriceListValid.
     */
    public static ArrayList<VU_INV_ProductCategory> getAllProductCategories(Context currentContext,
                                                                            final SQLiteDatabase writableDatabase) {

        ArrayList<VU_INV_ProductCategory> aCategory = null;

        SQLiteDatabase _writableDatabase = null;


        try {
            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            aCategory = DBOperations.getData(currentContext,
                    "VU_INV_ProductCategories",
                    null,
                    null,
                    null,
                    null,
                    VU_INV_ProductCategory.class, _writableDatabase);


            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                throw ex;
            }
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aCategory;
    }

    /**
     * Unlike getAllProductCategories, an exception is never rethrown, even when the caller
     * supplied the database. The caller then gets null while its own transaction continues.
     */
    public static ArrayList<INV_ProductBOM> getAllProductBOMS(Context currentContext,
                                                              final SQLiteDatabase writableDatabase) {

        ArrayList<INV_ProductBOM> aBOM = null;

        SQLiteDatabase _writableDatabase = null;


        try {
            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            aBOM = DBOperations.getData(currentContext,
                    "INV_ProductBOM",
                    null,
                    null,
                    null,
                    null,
                    INV_ProductBOM.class, _writableDatabase);


            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOM;
    }

    /**
     * Returns the input rows for one ProductBOMNo. A null number is compared against the text
     * 'null'. Exceptions are logged and never rethrown, so a failure inside a caller's transaction
     * shows only as a null result.
     */
    public static ArrayList<INV_ProductBOMInputs> getAllBOMInputs(Context currentContext,
                                                                  String productBOMNo,
                                                                  final SQLiteDatabase writableDatabase) {


        ArrayList<INV_ProductBOMInputs> aBOMInputs = null;

        SQLiteDatabase _writableDatabase = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            aBOMInputs = DBOperations.getData(currentContext,
                    "INV_ProductBOMInputs",
                    null,
                    "ProductBOMNo = " + sqlLiteral(productBOMNo),
                    null,
                    null,
                    INV_ProductBOMInputs.class, _writableDatabase);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOMInputs;

    }

    /**
     * Returns the header rows for one ProductBOMNo as a list. Callers normally read the first
     * entry. Error handling is the same as getAllBOMInputs.
     */
    public static ArrayList<INV_ProductBOM> getBOM(Context currentContext,
                                                   String productBOMNo,
                                                   final SQLiteDatabase writableDatabase) {


        ArrayList<INV_ProductBOM> aBOMHead = null;

        SQLiteDatabase _writableDatabase = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            aBOMHead = DBOperations.getData(currentContext,
                    "INV_ProductBOM",
                    null,
                    "ProductBOMNo = " + sqlLiteral(productBOMNo),
                    null,
                    null,
                    INV_ProductBOM.class, _writableDatabase);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOMHead;

    }

    private static String quote(String value)
    {
        // String.valueOf turns a null argument into the text "null", so a null value is matched as
        // the quoted word 'null', never as SQL NULL. Embedded single quotes are doubled by the
        // escape.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    // When no database is passed in, each method opens and closes its own transaction.
    public static boolean isStockIn(Context context,String adjustmentTypeID,SQLiteDatabase database)
    {
        Boolean isStockIn = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            ArrayList<INV_AdjustmentType> testList = DBOperations.getData(context,"INV_AdjustmentTypes","StockInOut",
                    "AdjustmentTypeID = " + quote(adjustmentTypeID),null,null, INV_AdjustmentType.class,db);
            if(testList != null && !testList.isEmpty())
            {
                // The match is exact and case-sensitive; no row, another value or an error all
                // give false. Only the first matching row is read.
                isStockIn = "IN".equals(testList.get(0).getStockInOut()) ? true : false;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
         }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally
        {
            // Reached on both success and failure; the transaction is ended here without being
            // marked successful whenever an exception skipped that step.
            if(database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isStockIn;
    }

    public static boolean isProductSerialNoExist(Context context,String productCode,String variantCode,String serialNo,SQLiteDatabase database)
    {
        Boolean isExist = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // This condition carries its own WHERE because it is appended straight to a SELECT,
            // unlike the bare conditions handed to getData.
            String condition = "WHERE SerialNo = " + quote(serialNo) + " AND ProductCode = " + quote(productCode);
            // With a null or empty variant code the variant is not filtered, so a serial on any
            // variant of the product counts as existing.
            if(!ValidationHelper.isNullOrEmpty(variantCode))
            {
                condition += " AND VariantCode=" + quote(variantCode);
            }
            isExist = DBOperations.executeScalar(context,"SELECT * FROM INV_ProductSerialNos " + condition, db);
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally
        {
            if(database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExist;
    }

    /**
     * The condition is raw SQL appended as is, so the caller must quote its own values. Null is
     * returned when the read fails.
     */
    public static ArrayList<VU_INV_ProductBatchNo> getVuInvProductBatchNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductBatchNo> productBatchNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productBatchNos = DBOperations.getData(context, "VU_INV_ProductBatchNos", null, condition,null, null, VU_INV_ProductBatchNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productBatchNos;
    }
    /**
     * The condition is raw SQL appended as is, so the caller must quote its own values. Null is
     * returned when the read fails.
     */
    public static ArrayList<VU_INV_ProductSerialNo> getVuInvProductSerialNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductSerialNo> productSerialNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productSerialNos = DBOperations.getData(context, "VU_INV_ProductSerialNos", null, condition,null,null, VU_INV_ProductSerialNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productSerialNos;
    }

    public static ArrayList<VU_INV_ProductBatchNo> getVUGRNBatchNos(String GRNVoucherNo, String productCode, SQLiteDatabase database) {
        // The id 0 and the empty Mode, InOut and VoucherLineID columns exist only so every row
        // fills the same view fields that VU_INV_ProductBatchNo reads.
        String query = "SELECT CAST(0 AS INTEGER) As[id],A.BatchID,A.ProductCode,IFNULL(A.VariantCode, '') AS VariantCode, A.BatchNo as BatchNo,A.AdmissionDate as AdmissionDate,A.ManufacturingDate as ManufacturingDate,A.ExpirationDate as ExpirationDate "+
                ",IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) as Quantity , IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) AS SelectedQuantity,IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) AS OldSelectedQuantity,'' AS 'Mode', '' AS 'InOut', CAST(0 AS REAL) AS InOutQuantity,'' AS VoucherLineID FROM VU_INV_ProductBatchNoAvailableDetails as A "+
                "left outer join ( SELECT BatchID, IFNULL(Quantity,0) As SelectedQuantity_Trans FROM VU_PUR_TransferOutBatchStockDetails WHERE ProductCode = " + quote(productCode) + " AND VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0 ) AS Trans on A.BatchID = Trans.BatchID "+
                "WHERE A.ProductCode = " + quote(productCode) + " And BatchNo IN (select BatchNo FROM VU_PUR_TransferOutBatchStockDetails WHERE ProductCode = " + quote(productCode) + " AND  VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0)";
        return BL_Common.getList(query, VU_INV_ProductBatchNo.class,database);
    }

    public static ArrayList<VU_INV_ProductSerialNo> getVUGRNSerialNos(String GRNVoucherNo, String productCode, SQLiteDatabase database) {
        // Unlike the batch query, the selected quantities here start at 0 and Quantity comes from
        // the available details, not from the voucher.
        String query = "SELECT CAST(0 AS INTEGER) As [id],SerialID,ProductCode,IFNULL(VariantCode,'') AS VariantCode,SerialNo,LotNo,Quantity,\n" +
                "AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate, CAST(0 AS REAL) AS SelectedQuantity, CAST(0 AS REAL) AS OldSelectedQuantity,'' AS 'Mode', '' AS 'InOut',\n" +
                " CAST(0 AS REAL) AS InOutQuantity,'' AS VoucherLineID FROM VU_INV_ProductSerialNoAvailableDetails " +
                "WHERE ProductCode = " + quote(productCode) +
                " AND SerialNo IN (SELECT SerialNo FROM [VU_PUR_TransferOutSerialStockDetails] WHERE ProductCode = " + quote(productCode) + " AND  VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0)";
        return BL_Common.getList(query, VU_INV_ProductSerialNo.class, database);
    }


    /**
     * Null is returned when the read fails inside a transaction opened here.
     */
    public static ArrayList<VU_INV_ProductBatchNo> getVUGRNSerialNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductBatchNo> productSerialNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productSerialNos = DBOperations.getData(context, "VU_INV_ProductBatchNos", null, condition,null,null, VU_INV_ProductBatchNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productSerialNos;
    }

    /**
     * Returns the first element with this batch ID, or null if none matches. An element whose
     * batch ID is null throws NullPointerException.
     */
    public static VU_INV_ProductBatchNo getProductBatchView(ArrayList<VU_INV_ProductBatchNo> productViews, String batchID) {
        VU_INV_ProductBatchNo batch = null;
        for (VU_INV_ProductBatchNo b : productViews) {
            if (b.getBatchID().equals(batchID)) {
                batch = b;
                break;
            }
        }
        return batch;
    }


    /**
     * An element whose serial ID is null throws NullPointerException, since equals is called on
     * the element's ID.
     */
    public static boolean isSerialExists(String serialID, ArrayList<? extends INV_ProductSerialNo> serials) {
        boolean isExists = false;
        for (INV_ProductSerialNo s : serials) {
            if (s.getSerialID().equals(serialID)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    public static boolean isBatchExists(ArrayList<? extends INV_ProductBatchNo> batchNos, String batchID) {
        boolean isExists = false;
        for (INV_ProductBatchNo b : batchNos) {
            if (b.getBatchID().equals(batchID)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    public static boolean IsVariantCodeExists(Context context,String productCode,String variantCode,SQLiteDatabase database)
    {
        Boolean isExists = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String query = "SELECT IFNULL(COUNT(*),0) AS COUNT FROM INV_ProductVariants WHERE ProductCode=" + quote(productCode) + " AND VariantCode=" + quote(variantCode);
            // The count is over rows with this exact product and variant pair, so a null variant
            // code matches only the text 'null'.
            int count = ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, query, db));
            if (count > 0)
            {
                isExists = true;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally {
            if (database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExists;
    }
    public static boolean isMatrixProduct(Context context,String productCode,SQLiteDatabase database)
    {
        Boolean isExists = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // A product counts as matrix only when its ProductTypeCode is exactly 'M'.
            String query = "SELECT IFNULL(COUNT(*),0) AS COUNT FROM INV_Products WHERE ProductCode=" + quote(productCode) + " AND ProductTypeCode='M'";
            int count = ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, query, db));
            if (count > 0)
            {
                isExists = true;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
            // A caller-owned transaction gets the error back.
            if(database != null)
            {
                throw ex;
            }
        }
        finally {
            if (database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExists;
    }

    public static ArrayList<INV_ProductVariant> getVariantList(Context context, String productCode, SQLiteDatabase database) {
        ArrayList<INV_ProductVariant> variantCodeList = new ArrayList<INV_ProductVariant>();
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String condition = "ProductCode=" + quote(productCode);
            variantCodeList = DBOperations.getData(context, "INV_ProductVariants", null, condition, null, null, INV_ProductVariant.class, db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            // Errors are rethrown only for a caller-owned transaction; with a transaction opened
            // here, the caller gets whatever list was set before the failure, usually the empty
            // list.
            if(database != null)
            {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return variantCodeList;
    }

    public static String getVariantCodeCondition(Context context, String prouductCode, SQLiteDatabase database)
    {
        // Returned unchanged when the product has no variants or the lookup fails inside a
        // transaction opened here.
        String variantCodeCondition = "VariantCode IS NULL";
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Passing db, which is never null here, makes the nested call join this transaction
            // and rethrow its errors into the catch below instead of swallowing them.
            ArrayList<INV_ProductVariant> variants = BL_INV_Management.getVariantList(context,prouductCode,db);
            if(variants != null && !variants.isEmpty())
            {
                String variantCode = variants.get(0).getVariantCode();
                // Only the first variant row is used; with several variants the others are
                // ignored.
                variantCodeCondition = "VariantCode=" + quote(variantCode);
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(database != null)
            {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return variantCodeCondition;
    }

    /**
     * Inventory lookups that either run inside a transaction the caller passes in or open, commit and
     * end their own on the writable database.
     */
    /**
     * Returns the variant rows matching both product code and variant code. Outside a caller's
     * transaction a failure is logged and an empty list is returned. Inside one the exception is
     * rethrown.
     */
    public static ArrayList<INV_ProductVariant> getVariant(Context _context, String productCode, String variantCode, SQLiteDatabase _sqLiteDatabase) {
        ArrayList<INV_ProductVariant> variants = new ArrayList<>();

        // A non-null database means the caller owns the transaction, so this method never begins,
        // commits or ends it.
        boolean isWithinTransaction = _sqLiteDatabase != null;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (!isWithinTransaction) {
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                sqLiteDatabase = _sqLiteDatabase;
            }

            // Quotes are doubled so the codes stay inside the SQL string literals
            variants = DBOperations.getData(_context, "INV_ProductVariants", null, "ProductCode='" + String.valueOf(productCode).replace("'", "''") + "' AND VariantCode='" + String.valueOf(variantCode).replace("'", "''") + "'", null, null, INV_ProductVariant.class,sqLiteDatabase);

            // Only a transaction opened here is marked successful, and this is skipped when
            // getData throws.
            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);

            // Errors go back to a caller that owns the transaction so it can abandon its own work.
            // Standalone calls only log them.
            if (isWithinTransaction)
                throw rethrow$(e);
        } finally {
            if (!isWithinTransaction) {
                // Still null when getWritableDatabase threw, and then there is no transaction to
                // end.
                if (sqLiteDatabase != null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        // Still the initial empty list when the query threw before assigning.
        return variants;
    }

    /**
     * Matches on variant code alone, so it can return variants of more than one product.
     * Transaction and error handling are the same as the two-code overload.
     */
    public static ArrayList<INV_ProductVariant> getVariant(Context _context, String variantCode, SQLiteDatabase _sqLiteDatabase) {
        ArrayList<INV_ProductVariant> variants = new ArrayList<>();

        boolean isWithinTransaction = _sqLiteDatabase != null;

        SQLiteDatabase sqLiteDatabase = null;

        try {
            if (!isWithinTransaction) {
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                sqLiteDatabase = _sqLiteDatabase;
            }
            // Quotes are doubled so the code stays inside the SQL string literal
            variants = DBOperations.getData(_context, "INV_ProductVariants", null, "VariantCode='" + String.valueOf(variantCode).replace("'", "''") + "'", null, null, INV_ProductVariant.class, sqLiteDatabase);

            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);

        } catch (Exception e) {

            LogHelper.writeLog(e, null);

            if (isWithinTransaction)
                throw rethrow$(e);
        } finally {
            if (!isWithinTransaction) {
                if (sqLiteDatabase != null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }

        }

        return variants;
    }

    /**
     * Builds the open batch or serial quantities for one voucher line, picking the query by model
     * class, by whether only voucher columns are needed, and by transaction type. Outgoing types
     * count QuantityOut minus QuantityIn and incoming types count the reverse, so the open amount
     * comes out positive. For example, 5 out and 2 in on a sales line leaves 3, while 2 out and 2
     * in leaves 0 and the row is dropped by Quantity>0.
     */
    public static <T> ArrayList<T> getBatchSerialData(Context _context, Class<T> c, Enumerators.TransactionType transactionType, String documentNo, String lineID, boolean isVoucherSpecific, SQLiteDatabase _sqLiteDatabase){
        ArrayList<T> modelList = new ArrayList<T>();
        boolean isWithinTransaction = _sqLiteDatabase != null;
        SQLiteDatabase sqLiteDatabase = null;
        String sql = "";
        try{
            if (!isWithinTransaction){
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }else
                sqLiteDatabase = _sqLiteDatabase;

            // Quotes are doubled so the values stay inside the SQL string literals
            documentNo = String.valueOf(documentNo).replace("'", "''");
            lineID = String.valueOf(lineID).replace("'", "''");

            // This fetches only the id, quantity and codes for the line, without batch dates.
            if (isVoucherSpecific && c.equals(VU_INV_ProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                        // The group is one batch on this voucher line. The outer Quantity>0 keeps
                        // only batches with a positive net balance.
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(VU_INV_ProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    // For a GRN the document number and line ID are those of the transfer order
                    // being received.
                    case GRN: {
                        // Batches still open on the transfer order line this GRN receives
                        String productCode = DBOperations.getExecuteScalar(_context, String.format("SELECT ProductCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        String variantCode = DBOperations.getExecuteScalar(_context, String.format("SELECT VariantCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        // A null product code becomes the literal text "null" in the filter and
                        // matches no ordinary code.
                        String productWhereClause = " ProductCode ='" + String.valueOf(productCode).replace("'", "''") + "'";
                        // The variant filter is added only when the lookup gave a variant code.
                        if (!ValidationHelper.isNullOrEmpty(variantCode))
                            productWhereClause = productWhereClause + " AND VariantCode ='" + variantCode.replace("'", "''") + "'";
                        // Shipped quantity per batch on the transfer-out line, minus what GRNs
                        // have already completed for the same transfer order and product. IFNULL
                        // covers batches with nothing completed yet. For example, 10 shipped with
                        // no completed row leaves 10, and 10 shipped with 4 completed leaves 6.
                        // Batches with nothing left are dropped.
                        sql = String.format("SELECT A.BatchID As BatchID,ProductCode,VariantCode, BatchNo,A.Quantity-IFNULL(B.Quantity,0) As Quantity,AdmissionDate,ManufacturingDate,ExpirationDate,LotSize  FROM ( SELECT * FROM VU_PUR_TransferOutsBatchQty  WHERE TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID='%s') A LEFT OUTER JOIN (  SELECT BatchID,IFNULL(Quantity,0) AS Quantity FROM VU_PUR_TransferOutsBatchCompletedQty WHERE  TransactionTypeCode='%s' AND TransferOrderNo = '%s' AND %s) B  ON A.BatchID= B.BatchID Where A.Quantity-IFNULL(B.Quantity,0)>0 ",
                                Enumerators.TransactionType.TRANSFER_OUT.getValue(), documentNo, lineID, transactionType, documentNo, productWhereClause);
                        break;
                    }
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(UploadProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case TRANSFER_OUT:
                    case PRODUCTION_LINE:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                    case GRN:
                    case PRODUCTION:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            }
            // This is a separate chain from the batch one above. Since c matches only one class,
            // at most one chain sets sql.
            if (isVoucherSpecific && c.equals(VU_INV_ProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                        // The group is one serial on this voucher line. Quantity>0 keeps serials
                        // still held on the line.
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(VU_INV_ProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,SerialNo,LotNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,SerialNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    // This mirrors the batch GRN branch for serials. The document number and line
                    // ID refer to the transfer order being received.
                    case GRN: {
                        // Serials still open on the transfer order line this GRN receives
                        String productCode = DBOperations.getExecuteScalar(_context, String.format("SELECT ProductCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        String variantCode = DBOperations.getExecuteScalar(_context, String.format("SELECT VariantCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        // A null product code becomes the literal text "null" in the filter.
                        String productWhereClause = " ProductCode ='" + String.valueOf(productCode).replace("'", "''") + "'";
                        if (!ValidationHelper.isNullOrEmpty(variantCode))
                            productWhereClause = productWhereClause + " AND VariantCode ='" + variantCode.replace("'", "''") + "'";
                        // Remaining serial quantity is the transferred quantity minus the
                        // GRN-completed quantity for the same transfer order and product, matched
                        // by SerialID. For example, 1 shipped and 1 completed leaves 0, so the
                        // serial is excluded.
                        sql = String.format("SELECT A.SerialID As SerialID,ProductCode,VariantCode, SerialNo,A.Quantity-IFNULL(B.Quantity,0) As Quantity,AdmissionDate,ManufacturingDate,ExpirationDate, WarrantyStartDate,WarrantyEndDate,LotNo  FROM ( SELECT * FROM VU_PUR_TransferOutsSerialQty WHERE TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID='%s') A LEFT OUTER JOIN (  SELECT SerialID,IFNULL(Quantity,0) AS Quantity FROM VU_PUR_TransferOutsSerialCompletedQty WHERE  TransactionTypeCode='%s' AND TransferOrderNo = '%s' AND %s) B  ON A.SerialID= B.SerialID WHERE A.Quantity-IFNULL(B.Quantity,0)>0 ",
                                Enumerators.TransactionType.TRANSFER_OUT.getValue(), documentNo, lineID, transactionType, documentNo, productWhereClause);
                        break;
                    }
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(UploadProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case TRANSFER_OUT:
                    case PRODUCTION_LINE:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,SerialNo,LotNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                    case GRN:
                    case PRODUCTION:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,SerialNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            }

            // Rows are mapped to the requested class c. The cast is unchecked, so c must be one of
            // the classes handled above.
            modelList = DBOperations.executeSQL(_context, sql, c, sqLiteDatabase);

            // Only a transaction opened here is committed, and this is skipped when the query
            // throws.
            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            // Errors go back to a caller that owns the transaction. A standalone call logs them
            // and returns the initial empty list.
            if (isWithinTransaction)
                throw rethrow$(ex);
        }finally {
            if (!isWithinTransaction){
                // Null when getWritableDatabase threw before a transaction began.
                if (sqLiteDatabase!=null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        return modelList;
    }

    //check selected serial no/batch no is valid for selected quantity for batch and serial number product types
    public static boolean isCartValidForBatchSerial(Cart cart) {
        boolean valid = true;
        // Outside cloud mode, or when the cart does not hit inventory, the cart is always reported
        // valid.
        if (JustBillingApplication.getJbContext().isCloud() && cart.hitInventory()) {
            for (CartItem cartItem : cart.getAllCartItems()) {
                String manageBy = BL_APP_Management.getValue("SELECT ProductManageByCode FROM INV_Products WHERE ProductCode = " + sqlLiteral(cartItem.getProductCode()), null);
                double qty = cartItem.getQuantity();
                if ("S".equals(manageBy)) { // check for serial no
                    ArrayList<VU_INV_ProductSerialNo> serials = cartItem.getSelectedSerialNos();
                    // A serial product with no selection list passes. Otherwise the quantity must
                    // equal the number of chosen serials, so a fractional quantity such as 2.5 can
                    // never match.
                    if (serials != null && qty != serials.size()) {
                        valid = false;
                        break;
                    }
                } else if ("B".equals(manageBy)) { // check for batch no
                    ArrayList<VU_INV_ProductBatchNo> batches = cartItem.getSelectedBatchNos();
                    if (batches == null) continue;
                    BigDecimal totalQty = BigDecimal.ZERO;
                    Iterator<VU_INV_ProductBatchNo> iterator = batches.iterator();
                    while (iterator.hasNext()) {
                        VU_INV_ProductBatchNo batchNo = iterator.next();
                        // A batch's selected quantity takes precedence over its lot size. A batch
                        // with both at zero adds nothing. For example, batches of 3 selected and 0
                        // selected with lot size 5 total 8.
                        if (batchNo.getSelectedQuantity() != 0)
                            totalQty = totalQty.add(BigDecimal.valueOf(batchNo.getSelectedQuantity()));
                        else if (batchNo.getLotSize() != 0)
                            totalQty = totalQty.add(BigDecimal.valueOf(batchNo.getLotSize()));
                    }
                    // The first mismatching item ends the scan and makes the whole cart invalid.
                    if (totalQty.compareTo(BigDecimal.valueOf(qty)) != 0) {
                        valid = false;
                        break;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns the ProductManageByCode, where "S" marks serial-managed and "B" batch-managed
     * products, as checked in isCartValidForBatchSerial.
     */
    public static String getProductManagedBy(String productCode, SQLiteDatabase sqLiteDatabase) {
        String sql = "SELECT ProductManageByCode FROM INV_Products WHERE ProductCode = " + sqlLiteral(productCode);
        return BL_APP_Management.getValue(sql, sqLiteDatabase);
    }

    // get total quantity by Product code
    @SuppressWarnings("unchecked")
    public static ArrayList<INV_ProductStock> getProductStockForPro(String condition, SQLiteDatabase mySQLiteDatabase) {
        ArrayList<INV_ProductStock> resultArray = null;
        boolean isTransaction = false;
        SQLiteDatabase sqLiteDatabase = null;
        Context context = JustBillingApplication.instance().getApplicationContext();
        try {
            // Without a caller database, this method opens and commits its own transaction around
            // the read. With one, the caller owns the transaction and it is left open.
            if (mySQLiteDatabase == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = mySQLiteDatabase;
            }
            resultArray = DBOperations.getData(context, "INV_ProductStock", "ProductCode,Quantity,VariantCode", condition, null, null, INV_ProductStock.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers receive null instead of an exception.
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isTransaction && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return resultArray;
    }

    // sum of stock movements as quantity per product and variant
    @SuppressWarnings("unchecked")
    public static ArrayList<INV_ProductStock> getProductStockForFree(String condition, SQLiteDatabase mySQLiteDatabase) {
        ArrayList<INV_ProductStock> resultArray = null;
        SQLiteDatabase sqLiteDatabase = null;
        boolean isTransaction = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (mySQLiteDatabase == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = mySQLiteDatabase;
            }

            // Net stock is total in minus total out; for example, 10 in and 3 out gives a quantity
            // of 7.
            String fContainer = "SUM(QuantityIn) - SUM(QuantityOut) AS Quantity,ProductCode,VariantCode";
            resultArray = DBOperations.getData(context, "INV_InventoryStock", fContainer, condition, null, null, INV_ProductStock.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers receive null.
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isTransaction && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return resultArray;
    }

    public static String getSalesPriceListCondition(Context context) {
        String condition;
        INV_ProductPriceList branchPriceList = getBranchPriceList(context, null);
        // When a branch price list exists it takes precedence and returns early, filtering on the
        // context's price list code.
        if (branchPriceList != null) {
            condition = "SalesPriceList='Y'" + "AND PriceListCode = " + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode());
            return condition;
        } else if (!JustBillingApplication.getJbContext().isCloud()) {
            // Outside cloud mode, only the retail list is offered for sales.
            condition = "SalesPriceList='Y'";
            condition += " AND PriceListCode IN ('RETAIL_PRICE_LIST')";
        } else {
            // In cloud mode, system-computed price lists are excluded. HAPPY_HOURS is excluded as
            // well unless the context is QSR or retail.
            condition = "SalesPriceList='Y'";
            condition += " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES')";
            if (!(JustBillingApplication.getJbContext().isQSR() || JustBillingApplication.getJbContext().isRetail()))
                condition = "SalesPriceList='Y' AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS')";


            if (JustBillingApplication.getJbContext().isGasStation()) {
                try {
                    INV_ProductPriceList branchPriceLIst = getBranchPriceList(context, null);
                    if (branchPriceLIst != null)
                        condition += " AND PriceListCode IN ('RETAIL_PRICE_LIST'," + sqlLiteral(branchPriceLIst.getPriceListCode()) + ")";
                } catch (NullPointerException npx) {
                    LogHelper.writeLog(npx, null);
                }
            }
        }
        return condition;
    }

    public static String getPurchasePriceListCondition(Context context) {
        // Outside cloud mode, only the standard purchase list is used. In cloud mode, any
        // purchase-flagged list except the system ones is allowed.
        if(!JustBillingApplication.getJbContext().isCloud()) {
            String condition = "[PurchasePriceList] = 'Y'";
            condition += " AND PriceListCode IN('STD_PUR_PRICE_LIST')";
            return condition;
        }else {
            String condition = "[PurchasePriceList] = 'Y'";
            condition += " AND [PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE')";
            return condition;
        }
    }

    // Produce Price List condition for ProductPriceListItems from the sales and purchase price list flags
    public static String getPriceListConditionForProductPriceListItems(String salesPriceListColumn, String purchasePriceListColumn) {
        // The result always begins with " AND", so callers must append it to an existing WHERE
        // clause.
        String condition = "";
        String defaultPriceList = "";

        if(!JustBillingApplication.getJbContext().isCloud()) {
            if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("Y")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST','STD_PUR_PRICE_LIST')";
            }else if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("N")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST')";
            }else if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("N") && purchasePriceListColumn.equals("Y")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('STD_PUR_PRICE_LIST')";
            }else {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST','STD_PUR_PRICE_LIST')";
            }
        }else {
            // Distribution also hides HAPPY_HOURS.
            if (JustBillingApplication.getJbContext().isDistribution())
                defaultPriceList = " 'DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS' ";
            else
                defaultPriceList = " 'DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES' ";

            if(salesPriceListColumn != null && purchasePriceListColumn != null) {
                if(salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("Y")) {
                    condition += " AND PriceListCode NOT IN (" + defaultPriceList + ")";
                }else if(salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("N")) {
                    condition += " AND SalesPriceList = 'Y' AND PriceListCode NOT IN (" + defaultPriceList + ", 'STD_PUR_PRICE_LIST')";
                }else if(salesPriceListColumn.equals("N") && purchasePriceListColumn.equals("Y")) {
                    condition += " AND PurchasePriceList = 'Y' AND PriceListCode NOT IN (" + defaultPriceList + ", 'RETAIL_PRICE_LIST')";
                }else
                    condition += " AND 1=0";
            }else
                condition += " AND 1=0";
        }

        return condition;
    }

    @SuppressWarnings("unchecked")
    public static int getStandardSalePriceListID(Context context, SQLiteDatabase db) {
        boolean isTransaction = false;
        SQLiteDatabase sqLiteDatabase = null;
        String condition = "PriceListCode='RETAIL_PRICE_LIST'";
        ArrayList<INV_ProductPriceList> INVProductPriceLists = null;
        try {
            if (db == null) {
                isTransaction = false;

                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = db;
            }
            INVProductPriceLists = DBOperations.getData(context, "INV_ProductPriceLists",
                    null, condition, null, null, INV_ProductPriceList.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Only a caller-supplied database gets the exception rethrown. On its own transaction
            // the method returns 0 instead.
            if (db != null) {
                throw ex;
            }
        } finally {
            if (!isTransaction && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        // The first RETAIL_PRICE_LIST row wins. 0 means none was found or the read failed.
        return INVProductPriceLists != null && !INVProductPriceLists.isEmpty() ? INVProductPriceLists.get(0).getPriceListID() : 0;
    }

    /**
     * Writes one INV_InventoryStock row for the product, copying the voucher, date, bin and
     * variant fields from the source row. If the product is not found in INV_Products, nothing is
     * stored and the initial MethodReturn is returned.
     */
    @SuppressWarnings("unchecked")
    public static MethodReturn updateProductionStock(Context context, String inventoryFlow, double quantity,
                                                     INV_InventoryStock iSourceInventoryStock,SQLiteDatabase db) throws Exception {
        boolean isTransaction;
        SQLiteDatabase sqLiteDatabase = null;
        MethodReturn methodReturn = new MethodReturn();
        INV_InventoryStock iInventoryStock = new INV_InventoryStock();
        JSONObject jsnObj = null;
        String productCode = iSourceInventoryStock.getProductCode();
        VU_INV_Product primaryProduct = null;
        try {
            if (db == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = db;
            }
            primaryProduct = getPrimaryProduct(context, productCode, quantity, sqLiteDatabase);
            if (primaryProduct != null) {
                // A primary product swaps in its parent code and scales the quantity by its
                // factor. For example, factor 12 and quantity 2 record 24 units of the parent. A
                // factor of zero or less leaves the quantity unchanged.
                productCode = primaryProduct.getParentProductCode();
                if (primaryProduct.getFactor().compareTo(BigDecimal.ZERO) > 0)
                    quantity = quantity * primaryProduct.getFactor().doubleValue();
            }

            ArrayList<INV_ProductType> inv_productTypeList = DBOperations
                    .getData(context, "INV_Products", "ProductTypeCode", "ProductCode=" + sqlLiteral(productCode),
                            null, null, INV_ProductType.class, sqLiteDatabase);
            if (inv_productTypeList != null && !inv_productTypeList.isEmpty()) {
                INV_ProductType inv_ProductType = inv_productTypeList.get(0);
                if (inv_ProductType != null && !inv_ProductType.getProductTypeCode().contentEquals("F")) {
                    if (productCode != null && productCode.length() > 0) {
                        // The product type lookup above used the untrimmed code; only the stored
                        // row gets the trimmed one.
                        productCode = productCode.trim(); // drop leading and trailing whitespace from the product code
                    }
                    if (iSourceInventoryStock.getInventoryDate() == null)
                        iInventoryStock.setInventoryDate(ValueFormatter.getCurrentDate());
                    else
                        iInventoryStock.setInventoryDate(iSourceInventoryStock.getInventoryDate());

                    iInventoryStock.setTransactionTypeCode(iSourceInventoryStock.getTransactionTypeCode());

                    iInventoryStock.setVoucherNo(iSourceInventoryStock.getVoucherNo());
                    iInventoryStock.setVoucherLineID(iSourceInventoryStock.getVoucherLineID());
                    iInventoryStock.setVoucherDate(iSourceInventoryStock.getVoucherDate());

                    iInventoryStock.setProductCode(productCode);
                    iInventoryStock.setBinLocationID(iSourceInventoryStock.getBinLocationID());

                    if (iSourceInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iSourceInventoryStock.getVariantCode())) {
                        iInventoryStock.setVariantCode(iSourceInventoryStock.getVariantCode());
                    }

                    // If the flow is neither CountIN nor CountOUT, QuantityIn and QuantityOut are
                    // left unset on the stored row.
                    if (inventoryFlow.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        iInventoryStock.setQuantityIn(quantity);
                        iInventoryStock.setQuantityOut(0d);
                    } else if (inventoryFlow.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        iInventoryStock.setQuantityIn(0d);
                        iInventoryStock.setQuantityOut(quantity);
                    }
                    iInventoryStock.setModifiedFrom("A");
                    Map<String, String> mapINVInventoryStock = ValueFormatter.convertObjectToMap(iInventoryStock);
                    // UserOrgBranchID is dropped from the map so that column is not written on
                    // insert.
                    mapINVInventoryStock.remove("UserOrgBranchID");
                    jsnObj = DBOperations.storeData(context, "INV_InventoryStock", mapINVInventoryStock, sqLiteDatabase);
                    methodReturn = new MethodReturn();
                    methodReturn.setIsSuccess(ValueFormatter.convertToBoolean(jsnObj.get("IsSuccess").toString()));
                    methodReturn.setPrimaryKey(jsnObj.get("PrimaryKey"));
                } else if (inv_ProductType != null) {
                    // Products of type "F" write no stock row but still report success, with
                    // primary key 1.
                    if (inv_ProductType.getProductTypeCode().contentEquals("F")) {
                        methodReturn = new MethodReturn();
                        methodReturn.setIsSuccess(true);
                        methodReturn.setPrimaryKey(1);
                    }
                }
            }
            if (!isTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);

        } catch (Exception ex) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            // With a caller-supplied database the exception is rethrown so the caller's
            // transaction can react. Otherwise the failure goes back in the MethodReturn with the
            // exception message.
            if (db != null) {
                throw ex;
            }
        } finally {
            // This is the same test as !isTransaction: only a transaction opened here is ended
            // here.
            if (db == null && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return methodReturn;
    }


    //Writes INV_InventoryStock rows for a product, or for each of its BOM products when it has any.
    //Uses its own transaction when no database is given; otherwise errors are rethrown to the caller.
    public static MethodReturn updateProductStock(Context mContext, String inventoryTransactionType, double productQuantity, INV_InventoryStock iInventoryStock,
                                                  SQLiteDatabase db) throws Exception {
        MethodReturn mReturn = new MethodReturn();
        SQLiteDatabase localDb = null;
        try {
            String parentProductCode = iInventoryStock.getProductCode();
            String productVariantCode = iInventoryStock.getVariantCode();
            // one record object is reused for every row written
            INV_InventoryStock newRecord = new INV_InventoryStock();
            ArrayList<VU_INV_ProductBOM> shopBOMInputProducts = new ArrayList<>();
            // With no database given, this method owns the transaction; it is marked successful
            // only at the end of the try, so any exception makes endTransaction roll back every
            // row written here.
            if(db==null){
                localDb = DBManagement.getInstance(mContext).getWritableDatabase();
                DBOperations.beginTransaction(localDb);
            } else
                localDb = db;

            // A mapped primary product replaces the code, and the quantity is scaled only when its
            // factor is above zero; for example, 3 with factor 12 gives 36. A zero or negative
            // factor leaves the quantity as passed.
            VU_INV_Product assignedPrimaryProduct = getPrimaryProduct(mContext, parentProductCode, productQuantity, localDb);
            if(assignedPrimaryProduct!=null) {
                parentProductCode = assignedPrimaryProduct.getParentProductCode();
                if(assignedPrimaryProduct.getFactor().compareTo(BigDecimal.ZERO)>0)
                    productQuantity = productQuantity * assignedPrimaryProduct.getFactor().doubleValue();
            }

            String _ProductCode = parentProductCode;
            // BOM lookup uses the mapped code and the scaled quantity, so the BOM rows carry
            // quantities derived from it.
            shopBOMInputProducts = getBOMInputProducts(mContext, _ProductCode, productQuantity, inventoryTransactionType, iInventoryStock.getTransactionTypeCode(), iInventoryStock.getBinLocationID(), null, localDb, productVariantCode);
            if(shopBOMInputProducts==null || shopBOMInputProducts.isEmpty()) {
                // Single quotes are doubled so the code stays inside the SQL string literal.
                ArrayList<INV_ProductType> tmpProducts = DBOperations.getData(mContext, "INV_Products", "ProductTypeCode", "ProductCode='" + (_ProductCode == null ? null : _ProductCode.replace("'", "''")) + "'", null, null, INV_ProductType.class, localDb);
                // When the product is not found, nothing is written and the MethodReturn created
                // at the start is returned.
                if(tmpProducts!=null && !tmpProducts.isEmpty()) {
                    INV_ProductType oProduct = tmpProducts.get(0);

                    // Type "F" products get no stock row, yet the call still reports success.
                    if(oProduct!=null && !oProduct.getProductTypeCode().contentEquals("F")) {
                        if(_ProductCode!=null && _ProductCode.length()>0)
                            _ProductCode = _ProductCode.trim();
                        // This path falls back to the current date; the BOM path copies the
                        // inventory date as given.
                        if(iInventoryStock.getInventoryDate()!=null)
                            newRecord.setInventoryDate(iInventoryStock.getInventoryDate());
                        else
                            newRecord.setInventoryDate(ValueFormatter.getCurrentDate());
                        newRecord.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                        newRecord.setVoucherNo(iInventoryStock.getVoucherNo());
                        newRecord.setVoucherLineID(iInventoryStock.getVoucherLineID());
                        newRecord.setVoucherDate(iInventoryStock.getVoucherDate());
                        newRecord.setProductCode(_ProductCode);
                        newRecord.setBinLocationID(iInventoryStock.getBinLocationID());
                        if(iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                            newRecord.setVariantCode(iInventoryStock.getVariantCode());
                        }
                        // Only CountIN and CountOUT set quantities; any other type leaves them
                        // unset.
                        if(inventoryTransactionType.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                            newRecord.setQuantityIn(productQuantity);
                            newRecord.setQuantityOut(0d);
                        } else if(inventoryTransactionType.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                            newRecord.setQuantityIn(0d);
                            newRecord.setQuantityOut(productQuantity);
                        }
                        Map<String, String> tmpRecord = ValueFormatter.convertObjectToMap(newRecord);
                        // UserOrgBranchID is dropped from the map, so that column is not sent to
                        // storeData.
                        tmpRecord.remove("UserOrgBranchID");
                        JSONObject oResults = DBOperations.storeData(mContext, "INV_InventoryStock", tmpRecord, localDb);
                        mReturn = new MethodReturn();
                        mReturn.setIsSuccess(ValueFormatter.convertToBoolean(oResults.get("IsSuccess").toString()));
                        mReturn.setPrimaryKey(oResults.get("PrimaryKey"));
                    }
                    else if(oProduct!=null && oProduct.getProductTypeCode().contentEquals("F")) {
                        // skip
                        mReturn = new MethodReturn();
                        mReturn.setIsSuccess(true);
                        // Primary key 1 is returned although no row was stored.
                        mReturn.setPrimaryKey(1);
                    }
                }
            }
            else {
                // One row per BOM product, each using its own stock flow and quantity rather than
                // the method's transaction type.
                for (VU_INV_ProductBOM _tmpBOMInputProduct : shopBOMInputProducts) {
                    newRecord.setInventoryDate(iInventoryStock.getInventoryDate());
                    newRecord.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                    newRecord.setVoucherNo(iInventoryStock.getVoucherNo());
                    newRecord.setVoucherLineID(iInventoryStock.getVoucherLineID());
                    newRecord.setVoucherDate(iInventoryStock.getVoucherDate());
                    newRecord.setProductCode(_tmpBOMInputProduct.getProductCode());
                    newRecord.setBinLocationID(iInventoryStock.getBinLocationID());
                    if(iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                        newRecord.setVariantCode(iInventoryStock.getVariantCode());
                    }
                    if(_tmpBOMInputProduct.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        newRecord.setQuantityIn(_tmpBOMInputProduct.getQuantity());
                        newRecord.setQuantityOut(0d);
                    } else if(_tmpBOMInputProduct.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        newRecord.setQuantityIn(0d);
                        newRecord.setQuantityOut(_tmpBOMInputProduct.getQuantity());
                    }

                    Map<String, String> tmpRecord = ValueFormatter.convertObjectToMap(newRecord);
                    tmpRecord.remove("UserOrgBranchID");
                    JSONObject oResults = DBOperations.storeData(mContext, "INV_InventoryStock", tmpRecord, localDb);
                    // Each row replaces the result, so only the last row's success and key are
                    // returned.
                    mReturn = new MethodReturn();
                    mReturn.setIsSuccess(ValueFormatter.convertToBoolean(oResults.get("IsSuccess").toString()));
                    mReturn.setPrimaryKey(oResults.get("PrimaryKey"));
                }
            }

            if(db==null)
                DBOperations.setTransactionSuccessful(localDb);
        } catch (Exception exc) {
            // With its own transaction the error is logged and returned as a failure; with a
            // caller's database it is rethrown so the caller can end its own transaction.
            mReturn.setIsSuccess(false);
            mReturn.setMessage(exc.getMessage());
            LogHelper.writeLog(exc, null);
            if(db!=null) throw exc;
        }
        finally {
            // localDb is still null if opening the database threw, so there is no transaction to
            // end.
            if(db==null && localDb!=null)
                DBOperations.endTransaction(localDb);
        }
        return mReturn;
    }

    /**
     * All inventory management at one place.
     */

    /**
     * Updates stock for a product deletion by recording stock removal/addition based on the stock flow.
     *
     * @param applicationContext        The application context.
     * @param stockFlow                 The stock flow (CountIN or CountOUT).
     * @param quantity                  The quantity to be processed.
     * @param iInventoryStock           The inventory stock record.
     * @param applicationSqliteDatabase where this method should execute database operation, when calling this method externally you should pass null
     */
    public static MethodReturn updateProductDeleteStock(Context applicationContext, String stockFlow,double quantity, INV_InventoryStock iInventoryStock, SQLiteDatabase applicationSqliteDatabase) throws Exception {
        // When the caller passes a database, the caller owns the transaction: this method then
        // never begins, commits or ends it, and it rethrows errors so the caller can roll back the
        // whole unit.
        boolean isForInnerLogic = applicationSqliteDatabase != null;
        MethodReturn response = new MethodReturn();
        String primaryProductCode = iInventoryStock.getProductCode();
        String variantCode = iInventoryStock.getVariantCode();

        try {
            INV_InventoryStock stock;
            ArrayList<VU_INV_Product> primaryProductsList;
            double primaryQuantity;

            stock = new INV_InventoryStock();
            primaryProductsList = new ArrayList<>();

            // Only external calls open the writable database and start their own transaction here.
            if (applicationSqliteDatabase == null) {
                applicationSqliteDatabase = DBManagement.getInstance(applicationContext).getWritableDatabase();
                DBOperations.beginTransaction(applicationSqliteDatabase);
            }

            // Check if product is derived from another
            VU_INV_Product primaryProductDetail = getPrimaryProduct(applicationContext, primaryProductCode, quantity, applicationSqliteDatabase);
            if (primaryProductDetail != null) {
                primaryProductCode = primaryProductDetail.getParentProductCode();
                // A derived product is converted into its parent's units only when the factor is
                // positive. For example, quantity 2 with factor 12 gives 24 parent units, while a
                // zero or negative factor keeps 2.
                primaryQuantity = (primaryProductDetail.getFactor().compareTo(BigDecimal.ZERO) > 0) ? quantity * primaryProductDetail.getFactor().doubleValue() : quantity;
            } else {
                primaryQuantity = quantity;
            }

            // Check if product is composite and has child items
            ArrayList<VU_INV_ProductBOM> primaryProductsChildItems = getBOMInputProducts(applicationContext, primaryProductCode, primaryQuantity, stockFlow, iInventoryStock.getTransactionTypeCode(), iInventoryStock.getBinLocationID(), null, applicationSqliteDatabase,variantCode);
            // A composite product is recorded as one stock row per BOM component, using that
            // component's own flow and quantity. The stock row for the product itself is not
            // written.
            if (primaryProductsChildItems != null && !primaryProductsChildItems.isEmpty()) {
                // Stock update for composite product's components
                for (VU_INV_ProductBOM bom : primaryProductsChildItems) {
                    // The same stock object is reused for every component, so each field written
                    // in an earlier pass carries over unless it is set again here.
                    stock.setInventoryDate(iInventoryStock.getInventoryDate());
                    stock.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                    stock.setVoucherNo(iInventoryStock.getVoucherNo());
                    stock.setVoucherLineID(iInventoryStock.getVoucherLineID());
                    stock.setVoucherDate(iInventoryStock.getVoucherDate());
                    stock.setProductCode(bom.getProductCode());
                    stock.setBinLocationID(iInventoryStock.getBinLocationID());

                    if (iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                        stock.setVariantCode(iInventoryStock.getVariantCode());
                    }

                    if (bom.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        stock.setQuantityIn(bom.getQuantity());
                        stock.setQuantityOut(0.0);
                    } else if (bom.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        stock.setQuantityIn(0.0);
                        stock.setQuantityOut(bom.getQuantity());
                    }

                    // Store stock
                    stock.setModifiedFrom("C");
                    Map<String, String> map = ValueFormatter.convertObjectToMap(stock);
                    // UserOrgBranchID is removed so that it is not written with the stock row.
                    map.remove("UserOrgBranchID");
                    JSONObject json = DBOperations.storeData(applicationContext, "INV_InventoryStock", map, applicationSqliteDatabase);

                    // Only the result of the last component stored is returned, so an earlier
                    // failed insert is hidden by a later successful one.
                    response = new MethodReturn();
                    response.setIsSuccess(ValueFormatter.convertToBoolean(json.get("IsSuccess").toString()));
                    response.setPrimaryKey(json.get("PrimaryKey"));
                }
            } else {
                // Stock is stored only for a known product type other than "F"
                ArrayList productType = DBOperations.getData(applicationContext, "INV_Products", "ProductTypeCode", "ProductCode='" + (primaryProductCode != null ? primaryProductCode.replace("'", "''") : null) + "'", null, null, INV_ProductType.class, applicationSqliteDatabase);

                // If no product row is found, nothing is stored and the default response is
                // returned.
                if (productType != null && !productType.isEmpty()) {
                    INV_ProductType type = (INV_ProductType) productType.get(0);
                    // Type "F" writes no stock row but still reports success with a placeholder
                    // key.
                    if (type != null && type.getProductTypeCode().contentEquals("F")) {
                        response = new MethodReturn();
                        response.setIsSuccess(true);
                        response.setPrimaryKey(1);// just have to set it some value which will not make change in stock
                    } else if (type != null) {
                        primaryProductCode = (primaryProductCode != null && primaryProductCode.length() > 0) ? primaryProductCode.trim() : primaryProductCode;
                        // A missing inventory date falls back to the current date. This happens
                        // only on this path and not for BOM components.
                        if (iInventoryStock.getInventoryDate() != null)
                            stock.setInventoryDate(iInventoryStock.getInventoryDate());
                        else
                            stock.setInventoryDate(ValueFormatter.getCurrentDate());
                        stock.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                        stock.setVoucherNo(iInventoryStock.getVoucherNo());
                        stock.setVoucherLineID(iInventoryStock.getVoucherLineID());
                        stock.setVoucherDate(iInventoryStock.getVoucherDate());
                        stock.setProductCode(primaryProductCode);
                        stock.setBinLocationID(iInventoryStock.getBinLocationID());
                        // The variant is copied only when it is non-empty, so blank variants are
                        // stored as unset.
                        if (iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                            stock.setVariantCode(iInventoryStock.getVariantCode());
                        }


                        // Handle stock as-is
                        if (stockFlow.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                            stock.setQuantityIn(primaryQuantity);
                            stock.setQuantityOut(0.0);
                        } else if (stockFlow.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                            stock.setQuantityIn(0.0);
                            stock.setQuantityOut(primaryQuantity);
                        }

                        // Store stock
                        stock.setModifiedFrom("C");
                        Map<String, String> map = ValueFormatter.convertObjectToMap(stock);
                        map.remove("UserOrgBranchID");
                        JSONObject json = DBOperations.storeData(applicationContext, "INV_InventoryStock", map, applicationSqliteDatabase);

                        response = new MethodReturn();
                        response.setIsSuccess(ValueFormatter.convertToBoolean(json.get("IsSuccess").toString()));
                        response.setPrimaryKey(json.get("PrimaryKey"));
                    }
                }
            }

            // The transaction is committed only when this method started it.
            if (!isForInnerLogic)
                DBOperations.setTransactionSuccessful(applicationSqliteDatabase);

        } catch (Exception e) {
            response.setIsSuccess(false);
            response.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
            // Inner calls rethrow the error so the outer transaction is not marked successful.
            // External calls get a failed response instead.
            if (isForInnerLogic)
                throw e;
        } finally {
            // Ending a transaction that was never marked successful rolls back every row written
            // above.
            if (!isForInnerLogic && applicationSqliteDatabase != null)
                DBOperations.endTransaction(applicationSqliteDatabase);
        }

        return response;

    }

    /**
     * Inventory domain business logic.
     *
     * <p>Accepts a nullable {@link SQLiteDatabase}: when null, methods open and manage their own transaction;
     * when non-null, the caller's active transaction is reused so operations can be composed.
     *
     * Flows covered here:
     * - BOM/input explosion helpers for stock propagation
     * - Product stock reset
     * - Voucher stock-detail recording for serial and batch items
     * - Measurement-unit and product-purchasing list/read helpers
     *
     * @see BL_Common
     * @see Enumerators.StockInOut
     * @see Enumerators.InventoryStockFlow
     * @see Enumerators.TransactionType
     */

    /**
     * Recursively explodes BOM structure for a product and collects output/input stock-flow rows.
     *
     * @param context App context for DB operations.
     * @param productCode Product whose BOM should be expanded.
     * @param quantity Current parent quantity used to scale child-input quantities.
     * @param inventoryType Stock flow of the requested movement.
     * @param txnType Current transaction type; inventory adjustments skip the extra IN row.
     * @param binLocationID Bin location used to read current stock in-hand.
     * @param productArrayList Accumulator list for generated BOM rows.
     * @param database Active shared transaction DB; null to manage own transaction.
     * @param variantCode Optional variant filter for stock lookup.
     * @return Updated BOM item list containing root and recursively resolved inputs.
     */
    public static ArrayList<VU_INV_ProductBOM> getBOMInputProducts(Context context, String productCode, double quantity, String inventoryType, String txnType, String binLocationID, ArrayList<VU_INV_ProductBOM> productArrayList, SQLiteDatabase database, String variantCode){

        // db is either the caller's connection or one opened here. A transaction is begun, marked
        // and ended only in the second case.
        SQLiteDatabase db=null;
        try{

            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // The top-level caller may pass null. Recursive calls pass the list they already hold,
            // so all levels share one accumulator.
            if(productArrayList == null){
                productArrayList = new ArrayList<>();
            }

            // Only the BOM flagged as default is used for the explosion.
            String whereClause=" [Default]='Y' AND ProductCode="+sqlLiteral(productCode);
            String emptyList=null;
            ArrayList<VU_INV_ProductBOM> bomList= DBOperations.getData(context, "INV_ProductBOM", emptyList, whereClause, null, null, VU_INV_ProductBOM.class,db);

            whereClause=" ProductCode="+sqlLiteral(productCode);
            ArrayList<VU_INV_Product>productArr=DBOperations.getData(context, "VU_INV_ProductDisplay", null, whereClause, null, null, VU_INV_Product.class,db);
            String stockInHand;
            // The BOM is exploded only for outgoing flows (CountOUT or Out) of a non-metric MAKE
            // product that has a default BOM. Every other case goes to the else-if branch or adds
            // nothing.
            if(bomList!=null && !bomList.isEmpty() && !productArr.isEmpty() && (productArr.get(0).getProcurementMethodCode().equalsIgnoreCase(Enumerators.ProcurementMethod.MAKE.name())) && (productArr.isEmpty() || productArr.get(0).getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())==false) &&
                    (inventoryType.equalsIgnoreCase(Enumerators.InventoryStockFlow.CountOUT.getValue()) || inventoryType.equalsIgnoreCase(Enumerators.StockInOut.Out.getValue()))){
                // The stock value is parsed as a double. A non-numeric value throws, and the
                // exception is caught below.
                stockInHand=getStockInHand(context,productCode,binLocationID,db,variantCode);

                VU_INV_ProductBOM productBOM = new VU_INV_ProductBOM();
                // When stock on hand covers the quantity, only the requested movement is recorded
                // and no BOM inputs are touched.
                if(Double.parseDouble(stockInHand)>=quantity){
                    productBOM.setProductCode(productCode);
                    productBOM.setQuantity(quantity);
                    productBOM.setStockFlow(inventoryType);
                    productArrayList.add(productBOM);
                }else{
                    if(Double.parseDouble(stockInHand) >0){
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());
                        productArrayList.add(productBOM);
                    }
                    // Insufficient stock: record production (IN/OUT) and explode the BOM inputs
                    if(quantity>0) {
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());
                        productArrayList.add(productBOM);
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountOUT.getValue());
                        productArrayList.add(productBOM);

                        // The BOM inputs are read only when the fetched default BOM belongs to
                        // this product.
                        if (bomList.get(0).getProductCode().equalsIgnoreCase(productCode)) {
                            Double orignalBatchSize = bomList.get(0).getBatchSize();
                            double bomMultiplier;
                            ArrayList<VU_INV_ProductBOM> bomInputList = DBOperations.getData(context, "INV_ProductBOMInputs", null, " ProductBOMNo = '" + bomList.get(0).getProductBOMNo() + "'", null, null, VU_INV_ProductBOM.class, db);
                            if (!bomInputList.isEmpty()) {
                                for (VU_INV_ProductBOM object : bomInputList) {
                                    // A batch size of zero or less skips the input, which also
                                    // avoids dividing by zero. Each input is scaled by its share
                                    // of the batch times the parent quantity: an input of 4 per
                                    // batch of 10, with a parent quantity of 25, gives 4 / 10 * 25
                                    // = 10.
                                    if (orignalBatchSize > 0) {
                                        bomMultiplier = object.getQuantity() / orignalBatchSize;
                                        bomMultiplier = bomMultiplier * quantity;
                                        // An input that names the product itself gets a direct row
                                        // at the scaled quantity instead of a recursive call, so a
                                        // self-referencing BOM line cannot recurse on the same
                                        // product.
                                        if (!object.getProductCode().equalsIgnoreCase(productCode)) {
                                            // The recursive call gets the same db, so it joins
                                            // this transaction instead of opening its own. It
                                            // appends to the same list and returns it, which keeps
                                            // rows in depth-first order.
                                            productArrayList = getBOMInputProducts(context, object.getProductCode(), bomMultiplier, inventoryType, txnType, binLocationID, productArrayList, db, variantCode);
                                        } else{
                                            productBOM = new VU_INV_ProductBOM();
                                            productBOM.setProductCode(productCode);
                                            productBOM.setQuantity(bomMultiplier);
                                            productBOM.setStockFlow(inventoryType);
                                            productArrayList.add(productBOM);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }



            }else if(ValidationHelper.isNullOrEmpty(productCode)==false && productArr != null && !productArr.isEmpty() && productArr.get(0).getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())==false){

                VU_INV_ProductBOM productBOM = new VU_INV_ProductBOM();
                productBOM.setProductCode(productCode);
                productBOM.setQuantity(quantity);
                productBOM.setStockFlow(inventoryType);

                productArrayList.add(productBOM);

                // Inventory adjustments never get the extra IN row. Neither do products that are
                // not MAKE, have no default BOM, or allow negative stock.
                if(!txnType.equalsIgnoreCase(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue()) &&
                        bomList!=null && !bomList.isEmpty() && productArr.get(0).getProcurementMethodCode().equalsIgnoreCase(Enumerators.ProcurementMethod.MAKE.name()) && productArr.get(0).isAllowNegativeStock()==false) {
                    productBOM = new VU_INV_ProductBOM();
                    productBOM.setProductCode(productCode);
                    productBOM.setQuantity(quantity);
                    productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());

                    if(productArrayList.isEmpty()){
                        productArrayList.add(productBOM);
                    }
                }

            }

            // Success is marked only for a transaction this call opened. With a shared db, commit
            // is left to the caller.
            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
        return productArrayList;
    }

    /**
     * Clears product stock quantities and related inventory-stock download marker.
     *
     * @param context App context for DB operations.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void resetProductStock(Context context, SQLiteDatabase database){

        SQLiteDatabase db=null;
        try{

            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // This sets every product's quantity to zero, with no filter.
            db.execSQL("Update INV_ProductStock  SET Quantity = 0");
            // Clears the download sync marker for INV_InventoryStock. This call takes only the
            // context, not db.
            BL_APP_Management.clearDownloadSyncTime(context,"INV_InventoryStock",0);
            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            // With a shared db the exception is rethrown so the caller can abandon its
            // transaction. With an own transaction it is only logged, and endTransaction rolls
            // back because success was never marked.
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }

    }


    /**
     * Writes serial or batch stock-detail rows for one in/out transaction line.
     *
     * @param context App context for DB operations.
     * @param txType Transaction type for created stock-detail rows.
     * @param voucherNo Source voucher number linked to stock rows.
     * @param voucherLineId Source voucher line id.
     * @param stockInOut In/out direction used to compute quantity columns.
     * @param serialEntity Optional serial allocation object.
     * @param batchEntity Optional batch allocation object.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void updateProductStockDetails(Context context, Enumerators.TransactionType txType, String voucherNo, String voucherLineId, Enumerators.StockInOut stockInOut, VU_INV_ProductSerialNo serialEntity, VU_INV_ProductBatchNo batchEntity, SQLiteDatabase database){
        SQLiteDatabase db=null;
        try{

            INV_InventoryStockDetail entity = new INV_InventoryStockDetail();
            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // Without a voucherLineId the lookup matches on the voucher number alone, so a voucher
            // with several stock rows yields whichever InventoryID the scalar query returns.
            String whereClause=" VoucherNo ="+sqlLiteral(voucherNo);
            if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                whereClause=whereClause+" AND voucherLineID ="+sqlLiteral(voucherLineId);
            }
            String query="SELECT InventoryID FROM INV_InventoryStock WHERE "+whereClause;
            String inventoryId= DBOperations.getExecuteScalar(context, query, null);


            // A serial item always moves exactly one unit. A batch item moves its lot size.
            if(serialEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setVoucherNo(voucherNo);
                entity.setTransactionTypeCode(txType.getValue());
                entity.setSerialID(serialEntity.getSerialID());
                // A direction that is neither In nor Out leaves both quantity columns unset.
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(1f);
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(1f);
                }
            }
            // If both serial and batch are given, one row carries both IDs and the batch
            // quantities overwrite the serial ones. If neither is given, the row has no quantities
            // or item IDs.
            if(batchEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setTransactionTypeCode(txType.getValue());
                entity.setBatchID(batchEntity.getBatchID());
                entity.setVoucherNo(voucherNo);
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(batchEntity.getLotSize());
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(batchEntity.getLotSize());
                }
            }

            // The InventoryID is stored as an int converted from the scalar lookup result.
            entity.setInventoryID(ValueFormatter.convertToInt(inventoryId));
            entity.setCreatedDate(new Date());
            entity.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            // This is the only value that differs from updateProductStockDeleteDetails, which
            // writes "C".
            entity.setModifiedFrom("A");
            Map<String,String> dicParams = ValueFormatter.convertObjectToMap(entity);
            // These keys are removed so the insert does not carry the entity's values for these
            // columns.
            dicParams.remove("ReferenceNo");
            dicParams.remove("ReferenceLineID");
            dicParams.remove("ReferenceID");
            dicParams.remove("InventoryDetailID");
            String tableName="INV_InventoryStockDetails";
            DBOperations.storeData(context, tableName, dicParams,db);

            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * Writes serial or batch stock-detail rows for a deleted transaction line.
     *
     * @param context App context for DB operations.
     * @param txType Transaction type for created stock-detail rows.
     * @param voucherNo Source voucher number linked to stock rows.
     * @param voucherLineId Source voucher line id.
     * @param stockInOut In/out direction used to compute quantity columns.
     * @param serialEntity Optional serial allocation object.
     * @param batchEntity Optional batch allocation object.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void updateProductStockDeleteDetails(Context context, Enumerators.TransactionType txType, String voucherNo, String voucherLineId, Enumerators.StockInOut stockInOut, VU_INV_ProductSerialNo serialEntity, VU_INV_ProductBatchNo batchEntity, SQLiteDatabase database){
        SQLiteDatabase db=null;
        try{

            INV_InventoryStockDetail entity = new INV_InventoryStockDetail();
            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            String whereClause=" VoucherNo ="+sqlLiteral(voucherNo);
            if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                whereClause=whereClause+" AND voucherLineID ="+sqlLiteral(voucherLineId);
            }
            String query="SELECT InventoryID FROM INV_InventoryStock WHERE "+whereClause;
            String inventoryId= DBOperations.getExecuteScalar(context, query, null);


            if(serialEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setVoucherNo(voucherNo);
                entity.setTransactionTypeCode(txType.getValue());
                entity.setSerialID(serialEntity.getSerialID());
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(1f);
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(1f);
                }
            }
            if(batchEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setTransactionTypeCode(txType.getValue());
                entity.setBatchID(batchEntity.getBatchID());
                entity.setVoucherNo(voucherNo);
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(batchEntity.getLotSize());
                    entity.setQuantityOut(0f);
                }else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(batchEntity.getLotSize());
                }
            }

            entity.setInventoryID(ValueFormatter.convertToInt(inventoryId));
            entity.setCreatedDate(new Date());
            entity.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            // This is the only value that differs from updateProductStockDetails, which writes
            // "A". The direction is stored exactly as passed in.
            entity.setModifiedFrom("C");
            Map<String,String> dicParams = ValueFormatter.convertObjectToMap(entity);
            dicParams.remove("ReferenceNo");
            dicParams.remove("ReferenceLineID");
            dicParams.remove("ReferenceID");
            dicParams.remove("InventoryDetailID");
            String tableName="INV_InventoryStockDetails";
            DBOperations.storeData(context, tableName, dicParams,db);

            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * Saves measurement-unit model to lookup table.
     *
     * @param unit Measurement unit entity.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Value returned by the persistence layer.
     */
    public static String saveUnit(INV_MeasurementUnit unit, SQLiteDatabase database){
        // Every field of the entity is mapped to a column. What is returned depends on
        // BL_Common.saveData.
        Map<String,String> dicParams = ValueFormatter.convertObjectToMap(unit);
        return BL_Common.saveData("INV_MeasurementUnits", dicParams, database);
    }
    /**
     * Loads measurement units using optional filter and configured sort order.
     *
     * @param filter Optional raw SQL WHERE predicate.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching measurement-unit rows.
     */
    public static ArrayList<INV_MeasurementUnit> getUnits(String filter, SQLiteDatabase database){
        // The filter is inserted as raw SQL, so callers must pass a valid predicate. An empty or
        // null filter selects all units.
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // The sort column comes from the app context. If it is empty, the rows come back in the
        // database's natural order.
        String sortBy = ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getUnitSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getUnitSortBy());
        String query = String.format("SELECT * FROM INV_MeasurementUnits %s %s", whereClause, sortBy);
        return BL_Common.getList(query, INV_MeasurementUnit.class, database);
    }

    /**
     * Searches measurement units by partial unit-name token.
     *
     * @param searchTerm Search token applied to Unit field.
     * @return Matching measurement-unit rows.
     */
    public static ArrayList<INV_MeasurementUnit> getUnitsOnSearch(String searchTerm){
        // Escape single quotes so the token stays inside the SQL literal
        String safeTerm = searchTerm == null ? null : searchTerm.replace("'", "''");
        String filter = "Unit LIKE '%" + safeTerm + "%'";
        return getUnits(filter,null);
    }

    /**
     * Loads one measurement unit by column/value filter.
     *
     * @param column Column filter token.
     * @param value Value token for equality filter.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching unit as returned by the persistence layer.
     */
    public static INV_MeasurementUnit getUnit(String column, String value, SQLiteDatabase database){
        // The column is inserted as-is and must be a real column name. Only the value is quoted.
        String query = String.format("SELECT * FROM INV_MeasurementUnits WHERE %s = %s", column, sqlLiteral(value));
        return BL_Common.getData(query, INV_MeasurementUnit.class, database);
    }

    /**
     * Deletes measurement unit by column/value filter.
     *
     * @param column Column filter token.
     * @param value Value token for equality filter.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return True when delete succeeded.
     */
    public static boolean deleteUnit(String column, String value, SQLiteDatabase database){
        // As in getUnit, the column is raw and the value is quoted. The whereClause has no WHERE
        // keyword because deleteData is given the table separately.
        String whereClause = String.format("%s = %s", column, sqlLiteral(value));
        return BL_Common.deleteData("INV_MeasurementUnits", whereClause, database);
    }
    /**
     * Loads product-purchasing view rows with optional filter and caller-defined order.
     *
     * @param filter Optional raw SQL WHERE predicate.
     * @param orderBy Optional ORDER BY clause.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching product-purchasing rows.
     */
    public static ArrayList<VU_INV_ProductPurchasing> getVUProductPurchasings(String filter, String orderBy, SQLiteDatabase database){
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // orderBy is appended raw after ORDER BY. An empty value leaves the order unspecified.
        String order = ValidationHelper.isNullOrEmpty(orderBy) ? "" : String.format(" ORDER BY %s", orderBy);
        String query = String.format("SELECT * FROM VU_INV_ProductPurchasing %s %s", whereClause, order);
        return BL_Common.getList(query, VU_INV_ProductPurchasing.class, database);
    }
    /**
     * Loads one cell value from product-purchasing view.
     *
     * @param column Selected column/expression.
     * @param filter Optional raw SQL WHERE predicate.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Scalar string value as returned by the persistence layer.
     */
    public static String getVUProductPurchasingCellValue(String column, String filter, SQLiteDatabase database){
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // The column may be any SELECT expression, because it is inserted unquoted.
        String query = String.format("SELECT %s FROM VU_INV_ProductPurchasing %s", column, whereClause);
        return BL_Common.getValue(query, database);
    }

    // <editor-fold defaultstate="collapsed" desc="Header Methods">

    // <editor-fold defaultstate="collapsed" desc="Save/Delete operations">

    public static String saveProductPurchasing(INV_ProductPurchasing productPurchasing, SQLiteDatabase database) {
        // The purchasing object is flattened to a column map before being saved to
        // INV_ProductPurchasing.
        return BL_Common.saveData(
                "INV_ProductPurchasing",
                ValueFormatter.convertObjectToMap(productPurchasing),
                database);
    }

    public static boolean deleteProductPurchasing(String filter, SQLiteDatabase database) {
        // A null filter reaches deleteData as an empty string.
        return BL_Common.deleteData("INV_ProductPurchasing", isNullOrEmpty(filter) ? "" : filter, database);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Get lists">
    public static ArrayList<INV_Product> getProducts(String filter, SQLiteDatabase database) {
        // The filter is raw SQL placed after WHERE as given. The sort setting is read on every
        // call, so a change applies to the next query.
        return BL_Common.getList(
                String.format("SELECT * FROM INV_Products %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                INV_Product.class, database);
    }

    public static ArrayList<INV_Product> getModifiersProducts(String filter, SQLiteDatabase database) {
        return BL_Common.getList(
                String.format("SELECT * FROM INV_Products %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                INV_Product.class, database);
    }

    public static ArrayList<VU_INV_Product> getVUProducts(String filter, SQLiteDatabase database) {
        return BL_Common.getList(
                String.format("SELECT * FROM VU_INV_ProductDisplay %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format("ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                VU_INV_Product.class, database);
    }

    public static ArrayList<VU_INV_Product> getVUProductsMasterData(String searchToken) {
        // With no sort setting, rows are ordered by name without regard to case.
        String orderBy = !isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy())
                ? JustBillingApplication.getJbContext().getProductSortBy()
                : "Product COLLATE NOCASE ";

        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        // The clause is built only for a non-empty token, so an empty or null token returns every
        // product the joins keep.
        String where = !TextUtils.isEmpty(searchToken) ? " Where " + "(P.Product LIKE '%" + token + "%' OR P.ProductCode LIKE '%" + token + "%' OR C.Category LIKE '%" + token + "%')" : "";

        // The inner join to categories drops products without a matching category. The left joins
        // keep products with no brand, price or photo, and IFNULL turns those into '' and 0.
        // DefaultPrice is the lowest UnitPrice for the product in the price list whose code is in
        // the app context. The search condition is appended after the SQL block comment, which the
        // database ignores.
        return BL_Common.getList(
                "SELECT P.CreatedBy ,P.ApplicableForAllBranch,P.ProductCode,P.ProductTypeCode,P.AllowNegativeStock,trim(P.Product,'\u00A0') as Product,C.Category,IFNULL(B.Brand,'') AS Brand,IFNULL(P.Description,'') AS Description,IFNULL(I.UnitPrice,0) AS DefaultPrice,D.FilePath AS PhotoPath"
                        + "\nFROM INV_Products AS P"
                        + "\nINNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID"
                        + "\nLEFT OUTER JOIN INV_ProductBrands AS B ON P.BrandID = B.BrandID"
                        + "\nLEFT OUTER JOIN (SELECT ProductCode,MIN(UnitPrice) AS UnitPrice FROM INV_ProductPriceListItems WHERE PriceListID=(SELECT PriceListID FROM INV_ProductPriceLists WHERE PriceListCode='"
                        + JustBillingApplication.getJbContext().getPriceListCode()
                        + "') \n"
                        + "GROUP BY ProductCode) AS I ON I.ProductCode=P.ProductCode"
                        + "\nLEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo"
                        + "\n"
                        + "/*WHERE IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')*/ "
                        + where
                        + " ORDER BY " + orderBy,

                VU_INV_Product.class,
                null);
    }

    /**
     * The top five sellers are ranked inside the subquery first and the search filter is applied
     * afterwards, so a search only narrows those five and can return fewer than five rows, never a
     * product outside them. The outer filter uses P.Category because P here is the subquery alias,
     * which carries Category as a column.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterData(String searchToken) {
        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        String where = !TextUtils.isEmpty(searchToken) ? " Where " + "(P.Product LIKE '%" + token + "%' OR P.ProductCode LIKE '%" + token + "%' OR P.Category LIKE '%" + token + "%')" : "";

        return BL_Common.getList(
                "select * from (SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 5) AS P " + where,

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Held invoices and inactive products are excluded here, which the five-row variant does not
     * do. Ties in summed quantity at the cut-off are returned in no fixed order.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithLimitTwo() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode <> 'SAL_SalesInvoices.Hold' AND P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 2",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Purchase lines reuse the sales result type. Lines not yet received and held purchase
     * invoices are left out of the quantity totals.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopPurchaseVUProductsMasterDataWithLimitTwo() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                        " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'PUR_PurchaseHeaderLines.NotReceived' AND H.StatusCode <> 'PUR_PurchaseInvoices.Hold' AND  P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 2",

                INV_Top_Sale_Product.class,
                null);
    }

    public static ArrayList<INV_Top_Sale_Product> getTopPurchaseVUProductsMasterDataWithLimitFour() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                        " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'PUR_PurchaseHeaderLines.NotReceived' AND H.StatusCode <> 'PUR_PurchaseInvoices.Hold' AND P.Active <> 'N'\nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 4",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Cancelled lines and inactive products are excluded, but held invoices are still counted
     * here.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithLimitFour() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled'" + "AND P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 4",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Unlike the limited variants, this returns every sold product with no LIMIT. P.Active = 'Y'
     * is stricter than <> 'N' and also drops products whose Active is null or any other value. The
     * inner join to the stock view drops products that have no stock row.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithOuLimit() {
        return BL_Common.getList(
                "SELECT PS.StockInHand AS StockAvailable, L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,C.Category AS Category,\n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN VU_INV_ProductStockInHandBinwsePro  AS PS  ON P.ProductCode=PS.ProductCode  \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode NOT IN ('SAL_SalesHeaderLines.Cancelled') AND P.Active = 'Y' AND H.StatusCode NOT IN ('SAL_SalesInvoices.Hold')  \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG') GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC",
                INV_Top_Sale_Product.class,
                null);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Get single item">

    public static VU_INV_Product getVUProduct(String filterCol, String filterVal, SQLiteDatabase database) {
        // filterCol is written into the SQL unquoted as an identifier, so callers pass a column
        // name. Only the value is escaped.
        return BL_Common.getData(
                String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal)),
                VU_INV_Product.class,
                database);
    }

    /**
     * Returns the matching rows themselves for the product code.
     */
    public static ArrayList<VU_INV_ProductPurchasing> getSupplierCountByProduct(Context context, String productCode) {
        ArrayList<VU_INV_ProductPurchasing> returnables =
                DBOperations.getData(
                        context,
                        "VU_INV_ProductPurchasing",
                        null,
                        "ProductCode = '" + escapeSqlLiteral(productCode) + "'",
                        null,
                        null,
                        VU_INV_ProductPurchasing.class,
                        null);

        // A null result from DBOperations becomes an empty list, so callers can iterate without a
        // null check.
        if (returnables == null)
            returnables = new ArrayList<>();

        return returnables;
    }

    public static INV_Product getProduct(String filterCol, String filterVal, SQLiteDatabase database) {
        return BL_Common.getData(
                String.format("SELECT * FROM INV_Products WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal)),
                INV_Product.class,
                database);
    }

    // </editor-fold>

    public static ArrayList<VU_INV_Product> getProductsOnSearch(String searchToken) {
        String filter;

        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        // The three conditions are ORed without parentheses. That holds only because
        // getVUProductsOnSearch places the filter alone after WHERE. An empty token gives '%%',
        // which matches every row where any of the three columns is non-null.
        filter = "Product LIKE '%" + token + "%' OR ProductCode LIKE '%" + token + "%' OR Category LIKE '%" + token + "%'";

        return getVUProductsOnSearch(filter, null);
    }

    public static ArrayList<VU_INV_Product> getVUProductsOnSearch(String filter, SQLiteDatabase database) {
        // Only these four columns are selected from the view, so nothing else of VU_INV_Product is
        // read.
        return BL_Common.getList(
                String.format("SELECT Product,ProductCode,Category,Brand FROM VU_INV_ProductDisplay %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)), (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format("ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                VU_INV_Product.class, database);
    }
    // </editor-fold>

    public static String getProductCellValue(String returnCol, String filterCol, String filterVal, SQLiteDatabase database) {
        // Only filterVal is escaped. returnCol and filterCol go into the SQL as written and must
        // be column names. With an empty filterCol there is no WHERE, so the query spans all
        // products.
        return BL_Common.getValue(String.format("SELECT %s FROM INV_Products %s",
                returnCol,
                isNullOrEmpty(filterCol) ? "" : String.format(" WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal))),
                database);
    }

    // Doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Null stays null. When String.format writes it into '%s', the result is the text null
        // inside quotes, not SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    // <editor-fold defaultstate="collapsed" desc="Other methods">

    // True when the product's brand, category or department carries a discount rule
    private static boolean isProductDependencyDiscount(INV_Product product) {
        // Brand, category and department are checked in that order, and the method returns at the
        // first rule found, so later lookups are skipped.
        if (!isNullOrEmpty(product.getBrandID())) {
            INV_ProductBrand productBrand = BL_INV_Management.getProductBrand("BrandID", product.getBrandID(), null);

            // A brand that is not found counts as having no rule.
            if (productBrand != null && productBrand.getDiscountRuleID() != null)
                return true;
        }

        if (!isNullOrEmpty(product.getCategoryID())) {
            // Any non-null DiscountRuleID cell counts as a rule here, including an empty string.
            if (BL_INV_Management.getCategoryCellValue("DiscountRuleID", "CategoryID", product.getCategoryID(), null) != null)
                return true;
        }

        if (!isNullOrEmpty(product.getDepartmentID())) {
            COM_Department comDepartments = BL_INV_Management.getComDepartments("DepartmentID", product.getDepartmentID(), null);

            if (comDepartments != null && comDepartments.getDiscountRuleID() != null)
                return true;
        }

        return false;
    }
    // </editor-fold>

    // </editor-fold>


    public static String saveProduct(boolean isEdit, INV_Product product, INV_ProductPriceListItem productPriceListItem, String imagePath, SQLiteDatabase database) {
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        SQLiteDatabase sqLiteDatabase = null;
        String result = null;
        try{

            sqLiteDatabase = database;
            int documentID = 0;
            String productID = null;
            String productPriceListItemID = null;
            // A null database means this call owns the connection and its transaction. Otherwise
            // all writes join the caller's transaction, which the caller must finish.
            if(sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            File productImageFile = null;
            if(!ValidationHelper.isNullOrEmpty(imagePath)){
                productImageFile = new File(imagePath);
                if(productImageFile.exists()){
                    documentID = saveProductImage(product,productImageFile,imagePath,sqLiteDatabase);
                    if(documentID > 0) {
                        product.setPhoto(documentID);
                        product.setImageModifiedFrom("A");
                    }
                }
            }

            // When an image was given, the product row is written only after its document is
            // registered. If registration returns 0, the product is not saved and productID stays
            // null. The picked source file is deleted because a PNG copy now lives in the product
            // image folder.
            if(productImageFile!=null && productImageFile.exists()) {
                if (documentID > 0) {
                    productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
                    productImageFile.delete();
                }
            }else{
                productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
            }

            INV_ProductPriceList defaultPriceList = getBranchOrStandardPriceList(context,sqLiteDatabase);

            productPriceListItem.setProductCode(product.getProductCode());
            if(defaultPriceList != null) {
                // Integer.parseInt throws if getPriceListID gives null for RETAIL_PRICE_LIST. The
                // handler below logs it and the method returns null.
                int standardPriceListID = Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "RETAIL_PRICE_LIST", sqLiteDatabase));
                String condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + standardPriceListID + "'";
                // Retail list rules: an edited sales item saves the given prices, and a new
                // non-sales item loses any stored retail row. A new sales item saves the given
                // prices only when no row exists; otherwise the stored row is re-saved unchanged.
                // An edited non-sales item is left alone.
                if (product.isSalesItem() && isEdit == true) {
                    if(BL_INV_Management.isProductDependencyDiscount(product)) {
                        productPriceListItem.setDiscountRuleID(null);
                    }
                    // The same item object is reused for every price list. Each setPriceListID
                    // overwrites the previous value, and productPriceListItemID keeps only the
                    // latest saved ID.
                    productPriceListItem.setPriceListID(standardPriceListID);
                    productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                } else if (isEdit == false && standardPriceListID > 0 && (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !product.isSalesItem())) {
                    BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
                } else if (isEdit == false && product.isSalesItem()) {
                    INV_ProductPriceListItem deltaProductPricelistItem = BL_INV_Management.getProductPriceListItem(condition, sqLiteDatabase);
                    if (deltaProductPricelistItem == null) {
                        productPriceListItem.setPriceListID(standardPriceListID);
                        productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                    } else {
                        productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                    }
                }

                // The same three rules apply to the standard purchase list, keyed on
                // isPurchaseItem instead of isSalesItem.
                int standardPurchasePriceListID = Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "STD_PUR_PRICE_LIST", sqLiteDatabase));
                condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + standardPurchasePriceListID + "'";
                if (product.isPurchaseItem() && isEdit == true) {
                    productPriceListItem.setPriceListID(standardPurchasePriceListID);
                    if(BL_INV_Management.isProductDependencyDiscount(product)) {
                        productPriceListItem.setDiscountRuleID(null);
                    }
                    productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                } else if (isEdit == false && standardPurchasePriceListID > 0 && (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !product.isPurchaseItem())) {
                    BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
                } else if (isEdit == false && product.isPurchaseItem()) {
                    INV_ProductPriceListItem deltaProductPricelistItem = BL_INV_Management.getProductPriceListItem(condition, sqLiteDatabase);
                    if (deltaProductPricelistItem == null) {
                        productPriceListItem.setPriceListID(standardPurchasePriceListID);
                        productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                    } else {
                        productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                    }
                }

                // Branch price lists are found by name, "PL " plus the branch name, so a branch
                // named Main uses "PL Main". They are written only in cloud distribution mode.
                ArrayList<VU_UMX_UserOrgBranch> branches = BL_UMX_Management.getVUUserOrgBranches(null, sqLiteDatabase);
                if (branches != null) {
                    for (int p = 0; p < branches.size(); p++) {
                        String stdPriceListID = BL_INV_Management.getPriceListID("PriceListID", "PriceListName", "PL " + branches.get(p).getBranchName(), sqLiteDatabase);
                        if (!ValidationHelper.isNullOrEmpty(stdPriceListID)) {
                            condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + escapeSqlText(stdPriceListID) + "'";
                            // On edit the given prices go to every branch list. Otherwise the row
                            // already stored for that branch is re-saved.
                            if (JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isDistribution() && isEdit == true) {
                                productPriceListItem.setPriceListID(Integer.parseInt(stdPriceListID));
                                productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                            } else {
                                if(JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isDistribution()) {
                                    productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                                }
                            }
                        }
                    }
                }
            }

            // On edit, success needs both a product ID and the ID from the last price-list save.
            // If no price-list branch saved anything, result stays null and an owned transaction
            // is never marked successful.
            if(isEdit == true) {
                if (!ValidationHelper.isNullOrEmpty(productID) && !ValidationHelper.isNullOrEmpty(productPriceListItemID)) {
                    result = productID;
                    if (database == null) {
                        DBOperations.setTransactionSuccessful(sqLiteDatabase);
                    }
                }
            }
            else{
                result = productID;
                if (database == null) {
                    DBOperations.setTransactionSuccessful(sqLiteDatabase);
                }
            }
            // This runs after every pass that ends without an exception, including those that
            // return null.
            CacheHelper.setNoKOTProducts(null);

        }catch (Exception exception){
            LogHelper.writeLog(exception,null);
            // When the caller owns the transaction the error is logged a second time
            if (database != null) {
                try {
                    throw exception;
                } catch (Exception rethrownException) {
                    LogHelper.writeLog(rethrownException,null);
                }
            }

        }finally {
            // Only a transaction opened here is ended. One not marked successful above ends
            // without being committed.
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return result;

    }

    /**
     * Same flow as saveProduct, but it writes only the product and its image and leaves price
     * lists untouched. On edit, a product ID alone counts as success.
     */
    public static String saveNewProduct(boolean isEdit, INV_Product product, INV_ProductPriceListItem productPriceListItem, String imagePath, SQLiteDatabase database) {
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        SQLiteDatabase sqLiteDatabase = null;
        String productID = null;
        String result = null;
        try{

            sqLiteDatabase = database;
            int documentID = 0;
            if(sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            File productImageFile = null;
            if(!ValidationHelper.isNullOrEmpty(imagePath)){
                productImageFile = new File(imagePath);
                if(productImageFile.exists()){
                    documentID = saveProductImage(product,productImageFile,imagePath,sqLiteDatabase);
                    if(documentID > 0) {
                        product.setPhoto(documentID);
                        product.setImageModifiedFrom("A");
                    }
                }
            }

            if(productImageFile!=null && productImageFile.exists()) {
                if (documentID > 0) {
                    productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
                    productImageFile.delete();
                }
            }else{
                productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
            }

            if(isEdit == true) {
                if (!ValidationHelper.isNullOrEmpty(productID)) {
                    result = productID;
                    if (database == null) {
                        DBOperations.setTransactionSuccessful(sqLiteDatabase);
                    }
                }
            }
            else{
                result = productID;
                if (database == null) {
                    DBOperations.setTransactionSuccessful(sqLiteDatabase);
                }
            }
            CacheHelper.setNoKOTProducts(null);

        }catch (Exception exception){
            LogHelper.writeLog(exception,null);
            // When the caller owns the transaction the error is logged a second time
            if (database != null) {
                try {
                    throw exception;
                } catch (Exception rethrownException) {
                    LogHelper.writeLog(rethrownException,null);
                }
            }

        }finally {
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return result;
    }

    // Copies the image as PNG into the product image folder and registers it as a document
    private static int saveProductImage(INV_Product product, File productImage,String imagePath, SQLiteDatabase sqLiteDatabase){
        String selectedImageFileName = "";
        try {
            File wallFile = new File(Constants.PRODUCT_IMAGE_FILE_PATH);
            if ((wallFile.isDirectory() || wallFile.exists()) || wallFile.mkdirs()) {
                // The .nomedia file keeps the Android media scanner from listing product images in
                // galleries.
                File nomediaWall = new File(wallFile + "/.nomedia");
                if (!nomediaWall.exists()) {
                    nomediaWall.createNewFile();
                }

                // Slashes in the code would act as path separators, so "A/12" is stored as
                // "A_12.png". Saving the same code again overwrites the earlier image.
                selectedImageFileName = product.getProductCode().replaceAll("/","_") + ".png";
                imagePath = Constants.PRODUCT_IMAGE_FILE_PATH + selectedImageFileName;
                FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // A file BitmapFactory cannot decode yields a null bitmap. The
                // NullPointerException from compress is not caught here and reaches the caller's
                // handler.
                Bitmap bitmap = BitmapFactory.decodeFile(productImage.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        } catch (IOException ex) {
            LogHelper.writeLog(ex,null);
        }
        // Save Doc and return Doc reference.

        COM_Document document = new COM_Document();
        document.setFilePath(imagePath);
        document.setFileExt(".png");
        document.setFileName(selectedImageFileName);
        String docCode = BL_COM_Management.saveDocument(document,sqLiteDatabase);
        // A null or non-numeric document code throws here. The product photo is set only for
        // positive IDs.
        int returnValue = Integer.parseInt(docCode);
        if(returnValue>0) {
            product.setPhoto(returnValue);
            product.setImageModifiedFrom("A");
        }
        return returnValue;
    }

    public static boolean deleteProduct(String productCode, SQLiteDatabase database) {
        Date modifiedDate = ValueFormatter.getCurrentDate();
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        boolean deleteSuccess = false;
        SQLiteDatabase sqLiteDatabase = null;

        String condition;
        try {
            sqLiteDatabase = database;
            if (sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                // Foreign keys are turned on only for a connection opened here; a caller-supplied
                // database keeps its own setting.
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // The product is read before deleting so its photo document ID is still available
            // afterwards.
            VU_INV_Product product = BL_INV_Management.getVUProduct("ProductCode", productCode, sqLiteDatabase);
            condition = "ProductCode = '" + escapeSqlText(productCode) + "'";
            // Stock and price-list rows go first, so with foreign keys on they do not block
            // removal of the product row.
            BL_Common.deleteData("INV_InventoryStock", condition, sqLiteDatabase);
            BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
            deleteSuccess = BL_Common.deleteData("INV_Products", condition, sqLiteDatabase);
            // The photo document is removed only after the product row is gone, and its outcome
            // becomes the overall result.
            if (deleteSuccess && product.getPhoto() > 0) {
                String docCondition = "DocumentID='" + product.getPhoto() + "'";
                deleteSuccess = BL_APP_Management.deleteDocument(context, docCondition, sqLiteDatabase);
            }

            // Delete remarks are stored only outside cloud mode, with reference type 0 and a zero
            // amount.
            if (deleteSuccess && !JustBillingApplication.getJbContext().isCloud()) {
                String tableName = "INV_Products";
                String idField = "ProductCode";
                int referenceTypeID = 0;
                BigDecimal amount = BigDecimal.ZERO;
                BL_SAL_Management.storeDeleteRemarks(context, idField, tableName, productCode, String.valueOf(referenceTypeID), modifiedDate, amount, productCode, sqLiteDatabase);
            }

            if (database == null) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
            return deleteSuccess;
        } catch (Exception exception) {
            LogHelper.writeLog(exception, null);
            // The caller owns the transaction, so it gets the error
            if (database != null) {
                throw exception;
            }
        } finally {
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }

        }

        // This is reached only when an exception hit a transaction opened here, which was never
        // marked successful.
        return false;
    }

    public static boolean isMatrixProduct(String productCode, SQLiteDatabase database) {
        boolean isMatrix = false;
        // COUNT always yields one row, so a missing product gives 0 and false. Only type code 'M'
        // counts as matrix.
        String sql = "SELECT IFNULL(COUNT(*),0) FROM INV_Products WHERE ProductCode='" + escapeSqlText(productCode) + "' AND ProductTypeCode='M'";
        String count = BL_Common.getValue(sql,database);
        if((count != null) && (Integer.parseInt(count)>0)){
            isMatrix = true;
        }
        return isMatrix;
    }

    /**
     * The condition is spliced in as raw SQL, so callers must quote and escape its values. Only
     * Active and Variant are filled on the returned objects.
     */
    public static java.util.ArrayList<INV_ProductVariant> getVariants(String condition, SQLiteDatabase database) {
        String query = String.format("SELECT Active,Variant FROM INV_ProductVariants %s",ValidationHelper.isNullOrEmpty(condition) ? "" : String.format("WHERE %s", condition));
        return BL_Common.getList(query, INV_ProductVariant.class,database);
    }

    /**
     * The filter and the sort column from the context go in unescaped. An empty value drops the
     * WHERE or ORDER BY clause.
     */
    public static ArrayList<VU_INV_ProductBrand> getVUProductBrands(String filter, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM VU_INV_ProductBrands %s %s",
                ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter),
                ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductBrandSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductBrandSortBy()));
        return BL_Common.getList(sql, VU_INV_ProductBrand.class, database);
    }

    public static ArrayList<VU_INV_ProductBrand> getVUProductBrandsOnSearch(String searchString) {
        // Quotes in the search text are doubled so they stay inside the SQL literal
        String escapedSearchString = searchString == null ? null : searchString.replace("'", "''");
        // The % and _ characters in the search text are not escaped and still act as LIKE
        // wildcards.
        return BL_INV_Management.getVUProductBrands("(Brand LIKE '%" + escapedSearchString + "%')", null);
    }

    /**
     * Only conditionValue is escaped, and column names go in as given. An empty conditionColumn
     * reads without a WHERE clause.
     */
    public static String getVUProductBrandCellValue(String columnToFetch, String conditionColumn, String conditionValue, SQLiteDatabase database) {
        String sql = String.format("SELECT %s FROM VU_INV_ProductBrands %s",columnToFetch,
                ValidationHelper.isNullOrEmpty(conditionColumn) ? "" : String.format(" WHERE %s = '%s'", conditionColumn, escapeSqlText(conditionValue)));
        return BL_Common.getValue(sql , database);
    }

    public static INV_ProductBrand getProductBrand(String conditionColumn, String conditionValue, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM INV_ProductBrands WHERE %s = '%s'",conditionColumn,escapeSqlText(conditionValue));
        return BL_Common.getData(sql, INV_ProductBrand.class, database);
    }

    public static String saveProductBrand(INV_ProductBrand productBrand, SQLiteDatabase database) {
        return BL_Common.saveData("INV_ProductBrands", ValueFormatter.convertObjectToMap(productBrand), database);
    }

    /**
     * condColumn is inserted as given; only condValue is escaped.
     */
    public static boolean deleteProductBrand(String condColumn, String condValue, SQLiteDatabase database) {
        String condition = String.format("%s = '%s'",condColumn,escapeSqlText(condValue));
        boolean result = BL_Common.deleteData("INV_ProductBrands", condition, database);
        return  result;
    }

    public static ArrayList<VU_INV_ProductCategory> getVUCategories(String filter, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM VU_INV_ProductCategories %s %s",
                ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter),
                ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductCategorySortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductCategorySortBy()));
        return BL_Common.getList(sql, VU_INV_ProductCategory.class, database);
    }

    // Doubles quotes so the value stays inside an SQL string literal
    private static String escapeSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    // INV_ProductCategories
    public static INV_ProductCategory getCategory(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM INV_ProductCategories WHERE %s = '%s'",strWhere,arg);
        return BL_Common.getData(query, INV_ProductCategory.class, db);
    }

    public static boolean deleteCategory(String strWhere, String categoryID, SQLiteDatabase db)
    {
        String strCondition = String.format("%s = '%s'",strWhere , categoryID);
        return BL_Common.deleteData("INV_ProductCategories",strCondition, db);
    }

    /**
     * Returns a single cell value of INV_ProductCategories, optionally filtered by one column.
     */
    public static String getCategoryCellValue(String strCol, String strCondition, String strFilter, SQLiteDatabase db){

        String strQuery = String.format("SELECT %s FROM INV_ProductCategories %s", strCol,(ValidationHelper.isNullOrEmpty(strCondition) ? "" : String.format(" WHERE %s = '%s'",strCondition, strFilter)));

        return BL_APP_Management.getValue(strQuery, db);
    }

    public static ArrayList<VU_INV_ProductCategory> getCategoryOnSearch(String strSearch)
    {
        String strCondition = "IFNULL(CategoryCode,'') NOT IN ('DLVCHRG' , 'PKGCHRG') AND Category<>'None' AND " +
                "IFNULL(CategoryCode,'')<>'MODIFIER'" +
                " AND IFNULL(Category,'')<> 'Default' AND Category LIKE " + DatabaseUtils.sqlEscapeString("%" + strSearch + "%");
         return getVUCategories(strCondition, null);
    }

    public static VU_INV_Product getVUProductForAllBranch(String strFilter, SQLiteDatabase db)
    {
        String strWhere = "Active='Y' AND  MyBranchProduct = 'Y' AND [ProductCode] = '"+strFilter+"'";
        String strQuery = String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s", strWhere);
        return BL_Common.getData(strQuery, VU_INV_Product.class, db);
    }

    public static ArrayList<VU_INV_Product> getVUProductsDisplay(String strCondition, SQLiteDatabase db) {

        String strWhereCondition = ((!ValidationHelper.isNullOrEmpty(strCondition)) ? String.format(" WHERE %s", strCondition) : "");

        String strQuery = String.format("SELECT * FROM VU_INV_ProductDisplay %s %s", strWhereCondition,
                (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ?
                        String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy())
                        : ""));

        return BL_Common.getList(strQuery, VU_INV_Product.class, db);
    }

    public static ArrayList<VU_INV_Product> getVUProductPriceListsOnSearch(String strSearch) {
        String strLikePattern = DatabaseUtils.sqlEscapeString("%" + strSearch + "%");
        String strCondition = "Active='Y' AND (Product LIKE " + strLikePattern + " " +
                    "OR ProductCode LIKE " + strLikePattern + ")";


        return getVUProductsDisplay(strCondition, null);
    }

    // INV_ProductPriceListItems
    public static INV_ProductPriceListItem getProductPriceListItem(String strWhere, SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, INV_ProductPriceListItem.class, db);
    }

    public static String savePriceListItem(INV_ProductPriceListItem priceListItem, SQLiteDatabase db){

        return BL_Common.saveData("INV_ProductPriceListItems", ValueFormatter.convertObjectToMap(priceListItem), db);
    }

    public static ArrayList<INV_ProductPriceListItem> getPriceListIDs(String strWhere, SQLiteDatabase db) {

        String strQuery = String.format("SELECT DISTINCT PriceListID FROM INV_ProductPriceListItems WHERE %s", strWhere);

        return BL_Common.getList(strQuery, INV_ProductPriceListItem.class, db);

    }

    //VU_INV_ProductPriceListItems
    public static VU_INV_ProductPriceListItem getVUProductPriceList(String strWhere, SQLiteDatabase db){

        String strQuery = String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, VU_INV_ProductPriceListItem.class, db);
    }

    public static ArrayList<VU_INV_ProductPriceListItem> getVUProductPriceListItems(String strWhere , SQLiteDatabase db) {
        String strQuery = String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getList(strQuery, VU_INV_ProductPriceListItem.class, db);
    }

    // INV_ProductPriceListItems
    public static INV_ProductPriceListItem getProductPriceList(String strWhere,SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, VU_INV_ProductPriceListItem.class, db);
    }


    public static INV_ProductPriceList getStandardPurchasePriceListID(String strWhere, String strCode, SQLiteDatabase db){

        String strQuery = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'", strWhere, strCode);
        return BL_Common.getData(strQuery, INV_ProductPriceList.class, db);
    }


    // INV_ProductPriceList
    public static INV_ProductPriceList getProductPriceList(SQLiteDatabase db){

        String priceListCode = "RETAIL_PRICE_LIST";

        if(JustBillingApplication.getJbContext().isDistribution()) {

            VU_UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID",
                    JustBillingApplication.getJbContext().getUserOrgBranchID(), null);

            priceListCode = userOrgBranch != null && !ValidationHelper.isNullOrEmpty(userOrgBranch.getPriceListCode()) ?
                    userOrgBranch.getPriceListCode() : "RETAIL_PRICE_LIST";
        }

        String strQuery = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'","PriceListCode", priceListCode);
        return BL_Common.getData(strQuery, INV_ProductPriceList.class, db);
    }

    public static String getPriceListID(String strCol, String strCondition, String strFilter, SQLiteDatabase db){

        String strQuery = String.format("SELECT %s FROM INV_ProductPriceLists %s", strCol,(ValidationHelper.isNullOrEmpty(strCondition) ? "" : String.format(" WHERE %s = '%s'",strCondition, strFilter)));

        return BL_Common.getValue(strQuery, db);
    }

    public static String getPurchaseOrSalesPriceListCondition(boolean isSalesPriceList, boolean isPurchasePrice) {
        String strCondition  = "";
        if(isSalesPriceList && isPurchasePrice)
            strCondition = getSalesAndPurchasePriceListCondition();

        else if(isSalesPriceList)
           strCondition = getSalesPriceListCondition();

        else if(isPurchasePrice)
            strCondition = getPurchasePriceListCondition();

        return strCondition;
    }

    public static String getPurchasePriceListCondition() {

        String strCondition = "[PurchasePriceList] = 'Y'";

        strCondition += (!JustBillingApplication.getJbContext().isCloud() ?
              " AND PriceListCode IN('STD_PUR_PRICE_LIST')": (" AND [PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE')"));
        return strCondition;

    }

    public static String getSalesPriceListCondition(){

        String strCondition = "";

        if(!JustBillingApplication.getJbContext().isCloud())
            strCondition = "SalesPriceList='Y'" + " AND PriceListCode IN('RETAIL_PRICE_LIST')";
        else {
            strCondition  = "SalesPriceList='Y'"  + " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES')";
             if (!JustBillingApplication.getJbContext().isQSR() && !JustBillingApplication.getJbContext().isRetail())
                strCondition =  "SalesPriceList='Y'" + " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS')";

            if (JustBillingApplication.getJbContext().isGasStation()) {
                INV_ProductPriceList ProductPriceList = BL_INV_Management.getProductPriceList(null);
                if(ProductPriceList!=null)
                    strCondition += " AND PriceListCode IN('RETAIL_PRICE_LIST','" + ProductPriceList.getPriceListCode() + "')";

            }
        }
        return strCondition;
    }

    public static String getSalesAndPurchasePriceListCondition() {

        INV_ProductPriceList branchPriceList = getBranchPriceList(JustBillingApplication.getJbContext().getContext(),null);
        String strCondition = "(SalesPriceList='Y' OR  [PurchasePriceList] = 'Y')";

        if(branchPriceList != null ){
            strCondition += "AND PriceListCode = '"+JustBillingApplication.getJbContext().getPriceListCode()+"'";

        }else {
            List<String> priceListID = new ArrayList<>();
            if (!JustBillingApplication.getJbContext().isCloud())
                priceListID.add("'RETAIL_PRICE_LIST'");
            else {
                strCondition = "(SalesPriceList='Y' OR  [PurchasePriceList] = 'Y')" + " AND (PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES'))";

                if (!JustBillingApplication.getJbContext().isQSR() && !JustBillingApplication.getJbContext().isRetail())
                    strCondition = "(SalesPriceList='Y' OR [PurchasePriceList] = 'Y')" + " AND (PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS'))";

                if (JustBillingApplication.getJbContext().isGasStation()) {
                    INV_ProductPriceList ProductPriceList = BL_INV_Management.getProductPriceList(null);
                    if(ProductPriceList!=null)
                        strCondition += " AND (PriceListCode IN('RETAIL_PRICE_LIST'," + "'" + ProductPriceList.getPriceListCode() + "'))";

                }

                if (!JustBillingApplication.getJbContext().isCloud())
                    priceListID.add("'STD_PUR_PRICE_LIST'");
                else
                    strCondition += " AND ([PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE'))";

                if (!JustBillingApplication.getJbContext().isCloud())
                    strCondition += "AND [PriceListCode] IN("+ TextUtils.join(",", priceListID)+")";
            }

            if (!JustBillingApplication.getJbContext().isCloud())
                priceListID.add("'STD_PUR_PRICE_LIST'");
            else
                strCondition += " AND ([PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE'))";

            if (!JustBillingApplication.getJbContext().isCloud())
                strCondition += "AND [PriceListCode] IN("+ TextUtils.join(",", priceListID)+")";
        }

        return strCondition;
    }


    public static INV_ProductVariant getVariantList(String strWhere, String strID, SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductVariants WHERE %s = '%s'", strWhere, strID);

        return BL_Common.getData(strQuery, INV_ProductVariant.class, db);
    }


    public static String getPriceListCodeFromSelectionRule(SQLiteDatabase db) {

        String selectedPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", ValueFormatter.getLocale());

        Date date = Calendar.getInstance().getTime();
        String strDay = dateFormat.format(date);

        Date currentDate = ValueFormatter.getCurrentDateTime();

        String strQuery = "SELECT * FROM VU_INV_ProductPriceListSelection";
        ArrayList<VU_INV_ProductPriceListSelection> selections = BL_Common.getList(strQuery, VU_INV_ProductPriceListSelection.class, db);

        if(selections != null && !selections.isEmpty()){

            for (int i = 0; i < selections.size(); i++) {

                VU_INV_ProductPriceListSelection priceListSelection = selections.get(i);

                if(!ValidationHelper.isNullOrEmpty(strDay) && !ValidationHelper.isNullOrEmpty(priceListSelection.getWeekDay())
                        && priceListSelection.getWeekDay().equals(strDay)) {

                    if ((priceListSelection.getStartDate() != null && priceListSelection.getEndDate() != null)) {

                        if (priceListSelection.getStartDate().compareTo(currentDate) <= 0 &&
                                priceListSelection.getEndDate().compareTo(currentDate) > 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;

                        }
                    } else if (priceListSelection.getStartDate() != null) {

                        if (priceListSelection.getStartDate().compareTo(currentDate) <= 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    }
                }else{
                    if ((priceListSelection.getStartDateTime() != null && priceListSelection.getEndDateTime() != null)) {

                        if (priceListSelection.getStartDateTime().compareTo(currentDate) <= 0 &&
                                priceListSelection.getEndDateTime().compareTo(currentDate) > 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    } else if (priceListSelection.getStartDateTime() != null) {

                        if (priceListSelection.getStartDateTime().compareTo(currentDate) <= 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    }
                }
            }
        }

        return selectedPriceListCode;
    }


    public static void insertProductInformationFCC(Context context, List<GradProductResponse> result) {
        try {
            Log.e("FCC", "insertProductInformationFCC start ");
            if (result == null || result.isEmpty())
                return;

            for (int i = 0; i < result.size(); i++) {
                INV_Product product = new INV_Product();
                product.setActive(true);
                product.setProduct(result.get(i).gradName);
                product.setProductCode(result.get(i).gradNumber);
                product.setCategoryID(getCategoryCellValue("CategoryID", "WebCategoryID", JustBillingApplication.getJbContext().getFCCCategoryID(), null));
                product.setUnitCode("L");
                product.setProductTypeCode("R");
                product.setAllowNegativeStock(true);
                product.setReturnAllowed(false);
                product.setSalesItem(true);
                product.setPurchaseItem(true);
                product.setMyBranchProduct(true);
                product.setProcurementMethodCode(Enumerators.ProcurementMethod.BUY.name());
                product.setValuationMethodCode("STD");


                INV_ProductPriceListItem productPriceListItem = new INV_ProductPriceListItem();
                productPriceListItem.setProductCode(product.getProductCode());
                productPriceListItem.setUnitPrice(product.getDefaultPrice());
                productPriceListItem.setMaxRetailPrice(product.getDefaultPrice());
                productPriceListItem.setTaxGroupID("0");
                productPriceListItem.setTaxInclusive(false);
                productPriceListItem.setFixedPrice(false);
                productPriceListItem.setDiscountRuleID("-1");
                saveProduct(true, product, productPriceListItem, null, null);

                int priceListID = Integer.parseInt(getPriceListID("PriceListID", "PriceListCode", "STD_PUR_PRICE_LIST", null));
                String filter = "ProductCode='" + result.get(i).gradNumber + "' AND PriceListID =" + priceListID;
                INV_ProductPriceListItem existingproductPriceListItem = BL_INV_Management.getProductPriceListItem(filter, null);
                if (!new BigDecimal(result.get(i).gradprice).equals(existingproductPriceListItem.getUnitPrice())) {
                    existingproductPriceListItem.setUnitPrice(new BigDecimal(result.get(i).gradprice));
                    existingproductPriceListItem.setMaxRetailPrice(new BigDecimal(result.get(i).gradprice));
                    existingproductPriceListItem.setPriceListID(priceListID);
                    existingproductPriceListItem.setModifiedFrom("A");
                    existingproductPriceListItem.setTaxInclusive(false);
                    existingproductPriceListItem.setFixedPrice(false);
                    BL_INV_Management.savePriceListItem(existingproductPriceListItem, null);
                }
            }
            JustBillingApplication.getJbContext().setLastFCCDownloadTime(ValueFormatter.getDateFromatValue());
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

    }


    public static ArrayList<VU_INV_ProductStockInHandBinwse> getProductStockInHandBinwse(String strWhere, SQLiteDatabase db) {
        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<VU_INV_ProductStockInHandBinwse> productsList = null;

        String tableName = JustBillingApplication.getJbContext().isFree() ?
                "VU_INV_ProductStockInHandBinwseFree" :

                (strWhere.contains("BinLocationID")
                        ? "VU_INV_Products4AdjustmentBinWise" : "VU_INV_Products4Adjustment");

        SQLiteDatabase database = db;
        try {

            if (db == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }

            productsList = DBOperations.getData(context,
                    tableName, null
                    , strWhere, null, null, VU_INV_ProductStockInHandBinwse.class, database);


            if (db == null)
                DBOperations.setTransactionSuccessful(database);


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);

        } finally {

            if (db == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productsList;

    }

    public static String getStockInHand(Context context, String productCode, String binLocationID,
                                        SQLiteDatabase db, String variantCode) {

        String strWhere = "ProductCode = '" + productCode + "'";
        if (!ValidationHelper.isNullOrEmpty(variantCode))
            strWhere += " AND VariantCode = '" + variantCode + "'";

        String tableName;

        if (JustBillingApplication.getJbContext().isFree()) {
            tableName = "VU_INV_ProductStockInHandBinwseFree";
        } else if (binLocationID != null && !binLocationID.isEmpty()) {//the product selected belongs to a  bin
            if (!ValidationHelper.isNullOrEmpty(binLocationID) && !binLocationID.equalsIgnoreCase("-1"))
                strWhere += " AND IFNULL(BinLocationID,'')='" + binLocationID + "'";
            tableName = "VU_INV_Products4AdjustmentBinWise";
        } else {
            tableName = "VU_INV_Products4Adjustment";
        }

        String strQuery = "SELECT IFNULL(SUM(StockInHand),0)   FROM " + tableName + " WHERE " + strWhere;

        return DBOperations.getExecuteScalar(context, strQuery, db);

    }

    public static String getBinLocationStock(Context context, String productCode) {
        String strQuery = "select SUM(M.StockInHand) as Stock,* from VU_INV_ProductBinLocations  as L\n" +
                "INNER JOIN VU_INV_Products4AdjustmentBinWise as M on L.BinLocationID = M.BinLocationID  " +
                "WHERE  L.ProductCode='" + productCode
                + "' AND M.StockInHand > 0\n";
        return DBOperations.getExecuteScalar(context, strQuery, null);

    }

    public static String getLast30DaysCount(Context context, String productCode) {

        String strQuery = "SELECT IFNULL(Quantity,0) FROM (SELECT SUM(L.Quantity) AS Quantity from SAL_SalesInvoiceLines AS L "
                + "INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo "
                + "WHERE ProductCode = '" + productCode + "'"
                + " AND InvoiceDate BETWEEN datetime('now', '-30 days') AND datetime('now', 'localtime')"
                + " AND L.StatusCode NOT IN ('SAL_SalesHeaderLines.Cancelled')"
                + " AND H.StatusCode NOT IN ('SAL_SalesInvoices.Hold'))  ;";

        return DBOperations.getExecuteScalar(context, strQuery, null);
    }


    public static String getPendingOrderCount(Context context, String customerID) {

        String strQuery = "SELECT COUNT(*) FROM SAL_SalesOrders"
                + " WHERE StatusCode IN ('SAL_SalesOrders.ReadyToDeliver','SAL_SalesOrders.New') AND CustomerID = '"
                + customerID + "' ";
        return DBOperations.getExecuteScalar(context, strQuery, null);
    }


    // INV_ProductCategories
    public static INV_ProductCategory getProductCategory(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM INV_ProductCategories WHERE %s = '%s'", strWhere, arg);
        return BL_Common.getData(query, INV_ProductCategory.class, db);
    }

    public static COM_Department getComDepartments(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Departments WHERE %s = '%s'", strWhere, arg);
        return BL_Common.getData(query, COM_Department.class, db);
    }

    /**
     * Sales-document lookups, stock reporting and stock checks. The single-record lookups log any
     * failure and return a default value rather than throwing.
     */

    /**
     * Returns null on failure when the method owns its transaction. When the caller passes a
     * database, the caller owns the transaction and the exception is rethrown.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getProductStockData4Report(Context context, boolean isInventoryMaintainedOnRealTimeMode,SQLiteDatabase database)
    {
        ArrayList<VU_RPT_INV_ProductStock> productStocks = null;
        SQLiteDatabase db=null;
        try
        {
            // Only a transaction opened here is marked successful and ended here.
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
                db=database;

            String sql = "";
            // Lowest stock comes first.
            String orderby=" Order By Quantity ASC";
            if (!isInventoryMaintainedOnRealTimeMode)
            {
                 // Reads the stored stock snapshot. IFNULL reports 0 for products with no stock
                 // row, and products of type 'F' are left out.
                 sql = "SELECT INV_Products.ProductCode,INV_ProductVariants.Variant, INV_Products.Product, IFNULL(INV_ProductStock.Quantity,0) AS Quantity\n" +
                        "FROM INV_Products \n" +
                        "LEFT OUTER JOIN INV_ProductStock ON INV_Products.ProductCode = INV_ProductStock.ProductCode\n" +
                        " LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode = INV_ProductVariants.ProductCode AND INV_ProductStock.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "Where INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "GROUP BY INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant"+orderby;
            } else
            {
                 // Real-time mode derives stock from movements. For example, 10 in and 3 out gives
                 // 7. Products with no movements report 0.
                 sql = "SELECT INV_Products.ProductCode,INV_ProductVariants.Variant, INV_Products.Product, IFNULL(SUM(INV_InventoryStock.QuantityIn) - SUM(INV_InventoryStock.QuantityOut),0) AS Quantity\n" +
                        "FROM INV_Products\n" +
                        "LEFT OUTER JOIN INV_InventoryStock ON INV_Products.ProductCode = INV_InventoryStock.ProductCode\n" +
                        " LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                        "Where INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "GROUP BY INV_Products.ProductCode, INV_Products.Product"+orderby;
            }

            productStocks = DBOperations.executeSQL(context, sql, VU_RPT_INV_ProductStock.class,null);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
            // an outer transaction owner handles the failure itself
            if (database != null)
                throw ex;
        }
        finally{
            // The db null check covers a failure inside getWritableDatabase before a transaction
            // was opened.
            if (database == null && db!=null)
                DBOperations.endTransaction(db);

        }
        return productStocks;
    }

    //region Invoice Queries
    public static int getWebSalesInvoiceNo(Context context, String invoiceNo)
    {
        int webSalesInvoiceNo = 0;
        try
        {
            // Only the first matching row is read. Returns 0 when nothing matches or the query
            // fails.
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = DBOperations.getData(context,"SAL_SalesInvoices", "WebSalesInvoiceNo", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                webSalesInvoiceNo = salesInvoices.get(0).getWebSalesInvoiceNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return webSalesInvoiceNo;
    }
    public static int getWebOrderInvoiceNo(Context context, String invoiceNo)
    {
        int WebSalesOrderNo = 0;
        try
        {
            ArrayList<VU_SAL_SalesOrder> salesOrder = DBOperations.getData(context,"SAL_SalesOrders", "WebSalesOrderNo", "SalesOrderNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesOrder.class,null);
            if (salesOrder != null && !salesOrder.isEmpty())
                WebSalesOrderNo = salesOrder.get(0).getWebSalesOrderNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return WebSalesOrderNo;
    }
    public static int getWebQuotationInvoiceNo(Context context, String invoiceNo)
    {
        int WebSalesQuotationNo = 0;
        try
        {
            ArrayList<VU_SAL_SalesQuotation> salesQuotations = DBOperations.getData(context,"SAL_SalesQuotations", "WebQuotationNo", "QuotationNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesQuotation.class,null);
            if (salesQuotations != null && !salesQuotations.isEmpty())
                WebSalesQuotationNo = salesQuotations.get(0).getWebQuotationNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return WebSalesQuotationNo;
    }
    //endregion Invoice Queries

    //region Pricelist

    public static String checkPriceListItemId(Context context,String productCode,String variantCode, int priceListId, SQLiteDatabase database)
    {
       // The variant condition is added only when a variant is given. Otherwise any variant row
       // for the product and price list can match.
       String filter = "ProductCode=" + sqlLiteral(productCode) + " AND PriceListID=" + priceListId;
        if(!ValidationHelper.isNullOrEmpty(variantCode))
        {
        // IFNULL makes a NULL VariantCode compare as an empty string.
        filter+=" AND IFNULL(VariantCode,'')=" + sqlLiteral(variantCode);}
        return DBOperations.getExecuteScalar(context,"SELECT PriceListItemID from INV_ProductPriceListItems where " +filter, database);
    }
    //endregion Pricelist
    //region Stock Management
    public static boolean isRequestedQuantityAvailable(Context context, String filter, double requestedQuantity,SQLiteDatabase database)
    {
        // The filter is inserted as raw SQL, so callers must pass ready-made, escaped conditions.
        // The configured product sort decides which row counts as first.
        String sql = String.format("SELECT * FROM INV_Products %s %s", ((ValidationHelper.isNullOrEmpty(filter)) ? "" : String.format(" WHERE %s", filter)), ((ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy())) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy())));
        ArrayList<INV_Product> products =BL_Common.getList(sql, INV_Product.class,database);
        if (products != null && !products.isEmpty())
        {
            // Only the first matching product is checked. A request equal to stock in hand passes.
            // For example, stock 5 and request 6 fails unless the product allows negative stock.
            if (requestedQuantity > Double.parseDouble(getStockInHand(context, products.get(0).getProductCode(),null,null,null)) && !products.get(0).isAllowNegativeStock())
                return false;
            else
                return true;
        }
        else
        {
            // No matching product means the quantity is treated as unavailable.
            return false;
        }
    }
    //endregion Stock Management
    /*invoice discount value*/
    public static BigDecimal getInvoiceDiscountOnTotal(Context context, String invoiceNo)
    {
        // Stays ZERO when the invoice is missing or the query fails.
        BigDecimal discount = BigDecimal.ZERO;
        try
        {
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = DBOperations.getData(context,"SAL_SalesInvoices", "DiscountOnTotal", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                discount = salesInvoices.get(0).getDiscountOnTotal();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return discount;
    }
    /*returns the discount rate stored on the invoice*/
    public static double  isPercentageDoscountApplied(Context context, String invoiceNo)
    {
        Double checkIfPercentageDiscount = 0.00;
       try
        {
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = DBOperations.getData(context,"SAL_SalesInvoices", "DiscountRate", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                checkIfPercentageDiscount = salesInvoices.get(0).getDiscountRate();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return checkIfPercentageDiscount;
    }
/*end invoice discount value*/

    /**
     * Throws the caught exception unchanged, checked or not, so that a caller who owns the
     * transaction sees the original failure. The return type only lets callers write
     * "throw rethrow$(ex);".
     */
    private static RuntimeException rethrow$(Throwable throwable) {
        return BL_INV_Management.<RuntimeException>sneakyThrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
