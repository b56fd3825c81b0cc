/*
 * Keeps printer settings as a JSON list stored in a string on the application context, parsing
 * that string again on each call and caching the last parsed list in a field.
 */
package com.talvoria.justbilling.starprint;

import com.talvoria.justbilling.application.JustBillingApplication;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingManager {

    private List< PrinterSettings > mPrinterSettingsList = new ArrayList<>();

    public PrinterSettingManager() {
    }


    public void storePrinterSettings(PrinterSettings inPrinterSetting) {
        mPrinterSettingsList= JsonUtils.createPrinterSettingListFromJsonString(JustBillingApplication.getJbContext().getmPOPPrinter());
        // Each store reloads the list and appends to it, so saving the same settings twice leaves
        // two entries.
        mPrinterSettingsList.add(inPrinterSetting);
        JustBillingApplication.getJbContext().setmPOPPrinter(JsonUtils.createJsonStringOfPrinterSettingList(mPrinterSettingsList));
    }

    public PrinterSettings getPrinterSettings() {
        if (!JustBillingApplication.getJbContext().getmPOPPrinter().equals("")) {
            mPrinterSettingsList= JsonUtils.createPrinterSettingListFromJsonString(JustBillingApplication.getJbContext().getmPOPPrinter());
            if (!mPrinterSettingsList.isEmpty())
            {
                // Only the first entry is returned; null comes back when the stored string is
                // empty or its list has no entries.
                return mPrinterSettingsList.get(0);
            }
            else
                return  null;

        } else {
            return null;
        }
    }

    public List < PrinterSettings > getPrinterSettingList() {
        if (!JustBillingApplication.getJbContext().getmPOPPrinter().equals("")) {
            mPrinterSettingsList= JsonUtils.createPrinterSettingListFromJsonString(JustBillingApplication.getJbContext().getmPOPPrinter());
        }


        // When the stored string is empty the cached list is returned as it is, which stays empty
        // until a call has loaded it.
        return mPrinterSettingsList;
    }

}
