/*
 * Runs the sign-up form for a new organization: it collects business, owner, contact, password,
 * address, currency and language details, checks them, and then moves on to OTP verification. When
 * location permission is granted, Redirect connects a GoogleApiClient, and onConnected
 * reverse-geocodes the last known location to pre-fill the country, currency and address. Choosing
 * a country loads its states, and choosing a state loads its cities. These listeners and the
 * geocoder write the same country, state and city fields that setAddress and proceedToNext read.
 * The Next button runs validateView, then remote phone-number and referral checks, then
 * proceedToNext. proceedToNext copies the form into the application context and checks the server
 * on a background thread before opening ValidateSubscriptionOTPActivity.
 */
package com.talvoria.justbilling.subscription;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.support.PrivacyPolicyActivity;
import com.talvoria.justbilling.support.TermsOfServiceActivity;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * The activity is its own GoogleApiClient callback and listener, so the client built in Redirect
 * reports back to this instance. Only onConnected does any work; the other callbacks are empty.
 */
public class OrgUserEntryActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private EffiaEditText edtCompanyName, edtPassword, edtAddress, edtConfirmPassword, edtName, edtMobileNumber, edtReferralCode, edtEmailAddress;
    private EffiaCustomSpinner spnLanguage, spnOrgCurrency, spnCountry, spnState, spnCity, spnMobCode;
    /**
     * Static, so each new instance of this activity replaces the client that inflateViews built
     * for the previous one.
     */
    static GoogleSignInClient mSignInClient;
    private TextView txtVerify, txtTerms, txtMobileHint;
    private Location lastLocation;
    private FloatingActionButton btnNext;
    private GoogleApiClient googleApiClient;
    /**
     * These fields are shared by the geocoder, the spinner listeners, setAddress and
     * proceedToNext. loccountry, loccity and locstate keep the geocoded values so setAddress can
     * tell whether the current selection still matches the detected place. countryCode2 is the
     * country spinner's value. countryCode comes from the matching COM_CountryMaster row, is sent
     * to the state and city services, and is compared with "IND". countryTel is the phone prefix
     * placed in front of the typed mobile number.
     */
    private String loccountry, loccity, locstate, country, state, city, zip, subLocality, countryCode2, countryCode, countryTel;
    /**
     * Mirrors the WhatsApp checkbox; proceedToNext turns it into "Y" or "N".
     */
    private boolean isWhatsAppChecked;
    LinearLayout ll_whatsapp;
    AppCompatCheckBox chk_whatsapp;
    private ImageView ic_back;
    /**
     * Counts how many times locationRunnable has rescheduled itself, capping it at 50.
     */
    private int retryCount = 0;
    /**
     * Null until the country list arrives in populateCountries. After that, the country listener
     * and proceedToNext use it to map a two-letter code to its country code, telephone code and
     * currency.
     */
    private ArrayList<COM_CountryMaster> populatedCountries;
    /**
     * Filled by the state-list callback; validateView looks up the selected state's StateCode here
     * for the GSTIN prefix check.
     */
    private ArrayList<COM_StateMaster> populatedStates;
    private AppCompatCheckBox chkAcceptTerms;
    private NestedScrollView scrollview;
    private EffiaEditText edtGstin;

    // Retries fetching the last known location every second until one is available
    private final Runnable locationRunnable = new Runnable() {
        // When no location is known yet, each run reads it once more and, below 50 retries, posts
        // itself again one second later. That allows up to 51 attempts over about 50 seconds. Once
        // a location exists, it fills the form and stops rescheduling.
        @Override
        public void run() {
            if (lastLocation == null) {
                getLocation();
                if (retryCount < 50) {
                    // A new Handler binds to the current thread's Looper, so when this runs on the
                    // main thread the retry also runs there and may touch views.
                    new Handler().postDelayed(locationRunnable, 1000);
                    retryCount++;
                }
            } else {
                setLocationTexts();
            }
        }
    };

    /**
     * The order of steps matters. inflateViews must assign the view fields before initViewEvents
     * attaches listeners to them. bindData's country load relies on the country listener already
     * being in place. The permission request goes out first, but its answer arrives later through
     * onRequestPermissionsResult, when the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);

        setContentView(R.layout.activity_org_user_entry);

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Location permission is asked for only when Play Services is usable, because the whole
        // location path runs through the fused location API. Without it, the form keeps bindData's
        // defaults: India and INR.
        if (result == ConnectionResult.SUCCESS) {
            PermissionHelper.checkLocationAccessPermissions(this);
        }

        inflateViews();
        initViewEvents();
        bindData();
        infoClickListeners();
    }

    /**
     * Reports this screen to analytics on every resume, not only the first creation.
     */
    @Override
    public void onResume() {

        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());
    }

    /**
     * Hides the keyboard before finishing so it does not stay over the previous screen.
     */
    @Override
    public void onBackPressed() {
        UiHelper.hideSoftKeyboard(this);
        UiHelper.finishActivity(this);
    }

    /**
     * Its single View parameter matches the signature a layout onClick attribute needs; it simply
     * routes to onBackPressed.
     */
    public void backPress(View v) {
        onBackPressed();
    }

    /**
     * Called once googleApiClient has connected after Redirect. If no last location is cached,
     * setLocationTexts falls back to loading the country list with India preselected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        getLocation();
        setLocationTexts();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Left empty; the form uses only the last known location read in getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_entry, menu);
        return true;
    }

    /**
     * Home finishes the screen. The privacy item passes the selected language value, such as
     * "Bahasa", as the "Lang" extra. It returns true for every item, so any other item is consumed
     * without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            UiHelper.finishActivity(this);
        } else if (id == R.id.menu_privacy_policy) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("Lang", ((SpinnerData) spnLanguage.getSelectedItem()).getValue());
            UiHelper.startActivityWithoutFinish(this, intent);
        }
        return true;
    }

    /**
     * The language list depends on the build. Sathapana and NovaStore builds get three languages
     * and hide the GSTIN field; other builds get five and show it. Each language value is the
     * display text itself, and the switch statements in the Next handler and proceedToNext turn
     * that text into locale codes. A new language therefore needs a case in both, or it falls
     * through to en_US.
     */
    private void bindData() {

        ArrayList<SpinnerData> languageSelectionArray = new ArrayList<>();

        String[] filesArray;

        if (CustomizationHelper.isSathapanaBuild() || CustomizationHelper.isNovaStoreBuild()) {

            edtGstin.setVisibility(View.GONE);

            filesArray = new String[]{"English", "Bahasa", "English (Indonesia)"};
        } else {

            edtGstin.setVisibility(View.VISIBLE);

            filesArray = new String[]{"English", "Bahasa", "Telugu", "Hindi", "French"};
        }

        // Display and value are the same string, for example "Telugu" and "Telugu", so the locale
        // switches match on the visible name.
        for (String ext : filesArray) {
            SpinnerData userCustomerObj = new SpinnerData();
            userCustomerObj.setDisplay(ext);
            userCustomerObj.setValue(ext);
            languageSelectionArray.add(userCustomerObj);
        }

        spnLanguage.bindSpinner(this, spnLanguage, languageSelectionArray, true);

        // The currency spinner is filled from the "COM_Currencies" source, showing "Currency" and
        // storing "CurrencyCode". "INR" is then preselected as the starting default, which a
        // chosen country or a geocoded location later replaces.
        spnOrgCurrency.bindSpinner(this, spnOrgCurrency, "COM_Currencies", "Currency", "CurrencyCode", null, COM_Currency.class, true);
        spnOrgCurrency.setSpinnerValue(this, spnOrgCurrency, "INR");

        // Pre-fills the email with a device account address, or with an empty string when none is
        // found or GET_ACCOUNTS is not granted.
        edtEmailAddress.setText(getDeviceEmailAddress());

        // Loads countries with no preferred code, so "IN" is selected until the geocoder supplies
        // a real country code.
        populateCountries(null);
    }


    /**
     * Reached after the location permission is granted. The client is built once and reused. If it
     * is already connected, the location is read at once; otherwise connect() is called and the
     * read happens later in onConnected. Any exception is only logged, leaving the form on its
     * defaults.
     */
    public void Redirect() {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result == ConnectionResult.SUCCESS) {
                // Creating the client lazily means repeated permission results reuse one client
                // instead of building several.
                if (googleApiClient == null) {
                    googleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(LocationServices.API)
                            .build();
                }
                if (googleApiClient.isConnected()) {
                    getLocation();
                    setLocationTexts();
                } else {
                    googleApiClient.connect();
                }
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

    }


    /**
     * Besides binding every view field, this applies the saved UI locale, shows the WhatsApp
     * option only on JB standard builds, builds the Google sign-in client, and starts a device
     * location-settings check.
     */
    private void inflateViews() {

        ic_back = findViewById(R.id.ic_back);

        chk_whatsapp = findViewById(R.id.chk_whatsapp);
        ll_whatsapp = findViewById(R.id.ll_whatsapp);

        btnNext = findViewById(R.id.btn_next);
        txtVerify = findViewById(R.id.verify);
        spnLanguage = findViewById(R.id.spn_language);
        spnOrgCurrency = findViewById(R.id.spn_org_currency);
        edtPassword = findViewById(R.id.edt_password);
        edtAddress = findViewById(R.id.edt_address);
        edtGstin = findViewById(R.id.edt_gstin);
        edtCompanyName = findViewById(R.id.edt_company_name);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        edtName = findViewById(R.id.edt_owner_name);
        edtMobileNumber = findViewById(R.id.edt_mobile_number);
        edtEmailAddress = findViewById(R.id.edt_email_address);
        txtMobileHint = findViewById(R.id.txt_mobile_hint);
        edtReferralCode = findViewById(R.id.edt_referral_code);
        spnCountry = findViewById(R.id.spn_country);
        spnState = findViewById(R.id.spn_state);
        spnCity = findViewById(R.id.spn_city);
        spnMobCode = findViewById(R.id.spn_mob_code);
        LinearLayout llRefer = findViewById(R.id.ll_refer);
        scrollview = findViewById(R.id.scrollview);

        chkAcceptTerms = findViewById(R.id.chk_accept_terms);
        txtTerms = findViewById(R.id.txt_terms);

        String lang = JustBillingApplication.getJbContext().getLocaleCode();

        // The saved code has the form "language_COUNTRY". For example, "en_IN" splits into "en"
        // and "IN", and "en-ID_eid" into "en-ID" and "eid". The value must contain an underscore
        // so that langArray[1] exists. With nothing saved, the locale falls back to en_IN.
        if (!ValidationHelper.isNullOrEmpty(lang)) {
            String[] langArray = lang.split("_");

            UiHelper.setApplicationLocale(this, langArray[0], langArray[1]);
        } else {
            UiHelper.setApplicationLocale(this, "en", "IN");
        }

        if (CustomizationHelper.isJBStandardBuild()) {

            ll_whatsapp.setVisibility(View.VISIBLE);
        }

        // The mobile field's maximum length is set by ViewHelper from the "UMX_Users" and "Mobile"
        // names passed in.
        ViewHelper.setMaxLength(this, edtMobileNumber, "UMX_Users", "Mobile");

        // The sign-in options request the account email; the resulting client is kept in the
        // static field.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mSignInClient = GoogleSignIn.getClient(this, gso);

        // This high-accuracy request is used only to describe the needed settings to
        // checkLocationSettings; its 1 ms intervals matter only for that check.
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks the settings dialog to appear without a "never" choice.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        // On success nothing further happens here. When the settings need changing, the system
        // resolution dialog is started with request code 1000. Any other failure status is
        // ignored.
        result.addOnCompleteListener(task -> {


            try {

                LocationSettingsResponse settingsResponse = task.getResult(ApiException.class);


            } catch (ApiException ex) {
                switch (ex.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            // The cast holds because the RESOLUTION_REQUIRED status is delivered
                            // as a ResolvableApiException.
                            ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                            resolvableApiException.startResolutionForResult(OrgUserEntryActivity.this, 1000);

                        } catch (IntentSender.SendIntentException e) {
                            LogHelper.writeLog(e,null);

                        }
                        break;
                }
            }
        });
        // BillingPlus builds do not offer the referral code section.
        if (CustomizationHelper.isBillingPlusBuild()) {
            llRefer.setVisibility(View.GONE);
        }

        privacyTermsAndSubscriptionAgreement();
    }

    /**
     * Turns two phrases of the policy sentence into links. One opens the terms page and the other
     * the privacy page, each with the chosen language, and only when a connection is available. It
     * then colors the sentence according to the checkbox's current state.
     */
    private void privacyTermsAndSubscriptionAgreement() {

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (UiHelper.checkInternet(OrgUserEntryActivity.this)) {

                    Intent intent = new Intent(OrgUserEntryActivity.this, TermsOfServiceActivity.class);
                    intent.putExtra("Lang", ((SpinnerData) spnLanguage.getSelectedItem()).getValue());
                    UiHelper.startActivityWithoutFinish(OrgUserEntryActivity.this, intent);
                }
            }

            // Has no @Override annotation but still overrides ClickableSpan's method, because the
            // signature matches. It draws the link bold, black and underlined.
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor((getResources().getColor(R.color.black)));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (UiHelper.checkInternet(OrgUserEntryActivity.this)) {

                    Intent intent = new Intent(OrgUserEntryActivity.this, PrivacyPolicyActivity.class);
                    intent.putExtra("Lang", ((SpinnerData) spnLanguage.getSelectedItem()).getValue());
                    UiHelper.startActivityWithoutFinish(OrgUserEntryActivity.this, intent);
                }
            }

            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor((getResources().getColor(R.color.black)));
                ds.setUnderlineText(true);
            }
        };
        // The phrases must appear exactly, in upper case, in R.string.subsciprtion_policy_rule.
        // The two arrays are parallel, so index 0's phrase receives index 0's span.
        String[] strWholeValueArray = new String[2];
        strWholeValueArray[0] = "SUBSCRIPTION AGREEMENT";
        strWholeValueArray[1] = "PRIVACY POLICY";

        ClickableSpan[] clickableSpans = new ClickableSpan[2];

        clickableSpans[0] = clickableSpanTerms;
        clickableSpans[1] = clickableSpanPrivacy;

        String invoiceString = getString(R.string.subsciprtion_policy_rule);

        setClickableString(invoiceString, txtTerms, strWholeValueArray, clickableSpans);

        setCheckedState(txtTerms, chkAcceptTerms);
    }

    /**
     * For each phrase, the span covers its first occurrence: it starts at indexOf and ends after
     * the phrase length. For example, "SUBSCRIPTION AGREEMENT" found at 30 gets the range 30 to
     * 52, because the phrase is 22 characters. A phrase missing from the text gives a start of -1,
     * which setSpan rejects with an exception, so every translation must keep both phrases
     * verbatim.
     */
    public void setClickableString(String text, TextView txt, final String[] clickableValue, ClickableSpan[] clickableSpans) {

        SpannableString spanTxt = new SpannableString(text);

        for (int index = 0; index < clickableValue.length; index++) {

            int startIndexOfLink = text.indexOf(clickableValue[index]);

            spanTxt.setSpan(clickableSpans[index], startIndexOfLink, startIndexOfLink + clickableValue[index].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what passes taps to the ClickableSpans. The transparent highlight
        // stops a colored flash on tap.
        txt.setHighlightColor(Color.TRANSPARENT);
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setText(spanTxt, TextView.BufferType.SPANNABLE);

    }

    /**
     * Colors the terms sentence: the mandatoryFields color while the box is unchecked, and blue
     * once it is checked. It is called at setup, on every toggle, and from validateView. Below
     * Lollipop, the color is left alone and a " *" marker is appended instead. The contains check
     * means repeated calls add only one asterisk.
     */
    private void setCheckedState(TextView txtTerms, AppCompatCheckBox chkTerms) {

        if (!chkTerms.isChecked()) {

            int[][] states = {
                    {android.R.attr.state_enabled}
            };
            int[] colors = {
                    ContextCompat.getColor(this, R.color.mandatoryFields)
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(states, colors);

                txtTerms.setTextColor(ContextCompat.getColor(this, R.color.mandatoryFields));
            } else {

                if (!txtTerms.getText().toString().contains("*")) {
                    String newTxt = txtTerms.getText() + " *";
                    txtTerms.setText(newTxt);
                }
            }

        } else {
            int[][] states = {
                    {android.R.attr.state_enabled}
            };
            int[] colors = {
                    ContextCompat.getColor(this, R.color.blue)
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(states, colors);

                txtTerms.setTextColor(ContextCompat.getColor(this, R.color.blue));
            } else {

                if (!txtTerms.getText().toString().contains("*")) {
                    String newTxt = txtTerms.getText() + " *";
                    txtTerms.setText(newTxt);
                }
            }
        }
    }

    /**
     * Wires the screen's listeners. Selection flows down a chain: a chosen country loads its
     * states, a chosen state loads its cities, and each level updates the shared fields and
     * refreshes the address text.
     */
    private void initViewEvents() {

        // Although attached to the GSTIN field, this watcher colors the address field.
        // afterTextChanged sets the final color: mandatory when GSTIN has text, default when it is
        // empty. The colors set before and during the change are only passing states.
        TextWatcher userCellPhoneTW = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ViewHelper.setDefaultColor(edtAddress);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewHelper.setMandatoryColor(edtAddress);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ValidationHelper.isNullOrEmpty(edtGstin.getText().toString())) {
                    ViewHelper.setDefaultColor(edtAddress);
                } else {
                    ViewHelper.setMandatoryColor(edtAddress);
                }
            }
        };

        edtGstin.addTextWatcher(userCellPhoneTW);

        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerData spnObj = (SpinnerData) spnCountry.getSelectedItem();
                // The "-1" value is skipped so a placeholder selection triggers no lookups.
                if (spnObj != null && !spnObj.getValue().equals("-1")) {

                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), spnObj.getDisplay(), Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());

                    country = spnObj.getDisplay();
                    countryCode2 = spnObj.getValue();

                    // India shows the GSTIN field, except on NovaStore builds, where the next
                    // check always hides it. Other countries leave its visibility unchanged.
                    if (!ValidationHelper.isNullOrEmpty(countryCode2) && countryCode2.equals("IN") && !CustomizationHelper.isNovaStoreBuild()) {
                        edtGstin.setVisibility(View.VISIBLE);
                    }

                    if (CustomizationHelper.isNovaStoreBuild()) {

                        edtGstin.setVisibility(View.GONE);
                    }

                    if (UiHelper.checkInternet(OrgUserEntryActivity.this)) {
                        if (populatedCountries != null && !populatedCountries.isEmpty()) {

                            // Finds the master row for the chosen two-letter code. It copies that
                            // row's country and telephone codes and moves the currency and
                            // mobile-code spinners to match. There is no break, so if several rows
                            // match, the last one wins.
                            for (COM_CountryMaster countryMasterObj : populatedCountries) {

                                if (countryMasterObj.getCountryCode2().equals(countryCode2)) {

                                    countryCode = countryMasterObj.getCountryCode();
                                    countryTel = countryMasterObj.getTelephoneCode();

                                    spnOrgCurrency.setSpinnerValue(OrgUserEntryActivity.this, spnOrgCurrency, countryMasterObj.getCurrencyCode());
                                    spnMobCode.setSpinnerValue(OrgUserEntryActivity.this, spnMobCode, countryMasterObj.getTelephoneCode());
                                }
                            }
                            // Runs only after the country list has been loaded. States are shown
                            // by name and stored by StateID. A state name already known, for
                            // example from the geocoder, is selected again by its display text. An
                            // empty or null result clears state and city, rewrites the address,
                            // and empties both lower spinners.
                            SubscriptionService.getStateList(OrgUserEntryActivity.this, countryCode, arrayList -> {

                                if (arrayList != null && !arrayList.isEmpty()) {

                                    populatedStates = arrayList;

                                    ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();

                                    for (int i = 0; i < arrayList.size(); i++) {

                                        SpinnerData spinnerData = new SpinnerData();

                                        spinnerData.setDisplay(arrayList.get(i).getState());
                                        spinnerData.setValue(String.valueOf(arrayList.get(i).getStateID()));

                                        spinnerDataArrayList.add(spinnerData);
                                    }

                                    spnState.bindSpinner(OrgUserEntryActivity.this, spnState, spinnerDataArrayList, true);

                                    if (!ValidationHelper.isNullOrEmpty(state))
                                        spnState.setSpinnerDisplay(OrgUserEntryActivity.this, spnState, state);
                                } else {
                                    state = "";
                                    city = "";
                                    setAddress();
                                    spnState.setEmptyAdapter();
                                    spnCity.setEmptyAdapter();
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerData spnObj = (SpinnerData) spnState.getSelectedItem();
                if (spnObj != null && !spnObj.getValue().equals("-1")) {

                    state = spnObj.getDisplay();

                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), state, Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());

                    if (UiHelper.checkInternet(OrgUserEntryActivity.this)) {

                        // Cities are requested with the current countryCode and the selected
                        // StateID converted to an int.
                        SubscriptionService.getCityList(OrgUserEntryActivity.this, countryCode, ValueFormatter.convertToInt(spnObj.getValue()), arrayList -> {
                            if (arrayList != null && !arrayList.isEmpty()) {

                                ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();

                                for (int i = 0; i < arrayList.size(); i++) {

                                    SpinnerData spinnerData = new SpinnerData();

                                    spinnerData.setDisplay(arrayList.get(i).getCity());
                                    spinnerData.setValue(String.valueOf(arrayList.get(i).getCityID()));

                                    spinnerDataArrayList.add(spinnerData);
                                }

                                spnCity.bindSpinner(OrgUserEntryActivity.this, spnCity, spinnerDataArrayList, true);

                                // A previously known city name is selected again. The selection is
                                // then read back, so city always reflects what the spinner
                                // actually shows, even when the name was not found.
                                if (!ValidationHelper.isNullOrEmpty(city))
                                    spnCity.setSpinnerDisplay(OrgUserEntryActivity.this, spnCity, city);

                                SpinnerData spnObjCity = (SpinnerData) spnCity.getSelectedItem();

                                city = spnObjCity.getDisplay();

                                setAddress();
                            } else {
                                city = "";
                                setAddress();
                                spnCity.setEmptyAdapter();
                            }
                        });
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Updating city here refreshes the address. If the new city differs from the geocoded one,
        // setAddress drops the sub-locality and zip.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerData spnObj = (SpinnerData) spnCity.getSelectedItem();
                if (spnObj != null && !spnObj.getValue().equals("-1")) {

                    city = spnObj.getDisplay();
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), city, Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());

                    setAddress();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // For this spinner the display and the value are both the telephone code, so reading the
        // display gives the same prefix.
        spnMobCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerData spnObj = (SpinnerData) spnMobCode.getSelectedItem();

                if (spnObj != null && !spnObj.getValue().equals("-1")) {

                    countryTel = spnObj.getDisplay();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Recolors the terms sentence on every toggle; the b flag is not needed because
        // setCheckedState reads the box itself.
        chkAcceptTerms.setOnCheckedChangeListener((compoundButton, b) -> setCheckedState(txtTerms, chkAcceptTerms));

        chk_whatsapp.setOnCheckedChangeListener((compoundButton, b) -> isWhatsAppChecked = b);

        ic_back.setOnClickListener(view -> {
            UiHelper.finishActivity(this);
        });

        // The steps run in a fixed order. The first invalid field stops everything. NovaStore
        // builds save the chosen locale before anything else. A progress dialog then covers the
        // phone-number check and, if a referral code was typed, the referral check. proceedToNext
        // runs only if both pass.
        btnNext.setOnClickListener(view -> {
            UiHelper.hideSoftKeyboard(this);

            boolean isValidFields = validateView();

            if (!isValidFields) {
                return;
            }

            if (UiHelper.checkInternet(OrgUserEntryActivity.this)) {

                if (CustomizationHelper.isNovaStoreBuild()) {

                    String locale;

                    String setLocale, setCountry;

                    // This mapping must stay in step with the one in proceedToNext. For example,
                    // "Bahasa" becomes "id" and "ID", and unknown values fall back to "en" and
                    // "US".
                    switch (locale = ((SpinnerData) spnLanguage.getSelectedItem()).getValue()) {


                        case "French":
                            setLocale = "fr";
                            setCountry = "FR";
                            break;
                        case "Hindi":
                            setLocale = "hi";
                            setCountry = "IN";
                            break;
                        case "Telugu":
                            setLocale = "te";
                            setCountry = "IN";
                            break;
                        case "Bahasa":
                            setLocale = "id";
                            setCountry = "ID";
                            break;
                        case "English (Indonesia)":
                            setLocale = "en-ID";
                            setCountry = "eid";
                            break;

                        case "English":
                        default:
                            setLocale = "en";
                            setCountry = "US";
                            break;
                    }

                    // Saved as, for example, "id_ID", which inflateViews splits on the underscore
                    // the next time the screen opens.
                    saveSettings(setLocale + "_" + setCountry);
                }

                ProgressDialog checkingDetailsProgDlg = UiHelper.showLoading(this, getString(R.string.msg_checking_details), null);

                // The prefix and the number are simply joined. For example, "91" and "9876543210"
                // give "919876543210", the same form proceedToNext stores as the mobile number.
                String completeMobileNo = countryTel + edtMobileNumber.getText().toString().trim();
                String companyName = edtCompanyName.getText().toString().trim();
                String referralCode = edtReferralCode.getText().toString().trim();

                SubscriptionService.checkIfBackOfficeExistForPhoneNumber(this, completeMobileNo, companyName, pmr -> {
                    // A false return value means no back office exists yet for this number, so
                    // sign-up may continue. A null reply or a true value shows the server's
                    // message, or the default "already used" text.
                    if (pmr != null && !ValueFormatter.convertToBoolean(pmr.getReturnValue())) {

                        if (!ValidationHelper.isNullOrEmpty(referralCode)) {

                            checkingDetailsProgDlg.setMessage(getString(R.string.msg_checking_referral_code));

                            SubscriptionService.validateReferralCode(this, referralCode, referralCodePMR -> {

                                // Only a true return value accepts the code, and the code is
                                // stored in the application context before moving on. Otherwise
                                // the server message, or a default text, is shown.
                                if (referralCodePMR != null && ValueFormatter.convertToBoolean(referralCodePMR.getReturnValue())) {

                                    JustBillingApplication.getJbContext().setReferralCode(referralCode);

                                    proceedToNext(spnLanguage);
                                } else {
                                    String content;

                                    if (referralCodePMR != null && !ValidationHelper.isNullOrEmpty(referralCodePMR.getMessage()))
                                        content = referralCodePMR.getMessage();
                                    else
                                        content = getString(R.string.msg_invalid_referral_code);

                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(this, getString(R.string.error_title), content).show();
                                }

                                // The dialog is hidden after either outcome. On acceptance,
                                // proceedToNext has already run, but its server check runs on
                                // another thread, so the dialog does not wait for it.
                                UiHelper.hideLoading(this, checkingDetailsProgDlg);
                            });
                        } else {
                            UiHelper.hideLoading(this, checkingDetailsProgDlg);
                            proceedToNext(spnLanguage);
                        }
                    } else {

                        UiHelper.hideLoading(this, checkingDetailsProgDlg);

                        String message;
                        if (pmr != null && !ValidationHelper.isNullOrEmpty(pmr.getMessage()))
                            message = pmr.getMessage();
                        else
                            message = getString(R.string.msg_mobile_num_already_used);

                        EffiaCustomAlertDialog.createSimpleOkErrorDialog(this, getString(R.string.error_title), message).show();
                    }
                });

                // The analytics event is sent as soon as the check starts, not when its result
                // arrives.
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), txtVerify.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrgUserEntryActivity.getValue());
            }
        });
    }

    /**
     * Needs googleApiClient to be built and connected first, as Redirect and onConnected ensure.
     * On API 21 and above, both fine and coarse location permissions must be granted, or
     * lastLocation stays as it was. The fused API may still return null when no fix is cached.
     */
    private void getLocation() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }
        } else {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
    }

    /**
     * Reverse-geocodes the location, asking for at most one result. It fills zip, country, the
     * two-letter code, sub-locality, city and state, and snapshots country, city and state into
     * the loc fields. It then reloads the countries with the detected code selected and picks the
     * currency that Java reports for that region, for example "IN" gives "INR". An empty result
     * list makes get(0) throw. An unsupported region code makes Currency.getInstance throw. In
     * both cases the exception is logged and every later step, including setAddress and the
     * ObjectHolder update, is skipped.
     */
    private void setLocationTexts() {

        if (lastLocation != null) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);

                zip = addresses.get(0).getPostalCode();
                country = addresses.get(0).getCountryName();
                countryCode2 = addresses.get(0).getCountryCode();
                String knownName = addresses.get(0).getFeatureName();
                String address = addresses.get(0).getThoroughfare();
                subLocality = addresses.get(0).getSubLocality();
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();


                loccountry = country;
                loccity = city;
                locstate = state;

                populateCountries(countryCode2);

                Currency currency = Currency.getInstance(new Locale("", countryCode2));
                String currencyCode = currency.getCurrencyCode();

                spnOrgCurrency.setSpinnerValue(this, spnOrgCurrency, currencyCode);

                setAddress();

                if (!ValidationHelper.isNullOrEmpty(countryCode2) && countryCode2.equals("IN")) {
                    txtMobileHint.setVisibility(View.VISIBLE);
                } else {
                    txtMobileHint.setVisibility(View.VISIBLE);
                }
                // Publishes the location through ObjectHolder, but only after every earlier step
                // in this block has succeeded.
                ObjectHolder.setLocation(lastLocation);

            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        } else {
            // Without a location, the country list is still loaded, with India preselected.
            populateCountries(null);
        }
    }

    /**
     * If state, city and country all still equal the geocoded values, the full address is built,
     * including sub-locality and zip. Otherwise only city, state and country are used, since the
     * detected street details belong to another place. For example, sub-locality "Sub", city
     * "City", state "State", country "Country" and zip "12345" give "Sub, City, State, Country,
     * 12345 ". Choosing another city "Other" gives "Other, State, Country, ". Trailing separators
     * are kept, and any text typed into the field is overwritten.
     */
    @SuppressLint("SetTextI18n")
    private void setAddress() {

        String addr = null;

        if (locstate != null && locstate.equals(state) && loccity != null && loccity.equals(city)
                && loccountry != null && loccountry.equals(country)) {

            addr = (ValidationHelper.isNullOrEmpty(subLocality) ? "" : subLocality + ", ") +
                    (ValidationHelper.isNullOrEmpty(city) ? "" : city + ", ") +
                    (ValidationHelper.isNullOrEmpty(state) ? "" : state + ", ") +
                    (ValidationHelper.isNullOrEmpty(country) ? "" : country + ", ") +
                    (ValidationHelper.isNullOrEmpty(zip) ? "" : zip + " ");

        } else {
            addr = (ValidationHelper.isNullOrEmpty(city) ? "" : city + ", ") +
                    (ValidationHelper.isNullOrEmpty(state) ? "" : state + ", ") +
                    (ValidationHelper.isNullOrEmpty(country) ? "" : country + ", ");
        }

        edtAddress.setText(addr);
        edtAddress.setEnabled(true);
    }

    /**
     * Does nothing when offline. The parameter shadows the field, which is why the field is
     * written through this.countryCode2. The mobile-code spinner is bound before the country is
     * selected, so the country listener can move that spinner to a matching code.
     */
    private void populateCountries(final String countryCode2) {

        if (UiHelper.checkInternet(this)) {

            SubscriptionService.getCountryList(this, arrayList -> {

                if (arrayList != null && !arrayList.isEmpty()) {

                    populatedCountries = arrayList;

                    ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();

                    for (int i = 0; i < arrayList.size(); i++) {

                        SpinnerData spinnerData = new SpinnerData();

                        spinnerData.setDisplay(arrayList.get(i).getCountry());
                        spinnerData.setValue(String.valueOf(arrayList.get(i).getCountryCode2()));

                        spinnerDataArrayList.add(spinnerData);
                    }

                    ArrayList<SpinnerData> mobileDataArrayList = new ArrayList<>();

                    // Only countries that have a telephone code get a mobile-code entry, and both
                    // its display and value are that code.
                    for (int i = 0; i < arrayList.size(); i++) {

                        if (!ValidationHelper.isNullOrEmpty(arrayList.get(i).getTelephoneCode())) {
                            SpinnerData spinnerData = new SpinnerData();

                            spinnerData.setDisplay(arrayList.get(i).getTelephoneCode());
                            spinnerData.setValue(String.valueOf(arrayList.get(i).getTelephoneCode()));

                            mobileDataArrayList.add(spinnerData);
                        }
                    }
                    spnMobCode.bindSpinner(this, spnMobCode, mobileDataArrayList, true);

                    spnCountry.bindSpinner(this, spnCountry, spinnerDataArrayList, true);

                    // With no preferred code, "IN" is used, which also leaves India's GSTIN
                    // handling active by default.
                    if (ValidationHelper.isNullOrEmpty(countryCode2))
                        this.countryCode2 = "IN";
                    else
                        this.countryCode2 = countryCode2;

                    spnCountry.setSpinnerValue(this, spnCountry, this.countryCode2);

                    // A row with a null two-letter code would throw inside equals; the try block
                    // catches that and logs it, so the spinners stay bound.
                    try {

                        for (COM_CountryMaster countryMasterObj : arrayList) {

                            if (countryMasterObj.getCountryCode2().equals(this.countryCode2)) {

                                countryCode = countryMasterObj.getCountryCode();
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("exp", ">>>" + ex.getLocalizedMessage());

                    }


                }
            });
        }
    }

    /**
     * Copies the form into the application context. Names, company and address go through
     * serializeSpecialCharacters. The mobile number keeps its prefix, and the email serves as both
     * the user ID and the email. The password is encrypted with the static token, and the currency
     * is the spinner's value. Country, state and city are then read again from the spinners before
     * the locale is applied. The server check runs only when a connection is available.
     */
    private void proceedToNext(Spinner spn_Language) {

        SpinnerData spnObj = (SpinnerData) spnCountry.getSelectedItem();

        JustBillingApplication.getJbContext().setOrganization(ValueFormatter.serializeSpecialCharacters(edtCompanyName.getText().toString().trim()));
        JustBillingApplication.getJbContext().setGSTNo(ValueFormatter.serializeSpecialCharacters(edtGstin.getText().toString().trim()));

        JustBillingApplication.getJbContext().setLoggedUserName(ValueFormatter.serializeSpecialCharacters(edtName.getText().toString().trim()));
        JustBillingApplication.getJbContext().setMobile(countryTel + edtMobileNumber.getText().toString().trim());

        JustBillingApplication.getJbContext().setLoggedUserID(edtEmailAddress.getText().toString().trim());

        if (isWhatsAppChecked) {
            JustBillingApplication.getJbContext().setWhatsappPermission("Y");
        } else {
            JustBillingApplication.getJbContext().setWhatsappPermission("N");
        }

        JustBillingApplication.getJbContext().setLoggedUserEmail(edtEmailAddress.getText().toString().trim());

        JustBillingApplication.getJbContext().setPassword(EncryptionHelper.doEncryptForServiceCall(edtPassword.getText().toString().trim(), BL_APP_Management.getStaticToken(getApplicationContext(), null)));
        JustBillingApplication.getJbContext().setCompleteAddress(ValueFormatter.serializeSpecialCharacters(edtAddress.getText().toString().trim()));

        JustBillingApplication.getJbContext().setCurrencyCode(((SpinnerData) spnOrgCurrency.getSelectedItem()).getValue());

        // 0 stands for "no state chosen", and it is stored as the string "0".
        int stateId = 0;

        if (spnObj != null && !spnObj.getValue().equals("-1")) {

            countryCode2 = spnObj.getValue();

            if (populatedCountries != null && !populatedCountries.isEmpty()) {

                for (COM_CountryMaster countryMasterObj : populatedCountries) {

                    if (countryMasterObj.getCountryCode2().equals(countryCode2)) {

                        countryCode = countryMasterObj.getCountryCode();
                    }
                }
            }

            // A state and city are read only when a real country is selected. Otherwise the fields
            // keep their geocoded or earlier values.
            SpinnerData spnObjState = (SpinnerData) this.spnState.getSelectedItem();

            if (spnObjState != null && !spnObjState.getValue().equals("-1")) {

                state = spnObjState.getDisplay();
                stateId = ValueFormatter.convertToInt(spnObjState.getValue());

                SpinnerData spnObjCity = (SpinnerData) this.spnCity.getSelectedItem();

                if (spnObjCity != null && !spnObjCity.getValue().equals("-1")) {

                    city = spnObjCity.getDisplay();
                }
            }
        }
        JustBillingApplication.getJbContext().setCountryCode(countryCode);
        JustBillingApplication.getJbContext().setState(state);
        JustBillingApplication.getJbContext().setStateID(String.valueOf(stateId));
        JustBillingApplication.getJbContext().setCity(city);

        SpinnerData spinnerDataLanguage = (SpinnerData) spn_Language.getSelectedItem();

        String setLocale, setCountry;

        // Same mapping as the NovaStore branch of the Next handler. For example, "Telugu" sets the
        // locale "te" and the country "IN".
        switch (spinnerDataLanguage.getValue()) {

            case "Telugu":
                setLocale = "te";
                setCountry = "IN";
                break;
            case "Hindi":
                setLocale = "hi";
                setCountry = "IN";
                break;
            case "French":
                setLocale = "fr";
                setCountry = "FR";
                break;
            case "Bahasa":
                setLocale = "id";
                setCountry = "ID";
                break;
            case "English (Indonesia)":
                setLocale = "en-ID";
                setCountry = "eid";
                break;

            case "English":
            default:
                setLocale = "en";
                setCountry = "US";
                break;
        }

        UiHelper.setApplicationLocale(this, setLocale, setCountry);

        // Only the language part is stored, for example "te" or "en-ID".
        JustBillingApplication.getJbContext().setLanguageCode(setLocale);

        if (!UiHelper.checkInternet(this)) {

            return;
        }

        mCheckIfServerAccessible(OrgUserEntryActivity.this);
    }

    /**
     * Runs the request on a new thread because execute() blocks. If the response carries a token,
     * the token is decrypted with the static token, saved, and the whole check starts again on a
     * fresh thread, so the next call uses the new token. Otherwise, the body's success flag
     * decides the outcome. A null body counts as failure and shows the no-internet dialog.
     * Exceptions are only logged, with no message shown.
     */
    public void mCheckIfServerAccessible(Context context) {
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        final boolean[] success = {false};

        try {
            @SuppressLint("StaticFieldLeak") Thread syncThread = new Thread(() -> {
                try {
                    RequestBody requestBody = RequestBody.create(
                            ServiceCallHelper.getCheckServerConnectivityURL(context), MediaType.parse("text/plain")
                    );

                    Response<PostMethodReturn> response = RetrofitClient
                            .createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/UMX/CheckInternet"))
                            .create(APIRepository.class)
                            .checkIfServerAccessible(requestBody)
                            .execute();

                    if (response.body() != null) {

                        if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);

                            // This thread returns here, leaving the outcome to the new thread
                            // started by the recursive call.
                            mCheckIfServerAccessible(context);
                            return;
                        } else {
                            success[0] = response.body().isSuccess();
                        }
                    }

                    if (!success[0]) {

                        UiHelper.showOKDialog(context, R.string.warning_title, R.string.msg_no_internet, false, R.drawable.ico_no_internet);
                    } else {
                        // Inside the lambda, this still means the activity, because lambdas do not
                        // rebind it.
                        Intent intentVerification = new Intent(this, ValidateSubscriptionOTPActivity.class);
                        UiHelper.startActivityWithoutFinish(this, intentVerification);
                    }
                } catch (Exception ex) {

                    Log.e("exp", ">>>" + ex.getLocalizedMessage());
                }
            });
            syncThread.start();

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        }
    }

    /**
     * Tapping a field's info icon shows that field's rule as its error text, without waiting for
     * validation.
     */
    private void infoClickListeners() {
        edtMobileNumber.setIconClickListener(() -> edtMobileNumber.setError(getResources().getString(R.string.msg_manadatory_user_mobile)));

        edtEmailAddress.setIconClickListener(() -> edtEmailAddress.setError(getResources().getString(R.string.msg_manadatory_user_email)));

        edtPassword.setIconClickListener(() -> edtPassword.setError(getResources().getString(R.string.msg_manadatory_user_password)));

        edtConfirmPassword.setIconClickListener(() -> edtConfirmPassword.setError(getResources().getString(R.string.msg_manadatory_user_confrim_password)));

        edtCompanyName.setIconClickListener(() -> edtCompanyName.setError(getResources().getString(R.string.msg_no_special_characters_in_company_name)));

        edtName.setIconClickListener(() -> edtName.setError(getResources().getString(R.string.msg_manadatory_user_name)));

        edtAddress.setIconClickListener(() -> edtAddress.setError(getResources().getString(R.string.msg_mandatory_user_address)));

        edtGstin.setIconClickListener(() -> edtGstin.setError(getResources().getString(R.string.msg_gstin_validation)));

    }

    /**
     * Checks the fields in screen order and stops at the first failure. That field gets an error
     * message and focus, so only one problem shows at a time. The GSTIN prefix, state and city
     * rules apply only when countryCode is "IND".
     */
    private boolean validateView() {
        SpinnerData spinnerData = (SpinnerData) spnState.getSelectedItem();

        if (ValidationHelper.isNullOrEmpty(edtCompanyName.getText().toString().trim())) {
            edtCompanyName.setError(getResources().getString(R.string.msg_manadatory_business_name));
            edtCompanyName.requestFocus();
            return false;
        }
        if (!UiHelper.isValidUserName(edtCompanyName.getText().toString().trim())) {
            edtCompanyName.setError(getResources().getString(R.string.msg_no_special_characters_in_company_name));
            edtCompanyName.requestFocus();
            return false;
        }

        if (ValidationHelper.isNullOrEmpty(edtName.getText().toString())) {
            edtName.setError(getResources().getString(R.string.msg_manadatory_user_name));
            edtName.requestFocus();
            return false;
        }
        if (!UiHelper.isValidUserName(edtName.getText().toString().trim())) {
            edtName.setError(getResources().getString(R.string.msg_no_special_characters));
            edtName.requestFocus();
            return false;
        }

        // The "91" prefix needs exactly 10 characters; any other prefix needs at least 7. For
        // example, "98765" fails both. The length is measured on the untrimmed text, while
        // validCellPhone receives the trimmed text.
        if ("91".equals(countryTel)) {
            if (ValidationHelper.isNullOrEmpty(edtMobileNumber.getText().toString()) || edtMobileNumber.getText().toString().length() != 10 || !ViewHelper.validCellPhone(edtMobileNumber.getText().toString().trim())) {
                edtMobileNumber.setError(getResources().getString(R.string.valid_phone));
                edtMobileNumber.requestFocus();
                return false;
            }
        } else {
            if (ValidationHelper.isNullOrEmpty(edtMobileNumber.getText().toString()) || edtMobileNumber.getText().toString().length() < 7 || !ViewHelper.validCellPhone(edtMobileNumber.getText().toString().trim())) {
                edtMobileNumber.setError(getResources().getString(R.string.valid_phone));
                edtMobileNumber.requestFocus();
                return false;
            }

        }
        if (ValidationHelper.isNullOrEmpty(edtEmailAddress.getText().toString())) {
            edtEmailAddress.setError(getResources().getString(R.string.msg_invalid_email));
            edtEmailAddress.requestFocus();
            return false;
        }

        if (!ValidationHelper.isValidEmail(edtEmailAddress.getText().toString())) {
            edtEmailAddress.setError(getResources().getString(R.string.msg_invalid_email));
            edtEmailAddress.requestFocus();
            return false;
        }

        if (ValidationHelper.isNullOrEmpty(edtPassword.getText().toString())) {
            edtPassword.setError(getResources().getString(R.string.valid_password));
            edtPassword.requestFocus();
            return false;
        }
        if (edtPassword.getText().toString().trim().length() < 6) {
            edtPassword.setError(getResources().getString(R.string.msg_password_length));
            edtPassword.requestFocus();
            return false;

        }
        if (ValidationHelper.isNullOrEmpty(edtConfirmPassword.getText().toString())) {
            edtConfirmPassword.setError(getResources().getString(R.string.msg_manadatory_user_confrim_password));
            edtConfirmPassword.requestFocus();
            return false;
        }

        // The confirmation field is cleared on a mismatch so the user has to retype it.
        if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            edtConfirmPassword.setText("");
            edtConfirmPassword.setError(getResources().getString(R.string.msg_password_mismatch));
            edtConfirmPassword.requestFocus();
            return false;
        }
        Pattern pattern;
        Matcher matcher;

        // The anchors and the * mean the whole password must consist only of letters, digits and
        // the characters @ . _ $ # ^ `. For example, "abc#123" passes but "pass word" fails
        // because of the space. An empty string would match, but it was already rejected above.
        pattern = Pattern.compile("^[0-9A-Za-z@._$#^`]*$");
        matcher = pattern.matcher(edtPassword.getText().toString());

        if (!matcher.find()) {
            edtPassword.setError(getString(R.string.msg_user_password_valid));
            edtPassword.requestFocus();
            return false;

        } else
            edtPassword.setError(null);

        if (ValidationHelper.isNullOrEmpty(edtAddress.getText().toString())) {
            edtAddress.setError(getResources().getString(R.string.msg_mandatory_user_address));
            edtAddress.requestFocus();

            return false;
        }
        SpinnerData spnObjOrgCurrency = ((SpinnerData) spnOrgCurrency.getSelectedItem());

        if (spnObjOrgCurrency != null && spnObjOrgCurrency.getValue().equals("-1")) {

            TextView selectedTextView = (TextView) spnOrgCurrency.getSelectedView();
            selectedTextView.setError(getResources().getString(R.string.msg_currency_mandatory));
            spnOrgCurrency.requestFocus();
            return false;
        }

        String stateCode = null;

        // For India, a typed GSTIN must begin with the selected state's StateCode. For example, a
        // state code of "32" requires a GSTIN starting with "32". The check is skipped when the
        // GSTIN is empty or no code was found for the state.
        if ("IND".equals(countryCode)) {

            if (populatedStates != null && spinnerData != null) {

                for (COM_StateMaster stateMasterObj : populatedStates) {

                    if (spinnerData.getValue().equals(String.valueOf(stateMasterObj.getStateID()))) {

                        stateCode = stateMasterObj.getStateCode();
                    }
                }

                if (!ValidationHelper.isNullOrEmpty(edtGstin.getText().toString()) && !ValidationHelper.isNullOrEmpty(stateCode)) {

                    if (!edtGstin.getText().toString().startsWith(stateCode)) {
                        edtGstin.setError(getString(R.string.msg_gstin_validation));
                        edtGstin.requestFocus();

                        return false;
                    }
                }
            }
        }

        SpinnerData spnObjState = ((SpinnerData) spnState.getSelectedItem());

        // A state is required only for India; a null selection counts as missing.
        if ("IND".equals(countryCode) && (spnObjState == null || spnObjState.getValue().equals("-1"))) {

            UiHelper.showMessage(this, getResources().getString(R.string.msg_state_mandatory), Toast.LENGTH_LONG);
            spnState.requestFocus();
            return false;
        }

        SpinnerData spnObjCity = ((SpinnerData) spnCity.getSelectedItem());

        if ("IND".equals(countryCode) && spnObjCity.getValue().equals("-1")) {

            UiHelper.showMessage(this, getResources().getString(R.string.msg_city_mandatory), Toast.LENGTH_LONG);
            spnCity.requestFocus();
            return false;
        }


        // An unchecked terms box gives no error text. Instead, the sentence is recolored and the
        // view scrolls toward the bottom, where the box is.
        if (!chkAcceptTerms.isChecked()) {
            setCheckedState(txtTerms, chkAcceptTerms);

            scrollview.smoothScrollTo(0, scrollview.getBottom());

            return false;
        }

        return true;
    }


    /**
     * Scans the device accounts only when GET_ACCOUNTS is granted. The last account name that
     * looks like an email address wins. Without the permission or a match, the result is an empty
     * string.
     */
    private String getDeviceEmailAddress() {

        Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

        String possibleEmail = "";

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

            Account[] accounts = AccountManager.get(this).getAccounts();

            for (Account account : accounts) {
                if (EMAIL_ADDRESS.matcher(account.name).matches()) {
                    possibleEmail = account.name;
                }
            }
        }

        return possibleEmail;
    }

    // ---------------------save app setting----------------------------------
    private void saveSettings(String localeCode) {

        // Saves a single LOCALECODE preference. A failure is only logged, so the previous locale
        // stays in effect on the next launch.
        ArrayList<SYS_ApplicationPreference> sys_appSettingList = new ArrayList<>();

        SYS_ApplicationPreference setLocaleCode = new SYS_ApplicationPreference();
        setLocaleCode.setParameterCode("LOCALECODE");
        setLocaleCode.setParameterValue(localeCode);
        sys_appSettingList.add(setLocaleCode);

        try {

            BL_APP_Management.saveAppSetting(this, sys_appSettingList, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Request code 0 is treated as the location request, and any denied result blocks Redirect. An
     * empty result array or any other request code leaves allGranted true, so Redirect still runs.
     * Its location read checks the permissions again before reading. Below Lollipop, nothing
     * happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean allGranted = true;

            switch (requestCode) {
                // location permission request
                case 0:

                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    break;
            }

            if (allGranted) {
                Redirect();
            }
        }
    }
}
