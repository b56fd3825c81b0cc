package com.talvoria.justbilling.service_layer.common_helper;
import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_Adjustment;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_MeasurementUnit;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdjustments;
import com.talvoria.justbilling.service_layer.payloads.DownloadPurchaseInvoiceData;
import com.talvoria.justbilling.service_layer.payloads.DownloadRequisitionData;
import com.talvoria.justbilling.service_layer.payloads.DownloadStock;
import com.talvoria.justbilling.service_layer.payloads.GetPurchaseGRNDetails;
import com.talvoria.justbilling.service_layer.payloads.GetTransferOutData;
import com.talvoria.justbilling.service_layer.payloads.StoreTransferOut;
import com.talvoria.justbilling.service_layer.payloads.UploadAdjustment;
import com.talvoria.justbilling.service_layer.payloads.UploadBinLocation;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteAccount;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteRequisition;
import com.talvoria.justbilling.service_layer.payloads.UploadGRNData;
import com.talvoria.justbilling.service_layer.payloads.UploadInventoryStock;
import com.talvoria.justbilling.service_layer.payloads.UploadProduct;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductImage;
import com.talvoria.justbilling.service_layer.payloads.UploadProductPriceListItem;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadStockAllocation;
import com.talvoria.justbilling.service_layer.payloads.UploadSupplier;
import com.talvoria.justbilling.service_layer.payloads.UploadUnit;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Builds the JSON payloads for uploads and downloads, serialising each payload with Gson.
public class ServiceCallHelper {

    /**
     * Builds the JSON request for the details of one GRN. Any exception is only logged, and the
     * method then returns null, so callers must check for null before sending.
     */
    public static String getGRNDataXML(Context context, int grn) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            GetPurchaseGRNDetails getPurchaseGRNDetails = new GetPurchaseGRNDetails();
            getPurchaseGRNDetails.setSecurityContext(securityContext);
            getPurchaseGRNDetails.setGRN(grn);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(getPurchaseGRNDetails);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the JSON request for one transfer order. Returns null on failure.
     */
    public static String getTransferOutJSON(Context context, int transferOrderNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            GetTransferOutData getTransferOutData = new GetTransferOutData();
            getTransferOutData.setSecurityContext(securityContext);
            getTransferOutData.setTransferOrderNo(transferOrderNo);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(getTransferOutData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the upload payload for a transfer out with its lines, batch numbers and serial
     * numbers. The user and role from the context are replaced with the record's modifiedBy user
     * and that user's role. A null transferOut throws inside the try, so the method returns null.
     */
    public static String getStoreTransferOutJSON(Context context, VU_PUR_TransferOut transferOut, ArrayList<VU_PUR_TransferOutLine> transferOutLines, ArrayList<UploadProductBatchNo> inv_productBatchNos, ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(transferOut.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, transferOut.getModifiedBy(), null));
            StoreTransferOut storeTransferOut = new StoreTransferOut();
            storeTransferOut.setSecurityContext(securityContext);
            // The same header object fills both the header field and the transfer-out field, so
            // the two always match in the JSON.
            storeTransferOut.setHeader(transferOut);
            storeTransferOut.setTransferout(transferOut);
            storeTransferOut.setHeaderlines(transferOutLines);
            storeTransferOut.setProductBatchNos(inv_productBatchNos);
            storeTransferOut.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(storeTransferOut);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the upload payload for a goods-received header with its lines, batch numbers and
     * serial numbers. As with the transfer out, the user and role come from the header's
     * modifiedBy, not from the context.
     */
    public static String getGRNJSON(Context context, VU_PUR_PurchaseGoodsReceived transferOut, ArrayList<VU_PUR_PurchaseGoodsReceivedLines> transferOutLines,
                                    ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                    ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(transferOut.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, transferOut.getModifiedBy(), null));
            UploadGRNData uploadGRNData = new UploadGRNData();
            uploadGRNData.setSecurityContext(securityContext);
            // The same header object is sent as both the GRN and the purchase header.
            uploadGRNData.setGRN(transferOut);
            uploadGRNData.setPurchaseHeader(transferOut);
            uploadGRNData.setPurchaseHeaderLine(transferOutLines);
            uploadGRNData.setProductBatchNos(inv_productBatchNos);
            uploadGRNData.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadGRNData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the JSON request for one purchase invoice. It is the only request here that also
     * carries JBVertical, taken from the subscription's product category type. Returns null on
     * failure.
     */
    public static String getPurchaseInvoiceDataXML(Context context, int purchaseInvoiceNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            DownloadPurchaseInvoiceData downloadPurchaseInvoiceData = new DownloadPurchaseInvoiceData();
            downloadPurchaseInvoiceData.setSecurityContext(securityContext);
            downloadPurchaseInvoiceData.setPurchaseInvoiceNo(purchaseInvoiceNo);
            downloadPurchaseInvoiceData.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadPurchaseInvoiceData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }

        return payloadJSONString;
    }

    /**
     * Builds the JSON request for one requisition order. Returns null on failure.
     */
    public static String getRequistionOrderDataXML(Context context, int requisitionOrderNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            DownloadRequisitionData downloadRequisitionData = new DownloadRequisitionData();
            downloadRequisitionData.setSecurityContext(securityContext);
            downloadRequisitionData.setRequisitionOrderNo(requisitionOrderNo);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadRequisitionData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }

        return payloadJSONString;
    }

