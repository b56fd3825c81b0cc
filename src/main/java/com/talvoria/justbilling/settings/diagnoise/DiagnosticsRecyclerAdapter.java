/*
 * Shows each ListItemData entry as a diagnostics row with an icon, a label, an optional value and
 * either a navigation arrow or a clear-log button. The adapter binds fields from the shared data
 * list into DiagnosticsViewHolder views, and the view holder sends clicks on a row to the host
 * activity's ItemClickListener. The isItemClick flag and the position tell the two click sources
 * apart. A row click passes true with the row position. A clear-log button click passes false with
 * -1.
 */
package com.talvoria.justbilling.settings.diagnoise;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.ListItemData;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class DiagnosticsRecyclerAdapter extends RecyclerView.Adapter<DiagnosticsRecyclerAdapter.DiagnosticsViewHolder> {

	private final ArrayList<ListItemData> data;
	private final ItemClickListener itemClickListener;

	public DiagnosticsRecyclerAdapter(ArrayList<ListItemData> data, Activity activity) {
		this.data = data;
		// The host activity must implement ItemClickListener, otherwise this cast throws
		// ClassCastException when the adapter is built.
		itemClickListener = (ItemClickListener) activity;

	}


	@Override
	public DiagnosticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.items_diagnostics, parent, false);

		return new DiagnosticsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DiagnosticsViewHolder holder, int position) {
		ListItemData listItemData = data.get(position);

		// The row tag falls back to the display text when the item has no tag, so the listener can
		// still identify the row.
		if (ValidationHelper.isNullOrEmpty(listItemData.getTag())) {
			holder.mView.setTag(listItemData.getDisplay());
		} else {
			holder.mView.setTag(listItemData.getTag());

		}
		holder.txt_display.setText(listItemData.getDisplay());
		holder.icon_ic.setImageDrawable(listItemData.getImgIcon());
		// The listener is set again on every bind, so a recycled holder never reports clicks to a
		// stale listener.
		holder.setClickListener(itemClickListener);
		
		// A non-empty sub-option swaps the arrow for the clear-log button. The button's tag
		// carries the sub-option so the listener can read it from the clicked view.
		if (!ValidationHelper.isNullOrEmpty(listItemData.getSubOption())) {
			holder.btn_clear_log.setVisibility(View.VISIBLE);
			holder.arrow_img.setVisibility(View.GONE);
			holder.btn_clear_log.setTag(listItemData.getSubOption());
			holder.btn_clear_log.setOnClickListener(v -> {
				itemClickListener.onClick(v, -1, false);
			});
		} else {
			holder.btn_clear_log.setVisibility(View.GONE);
			holder.arrow_img.setVisibility(View.VISIBLE);
		}
		// A value that is null, empty or only whitespace hides the value text instead of showing a
		// blank line.
		if (TextUtils.isEmpty(listItemData.getValue()) || listItemData.getValue().trim().isEmpty()) {
			holder.txt_value.setVisibility(View.GONE);
		} else {
			holder.txt_value.setVisibility(View.VISIBLE);
			holder.txt_value.setText(listItemData.getValue());
		}
		// This check runs last, so the server connectivity row (matched on its display text,
		// ignoring case) hides the arrow even when the earlier branch showed it.
		if(holder.txt_value.getContext().getString(R.string.server_connectivity).equalsIgnoreCase(listItemData.getDisplay())){
			holder.arrow_img.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	static class DiagnosticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView txt_display ;
		private final TextView txt_value ;
		private final ImageView btn_clear_log ;
		private final View mView ;
		private final ImageView arrow_img;
		private final ImageView icon_ic ;
		private ItemClickListener clickListener ;

		DiagnosticsViewHolder(View itemView) {
			super(itemView);
			txt_display = itemView.findViewById(R.id.txt_display);
			txt_value = itemView.findViewById(R.id.txt_value);
			btn_clear_log = itemView.findViewById(R.id.btn_clear_log);
			mView = itemView;
			arrow_img = itemView.findViewById(R.id.arrow_img);
			icon_ic = itemView.findViewById(R.id.icon_ic);
			itemView.setOnClickListener(this);

		}
		void setClickListener(ItemClickListener itemClickListener) {
			this.clickListener = itemClickListener;
		}

		@Override
		public void onClick(View v) {
			// The position comes from getLayoutPosition at click time, not from the bind, so it
			// stays correct after items move.
			clickListener.onClick(v, getLayoutPosition(), true);
		}
	}

	public interface ItemClickListener {
		void onClick(View view, int position, boolean isItemClick);
	}
}
