package com.talvoria.justbilling.home;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;

import java.math.BigDecimal;

/** Test seeding: a product saved as QuickAddProductActivity saves it, sold in cash as PaymentActivity stores an invoice. */
final class Sale {
    private Sale() {
    }

    static String of(Context app, String price, double qty) throws Exception {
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
