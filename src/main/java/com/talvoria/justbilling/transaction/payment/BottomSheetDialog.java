/*
 * Shows a titled bottom-sheet list of BottomSheetItem names and reports which row was tapped.
 * onCreateView builds the list with a BottomSheetRecyclerAdapter. Its click callback closes the
 * sheet first and then passes the row position to the listener given to the constructor, while the
 * close icon only dismisses. onViewCreated then anchors the window to the bottom and, once layout
 * has run, sets the sheet's peek height to the content's measured height.
 */
package com.talvoria.justbilling.transaction.payment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.interfaces.BottomSheetListener;
import com.talvoria.justbilling.orm.BottomSheetItem;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class BottomSheetDialog extends BottomSheetDialogFragment {
    private final String title;
    private final ArrayList<BottomSheetItem> finalList;
    private final BottomSheetListener listener;

    /**
     * Title, items and listener are kept as given and read only when the view is created, so later
     * changes to the list show up if they happen before onCreateView.
     */
    public BottomSheetDialog(String title, ArrayList<BottomSheetItem> finalList, BottomSheetListener listener) {
        this.title = title;
        this.finalList = finalList;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        ImageView imgCloseDialog = view.findViewById(R.id.imgCloseDialog);
        RecyclerView rvAgents = view.findViewById(R.id.rvAgents);

        imgCloseDialog.setOnClickListener(v -> dismiss());
        // The sheet is dismissed before the listener runs, so the callback fires with the sheet
        // already closing; with a null listener a tap only closes the sheet.
        BottomSheetRecyclerAdapter adapter = new BottomSheetRecyclerAdapter(finalList, position -> {
            dismiss();
            if (listener != null) {
                listener.listenClick(position);
            }
        });
        rvAgents.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvAgents.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Deferred until after the layout pass, because before it getMeasuredHeight returns 0. The
        // parent is the sheet container inside the dialog's CoordinatorLayout, whose layout params
        // carry the BottomSheetBehavior.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();

            if (behavior != null) {
                // A peek height equal to the content's measured height opens the sheet at that
                // full height: content measured at 480 px peeks at 480 px instead of the
                // behavior's default.
                behavior.setPeekHeight(view.getMeasuredHeight());
            }
        });
        UiHelper.hideSoftKeyboard(requireActivity());
        UiHelper.preventKeyboardPopup(getActivity());
    }
}
