/*
 * Fills MPAndroidChart bar, pie and line views from two parallel lists: yDataSet supplies the
 * values and xDataSet the label for each x-index. Each method builds the same palette from the
 * library's ColorTemplate sets plus holo blue. It wraps entry i as value yDataSet[i] at x-index i,
 * attaches the data through constructors that take the label list, then sets axes, grid lines and
 * description text. The bar and line methods also place the description near the top right, using
 * the layout width and half the theme's action bar height. No state is kept between calls.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.talvoria.justbilling.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    ChartHelper(){

    }

    /**
     * Styles a report bar chart. Each bar takes a palette colour by its index, and values are
     * hidden. X labels are turned vertical inside the plot, and the label serves as both
     * description and accessibility text. yDataSet must be non-null.
     */
    public static void generateBarChart(Context context, BarChart chart, List<String> xDataSet, List<Float> yDataSet, String label) {


            if (null == chart) {
                chart = new BarChart(context);
            }
            ArrayList<Integer> colors = new ArrayList<Integer>();


            // Concatenated palette. The data set picks a colour by entry index modulo the palette
            // size, so colours repeat once the bars outnumber them.
            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);


            colors.add(ColorTemplate.getHoloBlue());
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            ArrayList<BarEntry> valueSet = new ArrayList<BarEntry>();
            for (int i = 0; i < yDataSet.size(); i++) {
                // BarEntry takes the value first and the x-index second, so bar i lines up with
                // label i of xDataSet.
                BarEntry v = new BarEntry(yDataSet.get(i), i);
                valueSet.add(v);
            }
            BarDataSet barDataSet = new BarDataSet(valueSet, label);
            barDataSet.setColors(colors);
            barDataSet.setDrawValues(false);
            dataSets.add(barDataSet);


            chart.setData(new BarData(xDataSet, dataSets));
            chart.getXAxis().setLabelRotationAngle(-90f);
            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            // Skipping zero labels forces every x label to be drawn, and the -90 degree rotation
            // above makes room for them.
            chart.getXAxis().setLabelsToSkip(0);
            chart.getLegend().setEnabled(false);
            chart.setDescription(label);
            chart.setDescriptionTextSize(26);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.setDescriptionColor(ContextCompat.getColor(context, R.color.colorAccent_light));
            chart.setContentDescription(label);
            chart.setContentDescription(label);
            // On both axes, leaves half a percent of the value range as space below the lowest
            // bar.
            chart.getAxisLeft().setSpaceBottom(0.5f);
            chart.getAxisRight().setSpaceBottom(0.5f);




            //Get the screen details
            final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // Gives the action bar height in pixels from the current theme, or 0 when the theme
            // lacks it. The TypedArray must be recycled once it has been read.
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();


            // Runs only when layout params exist. Example: width 1080, left viewport offset 40 and
            // action bar 113 give x = 1080 - 40 - 10 = 1030 and y = 113 / 2 - 10 = 46, because the
            // integer division drops the remainder.
            if (null != chart.getLayoutParams()) {
                chart.setDescriptionPosition((chart.getLayoutParams().width - chart.getViewPortHandler().offsetLeft() - 10f), (mActionBarSize / 2) - 10);
            }


    }


    /**
     * Here chart must be non-null, and so must label, because it is compared with the sales
     * summary string. The data set label and the chart description are both left empty.
     */
    static void generatePieChart(Context context, PieChart chart, List<String> xDataSet, List<Float> yDataSet, String label, boolean formatWithCurrency) {



        ArrayList<Entry> valueSet = new ArrayList<>();
        for(int i=0; i < yDataSet.size(); i++) {
            valueSet.add(new Entry(yDataSet.get(i), i));
        }
        PieDataSet mPieDataSet = new PieDataSet(valueSet, "");





        final ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);


        colors.add(ColorTemplate.getHoloBlue());




        // With formatWithCurrency, slice values go through CurrencyValueFormatter built from the
        // context. Otherwise LargeValueFormatter shortens large numbers with magnitude suffixes.
        if(formatWithCurrency) {
            mPieDataSet.setValueFormatter(new CurrencyValueFormatter(context));
        }
        else{
            mPieDataSet.setValueFormatter(new LargeValueFormatter());
        }

        mPieDataSet.setColors(colors);
        // Values are drawn outside their slices. The slice space is the dp gap between slices, and
        // the selection shift is how far a tapped slice moves outward.
        mPieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        mPieDataSet.setValueTextSize(12f);
        mPieDataSet.setSliceSpace(3f);
        mPieDataSet.setSelectionShift(5f);




        mPieDataSet.setColors(colors);
        if(!label.equals(context.getResources().getString(R.string.rpt_sales_summary))) {
            mPieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        }
        PieData mPieData = new PieData(xDataSet, mPieDataSet);

        mPieData.setDrawValues(true);
        chart.setContentDescription("");
        chart.setDescription("");
        chart.setData(mPieData);
        // Requests a redraw so the newly set data is shown.
        chart.invalidate();
    }

    /**
     * Returns without touching the chart when either list is null. Otherwise it draws a filled
     * area with circled points over hidden y axes. The only text is the x labels, the point values
     * and the description.
     */
    static void generateLineChart(Context context, LineChart chart, List<String> xDataSet, List<Float> yDataSet, String label) {


        if((null == xDataSet) || (null == yDataSet)) {
            return;
        }
        if (null == chart) {
            chart = new LineChart(context);
        }

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        ArrayList<Entry> valueSet = new ArrayList<>();

        for(int i=0; i < yDataSet.size(); i++) {
            valueSet.add(new Entry(yDataSet.get(i), i));
        }
        LineDataSet lineDataSet = new LineDataSet(valueSet, "");
        lineDataSet.setColors(colors);
        // setColor discards the palette set on the line above and leaves a single transparent line
        // colour. The series then shows only through its circles and the accent fill at alpha 200
        // of 255.
        lineDataSet.setColor(context.getResources().getColor(R.color.transparent));
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.neutral_dark_comb));

        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleHoleRadius(2.5f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setValueTextSize(10f);

        lineDataSet.setCircleColorHole(context.getResources().getColor(R.color.colorAccent));
        lineDataSet.setFillColor(context.getResources().getColor(R.color.colorAccent));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillAlpha(200);
        lineDataSet.setValueTextColor(context.getResources().getColor(R.color.dark));
        lineDataSet.setValueTypeface(ResourcesCompat.getFont(context, R.font.open_sans));

        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(lineDataSet);

        chart.setData(new LineData(xDataSet, iLineDataSets));



        if(!yDataSet.isEmpty()) {
            // Side padding grows with the printed length of the end values. A first value of
            // 1250.5f prints as "1250.5", six characters, which gives 18 on the left. The bottom
            // always gets 28.
            chart.setExtraOffsets(yDataSet.get(0).toString().length() * 3, 0, yDataSet.get(yDataSet.size() - 1).toString().length() * 3, 28);
        }
        else{
            // With no values there is no text to measure, so a fixed 28 is used on both sides.
            chart.setExtraOffsets(28, 0, 28, 28);
        }



        chart.setDescription(label);
        chart.setDrawGridBackground(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextSize(12f);
        chart.getXAxis().setTextColor(Color.parseColor("#8037424B"));
        chart.setDescription(label);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);


        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);

        YAxis yAxisLine = chart.getAxisLeft();
        yAxisLine.setLabelCount(0, true);
        yAxisLine.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxisLine.setTextColor(Color.WHITE);
        yAxisLine.setTextSize(15f);
        yAxisLine.setGridColor(Color.argb(102,255,255,255));
        yAxisLine.setAxisLineColor(Color.TRANSPARENT);

        // Pins the hidden left axis at zero, so the filled area rises from a zero baseline.
        yAxisLine.setAxisMinValue(0);


        // Leaves five characters of space between x labels, so the chart skips labels when they
        // would crowd together.
        chart.getXAxis().setSpaceBetweenLabels(5);


        chart.setContentDescription(label);
        chart.setDescriptionTextSize(26);
        chart.setDescriptionColor(ContextCompat.getColor(context, R.color.colorAccent));
        chart.setContentDescription(label);



        //Get the screen details
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();


        // Uses the same description placement as the report bar chart: layout width minus the left
        // offset minus 10, and half the action bar height minus 10.
        if (null != chart.getLayoutParams()) {
            chart.setDescriptionPosition((chart.getLayoutParams().width - chart.getViewPortHandler().offsetLeft() - 10f), (mActionBarSize / 2) - 10);
        }




    }



    /**
     * Dashboard variant: bars, borders and shadows share one green colour, and values are drawn at
     * text size 9. It shows no legend or description text, yet the description size, colour and
     * position are still applied.
     */
    static void generateBarChartforDashBoard(Context context, BarChart chart, List<String> xDataSet, List<Float> yDataSet, String label) {
        if (null == chart) {
            chart = new BarChart(context);
        }
        ArrayList<Integer> colors = new ArrayList<Integer>();


        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);


        colors.add(ColorTemplate.getHoloBlue());
        ArrayList<BarEntry> valueSet = new ArrayList<BarEntry>();
        for (int i = 0; i < yDataSet.size(); i++) {
            BarEntry v = new BarEntry(yDataSet.get(i), i);
            valueSet.add(v);
        }
        BarDataSet barDataSet = new BarDataSet(valueSet, "");
        barDataSet.setColors(colors);
        // setColor replaces the palette assigned on the line above with the single dashboard
        // green, so every bar gets the same colour.
        barDataSet.setColor(ContextCompat.getColor(context,R.color.green_dashboard));
        barDataSet.setBarShadowColor(ContextCompat.getColor(context,R.color.green_dashboard));
        barDataSet.setBarBorderWidth(1.0f);


        barDataSet.setValueTextSize(9f);
        // Highlighted bars are drawn with alpha 65 of 255.
        barDataSet.setHighLightAlpha(65);
        barDataSet.setBarBorderColor(ContextCompat.getColor(context,R.color.green_dashboard));


        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(barDataSet);


        chart.setData(new BarData(xDataSet, dataSets));

        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextSize(12f);
        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.setContentDescription("");


        chart.setDescriptionTextSize(26);
        chart.setDescriptionColor(ContextCompat.getColor(context, R.color.colorAccent_light));
        chart.setContentDescription("");



        //Get the screen details
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Reads the action bar height in the same way as the other builders, falling back to 0
        // when the theme lacks it. The TypedArray is recycled right after the read.
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();


        if (null != chart.getLayoutParams()) {
            chart.setDescriptionPosition((chart.getLayoutParams().width - chart.getViewPortHandler().offsetLeft() - 10f), (mActionBarSize / 2) - 10);
        }

    }


}
