package com.talvoria.justbilling.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TxtTemplateUtils {
    /**
     * Read by appendEmpty and appendLine on every call, so it has to hold the active printer's
     * type before any formatting starts, and it is shared by all callers. It must not be null,
     * since equals is called on it.
     */
    public static String mPrinterType = "";

    /**
     * Only item and amountPrice are filled in this file, each holding one row of the two-column
     * layout.
     */
    public static class ProductTxtReceipteModel {
        String item,qty,unitPrice,mrpPrice,amountPrice;
    }



    /**
     * Builds the sales item rows for the chosen template. The department templates and General
     * read the grouped copy in temp.
     */
    private static StringBuilder productItemDetailsI(Context context, int TOTAL_LINE_LENGTH, Enumerators.printerInvoiceTemplate invoiceTemplate, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vu_sal_salesInvoiceLines) {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> temp = new ArrayList<>();
        List<String> departments = new ArrayList<>();
        List<VU_SAL_SalesInvoiceLinesReceipt> withoutDepatLines = new ArrayList<>();
        // Lines without a department come first, then the lines grouped by department.
        try {
            // Departments are collected in order of first appearance, without duplicates. Names
            // are compared exactly, so case differences make separate groups.
            for (VU_SAL_SalesInvoiceLinesReceipt line :
                    vu_sal_salesInvoiceLines) {
                if (!departments.isEmpty()) {
                    if (ValidationHelper.isNullOrEmpty(line.getDepartment())) {
                        withoutDepatLines.add(line);
                    } else if (!departments.contains(line.getDepartment())) {
                        departments.add(line.getDepartment());
                    }
                } else {
                    if (ValidationHelper.isNullOrEmpty(line.getDepartment())) {
                        withoutDepatLines.add(line);
                    } else {
                        departments.add(line.getDepartment());
                    }
                }
            }
            temp.addAll(withoutDepatLines);
            for (String department :
                    departments) {
                // Rescans every line for each department, so lines keep their original relative
                // order inside a group.
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt :
                        vu_sal_salesInvoiceLines) {
                    if (department.equals(linesReceipt.getDepartment())) {

                        temp.add(linesReceipt);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            temp.clear();
            temp.addAll(vu_sal_salesInvoiceLines);
        }
        switch (invoiceTemplate) {
            case Professional:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    // Column widths: each price column gets TOTAL_LINE_LENGTH / 4 and the product
                    // column gets the same plus the leftover. For 32 that is 8 each. For 42 the
                    // others get 10 and the product gets 42 - 40 + 10 = 12. The same formula
                    // repeats in every case below.
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case ProfessionalWithMRP:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, true);
                    // Five columns here because the MRP column is added. For 48 that is 9 per
                    // column, and the product gets 48 - 45 + 9 = 12.
                    int equalSpace = TOTAL_LINE_LENGTH / 5;
                    int product = equalSpace * 5;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case General2:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;
            case ProfessionalDepartment:
                String pre_dep = "";
                // Iterates temp, the grouped order. The Professional, ProfessionalWithMRP,
                // General2 and ProfessionalSummary cases keep the caller's order.
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    // pre_dep starts empty, so the first header is printed at the first line that
                    // has a department. Lines without a department, which the grouping put first,
                    // print with no header. After that a header is printed only when the
                    // department changes, which happens once per department because temp is
                    // grouped.
                    if (ValidationHelper.isNullOrEmpty(pre_dep)) {
                        pre_dep = linesReceipt.getDepartment();
                        if (!ValidationHelper.isNullOrEmpty(pre_dep)) {
                            stringBuilder.append(getTextLeftAlign(pre_dep, TOTAL_LINE_LENGTH));
                            stringBuilder.append("\n");
                        }


                        getItemLine(context, list, stringBuilder, product, equalSpace);

                    } else {

                        if (!pre_dep.equals(linesReceipt.getDepartment())) {
                            pre_dep = linesReceipt.getDepartment();
                            if (!ValidationHelper.isNullOrEmpty(pre_dep)) {
                                stringBuilder.append(getTextLeftAlign(pre_dep, TOTAL_LINE_LENGTH));
                                stringBuilder.append("\n");
                            }
                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        } else {

                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        }


                    }
                    // In ProfessionalDepartment each item is followed by its tax lines. The two
                    // Summary variants, General and General2 print items only.
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case ProfessionalSummary:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;

            case ProfessionalDepartmentSummary:
                String pre_dep1 = "";
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    if (ValidationHelper.isNullOrEmpty(pre_dep1)) {
                        pre_dep1 = linesReceipt.getDepartment();
                        if (!ValidationHelper.isNullOrEmpty(pre_dep1)) {
                            stringBuilder.append(getTextLeftAlign(pre_dep1, TOTAL_LINE_LENGTH));
                            stringBuilder.append("\n");
                        }


                        getItemLine(context, list, stringBuilder, product, equalSpace);

                    } else {

                        if (!pre_dep1.equals(linesReceipt.getDepartment())) {
                            pre_dep1 = linesReceipt.getDepartment();
                            if (!ValidationHelper.isNullOrEmpty(pre_dep1)) {
                                stringBuilder.append(getTextLeftAlign(pre_dep1, TOTAL_LINE_LENGTH));
                                stringBuilder.append("\n");
                            }
                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        } else {

                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        }


                    }

                }
                break;
            case General:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    // General is the only sales template that takes its unit price from
                    // getGeneralUnitPriceLine.
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;
        }
        return stringBuilder;
    }



    private static StringBuilder productItemDetailsP(Context context, int TOTAL_LINE_LENGTH, Enumerators.printerInvoiceTemplate invoiceTemplate, ArrayList<VU_PUR_PurchaseInvoiceLine> vu_pur_purchaseInvoiceLines) {
        StringBuilder stringBuilder = new StringBuilder();
        for (VU_PUR_PurchaseInvoiceLine linesReceipt : vu_pur_purchaseInvoiceLines) {
            String hsnCode = linesReceipt.getHSNCode();
            String remark = linesReceipt.getRemarks();
            String item = HtmlTemplateUtils.getProductName(linesReceipt);
            String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
            String unit = linesReceipt.getUnit();
            // Purchase lines carry no MRP, so the column is passed empty and the four-column
            // layout is used.
            String mrp = "";
            String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
            String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
            List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
            int equalSpace = TOTAL_LINE_LENGTH / 4;
            int product = equalSpace * 4;
            if (product == TOTAL_LINE_LENGTH) {
                product = equalSpace;
            } else
                product = TOTAL_LINE_LENGTH - product + equalSpace;
            getItemLine(context, list, stringBuilder, product, equalSpace);
            getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
        }
        return stringBuilder;
    }

    private static StringBuilder prefixSuffix(String value, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        // Right-aligns value in a field of TOTAL_LINE_LENGTH. For example, "Qty" in 8 gives five
        // spaces then "Qty". Longer text is cut: the first TOTAL_LINE_LENGTH characters go on one
        // line, and the rest is right-aligned on the next.
        if (value.trim().length() > TOTAL_LINE_LENGTH) {
            String pre = value.substring(0, TOTAL_LINE_LENGTH);
            String post = value.substring(pre.length());
            stringBuilder.append(pre);
            stringBuilder.append("\n");
            stringBuilder.append(appendEmpty(TOTAL_LINE_LENGTH - post.length()));
            stringBuilder.append(post);
        } else {

            stringBuilder.append(appendEmpty(TOTAL_LINE_LENGTH - value.length()));
            stringBuilder.append(value);
        }
        return stringBuilder;
    }

    private static StringBuilder getItemHeaderAlignment(int TOTAL_LINE_LENGTH, boolean isMRP) {

        StringBuilder stringBuilder = new StringBuilder();
        int equalSpace = 0;
        int product = 0;

        if (isMRP) {
            equalSpace = TOTAL_LINE_LENGTH / 5;
            product = equalSpace * 5;
        } else {
            equalSpace = TOTAL_LINE_LENGTH / 4;
            product = equalSpace * 4;
        }

        if (product == TOTAL_LINE_LENGTH) {
            product = equalSpace;
        } else
            product = TOTAL_LINE_LENGTH - product + equalSpace;

        String item_name = "Product/Service";
        String qty = "Qty";
        String mrp = "Mrp";
        String price = "Price";
        String amount = "Amount";

        String name = "", remainName = "";
        // In the 32-column layout the product column is 8, so "Product/Service" (15 characters)
        // splits into "Product/" here and "Service" on its own line after the other headers.
        if (item_name.length() > product) {
            name = item_name.substring(0, product);

            remainName = item_name.substring(name.length());

            stringBuilder.append(name);
            stringBuilder.append(appendEmpty(product - name.length()));
        } else {
            stringBuilder.append(appendEmpty(product - item_name.length()));
            stringBuilder.append(item_name);
        }
        stringBuilder.append(prefixSuffix(qty, equalSpace));
        if (isMRP) {
            stringBuilder.append(prefixSuffix(mrp, equalSpace));
        }

        stringBuilder.append(prefixSuffix(price, equalSpace));
        stringBuilder.append(prefixSuffix(amount, equalSpace));
        stringBuilder.append("\n");
        // When the name fits, remainName is empty and this emits an empty line.
        stringBuilder.append(getAlignLeft(remainName));


        return stringBuilder;
    }

    private static StringBuilder emailAlignCenter(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder emailStringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            // Each space-separated word goes on its own centred line, so the "Email:" label and
            // each address print separately. A word wider than the line gets negative padding,
            // which means none.
            String[] mails = text.split(" ");
            for (String mail :
                    mails) {
                int spaceLength = TOTAL_LINE_LENGTH - mail.trim().length();
                int equalSpace = spaceLength / 2;
                emailStringBuilder.append(appendEmpty(equalSpace));
                emailStringBuilder.append(mail);
                emailStringBuilder.append(appendEmpty(equalSpace));
                emailStringBuilder.append("\n");
            }

        }
        return emailStringBuilder;

    }

    private static StringBuilder getTextTotalAlignRight(String text, int TOTAL_LINE_LENGTH, String printerType) {
        StringBuilder startEmpty = new StringBuilder();
        // On TVS the line starts with a "." and loses one column, so the line still fits
        // TOTAL_LINE_LENGTH.
        if (printerType != null) {
            if (printerType.equals(Enumerators.PrinterType.TVS.getValue())) {
                startEmpty.append(".");
                TOTAL_LINE_LENGTH--;
            }
        }
        StringBuilder textStringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            // Text must have the form "label@);value". split takes a regex, and "@\\);" matches
            // the literal "@);". Without the separator, totals[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] totals = text.split("@\\);");
            String delimeter = totals[0];
            int totalLength = TOTAL_LINE_LENGTH;
            String value = totals[1];
            // The value is right-aligned in a 12-character field, then the whole pair is
            // right-aligned in the line. For "Total:" and "150.00" in 32 columns: 6 pad spaces
            // give an 18-character string, preceded by 14 spaces.
            int valueLength = 12 - value.trim().length();
            String newDelimeterValue = delimeter + appendEmpty(valueLength) + value;

            int spaceLength = totalLength - newDelimeterValue.length();
            textStringBuilder.append(appendEmpty(spaceLength));
            textStringBuilder.append(newDelimeterValue);
            textStringBuilder.append("\n");

        }
        return startEmpty.append(textStringBuilder);
    }

    private static StringBuilder getTextTotalAlignRight(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder textStringBuilder = new StringBuilder();

        if (ValidationHelper.isNullOrEmpty(text)) {
            return textStringBuilder;
        }

        int spaceLength = 0;
        // Padding is measured against the text as given. Text at or over the line length gets no
        // padding.
        spaceLength = TOTAL_LINE_LENGTH - text.length();
        textStringBuilder.append(appendEmpty(spaceLength));
        textStringBuilder.append(text);
        textStringBuilder.append("\n");

        return textStringBuilder;
    }

    private static StringBuilder getTextLeftAlign(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        // Hard-wraps at TOTAL_LINE_LENGTH without regard to words. For example, 25 characters in
        // 10 columns give 10, 10 and 5. No newline follows the last piece.
        if (text.length() >= TOTAL_LINE_LENGTH) {
            StringBuilder temp = new StringBuilder();
            int index = 0;
            boolean isInstanceString = false;
            for (int i = 0; i < text.length(); i++) {
                index++;
                isInstanceString = true;
                if (index <= TOTAL_LINE_LENGTH) {
                    temp.append(text.charAt(i));
                } else {
                    stringBuilder.append(temp);
                    stringBuilder.append("\n");
                    temp = new StringBuilder();
                    temp.append(text.charAt(i));
                    // the carried character already fills the first place of the new line
                    index = 1;
                }
            }
            if (isInstanceString) {
                stringBuilder.append(temp);
            }
        } else
            stringBuilder.append(text);
        return stringBuilder;
    }

    private static StringBuilder getTextAlignLeftRight(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            // Same "left@);right" format as the totals. Without the separator, pairs[1] throws.
            String[] pairs = text.split("@\\);");
            // The gap fills the line exactly, so spaceLength below is 0 when both parts fit. When
            // they do not, both paddings go negative and the parts are joined with no space.
            int pairLength = TOTAL_LINE_LENGTH - (pairs[0].length() + pairs[1].length());
            String newTxt = pairs[0] + appendEmpty(pairLength) + pairs[1];
            int spaceLength = TOTAL_LINE_LENGTH - newTxt.length();
            stringBuilder.append(appendEmpty(spaceLength));
            stringBuilder.append(newTxt);
            stringBuilder.append("\n");
        }
        return stringBuilder;
    }

    private static StringBuilder getTextAlignLeftRightAlign(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> pair1 = new ArrayList<>();
        List<String> pair2 = new ArrayList<>();
        List<HashMap<String, String>> orderPair = new ArrayList<>();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            // Two half-width columns. A side whose length is half the line or more is cut into
            // chunks of alignCount characters. For 32 columns, a 40-character left text gives rows
            // of 16, 16 and 8.
            int alignCount = TOTAL_LINE_LENGTH / 2;
            String[] pairs = text.split("@\\);");
            String newTxt = pairs[0];
            int newAlignLength = newTxt.length();
            String newTxt1 = pairs[1];

            if (newAlignLength >= alignCount) {
                int index = 0;
                StringBuilder temp = new StringBuilder();
                boolean isAvailable = false;
                for (char ch :
                        newTxt.toCharArray()) {
                    index++;
                    // A chunk is flushed on its alignCount-th character, which is appended first,
                    // so each full chunk is exactly alignCount long.
                    if (index < alignCount) {
                        temp.append(ch);
                        isAvailable = true;
                    } else {
                        temp.append(ch);
                        pair1.add(temp.toString());
                        isAvailable = false;
                        temp = new StringBuilder();
                        index = 0;
                    }
                }
                if (isAvailable) {
                    pair1.add(temp.toString());
                }
            } else {
                pair1.add(newTxt);
            }
            if (newTxt1.length() >= alignCount) {
                int index = 0;
                StringBuilder temp = new StringBuilder();
                boolean isAvailable = false;
                for (char ch :
                        newTxt1.toCharArray()) {
                    index++;
                    if (index < alignCount) {
                        temp.append(ch);
                        isAvailable = true;
                    } else {
                        temp.append(ch);
                        pair2.add(temp.toString());
                        isAvailable = false;
                        temp = new StringBuilder();
                        index = 0;
                    }
                }
                if (isAvailable) {
                    pair2.add(temp.toString());
                }
            } else {
                pair2.add(newTxt1);
            }

            // Row i pairs left chunk i with right chunk i. Whichever side has more chunks adds
            // rows holding only that side.
            List<ProductTxtReceipteModel> txtReceipteModels = new ArrayList<>();
            for (int i = 0; i < pair1.size(); i++) {
                ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
                txtReceipteModel.item = pair1.get(i);
                txtReceipteModels.add(txtReceipteModel);
            }
            for (int i = 0; i < pair2.size(); i++) {

                ProductTxtReceipteModel productTxtReceipteModel = new ProductTxtReceipteModel();
                if (txtReceipteModels.size() - 1 >= i) {
                    txtReceipteModels.get(i).amountPrice = pair2.get(i);
                } else {
                    productTxtReceipteModel.amountPrice = pair2.get(i);
                    txtReceipteModels.add(productTxtReceipteModel);
                }
            }
            for (int j = 0; j < txtReceipteModels.size(); j++) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                ProductTxtReceipteModel txtReceipteModel = txtReceipteModels.get(j);
                // Empty chunks are left out of the map, so that side is treated as absent for the
                // row.
                if (!TextUtils.isEmpty(txtReceipteModel.item)) {
                    stringHashMap.put("item", txtReceipteModel.item);
                }
                if (!TextUtils.isEmpty(txtReceipteModel.amountPrice)) {
                    stringHashMap.put("amt", txtReceipteModel.amountPrice);
                }
                orderPair.add(stringHashMap);

            }
            for (HashMap hashMap :
                    orderPair) {
                if (hashMap.containsKey("item")) {
                    // A left part of exactly "@" prints as a blank left column.
                    if (!Objects.requireNonNull(hashMap.get("item")).equals("@")) {
                        stringBuilder.append(hashMap.get("item"));
                        stringBuilder.append(appendEmpty(alignCount - String.valueOf(hashMap.get("item")).length()));
                    } else {
                        stringBuilder.append(appendEmpty(alignCount));
                    }
                }
                if (hashMap.containsKey("amt")) {
                    // The right part is right-aligned within its half by prefixSuffix.
                    StringBuilder newFixText = prefixSuffix(String.valueOf(hashMap.get("amt")), alignCount);
                    StringBuilder newAppendPadding = appendEmpty(0).append(newFixText);
                    stringBuilder.append(newAppendPadding);
                } else {
                    stringBuilder.append(appendEmpty(alignCount));
                }

                stringBuilder.append("\n");
            }
        }
        return stringBuilder;
    }

    public static StringBuilder getTextAlignCenter(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        // For text longer than the line, the first TOTAL_LINE_LENGTH characters print unpadded and
        // the remainder is centred on the next line. A remainder that is still too long is not
        // wrapped again.
        if (text.length() > TOTAL_LINE_LENGTH) {
            if (text.startsWith("Email:")) {
                stringBuilder.append(emailAlignCenter(text, TOTAL_LINE_LENGTH));
            } else {
                String pre = text.substring(0, TOTAL_LINE_LENGTH);
                stringBuilder.append(pre);
                stringBuilder.append("\n");
                String post = text.substring(pre.length());
                int spaceDividePairLength = TOTAL_LINE_LENGTH - post.length();
                int equalSpace = spaceDividePairLength / 2;
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append(text.trim().substring(TOTAL_LINE_LENGTH));
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append("\n");
            }
        } else {
            int spaceDividePairLength = TOTAL_LINE_LENGTH - text.length();
            // An odd leftover space is dropped. For example, 9 characters in 32 columns get 11
            // spaces on each side, which makes a 31-column line.
            int equalSpace = spaceDividePairLength / 2;
            stringBuilder.append(appendPrefixSuffixText(text.trim(), equalSpace));
        }

        return stringBuilder;
    }

    private static StringBuilder getTextAlignCenterDot(String text, int TOTAL_LINE_LENGTH, String printerType) {
        StringBuilder stringBuilder = new StringBuilder();
        // printerType must not be null here, unlike in the TVS overload of getTextTotalAlignRight.
        // The dot and the shortened width apply even when text is empty, so an empty text still
        // yields ".".
        if (printerType.equals(Enumerators.PrinterType.TVS.getValue())) {
            TOTAL_LINE_LENGTH--;
            stringBuilder.append(".");
        }
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        if (text.length() > TOTAL_LINE_LENGTH) {
            if (text.startsWith("Email:")) {
                stringBuilder.append(emailAlignCenter(text, TOTAL_LINE_LENGTH));
            } else {
                String pre = text.substring(0, TOTAL_LINE_LENGTH);
                stringBuilder.append(pre);
                stringBuilder.append("\n");
                String post = text.substring(pre.length());
                int spaceDividePairLength = TOTAL_LINE_LENGTH - post.length();
                int equalSpace = spaceDividePairLength / 2;
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append(text.trim().substring(TOTAL_LINE_LENGTH));
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append("\n");
            }
        } else {
            int spaceDividePairLength = TOTAL_LINE_LENGTH - text.length();
            int equalSpace = spaceDividePairLength / 2;
            stringBuilder.append(appendPrefixSuffixText(text.trim(), equalSpace));
        }

        return stringBuilder;
    }

    private static StringBuilder appendEmpty(int length) {
        StringBuilder sb = new StringBuilder();
        // Telpo900 pads with three spaces per unit, so widths passed here count units, not
        // characters, and a padded line on that printer is wider than TOTAL_LINE_LENGTH
        // characters. A zero or negative length adds nothing, which is how overlong text ends up
        // with no padding.
        String empty = mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue()) ? "   " : " ";
        for (int i = 0; i < length; i++) {
            sb.append(empty);
        }
        return sb;
    }

    private static StringBuilder appendLine(int length) {
        StringBuilder sb = new StringBuilder();
        // Rules scale the same way on Telpo900, with two dashes per unit.
        String empty = mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue()) ? "--" : "-";
        for (int i = 0; i < length; i++) {
            sb.append(empty);
        }
        return sb;
    }

    private static StringBuilder getAlignLeft(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append("\n");
        return sb;
    }

    private static StringBuilder appendPrefixSuffixText(String text, int equalSpace) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        stringBuilder.append(appendEmpty(equalSpace));

        stringBuilder.append(text);
        stringBuilder.append(appendEmpty(equalSpace));
        stringBuilder.append("\n");
        return stringBuilder;
    }

    static SpannableStringBuilder boldTextAppending(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_INCLUSIVE_INCLUSIVE makes text later inserted at either end of the span bold as
        // well.
        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


}
