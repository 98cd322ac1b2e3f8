package app.sms.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainDialogListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    /**
     * Mode 0 asks to exempt this package from battery optimization. Mode 1 asks for all
     * PERMISSIONS again. Any other mode opens the login screen.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        MainActivity mainActivity = this.activity;
        if (i2 == 0) {
            Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            // The data URI names this app, for example "package:" followed by the package name.
            intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
            mainActivity.startActivity(intent);
        } else if (i2 == 1) {
            dialogInterface.dismiss();
            mainActivity.permissionLauncher.launch((String[]) MainActivity.permissionList.toArray(new String[0]));
        } else {
            dialogInterface.dismiss();
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        }
    }
}
