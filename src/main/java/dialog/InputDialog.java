/*
 * Shows a one-field text prompt on whichever activity is current. The Builder fixes the starting
 * text, title, button label and cancelability. Each call to show makes a fresh EditText and
 * AlertDialog. The listener is read only when the button is pressed or the dialog appears, so it
 * can be set before or after show.
 */
package dialog;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import util.ActivityUtil;

/**
 * Asks for one line of text on the activity in front; the listener hears the text entered when
 * the button is pressed.
 */
public class InputDialog {

    private final Builder builder;
    private InputListener listener;
    /**
     * Null until show has run with an activity; each show replaces it, so getEditText returns the
     * field of the latest dialog.
     */
    private EditText editText;

    private InputDialog(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(String text, int titleRes, int buttonRes) {
        return new Builder(text, titleRes, buttonRes);
    }

    public InputDialog setInputListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    public void show() {
        // With no current activity nothing is shown and editText keeps its earlier value.
        final Activity activity = ActivityUtil.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        editText = new EditText(activity);
        editText.setText(builder.text);
        // Puts the cursor after the starting text; for "abc" the selection is 3.
        editText.setSelection(editText.length());
        // The resolved title is also the tag handed to onTextEntered, so one listener can tell
        // prompts apart.
        final String title = activity.getString(builder.titleRes);
        // Cancel only closes the dialog and the listener hears nothing; the same holds when a
        // cancelable dialog is dismissed.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.buttonRes, (d, which) -> {
                    if (listener != null) {
                        listener.onTextEntered(title, InputDialog.this, editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onShow();
            }
        });
        dialog.show();
    }

    public static class Builder {
        private final String text;
        private final int titleRes;
        private final int buttonRes;
        /**
         * False unless setCancelable says otherwise, so back presses and outside taps leave the
         * dialog open.
         */
        private boolean cancelable;

        private Builder(String text, int titleRes, int buttonRes) {
            this.text = text;
            this.titleRes = titleRes;
            this.buttonRes = buttonRes;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InputDialog build() {
            return new InputDialog(this);
        }
    }

    /**
     * Hears the text entered; onShow runs each time the dialog appears.
     */
    public abstract static class InputListener {
        public abstract void onTextEntered(String tag, Object dialog, String text);

        public void onShow() {
        }
    }
}
