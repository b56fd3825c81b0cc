/*
 * Stand-in for the android-pdf-viewer library (com.github.barteksc.pdfviewer), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A plain view that takes a PDF file and its display settings. Loading checks that the file is a
 * readable PDF and reports an error to the OnErrorListener otherwise; the pages themselves are not
 * rendered by this stand-in.
 */
public class PDFView extends RelativeLayout {

    private File loadedFile;
    private int currentPage;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getLoadedFile() {
        return loadedFile;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Collects the settings of one load and runs it.
     */
    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private int defaultPage;
        private boolean annotationRendering;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public void load() {
            try {
                checkPdf(file);
                loadedFile = file;
                currentPage = defaultPage;
                invalidate();
            } catch (IOException ex) {
                loadedFile = null;
                if (onErrorListener != null) {
                    onErrorListener.onError(ex);
                }
            }
        }
    }

    private static void checkPdf(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("File not found: " + file);
        }
        byte[] header = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length || !"%PDF-".equals(new String(header, StandardCharsets.US_ASCII))) {
                throw new IOException("Not a PDF document: " + file);
            }
        }
    }
}
