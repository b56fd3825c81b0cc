/*
 * Feeds a two-level expandable list of drawer menu entries. Groups come from the header list by
 * position, and each group's children are looked up in the map using that header object as the
 * key. Group rows show a bold title with an arrow icon chosen by expanded state, and child rows
 * show an icon and a name. Both view methods reuse convertView when one is given and inflate a
 * layout otherwise. IDs are plain positions, so hasStableIds reports false.
 */
package com.talvoria.justbilling.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvoria.justbilling.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<DrawerMenuModel> listDataHeader; // header titles
    /**
     * DrawerMenuModel does not override equals or hashCode, so lookups match by identity: the keys
     * must be the very instances held in listDataHeader.
     */
    private final HashMap<DrawerMenuModel, List<DrawerMenuModel>> listDataChild;

    public ExpandableListAdapter(Context context, List<DrawerMenuModel> listDataHeader,
                                 HashMap<DrawerMenuModel, List<DrawerMenuModel>> listChildData)
    {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public DrawerMenuModel getChild(int groupPosition, int childPosititon)
    {
        // Throws NullPointerException when the group's header has no list in the map. Such a group
        // reports zero children in getChildrenCount, so it has no child position to ask for.
        return Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition)))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // The child position alone is the ID, so children of different groups share IDs. This
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        final String childText = getChild(groupPosition,childPosition).menuName;
        final int imageIcon = getChild(groupPosition,childPosition).icon;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout params of list_group_child are not
            // resolved against the list.
            convertView = infalInflater.inflate(R.layout.list_group_child, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        ImageView ivListChild = convertView.findViewById(R.id.lblListImage);
        ivListChild.setImageResource(imageIcon);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry, such as a single-level entry, counts as having no children
        // and expands to nothing.
        if(this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null) {
            return 0;
        }
        return Objects.requireNonNull(this.listDataChild.get(this.listDataHeader.get(groupPosition))).size();

    }


    @Override
    public DrawerMenuModel getGroup(int groupPosition)
    {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final String headerTitle =  getGroup(groupPosition).menuName;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_header, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        ImageView imvIcon = convertView.findViewById(R.id.expandable_icon);

        if(isExpanded){
            imvIcon.setImageResource(R.drawable.ic_icons_drop_down_down);
        }else{
            imvIcon.setImageResource(R.drawable.ic_icons_drop_down_up);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
