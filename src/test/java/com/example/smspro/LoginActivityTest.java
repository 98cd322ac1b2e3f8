package com.example.smspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.example.smspro.activities.LoginActivity;
import com.example.smspro.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import serverstub.SmsServerStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SmsServerStub server;

    @Before
    public void setUp() throws Exception {
        AppEnv.ready();
        server = new SmsServerStub(Map.of("kh01", "kh01@abc"));
        AppEnv.setServer(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        AppEnv.reset();
    }

    private static LoginActivity login(String customerId, String code) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.customerIdInput.setText(customerId);
        activity.loginCodeInput.setText(code);
        activity.loginButton.performClick();
        return activity;
    }

    private static SharedPreferences stored() {
        return AppEnv.app().getSharedPreferences("login", 0);
    }

    @Test
    public void rightCodeStoresTheLoginAndCloses() {
        LoginActivity activity = login("kh01", "kh01@abc");
        assertFalse(activity.loginButton.isEnabled());
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        AppEnv.idleUntil(activity::isFinishing);
        assertEquals("kh01", stored().getString("makh", null));
        assertEquals("kh01@abc", stored().getString("code", null));
        assertEquals("0:11:SIM 1:Carrier;1:12:SIM 2:Carrier", server.connectedSims.get(0));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("kh01", again.customerIdInput.getText().toString());
        assertEquals("kh01@abc", again.loginCodeInput.getText().toString());
    }

    @Test
    public void refusedCodeShowsTheErrorWithItsCodeAndUnlocks() {
        LoginActivity activity = login("kh01", "kh01@xyz");
        AppEnv.idleUntil(() -> "Lỗi kết nối 401".equals(activity.errorView.getText().toString()));
        assertTrue(activity.loginButton.isEnabled());
        assertEquals(View.GONE, activity.cancelButton.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(stored().getString("makh", null));
    }

    @Test
    public void formChecksMarkTheFieldAndFocusPrefillsTheCode() {
        LoginActivity activity = login("", "kh01@abc");
        assertEquals("Nhập", activity.customerIdInput.getError().toString());
        String[][] cases = {{"", "Nhập"}, {"kh01abc", "Định dạng *@*"}, {"kh02@abc", "Không khớp"}};
        for (String[] c : cases) {
            activity.customerIdInput.setText("kh01");
            activity.loginCodeInput.setText(c[0]);
            activity.loginButton.performClick();
            assertEquals(c[1], activity.loginCodeInput.getError().toString());
        }
        assertTrue(activity.loginButton.isEnabled());

        EditText code = activity.loginCodeInput;
        code.setText("");
        activity.customerIdInput.requestFocus();
        code.requestFocus();
        assertEquals("kh01@", code.getText().toString());
        assertEquals(5, code.getSelectionStart());
    }

    @Test
    public void cancelClosesAndTheGuideLinkOpensTheGuide() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.huongDanKetNoi(null);
        assertEquals("https://vendor.example/huong-dan-ket-noi.html", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoConnectAtStartShowsTheResult() {
        AppEnv.storeLogin("kh01", "kh01@abc");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppEnv.idleUntil(() -> AppEnv.shows(activity, "Đã kết nối"));
        assertEquals("0:11:SIM 1:Carrier;1:12:SIM 2:Carrier", AppEnv.app().getSharedPreferences("LASTSIMINFO", 0).getString("SIMINFO", null));

        AppEnv.storeLogin("kh01", "kh01@old");
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppEnv.idleUntil(() -> AppEnv.shows(refused, "Lỗi kết nối 401"));
    }
}
