/*
 * Login form shown inside LoginActivity. It fills in remembered credentials, validates the user ID
 * and password, and starts LoginTask with the password encrypted under the static token.
 * onPostExecute takes the boolean outcome, stores the role's app tasks and user permissions, and
 * checks the back office version. It then opens the update screen, a subscription screen or the
 * screen matching the build and role, or it shows a failure message. userID and password are kept
 * in fields between processLogin and onPostExecute so they can be forwarded as intent extras.
 */
package com.talvoria.justbilling.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.LoginTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.services.SignalRService;
import com.talvoria.justbilling.setup.UpdateAvailableActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.kitchen_order_ticket.KitchenOrderTicketActivity;
import com.talvoria.justbilling.transaction.order_confirmation.OrderConfirmationActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ServiceHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

/**
 * A {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface.
 */
public class LogInTextFragment extends Fragment {

    private LinearLayout llLogin, ll_next;
    /**
     * The hosting LoginActivity, cast in initializeView. LoginTask, the snackbar and the
     * navigation in onPostExecute all use it.
     */
    private LoginActivity activity;
    private EffiaEditText edtUsername, edtPassword;
    private TextView btnForgotPassword;
    private AppCompatCheckBox chkRememberMe;
    private OnFragmentInteractionListener listener;
    /**
     * Trimmed values captured in processLogin. onPostExecute forwards them, so they must be set
     * before the task reports back.
     */
    private String password,userID;

    public LogInTextFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so userID and password survive a
        // rotation while a login is in progress.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_log_in_text, container, false);
        initializeView(rootView);
        setViewEvents();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails as soon as the fragment is attached, with a message naming the context, when
            // the host does not implement the interface.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Called to initialize the view components of this screen
     *
     * @param rootView is main view
     */
    private void initializeView(View rootView) {
        // Assumes the host is a LoginActivity; any other host makes this cast fail.
        activity = (LoginActivity) getActivity();
        llLogin = (LinearLayout) rootView.findViewById(R.id.ll_login);
        edtUsername = (EffiaEditText) rootView.findViewById(R.id.edt_email_address);
        edtPassword = (EffiaEditText) rootView.findViewById(R.id.edt_password);
        ll_next = (LinearLayout) rootView.findViewById(R.id.ll_next);
        btnForgotPassword = (TextView) rootView.findViewById(R.id.btn_forgot_password);
        chkRememberMe = (AppCompatCheckBox) rootView.findViewById(R.id.chk_RememberMe);
        ViewHelper.setMaxLength(getActivity(), edtUsername, "UMX_Users", "UserID");
        ViewHelper.setMaxLength(getActivity(), edtPassword, "UMX_Users", "Password");

        if(JustBillingApplication.getJbContext().isRememberMe()) {
            edtUsername.setText(JustBillingApplication.getJbContext().getLoggedUserID());
            // The stored password is decrypted with the same static token that processLogin uses
            // to encrypt, so both calls depend on the token matching.
            edtPassword.setText(EncryptionHelper.doDecryptForServiceCall(JustBillingApplication.getJbContext().getPassword(), BL_APP_Management.getStaticToken(getActivity(), null)));
            chkRememberMe.setChecked(true);
        }
    }

    /**
     * Called to Set Listeners on components of this screen
     */
    private void setViewEvents() {

        ll_next.setOnClickListener(v -> {
            // The SignalR start is attempted before validation, so it happens even when the form
            // is incomplete.
            callSignalRService();
            processLogin();

            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getActivity().getResources().getString(R.string.sign_in),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.Login.getValue()
            );

        });

