/*
 * Lets the user enter batch or serial numbers for one cart line and writes them back to the shared
 * cart when the totals agree. onStart gets the cart, reads the product, variant and mode extras,
 * sets up the toolbar and handlers, and builds a fresh empty adapter. onResume then fills it from
 * the cart line, because onStart always runs first. The adapter reports its running total through
 * onItemAdded, and Save checks that total against the line quantity (plus duplicate and database
 * checks for serials) before it updates the cart line and finishes with RESULT_OK.
 */
package com.talvoria.justbilling.transaction.batch_serial_stock_in;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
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
import java.util.Objects;

/**
 * Activity for adding serial or batch numbers against a product
 */
public class BatchSerialStockInActivity extends AppCompatActivity implements BatchSerialStockInAdapter.OnItemAdded {

    /**
     * Replaced with a new empty instance on every onStart, so its rows are only kept because
     * onResume refills it from the cart when it is empty.
     */
    private BatchSerialStockInAdapter adapter;
    /**
     * Shared cart from ObjectHolder, fetched again in onStart and onResume so edits go to the
     * current instance.
     */
    private Cart cart;

    private EffiaEditText edtTotalNeeded;
    private EffiaEditText edtTotalCreated;
    private LinearLayout btnCancel;
    private LinearLayout btnSave;
    private EffiaEditText edtProductCode;
    private RecyclerView rcvProducts;
    /**
     * Kept so the helper from an earlier onStart can be detached before a new one is attached to
     * the same list.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Stays empty when the ProductCode extra is missing; bindExistingData then skips the product
     * lookup.
     */
    private String productCode = "";
    private String variantCode = "";
    /**
     * Mode extra, "B" for batch or "S" for serial; it picks the menu title, toolbar title, adapter
     * view type and Save branch.
     */
    private String manageBy;
    /**
     * Placeholder of 1 until onResume copies in the cart line quantity.
     */
    private double totalNeeded = 1;
    /**
     * Serial count or sum of batch lot sizes, set by onResume and kept up to date by the adapter
     * through onItemAdded.
     */
    private double totalCreated = 0;

