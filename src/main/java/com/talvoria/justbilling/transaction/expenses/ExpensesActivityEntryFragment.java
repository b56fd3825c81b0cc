/*
 * Runs the operating-expense entry form shown inside ExpensesActivity. It inflates and wires the
 * form, fills it for a new voucher or an existing one, and recomputes taxes, rounding and net
 * payable whenever the amount or the tax or rounding spinners change. It also checks the fields in
 * a fixed order and packs them into an ACC_OperatingExpense through getFormValues. One attached
 * image or document is tracked by uploadImageDirPath, uploadedImageFilePath and two flags, which
 * onImageIntent, bindExistingExpense, the preview, the delete dialog and resetEntryForm all read
 * and rewrite. onCreateView must run before any other method, because every other method reads the
 * view fields it sets.
 */
package com.talvoria.justbilling.transaction.expenses;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.GenericImagePreviewActivity;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_ChartOfAccount;
import com.talvoria.justbilling.orm.ACC_ExpenseCategory;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the item-selected listener for the three tax spinners, the rounding spinner and the
 * expense category spinner, and tells them apart by view id in onItemSelected.
 */
public class ExpensesActivityEntryFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Public so the host can reach it; the cancel handler scrolls it back to the top.
     */
    public ScrollView scroll_expense;
    private ExpensesActivity expensesActivity;
    private EffiaEditText edtExpenseDate, edtReferenceDocDate;
    private EffiaEditText edtExpenseVoucherDate, edtExpenseAmount, edtExpenseDetails, edtExpensePaymentTo, edtGstNo;
    private EditText edtNetPayable;
    private TextView edtTax1, edtTax2, edtTax3, edtRounding;
    private EffiaCustomSpinner spnLedger, spnTaxId1, spnTaxId2, spnTaxId3, spnRounding, spnExpenseCategory, spnSubExpenseCategory, spnStateOfSupply;
    /**
     * The attachment path is always used as directory plus file name joined by plain string
     * concatenation. initializeView, bindExistingExpense, resetEntryForm and the delete dialog set
     * both parts to empty strings, and an empty file name means no attachment to the isNullOrEmpty
     * checks.
     */
    private String uploadImageDirPath = null, uploadedImageFilePath = null;
    private ImageView imgExpense, imgDelete;
    private LinearLayout llStateOfSupply;
    /**
     * isExpensesImageAdded decides whether tapping the image opens the preview or the camera
     * permission check. isNewImageAdded is set only when onImageIntent writes a bitmap, so
     * validateView applies the size limit only to images added in this session and not to files
     * loaded for an existing voucher.
     */
    private boolean isExpensesImageAdded = false, isNewImageAdded = false;
    /**
     * id is 0 for a new entry and takes the loaded expense's ID in bindExistingExpense;
     * getFormValues writes both id and photoId into the record.
     */
    private int id, photoId;
    /**
     * The voucher loaded by bindExistingExpense; resetEntryForm sets it back to null.
     */
    private VU_ACC_OperatingExpense operatingExpense;
    private EffiaEditText edtReferenceNo;
    /**
     * A copy of the host activity's voucher number taken in bindExistingExpense; an empty value
     * selects the new-entry branch there.
     */
    private String expenseVoucherNo;
    /**
     * Carried unchanged from the loaded expense into getFormValues; it is 0 for a new entry.
     */
    private int webExpenseVoucherNo;
    /**
     * Holds only a date picked through the expense date picker and stays null until then. The
     * voucher date listener compares against it to decide whether to overwrite the expense date.
     */
    private Date expenseDate;
    TextView txtLedger;
    JBEvent<String> event;

    public ExpensesActivityEntryFragment() {
        // Required empty public constructor
    }

    /**
     * setRetainInstance(true) keeps this object, and so its path and flag fields, across
     * configuration changes, while onCreateView still runs again to build fresh views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_expense_entry, container, false);
        // Order matters: initializeView caches the views that the listeners use. bindSpinner must
        // fill the spinners before bindExistingExpense selects stored ids in them through
        // setSpinnerValue.
        initializeView(rootView);
        initializeListener();
        bindSpinner();
        bindExistingExpense();
        // Because the instance is retained, onCreateView can run again on an object that is still
        // registered. EventBus throws if the same subscriber registers twice, so the check guards
        // the second call. The registration lets DELETINGIMAGE events reach onMessageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Receives a captured or picked bitmap together with the activity result code. A null bitmap
     * clears the attachment state only when the result is not RESULT_OK, and leaves any earlier
     * image untouched when it is OK. Otherwise the bitmap is written as a full-quality PNG into
     * the compressor temp directory, ImageHelper.compressImage turns that into a copy in the
     * upload directory, and the bitmap is shown with the delete control. Any exception is logged
     * and nothing is shown.
     */
    public void onImageIntent(Bitmap bitmap, int resultCode) {
        try {
            if (bitmap == null) {
                if (resultCode != Activity.RESULT_OK) {
                    uploadedImageFilePath = null;
                    isExpensesImageAdded = false;
                    isNewImageAdded = false;
                }
                return;
            }
            boolean success = true;
            File f = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
            // Creates the temp directory on first use. If mkdirs fails the method returns quietly
            // and no image is stored.
            if (!f.isDirectory() && !f.exists()) {
                success = f.mkdirs();
            }
            if (!success) {
                return;
            }
            // An empty .nomedia file makes the Android media scanner skip this folder, so
            // temporary captures do not show up in the device gallery.
            File myFile = new File(f + "/" + ".nomedia");
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            // A blank form names its first capture temp.png. Later captures reuse whatever name is
            // already held, including one set by bindExistingExpense for an existing voucher.
            if (ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
                uploadedImageFilePath = "temp.png";
            }
            String imgPathTemp = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
            // The streams are flushed and closed explicitly inside the try-with-resources, so the
            // whole PNG is on disk before compressImage reads it back. The automatic close at the
            // end of the block then runs on streams that are already closed.
            try (FileOutputStream fos = new FileOutputStream(imgPathTemp); BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                // Both flags are set as soon as compress returns, before the upload directory is
                // checked or created.
                isExpensesImageAdded = true;
                isNewImageAdded = true;
                bos.flush();
                bos.close();
                fos.close();
                // For a new entry the target directory falls back to APP_TEMP_FILE_PATH; for an
                // existing voucher it is already the expenses image directory set by
                // bindExistingExpense.
                if (ValidationHelper.isNullOrEmpty(uploadImageDirPath)) {
                    uploadImageDirPath = Constants.APP_TEMP_FILE_PATH;
                }
                f = new File(uploadImageDirPath);
                // success still holds true from the temp-directory step unless this mkdirs call
                // fails.
                if (!f.isDirectory() && !f.exists()) {
                    success = f.mkdirs();
                }
                if (success) {
                    ImageHelper.compressImage(getActivity(), imgPathTemp, uploadImageDirPath);
                    // The preview shows the in-memory bitmap, not the compressed file.
                    imgExpense.setImageBitmap(bitmap);
                    imgDelete.setVisibility(View.VISIBLE);
                    ((View) imgDelete.getParent()).setVisibility(View.VISIBLE); // its word "Delete" goes and comes with it
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }


    /**
     * Unregisters from EventBus. With a retained instance this runs only when the fragment is
     * really removed, so the subscription lasts across rotations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the default EventBus thread mode, so it runs on the thread that posted the event. The
     * event data is a full file path handed to the same delete confirmation the delete button
     * uses.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {
        if ("DELETINGIMAGE".equals(event.getEventCode()) && event.getEventData() != null) {
            confirmDialogForExpensesImageDelete(event.getEventData());
        }
    }

    /**
     * Changing a tax spinner recomputes the totals and shows or hides the GST number and
     * state-of-supply fields. Changing rounding only recomputes the totals. Changing the category
     * reloads the sub-categories. Android also calls this for a spinner's initial selection after
     * layout, so these steps run once after the spinners are bound.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spn_tax_id1:
            case R.id.spn_tax_id2:
            case R.id.spn_tax_id3:
                calculateNetPayable();
                onTaxSelectionChangeFields(isGSTTaxSelected());
                break;
            case R.id.spn_rounding:
                calculateNetPayable();
                break;
            case R.id.spn_expense_category:
                // The selected category id goes straight into the filter. For example, a value of
                // 7 builds the condition "ParentExpenseCategoryID = 7". For "-1" or no selection,
                // the sub-category spinner is set to "-1" instead.
                SpinnerData spinnerData = (SpinnerData) spnExpenseCategory.getSelectedItem();
                if (spinnerData != null && !spinnerData.getValue().equals("-1"))
                    spnSubExpenseCategory.bindSpinner(getActivity(), spnSubExpenseCategory, "ACC_ExpenseCategories", "ExpenseCategory", "ExpenseCategoryID", "ParentExpenseCategoryID = " + spinnerData.getValue(), ACC_ExpenseCategory.class, false);
                else
                    EffiaSpinner.setSpinnerValue(getActivity(), spnSubExpenseCategory, "-1");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the same directory-plus-name concatenation used by the preview and delete code;
     * after a reset both parts are empty and so is the result.
     */
    public String getUploadedImageFilePath() {
        return uploadImageDirPath + uploadedImageFilePath;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Caches every form view and applies column-based length limits and mandatory colouring. It
     * also hides the category pickers on the free plan, chains the two date pickers and wires the
     * cancel and save buttons. It must run before any other method that touches the views.
     */
    private void initializeView(View view) {
        // The cast means the fragment can only be hosted by ExpensesActivity; any other host
        // throws ClassCastException here.
        expensesActivity = ((ExpensesActivity) getActivity());
        imgExpense = (ImageView) view.findViewById(R.id.img_expense);
        imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        scroll_expense = (ScrollView) view.findViewById(R.id.scroll_expense);
        edtExpenseDate = (EffiaEditText) view.findViewById(R.id.edt_expense_date);
        edtReferenceNo = view.findViewById(R.id.edt_reference_no);
        edtReferenceDocDate = view.findViewById(R.id.edt_reference_doc_date);
        edtExpenseVoucherDate = (EffiaEditText) view.findViewById(R.id.edt_expense_voucher_date);
        edtExpenseAmount = (EffiaEditText) view.findViewById(R.id.edt_expense_amount);
        edtExpenseDetails = (EffiaEditText) view.findViewById(R.id.edt_expense_details);
        edtExpensePaymentTo = (EffiaEditText) view.findViewById(R.id.edt_expense_payment_to);
        edtNetPayable = (EditText) view.findViewById(R.id.edt_net_payable);
        TextView textExpenseCategory = view.findViewById(R.id.text_expense_category);
        TextView textSubExpenseCategory = view.findViewById(R.id.text_sub_expense_category);
        edtTax1 = (TextView) view.findViewById(R.id.edt_tax1);
        edtTax2 = (TextView) view.findViewById(R.id.edt_tax2);
        edtTax3 = (TextView) view.findViewById(R.id.edt_tax3);
        edtRounding = (TextView) view.findViewById(R.id.edt_rounding);
        spnLedger = (EffiaCustomSpinner) view.findViewById(R.id.spn_expense_ledger);
        spnTaxId1 = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_id1);
        spnTaxId2 = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_id2);
        spnTaxId3 = (EffiaCustomSpinner) view.findViewById(R.id.spn_tax_id3);
        spnRounding = (EffiaCustomSpinner) view.findViewById(R.id.spn_rounding);
        spnExpenseCategory = view.findViewById(R.id.spn_expense_category);
        spnSubExpenseCategory = view.findViewById(R.id.spn_sub_expense_category);
        spnStateOfSupply = view.findViewById(R.id.spn_state_of_supply);
        edtGstNo = view.findViewById(R.id.edt_gst_no);
        TextView tvStateOfSupply = view.findViewById(R.id.txt_state_of_supply);

        // The GST number and state of supply stay hidden until a GST-type tax is chosen;
        // onTaxSelectionChangeFields and bindExistingExpense show them.
        edtGstNo.setVisibility(View.GONE);
        llStateOfSupply = view.findViewById(R.id.ll_state_of_supply);
        llStateOfSupply.setVisibility(View.GONE);

        TextView tvLedger = view.findViewById(R.id.txt_ledger);
        // Each limit is looked up by table and column name through ViewHelper, so typed text
        // cannot exceed the stored column size.
        ViewHelper.setMaxLength(getActivity(), edtExpenseDetails, "ACC_OperatingExpenses", "ExpenseDetails");
        ViewHelper.setMaxLength(getActivity(), edtExpensePaymentTo, "ACC_OperatingExpenses", "PaymentTo");
        ViewHelper.setMaxLength(getActivity(), edtExpenseAmount, "ACC_OperatingExpenses", "ExpenseAmount");
        ViewHelper.setMaxLength(getActivity(), edtReferenceNo, "ACC_OperatingExpenses", "ReferenceNo");

        // Empty strings rather than null, so path concatenation and the isNullOrEmpty checks read
        // as "no attachment".
        uploadedImageFilePath = "";
        uploadImageDirPath = "";
        ViewHelper.setMandatoryColor(new EffiaEditText[]{});
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtExpenseDate, edtExpenseVoucherDate, edtExpenseAmount, edtGstNo, edtExpenseDetails, edtExpensePaymentTo});
        tvLedger.setTextColor(getResources().getColor(R.color.mandatoryFields));
        tvStateOfSupply.setTextColor(getResources().getColor(R.color.mandatoryFields));

        // On the free plan the category pickers are only hidden. getFormValues still reads them
        // but stores their ids only when they are greater than zero.
        if (JustBillingApplication.getJbContext().isFree()) {
            textExpenseCategory.setVisibility(View.GONE);
            spnExpenseCategory.setVisibility(View.GONE);
            textSubExpenseCategory.setVisibility(View.GONE);
            spnSubExpenseCategory.setVisibility(View.GONE);

        }
        edtExpenseVoucherDate.setMaxDate(0);
        edtExpenseDate.setMaxDate(0);
        // Picking a voucher date caps the expense date at that date. The expense date is also
        // moved to the voucher date when no expense date has been picked yet, or when the picked
        // one is later. For example, with an expense date of the 10th, picking a voucher date of
        // the 8th moves the expense date to the 8th, while picking the 12th leaves it at the 10th.
        edtExpenseVoucherDate.setOnDateSelectedListener((fromDate, selectedDate) -> {
            Date newExpenseDate = ValueFormatter.formatDateObject(selectedDate);
            edtExpenseDate.setMaxDate(selectedDate);
            if (expenseDate == null || expenseDate.after(newExpenseDate))
                edtExpenseDate.setText(selectedDate);

        });

        // Remembers the picked expense date for the comparison in the voucher date listener.
        edtExpenseDate.setOnDateSelectedListener((fromDate, selectedDate) -> {
            expenseDate = ValueFormatter.formatDateObject(selectedDate);
        });

        // When the voucher date field already holds text at this point, the expense date cap is
        // applied immediately instead of waiting for the next voucher pick.
        if (!ValidationHelper.isNullOrEmpty(edtExpenseVoucherDate.getText().toString())) {
            edtExpenseDate.setMaxDate(edtExpenseVoucherDate.getText().toString());
        }

        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        // On confirmation, landscape mode asks the activity to select its first item and portrait
        // mode goes back. Either way the dialog is dismissed, and "No" only dismisses it.
        cancel.setOnClickListener((v) -> {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.cancel_expense, 0,
                    (view1, dialog)
                            -> {
                        if (UiHelper.isOrientationLandscape(expensesActivity)) {
                            expensesActivity.setFirstItemSelected();
                        }
                        else {
                            expensesActivity.onBackPressed();
                        }
                        dialog.dismiss();
                    }, (view1, dialog) -> {
                        dialog.dismiss();
                    });
            // Runs as soon as the dialog is shown, before and regardless of the user's answer.
            scroll_expense.scrollTo(0, scroll_expense.getTop());

        });
        RelativeLayout save = (RelativeLayout) view.findViewById(R.id.rl_save);
        // Saving is handed entirely to ExpensesActivity.saveExpenseDetails; this fragment does not
        // save anything itself.
        save.setOnClickListener((v -> {
            expensesActivity.saveExpenseDetails();
        }));
    }

    private void initializeListener() {
        // With no attachment and no stored name, a tap starts the camera permission check. With an
        // attachment, a tap opens the preview. A stored name while the flag is false leads to
        // neither.
        imgExpense.setOnClickListener((view) -> {
            if (!isExpensesImageAdded && ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
                PermissionHelper.checkForCameraPermissions(getActivity(), false);
            }
            if (isExpensesImageAdded) {
                loadImagePreview();
            }
        });
        // Asks to delete the file at the current directory-plus-name path;
        // confirmDialogForExpensesImageDelete does nothing when that file does not exist.
        imgDelete.setOnClickListener((view) -> {
            confirmDialogForExpensesImageDelete(uploadImageDirPath + uploadedImageFilePath);
        });
        UiHelper.setCurrencyEditTextInputType(getActivity(), edtExpenseAmount);
        // All five spinners share this fragment as listener, and onItemSelected tells them apart
        // by view id.
        spnTaxId1.setOnItemSelectedListener(this);
        spnTaxId2.setOnItemSelectedListener(this);
        spnTaxId3.setOnItemSelectedListener(this);
        spnRounding.setOnItemSelectedListener(this);
        spnExpenseCategory.setOnItemSelectedListener(this);
        // Recomputes the taxes and net payable on every change of the amount text, so the labels
        // always match the amount on screen.
        edtExpenseAmount.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateNetPayable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Derives each tax from the amount and the selected tax rate, adds them to the amount, applies
     * any rounding method and writes the tax, rounding and net payable labels. getFormValues later
     * parses the stored tax and rounding amounts back from these labels, so this must have run for
     * the current selections before the form is read. For example, an amount of 1000 with two 9%
     * taxes gives 90 and 90, a total of 1180, and no rounding label when no rounding method is
     * chosen.
     */
    private void calculateNetPayable() {
        // The raw field text is parsed here. Any amount that is not positive leaves the total at
        // zero in the step below.
        BigDecimal amount = ValueFormatter.convertToBigDecimal(edtExpenseAmount.getText().toString());
        BigDecimal tax1Value = BigDecimal.ZERO;
        BigDecimal tax2Value = BigDecimal.ZERO;
        BigDecimal tax3Value = BigDecimal.ZERO;
        BigDecimal roundValue = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        double tax1 = 0, tax2 = 0, tax3 = 0;
        // getSelectedItem is cast directly, so each tax spinner must hold at least one item before
        // this runs.
        String taxID1 = ((SpinnerData) spnTaxId1.getSelectedItem()).getValue();
        // Empty ids and the values "-1" and "0" are skipped, and the rate stays 0. The same holds
        // when no tax record is found for the id.
        if (!ValidationHelper.isNullOrEmpty(taxID1) && !taxID1.equals("-1") && !taxID1.equals("0")) {
            COM_TaxRateMaster taxInfo1 = BL_SAL_Management.getTaxInfo(getActivity(), taxID1, null);
            if (taxInfo1 != null)
                tax1 = taxInfo1.getTaxRate();
        }
        String taxID2 = ((SpinnerData) spnTaxId2.getSelectedItem()).getValue();
        if (!ValidationHelper.isNullOrEmpty(taxID2) && !taxID2.equals("-1") && !taxID2.equals("0")) {
            COM_TaxRateMaster taxInfo2 = BL_SAL_Management.getTaxInfo(getActivity(), taxID2, null);
            if (taxInfo2 != null)
                tax2 = taxInfo2.getTaxRate();
        }
        String taxID3 = ((SpinnerData) spnTaxId3.getSelectedItem()).getValue();
        if (!ValidationHelper.isNullOrEmpty(taxID3) && !taxID3.equals("-1") && !taxID3.equals("0")) {
            COM_TaxRateMaster taxInfo3 = BL_SAL_Management.getTaxInfo(getActivity(), taxID3, null);
            if (taxInfo3 != null)
                tax3 = taxInfo3.getTaxRate();
        }

        // Each tax is computed separately from the base amount, not compounded. The rate
        // percentage is divided in double and then wrapped with BigDecimal.valueOf; for example,
        // 18 becomes 0.18 and 1000.50 × 0.18 = 180.09 before truncateAmountToCurrencyDecimal.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            tax1Value = ValueFormatter.truncateAmountToCurrencyDecimal(getActivity(), amount.multiply(BigDecimal.valueOf(tax1 / 100)));
            tax2Value = ValueFormatter.truncateAmountToCurrencyDecimal(getActivity(), amount.multiply(BigDecimal.valueOf(tax2 / 100)));
            tax3Value = ValueFormatter.truncateAmountToCurrencyDecimal(getActivity(), amount.multiply(BigDecimal.valueOf(tax3 / 100)));
            totalAmount = totalAmount.add(amount).add(tax1Value).add(tax2Value).add(tax3Value);
        }

        // Only a rounding id greater than zero selects a method; anything else leaves roundValue
        // at zero and the total unchanged.
        int rounding = ValueFormatter.convertToInt(((SpinnerData) spnRounding.getSelectedItem()).getValue());
        if (rounding > 0) {
            COM_RoundingMethod roundingMethod = BL_SAL_Management.getRoundingMethodInfo(getActivity(), rounding, null);
            if (roundingMethod != null) {
                // roundValue is the total minus its rounded form, and subtracting it leaves the
                // rounded figure as net payable. If getRoundValue returned 1181 for a total of
                // 1180.59, roundValue would be -0.41 and net payable 1181.
                roundValue = totalAmount.subtract(ValueFormatter.getRoundValue(totalAmount, roundingMethod.getRoundingPlace()));
                Log.e("rounding value", ">>>>>>>>>>>>" + roundValue);
                totalAmount = totalAmount.subtract(roundValue);
                Log.e("rounding value", ">>>>>>>>>>>>" + totalAmount);
            }
        }
        // The currency symbol prefixes the tax and rounding labels. A currency code of "-1" is
        // replaced by "INR" before the lookup.
        String currencyCode = null;
        if (JustBillingApplication.getJbContext() != null)
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        if (!ValidationHelper.isNullOrEmpty(currencyCode) && currencyCode.equals("-1"))
            currencyCode = "INR";
        String currencySymbol = BL_APP_Management.getCurrencySymbol(getActivity(), currencyCode, null);
        // Tax labels are shown only for positive amounts. The rounding label below is shown for
        // any non-zero value, so a negative adjustment such as -0.41 is shown too.
        if (tax1Value.compareTo(new BigDecimal(0)) > 0) {
            edtTax1.setText(currencySymbol + ValueFormatter.convertTo2DecimalString(getActivity(), tax1Value));
            edtTax1.setVisibility(View.VISIBLE);
        } else
            edtTax1.setVisibility(View.GONE);
        if (tax2Value.compareTo(new BigDecimal(0)) > 0) {
            edtTax2.setText(currencySymbol + ValueFormatter.convertTo2DecimalString(getActivity(), tax2Value));
            edtTax2.setVisibility(View.VISIBLE);
        } else
            edtTax2.setVisibility(View.GONE);
        if (tax3Value.compareTo(new BigDecimal(0)) > 0) {
            edtTax3.setText(currencySymbol + ValueFormatter.convertTo2DecimalString(getActivity(), tax3Value));
            edtTax3.setVisibility(View.VISIBLE);
        } else
            edtTax3.setVisibility(View.GONE);
        if (roundValue.compareTo(new BigDecimal(0)) != 0) {
            edtRounding.setText(currencySymbol + ValueFormatter.convertTo2DecimalString(getActivity(), roundValue));
            edtRounding.setVisibility(View.VISIBLE);
        } else
            edtRounding.setVisibility(View.GONE);
        // Net payable is shown without the currency symbol, unlike the tax and rounding labels.
        edtNetPayable.setText(ValueFormatter.convertCurrencyFontsWithoutSymbol(ValueFormatter.convertToCurrencywithoutSymbol(getActivity(), totalAmount)));
    }

    /**
     * Fills every lookup spinner from its table. The ledger only lists rows with LedgerTypeCode
     * 'OPR'. The three tax spinners share one filter built from the GST and TCS settings; for
     * example, a GST-compliant setup where TCS does not apply gives "[ACTIVE] ='Y' AND
     * TaxType='GST' AND TaxType NOT LIKE 'TCS'".
     */
    private void bindSpinner() {
        spnLedger.bindSpinner(getActivity(), spnLedger, "ACC_ChartOfAccounts", "Ledger", "GLCode", "LedgerTypeCode='OPR'", ACC_ChartOfAccount.class, true);
        boolean isGSTCompliant = BL_SAL_Management.isGSTCompliant(getActivity(), null);
        String taxRateCondition = "[ACTIVE] ='Y'";
        if (isGSTCompliant)
            taxRateCondition += " AND TaxType='GST'";
        if (CustomizationHelper.isNovaStoreBuild() || !BL_UMX_Management.isTcsApplicable(getActivity())) {
            taxRateCondition += " AND TaxType NOT LIKE 'TCS'";
        }
        spnTaxId1.bindSpinner(getActivity(), spnTaxId1, "COM_TaxRateMaster", "TaxName", "TaxID", taxRateCondition, COM_TaxRateMaster.class, false);
        spnTaxId2.bindSpinner(getActivity(), spnTaxId2, "COM_TaxRateMaster", "TaxName", "TaxID", taxRateCondition, COM_TaxRateMaster.class, false);
        spnTaxId3.bindSpinner(getActivity(), spnTaxId3, "COM_TaxRateMaster", "TaxName", "TaxID", taxRateCondition, COM_TaxRateMaster.class, false);
        spnRounding.bindSpinner(getActivity(), spnRounding, "COM_RoundingMethods", "RoundingMethod", "RoundingMethodID", null, COM_RoundingMethod.class, false);
        spnStateOfSupply.bindSpinner(getActivity(), spnStateOfSupply, "COM_StateMaster", "State", "StateID", null, COM_StateMaster.class, true);
        // State of supply defaults to the user's branch state when that id is positive;
        // bindExistingExpense replaces it only for vouchers with a GST tax.
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        if (branchDetails != null && branchDetails.getBranchStateID() > 0) {
            EffiaSpinner.setSpinnerValue(getActivity(), spnStateOfSupply, String.valueOf(branchDetails.getBranchStateID()));
        }
        spnExpenseCategory.bindSpinner(getActivity(), spnExpenseCategory, "ACC_ExpenseCategories", "ExpenseCategory", "ExpenseCategoryID", null, ACC_ExpenseCategory.class, false);
    }

    /**
     * Each check after the first runs only while result is still true, so only the first failing
     * field gets an error and the focus. The order is: new image size, expense date, voucher date,
     * ledger, payment to, amount, and then details. When any selected tax is GST-typed, the checks
     * for state of supply, GST number presence, a GST number starting with the state code, and
     * payment to again run before details. The activity reads the return value.
     */
    boolean validateView() {
        boolean result = true;

        SpinnerData spnTax1 = (SpinnerData) spnTaxId1.getSelectedItem();
        SpinnerData spnTax2 = (SpinnerData) spnTaxId2.getSelectedItem();
        SpinnerData spnTax3 = (SpinnerData) spnTaxId3.getSelectedItem();

        // Only an image written in this session is size-checked. For example, a file of 600000
        // bytes is at least 524288 bytes, so the warning snackbar is shown and validation fails.
        if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
            File file = new File(uploadImageDirPath + uploadedImageFilePath);
            if (file.exists() && isNewImageAdded) {
                // a newly added image must be smaller than 512 KB
                if (result && file.length() >= 524288L) {
                    expensesActivity.showSnackBar(getString(R.string.image_size_limitation), Enumerators.MessageType.Warning);
                    result = false;
                }

            }
        }

        boolean isRequiredTaxSelected = false;

        SpinnerData spinnerData = (SpinnerData) spnLedger.getSelectedItem();
        // Each date check shows its error on the field and moves the focus there; when this check
        // is skipped or passes, the field's error is cleared.
        if (result && ValidationHelper.isNullOrEmpty(edtExpenseDate.getText().toString())) {
            edtExpenseDate.setFocusable(true);
            edtExpenseDate.setError(getResources().getString(R.string.pls_enter_expense_date));
            edtExpenseDate.requestFocus();
            result = false;
        } else {
            edtExpenseDate.setError(null);
        }

        if (result && ValidationHelper.isNullOrEmpty(edtExpenseVoucherDate.getText().toString())) {
            edtExpenseVoucherDate.setFocusable(true);
            edtExpenseVoucherDate.setError(getResources().getString(R.string.pls_enter_expense_voucher_date));
            edtExpenseVoucherDate.requestFocus();
            result = false;
        } else {
            edtExpenseVoucherDate.setError(null);
        }

        // A ledger value of "-1" puts the error on the title text inside the spinner's selected
        // view, and the focus moves to the spinner.
        if (result && spinnerData.getValue().equals("-1")) {
            try {
                ((TextView) spnLedger.getSelectedView().findViewById(R.id.tvTitle)).setError(getResources().getString(R.string.pls_select_ledger));
            } catch (Exception exp) {
                ((TextView) spnLedger.getSelectedView().findViewById(R.id.tvTitle)).setError(getResources().getString(R.string.pls_select_ledger));
            }
            spnLedger.requestFocus();
            spnLedger.getParent().requestChildFocus(spnLedger, spnLedger);
            result = false;
        } else {
            try {
                ((TextView) spnLedger.getSelectedView().findViewById(R.id.tvTitle)).setError(null);
            } catch (Exception exp) {
                ((TextView) spnLedger.getSelectedView().findViewById(R.id.tvTitle)).setError(null);
            }
        }
        if (result && ValidationHelper.isNullOrEmpty(edtExpensePaymentTo.getText().toString())) {
            edtExpensePaymentTo.setError(getResources().getString(R.string.msg_payment_to));
            edtExpensePaymentTo.requestFocus();
            result = false;
        }

        if (result && ValidationHelper.isNullOrEmpty(edtExpenseAmount.getText().toString())) {
            edtExpenseAmount.setError(getResources().getString(R.string.msg_enter_amount));
            edtExpenseAmount.requestFocus();
            result = false;
        } else {
            // The amount must parse to a value above zero through
            // convertToValueFromCurrencyString; for example, "0.00" fails with the
            // greater-than-zero message.
            BigDecimal amount = ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtExpenseAmount.getText().toString());
            if (result && amount.compareTo(BigDecimal.ZERO) <= 0) {
                edtExpenseAmount.setError(getResources().getString(R.string.expense_amount_must_be_greater_than_zero));
                edtExpenseAmount.requestFocus();
                result = false;
            } else {
                edtExpenseAmount.setError(null);
            }
        }

        // Works out, independently of earlier failures, whether any selected tax is GST-typed.
        // Only "-1" is skipped here, unlike calculateNetPayable, which also skips "0" and empty
        // ids.
        if (spnTax1 != null && spnTax1.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax1.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    isRequiredTaxSelected = true;
                }
            }
        }
        if (spnTax2 != null && spnTax2.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax2.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    isRequiredTaxSelected = true;
                }
            }
        }
        if (spnTax3 != null && spnTax3.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax3.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    isRequiredTaxSelected = true;
                }
            }
        }

        // The GST rules apply only when a GST-type tax is selected. A state of "-1" is flagged by
        // writing the message in red into the spinner's title text. The GST number must be present
        // and must begin with the chosen state's code; for example, a state code of "07" accepts
        // only numbers starting with "07".
        if (isRequiredTaxSelected) {
            SpinnerData spStateOfSupply = (SpinnerData) spnStateOfSupply.getSelectedItem();
            if (result && spStateOfSupply != null && spStateOfSupply.getValue() != null && spStateOfSupply.getValue().equals("-1")) {
                TextView tv = ((TextView) spnStateOfSupply.getSelectedView().findViewById(R.id.tvTitle));
                tv.setError("");
                tv.setTextColor(Color.RED);
                tv.setText(getString(R.string.msg_select_stateID));
                result = false;
            }
            COM_StateMaster stateDetails = BL_APP_Management.getStateDetails(getActivity(), Integer.parseInt(spStateOfSupply.getValue()), null);
            if (result && ValidationHelper.isNullOrEmpty(edtGstNo.getText().toString())) {
                edtGstNo.setError(getResources().getString(R.string.pls_enter_gst_no));
                edtGstNo.requestFocus();
                result = false;
            }
            if (result && stateDetails != null) {
                if (!edtGstNo.getText().toString().startsWith(stateDetails.getStateCode())) {
                    edtGstNo.setError(getResources().getString(R.string.msg_gstin_validation));
                    edtGstNo.requestFocus();
                    result = false;
                }
            }

            if (result && ValidationHelper.isNullOrEmpty(edtExpensePaymentTo.getText().toString())) {
                edtExpensePaymentTo.setError(getResources().getString(R.string.pls_enter_payment_to));
                edtExpensePaymentTo.requestFocus();
                result = false;
            }
        }

        // Expense details is checked last, and its error is cleared whenever this check is skipped
        // or passes.
        if (result && ValidationHelper.isNullOrEmpty(edtExpenseDetails.getText().toString())) {
            edtExpenseDetails.setError(getResources().getString(R.string.pls_enter_expense_details));
            edtExpenseDetails.requestFocus();
            result = false;
        } else {
            edtExpenseDetails.setError(null);
        }

        return result;
    }

    /**
     * Builds a new ACC_OperatingExpense from the screen rather than changing the loaded record.
     * Tax and rounding fields start at "0", 0 and zero and are replaced only for valid selections.
     * Tax and rounding amounts are parsed back from the labels written by calculateNetPayable. The
     * voucher number is set only when the activity holds one, so a new entry leaves it unset.
     */
    public ACC_OperatingExpense getFormValues() {
        ACC_OperatingExpense acc_operatingExpense = new ACC_OperatingExpense();
        if (!ValidationHelper.isNullOrEmpty(expensesActivity.getExpenseVoucherNo()))
            acc_operatingExpense.setExpenseVoucherNo(expensesActivity.getExpenseVoucherNo());
        acc_operatingExpense.setExpenseVoucherDate(ValueFormatter.formatDateObject(edtExpenseVoucherDate.getText().toString()));
        acc_operatingExpense.setExpenseDate(ValueFormatter.formatDateObject(edtExpenseDate.getText().toString()));
        acc_operatingExpense.setExpenseDetails(edtExpenseDetails.getText().toString().trim());
        acc_operatingExpense.setExpenseAmount(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtExpenseAmount.getText().toString().trim()));
        acc_operatingExpense.setPaymentTo(edtExpensePaymentTo.getText().toString().trim());
        acc_operatingExpense.setGLCode(ValueFormatter.convertToInt(((SpinnerData) spnLedger.getSelectedItem()).getValue()));
        acc_operatingExpense.setTaxID1("0");
        acc_operatingExpense.setTaxRate1(0);
        acc_operatingExpense.setTax1(BigDecimal.ZERO);
        acc_operatingExpense.setTaxID2("0");
        acc_operatingExpense.setTaxRate2(0);
        acc_operatingExpense.setTax2(BigDecimal.ZERO);
        acc_operatingExpense.setTaxID3("0");
        acc_operatingExpense.setTaxRate3(0);
        acc_operatingExpense.setTax3(BigDecimal.ZERO);
        acc_operatingExpense.setRoundingMethodID(0);
        acc_operatingExpense.setRounding(BigDecimal.ZERO);
        // photoId is only ever 0 or its reset value in this class, and it is written as
        // DocumentID.
        acc_operatingExpense.setDocumentID(photoId);
        acc_operatingExpense.setRefDocumentNo(edtReferenceNo.getText().toString());
        // When no reference document date was entered, the expense date is stored as the reference
        // date.
        acc_operatingExpense.setRefDocumentDate(ValueFormatter.formatDateObject((edtReferenceDocDate.getText().length() > 0 ? edtReferenceDocDate : edtExpenseDate).getText().toString()));

        // Category and sub-category ids are stored only when they are greater than zero, so "-1"
        // and unparsable values leave them unset.
        SpinnerData spExpenseCategory = (SpinnerData) spnExpenseCategory.getSelectedItem();
        if (spExpenseCategory != null) {
            int expenseCategoryID = ValueFormatter.convertToInt(spExpenseCategory.getValue());
            if (expenseCategoryID > 0)
                acc_operatingExpense.setExpenseCategoryID(expenseCategoryID);
        }
        SpinnerData spSubExpenseCategory = (SpinnerData) spnSubExpenseCategory.getSelectedItem();
        if (spSubExpenseCategory != null) {
            int subExpenseCategoryID = ValueFormatter.convertToInt(spSubExpenseCategory.getValue());
            if (subExpenseCategoryID > 0)
                acc_operatingExpense.setSubExpenseCategoryID(subExpenseCategoryID);
        }
        // Uses the same skip rule as calculateNetPayable, so a tax that produced an amount on
        // screen is the one stored, together with its rate and the parsed label text.
        String taxID1 = ((SpinnerData) spnTaxId1.getSelectedItem()).getValue();
        if (!ValidationHelper.isNullOrEmpty(taxID1) && !taxID1.equals("-1") && !taxID1.equals("0")) {
            COM_TaxRateMaster taxInfo1 = BL_SAL_Management.getTaxInfo(getActivity(), taxID1, null);
            if (taxInfo1 != null) {
                acc_operatingExpense.setTaxID1(taxID1);
                acc_operatingExpense.setTaxRate1(taxInfo1.getTaxRate());
                acc_operatingExpense.setTax1(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtTax1.getText().toString().trim()));
            }
        }
        String taxID2 = ((SpinnerData) spnTaxId2.getSelectedItem()).getValue();
        if (!ValidationHelper.isNullOrEmpty(taxID2) && !taxID2.equals("-1") && !taxID2.equals("0")) {
            COM_TaxRateMaster taxInfo2 = BL_SAL_Management.getTaxInfo(getActivity(), taxID2, null);
            if (taxInfo2 != null) {
                acc_operatingExpense.setTaxID2(taxID2);
                acc_operatingExpense.setTaxRate2(taxInfo2.getTaxRate());
                acc_operatingExpense.setTax2(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtTax2.getText().toString().trim()));
            }
        }
        String taxID3 = ((SpinnerData) spnTaxId3.getSelectedItem()).getValue();
        if (!ValidationHelper.isNullOrEmpty(taxID3) && !taxID3.equals("-1") && !taxID3.equals("0")) {
            COM_TaxRateMaster taxInfo3 = BL_SAL_Management.getTaxInfo(getActivity(), taxID3, null);
            if (taxInfo3 != null) {
                acc_operatingExpense.setTaxID3(taxID3);
                acc_operatingExpense.setTaxRate3(taxInfo3.getTaxRate());
                acc_operatingExpense.setTax3(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtTax3.getText().toString().trim()));
            }
        }
        // A rounding method id greater than zero stores the method and the amount parsed from the
        // rounding label.
        int rounding = ValueFormatter.convertToInt(((SpinnerData) spnRounding.getSelectedItem()).getValue());
        if (rounding > 0) {
            acc_operatingExpense.setRoundingMethodID(rounding);
            acc_operatingExpense.setRounding(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtRounding.getText().toString().trim()));
        }
        // The state is stored whenever its id is positive, even while the GST fields are hidden,
        // because the spinner defaults to the branch state.
        SpinnerData spStateOfSupply = (SpinnerData) spnStateOfSupply.getSelectedItem();
        int stateIDOfSupply = ValueFormatter.convertToInt(spStateOfSupply.getValue());
        if (stateIDOfSupply > 0)
            acc_operatingExpense.setHeaderStateIDOfSupply(stateIDOfSupply);
        acc_operatingExpense.setNetPayable(ValueFormatter.convertToValueFromCurrencyString(getActivity(), edtNetPayable.getText().toString().trim()));
        // id and webExpenseVoucherNo come from bindExistingExpense for an edit and are 0 after a
        // reset or for a new entry.
        acc_operatingExpense.setID(id);
        acc_operatingExpense.setGSTNo(edtGstNo.getText().toString());
        acc_operatingExpense.setWebExpenseVoucherNo(webExpenseVoucherNo);
        return acc_operatingExpense;
    }

    /**
     * Returns the text from the last dot onward, dot included. For example, "EXP_01.pdf" gives
     * ".pdf" and "a.b.png" gives ".png". A name with no dot, or whose only leading dot is at index
     * 0 such as ".nomedia", gives "".
     */
    private static String getFileExtension(File file) {

        String name = file.getName();
        if (name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0) {
            return "";
        }
        return name.substring(name.lastIndexOf("."));
    }


    /**
     * Fills the form from the host activity's current voucher number. An empty number sets up a
     * new entry with the camera placeholder, today's dates and a web voucher number of 0.
     * Otherwise it loads the stored expense, locates its attachment, decides editability and
     * payment from the current due, copies every field and shows the GST fields when a stored tax
     * is GST-typed. Any exception is logged and the form is left as far as it was filled.
     */
    public void bindExistingExpense() {
        try {
            edtExpenseDate.setError(null);
            edtExpenseVoucherDate.setError(null);
            // The attachment state is cleared first so that nothing from a previously shown
            // voucher carries over.
            isExpensesImageAdded = false;
            uploadedImageFilePath = "";
            uploadImageDirPath = "";
            expenseVoucherNo = expensesActivity.getExpenseVoucherNo();
            if (ValidationHelper.isNullOrEmpty(expenseVoucherNo)) {
                if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
                    File imgFile = new File(uploadedImageFilePath);
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imgExpense.setImageBitmap(myBitmap);
                    } else
                        imgExpense.setImageResource(R.drawable.camera);
                } else {
                    imgExpense.setImageResource(R.drawable.camera);
                }

                edtExpenseDate.setText(ValueFormatter.formatDt(new Date()));
                edtExpenseVoucherDate.setText(ValueFormatter.formatDt(new Date()));
                webExpenseVoucherNo = 0;
            } else {
                operatingExpense = expensesActivity.getOperatingExpense(expenseVoucherNo);
                // When the activity returns no record, the method stops and the fields keep their
                // previous contents.
                if (operatingExpense == null)
                    return;
                if (!ValidationHelper.isNullOrEmpty(expenseVoucherNo)) {
                    // Attachment files are named after the voucher number with each "/" replaced
                    // by "_". For example, voucher "EXP/2/15" looks for EXP_2_15.png in the
                    // expenses image directory.
                    String imageFileName = expenseVoucherNo.replace("/", "_");
                    File file = new File(Constants.EXPENSES_IMAGE_FILE_PATH + imageFileName + ".png");

                    // If the .png is missing, the first file in the directory whose name starts
                    // with the base name and a dot, ignoring case, is used. listFiles gives no order guarantee. A
                    // missing directory or no match throws, which is caught and logged, and the
                    // camera placeholder is shown.
                    if (!file.exists()) {
                        try {
                            file = new File(Constants.EXPENSES_IMAGE_FILE_PATH).listFiles((dir, name) -> name.toLowerCase().startsWith(imageFileName.toLowerCase() + "."))[0];
                        } catch (Exception e) {
                            LogHelper.writeLog(e, "File path not found");
                        }
                    }
                    // A file that decodes as a bitmap is shown directly. Otherwise the extension
                    // picks the icon by substring, so ".pdf" gets the PDF icon and ".docx" as well
                    // as ".doc" get the document icon.
                    if (file.exists()) {
                        String path = getFileExtension(file);
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (myBitmap != null)
                            imgExpense.setImageBitmap(myBitmap);
                        else if (path.contains("pdf")) {
                            imgExpense.setImageResource(R.drawable.pdf);
                        } else if (path.contains("doc")) {
                            imgExpense.setImageResource(R.drawable.doc);
                        }
                        // The found file becomes the current attachment, so tapping the image
                        // opens its preview and the delete button targets it.
                        isExpensesImageAdded = true;
                        uploadImageDirPath = Constants.EXPENSES_IMAGE_FILE_PATH;
                        if (ValidationHelper.isNullOrEmpty(path) == false) {
                            // The stored name is the actual file name so that preview and
                            // delete point at the actual file.
                            uploadedImageFilePath = file.getName();
                        } else {
                            uploadedImageFilePath = imageFileName;
                        }
                    } else
                        imgExpense.setImageResource(R.drawable.camera);
                } else
                    imgExpense.setImageResource(R.drawable.camera);

                // A positive current due puts that due into the shared cart as net receivable and
                // builds a Payment for this voucher with type OPR_EXPENSE and the stored dates. It
                // then enables the activity's pay action and every field. A null or non-positive
                // due disables payment and locks every field, so such a voucher is shown
                // read-only.
                if (operatingExpense.getCurrentDue() != null && operatingExpense.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                    Cart cart = ObjectHolder.getCart(getActivity());
                    cart.setNetReceivable(operatingExpense.getCurrentDue());
                    ObjectHolder.setCart(cart);
                    Payment payment = new Payment(cart);
                    payment.setVoucherNo(String.valueOf(operatingExpense.getExpenseVoucherNo()));
                    payment.setTransactionType(Enumerators.TransactionType.OPR_EXPENSE);
                    // Missing stored dates fall back to the current time both for the payment and
                    // for the fields filled below.
                    Date expenseVoucherDate = operatingExpense.getExpenseVoucherDate() != null ? operatingExpense.getExpenseVoucherDate() : new Date();
                    Date expenseDate = operatingExpense.getExpenseDate() != null ? operatingExpense.getExpenseDate() : new Date();
                    payment.setPaymentDate(expenseDate);
                    payment.setVoucherDate(expenseVoucherDate);
                    ObjectHolder.setPaymentDetails(payment);
                    expensesActivity.setPayAvailable(true);
                    edtExpenseVoucherDate.setEnabled(true);
                    edtExpenseDate.setEnabled(true);
                    edtExpenseDetails.setEnabled(true);
                    edtExpenseAmount.setEnabled(true);
                    edtExpensePaymentTo.setEnabled(true);
                    spnLedger.setEnabled(true);
                    edtExpenseDate.setEnabled(true);
                    edtExpenseVoucherDate.setEnabled(true);
                    spnTaxId1.setEnabled(true);
                    spnTaxId2.setEnabled(true);
                    spnTaxId3.setEnabled(true);
                    spnRounding.setEnabled(true);
                    edtReferenceNo.setEnabled(true);
                    edtReferenceDocDate.setEnabled(true);
                    edtGstNo.setEnabled(true);
                    spnStateOfSupply.setEnabled(true);
                    spnExpenseCategory.setEnabled(true);
                    spnSubExpenseCategory.setEnabled(true);
                } else {
                    expensesActivity.setPayAvailable(false);
                    edtExpenseVoucherDate.setEnabled(false);
                    edtExpenseDate.setEnabled(false);
                    edtExpenseDetails.setEnabled(false);
                    edtExpenseAmount.setEnabled(false);
                    edtExpensePaymentTo.setEnabled(false);
                    spnLedger.setEnabled(false);
                    edtExpenseDate.setEnabled(false);
                    edtExpenseVoucherDate.setEnabled(false);
                    spnTaxId1.setEnabled(false);
                    spnTaxId2.setEnabled(false);
                    spnTaxId3.setEnabled(false);
                    spnRounding.setEnabled(false);
                    edtReferenceNo.setEnabled(false);
                    edtReferenceDocDate.setEnabled(false);
                    edtGstNo.setEnabled(false);
                    spnStateOfSupply.setEnabled(false);
                    spnExpenseCategory.setEnabled(false);
                    spnSubExpenseCategory.setEnabled(false);
                }

                Date expenseVoucherDate = operatingExpense.getExpenseVoucherDate() != null ? operatingExpense.getExpenseVoucherDate() : new Date();
                Date expenseDate = operatingExpense.getExpenseDate() != null ? operatingExpense.getExpenseDate() : new Date();
                String expenseDetails = operatingExpense.getExpenseDetails();
                BigDecimal expenseAmount = operatingExpense.getExpenseAmount();
                String paymentTo = operatingExpense.getPaymentTo();
                String refDocNo = operatingExpense.getRefDocumentNo();
                Date refDocDate = operatingExpense.getRefDocumentDate();
                int gLCode = operatingExpense.getGLCode();
                String taxID1 = operatingExpense.getTaxID1();
                String taxID2 = operatingExpense.getTaxID2();
                String taxID3 = operatingExpense.getTaxID3();
                int stateID = operatingExpense.getHeaderStateIDOfSupply();
                int roundingID = operatingExpense.getRoundingMethodID();
                int expenseCategoryID = operatingExpense.getExpenseCategoryID();

                if (expenseVoucherDate != null)
                    edtExpenseVoucherDate.setText(ValueFormatter.formatDt(expenseVoucherDate));

                if (expenseDate != null)
                    edtExpenseDate.setText(ValueFormatter.formatDt(expenseDate));

                if (refDocDate != null)
                    edtReferenceDocDate.setText(ValueFormatter.formatDt(refDocDate));
                edtExpenseDetails.setText(expenseDetails);
                edtExpenseAmount.setText(ValueFormatter.convertTo2DecimalString(getActivity(), expenseAmount));
                edtExpensePaymentTo.setText(paymentTo);
                edtGstNo.setText(operatingExpense.getGSTNo());
                edtReferenceNo.setText(refDocNo);
                // Each stored id is selected in its spinner, which needs bindSpinner to have
                // filled the spinners first.
                EffiaSpinner.setSpinnerValue(getActivity(), spnTaxId1, String.valueOf(taxID1));
                EffiaSpinner.setSpinnerValue(getActivity(), spnTaxId2, String.valueOf(taxID2));
                EffiaSpinner.setSpinnerValue(getActivity(), spnTaxId3, String.valueOf(taxID3));
                EffiaSpinner.setSpinnerValue(getActivity(), spnLedger, String.valueOf(gLCode));
                EffiaSpinner.setSpinnerValue(getActivity(), spnRounding, String.valueOf(roundingID));
                EffiaSpinner.setSpinnerValue(getActivity(), spnExpenseCategory, String.valueOf(expenseCategoryID));

                // Repeats the GST-type detection from validateView on the stored tax ids, so a
                // saved GST expense reopens with its GST number and state of supply visible.
                boolean isRequiredTaxSelected = false;

                COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), taxID1, null);
                if (taxInfo != null) {
                    String taxType = taxInfo.getTaxType();
                    if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                        isRequiredTaxSelected = true;
                    }
                }
                taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), taxID2, null);
                if (taxInfo != null) {
                    String taxType = taxInfo.getTaxType();
                    if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                        isRequiredTaxSelected = true;
                    }
                }

                taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), taxID3, null);
                if (taxInfo != null) {
                    String taxType = taxInfo.getTaxType();
                    if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                        isRequiredTaxSelected = true;
                    }
                }

                if (isRequiredTaxSelected) {
                    edtGstNo.setVisibility(View.VISIBLE);
                    llStateOfSupply.setVisibility(View.VISIBLE);
                    // The stored state is applied only in this branch; a non-GST voucher keeps the
                    // branch default selected in bindSpinner.
                    EffiaSpinner.setSpinnerValue(getActivity(), spnStateOfSupply, String.valueOf(stateID));
                } else {
                    edtGstNo.setVisibility(View.GONE);
                    llStateOfSupply.setVisibility(View.GONE);
                }
                // These two values are carried into getFormValues so the record built on save
                // keeps the loaded ID and web voucher number.
                id = operatingExpense.getID();
                webExpenseVoucherNo = operatingExpense.getWebExpenseVoucherNo();
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Returns the form to a blank new entry. It clears the attachment state and the activity's
     * voucher number, resets both dates to today capped at now, empties the text fields and
     * errors, and enables every control. It also moves the spinners to their first item or
     * default, hides the GST fields and reloads the sub-category spinner.
     */
    public void resetEntryForm() {
        uploadedImageFilePath = "";
        uploadImageDirPath = "";
        isNewImageAdded = false;
        operatingExpense = null;
        isExpensesImageAdded = false;
        // With the activity's voucher number cleared, getFormValues leaves the voucher number
        // unset and loadImagePreview passes ISEDIT as false.
        expensesActivity.setExpenseVoucherNo("");
        edtExpenseDate.setText("");
        edtExpenseDate.setCurrentDateForPicker();
        edtExpenseDate.setMaxDate(System.currentTimeMillis());
        edtExpenseDate.setCurrentDate();
        edtExpenseDate.setError(null);

        edtExpenseVoucherDate.setText("");
        edtExpenseVoucherDate.setCurrentDateForPicker();
        edtExpenseVoucherDate.setMaxDate(System.currentTimeMillis());
        edtExpenseVoucherDate.setCurrentDate();
        edtExpenseVoucherDate.setError(null);

        edtExpensePaymentTo.setText("");
        // setSelection(0) picks the first item of the ledger spinner, and the tax and rounding
        // spinners below are reset the same way.
        spnLedger.setSelection(0);
        expenseVoucherNo = "";
        webExpenseVoucherNo = 0;
        edtExpenseVoucherDate.setError(null);
        edtExpenseAmount.setText("");
        edtExpenseAmount.setError(null);
        edtExpenseDetails.setText("");
        edtExpenseDetails.setError(null);
        edtExpensePaymentTo.setError(null);
        edtExpenseVoucherDate.setEnabled(true);
        edtExpenseDate.setEnabled(true);
        edtExpenseDetails.setEnabled(true);
        edtExpenseAmount.setEnabled(true);
        edtExpensePaymentTo.setEnabled(true);
        spnLedger.setEnabled(true);
        spnTaxId1.setEnabled(true);
        spnTaxId2.setEnabled(true);
        spnTaxId3.setEnabled(true);
        spnRounding.setEnabled(true);
        spnExpenseCategory.setEnabled(true);
        spnSubExpenseCategory.setEnabled(true);
        edtExpenseVoucherDate.setEnabled(true);
        edtExpenseDate.setEnabled(true);
        edtReferenceNo.setEnabled(true);
        edtReferenceNo.setText("");
        edtReferenceDocDate.setEnabled(true);
        edtReferenceDocDate.setText("");
        edtReferenceDocDate.setCurrentDateForPicker();
        edtReferenceDocDate.setMaxDate(System.currentTimeMillis());
        edtNetPayable.setText("");
        spnTaxId1.setSelection(0);
        spnTaxId2.setSelection(0);
        spnTaxId3.setSelection(0);
        spnRounding.setSelection(0);
        edtTax1.setText("");
        edtTax2.setText("");
        edtTax3.setText("");
        edtRounding.setText("");

        // State of supply goes back to the branch state, matching the default chosen in
        // bindSpinner.
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        if (branchDetails != null && branchDetails.getBranchStateID() > 0)
            EffiaSpinner.setSpinnerValue(getActivity(), spnStateOfSupply, String.valueOf(branchDetails.getBranchStateID()));
        edtGstNo.setText("");
        edtGstNo.setError("");
        spnStateOfSupply.setEnabled(true);
        edtGstNo.setEnabled(true);
        // Zeroing id and photoId means getFormValues writes 0 for both ID and DocumentID until
        // another voucher is loaded.
        id = 0;
        photoId = 0;
        edtGstNo.setVisibility(View.GONE);
        llStateOfSupply.setVisibility(View.GONE);
        imgExpense.setImageResource(R.drawable.camera);
        EffiaSpinner.setSpinnerValue(getActivity(), spnExpenseCategory, "-1");
        spnSubExpenseCategory.bindSpinner(getActivity(), spnSubExpenseCategory, null, false);
    }


    /**
     * Case-insensitive substring filter: the target is lower-cased once in the constructor and
     * each candidate name on each call. For example, "exp_01" accepts both "EXP_01.PDF" and
     * "OLDEXP_01.png".
     */
    public static class MyFileNameFilter implements FilenameFilter {
        private final String filename;

        public MyFileNameFilter(String filename) {
            this.filename = filename.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().contains(filename);
        }
    }

    /**
     * Opens GenericImagePreviewActivity for the current attachment, passing its full path as
     * FILETODELETE and whether an existing voucher is open as ISEDIT. Nothing happens when the
     * file is missing, and any exception is only logged.
     */
    private void loadImagePreview() {
        try {
            File fileToDelete = new File(uploadImageDirPath + uploadedImageFilePath);
            if (fileToDelete.exists()) {
                Intent intent = new Intent(getActivity(), GenericImagePreviewActivity.class);
                intent.putExtra("FILETODELETE", uploadImageDirPath + uploadedImageFilePath);
                intent.putExtra("ISEDIT", !ValidationHelper.isNullOrEmpty(expensesActivity.getExpenseVoucherNo()));
                UiHelper.startActivityWithoutFinish(getActivity(), intent);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Shows the confirmation only when the given file exists. On "Yes" it deletes the file, clears
     * temp images through FileHelper, restores the camera placeholder, hides the delete control
     * and clears the attachment state. The parameter has the same name as the field.
     */
    private void confirmDialogForExpensesImageDelete(String uploadedImageFilePath) {

        final File file = new File(uploadedImageFilePath);
        if (file.exists()) {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.delete_expenses_image_confirm_message, 0,
                    (view, dialog)
                            -> {
                file.delete();
                FileHelper.clearTempImage();
                imgExpense.setImageResource(R.drawable.camera);
                imgDelete.setVisibility(View.GONE);
                ((View) imgDelete.getParent()).setVisibility(View.GONE); // its word "Delete" goes and comes with it
                isExpensesImageAdded = false;
                // The this qualifier is required because the parameter hides the field; without it
                // only the local copy would be cleared and the form would still point at the
                // deleted file.
                this.uploadedImageFilePath = "";
                uploadImageDirPath = "";
                dialog.dismiss();
            }, (view, dialog) -> {
                dialog.dismiss();
            });

        }

    }


    /**
     * Shows or hides the GST number and state-of-supply fields. Hiding does not clear them, so
     * getFormValues still stores their values.
     */
    private void onTaxSelectionChangeFields(boolean isTaxSelected) {
        if (isTaxSelected) {
            edtGstNo.setVisibility(View.VISIBLE);
            llStateOfSupply.setVisibility(View.VISIBLE);
            ViewHelper.setMandatoryColor(new EffiaEditText[]{edtExpensePaymentTo});
        } else {
            edtGstNo.setVisibility(View.GONE);
            llStateOfSupply.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as a selected tax whose value is not "-1" has the GST tax type,
     * checking tax one, two and three in that order with one lookup each. It returns false when
     * none of them matches.
     */
    private boolean isGSTTaxSelected() {
        boolean isTaxSelected = true;
        SpinnerData spnTax1 = (SpinnerData) spnTaxId1.getSelectedItem();
        SpinnerData spnTax2 = (SpinnerData) spnTaxId2.getSelectedItem();
        SpinnerData spnTax3 = (SpinnerData) spnTaxId3.getSelectedItem();
        if (spnTax1 != null && spnTax1.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax1.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    return isTaxSelected;

                }
            }
        }
        if (spnTax2 != null && spnTax2.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax2.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    return isTaxSelected;
                }
            }
        }
        if (spnTax3 != null && spnTax3.getValue().equals("-1") == false) {
            COM_TaxRateMaster taxInfo = BL_SAL_Management.getTaxInfo(getActivity(), spnTax3.getValue(), null);
            if (taxInfo != null) {
                String taxType = taxInfo.getTaxType();
                if (ValidationHelper.isNullOrEmpty(taxType) == false && taxType.equals(Enumerators.TaxType.GST.getValue())) {
                    return isTaxSelected;
                }
            }
        }
        return false;
    }
}
