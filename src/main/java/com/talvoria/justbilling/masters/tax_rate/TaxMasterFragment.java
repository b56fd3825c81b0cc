/*
 * Shows the host activity's tax rates in a list where a tap opens a rate, pull-to-refresh reloads,
 * search text goes to the activity, and a left swipe deletes when the user has the Delete right.
 * bindTax pulls the list from the activity and picks the row to show. A confirmed delete goes to
 * the host through onDeleteTax, and the host reports back through afterTaxDeleted, which chooses a
 * neighbouring rate and binds again. Row selection and scrolling depend on the activity's current
 * tax ID. onAttach must run before the views are built, because later steps use the cast activity
 * and listener.
 */
package com.talvoria.justbilling.masters.tax_rate;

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
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TaxMasterFragment extends Fragment
{
    RecyclerView rcvTax;
    TaxMasterActivity activity;
    /**
     * Last list fetched from the activity by bindTax; the click, swipe and delete follow-up code
     * all index into it by adapter position, so it must match what the adapter shows.
     */
    ArrayList<COM_TaxRateMaster> taxList;
    private EffiaSearchView efSearchView;
    TaxMasterRecyclerAdapter taxMasterRecyclerAdapter;
    SwipeRefreshLayout swpRefreshLayout;
    TextView tvNoData;
    /**
     * Row confirmed for deletion, kept until the host reports the outcome through afterTaxDeleted.
     */
    int deletePosition;
    CRM_Customer customer = new CRM_Customer();

    OnFragmentInteractionListener listener;

    /**
     * Both casts sit inside one try, so a failure in either is rethrown with the listener message;
     * the host must be a TaxMasterActivity that implements OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            activity = (TaxMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tax_master, container, false);
        inflateViews(view);

        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Binding waits until the activity exists, because bindTax reads the rates, the tax ID and
        // the orientation through it.
        bindTax();
        if (taxList != null && !taxList.isEmpty() && UiHelper.isOrientationLandscape(activity))
        {
            listener.onItemClick(taxList.get(0));
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the listener stops callbacks from reaching a detached host.
        listener = null;
    }

    private void inflateViews(View view)
    {
        rcvTax = view.findViewById(R.id.rcv_tax_name);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_taxrate_master_page);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        tvNoData = view.findViewById(R.id.txt_no_tax_group_display);
    }

    public void toggleSearchView()
    {
        efSearchView.toggleSearchView(activity);
    }
    
    private void setViewEvents()
    {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener()
        {
            @Override
            public void onQueryTextListener(String searchWord)
            {
                // Filtering is done by the activity; closing the search sends null to clear the
                // query.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener()
            {
                activity.onSearch(null);
            }
        });

        swpRefreshLayout.setOnRefreshListener(() ->
        {
            bindTax();
            // The spinner is turned off as soon as bindTax returns.
            swpRefreshLayout.setRefreshing(false);
        });

        rcvTax.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvTax, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e)
            {

            }

            @Override
            public void onItemClick(View view, int position, float x, float y)
            {
                UiHelper.hideSoftKeyboard(activity);
                if (taxList != null && !taxList.isEmpty())
                {
                    // The tapped position indexes taxList directly, so it relies on the adapter
                    // showing that same list.
                    listener.onItemClick(taxList.get(position));
                }
            }

            @Override public void onItemLongClick(View view, int position) {}
        }));

        // Rows can only be swiped to the left, and onMove returning false turns off
        // drag-to-reorder.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                if (taxList != null && !taxList.isEmpty())
                {
                    processDeleteTax(viewHolder.getAbsoluteAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                View itemView = viewHolder.itemView;
                // A row already gone from the adapter reports NO_POSITION, so nothing is drawn
                // behind it.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // dX is negative while swiping left, so the gray strip runs from the row's right
                // edge back to the finger, e.g. right 1080 and dX -200 give bounds 880 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // Draw delete icon
                int iconMargin = 0;
                // Centres the icon vertically: for a row from 100 to 260 and an icon 48 high,
                // iconTop is 100 + (160 - 48) / 2 = 156.
                int iconTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - deleteIcon.getIntrinsicHeight()) / 2;
                int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
                int iconHorizontalMargin = iconMargin;
                // With a zero margin the icon sits flush against the row's right edge.
                int iconRight = itemView.getRight() - iconHorizontalMargin;
                int iconLeft = iconRight - deleteIcon.getIntrinsicWidth();
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteIcon.draw(c);

                // The base call moves the row by dX after the background is painted, so the strip
                // and icon appear where the row slides away.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);

        // The swipe helper is attached only when the user has the Delete right for tax rates;
        // Boolean.TRUE.equals treats a null answer as no.
        if (Boolean.TRUE.equals(isUserCanDoTask(Enumerators.EventAction.Delete.getValue())))
        {
            itemTouchHelper.attachToRecyclerView(rcvTax);
        }
    }

    /**
     * Callbacks the host activity must provide; onAttach fails if it does not.
     */
    interface OnFragmentInteractionListener
    {
        void onItemClick(COM_TaxRateMaster tax);
        void bindTaxAfterDelete(COM_TaxRateMaster tax);
        void onAddNewTaxClick();
        void resetEntryForm();
        void setMenuAddIconVisibility(Boolean isVisible);
        void onDeleteTax(int position);
    }

    /**
     * Finds the index of the activity's tax ID and scrolls there; with IDs A, B, C and B selected,
     * the loop breaks before counting B, so position is 1.
     */
    public void scrollToSelectedTax()
    {
        int position = 0;
        if (ValidationHelper.isNullOrEmpty(activity.getTaxID()))
        {
            rcvTax.scrollToPosition(0);
        }
        else
        {
            for (COM_TaxRateMaster taxRateMaster : taxList)
            {
                if (taxRateMaster.getTaxID().equals(activity.getTaxID()))
                {
                    break;
                }
                position++;
            }
            rcvTax.scrollToPosition(position);
        }
    }

    public void bindTax()
    {
        // Always takes a fresh list from the activity and builds a new adapter and layout manager
        // around it.
        taxList = activity.getTaxRates();
        if (taxList != null && !taxList.isEmpty())
        {
            activity.isShowDetail(true);
            taxMasterRecyclerAdapter = new TaxMasterRecyclerAdapter(taxList, activity);
            rcvTax.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            rcvTax.setVisibility(View.VISIBLE);
            rcvTax.setAdapter(taxMasterRecyclerAdapter);
            // In landscape the list and detail show together, so the first row opens at once; in
            // portrait the list only scrolls to the chosen ID.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClick(taxList.get(0));
            } else {
                scrollToSelectedTax();
            }
        }
        else
        {
            activity.isShowDetail(false);
            // Clearing the ID drops the selection now that no row is listed.
            activity.setTaxID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvTax.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_tax));

            // In landscape, an empty list with no search text opens the detail pane in Add mode
            // and hides the menu add icon; otherwise the icon follows the Add right.
            if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                activity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                activity.setMode(Enumerators.ScreenMode.Add);
            } else {
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }
        }
    }

    public Boolean isUserCanDoTask(String eventAction)
    {
        // Checks the given action against the tax-rates task code.
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TaxRates.name(), eventAction);
    }

    private void processDeleteTax(int position)
    {
        // Asks for confirmation before anything is removed; the position is only stored once the
        // user says yes.
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning,
                0,
                (view, dialog) ->
                {
                    deletePosition = position;
                    listener.onDeleteTax(position);
                    // Both buttons rebind the swiped row so it is drawn back in place rather than
                    // left swiped off screen.
                    taxMasterRecyclerAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                },
                (view, dialog) ->
                {
                    taxMasterRecyclerAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }
        );
    }

    /**
     * On success, picks the rate to show next from taxList by deletePosition: the following row,
     * or the previous one when the last row was deleted, or none when it was the only row.
     */
    public void afterTaxDeleted(boolean isSuccess)
    {
        COM_TaxRateMaster taxToBeShown = null;
        if (isSuccess)
        {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);

            if (taxList.size() == 1)
            {
                taxToBeShown = null;
            }
            else
            {
                // With four rows, deleting index 3 matches 4 == 3 + 1 and shows index 2; deleting
                // index 1 shows index 2.
                if (taxList.size() == deletePosition + 1) // If deleted last item in list
                {
                    taxToBeShown = taxList.get(deletePosition - 1);
                }
                else
                {
                    taxToBeShown = taxList.get(deletePosition + 1);
                }
            }

            if (taxToBeShown == null)
            {
                activity.setTaxID(null);
                listener.bindTaxAfterDelete(null);
            }
            else
            {
                activity.setTaxID(taxToBeShown.getTaxID());
                listener.bindTaxAfterDelete(taxToBeShown);
            }
        }
        else
        {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }

        // The list is rebound whether or not the delete succeeded.
        bindTax();
        // In landscape bindTax opens the first row, so the neighbour chosen above is shown again.
        if (taxToBeShown != null && UiHelper.isOrientationLandscape(activity))
        {
            listener.onItemClick(taxToBeShown);
        }
    }

    public void notifyDataSetChanged()
    {
        if (taxMasterRecyclerAdapter != null)
        {
            taxMasterRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