    /**
     * Builds the request that deletes a requisition on the server, with the given remarks. The
     * order number sent is the web-side number passed in. Returns null on failure.
     */
    public static String getDeleteRequisitionXML(Context context, int webRequisitionOrderNo, String remarks) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            UploadDeleteRequisition uploadDeleteRequisition = new UploadDeleteRequisition();
            uploadDeleteRequisition.setSecurityContext(securityContext);
            uploadDeleteRequisition.setRequisitionOrderNo(webRequisitionOrderNo);
            uploadDeleteRequisition.setRemarks(remarks);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadDeleteRequisition);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the request that deletes a supplier account. Unlike most methods here, it returns an
     * empty string on failure, so a caller that only checks for null will treat a failed build as
     * a payload.
     */
    public static String getDeleteSupplierXML(Context context, PUR_Supplier supplier) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = "";
        try {
            UploadDeleteAccount uploadDeleteAccount = new UploadDeleteAccount();
            uploadDeleteAccount.setSecurityContext(securityContext);
            // The server account is identified by the supplier's web ID, not by a local ID.
            uploadDeleteAccount.setAccountID(supplier.getWebSupplierID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadDeleteAccount);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the supplier upload payload. The user and role come from the supplier's modifiedBy.
     */
    public static String getUploadSupplierXML(Context context, VU_PUR_Supplier supplier) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(supplier.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, supplier.getModifiedBy(), null));
            UploadSupplier uploadSupplier = new UploadSupplier();
            uploadSupplier.setSecurityContext(securityContext);
            uploadSupplier.setOrganization(supplier);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadSupplier);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the measurement-unit upload payload. The user and role come from the unit's
     * modifiedBy.
     */
    public static String getUploadMeasurementUnitXML(Context context, VU_INV_MeasurementUnit measurementUnit) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(measurementUnit.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, measurementUnit.getModifiedBy(), null));
            UploadUnit uploadUnit = new UploadUnit();
            uploadUnit.setSecurityContext(securityContext);
            uploadUnit.setUnit(measurementUnit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadUnit);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }


    /**
     * Builds the upload payload for one price-list item. It keeps the user and role from the
     * context.
     */
    public static String getUploadProductPriceListItemXML(Context context, VU_INV_ProductPriceListItem line) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadProductPriceListItem uploadProductPriceListItems = new UploadProductPriceListItem();
            uploadProductPriceListItems.setSecurityContext(securityContext);
            uploadProductPriceListItems.setPriceListItems(line);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProductPriceListItems);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds a paged stock download request covering the window from the table's last download
     * sync up to now. pageindex and pagesize are passed through unchanged.
     */
    public static String getDownloadStockXML(Context context, String tableName, String dateTime, boolean isDemoDataDownload, int pageindex, int pagesize) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            Date lastSyncDateTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDataDownload);
            String requestTime, uptoTime;

            Date currentDate = ValueFormatter.getCurrentDateTime();

            // A last sync time of 1000 ms means none is recorded; fall back to the stored end time
            Date specialDate = new Date();
            specialDate.setTime(1000L);
            // Date.equals compares exact milliseconds, so only a last sync time of exactly 1000 ms
            // triggers the fallback. A null last sync time throws here, and the method returns
            // null.
            if (lastSyncDateTime.equals(specialDate)) {
                // This key must match the key the end time was saved under: the EndTime value,
                // then the DOWNLOAD value, then "_" and the table name.
                String endTimePreferenceKey = Enumerators.SyncTimeType.EndTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
                String endTime = JustBillingApplication.getJbContext().getSyncPreferenceString(endTimePreferenceKey);
                // If no end time is stored, the 1000 ms value itself is sent as the request time.
                if (!ValidationHelper.isNullOrEmpty(endTime)) {
                    lastSyncDateTime = ValueFormatter.convertToDateTimeMillisecond(endTime);
                }
            }

            // Both times are formatted to whole seconds in the device's default time zone, so
            // milliseconds are dropped. For example, 10:15:30.750 is sent as 10:15:30. The
            // adjustment download keeps the milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            requestTime = sdf.format(lastSyncDateTime);
            uptoTime = sdf.format(currentDate);

            DownloadStock downloadStock = new DownloadStock();
            downloadStock.setRequestTime(requestTime);
            downloadStock.setUptoTime(uptoTime);
            downloadStock.setPindex(pageindex);
            downloadStock.setPsize(pagesize);
            downloadStock.setSecurityContext(securityContext);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(downloadStock);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the adjustment download request from the table's last download sync time. Like the
     * supplier delete, it returns an empty string instead of null on failure.
     */
    public static String getDownloadAdjustmentXML(Context context, String tableName, boolean isDemoDataDownload) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = "";
        try {
            Date lastSyncDateTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDataDownload);
            String requestTime;

            // A last sync time of 1000 ms means none is recorded; fall back to the stored end time
            Date specialDate = new Date();
            specialDate.setTime(1000L);
            if (lastSyncDateTime.equals(specialDate)) {
                String endTimePreferenceKey = Enumerators.SyncTimeType.EndTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
                String endTime = JustBillingApplication.getJbContext().getSyncPreferenceString(endTimePreferenceKey);
                if (!ValidationHelper.isNullOrEmpty(endTime)) {
                    lastSyncDateTime = ValueFormatter.convertToDateTimeMillisecond(endTime);
                }
            }

            // This request keeps milliseconds in the time, unlike the seconds-only stock download
            // request.
            requestTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncDateTime);
            DownloadAdjustments downloadAdjustments = new DownloadAdjustments();
            downloadAdjustments.setSecurityContext(securityContext);
            downloadAdjustments.setRequestTime(requestTime);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadAdjustments);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    ////////<-------------upload data to web server ----------------->///////////
    public static String getUploadProductXML(Context context, VU_INV_Product product) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadProduct uploadProduct = new UploadProduct();
            uploadProduct.setSecurityContext(securityContext);
            uploadProduct.setProduct(product);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProduct);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the product-image upload payload. The product is identified by its product code,
     * together with the file name and the image string.
     */
    public static String getUploadProductImageXML(Context context, String imageString, String imageFileName, INV_Product product) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            // The user and role are replaced only when the product has a modifiedBy. Otherwise the
            // values from the context stay.
            if (product.getModifiedBy() != null) {
                securityContext.setLoggedUserID(product.getModifiedBy());
                securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, product.getModifiedBy(), null));
            }

            UploadProductImage uploadProductImage = new UploadProductImage();
            uploadProductImage.setSecurityContext(securityContext);
            uploadProductImage.setProductCode(product.getProductCode());
            uploadProductImage.setFileName(imageFileName);
            uploadProductImage.setImageString(imageString);    //encoded image

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProductImage);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the stock-allocation upload payload. It modifies the passed line objects in place, so
     * the caller's list carries the new reference and branch values afterwards.
     */
    public static String getUploadStockAllocationXML(Context context, ArrayList<VU_INV_StockAllocation> lines) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadStockAllocation uploadStockAllocation = new UploadStockAllocation();
            uploadStockAllocation.setSecurityContext(securityContext);

            for (VU_INV_StockAllocation stockAllocation : lines){
                // Each line's reference number is its own stock allocation ID.
                stockAllocation.setReferenceNo(stockAllocation.getStockAllocationID());
                // The branch ID is parsed again for every line. A non-numeric branch ID throws
                // NumberFormatException, and the method returns null. With an empty list, nothing
                // is parsed and the payload carries no allocations.
                int userOrganizationBranchID = Integer.parseInt(JustBillingApplication.getJbContext().getUserOrgBranchID());
                // The from-branch and the to-branch are both set to the user's own branch.
                stockAllocation.setFromUserOrgBranchID(userOrganizationBranchID);
                stockAllocation.setToUserOrgBranchID(userOrganizationBranchID);
            }
            uploadStockAllocation.setStockAllocations(lines);
            // The owner branch is sent as the unparsed string, unlike the parsed integer set on
            // each line.
            uploadStockAllocation.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadStockAllocation);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    // Stock Adjustments
    public static String getUploadAdjustmentXML(Context context, ArrayList<VU_INV_Adjustment> lines, ArrayList<INV_AdjustmentType> adjustmentTypes, ArrayList<UploadProductBatchNo> inv_productBatchNos, ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            UploadAdjustment uploadAdjustment = new UploadAdjustment();
            uploadAdjustment.setSecurityContext(securityContext);
            uploadAdjustment.setAdjustments(lines);
            uploadAdjustment.setProductBatchNos(inv_productBatchNos);
            uploadAdjustment.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadAdjustment);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the inventory-stock upload payload from one header and its detail lines. Both the
     * header and the detail lines are modified in place.
     */
    public static String getUploadInvoiceInventoryStockXML(Context context, INV_InventoryStock inv_inventoryStocks, ArrayList<VU_InventoryStockDetails> invInventoryStockDetails) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            // The server expects a list, so the single header is wrapped in a one-element list.
            ArrayList<INV_InventoryStock> inventoryStockArrayList = new ArrayList<>();
            // The header is stamped with the current user's branch, overwriting any branch it
            // already had.
            inv_inventoryStocks.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            inventoryStockArrayList.add(inv_inventoryStocks);

            UploadInventoryStock uploadInventoryStock = new UploadInventoryStock();
            uploadInventoryStock.setSecurityContext(securityContext);
            uploadInventoryStock.setInventoryStockArrayList(inventoryStockArrayList);

            // reference each detail line by its voucher no and voucher line ID
            for (VU_InventoryStockDetails inventoryStockDetails: invInventoryStockDetails){
                inventoryStockDetails.setReferenceNo(inventoryStockDetails.getVoucherNo());
                inventoryStockDetails.setReferenceLineID(inventoryStockDetails.getVoucherLineID());
            }
            uploadInventoryStock.setInvInventoryStockDetails(invInventoryStockDetails);
            // The payload-level reference number is the header's voucher number, matching the
            // reference set on each detail line.
            uploadInventoryStock.setRefno(inv_inventoryStocks.getVoucherNo());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadInventoryStock);

        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds the bin-location upload payload. The user and role come from the bin location's
     * modifiedBy.
     */
    public static String getUploadBinLocationXML(Context context, VU_INV_BinLocation binLocation) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(binLocation.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, binLocation.getModifiedBy(), null));
            UploadBinLocation uploadBinLocation = new UploadBinLocation();
            uploadBinLocation.setSecurityContext(securityContext);
            uploadBinLocation.setBinLocation(binLocation);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadBinLocation);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

}
