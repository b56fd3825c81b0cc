/*
 * Backs a RecyclerView list for entering stock-in rows, either batch records or serial-number
 * records, chosen by one mode value set through setViewType before use. Each view holder attaches
 * TextWatchers that write edits straight back into the matching object in batchNos or serialNos at
 * the holder's adapter position. The bind methods copy model values into the fields. A shared
 * running total changes with lot-size edits, serial-number edits and removals, and is pushed to
 * the hosting Context, which must implement OnItemAdded. The validation methods let the caller
 * check every row before saving, and getProducts hands back the live list.
 */
package com.talvoria.justbilling.transaction.batch_serial_stock_in;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class BatchSerialStockInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows for batch mode, read only while viewType is BATCH. Both lists live side by side, and
     * switching mode clears neither.
     */
    private final ArrayList<VU_INV_ProductBatchNo> batchNos = new ArrayList<>();
    private final ArrayList<VU_INV_ProductSerialNo> serialNos = new ArrayList<>();

    /**
     * Every switch in the adapter reads this mode, and a switch on a null enum throws
     * NullPointerException. So setViewType must run before the adapter is attached or any list
     * method is called.
     */
    private Enumerators.ManageBy viewType;
    // Running total of lot sizes (batch) or filled serial numbers (serial)
    double totalCreated = 0;
    /**
     * Set only in onCreateViewHolder, by casting the parent's Context. removeProduct and the
     * watchers call it, so they depend on at least one holder having been created first.
     */
    private OnItemAdded listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A Context that does not implement OnItemAdded makes this cast throw ClassCastException.
        // The field is reassigned each time a holder is created.
        listener = (OnItemAdded) parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // The Android viewType argument is ignored and the adapter-wide mode decides instead, so
        // every row in one list uses the same layout.
        switch (this.viewType) {
            case BATCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_number_in, parent, false);
                viewHolder = new BatchNumberViewHolder(view);
                break;
            case SERIAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serial_number_in, parent, false);
                viewHolder = new SerialNumberViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case BATCH:

                // The cast below holds only because onCreateViewHolder built a holder of the
                // matching class for the same mode. Changing mode while holders of the old class
                // are still recycled would break it.
                VU_INV_ProductBatchNo batchNo = this.batchNos.get(position);
                BatchNumberViewHolder batchNumberViewHolder = (BatchNumberViewHolder) holder;
                batchNumberViewHolder.bindProductBatchNo(batchNo);
                break;
            case SERIAL:
                VU_INV_ProductSerialNo serialNo = this.serialNos.get(position);
                SerialNumberViewHolder serialNumberViewHolder = (SerialNumberViewHolder) holder;
                serialNumberViewHolder.bindProductSerialNo(serialNo);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        switch (this.viewType) {
            case BATCH:
                itemCount = this.batchNos.size();
                break;
            case SERIAL:
                itemCount = this.serialNos.size();
                break;
        }

        return itemCount;
    }

    public Enumerators.ManageBy getViewType() {
        return this.viewType;
    }

    public void setViewType(Enumerators.ManageBy viewType) {
        this.viewType = viewType;
    }

    /**
     * Inserts at position, which must lie between 0 and the current size or the list throws
     * IndexOutOfBoundsException. An object of the wrong row type throws ClassCastException.
     * totalCreated is left alone here; it moves when the user types a lot size or serial number.
     */
    public void addProduct(int position, Object product) {
        switch (this.viewType) {
            case BATCH:
                VU_INV_ProductBatchNo batchProduct = (VU_INV_ProductBatchNo) product;
                this.batchNos.add(position, batchProduct);
                break;
            case SERIAL:
                VU_INV_ProductSerialNo serialProduct = (VU_INV_ProductSerialNo) product;
                this.serialNos.add(position, serialProduct);
                break;
        }

        notifyDataSetChanged();
    }

    public void removeProduct(int position) {
        switch (this.viewType) {
            case BATCH:
                // The lot size is read while get(position) still finds the row, before it is
                // removed. Example: a total of 30 with a lot of 12 at this position reports 18.
                totalCreated -= this.batchNos.get(position).getLotSize();
                listener.onItemAdded(totalCreated);

                this.batchNos.remove(position);
                break;
            case SERIAL:
                // In serial mode each removed row subtracts exactly one from the total.
                totalCreated -= 1;
                listener.onItemAdded(totalCreated);

                this.serialNos.remove(position);
                break;
        }

        notifyDataSetChanged();
    }


    /**
     * Appends the given rows after the existing ones through an unchecked cast, so the element
     * type must match the current mode. The loops run over the rows already present before the
     * append, adding their lot sizes (batch) or one per row (serial) to totalCreated.
     */
    public <T> void addProducts(ArrayList<T> products) {
        switch (this.viewType) {
            case BATCH:
                for (VU_INV_ProductBatchNo batchNo : this.batchNos) {
                    totalCreated += batchNo.getLotSize();
                }
                this.batchNos.addAll((ArrayList<VU_INV_ProductBatchNo>) products);
                break;
            case SERIAL:
                for (VU_INV_ProductSerialNo serialNo : this.serialNos) {
                    totalCreated += 1;
                }
                this.serialNos.addAll((ArrayList<VU_INV_ProductSerialNo>) products);
                break;
        }
        notifyItemInserted(0);
    }

    /**
     * Returns the adapter's own list for the current mode, not a copy, so caller changes reach the
     * adapter without a notify call. The caller's choice of T is not checked, and a mismatch
     * appears as ClassCastException when an element is read.
     */
    public <T> ArrayList<T> getProducts() {
        ArrayList<?> products = new ArrayList<>();
        switch (this.viewType) {
            case BATCH:
                products = this.batchNos;
                break;
            case SERIAL:
                products = this.serialNos;
                break;
        }

        return (ArrayList<T>) products;
    }

    /**
     * True only if every batch row has an admission date, a non-empty batch number and a lot size
     * above zero. The loop stops at the first failing row, and an empty list yields true.
     * Manufacturing and expiration dates are not checked.
     */
    public boolean isValidBatchData() {
        boolean isValid = true;
        for (VU_INV_ProductBatchNo batchNo : this.batchNos) {
            if (batchNo.getAdmissionDate() == null || ValidationHelper.isNullOrEmpty(batchNo.getBatchNo()) || batchNo.getLotSize() <= 0) {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Serial rows need only an admission date and a non-empty serial number. Manufacturing,
     * expiration and warranty dates are not checked, and an empty list yields true.
     */
    public boolean isValidSerialData() {
        boolean isValid = true;
        for (VU_INV_ProductSerialNo batchNo : this.serialNos) {
            if (batchNo.getAdmissionDate() == null || ValidationHelper.isNullOrEmpty(batchNo.getSerialNo())) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }


    /**
     * Each of the five watchers is built once per holder and stays attached as the holder is
     * rebound to other rows. Each finds its row through getAdapterPosition at edit time instead of
     * capturing a row object.
     */
    class BatchNumberViewHolder extends RecyclerView.ViewHolder {
        private final EffiaEditText edtBatchNo, edtLotSize, edtManufacturingDate, edtExpirationDate, edtAdmissionDate;

        BatchNumberViewHolder(View view) {
            super(view);

            this.edtExpirationDate = view.findViewById(R.id.edt_expiration_date);
            this.edtAdmissionDate = view.findViewById(R.id.edt_admission_date);
            this.edtManufacturingDate = view.findViewById(R.id.edt_manufacturing_date);
            this.edtLotSize = view.findViewById(R.id.edt_lot_size);
            this.edtBatchNo = view.findViewById(R.id.edt_batch_no);

            TextWatcher batchNoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is stored as "" rather than null, and isValidBatchData still
                    // rejects it through isNullOrEmpty.
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        batchNos.get(getAdapterPosition()).setBatchNo("");
                    } else {
                        batchNos.get(getAdapterPosition()).setBatchNo(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher lotSizeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps totalCreated in step by removing the row's old lot size before
                    // applying the new one. Example: a total of 20 with this row at 5 becomes 20 -
                    // 5 + 12 = 27 after typing "12". Clearing the field gives 15 and stores a lot
                    // size of 0.
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        totalCreated -= batchNos.get(getAdapterPosition()).getLotSize();
                        batchNos.get(getAdapterPosition()).setLotSize(0);
                        listener.onItemAdded(totalCreated);
                    } else if (".".equals(s.toString())) {
                        listener.onError("Invalid input");
                    } else {
                        // Any other text must parse as a double, or NumberFormatException leaves
                        // the watcher.
                        double lotSize = Double.parseDouble(s.toString());
                        totalCreated -= batchNos.get(getAdapterPosition()).getLotSize();
                        batchNos.get(getAdapterPosition()).setLotSize(lotSize);
                        totalCreated += lotSize;
                        listener.onItemAdded(totalCreated);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher admissionDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        batchNos.get(getAdapterPosition()).setAdmissionDate(null);
                    } else {
                        // Turns the field text into the date object stored on the row;
                        // bindProductBatchNo does the reverse with formatDt.
                        batchNos.get(getAdapterPosition()).setAdmissionDate(ValueFormatter.formatDateObject(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher manufacturingDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        batchNos.get(getAdapterPosition()).setManufacturingDate(null);
                    } else {
                        batchNos.get(getAdapterPosition()).setManufacturingDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen manufacturing date becomes the earliest date this row's
                        // expiration field allows.
                        edtExpirationDate.setMinDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher expirationDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        batchNos.get(getAdapterPosition()).setExpirationDate(null);
                    } else {
                        batchNos.get(getAdapterPosition()).setExpirationDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen expiration date becomes the latest date this row's
                        // manufacturing field allows, mirroring the manufacturing watcher.
                        edtManufacturingDate.setMaxDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            this.edtBatchNo.addTextWatcher(batchNoWatcher);
            this.edtLotSize.addTextWatcher(lotSizeWatcher);
            this.edtAdmissionDate.addTextWatcher(admissionDateWatcher);
            this.edtManufacturingDate.addTextWatcher(manufacturingDateWatcher);
            this.edtExpirationDate.addTextWatcher(expirationDateWatcher);
        }

        /**
         * Formats each stored date to text, using "" when it is absent, then fills the fields.
         */
        private void bindProductBatchNo(VU_INV_ProductBatchNo batchNo) {
            String manufacturingDate = "";
            String expirationDate = "";
            String admissionDate = "";

            if (batchNo.getManufacturingDate() != null) {
                manufacturingDate = ValueFormatter.formatDt(batchNo.getManufacturingDate());
            }

            if (batchNo.getExpirationDate() != null) {
                expirationDate = ValueFormatter.formatDt(batchNo.getExpirationDate());
            }

            if (batchNo.getAdmissionDate() != null) {
                admissionDate = ValueFormatter.formatDt(batchNo.getAdmissionDate());
            }

            this.edtBatchNo.setText(ValidationHelper.isNullOrEmpty(batchNo.getBatchNo()) ? "" : batchNo.getBatchNo());
            // A lot size of zero or less shows as an empty field. Otherwise String.valueOf prints
            // the double, so a lot of 12 shows as "12.0".
            this.edtLotSize.setText(batchNo.getLotSize() <= 0 ? "" : String.valueOf(batchNo.getLotSize()));
            this.edtManufacturingDate.setText(ValidationHelper.isNullOrEmpty(manufacturingDate) ? "" : manufacturingDate);
            this.edtExpirationDate.setText(ValidationHelper.isNullOrEmpty(expirationDate) ? "" : expirationDate);

            // With no stored admission date, the field is filled by setCurrentDate instead of
            // being left empty.
            if(ValidationHelper.isNullOrEmpty(admissionDate)){
                this.edtAdmissionDate.setCurrentDate();
            }else{
                this.edtAdmissionDate.setText(admissionDate);
            }
        }
    }

    /**
     * Holder for a serial row, with six fields whose watchers look up their row by
     * getAdapterPosition the same way the batch holder does.
     */
    class SerialNumberViewHolder extends RecyclerView.ViewHolder {
        private final EffiaEditText edtSerialNo, edtExpirationDate, edtManufacturingDate, edtAdmissionDate, edtWarrantyStartDate, edtWarrantyEndDate;

        SerialNumberViewHolder(View itemView) {
            super(itemView);

            this.edtSerialNo = itemView.findViewById(R.id.edt_serial_no);
            this.edtExpirationDate = itemView.findViewById(R.id.edt_expiry_date);
            this.edtManufacturingDate = itemView.findViewById(R.id.edt_manufacturing_date);
            this.edtAdmissionDate = itemView.findViewById(R.id.edt_admission_date);
            this.edtWarrantyStartDate = itemView.findViewById(R.id.edt_warranty_start_date);
            this.edtWarrantyEndDate = itemView.findViewById(R.id.edt_warranty_end_date);

            TextWatcher serialNoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // totalCreated changes only when the field moves between empty and filled.
                    // Typing "A" into an empty row adds 1, editing "A" to "AB" adds nothing, and
                    // clearing a filled row subtracts 1.
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        if (!ValidationHelper.isNullOrEmpty(serialNos.get(getAdapterPosition()).getSerialNo())) {
                            totalCreated -= 1;
                            listener.onItemAdded(totalCreated);
                            // The empty text is written only when the stored serial was non-empty;
                            // an already empty row is left untouched.
                            serialNos.get(getAdapterPosition()).setSerialNo(s.toString());
                        }
                    } else {
                        // The stored value must be read before the setter below runs. Reversing
                        // the order would leave it non-empty, and the increment would never fire.
                        if (ValidationHelper.isNullOrEmpty(serialNos.get(getAdapterPosition()).getSerialNo())) {
                            totalCreated += 1;
                            listener.onItemAdded(totalCreated);
                        }

                        serialNos.get(getAdapterPosition()).setSerialNo(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher admissionDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        serialNos.get(getAdapterPosition()).setAdmissionDate(null);
                    } else {
                        // Turns the field text into the stored date object, the reverse of
                        // formatDt in bindProductSerialNo.
                        serialNos.get(getAdapterPosition()).setAdmissionDate(ValueFormatter.formatDateObject(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher manufacturingDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        serialNos.get(getAdapterPosition()).setManufacturingDate(null);
                    } else {
                        serialNos.get(getAdapterPosition()).setManufacturingDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen manufacturing date becomes the earliest date this row's
                        // expiration field allows.
                        edtExpirationDate.setMinDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher expirationDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        serialNos.get(getAdapterPosition()).setExpirationDate(null);
                    } else {
                        serialNos.get(getAdapterPosition()).setExpirationDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen expiration date becomes the latest date this row's
                        // manufacturing field allows.
                        edtManufacturingDate.setMaxDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher warrantyStartDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        serialNos.get(getAdapterPosition()).setWarrantyStartDate(null);
                    } else {
                        serialNos.get(getAdapterPosition()).setWarrantyStartDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen warranty start date becomes the earliest date the warranty end
                        // field allows.
                        edtWarrantyEndDate.setMinDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            TextWatcher warrantyEndDateWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ValidationHelper.isNullOrEmpty(s.toString())) {
                        serialNos.get(getAdapterPosition()).setWarrantyEndDate(null);
                    } else {
                        serialNos.get(getAdapterPosition()).setWarrantyEndDate(ValueFormatter.formatDateObject(s.toString()));
                        // A chosen warranty end date becomes the latest date the warranty start
                        // field allows.
                        edtWarrantyStartDate.setMaxDate(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            this.edtSerialNo.addTextWatcher(serialNoWatcher);
            this.edtAdmissionDate.addTextWatcher(admissionDateWatcher);
            this.edtExpirationDate.addTextWatcher(expirationDateWatcher);
            this.edtManufacturingDate.addTextWatcher(manufacturingDateWatcher);
            this.edtWarrantyEndDate.addTextWatcher(warrantyEndDateWatcher);
            this.edtWarrantyStartDate.addTextWatcher(warrantyStartDateWatcher);
        }

        /**
         * Formats each of the five stored dates to text, using "" when it is absent, before
         * filling the fields.
         */
        private void bindProductSerialNo(VU_INV_ProductSerialNo serialNo) {
            String manufacturingDate = "";
            String expirationDate = "";
            String admissionDate = "";
            String startDate = "";
            String endDate = "";

            if (serialNo.getManufacturingDate() != null) {
                manufacturingDate = ValueFormatter.formatDt(serialNo.getManufacturingDate());
            }

            if (serialNo.getExpirationDate() != null) {
                expirationDate = ValueFormatter.formatDt(serialNo.getExpirationDate());
            }

            if (serialNo.getAdmissionDate() != null) {
                admissionDate = ValueFormatter.formatDt(serialNo.getAdmissionDate());
            }

            if (serialNo.getWarrantyStartDate() != null) {
                startDate = ValueFormatter.formatDt(serialNo.getWarrantyStartDate());
            }

            if (serialNo.getWarrantyEndDate() != null) {
                endDate = ValueFormatter.formatDt(serialNo.getWarrantyEndDate());
            }

            this.edtSerialNo.setText(ValidationHelper.isNullOrEmpty(serialNo.getSerialNo()) ? "" : serialNo.getSerialNo());
            this.edtManufacturingDate.setText(ValidationHelper.isNullOrEmpty(manufacturingDate) ? "" : manufacturingDate);
            this.edtExpirationDate.setText(ValidationHelper.isNullOrEmpty(expirationDate) ? "" : expirationDate);
            this.edtWarrantyStartDate.setText(ValidationHelper.isNullOrEmpty(startDate) ? "" : startDate);
            this.edtWarrantyEndDate.setText(ValidationHelper.isNullOrEmpty(endDate) ? "" : endDate);

            // As in the batch holder, a missing admission date is filled by setCurrentDate rather
            // than shown empty.
            if(ValidationHelper.isNullOrEmpty(admissionDate)){
                this.edtAdmissionDate.setCurrentDate();
            }else{
                this.edtAdmissionDate.setText(admissionDate);
            }

            // Each serial bind reports the current total to the host, so the host sees it again
            // after scrolling or a refresh. Batch binding does not do this.
            listener.onItemAdded(totalCreated);
        }
    }

    /**
     * Callback the hosting Context implements. onItemAdded receives the running total after each
     * change, and onError receives a message; in this adapter, onError is only called for a lone
     * "." in the lot size field.
     */
    public interface OnItemAdded {
        void onItemAdded(double totalAdded);

        void onError(String error);
    }
}
