/*
 * Stand-in for the HTML-to-PDF helper library `android.print.CreatePdf` (not served by any registry).
 * A plain stand-in, not a renderer: it writes the content, with its HTML tags dropped, as text lines on
 * pages of the given size of a real PDF file (through the served PDFBox library: android.graphics.pdf
 * needs the platform's native code, which the JVM host lacks) at filePath/pdfName.pdf and reports the
 * file's path to the listener.
 */
package android.print;

import android.content.Context;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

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
        float width = pageSize.getWidthMils() * 72f / 1000, height = pageSize.getHeightMils() * 72f / 1000;
        String text = content.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|tr|h\\d)>", "\n").replaceAll("<[^>]+>", "").replace("&nbsp;", " ");
        File file = new File(filePath, pdfName.endsWith(".pdf") ? pdfName : pdfName + ".pdf");
        PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        String[] lines = text.split("\n");
        int perPage = (int) (height - 72) / 14;
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i == 0 || i < lines.length; i += perPage) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                pdf.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(pdf, page)) {
                    stream.beginText();
                    stream.setFont(font, 10);
                    stream.setLeading(14);
                    stream.newLineAtOffset(36, height - 36);
                    for (int j = i; j < Math.min(lines.length, i + perPage); j++) {
                        stream.newLine();
                        stream.showText(encodable(font, lines[j].trim()));
                    }
                    stream.endText();
                }
            }
            file.getParentFile().mkdirs();
            pdf.save(file);
            if (listener != null) listener.onSuccess(file.getPath());
        } catch (Exception e) {
            if (listener != null) listener.onFailure(String.valueOf(e.getMessage()));
        }
    }

    /** The line with each character the font can't show (e.g. a currency sign outside WinAnsi) as '?'. */
    private static String encodable(PDFont font, String line) {
        StringBuilder out = new StringBuilder();
        line.codePoints().forEach(c -> {
            String ch = new String(Character.toChars(c));
            try {
                font.encode(ch);
                out.append(ch);
            } catch (Exception e) {
                out.append('?');
            }
        });
        return out.toString();
    }
}
