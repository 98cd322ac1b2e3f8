package com.example.smspro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sms.ui.SmsAdapter;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;
import com.example.smspro.activities.SendSmsTestActivity;
import com.example.smspro.activities.SettingsActivity;
import com.example.smspro.datamodel.SRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import data.SmsMessage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        AppEnv.ready();
    }

    @After
    public void tearDown() throws Exception {
        AppEnv.reset();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsWithLayoutHeaderAndServiceStatus() {
        assertEquals(35, Build.VERSION.SDK_INT);
        MainActivity activity = start();
        AppEnv.idleUntil(() -> list(activity).getChildCount() == 1);
        assertEquals("SMS Pro", activity.getTitle().toString());
        assertTrue(AppEnv.shows(activity, "Chưa có tin nhắn nào được gửi"));
        assertFalse(AppEnv.shows(activity, "Số điện thoại"));
        assertEquals("Dịch vụ đã dừng", ((TextView) activity.findViewById(R.id.tvServiceStatus)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedMessagesShowAsRowsAndDeleteListEmptiesThem() {
        SmsMessage failed = new SmsMessage("Xin chào", "0901");
        failed.state = 2;
        failed.receiveState = -1;
        failed.simSlot = 1;
        failed.errorText = "SentCode: 4";
        SmsMessage sent = new SmsMessage("Hẹn gặp", "0902");
        sent.state = 1;
        sent.receiveState = 2;
        sent.errorText = "ReceivedCode: 0";
        SRoom.executor.execute(() -> {
            SRoom.getInstance(AppEnv.app()).smsDao().insert(failed);
            SRoom.getInstance(AppEnv.app()).smsDao().insert(sent);
        });
        MainActivity activity = start();
        AppEnv.idleUntil(() -> list(activity).getChildCount() == 3);
        assertTrue(AppEnv.shows(activity, "Nội dung"));
        View row = list(activity).getChildAt(2);
        assertEquals("0901", ((TextView) row.findViewById(R.id.tvPhoneItem)).getText().toString());
        assertEquals(R.drawable.ic_sim2, icon(row, R.id.imgSimItem));
        assertEquals(R.drawable.ic_status_failed, icon(row, R.id.imgSentStatusItem));
        assertEquals(R.drawable.ic_status_ok, icon(list(activity).getChildAt(1), R.id.imgSentStatusItem));
        // Swapped rows are bound to the other message: the old error must not stay on them.
        SmsAdapter adapter = (SmsAdapter) list(activity).getAdapter();
        Collections.reverse(adapter.items);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        list(activity).getChildAt(1).findViewById(R.id.imgReceiveStatusItem).performClick();
        list(activity).getChildAt(2).findViewById(R.id.imgSentStatusItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppEnv.shows(activity, "SentCode: 4") || AppEnv.shows(activity, "ReceivedCode: 0"));
        Collections.reverse(adapter.items);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.imgSentStatusItem).performClick();
        AppEnv.idleUntil(() -> AppEnv.shows(activity, "SentCode: 4"));
        list(activity).getChildAt(1).findViewById(R.id.imgReceiveStatusItem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(AppEnv.shows(activity, "ReceivedCode: 0"));

        shadowOf(activity).clickMenuItem(R.id.deleteList);
        press(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(activity).clickMenuItem(R.id.deleteList);
        press(AlertDialog.BUTTON_POSITIVE);
        AppEnv.idleUntil(() -> list(activity).getChildCount() == 1 && AppEnv.shows(activity, "Chưa có tin nhắn nào được gửi"));
        shadowOf(activity).clickMenuItem(R.id.deleteList);
        AppEnv.idleUntil(() -> AppEnv.shows(activity, "Danh sách trống"));
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void permissionDialogAsksForAllAndHandlesEachOutcome() {
        shadowOf(AppEnv.app()).denyPermissions(AppEnv.PERMISSIONS);
        MainActivity activity = start();
        assertTrue(AppEnv.find(dialog().getWindow().getDecorView(), "Yêu cầu cấp quyền") != null);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(AppEnv.PERMISSIONS, request.requestedPermissions);
        int[] results = new int[AppEnv.PERMISSIONS.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppEnv.idleUntil(() -> AppEnv.shows(activity, "Chưa cấp đủ quyền, ứng dụng không thể gửi tin nhắn"));
        assertFalse(activity.isFinishing());

        MainActivity again = start();
        press(AlertDialog.BUTTON_POSITIVE);
        request = shadowOf(again).getLastRequestedPermission();
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[AppEnv.PERMISSIONS.length]);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        MainActivity cancelled = start();
        dialog().cancel();
        AppEnv.idleUntil(() -> AppEnv.shows(cancelled, "Chưa cấp đủ quyền, ứng dụng không thể gửi tin nhắn"));
    }

    @Test
    public void batteryDialogOpensTheSystemRequestOrCloses() {
        shadowOf(AppEnv.app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(AppEnv.app().getPackageName(), false);
        MainActivity activity = start();
        assertTrue(AppEnv.find(dialog().getWindow().getDecorView(), "Cấu hình chạy ngầm") != null);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", intent.getAction());
        assertEquals("package:com.example.smspro", intent.getDataString());

        start();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void menuItemsOpenTheirScreensWhenTheirChecksPass() {
        MainActivity activity = start();
        String[] screens = {SendSmsTestActivity.class.getName(), LoginActivity.class.getName(), SettingsActivity.class.getName()};
        int[] items = {R.id.testSmsMenu, R.id.ketNoiMenu, R.id.settings};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.contact);
        assertEquals("https://vendor.example", shadowOf(activity).getNextStartedActivity().getDataString());

        AppEnv.setSims();
        shadowOf(activity).clickMenuItem(R.id.testSmsMenu);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppEnv.idleUntil(() -> AppEnv.shows(activity, "Chưa gắn sim"));
    }

    @Test
    public void defaultSettingsAreWrittenOnceAndTheSettingsScreenShowsThem() {
        start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppEnv.app());
        assertTrue(preferences.getBoolean("auto_connect", false));
        assertEquals("https://vendor.example", preferences.getString("server_address", null));
        preferences.edit().putString("server_address", "http://localhost:1").commit();
        start();
        assertEquals("http://localhost:1", preferences.getString("server_address", null));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppEnv.idleUntil(() -> AppEnv.shows(settings, "http://localhost:1"));
        assertTrue(AppEnv.shows(settings, "Tự động kết nối khi mở ứng dụng"));
    }
}
