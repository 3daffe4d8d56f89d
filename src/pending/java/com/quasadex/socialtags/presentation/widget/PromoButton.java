/*
 * Promo button that supplies its own icon-and-details layout and binds the inherited icon, title
 * and details views to that layout's ids.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quasadex.socialtags.R;

import promo.IconDetailsButton;

public class PromoButton extends IconDetailsButton {


    public PromoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.app_icon_details_button, this);

        iconView = findViewById(R.id.item_image_view);
        titleView = findViewById(R.id.item_title_text_view);
        detailsView = findViewById(R.id.item_details_text_view);

        // Invalidating after binding asks for a redraw with the newly inflated children.
        invalidate();

    }
}
