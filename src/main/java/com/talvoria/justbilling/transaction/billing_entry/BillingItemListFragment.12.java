package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for the billing item list. It also runs the exchange and refund popups for a recalled
 * return invoice, and it receives scanner results and selected modifiers.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {

    private Cart cart;
    private boolean showQuantityEdit;
    private BillingActivity retailQSRBillingActivity;

    public FloatingActionButton btnProceedToCart;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Opens the exchange popup. The discount recovered is pre-filled from the original invoice,
     * and the exchange limit shown is subtotal minus discount recovered plus the three taxes. OK
     * replaces the shared cart with a new sales-invoice cart that carries that limit and the
     * returned items.
     */
    public void showExchangePopup() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.exchange), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());

        LayoutInflater li2 = LayoutInflater.from(getActivity());
        View newView2 = li2.inflate(R.layout.layout_exchange, null);
        final EffiaEditText edtDiscountRecovered = newView2.findViewById(R.ViewIds.edt_discount_recovered);
        final TextView ntxtExchangeLimit = newView2.findViewById(R.ViewIds.txt_exchange_limit);
        edtDiscountRecovered.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
                // A blank field is not checked here. Any value above the cart subtotal only marks
                // the field with an error.
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }

                // The limit is recomputed even when the error is shown. For example, subtotal 500,
                // recovered 50 and taxes 20, 10 and 0 give 480.
                BigDecimal exchangeAmount = cart.getSubTotal().subtract(discountRecoverd);

                exchangeAmount = exchangeAmount.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());
                ntxtExchangeLimit.setText(ValueFormatter.convertToCurrencyString(getActivity(), exchangeAmount));
            }
        });
        // This starts as the net receivable and is replaced once the discount field's text
        // changes.
        ntxtExchangeLimit.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));

        // A null or non-positive discount on total from the original invoice means nothing is
        // recovered, so the field is set to 0.
        final BigDecimal exchangeDiscountOnTotal = BL_INV_Management.getInvoiceDiscountOnTotal(requireActivity(), cart.getReturnInvoiceNo());
        BigDecimal exchangeDiscountRecovered = BigDecimal.ZERO;
        try {
            if (exchangeDiscountOnTotal != null && exchangeDiscountOnTotal.compareTo(BigDecimal.ZERO) > 0) {
                // A positive result takes the cart's own discount on total. Otherwise the
                // invoice's stored value is used as it is.
                double isAmount = BL_INV_Management.isPercentageDoscountApplied(requireActivity(), cart.getReturnInvoiceNo());
                if (isAmount > (double) 0) {
                    for (int i = 0; i < cart.getLstProducts().size(); i++) {
                        exchangeDiscountRecovered = exchangeDiscountRecovered.add(cart.getLstProducts().get(i).getExtendedPrice().multiply(BigDecimal.valueOf(cart.getLstProducts().get(i).getQuantity())));
                    }
                    BigDecimal value1 = cart.getDiscountOnTotal();
                    edtDiscountRecovered.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), value1));
                } else {
                    edtDiscountRecovered.setText(exchangeDiscountOnTotal.toString());
                }
            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString());
            }
        } catch (Exception ex) {
            // Any failure while pre-filling falls back to the invoice's discount on total and is
            // logged.
            edtDiscountRecovered.setText(exchangeDiscountOnTotal.toString());
            LogHelper.writeLog(ex, null);
        }

        // Guards against double taps within two seconds
        final long[] mLastClickTime = {0};

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getString(R.string.msg_exchange_amount), null, 0, (view, dialog) -> {
            // Ignores a second OK within 2000 ms of the last accepted one.
            if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
            mLastClickTime[0] = SystemClock.elapsedRealtime();
            BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString());
            // Unlike the text watchers, this check has no blank-text guard. A value above the
            // subtotal blocks the exchange.
            if (discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd));
                edtDiscountRecovered.requestFocus();
                return;
            }
            // Stays an empty customer when the original invoice has no customer id.
            CRM_Customer exchangeCustomer = new CRM_Customer();
            // Values go into the SQL through sqlLiteral, so they are always quoted and escaped.
            SAL_SalesInvoice salesInvoice = BL_Common.getData(String.format("SELECT * FROM SAL_SalesInvoices WHERE SalesInvoiceNo = %s", sqlLiteral(cart.getReturnInvoiceNo())), SAL_SalesInvoice.class, null);
            if (salesInvoice != null && !ValidationHelper.isNullOrEmpty(salesInvoice.getCustomerID())) {
                exchangeCustomer = BL_Common.getData(String.format("SELECT * FROM CRM_Customers WHERE CustomerID = %s", sqlLiteral(salesInvoice.getCustomerID())), CRM_Customer.class, null);
            }

            BigDecimal exchangeLimit = cart.getSubTotal().subtract(discountRecoverd);
            exchangeLimit = exchangeLimit.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());

            BigDecimal netReceivable = cart.getNetReceivable();
            // These are read before the holder is reset. The calls after the reset work on the
            // cart that getCart supplies then, so this fragment's cart must not be read past that
            // point.
            String exchangeInvoiceNumber = cart.getReturnInvoiceNo();
            ArrayList<CartItem> allCartItems = cart.getAllCartItems();

            ObjectHolder.setCart(null);
            ObjectHolder.setPaymentDetails(null);
            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
            ObjectHolder.getCart(getActivity()).setDiscountRecovered(discountRecoverd);
            ObjectHolder.getCart(getActivity()).setExchangeLimit(exchangeLimit);
            // The return amount is set to the same value as the exchange limit.
            ObjectHolder.getCart(getActivity()).setReturnAmount(exchangeLimit);
            ObjectHolder.getCart(getActivity()).setReturnInvoiceNo(exchangeInvoiceNumber);
            ObjectHolder.getCart(getActivity()).setLstReturnProducts(allCartItems);
            ObjectHolder.getCart(getActivity()).setCustomer(exchangeCustomer, null, true);

            Intent intent = new Intent(getActivity(), BillingActivity.class);
            // Starts a new BillingActivity and finishes the current one, so billing restarts with
            // the prepared cart.
            UiHelper.startActivityWithFinish(getActivity(), intent);
        }, (view, dialog) -> {
            dialog.dismiss();
            // Cancel clears any exchange limit from the shared cart.
            ObjectHolder.getCart(getActivity()).setExchangeLimit(null);
        }, newView2);
    }

    /**
     * Opens the refund popup with a cash button and, when allowed, a wallet button. Both buttons
     * share one double-tap window.
     */
    public void showRefundPopUp() {
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.refund), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
        LayoutInflater li1 = LayoutInflater.from(getActivity());
        View newView1 = li1.inflate(R.layout.layout_refund, null);
        final EffiaEditText edtDiscountRecovered = newView1.findViewById(R.ViewIds.edt_discount_recovered);

        final TextView txtRefundAmount;
        TextView ntxtInvoiceAmount = newView1.findViewById(R.ViewIds.txt_invoice_amount);
        txtRefundAmount = newView1.findViewById(R.ViewIds.txt_refund_amount);
        ntxtInvoiceAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));
        txtRefundAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));

        edtDiscountRecovered.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString().trim());
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                    edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd));
                    edtDiscountRecovered.requestFocus();
                }
                // The preview includes taxes. Subtotal 200, recovered 20 and taxes 9, 9 and 0 give
                // 198.
                BigDecimal refundAmount = cart.getSubTotal().subtract(discountRecoverd);
                refundAmount = refundAmount.add(cart.getTax1()).add(cart.getTax2()).add(cart.getTax3());
                txtRefundAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), refundAmount));

            }
        });

        final BigDecimal refundDiscountOnTotal = BL_INV_Management.getInvoiceDiscountOnTotal(requireActivity(), cart.getReturnInvoiceNo());
        BigDecimal refundDiscountRecovered = BigDecimal.ZERO;
        try {
            if (refundDiscountOnTotal != null && refundDiscountOnTotal.compareTo(BigDecimal.ZERO) > 0) {
                double isAmount = BL_INV_Management.isPercentageDoscountApplied(requireActivity(), cart.getReturnInvoiceNo());
                if (isAmount > (double) 0) {
                    for (int i = 0; i < cart.getLstProducts().size(); i++) {
                        refundDiscountRecovered = refundDiscountRecovered.add(cart.getLstProducts().get(i).getUnitPrice().multiply(BigDecimal.valueOf(cart.getLstProducts().get(i).getQuantity())));
                    }
                    BigDecimal value1 = cart.getDiscountOnTotal();
                    edtDiscountRecovered.setText(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), value1));
                } else {
                    edtDiscountRecovered.setText(refundDiscountOnTotal.toString());
                }
            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString());
            }
        } catch (Exception ex) {
            edtDiscountRecovered.setText(refundDiscountOnTotal.toString());
            LogHelper.writeLog(ex, null);
        }

        // Guards against double taps within two seconds
        final long[] mLastClickTime = {0};

        // The wallet option is offered only for a known customer phone on a paid plan
        String walletBtnText = null;
        if (ObjectHolder.getCart(getActivity()).getReturnCustomerPhone() != null
                && !ObjectHolder.getCart(getActivity()).getReturnCustomerPhone().equalsIgnoreCase("0000000000")
                && !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(getActivity()).getReturnCustomerPhone())
                &&  ! JustBillingApplication.getJbContext().isFree()) {
            walletBtnText = getString(R.string.btn_save_to_wallet);
        }

        // walletBtnText stays null when the wallet condition above fails.
        EffiaCustomAlertDialog.createDialog(getActivity(), getString(R.string.refund),
                null, true, 0,
                walletBtnText, (view, dialog) -> {
                    walletRefund(mLastClickTime, edtDiscountRecovered);
                    dialog.dismiss();
                }, getString(R.string.btn_save_to_cash), (view, dialog) -> {
                    cashRefund(mLastClickTime, edtDiscountRecovered);
                    dialog.dismiss();
                }, getString(R.string.cancel), null, R.drawable.ic_returns_refund_wallet,
                0, R.drawable.ic_returns_refund_cash, newView1);
    }

    /**
     * The array is shared with the wallet handler, so a tap on either button blocks both for 2000
     * ms.
     */
    private void cashRefund(long[] mLastClickTime, EffiaEditText edtDiscountRecovered) {
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
        mLastClickTime[0] = SystemClock.elapsedRealtime();
        refund(Enumerators.PaymentMode.CASH, edtDiscountRecovered);
    }

    private void walletRefund(long[] mLastClickTime, EffiaEditText edtDiscountRecovered) {
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) return;
        mLastClickTime[0] = SystemClock.elapsedRealtime();
        refund(Enumerators.PaymentMode.WALLET, edtDiscountRecovered);
    }


    /**
     * Validates the recovered discount, builds the refund from the held payment details and saves
     * it. On success it shows the amount and opens the preview for the refund bill. Any exception
     * is only logged.
     */
    private void refund(Enumerators.PaymentMode paymentMode, EffiaEditText edtDiscountRecovered) {
        try {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), paymentMode.getValue(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingActivity.getValue());
            BigDecimal discountRecoverd = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString().trim());
            // Blank text passes this check, and the refund continues with whatever the converter
            // returns.
            if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim()) && discountRecoverd.compareTo(cart.getSubTotal()) > 0) {
                edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd));
                edtDiscountRecovered.requestFocus();
                return;
            }
            // The positive-amount rule is applied before taxes. With subtotal 100 and recovered
            // 100 the refund is rejected, even if taxes are due.
            BigDecimal refundAmount = cart.getSubTotal().subtract(discountRecoverd);
            if (refundAmount.doubleValue() <= 0) {
                UiHelper.showSnackBarMessage(btnProceedToCart, getString(R.string.return_amount_must_be_greater), 0, Enumerators.MessageType.Error);
                return;
            }

            Payment refundPayment = ObjectHolder.getPaymentDetails(getActivity());
            // The refund is built on a clone of the held payment details.
            refundPayment = (Payment) refundPayment.clone();
            Cart refundCart = refundPayment.getCart();
            refundCart.setDiscountRecovered(discountRecoverd);
            // Unlike the check above, the saved return amount includes taxes. Subtotal 100,
            // recovered 10 and taxes 5, 5 and 0 give 100.
            BigDecimal returnAmount = refundCart.getSubTotal().subtract(discountRecoverd).add(refundCart.getTax1()).add(refundCart.getTax2()).add(refundCart.getTax3());
            refundCart.setReturnAmount(returnAmount);
            refundCart.setLstReturnProducts(refundCart.getAllCartItems());
            refundPayment.setCart(refundCart);
            // The wallet flag is true only for wallet mode.
            HashMap<String, String> hashMap = BL_SAL_Management.processRefund(getActivity(), refundCart.getReturnInvoiceNo(), refundPayment, paymentMode == Enumerators.PaymentMode.WALLET, false, null);

            // A missing IsSuccess key throws here. The outer catch then only logs it and shows no
            // message.
            String result = hashMap.get("IsSuccess");
            String refundBillNo = hashMap.get("billNo");
            if (result.equalsIgnoreCase("true")) {
                String refundAmountMessage = "";
                if (paymentMode == Enumerators.PaymentMode.CASH) {
                    refundAmountMessage = getString(R.string.txt_refund_amount_message);
                } else if (paymentMode == Enumerators.PaymentMode.WALLET) {
                    refundAmountMessage = getString(R.string.txt_refund_amount_message_wallet);
                }

                // The message template carries an @Amount@ placeholder, which is filled with the
                // tax-inclusive return amount.
                refundAmountMessage = refundAmountMessage.replace("@Amount@", ValueFormatter.convertToCurrencyString(getActivity(), refundCart.getReturnAmount()));

                EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.info), refundAmountMessage, false, 0, (view, dialog) -> {
                    // Disabled at once so that a second tap cannot run the clean-up and the
                    // navigation twice.
                    view.setClickable(false);
                    retailQSRBillingActivity.onCancelOrEmptyCart(false, true);
                    retailQSRBillingActivity.returnMenuToggle();
                    ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    ObjectHolder.clearCart(getActivity());
                    Enumerators.RecallFrom recallFrom = ObjectHolder.getCart(retailQSRBillingActivity).getRecallFrom();
                    Intent intens = new Intent(retailQSRBillingActivity, PreviewActivity.class);
                    intens.putExtra("INVOICENO", refundBillNo);
                    intens.putExtra("RECALLFROM", recallFrom);
                    intens.putExtra("screenMode", Enumerators.BillingScreenMode.SALESRETURN.getValue());
                    try {
                        // The flag is forwarded only when the argument exists. Missing arguments
                        // throw, and the exception is logged.
                        if (getArguments().containsKey("BACK_TO_PRODUCTSTOCKREPORT")) {
                            if (getArguments().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                                intens.putExtra("BACK_TO_PRODUCTSTOCKREPORT", true);
                            } else {
                                intens.putExtra("BACK_TO_PRODUCTSTOCKREPORT", false);
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                    UiHelper.startActivityWithFinish(retailQSRBillingActivity, intens);
                    dialog.dismiss();
                });
            } else {
                Toast.makeText(getActivity(), R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    /**
     * Adds each selected modifier as its own cart line. Each line is then linked to the parent
     * product's line by ID and quantity, and the screen is refreshed once after all of them.
     */
    @Override
    public void onSetValues(ArrayList<INV_ProductModifiers_Master> selectedModifiers, VU_INV_ProductForBilling parentProductForBilling) {
        // A null or empty selection changes nothing and skips the refresh.
        if (selectedModifiers != null && selectedModifiers.size() > 0) {
            for (INV_ProductModifiers_Master product : selectedModifiers) {
                if (product.isSelected()) {
                    VU_INV_ProductForBilling parentProduct = getProductByProductCode(product.getProductCode());
                    if (parentProduct != null) {
                        addModifiersToCart(new View(getActivity()), parentProduct.getVariantCode(), null, null, parentProduct.getProductCode());

                        CartItem cartItem = cart.getCartItem(parentProductForBilling.getProductCode(), parentProductForBilling.getVariantCode());
                        CartItem childItem = cart.getCartItem(parentProduct.getProductCode(), parentProduct.getVariantCode());
                        // Linking is skipped when the modifier line is not found in the cart.
                        if (childItem != null) {
                            childItem.setParentLineID(cartItem.getID());
                            childItem.setParentQuantity(cartItem.getQuantity());
                        }
                    }
                }
            }

            // In landscape, the entry is applied at once unless quantity editing is shown.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                if (!showQuantityEdit) {
                    retailQSRBillingActivity.onApplyClick();
                }
            }

            // Rebinds the cart before the totals. The camera is released only after a selection
            // was applied.
            retailQSRBillingActivity.bindCart();
            bindTotal();
            releaseZXingCamera();

            if (UiHelper.isOrientationLandscape(requireContext())) {
                retailQSRBillingActivity.updateTaxAndDiscountsFragmentInTabMode();
            }
        }
    }

    /**
     * Reads one row from the price list view for the given product code.
     */
    public VU_INV_ProductForBilling getProductByProductCode(String text) {
        return BL_Common.getData(String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s = %s",
                "ProductCode", sqlLiteral(text)), VU_INV_ProductForBilling.class, null);
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quotes inside it. A null
     * value becomes the text "null".
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void hideCameraView() {
    }
}
