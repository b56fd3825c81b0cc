/*
 * Shows a confirmation sheet for clearing the billing cart, from a DialogFragment whose dialog is
 * a BottomSheetDialog subclass. The fragment receives the item list fragment and the product
 * detail fragment, either of which may be null. The clear button dismisses the sheet, then calls
 * clearAllCart on the list fragment if it is set, otherwise on the detail fragment. The dialog
 * sizes itself in onCreate by screen size. The fragment's onStart then resizes it and pins it to
 * the bottom-start corner.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talvoria.justbilling.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BottomSheetClearCart extends DialogFragment {


    private final BillingItemListFragment frgGridBill;
    private final  BillingProductDetailFragment billingProductDetailFragment;

    public BottomSheetClearCart(BillingItemListFragment frgGridBill,
                                 BillingProductDetailFragment billingProductDetailFragment) {
        this.frgGridBill = frgGridBill;
        this.billingProductDetailFragment = billingProductDetailFragment;
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, which runs BottomSheetDialog1.onCreate first. The
        // layout set below then replaces the width and height chosen there.
        super.onStart();
        requireDialog().getWindow().setGravity(Gravity.START | Gravity.BOTTOM);
        double width = getResources().getDisplayMetrics().widthPixels;
        // The sheet takes 60% of the screen width; on a 1080-pixel-wide screen that is 648 pixels.
        int scaledWidth = (int) (width * 0.60);
        requireDialog().getWindow().setLayout(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public boolean isTablet(Context context) {
        // Masks out the size class from screenLayout; large and xlarge screens count as tablets,
        // small and normal ones do not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Passes the fragment's theme, so the bottom sheet dialog is styled like the fragment.
        return new BottomSheetClearCart.BottomSheetDialog1(requireContext(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_clear_cart, container, false);
        ImageView imgCancel = view.findViewById(R.id.imgCancel);
        imgCancel.setOnClickListener(v -> dismiss());
        FloatingActionButton ftClear = view.findViewById(R.id.ft_clear);
        ftClear.setOnClickListener(v -> {
            // The sheet is dismissed before clearing. If both fragments are null, the tap only
            // closes the sheet.
            dismiss();
            if (this.frgGridBill != null) {
                this.frgGridBill.clearAllCart();
            } else if (this.billingProductDetailFragment != null) {
                this.billingProductDetailFragment.clearAllCart();
            }


        });


        return view;
    }



    public static class BottomSheetDialog1 extends BottomSheetDialog {

        public BottomSheetDialog1(@NonNull Context context) {
            super(context);
        }

        protected BottomSheetDialog1(@NonNull Context context, final boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }


        public BottomSheetDialog1(@NonNull final Context context, final int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(isTablet(this.getContext())) {
                // Tablets get a fixed 500-pixel width in raw pixels; other devices size to
                // content. Both use full height.
                this.getWindow().setLayout(500, WindowManager.LayoutParams.MATCH_PARENT);
            }else{
                this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

            this.getWindow().setGravity(Gravity.START);
        }

        public boolean isTablet(Context context) {
            boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            return (xlarge || large);


        }


    }

}
