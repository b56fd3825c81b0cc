/*
 * Shows subscription categories in a RecyclerView, where a click on a row or on its tick image
 * toggles that row and clears every other row's flag, so at most one row is selected after any
 * click. The selected row hands its nested list, business-name field and proceed layout to the
 * host VerticalSelectionActivity's loadSubCates. Unselected rows hide those controls and are
 * dimmed whenever another row is selected. Proceeding, by button or keyboard action, checks the
 * typed business name, stores it on the application context with segment ID 0 and starts the
 * permission check.
 */
package com.talvoria.justbilling.subscription;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class SubscriptionCategoriesRecyclerAdapter extends
        RecyclerView.Adapter<SubscriptionCategoriesRecyclerAdapter.SubscriptionCategoriesViewHolder> {

    /**
     * Held by reference, not copied: the click handler flips selection flags on these same items,
     * so the caller's list sees every change.
     */
    private final ArrayList<APP_SubscriptionCategory> _data;
    /**
     * Used for resources and cast both to Activity and to VerticalSelectionActivity, so it must be
     * that activity and not an application context.
     */
    private final Context _context;

    SubscriptionCategoriesRecyclerAdapter(ArrayList<APP_SubscriptionCategory> objects, Context context) {
        _data = objects;
        _context = context;
    }


    @Override
    public SubscriptionCategoriesViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_subscription, parent, false);
        return new SubscriptionCategoriesViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final SubscriptionCategoriesViewHolder holder,
                                 final int position) {

        final APP_SubscriptionCategory catefory = _data.get(position);
        holder.tvName.setText(catefory.getCategory());
        holder.tvDescription.setText(catefory.getDescription());

        // The mandatory-business-type message serves as the field's hint here, shrunk to 80%
        // across the whole string; validateBusinessType shows the same text as the error.
        final String hintstr = _context.getResources().getString(R.string.msg_mandatory_businesstype);
        SpannableString ss1 = new SpannableString(hintstr);

        ss1.setSpan(new RelativeSizeSpan(0.8f), 0, hintstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size

        holder.edt_business_name.getmEditText().setHint(ss1);

        if (catefory.isSelected()) {

            holder.tvName.setAlpha(255.0f);
            holder.tvDescription.setAlpha(255.0f);
            holder.imgSelected.setImageAlpha(255);
            holder.imgSelected.setImageDrawable(_context.getResources()
                    .getDrawable(R.drawable.ic_double_tick));


            ((VerticalSelectionActivity)_context).loadSubCates(holder.rvSubCates, catefory.getBizVertical(),
                    catefory, holder.edt_business_name, holder.ll_proceed);

        } else {


            // Clearing the adapter as well as hiding the list drops a nested list that a recycled
            // holder may still carry from an earlier bind as the selected row.
            holder.rvSubCates.setVisibility(View.GONE);
            holder.rvSubCates.setAdapter(null);

            // Unselected rows look different depending on the whole list: if, say, row 2 is
            // selected, every other row gets 0.3 text alpha and image alpha 128 of 255; if none is
            // selected, all rows stay at full alpha.
            boolean atleastoneselected = checkAtleastoneselected();
            if (atleastoneselected) {
                holder.tvName.setAlpha(0.3f);
                holder.tvDescription.setAlpha(0.3f);
                holder.imgSelected.setImageAlpha(128);
                holder.imgSelected.setImageDrawable(_context.getResources()
                        .getDrawable(R.drawable.icons_not_selected_dark));


            } else {
                holder.imgSelected.setImageDrawable(_context.getResources()
                        .getDrawable(R.drawable.icons_not_selected_dark));
                holder.tvName.setAlpha(255.0f);
                holder.tvDescription.setAlpha(255.0f);
                holder.imgSelected.setImageAlpha(255);

            }

            // Only the selected row shows the name field and proceed layout, so rebinding as
            // unselected must hide them again.
            holder.edt_business_name.setVisibility(View.GONE);
            holder.ll_proceed.setVisibility(View.GONE);

        }

        // Row taps go through the image's click so both share one toggle handler.
        holder.llMainLayout.setOnClickListener(view -> holder.imgSelected.performClick());

        // Uses the position captured at bind time: clicking row 1 while it is selected clears
        // every flag, otherwise row 1 becomes the only selected item.
        holder.imgSelected.setOnClickListener(view -> {

            for (int i = 0; i < _data.size(); i++)
                if (position == i)
                    _data.get(i).setSelected(!_data.get(i).isSelected());
                else _data.get(i).setSelected(false);

            // A full rebind is needed because one click can deselect another row and change the
            // dimming of every row, not only this one.
            notifyDataSetChanged();

        });

        // The keyboard is hidden before validation so an error shown on the field is not covered.
        holder.ll_proceed.setOnClickListener(v -> {
            UiHelper.hideKeyboard((Activity) _context, holder.edt_business_name.getmEditText());
            validateBusinessType(holder);
        });

// set editext hit for keyboard done button
        holder.edt_business_name.getmEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // DONE, NEXT and GO all submit like the proceed button; any other action returns false and
        // keeps its default handling.
        holder.edt_business_name.getmEditText().setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_GO:
                    UiHelper.hideKeyboard((Activity) _context, holder.edt_business_name.getmEditText());
                    validateBusinessType(holder);
                    handled = true;
                    break;
            }
            return handled;
        });
    }

    /**
     * If the text is null or empty per ValidationHelper, the field shows the error and takes
     * focus, and nothing is stored; otherwise the segment ID is set to 0, the name is stored, and
     * permissions are checked on the activity.
     */
    private void validateBusinessType(SubscriptionCategoriesViewHolder holder) {
        if (ValidationHelper.isNullOrEmpty(holder.edt_business_name.getText()
                .toString())) {
            holder.edt_business_name
                    .setError(_context.getResources().getString(
                            R.string.msg_mandatory_businesstype));
            holder.edt_business_name.getmEditText().requestFocus();
        } else {
            String businessname = holder.edt_business_name.getText()
                    .toString();
            JustBillingApplication.getJbContext().setSegmentID(0);
            JustBillingApplication.getJbContext().setSegmentName(businessname);
            PermissionHelper
                    .checkForRequiredPermissions((Activity) _context);
        }

    }

    /**
     * Stops at the first selected item; an empty list gives false.
     */
    private boolean checkAtleastoneselected() {
        boolean atleastoneselected = false;
        for (int i = 0; i < _data.size(); i++) {
            if (_data.get(i).isSelected()) {
                atleastoneselected = true;
                break;
            }
        }
        return atleastoneselected;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }


    /**
     * Finds each child view once per inflated row; if an id is missing from item_subscription,
     * that field stays null.
     */
    static class SubscriptionCategoriesViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDescription;
        private final TextView tvName;
        private final ImageView imgSelected;
        private final LinearLayout llMainLayout;
         final RecyclerView rvSubCates;
         final EffiaEditText edt_business_name;
         private final LinearLayout ll_proceed;


        SubscriptionCategoriesViewHolder(View itemView) {
            super(itemView);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            llMainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            rvSubCates = (RecyclerView) itemView.findViewById(R.id.rvSubCates);
            edt_business_name = (EffiaEditText) itemView.findViewById(R.id.edt_business_name);
            ll_proceed = (LinearLayout) itemView.findViewById(R.id.ll_proceed);

        }
    }

}
