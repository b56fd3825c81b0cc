package com.talvoria.justbilling.settings.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date-of-birth picker dialog. The arguments "year", "month" (zero-based) and "day" preset it
 * (today when absent); dates after today cannot be picked. The chosen date goes to the listener
 * given with setCallBack.
 */
@SuppressWarnings("deprecation")
public class DatePickerFragmentforDOB extends DialogFragment {

    private DatePickerDialog.OnDateSetListener onDateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDate) {
        onDateSet = onDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        Bundle args = getArguments();
        if (args != null) {
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSet, year, month, day);
        // A date of birth lies in the past
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        return dialog;
    }
}
