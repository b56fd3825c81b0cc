/*
 * Assembles one complete print job as bytes: a builder for the given emulation wraps the content
 * added by the supplied receipt object, followed by a partial paper cut.
 */
package com.talvoria.justbilling.starprint;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

public class PrinterFunctions {
    PrinterFunctions(){
    }

    public static byte[] createTextReceiptDataDemo(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, boolean utf8, String str) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        byte[] commands = null;

        builder.beginDocument();
        localizeReceipts.appendTextReceiptDatademo(builder, utf8, str);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCut);
        builder.endDocument();

        commands = builder.getCommands();

        return commands;
    }
}
