/*
 * Route table of the back-end stand-in (see BackendServer): which app endpoint stores, lists,
 * fetches or deletes in which table, and the few look-ups and reports computed from the stored
 * documents. Licence, sign-in and third-party answers are plain stand-ins.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps each app endpoint to a reply. The constructor fills the routes map once from TABLE,
 * splitting each line on spaces into path, kind and an optional table and field. dispatch
 * normalizes the request path and hands the payment-gateway, shortener and SMS paths to their own
 * handlers. For any other path it switches on the kind, answering null for an unknown path.
 * Uploads go through storeUpload, which turns a payload into rows with mainList and entity, and
 * downloads, look-ups and reports read those rows back from the shared store and wrap them with
 * text, list or BackendServer.envelope. completedKots is filled from KOT_Status rows before each
 * kitchen query and emptied by clearData.
 */
class Routes {

    /** path (lower case, without "api/") → kind [table] [field]. */
    private static final String[] TABLE = {
            // APP / Common
            "app/cleardatabase clearData",
            "app/deleteentity deleteEntity",
            "app/deletezonemaster delete COM_ZoneMaster WebZoneID",
            "app/downloadavailable ok true",
            "app/getboapplicationpreferences boPreferences ADM_VehicleTypes",
            "app/getlastupdatedsubscriptiondatetime refuse",
            "app/gettransactiondocuments documents",
            "app/istcsinclude tcs UMX_UserOrganizations",
            "app/savebusinessdetailsinfo store UMX_UserOrgBranches UserOrgBranchID",
            "app/savezonemaster store COM_ZoneMaster WebZoneID",
            "app/sendsmsimmediate store SMS_Sent",
            "app/updatesmsconsumed store SMS_Consumed",
            "app/uploadtransactiondocument document COM_DocumentReferences",
            "common/downloadconfiginformation download",
            "common/getappdomaintablesmodifictionlog tablesLog",
            "common/getrelativedownloadfilepath relPath",
            "common/updateconnecteddevice store APP_ConnectedDevices",
            // CRM
            "crm/deleteaccount deleteAccount",
            "crm/deleteagentschedule delete CRM_AgentSchedules WebScheduleID",
            "crm/deletebookingmaster delete CRM_BookingMaster WebBookingMasterID",
            "crm/deletecustomersegment delete CRM_CustomerSegments WebSegmentID",
            "crm/downloadcustomerinformation download",
            "crm/getcustomerdetailformobilenumber customerByMobile",
            "crm/getcustomerloyaltybalance loyalty",
            "crm/saveagentschedule store CRM_AgentSchedules WebScheduleID",
            "crm/savebookingmaster store CRM_BookingMaster WebBookingMasterID",
            "crm/savecustomersegment store CRM_CustomerSegments WebSegmentID",
            "crm/storecustomerb2b account B2B",
            "crm/storecustomerb2c account B2C",
            "crm/storefeedback store CRM_Feedback WebFeedbackID",
            "crm/uploadcustomerdocument document CRM_CustomerDocumentReferences",
            "crm/uploadcustomerpromotions store CRM_CustomerPromotions",
            // FRM
            "frm/deleteoperatingexpense delete ACC_OperatingExpenses WebExpenseVoucherNo",
            "frm/downloadfrminformation download",
            "frm/paymentbyadvancepaid4purchaseinvoices duePayment PUR_PurchaseInvoices",
            "frm/paymentbyadvancereceived4salesinvoices duePayment SAL_SalesInvoices",
            "frm/paymentbycash4purchaseinvoices duePayment PUR_PurchaseInvoices",
            "frm/paymentbycash4salesinvoices duePayment SAL_SalesInvoices",
            "frm/getadvancepaiddata fetch ACC_AdvancePaid",
            "frm/getadvancereceiveddata fetch ACC_AdvanceReceived",
            "frm/getoperatingexpensedata fetch ACC_OperatingExpenses",
            "frm/storeadvancepaid store ACC_AdvancePaid WebAdvancePaidID",
            "frm/storeadvancereceived store ACC_AdvanceReceived WebAdvanceReceivedID",
            "frm/storeoperatingexpenses store ACC_OperatingExpenses WebExpenseVoucherNo",
            "frm/vouchercredit store ACC_CreditNotes WebCreditNoteNo",
            "genericservices/uploadlogfile store SYS_LogFiles",
            // INV
            "inv/deletebinlocation delete INV_BinLocations WebBinLocationID",
            "inv/deletemeasurementunit delete INV_MeasurementUnits UnitCode",
            "inv/deleteproduct delete INV_Products ProductCode",
            "inv/deleteproductbrand delete INV_ProductBrands WebBrandID",
            "inv/deleteproductcategory delete INV_ProductCategories WebCategoryID",
            "inv/deleteproductimage true INV_ProductImagesDeleted",
            "inv/deleteproductpurchasing delete INV_ProductPurchasing ProductCode",
            "inv/deletetaxgroup delete COM_TaxGroups WebTaxGroupID",
            "inv/downloadadjustments downloadTable INV_Adjustments",
            "inv/downloadproductbatchinformation postdata INV_ProductBatchNos",
            "inv/downloadproductinformation download",
            "inv/downloadproductserialinformation postdata INV_ProductSerialNos",
            "inv/downloadstock stock INV_InventoryStock",   // the host's stock, in the array the app reads
            "inv/insertbomdetail store INV_ProductBOM",
            "inv/insertjustbillingpricelistitems store INV_ProductPriceListItems WebPriceListItemID",
            "inv/insertproductbatchnos store INV_ProductBatchNos WebBatchID",
            "inv/insertproductions store INV_ProductionHeaders",
            "inv/insertproductmodifiers store INV_ProductModifiers",
            "inv/insertproducts replace INV_Products ProductCode",
            "inv/insertproductserialnos store INV_ProductSerialNos WebSerialID",
            "inv/insertsupplierproductmapping store INV_ProductPurchasing",
            "inv/inserttaxgroup store COM_TaxGroups WebTaxGroupID",
            "inv/savebinlocation store INV_BinLocations WebBinLocationID",
            "inv/saveproductbrands store INV_ProductBrands WebBrandID",
            "inv/saveproductcategories store INV_ProductCategories WebCategoryID",
            "inv/storemeasurementunit store INV_MeasurementUnits",
            "inv/storephysicalstock store INV_Adjustments",
            "inv/storestockallocation store INV_StockAllocations",
            "inv/uploadinvoiceinventorystock store INV_InventoryStock",
            "inv/uploadproductimage store INV_ProductImages",
            // KOT display
            "kothub/removekotfromdisplay kotRemove",
            "kothub/uploadkottodisplay store KOT_Display",
            // PUR
            "pur/deleterequisitionorder delete PUR_RequisitionOrders WebRequisitionOrderNo",
            "pur/downloadpurchasetransactioninformation entityIndex",
            "pur/downloadsupplierinformation download",
            "pur/getpurchasegrndetails fetch PUR_PurchaseGoodsReceived",
            "pur/getpurchaseinvoicedata fetch PUR_PurchaseInvoices",
            "pur/getrequisitionorderdata fetch PUR_RequisitionOrders",
            "pur/gettransferoutdata fetch PUR_TransferOuts",
            "pur/storegrn store PUR_PurchaseGoodsReceived WebGRNNo",
            "pur/storeinvoice store PUR_PurchaseInvoices WebPurchaseInvoiceNo",
            "pur/storerequisitionorder store PUR_RequisitionOrders WebRequisitionOrderNo",
            "pur/storetransferout store PUR_TransferOuts WebTransferOrderNo",
            // SAL
            "sal/deletecustomerdiscounts deleteMatch SAL_CustomerDiscounts custid,prodcode",
            "sal/deletedepartment delete COM_Departments WebDepartmentID",
            "sal/deletediscountrule delete SAL_DiscountRules WebDiscountRuleID",
            "sal/deletetable delete SR_Tables WebTableID",
            "sal/deletetabletype delete SR_TableTypes WebTableTypeID",
            "sal/deletetax delete COM_TaxRateMaster WebTaxID",
            "sal/deletetransactions deleteTxn",
            "sal/downloadsalestransactioninformation entityIndex",
            "sal/getbranchsales branchSales",
            "sal/getcompletedkitchenorderlines kotLines Y",
            "sal/getcustomeralltransaction customerBalance",
            "sal/getcustomerorderqueue orderQueue",
            "sal/getdailysalesquantity dailyQty",
            "sal/getkitchenorder kot N",
            "sal/getkitchenorderscompleted kot Y",
            "sal/getlistofcustomeralltransaction customerBalances",
            "sal/getpendingkitchenorder kotLines N",
            "sal/getsalesdispatchdata fetch SAL_DeliveryNotes",
            "sal/getsalesinvoicedata fetch SAL_SalesInvoices",
            "sal/getsalesorderdata fetch SAL_SalesOrders",
            "sal/getsalesquotationdata fetch SAL_SalesQuotations",
            "sal/getsalesreturndata fetch SAL_ReturnInwards",
            "sal/islastinvioceforcustomer lastInvoice",
            "sal/savedepartment store COM_Departments WebDepartmentID",
            "sal/savediscountrule store SAL_DiscountRules WebDiscountRuleID",
            "sal/savetable store SR_Tables WebTableID",
            "sal/savetabletypes store SR_TableTypes WebTableTypeID",
            "sal/savetaxmaster store COM_TaxRateMaster WebTaxID",
            "sal/storecustomerdiscount store SAL_CustomerDiscounts SchemeDiscountRuleID",
            "sal/storedeliverynote store SAL_DeliveryNotes WebDispatchNo",
            "sal/storereturninwards store SAL_ReturnInwards WebReturnInwardNo",
            "sal/storesalesinvoice store SAL_SalesInvoices WebSalesInvoiceNo",
            "sal/storesalesorder store SAL_SalesOrders WebSalesOrderNo",
            "sal/storesalesquotation store SAL_SalesQuotations WebQuotationNo",
            "sal/updatekotstatus true KOT_Status",
            // UMX (sign-in is a plain stand-in)
            "umx/authenticateuser login",
            "umx/checkexistingsubscriptionuser refuse",
            "umx/checkinternet ok",
            "umx/checkusercredential refuse",
            "umx/checkuserexistfordomain userExists",
            "umx/createuser user UMX_Users",
            "umx/downloaduserinformation download",
            "umx/isuserexist userExists",
            "umx/storeuserloginaudit store UMX_UserLoginAudit",
            "umx/uploademailqueue store SYS_EmailQueue",
            "umx/uploadsmsqueue store SYS_SMSQueue",
            // Subscription: licence, trial, registration and payment always refuse
            "subscription/addservicerequest store CRM_ServiceRequests ServiceRequestNo",
            "subscription/checkifbackofficeexistsforphoneno phoneExists UMX_UserOrganizations",
            "subscription/checkifvalidsubscription refuse",
            "subscription/checkvalidcloud refuse",
            "subscription/getallsrs serviceRequests CRM_ServiceRequests",
            "subscription/getbizvertical vertical APP_SubscriptionProducts",
            "subscription/getbusinesstemplatedetails postdata APP_BusinessTemplates",
            "subscription/getcategoriesforparent postdata APP_SubscriptionCategories",
            "subscription/getcitylist postdata COM_CityMaster",
            "subscription/getcloudbranches cloudBranches",
            "subscription/getcountrylist postdata COM_CountryMaster",
            "subscription/getcustomersegment segment",
            "subscription/getcustomersubscriptiondetails refuse",
            "subscription/getdeploymentmessage message APP_DeploymentMessages",
            "subscription/getpatchfordevice patch APP_DevicePatches",
            "subscription/getproductcodeforuser refuse",
            "subscription/getproductsforcategory postdata APP_SubscriptionProducts",
            "subscription/getrolesforsubscription postdata UMX_Roles",
            "subscription/getsrupdates postdata CRM_ServiceRequestUpdates",
            "subscription/getstatelist postdata COM_StateMaster",
            "subscription/getsubscriptiondaysbalance refuse",
            "subscription/getsubscriptiondetailsbeforeregistration refuse",
            "subscription/gettrialcode refuse",
            "subscription/processpaymentforandroid refuse",
            "subscription/recoveruserpassword recover Password_Recovery",
            "subscription/sendactivationemail store Email_Sent",
            "subscription/sendcleardataotp store OTP_Sent",
            "subscription/tryregisteruser refuse",
            "subscription/updatecustomersegment segment APP_CustomerSegments",
            "subscription/updatenewappversion refuse",
            "subscription/validatereferralcode referral UMX_UserOrganizations",
    };

