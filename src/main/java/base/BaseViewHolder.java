package base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list row holder (holder.BaseViewHolder and app.holder.BaseViewHolder are this class).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
