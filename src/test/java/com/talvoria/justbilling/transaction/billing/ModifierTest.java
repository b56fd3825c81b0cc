package com.talvoria.justbilling.transaction.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")     // a phone, as the other billing tests run: the default 470dp-high window holds only the grid's first row
public class ModifierTest {
    /** In a restaurant install, a tapped item with add-ons offers them; the ticked add-on joins the cart under the item. */
    @Test
    public void aTickedAddOnJoinsTheCartUnderItsItem() {
        Context app = BillingSeed.signedInShop();
        // the restaurant vertical, as the vertical selection sets it
        JustBillingApplication.getJbContext().setSubscriptionProductCategoryType("JBF");
        // the add-on category, an add-on product and its link to the item, as the product master saves them
        INV_ProductCategory modifiers = new INV_ProductCategory();
        modifiers.setCategoryID("MODIFIER");
        modifiers.setCategoryCode("MODIFIER");
        modifiers.setCategory("Modifier");
        BL_INV_Management.saveProductCategories(app, modifiers, null, null);
        BillingSeed.product(app, "CHEESE", "Extra Cheese", "15.00", 5);
        DBOperations.updateDataForSync(app, "INV_Products", "CategoryID", "MODIFIER", "ProductCode = 'CHEESE'", null);
        Map<String, String> link = new HashMap<>();
        link.put("ProductCode", "TEA");
        link.put("ModifierProductCode", "CHEESE");
        DBOperations.storeData(app, "INV_ProductModifiers", link, null);

        BillingActivity billing = BillingSeed.openBilling(app, Enumerators.BillingScreenMode.SALESINVOICE);
        BillingSeed.addByTap(billing, "TEA", "1");
        // the editor's apply offers the add-ons half a second later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        DialogFragment dialog = (DialogFragment) billing.getSupportFragmentManager().findFragmentByTag("ModifierAddOnDialogFragment");
        View sheet = dialog.requireView();
        RecyclerView list = sheet.findViewById(R.id.modifiers_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
        assertEquals(1, list.getChildCount());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_modifier)).setChecked(true);
        sheet.findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CartItem tea = ObjectHolder.getCart(app).getCartItem("TEA", null);
        CartItem cheese = ObjectHolder.getCart(app).getCartItem("CHEESE", null);
        assertEquals(tea.getID(), cheese.getParentLineID());
        assertEquals(1.0, cheese.getQuantity(), 0);
        assertEquals(0, new java.math.BigDecimal("15.00").compareTo(cheese.getUnitPrice()));
    }
}
