/*
 * Collects a customer ID and a login code, checks them locally, and then hands them to a
 * background FirstConnect job run by WorkManager. onCreate prefills both fields from a
 * FirstConnectConfig built on MainActivity.sharedConfig, so MainActivity must have set that static
 * first. A click on the login button runs the checks in onClick. Only a passing pair reaches
 * onReadyForLogin, which writes the values into the config, publishes it through the static
 * FirstConnect.firstConnectConfig, and enqueues a one-time request observed with this activity as
 * lifecycle owner.
 */
package com.example.smspro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.smspro.R;
import com.example.smspro.utils.FirstConnect;

import base.SubscriptionHelper;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Collections;

import callbacks.ActivityRunnable;

import connection.FirstConnectConfig;

import app.sms.listeners.EmailFocusListener;
import app.sms.listeners.SmsActionClickListener;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText customerIdInput, loginCodeInput;
    public TextView errorView;
    public Button loginButton, cancelButton;

    public WorkManager workManager;
    /**
     * Hold the trimmed input from the last click, or the stored values before any click.
     */
    public String customerId, loginCode;
    public FirstConnectConfig connectionConfig;

    public static final int DEFAULT_MODE = 0;

    @Override
    public void onClick(View v) {
        customerId = customerIdInput.getText().toString().trim();
        loginCode = loginCodeInput.getText().toString().trim();
        // Default warning for an empty field; the format and match checks replace it.
        String warningText = "Nhập";
        TextView focusedView = null;

        // Checks run in order and the first failure wins, so only one field shows an error.
        // Example: customer ID 123 with code 123@abc passes all four, while code abc@x fails only
        // the last check because it does not contain 123.
        if (TextUtils.isEmpty(customerId)) {
            focusedView = customerIdInput;
        } else if (TextUtils.isEmpty(loginCode)) {
            focusedView = loginCodeInput;
        } else if (!loginCode.contains("@")) {
            focusedView = loginCodeInput;
            warningText = "Định dạng *@*";
        } else if (!loginCode.contains(customerId)) {
            focusedView = loginCodeInput;
            warningText = "Không khớp";
        } else {
            // Login is disabled so a second click cannot enqueue another job. The return skips
            // setError, since focusedView is still null on this path.
            cancelButton.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
            onReadyForLogin();
            return;
        }
        focusedView.setError(warningText);
    }

    private void onReadyForLogin() {

        // thiết lập config cho first connect
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // thiết lập request cho first
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(FirstConnect.class);
        // The job waits until a connected network is available.
        requestBuilder.setConstraints(constraints);
        requestBuilder.addTag(LoginActivity.class.getSimpleName());
        OneTimeWorkRequest request = requestBuilder.build();

        connectionConfig.customerId = customerId;
        connectionConfig.loginCode = loginCode;
        // The worker reads its input from this static field rather than from request data, so it
        // must be set before enqueue; any later writer replaces it.
        FirstConnect.firstConnectConfig = connectionConfig;

        // The observer is attached before enqueue so no state change of this request is missed,
        // and it stops with this activity's lifecycle.
        workManager.getWorkInfoByIdLiveData(request.getId())
                .observe(this, new ActivityRunnable(1, this));


        workManager.enqueue(Collections.singletonList(request));
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        workManager = WorkManager.getInstance(this);
        // pruneWork drops finished work that WorkManager still keeps.
        workManager.pruneWork();

        // Depends on MainActivity.sharedConfig, which is null until MainActivity.onCreate has run.
        connectionConfig = new FirstConnectConfig(this, new SubscriptionHelper(this, MainActivity.sharedConfig));

        customerId = connectionConfig.customerId;
        loginCode = connectionConfig.loginCode;

        setTitle("Kết nối phần mềm");

        // ánh xạ
        customerIdInput = findViewById(R.id.edtMaKHLogin);
        loginCodeInput = findViewById(R.id.edtCodeLogin);
        errorView = findViewById(R.id.tvErrorLogin);
        loginButton = findViewById(R.id.btnLogin);
        cancelButton = findViewById(R.id.btnCancelLogin);

        cancelButton.setOnClickListener(new SmsActionClickListener(this, 0));

        loginButton.setOnClickListener(this);
        customerIdInput.setText(customerId);
        loginCodeInput.setText(loginCode);

        loginCodeInput.setOnFocusChangeListener(new EmailFocusListener(this));

    }

    public void huongDanKetNoi(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/huong-dan-ket-noi.html"));
        startActivity(intent);
    }
}
