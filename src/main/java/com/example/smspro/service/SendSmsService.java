/*
 * Runs as a foreground service that, while stateLiveData is true, asks the server's /messages path
 * every five seconds on a background thread, using the customer id and code from the start intent.
 * Each queued item is sent through the chosen SIM. Every message is inserted as sending before it
 * goes out. Sent and delivery broadcasts come back to reportReceiver, which finds the message by
 * id in sentMessages and saves its new state through SRoom.executor. onStartCommand sets the flag
 * and starts the poller once; onDestroy clears the flag, interrupts the poller and unregisters the
 * receiver.
 */
package com.example.smspro.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.example.smspro.R;
import com.example.smspro.datamodel.SRoom;
import com.example.smspro.utils.FirstConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import data.ResultHolder;
import system.SystemServiceLocator;
import data.SmsMessage;

/**
 * While on, fetches the messages that the desktop software queued for this customer from the
 * server a few seconds apart, sends each through its SIM and stores it with its sent and delivery
 * state. stateLiveData is the running flag: setting it false stops the service.
 */
public class SendSmsService extends Service {
    /**
     * Static and shared with the screens: true while the poller runs, and any value other than
     * true seen by stopObserver stops the service.
     */
    public static MutableLiveData stateLiveData = new MutableLiveData(Boolean.FALSE);
    public static final String SENT_ACTION = "com.example.smspro.SERVICE_SMS_SENT";
    public static final String DELIVERED_ACTION = "com.example.smspro.SERVICE_SMS_DELIVERED";
    private static final long POLL_MILLIS = 5000;

