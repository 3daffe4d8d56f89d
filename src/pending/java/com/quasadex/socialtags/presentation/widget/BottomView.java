/*
 * Bottom container that holds the navigation bar, a floating action button with a tag counter, and
 * the expandable buffer bar that the button drives. Clicking the button toggles the bar. Showing
 * or hiding tells the visibility listener first, then animates the bar together with the button
 * container and icon, and vibrates when the animation ends. While attached to a window the view
 * subscribes to the event bus. Bar-mode events re-check the bar after a delay, and hash-tag events
 * refresh the counter, the button tint, and the bar's limit warning, intro or pulse from the
 * shared HashTagStore.
 */
package com.quasadex.socialtags.presentation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasadex.socialtags.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cell.Cell;

import data.AppContainer;
import data.HashTagStore;
import data.Vibration;

import databinding.BottomViewBinding;

import events.BarEvents;
import events.BarHashTagsEvent;
import events.HashTagsUpdatedEvent;

import hashtag.HashTag2;

import locator.ServiceLocator;

import theme.ColorTheme;

import java.util.List;

public class BottomView extends CoordinatorLayout {

    /**
     * Makes the intro play only on the first hash-tag update that finds the bar collapsed; later
     * such updates pulse instead.
     */
    private boolean introShown = false;
    /**
     * Pixel distance passed to the bar animation, set once in initViews. Adding 0.5 before the int
     * cast rounds to the nearest pixel, e.g. 55.6 becomes 56 rather than 55.
     */
    private int fabMovingSize;
    private BottomViewBinding viewBinding;
    private AnimatorSet barAnimator;
    private VisibilityListener visibilityListener;
    /**
     * Resolved once at construction; the counter logic reads the selected tags and the current
     * cell from it.
     */
    private final HashTagStore hashTagStore = ServiceLocator.get(AppContainer.class).getHashTagStore();

    private final AnimatorListenerAdapter barAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The vibration setting is read at each animation end, so changing it takes effect
            // without rebuilding the view.
            Vibration.instance.vibrate(5L, ServiceLocator.getSettings().isVibrationEnabled());
        }
    };


    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout, so the binding fields are ready
        // for the theming below.
        viewBinding = BottomViewBinding.inflate(LayoutInflater.from(getContext()), this);

        // <<: apply colors
        ColorTheme theme = ServiceLocator.get(AppContainer.class).getTheme();
        viewBinding.fab.setBackgroundTintList(getResources().getColorStateList(theme.fabColorRes));
        viewBinding.fabIcon.setColorFilter(theme.fabContentColor);
        viewBinding.fabCounter.setTextColor(theme.fabContentColor);
        // Button clicks go through toggleBar, the same entry point that outside callers use.
        viewBinding.fab.setOnClickListener(this::onFabClick);
        // <<< apply colors

        fabMovingSize = (int) (getResources().getDimension(R.dimen.fab_moving_size) + 0.5f);
    }


    private void onFabClick(View view) {
        toggleBar();
    }

    public void showBar() {
        // The listener hears about the change before the animation starts, not when it ends.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }

        // true expands the bar; barAnimatorListener vibrates once the animation ends.
        viewBinding.bar.animateBar(true, fabMovingSize, viewBinding.fabContainer, viewBinding.fabIcon, barAnimatorListener);
    }


    public boolean isBarShown() {
        // The shown state comes from the bar itself rather than a field here, so there is no
        // separate flag to keep in sync.
        return !viewBinding.bar.isCollapsed();
    }

    @Subscribe
    public void changeBarMode(BarEvents.BarModeEvent event) {
        // postDelayed runs the check 500 ms later on the UI thread, so it reads the bar state at
        // that moment rather than at event delivery.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.isEditMode()) {
                    if (!isBarShown()) {
                        hideBar();
                    }
                } else {
                    if (isBarShown()) {
                        showBar();
                    }
                }
            }
        }, 500);
    }

    public void hideBar() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }

        viewBinding.bar.animateBar(false, fabMovingSize, viewBinding.fabContainer, viewBinding.fabIcon, barAnimatorListener);
    }

    public void toggleBar() {
        if (isBarShown()) {
            showBar();
        } else {
            hideBar();
        }
    }

    public BottomNavigationView getBottomNavigationView() {
        return viewBinding.bottomNavigation;
    }

    public int getDefaultHeight() {
        // Example: a 56 px button and a 48 px navigation bar give 28 + 48 = 76 px. Both heights
        // are 0 before the first layout pass.
        return viewBinding.fab.getHeight() / 2
                + viewBinding.bottomNavigation.getHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached, and unregistering on detach drops the bus's
        // reference, so no @Subscribe method here fires for a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateBarHashTags(BarHashTagsEvent event) {
        // Bar hash-tag events reuse the full refresh; null is passed because onUpdateHashTags
        // never reads its event.
        onUpdateHashTags(null);
    }

    @Subscribe
    public void onUpdateHashTags(HashTagsUpdatedEvent event) {
        List<HashTag2> hashTags = hashTagStore.getSelectedHashTags();
        Cell hashTagsCell = hashTagStore.getCurrentCell();

        int hashTagsSize = hashTags.size();
        // T replaces the count only when nothing is selected but a current cell exists. For
        // example, 0 tags with a cell shows T, 0 without a cell shows 0, and 12 shows 12.
        String hashTagsSizeString = hashTagsSize == 0 && hashTagsCell != null ?
                "T" : String.valueOf(hashTagsSize);
        viewBinding.fabCounter.setText(hashTagsSizeString);

        // over the tag limit
        if (hashTagsSize > 30) {
            // More than 30 selected tags, e.g. 31, tints the button red and shows the warning;
            // exactly 30 takes the normal branch.
            viewBinding.fab.setBackgroundTintList(getResources().getColorStateList(R.color.red));
            viewBinding.bar.showLimitWarning();
        } else {
            ColorTheme theme = ServiceLocator.get(AppContainer.class).getTheme();
            // The theme tint is re-applied, so the button turns back from red once the count drops
            // to 30 or fewer.
            viewBinding.fab.setBackgroundTintList(getResources().getColorStateList(theme.fabColorRes));
            // The intro and pulse play only while the bar is collapsed.
            if (!isBarShown()) {
                if (!introShown) {
                    introShown = true;
                    viewBinding.bar.playIntro();
                    Vibration.instance.vibrate(5L, ServiceLocator.getSettings().isVibrationEnabled());
                } else {
                    if (barAnimator == null || !barAnimator.isRunning()) {
                        viewBinding.bar.playPulse();
                    }
                }
            }
        }
    }

    /**
     * Stores the single VisibilityListener that showBar and hideBar notify; a later call replaces
     * it, and null stops notifications.
     */
    public void setShadowLayerListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Receives true just before the bar expands and false just before it collapses.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
