package com.talvoria.justbilling.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Actions behind the two buttons that SwipeController shows under a swiped row.
 */
public interface SwipeControllerActions {

    /**
     * The button on the left, shown when the row is swiped to the right, was tapped.
     */
    void onLeftClicked(int position, RecyclerView.ViewHolder viewHolder);

    /**
     * The button on the right, shown when the row is swiped to the left, was tapped.
     */
    void onRightClicked(int position, RecyclerView.ViewHolder viewHolder);
}
