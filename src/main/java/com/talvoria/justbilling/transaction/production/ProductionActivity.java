/*
 * Runs a multi-step production entry screen. Four frame layouts (header, raw-material lines list,
 * line entry and summary) each host a fragment, and five mode flags decide which frame is shown.
 * The fragments call back through listener interfaces to store the header, add or replace lines,
 * and switch modes. setMode clears every flag, sets one and calls replaceFragment, which shows the
 * matching frame and refreshes the save menu item. Choosing a BOM loads its inputs, scales them by
 * the cart's "Header" quantity over the BOM batch size and mirrors them into the shared cart.
 * Getter methods then turn the in-memory header and lines into persistence objects for saving.
 */
package com.talvoria.justbilling.transaction.production;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductionHeaders;
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ProductionActivity extends AppCompatActivity
        implements ProductionHeaderFragment.OnFragmentInteractionListener,
        ProductionLinesFragment.OnFragmentInteractionListener,
        ProductionLinesEntryFragment.OnFragmentInteractionListener {

    /**
     * Kept so later menu passes can toggle it. It is shown only while the line-entry frame is
     * visible.
     */
    MenuItem saveMenu;
    /**
     * Stored so replaceFragment can run onPrepareOptionsMenu directly after a mode change. It is
     * null until the system first creates the options menu, and replaceFragment checks for that.
     */
    Menu menu;
    private FrameLayout frmProductionHeader,frmProductionLines,frmProductionLinesEntry,frmProductionSummary;
    private ProductionLinesFragment frgProductionLines;
    private ProductionLinesEntryFragment frgProductionLinesEntry;
    private ProductionSummaryFragment frgProductionSummary;
    /**
     * Working list of raw-material lines. setProductionLines and bindProductionLinesFirstTime
     * replace the reference itself, so a list handed in by a fragment becomes this very object.
     */
    private ArrayList<VU_INV_ProductionLines> vuInvProductionLineList = new ArrayList<VU_INV_ProductionLines>();
    /**
     * Replaced whole by saveProductionHeader, so edits made by the header fragment's object after
     * that call are seen here.
     */
    private VU_INV_ProductionHeaders vuInvProductionHeader = new VU_INV_ProductionHeaders();
    /**
     * setMode keeps at most one of these true. They are plain fields and are not read from
     * savedInstanceState, so they survive a stop and start of the same instance, which onStart
     * relies on.
     */
    private boolean headerMode,LinesMode, LinesEntryMode,summaryMode,lineEdit;

    /**
     * Results cached by calculateCost and read back through getMaterialCost and getUnitPrice. They
     * stay 0 until calculateCost runs.
     */
    private  double materialCost = 0,unitPrice=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_production);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Views and fragments are looked up again on every start, so the fields hold the current
        // instances before any mode is applied.
        initializeViews();
        // On a first start no flag is set, so the header step is chosen. Otherwise the saved step
        // is reapplied. Each setMode clears all flags, so the first true flag in this order wins
        // and the later checks see false.
        if(!isHeaderMode() && !isLinesMode() && !isLinesEntryMode() && !isSummaryMode() && !isLineEdit()){
            setMode(Enumerators.ProductionMode.Header);
        }
        else {
            if (isHeaderMode()) setMode(Enumerators.ProductionMode.Header);
            if (isLinesMode()) setMode(Enumerators.ProductionMode.Lines);
            if (isLinesEntryMode()) setMode(Enumerators.ProductionMode.LinesEntry);
            if (isSummaryMode()) setMode(Enumerators.ProductionMode.Summary);
            if (isLineEdit()) setMode(Enumerators.ProductionMode.LineEdit);
        }
        replaceFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated calls do not add the items twice.
        if(menu!=null){
            menu.clear();
        }
        this.menu=menu;
        getMenuInflater().inflate(R.menu.menu_production, menu);
        saveMenu = menu.findItem(R.id.menu_save);
        // LinesEntry and LineEdit share the entry frame, so the save item shows in both modes.
        // That branch returns true itself; otherwise the superclass result is returned.
        if (frmProductionLinesEntry.getVisibility() == View.VISIBLE ) {
            saveMenu.setVisible(true);
            return  true;
        } else {
            saveMenu.setVisible(false);

        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Same visibility rule as onCreateOptionsMenu. replaceFragment also calls this directly,
        // so the save item follows mode changes without a menu invalidation.
        saveMenu = menu.findItem(R.id.menu_save);
        if (frmProductionLinesEntry.getVisibility() == View.VISIBLE ) {
            saveMenu.setVisible(true);


        } else {
            saveMenu.setVisible(false);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up and system back share one step-back routine. There is no early return, so the
        // superclass handler still runs.
        if (id == android.R.id.home) {
            UiHelper.hideSoftKeyboard(this);
            this.onBackButtonPressed();
        }
        // Saving is delegated to the entry fragment's own save handler, and only while its frame
        // is on screen.
        if(id == R.id.menu_save){
            if (frmProductionLinesEntry.getVisibility() == View.VISIBLE ) {
                if (frgProductionLinesEntry != null) {
                    frgProductionLinesEntry.btnSaveClick();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // System back takes the same one-step-back path as the toolbar Up button instead of
        // closing the activity straight away.
        this.onBackButtonPressed();
    }
    private void initializeViews() {
        frmProductionHeader = findViewById(R.id.frm_production_header);
        frmProductionLines  = findViewById(R.id.frm_producion_lines);
        frmProductionLinesEntry = findViewById(R.id.frm_production_lines_entry);
        frmProductionSummary = findViewById(R.id.frm_production_summary);
        ProductionHeaderFragment frLaymentHeader = (ProductionHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_production_header);
        frgProductionLines = (ProductionLinesFragment)getSupportFragmentManager().findFragmentById(R.id.frg_production_lines);
        frgProductionLinesEntry = (ProductionLinesEntryFragment)getSupportFragmentManager().findFragmentById(R.id.frg_production_entry_lines);
        frgProductionSummary =(ProductionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_production_summary);
        // The toolbar is optional. The title set here is overwritten by setMode, which runs right
        // after in onStart.
        Toolbar toolbar = findViewById(R.id.toolbar_production);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar!=null) {
                supportActionBar.setTitle(getResources().getString(R.string.txt_production));
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view event is sent on every resume, so returning to the screen counts again.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ProductionActivity.this, Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
    }
    public boolean isHeaderMode() {
        return headerMode;
    }

    public void setHeaderMode(boolean headerMode) {
        this.headerMode = headerMode;
    }

    public boolean isLinesMode() {
        return LinesMode;
    }

    public void setLinesMode(boolean linesMode) {
        LinesMode = linesMode;
    }

    public boolean isLinesEntryMode() {
        return LinesEntryMode;
    }

    public void setLinesEntryMode(boolean linesEntryMode) {
        LinesEntryMode = linesEntryMode;
    }

    public boolean isSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(boolean summaryMode) {
        this.summaryMode = summaryMode;
    }

    /**
     * Copies the summary form into the header, storing a blank field as 0. Material cost and unit
     * price go through the default-locale NumberFormat, so they accept that locale's grouping and
     * decimal marks. The other costs take plain Double.parseDouble syntax and otherwise fall back
     * to the default-locale NumberFormat. On any parse failure
     * the error is only logged, and the fields set before it keep their new values.
     */
    public void saveProductionHeaderSummary() {
        try {
            Map<String,String> summaryData = frgProductionSummary.getFormValues();
            if(!ValidationHelper.isNullOrEmpty(summaryData.get("LaborCost"))) {
                // parseCost tries Double.parseDouble first: "1e3" gives 1000. A value such as
                // "1,234.50" fails there and falls back to NumberFormat, which in an English
                // locale gives 1234.5.
                vuInvProductionHeader.setLaborCost(parseCost(summaryData.get("LaborCost")));
            }
            else{
                vuInvProductionHeader.setLaborCost(Double.parseDouble("0.00"));
            }
            if(!ValidationHelper.isNullOrEmpty(summaryData.get("LoadingCost"))) {
                vuInvProductionHeader.setLoadingCost(parseCost(summaryData.get("LoadingCost")));
            }else{
                vuInvProductionHeader.setLoadingCost(Double.parseDouble("0.00"));
            }
            if(!ValidationHelper.isNullOrEmpty(summaryData.get("OverheadCost"))) {
                vuInvProductionHeader.setOverheadCost(parseCost(summaryData.get("OverheadCost")));

            }else{
                vuInvProductionHeader.setOverheadCost(Double.parseDouble("0.00"));
            }
                if(!ValidationHelper.isNullOrEmpty(summaryData.get("WastageCost"))) {
                vuInvProductionHeader.setWastageCost(parseCost(summaryData.get("WastageCost")));
                }else{
                    vuInvProductionHeader.setWastageCost(Double.parseDouble("0.00"));
                }
                if(!ValidationHelper.isNullOrEmpty(summaryData.get("MaterialCost"))){

                    // NumberFormat.parse stops at the first character it cannot use. In a
                    // comma-decimal locale "1.234,5" gives 1234.5, and "12abc" gives 12 in any
                    // locale.
                    vuInvProductionHeader.setMaterialCost(
                            NumberFormat.getInstance(Locale.getDefault()).parse(summaryData.get("MaterialCost")).doubleValue()
                    );
                }
                else{
                    vuInvProductionHeader.setMaterialCost(Double.parseDouble("0.00"));
                }
                if(!ValidationHelper.isNullOrEmpty(summaryData.get("UnitPrice"))) {

                    vuInvProductionHeader.setUnitPrice(

                            NumberFormat.getInstance(Locale.getDefault()).parse(summaryData.get("UnitPrice")).doubleValue()
                    );
                }else{
                    vuInvProductionHeader.setUnitPrice(Double.parseDouble("0.00"));
                }
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
    }
    /**
     * A ParseException from the fallback is not caught here. It reaches the caller's catch, which
     * ends the rest of the summary copy.
     */
    private static double parseCost(String value) throws ParseException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return NumberFormat.getInstance(Locale.getDefault()).parse(value).doubleValue();
        }
    }
    public void initialiseSummaryValues(){
        frgProductionSummary.setSummaryValues();
    }
    private void onBackButtonPressed() {
        // The frames are checked in a fixed order and the first visible one decides. Header closes
        // the activity, lines returns to the header, and entry and summary both return to the
        // lines list.
        if(frmProductionHeader.getVisibility() == View.VISIBLE){
            this.finish();
        }
        else if(frmProductionLines.getVisibility() == View.VISIBLE) {
            UiHelper.setViewVisible(frmProductionHeader);
            setMode(Enumerators.ProductionMode.Header);
        }
        else if(frmProductionLinesEntry.getVisibility() == View.VISIBLE){
            if(frgProductionLinesEntry!=null){
                // Clicking the fragment's cancel button lets it run its own cancel handling before
                // its frame is hidden. btnCancel must already be bound at this point.
                frgProductionLinesEntry.btnCancel.performClick();
            }
            UiHelper.setViewVisible(frmProductionLines);
            setMode(Enumerators.ProductionMode.Lines);

        }
        else if(frmProductionSummary.getVisibility() == View.VISIBLE){
            UiHelper.setViewVisible(frmProductionLines);
            setMode(Enumerators.ProductionMode.Lines);
        }
    }
    /**
     * Material cost is the sum of the lines' cost prices. Unit price is material plus labor,
     * loading, wastage and overhead from the summary form, divided by the header quantity.
     * Example: lines costing 40 and 60 give 100; adding 20 + 10 + 0 + 20 gives 150; a quantity of
     * 10 then gives a unit price of 15. The header itself is not updated here.
     */
    public void calculateCost(){
        Map<String,String> summaryData = frgProductionSummary.getFormValues();
        // The local variable shadows the field, so the field is written only once the loop has
        // finished.
        double materialCost = 0;
        for(VU_INV_ProductionLines pl : vuInvProductionLineList) {
            materialCost += pl.getCostPrice();
        }
        this.materialCost = materialCost;
        this.unitPrice = (materialCost + ValueFormatter.convertToDouble(summaryData.get("LaborCost")) +
                ValueFormatter.convertToDouble(summaryData.get("LoadingCost")) +
                ValueFormatter.convertToDouble(summaryData.get("WastageCost")) +
                ValueFormatter.convertToDouble(summaryData.get("OverheadCost"))) /
                vuInvProductionHeader.getQuantity();
    }
    public double getMaterialCost() {
        return materialCost;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public VU_INV_ProductionHeaders getHeader(){ return vuInvProductionHeader; }
    /**
     * Copies header values into a fresh persistence object. The BOM number is copied only when it
     * is non-empty; otherwise the new object keeps its own value for that field.
     */
    public INV_ProductionHeaders getSavedHeader(){
        INV_ProductionHeaders vuInvProductionHeaderTemp = new INV_ProductionHeaders();
        vuInvProductionHeaderTemp.setProductCode(vuInvProductionHeader.getProductCode());
        vuInvProductionHeaderTemp.setUnitCode(vuInvProductionHeader.getUnitCode());
        vuInvProductionHeaderTemp.setQuantity   (vuInvProductionHeader.getQuantity());
        vuInvProductionHeaderTemp.setMaterialCost(vuInvProductionHeader.getMaterialCost());
        vuInvProductionHeaderTemp.setLaborCost(vuInvProductionHeader.getLaborCost());
        vuInvProductionHeaderTemp.setLoadingCost(vuInvProductionHeader.getLoadingCost());
        vuInvProductionHeaderTemp.setWastageCost(vuInvProductionHeader.getWastageCost());
        vuInvProductionHeaderTemp.setOverheadCost(vuInvProductionHeader.getOverheadCost());
        vuInvProductionHeaderTemp.setUnitPrice(vuInvProductionHeader.getUnitPrice());
        vuInvProductionHeaderTemp.setProductionDate(vuInvProductionHeader.getProductionDate());
        vuInvProductionHeaderTemp.setBinLocationID(vuInvProductionHeader.getBinLocationID());
        if(!ValidationHelper.isNullOrEmpty(vuInvProductionHeader.getProductBOMNo())) {
            vuInvProductionHeaderTemp.setProductBOMNo(vuInvProductionHeader.getProductBOMNo());
        }
        return vuInvProductionHeaderTemp;
    }
    /**
     * Builds a BOM from the current production, with the production quantity as batch size and the
     * summary's four extra costs. Material cost and unit price are not carried over. The default
     * flag is "N" when checkDefaultBOM returns true for the product code and "Y" otherwise.
     */
    public INV_ProductBOM getBOMHeader(){
        INV_ProductBOM invProductBOMHeader = new INV_ProductBOM();
        invProductBOMHeader.setProductCode(vuInvProductionHeader.getProductCode());
        invProductBOMHeader.setBatchSize(vuInvProductionHeader.getQuantity());
        invProductBOMHeader.setDescription(vuInvProductionHeader.getProduct());
        invProductBOMHeader.setActive("Y");
        if(BL_INV_Management.checkDefaultBOM(getApplicationContext(),vuInvProductionHeader.getProductCode(), null)){
            invProductBOMHeader.setDefault("N");
        }else{
            invProductBOMHeader.setDefault("Y");
        }
        invProductBOMHeader.setLaborCost(vuInvProductionHeader.getLaborCost());
        invProductBOMHeader.setLoadingCost(vuInvProductionHeader.getLoadingCost());
        invProductBOMHeader.setWastageCost(vuInvProductionHeader.getWastageCost());
        invProductBOMHeader.setOverheadCost(vuInvProductionHeader.getOverheadCost());
        return invProductBOMHeader;
    }
    /**
     * Each line becomes one input with only product code and quantity, in list order, and every
     * input is marked non-mandatory with "N".
     */
    public ArrayList<INV_ProductBOMInputs> getBOMInputs(){
        ArrayList<INV_ProductBOMInputs>  invProductBOMInputsList = new ArrayList<INV_ProductBOMInputs>();

        for(VU_INV_ProductionLines pl : vuInvProductionLineList) {
            INV_ProductBOMInputs invProductBOMInputs = new INV_ProductBOMInputs();
            invProductBOMInputs.setProductCode(pl.getProductCode());
            invProductBOMInputs.setQuantity(pl.getQuantity());
            invProductBOMInputs.setMandatory("N");
            invProductBOMInputsList.add(invProductBOMInputs);
        }
        return invProductBOMInputsList;
    }
    /**
     * Maps each view line to a persistence line, field by field, in the same order. The
     * display-only product name and unit text are dropped.
     */
    public ArrayList<INV_ProductionLines> getLines(){
        ArrayList<INV_ProductionLines>  invProductionLines = new ArrayList<INV_ProductionLines>();
        for(VU_INV_ProductionLines pl : vuInvProductionLineList) {
            INV_ProductionLines prodLine = new INV_ProductionLines();
            prodLine.setProductCode(pl.getProductCode());
            prodLine.setUnitCode(pl.getUnitCode());
            prodLine.setQuantity(pl.getQuantity());
            prodLine.setUnitPrice(pl.getUnitPrice());
            prodLine.setCostPrice(pl.getCostPrice());
            prodLine.setBinLocationID(pl.getBinLocationID());
            invProductionLines.add(prodLine);
        }
        return invProductionLines;
    }
    /**
     * Linear search with a case-sensitive equals. It stops at the first match and returns false
     * for an empty list.
     */
    public boolean isProductionLineCodeExists(String productCode) {
        boolean productCodeExists = false;
        for (VU_INV_ProductionLines  pl : vuInvProductionLineList){
            if(pl.getProductCode().equals(productCode)) {
                productCodeExists = true;
                break;
            }
        }
        return productCodeExists;
    }
    /**
     * Loads a BOM's inputs and turns each into a display line scaled to the new batch. Example:
     * batch size 5, input quantity 2 and a cart "Header" quantity of 20 give 2 × 20 / 5 = 8. At a
     * purchase price of 3 the cost price is then 24. The result is returned and not stored; the
     * caller assigns it.
     */
    public ArrayList<VU_INV_ProductionLines> getBOMInputs(String ProductBOMNO,double ExistingBatchSize){
        ArrayList<INV_ProductBOMInputs> invProductBOMInputsList = BL_INV_Management.getAllBOMInputs(getApplicationContext(),ProductBOMNO, null);
        ArrayList<VU_INV_ProductionLines> vuInvProductionLineList = new ArrayList<VU_INV_ProductionLines>();
        for (INV_ProductBOMInputs pl : invProductBOMInputsList){
            VU_INV_ProductionLines vuInvProductionLines = new VU_INV_ProductionLines();
            // quotes are doubled so the product code stays a single SQL literal
            String productCodeLiteral = pl.getProductCode() == null ? null : pl.getProductCode().replace("'", "''");
            // Only the first product row is used, for its unit code and product name.
            ArrayList<INV_Product> invProductList = BL_INV_Management.getProducts(getApplicationContext(),"ProductCode = '"+productCodeLiteral+"'", null);
            // Prices are restricted to price list code STD_PUR_PRICE_LIST. Unit and unit price are
            // set only when a row exists; otherwise the new line keeps its own values and cost
            // price is computed from those.
            ArrayList<VU_INV_ProductPriceListItem> vuInvProductPriceListItemList = BL_INV_Management.getProductPrice(getApplicationContext(),"ProductCode = '"+productCodeLiteral+"' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);
            vuInvProductionLines.setProductCode(pl.getProductCode());
            vuInvProductionLines.setUnitCode(invProductList.get(0).getUnitCode());
            if(vuInvProductPriceListItemList!=null && !vuInvProductPriceListItemList.isEmpty()) {
                vuInvProductionLines.setUnit(vuInvProductPriceListItemList.get(0).getUnit());
            }
            // getNewBatchSize reads the cart on each call. If the cart has no "Header" item it
            // returns 0, and every scaled quantity becomes 0.
            vuInvProductionLines.setQuantity(pl.getQuantity() * getNewBatchSize()/ExistingBatchSize);
            // The input itself is rescaled so buildCart gets the same quantity as the line. It
            // must stay after the line above, which reads the unscaled value; in the other order
            // the quantity would be scaled twice.
            pl.setQuantity(pl.getQuantity() * getNewBatchSize()/ExistingBatchSize);
            if(vuInvProductPriceListItemList!=null && !vuInvProductPriceListItemList.isEmpty()) {
                vuInvProductionLines.setUnitPrice(Double.parseDouble(String.valueOf(vuInvProductPriceListItemList.get(0).getUnitPrice())));
            }
            vuInvProductionLines.setCostPrice(vuInvProductionLines.getUnitPrice() * vuInvProductionLines.getQuantity());
            vuInvProductionLines.setProduct(invProductList.get(0).getProduct());
            vuInvProductionLineList.add(vuInvProductionLines);
            // The cart receives the already scaled input and the product name found above.
            buildCart(pl,invProductList.get(0).getProduct());
        }
        return  vuInvProductionLineList;
    }

    /**
     * Returns the quantity of the first cart item whose variant is "Header", or 0 when there is
     * none.
     */
    private double getNewBatchSize() {
        double varaint_batchSize =0;
        Cart cart = ObjectHolder.getCart(ProductionActivity.this);
        ArrayList<CartItem> cartItems = cart.getAllCartItems();
        for(CartItem cartItem : cartItems) {
            if (cartItem.getVariant().equals("Header")){
                varaint_batchSize = cartItem.getQuantity();
                break;
            }
        }
        return varaint_batchSize;
    }

    /**
     * The cart item is keyed by product code with a null variant. It is created if missing;
     * otherwise its quantity is overwritten, not added to. The managed-by code stored here is what
     * isBatchSerialDataValid checks later.
     */
    private void buildCart(INV_ProductBOMInputs inpuBOM,String product) {
        String productManageByCode =  BL_INV_Management.getProductManagedBy(inpuBOM.getProductCode(),null);
        Cart cart =  ObjectHolder.getCart(ProductionActivity.this);
        CartItem cartItem = cart.getCartItem(inpuBOM.getProductCode(), null);
        if(cartItem == null){
            cartItem = new CartItem(inpuBOM.getProductCode(),null,inpuBOM.getQuantity());
            cartItem.setProductCode(inpuBOM.getProductCode());
            cartItem.setProductManageByCode(productManageByCode);
            cartItem.setProduct(product);
            cart.addItemToCart(cartItem);
        }else{
                cartItem.setProductCode(inpuBOM.getProductCode());
                cartItem.setVariantCode(null);
                cartItem.setProduct(product);
                cartItem.setProductManageByCode(productManageByCode);
                cartItem.setQuantity(inpuBOM.getQuantity());
        }


    }

    @Override
    public void setMode(Enumerators.ProductionMode productionMode) {
        // Objects.requireNonNull throws if no action bar is set, so initializeViews must have
        // installed the toolbar first. The production title is the default; Lines and LinesEntry
        // replace it with the raw-material title.
        ActionBar supportActionBar = getSupportActionBar();
        ActionBar actionBar = Objects.requireNonNull(supportActionBar);
        supportActionBar.setTitle(getResources().getString(R.string.production));
        // Every flag is cleared first, so after any listed mode exactly one flag is true. The
        // default branch leaves none set.
        setHeaderMode(false);
        setLinesMode(false);
        setLinesEntryMode(false);
        setSummaryMode(false);
        setLineEdit(false);
        switch (productionMode){
            case Header:
                // Only the chosen frame is made visible here. replaceFragment, called at the end,
                // hides the other three.
                frmProductionHeader.setVisibility(View.VISIBLE);
                setHeaderMode(true);
                break;
            case Lines:
                getSupportActionBar().setTitle(getResources().getString(R.string.raw_material));
                frmProductionLines.setVisibility(View.VISIBLE);
                setLinesMode(true);
                break;
            case LinesEntry:
                getSupportActionBar().setTitle(getResources().getString(R.string.raw_material));
                frmProductionLinesEntry.setVisibility(View.VISIBLE);
                setLinesEntryMode(true);
                break;
            case Summary:
                frmProductionSummary.setVisibility(View.VISIBLE);
                setSummaryMode(true);
                break;
            case LineEdit:
                frmProductionLinesEntry.setVisibility(View.VISIBLE);
                setLineEdit(true);
                break;
            default:
                break;
        }
        replaceFragment();
    }


    @Override
    public void addProductionLine(VU_INV_ProductionLines vuInvProductionLineList) {
        boolean productCodeExists = false;
        int postion = 0;
        int updatePosition = -1;
        for (VU_INV_ProductionLines pl : this.vuInvProductionLineList){
            if(pl.getProductCode().equals(vuInvProductionLineList.getProductCode())) {
                updatePosition = postion;
                productCodeExists = true;
            }
            postion++;
        }
        if (productCodeExists)
            this.vuInvProductionLineList.set(updatePosition, vuInvProductionLineList);
        else
            this.vuInvProductionLineList.add(vuInvProductionLineList);
    }

    @Override
    public void clearEntryFragment() {
        frgProductionLinesEntry.clearEntryForm();
    }

    @Override
    public void setProductionLines(ArrayList<VU_INV_ProductionLines> vuInvProductionLineList) {
        // The caller's list itself is stored, so later changes made through either reference are
        // shared.
        this.vuInvProductionLineList = vuInvProductionLineList;
    }

    @Override
    public void bindProductionLine(int position) {
        // position must be a valid index into the current list, or get throws.
        frgProductionLinesEntry.bindProductionLine(this.vuInvProductionLineList.get(position));
    }

    @Override
    public void bindProductionLinesFirstTime() {
        // This must run before the list is reloaded, because clearExistingProductionLines removes
        // cart items by the codes in the current list. Without a BOM number the list is left
        // empty.
        clearExistingProductionLines();
        if(!ValidationHelper.isNullOrEmpty(this.vuInvProductionHeader.getProductBOMNo())) {
            // Only the first row returned for the BOM number is used. Its four extra costs
            // overwrite the header's before the inputs are loaded.
            INV_ProductBOM invProductBOM = BL_INV_Management.getBOM(getApplicationContext(), this.vuInvProductionHeader.getProductBOMNo(), null).get(0);
            this.vuInvProductionHeader.setLaborCost(invProductBOM.getLaborCost());
            this.vuInvProductionHeader.setLoadingCost(invProductBOM.getLoadingCost());
            this.vuInvProductionHeader.setOverheadCost(invProductBOM.getOverheadCost());
            this.vuInvProductionHeader.setWastageCost(invProductBOM.getWastageCost());
            this.vuInvProductionLineList = this.getBOMInputs(this.vuInvProductionHeader.getProductBOMNo(), invProductBOM.getBatchSize());
        }
        bindProductionLines();
    }

    @Override
    public void bindProductionLines() {
        frgProductionLines.bindProductionLines(this.vuInvProductionLineList);
    }

    public void clearProductionLines(){
        // Unlike clearExistingProductionLines, this leaves the matching cart items in place.
        vuInvProductionLineList.clear();
    }

    @Override
    public void saveProductionHeader(VU_INV_ProductionHeaders vuInvProductionHeader) {
        this.vuInvProductionHeader = vuInvProductionHeader;
    }

    /**
     * Shows the frame for the first true flag and hides the other three. With no flag set nothing
     * changes. The lines mode also scrolls its list back to the start.
     */
    public void replaceFragment(){
        if(isHeaderMode()){
            UiHelper.setViewVisible(frmProductionHeader);
            UiHelper.setViewHidden(frmProductionLines);
            UiHelper.setViewHidden(frmProductionLinesEntry);
            UiHelper.setViewHidden(frmProductionSummary);
        }
        else if (isLinesMode()){
            UiHelper.setViewVisible(frmProductionLines);
            frgProductionLines.scrollToStartingPostion();
            UiHelper.setViewHidden(frmProductionHeader);
            UiHelper.setViewHidden(frmProductionLinesEntry);
            UiHelper.setViewHidden(frmProductionSummary);
        }
        else if (isLinesEntryMode()){
            UiHelper.setViewVisible(frmProductionLinesEntry);
            UiHelper.setViewHidden(frmProductionHeader);
            UiHelper.setViewHidden(frmProductionLines);
            UiHelper.setViewHidden(frmProductionSummary);
        }
        else if (isSummaryMode()){
            UiHelper.setViewVisible(frmProductionSummary);
            UiHelper.setViewHidden(frmProductionHeader);
            UiHelper.setViewHidden(frmProductionLines);
            UiHelper.setViewHidden(frmProductionLinesEntry);
        }
        else if(isLineEdit()){
            UiHelper.setViewVisible(frmProductionLinesEntry);
            UiHelper.setViewHidden(frmProductionHeader);
            UiHelper.setViewHidden(frmProductionLines);
            UiHelper.setViewHidden(frmProductionSummary);
        }
        // onPrepareOptionsMenu is called directly so the save item follows the new frame at once.
        if (menu!=null) {
            onPrepareOptionsMenu(menu);
        }
    }

    public boolean isLineEdit() {
        return lineEdit;
    }

    public void setLineEdit(boolean lineEdit) {
        this.lineEdit = lineEdit;
    }

    /**
     * Removes from the shared cart each item added for the current lines, by product code with a
     * null variant, then empties the list.
     */
    private void clearExistingProductionLines() {
        Cart cart =  ObjectHolder.getCart(ProductionActivity.this);
        for(VU_INV_ProductionLines pl : this.vuInvProductionLineList) {
            cart.removeItem(pl.getProductCode(),null);
        }
        this.vuInvProductionLineList.clear();
    }

    /**
     * Serial-managed "S" items are valid when the number of selected serial numbers equals the
     * quantity: quantity 3 needs three serials. Batch-managed "B" items are valid when the batch
     * quantities sum exactly to the quantity. Any other code, null included, counts as valid.
     */
    public boolean isBatchSerialDataValid(CartItem cartItem){
        boolean isValid= false;
        if("S".equals(cartItem.getProductManageByCode())){
            if(cartItem.getSelectedSerialNos().size()==cartItem.getQuantity()){
                isValid= true;
            }
        }
        else if ("B".equals(cartItem.getProductManageByCode())){
            // Summing with BigDecimal.valueOf avoids double rounding: 0.1 and 0.2 add up to
            // exactly 0.3. compareTo ignores scale, so 2.50 equals 2.5.
            BigDecimal totalSelectedQuantity = BigDecimal.ZERO;
            ArrayList<VU_INV_ProductBatchNo> vuInvProductBatchNos = cartItem.getSelectedBatchNos();
            for(VU_INV_ProductBatchNo invProductBatchNo: vuInvProductBatchNos){
                // For the "Header" variant each batch counts its full lot size; other items count
                // the quantity picked from that batch. Example: quantity 5 with batches 2 and 3
                // selected is valid.
                totalSelectedQuantity = totalSelectedQuantity.add(BigDecimal.valueOf(("Header".equals(cartItem.getVariant()))?invProductBatchNo.getLotSize():invProductBatchNo.getSelectedQuantity()));
            }
            if(totalSelectedQuantity.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) == 0) {
                isValid = true;
            }

        }
        else{
            isValid = true;
        }
        return  isValid;
    }
}
