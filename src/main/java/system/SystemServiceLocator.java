/*
 * Fetches system services through ContextCompat, which returns null when a service is unavailable.
 * Results are typed Object, so callers cast them, as SendSmsService does for SmsManager.
 */
package system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import androidx.core.content.ContextCompat;

/**
 * Looks up the system services that the screens use.
 */
public final class SystemServiceLocator {
    public static Object getConnectivityManager(Context context) {
        return ContextCompat.getSystemService(context, ConnectivityManager.class);
    }

    public static Object getSmsManager(Context context) {
        return ContextCompat.getSystemService(context, SmsManager.class);
    }
}