    /** Deleted-transaction type codes (Enumerators.DeleteTransactionTypeCode) → table. */
    private static final Map<String, String> TXN_TABLES = new HashMap<>();

    static {
        TXN_TABLES.put("ESTIMATION", "SAL_SalesQuotations");
        TXN_TABLES.put("ORDER", "SAL_SalesOrders");
        TXN_TABLES.put("ADVANCE_PAID", "ACC_AdvancePaid");
        TXN_TABLES.put("ADVANCE_RECEIVED", "ACC_AdvanceReceived");
        TXN_TABLES.put("GRN", "PUR_PurchaseGoodsReceived");
        TXN_TABLES.put("TRANSFEROUT", "PUR_TransferOuts");
        TXN_TABLES.put("RETURNIN", "SAL_ReturnInwards");
        TXN_TABLES.put("PURCHASEINVOICE", "PUR_PurchaseInvoices");
    }

    /** Entity names the app sends to DeleteEntity (lower case) → table. */
    private static final Map<String, String> ENTITY_TABLES = new HashMap<>();

    static {
        ENTITY_TABLES.put("feedback", "CRM_Feedback");
    }

    final Store store;
    /** The address this server is reached at, for the file links it hands out (set at start). */
    String baseUrl = "";
    private final Map<String, String[]> routes = new HashMap<>();
    private final Set<String> completedKots = new HashSet<>();