    /**
     * Maps a row id to the message object being reported on. send adds entries on the poller
     * thread and reportReceiver reads them on the main thread, hence the concurrent map.
     */
    private final Map<Integer, SmsMessage> sentMessages = new ConcurrentHashMap<>();
    /**
     * Null counts as not running too.
     */
    private final Observer stopObserver = value -> {
        if (!Boolean.TRUE.equals(value)) {
            stopSelf();
        }
    };
    private final BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports carry the row id as the extra id; unknown ids, and -1 when the extra is
            // missing, are ignored.
            SmsMessage message = sentMessages.get(intent.getIntExtra("id", -1));
            if (message == null) {
                return;
            }
            boolean ok = getResultCode() == Activity.RESULT_OK;
            if (SENT_ACTION.equals(intent.getAction())) {
                // A failed part marks the whole message failed.
                if (!ok) {
                    message.state = 2;
                    message.errorText = "SentCode: " + getResultCode();
                } else if (message.state != 2) {
                    message.state = 1;
                }
            } else {
                // Every delivery report overwrites receiveState, so the last part to report
                // decides it. Failure codes are appended after any SentCode text, separated by a
                // space.
                message.receiveState = ok ? 1 : 2;
                if (!ok) {
                    message.errorText = (message.errorText == null ? "" : message.errorText + " ") + "ReceivedCode: " + getResultCode();
                }
            }
            // onReceive runs on the main thread, so the Room update goes to the single-thread
            // executor.
            SRoom.executor.execute(() -> dao.update(message));
        }
    };
    private ResultHolder dao;
    private Thread poller;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later the channel must exist before the notification is posted;
        // startForeground runs on every start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("sendsms", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        startForeground(1, new NotificationCompat.Builder(this, "sendsms").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.serviceRunning)).setOngoing(true).build());
        // A second start while running only refreshes the notification; the poller keeps its
        // original customer id, code and SIMs.
        if (poller != null) {
            return START_NOT_STICKY;
        }
        dao = SRoom.getInstance(this).smsDao();
        IntentFilter filter = new IntentFilter(SENT_ACTION);
        filter.addAction(DELIVERED_ACTION);
        registerReceiver(reportReceiver, filter);
        // The flag is set to true before observeForever, which delivers the current value at once;
        // registering while the flag is still false would stop the service immediately.
        stateLiveData.setValue(Boolean.TRUE);
        stateLiveData.observeForever(stopObserver);
        String customerId = intent.getStringExtra("makh_inputKey");
        String code = intent.getStringExtra("code_inputKey");
        // send starts from element 0 of this list, so get(0) throws when the list is empty.
        ArrayList sims = intent.getParcelableArrayListExtra("subinfolist_inputKey");
        poller = new Thread(() -> poll(customerId, code, sims));
        poller.start();
        return START_NOT_STICKY;
    }

    private void poll(String customerId, String code, List sims) {
        // The flag is checked once per round. Failed requests are only logged and retried after
        // the pause, so only the flag or an interrupt ends the loop.
        while (Boolean.TRUE.equals(stateLiveData.getValue())) {
            try {
                HttpURLConnection connection = FirstConnect.post(this, "/messages", "makh", customerId, "code", code);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The body must be a JSON array of objects with phone, text and sim fields; a
                    // missing field throws JSONException, and the rest of that batch is skipped.
                    JSONArray queued = new JSONArray(read(connection.getInputStream()));
                    for (int i = 0; i < queued.length(); i++) {
                        JSONObject item = queued.getJSONObject(i);
                        send(item.getString("phone"), item.getString("text"), item.getInt("sim"), sims);
                    }
                } else {
                    Log.e("SMSPRO_SERVICE_LOGTAG", "Server refused: " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (IOException | JSONException e) {
                Log.e("SMSPRO_SERVICE_LOGTAG", "Fetch failed: " + e);
            }
            try {
                // An interrupt from onDestroy during the pause ends the thread at once.
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Stores the message as sending, then sends it in parts through the SIM in slot simSlot (the
     * first SIM when that slot has none).
     */
    private void send(String phone, String text, int simSlot, List sims) {
        // Starts at the first SIM and switches to any SIM whose slot matches. With slots 0 (id 11)
        // and 1 (id 12), sim 1 picks id 12 and sim 5 falls back to id 11.
        SubscriptionInfo sim = (SubscriptionInfo) sims.get(0);
        for (Object item : sims) {
            if (((SubscriptionInfo) item).getSimSlotIndex() == simSlot) {
                sim = (SubscriptionInfo) item;
            }
        }
        SmsMessage message = new SmsMessage(text, phone);
        message.timestamp = System.currentTimeMillis();
        message.state = 0;
        message.receiveState = -1;
        message.subscriptionId = sim.getSubscriptionId();
        message.simSlot = sim.getSimSlotIndex();
        message.id = (int) dao.insert(message);
        sentMessages.put(message.id, message);
        // From Android 12 the per-subscription manager comes from the system SmsManager; earlier
        // releases use the static factory.
        SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? ((SmsManager) SystemServiceLocator.getSmsManager(this)).createForSubscriptionId(message.subscriptionId)
                : SmsManager.getSmsManagerForSubscriptionId(message.subscriptionId);
        // divideMessage splits long text into parts, and one sent intent and one delivery intent
        // per part go with them.
        ArrayList<String> parts = smsManager.divideMessage(text);
        smsManager.sendMultipartTextMessage(phone, null, parts, reports(SENT_ACTION, message.id, parts.size()),
                reports(DELIVERED_ACTION, message.id, parts.size()));
    }

    private ArrayList<PendingIntent> reports(String action, int id, int count) {
        // setPackage keeps the broadcast inside this app, and the id extra ties each report to its
        // row.
        Intent intent = new Intent(action).setPackage(getPackageName()).putExtra("id", id);
        ArrayList<PendingIntent> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        return list;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; the collected bytes are
        // decoded as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the flag goes false, so setting it does not call stopSelf
        // again. False then ends the poll loop, and the interrupt cuts short its sleep. The
        // receiver was registered only when a poller started, hence the guard.
        stateLiveData.removeObserver(stopObserver);
        stateLiveData.setValue(Boolean.FALSE);
        if (poller != null) {
            poller.interrupt();
            unregisterReceiver(reportReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
