/*
 * Keeps billing session state in static fields shared across the app: the current cart and its
 * payment, dispatched cart items grouped by sales invoice number, the selected product, a location
 * and a bill helper. getCart creates the cart lazily and fills an empty sales-order type from the
 * default. clearCart swaps in a new cart, carries over mode, table and supplier where they apply,
 * and builds a new Payment on it. getPaymentDetails builds its Payment from getCart on first use
 * only. parseMSwipeXMLData turns receipt XML into a response object through a JSON string.
 */
package com.talvoria.justbilling.businessobjects;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.service_layer.responses.MSwipeReceiptDataResponse;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.gson.GsonBuilder;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressWarnings("NullableProblems")
public class ObjectHolder {

    /**
     * Returns the held list itself, not a copy, so changes made through it change the shared
     * dispatch state.
     */
    public static ArrayList<CartItem> getDispatchedItems(){
        return dispatchedCartItems;
    }
    /**
     * Replaces the first item that has the same invoice number and a matching product, else
     * appends; either way the new item is stamped with the invoice number. Example: if invoice A
     * holds P1/V1, setting A with P1/V1 replaces that entry in place, while setting B with P1/V1
     * adds a second entry.
     */
    public static void setDispatchItem(String salesInvoiceNo, CartItem cartItem){
        int index = -1, foundIndex = -1;
        for (CartItem item: dispatchedCartItems) {
            index++;
            if (salesInvoiceNo.equals(item.getSalesInvoiceNo())) {
                // Variants are compared only when the new item has both a product code and a
                // variant code. Otherwise items match on product code alone, so any variant of
                // that product is replaced.
                if (!ValidationHelper.isNullOrEmpty(cartItem.getVariantCode()) && !ValidationHelper.isNullOrEmpty(cartItem.getProductCode())) {
                    if (item.getProductCode().equals(cartItem.getProductCode()) && item.getVariantCode().equals(cartItem.getVariantCode())) {
                        foundIndex = index;
                        break;
                    }
                } else {
                    if (item.getProductCode().equals(cartItem.getProductCode())) {
                        foundIndex = index;
                        break;
                    }
                }
            }
        }
        // Add when not found, otherwise replace
        if (foundIndex < 0){
            // The invoice number is stamped on both add and replace.
            cartItem.setSalesInvoiceNo(salesInvoiceNo);
            dispatchedCartItems.add(cartItem);
        }else{
            cartItem.setSalesInvoiceNo(salesInvoiceNo);
            dispatchedCartItems.set(foundIndex, cartItem);
        }
    }
    /**
     * Drops every item whose invoice number equals code by copying the others and refilling the
     * same list object. A list obtained earlier from getDispatchedItems therefore sees the
     * removal. A null or empty list is left as is.
     */
    public static void removeDispatchItem(String code){
        ArrayList<CartItem> arrayList = new ArrayList<>();
        if (dispatchedCartItems != null && !dispatchedCartItems.isEmpty()){
            for (CartItem item: dispatchedCartItems) {
                if (!code.equals(item.getSalesInvoiceNo()))
                    arrayList.add(item);
            }
            dispatchedCartItems.clear();
            dispatchedCartItems.addAll(arrayList);
        }
    }
    /**
     * Assigns a new list instead of clearing the old one. A list already returned by
     * getDispatchedItems keeps its items and is no longer the held one.
     */
    public static void clearDispatchItems(){
        dispatchedCartItems = new ArrayList<>();
    }

    // Dispatch
    private static ArrayList<CartItem> dispatchedCartItems = new ArrayList<>();

    /**
     * The Payment is built only when none is held, so it stays tied to that cart until clearCart
     * or setPaymentDetails replaces it.
     */
    public static Payment getPaymentDetails(Context context) {
        if (_payment == null)
            _payment = new Payment(getCart(context));
        return _payment;
    }
    public static void setPaymentDetails(Payment payment) {
        _payment = payment;
    }

    public static Cart getCart(Context context) {
        if (_cart == null) {
            //noinspection SpellCheckingInspection
            Enumerators.BillingScreenMode billingScreenMode = Enumerators.BillingScreenMode.SALESINVOICE;

            _cart = new Cart();
            _cart.setBillingScreenMode(billingScreenMode);
        }

        // The type check runs on every call, not just on creation. If no default type exists, the
        // code stays empty and the lookup repeats next time, whereas clearCart falls back to
        // STANDARD.
        if (ValidationHelper.isNullOrEmpty(_cart.getSOTypeCode())) {
            SAL_SalesOrderType defSalesOrderType = BL_SAL_Management.getDefaultSalesOrderType(context, null);

            boolean isSalesOrder = _cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER);
            boolean isSalesQuotation = _cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION);


