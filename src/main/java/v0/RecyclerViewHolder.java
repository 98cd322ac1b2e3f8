package v0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder type of this app's lists.
 */
public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
