/*
 * Pushes purchase requisition orders changed on the device, with their lines, to the cloud through
 * PURService, and deletes supplier products and suppliers there. The upload reads the last upload
 * time for PUR_RequisitionOrders and selects orders edited on the device since then or never given
 * a web number. It sends each order with its lines and stamps each accepted order with the
 * returned web number and ModifiedFrom 'C'. A sync start is recorded before the loop and marked
 * complete only when every selected order succeeded. The delete methods turn the service reply
 * into a MethodReturn.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BL_PUR_Management {

    /**
     * This method uploads requisition orders changed locally since the last upload to cloud server
     * @param ctx - application context
     */
    public static void uploadRequisitionOrder(Context ctx){
        /**
         * Sync condition upload
         */
        int successUploadData = 0;

        String whereClause = "";
        // The last upload time decides the filter; a year of 1970, or one not above 1900, is
        // treated as having no usable previous upload.
        Date lastUploadTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_RequisitionOrders", false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastUploadTime);

        int year = calendar.get(Calendar.YEAR);

        if(year > 1900 && year != 1970){
            // With a usable time, only orders edited on the device ('A') at or after it are sent,
            // plus any order whose web number is still 0.
            whereClause = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebRequisitionOrderNo=0))", ValueFormatter.formatDateTimeInMillisecond(lastUploadTime));
        }else{
            // Without a usable time, every device-edited or never-uploaded order is selected,
            // whatever its date.
            whereClause = "ModifiedFrom='A' OR WebRequisitionOrderNo=0";
        }


        String columns = "RequisitionOrderNo,ID,WebRequisitionOrderNo,RequisitionOrderDate,DueDate,POTypeCode,StatusCode,UserOrgBranchID," +
                "ShipOrgBranchID,BillOrgBranchID,DepartmentID,SubTotal,ItemTax," +
                "ItemDiscount,DiscountRuleID,DiscountOnTotal,TaxRate1,Tax1,TaxRate2,Tax2,TaxRate3,Tax3,TotalTaxable,Adjustment,Rounding,NetPayable,SupplierID," +
                "CreatedBy,CreatedDate,BillingAddressSameAsShipping,ModifiedBy,ModifiedDate,OrgID,RoundingMethodID,CurrencyCode,ModifiedFrom,CreatedByDeviceID,ModifiedByDeviceID";

        try {
            // Ordering by CreatedDate ascending sends older orders first.
            ArrayList<VU_PUR_RequisitionOrder> purchaseOrders = (ArrayList<VU_PUR_RequisitionOrder>) DBOperations.getData(ctx, "PUR_RequisitionOrders", columns,
                    whereClause, "CreatedDate ASC", null, VU_PUR_RequisitionOrder.class, null);

            if (purchaseOrders != null && !purchaseOrders.isEmpty()) {
                String syncCompleteString = "";

                // The returned string is kept and passed back on completion, so the completion
                // refers to this start.
                syncCompleteString = BL_APP_Management.updateSyncStartTime("PUR_RequisitionOrders", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_PUR_RequisitionOrder po : purchaseOrders) {

                    String lineColumns = "RequisitionOrderLineID,ID,RequisitionOrderNo,GRN,BinLocationID,ProductCode,VariantCode,Description,UnitPrice,Quantity," +
                            "UnitCode,LinePrice,LineDiscount,ExtendedPrice,StatusCode,Tax1ID,Tax2ID,Tax3ID,LineTax1,LineTax2,LineTax3,Tax1Rate,Tax2Rate,Tax3Rate," +
                            "ListPrice,TaxInclusive,LineTaxGroupID,FixedPrice,DiscountRate,CashDiscount,Remarks,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID";

                    // Lines are fetched separately for each order by its local RequisitionOrderNo.
                    String poLineWhereClause = "RequisitionOrderNo = '" + po.getRequisitionOrderNo() + "'";

                    ArrayList<VU_PUR_RequisitionOrderLine> poLines = (ArrayList<VU_PUR_RequisitionOrderLine>) DBOperations.getData(ctx, "PUR_RequisitionOrderLines", lineColumns,
                            poLineWhereClause, null, null, VU_PUR_RequisitionOrderLine.class, null);

                    try {

                        // A failure for one order is caught below, so the remaining orders are
                        // still sent.
                        String webPoNo = PURService.getWebRequisitionOrderNo(ctx, po, poLines);

                        // Only a non-empty reply that converts to a positive integer counts as
                        // success; otherwise the order keeps its state and is selected again on
                        // the next run.
                        if (!ValidationHelper.isNullOrEmpty(webPoNo) && ValueFormatter.convertToInt(webPoNo)>0) {
                            successUploadData++;
                            /**
                             * After uploading record, update local database for sync concurrency
                             */
                            HashMap<String, String> params = new HashMap();
                            params.put("WebRequisitionOrderNo", webPoNo);
                            // A nonzero web number together with ModifiedFrom 'C' keeps the order
                            // out of later selections until it is edited on the device again.
                            params.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(ctx, "PUR_RequisitionOrders", params, "RequisitionOrderNo = '" + po.getRequisitionOrderNo() + "'", null);
                        }

                    }catch (Exception e){
                        LogHelper.writeLog(e, null);
                    }
                }

                // If even one order fails, the sync time is not advanced, so the next run filters
                // from the old time; orders already uploaded are then excluded only by the update
                // made above.
                if (successUploadData == purchaseOrders.size()) {
                    /**
                     * After finishing uploading the whole list , now we are permitted to log the sync time
                     */
                    BL_APP_Management.updateSyncCompleteTime(ctx, "PUR_RequisitionOrders", Enumerators.SyncType.UPLOAD, syncCompleteString);
                }


            }
        }catch (Exception e){
            // A failure while reading the tables ends the whole upload after logging, with no
            // result returned to the caller.
            LogHelper.writeLog(e, null);
        }
    }


    public static MethodReturn deleteCloudSupplierProduct(Context ctx, VU_INV_ProductPurchasing supplierProduct) {
        MethodReturn methodReturn = new MethodReturn();
        // Success is the default, so a null reply or an empty return value leaves the result
        // successful with no message.
        methodReturn.setIsSuccess(true);

        try {

            PostMethodReturn result = PURService.getDeleteProductPurchasing(ctx, supplierProduct);

            if (result != null && !ValidationHelper.isNullOrEmpty(result.getReturnValue())) {

                // Only the exact string "true" counts as success; any other value marks failure
                // and carries the service's message.
                if (result.getReturnValue().equals("true")) {
                    methodReturn.setIsSuccess(true);
                } else {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(result.getMessage());
                }
            }

        } catch (Exception e) {
            // An exception marks the result as failed with the exception's message, in addition to
            // being logged.
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());

            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudSupplier(Context ctx, PUR_Supplier customer) {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(true);

        try {

            // The reply is handled exactly as in deleteCloudSupplierProduct, with the supplier
            // sent through getDeleteCustomer.
            PostMethodReturn result = PURService.getDeleteCustomer(ctx, customer);
            if (result != null && !ValidationHelper.isNullOrEmpty(result.getReturnValue())) {
                if (result.getReturnValue().equals("true")) {
                    methodReturn.setIsSuccess(true);
                } else {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(result.getMessage());
                }
            }
        } catch (Exception e) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());

            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }
}
