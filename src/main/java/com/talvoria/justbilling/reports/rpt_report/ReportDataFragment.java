package com.talvoria.justbilling.reports.rpt_report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ReportDataFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ReportDataFragment extends Fragment {
    private RecyclerView view;
    private LinearLayout llAddOnEmptyText;
    private OnFragmentInteractionListener listener;

    public ReportDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and so its fields, survives configuration changes. The view
        // references are rebound each time onCreateView runs.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = layoutInflater.inflate(R.layout.fragment_report_data, container, false);
        initializeView(myView);
        return myView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Any host must implement the listener, or attaching fails immediately.
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    private void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    private void initializeView(View myView) {
        view = myView.findViewById(R.id.rcv_report_data_list);
        llAddOnEmptyText = myView.findViewById(R.id.ll_add_on_empty_text);
    }

    /**
     * True shows the list and hides the empty text; false does the reverse. This may only be
     * called after onCreateView, because both views are null before then.
     */
    public void hideOrShowRecyclerView(boolean hideOrShow) {
            llAddOnEmptyText.setVisibility(hideOrShow ? View.GONE : View.VISIBLE);
            view.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null until the fragment's view has been created.
     */
    RecyclerView getDataView() {
        return this.view;
    }

}
