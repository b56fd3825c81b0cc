/*
 * Shows and collects a product category entry form: name, description, category type, volume
 * discount rule, parent category and one photo. The host activity, cast in onAttach, supplies add
 * or edit mode and the current category ID, which bindSpinners, bindCategory, validateView and
 * getFormValues all read. onCreateView inflates the layout and fills the spinners; bindCategory
 * then fills the form from a stored category, and resetEntryForm clears it. validateView checks
 * the photo size, required fields and name uniqueness, and getFormValues builds the record to
 * save. A picked photo arrives through onImageIntent, is written under uploadedImageFilePath and
 * compressed, and getImagePath returns its temp path.
 */
package com.talvoria.justbilling.masters.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProductCategoryEntryFragment extends Fragment{

    EffiaEditText edtProductCategoryName,edtCategoryDescription;
    EffiaCustomSpinner spnCategoryDiscount, spnParentCategory,
            spnCategoryType;
    LinearLayout llDiscount, llParentCate;

    /**
     * Document ID of the bound category's stored photo. A value above zero makes the delete button
     * ask to remove the photo instead of opening the picker.
     */
    int photoId;
    ImageView imgProductCategory;
    FrameLayout btnDeleteCategoryImage;
    private LinearLayout llRoot;
    TextView txtCategoryType;
    /// flag to check image is deleted or not
    boolean isImageDeleted = false;
    /**
     * File name of the working photo, relative to the temp and compressor directories. It is set
     * to "temp.png" only in resetEntryForm; while it is null or empty, validateView skips the size
     * check.
     */
    String uploadedImageFilePath;
    private FrameLayout frmImage;
    /**
     * Host activity, used for the add and edit mode flags and the current category ID.
     */
    ProductCategoryMasterActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        activity = (ProductCategoryMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateViews must run first because every later step uses the view fields. bindSpinners
        // also needs activity, which onAttach has already set by this point.
        View view = inflater.inflate(R.layout.fragment_product_category_entry, container, false);
        inflateViews(view);
        setMandatoryFields();
        setDefaultFields();
        setMaxLengthFields();
        bindSpinners();
        setViewEvents();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void inflateViews(View view) {
        btnDeleteCategoryImage = view.findViewById(R.id.btn_delete_category_image);
        imgProductCategory = view.findViewById(R.id.img_product_category);
        frmImage = view.findViewById(R.id.frm_image);
        edtProductCategoryName = view.findViewById(R.id.edt_product_category_name);
        edtCategoryDescription = view.findViewById(R.id.edt_category_description);
        spnCategoryDiscount = view.findViewById(R.id.spn_category_discount);
        spnParentCategory = view.findViewById(R.id.spn_parent_category);
        spnCategoryType = view.findViewById(R.id.spn_category_type);
        llDiscount = view.findViewById(R.id.ll_discount);
        llParentCate = view.findViewById(R.id.ll_parent_category);
        txtCategoryType = view.findViewById(R.id.txt_category_type);
        llRoot = view.findViewById(R.id.llRoot);
    }

    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtProductCategoryName});
        txtCategoryType.setTextColor(getResources().getColor(R.color.mandatoryFields));
    }

    private void setDefaultFields() {
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtCategoryDescription});
    }

    private void setMaxLengthFields() {
        // Passes each field's table and column, so the length limit follows the storage of that
        // field.
        ViewHelper.setMaxLength(getActivity(), edtProductCategoryName, "INV_ProductCategories", "Category");
        ViewHelper.setMaxLength(getActivity(), edtCategoryDescription, "INV_ProductCategories", "Description");
    }

    /**
     * Description - method used for bind spinners
     */
    public void bindSpinners(){
        try {
            ArrayList<SpinnerData> typeList = new ArrayList<>();
            SpinnerData spinnerDataA = new SpinnerData();
            SpinnerData spinnerDataS = new SpinnerData();
            SpinnerData spinnerDataP = new SpinnerData();

            spinnerDataA.setDisplay(Enumerators.CategoryTypeCode.Asset.toString());
            spinnerDataA.setValue(Enumerators.CategoryTypeCode.Asset.getValue());

            spinnerDataS.setDisplay(Enumerators.CategoryTypeCode.Service.toString());
            spinnerDataS.setValue(Enumerators.CategoryTypeCode.Service.getValue());

            spinnerDataP.setDisplay(Enumerators.CategoryTypeCode.Item.toString());
            spinnerDataP.setValue(Enumerators.CategoryTypeCode.Item.getValue());

            // The order added is the order shown: Item, Service, Asset.
            typeList.add(spinnerDataP);
            typeList.add(spinnerDataS);
            typeList.add(spinnerDataA);

            spnCategoryType.bindSpinner(getActivity(), spnCategoryType, typeList,true);
            // Only discount rules whose RuleTypeCode is VOLUME are offered.
            spnCategoryDiscount.bindSpinner(getActivity(), spnCategoryDiscount, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode='VOLUME'", SAL_DiscountRule.class, false);
            // pendingIds works as a queue that grows while the loop reads it, so each level of
            // children is visited breadth-first. The contains check adds each ID once, which also
            // ends the walk if parent links form a loop. Example: editing 5 with children 7 and 8,
            // where 7 has child 9, gives pendingIds [5,7,8,9] and categoryList ['7','8','9'].
            if (activity.isEditMode()) {
                ArrayList<String> categoryList = new ArrayList<>();
                ArrayList<String> pendingIds = new ArrayList<>();
                pendingIds.add(String.valueOf(activity.getCategoryID()));
                for (int p = 0; p < pendingIds.size(); p++) {
                    String pendingId = pendingIds.get(p);
                    String webCateId = BL_SAL_Management.getWebCateIdBasedOnCateId(getActivity(), pendingId, null);
                    // A child may point to this category by either its local ID or its web ID, so both
                    // forms are matched. A category not yet on the server has no web ID (0), which
                    // would match the server's top-level categories, so it is matched by local ID only.
                    String filter = "ParentCategoryID='" + pendingId + "'";
                    if (!ValidationHelper.isNullOrEmpty(webCateId) && !"0".equals(webCateId)) {
                        filter += " OR ParentCategoryID='" + webCateId + "'";
                    }
                    ArrayList<INV_ProductCategory> parentCategories = DBOperations.getData(getActivity(), "INV_ProductCategories", "",
                            filter, null, null, INV_ProductCategory.class, null);
                    if (parentCategories != null && !parentCategories.isEmpty()) {
                        for (int i = 0; i < parentCategories.size(); i++) {
                            // Children are recorded by local CategoryID, the column the exclusion
                            // filter below tests.
                            String childId = String.valueOf(parentCategories.get(i).getCategoryID());
                            if (!pendingIds.contains(childId)) {
                                pendingIds.add(childId);
                                categoryList.add("'" + childId + "'");
                            }
                        }
                    }
                }
                // The category itself and all its descendants are left out of the parent list.
                // This stops a category from picking itself or one of its own descendants as parent.
                String where = "CategoryID"+ " <> '" + activity.getCategoryID() + "'";
                if (!categoryList.isEmpty()) {
                    where += " AND CategoryID" + " NOT IN (" + TextUtils.join(",", categoryList) + ")";
                }
                spnParentCategory.bindSpinner(getActivity(), spnParentCategory, "INV_ProductCategories", "Category", "CategoryID", where, INV_ProductCategory.class, false);
            } else {
                // A category being added has no descendants yet, so every category is offered as a
                // parent.
                spnParentCategory.bindSpinner(getActivity(), spnParentCategory, "INV_ProductCategories", "Category", "CategoryID", "", INV_ProductCategory.class, false);
            }
        } catch (Exception e) {
            // Any failure is only logged, so the spinners bound before the failure stay as they
            // are and the rest stay empty.
            LogHelper.writeLog(e, null);
        }
    }

    private void setViewEvents() {
        // The same button deletes or picks. If a temp photo file exists or a stored photo ID is
        // set, it asks before clearing the photo; otherwise it opens the image picker with request
        // code 1.
        btnDeleteCategoryImage.setOnClickListener(view -> {
            if (new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath).exists() || photoId > 0) {
                EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.delete_expenses_image_confirm_message, 0, (view1, dialog) -> {
                    imgProductCategory.setImageResource(R.drawable.camera);
                    // isImageDeleted records the removal. photoId is left unchanged here.
                    isImageDeleted = true;
                    dialog.dismiss();
                    FileHelper.clearTempImage();
                    btnDeleteCategoryImage.setVisibility(View.GONE);
                }, (view1, dialog) -> dialog.dismiss());
            } else {
                startActivityForResult(ImageHelper.getPickImageIntent(getActivity()), 1);
            }
        });
        // Tapping the image only runs the camera permission check with false as its second
        // argument.
        imgProductCategory.setOnClickListener(view -> PermissionHelper.checkForCameraPermissions(getActivity(), false));
    }

    /**
     * Returns the form to a blank add state. Spinners go to their first entry, the temp image is
     * cleared and the photo name goes back to "temp.png" for the next pick.
     */
    public void resetEntryForm() {
        edtProductCategoryName.setText("");
        edtCategoryDescription.setText("");
        imgProductCategory.setImageResource(R.drawable.camera);
        spnCategoryDiscount.setSelection(0);
        spnParentCategory.setSelection(0);
        spnCategoryType.setSelection(0);
        FileHelper.clearTempImage();
        uploadedImageFilePath = "temp.png";
        isImageDeleted=false;
        edtProductCategoryName.setError(null);
        frmImage.setVisibility(View.VISIBLE);
        btnDeleteCategoryImage.setVisibility(View.GONE);
    }

    /**
     * Fills the form from a category view row; null is ignored. With a current category ID the
     * photo comes from its stored document; without one, a temp photo already picked is shown if
     * its file exists. Either way the camera placeholder is shown when no file is found.
     */
    public void bindCategory(VU_INV_ProductCategory productCategory) {
        if (productCategory == null) return;
        frmImage.setVisibility(View.VISIBLE);
        btnDeleteCategoryImage.setVisibility(View.GONE);
        if (activity.getCategoryID() != null) {
            if (productCategory.getPhoto() > 0) {
                bindCatIfBlock(productCategory);
            } else
                imgProductCategory.setImageResource(R.drawable.camera);
        } else {
            File file = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
            if (file.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                imgProductCategory.setImageBitmap(bitmapImage);
                frmImage.setVisibility(View.GONE);
                btnDeleteCategoryImage.setVisibility(View.VISIBLE);
            } else
                imgProductCategory.setImageResource(R.drawable.camera);
        }
        // Binding starts with no pending photo deletion.
        isImageDeleted = false;
        edtProductCategoryName.setText(productCategory.getCategory());
        edtCategoryDescription.setText(productCategory.getDescription());
        photoId = productCategory.getPhoto();

        /* setting of selected item of spinners */
        EffiaSpinner.setSpinnerValue(getActivity(), spnCategoryType, productCategory.getCategoryTypeCode());
        // An empty discount rule ID or "-1" means none, so the first entry is selected.
        if (!ValidationHelper.isNullOrEmpty(productCategory.getDiscountRuleID())
                && !"-1".equals(productCategory.getDiscountRuleID())) {
            EffiaSpinner.setSpinnerValue(getActivity(), spnCategoryDiscount, String.valueOf(productCategory.getDiscountRuleID()));
        } else {
            spnCategoryDiscount.setSelection(0);
        }
        // A stored parent ID may be a local ID or a web ID. When the category maps to a web ID,
        // the parent is looked up as a web ID and turned into a local ID; if that lookup finds
        // nothing, or no web ID applies, the stored value is selected as is. Example: parent 33,
        // and web ID 33 maps to local 7, so 7 is selected.
        if (!ValidationHelper.isNullOrEmpty(productCategory.getParentCategoryID())
                && !"-1".equals(productCategory.getParentCategoryID())) {
            String cateWebId = BL_SAL_Management.getWebCateIdBasedOnCateId(getActivity(), productCategory.getCategoryID(), null);
            // This branch runs when the web ID found for the category equals its own CategoryID.
            if (!ValidationHelper.isNullOrEmpty(cateWebId) && cateWebId.equals(productCategory.getCategoryID())) {
                try {
                    // Parsing and re-formatting normalise the parent ID, so "007" is looked up as
                    // "7". A non-numeric value falls through to the catch and is selected
                    // unchanged.
                    int webId = Integer.parseInt(productCategory.getParentCategoryID());
                    String cateId = BL_SAL_Management.getCateIdBasedOnWebCateId(getActivity(), String.valueOf(webId), null);
                    if (!ValidationHelper.isNullOrEmpty(cateId)) {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, cateId);
                    } else {
                        EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, String.valueOf(productCategory.getParentCategoryID()));
                    }
                } catch (NumberFormatException e) {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, String.valueOf(productCategory.getParentCategoryID()));
                }
            } else if (!ValidationHelper.isNullOrEmpty(cateWebId) && Integer.parseInt(cateWebId) > 0) {
                String cateId = BL_SAL_Management.getCateIdBasedOnWebCateId(getActivity(), productCategory.getParentCategoryID(), null);
                if (!ValidationHelper.isNullOrEmpty(cateId)) {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, cateId);
                } else {
                    EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, String.valueOf(productCategory.getParentCategoryID()));
                }
            } else {
                EffiaSpinner.setSpinnerValue(getActivity(), spnParentCategory, String.valueOf(productCategory.getParentCategoryID()));
            }
        } else {
            spnParentCategory.setSelection(0);
        }
    }

    /**
     * Finds the photo document whose DocumentID equals the category's photo ID. The bitmap is
     * shown, with the delete button, only when that document has a path and the file exists on
     * disk.
     */
    private void bindCatIfBlock(VU_INV_ProductCategory productCategory) {
        COM_Document document = BL_COM_Management.getDocument(
                "DocumentID", String.valueOf(productCategory.getPhoto()), null);
        if (document != null && !ValidationHelper.isNullOrEmpty(document.getFilePath())) {
            File file = new File(document.getFilePath());
            if (file.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                imgProductCategory.setImageBitmap(bitmapImage);
                frmImage.setVisibility(View.GONE);
                btnDeleteCategoryImage.setVisibility(View.VISIBLE);
            } else {
                imgProductCategory.setImageResource(R.drawable.camera);
            }
        } else
            imgProductCategory.setImageResource(R.drawable.camera);
    }

    /**
     * Runs the checks in order: photo size, name present, type chosen, then name unique. Once one
     * check fails, the later checks are skipped through isValidForm.
     */
    public boolean validateView(){
        boolean isValidForm;

        /* image must be smaller than 1 MB */
        if (!ValidationHelper.isNullOrEmpty(uploadedImageFilePath)) {
            File file = new File(Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath);
            // 1048576 bytes is 1024 × 1024, so a photo of exactly 1 MB is rejected.
            if (file.exists() && file.length() >= 1048576L) {
                isValidForm = false;
                UiHelper.showSnackBarMessage(btnDeleteCategoryImage, getString(R.string.document_size_limitation),
                        0, Enumerators.MessageType.Warning);
            } else {
                isValidForm = true;
            }
        } else {
            isValidForm = true;
        }
        if (isValidForm && ValidationHelper.isNullOrEmpty(edtProductCategoryName.getText().toString())) {
            edtProductCategoryName.setError(getResources().getString(R.string.msg_category_mandatory));
            edtProductCategoryName.requestFocus();
            isValidForm = false;
        } else {
            // The name error is also cleared when an earlier check has already failed and this
            // check was skipped.
            edtProductCategoryName.setError(null);
        }
        /* category type is mandatory */
        SpinnerData spinnerData = (SpinnerData) spnCategoryType.getSelectedItem();
        // "-1" is treated as the no-type entry. The error is set on the selected row, which this
        // code casts to TextView.
        if (isValidForm && "-1".equals(spinnerData.getValue())) {
            TextView textView = (TextView) spnCategoryType.getSelectedView();
            textView.setError(getResources().getString(R.string.mandatory_product_category_type));
            spnCategoryType.requestFocus();
            // Asks the parent layout to bring the spinner into view along with its focus.
            spnCategoryType.getParent().requestChildFocus(spnCategoryType, spnCategoryType);
            isValidForm = false;
        }
        return validContinueBlock(isValidForm);
    }

    /**
     * Checks that the name is unique without regard to case, matching the trimmed, lowercased text
     * against lower(Category). In edit mode the category's own row is excluded, so keeping its
     * current name passes. Example: " O'Brien " becomes o''brien inside the literal.
     */
    private boolean validContinueBlock(boolean isValidForm) {
        if (isValidForm) {
            // quotes are doubled so the name can be used inside the SQL literal
            String categoryName = edtProductCategoryName.getText().toString().toLowerCase().trim().replace("'", "''");
            String where = "";
            if (activity.isAddMode()) {
                where = "lower(Category) = '" + categoryName + "'";
            } else {
                where = "CategoryID <> '" + activity.getCategoryID() + "' AND lower(Category)"
                        + " = '" + categoryName + "'";
            }
            ArrayList<VU_INV_ProductCategory> categories = BL_INV_Management.getVUCategories(where, null);
            if (categories != null && !categories.isEmpty()) {
                isValidForm = false;
                edtProductCategoryName.setError(getResources().getString(R.string.category_already_exist));
                edtProductCategoryName.requestFocus();
            }
        }
        return isValidForm;
    }

    /**
     * In edit mode the stored record is loaded first, so fields this form does not show keep their
     * saved values. A new record is used when none is found.
     */
    public INV_ProductCategory getFormValues() {
        INV_ProductCategory category = null;
        if (activity.isEditMode()) {
            category = BL_INV_Management.getCategory("CategoryID", activity.getCategoryID(), null);
        }
        if (null == category) category = new INV_ProductCategory();
        String categoryName = edtProductCategoryName.getText().toString().trim();
        String categoryDesc = edtCategoryDescription.getText().toString().trim();
        category.setCategory(categoryName);
        category.setDescription(categoryDesc);
        SpinnerData spinnerData = (SpinnerData) spnCategoryDiscount.getSelectedItem();
        if (null != spinnerData) {
            // The discount value is copied whatever it is, including a none value.
            category.setDiscountRuleID(spinnerData.getValue());
        }
        spinnerData = (SpinnerData) spnCategoryType.getSelectedItem();
        // A "-1" type leaves any existing type code unchanged.
        if (spinnerData != null && !"-1".equals(spinnerData.getValue())) {
            category.setCategoryTypeCode(spinnerData.getValue());
        }
        spinnerData = (SpinnerData) spnParentCategory.getSelectedItem();

        if (null != spinnerData && null != spinnerData.getValue()) {
            category.setParentCategoryID(spinnerData.getValue());
        }
        // ModifiedFrom and Active are overwritten on every call, including edits.
        category.setModifiedFrom("A");
        category.setActive(true);
        return category;
    }

    public String getImagePath() {
        // Builds the path whether or not the file exists.
        return Constants.APP_TEMP_FILE_PATH + uploadedImageFilePath;
    }

    /**
     * Writes the picked bitmap as PNG into the compressor temp directory under
     * uploadedImageFilePath, then has ifDirectoryBlock compress it and show it. Screen orientation
     * is unlocked in the finally block even when writing fails or the bitmap is null.
     */
    public void onImageIntent(Bitmap bitmap, int resultCode) {
        try {
            if (bitmap != null) {
                File fileDirectory = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                boolean exist = fileDirectory.isDirectory() || fileDirectory.exists();
                if (!exist) {
                    exist = fileDirectory.mkdirs();
                }
                if (exist) {
                    // An empty .nomedia file keeps the media scanner from listing these temp
                    // images.
                    File nomedia = new File(fileDirectory + "/.nomedia");
                    if (!nomedia.exists()) {
                        nomedia.createNewFile();
                    }
                    String fileToBeCompressed = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath;
                    FileOutputStream out = new FileOutputStream(fileToBeCompressed);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    // The copy is flushed and closed before compression reads it.
                    ifDirectoryBlock(fileDirectory, fileToBeCompressed, exist, bitmap);
                }
            }
        } catch (IOException e) {
            LogHelper.writeLog(e, null);
        } finally {
            UiHelper.unlockScreenOrientation(getActivity());
        }
    }

    /**
     * exist is true on entry and changes only when the temp directory is missing, when it takes
     * the result of mkdirs. After compression the original bitmap is shown, the image frame is
     * hidden and the delete button appears.
     */
    private void ifDirectoryBlock(File fileDirectory, String fileToBeCompressed, boolean exist, Bitmap bitmap) {
        File imageFileDirectory = new File(Constants.APP_TEMP_FILE_PATH);
        if (!imageFileDirectory.isDirectory() && !imageFileDirectory.exists()) {
            exist = imageFileDirectory.mkdirs();
        }
        if (exist) {
            ImageHelper.compressImage(getActivity(), fileToBeCompressed, false);
            isImageDeleted = false;
            imgProductCategory.setImageBitmap(bitmap);
            frmImage.setVisibility(View.GONE);
            btnDeleteCategoryImage.setVisibility(View.VISIBLE);
        }
    }

    public void isShowDetail(boolean isShow) {
        // Hides or shows the whole form through its root layout.
        llRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
