/*
 * Shows the operating-expense list inside ExpensesActivity and hands most work to that activity:
 * it supplies the list, holds the selected voucher number, runs search and switches fragments.
 * onCreateView sets up the views, then the listeners, then binds data, so the swipe helper exists
 * before bindExpenses decides whether to attach it. Tapping a row stores its voucher number in the
 * activity and opens the detail fragment. Swiping left starts a chain (confirm, remarks, delete)
 * that takes a local or a server path depending on the cloud flag. The swipe handler records
 * deleteExpenses and deletePosition, which the later delete steps read.
 */
package com.talvoria.justbilling.transaction.expenses;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators.AnalyticsScreenName;
import com.talvoria.justbilling.enumerators.Enumerators.AppUserTaskCodes;
import com.talvoria.justbilling.enumerators.Enumerators.EventAction;
import com.talvoria.justbilling.enumerators.Enumerators.EventName;
import com.talvoria.justbilling.enumerators.Enumerators.MessageType;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public class ExpensesListFragment extends Fragment {
    private RecyclerView rcvExpenses;
    private ExpensesActivity expensesActivity;
    private FloatingActionButton btnAddExpense;
    /**
     * Current list from the activity, replaced on every bind or rebind; may be null only after
     * bindExpenses, which checks for that.
     */
    private ArrayList<VU_ACC_OperatingExpense> expenses;
    private Context context;
    /**
     * Index to select after a successful delete: the swiped index, or -1 when the last row was
     * swiped, so that adding one in deleteLiteExpenses moves to the next row or wraps to the
     * first.
     */
    private int deletePosition;
    private SwipeRefreshLayout swpRefreshLayout;
    private EmptyRecyclerViewAdapter emptyAdapter;
    /**
     * Expense captured at swipe time; processDeleteExpense stops if it is null, and
     * deleteProExpenses reads its web voucher number.
     */
    private VU_ACC_OperatingExpense deleteExpenses;
    private EffiaSearchView efSearchView;
    /**
     * Created only when deletion is allowed, so every attach or detach in the bind methods checks
     * it for null first.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * True only when the fragment was created without saved state; it is passed to the first
     * getOperatingExpenses call and then cleared.
     */
    private boolean isFirstLoad = false;
    private ExpensesListAdapter expensesListAdapter;

    /**
     * Goes through the button's own click handler, so callers get the same analytics, search
     * clearing and fragment switch as a user tap.
     */
    public void persformBtnAddExpenseClick() {
        this.btnAddExpense.performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, and saved state is
        // then non-null, so only a fresh start counts as the first load.
        setRetainInstance(true);
        if (savedInstanceState == null) {
            isFirstLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expenses_master, container, false);
        // Listeners need the views found here, and bindExpenses needs the swipe helper that
        // initializeListener may create, so this order must be kept.
        initializeView(view);
        initializeListener();
        bindExpenses();
        return view;
    }

    private void initializeView(View view) {
        context = getActivity();
        rcvExpenses = view.findViewById(R.id.rcv_expense_list);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_espenses_history));
        btnAddExpense = view.findViewById(R.id.btn_add_expense);
        // Each layout pass copies the button's visibility onto its parent, so hide() and show()
        // also hide or show the container around it.
        btnAddExpense.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddExpense.getParent()).setVisibility(btnAddExpense.getVisibility()));
        expensesActivity = (ExpensesActivity) getActivity();
        // The button starts hidden and is shown only when the user holds the Add task for
        // expenses.
        btnAddExpense.hide();
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Add.getValue()))
            btnAddExpense.show();
        else
            btnAddExpense.hide();
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(expensesActivity);
    }

    private void initializeListener() {

        // Search text and closing are forwarded to the activity, which does the filtering.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                expensesActivity.clearSearch();
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                expensesActivity.performSearch(searchWord);
            }
        });
        // The reload call fetches the list directly, so the spinner is stopped as soon as it
        // returns; passing false lets the list scroll back to the selected voucher.
        swpRefreshLayout.setOnRefreshListener(() -> {
            rebindExpenses(false);
            swpRefreshLayout.setRefreshing(false);
        });
        // Only single taps matter; the long-press callbacks are left empty on purpose.
        rcvExpenses.addOnItemTouchListener(new RecyclerItemClickListener(context, rcvExpenses, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(expensesActivity);
                ExpensesListFragment.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));
        // Adding clears the search and the selection (index -1 gives an empty voucher number),
        // marks pay as available, switches to fragment 3 and removes the row highlight.
        btnAddExpense.setOnClickListener((view) -> {
            UiHelper.hideSoftKeyboard(expensesActivity);
            GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.text_add),
                    EventAction.ButtonsClick.getValue(), AnalyticsScreenName.ExpensesActivity.getValue());
            expensesActivity.clearSearch();
            setExpenseVoucherNo(-1);
            expensesActivity.setPayAvailable(true);
            expensesActivity.replaceFragment(3);
            expensesListAdapter.setExpenseVoucherNo("");
            expensesListAdapter.notifyDataSetChanged();
        });
        boolean isAllowDelete = false;
        SecurityContext securityContext = new SecurityContext(getActivity());
        securityContext.getLoggedUserAppRole();

        // Cloud users need the delete task; local cashiers need cashier delete enabled
        if (JustBillingApplication.getJbContext().isCloud())
            isAllowDelete = BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Delete.getValue());
        else
            isAllowDelete = (BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) || !JustBillingApplication.getJbContext().isCashierLogin());

        // Only left swipes are handled; onMove returns false, so dragging to reorder is disabled.
        if (isAllowDelete) {
            ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // While the empty placeholder is shown, the swiped row is only redrawn so it
                    // slides back into place.
                    if (expenses == null || expenses.isEmpty()) {
                        int position = viewHolder.getAdapterPosition();
                        emptyAdapter.notifyItemChanged(position);
                    } else {
                        int position = viewHolder.getAdapterPosition();
                        RecyclerView.Adapter adapter = Objects.requireNonNull(rcvExpenses.getAdapter());
                        int itemCount = adapter.getItemCount();
                        deleteExpenses = expenses.get(position);
                        // For example, with 5 rows a swipe on index 2 stores 2, so the row at
                        // index 3 is selected after the delete; a swipe on index 4 stores -1, so
                        // index 0 is selected.
                        if (itemCount == position + 1)
                            deletePosition = -1;
                        else
                            deletePosition = position;
                        // The swiped row is selected and highlighted before the confirmation
                        // opens, so the activity's delete calls act on this voucher.
                        setExpenseVoucherNo(position);
                        expensesListAdapter.setExpenseVoucherNo(expensesActivity.getExpenseVoucherNo());
                        expensesListAdapter.notifyDataSetChanged();
                        processDeleteExpense(position);
                    }
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    int itemPosition = viewHolder.getAdapterPosition();
                    // A row with no adapter position gets nothing drawn, not even the default
                    // translation.
                    if (itemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Drawable deleteIcon = Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete));
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    int iconMarginVertical = 0;
                    ColorDrawable background = new ColorDrawable(Color.GRAY);
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                    // For example, a row from 100 to 180 with a 24 px icon gives a top of 100 +
                    // (80 - 24) / 2 = 128 and a bottom of 152.
                    int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteIconBottom = deleteIconTop + intrinsicHeight;
                    int deleteIconLeft = itemView.getRight() - iconMarginVertical - intrinsicWidth;
                    int deleteIconRight = itemView.getRight() - iconMarginVertical;
                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    deleteIcon.draw(c);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };

            itemTouchHelper = new ItemTouchHelper(callback);
            // Here the helper is attached only if the Delete task is granted; the bind methods
            // later attach it whenever it exists and the list is non-empty, and detach it when the
            // list is empty.
            if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvExpenses);
        }
    }

    /**
     * Does nothing on a null or empty list. Otherwise it stores the row's voucher number in the
     * activity, switches to fragment 1 and highlights that row; rebindExpenses also calls it with
     * 0 in landscape.
     */
    public void onItemClick(int position) {

        ArrayList<VU_ACC_OperatingExpense> ex = expenses;
        if (ex == null || expenses.isEmpty()) {
            return;
        }
        setExpenseVoucherNo(position);
        expensesActivity.replaceFragment(1);
        expensesListAdapter.setExpenseVoucherNo(expensesActivity.getExpenseVoucherNo());
        expensesListAdapter.notifyDataSetChanged();
    }

    /**
     * Yes leads on to the remarks dialog; No redraws the swiped row so it slides back into the
     * list.
     */
    private void processDeleteExpense(final int position) {
        if (deleteExpenses == null) {
            return;
        }
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            showRemarks(position);
            dialog.cancel();
        }, (view, dialog) -> {
            expensesListAdapter.notifyItemChanged(position);
            dialog.cancel();
        });
    }

    /**
     * deleteItem reports success. The neighbour row is selected before the list is reloaded
     * because setExpenseVoucherNo indexes the old list. The activity is then told whether the list
     * is now empty, either as the placeholder adapter or as zero rows.
     */
    public void deleteLiteExpenses(int position, String remarks) {
        if (expensesActivity.deleteItem(remarks)) {
            setExpenseVoucherNo(deletePosition + 1);
            rebindExpenses(false);
            RecyclerView.Adapter adapter = Objects.requireNonNull(rcvExpenses.getAdapter());
            expensesActivity.rebindEntryOnDelete(adapter.getClass().equals(EmptyRecyclerViewAdapter.class) || rcvExpenses.getAdapter().getItemCount() == 0);
            expensesActivity.bindDetailFragmentData();
            UiHelper.showMessage(getActivity(), context.getString(R.string.msg_delete_success), 0);
        } else {
            // On failure the swiped row is redrawn so it comes back into view.
            expensesListAdapter.notifyItemChanged(position);
            UiHelper.showMessage(getActivity(), context.getString(R.string.msg_delete_failed), 1);
        }
        btnAddExpense.show();
    }

    /**
     * Needs both internet access and a positive server check. Expenses with a web voucher number
     * above zero are deleted through the activity's server call, and all others go through the
     * local path. Each failure redraws the row and shows a snackbar.
     */
    private void deleteProExpenses(final int position, final String remarks) {
        if (NetworkHelper.isConnectedToInternet(requireActivity())) {
            NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, (state) -> {
                if (Boolean.TRUE.equals(state)) {
                    if (deleteExpenses.getWebExpenseVoucherNo() > 0)
                        expensesActivity.deleteInvoice(deleteExpenses, remarks, position);
                    else
                        deleteLiteExpenses(position, remarks);
                } else {
                    expensesListAdapter.notifyItemChanged(position);
                    expensesActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), MessageType.Error);
                }
            });
        } else {
            expensesListAdapter.notifyItemChanged(position);
            expensesActivity.showSnackBar(getString(R.string.msg_no_internet), MessageType.Warning);
        }
    }

    /**
     * The first bind accepts a null list and treats it as empty. An empty list shows the
     * placeholder with swiping detached, and hides the add button in landscape. A non-empty list
     * shows the real adapter, re-enables swiping and marks pay as unavailable.
     */
    private void bindExpenses() {
        expenses = expensesActivity.getOperatingExpenses(isFirstLoad);
        expensesListAdapter = new ExpensesListAdapter(expenses, context);
        rcvExpenses.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_expense));
        if (expenses == null || expenses.isEmpty()) {
            if (UiHelper.isOrientationLandscape(getActivity()))
                btnAddExpense.hide();
            else {
                if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Add.getValue()))
                    btnAddExpense.show();
                else
                    btnAddExpense.hide();
            }
            rcvExpenses.setAdapter(emptyAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
        } else {
            rcvExpenses.setVisibility(View.VISIBLE);
            if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Add.getValue()))
                btnAddExpense.show();
            else
                btnAddExpense.hide();
            rcvExpenses.setAdapter(expensesListAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(rcvExpenses);
            expensesActivity.setPayAvailable(false);
        }
        // The highlight is set for both branches, but it only shows when the list adapter is
        // attached.
        expensesListAdapter.setExpenseVoucherNo(expensesActivity.getExpenseVoucherNo());
        expensesListAdapter.notifyDataSetChanged();
        isFirstLoad = false;
    }

    /**
     * Unlike bindExpenses, this expects a non-null list, since isEmpty is called on it directly.
     * It also tells the activity whether to show the detail pane.
     */
    void rebindExpenses(boolean fromSort) {
        // Hidden first; the branches below decide whether to show it again.
        btnAddExpense.hide();
        expenses = expensesActivity.getOperatingExpenses(false);
        expensesListAdapter = new ExpensesListAdapter(expenses, context);
        rcvExpenses.setLayoutManager(new LinearLayoutManager(context));
        emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_expense));
        if (expenses.isEmpty()) {
            if (UiHelper.isOrientationLandscape(getActivity()))
                btnAddExpense.hide();
            else {
                if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Add.getValue()))
                    btnAddExpense.show();
                else
                    btnAddExpense.hide();
            }
            rcvExpenses.setAdapter(emptyAdapter);
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
            expensesActivity.isShowDetail(false);
        } else {
            expensesActivity.isShowDetail(true);
            rcvExpenses.setVisibility(View.VISIBLE);
            if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Expenses.name(), EventAction.Add.getValue()))
                btnAddExpense.show();
            else
                btnAddExpense.hide();
            setSelectedItem(fromSort);
            // In landscape the first row is always opened, which replaces whatever voucher number
            // setSelectedItem just highlighted.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                onItemClick(0);
            }
        }
    }

    /**
     * Attaches the new adapter with the stored voucher highlighted. Unless the reload came from
     * sorting, it scrolls to the first row whose voucher number matches: with vouchers A, B, C and
     * B stored, the index is 1. If none matches, the index ends equal to the list size.
     */
    private void setSelectedItem(boolean fromSort) {
        expensesListAdapter.setExpenseVoucherNo(expensesActivity.getExpenseVoucherNo());
        rcvExpenses.setAdapter(expensesListAdapter);
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(rcvExpenses);
        expensesListAdapter.notifyDataSetChanged();
        if (!fromSort) {
            int currentPos = 0;
            for (VU_ACC_OperatingExpense model : expenses) {
                if (model.getExpenseVoucherNo().equals(expensesActivity.getExpenseVoucherNo()))
                    break;
                currentPos = currentPos + 1;
            }
            rcvExpenses.scrollToPosition(currentPos);
        }
    }

    /**
     * The view is inflated without a parent because it becomes the dialog's custom content.
     */
    private void showRemarks(final int position) {
        View crView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        final EffiaEditText edtRemarks = crView.findViewById(R.id.edt_remarks);
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), null,
                0, (view, dialog) -> {
                    // Empty remarks show an error, and the dialog stays open because dismiss is
                    // not reached.
                    if (ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString())) {
                        edtRemarks.setError(getString(R.string.pls_enter_remarks));
                        edtRemarks.requestFocus();
                        edtRemarks.getParent().requestChildFocus(edtRemarks, edtRemarks);
                    } else {
                        // Local installs delete on the device; cloud installs first check
                        // connectivity.
                        if (!JustBillingApplication.getJbContext().isCloud())
                            deleteLiteExpenses(position, edtRemarks.getText().toString());
                        else
                            deleteProExpenses(position, edtRemarks.getText().toString());
                        dialog.dismiss();
                    }
                },
                (view, dialog) -> {
                    // Cancelling redraws the swiped row so it slides back.
                    expensesListAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }, crView);
    }

    /**
     * A negative index or an empty list clears the selection with an empty string. A null element
     * leaves the previous voucher number unchanged. Any other index must be below the list size.
     */
    private void setExpenseVoucherNo(int position) {
        if (position < 0 || expenses.isEmpty()) {
            expensesActivity.setExpenseVoucherNo("");
        } else {
            VU_ACC_OperatingExpense model = expenses.get(position);
            if (model != null) {
                expensesActivity.setExpenseVoucherNo(model.getExpenseVoucherNo());
            }
        }
    }

    public void hideAddButton() {
        btnAddExpense.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the search view before the default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the live list reference, which the next bind or rebind replaces.
     */
    public ArrayList<VU_ACC_OperatingExpense> getExpenses(){
        return this.expenses;
    }
}
