package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list adapter base (adapter., baseadapter. and app.adapter.ItemAdapter are this class).
 */
public abstract class ItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