            // A default of HOMEDELIVERY is swapped only outside order and quotation modes, and
            // only for a cart that was not recalled. Example: sales-invoice mode with RecallFrom
            // NONE turns HOMEDELIVERY into TAKEAWAY on QSR setups and STANDARD otherwise.
            if (defSalesOrderType != null) {
                _cart.setSOTypeCode(defSalesOrderType.getSOTypeCode());

                // Switch From None
                if (!isSalesOrder && !isSalesQuotation && defSalesOrderType.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()) && _cart.getRecallFrom().equals(Enumerators.RecallFrom.NONE)) {
                    if (JustBillingApplication.getJbContext().isQSR())
                        _cart.setSOTypeCode(Enumerators.SalesOrderType.TAKEAWAY.toString());
                    else
                        _cart.setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
                }

            }
        }

        return _cart;
    }
    public static void setCart(Cart cart) {
        _cart = cart;
    }
    /**
     * The price list is reset first. The old cart's mode, table and supplier are then read before
     * _cart is replaced, because the new Cart starts without them. The method ends by building a
     * new Payment on the new cart.
     */
    public static void clearCart(Context context) {
        // Resets Price List
        BL_SAL_Management.resetPriceList(context, null);

        // Variables
        boolean isPurchaseInvoice = false;
        String supplierID = "";

        // With no existing cart, these keep their defaults: not a purchase invoice, no supplier
        // carried over, sales-invoice mode and no table.
        if(_cart != null){ //Because of the some cases when cart is null.
            isPurchaseInvoice = _cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE);
            supplierID = _cart.getSupplierID();
        }

        Enumerators.BillingScreenMode billingScreenMode = Enumerators.BillingScreenMode.SALESINVOICE;
        VU_SR_TableCurrentStatus tableObj = null;

        if(_cart != null){ //Because of the some cases when cart is null.
            billingScreenMode = _cart.getBillingScreenMode();
            tableObj = _cart.getTable();
        }

        // Creates a New Cart
        _cart = new Cart();
        _cart.setBillingScreenMode(billingScreenMode);

        // Sales Type
        SAL_SalesOrderType defSalesOrderType = BL_SAL_Management.getDefaultSalesOrderType(context, null);
        if (defSalesOrderType != null) {
            _cart.setSOTypeCode(defSalesOrderType.getSOTypeCode());

            boolean isSalesOrder = _cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER);
            boolean isSalesQuotation = _cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION);

            // Switch From None
            if (!isSalesOrder && !isSalesQuotation && defSalesOrderType.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()) && _cart.getRecallFrom().equals(Enumerators.RecallFrom.NONE)) {
                if (JustBillingApplication.getJbContext().isQSR())
                    _cart.setSOTypeCode(Enumerators.SalesOrderType.TAKEAWAY.toString());
                else
                    _cart.setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
            }
        } else {
            // Without a default type the code is set to STANDARD, so this branch does not leave it
            // empty the way getCart can.
            _cart.setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
        }

        // Specific Updates
        if (isPurchaseInvoice) {
            _cart.setSupplierID(supplierID);
        }

        // Definitions
        ArrayList<VU_SAL_SalesOrderType> vuSalesOrderTypeList = BL_SAL_Management.getSalesDefinition(context, "[Default]='Y'", null);
        // The previous table carries over only when the first default sales definition is
        // TABLESERVICE, compared ignoring case. Any other default clears it.
        if (vuSalesOrderTypeList != null && !vuSalesOrderTypeList.isEmpty()) {
            if (vuSalesOrderTypeList.get(0).getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                _cart.setTable(tableObj);
            } else {
                _cart.setTable(null);
            }
        } else {
            // Here getCart returns the cart just created above, so this clears its table.
            getCart(context).setTable(null);
        }

        // Resets the Payment for the New Cart
        _payment = new Payment(_cart);

    }
    /**
     * The single shared cart. It is null until getCart, setCart or clearCart assigns it.
     */
    private static Cart _cart;
    /**
     * Acts on the held cart without creating one, so getCart or setCart must have run first.
     */
    public static void clearReturnData()
    {
        _cart.clearReturnData();
    }

    /**
     * Each call builds a fresh BillHelper for the given activity and stores it, so a helper tied
     * to an earlier activity is never handed out again.
     */
    public static BillHelper getBillHelper(Activity activity) {
        if (_billHelper != null)
            _billHelper = null;

        _billHelper = new BillHelper(activity);
        return _billHelper;
    }
    private static BillHelper _billHelper;

    public static Location getLocation() {
        return _location;
    }
    public static void setLocation(Location location) {
        _location = location;
    }
    private static Location _location;

    public static VU_INV_ProductForBilling getSelectedItem(){
        return _product;
    }
    public static void setSelectedItem(VU_INV_ProductForBilling product){
        _product = product;
    }
    private static VU_INV_ProductForBilling _product;

    /**
     * Maps each child of the first ReceiptData element to its first child's text, or to an empty
     * string when it has none. The result is written as JSON, and Gson binds it to
     * MSwipeReceiptDataResponse. Example: a child A holding 1 and an empty child B give A as 1 and
     * B as empty. Any failure, including a missing ReceiptData element, is logged and returns
     * null.
     */
    public static MSwipeReceiptDataResponse parseMSwipeXMLData(String strReturn) {
        try {
            JSONObject jsonHeaderObject = new JSONObject();
            // Input is expected to have no declaration of its own. One already present would
            // follow this one and fail to parse, ending in null.
            strReturn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + strReturn;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are refused and external general entities are not loaded while
            // parsing.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            StringReader sr = new StringReader(strReturn);
            is.setCharacterStream(sr);

            Document doc = db.parse(is);
            // normalize merges adjacent text nodes so getFirstChild returns a child's whole text.
            // Whitespace between children still appears as #text nodes, which add a #text key with
            // an empty value.
            doc.getDocumentElement().normalize();
            NodeList nodeHead = doc.getElementsByTagName("ReceiptData").item(0).getChildNodes();

            // Children with the same name overwrite one another in the JSON object, so only the
            // last value is kept.
            for (int i = 0; i < nodeHead.getLength(); i++) {
                //Populate header data
                jsonHeaderObject.put(nodeHead.item(i).getNodeName(), nodeHead.item(i).getFirstChild() == null ? "" :  nodeHead.item(i).getFirstChild().getNodeValue());
            }

            StringWriter jsonWriter = new StringWriter();
            jsonHeaderObject.writeJSONString(jsonWriter);
            String jsonData = jsonWriter.toString();

            return new GsonBuilder().create().fromJson(jsonData, MSwipeReceiptDataResponse.class);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }

    private static ArrayList<VU_INV_ProductForBilling> _supplierProducts;
    private static Payment _payment;

}
