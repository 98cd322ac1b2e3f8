/*
 * Handles a dialog button click by mode: every mode dismisses the dialog, and mode 0 also queues
 * an SmsTask on the shared SRoom executor, built from the ResultHolder kept in MainActivity's
 * shared configuration.
 */
package app.sms.listeners;

import android.content.DialogInterface;

import com.example.smspro.activities.MainActivity;
import com.example.smspro.datamodel.SRoom;

import java.util.Objects;
import java.util.concurrent.Executor;

import data.AppDependencies;
import data.ResultHolder;
import data.SmsTask;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        if (mode == 0) {
            dialogInterface.dismiss();
            AppDependencies appDependencies = MainActivity.sharedConfig;
            Executor executor = SRoom.executor;
            ResultHolder resultHolder = appDependencies.resultHolder;
            // Throws NullPointerException when no ResultHolder is set, so no task is queued
            // without one.
            Objects.requireNonNull(resultHolder);
            executor.execute(new SmsTask(resultHolder));
        } else if (mode == 1) {
            dialogInterface.dismiss();
        } else {
            dialogInterface.dismiss();
        }
    }
}
