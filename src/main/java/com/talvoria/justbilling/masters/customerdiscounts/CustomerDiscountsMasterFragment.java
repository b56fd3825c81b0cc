/*
 * Shows the host activity's customer discounts in a searchable, pull-to-refresh list where a tap
 * selects a record and a left swipe asks to delete it. bindCustomerDiscounts reads the list from
 * the activity and builds a new adapter each time it runs, so row highlighting starts again at
 * index 0. Selections, delete requests and add-icon visibility go to the listener, which is the
 * attaching context. A confirmed swipe stores its row in deletePosition and forwards the delete.
 * afterCustomerDiscountDeleted then uses that stored row to pick a neighbouring record and
 * rebinds. onAttach must succeed first, because nearly every method uses activity and listener.
 */
package com.talvoria.justbilling.masters.customerdiscounts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class CustomerDiscountsMasterFragment extends Fragment {

	/**
	 * Set from the attaching context in onAttach and used for selection, delete requests, the
	 * entry-form reset and add-icon visibility.
	 */
	OnFragmentInteractionListener listener;
	CustomerDiscountsMasterActivity activity;
	CustomerDiscountsRecyclerAdapter customerDiscountsRecyclerAdapter;
	RecyclerView rcvCustomerDiscount;
	SwipeRefreshLayout swipeRefreshLayout;
	TextView tvNoData;
	private EffiaSearchView efSearchView;

	private ArrayList<SAL_CustomerDiscounts> salCustomerDiscountsArrayList;
	/**
	 * Written when a delete is confirmed and read in afterCustomerDiscountDeleted to choose which
	 * neighbouring record to show next.
	 */
	int deletePosition;

	/**
	 * Both casts sit in one try, so a host that is not a CustomerDiscountsMasterActivity also
	 * fails here, with the listener message.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			activity = (CustomerDiscountsMasterActivity) getActivity();
			listener = (OnFragmentInteractionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discount_master, container, false);
		inflateViews(view);
		setViewEvents();
		return view;
	}

	/**
	 * The list is bound a second time here, since inflateViews already bound it. In landscape the
	 * first record is sent to the listener, and the highlight is put back on row 0 to match.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindCustomerDiscounts();
		if (salCustomerDiscountsArrayList != null && !salCustomerDiscountsArrayList.isEmpty()) {
			if (UiHelper.isOrientationLandscape(activity)) {
				listener.onItemClick(salCustomerDiscountsArrayList.get(0));
			}
		}

		if (customerDiscountsRecyclerAdapter != null) {
			customerDiscountsRecyclerAdapter.setCustomerDiscountId(0);
			customerDiscountsRecyclerAdapter.notifyDataSetChanged();
		}

	}

	private void inflateViews(View view) {
		rcvCustomerDiscount = (RecyclerView) view.findViewById(R.id.rcv_discount);
		efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
		efSearchView.setHint(R.string.search_list_customer_discount_master);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
		tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
		// Binding during view creation lets the list show before onActivityCreated runs.
		bindCustomerDiscounts();
	}

	public void toggleSearchView() {
		efSearchView.toggleSearchView(activity);
	}

	private void setViewEvents(){

		efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
			@Override
			public void onQueryTextListener(String searchWord) {
				activity.onSearch(searchWord);
			}

			@Override
			public void onCloseListener() {
				activity.onSearch(null);
			}
		});

		// The spinner is stopped at once because bindCustomerDiscounts does its work on this same
		// call.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			bindCustomerDiscounts();
			swipeRefreshLayout.setRefreshing(false);
		});

		rcvCustomerDiscount.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvCustomerDiscount, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, float fromRightOrLeftSwipe, float bottomOrTop) {
				UiHelper.hideSoftKeyboard(activity);
				// position indexes the fragment's list directly, which is the same list the
				// adapter was built from.
				if (salCustomerDiscountsArrayList != null && !salCustomerDiscountsArrayList.isEmpty()){
					listener.onItemClick(salCustomerDiscountsArrayList.get(position));
					customerDiscountsRecyclerAdapter.setCustomerDiscountId(position);
					customerDiscountsRecyclerAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

			}
		}));

		// Drag flags are 0 and the only swipe direction is LEFT, so rows can only be swiped toward
		// the left edge.
		ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT ) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
				// The row is not removed here; the dialog in processDeleteCustomerDiscount decides
				// what happens to it.
				if (salCustomerDiscountsArrayList != null && !salCustomerDiscountsArrayList.isEmpty()) {
					int position = viewHolder.getAdapterPosition();
					processDeleteCustomerDiscount(position);

					GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue()
							, getResources().getString(R.string.dialog_delete)
							, Enumerators.EventAction.Delete.getValue()
							, Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
				}
			}

			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
				View itemView = viewHolder.itemView;
				// A holder that has been detached from the adapter reports NO_POSITION, and
				// nothing is drawn for it.
				int position = viewHolder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION){
					return;
				}
				Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
				deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
				// dX is negative on a left swipe, so the grey strip runs from the item's right
				// edge plus dX to its right edge. For example, with right 1080 and dX -200 the
				// strip covers 880 to 1080.
				colorDrawable.setBounds(itemView.getRight()+(int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
				colorDrawable.draw(c);
				int iconWidth = deleteIcon.getIntrinsicWidth();
				int iconHeight = deleteIcon.getIntrinsicHeight();

				// The icon sits flush against the right edge and is centred vertically. With top
				// 100, bottom 300 and an icon height of 48, topMargin is 100 + (200 - 48) / 2 =
				// 176.
				int leftMargin = itemView.getRight() + 0 - iconWidth;
				int rightMargin = itemView.getRight() + 0;
				int topMargin = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - iconHeight) / 2;
				deleteIcon.setBounds(leftMargin, topMargin, rightMargin, topMargin + iconHeight);
				deleteIcon.draw(c);

				// The background and icon are drawn before super, which then draws the item at its
				// swiped offset.
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}
		};
		new ItemTouchHelper(simpleCallback).attachToRecyclerView(rcvCustomerDiscount);
	}

	/**
	 * The adapter is rebuilt only when the list has records. When the list is empty, the entry
	 * form is reset, and in landscape the activity is also put into Add mode. The check after the
	 * if/else hides the add icon in landscape whichever branch ran. activity.updateCustomer runs
	 * on every call.
	 */
	public void bindCustomerDiscounts() {
		salCustomerDiscountsArrayList = activity.getCustomerDiscountsList();
		if (salCustomerDiscountsArrayList != null && !salCustomerDiscountsArrayList.isEmpty()) {
			customerDiscountsRecyclerAdapter = new CustomerDiscountsRecyclerAdapter(activity.getCustomerMasterName(), salCustomerDiscountsArrayList, activity);
			rcvCustomerDiscount.setLayoutManager(new LinearLayoutManager(activity));
			tvNoData.setVisibility(View.GONE);
			listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
			rcvCustomerDiscount.setVisibility(View.VISIBLE);
			rcvCustomerDiscount.setAdapter(customerDiscountsRecyclerAdapter);
			scrollToSelected();
		} else {
			tvNoData.setVisibility(View.VISIBLE);
			rcvCustomerDiscount.setVisibility(View.GONE);
			tvNoData.setText(getString(R.string.no_data_to_display));
			listener.resetEntryForm();
			if (UiHelper.isOrientationLandscape(activity)){
				listener.setMenuAddIconVisibility(false);
				activity.setMode(Enumerators.ScreenMode.Add);
			} else {
				listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
			}
		}
		if (UiHelper.isOrientationLandscape(activity)){
			listener.setMenuAddIconVisibility(false);
		}
		activity.updateCustomer();
	}

	/**
	 * The permission is checked against the APP_CustomerDiscounts task code with the given action
	 * string.
	 */
	public Boolean isUserCanDoTask(String eventAction) {
		return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerDiscounts.name(), eventAction);
	}

	/**
	 * Always scrolls to the first row.
	 */
	public void scrollToSelected() {
		ValidationHelper.isNullOrEmpty(activity.getCustomerMasterID());
		rcvCustomerDiscount.scrollToPosition(0);
	}

	/**
	 * On Yes, the position is stored for afterCustomerDiscountDeleted and passed to the listener.
	 * Both choices call notifyItemChanged(pos) so that the swiped row is redrawn in place.
	 */
	public void processDeleteCustomerDiscount(final int pos) {
		EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0,
				(view, alertDialogs) -> {
					deletePosition = pos;
					listener.processDeleteCustomerDiscount(pos);
					customerDiscountsRecyclerAdapter.notifyItemChanged(pos);
					alertDialogs.dismiss();
				}, (view, alertDialogs) -> {
					customerDiscountsRecyclerAdapter.notifyItemChanged(pos);
					alertDialogs.dismiss();
				});
	}

	/**
	 * The neighbour comes from the list read at the last bind. With 5 items, deletePosition 4
	 * gives index 3 and deletePosition 2 gives index 3. With a single item the result is null.
	 */
	public void afterCustomerDiscountDeleted(boolean isSuccess) {
		if (isSuccess) {
			UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
			SAL_CustomerDiscounts customerDiscounts = null;
			if (salCustomerDiscountsArrayList.size() != 1) {
				if (salCustomerDiscountsArrayList.size() == deletePosition + 1) {
					customerDiscounts = salCustomerDiscountsArrayList.get(deletePosition - 1);
				} else {
					customerDiscounts = salCustomerDiscountsArrayList.get(deletePosition + 1);
				}
			}

			listener.bindCustomerDiscountAfterDelete(customerDiscounts);

		} else {
			UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
		}

		// Rebinding runs after success and after failure, so the list and the empty-state views
		// reflect the activity's current data.
		bindCustomerDiscounts();
	}

	/**
	 * The adapter exists only after a bind that found records, which is why it is checked for
	 * null.
	 */
	public void notifyDataSetChanged(){
		if(customerDiscountsRecyclerAdapter!=null){
			customerDiscountsRecyclerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on unchanged to the search view.
		efSearchView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Implemented by the context that attaches the fragment; onAttach enforces this with a cast.
	 */
	interface OnFragmentInteractionListener {
		void onItemClick(SAL_CustomerDiscounts customerDiscounts);

		void resetEntryForm();

		void setMenuAddIconVisibility(Boolean visible);

		void bindCustomerDiscountAfterDelete(SAL_CustomerDiscounts customerDiscount);

		void processDeleteCustomerDiscount(int pos);
	}
}
