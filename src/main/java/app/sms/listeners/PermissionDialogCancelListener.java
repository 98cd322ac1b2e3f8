/*
 * When the dialog is cancelled, for example by the back button or a tap outside it, closes the
 * dialog and shows the same missing-permission snackbar that MainActivityCallback shows on a
 * denial.
 */
package app.sms.listeners;

import android.content.DialogInterface;

import com.example.smspro.R;
import com.example.smspro.activities.MainActivity;

public final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public PermissionDialogCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        dialogInterface.dismiss();
        mainActivity.showSnackbar(mainActivity.getString(R.string.notPermissionToast), 0);
    }
}
