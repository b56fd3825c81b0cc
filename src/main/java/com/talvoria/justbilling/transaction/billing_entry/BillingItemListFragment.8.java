package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.pt.scan.Scan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.ZXingScannerView;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.product.DataTransferInterface;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemOTPActivity;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.TxtTemplateUtils;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Billing item list fragment.
 */
public class BillingItemListFragment extends Fragment implements ZXingScannerView.ResultHandler, DataTransferInterface {
    /**
     * The W rcv billing grid.
     */
    public RecyclerView rcvBillingGrid;
    /**
     * The bottom bar.
     */
    private LinearLayout ll_bottom_bar;
    /**
     * The W zing scanner view.
     */
    public DecoratedBarcodeView mZingScannerView;
    /**
     * The Edt bar code.
     */
    private EditText edtBarCode;
    /**
     * The Cart.
     */
    private Cart cart;
    /**
     * The W crd otg barcode.
     */
    public CardView crdOTGBarcode;
    /**
     * The W ll wrapper.
     */
    public View llBarcodeWrapper;
    /**
     * The W ll voice wrapper.
     */
    public View llVoiceWrapper;
    /**
     * The W is barcode selected.
     */
    public boolean isBarCodeSelected;
    /**
     * The W is voice mode selected.
     */
    public boolean isVoiceModeSelected;
    /**
     * The W is allow scan.
     */
    public boolean allowScan;
    /**
     * The Txt total amount.
     */
    private TextView txtTotalAmount, txtDiscount, txtTax, txtExchange, txtExchangeLimit;
    private ArrayList<VU_INV_ProductForBilling> products;
    public Enumerators.BillGridDisplayMode displayMode;
    Scan scan;
    private int limit;
    private int offset;
    private int lastVisibleItem;

