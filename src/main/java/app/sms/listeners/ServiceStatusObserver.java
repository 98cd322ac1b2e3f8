/*
 * Shows a Boolean service state on MainActivity's status label and start/stop button, which are
 * passed in at construction. True shows the running text and color with the stop icon; false shows
 * the stopped text and color with the start icon.
 */
package app.sms.listeners;

import android.os.Build;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.example.smspro.R;
import com.example.smspro.activities.MainActivity;

public final class ServiceStatusObserver implements Observer {
    public final MainActivity activity;
    public final TextView statusText;
    public final ImageButton toggleButton;

    public ServiceStatusObserver(MainActivity mainActivity, TextView textView, ImageButton imageButton) {
        this.activity = mainActivity;
        this.statusText = textView;
        this.toggleButton = imageButton;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean running = (Boolean) obj;
        MainActivity mainActivity = this.activity;
        // A null state leaves the views as they are.
        if (running != null) {
            if (running) {
                statusText.setText(mainActivity.getString(R.string.serviceRunning));
                // Before API 23 the color is read with the older getColor that takes no theme;
                // from API 23 on, the theme argument is passed as null.
                statusText.setTextColor(Build.VERSION.SDK_INT >= 23 ? mainActivity.getResources().getColor(R.color.servicerunning, null) : mainActivity.getResources().getColor(R.color.servicerunning));
                // The icon shows the action a tap will take: stop while the service is running,
                // start while it is stopped.
                toggleButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_stop_service_48, null));
                return;
            }
            statusText.setText(mainActivity.getString(R.string.serviceStopped));
            statusText.setTextColor(Build.VERSION.SDK_INT >= 23 ? mainActivity.getResources().getColor(R.color.servicestopped, null) : mainActivity.getResources().getColor(R.color.servicestopped));
            toggleButton.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_start_service_48, null));
        }
    }
}
