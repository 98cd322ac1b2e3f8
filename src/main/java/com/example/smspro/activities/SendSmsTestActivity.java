/*
 * Test screen that sends one SMS from a chosen SIM and records it in the Room database. onCreate
 * lists active SIMs in a spinner, prefills a sample message, and registers smsReceiver for the
 * sent and delivered broadcasts. run stores a new SmsMessage as the receiver's session and inserts
 * it to get an id. It then splits the body into parts and passes sendMultipartTextMessage one
 * PendingIntent list per broadcast, each built from that id. The receiver is unregistered in
 * onDestroy.
 */
package com.example.smspro.activities;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.example.smspro.R;
import com.example.smspro.datamodel.SRoom;

import base.SubscriptionHelper;

import system.SystemServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.sms.listeners.SendTestClickListener;
import app.sms.listeners.SmsStatusReceiver;

import data.SmsMessage;

public class SendSmsTestActivity extends AppCompatActivity implements Runnable {
    public EditText phoneInput, messageInput;
    public Button sendButton, cancelButton;
    public Spinner simSpinner;
    public TextView statusView;
    /**
     * Static, and reassigned on every onCreate.
     */
    public static SRoom database;
    /**
     * Never null after onCreate, because a null subscription list becomes empty.
     */
    public List simList;
    public final SmsStatusReceiver smsReceiver = new SmsStatusReceiver(this);
    /**
     * Receives each sent session through postValue, which may be called from any thread.
     */
    public final MutableLiveData messageStore = new MutableLiveData();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sms);
        setTitle(getString(R.string.test_send_sms_text));

        database = SRoom.getInstance(this);

        simList = SubscriptionHelper.getSubscriptionManager(this).getActiveSubscriptionInfoList();
        if (simList == null) {
            simList = new ArrayList();
        }

        phoneInput = findViewById(R.id.edtPhoneNumber_Test);
        simSpinner = findViewById(R.id.spinSelectSim_Test);
        messageInput = findViewById(R.id.edtMessage_Test);
        statusView = findViewById(R.id.tvStatus_Test);
        sendButton = findViewById(R.id.btnSendSMS_Test);
        cancelButton = findViewById(R.id.btnCancel_Test);

        cancelButton.setOnClickListener(new SendTestClickListener(this, 1));
        List list = new ArrayList();
        if (simList.size() > 0) {
            for (int i = 0; i < simList.size(); i++) {
                // The label is the display name plus the carrier name, in simList order, so a
                // spinner position equals a list index.
                list.add(((SubscriptionInfo) simList.get(i)).getDisplayName() + " " + ((SubscriptionInfo) simList.get(i)).getCarrierName());
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        simSpinner.setAdapter(adapter);
        // Selects the first SIM by default.
        if (simSpinner.isEnabled()) {
            simSpinner.setSelection(0);
        }

        String prefMsg = "Tin nhắn được gửi từ phần mềm gửi tin nhắn mySMS";

        messageInput.setText(prefMsg);

        Toast.makeText(this, simList.size() + " SIM đang kích hoạt", Toast.LENGTH_LONG).show();

        sendButton.setOnClickListener(new SendTestClickListener(this, 0));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.smspro.MESSAGE_SENT_ACTION");
        filter.addAction("com.example.smspro.MESSAGE_RECEIVED_ACTION");
        // Both actions match the ones run uses to build its PendingIntents.
        this.registerReceiver(smsReceiver, filter);

    }

    @Override
    public final void run() {
        int simIndex = simSpinner.getSelectedItemPosition();
        try {
            // Example: a display name of SIM 2 lowercases to sim 2, the character at index 4 is 2,
            // and simIndex becomes 1. Any failure, such as a shorter name or a non-digit, keeps
            // the spinner position.
            String simNumber = ((SubscriptionInfo) simList.get(simIndex)).getDisplayName().toString().toLowerCase().substring(4, 5);
            simIndex = Integer.parseInt(simNumber) - 1;
        } catch (Exception e) {
        }

        // Needs the SIM chosen in the spinner. The index from its name is stored as simSlot below.
        int simId = ((SubscriptionInfo)simList.get(simSpinner.getSelectedItemPosition())).getSubscriptionId();

        String phoneNumber = phoneInput.getText().toString();

        String message = messageInput.getText().toString();

        smsReceiver.session = new SmsMessage(message, phoneNumber);
        smsReceiver.session.timestamp = Calendar.getInstance().getTimeInMillis();
        // A new message starts with state 0 and receiveState -1 before any report arrives.
        smsReceiver.session.state = 0;
        smsReceiver.session.receiveState = -1;
        smsReceiver.session.subscriptionId = simId;
        smsReceiver.session.simSlot = simIndex;

        //insert tin nhắn
        int messageId = (int) database.smsDao().insert(smsReceiver.session);
        smsReceiver.session.id = messageId;
        //Có id tin nhắn
        //Khởi tạo SmsManager

        SmsManager smsManager = Build.VERSION.SDK_INT >= 31 ?
                ((SmsManager) SystemServiceLocator.getSmsManager(smsReceiver.activity)).createForSubscriptionId(simId) :
                SmsManager.getSmsManagerForSubscriptionId(simId);

        ArrayList<String> parts = smsManager.divideMessage(smsReceiver.session.body);

        // The part count is stored on the receiver before its intents are built.
        smsReceiver.partCount = parts.size();

        ArrayList sentIntents = smsReceiver.buildPendingIntents("com.example.smspro.MESSAGE_SENT_ACTION", smsReceiver.session.id);
        ArrayList deliveryIntents = smsReceiver.buildPendingIntents("com.example.smspro.MESSAGE_RECEIVED_ACTION", smsReceiver.session.id);
        //gửi tin nhắn
        smsManager.sendMultipartTextMessage(smsReceiver.session.phone, null, parts, sentIntents, deliveryIntents);

        messageStore.postValue(smsReceiver.session);

    }


    @Override
    public final void onDestroy() {
        // An IllegalArgumentException here means the receiver is not registered; it is ignored so
        // that destruction continues.
        try {
            this.unregisterReceiver(this.smsReceiver);
        } catch (IllegalArgumentException e) {
        }

        super.onDestroy();
    }
}
