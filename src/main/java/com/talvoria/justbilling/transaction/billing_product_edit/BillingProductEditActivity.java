/*
 * Screen for editing one product line of the billing cart. It works out which cart item is being
 * edited, creating a temporary one from the product picked in ObjectHolder when the cart has none.
 * It then hosts BillingProductEditFragment, passing the launching intent's extras as the
 * fragment's arguments. processIntent must run before manageTitle, because the title text comes
 * from the cart item it resolves. Apply, the toolbar home button and the back button all end in
 * onBackButtonPressed, which lets the fragment restore its unit price view before the activity
 * finishes.
 */
package com.talvoria.justbilling.transaction.billing_product_edit;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class BillingProductEditActivity extends AppCompatActivity implements BillingProductEditFragment.OnBillingProductEditListener  {

    /**
     * Public so SpecificationRecyclerAdapter can forward instruction taps to it; it stays null
     * until processIntent runs, which onBackButtonPressed checks for.
     */
    public BillingProductEditFragment fragment;
    /**
     * Found in the cart by product and variant code, or built from the selected product; while
     * null, manageTitle leaves the title unchanged.
     */
    private CartItem _cartItem = null;
    final ArrayList<ProductInstructions> instructionsList = new ArrayList<>();

    /**
     * Set true only when the FROM extra equals BARCODEORVOICESHOWQUNT, and never reset in this
     * class.
     */
    public boolean isFromShowQuantityEditFromBarcode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_billing_product_edit);

        processIntent();

        manageTitle(true);

    }

    /**
     * With true the title is the modify string followed by the product; with false it is the
     * checkout string. Either title needs the toolbar and is set only once a cart item exists.
     */
    public void manageTitle(boolean isShowProdName) {
        Toolbar toolbar = findViewById(R.id.toolbar_bill_product);

        if (isShowProdName) {
            if (toolbar != null) {

                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(UiHelper.isTablet(this) || UiHelper.isLandscape(this) || UiHelper.isOrientationPortrait(this));


                    if (_cartItem != null) {
                        actionBar.setTitle(getString(R.string.modify) + " - " + _cartItem.getProduct());
                    }

                }
            }
        } else {
            if (toolbar != null) {


                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled((!UiHelper.isTablet(this) || !UiHelper.isLandscape(this)) || UiHelper.isOrientationPortrait(this));

                    if (_cartItem != null) {
                        actionBar.setTitle(getString(R.string.checkout));
                    }

                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow hides the keyboard and then takes the same exit as the back button; the
        // event is still handed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            UiHelper.hideSoftKeyboard(this);
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        UiHelper.hideSoftKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.BillingProductEditActivity.getValue());
    }

    private void processIntent() {
        if (getIntent() != null) {
            String productCode = getIntent().getStringExtra("ProductCode");
            // Defaults to 0, which in return mode means the selected item's return quantity is
            // used instead.
            double quantity = getIntent().getDoubleExtra("Quantity", 0D);
            String variantCode = getIntent().getStringExtra("VariantCode");

            VU_INV_ProductForBilling selectedItem;
            selectedItem = ObjectHolder.getSelectedItem();

            Cart cart = ObjectHolder.getCart(this);
            _cartItem = cart.getCartItem(productCode, variantCode);
            if (getIntent().hasExtra("FROM") && getIntent().getStringExtra("FROM").equals("BARCODEORVOICESHOWQUNT")) {
                isFromShowQuantityEditFromBarcode = true;
            }

            if (cart.isReturnMode() && quantity <= 0) {
                if (selectedItem != null) {
                    quantity = selectedItem.getReturnQuantity();
                    // Written back into the intent because the fragment's arguments are copied
                    // from these extras further down; moving setArguments above this step would
                    // give the fragment the original quantity.
                    getIntent().putExtra("Quantity", quantity);
                }
            }

            // if not in the cart yet, create a new cart item from the selected product.
            if (selectedItem != null && _cartItem == null) {
                boolean isVariantChanged = false;
                // A variant is attached only when the selected product has none, so an existing
                // variant is neither replaced nor cleared afterwards.
                if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode)) {
                    // set variant code to product code with variant
                    if (selectedItem.getVariantCode() == null) {
                        selectedItem.setVariantCode(variantCode);

                        // get variant based on variant code to set variant
                        ArrayList<INV_ProductVariant> lst = BL_INV_Management.getVariant(this, productCode, variantCode, null);
                        // Only the first matching variant row is used, and a variant name that is
                        // already set is kept.
                        if (!lst.isEmpty() && selectedItem.getVariant() == null) {
                            selectedItem.setVariant(lst.get(0).getVariant());
                        }
                        isVariantChanged = true;
                    }
                }

                 _cartItem = ObjectHolder.getCart(this).createCartItemFromProduct(this, selectedItem, 0.0, "","");

                if (isVariantChanged) {
                    // reset to the base product without variant, so the change does not affect other uses.
                    selectedItem.setVariant(null);
                    selectedItem.setVariantCode(null);
                }
            }

            fragment = new BillingProductEditFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Replaces whatever is in the container; since onBackPressed finishes the activity
            // without calling super, this back stack entry is never popped on its own.
            ft.replace(R.id.container, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();

        }
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        // Lets the fragment restore its unit price view before finishing; skipped when
        // processIntent never created the fragment because there was no intent.
        if (fragment != null)
            fragment.replaceTvUnitPriceOnBackPress();
        UiHelper.finishActivity(this);
    }

    @Override
    public void onApplyClick() {
        // Apply leaves through the same path as back.
        onBackPressed();
    }

    @Override
    public void onCancelClick() {

    }
}
