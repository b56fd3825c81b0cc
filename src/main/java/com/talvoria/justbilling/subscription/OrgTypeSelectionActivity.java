/*
 * Start screen where the user chooses between logging in with an existing registration and
 * registering a new organisation. Both choices open PermissionsActivity and differ only in the
 * "src" extra ("Login" or "orgType"); the new-organisation route also clears the domain fields on
 * the app context. Header artwork and wording are picked per Constants.BuildType. Back must be
 * pressed twice within two seconds to exit, and a Handler runnable clears the first press. On
 * standard builds, the FCM token is fetched and stored on the app context.
 */
package com.talvoria.justbilling.subscription;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.PermissionsActivity;
import com.talvoria.justbilling.service_layer.modules.MultiChainService;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.firebase.messaging.FirebaseMessaging;

public class OrgTypeSelectionActivity extends AppCompatActivity {

    LinearLayout llAlreadyRegistered, llNewRegistration;
    /**
     * True only between a first Back press and the runnable clearing it two seconds later.
     */
    private boolean doubleBackToExitPressedOnce;
    private final boolean isNewOrg = true;
    private final Handler handler = new Handler();
    /**
     * Posted by onBackPressed to end the two-second exit window.
     */
    private final Runnable runnable = () -> doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setTabPrefFirstTime(this);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_org_type_selection);
        inflateViews();
        initViewEvents();
        if (CustomizationHelper.isJBStandardBuild())
            getFcmToken();
    }

    private void getFcmToken() {
        // Completes asynchronously; a failure is only logged, so the stored token is left
        // unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful())
                LogHelper.writeLog(task.getException(), "FCM TOKEN Failed");
            else
                JustBillingApplication.getJbContext().setFCMToken(task.getResult());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending reset so it cannot run after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen starts with a fresh exit window, so a press made before leaving
        // does not count.
        doubleBackToExitPressedOnce = false;
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(OrgTypeSelectionActivity.this, Enumerators.AnalyticsScreenName.OrgTypeSelectionActivity.getValue());
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window lets the default Back handling run, then finishes the
        // activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            UiHelper.finishActivity(OrgTypeSelectionActivity.this);
            return;
        } else {
            this.doubleBackToExitPressedOnce = true;
            UiHelper.showMessage(OrgTypeSelectionActivity.this,
                    getString(R.string.msg_back_to_exit), Toast.LENGTH_SHORT);
        }
        // Each first press schedules the reset 2000 ms later. A press at 0 s followed by one at
        // 1.5 s exits; a second press at 2.5 s only shows the toast again.
        handler.postDelayed(runnable, 2000);
    }

    private void inflateViews() {
        // Called each time the views are set up, before anything is read from the layout.
        BL_Subscription.clearPreference();
        UiHelper.setTabPrefFirstTime(this);
        llAlreadyRegistered = findViewById(R.id.llAlreadyRegistered);
        llNewRegistration = findViewById(R.id.llNewRegistration);
        TextView tvNewApp = findViewById(R.id.tvNewApp);
        TextView tvRegApp = findViewById(R.id.tvRegApp);
        ImageView imgHeader = findViewById(R.id.imgHeader);
        ImageView logoView = findViewById(R.id.logoView);
        // The standard header image is loaded in every build because the branded cases use its
        // size to place their logo, even though they show a different banner.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.img_reg_selection);
        // There is no default case, so any other build type keeps the layout's own images and
        // texts.
        switch (Constants.BuildType) {
            case JustBillingStandard:
                imgHeader.setImageDrawable(UiHelper.isOrientationLandscape(this) ? ContextCompat.getDrawable(this, R.drawable.img_reg_selection_tab) : drawable);
                break;
            case NovaStore:
                imgHeader.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nova_org_banner));
                tvNewApp.setText(R.string.new_to_nova_store);
                // The registered-user text is replaced only in portrait; landscape keeps the
                // layout's text.
                if (UiHelper.isOrientationPortrait(this)) tvRegApp.setText(R.string.already_registered_with_nova_store);
                if (drawable != null) {
                    positionLogoOnHeader(logoView, drawable, R.drawable.n_logo);
                }
                break;
            case BillingPlusPlus:
                imgHeader.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nova_org_banner));
                tvNewApp.setText(R.string.new_to_ongo);
                if (UiHelper.isOrientationPortrait(this)) tvRegApp.setText(R.string.already_registered_with_ongo);
                if (drawable != null) {
                    logoView.setColorFilter(ContextCompat.getColor(this, R.color.white));
                    positionLogoOnHeader(logoView, drawable, R.drawable.ongo_logo_main);
                }
                break;
            case Sathapana:
                imgHeader.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nova_org_banner));
                tvNewApp.setText(R.string.new_to_sathapana_store);
                if (UiHelper.isOrientationPortrait(this)) tvRegApp.setText(R.string.already_registered_with_sathapana_store);
                if (drawable != null) {
                    positionLogoOnHeader(logoView, drawable, R.drawable.n_logo);
                }
                break;
        }
    }

    /**
     * Places the logo at fractions of the header drawable's intrinsic size. For a 1000×500 header,
     * portrait gives margins of 120 and 200; landscape scales both fractions by 1.8, giving 162
     * and 360, with casts truncating. The layout params cast needs the logo's parent to be a
     * FrameLayout.
     */
    private void positionLogoOnHeader(ImageView logoView, Drawable header, int logoID) {
        int width = header.getIntrinsicWidth();
        int height = header.getIntrinsicHeight();
        logoView.setImageDrawable(ContextCompat.getDrawable(OrgTypeSelectionActivity.this, logoID));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        if (UiHelper.isOrientationLandscape(this))
            params.setMargins((int) (width * 0.09 * 1.8), (int) (height * 0.4 * 1.8), 0, 0);
        else params.setMargins((int) (width * 0.12), (int) (height * 0.4), 0, 0);
        logoView.setLayoutParams(params);
        logoView.setVisibility(View.VISIBLE);
    }

    private void initViewEvents() {
        llAlreadyRegistered.setOnClickListener(v -> {
            Intent startActivity = new Intent(OrgTypeSelectionActivity.this, PermissionsActivity.class);
            startActivity.putExtra("src", "Login");
            UiHelper.startActivityWithoutFinish(OrgTypeSelectionActivity.this, startActivity);
        });

        llNewRegistration.setOnClickListener(v -> {
            if (!UiHelper.checkInternet(OrgTypeSelectionActivity.this))
                return;

            // Only in the UAT environment is a wallet address requested; navigation below does not
            // wait for it, and an empty reply leaves the stored address unchanged.
            if (Constants.BuildEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT))
                MultiChainService.getNewMultiChainWalletAddress(OrgTypeSelectionActivity.this, "", address -> {
                    if (!ValidationHelper.isNullOrEmpty(address))
                        JustBillingApplication.getJbContext().setBlockChainAddress(address);
                });

            // A new organisation starts with an empty domain and domain account ID on the app
            // context.
            JustBillingApplication.getJbContext().setOrgType(Enumerators.PreferenceKey.NewOrg.getValue());
            JustBillingApplication.getJbContext().setDomainAccountID("");
            JustBillingApplication.getJbContext().setDomain("");
            Intent startActivity = new Intent(OrgTypeSelectionActivity.this, PermissionsActivity.class);
            startActivity.putExtra("src", "orgType");
            UiHelper.startActivityWithoutFinish(OrgTypeSelectionActivity.this, startActivity);
        });
    }
}