        // This method will show Restore Password Fragment.
        btnForgotPassword.setOnClickListener(v -> {
            // The offline check comes first. The recovery sheet opens only when connected;
            // otherwise only a warning snackbar appears.
            if (NetworkHelper.isConnectedToInternet(requireActivity())) {

                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(),
                        btnForgotPassword.getText().toString(),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.Login.getValue()
                );

                ForgotPassword.newInstance().show(activity.getSupportFragmentManager(), "ForgotPassword");
            } else {
                activity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            }

        });
    }

    private void callSignalRService() {
        // All four conditions must hold: the service is not already running, the context is QSR
        // and cloud, and NetworkHelper reports the device online.
        if (!ServiceHelper.isServiceRunning(SignalRService.class) && JustBillingApplication.getJbContext().isQSR()
                && JustBillingApplication.getJbContext().isCloud() && NetworkHelper.isOnline()) {
            try {
                Intent intent = new Intent(JustBillingApplication.getJbContext().getContext(), SignalRService.class);
                JustBillingApplication.getJbContext().getContext().startService(intent);
            } catch (Exception e) {
                // A failure to start the service is only logged, and the login still proceeds.
                Log.e("TAG Login Frag", "onClick: signalR" + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Starts the async task that processes Login to the application
     */
    private void processLogin() {
        if (validateView()) {
            // The comparison ignores case and runs before any other check, so "SuperAdmin" is
            // refused with the login-failed message and no task starts.
            if (edtUsername.getText().toString().equalsIgnoreCase("superadmin")) {
                UiHelper.showSnackBarMessage(llLogin, getResources().getString(R.string.msg_login_failed), 0, Enumerators.MessageType.Error);
                return;
            }
            // Zero or negative remaining subscription days skip the login entirely and open the
            // subscription screen in expiry mode, finishing this screen.
            if (JustBillingApplication.getJbContext().getSubscriptionDays() <= 0) {
                Intent intent = new Intent(getActivity(), MySubscriptionActivity.class);
                intent.putExtra("IsFromExpiry", true);
                intent.putExtra("FromLogin", true);
                UiHelper.startActivityWithFinish(getActivity(), intent);
            } else {

                UiHelper.hideSoftKeyboard(getActivity());
                userID = edtUsername.getText().toString().trim();

                password = edtPassword.getText().toString().trim();

                // isEncodingRequired holds the encrypted password, and that value is what
                // LoginTask receives.
                String isEncodingRequired = EncryptionHelper.doEncryptForServiceCall(password, BL_APP_Management.getStaticToken(getActivity(), null));
                String posId = String.valueOf(JustBillingApplication.getJbContext().getTerminalID());

                LoginTask loginRequest = new LoginTask(
                        activity,
                        userID,
                        isEncodingRequired,
                        posId,
                        chkRememberMe.isChecked()
                );
                loginRequest.execute();
            }
        }
    }

    public void onPostExecute(boolean result) {
        // Tasks and permissions are saved before the result is checked, so they are refreshed
        // after a failed login too.
        JustBillingApplication.getJbContext().saveVU_UMX_AppTasks(BL_UMX_Management.getVU_UMX_AppTasksByRole(activity));
        JustBillingApplication.getJbContext().saveVU_Sys_UserPermission(BL_UMX_Management.getVU_Sys_UserPermissions(activity));

        // A Pax device continues even when the version check fails. Any other device in that case
        // goes to the update screen through startActivityWithAllClear.
        if (checkBackOfficeVersion() || JustBillingApplication.getJbContext().isPaxDevice()) {
            if (result) {
                ObjectHolder.clearCart(getActivity());
                // Seven days or fewer left, such as 5, routes to the subscription screen with the
                // credentials instead of a working screen. Zero or fewer days never reach this
                // point, because processLogin stops first.
                if (JustBillingApplication.getJbContext().getSubscriptionDays() <= 7) {
                    Intent intent = new Intent(getActivity(), MySubscriptionActivity.class);
                    intent.putExtra("FromLogin", true);
                    intent.putExtra("UserID", userID);
                    intent.putExtra("Password", password);
                    intent.putExtra("PosID", String.valueOf(JustBillingApplication.getJbContext().getTerminalID()));
                    UiHelper.startActivityWithFinish(activity, intent);
                } else {
                    Intent intent = null;
                    SecurityContext securityContext = new SecurityContext(getActivity());
                    Enumerators.JBRoles type = securityContext.getLoggedUserAppRole();
                    // The branch order settles overlaps. A gas station build goes to gas station
                    // billing even for a chef role, and a chef goes to kitchen order tickets even
                    // with a pending notification order. Without either, a notification order ID
                    // opens order confirmation; otherwise AppHome opens.
                    if (JustBillingApplication.getJbContext().isGasStation()) {
                        intent = new Intent(getActivity(), GasStationBillingActivity.class);
                    } else if (type != null && type.equals(Enumerators.JBRoles.Role_QSRChef)) {
                        intent = new Intent(getActivity(), KitchenOrderTicketActivity.class);
                    } else if (activity != null && activity.getNotificationOdrID() != null) {
                        intent = new Intent(getActivity(), OrderConfirmationActivity.class);
                        intent.putExtra("notificationOdrID", activity.getNotificationOdrID());
                    } else {
                        intent = new Intent(getActivity(), AppHome.class);
                    }
                    intent.putExtra("UserID", userID);
                    intent.putExtra("Password", password);
                    intent.putExtra("PosID", String.valueOf(JustBillingApplication.getJbContext().getTerminalID()));
                    // Set only on the successful path that is not redirected to the subscription
                    // screen.
                    JustBillingApplication.setIsOnLoginPage(true);
                    UiHelper.startActivityWithFinish(activity, intent);
                }
            } else {
                lastElseBlock();
            }
        } else {
            UiHelper.startActivityWithAllClear(getActivity(), new Intent(getActivity(), UpdateAvailableActivity.class));
        }
        // Runs after every branch, including the failure message and the update screen.
        UiHelper.unlockScreenOrientation(activity);
    }

    private void lastElseBlock() {
        // The message changes to no-internet only when online billing is on and the device is
        // offline. Every other failure shows login failed.
        boolean isJustBilling = BL_APP_Management.isBillingOnline(getActivity(), null);
        boolean isConnectedToInternet = NetworkHelper.isConnectedToInternet(requireActivity());

        if (isJustBilling) {
            if (isConnectedToInternet) {
                UiHelper.showSnackBarMessage(llLogin, getResources().getString(R.string.msg_login_failed), 0, Enumerators.MessageType.Error);
            } else {
                UiHelper.showSnackBarMessage(llLogin, getString(R.string.no_internet), 0, Enumerators.MessageType.NoInternet);
            }

        } else {
            UiHelper.showSnackBarMessage(llLogin, getResources().getString(R.string.msg_login_failed), 0, Enumerators.MessageType.Error);
        }

    }

    /**
     * Validate all the required value of edit text for Login. If all value valid .then return true else return false
     *
     * @return user is valid or not
     */
    private boolean validateView() {
        boolean isValid = true;
        if (ValidationHelper.isNullOrEmpty(edtUsername.getText().toString())) {
            edtUsername.setError(getResources().getString(R.string.pls_enter_user_name));
            edtUsername.requestFocus();
            isValid = false;
        }
        // The password is checked only if the user ID passed, so at most one field shows an error
        // and takes focus.
        if (isValid && ValidationHelper.isNullOrEmpty(edtPassword.getText().toString())) {
            edtPassword.setError(getResources().getString(R.string.pls_enter_password));
            edtPassword.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    // Returns false only when the back office reports a version newer than 5.3 on the standard builds
    private boolean checkBackOfficeVersion() {
        boolean containsBO = true;
        if (Constants.BuildType == Enumerators.WhiteLabelBuild.JustBillingStandard || CustomizationHelper.isBillingPlusBuild() || CustomizationHelper.isNovaStoreBuild()) {
            SecurityContext securityContext = new SecurityContext(getActivity());
            // A reported version of 0 or less, or a build outside the three listed, skips the
            // comparison and returns true.
            if (securityContext.getBackOfficeVersion() > 0) {
                // Example: 5.4 makes this condition true and the method returns false, while 5.3
                // or 5.0 leave it returning true.
                if (!(5.3 >= securityContext.getBackOfficeVersion())) {
                    containsBO = false;
                }
            }
        }
        return containsBO;
    }

    /**
     * The host must implement this; onAttach enforces it and onDetach clears the reference.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
