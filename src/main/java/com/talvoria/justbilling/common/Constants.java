package com.talvoria.justbilling.common;

import android.os.Environment;

import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;

/**
 * App-wide constants: the build and its environment, the folders the app keeps its files in (each
 * ends with "/"), label tables and a few screen flags shared between screens.
 */
public class Constants {

    //region Build
    public static final Enumerators.WhiteLabelBuild BuildType = Enumerators.WhiteLabelBuild.JustBillingStandard;
    public static final Enumerators.BuildTypeEnvironment BuildTypeEnvironment = Enumerators.BuildTypeEnvironment.PROD;
    // Other names under which callers read the same environment.
    public static final Enumerators.BuildTypeEnvironment BuildTypeEnvironment_2 = BuildTypeEnvironment;
    public static final Enumerators.BuildTypeEnvironment BuildEnvironment = BuildTypeEnvironment;
    public static final Enumerators.BuildTypeEnvironment CurrentBuildEnvironment = BuildTypeEnvironment;
    //endregion

    //region Folders
    private static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + CustomizationHelper.getBaseFolderName() + "/";

    public static final String APP_IMAGE_FILE_PATH = APP_ROOT_PATH + "Images/";
    public static final String PRODUCT_IMAGE_FILE_PATH = APP_IMAGE_FILE_PATH + "Products/";
    public static final String CATEGORY_IMAGE_FILE_PATH = APP_IMAGE_FILE_PATH + "Categories/";
    public static final String CUSTOMER_IMAGE_FILE_PATH = APP_IMAGE_FILE_PATH + "Customers/";
    public static final String CUSTOMER_PROOF_IMAGE_FILE_PATH = APP_IMAGE_FILE_PATH + "CustomerDocuments/";
    public static final String EXPENSES_IMAGE_FILE_PATH = APP_IMAGE_FILE_PATH + "Expenses/";
    public static final String APP_INVOICE_SIGNATURE = APP_IMAGE_FILE_PATH + "Signatures/";
    public static final String APP_TEMP_FILE_PATH = APP_ROOT_PATH + "Temp/";
    public static final String APP_COMPRESSOR_TEMP_FILE_PATH = APP_TEMP_FILE_PATH + "Compressed/";
    public static final String LOG_PATH = APP_ROOT_PATH + "Logs/";
    public static final String REPORT_PATH = APP_ROOT_PATH + "Reports/";
    public static final String REPORT_IMAGE_PATH = REPORT_PATH + "Images/";
    public static final String DATABASE_BACKUP_PATH = APP_ROOT_PATH + "DBBK/";
    //endregion

    //region Labels
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Ordinal suffixes indexed by day of the month, e.g. [1] "st", [12] "th", [22] "nd".
     */
    public static final String[] suffixNamesOfNumbers = {"th",
            "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
            "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
            "st"};
    //endregion

    //region Screen flags shared between screens
    public static boolean IS_CLICK_FROM_DASHBOARD = false;
    public static boolean IS_CLICK_FROM_INVOICE = false;
    public static boolean IS_DISCOUNT_CHECK = false;
    public static boolean IS_EDIT_MODE = false;
    //endregion
}
