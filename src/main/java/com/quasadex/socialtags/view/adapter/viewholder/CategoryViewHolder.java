/*
 * Shows one category as a name, an icon and a CheckedContainer that starts unchecked; the
 * constructor binds the views, and bindCategory copies the category's local translation and icon
 * into them.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlavo.view.widget.shaper.CheckedContainer;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Category;

import base.BaseViewHolder;

public class CategoryViewHolder extends BaseViewHolder {

    @BindView(R.id.name_text_view)
    TextView nameTextView;
    @BindView(R.id.category_image_view)
    ImageView imageView;
    @BindView(R.id.category_container)
    CheckedContainer containerCheckBox;

    public CategoryViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // The check state is reset only here; bindCategory leaves it alone, so a reused holder
        // keeps whatever state it last had.
        containerCheckBox.setChecked(false);
    }

    public void bindCategory(Category category) {
        String name = category.getTranslations().getLocalTranslation();
        nameTextView.setText(name);
        imageView.setImageDrawable(category.getIcon());
    }

}
