/*
 * Appends timestamped entries to two files in the log directory, both named from the current
 * domain and device ID: an exception log and a preference log. writeLog and writeSyncLog add to
 * the exception log. writeLog also moves that file to a timestamped copy once it passes 1 MB, and
 * getLogFilesToUpload collects those copies as Base64 strings keyed by file name. shareLogs first
 * appends a settings snapshot to the preference log. It then hands a background task the job of
 * zipping whichever of the two logs exist and sharing the zip. Most public methods catch their own
 * I/O failures and report them to the Android log instead of throwing.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.ShareOrViewLogTask;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.google.api.client.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static; the package-private constructor limits instantiation to classes in this
 * package.
 */
public class LogHelper {

    LogHelper() {
    }

    /**
     * Printing into an in-memory writer captures the full trace, including any cause chain, as one
     * string.
     */
    private static String getPrintStackTrace(Exception exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace.toString();
    }

    private static String getCurrentTimeStamp() {
        // Second-resolution stamp that begins every log entry; a fresh formatter is built on each
        // call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ValueFormatter.getLocale());
        return simpleDateFormat.format(new Date());
    }

    private static String getCurrentTimeStampForLogFileCopy() {
        // Compact stamp with no spaces or colons, so it can sit inside a file name for rotated
        // copies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", ValueFormatter.getLocale());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Creates the directory and an empty file when either is missing. It returns null only when
     * the directory neither exists nor can be made, and callers skip writing in that case.
     */
    private static File getLogFile(Enumerators.LogType logType) throws IOException {
        File logFile = null;
        File logDirectory = new File(Constants.LOG_PATH);
        if (logDirectory.exists() || logDirectory.mkdirs()) {
            logFile = new File(getLogFilePath(logType));
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        }
        return logFile;
    }

    /**
     * The exception log is named Android-<domain>-<deviceID>.log, and the preference log inserts
     * the type's value before the domain. Any other type yields an empty name, which makes
     * getLogFilePath return the bare directory path.
     */
    private static String getLogFileName(Enumerators.LogType logType) {
        if (Enumerators.LogType.Exception == logType) {
            return String.format("Android-%s-%s.log", JustBillingApplication.getJbContext().getDomain(), JustBillingApplication.getJbContext().getDeviceID());
        } else if (Enumerators.LogType.Preference == logType) {
            return String.format("Android-%s-%s-%s.log", logType.getValue(), JustBillingApplication.getJbContext().getDomain(), JustBillingApplication.getJbContext().getDeviceID());
        }
        return "";
    }

    /**
     * Every share writes the zip to this one fixed path.
     */
    private static String getShareLogFilePath() {
        return String.format("%s%s", Constants.LOG_PATH, "AppLogs.zip");
    }

    /**
     * Returns null when reading throws IOException; getLogFilesToUpload then stores null under
     * that file name.
     */
    private static String getEncodedFileToBase64Binary(File file) {
        String base64 = null;
        try {
            base64 = new String(Base64.encodeBase64(getFileInBytes(file)));
        } catch (IOException ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
        return base64;
    }

    /**
     * Returns null when the log directory is missing; otherwise returns a map, possibly empty,
     * from copy file name to its Base64 content.
     */
    public static HashMap<String, String> getLogFilesToUpload() {
        File logDirectory = new File(Constants.LOG_PATH);
        HashMap<String, String> encodedFiles = new HashMap<>();
        if (!logDirectory.exists()) return null;

        // Collects the rotated copies of the exception log, not the current one
        logDirectory.listFiles((dir, name) -> {
            // The live name is excluded by equality and copies are matched by the name minus .log.
            // For example, with a live file Android-d-x.log, Android-d-x-<stamp>.log is taken and
            // Android-d-x.log is not. The filter is used for its side effect of filling the map,
            // and the array listFiles returns is discarded.
            if (!name.equals(getLogFileName(Enumerators.LogType.Exception)) && name.startsWith(getLogFileName(Enumerators.LogType.Exception).replace(".log", ""))) {
                encodedFiles.put(name, getEncodedFileToBase64Binary(new File(dir.getPath() + "/" + name)));
                return true;
            }
            return false;
        });

        return encodedFiles;
    }


    /**
     * The array is sized from file.length(), and the loop repeats because one read call may return
     * fewer bytes than asked. Errors after the stream opens are passed to writeLog rather than
     * thrown, so only a failure to open the file reaches the caller.
     */
    private static byte[] getFileInBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);

        byte[] bytesArray = null;
        try {
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            int offset = 0;
            while (offset < bytesArray.length) {
                int read = fis.read(bytesArray, offset, bytesArray.length - offset);
                // read returns -1 at end of stream; breaking out leaves offset short, and the
                // check below turns that into an IOException.
                if (read < 0) break;
                offset += read;
            }
            if (offset < bytesArray.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return bytesArray;
    }

    /**
     * Directory and name are joined with no separator, so the file lands inside the directory only
     * if LOG_PATH ends with one.
     */
    public static String getLogFilePath(Enumerators.LogType logType) {
        return String.format("%s%s", Constants.LOG_PATH, getLogFileName(logType));
    }

    public static boolean isLogFileExist(Enumerators.LogType logType) {
        return new File(getLogFilePath(logType)).exists();
    }

    public static void shareLogs(final Activity activity) {
        writePreferenceLog();
        final String subject = "AppLogs(" + JustBillingApplication.getJbContext().getDomainAccountID() + ")";
        // Both flags are captured now, so the zip built later contains exactly the logs present at
        // this call.
        final boolean isExceptionLogExist = LogHelper.isLogFileExist(Enumerators.LogType.Exception);
        final boolean isPreferenceLogExist = LogHelper.isLogFileExist(Enumerators.LogType.Preference);

        // With neither log on disk, a short toast is shown instead of starting the share task.
        if (!isExceptionLogExist && !isPreferenceLogExist) {
            UiHelper.showMessage(activity, activity.getString(R.string.no_logs), Toast.LENGTH_SHORT);
        } else {
            // openLog builds the zip from the captured paths and viewLog shares it with the
            // subject and the support address. The zip has to exist before viewLog can share it.
            new ShareOrViewLogTask(activity, R.string.sharing_report) {
                @Override
                public void openLog() {
                    ArrayList<String> pathList = new ArrayList<>();
                    if (isExceptionLogExist) {
                        pathList.add(LogHelper.getLogFilePath(Enumerators.LogType.Exception));
                    }
                    if (isPreferenceLogExist) {
                        pathList.add(LogHelper.getLogFilePath(Enumerators.LogType.Preference));
                    }
                    FileHelper.createZipFile(pathList, getShareLogFilePath());
                }

                @Override
                public void viewLog() {
                    FileHelper.shareLogZip(activity, getShareLogFilePath(), subject, CustomizationHelper.getSupportEmailAddress());
                }
            }.execute();
        }
    }

    /**
     * Appends one entry: timestamp, type (Information when exception is null, otherwise
     * Exception), domain, branch and device ID. After that come the message, or the exception
     * message and stack trace. Write errors go only to the Android log.
     */
    public static void writeLog(Exception exception, String message) {
        BufferedWriter log = null;
        try {
            File logFile = getLogFile(Enumerators.LogType.Exception);
            if (logFile != null) {
                // A null exception marks the entry as Information, and only the message is
                // written.
                String exceptionType = exception == null ? Enumerators.LogType.Information.getValue() : Enumerators.LogType.Exception.getValue();
                log = new BufferedWriter(new FileWriter(logFile, true));
                log.append(String.format("%s %s [%s] [%s] [%s] - ", getCurrentTimeStamp(),
                        exceptionType, JustBillingApplication.getJbContext().getDomain(),
                        JustBillingApplication.getJbContext().getUserBranchName(), JustBillingApplication.getJbContext().getDeviceID()));
                if (exception == null) {
                    log.append(message).append("\n");
                } else {
                    log.append(exception.getMessage()).append("\n");
                    log.append(getPrintStackTrace(exception));
                    // A caller message is appended after the stack trace, so one entry can carry
                    // both the exception and caller context.
                    if (!TextUtils.isEmpty(message)) {
                        log.append("--Exception Message--").append(message);
                    }
                    log.append("\n");
                }
                // Closing before the size check flushes the buffer so the new entry is counted.
                // The second close in finally then does nothing, since BufferedWriter ignores
                // repeated closes.
                log.close();
                // Rotate the log once it grows beyond 1 MB
                if (logFile.length() > 1024L * 1024L && createLogFileCopyWithTimeStamp()) {
                    // The live file is deleted only after the copy succeeds, and the next write
                    // recreates it empty through getLogFile. For example, an entry that takes the
                    // file to 1,048,577 bytes produces a -<yyyyMMdd-HHmmss>.log copy and removes
                    // the original.
                    new File(getLogFilePath(Enumerators.LogType.Exception)).delete();
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        } finally {
            try {
                if (log != null) {
                    log.close();
                }
            } catch (Exception ex) {
                // A failed close is logged by calling writeLog again with the close exception.
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Appends one Exception-tagged line to the exception log with the message, table name, primary
     * key and request JSON. Unlike writeLog, it never checks the size or rotates the file.
     */
    public static void writeSyncLog(String inputParams, String tableName, String primaryKey, String message) {
        BufferedWriter log = null;
        try {
            File logFile = getLogFile(Enumerators.LogType.Exception);
            if (logFile != null) {
                String exceptionType = Enumerators.LogType.Exception.getValue();
                log = new BufferedWriter(new FileWriter(logFile, true));
                log.append(String.format("%s %s [%s] [%s] [%s] - ", getCurrentTimeStamp(),
                        exceptionType, JustBillingApplication.getJbContext().getDomain(),
                        JustBillingApplication.getJbContext().getUserBranchName(),
                        JustBillingApplication.getJbContext().getDeviceID()));
                log.append(message).append(" [Table: ").append(tableName).append("] [Primary Key: ").append(primaryKey).append("] [JSON: ").append(inputParams);
                log.append("\n");
                log.close();
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        } finally {
            try {
                if (log != null) {
                    log.close();
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Copies the exception log to "<log path minus .log>-yyyyMMdd-HHmmss.log". If readLog returns
     * null, write throws and this returns false, so writeLog keeps the live file.
     */
    public static boolean createLogFileCopyWithTimeStamp() {
        boolean isSuccess = false;
        // Names are unique only to the second. A second rotation within the same second reuses the
        // name and replaces that copy, because this writer does not append.
        File copyLogFile = new File(String.format("%s-%s.log", getLogFilePath(Enumerators.LogType.Exception).replace(".log", ""), getCurrentTimeStampForLogFileCopy()));
        try (FileWriter fileWriter = new FileWriter(copyLogFile)) {
            fileWriter.write(readLog(Enumerators.LogType.Exception));
            fileWriter.close();
            isSuccess = true;
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
        return isSuccess;
    }

    /**
     * Appends a header line and then every key-->value pair, first from getAll and then from
     * getAllPreferenceForSync. Nothing here truncates the file, so it grows with every call,
     * including each shareLogs.
     */
    public static void writePreferenceLog() {
        BufferedWriter log = null;
        try {
            File logFile = getLogFile(Enumerators.LogType.Preference);
            if (logFile != null) {
                String logTypeValue = Enumerators.LogType.Preference.getValue();
                log = new BufferedWriter(new FileWriter(logFile, true));
                log.append(String.format("%s %s [%s] [%s] [%s] - ", getCurrentTimeStamp(), logTypeValue,
                        JustBillingApplication.getJbContext().getDomain(),
                        JustBillingApplication.getJbContext().getUserBranchName(), JustBillingApplication.getJbContext().getDeviceID()));
                log.append("JB Preferences:");
                StringBuilder preferenceTypes = new StringBuilder();
                // Values are written in their string form, and a null value prints as "null".
                for (Map.Entry<String, ?> jbPrefType : JustBillingApplication.getJbContext().getAll().entrySet()) {
                    preferenceTypes.append(jbPrefType.getKey()).append("-->").append(jbPrefType.getValue()).append("\n");
                }
                log.append(preferenceTypes.toString());
                log.newLine();

                log.append("JB sync Preferences:");
                StringBuilder jbSyncPreferenceTypes = new StringBuilder();
                for (Map.Entry<String, ?> jbSyncPrefType : JustBillingApplication.getJbContext().getAllPreferenceForSync().entrySet()) {
                    jbSyncPreferenceTypes.append(jbSyncPrefType.getKey()).append("-->").append(jbSyncPrefType.getValue()).append("\n");
                }
                log.append(jbSyncPreferenceTypes.toString());
                log.newLine();
                log.close();
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        } finally {
            try {
                if (log != null) {
                    log.close();
                }
            } catch (IOException ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Returns the file with every line ended by a newline, even a last line that had none. An
     * empty file gives an empty string, and null is returned when the file cannot be opened or
     * read.
     */
    public static String readLog(Enumerators.LogType logType) {
        String logContent = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(getLogFilePath(logType)));
            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = bufferedReader.readLine();
            }
            logContent = sb.toString();

        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }
        }
        return logContent;
    }

    /**
     * A missing file counts as success; false means the delete failed or an exception was thrown.
     */
    public static boolean deleteLog(Enumerators.LogType logType) {
        try {
            File file = new File(getLogFilePath(logType));
            if (file.exists()) {
                return file.delete();
            }
            return true;
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            return false;
        }
    }
}
