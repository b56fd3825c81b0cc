/*
 * Shows the discount rules held by the hosting DiscountMasterActivity as a swipeable list, and
 * reports taps, add and delete requests back to the host through OnFragmentInteractionListener.
 * bindDiscounts pulls the current list from the activity, builds a fresh adapter and switches
 * between the list and an empty-state message. Search text goes to activity.onSearch, which can
 * change what getDiscounts returns on the next bind. A confirmed left swipe stores deletePosition
 * and asks the host to delete. The host then calls afterDiscountDeleted, which picks a
 * neighbouring rule to select and rebinds. The selected rule is the activity's discount rule ID,
 * and it decides where the list scrolls.
 */
package com.talvoria.justbilling.masters.discount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

public class DiscountMasterFragment extends Fragment {
    /**
     * The attached context is cast to the callback interface in onAttach and set back to null in
     * onDetach.
     */
    private OnFragmentInteractionListener listener;
    private DiscountMasterActivity activity;

    private RecyclerView rcvDiscount;
    private TextView tvNoData;
    private DiscountMasterAdapter adapter;
    private EffiaSearchView efSearchView;
    /**
     * This is the list last fetched from the activity, so its indices match the adapter positions
     * used by taps and swipes.
     */
    private ArrayList<SAL_DiscountRule> discounts;
    private FloatingActionButton fabCreateDiscount;
    /**
     * Written when the user confirms a delete and read later by afterDiscountDeleted to choose the
     * next selection.
     */
    private int deletePosition;
    private SwipeRefreshLayout swpRefreshLayout;

    interface OnFragmentInteractionListener {
        void onItemClick(SAL_DiscountRule discountRule);
        void onDeleteDiscount(int position);

        void bindDiscountAfterDelete(SAL_DiscountRule discount);

        void onAddNewDiscount();
    }

    public DiscountMasterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts share one catch, so if the host is not a DiscountMasterActivity the error
        // still names OnFragmentInteractionListener.
        try {
            activity = (DiscountMasterActivity) getActivity();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_discount_master, container, false);

        inflateViews(rootView);
        setViewEvents();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views exist by now, because onCreateView ran first, so the list and empty-state widgets
        // can be filled.
        bindDiscounts();

