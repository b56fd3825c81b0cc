package com.talvoria.justbilling.settings;

import android.content.Context;

import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.testsupport.RegisteredInstall;


import java.util.HashMap;
import java.util.Map;

/** Test code only: the master rows a first data download brings, which the settings screens list. */
final class SettingsSeed {
    private SettingsSeed() {
    }

    /** A registered install in a fresh process. */
    static Context install() {
        return RegisteredInstall.seed();
    }

    static void masters(Context app) {
        category(app, "CAT-PKG", "PKGCHRG", "Packaging");
        category(app, "CAT-DLV", "DLVCHRG", "Delivery");
        Map<String, String> list = new HashMap<>();
        list.put("PriceListCode", "RETAIL_PRICE_LIST");
        list.put("PriceListName", "Retail");
        list.put("SalesPriceList", "Y");
        list.put("CurrencyCode", "INR");
        DBOperations.storeData(app, "INV_ProductPriceLists", list, null);
    }

    private static void category(Context app, String id, String code, String name) {
        Map<String, String> row = new HashMap<>();
        row.put("CategoryID", id);
        row.put("CategoryCode", code);
        row.put("Category", name);
        row.put("Active", "Y");
        DBOperations.storeData(app, "INV_ProductCategories", row, null);
    }

    /** The payment modes as the download leaves them: active, with an icon; MSwipe among them. */
    static void paymentModes(Context app) {
        DBOperations.updateData(app, "UPDATE ACC_PaymentModes SET Active = 'Y', IconName = 'ic_cheque' WHERE PaymentModeCode = 'CHEQUE'", null);
        Map<String, String> mswipe = new HashMap<>();
        mswipe.put("PaymentModeCode", "MSWIPE");
        mswipe.put("PaymentMode", "MSwipe");
        mswipe.put("PaymentModeTypeCode", "CARD");
        mswipe.put("IconName", "ic_card");
        mswipe.put("SeqNo", "20");
        mswipe.put("Active", "Y");
        DBOperations.storeData(app, "ACC_PaymentModes", mswipe, null);
        Map<String, String> wallet = new HashMap<>(mswipe);
        wallet.put("PaymentModeCode", "PAYTM");
        wallet.put("PaymentMode", "Paytm");
        wallet.put("PaymentModeTypeCode", "WALLET");
        wallet.put("SeqNo", "40");
        DBOperations.storeData(app, "ACC_PaymentModes", wallet, null);
    }
}
