/*
 * Lets the user pick a document file, copies it into the app's proof-image folder under a random
 * name, shows a preview, and returns a filled document reference to the caller. onCreate reads the
 * record key and table name from the intent, wires the views and fills the two spinners. openFile
 * launches a system picker, and onActivityResult resolves the chosen path. uploadedFile then
 * checks the file and passes it to elseBlock for the preview, which calls copyFileBlock to build
 * the reference. The shared state is _documentReferences: it is reset on every pick, set only
 * after a successful copy, and required by validateForm before submit returns it as the "data"
 * extra with RESULT_OK.
 */
package com.talvoria.justbilling.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_DocumentType;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PathUtils;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class GenericAddDocumentActivity extends AppCompatActivity {
    public static final int ACTIVITY_REQUEST_CODE = 1001;
    private ImageView img_document;
    private EffiaEditText edt_document_title, edt_document_remarks, edt_document_no;
    private TextView txt_no_preview, txt_file_name;
    private CheckBox chk_verified;
    private EffiaCustomSpinner spn_document_type, spn_document_proof_type;
    /**
     * Both values come from the launching intent and stay null if the extras are absent; they are
     * written onto the reference when the file is copied and again at submit.
     */
    private String _documentPKID,_tableType;
    /**
     * Stays null until a file has been copied, and validateForm blocks submit while it is null;
     * each new pick clears it first.
     */
    private VU_COM_DocumentReference _documentReferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-wide UI properties are applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiHelper.setActivityProperties(this);
        }
        setContentView(R.layout.activity_document_add);
        // processIntent runs first so the key and table are set before any handler can build a
        // reference; bindSpinners must follow initializeView because it uses the spinner fields
        // found there.
        processIntent();
        initializeView();
        bindSpinners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow closes the screen through the same helper as the first footer
        // button, and no result is set on this path.
        if (id == android.R.id.home) {
            UiHelper.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void processIntent() {
        if (getIntent() != null) {
            // getStringExtra returns null when the key is missing, so a caller that omits these
            // extras produces a reference with null key and table.
            _documentPKID = getIntent().getStringExtra("DOCUMENT_PKID");
            _tableType = getIntent().getStringExtra("TABLE_TYPE");
        }
    }

    private void initializeView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_add_document));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        img_document = (ImageView) findViewById(R.id.img_document);
        edt_document_title = (EffiaEditText) findViewById(R.id.edt_document_title);
        edt_document_remarks = (EffiaEditText) findViewById(R.id.edt_document_remarks);
        edt_document_no = (EffiaEditText) findViewById(R.id.edt_document_no);
        txt_no_preview = (TextView) findViewById(R.id.txt_no_preview);
        txt_file_name = (TextView) findViewById(R.id.txt_file_name);

        spn_document_type = (EffiaCustomSpinner) findViewById(R.id.spn_document_type);
        spn_document_proof_type = (EffiaCustomSpinner) findViewById(R.id.spn_document_proof_type);
        chk_verified = (CheckBox) findViewById(R.id.chk_verified);
        UiHelper.preventKeyboardPopup(this);
        // The first footer button cancels and the second submits the form.
        FrameLayout buttonOne = findViewById(R.id.btn_one);
        FrameLayout buttonTwo = findViewById(R.id.btn_two);

        final Button btn_open_document = (Button) findViewById(R.id.btn_open_document);
        // An analytics event carrying the button's label is sent before the picker opens.
        btn_open_document.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_open_document.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GenericAddDocumentActivity.getValue());
            openFile();
        });

        buttonOne.setOnClickListener(view -> UiHelper.finishActivity(this));
        buttonTwo.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GenericAddDocumentActivity.getValue());
            // On submit the reference created at copy time is updated with the current form
            // values, so edits made after picking a file are not lost.
            if (validateForm()) {
                // Title, remarks, document number, key, table and document type are read at
                // submit time.
                _documentReferences.setFileTitle(edt_document_title.getText().toString());
                _documentReferences.setRemarks(edt_document_remarks.getText().toString());
                _documentReferences.setPrimaryKeyValue(_documentPKID);
                _documentReferences.setTableName(_tableType);
                _documentReferences.setDocumentNo(edt_document_no.getText().toString());
                SpinnerData documentTypeData = (SpinnerData) spn_document_type.getSelectedItem();
                int documentTypeId = 0;
                // A null item, an empty value or the "-1" placeholder leaves the ID at 0. For
                // example, a value of "7" stores 7, and a non-numeric value would make parseInt
                // throw.
                if (documentTypeData != null && !ValidationHelper.isNullOrEmpty(documentTypeData.getValue()) && !documentTypeData.getValue().equals("-1")) {
                    documentTypeId = Integer.parseInt(documentTypeData.getValue());
                }
                _documentReferences.setDocumentTypeID(documentTypeId);
                SpinnerData spinnerData = (SpinnerData) spn_document_proof_type.getSelectedItem();
                String docProofType = null;
                // The proof type stays null unless a real option is chosen, using the same "-1"
                // placeholder rule as the document type.
                if (spinnerData != null && !ValidationHelper.isNullOrEmpty(spinnerData.getValue()) && !spinnerData.getValue().equals("-1")) {
                    docProofType = spinnerData.getValue();
                }
                _documentReferences.setDocumentProofType(docProofType);
                _documentReferences.setVerified(chk_verified.isChecked());
                Intent returnIntent = new Intent();
                // The whole reference object is put in the result intent, which the putExtra
                // overloads only allow for a Parcelable or Serializable type.
                returnIntent.putExtra("data", _documentReferences);
                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edt_document_title});
        // The maximum length of the document number field is looked up by the screen and field
        // keys given here.
        ViewHelper.setMaxLength(this,edt_document_no,"GenericAddDocument","DocumentNo");

    }

    private void bindSpinners() {
        // Document types are bound from the named table with its display and ID column names,
        // using the ORM class given as the row type.
        spn_document_type.bindSpinner(this, spn_document_type, "COM_DocumentTypes", "DocumentType", "DocumentTypeID", null, COM_DocumentType.class,false);
        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();
        // Each proof-type enum value is used as both the display text and the value, so the stored
        // proof type is that enum string.
        for (Enumerators.DocumentProofType enumerator : Enumerators.DocumentProofType.values()) {
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setDisplay(enumerator.getValue());
            spinnerData.setValue(enumerator.getValue());
            spinnerDataArrayList.add(spinnerData);
        }
        spn_document_proof_type.bindSpinner(this, spn_document_proof_type, spinnerDataArrayList, false);
    }

    /**
     * The title is checked only while its field is visible. The file check runs only if the title
     * passed, so at most one message appears at a time.
     */
    private boolean validateForm() {
        boolean isValid = true;
        if (edt_document_title.getVisibility() == View.VISIBLE) {
            if (ValidationHelper.isNullOrEmpty(edt_document_title.getText().toString())) {
                isValid = false;
                edt_document_title.setError(getResources().getString(R.string.message_title_validation));
                edt_document_title.requestFocus();
                // requestChildFocus asks the parent to bring the title field into view so the
                // error can be seen.
                edt_document_title.getParent().requestChildFocus(edt_document_title, edt_document_title);
            }
        }

        if (isValid) {
            if (_documentReferences == null) {
                isValid = false;
                showSnackBack(getString(R.string.select_a_file_to_upload), Enumerators.MessageType.Warning);
            }
        }
        return isValid;
    }

    private void openFile() {
        // Accepted types cover Word, PowerPoint, Excel, plain text, PDF, JPEG and PNG.
        String[] mimeTypes =
                {
                        "application/msword",                                                                                   // .doc & .docx
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint",                                                                        // .ppt & .pptx
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel",                                                                             // .xls & .xlsx
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "text/plain",                                                                                           // .txt
                        "application/pdf",                                                                                      // .pdf
                        "image/jpeg",                                                                                           // .jpeg .jpg
                        "image/jpg",
                        "image/png"                                                                                             // .png
                };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // From API 19 the picker takes a wildcard type plus an array of allowed types. On older
        // versions the types are joined with "|" and the trailing separator is cut off, so
        // {"a","b"} becomes "a|b|" and then "a|b".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // This request code must match the check in onActivityResult.
        this.startActivityForResult(intent, 5677);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, so the earlier selection and
        // reference remain as they were.
        if (requestCode == 5677 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                UiHelper.showMessage(this, "Error! Problem with uri parsing.", Toast.LENGTH_SHORT);
                return;
            }
            String path = null;
            try {
                // Any exception while resolving the path is logged and then handled like an empty
                // path, with the same error toast.
                path = PathUtils.getPathFromUri(this, uri);
            } catch (Exception ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }

            if (TextUtils.isEmpty(path)) {
                UiHelper.showMessage(this, "Error! Problem with uri parsing.", Toast.LENGTH_SHORT);
                return;
            }
            uploadedFile(path);
        }
    }

    private void uploadedFile(String path) {

        // Clears the file name label and the earlier reference first, so a rejected pick leaves
        // both blank.
        txt_file_name.setText("");
        _documentReferences = null;
        if (!ValidationHelper.isNullOrEmpty(path)) {
            // The path is parsed as a file URI to get its last segment. For
            // "/sdcard/Download/id.pdf" that segment is "id.pdf". The file must exist, must not be
            // a directory, and its name must contain a dot.
            Uri pathUri = Uri.parse("file://" + path);
            File file = new File(pathUri.getPath());
            if ((file.exists()) && (pathUri.getLastPathSegment().contains(".")) && (!file.isDirectory())) {

                // Files of 1048576 bytes or more are rejected and the reference stays null; a file
                // of 1048575 bytes passes.
                if (file.exists() && (file.length() >= 1048576)) {
                    showSnackBack(getString(R.string.document_size_limitation), Enumerators.MessageType.Error);
                } else {
                    String fileName = pathUri.getLastPathSegment();
                    if (ValidationHelper.isNullOrEmpty(fileName)) {
                        showSnackBack(getString(R.string.select_a_file_to_upload), Enumerators.MessageType.Warning);
                    } else {
                        elseBlock(path, fileName);
                    }
                }
            } else {
                showSnackBack(getString(R.string.choose_a_valid_file_path), Enumerators.MessageType.Warning);
            }
        }
    }

    /**
     * Shows the file name and switches the preview area from the "no preview" text to the image
     * view before copying.
     */
    private void elseBlock(final String path, final String fileName) {
        txt_file_name.setText(fileName);
        File file = new File(path);
        img_document.setVisibility(View.VISIBLE);
        txt_no_preview.setVisibility(View.GONE);
        // The extension check is case-sensitive, so "PHOTO.JPG" gets a placeholder instead of a
        // decoded bitmap.
        if (fileName.contains(".") && (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg"))) {
            if (file.exists()) {
                // decodeFile loads the image at full size and returns null if the file cannot be
                // decoded, which leaves the image view empty.
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                img_document.setImageBitmap(myBitmap);
            }
        } else {
            // For files that are not images, the extension taken from the path chooses the
            // placeholder drawable.
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            BL_COM_Management.bindDocumentPlaceholder(img_document, extension);
        }

        // The copy runs after the preview is set, so the preview and file name stay visible even
        // if the copy fails.
        copyFileBlock(path);
    }
    private void copyFileBlock(String path) {

        // The new name is a dashless random UUID plus the original extension with its dot. For
        // example, "/x/scan.pdf" becomes 32 hex characters followed by ".pdf".
        String fileNameWithExtension = UUID.randomUUID().toString().replace("-", "") + path.substring(path.lastIndexOf("."));

        String displayPath = Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH;
        // The stored file path is the folder constant joined directly to the new name, with no
        // separator added here.
        boolean isFileCopied = FileHelper.copyFile(path, displayPath, fileNameWithExtension);
        if (isFileCopied) {
            _documentReferences = new VU_COM_DocumentReference();
            _documentReferences.setFilePath(displayPath + fileNameWithExtension);
            // The extension is stored without its dot and in lower case, so ".PDF" becomes "pdf".
            _documentReferences.setFileExt(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
            _documentReferences.setFileName(fileNameWithExtension);
            _documentReferences.setPrimaryKeyValue(_documentPKID);
            _documentReferences.setTableName(_tableType);
            // Spinner and checkbox values captured here are set again at submit, so these serve
            // only until the user presses the submit button.
            SpinnerData spinnerData = (SpinnerData) spn_document_type.getSelectedItem();

            int documentTypeId = 0;
            if (spinnerData != null && !ValidationHelper.isNullOrEmpty(spinnerData.getValue()) && !spinnerData.getValue().equals("-1")) {
                documentTypeId = Integer.parseInt(spinnerData.getValue());
            }
            _documentReferences.setDocumentTypeID(documentTypeId);

            SpinnerData spinnerDocumentProofData = (SpinnerData) spn_document_proof_type.getSelectedItem();
            String docProofType = null;
            if (spinnerDocumentProofData != null && !ValidationHelper.isNullOrEmpty(spinnerDocumentProofData.getValue()) && !spinnerDocumentProofData.getValue().equals("-1")) {
                docProofType = spinnerDocumentProofData.getValue();
            }
            _documentReferences.setDocumentProofType(docProofType);
            _documentReferences.setVerified(chk_verified.isChecked());
        } else {
            // If the copy fails the reference stays null, so submit keeps asking for a file.
            UiHelper.showMessage(this, "Error! Problem with file copy.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the bundled default drawable into the proof folder as a PNG under a random name. It
     * creates the folder and a .nomedia marker first, then builds a reference the same way
     * copyFileBlock does, with extension "png". Any exception is logged, and the reference keeps
     * whatever value it had before.
     */
    private void createDummyImage() {
        try {
            String fileNameWithExtension = UUID.randomUUID().toString().replace("-", "") + ".png";
            String displayPath = Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH;
            boolean existence;
            File directory = new File(Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH);
            if (directory.isDirectory() || directory.exists()) {
                existence = true;
            } else {
                existence = directory.mkdirs();
            }
            if (existence) {
                // A .nomedia file in the folder tells Android media scanners not to index its
                // images.
                File nomedia = new File(directory + "/.nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }

                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_for_add_doc);
                File file = new File(Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH, fileNameWithExtension);

                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();

                _documentReferences = new VU_COM_DocumentReference();
                _documentReferences.setFilePath(displayPath + fileNameWithExtension);
                _documentReferences.setFileExt("png");
                _documentReferences.setFileName(fileNameWithExtension);
                _documentReferences.setPrimaryKeyValue(_documentPKID);
                _documentReferences.setTableName(_tableType);
                SpinnerData spinnerData = (SpinnerData) spn_document_type.getSelectedItem();

                int documentTypeId = 0;
                if (spinnerData != null && !ValidationHelper.isNullOrEmpty(spinnerData.getValue()) && !spinnerData.getValue().equals("-1")) {
                    documentTypeId = Integer.parseInt(spinnerData.getValue());
                }
                _documentReferences.setDocumentTypeID(documentTypeId);

                SpinnerData spinnerDocumentProofData = (SpinnerData) spn_document_proof_type.getSelectedItem();
                String docProofType = null;
                if (spinnerDocumentProofData != null && !ValidationHelper.isNullOrEmpty(spinnerDocumentProofData.getValue()) && !spinnerDocumentProofData.getValue().equals("-1")) {
                    docProofType = spinnerDocumentProofData.getValue();
                }
                _documentReferences.setDocumentProofType(docProofType);
                _documentReferences.setVerified(chk_verified.isChecked());
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    private void showSnackBack(String msg, Enumerators.MessageType messageType) {
        // Messages are anchored to the screen's root layout so the snackbar appears over this
        // activity.
        View rootView = findViewById(R.id.rl_add_document);
        UiHelper.showSnackBarMessage(rootView, msg, 0, messageType);
    }
}
