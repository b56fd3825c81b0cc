/*
 * Collects print content as a list of PrintLine records through the append methods, then hands
 * that list to a PrintWorker whose byte buffers arrive on a queue that a separate thread sends to
 * the Ddi thermal printer calls. Plain text, two-column text, images, barcodes and QR codes all
 * become PrintLine entries; barcodes and QR codes are first rendered by GenCode to a temporary
 * PNG, decoded, scaled and appended as images. Letter spacing is copied into lines as they are
 * appended, while typeface and gray level are read only when startPrint runs, so each setting must
 * be made before the call that reads it. The volatile printing flag rejects a second startPrint
 * until the printer thread finishes, and convertStatus maps raw Ddi status values to the negative
 * result codes reported to callers.
 */
package com.dorvovan.oaf.smartpos.apiv3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libgencode.GenCode;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.BarcodeFormatEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.dorvovan.oaf.apiv3.device.printer.GrayLevelEnum;
import com.dorvovan.oaf.apiv3.device.printer.LineOptionEntity;
import com.dorvovan.oaf.apiv3.device.printer.OnPrintListener;
import com.dorvovan.oaf.apiv3.device.printer.Printer;
import com.dorvovan.oaf.smartpos.apiv3.print.PrintLine;
import com.dorvovan.oaf.smartpos.apiv3.print.PrintWorker;
import com.xinguodu.ddiinterface.Ddi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Default {@link Printer} implementation backed by {@link com.xinguodu.ddiinterface.Ddi}.
 */
class PrinterImpl implements Printer {

    private final String tag = "PrinterService";

    /**
     * Written by the printer thread and read by startPrint on the caller's thread; volatile makes
     * the printer thread's clearing of the flag visible to the next startPrint.
     */
    private volatile boolean printing = false;
    /**
     * Copied into every PrintLine at append time, so changing it later does not alter lines
     * already queued; appendBarcode zeroes it briefly around its image.
     */
    private int letterSpacing = 4;

    /**
     * Pending lines for the next job; startPrint replaces this list rather than clearing it,
     * because the worker still reads the old one.
     */
    private List<PrintLine> lines = new ArrayList<>();

    /**
     * Both stay null until set; a null typeface leaves the worker's own default, and a null gray
     * skips the gray call at print time.
     */
    private Typeface typeface;
    private GrayLevelEnum gray;

    @Override
    public int initPrinter() {
        lines.clear();
        return 0;
    }

    @Override
    public void setLetterSpacing(int letterSpacing) {
        // A negative value is ignored and the previous spacing stays in effect.
        if (letterSpacing < 0) {
            return;
        }
        this.letterSpacing = letterSpacing;
    }

    @Override
    public void setGray(GrayLevelEnum gray) {
        // Null is ignored, so once a level is set it cannot be cleared back to null.
        if (gray == null) {
            return;
        }
        this.gray = gray;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Null is ignored in the same way, so a typeface, once set, stays for later jobs.
        if (typeface == null) {
            return;
        }
        this.typeface = typeface;
    }

