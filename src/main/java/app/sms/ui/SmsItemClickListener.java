/*
 * Handles taps on a message row. The actionType that the adapter fixes at construction chooses
 * what to show: the formatted timestamp, the full body in a toast, or the error text. The holder
 * gives access to the activity that displays it.
 */
package app.sms.ui;

import android.view.View;
import android.widget.Toast;

import com.example.smspro.activities.MainActivity;

import java.text.SimpleDateFormat;

import data.SmsMessage;

public final class SmsItemClickListener implements View.OnClickListener {
    public final int actionType;
    public final SmsItemViewHolder holder;
    public final SmsMessage item;

    public SmsItemClickListener(SmsItemViewHolder holder, SmsMessage item, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int type = actionType;
        SmsMessage message = item;
        SmsItemViewHolder viewHolder = holder;
        switch (type) {
            case 0:
                MainActivity activity = viewHolder.adapter.activity;
                // A SimpleDateFormat made without a pattern uses the default pattern and locale.
                String formatted = new SimpleDateFormat().format(Long.valueOf(message.timestamp));
                activity.showSnackbar(formatted, -1);
                break;
            case 1:
                // Toast duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(viewHolder.adapter.activity, message.body, 1).show();
                break;
            case 2:
                viewHolder.adapter.activity.showSnackbar(message.errorText, 0);
                break;
            // Action 3 from the receive button arrives here and shows the same error text as
            // action 2.
            default:
                viewHolder.adapter.activity.showSnackbar(message.errorText, 0);
                break;
        }
    }
}
