/*
 * Shows the current billing campaign's promotion as a card and routes taps on it to the promotion
 * link and to a CardListener. Construction inflates the layout and calls refresh. refresh asks the
 * billing service from ServiceLocator whether the campaign applies to the user and hides the card
 * if not. Otherwise it stores the selected Promotion, binds its text and image, and registers this
 * view as click handler for the card, the image and both buttons. onClick works from that stored
 * Promotion, so taps do nothing until a refresh has selected one.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.settings.Promotion;

import ui.UiHelpers;

import util.StringUtils;

import com.quasadex.socialtags.R;

import app.billing3.BaseBilling;
import locator.ServiceLocator;

import app.helper.ShareUtils;

/** Display active campaign (promo) with optional call-to-action buttons. */
public class CampaignCard extends RelativeLayout implements View.OnClickListener {

    /**
     * Promotion chosen by the last successful refresh; it keeps its value when a later refresh
     * hides the card, and onClick ignores taps while it is null.
     */
    private Promotion campaign;

    private TextView titleView;
    private TextView descriptionView;

    private ImageView imageView;
    private Button primaryButton;
    private Button secondaryButton;

    /**
     * Optional; each callback site checks it for null, so a card without a listener still saves
     * the dialog version, logs and opens the link.
     */
    private CardListener listener;


    public CampaignCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CampaignCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from the constructor, so the child views are found before refresh binds them;
     * attachToRoot true makes the inflated views children of this layout.
     */
    private void initViews(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.campaign_card, this, true);
        titleView = v.findViewById(R.id.campaign_title);
        descriptionView = v.findViewById(R.id.campaign_description);
        imageView = v.findViewById(R.id.campaign_image);
        primaryButton = v.findViewById(R.id.campaign_primary_button);
        secondaryButton = v.findViewById(R.id.campaign_secondary_button);

        refresh();
    }

    /**
     * Texts are set or hidden per field. The image view is made visible only from onResourceReady;
     * both Glide callbacks return false, so Glide still puts the drawable into imageView or
     * handles a failure itself.
     */
    private void bindCampaign(Promotion v) {
        if (v == null) return;

        StringUtils.setTextOrGone(titleView, v.title);
        StringUtils.setTextOrGone(descriptionView, v.details);

        Glide.with(getContext())
                .load(v.image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setVisibility(VISIBLE);
                        return false;
                    }
                })
                .into(imageView);
    }

// ///////////////////////////////////////////////////
// Methods
// ///////////////////////////////////////////////////

    public boolean isCampaignAvailable() {
        // Queries the billing service on every call, so the answer tracks the campaign's current
        // state rather than its state at construction.
        return ServiceLocator.get(BaseBilling.class)
                .getService()
                .getCampaign()
                .isEnabledForUser();
    }

    /**
     * May be called again after construction; setting the same click listeners again just replaces
     * each with this view, so repeated refreshes register nothing twice.
     */
    public void refresh() {
        if (isCampaignAvailable()) {
            campaign = ServiceLocator.get(BaseBilling.class).getService().getCampaign().selectPromotion();
            setVisibility(VISIBLE);
            bindCampaign(campaign);
            setOnClickListener(this);
            imageView.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            primaryButton.setOnClickListener(this);
        } else {
            setVisibility(GONE);
        }
    }

    public void setPrimaryButtonVisible(boolean visible) {
        UiHelpers.setVisible(primaryButton, visible);
    }

    public void setSecondaryButtonVisible(boolean visible) {
        UiHelpers.setVisible(secondaryButton, visible);
    }

// ///////////////////////////////////////////////////
// Callbacks
// ///////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        if (campaign == null) return;

        int id = v.getId();
        // The card body (registered as this view in refresh), the image and the secondary button
        // share one path: save the dialog version, log the promotion type, open its link and
        // report onCardClick. The primary button only saves the dialog version and reports
        // onSecondaryAction, without logging or opening a link.
        if (id == R.id.campaign_secondary_button
                || id == R.id.campaign_image
                || v instanceof CampaignCard) {
            ServiceLocator.get(BaseBilling.class).getService()
                    .getCampaign().saveDialogVersion();
            ServiceLocator.get(BaseBilling.class)
                    .getBillingManager().logType("PROMOTION", campaign.type);
            ShareUtils.openUrl(campaign.link);
            if (listener != null) listener.onCardClick();
        } else if (id == R.id.campaign_primary_button) {
            ServiceLocator.get(BaseBilling.class)
                    .getService().getCampaign().saveDialogVersion();
            if (listener != null) listener.onSecondaryAction();
        }
    }

// ///////////////////////////////////////////////////
// Callback
// ///////////////////////////////////////////////////

    public void setListener(CardListener listener) {
        // Replaces any earlier listener; passing null stops callbacks.
        this.listener = listener;
    }

    /**
     * Callbacks fired from onClick after the dialog version has been saved.
     */
    public interface CardListener {
        void onCardClick();
        void onSecondaryAction();
    }
}
