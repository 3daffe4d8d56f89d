package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list adapter base (adapter., baseadapter. and app.adapter.ItemAdapter are this class).
 * Subclasses call prepareHolder on bind, so a tap on a row reaches the item click listener.
 */
public abstract class ItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void prepareHolder(final VH holder) {
        holder.itemView.setOnClickListener(itemClickListener == null ? null : view ->
                itemClickListener.onItemClick(view, holder.getAdapterPosition()));
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
