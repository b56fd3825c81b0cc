/*
 * Provides the single-field zone-name form for ZoneMasterActivity: clearing it, filling it from a
 * zone record, checking the name and building a record from it. validateView queries stored zones
 * for the same name, ignoring case, and in edit mode leaves out the zone being edited.
 * getFormValues reloads the stored zone in edit mode so the returned object keeps its other
 * fields, and otherwise starts from a new one. The views exist only after onCreateView, so these
 * methods must not run before it.
 */
package com.talvoria.justbilling.masters.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ZoneEntryFragment extends Fragment {

    ZoneMasterActivity activity;

    EffiaEditText edtZoneName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host from getActivity rather than the passed context, so it throws if the host
        // is not a ZoneMasterActivity.
        activity = (ZoneMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zone_master_entry, container, false);
        inflateViews(view);
        setMandatoryFields();
        return view;
    }

    private void inflateViews(View v) {
        this.edtZoneName = v.findViewById(R.id.edt_zone_name);
    }

    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{this.edtZoneName});
    }

    public void resetEntryForm() {
        setAllViewsEnabled(true);
        edtZoneName.setError(null);
        edtZoneName.setText("");
    }

    public void setAllViewsEnabled(boolean status) {
        edtZoneName.setEnabled(status);
    }

    public void bindZones(COM_ZoneMaster zoneMaster) {
        if (zoneMaster == null) return;
        // The field stays editable only when the record has no zone code; a zone that already has
        // a code is shown read-only.
        setAllViewsEnabled(ValidationHelper.isNullOrEmpty(zoneMaster.getZoneCode()));
        String zoneName = zoneMaster.getZone();
        edtZoneName.setText(zoneName);
    }

    public boolean validateView() {

        String tempZone = edtZoneName.getText().toString().trim();
        boolean isValid = true;

        if (ValidationHelper.isNullOrEmpty(edtZoneName.getText().toString())) {
            edtZoneName.setError(getResources().getString(R.string.msg_zone_mandatory));
            edtZoneName.requestFocus();
            isValid = false;
        } else {
            edtZoneName.setError(null);
        }

        if (isValid) {
            // Lower-cased and quote-escaped to match against lower(Zone) in the SQL literal
            String zoneFilter = tempZone.toLowerCase(Locale.ROOT).replace("'", "''");
            ArrayList<COM_ZoneMaster> zones;
            // In add mode any stored zone with the same lower-cased name counts as a duplicate.
            if (activity.isAddMode()) {
                zones = BL_COM_Management.getZones("lower(Zone) = '" + zoneFilter + "'", null);
            } else {
                // Leaving out the current ZoneID lets an edited zone keep its own name. Example:
                // editing zone 5 "North" as "north" finds no other row, so it passes.
                zones = BL_COM_Management.getZones("ZoneID <> '" + activity.getZoneID() + "' AND lower(Zone) = '" + zoneFilter + "'", null);
            }

            // A null result is treated the same as no match, so the name is accepted.
            if (zones != null && !zones.isEmpty()) {
                isValid = false;
                edtZoneName.setError(getResources().getString(R.string.zone_already_exist));
                edtZoneName.requestFocus();
            }
        }

        return isValid;
    }

    public COM_ZoneMaster getFormValues() {
        COM_ZoneMaster zoneMaster = null;
        // Loads the existing record so its stored fields carry over; if the lookup returns null, a
        // new record is used instead.
        if (activity.isEditMode()) {
            zoneMaster = BL_COM_Management.getZone("ZoneID", activity.getZoneID(), null);
        }
        if (zoneMaster == null) zoneMaster = new COM_ZoneMaster();

        String zone = edtZoneName.getText().toString().trim();

        // A blank name after trimming is stored as null, not as an empty string.
        if (!ValidationHelper.isNullOrEmpty(zone)) {
            zoneMaster.setZone(zone);
        } else {
            zoneMaster.setZone(null);
        }
        return zoneMaster;
    }
}
