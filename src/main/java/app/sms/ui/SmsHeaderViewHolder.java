/*
 * Holds the header row's three text views, found once in the constructor. It also keeps a
 * reference back to the adapter so binding can load strings through the adapter's activity.
 */
package app.sms.ui;

import android.view.View;
import android.widget.TextView;

import com.example.smspro.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SmsHeaderViewHolder extends RecyclerView.ViewHolder {
    public final SmsAdapter adapter;
    public final TextView phoneHeaderText;
    public final TextView messageHeaderText;
    public final TextView statusHeaderText;

    public SmsHeaderViewHolder(SmsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // These ids come from header_sms_item, the layout the adapter inflates for view type 0.
        this.phoneHeaderText = (TextView) view.findViewById(R.id.tvPhoneItemHeader);
        this.messageHeaderText = (TextView) view.findViewById(R.id.tvMessageItemHeader);
        this.statusHeaderText = (TextView) view.findViewById(R.id.tvStatusItemHeader);
    }
}