    @Override
    public int startPrint(boolean isNeedPrintBlank, final OnPrintListener listener) {
        if (listener == null) {
            return -2;
        }

        LogUtils.debug("startPrintIsRunning:" + printing);
        if (printing) {
            LogUtils.error("printer busy");
            listener.onPrintResult(-1004);
            return 0;
        }

        if (lines.size() == 0) {
            LogUtils.debug("Printer", "打印数据为空");
            return -1001;
        }

        LogUtils.debug("开始打印");
        // Filled by the worker thread with printable buffers and drained by the printer thread
        // below; the two run concurrently.
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        // The worker is handed this job's lines, and a fresh list takes the lines appended for the
        // next job while this one prints.
        final List<PrintLine> jobLines = lines;
        lines = new ArrayList<>();
        PrintWorker worker = new PrintWorker(jobLines, queue);
        if (typeface != null) {
            worker.setTypeface(typeface);
        }
        worker.start();
        // Set on the caller's thread before the printer thread starts, so a startPrint issued
        // right after this one is rejected as busy.
        printing = true;
        new Thread() {
            @Override
            public void run() {
                // Marks that the listener already received a result, so an exception thrown after
                // that point does not produce a second callback.
                boolean reported = false;
                try {
                    // The busy flag is set before this thread starts. finally clears it and
                    // closes the printer even if an exception escapes.
                    Ddi.ddi_thmprn_open();
                    if (gray != null) {
                        // Maps the three enum levels to 0, 1 and 2; any other value leaves the
                        // printer's gray setting untouched.
                        switch (gray) {
                            case LEVEL_0:
                                Ddi.ddi_thmprn_ioctl_setGray(0);
                                break;
                            case LEVEL_1:
                                Ddi.ddi_thmprn_ioctl_setGray(1);
                                break;
                            case LEVEL_2:
                                Ddi.ddi_thmprn_ioctl_setGray(2);
                                break;
                        }
                    }
                    // stays false if nothing was printed
                    boolean success = false;
                    // Ends only when the queue is empty and the worker has terminated, so buffers
                    // queued just before the worker finishes are still printed; while the queue is
                    // empty the loop re-checks without sleeping.
                    while (!(queue.isEmpty() && worker.getState() == State.TERMINATED)) {
                        if (queue.isEmpty()) {
                            LogUtils.debug("等待打印数据...");
                            continue;
                        }
                        byte[] buff = queue.poll();
                        // A return of 0 counts as success, 1 waits until the status no longer
                        // converts to -1009 and counts as success only if it then converts to 0,
                        // and any other value ends the job.
                        int r = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(buff, buff.length);
                        LogUtils.debug("打印返回值：" + r);
                        if (r == 0) { //success
                            success = true;
                        } else if (r == 1) //busy
                        {
                            success = waitUntilIdle() == 0;
                        } else //print fail, break
                        {
                            success = false;
                            break;
                        }
                    }

                    // Stays -1001 unless a better value replaces it. After a good print with a
                    // good feed, the result is whatever waitUntilIdle returns, such as 0; if the
                    // feed fails and the raw status is 3, the result becomes -1005; a raw status
                    // of 1 converts to 0, which leaves -1001.
                    int result = -1001;
                    if (success) {
                        boolean flag = true;
                        if (isNeedPrintBlank) {
                            // The feed length depends on the device model: 90 for the one model
                            // named here, 140 for all others.
                            if (Ddi.ddi_thmprn_feed_paper(Build.MODEL.equals("G870") ? 90 : 140) != 0) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            result = waitUntilIdle();
                        } else {
                            int status = convertStatus(Ddi.ddi_thmprn_get_status());
                            if (status != 0) {
                                result = status;
                            }
                        }
                    } else {
                        int status = convertStatus(Ddi.ddi_thmprn_get_status());
                        if (status != 0) {
                            result = status;
                        }
                    }

                    // Cleanup and clearing the busy flag happen before the callback, so a listener
                    // may call startPrint again from inside onPrintResult without getting -1004.
                    worker.release();
                    queue.clear();
                    jobLines.clear();
                    printing = false;
                    reported = true;
                    listener.onPrintResult(result);
                } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
                    ex.printStackTrace();
                    printing = false;
                    if (!reported) {
                        listener.onPrintResult(-1001);
                    }
                } finally {
                    // Runs on every exit path, so the printer is closed and the flag cleared even
                    // after an exception.
                    Ddi.ddi_thmprn_close();
                    printing = false;
                }
            }
        }.start();
        return 0;
    }

    @Override
    public int getStatus() {
        try {
            Ddi.ddi_thmprn_open();
            int s = Ddi.ddi_thmprn_get_status();
            LogUtils.debug("获取打印机的状态为：" + s);
            int r = convertStatus(s);
            Ddi.ddi_thmprn_close();
            return r;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    @Override
    public int appendPrnStr(String s, int letterSpacing, AlignEnum align, boolean isBold) {
        LineOptionEntity option = new LineOptionEntity();
        option.setBold(isBold);
        return appendPrnStr(s, letterSpacing, align, option);
    }

    @Override
    public int appendPrnStr(String msg, int letterSpacing, AlignEnum align, LineOptionEntity optionEntity) {
        try {
            if (TextUtils.isEmpty(msg) || letterSpacing < 0 || align == null) {
                return -1006;
            }
            PrintLine line = new PrintLine();
            line.setType(0);
            line.setFontSize(letterSpacing);
            switch (align) {
                case LEFT:
                    line.setAlign(0);
                    break;
                case CENTER:
                    line.setAlign(2);
                    break;
                case RIGHT:
                    line.setAlign(1);
                    break;
            }
            line.setText(msg);
            line.setLetterSpacing(this.letterSpacing);
            // When options are given, all five of them overwrite the line's values; null leaves
            // the PrintLine defaults.
            if (optionEntity != null) {
                line.setUnderline(optionEntity.isUnderline());
                line.setMarginLeft(optionEntity.getMarginLeft());
                line.setBold(optionEntity.isBold());
                line.setZoomX(optionEntity.isZoomX());
                line.setZoomY(optionEntity.isZoomY());
            }

            if (msg.contains("\n")) {
                appendLines(msg, line);
            } else {
                lines.add(line);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1002;
        }
        return 0;
    }

    @Override
    public int appendPrnStr(String s, FontEntity fontEntity, AlignEnum align) {
        return appendPrnStr(s, fontEntity, align, null);
    }

    @Override
    public int appendPrnStr(String msg, FontEntity fontEntity, AlignEnum align, LineOptionEntity optionEntity) {
        if (TextUtils.isEmpty(msg) || fontEntity == null || align == null) {
            return -1006;
        }
        try {
            PrintLine line = new PrintLine();
            line.setType(0);
            switch (align) {
                case LEFT:
                    line.setAlign(0);
                    break;
                case CENTER:
                    line.setAlign(2);
                    break;
                case RIGHT:
                    line.setAlign(1);
                    break;
            }
            line.setText(msg);
            line.setFont(fontEntity);
            line.setLetterSpacing(letterSpacing);
            if (fontEntity.isZoomX()) {
                line.setZoomX(true);
            }
            if (fontEntity.isZoomY()) {
                line.setZoomY(true);
            }
            if (fontEntity.isBold()) {
                line.setBold(true);
            }
            if (optionEntity != null) {
                line.setUnderline(optionEntity.isUnderline());
                line.setMarginLeft(optionEntity.getMarginLeft());
                line.setBold(optionEntity.isBold());
                line.setZoomX(optionEntity.isZoomX());
                line.setZoomY(optionEntity.isZoomY());
            }

            if (msg.contains("\n")) {
                appendLines(msg, line);
            } else {
                lines.add(line);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1002;
        }

        return 0;
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, int letterSpacing, boolean isBold) {
        LineOptionEntity option = new LineOptionEntity();
        option.setBold(isBold);
        return appendPrnStr(leftStr, rightStr, letterSpacing, option);
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, int letterSpacing, LineOptionEntity optionEntity) {
        try {
            if (TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr) || letterSpacing < 0) {
                return -1006;
            }
            PrintLine line = new PrintLine();
            line.setType(0);
            line.setFontSize(letterSpacing);
            line.setAlign(0);
            line.setText(leftStr);
            line.setRightText(rightStr);
            line.setLetterSpacing(this.letterSpacing);
            if (optionEntity != null) {
                line.setUnderline(optionEntity.isUnderline());
                line.setMarginLeft(optionEntity.getMarginLeft());
                line.setBold(optionEntity.isBold());
                line.setZoomX(optionEntity.isZoomX());
                line.setZoomY(optionEntity.isZoomY());
            }
            lines.add(line);
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1002;
        }
        return 0;
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity) {
        return appendPrnStr(leftStr, rightStr, fontEntity, null);
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity, LineOptionEntity optionEntity) {
        if (TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr) || fontEntity == null) {
            return -1006;
        }
        try {
            PrintLine line = new PrintLine();
            line.setType(0);
            line.setAlign(0);
            line.setFont(fontEntity);
            line.setText(leftStr);
            line.setRightText(rightStr);
            line.setLetterSpacing(letterSpacing);
            if (fontEntity.isZoomX()) {
                line.setZoomX(true);
            }
            if (fontEntity.isZoomY()) {
                line.setZoomY(true);
            }
            if (fontEntity.isBold()) {
                line.setBold(true);
            }
            if (optionEntity != null) {
                line.setUnderline(optionEntity.isUnderline());
                line.setMarginLeft(optionEntity.getMarginLeft());
                line.setBold(optionEntity.isBold());
                line.setZoomX(optionEntity.isZoomX());
                line.setZoomY(optionEntity.isZoomY());
            }
            lines.add(line);
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1002;
        }
        return 0;
    }

    @Override
    public int appendImage(Bitmap bitmap, AlignEnum align) {
        if (bitmap == null || align == null) {
            return -1006;
        }
        try {
            LogUtils.debug("bitmap width {},height {}", bitmap.getWidth(), bitmap.getHeight());
            if (bitmap.getWidth() > 384) {
                Matrix matrix = new Matrix();
                matrix.postScale(384f / bitmap.getWidth(), 384f / bitmap.getWidth());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            bitmap.getHeight();
            PrintLine line = new PrintLine();
            line.setType(1);
            line.setLetterSpacing(letterSpacing);
            line.setBitmap(bitmap);

            switch (align) {
                case LEFT:
                    line.setAlign(0);
                    break;
                case CENTER:
                    line.setAlign(2);
                    break;
                case RIGHT:
                    line.setAlign(1);
                    break;
            }
            lines.add(line);
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1003;
        }
        return 0;
    }

    @Override
    public int appendBarcode(String value, int height, int moduleWidth, int textSize, BarcodeFormatEnum barcodeFormat, AlignEnum align) {
        try {
            if (TextUtils.isEmpty(value) || height <= 0 || moduleWidth < 0 || textSize < 0) {
                return -1003;
            }
            if (textSize == 0) {
                textSize = 1;
            }

            // barcode type ids passed to GenCode
            int type = 20;
            // Formats not listed keep 20, and EAN_8 and EAN_13 share 13.
            switch (barcodeFormat) {
                case CODE_39:
                    type = 8;
                    break;
                case CODE_93:
                    type = 25;
                    break;
                case CODABAR:
                    type = 18;
                    break;
                case UPC_A:
                    type = 34;
                    break;
                case UPC_E:
                    type = 37;
                    break;
                case EAN_8:
                case EAN_13:
                    type = 13;
                    break;
                case ITF:
                    type = 89;
                    break;
            }

            // GenCode writes the barcode to this fixed file, which is decoded and deleted right
            // after; a null return from genBarcode means nothing usable was produced.
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpBarcode.png";
            String print = GenCode.genBarcode(value, height, moduleWidth, textSize, type, path);

            if (print == null) {
                return -1003;
            } else {
                Bitmap bm = BitmapFactory.decodeFile(path);
                new File(path).delete();
                // Width is capped at 384 while height is forced to the requested height; a 500×80
                // image with height 100 scales by 0.768 and 1.25 to 384×100.
                float scaleX = bm.getWidth() > 384 ? (384f / bm.getWidth()) : 1;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, (float) height / bm.getHeight());
                Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                // Letter spacing is zeroed only for the image line and then restored. The string
                // returned by genBarcode is appended below as text with font size 21 and the same
                // alignment; only the image's result is returned.
                int s = letterSpacing;
                setLetterSpacing(0);
                int i = appendImage(b, align);
                setLetterSpacing(s);
                appendPrnStr(print, 21, align, false);
                return i;
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return -1003;
        }
    }

    @Override
    public int appendQRcode(String content, int size, AlignEnum align) {
        try {
            if (TextUtils.isEmpty(content) || size <= 0 || align == null) {
                return -1003;
            }
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpQrcode.png";
            int result = GenCode.genQrcode(content, 1, 1, 2, path);
            if (result != 0) {
                return -1003;
            } else {
                Bitmap bm = BitmapFactory.decodeFile(path);
                new File(path).delete();
                Matrix matrix = new Matrix();
                matrix.postScale((float) size / bm.getWidth(), (float) size / bm.getWidth());
                Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                return appendImage(b, align);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        return -1003;
    }

    @Override
    public int appendQRcode(String content, int size, int qrCodeVersion, int errorCorrect, AlignEnum align) {
        try {
            if (TextUtils.isEmpty(content) || size <= 0 || qrCodeVersion < 0
                    || qrCodeVersion > 40 || errorCorrect < 0 || errorCorrect > 3
                    || align == null) {
                return -1003;
            }
            int version = qrCodeVersion == 0 ? 1 : qrCodeVersion;
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpQrcode.png";
            int result = GenCode.genQrcode(content, version, errorCorrect, 2, path);
            if (result != 0) {
                return -1003;
            } else {
                Bitmap bm = BitmapFactory.decodeFile(path);
                new File(path).delete();
                Matrix matrix = new Matrix();
                matrix.postScale((float) size / bm.getWidth(), (float) size / bm.getWidth());
                Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                return appendImage(b, align);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1003;
    }

    @Override
    public void feedPaper(int line) {
        if (line < 0) {
            return;
        }
        int result = -1001;
        try {
            Ddi.ddi_thmprn_open();
            if (line >= 0) {
                result = Ddi.ddi_thmprn_feed_paper(line);
            }
            if (result == 0) {
                waitUntilIdle();
            }
            Ddi.ddi_thmprn_close();
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cutPaper() {
        try {
            Ddi.ddi_thmprn_open();
            if (Ddi.ddi_thmprn_feed_paper(Build.MODEL.equals("G870") ? 80 : 130) == 0) {
                do {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (convertStatus(Ddi.ddi_thmprn_get_status()) == -1009);
                Ddi.ddi_thmprn_close();
            } else {
                Ddi.ddi_thmprn_close();
                Ddi.ddi_thmprn_open();
                int statusCode = Ddi.ddi_thmprn_get_status();
                Ddi.ddi_thmprn_close();
                convertStatus(statusCode);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sleeps 100 ms before each read, so it always takes at least that long, and returns the first
     * converted status other than -1009, such as 0 or -1005. An interrupt is logged and polling
     * continues.
     */
    private int waitUntilIdle() {
        int convertedStatus;
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            convertedStatus = convertStatus(Ddi.ddi_thmprn_get_status());
        } while (convertedStatus == -1009);

        return convertedStatus;
    }

    /**
     * Raw status 1 maps to 0, 2 to -1009, 3 to -1005 and 4 to -1008; every other value maps to
     * -1001.
     */
    private int convertStatus(int in) {
        int out;
        switch (in) {
            case 1:
                out = 0;
                break;
            case 2:
                out = -1009;
                break;
            case 3:
                out = -1005;
                break;
            case 4:
                out = -1008;
                break;
            default:
                out = -1001;
                break;
        }

        LogUtils.debug("convertStatus in {},out {}", in, out);
        return out;
    }

    /**
     * Pattern.split drops trailing empty strings, so the first pass adds every piece, including
     * empty pieces between newlines, and the matcher loop then adds one blank line per leftover
     * trailing newline. For "A\nB\n\n", the split gives A and B, the rest is "\n\n", and two blank
     * lines follow. For "A\n", the split has one piece, so only the matcher loop runs and adds A
     * and then a blank line.
     */
    private void appendLines(String msg, PrintLine line) {

        Pattern pattern = Pattern.compile("\n");
        String[] lineArray = pattern.split(msg);
        if (lineArray.length > 1) {
            for (String l : lineArray) {
                // Each piece gets a clone, so every resulting line carries the alignment, font and
                // flags of the template line.
                PrintLine newLine = (PrintLine) line.clone();
                newLine.setText(l);
                lines.add(newLine);
            }

            String lastMsg = lineArray[lineArray.length - 1];
            // Keeps only the text after the last occurrence of the last piece, which is the run
            // of trailing newlines the split discarded.
            msg = msg.substring(msg.lastIndexOf(lastMsg) + lastMsg.length(), msg.length());
            if (TextUtils.isEmpty(msg)) {
                return;
            }
        }

        Matcher matcher = pattern.matcher(msg);
        int pos = 0;
        while (matcher.find()) {
            String l = msg.substring(pos, matcher.start());
            if (!TextUtils.isEmpty(l)) {
                PrintLine newLine = (PrintLine) line.clone();
                newLine.setText(l);
                lines.add(newLine);
            }
            // Moves past the one-character newline, so the next segment starts right after it.
            pos = matcher.start() + 1;

            // Each newline matched here adds a blank line, which prints as vertical space.
            PrintLine newLine = (PrintLine) line.clone();
            newLine.setText("");
            lines.add(newLine);
        }
    }
}
