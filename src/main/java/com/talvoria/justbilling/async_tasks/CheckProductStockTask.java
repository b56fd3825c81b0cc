/*
 * Loads bin-wise stock in hand on a background thread and hands it, with the cart items, back to
 * the screen that started the task so that screen can check the cart against stock. That screen
 * may be a billing, cart, customer, quotation, order, preview or confirmation screen. A loading
 * dialog is shown and orientation is locked before the work, and both are undone after the
 * screen's callback. The second constructor adds a payment and an order flag that only some
 * screens receive; with the first constructor they stay null and false.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCartDetailActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class CheckProductStockTask extends AsyncTask<Void, Void, ArrayList<VU_INV_ProductStockInHandBinwse>> {

    private final AppCompatActivity _activity;
    private final ArrayList<CartItem> _items;
    /**
     * Created in onPreExecute only when an activity was given, and hidden again in onPostExecute.
     */
    private ProgressDialog _loadingDialog;
    /**
     * Passed only to the stock checks of the billing and cart detail screens; the other screens do
     * not take it.
     */
    private final Class<?> _redirect;
    private Payment _payment;
    private boolean _isFromOrder;

    public CheckProductStockTask(AppCompatActivity activity, ArrayList<CartItem> items, Class<?> redirectClass) {
        this._activity = activity;
        this._items = items;
        this._redirect = redirectClass;
    }

    public CheckProductStockTask(AppCompatActivity activity, ArrayList<CartItem> items, Class<?> redirectClass, Payment payment,boolean fromOrder) {
        this._activity = activity;
        this._items = items;
        this._redirect = redirectClass;
        this._payment = payment;
        this._isFromOrder = fromOrder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this._activity != null) {
            this._loadingDialog = UiHelper.showLoading(this._activity, this._activity.getString(R.string.default_loading_message), this._activity.getString(R.string.loading));
            // Orientation stays locked until onPostExecute unlocks it, so a rotation during the
            // load does not recreate the activity this task holds.
            UiHelper.lockScreenOrientation(this._activity);
        }
    }

    @Override
    protected ArrayList<VU_INV_ProductStockInHandBinwse> doInBackground(Void... arg) {
        try {
            if (this._activity != null) {
                return BL_INV_Management.getProductStockInHandBinwse(null, null);
            }
        }
        catch(Exception ex) {
            // On any exception the error is logged and null is returned, so the screen's
            // calculateProductStock receives a null list.
            LogHelper.writeLog(ex, null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<VU_INV_ProductStockInHandBinwse> result) {
        super.onPostExecute(result);

        if (this._activity != null) {
            // Only the first matching type is called, each with the arguments its own
            // calculateProductStock takes, e.g. QuotationActivity also gets the payment and order
            // flag, while OrderActivity and PreviewActivity get only the payment. An activity of
            // none of these types gets no callback but still has its dialog hidden and orientation
            // unlocked.
            if (this._activity instanceof BillingActivity) {
                ((BillingActivity) this._activity).calculateProductStock(result, this._items, this._redirect);
            } else if (this._activity instanceof BillingCartDetailActivity) {
                ((BillingCartDetailActivity) this._activity).calculateProductStock(result, this._items, this._redirect);
            } else if (this._activity instanceof BillingCustomerEntryActivity) {
                ((BillingCustomerEntryActivity) this._activity).calculateProductStock(result, this._items);
            } else if (this._activity instanceof BillingCustomerSelectionActivity) {
                ((BillingCustomerSelectionActivity) this._activity).calculateProductStock(result, this._items);
            } else if (this._activity instanceof QuotationActivity) {
                ((QuotationActivity) this._activity).calculateProductStock(result, this._items, this._payment,this._isFromOrder);
            } else if (this._activity instanceof OrderActivity) {
                ((OrderActivity) this._activity).calculateProductStock(result, this._items, this._payment);
            } else if (this._activity instanceof PreviewActivity) {
                ((PreviewActivity) this._activity).calculateProductStock(result, this._items, this._payment);
            } else if (this._activity instanceof OrderConfirmationActivity) {
                ((OrderConfirmationActivity) this._activity).calculateProductStock(result, this._items);
            }
            // Runs after the screen's callback, so whatever that callback starts happens while the
            // loading dialog is still showing.
            UiHelper.hideLoading(this._activity, this._loadingDialog);
            UiHelper.unlockScreenOrientation(this._activity);
        }
    }
}
