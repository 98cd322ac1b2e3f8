/*
 * Prefills the login code field when it gains focus, so the user starts typing after the customer
 * id.
 */
package app.sms.listeners;

import android.view.View;

import com.example.smspro.activities.LoginActivity;

public final class EmailFocusListener implements View.OnFocusChangeListener {
    public final LoginActivity activity;

    public EmailFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        LoginActivity loginActivity = this.activity;
        if (hasFocus) {
            // Prefills the empty code field with the customer id followed by '@'
            if (loginActivity.customerIdInput.getText().toString().isEmpty() || !loginActivity.loginCodeInput.getText().toString().isEmpty()) {
                return;
            }
            loginActivity.loginCodeInput.setText(loginActivity.customerIdInput.getText().toString() + "@");
            // Puts the cursor just after the '@': for customer id "abc" the text becomes "abc@"
            // and the selection is set to 3 + 1 = 4.
            loginActivity.loginCodeInput.setSelection(loginActivity.customerIdInput.getText().toString().length() + 1);
        }
    }
}