    /**
     * Switches between grid (0), barcode (1) and voice (2) entry modes.
     *
     * @param index the selected entry mode
     */
    public void toggleEntryMode(int index) {
        try {
            String barcodeScannerType = JustBillingApplication.getJbContext().getBarcodeScannerType();
            if (index == 0) {
                bindBillingGridAdapter(null);
                llBarcodeWrapper.setVisibility(View.GONE);
                // The camera scanner is paused whenever its view is hidden.
                mZingScannerView.pause();
                llVoiceWrapper.setVisibility(View.GONE);
                isVoiceModeSelected = false;
                crdOTGBarcode.setVisibility(View.GONE);
                rcvBillingGrid.setVisibility(View.VISIBLE);
                isBarCodeSelected = false;
                allowScan = false;
            } else if (index == 1) {
                // Only the OTG type sets allowScan here. The PT7003 type starts a one-off hardware
                // read instead.
                if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_OTG")) {
                    llBarcodeWrapper.setVisibility(View.GONE);
                    mZingScannerView.pause();
                    llVoiceWrapper.setVisibility(View.GONE);
                    isVoiceModeSelected = false;
                    crdOTGBarcode.setVisibility(View.VISIBLE);
                    edtBarCode.requestFocus();
                    isBarCodeSelected = true;
                    allowScan = true;
                } else if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_PT7003")) {
                    llBarcodeWrapper.setVisibility(View.GONE);
                    mZingScannerView.pause();
                    llVoiceWrapper.setVisibility(View.GONE);
                    isVoiceModeSelected = false;
                    crdOTGBarcode.setVisibility(View.VISIBLE);
                    edtBarCode.requestFocus();
                    runBarcodeforPT7003();
                    isBarCodeSelected = true;
                } else if (!ValidationHelper.isNullOrEmpty(barcodeScannerType)
                        && barcodeScannerType.equals("BARCODE_SCANNER_TYPE_CAMERA")) {
                    // Camera mode shows its scanner later, from redirect() once permission is
                    // granted.
                    PermissionHelper.checkForCameraPermissions(getActivity(), false);
                    llVoiceWrapper.setVisibility(View.GONE);
                }
                // The grid is hidden for any barcode type, including an empty or unknown one.
                rcvBillingGrid.setVisibility(View.GONE);
            } else if (index == 2) {
                llVoiceWrapper.setVisibility(View.VISIBLE);
                llBarcodeWrapper.setVisibility(View.GONE);
                mZingScannerView.pause();
                crdOTGBarcode.setVisibility(View.GONE);
                rcvBillingGrid.setVisibility(View.GONE);
                isBarCodeSelected = false;
                isVoiceModeSelected = true;
                allowScan = false;
                rcvBillingGrid.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads a barcode with the built-in PT7003 scanner after a short delay.
     */
    private void runBarcodeforPT7003() {
        scan = new Scan();
        // Scanning proceeds only when open() returns 0.
        if (scan.open() == 0) {
            edtBarCode.setText("");
            // Waits 2000 ms before reading, then passes 3000 to scan(). A null read shows the
            // no-data text and closes the scanner.
            new Handler().postDelayed(() -> {
                String barcode = scan.scan(3000);
                if (barcode == null) {
                    edtBarCode.setText(getActivity().getString(R.string.no_data_scan));
                    scan.close();
                } else {
                    edtBarCode.setText(barcode);
                    // A successful read is handled like any other barcode, not as camera, voice or
                    // variant input.
                    onBarCodeRead(barcode, false, false, false);
                }
            }, 2000L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Below Lollipop the permission result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isGranted = true;
            if (requestCode == 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }
            }
            if (isGranted) {
                redirect();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")) {
                PermissionHelper.checkForCameraPermissions(getActivity(), false);
            } else {
                PermissionHelper.permissionAlert(getActivity());
            }
        }
    }

    /**
     * Shows the camera barcode scanner.
     */
    public void redirect() {
        llBarcodeWrapper.setVisibility(View.VISIBLE);
        crdOTGBarcode.setVisibility(View.GONE);
        mZingScannerView.pause();
        startBarcodeIntent();
        isBarCodeSelected = true;
    }

    /**
     * Gets products.
     *
     * @return the products
     */
    public ArrayList<VU_INV_ProductForBilling> getProducts() {
        return products;
    }

    /**
     * Sets products.
     *
     * @param products the products
     */
    public void setProducts(ArrayList<VU_INV_ProductForBilling> products, boolean _isCheckMenu) {
        // A null or empty current list is replaced by the incoming list reference as is. Otherwise
        // only incoming products whose product and variant codes are not already present are
        // appended.
        if (this.products == null) {
            this.products = products;
        } else {
            if (this.products.isEmpty()) {
                this.products = products;
            } else if (products != null && !products.isEmpty()) {
                for (int i = 0; i < products.size(); i++) {
                    boolean hasData = false;
                    for (int j = 0; j < this.products.size(); j++) {
                        if (Cart.isProductCheckValid(this.products.get(j), products.get(i).getProductCode(), products.get(i).getVariantCode())) {
                            hasData = true;
                            break;
                        }
                    }
                    if (!hasData) {
                        this.products.add(products.get(i));
                    }
                }
                // In sales return mode, the category menu is rebuilt from the category IDs of this
                // incoming batch only, not the merged list. An ID can repeat once per product.
                if (ObjectHolder.getCart(requireContext()).getBillingScreenMode() == Enumerators.BillingScreenMode.SALESRETURN && _isCheckMenu) {
                    List<String> menuCodes = new ArrayList<>();
                    for (VU_INV_ProductForBilling p : products) {
                        menuCodes.add(p.getCategoryID());
                    }
                    ((BillingActivity) requireActivity()).reBindCategoryMenu(menuCodes);
                }
                // When recalling an invoice from history, each incoming product's stock gets back
                // the quantity already in the cart. Matching is by product code only, and each
                // matching cart line adds its quantity. Example: stock 5 with cart lines of 2 and
                // 1 shows 8. This step runs only when merging into a non-empty list.
                if (ObjectHolder.getCart(requireContext()).getRecallFrom() == Enumerators.RecallFrom.INVOICEFROMHISTORY) {
                    for (VU_INV_ProductForBilling product : products) {
                        for (CartItem item : ObjectHolder.getCart(requireContext()).getAllCartItems()) {
                            if (item.getProductCode().equals(product.getProductCode()))
                                product.setStockInHand(product.getStockInHand() + item.getQuantity());
                        }
                    }
                }
            }
        }
    }

    /**
     * Reset products.
     */
    public void resetProducts() {
        products = null;
        // Restarts paging from the first page of 96 products. Nulling the list makes the next
        // setProducts replace rather than merge.
        limit = 96;
        offset = 0;
        lastVisibleItem = 0;
    }

    /**
     * Sets summary text.
     */
    public void resetSummary() {
        // An empty cart clears and hides the summary bar. A non-empty cart shows it only in
        // portrait.
        if (ObjectHolder.getCart(getActivity()).getAllCartItems().isEmpty()) {
            ll_bottom_bar.setVisibility(View.GONE);
            if (txtTotalAmount != null)
                txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            if (txtDiscount != null)
                txtDiscount.setText("");
            if (txtDiscount != null)
                txtDiscount.setText("");
            if (txtTax != null)
                txtTax.setText("");
            if (txtExchangeLimit != null)
                txtExchangeLimit.setText("");
        } else if (UiHelper.isOrientationPortrait(getContext())) {
            ll_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind total.
     */
    public void bindTotal() {
        // Requisition orders show the item count instead of an amount.
        if (cart.isRequisitionOrderMode()) {
            if (UiHelper.isOrientationPortrait(getContext())) {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }
            if (txtTotalAmount != null)
                txtTotalAmount.setText(String.valueOf(cart.getAllCartItems().size()));
        } else if (cart.isInventoryAdjustmentMode()) {
            if (UiHelper.isOrientationPortrait(getContext())) {
                ll_bottom_bar.setVisibility(View.VISIBLE);
            }
            if (txtTotalAmount != null) {
                // Inventory adjustment shows "Items : n" with the cart line count.
                String itemTxt = getResources().getString(R.string.items).concat(" : ").concat(String.valueOf(cart.getAllCartItems().size()));
                txtTotalAmount.setText(itemTxt);
            }
        } else {
            if (txtTotalAmount != null && txtDiscount != null) {
                if (cart.getNetReceivable() != null) {
                    // A negative net receivable is shown as zero rather than as a negative amount.
                    if (cart.getNetReceivable().compareTo(new BigDecimal(0)) == -1) {
                        txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                    } else {
                        txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), cart.getNetReceivable()));
                    }
                } else {
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                }
            } else {
                txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
            }
            // With a positive exchange limit and a non-empty cart, the shown total is net
            // receivable plus the exchange limit, floored at zero. Example: -200 + 300 shows 100,
            // and -500 + 300 shows 0.
            if (cart.getNetReceivable() != null && cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
                if (!cart.getAllCartItems().isEmpty()) {
                    BigDecimal exchangeWithReceiveableAmount = cart.getNetReceivable().add(cart.getExchangeLimit());
                    if (exchangeWithReceiveableAmount.compareTo(new BigDecimal(0)) == -1) {
                        exchangeWithReceiveableAmount = new BigDecimal(0.0);
                    }
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), exchangeWithReceiveableAmount));
                } else {
                    txtTotalAmount.setText(ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                }
            }
            String exchangeLimit = getString(R.string.exchange_limit) + " " + ValueFormatter.convertToCurrencyString(getActivity(), cart.getExchangeLimit());
            if (cart.getExchangeLimit() != null && cart.getExchangeLimit().compareTo(BigDecimal.ZERO) > 0) {
                txtExchangeLimit.setVisibility(View.VISIBLE);
                txtExchangeLimit.setText(exchangeLimit);
            } else {
                txtExchangeLimit.setVisibility(View.GONE);
            }
            // Tax shown is the three header taxes plus line tax. Discount is the total discount
            // plus item discounts.
            BigDecimal taxAmount = cart.getTax1().add(cart.getTax2()).add(cart.getTax3()).add(cart.getTotalLineTax());
            BigDecimal discountAmount = cart.getDiscountOnTotal().add(cart.getItemDiscount());
            String tax = getString(R.string.tax) + " " + ValueFormatter.convertToCurrencyString(getActivity(), taxAmount);
            String discount = getString(R.string.discount) + " " + ValueFormatter.convertToCurrencyString(getActivity(), discountAmount);
            txtDiscount.setText(discount);
            txtTax.setText(tax);
            if (!cart.getAllCartItems().isEmpty()) {
                if (UiHelper.isOrientationPortrait(getContext())) {
                    ll_bottom_bar.setVisibility(View.VISIBLE);
                }

                // The second display shows the last added cart item with the payable amount, or
                // the welcome screen when the cart is empty.
                JustBillingApplication.instance().showProductDetailsAndTotalOnSecondDisplay(cart.getProductFromCartIndex(cart.getAllCartItems().size() - 1), cart.getPayableAmount());
            } else {
                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay();
                ll_bottom_bar.setVisibility(View.GONE);
            }

