package com.example.smspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;
import com.example.smspro.service.SendSmsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Map;

import serverstub.SmsServerStub;

@RunWith(RobolectricTestRunner.class)
public class SendSmsServiceTest {
    private SmsServerStub server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppEnv.ready();
        server = new SmsServerStub(Map.of("kh01", "kh01@abc"));
        AppEnv.setServer(server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        AppEnv.reset();
    }

    private void tap() {
        activity.findViewById(R.id.btnServiceStartStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.tvServiceStatus)).getText().toString();
    }

    @Test
    public void tapStartsTheServiceThatSendsTheQueuedMessagesAndASecondTapStopsIt() throws Exception {
        AppEnv.storeLogin("kh01", "kh01@abc");
        server.queue("kh01", "0911", 0, "Đơn hàng 1");
        server.queue("kh01", "0912", 1, "Đơn hàng 2");
        tap();
        Intent intent = shadowOf(AppEnv.app()).getNextStartedService();
        assertEquals("kh01@abc", intent.getStringExtra("code_inputKey"));
        ServiceController<SendSmsService> service = Robolectric.buildService(SendSmsService.class, intent).create().startCommand(0, 1);
        assertEquals("Dịch vụ đang chạy", status());
        ShadowSmsManager sim1 = shadowOf(service.get().getSystemService(SmsManager.class).createForSubscriptionId(11));
        ShadowSmsManager sim2 = shadowOf(service.get().getSystemService(SmsManager.class).createForSubscriptionId(12));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        AppEnv.idleUntil(() -> sim2.getLastSentMultipartTextMessageParams() != null && list.getChildCount() == 3);
        assertEquals("0911", sim1.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("0912", sim2.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(AppEnv.shows(activity, "Đơn hàng 1") && AppEnv.shows(activity, "Đơn hàng 2"));
        assertEquals("0", AppEnv.newest("state"));

        sim2.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(service.get(), Activity.RESULT_OK, null);
        AppEnv.idleUntil(() -> "1".equals(AppEnv.newest("state")));
        sim2.getLastSentMultipartTextMessageParams().getDeliveryIntents().get(0).send(service.get(), Activity.RESULT_CANCELED, null);
        AppEnv.idleUntil(() -> "2".equals(AppEnv.newest("receiveState")) && "ReceivedCode: 0".equals(AppEnv.newest("errorText")));

        tap();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("Dịch vụ đã dừng", status());
    }

    @Test
    public void withoutAStoredLoginTheTapOffersToConnect() {
        tap();
        assertNull(shadowOf(AppEnv.app()).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppEnv.find(dialog.getWindow().getDecorView(), "Chưa kết nối đến phần mềm") != null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
