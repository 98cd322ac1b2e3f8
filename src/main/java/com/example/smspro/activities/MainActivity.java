/*
 * Main screen that lists sent messages, shows the send service state, and checks permissions, SIM
 * and internet before any action. onCreate builds the static permission list once and asks for
 * permissions and for a battery-optimization exemption through dialogs. It also wires the message
 * list LiveData to the adapter and publishes the view model's dependencies in the static
 * sharedConfig, which LoginActivity reads. When all checks pass, it records the current SIM
 * description in shared preferences and may enqueue the same FirstConnect job LoginActivity uses,
 * tagged with this class name so onDestroy can cancel it. The menu opens the test and login
 * screens only after their checks succeed.
 */
package com.example.smspro.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smspro.R;
import com.example.smspro.service.SendSmsService;
import com.example.smspro.utils.FirstConnect;

import base.SubscriptionHelper;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.preference.PreferenceManager;

import system.SystemServiceLocator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import util.AppUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;

import androidx.lifecycle.ViewModelProvider;

import app.sms.listeners.DialogButtonListener;
import app.sms.listeners.MainActivityCallback;
import app.sms.listeners.MainDialogListener;
import app.sms.listeners.PermissionDialogCancelListener;
import app.sms.listeners.ServiceStatusObserver;
import app.sms.listeners.SmsActionClickListener;

import app.sms.ui.SmsAdapter;

import androidx.activity.result.contract.ActivityResultContracts;

import data.AppDependencies;
import model.SmsViewModel;

