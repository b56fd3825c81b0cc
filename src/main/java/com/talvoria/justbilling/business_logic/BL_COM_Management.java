/*
 * Static data-access and file helpers for the shared master tables: departments, tax rates, tax
 * groups and rules, zones, and attached documents with their references. Most lookups build a SQL
 * string from a column name and a value passed through sqlLiteral, and hand it with an optional
 * database to BL_Common or BL_APP_Management. List queries take their ORDER BY clause from the
 * sort settings held on the application context. Documents are saved in two steps: a COM_Documents
 * row for the file, then a COM_DocumentReferences row that links that document ID to a module
 * record. The rest opens or downloads files, picks placeholder icons and formats currency text.
 */
package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.GenericImagePreviewActivity;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_DocumentReference;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_TaxRule;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.orm.VU_Req_Branch;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;

public class BL_COM_Management {

    /**
     * Makes a value usable inside a single-quoted SQL literal by doubling each quote, so O'Neil
     * becomes O''Neil. String.valueOf turns a null value into the text null, so a null lookup
     * matches that literal word rather than SQL NULL. Only values pass through here; the column
     * names and search fragments used by the methods below are inserted as given.
     */
    private static String sqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static COM_Department getDepartment(String column, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Departments WHERE %s = '%s'", column, sqlLiteral(value));
        return BL_Common.getData(query, COM_Department.class, db);
    }

    /**
     * search is a bare SQL condition without the WHERE keyword; an empty one selects every
     * department. Ordering follows the department sort setting on the application context and is
     * left out when that setting is empty.
     */
    public static ArrayList<COM_Department> getDepartments(String search, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Departments %s %s",
                (isNullOrEmpty(search) ? "" : String.format("WHERE %s", search)),
                (isNullOrEmpty(JustBillingApplication.getJbContext().getDepartmentSortBy()) ? ""
                        : String.format("ORDER BY %s", JustBillingApplication.getJbContext().getDepartmentSortBy())));

