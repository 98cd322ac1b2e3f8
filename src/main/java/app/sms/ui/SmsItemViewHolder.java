/*
 * Holds the views of one message row, looked up once when the row is created so each rebind only
 * sets values on them. The adapter reference lets click listeners reach the adapter's activity.
 */
package app.sms.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.smspro.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SmsItemViewHolder extends RecyclerView.ViewHolder {
    public final SmsAdapter adapter;
    public final TextView phoneText;
    public final TextView messageText;
    /**
     * The SIM icon is an ImageButton, but the adapter only sets its image and attaches no
     * listener.
     */
    public final ImageButton simIcon;
    public final ImageButton sentStatusButton;
    public final ImageButton receiveStatusButton;

    public SmsItemViewHolder(SmsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // These ids come from sms_item, the layout the adapter inflates for view type 1.
        this.phoneText = (TextView) view.findViewById(R.id.tvPhoneItem);
        this.messageText = (TextView) view.findViewById(R.id.tvMessageItem);
        this.simIcon = (ImageButton) view.findViewById(R.id.imgSimItem);
        this.sentStatusButton = (ImageButton) view.findViewById(R.id.imgSentStatusItem);
        this.receiveStatusButton = (ImageButton) view.findViewById(R.id.imgReceiveStatusItem);
    }
}
