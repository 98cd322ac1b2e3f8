/*
 * Serves MainActivity as two kinds of callback. As an ActivityResultCallback it receives the
 * permission result map. As a LiveData Observer its mode picks the payload: mode 1 watches a
 * WorkInfo and reports the connection outcome in a snackbar, and any other mode takes a list and
 * pushes it into the activity's SmsAdapter.
 */
package app.sms.listeners;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.example.smspro.R;
import com.example.smspro.activities.MainActivity;

import app.sms.ui.SmsAdapter;

import java.util.List;
import java.util.Map;

public final class MainActivityCallback implements ActivityResultCallback, Observer {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        Map map = (Map) obj;
        MainActivity mainActivity = this.activity;
        // One denied permission is enough to show the warning and skip the restart.
        if (map.containsValue(Boolean.FALSE)) {
            mainActivity.showSnackbar(mainActivity.getString(R.string.notPermissionToast), 0);
            return;
        }
        // All permissions granted: restart the activity
        Intent intent = mainActivity.getIntent();
        mainActivity.finish();
        mainActivity.startActivity(intent);
    }

    @Override
    public final void onChanged(Object obj) {
        String message;
        if (this.mode != 1) {
            List list = (List) obj;
            MainActivity mainActivity = this.activity;
            SmsAdapter smsAdapter = mainActivity.adapter;
            // Swaps in the whole new list, then redraws every row.
            smsAdapter.items = list;
            smsAdapter.notifyDataSetChanged();
            return;
        }
        WorkInfo workInfo = (WorkInfo) obj;
        if (workInfo == null) {
            // A null value is ignored before any state is read.
            return;
        }
        WorkInfo.State succeeded = WorkInfo.State.SUCCEEDED;
        WorkInfo.State state = workInfo.getState();
        MainActivity mainActivity = this.activity;
        if (state == succeeded) {
            mainActivity.showSnackbar("Đã kết nối", 0);
        } else if (state == WorkInfo.State.FAILED) {
            Object rpcode = workInfo.getOutputData().getKeyValueMap().get("rpcode");
            // Only an Integer rpcode in the failed work's output is shown. A missing or
            // other-typed value becomes -1, which gives the message without a code. Work in any
            // state other than succeeded or failed shows nothing.
            int code = rpcode instanceof Integer ? (Integer) rpcode : -1;
            if (code == -1) {
                message = "Lỗi kết nối";
            } else {
                message = "Lỗi kết nối " + code;
            }
            mainActivity.showSnackbar(message, 0);
        }
    }
}
