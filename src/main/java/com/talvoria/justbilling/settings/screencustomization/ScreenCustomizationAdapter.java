/*
 * Shows each screen customization preference as a row with a readable label and a checkbox. The
 * label is built from the parameter code by removing the customization type's text and putting
 * spaces between words. The checkbox shows whether the value is "Y" and writes "Y" or "N" back
 * into the same preference object. The adapter keeps the list it was given and edits it in place,
 * so getUpdatedCustomPrefList returns the user's changes for the fragment and activity to save.
 */
package com.talvoria.justbilling.settings.screencustomization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;

import java.util.ArrayList;

class ScreenCustomizationAdapter extends RecyclerView.Adapter<ScreenCustomizationAdapter.SyncContactAdapterViewHolder> {
    private final ArrayList<SYS_ApplicationPreference> sysApplicationPreferences;
    private final Enumerators.ScreenCustomization screenCustomization;

    ScreenCustomizationAdapter(ArrayList<SYS_ApplicationPreference> alCustomPreferenceList, Enumerators.ScreenCustomization screenCustomization) {
        this.sysApplicationPreferences = alCustomPreferenceList;
        this.screenCustomization = screenCustomization;
    }

    @Override
    public SyncContactAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_screen_pref_item, parent, false);

        return new SyncContactAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SyncContactAdapterViewHolder holder, final int position) {
        final SYS_ApplicationPreference sysApplicationPreference = sysApplicationPreferences.get(position);

        // String.replace removes every occurrence of the type's value from the code, not only a
        // leading one.
        String screenName = sysApplicationPreference.getParameterCode().replace(screenCustomization.getValue(), "");
        // A space goes before each capital that has a character in front of it, so "TotalOfItems"
        // becomes "Total Of Items" and then "Total of Items" below. Matches cannot overlap, so in
        // a run of capitals only every other one gets a space: "GSTRate" becomes "G ST Rate".
        String code = screenName.replaceAll("(.)([A-Z])", "$1 $2");
        if(code.contains(" Of "))
            code = code.replace(" Of ", " of ");
        holder.txtPrefName.setText(code);
        // Any value other than exactly "Y", including "y", shows as unchecked; a null value throws
        // here.
        boolean isSyncCustomerStatus = sysApplicationPreference.getParameterValue().equals("Y");
        // Detach the listener of a recycled holder so it does not update the previously bound preference
        holder.chkSelectPref.setOnCheckedChangeListener(null);
        holder.chkSelectPref.setChecked(isSyncCustomerStatus);

        // The lambda keeps the preference bound at this position, so a tick changes that list
        // element directly.
        holder.chkSelectPref.setOnCheckedChangeListener((buttonView, isChecked) -> sysApplicationPreference.setParameterValue(isChecked ? "Y" : "N"));
    }

    /**
     * Returns the adapter's own list rather than a copy, so it includes every checkbox change.
     */
    public ArrayList<SYS_ApplicationPreference> getUpdatedCustomPrefList() {
        return sysApplicationPreferences;
    }

    @Override
    public int getItemCount() {
        return sysApplicationPreferences.size();
    }

    static class SyncContactAdapterViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPrefName;
        final CheckBox chkSelectPref;

        SyncContactAdapterViewHolder(View itemView) {
            super(itemView);

            txtPrefName = itemView.findViewById(R.id.txt_pref_name);
            chkSelectPref = itemView.findViewById(R.id.chk_select_pref);
        }
    }
}
