/*
 * Builds the list of print templates offered for one paper size, with each entry pairing a display
 * name with an HTML file name. The receipt constructor takes only the size and adds extra
 * "General" entries when CustomizationHelper's build check returns true. The report constructor
 * adds exactly one entry per known size, chosen by the expense and purchase flags. The country
 * constructor skips the build-check entries and picks the A4/A5 GST template by country. A size
 * matching no case leaves the list empty.
 */
package com.talvoria.justbilling.settings.templates.model;

import com.talvoria.justbilling.util.CustomizationHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer and nested classes are both Serializable, so a whole instance, list included, can be
 * serialized.
 */
public class TemplateMainModel implements Serializable {

    /**
     * Holds the size key exactly as passed, even when it matched no case and the list stayed
     * empty.
     */
    public final String name;
    /**
     * Entries keep insertion order, and the receipt constructor gives these counts: "2 Inch" 4 (6
     * with the build check), "3 Inch" 4 (5), "3.5 Inch" 5 (7), "A4" 3, "A5" 2.
     */
    public final ArrayList<TemplateModel> templateModelArrayList ;

    /**
     * Receipt Template List
     */
    public TemplateMainModel(String name) {
        this.name=name;
        templateModelArrayList = new ArrayList<>();
        // A String switch matches with equals, so keys are case- and space-sensitive: "a4" or
        // "2inch" gives an empty list, and a null name throws NullPointerException.
        switch (name) {
            case "2 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "2IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","2IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","2IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","2IProfSum.html"));
                // The build-check entries are appended after the four Professional ones, so the
                // earlier entries keep their indices either way.
                if (CustomizationHelper.isNovaStoreBuild()){
                    templateModelArrayList.add(new TemplateModel("General", "2IGeneral.html"));
                    templateModelArrayList.add(new TemplateModel("General 2","2IGeneral2.html"));
                }
                break;

            case "3 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "3IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","3IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","3IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","3IProfSum.html"));
                // Unlike the 2 and 3.5 inch sizes, only one extra entry is added here.
                if (CustomizationHelper.isNovaStoreBuild()){
                templateModelArrayList.add(new TemplateModel("General", "3IGeneral.html"));
                }
                break;

            case "3.5 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "3.5IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","3.5IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","3.5IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","3.5IProfSum.html"));
                // "3.5 Inch" is the only size with the MRP variant, in this constructor and the
                // country one.
                templateModelArrayList.add(new TemplateModel("Professional with MRP","3.5IWithMRP.html"));
                if (CustomizationHelper.isNovaStoreBuild()){
                    templateModelArrayList.add(new TemplateModel("General", "3.5IGeneral.html"));
                    templateModelArrayList.add(new TemplateModel("General 2","3.5IGeneral2.html"));
                }
                break;

            case "A4":
                templateModelArrayList.add(new TemplateModel("GST", "A4GST.html"));
                templateModelArrayList.add(new TemplateModel("Professional","A4Prof.html"));
                templateModelArrayList.add(new TemplateModel("Standard","A4Standard.html"));
                break;

            case "A5":
                templateModelArrayList.add(new TemplateModel("GST", "A5GST.html"));
                templateModelArrayList.add(new TemplateModel("Professional","A5Prof.html"));
                break;

        }
    }

    /**
     * Report Template List
     */
    public TemplateMainModel(String name, boolean isPurReport, boolean isExpReport) {
        this.name=name;
        templateModelArrayList = new ArrayList<>();
        // Expense is tested before purchase, so when both flags are true the expense invoice wins,
        // and when both are false the end-of-day template is used. "A5" has no case here, so it
        // yields an empty list.
        switch (name) {
            case "2 Inch":
                if (isExpReport) {
                    templateModelArrayList.add(new TemplateModel("ExpenseInvoice","2IExpenseInvoice.html"));
                } else if (isPurReport) {
                    templateModelArrayList.add(new TemplateModel("PurchaseInvoice","2IPurchaseInvoice.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("EndOfDay","2EndOfDay.html"));
                }
                break;

            case "3 Inch":
                if (isExpReport) {
                    templateModelArrayList.add(new TemplateModel("ExpenseInvoice","3IExpenseInvoice.html"));
                } else if (isPurReport) {
                    templateModelArrayList.add(new TemplateModel("PurchaseInvoice","3IPurchaseInvoice.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("EndOfDay","3EndOfDay.html"));
                }
                break;

            case "3.5 Inch":
                if (isExpReport) {
                    templateModelArrayList.add(new TemplateModel("ExpenseInvoice","3.5IExpenseInvoice.html"));
                } else if (isPurReport) {
                    templateModelArrayList.add(new TemplateModel("PurchaseInvoice","3.5IPurchaseInvoice.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("EndOfDay","3.5EndOfDay.html"));
                }
                break;

            case "A4":
                if (isExpReport){
                    templateModelArrayList.add(new TemplateModel("ExpenseInvoice","A4ExpenseInvoice.html"));
                } else if (isPurReport) {
                    templateModelArrayList.add(new TemplateModel("PurchaseInvoice","A4PurchaseInvoice.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("EndOfDay","A4EndOfDay.html"));
                }
                break;
        }
    }

    /**
     * Lists the same receipt sizes as the single-argument constructor but never adds the
     * build-check entries. For A4 and A5 it swaps the GST template by country.
     */
    public TemplateMainModel(String name, String country) {
        this.name=name;
        templateModelArrayList = new ArrayList<>();
        switch (name) {
            case "2 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "2IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","2IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","2IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","2IProfSum.html"));
                break;

            case "3 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "3IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","3IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","3IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","3IProfSum.html"));
                break;

            case "3.5 Inch":
                templateModelArrayList.add(new TemplateModel("Professional", "3.5IProf.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department","3.5IProfDept.html"));
                templateModelArrayList.add(new TemplateModel("Professional Department Summary","3.5IProfDeptSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional Summary","3.5IProfSum.html"));
                templateModelArrayList.add(new TemplateModel("Professional with MRP","3.5IWithMRP.html"));
                break;

            case "A4":
                // The comparison ignores case, so "ind" or "Ind" also selects the GST file, and
                // any other value selects the other-country file. Because equalsIgnoreCase is
                // called on country, country must be non-null for the A4 and A5 keys.
                if (country.equalsIgnoreCase("IND")) {
                    templateModelArrayList.add(new TemplateModel("GST", "A4GST.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("GST For Other Country","A4GSTForOtherCountry.html"));
                }
                templateModelArrayList.add(new TemplateModel("Professional","A4Prof.html"));
                templateModelArrayList.add(new TemplateModel("Standard","A4Standard.html"));
                break;

            case "A5":
                if (country.equalsIgnoreCase("IND")) {
                    templateModelArrayList.add(new TemplateModel("GST", "A5GST.html"));
                } else {
                    templateModelArrayList.add(new TemplateModel("GST For Other Country","A5GSTForOtherCountry.html"));
                }
                templateModelArrayList .add(new TemplateModel("Professional","A5Prof.html"));
                break;

        }
    }

    /**
     * Holds one selectable template. The constructor takes (name, path) in that order, while the
     * fields are declared path first, so callers must not swap the arguments.
     */
    public static class TemplateModel implements Serializable{
        public final String path;
        public final String name;

        public TemplateModel(String name, String path) {
            this.path = path;
            this.name = name;
        }
    }

}
