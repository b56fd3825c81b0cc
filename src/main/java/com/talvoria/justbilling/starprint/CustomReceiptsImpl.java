/*
 * Builds the printer commands for a narrow Star receipt. It picks a code page and character
 * spacing, adds a scaled logo to ordinary receipts, then prints the text, splitting KOT text so
 * its id is enlarged. The constructor sets the language and character code fields; the test method
 * only sets up the code page and feeds one blank line.
 */
package com.talvoria.justbilling.starprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.util.LogHelper;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CustomReceiptsImpl extends ILocalizeReceipts {

    public CustomReceiptsImpl() {
        mLanguageCode = "En";
        mCharacterCode = StarIoExt.CharacterCode.Standard;

    }
    @Override
    public void append2inchTextReceiptDatademo(ICommandBuilder builder, boolean utf8, String str) {
        // The charset that encodes the text must match the code page sent to the printer, so both
        // are chosen together: UTF-8 with the UTF8 page, otherwise US-ASCII with CP998.
        Charset charset;

        if (utf8) {
            charset = StandardCharsets.UTF_8;
            builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
        }
        else {
            charset = StandardCharsets.US_ASCII;
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }

        builder.appendInternational(ICommandBuilder.InternationalType.USA);
        builder.appendCharacterSpace(0);

        String filePath;
        // The branch receipt settings pick the logo file: the business logo when the organization
        // logo is shown, otherwise the branch logo.
        if(BL_UMX_Management.getBranchReceiptSettings(JustBillingApplication.instance().getApplicationContext(),null).
        isShowOrganizationLogo()){
            filePath= Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
        }else{
            filePath= Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
        }
        File file = new File(filePath);
        // Text containing "KOT" gets no logo; for other text a missing file or an image that fails
        // to decode is skipped and the text still prints.
        if (!str.contains("KOT")){
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                // The logo is stretched to exactly 240 by 120 dots whatever its aspect ratio, then
                // centred; alignment goes back to left for the text.
                bitmap = Bitmap.createScaledBitmap(bitmap, 240, 120, false);
                builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
                builder.appendBitmap(bitmap, true);
                }
            }
        }
        builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);

        if(str.contains("KOT"))
        {
            kotPrintData(str, builder, charset);
        }
        else
        {
            builder.appendMultiple(str.getBytes(charset), 1,1);
        }

    }

    // Prints the KOT id following the "KOT-ID" marker in double size
    private void kotPrintData(String str, ICommandBuilder builder, Charset charset) {

        try{
            // Only the first two pieces are used, so text after a second marker is not printed.
            String[] parts = str.split("KOT-ID");
            String headerString = parts[0];
            // The id is the first 5 characters after the marker, up to any line break, trimmed;
            // e.g. "KOT-ID 1234\n..." gives " 1234", then "1234".
            String mKOTID = parts[1].substring(0, 5).split("\n")[0].trim();
            // The footer is what follows the first occurrence of the id after the marker; e.g. "
            // 1234\nTable 3" has the id at index 1, so the footer is "\nTable 3".
            String footerString = parts[1].substring(parts[1].indexOf(mKOTID) + mKOTID.length());
            builder.append(headerString.getBytes(charset));
            String front_white_space ="      ";
            builder.appendMultiple((front_white_space+mKOTID).trim().getBytes(charset), 2,2);
            builder.append(footerString.getBytes(charset));
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, "KOT error formatting");
            // A missing marker, or fewer than five characters after it, throws above; this
            // fallback prints the whole text at normal size with the marker replaced by six
            // spaces.
            builder.appendMultiple(str.replace("KOT-ID", "      ").getBytes(charset), 1,1);
        }
    }

    @Override
    public void append2inchTextReceipttest(ICommandBuilder builder, boolean utf8) {
        Charset charset;

        if (utf8) {
            charset = StandardCharsets.UTF_8;
            builder.appendCodePage(ICommandBuilder.CodePageType.UTF8);
        }
        else {
            charset = StandardCharsets.US_ASCII;
            builder.appendCodePage(ICommandBuilder.CodePageType.CP998);
        }

        builder.appendInternational(ICommandBuilder.InternationalType.USA);
        builder.appendCharacterSpace(0);

        builder.appendMultiple("\n".getBytes(charset), 1,1);



    }

}
