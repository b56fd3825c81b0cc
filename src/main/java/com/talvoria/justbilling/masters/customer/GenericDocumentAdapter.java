/*
 * Shows a list of document references in a RecyclerView, one row per entry with its title and a
 * placeholder image chosen from its file extension. Taps on the image and on the delete icon go to
 * a DocumentTapListener with the row's current adapter position, so the caller owns the list and
 * decides what to open or remove. A constructor flag hides the delete icon and its parent
 * container. Binding and getItemCount read the caller's list directly, so edits to it appear only
 * after the adapter is notified.
 */
package com.talvoria.justbilling.masters.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;

import java.util.ArrayList;

public class GenericDocumentAdapter extends RecyclerView.Adapter<GenericDocumentAdapter.CustomerDocumentViewHolder> {

    /**
     * Callbacks receive an adapter position rather than the document, so the caller indexes into
     * its own copy of the list.
     */
    public interface DocumentTapListener {

        void documentClickListener(int position);

        void documentDeleteListener(int position);
    }

    private final ArrayList<VU_COM_DocumentReference> documents;
    private final DocumentTapListener documentTapListener;
    /**
     * When true, the delete icon and its parent view are gone on every row.
     */
    private final boolean hideDelete;

    public GenericDocumentAdapter(ArrayList<VU_COM_DocumentReference> documents,
                                  DocumentTapListener documentTapListener,
                                  boolean hideDelete) {
        this.documents = documents;
        this.documentTapListener = documentTapListener;
        this.hideDelete = hideDelete;
    }

    @Override
    public CustomerDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_list,
                                                                        parent,
                                                                        false);

        return new CustomerDocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerDocumentViewHolder holder, final int position) {

        VU_COM_DocumentReference documents = this.documents.get(position);

        holder.txtName.setText(documents.getFileTitle());
        BL_COM_Management.bindDocumentPlaceholder(holder.document, documents.getFileExt());

        // The listener may be null, in which case taps do nothing; the position passed is the
        // holder's current adapter position at tap time.
        holder.document.setOnClickListener(view -> {
            // The holder's live position is read here instead of the bound position, so a row
            // shifted by later inserts or removals reports where it is now; NO_POSITION, seen
            // while the row is being removed or not yet laid out, is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (documentTapListener != null && currentPosition != RecyclerView.NO_POSITION) {

                documentTapListener.documentClickListener(currentPosition);
            }
        });

        if (hideDelete) {
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
        }
        ((View) holder.imgDelete.getParent()).setVisibility(holder.imgDelete.getVisibility());

        holder.imgDelete.setOnClickListener(view -> {

            int currentPosition = holder.getAdapterPosition();
            if (documentTapListener != null && currentPosition != RecyclerView.NO_POSITION) {

                documentTapListener.documentDeleteListener(currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Looks up the row's views once per inflated layout so rebinding a recycled row skips
     * findViewById.
     */
    static class CustomerDocumentViewHolder extends RecyclerView.ViewHolder
    {
        final TextView txtName;
        /**
         * document shows the extension placeholder and is also the tap target for opening the
         * entry.
         */
        final ImageView document,imgDelete;

        CustomerDocumentViewHolder(View view)
        {
            super(view);
            txtName = view.findViewById(R.id.txt_title);
            document = view.findViewById(R.id.document_img);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }
}
