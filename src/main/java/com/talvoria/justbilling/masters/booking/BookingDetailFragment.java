/*
 * Shows a read-only summary of the booking held by the hosting BookingMasterActivity. The fragment
 * keeps the activity when attached and finds its text views once the layout is inflated.
 * bindBooking later copies the activity's current booking into those views, so it must only run
 * after onCreateView, because the view fields are null before then. A null name, date or phone
 * leaves the earlier text in place, while a missing email or a zero guest count hides the matching
 * row.
 */
package com.talvoria.justbilling.masters.booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.util.ValueFormatter;

public class BookingDetailFragment extends Fragment {

    TextView tvBookingDate,tvName,tvEmail,tvPhoneNumber,tvNoOfGuests;
    BookingMasterActivity activity;
    LinearLayout llNoOfBookings;

    public BookingDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is only ever attached to a BookingMasterActivity; any
        // other host throws ClassCastException here.
        activity = (BookingMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        inflateViews(view);
        return view;
    }

    private void inflateViews(View view) {
        // Despite its name, llNoOfBookings is the guest-count row, which bindBooking shows or
        // hides as a whole.
        llNoOfBookings = (LinearLayout) view.findViewById(R.id.ll_no_of_guests);
        tvBookingDate = (TextView) view.findViewById(R.id.tv_booking_date);
        tvName = (TextView) view.findViewById(R.id.tv_booking_name);
        tvEmail = (TextView) view.findViewById(R.id.tv_booking_email);
        tvPhoneNumber = (TextView) view.findViewById(R.id.tv_booking_phone_number);
        tvNoOfGuests = (TextView) view.findViewById(R.id.tv_no_of_guests);
    }

    public void bindBooking() {
        CRM_BookingMaster bookingMaster = activity.getBooking();
        // With no booking selected nothing is bound and every view keeps what it showed before.
        if(bookingMaster == null)
            return;

        if(bookingMaster.getBookingDate() != null) {
            tvBookingDate.setText(
                    ValueFormatter.formatTemplateDatePrint(
                            bookingMaster.getBookingDate()
                    )
            );
        }

        if (bookingMaster.getName() != null) {
            tvName.setText(bookingMaster.getName().toUpperCase());
        }

        // Email is hidden entirely when absent, unlike name and phone, which just keep their
        // earlier text.
        if (bookingMaster.getEmail() != null) {
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(bookingMaster.getEmail());
        } else {
            tvEmail.setVisibility(View.GONE);
        }

        if (bookingMaster.getPhone() != null)
            tvPhoneNumber.setText(bookingMaster.getPhone());

        // A guest count of zero is treated as not recorded, so the whole guest row is hidden
        // instead of showing "0".
        if (bookingMaster.getNumberOfPax() != 0) {
            llNoOfBookings.setVisibility(View.VISIBLE);
            tvNoOfGuests.setText(String.valueOf(bookingMaster.getNumberOfPax()));
        } else
            llNoOfBookings.setVisibility(View.GONE);
    }
}
