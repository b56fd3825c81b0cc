package com.norrora.card.payment.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.basewin.services.PrinterBinder;
import com.basewin.verify.DataVerify;

/**
 * Single shared wrapper around PrinterBinder. It converts the library's printer callbacks to this
 * SDK's OnPrinterListener.
 */
public class PrinterManager {

    private static PrinterManager instance;
    PrinterBinder printerBinder;
    Context mContext;

    /**
     * Created on the first call. init must run before any printing method, because printerBinder
     * stays null until then.
     */
    public static PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    /**
     * DataVerify is initialised before the binder is created, and this order is kept.
     */
    public void init(Context context) {
        this.mContext = context;
        DataVerify.getInstance().init();
        this.printerBinder = new PrinterBinder(context);
    }

    /**
     * Callers implement this instead of the library listener type, so callers do not depend on the
     * basewin types.
     */
    public interface OnPrinterListener{
        void onStart();
        void onFinish();
        void onError(int i, String error);
    }

    /**
     * print
     * @param spannableString
     * @throws Exception
     */
    public void print(String spannableString, Bitmap[] bitmaps, final OnPrinterListener listener) throws Exception{
        // Every callback is forwarded with no null check, so listener must be non-null.
        printerBinder.print(spannableString, bitmaps, new com.basewin.aidl.OnPrinterListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onError(int i, String s) {
                listener.onError(i,s);
            }
        });
    }

    /**
     * print without feed
     * @param spannableString
     * @throws Exception
     */
    public void printNoFeed(String spannableString, Bitmap[] bitmaps, final OnPrinterListener listener) throws Exception {
        // Same forwarding as print, with the same non-null listener rule.
        printerBinder.printNoFeed(spannableString, bitmaps, new com.basewin.aidl.OnPrinterListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onError(int i, String s) {
                listener.onError(i,s);
            }
        });
    }

    /**
     * After printing, return to the distance of printing
     * @param bottomFeedLine Define the return step
     * @throws Exception
     */
    public void printBottomFeedLine(int bottomFeedLine)throws Exception {
        printerBinder.printBottomFeedLine(bottomFeedLine);
    }

    /**
     * Zoom in on a picture to make it more suitable for thermal printing
     * @param bitmap source file
     * @return Returns the processed image
     */
    public Bitmap getFixedBitmap(Bitmap bitmap){
        return printerBinder.getFixedBitmap(bitmap);
    }

    /**
     * Set printing smoothness
     * @param printGray
     * @throws Exception
     */
    public void setPrintGray(int printGray)throws Exception {
        printerBinder.setPrintGray(printGray);
    }

    /**
     * Set line space
     * @param lineSpace
     * @throws Exception
     */
    public void setLineSpace(int lineSpace)throws Exception {
        printerBinder.setLineSpace(lineSpace);
    }

    /**
     * Set print font when printing a text
     * @param printFont
     * @throws Exception
     */
    public void setPrintFont(String printFont)throws Exception {
        printerBinder.setPrintFont(printFont);
    }

    /**
     * Set print font from assets when printing a text
     * @param printFont
     * @throws Exception
     */
    public void setPrintFontByAssets(String printFont)throws Exception {
        // Forwards to the binder method spelled setPrintFontByAsserts.
        printerBinder.setPrintFontByAsserts(printFont);
    }

    /**
     * Set print font size when printing a text
     * @param fontSize
     * @throws Exception
     */
    public void setFontSize(int fontSize)throws Exception {
        printerBinder.setFontSize(fontSize);
    }

    /**
     * clean cache
     */
    public void cleanCache() {
        printerBinder.cleanCache();
    }

    /**
     * add a print item
     * @param item
     */
    public void addText(String item) {
        printerBinder.addText(item);
    }

    /**
     * add a bitmap print item
     * @param bitmapPath bitmap file path
     */
    public void addBitMap(String bitmapPath) {
        printerBinder.addBitMap(bitmapPath);
    }

    /**
     * Same forwarding as print. listener must be non-null.
     */
    public void beginPrint(final OnPrinterListener listener) {
        printerBinder.beginPrint(new com.basewin.aidl.OnPrinterListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public void onError(int i, String s) {
                listener.onError(i,s);
            }
        });
    }

    /**
     * directly print a text
     * @param item
     */
    public void printText(String item) {
        printerBinder.printText(item);
    }

    /**
     * check if it has enough paper to print
     * @return true has,false hasn't
     */
    public boolean queryIfHavePaper() {
        return printerBinder.queryIfHavePaper();
    }

}
