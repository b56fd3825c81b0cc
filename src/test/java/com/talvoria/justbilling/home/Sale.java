package com.talvoria.justbilling.home;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;

import java.math.BigDecimal;

/** Test seeding: a product saved as QuickAddProductActivity saves it, sold in cash as PaymentActivity stores an invoice. */
final class Sale {
    private Sale() {
    }

    static String of(Context app, String price, double qty) throws Exception {
        // the branch price list as the master download stores it, and the pricing rule on it
        INV_ProductPriceList list = new INV_ProductPriceList();
        list.setPriceListID(1);
        list.setPriceListCode("STD_SAL_PRICE_LIST");
        list.setPriceListName("Standard");
        list.setCurrencyCode("INR");
        list.setSalesPriceList(true);
        list.setApplicable(true);
        DBOperations.storeData(app, "INV_ProductPriceLists", ValueFormatter.convertObjectToMap(list), null);
        SYS_ApplicationPreference rule = new SYS_ApplicationPreference();
        rule.setParameterCode("PRICING_RULES");
        rule.setParameterValue("STD_SAL_PRICE_LIST");
        rule.setPreferenceGroup("PRICE");
        BL_SAL_Management.savePricingRuleSettings(app, rule, null);
        JustBillingApplication.getJbContext().setPriceListCode("STD_SAL_PRICE_LIST");
        INV_Product product = new INV_Product();
        product.setProductCode("TEA");
        product.setProduct("Tea");
        product.setProductTypeCode("F");
        product.setValuationMethodCode("STD");
        product.setSalesItem(true);
        product.setActive(true);
        product.setAllowNegativeStock(true);
        product.setApplicableForAllBranch("Y");
        BL_INV_Management.saveNewProduct(false, product, new INV_ProductPriceListItem(), null, null);
        VU_INV_ProductForBilling tea = new VU_INV_ProductForBilling();
        tea.setProductCode("TEA");
        tea.setProduct("Tea");
        tea.setUnitPrice(new BigDecimal(price));
        tea.setMaxRetailPrice(new BigDecimal(price));
        ObjectHolder.setCart(null);
        ObjectHolder.clearCart(app);
        Cart cart = ObjectHolder.getCart(app);
        cart.addItemToCart(app, tea, qty, null, null);
        Payment payment = new Payment(cart);
        payment.setPaymentBreakup(1, null, cart.getNetReceivable(), Enumerators.PaymentMode.CASH, true, null, null);
        return BL_SAL_Management.storeSalesInvoice(app, payment, false, null, false);
    }
}
