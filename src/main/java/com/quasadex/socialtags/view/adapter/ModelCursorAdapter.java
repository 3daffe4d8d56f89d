/*
 * Base for RecyclerView adapters whose rows come from a database Cursor. Subclasses set cursor and
 * modelClass, and getModel() then moves the cursor to a position and has the tag helper turn that
 * row into an instance of modelClass. getItemCount() reads the cursor's row count and reports 0
 * while no cursor has been set.
 */
package com.quasadex.socialtags.view.adapter;

import android.database.Cursor;

import com.quasadex.socialtags.model.database.BaseModel;

import base.BaseViewHolder;
import locator.ServiceLocator;
import recycler.ItemAdapter;
import app.social.SocialTagsApp;

public abstract class ModelCursorAdapter<T extends BaseViewHolder> extends ItemAdapter<T> {

    protected Cursor cursor;
    /**
     * Tells getModel which BaseModel type to build from a row, and must be set together with
     * cursor.
     */
    protected Class<? extends BaseModel> modelClass;

    @SuppressWarnings("unchecked")
    public <T extends BaseModel> T getModel(int position) {
        cursor.moveToPosition(position);
        return ServiceLocator.get(SocialTagsApp.class).getTagHelper().readModel(cursor, modelClass);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, so the adapter can be attached before any data is
        // loaded.
        return cursor != null ? cursor.getCount() : 0;
    }
}
