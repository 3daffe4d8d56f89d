/*
 * Shows the category table in a RecyclerView by reading rows from a database cursor. reload() asks
 * the tag helper for a fresh category cursor through loadData(), records Category as the model
 * class and refreshes every row. On bind, getCategory() moves the shared cursor to the row's
 * position and reads a Category from it. loadData() must run before any bind, because the cursor
 * and model class it sets are what the base class reads from.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.BaseModel;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.view.adapter.viewholder.CategoryViewHolder;

import locator.ServiceLocator;
import app.social.SocialTagsApp;

public class CategoryAdapter extends ModelCursorAdapter<CategoryViewHolder> {

    /**
     * The cast from the generic getModel result to Category holds only while modelClass is
     * Category, which loadData sets.
     */
    @SuppressWarnings("unchecked")
    public Category getCategory(int position) {
        return getModel(position);
    }

    @Override public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Lets the ItemAdapter base prepare the recycled holder before new data is bound into it.
        prepareHolder(holder);
        holder.bindCategory(getCategory(position));
    }

    @Override public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void reload() {
        // A null query is passed, and loadData does not read its query argument, so every category
        // row is loaded.
        loadData(null, Category.class);
        notifyDataSetChanged();
    }

    /**
     * Always fetches the category cursor, whatever modelClass is passed, so callers should pass
     * Category.class to keep getCategory's cast valid.
     */
    public void loadData(String query, Class<? extends BaseModel> modelClass) {
        this.modelClass = modelClass;
        Cursor cursor = ServiceLocator.get(SocialTagsApp.class).getTagHelper().getCategoryCursor();

        // The previous cursor is closed only when it is a different object, so a helper that hands
        // back the same cursor keeps it open.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }
}
