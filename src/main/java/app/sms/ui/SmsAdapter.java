/*
 * Feeds a RecyclerView with one header row followed by one row per SMS message in items. Position
 * 0 always maps to view type 0, the header, and position n maps to element n-1 of items. Binding
 * fills each message row with the phone, body, SIM icon and sent and receive status icons. It also
 * attaches SmsItemClickListener instances whose action number selects what a tap shows. The header
 * switches between column titles and an empty-list message.
 */
package app.sms.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smspro.R;
import com.example.smspro.activities.MainActivity;

import java.util.List;

import data.SmsMessage;

public final class SmsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts and load strings, and reached through the view holders to show
     * messages when a row is tapped.
     */
    public final MainActivity activity;
    /**
     * Holds SmsMessage objects. It may stay null, which is treated like an empty list.
     */
    public List items;

    public SmsAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        List list = this.items;
        // One extra row is added for the header, so a null or empty list still shows one row, and
        // three messages give 4 rows.
        return list != null ? 1 + list.size() : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Matches the viewType checks in onCreateViewHolder: 0 is the header and 1 is a message.
        return position == 0 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SmsItemViewHolder) {
            List list = this.items;
            // Skips binding a message row when the list is null or empty.
            if (list != null && list.size() > 0) {
                SmsItemViewHolder viewHolder = (SmsItemViewHolder) holder;
                // The position is shifted by one to skip the header, so position 1 shows the first
                // message.
                SmsMessage message = (SmsMessage) this.items.get(position - 1);
                String phone = message.phone;
                TextView phoneView = viewHolder.phoneText;
                phoneView.setText(phone);
                // Action 0 shows the message timestamp when the phone is tapped, and action 1
                // shows the full body when the text is tapped.
                phoneView.setOnClickListener(new SmsItemClickListener(viewHolder, message, 0));
                TextView messageView = viewHolder.messageText;
                messageView.setText(message.body);
                messageView.setOnClickListener(new SmsItemClickListener(viewHolder, message, 1));
                int sim = message.simSlot;
                // SIM slots 0-5 have their own icon, any other value gets the multi-SIM icon.
                int iconRes = sim != 0
                        ? sim != 1
                        ? sim != 2
                        ? sim != 3 ? sim != 4 ? sim != 5 ? R.drawable.ic_simmulti : R.drawable.ic_sim6 : R.drawable.ic_sim5 : R.drawable.ic_sim4 : R.drawable.ic_sim3 : R.drawable.ic_sim2 : R.drawable.ic_sim1;
                viewHolder.simIcon.setImageResource(iconRes);
                int sentStatus = message.state;
                ImageButton sentButton = viewHolder.sentStatusButton;
                // Clearing the listener first keeps a recycled row from reusing a listener bound
                // for an earlier message.
                sentButton.setOnClickListener(null);
                // State -1 shows no icon, 0 shows sending, 1 shows ok and 2 shows failed. The
                // failed icon becomes clickable only when an error text exists.
                if (sentStatus != -1) {
                    if (sentStatus != 0) {
                        if (sentStatus != 1) {
                            if (sentStatus == 2) {
                                sentButton.setImageResource(R.drawable.ic_status_failed);
                                String errorText = message.errorText;
                                if (errorText != null && !TextUtils.isEmpty(errorText)) {
                                    // Action 2 shows the message's error text.
                                    sentButton.setOnClickListener(new SmsItemClickListener(viewHolder, message, 2));
                                }
                            }
                        } else {
                            sentButton.setImageResource(R.drawable.ic_status_ok);
                        }
                    } else {
                        sentButton.setImageResource(R.drawable.ic_status_sending);
                    }
                } else {
                    sentButton.setImageResource(0);
                }
                // Uses the same state-to-icon mapping as the sent status, but attaches action 3 to
                // the receive button.
                int receiveStatus = message.receiveState;
                ImageButton receiveButton = viewHolder.receiveStatusButton;
                receiveButton.setOnClickListener(null);
                if (receiveStatus != -1) {
                    if (receiveStatus != 0) {
                        if (receiveStatus != 1) {
                            if (receiveStatus == 2) {
                                receiveButton.setImageResource(R.drawable.ic_status_failed);
                                String errorText = message.errorText;
                                if (errorText != null && !TextUtils.isEmpty(errorText)) {
                                    receiveButton.setOnClickListener(new SmsItemClickListener(viewHolder, message, 3));
                                }
                            }
                        } else {
                            receiveButton.setImageResource(R.drawable.ic_status_ok);
                        }
                    } else {
                        receiveButton.setImageResource(R.drawable.ic_status_sending);
                    }
                } else {
                    receiveButton.setImageResource(0);
                }
            }
        } else if (holder instanceof SmsHeaderViewHolder) {
            List list = this.items;
            if (list != null && list.size() > 0) {
                SmsHeaderViewHolder headerHolder = (SmsHeaderViewHolder) holder;
                // Visibility 0 is View.VISIBLE, so the column titles appear only when there are
                // messages.
                headerHolder.phoneHeaderText.setVisibility(0);
                headerHolder.statusHeaderText.setVisibility(0);
                String headerText = headerHolder.adapter.activity.getString(R.string.headermessage);
                headerHolder.messageHeaderText.setText(headerText);
            } else {
                SmsHeaderViewHolder headerHolder = (SmsHeaderViewHolder) holder;
                // Visibility 4 is View.INVISIBLE, which hides the titles while keeping their space
                // in the layout.
                headerHolder.phoneHeaderText.setVisibility(4);
                headerHolder.statusHeaderText.setVisibility(4);
                String emptyText = headerHolder.adapter.activity.getString(R.string.emptylist);
                headerHolder.messageHeaderText.setText(emptyText);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        MainActivity activity = this.activity;
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.sms_item, view, false);
            return new SmsItemViewHolder(this, itemView);
        }
        if (viewType != 0) {
            // getItemViewType returns only types 0 and 1, so any other type ends up here.
            throw new RuntimeException("onCreateViewHolder has Error");
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.header_sms_item, view, false);
        return new SmsHeaderViewHolder(this, itemView);
    }
}
