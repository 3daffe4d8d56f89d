/*
 * Wraps one RecyclerView item whose TagsCardView, id item_card_view, is assigned to the public
 * itemCardView by ButterKnife.bind in the constructor; the field is null until that call returns.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.TagsCardView;

public class CardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_card_view)
    public TagsCardView itemCardView;

    public CardViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

}
