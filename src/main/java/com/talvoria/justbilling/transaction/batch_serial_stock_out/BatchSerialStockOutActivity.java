/*
 * Lets the user choose which batches or serial numbers make up one cart line's quantity, for stock
 * going out or, in GRN mode, coming in. onCreate loads the shared cart, finds the views, wires the
 * buttons and reads the product, variant, mode ("B" or "S") and transfer order number from the
 * intent extras. It then fills a BatchSerialStockOutAdapter with the cart line's saved rows, or
 * with rows fetched through BL_INV_Management. The adapter reports the running selected total
 * through onItemAdded. Save writes the adapter's rows back to the cart item only when that total
 * equals the line quantity; back and cancel clear the selections instead.
 */
package com.talvoria.justbilling.transaction.batch_serial_stock_out;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Receives the adapter's OnItemAdded callbacks, so the adapter is the only thing that changes
 * totalAdded after loading.
 */
public class BatchSerialStockOutActivity extends AppCompatActivity implements BatchSerialStockOutAdapter.OnItemAdded {

    private RecyclerView rcvBatchNumbers;
    private LinearLayout btnCancel;
    private LinearLayout btnSave;
    private EffiaEditText  edtProductCode;

    private BatchSerialStockOutAdapter adapter;
    private EffiaEditText edtTotalNeeded;
    private EffiaEditText edtTotalAdded;
    /**
     * Target quantity, replaced by the cart item's quantity in bindExistingData; the start value
     * of 1 holds only until then.
     */
    private double totalNeeded = 1;
    /**
     * Running selected amount, seeded from the loaded rows by setTotalNeeded and then overwritten
     * by onItemAdded; save and back both compare it exactly against totalNeeded.
     */
    private double totalAdded = 0;
    private String transferOrderNo;
    private Cart cart;
    private String productCode = "";
    private String variantCode = "";
    /**
     * Set when the loaded rows already cover the full quantity, meaning an earlier save is being
     * revisited; onBackPressed then asks for confirmation before clearing.
     */
    boolean isEditMode;
    /**
     * Holds "B" for batch-managed or "S" for serial-managed products, taken from the "Mode" extra.
     */
    private String manageBy;
    /**
     * Cart items already queued for dispatch; filterSerialNos and filterBatchNos use them to hide
     * stock that other invoices have taken.
     */
    private ArrayList<CartItem> dispatchedCartItems = new ArrayList<>();
    ImageView img_product;
    TextView tvBatchOrserial,txt_product_name,txt_product_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_batch_serial_stock_out);

        // The cart must be loaded before initializeView, because the toolbar title there depends
        // on the cart's screen mode.
        cart = getCart();

        initializeView();

        setViewEvents();

        // processIntent must run before bindExistingData, which switches on manageBy and queries
        // by productCode.
        processIntent();

        bindExistingData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar up arrow through onBackPressed, so it follows the same
        // confirm-and-clear path as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, including ones other than home.
        return true;
    }

    @Override
    public void onBackPressed() {

        UiHelper.hideSoftKeyboard(this);
        // The cart item is looked up before the dialog opens, so both lambdas act on the same
        // item.
        CartItem cartItem = cart.getCartItem(productCode,variantCode);
        // A complete selection that existed when the screen opened needs confirmation before it is
        // thrown away; any other state is cleared at once.
        if(totalNeeded==totalAdded && isEditMode)
        {
            EffiaCustomAlertDialog.showYesNoDialog(this, R.string.confirm,
                    R.string.batch_details_remove, 0, (view, which) -> {
                        removeFromCart(cartItem);
                        // The superclass back runs only after removeFromCart, so the selections
                        // are already reset when the screen closes.
                        super.onBackPressed();
                        which.dismiss();
                    },
                    (view, which) -> which.dismiss()
            );
        }
        else
        {
            removeFromCart(cartItem);
            super.onBackPressed();
        }
    }

    private void removeFromCart(CartItem cartItem)
    {
        // In pending-dispatch mode the item is handed back to ObjectHolder under its sales invoice
        // number instead of having its selections cleared.
        if(Enumerators.BillingScreenMode.PENDINGDISPATCHES.equals(cart.getBillingScreenMode()))
        {
            ObjectHolder.setDispatchItem(cartItem.getSalesInvoiceNo(),cartItem);
        }
        else
        {
            // These checks are case-sensitive, while processIntent accepts lowercase modes, so a
            // lowercase "b" or "s" skips both branches.
            if("B".equals(manageBy))
            {
                if(cartItem.getSelectedBatchNos()!=null && !cartItem.getSelectedBatchNos().isEmpty())
                {
                    for (VU_INV_ProductBatchNo vuInvProductBatchNo:cartItem.getSelectedBatchNos())
                    {
                        vuInvProductBatchNo.setSelected(false);
                        // Batch rows also have their selected quantity reset to 0; serial rows
                        // carry only a flag.
                        vuInvProductBatchNo.setSelectedQuantity(0);
                    }
                }
            }
            else if("S".equals(manageBy))
            {
                if(cartItem.getSelectedSerialNos()!=null && !cartItem.getSelectedSerialNos().isEmpty())
                {
                    for (VU_INV_ProductSerialNo vuInvProductSerialNo:cartItem.getSelectedSerialNos())
                    {
                        vuInvProductSerialNo.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemAdded(double total) {
        // The adapter supplies the full recomputed total, not a delta, so the field is replaced
        // rather than added to.
        edtTotalAdded.setText(String.valueOf(total));
        totalAdded = total;
    }

    @Override
    public void onError(String message) {
        // The save button anchors the snackbar because it is always present on this layout.
        UiHelper.showSnackBarMessage(btnSave, message, Snackbar.LENGTH_SHORT, Enumerators.MessageType.Error);
    }

    private void initializeView() {
        rcvBatchNumbers = findViewById(R.id.rcv_products);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);
        edtProductCode = findViewById(R.id.edt_product_code);
        tvBatchOrserial = findViewById(R.id.tvBatchOrserial);
        img_product = findViewById(R.id.img_product);
        txt_product_name = findViewById(R.id.txt_product_name);
        txt_product_code = findViewById(R.id.txt_product_code);
        edtTotalNeeded = findViewById(R.id.edt_total_needed);
        edtTotalAdded = findViewById(R.id.edt_total_added);

        Toolbar toolbar = findViewById(R.id.toolbar_products);
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // GRN means stock is received, so the title reads stock in; processIntent may
                // later replace the stock-out title with a select batch or select serial title.
                if (cart.getBillingScreenMode() == Enumerators.BillingScreenMode.GRN)
                    actionBar.setTitle(getString(R.string.stock_in));
                else
                    actionBar.setTitle(getString(R.string.stock_out));

                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Send analytics hits
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.BatchSerialStockOutActivity.getValue());
    }

    private void processIntent() {

        Bundle extras = getIntent().getExtras();

        // With no extras at all, manageBy stays null and productCode stays empty.
        if (extras != null) {
            if (extras.containsKey("ProductCode")) {
                productCode = extras.getString("ProductCode");
            }

            if (extras.containsKey("VariantCode")) {
                variantCode = extras.getString("VariantCode");
            }

            if (extras.containsKey("Mode")) {
                manageBy = extras.getString("Mode");
            }

            if (extras.containsKey("transferOrderNo")) {
                transferOrderNo = extras.getString("transferOrderNo");
            }
            // manageBy is read even if the "Mode" key was absent, so callers are expected to
            // always send it.
            if (manageBy.equalsIgnoreCase("B")) {
                tvBatchOrserial.setText(getResources().getString(R.string.rpt_batch_details));
                // In GRN mode the stock-in title set by initializeView is kept.
                if(!cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.GRN))
                    Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.select_batch));
            } else if (manageBy.equalsIgnoreCase("S")) {
                tvBatchOrserial.setText(getResources().getString(R.string.rpt_serial_details));

                if(!cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.GRN))
                    Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.select_serial));
            }
        }
    }

    private void bindExistingData() {

        edtProductCode.setText(productCode);
        if(!ValidationHelper.isNullOrEmpty(productCode))
        {
            // Single quotes in the code are doubled before it is placed between quotes, so a code
            // such as A'B is written as 'A''B'.
            String cond = " Active='Y' AND ProductCode='"+escapeSqlLiteral(productCode)+"'";
        ArrayList<VU_INV_ProductForBilling> vu_inv_productForBillings = BL_INV_Management.getProductsForSoldOut(this,cond,null,
                1,0,null,null);
            if(vu_inv_productForBillings!=null && !vu_inv_productForBillings.isEmpty())
            {
                BillingGridImageLoaderTask billingGridImageLoaderTask = new BillingGridImageLoaderTask(this,img_product,
                        null,vu_inv_productForBillings.get(0));
                // The image loads asynchronously into img_product, while the name text is set
                // right away from the first matching row.
                billingGridImageLoaderTask.execute();
                txt_product_name.setText(vu_inv_productForBillings.get(0).getProduct() + "(" + productCode + ")");
            }

        }
        txt_product_code.setText(productCode);
        // The cart is fetched again here, so this method works with the holder's current cart even
        // if it was replaced after onCreate.
        cart = getCart();

        // The cart line must exist; its quantity and its stored batch or serial lists drive
        // everything below.
        CartItem cartItem = cart.getCartItem(productCode,variantCode);
        dispatchedCartItems = getDispatchedCartItems();

        adapter = new BatchSerialStockOutAdapter();
        adapter.setScreenMode(cart.getBillingScreenMode());
        // Any mode other than "B" or "S" leaves the adapter's view type unset.
        switch (manageBy)
        {
            case "B":
                adapter.setViewType(Enumerators.ManageBy.BATCH);
                break;
            case "S":
                adapter.setViewType(Enumerators.ManageBy.SERIAL);
                break;
        }
        rcvBatchNumbers.setLayoutManager(new LinearLayoutManager(this));
        rcvBatchNumbers.setAdapter(adapter);
        totalNeeded = cartItem.getQuantity();
        edtTotalNeeded.setText(String.valueOf(totalNeeded));
        edtTotalAdded.setText(String.valueOf(totalAdded));
        // For product P1 and variant V2 this builds "ProductCode = 'P1' AND VariantCode= 'V2' AND
        // Quantity > 0", so rows with no stock left are excluded.
        String sqlCond = "ProductCode = '"+escapeSqlLiteral(productCode)+"'";
        if(!ValidationHelper.isNullOrEmpty(variantCode))
            sqlCond+=" AND VariantCode= '"+escapeSqlLiteral(variantCode)+"'";

        sqlCond +=" AND Quantity > 0";

        if(manageBy.equals("S")) {

            ArrayList<VU_INV_ProductSerialNo> vu_inv_productSerialNos;

            // Rows saved earlier on the cart item take priority over a fresh query, which keeps
            // their selected flags so the screen reopens as it was left.
            if(!cartItem.getSerialNos().isEmpty())
            {
                vu_inv_productSerialNos = cartItem.getSerialNos();
            }
            else {
                // In GRN mode, serials come from the transfer order's goods receipt rather than
                // from on-hand stock.
                if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.GRN)) {
                    vu_inv_productSerialNos = BL_INV_Management.getVUGRNSerialNos(transferOrderNo, productCode, null);
                } else {
                   vu_inv_productSerialNos = BL_INV_Management.getVuInvProductSerialNos(this, sqlCond, null);
                }
            }
            // Serials already taken by other invoices' dispatched items are removed before
            // display.
            if (Enumerators.BillingScreenMode.PENDINGDISPATCHES.equals(cart.getBillingScreenMode())) {
                vu_inv_productSerialNos = filterSerialNos(vu_inv_productSerialNos);
            }
            // Passing null for the batch list makes setTotalNeeded count selected serials; the
            // batch branch below does the opposite.
            setTotalNeeded(null,vu_inv_productSerialNos);

            adapter.addProducts(vu_inv_productSerialNos);

        } else {
            ArrayList<VU_INV_ProductBatchNo>vu_inv_productBatchNos;
            if(!cartItem.getBatchNos().isEmpty())
            {
                vu_inv_productBatchNos = cartItem.getBatchNos();
            }
            else
            {
                if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.GRN)) {
                    vu_inv_productBatchNos = BL_INV_Management.getVUGRNBatchNos(transferOrderNo, productCode, null);
                } else {
                    vu_inv_productBatchNos =BL_INV_Management.getVuInvProductBatchNos(this, sqlCond, null);
                }
            }
            if (Enumerators.BillingScreenMode.PENDINGDISPATCHES.equals(cart.getBillingScreenMode())) {
                // The current line's invoice number lets filterBatchNos skip the quantities this
                // same invoice already took.
                vu_inv_productBatchNos = filterBatchNos(vu_inv_productBatchNos,cartItem.getSalesInvoiceNo());
            }
            setTotalNeeded(vu_inv_productBatchNos,null);
            adapter.addProducts(vu_inv_productBatchNos);
        }
        // Example: with a cart quantity of 3 and loaded batches whose selected quantities are 2
        // and 1, totalAdded reaches 3 and edit mode is on.
        if(totalNeeded==totalAdded)
            isEditMode = true;
    }

    /**
     * Adds the loaded rows' already-selected amount onto totalAdded: the sum of selected
     * quantities for batches, or one per selected serial. The batch list is checked first.
     */
    private void setTotalNeeded(ArrayList<VU_INV_ProductBatchNo> vu_inv_productBatchNos,ArrayList<VU_INV_ProductSerialNo> vu_inv_productSerialNos)
    {
        if(vu_inv_productBatchNos!=null && !vu_inv_productBatchNos.isEmpty())
        {
            for(int i = 0 ; i < vu_inv_productBatchNos.size();i++)
            {
                // Batches can be split, so their selected quantity counts rather than the row
                // count.
                totalAdded+= vu_inv_productBatchNos.get(i).getSelectedQuantity();
            }
        } else if(vu_inv_productSerialNos!=null && !vu_inv_productSerialNos.isEmpty())
        {
            for(int i = 0 ; i < vu_inv_productSerialNos.size();i++)
            {
                if(vu_inv_productSerialNos.get(i).isSelected())
                    totalAdded+=1;
            }
        }
    }

    private void setViewEvents() {

        btnCancel.setOnClickListener(view -> onBackPressed());

        // Save goes ahead only when the selected amount equals the needed amount exactly, as
        // doubles; 2.0 against 3.0 shows the quantity mismatch message.
        btnSave.setOnClickListener(view -> {
            UiHelper.hideSoftKeyboard(BatchSerialStockOutActivity.this);
            if (totalAdded == totalNeeded) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.text_save),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.BatchSerialStockOutActivity.getValue());

                if (manageBy.equals("S")) {

                    // Each row is stamped with this product and variant so it can be matched back
                    // to the right line later.
                    for (VU_INV_ProductSerialNo serialNo : adapter.<VU_INV_ProductSerialNo>getProducts()) {
                        serialNo.setProductCode(productCode);
                        serialNo.setVariantCode(variantCode);
                    }
                    CartItem cartItem = cart.getCartItem(productCode, variantCode);
                    cartItem.setQuantity(totalNeeded);
                    // The adapter's full row list is stored, selected or not, with the selected
                    // flags kept on each row.
                    cartItem.setSerialNos(adapter.getProducts());
                    if (Enumerators.BillingScreenMode.PENDINGDISPATCHES.equals(cart.getBillingScreenMode())) {
                        // In pending-dispatch mode the updated item is also registered with
                        // ObjectHolder under its sales invoice number.
                        ObjectHolder.setDispatchItem(cartItem.getSalesInvoiceNo(), cartItem);
                    }
                    try {
                        setResult(Activity.RESULT_OK);
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex,null);
                    }
                    finish();
                } else {

                    // The adapter reports batch numbers whose entered quantity it found invalid;
                    // save stops if there are any.
                    if(adapter.getMismatchQuantityBatchNos().isEmpty()) {
                        boolean selectedBatches = true;
                        for(VU_INV_ProductBatchNo productBatchNo:adapter.<VU_INV_ProductBatchNo>getProducts() )
                        {
                            // In GRN mode every batch must be received in full, so any selected
                            // quantity above or below the batch quantity marks the input invalid
                            // and stops the loop.
                            if (Enumerators.BillingScreenMode.GRN.equals(cart.getBillingScreenMode()) &&
                                        (productBatchNo.getSelectedQuantity() > productBatchNo.getQuantity() ||
                                                productBatchNo.getSelectedQuantity() < productBatchNo.getQuantity()))
                                {
                                    selectedBatches = false;
                                    break;
                                }

                            // Rows after the first GRN mismatch are not stamped, because the loop
                            // breaks before reaching them.
                            productBatchNo.setProductCode(productCode);
                            productBatchNo.setVariantCode(variantCode);

                        }

                        CartItem cartItem = cart.getCartItem(productCode, variantCode);
                        cartItem.setQuantity(totalNeeded);
                        cartItem.setBatchNos(adapter.getProducts());

                        if (Enumerators.BillingScreenMode.PENDINGDISPATCHES.equals(cart.getBillingScreenMode())) {
                            ObjectHolder.setDispatchItem(cartItem.getSalesInvoiceNo(), cartItem);
                        }
                        try {
                            // The screen closes with RESULT_OK only when every batch passed;
                            // otherwise it stays open and shows invalid input.
                            if(selectedBatches) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            else
                            {
                                UiHelper.showSnackBarMessage(btnSave,getString(R.string.invalid_input), Snackbar.LENGTH_SHORT,
                                        Enumerators.MessageType.Error);
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex,null);
                        }
                    }
                    else
                    {
                        // Mismatched batch numbers are joined with commas, for example B1,B3, and
                        // inserted into the error message.
                        String batchNos = TextUtils.join(",",adapter.getMismatchQuantityBatchNos());
                        UiHelper.showSnackBarMessage(btnSave,getString(R.string.invalid_batch_numbers_quantity,batchNos), Snackbar.LENGTH_SHORT,
                                Enumerators.MessageType.Error);
                    }
                }
            }
                else
                    {
                        UiHelper.showSnackBarMessage(btnSave,getString(R.string.error_msg_quantity_mismatch), Snackbar.LENGTH_SHORT,
                                Enumerators.MessageType.Error);
                    }
        });
    }


    private Cart getCart() {
        // Both onCreate and bindExistingData read the cart from ObjectHolder through this method.
        return ObjectHolder.getCart(this);
    }

    private ArrayList<CartItem> getDispatchedCartItems()
    {
        return ObjectHolder.getDispatchedItems();
    }

    /**
     * Returns a new list of the given serials minus any serial whose SerialID is selected on a
     * dispatched item of the same product from a different invoice. Example: if invoice INV2
     * selected serial IDs 10 and 11 and this line lists 10, 11 and 12, only 12 is returned.
     */
    private ArrayList<VU_INV_ProductSerialNo> filterSerialNos(ArrayList<VU_INV_ProductSerialNo> vu_inv_productSerialNos)
    {
        ArrayList<VU_INV_ProductSerialNo> products = new ArrayList<>();
        CartItem selectedCartItem = cart.getCartItem(productCode,variantCode);

        if(dispatchedCartItems !=null && !dispatchedCartItems.isEmpty())
        {
            ArrayList<VU_INV_ProductSerialNo> serialNosToFilter = new ArrayList<>();
            ArrayList<String>serialIds = new ArrayList<>();
            for(CartItem cartItem: dispatchedCartItems)
            {
                // With no variant, the variant is ignored and every dispatched item of the product
                // is considered.
                if(ValidationHelper.isNullOrEmpty(variantCode))
                {
                    // Items from this line's own invoice are skipped, so serials it selected
                    // earlier stay available to it.
                    if(cartItem.getProductCode().equals(productCode) && "S".equals(cartItem.getProductManageByCode())
                            && !selectedCartItem.getSalesInvoiceNo().equals(cartItem.getSalesInvoiceNo()))
                    {
                        serialNosToFilter.addAll(cartItem.getSelectedSerialNos());
                    }

                }
                else
                {
                    if(cartItem.getProductCode().equals(productCode) && cartItem.getVariantCode().equals(variantCode)
                            && "S".equals(cartItem.getProductManageByCode())
                            && !selectedCartItem.getSalesInvoiceNo().equals(cartItem.getSalesInvoiceNo()))
                    {
                        serialNosToFilter.addAll(cartItem.getSelectedSerialNos());
                    }
                }
            }

            if(!serialNosToFilter.isEmpty())
                for (VU_INV_ProductSerialNo serialNo: serialNosToFilter)
                {
                    serialIds.add(serialNo.getSerialID());
                }

            // With nothing to exclude, every input serial is copied over unchanged.
            if(!serialIds.isEmpty()) {
                for (VU_INV_ProductSerialNo serialNo : vu_inv_productSerialNos) {
                    if (!serialIds.contains(serialNo.getSerialID())) {
                        products.add(serialNo);
                    }
                }
            }
            else
                products.addAll(vu_inv_productSerialNos);
        }
        else
        {
            products.addAll(vu_inv_productSerialNos);
        }

        return products;
    }

    /**
     * Subtracts what other invoices' dispatched items took from each batch row's quantity, editing
     * the given rows in place, and returns the rows whose quantity is not exactly zero.
     */
    private ArrayList<VU_INV_ProductBatchNo> filterBatchNos(ArrayList<VU_INV_ProductBatchNo> vu_inv_productBatchNos,String salesInvoiceNo)
    {
        ArrayList<VU_INV_ProductBatchNo> products = new ArrayList<>();

        if(dispatchedCartItems !=null && !dispatchedCartItems.isEmpty())
        {
            ArrayList<VU_INV_ProductBatchNo> batchNosToFilter = new ArrayList<>();
            // Parallel to batchNosToFilter: the entry at index k is the invoice number of the item
            // that selected batch k.
            ArrayList<String>voucherNos = new ArrayList<>();
            for(CartItem cartItem: dispatchedCartItems)
            {
                if(ValidationHelper.isNullOrEmpty(variantCode))
                {
                    if(cartItem.getProductCode().equals(productCode) && "B".equals(cartItem.getProductManageByCode()))
                    {
                        // Unlike serial filtering, items from the same invoice are included here.
                        // Each batch's invoice number is collected for the check below.
                        batchNosToFilter.addAll(cartItem.getSelectedBatchNos());
                        voucherNos.addAll(Collections.nCopies(cartItem.getSelectedBatchNos().size(), cartItem.getSalesInvoiceNo()));
                    }

                }
                else
                {
                    if(cartItem.getProductCode().equals(productCode) && cartItem.getVariantCode().equals(variantCode)
                            && "B".equals(cartItem.getProductManageByCode()))
                    {
                        batchNosToFilter.addAll(cartItem.getSelectedBatchNos());
                        voucherNos.addAll(Collections.nCopies(cartItem.getSelectedBatchNos().size(), cartItem.getSalesInvoiceNo()));
                    }
                }
            }

            // Example: a batch row holds 10. Another invoice selected 4 of it, so it drops to 6.
            // Had this line's own invoice selected the 4, it would stay at 10. If two other
            // invoices took 4 and 6, it reaches 0 and is dropped below.
            for(int k = 0; k < batchNosToFilter.size(); k++)
            {
                VU_INV_ProductBatchNo batchNo = batchNosToFilter.get(k);
                for (int i = 0; i < vu_inv_productBatchNos.size(); i++) {
                    VU_INV_ProductBatchNo productBatchNo = vu_inv_productBatchNos.get(i);
                    // Rows are matched on BatchID, so the same batch picked by several items is
                    // subtracted once per item.
                    if (batchNo.getBatchID().equals(productBatchNo.getBatchID())) {
                        double prevQuantity = productBatchNo.getQuantity();
                        double subtractFactor = batchNo.getSelectedQuantity();
                        // if the batch was selected on this invoice
                        // then keep the same quantity
                        // else subtract the selected quantity
                        if(!Objects.equals(salesInvoiceNo, voucherNos.get(k))) {
                            vu_inv_productBatchNos.get(i).setQuantity(prevQuantity - subtractFactor);
                        }
                    }
                }
            }

            for(VU_INV_ProductBatchNo productBatchNo : vu_inv_productBatchNos)
            {
                // Rows are compared against exactly zero, so only fully used batches are removed.
                if(productBatchNo.getQuantity()!=0)
                {
                    products.add(productBatchNo);
                }
            }
        }
        else
        {
            products.addAll(vu_inv_productBatchNos);
        }

        return products;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value)
    {
        // A null value is passed through as null rather than escaped.
        return value == null ? null : value.replace("'", "''");
    }

}
