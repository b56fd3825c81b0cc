/*
 * Shows the preference list for one screen customization type and gets that type either from the
 * launching intent or from a dialog. onCreateView inflates the layout and finds the RecyclerView.
 * If the activity's intent extras contain "CustomerType", that value is used as the type;
 * otherwise a radio button dialog lets the user pick one. bindCustomizationData then loads the
 * type's preferences from BL_APP_Management and installs either a ScreenCustomizationAdapter or an
 * empty-state adapter with a message. The host activity must implement
 * OnFragmentInteractionListener and reads the edits back through getUpdatedcustomScreenPrefList.
 */
package com.talvoria.justbilling.settings.screencustomization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class ScreenCustomizationFragment extends Fragment {
    /**
     * Stays null until bindCustomizationData finds a non-empty list, and remains null when the
     * empty-state adapter is used instead.
     */
    private ScreenCustomizationAdapter syncContactAdapter;
    private RecyclerView rcvSelectContact;
    private OnFragmentInteractionListener listener;
    /**
     * Set from the intent extra or from the dialog's radio buttons; it has to be non-null before
     * bindCustomizationData loads data.
     */
    private Enumerators.ScreenCustomization screenCustomization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do nothing
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting at attach time makes a host that lacks the interface fail immediately, with
            // a message naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is no longer attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_customer, container, false);
        // Has to run before either branch below, because bindCustomizationData fills
        // rcvSelectContact.
        initializeView(view);
        if(getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("CustomerType")) {
            screenCustomization = (Enumerators.ScreenCustomization) getActivity().getIntent().getExtras().getSerializable("CustomerType");
            bindCustomizationData();
        } else
            bindDialog();
        return view;
    }

    private void bindDialog(){
        // The dialog's setup lambda receives the inflated view and the dialog, and it shows the
        // dialog only after every listener has been attached.
        EffiaCustomAlertDialog.showCustomAlertDialog(getActivity(),
                R.layout.customization_type_dialog,
                true,
                (view, alertDialog) -> {
                    RadioGroup rdgCustomization = view.findViewById(R.id.rg_customization);
                    // The checked-change listener below casts each button's tag to
                    // Enumerators.ScreenCustomization, so the generated buttons have to carry tags
                    // of that type.
                    DynamicControlHelper.generateCustomizationButtons(getActivity(), rdgCustomization);

                    LinearLayout llNegative = view.findViewById(R.id.ll_negative);
                    llNegative.setVisibility(View.VISIBLE);
                    TextView txtNegative = view.findViewById(R.id.txtNegative);
                    txtNegative.setText(R.string.Cancel);

                    LinearLayout llOK = view.findViewById(R.id.ll_ok);
                    llOK.setVisibility(View.VISIBLE);

                    // This listener is attached before the first button is checked, so that
                    // programmatic check also sets screenCustomization and works as the default
                    // choice. The first-child check needs at least one generated button.
                    rdgCustomization.setOnCheckedChangeListener((group, checkedId) -> {
                        RadioButton radioButton = view.findViewById(group.getCheckedRadioButtonId());
                        if (radioButton != null)
                            screenCustomization = (Enumerators.ScreenCustomization) radioButton.getTag();
                    });

                    ((RadioButton) rdgCustomization.getChildAt(0)).setChecked(true);

                    llOK.setOnClickListener(view1 -> {
                        // OK does nothing while no type is selected, and the dialog stays open.
                        if(screenCustomization != null) {
                            bindCustomizationData();
                            alertDialog.dismiss();
                        }
                    });
                    llNegative.setOnClickListener(view1 -> {
                        alertDialog.dismiss();
                        // Without a type there is nothing to show, so Cancel closes both the
                        // dialog and the hosting activity.
                        UiHelper.finishActivity(getActivity());
                    });
                    alertDialog.show();
                });
    }
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    private void initializeView(final View view) {
        rcvSelectContact = view.findViewById(R.id.recycler_view_sync_customer);
    }

    public ArrayList<SYS_ApplicationPreference> getUpdatedcustomScreenPrefList() {
        // Throws a NullPointerException while no adapter is bound, for example after an empty
        // list; the activity catches this and reports it as a failed save.
        return syncContactAdapter.getUpdatedCustomPrefList();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    private void bindCustomizationData() {
        ArrayList<SYS_ApplicationPreference> alCustomPreferenceList = BL_APP_Management.getScreenCustomPrefList(screenCustomization, null, getActivity(), null);
        // A null result and an empty list both lead to the empty-state adapter.
        if(alCustomPreferenceList != null && !alCustomPreferenceList.isEmpty()) {
            syncContactAdapter = new ScreenCustomizationAdapter(alCustomPreferenceList, screenCustomization);
            // The layout manager is set again on every bind, so a later bind with a different type
            // can replace the adapter cleanly.
            rcvSelectContact.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvSelectContact.setAdapter(syncContactAdapter);
        } else {
            EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.no_customization_item));
            rcvSelectContact.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvSelectContact.setAdapter(emptyRecyclerViewAdapter);
        }
    }
}
