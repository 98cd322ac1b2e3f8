package app.sms.listeners;

import com.example.smspro.activities.SendSmsTestActivity;

public final class StatusUpdateRunnable implements Runnable {
    public final int mode;
    public final SmsStatusReceiver receiver;

    public StatusUpdateRunnable(SmsStatusReceiver smsStatusReceiver, int i) {
        this.mode = i;
        this.receiver = smsStatusReceiver;
    }

    /**
     * Every mode, including 1 for delivery reports, writes the session through smsDao. It is run
     * on a new thread.
     */
    @Override
    public final void run() {
        int i = this.mode;
        SmsStatusReceiver smsStatusReceiver = this.receiver;
        switch (i) {
            case 0:
            default:
                SendSmsTestActivity.database.smsDao().update(smsStatusReceiver.session);
                return;
        }
    }
}
