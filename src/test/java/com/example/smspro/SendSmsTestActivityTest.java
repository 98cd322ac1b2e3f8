package com.example.smspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;

import com.example.smspro.activities.SendSmsTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendSmsTestActivityTest {
    private SendSmsTestActivity activity;

    @Before
    public void setUp() {
        AppEnv.ready();
        activity = Robolectric.buildActivity(SendSmsTestActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppEnv.reset();
    }

    /** Sends a two-part message through the spinner's SIM at this position (the one with id 12) and returns what reached its SmsManager. */
    private ShadowSmsManager.TextMultipartParams send(int position) {
        activity.simSpinner.setSelection(position);
        activity.phoneInput.setText("0903");
        activity.messageInput.setText("Tin nhắn thử ".repeat(20));
        activity.sendButton.performClick();
        ShadowSmsManager sms = shadowOf(activity.getSystemService(SmsManager.class).createForSubscriptionId(12));
        AppEnv.idleUntil(() -> sms.getLastSentMultipartTextMessageParams() != null && "0".equals(AppEnv.newest("state")));
        return sms.getLastSentMultipartTextMessageParams();
    }

    /** Reports every part but the last with one code, and the last with another. */
    private void report(List<PendingIntent> intents, int code, int lastCode) throws Exception {
        for (int i = 0; i < intents.size(); i++) {
            intents.get(i).send(activity, i == intents.size() - 1 ? lastCode : code, null);
        }
    }

    private void awaitStatus(String status) {
        AppEnv.idleUntil(() -> status.equals(activity.statusView.getText().toString()));
    }

    @Test
    public void sendGoesThroughTheChosenSimAndFollowsTheReports() throws Exception {
        assertEquals("2 SIM đang kích hoạt", ShadowToast.getTextOfLatestToast());
        assertEquals("SIM 2 Carrier", activity.simSpinner.getAdapter().getItem(1));
        ShadowSmsManager.TextMultipartParams sent = send(1);
        assertFalse(activity.sendButton.isEnabled());
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        assertEquals("0903", sent.getDestinationAddress());
        assertTrue(sent.getParts().size() > 1);
        assertEquals(sent.getParts().size(), sent.getDeliveryIntents().size());
        assertEquals("1", AppEnv.newest("simSlot"));
        assertEquals("12", AppEnv.newest("subscriptionId"));
        awaitStatus("Đang gửi...");

        report(sent.getSentIntents(), Activity.RESULT_OK, Activity.RESULT_OK);
        awaitStatus("Đã gửi");
        AppEnv.idleUntil(() -> "1".equals(AppEnv.newest("state")));
        report(sent.getDeliveryIntents(), Activity.RESULT_OK, Activity.RESULT_OK);
        awaitStatus("Đã nhận");
        AppEnv.idleUntil(() -> "1".equals(AppEnv.newest("receiveState")));
    }

    @Test
    public void aFailedPartMarksTheMessageFailedWithItsCode() throws Exception {
        ShadowSmsManager.TextMultipartParams sent = send(1);
        report(sent.getSentIntents(), Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE);
        awaitStatus("Gửi lỗi: SentCode: 4");
        AppEnv.idleUntil(() -> "2".equals(AppEnv.newest("state")));
    }

    @Test
    public void noSimListGivesAnEmptySpinnerAndALoneSecondSimSends() {
        shadowOf(AppEnv.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
        assertEquals(0, Robolectric.buildActivity(SendSmsTestActivity.class).setup().get().simSpinner.getCount());
        assertEquals("0 SIM đang kích hoạt", ShadowToast.getTextOfLatestToast());
        AppEnv.setSims(AppEnv.sim(1, 12));
        activity = Robolectric.buildActivity(SendSmsTestActivity.class).setup().get();
        send(0);
        assertEquals("1", AppEnv.newest("simSlot"));
        assertEquals("12", AppEnv.newest("subscriptionId"));
    }

    @Test
    public void emptyFieldsAreMarkedAndCancelCloses() {
        activity.phoneInput.setText(" ");
        activity.sendButton.performClick();
        assertEquals("Nhập", activity.phoneInput.getError().toString());
        activity.phoneInput.setText("0903");
        activity.messageInput.setText("");
        activity.sendButton.performClick();
        assertEquals("Nhập", activity.messageInput.getError().toString());
        assertTrue(activity.sendButton.isEnabled());
        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
