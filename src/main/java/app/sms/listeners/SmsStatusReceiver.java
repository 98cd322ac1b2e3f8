/*
 * Tracks delivery of one test SMS on the send-test screen. It builds PendingIntents for each
 * message part, then counts the per-part sent and delivered broadcasts. When the last part's
 * result arrives, it sets the session's state, posts the session to the activity's messageStore
 * and saves it on a new thread. Sent results must come first, because delivery results are only
 * read while the session state is 1.
 */
package app.sms.listeners;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.smspro.activities.SendSmsTestActivity;

import java.util.ArrayList;

import data.SmsMessage;

public final class SmsStatusReceiver extends BroadcastReceiver {
    /**
     * While this is null, onReceive ignores every broadcast.
     */
    public SmsMessage session;
    /**
     * Number of parts the message was split into; both the PendingIntent list size and the
     * last-part checks depend on it.
     */
    public int partCount;
    public final SendSmsTestActivity activity;
    public int sentCount = 0;
    public int receivedCount = 0;
    public boolean sentOk = true;
    public boolean receivedOk = true;

    public SmsStatusReceiver(SendSmsTestActivity activity) {
        this.activity = activity;
    }

    public final ArrayList buildPendingIntents(String action, int requestCode) {
        Intent intent = new Intent(action);
        ArrayList pendingIntents = new ArrayList();
        for (int i = 0; i < this.partCount; i++) {
            // A different PendingIntent flag is used from API 23 on; each part gets a broadcast
            // with the same action and request code.
            int flags = Build.VERSION.SDK_INT >= 23 ? 67108864 : 134217728;
            pendingIntents.add(PendingIntent.getBroadcast(this.activity, requestCode, intent, flags));
        }
        return pendingIntents;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Thread thread;
        if (this.session == null) {
            return;
        }
        SendSmsTestActivity sendSmsTestActivity = this.activity;
        // Results arrive once per message part; only the last part decides the state
        if (intent.getAction().equals("com.example.smspro.MESSAGE_SENT_ACTION")) {
            // For a 3-part message, counts 0 and 1 only fold each part's result into sentOk, and
            // the third broadcast, at count 2, decides. A result code of -1 counts as success.
            if (this.sentCount != this.partCount - 1) {
                this.sentOk = this.sentOk && getResultCode() == -1;
                this.sentCount++;
                return;
            }
            if (this.sentOk && getResultCode() == -1) {
                this.session.state = 1;
            } else {
                SmsMessage smsMessage = this.session;
                smsMessage.state = 2;
                smsMessage.errorText = "SentCode: " + getResultCode();
            }
            sendSmsTestActivity.messageStore.setValue(this.session);
            thread = new Thread(new StatusUpdateRunnable(this, 0));
        } else if (intent.getAction().equals("com.example.smspro.MESSAGE_RECEIVED_ACTION") && this.session.state == 1) {
            if (this.receivedCount != this.partCount - 1) {
                this.receivedOk = this.receivedOk && getResultCode() == -1;
                this.receivedCount++;
                return;
            }
            if (this.receivedOk && getResultCode() == -1) {
                SmsMessage smsMessage = this.session;
                smsMessage.receiveState = 1;
                // After delivery succeeds, the state moves to -1, so later delivery broadcasts no
                // longer match the state == 1 branch.
                smsMessage.state = -1;
            } else {
                SmsMessage smsMessage = this.session;
                smsMessage.receiveState = 2;
                StringBuilder sb = new StringBuilder();
                // Keeps any earlier error text and appends the delivery code after a space.
                sb.append(this.session.errorText == null ? "" : this.session.errorText + " ");
                sb.append("ReceivedCode: " + getResultCode());
                smsMessage.errorText = sb.toString();
            }
            sendSmsTestActivity.messageStore.setValue(this.session);
            thread = new Thread(new StatusUpdateRunnable(this, 1));
        } else {
            return;
        }
        thread.start();
    }
}
