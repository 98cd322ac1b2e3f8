/*
 * Handles two buttons, chosen by kind. Kind 0, on the login screen, cancels the work tagged
 * "LoginActivity" and closes the screen. Any other kind, on MainActivity, toggles the SMS sending
 * service: a tap stops a running service through SendSmsService.stateLiveData. Otherwise the
 * service starts only after a chain of checks passes: permissions, SIM card, internet, and a
 * connection reported by AppUtils. It is started with the saved customer id, the login code and
 * the active SIM subscriptions as extras.
 */
package app.sms.listeners;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;
import com.example.smspro.service.SendSmsService;

import base.SubscriptionHelper;
import androidx.work.WorkManager;
import util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class SmsActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity target;

    public SmsActionClickListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind == 0) {
            // The cast depends on kind and target matching. Kind 0 must be built with a
            // LoginActivity and any other kind with a MainActivity, or a ClassCastException
            // follows.
            LoginActivity loginActivity = (LoginActivity) this.target;
            loginActivity.workManager.cancelAllWorkByTag("LoginActivity");
            loginActivity.finish();
        } else {
            MainActivity mainActivity = (MainActivity) this.target;
            Log.d("ABC", "1");
            // A running service is stopped by switching its state off
            MutableLiveData stateLiveData = SendSmsService.stateLiveData;
            // A null or false state falls through to the start path.
            if (stateLiveData.getValue() != null) {
                if ((Boolean) stateLiveData.getValue()) {
                    stateLiveData.setValue(Boolean.FALSE);
                    return;
                }
            }
            Log.d("ABC", "2");
            // If any check fails, this click does nothing more here.
            if (mainActivity.hasPermissions(true)) {
                Log.d("ABC", "3");
                if (mainActivity.hasSimCard()) {
                    Log.d("ABC", "4");
                    if (mainActivity.hasInternet()) {
                        Log.d("ABC", "5");
                        boolean connected = true;
                        // When not connected, a dialog offers a button backed by
                        // MainDialogListener mode 2, which opens the login screen, and the service
                        // is not started.
                        if (!AppUtils.isConnected(mainActivity)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                            alertDialogBuilder.setMessage("Chưa kết nối đến phần mềm");
                            alertDialogBuilder.setPositiveButton("Kết nối", new MainDialogListener(mainActivity, 2));
                            alertDialogBuilder.create().show();
                            connected = false;
                        }
                        if (connected) {
                            Log.d("ABC", "6 start");
                            try {
                                Bundle bundle = new Bundle();
                                // Either preference is null if it was never saved, and that null
                                // is passed on as the extra.
                                String customerId = mainActivity.getSharedPreferences("login", 0).getString("makh", null);
                                String loginCode = mainActivity.getSharedPreferences("login", 0).getString("code", null);
                                List activeSubscriptionInfoList = SubscriptionHelper.getSubscriptionManager(mainActivity).getActiveSubscriptionInfoList();
                                bundle.putString("makh_inputKey", customerId);
                                bundle.putString("code_inputKey", loginCode);
                                bundle.putParcelableArrayList("subinfolist_inputKey", (ArrayList) activeSubscriptionInfoList);
                                Intent intent = new Intent(mainActivity, SendSmsService.class);
                                intent.putExtras(bundle);
                                // From API 26 on, the service is started through
                                // startForegroundService; older versions use a plain startService.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ContextCompat.startForegroundService(mainActivity, intent);
                                } else {
                                    mainActivity.startService(intent);
                                }
                            } catch (Exception exc) {
                                Log.e("SMSPRO_SERVICE_LOGTAG", "Có lỗi startService trong MainActivity: " + exc);
                            }
                        }
                    }
                }
            }
        }
    }
}
