package com.talvoria.justbilling.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker dialog. The arguments "hourOfDay" and "minute" preset it (the current time when
 * absent); the chosen time goes to the listener given with setCallBack.
 */
@SuppressWarnings("deprecation")
public class TimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener onTimeSet;

    public void setCallBack(TimePickerDialog.OnTimeSetListener onTime) {
        onTimeSet = onTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        Bundle args = getArguments();
        if (args != null) {
            hourOfDay = args.getInt("hourOfDay", hourOfDay);
            minute = args.getInt("minute", minute);
        }
        return new TimePickerDialog(getActivity(), onTimeSet, hourOfDay, minute,
                DateFormat.is24HourFormat(getActivity()));
    }
}
