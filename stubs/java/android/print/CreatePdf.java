/*
 * Stand-in for the HTML-to-PDF helper library `android.print.CreatePdf` (not served by any registry).
 * A plain stand-in, not a renderer: it writes the content, with its HTML tags dropped, as text lines on
 * A4 pages of a real PDF file (android.graphics.pdf.PdfDocument) at filePath/pdfName.pdf and reports
 * the file's path to the listener.
 */
package android.print;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;

public class CreatePdf {
    public interface PdfCallbackListener {
        void onFailure(String s);

        void onSuccess(String s);
    }

    private String pdfName = "document";
    private String content = "";
    private String filePath;
    private PrintAttributes.MediaSize pageSize = PrintAttributes.MediaSize.ISO_A4;
    private PdfCallbackListener listener;

    public CreatePdf(Context context) {
        filePath = context.getCacheDir().getPath();
    }

    public CreatePdf setPdfName(String pdfName) { this.pdfName = pdfName; return this; }

    public CreatePdf setPageSize(PrintAttributes.MediaSize pageSize) { this.pageSize = pageSize; return this; }

    public CreatePdf setContent(String content) { this.content = content == null ? "" : content; return this; }

    public CreatePdf setFilePath(String filePath) { this.filePath = filePath; return this; }

    public CreatePdf setCallbackListener(PdfCallbackListener listener) { this.listener = listener; return this; }

    public void create() {
        // 1/1000 inch -> 1/72 inch points
        int width = pageSize.getWidthMils() * 72 / 1000, height = pageSize.getHeightMils() * 72 / 1000;
        String text = content.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|tr|h\\d)>", "\n").replaceAll("<[^>]+>", "").replace("&nbsp;", " ");
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint();
        paint.setTextSize(10);
        File file = new File(filePath, pdfName.endsWith(".pdf") ? pdfName : pdfName + ".pdf");
        try {
            String[] lines = text.split("\n");
            int perPage = (height - 72) / 14, pageNo = 0;
            for (int i = 0; i == 0 || i < lines.length; i += perPage) {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, ++pageNo).create());
                for (int j = i; j < Math.min(lines.length, i + perPage); j++) {
                    page.getCanvas().drawText(lines[j].trim(), 36, 36 + (j - i + 1) * 14, paint);
                }
                document.finishPage(page);
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
            if (listener != null) listener.onSuccess(file.getPath());
        } catch (Exception e) {
            if (listener != null) listener.onFailure(String.valueOf(e.getMessage()));
        } finally {
            document.close();
        }
    }
}
