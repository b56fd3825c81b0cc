/*
 * Shows ReportData rows with up to four text fields and lets a search string narrow them through
 * Android's Filter. Alongside the rows it keeps a parallel list of ReportDataExport entries,
 * filtered by the same string. getDataList exposes that list, and an optional listener receives it
 * with the filtered rows after each filter run. Each list has a full and a filtered reference,
 * both starting as the lists passed in. A filter run builds new filtered lists and leaves the full
 * lists unchanged, while an empty search string restores the full lists.
 */
package com.talvoria.justbilling.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ReportData;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ReportDataAdapter extends RecyclerView.Adapter<ReportDataAdapter.ReportViewHolder> implements Filterable {

    private final ArrayList<ReportData> _dataList;//All Received data
    private final ArrayList<ReportDataExport >_exportData;//All Received data
    /**
     * Read by onBindViewHolder and getItemCount; replaced only in publishResults.
     */
    private ArrayList<ReportData> _dataListFiltered;//Filter Search through recycler view
    private ArrayList<ReportDataExport > _exportDataFiltered;//Filter Search through recycler view
    /**
     * Set during performFiltering and handed back as the filter result, to be shown once
     * publishResults runs.
     */
    private ArrayList<ReportData> _pendingDataList;//Filter result awaiting publish on the UI thread
    /**
     * Null when the two-argument constructor is used; publishResults then only refreshes the list.
     */
    private ProductStockAdapterListener listener;


    public ReportDataAdapter(ArrayList<ReportData> dataList,ArrayList<ReportDataExport> summaryData) {

        _dataList = dataList;
        // Filtered references start as the same lists, so every row shows until a filter runs.
        _dataListFiltered=dataList;
        _exportData =summaryData;
        _exportDataFiltered = summaryData;
    }
    public ReportDataAdapter(ProductStockAdapterListener listener1,ArrayList<ReportData> dataList,ArrayList<ReportDataExport > summaryData) {
        _dataList = dataList;
        _dataListFiltered=dataList;
        _exportData =summaryData;
        _exportDataFiltered = summaryData;
        listener=listener1;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View list = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_data_template, parent, false);
        return new ReportViewHolder(list);
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        final ReportData data = _dataListFiltered.get(position);
        if ((data != null)) {
            holder.txt_field1.setText(data.getField1());
            holder.txt_field2.setText(data.getField2());
            holder.txt_field3.setText(data.getField3());
            holder.txt_field4.setText(data.getField4());
            // Fields 3 and 4 are hidden when null or empty, while fields 1 and 2 are always shown.
            if(ValidationHelper.isNullOrEmpty(data.getField3())){
                holder.txt_field3.setVisibility(View.GONE);
            }else {
                holder.txt_field3.setVisibility(View.VISIBLE);
            }
            if(ValidationHelper.isNullOrEmpty(data.getField4())){
                holder.txt_field4.setVisibility(View.GONE);
            }else {
                holder.txt_field4.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public int getItemCount() {
        return _dataListFiltered.size();
    }
    /**
     * Returns the filtered export entries, not the displayed ReportData rows.
     */
    public ArrayList<ReportDataExport > getDataList() {
        return _exportDataFiltered;
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter calls performFiltering off the UI thread and publishResults on it, so the
                // matched rows are staged in _pendingDataList and only shown later.
                String charString = charSequence.toString();
                // An empty string restores both full lists.
                if (charString.isEmpty()) {
                    _pendingDataList = _dataList;
                    _exportDataFiltered = _exportData;
                }
                else {
                   elseBlock(charString);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = _pendingDataList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The displayed rows change only here; the listener receives them together with
                // the export entries chosen in the same run.
                _dataListFiltered = (ArrayList<ReportData>) filterResults.values;
                if (listener != null) {
                    listener.onProductStock(_dataListFiltered, _exportDataFiltered);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Case-insensitive substring match: a row is kept if field1 or field2 contains the string, and
     * an export entry if column1Value does. For example, searching "ab" keeps a row whose field1
     * is "CABLE", since both sides are lowercased before comparing.
     */
    private void elseBlock(String charString) {
        ArrayList<ReportData> filteredList=new ArrayList<>();
        for (ReportData dataItem:_dataList) {
            if (dataItem.getField1().toLowerCase().contains(charString.toLowerCase())||dataItem.getField2().toLowerCase().contains(charString.toLowerCase())) {
                filteredList.add(dataItem);
            }
        }
        _pendingDataList=filteredList;
        ArrayList<ReportDataExport> filteredGraphData=new ArrayList<>();
        for (ReportDataExport dataItem:_exportData) {
            if (dataItem.getColumn1Value().toLowerCase().contains(charString.toLowerCase())) {
                filteredGraphData.add(dataItem);
            }
        }
        _exportDataFiltered  = filteredGraphData;
    }

    /**
     * Holds the four text views of the report_data_template row.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {

        final TextView txt_field1, txt_field2, txt_field3, txt_field4;

        ReportViewHolder(View view) {
            super(view);
            txt_field1 = view.findViewById(R.id.txt_field1);
            txt_field2 = view.findViewById(R.id.txt_field2);
            txt_field3 = view.findViewById(R.id.txt_field3);
            txt_field4 = view.findViewById(R.id.txt_field4);
        }
    }

    /**
     * Callback for screens that need the filtered rows and export entries after each filter run.
     */
    public interface ProductStockAdapterListener {
        void onProductStock(ArrayList<ReportData> productList,ArrayList<ReportDataExport > summaryData);
    }
}
