/*
 * Holds the report's chart views. It inflates a layout with pie, line and bar charts inside one
 * container and hides all three charts. The host activity receives the charts through
 * package-private getters, fills one, and shows or hides the container through hideOrShowChart.
 * setRetainInstance keeps the same instance across configuration changes. Attaching to a context
 * that does not implement the listener throws.
 */
package com.talvoria.justbilling.reports.rpt_report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ReportGraphFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ReportGraphFragment extends Fragment {
    private PieChart pieChart;
    private LineChart lineChart;
    private BarChart barChart;
    private OnFragmentInteractionListener listener;
    /**
     * The container around all three charts. hideOrShowChart changes its visibility and leaves the
     * individual charts alone.
     */
    private FrameLayout crdReportChart;

    public ReportGraphFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with its chart fields, survives configuration changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = layoutInflater.inflate(R.layout.fragment_report, container, false);
        initializeView(myView);
        return myView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host activity lacks the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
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

    /**
     * Forwards to the host only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    public void hideOrShowChart(boolean hideOrShow) {
        // true shows the container and false removes it from layout. Whether a single chart is
        // visible is left to the caller.
        crdReportChart.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);
    }

    private void initializeView(View myView) {
        LinearLayout llAddOnEmptyText = myView.findViewById(R.id.ll_add_on_empty_text);
        crdReportChart = myView.findViewById(R.id.crd_report_chart);
        pieChart = myView.findViewById(R.id.pie_chart);
        lineChart = myView.findViewById(R.id.line_chart);
        barChart = myView.findViewById(R.id.bar_chart);
        // All charts start GONE, so none appears until something makes it visible.
        pieChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        // Lets Android save and restore each chart view's instance state.
        pieChart.setSaveEnabled(true);
        lineChart.setSaveEnabled(true);
        barChart.setSaveEnabled(true);
    }

    /**
     * Return null until onCreateView has run initializeView.
     */
    PieChart getPieChart() {
        return this.pieChart;
    }

    LineChart getLineChart() {
        return this.lineChart;
    }

    BarChart getBarChart() {
        return this.barChart;
    }

}
