/*
 * Lets a user return to an existing organisation by entering an org code and an account ID. The
 * pair is checked with SubscriptionService, then the required permissions are requested. Once they
 * are granted, the values are stored in the application context and UserSelectionActivity opens.
 * onCreate wires the views, the text watcher, the next button and the info icons, in that order,
 * because each later step uses fields that inflateViews assigns.
 */
package com.talvoria.justbilling.subscription;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

public class WelcomeBackActivity extends AppCompatActivity {
    Context context;
    EffiaEditText edtOrgCode;
    EffiaEditText edtAccountId;
    LinearLayout ll_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);
        setContentView(R.layout.activity_welcome_back);
        context = this;
        inflateViews();
        setTextWatcher();
        initEvents();
        infoClickListeners();

    }

    private void initEvents() {
        // Tapping the next row is the only entry point into validation and the server check.
        ll_next.setOnClickListener(view -> {
            checkandUpdate();
        });
    }

    private void infoClickListeners() {
        // Each field's info icon shows the same mandatory message as its validation error, so the
        // user sees what is required.
        edtOrgCode.setIconClickListener(() -> edtOrgCode.setError(getResources().getString(R.string.msg_manadatory_org_code)));
        edtAccountId.setIconClickListener(() -> edtAccountId.setError(getResources().getString(R.string.msg_manadatory_account_id)));
    }

    private void checkandUpdate() {
        // The keyboard is hidden first so an error or dialog shown below is not covered by it.
        UiHelper.hideSoftKeyboard(this);
        if (!UiHelper.checkInternet(this))
            return;

        // Fields are checked in order and only the first empty one gets an error and focus; the
        // server is called only when both have text.
        if (ValidationHelper.isNullOrEmpty(edtOrgCode.getText().toString())) {
            edtOrgCode.setError(getResources().getString(R.string.msg_manadatory_org_code));
            edtOrgCode.requestFocus();
        } else if (ValidationHelper.isNullOrEmpty(edtAccountId.getText().toString())) {
            edtAccountId.setError(getResources().getString(R.string.msg_manadatory_account_id));
            edtAccountId.requestFocus();
        } else {

            final ProgressDialog dialog = UiHelper.showLoading(this, getString(R.string.msg_checking_details), null);
            // The account ID is trimmed and converted to an int, but the org code is sent as
            // typed.
            SubscriptionService.validateOrgCodeAccountID(this, edtOrgCode.getText().toString(), ValueFormatter.convertToInt(edtAccountId.getText().toString().trim()), isValid -> {
                // Boolean.TRUE.equals treats a null result the same as false and shows the error
                // dialog.
                if (Boolean.TRUE.equals(isValid)) {
                    PermissionHelper.checkForRequiredPermissions(this);
                } else {
                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(this, R.string.error_title, R.string.msg_not_valid_cloud).show();
                }

                // The loading dialog is dismissed in both branches, after the permission request
                // or the error dialog has been started.
                UiHelper.hideLoading(this, dialog);
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean granted = true;
            // As in the other flows, only request code 0 has its results checked, and an empty or
            // skipped result counts as granted.
            if (requestCode == 0) {
                for (int result : grantResults) {
                    if (result != 0) {
                        granted = false;
                        break;
                    }
                }
            }

            if (granted) {
                redirect();
            } else {
                // When no rationale applies to any of the three permissions, the only way forward
                // is the app settings screen. Otherwise the request is repeated.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EffiaCustomAlertDialog.showCustomPositiveDialog(this, null,
                            getResources().getString(R.string.message_enable_permission_snackbar),
                            0, getResources().getString(R.string.action_settings)
                            , (dialog, id) -> {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                finish();
                            });
                } else {
                    PermissionHelper.checkForRequiredPermissions(this);
                }
            }
        }
    }

    /**
     * Reads both fields again at this point, so text edited after validation is what gets stored.
     */
    public void redirect() {
        JustBillingApplication.getJbContext().setOrgType(Enumerators.PreferenceKey.ExistingOrg.getValue());
        // The account ID is stored as raw text here, while the validation call was given the
        // trimmed integer value.
        JustBillingApplication.getJbContext().setDomainAccountID(edtAccountId.getText().toString());
        JustBillingApplication.getJbContext().setDomain(edtOrgCode.getText().toString());
        // Every existing-org login is given the same fixed user org ID string.
        JustBillingApplication.getJbContext().setUserOrgID("101");

        UiHelper.startActivityWithoutFinish(this, new Intent(this, UserSelectionActivity.class));

    }

    private void inflateViews() {
        edtOrgCode = findViewById(R.id.edt_org_code);
        edtAccountId = findViewById(R.id.edt_account_id);
        ll_next = findViewById(R.id.ll_next);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    private void setTextWatcher() {
        //shared watcher for org code and account id fields
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // One watcher instance is registered on both fields.
        edtOrgCode.addTextWatcher(mTextWatcher);
        edtAccountId.addTextWatcher(mTextWatcher);
    }
}