    Routes(Store store) {
        this.store = store;
        for (String line : TABLE) {
            String[] parts = line.split(" ");
            routes.put(parts[0], parts);
        }
    }

    /** Returns the reply text, or null for an unknown path. */
    String dispatch(String method, String rawPath, String query, JsonObject body) {
        String path = normalize(rawPath);
        if (path.startsWith("thawani/")) return thawani(path, body);
        if (path.startsWith("shorturl/")) return shortUrl(query);
        if (path.startsWith("sms/")) return smsGateway(query);
        String[] r = routes.get(path);
        if (r == null) return null;
        String kind = r[1];
        String table = r.length > 2 ? r[2] : null;
        String field = r.length > 3 ? r[3] : null;
        switch (kind) {
            case "ok": return text(table == null ? "" : table);
            case "refuse": return BackendServer.envelope(false, "Not available on this server.", null);
            case "login": return login(body);
            case "store": return text(String.valueOf(storeUpload(table, body, field)));
            case "true": storeUpload(table, body, field); return text("true");
            case "account": return account(body, table);
            case "segment": return segment(table, body);
            case "recover": {
                // the request is kept; a password goes out only to a user this server holds
                String user = str(body, "userid");
                storeUpload(table, body, null);
                return text(String.valueOf(store.rows("UMX_Users").stream().anyMatch(u -> user.equalsIgnoreCase(str(u.flat, "UserID")))));
            }
            case "patch": {
                // the latest patch a run stored for this organisation (and for this device, or for any)
                String patch = "";
                for (Store.Row p : store.rows(table)) {
                    String device = str(p.flat, "deviceid");
                    if (str(body, "orgcode").equalsIgnoreCase(str(p.flat, "orgcode")) && (device.isEmpty() || device.equals(str(body, "deviceid")))) {
                        patch = str(p.flat, "Patch");
                    }
                }
                return text(patch);
            }
            case "user": {
                // a user is uploaded again after each change: the latest upload replaces the earlier; the host keeps
                // who created it (the signed-in user of its first upload) as CreatedBy
                String userId = str(entity(body), "UserID");
                String createdBy = str(body.getAsJsonObject("securityContext"), "LoggedUserID");
                for (Store.Row row : store.rows(table)) {
                    if (userId.equalsIgnoreCase(str(row.flat, "UserID")) && row.flat.has("CreatedBy")) createdBy = str(row.flat, "CreatedBy");
                }
                store.remove(table, row -> userId.equalsIgnoreCase(str(row.flat, "UserID")));
                store.find(table, storeUpload(table, body, field)).flat.addProperty("CreatedBy", createdBy);
                return text("true");
            }
            case "replace": {
                // a master without a web id, uploaded again after a change, replaces its row (same key)
                String key = str(entity(body), field);
                store.remove(table, row -> key.equals(str(row.flat, field)));
                return text(String.valueOf(storeUpload(table, body, null)));
            }
            case "document": {
                int id = storeUpload(table, body, "WebDocumentReferenceID");
                store.find(table, id).flat.addProperty("DocumentID", id);     // the id it answers with below
                JsonObject o = new JsonObject();
                o.addProperty("DocumentReferenceID", String.valueOf(id));
                o.addProperty("DocumentID", String.valueOf(id));
                return text(o.toString());
            }
            case "delete":
                store.removeWhere(table, field, firstValue(body));
                return text("true");
            case "deleteMatch":
                // the rows whose fields each hold what the request sends under that name
                store.remove(table, row -> List.of(field.split(",")).stream().allMatch(f -> str(body, f).equals(str(row.flat, f))));
                return text("true");
            case "deleteAccount": {
                String id = firstValue(body);
                store.removeWhere("CRM_Customers", "WebCustomerID", id);
                store.removeWhere("CRM_Partners", "WebPartnerID", id);
                store.removeWhere("PUR_Suppliers", "WebSupplierID", id);
                return text("true");
            }
            case "deleteEntity": {
                // the entity is a name the app sends (mapped to its table) or a table name, the key value one of its ID fields
                String pk = str(body, "pkvalue");
                String entity = str(body, "entity");
                store.remove(ENTITY_TABLES.getOrDefault(entity.toLowerCase(Locale.ROOT), entity), row -> row.flat.entrySet().stream().anyMatch(
                        f -> f.getKey().toUpperCase(Locale.ROOT).endsWith("ID") && pk.equals(f.getValue().getAsString())));
                return text("true");
            }
            case "deleteTxn": return deleteTransaction(body);
            case "fetch": {
                Store.Row row = store.find(table, firstInt(body));
                return row == null ? BackendServer.envelope(false, "Not found.", null) : text(withServerDates(row.body).toString());
            }
            case "download": return download(str(body, "tblname"), body, str(body, "tblname"));
            case "downloadTable": return download(table, body, field == null ? table : field);
            case "stock": return stock(table, body);
            case "postdata": return list(entities(table));
            case "entityIndex": return entityIndex(body);
            case "documents": return documents(body);
            case "tablesLog": return tablesLog();
            case "relPath": {
                Store.Row row = document(intValue(body, "docid"));
                // an uploaded file is served back by this server (see file)
                if (row != null && !str(row.flat, "FileData").isEmpty()) return text(baseUrl + "files/" + row.id);
                return row == null ? BackendServer.envelope(false, "Not found.", null) : text(flat(row).has("FilePath") ? flat(row).get("FilePath").getAsString() : "");
            }
            case "boPreferences": {
                // the back office's preferences: each vehicle type's fuel capacity under the type's code
                List<JsonObject> preferences = new ArrayList<>();
                for (Store.Row v : store.rows(table)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("ParameterCode", str(v.flat, "VehicleTypeCode"));
                    p.addProperty("ParameterValue", str(v.flat, "FuelCapacity"));
                    preferences.add(p);
                }
                return list(preferences);
            }
            case "clearData": return clearData(body);
            case "cloudBranches": return cloudBranches();
            case "customerByMobile": return customerByMobile(str(body, "mobile"));
            case "customerBalance": return text(balance(intValue(body, "custid"), intValue(body, "salesinvno")).toPlainString());
            case "customerBalances": return customerBalances(body);
            case "lastInvoice": return lastInvoice(body);
            case "loyalty": return text(loyalty(intValue(body, "custid")).toPlainString());
            case "dailyQty": return dailyQuantity(body);
            case "branchSales": return branchSales(body);
            case "kot": return list(kitchenOrders("Y".equals(table)));
            case "kotLines": return list(kitchenOrderLines("Y".equals(table)));
            case "kotRemove": return kotRemove(body);
            case "orderQueue": return list(orderQueue());
            case "duePayment": return duePayment(table, body);
            case "serviceRequests": return list(serviceRequests(table));
            case "tcs":
                // TCS is included once a stored organisation applies it
                return text(String.valueOf(store.rows(table).stream().anyMatch(o -> "Y".equalsIgnoreCase(str(o.flat, "TCSApplicable"))
                        || "true".equalsIgnoreCase(str(o.flat, "TCSApplicable")))));
            case "phoneExists": {
                // a back office exists for the number when a stored organisation or user has it (with or without country code)
                String phone = str(body, "phone");
                boolean exists = !phone.isEmpty() && java.util.stream.Stream.concat(store.rows(table).stream(), store.rows("UMX_Users").stream())
                        .anyMatch(o -> samePhone(phone, str(o.flat, "Phone")) || samePhone(phone, str(o.flat, "Mobile")));
                return text(String.valueOf(exists));
            }
            case "referral": {
                // a referral code is a registered organisation's domain (what its invites carry)
                String code = str(body, "referralcode");
                return text(String.valueOf(!code.isEmpty() && store.rows(table).stream().anyMatch(o -> code.equalsIgnoreCase(str(o.flat, "Domain")))));
            }
            case "vertical": {
                // the business vertical of the subscription product: its own, or its category's
                String code = str(body, "prodcode"), vertical = "";
                for (Store.Row p : store.rows(table)) {
                    if (!code.equalsIgnoreCase(str(p.flat, "ProductCode"))) continue;
                    vertical = str(p.flat, "BizVertical");
                    for (Store.Row c : store.rows("APP_SubscriptionCategories")) {
                        if (vertical.isEmpty() && str(c.flat, "CategoryID").equals(str(p.flat, "CategoryID"))) vertical = str(c.flat, "BizVertical");
                    }
                }
                return text(vertical);
            }
            case "message": {
                // the latest deployment message stored, none when there is none
                List<Store.Row> messages = store.rows(table);
                return text(messages.isEmpty() ? "" : str(messages.get(messages.size() - 1).flat, "Message"));
            }
            case "userExists": {
                String user = str(body, "userid").isEmpty() ? firstString(body) : str(body, "userid");
                boolean exists = store.rows("UMX_Users").stream().anyMatch(u -> user.equalsIgnoreCase(str(u.flat, "UserID")));
                return text(String.valueOf(exists));
            }
            default: return null;
        }
    }

