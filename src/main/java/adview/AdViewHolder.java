package adview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavo.ads.nativead.ItemNativeAdsView;

/**
 * A list row that shows a native ad.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public final ItemNativeAdsView adView;

    public AdViewHolder(View view) {
        super(view);
        adView = (ItemNativeAdsView) view;
    }

    public static View createView(ViewGroup parent) {
        final ItemNativeAdsView view = new ItemNativeAdsView(parent.getContext(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Requests the ad of the row that is being shown.
     */
    public void onBind() {
        adView.renderCurrentAd();
    }
}