        return BL_Common.getList(query, COM_Department.class, db);
    }

    /**
     * Wraps the user's text in a LIKE condition with quotes doubled, so typing acc matches any
     * department containing acc. A null pattern becomes the text null. The database argument
     * passed on is null.
     */
    public static ArrayList<COM_Department> getDepartmentsOnSearch(String searchpattern) {
        searchpattern = "Department LIKE '%" + String.valueOf(searchpattern).replace("'", "''") + "%'";
        return getDepartments(searchpattern, null);
    }

    /**
     * Returns the single column value of the department row where whereColumn equals value.
     */
    public static String getDepartmentCellValue(String column, String whereColumn, String value, SQLiteDatabase db) {
        String whereCondition = String.format("WHERE %s = '%s'", whereColumn, sqlLiteral(value));
        String query = String.format("SELECT %s FROM COM_Departments %s", column, whereCondition);
        return BL_Common.getValue(query, db);
    }

    public static String saveDepartment(COM_Department department, SQLiteDatabase db) {
        return BL_Common.saveData("COM_Departments", ValueFormatter.convertObjectToMap(department), db);
    }

    /**
     * Runs the lookup of the department only after the delete has succeeded, and only outside
     * cloud mode. If that lookup finds no row, the web department ID sent with the delete remark
     * is 0. The value of the deleted key is also passed as the branch ID argument of
     * storeDeleteRemarks. The returned flag reflects only the delete, not the remark.
     */
    public static boolean deleteDepartment(String columnName, String value, SQLiteDatabase db) {
        Context context = JustBillingApplication.instance().getApplicationContext();
        boolean result = BL_Common.deleteData("COM_Departments",
                String.format("%s = '%s'", columnName, sqlLiteral(value)), db);
        if (result && !JustBillingApplication.getJbContext().isCloud()) {
            Date deletedOn = ValueFormatter.getCurrentDate();
            String BRANCHID = value;
            COM_Department obj = getDepartment(columnName, value, db);
            BL_SAL_Management.storeDeleteRemarks(context, "DepartmentID",
                    "COM_Departments",
                    value, String.valueOf(obj != null ? obj.getWebDepartmentID()
                            : 0), deletedOn, BigDecimal.ZERO, BRANCHID, db);

        }
        return result;
    }

    public static String saveTax(COM_TaxRateMaster taxRate, SQLiteDatabase db) {
        return BL_Common.saveData("COM_TaxRateMaster", ValueFormatter.convertObjectToMap(taxRate), db);
    }

    /**
     * The TaxType <> 'TCS' filter is added only together with a non-empty search. With an empty
     * search the query has no WHERE at all, so TCS rates are included in the result.
     */
    public static ArrayList<COM_TaxRateMaster> getTaxs(String search, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_TaxRateMaster %s %s",
                (isNullOrEmpty(search) ? "" : String.format(" WHERE TaxType <> 'TCS' AND %s", search)),
                (isNullOrEmpty(JustBillingApplication.getJbContext().getTaxRateSortBy()) ? ""
                        : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getTaxRateSortBy())));
        return BL_Common.getList(query, COM_TaxRateMaster.class, db);
    }

    /**
     * Builds a LIKE condition on TaxName from the typed text; the TCS exclusion then comes from
     * getTaxs because this condition is never empty.
     */
    public static ArrayList<COM_TaxRateMaster> getTaxOnSearch(String searchpattern) {
        searchpattern = "TaxName LIKE '%" + String.valueOf(searchpattern).replace("'", "''") + "%'";
        return getTaxs(searchpattern, null);
    }

    public static COM_TaxRateMaster getTax(String column, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_TaxRateMaster WHERE %s = '%s'", column, sqlLiteral(value));
        return BL_Common.getData(query, COM_TaxRateMaster.class, db);
    }

    public static boolean deleteTax(String columnName, String value, SQLiteDatabase db) {
        return BL_Common.deleteData("COM_TaxRateMaster", String.format("%s = '%s'", columnName, sqlLiteral(value)),
                db);
    }

    /**
     * search names the key column. When it is empty the value is ignored and the query has no
     * WHERE, so the result comes from whichever row the read returns first.
     */
    public static String getTaxCellValue(String column, String search, String value, SQLiteDatabase db) {
        String query = String.format("SELECT %s FROM COM_TaxRateMaster %s", column,
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s = '%s'", search, sqlLiteral(value))));
        return BL_APP_Management.getValue(query, db);
    }

    public static String saveTaxGroups(COM_TaxGroup taxGroup, SQLiteDatabase db) {
        return BL_Common.saveData("COM_TaxGroups", ValueFormatter.convertObjectToMap(taxGroup), db);
    }

    public static String saveTaxRules(COM_TaxRule taxRule, SQLiteDatabase db) {
        return BL_Common.saveData("COM_TaxRules", ValueFormatter.convertObjectToMap(taxRule), db);
    }

    public static ArrayList<COM_TaxGroup> getTaxGroups(String search, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_TaxGroups %s %s",
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s", search)),
                (isNullOrEmpty(JustBillingApplication.getJbContext().getTaxGroupSortBy()) ? ""
                        : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getTaxGroupSortBy())));
        return BL_Common.getList(query, COM_TaxGroup.class, db);
    }

    public static COM_TaxGroup getTaxGroup(String columnName, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_TaxGroups WHERE %s = '%s'", columnName, sqlLiteral(value));
        return BL_Common.getData(query, COM_TaxGroup.class, db);
    }

    public static String getTaxGroupName(String columnName, String value, SQLiteDatabase db) {
        String query = String.format("SELECT TaxGroupName FROM COM_TaxGroups WHERE %s = '%s'", columnName, sqlLiteral(value));
        return BL_Common.getValue(query, db);
    }

    /**
     * Unlike the department, tax and zone searches, the pattern is passed on unchanged, so the
     * caller must supply a complete SQL condition rather than plain search text.
     */
    public static ArrayList<COM_TaxGroup> getTaxGroupOnSearch(String searchPattern) {
        return getTaxGroups(searchPattern, null);
    }

    /**
     * search is a full SQL condition here, not a column name paired with a value.
     */
    public static String getTaxGroupCellValue(String column, String search, SQLiteDatabase db) {
        String query = String.format("SELECT %s FROM COM_TaxGroups %s", column,
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s ", search)));
        return BL_APP_Management.getValue(query, db);
    }

    public static COM_TaxRule getTaxRule(String column, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_TaxRules WHERE %s = '%s'", column, sqlLiteral(value));
        return BL_Common.getData(query, COM_TaxRule.class, db);
    }

    /**
     * Reads the tax rule view, ordered by the tax group sort setting rather than a setting of its
     * own.
     */
    public static ArrayList<VU_COM_TaxRule> getVUTaxRule(String search, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM VU_COM_TaxRules %s %s",
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s", search)),
                (isNullOrEmpty(JustBillingApplication.getJbContext().getTaxGroupSortBy()) ? ""
                        : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getTaxGroupSortBy())));
        return BL_Common.getList(query, VU_COM_TaxRule.class, db);
    }

    public static String saveZone(COM_ZoneMaster zone, SQLiteDatabase db) {
        return BL_Common.saveData("COM_ZoneMaster", ValueFormatter.convertObjectToMap(zone), db);
    }

    public static ArrayList<COM_ZoneMaster> getZones(String search, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_ZoneMaster %s %s",
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s", search)),
                (isNullOrEmpty(JustBillingApplication.getJbContext().getZoneSortBy()) ? ""
                        : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getZoneSortBy())));
        return BL_Common.getList(query, COM_ZoneMaster.class, db);
    }

    /**
     * Same LIKE wrapping as the department search, applied to the Zone column.
     */
    public static ArrayList<COM_ZoneMaster> getZoneOnSearch(String searchpattern) {
        searchpattern = "Zone LIKE '%" + String.valueOf(searchpattern).replace("'", "''") + "%'";
        return getZones(searchpattern, null);
    }

    public static COM_ZoneMaster getZone(String columnName, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_ZoneMaster WHERE %s = '%s'", columnName, sqlLiteral(value));
        return BL_Common.getData(query, COM_ZoneMaster.class, db);
    }

    public static boolean deleteZone(String columnName, String value, SQLiteDatabase db) {
        return BL_Common.deleteData("COM_ZoneMaster", String.format("%s = '%s'", columnName, sqlLiteral(value)),
                db);
    }

    /**
     * Same rules as getTaxCellValue: an empty search drops the WHERE clause and ignores value.
     */
    public static String getZoneCellValue(String column, String search, String value, SQLiteDatabase db) {
        String query = String.format("SELECT %s FROM COM_ZoneMaster %s", column,
                (isNullOrEmpty(search) ? "" : String.format(" WHERE %s = '%s'", search, sqlLiteral(value))));
        return BL_APP_Management.getValue(query, db);
    }

    /**
     * where is a bare condition; an empty one returns all document rows.
     */
    public static ArrayList<COM_Document> getDocuments(String where, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Documents %s",
                (isNullOrEmpty(where) ? "" : String.format(" WHERE %s", where)));
        return BL_Common.getList(query, COM_Document.class, db);
    }

    public static COM_Document getDocument(String column, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Documents WHERE %s = '%s'", column, sqlLiteral(value));
        return BL_Common.getData(query, COM_Document.class, db);
    }

    public static String saveDocument(COM_Document document, SQLiteDatabase db) {
        return BL_Common.saveData("COM_Documents", ValueFormatter.convertObjectToMap(document), db);
    }

    /**
     * The document row is read first because its stored file path is needed before the row is
     * gone. A matching row must exist, since its path is read directly.
     */
    public static boolean deleteDocument(String column, String value, SQLiteDatabase db) {
        boolean isDeleted = true;
        //get file path from document by column value
        COM_Document doc = getDocument(column, value, db);
        String filePath = doc.getFilePath();

        //delete file by file path
        if (!"@CloudPath@".equals(filePath)) {
            File file = new File(filePath);
            // A file that is already absent counts as deleted. Only a failed delete of an existing
            // file leaves isDeleted false.
            if (file.exists()) {
                isDeleted = file.delete();
            }
        }

        // When the local file could not be removed, the row is kept and false is returned, so the
        // row does not lose track of a file still on disk.
        if (isDeleted) {
            //delete document entry by column value
            return BL_Common.deleteData("COM_Documents", String.format("%s = '%s'", column, sqlLiteral(value)),
                    db);
        } else {
            return false;
        }
    }

    public static String saveDocumentReference(COM_DocumentReference documentReference, SQLiteDatabase db) {
        return BL_Common.saveData("COM_DocumentReferences", ValueFormatter.convertObjectToMap(documentReference), db);
    }

    public static boolean deleteDocumentReference(String column, String value, SQLiteDatabase db) {
        return BL_Common.deleteData("COM_DocumentReferences", String.format("%s = '%s'", column, sqlLiteral(value)),
                db);
    }

    public static COM_DocumentReference getDocumentReference(String column, String value, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_DocumentReferences WHERE %s = '%s'", column, sqlLiteral(value));
        return BL_Common.getData(query, COM_DocumentReference.class, db);
    }

    public static ArrayList<VU_COM_DocumentReference> getVUDocumentReferences(String where, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM VU_COM_DocumentReferences %s",
                (isNullOrEmpty(where) ? "" : String.format(" WHERE %s", where)));
        return BL_Common.getList(query, VU_COM_DocumentReference.class, db);
    }

    public static void documentPreview(Activity context, String fileExt, String filePath) {
        if (fileExt == null)
            return;
        if ((fileExt.contains("jpg")) || (fileExt.contains("jpeg")) || (fileExt.contains("png"))) {
            //image
            Intent nextScreen = new Intent(context, GenericImagePreviewActivity.class);
            // The file path is sent under the FILETODELETE key, with CRM_Customer as the source
            // tag that the preview screen receives.
            nextScreen.putExtra("FILETODELETE", filePath);
            nextScreen.putExtra("DOCUMENT_FROM", "CRM_Customer");
            UiHelper.startActivityWithoutFinish(context, nextScreen);
        } else {
            //documents
            if ((fileExt.contains("doc")) || (fileExt.contains("docx"))) {
                startIntent(context, filePath, "application/msword"); // word
            } else if (fileExt.contains("pdf")) {
                startIntent(context, filePath, "application/pdf"); // pdf
            } else if ((fileExt.contains("ppt")) || (fileExt.contains("pptx"))) {
                startIntent(context, filePath, "application/vnd.ms-powerpoint"); // power point
            } else if ((fileExt.contains("xls")) || (fileExt.contains("xlsx"))) {
                startIntent(context, filePath, "application/vnd.ms-excel"); // excel
            } else if (fileExt.contains("rtf")) {
                startIntent(context, filePath, "application/rtf"); // rtf
            } else if (fileExt.contains("txt")) {
                startIntent(context, filePath, "text/plain"); // text
            } else {
                startIntent(context, filePath, "*/*"); // any associate app
            }
        }
    }

    public static void startIntent(Activity context, String filePath, String type) {
        //Open File Using Intent Filter
        File myFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(myFile);
        intent.setDataAndType(uri, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent i = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * A null or empty list is a no-op; otherwise each unsaved reference is stored against
     * modulePKValue.
     */
    public static void saveDocuments(ArrayList<VU_COM_DocumentReference> docComDocumentReferences, SQLiteDatabase db, String modulePKValue) {
        if (docComDocumentReferences == null || docComDocumentReferences.isEmpty()) {
            return;
        }
        forBlock(docComDocumentReferences, db, modulePKValue);
    }

    /**
     * Rows with a nonzero DocumentReferenceID are already stored and are skipped, so calling this
     * again on the same list adds only the new attachments. For each new one, the document row is
     * saved first and its returned ID feeds the reference row. An empty or -1 result from either
     * save calls DBOperations.endTransaction on db and stops the loop, so the later attachments in
     * the list are not saved.
     */
    private static void forBlock(ArrayList<VU_COM_DocumentReference> docComDocumentReferences, SQLiteDatabase db, String modulePKValue) {
        for (VU_COM_DocumentReference vuDocRefence : docComDocumentReferences) {
            if (vuDocRefence.getDocumentReferenceID() != 0) {
                continue;
            }
            String documentID;
            String status;

            documentID = returnDocumentID(vuDocRefence, db);

            if (isNullOrEmpty(documentID) || "-1".equals(documentID)) {
                DBOperations.endTransaction(db);
                break;
            }

            status = docReferenceBlock(vuDocRefence, documentID, modulePKValue, db);
            if (isNullOrEmpty(status) || "-1".equals(status)) {
                DBOperations.endTransaction(db);
                break;
            }

        }
    }

    /**
     * Copies only extension, path and name into a fresh COM_Document, leaving its ID unset. The
     * string returned by saveData is then used as the new document's ID.
     */
    private static String returnDocumentID(VU_COM_DocumentReference vuComVUDoc, SQLiteDatabase db) {
        COM_Document comDocument = new COM_Document();
        comDocument.setFileExt(vuComVUDoc.getFileExt());
        comDocument.setFilePath(vuComVUDoc.getFilePath());
        comDocument.setFileName(vuComVUDoc.getFileName());
        return saveDocument(comDocument, db);
    }

    /**
     * Builds the link row from the view's fields, with the module's key value as PrimaryKeyValue
     * and ModifiedFrom set to A. The document ID string is converted with
     * ValueFormatter.convertToInt.
     */
    private static String docReferenceBlock(VU_COM_DocumentReference vuDocRefence, String documentID,
                                            String modulePKValue, SQLiteDatabase db) {

        COM_DocumentReference comDocumentRef = new COM_DocumentReference();
        comDocumentRef.setFileTitle(vuDocRefence.getFileTitle());
        comDocumentRef.setTableName(vuDocRefence.getTableName());
        comDocumentRef.setDocumentProofType(vuDocRefence.getDocumentProofType());
        comDocumentRef.setVerified(vuDocRefence.isVerified());
        comDocumentRef.setRemarks(vuDocRefence.getRemarks());
        comDocumentRef.setPrimaryKeyValue(modulePKValue);
        comDocumentRef.setModifiedFrom("A");
        comDocumentRef.setDocumentTypeID(vuDocRefence.getDocumentTypeID());
        comDocumentRef.setDocumentNo(vuDocRefence.getDocumentNo());
        comDocumentRef.setDocumentID(ValueFormatter.convertToInt(documentID));
        return saveDocumentReference(comDocumentRef, db);
    }

    /**
     * Matching is exact and case-sensitive, so PDF or pptx fall through to the generic file icon,
     * while docx and xlsx have cases of their own. A null fileExt throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    public static void bindDocumentPlaceholder(ImageView iv_attach, String fileExt) {
        switch (fileExt) {
            case "pdf":
                iv_attach.setImageResource(R.drawable.pdf);
                break;
            case "doc":
            case "docx":
                iv_attach.setImageResource(R.drawable.doc);
                break;
            case "txt":
                iv_attach.setImageResource(R.drawable.txt);
                break;
            case "rtf":
                iv_attach.setImageResource(R.drawable.rtf);
                break;
            case "xls":
            case "xlsx":
                iv_attach.setImageResource(R.drawable.xls);
                break;
            case "ppt":
                iv_attach.setImageResource(R.drawable.ppt);
                break;
            case "zip":
                iv_attach.setImageResource(R.drawable.zip);
                break;
            case "jpg":
            case "jpeg": {
                iv_attach.setImageResource(R.drawable.jpg);
                break;
            }
            case "png": {
                iv_attach.setImageResource(R.drawable.png);
                break;
            }
            default: {
                iv_attach.setImageResource(R.drawable.file);
                break;
            }
        }
    }

    /**
     * Returns storagePath plus a trailing slash on success, which is the directory and not the
     * full file path, or an empty string when any step fails. Failures are logged and never thrown
     * to the caller.
     */
    public static String downloadFile(String fileUrl, String imageName, String storagePath) {
        String filepath = "";
        try {
            // The first literal is two backslash characters, so any doubled backslashes and all
            // double quotes are stripped from the URL text, for example from a quoted JSON string.
            fileUrl = fileUrl.replace("\\\\", "").replace("\"", "");
            File directory = new File(storagePath);

            // If the folder is missing and mkdirs fails, the method gives up before any network
            // access.
            if (!directory.exists()) {
                boolean isDirectoryCreated = directory.mkdirs();
                if (!isDirectoryCreated) {
                    return filepath;
                }
            }

            // An empty .nomedia file in the folder is the Android convention that keeps media
            // scanners from indexing these files.
            File nomedia = new File(directory + "/.nomedia");
            // Any earlier copy is removed first; the output stream also opens with append set to
            // false, so a stale copy is never extended.
            File fileToDelete = new File(storagePath + "/" + imageName);

            if (fileToDelete.isFile()) {
                fileToDelete.delete();
            }
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }

            URL url = new URL(fileUrl);

            File file = new File(directory.getAbsolutePath(), imageName);


            URLConnection ucon = url.openConnection();
            ucon.connect();

            // Reads through an 8192-byte buffer and copies in 1024-byte chunks until read returns
            // -1. The try-with-resources block closes both streams even if the copy throws part
            // way through.
            try (InputStream inputStream = new BufferedInputStream(url.openStream(),
                    8192); OutputStream outputStream = new FileOutputStream(file, false)) {

                byte[] data = new byte[1024];
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Set only after the whole copy has finished, so an error during the copy leaves
                // the empty string to be returned.
                filepath = storagePath + "/";
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return filepath;
    }


    /**
     * Follows a stock transfer-out number to its requisition order and on to the requesting
     * branch, returning the requisition number and branch name. The number is quote-escaped like
     * the other values. Any exception leaves the result null, the same as when no row matches.
     */
    public static VU_Req_Branch getGRNData(String stockTransferOutNo) {
        VU_Req_Branch vuPoTypeBranch = null;
        try {
            vuPoTypeBranch = BL_Common.getData("select PUR_RequisitionOrders.RequisitionOrderNo," +
                            "UMX_UserOrgBranches.BranchName from PUR_TransferOuts INNER JOIN " +
                            "PUR_RequisitionOrders,UMX_UserOrgBranches ON\n" +
                            "PUR_TransferOuts.RequisitionOrderNo =PUR_RequisitionOrders" +
                            ".RequisitionOrderNo AND\n" +
                            "PUR_RequisitionOrders.UserOrgBranchID =UMX_UserOrgBranches" +
                            ".UserOrgBranchID\n" +
                            "WHERE TransferOrderNo = '" + String.valueOf(stockTransferOutNo).replace("'", "''") + "'",
                    VU_Req_Branch.class, null);
        } catch (Exception e) {
        }
        return vuPoTypeBranch;
    }

    /**
     * Shows an amount after the currency label, dropping the decimals when
     * ValueFormatter.isIntegerValue accepts the value. For example, 150.00 parses to 150.0 and
     * would show as Rs 150, while 12.50 becomes 12.5 through BigDecimal.valueOf and shows as Rs
     * 12.5. Text that is not a number is logged and shown as given. A null value makes parseDouble
     * throw, so it shows as 0.
     */
    public static void checkDecimalValues(TextView tvCurrency, String currency, String
            currencyValue) {
        try {
            double parseDouble = Double.parseDouble(currencyValue);
            BigDecimal val = BigDecimal.valueOf(parseDouble);
            boolean isInt = ValueFormatter.isIntegerValue(val);
            if (isInt) {
                tvCurrency.setText(currency + " " + val.intValue());
            } else {
                tvCurrency.setText(currency + " " + val.toPlainString());
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (currencyValue != null) {
                tvCurrency.setText(currency + " " + currencyValue);
            } else {
                tvCurrency.setText(currency + " " + "0");
            }
        }

    }

}