    private static boolean samePhone(String asked, String stored) {
        String a = asked.replaceAll("\\D", ""), b = stored.replaceAll("\\D", "");
        return !b.isEmpty() && (a.equals(b) || (b.length() >= 10 && a.endsWith(b)) || (a.length() >= 10 && b.endsWith(a)));
    }

    /**
     * Loads the host's catalogue (countries, states, cities, subscription categories and products, business
     * templates, roles, SMS templates) from catalogue.json beside this file, or from the file the system property
     * justbilling.backend.catalogue names; nothing when there is no such file.
     */
    void loadCatalogue() throws java.io.IOException {
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("justbilling.backend.catalogue", "stubs/server/backend/catalogue.json"));
        if (!java.nio.file.Files.exists(file)) return;
        JsonObject catalogue = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : catalogue.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) store.add(table.getKey(), row.getAsJsonObject(), row.getAsJsonObject(), null);
        }
    }

    /** A stored document reference (transaction or customer document) by its id. */
    private Store.Row document(int id) {
        Store.Row row = store.find("COM_DocumentReferences", id);
        return row != null ? row : store.find("CRM_CustomerDocumentReferences", id);
    }

    /** The file uploaded with a document, for a "files/<id>" path; null for any other path or no file. */
    byte[] file(String rawPath) {
        String path = normalize(rawPath);
        if (!path.matches("files/\\d+")) return null;
        Store.Row row = document(Integer.parseInt(path.substring(6)));
        String data = row == null ? "" : str(row.flat, "FileData");
        return data.isEmpty() ? null : java.util.Base64.getMimeDecoder().decode(data);
    }

    /** A copy of an upload with its dates as the app's single-document readers parse them (yyyy-MM-dd HH:mm:ss). */
    static JsonElement withServerDates(JsonElement e) {
        return withDates(e, "yyyy-MM-dd HH:mm:ss");
    }

    /** A copy with every date text in the given form (Retrofit lists parse yyyy-MM-dd'T'HH:mm:ss). */
    static JsonElement withDates(JsonElement e, String format) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), withDates(f.getValue(), format));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withDates(x, format));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Date d = Store.parseDate(e.getAsString());
            if (d != null) return new JsonPrimitive(new java.text.SimpleDateFormat(format, Locale.US).format(d));
        }
        return e;
    }

    // ---------------------------------------------------------------- replies

    private static String text(String value) {
        return BackendServer.envelope(true, "", new JsonPrimitive(value));
    }

    private static String list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return BackendServer.envelope(true, "", a);
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Stores an upload: a list payload gives one row per element, any other gives one row made of
     * its objects' and its own scalar values. Returns the id of the last row (0 for none).
     */
    int storeUpload(String table, JsonObject body, String webIdField) {
        JsonArray list = mainList(body);
        int id = 0;
        if (list != null) {
            for (JsonElement e : list) {
                if (e.isJsonObject()) id = store.add(table, body, e.getAsJsonObject(), webIdField).id;
            }
            if (id > 0) return id;
        }
        Store.Row row = store.add(table, body, entity(body), webIdField);
        extractKitchenOrders(body);
        return row.id;
    }

    /** The first list of objects when the payload has no single object beside its context. */
    private static JsonArray mainList(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (isContext(e.getKey())) continue;
            if (e.getValue().isJsonObject()) return null;
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0
                    && e.getValue().getAsJsonArray().get(0).isJsonObject()) return e.getValue().getAsJsonArray();
        }
        return null;
    }

    /** Scalars of the payload's objects (first one wins), then the payload's own scalars. */
    private static JsonObject entity(JsonObject body) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (isContext(e.getKey()) || !e.getValue().isJsonObject()) continue;
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                if (!out.has(f.getKey())) out.add(f.getKey(), f.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!isContext(e.getKey()) && e.getValue().isJsonPrimitive() && !out.has(e.getKey())) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    private static boolean isContext(String key) {
        return key.equalsIgnoreCase("securityContext") || key.equalsIgnoreCase("context");
    }

    /**
     * Customers, agents and suppliers all arrive here; the entity's own key fields tell which. A customer
     * keeps the business type its path names (B2B or B2C).
     */
    private String account(JsonObject body, String businessType) {
        JsonObject e = entity(body);
        String table = e.has("PartnerID") ? "CRM_Partners" : e.has("SupplierID") ? "PUR_Suppliers" : "CRM_Customers";
        if (table.equals("CRM_Customers") && str(e, "BusinessType").isEmpty()) e.addProperty("BusinessType", businessType);
        String web = e.has("PartnerID") ? "WebPartnerID" : e.has("SupplierID") ? "WebSupplierID" : "WebCustomerID";
        // a customer sends its web id as acctid: a known one is the same account again
        if (table.equals("CRM_Customers") && e.has("acctid")) e.add(web, e.get("acctid"));
        int id = store.add(table, body, e, web).id;
        JsonObject o = new JsonObject();
        o.addProperty("AccountID", String.valueOf(id));
        return text(o.toString());
    }

    /** Kitchen orders and their lines sent inside orders and invoices, kept for the KOT screens. */
    private void extractKitchenOrders(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                if (!el.isJsonObject() || !el.getAsJsonObject().has("KOT")) continue;
                JsonObject k = el.getAsJsonObject();
                boolean line = k.has("ProductCode");
                store.add(line ? "SR_KitchenOrderLines" : "SR_KitchenOrders", new JsonObject(), k, null);
            }
        }
    }

    private String deleteTransaction(JsonObject body) {
        JsonObject t = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!isContext(e.getKey()) && e.getValue().isJsonObject()) t = e.getValue().getAsJsonObject();
        }
        if (t == null) return BackendServer.envelope(false, "Nothing to delete.", null);
        store.add("COM_TransactionDeleted", body, t, null);
        String type = t.has("TransactionTypeCode") ? t.get("TransactionTypeCode").getAsString() : "";
        int no = t.has("WebVoucherNo") ? t.get("WebVoucherNo").getAsInt() : 0;
        store.remove(TXN_TABLES.getOrDefault(type, "SAL_SalesInvoices"), r -> r.id == no);
        return text("true");
    }

    private String clearData(JsonObject body) {
        boolean all = body.has("delall") && body.get("delall").getAsBoolean();
        // transactions go always; masters too when everything is cleared
        store.clear(t -> all || t.startsWith("sal_") || t.startsWith("pur_") || t.startsWith("acc_")
                || t.startsWith("sr_") || t.startsWith("kot_") || t.startsWith("inv_adjust") || t.startsWith("inv_inventory"));
        completedKots.clear();
        return text("true");
    }

    // ---------------------------------------------------------------- downloads

    /** Rows of one table stored since "reqtime"; with "getcount" only their count. */
    private String download(String table, JsonObject body, String array) {
        List<Store.Row> rows = store.rowsSince(table, since(body));
        JsonObject value = new JsonObject();
        if (body.has("getcount") && body.get("getcount").getAsBoolean()) {
            value.add(array, countRow("Count", rows.size()));
            return BackendServer.envelope(true, "", value);
        }
        int offset = intValue(body, "pindex") > 0 ? (intValue(body, "pindex") - 1) * intValue(body, "psize") : intValue(body, "offset");
        int size = intValue(body, "psize") > 0 ? intValue(body, "psize") : intValue(body, "fetchcount");
        JsonArray a = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && (size <= 0 || a.size() < size); i++) a.add(downloaded(rows.get(i)));
        value.add(array, a);
        value.add("DataCount", countRow("RecordCount", rows.size()));
        return BackendServer.envelope(true, "", value);
    }

    /**
     * The host's stock: the stock movements stored (uploaded INV_InventoryStock lines) since "reqtime", summed
     * per product, variant and bin as the app's INV_ProductStock rows, under the table's name.
     */
    private String stock(String table, JsonObject body) {
        Map<String, JsonObject> items = new java.util.LinkedHashMap<>();
        for (Store.Row r : store.rowsSince(table, since(body))) {
            JsonObject f = r.flat;
            JsonObject item = items.computeIfAbsent(str(f, "ProductCode") + "|" + str(f, "VariantCode") + "|" + str(f, "binlocid"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("ProductCode", str(f, "ProductCode"));
                if (!str(f, "VariantCode").isEmpty()) o.addProperty("VariantCode", str(f, "VariantCode"));
                if (!str(f, "binlocid").isEmpty()) o.addProperty("BinLocationID", str(f, "binlocid"));
                o.addProperty("Quantity", BigDecimal.ZERO);
                return o;
            });
            item.addProperty("Quantity", item.get("Quantity").getAsBigDecimal().add(number(f, "QuantityIn")).subtract(number(f, "QuantityOut")));
        }
        List<JsonObject> rows = new ArrayList<>(items.values());
        JsonObject value = new JsonObject();
        if (body.has("getcount") && body.get("getcount").getAsBoolean()) {
            value.add(table, countRow("Count", rows.size()));
            return BackendServer.envelope(true, "", value);
        }
        int offset = Math.max(intValue(body, "pindex") - 1, 0) * intValue(body, "psize");
        JsonArray a = new JsonArray();
        for (int i = offset; i < rows.size() && (intValue(body, "psize") <= 0 || a.size() < intValue(body, "psize")); i++) a.add(rows.get(i));
        value.add(table, a);
        value.add("DataCount", countRow("RecordCount", rows.size()));
        return BackendServer.envelope(true, "", value);
    }

    /**
     * A stored row in the columns the cloud hands back: an upload's Web* value (WebActive, WebSalesItem,
     * WebCategoryID...) also under the column name without the prefix, where the upload sent no such column
     * (a link to nothing, web id 0, stays out).
     */
    private static JsonObject downloaded(Store.Row r) {
        JsonObject o = r.flat.deepCopy();
        for (Map.Entry<String, JsonElement> f : r.flat.entrySet()) {
            String column = f.getKey().substring(Math.min(3, f.getKey().length()));
            if (f.getKey().matches("Web[A-Z].*") && !r.flat.has(column) && !(column.endsWith("ID") && "0".equals(f.getValue().getAsString()))) {
                o.add(column, f.getValue());
            }
        }
        return o;
    }

    /** The customer segment of a domain: stored by the update (answered "true"), else read back ("" when none). */
    private String segment(String table, JsonObject body) {
        String domain = str(body, "domain");
        if (table != null) {
            store.remove(table, r -> domain.equalsIgnoreCase(str(r.flat, "domain")));
            storeUpload(table, body, null);
            return text("true");
        }
        String segment = "";
        for (Store.Row r : store.rows("APP_CustomerSegments")) {
            if (domain.equalsIgnoreCase(str(r.flat, "domain"))) segment = str(r.flat, "seg");
        }
        return text(segment);
    }

    private static JsonArray countRow(String name, int n) {
        JsonObject c = new JsonObject();
        c.addProperty(name, n);
        JsonArray a = new JsonArray();
        a.add(c);
        return a;
    }

    private static long since(JsonObject body) {
        Date d = Store.parseDate(str(body, "reqtime"));
        return d == null ? 0 : d.getTime();
    }

    /** Stored entities as sent (typed values kept), for Retrofit PostData lists. */
    private List<JsonObject> entities(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Row r : store.rows(table)) out.add(withDates(entityOf(r), "yyyy-MM-dd'T'HH:mm:ss").getAsJsonObject());
        return out;
    }

    private static JsonObject entityOf(Store.Row r) {
        JsonObject e = entity(r.body);
        if (e.size() == 0) e = r.flat;
        return e;
    }

    /** Stored service requests with their number and the status name their status code ends with. */
    private List<JsonObject> serviceRequests(String table) {
        List<JsonObject> out = entities(table);
        for (int i = 0; i < out.size(); i++) {
            JsonObject o = out.get(i);
            String code = str(o, "StatusCode");
            o.addProperty("ServiceRequestNo", store.rows(table).get(i).id);
            if (str(o, "Status").isEmpty()) o.addProperty("Status", code.substring(code.lastIndexOf('.') + 1));
        }
        return out;
    }

    /** The web numbers of the documents stored since reqtime, for the app to fetch one by one. */
    private String entityIndex(JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Row r : store.rowsSince(str(body, "tablename"), since(body))) {
            JsonObject o = new JsonObject();
            o.addProperty("PrimaryKey", r.id);
            out.add(o);
        }
        return list(out);
    }

    private String documents(JsonObject body) {
        String table = str(body, "tblnm");
        String pk = str(body, "pkval");
        JsonArray a = new JsonArray();
        for (Store.Row r : store.rows("COM_DocumentReferences")) {
            JsonObject f = r.flat;
            if (table.equalsIgnoreCase(str(f, "TableName")) && pk.equals(str(f, "PrimaryKeyValue"))) a.add(f);
        }
        JsonObject value = new JsonObject();
        value.add("VU_COM_DocumentReferences", a);
        return BackendServer.envelope(true, "", value);
    }

    /** Each stored table with the time of its last change. */
    private String tablesLog() {
        List<JsonObject> out = new ArrayList<>();
        for (String t : store.tableNames()) {
            List<Store.Row> rows = store.rows(t);
            if (rows.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("TableName", t);
            o.addProperty("ModifiedDate", Store.normalizeDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(rows.get(rows.size() - 1).time))));
            out.add(o);
        }
        return list(out);
    }

    private String cloudBranches() {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Row r : store.rows("UMX_UserOrgBranches")) {
            JsonObject e = r.flat, o = new JsonObject();
            o.addProperty("UserOrgBranchID", e.has("UserOrgBranchID") ? e.get("UserOrgBranchID").getAsInt() : r.id);
            o.addProperty("BranchCode", str(e, "BranchCode"));
            o.addProperty("BranchName", str(e, "BranchName"));
            o.addProperty("Address", str(e, "Address"));
            out.add(o);
        }
        return list(out);
    }

    // ---------------------------------------------------------------- look-ups and reports

    private String customerByMobile(String mobile) {
        for (Store.Row r : store.rows("CRM_Customers")) {
            if (mobile.equals(str(r.flat, "Mobile"))) return text(r.flat.toString());
        }
        return BackendServer.envelope(false, "Customer not found.", null);
    }

    private List<Store.Row> invoicesOf(int customerId) {
        List<Store.Row> out = new ArrayList<>();
        for (Store.Row r : store.rows("SAL_SalesInvoices")) {
            if (String.valueOf(customerId).equals(str(r.flat, "WebCustomerID"))) out.add(r);
        }
        return out;
    }

    /** What the customer still owes: net receivable less paid, over the stored invoices but one. */
    private BigDecimal balance(int customerId, int exceptInvoice) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Row r : invoicesOf(customerId)) {
            if (r.id == exceptInvoice) continue;
            sum = sum.add(number(r.flat, "NetReceivable")).subtract(number(r.flat, "TotalPaid"));
        }
        return sum;
    }

    private String customerBalances(JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        if (body.has("lstcustids")) {
            for (JsonElement e : body.getAsJsonArray("lstcustids")) {
                if (!seen.add(e.getAsInt())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("custid", e.getAsInt());
                o.addProperty("OpeningTransactionAmount", balance(e.getAsInt(), 0));
                out.add(o);
            }
        }
        return list(out);
    }

    private String lastInvoice(JsonObject body) {
        List<Store.Row> rows = invoicesOf(intValue(body, "custid"));
        boolean last = !rows.isEmpty() && rows.get(rows.size() - 1).id == intValue(body, "salesinvno");
        return text(String.valueOf(last));
    }

    private BigDecimal loyalty(int customerId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Row r : invoicesOf(customerId)) {
            sum = sum.add(number(r.flat, "EarnedAmountValue")).subtract(number(r.flat, "RedeemAmountValue"));
        }
        return sum;
    }

    /** Today's quantity of one product sold to one customer, from the stored invoice lines. */
    private String dailyQuantity(JsonObject body) {
        int customer = firstInt(body);
        String product = firstString(body);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        double qty = 0;
        for (Store.Row r : invoicesOf(customer)) {
            if (!str(r.flat, "InvoiceDate").startsWith(today)) continue;
            for (JsonObject line : lines(r.body)) {
                if (product.equals(str(line, "ProductCode"))) qty += number(line, "Quantity").doubleValue();
            }
        }
        return text(String.valueOf(qty));
    }

    private static List<JsonObject> lines(JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                if (el.isJsonObject() && el.getAsJsonObject().has("ProductCode") && !el.getAsJsonObject().has("KOT")) out.add(el.getAsJsonObject());
            }
        }
        return out;
    }

    /** The branch's invoices between two dates, one page at a time, or their count. */
    private String branchSales(JsonObject body) {
        Date from = Store.parseDate(str(body, "fromdt"));
        Date to = Store.parseDate(str(body, "todt"));
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Row r : store.rows("SAL_SalesInvoices")) {
            Date d = Store.parseDate(str(r.flat, "InvoiceDate"));
            if (d != null && ((from != null && d.before(from)) || (to != null && d.after(new Date(to.getTime() + 86399999L))))) continue;
            JsonObject f = r.flat, o = new JsonObject();
            o.addProperty("Customer", str(f, "CustomerName"));
            o.addProperty("Mobile", str(f, "CustomerMobile"));
            o.addProperty("InvoiceDate", str(f, "InvoiceDate"));
            o.addProperty("SalesInvoiceNo", str(f, "SalesInvoiceNo"));
            o.addProperty("NetReceivable", number(f, "NetReceivable"));
            o.addProperty("AmountEarned", number(f, "EarnedAmountValue"));
            o.addProperty("RedeemAmountValue", number(f, "RedeemAmountValue"));
            rows.add(o);
        }
        JsonObject value = new JsonObject();
        if (body.has("countreq") && body.get("countreq").getAsBoolean()) {
            value.add("CRM_BranchSalesReport", countRow("Count", rows.size()));
            return text(value.toString());
        }
        int offset = intValue(body, "offset"), size = intValue(body, "psize");
        JsonArray a = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && (size <= 0 || a.size() < size); i++) a.add(rows.get(i));
        value.add("CRM_BranchSalesReport", a);
        return BackendServer.envelope(true, "", value);
    }

    /**
     * A payment against a customer's (sales) or supplier's (purchase) dues: the amount is set off
     * against the party's stored invoices, oldest first, and a settlement from an advance takes the
     * amount off that advance's balance. Refused when nothing is due or the advance falls short.
     */
    private String duePayment(String table, JsonObject body) {
        boolean sales = table.startsWith("SAL_");
        JsonObject e = entity(body);
        String party = "";
        for (String k : sales ? new String[]{"custid", "CustomerID"} : new String[]{"suppid", "SupplierID"}) {
            if (party.isEmpty()) party = str(body, k);
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (String k : new String[]{"cashamt", "CashAmount", "adjamt", "BalanceAmount"}) {
            if (number(e, k).signum() > 0) {
                amount = number(e, k);
                break;
            }
        }
        Store.Row advance = null;
        int advanceId = intValue(body, sales ? "advrecvid" : "advpaidid");
        if (advanceId == 0) advanceId = intValue(e, sales ? "WebAdvanceReceivedID" : "WebAdvancePaidID");
        if (advanceId > 0) {
            advance = store.find(sales ? "ACC_AdvanceReceived" : "ACC_AdvancePaid", advanceId);
            if (advance == null || number(advance.flat, "BalanceAmount").compareTo(amount) < 0) {
                return BackendServer.envelope(false, "The advance balance is short of the amount.", null);
            }
        }
        String total = sales ? "NetReceivable" : "NetPayable";
        List<Store.Row> open = new ArrayList<>();
        BigDecimal due = BigDecimal.ZERO;
        for (Store.Row r : store.rows(table)) {
            String owner = sales ? str(r.flat, "WebCustomerID") + " " + str(r.flat, "CustomerID") : str(r.flat, "WebSupplierID") + " " + str(r.flat, "SupplierID");
            BigDecimal left = number(r.flat, total).subtract(number(r.flat, "TotalPaid"));
            if (java.util.Arrays.asList(owner.split(" ")).contains(party) && left.signum() > 0) {
                open.add(r);
                due = due.add(left);
            }
        }
        if (amount.signum() <= 0 || due.signum() <= 0) return BackendServer.envelope(false, "No due found.", null);
        BigDecimal rest = amount.min(due);
        for (Store.Row r : open) {
            BigDecimal part = rest.min(number(r.flat, total).subtract(number(r.flat, "TotalPaid")));
            r.flat.addProperty("TotalPaid", number(r.flat, "TotalPaid").add(part));
            rest = rest.subtract(part);
        }
        if (advance != null) advance.flat.addProperty("BalanceAmount", number(advance.flat, "BalanceAmount").subtract(amount.min(due)));
        store.add(sales ? "ACC_CustomerDuePayments" : "ACC_SupplierDuePayments", body, e, null);
        return text("true");
    }

    // ---------------------------------------------------------------- kitchen

    private boolean completed(JsonObject kot) {
        return "Y".equals(str(kot, "WebCompleted")) || completedKots.contains(str(kot, "KOT"));
    }

    private List<JsonObject> kitchenOrders(boolean done) {
        syncKotStatus();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Row r : store.rows("SR_KitchenOrders")) {
            if (completed(r.flat) == done) out.add(r.flat);
        }
        return out;
    }

    private List<JsonObject> kitchenOrderLines(boolean done) {
        syncKotStatus();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Row r : store.rows("SR_KitchenOrderLines")) {
            if (completed(r.flat) == done) out.add(r.flat);
        }
        return out;
    }

    /** KOTs marked served through UpdateKOTStatus count as completed. */
    private void syncKotStatus() {
        for (Store.Row r : store.rows("KOT_Status")) completedKots.add(str(r.flat, "kot"));
    }

    private String kotRemove(JsonObject body) {
        if (body.has("kotreflist")) {
            for (JsonElement e : body.getAsJsonArray("kotreflist")) {
                String ref = e.getAsString();
                store.remove("KOT_Display", r -> ref.equals(str(r.flat, "kotRefNo")));
            }
        }
        return text("true");
    }

    /** Orders whose kitchen tickets are all ready, by display number, as the queue screen shows them. */
    private List<JsonObject> orderQueue() {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject k : kitchenOrders(true)) {
            String no = !str(k, "DisplayNo").isEmpty() ? str(k, "DisplayNo") : !str(k, "SalesOrderNo").isEmpty() ? str(k, "SalesOrderNo") : str(k, "KOT");
            if (!seen.add(no)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("DisplayNo", no);
            o.addProperty("SalesOrderType", str(k, "SalesOrderType"));
            o.addProperty("TableNo", str(k, "TableNo"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in and third parties

    /**
     * Sign-in stand-in: a user uploaded through CreateUser signs in with the password stored for
     * it, and gets a context built from that user; anyone else is refused. Both uploads and
     * sign-ins carry the password as the app encrypted it (with its static token), so the
     * encrypted forms are compared as they are.
     */
    private String login(JsonObject body) {
        String user = str(body, "username");
        String password = str(body, "password");
        JsonObject o = new JsonObject();
        for (Store.Row r : store.rows("UMX_Users")) {
            JsonObject u = r.flat;
            if (user.equalsIgnoreCase(str(u, "UserID")) && password.equals(str(u, "Password"))) {
                JsonObject ctx = new JsonObject();
                ctx.addProperty("LoggedUserID", str(u, "UserID"));
                ctx.addProperty("LoggedUserName", str(u, "Name"));
                ctx.addProperty("RoleCode", str(u, "RoleCode"));
                ctx.addProperty("UserOrgID", str(u, "UserOrgID"));
                ctx.addProperty("UserOrgBranchID", str(u, "UserOrgBranchID"));
                ctx.addProperty("Mobile", str(u, "Mobile"));
                ctx.addProperty("Domain", str(body, "domain"));
                ctx.addProperty("RoleAccessLevelCode", str(u, "AccessLevelCode"));
                ctx.addProperty("AdminUser", str(u, "RoleCode").endsWith("ADMIN"));
                organisation(ctx, str(u, "UserOrgBranchID"));
                o.addProperty("IsSuccess", true);
                o.addProperty("msg", "");
                o.addProperty("ReturnType1", "Json");
                o.addProperty("ReturnType2", "String");
                o.addProperty("ReturnValue1", ctx.toString());
                o.addProperty("ReturnValue2", "");
                return o.toString();
            }
        }
        o.addProperty("IsSuccess", false);
        o.addProperty("msg", "Invalid user name or password.");
        o.addProperty("ReturnType1", "String");
        o.addProperty("ReturnType2", "String");
        o.addProperty("ReturnValue1", "");
        o.addProperty("ReturnValue2", "");
        return o.toString();
    }

    /**
     * The branch and organisation stored through SaveBusinessDetailsInfo or held as the host's data: the user's
     * branch as last saved (a saved branch gets a new id here but keeps its code), else the last one.
     */
    private void organisation(JsonObject ctx, String branchId) {
        JsonObject b = null;
        String branchCode = null;
        for (Store.Row r : store.rows("UMX_UserOrgBranches")) {
            if (branchId.equals(str(r.flat, "UserOrgBranchID"))) branchCode = str(r.flat, "BranchCode");
        }
        for (Store.Row r : store.rows("UMX_UserOrgBranches")) {
            if (b == null || branchCode == null || branchCode.equals(str(r.flat, "BranchCode"))) b = r.flat;
        }
        if (b == null) return;
        ctx.addProperty("UserBranchName", str(b, "BranchName"));
        ctx.addProperty("Organization", str(b, "Organization"));
        ctx.addProperty("CompleteAddress", str(b, "Address"));
        ctx.addProperty("GSTCompliant", !str(b, "GSTNo").isEmpty());
        ctx.addProperty("VATCompliant", !str(b, "VATNo").isEmpty());
        String code = str(b, "CurrencyCode");
        ctx.addProperty("CurrencyCode", code);
        try {
            java.util.Currency c = java.util.Currency.getInstance(code);
            ctx.addProperty("CurrencySymbol", c.getSymbol(new Locale("", str(b, "CountryCode"))));
            ctx.addProperty("OrganizationCurrencyPrecision", Math.max(c.getDefaultFractionDigits(), 0));
            ctx.addProperty("OrganizationNumericPrecision", Math.max(c.getDefaultFractionDigits(), 0));
        } catch (IllegalArgumentException | NullPointerException e) {
            ctx.addProperty("CurrencySymbol", code);
        }
    }

    /**
     * Thawani gateway stand-in. SendWayyak opens a payment request for the amount sent to the
     * wallet user (kept in table Thawani_Wayyak) and answers "created" with its request id; the
     * user pays it once the app asks for its status (TransactionHistory, WayyakEnquiry,
     * WayyakHistory by request id, QRTransactionHistory by merchant reference). A request without
     * an amount or a wallet user is refused; a status asked for an unknown request finds nothing.
     */
    private String thawani(String path, JsonObject body) {
        if (path.endsWith("sendwayyak")) {
            JsonObject o = new JsonObject();
            if (number(body, "amount").signum() <= 0 || str(body, "thawani_user_id").isEmpty()) {
                o.addProperty("status", "failed");
                o.addProperty("code", "");
                return o.toString();
            }
            JsonObject session = new JsonObject();
            session.addProperty("merchant_reference", str(body, "merchant_reference"));
            session.addProperty("thawani_user_id", str(body, "thawani_user_id"));
            session.addProperty("transaction_amount", number(body, "amount"));
            session.addProperty("transaction_status", "pending");
            Store.Row row = store.add("Thawani_Wayyak", body, session, null);
            row.flat.addProperty("wayyak_request_id", "WYK-" + row.id);
            o.addProperty("status", "created");
            o.addProperty("wayyak_request_id", "WYK-" + row.id);
            o.addProperty("merchant_reference", str(body, "merchant_reference"));
            return o.toString();
        }
        boolean byReference = path.endsWith("qrtransactionhistory");
        String key = byReference ? "merchant_reference" : "wayyak_request_id";
        JsonArray found = new JsonArray();
        for (Store.Row r : store.rows("Thawani_Wayyak")) {
            if (!str(body, key).isEmpty() && str(body, key).equals(str(r.flat, key))) {
                r.flat.addProperty("transaction_status", "completed");
                JsonObject o = r.flat.deepCopy();
                o.addProperty("status", "completed");
                found.add(o);
            }
        }
        if (path.endsWith("transactionhistory") && !byReference) return found.toString();
        if (found.size() > 0) return found.get(0).toString();
        JsonObject none = new JsonObject();
        none.addProperty("status", "failed");
        if (byReference) none.addProperty("transaction_status", "pending");
        none.addProperty("code", "");
        return none.toString();
    }

    /**
     * SMS gateway stand-in (the user-configured gateway URL, e.g. .../sms/send?to=@receivernumber&msg=@msg):
     * no SMS leaves this machine; each request's query parameters are kept in table SMS_Gateway and
     * answered as accepted for delivery. A request without parameters is refused.
     */
    private String smsGateway(String query) {
        JsonObject sms = new JsonObject();
        if (query != null) {
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) sms.addProperty(p.substring(0, eq), java.net.URLDecoder.decode(p.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", sms.size() == 0 ? "ERROR" : "OK");
        if (sms.size() > 0) {
            store.add("SMS_Gateway", new JsonObject(), sms, null);
            JsonObject delivery = new JsonObject();
            delivery.addProperty("status", "AWAITED-DLR");
            JsonArray data = new JsonArray();
            data.add(delivery);
            o.add("data", data);
        }
        return o.toString();
    }

    /** URL shortener stand-in: the long URL comes back unshortened. */
    private static String shortUrl(String query) {
        String url = "";
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.startsWith("url=")) url = java.net.URLDecoder.decode(p.substring(4), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("shortUrl", url);
        return o.toString();
    }

    // ---------------------------------------------------------------- helpers

    static String normalize(String rawPath) {
        String p = rawPath.toLowerCase(Locale.ROOT).replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith(BackendServer.BASE_PATH)) p = p.substring(BackendServer.BASE_PATH.length());
        while (p.startsWith("/")) p = p.substring(1);
        return p.startsWith("api/") ? p.substring(4) : p;
    }

    private static JsonObject flat(Store.Row r) {
        return r.flat;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int intValue(JsonObject o, String key) {
        try {
            return new BigDecimal(str(o, key)).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal number(JsonObject o, String key) {
        try {
            return new BigDecimal(str(o, key));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The first scalar value of the payload besides its context, as text. */
    static String firstValue(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!isContext(e.getKey()) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        }
        return "";
    }

    static int firstInt(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!isContext(e.getKey()) && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                return e.getValue().getAsInt();
            }
        }
        return 0;
    }

    static String firstString(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!isContext(e.getKey()) && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }
}