    /**
     * Product header views filled by bindExistingData.
     */
    ImageView img_product;
    TextView txt_product_name,txt_product_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the activity properties are in place before the layout
        // inflates.
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_batch_serial_stock_in);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order matters: processIntent needs the views from initializeView, and setToolbar and
        // bindProducts need manageBy from processIntent.
        cart = getCart();
        initializeView();
        processIntent();
        setToolbar();
        setViewEvents();
        bindProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_batch_serial_stock_in, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The single menu action adds a batch or a serial row, depending on manageBy.
        MenuItem mnAddBatchSerial = menu.findItem(R.id.action_add_batch_or_serial);
        mnAddBatchSerial.setVisible(true);
        
        switch (manageBy) {
            case "B":
                mnAddBatchSerial.setTitle(R.string.add_batch);
                break;
            case "S":
                mnAddBatchSerial.setTitle(R.string.add_serial);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add_batch_or_serial) {
            // A row may be added only while the created total is below the needed one; with 3
            // needed and 2 created a row is added, with 3 created the mismatch error shows.
            if (totalCreated < totalNeeded) {
                switch (manageBy) {
                    case "B":
                        // Validate batch input
                        if (adapter.isValidBatchData()) {
                            VU_INV_ProductBatchNo newBatch = new VU_INV_ProductBatchNo();
                            adapter.addProduct(adapter.getItemCount(), newBatch);
                        } else {
                            UiHelper.showSnackBarMessage(
                                    btnSave,
                                    getString(R.string.error_msg_fill_mandatory_fields),
                                    Snackbar.LENGTH_SHORT,
                                    Enumerators.MessageType.Error
                            );
                        }
                        break;

                    case "S":
                        // Validate serial input
                        if (adapter.isValidSerialData()) {
                            VU_INV_ProductSerialNo newSerial = new VU_INV_ProductSerialNo();
                            adapter.addProduct(adapter.getItemCount(), newSerial);
                        } else {
                            UiHelper.showSnackBarMessage(
                                    btnSave,
                                    getString(R.string.error_msg_fill_mandatory_fields),
                                    Snackbar.LENGTH_SHORT,
                                    Enumerators.MessageType.Error
                            );
                        }
                        break;
                }
                // Runs whether or not a row was added, and scrolls toward the end of the list
                // where new rows go.
                rcvProducts.smoothScrollToPosition(adapter.getItemCount());
            } else {
                UiHelper.showSnackBarMessage(
                        btnSave,
                        getResources().getString(R.string.error_msg_quantity_mismatch),
                        Snackbar.LENGTH_SHORT,
                        Enumerators.MessageType.Error
                );
            }
        }
        // The toolbar up arrow goes through onBackPressed so the keyboard is hidden first.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling closes the activity; the Cancel
        // button and the up arrow both land here.
        UiHelper.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        UiHelper.hideSoftKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart has built the adapter, so bindExistingData can check whether the list
        // is empty and preload it.
        bindExistingData(); // Data reload for display
        
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(
                this, 
                Enumerators.AnalyticsScreenName.BatchSerialStockInActivity.getValue()
        );
    }

    // ============================================================
    //                   LISTENER IMPLEMENTATIONS
    // ============================================================
    
    /**
     * Called by the adapter with the new total of created items
     */
    @Override
    public void onItemAdded(double totalCreated) {
        // Going over the needed total is only warned about here; the value is still stored, and
        // Save then refuses because the totals differ.
        if (totalCreated > totalNeeded) {
            UiHelper.showSnackBarMessage(
                    btnSave,
                    getResources().getString(R.string.error_msg_quantity_mismatch),
                    Snackbar.LENGTH_SHORT,
                    Enumerators.MessageType.Error
            );
        }
        this.totalCreated = totalCreated;
        // The field shows the value passed in, which can be above the needed total.
        this.edtTotalCreated.setText(String.valueOf(totalCreated));
    }

    /**
     * Called when an error occurs in the adapter
     */
    @Override
    public void onError(String message) {
        // Messages from the adapter appear as an error snackbar anchored on the Save button.
        UiHelper.showSnackBarMessage(
                btnSave,
                message,
                Snackbar.LENGTH_SHORT,
                Enumerators.MessageType.Error
        );
    }

    // ============================================================
    //                       INITIALIZATION
    // ============================================================
    
    public void initializeView() {
        // Must run before processIntent, which writes the product code into edtProductCode.
        edtProductCode = findViewById(R.id.edt_product_code);
        edtTotalNeeded = findViewById(R.id.edt_total_needed);
        edtTotalCreated = findViewById(R.id.edt_total_created);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);
        rcvProducts = findViewById(R.id.rcv_products);

        img_product = findViewById(R.id.img_product);
        txt_product_name = findViewById(R.id.txt_product_name);
        txt_product_code = findViewById(R.id.txt_product_code);

    }

    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_products);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Stock transfer out mode gets the stock out title whatever manageBy says; other
                // modes get a batch or serial title.
                if (cart.getBillingScreenMode() == Enumerators.BillingScreenMode.STOCKTRANSFEROUT) {
                    actionBar.setTitle(getString(R.string.stock_out));
                } else {
                    switch (manageBy) {
                        case "B":
                            actionBar.setTitle(getString(R.string.txt_batch_numbers));
                            break;
                        case "S":
                            actionBar.setTitle(getString(R.string.txt_serial_numbers));
                            break;
                    }
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
    
    // ============================================================
    //                       DATA PROCESSING
    // ============================================================
    
    private void processIntent() {
        // Each extra is read only when present, so missing keys keep the field defaults.
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            if (bn.containsKey("ProductCode")) {
                productCode = bn.getString("ProductCode");
                edtProductCode.setText(productCode);
            }
            if (bn.containsKey("VariantCode")) {
                variantCode = bn.getString("VariantCode");
            }
            if (bn.containsKey("Mode")) {
                manageBy = bn.getString("Mode");
            }
        }
    }
    
    private void bindProducts() {
        // Shows the defaults of 0 created and 1 needed until onResume loads the real values.
        edtTotalCreated.setText(String.valueOf(totalCreated));
        edtTotalNeeded.setText(String.valueOf(totalNeeded));

        // Initialize adapter
        adapter = new BatchSerialStockInAdapter();
        
        // The adapter view type follows manageBy, so it shows batch or serial rows.
        switch (manageBy) {
            case "B":
                adapter.setViewType(Enumerators.ManageBy.BATCH);
                break;
            case "S":
                adapter.setViewType(Enumerators.ManageBy.SERIAL);
                break;
        }

        rcvProducts.setLayoutManager(new LinearLayoutManager(this));
        rcvProducts.setAdapter(adapter);
    }
    
    private void bindExistingData() {
        // Reads the cart again so the cart line matches the shared cart at resume time.
        cart = getCart();

        CartItem cartItem = cart.getCartItem(productCode, variantCode);
        if(!ValidationHelper.isNullOrEmpty(productCode))
        {
            // Quotes are doubled so the code stays a single SQL literal
            String predicate = " Active='Y' AND ProductCode='" + productCode.replace("'", "''") + "'";

            ArrayList<VU_INV_ProductForBilling> products =
                    BL_INV_Management.getProductsForSoldOut(this, predicate, null,1,0,null,null);
            if(products!=null && !products.isEmpty())
            {
                // Only the first matching product is used for the header image and name.
                BillingGridImageLoaderTask imageLoaderTask = new BillingGridImageLoaderTask(this,img_product,null, products.get(0));
                imageLoaderTask.execute();

                // The header shows the product name followed by its code in brackets.
                txt_product_name.setText(products.get(0).getProduct()+"("+productCode+")");

            }

        }
        txt_product_code.setText(productCode);

        // Rows are preloaded only while the adapter is empty, so a resume with rows already on
        // screen neither duplicates them nor overwrites unsaved edits.
        if (cartItem != null && (cartItem.getSerialNos() != null || cartItem.getBatchNos() != null)
                && adapter.getItemCount() == 0) {
            if (manageBy.equals("S")) {
                // For serials each entry counts as one, so three saved serials give a total of 3.
                totalCreated = cartItem.getSerialNos().size();
                // The adapter gets the same starting total so its later onItemAdded reports
                // continue from the loaded value.
                adapter.totalCreated = totalCreated;
                adapter.addProducts(cartItem.getSerialNos());
            } else {
                // For batches the total is the sum of lot sizes; lots of 2 and 3 give 5.
                totalCreated = 0;
                for (int i = 0; i < cartItem.getBatchNos().size(); i++) {
                    totalCreated += cartItem.getBatchNos().get(i).getLotSize();
                }
                adapter.totalCreated = totalCreated;
                adapter.addProducts(cartItem.getBatchNos());
            }
        }
        if (cartItem != null) {
            // The needed total is always the cart line quantity, so Save can only succeed when the
            // created total equals it.
            totalNeeded = cartItem.getQuantity();
            edtTotalNeeded.setText(String.valueOf(totalNeeded));
        }
    }

    // ============================================================
    //                       EVENT HANDLING
    // ============================================================

    private void setViewEvents() {
        // Cancel leaves without touching the cart, so rows entered here are dropped.
        btnCancel.setOnClickListener(v -> onBackPressed());

        btnSave.setOnClickListener(v -> {
            if(adapter == null) return;

            // Google Analytics event
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    String.valueOf(getResources().getString(R.string.text_save)),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.BatchSerialStockInActivity.getValue());

            // Both branches check row validity first, then that the created total equals the
            // needed one, and only then write to the cart.
            switch (manageBy) {
                case "S":
                    if (adapter.isValidSerialData()) {
                        if (totalNeeded == totalCreated) {

                            ArrayList<String> lstSerialAlreadyExists = new ArrayList<>();
                            ArrayList<VU_INV_ProductSerialNo> lstProductSerials = adapter.getProducts();

                            // Collects each serial typed more than once on this screen; A, B, A
                            // gives [A], and A, A, A gives [A, A].
                            ArrayList<String> lstDuplicateSerials = new ArrayList<>();
                            ArrayList<String> lstSerialFromUI = new ArrayList<>();

                            CartItem item = cart.getCartItem(productCode,variantCode);
                            ArrayList<VU_INV_ProductSerialNo> lstExistingProductSerials = item.getSerialNos();

                            // Each row is stamped with the product and variant codes and marked
                            // selected during this pass, even when a later check stops the save.
                            for (VU_INV_ProductSerialNo product : lstProductSerials) {
                                if(lstSerialFromUI.contains(product.getSerialNo())){
                                    lstDuplicateSerials.add(product.getSerialNo());
                                }
                                lstSerialFromUI.add(product.getSerialNo());

                                product.setProductCode(productCode);
                                product.setVariantCode(variantCode);
                                product.setSelected(true);

                                VU_INV_ProductSerialNo serialNo = null;

                                // A row with no SerialID is new, so it always gets the database
                                // check below.
                                if(ValidationHelper.isNullOrEmpty(product.getSerialID()))
                                {
                                    serialNo = null;
                                }
                                else {
                                    // Matches the row to a cart serial by SerialID to tell an
                                    // edited record from a new one.
                                    for (VU_INV_ProductSerialNo existingSerial: lstExistingProductSerials
                                    ) {
                                        if(product.getSerialID().equals(existingSerial.getSerialID()))
                                        {
                                            serialNo=existingSerial;
                                            break;
                                        }
                                    }
                                }

                                // A matched row whose serial number is unchanged is its own
                                // existing record and skips the database check.
                                if (serialNo != null) {
                                    if (!serialNo.getSerialNo().equals(product.getSerialNo())) {
                                        // Changing Serial Number - Cannot map with existing serial. Need to check for the duplicacy for the productcode+variant+serialno in the whole table.
                                        boolean isExists = BL_INV_Management.isProductSerialNoExist(
                                                getApplicationContext(),
                                                product.getProductCode(),
                                                product.getVariantCode(),
                                                product.getSerialNo(),
                                                null);
                                        if (isExists)
                                            lstSerialAlreadyExists.add(product.getSerialNo());
                                    }
                                } else {
                                    // Runs for rows that have no SerialID or whose SerialID is not
                                    // among the cart serials.
                                    boolean isExists = BL_INV_Management.isProductSerialNoExist(
                                            getApplicationContext(),
                                            product.getProductCode(),
                                            product.getVariantCode(),
                                            product.getSerialNo(),
                                            null);
                                    if (isExists)
                                        lstSerialAlreadyExists.add(product.getSerialNo());
                                }
                            }

                            // Duplicates typed on screen are reported before database conflicts,
                            // so only one message shows per Save.
                            if(!lstDuplicateSerials.isEmpty()){
                                String serialsAlreadyExistString = TextUtils.join(",", lstDuplicateSerials);
                                UiHelper.showSnackBarMessage(
                                        btnSave,
                                        "Duplicates not allowed: " + serialsAlreadyExistString,
                                        Snackbar.LENGTH_SHORT,
                                        Enumerators.MessageType.Error
                                );
                            }
                            else if (!lstSerialAlreadyExists.isEmpty()) {
                                String serialsAlreadyExistString = TextUtils.join(",", lstSerialAlreadyExists);
                                UiHelper.showSnackBarMessage(
                                        btnSave,
                                        serialsAlreadyExistString + " Already Exists",
                                        Snackbar.LENGTH_SHORT,
                                        Enumerators.MessageType.Error
                                );
                            }
                            else {
                                // On success the cart line takes the needed quantity and the
                                // adapter rows, and RESULT_OK tells the caller the cart changed.
                                CartItem cartItem = cart.getCartItem(productCode, variantCode);
                                cartItem.setQuantity(totalNeeded);
                                cartItem.setSerialNos(adapter.getProducts());
                                try {
                                    // The try only logs an exception from setResult, and finish
                                    // still runs after it.
                                    setResult(RESULT_OK);
                                } catch (Exception e) {
                                    LogHelper.writeLog(e, null);
                                }
                                finish();
                            }
                        }
                        else {
                            UiHelper.showSnackBarMessage(
                                    btnSave,
                                    getResources().getString(R.string.error_msg_quantity_mismatch),
                                    Snackbar.LENGTH_SHORT,
                                    Enumerators.MessageType.Error
                            );
                        }
                    }
                    else {
                        UiHelper.showSnackBarMessage(
                                btnSave,
                                getString(R.string.error_msg_fill_mandatory_fields),
                                Snackbar.LENGTH_SHORT,
                                Enumerators.MessageType.Error
                        );
                    }
                    break;

                case "B":
                    // Batch rows are saved after the validity and total checks alone; they get no
                    // duplicate or database lookup.
                    if (adapter.isValidBatchData()) {
                        if (totalNeeded == totalCreated) {

                            ArrayList<VU_INV_ProductBatchNo> lstProductBatchNos = adapter.getProducts();
                            // Each batch row is stamped with the product and variant codes and
                            // marked selected before the rows go into the cart line.
                            for (VU_INV_ProductBatchNo product : lstProductBatchNos) {
                                product.setProductCode(productCode);
                                product.setVariantCode(variantCode);
                                product.setSelected(true);
                            }

                            CartItem cartItem = cart.getCartItem(productCode, variantCode);
                            cartItem.setQuantity(totalNeeded);
                            cartItem.setBatchNos(adapter.getProducts());
                            try {
                                setResult(RESULT_OK);
                            } catch (Exception e) {
                                LogHelper.writeLog(e, null);
                            }
                            // Closes the screen once the batches are stored in the cart line.
                            finish();
                        }
                        else {
                            UiHelper.showSnackBarMessage(
                                    btnSave,
                                    getResources().getString(R.string.error_msg_quantity_mismatch),
                                    Snackbar.LENGTH_SHORT,
                                    Enumerators.MessageType.Error
                            );
                        }
                    }
                    else {
                        UiHelper.showSnackBarMessage(
                                btnSave,
                                getString(R.string.error_msg_fill_mandatory_fields),
                                Snackbar.LENGTH_SHORT,
                                Enumerators.MessageType.Error
                        );
                    }
                    break;
            }
        });

        // Swipe to delete
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public void onChildDraw(@NonNull Canvas canvas,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX,
                                    float dY,
                                    int actionState,
                                    boolean isCurrentlyActive) {

                // Draws the delete background behind a row as it is swiped left.
                View itemView = viewHolder.itemView;
                int adapterPosition = viewHolder.getAbsoluteAdapterPosition();
                // Skips drawing for a holder that has no adapter position.
                if (adapterPosition == RecyclerView.NO_POSITION) return;

                Drawable deleteIcon = ContextCompat.getDrawable(BatchSerialStockInActivity.this, R.drawable.ico_delete);
                // Fails at once if the delete drawable cannot be loaded, rather than at
                // setColorFilter.
                Objects.requireNonNull(deleteIcon);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // dX is negative on a left swipe, so the gray area runs from the row's right edge
                // back by the swipe distance; at dX -200 it covers the last 200 pixels.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(canvas);

                int padding = 0;
                int itemHeight = itemView.getBottom() - itemView.getTop();
                // With padding 0 the icon sits flush against the row's right edge.
                int iconLeft = itemView.getRight() - padding - deleteIcon.getIntrinsicWidth();
                // Centers the icon vertically; for a 120 pixel row and a 48 pixel icon the top
                // sits 36 pixels below the row top.
                int iconTop = itemView.getTop() + (itemHeight - deleteIcon.getIntrinsicHeight()) / 2;
                int iconRight = itemView.getRight() - padding;
                int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteIcon.draw(canvas);

                // The base call moves the row itself after the background and icon are painted
                // beneath it.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Returning false blocks drag reordering; only swipe is enabled.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if(adapter == null) return;
                // Ignores a swipe when the adapter has no rows.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int adapterPosition = viewHolder.getAbsoluteAdapterPosition();
                // Removes the swiped row through the adapter at its current position.
                adapter.removeProduct(adapterPosition);
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Uses the left-only swipe direction given to the constructor for every row.
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        if (itemTouchHelper != null) {
            // setViewEvents runs on every onStart, so the old helper is detached first and only
            // one helper handles swipes on the list.
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rcvProducts);
    }

    private Cart getCart() {
        // Returns the cart held by ObjectHolder for this context.
        return ObjectHolder.getCart(this);
    }
}
