/*
 * Form for creating, editing and previewing a booking for BookingMasterActivity. onCreateView
 * finds the views, pre-fills the date with the current date-time, marks mandatory fields, binds
 * the status spinner and sets up the edit row. The activity then drives it through resetEntryForm
 * for a new booking, bindBooking to load its current booking, clickable to lock or unlock input,
 * and validateForm followed by getFormValues to save. Picking a day in the date field opens a time
 * picker, and the combined result is kept in selectedDate, which getFormValues reads instead of
 * the field's text.
 */
package com.talvoria.justbilling.masters.booking;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BookingEntryFragment extends Fragment implements EffiaEditText.OnDateSelected {

    BookingMasterActivity activity;
    EffiaEditText edtBookingDate, edtName, edtPhoneNumber, edtNoOfGuests, edtEmail, edtRemarks;
    EffiaCustomSpinner spnStatus;
    SpinnerData spnStatusData;
    LinearLayout llNoOfBookings, lledit, llStatus;
    private CardView llCardBackground;
    private ScrollView scrollView;
    /**
     * Date-time string read by getFormValues; an empty string means no date, so the saved booking
     * date becomes null.
     */
    private String selectedDate = "";
    private TextView tvBookingName;
    TextView tvStatus;

    /**
     * Hour and minute from the last accepted time pick, reused as the picker's start; a value of 0
     * counts as unset, so a pick of midnight or minute 0 falls back to the current time.
     */
    int hourOfDay = 0, minute1 = 0;

    public BookingEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_entry, container, false);
        // Every later setup step uses fields found by inflateViews, so this call has to come
        // first.
        inflateViews(view);
        setMinimumDate();
        setMandatoryFields();
        bindSpinner();
        setViewEvents();
        return view;
    }

    private void inflateViews(View view) {
        tvStatus = view.findViewById(R.id.txt_status);
        edtBookingDate = (EffiaEditText) view.findViewById(R.id.edt_booking_date);
        edtName = (EffiaEditText) view.findViewById(R.id.edt_booking_name);
        edtPhoneNumber = (EffiaEditText) view.findViewById(R.id.edt_booking_phone_number);
        edtEmail = (EffiaEditText) view.findViewById(R.id.edt_booking_email);
        edtNoOfGuests = (EffiaEditText) view.findViewById(R.id.edt_no_of_guests);
        edtRemarks = (EffiaEditText) view.findViewById(R.id.edt_booking_remarks);
        spnStatus = (EffiaCustomSpinner) view.findViewById(R.id.spn_booking_status);
        // Registers this fragment so that choosing a day triggers onSelect, which opens the time
        // picker.
        edtBookingDate.setOnDateSelectedListener(this);
        llStatus = view.findViewById(R.id.ll_Status);
        lledit = view.findViewById(R.id.edit_ll);
        llCardBackground = view.findViewById(R.id.llCardBackground);
        scrollView = view.findViewById(R.id.scrollView);
        tvBookingName = view.findViewById(R.id.tvBookingName);
    }

    private void setMinimumDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = sdf.format(calendar.getTime());
        edtBookingDate.setText(formattedDate);
        // selectedDate is kept equal to the field text so getFormValues sees the same date even if
        // the user never opens the picker.
        selectedDate = formattedDate;
        // Passes the current instant to the date field as its lower bound.
        edtBookingDate.setMinDate(System.currentTimeMillis());
    }

    private void setMandatoryFields() {
        // Marks name, date and phone as mandatory, matching the three checks that can fail in
        // validateForm before the optional email check.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtName, edtBookingDate, edtPhoneNumber});
        ViewHelper.setMandatoryColor(activity, new TextView[]{tvStatus});
    }

    private void bindSpinner() {
        ArrayList<SpinnerData> list = new ArrayList<SpinnerData>();

        // One entry per status constant, in declaration order, except the constant named NEW
        // (compared without case), which is inserted at index 0 so it comes first.
        for (StatusProvider.BookingMasterStatusCode theDay : StatusProvider.BookingMasterStatusCode.values()) {
            SpinnerData spinnerDataAll = new SpinnerData();
            spinnerDataAll.setDisplay(theDay.name());
            spinnerDataAll.setValue(theDay.getValue());
            if (theDay.name().equalsIgnoreCase("NEW"))
                list.add(0, spinnerDataAll);
            else
                list.add(spinnerDataAll);

            // The spinner is rebound on every loop pass; only the last pass, after all constants
            // are added, leaves the full list bound.
            spnStatus.bindSpinner(activity, spnStatus, list, true);
        }
    }

    private void setViewEvents() {

        spnStatus.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps spnStatusData in step with the visible selection, because getFormValues
                // reads this field.
                spnStatusData = (SpinnerData) spnStatus.getSelectedItem();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });


        // The edit row is only wired up in landscape; tapping it switches the activity to Edit
        // mode and records an analytics event.
        if (UiHelper.isOrientationLandscape(requireContext())) {
            lledit.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.setMode(Enumerators.ScreenMode.Edit);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.txt_edit),
                            Enumerators.EventAction.Edit.getValue(),
                            Enumerators.AnalyticsScreenName.BookingMasterActivity.getValue()
                    );
                }
            });
        }
    }

    public void resetEntryForm() {
        edtBookingDate.setText("");
        selectedDate = "";
        // The picker is reset and then setMinimumDate refills the field, so after a reset the date
        // shows the current date-time rather than staying empty.
        edtBookingDate.setCurrentDateForPicker();
        edtBookingDate.showCalenderDrawable();
        setMinimumDate();

        edtName.setText("");
        edtPhoneNumber.setText("");
        edtEmail.setText("");
        edtNoOfGuests.setText("");
        edtRemarks.setText("");

        // The edit row's visibility changes only in landscape and only for a user allowed to edit
        // bookings; otherwise it keeps its current visibility.
        if (UiHelper.isOrientationLandscape(requireActivity())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Bookings.name(), Enumerators.EventAction.Edit.getValue())) {
                if (activity.isViewMode())
                    lledit.setVisibility(View.VISIBLE);
                else
                    lledit.setVisibility(View.GONE);
            }
        }

        // Rebinding the status list returns NEW to the first position.
        bindSpinner();

        edtName.setError(null);
        edtPhoneNumber.setError(null);
        edtEmail.setError(null);

        // bindBooking may have hidden fields that were empty in view mode, so every field is made
        // visible again for new input.
        edtName.setVisibility(View.VISIBLE);
        edtPhoneNumber.setVisibility(View.VISIBLE);
        edtEmail.setVisibility(View.VISIBLE);
        edtBookingDate.setVisibility(View.VISIBLE);
        llStatus.setVisibility(View.VISIBLE);

        edtNoOfGuests.setVisibility(View.VISIBLE);
        edtRemarks.setVisibility(View.VISIBLE);

    }

    /**
     * Checks run in order: date, name, phone present, phone format, email format, status. Each of
     * the first five only runs while result is still true, so only the first bad field gets an
     * error and focus, but the status check in continueBlock always runs.
     */
    public boolean validateForm() {

        String id = activity.getBookingMasterID();
        String txtName = edtName.getText().toString().trim();
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String txtEmail = edtEmail.getText().toString().trim();

        String date = edtBookingDate.getText().toString().trim();
        // The date is validated from the field text, not from selectedDate; text that
        // formatddmmyyObject and formatDateTime cannot turn into a non-empty string fails the
        // check.
        Date convertedDate = ValueFormatter.formatddmmyyObject(date);
        String outputDateTimeString = ValueFormatter.formatDateTime(convertedDate);

        boolean result = true;


        if (ValidationHelper.isNullOrEmpty(outputDateTimeString)) {
            result = false;
            edtBookingDate.requestFocus();
            edtBookingDate.setError(getResources().getString(R.string.select_a_date));
        }

        if (result && ValidationHelper.isNullOrEmpty(edtName.getText().toString().trim())) {
            result = false;
            edtName.requestFocus();
            edtName.setError(this.getResources().getString(R.string.please_enter_name));
        }

        // Clears any earlier phone error first, so a stale message disappears once the number
        // passes.
        edtPhoneNumber.setError(null);

        if (result && ValidationHelper.isNullOrEmpty(phoneNumber)) {
            result = false;
            edtPhoneNumber.requestFocus();
            edtPhoneNumber.setError(getResources().getString(R.string.message_phone_number_validation));
        }

        if (result && UiHelper.isMobileNumberValid(phoneNumber) == false) {
            result = false;
            edtPhoneNumber.setError(getResources().getString(R.string.valid_phone));
            edtPhoneNumber.requestFocus();
            // Asks the parent to bring the phone field into view, so the error is visible in a
            // long scrolled form.
            edtPhoneNumber.getParent().requestChildFocus(edtPhoneNumber, edtPhoneNumber);
        }

        result = continueBlock(result, txtEmail);

        return result;
    }


    private boolean continueBlock(boolean result, String txtEmail) {

        if (result && !ValidationHelper.isNullOrEmpty(txtEmail) &&
                !android.util.Patterns.EMAIL_ADDRESS.matcher(txtEmail).matches()) {
            result = false;
            edtEmail.setError(getResources().getString(R.string.valid_email_id));
            edtEmail.requestFocus();
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
        } else
            edtEmail.setError(null);

        spnStatusData = (SpinnerData) spnStatus.getSelectedItem();

        // A status value of "-1" counts as no status; this failure shows a toast even when an
        // earlier field already failed.
        if (spnStatusData == null || spnStatusData.getValue().equals("-1")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_select_the_status), Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            // Clears the error on the title view inside the selected spinner item.
            TextView tv = (TextView) spnStatus.getSelectedView().findViewById(R.id.tvTitle);
            tv.setError(null);
        }

        return result;
    }

    /**
     * Builds the booking to save. In edit mode it starts from what
     * castObjectSourceToTargetforSuperClass returns for the activity's booking, so fields the form
     * does not show come from that object; otherwise, or if that call returns null, a new booking
     * is used.
     */
    public CRM_BookingMaster getFormValues() {
        String outputDateTimeString = "";

        if (!ValidationHelper.isNullOrEmpty(selectedDate)) {
            Date convertedDate = ValueFormatter.formatddmmyyObject(selectedDate);
            outputDateTimeString = ValueFormatter.formatDateTime(convertedDate);

        }

        String name = edtName.getText().toString().trim();
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String countOfBooking = edtNoOfGuests.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();

        CRM_BookingMaster bookingMaster = null;

        if (activity.isEditMode())
            bookingMaster = (CRM_BookingMaster) ValueFormatter.castObjectSourceToTargetforSuperClass(activity.getBooking(), new CRM_BookingMaster());

        if (bookingMaster == null)
            bookingMaster = new CRM_BookingMaster();

        if (!ValidationHelper.isNullOrEmpty(outputDateTimeString)) {
            // In edit mode the string is parsed and re-formatted with the same pattern; if parsing
            // fails, the error is logged and the string is used unchanged.
            if (activity.isEditMode()) {
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ValueFormatter.getLocale());
                try {
                    Date parsedDate = inputDateFormat.parse(outputDateTimeString);
                    SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ValueFormatter.getLocale());
                    outputDateTimeString = outputDateFormat.format(parsedDate);
                } catch (ParseException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
            bookingMaster.setBookingDate(ValueFormatter.formatDateTime(outputDateTimeString));
        } else
            bookingMaster.setBookingDate(null);

        bookingMaster.setName(name);
        bookingMaster.setPhone(phoneNumber);
        bookingMaster.setEmail(email);
        bookingMaster.setNumberOfPax(ValueFormatter.convertToInt(countOfBooking));
        bookingMaster.setRemarks(remarks);
        // spnStatusData is set by the spinner listener and by validateForm, so calling
        // validateForm first guarantees it reflects the current selection.
        bookingMaster.setStatusCode(spnStatusData.getValue());
        bookingMaster.setModifiedFrom("A");
        return bookingMaster;
    }

    public void bindBooking() {
        CRM_BookingMaster bookingMaster = activity.getBooking();

        if (bookingMaster == null)
            return;

        bookingValidation(bookingMaster);
    }

    /**
     * Fills the form from a stored booking. A null date, phone or status hides its control in
     * every mode, while an empty email, a zero guest count or null remarks hide their field only
     * in view mode, leaving it open for entry in edit mode. resetEntryForm makes every field
     * visible again.
     */
    private void bookingValidation(CRM_BookingMaster bookingMaster) {
        if (bookingMaster.getBookingDate() != null) {
            edtBookingDate.setText(ValueFormatter.formatddmmyyObjectFromDate(bookingMaster.getBookingDate()));
            edtBookingDate.setDate(bookingMaster.getBookingDate());
        } else
            edtBookingDate.setVisibility(View.GONE);

        edtBookingDate.showCalenderDrawable();

        edtName.setText(bookingMaster.getName());
        setBookingInlineTitle(bookingMaster.getName());

        if (bookingMaster.getPhone() != null)
            edtPhoneNumber.setText(bookingMaster.getPhone());
        else
            edtPhoneNumber.setVisibility(View.GONE);

        if (!ValidationHelper.isNullOrEmpty(bookingMaster.getEmail()))
            edtEmail.setText(bookingMaster.getEmail());
        else if (activity.isViewMode()) {
            edtEmail.setVisibility(View.GONE);
        }

        if (bookingMaster.getNumberOfPax() != 0) {
            edtNoOfGuests.setText(String.valueOf(bookingMaster.getNumberOfPax()));
        } else if (activity.isViewMode()) {
            edtNoOfGuests.setVisibility(View.GONE);
        }

        if (bookingMaster.getRemarks() != null) {
            edtRemarks.setText(bookingMaster.getRemarks());
        } else if (activity.isViewMode()) {
            edtRemarks.setVisibility(View.GONE);
        }

        if (bookingMaster.getStatusCode() != null)
            EffiaSpinner.setSpinnerValue(activity, spnStatus, bookingMaster.getStatusCode());
        else
            llStatus.setVisibility(View.GONE);


        // The mode check replaces the text set above: view mode shows the print date format
        // without a calendar icon, and edit mode shows the editable format with the icon.
        if (activity.isViewMode()) {
            edtBookingDate.setText(ValueFormatter.formatTemplateDatePrint(bookingMaster.getBookingDate()));
            edtBookingDate.hideCalendarDrawable();

        } else {
            edtBookingDate.setText(ValueFormatter.formatddmmyyObjectFromDate(bookingMaster.getBookingDate()));
            edtBookingDate.showCalenderDrawable();
        }
        if (bookingMaster.getBookingDate() != null) {
            // Syncs selectedDate with the loaded date so that saving without picking a new time
            // keeps it.
            selectedDate = ValueFormatter.formatddmmyyObjectFromDate(bookingMaster.getBookingDate());
        }
    }

    private void timePicker(final String date) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // Reopens the picker at the last accepted time if there is one, otherwise at the current
        // time.
        int initialHour = hourOfDay > 0 ? hourOfDay : currentHour;
        int initialMinute = minute1 > 0 ? minute1 : currentMinute;


        TimePickerDialog dialog = new TimePickerDialog(requireContext(), R.style.CustomTimePickerDialogTheme, (view, hourOfDay, minute) -> {
            Calendar selectedTime = Calendar.getInstance();

            // The chosen day is parsed as dd-MM-yyyy, which sets seconds to zero; if parsing
            // fails, selectedTime keeps today's date and the current seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date dateObj = sdf.parse(date);
                if (dateObj != null) {
                    selectedTime.setTime(dateObj);
                }
            } catch (ParseException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }

            Calendar now = Calendar.getInstance();
            selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedTime.set(Calendar.MINUTE, minute);

            // accept times up to one minute in the past
            if (selectedTime.getTimeInMillis() + 60000 >= now.getTimeInMillis()) {
                // The lambda parameters shadow the fields, hence this.hourOfDay. For example, 9
                // and 5 give the day followed by " 09:05:00".
                String am_pm = date + " " + convertInputTime(hourOfDay) + ":" + convertInputTime(minute) + ":00";
                this.hourOfDay = hourOfDay;
                this.minute1 = minute;
                edtBookingDate.setText(am_pm);
                selectedDate = am_pm;
            } else {
                // A rejected time clears both the field and selectedDate and shows an error, so
                // validateForm will then fail on the date.
                edtBookingDate.setText("");
                selectedDate = "";
                edtBookingDate.setError(getResources().getString(R.string.msg_select_date_and_time));
            }
        }, initialHour, initialMinute, true);
        dialog.show();
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    public String convertInputTime(int input) {
        if (input >= 10)
            return String.valueOf(input);
        else
            return "0" + input;
    }

    @Override
    public void onSelect(EffiaEditText view, String date) {
        timePicker(date);
    }


    /**
     * Besides enabling or disabling input, each call resets the date field and selectedDate to the
     * current date-time and rebinds the status list, so a booking bound earlier loses those two
     * values until bindBooking runs again.
     */
    public void clickable(boolean isEnable) {
        edtBookingDate.setEnabled(isEnable);
        setMinimumDate();
        edtPhoneNumber.setEnabled(isEnable);
        edtEmail.setEnabled(isEnable);
        edtNoOfGuests.setEnabled(isEnable);
        edtRemarks.setEnabled(isEnable);
        edtName.setEnabled(isEnable);
        bindSpinner();
        spnStatus.setEnabled(isEnable);
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
    }

    /**
     * The background is white in both cases; only the inline title color differs between preview
     * and editing.
     */
    public void changeBackground(boolean isPreview) {
        if (isPreview) {
            llCardBackground.setBackgroundResource(R.color.white);
            setBookingInlineTitleColor(R.color.color_on_accent);
        } else {
            llCardBackground.setBackgroundResource(R.color.white);
            setBookingInlineTitleColor(R.color.dark);
        }
    }

    public void setBookingInlineTitle(String title) {
        // A null or empty title is ignored, so the previous title stays.
        if (tvBookingName != null && !TextUtils.isEmpty(title)) {
            tvBookingName.setText(title);
        }
    }

    public void setBookingInlineTitleColor(int colorId) {
        // A color id of 0 or less is skipped and leaves the current text color.
        if (tvBookingName != null && colorId > 0) {
            tvBookingName.setTextColor(ContextCompat.getColor(requireContext(), colorId));
        }
    }

    public void isShowDetail(boolean isShow) {
        scrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
