/*
 * Maps printer-type values from Enumerators.PrinterType to string keys that name a configured
 * printer, and builds a quoted list of those keys plus two related ones.
 * getPrinterNameByPrinterType looks a type up in the map that getMappedPrinterMaps rebuilds on
 * every call.
 */
package com.talvoria.justbilling.util;

import com.talvoria.justbilling.enumerators.Enumerators;

import java.util.HashMap;

public class PrintUtilHelper {

    /**
     * Key strings used by the map and the filter list. USB_PRINTER_NAME and NGX_PRINTER_NAME are
     * not values in the type map; getPrinterFilters includes USB_PRINTER_NAME but not
     * NGX_PRINTER_NAME.
     */
    public static final String BLUETOOTH_PRINTER_NAME = "BLUETOOTH_PRINTER_NAME";
    public static final String USB_PRINTER_NAME = "USB_PRINTER_NAME";
    public static final String FBB_PRINTER_NAME = "FBB_PRINTER_NAME";
    public static final String DORVOVAN_PRINTER_NAME = "DORVOVAN_PRINTER_NAME";
    public static final String CITIZEN_PRINTER_NAME = "CITIZEN_PRINTER_NAME";
    public static final String BP5000_PRINTER_NAME = "BP5000_PRINTER_NAME";
    public static final String SUNMNI_PRINTER_NAME = "SUNMNI_PRINTER_NAME";
    public static final String EPSON_PRINTER_NAME = "EPSON_PRINTER_NAME";
    public static final String WIFI_PRINTER_NAME = "WIFI_PRINTER_NAME";
    public static final String TVS_PRINTER_NAME = "TVS_PRINTER_NAME";
    public static final String NGX_PRINTER_NAME = "NGX_PRINTER_NAME";
    public static final String TemplateSize = "TemplateSize";
    public static final String MSWIPE_PRINTER_NAME = "MSWIPE_PRINTER_NAME";
    public static final String A920_PRINTER_NAME = "A920_PRINTER_NAME";

    PrintUtilHelper() {
    }

    public static HashMap<String, String> getMappedPrinterMaps() {
        // A fresh map is built on each call, so a caller that modifies the result does not affect
        // later lookups.
        HashMap<String, String> printMap = new HashMap<>();
        printMap.put(Enumerators.PrinterType.Bluetooth.getValue(), BLUETOOTH_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.FBB.getValue(), FBB_PRINTER_NAME);
        // Telpo900 and FBB share one key: both types map to FBB_PRINTER_NAME, which gives 12
        // entries but only 11 distinct keys.
        printMap.put(Enumerators.PrinterType.Telpo900.getValue(), FBB_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.Dorvovan.getValue(), DORVOVAN_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.Citizen.getValue(), CITIZEN_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.BP5000.getValue(), BP5000_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.SUNMI.getValue(), SUNMNI_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.Wifi.getValue(), WIFI_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.Epson.getValue(), EPSON_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.TVS.getValue(), TVS_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.A920.getValue(), A920_PRINTER_NAME);
        printMap.put(Enumerators.PrinterType.MSwipe.getValue(), MSWIPE_PRINTER_NAME);
        return printMap;
    }

    public static String getPrinterNameByPrinterType(String printerType) {
        HashMap<String, String> printMap = getMappedPrinterMaps();
        // Any type not put in the map, including null, returns null. For example, Telpo900's value
        // returns FBB_PRINTER_NAME.
        if (printMap.containsKey(printerType)) {
            return printMap.get(printerType);
        }
        return null;
    }

    public static String getPrinterFilters() {

        // Produces 14 single-quoted entries joined by commas with no trailing comma, in the form
        // 'PRINTERTYPE','BP5000_PRINTER_NAME',…,'A920_PRINTER_NAME'. This is shaped like the
        // inside of an SQL IN ( ) list.
        return
                "'" + "PRINTERTYPE" + "'" + "," +
                        "'" + BP5000_PRINTER_NAME + "'" + "," +
                        "'" + BLUETOOTH_PRINTER_NAME + "'" + "," +
                        "'" + USB_PRINTER_NAME + "'" + "," +
                        "'" + FBB_PRINTER_NAME + "'" + "," +
                        "'" + DORVOVAN_PRINTER_NAME + "'" + "," +
                        "'" + CITIZEN_PRINTER_NAME + "'" + "," +
                        "'" + SUNMNI_PRINTER_NAME + "'" + "," +
                        "'" + WIFI_PRINTER_NAME + "'" + "," +
                        "'" + TemplateSize + "'" + "," +
                        "'" + TVS_PRINTER_NAME + "'" + "," +
                        "'" + EPSON_PRINTER_NAME + "'" + "," +
                        "'" + MSWIPE_PRINTER_NAME + "'" + "," +
                        "'" + A920_PRINTER_NAME + "'" + "";

    }
}
