package com.talvoria.justbilling.transaction.billing_entry;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Billing screen hosting the product grid fragment and the cart summary fragment. Each is* recall
 * flag selects which stored document is loaded, and each recall method clears its own flag when it
 * finishes. The recall number fields hold the document number to load.
 */
public class BillingActivity extends AppCompatActivity
        implements BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener, BillingProductEditFragment.OnBillingProductEditListener {

    private LinearLayout llProductsGrid;
    public  BillingItemListFragment frgGridBill = null;
    public BillingProductDetailFragment frgCartSummary = null;
    public boolean isInvoiceRecall = false;
    public boolean isOrderRecall = false;
    public boolean isQuotationRecall = false;
    public boolean isPurchaseRecall = false;
    public boolean isDineInRecall = false;
    private String recallSalesInvoiceNo = null;
    private String recallSalesOrderNo = null;
    private String recallQuotationNo = null;
    private String recallPurchaseInvoiceNo = null;

    /**
     * Holds the current purchase cart. Returns false without holding when the invoice is due, any
     * payment breakup line exists, or the cart is empty. Returns true once a hold was attempted,
     * and the snackbar reports the outcome.
     */
    private boolean holdPurchaseInvoice(Cart cart)
    {
        String purchaseInvoiceNo = cart.getPurchaseInvoiceNo();

        boolean _isDue = false;
        boolean isPaymentBreakupAvailable = false;

        _isDue = BL_PUR_Management.isPurchaseDueInvoice(this, purchaseInvoiceNo);

        // Any payment line at all blocks the hold, whatever its amount.
        if (ObjectHolder.getPaymentDetails(this).getPaymentBreakup().size() > 0) {
            isPaymentBreakupAvailable = true;
        }

        // Due invoices and invoices with payments cannot be held
        if (_isDue || isPaymentBreakupAvailable) {
            UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_due_cannot_hold_purchase), 0, Enumerators.MessageType.Warning);
            return false;
        }

        {
            if (!cart.getAllCartItems().isEmpty()) {
                Payment payment = ObjectHolder.getPaymentDetails(this);
                // Holding stamps the current date as the purchase invoice date, replacing any
                // earlier date.
                cart.setPurchaseInvoiceDate(ValueFormatter.getCurrentDate());
                payment.setCart(cart);
                payment.setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);

                ObjectHolder.setCart(cart);
                ObjectHolder.setPaymentDetails(payment);


                boolean updateData = true;
                if (!ValidationHelper.isNullOrEmpty(payment.getCart().getPurchaseInvoiceNo()))
                    if (payment.getCart().getPurchaseInvoiceNo().equals("-1"))
                        updateData = false;

                String validationReturnMsg = "";

                validationReturnMsg = ObjectHolder.getPaymentDetails(this).processHoldInvoice(this);

                // Only a result longer than two characters counts as a successful hold. On success
                // the cart is emptied through onCancelOrEmptyCart(false, true). A null, empty or
                // shorter result leaves the cart as it is and shows the failure message.
                if (!ValidationHelper.isNullOrEmpty(validationReturnMsg) && validationReturnMsg.length() > 2) {
                    onCancelOrEmptyCart(false, true);
                } else {
                    UiHelper.showSnackBarMessage(llProductsGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                }
            } else {
                UiHelper.showSnackBarMessage(llProductsGrid, getResources().getString(R.string.msg_empty_cart), 0, Enumerators.MessageType.Warning);
                return false;
            }
            return true;
        }

    }



    /**
     * Recalls a sales invoice. Unlike the other recall methods, any items already in the cart are
     * always dropped first, so the stored invoice replaces the cart. The product grid is not
     * rebound before the merge, so matching runs against whatever products the grid already holds.
     */
    private void recallInvoice()
    {


        Payment payment = ObjectHolder.getPaymentDetails(this);

            if (payment.getCart().getAllCartItems().size() > 0) {
                payment.getCart().clearAllCartItems();
            }
            payment = BL_SAL_Management.getInvoiceDetails(this, recallSalesInvoiceNo, payment, null);

            // A positive price list ID switches the application-wide price list code to the
            // recalled document's list. Zero or a negative ID keeps the current code.
            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        // Each cart item is matched by product code against the grid's products. A match gets the
        // item quantity as its added quantity. An item with no match becomes a new grid entry
        // built from the cart line, so recalled items show even when the product is not in the
        // current grid.
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setDepartmentID(item.getDepartmentID());
                product.setProductManageByCode(item.getProductManageByCode());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                // A photo path stored on the cart line wins. Otherwise the path is looked up by
                // product code.
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                // The line discount is carried as a fixed amount only when the item has no
                // discount rule (null, empty or "0") and the discount is above zero. Every other
                // case sets zero. Example: rule "0" with a line discount of 5.00 gives a fixed
                // amount of 5.00, while rule "3" gives 0.
                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }

        // Order matters here: the grid's products are replaced and the adapter rebound first. Only
        // then is the holder's cart recalculated and handed to the grid, so totals are computed
        // from the recalled lines.
        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        // In landscape the full cart panel is bound. In portrait only the grid's total is
        // refreshed.
        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        // The recall flag is cleared only after the cart and views are rebuilt.
        isInvoiceRecall = false;

    }


    /**
     * Recalls a sales order. The stored order is loaded only when the cart is empty; otherwise the
     * items already in the cart are used as they are.
     */
    private void recallOrder()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        // A table-service order marks this session as a dine-in recall. The flag is set here and
        // is not cleared by this method.
        if(ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())){
            isDineInRecall = true;
        }

            if (payment.getCart().getAllCartItems().isEmpty()) {
                payment = BL_SAL_Management.getOrderDetails(this, recallSalesOrderNo, payment, null);
            }
            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        // The grid is rebound with the possibly updated price list code before merging, so
        // getProducts below returns products priced from the document's list.
        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());


        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                // Order recall also copies the negative-stock permission onto new grid entries;
                // the other recall paths do not.
                product.setAllowNegativeStock(item.isAllowNegativeStock());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isOrderRecall = false;

    }


    /**
     * Recalls a quotation. It loads the stored quotation only when the cart is empty, then follows
     * the same merge and rebind steps as an order recall.
     */
    private void recallQuotation()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        if (payment.getCart().getAllCartItems().isEmpty()) {
            payment = BL_SAL_Management.getQuotationDetails(this, recallQuotationNo, payment, null);
        }



            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());

        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                product.setAddedQuantity(0.0);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(product.getAddedQuantity() + item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                product.setDescription(item.getDescription());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));

        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isQuotationRecall = false;

    }


    /**
     * Recalls a purchase invoice. The stored invoice is loaded only into an empty cart. Its price
     * list is resolved through the sales price list lookup, the same as the other recalls.
     */
    private void recallPurchaseInvoice()
    {
        Payment payment = ObjectHolder.getPaymentDetails(this);

        if (payment.getCart().getAllCartItems().isEmpty()) {
            payment = BL_PUR_Management.getPurchaseInvoiceDetails(this, recallPurchaseInvoiceNo, payment, null);
        }

            // Updating PriceListCode while invoice recall.
            int priceListID = payment.getCart().getPriceListID();
            if (priceListID > 0) {
                INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(this, "PriceListID='" + priceListID + "'");
                JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(priceList.getPriceListCode()));
            }


        frgGridBill.bindBillingProductsGrid("0", JustBillingApplication.getJbContext().getPriceListCode());
        ObjectHolder.setPaymentDetails(payment);
        ObjectHolder.setCart(payment.getCart());
        ArrayList<CartItem> cartItemsList = payment.getCart().getAllCartItems();
        ArrayList<VU_INV_ProductForBilling> productsList = frgGridBill.getProducts();

        if (productsList == null){
            productsList = new ArrayList<VU_INV_ProductForBilling>();
        }

        // For purchases, a matching grid product takes the item quantity as is rather than adding
        // to it. With two cart lines for one product code, the later line's quantity is the one
        // shown.
        for(int i = 0; i < cartItemsList.size(); i++){
            CartItem item = cartItemsList.get(i);
            boolean addNewProduct = true;
            for(int j = 0; j < productsList.size(); j++) {
                VU_INV_ProductForBilling product = productsList.get(j);
                if(item.getProductCode().equals(product.getProductCode())) {
                    addNewProduct = false;
                    product.setAddedQuantity(item.getQuantity());
                    break;
                }
            }

            if(addNewProduct){
                VU_INV_ProductForBilling product = new VU_INV_ProductForBilling();
                product.setProduct(item.getProduct());
                product.setProductCode(item.getProductCode());
                product.setUnitPrice(item.getUnitPrice());
                product.setTaxInclusive(item.isTaxInclusive());
                product.setDiscountRuleID(item.getDiscountRuleID());
                product.setUnitCode(item.getUnitCode());
                product.setUnit(item.getUnit());
                product.setCategoryID(item.getCategoryID());
                product.setDiscountPercentage(item.getDiscountRate());
                product.setDescription(item.getDescription());
                product.setProductManageByCode(item.getProductManageByCode());
                product.setAllowFractionalQuantity(item.isAllowFractionalQuantity());
                if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) product.setPhotoPath(item.getPhotoPath());
                else product.setPhotoPath(BL_INV_Management.getPhotoPathForProduct(this, item.getProductCode(), null));

                if (ValidationHelper.isNullOrEmpty(item.getDiscountRuleID()) || item.getDiscountRuleID().equals("0")) {
                    if (item.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                        product.setFixedAmount(item.getLineDiscount());
                    else
                        product.setFixedAmount(BigDecimal.ZERO);
                }
                else
                    product.setFixedAmount(BigDecimal.ZERO);

                product.setAddedQuantity(item.getQuantity());
                productsList.add(product);
            }
        }


        frgGridBill.resetProducts();
        frgGridBill.setProducts(productsList, true);
        frgGridBill.bindBillingGridAdapter(null);

        ObjectHolder.getCart(this).recalculateCart(this, null, true);
        frgGridBill.setCart(ObjectHolder.getCart(this));


        if (UiHelper.isOrientationLandscape(this)) {
            bindCart();
        } else {
            frgGridBill.bindTotal();
        }

        setToolbarTitle();
        if (frgCartSummary != null ) frgCartSummary.toggleHeaderCharges();
        isPurchaseRecall = false;

    }


}
