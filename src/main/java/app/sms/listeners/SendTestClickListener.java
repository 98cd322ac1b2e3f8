/*
 * Handles the two buttons of the SMS test screen: mode 0 checks the inputs and starts a send, and
 * any other mode closes the activity.
 */
package app.sms.listeners;

import android.text.TextUtils;
import android.view.View;

import com.example.smspro.activities.SendSmsTestActivity;

import callbacks.ActivityRunnable;

public final class SendTestClickListener implements View.OnClickListener {
    public final int mode;
    public final SendSmsTestActivity activity;

    public SendTestClickListener(SendSmsTestActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SendSmsTestActivity activity = this.activity;
        if (mode != 0) {
            activity.finish();
        } else if (TextUtils.isEmpty(activity.phoneInput.getText().toString().trim())) {
            // Empty or whitespace-only fields are checked in turn, so each click flags only the
            // first one that is missing.
            activity.phoneInput.setError("Nhập");
        } else if (TextUtils.isEmpty(activity.messageInput.getText().toString().trim())) {
            activity.messageInput.setError("Nhập");
        } else {
            activity.sendButton.setEnabled(false);
            activity.phoneInput.setEnabled(false);
            activity.messageInput.setEnabled(false);
            activity.simSpinner.setEnabled(false);
            activity.cancelButton.setVisibility(0);
            // Locks the inputs, then runs the activity itself as a Runnable on a new thread. An
            // ActivityRunnable in mode 2 then observes messageStore, which SmsStatusReceiver
            // updates as results arrive.
            new Thread(activity).start();
            activity.messageStore.observe(activity, new ActivityRunnable(2, activity));
        }
    }
}
