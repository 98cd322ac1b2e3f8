/*
 * Shared Robolectric helpers for the app tests. ready makes the shadow phone pass the app's
 * checks. setServer and storeLogin seed the preferences the app reads. idleUntil, shows and newest
 * let a test wait for results and inspect them on screen and in the database. reset clears the
 * process singletons that Robolectric keeps between tests.
 */
package com.example.smspro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.work.impl.WorkManagerImpl;

import com.example.smspro.datamodel.SRoom;
import com.example.smspro.service.SendSmsService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: a phone that passes the app's checks, and a reset between tests. */
public final class AppEnv {
    /**
     * Granted by ready; they cover sending SMS, reading SIMs, the network, the wake lock and the
     * foreground service.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
            Manifest.permission.FOREGROUND_SERVICE};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** All permissions, two SIMs ("SIM 1" in slot 0 with id 11, "SIM 2" in slot 1 with id 12), a validated network, battery exemption. */
    public static void ready() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        setSims(sim(0, 11), sim(1, 12));
        // Marks the active network as having internet and validated capabilities.
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Reports the app as exempt from battery optimisation.
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
    }

    /**
     * The display name follows the slot: sim(1, 12) is SIM 2 in slot 1 with subscription id 12 on
     * carrier Carrier.
     */
    public static SubscriptionInfo sim(int slot, int id) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot)
                .setDisplayName("SIM " + (slot + 1)).setCarrierName("Carrier").buildSubscriptionInfo();
    }

    public static void setSims(SubscriptionInfo... sims) {
        // Copied into an ArrayList and handed to the shadow SubscriptionManager, which
        // SubscriptionHelper reads through getSystemService.
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(new java.util.ArrayList<>(java.util.Arrays.asList(sims)));
    }

    public static void setServer(String url) {
        // commit writes synchronously, so the address is in place before FirstConnect.post reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("server_address", url).commit();
    }

    public static void storeLogin(String customerId, String code) {
        // Mode 0 is MODE_PRIVATE; the file and keys match those FirstConnect writes and
        // FirstConnectConfig and AppUtils read.
        app().getSharedPreferences("login", 0).edit().putString("makh", customerId).putString("code", code).commit();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Each round runs the queued main-looper tasks, checks the condition, then sleeps 20 ms so
        // background threads such as WorkManager's or the service's poller can progress. After 10
        // s the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a TextView showing exactly this text is in the activity's window (a snackbar included). */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    public static TextView find(View view, String text) {
        // Searches depth-first and needs an exact text match; isShown requires the view and all
        // its ancestors to be visible and attached, so hidden text does not match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A column of the newest stored message, read straight from the database. */
    public static String newest(String column) {
        // Reads through Room's open helper, bypassing the DAO, and pastes column into the SQL.
        // getString returns an int column as text, so state 1 reads as "1". The result is null
        // when the table is empty.
        try (Cursor cursor = SRoom.getInstance(app()).getOpenHelper().getReadableDatabase()
                .query("SELECT " + column + " FROM SmsMessage ORDER BY id DESC LIMIT 1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** WorkManager and the database are process singletons: Robolectric keeps them across tests. */
    public static void reset() throws Exception {
        // Nulls WorkManagerImpl's static instances by their field names, so the next test
        // initialises WorkManager afresh.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Closes the previous database before dropping it, so the next getInstance call builds a
        // new one.
        Field room = SRoom.class.getDeclaredField("instance");
        room.setAccessible(true);
        if (room.get(null) != null) {
            ((SRoom) room.get(null)).close();
            room.set(null, null);
        }
        // A fresh flag set to false drops any observers left from an earlier service instance.
        SendSmsService.stateLiveData = new MutableLiveData(Boolean.FALSE);
    }
}