import connection.FirstConnectConfig;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared across instances and filled once per process, on the first onCreate; elements are
     * cast to String when checked.
     */
    public static ArrayList permissionList;
    /**
     * Set from the view model in onCreate; LoginActivity builds its connection config from it.
     */
    public static AppDependencies sharedConfig;

    public SmsAdapter adapter;

    public SmsViewModel sendViewModel;
    /**
     * Created lazily, only on the auto-connect path of onCreate, so it stays null otherwise.
     */
    public WorkManager workManager;
    public ConnectivityManager connectivityManager;

    /**
     * registerForActivityResult must run before the activity is created, so the launcher is
     * registered here and kept in a final field.
     */
    public MainActivity() {

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MainActivityCallback(this, 0));
    }

    public final ActivityResultLauncher permissionLauncher;

    /**
     * Returns false at the first permission not granted to this process's own pid and uid, so
     * later entries are not checked; an empty list counts as granted. The snackbar appears only
     * when showToast is true, and duration 0 is Snackbar.LENGTH_LONG.
     */
    public final boolean hasPermissions(boolean showToast) {

        for (Object permission : permissionList) {
            if (permission == null) {
                throw new NullPointerException("permission must be non-null");
            }
            if (checkPermission((String) permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                if (showToast) {
                    showSnackbar("Chưa cấp quyền", 0);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Forces light mode for the whole app before any dialog is built.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (permissionList == null) {
            permissionList = new ArrayList();
            permissionList.add(Manifest.permission.SEND_SMS);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            permissionList.add(Manifest.permission.INTERNET);
            permissionList.add(Manifest.permission.WAKE_LOCK);
            // FOREGROUND_SERVICE exists only from API 28, so older devices do not check it.
            if (Build.VERSION.SDK_INT >= 28) {
                permissionList.add(Manifest.permission.FOREGROUND_SERVICE);
            }
        }

        // Silent check: here a missing permission shows this dialog instead of a snackbar.
        if (!hasPermissions(false)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getResources().getString(R.string.requirePermissionTitle));
            dialogBuilder.setMessage("Ứng dụng cần quyền để gửi tin nhắn và kết nối đến phần mềm SMS Pro trên máy tính");
            dialogBuilder.setPositiveButton("Cấp quyền", new MainDialogListener(this, 1));

            dialogBuilder.setOnCancelListener(new PermissionDialogCancelListener(this));
            dialogBuilder.create().show();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        adapter = new SmsAdapter(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        sendViewModel = new ViewModelProvider(store, factory).get(SmsViewModel.class);

        // Each new message list value goes to the callback built with mode 2; the view model keeps
        // the list across configuration changes.
        sendViewModel.messageList.observe(this, new MainActivityCallback(this, 2));

        sharedConfig = sendViewModel.dependencies;

        TextView serviceStateView = findViewById(R.id.tvServiceStatus);
        ImageButton startStopButton = findViewById(R.id.btnServiceStartStop);

        // The service's static state LiveData drives the status text and the start/stop button for
        // as long as this screen lives.
        SendSmsService.stateLiveData.observe(this, new ServiceStatusObserver(this, serviceStateView, startStopButton));

        startStopButton.setOnClickListener(new SmsActionClickListener(this, 1));

        // With readAgain false, defaults from preferences.xml are written only if they were not
        // applied before, so user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // The exemption exists only from API 23; this dialog reappears on every onCreate while the
        // app is still optimized.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(this.getPackageName())) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Cấu hình chạy ngầm");
                dialogBuilder.setMessage("Để ứng dụng gửi tin nhắn ổn định, bạn cần cho phép ứng dụng chạy không hạn chế trong nền.");
                dialogBuilder.setPositiveButton("Cài đặt", new MainDialogListener(this, 0));
                DialogButtonListener skipListener = new DialogButtonListener(2);
                dialogBuilder.setNegativeButton("Bỏ qua", skipListener);
                dialogBuilder.create().show();
            }
        }


        // Order matters: permissions are checked silently, hasSimCard and hasInternet each show
        // their own snackbar on failure, and hasInternet runs only when a SIM is present.
        if (hasPermissions(false) && hasSimCard() && hasInternet()) {

            if (workManager == null) {
                workManager = WorkManager.getInstance(this);
                workManager.pruneWork();
            }

            List simInfoList = SubscriptionHelper.getSubscriptionManager(this).getActiveSubscriptionInfoList();
            String realSimInfo = AppUtils.describeSimInfo(simInfoList);
            SharedPreferences preferences = this.getSharedPreferences("LASTSIMINFO", Context.MODE_PRIVATE);
            String lastSimInfo = preferences.getString("SIMINFO", null);
            // True both on first run and when the SIMs differ from the stored description.
            boolean needNewSim = lastSimInfo == null || !lastSimInfo.equals(realSimInfo);

            SharedPreferences.Editor editor;
            // First run stores the description and a change replaces it; an unchanged description
            // writes nothing.
            if (lastSimInfo == null) {
                editor = this.getSharedPreferences("LASTSIMINFO", Context.MODE_PRIVATE).edit();
                editor.putString("SIMINFO", realSimInfo);
                editor.apply();
            } else if (needNewSim) {
                realSimInfo = AppUtils.describeSimInfo(simInfoList);
                editor = this.getSharedPreferences("LASTSIMINFO", Context.MODE_PRIVATE).edit();
                editor.putString("SIMINFO", realSimInfo);
                editor.apply();
                Log.d("ABC", "Sim đã cập nhật");
            }

            if (AppUtils.shouldAutoConnect(this)) {

                // The subscription list read above is passed on to this config's helper.
                FirstConnectConfig config = new FirstConnectConfig(this, new SubscriptionHelper(this, MainActivity.sharedConfig, simInfoList, 13));

                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(FirstConnect.class);
                requestBuilder.setConstraints(constraints);
                // The class-name tag is the same string that onDestroy passes to
                // cancelAllWorkByTag.
                requestBuilder.addTag(MainActivity.class.getSimpleName());
                OneTimeWorkRequest request = requestBuilder.build();

                // This is the same static hand-off as in LoginActivity: it is set before enqueue,
                // and whichever screen writes it last decides what the worker reads.
                FirstConnect.firstConnectConfig = config;

                // Observed before enqueue so the first state change is seen; states go to the
                // callback built with mode 1.
                workManager.getWorkInfoByIdLiveData(request.getId())
                        .observe(this, new MainActivityCallback(this, 1));

                workManager.enqueue(Collections.singletonList(request));

            }
        }

    }

    @Override
    public final void onDestroy() {
        // The manager is null when the auto-connect path never ran. Only work with this class's
        // tag is cancelled, which leaves LoginActivity's job alone.
        if (workManager != null) {
            workManager.cancelAllWorkByTag(MainActivity.class.getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Screen items set intent only when their checks pass. A failed check has already shown a
        // snackbar and leaves intent null, so the item goes to super.
        int id = item.getItemId();
        Intent intent = null;

        if (id == R.id.testSmsMenu) {
            if (hasPermissions(true) && hasSimCard()) {
                intent = new Intent(MainActivity.this, SendSmsTestActivity.class);
            }
        } else if (id == R.id.ketNoiMenu) {
            if (hasPermissions(true) && hasInternet()) {
                intent = new Intent(MainActivity.this, LoginActivity.class);
            }
        } else if (id == R.id.deleteList) {
            // A value that is not set yet is treated as no list. No list does nothing, an empty
            // list shows a snackbar, and only a non-empty list asks for confirmation. The item is
            // always consumed.
            LiveData messageList = sendViewModel.messageList;
            if (messageList != null) {
                Object value = messageList.getValue();
                if (value != null) {
                    Object current = sendViewModel.messageList.getValue();
                    if (((List) current).size() > 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle("Xóa lịch sử gửi tin nhắn");
                        dialogBuilder.setMessage("Xóa vĩnh viễn, không thể khôi phục. Xác nhận?");
                        dialogBuilder.setPositiveButton("Xóa", new DialogButtonListener(0));
                        DialogButtonListener cancelListener = new DialogButtonListener(1);
                        dialogBuilder.setNegativeButton("Không", cancelListener);
                        dialogBuilder.create().show();
                    } else {
                        showSnackbar("Danh sách trống", -1);
                    }
                }
            }

            return true;
        } else if (id == R.id.contact) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"));
        } else if (id == R.id.settings) {
            intent = new Intent(MainActivity.this, SettingsActivity.class);
        }

        if (intent == null) {
            return super.onOptionsItemSelected(item);
        } else {
            startActivity(intent);
            return true;
        }
    }


    public final boolean hasSimCard() {
        // The labeled block lets a non-empty list break out to return true. An empty list, or an
        // exception such as a null subscription list, shows the snackbar and returns false.
        loop:
        {
            try {
                int size = SubscriptionHelper.getSubscriptionManager(this).getActiveSubscriptionInfoList().size();
                if (size != 0) {
                    break loop;
                }

                showSnackbar("Chưa gắn sim", 0);
            } catch (Exception e) {
                showSnackbar("Chưa gắn sim", 0);
                Log.d("ABC", e.toString());
            }

            return false;
        }

        return true;
    }

    public final boolean hasInternet() {
        // From API 23 the active network must report both internet and validated capabilities, so
        // a network without working internet fails. Older versions only ask whether the active
        // network is connected.
        if (Build.VERSION.SDK_INT >= 23) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) SystemServiceLocator.getConnectivityManager(this);
            }
            Network network = connectivityManager.getActiveNetwork();

            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

                if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                }
            }

        } else {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().isConnected();
            }
        }
        // Reached by every failing path of both branches.
        showSnackbar("Chưa kết nối Internet ", 0);
        return false;
    }


    /**
     * Walks up from the coordinator view. A CoordinatorLayout is taken at once and the window
     * content frame ends the search, while any other FrameLayout is kept as a fallback as the walk
     * continues to the root.
     */
    public final void showSnackbar(String message, int duration) {
        View anchor = findViewById(R.id.coordinator);
        ViewGroup group = null;
        // tìm view cha phù hợp để gắn snackbar
        while (true) {
            if (anchor instanceof CoordinatorLayout) {
                group = (ViewGroup) anchor;
                break;
            }
            if (anchor instanceof FrameLayout) {
                if (anchor.getId() == android.R.id.content) {
                    group = (ViewGroup) anchor;
                    break;
                }
                group = (ViewGroup) anchor;
            }
            if (anchor != null) {
                ViewParent parent = anchor.getParent();
                anchor = parent instanceof View ? (View) parent : null;
            }
            if (anchor == null) {
                break;
            }
        }
        // With no suitable ancestor at all, including a missing coordinator view, this throws
        // instead of silently showing nothing.
        if (group == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Snackbar.make(group, message, duration).show();
    }
}
