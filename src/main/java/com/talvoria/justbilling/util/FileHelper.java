/*
 * Static file utilities for the app's local folders and for sharing files out of the app. They
 * copy a file into a directory marked with .nomedia, empty the temp folder or a fixed set of app
 * folders, and copy bundled .apk assets into the temp folder. They also zip a list of files, write
 * a default business logo, and share a database or log archive through a FileProvider chooser.
 * Extension parsing for download URLs handles amazonaws links that have a document id on a
 * separate path. Failures are logged through LogHelper and reported as false or ignored rather
 * than thrown.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * coded functions for file manipulations
 */
@SuppressWarnings("unused")
public class FileHelper {
    /**
     * Package-private constructor; every member of this class is static.
     */
    FileHelper() {
    }

    /**
     * Chunk size for the zip read buffer and for the BufferedInputStream that wraps each input.
     */
    private static final int BUFFER = 2048;

    /**
     * Copies inputPath to outputPath + outPutFileNamePrefix, joined without a separator, so
     * outputPath needs a trailing "/". For example, "img/" and "a.png" give "img/a.png". Returns
     * true only after the full copy; a missing source, a directory that cannot be made, or an IO
     * error gives false.
     */
    public static boolean copyFile(String inputPath, String outputPath, String outPutFileNamePrefix) {
        boolean copyStatus=false;
        File file = null;
        try {

            file = new File(inputPath);

            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    File destinationFile = new File(outputPath);
                    if (destinationFile.exists() || destinationFile.mkdirs()) {
                        // A .nomedia file keeps Android's media scanner from listing the images in
                        // this directory.
                        File nomediafile = new File(destinationFile + "/.nomedia");
                        if (!nomediafile.exists()) {
                            nomediafile.createNewFile();
                        }
                        byte[] buffer = new byte[1024];
                        int length;

                        try (OutputStream out = new FileOutputStream(outputPath + outPutFileNamePrefix)) {
                            while ((length = in.read(buffer)) > 0) {
                                out.write(buffer, 0, length);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            copyStatus = true;
                        } catch (IOException e) {
                           LogHelper.writeLog(e, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return copyStatus;
    }

    /**
     * Deletes the direct children of the temp folder. The result is the outcome of the last
     * deletion only, and it is true when the folder is empty or missing. File.delete removes only
     * empty directories, so subfolders that hold files stay.
     */
    public static boolean clearTempImage() {
        File dir = new File(Constants.APP_TEMP_FILE_PATH);
        String[] children;
        children = dir.list();
        boolean deleteStatus = true;
        if (children != null) {
            for (String child : children) {
                deleteStatus = new File(dir, child).delete();
            }
        }
        return deleteStatus;
    }

    /**
     * Empties each listed folder one level deep. An error in one folder is logged and the
     * remaining folders are still processed. Deletion results are ignored, and non-empty
     * subfolders stay.
     */
    public static void clearCache() {
        String[] paths = {
                Constants.APP_IMAGE_FILE_PATH,
                Constants.PRODUCT_IMAGE_FILE_PATH,
                Constants.CATEGORY_IMAGE_FILE_PATH,
                Constants.APP_TEMP_FILE_PATH,
                Constants.LOG_PATH,
                Constants.REPORT_IMAGE_PATH,
                Constants.REPORT_PATH,
                Constants.DATABASE_BACKUP_PATH};

        for (String path : paths) {
            try {
                File dir = new File(path);
                String[] children = dir.list();
                if (children != null) {
                    for (String child : children) {
                        new File(dir, child).delete();
                    }
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    public static void shareDB(Activity activity, String dbPath, String dbName) {
        try {
            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                // The authority, the package name plus ".provider", has to match a FileProvider
                // declared in the manifest. Otherwise getUriForFile throws and the share is only
                // logged.
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", dbFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Subject and body text depend on the build checks. NovaStore builds keep the
                // JustBilling subject but name NovaStore in the body.
                if (CustomizationHelper.isBillingPlusBuild()) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "Billing++ Database");
                    share.putExtra(Intent.EXTRA_TEXT, " Android database of Billing++ App.\n database name " + dbName);
                } else if(CustomizationHelper.isNovaStoreBuild()){
                    share.putExtra(Intent.EXTRA_SUBJECT, "JustBilling Database");
                    share.putExtra(Intent.EXTRA_TEXT, " Android database of NovaStore App.\n database name " + dbName);
                }else {
                    share.putExtra(Intent.EXTRA_SUBJECT, "JustBilling Database");
                    share.putExtra(Intent.EXTRA_TEXT, " Android database of JustBilling App.\n database name " + dbName);
                }
                // An empty recipient array leaves the address field for the user to fill in.
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                share.putExtra(Intent.EXTRA_STREAM, uri);
                if (CustomizationHelper.isBillingPlusBuild()) {
                    activity.startActivity(Intent.createChooser(share, activity.getString(R.string.backup_db_share_billingplus)));
                } else {
                    activity.startActivity(Intent.createChooser(share, activity.getString(R.string.backup_db_share)));
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public static void shareLogZip(final Activity activity, String filePath, String subject, String recipient) {
        try {
            final File file = new File(filePath);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                share.putExtra(Intent.EXTRA_TEXT, "Android application logs");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser is not started from a finishing or destroyed activity, so nothing
                // appears in that case.
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_via)));
            }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Removes the file if it is present. A null or empty name, a missing file or a failed delete
     * all return silently.
     */
    public static void deleteFile(String fileName) {
        if (!ValidationHelper.isNullOrEmpty(fileName)) {
            File dbFile = new File(fileName);
            if (dbFile.exists()) {
                dbFile.delete();
            }
        }
    }

    /**
     * Copies every root-level asset ending in ".apk" into the temp folder, overwriting any file
     * with the same name. The folder is created only when nothing exists at that path. If mkdirs
     * fails or listing the assets throws, nothing is copied. An error on one file is logged and
     * the loop moves on.
     */
    static void copyMPOSAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        boolean copySuccess = false;
        try {
            files = assetManager.list("");
            File tempDir = new File(Constants.APP_TEMP_FILE_PATH);
            if (!tempDir.isDirectory() && !tempDir.exists()) {
                copySuccess = tempDir.mkdirs();
            } else {
                copySuccess = true;
            }
        } catch (IOException e) {
            LogHelper.writeLog(e, null);
        }

        if (copySuccess && files != null) {
            for (String filename : files) {
                if (filename.endsWith(".apk")) {
                    InputStream in = null;
                    try {
                        in = assetManager.open(filename);
                        File destinationFile = new File(Constants.APP_TEMP_FILE_PATH, filename);
                        try (OutputStream out = new FileOutputStream(destinationFile)) {
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                    } catch (IOException e) {
                        LogHelper.writeLog(e, null);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each existing path in arrFiles into zipName and silently skips missing ones. Entry
     * names keep only the text after the last "/", so "logs/a.txt" becomes "a.txt". Two inputs
     * with the same file name make putNextEntry throw a ZipException; the inner catch logs it and
     * the next file is processed.
     */
    public static void createZipFile(ArrayList<String> arrFiles, String zipName) {
        try (FileOutputStream dest = new FileOutputStream(zipName)) {
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
                byte[] data = new byte[BUFFER];
                for (String file : arrFiles) {
                    boolean isFileExist = new File(file).exists();
                    if (isFileExist) {
                        try (FileInputStream fi = new FileInputStream(file)) {
                            try (BufferedInputStream origin = new BufferedInputStream(fi, BUFFER)) {
                                ZipEntry entry = new ZipEntry(file.substring(file.lastIndexOf("/") + 1));
                                out.putNextEntry(entry);
                                int count;

                                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                                    out.write(data, 0, count);
                                }
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        } catch (Exception e) {
                            LogHelper.writeLog(e, null);
                        }
                    }
                }
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Writes the customization's drawable logo as BusinessLogo.png in the app image folder, the
     * file EpsonHelper.getLogo reads. It does this only when that file does not exist yet, so a
     * logo already stored there is kept. A null bitmap or a failed compress deletes the partial
     * file in finally.
     */
    public static void copyBusinessLogo(Context context) {
        try {
            File destinationFile = new File(Constants.APP_IMAGE_FILE_PATH);
            if (destinationFile.exists() || destinationFile.isDirectory() || destinationFile.mkdirs()) {
                File nomediafile = new File(destinationFile + "/.nomedia");
                if (!nomediafile.exists()) {
                    nomediafile.createNewFile();
                }
                File imgFile = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
                if (!imgFile.exists()) {
                    Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),CustomizationHelper.getLogo(context));
                    boolean written = false;
                    try (FileOutputStream out = new FileOutputStream(imgFile)) {
                        written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        if (!written) {
                            imgFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Ordinary URLs return the extension with its dot, but the amazonaws path returns it without
     * one, for example ".pdf" versus "pdf". An empty url gives "".
     */
    public static String getExtensionFromDownloadURL(String url, int documentID) {
        if (ValidationHelper.isNullOrEmpty(url)) {
            return "";
        }

        if (url.contains("amazonaws.com") && documentID > 0) {
            return getExtFromAmazonAWsUrl(url, String.valueOf(documentID));
        } else {
            String path = "";
            try {
                path = new java.net.URL(url).getPath();
                if (ValidationHelper.isNullOrEmpty(path)) {
                    return "";
                }
            } catch (MalformedURLException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
                LogHelper.writeLog(e, "Url extention not found");
            }
            // Reached only when parsing failed. The raw url's last dot is then used with the query
            // text included, so "bad url.txt?a=b" gives ".txt?a=b".
            if (ValidationHelper.isNullOrEmpty(path)) {
                return url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : "";

            }
            int dot = path.lastIndexOf(".");
            // The dot must come after the last slash, so "/v1.2/file" gives "" while
            // "/files/bill.pdf" gives ".pdf".
            if (dot > path.lastIndexOf("/")) {
                return path.substring(dot);
            }
        }
        return "";
    }

    /**
     * The extension is the text between "<name>." and the last "?". For example,
     * ".../1234.pdf?sig=x" with name "1234" gives "pdf". A url without name followed by a "?"
     * gives an empty string.
     */
    private static String getExtFromAmazonAWsUrl(String url, String name) {
        int start = url.lastIndexOf(name);
        int end = url.lastIndexOf("?");
        // lastIndexOf takes the final occurrences. With name "12", ".../12/12.pdf?sig" starts at
        // the second "12", cuts out "12.pdf" and returns "pdf".
        if (start < 0 || end < start) {
            return "";
        }
        url = url.substring(start, end);
        // Every "name." occurrence is removed. A segment where the name is not followed by a dot
        // comes back unchanged; for example, ".../12/doc.pdf?x" yields "12/doc.pdf".
        url = url.replace(name + ".", "");
        return url;
    }
}
