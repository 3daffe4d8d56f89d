/*
 * Binder for BottomView. The constructor looks up each required view in source, stores it in the
 * target's fields, routes FAB clicks to fabOnClick through a debouncing listener, and loads the
 * moving-size dimension in pixels. unbind clears those fields and the click listener, and it can
 * succeed only once for each binding.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomappbar.CustomBottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quasadex.socialtags.R;

public class BottomView_ViewBinding implements Unbinder {
    private BottomView target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View fabView;

    public BottomView_ViewBinding(BottomView target, View source) {
        this.target = target;

        target.bottomAppBar = Utils.findRequiredViewAsType(source, R.id.bottom_app_bar, "field 'bottomAppBar'", CustomBottomAppBar.class);
        target.bufferBarView = Utils.findRequiredViewAsType(source, R.id.buffer_bar_view, "field 'bufferBarView'", BufferBarView.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'bottomNavigationView'", BottomNavigationView.class);
        View view;
        // Looked up once as a plain View, so that one reference serves both the cast field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabOnClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // The debouncing listener filters rapid repeated taps before calling the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.fabOnClick();
            }
        });
        target.fabImageView = Utils.findRequiredViewAsType(source, R.id.fab_image_view, "field 'fabImageView'", ImageView.class);
        target.fabTextView = Utils.findRequiredViewAsType(source, R.id.fab_text_view, "field 'fabTextView'", TextView.class);

        Context context = source.getContext();
        // getDimensionPixelSize rounds the dimension to whole pixels; BottomView passes this value
        // to each bar animation.
        target.fabMovingSize = context.getResources().getDimensionPixelSize(R.dimen.fab_moving_size);
    }

    @Override
    public void unbind() {
        BottomView target = this.target;
        // A second call throws, because the first call sets target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomAppBar = null;
        target.bufferBarView = null;
        target.bottomNavigationView = null;
        target.fab = null;
        target.fabImageView = null;
        target.fabTextView = null;

        // The listener is removed through the stored view, because the target's fab field has
        // already been cleared above.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
