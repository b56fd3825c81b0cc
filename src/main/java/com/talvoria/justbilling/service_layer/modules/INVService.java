/*
 * Pushes local inventory records to the back office and pulls product, stock, adjustment, batch
 * and serial data back, all through static calls that keep no state apart from one constant. Most
 * methods follow one path: a ServiceCallHelper builder turns the record into a request string,
 * WebServiceHelper.postData posts it to a ServiceUrlHelper endpoint, and the PostMethodReturn is
 * reduced to a boolean, an ID string, a count or a list, with caught exceptions written to the
 * general log. Production and BOM uploads instead run asynchronously through Retrofit and report
 * to a listener, while batch and serial downloads use a blocking Retrofit call. On these Retrofit
 * paths a response that carries a token is decrypted with the static token and saved, and then the
 * same request is sent again.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_Adjustment;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_MeasurementUnit;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every method is static and builds its own request, so calls share nothing except the token that
 * BL_APP_Management.saveToken stores.
 */
public class INVService {

    /**
     * Media type for the Retrofit request bodies, so the JSON strings built by ServiceCallHelper
     * are sent labelled as plain text rather than application/json.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Posts one measurement unit and reports success only when the post succeeded and its return
     * value parses as true; Boolean.parseBoolean accepts "true" in any letter case, so "True"
     * passes while "1", an empty string or null give false. Unlike most uploads here, a rejected
     * unit is not written to the sync log.
     */
    public static boolean isUploadMeasurementUnit(Context context, final VU_INV_MeasurementUnit measurementUnit) {
        boolean isSuccess = false;
        try {
            String soapMessage = ServiceCallHelper.getUploadMeasurementUnitXML(context, measurementUnit);
            // An empty request string means there is nothing to send, so the post is skipped and
            // false is returned.
            if(!ValidationHelper.isNullOrEmpty(soapMessage)){
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(ServiceUrlHelper.UploadMeasurementUnit), soapMessage, false);
                if (returnValue != null && returnValue.isSuccess() && (Boolean.parseBoolean(returnValue.getReturnValue()))) {
                    isSuccess = true;
                }
            }
        } catch (MalformedURLException e) {
            // Both catches only log, so a bad endpoint URL and any other error end the same way,
            // with false.
            LogHelper.writeLog(e, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isSuccess;
    }

    /**
     * Sends all given adjustments, their types and the batch and serial numbers they touch as one
     * request. Success depends only on isSuccess; the return value text is not inspected.
     */
    public static boolean isUploadAdjustments(Context context, ArrayList<VU_INV_Adjustment> inv_adjustments, ArrayList<INV_AdjustmentType> adjustmentTypes, ArrayList<UploadProductBatchNo> productBatchNos, ArrayList<UploadProductSerialNo> productSerialNos) {

        boolean returnValue = false;

        try {

            String URL = ServiceUrlHelper.UploadAdjustment;
            String soapMessage = ServiceCallHelper.getUploadAdjustmentXML(context, inv_adjustments, adjustmentTypes, productBatchNos, productSerialNos);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                // A null reply leaves the result false with no sync log entry; only a reply
                // flagged unsuccessful is logged, under the INV_Adjustments tag with an empty
                // record key because the request covers many rows.
                if (postReturn != null) {
                    if (!postReturn.isSuccess()) {
                        LogHelper.writeSyncLog(soapMessage, "INV_Adjustments", "", postReturn.getMessage());
                    } else {
                        returnValue = true;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Uploads one stock header together with its detail lines in a single request, with the same
     * result rule as isUploadAdjustments: true only when postData returns a reply flagged
     * successful.
     */
    public static boolean isUploadInvoiceInventoryStock(Context context, INV_InventoryStock inv_inventoryStocks, ArrayList<VU_InventoryStockDetails> invInventoryStockDetails) {

        boolean returnValue = false;

        try {

            String URL = ServiceUrlHelper.UploadInvoiceInventoryStock;
            String soapMessage = ServiceCallHelper.getUploadInvoiceInventoryStockXML(context, inv_inventoryStocks, invInventoryStockDetails);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null) {
                    // The full request text and the server message are passed to the sync log,
                    // tagged with the stock table name.
                    if (!postReturn.isSuccess()) {
                        LogHelper.writeSyncLog(soapMessage, "INV_InventoryStock", "", postReturn.getMessage());
                    } else {
                        returnValue = true;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same flow as the other batch uploads, for stock allocation rows; the INV_StockAllocations
     * tag marks the source when a post is rejected.
     */
    public static boolean isUploadStockAllocations(Context context, ArrayList<VU_INV_StockAllocation> stockAllocations) {

        boolean returnValue = false;

        try {

            String URL = ServiceUrlHelper.UploadStockAllocation;
            String soapMessage = ServiceCallHelper.getUploadStockAllocationXML(context, stockAllocations);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null) {
                    if (!postReturn.isSuccess()) {
                        LogHelper.writeSyncLog(soapMessage, "INV_StockAllocations", "", postReturn.getMessage());
                    } else {
                        returnValue = true;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Uploads a brand and returns the server-side ID as text. The reply's return value must parse
     * to a positive integer: "57" is returned as "57", while "0" or "-1" counts as a rejection
     * that is logged with the local brand ID and gives null. isSuccess is not consulted, so only
     * the returned number decides.
     */
    public static String getUploadBrandWebID(Context context, final VU_INV_ProductBrand brand) {
        String ID = null;
        try {
            String soapMessage = ServiceCallHelper.getUploadBrandXML(context, brand);
            String URL = ServiceUrlHelper.UploadBrands;
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                // A null reply or an empty return value yields null with no sync log entry.
                if (returnValue != null && !ValidationHelper.isNullOrEmpty(returnValue.getReturnValue())) {
                    if (ValueFormatter.convertToInt(returnValue.getReturnValue()) > 0) {
                        ID = returnValue.getReturnValue();
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_ProductBrands", String.valueOf(brand.getBrandID()), returnValue.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ID;
    }

    /**
     * Same positive-ID rule as getUploadBrandWebID; the image name, encoded image and photo ID go
     * to the request builder unchanged.
     */
    public static String getUploadCategoryWebID(Context context, VU_INV_ProductCategory category, String imageName, String imageString, int photoID) {
        String ID = null;
        try {
            String soapMessage = ServiceCallHelper.getCategoryXML(context, category, imageName, imageString, photoID);
            String URL = ServiceUrlHelper.UploadCategories;
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (returnValue != null && !ValidationHelper.isNullOrEmpty(returnValue.getReturnValue())) {
                    if (ValueFormatter.convertToInt(returnValue.getReturnValue()) > 0) {
                        ID = returnValue.getReturnValue();
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_ProductCategories", String.valueOf(category.getCategoryID()), returnValue.getMessage());
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ID;
    }

    /**
     * Unlike the uploads that return an ID, only isSuccess matters here, and the failure log is
     * keyed by the product code rather than by a numeric ID.
     */
    public static boolean isUploadProduct(Context context, VU_INV_Product product) {
        boolean isSuccess = false;
        try {
            String soapMessage = ServiceCallHelper.getUploadProductXML(context, product);
            String URL = ServiceUrlHelper.UploadProduct;

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);

                if (returnValue != null) {
                    if (returnValue.isSuccess()) {
                        isSuccess = true;
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_Products", product.getProductCode(), returnValue.getMessage());
                    }

                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isSuccess;
    }

    /**
     * Bin locations follow the brand pattern: a positive integer return value is the server ID,
     * and anything else is logged under the local bin location ID and gives null.
     */
    public static String getUploadBinLocationWebID(Context context, VU_INV_BinLocation binLocation) {
        String ID = null;
        try {
            String soapMessage = ServiceCallHelper.getUploadBinLocationXML(context, binLocation);
            String URL = ServiceUrlHelper.SaveBinLocation;
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (returnValue != null && !ValidationHelper.isNullOrEmpty(returnValue.getReturnValue())) {
                    if (ValueFormatter.convertToInt(returnValue.getReturnValue()) > 0) {
                        ID = returnValue.getReturnValue();
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_BinLocations", String.valueOf(binLocation.getBinLocationID()), returnValue.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ID;
    }

    /**
     * Fills in an image only when the image was marked as changed with the source "A"; for any
     * other source the name and image stay empty strings, and the request is still built and
     * posted with them.
     */
    public static boolean isUploadProductImage(Context context, VU_INV_Product product) {
        boolean isSuccess = false;
        try {
            String photoName = "";
            String imageString = "";

            if (!ValidationHelper.isNullOrEmpty(product.getImageModifiedFrom()) && product.getImageModifiedFrom().equals("A")) {
                photoName = String.valueOf(product.getPhoto());
                // With no photo ID and no stored path, the bundled camera drawable is sent
                // instead. For example, photo 0 with an empty path gives the name "0" and the
                // camera image; any other case encodes the file at the stored path and replaces
                // the name with the product code.
                if (product.getPhoto() == 0 && ValidationHelper.isNullOrEmpty(product.getPhotoPath())) {
                    Drawable cameraImage = context.getResources().getDrawable(R.drawable.camera);
                    imageString = ImageHelper.drawableToBase64(cameraImage);
                } else {
                    imageString = ImageHelper.getBase64String(product.getPhotoPath());
                    photoName = product.getProductCode();
                }

                // The extension is added after either branch, so the names become "0.png" or, for
                // product code P100, "P100.png".
                photoName += ".png";
            }

            String soapMessage = ServiceCallHelper.getUploadProductImageXML(context, imageString, photoName, product);
            String URL = ServiceUrlHelper.UploadProductImage;

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);

                if (returnValue != null) {
                    if (returnValue.isSuccess()) {
                        isSuccess = true;
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_ProductImages", product.getProductCode(), returnValue.getMessage());
                    }

                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isSuccess;
    }

    /**
     * Generic download: the request names a table, and the typed postData overload turns the reply
     * into objects of myClass. The request string is posted without an emptiness check, and null
     * comes back if postData returns null or an exception is caught.
     */
    public static <T> ArrayList<T> DownloadProductInformation(Context context, String tableName, Class<T> myClass, boolean isDemoDataDownload) {

        ArrayList<T> arr = null;

        try {

            String soapMessage = ServiceCallHelper.getDownloadCloudDataXML(context, tableName, isDemoDataDownload);
            String URL = ServiceUrlHelper.DownloadProductInformation;

            // The table name goes both into the request and to postData, alongside the class used
            // for the rows.
            arr = WebServiceHelper.postData(context, new URL(URL), myClass, soapMessage, tableName);


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return arr;
    }

    /**
     * Fetches one page of stock rows changed since lastSyncDate. pageindex and pagesize go
     * straight into the request, so callers step through the pages themselves;
     * DownloadProductStockCount posts the same request to the same endpoint to learn the total.
     */
    public static <T> ArrayList<T> DownloadProductStock(Context context, String tableName, Class<T> myClass, String lastSyncDate, boolean isDemoDownload, int pageindex, int pagesize) {
        ArrayList<T> arr = null;

        try {

            String soapMessage = ServiceCallHelper.getDownloadStockXML(context, tableName, lastSyncDate, isDemoDownload, pageindex, pagesize);
            String URL = ServiceUrlHelper.DownloadProductStock;

            arr = WebServiceHelper.postData(context, new URL(URL), myClass, soapMessage, tableName);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return arr;
    }

    /**
     * Posts the same stock request as DownloadProductStock but reads the untyped reply, expecting
     * JSON such as {"DataCount":[{"RecordCount":250}]}, which yields 250. Zero comes back for a
     * null or unsuccessful reply, an empty return value, or any parse error caught below.
     */
    public static int DownloadProductStockCount(Context context, String tableName, String lastSyncDate, boolean isDemoDownload, int pageindex, int pagesize) {

        int count = 0;

        try {

            String soapMessage = ServiceCallHelper.getDownloadStockXML(context, tableName, lastSyncDate, isDemoDownload, pageindex, pagesize);
            String URL = ServiceUrlHelper.DownloadProductStock;

            PostMethodReturn obj = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            if (obj != null && !ValidationHelper.isNullOrEmpty(obj.getReturnValue())) {
                if (obj.isSuccess()) {

                    // The return value is itself JSON text and is parsed here rather than by
                    // postData.
                    JSONObject jsonobj = new JSONObject(obj.getReturnValue());
                    JSONArray ja = jsonobj.getJSONArray("DataCount");
                    // isNull(0) is also true when the DataCount array is empty, so an empty array
                    // leaves the count at 0 instead of throwing.
                    if (!ja.isNull(0)) {
                        // The cast needs RecordCount to be held as an Integer; any other type
                        // throws, and the catch turns that into a count of 0.
                        count = ((int) ja.getJSONObject(0).get("RecordCount"));
                    }

                }
            }


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return count;
    }

    /**
     * Downloads adjustment rows for the given table through the typed postData overload; null
     * comes back if postData returns null or an exception is caught.
     */
    public static <T> ArrayList<T> DownloadAdjustments(Context context, String tableName, Class<T> myClass, boolean isDemoDownload) {

        ArrayList<T> arr = null;

        try {

            String soapMessage = ServiceCallHelper.getDownloadAdjustmentXML(context, tableName, isDemoDownload);
            String URL = ServiceUrlHelper.DownloadAdjustments;

            arr = WebServiceHelper.postData(context, new URL(URL), myClass, soapMessage, tableName);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return arr;
    }

    /**
     * Asks the server to resolve a relative file path and returns the reply's return value as it
     * is. The request is posted without an emptiness check, and a null reply makes the dereference
     * throw inside the try, so the result is null after logging.
     */
    public static String getRelativeDownloadFilePath(Context context, String RelativePath) {
        String path = null;
        try {

            String URL = ServiceUrlHelper.GetRelativeDownloadFilePath;
            String soapMessage = ServiceCallHelper.getRelativeDownloadFilePath(context, RelativePath);

            path = WebServiceHelper.postData(context, new URL(URL), soapMessage, false).getReturnValue();

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return path;
    }

    /**
     * Returns the raw reply so the caller can read both the success flag and the server message;
     * null means the request string was empty or an exception was caught.
     */
    public static PostMethodReturn getDeleteBinLocation(Context context, INV_BinLocation binLocation) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteBinLocation;
            String soapMessage = ServiceCallHelper.getDeleteBinLocationXML(context, binLocation);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same contract as getDeleteBinLocation, for a product category.
     */
    public static PostMethodReturn getDeleteProductCategory(Context context, INV_ProductCategory productCategory) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteProductCategory;
            String soapMessage = ServiceCallHelper.getDeleteProductCategoryXML(context, productCategory);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same contract as getDeleteBinLocation, for a product brand.
     */
    public static PostMethodReturn getDeleteProductBrand(Context context, INV_ProductBrand productBrand) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteProductBrand;
            String soapMessage = ServiceCallHelper.getDeleteProductBrandXML(context, productBrand);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same contract as getDeleteBinLocation, for a measurement unit.
     */
    public static PostMethodReturn getDeleteMeasurementUnit(Context context, INV_MeasurementUnit measurementUnit) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteMeasurementUnit;
            String soapMessage = ServiceCallHelper.getDeleteUnitXML(context, measurementUnit);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same reply-or-null contract as the other deletes, but only MalformedURLException is caught
     * here, so other exceptions from the request builder or postData reach the caller.
     */
    public static PostMethodReturn getDeleteProduct(Context context, INV_Product inv_product) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteProduct;
            String soapMessage = ServiceCallHelper.getDeleteProductXML(context, inv_product);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (MalformedURLException ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Same narrow catch as getDeleteProduct; only a malformed URL is logged and turned into null.
     */
    public static PostMethodReturn getDeleteProductImage(Context context, INV_Product inv_product) {
        PostMethodReturn returnValue = null;
        try {
            String URL = ServiceUrlHelper.DeleteProductImage;
            String soapMessage = ServiceCallHelper.getDeleteProductImageXML(context, inv_product);
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                returnValue = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
            }
        } catch (MalformedURLException ex) {
            LogHelper.writeLog(ex, null);
        }
        return returnValue;
    }

    /**
     * Returns the server ID of the saved price list item, or 0 when nothing usable came back. A
     * successful reply whose return value parses to zero or below is logged, and that parsed value
     * is returned as it is, so any non-positive result means failure. An unsuccessful reply is
     * logged and gives 0.
     */
    public static int isUploadProductPriceListItems(Context context, final VU_INV_ProductPriceListItem saveItem) {
        int isSuccess = 0;
        try {
            String soapMessage = ServiceCallHelper.getUploadProductPriceListItemXML(context, saveItem);
            String URL = ServiceUrlHelper.UploadProductPriceListItems;
            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue())) {
                    if (postReturn.isSuccess()) {
                        isSuccess = ValueFormatter.convertToInt(postReturn.getReturnValue());
                        if (isSuccess <= 0) {
                            LogHelper.writeSyncLog(soapMessage, "INV_ProductPriceListItems", String.valueOf(saveItem.getPriceListItemID()), postReturn.getMessage());
                        }
                    } else {
                        LogHelper.writeSyncLog(soapMessage, "INV_ProductPriceListItems", String.valueOf(saveItem.getPriceListItemID()), postReturn.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isSuccess;
    }

    /**
     * Uploads a production header with its lines and the batch and serial numbers they use,
     * asynchronously. The method returns at once, and the listener later receives the successful
     * reply, or null for a missing body, an unsuccessful reply or a transport failure.
     */
    public static void uploadProduction(final Context context, final VU_INV_ProductionHeaders vuInvProductionHeaders, final ArrayList<VU_INV_ProductionLines> vuInvProductionLines, final ArrayList<UploadProductBatchNo> uploadProductBatchNos, final ArrayList<UploadProductSerialNo> uploadProductSerialNos,  final AsyncTaskCompleteListener<PostMethodReturn> completeListener) {
        try {
            String productionJSON = ServiceCallHelper.getUploadProductionsJSON(context, vuInvProductionHeaders, vuInvProductionLines, uploadProductBatchNos, uploadProductSerialNos);

            RequestBody requestBody = RequestBody.create(productionJSON, MediaType.parse(PARSE_TEXT_PLAIN));
            // The endpoint path goes to isStaticTokenService, and its answer decides how the
            // back-office client is created.
            Retrofit retrofit = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/INV/InsertProductions/"));
            final APIRepository apiRepository = retrofit.create(APIRepository.class);

            Call<PostMethodReturn> call = apiRepository.uploadProduction(requestBody);
            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    if (response.body() != null) {
                        // A token in the body takes precedence over the success flag: when one is
                        // present, the listener hears nothing about this response.
                        if (ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                            if (response.body().isSuccess()) {
                                completeListener.onTaskComplete(response.body());
                            } else {
                                completeListener.onTaskComplete(null);
                            }
                        } else {
                            // A returned token means the session was renewed: store it and send again
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                            // The repeated call builds the JSON and the client again from the same
                            // arguments. Each later response that carries a token starts another
                            // round, and only a response without one reaches the listener.
                            uploadProduction(context, vuInvProductionHeaders, vuInvProductionLines, uploadProductBatchNos, uploadProductSerialNos, completeListener);
                        }
                    } else {
                        completeListener.onTaskComplete(null);
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    // The Throwable is neither logged nor passed on, so the caller gets only null.
                    completeListener.onTaskComplete(null);
                }
            });
        } catch (Exception ex) {
            // If building the request throws, the error is only logged and the listener is never
            // called, so a caller waiting on it gets no completion.
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Same asynchronous flow and listener contract as uploadProduction, for a bill of materials
     * and its input rows.
     */
    public static void uploadBOM(final Context context, final INV_ProductBOM invProductBOM, final ArrayList<INV_ProductBOMInputs> invProductBOMInputs,  final AsyncTaskCompleteListener<PostMethodReturn> completeListener) {
        try {
            String BOMJSON = ServiceCallHelper.getUploadBOMJSON(context, invProductBOM, invProductBOMInputs);

            RequestBody requestBody = RequestBody.create(BOMJSON, MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/INV/InsertBOMDetail/"));
            final APIRepository apiRepository = retrofit.create(APIRepository.class);

            Call<PostMethodReturn> call = apiRepository.uploadBOM(requestBody);
            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    if (response.body() != null) {
                        if (ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                            if (response.body().isSuccess()) {
                                completeListener.onTaskComplete(response.body());
                            } else {
                                completeListener.onTaskComplete(null);
                            }
                        } else {
                            // As in uploadProduction, the decrypted token is saved before the
                            // resend, and the listener sees only the outcome of the last round.
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                            uploadBOM(context, invProductBOM, invProductBOMInputs, completeListener);
                        }
                    } else {
                        completeListener.onTaskComplete(null);
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    completeListener.onTaskComplete(null);
                }
            });
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }
    /**
     * Posts one batch number record and returns the server's return value text on success. Null
     * covers an empty request, a null or unsuccessful reply, and caught exceptions; rejections are
     * not written to the sync log here.
     */
    public static String uploadBatchNosNew(final Context context,final UploadProductBatchNo inv_productBatchNo) {

        try {

            String URL = ServiceUrlHelper.InsertProductBatchNos;
            String soapMessage = ServiceCallHelper.getUploadBatchNosJSON(context, inv_productBatchNo);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null) {
                    if (postReturn.isSuccess()) {
                         return postReturn.getReturnValue();
                    } else {
                        return null;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return null;
    }

    /**
     * Sends all modifiers of one product, keyed by product code, in one request, with the same
     * result contract as uploadBatchNosNew.
     */
    public static String uploadProductModifiers(final Context context,final String ProductCode,List<INV_ProductModifiers> prodList) {

        try {

            String URL = ServiceUrlHelper.InsertProductModifiers;
            String soapMessage = ServiceCallHelper.getuploadProductModifiersJSON(context, ProductCode,prodList);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null) {
                    if (postReturn.isSuccess()) {
                        return postReturn.getReturnValue();
                    } else {
                        return null;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return null;
    }

    /**
     * Serial number counterpart of uploadBatchNosNew, with the same null-on-failure contract and
     * no sync log entry.
     */
    public static String uploadSerialNosNew(final Context context,final UploadProductSerialNo inv_productSerialNo) {

        try {

            String URL = ServiceUrlHelper.InsertProductSerialNos;
            String soapMessage = ServiceCallHelper.getUploadSerialNoJSON(context, inv_productSerialNo);

            if (!ValidationHelper.isNullOrEmpty(soapMessage)) {
                PostMethodReturn postReturn = WebServiceHelper.postData(context, new URL(URL), soapMessage, false);
                if (postReturn != null) {
                    if (postReturn.isSuccess()) {
                        return postReturn.getReturnValue();
                    } else {
                        return null;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return null;
    }

    /**
     * Blocking download of serial numbers changed since lastSyncDate: execute() runs the request
     * on the calling thread, so this must not be called on Android's main thread. The context
     * comes from the application instance rather than from a parameter.
     */
    public static ArrayList<INV_ProductSerialNo> downloadProductSerialInformation(String lastSyncDate,boolean isDemoDownload) {
        // Starts as an empty list, so a missing body or a caught exception returns an empty list
        // rather than null; the body's return value itself is taken as it is.
        ArrayList<INV_ProductSerialNo> data = new ArrayList<INV_ProductSerialNo>();
        Context context = JustBillingApplication.instance().getApplicationContext();

        try {

            String serialNoJSON = ServiceCallHelper.getDownloadBatchSerialXML(lastSyncDate, isDemoDownload);
            RequestBody requestBody = RequestBody.create(serialNoJSON, MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/INV/DownloadProductSerialInformation"));
            APIRepository apiRepository = retrofit.create(APIRepository.class);
            Call<PostData<INV_ProductSerialNo>> call = apiRepository.downloadProductSerialInformation(requestBody);
            // execute() waits for the reply and throws on transport errors, which the catch below
            // logs.
            Response<PostData<INV_ProductSerialNo>> response = call.execute();
            if (response.body() != null) {
                if (ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                    data = response.body().getReturnValue();
                }else{
                    BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                    // After the decrypted token is saved, the whole download runs again, and its
                    // result replaces the empty list.
                    data = downloadProductSerialInformation(lastSyncDate,isDemoDownload);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return data;
    }

    /**
     * Batch number twin of downloadProductSerialInformation: it uses the same request builder and
     * lastSyncDate filter and the same token and empty-list handling, with a different endpoint
     * and element type.
     */
    public static ArrayList<INV_ProductBatchNo> downloadProductBatchInformation(String lastSyncDate,boolean isDemoDownload) {
        ArrayList<INV_ProductBatchNo> data = new ArrayList<INV_ProductBatchNo>();
        Context context = JustBillingApplication.instance().getApplicationContext();

        try {

            String batchNoJSON = ServiceCallHelper.getDownloadBatchSerialXML(lastSyncDate, isDemoDownload);
            RequestBody requestBody = RequestBody.create(batchNoJSON, MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/INV/DownloadProductBatchInformation"));
            APIRepository apiRepository = retrofit.create(APIRepository.class);
            Call<PostData<INV_ProductBatchNo>> call = apiRepository.downloadProductBatchInformation(requestBody);
            Response<PostData<INV_ProductBatchNo>> response = call.execute();
            if (response.body() != null) {
                if (ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                    data = response.body().getReturnValue();
                }else{
                    BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                    // As in the serial download, the repeated call's list is returned in place of
                    // the empty one.
                    data = downloadProductBatchInformation(lastSyncDate,isDemoDownload);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return data;
    }
}
