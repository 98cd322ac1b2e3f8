package com.example.smspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smspro.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void startsWithLayoutHeaderAndServiceStatus() {
        assertEquals(35, Build.VERSION.SDK_INT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppEnv.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildCount() == 1);
        assertEquals("SMS Pro", activity.getTitle().toString());
        assertTrue(AppEnv.shows(activity, "Chưa có tin nhắn nào được gửi"));
        assertEquals("Dịch vụ đã dừng", ((TextView) activity.findViewById(R.id.tvServiceStatus)).getText().toString());
    }
}
