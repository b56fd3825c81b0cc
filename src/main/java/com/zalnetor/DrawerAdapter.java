/*
 * Feeds the drawer's expandable list. Group rows take their names from ProgramList, and each
 * group's children come from ProgramCategory, looked up by that name. Child icons come from
 * IconHashMap, keyed by the Integer at the same position in IconList. Group icons come from the
 * static headerIcon array, indexed by group position. Rows are reused through a ViewHolder stored
 * as the view's tag.
 */
package com.zalnetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerAdapter extends BaseExpandableListAdapter {
	private Context ctx;
	private HashMap<String, List<String>> ProgramCategory;
	private List<String> ProgramList;
	List<String[]> header = new ArrayList<String[]>();
	HashMap<Integer, List<Integer>> IconHashMap;
	List<Integer> IconList;
	/**
	 * One holder field serves every call; it is reassigned on each getGroupView or getChildView,
	 * so it only points to the row being built.
	 */
	ViewHolder holder;
	/**
	 * Indexed by group position, so it needs at least as many entries as ProgramList (eleven
	 * here).
	 */
	static int[] headerIcon = { R.drawable.sale, R.drawable.void_logo, R.drawable.minl_atm,
			R.drawable.batch_summary,R.drawable.dmt,  R.drawable.loyalty,
			R.drawable.prepaid_icon, R.drawable.prepaid_icon, R.drawable.prepaid_icon,
			R.drawable.prepaid_icon, R.drawable.prepaid_icon};

	public DrawerAdapter(Context ctx,
			HashMap<String, List<String>> ProgramCategory,
			List<String> ProgramList, List<String[]> header,
			HashMap<Integer, List<Integer>> IconHashMap, List<Integer> IconList) {
		this.header = header;
		this.ctx = ctx;
		this.ProgramCategory = ProgramCategory;
		this.ProgramList = ProgramList;
		this.IconHashMap = IconHashMap;
		this.IconList = IconList;
	}

	@Override
	public int getGroupCount() {
		return ProgramList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects each group name to map to a non-null list in ProgramCategory.
		return this.ProgramCategory.get(this.ProgramList.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.ProgramList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.ProgramCategory.get(this.ProgramList.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Inflate and cache the two child views only for a new row; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.view_drawer_item,
					null);

			holder = new ViewHolder();
			holder.imgItem = (ImageView) convertView.findViewById(R.id.item);
			holder.txtDrawerItem = (TextView) convertView
					.findViewById(R.id.txtDrawerItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A zero entry skips setImageResource, and the recycled row keeps whatever image it had.
		if ((headerIcon[groupPosition] != 0))
			holder.imgItem.setImageResource(headerIcon[groupPosition]);

		holder.txtDrawerItem.setText((String) getGroup(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.view_drawer_item_child, null);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.searchView);
			// The 30-pixel left padding indents child rows under their group.
			convertView.setPadding(30, 0, 0, 0);
			holder = new ViewHolder();
			holder.imgItem = (ImageView) convertView.findViewById(R.id.item);
			holder.txtDrawerItem = (TextView) convertView
					.findViewById(R.id.txtDrawerItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Two lookups: the group position picks a key from IconList, and that key picks the icon
		// list; e.g. if IconList.get(0) is 3, child 1 of group 0 gets IconHashMap.get(3).get(1).
		int child = IconHashMap.get(IconList.get(groupPosition)).get(
				childPosition);
		holder.imgItem.setImageResource(child);
		holder.txtDrawerItem.setText(childText);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only imgItem and txtDrawerItem are filled in by this adapter.
	 */
	private class ViewHolder {
		public TextView txtUserName;
		public ImageView drawerUserProfile, imgItem;
		public TextView txtDrawerItem;
	}
}
