/*
 * Hosts the bottom app bar, the tag buffer panel, the navigation view and a floating button that
 * shows how many tags are selected. The constructor inflates the layout, binds the views and tints
 * the button from the session palette. While attached, the view listens on the global event bus:
 * tag and category updates refresh the count and tint, and selection-mode events adjust the bar
 * after a delay. Each show or hide first posts a bar-state event and then animates the bar
 * together with the buffer view and the button icon.
 */
package com.quasadex.socialtags.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomappbar.CustomBottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quasadex.socialtags.R;

import analytics.Analytics;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import events.BarStateEvent;
import events.CategoriesChangedEvent;
import events.SelectionEvent;
import events.UpdateHashTagsEvent;
import app.model2.Hashtag;
import app.cardquery.TagPalette;
import ui.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BottomView extends CoordinatorLayout {

    @BindView(R.id.bottom_app_bar)
    public CustomBottomAppBar bottomAppBar;

    @BindView(R.id.buffer_bar_view)
    BufferBarView bufferBarView;

    @BindView(R.id.bottom_navigation_view)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.fab_image_view)
    ImageView fabImageView;

    @BindView(R.id.fab_text_view)
    TextView fabTextView;

    /**
     * Pixel size filled in by the binder and passed to every show or hide animation.
     */
    @BindDimen(R.dimen.fab_moving_size)
    int fabMovingSize;

    /**
     * Kept so that a new pulse is not started while the previous one is still running; it stays
     * null until the first pulse.
     */
    private AnimatorSet fabAnimator;

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_bottom, this);
        ButterKnife.bind(this);

        // The palette's FAB colour is also applied again in onUpdateHashTags, which undoes the red
        // over-limit tint.
        TagPalette session = ServiceLocator.get(SocialTagsApp.class).getSession();
        fab.setBackgroundTintList(getResources().getColorStateList(session.fabColor));
        fabImageView.setColorFilter(session.iconColorA);
        fabTextView.setTextColor(session.iconColorA);
    }

    /**
     * Posts the new state before animating, so subscribers learn of the change when the animation
     * starts rather than when it ends.
     */
    public void showBottomBar() {
        EventBus.getDefault().post(new BarStateEvent(true));

        bottomAppBar.setVisibilityAnimated(true, fabMovingSize, bufferBarView, fabImageView, animatorListener);
    }

    public boolean isBarShown() {
        return !bottomAppBar.isCollapsed();
    }

    public void hideBottomBar() {
        EventBus.getDefault().post(new BarStateEvent(false));

        bottomAppBar.setVisibilityAnimated(false, fabMovingSize, bufferBarView, fabImageView, animatorListener);
    }

    public void toggleBottomBar() {
        if (isBarShown()) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    @Subscribe
    public void changeBarMode(final SelectionEvent event) {

        // The bar state is read when the 500 ms delay ends, not when the event arrives, so a show
        // or hide during the wait is taken into account.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.isEditMode()) {
                    if (!isBarShown()) {
                        hideBottomBar();
                    }
                } else {
                    if (isBarShown()) {
                        showBottomBar();
                    }
                }
            }
        }, 500);

    }

    @OnClick(R.id.fab)
    public void fabOnClick() {
        toggleBottomBar();
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    /**
     * Half the FAB height plus the navigation view height. For example, a 56 px button over a 48
     * px navigation view gives 28 + 48 = 76 px. Integer division drops an odd half pixel, and both
     * heights are zero before layout.
     */
    public int getDefaultHeight() {
        return (fab.getHeight() / 2) + bottomNavigationView.getHeight();
    }

    /**
     * Shared by show and hide, so it runs at the end of every bar animation.
     */
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {

            // Tracks analytics event 5 using the locator's context.
            Analytics.track(5, ServiceLocator.get().getContext());
        }
    };


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached, so the @Subscribe methods run only when the view is in a
        // window and the bus drops its reference on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateBarHashTags(CategoriesChangedEvent event) {

        // The category handler ignores its event and runs the same refresh as a tag update.
        onUpdateHashTags(null);
    }

    /**
     * Shows the number of selected tags on the FAB. For example, 31 tags turns the button red,
     * forces the bar to show and returns early. Exactly 30 keeps the palette colour and, if the
     * bar is collapsed, starts an 800 ms pulse to draw attention.
     */
    @Subscribe
    public void onUpdateHashTags(UpdateHashTagsEvent event) {
        List<Hashtag> entities = ServiceLocator.get(SocialTagsApp.class).getLoader().getSelectedTags();
        fabTextView.setText(String.valueOf(entities.size()));

        if (entities.size() > 30) {
            int color = R.color.red;
            fab.setBackgroundTintList(getResources().getColorStateList(color));
            bottomAppBar.performShow();
            return;
        }

        fab.setBackgroundTintList(getResources().getColorStateList(ServiceLocator.get(SocialTagsApp.class).getSession().fabColor));
        if (!isBarShown()) {
            // Skips a new pulse while one is still running, so quick successive updates don't
            // stack animations.
            if (fabAnimator == null || !fabAnimator.isRunning()) {
                fabAnimator = ViewUtils.createPulseAnimator(800L, fab);
                fabAnimator.start();
            }
        }
    }
}
