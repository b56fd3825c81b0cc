/*
 * Lists customer records as checkable rows showing name, phone and a photo, and builds the
 * caller's selection in the listMap passed to the constructor. A user press that checks a row
 * records its position in _selectedItems and appends a map holding first name, last name, phone
 * and photo path to listMap. Unchecking removes that position and the first listMap entry whose
 * first name, phone and photo path match the contact. Checkbox state on rebinding comes from
 * _selectedItems, and only presses change the selection.
 */
package com.talvoria.justbilling.masters.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Adapter required for Contact Sync.
 */

class SyncContactAdapter extends RecyclerView.Adapter<SyncContactAdapter.SyncContactAdapterViewHolder>{

    /**
     * Rows are shown in this list's order, so an index here equals the adapter position.
     */
    private final ArrayList<VU_CRM_Customer> _contactList;
    /**
     * Replaced by a new map on every press, so each entry added to listMap is a separate object;
     * reusing one map would make every entry show the latest contact.
     */
    private Map<String, String> _mapContact;
    /**
     * Owned by the caller and changed in place; each entry uses the keys CustomerFirstName,
     * CustomerLastName, CustomerPhoneNumber and CustomerImagePath.
     */
    private final List<Map<String,String>> listMap;
    /**
     * Positions currently checked, used to restore each checkbox when a recycled holder is
     * rebound.
     */
    private final ArrayList<Integer> _selectedItems;

    SyncContactAdapter(ArrayList<VU_CRM_Customer> _contactList, List<Map<String,String>>  listMap)
    {
        this._contactList = _contactList;
        this.listMap =listMap;
        _mapContact = new HashMap<>();
        _selectedItems= new ArrayList<>();
    }

    @Override
    public SyncContactAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_sync_layout,
                parent,
                false);

        return new SyncContactAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SyncContactAdapterViewHolder holder, final int pos)
    {
        VU_CRM_Customer contactDetails = _contactList.get(pos);
        final String contactName = contactDetails.getFirstName() + " " + contactDetails.getLastName();
        holder.txt_contact_name.setText(contactName);
        holder.txt_phone_number.setText(contactDetails.getPhone());
        // The photo is shown only when the path is non-empty and the file exists; both other cases
        // set the camera drawable so a recycled holder never keeps the previous row's picture.
        if(!ValidationHelper.isNullOrEmpty(contactDetails.getPhotoPath())){
            File imgFile = new  File(contactDetails.getPhotoPath());
            if(imgFile.exists()) {
                holder.img_customerImage.setImageBitmap(ImageHelper.decodeFile(imgFile));
            }else{
                holder.img_customerImage.setImageResource(R.drawable.camera);
            }
        }else{
            holder.img_customerImage.setImageResource(R.drawable.camera);
        }

        // pos is boxed to Integer, so contains compares by value; a row at position 3 is checked
        // only if 3 is in _selectedItems.
        holder.chk_selectContact.setChecked(_selectedItems.contains(pos));
        // Setting a new listener replaces the one from the holder's previous binding.
        checkChangeListener(holder, pos);
    }

    /**
     * The isPressed check matters because setChecked during binding runs while the previous
     * binding's listener is still attached; without it that listener would add or remove the old
     * position.
     */
    private void checkChangeListener(final SyncContactAdapterViewHolder holder, final int position) {
        holder.chk_selectContact.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                _mapContact = new HashMap<>();
                if (isChecked) {
                    _selectedItems.add(position);
                    // add contact to map list
                    _mapContact.put("CustomerFirstName",
                            _contactList.get(holder.getAbsoluteAdapterPosition()).getFirstName());

                    //  if last name is null or empty, add empty space
                    if(_contactList.get(position).getLastName()!= null && _contactList.get(position).getLastName().length()>0)
                        _mapContact.put("CustomerLastName",
                                _contactList.get(position).getLastName());
                    else
                        _mapContact.put("CustomerLastName"," ");

                    _mapContact.put("CustomerPhoneNumber",
                            _contactList.get(position).getPhone());

                    // save path of contact profile in list
                    _mapContact.put("CustomerImagePath",
                            _contactList.get(position).getPhotoPath());

                    // selected contacts are collected in listMap
                    listMap.add(_mapContact);

                } else {
                    // delete blocks
                    forLoopBlock(position);
                }
            }
        });
    }

    /**
     * Does nothing when position is not in _selectedItems. With _selectedItems [2, 5], unchecking
     * row 5 removes index 1, leaving [2], then drops the first listMap entry matching that
     * contact. Last name is not compared, and Objects.equals treats two null values as equal.
     */
    private void forLoopBlock(int position) {
        for (int i = 0; i < _selectedItems.size(); i++) {
            if (_selectedItems.get(i)==position) {
                // remove(i) uses the int index overload, so it clears that slot rather than
                // searching for the value i.
                _selectedItems.remove(i);
                VU_CRM_Customer contact = _contactList.get(position);
                for (int j = 0; j < listMap.size(); j++) {
                    Map<String, String> entry = listMap.get(j);
                    if (Objects.equals(entry.get("CustomerFirstName"), contact.getFirstName())
                            && Objects.equals(entry.get("CustomerPhoneNumber"), contact.getPhone())
                            && Objects.equals(entry.get("CustomerImagePath"), contact.getPhotoPath())) {
                        listMap.remove(j);
                        break;
                    }
                }
                // Only the first occurrence of the position is handled.
                break;

            }
        }
    }

    @Override
    public int getItemCount()
    {
        return _contactList.size();
    }


    static class SyncContactAdapterViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView img_customerImage;
        final TextView txt_contact_name, txt_phone_number;
        final CheckBox chk_selectContact;


        SyncContactAdapterViewHolder(View itemView)
        {
            super(itemView);
            img_customerImage = itemView.findViewById(R.id.img_customer_image);
            txt_contact_name = itemView.findViewById(R.id.txt_contact_name);
            txt_phone_number = itemView.findViewById(R.id.txt_phone_number);
            chk_selectContact = itemView.findViewById(R.id.chk_select_contact);
        }
    }
}
