/*
 * Stand-in for the HTML-to-PDF helper library `android.print.CreatePdf` (not served by any registry).
 * A plain stand-in, not a renderer: it writes the content, with its HTML tags dropped, as text lines on
 * pages of the given size of a real PDF file (PDF 1.4, Helvetica, written directly: android.graphics.pdf
 * needs the platform's native code, which the JVM host lacks) at filePath/pdfName.pdf and reports the
 * file's path to the listener.
 */
package android.print;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        File file = new File(filePath, pdfName.endsWith(".pdf") ? pdfName : pdfName + ".pdf");
        try {
            String[] lines = text.split("\n");
            int perPage = (height - 72) / 14;
            // objects 1-3: catalog, page tree, font; then a page and its text stream for each page
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0, page = 0; i == 0 || i < lines.length; i += perPage, page++) {
                StringBuilder stream = new StringBuilder("BT /F1 10 Tf 14 TL 36 " + (height - 36) + " Td\n");
                for (int j = i; j < Math.min(lines.length, i + perPage); j++) {
                    stream.append("T* (").append(lines[j].trim().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj\n");
                }
                stream.append("ET");
                kids.append(4 + 2 * page).append(" 0 R ");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * page) + " 0 R >>");
                objects.add("<< /Length " + stream.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream");
            }
            objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>");
            objects.add(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + (objects.size() - 1) / 2 + " >>");
            objects.add(2, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < objects.size(); i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.size()));
                pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            int start = pdf.size();
            pdf.write((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdf.writeTo(out);
            }
            if (listener != null) listener.onSuccess(file.getPath());
        } catch (Exception e) {
            if (listener != null) listener.onFailure(String.valueOf(e.getMessage()));
        }
    }
}
