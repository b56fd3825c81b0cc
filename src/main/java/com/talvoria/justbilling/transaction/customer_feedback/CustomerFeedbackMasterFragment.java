/*
 * Shows the customer feedback list in a RecyclerView and turns taps, swipes, search input and the
 * add button into calls on the hosting CustomerFeedbackActivity, which owns the data, the selected
 * feedback ID and the detail pane. After the view is built, bindFeedback loads the list once and
 * picks either CustomerFeedbackRecyclerAdapter or the empty placeholder adapter; rebindFeedback
 * repeats that after refreshes and deletions. Selection flows one way: a list position becomes an
 * ID stored on the activity through setFeedbackID, and that ID is then copied into the adapter so
 * the matching row is highlighted. Swipe-to-delete and tap-to-edit are wired only when the user's
 * task permissions allow them, and a swipe on a real row opens a yes/no dialog before any delete
 * starts.
 */
package com.talvoria.justbilling.transaction.customer_feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteFeedBackTask;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class CustomerFeedbackMasterFragment extends Fragment {
    private RecyclerView rcvCustomerFeedback;
    private ArrayList<VU_CRM_FeedBack> feedbackList;
    private CustomerFeedbackRecyclerAdapter customerFeedbackRecyclerAdapter;
    private EffiaSearchView efSearchView;
    private FloatingActionButton btnAddFeedback;
    /**
     * True only when onCreate ran without saved state; it is passed to the activity's
     * getFeedbackList on the first bind and cleared at the end of bindFeedback, so later loads
     * pass false.
     */
    private boolean isFirstLoad;
    private SwipeRefreshLayout swpRefreshLayout;
    private CustomerFeedbackActivity customerFeedbackActivity;
    /**
     * Placeholder adapter shown instead of the feedback adapter when the list is null or empty; it
     * is rebuilt on every bind.
     */
    private EmptyRecyclerViewAdapter emptyAdapter;
    /**
     * Written by onSwiped and read later by deleteFeedBackLocal to choose the row to select after
     * a delete: -1 when the swiped row was the last one, otherwise the swiped index.
     */
    private int deletePosition;

    public CustomerFeedbackMasterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set this to have the fragment instance retained on configuration changes
        setRetainInstance(true);
        // A null bundle means a fresh start rather than a restore, so only then does the first
        // bind request a first load.
        if (savedInstanceState == null) isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_feedback_master, container, false);
        // initializeViews must run first, because it caches the activity and the views that
        // initializeListeners uses.
        initializeViews(view);
        initializeListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is bound here, once the activity exists, because bindFeedback casts
        // requireActivity() and reads its data.
        bindFeedback();
    }

    private void initializeListeners() {
        // Searching is delegated: the fragment only forwards the query text and the close event to
        // the activity.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                customerFeedbackActivity.clearSearch();
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                customerFeedbackActivity.onSearch(searchWord);
            }
        });
        // Reloads without date sorting; the spinner is stopped right after because rebindFeedback
        // does all its work before returning.
        swpRefreshLayout.setOnRefreshListener(() -> {
            rebindFeedback(false);
            swpRefreshLayout.setRefreshing(false);
        });
        // Opens an empty entry: replaceFragment(false) shows the detail in new mode, and the
        // adapter's ID is set to an empty string so no row stays highlighted. setFeedbackID(-1)
        // falls outside that method's range check, so the activity's stored ID is left as it was.
        btnAddFeedback.setOnClickListener(view -> {
            if (requireActivity() instanceof CustomerFeedbackActivity) {
                UiHelper.hideSoftKeyboard(customerFeedbackActivity);
                customerFeedbackActivity.isShowDetail(true);
                CustomerFeedbackActivity activity = ((CustomerFeedbackActivity) requireActivity());
                setFeedbackID(-1);
                activity.replaceFragment(false);
                customerFeedbackRecyclerAdapter.setFeedbackID("");
                customerFeedbackRecyclerAdapter.notifyDataSetChanged();
                //Google Analytics
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.CustomerFeedback.getValue());
            }
        });
        // Taps hide the keyboard and go through onItemTap; long presses are ignored.
        rcvCustomerFeedback.addOnItemTouchListener(new RecyclerItemClickListener(requireActivity(), rcvCustomerFeedback, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(customerFeedbackActivity);
                onItemTap(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));

        // Swipe
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Drag-and-drop is not supported
                return false;
            }
            // The list is checked, not the adapter, because while the placeholder is shown there
            // is nothing to delete; that row is only rebound so it slides back. With five rows,
            // swiping index 4 matches itemCount 5 == 4 + 1, so deletePosition becomes -1; swiping
            // index 2 sets deletePosition to 2.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (feedbackList != null && !feedbackList.isEmpty() && rcvCustomerFeedback.getAdapter() != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (rcvCustomerFeedback.getAdapter().getItemCount() == position + 1) {
                        deletePosition = -1;
                    } else {
                        deletePosition = position;
                    }
                    // Selects the swiped row on the activity and highlights it before asking for
                    // confirmation.
                    setFeedbackID(position);
                    customerFeedbackRecyclerAdapter.setFeedbackID(customerFeedbackActivity.getFeedbackID());
                    customerFeedbackRecyclerAdapter.notifyDataSetChanged();
                    processDeleteFeedback(position);
                } else {
                    int position = viewHolder.getAdapterPosition();
                    emptyAdapter.notifyItemChanged(position);
                }
            }


            // dX is negative while swiping left, so the gray background spans from the row's right
            // edge back to where the row has moved, filling only the uncovered strip.
            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return; // Skip invalid position
                }

                // The icon is fetched and tinted white again on every frame of the swipe.
                Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                if (deleteIcon != null) {
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // Calculate icon position
                int iconMargin = 0;
                int iconSize = deleteIcon != null ? deleteIcon.getIntrinsicWidth() : 0;
                int iconLeft = itemView.getRight() - iconMargin - iconSize;
                int iconRight = itemView.getRight() - iconMargin;
                // Centers the icon vertically: a row from top 100 to bottom 220 with a 48 px icon
                // gives iconTop 100 + (120 - 48) / 2 = 136 and iconBottom 184; with iconMargin 0
                // it sits flush against the right edge.
                int iconTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - iconSize) / 2;
                int iconBottom = iconTop + iconSize;

                if (deleteIcon != null) {
                    deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                    deleteIcon.draw(c);
                }
                // The default implementation applies the dX translation that moves the row itself.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // Without delete permission the helper is never attached, so rows cannot be swiped at all.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvCustomerFeedback);
        }
    }

    /**
     * Requires edit permission; otherwise taps do nothing. It clears the activity's edit state,
     * stores the tapped row's ID, shows the detail in edit mode through replaceFragment(true), and
     * copies the new ID into the adapter so the highlight moves. rebindFeedback also calls it with
     * 0 in landscape.
     */
    public void onItemTap(int position) {
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Edit.getValue())) {
            if (feedbackList != null && !feedbackList.isEmpty() && requireActivity() instanceof CustomerFeedbackActivity) {
                CustomerFeedbackActivity customerFeedbackActivity = (CustomerFeedbackActivity) requireActivity();
                customerFeedbackActivity.clearEdit();
                setFeedbackID(position);
                customerFeedbackActivity.replaceFragment(true);
                customerFeedbackRecyclerAdapter.setFeedbackID(this.customerFeedbackActivity.getFeedbackID());
                customerFeedbackRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void processDeleteFeedback(final int position) {
        //Google Analytics
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.CustomerFeedback.getValue());
        // On yes, a row with a positive web ID while the app context reports cloud mode is deleted
        // by DeleteFeedBackTask, which receives the position; any other row is deleted locally. On
        // no, notifyItemChanged rebinds the row so ItemTouchHelper's swiped-away view returns to
        // place.
        EffiaCustomAlertDialog.showYesNoDialog(customerFeedbackActivity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            // The position is looked up when the user answers, in whatever feedbackList holds at
            // that moment.
            VU_CRM_FeedBack customerFeedback = feedbackList.get(position);
            if (customerFeedback != null && customerFeedback.getWebFeedbackID() > 0 && JustBillingApplication.getJbContext().isCloud()) {
                new DeleteFeedBackTask(getActivity(), customerFeedback.getWebFeedbackID(), position, "").execute();
                dialog.dismiss();
            } else deleteFeedBackLocal(dialog, position);
        }, (view, dialog) -> {
            customerFeedbackRecyclerAdapter.notifyItemChanged(position);
            dialog.dismiss();
        });
    }

    /**
     * Takes a nullable dialog, so it can run without one, and relies on deletePosition from the
     * last swipe.
     */
    public void deleteFeedBackLocal(AlertDialog dialog, int position) {
        boolean isDeleted = customerFeedbackActivity.deleteItem();
        if (isDeleted) {
            // Reads the list as it stood before rebindFeedback reloads it: after swiping index 2
            // of five rows, index 3, the row that followed, is selected; after swiping the last
            // row deletePosition is -1, so index 0 is selected.
            setFeedbackID(deletePosition + 1);
            rebindFeedback(false);
            // Tells the activity whether the list is now empty, judged by the placeholder adapter
            // being set or by a zero item count.
            if (rcvCustomerFeedback.getAdapter() != null)
                customerFeedbackActivity.rebindEntryOnDelete(rcvCustomerFeedback.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                    || rcvCustomerFeedback.getAdapter().getItemCount() == 0);

            UiHelper.showMessage(requireActivity(), getString(R.string.msg_delete_success), Toast.LENGTH_SHORT);
            if (dialog != null) dialog.dismiss();
        } else {
            // On failure the swiped row is rebound so it slides back into view.
            customerFeedbackRecyclerAdapter.notifyItemChanged(position);
            UiHelper.showMessage(requireActivity(), getString(R.string.customer_feedback_deleted_fail), Toast.LENGTH_LONG);
            if (dialog != null) dialog.dismiss();
        }
    }


    /**
     * Both adapters are rebuilt around the freshly loaded list; the feedback adapter holds that
     * same list reference rather than a copy.
     */
    private void bindFeedback() {
        CustomerFeedbackActivity customerFeedbackActivity = (CustomerFeedbackActivity) requireActivity();
        // Load the feedback list
        feedbackList = customerFeedbackActivity.getFeedbackList(isFirstLoad);
        customerFeedbackRecyclerAdapter = new CustomerFeedbackRecyclerAdapter(feedbackList, getActivity());
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_customer_feedback));
        rcvCustomerFeedback.setLayoutManager(new LinearLayoutManager(requireActivity()));

        if (feedbackList != null && !feedbackList.isEmpty()) {
            rcvCustomerFeedback.setVisibility(View.VISIBLE);
            rcvCustomerFeedback.setAdapter(customerFeedbackRecyclerAdapter);
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Add.getValue()))
                btnAddFeedback.show();
            else
                btnAddFeedback.hide();
            rcvCustomerFeedback.setAdapter(customerFeedbackRecyclerAdapter);
            // In landscape the first row becomes the selected ID and the activity binds its entry
            // at once.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                setFeedbackID(0);
                customerFeedbackActivity.bindEntryData();
            }
        } else {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Add.getValue()))
                btnAddFeedback.show();
            else btnAddFeedback.hide();
            rcvCustomerFeedback.setAdapter(emptyAdapter);
        }
        // Copies the activity's current ID into the adapter, which compares it with each row's ID
        // when binding.
        customerFeedbackRecyclerAdapter.setFeedbackID(customerFeedbackActivity.getFeedbackID());
        customerFeedbackRecyclerAdapter.notifyDataSetChanged();
        isFirstLoad = false;
    }

    @SuppressLint("NotifyDataSetChanged")
    void rebindFeedback(boolean isSortByDate) {
        feedbackList = customerFeedbackActivity.getFeedbackList(false);
        customerFeedbackRecyclerAdapter = new CustomerFeedbackRecyclerAdapter(feedbackList, getActivity());
        rcvCustomerFeedback.setLayoutManager(new LinearLayoutManager(requireActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_customer_feedback));
        if (feedbackList != null && !feedbackList.isEmpty()) {
            customerFeedbackActivity.isShowDetail(true);
            rcvCustomerFeedback.setVisibility(View.VISIBLE);
            rcvCustomerFeedback.setAdapter(customerFeedbackRecyclerAdapter);

            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Add.getValue())) {
                btnAddFeedback.show();
            } else {
                btnAddFeedback.hide();
            }
            setSelectedItem(isSortByDate);
            if (UiHelper.isOrientationLandscape(requireContext())) onItemTap(0);
        } else {
            customerFeedbackActivity.isShowDetail(false);
            rcvCustomerFeedback.setAdapter(emptyAdapter);
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), Enumerators.EventAction.Add.getValue()))
                btnAddFeedback.show();
            else btnAddFeedback.hide();
            rcvCustomerFeedback.setAdapter(emptyAdapter);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedItem(boolean isSortByDate) {
        if (feedbackList != null && !feedbackList.isEmpty()) {
            int position = 0;
            customerFeedbackRecyclerAdapter.setFeedbackID(customerFeedbackActivity.getFeedbackID());
            rcvCustomerFeedback.setAdapter(customerFeedbackRecyclerAdapter);
            customerFeedbackRecyclerAdapter.notifyDataSetChanged();
            if (!isSortByDate) {
                for (VU_CRM_FeedBack item : feedbackList) {
                    if (item.getFeedbackID().equals(customerFeedbackActivity.getFeedbackID()))
                        break;
                    else position++;
                }
                rcvCustomerFeedback.scrollToPosition(position);
            }
        }
    }

    private void initializeViews(View view) {
        // The cast throws ClassCastException if any other activity hosts the fragment; every later
        // use of customerFeedbackActivity depends on this assignment.
        customerFeedbackActivity = (CustomerFeedbackActivity) requireActivity();
        rcvCustomerFeedback = (RecyclerView) view.findViewById(R.id.rcv_customer_feedback);
        efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_customer_feedback_master_page));
        btnAddFeedback = (FloatingActionButton) view.findViewById(R.id.btn_add_feedback);
        // Runs on every layout pass and copies the button's visibility to its parent, so show()
        // and hide() also show or hide the container.
        btnAddFeedback.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddFeedback.getParent()).setVisibility(btnAddFeedback.getVisibility()));
        swpRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
    }

    /**
     * Out-of-range positions, including -1, leave the activity's ID unchanged; a null row at a
     * valid position clears it to an empty string. The ID is converted with String.valueOf before
     * it is stored.
     */
    private void setFeedbackID(int position) {
        if (position >= 0 && feedbackList.size() > position) {
            VU_CRM_FeedBack feedback = feedbackList.get(position);
            if (feedback != null) {
                String feedbackId = String.valueOf(feedback.getFeedbackID());
                customerFeedbackActivity.setFeedbackID(feedbackId);
            } else customerFeedbackActivity.setFeedbackID("");
        }
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(customerFeedbackActivity);
    }

    public void hideAddButton() {
        btnAddFeedback.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search view gets the result before the superclass does.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Returns the same list object the adapter displays, not a copy.
     */
    public ArrayList<VU_CRM_FeedBack> getFeedbackList() {
        return feedbackList;
    }

}