        // In landscape the first rule is sent to the detail pane straight after the initial bind,
        // when at least one rule exists.
        if (discounts != null && !discounts.isEmpty() && UiHelper.isOrientationLandscape(activity)) {
            listener.onItemClick(discounts.get(0));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View rootView) {
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        rcvDiscount = (RecyclerView) rootView.findViewById(R.id.rcv_discount);
        efSearchView = (EffiaSearchView) rootView.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_discount_master_page);
        fabCreateDiscount = (FloatingActionButton) rootView.findViewById(R.id.btn_add_discount);
        // Runs on every layout pass and copies the button's visibility onto its parent, so
        // fabCreateDiscount.hide() also hides the container around it.
        fabCreateDiscount.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabCreateDiscount.getParent()).setVisibility(fabCreateDiscount.getVisibility()));
        swpRefreshLayout = rootView.findViewById(R.id.swp_refresh_layout);
    }

    //shows or hides the search view
    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }
    private void setViewEvents() {
        //region set listener on searchView
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String newText) {
                // The comparison ignores case, so "It", "ITE" or "item" are all searched as
                // "VOLUME", while "items" is passed through unchanged.
                if(newText.toLowerCase(Locale.ROOT).equalsIgnoreCase("item") || newText.toLowerCase(Locale.ROOT).equalsIgnoreCase("it") || newText.toLowerCase(Locale.ROOT).equalsIgnoreCase("ite") )
                {
                    newText = "VOLUME";
                }

                activity.onSearch(newText);
            }

            @Override
            public void onCloseListener() {
                // Closing the search sends null instead of the last query text.
                activity.onSearch(null);
            }
        });
        //endregion

        swpRefreshLayout.setOnRefreshListener(() -> {
            // The rebind is synchronous, so the refresh spinner can be stopped right after it.
            bindDiscounts();
            swpRefreshLayout.setRefreshing(false);
        });

        /*
        * region Button Add Discount
        * - to switch to add mode and show the discount detail page
        * */
        fabCreateDiscount.setOnClickListener(v -> listener.onAddNewDiscount());
        //endregion

        rcvDiscount.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, rcvDiscount, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                        UiHelper.hideSoftKeyboard(activity);
                        // Ignores a -1 position and positions past the end of the list, such as a
                        // tap on a stale row during a rebind.
                        if (position > -1 && discounts != null && discounts.size() > position) {
                            listener.onItemClick(discounts.get(position));
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

                    }
                })

        );

        //region onSwipe Delete Discount Rule
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Rows can't be reordered, so every move is refused.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                if (discounts != null && !discounts.isEmpty()) {
                    // The row is not removed here. The confirmation dialog redraws it, and it
                    // disappears only when afterDiscountDeleted rebinds the list.
                    processDeleteDiscount(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                Drawable icon;

                // Rows with no adapter position, such as those being removed, get no delete
                // background drawn.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                //Set swipe icon
                icon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                if (icon == null) {
                    return;
                }

                // SRC_ATOP tints the delete icon white so it shows on the grey background.
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                //Set swipe background color
                ColorDrawable background = new ColorDrawable(Color.GRAY);
                //end

                //Set background size, location and draw
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);
                //end

                //Swipe icon calculate size, location and draw
                int iconMargin = 0;
                int iconHeight = itemView.getBottom() - itemView.getTop();
                int iconWidth = icon.getIntrinsicWidth();
                // The icon is drawn as tall as its intrinsic height and centred in the
                // row. For a 120 px row and a 48 px icon, the top is 36 px below the row top.
                int iconHeightWithMargin = icon.getIntrinsicHeight();
                // With a zero margin the icon sits flush against the row's right edge, at full
                // width, even when the swipe has uncovered less than that.
                int iconLeft = itemView.getRight() + iconMargin - iconWidth;
                int iconRight = itemView.getRight() + iconMargin;

                int iconTop = itemView.getTop() + (iconHeight - iconHeightWithMargin) / 2;
                int iconBottom = iconTop + iconHeightWithMargin;

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                icon.draw(c);
                //end

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);

        // Swipe-to-delete is attached only when the current user is allowed the Delete action on
        // discount rules. Otherwise swiping a row does nothing.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_DiscountRules.name(), Enumerators.EventAction.Delete.getValue()))
            itemTouchHelper.attachToRecyclerView(rcvDiscount);
        //endregion
    }

    public void bindDiscounts() {
        // The activity owns the list, so the search filter and deletions show up only after this
        // call.
        discounts = activity.getDiscounts();

        if (discounts == null || discounts.isEmpty()) {
            // With nothing to show, the detail pane is hidden and any selected ID is cleared, so
            // no detail pane keeps pointing at a rule that is no longer listed.
            activity.isShowDetail(false);
            activity.setDiscountRuleID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvDiscount.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_discount));

            // In landscape with no search text, open the detail pane in add mode
            if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                activity.isShowDetail(true);
                fabCreateDiscount.hide();
                activity.setMode(Enumerators.ScreenMode.Add);
            }
            return;
        } else {
            activity.isShowDetail(true);
        }

        // A new adapter is built on every bind. notifyDataSetChanged later acts on whichever
        // adapter was built last.
        adapter = new DiscountMasterAdapter(activity, discounts);
        rcvDiscount.setLayoutManager(new LinearLayoutManager(activity));
        tvNoData.setVisibility(View.GONE);
        // The add button is hidden whenever the list has rules. Its global layout listener hides
        // the button's parent with it.
        fabCreateDiscount.hide();
        rcvDiscount.setVisibility(View.VISIBLE);
        rcvDiscount.setAdapter(adapter);


        // In landscape the detail pane shows the first rule after a bind when no rule is selected.
        // Otherwise the list only scrolls to the rule the activity still has selected.
        if (UiHelper.isOrientationLandscape(requireContext()) && ValidationHelper.isNullOrEmpty(activity.getDiscountRuleID())) {
            listener.onItemClick(discounts.get(0));
        } else {
            scrollToSelectedDiscount();
        }
    }

    public void processDeleteDiscount(final int position) {
        // The analytics event is logged as soon as the swipe happens, before the user answers the
        // dialog.
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.DiscountMasterActivity.getValue());

        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            // On Yes the position is saved for afterDiscountDeleted, the host is asked to delete,
            // and the row is redrawn so the swiped item slides back until the rebind.
            deletePosition = position;
            listener.onDeleteDiscount(position);
            adapter.notifyItemChanged(position);// Yes button listener
            dialog.dismiss();
        }, (view, dialog) -> {
            // On No, redrawing the row undoes the swipe and puts the item back in place.
            adapter.notifyItemChanged(position);// No button listener
            dialog.dismiss();
        });
    }

    public void scrollToSelectedDiscount() {
        // With no selected rule the list scrolls back to the top.
        if (ValidationHelper.isNullOrEmpty(activity.getDiscountRuleID())) {
            rcvDiscount.scrollToPosition(0);
            return;
        }

        int index = 0;
        // index counts the rules before the match. A match on the third rule gives 2. If no ID
        // matches, index ends equal to the list size.
        for (SAL_DiscountRule discount : discounts) {
            if (discount.getDiscountRuleID().equals(activity.getDiscountRuleID()))
                break;
            index++;
        }
        rcvDiscount.scrollToPosition(index);
    }

    /**
     * Called by the host once a delete has finished. isSuccess picks the message shown and whether
     * a new selection is made.
     */
    public void afterDiscountDeleted(boolean isSuccess) {
        if (isSuccess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            SAL_DiscountRule newSelectedItem;

            // The neighbour is picked from discounts at deletePosition. With five rules, deleting
            // index 4 (the last) selects index 3, deleting index 1 selects index 2, and a single
            // rule leaves nothing selected.
            if (discounts.size() == 1) {
                newSelectedItem = null;
            } else if (discounts.size() == deletePosition + 1) {
                newSelectedItem = discounts.get(deletePosition - 1);
            } else {
                newSelectedItem = discounts.get(deletePosition + 1);
            }

            if (newSelectedItem == null) {
                // The activity's ID is set before the rebind, so bindDiscounts scrolls to the new
                // selection. With a null ID it selects the first rule again in landscape.
                activity.setDiscountRuleID(null);
                listener.bindDiscountAfterDelete(null);
            } else {
                activity.setDiscountRuleID(newSelectedItem.getDiscountRuleID());
                listener.bindDiscountAfterDelete(newSelectedItem);
            }
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
        // The list is rebound whether or not the delete succeeded, so the view matches what the
        // activity now holds.
        bindDiscounts();
    }

    public void notifyDataSetChanged() {
        // adapter is still null until a bind has found at least one rule, so before that this call
        // does nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    // region onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to the search view, whatever the request code.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

}
