package com.example.smspro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smspro.activities.MainActivity;
import com.example.smspro.service.SendSmsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import serverstub.SmsServerStub;

/**
 * The start: launches MainActivity in Robolectric as Android does, with the stand-in server on this
 * machine holding two messages queued by the desktop side, taps the service button, and prints
 * what the screen shows. Run with: mvn -B -q test -Dtest=StartMain (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    @After
    public void tearDown() throws Exception {
        AppEnv.reset();
    }

    @Test
    public void start() throws Exception {
        try (SmsServerStub server = new SmsServerStub(Map.of("kh01", "kh01@demo"))) {
            AppEnv.ready();
            AppEnv.setServer(server.url());
            AppEnv.storeLogin("kh01", "kh01@demo");
            server.queue("kh01", "0901234567", 0, "Đơn hàng #1 đã giao");
            server.queue("kh01", "0907654321", 1, "Mã xác nhận: 4821");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.btnServiceStartStop).performClick();
            Intent intent = shadowOf(AppEnv.app()).getNextStartedService();
            ServiceController<SendSmsService> service = Robolectric.buildService(SendSmsService.class, intent).create().startCommand(0, 1);
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            AppEnv.idleUntil(() -> list.getChildCount() == 3 && AppEnv.shows(activity, "Đã kết nối"));

            System.out.println("== " + activity.getTitle() + " (server " + server.url() + ")");
            System.out.println("Service: " + ((TextView) activity.findViewById(R.id.tvServiceStatus)).getText());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println((i == 0 ? "Header: " : "Row " + i + ": ") + String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
            }
            Menu menu = new PopupMenu(activity, list).getMenu();
            activity.onCreateOptionsMenu(menu);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                items.add(menu.getItem(i).getTitle().toString());
            }
            System.out.println("Menu: " + String.join(", ", items));
            service.destroy();
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
