/*
 * Builds the About list and routes its taps. bindData turns the AboutItems enum into ListItemData
 * rows, dropping some by back-office version and build type, then hands them to
 * AboutRecyclerAdapter with a callback. The adapter calls that callback with isClick true for a
 * row tap and false for the update button. The callback then either opens the update screen with a
 * cleared back stack or, when online, opens the activity matching the tapped row's text. The host
 * activity must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.talvoria.justbilling.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ListItemData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.setup.UpdateAvailableActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class AboutFragment extends Fragment {

    private OnFragmentInteractionListener _listener;
    private RecyclerView _rcViewAbout;

    public AboutFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, but onCreateView still runs again,
        // so the list is rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initializeViews(view);
        // bindData writes to _rcViewAbout, so initializeViews must run first.
        bindData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's description, so a host without the interface fails at
            // attach time with a clear message.
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }


    private void bindData() {
        ArrayList<ListItemData> data = new ArrayList<>();

        // Rows follow the enum's declaration order. CURRENT_VERSION is skipped when the stored
        // back-office version is below 1.0, e.g. 0.0 drops it while 1.0 keeps it; every other item
        // passes this first test.
        for (Enumerators.AboutItems item  : Enumerators.AboutItems.values()) {
            if (!(new SecurityContext(getActivity()).getBackOfficeVersion() < 1.0d) || item != Enumerators.AboutItems.CURRENT_VERSION) {
                if (item.equals(Enumerators.AboutItems.ABOUT)) {
                    // The ABOUT row appears only in the standard white-label build or when
                    // CustomizationHelper reports the store build, and it is always underlined.
                    if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard) || CustomizationHelper.isNovaStoreBuild()) {
                        ListItemData listItemData = new ListItemData();
                        listItemData.setDisplay(item.getValue());
                        listItemData.setUnderlined(true);
                        data.add(listItemData);
                    }
                } else {
                    ListItemData listItemData = new ListItemData();
                    listItemData.setDisplay(item.getValue());
                    // Of the remaining rows, only privacy policy and terms of service are
                    // underlined.
                    listItemData.setUnderlined(item == Enumerators.AboutItems.PRIVACYPOLICY || item == Enumerators.AboutItems.TERMSOFSERVICE);
                    data.add(listItemData);
                }
            }
        }

        AboutRecyclerAdapter adapter = new AboutRecyclerAdapter(data, getActivity(), (view, position, isClick) -> {
            // isClick false comes only from the adapter's update button, which passes position -1.
            if (!isClick) {
                //update required
                Intent updateIntent = new Intent(getActivity(), UpdateAvailableActivity.class);
                UiHelper.startActivityWithAllClear(getActivity(),updateIntent);
            } else {
                if (!UiHelper.checkInternet(getActivity())) {
                    return;
                }

                Intent intent = null;

                TextView textView = view.findViewById(R.id.txt_display);
                String text = textView.getText().toString();
                // The item is recovered from the row's displayed text, so each row's text must
                // equal its enum value for findByValue to match it.
                Enumerators.AboutItems item = Enumerators.AboutItems.findByValue(text);

                switch (item) {
                    case ABOUT:
                        intent = new Intent(getActivity(), AboutJustBillingActivity.class);
                        break;

                    case TERMSOFSERVICE:
                        intent = new Intent(getActivity(), TermsOfServiceActivity.class);
                        break;

                    case PRIVACYPOLICY:
                        intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                        break;
                }

                // Rows with no screen of their own, such as the version rows, leave intent null
                // and do nothing.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        _rcViewAbout.setLayoutManager(new LinearLayoutManager(getActivity()));
        _rcViewAbout.setAdapter(adapter);
    }

    private void initializeViews(View view) {
        _rcViewAbout = view.findViewById(R.id.rcView_about);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
