/*
 * Binds each update on a service request into a row with a WebView for the comment text, a date
 * and the name of whoever wrote or last changed it. The comment has three HTML entities turned
 * back into characters and line breaks turned into <br>, and the result is wrapped in a minimal
 * HTML page and loaded into the row's WebView.
 */
package com.talvoria.justbilling.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Adapter Class for RecyclerView to bind the service request updates like comments, comment date and comment author.
 */
class ServiceRequestUpdatesAdapter extends RecyclerView.Adapter<ServiceRequestUpdatesAdapter.ServiceRequestUpdatesViewHolder> {

    private final ArrayList<CRM_ServiceRequestUpdate> _data;


    ServiceRequestUpdatesAdapter(ArrayList<CRM_ServiceRequestUpdate> data) {
        this._data = data;
    }

    @Override
    public ServiceRequestUpdatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View serviceRequestUpdatesContentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_request_update_item, parent, false);

        return new ServiceRequestUpdatesAdapter.ServiceRequestUpdatesViewHolder(serviceRequestUpdatesContentView);

    }

    @Override
    public void onBindViewHolder(ServiceRequestUpdatesViewHolder holder, int position) {

        if (_data != null) {
            CRM_ServiceRequestUpdate data = _data.get(position);

            String comments = data.getComments();
            // The order matters: &amp; is decoded last, so "&amp;lt;" passes the &lt; step
            // unchanged, becomes "&lt;" and is shown by the WebView as a literal "<".
            comments = comments.replace("&gt;", ">");
            comments = comments.replace("&lt;", "<");
            comments = comments.replace("&amp;", "&");
            // Only the device's line separator is replaced; replaceAll reads it as a regular
            // expression, and a plain newline character matches itself.
            String sep = System.getProperty("line.separator");
            // Throws at once if the property is missing, before the replace uses it.
            Objects.requireNonNull(sep);
            comments = comments.replaceAll(sep, "<br>");
            comments = "<html>" + "<body>" + comments + "</body>" + "</html>";
            // A null base URL with inline markup loads the text as its own page, decoded as UTF-8.
            holder.txt_comments.loadDataWithBaseURL(null, comments, "text/html", "UTF-8", null);
            // The date is only written when a created date exists.
            if (data.getCreatedDate() != null)
                holder.txt_comments_date.setText(ValueFormatter.formatPrintDate(data.getCreatedDate()));
            // if modified name exists that mean one or more person has modified it
            String updatedBy = ValidationHelper.isNullOrEmpty(data.getModifiedByName()) ? data.getCreatedBy() : data.getModifiedByName();
            // Falls back to the creator when the modifier's name is null or empty.
            holder.txt_comment_by.setText(updatedBy);
        }
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    static class ServiceRequestUpdatesViewHolder extends RecyclerView.ViewHolder {

        final WebView txt_comments;
        final TextView txt_comments_date;
        final TextView txt_comment_by;

        ServiceRequestUpdatesViewHolder(View itemView) {
            super(itemView);
            txt_comments = (WebView) itemView.findViewById(R.id.txt_comments);
            txt_comments_date = (TextView) itemView.findViewById(R.id.txt_comments_date);
            txt_comment_by = (TextView) itemView.findViewById(R.id.txt_comment_by);
        }
    }


}
