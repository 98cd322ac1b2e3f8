/*
 * Turns LiveData updates into screen changes for two activities, chosen by mode. With mode 1 the
 * value is the WorkInfo of the FirstConnect request and the activity is LoginActivity. With any
 * other mode the value is an SmsMessage and the activity is SendSmsTestActivity. Each cast throws
 * ClassCastException unless the mode matches both the activity and the observed value.
 */
package callbacks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.SendSmsTestActivity;

import data.SmsMessage;

/**
 * Mode 1 observes Login's FirstConnect request; mode 2 observes the test screen's message.
 */
public final class ActivityRunnable implements Observer {
    public final int mode;
    public final AppCompatActivity activity;

    public ActivityRunnable(int mode, AppCompatActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        if (mode == 1) {
            WorkInfo workInfo = (WorkInfo) obj;
            LoginActivity login = (LoginActivity) activity;
            // Null values are ignored, and states other than SUCCEEDED and FAILED change nothing
            // on screen.
            if (workInfo == null) {
                return;
            }
            // Success keeps the stored login and closes; failure shows the code and unlocks Login.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                login.finish();
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                // A code of -1 means the output has no rpcode, which FirstConnect leaves out when
                // no answer came; a refusal such as 403 appends the number to the error text.
                int code = workInfo.getOutputData().getInt("rpcode", -1);
                login.errorView.setText(code == -1 ? "Lỗi kết nối" : "Lỗi kết nối " + code);
                login.loginButton.setEnabled(true);
                login.cancelButton.setVisibility(View.GONE);
            }
            return;
        }
        SmsMessage message = (SmsMessage) obj;
        SendSmsTestActivity test = (SendSmsTestActivity) activity;
        String status;
        // The delivery outcome takes precedence over the send outcome: a message with state 1 and
        // receiveState 2 shows the not-received text followed by errorText.
        if (message.receiveState == 1) {
            status = "Đã nhận";
        } else if (message.receiveState == 2) {
            status = "Không nhận được: " + message.errorText;
        } else if (message.state == 1) {
            status = "Đã gửi";
        } else if (message.state == 2) {
            status = "Gửi lỗi: " + message.errorText;
        } else {
            status = "Đang gửi...";
        }
        test.statusView.setText(status);
    }
}
