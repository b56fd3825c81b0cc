/*
 * Collects a new user's email, password and its confirmation, name, phone number and branch code,
 * checks them, and stages them on the shared app context before moving on to the subscription
 * purchase screen. On creation it loads the domain's cloud branches in the background into
 * branches, and validateForm later matches the typed branch code against that list to set
 * currentBranch. The Next button runs checkandUpdate, which validates the form, asks
 * SubscriptionService for a product code, then asks UMXService whether the email already exists.
 * The details are written to the app context and the branch dialog is shown only when that check
 * returns a non-null result whose value converts to false. currentBranch is shared by
 * validateForm, that callback and showBranchInfoDialog, so validation must succeed before the
 * other two use it.
 */
package com.talvoria.justbilling.subscription;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.APP_CloudBranch;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserDetailsActivity extends AppCompatActivity {
    Context context;
    LinearLayout llUserSelection, ll_next;
    private EffiaEditText edtConfirmPassword, edtEmailAddress, edtPassword, edtPhoneNumber, edtName, edtBranchCode;
    /**
     * Set only by the branch-code lookup in validateForm, which resets it to null on each new-user
     * validation before searching.
     */
    private APP_CloudBranch currentBranch;
    /**
     * Stays null until the branch fetch returns a non-null list; while it is null, every branch
     * code fails validation.
     */
    private ArrayList<APP_CloudBranch> branches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);
        setContentView(R.layout.activity_new_user_details);
        context = this;
        // Must run before initEvents and infoClickListeners, which dereference the fields it
        // fills.
        inflateViews();
        bindCloudBranches();
        initEvents();
        infoClickListeners();
    }

    private void bindCloudBranches() {
        // With no connection it returns at once, so branches stays null and no branch code can
        // validate on this screen.
        if (!UiHelper.checkInternet(NewUserDetailsActivity.this))
            return;

        final ProgressDialog progressDialog = UiHelper.showLoading(NewUserDetailsActivity.this, getString(R.string.msg_getting_branches), null);
        SubscriptionService.getBranchesForDomain(NewUserDetailsActivity.this, JustBillingApplication.getJbContext().getDomain(), branches -> {
            // A null result keeps any earlier list; the loading dialog is hidden in either case.
            if (branches != null) {
                this.branches = branches;
            }
            UiHelper.hideLoading(NewUserDetailsActivity.this, progressDialog);
        });
    }

    /**
     * Each info icon shows its hint through the field's own error text rather than a separate
     * popup.
     */
    private void infoClickListeners() {
        edtEmailAddress.setIconClickListener(() -> edtEmailAddress.setError(getResources().getString(R.string.text_otp_mail)));
        edtPassword.setIconClickListener(() -> edtPassword.setError(getResources().getString(R.string.pls_enter_password)));
        edtConfirmPassword.setIconClickListener(() -> edtConfirmPassword.setError(getResources().getString(R.string.pls_enter_confirm_password)));
        edtPhoneNumber.setIconClickListener(() -> edtPhoneNumber.setError(getResources().getString(R.string.text_otp)));
        edtName.setIconClickListener(() -> edtName.setError(getResources().getString(R.string.pls_enter_name)));
        edtBranchCode.setIconClickListener(() -> edtBranchCode.setError(getResources().getString(R.string.pls_enter_branch_code)));
    }

    /**
     * Checks name, phone, email and password in that order, and once one fails the later fields
     * have their errors cleared rather than set, so focus stays on the first problem. For new
     * users, the branch lookup and the confirm-password checks also run, and a confirm-password
     * failure returns false directly.
     */
    private boolean validateForm(EffiaEditText edt_user_id, EffiaEditText edt_password, EffiaEditText edt_phone_number, EffiaEditText edt_user_name, boolean IsNewUser) {
        boolean isOK = false;
        if (IsNewUser) {
            if (ValidationHelper.isNullOrEmpty(edt_user_name.getText().toString())) {
                edt_user_name.setError(getResources().getString(R.string.pls_enter_user_name));
                edt_user_name.requestFocus();
            } else if (!isNameValid(edt_user_name)) {
                edt_user_name.setError("No special symbols are allowed");
                edt_user_name.requestFocus();
            } else if (Boolean.FALSE.equals(UiHelper.isMobileNumberValid(edt_phone_number.getText().toString()))) {
                edt_phone_number.setError(getResources().getString(R.string.message_phone_number_validation));
                edt_phone_number.requestFocus();
            } else {
                isOK = true;
            }
        } else {
            isOK = true;
        }

        if (isOK && ValidationHelper.isNullOrEmpty(edt_user_id.getText().toString())) {
            edt_user_id.setError(getResources().getString(R.string.email_id_validation));
            edt_user_id.requestFocus();
            isOK = false;
        } else if (!isOK) {
            edt_user_id.setError(null);
        } else if (IsNewUser && !ValidationHelper.isValidEmail(edt_user_id.getText().toString())) {
            edt_user_id.setError(getResources().getString(R.string.msg_invalid_email));
            edt_user_id.requestFocus();
            isOK = false;
        }

        if (isOK && ValidationHelper.isNullOrEmpty(edt_password.getText().toString())) {
            edt_password.setError(getResources().getString(R.string.pls_enter_password));
            edt_password.requestFocus();
            isOK = false;
        } else if (isOK && edt_password.getText().toString().length() < 6) {
            edt_password.setError(getResources().getString(R.string.msg_password_length));
            edt_password.requestFocus();
            isOK = false;
        } else if (!IsNewUser) {
            edt_password.setError(null);
        } else {
            // The anchors and * make find() a whole-string match. For example "abc 12" passes the
            // six-character rule but fails here because of the space.
            Pattern p = Pattern.compile("^[0-9A-Za-z@._$#^`]*$");
            Matcher m = p.matcher(edt_password.getText().toString());
            if (isOK && !m.find()) {
                edt_password.setError(getString(R.string.msg_user_password_valid));
                edt_password.requestFocus();
                isOK = false;
            } else {
                edt_password.setError(null);
            }
        }

        if (IsNewUser) {
            if (isOK && ValidationHelper.isNullOrEmpty(edtBranchCode.getText().toString())) {
                edtBranchCode.setError(getResources().getString(R.string.msg_branch_code_mandatory));
                edtBranchCode.requestFocus();
                isOK = false;
            } else {
                // Reset so a match from an earlier attempt cannot survive an edited branch code.
                currentBranch = null;
                if (this.branches != null && !this.branches.isEmpty()) {
                    // The comparison trims the input and ignores case, so " ab01 " matches a
                    // branch code "AB01". The loop never breaks, so when several branches share a
                    // code the last one wins, and the app context's branch ID is written for each
                    // match.
                    for (APP_CloudBranch branch : this.branches) {
                        if (!ValidationHelper.isNullOrEmpty(branch.getBranchCode()) &&
                                branch.getBranchCode().equalsIgnoreCase(edtBranchCode.getText().toString().trim())) {
                            currentBranch = branch;
                            JustBillingApplication.getJbContext().setUserOrgBranchID(String.valueOf(currentBranch.getUserOrgBranchID()));
                        }
                    }
                }
                // This also fires when branches was never loaded, because no match can be found.
                if (currentBranch == null) {
                    edtBranchCode.setError(getResources().getString(R.string.msg_branch_code_valid));
                    edtBranchCode.requestFocus();
                    isOK = false;
                }
            }
            // Unlike the checks above, these return false straight away, whatever isOK holds.
            if (ValidationHelper.isNullOrEmpty(edtConfirmPassword.getText().toString())) {
                edtConfirmPassword.setError(getResources().getString(R.string.pls_enter_confirm_password));
                edtConfirmPassword.requestFocus();
                return false;
            } else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
                edtConfirmPassword.setError(getResources().getString(R.string.pls_enter_confirm_password_message));
                edtConfirmPassword.requestFocus();
                return false;
            }
        }

        return isOK;
    }

    /**
     * Needs at least one character, and only letters, digits and spaces; "Anna-Marie" fails
     * because of the hyphen.
     */
    private boolean isNameValid(EffiaEditText edt_user_name) {
        Pattern p = Pattern.compile("^[a-zA-Z 0-9]+$");
        Matcher m = p.matcher(edt_user_name.getText().toString());
        return m.matches();
    }
    private void initEvents() {
        ll_next.setOnClickListener(view -> checkandUpdate());
    }

    private void checkandUpdate() {
        UiHelper.hideSoftKeyboard(NewUserDetailsActivity.this);
        String domain = JustBillingApplication.getJbContext().getDomain();
        // Fixed to true, so the new-user branch of validateForm always applies here.
        boolean isNewUser = true;
        if (validateForm(edtEmailAddress, edtPassword, edtPhoneNumber, edtName, isNewUser)) {
            if (UiHelper.checkInternet(NewUserDetailsActivity.this)) {
                final ProgressDialog progressDialog = UiHelper.showLoading(NewUserDetailsActivity.this, getString(R.string.loading), null);
                SubscriptionService.getProductCodeForUser(NewUserDetailsActivity.this, edtEmailAddress.getText().toString(), domain, productCodeJson -> {
                    String productCode = null;
                    try {
                        if (productCodeJson != null) {
                            JSONObject json = new JSONObject(productCodeJson);
                            // getString throws JSONException when "ProductCode" is absent; the
                            // catch below logs it and no user-exists check is made.
                            productCode = json.getString("ProductCode");
                            if (productCode != null) {
                                // The second dialog belongs to the user-exists check; the outer
                                // one is hidden further down as soon as this call is dispatched,
                                // not when it completes.
                                final ProgressDialog progressDialog1 = UiHelper.showLoading(NewUserDetailsActivity.this, getString(R.string.msg_checking_valid_cloud), null);
                                UMXService.checkUserExistForDomain(NewUserDetailsActivity.this, edtEmailAddress.getText().toString(), domain, "", regResult -> {
                                    // A null result counts as "already exists" and shows the error
                                    // snackbar.
                                    if (regResult != null && !ValueFormatter.convertToBoolean(regResult.getReturnValue())) {
                                        JustBillingApplication.getJbContext().setLoggedUserID(edtEmailAddress.getText().toString().trim());
                                        JustBillingApplication.getJbContext().setLoggedUserName(edtName.getText().toString().trim());
                                        JustBillingApplication.getJbContext().setMobile(edtPhoneNumber.getText().toString().trim());
                                        // The trimmed password is stored only in encrypted form,
                                        // using the static token from BL_APP_Management.
                                        JustBillingApplication.getJbContext().setPassword(EncryptionHelper.doEncryptForServiceCall(edtPassword.getText().toString().trim(), BL_APP_Management.getStaticToken(getApplicationContext(), null)));
                                        // Relies on currentBranch having been set by validateForm
                                        // during the same click.
                                        JustBillingApplication.getJbContext().setUserOrgBranchID(String.valueOf(currentBranch.getUserOrgBranchID()));
                                        showBranchInfoDialog();
                                    } else
                                        UiHelper.showSnackBarMessage(llUserSelection, getString(R.string.user_already_exist), 0, Enumerators.MessageType.Error);
                                    UiHelper.hideLoading(NewUserDetailsActivity.this, progressDialog1);
                                });
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("exp", ">>>" + e.getLocalizedMessage());
                    }
                    // Runs after parsing whether it succeeded, threw, or produced no product code.
                    UiHelper.hideLoading(NewUserDetailsActivity.this, progressDialog);
                });
            }
        }
    }

    private void showBranchInfoDialog() {
        String branchMessage = getString(R.string.msg_branch_name);
        if (!ValidationHelper.isNullOrEmpty(currentBranch.getAddress())) {
            branchMessage += "\n" + currentBranch.getAddress();
        }

        // The replacement runs after the address is appended, so a placeholder inside the address
        // would be replaced too.
        branchMessage = branchMessage.replace("@BRANCH_NAME@", currentBranch.getBranchName());

        EffiaCustomAlertDialog.showOkCancelDialog(NewUserDetailsActivity.this, getResources().getString(R.string.msg_branch_details),
                branchMessage, 0, (view, dialog) -> {
                    UiHelper.startActivityWithoutFinish(NewUserDetailsActivity.this, new Intent(NewUserDetailsActivity.this, BuySubscriptionActivity.class));
                    dialog.dismiss();
                },
                (view, dialog) -> dialog.dismiss(), null);
    }

    private void inflateViews() {
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        edtEmailAddress = findViewById(R.id.edt_email_address);
        edtPassword = findViewById(R.id.edt_password);
        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtName = findViewById(R.id.edt_name);
        edtBranchCode = findViewById(R.id.edt_branch_code);
        llUserSelection = findViewById(R.id.llUserSelection);
        ll_next = findViewById(R.id.ll_next);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(v -> onBackPressed());
        // Each field's maximum length is set from the UMX_Users table and the column name passed
        // in.
        ViewHelper.setMaxLength(this, edtPhoneNumber, "UMX_Users", "Phone");
        ViewHelper.setMaxLength(this, edtEmailAddress, "UMX_Users", "UserID");
        ViewHelper.setMaxLength(this, edtPassword, "UMX_Users", "Password");
        ViewHelper.setMaxLength(this, edtName, "UMX_Users", "Name");
    }
}
