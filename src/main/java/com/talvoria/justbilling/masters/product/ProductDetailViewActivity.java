/*
 * Hosts the detail screen for one product, whose code arrives as the ProductCode intent extra.
 * onCreate reads that extra and finds the toolbar before calling setTitle, which looks the product
 * up through BL_INV_Management, installs the toolbar as the action bar and shows the product name.
 * ProductDetailFragment reads the code through getProductCode when this activity is its host.
 */
package com.talvoria.justbilling.masters.product;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

public class ProductDetailViewActivity extends AppCompatActivity {

    //region PROPERTIES
    private String productCode;
    Toolbar toolbar;
    //endregion

    //region EVENTS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_product_detail_view);

        // Order matters: setTitle needs both the product code and the toolbar, so these two steps
        // must come first.
        processIntent();

        inflateViews();

        setTitle();
    }






    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.ProductDetailViewActivity.getValue());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_view, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        switch (item.getItemId()){
            case android.R.id.home:
                // Home/Up closes through UiHelper.finishActivity, the same path the back key
                // takes.
                UiHelper.finishActivity(this);
                break;
        }

        // Returning true marks every item as handled, including any that this switch does not
        // match.
        return true;
    }



    @Override
    public void onBackPressed() {
        // Does not call super; closing goes through UiHelper.finishActivity instead.
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
    //endregion

    //region PRIVATE METHOD
    private void inflateViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_product_view);
    }

    private void processIntent() {
        if(getIntent()!= null) {
            // Stays null if the intent carries no ProductCode extra.
            productCode = getIntent().getStringExtra("ProductCode");
        }
    }

    private VU_INV_Product getProduct(String productCode) {
        VU_INV_Product vuProduct = BL_INV_Management.getVUProduct("ProductCode", productCode, null);

        return vuProduct;
    }

    //region INFLATE TITLE

   private void  setTitle() {
        VU_INV_Product vuProduct = getProduct(getProductCode());

        setSupportActionBar(toolbar);

        // When the product is not found the toolbar is still installed, but it keeps its default
        // title and shows no Up arrow.
        if (getSupportActionBar() != null && vuProduct != null) {
            getSupportActionBar().setTitle(vuProduct.getProduct());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }
    //endregion

    //endregion

    //region PUBLIC METHOD
    public String getProductCode() {
        return productCode;
    }
    //endregion
}