            if (txtExchange != null) {
                // The exchange text changes only for a non-empty rate. Visibility is only ever
                // switched on here.
                String rate = TxtTemplateUtils.getGeneralExchangeRate(getActivity(), cart.getNetReceivable());
                if (!ValidationHelper.isNullOrEmpty(rate)) {
                    txtExchange.setText(rate);
                    if (TxtTemplateUtils.checkGeneralExchangeCode(getActivity()))
                        txtExchange.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Set display.
     */
    public void setDisplay() {
        // Toggles between GRID and LIST, and any other mode becomes GRID. The choice is persisted
        // and the layout rebuilt for the current product count.
        if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID))
            displayMode = Enumerators.BillGridDisplayMode.LIST;
        else if (displayMode.equals(Enumerators.BillGridDisplayMode.LIST))
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        else
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        JustBillingApplication.getJbContext().setDisplayMode(displayMode.getValue());
        setGridLayoutManager(products != null ? products.size() : 0);
    }

    public void setReverseDisplay() {
        // Keeps the current mode, with anything other than GRID or LIST becoming GRID. It
        // re-persists the mode and rebuilds the layout without toggling.
        if (displayMode.equals(Enumerators.BillGridDisplayMode.GRID))
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        else if (displayMode.equals(Enumerators.BillGridDisplayMode.LIST))
            displayMode = Enumerators.BillGridDisplayMode.LIST;
        else
            displayMode = Enumerators.BillGridDisplayMode.GRID;
        JustBillingApplication.getJbContext().setDisplayMode(displayMode.getValue());
        setGridLayoutManager(products != null ? products.size() : 0);
    }

