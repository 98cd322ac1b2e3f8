/*
 * Room entity for the message log; SendSmsService fills and updates it, and ActivityRunnable and
 * the message list read it.
 */
package data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One sent SMS as stored by Room. state: -1 none, 0 sending, 1 sent, 2 failed; receiveState: -1
 * none, 1 delivered, 2 not delivered. errorText holds the failing report codes.
 */
@Entity
public class SmsMessage {
    /**
     * Zero until inserted; Room then assigns it, and SendSmsService copies the row id returned by
     * insert back into this field.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String body;
    public String phone;
    public long timestamp;
    public int state;
    public int receiveState;
    public int subscriptionId;
    public int simSlot;
    public String errorText;

    public SmsMessage(String body, String phone) {
        this.body = body;
        this.phone = phone;
    }
}
