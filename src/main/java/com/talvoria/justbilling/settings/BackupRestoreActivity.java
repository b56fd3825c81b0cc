/*
 * Copies the app's database file into a backup folder and then offers to share a backup. A tap on
 * the single button runs BackupDatabase.execute on the main thread: it shows a loading dialog,
 * locks orientation, and runs copyDb on a worker thread. It then posts back to the main looper to
 * hide the dialog, call showShareConfirmation and unlock orientation. copyDb and
 * showShareConfirmation pick the same folder through the same isExternalStorageWritable test, so a
 * file written by one is found by the other. Errors at every step are logged through LogHelper
 * rather than shown to the user.
 */
package com.talvoria.justbilling.settings;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupRestoreActivity extends AppCompatActivity {
    /**
     * The only view this screen wires up. initializeView sets it, and setViewsEvents reads it, so
     * the two must run in that order.
     */
    private Button btnBackupLocalDatabase;

    //region Android Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_backup_restore);
        // Must run before setViewsEvents, which calls setOnClickListener on the button found here.
        initializeView();
        setViewsEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only on first creation, so returning from another activity
        // logs another screen view.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.BackupRestoreActivity.getValue());
    }
    //endregion

    //region UI Events

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }

        // Returns true for every item, so any menu selection counts as handled even though only
        // the home arrow does something.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the toolbar up arrow both end in the same finishActivity call.
        onBackButtonPressed();
    }
    //endregion

    //region Methods
    private void onBackButtonPressed() {
        UiHelper.finishActivity(this);
    }

    private void initializeView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar no support bar is installed, and the null check below skips the title.
        if (toolbar != null) setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_activity_backup_restore));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        btnBackupLocalDatabase = findViewById(R.id.btn_backup_local_database);
    }

    private void setViewsEvents() {
        btnBackupLocalDatabase.setOnClickListener(v -> {
            try {
                backupDataBase();
                // backupDataBase only starts the background work and returns, so this event is
                // sent before the copy finishes and whether or not it succeeds. The label is the
                // button's current text.
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        btnBackupLocalDatabase.getText().toString(),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.BackupRestoreActivity.getValue());
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });
    }

    private void backupDataBase() {
        BackupDatabase backupDB = new BackupDatabase();
        backupDB.execute();
    }

    private class BackupDatabase {
        /**
         * Written on the main thread in execute and read later by the runnable posted back to the
         * main looper. It stays null if showLoading throws.
         */
        ProgressDialog dialog = null;

        public void execute() {
            try {
                dialog = UiHelper.showLoading(BackupRestoreActivity.this, getString(R.string.txt_backup_title), getString(R.string.txt_backup_message));
                // Orientation stays locked for the whole backup and is unlocked only inside the
                // posted runnable, after the share step has run.
                UiHelper.lockScreenOrientation(BackupRestoreActivity.this);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

            // Each call builds its own executor, so every tap gets a separate worker thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //Backup Local Database
                try {
                    // copyDb also catches its own exceptions, so a failed copy still reaches the
                    // post below and the loading dialog is hidden.
                    copyDb();
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }

                // Dialogs and views may only be touched on the main thread, hence the Handler
                // bound to the main looper.
                handler.post(() -> {
                    try {
                        UiHelper.hideLoading(BackupRestoreActivity.this, dialog);
                        //Share
                        showShareConfirmation();
                        UiHelper.unlockScreenOrientation(BackupRestoreActivity.this);
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                });
            });
            // shutdown refuses new tasks but lets the one already submitted finish, after which
            // the worker thread ends.
            executor.shutdown();
        }
    }

    private void copyDb() {
        FileInputStream input = null;
        try {
            String dbName = CustomizationHelper.getDBName();

            DBManagement dbManagement = DBManagement.getInstance(this);
            dbManagement.getWritableDatabase();

            String sourcePath = String.valueOf(getDatabasePath(dbName));

            input = new FileInputStream(new File(sourcePath));

            // The same storage test is repeated in showShareConfirmation; both places must pick
            // the same folder or the new backup will not be listed.
            String directory = "";
            if (isExternalStorageWritable()) {
                directory = Constants.DATABASE_BACKUP_PATH;
            } else {
                //fall back to the app's private storage
                directory = getFilesDir() + "/" + CustomizationHelper.getBaseFolderName() + "/DBBK/";
            }

            String curTime = ValueFormatter.formatDateTime(System.currentTimeMillis());
            // Every run of non-alphanumeric characters becomes one underscore, including the
            // extension's dot. For example, name "main.v" with time text "T 1" becomes
            // "main_v_T_1_db".
            String outFileName = (dbName + "_" + curTime + ".db").replaceAll("[^a-zA-Z0-9]+", "_");
            File fl = new File(directory);
            // A missing folder means there are no older backups, so this branch copies without
            // deleting anything.
            if (!fl.exists()) {
                // The folder is created with its missing parents. If that fails, no copy is
                // written and nothing is logged.
                if (new File(directory).mkdirs()) {

                    try (OutputStream output2 = new FileOutputStream(directory + outFileName)) {
                        // Transfer bytes from the input file to the output file
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = input.read(buffer)) > 0) {
                            output2.write(buffer, 0, length);
                        }

                        // Close the streams
                        output2.flush();
                        output2.close();
                        input.close();
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }
            } else {
                // Remove older backups so only the newest one is kept
                File[] files = new File(directory).listFiles();
                // The folder is listed before the new file is created, so this array holds only
                // entries that existed before this run.
                int length = 0;
                if (files == null)
                    length = 0;
                else
                    length = files.length;

                try (OutputStream output2 = new FileOutputStream(directory + outFileName)) {
                    // Transfer bytes from the input file to the output file
                    byte[] buffer = new byte[1024];
                    int lenght;
                    while ((lenght = input.read(buffer)) > 0) {
                        output2.write(buffer, 0, lenght);
                    }

                    // Close the streams
                    output2.flush();
                    output2.close();
                    input.close();

                    // The older backups are removed only once the new copy is complete
                    for (int i = 0; i < length; i++) {
                        // Every other entry in the folder is deleted, whatever its name, as long
                        // as the copy loop finished without throwing.
                        if (!files[i].getName().equals(outFileName))
                            files[i].delete();
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            // Closes the input on every path, including when mkdirs fails and no copy is
            // attempted. A second close after the one in the try block does nothing on a
            // FileInputStream.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Lists every file in the backup folder as a row of name and parsed date. For each file it
     * opens a confirmation dialog whose share button sends that file through FileHelper.shareDB.
     */
    private void showShareConfirmation() {
        try {
            File[] bkDBs = null;
            // This reads the same folder that copyDb chose for the backup.
            String directory = isExternalStorageWritable() ? Constants.DATABASE_BACKUP_PATH
                    : getFilesDir() + "/" + CustomizationHelper.getBaseFolderName() + "/DBBK/";

            File fl;
            fl = new File(directory);

            // If the folder was never created, bkDBs stays null and no dialog appears.
            if (fl.isDirectory())
                bkDBs = fl.listFiles();

            // One list view is inflated, and each file's row is appended into its card_db_list.
            View dbListView = getLayoutInflater().inflate(R.layout.dblist, null);
            LinearLayout dbListLayout = dbListView.findViewById(R.id.card_db_list);

            String BKFileName, DateBK, tmpstr, tmpstr2, dateTime;

            if (bkDBs != null && bkDBs.length > 0) {
                for (File bkDB : bkDBs) {
                    LinearLayout container = new LinearLayout(this);
                    RelativeLayout dbView = new RelativeLayout(this);

                    LinearLayout setBack = new LinearLayout(this);

                    TextView bkDBFileName = new TextView(this);
                    bkDBFileName.setMaxLines(2);
                    bkDBFileName.setTextSize(12);
                    TextView bkDBDate = new TextView(this);
                    bkDBDate.setTextSize(12);

                    ViewGroup.LayoutParams parm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dbView.setPadding(25, 5, 5, 5);

                    setBack.setOrientation(LinearLayout.VERTICAL);
                    setBack.setGravity(Gravity.CENTER_VERTICAL);

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(parm);
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    BKFileName = bkDB.getName();
                    // For example, "x_y_1111_22_33_44_55_66_db" gives "1111_22_33_44_55_66_db"
                    // after the second underscore. Its first ten characters become "1111-22-33",
                    // and the fourth piece of the four-way split, cut to eight characters, becomes
                    // "44:55:66". A name with too few underscores throws here.
                    String[] arrbackupName = BKFileName.split("_", 3);
                    tmpstr = arrbackupName[2];
                    String[] arrDate = tmpstr.split("_", 4);
                    tmpstr = tmpstr.length() >= 10 ? tmpstr.substring(0, 10) : tmpstr;
                    DateBK = tmpstr.replace("_", "-");
                    tmpstr2 = arrDate[3];
                    tmpstr2 = tmpstr2.length() >= 8 ? tmpstr2.substring(0, 8) : tmpstr2;
                    dateTime = DateBK + " " + tmpstr2.replace("_", ":");

                    container.setBackgroundColor(Color.WHITE);
                    bkDBDate.setText(dateTime);
                    bkDBDate.setTextColor(Color.BLACK);
                    bkDBFileName.setTextColor(Color.BLACK);
                    bkDBFileName.setText(bkDB.getName());

                    setBack.addView(bkDBFileName);
                    setBack.addView(bkDBDate);
                    dbView.addView(setBack);
                    container.addView(dbView);
                    // The dialog call below sits inside the loop, so it runs once per file. Each
                    // call passes the same dbListView, which by then holds all rows added so far.
                    dbListLayout.addView(container);

                    //Show Dialog
                    EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(
                            this,
                            getString(R.string.confirm),
                            getString(R.string.backup_share_db),
                            0,
                            getString(R.string.btn_share),
                            (view, dialog) -> {
                                // The share path is rebuilt from the displayed file name, so it
                                // must match the file in the backup folder.
                                FileHelper.shareDB(this, directory + bkDBFileName.getText(), bkDBFileName.getText().toString());
                                // The dialog is closed after the share call returns, whether or
                                // not sharing started.
                                dialog.dismiss();
                            },
                            getString(R.string.Cancel),
                            (view, dialog) -> dialog.dismiss(),
                            R.drawable.ico_share,
                            0,
                            dbListView);
                }
            }
        } catch (Exception e) {
            // Any exception, including a name that fails to parse, stops the remaining rows and
            // dialogs for this run.
            LogHelper.writeLog(e, null);
        }
    }

    //endregion

    //region Helpers
    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        // MEDIA_MOUNTED means mounted with read and write access; a read-only mount reports a
        // different state, so this returns false for it.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
    //endregion
}
