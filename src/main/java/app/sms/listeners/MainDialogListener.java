/*
 * Carries out the choice made in one of MainActivity's dialogs, using the activity to start
 * intents and to reach its permission launcher.
 */
package app.sms.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainDialogListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    /**
     * Mode 0 asks to exempt this package from battery optimization. Mode 1 asks for all
     * of permissionList again. Any other mode opens the login screen.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        if (mode == 0) {
            Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            // Tells the settings screen which app to exempt through a package: URI built from this
            // app's package name; this dialog is not dismissed.
            intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
            mainActivity.startActivity(intent);
        } else if (mode == 1) {
            dialogInterface.dismiss();
            // Converts permissionList to a String array, because the launcher takes an array of
            // permission names.
            mainActivity.permissionLauncher.launch((String[]) MainActivity.permissionList.toArray(new String[0]));
        } else {
            dialogInterface.dismiss();
            // SmsActionClickListener uses mode 2 when the app is not connected, so this path sends
            // the user to log in.
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        }
    }
}
