/*
 * Writes the receiver's current session to the database through smsDao, off the main thread, since
 * SmsStatusReceiver runs it on a new thread.
 */
package app.sms.listeners;

import com.example.smspro.activities.SendSmsTestActivity;

public final class StatusUpdateRunnable implements Runnable {
    public final int mode;
    public final SmsStatusReceiver receiver;

    public StatusUpdateRunnable(SmsStatusReceiver smsStatusReceiver, int mode) {
        this.mode = mode;
        this.receiver = smsStatusReceiver;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        SmsStatusReceiver smsStatusReceiver = this.receiver;
        // Mode 0, mode 1 and any other mode all take the same update path.
        switch (mode) {
            case 0:
            default:
                SendSmsTestActivity.database.smsDao().update(smsStatusReceiver.session);
                return;
        }
    }
}
