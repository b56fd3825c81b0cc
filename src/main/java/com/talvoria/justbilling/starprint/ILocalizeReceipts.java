package com.talvoria.justbilling.starprint;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/**
 * Base of the receipt body builders: one subclass per language. The paper width (in dots: 384 for
 * 2 inch, 576 for 3 inch) is fixed when the builder is created.
 */
public abstract class ILocalizeReceipts {
    protected String mLanguageCode;
    protected StarIoExt.CharacterCode mCharacterCode;
    protected int mPaperWidth;

    public static ILocalizeReceipts createLocalizeReceiptsdemo(int language, int paperWidth) {
        // Only the English ("En") builder exists, so every language index gets it.
        ILocalizeReceipts receipts = new CustomReceiptsImpl();
        receipts.mPaperWidth = paperWidth;
        return receipts;
    }

    public abstract void append2inchTextReceiptDatademo(ICommandBuilder builder, boolean utf8, String str);

    public abstract void append2inchTextReceipttest(ICommandBuilder builder, boolean utf8);

    /** The builders lay out 2-inch receipts only; wider paper prints the same layout. */
    public void appendTextReceiptDatademo(ICommandBuilder builder, boolean utf8, String str) {
        append2inchTextReceiptDatademo(builder, utf8, str);
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public StarIoExt.CharacterCode getCharacterCode() {
        return mCharacterCode;
    }
}
