/*
 * Shows one hashtag as a HashTagCheckView and keeps its check state in step with the app loader's
 * tag selection. bindTag fills the title, sets the check from the loader's containsTag and
 * installs a listener. When a check transition ends, the listener adds or removes the tag in the
 * loader and then posts an UpdateHashTagsEvent whose form depends on mode.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlavo.view.widget.shaper.CheckedContainer;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.view.widget.HashTagCheckView;

import app.model2.Hashtag;

import app.social.SocialTagsApp;

import base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import events.UpdateHashTagsEvent;

import locator.ServiceLocator;

public class HashTagViewHolder extends BaseViewHolder {

    @BindView(R.id.tag_card_view)
    public HashTagCheckView hashTagCheckView;

    public HashTagViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Mode 1 posts an event carrying the tag's Card, mode 2 posts one without a card, and any
     * other value updates the loader only.
     */
    public void bindTag(final Hashtag hashtag, final int mode) {
        // The loader's current selection overrides any stale hashtag.selected value.
        hashTagCheckView.setData(hashtag.getTitleSpan(ServiceLocator.get(SocialTagsApp.class).getSession().dividerColorC));
        boolean isSelected = ServiceLocator.get(SocialTagsApp.class).getLoader().containsTag(hashtag);
        hashtag.selected = isSelected;
        hashTagCheckView.setChecked(isSelected);
        // Replaces the listener from any earlier bind, so a recycled holder reports changes only
        // for the hashtag bound last.
        hashTagCheckView.setOnCheckedChangeListener(new CheckedContainer.EmptyCheckedChangeListener() {
            @Override
            public void onTransitionEnd(CheckedContainer checkedContainer, boolean isChecked) {
                if (isChecked) {
                    ServiceLocator.get(SocialTagsApp.class).getLoader().addTag(hashtag);
                } else {
                    ServiceLocator.get(SocialTagsApp.class).getLoader().removeTag(hashtag);
                }

                switch (mode) {
                    case 1:
                        // Throws ClassCastException if hashtag.item is not a Card.
                        Card card = (Card) hashtag.item;
                        EventBus.getDefault().post(new UpdateHashTagsEvent(card));
                        break;

                    case 2:
                        EventBus.getDefault().post(new UpdateHashTagsEvent());
                        break;
                }
            }
        });

    }

}
