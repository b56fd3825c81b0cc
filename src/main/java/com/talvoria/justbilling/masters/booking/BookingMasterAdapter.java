/*
 * Binds a list of VU_CRM_BookingMaster records into RecyclerView rows, one item_booking_list view
 * per record. Each row shows the name's first letter, the date, name, phone, guest count and a
 * coloured status. A row is highlighted when it matches the booking ID held by the hosting
 * BookingMasterActivity. The adapter reads that ID on every bind, so the context passed in must be
 * that activity.
 */
package com.talvoria.justbilling.masters.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_CRM_BookingMaster;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

/**
 * The list is stored as given, not copied. Changes the caller makes to it show up once the adapter
 * is notified.
 */
public class BookingMasterAdapter extends RecyclerView.Adapter<BookingMasterAdapter.BookingViewHolder> {
    private final Context context;
    private final ArrayList<VU_CRM_BookingMaster> bookingMasters;

    public BookingMasterAdapter(Context context, ArrayList<VU_CRM_BookingMaster> bookingMasters) {
        this.context = context;
        this.bookingMasters = bookingMasters;
    }

    @NonNull
    @Override
    public BookingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_booking_list,parent,false);
        return new BookingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BookingViewHolder holder, int position) {

        VU_CRM_BookingMaster bookingMaster = bookingMasters.get(position);
        // Only the first character of the name is shown, as the row's initial badge.
        holder.tvBookingNameStartLetter.setText(String.valueOf(bookingMaster.getName().charAt(0)));

        holder.tvBookingDate.setText(ValueFormatter.formatddmmyyObjectFromDate(bookingMaster.getBookingDate()));
        holder.tvBookingName.setText(bookingMaster.getName());
        holder.tvPhoneNumber.setText(bookingMaster.getPhone());

        holder.tvNumberOfGuests.setText(String.valueOf(bookingMaster.getNumberOfPax()));

        // The guest count and its label are hidden together, so a booking with 0 pax shows no
        // guest line at all.
        if (bookingMaster.getNumberOfPax() > 0) {
            holder.tvNumberOfGuests.setVisibility(View.VISIBLE);
            holder.tv_lb_number_of_guests.setVisibility(View.VISIBLE);
        } else {
            holder.tvNumberOfGuests.setVisibility(View.GONE);
            holder.tv_lb_number_of_guests.setVisibility(View.GONE);
        }


        // Visibility depends on the status code, but the text and colour come from the status
        // name. The colour match ignores case, so "CANCELLED" and "new" are coloured as well; any
        // other status is dark.
        if (bookingMaster.getStatusCode() == null){
            holder.tvStatus.setVisibility(View.GONE);
        }else {
            holder.tvStatus.setVisibility(View.VISIBLE);
            String str = bookingMaster.getStatus() + "\u00A0"; // trailing non-breaking space
            holder.tvStatus.setText(str);
            if (bookingMaster.getStatus().equalsIgnoreCase("Cancelled") ) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            } else if (bookingMaster.getStatus().equalsIgnoreCase("New") ) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.dark));
            }
        }

        //Set Background Color
        holder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // If the activity has no selected ID, the first row is highlighted. Otherwise only the row
        // whose booking ID equals the activity's selected ID is.
        if (ValidationHelper.isNullOrEmpty(((BookingMasterActivity)context).getBookingMasterID()) && position==0){
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        } else if (bookingMaster.getBookingMasterID().equals(((BookingMasterActivity)context).getBookingMasterID())){
            holder.itemView.setBackgroundResource(R.color.selectedColor);
        }

    }

    @Override
    public int getItemCount() {
        return bookingMasters.size();
    }

    /**
     * Looks up the seven TextViews of a row once, when the view is created, so binding does no
     * view lookups.
     */
    static class BookingViewHolder extends RecyclerView.ViewHolder{
        final TextView tvBookingNameStartLetter;
        final TextView tvBookingDate;
        final TextView tvBookingName;
        final TextView tvPhoneNumber;
        final TextView tvStatus;
        final TextView tvNumberOfGuests;
        final TextView tv_lb_number_of_guests;

        public BookingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBookingNameStartLetter = itemView.findViewById(R.id.text_booking_name_start_letter);
            tvBookingDate = itemView.findViewById(R.id.tv_booking_date);
            tvBookingName = itemView.findViewById(R.id.tv_booking_name);
            tvPhoneNumber = itemView.findViewById(R.id.tv_booking_phone_number);
            tvStatus = itemView.findViewById(R.id.tv_booking_status);
            tvNumberOfGuests = itemView.findViewById(R.id.tv_number_of_guests);
            tv_lb_number_of_guests = itemView.findViewById(R.id.tv_lb_number_of_guests);
        }
    }
}
