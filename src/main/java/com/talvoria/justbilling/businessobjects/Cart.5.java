package com.talvoria.justbilling.businessobjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Cart implements Serializable, Cloneable {

    // Calculated Totals
    private BigDecimal rounding = BigDecimal.ZERO;
    private BigDecimal adjustment = BigDecimal.ZERO;

    // Discounts
    private String promoCode;
    private boolean isOverrideInvoiceDiscount;

    // Tax
    private boolean isOverrideInvoiceTax1;
    private boolean isOverrideInvoiceTax2;
    private boolean isOverrideInvoiceTax3;

    // TCS (Tax Collected at Source)
    private boolean isOverrideInvoiceTcsTax;
    private BigDecimal tcsTaxableAmount;
    private BigDecimal tcsTax = BigDecimal.ZERO;
    private String tcstaxID;
    private double tcstaxRate;

    // Discount on Total
    private boolean isPromoApplied = false;
    private BigDecimal discountOnTotal = BigDecimal.ZERO;
    private double overrideDiscountRate;

    // Tax Fields
    private double taxRate1;
    private double taxRate2;
    private double taxRate3;
    private BigDecimal tax1 = BigDecimal.ZERO;
    private BigDecimal tax2 = BigDecimal.ZERO;
    private BigDecimal tax3 = BigDecimal.ZERO;
    private BigDecimal totalTaxable = BigDecimal.ZERO;
    private BigDecimal totalLineTax = BigDecimal.ZERO;

    // Amount/Price Fields
    private BigDecimal itemDiscount = BigDecimal.ZERO;
    private BigDecimal itemTax = BigDecimal.ZERO;
    private BigDecimal subTotal = BigDecimal.ZERO;
    private BigDecimal netReceivable = BigDecimal.ZERO;
    private BigDecimal overrideDiscountAmount = BigDecimal.ZERO;

    // Mode Flags
    private boolean isReturnMode = false;
    private boolean isJoiningBonusApplied = false;
    private BigDecimal joiningBonus = BigDecimal.ZERO;

    // Rounding
    private int roundingMethodID;

    // Exchange
    private BigDecimal exchangeLimit;

    // Objects & Lists
    private ArrayList<CartItem> lstProducts = new ArrayList<>();
    /**
     * Starts as a non-null customer, so the concession checks have an object to read.
     */
    private CRM_Customer objCustomer = new CRM_Customer();
    private TaxGroupInfo objHeaderTaxGroupInfo;
    private VU_SR_TableCurrentStatus objTableStatus;
    /**
     * Runs while the object is being constructed, with no database.
     */
    private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);

    /**
     * Recalculates all amounts in the cart including line totals, discounts, taxes, and final net receivable.
     *
     * @param context Application context; when null, no amounts are recalculated
     * @param db SQLite database (can be null)
     * @param isSetCart If true, stores updated cart into ObjectHolder
     */
    public synchronized void recalculateCart(Context context, SQLiteDatabase db, boolean isSetCart) {
        if (context != null) {

            // Skip recalculation for modes where cart totals are not calculated
            if (isInventoryAdjustmentMode() || isRequisitionOrderMode()) {
                // These modes store the cart even when isSetCart is false, and they return before
                // reorderCart runs.
                ObjectHolder.setCart(this);
                return;
            }

            // If return mode, call specialized return recalculation
            if (isReturnMode) {
                // Return mode returns early, so reorderCart and the isSetCart store at the end are
                // skipped here.
                recalculateReturn(context);
                return;
            }

            // Apply promo code if any
            if (!ValidationHelper.isNullOrEmpty(promoCode)) {
                // The promo is applied before the totals are reset, because isPromoApplied is read
                // later to decide whether discount rules apply.
                applyPromoCode(promoCode, isSetCart);
            }

            // Reset derived values
            BigDecimal total = BigDecimal.ZERO;
            itemTax = BigDecimal.ZERO;
            netReceivable = BigDecimal.ZERO;
            itemDiscount = BigDecimal.ZERO;
            discountOnTotal = BigDecimal.ZERO;
            subTotal = BigDecimal.ZERO;
            totalLineTax = BigDecimal.ZERO;

            // Load order type
            objOrderTypeDefinition = getOrderTypeDefinition(db);

            // Clear promo if cart is empty
            if (lstProducts.isEmpty()) {
                // An empty cart cannot keep a promo or a manual invoice discount.
                promoCode = null;
                isPromoApplied = false;
                isOverrideInvoiceDiscount = false;
            }

            // Update payment term
            calculatePaymentTerm();

            /*
             * Calculate each line's base price, discount, and tax
             */
            for (CartItem item : lstProducts) {
                String unitPriceRaw = item.getUnitPrice().toPlainString();
                BigDecimal unitPrice = new BigDecimal(unitPriceRaw);
                // The line amount is truncated to currency decimals before the discount is
                // subtracted. For example, 12.345 × 3 = 37.035, which becomes 37.03 with two
                // decimals.
                BigDecimal beforeDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context, unitPrice.multiply(BigDecimal.valueOf(item.getQuantity())));

                BigDecimal discount = calculateCartItemLineDiscount(item);
                BigDecimal afterDiscount = beforeDiscount.subtract(discount);

                TaxGroupInfo taxInfo = item.getLineTaxGroupInfo();

                // If customer is allowed concession tax, don't subtract discount yet
                BigDecimal taxableBase = (getObjCustomer() != null && getObjCustomer().isConcessionApplicable())
                        ? beforeDiscount : afterDiscount;

                BigDecimal baseExclTax;
                if (item.isTaxInclusive()) {
                    BigDecimal combinedRate = BigDecimal.valueOf(100 + taxInfo.getTax1Rate() + taxInfo.getTax2Rate() + taxInfo.getTax3Rate());
                    // This strips the tax back out of a tax-inclusive amount. For example, a base
                    // of 118 with rates of 9 and 9 gives a combined rate of 118, so the amount
                    // excluding tax is 118 * 100 / 118 = 100.
                    baseExclTax = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableBase.multiply(BigDecimal.valueOf(100)).divide(combinedRate, 5, RoundingMode.HALF_EVEN));
                } else {
                    baseExclTax = taxableBase;
                }

                BigDecimal tax1, tax2, tax3;
                // Tax is rounded rather than truncated only when IncludeTaxRounding is exactly "Y"
                // and the item is tax-inclusive. Every other case truncates to the currency
                // decimals.
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getIncludeTaxRounding())
                        && JustBillingApplication.getJbContext().getIncludeTaxRounding().equals("Y") && item.isTaxInclusive()) {
                    tax1 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
                    tax2 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
                    tax3 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
                } else {
                    tax1 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
                    tax2 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
                    tax3 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
                }

                item.setLineTax1(tax1);
                item.setLineTax2(tax2);
                item.setLineTax3(tax3);

                if (item.isTaxInclusive()) {
                    // Setting the inclusive line price to the taxable base minus the truncated
                    // taxes makes price plus taxes equal that base, with any truncation remainder
                    // kept in the price. For example, a base of 100 at 9% + 9% gives 84.74
                    // excluding tax and 7.62 for each tax, so the line price becomes 84.76.
                    item.setLinePrice(taxableBase.subtract(tax1.add(tax2).add(tax3)));
                } else {
                    item.setLinePrice(baseExclTax);
                }

                BigDecimal finalExtendedPrice = BigDecimal.ZERO;

                if (getObjCustomer() != null && getObjCustomer().isConcessionApplicable()) {
                    // The discount is computed again once the line price has been set, and it is
                    // subtracted from that price.
                    discount = calculateCartItemLineDiscount(item);
                    item.setLineTax1(BigDecimal.ZERO);
                    item.setLineTax2(BigDecimal.ZERO);
                    item.setLineTax3(BigDecimal.ZERO);
                    finalExtendedPrice = item.getLinePrice().subtract(discount);
                } else {
                    finalExtendedPrice = item.getLinePrice().add(tax1).add(tax2).add(tax3);
                }

                // A positive expected extended price on a tax-inclusive item pins the line total
                // to that value. The difference is pushed into the line price, so the taxes stay
                // as computed.
                if (item.getExpectedExtendedPrice() != null && item.getExpectedExtendedPrice().compareTo(BigDecimal.ZERO) > 0 && item.isTaxInclusive()) {
                    BigDecimal adjustDiff = item.getExpectedExtendedPrice().subtract(finalExtendedPrice);
                    item.setLinePrice(item.getLinePrice().add(adjustDiff));
                    finalExtendedPrice = item.getExpectedExtendedPrice();
                }

                item.setExtendedPrice(finalExtendedPrice);
                total = total.add(finalExtendedPrice);

                if (discount.compareTo(BigDecimal.ZERO) > 0) {
                    // The final unit price is recomputed only when a discount exists. It divides
                    // the line price by the quantity to 10 places and then truncates.
                    BigDecimal finalUnitPrice = item.getLinePrice().divide(BigDecimal.valueOf(item.getQuantity()), 10, RoundingMode.HALF_EVEN);
                    item.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(context, finalUnitPrice));
                } else {
                    item.setFinalUnitPrice(unitPrice);
                }

                itemDiscount = itemDiscount.add(discount);
                if (getObjCustomer() != null && getObjCustomer().isConcessionApplicable()) {
                    // Under a concession, the tax totals stay at zero no matter how many lines
                    // there are.
                    totalLineTax = BigDecimal.ZERO;
                    itemTax = BigDecimal.ZERO;
                } else {
                    totalLineTax = totalLineTax.add(tax1).add(tax2).add(tax3);
                    itemTax = itemTax.add(tax1).add(tax2).add(tax3);
                }
                // The subtotal tracks the running total, so an empty cart leaves it at zero.
                subTotal = total;
                netReceivable = netReceivable.add(finalExtendedPrice);
            }

            // Format net and subtotal
            try {
                // Both totals are re-parsed from the formatted currency string. If parsing fails,
                // the error is logged and the unformatted values are kept.
                netReceivable = new BigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, netReceivable));
                subTotal = new BigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, subTotal));
            } catch (Exception e) {
                Log.e("exp",">>>"+e.getLocalizedMessage());
            }

            // Without an order type definition, no discount, header tax, TCS, adjustment or
            // rounding is applied.
            if (objOrderTypeDefinition != null) {
                setSOTypeCode(objOrderTypeDefinition.getSOTypeCode());

                BigDecimal matchedDiscountAmount = BigDecimal.ZERO;
                BigDecimal discountAmount = BigDecimal.ZERO;
                BigDecimal fixedDiscountAmount = BigDecimal.ZERO;
                double overrideDiscRate = 0.0;

                /*
                 * Fetch and apply discount rule (if applicable)
                 */
                if (!isPromoApplied && !isOverrideInvoiceDiscount) {
                    String d1 = objOrderTypeDefinition.getDiscount1();
                    String d2 = objOrderTypeDefinition.getDiscount2();
                    String d3 = objOrderTypeDefinition.getDiscount3();

                    // The values "-1" and "0" mean no discount rule is set. The rule lookup runs
                    // only if at least one slot holds a real ID.
                    if ((!ValidationHelper.isNullOrEmpty(d1) && !d1.equals("-1") && !d1.equals("0")) ||
                            (!ValidationHelper.isNullOrEmpty(d2) && !d2.equals("-1") && !d2.equals("0")) ||
                            (!ValidationHelper.isNullOrEmpty(d3) && !d3.equals("-1") && !d3.equals("0"))) {

                        // The IDs are quoted into an IN clause. A null slot appears as the text
                        // null.
                        String criteria = "DiscountRuleID IN " + "('" + d1 + "'," + "'" + d2 + "'," + "'" + d3 + "')";
                        ArrayList<SAL_DiscountRule> rules = BL_SAL_Management.getDiscountRates(
                                JustBillingApplication.instance().getApplicationContext(),
                                criteria, "MinimumInvoiceAmount ASC", null);

                        // Rules arrive sorted by minimum invoice amount in ascending order. A rule
                        // with a higher minimum resets the best discount so far, so the highest
                        // tier that matches wins. Rules sharing a minimum keep whichever discount
                        // is larger.
                        for (int i = 0; i < rules.size(); i++) {
                            SAL_DiscountRule rule = rules.get(i);
                            if (rule.getMinimumInvoiceAmount().compareTo(matchedDiscountAmount) >= 0) {
                                if (rule.getMinimumInvoiceAmount().compareTo(matchedDiscountAmount) != 0) {
                                    discountAmount = BigDecimal.ZERO; // reset
                                }

                                BigDecimal maxAmt = rule.getMaximumInvoiceAmount();
                                matchedDiscountAmount = rule.getMinimumInvoiceAmount();

                                // A maximum of zero means there is no upper bound. For example, a
                                // minimum of 1000 and a maximum of 0 matches a subtotal of 1500.
                                if (subTotal.compareTo(matchedDiscountAmount) >= 0 &&
                                        (maxAmt.compareTo(BigDecimal.ZERO) == 0 || subTotal.compareTo(maxAmt) <= 0)) {

                                    if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                        if (discountAmount.compareTo(rule.getFixedAmount()) < 0) {
                                            discountAmount = rule.getFixedAmount();
                                            fixedDiscountAmount = rule.getFixedAmount();
                                            setOverrideDiscountAmount(fixedDiscountAmount);
                                            setDiscountRuleID(rule.getDiscountRuleID());
                                        }
                                    } else if (rule.getPercentage() > 0) {
                                        BigDecimal discountPercentAmount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                                subTotal.multiply(BigDecimal.valueOf(rule.getPercentage() / 100.0)));
                                        if (discountAmount.compareTo(discountPercentAmount) < 0) {
                                            discountAmount = discountPercentAmount;
                                            overrideDiscRate = rule.getPercentage();
                                            setOverrideDiscountRate(overrideDiscRate);
                                            setDiscountRuleID(rule.getDiscountRuleID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /*
                 * Apply tax rates from stored info or override
                 */
                if (!isOverrideInvoiceTax1) {
                    // objHeaderTaxGroupInfo is dereferenced without a check, so it must be set
                    // before any recalculation that reaches this point.
                    setTaxRate1(objHeaderTaxGroupInfo.getTax1Rate());
                    setTaxID1(objHeaderTaxGroupInfo.getTax1ID());
                }
                if (!isOverrideInvoiceTax2) {
                    setTaxRate2(objHeaderTaxGroupInfo.getTax2Rate());
                    setTaxID2(objHeaderTaxGroupInfo.getTax2ID());
                }
                if (!isOverrideInvoiceTax3) {
                    setTaxRate3(objHeaderTaxGroupInfo.getTax3Rate());
                    setTaxID3(objHeaderTaxGroupInfo.getTax3ID());
                }
                if (!isOverrideInvoiceTcsTax) {
                    // This runs after the tax 3 block, so unless TCS is overridden the TCS rate
                    // and ID replace whatever was put into tax slot 3.
                    setTaxRate3(objHeaderTaxGroupInfo.getTcsTaxRate());
                    setTaxID3(objHeaderTaxGroupInfo.getTcsTaxID());
                }

                /*
                 * Override tax rates if tax group is available from the table
                 */
                if (objTableStatus != null && !ValidationHelper.isNullOrEmpty(objTableStatus.getTaxGroupID()) &&
                        !objTableStatus.getTaxGroupID().equals("-1") && !objTableStatus.getTaxGroupID().equals("0")) {

                    TaxGroupInfo taxGroupInfo;
                    if (isPurchaseInvoiceMode()) {
                        taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(
                                JustBillingApplication.instance().getApplicationContext(),
                                objTableStatus.getTaxGroupID(),
                                objHeaderTaxGroupInfo.getStateOfSupplyID(),
                                objHeaderTaxGroupInfo.isOutSideState(), true, db);
                    } else {
                        taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(
                                JustBillingApplication.instance().getApplicationContext(),
                                objTableStatus.getTaxGroupID(),
                                objHeaderTaxGroupInfo.getStateOfSupplyID(),
                                objHeaderTaxGroupInfo.isOutSideState(), false, db);
                    }

                    if (taxGroupInfo != null) {
                        // Only the group ID is copied into the header. The rates are written to
                        // the cart fields.
                        objHeaderTaxGroupInfo.setTaxGroupID(objTableStatus.getTaxGroupID());

                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax1ID()) &&
                                !taxGroupInfo.getTax1ID().equals("0") && !taxGroupInfo.getTax1ID().equals("-1")) {
                            setTaxRate1(taxGroupInfo.getTax1Rate());
                            setTaxID1(taxGroupInfo.getTax1ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax2ID()) &&
                                !taxGroupInfo.getTax2ID().equals("0") && !taxGroupInfo.getTax2ID().equals("-1")) {
                            setTaxRate2(taxGroupInfo.getTax2Rate());
                            setTaxID2(taxGroupInfo.getTax2ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax3ID()) &&
                                !taxGroupInfo.getTax3ID().equals("0") && !taxGroupInfo.getTax3ID().equals("-1")) {
                            setTaxRate3(taxGroupInfo.getTax3Rate());
                            setTaxID3(taxGroupInfo.getTax3ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTcsTaxID()) &&
                                !taxGroupInfo.getTcsTaxID().equals("0") && !taxGroupInfo.getTcsTaxID().equals("-1")) {
                            setTaxRate3(taxGroupInfo.getTcsTaxRate());
                            setTaxID3(taxGroupInfo.getTcsTaxID());
                        }
                    }
                }

                int roundingMethod = objOrderTypeDefinition.getRoundingMethodID();
                int roundingPlace = objOrderTypeDefinition.getRoundingPlace();

                /*
                 * Ensure discount is not applied to zero total
                 */
                if (netReceivable.compareTo(BigDecimal.ZERO) == 0) {
                    if (!isOverrideInvoiceDiscount) {
                        fixedDiscountAmount = BigDecimal.ZERO;
                        overrideDiscRate = 0.0;
                    } else if (overrideDiscountRate > 0) {
                        setOverrideDiscountRate(0.0);
                    } else {
                        setOverrideDiscountAmount(BigDecimal.ZERO);
                    }
                }

                /*
                 * Calculate discount value to apply
                 */
                if (!isOverrideInvoiceDiscount) {
                    // A fixed rule amount is used only when it is positive and not above the net
                    // receivable. Otherwise the matched rule percentage is applied to the net
                    // receivable instead.
                    if (fixedDiscountAmount.compareTo(BigDecimal.ZERO) > 0 && fixedDiscountAmount.compareTo(netReceivable) <= 0) {
                        discountOnTotal = discountOnTotal.add(fixedDiscountAmount);
                    } else if (overrideDiscRate > 0) {
                        BigDecimal rateDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                netReceivable.multiply(BigDecimal.valueOf(overrideDiscRate / 100.0)));
                        discountOnTotal = discountOnTotal.add(rateDiscount);
                    }
                    netReceivable = netReceivable.subtract(discountOnTotal);
                } else {
                    // Manually overridden invoice discount
                    if (isPromoApplied && promoCode.equals("ZERODISCOUNT")) {
                        discountOnTotal = BigDecimal.ZERO;
                    } else if (overrideDiscountRate > 0 && overrideDiscountAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        BigDecimal rateDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                netReceivable.multiply(BigDecimal.valueOf(overrideDiscountRate / 100.0)));
                        netReceivable = netReceivable.subtract(rateDiscount);
                        discountOnTotal = rateDiscount;
                    } else {
                        netReceivable = netReceivable.subtract(overrideDiscountAmount);
                        discountOnTotal = overrideDiscountAmount;
                    }
                }

                /*
                 * Apply joining bonus if enabled
                 */
                if (isJoiningBonusApplied) {
                    // The joining bonus is subtracted before taxes are computed, so it lowers the
                    // taxable amount.
                    netReceivable = netReceivable.subtract(joiningBonus);
                }

                // The taxable total is fixed here, after discounts and bonus but before the
                // adjustment and exchange amounts. For example, 1000 at a tax 1 rate of 5 gives a
                // tax of 50.00.
                totalTaxable = netReceivable;

                if (taxRate1 > 0) {
                    tax1 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            totalTaxable.multiply(BigDecimal.valueOf(taxRate1 / 100.0)));
                } else {
                    tax1 = BigDecimal.ZERO;
                }

                if (taxRate2 > 0) {
                    tax2 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            netReceivable.multiply(BigDecimal.valueOf(taxRate2 / 100.0)));
                } else {
                    tax2 = BigDecimal.ZERO;
                }

                if (taxRate3 > 0) {
                    tax3 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            netReceivable.multiply(BigDecimal.valueOf(taxRate3 / 100.0)));
                } else {
                    tax3 = BigDecimal.ZERO;
                }

                // TCS calculation
                if (BL_UMX_Management.isTcsApplicable(context) && getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                    if (objCustomer != null && (objCustomer.getMobile() != null || objCustomer.getPhone() != null)) {
                        if (HtmlTemplateUtils.isNotAnonymousCustomer(objCustomer)) {
                            calculateTcsTax(context);
                        } else {
                            tcsTaxableAmount = BigDecimal.ZERO;
                            tcsTax = BigDecimal.ZERO;
                            tcstaxRate = 0.0;
                            tcstaxID = null;
                        }
                    } else {
                        tcsTaxableAmount = BigDecimal.ZERO;
                        tcsTax = BigDecimal.ZERO;
                        tcstaxRate = 0.0;
                        tcstaxID = null;
                    }
                } else if (BL_UMX_Management.isTcsApplicablePUR(context) &&
                        getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                    if (tcstaxRate > 0) {
                        // An optional taxable amount, when given, replaces the default TCS base of
                        // the taxable total plus the header taxes.
                        tcsTaxableAmount = (getTcsTaxableOptionalAmount() != null)
                                ? getTcsTaxableOptionalAmount()
                                : totalTaxable.add(tax1).add(tax2).add(tax3);
                        tcsTax = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                tcsTaxableAmount.multiply(BigDecimal.valueOf(tcstaxRate / 100.0)));
                    } else {
                        tcsTax = BigDecimal.ZERO;
                    }
                } else {
                    if (tcstaxRate > 0) {
                        tcsTaxableAmount = totalTaxable.add(tax1).add(tax2).add(tax3);
                        tcsTax = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                tcsTaxableAmount.multiply(BigDecimal.valueOf(tcstaxRate / 100.0)));
                    } else {
                        tcsTax = BigDecimal.ZERO;
                    }
                }

                /*
                 * Final receivable after exchange, discount, tax
                 */
                netReceivable = netReceivable.subtract(adjustment);
                netReceivable = netReceivable.add(tax1).add(tax2).add(tax3).add(tcsTax);

                // Only a positive exchange limit is deducted.
                if (exchangeLimit != null && exchangeLimit.compareTo(BigDecimal.ZERO) > 0) {
                    netReceivable = netReceivable.subtract(exchangeLimit);
                }

                /*
                 * Handle rounding
                 */
                if (roundingMethod > 0) {
                    // The rounding field stores the difference that was removed. For example, if
                    // getRoundValue returns 101.00 for 101.37, rounding is 0.37 and the net
                    // receivable becomes 101.00.
                    BigDecimal roundedValue = ValueFormatter.getRoundValue(netReceivable, roundingPlace);
                    rounding = netReceivable.subtract(roundedValue);
                    netReceivable = netReceivable.subtract(rounding);
                    setRoundingMethodID(roundingMethod);
                }
            }
        }

        // Final sort and cart update
        reorderCart();
        if (isSetCart) {
            ObjectHolder.setCart(this);
        }
    }
}
