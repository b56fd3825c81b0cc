/*
 * Hosts payment mode editing in a bottom sheet dialog and delegates nearly all behaviour to a
 * PaymentModeEditCommonLogic built in onCreateView. The fragment itself picks the layout, takes
 * the host activity as the result listener and sizes the sheet after layout. It forwards lifecycle
 * calls, event bus messages, POS transaction callbacks, activity results and permission results to
 * that shared logic. onAttach runs before onCreateView, so the listener is set when the logic is
 * built. Each forwarder checks the logic for null because a callback may arrive before
 * onCreateView has created it.
 */
package com.talvoria.justbilling.transaction.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.interfaces.OnPaxPOSTransactionListerner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

public class PaymentModeEditPortrait extends BottomSheetDialogFragment implements OnPaxPOSTransactionListerner {

    View parent;
    BottomSheetBehavior<View> bottomSheetBehavior;
    PaymentModeEditListener listener;
    public PaymentModeEditCommonLogic paymentModeEditCommonLogic;


    public PaymentModeEditPortrait() {
        //mandatory empty constructor
    }

    public static PaymentModeEditPortrait newInstance() {
        return new PaymentModeEditPortrait();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a PaymentActivity; any other host fails with ClassCastException at
            // attach time, before any view is built.
            listener = (PaymentActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer references the activity.
        listener = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The CustomizationHelper build check chooses between two layouts that are both driven by
        // the same logic class.
        if (CustomizationHelper.isSathapanaBuild()) {
             view = inflater.inflate(R.layout.activity_payment_mode_edit_s, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_payment_mode_edit, container, false);
        }

         // newInstance sets no arguments, so getArguments returns null unless the creator supplied
         // a bundle; the logic receives the value as is.
         paymentModeEditCommonLogic = new PaymentModeEditCommonLogic(requireActivity(), view, getArguments(), listener);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireDialog throws if the fragment has no dialog; otherwise the window is pinned to
        // the bottom edge.
        Objects.requireNonNull(requireDialog().getWindow()).setGravity(Gravity.BOTTOM);


        // Posted so it runs after layout, when the sheet's parent exists and the content's
        // measured height is known.
        view.post(() -> {
            parent = (View) view.getParent();
            // The behavior comes from the CoordinatorLayout parameters of the sheet container;
            // setting the peek height to the content's height makes the collapsed sheet show all
            // of the content.
            BottomSheetBehavior behavior = (BottomSheetBehavior)
                    ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
            bottomSheetBehavior = behavior;

            if (behavior != null) {
                behavior.setPeekHeight(view.getMeasuredHeight());
            }

            // Passed to the logic even when the behavior lookup returned null.
            paymentModeEditCommonLogic.setBottomSheet(bottomSheetBehavior);
        });


        // Hides any open soft keyboard and then stops it from popping up when the sheet appears.
        UiHelper.hideSoftKeyboard(requireActivity());

        UiHelper.preventKeyboardPopup(getActivity());

    }

    /**
     * Registration is paired with onStop so events arrive only while the fragment is started;
     * EventBus throws if the same subscriber is registered twice without unregistering.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives JBEvent posts from EventBus; with no thread mode given, it runs on the posting
     * thread.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.onMessageEvent(event);
        }
    }

    /**
     * POS transaction success and error callbacks are forwarded unchanged.
     */
    @Override
    public void OnSuccess(String Result) {
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.OnSuccess(Result);
        }
    }

    @Override
    public void OnError(String response) {
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.OnError(response);
        }
    }

    /**
     * The logic's onResume runs before the superclass call, while in onDestroy the superclass runs
     * first.
     */
    @Override
    public void onResume() {
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.onDestroy();
        }
    }

    /**
     * Results of activities started from this fragment are passed straight to the logic after the
     * superclass handles them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != paymentModeEditCommonLogic) {
            paymentModeEditCommonLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