    /**
     * This method call when redeem the customer points from Gas station application.
     */
    private void processRedeemFromGasStation(boolean isWithOtp) {
        // Loads the customer for the temporary customer ID and sets it on the cart before checking
        // loyalty.
        VU_CRM_Customer customer = BL_CRM_Management.getCustomer(getActivity(), "CustomerID='" + JustBillingApplication.getJbContext().getTempCustomerID() + "'", null);
        CRM_Customer customerObj = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, new CRM_Customer());
        ObjectHolder.getCart(getActivity()).setCustomer(customerObj, null, true);
        boolean isRedeemAmountNotAvailable = false;
        BigDecimal availablePoint = BigDecimal.ZERO;
        // Redeeming is refused when the net receivable exceeds the customer's available loyalty
        // amount. Example: net 150 against 100 available warns with 100.
        if (ObjectHolder.getCart(getActivity()).getNetReceivable().compareTo(customer.getAvailableLoyaltyAmount()) > 0) {
            isRedeemAmountNotAvailable = true;
            availablePoint = customer.getAvailableLoyaltyAmount();
        }
        if (isRedeemAmountNotAvailable) {
            String msgNotAvailableLoyalPoint = getString(R.string.msg_redeem_amount_not_available);
            msgNotAvailableLoyalPoint = msgNotAvailableLoyalPoint.replace("@Amount@", ValueFormatter.convertToCurrencyString(getActivity(), availablePoint));
            UiHelper.showSnackBarMessage(rcvBillingGrid, msgNotAvailableLoyalPoint, 0, Enumerators.MessageType.Warning);
        } else {
            // The first pass opens the OTP screen. Only the pass with OTP pays the whole net
            // receivable as a single loyalty payment line.
            if (!isWithOtp) {
                showLoyaltyRedeemOTPPopup();
            } else {
                ObjectHolder.getCart(getActivity()).setInvoiceDate(ValueFormatter.getCurrentDate());
                Payment payment = ObjectHolder.getPaymentDetails(getActivity());
                int itemID = payment.getPaymentBreakupLineID();
                BigDecimal price = ObjectHolder.getCart(getActivity()).getNetReceivable();
                ObjectHolder.getPaymentDetails(getActivity()).setPaymentBreakup(itemID, null, price, Enumerators.PaymentMode.LOYALTY, true, null, null);
                payment.setRedeemAmount(price);
                ObjectHolder.setPaymentDetails(payment);
                // Online billing saves only after the server connectivity callback reports a
                // connection. Offline billing saves at once.
                if (BL_APP_Management.isBillingOnline(getActivity(), null)) {
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, (isConnect) -> {
                        if (Boolean.TRUE.equals(isConnect)) {
                            saveInvoice(payment);
                        } else
                            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_no_internet_while_billing), 0, Enumerators.MessageType.Error);
                    });
                } else {
                    saveInvoice(payment);
                }
            }
        }
    }

    /**
     * @param payment Code for invoice deliver
     */
    private void saveInvoice(Payment payment) {
        // A sales invoice number of "-1" counts the same as none when checking the free quota.
        boolean isShowInvoiceInTHISHOST = !ValidationHelper.isNullOrEmpty(payment.getCart().getSalesInvoiceNo()) && !payment.getCart().getSalesInvoiceNo().equals("-1");
        boolean isInvoiceQuotaConsumed = FreeModelHelper.isInvoiceQuotaConsumed(getActivity(), ValueFormatter.getCurrentDate(), isShowInvoiceInTHISHOST);
        // The quota is checked before processing, so no invoice is created once it is consumed.
        if (isInvoiceQuotaConsumed) {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            return;
        }
        String invoiceNo = ObjectHolder.getPaymentDetails(getActivity()).processInvoice(getActivity());
        // An empty or "-1" invoice number from processing means the save failed, and cart data is
        // kept.
        if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.equals("-1")) {
            // After delivery, return data, cart and temporary customer are cleared, and gas
            // station billing restarts with this activity finished.
            ObjectHolder.getBillHelper(getActivity()).deliverBill(payment, true, getActivity(), true);
            ObjectHolder.clearReturnData();
            ObjectHolder.clearCart(getActivity());
            JustBillingApplication.getJbContext().setTempCustomerID("");
            Intent objIntnt = new Intent(getActivity(), GasStationBillingActivity.class);
            UiHelper.startActivityWithFinish(getActivity(), objIntnt);
        } else {
            UiHelper.showSnackBarMessage(rcvBillingGrid, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
        }
    }

    private void showLoyaltyRedeemOTPPopup() {
        Intent objIntent = new Intent(getActivity(), GasStationRedeemOTPActivity.class);
        UiHelper.startActivityWithoutFinish(getActivity(), objIntent);
    }

    /**
     * Handles a search result; camera results are only taken while scanning is allowed.
     */
    public void onSearch(String eventData, boolean isFromCamera, boolean isFromVoice, boolean isVariant) {
        // Camera results are taken only while scanning is allowed. Input from other sources is
        // always taken.
        if (allowScan || !isFromCamera) {
            onBarCodeRead(eventData, isFromCamera, isFromVoice, isVariant);
        }
    }

    public void fromSearchBackPressed() {
        releaseZXingCamera();
    }
}
