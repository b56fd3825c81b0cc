/*
 * Sends an activation or one-time code for a mobile number on a background thread, with a loading
 * dialog shown meanwhile. Each constructor resolves a country code from an optional location
 * through Geocoder, synchronously, on the thread that builds the task. The constructors differ
 * only in which flags and referrer they set. doInBackground uses isSubscriptionOTP to choose
 * between the subscription send and the generate-and-send path. onPostExecute toasts the stored
 * activation code outside production builds, notifies a GasStationAmountRedeem caller, then closes
 * the dialog.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.gas_station.GasStationAmountRedeem;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SendOTPTask extends AsyncTask<Void, Void, Void> {

    private final Activity _activity;
    private final String _userMobile;
    private final String _userName;
    private final String _emailAddress;
    private final boolean _isCustomerRegistration;
    private final boolean _isRedeemOTP;
    private final String _referrerName;
    private ProgressDialog _dialog;
    /**
     * Taken from the first geocoded address. It stays null when no location is given, no address
     * is found, or the lookup throws IOException.
     */
    private String _countryCode;
    /**
     * Set only by the first constructor; the other constructors leave it false, so their tasks
     * take the generate-and-send path.
     */
    private boolean isSubscriptionOTP;

    /**
     * Subscription constructor: the registration and redeem flags are false and the referrer is
     * null.
     */
    public SendOTPTask(Activity activity, String userMobile, String userName,
                       String emailAddress,boolean isSubscriptionOTP, Location location) {
        this._referrerName = null;
        this._isCustomerRegistration = false;
        this._isRedeemOTP = false;
        this._activity = activity;
        this._userMobile = userMobile;
        this._userName = userName;
        this._emailAddress = emailAddress;
        this.isSubscriptionOTP = isSubscriptionOTP;
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        if (location != null) {
            try {
                // Asks for at most one address. This blocking lookup runs in the constructor, not
                // in doInBackground.
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location
                        .getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    _countryCode = address.getCountryCode();
                }
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    /**
     * Same as the constructor below, but with a null referrer name.
     */
    public SendOTPTask(Activity activity, String userMobile, String userName, String emailAddress, boolean
            isCustomerRegistration, boolean isRedeemOTP, Location location) {
        this._activity = activity;
        this._userMobile = userMobile;
        this._userName = userName;
        this._emailAddress = emailAddress;
        this._isCustomerRegistration = isCustomerRegistration;
        this._isRedeemOTP = isRedeemOTP;
        this._referrerName = null;
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        if (location != null) {
            try {
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location
                        .getLongitude(), 1);
                if (addressList!=null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    _countryCode = address.getCountryCode();
                }
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    public SendOTPTask(Activity activity, String userMobile, String userName, String emailAddress, boolean
            isCustomerRegistration, boolean isRedeemOTP, Location location, String ReferrerName) {
        this._activity = activity;
        this._userMobile = userMobile;
        this._userName = userName;
        this._emailAddress = emailAddress;
        this._isCustomerRegistration = isCustomerRegistration;
        this._isRedeemOTP = isRedeemOTP;
        this._referrerName = ReferrerName;
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        if (location != null) {
            try {
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location
                        .getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    _countryCode = address.getCountryCode();
                }
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Passed as false on every call made from this task.
        boolean isClick=false;
        if(!isSubscriptionOTP)
                BL_Subscription.generateAndSendActivationCode(_activity, _userMobile, _userName,
                        _emailAddress, _countryCode, _isCustomerRegistration, _isRedeemOTP, _referrerName,isClick);
            else
                BL_Subscription.sendActivationCode(_activity,_userMobile,_userName,_emailAddress);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The redeem flag selects the dialog text: the OTP message for redeeming, otherwise the
        // activation-code message.
        if (_isRedeemOTP) {
            _dialog = UiHelper.showLoading(_activity, _activity.getString(R.string.sending_otp_code), null);
        } else {
            _dialog = UiHelper.showLoading(_activity, _activity.getString(R.string.sending_activation_code), null);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Outside production builds, the activation code held in the application context is shown
        // as a short toast.
        if (Constants.BuildTypeEnvironment_2 != Enumerators.BuildTypeEnvironment.PROD) {
                UiHelper.showMessage(_activity, JustBillingApplication.getJbContext()
                        .getActivationCode(), Toast.LENGTH_SHORT);
        }
        // The class is compared exactly, so a subclass of GasStationAmountRedeem is not notified.
        // The callback runs before the dialog is hidden.
        if(_activity!=null &&_activity.getClass().equals(GasStationAmountRedeem.class)){
            ((GasStationAmountRedeem) _activity).afterSyncComplete();
        }
        UiHelper.hideLoading(_activity, _dialog);
    }
}
