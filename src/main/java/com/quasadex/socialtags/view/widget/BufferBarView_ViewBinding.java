/*
 * Binder for BufferBarView. The constructor looks up every required child in source and stores it
 * in the target's fields. Each of the six buttons is found once, cast into its field and kept
 * locally, and clicks on it go through a debouncing listener to the matching handler. unbind
 * clears all eleven fields and the six click listeners, and it can succeed only once for each
 * binding.
 */
package com.quasadex.socialtags.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class BufferBarView_ViewBinding implements Unbinder {
    private BufferBarView target;

    /**
     * Each of these six views is kept so that unbind can remove its click listener after the
     * target's button fields are cleared.
     */
    private View addTagView;
    private View saveView;
    private View clearView;
    private View copyView;
    private View cancelEditedView;
    private View saveEditedView;

    public BufferBarView_ViewBinding(BufferBarView target, View source) {
        this.target = target;

        target.detailsBufferView = Utils.findRequiredViewAsType(source, R.id.buffer_details_textview, "field 'detailsBufferView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.buffer_recycler_view, "field 'recyclerView'", RecyclerView.class);
        // Bound as a plain View because the container field needs no cast.
        target.container = Utils.findRequiredView(source, R.id.snack_bar_container, "field 'container'");
        target.bottomButtonsContainer = Utils.findRequiredViewAsType(source, R.id.bottom_buttons_container, "field 'bottomButtonsContainer'", LinearLayout.class);
        target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.buffer_text_details, "field 'detailsTextView'", TextView.class);
        View view;
        // Looked up once as a plain View, so that one reference serves the cast field, the stored
        // copy and the listener.
        view = Utils.findRequiredView(source, R.id.add_tag_button, "field 'addTagButton' and method 'onTagsAddClick'");
        target.addTagButton = Utils.castView(view, R.id.add_tag_button, "field 'addTagButton'", CheckedButton.class);
        addTagView = view;
        // The debouncing listener filters rapid repeated taps, so a quick double tap does not run
        // the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                // The clicked view is passed on so that the handler can animate it when the buffer
                // is empty.
                target.onTagsAddClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveClick'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", CheckedButton.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onSaveClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearClick'");
        target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", CheckedButton.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                // onClearClick takes no view, so the clicked view is dropped here.
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.copy_tags_button, "field 'copyButton' and method 'onCopyTagsClick'");
        target.copyButton = Utils.castView(view, R.id.copy_tags_button, "field 'copyButton'", CheckedButton.class);
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onCopyTagsClick(p0);
            }
        });
        // Id cancel_edited_button goes into saveEditedButton and runs onCancelEditClick; the
        // handler follows the id, not the field name.
        view = Utils.findRequiredView(source, R.id.cancel_edited_button, "field 'saveEditedButton' and method 'onCancelEditClick'");
        target.saveEditedButton = Utils.castView(view, R.id.cancel_edited_button, "field 'saveEditedButton'", CheckedButton.class);
        cancelEditedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                // Cancel also clears the buffer, because onCancelEditClick calls onClearClick.
                target.onCancelEditClick();
            }
        });
        // Likewise, save_edited_button goes into cancelEditButton and runs onSaveEditedClick.
        view = Utils.findRequiredView(source, R.id.save_edited_button, "field 'cancelEditButton' and method 'onSaveEditedClick'");
        target.cancelEditButton = Utils.castView(view, R.id.save_edited_button, "field 'cancelEditButton'", CheckedButton.class);
        saveEditedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onSaveEditedClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BufferBarView target = this.target;
        // A second call throws, because the first call sets target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field that the constructor assigned.
        target.detailsBufferView = null;
        target.recyclerView = null;
        target.container = null;
        target.bottomButtonsContainer = null;
        target.detailsTextView = null;
        target.addTagButton = null;
        target.saveButton = null;
        target.clearButton = null;
        target.copyButton = null;
        target.saveEditedButton = null;
        target.cancelEditButton = null;

        // Listeners are removed through the stored views, because the target's button fields were
        // already set to null above.
        addTagView.setOnClickListener(null);
        addTagView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        cancelEditedView.setOnClickListener(null);
        cancelEditedView = null;
        saveEditedView.setOnClickListener(null);
        saveEditedView = null;
    }
}
