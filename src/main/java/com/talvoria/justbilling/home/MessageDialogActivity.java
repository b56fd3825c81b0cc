package com.talvoria.justbilling.home;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.util.UiHelper;

/**
 * Shows a message (extras "Title" and "Message") with a choice to sync the data now. The sync runs
 * in the foreground through DataSyncTask, which calls afterSyncComplete on this screen when done.
 */
public class MessageDialogActivity extends AppCompatActivity {

    private TextView txt_title;
    private TextView txt_message;
    private Button btn_sync_now;
    private Button btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_message_dialog);
        inflateViews();

        if (getIntent() != null) {
            if (getIntent().hasExtra("Title"))
                txt_title.setText(getIntent().getStringExtra("Title"));
            if (getIntent().hasExtra("Message"))
                txt_message.setText(getIntent().getStringExtra("Message"));
        }

        btn_sync_now.setOnClickListener(view -> {
            if (UiHelper.checkInternet(this))
                new DataSyncTask(this, this, false, false).execute();
        });
        btn_cancel.setOnClickListener(view -> UiHelper.finishActivity(this));
    }

    private void inflateViews() {
        txt_title = findViewById(R.id.txt_title);
        txt_message = findViewById(R.id.txt_message);
        btn_sync_now = findViewById(R.id.btn_sync_now);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

    /**
     * Called by DataSyncTask.onPostExecute once the sync started here has finished.
     */
    public void afterSyncComplete() {
        UiHelper.finishActivity(this);
    }
}
