/*
 * A RecyclerView adapter that lists either the batches or the serial numbers of a product's stock,
 * so the user can enter an out-quantity per batch or tick individual serials. The row kind comes
 * from the viewType field, which must be set before the list is shown because the adapter's
 * callbacks switch on it. As rows are edited, a running total is kept and pushed to the hosting
 * context through OnItemAdded. addProducts fills the lists, and getProducts and
 * getMismatchQuantityBatchNos hand back the adapter's own lists so the caller can read the
 * choices.
 */
package com.talvoria.justbilling.transaction.batch_serial_stock_out;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.BillingGridImageLoaderTask;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class BatchSerialStockOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled and used only when viewType is BATCH; each row's selected quantity and selected flag
     * are written back into these objects as the user types.
     */
    private final ArrayList<VU_INV_ProductBatchNo> batchNos = new ArrayList<>();
    /**
     * Filled and used only when viewType is SERIAL; the selected flag of each object mirrors its
     * row's checkbox.
     */
    private final ArrayList<VU_INV_ProductSerialNo> serialNos = new ArrayList<>();
    /**
     * Decides which list, layout and holder every row uses; it is distinct from the int viewType
     * parameter RecyclerView passes to onCreateViewHolder, which is ignored.
     */
    private Enumerators.ManageBy viewType;
    /**
     * Both are assigned on each onCreateViewHolder call, so they stay null until the first row is
     * created.
     */
    private Context context;
    private OnItemAdded listener;
    /**
     * Sum of entered batch quantities in BATCH mode, or the count of ticked serials in SERIAL
     * mode; it is adjusted by deltas, never recomputed from the lists.
     */
    private double totalAdded = 0;
    /**
     * Batch numbers whose entered quantity is above the available quantity. Each edit that leaves
     * the value too high appends the number again, while an emptied or valid value removes one
     * occurrence.
     */
    private final ArrayList<String> mismatchQuantityBatchNos = new ArrayList<>();
    /**
     * SALESRETURN and GRN modes lift the available-quantity cap and hide the available-quantity
     * column.
     */
    private Enumerators.BillingScreenMode screenMode;

    BatchSerialStockOutAdapter() {
    }

    /**
     * The hosting context must implement this, since onCreateViewHolder casts the parent's context
     * to it; onError carries a string resource text for the host to show.
     */
    interface OnItemAdded {
        void onItemAdded(double totalAdded);
        void onError(String message);
    }

    public void setScreenMode(Enumerators.BillingScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public Enumerators.ManageBy getViewType() {
        return viewType;
    }

    public void setViewType(Enumerators.ManageBy viewType) {
        this.viewType = viewType;
    }

    /**
     * Every row gets the same holder type, picked from the viewType field; a null field makes the
     * switch throw a NullPointerException.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        context = parent.getContext();
        // Throws ClassCastException if the parent's context does not implement OnItemAdded.
        listener = (OnItemAdded) context;
        switch (this.viewType) {
            case BATCH:
                View viewBatchNumberOut = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_number_out, parent, false);
                viewHolder = new BatchNumberViewHolder(viewBatchNumberOut);
                break;
            case SERIAL:
                View viewSerialNumberOut = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serial_number_out, parent, false);
                viewHolder = new SerialNumberViewHolder(viewSerialNumberOut);
                break;
        }
        return viewHolder;
    }

    /**
     * Position i indexes the list that matches the current viewType, so the holder cast always
     * agrees with what onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        switch (this.viewType) {
            case BATCH:
                VU_INV_ProductBatchNo inv_ProductBatchNo = batchNos.get(i);
                ((BatchNumberViewHolder) holder).bindProductBatchNo(inv_ProductBatchNo);
                break;
            case SERIAL:
                VU_INV_ProductSerialNo inv_ProductSerialNo = serialNos.get(i);
                ((SerialNumberViewHolder) holder).bindProductSerialNo(inv_ProductSerialNo);
                break;
        }
    }

    /**
     * Returns the size of the active list only; the other list is ignored even if it holds items.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        switch (this.viewType) {
            case BATCH:
                size = batchNos.size();
                break;
            case SERIAL:
                size = serialNos.size();
                break;
        }
        return size;
    }


    /**
     * Row for one batch: shows its dates and stock and takes a typed quantity that feeds
     * totalAdded and the mismatch list.
     */
    class BatchNumberViewHolder extends RecyclerView.ViewHolder {

        private final EffiaEditText edtSelectedQuantity;
        private final TextView txtBatchNo;
        private final TextView txtAdmissionDate;
        private final TextView txtManufacturingDate;
        private final TextView txtExpirationDate;
        private final TextView txtAvailableQuantity;
        private final TextView txtAvailableQuantityLabel;
        final ImageView img_product;

        BatchNumberViewHolder(@NonNull View itemView) {
            super(itemView);


            edtSelectedQuantity = itemView.findViewById(R.id.edt_selected_quantity);
            txtBatchNo = itemView.findViewById(R.id.txt_batch_no);
            txtAdmissionDate = itemView.findViewById(R.id.txt_admission_date);
            txtManufacturingDate = itemView.findViewById(R.id.txt_manufacturing_date);
            txtExpirationDate = itemView.findViewById(R.id.txt_expiration_date);
            txtAvailableQuantity = itemView.findViewById(R.id.txt_available_quantity);
            txtAvailableQuantityLabel = itemView.findViewById(R.id.txt_available_quantity_label);
            img_product=itemView.findViewById(R.id.img_product);

            // The watcher is added once per holder and looks up its item by getAdapterPosition on
            // each change, so it follows whatever batch the recycled holder is bound to.
            edtSelectedQuantity.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    VU_INV_ProductBatchNo inv_ProductBatchNo = batchNos.get(getAdapterPosition());

                    // Clearing the field takes the old quantity out of the total and drops the
                    // batch from the selection and the mismatch list.
                    if (ValidationHelper.isNullOrEmpty(charSequence.toString())) {
                        totalAdded -= inv_ProductBatchNo.getSelectedQuantity();
                        batchNos.get(getAdapterPosition()).setSelectedQuantity(0);
                        batchNos.get(getAdapterPosition()).setSelected(false);
                        listener.onItemAdded(totalAdded);
                        mismatchQuantityBatchNos.remove(inv_ProductBatchNo.getBatchNo());
                    } else {
                        // A lone decimal point cannot be parsed as a double, so it is only
                        // reported and the stored quantity and total stay as they were.
                        if(".".equals(charSequence.toString())){
                            listener.onError(context.getString(R.string.invalid_input));
                        }else {
                            double selectedQuantity = Double.parseDouble(charSequence.toString());

                            // The old quantity is swapped for the new one; for example, a total of
                            // 10 with this batch at 3, retyped as 5, gives 10 - 3 + 5 = 12.
                            // Binding a row writes its own stored value into the field, so the
                            // total comes out unchanged.
                            totalAdded -= inv_ProductBatchNo.getSelectedQuantity();
                            batchNos.get(getAdapterPosition()).setSelectedQuantity(selectedQuantity);
                            totalAdded += selectedQuantity;
                            batchNos.get(getAdapterPosition()).setSelected(selectedQuantity != 0);
                            listener.onItemAdded(totalAdded);

                            // For example, 12 typed against 10 available in a sale is flagged,
                            // while the same entry in SALESRETURN or GRN mode is accepted.
                            if ((selectedQuantity > inv_ProductBatchNo.getQuantity())&& (!Enumerators.BillingScreenMode.SALESRETURN.equals(screenMode)&& (!Enumerators.BillingScreenMode.GRN.equals(screenMode)))) {
                                mismatchQuantityBatchNos.add(inv_ProductBatchNo.getBatchNo());
                                listener.onError(context.getString(R.string.selected_quantity_less_than_or_equal_to_available_quantity));
                            } else {
                                if(mismatchQuantityBatchNos != null){
                                    mismatchQuantityBatchNos.remove(inv_ProductBatchNo.getBatchNo());
                                }
                            }
                        }


                    }
                    // The trim keeps the single space written by the No button from reopening the
                    // warning. Binding an expired batch that already has a quantity also fills the
                    // field, so the warning can appear then too.
                    if(!edtSelectedQuantity.getText().toString().trim().isEmpty() ) {
                        if (inv_ProductBatchNo.getExpirationDate() != null && inv_ProductBatchNo.getExpirationDate().before(ValueFormatter.getCurrentDate())) {

                            // Yes keeps the entered quantity; No blanks the field, which runs this
                            // watcher again to undo the quantity.
                            EffiaCustomAlertDialog.showYesNoDialog(context, R.string.confirm, R.string.warning_for_expiry_products,
                                    0, (view, dialog) -> {
                                        dialog.dismiss();
                                        UiHelper.hideSoftKeyboard((Activity)view.getContext());
                                    }, (view, dialog) -> {
                                        dialog.dismiss();
                                        edtSelectedQuantity.setText(" ");
                                        UiHelper.hideSoftKeyboard((Activity)view.getContext());
                                    });
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        /**
         * Fills the row from the batch: missing dates show as NA, the product image is fetched by
         * product code, and the stored quantity is written into the editable field.
         */
        private void bindProductBatchNo(VU_INV_ProductBatchNo inv_ProductBatchNo) {

            String expiration_date = inv_ProductBatchNo.getExpirationDate() != null ? ValueFormatter.formatPrintDate(inv_ProductBatchNo.getExpirationDate()) : "NA";
            String admission_date = inv_ProductBatchNo.getAdmissionDate() != null ? ValueFormatter.formatPrintDate(inv_ProductBatchNo.getAdmissionDate()) : "NA";
            String manufacture_date = inv_ProductBatchNo.getManufacturingDate() != null ? ValueFormatter.formatPrintDate(inv_ProductBatchNo.getManufacturingDate()) : "NA";
            String productCode=inv_ProductBatchNo.getProductCode();
            ArrayList<VU_INV_ProductForBilling> productsForBilling;
            if(!ValidationHelper.isNullOrEmpty(productCode)) {
                // Escape quotes so the product code cannot break out of the SQL literal
                 productsForBilling = BL_INV_Management.getProductsForSoldOut(context, " Active='Y' AND ProductCode='" + productCode.replace("'", "''") + "'", null, 1, 0, null, null);
                // The query asks for one active product with this code, and the image of the first
                // match is loaded in the background into this row's image view.
                if (productsForBilling != null && !productsForBilling.isEmpty()) {
                    new BillingGridImageLoaderTask(context,img_product,null, productsForBilling.get(0)).execute();
                }
            }
            txtExpirationDate.setText(expiration_date);
            txtAdmissionDate.setText(admission_date);
            txtManufacturingDate.setText(manufacture_date);
            txtBatchNo.setText(ValidationHelper.isNullOrEmpty(inv_ProductBatchNo.getBatchNo()) ? "" : inv_ProductBatchNo.getBatchNo());
            // A zero or negative quantity is shown as an empty field rather than 0.
            txtAvailableQuantity.setText(inv_ProductBatchNo.getQuantity() <= 0 ? "" : String.valueOf(inv_ProductBatchNo.getQuantity()));
            // Writing the text triggers the watcher above, which re-applies this same quantity to
            // the total and checks it against the available stock.
            edtSelectedQuantity.setText(inv_ProductBatchNo.getSelectedQuantity() <= 0 ? "" : String.valueOf(inv_ProductBatchNo.getSelectedQuantity()));

            int visibility = View.VISIBLE;
            // Available stock is not relevant when goods come in, so in these two modes it is
            // hidden.
            if (Enumerators.BillingScreenMode.SALESRETURN.equals(screenMode) || Enumerators.BillingScreenMode.GRN.equals(screenMode)) {
                visibility = View.GONE;
            }
            txtAvailableQuantity.setVisibility(visibility);
            txtAvailableQuantityLabel.setVisibility(visibility);
        }
    }

    /**
     * Row for one serial number: shows its dates and warranty range and toggles the serial in or
     * out of the selection with a checkbox.
     */
    class SerialNumberViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtSerialNo;
        private final TextView txtManufacturingDate;
        private final TextView txtExpirationDate;
        private final TextView txtAdmissionDate;
        private final TextView txtWarrantyStartDate;
        private final TextView txtWarrantyEndDate;
        private final CheckBox chkSerialNumber;
        final ImageView img_product;

        SerialNumberViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSerialNo = itemView.findViewById(R.id.txt_serial_no);
            txtManufacturingDate = itemView.findViewById(R.id.txt_manufacturing_date);
            txtExpirationDate = itemView.findViewById(R.id.txt_expiration_date);
            txtAdmissionDate = itemView.findViewById(R.id.txt_admission_date);
            txtWarrantyStartDate = itemView.findViewById(R.id.txt_warranty_start_date);
            txtWarrantyEndDate = itemView.findViewById(R.id.txt_warranty_end_date);
            chkSerialNumber = itemView.findViewById(R.id.chk_serial_number);
            img_product = itemView.findViewById(R.id.img_product);
            // The listener also fires when binding changes the checkbox state; the isSelected
            // guards keep such calls from counting a serial twice.
            chkSerialNumber.setOnCheckedChangeListener((compoundButton, checked) -> {
                VU_INV_ProductSerialNo inv_ProductSerialNo = serialNos.get(getAdapterPosition());
                if (checked) {

                    // An expired serial is counted only after Yes; until then the box shows as
                    // checked while the item remains unselected.
                    if(inv_ProductSerialNo.getExpirationDate()!=null && inv_ProductSerialNo.getExpirationDate().before(ValueFormatter.getCurrentDate())) {

                        EffiaCustomAlertDialog.showYesNoDialog(context, R.string.confirm, R.string.warning_for_expiry_product, 0, (view, dialog) -> {
                            dialog.dismiss();

                            // Re-checked inside the dialog callback because the selected flag may
                            // have changed while the dialog was open.
                            if (!inv_ProductSerialNo.isSelected()) {
                                serialNos.get(getAdapterPosition()).setSelected(true);
                                totalAdded++;
                                listener.onItemAdded(totalAdded);
                            }
                        }, (view, dialog) -> {
                            dialog.dismiss();
                            // Unchecking here runs this listener with checked false, and as the
                            // item is still unselected the total is left alone.
                            chkSerialNumber.setChecked(false);
                        });

                    }else {
                        if (!inv_ProductSerialNo.isSelected()) {
                            serialNos.get(getAdapterPosition()).setSelected(true);
                            totalAdded++;
                            listener.onItemAdded(totalAdded);
                        }
                    }
                } else {
                    // Only a serial already marked selected lowers the count, so a box cleared by
                    // the dialog's No does not subtract.
                    if (inv_ProductSerialNo.isSelected()) {
                        serialNos.get(getAdapterPosition()).setSelected(false);
                        totalAdded--;
                        listener.onItemAdded(totalAdded);
                    }
                }
            });
        }

        /**
         * Like the batch row but with short dates and two warranty dates; the checkbox is set from
         * the stored flag.
         */
        private void bindProductSerialNo(VU_INV_ProductSerialNo inv_ProductSerialNo) {

            String expiration_date = inv_ProductSerialNo.getExpirationDate() != null ? ValueFormatter.formatDt(inv_ProductSerialNo.getExpirationDate()) : "NA";
            String admission_date = inv_ProductSerialNo.getAdmissionDate() != null ? ValueFormatter.formatDt(inv_ProductSerialNo.getAdmissionDate()) : "NA";
            String manufacture_date = inv_ProductSerialNo.getManufacturingDate() != null ? ValueFormatter.formatDt(inv_ProductSerialNo.getManufacturingDate()) : "NA";
            String warranty_start_date = inv_ProductSerialNo.getWarrantyStartDate() != null ? ValueFormatter.formatDt(inv_ProductSerialNo.getWarrantyStartDate()) : "NA";
            String warranty_end_date = inv_ProductSerialNo.getWarrantyEndDate() != null ? ValueFormatter.formatDt(inv_ProductSerialNo.getWarrantyEndDate()) : "NA";
            txtSerialNo.setText(ValidationHelper.isNullOrEmpty(inv_ProductSerialNo.getSerialNo()) ? "" : inv_ProductSerialNo.getSerialNo());
            txtAdmissionDate.setText(admission_date);
            txtManufacturingDate.setText(manufacture_date);
            txtExpirationDate.setText(expiration_date);
            txtWarrantyStartDate.setText(warranty_start_date);
            txtWarrantyEndDate.setText(warranty_end_date);
            chkSerialNumber.setChecked(inv_ProductSerialNo.isSelected());
            // Reported on every bind, so the host receives the current total even when no checkbox
            // changes.
            listener.onItemAdded(totalAdded);

        }
    }

    /**
     * Appends items of the type matching viewType through an unchecked cast and adds any
     * pre-selected amounts to the total. For example, batches selected at 2 and 0.5 plus one
     * unselected batch add 2.5, while three serials of which two are selected add 2.
     */
    public <T> void addProducts(ArrayList<T> goodsModel) {
        switch (viewType) {
            case BATCH:
                if (goodsModel != null) {
                    batchNos.addAll((ArrayList<VU_INV_ProductBatchNo>) goodsModel);
                    for (VU_INV_ProductBatchNo vU_INV_ProductBatchNo : (ArrayList<VU_INV_ProductBatchNo>) goodsModel) {
                        if (vU_INV_ProductBatchNo.isSelected()) {
                            if (vU_INV_ProductBatchNo.getSelectedQuantity() != 0)
                                totalAdded += vU_INV_ProductBatchNo.getSelectedQuantity();
                        }
                    }
                }
                break;
            case SERIAL:
                if (goodsModel != null) {
                    serialNos.addAll((ArrayList<VU_INV_ProductSerialNo>) goodsModel);
                    for (VU_INV_ProductSerialNo arrInvProductSerialNo : (ArrayList<VU_INV_ProductSerialNo>) goodsModel) {
                        if (arrInvProductSerialNo.isSelected()) {
                            totalAdded += 1;
                        }
                    }
                }
                break;
        }
        notifyItemInserted(0);
    }

    /**
     * Returns the adapter's own list for the current mode, not a copy, so changes made by the
     * caller show in the adapter; a mode other than BATCH or SERIAL yields a new empty list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> ArrayList<T> getProducts() {
        ArrayList goodsModel = new ArrayList();
        switch (viewType) {
            case BATCH:
                goodsModel = batchNos;

                break;
            case SERIAL:
                goodsModel = serialNos;
                break;
        }
        return goodsModel;
    }

    /**
     * The same list the watchers update, so the caller sees batch numbers that are still over the
     * limit, including repeats.
     */
    public ArrayList<String> getMismatchQuantityBatchNos() {
        return mismatchQuantityBatchNos;
    }
}
