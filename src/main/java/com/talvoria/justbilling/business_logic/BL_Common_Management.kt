/*
 * Fills the cart screen's net receivable, tax and discount TextViews from a Cart.
 * bindCalculationViews has three paths. Requisition and inventory adjustment carts show only an
 * item count. Recalled carts show the pending payment amount. Other carts first show the cart's
 * own totals. When the cart's return invoice number matches a stored sales invoice, the totals are
 * rebuilt from the original invoice lines. Later writes to the same TextView replace earlier ones,
 * so the order of the assignments decides what is shown. getFormattedHeader is a separate helper
 * that returns the first character of a name.
 */
package com.talvoria.justbilling.business_logic

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.talvoria.justbilling.business_logic.BL_SAL_Management.getSalesInvoiceLine
import com.talvoria.justbilling.businessobjects.Cart
import com.talvoria.justbilling.businessobjects.ObjectHolder.getPaymentDetails
import com.talvoria.justbilling.util.ValueFormatter.convertToCurrencyString
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmStatic

object BL_Common_Management {
    @JvmStatic
    fun bindCalculationViews(
        context: Context,
        cart: Cart,
        txt_net_receivable: TextView, txt_invoice_tax: TextView? = null,
        txt_invoice_discount: TextView? = null
    ) {
        // Both accumulators stay zero, and are only used, on the return-invoice path further down.
        var tempItemTotal = BigDecimal.ZERO
        var discountApportionedFromBill = BigDecimal.ZERO

        if (cart.isRequisitionOrderMode || cart.isInventoryAdjustmentMode) {
            // In these modes the net receivable view shows a count of cart items, not money, and
            // the tax and discount views are left untouched.
            txt_net_receivable.text = cart.allCartItems.size.toString()
        } else {
            // Adds all five tax sources into one figure, e.g. tax1 5 + tax2 3 + tax3 0 + tcsTax 1
            // + totalLineTax 9 = 18.
            val taxTotal = cart.tax1.add(
                cart.tax2.add(
                    cart.tax3
                )
            ).add(
                cart.tcsTax
            ).add(
                cart.totalLineTax
            )
            val discountTotal = cart.discountOnTotal.add(cart.itemDiscount)

            if (txt_invoice_tax != null) {
                txt_invoice_tax.text = convertToCurrencyString(context, taxTotal)
            }
            if (txt_invoice_discount != null) {
                txt_invoice_discount.text = convertToCurrencyString(context, discountTotal)
            }
            // A null, zero or negative net receivable is displayed as zero.
            if (cart.netReceivable != null && cart.netReceivable.compareTo(BigDecimal.ZERO) > 0) {
                txt_net_receivable.text = convertToCurrencyString(context, cart.netReceivable)
            } else {
                txt_net_receivable.text = convertToCurrencyString(context, BigDecimal.ZERO)
            }

            if (cart.isRecallMode) {
                // When recalled the amount should be the actual pending amount. Net Receivable Will be updated as per the pending cleared.
                val paymentDetails = getPaymentDetails(context)

                // A pending amount of zero or less falls back to the cart's full net receivable.
                if (paymentDetails.pendingAmount.compareTo(BigDecimal.ZERO) > 0) {
                    txt_net_receivable.text =
                        convertToCurrencyString(context, paymentDetails.pendingAmount)
                } else {
                    txt_net_receivable.text =
                        convertToCurrencyString(context, cart.netReceivable)
                }
            } else {
                // The cart counts as a return against an existing invoice when at least one stored
                // sales invoice matches its returnInvoiceNo.
                var isReadOnly = false
                val salesInvoices =
                    BL_SAL_Management.getSalesInvoices(context, cart.returnInvoiceNo)
                if (salesInvoices != null && salesInvoices.size > 0) {
                    isReadOnly = true
                }


                //reverse logic for finding discount share and then subtracting it from cart total.
                if (isReadOnly) {
                    val allCartItems = cart.allCartItems
                    if (allCartItems != null && allCartItems.size > 0) {
                        for (cartItem in allCartItems) {
                            //Find each item discount value from original invoice
                            var discountValue: BigDecimal? = null
                            // Finds the original invoice line for this product and variant, so the
                            // discount given at sale time can be reapplied per unit.
                            val obj_VU_SalesInvoiceLine = getSalesInvoiceLine(
                                context,
                                cart.returnInvoiceNo,
                                cartItem.productCode,
                                cartItem.variantCode,
                                null
                            )
                            // Gives the per-unit discount at 10 decimal places, e.g. a
                            // lineDiscount of 30 over a quantity of 4 gives 7.5.
                            if (obj_VU_SalesInvoiceLine != null) discountValue =
                                obj_VU_SalesInvoiceLine.lineDiscount.divide(
                                    BigDecimal.valueOf(obj_VU_SalesInvoiceLine.quantity),
                                    10, RoundingMode.HALF_EVEN
                                )
                            // Adds the price net of the original per-unit discount, plus line tax.
                            // For example, unitPrice 100, quantity 2, discount 7.5 and
                            // totalLineTax 18 give 200 − 15 + 18 = 203.
                            if (discountValue != null && discountValue.compareTo(BigDecimal.ZERO) != 0) {
                                tempItemTotal =
                                    tempItemTotal.add(
                                        cartItem.unitPrice.multiply(
                                            BigDecimal.valueOf(
                                                cartItem.quantity
                                            )
                                        )
                                            .subtract(
                                                discountValue.multiply(
                                                    BigDecimal.valueOf(cartItem.quantity)
                                                )
                                            )
                                            .add(cartItem.totalLineTax)
                                    )
                            } else if (discountValue == null || discountValue.compareTo(
                                    BigDecimal.ZERO
                                ) == 0
                            ) {
                                // When there is no matching original line, or its discount was
                                // zero, only gross price plus line tax is added.
                                tempItemTotal =
                                    tempItemTotal.add(
                                        cartItem.unitPrice.multiply(
                                            BigDecimal.valueOf(
                                                cartItem.quantity
                                            )
                                        )
                                            .add(cartItem.totalLineTax)
                                    )
                            }
                        }

                        //This is to find out how much proportion of the total discount of the original invoice discounts can be reapplied to the current cart items.
                        if (cart.discountOnTotal != null && cart.discountOnTotal.compareTo(BigDecimal.ZERO) != 0) {
                            // Scales the bill-level discount by the cart subtotal's share of the
                            // original invoice subtotal. For example, 50 × 300 / 1000 = 15. The !!
                            // holds because isReadOnly is only true when salesInvoices is
                            // non-empty.
                            discountApportionedFromBill = cart.discountOnTotal.multiply(
                                cart
                                    .subTotal
                            ).divide(salesInvoices!![0].subTotal, 10, RoundingMode.HALF_EVEN)
                        }

                        if (txt_invoice_discount != null) {
                            // Replaces the discount text set earlier with the apportioned bill
                            // discount plus item discounts.
                            txt_invoice_discount.text = convertToCurrencyString(
                                context,
                                discountApportionedFromBill
                                    .add(
                                        cart
                                            .itemDiscount
                                    )
                            )
                        }
                        // Replaces the net receivable set earlier with the rebuilt item total
                        // minus the apportioned bill discount.
                        txt_net_receivable.text = convertToCurrencyString(
                            context, tempItemTotal
                                .subtract(
                                    discountApportionedFromBill
                                )
                        )

                        //If during exchange some extra amount is added to the cart because of some unavailability or tax rate changes. than the same amount should be paid by customer on top of the net receivable previously calculated.
                        if (cart.exchangeLimit != null && cart.exchangeLimit.compareTo(
                                BigDecimal.ZERO
                            ) > 0
                        ) {
                            // This overrides the value just written. The base here is
                            // cart.netReceivable, not tempItemTotal. For example, with
                            // netReceivable 500, apportioned 15 and exchangeLimit 40, 525 is
                            // shown.
                            txt_net_receivable.text = convertToCurrencyString(
                                context,
                                cart.netReceivable
                                    .subtract(discountApportionedFromBill)
                                    .add(
                                        cart
                                            .exchangeLimit
                                    )
                            )
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getFormattedHeader(name: String?): String {
        var first_char = ""
        if (!TextUtils.isEmpty(name)) first_char += name!![0]
        return first_char
    }
}
