/*
 * Shows the form where the customer's one-time code is entered, in portrait as a bottom sheet. It
 * accepts the code only when the typed text equals the activation code held in the application
 * context. The host activity must implement IOTP, which onAttach enforces. processOTPResult hands
 * control back on a match, and getMobileNo and getName supply the Resend request. The custom
 * keyboard's OK key and the Activate button both run the check, and each attempt, match or not,
 * logs a button event to analytics. Hiding the sheet sets the redeem amount to zero and closes the
 * activity.
 */
package com.talvoria.justbilling.transaction.redeem_otp_popup;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.custom_keyboard.KeyboardIdentity;
import com.talvoria.justbilling.custom_keyboard.KeyboardUtils;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;

public class RedeemOTPFragment extends Fragment {
    private EditText edtActivationCode;
    private Button btnActivate;
    private TextView tvErrorMessage;
    private LinearLayout btnResendCode;
    private TextView tvResend;
    /**
     * Set in onAttach; every handler checks it for null before use.
     */
    private IOTP iotp;

    /**
     * RedeemOTPActivity implements this and supplies the number and name it read from its intent.
     */
    public interface IOTP {
        void processOTPResult();

        String getName();

        String getMobileNo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_otp, container, false);
        // If device version is Lollipop or newer, set the device status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window statusBarWindow = requireActivity().getWindow();
            statusBarWindow.setStatusBarColor(getResources().getColor(R.color.dark_50));
        }

        // The bottom-sheet callback that closes the activity on hide is registered only in
        // portrait.
        if (UiHelper.isOrientationPortrait(requireContext())) {
            initBottomSheetBehavior(view);
        }
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // A host without IOTP fails here with a message naming the context, instead of at the
            // first callback.
            iotp = (IOTP) context;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(context + " must implement IOTP");
        }
    }

    private void inflateViews(View view) {
        edtActivationCode = view.findViewById(R.id.edt_activation_code);
        btnActivate = view.findViewById(R.id.btn_activate);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        btnResendCode = view.findViewById(R.id.btn_resend_code);
        tvResend = view.findViewById(R.id.tv_resend);

        TextView txtEmail = view.findViewById(R.id.txt_email);
        TextView txtMobile = view.findViewById(R.id.txt_mobile);
        // Email and mobile shown come from the cart's customer, while codes are sent to the number
        // the host supplies.
        txtEmail.setText(ObjectHolder.getCart(getActivity()).getObjCustomer().getEmail());
        txtMobile.setText(ObjectHolder.getCart(getActivity()).getObjCustomer().getMobile());

        final KeyboardIdentity keyboardIdentity = new KeyboardIdentity(getActivity());

        edtActivationCode.requestFocus();
        KeyboardUtils.bindEditTextEvent(keyboardIdentity, edtActivationCode);
        try {
            // The keyboard opens 500 ms after the view is built, posted on the main looper; an
            // exception while posting is logged, not rethrown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> KeyboardUtils.showKeyBoardOnScreenLaunch(keyboardIdentity,
                    edtActivationCode), 500);
        } catch (Exception exception) {
            LogHelper.writeLog(exception, null);
        }

        // The OK key runs the same equality test as Activate but skips the empty check. On a
        // mismatch it shows pls_enter_valid_otp rather than msg_invalid_activation_code, and its
        // analytics label is the LOYALTY mode value.
        keyboardIdentity.setOnOkClick(() -> {
            if (iotp != null) {
                // Plain string equality, so any extra space or a stale code fails the match.
                if (edtActivationCode.getText().toString().equals(JustBillingApplication.getJbContext().getActivationCode())) {
                    setErrorMsg(null);
                    iotp.processOTPResult();
                } else {
                    setErrorMsg(getString(R.string.pls_enter_valid_otp));
                    edtActivationCode.requestFocus();
                }

                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        Enumerators.PaymentMode.LOYALTY.getValue(),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.RedeemOTPActivity.getValue());
            }
        });
    }

    private void initBottomSheetBehavior(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The peek height is 92% of the display height: on a 1920 px screen, (int) (1920 * 0.92) =
        // (int) 1766.4 = 1766 px.
        int height = displayMetrics.heightPixels;

        RelativeLayout mBottomSheet = view.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBottomSheetBehavior.setPeekHeight((int) (height * 0.92));

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // React to state change
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding the sheet sets the redeem amount to zero, whereas the activity's up
                    // and back paths set null. It then finishes with no transition animation.
                    ObjectHolder.getPaymentDetails(getContext()).setRedeemAmount(BigDecimal.ZERO);

                    requireActivity().finish();
                    requireActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private void setViewEvents() {

        btnActivate.setOnClickListener(v -> {
            if (iotp != null) {
                // An empty entry gets its own message before the match test runs.
                if (ValidationHelper.isNullOrEmpty(edtActivationCode.getText().toString())) {
                    setErrorMsg(getString(R.string.msg_enter_activation_code));
                    edtActivationCode.requestFocus();
                } else if (edtActivationCode.getText().toString().equals(JustBillingApplication.getJbContext().getActivationCode())) {
                    setErrorMsg(null);
                    iotp.processOTPResult();
                } else {
                    setErrorMsg(getString(R.string.msg_invalid_activation_code));
                    edtActivationCode.requestFocus();
                }

                // The label logged is the button's current text.
                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        btnActivate.getText().toString(),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.RedeemOTPActivity.getValue());
            }
        });

        btnResendCode.setOnClickListener(v -> {
            if (iotp != null) {
                // Resend uses the same arguments as the first send in the activity, taking the
                // number and name from the host.
                SendOTPTask sendOTPTask = new SendOTPTask(getActivity(), iotp.getMobileNo(), null, null, false, true, null, iotp.getName());
                sendOTPTask.execute();
            }
            // The Resend event is logged even when iotp is null, unlike the Activate event.
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    tvResend.getText().toString(),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.RedeemOTPActivity.getValue());
        });
    }

    /**
     * Null clears and hides the message; any other string shows it.
     */
    public void setErrorMsg(String errorMsg) {
        if (errorMsg == null) {
            tvErrorMessage.setText("");
            tvErrorMessage.setVisibility(View.GONE);
        } else {
            tvErrorMessage.setText(errorMsg);
            tvErrorMessage.setVisibility(View.VISIBLE);
        }
    }
}
