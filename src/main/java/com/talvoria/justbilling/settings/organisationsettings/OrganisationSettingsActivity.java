/*
 * Hosts the organisation settings screen, whose data-bound form is filled and validated by
 * OrganisationSettingsPresenter, with BusinessLogoFragment embedded for the logo. onCreate wires
 * the Edit, Save and Back controls, then asks the presenter to load business details, which arrive
 * through onOrgDetails. Saving runs as a callback chain: Save calls checkValidations,
 * onValidationSuccess asks for the view values, and onValuesGet posts them together with the logo
 * fragment. Logo picking runs through the camera permission result and onActivityResult, which
 * hands the chosen bitmap to the fragment.
 */
package com.talvoria.justbilling.settings.organisationsettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.databinding.ActivityOrganisationDetailsBinding;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;

public class OrganisationSettingsActivity extends AppCompatActivity implements OrganisationSettingsInterface, BusinessLogoFragment.OnFragmentInteractionListener {

    ActivityOrganisationDetailsBinding activityOrganisationDetailsBinding;
    Menu menu;
    OrganisationSettingsPresenter organisationSettingsPresenter;
    private BusinessLogoFragment frgBusinessLogo;
    private UMX_UserOrganization localOrganization;
    private int branchStateID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // The whole setup is inside the try, so any failure is logged and the screen keeps
            // whatever was set up before it.
            super.onCreate(savedInstanceState);

            activityOrganisationDetailsBinding= DataBindingUtil.setContentView(this, R.layout.activity_organisation_details);

            UiHelper.setActivityProperties(this);
            UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);

            organisationSettingsPresenter = new OrganisationSettingsPresenter(this,activityOrganisationDetailsBinding,this);
            // The presenter gets this activity both as constructor arguments and through
            // attachView, which stores it as the view.
            organisationSettingsPresenter.attachView(this);


            // Found by id only after setContentView has inflated the layout; the click handlers
            // below depend on it.
            frgBusinessLogo = (BusinessLogoFragment) getSupportFragmentManager().findFragmentById(R.id.frg_business_logo);

            activityOrganisationDetailsBinding.tvEdit.setOnClickListener(view -> {

                activityOrganisationDetailsBinding.tvSave.setVisibility(View.VISIBLE);
                activityOrganisationDetailsBinding.tvEdit.setVisibility(View.GONE);

                // Logo editing is offered only outside the cloud context; the form fields are
                // enabled either way.
                if (!JustBillingApplication.getJbContext().isCloud()) {

                    frgBusinessLogo.disableEnableEditImage(true);

                }

                organisationSettingsPresenter.enableOrDisabeAllViews(true);
                // Uses the organisation stored by onOrgDetails, which may still be null if no
                // details have arrived.
                organisationSettingsPresenter.changeVisibilites(localOrganization, true);

            });

            activityOrganisationDetailsBinding.tvSave.setOnClickListener(view -> {
                // Logo editing is closed before validation starts, whether or not validation then
                // succeeds.
                frgBusinessLogo.disableEnableEditImage(false);
                organisationSettingsPresenter.checkValidations();

            });

            activityOrganisationDetailsBinding.imgBack.setOnClickListener(view -> {
                onBackPressed();
            });

            organisationSettingsPresenter.setValidationsForEdiTexts();
            organisationSettingsPresenter.setViewVisibilities();
            // Loading details comes last, so validations and visibilities are already set up
            // before any values are filled in.
            organisationSettingsPresenter.getBusinessDetails();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public int getBranchStateID() {
        return branchStateID;
    }

    public void setBranchStateID(int branchStateID) {
        this.branchStateID = branchStateID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets the picked image from the result and saves it as the business logo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent chooserIntent) {

        super.onActivityResult(requestCode, resultCode, chooserIntent);
        // Runs for every request and result code; if no bitmap comes back, saveBusinessLogo
        // ignores the null.
        Bitmap businessLogoBitmap = ImageHelper.getImageFromResult(this, resultCode,
                chooserIntent);
        frgBusinessLogo.saveBusinessLogo(businessLogoBitmap);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Below Lollipop the result is ignored entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Only request code 0 is handled. An interrupted request (empty grantResults) does nothing.
            if (requestCode != 0 || grantResults.length == 0) {
                return;
            }

            // allowed is the AND of all results: for example {GRANTED, DENIED} gives false, so a
            // single denial blocks the picker.
            boolean allowed = true;

            if (requestCode == 0) {
                for (int res : grantResults) {
                    // if any permission is not granted, do not continue
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
            }

            if (allowed) {
                // Request code 1 is the same one redirect uses, so both paths deliver the picked
                // image to onActivityResult.
                startActivityForResult(ImageHelper.getPickImageIntent(this), 1);
            } else {
                // Only the camera permission decides between asking again and showing the alert,
                // even when other permissions were the ones denied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // ask for the permissions again
                    PermissionHelper.checkForCameraPermissions(OrganisationSettingsActivity.this, false);
                } else {
                    // permissions permanently denied
                    PermissionHelper.permissionAlert(OrganisationSettingsActivity.this);
                }
            }
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void onOrgDetails(UMX_UserOrganization userOrganization) {

        // Kept so a later Edit click can pass it back to changeVisibilites.
        localOrganization = userOrganization;
        // Visibilities are updated even for a null organisation, but values are written only when
        // one is present.
        organisationSettingsPresenter.changeVisibilites(userOrganization, false);
        if (userOrganization != null)
            organisationSettingsPresenter.setValuesInViews(userOrganization);

    }

    @Override
    public void onValidationSuccess() {
        organisationSettingsPresenter.getViewValues();
    }

    @Override
    public void onValuesGet(UMX_UserOrganization org, UMX_UserOrgBranch branch) {

        // Last link of the save chain started by the Save click; the logo fragment is handed over
        // with the form values.
        organisationSettingsPresenter.postData(org, branch, frgBusinessLogo);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just finishes this screen; it starts AppHome through
        // startActivityWithAllClear.
        UiHelper.startActivityWithAllClear(this, new Intent(this, AppHome.class));
    }

    public void redirect() {

        // Opens the picker without the camera permission check that the fragment's edit button
        // performs.
        startActivityForResult(ImageHelper.getPickImageIntent(this), 1);
    }


}
