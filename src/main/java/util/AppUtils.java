/*
 * Static helpers. describeSimInfo builds the SIM string FirstConnect sends. isConnected and
 * shouldAutoConnect read the login and settings preferences that FirstConnect and SettingsActivity
 * write.
 */
package util;

import android.content.Context;
import android.telephony.SubscriptionInfo;

import androidx.preference.PreferenceManager;

import java.util.List;

/**
 * SIM description, stored login and auto-connect setting.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * One "slot:subscription id:display name:carrier" entry per SIM, joined by ";". No list gives "".
     */
    public static String describeSimInfo(List list) {
        // For example, slot 0 with id 11 named SIM 1 and slot 1 with id 12 named SIM 2, both on
        // Carrier, give 0:11:SIM 1:Carrier;1:12:SIM 2:Carrier.
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                SubscriptionInfo info = (SubscriptionInfo) item;
                // The separator goes only between entries, never before the first or after the
                // last.
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(info.getSimSlotIndex()).append(':').append(info.getSubscriptionId()).append(':')
                        .append(info.getDisplayName()).append(':').append(info.getCarrierName());
            }
        }
        return sb.toString();
    }

    /**
     * The auto-connect setting is on and a login is stored.
     */
    public static boolean shouldAutoConnect(Context context) {
        // An unset auto_connect counts as on, so a fresh install with a stored login
        // auto-connects.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_connect", true) && isConnected(context);
    }

    /**
     * A customer id and code are stored from a successful connection.
     */
    public static boolean isConnected(Context context) {
        android.content.SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Both keys must be present; an empty string still counts as stored.
        return login.getString("makh", null) != null && login.getString("code", null) != null;
    }
}
