package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TxtTemplateUtils {
    /**
     * getItemLine calls equals on this for every row, so it must never be set to null.
     */
    public static String mPrinterType = "";

    /**
     * Prints the discount and tax rows under one sales invoice line. Named discounts appear only
     * when lineDiscount is positive. Each one is recomputed from its percentage rather than taken
     * from lineDiscount.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesInvoiceLinesReceipt salesInvoiceLineModel, StringBuilder sb) {
        if (salesInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName()) && salesInvoiceLineModel.getPercentage().doubleValue() > 0.0) {
                // Each named discount is a percentage of unitPrice × quantity, not of the amount
                // left after earlier discounts. Example: unit 250 and quantity 2 with 10% and 5%
                // give 50 and 25. Dividing by 100 always terminates, so divide without a
                // MathContext cannot throw here.
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName2()) && salesInvoiceLineModel.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName3()) && salesInvoiceLineModel.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        // This row appears only when all three discount names are empty. It uses the absolute
        // value, so a negative lineDiscount also prints here, while named discounts need a
        // positive one.
        if (ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName3()) && salesInvoiceLineModel.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineDiscount().abs()), lineLength)).append("\n");
        }
        // A tax row is printed whenever its name is set, even if the amount is zero.
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }
    }

    /**
     * Purchase lines print no discount names, so the label is always "Line Discount". The amount
     * is passed negated, so a discount of 30 is formatted as -30. Tax rows follow the same rules
     * as in the sales overload.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_PUR_PurchaseInvoiceLine purchaseInvoiceLineModel, StringBuilder sb) {
        if (purchaseInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            String discountName = null;

            sb.append(getTextLeftAlign("  " + (ValidationHelper.isNullOrEmpty(discountName) ? "Line Discount" : discountName) + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineDiscount().negate()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }
    }

    /**
     * Same rules as the sales invoice overload, applied to quotation lines. Each discount is taken
     * from unitPrice × quantity, and the unnamed fallback uses the absolute lineDiscount.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesQuotationReceiptLine salesQuotationInvoiceLineModel, StringBuilder sb) {
        if (salesQuotationInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName()) && salesQuotationInvoiceLineModel.getPercentage().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName2()) && salesQuotationInvoiceLineModel.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName3()) && salesQuotationInvoiceLineModel.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        if (ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName3()) && salesQuotationInvoiceLineModel.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineDiscount().abs()), lineLength)).append("\n");
        }

        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }

    }

    /**
     * Same rules as the sales invoice overload, applied to order lines. Each discount is taken
     * from unitPrice × quantity, and the unnamed fallback uses the absolute lineDiscount.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesOrderLineReceipts salesOrderLineReceipts, StringBuilder sb) {
        if (salesOrderLineReceipts.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName()) && salesOrderLineReceipts.getPercentage().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName2()) && salesOrderLineReceipts.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName3()) && salesOrderLineReceipts.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        if (ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName3()) && salesOrderLineReceipts.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineDiscount().abs()), lineLength)).append("\n");
        }

        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax3()), lineLength)).append("\n");
        }

    }
    /**
     * Appends one text row per map in the order item, qty, MRP, unit, amount, and each row ends in
     * a newline. strLen is the item column width and colLen is the width of every other column.
     */
    private static void getItemLine(Context mContext, List<HashMap<String, Object>> list,
                                    StringBuilder sb, int strLen, int colLen) {
        // Insert a "STEP" marker once the current chunk reaches 1800 characters
        try {
            // This check runs once, before any of this item's rows are written. A chunk can
            // therefore exceed 1800 by the rows added here, and the marker never falls inside an
            // item's rows. Only the text after the last existing STEP is measured. The marker is
            // plain text, so item text containing STEP is also split on.
            if (sb.toString().length() >= 1800) {
                if (sb.toString().contains("STEP")) {
                    String[] arrayStep = sb.toString().split("STEP");
                    if (arrayStep[arrayStep.length - 1].length() >= 1800) {
                        sb.append("STEP");
                    }
                } else {
                    sb.append("STEP");
                }
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        int count = 0;
        int tes = 0;
        int tes1 = 0;
        // tes pads the MRP and unit columns, and tes1 pads the amount column. Qty never gets extra
        // spacing. For other printer types both values stay 0.
        for (HashMap<String, Object> item : list) {
            // Telpo900 gets extra spacing before the price columns on the first row only
            if (mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue())) {
                tes = 2;
                if (count == 0) {
                    tes1 = 2;
                } else {
                    tes = 0;
                    tes1 = 0;
                }
            }

            // An "@" item writes strLen blanks so the columns after it stay aligned. A null value
            // stored under the item key makes requireNonNull throw. A row with no item key writes
            // nothing at all for this column.
            if (item.containsKey("item")) {
                if (!Objects.requireNonNull(item.get("item")).equals("@")) {
                    sb.append(item.get("item"));
                    sb.append(appendEmpty(strLen - String.valueOf(item.get("item")).length()));
                } else {
                    sb.append(appendEmpty(strLen));
                }
            }
            if (item.containsKey("qty")) {
                sb.append(appendEmpty(0).append(prefixSuffix(String.valueOf(item.get("qty")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            // The MRP column is written only when the key is present. With no key nothing is
            // added, not even blanks, so layouts without MRP stay one column shorter.
            if (item.containsKey("mrp")) {
                if (item.containsKey("mrp")) {
                    sb.append(appendEmpty(tes).append(prefixSuffix(String.valueOf(item.get("mrp")), colLen)));
                } else {
                    sb.append(appendEmpty(colLen));
                }
            }
            if (item.containsKey("unit")) {
                sb.append(appendEmpty(tes).append(prefixSuffix(String.valueOf(item.get("unit")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            if (item.containsKey("amt")) {
                sb.append(appendEmpty(tes1).append(prefixSuffix(String.valueOf(item.get("amt")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            sb.append("\n");
            count++;
        }
    }

    /**
     * Holds the text for one printed row of an item, with one field per column.
     */
    public static class ProductTxtReceipteModel {

        String item;
        String qty;
        String mrpPrice;
        String unitPrice;
        String amountPrice;
    }

    // Wraps each column's text to its column width and returns one map per printed row
    private static List<HashMap<String, Object>> getItemProductLine(String strItem,
                                                                    String strQty,
                                                                    String strLineUnit,
                                                                    String strMRP,
                                                                    String strUnitPrice,
                                                                    String strAmountPrice,
                                                                    String strHSNCode, String remarks,
                                                                    int length, boolean isMRP) {
        // Returns one map per printed row, at least one even when every input is empty, because
        // the item text always has at least its added space.
        List<HashMap<String, Object>> listItem = new ArrayList<>();
        List<String> listTxtProduct = new ArrayList<>();
        List<String> listTxtQty = new ArrayList<>();
        List<String> listTxtUnitPrice = new ArrayList<>();
        List<String> listTxtMrp = new ArrayList<>();
        List<String> listTxtAmount = new ArrayList<>();
        String strRemarks = "";
        if (!ValidationHelper.isNullOrEmpty(remarks))
            strRemarks = remarks;
        // These added spaces count toward each length below, so they can push a value onto a
        // second row. The qty text also carries the line unit, so a long unit name can wrap qty
        // onto extra rows.
        strItem = strItem + " ";
        strQty = " " + strQty + " " + strLineUnit;
        strMRP = " " + strMRP;
        strUnitPrice = " " + strUnitPrice;
        strAmountPrice = " " + strAmountPrice;
        // Each column gets length / colNo characters, and the division remainder goes to the last
        // column. Example: length 32 with MRP gives colNo 5, colWidth 6 and lastColWidth 32 - 30 +
        // 6 = 8. Without MRP, 32 / 4 = 8 for both.
        int colNo = isMRP ? 5 : 4;
        int colWidth = length / colNo;
        int totalColWidth = colWidth * colNo;
        int lastColWidth = 0;
        if (totalColWidth == length)
            lastColWidth = colWidth;
        else {
            lastColWidth = length - totalColWidth + colWidth;
        }
        int productLen = strItem.length();
        int qtyLen = strQty.length();
        int unitPriceLen = strUnitPrice.length();
        int amountLen = strAmountPrice.length();
        int mrpLen = strMRP.length();
        int remarksLen = 0;
        if (strRemarks != null) {
            remarksLen = strRemarks.length();
        }
        // Product text and wrapped remarks break at lastColWidth, the widest column, while qty,
        // unit price, MRP and amount break at colWidth. Each loop emits chunks of exactly the
        // width. The character that brings count up to the width is appended and the chunk is
        // closed. A shorter leftover chunk is added only if characters remain. With width 8,
        // "Chocolate cake " gives "Chocolat" and "e cake ". A string whose length is an exact
        // multiple of the width leaves no empty trailing chunk.
        if (productLen >= lastColWidth) {
            boolean newLineOcc = false;
            StringBuilder itemStr = new StringBuilder();
            char[] charItem = strItem.toCharArray();
            int count = 0;
            for (int item = 0; item < productLen; item++) {
                count++;
                if (count < lastColWidth) {
                    itemStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtProduct.add(itemStr.append(charItem[item]).toString());
                    itemStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtProduct.add(itemStr.toString());
            }
        } else {
            listTxtProduct.add(strItem);
        }
        // Wrapped remarks continue in the item column, placed after the item name rows.
        if (remarksLen >= lastColWidth) {
            boolean newLineOcc = false;
            StringBuilder itemStr = new StringBuilder();
            if (strRemarks != null) {
                char[] charItem = strRemarks.toCharArray();
                int count = 0;
                for (int item = 0; item < remarksLen; item++) {
                    count++;
                    if (count < lastColWidth) {
                        itemStr.append(charItem[item]);
                        newLineOcc = true;
                    } else {
                        listTxtProduct.add(itemStr.append(charItem[item]).toString());
                        itemStr = new StringBuilder();
                        count = 0;
                        newLineOcc = false;
                    }
                }
            }
            if (newLineOcc) {
                listTxtProduct.add(itemStr.toString());
            }
        }
        // Qty, unit price, MRP and amount all wrap at colWidth using the same chunking as the
        // product text.
        if (qtyLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder qtyStr = new StringBuilder();
            char[] charItem = strQty.toCharArray();
            int count = 0;
            for (int item = 0; item < qtyLen; item++) {
                count++;
                if (count < colWidth) {
                    qtyStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtQty.add(qtyStr.append(charItem[item]).toString());
                    qtyStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtQty.add(qtyStr.toString());
            }
        } else {
            listTxtQty.add(strQty);
        }
        if (unitPriceLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strUnitPrice.toCharArray();
            int count = 0;
            for (int item = 0; item < unitPriceLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtUnitPrice.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtUnitPrice.add(priceStr.toString());
            }
        } else {
            listTxtUnitPrice.add(strUnitPrice);
        }
        if (mrpLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strMRP.toCharArray();
            int count = 0;
            for (int item = 0; item < mrpLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtMrp.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtMrp.add(priceStr.toString());
            }
        } else {
            listTxtMrp.add(strMRP);
        }
        if (amountLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strAmountPrice.toCharArray();
            int count = 0;
            for (int item = 0; item < amountLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtAmount.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtAmount.add(priceStr.toString());
            }
        } else {
            listTxtAmount.add(strAmountPrice);
        }
        // Rows are merged by index. Product rows are laid down first. Each other column then fills
        // the row at the same index or adds a new row, so the row count equals the longest wrapped
        // column. A field left null means that column has no text on that row.
        List<ProductTxtReceipteModel> listProductTxtReceipteModel = new ArrayList<>();
        for (int index = 0; index < listTxtProduct.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            txtReceipteModel.item = listTxtProduct.get(index);
            listProductTxtReceipteModel.add(txtReceipteModel);
        }
        for (int index = 0; index < listTxtQty.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).qty = listTxtQty.get(index);
            } else {
                txtReceipteModel.qty = listTxtQty.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtUnitPrice.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).unitPrice = listTxtUnitPrice.get(index);
            } else {
                txtReceipteModel.unitPrice = listTxtUnitPrice.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtMrp.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).mrpPrice = listTxtMrp.get(index);
            } else {
                txtReceipteModel.mrpPrice = listTxtMrp.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtAmount.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).amountPrice = listTxtAmount.get(index);
            } else {
                txtReceipteModel.amountPrice = listTxtAmount.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        // Empty or null fields are left out of the map, so continuation rows hold only the keys
        // whose column still has text. getItemLine pads missing qty, unit and amt keys with
        // blanks. The MRP text is always wrapped, but it is put into the map only when isMRP is
        // true.
        for (int index = 0; index < listProductTxtReceipteModel.size(); index++) {
            HashMap<String, Object> productMap = new HashMap<>();
            ProductTxtReceipteModel product = listProductTxtReceipteModel.get(index);
            if (!TextUtils.isEmpty(product.item)) {
                productMap.put("item", product.item);
            }
            if (!TextUtils.isEmpty(product.qty)) {
                productMap.put("qty", product.qty);
            }
            if (isMRP) {
                if (!TextUtils.isEmpty(product.mrpPrice)) {
                    productMap.put("mrp", product.mrpPrice);
                }
            }
            if (!TextUtils.isEmpty(product.unitPrice)) {
                productMap.put("unit", product.unitPrice);
            }
            if (!TextUtils.isEmpty(product.amountPrice)) {
                productMap.put("amt", product.amountPrice);
            }
            listItem.add(productMap);
        }
        return listItem;
    }

}
