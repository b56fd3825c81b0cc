/*
 * Binds each user in a list to a row showing the user ID as the name, a first-letter badge, the
 * mobile number (or the phone number when mobile is empty), the email, and an active or inactive
 * status. The row whose ID equals the value given to setUserID gets a highlight background. The
 * adapter keeps the caller's list reference rather than a copy.
 */
package com.talvoria.justbilling.settings.usermanagement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

class UserManagementRecyclerAdapter extends RecyclerView.Adapter<UserManagementRecyclerAdapter.MasterListViewHolder> {

    private final ArrayList<VU_UMX_User> data;
    /**
     * Null until setUserID is called. While null no row is highlighted, since equals(null) is
     * false.
     */
    private String UserID;

    UserManagementRecyclerAdapter(ArrayList<VU_UMX_User> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MasterListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_management_master, parent, false);
        return new MasterListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MasterListViewHolder holder, int position) {
        VU_UMX_User item = data.get(position);
        // The name field shows the user ID, and the badge below is derived from this displayed
        // text.
        holder.txtUserName.setText(item.getUserID());

        // An ID such as "admin" gives the badge "a". An empty ID leaves the badge blank instead of
        // failing on charAt(0).
        if (!holder.txtUserName.getText().toString().isEmpty()){
            String startLetter = String.valueOf(holder.txtUserName.getText().charAt(0));
            holder.tvUserLetter.setText(startLetter);
        } else {
            holder.tvUserLetter.setText("");
        }

        // Mobile is preferred, and phone is shown only when mobile is null or empty.
        if (ValidationHelper.isNullOrEmpty(item.getMobile())) {
            holder.txtUserMobile.setText(item.getPhone());
        } else {
            holder.txtUserMobile.setText(item.getMobile());
        }

        holder.txtUserEmail.setText(item.getEmail());
        // The visibility is set in both branches, so a recycled row never keeps a previous user's
        // email state.
        if (ValidationHelper.isNullOrEmpty(item.getEmail())) {
            holder.txtUserEmail.setVisibility(View.GONE);
        } else {
            holder.txtUserEmail.setVisibility(View.VISIBLE);
        }

        if (item.isEnabled()) {
            holder.tvStatus.setTextColor(holder.tvStatus.getContext().getResources().getColor(R.color.dark));
            holder.tvStatus.setText(holder.tvStatus.getContext().getResources().getString(R.string.active));
        } else {
            holder.tvStatus.setTextColor(holder.tvStatus.getContext().getResources().getColor(R.color.colorStatusInActive));
            holder.tvStatus.setText(holder.tvStatus.getContext().getResources().getString(R.string.inactive));
        }

        // Holders are recycled, so the selection and background are reset before the highlight
        // check. Otherwise a reused row could stay highlighted.
        holder.itemView.setSelected(false);
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // highlight selected item
        if (item.getUserID().equals(this.UserID)) {
            holder.itemView.setSelected(true);
            holder.itemView.setBackgroundResource(R.color.selectedColorLight);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row so binding does not repeat findViewById.
     */
    static class MasterListViewHolder extends RecyclerView.ViewHolder {

        final TextView txtUserName;
        final TextView txtUserMobile;
        final TextView txtUserEmail;
        final TextView tvStatus;
        final TextView tvUserLetter;

        MasterListViewHolder(View itemView) {
            super(itemView);

            tvUserLetter = itemView.findViewById(R.id.text_user_name_start_letter);
            txtUserName = itemView.findViewById(R.id.txt_user_name);
            txtUserMobile = itemView.findViewById(R.id.txt_user_phone);
            txtUserEmail = itemView.findViewById(R.id.txt_user_email);
            tvStatus = itemView.findViewById(R.id.txt_status);
        }
    }

    /**
     * Does not notify the adapter itself, so callers must call notifyDataSetChanged for the
     * highlight to move.
     */
    public void setUserID (String UserID) {
        this.UserID = UserID;
    }

}
