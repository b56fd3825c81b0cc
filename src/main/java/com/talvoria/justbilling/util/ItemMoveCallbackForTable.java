package com.talvoria.justbilling.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionItemAdapter;

/**
 * Long-press drag of one table onto another in the table grid. The grid itself is not reordered:
 * the adapter is told where the row was picked up and dropped, and decides what to do.
 */
public class ItemMoveCallbackForTable extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract adapter;

    public ItemMoveCallbackForTable(ItemTouchHelperContract adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof TableSelectionItemAdapter.MasterListViewHolder) {
            adapter.onRowSelected((TableSelectionItemAdapter.MasterListViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof TableSelectionItemAdapter.MasterListViewHolder) {
            adapter.onRowClear((TableSelectionItemAdapter.MasterListViewHolder) viewHolder);
        }
    }

    /**
     * Implemented by the adapter that receives the drag events.
     */
    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(TableSelectionItemAdapter.MasterListViewHolder myViewHolder);

        void onRowClear(TableSelectionItemAdapter.MasterListViewHolder myViewHolder);
    }
}
