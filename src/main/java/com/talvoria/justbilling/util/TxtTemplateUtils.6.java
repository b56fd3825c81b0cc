package com.talvoria.justbilling.util;

import android.content.Context;
import android.util.Log;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds plain-text item sections for quotation and sales order receipts, laid out in fixed-width
 * columns.
 */
public class TxtTemplateUtils {

    //#region Quotation Template Methods

    private static StringBuilder productItemDetailsE(Context context, int totalWidth, Enumerators.printerQuotationTemplate printerQuotationTemplate, ArrayList<VU_SAL_SalesQuotationReceiptLine> lines) {
        // Builds the item section of a quotation's plain-text receipt for the chosen template,
        // fitted to totalWidth characters. An empty lines list gives an empty builder, and so does
        // a template with no case below.
        StringBuilder result = new StringBuilder();
        ArrayList<VU_SAL_SalesQuotationReceiptLine> orderedLine = new ArrayList<>();
        List<String> businessDept = new ArrayList<>();
        List<VU_SAL_SalesQuotationReceiptLine> nullDeptLine = new ArrayList<>();
        String currentDept = "";

        // Department Grouping //
        try {
            // Collects the distinct non-empty departments in first-seen order and sets aside lines
            // that have none. The isEmpty split does not change the outcome, because an empty list
            // contains nothing. Either branch adds a new department exactly once.
            for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                if (!(businessDept.isEmpty())) {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        if (!(businessDept.contains((line.getDepartment())))) {
                            businessDept.add(line.getDepartment());
                        }
                    } else {
                        nullDeptLine.add(line);
                    }
                } else {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        businessDept.add(line.getDepartment());
                    } else {
                        nullDeptLine.add(line);
                    }
                }
            }

            orderedLine.addAll(nullDeptLine);

            // Builds the grouped order. Department-less lines come first, in input order, then
            // each department's lines in input order. Each line lands exactly once because
            // businessDept holds no duplicates. Matching uses equals, so departments that differ
            // only in case form separate groups.
            for (String lineDept : businessDept) {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    if (lineDept.equals(line.getDepartment())) {
                        orderedLine.add(line);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            // On any failure the partly built list is dropped and the input order is used instead.
            // The department templates still print every line, though a department header may then
            // repeat. A null lines list is not absorbed here, because addAll(null) throws.
            orderedLine.clear();
            orderedLine.addAll(lines);
        }
        // Department Grouping //

        switch (printerQuotationTemplate) {
            case Professional: {
                // These templates walk the input order, not orderedLine, so department grouping
                // has no effect on them.
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    // Splits the width into four columns and gives the remainder to the first one.
                    // For totalWidth 42, one is 10, tempTotal is 40 and leftAlignCount is 42 - 40
                    // + 10 = 12, so 12 + 3 × 10 = 42. When the width divides evenly, both branches
                    // give one.
                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            case ProfessionalWithMRP: {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, true);

                    // Five columns here, alongside the true flag passed above. For totalWidth 42,
                    // one is 8, tempTotal is 40 and leftAlignCount is 10, so 10 + 4 × 8 = 42.
                    int one = (totalWidth / 5);
                    int tempTotal = (one * 5);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;

            }
            // Both of these templates print item lines only, with no per-line tax block.
            case ProfessionalSummary:
            case General2: {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
            case ProfessionalDepartment: {
                // Walks orderedLine so that lines of one department print together under a single
                // header, each followed by its tax block.
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    // currentDept starts empty and stays empty through the leading department-less
                    // lines, so those print with no header. The first line with a department sets
                    // it and prints its name once on its own line.
                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        // A header is printed only when the department changes. Since orderedLine
                        // keeps each department together, every department's name appears once.
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // Same grouping and headers as ProfessionalDepartment, but without the per-line tax
            // block.
            case ProfessionalDepartmentSummary: {
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }
                }

                break;
            }
            case General: {
                // Uses the grouped order but prints no department headers. Its unit price comes
                // from getGeneralUnitPriceLine instead of getUnitPriceLine.
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
        }

        return result;
    }

    //#endregion Quotation Template Methods

    //#region Order Template Methods

    private static StringBuilder productItemDetailsO(Context context, int totalWidth, Enumerators.printerOrderTemplate printerOrderTemplate, ArrayList<VU_SAL_SalesOrderLineReceipts> lines) {
        // Order counterpart of productItemDetailsE, with the same grouping, column and header
        // rules. Only the line type and the template enum differ.
        StringBuilder result = new StringBuilder();
        ArrayList<VU_SAL_SalesOrderLineReceipts> orderedLine = new ArrayList<>();
        List<String> businessDept = new ArrayList<>();
        List<VU_SAL_SalesOrderLineReceipts> nullDeptLine = new ArrayList<>();
        String currentDept = "";

        // Department Grouping //
        try {
            // Same department collection as the quotation method: distinct non-empty departments
            // in first-seen order, with department-less lines held aside.
            for (VU_SAL_SalesOrderLineReceipts line : lines) {
                if (!(businessDept.isEmpty())) {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        if (!(businessDept.contains((line.getDepartment())))) {
                            businessDept.add(line.getDepartment());
                        }
                    } else {
                        nullDeptLine.add(line);
                    }
                } else {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        businessDept.add(line.getDepartment());
                    } else {
                        nullDeptLine.add(line);
                    }
                }
            }

            orderedLine.addAll(nullDeptLine);

            // Department-less lines first, then each department's lines in input order. Every line
            // appears exactly once, and the comparison is case-sensitive.
            for (String lineDept : businessDept) {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    if (lineDept.equals(line.getDepartment())) {
                        orderedLine.add(line);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            // Falls back to input order on any failure, so every line is still printed. A null
            // lines list still throws, from addAll.
            orderedLine.clear();
            orderedLine.addAll(lines);
        }
        // Department Grouping //

        switch (printerOrderTemplate) {
            case Professional: {
                // Input order here; grouping applies only to the department templates and General.
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()),
                                    hscCode, lineRemark, totalWidth, false);

                    // Four columns with the remainder on the first. For width 42 this gives 12 +
                    // 10 + 10 + 10.
                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            case ProfessionalWithMRP: {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()),
                                    hscCode, lineRemark, totalWidth, true);

                    // Five columns to go with the true flag above. For width 42 this gives 10 + 8
                    // + 8 + 8 + 8.
                    int one = (totalWidth / 5);
                    int tempTotal = (one * 5);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // The summary-style templates print item lines without tax details.
            case ProfessionalSummary:
            case General2: {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
            case ProfessionalDepartment: {
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    // Leading department-less lines print without a header. The first department
                    // seen prints its name once, and later lines add a header only on a change of
                    // department.
                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            case ProfessionalDepartmentSummary: {
                // Grouped with headers like ProfessionalDepartment, but with no per-line tax
                // block.
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }
                }

                break;
            }
            case General: {
                // Grouped order without headers, priced through getGeneralUnitPriceLine.
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
        }

        return result;
    }

    //#endregion Order Template Methods

}
