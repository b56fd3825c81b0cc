/*
 * Shows a preview of one file whose path comes from the launching Intent: JPEG/PNG files are
 * decoded into an ImageView, PDFs are rendered in a PDFView, and anything else, or a missing path,
 * shows a no-preview text instead. The Intent extras are read first and the views are looked up
 * next, because both the toolbar setup and the file-type dispatch depend on those fields. A
 * DOCUMENT_FROM of "CRM_Customer" makes the screen close-only. Otherwise the second bottom button
 * posts a "DELETINGIMAGE" event carrying the path on the default EventBus and then closes, leaving
 * the deletion to its subscribers.
 */
package com.talvoria.justbilling.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * To set Jb Activity to preview the selected the files
 */
public class GenericImagePreviewActivity extends AppCompatActivity {
    /**
     * Path from the FILETODELETE extra, or null if that extra is absent. It is both the file to
     * preview and the payload of the delete event.
     */
    private String _deletingImageFilePath;
    private ImageView img_image_preview;
    private TextView txt_no_preview;
    private PDFView pdfView;
    /**
     * Only the exact value "CRM_Customer" changes behaviour: it sets the document title, hides the
     * bottom bar and turns the buttons into a single close action.
     */
    private String _documentFrom;
    /**
     * Assigned in onCreate before openPdf runs, because openPdf reads this field rather than the
     * path string.
     */
    private File fileToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiHelper.setActivityProperties(this);
        }

        setContentView(R.layout.activity_image_preview);
        // Must run before initializeView, which picks the title and button wiring from
        // _documentFrom.
        processIntent();
        initializeView();
        if (!ValidationHelper.isNullOrEmpty(_deletingImageFilePath)) {
            fileToLoad = new File(_deletingImageFilePath);
            // The extension keeps its leading dot and is lower-cased with Locale.ROOT, so a device
            // locale cannot alter the letters. For example, "Receipt.PNG" gives ".PNG", then
            // ".png", which contains "png" and takes the image branch. A name with no dot gives ""
            // and falls to the no-preview branch.
            String extension = getFileExtension(fileToLoad).toLowerCase(Locale.ROOT);
            if (extension.contains("jpeg") || extension.contains("png") || extension.contains("jpg")) {
                bindImage();
            } else if (extension.contains("pdf")) {
                openPdf();
            } else {
                txt_no_preview.setVisibility(View.VISIBLE);
                img_image_preview.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);
            }
        } else {
            txt_no_preview.setVisibility(View.VISIBLE);
            img_image_preview.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text from the last dot to the end, including the dot, so "scan.v2.pdf" gives
     * ".pdf". It returns "" for a null file, an empty name, a name without a dot, or a name whose
     * only dot is at index 0 such as ".nomedia".
     */
    private static String getFileExtension(File file) {
        String extension = "";
        if (file == null) {
            return extension;
        }
        String fileNameString = file.getName();
        if (!ValidationHelper.isNullOrEmpty(fileNameString)) {
            int i = fileNameString.lastIndexOf(".");
            if (i != -1 && i != 0)
                return fileNameString.substring(i);
        }
        return extension;
    }

    private void bindImage() {
        if (!ValidationHelper.isNullOrEmpty(_deletingImageFilePath)) {
            File imgFile = new File(_deletingImageFilePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                img_image_preview.setImageBitmap(myBitmap);
            } else {
                // A missing file still shows the image view, with the camera drawable instead of a
                // bitmap, rather than the no-preview text.
                img_image_preview.setImageResource(R.drawable.camera);
            }
            img_image_preview.setVisibility(View.VISIBLE);
            txt_no_preview.setVisibility(View.GONE);
        } else {
            img_image_preview.setVisibility(View.GONE);
            txt_no_preview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar Up arrow closes the screen and consumes the event.
        if (id == android.R.id.home) {
            UiHelper.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();

        LinearLayout llBottomBar=findViewById(R.id.ll_bottom_bar);

        // The title and bottom bar are configured only when an action bar exists. If it is null,
        // the bottom bar keeps its layout visibility.
        if (bar != null) {
            if (!ValidationHelper.isNullOrEmpty(_documentFrom) && _documentFrom.equals("CRM_Customer")){
                bar.setTitle(getResources().getString(R.string.title_document_image_preview));
                llBottomBar.setVisibility(View.GONE);
            }else {
                bar.setTitle(getResources().getString(R.string.title_expenses_image_preview));
                llBottomBar.setVisibility(View.VISIBLE);
            }
            bar.setDisplayHomeAsUpEnabled(true);
        }

        txt_no_preview = findViewById(R.id.txt_no_preview);
        img_image_preview = findViewById(R.id.img_image_preview);
        pdfView = findViewById(R.id.pdfView);
        FrameLayout btn_one = findViewById(R.id.btn_one);
        FrameLayout btn_two = findViewById(R.id.btn_two);
        LinearLayout ll_recall = findViewById(R.id.ll_recall);
        TextView txtRight = findViewById(R.id.txtRight);
        ImageView ic_close = findViewById(R.id.ic_close);

        // Close-only mode: btn_one is disabled, ll_recall is made invisible but keeps its space,
        // and btn_two is relabelled and re-iconed as Close.
        if (!ValidationHelper.isNullOrEmpty(_documentFrom) && _documentFrom.equals("CRM_Customer")){
            btn_one.setEnabled(false);
            ll_recall.setVisibility(View.INVISIBLE);
            txtRight.setText(getString(R.string.close));
            ic_close.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icons_close_light));
            btn_two.setOnClickListener(v -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getString(R.string.close),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GenericImagePreviewActivity.getValue());
                UiHelper.finishActivity(GenericImagePreviewActivity.this);
            });
        }else {
            // Default mode: btn_one just closes. btn_two logs an analytics click, posts a
            // non-sticky delete event, and closes, so only subscribers registered at that moment
            // receive the path.
            btn_one.setOnClickListener(v -> UiHelper.finishActivity(GenericImagePreviewActivity.this));
            btn_two.setOnClickListener(v -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getString(R.string.delete_image_preview),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GenericImagePreviewActivity.getValue());
                EventBus.getDefault().post(new JBEvent<>("DELETINGIMAGE", _deletingImageFilePath));
                UiHelper.finishActivity(GenericImagePreviewActivity.this);
            });
        }
    }
    private void openPdf(){
        pdfView.setVisibility(View.VISIBLE);
        // Loads fileToLoad opening at page 0, with horizontal swipe paging. If loading fails, the
        // error callback swaps the PDF view for the no-preview text.
        pdfView.fromFile(fileToLoad)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onError(t -> {
                    pdfView.setVisibility(View.GONE);
                    txt_no_preview.setVisibility(View.VISIBLE);
                })
                .enableAnnotationRendering(false) // annotations (such as comments, colors or forms) are not rendered
                .load();
    }

    private void processIntent() {
        if (getIntent() != null) {
            _documentFrom = getIntent().getStringExtra("DOCUMENT_FROM");
            _deletingImageFilePath = getIntent().getStringExtra("FILETODELETE");
        }
    }
}
