package com.talvoria.justbilling.businessobjects;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Cart implements Serializable, Cloneable {
    private StateOfSupply objHeaderStateOfSupply;
    private double overrideDiscountRate;
    private int priceListID;
    private String promoCode;
    private BigDecimal tcsTaxableAmount;

    private double tcstaxRate;
    private String tcstaxID;

    private BigDecimal itemDiscount = BigDecimal.ZERO;
    private BigDecimal subTotal = BigDecimal.ZERO;
    private BigDecimal totalTaxable = BigDecimal.ZERO;
    private BigDecimal netReceivable = BigDecimal.ZERO;
    private BigDecimal discountOnTotal = BigDecimal.ZERO;
    private BigDecimal tax1 = BigDecimal.ZERO;
    private BigDecimal tax2 = BigDecimal.ZERO;
    private BigDecimal tax3 = BigDecimal.ZERO;
    private BigDecimal tcsTax = BigDecimal.ZERO;
    private BigDecimal totalLineTax = BigDecimal.ZERO;
    private ArrayList<CartItem> lstProducts = new ArrayList<>();
    private CRM_Customer objCustomer = new CRM_Customer();
    private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);

    private void calculateTcsTax(Context context) {
        // All TCS fields are cleared first, so a cart that stops qualifying carries no earlier
        // TCS.
        tcsTaxableAmount = BigDecimal.ZERO;
        tcsTax = BigDecimal.ZERO;
        tcstaxRate = 0;
        tcstaxID = null;
        boolean isTcsApplicable = false;
        isTcsApplicable = BL_UMX_Management.isTcsApplicable(context);
        if (isTcsApplicable && !CustomizationHelper.isNovaStoreBuild()) {
            BigDecimal TcsApplicablityAmt = BigDecimal.ZERO;
            // A missing threshold is treated as zero, so any positive amount qualifies.
            if (BL_UMX_Management.getTCSApplicabilityAmount(context) != null) {
                TcsApplicablityAmt = BL_UMX_Management.getTCSApplicabilityAmount(context);
            }
            // The TCS base includes the three taxes on top of the taxable total.
            BigDecimal taxableTaxAmount = totalTaxable.add(tax1).add(tax2).add(tax3);


            COM_TaxRateMaster objTaxGroup = null;
            // TCS is only considered for customers with a mobile or phone number
            if (objCustomer.getMobile() != null || objCustomer.getPhone() != null) {
                // A B2C customer without both Aadhaar and PAN gets the rate selected with false. A
                // B2B customer gets the rate selected with true only when a PAN is present. Any
                // other business type gets no rate group and so no TCS.
                if (objCustomer.getBusinessType().equalsIgnoreCase("B2C")) {
                    if (ValidationHelper.isNullOrEmpty(objCustomer.getAadhaarNumber()) && ValidationHelper.isNullOrEmpty(objCustomer.getPAN())) {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, false);
                    } else {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, true);
                    }
                } else if (objCustomer.getBusinessType().equalsIgnoreCase("B2B")) {
                    if (!ValidationHelper.isNullOrEmpty(objCustomer.getPAN())) {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, true);
                    } else {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, false);
                    }
                }
                if (getOpeningAmount() != null && getOpeningAmount().doubleValue() > 0) {
                    Log.e("opening amt", ">>>>>>>>>" + getOpeningAmount());
                    if (objTaxGroup != null) {
                        // If the opening amount is already past the threshold, the whole cart
                        // amount is taxed. If it only crosses with this cart, just the excess is
                        // taxed. For example, threshold 1000, opening 900 and cart 200 give a
                        // taxable 100.
                        if (getOpeningAmount().doubleValue() > TcsApplicablityAmt.doubleValue()) {
                            tcsTaxableAmount = taxableTaxAmount;
                            // Tax is rate × taxable / 100, passed through currency formatting and
                            // back so it is rounded as displayed.
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        } else if (getOpeningAmount().add(taxableTaxAmount).doubleValue() > TcsApplicablityAmt.doubleValue()) {
                            tcsTaxableAmount = (getOpeningAmount().add(taxableTaxAmount)).subtract(TcsApplicablityAmt);
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        } else {
                            tcsTax = BigDecimal.ZERO;
                        }
                        Log.e("tcstax amt", ">>>>>>>>>" + tcsTax);
                    }

                } else {
                    Log.e("tcstax amt", ">>>>>>>>> ---- else");
                    // With no opening amount, only the part of this cart above the threshold is
                    // taxable. The taxable amount is recorded even when no rate group was found,
                    // in which case the tax stays zero.
                    if (taxableTaxAmount.doubleValue() > TcsApplicablityAmt.doubleValue()) {
                        tcsTaxableAmount = taxableTaxAmount.subtract(TcsApplicablityAmt);
                        if (objTaxGroup != null) {
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        }
                    }
                }
            }
        }

    }

    /**
     * Reapplies tax groups using the current state of supply and price list. Call this after
     * either changes.
     */
    private void repopulateCartItems() {
        for (int i = 0; i < lstProducts.size(); i++) {
            lstProducts.get(i)
                    .setTaxGroupInfo(objHeaderStateOfSupply, priceListID,
                            lstProducts.get(i).getProductCode(), lstProducts.get(i).getVariantCode(), isPurchaseInvoiceMode());
        }
    }

    /**
     * Computes the three line discounts, stores each on the item rounded to two decimals, and
     * returns their rounded sum. A rule ID with no matching row makes get(0) throw.
     */
    public static BigDecimal calculateCartItemLineDiscount(CartItem objCartItem) {

        BigDecimal discount1Amount = BigDecimal.ZERO;
        BigDecimal discount2Amount = BigDecimal.ZERO;
        BigDecimal discount3Amount = BigDecimal.ZERO;

        final VU_SAL_DiscountRule objDiscountRule1;
        final VU_SAL_DiscountRule objDiscountRule2;
        final VU_SAL_DiscountRule objDiscountRule3;

        double discountRule1Quantity = 0;
        double discountRule2Quantity = 0;
        double discountRule3Quantity = 0;

        if (objCartItem.getDiscountRuleID() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID() + "'", null);
            objDiscountRule1 = RateMasterSalesQuantity.get(0);
            discountRule1Quantity = objDiscountRule1.getSalesQuantity();
        } else {
            objDiscountRule1 = null;
        }

        if (objCartItem.getDiscountRuleID2() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID2() + "'", null);
            objDiscountRule2 = RateMasterSalesQuantity.get(0);
            discountRule2Quantity = objDiscountRule2.getSalesQuantity();
        } else {
            objDiscountRule2 = null;
        }

        if (objCartItem.getDiscountRuleID3() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID3() + "'", null);
            objDiscountRule3 = RateMasterSalesQuantity.get(0);
            discountRule3Quantity = objDiscountRule3.getSalesQuantity();
        } else {
            objDiscountRule3 = null;
        }

        // A rule sales quantity of zero or less makes the whole item quantity one pack.
        double discount1EffectiveQuantity = discountRule1Quantity > 0 ? discountRule1Quantity : objCartItem.getQuantity();
        double discount2EffectiveQuantity = discountRule2Quantity > 0 ? discountRule2Quantity : objCartItem.getQuantity();
        double discount3EffectiveQuantity = discountRule3Quantity > 0 ? discountRule3Quantity : objCartItem.getQuantity();

        // Only whole multiples of the rule's sales quantity get the discount
        double discount1ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount1EffectiveQuantity);
        double discount2ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount2EffectiveQuantity);
        double discount3ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount3EffectiveQuantity);

        double discountfirst = objCartItem.getDiscountRate();
        double discountsecond = objCartItem.getDiscountRate2();
        double discountthird = objCartItem.getDiscountRate3();

        BigDecimal discountFixedAmountFirst = objCartItem.getFixedAmountDiscount();
        BigDecimal discountFixedAmountSecond = objCartItem.getFixedAmountDiscount2();
        BigDecimal discountFixedAmountThird = objCartItem.getFixedAmountDiscount3();

        // A fixed amount wins over a percentage and is not scaled by quantity. The percentage path
        // gives unit price × applicable quantity × rate / 100, for example 50 × 6 × 10% = 30.
        if (discountFixedAmountFirst != null && discountFixedAmountFirst.compareTo(BigDecimal.ZERO) > 0 && discount1ApplicableQuantity > 0) {
            discount1Amount = discountFixedAmountFirst;
        } else if (discountfirst > 0 && discount1ApplicableQuantity > 0) {
            discount1Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount1ApplicableQuantity))).multiply(BigDecimal.valueOf(discountfirst / 100));
        } else if (!Constants.IS_DISCOUNT_CHECK) {
            if (objCartItem.getLineDiscount() != null && objCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
                discount1Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
            } else {
                discount1Amount = BigDecimal.ZERO;
            }
        } else {
            // The static flag is consumed here: it suppresses this one fallback and is reset for
            // every later call.
            Constants.IS_DISCOUNT_CHECK = false;
            discount1Amount = BigDecimal.ZERO;
        }

        // discountRule2
        if (discountFixedAmountSecond != null && discountFixedAmountSecond.compareTo(BigDecimal.ZERO) > 0) {
            discount2Amount = discountFixedAmountSecond;
        } else if (discountsecond > 0) {
            discount2Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount2ApplicableQuantity))).multiply(BigDecimal.valueOf(discountsecond / 100));
        } else if (objCartItem.getLineDiscount2() != null && objCartItem.getLineDiscount2().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
            discount2Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
        }

        // discountRule3
        if (discountFixedAmountThird != null && discountFixedAmountThird.compareTo(BigDecimal.ZERO) > 0) {
            discount3Amount = discountFixedAmountThird;
        } else if (discountthird > 0) {
            discount3Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount3ApplicableQuantity))).multiply(BigDecimal.valueOf(discountthird / 100));
        } else if (objCartItem.getLineDiscount3() != null && objCartItem.getLineDiscount3().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
            discount3Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
        }


        // Once any discount is already set, only non-negative computed amounts replace it.
        // Otherwise all three are written, including negatives.
        if ((objCartItem.getLineDiscount() != null && objCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                || (objCartItem.getLineDiscount2() != null && objCartItem.getLineDiscount2().compareTo(BigDecimal.ZERO) > 0)
                || (objCartItem.getLineDiscount3() != null && objCartItem.getLineDiscount3().compareTo(BigDecimal.ZERO) > 0)) {

            if (discount1Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)));
            } else {
                objCartItem.setLineDiscount(objCartItem.getLineDiscount());
            }
            if (discount2Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount2(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)));
            } else {
                objCartItem.setLineDiscount2(objCartItem.getLineDiscount2());
            }
            if (discount3Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount3(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)));
            } else {
                objCartItem.setLineDiscount3(objCartItem.getLineDiscount3());
            }
        } else {
            objCartItem.setLineDiscount(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)));
            objCartItem.setLineDiscount2(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)));
            objCartItem.setLineDiscount3(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)));
        }
        return ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), objCartItem.getLineDiscount().add(objCartItem.getLineDiscount2()).add(objCartItem.getLineDiscount3())));
    }

    public BigDecimal getTotalLineTax() {
        return totalLineTax;
    }

    public double calculateQuantityFromAmount(BigDecimal scannedProductAmount, String productCode, String variantCode, BigDecimal unitPrice) {
        BigDecimal discountOnScannedItem = BigDecimal.ZERO;
        CartItem objCartItem = getCartItem(productCode, variantCode);
        VU_INV_ProductForBilling billing;
        // Reloads the order type definition, replacing the one held by the cart.
        this.objOrderTypeDefinition = getOrderTypeDefinition(null);

        double strPercentage1 = 0.0;

        String strDiscount1ID = this.objOrderTypeDefinition.getDiscount1();
        String strDiscount2ID = this.objOrderTypeDefinition.getDiscount2();
        String strDiscount3ID = this.objOrderTypeDefinition.getDiscount3();
        BigDecimal strFixedAmount1 = BigDecimal.ZERO;

        // Empty, "-1" and "0" all mean that no discount is configured in that slot.
        if ((!(ValidationHelper.isNullOrEmpty(strDiscount1ID) || strDiscount1ID.equals("-1") || strDiscount1ID.equals("0")))
                || (!(ValidationHelper.isNullOrEmpty(strDiscount2ID) || strDiscount2ID.equals("-1") || strDiscount2ID.equals("0")))
                || (!(ValidationHelper.isNullOrEmpty(strDiscount3ID) || strDiscount3ID.equals("-1") || strDiscount3ID.equals("0")))) {
            String strFilterDiscounts = "DiscountRuleID IN ('" + strDiscount1ID + "','" + strDiscount2ID + "','" + strDiscount3ID + "')";
            ArrayList<SAL_DiscountRule> lstForDatBaseDiscounts = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), strFilterDiscounts, "MinimumInvoiceAmount ASC", null);
            for (int iFillDatabaseDiscountRate = 0; iFillDatabaseDiscountRate < lstForDatBaseDiscounts.size(); iFillDatabaseDiscountRate++) {
                SAL_DiscountRule objSALDiscount = lstForDatBaseDiscounts.get(iFillDatabaseDiscountRate);
                BigDecimal dblMaximumInvoiceAmount = objSALDiscount.getMaximumInvoiceAmount();
                BigDecimal dblMinimumInvoiceAmount = objSALDiscount.getMinimumInvoiceAmount();
                // Rules are read in ascending minimum-amount order, and every rule whose band
                // holds the subtotal overwrites the previous one. The last match therefore wins. A
                // maximum of zero means no upper limit.
                if (subTotal.compareTo(dblMinimumInvoiceAmount) >= 0 &&
                        (dblMaximumInvoiceAmount.compareTo(BigDecimal.ZERO) == 0 || subTotal.compareTo(dblMaximumInvoiceAmount) <= 0)) {
                    strPercentage1 = objSALDiscount.getPercentage();
                    strFixedAmount1 = objSALDiscount.getFixedAmount();
                    // Side effect: the matching rule becomes the cart's discount rule.
                    setDiscountRuleID(objSALDiscount.getDiscountRuleID());
                }
            }
        }
        // Despite its name, discountOnScannedItem holds the amount left after the discount, for
        // example 200 at 10% gives 180. A percentage takes precedence over a fixed amount.
        if (strPercentage1 > 0) {
            discountOnScannedItem = scannedProductAmount.subtract((scannedProductAmount.multiply(BigDecimal.valueOf(strPercentage1 / 100.0))));
        } else {
            if (strFixedAmount1.compareTo(BigDecimal.ZERO) > 0) {
                discountOnScannedItem = scannedProductAmount.subtract(strFixedAmount1);
            }
        }

        // An item not yet in the cart is built from the first product row with this code. It is
        // never added to lstProducts, and its variant comes from that row.
        if (objCartItem == null) {
            ArrayList<VU_INV_ProductForBilling> lstProducts = BL_SAL_Management.getProductsForBilling(
                    JustBillingApplication.instance().getApplicationContext(),
                    "ProductCode='" + String.valueOf(productCode).replace("'", "''") + "'", null, 0, 0, null);
            if (lstProducts != null && !lstProducts.isEmpty()) {
                billing = lstProducts.get(0);
                // The price list is resolved once and kept on the cart, so later items reuse it.
                if (priceListID == 0) {
                    // first time in cart only
                    if (isPurchaseInvoiceMode()) {
                        priceListID = BL_INV_Management.getStandardPurchasePriceListID(JustBillingApplication.instance().getApplicationContext(), null);
                    } else {
                        String strPriceList = BL_INV_Management.getAppliedDefaultPriceListCode(JustBillingApplication.instance().getApplicationContext(), null);
                        priceListID = BL_INV_Management.getPriceListFromCode(JustBillingApplication.instance().getApplicationContext(), strPriceList, null).getPriceListID();
                    }
                }
                objCartItem = new CartItem(objHeaderStateOfSupply, priceListID,
                        billing.getProductCode(), billing.getVariantCode(), isPurchaseInvoiceMode());
                objCartItem.setProduct(billing.getProduct());
                objCartItem.setCategoryID(billing.getCategoryID());
                objCartItem.setProductCode(billing.getProductCode());
                objCartItem.setUnitPrice(billing.getUnitPrice());
                objCartItem.setDescription(billing.getDescription());
                objCartItem.setUnitCode(billing.getUnitCode());
                objCartItem.setQuantity(billing.getSalesQuantity());
                objCartItem.setDiscountRuleID(billing.getDiscountRuleID());
                objCartItem.setSalesQuantity(billing.getSalesQuantity());
                objCartItem.setDiscountRate(billing.getDiscountPercentage());
                objCartItem.setPhotoPath(billing.getPhotoPath());
                objCartItem.setFixedAmountDiscount(billing.getFixedAmount());
                objCartItem.setBinLocationID(billing.getBinLocationID());
                objCartItem.setContraProductCode(billing.getContraProductCode());
                objCartItem.setSubscriptionQuantity(billing.getSubsciptionQuantiy());
                objCartItem.setTaxInclusive(billing.isTaxInclusive());
            }
        }
        double quantity = 1;
        if (objCartItem != null && !ValidationHelper.isNullOrEmpty(objCartItem.getDiscountRuleID()) && !objCartItem.getDiscountRuleID().equals("0")) {

            // A sales quantity below 1 means the pack is the item's current quantity.
            double quantityForOnePack = objCartItem.getSalesQuantity() < 1 ? objCartItem.getQuantity() : objCartItem.getSalesQuantity();
            if (!ValidationHelper.isNullOrEmpty(promoCode))
                applyPromoCode(promoCode, true);
            // These cart totals are zeroed here and not rebuilt in this method, so callers must
            // recompute the cart after using it.
            itemDiscount = BigDecimal.ZERO;
            discountOnTotal = BigDecimal.ZERO;
            BigDecimal unitTaxableAmount = BigDecimal.ZERO;
            subTotal = BigDecimal.ZERO;
            totalLineTax = BigDecimal.ZERO;
            netReceivable = BigDecimal.ZERO;
            TaxGroupInfo cartTaxGroup = objCartItem.getLineTaxGroupInfo();
            // A tax-inclusive price is reduced to its taxable part
            unitTaxableAmount = objCartItem.isTaxInclusive() ? ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(),
                    unitPrice.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(cartTaxGroup.getTax1Rate() + 100 + cartTaxGroup.getTax2Rate() + cartTaxGroup.getTax3Rate()), 10, RoundingMode.HALF_EVEN)) : unitPrice.multiply(BigDecimal.valueOf(quantityForOnePack));
            // calculateCartItemLineDiscount also rewrites the line discounts stored on the item.
            unitTaxableAmount = unitTaxableAmount.subtract(calculateCartItemLineDiscount(objCartItem));

            BigDecimal dblLineTax1Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax1Rate() / 100.00)));
            BigDecimal dblLineTax2Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax2Rate() / 100.00)));
            BigDecimal dblLineTax3Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax3Rate() / 100.00)));

            BigDecimal unitAmountWithTax = unitTaxableAmount.add(dblLineTax1Amount).add(dblLineTax2Amount).add(dblLineTax3Amount);
            if (scannedProductAmount.compareTo(unitAmountWithTax) > 0 && unitAmountWithTax.compareTo(BigDecimal.ZERO) > 0) {
                // The first term is a decimal quotient, not a whole count, and the remainder is
                // then priced at the pre-tax unit price. For example, amount 250 with 100 per pack
                // including tax and unit price 80 gives 2.5 + 50/80 = 3.125.
                quantity = (scannedProductAmount.divide(unitAmountWithTax, 10, RoundingMode.HALF_EVEN)).doubleValue() +
                        ((scannedProductAmount.remainder(unitAmountWithTax)).divide(unitPrice, 10, RoundingMode.HALF_EVEN)).doubleValue();
            } else {
                if (unitPrice.compareTo(BigDecimal.ZERO) > 0)
                    quantity = scannedProductAmount.divide(unitPrice, 10, RoundingMode.HALF_EVEN).doubleValue();
                else
                    quantity = 1;
            }
        } else {
            if (unitPrice.compareTo(BigDecimal.ZERO) > 0)
                quantity = scannedProductAmount.divide(unitPrice, 10, RoundingMode.HALF_EVEN).doubleValue();
            else
                quantity = 1;
        }
        // The override rate is taken on the full scanned amount. It is deducted from the net
        // amount if one exists, otherwise from the scanned amount.
        if (overrideDiscountRate > 0) {
            BigDecimal discountforScannedOrder = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), scannedProductAmount.multiply(BigDecimal.valueOf(overrideDiscountRate / 100.00)));
            if (discountOnScannedItem.compareTo(BigDecimal.ZERO) > 0)
                discountOnScannedItem = discountOnScannedItem.subtract(discountforScannedOrder);
            else
                discountOnScannedItem = scannedProductAmount.subtract(discountforScannedOrder);
        }
        // When a discounted net amount exists, the quantity is scaled by scanned amount over net
        // amount, so the discount buys more units. For example, quantity 2, amount 200 and net 180
        // give about 2.22. With no positive net amount the quantity is returned unchanged.
        return !(discountOnScannedItem.compareTo(BigDecimal.ZERO) > 0) ? quantity : quantity * scannedProductAmount.doubleValue() / discountOnScannedItem.doubleValue();
    }

}
