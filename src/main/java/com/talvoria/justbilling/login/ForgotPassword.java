/*
 * Bottom sheet that asks for a user ID and requests password recovery through SubscriptionService.
 * When shown, it is anchored to the bottom, given a peek height a little above its content height,
 * and narrowed to half the screen width in landscape. The send button validates the field, hides
 * the keyboard, shows a loading dialog, locks orientation and calls the service. The callback
 * hides the loading dialog and shows an alert whose title, text and OK action depend on the
 * Boolean result.
 */
package com.talvoria.justbilling.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.databinding.ActivityForgotPasswordBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ForgotPassword extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView. setViewEvents and the validation read it, so they depend on the view
     * having been created first.
     */
    private ActivityForgotPasswordBinding binding = null;
    /**
     * Holds the loading dialog from processRetrievePassword so the service callback can hide that
     * same dialog.
     */
    private ProgressDialog dialog;
    public ForgotPassword() {
        // Required empty public constructor
    }
    public static ForgotPassword newInstance(){
        return new ForgotPassword();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_forgot_password, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (UiHelper.isOrientationLandscape(requireContext())) {
            WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
            // Example: a 1920 px wide screen gives a 960 px sheet, and the cast drops any
            // fraction. In portrait the default width is kept.
            params.width = (int) ((double) getResources().getDisplayMetrics().widthPixels * 0.5);
            requireDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requireDialog().getWindow().setGravity(Gravity.BOTTOM);

        // Posted so it runs after layout, when the view has a parent and a measured height. The
        // parent's layout params must be CoordinatorLayout params, or the cast fails.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams layoutParams =(CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) layoutParams.getBehavior();
            if(behavior!=null){
                // The peek height is 110% of the measured content height, so 500 px gives 550 px,
                // which leaves a margin above the form.
                behavior.setPeekHeight((int) ((double)view.getMeasuredHeight() + (double)view.getMeasuredHeight() * 0.1));
            }
        });

        setViewEvents();

    }
    private void setViewEvents() {
        binding.fbSendMessage.setOnClickListener(v -> {
            if (validateView()) {
                UiHelper.hideSoftKeyboard(requireActivity());
                processRetrievePassword();
                // Logged after the request is started, so a click with valid input is logged even
                // when the offline check stops the request.
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.retrive_password), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ForgotPassword.getValue());
            }
        });

    }
    private boolean validateView() {
        boolean isValid = true;

        String email = binding.edtUsername.getText().toString();

        // Only emptiness is checked; on failure the error message and focus go to the field.
        if (ValidationHelper.isNullOrEmpty(email)) {
            binding.edtUsername.setError(getString(R.string.sms_user_id_validation));
            binding.edtUsername.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    private void processRetrievePassword() {
        // Repeats the emptiness check, so the method does nothing if it is reached with an empty
        // field.
        if (!ValidationHelper.isNullOrEmpty(binding.edtUsername.getText().toString())) {
            // The offline case returns before the loading dialog and orientation lock are set up,
            // so there is nothing to undo.
            if (!NetworkHelper.isConnectedToInternet(requireContext())) {
                UiHelper.showMessage(requireContext(),getString(R.string.msg_no_internet),0);
                return;
            }
            dialog = UiHelper.showLoading(requireActivity(), getResources().getString(R.string.msg_get_forgot_password), null);
            UiHelper.lockScreenOrientation(requireActivity());

            // The result is compared with Boolean.TRUE.equals, so a null result is treated as a
            // failure in the title, the text and the OK action.
            SubscriptionService.recoverUserPassword(requireContext(), binding.edtUsername.getText().toString(), Constants.BuildType.getValue(), result -> {
                UiHelper.hideLoading(requireActivity(), dialog);
                EffiaCustomAlertDialog.createDialog(
                        requireContext(),
                        (getString(Boolean.TRUE.equals(result) ? R.string.message_send_successfully : R.string.invalid_credentials)),
                        (getString(Boolean.TRUE.equals(result) ? R.string.password_sent_to : R.string.valid_userid)),
                        false,
                        0,
                        getResources().getString(android.R.string.ok),
                        (view, alertDialog) -> {
                            // On success both the alert and this sheet close. On failure only the
                            // alert closes, so the sheet stays open for another user ID.
                            if (Boolean.TRUE.equals(result)) {
                                alertDialog.dismiss();
                                ForgotPassword.this.dismiss();
                            } else {
                                alertDialog.dismiss();
                            }
                        },
                        null,
                        null,
                        null,
                        null,
                        0, 0,0, null);
            });
        }
    }
}
