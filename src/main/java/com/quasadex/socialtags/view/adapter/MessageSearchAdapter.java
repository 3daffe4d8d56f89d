/*
 * Feeds a filterable list, such as an autocomplete dropdown, with saved messages matching the
 * typed text. Each time the filter publishes, updateCursor() runs a message search through the tag
 * helper, swaps in the new cursor and closes the old one. getView() then reads the Message at each
 * position from that cursor, shows its text and wires a delete icon and a row click to an optional
 * MessageActionListener. getCount() reads the cursor, so the filter must have published once
 * before the list asks for rows.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Message;

import locator.ServiceLocator;
import graphics.DrawableUtils;
import app.social.SocialTagsApp;
import util.Logger;

public class MessageSearchAdapter extends BaseAdapter implements Filterable {

    /**
     * Replaced by each search, and only one cursor is kept open at a time.
     */
    private Cursor cursor;
    protected MessageActionListener listener;

    /**
     * Loaded once when the adapter is built and shared by every row's delete view.
     */
    private Drawable deleteIcon = DrawableUtils.getDrawable(ServiceLocator.get().getContext(), R.drawable.ic_delete_forever);

    @Override
    public Message getItem(int position) {
        // Moves the shared cursor before reading, so the row read is the one at this position.
        cursor.moveToPosition(position);
        return (Message) ServiceLocator.get(SocialTagsApp.class).getTagHelper().readModel(cursor, Message.class);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are deleted or the search
        // changes.
        return position;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public final void updateCursor(CharSequence constraint) {
        // A null constraint becomes an empty query string before it is handed to searchCursor.
        String query = (constraint != null) ? constraint.toString() : "";
        Cursor oldCursor = cursor;
        cursor = ServiceLocator.get(SocialTagsApp.class).getTagHelper().searchCursor(query, Message.class);
        // The new cursor is assigned before the old one is closed, and the old one is closed only
        // when the helper returned a different object.
        if (oldCursor != null && oldCursor != cursor) {
            oldCursor.close();
        }
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returns no results, so nothing runs on the filter's worker thread and the search
                // itself happens in publishResults.
                return null;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls publishResults on the UI thread, so the cursor swap and redraw
                // happen on the thread that reads them in getView.
                updateCursor(constraint);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The Message is read before the view is checked, so every call, recycled view or not,
        // costs one cursor read.
        final Message message = getItem(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.message_search, parent, false);
        }

        {   // Show the message text
            TextView messageTextView = (TextView) view.findViewById(R.id.message_text_view);
            messageTextView.setText(message.text);
        }

        try {   // Set up the delete view
            ImageView deleteView = (ImageView) view.findViewById(R.id.delete_view);
            deleteView.setImageDrawable(deleteIcon);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceLocator.get(SocialTagsApp.class).getTagHelper().delete(message);
                    // Deletes the row from storage and then marks the data invalid, telling the
                    // list its contents can no longer be used. The listener is told after the
                    // deletion, with the position the row had.
                    notifyDataSetInvalidated();

                    if (listener != null) {
                        listener.onDeleteClick(view, position);
                    }
                }
            });
        } catch (Throwable throwable) {
            // A failure while setting up the delete view is logged, and the row is still returned
            // with its text and click handler.
            Logger.error(throwable);
        }

        // A new listener is set on every call, so a recycled view reports its current position and
        // not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        return view;
    }


    /**
     * Callbacks for the host, given the clicked view and the row position.
     */
    public interface MessageActionListener {

        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }
}
