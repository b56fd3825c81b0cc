/*
 * Chooses the branded text, logos, map coordinates, links and service bases for the running
 * white-label build. It reads Constants.BuildType and, for the login-style logos, also
 * Constants.BuildTypeEnvironment_2. Nothing is cached: each call reads those constants again, so
 * every answer follows whatever they hold at that moment. The isXxxBuild predicates compare the
 * build types' getValue() strings. Most other methods first test the standard build with enum
 * equals and then try Billing-Plus and NovaStore in that fixed order. A system property can point
 * the cloud, subscription, payment and short-URL bases at a local back-end. Methods that take a
 * Context return an empty string, zero or a default logo when it is null.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;

import java.io.File;
import java.util.Date;

public class CustomizationHelper {

    // Package-private constructor: this class only exposes static helpers
    CustomizationHelper() {
    }

    /**
     * A null context gives an empty string instead of an exception, so callers can concatenate the
     * result directly.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(R.string.app_name);
    }

    /**
     * Builds a footer as the generated_by_text resource, a name, " on ", then the date formatted
     * by ValueFormatter.formatPrintDateForEnglish. When ValidationHelper reports the user null or
     * empty, the app name takes the user's place and the trailing " from <app name>" is dropped,
     * so the app name appears exactly once in both forms. For example, user "U1" gives
     * "<generated_by_text> U1 on <date> from <app name>", while an empty user gives
     * "<generated_by_text> <app name> on <date>".
     */
    public static String getGeneratedByText(Context context, String user, Date date) {
        if (context == null) {
            return "";
        }
        if (ValidationHelper.isNullOrEmpty(user)) {
            return context.getString(R.string.generated_by_text) + " " + getAppName(context) + " on "
                    + ValueFormatter.formatPrintDateForEnglish(date);
        }
        return context.getString(R.string.generated_by_text) + " " + user + " on "
                + ValueFormatter.formatPrintDateForEnglish(date) + " from " + getAppName(context);
    }

    /**
     * Checks the standard build first, then Billing-Plus, then isNovaStoreBuild, which also covers
     * the Sathapana build type. Any other build type, or a null context, falls back to the same
     * title logo the standard build uses. Unlike getLogo, this ignores the environment.
     */
    public static int getAppLogo(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return R.drawable.jb_logo_title;
            } else if (isBillingPlusBuild()) {
                return R.drawable.logo_app_billing;
            } else if (isNovaStoreBuild()) {
                return R.drawable.ic_logo_nova_store;
            }
        }
        return R.drawable.jb_logo_title;
    }

    /**
     * Needs no Context. The standard build gets its own agreement page, and the NovaStore group
     * picks the Bahasa or English terms page by isInBahasa. Every other build type, Billing-Plus
     * included, gets the final page.
     */
    public static String getSubscriptionAgreementURL(boolean isInBahasa) {
        if (isJBStandardBuild()) {
            return "https://vendor.example/subscription-agreement-text/";
        } else if (isNovaStoreBuild()) {
            if (isInBahasa) {
                return "https://www.partner-one.example/index.php/ind/ketentuan-layanan";
            } else {
                return "https://www.partner-one.example/index.php/en/terms-of-service";
            }
        }

        return "https://www.partner-two.example/software-subscription-agreement/";
    }

    /**
     * Only the standard build reads the contact from a string resource; every other build type
     * gets the fixed support address. A null context gives "".
     */
    public static String getSupportEmail(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getString(R.string.txt_company_contact);
            }
            return "support@vendor.example";
        } else {
            return "";
        }
    }

    /**
     * Build types outside the three checked, and a null context, both give "".
     */
    public static String getCompanyAddress(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getString(R.string.txt_company_address);
            } else if (isBillingPlusBuild()) {
                return "1 Sample Street, Example Town 00000";
            } else if (isNovaStoreBuild()) {
                return "-";
            }
        }
        return "";
    }

    /**
     * Billing-Plus and the NovaStore group share one coordinate. An unmatched build type or a null
     * context gives 0.
     */
    public static double getLatitude(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return 17.447630;
            } else if (isBillingPlusBuild()) {
                return 17.437462;
            } else if (isNovaStoreBuild()) {
                return 17.437462;
            }
        }
        return 0;
    }

    /**
     * Uses the same branch order as getLatitude, so the two always form a matching pair, including
     * the 0/0 pair for unmatched builds or a null context.
     */
    public static double getLongitude(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return 78.361570;
            } else if (isBillingPlusBuild()) {
                return 78.448288;
            } else if (isNovaStoreBuild()) {
                return 78.448288;
            }
        }
        return 0;
    }

    /**
     * Every build type other than the standard one, unknown types included, shares the
     * app_description_whitebuild text.
     */
    public static String getAppDescription(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getString(R.string.app_description);
            } else {
                return context.getString(R.string.app_description_whitebuild);
            }
        }
        return "";
    }

    /**
     * Returns one shared host for the standard, Billing-Plus and NovaStore-group builds, and ""
     * for every other build type, so callers must cope with an empty base. This method tests
     * Billing-Plus with enum equals rather than isBillingPlusBuild.
     */
    static String getBlockChainServiceURL() {
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)
                || Constants.BuildType.equals(Enumerators.WhiteLabelBuild.BillingPlusPlus) || isNovaStoreBuild())
            return "http://203.0.113.10:81/";
        else {
            return "";
        }
    }

    /**
     * Compares the getValue() strings rather than the enum constants, so any two build types that
     * share a value string would both match.
     */
    public static boolean isBillingPlusBuild() {
        return Constants.BuildType.getValue().equals(Enumerators.WhiteLabelBuild.BillingPlusPlus.getValue());
    }

    public static boolean isJBStandardBuild() {
        return Constants.BuildType.getValue().equals(Enumerators.WhiteLabelBuild.JustBillingStandard.getValue());
    }

    /**
     * When the build type is Sathapana, the first branch compares Sathapana with itself and
     * returns true. This method is therefore true for both the NovaStore and the Sathapana build
     * types, and every caller that checks it gives Sathapana the NovaStore branding.
     */
    public static boolean isNovaStoreBuild() {
        if (isSathapanaBuild()) {
            return Constants.BuildType.getValue().equals(Enumerators.WhiteLabelBuild.Sathapana.getValue());
        } else {
            return Constants.BuildType.getValue().equals(Enumerators.WhiteLabelBuild.NovaStore.getValue());
        }
    }

    public static boolean isSathapanaBuild() {
        return Constants.BuildType.getValue().equals(Enumerators.WhiteLabelBuild.Sathapana.getValue());
    }

    /**
     * Returns the login logo. In UAT or LOCAL environments the standard build gets
     * app_logo_login_uat; in any other environment it gets jb_logo. Billing-Plus and the NovaStore
     * group get the same drawable in both environments. No match or a null context falls back to
     * jb_logo_title.
     */
    static int getLogo(Context context) {
        if (context != null) {
            if (Constants.BuildTypeEnvironment_2.equals(Enumerators.BuildTypeEnvironment.UAT) || Constants.BuildTypeEnvironment_2.equals(Enumerators.BuildTypeEnvironment.LOCAL)) {
                if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                    return R.drawable.app_logo_login_uat;
                } else if (isBillingPlusBuild()) {
                    return R.drawable.logo_app_billing;
                } else if (isNovaStoreBuild()) {
                    return R.drawable.ic_logo_nova_store;
                }
            } else {
                if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                    return R.drawable.jb_logo;
                } else if (isBillingPlusBuild()) {
                    return R.drawable.logo_app_billing;
                } else if (isNovaStoreBuild()) {
                    return R.drawable.ic_logo_nova_store;
                }
            }
        }
        return R.drawable.jb_logo_title;
    }

    /**
     * Sets the image directly on the view and does nothing if the context or the view is null. A
     * saved BusinessLogo.png under Constants.APP_IMAGE_FILE_PATH takes priority. Otherwise the
     * logo is chosen by build type and environment, and if no branch matches the view keeps
     * whatever image it already had.
     */
    public static void setAppLogo(Context context, ImageView ivLogo) {
        if (context != null && ivLogo != null) {
            String subLogoPath = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";

            File logoFile = new File(subLogoPath);

            // The file check runs first, so the application context is asked about the
            // subscription only when the file exists. If the subscription is not yet complete, the
            // custom logo is ignored even when present.
            if (logoFile.exists() && JustBillingApplication.getJbContext().isSubscriptionComplete()) {
                ivLogo.setImageBitmap(BitmapFactory.decodeFile(logoFile.getAbsolutePath()));
            } else {
                // UAT and LOCAL get the trademark variant for the standard build; other build
                // types show the same drawable as in production.
                if (Constants.BuildTypeEnvironment_2.equals(Enumerators.BuildTypeEnvironment.UAT) || Constants.BuildTypeEnvironment_2.equals(Enumerators.BuildTypeEnvironment.LOCAL)) {
                    if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                        ivLogo.setImageResource(R.drawable.jb_logo_tm);
                    } else if (isBillingPlusBuild()) {
                        ivLogo.setImageResource(R.drawable.logo_app_billing);
                    } else if (isNovaStoreBuild()) {
                        ivLogo.setImageResource(R.drawable.ic_novastore);
                    } else if (isSathapanaBuild()) {
                        ivLogo.setImageResource(R.drawable.ic_novastore);
                    }
                } else {
                    if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                        ivLogo.setImageResource(R.drawable.app_logo_login);
                    } else if (isBillingPlusBuild()) {
                        ivLogo.setImageResource(R.drawable.logo_app_billing);
                    } else if (isNovaStoreBuild()) {
                        ivLogo.setImageResource(R.drawable.ic_novastore);
                    } else if (isSathapanaBuild()) {
                        ivLogo.setImageResource(R.drawable.ic_novastore);
                    }
                }
            }
        }
    }

    /**
     * Uses the same three-way mapping as setContactUsLogo. Build types outside the three leave the
     * view unchanged.
     */
    public static void setChargeSlipLogo(Context context, ImageView ivLogo) {
        if (context != null && ivLogo != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                ivLogo.setImageResource(R.drawable.talvoria);
            } else if (isBillingPlusBuild()) {
                ivLogo.setImageResource(R.drawable.logo_app_billing);
            } else if (isNovaStoreBuild()) {
                ivLogo.setImageResource(R.drawable.ic_logo_nova_store);
            }
        }
    }

    /**
     * The standard build always gets jb_logo here, whatever the environment, unlike setAppLogo and
     * getLogo.
     */
    public static void setDrawerLogo(Context context, ImageView ivLogo) {
        if (context != null && ivLogo != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                ivLogo.setImageResource(R.drawable.jb_logo);
            } else if (isBillingPlusBuild()) {
                ivLogo.setImageResource(R.drawable.logo_app_billing);
            } else if (isNovaStoreBuild()) {
                ivLogo.setImageResource(R.drawable.ic_logo_nova_store);
            }
        }
    }

    public static void setContactUsLogo(Context context, ImageView ivLogo) {
        if (context != null && ivLogo != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                ivLogo.setImageResource(R.drawable.talvoria);
            } else if (isBillingPlusBuild()) {
                ivLogo.setImageResource(R.drawable.logo_app_billing);
            } else if (isNovaStoreBuild()) {
                ivLogo.setImageResource(R.drawable.ic_logo_nova_store);
            }
        }
    }

    /**
     * Each share-title method below follows the same pattern: choose the standard, Billing-Plus or
     * NovaStore-group string resource, and return "" for any other build type or a null context.
     */
    static String getLocalPurchaseShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_local_purchase_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_local_purchase_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_local_purchase_generated_novastore);
            }
        }
        return "";
    }

    static String getOrderShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_order_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_order_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_order_generated_novastore);
            }
        }
        return "";
    }

    static String getInvoiceShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_invoice_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_invoice_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_invoice_generated_novastore);
            }
        }
        return "";
    }

    static String getReturnShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_return_generated);
            } else if (Enumerators.WhiteLabelBuild.BillingPlusPlus.equals(Constants.BuildType)) {
                return context.getResources().getString(R.string.txt_share_return_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_return_generated_novastore);
            }
        }
        return "";
    }

    static String getCustomerLedgerShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_customer_ledger_generated);
            } else if (Enumerators.WhiteLabelBuild.BillingPlusPlus.equals(Constants.BuildType)) {
                return context.getResources().getString(R.string.txt_share_customer_ledger_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_customer_ledger_generated_novastore);
            }
        }
        return "";
    }

    static String getQuoteShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_quotation_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_quotation_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_quotation_generated_novastore);
            }
        }
        return "";
    }

    static String getRequisitionOrderShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_requistion_order_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_requistion_order_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_requistion_order_generated_novastore);
            }
        }
        return "";
    }

    static String getSTOShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_sto_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_sto_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_sto_generated_novastore);
            }
        }
        return "";
    }

    static String getGRNShareTitle(Context context) {
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                return context.getResources().getString(R.string.txt_share_grn_generated);
            } else if (isBillingPlusBuild()) {
                return context.getResources().getString(R.string.txt_share_grn_generated_billing);
            } else if (isNovaStoreBuild()) {
                return context.getResources().getString(R.string.txt_share_grn_generated_novastore);
            }
        }
        return "";
    }

    /**
     * Reuses the local-purchase share titles rather than separate expense resources. It starts
     * from "", so an unmatched build type or a null context still reaches the replace call and
     * returns "".
     */
    static String getExpenseShareTitle(Context context) {
        String title = "";
        if (context != null) {
            if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                title = context.getResources().getString(R.string.txt_share_local_purchase_generated);
            } else if (isBillingPlusBuild()) {
                title = context.getResources().getString(R.string.txt_share_local_purchase_generated_billing);
            } else if (isNovaStoreBuild()) {
                title = context.getResources().getString(R.string.txt_share_local_purchase_generated_novastore);
            }
        }
        // The replacement is case-sensitive and covers every occurrence: "Local Purchase Purchase"
        // becomes "Local Expense Expense", while a lowercase "purchase" stays unchanged.
        title = title.replace("Purchase", "Expense");
        return title;
    }

    //BaseURLs

    public static String getHelpAndDocsURL() {
        // Builds the help link from the application's mode. Distribution gets its own folder.
        // Otherwise the restaurant prefix (isQSR) or the retail prefix gets "professional/" when
        // isCloud and "free/" when not. "index.html" is appended in every case, so a cloud QSR
        // setup ends in restaurant-professional/index.html.
        String baseURL = "";

        if(JustBillingApplication.getJbContext().isDistribution()) {
            baseURL = "https://docs.vendor.example/distribution/";
        } else {
            if (JustBillingApplication.getJbContext().isQSR()) {
                baseURL = "https://docs.vendor.example/restaurant/restaurant-";
            } else {
                baseURL = "https://docs.vendor.example/retail/retail-";
            }

            if (JustBillingApplication.getJbContext().isCloud()) {
                baseURL = baseURL + "professional/";
            } else {
                baseURL = baseURL + "free/";
            }
        }

        baseURL = baseURL + "index.html";

        return baseURL;
    }

    /**
     * A fixed string that does not read Constants.BuildType.
     */
    public static String getAppBuild() {
        return "JustBillingStandard";
    }

    /**
     * Returns only a host suffix, not a full URL.
     */
    public static String getGSTDownloadURL() {
        return ".saas.example";
    }

    /**
     * Ends with "productCode=", so callers append the product code.
     */
    public static String getFAQURL() {
        return "https://vendor.saas.example/Modules/PCUS/PCUS_FAQ.aspx?productCode=";
    }

    /**
     * System property that points the cloud and subscription bases (and the Thawani and URL
     * shortener stand-ins) at a local back-end, for example "http://127.0.0.1:8089/". Unset, the
     * hosts below are used. ServiceUrlHelper copies the cloud base when it loads, so the property
     * must be set before the first service call.
     */
    public static final String BACKEND_URL_PROPERTY = "justbilling.backend.url";

    /**
     * The local back-end base with a trailing "/", or null when the property is unset.
     */
    public static String getLocalBackendURL() {
        // A blank or whitespace-only value counts as unset. Otherwise the value is trimmed and
        // gets a trailing slash if it lacks one, so " X " becomes "X/" and "X/" stays "X/".
        String url = System.getProperty(BACKEND_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * With the property set, the local base replaces the cloud base unchanged, with no path added.
     */
    public static String getCloudAPIURL() {
        String local = getLocalBackendURL();
        return local != null ? local : "https://api.saas.example/";
    }

    /**
     * Uses the same override as getCloudAPIURL, so with the property set the cloud and
     * subscription bases are identical.
     */
    public static String getTalvoRiaServiceURL() {
        String local = getLocalBackendURL();
        return local != null ? local : "https://subscription.saas.example/";
    }

    public static String getWebsite() {
        return "https://vendor.example/";
    }

    public static String getPhoneNo() {
        return "+00 00 00000000";
    }

    public static String getSupportEmailAddress() {
        return "support@vendor.example";
    }

    /**
     * Not affected by the local back-end property.
     */
    static String getYouPayBaseURL() {
        return "https://pos.indiatransact.com:7600/iso8583service.asmx";
    }

    /**
     * Both this name and getDBName are fixed for every build type.
     */
    public static String getBaseFolderName() {
        return "JBSTD";
    }

    public static String getDBName() {
        return "JB110";
    }

    public static String getThawaniBaseURL() {
        // With a local back-end set, "thawani/api/" is appended to that base; otherwise the fixed
        // host is returned.
        String local = getLocalBackendURL();
        return local != null ? local + "thawani/api/" : "https://uat3rdparty.thawani.om/api/";
    }

    /**
     * Base of the URL shortener; the two hosts are the ones UMXService picks between.
     */
    public static String getShortUrlBaseURL(String defaultURL) {
        // Without the property, the caller's defaultURL is returned as given; with it,
        // "shorturl/v5/" is appended to the local base.
        String local = getLocalBackendURL();
        return local != null ? local + "shorturl/v5/" : defaultURL;
    }

    public static String getJBCloudURL() {
        return "https://@domain@.saas.example/";
    }
}
