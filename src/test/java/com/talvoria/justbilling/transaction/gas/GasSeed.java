package com.talvoria.justbilling.transaction.gas;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.transaction.billing.BillingSeed;
import com.talvoria.justbilling.database.DBOperations;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Test code only: gas-station customers as a data download leaves them, and their invoices in the cloud. */
final class GasSeed {
    private GasSeed() {
    }

    static void customer(Context app, int id, String first, String mobile, String vehicle, int webId, String earned) {
        Map<String, String> row = new HashMap<>();
        row.put("CustomerID", String.valueOf(id));
        row.put("FirstName", first);
        row.put("Mobile", mobile);
        row.put("VehicleNumber", vehicle);
        row.put("WebCustomerID", String.valueOf(webId));
        row.put("StatusCode", StatusProvider.CustomerB2CStatusCode.Active.getValue());
        row.put("AmountEarned", earned);
        row.put("LoyaltyTypeID", "1");
        row.put("Active", "Y");
        row.put("BusinessType", "B2C");
        DBOperations.storeData(app, "CRM_Customers", row, null);
    }

    /** A signed-in shop with a price list and fuel-type products (the billing area's seed), and the station's petrol. */
    static Context station() {
        Context app = BillingSeed.signedInShop();
        BillingSeed.product(app, "PETROL", "Petrol", "100.00", 1000);
        // the home screen the sign-in started is not part of the station's screens
        while (org.robolectric.Shadows.shadowOf((android.app.Application) app.getApplicationContext()).getNextStartedActivity() != null) {
            continue;
        }
        return app;
    }

    /** The loyalty rule of the customers' loyalty type: one currency unit a point, at most the given points a bill. */
    static void loyaltyRule(Context app, int maxPoints) {
        Map<String, String> rule = new HashMap<>();
        rule.put("LoyaltyRuleID", "1");
        rule.put("LoyaltyTypeID", "1");
        rule.put("Priority", "2");
        rule.put("RedeemAmountPerPoint", "1");
        rule.put("OrderAmountPerPoint", "100");
        rule.put("MinRedeemPoints", "0");
        rule.put("MaxRedeemPoints", String.valueOf(maxPoints));
        DBOperations.storeData(app, "CRM_LoyaltyRules", rule, null);
    }

    /** Litres of the station's petrol in the cart, as the billing screen adds them. */
    static void fuelInCart(Context app, double litres) {
        com.talvoria.justbilling.orm.VU_INV_ProductForBilling petrol = com.talvoria.justbilling.business_logic.BL_SAL_Management
                .getJBGProductForBilling(app, false, null, "ProductCode = 'PETROL'", null).get(0);
        com.talvoria.justbilling.businessobjects.ObjectHolder.getCart(app).addItemToCart(app, petrol, litres, "", "");
    }

    /** A cloud invoice of the customer that earned and redeemed loyalty. */
    static void cloudInvoice(BackendServer server, int webCustomerId, String earned, String redeemed) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("WebCustomerID", webCustomerId);
        invoice.addProperty("EarnedAmountValue", earned);
        invoice.addProperty("RedeemAmountValue", redeemed);
        server.store().add("SAL_SalesInvoices", new JsonObject(), invoice, "WebSalesInvoiceNo");
    }
}
