package com.talvoria.justbilling.transaction.payment;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import java.math.BigDecimal;

/** Test seeding: a product saved the way QuickAddProductActivity saves it, then put in the cart as BillingItemListFragment does. */
public final class PaymentCart {
    private PaymentCart() {
    }

    /** Registered install with a fresh cart holding qty of one product priced at price. */
    public static Context cartOf(String price, double qty) {
        return cartOf(price, qty, "F");
    }

    /** ...with the product of the given product type. */
    public static Context cartOf(String price, double qty, String productType) {
        Context app = RegisteredInstall.seed();

        INV_Product product = new INV_Product();
        product.setProductCode("TEA");
        product.setProduct("Tea");
        product.setProductTypeCode(productType);
        product.setValuationMethodCode("STD");
        product.setSalesItem(true);
        product.setActive(true);
        product.setAllowNegativeStock(true);
        product.setApplicableForAllBranch("Y");
        BL_INV_Management.saveNewProduct(false, product, new INV_ProductPriceListItem(), null, null);
        ObjectHolder.setCart(null);
        ObjectHolder.clearCart(app);
        Cart cart = ObjectHolder.getCart(app);
        cart.addItemToCart(app, tea(price), qty, null, null);
        return app;
    }

    /** A fresh install has no price list yet: the product's billing row as VU_INV_ProductPriceListItems would give it. */
    public static VU_INV_ProductForBilling tea(String price) {
        VU_INV_ProductForBilling tea = new VU_INV_ProductForBilling();
        tea.setProductCode("TEA");
        tea.setProduct("Tea");
        tea.setUnitPrice(new BigDecimal(price));
        tea.setMaxRetailPrice(new BigDecimal(price));
        return tea;
    }
}
